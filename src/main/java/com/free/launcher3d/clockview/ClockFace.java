/*
 * Snapshots the clock text for now. Launcher.refresh builds one each minute, and every element
 * reads its own field from it.
 */
package com.free.launcher3d.clockview;

import java.util.Calendar;

/**
 * What a clock face shows at one moment. Nothing in this code base supplies weather, so weather
 * and weatherIcon stay empty.
 */
public class ClockFace {

    /** HH:MM, as the clock view shows it. */
    public String time;
    public String date;
    public String week;
    public String weather = "";
    public String weatherIcon = "";

    /**
     * The face of now, with the clock view's time format and month and week names.
     */
    public static ClockFace of(ClockViewGroup view) {
        Calendar calendar = Calendar.getInstance();
        ClockFace face = new ClockFace();
        face.time = view.getTime();
        // Calendar.MONTH counts from 0, so adding 1 gives 1-12. For 5 March, 3 and 5 are passed
        // and the two texts are joined.
        face.date = view.getMonthName(calendar.get(Calendar.MONTH) + 1)
                + view.getDayText(calendar.get(Calendar.DAY_OF_MONTH));
        // DAY_OF_WEEK is passed as Calendar gives it, from 1 for Sunday to 7 for Saturday.
        face.week = view.getWeekName(calendar.get(Calendar.DAY_OF_WEEK));
        return face;
    }
}
