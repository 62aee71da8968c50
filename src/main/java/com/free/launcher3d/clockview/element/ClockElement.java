/*
 * Draws one piece of a clock face into its box. getText picks the text from the face, then draw
 * either paints that text with a font or loads an asset image, whose name may contain the text.
 * The subclasses override only getText, so the same drawing code shows date, week or weather.
 */
package com.free.launcher3d.clockview.element;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.free.launcher3d.LauncherApplication;
import com.free.launcher3d.clockview.ClockFace;
import com.free.launcher3d.service.ClockAssets;

import java.io.IOException;
import java.io.InputStream;

/**
 * One element of a clock face: a text drawn with a font, or an image from the clock assets.
 * bitmapId names the character of HH:MM that a plain element shows: 1 and 2 the hour, 3 the
 * colon, 4 and 5 the minute; the background, 0, shows none.
 */
public class ClockElement {

    public int bitmapId;
    public String path;
    /**
     * A colour that Color.parseColor reads, e.g. #FFFFFF; used only when useFont is set.
     */
    public String color;
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean antiAlias;
    public boolean useFont;
    /**
     * Parsed as a float, in ems, which is the unit Paint.setLetterSpacing takes.
     */
    public String letterSpacing;

    public String getText(ClockFace face) {
        // Example: time "09:41" with bitmapId 4 gives charAt(3), which is "4". An id outside 1-5,
        // or a time shorter than the id, gives "".
        if (bitmapId < 1 || bitmapId > 5 || face.time == null || face.time.length() < bitmapId) {
            return "";
        }
        return String.valueOf(face.time.charAt(bitmapId - 1));
    }

    /**
     * Draws the element within x, y, width, height. An image path may hold a %s for the text,
     * e.g. time_%s.png.
     */
    public void draw(Canvas canvas, ClockFace face) {
        String text = getText(face);
        if (useFont) {
            Paint paint = new Paint();
            paint.setAntiAlias(antiAlias);
            paint.setColor(Color.parseColor(color));
            // The text size equals the box height.
            paint.setTextSize(height);
            if (!TextUtils.isEmpty(letterSpacing)) {
                paint.setLetterSpacing(Float.parseFloat(letterSpacing));
            }
            canvas.save();
            canvas.clipRect(x, y, x + width, y + height);
            // The baseline sits descent above the box's bottom edge, so descenders stay inside the
            // clipped box.
            canvas.drawText(text, x, y + height - paint.descent(), paint);
            canvas.restore();
            return;
        }
        // Example: path time_%s.png with text "9" opens clock/time_9.png from the assets.
        String name = path.contains("%s") ? String.format(path, text) : path;
        try (InputStream in = LauncherApplication.getInstance().getAssets().open(ClockAssets.DIR + name)) {
            Bitmap image = BitmapFactory.decodeStream(in);
            if (image != null) {
                Paint paint = new Paint();
                paint.setAntiAlias(antiAlias);
                paint.setFilterBitmap(antiAlias);
                // A null source rectangle scales the whole image to fill the box.
                canvas.drawBitmap(image, null, new Rect(x, y, x + width, y + height), paint);
                image.recycle();
            }
        } catch (IOException e) {
            // A missing or unreadable asset leaves the element undrawn.
            e.printStackTrace();
        }
    }
}
