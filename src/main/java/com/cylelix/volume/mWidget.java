/*
 * Home-screen widget provider that draws volume meters for six audio streams and, in one layout, a
 * ringer-mode button and a current-profile label. Every refresh path ends in updateWidget, which
 * reads the layout and click action stored per widget id by mWidgetConfig. It swaps in a
 * transparent variant when the shared bg_trans preference is on, then builds RemoteViews with
 * click intents and bar images. Bar images come from themed resource arrays, chosen by scaling
 * each stream's volume to a level from 0 to 7 in getVolumeLevel.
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

public class mWidget extends AppWidgetProvider {

	/**
	 * Handles every delivered broadcast the same way, by redrawing all placed instances from their
	 * stored settings, without passing the intent to the base class dispatch.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		updateAllWidgets(context);
	}
	
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id is drawn with its own stored layout and action, so instances of this provider
        // can look and behave differently.
        for (int id : appWidgetIds) {
        	int l = mWidgetConfig.loadLayout(context, id);
        	int a = mWidgetConfig.loadAction(context, id);
        	updateWidget(context, appWidgetManager, id, l, a);
        }
    }

    /**
     * Turns this provider component on; DONT_KILL_APP keeps the app's running process alive during
     * the change.
     */
    @Override
    public void onEnabled(Context context) {
    	PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(
                new ComponentName(context, mWidget.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }
	
    /**
     * Turns this provider component off, again without stopping the running process.
     */
    @Override
    public void onDisabled(Context context) {
    	PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(
                new ComponentName(context, mWidget.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
    
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    	// Drops the stored layout and action keys of each removed id so they do not pile up in the
    	// preferences file.
    	for (int id : appWidgetIds) {
    		mWidgetConfig.removeWidgetSettings(context, id);
    	}
    	super.onDeleted(context, appWidgetIds);
    }

	/**
	 * Static entry point for refreshing from anywhere; it asks the manager for every id bound to
	 * this provider and redraws each one.
	 */
	static void updateAllWidgets(Context context) {
		AppWidgetManager mgr = AppWidgetManager.getInstance(context);
		ComponentName cn = new ComponentName(context, mWidget.class);
		int[] ids = mgr.getAppWidgetIds(cn);
		for (int id: ids) {
			int l = mWidgetConfig.loadLayout(context, id);
        	int a = mWidgetConfig.loadAction(context, id);
        	updateWidget(context, mgr, id, l, a);
        }
	}
	
	/**
	 * Builds the complete view for one widget: l is a layout resource id and a is the click action
	 * code, where 1 opens the profile screen, 2 sends the next-profile broadcast and any other
	 * value opens the main screen.
	 */
	static void updateWidget(Context context, AppWidgetManager appWidgetManager, int id, int l, int a) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		boolean bg_transparent = sp.getBoolean("bg_trans", false);
		
		// Transparent layouts are separate resources, so the requested layout is swapped for its
		// twin; later checks therefore test both forms of each layout.
		if (bg_transparent) {
			switch (l) {
				case R.layout.m_meters_only:
					l = R.layout.m_t_meters_only; break;
				case R.layout.m_setmode:
					l = R.layout.m_t_setmode; break;
			}
		}
		
		RemoteViews views = new RemoteViews(context.getPackageName(), l);
		
		// Only the meters-only layout honours the chosen action; the other layout always opens the
		// main screen when tapped.
		if (l == R.layout.m_meters_only || l == R.layout.m_t_meters_only) {
			switch(a) {
				case 1:
					Intent configIntent = new Intent(context, ProfileActivity.class);
					configIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
					PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0, configIntent, 0);
					views.setOnClickPendingIntent(R.id.m_openWidget, configPendingIntent); break;
				case 2:
					Intent intent2 = new Intent();
					intent2.setAction("com.sampleapps.volume.NEXT_PROFILE");
					PendingIntent pi2 = PendingIntent.getBroadcast(context, 0, intent2, 0);
					views.setOnClickPendingIntent(R.id.m_openWidget, pi2); break;
				default:
					Intent intent = new Intent(context, VolumeAceFree.class);
					PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
					views.setOnClickPendingIntent(R.id.m_openWidget, pendingIntent); break;
			}
			
		} else {
        	Intent intent = new Intent(context, VolumeAceFree.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            views.setOnClickPendingIntent(R.id.m_openWidget, pendingIntent);	
		}
		
		// The preference is kept as a string and must parse as an integer, because it is used
		// directly as an index into the theme arrays.
		int barStyle = Integer.parseInt(sp.getString("bars_style", "1"));
		
		// Fills in layout-specific content: vertical bars for meters-only, and horizontal bars
		// plus ringer button and profile label for the mode layout.
		switch(l) {
    	case R.layout.m_meters_only: case R.layout.m_t_meters_only:
    		applyVerticalBars(context, views, barStyle);
    		break;
    	case R.layout.m_setmode: case R.layout.m_t_setmode:
    		applyHorizontalBars(context, views, barStyle);
    		
	    	// Draws the current ringer icon first; the lock branch below may then replace it.
	    	setRingerIcon(context, views);
				
			ProfileStore dms = new ProfileStore(context);
			String dprof = dms.getCurrent();
			
			// An empty current profile shows "- - -"; a profile whose settings are not applied is
			// shown with a leading "*", so "Home" would appear as "*Home".
			if (dprof.length() > 0) {
				if (dms.isApplied(dprof)) views.setTextViewText(R.id.Profiles, dprof);
				else views.setTextViewText(R.id.Profiles, "*" + dprof);
			} else views.setTextViewText(R.id.Profiles, "- - -");
			
			boolean stock_ring = sp.getBoolean("lock_ring", false);
			
			// With lock_ring on, tapping the mode button opens the preferences and shows a lock
			// icon; otherwise it sends the cycle-mode broadcast.
			if (stock_ring) {
				Intent intent = new Intent(context, Preferences.class);
    			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
    			PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
    			views.setOnClickPendingIntent(R.id.m_setMode, pi);
    			views.setImageViewResource(R.id.m_setMode, R.drawable.ico_lock);
			} else {
    			Intent intent = new Intent();
    			intent.setAction("com.sampleapps.volume.CICLE_MODE");
    			PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
    			views.setOnClickPendingIntent(R.id.m_setMode, pi);	
			}
    		
    		// Tapping the profile label always opens the profile screen, whatever the lock
    		// setting.
    		Intent intent = new Intent(context, ProfileActivity.class);
    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
    		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
    		views.setOnClickPendingIntent(R.id.Profiles, pi);
    		
    		break;
		}
		
		// Nothing reaches the home screen until this call hands the finished views to the manager.
		appWidgetManager.updateAppWidget(id, views);
    }
	
	/**
	 * Maps the ringer mode to a drawable on the mode button; any unrecognised mode falls back to
	 * the normal icon.
	 */
	static void setRingerIcon(Context context, RemoteViews views) {
    	AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		int ringerMode = am.getRingerMode();
		
		switch(ringerMode) {
			case AudioManager.RINGER_MODE_SILENT: 
				views.setImageViewResource(R.id.m_setMode, R.drawable.silent);
				break;
			case AudioManager.RINGER_MODE_VIBRATE: 
				views.setImageViewResource(R.id.m_setMode, R.drawable.vibration);
				break;
			case AudioManager.RINGER_MODE_NORMAL: 
				views.setImageViewResource(R.id.m_setMode, R.drawable.normal);
				break;
			default: 
				views.setImageViewResource(R.id.m_setMode, R.drawable.normal);
				break;
		}
    }
	
	/**
	 * arrOThemes holds one typed-array resource per bar style, and each of those holds the images
	 * for levels 0 to 7, so both arrays are indexed, barStyle first and then the level.
	 */
	static void applyHorizontalBars(Context context, RemoteViews views, int barStyle) {
		AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		
    	TypedArray styles = context.getResources().obtainTypedArray(R.array.arrOThemes);
    	TypedArray icons = context.getResources().obtainTypedArray(styles.getResourceId(barStyle, 0));
    	
    	// Bars 00 to 05 are ring, notification, music, alarm, voice call and system, in that fixed
    	// order, which has to match the bar ids in the layouts.
    	views.setImageViewResource(R.id.bar00, icons.getResourceId(getVolumeLevel(am, AudioManager.STREAM_RING), 0));
		views.setImageViewResource(R.id.bar01, icons.getResourceId(getVolumeLevel(am, AudioManager.STREAM_NOTIFICATION), 0));
		views.setImageViewResource(R.id.bar02, icons.getResourceId(getVolumeLevel(am, AudioManager.STREAM_MUSIC), 0));
		views.setImageViewResource(R.id.bar03, icons.getResourceId(getVolumeLevel(am, AudioManager.STREAM_ALARM), 0));
		views.setImageViewResource(R.id.bar04, icons.getResourceId(getVolumeLevel(am, AudioManager.STREAM_VOICE_CALL), 0));
		views.setImageViewResource(R.id.bar05, icons.getResourceId(getVolumeLevel(am, AudioManager.STREAM_SYSTEM), 0));
		// Both typed arrays are returned to the resource pool once all six images are set.
		styles.recycle();
		icons.recycle();
	}

	/**
	 * Same as the horizontal version but reads its styles from arrVThemes, which the vertical
	 * meters-only layouts use.
	 */
	static void applyVerticalBars(Context context, RemoteViews views, int barStyle) {
		AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		
    	TypedArray styles = context.getResources().obtainTypedArray(R.array.arrVThemes);
    	TypedArray icons = context.getResources().obtainTypedArray(styles.getResourceId(barStyle, 0));
    	
    	views.setImageViewResource(R.id.bar00, icons.getResourceId(getVolumeLevel(am, AudioManager.STREAM_RING), 0));
		views.setImageViewResource(R.id.bar01, icons.getResourceId(getVolumeLevel(am, AudioManager.STREAM_NOTIFICATION), 0));
		views.setImageViewResource(R.id.bar02, icons.getResourceId(getVolumeLevel(am, AudioManager.STREAM_MUSIC), 0));
		views.setImageViewResource(R.id.bar03, icons.getResourceId(getVolumeLevel(am, AudioManager.STREAM_ALARM), 0));
		views.setImageViewResource(R.id.bar04, icons.getResourceId(getVolumeLevel(am, AudioManager.STREAM_VOICE_CALL), 0));
		views.setImageViewResource(R.id.bar05, icons.getResourceId(getVolumeLevel(am, AudioManager.STREAM_SYSTEM), 0));
		styles.recycle();
		icons.recycle();
	}
    
	/**
	 * Scales a stream's volume to a level from 0 to 7. When the maximum is above 7, adding 0.6
	 * rounds up fractions of 0.4 or more: volume 10 of 15 gives 4.67 + 0.6 = 5.27, so level 5.
	 * Smaller maximums are only truncated: volume 3 of 5 gives 4.2, so level 4.
	 */
	static int getVolumeLevel(AudioManager am, int stream) {
		int maxBalls = 7;
    	int rightLevel = 0;
    	
    	if (am.getStreamMaxVolume(stream) > maxBalls) 
    		rightLevel = (int) (((float)maxBalls / (float)am.getStreamMaxVolume(stream)) * (float)am.getStreamVolume(stream) + 0.6f);
    	else rightLevel = (int) (((float)maxBalls / (float)am.getStreamMaxVolume(stream)) * (float)am.getStreamVolume(stream));
    	
    	// The clamps keep the result usable as an index even when the float math goes out of
    	// range; with a maximum of 0 and a non-zero volume the division gives infinity, which is
    	// cast and then cut to 7.
    	if (rightLevel < 0) rightLevel = 0;
    	if (rightLevel > maxBalls) rightLevel = maxBalls;
    	
    	return rightLevel;
	}
}
