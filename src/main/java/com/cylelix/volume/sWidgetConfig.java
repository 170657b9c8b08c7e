/*
 * Configuration screen for a home screen widget, which records a chosen layout and action per
 * widget id in a dedicated preferences file. The two small layouts first ask for an action through
 * a dialog, while the other three are applied at once. Applying saves the settings, redraws the
 * widget through sWidget.updateWidget, and returns the widget id with RESULT_OK. The static
 * helpers let other code read, write or clear the same per-widget keys.
 */
package com.cylelix.volume;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

public class sWidgetConfig extends Activity {
    int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    int pendingLayout, pendingAction;
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Starts out cancelled, so leaving the screen without applying reports that configuration
        // did not finish.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.s_widget_config);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // Without a valid widget id there is nothing to configure, so the screen closes.
        if(widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
    }

    /**
     * Keeps the layout pending and opens dialog 0 so an action can be picked before the layout is
     * applied.
     */
    public void setLayoutZero(View v) {
    	pendingLayout=R.layout.s_mini;
    	showDialog(0);
    }

    public void setLayoutOne(View v) {
    	pendingLayout=R.layout.s_meters_only;
    	showDialog(0);
    }

    /**
     * These layouts skip the dialog and use whatever pendingAction holds, which is 0 unless it was
     * set earlier.
     */
    public void setLayoutTwo(View v) {
    	applyLayout(R.layout.s_setmode);
    }

    public void setLayoutThree(View v) {
    	applyLayout(R.layout.s_setprofile);
    }

    public void setLayoutFour(View v) {
    	applyLayout(R.layout.s_modeprofile);
    }
    
    /**
     * Saving happens before the widget is updated, so the stored settings already match what is
     * drawn.
     */
    public void applyLayout(int layoutId) {
        saveSettings(this, widgetId, layoutId, pendingAction);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        sWidget.updateWidget(this, appWidgetManager, widgetId, layoutId, pendingAction);
        Intent widgetResult = new Intent();
        widgetResult.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, widgetResult);
        finish();
    }
    
    /**
     * Keys are suffixed with the widget id, so widget 7 uses layout_7 and action_7 and each
     * widget's settings stay separate.
     */
    static void saveSettings(Context context, int widgetId, int layoutId, int actionId) {
        SharedPreferences.Editor e=context.getSharedPreferences("it.braincrash.volumeace.sWidget", 0).edit();
        e.putInt("layout_"+widgetId, layoutId); // store layout
        e.putInt("action_"+widgetId, actionId); // store action
        e.commit();
    }

    static void clearSettings(Context context, int widgetId) {
        SharedPreferences.Editor e=context.getSharedPreferences("it.braincrash.volumeace.sWidget", 0).edit();
        e.remove("layout_"+widgetId); // remove layout
        e.remove("action_"+widgetId); // remove action
        e.commit();
    }
    
    // Load stored value of layout for widget
    static int loadLayout(Context context, int widgetId) {
        SharedPreferences sp = context.getSharedPreferences("it.braincrash.volumeace.sWidget", 0);
        // -1 marks a missing key; for example, a widget that was never configured falls back to
        // the s_setmode layout.
        int layoutid=sp.getInt("layout_"+widgetId, -1);
        if(layoutid==-1) {
        	layoutid=R.layout.s_setmode;
        }
        return layoutid;
    }

    static int loadAction(Context context, int widgetId) {
        SharedPreferences sp = context.getSharedPreferences("it.braincrash.volumeace.sWidget", 0);
        int actionId=sp.getInt("action_"+widgetId, -1);
        // A missing action falls back to 0, the same value pendingAction starts with.
        if(actionId==-1) {
        	actionId=0;
        }
        return actionId;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        AlertDialog.Builder builder;
        switch(id) {
        // Builds the action chooser with option 0 preselected; OK and Cancel go to the
        // small-widget listeners.
        case 0:
            builder = new AlertDialog.Builder(this);
            dialog =
                builder
                    .setTitle(R.string.common_action)
                    .setSingleChoiceItems(
                    R.array.w_vol_only_options,
                    0,
                    new SmallWidgetSelectListener(this)
                    )
                    .setPositiveButton(R.string.common_ok, new SmallWidgetApplyListener(this))
                    .setNegativeButton(R.string.common_cancel, new SmallWidgetCancelListener(this))
                    .create();
            break;
        default:
            // Any other dialog id yields no dialog.
            dialog=null;
        }
        return dialog;
    }
}
