/*
 * Draws the date text that ClockFace.of joins from the month and day.
 */
package com.free.launcher3d.clockview.element;

import com.free.launcher3d.clockview.ClockFace;

/**
 * Shows the face's date.
 */
public class DateElement extends ClockElement {

    @Override
    public String getText(ClockFace face) {
        return face.date;
    }
}
