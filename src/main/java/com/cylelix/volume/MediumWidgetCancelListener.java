/*
 * Dialog click handler for mWidgetConfig whose onClick is empty, so its button changes no config
 * state.
 */
package com.cylelix.volume;

import android.content.DialogInterface;

public class MediumWidgetCancelListener implements DialogInterface.OnClickListener {
    final mWidgetConfig config;

    public MediumWidgetCancelListener(mWidgetConfig mWidgetConfig) {
        config = mWidgetConfig;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
