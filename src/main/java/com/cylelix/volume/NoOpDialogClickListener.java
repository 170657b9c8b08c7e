/*
 * A dialog click listener whose onClick does nothing, so a button wired to it triggers no action
 * of its own.
 */
package com.cylelix.volume;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {

    final Preferences preferencesInstance;
    
    NoOpDialogClickListener(Preferences instance) {
        preferencesInstance = instance;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
