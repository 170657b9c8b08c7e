package com.cylelix.volume;

import android.view.View;
import android.widget.ImageButton;

class ModeToggleListener implements View.OnClickListener {
    final VolumeAceFree owner;

    ModeToggleListener(VolumeAceFree vfree) {
        owner = vfree;
    }

    /**
     * Flips streamOrder[4] between 6 (Bluetooth) and 0 (voice call), and any other value becomes 6.
     * The icon follows, and the knob is redrawn to show it.
     */
    public void onClick(View view) {
        if (owner.streamOrder[4] == 6) {
            owner.streamOrder[4] = 0;
            ((ImageButton) owner.findViewById(6)).setImageResource(R.drawable.ico_w_phone);
        } else {
            owner.streamOrder[4] = 6;
            ((ImageButton) owner.findViewById(6)).setImageResource(R.drawable.ico_w_bt);
        }
        owner.knobView.invalidate();
    }
}
