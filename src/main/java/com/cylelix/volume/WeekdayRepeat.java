package com.cylelix.volume;

import android.content.Context;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Bit i of days stands for a weekday, with Monday as bit 0 and Sunday as bit 6; 127 means all
 * seven days.
 */
public final class WeekdayRepeat {
    /**
     * Maps bit positions to Calendar constants so the weekday name arrays can be indexed by them.
     */
    static private int[] weekdayMap = { Calendar.MONDAY, Calendar.TUESDAY,
            Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY,
            Calendar.SATURDAY, Calendar.SUNDAY };

    private int days;
    
    WeekdayRepeat(int days) {
        this.days = days;
    }

    /**
     * The method returns a message describing the selected days: never,
     * every day, or the list of selected weekdays.
     * 
     * @return
     *          The description of the selected days.
     */
    public String describeDays(Context context, boolean neverMessage) {
        StringBuilder days_description = new StringBuilder();
        String[] week = null;

        if (this.days == 0) { // If no day is selected, fill the message as Never
            if (neverMessage)
                days_description.append(context.getText(R.string.never)
                    .toString());
        } else if (this.days == 127) { // If all day are selected, fill as every
                                    // day
            days_description
                .append(context.getText(R.string.every_day).toString());
        } else {
            int dayCount = 0;
            // This loop counts the set bits so the separator is not added after the last name.
            int dows = this.days;
            
            // count how many days are selected by binary representation
            for (int i = 0; dows > 0; i++, dows >>= 1) {
                if ((dows & 1) == 1) {
                    dayCount += 1;
                }
            }
            
            // if more than one day are selected, use an abbreviation for
            // creating the message
            if (dayCount > 1)
                week = new DateFormatSymbols().getShortWeekdays();
            else
                week = new DateFormatSymbols().getWeekdays();

            for (int i = 0; i < 7; i++) {
                if ((this.days & (1 << i)) != 0) {
                    days_description.append(week[weekdayMap[i]]);
                    // The separator goes between names only. For example, days 5 (bits 0 and 2)
                    // gives Mon, separator, Wed.
                    if (--dayCount > 0)
                        days_description.append(context.getText(R.string.day_concat));
                }
            }            
        }
        
        return days_description.toString();
    }

    private boolean isDayEnabled(int day) {
        return (days & (1 << day)) > 0;
    }

    public void setDay(int day, boolean checked) {
        if (checked) {
            days |= (1 << day);
        } else {
            days &= ~(1 << day);
        }
    }

    public int getDays() {
        return days;
    }

    public boolean[] getDayFlags() {
        boolean[] dayFlags = new boolean[7];
        for (int i = 0; i < 7; i++) {
            dayFlags[i] = isDayEnabled(i);
        }
        return dayFlags;
    }

    /**
     * Returns how many days from today the next enabled day is, where 0 means today; it returns -1
     * when no days are enabled.
     */
    public int nextDayIndex(Calendar now) {
        if (this.days == 0) { // no selected week day, just return -1.
            return -1;
        }

        int nextDay = 0;
        // Calendar numbers Sunday as 1. Adding 5 and taking the result mod 7 makes Monday 0 and
        // Sunday 6.
        int today = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7; // Day index with Monday = 0
        
        // The loop always stops within 7 steps because at least one bit is set.
        while (nextDay < 7 && !isDayEnabled((today + nextDay) % 7)) {
            nextDay++;  // Skip days that are not enabled
        }        
        
        return nextDay;
    }
}
