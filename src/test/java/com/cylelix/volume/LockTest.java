/*
 * Tests the preferences screen and the lock service, LockServicePro, under Robolectric. setUp sets
 * ring to 4 and music to 6, the values the locks are expected to hold. The ring lock restores the
 * ring volume and ringer mode, and the media lock restores music. A profile applied while locked
 * becomes the new held state, and with no lock on the service stops itself. A service the app asks
 * for does not run by itself under Robolectric, so startRequestedService builds it from the
 * requested intent. waitARound lets main-looper time pass before the phone state is read.
 */
package com.cylelix.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.preference.ListPreference;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LockTest {
    /**
     * Every key the preferences screen lists; the first test also checks that the list holds
     * exactly these seven.
     */
    private static final String[] KEYS = {"bg_trans", "bars_style", "bigbars_style", "SaveTones",
            "scheduler_vibrate", "lock_ring", "lock_media"};
    private Application app;
    private ServiceController<LockServicePro> service;

    @Before
    public void setUp() {
        app = TestPhone.start();
        TestPhone.audio().setStreamVolume(2, 4, 0);
        TestPhone.audio().setStreamVolume(3, 6, 0);
    }

    @After
    public void tearDown() {
        // Destroys a service that a test left running, so LockServicePro.running does not carry
        // into the next test.
        if (service != null) service.destroy();
    }

    /** Taps the setting with that key on the preferences screen. */
    private static void tap(Preferences screen, String key) {
        // Clicks each row whose preference has the key. Idling afterwards lets effects such as a
        // notice dialog or a service request settle before the caller checks them.
        ListView list = screen.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((android.preference.Preference) list.getAdapter().getItem(i)).getKey())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        TestPhone.idle();
    }

    /** The phone starting the service that the app asked for. */
    private LockServicePro startRequestedService() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LockServicePro.class.getName(), started.getComponent().getClassName());
        // Runs the service with the very intent the app sent: created, then started once with
        // start id 1.
        service = Robolectric.buildService(LockServicePro.class, started).create().startCommand(0, 1);
        return service.get();
    }

    private static void waitARound() {
        // The lock tests read the phone only after 1300 ms of main-looper time have passed, giving
        // the service's reaction time to land.
        ShadowLooper.idleMainLooper(1300, TimeUnit.MILLISECONDS);
    }

    @Test
    public void preferencesShowEverySettingAndTheCodeReadsTheChanges() {
        Preferences screen = TestPhone.launch(Preferences.class, null);
        assertEquals(KEYS.length, screen.getListView().getAdapter().getCount());
        for (String key : KEYS) assertTrue(key, screen.findPreference(key) != null);
        // The tap stores SaveTones as true, and setValue on the list preference writes "0"
        // straight into the shared preferences.
        tap(screen, "SaveTones");
        assertTrue(TestPhone.prefs().getBoolean("SaveTones", false));
        ((ListPreference) screen.findPreference("bigbars_style")).setValue("0");
        assertEquals("0", TestPhone.prefs().getString("bigbars_style", ""));

        // After bigbars_style is set to "0", the profile list draws the first row's bar00 with
        // bar_o0_7 for Home's value 7, which shows the list reads the newly stored style.
        TestPhone.addProfile("Home", 7, 15, 2);
        ProfileActivity list = TestPhone.launch(ProfileActivity.class, null);
        android.widget.ImageView ring = (android.widget.ImageView) list.getListView().getChildAt(0).findViewById(R.id.bar00);
        assertEquals(R.drawable.bar_o0_7, shadowOf(ring.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theRingLockShowsItsNoticeAndHoldsTheRingVolumeAndMode() {
        Preferences screen = TestPhone.launch(Preferences.class, null);
        // The first tap of a lock shows the notice titled lock_noticetitle. Ticking its box and
        // pressing OK stores lock_dontshowalert.
        tap(screen, "lock_ring");
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.lock_noticetitle), shadowOf(notice).getTitle().toString());
        ((CheckBox) shadowOf(notice).getView()).setChecked(true);
        TestPhone.press(notice, AlertDialog.BUTTON_POSITIVE);
        assertTrue(TestPhone.prefs().getBoolean("lock_dontshowalert", false));

        startRequestedService();
        assertTrue(LockServicePro.running);
        // Ring drops to 1, the mode to silent and music to 2. After the wait, ring is back at 4
        // and the mode at normal, while music stays at 2 because only the ring lock is on.
        TestPhone.audio().setStreamVolume(2, 1, 0);
        TestPhone.audio().setRingerMode(0);
        TestPhone.audio().setStreamVolume(3, 2, 0);
        waitARound();
        assertEquals(4, TestPhone.audio().getStreamVolume(2));
        assertEquals(2, TestPhone.audio().getRingerMode());
        assertEquals(2, TestPhone.audio().getStreamVolume(3));

        // Quiet's first and third values show up as ring 1 and mode vibrate. The lock keeps them
        // rather than restoring 4 and normal.
        TestPhone.addProfile("Quiet", 1, 2, 1);
        new ProfileStore(app).applyProfile("Quiet");
        waitARound();
        assertEquals(1, TestPhone.audio().getStreamVolume(2));
        assertEquals(1, TestPhone.audio().getRingerMode());

        // Clearing the latest dialog lets the null check prove that the media lock's tap shows no
        // notice once the box was ticked.
        ShadowAlertDialog.reset();
        tap(screen, "lock_media");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Tapping media off and then ring off leaves no lock, so the app asks to stop the service.
        // After destroy the flag is false, and a ring change to 6 now stays.
        tap(screen, "lock_media");
        tap(screen, "lock_ring");
        assertEquals(LockServicePro.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        service = null;
        assertFalse(LockServicePro.running);
        TestPhone.audio().setStreamVolume(2, 6, 0);
        waitARound();
        assertEquals(6, TestPhone.audio().getStreamVolume(2));
    }

    @Test
    public void theMediaLockAloneHoldsOnlyMusic() {
        TestPhone.prefs().edit().putBoolean("lock_media", true).commit();
        // With only lock_media stored, the ring change to 1 stays while music returns to 6.
        service = Robolectric.buildService(LockServicePro.class).create().startCommand(0, 1);
        TestPhone.audio().setStreamVolume(2, 1, 0);
        TestPhone.audio().setStreamVolume(3, 2, 0);
        waitARound();
        assertEquals(1, TestPhone.audio().getStreamVolume(2));
        assertEquals(6, TestPhone.audio().getStreamVolume(3));
    }

    @Test
    public void withNeitherLockOnTheServiceStopsItself() {
        // No lock key is stored, so the service stops itself on its first start and clears
        // running.
        service = Robolectric.buildService(LockServicePro.class).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(LockServicePro.running);
    }

    @Test
    public void anUpgradeWithALockOnStartsTheService() {
        TestPhone.prefs().edit().putBoolean("lock_ring", true).commit();
        // The replaced-package broadcast goes only to this app; with lock_ring on, the app must
        // request the service, which startRequestedService checks by class name.
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        TestPhone.idle();
        startRequestedService();
        assertTrue(LockServicePro.running);
    }
}
