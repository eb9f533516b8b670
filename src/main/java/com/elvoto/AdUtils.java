/*
 * Shows Google Mobile Ads banners and interstitials and derives a hashed device identifier.
 * showBannerAd hides the given AdView, requests an ad and makes the view visible only when its
 * listener reports a load; it does nothing unless Constants.REAL_AD is true. showInterstitalAd
 * builds an interstitial from Constants.MY_INTERSTITIAL_UNIT_ID and shows it from its load
 * callback, while showAd puts that call behind a local flag and a Play services check. getDeviceId
 * reads the platform ANDROID_ID and turns it into an uppercase hex MD5 string through getMD5.
 */
package com.elvoto;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AdUtils {

    /**
     * Written only inside showAd, so it holds the result of the most recent Play services check.
     */
    private static boolean isGooglePlayServiceAvailable;
    public static int CURRENT_AD = 0;

    public static void showAd(final Context context) {
        // Interstitial ads are switched off.
        final boolean willshow = false;
        if (willshow) {
            try {
                isGooglePlayServiceAvailable = com.utils.AppUtils.isPlayServicesAvailable(context);
                if (isGooglePlayServiceAvailable) {
                    showInterstitalAd(context);
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loading is asynchronous, so this returns before any ad appears; the ad is shown later from
     * onAdLoaded. Each call builds a new InterstitialAd and keeps no reference to it. Any
     * exception thrown while building the ad or its request is logged and swallowed.
     */
    public static void showInterstitalAd(final Context context) {
        // Create the interstitial.
        try {
            Log.i("TEST", "AdMob");
            final InterstitialAd interstitial = new InterstitialAd(context);
            interstitial.setAdUnitId(Constants.MY_INTERSTITIAL_UNIT_ID);
            // Create ad request.
            AdRequest adRequest = new AdRequest.Builder().build();

            // Begin loading your interstitial.
            interstitial.loadAd(adRequest);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Checks isLoaded again before calling show, so show runs only on an ad that
                    // reports itself loaded.
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    }
                }
            });
        } catch (Exception e) {
            Log.i("TEST", "Ad Mob execpt");
            e.printStackTrace();
        }
    }

    /**
     * The result is the 32-character MD5 hex of ANDROID_ID, converted to uppercase.
     */
    public static String getDeviceId(Context mContext) {
        String android_id = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String deviceId = getMD5(android_id).toUpperCase();
        return deviceId;
    }

    public final static String getMD5(String s) {
        String digest = "";
        try {
            // Create MD5 Hash
            MessageDigest messageDigest = MessageDigest
                    .getInstance("MD5");
            // getBytes uses the platform default charset. A null argument throws
            // NullPointerException here, and the catch below does not handle it.
            messageDigest.update(s.getBytes());
            byte messageDigestMD5[] = messageDigest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigestMD5.length; i++) {
                // Masking with 0xFF turns the signed byte into 0 to 255 before conversion. For
                // example, byte -1 becomes 255 and then "ff", where converting -1 directly would
                // give a negative value.
                String h = Integer.toHexString(0xFF & messageDigestMD5[i]);
                // toHexString drops leading zeros, so each byte is padded to two digits. For
                // example, byte 10 gives "a", which becomes "0a"; this keeps the output at exactly
                // 32 characters for MD5's 16 bytes.
                while (h.length() < 2) {
                    h = "0" + h;
                }
                hexString.append(h);
            }
            // Set only after the loop finishes. If MD5 is unavailable, the method returns the
            // initial value instead.
            digest = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digest;
    }

    /**
     * Keeps the view hidden until an ad actually loads. If a load fails, no listener method makes
     * it visible, so it stays GONE.
     */
    public static void showBannerAd(final AdView adView, final Activity context) {
        final boolean willshow = Constants.REAL_AD;
        if (willshow) {
            AdListener listener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }
            };
            adView.setAdListener(listener);
            // Hidden before the request so that empty banner space is not shown while the ad
            // loads.
            adView.setVisibility(View.GONE);

            // Requests from the emulator are marked as test requests.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build();
            adView.loadAd(adRequest);
        }
    }
}
