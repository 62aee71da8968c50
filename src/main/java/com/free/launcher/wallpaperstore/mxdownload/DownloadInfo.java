package com.free.launcher.wallpaperstore.mxdownload;

import java.net.HttpURLConnection;

/**
 * A download that DownloadManager holds until it is removed.
 */
public class DownloadInfo {

    public final String url;
    public final String savePath;

    volatile boolean cancelled;
    volatile HttpURLConnection connection;

    DownloadInfo(String url, String savePath) {
        this.url = url;
        this.savePath = savePath;
    }
}
