/*
 * Click handler that opens MainKnobActivity's menu. Both lookups are cast, so view 11 must be a
 * RelativeLayout and the menu container a LinearLayout, or the click throws a ClassCastException.
 */
package com.cylelix.volume;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

class OpenMenuListener implements View.OnClickListener {
    final MainKnobActivity activity;

    OpenMenuListener(MainKnobActivity mainKnobActivity) {
        activity = mainKnobActivity;
    }

    /**
     * Makes view 11 visible, then starts menuShowAnimation on the menu
     * container.
     */
    public void onClick(View view) {
        ((RelativeLayout) activity.findViewById(11)).setVisibility(View.VISIBLE);
        ((LinearLayout) activity.findViewById(R.id.menucontainer)).startAnimation(activity.menuShowAnimation);
    }
}
