/*
 * Links a named face to the BitmapSource that draws it. Disposing it through libGDX's Disposable
 * frees that source's bitmap.
 */
package com.free.launcher3d.clockview.texture;

import com.badlogic.gdx.utils.Disposable;
import com.free.launcher3d.clockview.bitmap.BitmapSource;

/**
 * A clock face turned into a texture from the bitmap that its source draws.
 */
public abstract class BaseBitmapFace implements Disposable {

    public String name;
    public String objectName;
    public BitmapSource source;

    @Override
    public void dispose() {
        // A face with no source disposes without doing anything.
        if (source != null) {
            source.recycle();
        }
    }
}
