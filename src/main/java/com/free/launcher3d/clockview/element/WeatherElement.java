/*
 * Its text, always empty here, fills a path's %s with nothing; for example, w_%s.png becomes
 * w_.png.
 */
package com.free.launcher3d.clockview.element;

import com.free.launcher3d.clockview.ClockFace;

/**
 * Shows the face's weather.
 */
public class WeatherElement extends ClockElement {

    @Override
    public String getText(ClockFace face) {
        return face.weather;
    }
}
