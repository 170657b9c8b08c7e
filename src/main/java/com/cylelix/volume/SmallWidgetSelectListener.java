/*
 * Stores the index of the picked dialog item in sWidgetConfig.pendingAction, overwriting any
 * earlier pick in that dialog.
 */
package com.cylelix.volume;

import android.content.DialogInterface;

public class SmallWidgetSelectListener implements DialogInterface.OnClickListener {
    final sWidgetConfig config;

    public SmallWidgetSelectListener(sWidgetConfig sWidgetConfig) {
        config = sWidgetConfig;
    }

    public void onClick(DialogInterface dialog, int which) {
        config.pendingAction = which;
    }
}
