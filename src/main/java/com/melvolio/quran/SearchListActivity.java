/*
 * Shows two searchable word lists, one in the configured translation language and one in Arabic,
 * and opens a details screen for the word the user taps. onCreate wires the views and listeners,
 * then a background task reads both lists from AppDatabase and showData installs them into two
 * indexed list views, keeping full copies in allBanglaItems and allArabicItems. Typing in either
 * search box filters the shown list by prefix against that full copy, and the buttons, tabs and
 * header switch which list and box are visible. A tapped word goes into AppConfig.searchKey, and
 * the next screen starts once the storage write permission is held; selectedType carries the list
 * choice across a permission request.
 */
package com.melvolio.quran;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melvolio.database.AppDatabase;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.quran.necessary.AppHelper;
import com.melvolio.quran.necessary.TextPassthrough;
import com.melvolio.quran.necessary.woozzu.IndexableListView;
import com.utils.AppUtils;
import com.utils.swipeback.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The activity is itself the click listener for the two header views; see onClick.
 */
public class SearchListActivity extends BaseActivity implements OnClickListener {

    /**
     * Set in onResume and cleared in onPause, so it is true only while this screen is in the
     * foreground; being static, it is shared by every instance and can be read from other classes.
     */
    public static boolean isActive = false;
    private RelativeLayout banglaLayout;
    private RelativeLayout arabicLayout;
    TextView headerTitle;
    TextView headerDetails;
    TextView banglaText;
    TextView arabicText;
    TextView banglaButton;
    TextView arabicButton;
    /**
     * True while the translation list is showing; the header onClick reads it to decide which way
     * to toggle. The banglaText and arabicText tabs change visibility without updating it.
     */
    boolean banglaSelected;
    private Activity activity;
    /**
     * The translation rows currently displayed. filterItems clears and refills this list in place,
     * so it is the filtered view, while allBanglaItems keeps the full list.
     */
    private List<String> banglaItems;
    private List<String> arabicItems;
    private IndexableListView searchListView;
    private IndexableListView searchListViewArabic;
    private AutoCompleteTextView banglaSearch;
    private AutoCompleteTextView arabicSearch;
    private Context context;
    private MainAdapter mainAdapter;
    private ArabicAdapter arabicAdapter;
    /**
     * Labels for the fast-scroll index, rebuilt from the item count by AppHelper.createStepList
     * whenever the list changes; the adapters parse each entry as an int.
     */
    private ArrayList<String> banglaSections;
    private ArrayList<String> arabicSections;
    /**
     * Master copies that filterItems reads from; showData clears and refills them after every
     * load.
     */
    private List<String> allBanglaItems = new ArrayList<>();
    private List<String> allArabicItems = new ArrayList<>();
    /**
     * Holds the last text typed into either search box, normalised in the Bengali case, or the
     * Arabic word last tapped.
     */
    private String searchQuery = "";
    private String banglaTitle;
    private String arabicTitle;
    /**
     * 0 for a translation-list tap and 1 for an Arabic-list tap; onRequestPermissionsResult reads
     * it to pick the screen after a grant.
     */
    private int selectedType;
    /**
     * Loaded only when the translation folder is "bn"; otherwise it stays null, and getView then
     * passes null to setTypeface, which keeps the default family with bold style.
     */
    private Typeface typeface;
    /**
     * Dialog of the most recent load; a new load dismisses the previous one, and onDestroy
     * dismisses whatever is left.
     */
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quran_search_list_3);
        context = this;
        activity = this;
        AppUtils.applyStatusBarPadding(activity, findViewById(R.id.statusBarBackground));
        AppUtils.applyTranslucentFullscreen(activity, findViewById(R.id.navBarBackground));

        // Objects.requireNonNull makes onCreate throw NullPointerException when no language
        // matches AppConfig.translationFolderName, instead of failing later on getTitle.
        banglaTitle = Objects.requireNonNull(AppHelper.findLanguageByCode(AppConfig.translationFolderName)).getTitle();

        arabicTitle = getResources().getString(R.string.arabic_language);

        if (AppConfig.translationFolderName.equals("bn")) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/bangla/bensen_handwriting.ttf");
        }

        banglaSearch = findViewById(R.id.autoCompleteView);
        arabicSearch = findViewById(R.id.ArabicautoCompleteView);

        searchListView = findViewById(R.id.searchListView);
        searchListViewArabic = findViewById(R.id.searchListViewarabic);
        headerTitle = findViewById(R.id.header_title);
        headerDetails = findViewById(R.id.header_details);
        banglaText = findViewById(R.id.baangla_text);
        arabicText = findViewById(R.id.arabic_text);

        banglaButton = findViewById(R.id.banglaButton);
        arabicButton = findViewById(R.id.arabicButton);

        banglaLayout = findViewById(R.id.searchLayout);
        arabicLayout = findViewById(R.id.searchLayoutarabic);


        banglaButton.setText(AppConfig.playerState.getBanglaButtonText());

        // The screen starts on the translation list; showBanglaMode, showArabicMode and the header
        // onClick change this later.
        banglaSelected = true;
        banglaItems = new ArrayList<>();
        banglaSections = new ArrayList<>();

        arabicItems = new ArrayList<>();
        arabicSections = new ArrayList<>();

        headerTitle.setText(AppConfig.playerState.getSearch());

        // The enlarged title marks the active list; with titles T and A this renders a big "T"
        // followed by " / A", and showArabicMode moves the enlargement to A.
        headerDetails.setText(Html.fromHtml("<big>" + banglaTitle + "</big>" + " / " + arabicTitle), BufferType.SPANNABLE);

        // this code will not open keyboard automatically
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setupListeners();
        setupBanglaSearch();
        setupArabicSearch();

        System.out.println("json arabic item size " + arabicItems.size());

        setupAdapters();

        AppUtils.countAppOpen(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        isActive = true;
        System.out.println("json activity not active start1 ");
        loadDataIfEmpty();

    }

    /**
     * Starts the load if needed. Only when banglaItems already holds rows does it build sections
     * and adapters from them and copy both lists into the master copies; otherwise it returns at
     * once, and showData does that work when the load finishes.
     */
    private void setupAdapters() {
        loadDataIfEmpty();
        if (banglaItems == null || banglaItems.size() == 0)
            return;
        try {
            System.out.println("json activity not active start2 ");
            banglaSections = AppHelper.createStepList(banglaItems.size());

            mainAdapter = new MainAdapter(this.context);
            searchListView.setAdapter(mainAdapter);
            allBanglaItems.addAll(banglaItems);

            arabicSections = AppHelper.createStepList(arabicItems.size());

            arabicAdapter = new ArabicAdapter(this.context);
            searchListViewArabic.setAdapter(arabicAdapter);
            allArabicItems.addAll(arabicItems);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the translation list decides: a null or empty banglaItems triggers a reload of both
     * lists, whatever arabicItems holds.
     */
    private void loadDataIfEmpty() {
        if (banglaItems == null || banglaItems.size() == 0) {
            System.out.println("json activity active start");
            try {

                // The database is opened before the background read; an exception here is printed
                // and the load still goes ahead.
                AppDatabase.initDatabase(this, "files_database");

            } catch (Exception e) {
                e.printStackTrace();

            }
            banglaItems.clear();
            loadDataAsync();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
        System.out.println("json activity deactive");
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps a loading dialog that is still showing from outliving the activity
        // window.
        if (loadingDialog != null) loadingDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 0 is used by both list click handlers. selectedType, set by the click that
        // asked for permission, picks the screen once it is granted. After a grant the Bengali
        // side picks its screen by translator count, as the click does.
        if (requestCode == 0) {

            // Check if the only required permission has been granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (selectedType == 0) {
                    startActivity(new Intent(context, AppDatabase.getTranslators(AppConfig.playerState.getTableAyatMeaning()).size() == 1
                            ? SingleSearchDetailsActivity.class : SearchCountingActivity.class));
                } else {
                    startActivity(new Intent(context, ArabicSearchDetailsActivity.class));
                }
            } else {
                Toast.makeText(context, "Permission Denied", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void setupListeners() {
        // Both list taps put the chosen word in the shared AppConfig.searchKey before any screen
        // is started.
        searchListView.setOnItemClickListener((parent, view, position, id) -> onBanglaItemClick(parent, view, position, id));

        searchListViewArabic.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes arabicItems, the filtered list the adapter is showing, so
                // it yields the word of the tapped visible row.
                searchQuery = arabicItems.get(position);

                AppConfig.searchKey = searchQuery;
                selectedType = 1;


                // Without the permission the request is made, and navigation happens later in
                // onRequestPermissionsResult; with it the details screen opens straight away.
                if (ContextCompat.checkSelfPermission(SearchListActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Permission is not granted
                    ActivityCompat.requestPermissions(SearchListActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            0);
                } else {
                    Intent intent = new Intent(context, ArabicSearchDetailsActivity.class);
                    startActivity(intent);
                }


            }
        });

        // These tabs only restyle themselves and swap the visible panel and search box; unlike
        // showBanglaMode, they leave banglaSelected and the header text as they were.
        banglaText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                banglaText.setBackgroundResource(R.drawable.quran_border_left_selected);
                arabicText.setBackgroundResource(R.drawable.quran_border_right);
                banglaText.setTextColor(Color.parseColor("#ffffff"));
                arabicText.setTextColor(Color.parseColor("#000000"));


                banglaLayout.setVisibility(RelativeLayout.VISIBLE);
                arabicLayout.setVisibility(RelativeLayout.INVISIBLE);

                banglaSearch.setVisibility(AutoCompleteTextView.VISIBLE);
                arabicSearch.setVisibility(AutoCompleteTextView.INVISIBLE);


            }
        });

        arabicText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                banglaText.setBackgroundResource(R.drawable.quran_border_left);
                arabicText.setBackgroundResource(R.drawable.quran_border_right_selected);
                banglaText.setTextColor(Color.parseColor("#000000"));
                arabicText.setTextColor(Color.parseColor("#ffffff"));


                banglaLayout.setVisibility(RelativeLayout.INVISIBLE);
                arabicLayout.setVisibility(RelativeLayout.VISIBLE);

                banglaSearch.setVisibility(AutoCompleteTextView.INVISIBLE);
                arabicSearch.setVisibility(AutoCompleteTextView.VISIBLE);

            }
        });

        headerTitle.setOnClickListener(this);
        headerDetails.setOnClickListener(this);


        // Shows the translation-side message once at start-up, matching the initial banglaSelected
        // value of true.
        AppHelper.showMessage(context, AppConfig.playerState.getBanglaSearchMessage(), true);

        banglaButton.setOnClickListener(view -> showBanglaMode(view));
        arabicButton.setOnClickListener(view -> showArabicMode(view));
    }

    /**
     * selectedType and searchKey are set before the permission check, so that when a request is
     * needed onRequestPermissionsResult can finish the navigation with the same word.
     */
    private void onBanglaItemClick(AdapterView parent, View view, int position, long id) {

        selectedType = 0;

        AppConfig.searchKey = banglaItems.get(position);

        //Check for Dynamic Permission
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    0);
        } else {
            // With exactly one translator for the current meaning table, the single-result screen
            // opens; zero or several translators lead to SearchCountingActivity.
            if (AppDatabase.getTranslators(AppConfig.playerState.getTableAyatMeaning()).size() == 1) {
                startActivity(new Intent(context, SingleSearchDetailsActivity.class));
            } else {
                AppConfig.searchKey = banglaItems.get(position);
                startActivity(new Intent(context, SearchCountingActivity.class));
            }
        }
    }

    /**
     * Selects the translation list: it highlights the left button, enlarges the translation title
     * in the header, shows that panel and search box and sets banglaSelected to true. The header
     * onClick repeats these same steps.
     */
    private void showBanglaMode(View v) {
        banglaButton.setBackgroundResource(R.drawable.quran_left_round_selected);
        arabicButton.setBackgroundResource(R.drawable.quran_right_round);

        arabicButton.setTextColor(getResources().getColor(R.color.myPrimaryColor));
        banglaButton.setTextColor(getResources().getColor(R.color.toolbar_text_color));

        headerDetails.setText(Html.fromHtml("<big>" + banglaTitle + "</big>" + " / " + arabicTitle), BufferType.SPANNABLE);

        banglaSelected = true;

        banglaLayout.setVisibility(RelativeLayout.VISIBLE);
        arabicLayout.setVisibility(RelativeLayout.INVISIBLE);

        banglaSearch.setVisibility(AutoCompleteTextView.VISIBLE);
        arabicSearch.setVisibility(AutoCompleteTextView.INVISIBLE);

        AppHelper.showMessage(context, AppConfig.playerState.getBanglaSearchMessage(), true);
    }

    /**
     * Mirror of showBanglaMode for the Arabic list, which also shows the Arabic-side message.
     */
    private void showArabicMode(View v) {

        headerDetails.setText(Html.fromHtml(banglaTitle + " / <big>" + arabicTitle + "</big>"), BufferType.SPANNABLE);

        banglaButton.setBackgroundResource(R.drawable.quran_left_round);
        arabicButton.setBackgroundResource(R.drawable.quran_right_round_selected);

        banglaButton.setTextColor(getResources().getColor(R.color.myPrimaryColor));
        arabicButton.setTextColor(getResources().getColor(R.color.toolbar_text_color));

        banglaSelected = false;

        banglaLayout.setVisibility(RelativeLayout.INVISIBLE);
        arabicLayout.setVisibility(RelativeLayout.VISIBLE);


        banglaSearch.setVisibility(AutoCompleteTextView.INVISIBLE);
        arabicSearch.setVisibility(AutoCompleteTextView.VISIBLE);

        AppHelper.showMessage(context, AppConfig.playerState.getArabicSearchMessage(), true);
    }

    @Override
    public void onClick(View v) {
        // Only the two header views are registered here; tapping either one flips between the
        // lists using banglaSelected, with the same steps as showArabicMode or showBanglaMode.
        switch (v.getId()) {

            case R.id.header_title:
            case R.id.header_details:
                if (banglaSelected) {
                    banglaButton.setBackgroundResource(R.drawable.quran_left_round);
                    arabicButton.setBackgroundResource(R.drawable.quran_right_round_selected);

                    banglaButton.setTextColor(getResources().getColor(R.color.myPrimaryColor));
                    arabicButton.setTextColor(getResources().getColor(R.color.toolbar_text_color));

                    headerDetails.setText(Html.fromHtml(banglaTitle + " / <big>" + arabicTitle + "</big>"), BufferType.SPANNABLE);

                    banglaSelected = false;

                    banglaLayout.setVisibility(RelativeLayout.INVISIBLE);
                    arabicLayout.setVisibility(RelativeLayout.VISIBLE);

                    banglaSearch.setVisibility(AutoCompleteTextView.INVISIBLE);
                    arabicSearch.setVisibility(AutoCompleteTextView.VISIBLE);

                    AppHelper.showMessage(context, AppConfig.playerState.getArabicSearchMessage(), true);

                } else {
                    banglaButton.setBackgroundResource(R.drawable.quran_left_round_selected);
                    arabicButton.setBackgroundResource(R.drawable.quran_right_round);

                    arabicButton.setTextColor(getResources().getColor(R.color.myPrimaryColor));
                    banglaButton.setTextColor(getResources().getColor(R.color.toolbar_text_color));

                    headerDetails.setText(Html.fromHtml("<big>" + banglaTitle + "</big>" + " / " + arabicTitle), BufferType.SPANNABLE);

                    banglaSelected = true;

                    banglaLayout.setVisibility(RelativeLayout.VISIBLE);
                    arabicLayout.setVisibility(RelativeLayout.INVISIBLE);

                    banglaSearch.setVisibility(AutoCompleteTextView.VISIBLE);
                    arabicSearch.setVisibility(AutoCompleteTextView.INVISIBLE);

                    AppHelper.showMessage(context, AppConfig.playerState.getBanglaSearchMessage(), true);
                }

                break;
            default:
                break;
        }

    }

    /**
     * Runs the database read off the main thread: onPreExecute shows a dialog, doInBackground
     * calls fetchData, and onPostExecute hands over to showData on the main thread. The anonymous
     * task holds a reference to the activity until it finishes.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadDataAsync() {

        try {
            new AsyncTask() {
                // Each task keeps its own dialog, which showData dismisses even when installing
                // the lists threw.
                private ProgressDialog progressDialog;
                // Written on the background thread by fetchData and read by showData afterwards;
                // null left here means the read failed, and showData then keeps the old list.
                private List<String> loadedBangla;
                private List<String> loadedArabic;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Sections are reset at the start so the indexers see empty lists until
                    // showData rebuilds them.
                    banglaSections = new ArrayList<>();
                    arabicSections = new ArrayList<>();
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                    if (loadingDialog != null) loadingDialog.dismiss();
                    loadingDialog = progressDialog;
                }

                @Override
                protected Object doInBackground(Object[] params) {
                    // execute passes new String[0] as the varargs array itself, so this cast to
                    // String[] succeeds.
                    return fetchData((String[]) params);
                }

                @Override
                protected void onPostExecute(Object result) {
                    showData((String) result);
                }

                // Reads both item lists from the database for showData to assign. An exception is only logged, which
                // leaves the previous lists in place. The return value is always null and is
                // ignored by showData.
                protected String fetchData(String... params) {

                    try {
                        loadedBangla = AppDatabase.getPlainWords();
                        loadedArabic = AppDatabase.getWordList();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return null;

                }


                // Refills the master copies that filterItems later reads from. They are cleared
                // first, because onCreate and onResume can both start a load.
                protected void showData(String result) {
                    try {
                        if (loadedBangla != null) banglaItems = loadedBangla;
                        if (loadedArabic != null) arabicItems = loadedArabic;
                        allBanglaItems.clear();
                        allArabicItems.clear();
                        System.out.println("json arabic item size2 " + arabicItems.size());
                        // Sections are rebuilt from the new counts before the adapters are
                        // created, because each adapter's getSections reads them.
                        banglaSections = AppHelper.createStepList(banglaItems.size());
                        arabicSections = AppHelper.createStepList(arabicItems.size());

                        // A fresh adapter is set rather than the old one being notified, so the
                        // list view reads the new sections as well as the new rows.
                        mainAdapter = new MainAdapter(context);
                        searchListView.setAdapter(mainAdapter);
                        // The master copy is filled from the newly assigned list, so later
                        // filtering starts from the full set.
                        for (int i = 0; i < banglaItems.size(); i++) {
                            allBanglaItems.add(banglaItems.get(i));
                        }


                        arabicAdapter = new ArabicAdapter(context);
                        searchListViewArabic.setAdapter(arabicAdapter);
                        for (int j = 0; j < arabicItems.size(); j++) {
                            allArabicItems.add(arabicItems.get(j));
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // This sits after the try block, so the dialog closes even when building the
                    // lists failed.
                    progressDialog.dismiss();
                }
            }.execute(new String[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setupBanglaSearch() {

        banglaSearch.setThreshold(1);
        banglaSearch.setHint(AppConfig.playerState.getBanglaSearchHint());

        // Each filter pass starts from allBanglaItems, so deleting characters widens the result
        // again, and an empty box restores the full list.
        banglaSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String text = s.toString();

                    System.out.println(text);

                    searchQuery = text;

                    // split composed vowel signs into their two-part forms
                    searchQuery = searchQuery.replace("\u09cb", "\u09c7\u09be");
                    searchQuery = searchQuery.replace("\u09cc", "\u09c7\u09d7");

                    // Before the first load finishes mainAdapter is still null; the resulting
                    // exception is caught and printed, so typing at that point changes nothing.
                    mainAdapter.filterItems(searchQuery);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
    }

    private void setupArabicSearch() {

        arabicSearch.setThreshold(1);
        arabicSearch.setHint(AppConfig.playerState.getArabicSearchHint());

        arabicSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Arabic input is used as typed, with no normalisation, and matched by prefix
                    // against allArabicItems.
                    searchQuery = s.toString();
                    arabicAdapter.filterItems(searchQuery);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Closes the screen with finish() instead of the default back handling.
        finish();
    }

    /**
     * Caches a row's TextView on the row view's tag, so recycled rows skip findViewById.
     */
    class MainViewHolder {
        TextView textView;
    }

    @SuppressLint("InflateParams")
    public class MainAdapter extends BaseAdapter implements SectionIndexer {

        private LayoutInflater inflater;
        private Context context;

        public MainAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Counts the filtered banglaItems, the same list that getView and the click handler index
         * into.
         */
        public int getCount() {
            return banglaItems.size();
        }

        public Object getItem(int position) {
            return banglaItems != null && banglaItems.size() > position ? banglaItems.get(position) : null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses convertView when one is given; otherwise it inflates a row and attaches a new
         * holder. Exceptions are printed rather than thrown.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            MainViewHolder holder;
            View v = convertView;
            try {
                if (v != null) {
                    holder = (MainViewHolder) v.getTag();
                } else {
                    v = inflater.inflate(R.layout.quran_search_list_container, null);
                    holder = new MainViewHolder();
                    holder.textView = v.findViewById(R.id.suggestionView);
                    v.setTag(holder);
                }

                // On first run the text is set plain; otherwise it goes through
                // TextPassthrough.identity and gets the loaded typeface in bold.
                if (AppConfig.isFirstRun) {
                    holder.textView.setText(banglaItems.get(position));
                } else {
                    holder.textView.setText(TextPassthrough.identity(banglaItems.get(position)));
                    holder.textView.setTypeface(typeface, Typeface.BOLD);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return v;
        }

        @SuppressLint("DefaultLocale")
        public void filterItems(String str) {
            banglaItems.clear();
            if (str.length() == 0) {
                banglaItems.addAll(allBanglaItems);

            } else {
                for (int i = 0; i < allBanglaItems.size(); i++) {
                    String item = allBanglaItems.get(i);
                    if (item.startsWith(str)) {
                        banglaItems.add(item);
                    }

                }
                Log.i("DREG", "AFT: " + banglaItems.size());
            }
            banglaSections = AppHelper.createStepList(banglaItems.size());
            mainAdapter = new MainAdapter(context);
            searchListView.setAdapter(mainAdapter);

        }

        /**
         * The section entry is parsed as an int, so every entry from createStepList must be
         * numeric text or this throws. An entry of "5" gives position 4. "0" stays 0, so the
         * result is never negative.
         */
        public int getPositionForSection(int secIndex) {
            int Selection = Integer.parseInt(banglaSections.get(secIndex));
            if (Selection > 0)
                Selection--;
            Log.i("DREG", "Selection Section=" + Selection);
            return Selection;
        }

        /**
         * Uses the row position directly as an index into banglaSections and returns that entry
         * parsed as an int.
         */
        public int getSectionForPosition(int arg0) {
            Log.i("DREG", "Selection Position= " + arg0);
            return Integer.parseInt(banglaSections.get(arg0));
        }

        /**
         * The labels shown by the fast-scroll index are the createStepList entries themselves.
         */
        public Object[] getSections() {
            return banglaSections.toArray(new String[banglaSections.size()]);
        }
    }

    @SuppressLint("InflateParams")
    public class ArabicAdapter extends BaseAdapter implements SectionIndexer {

        private LayoutInflater inflater;
        private Context context;

        public ArabicAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return arabicItems.size();
        }

        public Object getItem(int position) {
            return arabicItems != null && arabicItems.size() > position ? arabicItems.get(position) : null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ArabicViewHolder holder;
            View v = convertView;
            try {
                if (v != null) {
                    holder = (ArabicViewHolder) v.getTag();
                } else {

                    v = inflater.inflate(R.layout.quran_search_list_container_ar, null);
                    holder = new ArabicViewHolder();
                    holder.textView = v.findViewById(R.id.suggestionView);

                    v.setTag(holder);
                }

                // The Arabic typeface is applied on every bind, so recycled rows get it as well.
                holder.textView.setTypeface(AppHelper.getArabicTypeface(SearchListActivity.this));
                holder.textView.setText(arabicItems.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return v;
        }


        /**
         * Same prefix filter as MainAdapter.filterItems: with masters ["ka", "kb"], "kb" leaves
         * one row, and the sections are rebuilt for a count of 1.
         */
        public void filterItems(String str) {
            arabicItems.clear();
            if (str.length() == 0) {
                arabicItems.addAll(allArabicItems);

            } else {
                for (int i = 0; i < allArabicItems.size(); i++) {
                    String item = allArabicItems.get(i);
                    if (item.startsWith(str)) {
                        arabicItems.add(item);
                    }

                }
                Log.i("DREG", "AFT: " + arabicItems.size());
            }
            arabicSections = AppHelper.createStepList(arabicItems.size());
            arabicAdapter = new ArabicAdapter(context);
            searchListViewArabic.setAdapter(arabicAdapter);

        }

        /**
         * Same mapping as the translation indexer: an entry of "1" gives position 0, and each
         * larger entry moves one back.
         */
        public int getPositionForSection(int secIndex) {
            int Selection = Integer.parseInt(arabicSections.get(secIndex));
            if (Selection > 0)
                Selection--;
            Log.i("DREG", "Selection Section=" + Selection);
            return Selection;
        }

        public int getSectionForPosition(int arg0) {
            Log.i("DREG", "Selection Position= " + arg0);
            return Integer.parseInt(arabicSections.get(arg0));
        }

        public Object[] getSections() {
            return arabicSections.toArray(new String[arabicSections.size()]);
        }

        /**
         * Row holder for the Arabic list, kept inside ArabicAdapter.
         */
        class ArabicViewHolder {
            TextView textView;
        }
    }


}
