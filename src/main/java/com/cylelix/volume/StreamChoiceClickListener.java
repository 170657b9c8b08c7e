/*
 * Opens a dialog of seven checkable stream names whose checks are backed by the activity's
 * streamActive array; OK hands off to StreamSaveListener to persist them.
 */
package com.cylelix.volume;

import android.app.AlertDialog;
import android.view.View;

class StreamChoiceClickListener implements View.OnClickListener {
    final MainKnobActivity activity;
    StreamChoiceClickListener(MainKnobActivity activity) {
        this.activity = activity;
    }
    
	@Override
	public void onClick(View v) {
		String[] names=new String[7];
		for(int i=0; i<names.length; i++) {
			// Row i shows the name of stream streamIds[i], while its check state lives at
			// streamActive[i].
			names[i]=activity.streamNames[activity.streamIds[i]];
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder
			.setMultiChoiceItems(
				names,
				activity.streamActive,
				new StreamChoiceListener(activity)
			)
			.setPositiveButton(R.string.common_ok, new StreamSaveListener(activity))
			.create();
		builder.show();
	}
}
