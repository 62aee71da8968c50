/*
 * XmlConfigParser fills it from a theme element's attributes of these same names.
 */
package com.free.launcher3d.bean;

/**
 * One entry of a theme list.
 */
public class WallpaperThemeBean {
    public String name;
    public int code;
    public String previewUrl;
    public String downloadUrl;
}
