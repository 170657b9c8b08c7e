/*
 * On the dialog button, reads the text field and passes the name, without leading or trailing
 * whitespace, to owner.addProfile.
 */
package com.cylelix.volume;

import android.content.DialogInterface;
import android.widget.EditText;

class NameInputListener implements DialogInterface.OnClickListener {
    final VolumeAceFree owner;
    private final EditText nameField;

    NameInputListener(VolumeAceFree vfree, EditText nameInput) {
        owner = vfree;
        nameField = nameInput;
    }

    public void onClick(DialogInterface dialog, int which) {
        String name = nameField.getText().toString();
        // An all-blank entry arrives as an empty string, since no check is made here.
        owner.addProfile(name.trim());
    }
}
