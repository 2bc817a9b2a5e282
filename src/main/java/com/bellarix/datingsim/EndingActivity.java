/*
 * Shows one full-screen text, revealed by ProgressiveTextView. The text is the intro when the
 * intent extra "starting" is exactly the string "true"; otherwise it is one of five endings,
 * chosen from the score's place between the saved minimum and maximum. Choosing an ending sets its
 * flag in PreferencesBean and saves every preference at once, so the gallery can list it later.
 * The ending's index selects both its line in R.raw.finali and its picture in R.array.gallery. A
 * tap finishes with RESULT_OK.
 */
package com.bellarix.datingsim;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bellarix.model.PreferencesBean;
import com.bellarix.utility.FullScreenActivity;

import java.util.Scanner;

/**
 * Con l'extra "starting" il testo d'introduzione; altrimenti il finale scelto dal punteggio.
 * Un tocco torna a InterludioActivity.
 */
public class EndingActivity extends FullScreenActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dettaglio);
		Resources res = getResources();

		String testo;
		if ("true".equals(getIntent().getStringExtra("starting")))
			testo = leggi(R.raw.intro);
		else {
			int finale = scegliFinale();
			switch (finale) {
			case 0: PreferencesBean.finale1 = 1; break;
			case 1: PreferencesBean.finale2 = 1; break;
			case 2: PreferencesBean.finale3 = 1; break;
			case 3: PreferencesBean.finale4 = 1; break;
			default: PreferencesBean.finale5 = 1; break;
			}
			PreferencesBean.save(getSharedPreferences(res.getString(R.string.save_file), MODE_PRIVATE));

			// The line index is the ending index, so R.raw.finali needs at least five lines; leggi
			// trims the whole file before it is split.
			testo = leggi(R.raw.finali).split("\n")[finale];
			ImageView background = findViewById(R.id.background);
			background.setImageDrawable(res.obtainTypedArray(R.array.gallery).getDrawable(finale));
		}
		new ProgressiveTextView(findViewById(R.id.text), testo).start();

		findViewById(R.id.mainLayout).setOnClickListener(this);
	}

	/**
	 * Cinque fasce uguali tra punteggioMin e punteggioMax, dalla peggiore alla migliore.
	 */
	private int scegliFinale() {
		// Example: min 0, max 20 and score 12 give 5*12/20 = 3, the fourth ending. A score of 20
		// gives 5, which is clamped to 4. A range of zero or less leaves ending 0.
		int ampiezza = PreferencesBean.punteggioMax - PreferencesBean.punteggioMin;
		int finale = 0;
		if (ampiezza > 0)
			finale = 5 * (PreferencesBean.punteggio - PreferencesBean.punteggioMin) / ampiezza;
		return Math.max(0, Math.min(4, finale));
	}

	private String leggi(int raw) {
		// The \A delimiter makes next() return the whole resource as one token; an empty resource
		// gives the empty string.
		Scanner scanner = new Scanner(getResources().openRawResource(raw), "UTF-8").useDelimiter("\\A");
		String testo = scanner.hasNext() ? scanner.next().trim() : "";
		scanner.close();
		return testo;
	}

	public void onClick(View v) {
		setResult(RESULT_OK, new Intent());
		finish();
	}
}
