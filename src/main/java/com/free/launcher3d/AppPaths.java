/*
 * Gives the download folder inside the app's private files directory; callers build file paths by
 * appending a file name.
 */
package com.free.launcher3d;

import java.io.File;

public class AppPaths {

    /**
     * The app's download folder, made when missing; it ends with "/".
     */
    public static String getDownloadDir() {
        File dir = new File(LauncherApplication.getInstance().getFilesDir(), "download");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
