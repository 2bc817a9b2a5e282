/*
 * Robolectric tests of a date, from picking a place in LocationsActivity through GameActivity's
 * question, answer and reaction steps to its result intent; they also cover screen rotation, the
 * game menu, the dialogue reader and the question register. The helper gioca replays a date
 * against the same dialogue data read by CSVReader. For each slot it finds the shown question
 * among that slot's variants, checks the shown answers as a set, taps one and adds up the points
 * the screen should report. Each test sets PreferencesBean.livello and, where needed,
 * GameActivity.setLocationSelected before building a screen, because these static values choose
 * the day and the place.
 */
package com.bellarix.datingsim;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellarix.model.CSVReader;
import com.bellarix.model.DomandaBean;
import com.bellarix.model.PreferencesBean;
import com.bellarix.model.RegistroDomande;
import com.bellarix.model.Session;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class AppuntamentoTest extends ProvaBase {
	/**
	 * The answer views in screen order; screen positions 0 to 2 index this array.
	 */
	private static final int[] RISPOSTE = { R.id.risposta1, R.id.risposta2, R.id.risposta3 };

	private static String testo(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void dissolvenza() {
		// Moves the main looper clock forward one second so that delayed work, such as the fade
		// between steps, runs before the text is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Picks the place at that grid position and returns the GameActivity it starts, shown. */
	private static GameActivity scegli(LocationsActivity luoghi, int posizione) throws InterruptedException {
		GridView grid = luoghi.findViewById(R.id.gridview);
		// The progress bar must show right after the click and be hidden again once the game
		// intent has been started.
		grid.performItemClick(null, posizione, 0);
		assertEquals(View.VISIBLE, luoghi.findViewById(R.id.progressBar).getVisibility());
		Intent gioco = attendiAvvio(luoghi);
		assertEquals(GameActivity.class.getName(), gioco.getComponent().getClassName());
		assertEquals(View.GONE, luoghi.findViewById(R.id.progressBar).getVisibility());
		// The recorded intent is built into a real GameActivity, because the shadow only records
		// the start.
		return Robolectric.buildActivity(GameActivity.class, gioco).setup().get();
	}

	/**
	 * Plays the date on screen to its end, always tapping the answer at that position; checks each
	 * step against the dialogue data and returns the points, min and max that the date should add.
	 */
	private static int[] gioca(GameActivity gioco, int giornonotte, int posizione, List<String> domande) {
		CSVReader dati = new CSVReader();
		dati.parse(RuntimeEnvironment.getApplication(), giornonotte);
		int[] totali = new int[3];
		View domanda = gioco.findViewById(R.id.domanda);
		// One pass per slot, in slot order, because a date asks one variant from each slot.
		for (ArrayList varianti : dati.dialogo) {
			DomandaBean d = null;
			for (Object v : varianti)
				if (((DomandaBean) v).domanda.equals(testo(gioco, R.id.domanda)))
					d = (DomandaBean) v;
			// The question on screen must be a variant of this slot for this time of day.
			assertNotNull("question of the wrong slot or time of day: " + testo(gioco, R.id.domanda), d);
			domande.add(d.domanda);

			domanda.performClick();
			// A two-answer question has a null risposta3, so exactly two answer views must be
			// visible.
			String[] mostrate = new String[d.risposta3 == null ? 2 : 3];
			for (int i = 0; i < 3; i++) {
				boolean visibile = gioco.findViewById(RISPOSTE[i]).getVisibility() == View.VISIBLE;
				// Views before the shown count must be visible and the rest hidden.
				assertEquals(i < mostrate.length, visibile);
				if (visibile)
					mostrate[i] = testo(gioco, RISPOSTE[i]);
			}
			String[] attese = Arrays.copyOf(new String[] { d.risposta1, d.risposta2, d.risposta3 }, mostrate.length);
			// Both arrays are sorted, so the answers may appear on screen in any order.
			Arrays.sort(mostrate);
			Arrays.sort(attese);
			assertArrayEquals(attese, mostrate);

			int[] punti = { d.punti1, d.punti2, d.punti3 };
			List<String> testi = Arrays.asList(d.risposta1, d.risposta2, d.risposta3);
			// posizione -1 taps the answer worth most
			int n = posizione < 0 ? 0 : testi.indexOf(testo(gioco, RISPOSTE[posizione]));
			// Example with punti {1, 3, 2} and three answers: n moves from 0 to 1 and stays there.
			// Ties keep the lower index, and for a two-answer question the loop never looks at
			// punti3.
			for (int k = 1; posizione < 0 && k < mostrate.length; k++)
				if (punti[k] > punti[n])
					n = k;
			// Taps whichever view shows answer n, since its screen position can differ from n.
			for (int i = 0; i < 3; i++)
				if (testi.get(n).equals(testo(gioco, RISPOSTE[i])))
					gioco.findViewById(RISPOSTE[i]).performClick();
			dissolvenza();
			// After the fade, the question view shows the reaction that belongs to the chosen
			// answer.
			assertEquals(Arrays.asList(d.reazione1, d.reazione2, d.reazione3).get(n), testo(gioco, R.id.domanda));
			totali[0] += punti[n];
			// The minimum and maximum include punti3 even for two-answer questions, where the
			// reader stores 0 for the empty field. Example: punti {2, -1, 0} adds -1 to the
			// minimum and 2 to the maximum.
			totali[1] += Math.min(punti[0], Math.min(punti[1], punti[2]));
			totali[2] += Math.max(punti[0], Math.max(punti[1], punti[2]));

			// Taps past the reaction to bring up the next slot's question.
			domanda.performClick();
			dissolvenza();
		}
		// After the last slot the question view shows end_day; one more tap must finish with
		// RESULT_OK.
		assertEquals(gioco.getString(R.string.end_day), testo(gioco, R.id.domanda));
		domanda.performClick();
		assertTrue(gioco.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(gioco).getResultCode());
		return totali;
	}

	private static String[] volti(int array) {
		return RuntimeEnvironment.getApplication().getResources().getStringArray(array);
	}

	@Test
	public void unAppuntamentoInCittaSommaIPuntiDelleRisposte() throws Exception {
		PreferencesBean.livello = 1;
		LocationsActivity luoghi = Robolectric.setupActivity(LocationsActivity.class);
		// On day 1 the place grid offers four places.
		assertEquals(4, ((GridView) luoghi.findViewById(R.id.gridview)).getAdapter().getCount());

		// At position 2 the emotion drawables come from R.array.emotions, so "happy" maps to the
		// plain happy image.
		GameActivity gioco = scegli(luoghi, 2);
		assertEquals("happy", immagine(Session.emotions.get("happy")));
		// Daytime data (0), always tapping the answer in the second screen position.
		int[] attesi = gioca(gioco, 0, 1, new ArrayList<String>());
		Intent risultato = shadowOf(gioco).getResultIntent();
		assertEquals(attesi[0], risultato.getIntExtra("punteggio", -1));
		assertEquals(attesi[1], risultato.getIntExtra("punteggioMin", -1));
		assertEquals(attesi[2], risultato.getIntExtra("punteggioMax", -1));
		assertTrue(Arrays.asList(volti(R.array.reactions)).contains(immagine(((ImageView) gioco.findViewById(R.id.her)).getDrawable())));

		// the result goes back to whoever opened the places
		shadowOf(luoghi).receiveResult(new Intent(luoghi, GameActivity.class), Activity.RESULT_OK, risultato);
		assertTrue(luoghi.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(luoghi).getResultCode());
		assertEquals(attesi[0], shadowOf(luoghi).getResultIntent().getIntExtra("punteggio", -1));
	}

	@Test
	public void diSeraInSpiaggiaLeiHaIlCostumeEFinisceConLeReazioniNotturne() throws Exception {
		PreferencesBean.livello = 1;
		LocationsActivity luoghi = Robolectric.setupActivity(LocationsActivity.class);
		// At position 1 the beach images are loaded, and their names start with m_.
		GameActivity gioco = scegli(luoghi, 1);
		assertEquals("m_happy", immagine(Session.emotions.get("happy")));
		assertTrue(immagine(((ImageView) gioco.findViewById(R.id.her)).getDrawable()).startsWith("m_"));

		gioca(gioco, 1, 0, new ArrayList<String>());
		// Drops the m_ prefix so the name can be compared with the night reaction names.
		String volto = immagine(((ImageView) gioco.findViewById(R.id.her)).getDrawable()).substring(2);
		assertTrue(volto, Arrays.asList(volti(R.array.reactions_notte)).contains(volto));
	}

	@Test
	public void indietroDaiLuoghiChiedeEAnnulla() {
		LocationsActivity luoghi = Robolectric.setupActivity(LocationsActivity.class);
		assertTrue(luoghi.findViewById(R.id.gridview).hasFocus());
		// A full back press, down then up, on the places screen.
		luoghi.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		luoghi.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// one question, and the screen waits for its answer
		assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
		assertFalse(luoghi.isFinishing());
		AlertDialog domanda = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Confirming the dialog finishes with RESULT_CANCELED.
		domanda.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(luoghi.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(luoghi).getResultCode());
	}

	@Test
	public void girandoLoSchermoLaPartitaRestaDovEra() {
		// Place and day are static, so they must be set before the activity is built.
		GameActivity.setLocationSelected(2);
		PreferencesBean.livello = 1;
		ActivityController<GameActivity> controllo = Robolectric.buildActivity(GameActivity.class).setup();
		controllo.get().findViewById(R.id.domanda).performClick();
		controllo.get().findViewById(R.id.risposta2).performClick();
		dissolvenza();
		String reazione = testo(controllo.get(), R.id.domanda);
		Bundle prima = new Bundle();
		// The state saved before recreation gives the score values to compare with the state saved
		// after it.
		controllo.saveInstanceState(prima);

		GameActivity gioco = controllo.recreate().get();
		assertEquals(reazione, testo(gioco, R.id.domanda));
		Bundle dopo = new Bundle();
		controllo.saveInstanceState(dopo);
		assertEquals(prima.getInt("punteggio"), dopo.getInt("punteggio"));
		assertEquals(prima.getInt("punteggioMax"), dopo.getInt("punteggioMax"));

		// two questions are left, and the day stays over when the screen turns at its end
		for (int domande = 0; domande < 2; domande++) {
			gioco.findViewById(R.id.domanda).performClick();
			dissolvenza();
			assertNotEquals(gioco.getString(R.string.end_day), testo(gioco, R.id.domanda));
			gioco.findViewById(R.id.domanda).performClick();
			gioco.findViewById(R.id.risposta1).performClick();
			dissolvenza();
		}
		gioco.findViewById(R.id.domanda).performClick();
		dissolvenza();
		// Recreating on the last screen must keep the end_day text.
		gioco = controllo.recreate().get();
		assertEquals(gioco.getString(R.string.end_day), testo(gioco, R.id.domanda));
	}

	@Test
	public void ilMenuDelGiocoEsceOSpedisceLaDomanda() {
		GameActivity.setLocationSelected(2);
		PreferencesBean.livello = 1;
		GameActivity gioco = Robolectric.setupActivity(GameActivity.class);
		String domanda = testo(gioco, R.id.domanda);

		// The answer-report item sends through a chooser; the wrapped send intent must carry the
		// current question's text.
		shadowOf(gioco).clickMenuItem(R.id.my_answare);
		Intent scelta = shadowOf(gioco).getNextStartedActivity();
		Intent mail = scelta.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { gioco.getString(R.string.suggestion_address) }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(domanda));

		// Exit asks for confirmation, and confirming finishes with RESULT_CANCELED.
		shadowOf(gioco).clickMenuItem(R.id.option_exit);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(gioco.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(gioco).getResultCode());
	}

	@Test
	public void ilLettoreTieneSoloIlMomentoChiestoInOrdine() {
		CSVReader giorno = new CSVReader();
		giorno.parse(RuntimeEnvironment.getApplication(), 0);
		CSVReader notte = new CSVReader();
		notte.parse(RuntimeEnvironment.getApplication(), 1);
		// The daytime data has three slots; in slot 0, variant 0 has three answers and variant 1
		// has two.
		assertEquals(3, giorno.dialogo.size());
		DomandaBean prima = (DomandaBean) giorno.dialogo.get(0).get(0);
		assertEquals("Allora, ti piace Roma?", prima.domanda);
		assertEquals("Preferisco Milano.", prima.risposta3);
		assertEquals(1, prima.punti2);
		assertEquals("angry", prima.img3);
		DomandaBean dueRisposte = (DomandaBean) giorno.dialogo.get(0).get(1);
		assertNull(dueRisposte.risposta3);
		assertEquals("Ti piace la cucina romana?", ((DomandaBean) giorno.dialogo.get(1).get(1)).domanda);
		assertEquals("Roma di notte è un'altra cosa, vero?", ((DomandaBean) notte.dialogo.get(0).get(0)).domanda);
	}

	@Test
	public void nessunaDomandaSiRipeteNeiGiorniEDopoUnaNuovaPartitaSi() throws Exception {
		List<String> domande = new ArrayList<String>();
		// Three nights in a row at place 3, always taking the best answer; the register records
		// each day's variant so that later days skip it.
		for (PreferencesBean.livello = 1; PreferencesBean.livello < 4; PreferencesBean.livello++) {
			GameActivity.setLocationSelected(3);
			GameActivity gioco = Robolectric.setupActivity(GameActivity.class);
			gioca(gioco, 1, -1, domande);
			// the best answers make her happiest on every night
			assertEquals("e_smiling", immagine(((ImageView) gioco.findViewById(R.id.her)).getDrawable()));
		}
		// Three nights of three slots each give nine distinct questions.
		assertEquals(9, new HashSet<String>(domande).size());

		// the same day may show its question again; a destroyed register forgets everything
		RegistroDomande registro = RegistroDomande.get(3, 4);
		// isUsed checks only the days before the one given, so on day 3 only days 1 and 2 count
		// and at least one of the three variants of slot 0 is still free.
		assertFalse(registro.isUsed(0, 3, 0) && registro.isUsed(0, 3, 1) && registro.isUsed(0, 3, 2));
		RegistroDomande.destroy();
		// After destroy, get builds a new register with every entry set to -1.
		registro = RegistroDomande.get(3, 4);
		assertFalse(registro.isUsed(0, 4, 0) || registro.isUsed(0, 4, 1) || registro.isUsed(0, 4, 2));
	}
}
