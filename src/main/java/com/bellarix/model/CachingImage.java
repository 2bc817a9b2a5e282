package com.bellarix.model;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.ProgressBar;

import com.bellarix.datingsim.GameActivity;
import com.bellarix.datingsim.R;

/**
 * Carica in background le immagini di lei in Session.emotions, poi avvia l'appuntamento.
 */
public class CachingImage {

	public static void preLoading(final Activity activity, final ProgressBar progressBar, String dress,
			boolean dayTime, final boolean beach) {
		progressBar.setVisibility(View.VISIBLE);
		// Decoding runs off the main thread, and the progress bar stays visible until it ends.
		new Thread() {
			@Override
			public void run() {
				// I nomi vengono da R.array.emotions; le figure, nello stesso ordine, dal costume
				// in spiaggia
				Resources res = activity.getResources();
				TypedArray nomi = res.obtainTypedArray(R.array.emotions);
				// Both arrays are read by the same index, so emotions_beach must list the same
				// emotions in the same order.
				TypedArray figure = res.obtainTypedArray(beach ? R.array.emotions_beach : R.array.emotions);
				for (int i = 0; i < nomi.length(); i++)
					Session.emotions.put(res.getResourceEntryName(nomi.getResourceId(i, 0)), figure.getDrawable(i));
				nomi.recycle();
				figure.recycle();

				// Hiding the bar and starting the activity must happen back on the main thread.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						progressBar.setVisibility(View.GONE);
						activity.startActivityForResult(new Intent(activity, GameActivity.class), 0);
					}
				});
			}
		}.start();
	}
}
