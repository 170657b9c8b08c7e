/*
 * Robolectric tests of the profile list screen and the ProfileStore behind it. Taps, drags and
 * long-press menu entries are driven as a user would make them, and the outcome is checked in the
 * store, the Profiles preferences, the audio volumes, toasts and the intents started or broadcast.
 * Every test starts from two profiles, Home and Work, with Home marked current, built in setUp
 * through TestPhone. The last tests call ProfileStore and ProfileSet directly to check applying,
 * comparing and cycling profiles.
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
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileListTest {
    /**
     * Rebuilt by setUp for every test; tests read the current profile through it after an activity
     * has acted.
     */
    private ProfileStore store;

    @Before
    public void setUp() {
        // Called before any profile is added; the store below calls it again for its context.
        TestPhone.start();
        TestPhone.addProfile("Home", 5, 9, 2);
        // Work's three numbers come back in the first test as the volumes of streams 2 and 3 (1
        // and 3) and as ringer mode 1 once Work is applied.
        TestPhone.addProfile("Work", 1, 3, 1);
        store = new ProfileStore(TestPhone.start());
        // Home is current, so it is the green row and the profile whose deletion must apply
        // another.
        store.setCurrent("Home");
    }

    private ProfileActivity openList() {
        // setup() runs create, start and resume; idling lets queued work finish before the list is
        // read.
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TestPhone.idle();
        return activity;
    }

    /** Long-presses the row and picks the context menu's entry, as the user does. */
    private static void chooseFromMenu(ProfileActivity activity, int row, int entry) {
        ListView list = activity.getListView();
        // Robolectric shows the context menu as an alert dialog, so entry is an item index there;
        // the tests use 0 for shortcut, 1 for schedule, 2 for timer, 3 for rename and 4 for
        // delete.
        list.showContextMenuForChild(list.getChildAt(row));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
        TestPhone.idle();
    }

    @Test
    public void tappingARowAppliesItsProfileAndCloses() {
        ProfileActivity activity = openList();
        ListView list = activity.getListView();
        assertEquals(2, list.getChildCount());
        TextView home = (TextView) list.getChildAt(0).findViewById(R.id.text);
        assertEquals("Home", home.getText().toString());
        // The current profile's row is drawn green and the others light gray.
        assertEquals(Color.GREEN, home.getCurrentTextColor());
        assertEquals(Color.LTGRAY, ((TextView) list.getChildAt(1).findViewById(R.id.text)).getCurrentTextColor());
        assertNotNull(((android.widget.ImageView) list.getChildAt(0).findViewById(R.id.bar05)).getDrawable());

        // Row 1 is Work; the checks below read its numbers back from the audio service, the store
        // and the toast.
        list.performItemClick(list.getChildAt(1), 1, 1);

        assertEquals(1, TestPhone.audio().getStreamVolume(2));
        assertEquals(3, TestPhone.audio().getStreamVolume(3));
        assertEquals(1, TestPhone.audio().getRingerMode());
        assertEquals("Work", store.getCurrent());
        assertEquals("Work", TestPhone.toastText());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyListShowsTheDialogAndCancellingCloses() {
        // Emptying the store before the activity is built makes its first screen the prof_empty
        // dialog.
        store.deleteProfile("Home");
        store.deleteProfile("Work");
        ProfileActivity activity = openList();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.prof_empty), shadowOf(dialog).getMessage().toString());
        dialog.cancel();
        TestPhone.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void draggingARowByItsLeftEdgeStoresTheNewOrder() {
        // A third profile gives three rows, so the drag below ends past the last row.
        TestPhone.addProfile("Away", 0, 0, 0);
        ProfileActivity activity = openList();
        ListView list = activity.getListView();
        int rowHeight = list.getChildAt(0).getHeight();
        long now = SystemClock.uptimeMillis();
        // All three events share one timestamp and x = 10, at the row's left edge; the drag goes
        // from half a row down to 3.5 row heights.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, rowHeight / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, rowHeight * 7 / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, rowHeight * 7 / 2, 0));

        // The order is stored as names each followed by ';' under key list; Home has moved to the
        // end, and the static ProfileActivity.profiles follows the same order.
        assertEquals("Work;Away;Home;", activity.getSharedPreferences("Profiles", 0).getString("list", ""));
        assertEquals("Home", ProfileActivity.profiles.names[2]);
    }

    @Test
    public void theShortcutEntryInstallsAShortcutThatOpensProfileSet() {
        ProfileActivity activity = openList();
        chooseFromMenu(activity, 1, 0);
        // The first broadcast is the launcher's install request; its inner intent targets
        // ProfileSet with the row's name in extra Profile.
        Intent install = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(ProfileSet.class.getName(), shortcut.getComponent().getClassName());
        assertEquals("Work", shortcut.getStringExtra("Profile"));
    }

    @Test
    public void aScheduleAddedFromTheMenuIsStoredAndItsAlarmSetOnPause() {
        // A controller is kept, unlike openList, because the activity must be paused later.
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        chooseFromMenu(controller.get(), 1, 1);
        Intent repeat = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(RepeatActivity.class.getName(), repeat.getComponent().getClassName());
        assertEquals("Work", repeat.getStringExtra("Profile"));

        RepeatActivity editor = Robolectric.buildActivity(RepeatActivity.class, repeat).setup().get();
        // A null view just calls the handler; the editor's result is then handed back to the list
        // as if RepeatActivity had returned.
        editor.closeOK(null);
        shadowOf(controller.get()).receiveResult(repeat, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // Pausing is the step that must store the schedule and set its alarm; a fresh
        // SchedulerStore reads the stored copy.
        controller.pause();

        SchedulerStore schedules = new SchedulerStore(controller.get());
        assertEquals(1, schedules.count());
        assertEquals("Work", schedules.profiles[0]);
        assertNotNull(shadowOf(TestPhone.alarms()).getNextScheduledAlarm());
    }

    @Test
    public void theTimerEntryOpensTheTimerOrWarnsWithFewerThanTwoProfiles() {
        ProfileActivity activity = openList();
        chooseFromMenu(activity, 1, 2);
        Intent timed = shadowOf(activity).getNextStartedActivity();
        assertEquals(TimedActivity.class.getName(), timed.getComponent().getClassName());
        // The timer intent uses the lower-case key profile, unlike the Profile key of the shortcut
        // and schedule intents.
        assertEquals("Work", timed.getStringExtra("profile"));

        // Only Home is left, so on a rebuilt list the timer entry on row 0 must start nothing and
        // show prof_warning.
        store.deleteProfile("Work");
        activity = openList();
        chooseFromMenu(activity, 0, 2);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.prof_warning),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Menu entry 3 opens a dialog whose view is an EditText; TestPhone.press then triggers its
     * positive button.
     */
    private void rename(ProfileActivity activity, int row, String newName) {
        chooseFromMenu(activity, row, 3);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(newName);
        TestPhone.press(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void renamingMovesTheProfileAndItsSchedulesAndRefusesEmptyOrTakenNames() {
        // A schedule naming Work, to show a rename carries its schedules along.
        new SchedulerStore(TestPhone.start()).addSchedule(1, 1, 8, 0, 8, 0, 127, "Work");
        ProfileActivity activity = openList();

        // A blank name and a taken name are each refused with a toast and leave the stored order
        // unchanged.
        rename(activity, 1, "  ");
        assertEquals(activity.getString(R.string.prof_name_empty), TestPhone.toastText());
        rename(activity, 1, "Home");
        assertEquals(activity.getString(R.string.prof_name_exists), TestPhone.toastText());
        assertEquals("Home;Work;", activity.getSharedPreferences("Profiles", 0).getString("list", ""));

        rename(activity, 1, "Office");
        assertEquals("Home;Office;", activity.getSharedPreferences("Profiles", 0).getString("list", ""));
        // The schedule added above now names Office.
        assertEquals("Office", new SchedulerStore(activity).profiles[0]);
        assertEquals("Office", ((TextView) activity.getListView().getChildAt(1).findViewById(R.id.text)).getText());
    }

    @Test
    public void deletingTheCurrentProfileAppliesTheFirstLeftAndTheLastClosesTheList() {
        // A schedule for Home, the current profile, which deleting Home must remove.
        new SchedulerStore(TestPhone.start()).addSchedule(1, 1, 8, 0, 8, 0, 127, "Home");
        ProfileActivity activity = openList();
        // Deleting current Home applies Work, the first one left (stream 2 back to 1), and keeps
        // the list open.
        chooseFromMenu(activity, 0, 4);
        assertEquals("Work", store.getCurrent());
        assertEquals(1, TestPhone.audio().getStreamVolume(2));
        assertEquals(0, new SchedulerStore(activity).count());
        assertFalse(activity.isFinishing());

        // Deleting the last profile clears the current name to "" and closes the list.
        chooseFromMenu(activity, 0, 4);
        assertEquals("", store.getCurrent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startedForAShortcutTheListReturnsItsShortcutAtOnce() {
        // Only create() runs, so the shortcut result must be set and the activity finished during
        // creation alone.
        Activity activity = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(Intent.ACTION_CREATE_SHORTCUT)).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent shortcut = shadowOf(activity).getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(ProfileActivity.class.getName(), shortcut.getComponent().getClassName());
    }

    @Test
    public void profileSetPicksAShortcutAndAppliesTheProfileItIsStartedWith() {
        Activity picker = Robolectric.buildActivity(ProfileSet.class,
                new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        // Under ACTION_CREATE_SHORTCUT ProfileSet lists the profile names in stored order, Work at
        // index 1.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Work", shadowOf(dialog).getItems()[1].toString());
        shadowOf(dialog).clickOnItem(1);
        Intent shortcut = shadowOf(picker).getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("Work", shortcut.getStringExtra("Profile"));
        assertTrue(picker.isFinishing());

        // The picked shortcut is fed back to ProfileSet, which must apply Work, toast its name and
        // finish.
        Activity applier = Robolectric.buildActivity(ProfileSet.class, shortcut).setup().get();
        assertEquals("Work", store.getCurrent());
        assertEquals(1, TestPhone.audio().getStreamVolume(2));
        assertEquals("Work", TestPhone.toastText());
        assertTrue(applier.isFinishing());

        // An empty Profile extra must leave the current profile unchanged.
        Robolectric.buildActivity(ProfileSet.class, new Intent().putExtra("Profile", "")).setup();
        assertEquals("Work", store.getCurrent());
    }

    @Test
    public void isAppliedComparesTheLiveSettings() {
        store.applyProfile("Home");
        assertTrue(store.isApplied("Home"));
        assertFalse(store.isApplied("Work"));
        // isApplied reads the live settings, so moving stream 3 by hand makes Home no longer
        // applied; the empty name is reported as applied.
        TestPhone.audio().setStreamVolume(3, 4, 0);
        assertFalse(store.isApplied("Home"));
        assertTrue(store.isApplied(""));
    }

    @Test
    public void theNextProfileWrapsFromTheLastToTheFirst() {
        // Cycling goes Home, Work, then wraps to Home; a current name not in the list ("Gone")
        // restarts at the first profile.
        store.applyNextProfile(TestPhone.start());
        assertEquals("Work", store.getCurrent());
        store.applyNextProfile(TestPhone.start());
        assertEquals("Home", store.getCurrent());
        store.setCurrent("Gone");
        store.applyNextProfile(TestPhone.start());
        assertEquals("Home", store.getCurrent());
    }

    @Test
    public void savedTonesComeBackWithTheProfileWhenSaveTonesIsOn() {
        // With SaveTones on, applying restores the tones: the tone part holds three URIs split by
        // '>', and the second comes back as the notification tone.
        TestPhone.prefs().edit().putBoolean("SaveTones", true).commit();
        new ProfileStore(TestPhone.start()).addProfile("Loud", "0;7,7,7,7,7,7,0,0,0,1,2,0,0;0;",
                "content://media/tone/1>content://media/tone/2>content://media/tone/3");
        new ProfileStore(TestPhone.start()).applyProfile("Loud");
        assertEquals("content://media/tone/2", android.media.RingtoneManager
                .getActualDefaultRingtoneUri(TestPhone.start(), android.media.RingtoneManager.TYPE_NOTIFICATION).toString());
    }
}
