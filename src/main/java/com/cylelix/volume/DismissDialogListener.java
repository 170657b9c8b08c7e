/*
 * Dialog click handler whose onClick is empty, so its button alters no state of the owner
 * activity.
 */
package com.cylelix.volume;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final VolumeAceFree owner;

    DismissDialogListener(VolumeAceFree vfree) {
        owner = vfree;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
