/*
 * Builds a screen where each audio stream has a small level icon and one KnobView sets the volume
 * of the chosen stream. onCreate reads which streams are shown from "streamActive" and builds an
 * icon cell for every stream. It then wires the knob and the mode and menu buttons, and lays out
 * the row last. layoutStreamIcons and selectStream keep currentStream, the highlighted icon and
 * the knob's range in step. onResume reads every level, the ringer mode and the profile button
 * again from the system. The remaining methods pass tone, preview, profile and dialog requests on
 * to inherited VolumeScreen methods such as playPreview and confirmSave.
 */
package com.cylelix.volume;

import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The knob layout of the main screen: one level icon per shown stream, and a knob that sets the
 * selected stream's volume.
 */
public class MainKnobActivity extends VolumeScreen {
    /**
     * Stream id whose icon is highlighted and whose volume the knob shows; layoutStreamIcons moves
     * it when that stream is hidden.
     */
    int currentStream = AudioManager.STREAM_RING;
    /**
     * The seven streams in display order: ring, notification, music, alarm, voice call, system,
     * Bluetooth.
     */
    int[] streamIds = {2, 5, 3, 4, 0, 1, 6};
    /**
     * Indexed by stream id.
     */
    String[] streamNames;
    /**
     * Aligned with streamIds; stored as "1,0,…" under "streamActive".
     */
    boolean[] streamActive = new boolean[7];
    /**
     * Indexed by stream id, each tagged with its stream id.
     */
    ImageView[] streamIcons = new ImageView[7];
    View toneIcon;
    int iconSize;
    /**
     * Draws every level icon with the theme's fill and track colours; it is built once in
     * onCreate.
     */
    LevelBitmaps themeBitmaps;
    Animation menuShowAnimation, menuHideAnimation;
    private KnobView knob;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenLayout(R.layout.knob);
        streamNames = getResources().getStringArray(R.array.stream_names);
        String[] active = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("streamActive", "1,1,1,1,1,1,1").split(",");
        // Entries missing from the stored string count as shown. Example: "1,0" hides only index
        // 1, the notification stream, and leaves the other six shown.
        for (int i = 0; i < streamActive.length; i++) {
            streamActive[i] = i >= active.length || !active[i].equals("0");
        }
        // Icon edge in pixels: 48 density units, so 96 px at density 2.
        iconSize = (int) (48 * getResources().getDisplayMetrics().density);
        themeBitmaps = new LevelBitmaps(getResources().getColor(R.color.level_fill),
                getResources().getColor(R.color.level_track));
        for (int stream : streamIds) {
            // Cells are inflated without a parent and are reached later only through each icon's
            // getParent, which lets layoutStreamIcons put them into the row.
            LinearLayout cell = (LinearLayout) getLayoutInflater().inflate(R.layout.stream_icon, null);
            streamIcons[stream] = (ImageView) cell.findViewById(R.id.stream_level);
            streamIcons[stream].setTag(Integer.valueOf(stream));
            streamIcons[stream].setOnClickListener(new ModeButtonListener(this));
            ((TextView) cell.findViewById(R.id.stream_name)).setText(streamNames[stream]);
        }
        // The knob must be assigned before layoutStreamIcons runs at the end, because selectStream
        // sets its range and level.
        knob = (KnobView) findViewById(R.id.knob);
        knob.setListener(new MainKnobListener(this));
        toneIcon = findViewById(R.id.tone_icon);
        menuShowAnimation = loadMenuAnimation(android.R.anim.slide_in_left, false);
        menuHideAnimation = loadMenuAnimation(android.R.anim.slide_out_right, true);
        refreshReceiver = new RingerModeReceiver(this);

        toneIcon.setOnClickListener(new ApplyModeListener(this));
        findViewById(R.id.mode_silent).setOnClickListener(new SilentClickListener(this));
        findViewById(R.id.mode_vibrate).setOnClickListener(new VibrateClickListener(this));
        findViewById(R.id.mode_normal).setOnClickListener(new NormalClickListener(this));
        findViewById(R.id.streams).setOnClickListener(new StreamChoiceClickListener(this));
        findViewById(R.id.feedback).setOnClickListener(new AudibleFlagListener(this));
        findViewById(R.id.menu_button).setOnClickListener(new OpenMenuListener(this));
        findViewById(11).setOnClickListener(new MenuAnimationListener(this));
        findViewById(R.id.menu_profiles).setOnClickListener(new ProfileButtonListener(this));
        findViewById(R.id.menu_switch).setOnClickListener(new OpenFreeVersionListener(this));
        profileButton.setOnClickListener(new ProfileButtonListener(this));
        profileSaveButton.setOnClickListener(new ProfileSaveListener(this));
        // Runs last because it needs the icons, the knob and the stream flags built above; it also
        // selects a stream and draws the icon levels.
        layoutStreamIcons();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Volumes may have changed while the screen was away, so every icon and the knob level are
        // read again.
        refreshAllStreams();
        updateRingerIcons(audioManager.getRingerMode(), false);
        refreshProfileButton();
    }

    /**
     * Marks that stream's icon and sets the knob to its level and maximum.
     */
    void selectStream(int stream) {
        currentStream = stream;
        // Only the new icon is coloured here; the caller has to clear the old highlight, as
        // layoutStreamIcons does before it calls this.
        streamIcons[stream].setBackgroundColor(getResources().getColor(R.color.selected));
        // The knob's range and position come straight from AudioManager, so the knob starts where
        // the stream already is.
        knob.setMax(audioManager.getStreamMaxVolume(stream));
        knob.setLevel(audioManager.getStreamVolume(stream));
    }

    /**
     * One icon per active stream; a hidden selected stream passes the selection to the first one
     * shown.
     */
    void layoutStreamIcons() {
        LinearLayout row = (LinearLayout) findViewById(R.id.stream_icons);
        // Emptying the row first detaches every cell, so the addView calls below never meet a cell
        // that still has a parent, which Android rejects with an exception.
        row.removeAllViews();
        int first = -1;
        for (int i = 0; i < streamIds.length; i++) {
            if (!streamActive[i]) continue;
            row.addView((View) streamIcons[streamIds[i]].getParent());
            if (first == -1) first = streamIds[i];
            // The current stream wins over the first shown one when it is itself shown. Example:
            // with ring selected but hidden, first ends as the notification stream (5); with ring
            // shown, it stays ring.
            if (streamIds[i] == currentStream) first = currentStream;
        }
        // With no stream shown, the row stays empty and the selection is left as it was.
        if (first != -1) {
            // Clears the old highlight; when the selection does not move, selectStream colours the
            // same icon again.
            streamIcons[currentStream].setBackgroundResource(0);
            selectStream(first);
        }
        refreshAllStreams();
    }

    void refreshAllStreams() {
        ringerMode = audioManager.getRingerMode();
        for (int stream : streamIds) {
            // Hidden streams are redrawn too. Example: volume 5 of maximum 7 gives a factor of
            // about 0.71, so in a 48-pixel icon roughly the lower 34 rows are filled.
            float factor = (float) audioManager.getStreamVolume(stream)
                    / audioManager.getStreamMaxVolume(stream);
            streamIcons[stream].setImageBitmap(themeBitmaps.getLevelBitmap(iconSize, factor));
        }
        // Only the level is set here; the knob keeps the maximum from the last selectStream.
        knob.setLevel(audioManager.getStreamVolume(currentStream));
    }

    void refreshProfileButton() {
        updateProfileButton();
    }

    /**
     * Marks the ringer button of that mode, chosen by the user or read after a broadcast.
     */
    void updateRingerIcons(int mode, boolean chosen) {
        ringerMode = mode;
        markRingerMode(mode);
    }

    /**
     * With stopLater, the preview ends after PREVIEW_MILLIS.
     */
    void playRingtone(int stream, boolean stopLater) {
        playPreview(stream);
        // Without stopLater, nothing here ends the preview; stopRingtone has to be called for
        // that.
        if (stopLater) handler.postDelayed(new StopSoundTask(this), PREVIEW_MILLIS);
    }

    void stopRingtone() {
        stopPreview();
    }

    /**
     * The tone picker for the ring, notification or alarm tone, by stream.
     */
    void pickRingtone(int stream) {
        // Streams other than ring, notification and alarm open no picker.
        if (stream == AudioManager.STREAM_RING) {
            pickRingtone(RingtoneManager.TYPE_RINGTONE, getString(R.string.tonepicker_ringtone));
        } else if (stream == AudioManager.STREAM_NOTIFICATION) {
            pickRingtone(RingtoneManager.TYPE_NOTIFICATION, getString(R.string.tonepicker_notification));
        } else if (stream == AudioManager.STREAM_ALARM) {
            pickRingtone(RingtoneManager.TYPE_ALARM, getString(R.string.tonepicker_alarm));
        }
    }

    void openProfiles() {
        onProfileClick();
    }

    void confirmUpdateProfile() {
        confirmSave(new UpdateOkListener(this), new UpdateCancelListener(this));
    }

    @Override
    public void newProfile(View view) {
        // The same EditText goes to the dialog and to the save listener, so the listener can read
        // the name typed there.
        EditText input = new EditText(this);
        showNameDialog(input, new ProfileNameFilter(this), new ProfileNameSaveListener(this, input),
                new DismissClickListener(this));
    }
}
