// Stand-in for Google Play services' MarkerOptions.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    /**
     * Read here as package fields; the public class offers getters such as getTitle.
     */
    String title;
    String snippet;
    LatLng position;
    boolean draggable;
    BitmapDescriptor icon;

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
