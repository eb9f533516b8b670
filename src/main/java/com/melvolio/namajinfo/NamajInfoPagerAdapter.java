package com.melvolio.namajinfo;

import androidx.e.a.d;
import androidx.e.a.i;
import androidx.e.a.o;

public class NamajInfoPagerAdapter extends o {

    NamajInfoPagerAdapter(i fm) {
        super(fm);
    }

    @Override
    public d a(int position) {
        // Position 0 maps to "wakt" and 1 to "fajayel". Any other position gives null, so the
        // count of 2 must stay in step.
        switch (position) {
            case 0:
                return NamajInfoFragment.newInstance("wakt");
            case 1:
                return NamajInfoFragment.newInstance("fajayel");
        }
        return null;
    }

    @Override
    public int b() {
        return 2;
    }
}
