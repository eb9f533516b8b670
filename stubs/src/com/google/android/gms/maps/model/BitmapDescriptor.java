// Stand-in for Google Play services' BitmapDescriptor: the marker icon (only the default one here).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
