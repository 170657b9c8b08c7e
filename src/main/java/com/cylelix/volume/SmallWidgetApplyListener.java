/*
 * When the dialog's button is pressed, passes whatever sWidgetConfig.pendingLayout holds at that
 * moment to applyLayout.
 */
package com.cylelix.volume;

import android.content.DialogInterface;

public class SmallWidgetApplyListener implements DialogInterface.OnClickListener {
    final sWidgetConfig config;

    public SmallWidgetApplyListener(sWidgetConfig sWidgetConfig) {
        config = sWidgetConfig;
    }

    public void onClick(DialogInterface dialog, int which) {
        config.applyLayout(config.pendingLayout);
    }
}
