/*
 * Supplies the two pages of the info screen: position 0 is a NamajInfoFragment for the "wakt"
 * column and position 1 one for "fajayel". getCount fixes the count at 2, matching the two tabs
 * the activity adds.
 */
package com.melvolio.namajinfo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class NamajInfoPagerAdapter extends FragmentPagerAdapter {

    NamajInfoPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return NamajInfoFragment.newInstance("wakt");
            case 1:
                return NamajInfoFragment.newInstance("fajayel");
        }
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
