/*
 * An ActionListener that holds a ProfileActivity reference and declares no methods of its own.
 */
package com.cylelix.volume;

class ProfileActionListener implements ActionListener {

    final ProfileActivity activity;

    ProfileActionListener(ProfileActivity instance) {
        activity = instance;
    }
}
