/*
 * Android view that shows the time as five digit images and a date line, and is driven as a plugin
 * through event. initView inflates the layout into this group, and bindViews finds the child
 * views, loads the month and weekday name arrays and does a first refreshClock. While the view is
 * attached to a window, a receiver for the minute tick and for system time changes calls
 * refreshClock, which posts the redraw to the view's queue. A host given with "bindHost" receives
 * "openClock" on click, "clear" drops it, and "updateWeather" stores weather text.
 */
package com.free.launcher3d.clockview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.free.launcher.iwidget.IHost;
import com.free.launcher.iwidget.IPlugin;
import com.free.launcher3d.R;
import com.free.launcher3d.service.ClockAssets;
import com.free.launcher3d.service.ServiceLocator;

import java.util.Calendar;

public class ClockViewGroup extends FrameLayout implements IPlugin {
  
  FrameLayout background;

  ImageView hourTens;
  ImageView hourOnes;
  ImageView colon;
  ImageView minuteTens;
  ImageView minuteOnes;
  TextView dateText;

  /**
   * Indexed directly by month 1–12 and by Calendar.DAY_OF_WEEK 1–7, so entry 0 of each array is
   * never read.
   */
  private String[] monthNames;
  private String[] weekNames;

  View rootView = null;

  String weatherCity;
  String weatherTemp;
  String weatherDesc;

  /**
   * Set only through the "bindHost" event; openClock does nothing while it is null.
   */
  IHost host;
  
  public ClockViewGroup(Context context) {
    super(context);
    initView(context);
  }

  public ClockViewGroup(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public ClockViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }
  
  /**
   * Inflating with this group as root attaches the layout's views under it and returns the group
   * itself, so rootView and this are the same view.
   */
  void initView(Context context) {
    rootView = View.inflate(context, R.layout.plugin_sample_clock_group, this);
    bindViews();
  }

  void openClock() {
    if (host != null) host.event("openClock");
  }
  
  void bindViews() {
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        openClock();
      }
    });
    background = (FrameLayout) rootView.findViewById(R.id.fl_bg);
    
    hourTens = (ImageView) rootView.findViewById(R.id.iv_hour01);
    hourOnes = (ImageView) rootView.findViewById(R.id.iv_hour02);

    colon = (ImageView) rootView.findViewById(R.id.iv_dot);
    minuteTens = (ImageView) rootView.findViewById(R.id.iv_minute01);
    minuteOnes = (ImageView) rootView.findViewById(R.id.iv_minute02);

    dateText = (TextView) rootView.findViewById(R.id.tv_date_week);

    // The name arrays are loaded before the first refresh so getDate can resolve month and weekday
    // names.
    monthNames = getContext().getResources().getStringArray(R.array.mounth);
    weekNames = getContext().getResources().getStringArray(R.array.week);

    refreshClock();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    // ACTION_TIME_TICK is only delivered to receivers registered in code, so the receiver is
    // registered on attach and paired with the unregister on detach.
    final IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_TIME_TICK);//时间改变
    filter.addAction(Intent.ACTION_TIME_CHANGED);// 设置了系统时间

    getContext().registerReceiver(timeReceiver, filter);// 注册
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Unregistering a receiver that was never registered throws IllegalArgumentException, so this
    // relies on onAttachedToWindow having run first.
    getContext().unregisterReceiver(timeReceiver);
  }

  private BroadcastReceiver timeReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      final String action = intent.getAction();
      // A minute tick and a manual change of the system time both redraw the same way.
      if (Intent.ACTION_TIME_TICK.equals(action)) {
        refreshClock();
      } else if (Intent.ACTION_TIME_CHANGED.equals(action)) {
        refreshClock();
      }
    }

  };

  private void refreshClock() {
    // post runs the body on the UI thread, so calls from bindViews, the receiver and setWeather
    // all touch the views there.
    post(new Runnable() {
      @Override
      public void run() {
        // Stops when a view is missing from the layout; the colon view is not part of this check.
        if (hourTens == null || hourOnes == null
            || minuteTens == null
            || minuteOnes == null
            || dateText == null) {
          return;
        }

        // 时钟
        ClockAssets clockAsset = (ClockAssets) ServiceLocator.get(ClockAssets.class);
        // The ClockAssets lookup only decides whether digits are drawn, because the image paths
        // come from the static getPath. Without the service the digit images stay as they are, but
        // the date is still updated.
        if (clockAsset != null) {
          String time = getTime();
          char[] nums = time.toCharArray();
          // getTime always returns five characters "HH:MM", so index 2 is the colon and loads the
          // dot image instead of its character. For "09:41" the images are time_0, time_9,
          // time_dot, time_4 and time_1 .png.
          if (nums.length == 5) {
            for (int i = 0; i < nums.length; i++) {
              char n = nums[i];
              if (i == 0) {
                // Glide loads through the application context and shows the image without a
                // crossfade or transformation.
                Glide.with(getContext().getApplicationContext())
                    .load(ClockAssets.getPath("time_" + n + ".png")).dontAnimate().dontTransform()
                    .into(hourTens);
              } else if (i == 1) {
                Glide.with(getContext().getApplicationContext())
                    .load(ClockAssets.getPath("time_" + n + ".png")).dontAnimate().dontTransform()
                    .into(hourOnes);
              } else if (i == 2) {
                Glide.with(getContext().getApplicationContext())
                    .load(ClockAssets.getPath("time_dot.png")).dontAnimate().dontTransform()
                    .into(colon);
              } else if (i == 3) {
                Glide.with(getContext().getApplicationContext())
                    .load(ClockAssets.getPath("time_" + n + ".png")).dontAnimate().dontTransform()
                    .into(minuteTens);
              } else if (i == 4) {
                Glide.with(getContext().getApplicationContext())
                    .load(ClockAssets.getPath("time_" + n + ".png")).dontAnimate().dontTransform()
                    .into(minuteOnes);
              }
            }

          }
        }

        // 日期
        String date = getDate();
        if (!TextUtils.isEmpty(date)) {
          dateText.setText(date);
        }

        // A new date text can change the line's width, so a new layout pass is requested.
        requestLayout();
      }
    });
  }

  /**
   * Zero-pads both fields. In 24-hour mode it uses HOUR_OF_DAY (0–23). Otherwise it uses HOUR
   * (0–11) and shows 0 as 12, so 00:30 reads "12:30" and 13:05 reads "01:05".
   */
  protected String getTime() {
    StringBuilder builder = new StringBuilder();
    boolean is24Hour = DateFormat.is24HourFormat(getContext());
    Calendar cal = Calendar.getInstance();
    int hour = cal.get(Calendar.HOUR);
    int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
    if (is24Hour) {
      builder.append(hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "");
    } else {
      if (hour == 0) hour = 12;
      builder.append(hour < 10 ? "0" + hour : hour + "");
    }
    builder.append(":");
    builder.append(cal.get(Calendar.MINUTE) < 10 ? "0" + cal.get(Calendar.MINUTE)
        : cal.get(Calendar.MINUTE) + "");
    return builder.toString();
  }

  /**
   * Stores the three strings and then triggers a redraw.
   */
  public void setWeather(String city, String temp, String desc) {
    weatherCity = city;
    weatherTemp = temp;
    weatherDesc = desc;

    refreshClock();
  }

  /**
   * MONTH is zero-based, so one is added to fit getMonthName's 1–12 range. DAY_OF_WEEK already
   * runs from 1 (Sunday) to 7 (Saturday).
   */
  protected String getDate() {
    Calendar calendar = Calendar.getInstance();
    int week = calendar.get(Calendar.DAY_OF_WEEK);
    int month = calendar.get(Calendar.MONTH) + 1;
    int textDay = calendar.get(Calendar.DAY_OF_MONTH);
    return formatDate(getMonthName(month), getDayText(textDay), getWeekName(week));
  }

  /**
   * A Chinese locale puts the weekday first, then month, day and 日. Other locales join month and
   * day with no separator and add the weekday after a space. For example, month "M", day "5" and
   * week "W" give "M5 W".
   */
  private String formatDate(String month, String day, String weekname) {
    StringBuilder formatTime = new StringBuilder();
    if (getResources().getConfiguration().locale.getLanguage().equals("zh")) {
      formatTime.append(weekname).append(" ").append(month).append(day).append("日");
    } else {
      formatTime.append(month).append(day).append(" ").append(weekname);
    }

    return formatTime.toString();
  }

  /**
   * Returns an empty string outside 1–12 or when the array is too short. December needs an array
   * of at least 13 entries.
   */
  public String getMonthName(int month) {
    if (month < 1 || month > 12) return "";
    if (monthNames == null || monthNames.length <= month) return "";
    return monthNames[month];
  }

  /**
   * Returns an empty string outside 1–7 or when the array has fewer than 8 entries.
   */
  public String getWeekName(int week) {
    if (week < 1 || week > 7) return "";
    if (weekNames == null || weekNames.length <= week) return "";
    return weekNames[week];
  }

  /**
   * Returns the day number as text, or an empty string outside 1–31.
   */
  public String getDayText(int day) {
    if (day < 1 || day > 31) return "";
    return String.valueOf(day);
  }
  
  public void unbindHost() {
    host = null;
  }

  @Override
  public void event(Object... params) {
    String event = (String) params[0];

    switch (event) {
      case "bindHost":
        host = (IHost) params[1];
        break;
      case "clear":
        post(new Runnable() {
          @Override
          public void run() {
            unbindHost();
          }
        });
        break;
      case "updateWeather":
        setWeather((String) params[1], (String) params[2], (String) params[3]);
        break;
    }
  }
}
