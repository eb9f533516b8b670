/*
 * Tab host screen that builds two tabs from the tab1 and tab3 ids and fills each with a
 * SalatTimeTab page. If tab setup throws, the error is only printed. The status bar colour is then
 * still applied on Lollipop and later.
 */
package com.melvolio.salattime;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ViewAnimator;

import com.tabs.host.TabActivity;
import com.tabs.host.TabPage;
import com.melvolio.quran.R;

public class TabsController extends TabActivity {

    private static final int[] tabIds = new int[]{R.id.tab1, R.id.tab3};

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle paramBundle) {
        try {
            super.initTabs(paramBundle, tabIds, R.layout.tabs_holder, R.id.tabHeader_container, R.id.tab_content, null, null);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
        }
    }

    @Override
    public TabPage createTabPage(LayoutInflater paramLayoutInflater, int paramInt, ViewAnimator paramViewAnimator) {
        // Hands this activity, the inflater, the animator and the given int to each SalatTimeTab
        // page.
        return new SalatTimeTab(this, paramLayoutInflater, paramViewAnimator, paramInt);
    }
}
