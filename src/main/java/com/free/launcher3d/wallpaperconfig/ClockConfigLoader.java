/*
 * Downloads a clock config XML from a fixed remote URL into the app download directory, parses it
 * with XmlConfigParser.parseClockConfig and reports the bean or a failure to a ConfigCallback.
 * loadConfig starts the asynchronous download, and an anonymous RequestCallBack handles success,
 * cancellation and error. Every one of those paths ends with removeDownloadByUrl, so the
 * DownloadManager drops the task record. On success the temporary file is deleted only after the
 * parser has read it.
 */
package com.free.launcher3d.wallpaperconfig;

import com.free.launcher.wallpaperstore.mxdownload.DownloadInfo;
import com.free.launcher.wallpaperstore.mxdownload.DownloadManager;
import com.free.launcher.wallpaperstore.mxdownload.RequestCallBack;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import com.free.launcher3d.AppPaths;
import com.free.launcher3d.bean.CommonConfigBean;
import com.free.launcher3d.utils.XmlConfigParser;

import java.io.File;

public class ClockConfigLoader {

    /**
     * Receiver of the result. It may be null: every notification is then skipped, but the download
     * still runs and its task record is still removed.
     */
    ConfigCallback callback;

    public ClockConfigLoader(ConfigCallback callback) {
        this.callback = callback;
    }

    public void loadConfig() {
        // Names the temporary file after the current time in milliseconds, so separate loads
        // normally write to separate files.
        String fileName = System.currentTimeMillis() + ".xml";
        String dir = AppPaths.getDownloadDir();
        try {
            // Removes any leftover file with the same name so the download starts with an empty
            // target path.
            File localResFilePath = new File(dir, fileName);
            if (localResFilePath.exists()) {
                localResFilePath.delete();
            }

            // Starts the asynchronous download. A DbException from the manager is caught below and
            // reported as a failure instead of reaching the caller.
            DownloadManager.getInstance().startDownload2("https://raw.githubusercontent.com/example-dev/Wallpaper/master/app/src/main/res/xml/config_clock.xml",
                    fileName, dir + fileName, false, false, new RequestCallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            // The download result is expected to be the saved File; it is passed
                            // straight to onDownloaded.
                            File file = (File) o;
                            onDownloaded(file);
                        }

                        public void onDownloaded(final File file) {
                            // Lets the base class run its success handling first, then parses. A
                            // null or missing file counts as a failure, and so does a null bean
                            // from the parser.
                            super.onSuccess(file);

                            if (callback != null) {
                                if (file == null || !file.exists()) {
                                    callback.onLoadFailed();
                                } else {
                                    CommonConfigBean configBean = XmlConfigParser.parseClockConfig(file.getAbsolutePath());
                                    if (configBean != null) {
                                        callback.onConfigLoaded(configBean);
                                    } else {
                                        callback.onLoadFailed();
                                    }
                                }
                            }
                            // drop the finished task and its temporary file
                            removeDownloadByUrl("https://raw.githubusercontent.com/example-dev/Wallpaper/master/app/src/main/res/xml/config_clock.xml");
                            // The file is deleted only after parsing has finished; deleting it
                            // earlier would leave the parser nothing to read.
                            if (file != null && file.exists()) {
                                file.delete();
                            }
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {
                            // Cancellation is reported the same way as an error: one onLoadFailed
                            // call, then the task record for this URL is removed.
                            super.onCancelled(cex);
                            if (callback != null) {
                                callback.onLoadFailed();
                            }
                            removeDownloadByUrl("https://raw.githubusercontent.com/example-dev/Wallpaper/master/app/src/main/res/xml/config_clock.xml");
                        }

                        @Override
                        public void onError(Throwable error, boolean isOnCallback) {
                            // Errors trigger one onLoadFailed and then drop the task record
                            // registered under this URL.
                            super.onError(error, isOnCallback);
                            if (callback != null) {
                                callback.onLoadFailed();
                            }
                            removeDownloadByUrl("https://raw.githubusercontent.com/example-dev/Wallpaper/master/app/src/main/res/xml/config_clock.xml");
                        }
                    }
            );

        } catch (DbException e) {
            // A failure to start the download is reported synchronously, before loadConfig
            // returns.
            e.printStackTrace();
            if (callback != null) {
                callback.onLoadFailed();
            }
        }
    }

    /**
     * Finds the manager's task by URL and removes it. It does nothing when no task is found, and a
     * DbException during removal is only printed, so cleanup problems never reach the callback.
     */
    void removeDownloadByUrl(String url) {
        DownloadInfo downloadInfo = DownloadManager.getInstance().findDownloadInfo(url);
        if (downloadInfo != null) {
            try {
                DownloadManager.getInstance().removeDownload(downloadInfo);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
}
