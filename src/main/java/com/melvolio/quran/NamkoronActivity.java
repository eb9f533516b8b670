/*
 * Shows one sura's name in the toolbar and two optional HTML sections, a note and a summary,
 * loaded from the database for the sura_id string extra. The bundled database is copied and
 * initialized before any query, because getSuraById and the AppDatabase instance read from it.
 * Each section is hidden when the database has no entry for the sura.
 */
package com.melvolio.quran;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.utils.swipeback.BaseActivity;
import com.melvolio.database.AppDatabase;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.quran.necessary.AppHelper;
import com.melvolio.quran.necessary.TextPassthrough;

public class NamkoronActivity extends BaseActivity {
    TextView namkoronView, shaneNujulView;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private Typeface banglaTypeface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sura_id arrives as a string; it is parsed for getSuraById but passed unchanged to the
        // note and summary lookups, and an absent or non-numeric extra makes parseInt throw.
        String sura_id = getIntent().getStringExtra("sura_id");
        setContentView(R.layout.quran_namkoronactivity);
        // the Quran database, copied from the bundle on a first open, as the Quran home does
        AppHelper.copyBundledDatabase(this);
        AppDatabase.initDatabase(this, "files_database");

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);

        boolean isBengali = AppConfig.translationFolderName.equals("bn");
        banglaTypeface = isBengali ? Typeface.createFromAsset(getAssets(), "fonts/bangla/bensen_handwriting.ttf") : null;
        // The title is column 2 of the first row from getSuraById; on first run it is set plainly,
        // otherwise with the handwriting font, which is null for non-Bengali translations.
        if (AppConfig.isFirstRun) {
            String[] sura = (String[]) AppDatabase.getSuraById(Integer.parseInt(sura_id)).get(0);
            toolbarTitle.setText(sura[2].trim());
        } else {
            toolbarTitle.setTypeface(banglaTypeface);
            String[] sura = (String[]) AppDatabase.getSuraById(Integer.parseInt(sura_id)).get(0);
            toolbarTitle.setText(TextPassthrough.identity(sura[2].trim()).trim());
        }

        namkoronView = (TextView) findViewById(R.id.tvNamkoron);
        shaneNujulView = (TextView) findViewById(R.id.tvShaneNujul);

        AppDatabase database = new AppDatabase();
        // Each stored value is appended to a bold coloured label and parsed as HTML into a
        // spannable buffer.
        if (database.hasSuraNote(sura_id)) {
            namkoronView.setVisibility(View.VISIBLE);
            namkoronView.setText(Html.fromHtml("<b><font color='#f00033'>নামকরনঃ </font></b>" + database.getSuraNote(sura_id).getValue()), TextView.BufferType.SPANNABLE);
        } else {
            namkoronView.setVisibility(View.GONE);
        }
        if (database.hasSuraSummary(sura_id)) {
            shaneNujulView.setVisibility(View.VISIBLE);
            shaneNujulView.setText(Html.fromHtml("<b><font color='#f00033'>শানে নুজুলঃ </font></b>" + database.getSuraSummary(sura_id).getValue()), TextView.BufferType.SPANNABLE);
        } else {
            shaneNujulView.setVisibility(View.GONE);
        }
    }
}
