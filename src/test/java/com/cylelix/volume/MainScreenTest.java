/*
 * Tests the bars screen, VolumeAceFree, under Robolectric: the terms dialog, touching the bars,
 * the ringer, vibrate and tone buttons, the sounds toggle, saving and adding profiles, the menu
 * overlay and the refresh broadcast. setUp applies a profile named Home, so it is current and
 * matches the phone. launchAccepted clears isNotAccepted first, so only the terms test sees that
 * dialog. VibrateSettings stands in for the two AudioManager vibrate-setting methods, because the
 * vibrate toggle test reads back what was written. Streams and modes are AudioManager constants: 0
 * voice call, 2 ring, 3 music; modes 0 silent, 1 vibrate, 2 normal.
 */
package com.cylelix.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainScreenTest.VibrateSettings.class)
public class MainScreenTest {
    /** The phone keeps the notification vibrate setting, where Robolectric's AudioManager does not. */
    @Implements(AudioManager.class)
    public static class VibrateSettings extends ShadowAudioManager {
        /**
         * Indexed by vibrate type: 0 for the ringer and 1 for notifications, both starting at 0
         * (off). Any other type is outside the array and throws.
         */
        private final int[] settings = new int[2];

        @Implementation
        protected int getVibrateSetting(int type) {
            return settings[type];
        }

        @Implementation
        protected void setVibrateSetting(int type, int setting) {
            settings[type] = setting;
        }
    }

    private ProfileStore profiles;

    @Before
    public void setUp() {
        TestPhone.start();
        TestPhone.addProfile("Home", 5, 9, 2);
        profiles = new ProfileStore(TestPhone.start());
        profiles.applyProfile("Home");
    }

    private static VolumeAceFree launch() {
        return TestPhone.launch(VolumeAceFree.class, null);
    }

    private static VolumeAceFree launchAccepted() {
        TestPhone.prefs().edit().putBoolean("isNotAccepted", false).commit();
        return launch();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static boolean checked(Activity activity, int id) {
        return ((ToggleButton) activity.findViewById(id)).isChecked();
    }

    @Test
    public void theTermsShowUntilAcceptedAndDecliningCloses() {
        VolumeAceFree first = launch();
        // The first launch shows the terms dialog, and declining finishes the screen.
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(first.getString(R.string.terms_title), shadowOf(terms).getTitle().toString());
        TestPhone.press(terms, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(first.isFinishing());

        // Accepting stores isNotAccepted as false. After the reset, a null latest dialog shows
        // that the next launch opened none.
        launch();
        TestPhone.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertFalse(TestPhone.prefs().getBoolean("isNotAccepted", true));
        ShadowAlertDialog.reset();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void touchingABarSetsItsStreamAndTheCallBarSwapsWithBluetooth() {
        VolumeAceFree activity = launchAccepted();
        View bars = activity.knobView;
        // The bars span six equal columns, so 2.5/6 of the width is the middle of the third,
        // music's, column. Touching at y 0, the top, gives music's maximum of 15.
        float music = bars.getWidth() * 2.5f / 6;
        touch(bars, MotionEvent.ACTION_DOWN, music, 0);
        touch(bars, MotionEvent.ACTION_UP, music, 0);
        assertEquals(15, TestPhone.audio().getStreamVolume(3));
        // The first column, ring, touched at full height, the bottom, gives 0; a lone ACTION_UP is
        // enough to set a value.
        touch(bars, MotionEvent.ACTION_UP, bars.getWidth() * 0.5f / 6, bars.getHeight());
        assertEquals(0, TestPhone.audio().getStreamVolume(2));

        // View id 6 is the swap button. It toggles streamOrder[4] between 0, voice call with the
        // phone icon, and 6 with the Bluetooth icon.
        ImageButton swap = (ImageButton) activity.findViewById(6);
        swap.performClick();
        assertEquals(6, activity.streamOrder[4]);
        assertEquals(R.drawable.ico_w_bt, shadowOf(swap.getDrawable()).getCreatedFromResId());
        swap.performClick();
        assertEquals(0, activity.streamOrder[4]);
        assertEquals(R.drawable.ico_w_phone, shadowOf(swap.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theRingerVibrateAndToneButtonsSetThePhone() {
        VolumeAceFree activity = launchAccepted();
        activity.findViewById(R.id.mode_vibrate).performClick();
        assertEquals(1, TestPhone.audio().getRingerMode());
        assertTrue(checked(activity, R.id.mode_vibrate));
        assertFalse(checked(activity, R.id.mode_normal));
        activity.findViewById(R.id.mode_silent).performClick();
        assertEquals(0, TestPhone.audio().getRingerMode());
        activity.findViewById(R.id.mode_normal).performClick();
        assertEquals(2, TestPhone.audio().getRingerMode());
        assertTrue(checked(activity, R.id.mode_normal));

        // The vibrate-when-ringing toggle writes the system setting. Each getInt default is the
        // opposite of the expected value, so a setting that was never written fails the check.
        activity.findViewById(R.id.vibrate_ringing).performClick();
        assertEquals(1, Settings.System.getInt(activity.getContentResolver(), "vibrate_when_ringing", 0));
        assertTrue(checked(activity, R.id.vibrate_ringing));
        activity.findViewById(R.id.vibrate_ringing).performClick();
        assertEquals(0, Settings.System.getInt(activity.getContentResolver(), "vibrate_when_ringing", 1));
        assertFalse(checked(activity, R.id.vibrate_ringing));
        // Read back through the VibrateSettings shadow; 1 there is AudioManager's
        // VIBRATE_SETTING_ON.
        activity.findViewById(R.id.vibrate_notification).performClick();
        assertEquals(1, TestPhone.audio().getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION));
        assertTrue(checked(activity, R.id.vibrate_notification));

        // The alarm tone button opens the picker for TYPE_ALARM. The result is stored under that
        // type because the request code carries it.
        activity.findViewById(R.id.tone_alarm).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        assertEquals(RingtoneManager.TYPE_ALARM, picker.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, 0));
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        assertEquals(tone, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM));
    }

    @Test
    public void theFeedbackToggleSwitchesPreviewsWithItsToastAndIcon() {
        VolumeAceFree activity = launchAccepted();
        ImageButton feedback = (ImageButton) activity.findViewById(R.id.feedback);
        // Each press flips soundsOn and shows the matching toast; the off state also swaps in the
        // ico_w_note_off icon.
        feedback.performClick();
        assertFalse(activity.soundsOn);
        assertEquals(activity.getString(R.string.toast_feedback_off), TestPhone.toastText());
        assertEquals(R.drawable.ico_w_note_off, shadowOf(feedback.getDrawable()).getCreatedFromResId());
        feedback.performClick();
        assertTrue(activity.soundsOn);
        assertEquals(activity.getString(R.string.toast_feedback_on), TestPhone.toastText());
    }

    @Test
    public void theSaveButtonShowsAfterAChangeAndSavesIntoTheCurrentProfile() {
        VolumeAceFree activity = launchAccepted();
        // Home, applied in setUp, shows on the button, and the save button is hidden because the
        // phone still matches it.
        assertEquals("Home", activity.profileButton.getText().toString());
        assertEquals(View.GONE, activity.profileSaveButton.getVisibility());
        activity.profileButton.performClick();
        assertEquals(ProfileActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Silent makes the phone differ from Home, so the save button appears. Confirming saves,
        // hides it again and shows prof_updated for Home.
        activity.findViewById(R.id.mode_silent).performClick();
        assertEquals(View.VISIBLE, activity.profileSaveButton.getVisibility());
        activity.profileSaveButton.performClick();
        TestPhone.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.GONE, activity.profileSaveButton.getVisibility());
        assertEquals(activity.getString(R.string.prof_updated, "Home"), TestPhone.toastText());
        assertTrue(new ProfileStore(activity).isApplied("Home"));
        // Setting normal and applying Home again brings back 0, which shows the saved profile
        // holds silent mode.
        TestPhone.audio().setRingerMode(2);
        new ProfileStore(activity).applyProfile("Home");
        assertEquals(0, TestPhone.audio().getRingerMode());
    }

    /**
     * Opens menu entry 3, types the name into the dialog's field and presses OK.
     */
    private static void nameNewProfile(VolumeAceFree activity, String name) {
        TestPhone.menuEntry(activity, 3).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        TestPhone.press(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void aNewProfileTakesThePresentSettingsAndEmptyOrTakenNamesAreRefused() {
        VolumeAceFree activity = launchAccepted();
        // Music is changed to 2 before naming. isApplied then confirms that the new profile
        // captured the present state.
        TestPhone.audio().setStreamVolume(3, 2, 0);
        // A phone without the vibrate-when-ringing setting still gets all eleven fields.
        Settings.System.putString(activity.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, null);
        nameNewProfile(activity, "Quiet");
        assertEquals("Quiet", profiles.getCurrent());
        assertEquals("Quiet", activity.profileButton.getText().toString());
        assertTrue(profiles.isApplied("Quiet"));
        assertEquals("Home;Quiet;", activity.getSharedPreferences("Profiles", 0).getString("list", ""));

        // A single space is refused with the empty-name toast, and Home with the taken-name toast;
        // the stored list stays unchanged.
        nameNewProfile(activity, " ");
        assertEquals(activity.getString(R.string.prof_name_empty), TestPhone.toastText());
        nameNewProfile(activity, "Home");
        assertEquals(activity.getString(R.string.prof_name_exists), TestPhone.toastText());
        assertEquals("Home;Quiet;", activity.getSharedPreferences("Profiles", 0).getString("list", ""));
    }

    @Test
    public void theMenuOpensClosesAndReachesTheOtherScreens() {
        VolumeAceFree activity = launchAccepted();
        // The menu button shows the overlay, which setScreenLayout gave id 11. Entries 0 to 2
        // start the profile list, the scheduler and the preferences.
        activity.findViewById(R.id.menu_button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(11).getVisibility());
        Class<?>[] screens = {ProfileActivity.class, SchedulerActivity.class, Preferences.class};
        for (int i = 0; i < screens.length; i++) {
            TestPhone.menuEntry(activity, i).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // Tapping the overlay starts its hide animation. Idling a second lets the animation end,
        // and onAnimationEnd hides the view.
        activity.findViewById(11).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.findViewById(11).getVisibility());

        // Entry 4 starts the knob screen and finishes this one. A later launch finishes at once
        // and starts the knob screen again, so the choice persists.
        TestPhone.menuEntry(activity, 4).performClick();
        assertEquals(MainKnobActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        VolumeAceFree later = launch();
        assertTrue(later.isFinishing());
        assertEquals(MainKnobActivity.class.getName(),
                shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVolumeChangedBroadcastRedrawsFromTheNewState() {
        VolumeAceFree activity = launchAccepted();
        // The mode is changed behind the screen's back. The broadcast reaches refreshReceiver,
        // which onResume registered, and idling delivers it. The vibrate toggle then shows the
        // mode, and the save button shows because the phone no longer matches Home.
        TestPhone.audio().setRingerMode(1);
        activity.sendBroadcast(new Intent("com.cylelix.volume.VOLUME_CHANGED"));
        TestPhone.idle();
        assertTrue(checked(activity, R.id.mode_vibrate));
        assertEquals(View.VISIBLE, activity.profileSaveButton.getVisibility());
    }
}
