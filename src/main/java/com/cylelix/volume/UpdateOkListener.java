package com.cylelix.volume;

import android.content.DialogInterface;

class UpdateOkListener implements DialogInterface.OnClickListener {
    final MainKnobActivity activity;

    UpdateOkListener(MainKnobActivity mainKnobActivity) {
        activity = mainKnobActivity;
    }

    /**
     * Saves the present state and ringtones over the active profile under its own name, hides the
     * save button and confirms with a toast.
     */
    public void onClick(DialogInterface dialog, int which) {
        activity.profileSaveButton.setVisibility(8);
        String name = activity.profileStore.getCurrent();
        activity.profileStore.saveProfile(name, activity.profileStore.captureVolumes(),
                activity.profileStore.captureTones());
        activity.profileButton.setText(name);
        activity.showToast(activity.getString(R.string.prof_updated, new Object[]{name}), 0, R.drawable.ico_save);
    }
}
