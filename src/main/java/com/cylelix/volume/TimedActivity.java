/*
 * The user picks a duration in minutes and a temporary profile; the profile is applied and a
 * restore of the previous profile is scheduled for the end time. onCreate chooses between the
 * new-timer layout and the modify layout, based on intent extras or a stored timedProfileEnd. The
 * minutes value is changed by the plus/minus buttons and by vertical drags, which clamp it to
 * 1..5999, and refreshDisplay redraws its four digits and the end time after each change. setTimer
 * writes the timer preferences, schedules the restore and the notification, then finishes;
 * timerRemove cancels the timer.
 */
package com.cylelix.volume;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class TimedActivity extends Activity {

    /**
     * Timer length in minutes; starts from timerDefValue, or 60 when that key is unset.
     */
    private int minutes = 0;

    private int minValue = 1;
    /**
     * 5999 is the most the four digit fields can show: 99 hours and 59 minutes, since 99 × 60 + 59
     * = 5999.
     */
    private int maxValue = 5999;

    private SimpleDateFormat timeFormat, dateFormat;

    /**
     * Set by refreshDisplay to now plus minutes; setTimer clears its seconds before storing it.
     */
    private long endTime;

    Button timerButton;

    private TextView lastDateText;
    private TextView endTimeText;

    private TextView unitText;
    private TextView decText;
    private TextView centText;
    private TextView millText;

    private Spinner profileSpinner;
    private ProfileStore profileStore;
    private ArrayAdapter profileAdapter;

    private ProfileTimerManager timerMgr;

    /**
     * The profile to return to when the timer ends. It comes from the extras, from the stored
     * preferences, or from the current profile for a new timer.
     */
    private String restoreProfile;

    public ArrayList profiles = new ArrayList();
    String[] profileNames;
    /**
     * Name of the temporary profile; in modify mode it falls back to "na" when absent.
     */
    String nt;

    /**
     * The Y position where the touch began or where the last drag step was applied.
     */
    private int lastTouchY = 0;

    /**
     * A nonzero value enables drag adjustment in dispatchTouchEvent; ACTION_UP resets it to 0.
     */
    int dragStep = 0;

    /**
     * True when editing a running timer. It selects the cancel layout and makes setTimer change
     * only the end time.
     */
    private boolean modify = false;

    /**
     * Created on the thread running onCreate; TimedRefreshTask is posted to it.
     */
    Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

        Bundle extras;
        timerMgr = new ProfileTimerManager();
     
        extras = this.getIntent().getExtras();
        long ntProfileTime = 0;
        
        // Defaults that the extras or stored timer values below may replace.
        minutes = pref.getInt("timerDefValue", 60);
        String defProfile = pref.getString("timerDefProfile", "");        
        
        // When extras are present, the mode, end time, profiles and default profile all come from
        // them rather than from preferences.
        if (extras != null) {
            modify = extras.getBoolean("onGoing", false);
            ntProfileTime = extras.getLong("profileEnd", 0);
            nt = extras.getString("ntProfile");
            restoreProfile = extras.getString("toRestore");
            defProfile = extras.getString("profile");
        } else {
            long timerEnd = pref.getLong("timedProfileEnd", 0L);
            // Without extras, a stored end above 10000 counts as a running timer and opens modify
            // mode with the stored values. The cleared value 0 does not count.
            if (timerEnd > 10000) {
                modify = true;
                ntProfileTime = pref.getLong("timedProfileEnd", 0);
                nt = pref.getString("timerProfile", "");
                restoreProfile = pref.getString("timerPtoRestore", "");                
            }
        }

        if (modify) {
            if (nt == null) {
                nt = "na";
            }
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            // Remaining time rounded up to whole minutes: 125000 ms left gives 125000/60000 = 2,
            // plus 1, so 3 minutes. With a minute or less left, the timerDefValue default stays.
            long tdifference = ntProfileTime - System.currentTimeMillis();
            if (tdifference > 60000)
                minutes = (int) (tdifference / 60000) + 1;
            setContentView(R.layout.timedcancel);
        } else {
            setContentView(R.layout.timed);
            profileStore = new ProfileStore(this);
            profiles = profileStore.getProfiles();            
                        
            // For a new timer, the profile to restore is the one active now.
            restoreProfile = profileStore.getCurrent();
            String currProfile = profileStore.getCurrent();
            
            // Can't select current user profile as temporary profile
            profiles.remove(currProfile);
            
            // set profileNames to all profiles except current profile
            profileNames = (String[]) profiles.toArray(new String[profiles
                    .size()]);
            
            // Index 0 is read directly, so at least one profile other than the current one must
            // exist.
            nt = profileNames[0];
            
            // A saved default replaces the first entry only if that name is still in the list; an
            // unknown default leaves the first entry selected.
            if (!defProfile.equals("")) {
                for (int i = 0; i < profileNames.length; i++) {
                    if (profileNames[i].equals(defProfile)) {
                        nt = profileNames[i];
                        break;
                    }
                }
            }
            else {
                if (profileNames.length > 0 && currProfile.equals(profileNames[0])) {                        
                    if (profileNames.length > 1)
                        nt = profileNames[1];
                }
            }

            profileSpinner = (Spinner) findViewById(R.id.spinner1);
            profileSpinner
                    .setOnItemSelectedListener(new TimedSpinnerListener(this));
            profileAdapter = new ArrayAdapter(this,
                    android.R.layout.simple_spinner_item, profileNames);
            profileAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            profileSpinner.setAdapter(profileAdapter);
            // Selects nt in the spinner so the shown choice matches the profile that setTimer
            // applies.
            int spinnerPosition = profileAdapter.getPosition(nt);

            profileSpinner.setSelection(spinnerPosition);
        }

        unitText = (TextView) findViewById(R.id.valueUnit);
        decText = (TextView) findViewById(R.id.valueDec);
        centText = (TextView) findViewById(R.id.valueCent);
        millText = (TextView) findViewById(R.id.valueMill);
        endTimeText = (TextView) findViewById(R.id.timeend);
        lastDateText = (TextView) findViewById(R.id.timelastdate);

        ((TextView) findViewById(R.id.timelastuntil)).setText(this.getString(
                R.string.timed_lastdescript, this.restoreProfile));

        // Follows the device's 12- or 24-hour setting; dateFormat is used only when the end falls
        // on another day.
        if (!DateFormat.is24HourFormat(this)) {
            // 12 hour format
            timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        } else {
            timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        }
        dateFormat = new SimpleDateFormat("(dd MMM yyyy)", Locale.getDefault());

        refreshDisplay();

        // The default result is RESULT_CANCELED, with closeParent true only in modify mode, for
        // the caller to read. setTimer and timerRemove replace this result.
        Intent resultI = new Intent();
        if (modify)
            resultI.putExtra("closeParent", true);
        else
            resultI.putExtra("closeParent", false);
        setResult(RESULT_CANCELED, resultI);

        bindTouchListeners();
        mHandler.post(new TimedRefreshTask(this));
        
    }

    /**
     * Turns vertical drags anywhere in the window into minute changes. Each move of more than 50
     * px while dragStep is nonzero adds dragStep when the finger moves up and subtracts it when
     * moving down, clamped to 1..5999. It then re-anchors lastTouchY and consumes the event.
     * Example: with dragStep 10, a finger moving from y 300 to 240 gives movedy 60, so minutes
     * goes from 30 to 40.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int nowy = (int) event.getY();
        int movedy = 0;

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            lastTouchY = nowy;
            break;
        case MotionEvent.ACTION_MOVE:
            movedy = (lastTouchY - nowy);
            if (dragStep > 0 && Math.abs(movedy) > 50) {
                if (movedy > 0) {
                    minutes += dragStep;
                    if (minutes > maxValue)
                        minutes = maxValue;
                } else {
                    minutes -= dragStep;
                    if (minutes < minValue)
                        minutes = minValue;
                }
                lastTouchY = nowy;
                refreshDisplay();

                // A consumed move is not passed on to child views, so the views under the finger
                // do not react to the drag.
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
            // Ending the gesture turns dragging off until dragStep is set again.
            dragStep = 0;
            break;
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * The eight buttons step by 600, 60, 10 or 1 minutes, which is one unit of the tens-of-hours,
     * hours, tens-of-minutes or minutes digit. A step that would pass a bound lands on the bound,
     * so 5990 plus 60 gives 5999, and 30 minus 60 gives 1.
     */
    public void doIncrement(View v) {
        switch (v.getId()) {
        case R.id.buttonPlusMill:
            if ((minutes + 600) <= maxValue)
                minutes += 600;
            else
                minutes = maxValue;
            break;
        case R.id.buttonMinusMill:
            if ((minutes - 600) >= minValue)
                minutes -= 600;
            else
                minutes = minValue;
            break;
        case R.id.buttonPlusCent:
            if ((minutes + 60) <= maxValue)
                minutes += 60;
            else
                minutes = maxValue;
            break;
        case R.id.buttonMinusCent:
            if ((minutes - 60) >= minValue)
                minutes -= 60;
            else
                minutes = minValue;
            break;
        case R.id.buttonPlusDec:
            if ((minutes + 10) <= maxValue)
                minutes += 10;
            else
                minutes = maxValue;
            break;
        case R.id.buttonMinusDec:
            if ((minutes - 10) >= minValue)
                minutes -= 10;
            else
                minutes = minValue;
            break;
        case R.id.buttonPlusUnit:
            if ((minutes + 1) <= maxValue)
                minutes += 1;
            else
                minutes = maxValue;
            break;
        case R.id.buttonMinusUnit:
            if ((minutes - 1) >= minValue)
                minutes -= 1;
            else
                minutes = minValue;
            break;
        }
        // Any other view id leaves minutes unchanged but still refreshes the end time.
        refreshDisplay();
    }

    /**
     * Splits minutes into an hours:minutes display. For 125: unit 125 % 10 = 5, dec (125 / 10) % 6
     * = 0, cent (125 / 60) % 10 = 2, mill 125 / 600 = 0, shown as 02:05. endTime is recomputed
     * from the current clock, so repeated calls move the shown end forward.
     */
    final void refreshDisplay() {
        int unitVal = minutes % 10;
        int decVal = (minutes / 10) % 6;

        int centVal = minutes / 60;
        centVal = centVal % 10;

        int millVal = minutes / 600;
        millVal = millVal % 10;

        unitText.setText(String.valueOf(unitVal));
        decText.setText(String.valueOf(decVal));
        centText.setText(String.valueOf(centVal));
        millText.setText(String.valueOf(millVal));

        endTime = System.currentTimeMillis() + ((long) minutes * 60000);
        endTimeText.setText(timeFormat.format(endTime));
        // isToday uses the device clock and time zone; the date line is filled only for ends on
        // another day.
        if (DateUtils.isToday(endTime))
            lastDateText.setText("");
        else
            lastDateText.setText(dateFormat.format(endTime));
    }

    /**
     * Shows profileNames in a list dialog; TimedChoiceClickListener receives the selected item.
     */
    public void setProfile(View v) {
        new AlertDialog.Builder(this).setTitle(
                R.string.profiles_select).setItems(profileNames,
                new TimedChoiceClickListener(this)).show();
    }

    public void closeActivity(View v) {
        finish();
    }

    /**
     * Zeroes the seconds field in the default time zone and leaves milliseconds as they are, so
     * 12:30:45.250 becomes 12:30:00.250.
     */
    private long roundToMinute(long timeIn) {

        Calendar time = Calendar.getInstance(Locale.getDefault());
        time.setTimeInMillis(timeIn);
        time.set(Calendar.SECOND, 0);
        return time.getTimeInMillis();
    }
    
    /**
     * For a new timer, keeps the current profile as the temporary one, applies nt and writes the
     * profile keys. In modify mode only the end time is rewritten and the stored profiles stay. In
     * both modes the end is committed before the restore alarm and the notification are set, and
     * RESULT_OK then closes the screen.
     */
    public void setTimer(View v) {

        long endTime = this.roundToMinute(this.endTime);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = pref.edit();
        
        if (!modify) {

            // apply the selected profile and, if the checkbox is checked,
            // save timerDefValue and the selected profile as defaults
            ProfileStore profileStore = new ProfileStore(this);
            String current = profileStore.getCurrent();
            profileStore.saveTemp(current);
            profileStore.applyProfile(nt);

            CheckBox cb = (CheckBox) findViewById(R.id.timedcheckBox1);
            
            // With the checkbox ticked, the chosen minutes and profile become the defaults read at
            // the next onCreate.
            if (cb.isChecked()) {
                editor.putInt("timerDefValue", minutes);                
            }
            
            if (cb.isChecked()) {
                editor.putString("timerDefProfile", nt);                
            }
            
            // onCreate reads these keys back in modify mode, and TimerReceiver restores
            // timerPtoRestore.
            editor.putString("timerProfile", nt);
            editor.putString("timerPtoRestore", restoreProfile);
        }
        
        // TimerReceiver resets this key to 0, and SchedulerReceiver treats a positive value as a
        // running timer.
        editor.putLong("timedProfileEnd", endTime);
        editor.commit();

        timerMgr.scheduleRestore(this, endTime);
        timerMgr.showTimerNotification(this, endTime, nt, restoreProfile);

        setResult(RESULT_OK, new Intent());
        finish();
    }
    
    /**
     * Cancels the running timer and closes this activity.
     */
    public void timerRemove(View v) {

        // Replaces the result set in onCreate, which carried closeParent true in modify mode.
        Intent resultI = new Intent();
        resultI.putExtra("closeParent", false);
        setResult(RESULT_CANCELED, resultI);

        timerMgr.cancelTimer(this);
        finish();
    }

    /**
     * Attaches a separate touch listener to each of the four digit layouts, each given this
     * activity.
     */
    private void bindTouchListeners() {
        LinearLayout layoutunit = (LinearLayout) this
                .findViewById(R.id.layoutUnit);
        layoutunit.setOnTouchListener(new TimedAdd1TouchListener(this));

        LinearLayout layoutdec = (LinearLayout) this.findViewById(R.id.layoutDec);
        layoutdec.setOnTouchListener(new TimedAdd10TouchListener(this));
        
        LinearLayout layoutcent = (LinearLayout) this
                .findViewById(R.id.layoutCent);
        layoutcent.setOnTouchListener(new TimedAdd60TouchListener(this));

        LinearLayout layoutmill = (LinearLayout) this
                .findViewById(R.id.layoutMill);
        layoutmill.setOnTouchListener(new TimedAdd600TouchListener(this));
    }
}
