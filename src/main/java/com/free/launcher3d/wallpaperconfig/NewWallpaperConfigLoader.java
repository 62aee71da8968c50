/*
 * Downloads the new wallpaper config XML from one of two base URLs, parses it with
 * XmlConfigParser.parseWallpaperConfig and reports the bean or a failure to a ConfigCallback.
 * loadConfig fixes the URL from useOfficialSource, then starts the asynchronous download. Its
 * anonymous RequestCallBack handles success, cancellation and error, and each path removes the
 * task through removeDownloadByUrl. Errors are also logged, shown as a toast and flip the source
 * flag, so the next loadConfig tries the other host.
 */
package com.free.launcher3d.wallpaperconfig;

import android.util.Log;
import android.widget.Toast;

import com.free.launcher.wallpaperstore.mxdownload.DownloadInfo;
import com.free.launcher.wallpaperstore.mxdownload.DownloadManager;
import com.free.launcher.wallpaperstore.mxdownload.RequestCallBack;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import com.free.launcher3d.AppPaths;
import com.free.launcher3d.Launcher;
import com.free.launcher3d.bean.CommonConfigBean;
import com.free.launcher3d.utils.XmlConfigParser;

import java.io.File;

public class NewWallpaperConfigLoader {

    /**
     * Result receiver. It may be null; the download, cleanup, error toast and source switching run
     * regardless.
     */
    ConfigCallback callback;
    /**
     * Chooses the base URL for the next loadConfig. It starts true and flips on each download
     * error. Cancellations, parse failures and start failures do not change it.
     */
    public boolean useOfficialSource = true;

    public NewWallpaperConfigLoader(ConfigCallback callback) {
        this.callback = callback;
    }

    public void loadConfig() {
        // The temporary file is named after the current millisecond time, so each load normally
        // writes to its own file.
        String fileName = System.currentTimeMillis() + ".xml";
        String dir = AppPaths.getDownloadDir();
        // The URL is computed once per call and held final, so the callbacks clean up the task
        // they started even after the flag has flipped. Example: with the flag false, the request
        // uses the second base plus config_new_wallpaper.xml.
        final String url = (useOfficialSource ? "https://raw.githubusercontent.com/example-dev/Wallpaper/master/app/src/main/res/xml/" : "https://203.0.113.10/wallpaper/res/xml/")
                + "config_new_wallpaper.xml";
        try {
            // Removes any file already at the target path so the download starts from an empty
            // target.
            File localResFilePath = new File(dir, fileName);
            if (localResFilePath.exists()) {
                localResFilePath.delete();
            }

            // Starts the asynchronous download. A DbException is handled by the catch block below
            // as a failure.
            DownloadManager.getInstance().startDownload2(url,
                    fileName, dir + fileName, false, false, new RequestCallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            // The download result is treated as the saved File and forwarded to
                            // onDownloaded.
                            File file = (File) o;
                            onDownloaded(file);
                        }

                        public void onDownloaded(final File file) {
                            // Base success handling runs first. A null or missing file, or a null
                            // bean from parseWallpaperConfig, becomes onLoadFailed.
                            super.onSuccess(file);

                            if (callback != null) {
                                if (file == null || !file.exists()) {
                                    callback.onLoadFailed();
                                } else {
                                    CommonConfigBean configBean =
                                            XmlConfigParser.parseWallpaperConfig(file.getAbsolutePath());
                                    if (configBean != null) {
                                        callback.onConfigLoaded(configBean);
                                    } else {
                                        callback.onLoadFailed();
                                    }
                                }
                            }
                            // drop the finished task and its temporary file
                            removeDownloadByUrl(url);
                            // Deleted last, because the parser reads the file by its path.
                            if (file != null && file.exists()) {
                                file.delete();
                            }
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {
                            // Cancellation reports one onLoadFailed and removes the task, but
                            // keeps the current source.
                            super.onCancelled(cex);
                            if (callback != null) {
                                callback.onLoadFailed();
                            }
                            removeDownloadByUrl(url);
                        }

                        @Override
                        public void onError(Throwable error, boolean isOnCallback) {
                            super.onError(error, isOnCallback);
                            // Logs the error and shows its text to the user as a short toast
                            // through the launcher's context, before notifying the callback.
                            Log.d("wallapaper", error.toString());
                            Toast.makeText(Launcher.getContext(), error.toString(), Toast.LENGTH_SHORT).show();
                            if (callback != null) {
                                callback.onLoadFailed();
                            }
                            // The task is removed under the URL fixed at request time; only
                            // afterwards does the flag switch to the other base.
                            removeDownloadByUrl(url);
                            // try the other source on the next request
                            useOfficialSource = !useOfficialSource;
                        }
                    }
            );

        } catch (DbException e) {
            // A start failure is reported to the callback synchronously, then logged. The source
            // is not switched in this case.
            e.printStackTrace();
            if (callback != null) {
                callback.onLoadFailed();
            }
            Log.d("wallapaper", e.toString());
        }
    }

    /**
     * Removes the manager's task for the URL if one exists. DbException is printed and swallowed,
     * so cleanup cannot cause another notification.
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
