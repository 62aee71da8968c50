/*
 * Checks the launcher clock: the digit images match the current time, the date line follows the
 * locale and is redrawn on time broadcasts, and the weather and clear events change its fields.
 * Glide is reset before each test, and the shown images are matched to the clock assets by the
 * colour of their first pixel.
 */
package com.free.launcher3d.clockview;

import static com.free.launcher3d.LauncherStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.free.launcher3d.Launcher;
import com.free.launcher3d.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockViewGroupTest {

    // Glide keeps itself in statics, bound to the application of the first test that used it.
    @Before
    public void freshGlide() throws Exception {
        // Glide.tearDown is reached by reflection with setAccessible, and it is invoked with a
        // null receiver because it is static.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        Field manager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
        manager.setAccessible(true);
        // Clearing the retriever's applicationManager makes Glide build a new manager for this
        // test's application.
        manager.set(RequestManagerRetriever.get(), null);
    }

    private static Bitmap bitmap(Drawable drawable) {
        // Glide may return a GlideBitmapDrawable; any other drawable is cast to BitmapDrawable,
        // and a different type would throw ClassCastException.
        return drawable instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) drawable).getBitmap()
                : ((BitmapDrawable) drawable).getBitmap();
    }

    // The clock image whose colour is nearest: Glide may decode to RGB_565.
    private static String nearestImage(Launcher launcher, int color) throws Exception {
        String nearest = null;
        int best = Integer.MAX_VALUE;
        for (String name : launcher.getAssets().list("clock")) {
            // Each asset is identified by the colour of its pixel at (0, 0), so this only works
            // while every clock image has a distinct first pixel.
            int c = BitmapFactory.decodeStream(launcher.getAssets().open("clock/" + name)).getPixel(0, 0);
            int distance = 0;
            // Shifts 0, 8 and 16 compare blue, green and red and skip alpha; for 0xFF102030
            // against 0xFF102838, blue and green each differ by 8, giving a distance of 64 + 64 =
            // 128.
            for (int shift = 0; shift < 24; shift += 8) {
                int d = ((c >> shift) & 0xFF) - ((color >> shift) & 0xFF);
                distance += d * d;
            }
            // A strict comparison keeps the first of equally near images, and the result stays
            // null if the clock folder is empty.
            if (distance < best) {
                best = distance;
                nearest = name;
            }
        }
        return nearest;
    }

    @Test
    public void showsTheTimeAndDateAndTakesItsEvents() throws Exception {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        final ClockViewGroup clock = launcher.findViewById(R.id.clock);
        final int[] digits = { R.id.iv_hour01, R.id.iv_hour02, R.id.iv_dot, R.id.iv_minute01, R.id.iv_minute02 };
        // The images load asynchronously, so the test waits for the last digit before reading the
        // time.
        assertTrue(waitUntil(() -> ((ImageView) clock.findViewById(R.id.iv_minute02)).getDrawable() != null));
        String time = clock.getTime();
        for (int i = 0; i < 5; i++) {
            // Index 2 of the time string is the separator and is shown with time_dot.png; the
            // other four characters select time_<char>.png.
            String image = i == 2 ? "time_dot.png" : "time_" + time.charAt(i) + ".png";
            Bitmap shown = bitmap(((ImageView) clock.findViewById(digits[i])).getDrawable());
            assertEquals(image, nearestImage(launcher, shown.getPixel(0, 0)));
        }

        Calendar now = Calendar.getInstance();
        String[] months = launcher.getResources().getStringArray(R.array.mounth);
        String[] weeks = launcher.getResources().getStringArray(R.array.week);
        // Calendar.MONTH counts from 0, so the month array is indexed one past it, while
        // DAY_OF_WEEK already starts at 1 for Sunday; for Tuesday 5 March this is months[3] + "5 "
        // + weeks[3].
        String date = months[now.get(Calendar.MONTH) + 1] + now.get(Calendar.DAY_OF_MONTH) + " "
                + weeks[now.get(Calendar.DAY_OF_WEEK)];
        final TextView dateText = clock.findViewById(R.id.tv_date_week);
        assertEquals(date, dateText.getText().toString());

        for (String action : new String[] { Intent.ACTION_TIME_TICK, Intent.ACTION_TIME_CHANGED }) {
            // Clearing the text first proves that the broadcast wrote it again.
            dateText.setText("");
            launcher.sendBroadcast(new Intent(action));
            assertTrue(action, waitUntil(() -> date.equals(dateText.getText().toString())));
        }

        Configuration zh = new Configuration(launcher.getResources().getConfiguration());
        zh.setLocale(Locale.CHINA);
        // With a Chinese locale the week name comes first, followed by the month, the day and 日.
        ClockViewGroup zhClock = new ClockViewGroup(launcher.createConfigurationContext(zh));
        assertEquals(weeks[now.get(Calendar.DAY_OF_WEEK)] + " " + months[now.get(Calendar.MONTH) + 1]
                + now.get(Calendar.DAY_OF_MONTH) + "日", zhClock.getDate());

        // The updateWeather event stores its three arguments in the city, temperature and
        // description fields.
        clock.event("updateWeather", "Paris", "12", "Sunny");
        assertEquals("Paris", clock.weatherCity);
        assertEquals("12", clock.weatherTemp);
        assertEquals("Sunny", clock.weatherDesc);

        assertSame(launcher, clock.host);
        clock.event("clear");
        // The result of waitUntil is not asserted here; assertNull then fails if the clear event
        // never released the host.
        waitUntil(() -> clock.host == null);
        assertNull(clock.host);
    }
}
