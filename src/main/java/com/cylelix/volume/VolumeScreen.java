package com.cylelix.volume;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

/**
 * What the bars screen (VolumeAceFree) and the knob screen (MainKnobActivity) share: the audio
 * state, the profile buttons, the ringer buttons, the tone preview and picker, the toasts, a new
 * profile, and the menu overlay, view id 11, which hides when its hide animation ends.
 */
abstract class VolumeScreen extends Activity implements Animation.AnimationListener {
    /**
     * A tone preview is stopped before the next one starts and in onPause, so at most one plays
     * and none outlives the screen.
     */
    static final int PREVIEW_MILLIS = 2000;

    AudioManager audioManager;
    int ringerMode;
    Button profileButton;
    Button profileSaveButton;
    ProfileStore profileStore;
    boolean soundsOn = true;
    Handler handler = new Handler();
    /**
     * Registered while the screen shows, for the app's and the system's volume changes.
     */
    BroadcastReceiver refreshReceiver;
    private Ringtone preview;

    /**
     * The menu's entry for a new profile: each screen asks the name with its own listeners.
     */
    public abstract void newProfile(View view);

    /**
     * Call this before anything else looks up views. Each screen's layout must hold
     * profile_button, profile_save and menu_overlay.
     */
    final void setScreenLayout(int layout) {
        setContentView(layout);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        profileStore = new ProfileStore(this);
        profileButton = (Button) findViewById(R.id.profile_button);
        profileSaveButton = (Button) findViewById(R.id.profile_save);
        // From here on the overlay is found only as id 11, not as R.id.menu_overlay.
        // onAnimationEnd looks it up by 11.
        findViewById(R.id.menu_overlay).setId(11);
    }

    /**
     * Only hiding animations get this listener, because onAnimationEnd hides the overlay. A
     * showing animation with it would close the menu as soon as it opened.
     */
    final Animation loadMenuAnimation(int animation, boolean hides) {
        Animation loaded = AnimationUtils.loadAnimation(this, animation);
        if (hides) loaded.setAnimationListener(this);
        return loaded;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Other screens may have changed the profiles meanwhile.
        profileStore = new ProfileStore(this);
        // Registered in every onResume and unregistered in every onPause, so refreshReceiver
        // listens only while the screen is in front. It must be set before the first onResume.
        IntentFilter filter = new IntentFilter("com.cylelix.volume.VOLUME_CHANGED");
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        // Written as a string because AudioManager has no public constant for this system action.
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        registerReceiver(refreshReceiver, filter);
    }

    @Override
    protected void onPause() {
        unregisterReceiver(refreshReceiver);
        // Leaving the screen cuts a tone preview that is still playing.
        stopPreview();
        super.onPause();
    }

    public void onAnimationEnd(Animation animation) {
        // Only hiding animations carry this listener, so any animation end here means the menu
        // closes.
        findViewById(11).setVisibility(View.GONE);
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * At most one toggle ends up checked. A mode other than these three leaves all three
     * unchecked.
     */
    final void markRingerMode(int mode) {
        ((ToggleButton) findViewById(R.id.mode_normal)).setChecked(mode == AudioManager.RINGER_MODE_NORMAL);
        ((ToggleButton) findViewById(R.id.mode_vibrate)).setChecked(mode == AudioManager.RINGER_MODE_VIBRATE);
        ((ToggleButton) findViewById(R.id.mode_silent)).setChecked(mode == AudioManager.RINGER_MODE_SILENT);
    }

    /**
     * The current profile's name, "- - -" with none; the save button shows only while the
     * current profile is not applied.
     */
    public void updateProfileButton() {
        // An empty name means no current profile, and the button then shows "- - -".
        String current = profileStore.getCurrent();
        profileButton.setText(current.length() > 0 ? current : "- - -");
        profileSaveButton.setVisibility(profileStore.isApplied(current) ? View.GONE : View.VISIBLE);
    }

    public void onProfileClick() {
        startActivity(new Intent(this, ProfileActivity.class));
    }

    public void openScheduler(View view) {
        startActivity(new Intent(this, SchedulerActivity.class));
    }

    public void openPreferences(View view) {
        startActivity(new Intent(this, Preferences.class));
    }

    /**
     * Plays the default tone that belongs to the stream on that stream, when sounds are on.
     */
    final void playPreview(int stream) {
        // This runs even with sounds off, so a preview that is already playing still stops when
        // sounds are off.
        stopPreview();
        if (!soundsOn) return;
        // Every stream other than ring and alarm, such as music or system, previews the
        // notification tone.
        Uri tone = Settings.System.DEFAULT_NOTIFICATION_URI;
        if (stream == AudioManager.STREAM_RING) tone = Settings.System.DEFAULT_RINGTONE_URI;
        if (stream == AudioManager.STREAM_ALARM) tone = Settings.System.DEFAULT_ALARM_ALERT_URI;
        preview = RingtoneManager.getRingtone(this, tone);
        // getRingtone gives null when the tone cannot be resolved, and then nothing plays.
        if (preview != null) {
            // The tone plays on the stream being adjusted, so it sounds at that stream's new
            // volume.
            preview.setStreamType(stream);
            preview.play();
        }
    }

    public void stopPreview() {
        if (preview != null) {
            preview.stop();
            preview = null;
        }
    }

    /**
     * The system tone picker for that type; the tone picked becomes that default.
     */
    public void pickRingtone(int type, String title) {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, type);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, title);
        // The picker opens with the present default already selected.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                RingtoneManager.getActualDefaultRingtoneUri(this, type));
        // The tone type doubles as the request code, and onActivityResult passes it back as the
        // type. Another startActivityForResult here must not use a code equal to a tone type.
        startActivityForResult(intent, type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves the default tone as it was.
        if (resultCode == RESULT_OK && data != null) {
            RingtoneManager.setActualDefaultRingtoneUri(this, requestCode,
                    (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI));
        }
    }

    /**
     * Asks to save the present settings into the current profile.
     */
    final void confirmSave(DialogInterface.OnClickListener save,
            DialogInterface.OnClickListener cancel) {
        new AlertDialog.Builder(this)
                .setTitle(profileStore.getCurrent())
                .setMessage(getString(R.string.prof_update_question, profileStore.getCurrent()))
                .setPositiveButton(R.string.common_ok, save)
                .setNegativeButton(R.string.common_cancel, cancel)
                .show();
    }

    /**
     * The name dialog of a new profile, limited to 12 characters and filtered by nameFilter.
     */
    final void showNameDialog(EditText input, InputFilter nameFilter,
            DialogInterface.OnClickListener save, DialogInterface.OnClickListener cancel) {
        input.setLines(1);
        // Filters run in order, so the 12-character cap applies before nameFilter sees the text.
        input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(12), nameFilter});
        new AlertDialog.Builder(this)
                .setTitle(R.string.prof_add)
                .setMessage(R.string.prof_request_name)
                .setView(input)
                .setPositiveButton(R.string.common_ok, save)
                .setNegativeButton(R.string.common_cancel, cancel)
                .show();
    }

    /**
     * Stores a profile with the present volumes and tones and makes it current; an empty or taken
     * name is refused as ProfileActivity's rename refuses it.
     */
    public void addProfile(String name) {
        // Only a truly empty name is refused here. The caller has to trim a blank one like " "
        // first.
        if (name.length() == 0) {
            showToast(getString(R.string.prof_name_empty), Toast.LENGTH_SHORT,
                    android.R.drawable.ic_dialog_alert);
        } else if (profileStore.profiles.contains(name)) {
            showToast(getString(R.string.prof_name_exists), Toast.LENGTH_SHORT, R.drawable.ico_warning);
        } else {
            // The capture happens before setCurrent. That way the new profile matches the phone,
            // and updateProfileButton finds it applied and hides the save button.
            profileStore.addProfile(name, profileStore.captureVolumes(), profileStore.captureTones());
            profileStore.setCurrent(name);
            updateProfileButton();
        }
    }

    public void showToast(String text, int duration, int icon) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.toast_layout_root));

        ((ImageView) layout.findViewById(R.id.image)).setImageResource(icon);
        ((TextView) layout.findViewById(R.id.text)).setText(text);

        Toast toast = new Toast(getApplicationContext());
        // Centred vertically with no offset.
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }
}
