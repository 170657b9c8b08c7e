/*
 * A Handler that, on any message, dismisses the activity's progress dialog and then finishes
 * ProfileActivity; the message contents are ignored.
 */
package com.cylelix.volume;

import android.os.Handler;
import android.os.Message;

class ProfileDismissHandler extends Handler {

    final ProfileActivity activity;

    ProfileDismissHandler(ProfileActivity instance) {
        activity = instance;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.progressDialog.dismiss();
        activity.finish();
    }
}
