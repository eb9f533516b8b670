/*
 * Hosts the app's main screen: a toolbar, a navigation drawer whose entries launch the feature
 * activities, a collapsible grid of other apps read from a bundled JSON asset, and a HomeFragment
 * in the content frame. onCreate starts an interstitial ad load, builds the UI through initUi,
 * then sends any launch extras, from the widget or a verses launch, to a feature screen. Every
 * child screen is started with the same request code, so each return lands in onActivityResult.
 * That method may queue an ad, reinitialises the database in the background, and rebuilds the UI
 * if the translation language changed. Ad state is shared through static fields:
 * AppUtils.interstitialAd, AppConstants.isAppActive and adShowCount.
 */
package com.melvolio.home;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.utils.swipeback.BaseActivity;
import com.melvolio.database.AppDatabase;
import com.melvolio.model.LocalizedStrings;
import com.melvolio.dua.DuaActivity;
import com.melvolio.importantdays.ImportantAndHolidaysActivity;
import com.melvolio.namajinfo.NamajInfoActivity;
import com.melvolio.notification.AlarmScheduler;
import com.melvolio.qibla.QiblaCompassActivity;
import com.melvolio.quran.QuranActivity;
import com.melvolio.quran.R;
import com.melvolio.quran.language.LanguageActivity;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.quran.necessary.AppHelper;
import com.melvolio.salattime.MoreApp;
import com.melvolio.salattime.NamajShikkhaActivity;
import com.melvolio.salattime.PrayerTimesActivity;
import com.melvolio.tasbih.TasbihActivity;
import com.melvolio.widget.WidgetService;
import com.utils.AppConstants;
import com.utils.AppUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity {

    /**
     * Counts shown interstitials plus the returns that maybeShowAd skips. Being static, it is
     * shared by every instance and survives recreation of the activity within the same process.
     * onBackPressed offers an ad only while it is still 0.
     */
    public static int adShowCount = 0;
    private LocalizedStrings strings;
    /**
     * Translation folder name captured by initUi. onPostExecute compares it with
     * AppConfig.translationFolderName to notice a language change made in a child screen.
     */
    private String language = "";
    private Activity activity;
    private androidx.appcompat.app.ActionBar actionBar;
    private DrawerLayout drawerLayout;
    private androidx.appcompat.app.ActionBarDrawerToggle drawerToggle;
    private Toolbar toolbar;
    private TextView titleView;
    private LinearLayout leftDrawer;
    /**
     * Extras from the starting intent, kept so they can be forwarded to the Quran and prayer-time
     * screens.
     */
    private Bundle intentExtras;
    private ProgressDialog progressDialog;
    private RecyclerView moreAppsView;
    private ArrayList<MoreApp> moreApps = new ArrayList<>();
    /**
     * Whether the other-apps grid is open. It is kept across initUi rebuilds, so a rebuild
     * restores the same arrow and visibility.
     */
    private boolean moreAppsExpanded = false;
    /**
     * Handler and runnable of the pending delayed ad show. They are kept so cancelPendingAd can
     * remove the show before a new one is queued or when the screen goes away.
     */
    private Handler handler;
    private Runnable adRunnable;
    /**
     * Request code used for every child activity, so onActivityResult treats any returning screen
     * the same way.
     */
    public int requestCode = 0;
    private FragmentTransaction transaction;
    private String logTag = "DREG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        // Marks the app as in the foreground so a queued ad may show; resetAdState clears this
        // again.
        AppConstants.isAppActive = true;
        // Starts loading early so an ad may be ready by the first return from a feature screen.
        loadInterstitialAd();
        // initUi must run before handleIntentExtras, which closes the drawer and opens screens
        // using the views and the activity field set above.
        initUi();
        handleIntentExtras();
        WidgetService.start(this);
        startNotifications();
    }

    public void startNotifications() {
        // Errors from scheduling are swallowed so a failure here never aborts onCreate.
        try {
            AlarmScheduler.scheduleMorningAlarm(this);
            AlarmScheduler.enableBootReceiver(this);
        } catch (Exception e) {
            // Fail silently.
        }
    }

    private void initUi() {
        // strings must be read before setupToolbar, which sets the title from it.
        strings = AppConfig.playerState;
        language = AppConfig.translationFolderName;
        AppUtils.applyStatusBarPadding(activity, findViewById(R.id.statusBarBackground));
        AppUtils.applyTranslucentFullscreen(activity, findViewById(R.id.navBarBackground));
        // setupToolbar must precede setupDrawer because the drawer toggle is built around the
        // toolbar. setupMoreApps must precede setupMenuItems because the other-apps row reads
        // moreApps and moreAppsView.
        setupToolbar();
        setupDrawer();
        setupMoreApps();
        setupMenuItems();
        showHomeFragment();
        // Runs once per install: the flag is saved before the language picker opens, so later
        // launches and rebuilds skip it. isAppActive is cleared so a queued ad does not show over
        // the picker, and the picker's result comes back through onActivityResult with
        // requestCode.
        if (!AppUtils.getPreferenceBoolean(activity, "language_activity")) {
            AppUtils.savePreferenceBoolean(activity, "language_activity", true);
            Intent intent = new Intent(activity, LanguageActivity.class);
            intent.putExtra("show_english", true);
            AppConstants.isAppActive = false;
            startActivityForResult(intent, requestCode);
        }
    }

    private void showHomeFragment() {
        if (AppHelper.isActivityAlive(this)) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            if (supportFragmentManager != null) {
                transaction = supportFragmentManager.beginTransaction();
                // replace rather than add, so each initUi rebuild leaves a single HomeFragment in
                // the frame.
                transaction.replace(R.id.frame_layout, new HomeFragment());
                transaction.commit();
            }
        }
    }

    private void setupMoreApps() {
        moreAppsView = (RecyclerView) findViewById(R.id.rvMoreApps);
        loadMoreApps();
        // The grid is shown only when the asset yielded at least one entry; it is laid out in two
        // columns.
        if (moreApps != null && moreApps.size() > 0) {
            moreAppsView.setVisibility(View.VISIBLE);
            moreAppsView.setLayoutManager(new GridLayoutManager(activity, 2));
            AppsAdapter adapter = new AppsAdapter(this);
            moreAppsView.setAdapter(adapter);
            moreAppsView.setNestedScrollingEnabled(false);
        } else {
            moreAppsView.setVisibility(View.GONE);
        }
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        titleView = toolbar.findViewById(R.id.tvTitle);
        titleView.setText(strings.getMuslimPlus());
    }

    private void setupDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        leftDrawer = (LinearLayout) findViewById(R.id.leftDrawer);
        leftDrawer.setBackgroundColor(ContextCompat.getColor(this, R.color.primaryColor));
        // initUi runs again after a language change, so the previous toggle is detached first and
        // listeners do not pile up on the same DrawerLayout.
        if (drawerToggle != null) {
            drawerLayout.removeDrawerListener(drawerToggle);
        }
        drawerToggle = new androidx.appcompat.app.ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerStateChanged(int newState) {
                // On each settling transition this override opens or closes the left drawer
                // depending on its current state, and it does not call the base implementation.
                if(newState == DrawerLayout.STATE_SETTLING) {
                    if(drawerLayout.isDrawerOpen(leftDrawer)) {
                        drawerLayout.closeDrawer(leftDrawer);
                    } else {
                        drawerLayout.openDrawer(leftDrawer);
                    }
                }
            }
        };
        HomeActivity activity = this;
        // syncState is posted to the view's queue, so it runs after the current setup has finished
        // rather than during it.
        drawerLayout.post(() -> activity.syncDrawerToggle());
        drawerLayout.addDrawerListener(drawerToggle);
    }

    private void syncDrawerToggle() {
        drawerToggle.syncState();
    }

    @Override
    protected void onDestroy() {
        // The same toggle instance that setupDrawer added is removed here. resetAdState cancels a
        // queued ad and clears the shared ad and isAppActive, so a delayed show cannot fire after
        // this screen is gone.
        drawerLayout.removeDrawerListener(drawerToggle);
        resetAdState();
        super.onDestroy();
    }

    private void loadMoreApps() {
        // Cleared first so a rebuild after a language change does not append to the previous list.
        if (moreApps != null && moreApps.size() > 0) {
            moreApps.clear();
        }
        String url = "json_files/";
        // The "bn" translation reads its own list and every other language shares one; e.g.
        // language "en" reads json_files/more_apps_all.json.
        url = url + (language.equals("bn") ? "more_apps_bangla.json" : "more_apps_all.json");
        String json = AppUtils.readAssetFile(activity, url);
        // A missing or empty asset leaves the list empty, which hides both the other-apps grid and
        // its row.
        if (!TextUtils.isEmpty(json)) {
            Log.d(logTag, json);
            try {
                JSONArray jsonArray = new JSONArray(json);
                // Each entry needs all five keys. getString throws on a missing one, and the catch
                // then keeps the entries parsed so far and skips the shuffle.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String id = jsonObject.getString("id");
                    String title = jsonObject.getString("title");
                    String packageName = jsonObject.getString("package");
                    String icon = jsonObject.getString("icon");
                    String descrition = jsonObject.getString("descrition");
                    MoreApp item = new MoreApp(id, title, packageName, icon, descrition);
                    moreApps.add(item);
                }
                // Shuffled so the grid order changes on each load.
                Collections.shuffle(moreApps);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @TargetApi(11)
    private void setupMenuItems() {
        TextView quranText = findViewById(R.id.txtQuran);
        AppUtils.setTranslatedText(activity, quranText, strings.getQuran());
        findViewById(R.id.relQuranLeft).setOnClickListener(view -> onQuranClick(view));

        TextView salatText = findViewById(R.id.txtSalat);
        AppUtils.setTranslatedText(activity, salatText, strings.getSalat());
        findViewById(R.id.relSalatLeft).setOnClickListener(view -> onSalatClick(view));

        TextView qiblaText = findViewById(R.id.txtQuibla);
        AppUtils.setTranslatedText(activity, qiblaText, strings.getCompass());
        findViewById(R.id.relQuiblaLeft).setOnClickListener(view -> onQiblaClick(view));

        TextView duaText = findViewById(R.id.txtDua);
        AppUtils.setTranslatedText(activity, duaText, strings.getDuaDurood());
        findViewById(R.id.relDuaLeft).setOnClickListener(view -> onDuaClick(view));

        TextView namajShikkhaText = findViewById(R.id.txtNamajShikkha);
        AppUtils.setTranslatedText(activity, namajShikkhaText, "নামাজ শিক্ষা");
        RelativeLayout namajShikkhaLayout = findViewById(R.id.relNamajShikkhaLeft);
        // The namaj shikkha entry, whose label is a fixed Bengali string, is shown only for the bn
        // translation.
        if (language.equals("bn")) {
            namajShikkhaLayout.setVisibility(View.VISIBLE);
        } else {
            namajShikkhaLayout.setVisibility(View.GONE);
        }
        namajShikkhaLayout.setOnClickListener(view -> onNamajShikkhaClick(view));

        TextView tasbihText = findViewById(R.id.txtTasbih);
        AppUtils.setTranslatedText(activity, tasbihText, strings.getTasbih());
        RelativeLayout tasbihLayout = findViewById(R.id.relTasbihLeft);
        if (Build.VERSION.SDK_INT >= 15) {
            tasbihLayout.setVisibility(View.VISIBLE);
        } else {
            tasbihLayout.setVisibility(View.GONE);
        }
        tasbihLayout.setOnClickListener(view -> onTasbihClick(view));

        TextView importantDatesText = findViewById(R.id.txtImportantDatesNew);
        AppUtils.setTranslatedText(activity, importantDatesText, strings.getIslamicDays());
        findViewById(R.id.relImportantDatesLeft).setOnClickListener(view -> onImportantDatesClick(view));

        TextView otherAppsText = findViewById(R.id.txtOtherApps);
        AppCompatImageView otherAppsIcon = findViewById(R.id.ivOtherAppsArrow);
        AppUtils.setTranslatedText(activity, otherAppsText, strings.getOtherApps());
        RelativeLayout otherAppsLayout = findViewById(R.id.relOtherApps);
        // The row and the grid follow moreApps and the saved expanded flag. With no entries, both
        // stay hidden and no click handler is set.
        if (moreApps != null && moreApps.size() > 0) {
            otherAppsLayout.setVisibility(View.VISIBLE);
            if (moreAppsExpanded) {
                otherAppsIcon.setImageResource(R.drawable.ic_arrow_bottom);
                moreAppsView.setVisibility(View.VISIBLE);
            } else {
                otherAppsIcon.setImageResource(R.drawable.ic_arrow);
                moreAppsView.setVisibility(View.GONE);
            }
            otherAppsLayout.setOnClickListener(view -> onMoreAppsToggle(otherAppsIcon, view));
        } else {
            otherAppsLayout.setVisibility(View.GONE);
            moreAppsView.setVisibility(View.GONE);
        }
    }

    private void onQuranClick(View view) {
        drawerLayout.closeDrawer(leftDrawer);
        openQuran();
    }

    private void onSalatClick(View view) {
        drawerLayout.closeDrawer(leftDrawer);
        openPrayerTimes();
    }

    private void onQiblaClick(View view) {
        drawerLayout.closeDrawer(leftDrawer);
        openQibla();
    }

    private void onDuaClick(View view) {
        drawerLayout.closeDrawer(leftDrawer);
        openDua();
    }

    private void onNamajShikkhaClick(View view) {
        drawerLayout.closeDrawer(leftDrawer);
        openNamajShikkha();
    }

    private void onTasbihClick(View view) {
        drawerLayout.closeDrawer(leftDrawer);
        openTasbih();
    }

    private void onImportantDatesClick(View view) {
        drawerLayout.closeDrawer(leftDrawer);
        openImportantDates();
    }

    private void onMoreAppsToggle(AppCompatImageView otherAppsIcon, View view) {
        // Switches the arrow and the grid visibility, then flips the flag, so the next click
        // reverses the change.
        if (moreAppsExpanded) {
            otherAppsIcon.setImageResource(R.drawable.ic_arrow);
            moreAppsView.setVisibility(View.GONE);
        } else {
            otherAppsIcon.setImageResource(R.drawable.ic_arrow_bottom);
            moreAppsView.setVisibility(View.VISIBLE);
        }
        moreAppsExpanded = !moreAppsExpanded;
    }

    // QURAN PAGE.
    public void openQuran() {
        // Continues only when requestPermissionsIfNeeded returns true. Otherwise the result for
        // code 11 reaches handlePermissionResult, which calls openQuran again once the storage
        // permissions are held.
        if (AppUtils.requestPermissionsIfNeeded(activity, AppConstants.storagePermissions, 11)) {
            Intent intent = new Intent(activity, QuranActivity.class);
            // Launch extras, such as the widget bundle, are passed on to the Quran screen.
            if (intentExtras != null) {
                intent.putExtras(intentExtras);
            }
            // Loads a new ad only if none is held, so one may be ready when this screen returns.
            loadInterstitialAd();
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public void openTasbih() {
        Intent intent = new Intent(activity, TasbihActivity.class);
        loadInterstitialAd();
        activity.startActivityForResult(intent, requestCode);
    }

    private void showAdBeforeAction(int millis) {
        // Any earlier queued show is removed first, so at most one delayed ad is pending at a
        // time.
        AppHelper.showToast(this, "An advertisement will show now.", Toast.LENGTH_SHORT);
        cancelPendingAd();
        handler = new Handler();
        adRunnable = () -> {
            showInterstitialAd();
        };
        // Delay in milliseconds: maybeShowAd passes 800 and onBackPressed passes 200.
        handler.postDelayed(adRunnable, millis);
    }

    private static void showInterstitialAd() {
        // Checked when the delayed call fires, so an ad queued before resetAdState ran is dropped.
        // After showing, the shared ad is cleared so loadInterstitialAd fetches a new one. The
        // count then rises, and maybeShowAd uses it to space ads out.
        if (AppConstants.isAppActive) {
            AppUtils.interstitialAd.show();
            AppUtils.interstitialAd = null;
            adShowCount++;
        }
    }

    private void exitActivity() {
        resetAdState();
        // Calls the base onBackPressed directly, so this class's own ad check on back is skipped.
        super.onBackPressed();
    }

    private void cancelPendingAd() {
        if (handler != null && adRunnable != null) {
            handler.removeCallbacks(adRunnable);
        }
    }

    private void resetAdState() {
        cancelPendingAd();
        AppConstants.isAppActive = false;
        AppUtils.interstitialAd = null;
    }

    @SuppressLint({"SetTextI18n", "StaticFieldLeak"})
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Inside this method, requestCode is the parameter and this.requestCode is the field. A
        // result with code 11, from the permission flow, is handed to handlePermissionResult
        // first.
        super.onActivityResult(requestCode, resultCode, data);
        handlePermissionResult(requestCode);
        if (requestCode == this.requestCode) {
            // Every child screen returns here. The app is marked active again, an ad may be
            // queued, and the database is reinitialised off the main thread behind a progress
            // dialog.
            AppConstants.isAppActive = true;
            maybeShowAd();
            new AsyncTask<String, Void, String>() {

                @Override
                protected void onPreExecute() {
                    // A dialog that is still showing is dismissed first, so only one is on screen.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setMessage(getResources().getString(R.string.processing_database));
                    progressDialog.show();
                }

                @Override
                protected String doInBackground(String... params) {
                    try {
                        // Failures are only logged; onPostExecute still runs and dismisses the
                        // dialog.
                        AppDatabase.initDatabase(activity, "assets_database");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String message) {
                    super.onPostExecute(message);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Rebuilds the UI only when the child screen changed the translation folder,
                    // e.g. from en to bn, so the title, drawer labels and other-apps list are
                    // reloaded.
                    if (!language.equals(AppConfig.translationFolderName)) {
                        initUi();
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void maybeShowAd() {
        // Worked sequence: at 0 an ad is queued only if one is loaded and the app is active, and
        // the count becomes 1 only when the ad actually shows. At 1 and 2 the count just advances,
        // and at 3 the check repeats. With no ad ready at 0, the count stays 0 and the next return
        // checks again.
        boolean shouldShowAd = (adShowCount % 3 == 0);
        if (shouldShowAd) {
            boolean isAdReady = (AppUtils.interstitialAd != null && AppUtils.interstitialAd.isLoaded());
            if (isAdReady && AppConstants.isAppActive) {
                showAdBeforeAction(800);
                return;
            }
        } else {
            adShowCount++;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results take the same path as activity results.
        handlePermissionResult(requestCode);
    }

    private void handlePermissionResult(int requestCode) {
        Log.d(logTag, "STORAGE_PERMISSIONS_REQUEST_CODE: " + (requestCode == 11));
        // 11 is the code that openQuran passes to requestPermissionsIfNeeded, so the two values
        // must stay equal. If the permissions are still missing, a snackbar anchored on the Quran
        // row offers to open settings.
        if (requestCode == 11) {
            if (AppUtils.hasPermissions(activity, AppConstants.storagePermissions)) {
                openQuran();
            } else {
                AppUtils.showSnackbarWithSettings(activity, findViewById(R.id.relQuranLeft), getResources().getString(R.string.storage_permission_quran), requestCode);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. While no ad has been shown (count 0) and one is
        // loaded, back queues the ad instead of leaving. Once the ad shows the count is 1, so the
        // next back exits.
        if (drawerLayout.isDrawerOpen(leftDrawer)) {
            drawerLayout.closeDrawer(leftDrawer);
        } else if (adShowCount == 0) {
            boolean isAdReady = (AppUtils.interstitialAd != null && AppUtils.interstitialAd.isLoaded());
            if(isAdReady && AppConstants.isAppActive) {
                showAdBeforeAction(200);
            } else {
                exitActivity();
            }
        } else {
            exitActivity();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main2_16, menu);
        AppUtils.tintMenuIcon(menu.findItem(R.id.menu_overflow), getResources().getColor(R.color.toolbar_text_color));
        MenuItem languageItem = menu.findItem(R.id.action_language);
        MenuItem namazShikkaItem = menu.findItem(R.id.action_masayel);
        MenuItem moreAppsItem = menu.findItem(R.id.action_more);
        MenuItem rateAppItem = menu.findItem(R.id.action_rate);
        MenuItem feedbackItem = menu.findItem(R.id.action_feedback);
        MenuItem shareAppItem = menu.findItem(R.id.action_share);
        // Hidden item; the labels below come from the localized strings, and the six items share
        // one tint value.
        namazShikkaItem.setVisible(false);
        languageItem.setTitle(strings.getChangeLanguage());
        moreAppsItem.setTitle(strings.getMoreApps());
        rateAppItem.setTitle(strings.getRateApp());
        feedbackItem.setTitle(strings.getFeedback());
        shareAppItem.setTitle(strings.getShareApp());
        AppUtils.tintMenuIcon(languageItem, -9539986);
        AppUtils.tintMenuIcon(namazShikkaItem, -9539986);
        AppUtils.tintMenuIcon(moreAppsItem, -9539986);
        AppUtils.tintMenuIcon(rateAppItem, -9539986);
        AppUtils.tintMenuIcon(feedbackItem, -9539986);
        AppUtils.tintMenuIcon(shareAppItem, -9539986);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Choosing any item other than home closes an open drawer, while home toggles the drawer
        // instead.
        if (item.getItemId() != android.R.id.home && drawerLayout.isDrawerOpen(leftDrawer)) {
            drawerLayout.closeDrawer(leftDrawer);
        }
        switch (item.getItemId()) {
            case R.id.action_language:
                Intent languageIntent = new Intent(activity, LanguageActivity.class);
                startActivityForResult(languageIntent, requestCode);
                break;
            case R.id.action_masayel:
                Intent namazIntent = new Intent(HomeActivity.this, NamajInfoActivity.class);
                HomeActivity.this.startActivityForResult(namazIntent, requestCode);
                break;
            case R.id.action_more:
                AppUtils.openDeveloperPage(activity);
                break;
            case R.id.action_rate:
                AppUtils.openRateApp(activity);
                break;
            case R.id.action_feedback:
                // Gmail is used only when its package is both present and enabled.
                boolean hasGmail = AppHelper.hasApplicationInfo(this, "com.google.android.gm") && AppHelper.isPackageEnabled(this, "com.google.android.gm");
                AppHelper.sendFeedbackEmail(this, hasGmail);
                break;
            case R.id.action_share:
                AppUtils.shareApp(this);
                break;
            case android.R.id.home:
                if (drawerLayout.isDrawerOpen(leftDrawer)) {
                    drawerLayout.closeDrawer(leftDrawer);
                } else {
                    drawerLayout.openDrawer(leftDrawer);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void handleIntentExtras() {
        // Closes an open drawer before a feature is opened from the launch extras.
        if (drawerLayout != null && leftDrawer != null && drawerLayout.isDrawerOpen(leftDrawer)) {
            drawerLayout.closeDrawer(leftDrawer);
        }
        intentExtras = getIntent().getExtras();
        if (intentExtras != null ) {
            if (intentExtras.containsKey(AppConstants.keyWidgetBundle)) {
                // keyOpenTime is compared with the static openTimeMillis so a given launch opens
                // its screen once. The matching branch stores the time, so a later call with the
                // same extras finds it equal and does nothing.
                if (intentExtras.containsKey(AppConstants.keyOpenTime) && intentExtras.getLong(AppConstants.keyOpenTime) != AppConstants.openTimeMillis) {
                    String bundle = intentExtras.getString(AppConstants.keyWidgetBundle);
                    if (bundle != null) {
                        if (bundle.equals(AppConstants.bundleQuran)) {
                            AppConstants.openTimeMillis = intentExtras.getLong(AppConstants.keyOpenTime);
                            Log.d(logTag, "OPEN_TIME: " + AppConstants.openTimeMillis);
                            openQuran();
                        } else if (bundle.equals(AppConstants.bundleQibla)) {
                            AppConstants.openTimeMillis = intentExtras.getLong(AppConstants.keyOpenTime);
                            Log.d(logTag, "OPEN_TIME: " + AppConstants.openTimeMillis);
                            openQibla();
                        } else if (bundle.equals(AppConstants.bundleDua)) {
                            AppConstants.openTimeMillis = intentExtras.getLong(AppConstants.keyOpenTime);
                            Log.d(logTag, "OPEN_TIME: " + AppConstants.openTimeMillis);
                            openDua();
                        } else if (bundle.equals(AppConstants.bundleImportantDays)) {
                            AppConstants.openTimeMillis = intentExtras.getLong(AppConstants.keyOpenTime);
                            Log.d(logTag, "OPEN_TIME: " + AppConstants.openTimeMillis);
                            openImportantDates();
                        } else if (bundle.equals(AppConstants.bundleSalat)) {
                            AppConstants.openTimeMillis = intentExtras.getLong(AppConstants.keyOpenTime);
                            Log.d(logTag, "OPEN_TIME: " + AppConstants.openTimeMillis);
                            // bundleSalat opens the namaj shikkha screen, while bundleSalatTime
                            // below opens prayer times.
                            openNamajShikkha();
                        } else if (bundle.equals(AppConstants.bundleSalatTime)) {
                            AppConstants.openTimeMillis = intentExtras.getLong(AppConstants.keyOpenTime);
                            Log.d(logTag, "OPEN_TIME: " + AppConstants.openTimeMillis);
                            openPrayerTimes();
                        } else if (bundle.equals(AppConstants.bundleSalatCity)) {
                            // This branch leaves openTimeMillis unchanged, so the same extras open
                            // prayer times again on every call.
                            openPrayerTimes();
                        }
                    }
                }
            } else if (intentExtras.containsKey("key_will_show_verses")) {
                // The verses launch uses the same time check but does not store the time.
                if (intentExtras.containsKey(AppConstants.keyOpenTime) && intentExtras.getLong(AppConstants.keyOpenTime) != AppConstants.openTimeMillis) {
                    openQuran();
                }
            }
        }
    }

    private void openDua() {
        loadInterstitialAd();
        startActivityForResult(new Intent(activity, DuaActivity.class),requestCode);
    }

    private void openNamajShikkha() {
        Intent intent = new Intent(activity, NamajShikkhaActivity.class);
        intent.putExtra("button", "days");
        loadInterstitialAd();
        startActivityForResult(intent,requestCode);
    }

    private void openQibla() {
        Intent intent = new Intent(activity, QiblaCompassActivity.class);
        intent.putExtra("button", "rules");
        loadInterstitialAd();
        activity.startActivityForResult(intent, requestCode);
    }

    private void openPrayerTimes() {
        Intent intent = new Intent(activity, PrayerTimesActivity.class);
        if(intentExtras != null) {
            intent.putExtras(intentExtras);
        }
        loadInterstitialAd();
        activity.startActivityForResult(intent, requestCode);
    }

    private void openImportantDates() {
        Intent intent = new Intent(activity, ImportantAndHolidaysActivity.class);
        loadInterstitialAd();
        activity.startActivityForResult(intent, requestCode);
    }

    public void loadInterstitialAd() {
        // Loads only when no ad is held, so a loaded ad is kept until it is shown or cleared.
        // isAppActive is set back to true at the same time.
        if (AppUtils.interstitialAd == null) {
            AppConstants.isAppActive = true;
            AppUtils.loadInterstitialAd(this);
        }
    }

    /**
     * Adapter over the enclosing activity's moreApps list. setupMoreApps creates a new adapter
     * each time it runs.
     */
    public class AppsAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;

        AppsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            bindAppView((AppViewHolder) holder, position);
        }

        class AppViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            ImageView icon;
            View divider;

            AppViewHolder(View vh) {
                super(vh);
                title = (TextView) vh.findViewById(R.id.tvMoreAppsTitle);
                icon = (ImageView) vh.findViewById(R.id.ivMoreAppsIcon);
                divider = (View) vh.findViewById(R.id.viewRight);
            }
        }

        public AppViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.single_apps, parent, false);
            return new AppViewHolder(itemView);
        }

        public void bindAppView(AppViewHolder holder, @SuppressLint("RecyclerView") int position) {
            holder.title.setText(moreApps.get(position).getTitle());

            try {
                // The icon is read from assets as more_apps_images/<icon>.png; e.g. icon "quran"
                // loads more_apps_images/quran.png. On failure the exception is logged and the
                // view keeps its old background, which for a recycled view is the previous item's
                // icon.
                String name = moreApps.get(position).getIcon() + ".png";
                InputStream ims = getAssets().open("more_apps_images/" + name);
                Drawable d = Drawable.createFromStream(ims, null);
                ims.close();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.icon.setBackground(d);
                } else {
                    holder.icon.setBackgroundDrawable(d);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // In the two-column grid, odd positions fall in the right column, so their divider is
            // hidden; e.g. position 3 hides it and position 2 shows it.
            if (position % 2 == 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            holder.itemView.setBackgroundResource(R.drawable.more_apps_click);
            holder.itemView.setOnClickListener(view -> onAppClick(position, view));
        }

        private void onAppClick(@SuppressLint("RecyclerView") int position, View view) {
            drawerLayout.closeDrawer(leftDrawer);
            // Launches the app if it is installed; otherwise the entry goes to
            // openMarketOrBrowser.
            String packageName = moreApps.get(position).getPackageName();
            if (AppUtils.isPackageInstalled(activity, packageName)) {
                AppUtils.launchApp(activity, packageName);
            } else {
                AppUtils.openMarketOrBrowser(activity, moreApps.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return moreApps.size();
        }
    }
}
