/*
 * On each click, starts the owner's hideMenuAnimation on the menu container; the container's
 * visibility is not changed here.
 */
package com.cylelix.volume;

import android.view.View;
import android.widget.LinearLayout;

class MenuSlideOutListener implements View.OnClickListener {
    final VolumeAceFree owner;

    MenuSlideOutListener(VolumeAceFree vfree) {
        owner = vfree;
    }

    public void onClick(View view) {
        ((LinearLayout) owner.findViewById(R.id.menucontainer)).startAnimation(owner.hideMenuAnimation);
    }
}
