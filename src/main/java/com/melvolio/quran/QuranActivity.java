/*
 * Runs the main reading screen: it readies the translation database, sets shared playback and
 * reciter settings, and sends the user to other screens from a row of icons and a settings menu.
 * onCreate sets the layout, then initialize() prepares the database, resets flags in AppConfig,
 * records the screen size, wires the icons and picks the reciter paths from preferences. After
 * that, checkIntentForVerses() may open the sura list at once. Most state lives in static
 * AppConfig fields and in preferences that other screens read. The reciter dialog keeps its four
 * check boxes mutually exclusive and writes the choice only when OK is pressed.
 */
package com.melvolio.quran;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvolio.MyApplication;
import com.melvolio.database.AppDatabase;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.quran.necessary.AppHelper;
import com.melvolio.quran.necessary.TextPassthrough;
import com.utils.AppUtils;
import com.utils.AppConstants;
import com.utils.swipeback.BaseActivity;

import java.io.File;

/**
 * Only one instance is tracked at a time: each onCreate overwrites the static reference, so other
 * code reaching it through getInstance() gets the most recently created screen.
 */
public class QuranActivity extends BaseActivity {
    /**
     * Null until the first onCreate runs initialize(); never cleared here, even in onDestroy.
     */
    private static QuranActivity instance;
    /**
     * Public so other code can reach the title text; it is filled in initialize() and again when
     * request code 1 returns.
     */
    public TextView quranText;
    private Context context;
    private Activity activity;
    private ImageView homeIcon;
    private ImageView hafeziIcon;
    private ImageView bookmarkIcon;
    private ImageView settingIcon;
    private ImageView searchIcon;
    private ImageView shareIcon;
    private ImageView backgroundImage;
    private ImageView appIconTop;
    private ProgressDialog progressDialog;
    /**
     * Cached copy of the "key_continuous_play" preference. It is reread each time the menu opens,
     * so toggleContinuousPlay only writes the preference and leaves this field as it was.
     */
    private boolean continuousPlay;

    public static QuranActivity getInstance() {
        // Returns whichever instance last ran initialize(), or null if none has.
        return QuranActivity.instance;
    }

    @SuppressLint("StaticFieldLeak")
    @TargetApi(13)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initialize(), because initialize() looks up views with
        // findViewById.
        setContentView(R.layout.quran_main2);
        initialize();
        // Runs after initialize(), so the sura list opens on top of a screen that is already set
        // up and its database work has started.
        checkIntentForVerses();
    }

    /**
     * Launch extras, kept in a field so openSuraList() can pass them on. A later home-icon click
     * therefore forwards the same launch extras again.
     */
    private Bundle extras;

    /**
     * Opens the sura list on top only when the launch intent has "key_will_show_verses" and a
     * keyOpenTime that differs from AppConstants.openTimeMillis. With no extras, or a matching open
     * time, this screen stays as it is.
     */
    private void checkIntentForVerses() {
        extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("key_will_show_verses")) {
            if (extras.containsKey(AppConstants.keyOpenTime) && extras.getLong(AppConstants.keyOpenTime) != AppConstants.openTimeMillis) {
                openSuraList();
            }
        }
    }//End of checkIntentForVerses

    /**
     * Starts HomeSuraListActivity with a copy of the launch extras when there are any. This screen
     * stays on the back stack under it.
     */
    private void openSuraList() {

        Intent intent = new Intent(QuranActivity.this, HomeSuraListActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }//End of openSuraList

    /**
     * Sets up shared state and views. The reciter paths are chosen outside the try block, so they
     * are set even if the view or display setup throws.
     */
    private void initialize() {
        context = QuranActivity.this;
        activity = QuranActivity.this;
        // Publishes this instance for getInstance() before anything else can ask for it.
        instance = QuranActivity.this;

        // Runs after context and activity are set, because prepareDatabase() passes both to
        // helpers and to the progress dialog.
        prepareDatabase();

        // Fullscreen is applied after setContentView; it hides the status bar for this window
        // only.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Any exception in this block is only printed. Views and listeners that come after the
        // failing step stay unset, but the method goes on to the reciter choice.
        try {

            // Resets shared flags each time the screen is created, so bookmark, repeat and
            // translation modes never carry over from an earlier session.
            AppConfig.isBookmarked = false;
            AppConfig.isRepeating = false;

            AppConfig.isShowingTranslation = false;

            // read the stored counter and save it incremented by one
            AppConfig.adCounter = AppHelper.getPrefInt(context, AppConfig.adLogicKey);
            AppHelper.savePrefInt(context, AppConfig.adLogicKey, AppConfig.adCounter + 1);

            context = QuranActivity.this;

            // Each icon opens one feature; the handlers are wired to these views further below.
            homeIcon = (ImageView) findViewById(R.id.home_id);

            hafeziIcon = (ImageView) findViewById(R.id.hafezi_id);

            bookmarkIcon = (ImageView) findViewById(R.id.bookmark_id);

            settingIcon = (ImageView) findViewById(R.id.setting_id);

            searchIcon = (ImageView) findViewById(R.id.search_id);

            shareIcon = (ImageView) findViewById(R.id.share_id);

            backgroundImage = (ImageView) findViewById(R.id.background_image);
            appIconTop = (ImageView) findViewById(R.id.app_icon_top);

            quranText = (TextView) findViewById(R.id.quran_text);
            // The title comes from the localized player state, not from a string resource, so it
            // follows the app language setting.
            quranText.setText(AppConfig.playerState.getLocalizedQuranSharif());

            backgroundImage.setImageResource(R.drawable.ic_background);
            appIconTop.setImageResource(R.drawable.quran_icon_top);

            continuousPlay = AppHelper.getPrefBoolean(context, "key_continuous_play");

            homeIcon.setOnClickListener(this::onHomeClick);

            hafeziIcon.setOnClickListener(this::onHafeziClick);

            bookmarkIcon.setOnClickListener(this::onBookmarkClick);


            settingIcon.setOnClickListener(this::onSettingClick);

            searchIcon.setOnClickListener(this::onSearchClick);

            shareIcon.setOnClickListener(this::onShareClick);

            // Reads the display size in pixels and keeps it in AppConfig so other code can size
            // its views without asking the window manager again.
            Point size = new Point();

            getWindowManager().getDefaultDisplay().getSize(size);

            int width = size.x;

            int height = size.y;
            AppConfig.deviceWidth = width;
            AppConfig.deviceHeight = height;

            System.out.println("json device width " + width);

            System.out.println("json device height " + height);

            // Density is the scale from dp to pixels, for example 2.0 on a screen where 1 dp is
            // drawn as 2 pixels.
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            AppConfig.deviceDensity = metrics.density;
            float density = AppConfig.deviceDensity;

            System.out.println("json device density " + density);


        } catch (Exception e) {

            e.printStackTrace();
        }
        // Maps the saved reciter to its audio folder and per-verse URL. Matching ignores case, and
        // any unknown or empty value falls back to the MAHER entries, the same fallback used by
        // the reciter dialog. Unlike saveReciterChoice, this does not set the no-translation
        // folder or URL.
        if (AppHelper.getPrefStringAlt(context, AppConfig.reciterKey).equalsIgnoreCase(AppConfig.reciterAliJaber)) {
            AppConfig.reciterFolderKey = "JABER/";
            AppConfig.reciterUrlKey = "http://cdn.audio-host.example/quran-audio/reciters/jaber/ayat/";

        } else if (AppHelper.getPrefStringAlt(context, AppConfig.reciterKey).equalsIgnoreCase(AppConfig.reciterSudais)) {
            AppConfig.reciterFolderKey = "RAHMAN/";
            AppConfig.reciterUrlKey = "http://cdn.audio-host.example/quran-audio/reciters/sudais/ayat/";

        } else if (AppHelper.getPrefStringAlt(context, AppConfig.reciterKey).equalsIgnoreCase(AppConfig.reciterMuaiqly)) {
            AppConfig.reciterFolderKey = "MAHER/";
            AppConfig.reciterUrlKey = "http://cdn.audio-host.example/quran-audio/reciters/maher/ayat/";

        } else if (AppHelper.getPrefStringAlt(context, AppConfig.reciterKey).equalsIgnoreCase(AppConfig.reciterAlafasy)) {
            AppConfig.reciterFolderKey = "MISHAR/";
            AppConfig.reciterUrlKey = "http://cdn.audio-host.example/quran-audio/reciters/alafasy/ayat/";

        } else {
            AppConfig.reciterFolderKey = "MAHER/";
            AppConfig.reciterUrlKey = "http://cdn.audio-host.example/quran-audio/reciters/maher/ayat/";

        }

    }//End of initialize


    /**
     * The home icon shows the sura list, forwarding any launch extras.
     */
    private void onHomeClick(final View view) {
        openSuraList();
    }//End of onHomeClick

    private void onHafeziClick(final View view) {
        // Resets the shared playback mode to 0 before HafiziActivity starts.
        AppConfig.playbackMode = 0;
        startActivity(new Intent(QuranActivity.this, HafiziActivity.class));
    }//End of onHafeziClick

    private void onBookmarkClick(final View view) {
        startActivity(new Intent(QuranActivity.this, BookMarkListActivity.class));
    }//End of onBookmarkClick

    private void onSettingClick(final View view) {
        // Settings opens the in-screen menu dialog instead of a separate activity.
        showMenuDialog();
    }//End of onSettingClick

    private void onSearchClick(final View view) {
        startActivity(new Intent(QuranActivity.this, SearchListActivity.class));
    }

    private void onShareClick(final View view) {
        AppUtils.shareApp(this);
    }//End of onShareClick

    /**
     * Makes sure a translation database is present and loaded. It either asks for a download or
     * copies and opens the database off the main thread behind a progress dialog that cannot be
     * cancelled.
     */
    @SuppressLint("StaticFieldLeak")
    private void prepareDatabase() {
        // The directory is created first so the file checks and copies below have a parent folder.
        final File databaseDir = new File(AppConfig.databaseDir);
        if (!databaseDir.exists())
            databaseDir.mkdirs();
        // "new_database" defaults to true, so this branch runs once per install. It clears the
        // flag and deletes any existing bn.db, which forces a fresh copy of the bundled file
        // below.
        final boolean isFirst = AppHelper.getBooleanPrefWithDefault(context, "new_database", true);
        if (isFirst) {
            AppHelper.saveBooleanPrefQuietly(context, "new_database", false);

            final File sixKb = new File(AppConfig.databaseDir, "bn" + ".db");
            sixKb.delete();

        }
        // Database file for the current translation, for example "bn.db" when
        // translationFolderName is "bn".
        final File sixHundredKb = new File(AppConfig.databaseDir, AppConfig.translationFolderName + ".db");

        // a missing translation database other than the bundled one has to be downloaded
        if (!sixHundredKb.exists() && !AppConfig.translationFolderName.equals("bn")) {
            // Only non-bundled translations take this path, and nothing is loaded here. The
            // database work is left to the download dialog.
            AppHelper.showDownloadDialog(activity);
        } else {
            // Runs on the thread pool executor, so it does not queue behind other AsyncTasks on
            // the default serial executor.
            new AsyncTask() {
                @Override
                protected void onPreExecute() {

                    // A dialog left from an earlier call, such as one from onActivityResult, is
                    // dismissed before a new one replaces it.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage(QuranActivity.this.getResources().getString(R.string.processing_database));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }

                @Override
                protected Object doInBackground(Object[] params) {
                    // The empty String array passed to executeOnExecutor arrives here. Its
                    // contents are not used.
                    return initDatabaseInBackground((String[]) params);
                }

                protected String initDatabaseInBackground(String... params) {
                    // Reaches the copy only when the file is still missing. With the check before
                    // it, that means the "bn" translation. On a first launch, bn.db was just
                    // deleted, so it is copied from the bundle.
                    if (!sixHundredKb.exists()) {
                        AppHelper.copyBundledDatabase(context);
                    }
                    try {
                        // A failure to open the database is only printed. The progress dialog is
                        // still dismissed in onPostExecute.
                        AppDatabase.initFilesDatabase(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The result is always null; onResult uses it only to run the base
                    // onPostExecute.
                    return null;
                }

                @Override
                protected void onPostExecute(Object o) {
                    onResult((String) o);
                }

                protected void onResult(String s) {
                    super.onPostExecute(s);

                    // Dismisses only if the activity is still alive, so nothing touches a dialog
                    // whose window has gone after the screen was closed during loading.
                    if (AppHelper.isActivityAlive(activity) && progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the only one handled. It reloads the database for a translation that
        // may have changed and refreshes the title in the current language.
        switch (requestCode) {
            case 1:
                prepareDatabase();
                quranText.setText(AppConfig.playerState.getLocalizedQuranSharif());
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("json activity active");
    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("json activity deactive");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Checks for a network first. Without one it shows the localized no-internet message and never
     * tries the store link.
     */
    private void rateApp() {
        if (AppHelper.isNetworkAvailable(context)) {
            try {
                // Opens the store page for this app's own package name. If that throws, the user
                // sees a short error dialog.
                AppHelper.openUrl(context, "market://details?id=" + context.getPackageName());

            } catch (Exception e) {
                e.printStackTrace();

                AppHelper.showMessageDialogOk(context, "Not Loaded Successfully");
            }
        } else {
            AppHelper.showMessageDialogOk(context, AppConfig.playerState.getNoInternetMessage());
        }
    }

    /**
     * Decides whether a particular mail app can be used. The package is checked for being enabled
     * only when it is installed, so isEmailApp is true only when both checks pass.
     */
    public void sendFeedbackEmail() {
        final boolean isInstalled = AppHelper.hasApplicationInfo(context, "com.google.android.gm");
        boolean isEnabled = false;
        if (isInstalled) {
            isEnabled = AppHelper.isPackageEnabled(context, "com.google.android.gm");
        }
        final boolean isEmailApp = (isInstalled && isEnabled);
        AppHelper.sendFeedbackEmail(this, isEmailApp);
    }//End of sendFeedbackEmail

    /**
     * Builds a new menu dialog on every call, with localized labels and the app typeface. Each row
     * closes the dialog before it runs its own action.
     */
    private void showMenuDialog() {

        // Rereads the preference so the continuous-play label shows the value saved by an earlier
        // toggle.
        continuousPlay = AppHelper.getPrefBoolean(context, "key_continuous_play");

        Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.quran_dialog_menu);

        dialog.setCancelable(true);

        RelativeLayout layoutChangeLanguage = (RelativeLayout) dialog.findViewById(R.id.layout_change_language);
        RelativeLayout layoutInfo = (RelativeLayout) dialog.findViewById(R.id.layout_info);
        RelativeLayout layoutReciterSetting = (RelativeLayout) dialog.findViewById(R.id.layout_reciter_setting);
        RelativeLayout layoutTranslatorSetting = (RelativeLayout) dialog.findViewById(R.id.layout_translator_setting);
        RelativeLayout layoutMoreApp = (RelativeLayout) dialog.findViewById(R.id.layout_more);
        RelativeLayout layoutRateApp = (RelativeLayout) dialog.findViewById(R.id.layout_rate);
        RelativeLayout layoutFeedback = (RelativeLayout) dialog.findViewById(R.id.layout_feedback);
        RelativeLayout layoutShareApp = (RelativeLayout) dialog.findViewById(R.id.layout_share);

        TextView tvChangeLanguage = (TextView) dialog.findViewById(R.id.txtChangeLanguage);
        tvChangeLanguage.setTypeface(MyApplication.getInstance().getTypeface());
        tvChangeLanguage.setText(AppConfig.playerState.getChangeLanguage());

        TextView tvInfo = (TextView) dialog.findViewById(R.id.txtInfo);
        tvInfo.setTypeface(MyApplication.getInstance().getTypeface());
        // The label shows the current state: the "on" text when continuous play is enabled.
        if (continuousPlay) {
            tvInfo.setText(AppConfig.playerState.getContinuousPlayOnText());
        } else {
            tvInfo.setText(AppConfig.playerState.getContinuousPlayOffText());
        }


        TextView tvreciter = (TextView) dialog.findViewById(R.id.txtreciter);
        tvreciter.setTypeface(MyApplication.getInstance().getTypeface());
        tvreciter.setText(AppConfig.playerState.getChangeReciter());

        TextView tvtranslator = (TextView) dialog.findViewById(R.id.translator);
        tvtranslator.setTypeface(MyApplication.getInstance().getTypeface());
        tvtranslator.setText(AppConfig.playerState.getChangeTranslator());

        TextView tvRateApp = (TextView) dialog.findViewById(R.id.txtRateApp);
        tvRateApp.setTypeface(MyApplication.getInstance().getTypeface());
        tvRateApp.setText(AppConfig.playerState.getRateApp());

        TextView tvFeedback = (TextView) dialog.findViewById(R.id.txtFeedback);
        tvFeedback.setTypeface(MyApplication.getInstance().getTypeface());
        tvFeedback.setText(AppConfig.playerState.getFeedback());

        TextView tvShareApp = (TextView) dialog.findViewById(R.id.txtShare);
        tvShareApp.setTypeface(MyApplication.getInstance().getTypeface());
        tvShareApp.setText(AppConfig.playerState.getShareApp());

        TextView tvMoreApp = (TextView) dialog.findViewById(R.id.txtMoreApps);
        tvMoreApp.setTypeface(MyApplication.getInstance().getTypeface());
        tvMoreApp.setText(AppConfig.playerState.getMoreApps());


        layoutChangeLanguage.setOnClickListener(view -> onChangeLanguageClick(dialog, view));

        layoutInfo.setOnClickListener(view -> toggleContinuousPlay(dialog, tvInfo, view));

        layoutReciterSetting.setOnClickListener(view -> onReciterClick(dialog, view));

        // hide the translator choice when only one translator is available
        if (AppDatabase.getTranslators(AppConfig.playerState.getTableAyatMeaning()).size() == 1) {
            layoutTranslatorSetting.setVisibility(View.GONE);
        }

        layoutTranslatorSetting.setOnClickListener(view -> onTranslatorClick(dialog, view));

        layoutMoreApp.setOnClickListener(view -> onMoreAppsClick(dialog, view));

        layoutRateApp.setOnClickListener(view -> onRateClick(dialog, view));

        layoutFeedback.setOnClickListener(view -> onFeedbackClick(dialog, view));

        layoutShareApp.setOnClickListener(view -> onShareMenuClick(dialog, view));

        // The dialog was just created and is not showing yet, so this call always shows it.
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else {
            dialog.show();
        }
    }//End of showMenuDialog

    private void onChangeLanguageClick(final Dialog dialog, final View view) {
        dialog.dismiss();
        AppHelper.showLanguageDialog(activity);
    }//End of onChangeLanguageClick

    /**
     * Flips the saved preference based on the cached field read when the menu opened, then updates
     * the label and shows a toast. The next menu opening rereads the preference and shows the new
     * state.
     */
    private void toggleContinuousPlay(final Dialog dialog, final TextView tvInfo, final View view) {
        dialog.dismiss();
        if (continuousPlay) {
            AppHelper.savePrefBoolean(context, "key_continuous_play", false);
            tvInfo.setText(AppConfig.playerState.getContinuousPlayOffText());
            AppHelper.showShortToast("Contious Play has disabled", context);
        } else {
            AppHelper.savePrefBoolean(context, "key_continuous_play", true);
            tvInfo.setText(AppConfig.playerState.getContinuousPlayOnText());
            AppHelper.showShortToast("Contious Play has enabled", context);
        }
    }//End of toggleContinuousPlay

    private void onReciterClick(final Dialog dialog, final View view) {
        dialog.dismiss();
        showReciterChoice(this);
    }//End of onReciterClick

    private void onTranslatorClick(final Dialog dialog, final View view) {
        dialog.dismiss();
        // Opens the picker from AppHelper with this activity as the Context.
        AppHelper.showSurahPickerDialog((Context) activity);
    }//End of onTranslatorClick

    private void onMoreAppsClick(final Dialog dialog, final View view) {
        dialog.dismiss();
        AppUtils.openDeveloperPage(activity);
    }//End of onMoreAppsClick

    private void onRateClick(final Dialog dialog, final View view) {
        dialog.dismiss();
        rateApp();
    }//End of onRateClick

    private void onFeedbackClick(final Dialog dialog, final View view) {
        dialog.dismiss();
        sendFeedbackEmail();
    }//End of onFeedbackClick

    private void onShareMenuClick(final Dialog dialog, final View view) {
        dialog.dismiss();
        AppHelper.shareApp("Quran", context);
    }//End of onShareMenuClick

    /**
     * Shows a single-choice reciter picker made from four check boxes. The parameter context
     * shadows the field and is the one used for reading and saving the preference. Touches outside
     * the dialog do not close it.
     */
    public void showReciterChoice(Context context) {

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.quran_layout_reciter_choice_2);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvChange = (TextView) dialog.findViewById(R.id.tvChangeKari);
        tvChange.setTypeface(MyApplication.getInstance().getTypeface());
        tvChange.setText(AppConfig.playerState.getChangeReciter());

        CheckBox ch1 = (CheckBox) dialog.findViewById(R.id.jaberCheckbox);
        ch1.setTypeface(MyApplication.getInstance().getTypeface());
        ch1.setText(TextPassthrough.identity(getResources().getString(R.string.qari_jaber)));

        CheckBox ch2 = (CheckBox) dialog.findViewById(R.id.rahmanCheckbox);
        ch2.setTypeface(MyApplication.getInstance().getTypeface());
        ch2.setText(TextPassthrough.identity(getResources().getString(R.string.qari_sudais)));

        CheckBox ch3 = (CheckBox) dialog.findViewById(R.id.maherCheckbox);
        ch3.setTypeface(MyApplication.getInstance().getTypeface());
        ch3.setText(TextPassthrough.identity(getResources().getString(R.string.qari_muaikili)));

        CheckBox ch4 = (CheckBox) dialog.findViewById(R.id.misharCheckbox);
        ch4.setTypeface(MyApplication.getInstance().getTypeface());
        ch4.setText(TextPassthrough.identity(getResources().getString(R.string.qari_mishary_rashid_alafasy)));

        Button ok = (Button) dialog.findViewById(R.id.buttonok);
        ok.setTypeface(MyApplication.getInstance().getTypeface());
        ok.setText(AppConfig.playerState.getOk());
        // Pre-checks the box for the saved reciter, matching with case ignored. An unknown or
        // empty value checks the MAHER box, the same fallback initialize() uses.
        if (AppHelper.getPrefStringAlt(context, AppConfig.reciterKey).equalsIgnoreCase(AppConfig.reciterAliJaber)) {
            ch1.setChecked(true);
        } else if (AppHelper.getPrefStringAlt(context, AppConfig.reciterKey).equalsIgnoreCase(AppConfig.reciterSudais)) {
            ch2.setChecked(true);
        } else if (AppHelper.getPrefStringAlt(context, AppConfig.reciterKey).equalsIgnoreCase(AppConfig.reciterMuaiqly)) {
            ch3.setChecked(true);
        } else if (AppHelper.getPrefStringAlt(context, AppConfig.reciterKey).equalsIgnoreCase(AppConfig.reciterAlafasy)) {
            ch4.setChecked(true);
        } else {
            ch3.setChecked(true);
        }

        // A tap first toggles the tapped box, then its listener checks it again and clears the
        // others. So at least one box stays checked, even when the user taps the box that was
        // already checked.
        ch1.setOnClickListener(view -> selectFirstReciter(ch1, ch3, ch2, ch4, view));


        ch2.setOnClickListener(view -> selectSecondReciter(ch2, ch3, ch1, ch4, view));

        ch3.setOnClickListener(view -> selectThirdReciter(ch3, ch1, ch2, ch4, view));

        ch4.setOnClickListener(view -> selectFourthReciter(ch4, ch3, ch1, ch2, view));

        // Nothing is saved until OK. Closing the dialog another way keeps the earlier reciter.
        ok.setOnClickListener(view -> saveReciterChoice(ch1, context, ch2, ch3, ch4, dialog, view));

        dialog.show();
    }//End of showReciterChoice

    /**
     * Saves the first checked box in the order given and sets all four shared reciter paths:
     * per-verse and whole-sura folders and URLs. If no box were checked, nothing would be saved
     * but the dialog would still close.
     */
    private static void saveReciterChoice(CheckBox ch1, Context context, CheckBox ch2, CheckBox ch3, CheckBox ch4, Dialog dialog, View view) {
        if (ch1.isChecked()) {
            AppHelper.savePrefStringSilently(context, AppConfig.reciterKey, AppConfig.reciterAliJaber);
            AppConfig.reciterFolderKey = "JABER/";
            AppConfig.reciterUrlKey = "http://cdn.audio-host.example/quran-audio/reciters/jaber/ayat/";
            AppConfig.reciterFolderNoTranslationPath = "JABER_without_translation/";
            AppConfig.reciterUrlNoTranslationKey = "http://cdn.audio-host.example/quran-audio/reciters/jaber/sura/";

        } else if (ch2.isChecked()) {
            AppHelper.savePrefStringSilently(context, AppConfig.reciterKey, AppConfig.reciterSudais);
            AppConfig.reciterFolderKey = "RAHMAN/";
            AppConfig.reciterUrlKey = "http://cdn.audio-host.example/quran-audio/reciters/sudais/ayat/";
            AppConfig.reciterFolderNoTranslationPath = "RAHMAN_without_translation/";
            AppConfig.reciterUrlNoTranslationKey = "http://cdn.audio-host.example/quran-audio/reciters/sudais/sura/";
        } else if (ch3.isChecked()) {
            AppHelper.savePrefStringSilently(context, AppConfig.reciterKey, AppConfig.reciterMuaiqly);
            AppConfig.reciterFolderKey = "MAHER/";
            AppConfig.reciterUrlKey = "http://cdn.audio-host.example/quran-audio/reciters/maher/ayat/";
            AppConfig.reciterFolderNoTranslationPath = "MAHER_without_translation/";
            AppConfig.reciterUrlNoTranslationKey = "http://cdn.audio-host.example/quran-audio/reciters/maher/sura/";

        } else if (ch4.isChecked()) {
            AppHelper.savePrefStringSilently(context, AppConfig.reciterKey, AppConfig.reciterAlafasy);
            AppConfig.reciterFolderKey = "MISHAR/";
            AppConfig.reciterUrlKey = "http://cdn.audio-host.example/quran-audio/reciters/alafasy/ayat/";
            AppConfig.reciterFolderNoTranslationPath = "MISHAR_without_translation/";
            AppConfig.reciterUrlNoTranslationKey = "http://cdn.audio-host.example/quran-audio/reciters/alafasy/sura/";
        }

        dialog.dismiss();
    }//End of saveReciterChoice

    /**
     * Makes ch1 the only checked box. The other three selectors follow the same pattern for their
     * own box.
     */
    private static void selectFirstReciter(CheckBox ch1, CheckBox ch3, CheckBox ch2, CheckBox ch4, View view) {
        ch1.setChecked(true);
        ch3.setChecked(false);
        ch2.setChecked(false);
        ch4.setChecked(false);
    }

    private static void selectSecondReciter(CheckBox ch2, CheckBox ch3, CheckBox ch1, CheckBox ch4, View view) {
        ch2.setChecked(true);
        ch3.setChecked(false);
        ch1.setChecked(false);
        ch4.setChecked(false);
    }

    private static void selectThirdReciter(CheckBox ch3, CheckBox ch1, CheckBox ch2, CheckBox ch4, View view) {
        ch3.setChecked(true);
        ch1.setChecked(false);
        ch2.setChecked(false);
        ch4.setChecked(false);
    }

    /**
     * Last of the four selectors. After any of them runs, exactly one box is checked, which
     * saveReciterChoice relies on.
     */
    private static void selectFourthReciter(CheckBox ch4, CheckBox ch3, CheckBox ch1, CheckBox ch2, View view) {
        ch4.setChecked(true);
        ch3.setChecked(false);
        ch1.setChecked(false);
        ch2.setChecked(false);
    }

}
