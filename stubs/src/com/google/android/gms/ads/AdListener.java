// Stand-in for Google Play services' AdListener: the callbacks an ad view or interstitial reports to (no ad service here).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
