/*
 * Like WeatherElement, but takes weatherIcon, also empty, as its text for the font or the image
 * path.
 */
package com.free.launcher3d.clockview.element;

import com.free.launcher3d.clockview.ClockFace;

/**
 * Shows the face's weatherIcon.
 */
public class WeatherIconElement extends ClockElement {

    @Override
    public String getText(ClockFace face) {
        return face.weatherIcon;
    }
}
