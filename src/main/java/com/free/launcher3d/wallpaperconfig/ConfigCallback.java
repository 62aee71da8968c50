/*
 * Receives the outcome of a config download: a parsed bean or a failure.
 */
package com.free.launcher3d.wallpaperconfig;

import com.free.launcher3d.bean.CommonConfigBean;

public interface ConfigCallback {
    void onConfigLoaded(CommonConfigBean config);

    void onNoConfig();

    void onLoadFailed();
}
