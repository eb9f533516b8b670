/*
 * Fills the home header with the Hijri and Gregorian dates, the saved city, the current prayer
 * window and the next prayer, all drawn from the stored prayer time list and the device clock. The
 * calls must run in order: bindViews finds the views, loadSettings sets the language flag, city
 * name and typeface, and updateTimes reads those to compute boundary times, pick the current
 * window and write sized text. Labels, typeface and text scale switch on whether the translation
 * folder is "bn". Tapping the city area opens PrayerTimesActivity.
 */
package com.melvolio.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.hijri.HijriDate;
import com.melvolio.quran.R;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.quran.necessary.AppHelper;
import com.melvolio.salattime.PrayerTimesActivity;
import com.utils.AppConstants;
import com.utils.AppUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HomeHeaderHelper implements View.OnClickListener {

    private Context context;

    private String logTag = "DREG";
    /**
     * Set in loadSettings from the translation folder; it selects Bengali labels, the handwriting
     * typeface and the text scale throughout updateTimes and currentPrayerInfo.
     */
    private boolean isBengali;

    private AppCompatTextView dateHijriView, dateEngView, cityView, prayerTimeView, prayerNameView, nextPrayerView;
    private LinearLayout cityLayout;

    /**
     * currentTime is the device clock as zero-padded "HH:mm", set at the start of each updateTimes
     * and compared against every boundary time.
     */
    private String cityName, currentTime;
    private Typeface typeface = null;
    /**
     * Filled from AppUtils.getPrayerTimesList; computeReminderTimes reads indexes 0 to 6, so the
     * list needs at least seven entries.
     */
    private ArrayList<String> prayerTimes;

    /**
     * Boundary times derived from prayerTimes by computeReminderTimes and read by
     * currentPrayerInfo; they are rebuilt on every updateTimes, so they follow the stored times.
     */
    private String tahajjudStart, fajrStart, sunriseTime, ishraqTime, makruhStart,
            zawalTime, asrStart, asrEnd, maghribTime, ishaTime;

    HomeHeaderHelper(Context context) {
        this.context = context;
    }

    void bindViews(View view) {
        dateHijriView = view.findViewById(R.id.tvDateHijri);
        dateEngView   = view.findViewById(R.id.tvDateEng);
        cityLayout    = view.findViewById(R.id.layoutCity);
        cityView      = view.findViewById(R.id.tvCity);
        prayerTimeView = view.findViewById(R.id.tvPrayerTime);
        prayerNameView = view.findViewById(R.id.tvPrayerName);
        nextPrayerView = view.findViewById(R.id.tvNextPrayer);
    }

    /**
     * Must run before updateTimes, which uses cityName, isBengali and typeface. The typeface is
     * loaded even when the language is not Bengali, because the city view may still need it for a
     * Bengali city name.
     */
    void loadSettings() {
        AppHelper.initAppLanguage(context);
        isBengali = AppConfig.translationFolderName.equals("bn");

        AppUtils.initDefaultSettings(context);
        cityName = AppUtils.getPreferenceString(context, "city_name");

        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/bangla/bensen_handwriting.ttf");
        if (isBengali) {
            dateHijriView.setTypeface(typeface);
            dateEngView.setTypeface(typeface);
            prayerNameView.setTypeface(typeface);
            nextPrayerView.setTypeface(typeface);
        }
    }

    /**
     * Redraws every header view from the current clock; loadSettings must already have run, or
     * cityName and the typeface are unset.
     */
    void updateTimes() {
        Calendar calendar = Calendar.getInstance();

        prayerTimes = AppUtils.getPrayerTimesList(context);

        int hour   = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Hours and minutes below ten get a leading zero, so 7:05 becomes "07:05", which keeps the
        // string at a fixed five characters.
        currentTime = (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute);

        // Boundaries need prayerTimes and currentTime set first, and currentPrayerInfo below reads
        // them, so this call must stay between those steps.
        computeReminderTimes();

        String hijriDate = formatHijriDate(calendar);
        String engDate   = formatDate(calendar);

        // Bengali text is drawn at full scale and other languages at 0.90 here; the other sized
        // texts below follow the same language switch with their own factors.
        dateHijriView.setText(AppUtils.createSizedText(hijriDate, isBengali ? 1.0f : 0.90f));
        dateEngView.setText(AppUtils.createSizedText(engDate, isBengali ? 1.0f : 0.90f));

        int cityMax = context.getResources().getInteger(R.integer.home_city_length);
        // Names longer than the integer resource keep cityMax - 2 characters plus an ellipsis.
        // Example: with cityMax 10, a 16-character name keeps its first 8 characters followed by
        // "…".
        String cityDisplayName = cityName.length() > cityMax
                ? cityName.substring(0, cityMax - 2) + "\u2026" : cityName;

        // The typeface follows the script of the city text rather than the app language, so a
        // Bengali city name gets the Bengali font even in English mode. Setting null otherwise
        // clears a face left from an earlier call.
        if (AppHelper.isBengaliText(cityDisplayName)) {
            cityView.setTypeface(typeface);
            cityView.setText(AppUtils.createSizedText(cityDisplayName, 1.0f));
        } else {
            cityView.setTypeface(null);
            cityView.setText(AppUtils.createSizedText(cityDisplayName, 0.90f));
        }

        // Registered again on each update; setting the same listener repeatedly has no further
        // effect.
        cityLayout.setOnClickListener(this);

        String[] prayerInfo = currentPrayerInfo();
        String currentTimeDisplay = prayerInfo[0];
        String currentPrayerName  = prayerInfo[1];
        String nextPrayerDisplay  = prayerInfo[2];
        String nextTimeDisplay    = prayerInfo[3];

        // A null face with BOLD still applies bold to the default family in non-Bengali mode.
        prayerTimeView.setTypeface(isBengali ? typeface : null, Typeface.BOLD);

        // Times carrying " AM" or " PM" are split at the space so the number and the suffix get
        // separate sizes; without a suffix the whole string is sized once.
        if (currentTimeDisplay.contains(" AM") || currentTimeDisplay.contains(" PM")) {
            prayerTimeView.setText(TextUtils.concat(
                    AppUtils.createSizedText(currentTimeDisplay.split(" ")[0], isBengali ? 1.10f : 0.90f),
                    " ",
                    AppUtils.createSizedText(currentTimeDisplay.split(" ")[1], isBengali ? 0.92f : 0.88f)
            ));
        } else {
            prayerTimeView.setText(AppUtils.createSizedText(currentTimeDisplay, isBengali ? 1.10f : 0.90f));
        }

        prayerNameView.setText(AppUtils.createSizedText(currentPrayerName, isBengali ? 0.90f : 0.80f));

        // The Fajr-start window and the no-match case return an empty next label, and the line is
        // hidden then; the next update that has a label makes it visible again.
        if (TextUtils.isEmpty(nextPrayerDisplay)) {
            nextPrayerView.setVisibility(View.GONE);
        } else {
            nextPrayerView.setVisibility(View.VISIBLE);

            if (nextTimeDisplay.contains(" AM") || nextTimeDisplay.contains(" PM")) {
                nextPrayerView.setText(TextUtils.concat(
                        AppUtils.createSizedText((isBengali ? "পরবর্তীতে " : "Next ") + nextPrayerDisplay, isBengali ? 0.92f : 0.88f),
                        AppUtils.createBoldSizedText(nextTimeDisplay.split(" ")[0], isBengali ? 1.10f : 0.90f),
                        " ",
                        AppUtils.createSizedText(nextTimeDisplay.split(" ")[1], isBengali ? 0.92f : 0.88f)
                ));
            } else {
                nextPrayerView.setText(TextUtils.concat(
                        AppUtils.createSizedText((isBengali ? "পরবর্তীতে " : "Next ") + nextPrayerDisplay, isBengali ? 0.92f : 0.88f),
                        AppUtils.createBoldSizedText(nextTimeDisplay, isBengali ? 1.10f : 0.90f)
                ));
            }
        }
    }

    /**
     * Each boundary shifts one stored time by a fixed amount before or after it through
     * AppUtils.shiftTimeStripAmPm. Index 0 gives the Tahajjud and Fajr marks, 1 sunrise and
     * Ishraq, 2 Makruh and Zawal, 3 and 4 the Asr start and end, 5 Maghrib and 6 Isha.
     */
    private void computeReminderTimes() {
        tahajjudStart = AppUtils.shiftTimeStripAmPm(String.valueOf(prayerTimes.get(0)), "10", "before");
        fajrStart     = AppUtils.shiftTimeStripAmPm(String.valueOf(prayerTimes.get(0)), "1", "before");
        sunriseTime   = AppUtils.shiftTimeStripAmPm(String.valueOf(prayerTimes.get(1)), "2", "before");
        ishraqTime    = AppUtils.shiftTimeStripAmPm(String.valueOf(prayerTimes.get(1)), "14", "after");
        makruhStart   = AppUtils.shiftTimeStripAmPm(String.valueOf(prayerTimes.get(2)), "6", "before");
        zawalTime     = AppUtils.shiftTimeStripAmPm(String.valueOf(prayerTimes.get(2)), "0", "before");
        asrStart      = AppUtils.shiftTimeStripAmPm(String.valueOf(prayerTimes.get(3)), "1", "before");
        asrEnd        = AppUtils.shiftTimeStripAmPm(String.valueOf(prayerTimes.get(4)), "1", "before");
        maghribTime   = AppUtils.shiftTimeStripAmPm(String.valueOf(prayerTimes.get(5)), "0", "after");
        ishaTime      = AppUtils.shiftTimeStripAmPm(String.valueOf(prayerTimes.get(6)), "1", "before");
    }

    // Returns { displayTimeRange, currentPrayerLabel, nextPrayerLabel, nextTimeDisplay }
    private String[] currentPrayerInfo() {
        // The branches are tested in the day's order, Tahajjud through Isha, and the first
        // isTimeBefore check that holds picks the window, so reordering them changes which label
        // shows. Most windows show a range from the previous boundary, shifted one step after, up
        // to their own boundary. Tahajjud and Isha show a single time with its AM/PM suffix, and
        // Fajr start and Sunset show a single time without one.
        String displayTimeRange;
        String currentPrayerLabel;
        String nextPrayerLabel;
        String nextTimeDisplay;

        if (AppUtils.isTimeBefore(tahajjudStart, currentTime)) {
            displayTimeRange   = AppUtils.toBanglaNumerals(formatTime(tahajjudStart)) + AppUtils.getAmPmSuffix(tahajjudStart);
            currentPrayerLabel = isBengali ? "তাহাজ্জুদ, সাহরি শেষ" : "Tahajjud, Sahri End";
            // The next Fajr time is shown one step after fajrStart, the same start that the Fajr
            // windows use.
            String nextTimeRaw = AppUtils.shiftTimeStripAmPm(fajrStart, "1", "after");
            nextPrayerLabel    = (isBengali ? "ফজর" : "Fajr") + " ";
            nextTimeDisplay    = AppUtils.toBanglaNumerals(formatTime(nextTimeRaw)) + AppUtils.getAmPmSuffix(nextTimeRaw);

        } else if (AppUtils.isTimeBefore(fajrStart, currentTime)) {
            displayTimeRange   = AppUtils.toBanglaNumerals(formatTime(AppUtils.shiftTimeStripAmPm(fajrStart, "1", "after")));
            currentPrayerLabel = isBengali ? "ফজর শুরু" : "Fajr Start";
            nextPrayerLabel    = "";
            nextTimeDisplay    = "";

        } else if (AppUtils.isTimeBefore(sunriseTime, currentTime)) {
            displayTimeRange   = AppUtils.toBanglaNumerals(formatTime(AppUtils.shiftTimeStripAmPm(fajrStart, "1", "after")))
                    + "-" + AppUtils.toBanglaNumerals(formatTime(sunriseTime));
            currentPrayerLabel = isBengali ? "ফজর" : "Fajr";
            String nextTimeRaw = AppUtils.shiftTimeStripAmPm(sunriseTime, "1", "after");
            nextPrayerLabel    = (isBengali ? "সূর্যোদয়" : "Sunrise") + " ";
            nextTimeDisplay    = AppUtils.toBanglaNumerals(formatTime(nextTimeRaw)) + AppUtils.getAmPmSuffix(nextTimeRaw);

        } else if (AppUtils.isTimeBefore(ishraqTime, currentTime)) {
            displayTimeRange   = AppUtils.toBanglaNumerals(formatTime(AppUtils.shiftTimeStripAmPm(sunriseTime, "1", "after")))
                    + "-" + AppUtils.toBanglaNumerals(formatTime(ishraqTime));
            currentPrayerLabel = isBengali ? "সূর্যোদয়" : "Sunrise";
            String nextTimeRaw = AppUtils.shiftTimeStripAmPm(ishraqTime, "1", "after");
            nextPrayerLabel    = (isBengali ? "ইশরাক-চাশত" : "Ishraq-Chast") + " ";
            nextTimeDisplay    = AppUtils.toBanglaNumerals(formatTime(nextTimeRaw)) + AppUtils.getAmPmSuffix(nextTimeRaw);

        } else if (AppUtils.isTimeBefore(makruhStart, currentTime)) {
            displayTimeRange   = AppUtils.toBanglaNumerals(formatTime(AppUtils.shiftTimeStripAmPm(ishraqTime, "1", "after")))
                    + "-" + AppUtils.toBanglaNumerals(formatTime(makruhStart));
            currentPrayerLabel = isBengali ? "ইশরাক-চাশত" : "Ishraq-Chast";
            // During Ishraq-Chast the next label already points to Dhuhr at zawalTime, passing
            // over the Makruh window that comes between.
            String nextTimeRaw = AppUtils.shiftTimeStripAmPm(zawalTime, "1", "after");
            nextPrayerLabel    = (isBengali ? "যুহর" : "Dhuhr") + " ";
            nextTimeDisplay    = AppUtils.toBanglaNumerals(formatTime(nextTimeRaw)) + AppUtils.getAmPmSuffix(nextTimeRaw);

        } else if (AppUtils.isTimeBefore(zawalTime, currentTime)) {
            displayTimeRange   = AppUtils.toBanglaNumerals(formatTime(AppUtils.shiftTimeStripAmPm(makruhStart, "1", "after")))
                    + "-" + AppUtils.toBanglaNumerals(formatTime(zawalTime));
            currentPrayerLabel = isBengali ? "মাকরূহ" : "Makruh";
            String nextTimeRaw = AppUtils.shiftTimeStripAmPm(zawalTime, "1", "after");
            nextPrayerLabel    = (isBengali ? "যুহর" : "Dhuhr") + " ";
            nextTimeDisplay    = AppUtils.toBanglaNumerals(formatTime(nextTimeRaw)) + AppUtils.getAmPmSuffix(nextTimeRaw);

        } else if (AppUtils.isTimeBefore(asrStart, currentTime)) {
            displayTimeRange   = AppUtils.toBanglaNumerals(formatTime(AppUtils.shiftTimeStripAmPm(zawalTime, "1", "after")))
                    + "-" + AppUtils.toBanglaNumerals(formatTime(asrStart));
            currentPrayerLabel = isBengali ? "যুহর" : "Dhuhr";
            String nextTimeRaw = AppUtils.shiftTimeStripAmPm(asrStart, "1", "after");
            nextPrayerLabel    = (isBengali ? "আসর" : "Asr") + " ";
            nextTimeDisplay    = AppUtils.toBanglaNumerals(formatTime(nextTimeRaw)) + AppUtils.getAmPmSuffix(nextTimeRaw);

        } else if (AppUtils.isTimeBefore(asrEnd, currentTime)) {
            displayTimeRange   = AppUtils.toBanglaNumerals(formatTime(AppUtils.shiftTimeStripAmPm(asrStart, "1", "after")))
                    + "-" + AppUtils.toBanglaNumerals(formatTime(asrEnd));
            currentPrayerLabel = isBengali ? "আসর" : "Asr";
            // Both the Asr and the Sunset windows name Maghrib as next, one step after
            // maghribTime.
            String nextTimeRaw = AppUtils.shiftTimeStripAmPm(maghribTime, "1", "after");
            nextPrayerLabel    = (isBengali ? "মাগরিব" : "Magrib") + " ";
            nextTimeDisplay    = AppUtils.toBanglaNumerals(formatTime(nextTimeRaw)) + AppUtils.getAmPmSuffix(nextTimeRaw);

        } else if (AppUtils.isTimeBefore(maghribTime, currentTime)) {
            displayTimeRange   = AppUtils.toBanglaNumerals(formatTime(AppUtils.shiftTimeStripAmPm(asrEnd, "1", "after")));
            currentPrayerLabel = isBengali ? "সূর্যাস্ত" : "Sunset";
            String nextTimeRaw = AppUtils.shiftTimeStripAmPm(maghribTime, "1", "after");
            nextPrayerLabel    = (isBengali ? "মাগরিব" : "Magrib") + " ";
            nextTimeDisplay    = AppUtils.toBanglaNumerals(formatTime(nextTimeRaw)) + AppUtils.getAmPmSuffix(nextTimeRaw);

        } else if (AppUtils.isTimeBefore(ishaTime, currentTime)) {
            displayTimeRange   = AppUtils.toBanglaNumerals(formatTime(AppUtils.shiftTimeStripAmPm(maghribTime, "1", "after")))
                    + "-" + AppUtils.toBanglaNumerals(formatTime(ishaTime));
            currentPrayerLabel = isBengali ? "মাগরিব" : "Magrib";
            String nextTimeRaw = AppUtils.shiftTimeStripAmPm(ishaTime, "1", "after");
            nextPrayerLabel    = (isBengali ? "ইশা" : "Isha") + " ";
            nextTimeDisplay    = AppUtils.toBanglaNumerals(formatTime(nextTimeRaw)) + AppUtils.getAmPmSuffix(nextTimeRaw);

        } else if (AppUtils.isTimeBefore(currentTime, tahajjudStart)) {
            String prayerTimeRaw = AppUtils.shiftTimeStripAmPm(ishaTime, "1", "after");
            displayTimeRange   = AppUtils.toBanglaNumerals(formatTime(prayerTimeRaw)) + AppUtils.getAmPmSuffix(prayerTimeRaw);
            currentPrayerLabel = isBengali ? "ইশা" : "Isha";
            String nextTimeRaw = AppUtils.shiftTimeStripAmPm(fajrStart, "1", "after");
            nextPrayerLabel    = (isBengali ? "ফজর" : "Fajr") + " ";
            nextTimeDisplay    = AppUtils.toBanglaNumerals(formatTime(nextTimeRaw)) + AppUtils.getAmPmSuffix(nextTimeRaw);

        } else {
            // When no test holds, all four strings are empty; updateTimes then shows an empty time
            // and name and hides the next-prayer line.
            displayTimeRange   = "";
            currentPrayerLabel = "";
            nextPrayerLabel    = "";
            nextTimeDisplay    = "";
        }

        return new String[]{ displayTimeRange, currentPrayerLabel, nextPrayerLabel, nextTimeDisplay };
    }

    /**
     * Turns a 24-hour "H:mm" string, after dropping lowercase " am" or " pm", into a zero-padded
     * 12-hour form. Examples: 15:30 becomes "03:30", 9:05 becomes "09:05", 22:10 becomes "10:10",
     * and 12:00 stays "12:00".
     */
    private String formatTime(String timeStr) {
        String time = timeStr.replace(" am", "").replace(" pm", "");
        try {
            DateFormat dateFormat = new SimpleDateFormat("H:mm");
            Date date = dateFormat.parse(time);
            Log.d("MROG", date.getHours() + " " + time);

            // "K:mm" counts hours 0 to 11, so hour 12 would print as 0; that hour keeps the input
            // text instead.
            if (date.getHours() != 12) {
                Log.d("FFFFF", "" + date.getHours());
                time = AppUtils.toBanglaNumerals(new SimpleDateFormat("K:mm").format(date));
            } else {
                time = AppUtils.toBanglaNumerals(time);
            }

            // Hours that format to one digit get a leading zero: hours below 10, including 0,
            // which becomes "00:mm", and hours 13 to 21. Hours 10, 11, 22 and 23 already format to
            // two digits.
            if ((date.getHours() < 10) || ((date.getHours() >= 13) && (date.getHours() < 22))) {
                time = AppUtils.toBanglaNumerals("0" + new SimpleDateFormat("K:mm").format(date));
            }

        } catch (ParseException e) {
            // On a parse failure, the stripped input is returned with only the numeral conversion
            // applied.
            e.printStackTrace();
            time = AppUtils.toBanglaNumerals(time);
        }
        return time;
    }

    /**
     * Bengali mode uses the short month name and other languages the full name. Both are formatted
     * in English, so translateToBanglaDate always receives English weekday and month words.
     */
    private String formatDate(Calendar calendar) {
        DateFormat dateFormat = isBengali
                ? new SimpleDateFormat("EEEE dd MMM, yyyy", Locale.ENGLISH)
                : new SimpleDateFormat("EEEE dd MMMM, yyyy", Locale.ENGLISH);
        String formatted = dateFormat.format(calendar.getTime());
        return AppUtils.translateToBanglaDate(formatted);
    }

    private String formatHijriDate(Calendar calendar) {
        int year    = calendar.get(Calendar.YEAR);
        int month   = calendar.get(Calendar.MONTH);
        int day     = calendar.get(Calendar.DAY_OF_MONTH);
        int hijriDay = day;

        String maghribTime = AppUtils.getMaghribTime(prayerTimes);

        // The sample Hijri day is stepped back by one when isTimeBefore(maghribTime, currentTime)
        // holds, so it depends on the time relative to Maghrib. On the 1st of a month this passes day
        // 0 to HijriDate.
        if (AppUtils.isTimeBefore(maghribTime, currentTime)) {
            hijriDay--;
            Log.d(logTag, "If Day: " + hijriDay);
        } else {
            Log.d(logTag, "Else Day: " + hijriDay);
        }

        // Calendar.MONTH is zero-based, hence month + 1 for HijriDate.
        HijriDate hijriSampleDate = new HijriDate(year, month + 1, hijriDay);
        String hijriSampleMonth   = hijriSampleDate.getMonthName();
        int hijriSampleDay        = hijriSampleDate.getDay();

        // The sample Hijri month and day are passed, with the Gregorian year, month, current time
        // and Maghrib time, to AppUtils.getHijriDate, which builds the displayed string.
        String result = AppUtils.getHijriDate(context, year, month, currentTime, maghribTime,
                hijriSampleMonth, hijriSampleDay, calendar);
        // " Hijri" is appended before translateHijriToBangla, so that word also goes through the
        // translation.
        return AppUtils.translateHijriToBangla(AppUtils.toBanglaNumerals(result) + " Hijri");
    }

    @Override
    public void onClick(View v) {
        // Only the city layout is registered with this listener, in updateTimes;
        // PrayerTimesActivity receives an empty string under keyHomePrayerCity.
        if (v.getId() == R.id.layoutCity) {
            Intent intent = new Intent(context, PrayerTimesActivity.class);
            Bundle extras = new Bundle();
            extras.putString(AppConstants.keyHomePrayerCity, "");
            intent.putExtras(extras);
            context.startActivity(intent);
        }
    }
}
