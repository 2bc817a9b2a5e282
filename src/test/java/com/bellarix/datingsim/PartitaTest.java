/*
 * Robolectric tests that play the game through its screens. In each step the interlude is tapped,
 * it starts a child screen for a result, and the test sends a result back by hand. Game state
 * lives in the static fields of PreferencesBean and in the "salvataggio" preferences, which
 * ProvaBase resets before every test. Within a test, the steps must run in order, because each
 * assertion relies on the days and scores built up by the steps before it.
 */
package com.bellarix.datingsim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellarix.model.PreferencesBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class PartitaTest extends ProvaBase {

	/**
	 * Reads the text of a TextView; a view with that id that is not a TextView throws
	 * ClassCastException.
	 */
	private static String testo(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the interlude, checks the screen it opens and hands back that screen's result. */
	private static void avanti(InterludioActivity interludio, Class<?> attesa, Intent risultato) {
		interludio.findViewById(R.id.clickarea).performClick();
		Intent avviata = shadowOf(interludio).getNextStartedActivityForResult().intent;
		// Fails the test if the tap opened a different screen from the one expected for this step
		// of the game.
		assertEquals(attesa.getName(), avviata.getComponent().getClassName());
		shadowOf(interludio).receiveResult(avviata, Activity.RESULT_OK, risultato);
	}

	@Test
	public void unaPartitaDallInizioAllaFine() {
		InterludioActivity interludio = Robolectric.setupActivity(InterludioActivity.class);
		assertEquals("Benvenuto a Roma!", testo(interludio, R.id.text));
		assertEquals(View.VISIBLE, interludio.findViewById(R.id.tips).getVisibility());

		interludio.findViewById(R.id.clickarea).performClick();
		// Peek reads the intro's intent without taking it off the queue of started activities.
		assertEquals("true", shadowOf(interludio).peekNextStartedActivityForResult().intent.getStringExtra("starting"));
		avanti(interludio, EndingActivity.class, new Intent());
		assertEquals("Giorno 1", testo(interludio, R.id.text));

		// Each date scores 4 out of a range of 1 to 9, so scores and maximums build up by those
		// amounts.
		Intent appuntamento = new Intent().putExtra("punteggio", 4).putExtra("punteggioMin", 1).putExtra("punteggioMax", 9);
		avanti(interludio, LocationsActivity.class, appuntamento);
		// After the first date, the saved level already names the next day, 2.
		assertEquals(2, salvataggio().getInt("livello", 0));
		assertEquals(4, salvataggio().getInt("punteggio", 0));

		// the menu's Load comes back to the saved day, after a new start of the app too
		PreferencesBean.livello = PreferencesBean.punteggio = PreferencesBean.punteggioMax = 0;
		MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
		menu.findViewById(R.id.load).performClick();
		// A new interlude shows the day that Load restored from the save, not the day held by the
		// first instance.
		InterludioActivity ripresa = Robolectric.setupActivity(InterludioActivity.class);
		assertEquals("Giorno 2", testo(ripresa, R.id.text));

		// Play goes on in the first interlude; after Load, the score is back to the saved 4 and
		// the maximum is back to 9.
		avanti(interludio, LocationsActivity.class, appuntamento);
		assertEquals(View.GONE, interludio.findViewById(R.id.text).getVisibility());
		assertEquals("Ultimo giorno a Roma", testo(interludio, R.id.text_solo));
		avanti(interludio, LocationsActivity.class, appuntamento);
		assertEquals("Il giorno della partenza", testo(interludio, R.id.text_solo));
		// Three dates of 4 each: 4 + 4 + 4 = 12; the maximum is 9 × 3 = 27.
		assertEquals(12, PreferencesBean.punteggio);
		assertEquals(27, PreferencesBean.punteggioMax);

		avanti(interludio, EndingActivity.class, new Intent());
		assertEquals("Fine", testo(interludio, R.id.text_solo));
		avanti(interludio, AboutActivity.class, new Intent());
		assertEquals(View.GONE, interludio.findViewById(R.id.text_solo).getVisibility());
		// After the credits, one more tap closes the interlude.
		interludio.findViewById(R.id.clickarea).performClick();
		assertTrue(interludio.isFinishing());
	}

	@Test
	public void indietroChiedeERestaEUnAnnullamentoChiude() {
		InterludioActivity interludio = Robolectric.setupActivity(InterludioActivity.class);
		// A return of true means the key was consumed: a confirmation dialog opens instead of the
		// screen closing.
		assertTrue(interludio.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(interludio.isFinishing());

		interludio.findViewById(R.id.clickarea).performClick();
		Intent intro = shadowOf(interludio).getNextStartedActivityForResult().intent;
		// Cancelling the intro closes the interlude, and the level stays at 0 because no day was
		// ever started.
		shadowOf(interludio).receiveResult(intro, Activity.RESULT_CANCELED, null);
		assertTrue(interludio.isFinishing());
		assertEquals(0, PreferencesBean.livello);
	}

	@Test
	public void lIntroMostraIlTestoEUnToccoTorna() {
		Intent intent = new Intent().putExtra("starting", "true");
		EndingActivity intro = Robolectric.buildActivity(EndingActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2)); // the text appears a letter at a time
		assertTrue(testo(intro, R.id.text).startsWith("Sei appena arrivato a Roma"));
		// The intro writes nothing to the save.
		assertEquals(0, salvataggio().getAll().size());

		intro.findViewById(R.id.mainLayout).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());
		assertNotNull(shadowOf(intro).getResultIntent());
		assertTrue(intro.isFinishing());
	}

	/**
	 * The range 10 to 60 splits into five bands of 10, so 19 falls in the first band (10–19) and
	 * 60 in the fifth (50–60).
	 */
	private static EndingActivity finale(int punteggio) {
		PreferencesBean.punteggioMin = 10;
		PreferencesBean.punteggioMax = 60;
		PreferencesBean.punteggio = punteggio;
		EndingActivity finale = Robolectric.setupActivity(EndingActivity.class);
		// Runs the main looper long enough for the ending text to finish appearing letter by
		// letter.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		return finale;
	}

	@Test
	public void ilPunteggioSceglieIlFinaleELoSalva() {
		EndingActivity peggiore = finale(19);
		assertEquals(1, salvataggio().getInt("finale1", 0));
		assertEquals("gal01", immagine(((ImageView) peggiore.findViewById(R.id.background)).getDrawable()));
		String testoPeggiore = testo(peggiore, R.id.text);

		EndingActivity migliore = finale(60);
		assertEquals(1, salvataggio().getInt("finale5", 0));
		// Only the ending that was reached is marked in the save; ending 4 stays unset.
		assertEquals(0, salvataggio().getInt("finale4", 0));
		assertNotEquals(testoPeggiore, testo(migliore, R.id.text));

		// the bands are equal: 20 starts the second; past the maximum the last one stays
		finale(20);
		assertEquals(1, salvataggio().getInt("finale2", 0));
		// A score of 75 is past the maximum of 60, yet it gives the same text as 60.
		assertEquals(testo(migliore, R.id.text), testo(finale(75), R.id.text));

		MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
		// Once any ending has been reached, the menu shows the gallery.
		assertEquals(View.VISIBLE, menu.findViewById(R.id.gallery).getVisibility());
	}

	@Test
	public void iRingraziamentiMostranoITestiEUnToccoTorna() {
		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		ViewGroup testi = about.findViewById(R.id.mainLayout);
		// The first child of the layout holds the about text and the second holds the thanks text.
		assertEquals(about.getString(R.string.about_text), ((TextView) testi.getChildAt(0)).getText().toString());
		assertEquals(about.getString(R.string.tanks_text), ((TextView) testi.getChildAt(1)).getText().toString());
		testi.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(about).getResultCode());
		assertNotNull(shadowOf(about).getResultIntent());
	}
}
