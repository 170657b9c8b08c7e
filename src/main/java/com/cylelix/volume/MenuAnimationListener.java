/*
 * On click, plays the activity's menu hide animation on the menu container layout; the animation
 * object itself belongs to the activity.
 */
package com.cylelix.volume;

import android.view.View;
import android.widget.LinearLayout;

class MenuAnimationListener implements View.OnClickListener {
    final MainKnobActivity activity;
    MenuAnimationListener(MainKnobActivity activity) {
        this.activity = activity;
    }
	@Override
	public void onClick(View v) {
		((LinearLayout)(activity.findViewById(R.id.menucontainer))).startAnimation(activity.menuHideAnimation);
	}
}
