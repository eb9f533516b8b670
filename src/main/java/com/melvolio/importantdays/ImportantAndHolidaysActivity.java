/*
 * Loads every row of the important-days table once, when the screen is created, and shows each as
 * a list row of title, Hijri date and Gregorian date, each text put through
 * AppUtils.setTranslatedText. The inner adapter reads the activity's list directly, so the list
 * must be loaded before the adapter is set.
 */
package com.melvolio.importantdays;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvolio.database.AppDatabase;
import com.melvolio.quran.R;
import com.melvolio.quran.necessary.AppConfig;
import com.utils.AppUtils;
import com.utils.swipeback.BaseActivity;
import com.utils.swipeback.SwipeBackLayout.EdgeMode;

import java.util.ArrayList;

/**
 * Lists the important days and holidays of table important_days, with their Hijri and Gregorian
 * dates, in the language the app is set to.
 */
public class ImportantAndHolidaysActivity extends BaseActivity {

    /**
     * Filled in onCreate and only read afterwards, by position, from ImportantDayAdapter.
     */
    private ArrayList<ImportantDay> importantDays;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_important_days);

        AppUtils.setupBackToolbar(this);
        AppUtils.setTranslatedText(this, (TextView) findViewById(R.id.tvTitle), AppConfig.playerState.getImportantDaysFull());

        // A failed init is only logged, and the query below still runs.
        try {
            // Opens the database under the name given here before AppDatabase.getImportantDays
            // reads from it.
            AppDatabase.initDatabase(this, "assets_database");
        } catch (Exception e) {
            e.printStackTrace();
        }
        importantDays = AppDatabase.getImportantDays();

        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(new ImportantDayAdapter());

        getSwipeBackLayout().setEdgeOrientation(1);
        setEdgeMode(EdgeMode.MAX);
    }

    /**
     * An inner class rather than a static one, so it reaches importantDays of its activity; its
     * counts and rows follow that list as it is whenever the list view asks.
     */
    public class ImportantDayAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return importantDays.size();
        }

        @Override
        public Object getItem(int position) {
            return importantDays.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and then reused; all three texts are set again below on each
            // call, so a reused row never keeps another day's text.
            if (convertView == null) {
                convertView = LayoutInflater.from(ImportantAndHolidaysActivity.this).inflate(R.layout.important_day_row, null);
            }
            ImportantDay day = importantDays.get(position);
            AppUtils.setTranslatedText(ImportantAndHolidaysActivity.this, (TextView) convertView.findViewById(R.id.tvDayTitle), day.getTitle());
            AppUtils.setTranslatedText(ImportantAndHolidaysActivity.this, (TextView) convertView.findViewById(R.id.tvArabicDate), day.getArabicDate());
            AppUtils.setTranslatedText(ImportantAndHolidaysActivity.this, (TextView) convertView.findViewById(R.id.tvEnglishDate), day.getEnglishDate());
            return convertView;
        }
    }
}
