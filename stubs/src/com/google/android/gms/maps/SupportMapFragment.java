// Stand-in for Google Play services' SupportMapFragment: a plain map area with no tiles; getMap() gives the GoogleMap that keeps the camera, markers and circles.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout mapArea = new FrameLayout(inflater.getContext());
        mapArea.setBackgroundColor(0xFFE8F5E9);
        return mapArea;
    }

    public GoogleMap getMap() {
        return map;
    }
}
