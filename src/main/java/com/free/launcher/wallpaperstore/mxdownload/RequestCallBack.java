/*
 * DownloadManager forwards xUtils' onSuccess, onError and onCancelled here. Each default does
 * nothing, so a subclass overrides only the outcomes it needs.
 */
package com.free.launcher.wallpaperstore.mxdownload;

import org.xutils.common.Callback;

/**
 * The outcome of one download, reported on the main thread: exactly one of the three calls.
 */
public abstract class RequestCallBack {

    /**
     * result is the downloaded File.
     */
    public void onSuccess(Object result) {
    }

    public void onError(Throwable error, boolean isOnCallback) {
    }

    public void onCancelled(Callback.CancelledException cex) {
    }
}
