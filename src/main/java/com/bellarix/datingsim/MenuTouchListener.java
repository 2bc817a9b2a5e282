package com.bellarix.datingsim;

import android.view.MotionEvent;
import android.view.View;

/**
 * Mostra la voce del menu premuta dal tocco; il tocco prosegue fino al click, che la rilascia.
 */
public class MenuTouchListener implements View.OnTouchListener {

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			v.setPressed(true);
		// Returning false leaves the event to the view, so the click still fires and clears the
		// pressed state.
		return false;
	}
}
