/*
 * Lets the user pick a translation language from AppConfig.translationList, with the current one
 * marked and scrolled into view, and stores the choice when OK is tapped. onCreate reads the
 * extras, builds the toolbar and list, and wires Cancel, which only closes, and OK, which looks up
 * the chosen language's strings, saves them and closes. The "show_tint" extra makes the adapter
 * dim languages whose database is missing. The "show_english" extra gives a fixed English title,
 * no up arrow, no swipe-back edge and the layout's own button texts. Saving changes shared
 * AppConfig fields and preferences that other screens read.
 */
package com.melvolio.quran.language;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvolio.database.AppDatabase;
import com.melvolio.model.Banner;
import com.melvolio.model.LocalizedStrings;
import com.melvolio.quran.R;
import com.melvolio.quran.model.DatabaseLanguage;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.quran.necessary.AppHelper;
import com.melvolio.widget.WidgetService;
import com.utils.swipeback.BaseActivity;
import com.utils.swipeback.SwipeBackLayout.EdgeMode;

public class LanguageActivity extends BaseActivity implements View.OnClickListener {
    private Activity activity;
    private LanguageAdapter2 languageAdapter;
    private AppCompatTextView okButton;
    private AppCompatTextView cancelButton;
    /**
     * Filled on OK from the adapter; saveLanguage reads selectedLanguage, so it must be set before
     * that call.
     */
    private String selectedCode;
    private LocalizedStrings selectedLanguage;
    private boolean showTint;
    private boolean showEnglish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        activity = this;
        Bundle arguments = getIntent().getExtras();
        // A missing extra leaves the flag false.
        if (arguments != null && arguments.containsKey("show_tint"))
            showTint = arguments.getBoolean("show_tint");
        if (arguments != null && arguments.containsKey("show_english"))
            showEnglish = arguments.getBoolean("show_english");
        // Must run after the extras are read, because both setup methods read showEnglish or
        // showTint.
        setupToolbar();
        setupRecyclerView();
        cancelButton = findViewById(R.id.tvCancel);
        okButton = findViewById(R.id.tvOk);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        getSwipeBackLayout().setEdgeOrientation(1);
        // In English mode the button texts come from the layout; otherwise they come from the
        // current language's strings.
        if (showEnglish) {
            setEdgeMode(EdgeMode.NO_EDGE);
        } else {
            cancelButton.setText(AppConfig.playerState.getCancel());
            okButton.setText(AppConfig.playerState.getOk());
            setEdgeMode(EdgeMode.MED);
        }
    }

    private void setupRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLayoutManager);
        // Find the position of the current language; falls back to the first entry
        int scrollsToPosition = 0;
        for (int i = 0; i < AppConfig.translationList.size(); i++) {
            Banner article = AppConfig.translationList.get(i);
            String lang_code = article.getLangCode();
            String title = article.getSubtitle();
            Log.d("DREG", "my_lang_code: " + AppConfig.translationFolderName + "  " + lang_code + "  " + title + "  " + i);
            // An empty folder name is matched as "en". Example: with "" and "en" at index 3, the
            // list scrolls to 3; with no match it stays at 0.
            String my_lang_code = AppConfig.translationFolderName;
            if (my_lang_code.isEmpty())
                my_lang_code = "en";
            if (my_lang_code.equals(lang_code)) {
                scrollsToPosition = i;
                break;
            }
        }
        Log.d("DREG", "scrollsToPosition: " + scrollsToPosition);
        // The adapter gets the raw folder name, not the "en" fallback, as its starting selected
        // code, and OK returns that code unless a row is tapped.
        languageAdapter = new LanguageAdapter2(activity, AppConfig.translationList, AppConfig.translationFolderName, scrollsToPosition, showTint);
        recyclerView.setAdapter(languageAdapter);
        // The offset of −2 leaves the two rows above the current language in view.
        mLayoutManager.scrollToPositionWithOffset(scrollsToPosition - 2, 0);
    }

    /**
     * Colors the whole title with the toolbar text color. The up arrow and home icon are shown
     * only outside English mode.
     */
    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            String title;
            if (showEnglish) {
                title = "Select Language";
            } else {
                title = AppConfig.playerState.getSelectLanguage();
            }
            SpannableString spannableString = new SpannableString(title);
            spannableString.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.toolbar_text_color)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionBar.setTitle(spannableString);
            actionBar.setDisplayShowHomeEnabled(false);
            if(!showEnglish) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // this takes the user 'back', as if they pressed the left-hand side button
                // on the title bar.
                this.onBackPressed();
                // The call to super still runs after the back action.
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                finish();
                break;

            // The chosen code's strings are looked up before saving, because saveLanguage stores
            // them in AppConfig.playerState and reads their ayat meaning table.
            case R.id.tvOk:
                selectedCode = languageAdapter.getSelectedCode();
                selectedLanguage = AppHelper.findLanguageStrings(selectedCode);
                saveLanguage(selectedCode);
                finish();
                break;
        }
    }

    /**
     * Saves the code to preferences and AppConfig, applies it as the locale, then takes the first
     * translator of the language's ayat meaning table. That translator's table name becomes the
     * saved translation table and the current sura folder.
     */
    private void saveLanguage(String code) {
        AppHelper.savePrefString(activity, AppConfig.languageCodePrefKey, code);
        AppConfig.translationFolderName = code;
        AppConfig.playerState = selectedLanguage;
        AppHelper.setEnglishLocale(activity, code);
        // get(0) requires at least one translator row for that table.
        String subtitle = ((DatabaseLanguage) AppDatabase.getTranslators(selectedLanguage.getTableAyatMeaning()).get(0)).getSubtitle();
        AppHelper.savePrefString(activity, AppConfig.translationTablePrefKey, subtitle);
        AppConfig.currentSuraFolder = subtitle;
        // Called last, after the new language and table have been stored.
        WidgetService.start(activity);
    }
}
