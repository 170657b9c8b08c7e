/*
 * Runs as the widget's configuration activity: it reads the widget id from the launch extras,
 * draws the widget at once, returns RESULT_OK with that id and closes. Per-widget layout and
 * action choices live in a private preference file under keys suffixed with the widget id;
 * savePreference writes them and removePreference clears them. onCreateDialog builds a choice
 * dialog with choice, OK and cancel listeners bound to this activity.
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
import android.widget.RemoteViews;

public class bWidgetConfig extends Activity {
	int pendingLayout;
	int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	int action;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// default result (unless overriden):
		setResult(RESULT_CANCELED);

		// grab instance extras
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		// Without a valid id it finishes with the default cancelled result, which tells the host
		// the widget was not configured.
		if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
			return;
		}

		AppWidgetManager mgr = AppWidgetManager.getInstance(this);
		// Pushes the base layout first; updateWidget below then replaces it with the fully
		// populated view.
		RemoteViews views = new RemoteViews(getPackageName(),
				R.layout.b_setmode);
		mgr.updateAppWidget(widgetId, views);

		// return intent
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		setResult(RESULT_OK, resultValue);
		bWidget.updateWidget(this, mgr, widgetId);
		finish();
	}

	/**
	 * Records the given layout with the action field's current value for this widget, then returns
	 * RESULT_OK and closes.
	 */
	public void saveChoice(int layout) {
		// write data to preferences
		savePreference(this, widgetId, layout, action);

		// return intent
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		setResult(RESULT_OK, resultValue);
		finish();
	}

	/**
	 * Keys are "layout_" or "action_" plus the widget id, e.g. layout_42; commit writes them
	 * synchronously.
	 */
	static void savePreference(Context context, int widgetId, int layout,
							   int action) {
		SharedPreferences.Editor editor = context.getSharedPreferences("com.cylelix.volume.bWidget",
				Context.MODE_PRIVATE).edit();
		editor.putInt("layout_" + widgetId, layout);
		editor.putInt("action_" + widgetId, action);
		editor.commit();
	}

	static void removePreference(Context context, int widgetId) {
		SharedPreferences.Editor editor = context.getSharedPreferences("com.cylelix.volume.bWidget",
				Context.MODE_PRIVATE).edit();
		editor.remove("layout_" + widgetId);
		editor.remove("action_" + widgetId);
		editor.commit();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog alert = null;
		switch (id) {
			case 0:
				alert = new AlertDialog.Builder(this)
						.setTitle(R.string.common_action)
						.setSingleChoiceItems(
								R.array.w_vol_only_options,
								0,
								new WidgetChoiceClickListener(this))
						.setPositiveButton(R.string.common_ok,
								new WidgetOkClickListener(this))
						.setNegativeButton(R.string.common_cancel,
								new WidgetCancelClickListener(this)).create();
				break;
		}
		return alert;
	}
}
