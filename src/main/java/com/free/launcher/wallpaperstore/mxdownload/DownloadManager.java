/*
 * Runs HTTP downloads through xUtils and keeps a record of each one, by URL, in a shared list
 * until it is removed. startDownload2 records a DownloadInfo first, then starts the request on the
 * possibly mirrored URL and keeps the request's Cancelable in that info. xUtils' results are
 * passed one by one to the caller's RequestCallBack. Callers start a download, find it again by
 * URL with findDownloadInfo, and end it with removeDownload, which both forgets and cancels it.
 */
package com.free.launcher.wallpaperstore.mxdownload;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads files over HTTP with xUtils, which reports the outcome on the main thread.
 * Setting the system property launcher.download.mirror (e.g. http://127.0.0.1:8080) sends every
 * request to that host instead, keeping the URL's path.
 */
public class DownloadManager {

    public static final String MIRROR_PROPERTY = "launcher.download.mirror";

    /**
     * Made lazily under the class lock, so every caller shares one list.
     */
    private static DownloadManager instance;

    /**
     * Copy-on-write, so findDownloadInfo iterates a snapshot while other threads add or remove
     * entries.
     */
    private final List<DownloadInfo> downloads = new CopyOnWriteArrayList<>();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Starts downloading url into savePath. The task stays findable by its URL until
     * removeDownload.
     */
    public void startDownload2(String url, String fileName, String savePath, boolean autoResume,
                               boolean autoRename, final RequestCallBack callback) throws DbException {
        DownloadInfo info = new DownloadInfo(url);
        // The URL is not checked against existing entries, so starting the same URL twice keeps
        // two entries.
        downloads.add(info);
        RequestParams params = new RequestParams(mirrored(url));
        params.setSaveFilePath(savePath);
        params.setAutoResume(autoResume);
        params.setAutoRename(autoRename);
        params.setCancelFast(true);
        info.cancelable = x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                callback.onCancelled(cex);
            }

            // Nothing is forwarded here, so the caller hears only one of the three outcomes.
            @Override
            public void onFinished() {
            }
        });
    }

    public DownloadInfo findDownloadInfo(String url) {
        // A linear scan; when the same URL was started twice, the entry added first is returned.
        for (DownloadInfo info : downloads) {
            if (info.url.equals(url)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Forgets the task. A download that is still running stops and reports onCancelled.
     */
    public void removeDownload(DownloadInfo info) throws DbException {
        downloads.remove(info);
        if (info.cancelable != null) {
            info.cancelable.cancel();
        }
    }

    private static String mirrored(String url) {
        String mirror = System.getProperty(MIRROR_PROPERTY);
        // A missing or empty property leaves the URL as given.
        if (mirror == null || mirror.isEmpty()) {
            return url;
        }
        // the path and query that follow the host
        return mirror + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }
}
