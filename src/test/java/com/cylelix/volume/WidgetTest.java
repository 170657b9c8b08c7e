/*
 * Tests the three widget sizes with Robolectric's ShadowAppWidgetManager. Each test places a
 * widget and opens its set-up activity, picks a layout and, where one is offered, a tap action,
 * and then inspects the views drawn for that widget id. The checks cover the profile name, the
 * ringer-mode icon, the volume-bar drawables and what a tap starts. Redraws are triggered by the
 * VOLUME_CHANGED broadcast followed by idling the main looper. Each test starts with Home and Work
 * stored and Home applied.
 */
package com.cylelix.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private Application app;
    private ShadowAppWidgetManager widgets;
    private ProfileStore profiles;

    @Before
    public void setUp() {
        app = TestPhone.start();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        TestPhone.addProfile("Home", 5, 9, 2);
        TestPhone.addProfile("Work", 1, 3, 1);
        profiles = new ProfileStore(app);
        profiles.applyProfile("Home");
    }

    /** The home screen placing the widget and opening its set-up screen. */
    private Activity place(Class<?> provider, int firstLayout, Class<? extends Activity> setUp, int[] id) {
        // The raw Class cast fits createWidget's generic parameter. firstLayout is what the widget
        // shows before it is set up.
        id[0] = widgets.createWidget((Class) provider, firstLayout);
        // The widget id is passed as EXTRA_APPWIDGET_ID, as a home screen passes it. id[0] returns
        // that id to the caller.
        return TestPhone.launch(setUp, new Intent(app, setUp).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id[0]));
    }

    private static void chooseAction(int action, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog lists the tap actions. Clicking one only selects it, and the chosen button
        // then confirms or cancels.
        shadowOf(dialog).clickOnItem(action);
        TestPhone.press(dialog, button);
    }

    private View view(int id) {
        return widgets.getViewFor(id);
    }

    private String text(int widget, int view) {
        return ((TextView) view(widget).findViewById(view)).getText().toString();
    }

    private int image(int widget, int view) {
        // The drawable's source resource id is returned, so checks can compare it with R.drawable
        // constants.
        return shadowOf(((ImageView) view(widget).findViewById(view)).getDrawable()).getCreatedFromResId();
    }

    private static Intent started() {
        // Activities started from widget clicks are recorded on the application's shadow.
        // TestPhone.start returns the application but also writes the vibrate setting again.
        return shadowOf(TestPhone.start()).getNextStartedActivity();
    }

    @Test
    public void theSmallWidgetOffersFiveLayoutsAndShowsWhatEachHolds() {
        int[] id = new int[1];
        Activity setUp = place(sWidget.class, R.layout.s_setmode, sWidgetConfig.class, id);
        ViewGroup choices = (ViewGroup) setUp.findViewById(android.R.id.content);
        // The five layout choices are the children of the content view's first child.
        assertEquals(5, ((ViewGroup) choices.getChildAt(0)).getChildCount());
        ((ViewGroup) choices.getChildAt(0)).getChildAt(1).performClick();
        // Cancelling the action dialog leaves the set-up screen open, so another layout can still
        // be picked.
        chooseAction(1, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(setUp.isFinishing());
        ((ViewGroup) choices.getChildAt(0)).getChildAt(0).performClick();
        chooseAction(2, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(setUp).getResultCode());
        // In this layout the mini text shows the current profile name, and bar00 and bar02 show
        // volume-bar drawables.
        assertEquals("Home", text(id[0], R.id.miniWText));
        assertEquals(R.drawable.bar_o1_5, image(id[0], R.id.bar00));
        assertEquals(R.drawable.bar_o1_4, image(id[0], R.id.bar02));

        int[] modeProfile = new int[1];
        ((sWidgetConfig) place(sWidget.class, R.layout.s_setmode, sWidgetConfig.class, modeProfile)).setLayoutFour(null);
        assertEquals("Home", text(modeProfile[0], R.id.Profiles));
        assertEquals(R.drawable.normal, image(modeProfile[0], R.id.s_setMode));
        TestPhone.audio().setStreamVolume(2, 2, 0);
        TestPhone.prefs().edit().putBoolean("lock_ring", true).commit();
        app.sendBroadcast(new Intent("com.cylelix.volume.VOLUME_CHANGED"));
        TestPhone.idle();
        // Once the ring volume differs from Home's 5, the name is drawn with a leading asterisk.
        // With lock_ring set, the mode icon becomes a lock.
        assertEquals("*Home", text(modeProfile[0], R.id.Profiles));
        assertEquals(R.drawable.ico_lock, image(modeProfile[0], R.id.s_setMode));
        view(modeProfile[0]).findViewById(R.id.s_setMode).performClick();
        // With the lock shown, tapping the mode icon opens Preferences instead of changing the
        // ringer mode.
        assertEquals(Preferences.class.getName(), started().getComponent().getClassName());

        // An empty current profile is drawn as "- - -" in the mode layout and as "Volumes" in the
        // mini layout.
        profiles.setCurrent("");
        app.sendBroadcast(new Intent("com.cylelix.volume.VOLUME_CHANGED"));
        TestPhone.idle();
        assertEquals("- - -", text(modeProfile[0], R.id.Profiles));
        assertEquals("Volumes", text(id[0], R.id.miniWText));
    }

    @Test
    public void theMediumWidgetOffersTwoLayoutsAndItsMetersAskTheTapAction() {
        int[] id = new int[1];
        mWidgetConfig setUp = (mWidgetConfig) place(mWidget.class, R.layout.m_setmode, mWidgetConfig.class, id);
        // Layout one with tap action 1 draws vertical bars, and tapping the whole widget opens the
        // profile list.
        setUp.setLayoutOne(null);
        chooseAction(1, AlertDialog.BUTTON_POSITIVE);
        assertEquals(R.drawable.bar_v1_5, image(id[0], R.id.bar00));
        view(id[0]).performClick();
        assertEquals(ProfileActivity.class.getName(), started().getComponent().getClassName());

        int[] second = new int[1];
        ((mWidgetConfig) place(mWidget.class, R.layout.m_setmode, mWidgetConfig.class, second)).setLayoutTwo(null);
        assertEquals("Home", text(second[0], R.id.Profiles));
        assertEquals(R.drawable.normal, image(second[0], R.id.m_setMode));
        // Layout two shows the name, the mode icon and bars in one view.
        assertEquals(R.drawable.bar_o1_5, image(second[0], R.id.bar00));
    }

    @Test
    public void theBigWidgetIsPlacedAtOnceWithTheSameContent() {
        int[] id = new int[1];
        Activity setUp = place(bWidget.class, R.layout.b_setmode, bWidgetConfig.class, id);
        // The big widget's set-up finishes within onCreate with RESULT_OK and offers no choice, so
        // TestPhone.launch does not resume it.
        assertTrue(setUp.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setUp).getResultCode());
        assertEquals("Home", text(id[0], R.id.Profiles));
        assertEquals(R.drawable.normal, image(id[0], R.id.b_setMode));
        assertEquals(R.drawable.bar_v1_5, image(id[0], R.id.bar00));
        view(id[0]).performClick();
        // Tapping the big widget opens the main VolumeAceFree screen.
        assertEquals(VolumeAceFree.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void theModeButtonStepsTheRingerModeAndTheProfileNameOpensTheList() {
        int[] small = new int[1];
        ((sWidgetConfig) place(sWidget.class, R.layout.s_setmode, sWidgetConfig.class, small)).setLayoutFour(null);
        int[] big = new int[1];
        place(bWidget.class, R.layout.b_setmode, bWidgetConfig.class, big);
        // Starting from normal, each press of the small widget's mode button moves on through
        // vibration and silent and back to normal. The big widget is redrawn with the same icon
        // each time.
        int[] expected = {R.drawable.vibration, R.drawable.silent, R.drawable.normal};
        for (int icon : expected) {
            view(small[0]).findViewById(R.id.s_setMode).performClick();
            TestPhone.idle();
            assertEquals(icon, image(small[0], R.id.s_setMode));
            assertEquals(icon, image(big[0], R.id.b_setMode));
        }
        view(big[0]).findViewById(R.id.b_setMode).performClick();
        TestPhone.idle();
        // A press on the big widget's button moves the ringer from normal to 1, which is vibrate.
        assertEquals(1, TestPhone.audio().getRingerMode());
        view(small[0]).findViewById(R.id.Profiles).performClick();
        assertEquals(ProfileActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void theNextProfileActionGoesFromTheLastBackToTheFirst() {
        int[] id = new int[1];
        ((sWidgetConfig) place(sWidget.class, R.layout.s_setmode, sWidgetConfig.class, id)).setLayoutOne(null);
        // Tap action 2 moves to the next stored profile. With two profiles, Home goes to Work and
        // then wraps back to Home.
        chooseAction(2, AlertDialog.BUTTON_POSITIVE);
        view(id[0]).performClick();
        TestPhone.idle();
        assertEquals("Work", profiles.getCurrent());
        view(id[0]).performClick();
        TestPhone.idle();
        assertEquals("Home", profiles.getCurrent());
        // Wrapping back applies Home's volumes again, not only its name.
        assertEquals(5, TestPhone.audio().getStreamVolume(2));
    }

    @Test
    public void theTransparentTwinIsUsedOnTheNextRedraw() {
        int[] id = new int[1];
        ((sWidgetConfig) place(sWidget.class, R.layout.s_setmode, sWidgetConfig.class, id)).setLayoutThree(null);
        // Layout three's root view is s_openWidget.
        assertEquals(R.id.s_openWidget, view(id[0]).getId());
        TestPhone.prefs().edit().putBoolean("bg_trans", true).commit();
        app.sendBroadcast(new Intent("com.cylelix.volume.VOLUME_CHANGED"));
        TestPhone.idle();
        // After bg_trans is set, the next redraw gives the root a background colour of 0, which is
        // fully transparent.
        assertEquals(0, ((ColorDrawable) view(id[0]).getBackground()).getColor());
    }

    @Test
    public void aWidgetWithNothingSavedFallsBackToTheModeLayout() {
        // This widget is created with a layout but no set-up, so nothing is saved for its id. The
        // redraw falls back to the mode layout, showing the normal icon.
        int id = widgets.createWidget(sWidget.class, R.layout.s_mini);
        app.sendBroadcast(new Intent("com.cylelix.volume.VOLUME_CHANGED"));
        TestPhone.idle();
        assertEquals(R.drawable.normal, image(id, R.id.s_setMode));
    }
}
