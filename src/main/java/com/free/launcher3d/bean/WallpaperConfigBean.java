/*
 * Adds wallpaper-specific settings to the shared ones: a ripple switch, an extra scale and two int
 * flags, each stored as given behind a getter and setter.
 */
package com.free.launcher3d.bean;

/**
 * 3D Wallpaper Config Bean
 */
public class WallpaperConfigBean extends CommonConfigBean {


    //wallparper Config
    private boolean enableRipples = false;
    /**
     * Defaults to 0.0 when never set.
     */
    private float scaleEx;
    /**
     * Stored as ints with a default of 0; the setters accept any value.
     */
    private int enableTouchRotateY;
    private int enableAccelerometer;

    public boolean isEnableRipples() {
        return enableRipples;
    }

    public void setEnableRipples(boolean enableRipples) {
        this.enableRipples = enableRipples;
    }

    public float getScaleEx() {
        return scaleEx;
    }

    public void setScaleEx(float scaleEx) {
        this.scaleEx = scaleEx;
    }

    public int getEnableTouchRotateY() {
        return enableTouchRotateY;
    }

    public void setEnableTouchRotateY(int enableTouchRotateY) {
        this.enableTouchRotateY = enableTouchRotateY;
    }

    public int getEnableAccelerometer() {
        return enableAccelerometer;
    }

    public void setEnableAccelerometer(int enableAccelerometer) {
        this.enableAccelerometer = enableAccelerometer;
    }


}
