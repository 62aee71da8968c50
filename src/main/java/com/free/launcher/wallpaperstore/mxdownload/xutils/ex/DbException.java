package com.free.launcher.wallpaperstore.mxdownload.xutils.ex;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
