/*
 * Dialog click handler for bWidgetConfig whose onClick is empty, so its button leaves the config
 * unchanged.
 */
package com.cylelix.volume;

import android.content.DialogInterface;

public class WidgetCancelClickListener implements DialogInterface.OnClickListener {
    final bWidgetConfig config;

    public WidgetCancelClickListener(bWidgetConfig bWidgetConfig) {
        config = bWidgetConfig;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
