/*
 * Shows a table of twelve prayer-time rows for a stored city and a chosen date, with Gregorian,
 * Hijri and Bangla date lines, a country and city picker dialog, and a way to hand any row's time
 * to the system alarm clock. At start, onCreate runs initState: it loads location and offset
 * settings, finds views and builds the date header, and then a posted task sets up the database
 * and toolbar and fills the list. Each return to the foreground reloads the asset database and
 * either rebuilds everything, when the language changed, or recomputes the rows for today.
 * refreshTimes and loadPrayerTimes both build the same twelve-entry list, in one fixed order. The
 * adapter, the row highlighting and the alarm prompts all read rows by that position.
 */
package com.melvolio.salattime;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hijri.HijriDate;
import com.melvolio.database.AppDatabase;
import com.melvolio.model.DuaRecord;
import com.melvolio.model.LocalizedStrings;
import com.melvolio.model.Location;
import com.melvolio.model.Option;
import com.melvolio.namajinfo.NamajInfoActivity;
import com.melvolio.quran.QuranActivity;
import com.melvolio.quran.R;
import com.melvolio.quran.language.LanguageActivity;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.quran.necessary.AppHelper;
import com.utils.AppConstants;
import com.utils.AppUtils;
import com.utils.BanglaText;
import com.utils.DateUtils;
import com.utils.swipeback.BaseActivity;
import com.utils.swipeback.SwipeBackLayout.EdgeMode;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The activity keeps its state in fields shared across callbacks: the settings that loadSettings
 * reads, currentDate (the day whose times are shown) and the adapter's time list. The alarm
 * methods read their times back from that list.
 */
@SuppressWarnings("deprecation")
@SuppressLint("NewApi") @TargetApi(11)

public class PrayerTimesActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, DatePickerDialog.OnDateSetListener {
    /**
     * Set in initAsyncData, so getInstance returns the last instance that ran it, or null before
     * any did.
     */
    private static PrayerTimesActivity instance;
    public static boolean isActive = false;
    public Dialog cityDialog;
    public ProgressBar loadingBar;
    public TextView titleText;
    /**
     * The Bangla font asset when the language is "bn", otherwise null, which leaves the platform
     * default font. Rows, dialogs and date texts all take it through getTypeface.
     */
    public Typeface typeface = null;
    public boolean isVisible;
    public boolean locationChanged;
    public TextView hijriDateText;
    protected String logTag = "DREG";
    /**
     * The day whose times the list shows. onDateSet replaces it, and updateDateDisplay(true)
     * resets it to now, so a picked date lasts only until the next loadPrayerTimes(true).
     */
    private Calendar currentDate;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private LinearLayout leftDrawer;
    private TextView banglaDateText;
    private Activity activity;
    private Context appContext;
    private String cityName;
    private String countryCode;
    private double latitude, longitude, timeZone;
    private String calculationMethod;
    private int fajrOffset, sunriseOffset, dhuhrOffset, asrOffset, maghribOffset, ishaOffset;
    private ListView prayerList;
    private RecyclerView cityRecyclerView;
    private ArrayList<MoreApp> cities = new ArrayList<>();
    private Bundle extras;
    private ArrayList<DuaRecord> prayerInfos = new ArrayList<>();
    private AppDatabase database = null;
    private DatePickerDialog datePickerDialog;
    private LinearLayout dateButton;
    private TextView dateButtonText;
    /**
     * Set from today and from the date picker, and only then copied into a Calendar; the month is
     * zero-based, as Calendar.MONTH gives it.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    /**
     * Window boundaries in "HH:mm" text, filled by computeTimes and compared by
     * currentPrayerIndexes to choose which rows to highlight.
     */
    private String fajrStart;
    private String fajrEnd;
    private String sunriseStart;
    private String sunriseEnd;
    private String dhuhrStart;
    private String dhuhrEnd;
    private String asrStart;
    private String asrEnd;
    private String maghribStart;
    private String ishaStart;
    /**
     * The wall-clock time as zero-padded "HH:mm", written by computeTimes; for example 7:05
     * becomes "07:05".
     */
    private String currentTime;
    private ActionBar actionBar;
    private ProgressDialog progressDialog;
    /**
     * A snapshot of AppConfig.translationFolderName taken in initState. onResume compares it with
     * the live value to detect a language change made in another screen.
     */
    private String language = "";
    private String alarmMessage;
    private LocalizedStrings strings;
    private AppCompatImageView reloadHijriButton;
    private AppCompatEditText searchEditText;
    private AppCompatImageView backButton;
    private TextView cityTitle;
    private TextView allCountryTab;
    private TextView bangladeshTab;

    public static PrayerTimesActivity getInstance() {
        return instance;
    }

    @SuppressLint("RestrictedApi")
    @Override protected void onCreate(Bundle SavedInstances) {
        // setContentView has to come before initState, because initViews looks up views that only
        // exist once the layout is inflated.
        super.onCreate(SavedInstances);
        setContentView(R.layout.activity_prayer_time);

        // Raised for as long as this screen is open; onBackPressed and onDestroy clear it again.
        AppConstants.isLocationEnabled = true;

        initState();
        handleIntent();
        AppUtils.loadBannerAd(this);

        getSwipeBackLayout().setEdgeOrientation(1);
        setEdgeMode(EdgeMode.MED);

    }

    /**
     * The drawer check is skipped when the fields are still null, which is the case during
     * onCreate, since setupToolbar assigns them later from the posted task.
     */
    private void handleIntent() {
        if (drawerLayout != null && leftDrawer != null) if (drawerLayout.isDrawerOpen(leftDrawer))
            drawerLayout.closeDrawer(leftDrawer);
        extras = getIntent().getExtras();
        if (null != extras) {
            // Opened from the widget: only handle a launch time that has not been handled yet
            if (extras.containsKey(AppConstants.keyWidgetBundle) &&
                    extras.containsKey(AppConstants.keyOpenTime) &&
                    extras.getLong(AppConstants.keyOpenTime) != AppConstants.openTimeMillis) {
                // Only the salat-city bundle from the widget opens the picker; any other bundle
                // value just falls through to the home-city check below.
                String widgetBundle = extras.getString(AppConstants.keyWidgetBundle);
                if (widgetBundle != null)
                    if (widgetBundle.equals(AppConstants.bundleSalatCity)) {
                        // Stored in a static field, so the value outlives this activity; a later
                        // delivery carrying the same launch time fails the check above and does
                        // not reopen the picker.
                        AppConstants.openTimeMillis = extras.getLong(AppConstants.keyOpenTime);
                        Log.d(logTag, "OPEN_TIME: " + AppConstants.openTimeMillis);
                        showCountryPicker();
                    }
            }
            // This check is independent of the widget check, so both can fire; showCountryPicker
            // dismisses any open dialog first, so only one picker remains on screen.
            if (extras.containsKey(AppConstants.keyHomePrayerCity)) {
                showCountryPicker();
            }
        }
    }

    /**
     * Runs from onCreate and again from onResume when the language has changed. Settings and
     * language must be loaded before initAsyncData, because the date header computes sunset from
     * the stored coordinates, and the font choice reads language.
     */
    private void initState() {
        activity = this;
        appContext = this;
        loadSettings();
        language = AppConfig.translationFolderName;
        strings = AppConfig.playerState;
        initAsyncData();
        // A one-time flag: on the very first run the country picker opens so that a location gets
        // chosen; afterwards the flag stays true.
        if (!AppUtils.getPreferenceBoolean(activity, "isFirstDialog")) {
            AppUtils.savePreferenceBoolean(activity, "isFirstDialog", true);
            showCountryPicker();
        }
    }

    /**
     * Builds the views and the date header right away, then posts the database setup and the first
     * list fill through an AsyncTask. Its background step returns null, so all of the work happens
     * in onPostExecute on the main thread.
     */
    @SuppressLint("StaticFieldLeak") private void initAsyncData() {
        instance = this;
        activity = this;
        appContext = this;
        isVisible = true;

        AppConstants.isWidgetUpdating = false;
        // Set to true on API 16 and above and false below.
        AppConstants.isSalatAlarmSet = !(Build.VERSION.SDK_INT < 16);

        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
        }

        // Starts from now; a date from an earlier run is not kept.
        currentDate = AppUtils.getCalendarNow();
        initViews();
        setupListeners();
        if (language.equals("bn")) {
            typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/bangla/bensen_handwriting.ttf");
        } else {
            typeface = null;
        }

        final Calendar today = Calendar.getInstance(Locale.ENGLISH);
        selectedYear = today.get(Calendar.YEAR);
        selectedMonth = today.get(Calendar.MONTH);
        selectedDay = today.get(Calendar.DAY_OF_MONTH);

        // Needs the views from initViews and the settings from loadSettings; false keeps the
        // currentDate that was just set rather than reading the clock again.
        updateDateDisplay(false);
        new AsyncTask<String, String, String>() {
            @Override protected String doInBackground(String... strings) {
                return null;
            }

            @Override protected void onPostExecute(String resultList) {
                finishLoading(resultList);
            }

            protected void finishLoading(String resultList) {
                super.onPostExecute(resultList);
                // The toolbar, drawer and title views are only assigned once this post-execute
                // step runs; before then, titleText and drawerLayout are still null.
                database = new AppDatabase();
                database.createAlarmTable();

                // True lets refreshTimes show the once-a-day sunset notice; the date-picker and
                // preference paths pass false.
                refreshTimes(true);
                setupToolbar();
                toolbar.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        showCountryPicker();
                    }
                });

                markFirstLaunch();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Writes "yes" to "is_first_launch" the first time it runs; later calls find the value already
     * set and do nothing.
     */
    private void markFirstLaunch() {
        String getFirstLaunch = AppUtils.getPreferenceString(activity, "is_first_launch");
        if (!getFirstLaunch.equals("yes"))
            AppUtils.savePreferenceString(activity, "is_first_launch", "yes");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main2_16, menu);
        AppUtils.tintMenuIcon(menu.findItem(R.id.menu_overflow), getResources().getColor(R.color.toolbar_text_color));
        MenuItem language = menu.findItem(R.id.action_language);
        MenuItem masail = menu.findItem(R.id.action_masayel);
        MenuItem moremenu = menu.findItem(R.id.action_more);
        MenuItem ratemenu = menu.findItem(R.id.action_rate);
        MenuItem fbMenu = menu.findItem(R.id.action_feedback);
        MenuItem sharemenu = menu.findItem(R.id.action_share);
        // The masail entry opens a Bangla-only screen, so it is shown only when the language is
        // "bn".
        masail.setVisible(this.language.equals("bn"));

        language.setTitle(strings.getChangeLanguage());
        moremenu.setTitle(strings.getMoreApps());
        ratemenu.setTitle(strings.getRateApp());
        fbMenu.setTitle(strings.getFeedback());
        sharemenu.setTitle(strings.getShareApp());

        // Every menu item gets the same fixed tint colour integer.
        AppUtils.tintMenuIcon(language, -9539986);
        AppUtils.tintMenuIcon(masail, -9539986);
        AppUtils.tintMenuIcon(moremenu, -9539986);
        AppUtils.tintMenuIcon(ratemenu, -9539986);
        AppUtils.tintMenuIcon(fbMenu, -9539986);
        AppUtils.tintMenuIcon(sharemenu, -9539986);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each case starts its action and then still falls through to the super call at the end;
        // the return value comes from the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_language:
                startActivity(new Intent(activity, LanguageActivity.class));
                break;
            case R.id.action_masayel:
                startActivity(new Intent(this, NamajInfoActivity.class));
                break;
            case R.id.action_more:
                AppUtils.openDeveloperPage(activity);
                break;
            case R.id.action_rate:
                AppUtils.openRateApp(activity);
                break;
            case R.id.action_feedback:
                // The boolean argument is true only when the named mail package is both installed
                // and enabled, so the helper can choose how to send the feedback mail.
                AppHelper.sendFeedbackEmail(this, AppHelper.hasApplicationInfo(appContext, "com.google.android.gm") && AppHelper.isPackageEnabled(appContext, "com.google.android.gm"));
                break;
            case R.id.action_share:
                AppUtils.shareApp(this);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning true without changes keeps the menu as onCreateOptionsMenu built it.
        return true;
    }

    @SuppressLint("StaticFieldLeak") @Override public void onResume() {
        super.onResume();
        // The tag matches the one used in showDatePicker. After the activity is recreated, a
        // picker that the fragment manager restored is pointed back at this instance so that
        // onDateSet still fires here.
        DatePickerDialog dpd =
                (DatePickerDialog) getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        if (dpd != null) {
            dpd.setOnDateSetListener(this);
        }
        isVisible = true;

        // Copies the asset database off the main thread behind a progress dialog, then refreshes
        // the screen. This also runs on the first launch, alongside the task posted from
        // initAsyncData.
        new AsyncTask<String, String, String>() {
            @Override protected String doInBackground(String... strings) {
                return loadData(strings);
            }

            @Override protected void onPostExecute(String resultList) {
                finishLoading(resultList);
            }

            @Override protected void onPreExecute() {
                // Any dialog left from an earlier resume is dismissed first, so only one progress
                // dialog is ever tracked.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                progressDialog = new ProgressDialog(appContext);
                progressDialog.setMessage(getResources().getString(R.string.processing_database));
                progressDialog.show();
            }

            protected String loadData(String... args1) {
                try {
                    // Failures are only printed; the post-execute step still runs and reads
                    // whatever database state exists.
                    AppDatabase.initDatabase(activity, "assets_database");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            protected void finishLoading(String resultList) {
                super.onPostExecute(resultList);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A language changed in another screen means the fonts, strings and menu titles
                // are stale, so the whole initState runs again instead of just refreshing the
                // times.
                if (!language.equals(AppConfig.translationFolderName)) {
                    initState();
                } else {
                    try {
                        // True makes updateDateDisplay reset currentDate to now, so coming back to
                        // this screen always shows today's times, even when another date had been
                        // picked.
                        loadPrayerTimes(true);
                        onDataLoaded();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override public void onPause() {
        super.onPause();
        isVisible = false;
    }

    /**
     * Besides the two printed calendar values, this looks up the date and list views, removes list
     * dividers, and loads the row descriptions that give each row its name.
     */
    public void initViews() {
        Calendar current = Calendar.getInstance();
        Calendar timeZoneTime = Calendar.getInstance();
        timeZoneTime.set(Calendar.MONTH, 6);
        timeZoneTime.set(Calendar.DAY_OF_MONTH, 7);
        timeZoneTime.set(Calendar.YEAR, 2016);
        System.out.println("json calendar current millisecond time " + current.getTimeInMillis());
        System.out.println("json calendar target millisecond time " + timeZoneTime.getTimeInMillis());
        dateButton = (LinearLayout) findViewById(R.id.dateButton);
        dateButtonText = (TextView) findViewById(R.id.dateBtnText);
        banglaDateText = (TextView) findViewById(R.id.bangladatetextAll);
        hijriDateText = (TextView) findViewById(R.id.hijridatetext_all);

        reloadHijriButton = (AppCompatImageView) findViewById(R.id.ivReloadHijriDate);
        reloadHijriButton.setOnClickListener(this);

        prayerList = (ListView) findViewById(R.id.listView1);
        prayerList.setDivider(null);
        prayerList.setDividerHeight(0);

        // This list is positionally paired with the time list: row i takes its name, reference and
        // favourite flag from entry i.
        prayerInfos = AppDatabase.getNamazList();


        hijriDateText.setVisibility(View.VISIBLE);

        // The Bangla calendar line appears only for the "bn" language; the Hijri line is always
        // shown.
        if (language.equals("bn")) {
            banglaDateText.setVisibility(View.VISIBLE);
        } else {
            banglaDateText.setVisibility(View.GONE);
        }
    }

    public void setupListeners() {
        // On API levels below 16 no listener is attached, so the date button does nothing there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            dateButton.setOnClickListener(view -> showDatePicker(view));

        }

        prayerList.setOnItemClickListener((adapterView, view, i, l) -> onPrayerItemClick(adapterView, view, i, l));


        onDataLoaded();
    }

    /**
     * Reuses one picker instance and re-seeds it with currentDate each time, so the picker opens
     * on the date the list is currently showing.
     */
    private void showDatePicker(View view) {
        if (datePickerDialog == null) {
            datePickerDialog = DatePickerDialog.newInstance(this, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH));
        } else {
            datePickerDialog.initialize(this, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH));
        }
        datePickerDialog.setThemeDark(false);
        datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);
        datePickerDialog.setAccentColor(getResources().getColor(R.color.primaryColor));
        datePickerDialog.vibrate(true);
        // This tag is the one onResume looks up to reattach the listener after recreation.
        datePickerDialog.show(getSupportFragmentManager(), "Datepickerdialog");
    }

    /**
     * In Bangla, a small dialog offering alarm or info opens near the tapped row, 50 pixels above
     * its top edge. In other languages the tap goes straight to the alarm prompt.
     */
    private void onPrayerItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (language.equals("bn")) {
            int top = view.getTop();
            showPrayerDialog(i, Math.round(top - 50));
        } else {
            showAlarmPrompt(i);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        selectedYear = year;
        selectedMonth = monthOfYear;
        selectedDay = dayOfMonth;
        // Calendar.set(year, month, day) leaves the time-of-day fields at the current clock time;
        // only the date changes.
        Calendar cal = Calendar.getInstance();
        cal.set(selectedYear, selectedMonth, selectedDay);

        Log.d("FAJR", "YEAR: " + selectedYear + " : " + cal.get(Calendar.YEAR));
        currentDate = cal;
        // False suppresses the sunset notice, which belongs only to the first fill of the list.
        refreshTimes(false);
    }

    private void showPrayerDialog(int item, int top) {
        // The dialog is placed at the start edge and centred vertically, and params.y shifts it by
        // the row's top offset so it appears next to the tapped row.
        Dialog notifyDialog = new Dialog(appContext, R.style.leftToRightDialog);
        notifyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        notifyDialog.setContentView(R.layout.dialog_alram_or_info);
        notifyDialog.setCancelable(true);

        Window window = notifyDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getAttributes().dimAmount = 0.3f;

            int gravity = Gravity.START;
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = gravity | Gravity.CENTER_VERTICAL;
            params.y = top;
        }
        AppCompatTextView alarmText = (AppCompatTextView) notifyDialog.findViewById(R.id.tv_alarm);
        // The per-row flag key is "is_" + reference + "_alarm_set"; setAlarm writes "yes" to it.
        // Once set, the entry reads as see alarm instead of set alarm.
        String getFirstAlarm = AppUtils.getPreferenceString(activity, "is_" + prayerInfos.get(item).getReference() + "_alarm_set");
        if (getFirstAlarm.equals("yes")) {
            alarmText.setText(strings.getSeeAlarm());
        } else {
            alarmText.setText(strings.getSetAlarm());
        }
        AppCompatTextView infoText = (AppCompatTextView) notifyDialog.findViewById(R.id.tv_info);
        infoText.setText(prayerInfos.get(item).getTranslation() + " " + strings.getTimeTable());
        LinearLayout alarmClick = (LinearLayout) notifyDialog.findViewById(R.id.layout_alarm);
        alarmClick.setOnClickListener(v -> onAlarmClicked(notifyDialog, item, v));

        LinearLayout infoClick = (LinearLayout) notifyDialog.findViewById(R.id.layout_info);
        infoClick.setOnClickListener(v -> onInfoClicked(notifyDialog, item, v));

        notifyDialog.show();
    }

    private void onAlarmClicked(Dialog notifyDialog, int item, View v) {
        notifyDialog.dismiss();
        showAlarmPrompt(item);
    }

    private void onInfoClicked(Dialog notifyDialog, int item, View v) {
        notifyDialog.dismiss();
        openInfoPage(item);
    }

    /**
     * Passes the row's stored position as "scrolls_to", so the info screen can open at this
     * prayer's section.
     */
    private void openInfoPage(int item) {
        Intent i = new Intent(activity, NamajInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("scrolls_to", prayerInfos.get(item).getPosition());
        i.putExtras(bundle);
        startActivity(i);
    }

    /**
     * The first tap on a row shows an explanation with a set button. Once the row's flag is "yes",
     * later taps open the system alarm list instead, and nothing in this class resets the flag.
     */
    private void showAlarmPrompt(int i) {
        final String reference = prayerInfos.get(i).getReference();
        final String content = prayerInfos.get(i).getTranslation();
        String getFirstAlarm = AppUtils.getPreferenceString(activity, "is_" + reference + "_alarm_set");

        if (!getFirstAlarm.equals("yes")) {
            final Dialog dialog = new Dialog(appContext, R.style.PauseDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_open_share);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(true);
            TextView tvSiteName = (TextView) dialog.findViewById(R.id.tvSiteName);
            tvSiteName.setTypeface(getTypeface(), Typeface.BOLD);
            tvSiteName.setText(BanglaText.convert(content + " " + strings.getAlarm()));


            ImageView iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(view -> dismissDialog(dialog, view));

            TextView textView = (TextView) dialog.findViewById(R.id.tvReadMe);

            // The dialog text takes its time from the adapter's row, so it matches what the list
            // shows for the picked date.
            textView.setText(buildAlarmText(i));
            textView.setMovementMethod(new ScrollingMovementMethod());
            Button truecollerBTN = (Button) dialog.findViewById(R.id.buttonOpen);
            truecollerBTN.setText(strings.getSetAlarm());
            truecollerBTN.setOnClickListener(v -> setAlarm(dialog, reference, content, i, v));
            dialog.show();


        } else {
            Intent showAlarmsIntent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
            startActivity(showAlarmsIntent);
        }


    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * The flag is saved before the alarm app is launched, so the row's icon and prompt change even
     * if the user backs out of the alarm app.
     */
    private void setAlarm(Dialog dialog, final String reference, final String content, int i, View v) {
        dialog.dismiss();

        AppUtils.savePreferenceString(activity, "is_" + reference + "_alarm_set", "yes");
        Intent alarmIntent = new Intent(AlarmClock.ACTION_SET_ALARM);
        String alarmMessage = content + " " + strings.getAlarm();
        alarmIntent.putExtra(AlarmClock.EXTRA_MESSAGE, alarmMessage);

        // All seven weekdays are listed, so the alarm the clock app receives repeats every day.
        ArrayList<Integer> daysOfWeek = new ArrayList<Integer>();
        daysOfWeek.add(Calendar.SATURDAY);
        daysOfWeek.add(Calendar.SUNDAY);
        daysOfWeek.add(Calendar.MONDAY);
        daysOfWeek.add(Calendar.TUESDAY);
        daysOfWeek.add(Calendar.WEDNESDAY);

        daysOfWeek.add(Calendar.THURSDAY);
        daysOfWeek.add(Calendar.FRIDAY);

        alarmIntent.putExtra(AlarmClock.EXTRA_DAYS, daysOfWeek);
        // Adds the hour and minute and shows the confirmation toast before the alarm intent is
        // started.
        configureAlarmIntent(alarmIntent, i, content);
        startActivity(alarmIntent);
    }

    private void configureAlarmIntent(Intent alarmIntent, int i, String content) {
        // Like buildAlarmText, this takes the time the row shows, "H:mm" text from refreshTimes'
        // list for the picked date; both parts of the split on ":" are parsed.
        String getFinalTime = ((PrayerTimesAdapter) prayerList.getAdapter()).times.get(i);
        // These are the 24-hour values; they go to EXTRA_HOUR and EXTRA_MINUTES before being
        // converted for display.
        int getFinalHour = Integer.parseInt(getFinalTime.split(":")[0]);
        int getFinalMinute = Integer.parseInt(getFinalTime.split(":")[1]);
        alarmIntent.putExtra(AlarmClock.EXTRA_HOUR, getFinalHour);
        alarmIntent.putExtra(AlarmClock.EXTRA_MINUTES, getFinalMinute);

        // 12-hour form for the confirmation toast
        if (getFinalHour > 12) {
            // For example 13:05 becomes 1, then "01:05"; an hour of 0 shows as 12; 12 itself is
            // left as it is.
            getFinalHour = getFinalHour - 12;
        } else if (getFinalHour == 0) {
            getFinalHour = 12;
        }

        String finalZohrTime2 = (getFinalHour < 10 ? "0" + getFinalHour : getFinalHour) + ":" + (getFinalMinute < 10 ? "0" + getFinalMinute : getFinalMinute);
        String finalZohrTime = AppUtils.toBanglaNumerals(finalZohrTime2);

        alarmMessage = strings.getAlarmToastMessage();
        String finalZohrAlarm = content;
        // The template placeholders include their single quotes, so the search text has to match
        // "'%alarm_time_am_pm%'" exactly.
        alarmMessage = alarmMessage.replace("'%alarm_time_am_pm%'", finalZohrTime).replace("'%prayer_name_er%'", finalZohrAlarm);

        // The same message is queued twice, first as a long toast and then as a short one.
        Toast.makeText(activity, alarmMessage, Toast.LENGTH_LONG).show();
        Toast.makeText(activity, alarmMessage, Toast.LENGTH_SHORT).show();
    }

    private SpannableStringBuilder buildAlarmText(int pos) {
        // The time the row shows, for the date picked in the date picker; configureAlarmIntent
        // gives the alarm the same time.
        String getFinalTime = ((PrayerTimesAdapter) prayerList.getAdapter()).times.get(pos);
        int getFinalHour = Integer.parseInt(getFinalTime.split(":")[0]);
        int getFinalMinute = Integer.parseInt(getFinalTime.split(":")[1]);

        String getFinalAmPm = "";
        // AM or PM is decided from the 24-hour value before it is folded: 12 gives PM and 0 gives
        // AM, which then shows as 12.
        if (getFinalHour >= 12) {
            getFinalAmPm = "PM";
        } else {
            getFinalAmPm = "AM";
        }

        if (getFinalHour > 12) {
            getFinalHour = getFinalHour - 12;
        } else if (getFinalHour == 0) {
            getFinalHour = 12;
        }


        // Example: "18:07" gives hour 6 and minute 7, which becomes "06:07 PM".
        String finalZohrTime2 = (getFinalHour < 10 ? "0" + getFinalHour : getFinalHour) + ":" + (getFinalMinute < 10 ? "0" + getFinalMinute : getFinalMinute) + " " + getFinalAmPm;

        String alarmMessage = strings.getSetAlarmMessage();
        alarmMessage = alarmMessage.replace("'%alarm_time_am_pm%'", finalZohrTime2);

        // Emphasise the alarm time inside the message
        SpannableStringBuilder builder = new SpannableStringBuilder(alarmMessage);
        // The spans are placed wherever the formatted time first appears in the substituted
        // message.
        int fPos = alarmMessage.indexOf(finalZohrTime2);
        int lPos = fPos + finalZohrTime2.length();
        builder.setSpan(new StyleSpan(Typeface.BOLD), fPos, lPos, 0);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#003374")), fPos, lPos, 0);
        builder.setSpan(new RelativeSizeSpan(1.1f), fPos, lPos, 0);

        return builder;
    }


    /**
     * Recomputes the twelve rows for currentDate and replaces the adapter. This runs from the
     * first load, from the date picker and from preference changes; it does not touch the toolbar
     * title.
     */
    public void refreshTimes(boolean afterSunset) {
        updateDateDisplay(false);
        // Settings are read again each time, so changed offsets or a new location take effect
        // without restarting the screen.
        loadSettings();
        dateButtonText.setTypeface(typeface);
        SimpleDateFormat cityDateFormat = new SimpleDateFormat("dd-MMM, yyyy", Locale.ENGLISH);
        String formatedDate = cityDateFormat.format(currentDate.getTime());
        formatedDate = AppUtils.toBanglaNumerals(formatedDate);
        formatedDate = AppUtils.translateMonthsToBangla((formatedDate));
        // This overwrites the date text that updateDateDisplay set just above; this version goes
        // through toBanglaNumerals, while updateDateDisplay used toBanglaText.
        dateButtonText.setText(BanglaText.convert(formatedDate));

        // These times use currentDate, so a picked date changes these rows. The order of finalList
        // below is shared with the adapter (whose rows the alarms read) and with currentPrayerIndexes.
        ArrayList<String> prayerTimes = AppUtils.calculatePrayerTimes(calculationMethod, fajrOffset, sunriseOffset, dhuhrOffset, asrOffset, maghribOffset, ishaOffset, currentDate, latitude, longitude, timeZone);

        // The list's indexes 0 to 6 are the ones that loadPrayerTimes logs as fajr, sunrise,
        // dhuhr, asar hanafi, sunset, magrib and isha.
        Log.d("FAJR", currentDate.getTime() + "\n" + prayerTimes.get(0));
        // Each row's text is the base time moved by a fixed minute count in the named direction,
        // through shiftTimeStripAmPm. Some base times feed more than one row, such as index 2,
        // which feeds rows 4, 5 and 6.
        String fajrAzan = AppUtils.shiftTimeStripAmPm(String.valueOf(prayerTimes.get(0)), String.valueOf(10), "before");

        String fajrJamat = AppUtils.shiftTimeStripAmPm(String.valueOf(prayerTimes.get(0)), String.valueOf(0), "after");

        String sunriseAzan = AppUtils.shiftTimeStripAmPm(String.valueOf(prayerTimes.get(1)), "01", "before");

        String ishraqJamat = AppUtils.shiftTimeStripAmPm(String.valueOf(prayerTimes.get(1)), String.valueOf(15), "after");

        String diproLog = AppUtils.shiftTimeStripAmPm(String.valueOf(prayerTimes.get(2)), String.valueOf(6), "before");
        String diprohorJamat = AppUtils.shiftTimeStripAmPm(String.valueOf(prayerTimes.get(2)), String.valueOf(5), "before");

        String juharJamat = AppUtils.shiftTimeStripAmPm(String.valueOf(prayerTimes.get(2)), String.valueOf(1), "after");

        String asrHanfiAzan = AppUtils.shiftTimeStripAmPm(String.valueOf(prayerTimes.get(3)), String.valueOf(0), "after");

        // Row 8 is the only row not derived from the list: it comes from a separate
        // calculateNextPrayer call with the same inputs.
        String asrShafeeAzan = AppUtils.calculateNextPrayer(calculationMethod, fajrOffset, sunriseOffset, dhuhrOffset, asrOffset, maghribOffset, ishaOffset, currentDate, latitude, longitude, timeZone);
        String magribAzan = AppUtils.shiftTimeStripAmPm(String.valueOf(prayerTimes.get(4)), String.valueOf(0), "before");

        String magribJamat = AppUtils.shiftTimeStripAmPm(String.valueOf(prayerTimes.get(5)), String.valueOf(1), "after");

        String ishaJamat = AppUtils.shiftTimeStripAmPm(String.valueOf(prayerTimes.get(6)), String.valueOf(0), "after");


        // Show the after-sunset notice at most once a day
        if (afterSunset) {
            // The date key is today's date from the clock, not currentDate. It is saved before the
            // time check, so the day is used up even when no notice is shown.
            String getCurrentDate = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
            String getAfterSunsetDate = AppUtils.getPreferenceString(activity, "calendarDateAfterSunset");

            if (!getCurrentDate.equals(getAfterSunsetDate)) {
                AppUtils.savePreferenceString(activity, "calendarDateAfterSunset", getCurrentDate);

                Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);
                String currentTime = (hour < 10 ? "0" + hour : String.valueOf(hour)) + ":" + (minute < 10 ? "0" + minute : String.valueOf(minute));
                // The notice depends on AppUtils.isTimeBefore comparing the current "HH:mm" with
                // the sunset row computed above for currentDate.
                Boolean returnValue = AppUtils.isTimeBefore(currentTime, magribAzan);
                if (returnValue) {
                    if (language.equals("bn")) {
                        showToast(getResources().getString(R.string.after_sunset_toast_bn));
                    } else {
                        showToast(getResources().getString(R.string.after_sunset_toast));
                    }
                }
            }
        }
        // The row 10 time is stored under "magrib_time" for other readers of preferences.
        AppUtils.savePreferenceString(activity, "magrib_time", magribJamat);
        ArrayList<String> finalList = new ArrayList<>();
        finalList.clear();
        // The order matters: rows 0 to 11 line up with the records from getNamazList, with the
        // highlight indexes in currentPrayerIndexes, and with the size rules in getView.
        finalList.add(fajrAzan);
        finalList.add(fajrJamat);
        finalList.add(sunriseAzan);
        finalList.add(ishraqJamat);
        finalList.add(diproLog);
        finalList.add(diprohorJamat);
        finalList.add(juharJamat);
        finalList.add(asrHanfiAzan);
        finalList.add(asrShafeeAzan);
        finalList.add(magribAzan);
        finalList.add(magribJamat);
        finalList.add(ishaJamat);


        populateList(finalList);

    }

    /**
     * Reloading the row records here keeps prayerInfos, which the alarm prompts read, in step with
     * the adapter being installed.
     */
    private void populateList(ArrayList<String> finalList) {
        prayerInfos = AppDatabase.getNamazList();
        PrayerTimesAdapter adapter = new PrayerTimesAdapter(activity, finalList, prayerInfos);
        // setPositions has to happen before setAdapter, because getView reads the highlight arrays
        // on its first pass.
        int[] now_number = highlightCurrent(adapter);

        prayerList.setAdapter(adapter);
        int getNowText = now_number[0];
        // This scrolls so that the row before the first current row is at the top; for example
        // current rows [7, 8] give selection 6.
        prayerList.setSelection(getNowText - 1);
    }

    /**
     * The highlight comes from the wall clock and the stored prayer list, not from currentDate, so
     * the same rows light up even while another date is shown.
     */
    private int[] highlightCurrent(PrayerTimesAdapter adapter) {
        computeTimes();
        String[] prayerIndexes = currentPrayerIndexes();
        Log.d("DREG_NOW_NEXT", prayerIndexes[0] + "_" + prayerIndexes[1]);
        // The indexes come back as Arrays.toString text such as "[3, 4]", and
        // AppUtils.parseIntArray turns them back into int arrays.
        int[] now_number = AppUtils.parseIntArray(prayerIndexes[0]);
        int[] next_number = AppUtils.parseIntArray(prayerIndexes[1]);

        Log.d("DREG_NOW_NEXT_AFTER", Arrays.toString(now_number) + "_" + Arrays.toString(now_number));

        adapter.setPositions(now_number, next_number);
        return now_number;
    }

    @SuppressLint("LogNotTimber")
    public void loadPrayerTimes(boolean isLocationUpdated) {
        updateDateDisplay(isLocationUpdated);
        loadSettings();

        // Show only the first part of the city name in the title
        String cityName2 = cityName;
        String areaName = "";
        // Only the part before the first comma is shown; for example "Dhaka, Bangladesh" is shown
        // as "Dhaka".
        if (cityName2.contains(",")) {
            areaName = cityName2.split(",")[0];
        } else {
            areaName = cityName2;
        }
        AppUtils.setTranslatedText(activity, titleText, areaName);
        updateTitleFont();

        ArrayList<String> prayerTimes = AppUtils.calculatePrayerTimes(calculationMethod, fajrOffset, sunriseOffset, dhuhrOffset, asrOffset, maghribOffset, ishaOffset, currentDate, latitude, longitude, timeZone);
        Log.d(logTag, "values" +
                "\ncityName: " + cityName +
                "\ncalculation: " + calculationMethod +
                "\ncurrentDate: " + currentDate.getTime() +
                "\nlat: " + latitude +
                "\nlng: " + longitude +
                "\nzone: " + timeZone
        );
        Log.d("DREG Before",
                "\nfajr: " + prayerTimes.get(0) +
                "\nsunrise: " + prayerTimes.get(1) +
                "\ndhuhr: " + prayerTimes.get(2) +
                "\nasar_hanafi: " + prayerTimes.get(3) +
                "\nasar_shafii: " + AppUtils.calculateNextPrayer(calculationMethod, fajrOffset, sunriseOffset, dhuhrOffset, asrOffset, maghribOffset, ishaOffset, currentDate, latitude, longitude, timeZone) +
                "\nsunset: " + prayerTimes.get(4) +
                "\nmagrib: " + prayerTimes.get(5) +
                "\nisha: " + prayerTimes.get(6) +
                "\n"
        );


        Log.d("FAJR", currentDate.getTime() + "\n" + prayerTimes.get(0));
        String fajrAzan = AppUtils.shiftTimeStripAmPm(String.valueOf(prayerTimes.get(0)), String.valueOf(10), "before");

        String fajrJamat = AppUtils.shiftTimeStripAmPm(String.valueOf(prayerTimes.get(0)), String.valueOf(0), "after");

        String sunriseAzan = AppUtils.shiftTimeStripAmPm(String.valueOf(prayerTimes.get(1)), "01", "before");

        String iraqJamat = AppUtils.shiftTimeStripAmPm(String.valueOf(prayerTimes.get(1)), String.valueOf(15), "after");

        String diproLog = AppUtils.shiftTimeStripAmPm(String.valueOf(prayerTimes.get(2)), String.valueOf(6), "before");
        String diprohorJamat = AppUtils.shiftTimeStripAmPm(String.valueOf(prayerTimes.get(2)), String.valueOf(5), "before");

        String juharJamat = AppUtils.shiftTimeStripAmPm(String.valueOf(prayerTimes.get(2)), String.valueOf(1), "after");

        String asrHanfiAzan = AppUtils.shiftTimeStripAmPm(String.valueOf(prayerTimes.get(3)), String.valueOf(0), "after");

        String asrShafeeAzan = AppUtils.calculateNextPrayer(calculationMethod, fajrOffset, sunriseOffset, dhuhrOffset, asrOffset, maghribOffset, ishaOffset, currentDate, latitude, longitude, timeZone);
        String magribAzan = AppUtils.shiftTimeStripAmPm(String.valueOf(prayerTimes.get(4)), String.valueOf(0), "before");

        String magribJamat = AppUtils.shiftTimeStripAmPm(String.valueOf(prayerTimes.get(5)), String.valueOf(1), "after");

        String ishaJamat = AppUtils.shiftTimeStripAmPm(String.valueOf(prayerTimes.get(6)), String.valueOf(0), "after");


        Log.d("DREG After",
                "\nfajr: " + fajrJamat +
                "\nsunrise: " + sunriseAzan +
                "\nishraq: " + iraqJamat +
                "\ndiprohor: " + diprohorJamat +
                "\njuhr: " + juharJamat +
                "\nasar_hanafi: " + asrHanfiAzan +
                "\nasar_shafii: " + asrShafeeAzan +
                "\nsunset: " + magribAzan +
                "\nmagrib: " + magribJamat +
                "\nisha: " + ishaJamat + "\n");
        AppUtils.savePreferenceString(activity, "magrib_time", magribJamat);
        ArrayList<String> finalList = new ArrayList<>();
        finalList.clear();
        finalList.add(fajrAzan);
        finalList.add(fajrJamat);
        finalList.add(sunriseAzan);
        finalList.add(iraqJamat);
        finalList.add(diproLog);
        finalList.add(diprohorJamat);
        finalList.add(juharJamat);
        finalList.add(asrHanfiAzan);
        finalList.add(asrShafeeAzan);
        finalList.add(magribAzan);
        finalList.add(magribJamat);
        finalList.add(ishaJamat);

        populateList(finalList);
    }

    /**
     * Chooses the Bangla font by the script of the stored city name rather than by the app
     * language, so a Bengali city name gets the font in any language.
     */
    public void updateTitleFont() {
        if (AppHelper.isBengaliText(AppUtils.getPreferenceString(appContext, "city_name"))) {
            titleText.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/bangla/bensen_handwriting.ttf"));
        } else {
            titleText.setTypeface(null);
        }
    }

    /**
     * Always rebuilds the dialog and opens it on the country list, after closing one that is still
     * showing.
     */
    private void showCountryPicker() {
        if ((cityDialog != null) && cityDialog.isShowing()) {
            cityDialog.dismiss();
        }
        showCityList(activity, "country", true, false);
    }

    /**
     * key is either "country" for the country list or a country code for that country's cities.
     * initDialog builds a fresh dialog with its view fields; select marks the Bangladesh tab mode,
     * in which the back button stays hidden.
     */
    protected void showCityList(Activity activity, final String key, boolean initDialog, boolean select) {
        if (initDialog) {
            createCityDialog(activity);
        }

        // The box is cleared before this call's watcher is attached; watchers added by earlier
        // calls on the same dialog still see the change.
        searchEditText.setText("");


        if (key.equals("country")) {
            backButton.setVisibility(View.GONE);
            cityTitle.setText(strings.getSelectCountry());
            ArrayList<Option> cities = AppDatabase.getCountries("");
            final CityAdapter adapter = new CityAdapter(activity, cities);
            cityRecyclerView.setAdapter(adapter);
        } else {
            if (select) {
                backButton.setVisibility(View.GONE);
            } else {
                backButton.setVisibility(View.VISIBLE);
            }
            // When the code matches no country, the title line is hidden rather than left showing
            // the previous title.
            Option cityNameByCode = AppDatabase.getCountryByCode(key);
            if (cityNameByCode != null) {
                String name = cityNameByCode.getValue();
                cityTitle.setText(name);
                cityTitle.setVisibility(View.VISIBLE);
            } else {
                cityTitle.setVisibility(View.GONE);
            }

            ArrayList<Location> getCities = AppDatabase.getCities(key, "");
            // The city adapter gets currentDate and the country code; it is rebuilt for each
            // search below.
            final TimezoneCityAdapter cityAdapter = new TimezoneCityAdapter(activity, getCities, currentDate, key);
            cityRecyclerView.setAdapter(cityAdapter);

        }

        // Hides the spinner that onSearchClicked shows before reloading the country list.
        loadingBar.setVisibility(View.GONE);

        backButton.setOnClickListener(view -> onSearchClicked(activity, select, view));

        if (select) {
            selectBangladeshTab();
        } else {
            selectAllCountryTab();
        }

        allCountryTab.setOnClickListener(view -> onAllCountryClicked(activity, view));

        bangladeshTab.setOnClickListener(view -> onBangladeshClicked(activity, view));

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit queries the database again with the typed text and replaces the
                // adapter; the country branch or the city branch is fixed by the key this watcher
                // was created with.
                String input = editable.toString();
                if (key.equals("country")) {
                    ArrayList<Option> searchedCities = AppDatabase.getCountries(input);
                    CityAdapter adapter1 = new CityAdapter(activity, searchedCities, input);
                    cityRecyclerView.setAdapter(adapter1);
                    adapter1.notifyDataSetChanged();
                } else {
                    ArrayList<Location> getSearchedCities = AppDatabase.getCities(key, input);
                    final TimezoneCityAdapter cityAdapter1 = new TimezoneCityAdapter(activity, getSearchedCities, currentDate, key, input);
                    cityRecyclerView.setAdapter(cityAdapter1);
                    cityAdapter1.notifyDataSetChanged();
                }
            }
        });

        // An already visible dialog is reused as it is; this only shows it when it is hidden.
        if ((cityDialog != null) && (!cityDialog.isShowing())) {
            cityDialog.show();
        }
    }

    /**
     * Handler of the dialog's back button: it returns to the country list and keeps the current
     * select mode.
     */
    private void onSearchClicked(Activity activity, boolean select, View view) {
        loadingBar.setVisibility(View.VISIBLE);
        showCityList(activity, "country", false, select);
    }

    private void onAllCountryClicked(Activity activity, View view) {
        selectAllCountryTab();
        showCityList(activity, "country", false, false);
    }

    /**
     * Opens the city list for the "BD" code directly in select mode, so the back button is hidden.
     */
    private void onBangladeshClicked(Activity activity, View view) {
        selectBangladeshTab();
        showCityList(activity, "BD", false, true);
    }

    /**
     * The two tabs act as one toggle: each selector sets the selected background and text colour
     * on one tab and the plain ones on the other.
     */
    private void selectBangladeshTab() {
        allCountryTab.setBackgroundResource(R.drawable.quran_left_round);
        allCountryTab.setTextColor(getResources().getColor(R.color.sura_para_selector));
        bangladeshTab.setBackgroundResource(R.drawable.quran_right_round_selected);
        bangladeshTab.setTextColor(getResources().getColor(R.color.toolbar_text_color));
    }

    private void selectAllCountryTab() {
        allCountryTab.setBackgroundResource(R.drawable.quran_left_round_selected);
        allCountryTab.setTextColor(getResources().getColor(R.color.toolbar_text_color));
        bangladeshTab.setBackgroundResource(R.drawable.quran_right_round);
        bangladeshTab.setTextColor(getResources().getColor(R.color.sura_para_selector));
    }

    /**
     * Assigns every dialog view field that showCityList uses, so it has to run before the first
     * showCityList call; showCountryPicker always passes initDialog true.
     */
    private void createCityDialog(Activity activity) {
        cityDialog = new Dialog(activity, R.style.PauseDialog);
        Window window = cityDialog.getWindow();
        cityDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        cityDialog.setContentView(R.layout.city_list);
        backButton = (AppCompatImageView) cityDialog.findViewById(R.id.ivBackPress);


        ImageView iv_close = (ImageView) cityDialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(view -> dismissCityDialog(view));

        cityTitle = (TextView) cityDialog.findViewById(R.id.tvTitle);


        searchEditText = (AppCompatEditText) cityDialog.findViewById(R.id.etSearch);
        searchEditText.setHint(strings.getSearch());

        cityRecyclerView = (RecyclerView) cityDialog.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        cityRecyclerView.setLayoutManager(layoutManager);

        loadingBar = (ProgressBar) cityDialog.findViewById(R.id.progressBar);

        allCountryTab = (TextView) cityDialog.findViewById(R.id.tvAllCountry);
        bangladeshTab = (TextView) cityDialog.findViewById(R.id.tvBangladesh);
    }

    private void dismissCityDialog(View view) {
        cityDialog.dismiss();
    }

    public void showToast(String s) {
        Toast.makeText(activity, s, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        // The drawer is locked closed in setupToolbar, so in practice the else branch runs: it
        // clears the location flag and leaves the screen.
        if (drawerLayout.isDrawerOpen(leftDrawer)) drawerLayout.closeDrawer(leftDrawer);
        else {
            AppConstants.isLocationEnabled = false;
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isActive = false;

        AppConstants.isLocationEnabled = false;
        // The progress dialog from onResume may still be up when the activity is destroyed, so it
        // is dismissed here.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /**
     * Fills the date button, the Hijri line and the Bangla line for currentDate; true first resets
     * currentDate to now. The Hijri day depends on the current clock time compared with today's
     * sunset.
     */
    public void updateDateDisplay(boolean useCurrent) {
        if (useCurrent) {
            currentDate = AppUtils.getCalendarNow();
        }

        int year = currentDate.get(Calendar.YEAR);
        int month = currentDate.get(Calendar.MONTH);
        int dayAfterSunset = currentDate.get(Calendar.DAY_OF_MONTH);

        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        String currentTime = (hour < 10 ? "0" + hour : String.valueOf(hour)) + ":" + (minute < 10 ? "0" + minute : String.valueOf(minute));
        // Sunset is always today's, from getSunsetTime, even when currentDate is another day.
        String maghribTime = getSunsetTime();

        Log.d("MY_FAJAR",
                dayAfterSunset + "  " +
                        maghribTime + "   " +
                        currentTime

        );

        String[] hijriAndDate = computeHijriDate(year, month, dayAfterSunset, currentTime, maghribTime);
        String monthString = hijriAndDate[0];
        // This is the Hijri day from computeHijriDate; it goes to AppUtils.getHijriDate together
        // with the month name.
        int dayAfterSunset1 = Integer.parseInt(hijriAndDate[1]);
        String hijriCodeMonth = AppUtils.getHijriDate(this.appContext, year, month, currentTime, maghribTime, monthString, dayAfterSunset1, currentDate);

        hijriDateText.setTypeface(typeface);
        banglaDateText.setTypeface(typeface);

        SimpleDateFormat cityDateFormat = new SimpleDateFormat("dd-MMM, yyyy", Locale.ENGLISH);
        String formatedDate = cityDateFormat.format(currentDate.getTime());

        formatedDate = AppUtils.toBanglaText(formatedDate);
        formatedDate = AppUtils.translateMonthsToBangla(formatedDate);

        dateButtonText.setText(BanglaText.convert(formatedDate));

        hijriCodeMonth = AppUtils.toBanglaNumerals(hijriCodeMonth);
        // " Hijri" is appended before translation, so translateHijriToBangla can replace it along
        // with the month names.
        hijriCodeMonth = hijriCodeMonth + " Hijri";

        hijriCodeMonth = AppUtils.translateHijriToBangla(hijriCodeMonth);
        hijriDateText.setText(BanglaText.convert(hijriCodeMonth));


        Calendar banglaCal = Calendar.getInstance();
        // The Bangla date uses the same year, month and day as currentDate, on a fresh Calendar
        // that keeps the current time of day.
        banglaCal.set(year, month, currentDate.get(Calendar.DAY_OF_MONTH));
        String formattedBanglaDate = new DateUtils().getBanglaDate(banglaCal, true);
        formattedBanglaDate = AppUtils.toBanglaNumerals(formattedBanglaDate);
        banglaDateText.setText(BanglaText.convert(formattedBanglaDate));
    }


    /**
     * Gives the Hijri month name and day, moving the Gregorian day back by one when
     * AppUtils.isTimeBefore(maghribTime, currentTime) holds. For example day 15 becomes 14 before
     * HijriDate is built.
     */
    private String[] computeHijriDate(int yearInitially, int monthInitially, int dayAfterSunset, String currentTime, String maghribTime) {
        String monthString;
        int beforeMaghrib = 0;

        if (AppUtils.isTimeBefore(maghribTime, currentTime)) {
            beforeMaghrib = -1;
            Log.d(logTag, "If Day: " + (dayAfterSunset + beforeMaghrib));
        } else {
            beforeMaghrib = 0;
            Log.d(logTag, "Else Day: " + dayAfterSunset);
        }
        dayAfterSunset = dayAfterSunset + beforeMaghrib;
        // Calendar's zero-based month is raised by one here.
        HijriDate hijriDate = new HijriDate(yearInitially, monthInitially + 1, dayAfterSunset);
        monthString = hijriDate.getMonthName();
        // The second element is the Hijri day, as text. updateDateDisplay reads it back with
        // Integer.parseInt and passes it on as the day of the adjustment table.
        return new String[]{monthString, String.valueOf(hijriDate.getDay())};
    }

    /**
     * Uses Calendar.getInstance(), so this is always today's sunset, entry 4 of the list, passed
     * through the shift helper with zero minutes. It needs loadSettings to have filled the
     * coordinates and offsets.
     */
    private String getSunsetTime() {
        ArrayList<String> prayerTimes = AppUtils.calculatePrayerTimes(calculationMethod, fajrOffset, sunriseOffset, dhuhrOffset, asrOffset, maghribOffset, ishaOffset, Calendar.getInstance(), latitude, longitude, timeZone);
        Log.d("FAJR", prayerTimes.get(0) + "");
        String sunsetAzan = AppUtils.shiftTimeStripAmPm(String.valueOf(prayerTimes.get(4)), String.valueOf(0), "before");
        return sunsetAzan;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        System.out.println("shared pref changed");
        try {
            refreshTimes(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupToolbar() {
        // The first point at which the drawer, toolbar and title fields are assigned; handleIntent
        // and onBackPressed read the drawer fields.
        leftDrawer = (LinearLayout) findViewById(R.id.leftDrawer);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        AppUtils.applyStatusBarPadding(activity, findViewById(R.id.statusBarBackground));
        AppUtils.applyTranslucentFullscreen(activity, findViewById(R.id.navBarBackground));

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            // The up arrow and the navigation click below both go through onBackPressed.
            actionBar.setHomeAsUpIndicator(R.drawable.ic_chevron_left);
        }
        toolbar.setNavigationOnClickListener(view -> navigateBack(view));
        titleText = (TextView) toolbar.findViewById(R.id.tvTitle);

        String areaName = "";
        if (cityName.contains(",")) {
            areaName = cityName.split(",")[0];
        } else {
            areaName = cityName;
        }
        AppUtils.setTranslatedText(activity, titleText, areaName);
        updateTitleFont();

        // Locked closed, so the drawer cannot be swiped open.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    private void navigateBack(View view) {
        onBackPressed();
    }

    /**
     * QuranActivity starts only when the permission helper returns true; request code 11 routes
     * the result back to handlePermissionResult.
     */
    private void openQuran() {
        if (AppUtils.requestPermissionsIfNeeded(activity, AppConstants.storagePermissions, 11)) {
            Intent intent = new Intent(activity, QuranActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Shared by both the activity-result and the permission-result callbacks, so the storage check
     * runs again after the user returns from the permission prompt or from the settings screen.
     */
    private void handlePermissionResult(int requestCode) {
        Log.d("DREG", "STORAGE_PERMISSIONS_REQUEST_CODE: " + (requestCode == 11 ? "true" : "false"));
        if (requestCode == 11) {
            if (AppUtils.hasPermissions(activity, AppConstants.storagePermissions)) {
                openQuran();
            } else {
                String panelText = getResources().getString(R.string.storage_permission_quran);
                // With the permission still missing, a snackbar is anchored to the relQuranLeft
                // view and carries the same request code.
                AppUtils.showSnackbarWithSettings(activity, findViewById(R.id.relQuranLeft), panelText, requestCode);
            }
        }

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handlePermissionResult(requestCode);
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        handlePermissionResult(requestCode);
    }

    /**
     * initDefaultSettings comes first so that every key read below has a value; latitude,
     * longitude and zone are read as doubles through AppUtils.getBaseTextSize.
     */
    public void loadSettings() {
        AppUtils.initDefaultSettings(appContext);
        cityName = AppUtils.getPreferenceString(activity, "city_name");
        countryCode = AppUtils.getPreferenceString(activity, "country_code");
        latitude = AppUtils.getBaseTextSize(activity, "lat");
        longitude = AppUtils.getBaseTextSize(activity, "lng");
        timeZone = AppUtils.getBaseTextSize(activity, "zone");
        calculationMethod = AppUtils.getPreferenceString(activity, "calc_method");
        // Per-prayer minute adjustments that go into every prayer calculation in this class.
        fajrOffset = AppUtils.getPreferenceInt(appContext, "fajr_plus_minus");
        sunriseOffset = AppUtils.getPreferenceInt(appContext, "sunrise_plus_minus");
        dhuhrOffset = AppUtils.getPreferenceInt(appContext, "dhuhr_plus_minus");
        asrOffset = AppUtils.getPreferenceInt(appContext, "asr_plus_minus");
        maghribOffset = AppUtils.getPreferenceInt(appContext, "magrib_plus_minus");
        ishaOffset = AppUtils.getPreferenceInt(appContext, "isha_plus_minus");

        Log.d(logTag, "calculation: " + calculationMethod);
    }

    @Override
    public void onClick(View view) {
        // Only the Hijri reload icon is registered with this listener, in initViews.
        if (view.getId() == R.id.ivReloadHijriDate) {
            refreshHijriDate(activity);
        }
    }

    private void refreshHijriDate(Context context) {
        AppUtils.refreshHijriDate(context);
    }

    // Current time and the window boundaries used to pick the highlighted rows
    private void computeTimes() {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        currentTime = (hour < 10 ? "0" + hour : String.valueOf(hour)) + ":" + (minute < 10 ? "0" + minute : String.valueOf(minute));
        // Boundaries come from the stored prayer list, not from a fresh calculation for
        // currentDate.
        ArrayList<String> savedTimes = AppUtils.getPrayerTimesList(appContext);
        fajrStart = AppUtils.shiftTimeStripAmPm(String.valueOf(savedTimes.get(0)), "10", "before");
        fajrEnd = AppUtils.shiftTimeStripAmPm(String.valueOf(savedTimes.get(0)), "1", "before");
        sunriseStart = AppUtils.shiftTimeStripAmPm(String.valueOf(savedTimes.get(1)), "2", "before");
        sunriseEnd = AppUtils.shiftTimeStripAmPm(String.valueOf(savedTimes.get(1)), "14", "after");
        dhuhrStart = AppUtils.shiftTimeStripAmPm(String.valueOf(savedTimes.get(2)), "6", "before");
        dhuhrEnd = AppUtils.shiftTimeStripAmPm(String.valueOf(savedTimes.get(2)), "0", "before");
        asrStart = AppUtils.shiftTimeStripAmPm(String.valueOf(savedTimes.get(3)), "1", "before");
        // The asr window ends just before entry 4, the sunset time, and maghribStart is built from
        // entry 5.
        asrEnd = AppUtils.shiftTimeStripAmPm(String.valueOf(savedTimes.get(4)), "1", "before");
        maghribStart = AppUtils.shiftTimeStripAmPm(String.valueOf(savedTimes.get(5)), "0", "after");
        ishaStart = AppUtils.shiftTimeStripAmPm(String.valueOf(savedTimes.get(6)), "1", "before");
    }

    // Row indexes of the current and the next prayer, as strings of int arrays
    private String[] currentPrayerIndexes() {
        // A value of -1 matches no row, so when no branch below applies nothing is highlighted.
        int[] nowIndexes = {-1};
        int[] nextIndexes = {-1};
        // The first matching boundary wins, so the branches must stay in day order. Each test
        // compares one boundary with currentTime through AppUtils.isTimeBefore.
        if (AppUtils.isTimeBefore(fajrStart, currentTime)) {
            nowIndexes = new int[]{0};
            nextIndexes = new int[]{1};
        } else if (AppUtils.isTimeBefore(fajrEnd, currentTime)) {
            // Here no row is current and only row 1 is marked next.
            nextIndexes = new int[]{1};
        } else if (AppUtils.isTimeBefore(sunriseStart, currentTime)) {
            nowIndexes = new int[]{1};
            nextIndexes = new int[]{2};
        } else if (AppUtils.isTimeBefore(sunriseEnd, currentTime)) {
            nowIndexes = new int[]{2};
            nextIndexes = new int[]{3};
        } else if (AppUtils.isTimeBefore(dhuhrStart, currentTime)) {
            // Two rows can be current together; the next index then skips ahead, from {3, 4} to 6
            // and from {7, 8} to 10.
            nowIndexes = new int[]{3, 4};
            nextIndexes = new int[]{6};
        } else if (AppUtils.isTimeBefore(dhuhrEnd, currentTime)) {
            nowIndexes = new int[]{5};
            nextIndexes = new int[]{6};
        } else if (AppUtils.isTimeBefore(asrStart, currentTime)) {
            nowIndexes = new int[]{6};
            nextIndexes = new int[]{7};
        } else if (AppUtils.isTimeBefore(asrEnd, currentTime)) {
            nowIndexes = new int[]{7, 8};
            nextIndexes = new int[]{10};
        } else if (AppUtils.isTimeBefore(maghribStart, currentTime)) {
            nowIndexes = new int[]{9};
            nextIndexes = new int[]{10};
        } else if (AppUtils.isTimeBefore(ishaStart, currentTime)) {
            nowIndexes = new int[]{10};
            nextIndexes = new int[]{11};
        } else if (AppUtils.isTimeBefore(currentTime, fajrStart)) {
            nowIndexes = new int[]{11};
            nextIndexes = new int[]{1};
        }
        // For example {7, 8} is returned as "[7, 8]", the form that highlightCurrent parses back.
        return new String[]{Arrays.toString(nowIndexes), Arrays.toString(nextIndexes)};
    }

    private void onDataLoaded() {
    }

    /**
     * Draws one row for each entry of times, pairing entry i with record i of infos. setPositions
     * must have been called before the list asks for any view.
     */
    public class PrayerTimesAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private ArrayList<String> times;
        private ArrayList<DuaRecord> infos;
        private int[] currentPositions;
        private int[] nextPositions;

        PrayerTimesAdapter(Context context, ArrayList<String> times, ArrayList<DuaRecord> prayerinfo) {
            this.context = context;
            this.times = times;
            this.infos = prayerinfo;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // An empty time list is still reported as one row.
            if (times.size() <= 0) {

                return 1;
            }
            return times.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * populateList calls this before attaching the adapter; the arrays are read on every
         * getView call.
         */
        void setPositions(int[] now, int[] next) {
            this.currentPositions = now;
            this.nextPositions = next;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its views in a ViewHolder tag, so findViewById runs only when a
            // row is first inflated.
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.custom_row1, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.eventName);

                holder.timeView = (TextView) convertView.findViewById(R.id.eventTime);
                holder.iconView = (ImageView) convertView.findViewById(R.id.imageView1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Recycled rows may still carry the highlight of another position, so the background
            // is reset before it is applied again.
            convertView.setBackgroundColor(Color.TRANSPARENT);
            highlightRow(position, convertView, this.currentPositions, R.color.now_prayer_selected);
            try {
                int id = position;
                String getLocalizedString = infos.get(position).getContent();
                String arabicString = infos.get(position).getSource();
                final String reference = infos.get(position).getReference();
                String getTimeText = times.get(id);

                // Rows whose record is marked favourite use the text_color colour; all other rows
                // use text_color_black.
                if (infos.get(id).isFavorite() == true) {
                    holder.nameView.setTextColor(getResources().getColor(R.color.text_color));
                    holder.timeView.setTextColor(getResources().getColor(R.color.text_color));
                } else {
                    holder.nameView.setTextColor(getResources().getColor(R.color.text_color_black));
                    holder.timeView.setTextColor(getResources().getColor(R.color.text_color_black));
                }
                holder.nameView.setTypeface(getTypeface(), Typeface.NORMAL);
                holder.timeView.setTypeface(getTypeface(), Typeface.NORMAL);

                // Bangla rows are scaled 1.2 times overall, and some positions shrink their names
                // further: for example, row 0 in Bangla gets 1.2 × 0.75 = 0.9.
                double fonSize = 1.0;
                if (language.equals("bn")) {
                    fonSize = 1.2;
                }
                String showLocalizedString = BanglaText.convert(getLocalizedString + " " + arabicString);

                if (id == 0 || id == 10) {
                    SpannableStringBuilder firstText = AppUtils.createSizedText(showLocalizedString, (float) (fonSize * 0.75f));
                    holder.nameView.setText(firstText);
                } else if (id == 7 || id == 8) {
                    SpannableStringBuilder firstText = AppUtils.createSizedText(showLocalizedString, (float) (fonSize * 0.85f));
                    holder.nameView.setText(firstText);
                } else if (id == 9) {
                    SpannableStringBuilder firstText = AppUtils.createSizedText(showLocalizedString, (float) (fonSize * 0.9f));
                    holder.nameView.setText(firstText);
                } else {
                    SpannableStringBuilder firstText = AppUtils.createSizedText(showLocalizedString, (float) (fonSize * 1.0f));
                    holder.nameView.setText(firstText);
                }

                Log.d("KIKIK", getTimeText);
                getTimeText = getTimeText.replace(" am", "");
                getTimeText = getTimeText.replace(" pm", "");
                // " am" and " pm" are removed so that the "H:mm" parse accepts the text.
                SimpleDateFormat df = new SimpleDateFormat("H:mm");

                try {
                    Date d = df.parse(getTimeText);
                    Log.d("MROG", d.getHours() + " " + getTimeText);
                    // Hours other than 12 are reformatted with "K:mm" (0 to 11); for example 18:07
                    // becomes "6:07". Twelve o'clock keeps its original text.
                    if (d.getHours() != 12) {
                        Log.d("FFFFF", d.getHours() + "");
                        SimpleDateFormat df2 = new SimpleDateFormat("K:mm");
                        holder.timeView.setText(AppUtils.createSizedText(BanglaText.convert(AppUtils.toBanglaNumerals(df2.format(d))), (float) (1.0f * fonSize)));
                    } else {
                        holder.timeView.setText(AppUtils.createSizedText(BanglaText.convert(AppUtils.toBanglaNumerals(getTimeText)), (float) (1.0f * fonSize)));
                    }

                    // Pad single-digit 12-hour values with a leading zero
                    if (d.getHours() < 10 || d.getHours() >= 13 && d.getHours() < 22) {
                        String leadingZero = "0";
                        holder.timeView.setText(AppUtils.createSizedText(BanglaText.convert(AppUtils.toBanglaNumerals(leadingZero + new SimpleDateFormat("K:mm").format(d))), (float) (1.0f * fonSize)));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    // Text that does not parse as "H:mm" is shown as it is, after numeral
                    // conversion.
                    holder.timeView.setText(AppUtils.createSizedText(BanglaText.convert(AppUtils.toBanglaNumerals(getTimeText)), (float) (1.0f * fonSize)));
                }

                Log.d("is_jamat_alarm_set", "is" + reference + "alarmset");
                Log.d("MOROG2", ":" + database + ":");
                Log.d("DRWG", getLocalizedString + " " + reference + " " + getTimeText);
                // The icon follows the same "is_" + reference + "_alarm_set" flag that setAlarm
                // writes.
                String getFirstAlarm = AppUtils.getPreferenceString(activity, "is_" + reference + "_alarm_set");
                if (!getFirstAlarm.equals("yes")) {
                    holder.iconView.setImageResource(R.drawable.alarm_false);
                } else {
                    holder.iconView.setImageResource(R.drawable.alarm_true);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * Checks the position against every highlighted index; a match sets the colour over the
         * transparent reset done in getView.
         */
        private void highlightRow(int id, View myView, int[] number, int color) {
            for (int highlighted : number) {
                if (highlighted == id) {
                    myView.setBackgroundColor(ContextCompat.getColor(context, color));
                }
            }
        }

        class ViewHolder {
            TextView nameView, timeView;
            ImageView iconView;
        }
    }


}
