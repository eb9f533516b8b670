/*
 * Shows a map that searches places by name, reverse-geocodes tapped points and dragged markers,
 * and can jump to the device's last known location. onCreate checks Google Play services first,
 * sets up the map once, and only then builds and connects the location client. A failed check
 * therefore leaves no layout, and a missing map leaves apiClient null. The fields marker and
 * circle hold the single current result: showAddress clears the old pair before adding a new one,
 * and the drag listener updates that marker's text.
 */
package com.melvolio.salattime;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melvolio.quran.R;

import java.io.IOException;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MapActivity extends FragmentActivity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Null until setUpMap obtains it from the map fragment; every other map call in this class
     * assumes it was set.
     */
    GoogleMap googleMap;
    /**
     * marker and circle are set together by showAddress and cleared together by clearResults, so
     * circle is non-null whenever marker is.
     */
    Marker marker;
    Circle circle;
    /**
     * Built in onCreate only when the map is available; the current-location menu item reads the
     * last location through it.
     */
    private GoogleApiClient apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without Play services the content view is never set and the rest of onCreate is skipped,
        // leaving only the error dialog or toast.
        if (checkPlayServices()) {
            setContentView(R.layout.activity_map);

            // show map
            if (setUpMap()) {
                // The camera starts at a fixed point at zoom 15 before any search or location is
                // known.
                moveCameraTo(-33.867487, 151.20699, 15);

                // build api
                apiClient = new GoogleApiClient.Builder(this)
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();

                // connect returns at once; onConnected reports success later, while a suspended or
                // failed connection gets no handling here.
                apiClient.connect();
            } else {
                Toast.makeText(this, "Map not connected!", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each map-type item passes its own fixed type number to setMapType. All cases then reach
        // the super call, so the menu result comes from the base class.
        switch (item.getItemId()) {
            case R.id.mapTypeNone:
                googleMap.setMapType(0);
                break;
            case R.id.mapTypeNormal:
                googleMap.setMapType(1);
                break;
            case R.id.mapTypeSatellite:
                googleMap.setMapType(2);
                break;
            case R.id.mapTypeTerrain:
                googleMap.setMapType(3);
                break;
            case R.id.mapTypeHybrid:
                googleMap.setMapType(4);
                break;
            case R.id.currentLocation:
                // Without a location permission it is asked for; the next tap finds the location.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                    break;
                }
                // getLastLocation can give null when no fix is cached; that case shows a toast
                // instead of moving the camera.
                Location currentLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
                if (currentLocation == null) {
                    Toast.makeText(this, "Couldn't connect!", Toast.LENGTH_SHORT).show();
                } else {
                    // animateCamera moves smoothly to the fix at zoom 15, whereas moveCameraTo
                    // jumps.
                    CameraUpdate update = CameraUpdateFactory.newLatLngZoom(
                            new LatLng(currentLocation.getLatitude(),
                                    currentLocation.getLongitude()), 15.0F);
                    googleMap.animateCamera(update);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true only when the availability check gives 0. A recoverable error shows the Play
     * services dialog, tagged with the local request code; any other error shows a toast. Both
     * error paths return false.
     */
    public boolean checkPlayServices() {

        final int PLAY_SERVICES_RESOLUTION_REQUEST = 9001;

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        if (resultCode == 0) {
            return true;
        } else {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(this, "Can't connect to mapping service", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    }

    /**
     * Idempotent: once googleMap is set, a later call skips setup and returns true. getMap may
     * give null while the map is not ready; then no listeners are attached and false is returned,
     * so onCreate does not build the location client.
     */
    private boolean setUpMap() {
        // set up only once
        if (googleMap == null) {
            // obtain the SupportMapFragment
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            googleMap = mapFragment.getMap();

            if (googleMap != null) {

                // getInfoWindow returns null, so the map draws its default frame and fills it with
                // the view from getInfoContents: the marker title, its latitude and longitude as
                // text, and its snippet.
                googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                    @Override
                    public View getInfoContents(Marker arg0) {
                        // A fresh view is inflated on every call, with no parent, because the map
                        // takes the returned view itself rather than adding it to this layout.
                        View view = getLayoutInflater().inflate(R.layout.info_window, null);
                        TextView tvLocality = view.findViewById(R.id.tvLocality);
                        TextView tvLat = view.findViewById(R.id.tvLat);
                        TextView tvLng = view.findViewById(R.id.tvLng);
                        TextView tvSnippet = view.findViewById(R.id.tvSnippet);
                        LatLng latLng = arg0.getPosition();
                        tvLocality.setText(arg0.getTitle());
                        tvLat.setText("Latitude: " + latLng.latitude);
                        tvLng.setText("Longitude: " + latLng.longitude);
                        tvSnippet.setText(arg0.getSnippet());
                        return view;
                    }

                    @Override
                    public View getInfoWindow(Marker arg0) {
                        return null;
                    }
                });


                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

                    @Override
                    public void onMapClick(LatLng point) {
                        // At most one address is requested; an I/O error prints its trace and
                        // leaves the map as it is.
                        Geocoder geocoder = new Geocoder(MapActivity.this);
                        List<Address> addresses = null;
                        try {
                            addresses = geocoder.getFromLocation(point.latitude, point.longitude, 1);
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                        // No address for the point, such as open sea
                        if (addresses == null || addresses.isEmpty()) {
                            return;
                        }
                        Address address = addresses.get(0);
                        // A tap replaces any previous marker and circle with new ones centered on
                        // the tapped point, not on the address's own coordinates.
                        showAddress(address, point.latitude, point.longitude);

                    }
                });


                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // The text is the title followed by the position in parentheses, such as
                        // Title (1.5, 2.5); string concatenation turns a null title into the word
                        // null.
                        String msg = "";
                        msg += marker.getTitle() + " (" + marker.getPosition().latitude + ", " + marker.getPosition().longitude + ")";

                        Toast.makeText(MapActivity.this, msg, Toast.LENGTH_SHORT).show();

                        // Returning false keeps the map's default click behaviour, which centers
                        // the marker and opens its info window after the toast.
                        return false;
                    }
                });

                googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                    @Override
                    public void onMarkerDragStart(Marker arg0) {

                    }

                    @Override
                    public void onMarkerDrag(Marker arg0) {
                    }

                    @Override
                    public void onMarkerDragEnd(Marker marker) {
                        // After a drag, the title and snippet are refreshed from the first address
                        // at the new position; no match or an I/O error leaves them unchanged.
                        Geocoder geocoder = new Geocoder(MapActivity.this);
                        LatLng latLng = marker.getPosition();
                        List<Address> addresses = null;
                        try {
                            addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                        if (addresses == null || addresses.isEmpty()) {
                            return;
                        }
                        Address address = addresses.get(0);
                        marker.setTitle(address.getLocality());
                        marker.setSnippet(address.getCountryName());
                        // showInfoWindow redraws the window so the new locality and country name
                        // appear at once.
                        marker.showInfoWindow();
                    }
                });
            }
        }
        return (googleMap != null);
    }

    /**
     * moveCamera jumps with no animation; every caller here passes zoom 15.
     */
    private void moveCameraTo(double latitude, double longitude, float zoomLevel) {
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(
                new LatLng(latitude, longitude), zoomLevel);
        googleMap.moveCamera(update);
    }

    /**
     * The passed view's window token tells the input manager which window's keyboard to close;
     * flag 0 adds no condition to the hide.
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private void hideKeyboard(View v) {
        // Get input method manager
        InputMethodManager inputManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hide keyboard
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * A geocoder I/O failure leaves the map unchanged. At most one match is requested, and an empty
     * result leaves the map and marker unchanged.
     */
    public void geoLocate(View v) {
        // The keyboard is hidden before editText1 is read, whatever the search later finds.
        hideKeyboard(v);
        TextView textView = findViewById(R.id.editText1);
        String location = textView.getText().toString();
        Geocoder geocoder = new Geocoder(this);
        List<Address> addressList;
        try {
            addressList = geocoder.getFromLocationName(location, 1);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Only the first match is used: the camera jumps there at zoom 15, and showAddress places
        // the marker and circle on the address's own coordinates.
        if (addressList != null && addressList.size() > 0) {
            Address address = addressList.get(0);
            double latitude = address.getLatitude();
            double longitude = address.getLongitude();
            moveCameraTo(latitude, longitude, 15);
            showAddress(address, latitude, longitude);
        }
    }

    /**
     * Replaces the current result: any existing marker and circle are removed first, then a
     * draggable default marker titled with the locality is added at the given point.
     */
    private void showAddress(Address address, double latitude, double longitude) {
        if (marker != null) {
            clearResults();
        }
        LatLng latLng = new LatLng(latitude, longitude);
        MarkerOptions options = new MarkerOptions().title(address.getLocality())
                .position(latLng).draggable(true)
                .icon(BitmapDescriptorFactory.defaultMarker());
        String mobile = address.getCountryName();
        // A missing or empty country name adds no snippet, so the marker then shows only the locality.
        if (mobile != null && mobile.length() > 0) {
            options.snippet(mobile);
        }
        marker = googleMap.addMarker(options);

        // add circle
        CircleOptions options2
                = new CircleOptions().strokeWidth(3.0F).fillColor(0x330000FF)
                .strokeColor(Color.BLUE)
                .center(latLng)
                .radius(100.0);
        // The circle is 100 metres in radius around the marker. Its fill 0x330000FF is ARGB: blue
        // at alpha 0x33 out of 0xFF, about 20 percent opaque, under a solid blue 3 pixel outline.
        circle = googleMap.addCircle(options2);
    }

    /**
     * Called only when marker is non-null; circle was set in the same showAddress call, so both
     * removals find a live object.
     */
    private void clearResults() {
        marker.remove();
        marker = null;
        circle.remove();
        circle = null;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // A toast is the only sign here that the location client connected.
        Toast.makeText(this, "Ready to map!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
