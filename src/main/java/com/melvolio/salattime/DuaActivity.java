/*
 * Hosts the Ramadan dua screen: a drawer panel holds a list fragment, and a content frame shows
 * either a grid fragment or, after a tap, a pager fragment for one dua. onCreate loads the duas
 * from AppDatabase into the static duaList. It then publishes itself and its drawer views through
 * static fields, which stay set until onDestroy clears them. showDua leaves at most one entry on
 * the back stack, so back presses first close the drawer, then pop that entry, and only then
 * finish the activity.
 */
package com.melvolio.salattime;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.items.DuaItem;
import com.melvolio.database.AppDatabase;
import com.melvolio.quran.R;
import com.utils.AppConstants;
import com.utils.AppUtils;
import com.utils.swipeback.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class DuaActivity extends BaseActivity {

    /**
     * Shared statically with the rest of the app; set in onCreate and cleared in onDestroy only by
     * the instance that set it.
     */
    public static DrawerLayout drawerLayout;
    public static FrameLayout leftPanel;
    /**
     * Refilled by loadData from AppDatabase.getRamadanDuas on each creation, so a newer activity
     * replaces the list every other reader sees.
     */
    public static ArrayList<DuaItem> duaList;
    /**
     * Reset to null at every onCreate; this class never assigns it anything else.
     */
    public static Typeface sharedTypeface;
    /**
     * Set in onCreate after loadData and cleared in onDestroy, so getInstance returns null before
     * creation and after destruction.
     */
    static DuaActivity instance;
    private Toolbar toolbar;
    private ActionBarDrawerToggle drawerToggle;
    private Handler handler;
    private Runnable pendingHide;
    private Typeface arabicTypeface;
    /**
     * Maps each trimmed dua title to a list of duas; filled by loadData and not read elsewhere in
     * this class.
     */
    private HashMap<String, ArrayList<DuaItem>> duaMap;

    public static DuaActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Created before super.onCreate, so exitScreen always has a handler to remove callbacks
        // from.
        handler = new Handler();
        arabicTypeface = Typeface.createFromAsset(getAssets(), "fonts/arabic/DroidNaskhRegular.ttf");
        sharedTypeface = null;
        // These static flags are rewritten on every creation of this screen; the salat alarm flag
        // is true only on Jelly Bean and newer.
        AppConstants.isSalatAlarmSet = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
        AppConstants.isNotificationSet = true;

        // load base framework
        super.onCreate(savedInstanceState);
        // The layout must be in place before any findViewById below, which would otherwise return
        // null.
        setContentView(R.layout.dua_activity_main_appbar);
        AppUtils.applyStatusBarPadding(this, findViewById(R.id.statusBarBackground));
        AppUtils.applyTranslucentFullscreen(this, findViewById(R.id.navBarBackground));

        //data
        loadData();

        // drawer components
        instance = this;
        // instance is assigned just before the drawer views are stored, so getInstance and the
        // static drawer fields become valid together, after loadData has already run.
        drawerLayout = findViewById(R.id.drawer_layout);
        leftPanel = findViewById(R.id.content_left);

        //toolbar settings
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        // The default title is hidden; the toolbar's own tvTitle view shows the translated text
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView tvTitle = toolbar.findViewById(R.id.tvTitle);
        AppUtils.setTranslatedText(this, tvTitle,
                "\u09b0\u09ae\u099c\u09be\u09a8\u09c7\u09b0 \u09a6\u09c1'\u0986");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // drawer hamburger
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerStateChanged(int newState) {
                // When the drawer starts settling while it is still open, the keyboard is hidden
                // and the close is forced; other state changes do nothing here.
                if (newState == DrawerLayout.STATE_SETTLING && drawerLayout.isDrawerOpen(leftPanel)) {
                    hideKeyboard();
                    drawerLayout.closeDrawer(leftPanel);
                }
            }
        };

        // syncState is posted to run after the current layout pass, when the drawer's open state
        // is known; onPostCreate syncs it once more.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });

        // make hamburger work
        drawerLayout.setDrawerListener(drawerToggle);

        // open left panel first time
        if (AppUtils.getPreferenceBoolean(this, "miu")) {
            // already used
        } else {
            // The flag is saved before opening, so only the first launch opens the drawer; later
            // launches find it set and leave the drawer closed.
            AppUtils.savePreferenceBoolean(this, "miu", true);
            drawerLayout.openDrawer(leftPanel);
        }

        // open list fragment
        showLeftContent();

        // The list goes into the left panel before the grid fills content_frame; replace discards
        // whatever each container held, such as fragments restored after recreation.
        showMainContent();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the instance that still owns the statics clears them, so a newer DuaActivity
        // created before this one is destroyed keeps its references.
        if (instance == this) {
            instance = null;
            drawerLayout = null;
            leftPanel = null;
        }
    }

    @Override
    public void onBackPressed() {

        handleBackPress();
    }

    /**
     * Checks run in priority order: an open drawer is closed first, then a back stack entry is
     * popped, and the screen finishes only when the stack is empty. showDua leaves at most one
     * entry, so in the usual case a single press pops it and the grid shows again.
     */
    private void handleBackPress() {
        // check if left drawer is open
        if (drawerLayout.isDrawerOpen(leftPanel)) {
            drawerLayout.closeDrawer(leftPanel);

            // check if more than one fragment is open
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();

            // pop the last fragment on the back stack
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            getSupportFragmentManager().popBackStack();

            // otherwise close
        } else {
            exitScreen();
        }
    }

    private void exitScreen() {

        handler.removeCallbacks(pendingHide);
        finish();
    }

    /**
     * duaList is replaced by the database result, then each title, trimmed of surrounding
     * whitespace, becomes a key. Titles that are equal after trimming share one key, and the later
     * put wins. Each key gets the list from its own getRamadanDuas call.
     */
    private void loadData() {
        AppDatabase db = new AppDatabase();
        duaList = new ArrayList<DuaItem>();
        duaMap = new HashMap<String, ArrayList<DuaItem>>();

        duaList = db.getRamadanDuas();

        for (int i = 0; i < duaList.size(); i++) {
            duaMap.put(duaList.get(i).getTitle().trim(), db.getRamadanDuas());
        }
    }


    /**
     * Opens dua grid fragment
     */
    public void showMainContent() {
        DuaGridFragment fragment = new DuaGridFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        transaction.setTransition(8194);
        transaction.commit();
    }

    /**
     * Opens top left list fragment of dua
     */
    public void showLeftContent() {
        DuaListFragment fragment = new DuaListFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_left, fragment);
        transaction.setTransition(8194);
        transaction.commit();
    }


    /**
     * It is called whenever a dua is clicked
     */
    public void showDua(String duaDBID) {

        // close the drawer first
        if (drawerLayout.isDrawerOpen(leftPanel)) {
            drawerLayout.closeDrawer(leftPanel);
        }

        // keep at most one dua on the back stack
        if (getSupportFragmentManager().getBackStackEntryCount() >= 1)
            getSupportFragmentManager().popBackStack();

        // open new item
        DuaPagerFragment fragment = new DuaPagerFragment();
        // The id travels in the fragment arguments under the key duaDBID, which the framework
        // keeps when the fragment is recreated.
        Bundle extras = new Bundle();
        extras.putString("duaDBID", duaDBID);
        fragment.setArguments(extras);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        // The pop above and this commit are queued in order. For example, with dua A on the stack,
        // tapping B pops A and adds B, leaving one entry whose pop brings back the grid.
        transaction.addToBackStack((String) null);
        transaction.setTransition(0);
        transaction.commit();
    }


    /**
     * Hides the keyboard for editing text
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        // With no focused view there is no window token to hide from, so nothing is done;
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


}
