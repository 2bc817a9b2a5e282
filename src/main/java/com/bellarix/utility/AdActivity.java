package com.bellarix.utility;

import android.os.Bundle;

/**
 * Schermata a tutto schermo con il layout dato. Il banner del circuito pubblicitario non e'
 * ricostruito qui: nessun SDK pubblicitario, la schermata mostra solo il layout.
 */
public class AdActivity extends FullScreenActivity {

	public void onCreate(Bundle savedInstanceState, int layout) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
	}
}
