package com.free.launcher3d.wallpaperconfig;

import com.free.launcher3d.bean.ConfigBean;

public interface ConfigCallback {
    void onConfigLoaded(ConfigBean config);

    void onNoConfig();

    void onLoadFailed();
}
