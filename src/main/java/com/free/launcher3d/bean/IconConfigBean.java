/*
 * Stores icon-specific 3D settings, adding to the shared ones: color strings, enable flags and a
 * mask scale. Each value is a plain private field behind a getter and setter, with no parsing or
 * checks, so any format rules for the color strings are left to the code that reads them.
 */
package com.free.launcher3d.bean;

/**
 * 3D Icon Config Bean
 *
 */
public class IconConfigBean extends CommonConfigBean {

    /**
     * Kept as one raw string; no splitting or validation happens here.
     */
    private String textColors;

    public String getTextColors() {
        return textColors;
    }

    public void setTextColors(String textColors) {
        this.textColors = textColors;
    }

    private String fiterSketchColors;

    public String getFiterSketchColors() {
        return fiterSketchColors;
    }

    public void setFiterSketchColors(String fiterSketchColors) {
        this.fiterSketchColors = fiterSketchColors;
    }


    /**
     * An int rather than a boolean, defaulting to 0. The setter accepts any value, and nothing
     * here limits it to 0 or 1.
     */
    private int enableIconBorder;

    public int getEnableIconBorder() {
        return enableIconBorder;
    }

    public void setEnableIconBorder(int enableIconBorder) {
        this.enableIconBorder = enableIconBorder;
    }


    private int enableIconSketch;

    public int getEnableIconSketch() {
        return enableIconSketch;
    }

    public void setEnableIconSketch(int enableIconSketch) {
        this.enableIconSketch = enableIconSketch;
    }


    private int enableIconBgFiter;

    public int getEnableIconBgFiter() {
        return enableIconBgFiter;
    }

    public void setEnableIconBgFiter(int enableIconBgFiter) {
        this.enableIconBgFiter = enableIconBgFiter;
    }


    private int enableIconFiter;

    public int getEnableIconFiter() {
        return enableIconFiter;
    }

    public void setEnableIconFiter(int enableIconFiter) {
        this.enableIconFiter = enableIconFiter;
    }


    /**
     * Raw string, stored as given, including null.
     */
    private String fiterColors;

    public String getFiterColors() {
        return fiterColors;
    }

    public void setFiterColors(String fiterColors) {
        this.fiterColors = fiterColors;
    }

    /**
     * Defaults to 0.0 when never set, not 1, unlike the inherited scaleX, scaleY and scaleZ.
     */
    private float scaleIconMask;

    public float getScaleIconMask() {
        return scaleIconMask;
    }

    public void setScaleIconMask(float scaleIconMask) {
        this.scaleIconMask = scaleIconMask;
    }


}
