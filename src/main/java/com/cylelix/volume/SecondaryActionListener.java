/*
 * Forwards each click to the owner's showUpdateDialog and does nothing else.
 */
package com.cylelix.volume;

import android.view.View;

class SecondaryActionListener implements View.OnClickListener {
    final VolumeAceFree owner;

    SecondaryActionListener(VolumeAceFree vfree) {
        owner = vfree;
    }

    public void onClick(View view) {
        owner.showUpdateDialog();
    }
}
