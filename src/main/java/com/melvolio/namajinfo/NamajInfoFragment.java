/*
 * Shows one NamazInfo column in a RecyclerView and scrolls to a requested entry. The column name
 * comes from the arguments set by newInstance, and the requested id comes from the host activity's
 * intent extra "scrolls_to". The full list is loaded from AppDatabase and scanned for the row
 * whose numeric id matches. The smooth scroll is then posted to the view's queue, so it runs after
 * onCreateView has returned the view.
 */
package com.melvolio.namajinfo;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melvolio.model.NamazInfo;
import com.melvolio.database.AppDatabase;
import com.melvolio.quran.R;
import com.utils.LinearLayoutManagerWithSmoothScroller;

import java.util.ArrayList;

public class NamajInfoFragment extends Fragment {
    /**
     * This stays 0 when the intent has no extras or no "scrolls_to" key, which is the getInt
     * default.
     */
    private int scrollsTo;
    /**
     * This defaults to 0, so when no row matches the list scrolls to its first row.
     */
    private int targetPosition;
    private String columnName;

    public static NamajInfoFragment newInstance(String columnName) {
        Bundle args = new Bundle();
        // The key must match the one read in onCreateView.
        args.putString("column_name", columnName);

        NamajInfoFragment fragment = new NamajInfoFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_namaj_info, container, false);

        Bundle args = getArguments();
        if (args != null) {
            columnName = args.getString("column_name");
        }

        Activity activity = NamajInfoFragment.this.getActivity();
        if (activity != null) {
            Bundle bundle = activity.getIntent().getExtras();
            if (bundle != null) {
                scrollsTo = bundle.getInt("scrolls_to");
            }
        }


        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        ArrayList<NamazInfo> namajinfo = AppDatabase.getNamazInfoList();

        androidx.recyclerview.widget.LinearLayoutManager layoutManager;
        layoutManager = new LinearLayoutManagerWithSmoothScroller(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new NamajInfoAdapter(this.getActivity(), namajinfo, columnName));

        for (int i = 0; i < namajinfo.size(); i++) {
            NamazInfo namazInfo = namajinfo.get(i);
            // Ids are stored as strings, and a non-numeric id throws NumberFormatException here.
            int id = Integer.parseInt(namazInfo.getId());
            if (scrollsTo == id) {
                // In the fajayel column a match counts only if the row has fajayel text, since the
                // adapter hides empty rows; otherwise the earlier target stays. The loop does not
                // break, so the last matching row wins.
                if (columnName.equalsIgnoreCase("wakt")) {
                    targetPosition = i;
                } else {
                    if (!TextUtils.isEmpty(namazInfo.getFajayel()))
                        targetPosition = i;
                }
                Log.d("DREGG", "scrollsTo: " + scrollsTo + "  scrollsToPosition: " + targetPosition + "  id: " + id);
            }
        }

        recyclerView.post(() -> scrollToTarget(recyclerView));
        return view;
    }

    private void scrollToTarget(RecyclerView recyclerView) {
        recyclerView.smoothScrollToPosition(targetPosition);
    }
}
