package com.cylelix.volume;

/**
 * Applies a reorder from oldIndex to newIndex, saves it, and reloads the values so the list shows
 * the new order.
 */
class ProfileValueCommitListener implements ValueCommitListener {

    final ProfileActivity activity;
    
    ProfileValueCommitListener(ProfileActivity instance) {
        activity = instance;
    }
    
    @Override
    public void onValueCommitted(int oldIndex, int newIndex) {
        ProfileActivity.profileList.moveProfile(oldIndex, newIndex);
        ProfileActivity.profileList.saveList();

        ProfileActivity.profileList.loadProfileValues();
        activity.getListView().invalidateViews();
    }
}
