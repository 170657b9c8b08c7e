package com.cylelix.volume;

import android.content.DialogInterface;

public class CancelClickListener2 implements DialogInterface.OnClickListener {
    final mWidgetConfig config;

    public CancelClickListener2(mWidgetConfig mWidgetConfig) {
        config = mWidgetConfig;
    }

    /**
     * Empty, so clicking the button only lets the dialog close.
     */
    public void onClick(DialogInterface dialog, int which) {
    }
}
