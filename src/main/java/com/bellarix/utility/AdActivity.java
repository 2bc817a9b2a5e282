/*
 * Stand-in for the ad banner's screen: the ad network's banner is not rebuilt here (no ad SDK),
 * so the screen shows only the given layout.
 */
package com.bellarix.utility;

import android.os.Bundle;

/**
 * Schermata a tutto schermo con il layout dato, senza banner pubblicitario.
 */
public class AdActivity extends FullScreenActivity {

	/**
	 * An overload, not an override: the platform never calls this form, so callers pass their
	 * layout themselves.
	 */
	public void onCreate(Bundle savedInstanceState, int layout) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
	}
}
