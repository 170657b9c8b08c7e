/*
 * When the dialog's button is pressed, passes the current value of bWidgetConfig.pendingLayout to
 * saveChoice.
 */
package com.cylelix.volume;

import android.content.DialogInterface;

public class WidgetOkClickListener implements DialogInterface.OnClickListener {
    final bWidgetConfig config;

    public WidgetOkClickListener(bWidgetConfig bWidgetConfig) {
        config = bWidgetConfig;
    }

    public void onClick(DialogInterface dialog, int which) {
        config.saveChoice(config.pendingLayout);
    }
}
