/*
 * On touch down sets the timed activity's drag step to 10 and fires the view's click, consuming
 * that event; other actions return false.
 */
package com.cylelix.volume;

import android.view.MotionEvent;
import android.view.View;

class TimedAdd10TouchListener implements View.OnTouchListener {
	final TimedActivity activity;

	TimedAdd10TouchListener(TimedActivity ac) {
		activity = ac;
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				activity.dragStep = 10;
				v.performClick();
				return true;
		}
		return false;
	}
}
