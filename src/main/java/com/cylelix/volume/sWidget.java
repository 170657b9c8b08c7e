/*
 * Home-screen widget provider for the small widget, which offers five layouts: meters only, mini,
 * mode button, profile label, and mode plus profile, each with a transparent twin. All refresh
 * paths end in updateWidget, which reads the layout and action that sWidgetConfig returns for each
 * id and swaps in the transparent twin when bg_trans is set. It then attaches only the parts that
 * the chosen layout contains. Meter bars use the horizontal theme arrays, indexed by a 0 to 7
 * level from getVolumeLevel.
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

public class sWidget extends AppWidgetProvider {

	/**
	 * Any broadcast delivered here redraws every placed instance, without passing the intent to
	 * the base class dispatch.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		updateAllWidgets(context);
	}
	
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id is drawn using the layout and action that sWidgetConfig returns for it.
        for (int id : appWidgetIds) {
        	int l = sWidgetConfig.loadLayout(context, id);
        	int a = sWidgetConfig.loadAction(context, id);
        	updateWidget(context, appWidgetManager, id, l, a);
        }
    }

    /**
     * Turns this provider component on without stopping the app's running process.
     */
    @Override
    public void onEnabled(Context context) {
    	PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(
                new ComponentName(context, sWidget.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }
	
    /**
     * Turns this provider component off without stopping the app's running process.
     */
    @Override
    public void onDisabled(Context context) {
    	PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(
                new ComponentName(context, sWidget.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
    
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    	// Passes each removed id to sWidgetConfig.clearSettings so that its stored settings go
    	// with it.
    	for (int id : appWidgetIds) {
    		sWidgetConfig.clearSettings(context, id);
    	}
    	super.onDeleted(context, appWidgetIds);
    }

	/**
	 * Static refresh that redraws every id bound to this provider, for use from outside the
	 * broadcast path.
	 */
	static void updateAllWidgets(Context context) {
		AppWidgetManager mgr = AppWidgetManager.getInstance(context);
		ComponentName cn = new ComponentName(context, sWidget.class);
		int[] ids = mgr.getAppWidgetIds(cn);
		for (int id: ids) {
			int l = sWidgetConfig.loadLayout(context, id);
        	int a = sWidgetConfig.loadAction(context, id);
        	updateWidget(context, mgr, id, l, a);
        }
	}
    
	/**
	 * Builds one widget's views: a is 1 to open the profile screen, 2 to send the next-profile
	 * broadcast, and anything else to open the main screen.
	 */
	static void updateWidget(Context context, AppWidgetManager appWidgetManager, int id, int l, int a) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		boolean bg_transparent = sp.getBoolean("bg_trans", false);
		
		// Each of the five layouts has a separate transparent resource; unknown layout ids pass
		// through unchanged.
		if (bg_transparent) {
			switch (l) {
				case R.layout.s_meters_only:
					l = R.layout.s_t_meters_only; break;
				case R.layout.s_mini:
					l = R.layout.s_t_mini; break;
				case R.layout.s_modeprofile:
					l = R.layout.s_t_modeprofile; break;
				case R.layout.s_setmode:
					l = R.layout.s_t_setmode; break;
				case R.layout.s_setprofile:
					l = R.layout.s_t_setprofile; break;
			}
		}
		
		RemoteViews views = new RemoteViews(context.getPackageName(), l);
		
		// The mini layout's caption is the current profile name, or "Volumes" when no profile is
		// current.
		if (l == R.layout.s_mini || l == R.layout.s_t_mini) {
			ProfileStore dms = new ProfileStore(context);
			String dprof = dms.getCurrent();
			views.setTextViewText(R.id.miniWText, (dprof.equals(""))?"Volumes":dprof);
		}
		
		// Only the meters-only and mini layouts use the chosen action; every other layout opens
		// the main screen.
		if (l == R.layout.s_meters_only || l == R.layout.s_mini || l == R.layout.s_t_meters_only || l == R.layout.s_t_mini) {
			switch(a) {
				case 1:
					Intent configIntent = new Intent(context, ProfileActivity.class);
					configIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
					PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0, configIntent, 0);
					views.setOnClickPendingIntent(R.id.s_openWidget, configPendingIntent); break;
				case 2:
					Intent intent2 = new Intent();
					intent2.setAction("com.sampleapps.volume.NEXT_PROFILE");
					PendingIntent pi2 = PendingIntent.getBroadcast(context, 0, intent2, 0);
					views.setOnClickPendingIntent(R.id.s_openWidget, pi2); break;
				default:
					Intent intent = new Intent(context, VolumeAceFree.class);
					PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
					views.setOnClickPendingIntent(R.id.s_openWidget, pendingIntent); break;
			}
			
		} else {
        	Intent intent = new Intent(context, VolumeAceFree.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            views.setOnClickPendingIntent(R.id.s_openWidget, pendingIntent);
		}
		
		// Parsed from a string preference; it must be numeric, because it indexes arrOThemes.
		int barStyle = Integer.parseInt(sp.getString("bars_style", "1"));
		
		// Only layouts that contain bars get them, and all of them use the horizontal theme.
		if (l == R.layout.s_meters_only || l == R.layout.s_mini || l == R.layout.s_t_meters_only || l == R.layout.s_t_mini) {
			applyHorizontalBars(context, views, barStyle);
		}
		
		if (l == R.layout.s_setprofile || l == R.layout.s_modeprofile || l == R.layout.s_t_setprofile || l == R.layout.s_t_modeprofile) {
			ProfileStore dms = new ProfileStore(context);
        	String dprof = dms.getCurrent();
    		
			// Shows "- - -" for no profile, and puts "*" before a profile whose settings are not
			// currently applied.
			if (dprof.length() > 0) {
				if (dms.isApplied(dprof)) views.setTextViewText(R.id.Profiles, dprof);
				else views.setTextViewText(R.id.Profiles, "*" + dprof);
			} else views.setTextViewText(R.id.Profiles, "- - -");
			
			Intent intent = new Intent(context, ProfileActivity.class);
	    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
	    	PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
	    	views.setOnClickPendingIntent(R.id.Profiles, pi);
		}
		
		// With lock_ring on, the mode button shows a lock and opens the preferences, and the
		// ringer icon is not drawn; otherwise it shows the ringer mode and sends the cycle-mode
		// broadcast.
		if (l == R.layout.s_setmode || l == R.layout.s_modeprofile || l == R.layout.s_t_setmode || l == R.layout.s_t_modeprofile) {
			boolean stock_ring = sp.getBoolean("lock_ring", false);
			
			if (stock_ring) {
				Intent intent = new Intent(context, Preferences.class);
    			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
    			PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
    			views.setOnClickPendingIntent(R.id.s_setMode, pi);
    			
    			views.setImageViewResource(R.id.s_setMode, R.drawable.ico_lock);
				
			} else {
				setRingerIcon(context, views);
    			
    			Intent intent = new Intent();
    			intent.setAction("com.sampleapps.volume.CICLE_MODE");
    			PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
    			views.setOnClickPendingIntent(R.id.s_setMode, pi);
			}
		}

		// Sends the finished views to the manager; until this call the home screen keeps the
		// previous views.
		appWidgetManager.updateAppWidget(id, views);
	}
	
	/**
	 * Sets the s_setMode image from the ringer mode, with the normal icon for any other value.
	 */
	static void setRingerIcon(Context context, RemoteViews views) {
    	AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		int ringerMode = am.getRingerMode();
		
		switch(ringerMode) {
			case AudioManager.RINGER_MODE_SILENT: 
				views.setImageViewResource(R.id.s_setMode, R.drawable.silent);
				break;
			case AudioManager.RINGER_MODE_VIBRATE: 
				views.setImageViewResource(R.id.s_setMode, R.drawable.vibration);
				break;
			case AudioManager.RINGER_MODE_NORMAL: 
				views.setImageViewResource(R.id.s_setMode, R.drawable.normal);
				break;
			default: 
				views.setImageViewResource(R.id.s_setMode, R.drawable.normal);
				break;
		}
    }

	/**
	 * Looks up the image list for barStyle in arrOThemes, then sets bars 00 to 05 for ring,
	 * notification, music, alarm, voice call and system, each from its 0 to 7 level, and finally
	 * recycles both typed arrays.
	 */
	static void applyHorizontalBars(Context context, RemoteViews views, int barStyle) {
		AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		
		TypedArray styles = context.getResources().obtainTypedArray(R.array.arrOThemes);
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
	 * Maps a volume onto 7 steps. Above a maximum of 7, adding 0.6 rounds so that low volumes stay
	 * visible: volume 1 of 15 gives 0.47 + 0.6, so level 1. Otherwise the value is truncated:
	 * volume 7 of 7 gives level 7.
	 */
	static int getVolumeLevel(AudioManager am, int stream) {
		int maxBalls = 7;
    	int rightLevel = 0;
    	
    	if (am.getStreamMaxVolume(stream) > maxBalls) 
    		rightLevel = (int) (((float)maxBalls / (float)am.getStreamMaxVolume(stream)) * (float)am.getStreamVolume(stream) + 0.6f);
    	else rightLevel = (int) (((float)maxBalls / (float)am.getStreamMaxVolume(stream)) * (float)am.getStreamVolume(stream));
    	
    	// Clamping to 0 to 7 keeps the result a valid image index even when the float math leaves
    	// that range.
    	if (rightLevel < 0) rightLevel = 0;
    	if (rightLevel > maxBalls) rightLevel = maxBalls;
    	
    	return rightLevel;
	}
}
