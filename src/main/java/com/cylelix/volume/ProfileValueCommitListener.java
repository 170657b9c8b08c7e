/*
 * On a drop, moves the profile from oldIndex to newIndex in the shared store and saves the list.
 * It then reloads the profile values and invalidates the list views so the rows redraw.
 */
package com.cylelix.volume;

class ProfileValueCommitListener implements ValueCommitListener {

    final ProfileActivity activity;
    
    ProfileValueCommitListener(ProfileActivity instance) {
        activity = instance;
    }
    
    @Override
    public void onItemDrop(int oldIndex, int newIndex) {
        ProfileActivity.profiles.moveProfile(oldIndex, newIndex);
        ProfileActivity.profiles.saveList();

        ProfileActivity.profiles.loadProfileValues();
        activity.getListView().invalidateViews();
    }
}
