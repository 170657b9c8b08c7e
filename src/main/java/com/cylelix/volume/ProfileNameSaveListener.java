/*
 * Dialog button handler that reads the entered profile name, trims the whitespace around it and
 * passes it to the knob activity to be added as a profile.
 */
package com.cylelix.volume;

import android.content.DialogInterface;
import android.widget.EditText;

class ProfileNameSaveListener implements DialogInterface.OnClickListener {
	final MainKnobActivity activity;
	private final EditText nameInput;
	
	ProfileNameSaveListener(MainKnobActivity activity,EditText editText) {
		this.activity = activity;
		this.nameInput = editText;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		String name = nameInput.getText().toString();
		activity.addProfile(name.trim());
	}
}
