/*
 * Draws six stream volumes as vertical bars on a VolumeCanvasView and turns touch positions passed
 * to onBarTouch into new stream volumes, with buttons for ringer mode, vibrate settings, tones and
 * profiles. onCreate first checks "layoutView" and may hand over to MainKnobActivity. Otherwise it
 * builds the layout and wires each button to its listener. While "isNotAccepted" is true, which is
 * also its default, it shows a terms dialog that cannot be cancelled. drawBars reads every level
 * straight from AudioManager, so each redraw shows the system's current values. refreshVolumes
 * reads the ringer mode and vibrate settings again and redraws, both on resume and after each
 * ringer mode change.
 */
package com.cylelix.volume;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

/**
 * The main screen: one bar per stream, set by touching it, with the ringer, vibrate and tone
 * buttons. A launch while layoutView is 1 goes on to the knob screen.
 */
public class VolumeAceFree extends VolumeScreen {
    /**
     * Index 0 holds the vibrate-when-ringing value and index 1 the notification vibrate value, as
     * refreshVolumes reads them.
     */
    int[] vibrateSettings = new int[2];
    /**
     * The streams the bars show, in ProfileStore's order; index 4, the voice call, swaps with
     * Bluetooth (6).
     */
    int[] streamOrder = {AudioManager.STREAM_RING, AudioManager.STREAM_NOTIFICATION,
            AudioManager.STREAM_MUSIC, AudioManager.STREAM_ALARM, AudioManager.STREAM_VOICE_CALL,
            AudioManager.STREAM_SYSTEM};
    /**
     * Hosts the bars; it is created with this activity passed in and is redrawn through invalidate
     * after each change.
     */
    VolumeCanvasView knobView;
    Animation showMenuAnimation, hideMenuAnimation;
    private String[] streamNames;
    private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The return is needed, or this screen would go on building its whole layout after
        // finishing.
        if (prefs.getInt("layoutView", 0) == 1) {
            startActivity(new Intent(this, MainKnobActivity.class));
            finish();
            return;
        }
        setScreenLayout(R.layout.main);
        streamNames = getResources().getStringArray(R.array.stream_names);
        // The label size is 11 pixels per density unit, e.g. 22 px at density 2; barsHeight keeps
        // 1.5 times this free below the bars.
        barPaint.setTextSize(11 * getResources().getDisplayMetrics().density);
        knobView = new VolumeCanvasView(this, this);
        ((FrameLayout) findViewById(R.id.bars)).addView(knobView);
        // The toggle's id is changed before any listener is set, so findViewById(6) further down
        // finds this view, and R.id.call_toggle no longer does.
        findViewById(R.id.call_toggle).setId(6);
        showMenuAnimation = loadMenuAnimation(android.R.anim.slide_in_left, false);
        hideMenuAnimation = loadMenuAnimation(android.R.anim.slide_out_right, true);
        refreshReceiver = new VolumeAceRefreshReceiver(this);

        findViewById(R.id.mode_normal).setOnClickListener(new ModeNormalClickListener(this));
        findViewById(R.id.mode_vibrate).setOnClickListener(new ModeVibrateClickListener(this));
        findViewById(R.id.mode_silent).setOnClickListener(new ModeNoneClickListener(this));
        findViewById(R.id.vibrate_ringing).setOnClickListener(new VibrateRingingToggleListener(this));
        findViewById(R.id.vibrate_notification).setOnClickListener(
                new VibrateNotificationToggleListener(this));
        findViewById(R.id.tone_ring).setOnClickListener(new RingtoneClickListener(this));
        findViewById(R.id.tone_notification).setOnClickListener(new NotificationToneClickListener(this));
        findViewById(R.id.tone_alarm).setOnClickListener(new AlarmToneClickListener(this));
        findViewById(6).setOnClickListener(new ModeToggleListener(this));
        findViewById(R.id.feedback).setOnClickListener(new FeedbackToggleListener(this));
        findViewById(R.id.menu_button).setOnClickListener(new MenuShowListener(this));
        findViewById(11).setOnClickListener(new MenuSlideOutListener(this));
        findViewById(R.id.menu_profiles).setOnClickListener(new MenuActionListener(this));
        findViewById(R.id.menu_switch).setOnClickListener(new LayoutSwitchListener(this));
        profileButton.setOnClickListener(new MenuActionListener(this));
        profileSaveButton.setOnClickListener(new SecondaryActionListener(this));

        // The default of true shows the dialog on the first start; a single TermsDialogListener
        // answers both buttons.
        if (prefs.getBoolean("isNotAccepted", true)) {
            TermsDialogListener terms = new TermsDialogListener(this, prefs);
            new AlertDialog.Builder(this)
                    .setTitle(R.string.terms_title)
                    .setMessage(R.string.terms_text)
                    .setCancelable(false)
                    .setPositiveButton(R.string.terms_accept, terms)
                    .setNegativeButton(R.string.terms_decline, terms)
                    .show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshVolumes();
        updateProfileButton();
    }

    /**
     * Each stream's bar filled to its level, with the stream's name below it.
     */
    public void drawBars(Canvas canvas) {
        // Each stream gets an equal column, and its bar leaves a sixth of the column empty on each
        // side. Example: a 600 px wide view gives 100 px columns, so bar 1 runs from 116 to 184.
        int width = knobView.getWidth() / streamOrder.length;
        int height = barsHeight();
        for (int i = 0; i < streamOrder.length; i++) {
            int max = audioManager.getStreamMaxVolume(streamOrder[i]);
            int level = audioManager.getStreamVolume(streamOrder[i]);
            int left = i * width + width / 6;
            int right = (i + 1) * width - width / 6;
            barPaint.setColor(getResources().getColor(R.color.level_track));
            canvas.drawRect(left, 0, right, height, barPaint);
            barPaint.setColor(getResources().getColor(R.color.level_fill));
            // A stream without steps (no Bluetooth headset) shows an empty bar.
            canvas.drawRect(left, height - height * level / Math.max(1, max), right, height, barPaint);
            barPaint.setColor(getResources().getColor(R.color.text));
            // The label's baseline sits one text size below the bars, inside the space that
            // barsHeight leaves.
            canvas.drawText(streamNames[streamOrder[i]], left, height + barPaint.getTextSize(), barPaint);
        }
    }

    private int barsHeight() {
        // Leaves one and a half text sizes at the bottom of the view for the labels.
        return knobView.getHeight() - (int) (barPaint.getTextSize() * 1.5f);
    }

    /**
     * Sets the touched bar's stream to the level where the finger is; the release plays a short
     * preview of that stream's tone.
     */
    public void onBarTouch(int x, int y, int action) {
        // The column index is clamped, so a touch left of or beyond the view still picks the first
        // or the last bar. Example: width 600 and x 250 give 250 * 6 / 600 = 2, the music bar.
        int bar = Math.max(0, Math.min(streamOrder.length - 1, x * streamOrder.length / knobView.getWidth()));
        int max = audioManager.getStreamMaxVolume(streamOrder[bar]);
        // The height above the bar's bottom is scaled to the stream's range. Example: maximum 15,
        // bars 300 px high and y 100 give 15 * 200 / 300 = 10. A touch below the bars gives a
        // negative level and one above gives more than the maximum; the next line clamps both.
        int level = Math.round((float) max * (barsHeight() - y) / barsHeight());
        // Flags 0 sets the volume without showing the system volume panel or playing a sound, and
        // it does so on every call, not only on release.
        audioManager.setStreamVolume(streamOrder[bar], Math.max(0, Math.min(max, level)), 0);
        knobView.invalidate();
        if (action == MotionEvent.ACTION_UP) {
            updateProfileButton();
            playPreview(streamOrder[bar]);
            // RefreshRunnable is posted on the inherited handler to run PREVIEW_MILLIS after the
            // release.
            handler.postDelayed(new RefreshRunnable(this), PREVIEW_MILLIS);
        }
    }

    public void setRingerMode(int mode) {
        audioManager.setRingerMode(mode);
        // Reading back at once marks the ringer buttons for the mode just set and redraws the bars
        // with the levels at that moment.
        refreshVolumes();
    }

    /**
     * Redraws the bars after that many milliseconds, once the new ringer mode has moved the
     * levels.
     */
    public void setMeter(int delay) {
        // postInvalidateDelayed only queues a redraw on the UI thread after delay milliseconds and
        // returns at once.
        knobView.postInvalidateDelayed(delay);
    }

    /**
     * Reads the ringer mode and both vibrate settings the way the toggles write them, marks the
     * buttons and redraws the bars.
     */
    public void refreshVolumes() {
        ringerMode = audioManager.getRingerMode();
        // From Jelly Bean on, the ringing value comes from the system setting
        // "vibrate_when_ringing", which reads as 0 when it is unset; earlier versions use
        // AudioManager's ringer vibrate setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            vibrateSettings[0] = Settings.System.getInt(getContentResolver(), "vibrate_when_ringing", 0);
        } else {
            vibrateSettings[0] = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
        }
        vibrateSettings[1] = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION);
        // A toggle is checked only for value 1, so AudioManager's VIBRATE_SETTING_ONLY_SILENT (2)
        // shows as off.
        markRingerMode(ringerMode);
        ((ToggleButton) findViewById(R.id.vibrate_ringing)).setChecked(vibrateSettings[0] == 1);
        ((ToggleButton) findViewById(R.id.vibrate_notification)).setChecked(vibrateSettings[1] == 1);
        knobView.invalidate();
    }

    public void showUpdateDialog() {
        confirmSave(new ProfileRenameListener(this), new DismissDialogListener(this));
    }

    @Override
    public void newProfile(View view) {
        EditText input = new EditText(this);
        // The same EditText goes to the dialog and to NameInputListener, so the listener can read
        // the name typed there.
        showNameDialog(input, new NoDelimiterFilter(this), new NameInputListener(this, input),
                new CancelDialogListener(this));
    }
}
