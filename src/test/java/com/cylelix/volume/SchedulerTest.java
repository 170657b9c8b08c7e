/*
 * Robolectric tests of the scheduler: the SchedulerActivity list, the RepeatActivity editor, the
 * SchedulerStore that stores and checks schedules, and the start and end alarms that switch
 * profiles. Each test starts with Home and Work defined and Home applied. Schedules are added
 * straight to a SchedulerStore or through the editor's dialogs, then read from a fresh
 * SchedulerStore, the list rows or the alarms recorded by Robolectric's shadow AlarmManager. Alarm
 * tests fire a recorded alarm by sending its PendingIntent and idling so the receiver's work runs;
 * addSchedule's first argument is the on/off flag and 127 sets all seven day bits.
 */
package com.cylelix.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SchedulerTest {
    /**
     * Actions of the start and end alarm intents, matched by alarm() to find a recorded alarm.
     */
    private static final String START = "com.cylelix.volume.SCHEDULER_START";
    private static final String END = "com.cylelix.volume.SCHEDULER_END";
    private Application app;
    private ProfileStore profiles;

    @Before
    public void setUp() {
        app = TestPhone.start();
        TestPhone.addProfile("Home", 5, 9, 2);
        TestPhone.addProfile("Work", 1, 3, 1);
        profiles = new ProfileStore(app);
        // Home is applied, not just marked current, so an ended schedule has a real former profile
        // to restore (stream 2 back to 5).
        profiles.applyProfile("Home");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The alarm set for the action, or null. */
    private static ScheduledAlarm alarm(String action) {
        // Matches on the action of the intent saved in each PendingIntent; if several match, the
        // first found is returned.
        for (ScheduledAlarm alarm : shadowOf(TestPhone.alarms()).getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) return alarm;
        }
        return null;
    }

    /**
     * Local time at hour:minute:00.000 today, moved daysLater days on; e.g. todayAt(4, 0, 0) is
     * 04:00 today and todayAt(1, 0, 1) is 01:00 tomorrow.
     */
    private static long todayAt(int hour, int minute, int daysLater) {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        at.add(Calendar.DAY_OF_YEAR, daysLater);
        return at.getTimeInMillis();
    }

    private static RepeatActivity edit(Intent intent) {
        return Robolectric.buildActivity(RepeatActivity.class, intent).setup().get();
    }

    private static void pickTime(int hour, int minute) {
        // The latest dialog is taken as the time picker just opened, so this must follow a setTime
        // or setEndTime call.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theListShowsEachScheduleAndTheSortButtonWithTwoOrMore() {
        new SchedulerStore(app).addSchedule(1, 0, 22, 30, 6, 0, 127, "Work");
        SchedulerActivity activity = Robolectric.buildActivity(SchedulerActivity.class).setup().get();
        View row = activity.getListView().getChildAt(0);
        // 22:30 shows as 10:30, a 12-hour form, and startsWith allows any text after the time.
        assertTrue(text(row, R.id.timeButton).startsWith("10:30"));
        assertTrue(text(row, R.id.endTimeButton).startsWith("06:00"));
        assertEquals(activity.getString(R.string.every_day), text(row, R.id.repeatDays));
        assertEquals("Work", text(row, R.id.profileName));
        // With one schedule the sort button is hidden; after a second is added to the static
        // scheduler, updateSortButton(false) must show it.
        assertEquals(View.GONE, activity.findViewById(R.id.sortList).getVisibility());

        SchedulerActivity.scheduler.addSchedule(1, 1, 7, 0, 7, 0, 1, "Home");
        activity.updateSortButton(false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sortList).getVisibility());
    }

    @Test
    public void aScheduleAddedInTheEditorIsListedStoredAndItsAlarmSetOnLeaving() {
        ActivityController<SchedulerActivity> controller = Robolectric.buildActivity(SchedulerActivity.class).setup();
        SchedulerActivity activity = controller.get();
        // Handlers take a View and are called with null, as no click source is needed.
        activity.addSchedule(null);
        Intent request = shadowOf(activity).getNextStartedActivity();
        RepeatActivity editor = edit(request);
        editor.setTime(null);
        pickTime(7, 15);
        // setUseEnd switches the end time on before 08:45 is picked for it.
        editor.setUseEnd(null);
        editor.setEndTime(null);
        pickTime(8, 45);
        editor.setProfile(null);
        // Item 1 of the profile chooser is Work.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        editor.setDow(null);
        AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
        ListView dayList = days.getListView();
        // Toggling day item 6 clears bit 6 (64), leaving 127 − 64 = 63, the mask asserted below,
        // so all days start selected.
        dayList.performItemClick(dayList.getAdapter().getView(6, null, dayList), 6, 6);
        days.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("08:45", ((TextView) editor.findViewById(R.id.timeEnd)).getText().toString());
        editor.closeOK(null);
        // The editor's result is handed to the list as RepeatActivity's; idling lets the list
        // refresh.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        TestPhone.idle();

        assertEquals(1, activity.getListView().getChildCount());
        controller.pause();
        SchedulerStore stored = new SchedulerStore(app);
        assertEquals(1, stored.count());
        assertEquals(7, stored.startHour[0]);
        assertEquals(45, stored.endMinute[0]);
        assertEquals(0, stored.mode[0]);
        assertEquals(63, stored.days[0]);
        assertEquals("Work", stored.profiles[0]);
        // The start alarm names the profile and carries NoEnd 0 for this schedule with an end
        // time.
        Intent start = shadowOf(alarm(START).operation).getSavedIntent();
        assertEquals("Work", start.getStringExtra("ProfileName"));
        assertEquals(0, start.getIntExtra("NoEnd", -1));
    }

    @Test
    public void aClashWithAnotherEnabledScheduleOnASharedDayIsRefused() {
        // Work runs 08:00 to 10:00 every day; the editor opens a new schedule (Edit_ID −1) at
        // 09:00 with day mask 1, a day Work also covers.
        new SchedulerStore(app).addSchedule(1, 0, 8, 0, 10, 0, 127, "Work");
        RepeatActivity editor = edit(new Intent(app, RepeatActivity.class).putExtra("Edit_ID", -1)
                .putExtra("Active", 1).putExtra("UseEnd", 1).putExtra("Hour", 9).putExtra("Minute", 0)
                .putExtra("Repeat", 1).putExtra("Profile", "Home"));
        editor.closeOK(null);
        // closeOK refuses: the editor stays open and the warning names the clash as profile, start
        // and end.
        assertFalse(editor.isFinishing());
        assertEquals(editor.getString(R.string.Scheduler_OverlapWarning, "Work 08:00 - 10:00"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Cancelling afterwards must return RESULT_CANCELED.
        editor.closeCancel(null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }

    @Test
    public void editingDeletingSwitchingAndSortingChangeTheStoredList() {
        SchedulerStore store = new SchedulerStore(app);
        // Rows 0 to 2 are 18:00 Home, 07:00 Work and 12:00 Work, in this order.
        store.addSchedule(1, 1, 18, 0, 18, 0, 127, "Home");
        store.addSchedule(1, 1, 7, 0, 7, 0, 127, "Work");
        store.addSchedule(1, 1, 12, 0, 12, 0, 127, "Work");
        ActivityController<SchedulerActivity> controller = Robolectric.buildActivity(SchedulerActivity.class).setup();
        SchedulerActivity activity = controller.get();
        ListView list = activity.getListView();

        // Menu entry 0 on row 2 opens the 12:00 schedule in the editor, which moves it to 13:30.
        list.showContextMenuForChild(list.getChildAt(2));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent request = shadowOf(activity).getNextStartedActivity();
        RepeatActivity editor = edit(request);
        editor.setTime(null);
        pickTime(13, 30);
        editor.closeOK(null);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        // Menu entry 1 deletes the 07:00 row; tapping row 0 then switches the 18:00 schedule off.
        list.showContextMenuForChild(list.getChildAt(1));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Sorting puts 13:30 before 18:00 and hides the sort button.
        activity.sortList(null);
        assertEquals(View.GONE, activity.findViewById(R.id.sortList).getVisibility());
        controller.pause();

        SchedulerStore stored = new SchedulerStore(app);
        assertEquals(2, stored.count());
        assertEquals(13, stored.startHour[0]);
        assertEquals(30, stored.startMinute[0]);
        assertEquals(18, stored.startHour[1]);
        assertEquals(0, stored.enabled[1]);
    }

    @Test
    public void aStartAppliesTheProfileAndItsEndBringsTheFormerOneBackAndSetsTheNextStart() throws Exception {
        // With scheduler_vibrate on, the start must vibrate, seen through the shadow Vibrator's
        // pattern.
        TestPhone.prefs().edit().putBoolean("scheduler_vibrate", true).commit();
        SchedulerStore store = new SchedulerStore(app);
        store.addSchedule(1, 0, 3, 0, 4, 0, 127, "Work");
        // 03:00 to 04:00 every day; after persist(true) a start alarm exists for the test to fire.
        store.persist(true);

        alarm(START).operation.send();
        TestPhone.idle();
        assertEquals("Work", profiles.getCurrent());
        assertEquals(1, TestPhone.audio().getStreamVolume(2));
        // Home, in force before the start, is kept as the temporary profile to bring back at the
        // end.
        assertEquals("Home", profiles.getTemp());
        // The end is after the start, so its alarm is today at 04:00.
        assertEquals(todayAt(4, 0, 0), alarm(END).triggerAtTime);
        assertNotNull(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());

        alarm(END).operation.send();
        TestPhone.idle();
        assertEquals("Home", profiles.getCurrent());
        assertEquals(5, TestPhone.audio().getStreamVolume(2));
        // The next start is 03:00 today if still ahead, else tomorrow; run at 02:00 it is today,
        // at 10:00 tomorrow.
        long nextStart = todayAt(3, 0, 0) > System.currentTimeMillis() ? todayAt(3, 0, 0) : todayAt(3, 0, 1);
        assertEquals(nextStart, alarm(START).triggerAtTime);
    }

    @Test
    public void anEndBeforeTheStartFallsOnTheNextDay() throws Exception {
        SchedulerStore store = new SchedulerStore(app);
        // The end hour 1 is before the start hour 23, so the end alarm falls at 01:00 tomorrow.
        store.addSchedule(1, 0, 23, 0, 1, 0, 127, "Work");
        store.persist(true);
        alarm(START).operation.send();
        TestPhone.idle();
        assertEquals(todayAt(1, 0, 1), alarm(END).triggerAtTime);
    }

    @Test
    public void whileATimerRunsAStartIsOnlyRecordedForTheTimersRestore() throws Exception {
        // A timer ending an hour (3600000 ms) from now, with Home as both its profile and the one
        // to restore.
        TestPhone.prefs().edit().putLong("timedProfileEnd", System.currentTimeMillis() + 3600000L)
                .putString("timerProfile", "Home").putString("timerPtoRestore", "Home").commit();
        SchedulerStore store = new SchedulerStore(app);
        store.addSchedule(1, 1, 3, 0, 3, 0, 127, "Work");
        store.persist(true);
        alarm(START).operation.send();
        TestPhone.idle();
        // The start leaves Home in force and only records Work under timerPtoRestore and
        // SchedulerToSet.
        assertEquals("Home", profiles.getCurrent());
        assertEquals("Work", TestPhone.prefs().getString("timerPtoRestore", ""));
        assertEquals("Work", TestPhone.prefs().getString("SchedulerToSet", ""));
    }

    @Test
    public void bootATimeZoneChangeAndANullIntentSetTheAlarmsAgain() {
        new SchedulerStore(app).addSchedule(1, 0, 3, 0, 4, 0, 127, "Work");
        // Each input, null included, must set the start alarm again; a start alarm left from the
        // previous round is cancelled first so each round is checked afresh.
        for (Intent intent : new Intent[] {new Intent(Intent.ACTION_BOOT_COMPLETED),
                new Intent(Intent.ACTION_TIMEZONE_CHANGED), null}) {
            if (alarm(START) != null) TestPhone.alarms().cancel(alarm(START).operation);
            new SchedulerReceiver().onReceive(app, intent);
            assertEquals("Work", shadowOf(alarm(START).operation).getSavedIntent().getStringExtra("ProfileName"));
        }
    }

    @Test
    public void findOverlapLooksAtSharedDaysAndTimesOfTheOtherEnabledSchedules() {
        SchedulerStore store = new SchedulerStore(app);
        // Night runs 22:00 to 02:00, past midnight, on day bit 0 only; Off has the on/off flag at
        // 0.
        store.addSchedule(1, 0, 22, 0, 2, 0, 1, "Night");
        store.addSchedule(0, 0, 12, 0, 14, 0, 1, "Off");
        // Arguments are the index to skip (−1 for none), start and end in minutes after midnight,
        // a day mask and a last flag; 60 is 01:00, inside Night's span, on shared bit 0.
        assertEquals("Night 22:00 - 02:00", store.findOverlap(-1, 60, 60, 1, 1));
        // 21:00 to 22:30 with mask 3 (bits 0 and 1) runs into Night's 22:00 start.
        assertEquals("Night 22:00 - 02:00", store.findOverlap(-1, 21 * 60, 22 * 60 + 30, 3, 0));
        // Mask 2 shares no day bit with Night's 1, so the result is "".
        assertEquals("", store.findOverlap(-1, 60, 60, 2, 1));
        // 03:00 is after Night's 02:00 end.
        assertEquals("", store.findOverlap(-1, 3 * 60, 3 * 60, 1, 1));
        // Index 0 is Night itself, so it is skipped.
        assertEquals("", store.findOverlap(0, 23 * 60, 23 * 60, 1, 1));
        // 13:00 lies in Off's 12:00 to 14:00, but Off is switched off.
        assertEquals("", store.findOverlap(-1, 13 * 60, 13 * 60, 1, 1));
    }

    @Test
    public void scheduleNextPicksTheSoonestStartOfAnEnabledScheduleWithDays() {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        // Maps Calendar's Sunday = 1 … Saturday = 7 to 0 = Monday … 6 = Sunday, today's bit in the
        // day mask; Monday (2) gives 0, Sunday (1) gives 6.
        int today = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        SchedulerStore store = new SchedulerStore(app);
        // Started already this minute: its next start is tomorrow.
        store.addSchedule(1, 1, hour, minute, hour, minute, 127, "Home");
        // Starting this minute counts as already started, so the alarm is a day ahead.
        store.scheduleNext();
        assertEquals(todayAt(hour, minute, 1), alarm(START).triggerAtTime);

        // Only the day after tomorrow is enabled.
        store.update(0, 1, 1, hour, minute, hour, minute, 1 << ((today + 2) % 7), "Home");
        store.scheduleNext();
        assertEquals(todayAt(hour, minute, 2), alarm(START).triggerAtTime);

        // A minute later on every day, but switched off or without days: skipped; then the next one.
        Calendar later = (Calendar) now.clone();
        later.add(Calendar.MINUTE, 1);
        int laterHour = later.get(Calendar.HOUR_OF_DAY);
        int laterMinute = later.get(Calendar.MINUTE);
        // One schedule switched off and one with day mask 0 a minute from now; neither may be
        // picked, so the alarm stays two days ahead.
        store.addSchedule(0, 1, laterHour, laterMinute, laterHour, laterMinute, 127, "Work");
        store.addSchedule(1, 1, laterHour, laterMinute, laterHour, laterMinute, 0, "Work");
        store.scheduleNext();
        assertEquals(todayAt(hour, minute, 2), alarm(START).triggerAtTime);
        // An enabled every-day schedule a minute from now is soonest: today's time plus 60000 ms,
        // naming Work.
        store.addSchedule(1, 1, laterHour, laterMinute, laterHour, laterMinute, 127, "Work");
        store.scheduleNext();
        assertEquals(todayAt(hour, minute, 0) + 60000, alarm(START).triggerAtTime);
        assertEquals("Work", shadowOf(alarm(START).operation).getSavedIntent().getStringExtra("ProfileName"));
    }
}
