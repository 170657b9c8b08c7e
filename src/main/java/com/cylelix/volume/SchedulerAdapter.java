/*
 * Adapts the static scheduler entries in SchedulerActivity to list rows: getCount reads the entry
 * count and getView fills a row from the scheduler's parallel arrays at that index. Each row shows
 * the start time, the end time and separator only when the entry's mode is 0, a checked or
 * unchecked icon from the enabled flag, the profile name and a description of the repeat days.
 * Recycled rows reuse their SchedulerRowHolder, so view lookups by id happen once per inflated
 * row.
 */
package com.cylelix.volume;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

class SchedulerAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Index of the row being built; set at the start of each getView call and read throughout it.
	 */
	private int position;
	private LayoutInflater inflater;
	private SimpleDateFormat timeFormat;
	/**
	 * Reused for every row; only hours and minutes are set, so just the time part matters to the
	 * formatter.
	 */
	private Date startDate = new Date();
	private Date endDate = new Date();

	public SchedulerAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;

		if (!DateFormat.is24HourFormat(context)) {
			this.timeFormat = new SimpleDateFormat("hh:mm aa");
		} else {
			this.timeFormat = new SimpleDateFormat("HH:mm");
		}
	}

	public int getCount() {
		return SchedulerActivity.scheduler.count();
	}

	/**
	 * Items are identified by index only; row data is read from the scheduler arrays.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int pos, View v, ViewGroup parent) {
		SchedulerRowHolder holder;
		position = pos;

		if (v == null) {
			v = inflater.inflate(R.layout.row_scheduler, null);
			holder = new SchedulerRowHolder();
			holder.timeView = (TextView) v.findViewById(R.id.timeButton);
			holder.endTimeView = (TextView) v.findViewById(R.id.endTimeButton);
			holder.separatorView = (ImageView) v.findViewById(R.id.separTime);
			holder.toggleView = (ImageView) v.findViewById(R.id.ToggleOnOff);
			holder.profileNameView = (TextView) v.findViewById(R.id.profileName);
			holder.repeatDaysView = (TextView) v.findViewById(R.id.repeatDays);
			v.setTag(holder);
		} else {
			holder = (SchedulerRowHolder) v.getTag();
		}

		// Overwrites the shared static repeat in SchedulerActivity with this row's days, so after
		// drawing it holds the last drawn row's days.
		SchedulerActivity.repeat = new WeekdayRepeat(
				SchedulerActivity.scheduler.days[position]);

		startDate.setHours(SchedulerActivity.scheduler.startHour[position]);
		startDate.setMinutes(SchedulerActivity.scheduler.startMinute[position]);

		endDate.setHours(SchedulerActivity.scheduler.endHour[position]);
		endDate.setMinutes(SchedulerActivity.scheduler.endMinute[position]);

		holder.timeView.setText(timeFormat.format(startDate));
		holder.endTimeView.setText(
				(SchedulerActivity.scheduler.mode[position] == 0) ?
						timeFormat.format(endDate) : "");
		holder.separatorView.setVisibility((SchedulerActivity.scheduler.mode[position] == 0) ?
				View.VISIBLE : View.GONE);

		// An enabled value of 1 shows the checked icon; any other value shows unchecked.
		holder.toggleView.setImageResource(
				(SchedulerActivity.scheduler.enabled[position] == 1) ?
						R.drawable.btn_check_on : R.drawable.btn_check_off);
		holder.profileNameView.setText(SchedulerActivity.scheduler.profiles[position]);
		holder.repeatDaysView.setText(
				SchedulerActivity.repeat.describeDays(context, true));

		return v;
	}
}
