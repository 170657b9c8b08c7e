/*
 * onCreate loads a SchedulerStore into the static scheduler field and wires up the list only when
 * entries exist. Adding and editing both go through RepeatActivity. Request code 2 returns to the
 * add branch of onActivityResult, and request code 1 returns to the edit branch, which updates the
 * row named by Edit_ID. The sort button is recomputed after every add, edit or delete, and onPause
 * persists the store.
 */
package com.cylelix.volume;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.Calendar;

/**
 * Lists the scheduled profile changes and lets the user add, edit, delete and
 * sort them.
 */

public class SchedulerActivity extends ListActivity {
    /**
     * Assigned only in setupList, which onCreate calls only when the store has at least one
     * schedule.
     */
    protected ListView listView;

    /**
     * Because this field is static, the store is reachable through the class; each onCreate
     * replaces it with a freshly loaded instance.
     */
    static public SchedulerStore scheduler;
    /**
     * Starts with day mask 0, meaning no weekday is selected.
     */
    static public WeekdayRepeat repeat;

    /**
     * Called when the activity is first created. This function will initialize
     * the ListActivity (schedulerlistview.xml).
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The store must be loaded before count() is checked below and before the sort button is
        // updated.
        scheduler = new SchedulerStore(this);
        scheduler.load();
        repeat = new WeekdayRepeat(0);
        
        setContentView(R.layout.schedulerlistview);
        
        /* Sets up the ListView */
        if (scheduler.count() > 0) { // Do we have a schedule list?
            setupList();
        }
        scheduler.setListener(new SchedulerVolumeListener(this));
        // false means the list is not yet sorted, so the button shows only when there are two or
        // more schedules.
        updateSortButton(false);
    }

    /**
     * Rows are kept unfocusable so the item click listener receives taps. Registering for the
     * context menu is what routes long presses to onCreateContextMenu.
     */
    final void setupList() {
        listView = getListView();
        listView.setItemsCanFocus(false);
        registerForContextMenu(listView);                
        listView.setOnItemClickListener(new SchedulerItemClickListener(this));
        setListAdapter(new SchedulerAdapter(this));
    }

    /**
     * Button handler: sorts the store in place, hides the sort button because the order is now
     * current, and redraws the rows. It does nothing when the store is empty.
     */
    public void sortList(View v) {
        if (scheduler.count() > 0) {
            scheduler.sortList();            
            updateSortButton(true);
            listView.invalidateViews();
        }
    }

    /**
     * This method will update the sort button
     * 
     * @param schedulelistReady
     *            true hides the button; otherwise it is shown only when
     *            there is more than one schedule
     */
    public void updateSortButton(boolean schedulelistReady) {
        ImageButton btnSort;
        btnSort = (ImageButton) findViewById(R.id.sortList);
        // Example: three schedules with schedulelistReady false show the button. One schedule, or
        // a true flag, sets it to GONE, which also frees its layout space.
        if (scheduler.count() > 1 && schedulelistReady == false) {
            btnSort.setVisibility(View.VISIBLE);
        } else {
            btnSort.setVisibility(View.GONE);
        }
    }

    /** Close this Activity */
    public void closeActivity(View v) {
        finish();
    }

    /** Open a new activity to add a new scheduled task */
    public void addSchedule(View v) {
        Intent intent;
        // Start and end both default to the current hour and minute. The new entry starts with
        // Active 1 and UseEnd 1, Repeat 127 (bits 0 to 6, all seven weekdays) and an empty profile
        // name.
        Calendar calendar = Calendar.getInstance();

        intent = new Intent(this, RepeatActivity.class);
        intent.putExtra("Title", getResources().getString(R.string.Scheduler_Add));
        // -1 marks a new entry; the edit branch of onActivityResult treats -1 as no row.
        intent.putExtra("Edit_ID", -1);
        intent.putExtra("Active", 1);
        intent.putExtra("UseEnd", 1);
        intent.putExtra("Hour", calendar.get(Calendar.HOUR_OF_DAY));
        intent.putExtra("Minute", calendar.get(Calendar.MINUTE));
        intent.putExtra("endHour",
                calendar.get(Calendar.HOUR_OF_DAY));
        intent.putExtra("endMinute", calendar.get(Calendar.MINUTE));
        intent.putExtra("Repeat", 127);
        intent.putExtra("Profile", "");

        // Request code 2 sends the result to the add branch below.
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent extras) {
        // Results that carry no extras are ignored for both request codes.
        if (extras != null) {
            switch (requestCode) {
            case 2:
                // Adds only on RESULT_OK. Missing extras fall back to the defaults given, such as
                // Active 0 and UseEnd 1.
                if (resultCode == RESULT_OK) {
                    scheduler.addSchedule(
                        extras.getIntExtra("Active", 0),
                        extras.getIntExtra("UseEnd", 1),
                        extras.getIntExtra("Hour", 0),
                        extras.getIntExtra("Minute", 0),
                        extras.getIntExtra("endHour", 0),
                        extras.getIntExtra("endMinute", 0),
                        extras.getIntExtra("Repeat", 0),
                        extras.getStringExtra("Profile"));

                    updateSortButton(false);
                }
                break;

            case 1:
                // Unlike the add branch, this branch does not test resultCode; whether it updates
                // depends only on Edit_ID being a real row position rather than -1.
                int editID = extras.getIntExtra("Edit_ID", -1); // Item
                                                                      // position.
                if (editID != -1) {
                    scheduler.update(editID,
                            extras.getIntExtra("Active", 0),
                            extras.getIntExtra("UseEnd", 1),
                            extras.getIntExtra("Hour", 0),
                            extras.getIntExtra("Minute", 0),
                            extras.getIntExtra("endHour", 0),
                            extras.getIntExtra("endMinute", 0),
                            extras.getIntExtra("Repeat", 0),
                            extras.getStringExtra("Profile"));
                    updateSortButton(false);
                }
                break;
            }
        }
    }

    /**
     * Called when the user long press the item on the schedule list/view,
     * create and show the context menu.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        // The item ids 0 and 1 set here are the cases handled in onContextItemSelected.
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.common_action);
        menu.add(0, 0, 0, R.string.common_edit);
        menu.add(0, 1, 0, R.string.common_delete);
    }

    /** Called when User select a item on context menu */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.position is the long-pressed row and serves as the index into the store's per-field
        // arrays.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
        case 0: {
            Intent intent;
            // Prefills RepeatActivity with the row's current values; request code 1 returns the
            // result to the edit branch of onActivityResult.
            intent = new Intent(SchedulerActivity.this, RepeatActivity.class);
            intent.putExtra("Title", getResources().getString(R.string.Scheduler_Edit));
            intent.putExtra("Edit_ID", info.position);
            intent.putExtra("Active", scheduler.enabled[info.position]);
            intent.putExtra("UseEnd", scheduler.mode[info.position]);
            intent.putExtra("Hour", scheduler.startHour[info.position]);
            intent.putExtra("Minute", scheduler.startMinute[info.position]);
            intent.putExtra("endHour", scheduler.endHour[info.position]);
            intent.putExtra("endMinute", scheduler.endMinute[info.position]);
            intent.putExtra("Repeat", scheduler.days[info.position]);
            intent.putExtra("Profile", scheduler.profiles[info.position]);
            startActivityForResult(intent, 1);
            break;
        }
        case 1:
            // Deletes the row at once, without confirmation, then recomputes the sort button for
            // the smaller count.
            scheduler.remove(info.position);
            updateSortButton(false);           
            break;
        }
        // Returns true for both ids, marking the selection as handled.
        return true;
    }

    @Override
    protected void onPause() {               
        // Persists the store every time the activity pauses, so changes made on this screen are
        // written before it can be destroyed.
        scheduler.persist(true);                
        super.onPause();
    }
}
