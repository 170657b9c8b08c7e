/*
 * Forwards each click to the owner's onProfileClick and does nothing else.
 */
package com.cylelix.volume;

import android.view.View;

class MenuActionListener implements View.OnClickListener {
    final VolumeAceFree owner;

    MenuActionListener(VolumeAceFree vfree) {
        owner = vfree;
    }

    public void onClick(View view) {
        owner.onProfileClick();
    }
}
