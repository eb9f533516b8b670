/*
 * Hosts a two-tab screen built from a toolbar with a back chevron, a TabLayout and a ViewPager
 * whose pages come from NamajInfoPagerAdapter. Tabs and pages stay in step both ways: swiping a
 * page moves the tab through the page-change listener, and tapping a tab sets the page. The
 * selected tab also decides how much of the screen edge can start the swipe-back gesture inherited
 * from BaseActivity. The first tab uses one fifth of the edge and the second uses none.
 */
package com.melvolio.namajinfo;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melvolio.quran.R;
import com.utils.AppUtils;
import com.utils.swipeback.BaseActivity;
import com.utils.swipeback.SwipeBackLayout.EdgeMode;

public class NamajInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_namaj_info);

        AppUtils.applyStatusBarPadding(this, findViewById(R.id.statusBarBackground));
        AppUtils.applyTranslucentFullscreen(this, findViewById(R.id.navBarBackground));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The title is hidden, so the toolbar shows only the navigation icon, and its clicks
            // go to navigateBack below.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_chevron_left);
        }

        toolbar.setNavigationOnClickListener(this::navigateBack);

        final TabLayout tabLayout = findViewById(R.id.tab_layout);
        // Tab order must match the positions in NamajInfoPagerAdapter: index 0 is the wakt page
        // and index 1 is the fajayel page.
        tabLayout.addTab(tabLayout.newTab().setText("\u0993\u09df\u09be\u0995\u09cd\u09a4"));
        tabLayout.addTab(tabLayout.newTab().setText("\u09ab\u09be\u099c\u09be\u09df\u09c7\u09b2"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        final ViewPager viewPager = findViewById(R.id.pager);

        NamajInfoPagerAdapter adapter = new NamajInfoPagerAdapter(this.getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // This listener is the only place that changes the edge mode after onCreate, so
                // returning to the first tab must restore ONE_FIFTH itself.
                if (tab.getPosition() == 0) {
                    NamajInfoActivity.this.setEdgeMode(EdgeMode.ONE_FIFTH);
                } else {
                    NamajInfoActivity.this.setEdgeMode(EdgeMode.NO_EDGE);

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        getSwipeBackLayout().setEdgeOrientation(1);
        // This matches the first tab, which is already selected when the screen opens. The
        // listener is added after the tabs, so it does not report that first selection.
        setEdgeMode(EdgeMode.ONE_FIFTH);

    }

    /**
     * The toolbar's back arrow acts like the system back key.
     */
    private void navigateBack(View view) {
        onBackPressed();
    }


}
