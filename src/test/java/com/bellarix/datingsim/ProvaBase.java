package com.bellarix.datingsim;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.bellarix.model.PreferencesBean;
import com.bellarix.model.RegistroDomande;
import com.bellarix.model.Session;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game keeps its state in static fields, which outlive one test: each starts from a new game. */
@RunWith(RobolectricTestRunner.class)
public abstract class ProvaBase {

	@Before
	public void nuovaPartita() {
		// Score, range and day are reset so no test inherits another's day or ending band.
		PreferencesBean.livello = PreferencesBean.punteggio = PreferencesBean.punteggioMin = PreferencesBean.punteggioMax = 0;
		// Unlocked endings are reset too, since the finale and menu tests read them.
		PreferencesBean.finale1 = PreferencesBean.finale2 = PreferencesBean.finale3 = PreferencesBean.finale4 = PreferencesBean.finale5 = 0;
		PreferencesBean.cheatLogo = 0;
		// The question registry and emotions are static as well and are cleared with the rest.
		RegistroDomande.destroy();
		Session.emotions.clear();
	}

	/**
	 * The game's save file, read directly to check what a screen stored.
	 */
	static SharedPreferences salvataggio() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("salvataggio", Context.MODE_PRIVATE);
	}

	/**
	 * The entry name of a resource, for example "gal01" for a drawable.
	 */
	static String nome(int id) {
		return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
	}

	/** The name of the drawable resource a picture was made from. */
	static String immagine(Drawable d) {
		return nome(shadowOf(d).getCreatedFromResId());
	}

	/** Waits for an activity started from a background thread, running the main looper meanwhile. */
	static Intent attendiAvvio(Activity activity) throws InterruptedException {
		Intent avviata = null;
		// At most 100 tries of 50 ms, about five seconds. Returns null if nothing starts in that
		// time.
		for (int i = 0; i < 100 && avviata == null; i++) {
			Thread.sleep(50);
			// Runs work posted to the main thread, where the background thread's start request is
			// carried out.
			shadowOf(Looper.getMainLooper()).idle();
			avviata = shadowOf(activity).getNextStartedActivity();
		}
		return avviata;
	}
}
