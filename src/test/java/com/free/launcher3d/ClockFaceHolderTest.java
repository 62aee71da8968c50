/*
 * Tests three things: how ClockConfigBean parses its two XML face strings into faces with
 * positioned elements, how face texture loads start at most once per face, and how ClockFaceHolder
 * renders the current time into a libGDX texture. It also checks that the holder swaps that
 * texture on a time tick and releases its listener on dispose. The render test runs a headless
 * libGDX app with Gdx.gl set to NullGL20. Meanwhile the Robolectric-built Launcher supplies the
 * clock time and the broadcasts.
 */
package com.free.launcher3d;

import static com.free.launcher3d.LauncherStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.free.launcher3d.bean.ClockConfigBean;
import com.free.launcher3d.clockview.ClockFace;
import com.free.launcher3d.clockview.ClockFaceHolder;
import com.free.launcher3d.clockview.ClockViewGroup;
import com.free.launcher3d.clockview.bitmap.BitmapSource;
import com.free.launcher3d.clockview.element.BitmapConsumer;
import com.free.launcher3d.clockview.element.ClockElement;
import com.free.launcher3d.clockview.element.DateElement;
import com.free.launcher3d.clockview.element.WeekElement;
import com.free.launcher3d.stub.NullGL20;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockFaceHolderTest {

    /**
     * Each attribute is a comma-separated element spec: path, colour, x, y, width, height and two
     * flags, with an optional ninth field read as letter spacing, as the assertions below show.
     */
    private static final String TIME_FACE = "<TimeFace name=\"digital\" objectName=\"clock01\" width=\"40\" height=\"20\""
            + " bg=\"time_dot.png,#FFFFFF,0,0,40,20,true,false\""
            + " time1=\"time_%s.png,#000000,0,0,10,20,false,false\""
            + " date=\"none,#FF0000,20,0,20,10,true,true,0.1\"/>";
    /**
     * Yields only the week element; the weatherIcon attribute makes no element, as the size of one
     * shows.
     */
    private static final String NORMAL_FACE = "<TimeNormalFace name=\"flat\" width=\"8\" height=\"6\""
            + " weatherIcon=\"w.png,#000000,0,0,1,1,true,false\" week=\"none,#00FF00,1,2,3,4,true,true\"/>";

    /**
     * parserFace must run after both strings are set; a null normal face is accepted, as the
     * render test shows.
     */
    private static ClockConfigBean config(String timeFace, String normalFace) {
        ClockConfigBean config = new ClockConfigBean();
        config.timeFace = timeFace;
        config.timeNormalFace = normalFace;
        config.parserFace();
        return config;
    }

    @Test
    public void parserFaceBuildsBothFacesAndTheirElements() {
        Robolectric.buildActivity(Launcher.class).setup();
        ClockConfigBean config = config(TIME_FACE, NORMAL_FACE);

        assertEquals("digital", config.timeFaceInstance.name);
        assertEquals("clock01", config.timeFaceInstance.objectName);
        BitmapConsumer face = (BitmapConsumer) config.timeFaceInstance.source;
        assertEquals(40, face.width);
        assertEquals(20, face.height);
        // bg, time1 and date each become an element in attribute order; date's bitmapId is 6
        // although it sits at index 2.
        assertEquals(3, face.elements.size());
        assertEquals(0, face.elements.get(0).bitmapId);
        ClockElement time1 = face.elements.get(1);
        assertEquals(1, time1.bitmapId);
        assertEquals("time_%s.png", time1.path);
        assertEquals(10, time1.width);
        assertEquals(false, time1.antiAlias);
        // With only eight fields letter spacing is the empty string; the date's ninth field
        // supplies 0.1.
        assertEquals("", time1.letterSpacing);
        ClockElement date = face.elements.get(2);
        assertTrue(date instanceof DateElement);
        assertEquals(6, date.bitmapId);
        assertEquals("#FF0000", date.color);
        assertEquals(true, date.useFont);
        assertEquals("0.1", date.letterSpacing);

        assertEquals("flat", config.timeNormalFaceInstance.name);
        BitmapConsumer normal = (BitmapConsumer) config.timeNormalFaceInstance.source;
        assertEquals(1, normal.elements.size());
        ClockElement week = normal.elements.get(0);
        assertTrue(week instanceof WeekElement);
        assertEquals(0, week.bitmapId);
        assertEquals(2, week.y);

        // A spec with seven fields is read past its end, so parsing throws
        // ArrayIndexOutOfBoundsException instead of skipping the attribute.
        try {
            config("<TimeFace time1=\"a.png,#fff,1,2,3,4,true\"/>", null);
            fail("seven fields");
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
    }

    // Counts the loads that start; each load's bitmap waits for release.
    private static class HeldSource implements BitmapSource, com.free.launcher3d.clockview.bitmap.BitmapConsumer {
        static final CountDownLatch release = new CountDownLatch(1);
        int loads;

        public void accept(ClockFace face) {
            loads++;
        }

        public Bitmap getBitmap() {
            try {
                release.await();
            } catch (InterruptedException e) {
            }
            return null;
        }

        public void recycle() {
        }
    }

    @Test
    public void facesLoadOneAtATimeAndOnceTheirSourceIsSet() {
        Robolectric.buildActivity(Launcher.class).setup();
        ClockConfigBean config = config(TIME_FACE, NORMAL_FACE);
        HeadlessApplication host = new HeadlessApplication(new ApplicationAdapter() {
        });
        ClockFace now = new ClockFace();
        config.timeNormalFaceInstance.setFace(now);
        HeldSource face = new HeldSource(), normal = new HeldSource();

        // A null source must start nothing, so the loads counted below come only from the calls
        // made after the source is set.
        config.timeFaceInstance.source = null;
        config.timeFaceInstance.loadTexture(now);
        config.timeFaceInstance.source = face;
        // The first call starts a load that blocks in getBitmap; the second comes while it is
        // still held, and the assertions expect it to start nothing, giving one load per face.
        config.timeFaceInstance.loadTexture(now);
        config.timeFaceInstance.loadTexture(now);
        config.timeNormalFaceInstance.source = null;
        config.timeNormalFaceInstance.loadTexture(now);
        config.timeNormalFaceInstance.source = normal;
        config.timeNormalFaceInstance.loadTexture(now);
        config.timeNormalFaceInstance.loadTexture(now);
        // Releasing only after every call keeps each first load in progress during the duplicate
        // call.
        HeldSource.release.countDown();
        host.exit();
        assertEquals(1, face.loads);
        assertEquals(1, normal.loads);
    }

    @Test
    public void holderShowsTheFaceDrawnForNowAndReleasesIt() throws Exception {
        final Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        final ClockConfigBean config = config(TIME_FACE, null);
        final ClockFaceHolder[] holder = new ClockFaceHolder[1];
        HeadlessApplication host = new HeadlessApplication(new ApplicationAdapter() {
            @Override
            public void create() {
                // GL is set inside create, before the holder is built; render then calls addActor
                // on every frame.
                Gdx.gl = Gdx.gl20 = NullGL20.create();
                holder[0] = new ClockFaceHolder(config);
            }

            @Override
            public void render() {
                holder[0].addActor(null);
            }
        });
        // Pumps the main looper until render has run and the holder has a region.
        assertTrue(waitUntil(() -> holder[0] != null && holder[0].getRegion() != null));

        String time = ClockFace.of((ClockViewGroup) launcher.findViewById(R.id.clock)).time;
        final Texture first = holder[0].getRegion().getTexture();
        Pixmap pixels = first.getTextureData().consumePixmap();
        // 40 is TIME_FACE's width, so the texture has the face's own size.
        assertEquals(40, pixels.getWidth());
        int digit = BitmapFactory.decodeStream(launcher.getAssets().open("clock/time_" + time.charAt(0) + ".png")).getPixel(0, 0);
        // Pixel (5,15) lies in time1 (x 0 to 10, y 0 to 20), so it should match the digit image's
        // first pixel. Android's getPixel gives ARGB and Pixmap's gives RGBA, so shifting left 8
        // and OR-ing 0xFF converts an opaque colour: 0xFF112233 becomes 0x112233FF.
        assertEquals((digit << 8) | 0xFF, pixels.getPixel(5, 15));
        // Pixel (30,15) is below the date box (y 0 to 10) and outside time1, so only the opaque
        // white bg shows.
        assertEquals(0xFFFFFFFF, pixels.getPixel(30, 15));

        launcher.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // A minute tick must produce a new texture object, compared by identity.
        assertTrue(waitUntil(() -> holder[0].getRegion().getTexture() != first));

        host.exit();
        holder[0].dispose();
        assertNull(holder[0].getRegion());
        // Removal may land after dispose returns, so faceListeners is polled until it empties.
        assertTrue(waitUntil(() -> launcher.faceListeners.isEmpty()));
    }
}
