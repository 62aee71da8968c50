/*
 * Shows a weather web page for a city code kept in LauncherPrefs, with buttons to edit the city
 * and to open a clock app. initViews chooses the first page: the chosen city code first, then the
 * location code, then the site root. It records the chosen code in cityCode. onResume reloads only
 * when the stored code has changed since then, which is how a city saved in CityEditorActivity
 * takes effect on return.
 */
package com.free.launcher3d;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.free.launcher3d.utils.ActivityFilter;
import com.free.launcher3d.webview.NewsWebView;

import java.util.List;

public class WeatherActivity extends AppCompatActivity implements View.OnClickListener {
    private View backButton = null;
    private View cancelButton = null;
    private TextView cityInput;
    private NewsWebView webView;
    /**
     * City code that webView last loaded; it is empty when the location code or the root page was
     * used instead.
     */
    String cityCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weahter_page);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        String savedCode = LauncherPrefs.getWeatherCityCode();
        // Skips the reload when the stored code is empty or unchanged. Right after onCreate,
        // cityCode already equals the stored value, so the page is not loaded twice. If the editor
        // then saves code X, the next onResume sees X differ and loads city/X.
        if ((webView != null) && !TextUtils.isEmpty(savedCode) && !savedCode.equals(cityCode))
        {
            String url = "https://openweathermap.org/city/"+savedCode;
            cityCode = savedCode;
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void initViews() {
        webView = (NewsWebView) findViewById(R.id.search_result_list);
        cityInput = (TextView) findViewById(R.id.city_input);
        cityInput.setOnClickListener(this);

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);

        cancelButton = findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);

        // Holds only the chosen code and not the location code, so onResume compares against the
        // stored chosen code.
        cityCode = LauncherPrefs.getWeatherCityCode();
        String url = "https://openweathermap.org/";
        if (!TextUtils.isEmpty(cityCode))
        {
            Log.d("OpenWeatherMapManage", "code");
            url = "https://openweathermap.org/city/"+cityCode;
        }
        else
        {
            String locationCode = LauncherPrefs.getWeatherLocationCityCode();
            if (!TextUtils.isEmpty(locationCode))
            {
                url = "https://openweathermap.org/city/"+locationCode;
            }
        }
        webView.loadUrl(url);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.cancel:
                openClockApp();
                break;
            case R.id.city_input:
                Intent intent = new Intent(WeatherActivity.this, CityEditorActivity.class);
                startActivity(intent);
                // Passing zero for both animations suppresses the transition into the editor.
                overridePendingTransition(0, 0);
                break;
        }
    }

    /**
     * Tries three ways in order and stops at the first that resolves. First comes the stock desk
     * clock component, then ACTION_SHOW_ALARMS on KitKat and later, then the first launcher
     * activity that ActivityFilter.isClockActivity accepts. When none resolves, it returns without
     * starting anything.
     */
    public void openClockApp() {
        PackageManager pm = getApplication().getPackageManager();
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName("com.android.deskclock",
                        "com.android.deskclock.DeskClock"));

        // Resolving first keeps startActivity from throwing ActivityNotFoundException on devices
        // that lack that component.
        ResolveInfo launcherResolveInfo = pm.resolveActivity(launcherIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (launcherResolveInfo != null) {
            startActivity(launcherIntent);
            return;
        }
        // AlarmClock.ACTION_SHOW_ALARMS exists only from API 19, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent alarmsIntent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
            if (alarmsIntent.resolveActivity(pm) != null) {
                startActivity(alarmsIntent);
                return;
            }
        }

        Intent clockAppIntent = new Intent(Intent.ACTION_MAIN, null);
        clockAppIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> appList = pm.queryIntentActivities(clockAppIntent, 0);
        if (appList != null && appList.size() > 0) {
            for (ResolveInfo resolveInfo : appList) {
                if (ActivityFilter.isClockActivity(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name)) {
                    ComponentName cn = new ComponentName(resolveInfo.activityInfo.packageName,
                            resolveInfo.activityInfo.name);
                    Intent clockIntent = new Intent(Intent.ACTION_MAIN);
                    clockIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    clockIntent.setComponent(cn);
                    // NEW_TASK with RESET_TASK_IF_NEEDED launches the clock in its own task, the
                    // way a home screen starts apps.
                    clockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    ComponentName info = clockIntent.resolveActivity(pm);
                    if (info != null) {
                        startActivity(clockIntent);
                        return;
                    }
                }
            }
        }
    }
}
