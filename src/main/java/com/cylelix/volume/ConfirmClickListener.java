/*
 * When its dialog button is pressed, calls applyLayout on mWidgetConfig with that config's current
 * layout field value.
 */
package com.cylelix.volume;

import android.content.DialogInterface;

public class ConfirmClickListener implements DialogInterface.OnClickListener {
    final mWidgetConfig config;

    public ConfirmClickListener(mWidgetConfig mWidgetConfig) {
        config = mWidgetConfig;
    }

    public void onClick(DialogInterface dialog, int which) {
        config.applyLayout(config.layout);
    }
}
