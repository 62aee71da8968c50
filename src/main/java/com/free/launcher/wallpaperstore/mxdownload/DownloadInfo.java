/*
 * Pairs a download's URL with the handle that can cancel its running request.
 */
package com.free.launcher.wallpaperstore.mxdownload;

import org.xutils.common.Callback;

/**
 * A download that DownloadManager holds until it is removed.
 */
public class DownloadInfo {

    public final String url;

    /**
     * DownloadManager sets this once the request has started, and removeDownload reads it. It is
     * volatile so that the thread doing the removal sees the value.
     */
    volatile Callback.Cancelable cancelable;

    DownloadInfo(String url) {
        this.url = url;
    }
}
