package com.bellarix.model;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * Immagini di lei caricate per l'appuntamento, per nome dell'emozione, e il vestito scelto.
 */
public class Session {
	/**
	 * Keyed by entry name from R.array.emotions. CachingImage fills it before starting
	 * GameActivity.
	 */
	public static Map<String, Drawable> emotions = new HashMap<String, Drawable>();
	public static String newDress;
}
