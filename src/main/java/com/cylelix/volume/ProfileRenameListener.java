/*
 * On the dialog button, hides the save button and saves the current profile under its existing
 * name with freshly captured volumes and tones. It then sets that name on the profile button and
 * shows an "updated" toast.
 */
package com.cylelix.volume;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

class ProfileRenameListener implements DialogInterface.OnClickListener {
    final VolumeAceFree owner;

    ProfileRenameListener(VolumeAceFree vfree) {
        owner = vfree;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.profileSaveButton.setVisibility(View.GONE);
        String name = owner.profileStore.getCurrent();
        // Both captures run before saveProfile, so the stored values are the current settings at
        // click time.
        owner.profileStore.saveProfile(name, owner.profileStore.captureVolumes(),
                owner.profileStore.captureTones());
        owner.profileButton.setText(name);
        owner.showToast(owner.getString(R.string.prof_updated, name), Toast.LENGTH_SHORT, R.drawable.ico_save);
    }
}
