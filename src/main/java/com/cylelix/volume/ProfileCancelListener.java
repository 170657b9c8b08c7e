/*
 * When the dialog is cancelled, for example with the back key, this finishes the owning
 * ProfileActivity so the screen closes with it.
 */
package com.cylelix.volume;

import android.content.DialogInterface;

class ProfileCancelListener implements DialogInterface.OnCancelListener {

    final ProfileActivity activity;

    ProfileCancelListener(ProfileActivity instance) {
        activity = instance;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
