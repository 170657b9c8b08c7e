/*
 * Dialog click handler for sWidgetConfig with an empty body, so its button leaves the config
 * unchanged.
 */
package com.cylelix.volume;

import android.content.DialogInterface;

public class SmallWidgetCancelListener implements DialogInterface.OnClickListener {
    final sWidgetConfig config;

    public SmallWidgetCancelListener(sWidgetConfig sWidgetConfig) {
        config = sWidgetConfig;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
