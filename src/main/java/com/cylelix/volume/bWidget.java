/*
 * Draws the home screen widget: a row of six volume bars in a chosen theme, a ringer mode icon and
 * the current profile name, with tap targets for the main activity, a mode action and the profile
 * list. updateWidget builds all of this into RemoteViews for one widget id, and refreshAll repeats
 * it for every placed instance. Bar images come from a two-level resource array: the outer one is
 * indexed by the bars_style preference and the inner one by a level from 0 to 7 computed from each
 * stream's volume.
 */
package com.cylelix.volume;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

public class bWidget extends AppWidgetProvider {
	/**
	 * Redraws every placed instance for any broadcast received, whatever its action.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		refreshAll(context);
	}

	/**
	 * Redraws each widget id in the given list.
	 */
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
						 int[] appWidgetIds) {
		for (int i = 0; i < appWidgetIds.length; i++) {
			updateWidget(context, appWidgetManager, appWidgetIds[i]);
		}
	}

	/**
	 * Marks this provider component enabled in the package manager without killing the app
	 * process; onDisabled marks it disabled the same way.
	 */
	public void onEnabled(Context context) {
		PackageManager pm = context.getPackageManager();
		pm.setComponentEnabledSetting(
				new ComponentName(context, bWidget.class),
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
	}

	public void onDisabled(Context context) {
		PackageManager pm = context.getPackageManager();
		pm.setComponentEnabledSetting(
				new ComponentName(context, bWidget.class),
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
	}

	/**
	 * Drops each deleted widget's stored layout and action keys from the preference file written
	 * by bWidgetConfig.
	 */
	public void onDeleted(Context context, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			bWidgetConfig.removePreference(context, appWidgetId);
		}
		super.onDeleted(context, appWidgetIds);
	}


	public static void refreshAll(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

		ComponentName bigWidget = new ComponentName(context, bWidget.class);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(bigWidget);

		for (int appWidgetId : appWidgetIds) {
			updateWidget(context, appWidgetManager, appWidgetId);
		}
	}

	/**
	 * Reads bg_trans to choose the transparent layout, sets bar images and the ringer icon, labels
	 * the profile, then wires the click intents; the finished view set replaces the widget's
	 * previous one.
	 */
	public static void updateWidget(Context context, AppWidgetManager appWidgetManager,
							 int appWidgetId) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

		int widgetLayoutId = R.layout.b_setmode;
		Boolean widgetTrans = settings.getBoolean("bg_trans", false);
		if (widgetTrans) {
			widgetLayoutId = R.layout.b_setmode_t;
		}

		RemoteViews views = new RemoteViews(context.getPackageName(),
				widgetLayoutId);
		// bars_style is stored as a string and parsed, defaulting to 1; a non-numeric value throws
		// NumberFormatException.
		int barStyle = Integer.parseInt(settings.getString("bars_style", "1"));
		setBarImages(context, views, barStyle);
		setRingerIcon(context, views);

		ProfileStore ps = new ProfileStore(context);
		String curProfile = ps.getCurrent();
		// When isApplied returns false the name gets a leading asterisk; an empty name shows "- -
		// -".
		if (curProfile.length() > 0) {
			if (ps.isApplied(curProfile)) {
				views.setTextViewText(R.id.Profiles, curProfile);
			} else {
				views.setTextViewText(R.id.Profiles, "*" + curProfile);
			}
		} else {
			views.setTextViewText(R.id.Profiles, "- - -");
		}

		Intent main = new Intent(context, VolumeAceFree.class);
		views.setOnClickPendingIntent(R.id.openWidget,
				PendingIntent.getActivity(context, 0, main, 0));

		// With lock_ring on, the mode button opens Preferences and shows a lock icon, replacing
		// the ringer icon set earlier; otherwise it sends the CICLE_MODE broadcast.
		Boolean lockRing = settings.getBoolean("lock_ring", false);
		if (lockRing) {
			Intent lock = new Intent(context, Preferences.class);
			lock.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			views.setOnClickPendingIntent(R.id.b_setMode,
					PendingIntent.getActivity(context, 0, lock, 0));
			views.setImageViewResource(R.id.b_setMode, R.drawable.ico_lock);
		} else {
			Intent rotator = new Intent();
			rotator.setAction("com.cylelix.volume.CICLE_MODE");
			views.setOnClickPendingIntent(R.id.b_setMode,
					PendingIntent.getBroadcast(context, 0, rotator, 0));
		}

		Intent profiles = new Intent(context, ProfileActivity.class);
		profiles.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		views.setOnClickPendingIntent(R.id.Profiles,
				PendingIntent.getActivity(context, 0, profiles, 0));
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

	private static void setRingerIcon(Context context, RemoteViews views) {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		switch (audioManager.getRingerMode()) {
			case AudioManager.RINGER_MODE_SILENT:
				views.setImageViewResource(R.id.b_setMode, R.drawable.silent);
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				views.setImageViewResource(R.id.b_setMode, R.drawable.vibration);
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				views.setImageViewResource(R.id.b_setMode, R.drawable.normal);
				break;
			// Unknown ringer modes fall back to the normal icon.
			default:
				views.setImageViewResource(R.id.b_setMode, R.drawable.normal);
		}
	}

	/**
	 * theme must be a valid index into arrVThemes, and each inner array needs at least eight
	 * entries for levels 0 to 7; both arrays are recycled once the images are set.
	 */
	private static void setBarImages(Context context, RemoteViews views,
									 int theme) {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		TypedArray themes = context.getResources().obtainTypedArray(
				R.array.arrVThemes);
		TypedArray tArray = context.getResources().obtainTypedArray(
				themes.getResourceId(theme, 0));

		// Bar positions map to AudioManager stream types 2, 5, 3, 4, 0, 1 in order, that is ring,
		// notification, music, alarm, voice call and system.
		views.setImageViewResource(R.id.bar00,
				tArray.getResourceId(computeBarLevel(audioManager, 2), 0));
		views.setImageViewResource(R.id.bar01,
				tArray.getResourceId(computeBarLevel(audioManager, 5), 0));
		views.setImageViewResource(R.id.bar02,
				tArray.getResourceId(computeBarLevel(audioManager, 3), 0));
		views.setImageViewResource(R.id.bar03,
				tArray.getResourceId(computeBarLevel(audioManager, 4), 0));
		views.setImageViewResource(R.id.bar04,
				tArray.getResourceId(computeBarLevel(audioManager, 0), 0));
		views.setImageViewResource(R.id.bar05,
				tArray.getResourceId(computeBarLevel(audioManager, 1), 0));
		themes.recycle();
		tArray.recycle();
	}

	/**
	 * Scales a stream's volume to 0..7. Streams with more than 7 steps add 0.6 before truncating:
	 * max 15, volume 8 gives 7/15*8 = 3.73, plus 0.6 is 4.33, so level 4. Streams with 7 or fewer
	 * steps just truncate: max 5, volume 3 gives 4.2, so level 4.
	 */
	private static int computeBarLevel(AudioManager am, int streamType) {
		int vol;

		if (am.getStreamMaxVolume(streamType) > 7) {
			vol = (int) (((7.0f / am.getStreamMaxVolume(streamType)) * am
					.getStreamVolume(streamType)) + 0.6f);
		} else {
			vol = (int) ((7.0f / am.getStreamMaxVolume(streamType)) * am
					.getStreamVolume(streamType));
		}
		// Keeps the index within the eight bar images of the inner theme array.
		if (vol < 0) {
			vol = 0;
		} else if (vol > 7) {
			vol = 7;
		}

		return vol;
	}
}
