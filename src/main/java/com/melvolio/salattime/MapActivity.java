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

import com.google.android.gms.common.b_2;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.a_2;
import com.google.android.gms.maps.model.LatLng;
import com.melvolio.quran.R;

import java.io.IOException;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MapActivity extends androidx.e.a.e
        implements com.google.android.gms.common.api.f.b, com.google.android.gms.common.api.f.c {

    com.google.android.gms.maps.c googleMap;
    com.google.android.gms.maps.model.e marker;
    com.google.android.gms.maps.model.c circle;
    private com.google.android.gms.common.api.f apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the check fails, no layout is set and the screen stays empty; the check has already
        // shown either a dialog or a toast.
        if (checkPlayServices()) {
            setContentView(R.layout.activity_map);

            // show map
            if (setUpMap()) {
                // The initial position is given as latitude then longitude, at zoom 15, the same
                // zoom used for search results.
                moveCameraTo(-33.867487, 151.20699, 15);

                // build api
                apiClient = new com.google.android.gms.common.api.f.a(this)
                        .a((com.google.android.gms.common.api.a) com.google.android.gms.location.e.a)
                        .a((com.google.android.gms.common.api.f.b) this)
                        .a((com.google.android.gms.common.api.f.c) this)
                        .b();

                // The client is built and used only when setUpMap succeeded, so apiClient stays
                // null on the failure path.
                apiClient.b();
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
        switch (item.getItemId()) {
            case R.id.mapTypeNone:
                googleMap.a(0);
                break;
            case R.id.mapTypeNormal:
                googleMap.a(1);
                break;
            case R.id.mapTypeSatellite:
                googleMap.a(2);
                break;
            case R.id.mapTypeTerrain:
                googleMap.a(3);
                break;
            case R.id.mapTypeHybrid:
                googleMap.a(4);
                break;
            case R.id.currentLocation:
                if (androidx.core.app.a.a(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    androidx.core.app.a.a(this, Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                // A null location shows a toast and leaves the camera where it is; a found
                // location moves it at zoom 15.0.
                Location currentLocation = com.google.android.gms.location.e.b.a(apiClient);
                if (currentLocation == null) {
                    Toast.makeText(this, "Couldn't connect!", Toast.LENGTH_SHORT).show();
                } else {
                    a_2 update = com.google.android.gms.maps.b.a(
                            new LatLng(currentLocation.getLatitude(),
                                    currentLocation.getLongitude()), 15.0F);
                    googleMap.b(update);
                }
                break;
        }
        // Map type items fall through to the superclass result after being handled here.
        return super.onOptionsItemSelected(item);
    }

    public boolean checkPlayServices() {

        // Request code passed to the dialog, so its outcome returns to this activity tagged with
        // 9001.
        final int PLAY_SERVICES_RESOLUTION_REQUEST = 9001;

        int resultCode = com.google.android.gms.common.i.a(this);

        // Only a result of 0 counts as available; any other code returns false after showing
        // either a dialog or a toast.
        if (resultCode == 0) {
            return true;
        } else {
            if (com.google.android.gms.common.i.a(resultCode)) {
                com.google.android.gms.common.i.a(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(this, "Can't connect to mapping service", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    }

    private boolean setUpMap() {
        // set up only once
        if (googleMap == null) {
            // obtain the SupportMapFragment
            SupportMapFragment mapFragment = (SupportMapFragment) l()
                    .a(R.id.map);
            googleMap = null;

            if (googleMap != null) {

                googleMap.a(new com.google.android.gms.maps.c.a() {

                    @Override
                    public View b(com.google.android.gms.maps.model.e arg0) {
                        View view = getLayoutInflater().inflate(R.layout.info_window, null);
                        TextView tvLocality = view.findViewById(R.id.tvLocality);
                        TextView tvLat = view.findViewById(R.id.tvLat);
                        TextView tvLng = view.findViewById(R.id.tvLng);
                        TextView tvSnippet = view.findViewById(R.id.tvSnippet);
                        LatLng latLng = arg0.b();
                        tvLocality.setText(arg0.c());
                        tvLat.setText("Latitude: " + latLng.a);
                        tvLng.setText("Longitude: " + latLng.b);
                        tvSnippet.setText(arg0.d());
                        return view;
                    }

                    @Override
                    public View a(com.google.android.gms.maps.model.e arg0) {
                        return null;
                    }
                });


                googleMap.a(new com.google.android.gms.maps.c.c_2() {

                    @Override
                    public void a(LatLng point) {
                        Geocoder geocoder = new Geocoder(MapActivity.this);
                        List<Address> addresses = null;
                        try {
                            addresses = geocoder.getFromLocation(point.a, point.b, 1);
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                        Address address = addresses.get(0);
                        showAddress(address, point.a, point.b);

                    }
                });


                googleMap.a(new com.google.android.gms.maps.c.d() {

                    @Override
                    public boolean a(com.google.android.gms.maps.model.e marker) {
                        String msg = "";
                        msg += marker.c() + " (" + marker.b().a + ", " + marker.b().b + ")";

                        Toast.makeText(MapActivity.this, msg, Toast.LENGTH_SHORT).show();

                        return false;
                    }
                });

                googleMap.a(new com.google.android.gms.maps.c.e() {
                    @Override
                    public void a(com.google.android.gms.maps.model.e arg0) {

                    }

                    @Override
                    public void b(com.google.android.gms.maps.model.e arg0) {
                    }

                    @Override
                    public void c(com.google.android.gms.maps.model.e marker) {
                        Geocoder geocoder = new Geocoder(MapActivity.this);
                        LatLng latLng = marker.b();
                        List<Address> addresses = null;
                        try {
                            addresses = geocoder.getFromLocation(latLng.a, latLng.b, 1);
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                        Address address = addresses.get(0);
                        marker.a(address.getLocality());
                        marker.b(address.getCountryName());
                        marker.e();
                    }
                });
            }
        }
        return (googleMap != null);
    }

    /**
     * Needs a non-null googleMap; onCreate calls it only after setUpMap returned true.
     */
    private void moveCameraTo(double latitude, double longitude, float zoomLevel) {
        a_2 update = com.google.android.gms.maps.b.a(
                new LatLng(latitude, longitude), zoomLevel);
        googleMap.a(update);
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private void hideKeyboard(View v) {
        // Get input method manager
        InputMethodManager inputManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hide keyboard
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Geocoder I/O failures propagate to the caller. At most one match is requested, and an empty
     * result leaves the map and marker unchanged.
     */
    public void geoLocate(View v) throws IOException {
        hideKeyboard(v);
        TextView textView = findViewById(R.id.editText1);
        String location = textView.getText().toString();
        Geocoder geocoder = new Geocoder(this);
        List<Address> addressList = geocoder.getFromLocationName(location, 1);
        if (addressList.size() > 0) {
            Address address = addressList.get(0);
            double latitude = address.getLatitude();
            double longitude = address.getLongitude();
            moveCameraTo(latitude, longitude, 15);
            showAddress(address, latitude, longitude);
        }
    }

    /**
     * Any previous marker and circle are removed first, so the map never shows more than one of
     * each.
     */
    private void showAddress(Address address, double latitude, double longitude) {
        if (marker != null) {
            clearResults();
        }
        LatLng latLng = new LatLng(latitude, longitude);
        com.google.android.gms.maps.model.f options = new com.google.android.gms.maps.model.f().a(address.getLocality())
                .a(latLng).a(true)
                .a(com.google.android.gms.maps.model.b.a());
        String mobile = address.getCountryName();
        // An empty country name adds no snippet, so the marker then shows only the locality.
        if (mobile.length() > 0) {
            options.b(mobile);
        }
        marker = googleMap.a(options);

        // add circle
        com.google.android.gms.maps.model.d options2
                = new com.google.android.gms.maps.model.d().a(3.0F).b(0x330000FF)
                .a(Color.BLUE)
                .a(latLng)
                .a(100.0);
        circle = googleMap.a(options2);
    }

    /**
     * Both are cleared together; this relies on showAddress always setting circle whenever it sets
     * marker.
     */
    private void clearResults() {
        marker.a();
        marker = null;
        circle.a();
        circle = null;
    }

    @Override
    public void a(Bundle connectionHint) {
        Toast.makeText(this, "Ready to map!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void b_(int i) {
    }

    @Override
    public void a(b_2 connectionResult) {

    }
}
