/*
 * A ValueListener whose onItemMove ignores intermediate moves; ProfileValueCommitListener does the
 * reordering when the item is dropped.
 */
package com.cylelix.volume;

class ProfileNoOpValueListener implements ValueListener {
    final ProfileActivity activity;

    ProfileNoOpValueListener(ProfileActivity instance) {
        activity = instance;
    }
    
    @Override
    public void onItemMove(int from, int to) {}
}
