/*
 * Hosts the dua screen: a left drawer with an expandable category and dua list, a search box, and
 * a content frame. onCreate loads every category and its duas from AppDatabase into duaCategories
 * and duaMap, hands them to DuaListAdapter, shows DuaListFragment in the content frame, and wires
 * up the drawer toggle and the search watcher. Each edit in the search box rebuilds both
 * collections from AppDatabase search queries and swaps in a new adapter. Tapping a dua adds a
 * DuaPagerFragment on the back stack. Back presses unwind the drawer, then the back stack, then
 * the activity, and an interstitial ad may show. The views and the current instance are published
 * through static fields, which onDestroy clears.
 */
package com.melvolio.dua;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.melvolio.database.AppDatabase;
import com.items.CategoryItem;
import com.items.DuaItem;
import com.melvolio.home.HomeActivity;
import com.melvolio.model.LocalizedStrings;
import com.melvolio.quran.R;
import com.melvolio.quran.necessary.AppConfig;
import com.utils.AppConstants;
import com.utils.AppUtils;
import com.utils.swipeback.BaseActivity;
import com.utils.swipeback.SwipeBackLayout.EdgeMode;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi,StaticFieldLeak")
public class DuaActivity extends BaseActivity implements ExpandableListView.OnChildClickListener {
    /**
     * Static so other classes can reach the drawer and its list. Each onCreate assigns them, and
     * onDestroy nulls them only when the destroyed instance is still the current one.
     */
    public static DrawerLayout drawerLayout;
    public static LinearLayout leftDrawer;
    public static ExpandableListView expandableList;
    /**
     * Holds the list from the most recent loadDuaData or filterDuas call, since both replace it.
     */
    public static ArrayList<CategoryItem> duaCategories;
    public static Menu optionsMenu;
    public static TextView titleView;
    private static DuaActivity instance;
    private LocalizedStrings settings;
    /**
     * Filled only by filterDuas. Its size alone decides whether the list or the empty-results view
     * is shown.
     */
    private ArrayList<DuaItem> searchResults = null;
    private DuaListAdapter duaAdapter;
    private androidx.appcompat.app.ActionBarDrawerToggle drawerToggle;
    private androidx.appcompat.app.ActionBar actionBar;
    /**
     * Maps each trimmed category name to its duas. It is rebuilt together with duaCategories, so
     * group positions and map keys come from the same query.
     */
    private HashMap<String, ArrayList<DuaItem>> duaMap;
    private RelativeLayout searchLayout;
    private EditText searchEdit;
    private TextView emptyView;
    private Typeface arabicFont;
    private Activity activity;
    private Button closeButton;
    /**
     * Both stay null until showAdIfReady queues an ad; cancelPendingAd uses them to remove a
     * pending post.
     */
    private Handler handler;
    private Runnable hideAdRunnable;

    /**
     * Set in onCreate after the dua data loads. It is null before the first onCreate and
     * afterwards holds the latest instance until that instance is destroyed.
     */
    public static DuaActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        activity = this;
        // Re-arms the gate flag that showAdIfReady checks; onAdClosed clears it after an ad shows.
        AppConstants.isLocationEnabled = true;

        settings = AppConfig.playerState;

        // Picks the Arabic font by API level: 18 and up gets the first asset, 14 to 17 the second,
        // and anything older the third. getArabicTypeface returns the result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            arabicFont = Typeface.createFromAsset(getAssets(), "fonts/arabic/Al Qalam Quran Majeed 2.ttf");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            arabicFont = Typeface.createFromAsset(getAssets(), "fonts/arabic/Al_Mushaf.ttf");
        } else {
            arabicFont = Typeface.createFromAsset(getAssets(), "fonts/arabic/DroidNaskhRegular.ttf");
        }

        // Both flags depend only on the API level: true from 16 upward and from 14 upward
        // respectively.
        AppConstants.isSalatAlarmSet = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;

        AppConstants.isNotificationSet = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dua_activity_main);

        AppUtils.applyStatusBarPadding(this, findViewById(R.id.statusBarBackground));

        AppUtils.applyTranslucentFullscreen(this, findViewById(R.id.navBarBackground));

        // A failure here is only printed. Startup continues, and loadDuaData below then reads
        // through the same AppDatabase.
        try {
            AppDatabase.initDatabase(this, "assets_database");
        } catch (final Exception e) {
            e.printStackTrace();
        }

        searchLayout = findViewById(R.id.searchLayout);
        setupSearchLayout();
        searchEdit = findViewById(R.id.search);
        // The watcher fires on every edit, including the programmatic clear in clearSearch.
        searchEdit.addTextChangedListener(searchWatcher);
        AppUtils.setBoldHint(searchEdit, settings.getSearch());

        // Must run before the adapter is built, because it supplies duaCategories and duaMap. The
        // instance is published right after, so getInstance stays null until the data is loaded.
        loadDuaData();
        instance = this;

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        leftDrawer = (LinearLayout) findViewById(R.id.left_drawer);
        expandableList = (ExpandableListView) findViewById(R.id.left_drawer_expand_list);
        emptyView = findViewById(R.id.tvEmpty);

        // This first adapter gets no search string; searchWatcher later replaces it with one that
        // carries the query.
        duaAdapter = new DuaListAdapter(this, duaCategories, duaMap);
        expandableList.setAdapter(duaAdapter);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        titleView = toolbar.findViewById(R.id.tvTitle);

        AppUtils.setTranslatedText(this, titleView, settings.getDuaDurood());

        // Dragging an open drawer does not follow the finger: it hides the keyboard and closes the
        // drawer.
        drawerToggle = new androidx.appcompat.app.ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerStateChanged(final int newState) {
                if ((newState == DrawerLayout.STATE_DRAGGING) && drawerLayout.isDrawerOpen(leftDrawer)) {
                    hideKeyboard();
                    drawerLayout.closeDrawer(leftDrawer);
                }
            }
        };

        // Posted to the drawer's queue, so it runs after onCreate returns. onPostCreate calls the
        // same syncState() again.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });

        drawerLayout.addDrawerListener(drawerToggle);
        expandableList.setOnChildClickListener(this);

        // Open the drawer once on first launch
        if (!AppUtils.getPreferenceBoolean(this, "miu")) {
            AppUtils.savePreferenceBoolean(this, "miu", true);
            drawerLayout.openDrawer(leftDrawer);
        }

        closeButton = (Button) findViewById(R.id.searchClose);
        // Clearing the text goes through searchWatcher, which restores the hint and the full-width
        // field and hides the close button.
        closeButton.setOnClickListener(view -> {
            clearSearch(view);
        });
        // Uses replace with no back stack entry, so the back stack count stays 0, and back or
        // swipe-back then finishes the activity.
        showMainFragment();
        AppUtils.loadBannerAd(this);

        getSwipeBackLayout().setEdgeOrientation(1);
        setEdgeMode(EdgeMode.MAX);
    }

    /**
     * Setting empty text triggers afterTextChanged with "", which reruns filterDuas with an empty
     * string and resets the search field's layout.
     */
    private void clearSearch(View view) {
        searchEdit.setText("");
    }

    /**
     * An empty click listener still makes the layout clickable, so taps on the search bar are
     * consumed there instead of reaching views behind it.
     */
    private void setupSearchLayout() {
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
            }
        });
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    /**
     * The identity check keeps an older instance, destroyed after a newer one was created, from
     * wiping the statics the newer instance set.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
            drawerLayout = null;
            leftDrawer = null;
            expandableList = null;
            optionsMenu = null;
            titleView = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Every item except home first runs the same isDrawerOpen/closeDrawer step used in home's branch,
        // then its own action.
        if ((item.getItemId() != android.R.id.home) && drawerLayout.isDrawerOpen(leftDrawer)) {
            drawerLayout.closeDrawer(leftDrawer);
        }

        switch (item.getItemId()) {
            // Home toggles the drawer: it closes it if open and otherwise opens it.
            case android.R.id.home:
                if (drawerLayout.isDrawerOpen(leftDrawer)) {
                    drawerLayout.closeDrawer(leftDrawer);
                } else {
                    drawerLayout.openDrawer(leftDrawer);
                }
                break;

            case R.id.action_feedback:
                AppUtils.sendFeedbackEmail(this);
                break;

            case R.id.action_more:
                AppUtils.openDeveloperPage(this);
                break;

            case R.id.action_rate:
                AppUtils.openRateApp(this);
                break;

            case R.id.action_share:
                AppUtils.shareApp(this);
                break;

            default:
                break;
        }

        // Every branch, handled or not, ends here and returns the result of super.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.dua, menu);
        // Kept in the static optionsMenu, which onDestroy nulls along with the other statics.
        optionsMenu = menu;
        final MenuItem moreMenu = menu.findItem(R.id.menu_overflow);

        // The overflow icon takes the toolbar text color. The four action items get localized
        // titles from settings and are all tinted with the same fixed color value.
        AppUtils.tintMenuIcon(moreMenu, getResources().getColor(R.color.toolbar_text_color));
        final MenuItem itemMore = menu.findItem(R.id.action_more);
        final MenuItem itemRate = menu.findItem(R.id.action_rate);
        final MenuItem itemFeedback = menu.findItem(R.id.action_feedback);
        final MenuItem itemShare = menu.findItem(R.id.action_share);

        itemMore.setTitle(settings.getMoreApps());
        itemRate.setTitle(settings.getRateApp());
        itemFeedback.setTitle(settings.getFeedback());
        itemShare.setTitle(settings.getShareApp());
        AppUtils.tintMenuIcon(itemMore, -9539986);
        AppUtils.tintMenuIcon(itemRate, -9539986);
        AppUtils.tintMenuIcon(itemFeedback, -9539986);
        AppUtils.tintMenuIcon(itemShare, -9539986);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Returning true keeps the menu shown without changing any item.
        return true;
    }

    /**
     * Drawer child click: marks the row checked, closes the drawer, pops the top back stack entry
     * and then adds the new detail, so picking a dua while a detail is open replaces that detail
     * instead of stacking another. The dua id comes from the tag on the row's lblListItem view,
     * and the category id comes from duaCategories at the same group position, so the adapter's
     * groups must follow duaCategories order.
     */
    @Override
    public boolean onChildClick(final ExpandableListView parent, final View v, final int groupPosition, final int childPosition, final long id) {
        // Worked example: with group 0 expanded holding 3 children, group 0 sits at flat position
        // 0 and its children at 1 to 3, so child 0 of group 1 lands at 5.
        final int index = parent.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
        parent.setItemChecked(index, true);
        drawerLayout.closeDrawer(DuaActivity.leftDrawer);
        getSupportFragmentManager().popBackStack();
        showDuaDetail(duaCategories.get(groupPosition).getId(), v.findViewById(R.id.lblListItem).getTag().toString());
        drawerLayout.closeDrawer(DuaActivity.leftDrawer);

        return false;
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * Handles back button press logic
     */
    private void handleBackPress() {
        // Order matters. An open drawer is handled first. Otherwise, when the back stack count is
        // above 1, only popBackStack runs. When it is exactly 1, the main title is also restored and an ad may
        // follow. Any other value finishes the activity.
        if (drawerLayout.isDrawerOpen(leftDrawer)) {
            drawerLayout.closeDrawer(leftDrawer);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            getSupportFragmentManager().popBackStack();
            AppUtils.setTranslatedText(DuaActivity.this, titleView, settings.getDuaDurood());
            showAdIfReady();
        } else {
            exitActivity();
        }
    }

    @Override
    public boolean canSwipeBack() {
        // Swipe-back is allowed only when the back stack is empty, the same case in which back
        // finishes the activity.
        return getSupportFragmentManager().getBackStackEntryCount() < 1;
    }

    /**
     * Exits activity after cancelling any pending ad
     */
    private void exitActivity() {
        // Removing the pending post first keeps a queued ad from showing after finish.
        cancelPendingAd();
        finish();
    }

    /**
     * Cancels any pending ad handler
     */
    private void cancelPendingAd() {
        // Before the first ad is queued, both are null and nothing is removed.
        if ((handler != null) && (hideAdRunnable != null)) {
            handler.removeCallbacks(hideAdRunnable);
        }
    }

    /**
     * Shows ad if all preconditions are satisfied
     */
    public void showAdIfReady() {
        // Needs a stored ad, its isLoaded() to be true, and the gate flag still set from onCreate.
        final boolean isAdReady = AppUtils.interstitialAd != null && AppUtils.interstitialAd.isLoaded() && AppConstants.isLocationEnabled;

        // The toast shows at once and the ad follows 800 ms later through onAdClosed. Cancelling
        // first means repeated calls within that window leave a single pending post.
        if (isAdReady) {
            Toast.makeText(getBaseContext(), "An advertisement will show now.", Toast.LENGTH_SHORT).show();
            cancelPendingAd();

            handler = new Handler();
            hideAdRunnable = () -> onAdClosed();
            handler.postDelayed(hideAdRunnable, 800L);
        }
    }

    /**
     * Shows the loaded ad and resets the ad state
     */
    private static void onAdClosed() {
        // Runs from the delayed post. It shows the stored ad, clears the gate flag and the stored
        // ad so showAdIfReady's checks fail until both are set again, and counts the showing in
        // HomeActivity.adShowCount.
        AppUtils.interstitialAd.show();
        AppConstants.isLocationEnabled = false;
        AppUtils.interstitialAd = null;
        HomeActivity.adShowCount++;
    }

    /**
     * Searches "raw" resources in the app's package. The result is 0 when the name is not found.
     */
    public int getRawResourceId(final String resName) {

        final String pkgName = getPackageName();
        final int resID = getResources().getIdentifier(resName, "raw", pkgName);

        return (resID == 0) ? 0 : resID;
    }

    /**
     * The empty list created first is immediately replaced by the database result. Each category
     * costs one getDuaDetails query. Two categories whose names trim to the same text, such as
     * "Morning " and "Morning", share one key, and the later one's duas replace the earlier one's.
     */
    private void loadDuaData() {
        duaCategories = new ArrayList<CategoryItem>();
        duaMap = new HashMap<String, ArrayList<DuaItem>>();
        duaCategories = AppDatabase.getDuaCategories();
        for (int i = 0; i < duaCategories.size(); i++) {
            duaMap.put(duaCategories.get(i).getName().trim(), AppDatabase.getDuaDetails(duaCategories.get(i).getId()));
        }
    }

    /**
     * Only afterTextChanged acts; the other two callbacks are empty.
     */
    private final TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(final Editable s) {
            // Apostrophes are stripped before searching, so "it's" becomes "its". Both filterDuas
            // and the new adapter receive the stripped text.
            final String strSearch = s.toString().replace("'", "");
            filterDuas(strSearch);
            // With an empty query the field spans the full width at 55dp tall and the close button
            // is hidden. Otherwise the field is narrowed to 185dp and the close button is shown.
            if (TextUtils.isEmpty(strSearch)) {
                AppUtils.setBoldHint(searchEdit, settings.getSearch());
                final Resources r = getResources();
                // applyDimension converts dp to pixels by screen density, so 55dp at density 2.0
                // gives 110 px. The cast drops any fraction.
                final int searchPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, r.getDisplayMetrics());
                final RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, searchPixel);
                searchEdit.setLayoutParams(inputParams);
                closeButton.setVisibility(View.GONE);
            } else {
                searchEdit.setTypeface(null, Typeface.NORMAL);
                final Resources r = getResources();
                final int searchPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 185, r.getDisplayMetrics());
                final int searchPixel2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, r.getDisplayMetrics());
                final RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(searchPixel, searchPixel2);
                searchEdit.setLayoutParams(inputParams);
                closeButton.setVisibility(View.VISIBLE);
            }
            // The fresh adapter carries the query and is bound to the lists that filterDuas just
            // rebuilt.
            duaAdapter = new DuaListAdapter(DuaActivity.this, duaCategories, duaMap, strSearch);
            expandableList.setAdapter(duaAdapter);

            // Removing before adding keeps the toggle registered once, instead of adding a
            // duplicate on every keystroke.
            drawerLayout.removeDrawerListener(drawerToggle);
            drawerLayout.addDrawerListener(drawerToggle);
            expandableList.setOnChildClickListener(DuaActivity.this);
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        }
    };

    /**
     * Rebuilds duaCategories and duaMap with one searchDuaDetails query per category. A separate
     * title search then decides alone between the list and the empty view; the map contents are
     * not consulted for that choice.
     */
    private void filterDuas(final String strSearch) {
        duaCategories = new ArrayList<CategoryItem>();
        duaMap = new HashMap<>();
        duaCategories = AppDatabase.getDuaCategories();
        for (int i = 0; i < duaCategories.size(); i++) {
            duaMap.put(duaCategories.get(i).getName().trim(), AppDatabase.searchDuaDetails(duaCategories.get(i).getId(), strSearch));
        }

        searchResults = AppDatabase.searchDuaDetailsByTitle(strSearch);
        if (searchResults.size() == 0) {
            AppUtils.setTranslatedText(DuaActivity.this, emptyView, settings.getSearchResultNotFound());
            expandableList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            expandableList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Logs whether the code is 11. The storage permission message, anchored on titleView, appears
     * only when the code is 11 and the storage permissions are still missing.
     */
    private void checkStoragePermission(final int requestCode) {
        Log.d("DREG", "STORAGE_PERMISSIONS_REQUEST_CODE: " + (requestCode == 11));
        if ((requestCode == 11) && !AppUtils.hasPermissions(activity, AppConstants.storagePermissions)) {
            AppUtils.showSnackbarWithSettings(activity, titleView, getResources().getString(R.string.storage_permission_download_dua), requestCode);
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        checkStoragePermission(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        checkStoragePermission(requestCode);
    }

    /**
     * Uses replace with no addToBackStack, so it never raises the back stack count.
     */
    public void showMainFragment() {
        final DuaListFragment fragment = new DuaListFragment();
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        transaction.setTransition(8194);
        transaction.commit();

    }

    /**
     * Adds the detail on top of the current fragment, which stays in the frame, and passes the two
     * ids as string arguments under "catDBID" and "duaDBID".
     */
    public void showDuaDetail(final String catDbId, final String duaDbId) {
        final DuaPagerFragment fragment = new DuaPagerFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("catDBID", catDbId);
        bundle.putString("duaDBID", duaDbId);

        fragment.setArguments(bundle);

        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content_frame, fragment);
        // This named entry is what gives the back stack count a value of 1 or more, the case in which back pops
        // instead of exiting.
        transaction.addToBackStack("jjjd");
        transaction.setTransition(0);
        transaction.commit();
    }

    public Typeface getArabicTypeface() {
        return arabicFont;
    }

    /**
     * Always returns null.
     */
    public Typeface getFallbackTypeface() {
        return null;
    }

    /**
     * Needs a focused view for its window token. With no focus, or no input manager, it does
     * nothing.
     */
    private void hideKeyboard() {
        final View view = getCurrentFocus();
        if (view != null) {
            final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
