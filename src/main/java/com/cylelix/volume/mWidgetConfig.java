/*
 * Configuration screen shown when a medium widget is placed; it records the chosen layout and
 * click action for that widget id and owns the shared-preference keys where they are kept. Picking
 * the second layout applies it at once, while picking the first opens an action-choice dialog
 * before anything is saved. Applying saves the settings, draws the widget through
 * mWidget.updateWidget and returns the id with an OK result. mWidget reads the same keys back
 * through loadLayout and loadAction on every later refresh and removes them when a widget is
 * deleted.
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

public class mWidgetConfig extends Activity {

    /**
     * Remains invalid until the launching intent supplies an id; an invalid id ends the screen in
     * onCreate.
     */
    int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	/**
	 * Chosen layout and click action; both fields are package-visible, and the dialog listeners
	 * are each given this activity. action stays 0 unless it is set.
	 */
	int layout;
	int action;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setting a cancelled result first means that leaving the screen by any path other than
        // applyLayout tells the host to drop the new widget.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.m_widget_config);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            widgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, 
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // Without a valid id there is nothing to configure, so the screen closes with the
        // cancelled result.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
    }

    /**
     * Only records the layout here; saving waits until the action dialog is confirmed.
     */
    public void setLayoutOne(View v) {
    	layout = R.layout.m_meters_only;
    	showDialog(0);
    }
    
    /**
     * The second layout takes no action choice, so it is applied immediately with the current
     * action value.
     */
    public void setLayoutTwo(View v) {
    	applyLayout(R.layout.m_setmode);
    }
    
    /**
     * Saves before drawing so that any later refresh reads the same layout and action. It draws
     * the widget now instead of waiting for an update broadcast, then returns the id with
     * RESULT_OK so the host keeps the widget.
     */
    public void applyLayout(int iLayout) {
    	saveWidgetSettings(mWidgetConfig.this, widgetId, iLayout, action);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mWidgetConfig.this);

        mWidget.updateWidget(mWidgetConfig.this, appWidgetManager, widgetId, iLayout, action);

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, resultValue);

        finish();
    }
    
    /**
     * Keys are a prefix plus the widget id, for example "layout_42" and "action_42", all in one
     * private preferences file.
     */
    private static final String PREFS_NAME = "com.sampleapps.volume.mWidget";
    private static final String PREF_LAYOUT_PREFIX_KEY = "layout_";
    private static final String PREF_ACTION_PREFIX_KEY = "action_";
    
    static void saveWidgetSettings(Context context, int id, int layout, int action) {
        // commit writes synchronously, so the values are on disk before the widget is drawn from
        // them.
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, 0).edit();
        prefs.putInt(PREF_LAYOUT_PREFIX_KEY + id, layout);
        prefs.putInt(PREF_ACTION_PREFIX_KEY + id, action);
        prefs.commit();
    }
	
	static void removeWidgetSettings(Context context, int id) {
		SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, 0).edit();
        prefs.remove(PREF_LAYOUT_PREFIX_KEY + id);
        prefs.remove(PREF_ACTION_PREFIX_KEY + id);
        prefs.commit();
	}
	
	// Reads the saved layout for this widget.
    // If none is saved, falls back to the m_setmode layout.
    static int loadLayout(Context context, int id) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        int layout = prefs.getInt(PREF_LAYOUT_PREFIX_KEY + id, -1);
        
        if (layout == -1) {
            layout = R.layout.m_setmode;
        }
        
        return layout;
    }
    
    /**
     * A missing key gives action 0, which updateWidget treats as opening the main screen.
     */
    static int loadAction(Context context, int id) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        int action = prefs.getInt(PREF_ACTION_PREFIX_KEY + id, -1);
        
        if (action == -1) {
            action = 0;
        }
        
        return action;
    }
    
    /**
     * Dialog 0 is the action chooser, with its first entry preselected; any other id gets no
     * dialog.
     */
    @Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case 0:
				Dialog conf = new AlertDialog.Builder(this)
				.setTitle(R.string.common_action)
				.setSingleChoiceItems(R.array.w_vol_only_options, 0, new ChoiceClickListener(mWidgetConfig.this))
				.setPositiveButton(R.string.common_ok, new ConfirmClickListener(mWidgetConfig.this))
				.setNegativeButton(R.string.common_cancel, new MediumWidgetCancelListener(mWidgetConfig.this))
				.create();
				return conf;
		}
		
		return null;
	}
}
