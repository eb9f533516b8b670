/*
 * Holds static helpers for one screen. It loads an interstitial ad into a shared static field,
 * sizes spacer views for the status and navigation bars, and wraps reads and writes to the default
 * shared preferences. The tasbih list is stored as one JSON string under a single preference key.
 * getTasbihs reads that string and seeds it from a string-array resource when it is empty. The
 * add, remove and replace helpers change the caller's list in place and then rewrite the whole
 * string through saveTasbihs.
 */
package com.melvolio.tasbih.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvolio.quran.R;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.tasbih.data.TasbihItem;
import com.utils.AppConstants;
import com.utils.DefaultValues;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TasbihUtils {

    /**
     * Only the most recent call to initAds sets this field, so callers must run initAds before
     * reading it or it is null.
     */
    public static InterstitialAd interstitialAd;

    public static void initAds(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(DefaultValues.interstitialAdUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        // The listener is attached after loadAd, and both callbacks only log under the tag DREG; a
        // failed load passes its error code to the log.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i("DREG", "Ad loaded successfully");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.i("DREG", "onAdFailedToLoad: " + i);
            }
        });
    }

    public static void setupStatusBarSpace(Activity act, View vSpace) {
        if (Build.VERSION.SDK_INT >= 19) {
            // The translucent flag lets content draw under the status bar, which is why vSpace is
            // given that bar's height to push content below it.
            act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            ViewGroup.LayoutParams lp = vSpace.getLayoutParams();
            lp.height = getStatusBarHeight(act);
            vSpace.setVisibility(View.VISIBLE);
        } else {
            vSpace.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the platform's own status_bar_height dimension by name; if the lookup gives no id,
     * this returns 0.
     */
    private static int getStatusBarHeight(Activity activity) {
        int result = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static void setNavigationBarSpace(Activity act, View vSpace) {
        // Traced cases, assuming a usable width of 1080. A bottom bar gives Point(1080,126); 1080
        // is not below 1080, so the height becomes 126. No bar gives Point(0,0); 0 is below 1080,
        // so the height becomes 0.
        Point p = TasbihUtils.getNavigationBarSize(act);
        ViewGroup.LayoutParams lp = vSpace.getLayoutParams();
        // A bar on the right is narrower than the usable width and needs no bottom space.
        lp.height = (p.x < getDisplaySize(act).x) ? 0 : p.y;
    }

    private static Point getNavigationBarSize(Context context) {
        // The bar is found by comparing the usable app size with the full screen size. For
        // example, usable 1080x1794 against real 1080x1920 means a bottom bar 126 pixels tall.
        // Width is checked first, so a right-hand bar wins.
        if (Build.VERSION.SDK_INT >= 19) {
            Point appUsableSize = getDisplaySize(context);
            Point realScreenSize = getRealDisplaySize(context);

            // navigation bar on the right
            if (appUsableSize.x < realScreenSize.x) {
                // x holds the bar's thickness here; y holds the usable height.
                return new Point(realScreenSize.x - appUsableSize.x, appUsableSize.y);
            }
            // navigation bar at the bottom
            if (appUsableSize.y < realScreenSize.y) {
                return new Point(appUsableSize.x, realScreenSize.y - appUsableSize.y);
            }
            // navigation bar is not present
            return new Point();

        } else {
            return new Point();
        }
    }

    /**
     * Gives the area the app may use, which excludes system decorations such as the navigation
     * bar; without a window service it returns (0,0).
     */
    private static Point getDisplaySize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point displaySize = new Point();
            display.getSize(displaySize);
            return displaySize;
        }
        return new Point();
    }

    private static Point getRealDisplaySize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point realDisplaySize = new Point();
            // Below API 14 neither branch runs, so the size stays (0,0), both comparisons in
            // getNavigationBarSize fail, and no bar is reported.
            if (Build.VERSION.SDK_INT >= 17) {
                display.getRealSize(realDisplaySize);
            } else if (Build.VERSION.SDK_INT >= 14) {
                // before API 17 the raw size is only reachable through hidden methods
                try {
                    // If a reflective call throws, the catches leave that field at 0, which again
                    // reads as no bar.
                    realDisplaySize.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                    realDisplaySize.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
                } catch (IllegalAccessException e) {
                } catch (InvocationTargetException e) {
                } catch (NoSuchMethodException e) {
                }
            }
            return realDisplaySize;
        }

        return new Point();
    }

    /**
     * The calendar is set to the current moment, with English locale rules and the default time
     * zone.
     */
    public static Calendar getCalendar() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTime(date);
        return calendar;
    }

    public static void saveString(Context context, String key, String value) {
        // Every save logs the key and value joined together under the tag THTH.
        Log.d("THTH", key + value);
        // apply writes in the background, but getters that run right afterwards already see the
        // new value in memory.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static String getString2(Context context, String key) {
        Log.d("THTH", key);
        // A missing key gives an empty string, never null, which is what getTasbihs checks for.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static int getInt2(Context context, String key, int def){
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key,def);
    }

    public static void saveLong(Context context, String key, long value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).apply();
    }

    public static Long getLong2(Context context, String key, long def) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, def);
    }

    public static void removePreference(Activity act, String key) {
        PreferenceManager.getDefaultSharedPreferences(act).edit().remove(key).apply();
    }

    public static Typeface getArabicTypeface(Activity act) {
        // API 18 and above load one Arabic font asset, and older versions load another; a new
        // Typeface is built from assets on each call.
        return (Build.VERSION.SDK_INT >= 18) ? Typeface.createFromAsset(act.getAssets(), "fonts/arabic/Al Qalam Quran Majeed 2.ttf") : Typeface.createFromAsset(act.getAssets(), "fonts/arabic/Al_Mushaf.ttf");

    }

    public static ArrayList<TasbihItem> getTasbihs(Context context) {
        String jsonTasbihs = TasbihUtils.getString2(context, AppConstants.keyTasbihList);

        // The first read, or a read after the key is removed, writes the resource defaults to
        // preferences as a side effect.
        if (jsonTasbihs.isEmpty()) {
            jsonTasbihs = buildDefaultTasbihJson(context);
        }
        Log.d("DREG", "JsonTasbihs: " + jsonTasbihs);
        return parseTasbihs(jsonTasbihs);
    }

    private static String buildDefaultTasbihJson(Context context) {
        // Default ids equal the array index, so three strings give ids 0, 1 and 2 with empty
        // meanings.
        String[] tasbihs = context.getResources().getStringArray(R.array.dua_arabic);
        ArrayList<TasbihItem> tasbihItems = new ArrayList<>();

        for (int i = 0; i < tasbihs.length; i++) {
            tasbihItems.add(new TasbihItem(i, tasbihs[i], ""));
        }

        return saveTasbihs(context, tasbihItems);
    }

    private static ArrayList<TasbihItem> parseTasbihs(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<ArrayList<TasbihItem>>() {
        }.getType());
    }

    public static String saveTasbihs(Context context, ArrayList<TasbihItem> tasbihs) {
        Gson gson = new Gson();
        String json = gson.toJson(tasbihs);
        TasbihUtils.saveString(context, AppConstants.keyTasbihList, json);
        return json;
    }

    /**
     * The list is read again from preferences and meanings are added on every call. If no id
     * matches, a new default TasbihItem is returned rather than null.
     */
    public static TasbihItem getTasbihById(Context context, int id) {

        ArrayList<TasbihItem> tasbihItemArrayList = getTasbihs(context);

        tasbihItemArrayList = withMeanings(context, tasbihItemArrayList);

        TasbihItem tasbihItem = new TasbihItem();
        for (int i = 0; i < tasbihItemArrayList.size(); i++) {
            if (tasbihItemArrayList.get(i).getId() == id) {
                tasbihItem = tasbihItemArrayList.get(i);
                break;
            }
        }
        return tasbihItem;
    }

    /**
     * Meanings are paired by list position, not by id, and only up to the shorter length. With 5
     * meanings and 3 items, items 0 to 2 get meanings 0 to 2. The items are replaced with new
     * objects inside the list the caller passed in.
     */
    public static ArrayList<TasbihItem> withMeanings(Context context, ArrayList<TasbihItem> tasbihs) {
        String[] meanings = TasbihUtils.getStringArrayInLocale(context, AppConfig.translationFolderName, R.array.dua_meaning);
        for (int i = 0; i < meanings.length && i < tasbihs.size(); i++) {
            TasbihItem tasbihItem = tasbihs.get(i);
            tasbihs.set(i, new TasbihItem(tasbihItem.getId(), tasbihItem.getText(), meanings[i]));
        }
        return tasbihs;
    }

    /**
     * Only the first item with a matching id is removed. The list is saved and its JSON returned
     * even when nothing matched.
     */
    public static String removeTasbih(Context context, ArrayList<TasbihItem> tasbihs, int id) {
        for (int i = 0; i < tasbihs.size(); i++) {
            if (tasbihs.get(i).getId() == id) {
                tasbihs.remove(i);
                break;
            }
        }

        return saveTasbihs(context, tasbihs);
    }

    /**
     * The new item takes the matched item's slot, so list order is kept. Its own id is not checked
     * against the id parameter.
     */
    public static String replaceTasbih(Context context, ArrayList<TasbihItem> tasbihs, TasbihItem tasbihItem, int id) {
        for (int i = 0; i < tasbihs.size(); i++) {
            if (tasbihs.get(i).getId() == id) {
                tasbihs.set(i, tasbihItem);
                break;
            }
        }

        return saveTasbihs(context, tasbihs);
    }

    /**
     * The caller chooses the new item's id; nothing here keeps ids unique.
     */
    public static String addTasbih(Context context, ArrayList<TasbihItem> tasbihs, TasbihItem tasbihItem) {
        tasbihs.add(tasbihItem);
        return saveTasbihs(context, tasbihs);
    }

    public static boolean isBlank(TasbihItem tasbihItem) {
        return (tasbihItem == null) || TextUtils.isEmpty(tasbihItem.getText());
    }

    /**
     * The string is passed straight to the Locale constructor, so it should be a language code
     * such as "en".
     */
    public static String[] getStringArrayInLocale(Context context, String localeStr, int arrayRes) {
        Locale locale = new Locale(localeStr);
        String[] result;

        if (Build.VERSION.SDK_INT >= 17) {
            // API 17+ only
            Configuration conf = new Configuration(context.getResources().getConfiguration());
            conf.setLocale(locale);
            Context localizedContext = context.createConfigurationContext(conf);
            result = localizedContext.getResources().getStringArray(arrayRes);
        } else {
            Resources res = context.getResources();
            // This path changes the shared Resources configuration for a moment and then puts back
            // the saved locale. Other resource reads during that window would see the temporary
            // locale.
            Configuration conf = res.getConfiguration();
            Locale saveLocale = conf.locale;
            conf.locale = locale;
            res.updateConfiguration(conf, null);
            result = res.getStringArray(arrayRes);
            // Restore the original locale, so that the locale change does not
            // have a global effect
            // and affect app behavior
            conf.locale = saveLocale;
            res.updateConfiguration(conf, null);
        }
        return result;
    }

    /**
     * Reads a single string the same way getStringArrayInLocale reads an array, with the same two
     * paths split at API 17.
     */
    public static String getStringInLocale(Context context, String localeStr, int strRes) {
        Locale locale = new Locale(localeStr);
        String result;

        if (Build.VERSION.SDK_INT >= 17) {
            // API 17+ only
            Configuration conf = new Configuration(context.getResources().getConfiguration());
            conf.setLocale(locale);
            Context localizedContext = context.createConfigurationContext(conf);
            result = localizedContext.getResources().getString(strRes);
        } else {
            Resources res = context.getResources();
            Configuration conf = res.getConfiguration();
            Locale saveLocale = conf.locale;
            conf.locale = locale;
            res.updateConfiguration(conf, null);
            result = res.getString(strRes);
            // Restore the original locale, so that the locale change does not
            // have a global effect
            // and affect app behavior
            conf.locale = saveLocale;
            res.updateConfiguration(conf, null);
        }

        return result;
    }
}
