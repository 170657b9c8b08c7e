/*
 * Dialog button handler that keeps a reference to the knob activity and takes no action when
 * clicked.
 */
package com.cylelix.volume;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final MainKnobActivity activity;
	
	DismissClickListener(MainKnobActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
