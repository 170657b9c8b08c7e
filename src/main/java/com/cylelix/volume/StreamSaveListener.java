/*
 * Persists the stream checkboxes on OK by encoding streamActive as a comma-separated string under
 * streamActive, then has the activity lay out its stream icons again.
 */
package com.cylelix.volume;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class StreamSaveListener implements DialogInterface.OnClickListener {
    final MainKnobActivity activity;
    public StreamSaveListener(MainKnobActivity activity) {
        this.activity = activity;
    }
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button saves; any other button value falls through and does nothing.
		switch(which) {
		case DialogInterface.BUTTON_POSITIVE:
			SharedPreferences.Editor e=PreferenceManager.getDefaultSharedPreferences(activity).edit();
			StringBuilder sb=new StringBuilder();
			for(int i=0; i<activity.streamActive.length; i++) {
				if(i>0) {
					sb.append(",");
				}
				// Each flag becomes one digit, so {true, false, true} is stored as "1,0,1".
				sb.append(activity.streamActive[i] ? "1" : "0");
			}
			e.putString("streamActive", sb.toString());
			e.commit();
			activity.layoutStreamIcons();
			break;
		}
	}
}
