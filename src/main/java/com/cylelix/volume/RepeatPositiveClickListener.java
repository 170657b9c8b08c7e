/*
 * Refreshes the repeat activity's display when the dialog's positive button is pressed; other
 * buttons fall through the switch and do nothing.
 */
package com.cylelix.volume;

import android.content.DialogInterface;

public class RepeatPositiveClickListener implements DialogInterface.OnClickListener {
	final RepeatActivity activity;

	public RepeatPositiveClickListener(RepeatActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				activity.updateDisplay();
				break;
		}
	}
}
