/*
 * Stores the picked dialog item's index in bWidgetConfig.action, replacing any earlier pick in the
 * same dialog.
 */
package com.cylelix.volume;

import android.content.DialogInterface;

public class WidgetChoiceClickListener implements DialogInterface.OnClickListener {
    final bWidgetConfig config;

    public WidgetChoiceClickListener(bWidgetConfig bWidgetConfig) {
        config = bWidgetConfig;
    }

    public void onClick(DialogInterface dialog, int which) {
        config.action = which;
    }
}
