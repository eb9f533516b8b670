/*
 * Shows the detail page for one verse: onCreate reads the sura id, the sura text, its meaning and
 * the verse number from the launching intent, then fills a title and a stack of text views.
 * Optional sections are looked up in AppDatabase by sura id and verse, and each absent section's
 * view is hidden. While it fills the views, onCreate appends the same content to shareText in the
 * same order, so the floating button shares a plain-text copy of the page. The toolbar's up arrow
 * and the back key both end the activity.
 */
package com.melvolio.quran;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvolio.database.AppDatabase;
import com.melvolio.quran.model.AyahRef;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.quran.necessary.AppHelper;
import com.melvolio.quran.necessary.ShareHelper;
import com.melvolio.quran.necessary.TextPassthrough;
import com.utils.AppUtils;
import com.utils.swipeback.BaseActivity;

import java.util.List;

public class DetailsActivity extends BaseActivity {
    /**
     * Starts empty and is built up only in onCreate; the share button sends whatever it holds when
     * clicked.
     */
    private String shareText = "";
    private Toolbar toolbar;
    private Typeface arabicTypeface;
    /**
     * Stays null, so every setTypeface(textTypeface) call falls back to the default typeface; the
     * Arabic font from assets goes only to the sura view.
     */
    private Typeface textTypeface;
    private TextView toolbarTitle;
    TextView ayatNameView;
    TextView suraView;
    TextView meaningView;
    TextView shaneNujulView;
    TextView bykhkhaView;
    TextView tikaView;
    TextView jogoshutroView;
    TextView mulnitiView;

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(Integer.MIN_VALUE);
            getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
        }
        // The intent must carry these extras: a missing or non-numeric suraId makes
        // Integer.parseInt throw, and a missing sura makes the replaceAll call below throw.
        final String suraId = getIntent().getStringExtra("suraId");
        String sura = getIntent().getStringExtra("sura");
        String suraMeaning = getIntent().getStringExtra("suraMeaning");
        String ayat = getIntent().getStringExtra("ayat");
        setContentView(R.layout.quran_details_activity);
        AppUtils.applyStatusBarPadding(this, findViewById(R.id.statusBarBackground));
        Log.v("today5", "shuru hoise");
        this.toolbar = (Toolbar) findViewById(R.id.app_bar);
        this.toolbarTitle = (TextView) this.toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.textTypeface = null;
        this.arabicTypeface = Typeface.createFromAsset(getAssets(), "fonts/arabic/me_quran.ttf");
        // Both branches build the same title text; they differ only in which part passes through
        // TextPassthrough.identity.
        if (AppConfig.isFirstRun) {
            this.toolbarTitle.setTypeface(this.textTypeface);
            // Takes the first row returned for the sura id, cast to a String array, and uses its
            // third element, trimmed. The verse suffix and the verse number, passed through
            // AppHelper.localizeDigits, follow it.
            this.toolbarTitle.setText(((String[]) AppDatabase.getSuraById(Integer.parseInt(suraId)).get(0))[2].trim() + getAyatSuffix() + TextPassthrough.identity(AppHelper.localizeDigits(ayat)));
        } else {
            this.toolbarTitle.setTypeface(this.textTypeface);
            this.toolbarTitle.setText(TextPassthrough.identity(((String[]) AppDatabase.getSuraById(Integer.parseInt(suraId)).get(0))[2].trim() + getAyatSuffix() + AppHelper.localizeDigits(ayat)));
        }
        // shareText opens with the same heading as the toolbar title.
        this.shareText = ((String[]) AppDatabase.getSuraById(Integer.parseInt(suraId)).get(0))[2].trim() + getAyatSuffix() + TextPassthrough.identity(AppHelper.localizeDigits(ayat));
        this.suraView = (TextView) findViewById(R.id.tvSura);
        this.ayatNameView = (TextView) findViewById(R.id.tvAyatName);
        this.meaningView = (TextView) findViewById(R.id.tvMeaning);
        this.shaneNujulView = (TextView) findViewById(R.id.tvShaneNujul);
        this.bykhkhaView = (TextView) findViewById(R.id.tvBykhkha);
        this.tikaView = (TextView) findViewById(R.id.tvTika);
        this.jogoshutroView = (TextView) findViewById(R.id.tvJogoshutro);
        this.mulnitiView = (TextView) findViewById(R.id.tvMulniti);
        if (!AppConfig.isFirstRun) {
            // Extra spacing is half the meaning view's text size, with multiplier 1; a 40 px size
            // adds 20 px per line. The other five views reuse the meaning view's size, so all six
            // get the same gap.
            this.meaningView.setLineSpacing(this.meaningView.getPaint().getTextSize() * 0.5f, 1.0f);
            this.shaneNujulView.setLineSpacing(this.meaningView.getPaint().getTextSize() * 0.5f, 1.0f);
            this.bykhkhaView.setLineSpacing(this.meaningView.getPaint().getTextSize() * 0.5f, 1.0f);
            this.tikaView.setLineSpacing(this.meaningView.getPaint().getTextSize() * 0.5f, 1.0f);
            this.jogoshutroView.setLineSpacing(this.meaningView.getPaint().getTextSize() * 0.5f, 1.0f);
            this.mulnitiView.setLineSpacing(this.meaningView.getPaint().getTextSize() * 0.5f, 1.0f);
        }
        // One instance serves all the has/get lookups below, while the title row comes from the
        // static getSuraById.
        AppDatabase appDatabase = new AppDatabase();
        // Lazily removes each parenthesised run plus one following space, if present: "A (B) C"
        // becomes "A C".
        sura = sura.replaceAll("\\(.*?\\) ?", "");
        this.suraView.setText(sura.trim());
        this.suraView.setTypeface(this.arabicTypeface);
        this.shareText += "\n\n" + sura.trim();
        if (AppConfig.isFirstRun) {
            // Style 1 is Typeface.BOLD, so on first run the verse heading is bold in the default
            // face.
            this.ayatNameView.setTypeface(this.textTypeface, 1);
            this.ayatNameView.setText("(" + ((String[]) AppDatabase.getSuraById(Integer.parseInt(suraId)).get(0))[2].trim() + " - " + TextPassthrough.identity(AppHelper.localizeDigits(ayat)) + ")");
        } else {
            this.ayatNameView.setTypeface(this.textTypeface);
            this.ayatNameView.setText("(" + TextPassthrough.identity(((String[]) AppDatabase.getSuraById(Integer.parseInt(suraId)).get(0))[2].trim()).trim() + " - " + TextPassthrough.identity(AppHelper.localizeDigits(ayat)) + ")");
        }
        if (AppConfig.isFirstRun) {
            // Html.fromHtml turns the heading's bold tag into a span and parses suraMeaning as
            // HTML too. shareText below gets the raw suraMeaning instead.
            this.meaningView.setText(Html.fromHtml(getArthTitle() + suraMeaning), TextView.BufferType.SPANNABLE);
        } else {
            this.meaningView.setTypeface(this.textTypeface);
            this.meaningView.setText(Html.fromHtml(TextPassthrough.identity(getArthTitle() + suraMeaning).trim()), TextView.BufferType.SPANNABLE);
        }
        this.shareText += "\n\n" + "অর্থঃ" + "\n" + suraMeaning;
        // Each optional section follows one pattern. If the lookup finds data for this sura and
        // verse, the view is made visible (0) and filled, and a plain heading plus the raw value
        // go into shareText. Otherwise the view is set to gone (8), takes no layout space, and
        // shareText skips it.
        if (appDatabase.hasAyatSummary(suraId, ayat)) {
            this.shaneNujulView.setVisibility(0);
            if (AppConfig.isFirstRun) {
                this.shaneNujulView.setText(Html.fromHtml(getShaneNujulTitle() + appDatabase.getAyatSummary(suraId, ayat).getValue()), TextView.BufferType.SPANNABLE);
            } else {
                this.shaneNujulView.setTypeface(this.textTypeface);
                this.shaneNujulView.setText(Html.fromHtml(TextPassthrough.identity(getShaneNujulTitle() + appDatabase.getAyatSummary(suraId, ayat).getValue())), TextView.BufferType.SPANNABLE);
            }
            // getAyatSummary is called again here; the value shown above is not reused.
            this.shareText += "\n\n" + "শানে নুজুলঃ " + "\n" + appDatabase.getAyatSummary(suraId, ayat).getValue();
        } else {
            this.shaneNujulView.setVisibility(8);
            Log.d("DDDDDDDDDDDShneNjl", "false");
        }
        if (appDatabase.hasAyatBrief(suraId, ayat)) {
            this.bykhkhaView.setVisibility(0);
            if (AppConfig.isFirstRun) {
                this.bykhkhaView.setText(Html.fromHtml("<b>ব্যাখ্যাঃ </b>" + appDatabase.getAyatBrief(suraId, ayat).getValue()), TextView.BufferType.SPANNABLE);
            } else {
                this.bykhkhaView.setTypeface(this.textTypeface);
                this.bykhkhaView.setText(Html.fromHtml(TextPassthrough.identity("<b>ব্যাখ্যাঃ </b>" + appDatabase.getAyatBrief(suraId, ayat).getValue())), TextView.BufferType.SPANNABLE);
            }
            this.shareText += "\n\n" + "ব্যাখ্যাঃ" + "\n" + appDatabase.getAyatBrief(suraId, ayat).getValue();
        } else {
            this.bykhkhaView.setVisibility(8);
            Log.d("DDDDDDDDDBkka", "false");
        }
        if (appDatabase.hasAyatTikaDetail(suraId, ayat)) {
            List<AyahRef> listtika = appDatabase.getAyatTikaList(suraId, ayat);
            Log.d("OWAO: ", listtika.size() + "");
            // Two builders are kept: tikas, for the screen, wraps each entry in newlines, while
            // tikasb, for sharing, joins entries with no separator.
            StringBuilder tikas = new StringBuilder();
            StringBuilder tikasb = new StringBuilder();
            this.tikaView.setVisibility(0);
            String ntikas;
            String tikasbn;
            for (int i = 0; i < listtika.size(); i++) {
                ntikas = listtika.get(i).getLabel();
                tikasbn = listtika.get(i).getValue();
                // TextUtils.isEmpty treats null as empty, so an entry with a null or empty label
                // gets the fixed prefix in the else branch instead of a bracketed label.
                if (!TextUtils.isEmpty(ntikas)) {
                    tikas.append("\n[");
                    tikas.append(ntikas);
                    tikas.append("] টীকাঃ ");
                    tikasb.append("[");
                    tikasb.append(ntikas);
                    tikasb.append("] টীকাঃ ");
                } else {
                    tikas.append("\n\u09b8\u09ae\u09cd\u09aa\u09c2\u09b0\u09cd\u09a8 \u0986\u09df\u09be\u09a4\u09c7\u09b0 \u099f\u09c0\u0995\u09be\u0983- ");
                    tikasb.append("[\u09b8\u09ae\u09cd\u09aa\u09c2\u09b0\u09cd\u09a8 \u0986\u09df\u09be\u09a4\u09c7\u09b0 \u099f\u09c0\u0995\u09be ]:- ");
                }
                Log.d("MIAW TIKA ", String.valueOf(ntikas));
                Log.d("MIAW TIKA ", tikasbn);
                // With labels "1" and "2" and values "x" and "y", tikas becomes "\n[1] heading
                // x\n\n[2] heading y\n" and tikasb becomes "[1] heading x[2] heading y", where
                // heading is the literal in the branch above.
                tikas.append(tikasbn);
                tikas.append("\n");
                tikasb.append(tikasbn);
            }
            if (AppConfig.isFirstRun) {
                this.tikaView.append("\n");
                // The bold heading is set first and the tikas text is appended after it, so the
                // view reads heading then entries.
                this.tikaView.setText(Html.fromHtml("<b>টীকাঃ </b>"), TextView.BufferType.SPANNABLE);
                this.tikaView.append(tikas.toString());
            } else {
                this.tikaView.setTypeface(this.textTypeface);
                this.tikaView.setText(Html.fromHtml(TextPassthrough.identity("<b>টীকাঃ </b>")), TextView.BufferType.SPANNABLE);
                this.tikaView.append(TextPassthrough.identity(tikas.toString()));
            }
            // The shared copy uses tikasb, so its entries run together without the line breaks
            // shown on screen.
            this.shareText += "\n\n" + "টীকাঃ " + "\n" + tikasb;
        } else {
            this.tikaView.setVisibility(8);
        }
        // The linked-verse and principle sections below follow the same show-or-hide pattern, and
        // their shareText parts come after the notes.
        if (appDatabase.hasAyatDetailJ(suraId, ayat)) {
            this.jogoshutroView.setVisibility(0);
            if (AppConfig.isFirstRun) {
                this.jogoshutroView.setText(Html.fromHtml("<b>যোগসূত্রঃ </b>" + appDatabase.getAyatDetailJ(suraId, ayat).getValue()), TextView.BufferType.SPANNABLE);
            } else {
                this.jogoshutroView.setTypeface(this.textTypeface);
                this.jogoshutroView.setText(Html.fromHtml(TextPassthrough.identity("<b>যোগসূত্রঃ </b>" + appDatabase.getAyatDetailJ(suraId, ayat).getValue())), TextView.BufferType.SPANNABLE);
            }
            this.shareText += "\n\n" + "যোগসূত্রঃ " + "\n" + appDatabase.getAyatDetailJ(suraId, ayat).getValue();
        } else {
            this.jogoshutroView.setVisibility(8);
            Log.d("DDDDDDDDDDDJogoshutro", "false");
        }
        if (appDatabase.hasAyatDetailM(suraId, ayat)) {
            this.mulnitiView.setVisibility(0);
            if (AppConfig.isFirstRun) {
                this.mulnitiView.setText(Html.fromHtml("<b>মূলনীতিঃ </b>" + appDatabase.getAyatDetailM(suraId, ayat).getValue()), TextView.BufferType.SPANNABLE);
            } else {
                this.mulnitiView.setTypeface(this.textTypeface);
                this.mulnitiView.setText(Html.fromHtml(TextPassthrough.identity("<b>মূলনীতিঃ </b>" + appDatabase.getAyatDetailM(suraId, ayat).getValue())), TextView.BufferType.SPANNABLE);
            }
            this.shareText += "\n\n" + "মূলনীতিঃ " + "\n" + appDatabase.getAyatDetailM(suraId, ayat).getValue();
        } else {
            this.mulnitiView.setVisibility(8);
            Log.d("DDDDDDDDDDDMulniti", "false");
        }
        // The listener forwards clicks to onShareClicked, which shares shareText as it stands once
        // onCreate has completed.
        DetailsActivity detailsActivity = this;
        ((FloatingActionButton) findViewById(R.id.fab)).setOnClickListener(view -> detailsActivity.onShareClicked(view));
    }


    private void onShareClicked(View view) {
        share(this, this.shareText);
    }

    /**
     * A new ShareHelper is built on each share. It is constructed with this activity and then
     * given the activity argument and the text.
     */
    private void share(Activity activity, String emailText) {
        new ShareHelper(this).shareText(activity, emailText);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar up (home) item is handled here; every other item goes to the
        // superclass.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // finish() runs after the superclass's back handling, so the activity closes whether or
        // not that handling already closed it.
        super.onBackPressed();
        finish();
    }

    /**
     * The heading is HTML so Html.fromHtml renders it bold; shareText uses its own plain heading
     * instead.
     */
    private String getShaneNujulTitle() {
        return "<b>শানে নুজুলঃ </b>";
    }

    private String getArthTitle() {
        return "<b>অর্থঃ </b>";
    }

    /**
     * Placed between the sura title and the verse number in the toolbar title and at the start of
     * shareText; the verse heading view uses " - " instead.
     */
    private String getAyatSuffix() {
        return ", \u0986\u09df\u09be\u09a4\u0983 ";
    }
}
