package com.cylelix.volume;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Keeps the weekly schedules in the "Scheduler" preferences: "list" holds the entries each
 * followed by ";", an entry holding on/off, use-end (0: the schedule has an end), start hour and
 * minute, end hour and minute, days (WeekdayRepeat bits) and profile name, split by ",". The
 * arrays give those fields by position. It also sets the alarms that SchedulerReceiver answers.
 */
public class SchedulerStore {
	private final String prefsName = "Scheduler";
	private final String listKey = "list";
	private final String nextKey = "next";
	private final String activeEndKey = "activeEnd";
	private final String startAction = "com.cylelix.volume.SCHEDULER_START";
	private final String endAction = "com.cylelix.volume.SCHEDULER_END";

	/**
	 * Raw entry strings; the arrays match them by index only after parseEntries, which storeChange
	 * runs after every change.
	 */
	public ArrayList schedules = new ArrayList();
	public int[] enabled, mode, startHour, startMinute, endHour, endMinute, days;
	public String[] profiles;

	private Context context;
	private SharedPreferences prefs;
	private VolumeChangeListener listener;

	public SchedulerStore(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(prefsName, 0);
		load();
	}

	public void load() {
		schedules.clear();
		// Empty pieces are skipped: "" gives no entries and "a;;b;" gives two.
		for (String entry : prefs.getString(listKey, "").split(";")) {
			if (entry.length() > 0) schedules.add(entry);
		}
		parseEntries();
	}

	public int count() {
		return schedules.size();
	}

	public void setListener(VolumeChangeListener listener) {
		this.listener = listener;
	}

	public void addSchedule(int active, int useEnd, int hour, int minute, int endH, int endM,
			int repeat, String profile) {
		schedules.add(buildEntry(active, useEnd, hour, minute, endH, endM, repeat, profile));
		storeChange();
	}

	public void update(int position, int active, int useEnd, int hour, int minute, int endH,
			int endM, int repeat, String profile) {
		schedules.set(position, buildEntry(active, useEnd, hour, minute, endH, endM, repeat, profile));
		storeChange();
	}

	public void remove(int position) {
		schedules.remove(position);
		storeChange();
	}

	/**
	 * Orders the entries by start time; entries starting at the same minute keep their order.
	 */
	public void sortList() {
		ArrayList sorted = new ArrayList();
		ArrayList starts = new ArrayList();
		for (int i = 0; i < count(); i++) {
			int start = startHour[i] * 60 + startMinute[i];
			int at = 0;
			while (at < starts.size() && (Integer) starts.get(at) <= start) at++;
			starts.add(at, start);
			sorted.add(at, schedules.get(i));
		}
		schedules = sorted;
		storeChange();
	}

	public void deleteByProfile(String name) {
		// Backwards, so a removal shifts only entries already visited and the arrays, parsed
		// before, still line up with the rest.
		for (int i = count() - 1; i >= 0; i--) {
			if (profiles[i].equals(name)) schedules.remove(i);
		}
		storeChange();
	}

	public void renameProfile(String oldName, String newName) {
		for (int i = 0; i < count(); i++) {
			if (profiles[i].equals(oldName)) schedules.set(i, buildEntry(enabled[i], mode[i],
					startHour[i], startMinute[i], endHour[i], endMinute[i], days[i], newName));
		}
		storeChange();
	}

	/**
	 * Times are minutes since midnight. Returns "" when no enabled schedule other than editId
	 * shares a day with the given one and overlaps its time; otherwise the profile and times of
	 * the first that does.
	 */
	public String findOverlap(int editId, int start, int end, int repeat, int useEnd) {
		for (int i = 0; i < count(); i++) {
			// Disabled entries and ones sharing no day bit with repeat are skipped; an editId
			// outside the list checks against all.
			if (i == editId || enabled[i] != 1 || (days[i] & repeat) == 0) continue;
			int otherStart = startHour[i] * 60 + startMinute[i];
			int otherEnd = endHour[i] * 60 + endMinute[i];
			// A start-only schedule takes its start minute alone.
			if (spansOverlap(start, useEnd == 0 ? end : start + 1, otherStart,
					mode[i] == 0 ? otherEnd : otherStart + 1)) {
				return profiles[i] + " " + formatTime(otherStart)
						+ (mode[i] == 0 ? " - " + formatTime(otherEnd) : "");
			}
		}
		return "";
	}

	/**
	 * Stores the list and sets the next start; with true it also sets again the end alarm of a
	 * schedule that has started and not yet ended.
	 */
	public void persist(boolean keepRunningEnd) {
		prefs.edit().putString(listKey, serializeList()).commit();
		scheduleNext();
		long activeEnd = prefs.getLong(activeEndKey, 0);
		// activeEnd is 0 when no schedule is running, and a passed end is not set again.
		if (keepRunningEnd && activeEnd > System.currentTimeMillis()) {
			setAlarm(new Intent(endAction), activeEnd);
		}
	}

	/**
	 * Sets one alarm, in place of the one set before, for the soonest start of an enabled schedule
	 * with days set; a start not later than the present minute waits for its next day.
	 */
	public void scheduleNext() {
		Calendar now = Calendar.getInstance();
		int nowMinute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		int next = -1;
		long nextTime = 0;
		for (int i = 0; i < count(); i++) {
			if (enabled[i] != 1 || days[i] == 0) continue;
			Calendar start = (Calendar) now.clone();
			// A start at or before the present minute cannot fire today, so the day search begins
			// tomorrow.
			if (startHour[i] * 60 + startMinute[i] <= nowMinute) start.add(Calendar.DAY_OF_YEAR, 1);
			start.add(Calendar.DAY_OF_YEAR, new WeekdayRepeat(days[i]).nextDayIndex(start));
			setMinute(start, startHour[i], startMinute[i]);
			// Equal times keep the earlier entry.
			if (next == -1 || start.getTimeInMillis() < nextTime) {
				next = i;
				nextTime = start.getTimeInMillis();
			}
		}
		// The index tells scheduleEnd which entry started when the alarm goes off.
		prefs.edit().putInt(nextKey, next).commit();
		Intent intent = new Intent(startAction);
		if (next == -1) {
			AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// An intent with the same action matches the alarm set before, whatever its extras, so
			// this cancels it.
			alarmMgr.cancel(PendingIntent.getBroadcast(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT));
			return;
		}
		intent.putExtra("ProfileName", profiles[next]);
		// The use-end field: 0 means the schedule has an end.
		intent.putExtra("NoEnd", mode[next]);
		setAlarm(intent, nextTime);
	}

	/**
	 * The schedule whose start has just gone off becomes the running one, and its end alarm is
	 * set, on the next day when the end is before the start.
	 */
	public void scheduleEnd() {
		int started = prefs.getInt(nextKey, -1);
		// The stored index may point past a list that has shrunk since.
		if (started < 0 || started >= count()) return;
		Calendar end = Calendar.getInstance();
		setMinute(end, endHour[started], endMinute[started]);
		// A start at 22:00 with end 06:00 ends at 06:00 tomorrow; equal times end today.
		if (endHour[started] * 60 + endMinute[started] < startHour[started] * 60
				+ startMinute[started]) {
			end.add(Calendar.DAY_OF_YEAR, 1);
		}
		prefs.edit().putLong(activeEndKey, end.getTimeInMillis()).commit();
		setAlarm(new Intent(endAction), end.getTimeInMillis());
	}

	public void clearActive() {
		// 0 marks no running schedule, which persist checks.
		prefs.edit().putLong(activeEndKey, 0).commit();
	}

	private void setAlarm(Intent intent, long time) {
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Same request code and action replace the earlier alarm of that kind, so start and end
		// alarms exist once each. RTC_WAKEUP uses wall-clock time and wakes the device.
		alarmMgr.set(AlarmManager.RTC_WAKEUP, time, PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT));
	}

	private static void setMinute(Calendar calendar, int hour, int minute) {
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * Spans run from start up to end, past midnight when the end is not after the start.
	 */
	private static boolean spansOverlap(int start1, int end1, int start2, int end2) {
		if (end1 <= start1) {
			return spansOverlap(start1, 1440, start2, end2) || spansOverlap(0, end1, start2, end2);
		}
		if (end2 <= start2) {
			return spansOverlap(start1, end1, start2, 1440) || spansOverlap(start1, end1, 0, end2);
		}
		// Half-open spans: 08:00-09:00 and 09:00-10:00 do not overlap.
		return start1 < end2 && start2 < end1;
	}

	private static String formatTime(int minutes) {
		// Locale.US keeps ASCII digits: 605 gives "10:05".
		return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
	}

	private static String buildEntry(int active, int useEnd, int hour, int minute, int endH,
			int endM, int repeat, String profile) {
		// A ";" in the profile would split the entry on load; commas survive because parsing stops
		// at eight fields.
		return active + "," + useEnd + "," + hour + "," + minute + "," + endH + "," + endM + ","
				+ repeat + "," + profile;
	}

	private String serializeList() {
		StringBuilder list = new StringBuilder();
		for (Object entry : schedules) list.append(entry).append(";");
		return list.toString();
	}

	private void storeChange() {
		prefs.edit().putString(listKey, serializeList()).commit();
		parseEntries();
		// The listener gets the new number of schedules.
		if (listener != null) listener.onVolumeChanged(count());
	}

	private void parseEntries() {
		int size = count();
		enabled = new int[size];
		mode = new int[size];
		startHour = new int[size];
		startMinute = new int[size];
		endHour = new int[size];
		endMinute = new int[size];
		days = new int[size];
		profiles = new String[size];
		for (int i = 0; i < size; i++) {
			// Limit 8 keeps every comma of the profile name in its last field. An entry with fewer
			// fields or a non-number throws here.
			String[] fields = ((String) schedules.get(i)).split(",", 8);
			enabled[i] = Integer.parseInt(fields[0]);
			mode[i] = Integer.parseInt(fields[1]);
			startHour[i] = Integer.parseInt(fields[2]);
			startMinute[i] = Integer.parseInt(fields[3]);
			endHour[i] = Integer.parseInt(fields[4]);
			endMinute[i] = Integer.parseInt(fields[5]);
			days[i] = Integer.parseInt(fields[6]);
			profiles[i] = fields[7];
		}
	}
}
