package com.free.launcher3d.service;

/**
 * The clock images, kept in the app's assets under clock/.
 */
public class ClockAssets {

    public static final String DIR = "clock/";

    /**
     * A path that Glide loads from the assets, e.g. file:///android_asset/clock/time_0.png.
     */
    public static String getPath(String name) {
        return "file:///android_asset/" + DIR + name;
    }
}
