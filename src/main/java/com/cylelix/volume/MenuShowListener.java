package com.cylelix.volume;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

class MenuShowListener implements View.OnClickListener {
    final VolumeAceFree owner;

    MenuShowListener(VolumeAceFree vfree) {
        owner = vfree;
    }

    /**
     * Makes view 11 visible before starting the show animation on the menu
     * container.
     */
    public void onClick(View view) {
        ((RelativeLayout) owner.findViewById(11)).setVisibility(View.VISIBLE);
        ((LinearLayout) owner.findViewById(R.id.menucontainer)).startAnimation(owner.showMenuAnimation);
    }
}
