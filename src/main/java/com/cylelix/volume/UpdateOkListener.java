/*
 * On the dialog button, hides the save button and saves the current profile under its existing
 * name with freshly captured volumes and tones. It then sets that name on the profile button and
 * shows an "updated" toast.
 */
package com.cylelix.volume;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

class UpdateOkListener implements DialogInterface.OnClickListener {
    final MainKnobActivity activity;

    UpdateOkListener(MainKnobActivity mainKnobActivity) {
        activity = mainKnobActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.profileSaveButton.setVisibility(View.GONE);
        String name = activity.profileStore.getCurrent();
        // Both captures run before saveProfile, so the stored values are the settings at click
        // time.
        activity.profileStore.saveProfile(name, activity.profileStore.captureVolumes(),
                activity.profileStore.captureTones());
        activity.profileButton.setText(name);
        activity.showToast(activity.getString(R.string.prof_updated, name), Toast.LENGTH_SHORT, R.drawable.ico_save);
    }
}
