/*
 * Tests the timed-profile flow under Robolectric. A TimedActivity opened for a profile shows a
 * duration as hours and minutes. setTimer applies that profile, saves the profile to restore in
 * shared preferences, and sets a restore alarm and an ongoing notification. The alarm, a direct
 * TimerReceiver call or the cancel screen then bring the earlier profile back. Other tests cover
 * clamping the duration, dragging a digit column, storing a default, and setting the alarm and
 * notification again after a package upgrade. Results are read back from the preferences, the
 * audio, alarm and notification managers, and the activity's views.
 */
package com.cylelix.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class TimedProfileTest {
    private Application app;
    private ProfileStore store;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // TestPhone.start writes the system vibrate setting before anything reads it, so each test
        // begins from the same phone state.
        app = TestPhone.start();
        // Each profile is stored with its ring volume, music volume and ringer mode; Home is 5, 9
        // and ringer mode 2.
        TestPhone.addProfile("Home", 5, 9, 2);
        TestPhone.addProfile("Work", 1, 3, 1);
        TestPhone.addProfile("Night", 0, 0, 0);
        store = new ProfileStore(app);
        // Applying Home makes it the current profile, which is the one setTimer is expected to
        // save for restoring.
        store.applyProfile("Home");
        prefs = TestPhone.prefs();
    }

    private TimedActivity openTimer(String profile) {
        return Robolectric.buildActivity(TimedActivity.class,
                new Intent(app, TimedActivity.class).putExtra("profile", profile)).setup().get();
    }

    /**
     * The two left digits are read as hours and the two right digits as minutes. For example, "01"
     * and "00" give 1*60+0 = 60, and "99" and "59" give 5999.
     */
    private static int minutesShown(TimedActivity activity) {
        return Integer.parseInt(text(activity, R.id.valueMill) + text(activity, R.id.valueCent)) * 60
                + Integer.parseInt(text(activity, R.id.valueDec) + text(activity, R.id.valueUnit));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void settingATimerAppliesTheProfileAndSetsTheRestoreAlarmAndNotification() {
        TimedActivity activity = openTimer("Night");
        Spinner spinner = (Spinner) activity.findViewById(R.id.spinner1);
        // Three profiles are stored and Home is current, yet the spinner holds two entries, with
        // the requested Night selected.
        assertEquals(2, spinner.getCount());
        assertEquals("Night", spinner.getSelectedItem());
        assertEquals(60, minutesShown(activity));
        activity.findViewById(R.id.buttonPlusCent).performClick();
        activity.findViewById(R.id.buttonMinusUnit).performClick();
        // From the default 60, one press of plusCent adds an hour and one press of minusUnit takes
        // a minute: 60+60-1 = 119.
        assertEquals(119, minutesShown(activity));
        long expectedEnd = System.currentTimeMillis() + 119 * 60000L;
        // The end time shown is now plus the duration, formatted as hh:mm a in the default locale.
        assertEquals(new java.text.SimpleDateFormat("hh:mm a", java.util.Locale.getDefault()).format(expectedEnd), text(activity, R.id.timeend));

        activity.setTimer(null);

        assertEquals("Night", store.getCurrent());
        assertEquals(0, TestPhone.audio().getRingerMode());
        assertEquals("Night", prefs.getString("timerProfile", ""));
        assertEquals("Home", prefs.getString("timerPtoRestore", ""));
        assertEquals("Home", store.getTemp());
        long end = prefs.getLong("timedProfileEnd", 0);
        // The stored end is compared with a tolerance of 61 seconds rather than exactly, because
        // the activity and this test read the clock at different moments.
        assertTrue(Math.abs(end - expectedEnd) < 61000);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(TestPhone.alarms()).getNextScheduledAlarm();
        assertEquals(end, alarm.triggerAtTime);
        // The alarm's PendingIntent must carry the restore action that TimerReceiver handles.
        assertEquals("it.braincrash.volumeace.RESTORE_PROFILE",
                shadowOf(alarm.operation).getSavedIntent().getAction());
        // Notification id 12 is the timer notification. It is ongoing, and tapping it reopens
        // TimedActivity with the onGoing extra set.
        Notification notification = shadowOf(notifications()).getNotification(12);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        Intent reopen = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(TimedActivity.class.getName(), reopen.getComponent().getClassName());
        assertTrue(reopen.getBooleanExtra("onGoing", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theDefaultIsStoredWhenItsBoxIsTicked() {
        TimedActivity activity = openTimer("Work");
        ((android.widget.CheckBox) activity.findViewById(R.id.timedcheckBox1)).setChecked(true);
        activity.findViewById(R.id.buttonPlusDec).performClick();
        activity.setTimer(null);
        // The default duration of 60 plus one press of plusDec gives 70, and this value is stored
        // only because the checkbox was ticked.
        assertEquals(70, prefs.getInt("timerDefValue", 0));
        assertEquals("Work", prefs.getString("timerDefProfile", ""));
    }

    @Test
    public void theDurationIsClampedToOneAnd5999Minutes() {
        TimedActivity activity = openTimer("Work");
        // Starting from 60, a single minusMill press would go below the minimum, so the value
        // stops at 1.
        activity.findViewById(R.id.buttonMinusMill).performClick();
        assertEquals(1, minutesShown(activity));
        activity.findViewById(R.id.buttonMinusUnit).performClick();
        assertEquals(1, minutesShown(activity));
        // Ten plusMill presses from 1 reach the ceiling of 5999, that is, 99 hours and 59 minutes.
        for (int i = 0; i < 10; i++) activity.findViewById(R.id.buttonPlusMill).performClick();
        assertEquals(5999, minutesShown(activity));
        activity.findViewById(R.id.buttonPlusUnit).performClick();
        assertEquals(5999, minutesShown(activity));
    }

    @Test
    public void draggingAHeldDigitColumnChangesTheDurationByItsStep() {
        TimedActivity activity = openTimer("Work");
        TextView tens = (TextView) activity.findViewById(R.id.valueDec);
        int[] at = new int[2];
        tens.getLocationInWindow(at);
        float x = at[0] + tens.getWidth() / 2f;
        float y = at[1] + tens.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The touch goes to the centre of the tens column in window coordinates, so the activity's
        // hit test finds that view.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // There are two upward moves of 60 px each, ending 120 px above the press point. The
        // result, 80, is 60 plus two steps of ten.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y - 60, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y - 120, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y - 120, 0));
        assertEquals(80, minutesShown(activity));
    }

    @Test
    public void aRunningTimerShowsItsCancelScreenWhereSetMovesOnlyTheEnd() {
        openTimer("Night").setTimer(null);
        long firstEnd = prefs.getLong("timedProfileEnd", 0);
        // While a timer is pending, opening the profile list starts TimedActivity on its own. That
        // intent is taken and built into the cancel screen.
        ProfileActivity list = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        Intent timer = shadowOf(list).getNextStartedActivity();
        TimedActivity cancel = Robolectric.buildActivity(TimedActivity.class, timer).setup().get();
        // The cancel screen has no profile spinner. It names Home as the profile that will be
        // restored.
        assertNull(cancel.findViewById(R.id.spinner1));
        assertEquals(cancel.getString(R.string.timed_lastdescript, "Home"), text(cancel, R.id.timelastuntil));

        // One plusCent press raises the duration to 120, so the new end is about an hour past the
        // first. The 59-minute lower bound leaves room for clock skew.
        cancel.findViewById(R.id.buttonPlusCent).performClick();
        cancel.setTimer(null);
        assertTrue(prefs.getLong("timedProfileEnd", 0) >= firstEnd + 59 * 60000L);
        // Changing the end keeps the saved restore target and the profile now applied.
        assertEquals("Home", prefs.getString("timerPtoRestore", ""));
        assertEquals("Night", store.getCurrent());
    }

    @Test
    public void cancellingRestoresTheProfileClearsTheTimerAndKeepsTheParentOpen() {
        openTimer("Night").setTimer(null);
        ActivityController<ProfileActivity> list = Robolectric.buildActivity(ProfileActivity.class).setup();
        Intent timer = shadowOf(list.get()).getNextStartedActivity();
        TimedActivity cancel = Robolectric.buildActivity(TimedActivity.class, timer).setup().get();

        cancel.timerRemove(null);
        // Robolectric does not deliver an activity's result to its caller, so the cancel screen's
        // result is passed to the list by hand.
        shadowOf(list.get()).receiveResult(timer, shadowOf(cancel).getResultCode(), shadowOf(cancel).getResultIntent());

        assertEquals("Home", store.getCurrent());
        // Stream 2 is the ring stream, and Home's ring volume is 5.
        assertEquals(5, TestPhone.audio().getStreamVolume(2));
        assertNull(shadowOf(notifications()).getNotification(12));
        // After cancelling, the stored end reads 0 and the timer profile reads an empty string.
        // These reads use default values that differ from 0 and "", so a removed key would make
        // the test fail.
        assertEquals(0, prefs.getLong("timedProfileEnd", -1));
        assertEquals("", prefs.getString("timerProfile", null));
        // The list that started the cancel screen must stay open after it receives the result.
        assertFalse(list.get().isFinishing());
    }

    @Test
    public void theAlarmGoingOffRestoresTheProfileBefore() throws Exception {
        openTimer("Night").setTimer(null);
        // Sending the alarm's PendingIntent stands in for the alarm going off. Idling the looper
        // then lets the broadcast reach its receiver.
        shadowOf(TestPhone.alarms()).getNextScheduledAlarm().operation.send();
        TestPhone.idle();
        assertEquals("Home", store.getCurrent());
        assertEquals(2, TestPhone.audio().getRingerMode());
        assertNull(shadowOf(notifications()).getNotification(12));
        assertEquals(0, prefs.getLong("timedProfileEnd", -1));
        assertEquals("", prefs.getString("timerPtoRestore", null));
    }

    @Test
    public void withoutAProfileToRestoreTheTemporaryProfileComesBack() {
        openTimer("Night").setTimer(null);
        // Removing the restore entry forces TimerReceiver to fall back to the temporary profile,
        // which setTimer set to Home.
        prefs.edit().remove("timerPtoRestore").commit();
        new TimerReceiver().onReceive(app, new Intent("it.braincrash.volumeace.RESTORE_PROFILE"));
        assertEquals(5, TestPhone.audio().getStreamVolume(2));
        // Stream 3 is music; 5 and 9 are Home's stored ring and music volumes.
        assertEquals(9, TestPhone.audio().getStreamVolume(3));
        assertEquals("Home", store.getCurrent());
    }

    @Test
    public void anUpgradeWithATimerPendingSetsItsAlarmAndNotificationAgain() {
        long end = System.currentTimeMillis() + 3600000L;
        // The pending timer is written straight into the preferences, as it would be left by an
        // earlier install.
        prefs.edit().putLong("timedProfileEnd", end).putString("timerProfile", "Night")
                .putString("timerPtoRestore", "Home").commit();
        // MY_PACKAGE_REPLACED is limited to this package. Idling the looper lets the receiver run.
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        TestPhone.idle();
        // The alarm must be set again at the same stored end, not at a new time.
        assertEquals(end, shadowOf(TestPhone.alarms()).getNextScheduledAlarm().triggerAtTime);
        assertNotNull(shadowOf(notifications()).getNotification(12));
    }
}
