package com.free.launcher.wallpaperstore.mxdownload;

import android.os.Handler;
import android.os.Looper;

import com.free.launcher.wallpaperstore.mxdownload.xutils.common.Callback;
import com.free.launcher.wallpaperstore.mxdownload.xutils.ex.DbException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads files over HTTP, each on its own thread, and reports the outcome on the main thread.
 * Setting the system property launcher.download.mirror (e.g. http://127.0.0.1:8080) sends every
 * request to that host instead, keeping the URL's path.
 */
public class DownloadManager {

    public static final String MIRROR_PROPERTY = "launcher.download.mirror";

    private static DownloadManager instance;

    private final List<DownloadInfo> downloads = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Starts downloading url into savePath. The task stays findable by its URL until
     * removeDownload. Downloads always start anew under the given name: every caller passes false
     * for autoResume and autoRename.
     */
    public void startDownload2(String url, String fileName, String savePath, boolean autoResume,
                               boolean autoRename, final RequestCallBack callback) throws DbException {
        final DownloadInfo info = new DownloadInfo(url, savePath);
        downloads.add(info);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(info, callback);
            }
        }).start();
    }

    public DownloadInfo findDownloadInfo(String url) {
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
        info.cancelled = true;
        HttpURLConnection connection = info.connection;
        if (connection != null) {
            connection.disconnect();
        }
    }

    private void download(final DownloadInfo info, final RequestCallBack callback) {
        Runnable outcome;
        try {
            fetch(info);
            outcome = new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(new File(info.savePath));
                }
            };
        } catch (final Exception e) {
            outcome = new Runnable() {
                @Override
                public void run() {
                    if (info.cancelled) {
                        callback.onCancelled(new Callback.CancelledException("cancelled: " + info.url));
                    } else {
                        callback.onError(e, false);
                    }
                }
            };
        }
        mainHandler.post(outcome);
    }

    private static void fetch(DownloadInfo info) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(mirrored(info.url)).openConnection();
        info.connection = connection;
        try {
            if (info.cancelled) {
                throw new IOException("cancelled");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + info.url);
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(info.savePath)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (info.cancelled) {
                        throw new IOException("cancelled");
                    }
                    out.write(buffer, 0, n);
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String mirrored(String url) throws IOException {
        String mirror = System.getProperty(MIRROR_PROPERTY);
        if (mirror == null || mirror.isEmpty()) {
            return url;
        }
        return mirror + new URL(url).getFile();
    }
}
