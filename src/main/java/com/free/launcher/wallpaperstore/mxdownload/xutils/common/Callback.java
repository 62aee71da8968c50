package com.free.launcher.wallpaperstore.mxdownload.xutils.common;

public interface Callback {

    class CancelledException extends RuntimeException {

        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }
}
