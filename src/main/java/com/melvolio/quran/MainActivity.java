/*
 * Main menu screen of a Quran reader. onCreate loads a fullscreen layout and starts two background
 * tasks at once. LongOperation compares the installed version with one scraped from the store page
 * by VersionChecker and may offer an update on the UI thread. TheTask prepares the database behind
 * a progress dialog. The image buttons open other screens or a settings menu whose reciter and
 * translator dialogs save the choice through Utils and set static Constants for the audio paths.
 * advertise() schedules one delayed promotion or ad through handler1/runnable1, and
 * MalibuCountDownTimer uses static per-screen active flags to decide when to show an ad.
 */
package com.melvolio.quran;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.QuranApplication;
import com.db.DatabaseAccessor;
import com.db.DatabaseHelper;
import com.elvoto.BanglaHandler;
import com.elvoto.Constants;
import com.elvoto.Utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ExecutionException;

import org.jsoup.Jsoup;

/**
 * Keeps view references, fonts and ad counters that the anonymous listeners and inner task and
 * timer classes read and write directly. There is no locking, so the fields rely on those
 * callbacks running on the main thread. doInBackground methods are the exception.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Tick counter for MalibuCountDownTimer. It starts at 1 and rises by one on every onTick, and
     * it is compared with advalue to choose the tick on which an ad is shown.
     */
    int timcounter = 1;
    int timeDifferentCounter = 1;

    ImageView homeImageView, searchImageView, shareImageView, otherImageView, backgroundImageView, topIconImageView;
    ImageView hafeziImageView, bookmarkImageView;
    Typeface arabicRegular;
    private Typeface fontAR, fontBN;
    TextView appnameTitle;
    /**
     * isActivityActive is true between onResume and onPause (onCreate also sets it) and is one of
     * the flags the timer checks. conditionExecuted becomes true once the timer reaches advalue,
     * and after that the ad-loaded branch no longer re-arms.
     */
    boolean isActivityActive, conditionExecuted;
    /**
     * advalue is the target tick for the timer's ad. Its starting value of 0 can never match,
     * because timcounter is already 2 after the first tick.
     */
    int conditionValue, advalue = 0, advaluesecond;

    /**
     * Created in TheTask.onPreExecute and dismissed in its onPostExecute, so it exists only while
     * the database work runs.
     */
    private ProgressDialog pDialog;

    /**
     * Both refer to this activity. The listeners and inner classes use them, and several calls
     * cast context back to Activity.
     */
    Context context;
    Activity activity;
    /**
     * Copy of the "key_continuous_play" preference, read again on each showMoreDialog call so the
     * menu label matches what is stored.
     */
    private boolean isContinuousPlay;
    /**
     * Gate for the timer's ad display: 1 allows the ad, 0 blocks it. The hafezi button sets it to
     * 0 when Utils.appExists(activity) is false, and every onPause sets it back to 1.
     */
    private int showAd = 1;

    /**
     * Builds the main menu. It seeds the default translator, starts the version and database
     * tasks, binds the buttons, records screen metrics in Constants, picks the reciter paths and
     * finally schedules the advertising.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        activity = this;

        // MUHI_TABLE is the translator until translatorChoiceDialog saves another choice.
        if (TextUtils.isEmpty(Utils.getTranslatorValue(context, Constants.TRANSLATOR_TABLE)))
            Utils.putTranslatorValue(context, Constants.TRANSLATOR_TABLE, Constants.MUHI_TABLE);
        // The layout is set before TheTask starts, because TheTask's onPreExecute runs immediately
        // on this thread and shows a ProgressDialog over this window.
        setContentView(R.layout.main2);
        // executeOnExecutor is only available from API 11. Since that level, plain execute() runs
        // tasks one after another on a single serial thread. The thread pool lets LongOperation
        // and TheTask run side by side. It also keeps LongOperation, which blocks waiting on
        // VersionChecker, from holding up the database setup.
        if (Build.VERSION.SDK_INT >= 11) {
            new LongOperation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new LongOperation().execute();
        }

        if (Build.VERSION.SDK_INT < 11) {
            new TheTask().execute();

        } else
            new TheTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Hides the status bar for this window. The flag is set again after setContentView and
        // applies to the whole window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Everything from font loading through the display metrics is in one try. An exception
        // there skips the rest of the block, but the reciter selection and advertise() below still
        // run.
        try {

            arabicRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Adobe Arabic Regular.otf");
            fontBN = Typeface.createFromAsset(context.getAssets(), "fonts/SutonnyMJ.ttf");
            isActivityActive = true;
            // These static flags are reset each time the main screen is created, so other screens
            // see a fresh state for the session.
            Constants.isDownloadadCalled = false;
            Constants.isSearchadCalled = false;
            Constants.isFrodDownload = false;

            // Reads the stored launch counter and saves it plus one, so its parity alternates
            // between launches. For example, a stored 4 gives adLogicValue 4 (even) for this
            // session and the next launch gets 5 (odd). The timer uses the even case to play a
            // sound, show a warning toast and call Utils.iAd.
            Constants.adLogicValue = Utils.getInt(context, Constants.adLogicKey);
            Utils.putInt(context, Constants.adLogicKey, Constants.adLogicValue + 1);

            context = this;
            conditionValue = 120;
            advalue = 0;
            advaluesecond = 0;
            conditionExecuted = false;

            homeImageView = (ImageView) findViewById(R.id.home_id);
            hafeziImageView = (ImageView) findViewById(R.id.hafezi_id);
            bookmarkImageView = (ImageView) findViewById(R.id.bookmark_id);
            otherImageView = (ImageView) findViewById(R.id.setting_id);
            searchImageView = (ImageView) findViewById(R.id.search_id);
            shareImageView = (ImageView) findViewById(R.id.share_id);
            backgroundImageView = (ImageView) findViewById(R.id.background_image);
            topIconImageView = (ImageView) findViewById(R.id.app_icon_top);

            appnameTitle = (TextView) findViewById(R.id.quran_text);

            // When isBanglaFontSupported is set, the title keeps the layout's text in the Arabic
            // font. Otherwise it uses the SutonnyMJ font, and the app_name_title string is passed
            // through BanglaHandler.formatToDisplay first.
            if (Constants.isBanglaFontSupported) {

                appnameTitle.setTypeface(arabicRegular);
            } else {

                appnameTitle.setTypeface(fontBN);
                appnameTitle.setText(BanglaHandler.formatToDisplay(getResources().getString(R.string.app_name_title)));
            }

            backgroundImageView.setImageResource(R.drawable.background_new);
            // The top icon is only set on API 11 and above. Older devices keep whatever the layout
            // defines.
            if (Build.VERSION.SDK_INT >= 11)
                topIconImageView.setImageResource(R.drawable.icon_top);

            isContinuousPlay = Utils.getBoolValue(context, "key_continuous_play");

            homeImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent int1 = new Intent(MainActivity.this, HomeSuraListActivity.class);
                    startActivity(int1);
                }
            });


            // Opens the hafezi screen only once WRITE_EXTERNAL_STORAGE is granted. Otherwise it
            // requests the permission with request code 0, and onRequestPermissionsResult opens
            // the screen if the user grants it.
            hafeziImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    Constants.showToast = 0;

                    // Blocks the timer's ad for this visit when Utils.appExists reports false.
                    // onPause resets showAd to 1 as soon as this screen leaves the foreground.
                    if (!Utils.appExists(activity)) {

                        showAd = 0;
                    }

                    int permissionCheck = ContextCompat.checkSelfPermission(MainActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(MainActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    } else {
                        Intent int1 = new Intent(MainActivity.this, HafiziActivity.class);
                        startActivity(int1);
                    }
                }
            });

            bookmarkImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent int1 = new Intent(MainActivity.this, BookMarkListActivity.class);
                    startActivity(int1);
                }
            });

            otherImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    showMoreDialog();
                }
            });

            searchImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent i = new Intent(MainActivity.this, SearchListActivity.class);
                    startActivity(i);
                }
            });

            // The share icon opens the same MoreApps.dialogReligious dialog as the menu's
            // more-apps entry.
            shareImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View anchor) {

                    MoreApps.dialogReligious(MainActivity.this.activity);
                }
            });

            // Screen width and height go into static Constants for other screens. API 13 and above
            // fill a Point through getSize; older devices read the deprecated Display getters.
            Point size = new Point();

            WindowManager w = getWindowManager();

            if (Build.VERSION.SDK_INT >= 13) {
                w.getDefaultDisplay().getSize(size);

                int deviceWidth = size.x;
                int deviceheight = size.y;

                Constants.deviceWiedth = deviceWidth;

                Constants.deviceHeight = deviceheight;

                System.out.println("json device width " + deviceWidth);
                System.out.println("json device height " + deviceheight);

            } else {
                Display d = w.getDefaultDisplay();

                int width = d.getWidth();

                Constants.deviceWiedth = d.getWidth();

                Constants.deviceHeight = d.getHeight();

            }

            // The density (for example 2.0 on a device with 2 pixels per dp) is also stored
            // statically for other screens.
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

            float density = displayMetrics.density;

            Constants.devicedensity = density;

            System.out.println("json device density " + density);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Maps the stored reciter to an audio folder and base URL. Constants.reciterMaher, an
        // unknown value and an empty value all end in the MAHER/ settings. Only the
        // with-translation pair is set here; the without-translation pair is assigned in
        // reciterChoiceDialog's OK handler.
        if (Utils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.reciterJaber)) {
            Constants.RECITER_FOLDER = "JABER/";
            Constants.RECITER_URL = "http://audio-one.example:8080/reciter_1/";
        } else if (Utils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.reciterRahman)) {
            Constants.RECITER_FOLDER = "RAHMAN/";
            Constants.RECITER_URL = "http://203.0.113.10:8080/reciter_sudaisi/";
        } else if (Utils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.reciterMaher)) {
            Constants.RECITER_FOLDER = "MAHER/";
            Constants.RECITER_URL = "http://203.0.113.10:8080/reciter_maher/";
        } else {
            Constants.RECITER_FOLDER = "MAHER/";
            Constants.RECITER_URL = "http://203.0.113.10:8080/reciter_maher/";
        }

        // Runs last, once setup is done, so the delayed promotion or ad appears over a fully built
        // screen.
        advertise();
    }

    /**
     * Handles the result of the storage request made by the hafezi button (request code 0). An
     * empty grantResults array, as with an interrupted request, counts as a denial and shows the
     * toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0: {


                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent int1 = new Intent(MainActivity.this, HafiziActivity.class);
                    startActivity(int1);

                } else {

                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show();
                }
                return;
            }

        }
    }

    /**
     * Schedules a single delayed task. If today's two-digit day of month differs from the saved
     * "formattedDate" and some listed package is missing, it shows a random-apps dialog after 10 s
     * and saves the day. In every other case it calls Utils.showAdvertisement1 after 30 s. Only
     * the day is compared, so a value saved on the 5th also matches on the 5th of a later month.
     * The date is saved only when the promotion runs, so cancelling it with Back brings it back on
     * the next launch.
     */
    private void advertise() {

        final String[] packages = {"com.melvolio.namajtime", "com.dua.bangla", "com.melvolio.hafeziquran", "com.melvolio.muntakhab_hadith", "com.melvolio.fazayaleamal", "com.melvolio.lifestyle.sahaba",
                "com.melvolio.makhraj", "tos.com.iztemabayan", "com.melvolio.masayel", "com.melvolio.namaj_suddho_uccharon", "com.melvolio.bnalphabet", "com.melvolio.contact", "com.ar.bn", "com.melvolio.banglanote", "com.melvolio.job.advertise"};

        try {
            boolean isNotInstalled = false;
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("dd");
            final String formattedDate = df.format(c.getTime());

            // At most once a day, promote the listed apps if one of them isn't installed yet
            if (!Utils.getString(context, "formattedDate").equals(formattedDate)) {

                // Stops at the first package that is not installed. One missing package is enough
                // to choose the promotion path.
                for (int i = 0; i < packages.length; i++) {

                    if (!Utils.isAppInstalled(context, packages[i])) {

                        isNotInstalled = true;

                        Log.d("DREG isNotInstalled", "" + i);
                        break;

                    } else {

                        Log.d("DREG i", "" + i);
                    }

                }

                if (isNotInstalled) {
                    // The day is saved inside the runnable rather than now, so the once-a-day rule
                    // only counts a promotion that was actually shown.
                    handler1 = new Handler();

                    runnable1 = new Runnable() {

                        @Override
                        public void run() {
                            Utils.putString(context, "formattedDate", formattedDate);
                            MoreApps.dialogShowRandomApps(context, packages);
                        }
                    };
                    handler1.postDelayed(runnable1, 10000L);

                    // Returning here keeps the ad task below from being scheduled as well.
                    // handler1/runnable1 then refer to the only pending task, which is what
                    // onBackPressed cancels.
                    return;
                }

                // When every listed package is installed, the date is not saved, so this branch
                // runs again on every launch that day until the stored day matches.
                handler1 = new Handler();

                runnable1 = new Runnable() {

                    @Override
                    public void run() {
                        Utils.showAdvertisement1((Activity) context);
                    }
                };
                handler1.postDelayed(runnable1, 30000L);

                return;
            }

            handler1 = new Handler();

            runnable1 = new Runnable() {

                @Override
                public void run() {
                    Utils.showAdvertisement1((Activity) context);
                }
            };
            handler1.postDelayed(runnable1, 30000L);

        } catch (Exception e) {


        }

    }

    /**
     * The one pending delayed task that advertise() created. It is kept in fields so onBackPressed
     * can cancel it.
     */
    private Handler handler1;
    private Runnable runnable1;

    @Override
    public void onBackPressed() {

        // Cancels the pending promotion or ad so it does not run after the user backs out. Leaving
        // by any other route, such as starting another screen, leaves it scheduled.
        if (handler1 != null && runnable1 != null)
            handler1.removeCallbacks(runnable1);

        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Marks this screen as visible for the timer's activity-flag check.
        isActivityActive = true;
        System.out.println("json activity active");
    }

    @Override
    public void onPause() {
        super.onPause();
        isActivityActive = false;

        System.out.println("json activity deactive");

        // Each pause clears the opt-out set by the hafezi button, so showAd is 0 at most until
        // this screen is next paused.
        showAd = 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens the store entry for this app's own package through a market: URI, only when
     * Utils.isDeviceOnline is true. A failure shows the localized alert string when
     * isBanglaFontSupported is set, and the English text otherwise.
     */
    private void giveRating() {

        if (Utils.isDeviceOnline(context)) {

            try {

                String url = "market://details?id=" + context.getPackageName();
                Utils.loadSiteURL(context, url);


            } catch (Exception e) {
                e.printStackTrace();
                if (Constants.isBanglaFontSupported)
                    Utils.showAlertDialog(context, getResources().getString(R.string.loading_failed));
                else
                    Utils.showAlertDialog(context, "Not Loaded Successfully");
            }
        } else {

            if (Constants.isBanglaFontSupported)
                Utils.showAlertDialog(context, getResources().getString(R.string.check_internet));
            else
                Utils.showAlertDialog(context, "Please check your internet connection");
        }

    }

    /**
     * Opens a store publisher search through a market: URI when online. An exception is reported
     * as the store app being absent, in the localized or English wording.
     */
    private void showOtherApp() {

        if (Utils.isDeviceOnline(context)) {

            try {

                Utils.loadSiteURL(context, "market://search?q=pub:Sample+Publisher");
            } catch (Exception e) {
                e.printStackTrace();
                if (Constants.isBanglaFontSupported)
                    Utils.showAlertDialog(context, getResources().getString(R.string.install_playstore));
                else
                    Utils.showAlertDialog(context, "Playstore is not installed into your device. Please install it to continue");
            }
        } else {

            if (Constants.isBanglaFontSupported)
                Utils.showAlertDialog(context, getResources().getString(R.string.check_internet));
            else
                Utils.showAlertDialog(context, "Please check your internet connection");
        }
    }


    /**
     * Builds an ACTION_SEND intent aimed by class name at one mail app's compose activity, with
     * the feedback subject and an empty body. If that activity is not on the device, startActivity
     * throws ActivityNotFoundException and a toast is shown instead.
     */
    public void contactUs() {

        String toMail = "info@company.example";
        String fromMail = "";

        String[] TO = {toMail};
        String[] CC = {fromMail};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        // NEW_TASK starts the mail screen in its own task.
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emailIntent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        emailIntent.setData(Uri.parse("mailto:"));
        // Intent.setType clears any data set earlier, so the mailto: URI above does not travel
        // with the intent. The recipients come only from the extras.
        emailIntent.setType("text/plain");

        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback on 'Quran bangla' App");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");

        try {

            startActivity(emailIntent);


        } catch (ActivityNotFoundException ex) {

            Toast.makeText(context, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new settings menu dialog on every call, labels each row through
     * BanglaHandler.formatToDisplay, and binds each row to one action. Every row dismisses the
     * menu before acting.
     */
    private void showMoreDialog() {
        // Reads the preference again so the continuous-play label shows what is stored now,
        // including changes made in another screen.
        isContinuousPlay = Utils.getBoolValue(context, "key_continuous_play");
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_menu);
        dialog.setCancelable(true);

        LinearLayout txtInfo = (LinearLayout) dialog.findViewById(R.id.layout_info);
        LinearLayout txtReciter = (LinearLayout) dialog.findViewById(R.id.layout_reciter_setting);
        LinearLayout txtTranslator = (LinearLayout) dialog.findViewById(R.id.layout_translator_setting);
        LinearLayout layoutMoreApps = (LinearLayout) dialog.findViewById(R.id.layout_more);
        LinearLayout txtRateApp = (LinearLayout) dialog.findViewById(R.id.layout_rate);
        LinearLayout txtFeedback = (LinearLayout) dialog.findViewById(R.id.layout_feedback);
        LinearLayout txtShare = (LinearLayout) dialog.findViewById(R.id.layout_share);

        final TextView textContinousPlay = (TextView) dialog.findViewById(R.id.txtInfo);
        textContinousPlay.setTypeface(QuranApplication.getInstance().getBanglaTypeface());
        // The label names the action a tap will take: the stop text when continuous play is on,
        // the run text when it is off.
        if (isContinuousPlay) {
            textContinousPlay.setText(BanglaHandler.formatToDisplay(getResources().getString(R.string.backgrounde_audio_playback_stop)));
        } else {
            textContinousPlay.setText(BanglaHandler.formatToDisplay(getResources().getString(R.string.backgrounde_audio_playback_run)));
        }

        final TextView tvReciter = (TextView) dialog.findViewById(R.id.txtreciter);
        final TextView tvTranslator = (TextView) dialog.findViewById(R.id.translator);
        final TextView tvRateApp = (TextView) dialog.findViewById(R.id.txtRateApp);
        final TextView tvFeedback = (TextView) dialog.findViewById(R.id.txtFeedback);
        final TextView tvShare = (TextView) dialog.findViewById(R.id.txtShare);
        final TextView tvMoreApps = (TextView) dialog.findViewById(R.id.txtMoreApps);

        tvReciter.setTypeface(QuranApplication.getInstance().getBanglaTypeface());
        tvReciter.setText(BanglaHandler.formatToDisplay(getResources().getString(R.string.change_qari)));

        tvTranslator.setTypeface(QuranApplication.getInstance().getBanglaTypeface());
        tvTranslator.setText(BanglaHandler.formatToDisplay(getResources().getString(R.string.change_onubadok)));

        tvRateApp.setTypeface(QuranApplication.getInstance().getBanglaTypeface());
        tvRateApp.setText(BanglaHandler.formatToDisplay(getResources().getString(R.string.rate_app)));

        tvFeedback.setTypeface(QuranApplication.getInstance().getBanglaTypeface());
        tvFeedback.setText(BanglaHandler.formatToDisplay(getResources().getString(R.string.feedback)));


        tvShare.setTypeface(QuranApplication.getInstance().getBanglaTypeface());
        tvShare.setText(BanglaHandler.formatToDisplay(getResources().getString(R.string.share_app)));

        tvMoreApps.setTypeface(QuranApplication.getInstance().getBanglaTypeface());
        tvMoreApps.setText(BanglaHandler.formatToDisplay(getResources().getString(R.string.other_apps)));

        // Flips the stored preference based on the isContinuousPlay value read when the menu was
        // built. The field itself is not updated here, but the next menu opening reads the stored
        // value again.
        txtInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (isContinuousPlay) {
                    Utils.putBoolValue(context, "key_continuous_play", false);
                    textContinousPlay.setText(BanglaHandler.formatToDisplay(getResources().getString(R.string.backgrounde_audio_playback_run)));
                    Utils.showToast("Contious play has disabled", context);
                } else {
                    Utils.putBoolValue(context, "key_continuous_play", true);
                    textContinousPlay.setText(BanglaHandler.formatToDisplay(getResources().getString(R.string.backgrounde_audio_playback_stop)));
                    Utils.showToast("Contious play has enabled", context);
                }
            }
        });

        txtReciter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                reciterChoiceDialog(MainActivity.this);
            }
        });
        txtTranslator.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The translator dialog is opened with position 0.
                translatorChoiceDialog(MainActivity.this, 0);
            }
        });
        layoutMoreApps.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MoreApps.dialogReligious(MainActivity.this.activity);
            }
        });
        txtRateApp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                giveRating();
            }
        });
        txtFeedback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                contactUs();
            }
        });
        txtShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Utils.sendViaIntent("Quran Bangla", context);
            }
        });

        // The dialog was created a few lines above and has not been shown, so isShowing is false
        // and this always takes the show() branch.
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else {
            dialog.show();
        }
    }

    /**
     * Shows three checkboxes used as a single-choice group, pre-checked from the stored reciter,
     * with an unknown or empty value checking the Maher box. Only OK saves: it stores the choice
     * and sets all four static reciter Constants. Back still cancels and keeps the previous
     * choice, because only outside touches are disabled. The context parameter hides the field of
     * the same name.
     */
    public void reciterChoiceDialog(final Context context) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_reciter_choice_2);
        dialog.setCanceledOnTouchOutside(false);

        final TextView tvChangeKari = (TextView) dialog.findViewById(R.id.tvChangeKari);
        tvChangeKari.setTypeface(QuranApplication.getInstance().getBanglaTypeface());
        tvChangeKari.setText(BanglaHandler.formatToDisplay(getResources().getString(R.string.change_qari)));

        final TextView tvReadMe = (TextView) dialog.findViewById(R.id.tvReadMe);
        tvReadMe.setTypeface(QuranApplication.getInstance().getBanglaTypeface());
        tvReadMe.setText(BanglaHandler.formatToDisplay(getResources().getString(R.string.qari_warning_1)));

        final CheckBox jaberCheckbox = (CheckBox) dialog.findViewById(R.id.jaberCheckbox);
        jaberCheckbox.setTypeface(QuranApplication.getInstance().getBanglaTypeface());
        jaberCheckbox.setText(BanglaHandler.formatToDisplay(getResources().getString(R.string.qari_jaber)));

        final CheckBox rahmanCheckbox = (CheckBox) dialog.findViewById(R.id.rahmanCheckbox);
        rahmanCheckbox.setTypeface(QuranApplication.getInstance().getBanglaTypeface());
        rahmanCheckbox.setText(BanglaHandler.formatToDisplay(getResources().getString(R.string.qari_sudais)));


        final CheckBox maherCheckbox = (CheckBox) dialog.findViewById(R.id.maherCheckbox);
        maherCheckbox.setTypeface(QuranApplication.getInstance().getBanglaTypeface());
        maherCheckbox.setText(BanglaHandler.formatToDisplay(getResources().getString(R.string.qari_muaikili)));

        final Button okButton = (Button) dialog.findViewById(R.id.buttonok);
        okButton.setTypeface(QuranApplication.getInstance().getBanglaTypeface());
        okButton.setText(BanglaHandler.formatToDisplay(getResources().getString(R.string.ok)));

        if (Utils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.reciterJaber)) {
            jaberCheckbox.setChecked(true);
        } else if (Utils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.reciterRahman)) {
            rahmanCheckbox.setChecked(true);
        } else if (Utils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.reciterMaher)) {
            maherCheckbox.setChecked(true);
        } else {

            maherCheckbox.setChecked(true);
        }

        // A CheckBox toggles itself before its click listener runs. Tapping a box that is already
        // checked would uncheck it, so each listener checks itself again and clears the other two,
        // which keeps exactly one box checked.
        jaberCheckbox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                jaberCheckbox.setChecked(true);
                maherCheckbox.setChecked(false);
                rahmanCheckbox.setChecked(false);
            }
        });

        rahmanCheckbox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                rahmanCheckbox.setChecked(true);
                maherCheckbox.setChecked(false);
                jaberCheckbox.setChecked(false);
            }
        });

        maherCheckbox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                maherCheckbox.setChecked(true);
                jaberCheckbox.setChecked(false);
                rahmanCheckbox.setChecked(false);
            }
        });


        okButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The starting state and the three listeners each leave exactly one box checked,
                // so one of these branches always runs. Each branch also sets the
                // without-translation folder and URL that onCreate does not set.
                if (jaberCheckbox.isChecked()) {
                    Utils.putReciterValue(context, Constants.KEY_RECITER, Constants.reciterJaber);
                    Constants.RECITER_FOLDER = "JABER/";
                    Constants.RECITER_URL = "http://audio-one.example:8080/reciter_1/";
                    Constants.RECITER_FOLDER_without_translation = "JABER_without_translation/";
                    Constants.RECITER_URL_without_translation = "http://audio-two.example/quranicaudio/abdullaah_alee_jaabir_studio/";
                } else if (rahmanCheckbox.isChecked()) {
                    Utils.putReciterValue(context, Constants.KEY_RECITER, Constants.reciterRahman);
                    Constants.RECITER_FOLDER = "RAHMAN/";
                    Constants.RECITER_URL = "http://203.0.113.10:8080/reciter_sudaisi/";
                    Constants.RECITER_FOLDER_without_translation = "RAHMAN_without_translation/";
                    Constants.RECITER_URL_without_translation = "http://audio-two.example/quranicaudio/abdurrahmaan_as-sudays/";
                } else if (maherCheckbox.isChecked()) {
                    Utils.putReciterValue(context, Constants.KEY_RECITER, Constants.reciterMaher);
                    Constants.RECITER_FOLDER = "MAHER/";
                    Constants.RECITER_URL = "http://203.0.113.10:8080/reciter_maher/";
                    Constants.RECITER_FOLDER_without_translation = "MAHER_without_translation/";
                    Constants.RECITER_URL_without_translation = "http://audio-two.example/quranicaudio/maher_256/";
                }

                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Two-option version of the reciter dialog for the translation table. Constants.MUHI_TABLE is
     * checked at the start unless Constants.HOQUE_TABLE is stored, and OK saves the checked option
     * through Utils.putTranslatorValue.
     */
    public void translatorChoiceDialog(final Context context, final int position) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_translator);
        dialog.setCanceledOnTouchOutside(false);

        final TextView tvChangeTranslator = (TextView) dialog.findViewById(R.id.tvChangeTranslator);
        tvChangeTranslator.setTypeface(QuranApplication.getInstance().getBanglaTypeface());
        tvChangeTranslator.setText(BanglaHandler.formatToDisplay(getResources().getString(R.string.change_onubadok)));

        final TextView tvReadMe = (TextView) dialog.findViewById(R.id.tvReadMe);
        tvReadMe.setTypeface(QuranApplication.getInstance().getBanglaTypeface());
        tvReadMe.setText(BanglaHandler.formatToDisplay(getResources().getString(R.string.onubadok_warning_1)));

        final CheckBox bengaliCheckbox = (CheckBox) dialog.findViewById(R.id.bengaliCheckbox);
        bengaliCheckbox.setTypeface(QuranApplication.getInstance().getBanglaTypeface());
        bengaliCheckbox.setText(BanglaHandler.formatToDisplay(getResources().getString(R.string.onubadok_muhiuddin)));

        final CheckBox hoqueCheckbox = (CheckBox) dialog.findViewById(R.id.hoqueCheckbox);
        hoqueCheckbox.setTypeface(QuranApplication.getInstance().getBanglaTypeface());
        hoqueCheckbox.setText(BanglaHandler.formatToDisplay(getResources().getString(R.string.onubadok_johurul)));

        final Button okButton = (Button) dialog.findViewById(R.id.buttonok);
        okButton.setTypeface(QuranApplication.getInstance().getBanglaTypeface());
        okButton.setText(BanglaHandler.formatToDisplay(getResources().getString(R.string.ok)));

        if (Utils.getTranslatorValue(context, Constants.TRANSLATOR_TABLE).equalsIgnoreCase(Constants.MUHI_TABLE)) {
            bengaliCheckbox.setChecked(true);
        } else if (Utils.getTranslatorValue(context, Constants.TRANSLATOR_TABLE).equalsIgnoreCase(Constants.HOQUE_TABLE)) {
            hoqueCheckbox.setChecked(true);
        } else {
            bengaliCheckbox.setChecked(true);
        }

        // Re-checks its own box after the CheckBox's automatic toggle and clears the other, the
        // same single-choice rule as in the reciter dialog.
        bengaliCheckbox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                bengaliCheckbox.setChecked(true);
                hoqueCheckbox.setChecked(false);
            }
        });
        hoqueCheckbox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                bengaliCheckbox.setChecked(false);
                hoqueCheckbox.setChecked(true);
            }
        });


        okButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (bengaliCheckbox.isChecked()) {
                    Utils.putTranslatorValue(context, Constants.TRANSLATOR_TABLE, Constants.MUHI_TABLE);
                } else if (hoqueCheckbox.isChecked()) {
                    Utils.putTranslatorValue(context, Constants.TRANSLATOR_TABLE, Constants.HOQUE_TABLE);
                } else {
                    // Cannot be reached while one box stays checked, but it would save MUHI_TABLE,
                    // the same value onCreate seeds as the default.
                    Utils.putTranslatorValue(context, Constants.TRANSLATOR_TABLE, Constants.MUHI_TABLE);
                }

                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Background task that calls Utils.showAdvertisement on its worker thread, only when the
     * network is available. Any exception is swallowed and the "Executed" result is ignored.
     */
    private class Advertisement extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {

            if (Utils.isNetworkAvailable(context)) {
                try {
                    Utils.showAdvertisement(MainActivity.this);

                } catch (Exception e) {
                }
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }


    /**
     * Runs on LongOperation's worker thread. It parses the installed versionName as a double (for
     * example "2.5" gives 2.5) and shows the update prompt if latestVersion() returns more (for
     * example 3.0). A versionName that is not a plain number throws NumberFormatException, which
     * is not caught here and is swallowed by LongOperation.
     */
    private void version() {

        double versionName = 0;
        try {
            versionName = Double.parseDouble(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);


            // The prompt is built and shown on the UI thread; this method runs on LongOperation's worker.
            if (latestVersion() > versionName) runOnUiThread(() -> {

                // Create Alert dailog builder
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        this);
                // Set dailog Title
                alertDialogBuilder.setTitle("Quran App").setIcon(R.mipmap.ic_hafizi_quran)
                        .setMessage("Quran application update is available. We highly recommended you to update Quran Application from playstore.")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                            // "Yes" hands this package name to Utils.goForUpdate; "No" only closes
                            // the prompt.
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                Utils.goForUpdate(MainActivity.this, getPackageName());
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();

                // show alert
                alertDialog.show();

            });

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads this app's store page with Jsoup, using a 30 s timeout, a fixed desktop user agent
     * and a referrer. It returns the own text of the first div whose itemprop is softwareVersion.
     * On an IOException newVersion stays null and null is returned.
     */
    public class VersionChecker extends AsyncTask<String, String, String> {

        String newVersion;

        @Override
        protected String doInBackground(String... params) {

            try {
                newVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select("div[itemprop=softwareVersion]")
                        .first()
                        .ownText();

            } catch (IOException e) {
                e.printStackTrace();
            }

            return newVersion;
        }
    }

    /**
     * Starts VersionChecker and waits on get(), so the calling worker thread is held until the
     * page fetch finishes. An interruption or ExecutionException leaves compareValue at "0", which
     * gives 0.0 and no prompt. A null result makes Double.parseDouble throw NullPointerException,
     * which passes through version() and is swallowed by LongOperation.
     */
    private double latestVersion() {

        String compareValue = "0";
        VersionChecker versionChecker = new VersionChecker();
        try {
            if (Build.VERSION.SDK_INT > 11) {
                compareValue = versionChecker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
            } else {
                compareValue = versionChecker.execute().get();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        Log.d("DREG", "latest version" + compareValue);

        return Double.parseDouble(compareValue);
    }

    /**
     * Runs the version check only when Utils.isNetworkAvailable is true. Every exception from
     * version(), including parse errors, is swallowed, so a failed check just shows no prompt.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {

            if (Utils.isNetworkAvailable(context)) {
                try {
                    version();

                } catch (Exception e) {
                }
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }


    /**
     * Timer whose ticks decide when an ad is shown, keyed to Constants.isAdloaded and the static
     * isActivityActive flags of this and the other listed screens. onFinish does nothing, so the
     * ad logic runs only while ticks continue.
     */
    public class MalibuCountDownTimer extends CountDownTimer {

        public MalibuCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onTick(long millisUntilFinished) {

            long remin = millisUntilFinished / 1000;

            // When an ad is loaded, a listed screen is active and no ad has run yet, the flag is
            // consumed and the ad is set for three ticks later. For example, a load seen when
            // timcounter becomes 10 sets advalue to 13. On even-numbered launches with the network
            // available, a sound and warning toast come first.
            timcounter++;
            if (Constants.isAdloaded && (isActivityActive || BookMarkListActivity.isActivityActive || HafiziActivity.isActivityActive || HomeSuraListActivity.isActivityActive
                    || MultiTouch.isActivityActive || OnlineParaTalikaActivity.isActivityActive || OnlineSuraTalikaActivity.isActivityActive || SearchDetailsActivity.isActivityActive
                    || SearchListActivity.isActivityActive || VersesListActivity2.isActivityActive || PlayerActivity.isActivityActive) && !conditionExecuted) {

                System.out.println("json ad loaded");
                Constants.isAdloaded = false;
                try {
                    // If playSound or the toast throws one of the caught exceptions, advalue is
                    // not updated. Because isAdloaded was already cleared, this load schedules no
                    // ad.
                    if (Constants.adLogicValue % 2 == 0 && Utils.isNetworkAvailable(context)) {
                        Utils.playSound(MainActivity.this);
                        Utils.showToast(context, getResources().getString(R.string.ad_warning), true);

                    }
                    advalue = timcounter + 3;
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

            // This is an exact match on one tick. If no listed screen is active at that moment,
            // the chance passes, and only a later isAdloaded can set a new advalue, since
            // conditionExecuted is still false.
            if (timcounter == advalue && (isActivityActive || BookMarkListActivity.isActivityActive || HafiziActivity.isActivityActive || HomeSuraListActivity.isActivityActive
                    || MultiTouch.isActivityActive || OnlineParaTalikaActivity.isActivityActive || OnlineSuraTalikaActivity.isActivityActive || SearchDetailsActivity.isActivityActive
                    || SearchListActivity.isActivityActive || VersesListActivity2.isActivityActive || PlayerActivity.isActivityActive)) {
                conditionExecuted = true;

                if (showAd == 1) {
                    // On even launches, show() is called on Utils.iAd before
                    // Utils.showAdvertisement. On odd launches only Utils.showAdvertisement runs.
                    // Both require showAd to be 1.
                    if (Constants.adLogicValue % 2 == 0) {

                        Utils.iAd.show();


                        Utils.showAdvertisement(MainActivity.this);

                    } else {
                        Utils.showAdvertisement(MainActivity.this);
                    }
                }
            }
        }
    }


    /**
     * Prepares the database behind a cancelable "Please wait..." dialog. DatabaseAccessor.initDB
     * runs before DatabaseHelper.manageDatabase on the worker thread. Any exception is printed and
     * the dialog is still dismissed afterwards.
     */
    class TheTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {

            try {

                DatabaseAccessor.initDB(MainActivity.this);
                DatabaseHelper.manageDatabase(MainActivity.this);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);

            // The user can cancel the dialog before the work ends, so it is dismissed only if it
            // is still showing.
            if (pDialog.isShowing()) {
                pDialog.dismiss();


            }
        }
    }

}
