/*
 * Dialog click handler with an empty body, so pressing its button changes no app state.
 */
package com.cylelix.volume;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final VolumeAceFree owner;

    CancelDialogListener(VolumeAceFree vfree) {
        owner = vfree;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
