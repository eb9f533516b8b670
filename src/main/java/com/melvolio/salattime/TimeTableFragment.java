package com.melvolio.salattime;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.Fragment;

import com.melvolio.database.AppDatabase;
import com.melvolio.quran.R;
import com.ramadan.DateTimeItem;
import com.ramadan.DistrictTime;
import com.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Ramadan sahri and iftar table of the district stored under "city_id" (default "1", as in
 * TimeTableActivity): every date of the time table, shifted by the district's minutes.
 */
public class TimeTableFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.time_table_fragment, container, false);

        AppDatabase db = new AppDatabase();
        String cityId = AppUtils.getPreferenceString(getActivity(), "city_id");
        DistrictTime district = db.getDistrict(TextUtils.isEmpty(cityId) ? "1" : cityId);

        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        for (DateTimeItem day : db.getPrayerTimes()) {
            HashMap<String, String> row = new HashMap<>();
            row.put("date", AppUtils.toBanglaNumerals(day.getDate()));
            row.put("sahri", AppUtils.toBanglaNumerals(shiftTime(day.getSahri(), district.getPlusMinus())));
            row.put("iftar", AppUtils.toBanglaNumerals(shiftTime(day.getIftar(), district.getPlusMinus())));
            rows.add(row);
        }

        ListView listView = view.findViewById(R.id.timeTableList);
        listView.setAdapter(new SimpleAdapter(getActivity(), rows, R.layout.time_table_row,
                new String[]{"date", "sahri", "iftar"}, new int[]{R.id.tvDate, R.id.tvSahri, R.id.tvIftar}));
        return view;
    }

    /**
     * Minutes such as "-6" move the time earlier and "3" later; an empty value leaves it as it is.
     */
    private static String shiftTime(String time, String minutes) {
        int shift = TextUtils.isEmpty(minutes) ? 0 : Integer.parseInt(minutes);
        return AppUtils.shiftTimeByMinutes(time, String.valueOf(Math.abs(shift)), shift < 0 ? "before" : "after");
    }
}
