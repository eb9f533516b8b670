/*
 * Builds the prayer-time home-screen widget. updateWidget loads the language and theme settings,
 * then fills a RemoteViews with text rendered as bitmaps (time, dates, place, prayer label,
 * weather) and with tinted icons. It attaches click intents and pushes the views to
 * AppWidgetManager. Prayer boundaries are recomputed on each draw from the cached prayer list into
 * string fields, which the period and prayer-label methods compare against the current "HH:mm"
 * time. Weather JSON from OpenWeatherMap is fetched through a shared Volley queue and kept in
 * preferences, so every draw parses the last stored response, and a successful fetch redraws the
 * weather and pushes the same views again.
 */
package com.melvolio.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.hijri.HijriDate;
import com.melvolio.database.AppDatabase;
import com.melvolio.model.Option;
import com.melvolio.quran.R;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.quran.necessary.AppHelper;
import com.melvolio.salattime.Splash;
import com.melvolio.widget.weather.TemperatureConverter;
import com.melvolio.widget.weather.WeatherConfigure;
import com.melvolio.widget.weather.model.current.CurrentWeather;
import com.melvolio.widget.weather.model.forecast.ForecastItem;
import com.melvolio.widget.weather.model.forecast.ForecastResponse;
import com.utils.AppConstants;
import com.utils.AppUtils;
import com.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

class SalatTimeWidget {
    private String logTag = "DREG";
    /**
     * Boundary times filled by computePrayerTimes from cachedList and compared as strings through
     * AppUtils.isTimeBefore; they are overwritten on every drawContent call.
     */
    private String ishaTime;
    private String fajrTime;
    private String fajrEnd;
    private String sunriseTime;
    private String ishraqTime;
    private String makruhTime;
    private String dhuhrTime;
    private String asrTime;
    private String sunsetTime;
    private String maghribTime;
    private Context context;

    private boolean isBengali;

    /**
     * Current time as zero-padded 24-hour "HH:mm" (7:05 becomes "07:05"), set in drawContent and
     * read by the period, label, clock and Hijri methods.
     */
    private String currentTime;

    private String city;

    private int backgroundRes;
    private int textColor;
    private int secondaryTextColor;

    /**
     * Created by ensureCalendar only when null, so one instance keeps the same calendar across
     * calls; onWeatherResponse moves it forward by 15 minutes.
     */
    private Calendar calendar;
    /**
     * Prayer times from AppUtils.getPrayerTimesList; computePrayerTimes reads indices 0 to 6, so
     * the list needs at least seven entries.
     */
    private ArrayList<String> cachedList;

    private static RequestQueue requestQueue;

    /**
     * Settings must load before applyTheme and drawing, because isBengali and the theme colours
     * chosen there decide every font, size and tint used by drawContent.
     */
    void updateWidget(Context context, AppWidgetManager appWidgetManager, int widgetId, int theme) {
        this.context = context;

        loadSettings();

        applyTheme(theme);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_app_widget);

        drawContent(remoteViews, widgetId);
        setClickIntents(remoteViews);

        // Offline, no request is made and drawContent has already shown the weather parsed from
        // the last stored response.
        if (AppUtils.isInternetConnected(context)) {
            // An empty stored update time means no response has been saved yet, so the first
            // connected update fetches at once.
            if (TextUtils.isEmpty(AppUtils.getPreferenceString(context, AppConstants.keyWeatherCalendarUpdate))) {
                requestWeather(appWidgetManager, widgetId, remoteViews);
            } else {
                ensureCalendar();

                // Refresh the weather once 45 minutes have passed since the stored update time
                Calendar bugCalendar = AppUtils.parseDateTime(AppUtils.getOrSetDefaultDate(context, AppConstants.keyWeatherCalendarUpdate));
                bugCalendar.add(Calendar.MINUTE, 45);

                // Accepting "after or equal" lets the refresh fire exactly on the boundary: stored
                // 10:15 plus 45 minutes is 11:00, so an update at 11:00 requests again, while one
                // at 10:59 does not.
                if (calendar.after(bugCalendar) || calendar.equals(bugCalendar)) {
                    requestWeather(appWidgetManager, widgetId, remoteViews);
                }
            }
        }

        // The views go out at once with the stored weather; the Volley callback later redraws the
        // weather on these same views and pushes them a second time.
        appWidgetManager.updateAppWidget(widgetId, remoteViews);
    }

    private void ensureCalendar() {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
    }

    /**
     * Coordinates come from preferences under the keys "lat" and "lng" through
     * AppUtils.getBaseTextSize. The same AppConstants.isCurrentWeather flag picks both the
     * endpoint here and the parser in drawWeather, so the stored JSON always matches the parser
     * that reads it.
     */
    private void requestWeather(AppWidgetManager appWidgetManager, int widgetId, RemoteViews remoteViews) {
        float latitude  = AppUtils.getBaseTextSize(context, "lat");
        float longitude = AppUtils.getBaseTextSize(context, "lng") ;

        Log.d(logTag, "lat: " + latitude + ", lng: " + longitude);

        String url = "http://api.openweathermap.org/data/2.5/" + (AppConstants.isCurrentWeather ? "weather" : "forecast")
                + "?lat=" + latitude + "&lon=" + longitude + "&mode=json&cnt=365&appid=YOUR_OPENWEATHERMAP_APP_ID";
        // Volley delivers the response on the main thread to onWeatherResponse. onWeatherError has
        // an empty body, so a failure leaves the stored JSON and update time as they were, and the
        // next updateWidget past the 45-minute mark tries again.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> onWeatherResponse(remoteViews, appWidgetManager, widgetId, response), SalatTimeWidget::onWeatherError);

        // Initial timeout 0 ms, one retry, backoff multiplier 1.0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        // The tag lets pending weather requests be cancelled as a group through
        // RequestQueue.cancelAll.
        stringRequest.setTag("weather_tag");

        // One request queue is shared by all requests.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        requestQueue.add(stringRequest);
    }

    /**
     * Stores the raw JSON first, so the parse in drawWeather, and every later draw, works from
     * this response.
     */
    private void onWeatherResponse(RemoteViews remoteViews, AppWidgetManager appWidgetManager, int widgetId, String response) {
        Log.d(logTag, "onResponse: " + response);
        AppUtils.savePreferenceString(context, AppConstants.keyWeatherData, response);

        // The saved update time is the draw time plus 15 minutes. Combined with the 45-minute
        // check, a widget drawn at 10:00 saves 10:15 and fetches again no earlier than 11:00. The
        // calendar stays shifted, so drawWeather below reads the shifted hour.
        calendar.add(Calendar.MINUTE, 15);

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            AppUtils.savePreferenceString(context, AppConstants.keyWeatherCalendarUpdate, sdf.format(calendar.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the weather bitmaps are replaced; the other views keep what drawContent put on
        // them.
        drawWeather(remoteViews);

        appWidgetManager.updateAppWidget(widgetId, remoteViews);
    }

    private static void onWeatherError(VolleyError volleyError) {

    }

    /**
     * Navigation icons open Splash with a destination key, and the four weather views open
     * WeatherConfigure; each Splash key uses its own request code, so the PendingIntents do not
     * collide.
     */
    private void setClickIntents(final RemoteViews remoteViews) {
        remoteViews.setOnClickPendingIntent(R.id.ivDua, pendingSplashIntent(AppConstants.duaKey));
        remoteViews.setOnClickPendingIntent(R.id.ivSalatTimeIcon, pendingSplashIntent(AppConstants.salatTimeKey));

        remoteViews.setOnClickPendingIntent(R.id.ivCity, pendingSplashIntent(AppConstants.salatCityKey));
        remoteViews.setOnClickPendingIntent(R.id.ivQuran, pendingSplashIntent(AppConstants.quranKey));
        remoteViews.setOnClickPendingIntent(R.id.ivQibla, pendingSplashIntent(AppConstants.qiblaKey));

        // The same view leads to the salat screen in Bengali and to important days otherwise,
        // matching the icon drawn for it in drawContent.
        remoteViews.setOnClickPendingIntent(R.id.ivWeekdsysOrNamajShikkha, pendingSplashIntent(isBengali ? AppConstants.salatKey : AppConstants.importantDaysKey));

        remoteViews.setOnClickPendingIntent(R.id.ivWeatherTemp, pendingConfigureIntent(AppConstants.weatherKey));
        remoteViews.setOnClickPendingIntent(R.id.ivCelsius, pendingConfigureIntent(AppConstants.weatherKey));
        remoteViews.setOnClickPendingIntent(R.id.ivWeatherIcon, pendingConfigureIntent(AppConstants.weatherKey));
        remoteViews.setOnClickPendingIntent(R.id.ivRefreshWeather, pendingConfigureIntent(AppConstants.weatherKey));
    }

    /**
     * Sets the background drawable, the main colour (text and icon tint) and the secondary colour
     * (prayer label). A theme other than 1, 2 or 3 leaves all three fields as they were.
     */
    private void applyTheme(int theme) {
        if (theme == 1) {
            backgroundRes      = R.drawable.ic_widget_normal;
            textColor          = context.getResources().getColor(R.color.toolbar_text_color);
            secondaryTextColor = context.getResources().getColor(R.color.pray_time_text_color);
        } else if (theme == 2) {
            backgroundRes      = R.drawable.ic_widget_white;
            textColor          = context.getResources().getColor(R.color.black);
            secondaryTextColor = context.getResources().getColor(R.color.black_22);
        } else if (theme == 3) {
            backgroundRes      = R.drawable.ic_widget_black;
            textColor          = context.getResources().getColor(R.color.whiteColor);
            secondaryTextColor = context.getResources().getColor(R.color.white_dd);
        }
    }

    /**
     * Language is initialised before isBengali is read, and default settings before the city
     * preference is read.
     */
    private void loadSettings() {
        AppHelper.initAppLanguage(context);
        isBengali = AppConfig.translationFolderName.equals("bn");
        AppUtils.initDefaultSettings(context);

        city = AppUtils.getPreferenceString(context, "city_name");
    }

    /**
     * ivBnEn gets a blank string at 8dp in English; in Bengali its size is 0, so renderText
     * returns null and the view gets no bitmap.
     */
    private void drawPrayerLabels(final RemoteViews remoteViews) {
        remoteViews.setImageViewBitmap(R.id.ivBnEn, renderText(" ", secondaryTextColor, isBengali ? 0.0f : 8.0f));
        remoteViews.setImageViewBitmap(R.id.ivSalatTime, renderText(getNextPrayerLabel(), secondaryTextColor, isBengali ? 20.0f : 18.0f));
    }

    /**
     * Order matters: calendar, cachedList and currentTime must be set and computePrayerTimes run
     * before getPeriodName, getHijriDate and drawPrayerLabels read the boundary fields.
     */
    private void drawContent(final RemoteViews remoteViews, int widgetId) {
        ensureCalendar();

        String banglaDate = AppUtils.toBanglaNumerals(new DateUtils().getBanglaDate(calendar, false));

        cachedList = AppUtils.getPrayerTimesList(context);

        int hour   = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // Pads each part to two digits, e.g. hour 9 and minute 5 give "09:05", so the string
        // compares consistently with the prayer times.
        currentTime = (hour < 10 ? ("0" + hour) : hour) + ":" + (minute < 10 ? ("0" + minute) : minute);

        computePrayerTimes();

        remoteViews.setImageViewBitmap(R.id.ivTime, renderText(getPeriodName() + " " + formatCurrentTime(), textColor, isBengali ? 18.0f : 16.0f));
        remoteViews.setInt(R.id.layoutFullWidget, "setBackgroundResource", backgroundRes);

        remoteViews.setImageViewBitmap(R.id.ivDateHijri, renderText(getHijriDate(calendar), textColor, 18));
        remoteViews.setImageViewBitmap(R.id.ivDateEng, renderText(formatDate(calendar), textColor, 13));
        // In English the size is 0, so no Bangla calendar date bitmap is set.
        remoteViews.setImageViewBitmap(R.id.ivDateBng, renderText(banglaDate, textColor, isBengali ? 13.0f : 0.0f));

        drawWeather(remoteViews);
        // Unit label for the temperature, in Bengali or Latin script.
        remoteViews.setImageViewBitmap(R.id.ivCelsius, renderText(isBengali ? "সে" : "C", textColor, 18));

        remoteViews.setImageViewBitmap(R.id.ivRefreshWeather, tintedBitmap(R.drawable.ic_refresh));

//        ---------------------- City Name & Prayer Times ------------------------

        String placeName = getPlaceName();
        Log.d(logTag, "Place Name: " + placeName);

        remoteViews.setImageViewBitmap(R.id.ivCity, renderText(placeName, textColor, 12));

        drawPrayerLabels(remoteViews);

//        ---------------------- Icons ------------------------

        remoteViews.setImageViewBitmap(R.id.ivDua, tintedBitmap(R.drawable.ic_dua));
        remoteViews.setImageViewBitmap(R.id.ivSalatTimeIcon, tintedBitmap(R.drawable.ic_salat_time));

        remoteViews.setImageViewBitmap(R.id.ivQuran, tintedBitmap(R.drawable.ic_quran));
        remoteViews.setImageViewBitmap(R.id.ivQibla, tintedBitmap(R.drawable.ic_quibla_logo));

        // Icon is chosen by language to match the click target set in setClickIntents.
        remoteViews.setImageViewBitmap(R.id.ivWeekdsysOrNamajShikkha, tintedBitmap(isBengali ? R.drawable.ic_salat : R.drawable.ic_weekendays));
    }

    /**
     * Both parsers return {temperature text, weather id}, with defaults "----°" and "0" when
     * nothing can be read.
     */
    private void drawWeather(RemoteViews remoteViews) {
        String[] tempAndIcon;

        if (AppConstants.isCurrentWeather) {
            tempAndIcon = parseCurrentWeather();
        } else {
            tempAndIcon = parseForecastWeather();
        }

        remoteViews.setImageViewBitmap(R.id.ivWeatherTemp, renderText(tempAndIcon[0], textColor, 25, Typeface.BOLD));
        // The id string is parsed as an int; the default "0" maps to an empty description. The
        // current hour decides day or night for clear sky, and the text is drawn with the weather
        // icon font, so the description strings render as glyphs.
        remoteViews.setImageViewBitmap(R.id.ivWeatherIcon, renderText(getWeatherDescription(Integer.parseInt(tempAndIcon[1]), calendar.get(Calendar.HOUR_OF_DAY)), context.getResources().getColor(R.color.widget_color), 24, Typeface.BOLD, true));
    }

    /**
     * Decodes a drawable and tints it with textColor so icons follow the theme.
     */
    private Bitmap tintedBitmap(int resourceId) {
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), resourceId);
        // The decoded bitmap is copied as mutable, since a Canvas can only draw into a mutable
        // bitmap.
        Bitmap image = icon.copy(icon.getConfig(), true);

        Canvas canvas = new Canvas(image);
        Paint paint = new Paint();
        // LightingColorFilter multiplies each RGB channel by textColor's channel and adds 1, so a
        // white icon becomes the theme colour; the bitmap is drawn onto itself.
        paint.setColorFilter(new LightingColorFilter(textColor, 1));
        canvas.drawBitmap(image, 0, 0, paint);

        return image;
    }

    /**
     * Each boundary is an entry of cachedList passed to AppUtils.shiftTimeStripAmPm with a
     * minute-count string and a direction. Index 0 feeds both isha and fajr, index 1 feeds fajrEnd
     * and sunrise, and index 2 feeds ishraq and makruh.
     */
    private void computePrayerTimes() {
        ishaTime   = AppUtils.shiftTimeStripAmPm(String.valueOf(cachedList.get(0)), "10", "before");
        fajrTime   = AppUtils.shiftTimeStripAmPm(String.valueOf(cachedList.get(0)), "1" , "before");
        fajrEnd    = AppUtils.shiftTimeStripAmPm(String.valueOf(cachedList.get(1)), "2" , "before");
        sunriseTime= AppUtils.shiftTimeStripAmPm(String.valueOf(cachedList.get(1)), "14", "after");
        ishraqTime = AppUtils.shiftTimeStripAmPm(String.valueOf(cachedList.get(2)), "6" , "before");
        makruhTime = AppUtils.shiftTimeStripAmPm(String.valueOf(cachedList.get(2)), "0" , "before");
        dhuhrTime  = AppUtils.shiftTimeStripAmPm(String.valueOf(cachedList.get(3)), "1" , "before");
        asrTime    = AppUtils.shiftTimeStripAmPm(String.valueOf(cachedList.get(4)), "1" , "before");
        sunsetTime = AppUtils.shiftTimeStripAmPm(String.valueOf(cachedList.get(5)), "0" , "after");
        maghribTime= AppUtils.shiftTimeStripAmPm(String.valueOf(cachedList.get(6)), "1" , "before");
    }

    /**
     * Checks boundaries in day order and takes the first one that passes; if none passes, the name
     * stays empty and only the clock is drawn.
     */
    private String getPeriodName() {
        String periodName = "";

        if (isBengali) {
            if (AppUtils.isTimeBefore(fajrTime, currentTime)) {
                periodName = "রাত";
            } else if (AppUtils.isTimeBefore(fajrEnd, currentTime)) {
                periodName = "ভোররাত্র";
            } else if (AppUtils.isTimeBefore(ishraqTime, currentTime)) {
                periodName = "সকাল";
            } else if (AppUtils.isTimeBefore(dhuhrTime, currentTime)) {
                periodName = "দুপুর";
            } else if (AppUtils.isTimeBefore(asrTime, currentTime)) {
                periodName = "বিকাল";
            } else if (AppUtils.isTimeBefore(maghribTime, currentTime)) {
                periodName = "সন্ধ্যা";
            } else if (AppUtils.isTimeBefore(currentTime, maghribTime)) {
                periodName = "রাত";
            }
        } else {
            if (AppUtils.isTimeBefore(fajrTime, currentTime)) {
                periodName = "Night";
            } else if (AppUtils.isTimeBefore(fajrEnd, currentTime)) {
                periodName = "Dawn";
            } else if (AppUtils.isTimeBefore(ishraqTime, currentTime)) {
                periodName = "Morning";
            } else if (AppUtils.isTimeBefore(dhuhrTime, currentTime)) {
                periodName = "Noon";
            } else if (AppUtils.isTimeBefore(asrTime, currentTime)) {
                periodName = "Afternoon";
            } else if (AppUtils.isTimeBefore(maghribTime, currentTime)) {
                periodName = "Evening";
            } else if (AppUtils.isTimeBefore(currentTime, maghribTime)) {
                periodName = "Night";
            }
        }

        return periodName;
    }

    /**
     * Builds "name start-end" for the current slot: each start is the previous boundary shifted by
     * "1" "after", each end is the slot's own boundary, and both go through formatClock and
     * AppUtils.toBanglaNumerals. The first check that passes wins, and the result is empty if none
     * does.
     */
    private String getNextPrayerLabel() {
        String prayerName = "";

        if (isBengali) {
            // Isha is tested both first and last so the slot from maghrib to isha is labelled on
            // either side of the wrap past midnight.
            if (AppUtils.isTimeBefore(ishaTime, currentTime)) {
                prayerName = "ইশা " + AppUtils.toBanglaNumerals(formatClock(AppUtils.shiftTimeStripAmPm(maghribTime, "1", "after"))) + "-" + AppUtils.toBanglaNumerals(formatClock(ishaTime));
            } else if (AppUtils.isTimeBefore(fajrTime, currentTime)) {
                // Fajr start and sunset show a single time rather than a range.
                prayerName = "ফজর শুরু " + AppUtils.toBanglaNumerals(formatClock(AppUtils.shiftTimeStripAmPm(fajrTime, "1", "after")));
            } else if (AppUtils.isTimeBefore(fajrEnd, currentTime)) {
                prayerName = "ফজর " + AppUtils.toBanglaNumerals(formatClock(AppUtils.shiftTimeStripAmPm(fajrTime, "1", "after"))) + "-" + AppUtils.toBanglaNumerals(formatClock(fajrEnd));
            } else if (AppUtils.isTimeBefore(sunriseTime, currentTime)) {
                prayerName = "\u09b8\u09c2\u09b0\u09cd\u09af\u09cb\u09a6\u09df " + AppUtils.toBanglaNumerals(formatClock(AppUtils.shiftTimeStripAmPm(fajrEnd, "1", "after"))) + "-" + AppUtils.toBanglaNumerals(formatClock(sunriseTime));
            } else if (AppUtils.isTimeBefore(ishraqTime, currentTime)) {
                prayerName = "ইশরাক-চাশত " + AppUtils.toBanglaNumerals(formatClock(AppUtils.shiftTimeStripAmPm(sunriseTime, "1", "after"))) + "-" + AppUtils.toBanglaNumerals(formatClock(ishraqTime));
            } else if (AppUtils.isTimeBefore(makruhTime, currentTime)) {
                prayerName = "মাকরূহ " + AppUtils.toBanglaNumerals(formatClock(AppUtils.shiftTimeStripAmPm(ishraqTime, "1", "after"))) + "-" + AppUtils.toBanglaNumerals(formatClock(makruhTime));
            } else if (AppUtils.isTimeBefore(dhuhrTime, currentTime)) {
                prayerName = "যুহর " + AppUtils.toBanglaNumerals(formatClock(AppUtils.shiftTimeStripAmPm(makruhTime, "1", "after"))) + "-" + AppUtils.toBanglaNumerals(formatClock(dhuhrTime));
            } else if (AppUtils.isTimeBefore(asrTime, currentTime)) {
                prayerName = "আসর " + AppUtils.toBanglaNumerals(formatClock(AppUtils.shiftTimeStripAmPm(dhuhrTime, "1", "after"))) + "-" + AppUtils.toBanglaNumerals(formatClock(asrTime));
            } else if (AppUtils.isTimeBefore(sunsetTime, currentTime)) {
                prayerName = "সূর্যাস্ত " + AppUtils.toBanglaNumerals(formatClock(AppUtils.shiftTimeStripAmPm(asrTime, "1", "after")));
            } else if (AppUtils.isTimeBefore(maghribTime, currentTime)) {
                prayerName = "মাগরিব " + AppUtils.toBanglaNumerals(formatClock(AppUtils.shiftTimeStripAmPm(sunsetTime, "1", "after"))) + "-" + AppUtils.toBanglaNumerals(formatClock(maghribTime));
            } else if (AppUtils.isTimeBefore(currentTime, ishaTime)) {
                prayerName = "ইশা " + AppUtils.toBanglaNumerals(formatClock(AppUtils.shiftTimeStripAmPm(maghribTime, "1", "after"))) + "-" + AppUtils.toBanglaNumerals(formatClock(ishaTime));
            }
        } else {
            if (AppUtils.isTimeBefore(ishaTime, currentTime)) {
                prayerName = "Isha " + AppUtils.toBanglaNumerals(formatClock(AppUtils.shiftTimeStripAmPm(maghribTime, "1", "after"))) + "-" + AppUtils.toBanglaNumerals(formatClock(ishaTime));
            } else if (AppUtils.isTimeBefore(fajrTime, currentTime)) {
                // Same chain as the Bengali branch with Latin labels; the times still pass through
                // AppUtils.toBanglaNumerals.
                prayerName = "Fajr Start " + AppUtils.toBanglaNumerals(formatClock(AppUtils.shiftTimeStripAmPm(fajrTime, "1", "after")));
            } else if (AppUtils.isTimeBefore(fajrEnd, currentTime)) {
                prayerName = "Fajr " + AppUtils.toBanglaNumerals(formatClock(AppUtils.shiftTimeStripAmPm(fajrTime, "1", "after"))) + "-" + AppUtils.toBanglaNumerals(formatClock(fajrEnd));
            } else if (AppUtils.isTimeBefore(sunriseTime, currentTime)) {
                prayerName = "Sunrise " + AppUtils.toBanglaNumerals(formatClock(AppUtils.shiftTimeStripAmPm(fajrEnd, "1", "after"))) + "-" + AppUtils.toBanglaNumerals(formatClock(sunriseTime));
            } else if (AppUtils.isTimeBefore(ishraqTime, currentTime)) {
                prayerName = "Ishraq-Chast " + AppUtils.toBanglaNumerals(formatClock(AppUtils.shiftTimeStripAmPm(sunriseTime, "1", "after"))) + "-" + AppUtils.toBanglaNumerals(formatClock(ishraqTime));
            } else if (AppUtils.isTimeBefore(makruhTime, currentTime)) {
                prayerName = "Makruh " + AppUtils.toBanglaNumerals(formatClock(AppUtils.shiftTimeStripAmPm(ishraqTime, "1", "after"))) + "-" + AppUtils.toBanglaNumerals(formatClock(makruhTime));
            } else if (AppUtils.isTimeBefore(dhuhrTime, currentTime)) {
                prayerName = "Dhuhr " + AppUtils.toBanglaNumerals(formatClock(AppUtils.shiftTimeStripAmPm(makruhTime, "1", "after"))) + "-" + AppUtils.toBanglaNumerals(formatClock(dhuhrTime));
            } else if (AppUtils.isTimeBefore(asrTime, currentTime)) {
                prayerName = "Asr " + AppUtils.toBanglaNumerals(formatClock(AppUtils.shiftTimeStripAmPm(dhuhrTime, "1", "after"))) + "-" + AppUtils.toBanglaNumerals(formatClock(asrTime));
            } else if (AppUtils.isTimeBefore(sunsetTime, currentTime)) {
                prayerName = "Sunset " + AppUtils.toBanglaNumerals(formatClock(AppUtils.shiftTimeStripAmPm(asrTime, "1", "after")));
            } else if (AppUtils.isTimeBefore(maghribTime, currentTime)) {
                prayerName = "Magrib " + AppUtils.toBanglaNumerals(formatClock(AppUtils.shiftTimeStripAmPm(sunsetTime, "1", "after"))) + "-" + AppUtils.toBanglaNumerals(formatClock(maghribTime));
            } else if (AppUtils.isTimeBefore(currentTime, ishaTime)) {
                prayerName = "Isha " + AppUtils.toBanglaNumerals(formatClock(AppUtils.shiftTimeStripAmPm(maghribTime, "1", "after"))) + "-" + AppUtils.toBanglaNumerals(formatClock(ishaTime));
            }
        }

        return prayerName;
    }

    /**
     * Bengali shows the clock without a suffix; English appends "am" or "pm" from the 24-hour hour
     * in currentTime.
     */
    private String formatCurrentTime() {
        String timeStr = currentTime;

        if (isBengali) {
            timeStr = AppUtils.toBanglaNumerals(formatClock(timeStr));
        } else {
            // "14:05" becomes "02:05" from formatClock plus "pm", giving "02:05pm"; "09:30" gives
            // "09:30am".
            timeStr = formatClock(timeStr) + (Integer.parseInt(currentTime.split(":")[0]) >= 12 ? "pm" : "am");
        }

        return timeStr;
    }

    /**
     * Strips " am" or " pm", parses as 24-hour "H:mm" and reformats on the 0–11 "K:mm" clock. Hour
     * 12 keeps its text so noon does not read as 0. Results pass through
     * AppUtils.toBanglaNumerals.
     */
    private String formatClock(String timeStr) {
        timeStr = timeStr.replace(" am", "").replace(" pm", "");

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
            Date date = sdf.parse(timeStr);
            Log.d("MROG", date.getHours() + " " + timeStr);
            if (date.getHours() != 12) {
                Log.d("FFFFF", date.getHours() + "");
                timeStr = AppUtils.toBanglaNumerals(new SimpleDateFormat("K:mm").format(date));
            } else {
                timeStr = AppUtils.toBanglaNumerals(timeStr);
            }
            // Adds a leading zero where K:mm gives one digit: 9:30 becomes "09:30", 14:05 becomes
            // "02:05", 0:15 becomes "00:15", while 22:10 stays "10:10" and 10:00 stays "10:00".
            if (date.getHours() < 10 || date.getHours() >= 13 && date.getHours() < 22) {
                timeStr = AppUtils.toBanglaNumerals("0" + new SimpleDateFormat("K:mm").format(date));
            }
        } catch (ParseException e1) {
            e1.printStackTrace();
            timeStr = AppUtils.toBanglaNumerals(timeStr);
        }

        return timeStr;
    }

    /**
     * Formats with English day and month names (short month in Bengali mode, full month otherwise)
     * and hands the result to AppUtils.translateToBanglaDate.
     */
    private String formatDate(Calendar calendar) {
        SimpleDateFormat sdf;
        if (isBengali)
            sdf = new SimpleDateFormat("EEEE dd MMM, yyyy", Locale.ENGLISH);
        else
            sdf = new SimpleDateFormat("EEEE dd MMMM, yyyy", Locale.ENGLISH);

        return AppUtils.translateToBanglaDate(sdf.format(calendar.getTime()));
    }

    /**
     * Returns "city, country" trimmed to fit the widget. A Bengali-script city in Bangladesh gets
     * the fixed Bengali country name; otherwise the country name is looked up by code in the
     * assets database.
     */
    private String getPlaceName() {
        String placeName = "";
        String countryCode = AppUtils.getPreferenceString(context, "country_code");

        if (AppHelper.isBengaliText(city) && AppUtils.getPreferenceString(context, "country_code").equals("BD")) {
            placeName = "বাংলাদেশ";
        } else {
            try {
                // A failed database initialisation is only logged, and the lookup below still
                // runs.
                AppDatabase.initDatabase(context, "assets_database");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With no match the place name stays empty and only the city is shown.
            Option option = AppDatabase.getCountryByCode(countryCode);
            if (option != null) placeName  = option.getValue();
        }

        String formattedPlaceName = city + (TextUtils.isEmpty(placeName) ? "" : ", " + placeName);

        // Over 14 characters the country is dropped: "Dhaka, Bangladesh" (17) becomes "Dhaka".
        if (formattedPlaceName.length() > 14) formattedPlaceName  = city;

        // If the city alone is still over 14 characters, it is cut to 12 plus an ellipsis:
        // "Chittagong Division" becomes "Chittagong D…".
        if (formattedPlaceName.length() > 14) formattedPlaceName = formattedPlaceName.substring(0, 12) + "\u2026";

        return formattedPlaceName;
    }

    /**
     * Uses the maghrib time derived from cachedList rather than the maghribTime field, so
     * drawContent must set cachedList and currentTime first.
     */
    private String getHijriDate(Calendar calendar) {
        int year      = calendar.get(Calendar.YEAR);
        int month     = calendar.get(Calendar.MONTH);
        int dayOfMonth= calendar.get(Calendar.DATE);

        String maghribTime = AppUtils.getMaghribTime(cachedList);

        // When this comparison of maghrib and the current time passes, the Gregorian day is
        // reduced by one before conversion.
        if (AppUtils.isTimeBefore(maghribTime, currentTime)) {
            dayOfMonth -= 1;
            Log.d(logTag, "If Day: " + dayOfMonth);
        } else {
            Log.d(logTag, "Else Day: " + dayOfMonth);
        }

        // Calendar.MONTH is zero-based, so one is added for HijriDate.
        HijriDate hijriDate = new HijriDate(year, month + 1, dayOfMonth);
        String hijriMonthName= hijriDate.getMonthName();
        int hijriDay = hijriDate.getDay();

        // AppUtils.getHijriDate gets the raw zero-based month together with the computed month
        // name and day; " Hijri" is appended before the Bangla translation.
        return AppUtils.translateHijriToBangla(AppUtils.toBanglaNumerals(AppUtils.getHijriDate(context, year, month, currentTime, maghribTime, hijriMonthName, hijriDay, calendar)) + " Hijri");
    }

    /**
     * Reads the stored JSON as a current-weather response. OpenWeatherMap returns Kelvin when no
     * units parameter is sent, so the temperature is converted and rounded to whole degrees.
     */
    private String[] parseCurrentWeather() {
        String currentTemp = "----";
        String weatherId = "0";

        try {
            Gson gson = new Gson();
            String weatherData = AppUtils.getPreferenceString(context, AppConstants.keyWeatherData);

            Log.d(logTag, "weatherData: " + weatherData);

            if (!TextUtils.isEmpty(weatherData)) {
                CurrentWeather tempCurrentWeather = gson.fromJson(weatherData, CurrentWeather.class);
                if (tempCurrentWeather.getMain() != null && tempCurrentWeather.getMain().getTemp() != null) {
                    float temp    = Float.valueOf(tempCurrentWeather.getMain().getTemp().toString());
                    currentTemp   = String.valueOf(Math.round(TemperatureConverter.kelvinToCelsius(temp)));
                    // The id is taken from the first entry of the weather array.
                    weatherId     = String.valueOf(tempCurrentWeather.getWeather().get(0).getId());
                }
            }
        } catch (Exception e) {
            // Any parse or lookup failure keeps the "----" and "0" defaults.
            e.printStackTrace();
        }

        return new String[]{AppUtils.toBanglaNumerals(currentTemp + "°"), weatherId};
    }

    /**
     * Picks the temperature and id of the latest forecast slot that is not after the calendar
     * time, and only if that slot falls on the same date.
     */
    private String[] parseForecastWeather() {
        String currentTemp = "----";
        String weatherId = "0";

        try {
            Gson gson = new Gson();
            String weatherData = AppUtils.getPreferenceString(context, AppConstants.keyWeatherData);

            Log.d(logTag, "weatherData: " + weatherData);

            if (!TextUtils.isEmpty(weatherData)) {
                ForecastResponse forecastResponse = gson.fromJson(weatherData, ForecastResponse.class);
                ArrayList<ForecastItem> forecastList = forecastResponse.getList();

                // The API lists slots in time order, so after reversing, the loop starts from the
                // latest slot and the first match is the closest one not in the future.
                Collections.reverse(forecastList);

                for (int i = 0; i < forecastList.size(); i++) {
                    ForecastItem weatherItem = forecastList.get(i);
                    Calendar weatherCalendar = AppUtils.parseDateTime(weatherItem.getDtTxt());

                    // At 14:20 with slots at 12:00 and 15:00, the 15:00 slot is skipped and the
                    // 12:00 slot matches.
                    if (calendar.equals(weatherCalendar) || calendar.after(weatherCalendar)) {
                        SimpleDateFormat sdf     = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String currentDateStr    = sdf.format(calendar.getTime());
                        String previousDateStr   = weatherItem.getDtTxt();

                        // Date 'yyyy-MM-dd HH:mm:ss'
                        Log.d("DREG_TEMP", "calendarDate: " + currentDateStr + ", weatherDate: " + previousDateStr + ", temperature: " + weatherItem.getMain().getTemp());

                        // Compares only the "yyyy-MM-dd" parts; a matching slot from an earlier
                        // day leaves the defaults.
                        if (currentDateStr.split(" ")[0].equals(previousDateStr.split(" ")[0])) {
                            currentTemp= String.valueOf(Math.round(TemperatureConverter.kelvinToCelsius(weatherItem.getMain().getTemp())));
                            weatherId  = String.valueOf(weatherItem.getWeather().get(0).getId());
                        }

                        // The loop stops at the first slot not after now, whether or not its date
                        // matched.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new String[]{AppUtils.toBanglaNumerals(currentTemp + "°"), weatherId};
    }

    /**
     * Maps an OpenWeatherMap condition id to a string by its hundreds digit, with 800 (clear)
     * split into day (7:00 to 19:59) and night.
     */
    private String getWeatherDescription(int weatherId, int currentHour) {
        Log.d(logTag, "actualId: " + weatherId);

        // Integer division keeps the group: 803 gives 8 (cloudy), 521 gives 5 (rainy), and 0 or
        // 4xx match no case and return an empty string.
        int id = weatherId / 100;

        String weatherMsg = "";
        if (weatherId == 800) {
            if (currentHour >= 7 && currentHour < 20) weatherMsg = context.getString(R.string.weather_sunny);
            else weatherMsg = context.getString(R.string.weather_clear_night);
        } else {
            switch (id) {
                case 2 : weatherMsg = context.getString(R.string.weather_thunder); break;
                case 3 : weatherMsg = context.getString(R.string.weather_drizzle); break;
                case 5 : weatherMsg = context.getString(R.string.weather_rainy); break;
                case 6 : weatherMsg = context.getString(R.string.weather_snowy); break;
                case 7 : weatherMsg = context.getString(R.string.weather_foggy); break;
                case 8 : weatherMsg = context.getString(R.string.weather_cloudy); break;
            }
        }

        return weatherMsg;
    }

    /**
     * The Splash activity reads the destination key from the extras.
     */
    private PendingIntent pendingSplashIntent(AppConstants.BundleKey bundleKey) {
        Intent openActivityIntent = new Intent(context, Splash.class);

        Bundle intentExtras = new Bundle();
        intentExtras.putString(AppConstants.keyWidgetBundle, bundleKey.getKey());
        // The open time makes the extras differ on each build.
        intentExtras.putLong(AppConstants.keyOpenTime, System.currentTimeMillis());

        openActivityIntent.putExtras(intentExtras);
        openActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The key's index is the request code, so each destination has its own PendingIntent, and
        // FLAG_CANCEL_CURRENT replaces any earlier one with the fresh extras.
        return PendingIntent.getActivity(context, bundleKey.getIndex(),openActivityIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Opens WeatherConfigure with the key only; it adds no timestamp and also keeps the activity
     * out of recents.
     */
    private PendingIntent pendingConfigureIntent(AppConstants.BundleKey bundleKey) {
        Intent openActivityIntent = new Intent(context, WeatherConfigure.class);

        Bundle intentExtras = new Bundle();
        intentExtras.putString(AppConstants.keyWidgetBundle, bundleKey.getKey());

        openActivityIntent.putExtras(intentExtras);
        openActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The four weather views share this one PendingIntent, so it is updated, not cancelled.
        return PendingIntent.getActivity(context, bundleKey.getIndex(),openActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Overloads default to a normal typeface and to text rather than icon glyphs.
     */
    private Bitmap renderText(String text, int color, float sizeInDP) {
        return renderText(text, color, sizeInDP, Typeface.NORMAL);
    }

    private Bitmap renderText(String text, int color, float sizeInDP, int typefaceStyle) {
        return renderText(text, color, sizeInDP, typefaceStyle, false);
    }

    /**
     * Draws one line of text into a bitmap sized to fit it. A size of 0 returns null, which the
     * callers use to leave a view empty for one language.
     */
    private Bitmap renderText(String text, int color, float sizeInDP, int typefaceStyle, boolean isIcon) {
        if (sizeInDP == 0.0f) return null;

        final int PADDING_SCALE_FACTOR = 9;

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        if (isIcon) {
            Typeface iconTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/weather.ttf");
            paint.setTypeface(Typeface.create(iconTypeface, typefaceStyle));
        } else {
            // Bengali-script text gets the Bangla font and a 10% larger size, so 18dp becomes
            // 19.8dp before conversion to pixels.
            if (AppHelper.isBengaliText(text)) {
                Typeface banglaTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/bangla/bensen_handwriting.ttf");
                paint.setTypeface(Typeface.create(banglaTypeface, typefaceStyle));

                // Made Bangla appears bigger on widget
                sizeInDP *= 1.10f;
            } else {
                paint.setTypeface(Typeface.create(Typeface.DEFAULT, typefaceStyle));
            }
        }

        int textSize = AppHelper.dpToPx(context, sizeInDP);
        // Horizontal padding is a ninth of the pixel size: 36 px text gets 4 px on each side.
        int padding = textSize/PADDING_SCALE_FACTOR;

        paint.setColor(color);
        paint.setTextSize(textSize);

        int width  = (int) (paint.measureText(text) + padding * 2);
        // The height is four thirds of the text size (36 px gives 48) so descenders below the
        // baseline fit.
        int height = (int) (textSize/0.75);

        Bitmap bitmap  = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas  = new Canvas(bitmap);
        // The baseline sits at y = textSize, leaving the extra third of the height for descenders.
        canvas.drawText (text, padding, textSize, paint);

        return bitmap;
    }
}
