/*
 * Handles the terms dialog buttons: negative finishes the owner activity, positive stores
 * isNotAccepted = false in the given preferences, and any other button does nothing.
 */
package com.cylelix.volume;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class TermsDialogListener implements DialogInterface.OnClickListener {
    final VolumeAceFree owner;
    private final SharedPreferences preferences;

    TermsDialogListener(VolumeAceFree vfree, SharedPreferences sharedPreferences) {
        owner = vfree;
        preferences = sharedPreferences;
    }

    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                owner.finish();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                // commit writes synchronously, so the flag is stored by the time onClick returns.
                preferences.edit().putBoolean("isNotAccepted", false).commit();
                break;
            default:
                break;
        }
    }
}
