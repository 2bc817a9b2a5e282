package com.bellarix.datingsim;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Shows the message one more character on every tick, and whole on finish.
 */
public class ProgressiveTextView extends CountDownTimer{
	private TextView testo;
	private int count = 1; // the character of msg to print
	private CharSequence msg;
	public static final int DELAY = 100;
	
	
	public ProgressiveTextView(TextView tv, CharSequence message) {
		
		// Duration is (length-1)*DELAY ms, e.g. a 5-character message lasts 400 ms; an empty
		// message gives a negative duration.
		super((message.length()-1) * DELAY , DELAY);
		this.testo = tv;
		this.msg = message;
	}

	@Override
	public void onFinish() {
		testo.setText(msg);
		
	}

	@Override
	public void onTick(long millisUntilFinished) {
		testo.setText(msg.subSequence(0, Math.min(count++, msg.length())));
		
	}

}
