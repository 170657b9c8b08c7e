/*
 * Dialog button listener that ends a ProfileSet activity as cancelled: it reports RESULT_CANCELED
 * with no data intent, then finishes that activity.
 */
package com.cylelix.volume;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

public class CancelSetListener implements OnClickListener {
  final ProfileSet activity;

  public CancelSetListener(ProfileSet setter) {
    activity = setter;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.setResult(Activity.RESULT_CANCELED, null);
    activity.finish();
  }
}
