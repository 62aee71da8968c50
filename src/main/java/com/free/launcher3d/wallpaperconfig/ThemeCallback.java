/*
 * Reports a theme load's result: either the loaded theme list or a failure.
 */
package com.free.launcher3d.wallpaperconfig;

import com.free.launcher3d.bean.WallpaperThemeBean;

import java.util.List;

public interface ThemeCallback {
    void onThemeLoaded(List<WallpaperThemeBean> themes);

    void onThemeLoadFailed();
}
