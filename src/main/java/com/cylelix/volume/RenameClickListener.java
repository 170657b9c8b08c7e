/*
 * Dialog button listener for renaming a profile: on click it reads the edit field and passes the
 * old name and the trimmed new text to ProfileActivity.applyRename.
 */
package com.cylelix.volume;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.EditText;

class RenameClickListener implements OnClickListener {
	final ProfileActivity activity;

	/**
	 * Fixed when the listener is built, so each click renames the profile the dialog was opened
	 * for.
	 */
	private final String oldName;
	private final EditText input;

	RenameClickListener(final ProfileActivity profileActivity, final EditText editText, final String name) {
		activity = profileActivity;
		input = editText;
		oldName = name;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int whichButton) {
		final String newName = input.getText().toString();
		ProfileActivity.applyRename(activity, oldName, newName.trim());
	}
}
