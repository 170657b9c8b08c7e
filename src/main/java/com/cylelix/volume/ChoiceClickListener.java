/*
 * Stores the index of the item picked in a dialog into mWidgetConfig.action, replacing any earlier
 * pick.
 */
package com.cylelix.volume;

import android.content.DialogInterface;

public class ChoiceClickListener implements DialogInterface.OnClickListener {
    final mWidgetConfig config;

    public ChoiceClickListener(mWidgetConfig mWidgetConfig) {
        config = mWidgetConfig;
    }

    public void onClick(DialogInterface dialog, int which) {
        config.action = which;
    }
}
