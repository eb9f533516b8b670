/*
 * Robolectric tests for the map screen, the info page and the download prompt of another app. The
 * map tests drive MapActivity through its options menu with the location permission, GPS provider
 * and last known fix controlled through shadows, and they check toasts or private fields. They
 * read the map's private listeners and marker by field name through ReflectionHelpers, so renaming
 * those fields breaks the tests. The prompt test cuts the network, then lays out the RecyclerView
 * by hand so that its first row exists and can be clicked.
 */
package com.melvolio.salattime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melvolio.dua.AppStart;
import com.melvolio.home.HomeActivity;
import com.melvolio.quran.R;
import com.melvolio.quran.necessary.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The map on the Play services stand-in and the info page; the other-app prompt when offline. */
@RunWith(RobolectricTestRunner.class)
public class MapInfoAndOtherAppsTest {

    /**
     * Application context shared by every test for intents and system services; Robolectric gives
     * each test a fresh application.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theMapConnectsAndFindsTheDevicesLocation() {
        AppStart.prepareApp();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, new Intent(context, MapActivity.class)).setup().get();
        // The map announces it is ready during setup, before any menu action.
        assertEquals("Ready to map!", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        map.onOptionsItemSelected(new RoboMenuItem(R.id.currentLocation));
        // Permission and GPS are in place but there is no last known fix yet, so the
        // current-location action reports failure.
        assertEquals("Couldn't connect!", ShadowToast.getTextOfLatestToast());

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(21.42);
        here.setLongitude(39.83);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Clears the earlier toasts, so a count of 0 proves that the second attempt, which has a
        // fix, showed none.
        ShadowToast.reset();
        map.onOptionsItemSelected(new RoboMenuItem(R.id.currentLocation));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** Without the permission the location is asked for; a tap where no address is known and a search the geocoder can't answer leave the map as it was. */
    @Test
    public void theMapAsksForTheLocationPermissionAndBearsPlacesWithoutAnAddress() {
        AppStart.prepareApp();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, new Intent(context, MapActivity.class)).setup().get();
        map.onOptionsItemSelected(new RoboMenuItem(R.id.currentLocation));
        // Nothing was granted in this test, so the same menu action requests the fine-location
        // permission instead.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(map).getLastRequestedPermission().requestedPermissions[0]);

        // The listeners are not exposed, so they are read from private fields by name and called
        // directly as taps and drags.
        GoogleMap googleMap = ReflectionHelpers.getField(map, "googleMap");
        GoogleMap.OnMapClickListener tap = ReflectionHelpers.getField(googleMap, "onMapClickListener");
        tap.onMapClick(new LatLng(0, -30)); // open sea
        GoogleMap.OnMarkerDragListener drag = ReflectionHelpers.getField(googleMap, "onMarkerDragListener");
        drag.onMarkerDragEnd(googleMap.addMarker(new MarkerOptions().position(new LatLng(0, -30)).title("Dhaka")));
        ((TextView) map.findViewById(R.id.editText1)).setText("Dhaka");
        ((ViewGroup) map.findViewById(R.id.editText1).getParent()).getChildAt(1).performClick(); // the geocoder service times out
        // None of the tap, drag or failed search has set the screen's marker field.
        assertNull(ReflectionHelpers.getField(map, "marker"));
    }

    @Test
    public void theInfoPageShowsTheAppNameAndCloses() {
        ActivityController<InfoActivity> controller = Robolectric.buildActivity(InfoActivity.class, new Intent(context, InfoActivity.class)).setup();
        InfoActivity info = controller.get();
        assertEquals(context.getString(R.string.app_name), info.getSupportActionBar().getTitle().toString());
        // android.R.id.home is the action bar's up button, which finishes the page.
        info.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(info.isFinishing());
    }

    @Test
    public void anOtherAppOpensTheDownloadPromptWhenOffline() {
        HomeActivity home = AppStart.openHome();
        // A null active network makes the app see the device as offline before any app row is
        // clicked.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RecyclerView apps = home.findViewById(R.id.rvMoreApps);
        // A RecyclerView creates no children until it is measured and laid out, so without these
        // calls getChildAt(0) would be null.
        apps.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        apps.layout(0, 0, 480, 2000);
        // Title is read before the click so the prompt's heading can be compared with it.
        String title = ((TextView) apps.getChildAt(0).findViewById(R.id.tvMoreAppsTitle)).getText().toString();
        apps.getChildAt(0).performClick();

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(title, ((TextView) prompt.findViewById(R.id.tvChangeTranslator)).getText().toString());
        assertFalse(((TextView) prompt.findViewById(R.id.tvReadMe)).getText().toString().isEmpty());
        assertEquals(AppConfig.playerState.getDownload(), ((TextView) prompt.findViewById(R.id.buttonDownload)).getText().toString());

        prompt.findViewById(R.id.buttonDownload).performClick();
        // Offline, the download button closes the prompt and shows the no-internet toast instead.
        assertFalse(prompt.isShowing());
        assertEquals(AppConfig.playerState.getNoInternetMessage(), ShadowToast.getTextOfLatestToast());
    }
}
