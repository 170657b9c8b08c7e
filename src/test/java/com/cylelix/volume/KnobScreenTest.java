/*
 * Drives the knob screen, MainKnobActivity, under Robolectric, from a phone state that setUp
 * prepares: one profile named Home, applied and therefore current, and the terms marked accepted.
 * Each test launches a fresh screen and acts on it through clicks, synthetic touches or dialog
 * buttons. It then checks the phone's AudioManager, the shared preferences, the latest toast or
 * the next started activity. The turn helper turns an angle into a touch point on the knob, so the
 * volume expectations are given in degrees. Streams and ringer modes are AudioManager constants: 1
 * system, 2 ring, 3 music, 5 notification; modes 0 silent, 1 vibrate, 2 normal.
 */
package com.cylelix.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class KnobScreenTest {
    private ProfileStore profiles;

    @Before
    public void setUp() {
        TestPhone.start();
        TestPhone.addProfile("Home", 5, 9, 2);
        // The store is built on the application that TestPhone.start returns. Applying Home makes
        // it current and applied, and the save-button and new-name checks at the end rely on that.
        profiles = new ProfileStore(TestPhone.start());
        profiles.applyProfile("Home");
        // With isNotAccepted false, the bars screen that the first test launches opens without its
        // terms dialog; MainScreenTest shows that dialog staying until this flag is cleared.
        TestPhone.prefs().edit().putBoolean("isNotAccepted", false).commit();
    }

    private static MainKnobActivity launch() {
        return TestPhone.launch(MainKnobActivity.class, null);
    }

    /** Turns the knob to the angle in degrees, clockwise from the right, and lets go. */
    private static void turn(MainKnobActivity activity, double degrees) {
        // Picks a point 100 pixels from the knob's centre. Because y grows downward, 45 degrees
        // lands below and right of centre, 270 straight above it, and 135 below and left.
        View knob = activity.findViewById(R.id.knob);
        float x = (float) (knob.getWidth() / 2 + 100 * Math.cos(Math.toRadians(degrees)));
        float y = (float) (knob.getHeight() / 2 + 100 * Math.sin(Math.toRadians(degrees)));
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point and time make a bare tap, so the screen has to set the
        // volume from where the knob is touched, with no drag.
        knob.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Menu entry 4 on the bars screen starts the knob screen, and after that a plain bars launch
     * finishes at once, so the choice is remembered. Entry 4 on the knob screen then returns to
     * the bars screen and finishes itself, and a later bars launch stays open.
     */
    @Test
    public void eachScreenSwitchesToTheOtherAndALaterLaunchFollowsTheChoice() {
        VolumeAceFree bars = TestPhone.launch(VolumeAceFree.class, null);
        TestPhone.menuEntry(bars, 4).performClick();
        Intent knobIntent = shadowOf(bars).getNextStartedActivity();
        MainKnobActivity knob = TestPhone.launch(MainKnobActivity.class, knobIntent);
        assertTrue(TestPhone.launch(VolumeAceFree.class, null).isFinishing());

        TestPhone.menuEntry(knob, 4).performClick();
        assertEquals(VolumeAceFree.class.getName(),
                shadowOf(knob).getNextStartedActivity().getComponent().getClassName());
        assertTrue(knob.isFinishing());
        assertFalse(TestPhone.launch(VolumeAceFree.class, null).isFinishing());
    }

    @Test
    public void theIconsShowTheStreamsAndATapSelectsOne() {
        MainKnobActivity activity = launch();
        // Seven icons, one per stream, while the chooser has hidden none. Ring, stream 2, is
        // selected at launch.
        assertEquals(7, ((ViewGroup) activity.findViewById(R.id.stream_icons)).getChildCount());
        assertEquals(2, activity.currentStream);
        // The tone icon shows for notification (5) and hides for music (3), so its visibility
        // follows the selected stream.
        activity.streamIcons[5].performClick();
        assertEquals(5, activity.currentStream);
        assertEquals(View.VISIBLE, activity.toneIcon.getVisibility());
        activity.streamIcons[3].performClick();
        assertEquals(3, activity.currentStream);
        assertEquals(View.GONE, activity.toneIcon.getVisibility());
    }

    @Test
    public void turningTheKnobSetsTheSelectedVolumeBothWays() {
        MainKnobActivity activity = launch();
        activity.streamIcons[3].performClick();
        // Worked numbers for music, whose maximum here is 15: 45 degrees gives 15 and 135 gives 0.
        // Straight up, 270, is midway along the 270-degree arc clockwise from 135 to 45, so 7.5 of
        // 15, and the screen sets 8.
        turn(activity, 45);
        assertEquals(15, TestPhone.audio().getStreamVolume(3));
        turn(activity, 270);
        assertEquals(8, TestPhone.audio().getStreamVolume(3));
        turn(activity, 135);
        assertEquals(0, TestPhone.audio().getStreamVolume(3));
    }

    @Test
    public void raisingRingNotificationOrSystemLeavesSilentModeButOtherStreamsDoNot() {
        // Silent is chosen first. Raising music to the top leaves the mode at 0, while raising
        // system (1) to its maximum of 7 switches the phone to normal (2), and the normal toggle
        // shows it.
        MainKnobActivity activity = launch();
        activity.findViewById(R.id.mode_silent).performClick();
        activity.streamIcons[3].performClick();
        turn(activity, 45);
        assertEquals(0, TestPhone.audio().getRingerMode());
        activity.streamIcons[1].performClick();
        turn(activity, 45);
        assertEquals(7, TestPhone.audio().getStreamVolume(1));
        assertEquals(2, TestPhone.audio().getRingerMode());
        assertTrue(((ToggleButton) activity.findViewById(R.id.mode_normal)).isChecked());
    }

    @Test
    public void theStreamChooserHidesStreamsAndStoresTheChoice() {
        MainKnobActivity activity = launch();
        activity.findViewById(R.id.streams).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = chooser.getListView();
        // Item 2 of the chooser is the ring stream. Unticking it and confirming stores one flag
        // per stream, as a comma list under streamActive, and the icon row drops from 7 to 6.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        TestPhone.press(chooser, AlertDialog.BUTTON_POSITIVE);
        assertEquals("1,1,0,1,1,1,1", TestPhone.prefs().getString("streamActive", ""));
        assertEquals(6, ((ViewGroup) activity.findViewById(R.id.stream_icons)).getChildCount());

        // A fresh screen reads the stored list, so ring stays hidden there too.
        MainKnobActivity later = launch();
        assertFalse(later.streamActive[2]);
        assertEquals(6, ((ViewGroup) later.findViewById(R.id.stream_icons)).getChildCount());
    }

    @Test
    public void theRingerToneAndSoundsButtonsDoTheirJobs() {
        MainKnobActivity activity = launch();
        activity.findViewById(R.id.mode_vibrate).performClick();
        assertEquals(1, TestPhone.audio().getRingerMode());
        assertTrue(((ToggleButton) activity.findViewById(R.id.mode_vibrate)).isChecked());
        activity.findViewById(R.id.mode_normal).performClick();
        assertEquals(2, TestPhone.audio().getRingerMode());

        // With notification selected, the tone icon asks the picker for TYPE_NOTIFICATION.
        // VolumeScreen.onActivityResult takes the request code, which is that type, and stores the
        // picked URI as its new default.
        activity.streamIcons[5].performClick();
        activity.toneIcon.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(RingtoneManager.TYPE_NOTIFICATION, picker.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, 0));
        Uri tone = Uri.parse("content://media/internal/audio/media/3");
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        assertEquals(tone, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION));

        // Turning sounds off clears soundsOn, which makes playPreview return before playing
        // anything, and shows the off toast.
        activity.findViewById(R.id.feedback).performClick();
        assertFalse(activity.soundsOn);
        assertEquals(activity.getString(R.string.toast_feedback_off), TestPhone.toastText());
    }

    @Test
    public void theProfileButtonsOpenTheListSaveAfterConfirmingAndANewProfileIsStored() {
        MainKnobActivity activity = launch();
        activity.profileButton.performClick();
        assertEquals(ProfileActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Vibrate makes the phone differ from Home, so the save button appears. Confirming saves
        // into Home, and the button hides again.
        activity.findViewById(R.id.mode_vibrate).performClick();
        assertEquals(View.VISIBLE, activity.profileSaveButton.getVisibility());
        activity.profileSaveButton.performClick();
        TestPhone.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.GONE, activity.profileSaveButton.getVisibility());
        assertTrue(profiles.isApplied("Home"));

        // Each round opens menu entry 3 and types a name. The empty name gets the empty toast and
        // Home gets the exists toast. Only Car is stored, after Home in the list, and it becomes
        // the name on the profile button.
        for (String name : new String[] {"", "Home", "Car"}) {
            TestPhone.menuEntry(activity, 3).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(dialog).getView()).setText(name);
            TestPhone.press(dialog, AlertDialog.BUTTON_POSITIVE);
            if (name.equals("")) assertEquals(activity.getString(R.string.prof_name_empty), TestPhone.toastText());
            if (name.equals("Home")) assertEquals(activity.getString(R.string.prof_name_exists), TestPhone.toastText());
        }
        assertEquals("Home;Car;", activity.getSharedPreferences("Profiles", 0).getString("list", ""));
        assertEquals("Car", activity.profileButton.getText().toString());
    }
}
