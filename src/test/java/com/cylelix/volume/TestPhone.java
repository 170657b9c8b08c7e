package com.cylelix.volume;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The phone as the tests set it up: the system setting that a phone holds from the start, and
 * profiles stored as ProfileStore stores them.
 */
final class TestPhone {
    private TestPhone() {
    }

    /**
     * Gives this system setting a value before any test code reads it, as a phone has it from the
     * start.
     */
    static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putInt(app.getContentResolver(), "vibrate_when_ringing", 0);
        return app;
    }

    static AudioManager audio() {
        return (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
    }

    static AlarmManager alarms() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * A profile with the given ring and music volumes (the others 1) and ringer mode, in the
     * layout of ProfileStore.captureVolumes.
     */
    static void addProfile(String name, int ring, int music, int ringerMode) {
        // For example addProfile("Home", 5, 9, 2) stores "0;5,1,9,1,1,1,0,0,0,1,2,0,0;0;". The
        // other places keep these fixed values in every test.
        new ProfileStore(RuntimeEnvironment.getApplication()).addProfile(name,
                "0;" + ring + ",1," + music + ",1,1,1,0,0,0,1," + ringerMode + ",0,0;0;", ">>");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the activity as the phone does: one that finishes in onCreate is not resumed.
     */
    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // Only create runs first, so an activity that calls finish() there is never started or
        // resumed.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible();
        // Runs work the activity posted during its start, so callers can check its screen at once.
        idle();
        return controller.get();
    }

    /**
     * Presses a dialog's button; the dialog hands the click on through the main looper.
     */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Without this the click has not reached the dialog's listener when the caller asserts.
        idle();
    }

    static String toastText() {
        // Needs a toast whose view is the app's own layout with R.id.text. Otherwise this lookup
        // fails.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    /** The entry at that place in a main screen's menu. */
    static View menuEntry(Activity activity, int index) {
        return ((ViewGroup) activity.findViewById(R.id.menucontainer)).getChildAt(index);
    }
}
