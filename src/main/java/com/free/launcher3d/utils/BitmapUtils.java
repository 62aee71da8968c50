/*
 * Copies Android bitmaps into libGDX Pixmaps. Call init first, since creating a Pixmap needs the
 * natives.
 */
package com.free.launcher3d.utils;

import android.graphics.Bitmap;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.nio.ByteBuffer;

public class BitmapUtils {

    /**
     * Loads libGDX's natives, which Pixmap needs; later calls do nothing.
     */
    public static void init() {
        GdxNativesLoader.load();
    }

    /**
     * An RGBA8888 Pixmap of the same size and pixels.
     */
    public static Pixmap toPixmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        ByteBuffer pixels = pixmap.getPixels();
        // Android gives ARGB ints, and each is written as the bytes R, G, B, A; for example,
        // 0x80FF0000 becomes FF 00 00 80.
        for (int color : argb) {
            pixels.put((byte) (color >> 16)).put((byte) (color >> 8)).put((byte) color).put((byte) (color >>> 24));
        }
        // Rewinds the buffer that the puts advanced, so libGDX reads the pixels from the start.
        pixels.position(0);
        return pixmap;
    }
}
