/*
 * Shows one day's prayer and related times as a list, lets the user pick another date and opens
 * alarm screens for a chosen entry. The constructor looks up views, attaches listeners and starts
 * a once-a-second ad timer. It then runs an AsyncTask that loads the asset database off the UI
 * thread. When loading ends, the task creates the alarm table and calls updateTimes, which
 * rebuilds the list adapter. eventKeys, localizedNames and eventTimes are read by list position in
 * the adapter, the event dialog and both alarm launchers. onResume and preference changes redraw
 * the list, and onStop closes the databases and cancels the timer.
 */
package com.melvolio.salattime;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.hijri.HijriDate;
import com.screens.base.Screen;
import com.screens.base.ScreenHost;
import com.melvolio.database.AppDatabase;
import com.melvolio.home.HomeActivity;
import com.melvolio.model.PrayerTimes;
import com.melvolio.quran.R;
import com.melvolio.quran.necessary.AppConfig;
import com.utils.AppConstants;
import com.utils.AppUtils;
import com.utils.BanglaText;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * NewApi lint warnings are suppressed for the whole class; calls that need newer APIs are guarded
 * at runtime by SDK_INT checks, such as the status-bar colouring.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PrayerTimeActivity extends Screen implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Host activity from getActivity(). It is used for dialogs, intents, preferences and asset
     * access.
     */
    private Activity activity;

    /**
     * Display names, read by the same list position as eventKeys and eventTimes.
     */
    private String[] localizedNames;
    // Views
    private LinearLayout dateButton;
    private TextView dateText;
    private TextView hijriDateText;
    private ListView listView;

    private ProgressDialog progressDialog;
    private DrawerLayout drawerLayout;
    private RelativeLayout leftDrawer;

    // Variables
    private ArrayList<PrayerTimes> prayerTimes;
    /**
     * Created in the loader's onPostExecute and null until then, so every alarmExists call depends
     * on that load having finished.
     */
    private AppDatabase alarmDb = null;
    /**
     * Bengali handwriting font when the translation folder is "bn", otherwise null. It is applied
     * to every row and to the dialog texts on old devices.
     */
    private Typeface typeface = null;

    /**
     * Label passed to updateTimes. It starts as AppUtils' current-date string and takes the
     * "MMM-dd" form after a date is picked.
     */
    private String selectedDate;
    private boolean ready = false;
    /**
     * year, month and day hold the shown date as Calendar fields. month is zero-based, which is
     * why updateHijriDate adds one.
     */
    private int year;
    private int month;
    private int day;
    protected Intent intent;

    private String[] eventKeys;
    /**
     * Times shown in the list. The array starts empty and is only replaced when prayerTimes has at
     * least one entry.
     */
    String[] eventTimes = new String[0];

    /**
     * Used only to post an empty runnable 100 ms after construction; onBackPressed removes it.
     */
    private Handler handler;
    private Runnable placeholderRunnable;

    Context context;

    public PrayerTimeActivity(ScreenHost activity) {
        super(activity, R.layout.activity_prayer_time);
        ready = false;
        this.activity = getActivity();
        context = getActivity();
        this.activity = getActivity();
        // Starts loading an interstitial early so that AdTimer can show it later.
        AppUtils.loadInterstitialAd(this.activity);

        resumed = true;
        AppConstants.isWidgetUpdating = false;
        // Counts down 35998000 ms in 1000 ms steps, so onTick runs about once a second until the
        // timer finishes or is cancelled in onStop.
        adTimer = new AdTimer(35998000L, 1000L);
        adTimer.start();
        context = getActivity();
        adDelayTicks = 120;
        adDisplayTick = 0;

        pendingCount = 0;
        adShown = false;
        // Records whether the device runs API 16 or later.
        AppConstants.isSalatAlarmSet = android.os.Build.VERSION.SDK_INT >= 16;

        this.activity = getActivity();
        // The status-bar colour can only be set from Lollipop on, and setStatusBarColor takes
        // effect only with the draws-system-bar-backgrounds flag added.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            this.activity.getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
        }

        // initViews must run before setListeners, because setListeners attaches to the dateButton
        // and listView that initViews looks up.
        initViews();
        setListeners();

        selectedDate = AppUtils.getCurrentDateString();

        if (AppConfig.translationFolderName.equals("bn")) {
            typeface =  Typeface.createFromAsset(this.activity
                    .getAssets(), "fonts/bangla/bensen_handwriting.ttf");

        } else {
            typeface = null;
        }
        // Starts the fields at today so that the first Hijri date matches the initial
        // selectedDate.
        final Calendar c = Calendar.getInstance(Locale.ENGLISH);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        updateHijriDate();

        PreferenceManager.getDefaultSharedPreferences(
                this.activity).getInt("startcount", 1);
        handler = new Handler();
        placeholderRunnable = new Runnable() {
            public void run() {

            }
        };
        handler.postDelayed(placeholderRunnable, 100);

        // Only loadAssetDatabase runs on the background thread. onPreExecute and onPostExecute run
        // on the UI thread, so the progress dialog and the first list render happen there.
        new AsyncTask<String, Void, String>() {

            @Override
            protected void onPreExecute() {

                progressDialog = new ProgressDialog(PrayerTimeActivity.this.activity);
                progressDialog.setMessage("Please wait...");
                progressDialog.setCancelable(true);
                progressDialog.show();

            }

            @Override
            protected String doInBackground(String... params) {
                loadAssetDatabase();
                return null;

            }

            @Override
            protected void onPostExecute(String param) {

                // Closes any earlier handle before opening a new one, so a repeated load does not
                // leave two databases open.
                if (alarmDb != null) {
                    AppDatabase.closeDatabases();
                    alarmDb = null;
                }
                alarmDb = new AppDatabase();
                alarmDb.createAlarmTable();

                // The first render happens only here, after the alarm table exists, because the
                // adapter's icon lookups call alarmExists.
                updateTimes(selectedDate);

                // The progress dialog is cancelable, so the user may already have closed it.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

        }.execute();

        // Runs right after the task is started, without waiting for it to finish.
        setupDrawer();

    }

    public void initViews() {
        Calendar json_current_calendar = Calendar.getInstance();//getting current calendar
        //getting target calendar
        Calendar json_target_calendar = Calendar.getInstance();
        json_target_calendar.set(Calendar.MONTH, Calendar.JULY);
        json_target_calendar.set(Calendar.DAY_OF_MONTH, 07);
        json_target_calendar.set(Calendar.YEAR, 2016);

        System.out.println("json calendar current millisecond time " + json_current_calendar.getTimeInMillis());
        System.out.println("json calendar target millisecond time " + json_target_calendar.getTimeInMillis());

        dateButton = (LinearLayout) findViewById(R.id.dateButton);
        dateText = (TextView) findViewById(R.id.dateBtnText);
        hijriDateText = (TextView) findViewById(R.id.hijridatetext_all);


        listView = (ListView) findViewById(R.id.listView1);
        listView.setDivider(null);
        listView.setDividerHeight(0);

        prayerTimes = new ArrayList<PrayerTimes>();

        hijriDateText.setVisibility(View.VISIBLE);

        // The listener is kept in a static field, so picked dates reach the most recently
        // constructed screen.
        dateSetListener = new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int selectedYear,
                                  int monthOfYear, int dayOfMonth) {

                year = selectedYear;
                month = monthOfYear;
                day = dayOfMonth;

                // Formats the picked date as, for example, month 6 and day 7 giving "Jul-07",
                // which updateTimes writes to the date button.
                String tempSelectedDate = new SimpleDateFormat("MMM-dd",
                        Locale.ENGLISH).format(new Date(year, month, day));

                selectedDate = tempSelectedDate;
                // Also refreshes the Hijri date from the new year, month and day fields before the
                // list is rebuilt.
                updateTimes(selectedDate);

            }
        };

    }

    public void setListeners() {
        dateButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The picker always opens on today, not on the last picked date, because the
                // fields are reset before the bundle is built.
                final Calendar c = Calendar.getInstance(Locale.ENGLISH);

                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);

                Bundle bundle = new Bundle();
                bundle.putInt("year", year);
                bundle.putInt("month", month);
                bundle.putInt("day", day);

                // The host activity's showDialog receives id 999 and the date bundle; this class
                // does not build the picker itself.
                activity.showDialog(999, bundle);

            }

        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View view,
                                    int position, long arg3) {
                // The position is used directly as an index into eventKeys, so the row order must
                // match that array.
                showEventDialog(position);
            }
        });


    }

    /**
     * Five keys (tahajjud, sahri, sunrise, ishraq and makruh) go straight to the alarm screen.
     * Every other key gets a menu to set or change its alarm, set its jamat alarm, see help or
     * cancel.
     */
    private void showEventDialog(final int pos) {
        String event = eventKeys[pos];
        if (!event.equals("tahajjud") && !event.equals("sahri") && !event.equals("sunrise")
                && !event.equals("ishraq") && !event.equals("makruh")) {

            final Dialog dialog = new Dialog(activity);
            Window window = dialog.getWindow();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_others);
            TextView txtWakto = (TextView) dialog.findViewById(R.id.txtWakto);
            // Which label the alarm entry shows depends on whether the alarm database already
            // holds this key.
            if (!(alarmDb.alarmExists(eventKeys[pos]))) {

                // Below API 16 the Bengali text is passed through BanglaText.convert and shown
                // with the custom typeface. Newer versions set the text unchanged.
                if (android.os.Build.VERSION.SDK_INT < 16) {
                    txtWakto.setTypeface(typeface);
                    txtWakto.setText(BanglaText.convert("\u0993\u09df\u09be\u0995\u09cd\u09a4 \u09b9\u09bf\u09b8\u09c7\u09ac\u09c7"));
                } else {
                    txtWakto.setText("\u0993\u09df\u09be\u0995\u09cd\u09a4 \u09b9\u09bf\u09b8\u09c7\u09ac\u09c7");
                }

            } else {

                if (android.os.Build.VERSION.SDK_INT < 16) {
                    txtWakto.setTypeface(typeface);
                    txtWakto.setText(BanglaText.convert("\u0993\u09df\u09be\u0995\u09cd\u09a4\u09c7\u09b0 \u09b8\u09ae\u09df \u09aa\u09b0\u09bf\u09ac\u09b0\u09cd\u09a4\u09a8"));
                } else {
                    txtWakto.setText("\u0993\u09df\u09be\u0995\u09cd\u09a4\u09c7\u09b0 \u09b8\u09ae\u09df \u09aa\u09b0\u09bf\u09ac\u09b0\u09cd\u09a4\u09a8");
                }
            }

            txtWakto.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    System.out.println("pos: " + pos);
                    openAlarmActivity(pos);
                    dialog.dismiss();
                }
            });

            TextView txtJamat = (TextView) dialog
                    .findViewById(R.id.txtJamatTime);

            // The jamat alarm state is a boolean preference named "is" + key + "alarmset". The
            // adapter reads the same key to choose the row icon.
            String alarmKeySet = "is" + eventKeys[pos] + "alarmset";
            Log.d("is_jamat_alarm_set", alarmKeySet);

            if (!(AppUtils.getPreferenceBoolean(activity, alarmKeySet))) {

                if (android.os.Build.VERSION.SDK_INT < 16) {
                    txtJamat.setTypeface(typeface);
                    txtJamat.setText(BanglaText.convert("জামাত হিসেবে"));
                } else {
                    txtJamat.setText("জামাত হিসেবে");
                }
            } else {

                if (android.os.Build.VERSION.SDK_INT < 16) {
                    txtJamat.setTypeface(typeface);
                    txtJamat.setText(BanglaText.convert("\u099c\u09be\u09ae\u09be\u09a4\u09c7\u09b0 \u09b8\u09ae\u09df \u09aa\u09b0\u09bf\u09ac\u09b0\u09cd\u09a4\u09a8"));
                } else {
                    txtJamat.setText("\u099c\u09be\u09ae\u09be\u09a4\u09c7\u09b0 \u09b8\u09ae\u09df \u09aa\u09b0\u09bf\u09ac\u09b0\u09cd\u09a4\u09a8");
                }
            }

            txtJamat.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    System.out.println("pos: " + pos);
                    openJamatAlarm(pos);
                    dialog.dismiss();
                }
            });

            TextView txtInfo = (TextView) dialog.findViewById(R.id.txtInfo);

            if (android.os.Build.VERSION.SDK_INT < 16) {
                txtInfo.setTypeface(typeface);
                txtInfo.setText(BanglaText.convert("সাহায্য"));
            } else {
                txtInfo.setText("সাহায্য");
            }

            txtInfo.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    dialog.dismiss();
                    showHelpDialog();

                }
            });

            TextView txtCancel = (TextView) dialog
                    .findViewById(R.id.txtCancel);

            if (android.os.Build.VERSION.SDK_INT < 16) {
                txtCancel.setTypeface(typeface);
                txtCancel.setText(BanglaText.convert("বাদ দিন"));
            } else {
                txtCancel.setText("বাদ দিন");
            }

            txtCancel.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            String pre = eventKeys[pos];
            Log.d("FFFFF", pre);

            if (eventKeys[pos].equals("sahri")
                    || eventKeys[pos].equals("tahajjud")
                    || eventKeys[pos].equals("sunrise")
                    || eventKeys[pos].equals("ishraq")
                    || eventKeys[pos].equals("makruh")) {
                txtJamat.setVisibility(View.GONE);
            }

            dialog.show();
        } else {
            // The excluded keys skip the menu and open the regular alarm screen directly.
            openAlarmActivity(pos);
        }

    }

    /**
     * Sends the key, display name, time, selected date and the origin "mainactivity" to
     * AlarmActivity. isalarmset is the string "yes" or "no", depending on the alarm database.
     */
    protected void openAlarmActivity(final int pos) {

        String event = eventKeys[pos];
        String eventtoshow = localizedNames[pos];
        // pos must be within eventTimes, which stays empty until prayerTimes has entries.
        String eventTime = eventTimes[pos];

        intent = new Intent(activity, AlarmActivity.class);

        intent.putExtra("eventname", event);
        intent.putExtra("eventnametoshow", eventtoshow);
        intent.putExtra("eventtime", eventTime);

        intent.putExtra("startingdate", selectedDate);
        intent.putExtra("from", "mainactivity");

        if ((alarmDb.alarmExists(eventKeys[pos]))) {

            intent.putExtra("isalarmset", "yes");
            System.out.println("alarm yes");

        } else {

            intent.putExtra("isalarmset", "no");
            System.out.println("alarm no");
        }

        activity.startActivity(intent);

    }

    /**
     * Sends the key, display name and time to AlarmJamatActivity, without the date or origin
     * extras. isalarmset here comes from the regular alarm table, not from the jamat preference.
     */
    protected void openJamatAlarm(int pos) {

        String event = eventKeys[pos];
        String eventtoshow = localizedNames[pos];
        String eventTime = eventTimes[pos];

        intent = new Intent(activity, AlarmJamatActivity.class);

        intent.putExtra("eventname", event);
        intent.putExtra("eventnametoshow", eventtoshow);
        intent.putExtra("eventtime", eventTime);

        if ((alarmDb.alarmExists(eventKeys[pos]))) {

            intent.putExtra("isalarmset", "yes");
            System.out.println("alarm yes");
        } else {

            intent.putExtra("isalarmset", "no");
            System.out.println("alarm no");
        }

        activity.startActivity(intent);

    }

    /**
     * Shows the help string in a scrollable, title-less dialog, converted below API 16 like the
     * other Bengali text.
     */
    protected void showHelpDialog() {
        final Dialog dialog = new Dialog(activity);

        Window window = dialog.getWindow();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_popup);

        TextView txtHelp = (TextView) dialog.findViewById(R.id.txtHelp);
        txtHelp.setMovementMethod(new ScrollingMovementMethod());

        if (android.os.Build.VERSION.SDK_INT < 16) {
            txtHelp.setTypeface(typeface);
            txtHelp.setText(BanglaText.convert(getResources().getString(R.string.help)));
        } else {
            txtHelp.setText(getResources().getString(R.string.help));
        }

        dialog.show();
    }


    /**
     * Runs on the loader's background thread. A failure is only logged, so onPostExecute still
     * runs and creates the alarm table.
     */
    private void loadAssetDatabase() {
        try {
            AppDatabase.initDatabase(activity, "assets_database");
        } catch (Exception e) {
            Log.d("DREG", e.toString());
        }
    }

    /**
     * Only the first PrayerTimes entry is used. Its values fill ten slots in the fixed order
     * tahajjud, sahri, fajr, sunrise, ishraq, makruh, dhuhr, asr, maghrib, isha. This order must
     * match eventKeys and localizedNames by position. When prayerTimes is empty, the previous
     * eventTimes are kept.
     */
    public void updateTimes(String date) {
        dateText.setText(date);
        updateHijriDate();

        if (prayerTimes.size() > 0) {
            PrayerTimes time = prayerTimes.get(0);

            eventTimes = new String[] { time.getTahajjud(), time.getSahri(),
                    time.getFajr(), time.getSunrise(), time.getIshraq(),
                    time.getMakruh(), time.getDhuhr(), time.getAsr(),
                    time.getMaghrib(), time.getIsha() };
        }

        // A new adapter is built on every call instead of updating the existing one.
        PrayerTimeAdapter adapter = new PrayerTimeAdapter(activity,
                eventTimes, localizedNames);

        listView.setAdapter(adapter);
    }

    /**
     * Closes the databases and cancels the ad timer, and clears the static inForeground flag.
     * onResume restarts the timer.
     */
    @Override
    public void onStop() {
        super.onStop();
        AppDatabase.closeDatabases();
        adTimer.cancel();
        PrayerTimeActivity.inForeground = false;
    }

    /**
     * Binds eventTimes and the display names to custom_row rows. It reads the outer screen's
     * eventKeys, typeface and alarmDb directly, so these must be ready before rows are drawn.
     */
    public class PrayerTimeAdapter extends BaseAdapter {

        /**
         * Caches each row's view lookups on the row's tag, so recycled rows skip findViewById.
         */
        class ViewHolder {

            public ImageView iconView;
            public TextView nameView;
            public TextView timeView;
        }

        private Context context;
        private LayoutInflater inflater = null;
        private String[] names;
        private String[] times;

        public PrayerTimeAdapter(Context context, String[] times,
                                 String[] names) {

            this.context = context;

            this.times = times;
            this.names = names;

            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            // Reports one row even when there are no times. The array reads for that row then fail
            // and are caught in getView, and the row is returned with its views unfilled.
            return times.length > 0 ? times.length : 1;
        }

        /**
         * Returns the position itself; no row object is exposed.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder itemHolder;
            // Only new rows are inflated. Recycled rows reuse the holder stored in their tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.custom_row, null);
                itemHolder = new ViewHolder();
                itemHolder.nameView = (TextView) convertView
                        .findViewById(R.id.eventName);
                itemHolder.timeView = (TextView) convertView
                        .findViewById(R.id.eventTime);

                itemHolder.iconView = (ImageView) convertView
                        .findViewById(R.id.imageView1);

                convertView.setTag(itemHolder);
            }

            try {
                itemHolder = (ViewHolder) convertView.getTag();

                String eventName = names[position];
                final String event = eventKeys[position];

                String timeString = times[position];

                itemHolder.nameView.setTypeface(typeface);
                itemHolder.nameView.setText(BanglaText.format(eventName));

                itemHolder.timeView.setTypeface(typeface);
                try {
                    // Times are expected in 24-hour "H:mm" form. A string that does not parse is
                    // shown with only its digits converted.
                    Date date = new SimpleDateFormat("H:mm").parse(timeString);

                    // "K:mm" maps hours 0–23 to 0–11, which would turn noon into 0, so hour 12
                    // keeps its original text. For example, "17:30" becomes "5:30", while "12:15"
                    // stays "12:15".
                    if (date.getHours() != 12) {
                        Log.d("FFFFF", date.getHours() + "");
                        String values = AppUtils.toBanglaNumerals(new SimpleDateFormat("K:mm").format(date));
                        itemHolder.timeView.setText(BanglaText.format(values));
                    } else {
                        itemHolder.timeView.setText(BanglaText.format(AppUtils.toBanglaNumerals(timeString)));
                    }

                    // Unless the 12-hour clock shows 10, 11, 12 or 0, this overwrites the text set above, adding a leading
                    // Bengali zero. For example, "05:30" and "17:30" both become "০5:30" before
                    // numeral conversion.
                    if (date.getHours() % 12 >= 10 || date.getHours() % 12 == 0) {

                    } else {
                        // single-digit hours get a leading Bengali zero
                        String newVal = "০" + new SimpleDateFormat("K:mm").format(date);
                        itemHolder.timeView.setText(BanglaText.format(AppUtils.toBanglaNumerals(newVal)));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    itemHolder.timeView.setText(BanglaText.format(AppUtils.toBanglaNumerals(timeString)));
                }

                String alarmKeySet = "is" + event + "alarmset";
                Log.d("is_jamat_alarm_set", alarmKeySet);

                // The row shows alarm_true when either the regular alarm exists or the jamat
                // preference is set, and alarm_false only when neither is.
                if (alarmDb.alarmExists(event)
                        && AppUtils.getPreferenceBoolean(activity, alarmKeySet)) {
                    itemHolder.iconView.setImageResource(R.drawable.alarm_true);
                } else if (alarmDb.alarmExists(event)) {
                    itemHolder.iconView.setImageResource(R.drawable.alarm_true);
                } else if (AppUtils.getPreferenceBoolean(activity, alarmKeySet)) {
                    itemHolder.iconView.setImageResource(R.drawable.alarm_true);
                } else {
                    itemHolder.iconView.setImageResource(R.drawable.alarm_false);
                }

            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();

            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            return convertView;
        }
    }

    /**
     * Builds the Hijri date from the fields, moving the zero-based month to 1–12 and passing the
     * day minus one. For example, month 6 and day 7 become (year, 7, 6).
     */
    public void updateHijriDate() {

        HijriDate hDate = new HijriDate(year, month + 1, day - 1);

        String dateWithMonth = hDate.getDateWithMonth();
        hijriDateText.setText(dateWithMonth);

    }

    /**
     * Restarts the ad countdown from its full length and redraws the list. Alarm state is read
     * when rows are bound, so the redraw picks up any change made on the alarm screens. A failure
     * is printed and ignored.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        adTimer.cancel();
        adTimer.start();
        try {
            updateTimes(selectedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any changed key redraws the list after Screen's own handling runs. Failures are printed and
     * ignored.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);

        System.out.println("shared pref changed");
        try {
            updateTimes(selectedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static DatePickerDialog.OnDateSetListener dateSetListener;
    /**
     * Set to true in the constructor and in onResume. AdTimer acts only while this flag or one of
     * the two alarm screens' flags is true.
     */
    boolean resumed;
    private AdTimer adTimer;

    /**
     * Ticker that schedules an interstitial three ticks after a signal and shows it on that tick.
     */
    public class AdTimer extends CountDownTimer {

        public AdTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish() {

        }

        public void onTick(long millisUntilFinished) {
            long ul = millisUntilFinished / 1000;

            tickCount++;

            // Runs only while isWidgetUpdating is true, one of the three screens is resumed and no
            // ad has been shown yet. It clears the flag, plays a sound, shows a toast and
            // schedules display three ticks ahead; a signal at tick 40, for example, sets
            // adDisplayTick to 43.
            if ((AppConstants.isWidgetUpdating)
                    && (resumed || AlarmActivity.isResumed
                    || AlarmJamatActivity.resumed) && !adShown) {
                System.out.println("json ad loaded");
                AppConstants.isWidgetUpdating = false;

                try {
                    AppUtils.playNotificationSound((Context) getActivity());
                    AppUtils.showToast(context, "Ad may be displayed in few seconds", true);
                    // If playNotificationSound throws one of the caught exceptions, this line is
                    // skipped, so no display is scheduled even though the flag is already cleared.
                    adDisplayTick = tickCount + 3;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // adDisplayTick starts at 0 and tickCount at 1 and is incremented before this check,
            // so the check matches only after a display has been scheduled. Setting adShown then
            // blocks any further scheduling on this instance.
            if (tickCount == adDisplayTick
                    && (resumed || AlarmActivity.isResumed
                    || AlarmJamatActivity.resumed)) {

                adShown = true;

                // Each loaded ad is shown once: the shared reference is cleared after show, and a
                // new load starts either way.
                if (AppUtils.interstitialAd != null) {
                    AppUtils.interstitialAd.show();
                    AppUtils.interstitialAd = null;

                    HomeActivity.adShowCount++;
                }

                AppUtils.loadInterstitialAd(getActivity());
            }
        }
    }

    private boolean adShown;
    int pendingCount;
    int adDisplayTick;
    int adDelayTicks;
    /**
     * Incremented on every tick and never reset, including when onResume restarts the timer.
     */
    int tickCount = 1;
    int startCount = 1;
    public static boolean inForeground;

    /**
     * Removes the pending runnable before passing the back press to Screen.
     */
    @Override
    public boolean onBackPressed() {
        handler.removeCallbacks(placeholderRunnable);

        return super.onBackPressed();
    }

    /**
     * Opens the drawer only the first time, which the "miu" preference tracks, then sets up the
     * drawer's two entries.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupDrawer() {
        leftDrawer = (RelativeLayout) findViewById(R.id.leftDrawer);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        boolean isFirstTime = AppUtils.getPreferenceBoolean(activity, "miu");
        if (!isFirstTime) {
            AppUtils.savePreferenceBoolean(activity, "miu", true);
            drawerLayout.openDrawer(leftDrawer);
        }

        TextView txtNamaj = (TextView) findViewById(R.id.txtNamajShikkha);
        AppUtils.setTranslatedText(activity, txtNamaj, "নামাজ শিক্ষা");
        txtNamaj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens NamajShikkhaActivity with the extra button="days" and closes the drawer.
                Intent intent = new Intent(activity, NamajShikkhaActivity.class);
                intent.putExtra("button", "days");
                activity.startActivity(intent);

                drawerLayout.closeDrawer(leftDrawer);
            }
        });

        TextView txtHelp = (TextView) findViewById(R.id.txtHelp);
        AppUtils.setTranslatedText(activity, txtHelp, "সাহায্য");
        txtHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same help dialog as the event menu and then closes the drawer.
                showHelpDialog();
                drawerLayout.closeDrawer(leftDrawer);
            }
        });

    }

}
