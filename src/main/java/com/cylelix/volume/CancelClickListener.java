/*
 * Dialog button listener holding a ProfileActivity, whose click handler has an empty body, so
 * pressing the button changes no app state.
 */
package com.cylelix.volume;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class CancelClickListener implements OnClickListener {
  final ProfileActivity activity;

  CancelClickListener(final ProfileActivity profileActivity) {
    activity = profileActivity;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int whichButton) {
  }
}
