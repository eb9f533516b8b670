/*
 * Shows the stored tasbih entries in a scrolling list, each with its Arabic text and translation,
 * and lets the user pick one. onCreate builds the views, loads the list through TasbihUtils and
 * scrolls to the entry whose id matches the "pos" extra. A tap saves the chosen entry's id under
 * "dua_id" in the default shared preferences, returns RESULT_OK and closes the screen. The adapter
 * reads the activity's tasbihList field directly, so a replaced list is picked up on the next
 * notifyDataSetChanged.
 */
package com.melvolio.tasbih;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.melvolio.quran.R;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.tasbih.data.TasbihItem;
import com.melvolio.tasbih.utils.TasbihUtils;
import com.utils.AppUtils;
import com.utils.swipeback.BaseActivity;

import java.util.ArrayList;

public class TasbihListActivity extends BaseActivity {

    private Activity activity;
    private ArrayList<TasbihItem> tasbihList;
    private TasbihAdapter adapter;
    private AppCompatTextView addCustomText;
    private ListView tasbihListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tasbih_list_layout);

        activity = this;

        //for status bar padding
        TasbihUtils.setupStatusBarSpace(activity, findViewById(R.id.status_bar));
        TasbihUtils.setNavigationBarSpace(activity, findViewById(R.id.nav_bar));

        AppUtils.setTranslucentNavigationBar(this);

        // initViews must run before setAdapter, because it creates both the list view and the
        // adapter; reversing the order would pass a null adapter.
        initViews();
        tasbihListView.setAdapter(adapter);

        Bundle extras = getIntent().getExtras();
        // The extra holds an entry id, not a list index; missing extras or a missing "pos" key
        // fall back to id 0.
        int tasbihPositionInDB = extras != null && extras.containsKey("pos") ? extras.getInt("pos") : 0;
        int selectedPos = 0;
        // A linear search maps the id to its row, e.g. ids [3, 7, 9] with pos 7 selects row 1; if
        // no id matches, row 0 stays selected.
        for (int i = 0; i < tasbihList.size(); i++) {
            if (tasbihList.get(i).getId() == tasbihPositionInDB) {
                selectedPos = i;
                break;
            }
        }
        tasbihListView.setSelection(selectedPos);

        tasbihListView.setOnItemClickListener((parent, view, position, id) -> {
            //move to the clicked dua
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("dua_id", tasbihList.get(position).getId());
            editor.apply();
            // The read-back through TasbihUtils.getInt2 is only used for logging.
            Log.d("DDRREEGG", "DUA_ID: " + TasbihUtils.getInt2(activity, "dua_id", 0));
            // RESULT_OK marks that a row was picked; leaving by back without a tap keeps the
            // default canceled result.
            setResult(RESULT_OK);
            finish();
        });

    }

    public void initViews() {
        addCustomText = findViewById(R.id.add_custom_tasbih_text);
        // The label text comes from the shared player state in AppConfig rather than from a string
        // resource.
        addCustomText.setText(AppConfig.playerState.getAddCustomDua());

        // Initialize Data
        tasbihList = new ArrayList<>();

        // Initialize Widgets
        tasbihListView = findViewById(R.id.listView);

        // Initialize Adapters
        adapter = new TasbihAdapter();

        reloadList();
    }

    public void reloadList() {
        // The field is replaced, not refilled: the cleared list is dropped and tasbihList ends up
        // pointing at the list returned by withMeanings for the entries from getTasbihs.
        tasbihList.clear();
        tasbihList = TasbihUtils.getTasbihs(activity);
        tasbihList = TasbihUtils.withMeanings(this, tasbihList);
        adapter.notifyDataSetChanged();
    }

    public class TasbihAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        TasbihAdapter() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return tasbihList.size();
        }

        @Override
        public Object getItem(int position) {
            return tasbihList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, so ids are not stable across reloads.
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TasbihRowHolder rowHolder;
            // Rows are recycled: a new row is inflated and its child views cached in a holder tag
            // once, and later binds reuse that tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_row_button, null);

                rowHolder = new TasbihRowHolder();
                rowHolder.titleView = convertView.findViewById(R.id.textView1);
                rowHolder.subtitleView = convertView.findViewById(R.id.textView2);
                rowHolder.updateIcon = convertView.findViewById(R.id.update_icon);
                rowHolder.deleteIcon = convertView.findViewById(R.id.delete_icon);

                convertView.setTag(rowHolder);
            } else {
                rowHolder = (TasbihRowHolder) convertView.getTag();
            }

            rowHolder.titleView.setText(tasbihList.get(position).getText());
            String translation = tasbihList.get(position).getTranslation();
            // An empty translation shows a dashed placeholder so the subtitle is never blank.
            rowHolder.subtitleView.setText(translation.equals("") ? "----------" : translation);
            Log.d("MYTAG"+position, "\"" + tasbihList.get(position).getText() + "\"");
            rowHolder.titleView.setTypeface(TasbihUtils.getArabicTypeface(activity));

            // The shared row layout has edit and delete icons, and both are hidden on every bind
            // because this list only selects.
            rowHolder.updateIcon.setVisibility(View.GONE);
            rowHolder.deleteIcon.setVisibility(View.GONE);

            return convertView;
        }

        /**
         * Caches the four child views of one row so findViewById runs only once per inflated row.
         */
        private class TasbihRowHolder {
            TextView titleView, subtitleView;
            ImageView updateIcon, deleteIcon;
        }

    }
}
