/*
 * Shows the details screen for one sura, whose id comes as the "sura_id" intent extra. The sura
 * name goes in the toolbar, and up to five text views each show a list of ayah numbers for one
 * detail code: "S", "B", "T", "J" or "M". onCreate must make sure the bundled database is present
 * and initialised before any query runs. Then, for each code, it asks whether the sura has that
 * detail type. If it does, the view shows a bold red label followed by the ayah values; if not,
 * the view is hidden.
 */
package com.melvolio.quran;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.utils.swipeback.BaseActivity;
import com.melvolio.database.AppDatabase;
import com.melvolio.quran.model.AyahRef;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.quran.necessary.AppHelper;
import com.melvolio.quran.necessary.TextPassthrough;

import java.util.List;

public class WhereDetailsActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView toolbarTitle;
    /**
     * Loaded only when AppConfig.translationFolderName is "bn", otherwise left null.
     */
    private Typeface banglaTypeface;

    /**
     * One view per detail code, in the order S, B, T, J, M; each is either filled or set to GONE.
     */
    TextView shaneNujulView, bykhkhaView, tikaView, jogoshutroView, mulnitiView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
        }

        // Read before setContentView; every later lookup passes through Integer.parseInt or takes
        // this string as is, so a missing extra makes the parse throw a NumberFormatException.
        String sura_id = getIntent().getStringExtra("sura_id");
        setContentView(R.layout.quran_details_activity);
        // the Quran database, copied from the bundle on a first open, as the Quran home does
        AppHelper.copyBundledDatabase(this);
        // Must run before getSuraById and the instance queries below, since those read from this
        // database.
        AppDatabase.initDatabase(this, "files_database");

        toolbar = findViewById(R.id.app_bar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);

        if (AppConfig.translationFolderName.equals("bn")) {
            banglaTypeface = Typeface.createFromAsset(getAssets(), "fonts/bangla/bensen_handwriting.ttf");
        } else {
            banglaTypeface = null;
        }

        // Both branches take column 2 of the first row that getSuraById returns. Only the
        // non-first-run branch sets the Bangla typeface and routes the name through
        // TextPassthrough.identity.
        if (AppConfig.isFirstRun) {
            String sura_name = ((String[]) AppDatabase.getSuraById(Integer.parseInt(sura_id)).get(0))[2].trim();
            toolbarTitle.setText(sura_name);
        } else {
            String sura_name = ((String[]) AppDatabase.getSuraById(Integer.parseInt(sura_id)).get(0))[2].trim();
            toolbarTitle.setTypeface(banglaTypeface);
            toolbarTitle.setText(TextPassthrough.identity(sura_name).trim());
        }

        shaneNujulView = findViewById(R.id.tvShaneNujul);
        bykhkhaView = findViewById(R.id.tvBykhkha);
        tikaView = findViewById(R.id.tvTika);
        jogoshutroView = findViewById(R.id.tvJogoshutro);
        mulnitiView = findViewById(R.id.tvMulniti);


        // The detail queries go through this instance, while the sura lookup above uses a static
        // call.
        AppDatabase appDatabase = new AppDatabase();

        Log.d("OWAO", sura_id+appDatabase.hasDetailType(sura_id,"S")+"");
        //shaneNujul
        if (appDatabase.hasDetailType(sura_id,"S")) {
            shaneNujulView.setVisibility(View.VISIBLE);
            List<AyahRef> ayahRefList = appDatabase.getAyatNumbers(sura_id,"S");

            Log.d("OWAO: ", ayahRefList.size()+"");
            // setText replaces any earlier content, so the label always comes first. The SPANNABLE
            // buffer lets the appends below keep the bold colored span. For example, ayah values
            // "3" and "7" display as the label followed by "3, 7, ", with a trailing separator
            // after the last value.
            shaneNujulView.setText(Html.fromHtml("<b><font color='#f60033'>শানে-নুজুলঃ </font></b>" + "\n"), TextView.BufferType.SPANNABLE);
            // Appends values in list order, with no sorting or de-duplication; an empty list
            // leaves only the label.
            for (int i = 0; i < ayahRefList.size(); i++) {
                AyahRef ayahRef = ayahRefList.get(i);
                String ayatNum = ayahRef.getValue();
                shaneNujulView.append(ayatNum + ", ");
            }
        } else {
            shaneNujulView.setVisibility(View.GONE);
            Log.d("DDDDDDDDDDDShneNjl", "false");
        }

        //bykkha
        if (appDatabase.hasDetailType(sura_id,"B")) {
            bykhkhaView.setVisibility(View.VISIBLE);
            List<AyahRef> ayahRefList = appDatabase.getAyatNumbers(sura_id,"B");

            Log.d("OWAO: ", ayahRefList.size()+"");
            bykhkhaView.setText(Html.fromHtml("<b><font color='#f60033'>ব্যখ্যাঃ </font></b>" + "\n"), TextView.BufferType.SPANNABLE);
            for (int i = 0; i < ayahRefList.size(); i++) {
                AyahRef ayahRef = ayahRefList.get(i);
                String ayatNum = ayahRef.getValue();
                bykhkhaView.append(ayatNum + ", ");
            }
        } else {
            bykhkhaView.setVisibility(View.GONE);
            Log.d("DDDDDDDDDBkka", "false");
        }

        //tika
        if (appDatabase.hasDetailType(sura_id,"T")) {
            // Here the list is fetched before the view is made visible. The outcome matches the
            // other blocks, because nothing is drawn until onCreate returns.
            List<AyahRef> ayahRefList = appDatabase.getAyatNumbers(sura_id,"T");

            Log.d("OWAO: ", ayahRefList.size()+"");
            tikaView.setVisibility(View.VISIBLE);
            tikaView.setText(Html.fromHtml("<b><font color='#f60033'>টীকাঃ </font></b>" + "\n"), TextView.BufferType.SPANNABLE);
            for (int i = 0; i < ayahRefList.size(); i++) {
                AyahRef ayahRef = ayahRefList.get(i);
                String ayatNum = ayahRef.getValue();
                tikaView.append(ayatNum + ", ");
            }
        }else{
            // Hidden with no log line, unlike the other absent cases.
            tikaView.setVisibility(View.GONE);
        }

        //jogoshutro
        if (appDatabase.hasDetailType(sura_id,"J")) {
            jogoshutroView.setVisibility(View.VISIBLE);
            List<AyahRef> ayahRefList = appDatabase.getAyatNumbers(sura_id,"J");

            Log.d("OWAO: ", ayahRefList.size()+"");
            jogoshutroView.setText(Html.fromHtml("<b><font color='#f60033'>যোগসূত্রঃ </font></b>" + "\n"), TextView.BufferType.SPANNABLE);
            for (int i = 0; i < ayahRefList.size(); i++) {
                AyahRef ayahRef = ayahRefList.get(i);
                String ayatNum = ayahRef.getValue();
                jogoshutroView.append(ayatNum + ", ");
            }
        } else {
            jogoshutroView.setVisibility(View.GONE);
            Log.d("DDDDDDDDDDDJogoshutro", "false");
        }

        //mulniti
        if (appDatabase.hasDetailType(sura_id,"M")) {
            mulnitiView.setVisibility(View.VISIBLE);
            List<AyahRef> ayahRefList = appDatabase.getAyatNumbers(sura_id,"M");

            Log.d("OWAO: ", ayahRefList.size()+"");
            mulnitiView.setText(Html.fromHtml("<b><font color='#f60033'>মূলনীতিঃ </font></b>" + "\n"), TextView.BufferType.SPANNABLE);
            for (int i = 0; i < ayahRefList.size(); i++) {
                AyahRef ayahRef = ayahRefList.get(i);
                String ayatNum = ayahRef.getValue();
                mulnitiView.append(ayatNum + ", ");
            }
        } else {
            mulnitiView.setVisibility(View.GONE);
            Log.d("DDDDDDDDDDDMulniti", "false");
        }

    }
}
