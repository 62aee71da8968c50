/*
 * element.BitmapConsumer implements it, storing the face until its bitmap is drawn.
 */
package com.free.launcher3d.clockview.bitmap;

import com.free.launcher3d.clockview.ClockFace;

/**
 * Takes the face to draw next.
 */
public interface BitmapConsumer {
    void accept(ClockFace face);
}
