/*
 * Robolectric tests of the weather page: how the launcher clock opens it, which URL its web view
 * loads from the saved city codes, which clock app its cancel button starts, and the round trip
 * through the city editor. Each test builds activities with Robolectric and reads the started
 * intents and the last loaded URL from shadows, so no real app is started and no page is fetched.
 */
package com.free.launcher3d;

import static com.free.launcher3d.LauncherStart.installApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.AlarmClock;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

    private static String loaded(WeatherActivity page) {
        // Reads the URL that the web view with id search_result_list last loaded.
        return shadowOf((android.webkit.WebView) page.findViewById(R.id.search_result_list)).getLastLoadedUrl();
    }

    private static WeatherActivity page() {
        return Robolectric.buildActivity(WeatherActivity.class).setup().get();
    }

    private static Intent cancel(WeatherActivity page) {
        page.findViewById(R.id.cancel).performClick();
        // getNextStartedActivity takes the newest started intent off the shadow's queue, so this
        // is null when the click started nothing.
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void clockTapOpensTheWeatherPageOfTheChosenCity() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        launcher.findViewById(R.id.clock).performClick();
        Intent opened = shadowOf(launcher).getNextStartedActivity();
        assertEquals(WeatherActivity.class.getName(), opened.getComponent().getClassName());

        WeatherActivity page = Robolectric.buildActivity(WeatherActivity.class, opened).setup().get();
        // With no city code saved the page loads the site root; each later check builds a fresh
        // page because the URL is chosen during setup.
        assertEquals("https://openweathermap.org/", loaded(page));
        LauncherPrefs.setWeatherLocationCityCode("2988507");
        assertEquals("https://openweathermap.org/city/2988507", loaded(page()));
        // A weather city code takes over from the location code: with both set, 1816670 is loaded,
        // not 2988507.
        LauncherPrefs.setWeatherCityCode("1816670");
        assertEquals("https://openweathermap.org/city/1816670", loaded(page()));

        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void cancelOpensAClockAppInTurn() {
        // With no clock app installed, cancel starts nothing.
        assertNull(cancel(page()));

        installApp("com.example.myclock", "com.example.myclock.ClockActivity", "My clock", 0);
        assertEquals("com.example.myclock.ClockActivity", cancel(page()).getComponent().getClassName());

        // An app that handles ACTION_SHOW_ALARMS is preferred over the plain clock app installed
        // above, so the intent now carries that action.
        installApp("com.example.alarms", "com.example.alarms.List", "Alarms", 0);
        IntentFilter alarms = new IntentFilter(AlarmClock.ACTION_SHOW_ALARMS);
        alarms.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(page().getPackageManager()).addIntentFilterForActivity(
                new ComponentName("com.example.alarms", "com.example.alarms.List"), alarms);
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, cancel(page()).getAction());

        // The com.android.deskclock activity is preferred over both earlier choices.
        installApp("com.android.deskclock", "com.android.deskclock.DeskClock", "Clock", 0);
        assertEquals("com.android.deskclock.DeskClock", cancel(page()).getComponent().getClassName());
    }

    @Test
    public void cityEditorSavesACodeThatThePageLoadsOnReturn() {
        LauncherPrefs.setWeatherCityCode("123");
        ActivityController<WeatherActivity> controller = Robolectric.buildActivity(WeatherActivity.class).setup();
        WeatherActivity page = controller.get();
        page.findViewById(R.id.city_input).performClick();
        Intent editorIntent = shadowOf(page).getNextStartedActivity();
        assertEquals(CityEditorActivity.class.getName(), editorIntent.getComponent().getClassName());
        // Pausing now lets the resume at the end run the reload that picks up the edited code.
        controller.pause();

        CityEditorActivity empty = Robolectric.buildActivity(CityEditorActivity.class, editorIntent).setup().get();
        empty.findViewById(R.id.save).performClick();
        // An empty input neither finishes the editor nor touches the saved code.
        assertFalse(empty.isFinishing());
        assertEquals("123", LauncherPrefs.getWeatherCityCode());

        CityEditorActivity editor = Robolectric.buildActivity(CityEditorActivity.class, editorIntent).setup().get();
        ((EditText) editor.findViewById(R.id.city_code)).setText(" 456 ");
        editor.findViewById(R.id.save).performClick();
        assertTrue(editor.isFinishing());
        assertEquals("456", LauncherPrefs.getWeatherCityCode());

        // Resuming the paused page reloads it with the code saved by the editor.
        controller.resume();
        assertEquals("https://openweathermap.org/city/456", loaded(page));
    }
}
