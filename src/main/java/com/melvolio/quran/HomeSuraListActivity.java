/*
 * Lists the suras and the thirty paras of the Quran in two switchable list views, and opens the
 * matching reading screen when a row is tapped. onCreate sets up fonts, titles and listeners, then
 * handleIntentExtras may jump straight to a verse. onResume either rebuilds the adapters from
 * lists already held or starts an AsyncTask that reads both lists from AppDatabase and attaches
 * the adapters on the main thread. Both adapters read the activity's suraList and paraList fields
 * directly, so those fields must hold the loaded data before an adapter is attached. onPause
 * stores each list's scroll position in preferences for the loader to restore, and sura taps pass
 * a storage permission check before openSura picks the verse list or the sura details screen.
 */
package com.melvolio.quran;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melvolio.MyApplication;
import com.melvolio.database.AppDatabase;
import com.melvolio.model.LocalizedStrings;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.quran.necessary.AppHelper;
import com.melvolio.quran.necessary.TextPassthrough;
import com.melvolio.quran.necessary.woozzu.IndexableListView;
import com.utils.AppConstants;
import com.utils.AppUtils;
import com.utils.swipeback.BaseActivity;
import com.utils.swipeback.SwipeBackLayout.EdgeMode;

import java.util.ArrayList;
import java.util.List;

public class HomeSuraListActivity extends BaseActivity {

    private Context context;
    private ListView paraListView;
    private LocalizedStrings quranInfo;
    private Typeface arabicTypeface;

    private boolean isBengali;

    private IndexableListView searchListView;
    private ArrayList<String> paraTitles;
    private ArrayList<String> suraIndexLabels;
    private Typeface banglaTypeface;
    /**
     * Row of the sura tapped while the storage permission request is open;
     * onRequestPermissionsResult opens that row once permission is granted.
     */
    private int pendingPermissionPosition;
    private List<String> searchNames = new ArrayList<>();
    private List<String[]> paraList;
    private Bundle extras;
    /**
     * Same dialog the loader shows, kept here so onDestroy can dismiss it if the activity is
     * destroyed mid-load.
     */
    private ProgressDialog loadingDialog;
    /**
     * True from the loader's onPreExecute until its onPostExecute, so an onResume during loading
     * does not start a second task.
     */
    private boolean isLoadingLists;
    private AsyncTask<String, Integer, String> loadTask;

    TextView paraButton, titleView, suraButton;
    private ListView suraListView;
    private List<String> searchResults;
    private SuraListAdapter suraAdapter;
    private List<String[]> suraList;
    private int verseId = -1;
    private ParaListAdapter paraAdapter;
    private int currentSuraNo;
    /**
     * The public static fields below hold the last chosen sura's verse count, name and id, plus
     * selection and resumed flags; being static, they outlive this instance and are shared with
     * any class that reads them.
     */
    public static int suraVerseCount;
    public static String currentSuraName = "";
    private boolean shareVerse;
    public static int currentSuraId;
    public static boolean verseSelectionPending;
    public static boolean isResumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every setup step runs inside one try, so a failure such as an absent font asset stops
        // the rest of the setup, while the swipe-back settings and intent handling after the catch
        // still run.
        try {
            setContentView(R.layout.quran_home_screen);

            AppUtils.applyStatusBarPadding(this, findViewById(R.id.statusBarBackground));
            AppUtils.applyTranslucentFullscreen(this, findViewById(R.id.navBarBackground));

            // Setup toolbar
            Toolbar toolbar = findViewById(R.id.app_bar);
            setSupportActionBar(toolbar);
            
            // Enable up button for navigation
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_chevron_left);
            }
            
            // Handle navigation click
            toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));

            context = this;
            verseSelectionPending = false;
            suraList = new ArrayList<>();
            paraList = new ArrayList<>();
            titleView = findViewById(R.id.tvTitle);

            // Bengali is detected from the translation folder name; only then is the Bangla font
            // loaded and text enlarged by buildSpannedText, otherwise banglaTypeface stays null.
            isBengali = AppConfig.translationFolderName.equals("bn");
            quranInfo = AppConfig.playerState;

            banglaTypeface = isBengali ? Typeface.createFromAsset(getAssets(), "fonts/bangla/Bangla.ttf") : null;
            arabicTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/arabic/me_quran.ttf");

            suraListView = findViewById(R.id.suraListView);
            paraListView = findViewById(R.id.paraListView);
            suraButton = findViewById(R.id.sura_button);
            paraButton = findViewById(R.id.para_button);

            suraButton.setTypeface(banglaTypeface);
            paraButton.setTypeface(banglaTypeface);

            SpannableStringBuilder spannedText = buildSpannedText(quranInfo.getSurahList());
            suraButton.setText(spannedText);

            SpannableStringBuilder spannedRct = buildSpannedText(quranInfo.getChapterList());
            paraButton.setText(spannedRct);

            searchListView = findViewById(R.id.searchListView);

            paraTitles = new ArrayList<>();
            paraTitles.clear();
            // Builds the thirty para titles up front, each the localized chapter word, " - " and
            // localizeNumber(i); ParaListAdapter reads them by position, so position 0 holds para
            // 1.
            for (int i = 1; i <= 30; i++) {
                paraTitles.add(quranInfo.getChapter() + " - " + AppHelper.localizeNumber(i));
            }

            setupListeners();
            titleView.setText(quranInfo.getLocalizedQuranSharif());

            AppUtils.loadBannerAd(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        getSwipeBackLayout().setEdgeOrientation(1);
        setEdgeMode(EdgeMode.MAX);

        // Runs after the try, so a jump to a verse is still handled even if part of the UI setup
        // failed.
        handleIntentExtras();
    }
    
    private void onNavigationClick(View v) {
        onBackPressed();
    }

    /**
     * Opens the verse list directly when launched with key_will_show_verses, a sura id and a verse
     * id. The open-time extra is compared with the static AppConstants.openTimeMillis and then
     * stored there, so the same intent delivered again, as on recreation, does not jump a second
     * time; an intent without the open-time key never jumps.
     */
    private void handleIntentExtras() {
        extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("key_will_show_verses")) {
            if (extras.containsKey(AppConstants.keyOpenTime) && extras.getLong(AppConstants.keyOpenTime) != AppConstants.openTimeMillis) {
                AppConstants.openTimeMillis = extras.getLong(AppConstants.keyOpenTime);
                if (extras.containsKey("key_sura_id") && extras.containsKey("key_verses_id")) {
                    currentSuraNo = extras.getInt("key_sura_id");
                    currentSuraId = currentSuraNo;
                    verseId = extras.getInt("key_verses_id");
                    Log.d("DREG", "suraNo: " + currentSuraNo + ", versesNo: " + verseId);
                    if (extras.containsKey("key_share_verse")) {
                        shareVerse = extras.getBoolean("key_share_verse");
                    }
                    openVersesList(true);
                }
            }
        }
    }

    /**
     * Starts VersesListActivity2 with the sura number as a string. With shouldOpenVersesAlso the
     * verse id and, when set, the share flag are added, which is the intent-extras path; a list
     * tap passes false and sends only the sura.
     */
    private void openVersesList(boolean shouldOpenVersesAlso) {
        Intent intent = new Intent(this.context, VersesListActivity2.class);
        Bundle bundle = new Bundle();
        bundle.putString("key_sura_id", String.valueOf(this.currentSuraNo));
        if (shouldOpenVersesAlso) {
            bundle.putInt("key_verses_id", this.verseId);
            if (this.shareVerse) {
                bundle.putBoolean("key_share_verse", true);
            }
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * For Bengali a RelativeSizeSpan of 1.29 covers the whole string, so a 13sp label draws at
     * about 16.8sp; other languages get the text unchanged in a builder.
     */
    private SpannableStringBuilder buildSpannedText(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (isBengali) {
            int length = text.length();
            RelativeSizeSpan boldSpan = new RelativeSizeSpan(1.29f);
            builder.setSpan(boldSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;

        Log.d("HomeActivityonResume", "sura size: " + suraList.size());
        Log.d("HomeActivityonResume", "chapter size: " + paraList.size());
        System.out.println("json onresum 1");

        // When both lists are already loaded, only new adapters are attached. The sura list starts
        // two rows above the 1-based Last_Index_Sura, so a stored 20 (position 19) starts the list
        // at position 18, one row above the last-read sura.
        if (suraList.size() != 0 && paraList.size() != 0) {
            suraAdapter = new SuraListAdapter(this);
            suraListView.setAdapter(suraAdapter);
            suraListView.setSelection(AppHelper.getPrefInt(context, "Last_Index_Sura") - 2);

            paraAdapter = new ParaListAdapter(this);
            paraListView.setAdapter(paraAdapter);
            paraListView.setSelectionFromTop(AppHelper.getPrefInt(context, "CHAPTERLISTVIEW"), AppHelper.getPrefInt(context, "CHAPTERLISTVIEWTOP"));
        } else if (!isLoadingLists) {
            try {
                AppDatabase.initDatabase(this, "files_database");
            } catch (Exception e) {
                e.printStackTrace();
            }

            System.out.println("json onresum 2");

            paraList.clear();
            suraList.clear();
            loadSuraAndParaData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        int index;
        int top;

        System.out.println("json activity deactive");

        // Saves the first visible row and its pixel offset below the list padding; for example row
        // 12 with its top at -30 and padding 8 gives -38, and setSelectionFromTop(12, -38) later
        // puts that row back at the same pixel. An empty list saves offset 0. The sura values are
        // read back by the loader, the para values by both the loader and onResume.
        index = suraListView.getFirstVisiblePosition();
        View v = suraListView.getChildAt(0);
        top = (v == null) ? 0 : (v.getTop() - suraListView.getPaddingTop());

        AppHelper.savePrefInt(context, "SURALISTVIEW", index);
        AppHelper.savePrefInt(context, "SURALISTVIEWTOP", top);
        suraListView.setSelectionFromTop(index, top);

        index = paraListView.getFirstVisiblePosition();
        v = paraListView.getChildAt(0);
        top = (v == null) ? 0 : (v.getTop() - paraListView.getPaddingTop());
        AppHelper.savePrefInt(context, "CHAPTERLISTVIEW", index);
        AppHelper.savePrefInt(context, "CHAPTERLISTVIEWTOP", top);
        paraListView.setSelectionFromTop(index, top);
    }

    @Override
    protected void onDestroy() {
        // cancel(false) lets a running database read finish, but AsyncTask then calls onCancelled
        // instead of onPostExecute, so no adapter is attached to a destroyed activity.
        if (loadTask != null) {
            loadTask.cancel(false);
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 0 is the one sent by onSuraItemClick; an empty result array, as when the
        // request is interrupted, counts as a denial.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openSura(pendingPermissionPosition);
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void setupListeners() {
        searchListView.setOnItemClickListener((parent, view, position, id) ->
                onSearchResultClick(parent, view, position, id));

        suraListView.setOnItemClickListener((parent, view, position, id) ->
                onSuraItemClick(parent, view, position, id));

        paraListView.setOnItemClickListener((parent, view, position, id) ->
                onParaItemClick(parent, view, position, id));

        suraButton.setOnClickListener(v -> showSuraTab(v));

        paraButton.setOnClickListener(this::showParaTab);
    }

    private void onSearchResultClick(AdapterView parent, View view, int position, long id) {
        String searchText = searchResults.get(position);
        openSearchResult(searchText);
    }

    /**
     * Resets verse-selection state shared with the verse screen before opening a sura. Without
     * write storage permission the row is remembered and the request started, and openSura then
     * runs from onRequestPermissionsResult.
     */
    private void onSuraItemClick(AdapterView parent, View view, int position, long id) {
        verseSelectionPending = false;
        VersesListActivity2.suraViewPosition = 0;
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            pendingPermissionPosition = position;
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                    0
            );
        } else {
            openSura(position);
        }
    }

    private void onParaItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent(context, ParaDetailsActivity.class);
        // Para ids are 1-based strings built from the row, so the first row sends "1".
        intent.putExtra("para_id", position + 1 + "");
        startActivity(intent);
    }

    /**
     * The two tab handlers mirror each other: the chosen button gets the selected rounded
     * background and the toolbar text colour, the other gets the plain one, and only the chosen
     * list stays visible, the other being GONE so it takes no space.
     */
    private void showSuraTab(View v) {
        suraButton.setBackgroundResource(R.drawable.quran_left_round_selected);
        suraButton.setTextColor(getResources().getColor(R.color.toolbar_text_color));

        paraButton.setBackgroundResource(R.drawable.quran_right_round);
        paraButton.setTextColor(getResources().getColor(R.color.sura_para_selector));

        suraListView.setVisibility(View.VISIBLE);
        paraListView.setVisibility(View.GONE);
    }

    private void showParaTab(View v) {
        suraButton.setBackgroundResource(R.drawable.quran_left_round);
        suraButton.setTextColor(getResources().getColor(R.color.sura_para_selector));

        paraButton.setBackgroundResource(R.drawable.quran_right_round_selected);
        paraButton.setTextColor(getResources().getColor(R.color.toolbar_text_color));

        suraListView.setVisibility(View.GONE);
        paraListView.setVisibility(View.VISIBLE);
    }

    @SuppressLint("StaticFieldLeak")
    private void loadSuraAndParaData() {
        try {
            // The task shares state with the activity: onPreExecute replaces suraList and paraList
            // with empty lists, doInBackground keeps its results in the task's own fields, and
            // onPostExecute copies them back on the main thread, so an adapter never sees a list
            // filled from another thread.
            loadTask = new AsyncTask<String, Integer, String>() {

                private ProgressDialog progressDialog;
                private List<String[]> loadedSuras, loadedParas;

                @Override
                protected void onPreExecute() {
                    // Dismiss any existing progress dialog
                    dismissProgress();
                    
                    // Initialize lists
                    suraIndexLabels = new ArrayList<>();
                    suraList = new ArrayList<>();
                    paraList = new ArrayList<>();

                    // Create and show progress dialog
                    progressDialog = new ProgressDialog(HomeSuraListActivity.this);
                    progressDialog.setMessage("Loading Sura ...");
                    loadingDialog = progressDialog;
                    isLoadingLists = true;
                    showProgress();
                }

                // Shows the dialog, dismissing it first if it is already on screen; any exception
                // from the window, as when the activity is finishing, is ignored.
                void showProgress() {
                    try {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog.show();
                        } else {
                            progressDialog.show();
                        }
                    } catch (Exception ignored) {
                    }
                }

                void dismissProgress() {
                    try {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                protected String doInBackground(String... params) {
                    try {
                        // Load sura and para lists
                        loadedSuras = AppDatabase.getSuraList();
                        loadedParas = AppDatabase.getChapterList();

                        // If either list is missing or empty, initialize the database and try again

                        if (loadedSuras == null || loadedParas == null ||
                                loadedSuras.size() == 0 || loadedParas.size() == 0) {

                            // The retry happens only once. If a list is still null afterwards,
                            // onPostExecute shows it as an empty list.
                            AppDatabase.initDatabase(HomeSuraListActivity.this, "files_database");
                            loadedSuras = AppDatabase.getSuraList();

                            loadedParas = AppDatabase.getChapterList();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The result is always null; onPostExecute passes it on, but showResults does
                    // not use it.
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    isLoadingLists = false;
                    // A list still null after the retry becomes an empty list, so getCount in both
                    // adapters returns 0 rather than throwing.
                    suraList = loadedSuras != null ? loadedSuras : new ArrayList<String[]>();
                    paraList = loadedParas != null ? loadedParas : new ArrayList<String[]>();
                    showResults(result);
                }

                protected void showResults(String result) {
                    try {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // Create step list for sura index labels
                        suraIndexLabels = AppHelper.createStepList(suraList.size());

                        // Setup adapters
                        suraAdapter = new SuraListAdapter(HomeSuraListActivity.this);
                        suraListView.setAdapter(suraAdapter);
                        suraListView.setSelectionFromTop(
                                AppHelper.getPrefInt(context, "SURALISTVIEW"),
                                AppHelper.getPrefInt(context, "SURALISTVIEWTOP")
                        );

                        paraAdapter = new ParaListAdapter(HomeSuraListActivity.this);
                        paraListView.setAdapter(paraAdapter);
                        paraListView.setSelectionFromTop(
                                AppHelper.getPrefInt(context, "CHAPTERLISTVIEW"),
                                AppHelper.getPrefInt(context, "CHAPTERLISTVIEWTOP")
                        );

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openSura(int position) {

        try {

            // Copies columns 1, 2 and 3 of every sura row into parallel arrays indexed like the
            // list, so index 0 holds the first row's Arabic name, name and meaning.
            String[] namesArabic = new String[suraList.size()];
            String[] namesEnglish = new String[suraList.size()];
            String[] namesMeaning = new String[suraList.size()];

            for (int i = 0; i < suraList.size(); i++) {
                namesArabic[i] = suraList.get(i)[1];
                namesEnglish[i] = suraList.get(i)[2];
                namesMeaning[i] = suraList.get(i)[3];
            }

            Bundle args = new Bundle();
            // Column 0 is the sura id and column 6 the verse count, both parsed as ints; a
            // non-numeric value throws, and the catch below ends the method without navigating.
            args.putInt("key_sura_id", Integer.parseInt(suraList.get(position)[0]));
            args.putStringArray("SURA_NAMES_ARA", namesArabic);
            args.putStringArray("SURA_NAMES_ENG", namesEnglish);
            args.putStringArray("SURA_MEANING", namesMeaning);
            currentSuraName = suraList.get(position)[2];
            suraVerseCount = Integer.parseInt(suraList.get(position)[6]);

            System.out.println("json sura start verses " + suraVerseCount);


            currentSuraId = Integer.parseInt(suraList.get(position)[0]);
            // The telwat-mode preference, false by default, picks the screen: off opens the verse
            // list with currentSuraNo set to row + 1, on opens SuraDetailsActivity with the same
            // 1-based number.
            Boolean b = AppHelper.getBooleanPrefFalse(context, AppConfig.telwatModeKey);
            if (!b) {
                currentSuraNo = position + 1;
                openVersesList(false);
            } else {
                Intent intent = new Intent(context, SuraDetailsActivity.class);
                intent.putExtra("suraID", position + 1);
                Log.v("myage", "index " + position + "1");
                startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openSearchResult(String searchText) {
        // The search text reaches VersesListActivity2 through the static AppConfig.searchKey; the
        // intent itself carries no extras.
        AppConfig.searchKey = searchText;
        Intent intent = new Intent(context, VersesListActivity2.class);
        startActivity(intent);
    }

    /**
     * Adapter over the outer suraList, read on every call so it reflects the latest assignment
     * from the loader; all row ids are 0.
     */
    public class SuraListAdapter extends BaseAdapter {

        Context context;
        private LayoutInflater inflater;


        public SuraListAdapter(Context context) {

            this.context = context;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return suraList.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end return null instead of throwing.
            return (suraList != null && suraList.size() > position) ?
                    suraList.get(position) : null;
        }

        @Override
        public long getItemId(int id) {
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SuraViewHolder holder = null;
            try {
                // A new row is inflated and its child views looked up once, then stored as the
                // view's tag; recycled rows take their holder from the tag.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.quran_sura_list_content_home, null);
                    holder = new SuraViewHolder();
                    holder.mainContainer = convertView.findViewById(R.id.main_container);
                    holder.suraIndexView = convertView.findViewById(R.id.view_sura_index);
                    holder.lastReadIcon = convertView.findViewById(R.id.ivLastRead);
                    holder.banglaNameView = convertView.findViewById(R.id.view_sura_name_bng);
                    holder.meaningView = convertView.findViewById(R.id.view_meaning);
                    holder.lastSuraIndexView = convertView.findViewById(R.id.last_sura_index);

                    convertView.setTag(holder);

                } else {
                    holder = (SuraViewHolder) convertView.getTag();

                }

                holder.suraIndexView.setTypeface(MyApplication.getInstance().getTypeface());
                // Row label is the 1-based position padded to two digits with a dot, so position 4
                // becomes "05.", which is then passed through localizeDigits.
                holder.suraIndexView.setText(TextPassthrough.identity(AppHelper.localizeDigits(String.format("%02d.", position + 1).trim())).trim());

                String name = suraList.get(position)[2];
                // The name is column 2 and the meaning is column 3 in brackets; both go through
                // buildSpannedText, so Bengali rows are enlarged.
                String enMeaning = "[" + suraList.get(position)[3] + "]";

                name = name.trim();
                enMeaning = enMeaning.trim();

                SpannableStringBuilder spannedText = buildSpannedText(name);
                holder.banglaNameView.setText(spannedText);
                SpannableStringBuilder meaningText = buildSpannedText(enMeaning);
                holder.meaningView.setText(meaningText);

                holder.banglaNameView.setTypeface(banglaTypeface, Typeface.BOLD);
                holder.meaningView.setTypeface(banglaTypeface);

                holder.lastReadIcon.setVisibility(View.VISIBLE);

                holder.banglaNameView.setVisibility(View.VISIBLE);

                // Tests the raw column 3 rather than the bracketed text, which is never empty; a
                // blank meaning hides its view.
                if (suraList.get(position)[3].trim().isEmpty()) {
                    holder.meaningView.setVisibility(View.GONE);
                } else {
                    holder.meaningView.setVisibility(View.VISIBLE);
                }

                int currentRow = position + 1;
                // Last_Index_Sura holds a 1-based row number, so a stored 18 shows the last-read
                // icon only at position 17 and hides it on every other row, recycled ones
                // included.
                if (currentRow == AppHelper.getPrefInt(context, "Last_Index_Sura")) {
                    Log.e("SuraAdapter", AppHelper.getPrefInt(context, "Last_Index_Sura") + "");
                    holder.lastReadIcon.setVisibility(View.VISIBLE);
                } else {
                    Log.e("SuraAdapter", "Invisible");
                    holder.lastReadIcon.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        class SuraViewHolder {
            View mainContainer;
            TextView suraIndexView;
            AppCompatImageView lastReadIcon;
            TextView banglaNameView;
            TextView meaningView;
            TextView lastSuraIndexView;
        }
    }

    /**
     * Adapter over paraList; each row shows column 0 in the Arabic font and the title from
     * paraTitles at the same position, with the other two text views hidden.
     */
    public class ParaListAdapter extends BaseAdapter {

        Context context;
        private LayoutInflater inflater;


        public ParaListAdapter(Context context) {

            this.context = context;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return paraList.size();
        }

        @Override
        public Object getItem(int position) {
            return (paraList != null && paraList.size() > position) ?
                    paraList.get(position) : null;
        }

        @Override
        public long getItemId(int id) {
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ParaViewHolder holder = null;
            try {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.quran_paralist_content_home, null);
                    holder = new ParaViewHolder();
                    holder.mainContainer = convertView.findViewById(R.id.main_container);
                    holder.suraIndexView = convertView.findViewById(R.id.view_sura_index);
                    holder.arabicNameView = convertView.findViewById(R.id.view_sura_name_ara);
                    holder.banglaNameView = convertView.findViewById(R.id.view_sura_name_bng);
                    holder.meaningView = convertView.findViewById(R.id.view_meaning);

                    convertView.setTag(holder);

                } else {
                    holder = (ParaViewHolder) convertView.getTag();

                }
                holder.arabicNameView.setTypeface(arabicTypeface);
                holder.arabicNameView.setText(paraList.get(position)[0].trim());

                holder.suraIndexView.setTypeface(banglaTypeface, Typeface.BOLD);
                SpannableStringBuilder spannedText = buildSpannedText(paraTitles.get(position));
                holder.suraIndexView.setText(spannedText);

                holder.arabicNameView.setVisibility(View.VISIBLE);
                holder.banglaNameView.setVisibility(View.GONE);
                holder.meaningView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        class ParaViewHolder {
            View mainContainer;
            TextView suraIndexView;
            TextView arabicNameView;
            TextView banglaNameView;
            TextView meaningView;
        }
    }

}
