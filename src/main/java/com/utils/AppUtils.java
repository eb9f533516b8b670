/*
 * Static helpers for a prayer-times app that share the default SharedPreferences as their common
 * store. Settings such as "calc_method", the per-prayer "_plus_minus" offsets and "lat", "lng" and
 * "zone" are seeded by initDefaultSettings and read back by getPrayerTimesList, which feeds them
 * to PrayerCalculator. Hijri date data is fetched with Volley, cached as raw JSON under
 * AppConstants.keyHijriDateJson plus the country code, and then read by getHijriDate. That cache
 * is written before listeners are notified, so a callback that calls getHijriDate again finds the
 * data. Text helpers swap English month, weekday and Hijri names for the parallel arrays only when
 * AppConfig.translationFolderName is "bn". Other helpers set window and system-bar flags, build
 * spans, open store or settings pages, request permissions and load ads into the static
 * interstitialAd or a banner view.
 */
package com.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.hijri.HijriDate;
import com.melvolio.model.response.DataResponse;
import com.melvolio.model.response.Adjustment;
import com.melvolio.quran.R;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.quran.necessary.AppHelper;
import com.melvolio.salattime.DownloadDialog;
import com.melvolio.salattime.MoreApp;
import com.melvolio.salattime.PrayerTimesActivity;
import com.melvolio.widget.weather.WeatherConfigure;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * Tag for the parseDateTime, requestHijriDate and refreshHijriDate logs; the interstitial
     * listener writes the same text as a literal.
     */
    private static String logTag = "DREG";
    /**
     * Single shared interstitial. Each loadInterstitialAd or loadInterstitialAdWithLog call
     * replaces it with a new instance bound to the given context, so a reader always sees
     * whichever load ran last.
     */
    public static InterstitialAd interstitialAd;
    private static Typeface defaultTypeface = null;
    /**
     * Rewritten by every setTypefaceAndText call: loaded from assets when the translation folder
     * is "bn", set to null otherwise.
     */
    private static Typeface handwritingTypeface = null;

    /**
     * Counts launches under "OpenCount". A missing key reads as 0, so the first call stores 1.
     * apply() writes asynchronously, unlike the commit() used by the savePreference helpers.
     */
    public static void countAppOpen(Activity activity) {
        int audCount = PreferenceManager.getDefaultSharedPreferences(activity).getInt("OpenCount", 0);

        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt("OpenCount", audCount + 1)
                .apply();
        // An ad load starts on every counted launch, so the shared interstitialAd is replaced each
        // time.
        AppUtils.loadInterstitialAdWithLog(activity);
    }

    /**
     * Same delegate as toBanglaText: both hand the string to AppHelper.localizeDigits.
     */
    public static String toBanglaNumerals(String s) {
        return AppHelper.localizeDigits(s);
    }


    /**
     * Integer counterpart of toBanglaNumerals, delegating to AppHelper.localizeNumber.
     */
    public static String getBanglaNumber(int number) {
        return AppHelper.localizeNumber(number);
    }

    /**
     * Same load as loadInterstitialAd, but with a listener that logs the outcome and raises a
     * shared flag on success.
     */
    private static void loadInterstitialAdWithLog(Context context) {

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(DefaultValues.interstitialAdUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i("DREG", "Ad loaded successfully");
                // A successful load sets AppConstants.isWidgetUpdating to true; nothing in this
                // class sets it back.
                AppConstants.isWidgetUpdating=true;

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The numeric code is turned into text by getAdErrorMessage, so a no-fill failure
                // logs "no fill".
                Log.i("TAG", String.format("Failed to load ad : " + getAdErrorMessage(errorCode)));
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Loads with no listener, so the result shows only through the state of the shared
     * interstitialAd.
     */
    public static void loadInterstitialAd(Context context) {

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(DefaultValues.interstitialAdUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }


    /**
     * Only ConnectionResult.SUCCESS counts; any other status, such as a required update, returns
     * false.
     */
    public static boolean isPlayServicesAvailable(Context context) {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            // Google Play Services are available

            return true;
        } else {
            // Google Play Services are not available

            return false;
        }
    }


    /**
     * Formats with English month abbreviations, so 7 March gives "Mar-07". It also prints the
     * value to standard output. translateMonthsToBangla can then replace the abbreviation.
     */
    public static String getCurrentDateString() {
        Date date = new Date();
        CharSequence s = new SimpleDateFormat("MMM-dd", Locale.ENGLISH).format(date.getTime());
        System.out.println(s.toString());

        return s.toString();
    }

    /**
     * The Calendar uses the default time zone with English locale rules, such as the first day of
     * the week, and is set to the current instant.
     */
    public static Calendar getCalendarNow() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTime(date);
        return calendar;
    }

    public static String getCurrentTime() {
        Date date = new Date();
        // "H" is the 0–23 hour without padding, as alarm times are saved: 00:05 prints as "0:05".
        CharSequence s = new SimpleDateFormat("H:mm", Locale.ENGLISH).format(date.getTime());

        return s.toString();
    }


    /**
     * Only the GPS provider is checked; network-based location being on does not make this true.
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Shifts an "H:mm" 24-hour time by delayMins minutes: earlier when beforeAfter is exactly
     * "before" (case-sensitive), later for any other value. The result is "H:mm" with two-digit
     * minutes, and the hour is carried but never wrapped into 0–23.
     */
    public static String shiftTimeByMinutes(String time, String delayMins, String beforeAfter) {
        int i, j, minutesInt = 0, hourInt = 0;

        // Tokens are read in hour/minute pairs, so "5:10" loops once. A string with an odd number
        // of ':' parts, such as "5:10:00", makes the second nextToken throw
        // NoSuchElementException.
        StringTokenizer stringTokenizer = new StringTokenizer(time, ":");

        while (stringTokenizer.hasMoreTokens()) {
            String strHour = stringTokenizer.nextToken();
            hourInt = Integer.parseInt(strHour);
            String strMins = stringTokenizer.nextToken();
            minutesInt = Integer.parseInt(strMins);

        }
        // delayMins must be a decimal integer string, otherwise parseInt throws
        // NumberFormatException.
        int delayMinsInt = Integer.parseInt(delayMins);

        if (beforeAfter.equals("before")) {
            // The delay is split into whole hours i and leftover minutes j, e.g. 75 gives i=1 and
            // j=15.
            i = 0;
            if (delayMinsInt >= 60) {
                i = delayMinsInt / 60;
            }
            j = (delayMinsInt - i * 60);

            hourInt = hourInt - i;

            Log.d("FFFFFFFF", "before");

            // Borrow case: "5:10" before 75 takes the hour to 4; 10 < 15, so minutes become 55 and
            // the hour 3, giving "3:55". "0:10" before 20 gives "-1:50".
            if (minutesInt >= j) {
                minutesInt = minutesInt - j;
            } else {
                minutesInt = minutesInt + 60 - j;
                hourInt = hourInt - 1;
            }
        } else {
            Log.d("FFFFFFFF", "after");
            i = 0;
            j = 0;
            // "5:50" after 25 gives 75 minutes, carried as 1 hour plus 15, so the result is
            // "6:15". "23:50" after 20 gives "24:10".
            minutesInt = minutesInt + delayMinsInt;

            if (minutesInt >= 60) {
                j = minutesInt / 60;
                minutesInt = minutesInt % 60;
                hourInt = hourInt + j;
            }
        }

        String actualAlarmTime;
        // Minutes under 10 get a leading zero, so hour 3 and minute 5 print as "3:05"; the hour is
        // never padded.
        if (minutesInt < 10) {
            actualAlarmTime = Integer.toString(hourInt) + ":" + 0 + Integer.toString(minutesInt);
        } else {
            actualAlarmTime = Integer.toString(hourInt) + ":" + Integer.toString(minutesInt);
        }

        Log.d("Actual alarm time", actualAlarmTime);
        return actualAlarmTime;
    }

    /**
     * The savePreference helpers use commit(), which writes synchronously and returns whether the
     * write succeeded; the getters below fall back to a fixed default when the key is missing.
     */
    public static final boolean savePreferenceInt(Context context, String key, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.edit().putInt(key, value).commit();
    }

    /**
     * A missing key reads as 0; the prayer offsets are read this way, so an unset offset means no
     * shift.
     */
    public static int getPreferenceInt(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(key, 0);
    }

    public static boolean savePreferenceString(Context context, String key, String value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.edit().putString(key, value).commit();
    }

    /**
     * A missing key reads as "". initDefaultSettings, getOrSetDefaultDate and the Hijri code test
     * for it with TextUtils.isEmpty to detect first use.
     */
    public static String getPreferenceString(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(key, "");
    }

    public static final boolean savePreferenceBoolean(Context context, String key, boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.edit().putBoolean(key, value).commit();
    }

    /**
     * A missing key reads as false.
     */
    public static final boolean getPreferenceBoolean(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(key, false);
    }

    public static final boolean savePreferenceFloat(Context context, String key, float value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.edit().putFloat(key, value).commit();
    }

    /**
     * A plain float read with default 0. getPrayerTimesList reads "lat", "lng" and "zone" through
     * it, so unset coordinates come back as 0.
     */
    public static final float getBaseTextSize(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        float baseTextSize = prefs.getFloat(key, 0);
        return baseTextSize;
    }

    /**
     * A missing key gives 25. The size getters below differ from one another only in this default.
     */
    public static final float getHeadingTextSize(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getFloat(key, 25);
    }

    /**
     * The default depends on the platform: 28 on API 18 and up, 30 on API 14 to 17, and 26 below
     * that.
     */
    public static final float getArabicTextSize(Context context, String key) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return PreferenceManager.getDefaultSharedPreferences(context).getFloat(key, 28);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return PreferenceManager.getDefaultSharedPreferences(context).getFloat(key, 30);
        } else {
            return PreferenceManager.getDefaultSharedPreferences(context).getFloat(key, 26);
        }
    }

    public static final float getSmallTextSize(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getFloat(key, 17);
    }

    public static final float getMediumTextSize(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getFloat(key, 19);
    }

    public static final float getSmallerTextSize(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getFloat(key, 15);
    }

    public static final float getLargeTextSize(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getFloat(key, 24);
    }

    public static final float getMenuTextSize(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getFloat(key, 18);
    }

    /**
     * A null family with Typeface.BOLD gives the default font family in bold, and this applies to
     * the hint as well as any later text.
     */
    public static void setBoldHint(TextView textView, String hintText) {
        textView.setTypeface(null, Typeface.BOLD);
        textView.setHint(hintText);
    }


    /**
     * The string passes through BanglaText.convert before it is shown.
     */
    public static void setTranslatedText(Activity activity, TextView textView, String stringValue) {
        textView.setText(BanglaText.convert(stringValue));
    }

    /**
     * A missing manager or no active network returns false; true needs the active network to
     * report isConnected.
     */
    public static boolean isInternetConnected(Context ctx) {
        ConnectivityManager connectivityMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if(connectivityMgr!=null)
        {
            activeNetwork = connectivityMgr.getActiveNetworkInfo();
        }

        if (activeNetwork != null) {
            if (activeNetwork.isConnected()) {
                return true;
            }
        } else {
            // not connected to the internet
            return false;
        }

        return false;
    }

    /**
     * Tries the market: URI for this package first. If no activity handles it, the
     * ActivityNotFoundException leads to the web store page for the same package. Offline, only
     * the no-internet toast from AppConfig.playerState is shown.
     */
    public static void openRateApp(Activity activity) {
        if (isInternetConnected(activity)) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
            } catch (ActivityNotFoundException anfe) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
            }
        } else {
            Toast.makeText(activity, AppConfig.playerState.getNoInternetMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Online, this opens the store page for moreApp's package. Offline, it shows DownloadDialog
     * for that app, and if showing it throws anything, the no-internet toast appears instead.
     */
    public static void openMarketOrBrowser(Activity activity, MoreApp moreApp) {
        if (isInternetConnected(activity)) {
            openMarketPage(activity, moreApp.getPackageName());
        } else {
            try {
                DownloadDialog.show(activity, moreApp);
            } catch (final Exception e) {
                Toast.makeText(activity, AppConfig.playerState.getNoInternetMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same market-then-web fallback as openRateApp, without a connectivity check. If the web
     * intent also finds no handler, that exception reaches the caller.
     */
    private static void openMarketPage(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which are the ones
     * startActivity can reach with an implicit intent.
     */
    public static boolean isIntentResolvable(Context context, Intent intent) {
        return context.getPackageManager().
                queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).
                size() > 0;
    }

    /**
     * The "message/rfc822" type limits matches to email handlers. The subject is the app name plus
     * " Feedback". Both branches start a chooser; the resolvability check only decides whether it
     * gets a title.
     */
    public static void sendFeedbackEmail(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@support.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.app_name) + " Feedback");
        intent.setType("message/rfc822");

        if (isIntentResolvable(activity, intent)) {
            activity.startActivity(Intent.createChooser(intent, "Choose an Email client :"));
        } else {
            activity.startActivity(Intent.createChooser(intent, ""));
        }
    }

    /**
     * Sends the store web link for this package as plain text. The intent is started directly
     * rather than through createChooser.
     */
    public static void shareApp(Activity activity) {
        String str = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        Intent localIntent = new Intent();
        localIntent.setAction("android.intent.action.SEND");
        localIntent.putExtra("android.intent.extra.TEXT", str);
        localIntent.setType("text/plain");
        activity.startActivity(localIntent);
    }


    /**
     * The boolean picks LENGTH_SHORT when true and LENGTH_LONG when false.
     */
    public static void showToast(Context context, String text, boolean isShortDuration) {
        if (isShortDuration) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Plays the default notification sound once on the alarm stream. IOException from
     * setDataSource or prepare is passed to the caller.
     */
    public static void playNotificationSound(Context context) throws IOException {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        MediaPlayer mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setDataSource(context, notification);
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // When the alarm stream volume is 0, the player is released without playing anything.
        if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mMediaPlayer.setLooping(false);
            // Releasing on completion frees the player after one play, so no reference to it has
            // to be kept.
            mMediaPlayer.setOnCompletionListener(MediaPlayer::release);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } else {
            mMediaPlayer.release();
        }
    }


    /**
     * Long counterpart of the other savePreference helpers, with the same synchronous commit.
     */
    public static final boolean savePreferenceLong(Context context, String key, long value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.edit().putLong(key, value).commit();
    }

    /**
     * Index 0 is Sunday. translateDayNumbers maps the digit i+1 to index i, which lines up with
     * Calendar.DAY_OF_WEEK, where SUNDAY is 1.
     */
    private static String[] weekdayNames = {"Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};
    /**
     * Parallel to weekdayNames by index. translateWeekdays replaces weekdayNames[i] with entry i
     * here, so both arrays must keep the same length and order.
     */
    private static String[] banglaWeekdayNames = {"\u09b0\u09ac\u09bf\u09ac\u09be\u09b0", "\u09b8\u09cb\u09ae\u09ac\u09be\u09b0",
            "\u09ae\u0999\u09cd\u0997\u09b2\u09ac\u09be\u09b0", "\u09ac\u09c1\u09a7\u09ac\u09be\u09b0",
            "\u09ac\u09c3\u09b9\u09b8\u09cd\u09aa\u09a4\u09bf\u09ac\u09be\u09b0",
            "\u09b6\u09c1\u0995\u09cd\u09b0\u09ac\u09be\u09b0", "\u09b6\u09a8\u09bf\u09ac\u09be\u09b0"};
    /**
     * Search strings for translateHijriToBangla, in month order. A month is replaced only if the
     * date text uses exactly this spelling.
     */
    public static String[] hijriMonthNames = {
            "Muharram",
            "Safar",
            "Rabi-Al-Awwal",
            "Rabi-Al-Thani",
            "Jumada-Al-Awwal",
            "Jumada-Al-Thani",
            "Rajab",
            "Shaban",
            "Ramadan",
            "Shawwal",
            "Zul-Qaadah",
            "Zul-Hijjah"
    };

    /**
     * Parallel to hijriMonthNames by index; entry i replaces hijriMonthNames[i].
     */
    public static String[] banglaMonthNames = {
            "\u09ae\u09c1\u09b9\u09be\u09b0\u09b0\u09ae",
            "\u09b8\u09ab\u09b0",
            "\u09b0\u09ac\u09bf\u0989\u09b2 \u0986\u0989\u09df\u09be\u09b2",
            "\u09b0\u09ac\u09bf\u0989\u09b8 \u09b8\u09be\u09a8\u09c0",
            "\u099c\u09c1\u09ae\u09be\u09a6\u09be\u09b2 \u0989\u09b2\u09be",
            "\u099c\u09c1\u09ae\u09be\u09a6\u09be\u09b2 \u0989\u0996\u09b0\u09be",
            "\u09b0\u099c\u09ac",
            "\u09b6\u09be'\u09ac\u09be\u09a8",
            "\u09b0\u09ae\u09be\u09af\u09be\u09a8",
            "\u09b6\u09be\u0989\u09df\u09be\u09b2",
            "\u09af\u09bf\u09b2\u0995\u09cd\u09ac\u09a6",
            "\u09af\u09bf\u09b2\u09b9\u09be\u099c\u09cd\u099c"
    };


    /**
     * Checks Wi-Fi, then mobile, then the active network, and returns true at the first one that
     * is connected. Any exception thrown along the way makes the result false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {


            NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifi != null && wifi.isConnected()) {
                return true;
            }

            NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobile != null && mobile.isConnected()) {
                return true;
            }

            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            return activeNetwork != null &&
                    activeNetwork.isConnected();


        } catch (Exception e) {

            return false;
        }


    }

    /**
     * Converts a 12-hour time to 24-hour form, shifts it as shiftTimeByMinutes does, then folds
     * the hour back to 12-hour form. The result carries no am/pm suffix.
     */
    public static String shiftTimeFromPm12h(String time, String delayMins, String beforeAfter) {
        int i, j, minutesInt = 0, hourInt = 0;

        // Lowercase "am" and "pm" are removed wherever they appear, along with every space, so
        // "1:30 pm" and "1:30pm" both become "1:30". Uppercase "PM" is left in place, and parseInt
        // then throws.
        String strippedTime = time.replace("pm", "");
        strippedTime = strippedTime.replace("am", "");
        strippedTime = strippedTime.replace(" ", "");

        StringTokenizer stringTokenizer = new StringTokenizer(strippedTime, ":");

        while (stringTokenizer.hasMoreTokens()) {
            // The original string is tested, since the suffix is already gone from strippedTime.
            // 12 pm stays 12 and other pm hours gain 12, so 1 pm becomes 13. am hours are kept, so
            // "12:15 am" stays hour 12.
            if (time.contains("pm")) {
                String strHour = stringTokenizer.nextToken();
                hourInt = Integer.parseInt(strHour);
                if (hourInt != 12) {
                    hourInt = hourInt + 12;
                }

            } else {
                String strHour = stringTokenizer.nextToken();
                hourInt = Integer.parseInt(strHour);
            }

            String strMins = stringTokenizer.nextToken();
            minutesInt = Integer.parseInt(strMins);

        }
        int delayMinsInt = Integer.parseInt(delayMins);

        if (beforeAfter.equals("before")) {
            i = 0;
            if (delayMinsInt >= 60) {
                i = delayMinsInt / 60;
            }
            j = (delayMinsInt - i * 60);

            hourInt = hourInt - i;

            Log.d("FFFFFFFF", "before");

            if (minutesInt >= j) {
                minutesInt = minutesInt - j;
            } else {
                minutesInt = minutesInt + 60 - j;
                hourInt = hourInt - 1;
            }
        } else {
            Log.d("FFFFFFFF", "after");
            i = 0;
            j = 0;
            minutesInt = minutesInt + delayMinsInt;

            if (minutesInt >= 60) {
                j = minutesInt / 60;
                minutesInt = minutesInt % 60;
                hourInt = hourInt + j;
            }
        }
        // A single fold back to 12-hour form. "1:30 pm" before 45 goes 13:30 to 12:45 and is
        // returned as "12:45". "11:50 pm" after 20 reaches 24:10 and becomes "12:10".
        if (hourInt > 12) {
            hourInt = hourInt - 12;
        }

        String actualAlarmTime;
        if (minutesInt < 10) {
            actualAlarmTime = Integer.toString(hourInt) + ":" + 0 + Integer.toString(minutesInt);
        } else {
            actualAlarmTime = Integer.toString(hourInt) + ":" + Integer.toString(minutesInt);
        }

        Log.d("Actual alarm time", actualAlarmTime);
        return actualAlarmTime;
    }

    /**
     * typeFaceObject must be an Integer style constant such as Typeface.BOLD; any other type
     * throws ClassCastException. For "bn", the asset font is loaded again on every call.
     */
    public static void setTypefaceAndText(Activity activity, TextView textView, String text, Object typeFaceObject) {
        // AppConfig.translationFolderName is read on each call, so a language change takes effect
        // at the next call.
        if (AppConfig.translationFolderName.equals("bn")) {
            handwritingTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/bangla/bensen_handwriting.ttf");
        } else {
            handwritingTypeface = null;
        }

        textView.setTypeface(handwritingTypeface, (Integer) typeFaceObject);
        textView.setText(BanglaText.convert(text));
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package it cannot find, and that
     * exception is the not-installed signal.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Unlike openRateApp, there is no web fallback: a missing store handler only shows a fixed
     * toast.
     */
    public static void openPlayStore(Activity activity, String packageName) {
        if (isInternetConnected(activity)) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException anfe) {
                Toast.makeText(activity, "Playstore is not installed on your device.", Toast.LENGTH_SHORT).show();
            }
        } else
            Toast.makeText(activity, AppConfig.playerState.getNoInternetMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Only for "bn", and in January-to-December order, this replaces each three-letter English
     * month abbreviation wherever it occurs. A full name such as "March" has only its first three
     * letters replaced. Other languages are returned unchanged.
     */
    public static String translateMonthsToBangla(String arabicEnglishMonth) {
        if (AppConfig.translationFolderName.equals("bn")) {
            arabicEnglishMonth = arabicEnglishMonth.replace("Jan", "\u099c\u09be\u09a8\u09c1\u09df\u09be\u09b0\u09bf");
            arabicEnglishMonth = arabicEnglishMonth.replace("Feb", "\u09ab\u09c7\u09ac\u09cd\u09b0\u09c1\u09df\u09be\u09b0\u09bf");
            arabicEnglishMonth = arabicEnglishMonth.replace("Mar", "\u09ae\u09be\u09b0\u09cd\u099a");
            arabicEnglishMonth = arabicEnglishMonth.replace("Apr", "\u098f\u09aa\u09cd\u09b0\u09bf\u09b2");
            arabicEnglishMonth = arabicEnglishMonth.replace("May", "\u09ae\u09c7");
            arabicEnglishMonth = arabicEnglishMonth.replace("Jun", "\u099c\u09c1\u09a8");
            arabicEnglishMonth = arabicEnglishMonth.replace("Jul", "\u099c\u09c1\u09b2\u09be\u0987");
            arabicEnglishMonth = arabicEnglishMonth.replace("Aug", "\u0986\u0997\u09b7\u09cd\u099f");
            arabicEnglishMonth = arabicEnglishMonth.replace("Sep", "\u09b8\u09c7\u09aa\u09cd\u099f\u09c7\u09ae\u09cd\u09ac\u09b0");
            arabicEnglishMonth = arabicEnglishMonth.replace("Oct", "\u0985\u0995\u09cd\u099f\u09cb\u09ac\u09b0");
            arabicEnglishMonth = arabicEnglishMonth.replace("Nov", "\u09a8\u09ad\u09c7\u09ae\u09cd\u09ac\u09b0");
            arabicEnglishMonth = arabicEnglishMonth.replace("Dec", "\u09a1\u09bf\u09b8\u09c7\u09ae\u09cd\u09ac\u09b0");
        }
        return arabicEnglishMonth;
    }

    /**
     * Same delegate as toBanglaNumerals.
     */
    public static String toBanglaText(String s) {
        return AppHelper.localizeDigits(s);
    }

    /**
     * The lookup is case-sensitive on lowercase keys. An unknown or differently cased name returns
     * "", and a null name makes the switch throw NullPointerException.
     */
    public static String getPrayerNameBangla(String prayerName) {
        String banglaPrayerName = "";
        switch (prayerName) {
            case "tahajjud":
                banglaPrayerName = "\u09a4\u09be\u09b9\u09be\u099c\u09cd\u099c\u09c1\u09a6\u09c7\u09b0";
                break;
            case "sahri":
                banglaPrayerName = "\u09b8\u09c7\u09b9\u09b0\u09bf\u09b0";
                break;
            case "fajr":
                banglaPrayerName = "\u09ab\u099c\u09b0\u09c7\u09b0";
                break;
            case "sunrise":
                banglaPrayerName = "\u09b8\u09c2\u09b0\u09cd\u09af\u09cb\u09a6\u09df\u09c7\u09b0";
                break;
            case "ishraq":
                banglaPrayerName = "\u0987\u09b6\u09b0\u09be\u0995\u09c7\u09b0";
                break;
            case "makruh":
                banglaPrayerName = "\u09ae\u09be\u0995\u09b0\u09c2\u09b9 \u09b8\u09ae\u09df\u09c7\u09b0 \u099c\u09a8\u09cd\u09af";
                break;
            case "juhr":
                banglaPrayerName = "\u09af\u09c1\u09b9\u09b0\u09c7\u09b0";
                break;
            case "asar":
                banglaPrayerName = "\u0986\u09b8\u09b0\u09c7\u09b0";
                break;
            case "sunset":
                banglaPrayerName = "\u09b8\u09c2\u09b0\u09cd\u09af\u09be\u09b8\u09cd\u09a4\u09c7\u09b0";
                break;
            case "magrib":
                banglaPrayerName = "\u09ae\u09be\u0997\u09b0\u09bf\u09ac\u09c7\u09b0";
                break;
            case "isha":
                banglaPrayerName = "\u0987\u09b6\u09be\u09b0";
                break;
        }

        return banglaPrayerName;
    }

    /**
     * Same arithmetic as shiftTimeByMinutes, but " am" and " pm" are stripped first and "before"
     * is matched ignoring case. The hour is not converted, so "1:30 pm" after 10 gives "1:40".
     */
    public static String shiftTimeStripAmPm(String time, String delayMins, String beforeAfter) {
        int i, j, minutesInt = 0, hourInt = 0;

        // Only a lowercase suffix with exactly one space before it is removed; with "1:30pm" the
        // minute token "30pm" makes parseInt throw.
        time = time.replace(" am", "");
        time = time.replace(" pm", "");

        StringTokenizer stringTokenizer = new StringTokenizer(time, ":");

        while (stringTokenizer.hasMoreTokens()) {
            String strHour = stringTokenizer.nextToken();
            hourInt = Integer.parseInt(strHour);
            String strMins = stringTokenizer.nextToken();
            minutesInt = Integer.parseInt(strMins);

        }
        int delayMinsInt = Integer.parseInt(delayMins);

        if (beforeAfter.equalsIgnoreCase("before")) {
            i = 0;
            if (delayMinsInt >= 60) {
                i = delayMinsInt / 60;
            }
            j = (delayMinsInt - i * 60);

            hourInt = hourInt - i;

            Log.d("FFFFFFFF", "before");

            if (minutesInt >= j) {
                minutesInt = minutesInt - j;
            } else {
                minutesInt = minutesInt + 60 - j;
                hourInt = hourInt - 1;
            }
        } else {
            Log.d("FFFFFFFF", "after");
            i = 0;
            j = 0;
            minutesInt = minutesInt + delayMinsInt;

            if (minutesInt >= 60) {
                j = minutesInt / 60;
                minutesInt = minutesInt % 60;
                hourInt = hourInt + j;
            }
        }

        String actualAlarmTime;
        if (minutesInt < 10) {
            actualAlarmTime = Integer.toString(hourInt) + ":" + 0 + Integer.toString(minutesInt);
        } else {
            actualAlarmTime = Integer.toString(hourInt) + ":" + Integer.toString(minutesInt);
        }

        Log.d("Actual alarm time", actualAlarmTime);
        return actualAlarmTime;
    }

    /**
     * Returns true when the second time is at or before the first, comparing the "H:mm" hours and
     * then the minutes. ("5:30","4:45") and ("5:30","5:30") give true; ("5:30","5:40") gives
     * false. Minutes are parsed only when the hours are equal, and any parse failure, such as a
     * minute part "30 pm", quietly returns false.
     */
    public static boolean isTimeBefore(String timeWithAmPm, String timeWithAmPmBeforeMe) {
        try {
            if (Integer.parseInt(timeWithAmPmBeforeMe.split(":")[0]) <= Integer.parseInt(timeWithAmPm.split(":")[0])) {
                if (Integer.parseInt(timeWithAmPmBeforeMe.split(":")[0]) != Integer.parseInt(timeWithAmPm.split(":")[0])) {
                    return true;
                } else {
                    if (Integer.parseInt(timeWithAmPmBeforeMe.split(":")[1]) <= Integer.parseInt(timeWithAmPm.split(":")[1])) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {

        }

        return false;
    }


    /**
     * Maps a method name, matched ignoring case, to the PrayerCalculator constant read through the
     * instance. An unmatched name, including "", leaves the calculator's method as it was.
     */
    public static void applyCalculationMethod(PrayerCalculator prayerCalculator, String selectedCalculationMethod) {

        if (selectedCalculationMethod.equalsIgnoreCase("Karachi")) {
            prayerCalculator.setCalcMethod(prayerCalculator.KARACHI);
        } else if (selectedCalculationMethod.equalsIgnoreCase("MWL")) {
            prayerCalculator.setCalcMethod(prayerCalculator.MWL);
        } else if (selectedCalculationMethod.equalsIgnoreCase("Makkah")) {
            prayerCalculator.setCalcMethod(prayerCalculator.MAKKAH);
        } else if (selectedCalculationMethod.equalsIgnoreCase("Qatar")) {
            prayerCalculator.setCalcMethod(prayerCalculator.QATAR);
        } else if (selectedCalculationMethod.equalsIgnoreCase("Oman")) {
            prayerCalculator.setCalcMethod(prayerCalculator.OMAN);
        } else if (selectedCalculationMethod.equalsIgnoreCase("UAE")) {
            prayerCalculator.setCalcMethod(prayerCalculator.UAE);
        } else if (selectedCalculationMethod.equalsIgnoreCase("MUIS")) {
            prayerCalculator.setCalcMethod(prayerCalculator.MUIS);
        } else if (selectedCalculationMethod.equalsIgnoreCase("ISNA")) {
            prayerCalculator.setCalcMethod(prayerCalculator.ISNA);
        } else if (selectedCalculationMethod.equalsIgnoreCase("Egypt")) {
            prayerCalculator.setCalcMethod(prayerCalculator.EGYPT);
        } else if (selectedCalculationMethod.equalsIgnoreCase("France")) {
            prayerCalculator.setCalcMethod(prayerCalculator.FRANCE);
        } else if (selectedCalculationMethod.equalsIgnoreCase("Bangkok")) {
            prayerCalculator.setCalcMethod(prayerCalculator.BANGKOK);
        } else if (selectedCalculationMethod.equalsIgnoreCase("Russia")) {
            prayerCalculator.setCalcMethod(prayerCalculator.RUSSIA);
        } else if (selectedCalculationMethod.equalsIgnoreCase("London")) {
            prayerCalculator.setCalcMethod(prayerCalculator.LONDON);
        } else if (selectedCalculationMethod.equalsIgnoreCase("Custom")) {
            prayerCalculator.setCalcMethod(prayerCalculator.CUSTOM);
        } else if (selectedCalculationMethod.equalsIgnoreCase("Tehran")) {
            prayerCalculator.setCalcMethod(prayerCalculator.TEHRAN);
        }
    }


    /**
     * Sizes a buffer from available(), reads it in one call and decodes it as UTF-8. On any
     * exception the stack trace is printed and "" is returned.
     */
    public static String readAssetFile(Context context, String assetFileName) {
        String content = "";
        try {
            InputStream is = context.getAssets().open(assetFileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            content = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return content;
    }

    /**
     * getLaunchIntentForPackage gives null when the package has no launchable activity, and then
     * nothing is started.
     */
    public static void launchApp(Activity activity, String packageName) {
        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            activity.startActivity(launchIntent);
        }

    }


    // Size the view to the status bar height and make the status bar translucent
    public static void applyStatusBarPadding(Activity activity, View statusBarContent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The height is in pixels, taken from the framework dimen; it is 0 when that dimen is
            // not found. The view must already have layout params from its parent, or
            // getLayoutParams() returns null.
            int statusBarHeight = getStatusBarHeight(activity);
            statusBarContent.getLayoutParams().height = statusBarHeight;
        } else {
            // Below API 19 the placeholder view collapses to zero height.
            statusBarContent.getLayoutParams().height = 0;
        }
        // Also set translucent status bar for the window
        setTranslucentStatusBar(activity);
    }

    // Apply translucent navigation bar and size the view to the system bar area
    public static void applyTranslucentFullscreen(Activity activity, View backgroundView) {
        // The navigation flag is set on API 19 and up. setTranslucentNavigationBar then replaces
        // the system UI visibility set earlier by setTranslucentStatusBar with a superset of its
        // flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // The view gets the height of the bottom system bar, or 0 when the bar is on the side or
        // absent.
        setViewHeightToScreen(activity, backgroundView);
        setTranslucentNavigationBar(activity);
    }

    // Make the screen's toolbar its action bar, without a title and with a chevron that goes back,
    // below the status and navigation bar paddings
    public static void setupBackToolbar(AppCompatActivity activity) {
        // The layout must contain statusBarBackground, navBarBackground and toolbar views. Status
        // padding runs first, because the fullscreen step's visibility flags replace the
        // status-bar ones with a superset.
        applyStatusBarPadding(activity, activity.findViewById(R.id.statusBarBackground));
        applyTranslucentFullscreen(activity, activity.findViewById(R.id.navBarBackground));

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar is installed before getSupportActionBar, which would otherwise return the
        // window's own action bar or null.
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_chevron_left);
        }
        // The navigation click is routed to onBackPressed, so the chevron acts as back rather than
        // as up-to-parent navigation.
        toolbar.setNavigationOnClickListener(view -> activity.onBackPressed());
    }

    // Set view height to the height of the system bar area
    public static void setViewHeightToScreen(Activity activity, View view) {
        // y is used for a bottom bar: 126 in the example below. A bar on the side is narrower than
        // the display and gives 0.
        Point usableScreenSize = AppUtils.getUsableScreenSize(activity);
        // A zero Point, meaning no bars or an API below 19, also gives 0, because 0 is less than
        // the display width.
        view.getLayoutParams().height = (usableScreenSize.x < getDisplaySize(activity).x) ? 0 : usableScreenSize.y;
    }

    // Size of the area taken by system bars: difference between real and usable display size
    private static Point getUsableScreenSize(Context context) {
        // Returns the size of the system-bar area rather than of the app area. Portrait: display
        // 1080×2154 and real 1080×2280 give (1080, 126). Landscape with a side bar: display
        // 2154×1080 and real 2280×1080 give (126, 1080). Width is tested first, and no difference
        // gives (0, 0).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Point displaySize = getDisplaySize(context);
            Point realSize = getRealDisplaySize(context);
            if (displaySize.x < realSize.x) {
                return new Point(realSize.x - displaySize.x, displaySize.y);
            } else if (displaySize.y < realSize.y) {
                return new Point(displaySize.x, realSize.y - displaySize.y);
            } else {
                return new Point();
            }
        } else {
            return new Point();
        }
    }

    // Get display size
    private static Point getDisplaySize(Context context) {
        // getSize reports the area left after system decorations, which getUsableScreenSize
        // compares with the full size. A missing WindowManager gives (0, 0).
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (manager != null) {
            Display display = manager.getDefaultDisplay();
            Point displaySize = new Point();
            display.getSize(displaySize);

            return displaySize;
        } else {
            return new Point();
        }
    }

    // Get real display size
    private static Point getRealDisplaySize(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (manager != null) {
            Display display = manager.getDefaultDisplay();
            Point realDisplaySize = new Point();
            // API 17 and up uses getRealSize, and API 14 to 16 looks up getRawWidth and
            // getRawHeight by reflection. A failed lookup or any API below 14 leaves zeros.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(realDisplaySize);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                try {
                    realDisplaySize.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                    realDisplaySize.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
                } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                }
            }

            return realDisplaySize;
        } else {
            return new Point();
        }
    }

    // Set translucent status bar
    public static void setTranslucentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // On API 19 and 20 only, translucency comes from the window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // LAYOUT_FULLSCREEN lets content lay out behind the status bar, and LAYOUT_STABLE
            // keeps the insets steady. This call replaces all previous visibility flags,
            // light-icon bits included.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and up the translucent flag is cleared, because setStatusBarColor has no
            // visible effect while it is set.
            setWindowFlag(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    // Set translucent navigation bar
    public static void setTranslucentNavigationBar(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Sets both translucent flags on API 19 and 20.
            setWindowFlag(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // LAYOUT_HIDE_NAVIGATION also lets content extend behind the navigation bar; like the
            // status-bar variant, this replaces every earlier visibility flag.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Both translucent flags are cleared so that the transparent bar colors set next take
            // effect.
            setWindowFlag(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, false);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    // Set window flag
    private static void setWindowFlag(Window window, int flags, boolean set) {
        // Read-modify-write of the window attributes: set ORs the bits in and clear ANDs with
        // their complement, so flags outside the given mask stay as they were. setAttributes
        // applies the change.
        WindowManager.LayoutParams attrs = window.getAttributes();
        if (set) {
            attrs.flags |= flags;
        } else {
            attrs.flags &= ~flags;
        }
        window.setAttributes(attrs);
    }

    // Get status bar height
    private static int getStatusBarHeight(Activity activity) {
        // Looks up the platform's "status_bar_height" dimen in the "android" package. An
        // identifier of 0 means it was not found, and the result stays 0.
        int result = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Set light status bar and navigation bar icons (dark icons on light background).
     */
    public static void setLightSystemBarIcons(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // ORs onto the current flags, so call this after setTranslucentStatusBar or
        // setTranslucentNavigationBar, whose full replacement would otherwise drop these bits.
        int flags = decor.getSystemUiVisibility();

        // Light status bar icons (API 23+)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }

        // Light navigation bar icons (API 26+)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }

        decor.setSystemUiVisibility(flags);
    }

    /**
     * Programmatically tint a menu item's icon.
     *
     * @param menuItem The MenuItem to tint.
     * @param color    The color to apply.
     */
    public static void tintMenuIcon(MenuItem menuItem, @ColorInt int color) {
        Drawable icon = menuItem.getIcon();
        if (icon != null) {
            // mutate() gives this drawable its own state, so the filter does not tint other users
            // of the same resource. SRC_ATOP keeps the icon's alpha shape and colors only its
            // visible pixels.
            icon = icon.mutate();
            icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static void setImageWithTint(@NonNull AppCompatImageView imageView, @DrawableRes int drawableResId, @ColorInt int tintColor) {
        imageView.setImageResource(drawableResId);
        // ColorStateList.valueOf gives the same tint for every view state. ImageViewCompat applies
        // the tint through AppCompat, which also covers older platform versions.
        ColorStateList colorStateList = ColorStateList.valueOf(tintColor);
        ImageViewCompat.setImageTintList(imageView, colorStateList);
    }

    public static SpannableStringBuilder createSizedText(String text, float sizeMultiplier) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        // The span scales relative to the TextView's size, so 1.5f on 16sp text draws at 24sp.
        // Empty text gets an empty span from 0 to 0.
        spannableString.setSpan(new RelativeSizeSpan(sizeMultiplier), 0, text.length(), 0);
        return spannableString;
    }

    /**
     * Same size span as createSizedText with bold added. SpannableString keeps its text fixed
     * while spans can still be added.
     */
    public static SpannableString createBoldSizedText(String text, float sizeMultiplier) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new RelativeSizeSpan(sizeMultiplier), 0, text.length(), 0);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), 0);
        return spannableString;
    }

    /**
     * Searches case-insensitively for the query as a literal, since Pattern.quote makes characters
     * such as '.' match themselves. Only the first occurrence is colored black, and apostrophes
     * are removed from the query beforehand. For example, fullText "Al-Fatiha" with match "fat"
     * colors characters 3 to 6.
     */
    public static void highlightMatch(@NonNull TextView targetView, @NonNull String fullText, @NonNull String matchText) {
        String searchText = matchText.replace("'", "");
        if (searchText == null || searchText.isEmpty()) {
            // When the query becomes empty after removing apostrophes, the full text is shown with
            // no span.
            targetView.setText(fullText);
            return;
        }
        SpannableStringBuilder spannable = new SpannableStringBuilder(fullText);
        Matcher matcher = Pattern.compile(Pattern.quote(searchText), Pattern.CASE_INSENSITIVE).matcher(fullText);
        if (matcher.find()) {
            int startIdx = matcher.start();
            int endIdx = matcher.end();
            spannable.setSpan(new ForegroundColorSpan(Color.BLACK), startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        targetView.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    public static void hideKeyboard(@NonNull Activity activity) {
        // The focused view supplies the window token; with nothing focused, the keyboard is left
        // as it is.
        View currentFocusView = activity.getCurrentFocus();
        if (currentFocusView != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
            }
        }
    }

    public static void openDeveloperPage(Activity activity) {
        // Same market-then-web fallback as openRateApp, applied to the developer's store page;
        // offline, only the no-internet toast is shown.
        if (isInternetConnected(activity)) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=Example+Developer")));
            } catch (ActivityNotFoundException anfe) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=Example+Developer")));
            }
        } else
            Toast.makeText(activity, AppConfig.playerState.getNoInternetMessage(), Toast.LENGTH_SHORT).show();
    }

    public static String getMaghribTime(ArrayList<String> allPrayerTimes) {
        // Entry 0 is only logged. The list must have at least five entries, or get throws
        // IndexOutOfBoundsException.
        Log.d("FAJR", String.valueOf(allPrayerTimes.get(0)));
        // A zero-minute shift normalizes entry 4: it strips " am" or " pm" and pads the minutes,
        // so "18:5" becomes "18:05".
        return shiftTimeStripAmPm(String.valueOf(allPrayerTimes.get(4)), String.valueOf(0), "before");
    }

    /**
     * Builds today's prayer times from stored settings. If initDefaultSettings has not run, the
     * method is "" and the calculator keeps its own, the offsets are 0 and the coordinates and
     * zone are 0.
     */
    public static ArrayList<String> getPrayerTimesList(Context context) {

        String CalculationKey = AppUtils.getPreferenceString(context, "calc_method");

        int fajrOffset = AppUtils.getPreferenceInt(context, "fajr_plus_minus");
        int sunriseOffset = AppUtils.getPreferenceInt(context, "sunrise_plus_minus");
        int dhuhrOffset = AppUtils.getPreferenceInt(context, "dhuhr_plus_minus");
        int asarOffset = AppUtils.getPreferenceInt(context, "asr_plus_minus");
        int magribOffset = AppUtils.getPreferenceInt(context, "magrib_plus_minus");
        int ishaOffset = AppUtils.getPreferenceInt(context, "isha_plus_minus");

        // The float getter with default 0 is used here for coordinates, not for a text size.
        float latitude = AppUtils.getBaseTextSize(context, "lat");
        float longitude = AppUtils.getBaseTextSize(context, "lng");
        float timezone = AppUtils.getBaseTextSize(context, "zone");

        // get array list of prayer times
        return AppUtils.calculatePrayerTimes(CalculationKey, fajrOffset, sunriseOffset, dhuhrOffset, asarOffset,
                magribOffset, ishaOffset, java.util.Calendar.getInstance(), latitude, longitude, timezone);
    }

    /**
     * Uses the 24-hour format, Hanafi Asr and angle-based high-latitude adjustment, then applies
     * the seven minute offsets through tune. The list comes straight from
     * PrayerCalculator.getPrayerTimes for the given calendar date.
     */
    public static ArrayList<String> calculatePrayerTimes(String CalculationKey, int fajrOffset, int sunriseOffset, int dhuhrOffset, int asarOffset,
                                                         int magribOffset, int ishaOffset, java.util.Calendar calendar, double latitude, double longitude, double timezone) {
        PrayerCalculator prayerCalculator = new PrayerCalculator();
        prayerCalculator.setTimeFormat(prayerCalculator.TIME_24);
        applyCalculationMethod(prayerCalculator, CalculationKey);
        prayerCalculator.setAsrJuristic(prayerCalculator.HANAFI);
        prayerCalculator.setAdjustHighLats(prayerCalculator.ANGLE_BASED);

        int[] offsetsInMin = new int[7];
        int fajrOffsetsInMin = fajrOffset;
        int tolueIshraqOffsetsInMin = sunriseOffset;
        int zawalOffsetsInMin = dhuhrOffset;
        int asrOffsetsInMin = asarOffset;
        int magribOffsetsInMin = magribOffset;
        int ishaOffsetsInMin = ishaOffset;

        offsetsInMin[0] = fajrOffsetsInMin;// Fajr
        offsetsInMin[1] = tolueIshraqOffsetsInMin;// Sunrise
        offsetsInMin[2] = zawalOffsetsInMin;// Dhuhr
        offsetsInMin[3] = asrOffsetsInMin;// Asr
        // indexes 4 and 5 share the maghrib offset
        offsetsInMin[4] = magribOffsetsInMin;
        offsetsInMin[5] = magribOffsetsInMin;
        offsetsInMin[6] = ishaOffsetsInMin;// Isha
        // The offsets are set, like every setting above, before getPrayerTimes is called.
        prayerCalculator.tune(offsetsInMin);


        return prayerCalculator.getPrayerTimes(calendar, latitude, longitude, timezone);
    }

    /**
     * Calculates the prayer times with the Shafii Asr setting and returns the entry at index 3
     * in "H:mm" format.
     */

    public static String calculateNextPrayer(String CalculationKey, int fajrOffset, int sunriseOffset, int dhuhrOffset, int asarOffset,
                                             int magribOffset, int ishaOffset, java.util.Calendar calendar, double latitude, double longitude, double timezone) {
        PrayerCalculator prayerCalculator = new PrayerCalculator();

        prayerCalculator.setTimeFormat(prayerCalculator.TIME_24);
        applyCalculationMethod(prayerCalculator, CalculationKey);

        // This Shafii setting is the only difference from calculatePrayerTimes.
        prayerCalculator.setAsrJuristic(prayerCalculator.SHAFII);

        prayerCalculator.setAdjustHighLats(prayerCalculator.ANGLE_BASED);

        // Minute offsets (same order as calculatePrayerTimes)
        int[] offsetsInMin = new int[7];
        offsetsInMin[0] = fajrOffset;      // Fajr
        offsetsInMin[1] = sunriseOffset;   // Sunrise
        offsetsInMin[2] = dhuhrOffset;     // Dhuhr
        offsetsInMin[3] = asarOffset;      // Asr
        // indexes 4 and 5 share the maghrib offset
        offsetsInMin[4] = magribOffset;
        offsetsInMin[5] = magribOffset;

        offsetsInMin[6] = ishaOffset;      // Isha
        prayerCalculator.tune(offsetsInMin);

        ArrayList<String> prayerTimes = prayerCalculator.getPrayerTimes(calendar, latitude, longitude, timezone);

        String next = String.valueOf(prayerTimes.get(3));
        // A zero-minute "after" shift does not change the time; it only strips " am" or " pm" and
        // pads the minutes to two digits.
        next = shiftTimeStripAmPm(next, "0", "after");

        return next;
    }

    /**
     * Requests those of the given permissions that are not granted yet.
     *
     * @param activity    The calling Activity context
     * @param permissions Full array of permissions to check
     * @param requestCode Request code passed to ActivityCompat
     * @return true if all permissions are already granted; false otherwise
     */
    public static boolean requestPermissionsIfNeeded(
            Activity activity,
            String[] permissions,
            int requestCode
    ) {
        List<String> missingPermissions = new ArrayList<>();

        // Collect only the permissions that are NOT granted yet
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(activity, perm)
                    != PackageManager.PERMISSION_GRANTED) {

                missingPermissions.add(perm);
            }
        }

        // Only the missing permissions are requested. The answer arrives later in the activity's
        // onRequestPermissionsResult with requestCode, so false means a request was made, not that
        // one was refused. An empty array returns true without any request.
        if (!missingPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(
                    activity,
                    missingPermissions.toArray(new String[0]),
                    requestCode
            );
            return false;
        }

        // All permissions already granted
        return true;
    }


    public static boolean hasPermissions(@NonNull Activity activity, @NonNull String[] permissions) {
        // Stops at the first permission that is not granted; an empty array returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows a Snackbar with a 'Settings' action that opens the app's settings page.
     *
     * @param activity    Activity context
     * @param contentView Usually findViewById(android.R.id.content)
     * @param message     Custom message for snackbar
     * @param requestCode Request code used when starting the settings page
     */
    public static void showSnackbarWithSettings(
            @NonNull Activity activity,
            @NonNull View contentView,
            @NonNull String message,
            int requestCode
    ) {
        // Show a Snackbar with action
        TextView actionTextView = createStyledSnackbar(activity, contentView, message, "Settings");
        // This listener is attached after createStyledSnackbar has shown the snackbar. It replaces
        // the one setAction put on the action view, so a tap opens the app's settings page.
        actionTextView.setOnClickListener(v -> openSettingsFromSnackbar(activity, requestCode, v));
    }

    private static void openSettingsFromSnackbar(final Activity activity, final int requestCode, View view) {
        // The tapped view is passed in but not needed; the work is done by openAppSettings.
        openAppSettings(activity, requestCode);
    }

    private static TextView createStyledSnackbar(final Activity activity, View view,
                                                 String message, String actionName) {

        // LENGTH_LONG snackbar whose action, as set here, dismisses it. It is shown before
        // returning, so the caller's listener is attached to a visible snackbar.
        final Snackbar snackbar = Snackbar.make(view, message,
                Snackbar.LENGTH_LONG);
        snackbar.setAction(actionName, v -> dismissSnackbar(snackbar, v));
        View snackbarView = snackbar.getView();

        // The text and action views are found by the Material library's snackbar_text and
        // snackbar_action ids. setTextSize without a unit uses sp, so the sizes are 14sp and 17sp.
        AppCompatTextView snackTextView = snackbarView.findViewById(R.id.snackbar_text);
        snackTextView.setTextColor(activity.getResources().getColor(R.color.text_color_snackbar));
        snackTextView.setTextSize(14);

        TextView snackActionTextView = snackbarView.findViewById(R.id.snackbar_action);
        snackActionTextView.setTextColor(activity.getResources().getColor(R.color.title_text_color));
        snackActionTextView.setTextSize(17);

        snackbarView.setBackgroundResource(R.mipmap.ic_snackbar_bg);

        snackbar.show();
        return snackActionTextView;
    }

    private static void dismissSnackbar(Snackbar snackbar, View v) {
        snackbar.dismiss();
    }

    private static void openAppSettings(Activity activity, int requestCode) {
        // Opens this app's details page in system settings. When the user returns,
        // onActivityResult receives requestCode.
        Intent i = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName())
        );
        activity.startActivityForResult(i, requestCode);
    }

    public static boolean hasMagneticSensor(Activity mActivity) {
        SensorManager sm = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
        // A missing SensorManager or no default magnetic-field sensor returns false.
        Sensor s = sm != null ? sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) : null;
        return s != null;
    }

    public static boolean hasAccelerometer(Context context) {
        // Unlike hasMagneticSensor, this asks the package manager for the feature flag rather than
        // SensorManager.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
    }

    /**
     * Only for "bn": it replaces "Hijri" first, then every hijriMonthNames entry with the
     * banglaMonthNames entry at the same index. fetchHijriDateInBackground appends " Hijri", so
     * the first replacement covers that suffix. Other languages are returned unchanged.
     */
    public static String translateHijriToBangla(String hijriEn) {
        if (AppConfig.translationFolderName.equals("bn")) {
            hijriEn = hijriEn.replace("Hijri", "\u09b9\u09bf\u099c\u09b0\u09bf");
            for (int i = 0; i < hijriMonthNames.length; i++) {
                hijriEn = hijriEn.replace(hijriMonthNames[i], banglaMonthNames[i]);
            }
        }
        return hijriEn;
    }

    /**
     * Returns the stored "yyyy-MM-dd HH:mm:ss" string. If the key is empty, it stores the current
     * time first and reads it back, so the result is the saved value. The pattern matches what
     * parseDateTime expects.
     */
    public static String getOrSetDefaultDate(Context context, String storageKey) {
        String calendarString = getPreferenceString(context, storageKey);
        if (TextUtils.isEmpty(calendarString)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            calendarString = sdf.format(Calendar.getInstance().getTime());
            savePreferenceString(context, storageKey, calendarString);
            calendarString = getPreferenceString(context, storageKey);
        }
        return calendarString;
    }

    /**
     * Parses the same pattern getOrSetDefaultDate writes, in the default time zone. An unparsable
     * string leaves date null, and Calendar.setTime then throws NullPointerException.
     */
    public static Calendar parseDateTime(String dateTimeStr) {
        Log.d(logTag, dateTimeStr);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = formatter.parse(dateTimeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Passes the string through AppHelper.localizeDigits first, then replaces month abbreviations,
     * then weekday names. The last two steps act only when the translation folder is "bn".
     */
    public static String translateToBanglaDate(String dateStr) {
        String result;
        result = toBanglaText(dateStr);
        result = translateMonthsToBangla(result);
        result = translateWeekdays(result);
        return result;
    }

    /**
     * Replaces full English weekday names, e.g. "Friday", with the entry at the same index; only
     * for "bn".
     */
    private static String translateWeekdays(String dateStr) {
        String result;
        result = dateStr;
        if (AppConfig.translationFolderName.equals("bn")) {
            for (int i = 0; i < banglaWeekdayNames.length; i++) {
                result = result.replace(weekdayNames[i], banglaWeekdayNames[i]);
            }
        }
        return result;
    }

    /**
     * Not limited to "bn". It replaces each digit 1 to 7 in turn, so "3" becomes
     * banglaWeekdayNames[2] and "12" becomes the entries for 1 and 2 side by side. The digits 0, 8
     * and 9 are left as they are.
     */
    public static String translateDayNumbers(String dateStr) {
        for (int i = 0; i < 7; i++) {
            dateStr = dateStr.replace(String.valueOf(i+1), banglaWeekdayNames[i]);
        }
        return dateStr;
    }

    /**
     * Returns the suffix with a leading space for appending: an hour under 12 gives " AM" and any
     * other hour " PM". "0:15" gives " AM"; "12:00" and "13:05" give " PM". Null, empty or
     * colon-free input gives "". A non-numeric hour throws NumberFormatException.
     */
    public static String getAmPmSuffix(String timeStr) {
        if (!TextUtils.isEmpty(timeStr)) {
            if (timeStr.contains(":")) {
                if (Integer.parseInt(timeStr.split(":")[0]) < 12) {
                    return " AM";
                } else {
                    return " PM";
                }
            }
        }
        return "";
    }

    /**
     * Two independent first-run checks, each writing only when its key is empty, so values already
     * saved are never overwritten. An empty "city_name" triggers the location block. An empty
     * "calc_method" triggers the method and six offsets.
     */
    public static void initDefaultSettings(Context context) {
        //city
        String cityNameString = AppUtils.getPreferenceString(context, "city_name");
        if (TextUtils.isEmpty(cityNameString)) {
            // defaultLocation holds the city, the country code and the calculation method at
            // indexes 0 to 2. defaultCoordinates holds latitude, longitude and zone. The
            // coordinates are narrowed to float because the readers use getFloat.
            String cityCode = DefaultValues.defaultLocation[0];
            String countryCode = DefaultValues.defaultLocation[1];
            double latitudeValue = DefaultValues.defaultCoordinates[0];
            double longitudeValue = DefaultValues.defaultCoordinates[1];
            double zoneValue = DefaultValues.defaultCoordinates[2];

            AppUtils.savePreferenceString(context, "city_name", cityCode);
            AppUtils.savePreferenceString(context, "country_code", countryCode);
            AppUtils.savePreferenceFloat(context, "lat", (float) latitudeValue);
            AppUtils.savePreferenceFloat(context, "lng", (float) longitudeValue);
            AppUtils.savePreferenceFloat(context, "zone", (float) zoneValue);
        }
        //calculation method
        String calcMethodStr = AppUtils.getPreferenceString(context, "calc_method");
        if (TextUtils.isEmpty(calcMethodStr)) {
            String calcMethod = DefaultValues.defaultLocation[2];
            int fajrOffsetVal = DefaultValues.defaultOffsets[0];
            int sunriseOffsetVal = DefaultValues.defaultOffsets[1];
            int dhuhrOffsetVal = DefaultValues.defaultOffsets[2];
            int asrOffsetVal = DefaultValues.defaultOffsets[3];
            int maghribOffsetVal = DefaultValues.defaultOffsets[4];
            int ishaOffsetVal = DefaultValues.defaultOffsets[5];
            AppUtils.savePreferenceString(context, "calc_method", calcMethod);
            AppUtils.savePreferenceInt(context, "fajr_plus_minus", fajrOffsetVal);
            AppUtils.savePreferenceInt(context, "sunrise_plus_minus", sunriseOffsetVal);
            AppUtils.savePreferenceInt(context, "dhuhr_plus_minus", dhuhrOffsetVal);
            AppUtils.savePreferenceInt(context, "asr_plus_minus", asrOffsetVal);
            AppUtils.savePreferenceInt(context, "magrib_plus_minus", maghribOffsetVal);
            AppUtils.savePreferenceInt(context, "isha_plus_minus", ishaOffsetVal);
        }
    }

    /**
     * Adjusts the day only when todayYear is the current year and a cached response for the stored
     * country reports status true. The cached item at todayDay-1 gives an adjustment, which is
     * added to currentCalendar's day of month. One more day is taken off when fajrTime is at or
     * before maghribTime, as isTimeBefore reports. For example, adjust "-1" on day 15 gives 14,
     * then 13. Any exception leaves hijriDateEn as passed in.
     */
    public static String getHijriDate(Context context, int todayYear, int todayMonth, String fajrTime, String maghribTime, String hijriDateEn, int todayDay, Calendar currentCalendar) {
        String country = AppUtils.getPreferenceString(context, "country_code");
        String hijriDateJson = AppUtils.getPreferenceString(context, AppConstants.keyHijriDateJson + country);
        try {
            if (todayYear == Calendar.getInstance().get(Calendar.YEAR)) {
                if (!TextUtils.isEmpty(hijriDateJson)) {
                    DataResponse dataResponse = new Gson().fromJson(hijriDateJson, DataResponse.class);
                    if (dataResponse.getStatus()) {
                        int adjustment = Integer.parseInt(dataResponse.getData().getItems().get(todayDay - 1).getAdjust());
                        int todayDate2 = currentCalendar.get(Calendar.DATE);
                        adjustment = todayDate2 + adjustment;
                        if (isTimeBefore(maghribTime, fajrTime)) {
                            adjustment = adjustment - 1;
                        }
                        // todayMonth + 1 turns a 0-based Calendar month into a 1-based one, so a
                        // month of 2 is passed as 3.
                        HijriDate hijriDate = new HijriDate(todayYear - 0, todayMonth + 1, adjustment - 0);

                        hijriDateEn = hijriDate.getHijriDateString();
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // A background fetch starts only when nothing is cached for this country. This call still
        // returns the unadjusted hijriDateEn, and the fetched value arrives later through the
        // callback.
        if (TextUtils.isEmpty(hijriDateJson)) {
            fetchHijriDateInBackground(context, todayYear, todayMonth, fajrTime, maghribTime, hijriDateEn, todayDay, currentCalendar, country);
        }
        return hijriDateEn;
    }

    /**
     * By the time onResponse runs, storeAndNotifyHijriDate has saved the JSON, so the getHijriDate
     * call inside finds the cache and starts no further fetch. The result is localized, given "
     * Hijri" and translated. It is shown only when the context is PrayerTimesActivity, through
     * that activity's static getInstance. Errors are ignored.
     */
    public static void fetchHijriDateInBackground(final Context context, final int todayYear,
                                                  final int todayMonth, final String fajrTime, final String maghribTime, final String hijriDateEn,
                                                  final int todayDay, final Calendar currentCalendar, String countryCodeStr) {
        requestHijriDate(context, countryCodeStr, new VolleyResponseListener() {
            @Override
            public void onResponse(String response) {

                if (context instanceof Activity) {
                    final Activity activity = (Activity) context;
                    String hijriDateUpdated = getHijriDate(context, todayYear, todayMonth, fajrTime, maghribTime, hijriDateEn, todayDay, currentCalendar);
                    hijriDateUpdated = AppUtils.toBanglaNumerals(hijriDateUpdated) + " Hijri";
                    hijriDateUpdated = translateHijriToBangla(hijriDateUpdated);
                    if (activity instanceof PrayerTimesActivity) {
                        PrayerTimesActivity.getInstance().hijriDateText.setText(BanglaText.convert(hijriDateUpdated));
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    public static void requestHijriDate(final Context context, final String country, final VolleyResponseListener volleyResponseListener) {
        // A new queue is made for every call and stopped in both callbacks, so it serves this one
        // request. The country code is appended to the service path.
        RequestQueue queue = Volley.newRequestQueue(context);
        final String url = "http://api.hijri-service.example/hijri-date/api/country/" + country;

        Log.d(logTag, url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    queue.stop();
                    storeAndNotifyHijriDate(context, country, volleyResponseListener, response);
                },
                error -> {
                    queue.stop();
                    volleyResponseListener.onError(error);
                }
        );

        // The timeout starts at 10000 ms with 1 retry. A backoff multiplier of 1.0 keeps the retry
        // at 10 s, so there are at most two attempts.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                1,
                1.0f));
        queue.add(stringRequest);
    }

    private static void storeAndNotifyHijriDate(Context context, String country, VolleyResponseListener volleyResponseListener, String response) {
        // The raw body is saved before the listener runs; fetchHijriDateInBackground relies on
        // this order. Every body is cached, including one with status false, which getHijriDate
        // then skips.
        AppUtils.savePreferenceString(context, AppConstants.keyHijriDateJson + country, response);

        volleyResponseListener.onResponse(response);
    }

    /**
     * Offline, only a PrayerTimesActivity context gets a toast before returning. Online, a fetch
     * starts when the cache is empty, and always for PrayerTimesActivity or WeatherConfigure
     * contexts. Success on PrayerTimesActivity redraws the dates with updateDateDisplay(false) and
     * shows a message chosen by translation folder.
     */
    public static void refreshHijriDate(final Context context) {
        if (!isInternetConnected(context)) {
            if (context instanceof PrayerTimesActivity) {
                AppHelper.showToast(context, AppConfig.playerState.getNoInternetMessage(), Toast.LENGTH_LONG);
            }
            return;
        }

        String country = AppUtils.getPreferenceString(context, "country_code");
        String hijriDateJson = AppUtils.getPreferenceString(context, AppConstants.keyHijriDateJson + country);
        if (TextUtils.isEmpty(hijriDateJson) || context instanceof PrayerTimesActivity || context instanceof WeatherConfigure) {
            requestHijriDate(context, country, new VolleyResponseListener() {
                @Override
                public void onResponse(String response) {
                    Log.d(logTag, response);
                    if (context instanceof PrayerTimesActivity) {
                        PrayerTimesActivity.getInstance().updateDateDisplay(false);
                        String hijriDateMessage = context.getResources().getString(AppConfig.translationFolderName.equals("bn") ? R.string.hijri_date_updated_successfully_bn : R.string.hijri_date_updated_successfully);
                        AppHelper.showToast(context, hijriDateMessage, Toast.LENGTH_LONG);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (context instanceof PrayerTimesActivity) {
                        AppHelper.showToast(context, "An unexpected error occured.", Toast.LENGTH_LONG);
                    }
                }
            });
        }

    }

    /**
     * Parses the "[a, b, c]" form that Arrays.toString produces: "[3, 5]" gives {3, 5} and "[7]"
     * gives {7}. Items must be separated by ", " exactly. "[]" leaves "", which parseInt rejects
     * with NumberFormatException.
     */
    public static int[] parseIntArray(String s) {
        s = s.replace("[","").replace("]","");
        Log.d("DREG_NOW_NEXT","s: "+s);
        if (s.contains(", ")) {
            String[] stringArray = s.split(", ");
            int[] intArray = new int[stringArray.length];
            for (int i = 0; i < stringArray.length; i++) {
                intArray[i] = Integer.parseInt(stringArray[i]);
                Log.d("DREG_NOW_NEXT","nowNext: "+stringArray[i]);
                Log.d("DREG_NOW_NEXT","nn: "+intArray[i]);
            }
            return intArray;
        } else {
            return new int[] {Integer.parseInt(s)};
        }
    }

    /**
     * Each call adds a new AdView to bannerAdRelativeLayout. The view is hidden with GONE and
     * shown only in onAdLoaded, so a failed load leaves no visible space.
     */
    public static void loadBannerAd(final Activity activity) {
        Log.d("DREG_AD","onAd");
        final AdView bannerAdView = createBannerAd(activity);
        bannerAdView.setVisibility(View.GONE);
        AdRequest bannerAdRequest = new AdRequest.Builder()
                .build();

        bannerAdView.loadAd(bannerAdRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
                Log.d("DREG_AD","onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.d("DREG_AD","errorCode: "+errorCode);

            }
        });
    }

    private static AdView createBannerAd(final Activity activity) {
        // The activity's layout must contain bannerAdRelativeLayout. SMART_BANNER fills the width,
        // and the ad unit comes from DefaultValues.bannerAdUnitId.
        RelativeLayout bannerAdRelativeLayout= activity.findViewById(R.id.bannerAdRelativeLayout);
        final AdView bannerAdView = new AdView(activity);

        bannerAdView.setAdSize(AdSize.SMART_BANNER);
        bannerAdView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        bannerAdRelativeLayout.addView(bannerAdView);
        bannerAdView.setAdUnitId(DefaultValues.bannerAdUnitId);

        return bannerAdView;
    }

    /**
     * Maps the four AdRequest error codes to short text; any other code gives "unknown error".
     */
    public static String getAdErrorMessage(int errorCode) {
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                return "internal error";
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                return "invalid request";
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                return "network Error";
            case AdRequest.ERROR_CODE_NO_FILL:
                return "no fill";
            default:
                return "unknown error";
        }
    }

}
