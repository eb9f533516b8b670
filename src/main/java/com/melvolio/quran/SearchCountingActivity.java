/*
 * Shows, for each translator, how many times the current search key matches, and opens a details
 * screen for a tapped translator. On the first onResume with no rows and no load running, it
 * initializes the database and starts a background task. That task reads the match rows for
 * AppConfig.searchKey and the translator list, and builds one TranslationInfo for each translator
 * whose count is not zero. When it finishes, SearchResultAdapter is attached, reading the
 * activity's results list directly. Tapping a row copies that entry's fields into static AppConfig
 * fields before SearchDetailsActivity starts.
 */
package com.melvolio.quran;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvolio.database.AppDatabase;
import com.melvolio.quran.model.DatabaseLanguage;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.quran.necessary.AppHelper;
import com.melvolio.quran.necessary.TranslationInfo;
import com.utils.AppUtils;
import com.utils.swipeback.BaseActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"FieldCanBeLocal","unused"})
public class SearchCountingActivity extends BaseActivity{

    private ListView resultList;
    private Context context;
    private SearchResultAdapter adapter;
    private TextView noItemView;
    private Activity activity;
    // Set false in onCreate and onPause, and true in onResume.
    public static boolean active = false;
    private List<String> keywords = new ArrayList<>();
    private String query = "";

    // Filled on the worker thread in doInBackground and read by the adapter only after
    // onPostExecute attaches it; list positions map one-to-one onto this list.
    private ArrayList<TranslationInfo> results;
    // Replaced by the query result; only the first row is read, from column 1 on. While it stays
    // empty, each onResume tries the load again.
    private List<String[]> matchRows;
    private TextView titleView;
    // True from onPreExecute until showResults ends, so a resume during a running load does not
    // start a second task.
    private boolean loading = false;
    // Kept so onDestroy can dismiss a dialog that is still showing when the activity goes away
    // mid-load.
    private ProgressDialog loadingDialog;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.quran_search_counting_activity);
        context = this;
        activity = this;

        AppUtils.applyStatusBarPadding(activity, findViewById(R.id.statusBarBackground));
        AppUtils.applyTranslucentFullscreen(activity, findViewById(R.id.navBarBackground));

        active = false;

        results = new ArrayList<>();
        matchRows = new ArrayList<>();


        resultList = findViewById(R.id.searchListView);
        titleView = findViewById(R.id.header_title);
        noItemView = findViewById(R.id.no_item_found);

        titleView.setText(AppConfig.searchKey);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setupItemClickListener();

        AppUtils.loadBannerAd(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        active = true;
        System.out.println("json activity active");
        // If initDatabase throws, the error is printed and the load is still attempted.
        if (matchRows.size() == 0 && !loading) {
            try {
                AppDatabase.initDatabase(this, "files_database");
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadResults();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        active = false;
        System.out.println("json activity deactive");
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps a showing dialog from outliving the window it was attached to.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }


    private void setupItemClickListener() {
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int index, long id) {
                // The index is valid for results because the adapter maps each position straight
                // to the same index.
                AppConfig.deAburidaKey = results.get(index).getTranslationName();
                AppConfig.selectedTranslationUrl = results.get(index).getTranslationUrl();
                AppConfig.currentShareText = results.get(index).getTranslationFileName();
                openDetails();
            }
        });
    }

    private void openDetails(){
        startActivity(new Intent(context, SearchDetailsActivity.class));
    }

    @SuppressLint("StaticFieldLeak")
    @SuppressWarnings("deprecation")
    private void loadResults() {
        try {

            // onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker
            // thread, so the dialog and list are only touched on the UI side.
            new AsyncTask<String, Integer, String>() {

                private ProgressDialog progressDialog;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                    loadingDialog = progressDialog;
                    loading = true;
                }

                @Override
                protected String doInBackground(String... params) {
                    try {
                        System.out.println("json search keyword " + AppConfig.searchKey);
                        matchRows = AppDatabase.getWordMeanings(AppConfig.searchKey);
                        // The order of this list must match the columns of the first match row,
                        // because translator i is paired with column i + 1.
                        ArrayList<DatabaseLanguage> langauges = AppDatabase.getTranslators(AppConfig.playerState.getTableAyatMeaning());
                        // column i + 1 of the first row holds the match count for translator i
                        for (int i = 0; i < langauges.size(); i++) {
                            String filename = langauges.get(i).getTranslatorName();

                            TranslationInfo ti = new TranslationInfo();
                            ti.setTranslationFileName(filename);
                            // The count string is stored in the URL field and, padded, in the
                            // language field; e.g. if column 1 holds "7", translator 0 gets "7"
                            // and "07".
                            ti.setTranslationUrl(matchRows.get(0)[i + 1]);
                            ti.setTranslationName(langauges.get(i).getSubtitle());
                            // A non-numeric count, or an empty matchRows, throws here; the catch
                            // below ends the loop and keeps only the entries added so far.
                            if (Integer.parseInt(matchRows.get(0)[i + 1]) < 10) {
                                ti.setTranslationLanguage("0" + matchRows.get(0)[i + 1]);
                            } else {
                                ti.setTranslationLanguage(matchRows.get(0)[i + 1]);
                            }
                            // Translators with a count of "0" are left out, so a list position
                            // does not equal a translator index.
                            if (!matchRows.get(0)[i + 1].equals("0")) {
                                results.add(ti);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The return value is unused; showResults reads results instead.
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    showResults(result);
                }

                protected void showResults(String result) {
                    try {
                        adapter = new SearchResultAdapter(context);
                        resultList.setAdapter(adapter);
                        // The empty-state view is made visible when no translator matched.
                        if (results.size() == 0) {
                            noItemView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs even if building the adapter threw, so the dialog is always closed and
                    // loading reset.
                    progressDialog.dismiss();
                    loading = false;
                }
            }.execute(new String[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @SuppressLint("InflateParams")
    public class SearchResultAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        SearchResultAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions give null instead of throwing.
            if (results != null && results.size() > position) {
                return results.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; clicks are resolved by position, not id.
            return 0;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            try {
                ViewHolder holder;
                String timesWord = "";
                if (v == null) {
                    v = inflater.inflate(R.layout.quran_search_couning_content, null);
                    holder = new ViewHolder();
                    holder.nameView =  v.findViewById(R.id.translator_name);
                    holder.countView =  v.findViewById(R.id.count_number);
                    // Read from a freshly inflated view, before any setTextSize call, so a
                    // recycled row can be set back to the layout size; getTextSize returns pixels.
                    holder.defaultTextSize = holder.countView.getTextSize();
                    holder.timesView =  v.findViewById(R.id.times);
                    holder.iconView =  v.findViewById(R.id.details_page_icon);
                    v.setTag(holder);
                } else {
                    holder = (ViewHolder) v.getTag();
                }
                timesWord = AppConfig.playerState.getTimesText();
                holder.nameView.setText(results.get(position).getTranslationFileName());
                // The padded string is parsed back to a number, e.g. "07" becomes 7, before being
                // localized.
                holder.countView.setText(AppHelper.localizeNumber(Integer.parseInt(results.get(position).getTranslationLanguage())));
                // The times label comes from the player state as HTML and is set as spannable text
                // so its markup is kept.
                holder.timesView.setText(Html.fromHtml(timesWord), TextView.BufferType.SPANNABLE);

                // Four or more characters use size 30 and three use size 40, e.g. "1234" gets 30.
                // Shorter counts use the size the layout first gave the view.
                if (results.get(position).getTranslationLanguage().length() >= 4) {
                    holder.countView.setTextSize(30);
                } else if (results.get(position).getTranslationLanguage().length() == 3) {
                    holder.countView.setTextSize(40);
                } else {
                    // Pixel units are needed because defaultTextSize was read in pixels; without
                    // this, a recycled row would keep 30 or 40 from an earlier longer count.
                    // Lengths are measured on the padded string, so "07" has length 2 and lands
                    // here.
                    holder.countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTextSize);
                }
            } catch (Exception e) {
                // On error the row is returned partly bound rather than failing the whole list.
                e.printStackTrace();
            }
            return v;
        }

        /**
         * Caches a row's child views in its tag, so a recycled view is rebound without looking
         * them up again.
         */
        class ViewHolder {
            TextView nameView, countView, timesView;
            ImageView iconView;
            float defaultTextSize;
        }

    }

}
