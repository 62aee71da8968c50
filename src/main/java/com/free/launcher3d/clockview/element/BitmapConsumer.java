/*
 * Renders a clock face into a bitmap. accept stores the latest face, getBitmap draws every element
 * onto a fresh bitmap, and recycle frees that bitmap. The same object serves as both the face
 * consumer and the bitmap source, so it takes faces on one side and gives bitmaps on the other.
 */
package com.free.launcher3d.clockview.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.free.launcher3d.clockview.ClockFace;
import com.free.launcher3d.clockview.bitmap.BitmapSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its elements, in order, for the face it was given into a width x height bitmap.
 */
public class BitmapConsumer implements BitmapSource, com.free.launcher3d.clockview.bitmap.BitmapConsumer {

    /**
     * Both must be set above zero before getBitmap draws anything.
     */
    public int width;
    public int height;

    /**
     * Drawn in list order, so later elements paint over earlier ones.
     */
    public final List<ClockElement> elements = new ArrayList<>();
    private ClockFace face;
    private Bitmap bitmap;

    public void addElement(ClockElement element) {
        elements.add(element);
    }

    @Override
    public void accept(ClockFace face) {
        this.face = face;
    }

    @Override
    public synchronized Bitmap getBitmap() {
        // Returns null until accept has been called and a size has been set.
        if (face == null || width <= 0 || height <= 0) {
            return null;
        }
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (ClockElement element : elements) {
            element.draw(canvas, face);
        }
        return bitmap;
    }

    @Override
    public synchronized void recycle() {
        // Frees only the bitmap made by the latest getBitmap.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
