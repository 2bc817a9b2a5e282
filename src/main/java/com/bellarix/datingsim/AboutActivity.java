/*
 * Shows the about layout full screen; any tap on its main layout finishes the screen with
 * RESULT_OK and an empty result intent.
 */
package com.bellarix.datingsim;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bellarix.utility.FullScreenActivity;

/**
 * Ringraziamenti: un tocco torna indietro.
 */
public class AboutActivity extends FullScreenActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		findViewById(R.id.mainLayout).setOnClickListener(this);
	}

	public void onClick(View v) {
		setResult(RESULT_OK, new Intent());
		finish();
	}
}
