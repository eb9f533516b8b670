package com.melvolio.quran;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    /**
     * The 15 package names handed to the promo dialog.
     */
    private static final String[] PACKAGES = {"com.melvolio.namajtime", "com.dua.bangla", "com.melvolio.hafeziquran",
            "com.melvolio.muntakhab_hadith", "com.melvolio.fazayaleamal", "com.melvolio.lifestyle.sahaba",
            "com.melvolio.makhraj", "tos.com.iztemabayan", "com.melvolio.masayel", "com.melvolio.namaj_suddho_uccharon",
            "com.melvolio.bnalphabet", "com.melvolio.contact", "com.ar.bn", "com.melvolio.banglanote", "com.melvolio.job.advertise"};

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own activity and
     * its own installed-package state.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void aRowOfTheAppListOpensThatAppInTheStore() {
        MoreApps.dialogReligious(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_hafizi_quran).performClick();
        assertEquals("market://details?id=com.melvolio.hafeziquran",
                shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void thePromoOffersTheOneAppNotInstalled() {
        for (String name : PACKAGES) {
            // Only makhraj is skipped, so 14 of the 15 are installed and the promo has exactly one
            // uninstalled app it can offer.
            if (name.equals("com.melvolio.makhraj")) continue;
            PackageInfo installed = new PackageInfo();
            installed.packageName = name;
            shadowOf(activity.getPackageManager()).installPackage(installed);
        }
        MoreApps.dialogShowRandomApps(activity, PACKAGES);
        Dialog promo = ShadowDialog.getLatestDialog();
        // The offered app's Bengali name is expected in the tvChangeTranslator view.
        assertEquals("মাখরাজ", ((TextView) promo.findViewById(R.id.tvChangeTranslator)).getText().toString());
        promo.findViewById(R.id.buttonDownload).performClick();
        assertEquals("market://details?id=com.melvolio.makhraj",
                shadowOf(activity).getNextStartedActivity().getData().toString());
    }
}
