/*
 * Shows the prayer timetable of a chosen district, with a side drawer listing divisions and their
 * districts. onCreate loads fonts and static flags, reads divisions and districts from AppDatabase
 * into a list and a map for the expandable adapter, wires the toolbar and drawer toggle, then
 * shows the timetable for the saved district. Picking a district stores its id under "city_id" and
 * rebuilds the timetable fragment. Drawer views and typefaces are static fields, and instance
 * points at the most recently created screen.
 */
package com.melvolio.salattime;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.utils.swipeback.BaseActivity;
import com.items.CategoryItem;
import com.ramadan.DistrictTime;
import com.melvolio.database.AppDatabase;
import com.melvolio.quran.R;
import com.melvolio.quran.necessary.AppConfig;
import com.utils.AppConstants;
import com.utils.AppUtils;
import com.utils.BanglaText;

import java.util.ArrayList;
import java.util.HashMap;

public class TimeTableActivity extends BaseActivity implements ExpandableListView.OnChildClickListener {
    /**
     * Set in onCreate after the city data is loaded.
     */
    static TimeTableActivity instance = null;
    public static DrawerLayout drawerLayout;
    public static LinearLayout leftDrawer;
    public static ExpandableListView leftDrawerList;
    public static ArrayList<CategoryItem> cities;
    private TextView titleView;
    private TextView cityName;
    Handler handler;
    Runnable emptyRunnable;
    private Toolbar toolbar;
    private ActionBarDrawerToggle drawerToggle;
    private PrayerTimeExpandableAdapter cityAdapter;
    private HashMap<String, ArrayList<DistrictTime>> groupedCities;

    public static Typeface arabicTypeface,banglaTypeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        handler = new Handler();
        emptyRunnable = new Runnable() {
            @Override
            public void run() {
            }
        };

        arabicTypeface = Typeface.createFromAsset(getAssets(),
                "fonts/arabic/DroidNaskhRegular.ttf");

        if (AppConfig.translationFolderName.equals("bn")) {
            banglaTypeface = Typeface.createFromAsset(getAssets(),
                    "fonts/bangla/bensen_handwriting.ttf");
        } else {
            banglaTypeface = null;
        }
        // Set before super.onCreate. Both flags are false below API 16, and isSalatAlarmSet then
        // makes showCityTimetable use the Bengali font and text conversion.
        AppConstants.isSalatAlarmSet = true;
        AppConstants.isNotificationSet = true;
        if (Build.VERSION.SDK_INT < 16) {
            AppConstants.isSalatAlarmSet = false;
            AppConstants.isNotificationSet = false;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_activity);
        // Must run before the adapter is created, because the adapter takes cities and
        // groupedCities.
        loadCities();
        instance = this;
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        leftDrawer = (LinearLayout) findViewById(R.id.left_drawer);
        leftDrawerList = (ExpandableListView) findViewById(R.id.left_drawer_expand_list);
        cityAdapter = new PrayerTimeExpandableAdapter(this, cities, groupedCities);
        leftDrawerList.setAdapter(cityAdapter);
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        titleView = (TextView)toolbar.findViewById(R.id.tvTitle);
        AppUtils.setTypefaceAndText(this,titleView,"রমজান",Typeface.BOLD);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        drawerToggle = new ActionBarDrawerToggle(TimeTableActivity.this, TimeTableActivity.drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerStateChanged(int paramAnonymousInt) {
                // State 2 is DrawerLayout.STATE_SETTLING, so an open drawer is closed as soon as
                // it starts settling.
                if ((paramAnonymousInt == 2) && (drawerLayout.isDrawerOpen(leftDrawer))) {
                    drawerLayout.closeDrawer(leftDrawer);
                }
            }
        };
        // syncState is posted so it runs after the first layout; onPostCreate syncs it again.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
        // A scrim colour of 0 leaves the content behind the open drawer undimmed.
        drawerLayout.setScrimColor(0);
        leftDrawerList.setBackgroundColor(0);
        drawerLayout.setDrawerListener(drawerToggle);
        leftDrawerList.setOnChildClickListener(this);
        // Open the drawer once on first launch
        boolean showWarning = AppUtils.getPreferenceBoolean(this, "miu");
        if (!showWarning) {
            AppUtils.savePreferenceBoolean(this, "miu", true);
            drawerLayout.openDrawer(leftDrawer);
        }
        cityName = (TextView) findViewById(R.id.city_name);
        showCityTimetable();
    }

    public void showCityTimetable(){
        DistrictTime foundCity;
        AppDatabase db = new AppDatabase();
        // With no saved district, district "1" is shown.
        if (TextUtils.isEmpty(AppUtils.getPreferenceString(getApplicationContext(), "city_id"))) {
            foundCity = db.getDistrict("1");

        } else {
            foundCity = db.getDistrict(AppUtils.getPreferenceString(getApplicationContext(), "city_id"));
        }
        if(AppConstants.isSalatAlarmSet) {
            // On API 16 and later the name is shown as stored, without the Bengali font or
            // conversion.
            cityName.setText(foundCity.getName() + " জেলার সময়সূচী");
        }else{
            cityName.setTypeface(banglaTypeface);
            cityName.setText(BanglaText.convert(foundCity.getName()+" জেলার সময়সূচী"));
        }
        TimeTableFragment fragment = new TimeTableFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace without addToBackStack, so each selection swaps the current timetable fragment
        // in place.
        transaction.replace(R.id.content_frame, fragment);
        // 8194 is FragmentTransaction.TRANSIT_FRAGMENT_CLOSE.
        transaction.setTransition(8194);
        transaction.commit();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        // Marks the tapped child as checked using its flat list position.
        parent.setItemChecked(parent.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition)), true);
        drawerLayout.closeDrawer(leftDrawer);
        getSupportFragmentManager().popBackStack();
        // The district id comes from the tag on the row's lblListItem view, so the adapter must
        // set that tag. Returning false reports the click as not consumed.
        AppUtils.savePreferenceString(getApplicationContext(), "city_id", view.findViewById(R.id.lblListItem).getTag().toString());
        showCityTimetable();
        drawerLayout.closeDrawer(leftDrawer);
        return false;
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void handleBack(){
        // Back first closes an open drawer, then pops one fragment if any are stacked, and only
        // then leaves the screen.
        if (drawerLayout.isDrawerOpen(leftDrawer)) {
            drawerLayout.closeDrawer(leftDrawer);
        }
        else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        }
        else if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            getSupportFragmentManager().popBackStack();
        }
        else {
            exitActivity();
        }
    }

    private void exitActivity(){
        // After finishing, drops any pending emptyRunnable from the handler.
        finish();
        handler.removeCallbacks(emptyRunnable);
    }

    // Loads the divisions and their districts for the drawer list
    private void loadCities() {
        AppDatabase db = new AppDatabase();

        cities = new ArrayList<>();
        groupedCities = new HashMap<>();
        // Each division maps, by its trimmed name, to its districts fetched by division id. Two
        // divisions with the same trimmed name keep only the later list.
        cities = db.getDivisions();
        for(int ind = 0;ind < cities.size();ind++) {
            ArrayList<DistrictTime> districts = db.getDistrictsByDivision(cities.get(ind).getId().toString());
            groupedCities.put(cities.get(ind).getName().trim(),districts);
        }
    }
}
