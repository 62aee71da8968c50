/*
 * Downloads one page of new themes as XML from one of two base URLs, parses it with
 * XmlConfigParser.parseNewThemes and delivers the list or a failure to a ThemeCallback. loadTheme
 * picks the base from useOfficialSource, appends the page file name and calls downloadTheme. Its
 * anonymous RequestCallBack handles success, cancellation and error, and each path removes the
 * task through removeDownloadByUrl. A download error also flips useOfficialSource, so consecutive
 * failing requests alternate between the two hosts.
 */
package com.free.launcher3d.wallpaperconfig;

import com.free.launcher.wallpaperstore.mxdownload.DownloadInfo;
import com.free.launcher.wallpaperstore.mxdownload.DownloadManager;
import com.free.launcher.wallpaperstore.mxdownload.RequestCallBack;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import com.free.launcher3d.AppPaths;
import com.free.launcher3d.bean.WallpaperThemeBean;
import com.free.launcher3d.utils.XmlConfigParser;

import java.io.File;
import java.util.List;

public class NewThemeLoader {

    /**
     * Receiver of the theme list. It may be null; the download, cleanup and source switching still
     * run.
     */
    ThemeCallback callback;
    /**
     * Selects the base URL for the next loadTheme call. It starts true and changes only when a
     * download error occurs or a caller sets it, since it is public; cancellation and parse
     * failures leave it unchanged.
     */
    public boolean useOfficialSource = true;


    public NewThemeLoader(ThemeCallback callback) {
        this.callback = callback;
    }

    /**
     * Removes the manager's task for the URL when one exists. DbException is printed and
     * swallowed.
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

    public void loadTheme(int page) {
        // Example: with the flag true and page 1, the request goes to the first base plus
        // new_theme1.xml. After one error the same page goes to the second base, and after another
        // error it goes back to the first.
        String url = useOfficialSource ? "https://raw.githubusercontent.com/example-dev/Wallpaper/master/app/src/main/res/xml/" : "https://203.0.113.10/wallpaper/res/xml/";
        url += "new_theme" + page + ".xml";
        downloadTheme(url);
    }

    void downloadTheme(final String url) {
        // Millisecond-based temporary file name; any file already at that path is deleted before
        // downloading.
        String fileName = System.currentTimeMillis() + ".xml";
        String dir = AppPaths.getDownloadDir();
        try {
            File localResFilePath = new File(dir, fileName);
            if (localResFilePath.exists()) {
                localResFilePath.delete();
            }

            // Starts the asynchronous download. A DbException is caught below and reported without
            // switching the source.
            DownloadManager.getInstance().startDownload2(url,
                    fileName, dir + fileName, false, false, new RequestCallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            File file = (File) o;
                            onDownloaded(file);
                        }

                        // Base success handling runs first. A null or missing file, or a null list
                        // from parseNewThemes, is reported as a failure.
                        public void onDownloaded(final File file) {
                            super.onSuccess(file);

                            if (callback != null) {
                                if (file == null || !file.exists()) {
                                    callback.onThemeLoadFailed();
                                } else {
                                    List<WallpaperThemeBean> themeBeans =
                                            XmlConfigParser.parseNewThemes(file.getAbsolutePath());
                                    if (themeBeans != null) {
                                        callback.onThemeLoaded(themeBeans);
                                    } else {
                                        callback.onThemeLoadFailed();
                                    }
                                }
                            }
                            // drop the finished task and its temporary file
                            removeDownloadByUrl(url);
                            // The file is deleted only after parseNewThemes has read it.
                            if (file != null && file.exists()) {
                                file.delete();
                            }
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {
                            // Cancellation reports one failure and removes the task but keeps the
                            // current source.
                            super.onCancelled(cex);
                            if (callback != null) {
                                callback.onThemeLoadFailed();
                            }
                            removeDownloadByUrl(url);
                        }

                        @Override
                        public void onError(Throwable error, boolean isOnCallback) {
                            // The task is removed under the URL captured when the request started,
                            // before the flag flips, so the next loadTheme builds its URL from the
                            // other base.
                            super.onError(error, isOnCallback);
                            if (callback != null) {
                                callback.onThemeLoadFailed();
                            }
                            removeDownloadByUrl(url);
                            // try the other source on the next request
                            useOfficialSource = !useOfficialSource;
                        }
                    }
            );

        } catch (DbException e) {
            // A start failure is reported synchronously and leaves useOfficialSource as it was.
            e.printStackTrace();
            if (callback != null) {
                callback.onThemeLoadFailed();
            }
        }
    }
}
