// Stand-in for Google Play services' AdSize: the banner sizes the code names (no ad service here).
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
