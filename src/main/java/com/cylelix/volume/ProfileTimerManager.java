/*
 * Runs a timed profile: scheduleRestore sets a wake-up alarm that broadcasts a restore-profile
 * action at a wall-clock time, showTimerNotification posts an ongoing notification naming the
 * active profile and its end time, and cancelTimer undoes both early. cancelTimer rebuilds the
 * same broadcast intent with the same request code so the alarm manager matches and cancels the
 * pending intent made by scheduleRestore. Timer state lives in default shared preferences under
 * timedProfileEnd, timerProfile and timerPtoRestore; cancelTimer reads timerPtoRestore and then
 * resets all three.
 */
package com.cylelix.volume;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ProfileTimerManager {
	/**
	 * One id for posting and cancelling, so a new timer notification replaces the old one and
	 * cancelTimer removes it.
	 */
	private int notificationId = 12;

	public void scheduleRestore(Context context, long time) {
		AlarmManager alarmMgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent("it.braincrash.volumeace.RESTORE_PROFILE");
		PendingIntent pendingIntent = PendingIntent
				.getBroadcast(context, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC_WAKEUP takes the time as wall-clock milliseconds and wakes the device; because the
		// pending intent matches earlier ones, a later call replaces the previous alarm instead of
		// adding a second.
		alarmMgr.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
	}

	public void cancelTimer(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		AlarmManager alarmMgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent scheduledIntent = new Intent("it.braincrash.volumeace.RESTORE_PROFILE");
		PendingIntent piScheduled = PendingIntent.getBroadcast(context, 0,
				scheduledIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmMgr.cancel(piScheduled);

		ProfileStore ps = new ProfileStore(context);
		// Only a missing key (null) selects applyTempProfile; the empty string written below still
		// goes to applyProfile.
		String toRestore = prefs.getString("timerPtoRestore", null);
		if (toRestore != null) {
			ps.applyProfile(toRestore);
		} else {
			ps.applyTempProfile();
		}

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(notificationId);

		// Resets the timer keys to zero and empty strings; commit writes them synchronously before
		// returning.
		editor.putLong("timedProfileEnd", 0);
		editor.putString("timerProfile", "");
		editor.putString("timerPtoRestore", "");
		editor.commit();
	}

	/**
	 * Builds the text as the restore message, then the end time in 12- or 24-hour form per the
	 * device setting, then the date only when timeUntil is not today; e.g. 18:30 today shows just
	 * 18:30 on a 24-hour device, or 06:30 PM otherwise.
	 */
	public void showTimerNotification(Context context, long timeUntil,
			String profile, String ptoRestore) {
		SimpleDateFormat sdf;

		if (!DateFormat.is24HourFormat(context)) {
			sdf = new SimpleDateFormat("hh:mm a", Locale.getDefault());
		} else {
			sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
		}
		SimpleDateFormat sdfd = new SimpleDateFormat("(dd MMM yyyy)",
				Locale.getDefault());

		StringBuilder notificationText = new StringBuilder();
		String tickerText = context.getString(R.string.timed_title);
		long when = System.currentTimeMillis();
		String contentTitle = context.getString(R.string.profiles) + " : "
				+ profile;

		notificationText.append(
				context.getString(R.string.timed_lastuntil, ptoRestore))
				.append(" ");
		notificationText.append(sdf.format(timeUntil));
		if (!DateUtils.isToday(timeUntil)) {
			notificationText.append(" ").append(sdfd.format(timeUntil));
		}

		// Tapping the notification opens TimedActivity with the end time, both profile names and
		// the ongoing flag as extras.
		Intent notificationIntent = new Intent(context, TimedActivity.class);
		Bundle extras = new Bundle();
		extras.putLong("profileEnd", timeUntil);
		extras.putBoolean("onGoing", true);
		extras.putString("ntProfile", profile);
		extras.putString("toRestore", ptoRestore);
		notificationIntent.putExtras(extras);
		notificationIntent.setAction("Timer");

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification(R.drawable.ico_w_timed,
				tickerText, when);
		notification.setLatestEventInfo(context, contentTitle,
				notificationText.toString(), contentIntent);
		// Replaces all flags with the ongoing flag, so the notification cannot be swiped away and
		// is removed through nm.cancel with notificationId.
		notification.flags = Notification.FLAG_ONGOING_EVENT;

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(notificationId, notification);
	}
}
