/*
 * Edits one schedule entry: start time, optional end time, repeat days and profile. The values
 * arrive as intent extras and go back under the same keys on OK. useEnd drives the form: 0 makes
 * the end time editable and at least one minute away from the start, while any other value
 * disables the end button and makes the end copy the start. closeOK asks SchedulerStore for an
 * overlapping entry and stays open with a warning if one is found. Dialog ids 0 to 3 select the
 * start picker, days, profile and end picker.
 */
package com.cylelix.volume;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.text.DateFormatSymbols;

public class RepeatActivity extends Activity {

    private int active;

    private Button profileButton;

    private Button startTimeButton;

    private Button endTimeButton;

    /**
     * Read from "Edit_ID" (0 when absent), passed to findOverlap and returned unchanged.
     */
    private int editId;

    String[] profileNames;

    /**
     * Wraps the int repeat mask; getDays gives the mask back, and getDayFlags gives the checked
     * states for the days dialog.
     */
    WeekdayRepeat repeatDays;

    int hour;

    private ProfileStore profileStore;

    private int useEnd;

    private Button repeatButton;

    String profile;

    int minute;

    int endHour;

    int endMinute;

    private ImageButton useEndButton;

    private TimePickerDialog.OnTimeSetListener startTimeListener = new RepeatTimeSetListener(this);

    private TimePickerDialog.OnTimeSetListener endTimeListener = new RepeatEndTimeSetListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.repeat);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            String title = bundle.getString("Title");
            setTitle(title);
            editId = bundle.getInt("Edit_ID");
            active = bundle.getInt("Active");
            useEnd = bundle.getInt("UseEnd");
            hour = bundle.getInt("Hour");
            minute = bundle.getInt("Minute");
            endHour = bundle.getInt("endHour");
            endMinute = bundle.getInt("endMinute");
            repeatDays = new WeekdayRepeat(bundle.getInt("Repeat"));
            profile = bundle.getString("Profile");

            // Clamped before display, so an entry with start equal to end and useEnd 0 shows its
            // end one minute later.
            clampEndTime();

        } else
            finish();

        profileStore = new ProfileStore(this);
        profileNames = profileStore.getProfileNames();

        profileButton = (Button) findViewById(R.id.repeatProfile);
        startTimeButton = (Button) findViewById(R.id.timeStart);
        endTimeButton = (Button) findViewById(R.id.timeEnd);
        repeatButton = (Button) findViewById(R.id.repeatButton);
        useEndButton = (ImageButton) findViewById(R.id.butSetUseEnd);

        // An empty profile defaults to the first stored name, which needs at least one profile to
        // exist.
        if (profile.equals("")) {
            profile = profileNames[0];
        }

        updateDisplay();

    }

    /**
     * The click handlers open dialogs 0 (start), 3 (end), 1 (days) and 2 (profile).
     */
    public void setTime(View view) {
        showDialog(0);
    }

    public void setEndTime(View view) {
        showDialog(3);
    }

    public void setDow(View view) {
        showDialog(1);
    }

    public void setProfile(View view) {
        showDialog(2);
    }

    /**
     * Changing from 0 only updates the widgets; the end is copied from the start later by
     * clampEndTime. Changing to 0 clamps first: a mirrored 23:59 end becomes 00:00 and is shown
     * with +24h.
     */
    public void setUseEnd(View view) {
        if (useEnd == 0) {
            useEnd = 1;
            updateUseEndState(useEnd);
        } else {
            useEnd = 0;

            updateUseEndState(useEnd);
            clampEndTime();
            updateDisplay();
        }
    }

    public void closeOK(View view) {

        clampEndTime();
        SchedulerStore schedStore = new SchedulerStore(this);
        // Times are passed as minutes since midnight, so 8:30 becomes 510.
        String overlap = schedStore.findOverlap(editId, (hour * 60) + minute, (endHour * 60)
                + endMinute, repeatDays.getDays(), useEnd);

        // An empty string means no overlap; any other value is the text placed in the warning.
        if (overlap.equals("")) {
            Intent intent = new Intent();
            intent.putExtra("Edit_ID", editId);
            intent.putExtra("Active", active);
            intent.putExtra("UseEnd", useEnd);
            intent.putExtra("Hour", hour);
            intent.putExtra("Minute", minute);
            intent.putExtra("endHour", endHour);
            intent.putExtra("endMinute", endMinute);
            intent.putExtra("Repeat", repeatDays.getDays());
            intent.putExtra("Profile", profile);

            setResult(RESULT_OK, intent);
            finish();
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getString(R.string.lock_noticetitle));
            alert.setMessage(getString(R.string.Scheduler_OverlapWarning, overlap));
            alert.setPositiveButton(getString(R.string.common_ok), null);
            alert.show();
        }
    }

    public void closeCancel(View view) {
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Android's managed dialogs call this only the first time each id is shown and then reuse the
     * dialog, so its initial values are the ones current at that first call.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        switch (id) {
            case 0:
                dialog = new TimePickerDialog(this, startTimeListener, hour, minute, DateFormat
                        .is24HourFormat(this));
                break;

            case 1:
                // getWeekdays uses indices 1 (Sunday) to 7 (Saturday), so the labels are reordered
                // to run from Monday to Sunday.
                String[] dowNames = new DateFormatSymbols().getWeekdays();
                String[] dowLabels = {
                        dowNames[2], dowNames[3], dowNames[4], dowNames[5],
                        dowNames[6], dowNames[7], dowNames[1]
                };
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.Scheduler_set_repeat)
                        .setMultiChoiceItems(dowLabels, repeatDays.getDayFlags(), new RepeatDayCheckListener(this))
                        .setPositiveButton(R.string.common_ok, new RepeatPositiveClickListener(this))
                        .create();
                break;

            case 2:
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.profiles_select)
                        .setItems(profileNames, new RepeatChoiceClickListener(this))
                        .create();
                break;

            case 3:
                dialog = new TimePickerDialog(this, endTimeListener, endHour, endMinute, DateFormat
                        .is24HourFormat(this));
                break;

            default:
                dialog = null;
        }
        return dialog;
    }

    final void updateDisplay() {

        TextView tv = (TextView) findViewById(R.id.endTextView);

        // An end earlier than the start is treated as the next day: for 22:00 to 06:00, 1320 >
        // 360, so the label gets +24h.
        if (hour * 60 + minute > (endHour * 60) + endMinute) { // check whether ends on next day
            tv.setText(getString(R.string.Scheduler_EndTime) + " (+24h)");
        } else {
            tv.setText(getString(R.string.Scheduler_EndTime));
        }

        startTimeButton.setText(
                new StringBuilder()
                        .append(formatTwoDigits(hour))
                        .append(":")
                        .append(formatTwoDigits(minute)));

        endTimeButton.setText(
                new StringBuilder()
                        .append(formatTwoDigits(endHour))
                        .append(":")
                        .append(formatTwoDigits(endMinute)));

        repeatButton.setText(repeatDays.describeDays(this, true));
        profileButton.setText(profile);

        updateUseEndState(useEnd);

    }

    /**
     * The parameter shadows the field; callers pass the field itself.
     */
    private void updateUseEndState(int useEnd) {
        TextView startTextView = (TextView) findViewById(R.id.startTextView);
        TextView endTextView = (TextView) findViewById(R.id.endTextView);

        if (useEnd == 0) {
            useEndButton.setImageDrawable(getResources().getDrawable(R.drawable.rightarrow_on));
            endTimeButton.setClickable(true);
            endTimeButton.setEnabled(true);

            endTextView.setTextColor(Color.WHITE);
            startTextView.setText(getString(R.string.Scheduler_StartTime));
        } else {
            useEndButton.setImageDrawable(getResources().getDrawable(R.drawable.rightarrow_off));
            endTimeButton.setClickable(false);
            endTimeButton.setEnabled(false);
            endTextView.setTextColor(Color.GRAY);
            startTextView.setText(getString(R.string.common_time));
        }
    }

    /**
     * Pads single digits, so 7 becomes "07" and 12 stays "12".
     */
    private static String formatTwoDigits(int v) {
        return (v >= 10) ? String.valueOf(v) : "0" + String.valueOf(v);

    }

    /**
     * With useEnd 0, an end equal to the start moves forward one minute and wraps past midnight,
     * so 23:59 becomes 00:00. Otherwise the end copies the start.
     */
    final void clampEndTime() {
        if (useEnd == 0) {
            if (hour == endHour && minute == endMinute) {
                endMinute += 1;
                if (endMinute > 59) {
                    endMinute = 0;
                    endHour += 1;
                    if (endHour > 23) {
                        endHour = 0;
                    }
                }
            }
        } else {
            endHour = hour;
            endMinute = minute;
        }
    }

}
