/*
 * Robolectric tests of startup and the main menu. The splash shows its logo and then opens
 * MenuActivity, while Back on the splash stops that from happening. The menu shows load and
 * gallery only when the saved preferences allow them, and each entry opens its own screen or
 * finishes the menu. Preferences are written through salvataggio before a menu is built, because
 * the menu reads them when it is created.
 */
package com.bellarix.datingsim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bellarix.model.PreferencesBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AvvioTest extends ProvaBase {

	@Test
	public void loSplashApreIlMenuDopoLAttesa() throws Exception {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		// cheatLogo is not set, so the plain logo shows.
		assertEquals("logo", immagine(((ImageView) splash.findViewById(R.id.splash)).getDrawable()));

		// The intent the splash starts after its wait must target the menu, and the splash must
		// finish.
		Intent menu = attendiAvvio(splash);
		assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void indietroSulloSplashNonApreIlMenu() throws Exception {
		ActivityController<SplashActivity> controllo = Robolectric.buildActivity(SplashActivity.class).setup();
		SplashActivity splash = controllo.get();
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(splash.isFinishing());
		// Once the splash is destroyed after Back, nothing may start when its wait would have
		// ended.
		controllo.pause().stop().destroy();
		assertNull(attendiAvvio(splash));
	}

	@Test
	public void ilMenuMostraSoloLeVociDisponibili() {
		MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
		// With no saved preferences there is no game to load and no ending to show.
		assertEquals(View.GONE, menu.findViewById(R.id.load).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.gallery).getVisibility());

		// a saved day past max_livello is a finished game: nothing to load
		salvataggio().edit().putInt("livello", 5).putInt("finale2", 1).commit();
		// A new menu reads the preferences again; finale2 alone is enough to make the gallery
		// visible.
		menu = Robolectric.setupActivity(MenuActivity.class);
		assertEquals(View.GONE, menu.findViewById(R.id.load).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.gallery).getVisibility());
	}

	@Test
	public void leVociDelMenuApronoLeLoroSchermate() {
		salvataggio().edit().putInt("livello", 2).putInt("punteggio", 7).putInt("punteggioMax", 12).commit();
		MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);

		assertEquals(View.VISIBLE, menu.findViewById(R.id.load).getVisibility());
		// Load copies the saved values into PreferencesBean before opening InterludioActivity.
		menu.findViewById(R.id.load).performClick();
		assertEquals(InterludioActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, PreferencesBean.livello);
		assertEquals(7, PreferencesBean.punteggio);
		assertEquals(12, PreferencesBean.punteggioMax);

		// a touch shows the entry pressed and still reaches its click
		View start = menu.findViewById(R.id.start);
		long ora = SystemClock.uptimeMillis();
		// ACTION_DOWN reaches MenuTouchListener, which sets the pressed state; because it returns
		// false, ACTION_UP still produces the click.
		start.dispatchTouchEvent(MotionEvent.obtain(ora, ora, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(start.isPressed());
		start.dispatchTouchEvent(MotionEvent.obtain(ora, ora + 10, MotionEvent.ACTION_UP, 1, 1, 0));
		// The view posts its click after ACTION_UP, so the looper must run before the started
		// intent can be checked.
		shadowOf(menu.getMainLooper()).idle();
		assertEquals(InterludioActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		// A new game resets the level and the score values to zero.
		assertEquals(0, PreferencesBean.livello);
		assertEquals(0, PreferencesBean.punteggio);
		assertEquals(0, PreferencesBean.punteggioMax);

		menu.findViewById(R.id.extra).performClick();
		assertEquals(ExtraActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		// Exit finishes the menu.
		menu.findViewById(R.id.exit).performClick();
		assertTrue(menu.isFinishing());
	}
}
