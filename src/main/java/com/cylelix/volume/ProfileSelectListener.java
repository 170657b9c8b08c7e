package com.cylelix.volume;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Returns a shortcut for the tapped profile by its dialog index, then closes the activity.
 */
public class ProfileSelectListener implements OnClickListener {
  final ProfileSet activity;
  
  public ProfileSelectListener(ProfileSet setter) {
    activity = setter;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Index must match the order of profileNames shown in the dialog.
    activity.createShortcut((String) activity.profileNames.get (which));
    activity.finish();
  }
}
