/*
 * Shows DuaActivity.duaList in a ListView and sends taps to DuaActivity.showDua. The list is read
 * from the static field when the view is created, so DuaActivity must have filled it by then. A
 * click reads the id that DuaListAdapter stored in the tag of the lblListHeader view.
 */
package com.melvolio.salattime;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.items.DuaItem;
import com.melvolio.quran.R;

import java.util.ArrayList;

public class DuaListFragment extends Fragment implements AdapterView.OnItemClickListener{
    private ArrayList<DuaItem> duas;
    private ListView listView;
    private DuaListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        duas=DuaActivity.duaList;

        View view= inflater.inflate(R.layout.dua_list_layout, container, false);
        listView=(ListView)view.findViewById(R.id.listView);
        adapter=new DuaListAdapter(getActivity(),duas);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        TextView titleTextView= view.findViewById(R.id.lblListHeader);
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
        // Makes the list rebind its visible rows after a configuration change.
        adapter.notifyDataSetChanged();
    }
}
