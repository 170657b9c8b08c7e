/*
 * Lists the saved sound profiles and lets the user act on one through a context menu: install a
 * launcher shortcut, add a schedule entry, start a timed profile, rename it or delete it. Every
 * onResume rebuilds the static ProfileStore in `profiles` from storage, then either shows an
 * empty-list alert or binds the list adapter, context menu and item click listener. Schedule
 * entries come back from RepeatActivity through onActivityResult, are added to a SchedulerStore
 * and flagged in pendingSave, which onPause acts on before broadcasting a volume-changed action.
 * Request code 111 belongs to TimedActivity, and its result can close this activity as well.
 */
package com.cylelix.volume;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

public class ProfileActivity extends ListActivity implements Runnable {

    /**
     * Drag, drop and remove listeners are attached in onResume, and only when the list view is a
     * DraggableListView.
     */
    private ValueListener dragListener = new ProfileNoOpValueListener(this);

    private ValueCommitListener dropListener = new ProfileValueCommitListener(this);

    /**
     * Set after a schedule entry is added in onActivityResult; onPause then calls persist(true) on
     * a new SchedulerStore.
     */
    private boolean pendingSave = false;

    private ActionListener removeListener = new ProfileActionListener(this);

    /**
     * Replaced with a freshly loaded store on every onResume; the context-menu actions and
     * renameProfile read it, so they rely on onResume having run first.
     */
    public static ProfileStore profiles;

    protected ListView listView;

    ProgressDialog progressDialog;

    /**
     * Receives the empty message 0 that run() sends after onWorkDone.
     */
    private Handler handler = new ProfileDismissHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

        // Read from the default shared preferences, 0 when absent; a value above 10000 opens
        // TimedActivity with request 111 before the list is shown.
        long timedProfileEnd = settings.getLong("timedProfileEnd", 0);

        if (timedProfileEnd > 10000) {
            startActivityForResult(new Intent(this, TimedActivity.class), 111);
        }

        // Opened from the launcher's shortcut picker, the activity returns a shortcut and
        // finishes; the TimedActivity check above is independent and may already have started it.
        if (Intent.ACTION_CREATE_SHORTCUT.equals(getIntent().getAction())) {
            createShortcut();
            finish();
        }

    }

    /**
     * Builds a shortcut that launches this activity class, labelled with the plural profiles
     * string, and sets it as the result; the caller has to finish so the launcher receives it.
     */
    private void createShortcut() {
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.setClassName(this, this.getClass().getName());
        shortcutIntent.putExtra("it.braincrash.volumeace.ProfileActivity", "Profiles Shortcut");
        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.profiles_plural));
        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this,
                R.drawable.ico_setprofile);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        setResult(RESULT_OK, intent);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onResume() {
        // A new store is loaded on each resume so renames, deletions and timed changes made
        // elsewhere show up.
        profiles = new ProfileStore(this);
        profiles.loadProfileValues();

        // With no profiles no layout is set; an alert is shown instead, and its cancel is handled
        // by ProfileCancelListener.
        if (profiles.profiles.size() == 0) {
            AlertDialog.Builder emptyBuilder = new AlertDialog.Builder(this);
            emptyBuilder.setTitle(R.string.profiles);
            emptyBuilder.setMessage(R.string.prof_empty);
            emptyBuilder.setOnCancelListener(new ProfileCancelListener(this));

            emptyBuilder.show();
        } else {
            setContentView(R.layout.dndlistview);
            setListAdapter(new ProfileListAdapter(this));
            listView = getListView();
            listView.setTextFilterEnabled(true);
            // onContextItemSelected casts the adapter to ProfileListAdapter and uses the listView
            // field, both of which are only set in this branch.
            registerForContextMenu(listView);
            listView.setOnItemClickListener(new ProfileItemClickListener(this));

        }

        // The drag listeners are attached only when the list is a DraggableListView, which the
        // dndlistview layout can supply; otherwise this step is skipped.
        ListView lv = getListView();
        if (lv instanceof DraggableListView) {

            ((DraggableListView) lv).setDragListener(dragListener);
            ((DraggableListView) lv).setDropListener(dropListener);
            ((DraggableListView) lv).setRemoveListener(removeListener);
        }

        super.onResume();
    }

    /**
     * Takes a View so it can be bound as a click handler from a layout.
     */
    public void closeActivity(View view) {
        finish();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.common_action);

        // Item ids 0 to 4 are the case labels in onContextItemSelected, so any change must be made
        // in both places.
        menu.add(0, 0, 0, R.string.Shortcut_Create);
        menu.add(0, 1, 0, R.string.Scheduler_Add);
        menu.add(0, 2, 0, R.string.timed_timer);
        menu.add(0, 3, 0, R.string.common_rename);
        menu.add(0, 4, 0, R.string.common_delete);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Maps the long-pressed row position to its profile name through the adapter.
        String profile = ((ProfileListAdapter) listView.getAdapter())
                .getProfileName(menuInfo.position);

        switch (item.getItemId()) {
            case 0:
                // The shortcut targets ProfileSet with the SET_PROFILE action and a "Profile"
                // extra, which ProfileSet.onCreate reads to apply that profile; it is handed to
                // the launcher as an INSTALL_SHORTCUT broadcast.
                Intent shortcutIntent1 = new Intent(this, ProfileSet.class);
                shortcutIntent1.setAction("com.cylelix.volume.SET_PROFILE");
                shortcutIntent1.putExtra("Profile", profile);
                shortcutIntent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shortcutIntent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Intent intent1 = new Intent();
                intent1.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent1);
                intent1.putExtra(Intent.EXTRA_SHORTCUT_NAME, profile);
                Parcelable iconResource1 = Intent.ShortcutIconResource.fromContext(this,
                        R.drawable.ico_setprofile);
                intent1.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource1);
                intent1.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                sendBroadcast(intent1);
                break;

            case 1:
                // The new entry is prefilled with the current time as both start and end, UseEnd 1
                // and a repeat mask of 127 (seven low bits set). With UseEnd 1, RepeatActivity
                // copies the start time into the end, so 14:05 becomes a start and an end of
                // 14:05. The result returns under request code 1.
                Calendar now = Calendar.getInstance();
                Intent intent2 = new Intent(this, RepeatActivity.class);
                intent2.putExtra("Title", getResources().getString(R.string.Scheduler_Add));
                intent2.putExtra("Active", 1);
                intent2.putExtra("UseEnd", 1);
                intent2.putExtra("Hour", now.get(Calendar.HOUR_OF_DAY));
                intent2.putExtra("Minute", now.get(Calendar.MINUTE));
                intent2.putExtra("endHour", now.get(Calendar.HOUR_OF_DAY));
                intent2.putExtra("endMinute", now.get(Calendar.MINUTE));
                intent2.putExtra("Repeat", 127);
                intent2.putExtra("Profile", profile);
                startActivityForResult(intent2, 1);
                break;

            case 2:
                // With fewer than two profiles, a warning dialog is shown instead of the timer
                // screen.
                if (profiles.profiles.size() < 2) {
                    AlertDialog.Builder noProfiles = new AlertDialog.Builder(this);
                    noProfiles.setTitle(R.string.timed_title);
                    noProfiles.setIcon(R.drawable.ico_w_timed);
                    noProfiles.setMessage(R.string.prof_warning);
                    noProfiles.setPositiveButton(R.string.common_ok, null);
                    noProfiles.show();
                } else {
                    Intent intent3 = new Intent(this, TimedActivity.class);
                    intent3.putExtra("profile", profile);
                    startActivityForResult(intent3, 111);
                }
                break;

            case 3:
                showNameDialog(profile);
                break;

            case 4:
                // Schedule entries that use the profile are removed before the profile itself, and
                // the store is then reloaded.
                SchedulerStore schedStore = new SchedulerStore(this);
                schedStore.load();
                schedStore.deleteByProfile(profile);
                profiles.deleteProfile(profile);
                profiles.loadProfileValues();

                // With no profile left, the current profile is cleared and the screen closes. If
                // the deleted profile was current, the first remaining one is applied.
                if (profiles.profiles.size() < 1) {
                    profiles.setCurrent("");
                    finish();
                } else {
                    if (profile.equals(profiles.getCurrent())) {
                        profiles.applyProfileAt(0);
                    }
                }

                // Only redraws the rows; unlike rename, the adapter is not replaced.
                listView.invalidateViews();
        }

        // Every item is reported as handled, including ids outside 0 to 4.
        return true;
    }

    /**
     * Calls the onWorkDone hook and then signals the handler with message 0.
     */
    public void run() {
        onWorkDone();
        handler.sendEmptyMessage(0);
    }

    /**
     * Empty, so run() only signals the handler.
     */
    public void onWorkDone() {
    }

    /**
     * Shows a custom toast with the given icon, text size 18 and short duration, centred
     * vertically; showDurationToast differs only in letting the caller choose the duration and
     * keeping the default text size.
     */
    public void showIconToast(String text, int icon) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.toast_layout_root));

        ImageView image = (ImageView) layout.findViewById(R.id.image);
        image.setImageResource(icon);
        TextView textview = (TextView) layout.findViewById(R.id.text);
        textview.setTextSize(18);
        textview.setText(text);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    @Override
    protected void onPause() {
        // Persisting on pause collects every schedule entry added since the flag was set.
        if (pendingSave) {
            SchedulerStore schedStore = new SchedulerStore(this);
            schedStore.persist(true);
        }

        // Sent on every pause, whether or not anything changed.
        Intent refresher = new Intent();
        refresher.setAction("com.cylelix.volume.VOLUME_CHANGED");
        this.sendBroadcast(refresher);

        super.onPause();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with no intent are ignored. RepeatActivity's cancel sends an empty intent with
        // RESULT_CANCELED under request 1, which matches neither branch and so does nothing.
        if (data != null) {
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case 1:
                        SchedulerStore schedStore = new SchedulerStore(this);
                        // Missing extras fall back to the defaults shown; a missing "Profile"
                        // gives null.
                        schedStore
                                .addSchedule(data.getIntExtra("Active", 1),
                                        data.getIntExtra("UseEnd", 1),
                                        data.getIntExtra("Hour", 0),
                                        data.getIntExtra("Minute", 0),
                                        data.getIntExtra("endHour", 0),
                                        data.getIntExtra("endMinute", 0),
                                        data.getIntExtra("Repeat", 0),
                                        data.getStringExtra("Profile"));
                        pendingSave = true;
                        break;

                    // When the timed screen finishes with OK, closeParent is passed on to this
                    // activity's own caller and it finishes too, so the whole chain closes.
                    case 111:
                        Intent intent = new Intent();
                        intent.putExtra("closeParent", true);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                }
            } else if (requestCode == 111) {
                // On a non-OK result from the timed screen, this activity closes only if that
                // screen set closeParent.
                if (data.getExtras().getBoolean("closeParent")) {
                    finish();
                }
            }
        }
    }

    /**
     * Opens a one-line rename field prefilled with the current name, limited to 12 characters and
     * filtered by NameInputFilter. RenameClickListener receives the field and the old name, and
     * applyRename is its way into renameProfile.
     */
    private void showNameDialog(final String toRename) {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(getString(R.string.prof_add));
        alert.setMessage(getString(R.string.prof_request_name));

        // Set an EditText view to get user input
        final EditText input = new EditText(this);
        input.setText(toRename);
        alert.setView(input);
        InputFilter[] filterArray = new InputFilter[2];

        filterArray[0] = new InputFilter.LengthFilter(12);
        filterArray[1] = new NameInputFilter(this);
        input.setLines(1);

        input.setFilters(filterArray);

        alert.setPositiveButton(R.string.common_ok, new RenameClickListener(this, input, toRename));

        alert.setNegativeButton(R.string.common_cancel, new CancelClickListener(this));
        alert.show();
    }

    // Lets the rename dialog's listener reach the private rename logic.
    static void applyRename(ProfileActivity activity, String old, String newName) {
        activity.renameProfile(old, newName);
    }

    /**
     * Emptiness and duplicates are checked on the trimmed name, but the name is stored untrimmed:
     * "  Work " is checked as "Work" and saved as "  Work ". The name "- None -" is refused as if
     * it already existed.
     */
    private void renameProfile(String old, String newName) {

        if (newName.trim().length() > 0) {

            if (!profiles.profiles.contains(newName.trim()) && !newName.equals("- None -")) {
                profiles.renameProfile(old, newName);
                profiles.loadProfileValues();

                // Schedule entries that use the old name are renamed and persisted, and the
                // adapter is rebuilt so the list shows the new name.
                SchedulerStore schedStore = new SchedulerStore(this);
                schedStore.load();
                schedStore.renameProfile(old, newName);
                schedStore.persist(true);
                setListAdapter(new ProfileListAdapter(this));
                listView.invalidateViews();
            } else {
                showDurationToast(getString(R.string.prof_name_exists), Toast.LENGTH_SHORT,
                        R.drawable.ico_warning);
            }
        } else {
            showDurationToast(getString(R.string.prof_name_empty), Toast.LENGTH_SHORT,
                    android.R.drawable.ic_dialog_alert);
        }
    }

    /**
     * Same custom toast as showIconToast, but with a caller-chosen duration such as
     * Toast.LENGTH_SHORT.
     */
    public void showDurationToast(String text, int length, int icon) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.toast_layout_root));

        ImageView image = (ImageView) layout.findViewById(R.id.image);
        image.setImageResource(icon);
        TextView textview = (TextView) layout.findViewById(R.id.text);
        textview.setText(text);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(length);
        toast.setView(layout);
        toast.show();
    }

}
