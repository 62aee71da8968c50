/*
 * BaseBitmapFace holds one and calls recycle when disposed; element.BitmapConsumer implements it.
 */
package com.free.launcher3d.clockview.bitmap;

import android.graphics.Bitmap;

/**
 * Gives a bitmap to turn into a texture; recycle frees it once it is copied.
 */
public interface BitmapSource {
    Bitmap getBitmap();

    void recycle();
}
