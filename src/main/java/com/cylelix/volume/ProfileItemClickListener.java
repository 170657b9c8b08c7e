/*
 * Applies the tapped profile, shows a toast with its name and closes the activity. The row id,
 * cast to int, indexes both the shared profiles store and its names array, so row ids must match
 * those positions.
 */
package com.cylelix.volume;

import android.view.View;
import android.widget.AdapterView;

class ProfileItemClickListener implements AdapterView.OnItemClickListener {
    final ProfileActivity activity;

    ProfileItemClickListener(ProfileActivity instance) {
        activity = instance;
    }

    @Override
    public void onItemClick(AdapterView l, View view, int position, long id) {
        ProfileActivity.profiles.applyProfileAt((int) id);
        activity.showIconToast(ProfileActivity.profiles.names[(int) id], R.drawable.main_settings);
        activity.finish();
    }
}
