/*
 * Shows DuaActivity.duaList in a GridView and sends taps to DuaActivity.showDua. The list is read
 * from the static field when the view is created, so DuaActivity must have filled it by then. A
 * click reads the id that DuaGridAdapter stored in the tag of the tvGridBase view.
 */
package com.melvolio.salattime;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.items.DuaItem;
import com.melvolio.quran.R;

import java.util.ArrayList;

public class DuaGridFragment extends Fragment implements AdapterView.OnItemClickListener
{
    private ArrayList<DuaItem> duas;
    private GridView gridView;
    private DuaGridAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        duas= DuaActivity.duaList;

        View view= inflater.inflate(R.layout.dua_grid_layout, container, false);
        gridView=view.findViewById(R.id.gridView);
        adapter=new DuaGridAdapter(getActivity(),duas);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        TextView titleTextView= view.findViewById(R.id.tvGridBase);
        // The adapter puts the item's id in this tag; toString turns it into the string key that
        // showDua takes.
        String tag= titleTextView.getTag().toString();

        DuaActivity.getInstance().showDua(tag);

        Log.d("DREG duaDBID",tag);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Makes the grid rebind its visible cells after a configuration change.
        adapter.notifyDataSetChanged();
    }
}
