/*
 * Shows one sura as a scrolling list of verse rows, with a second reading view, a side drawer of
 * notes with tappable verse-number links, and controls for audio, font size, sharing and
 * bookmarks. onCreate binds the views and fills the drawer from the intent's sura_no string.
 * onResume calls loadData, whose AsyncTask fills versesItems for HomeSuraListActivity.suraId and
 * hands it to VersesAdapter. A row's play icon runs playingAudio for one verse, and range play
 * runs NumberDialog, then playingAllAudio, DownloadFileAndPlay and startMediaPlayer, which share
 * the index, indexStart and indexLast fields. A MalibuCountDownTimer polls isaudiocomplete each
 * second to scroll to the playing verse, and static players, dp, progress and Constants flags let
 * the static stop methods halt playback without an instance.
 */
package com.melvolio.quran;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.QuranApplication;
import com.bappi.languagehandlers.ArabicFarsiUrduGlyphUtils;
import com.db.DatabaseAccessor;
import com.db.DatabaseHelper;
import com.elvoto.BanglaHandler;
import com.elvoto.Constants;
import com.elvoto.Downloader;
import com.elvoto.DownloaderTask;
import com.elvoto.MediaPlayerUtils;
import com.elvoto.SharingKit;
import com.elvoto.Utils;
import com.melvolio.quran.model.Quran;
import com.melvolio.quran.model.QuranDetails;
import com.woozzu.android.widget.IndexableListView;

import java.io.File;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Most fields below are shared by inner tasks, listeners and the adapter rather than passed as
 * arguments. The static ones (menu, dp, progress, mediaPlayer, mediaPlayerAll, indexforselection)
 * belong to the class, not to one instance, which is what lets stopPlaying, stopPlayingAll,
 * dismissProgress1 and something run without an instance.
 */
public class ParaListActivity extends AppCompatActivity {
    /**
     * Set by onCreateOptionsMenu; onOptionsItemSelected reads items from it on every selection and
     * showOverflowMenu checks it for null, so it must be set before any menu item is handled.
     */
    public static Menu menu;
    /**
     * Set true in onResume and false in onPause, so it reflects whether this screen is in the
     * foreground.
     */
    public static boolean isActivityActive = false;
    /**
     * Zero-based row to scroll to and highlight. Play and bookmark clicks set it to the tapped
     * row, and the timer tick sets it to indexStart minus one, turning the 1-based verse number of
     * range play into a list position.
     */
    public static int indexforselection;
    DatabaseAccessor db;
    TextView titleTextview;
    private VersesAdapter adapter;
    private List<String[]> suraDetails;
    private IndexableListView listView;
    private ArrayList<QuranDetails> versesItems;
    private Typeface fontBN;
    private Typeface fontAR;
    private String langCode = "bnMuhi";
    private ArrayList<String> mSections;
    private SharingKit sk;
    private Activity context;
    /**
     * Download cursor for range play. NumberDialog sets it to the start verse minus one (at least
     * 0), each finished DownloadFileAndPlay adds one, and the chain ends once it passes indexLast.
     * Share and bookmark clicks set it to -1, and onPause's non-range branch sets it to 1.
     */
    private int index = -1;
    private boolean isProgressShowing = true;
    private boolean isAllPause = true;
    /**
     * True while no single-verse clip is playing. The row click and the clip's completion listener
     * each flip it, and together with tempIndex, the row of that clip or -1, it decides which row
     * shows the pause icon.
     */
    private boolean isPause = true;
    private int tempIndex = -1;
    private ImageView bismillahImageview;
    private Toolbar toolbar;
    private int suraId;
    /**
     * Default and current font sizes. The Arabic default is set in onCreate, 28 when the Arabic
     * font is supported and 22 otherwise; the others default to 16 and 18. The current values are
     * loaded from saved settings and changed by the font menu items.
     */
    private int defaultlontsizeVersesAra;
    private int fontSieVersesAra;
    private int fontSizeVersesOther = 16;
    private int fontSizeSura = 18;
    private int defaultlontsizeVersesOthers = 16;
    private int defaultlontsizeSura = 18;
    private SharedPreferences.OnSharedPreferenceChangeListener ospcl;
    private SharedPreferences sp;
    private TextViewWithImages tvReading;
    private CheckBox checked;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    TextView tvNamkoron;
    private LinearLayout readingLayout, listLayout;
    private Button btnInfo, btnAllInfo;
    private LinearLayout leftDrawer;
    private Typeface fontMeQuran;
    TextView tvShanENujulAyat;
    TextView tvBaykkha;
    TextView tvTika;
    TextView tvMulniti;
    TextView tvJogoshutro;
    TextView tvShanENujulAyatName;
    TextView tvBaykkhaName;
    TextView tvTikaName;
    TextView tvMulnitiName;
    TextView tvJogoshutroName;
    TextView tvShanENujulSura;
    private MediaPlayer bismillahMediaPlayer;
    private CheckBox playBismillahCheckbox;
    private CheckBox repeatCheckbox;
    /**
     * Started at the end of onCreate and cancelled in onDestroy; its ticks turn the
     * isaudiocomplete flag into a list refresh.
     */
    private MalibuCountDownTimer countDownTimer;
    private int currntPlayingIndex;
    /**
     * Volatile because stopMediaPlayer writes it on the main thread while startMediaPlayer's
     * background task reads it before creating a player.
     */
    private volatile boolean mMediaPlayerStopped;
    /**
     * Player of the current range-play verse. It is null between clips; playingAllAudio and
     * DownloadFileAndPlay start a new clip only while it is null.
     */
    private MediaPlayer mMediaPlayer;
    private int indexCurrentPlaying = 0;
    static DownloadFileAndPlay dp;
    static ProgressDialog progress;
    int timcounter = 1;
    /**
     * Raised by a range clip's completion listener and by the start of range play, cleared by the
     * next timer tick after that tick rebuilds the list.
     */
    boolean isaudiocomplete = false;
    int playclickindex;
    MenuItem playversebyverseMenuitem;
    /**
     * Range-play bounds, all 1-based verse numbers. indexStart is the verse playing or next to
     * play, indexLast the range end (loadData sets it to the verse count), indexRepeat the start
     * restored when repeat is on. Example: range 3 to 5 gives indexStart 3, indexRepeat 3,
     * indexLast 5.
     */
    int indexLast;
    int indexStart;
    int indexRepeat;
    /**
     * Bismillah and repeat choices from NumberDialog, saved through Utils.putCheckBoolValue and
     * read back on the next dialog.
     */
    boolean bollBismillah;
    boolean bolRepeat;
    /**
     * Gate for startMediaPlayer: empty means no chain is running for the current range.
     */
    ArrayList<String> fileNameList;
    MenuItem playTranslationMenuitem;
    MenuItem increaseFontSizeMenuitem;
    MenuItem decreaseFontSizeMenuitem;
    MenuItem restoreFontSizeMenuitem;
    /**
     * Static player for a single verse, assigned by playingAudio and DownloadFileAndPlay and
     * released by stopPlaying.
     */
    static MediaPlayer mediaPlayer;
    static MediaPlayer mediaPlayerAll;
    /**
     * Builds the link span for one verse number in the drawer notes. The word is captured into
     * mWord so each span keeps its own number.
     */
    private ClickableSpan getClickableSpan(final String word) {
        return new ClickableSpan() {
            final String mWord;

            {
                mWord = word;
            }

            @Override
            @TargetApi(21)
            public void onClick(View widget) {
                if (mDrawerLayout.isDrawerOpen(leftDrawer)) {
                    mDrawerLayout.closeDrawer(leftDrawer);
                }

                // mWord must be a decimal verse number; it is turned into a zero-based row, so "7"
                // selects row 6. Integer.parseInt throws on any other text.
                int index = Integer.parseInt(mWord) - 1;

                // centre the clicked verse in the list
                View v = listView.getChildAt(0);
                int i = listView.getHeight();
                int j = v != null ? v.getHeight() : 0;
                // Puts the row near the middle of the list, using the first visible child's height
                // as the row height. Example: list height 1000 and child height 200 give a top
                // offset of 1000/2 - 200/2 = 400 pixels.
                listView.setSelectionFromTop(index, i / 2 - j / 2);

            }

            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Paints the link in the primary colour; the ForegroundColorSpan added with each
                // span in onCreate covers the same range.
                ds.setColor(getResources().getColor(R.color.primaryColor));
            }


        };
    }

    /**
     * Fills the reading view with the whole sura's Arabic text, fetched with the saved translator
     * value. The font menu calls it again so the new Arabic size takes effect.
     */
    public void getDetails(int suraNo) {
        String text = "";

        ArrayList<QuranDetails> detailLists = DatabaseAccessor.getAllVersesBySuraId(suraNo, Utils.getTranslatorValue(context, Constants.TRANSLATOR_TABLE));
        String my_text = "";
        for (int i = 0; i < detailLists.size(); i++) {

            // Each verse is trimmed and followed by an inline image tag and two spaces, so verses
            // A and B give "A[img src=ayat/]  B[img src=ayat/]  " before the final trim.
            String detail = detailLists.get(i).getArabic_content().trim() + "[img src=ayat/]  ";
            my_text += detail;
        }
        text += my_text;

        tvReading.setTextSize(fontSieVersesAra);

        // With the Arabic font supported the text is shown as is in fontMeQuran; otherwise it is
        // passed through ArabicFarsiUrduGlyphUtils.formatToDisplay and shown in fontAR.
        if (Constants.isArabicFontSupported) {
            tvReading.setText(text.trim());
            tvReading.setTypeface(fontMeQuran);
        } else {
            tvReading.setTypeface(fontAR);
            tvReading.setText(ArabicFarsiUrduGlyphUtils.formatToDisplay(text.trim()).trim());
        }
    }

    /**
     * Builds the whole screen inside one try block: picks a layout, binds views, fills the drawer
     * notes, wires buttons, listeners and the reading toggle. The timer starts after the block.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are only defaults; the saved sizes read later in this method override
        // fontSieVersesAra, while defaultlontsizeVersesAra stays as the value that the restore
        // menu item writes back.
        if (Constants.isArabicFontSupported) {
            fontSieVersesAra = 28;
            defaultlontsizeVersesAra = 28;
        } else {
            fontSieVersesAra = 22;
            defaultlontsizeVersesAra = 22;
        }
        fontBN = Typeface.createFromAsset(getAssets(), "fonts/SutonnyMJ.ttf");
        fontAR = Typeface.createFromAsset(getAssets(), "fonts/DroidNaskhRegular.ttf");
        fontMeQuran = Typeface.createFromAsset(getAssets(), "fonts/me_quran.ttf");
        try {
            String sura_no = getIntent().getStringExtra("sura_no");
            db = new DatabaseAccessor();
            // The layout with the drawer content is used when the sura has a name note, a sura
            // context note, or any per-verse note of kind S, B, T, J or M; otherwise the plainer
            // layout is used.
            if (db.isNamkoronExists(sura_no) || db.isSuraShaneNujulExists(sura_no) || db.isAllAyatExists(sura_no, "S") || db.isAllAyatExists(sura_no, "B")
                    || db.isAllAyatExists(sura_no, "T") || db.isAllAyatExists(sura_no, "J") || db.isAllAyatExists(sura_no, "M")) {
                setContentView(R.layout.verseslist_2);
            } else {
                setContentView(R.layout.verseslist_3);
            }
            listLayout = (LinearLayout) findViewById(R.id.listLayout);
            readingLayout = (LinearLayout) findViewById(R.id.readingLayout);
            versesItems = new ArrayList<>();
            toolbar = (Toolbar) findViewById(R.id.app_bar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
            }
            Log.d("DDDDDD Sura no", sura_no);
            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            leftDrawer = (LinearLayout) findViewById(R.id.left_drawer);

            tvNamkoron = (TextView) findViewById(R.id.tvNamkoron);
            tvShanENujulSura = (TextView) findViewById(R.id.tvSuraShaneNujul);
            tvShanENujulAyatName = (TextView) findViewById(R.id.tvAyatShaneNujulName);
            tvBaykkhaName = (TextView) findViewById(R.id.tvBaykkhaName);
            tvTikaName = (TextView) findViewById(R.id.tvTikaName);
            tvJogoshutroName = (TextView) findViewById(R.id.tvJogoshutroName);
            tvMulnitiName = (TextView) findViewById(R.id.tvMulnitiName);

            tvShanENujulAyat = (TextView) findViewById(R.id.tvAyatShaneNujul);
            tvBaykkha = (TextView) findViewById(R.id.tvBaykkha);
            tvTika = (TextView) findViewById(R.id.tvTika);
            tvJogoshutro = (TextView) findViewById(R.id.tvJogoshutro);
            tvMulniti = (TextView) findViewById(R.id.tvMulniti);

            // Without native Bangla font support, extra line spacing of half the text size is
            // added; a 32-pixel text size gives 16 extra pixels between lines.
            if (!Constants.isBanglaFontSupported) {
                tvNamkoron.setLineSpacing((float) (tvNamkoron.getPaint().getTextSize() * 0.5), 1);
                tvShanENujulSura.setLineSpacing((float) (tvShanENujulSura.getPaint().getTextSize() * 0.5), 1);
                tvShanENujulAyatName.setLineSpacing((float) (tvShanENujulAyatName.getPaint().getTextSize() * 0.5), 1);
                tvBaykkhaName.setLineSpacing((float) (tvBaykkhaName.getPaint().getTextSize() * 0.5), 1);
                tvTikaName.setLineSpacing((float) (tvTikaName.getPaint().getTextSize() * 0.5), 1);
                tvJogoshutroName.setLineSpacing((float) (tvJogoshutroName.getPaint().getTextSize() * 0.5), 1);
                tvMulnitiName.setLineSpacing((float) (tvMulnitiName.getPaint().getTextSize() * 0.5), 1);
            }

            db = new DatabaseAccessor();
            // Same test as the layout choice, so the drawer toggle is only created when the drawer
            // layout was inflated.
            if (db.isNamkoronExists(sura_no) || db.isSuraShaneNujulExists(sura_no) || db.isAllAyatExists(sura_no, "S") || db.isAllAyatExists(sura_no, "B")
                    || db.isAllAyatExists(sura_no, "T") || db.isAllAyatExists(sura_no, "J") || db.isAllAyatExists(sura_no, "M")) {


                Log.d("KIUKIU", "LOL");
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
                    @Override
                    public void onDrawerStateChanged(int newState) {
                        // close the left drawer when it starts settling while open
                        if (newState == DrawerLayout.STATE_SETTLING && mDrawerLayout.isDrawerOpen(leftDrawer)) {
                            mDrawerLayout.closeDrawer(leftDrawer);
                        }

                    }
                };

                // Defer code dependent on restoration of previous instance state.
                mDrawerLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mDrawerToggle.syncState();
                    }
                });

                mDrawerLayout.setDrawerListener(mDrawerToggle);

                // The "miu" flag makes the drawer open by itself only the first time this screen
                // is shown on the device.
                if (!Utils.getBoolean(this, "miu")) {
                    Utils.putBoolean(this, "miu", true);
                    mDrawerLayout.openDrawer(leftDrawer);
                }
            } else {
                Log.d("KIUKIU", "KOK");
            }


            // Each sura-level note is shown with a bold heading in escaped Unicode followed by the
            // note text parsed as HTML. Without native Bangla support the whole markup goes
            // through BanglaHandler.formatToDisplay before parsing and fontBN is applied.
            if (db.isNamkoronExists(sura_no)) {
                tvNamkoron.setVisibility(View.VISIBLE);
                if (Constants.isBanglaFontSupported)
                    tvNamkoron.setText(Html.fromHtml("<b><font color='#000000'>" + "\u09b8\u09c2\u09b0\u09be\u09b0 \u09a8\u09be\u09ae\u0995\u09b0\u09a8\u0983 " + "</font></b>\n" + db.getNamkoron(sura_no).getAnything()), TextView.BufferType.SPANNABLE);
                else {
                    tvNamkoron.setTypeface(fontBN);
                    tvNamkoron.setText(Html.fromHtml(BanglaHandler.formatToDisplay("<b><font color='#000000'>" + "\u09b8\u09c2\u09b0\u09be\u09b0 \u09a8\u09be\u09ae\u0995\u09b0\u09a8\u0983 " + "</font></b>\n" + db.getNamkoron(sura_no).getAnything())), TextView.BufferType.SPANNABLE);

                }
            } else
                tvNamkoron.setVisibility(View.GONE);

            if (db.isSuraShaneNujulExists(sura_no)) {

                tvShanENujulSura.setVisibility(View.VISIBLE);
                if (Constants.isBanglaFontSupported)
                    tvShanENujulSura.setText(Html.fromHtml("<b><font color='#000000'>" + "\u09b8\u09c2\u09b0\u09be\u09b0 \u09b6\u09be\u09a8\u09c7 \u09a8\u09c1\u099c\u09c1\u09b2\u0983 " + "</font></b>\n" + db.getSurahShaneNujul(sura_no).getAnything()), TextView.BufferType.SPANNABLE);
                else {
                    tvShanENujulSura.setTypeface(fontBN);
                    tvShanENujulSura.setText(Html.fromHtml(BanglaHandler.formatToDisplay("<b><font color='#000000'>" + "\u09b8\u09c2\u09b0\u09be\u09b0 \u09b6\u09be\u09a8\u09c7 \u09a8\u09c1\u099c\u09c1\u09b2\u0983 " + "</font></b>\n" + db.getSurahShaneNujul(sura_no).getAnything())), TextView.BufferType.SPANNABLE);
                }
            } else
                tvShanENujulSura.setVisibility(View.GONE);


            // Joins every S entry as "entry, " into one string, so entries 3 and 12 give "3, 12,
            // ". When there are none the builder stays empty and the views are hidden.
            StringBuilder sb1 = new StringBuilder();
            if (db.isAllAyatExists(sura_no, "S")) {
                tvShanENujulAyatName.setVisibility(View.VISIBLE);

                if (Constants.isBanglaFontSupported)
                    tvShanENujulAyatName.setText("\u0986\u09df\u09be\u09a4\u09c7\u09b0 \u09b6\u09be\u09a8\u09c7-\u09a8\u09c1\u099c\u09c1\u09b2\u0983 ");
                else {
                    tvShanENujulAyatName.setTypeface(fontBN, Typeface.BOLD);
                    tvShanENujulAyatName.setText(BanglaHandler.formatToDisplay("\u0986\u09df\u09be\u09a4\u09c7\u09b0 \u09b6\u09be\u09a8\u09c7-\u09a8\u09c1\u099c\u09c1\u09b2\u0983 "));
                }

                tvShanENujulAyat.setVisibility(View.VISIBLE);
                List<Quran> quranList = db.getAllAyatPiece(sura_no, "S");
                Log.d("OWAO: ", "" + quranList.size());
                for (int i = 0; i < quranList.size(); i++) {
                    String shanenujul = quranList.get(i).getAnything();
                    sb1.append("" + shanenujul + ", ");
                }

            } else {
                tvShanENujulAyatName.setVisibility(View.GONE);
                tvShanENujulAyat.setVisibility(View.GONE);
                Log.d("DDDDDDDDDDDShneNjl", "false");
            }
            // The text is set even when the views are hidden. LinkMovementMethod is what lets the
            // ClickableSpans receive taps, and BufferType.SPANNABLE makes the cast on the next
            // line valid.
            tvShanENujulAyat.setMovementMethod(LinkMovementMethod.getInstance());
            tvShanENujulAyat.setText(sb1, TextView.BufferType.SPANNABLE);
            Spannable spans1 = (Spannable) tvShanENujulAyat.getText();
            BreakIterator iterator1 = BreakIterator.getWordInstance(Locale.US);
            iterator1.setText(String.valueOf(sb1));
            int start1 = iterator1.first();
            for (int end1 = iterator1.next(); end1 != BreakIterator.DONE; start1 = end1, end1 = iterator1
                    .next()) {
                String possibleWord = String.valueOf(sb1.substring(start1, end1));
                // Word boundaries split "3, 12, " into pieces; only pieces starting with a letter
                // or digit get a span, so "3" and "12" become links to rows 2 and 11 while commas
                // and spaces do not. An empty builder yields no pieces.
                if (Character.isLetterOrDigit(possibleWord.charAt(0))) {
                    ClickableSpan clickSpan = getClickableSpan(possibleWord);

                    spans1.setSpan(clickSpan, start1, end1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spans1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primaryColorDark)),
                            start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // Same steps as for S, applied to the B entries and tvBaykkha.
            StringBuilder sb2 = new StringBuilder();
            if (db.isAllAyatExists(sura_no, "B")) {

                tvBaykkhaName.setVisibility(View.VISIBLE);
                if (Constants.isBanglaFontSupported)
                    tvBaykkhaName.setText("\u0986\u09df\u09be\u09a4\u09c7\u09b0 \u09ac\u09cd\u09af\u09be\u0996\u09cd\u09af\u09be\u0983");
                else {
                    tvBaykkhaName.setTypeface(fontBN, Typeface.BOLD);
                    tvBaykkhaName.setText(BanglaHandler.formatToDisplay("\u0986\u09df\u09be\u09a4\u09c7\u09b0 \u09ac\u09cd\u09af\u09be\u0996\u09cd\u09af\u09be\u0983"));
                }

                tvBaykkha.setVisibility(View.VISIBLE);
                List<Quran> quranList = db.getAllAyatPiece(sura_no, "B");
                Log.d("OWAO: ", "" + quranList.size());
                for (int i = 0; i < quranList.size(); i++) {
                    String baykkha = quranList.get(i).getAnything();
                    sb2.append("" + baykkha + ", ");
                }
            } else {
                tvBaykkhaName.setVisibility(View.GONE);
                tvBaykkha.setVisibility(View.GONE);
                Log.d("DDDDDDDDDDDShneNjl", "false");
            }
            tvBaykkha.setMovementMethod(LinkMovementMethod.getInstance());
            tvBaykkha.setText(sb2, TextView.BufferType.SPANNABLE);
            Spannable spans2 = (Spannable) tvBaykkha.getText();
            BreakIterator iterator2 = BreakIterator.getWordInstance(Locale.US);
            iterator2.setText(String.valueOf(sb2));
            int start2 = iterator2.first();
            for (int end2 = iterator2.next(); end2 != BreakIterator.DONE; start2 = end2, end2 = iterator2
                    .next()) {
                String possibleWord = String.valueOf(sb2.substring(start2, end2));
                if (Character.isLetterOrDigit(possibleWord.charAt(0))) {
                    ClickableSpan clickSpan = getClickableSpan(possibleWord);

                    spans2.setSpan(clickSpan, start2, end2,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spans2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primaryColorDark)),
                            start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }


            // Same steps as for S, applied to the T entries and tvTika.
            StringBuilder sb3 = new StringBuilder();
            if (db.isAllAyatExists(sura_no, "T")) {

                tvTikaName.setVisibility(View.VISIBLE);
                if (Constants.isBanglaFontSupported)
                    tvTikaName.setText("\u0986\u09df\u09be\u09a4\u09c7\u09b0 \u099f\u09c0\u0995\u09be\u0983 ");
                else {
                    tvTikaName.setTypeface(fontBN, Typeface.BOLD);
                    tvTikaName.setText(BanglaHandler.formatToDisplay("\u0986\u09df\u09be\u09a4\u09c7\u09b0 \u099f\u09c0\u0995\u09be\u0983 "));
                }

                tvTika.setVisibility(View.VISIBLE);
                List<Quran> quranList = db.getAllAyatPiece(sura_no, "T");
                Log.d("OWAO: ", "" + quranList.size());
                for (int i = 0; i < quranList.size(); i++) {
                    String tika = quranList.get(i).getAnything();
                    sb3.append("" + tika + ", ");
                }
            } else {

                tvTikaName.setVisibility(View.GONE);
                tvTika.setVisibility(View.GONE);
                Log.d("DDDDDDDDDDDShneNjl", "false");
            }
            tvTika.setMovementMethod(LinkMovementMethod.getInstance());
            tvTika.setText(sb3, TextView.BufferType.SPANNABLE);
            Spannable spans3 = (Spannable) tvTika.getText();
            BreakIterator iterator3 = BreakIterator.getWordInstance(Locale.US);
            iterator3.setText(String.valueOf(sb3));
            int start3 = iterator3.first();
            for (int end3 = iterator3.next(); end3 != BreakIterator.DONE; start3 = end3, end3 = iterator3
                    .next()) {
                String possibleWord = String.valueOf(sb3.substring(start3, end3));
                if (Character.isLetterOrDigit(possibleWord.charAt(0))) {
                    ClickableSpan clickSpan = getClickableSpan(possibleWord);

                    spans3.setSpan(clickSpan, start3, end3,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spans3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primaryColorDark)),
                            start3, end3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // Same steps as for S, applied to the J entries and tvJogoshutro.
            StringBuilder sb4 = new StringBuilder();
            if (db.isAllAyatExists(sura_no, "J")) {

                tvJogoshutroName.setVisibility(View.VISIBLE);
                if (Constants.isBanglaFontSupported)
                    tvJogoshutroName.setText("\u09af\u09cb\u0997\u09b8\u09c2\u09a4\u09cd\u09b0\u0983 ");
                else {
                    tvJogoshutroName.setTypeface(fontBN, Typeface.BOLD);
                    tvJogoshutroName.setText(BanglaHandler.formatToDisplay("\u09af\u09cb\u0997\u09b8\u09c2\u09a4\u09cd\u09b0\u0983 "));
                }
                tvJogoshutro.setVisibility(View.VISIBLE);
                List<Quran> quranList = db.getAllAyatPiece(sura_no, "J");
                Log.d("OWAO: ", "" + quranList.size());
                for (int i = 0; i < quranList.size(); i++) {
                    String jogoshutro = quranList.get(i).getAnything();
                    sb4.append("" + jogoshutro + ", ");
                }
            } else {

                tvJogoshutroName.setVisibility(View.GONE);
                tvJogoshutro.setVisibility(View.GONE);
                Log.d("DDDDDDDDDDDShneNjl", "false");
            }
            tvJogoshutro.setMovementMethod(LinkMovementMethod.getInstance());
            tvJogoshutro.setText(sb4, TextView.BufferType.SPANNABLE);
            Spannable spans4 = (Spannable) tvJogoshutro.getText();
            BreakIterator iterator4 = BreakIterator.getWordInstance(Locale.US);
            iterator4.setText(String.valueOf(sb4));
            int start4 = iterator4.first();
            for (int end4 = iterator4.next(); end4 != BreakIterator.DONE; start4 = end4, end4 = iterator4
                    .next()) {
                String possibleWord = String.valueOf(sb4.substring(start4, end4));
                if (Character.isLetterOrDigit(possibleWord.charAt(0))) {
                    ClickableSpan clickSpan = getClickableSpan(possibleWord);

                    spans4.setSpan(clickSpan, start4, end4,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spans4.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primaryColorDark)),
                            start4, end4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // Same steps as for S, applied to the M entries and tvMulniti.
            StringBuilder sb5 = new StringBuilder();
            if (db.isAllAyatExists(sura_no, "M")) {

                tvMulnitiName.setVisibility(View.VISIBLE);
                if (Constants.isBanglaFontSupported)
                    tvMulnitiName.setText("\u09ae\u09c2\u09b2\u09a8\u09c0\u09a4\u09bf\u0983 ");
                else {
                    tvMulnitiName.setTypeface(fontBN, Typeface.BOLD);
                    tvMulnitiName.setText(BanglaHandler.formatToDisplay("\u09ae\u09c2\u09b2\u09a8\u09c0\u09a4\u09bf\u0983 "));
                }
                tvMulniti.setVisibility(View.VISIBLE);
                List<Quran> quranList = db.getAllAyatPiece(sura_no, "M");
                Log.d("OWAO: ", "" + quranList.size());
                for (int i = 0; i < quranList.size(); i++) {
                    String mulniti = quranList.get(i).getAnything();
                    sb5.append("" + mulniti + ", ");
                }
            } else {

                tvMulnitiName.setVisibility(View.GONE);
                tvMulniti.setVisibility(View.GONE);
                Log.d("DDDDDDDDDDDShneNjl", "false");
            }
            tvMulniti.setMovementMethod(LinkMovementMethod.getInstance());
            tvMulniti.setText(sb5, TextView.BufferType.SPANNABLE);
            Spannable spans5 = (Spannable) tvMulniti.getText();
            BreakIterator iterator5 = BreakIterator.getWordInstance(Locale.US);
            iterator5.setText(String.valueOf(sb5));
            int start5 = iterator5.first();
            for (int end5 = iterator5.next(); end5 != BreakIterator.DONE; start5 = end5, end5 = iterator5
                    .next()) {
                String possibleWord = String.valueOf(sb5.substring(start5, end5));
                if (Character.isLetterOrDigit(possibleWord.charAt(0))) {
                    ClickableSpan clickSpan = getClickableSpan(possibleWord);

                    spans5.setSpan(clickSpan, start5, end5,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spans5.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primaryColorDark)),
                            start5, end5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // Clears the global playback flags and sets the play label, in escaped Unicode or
            // English, before any menu is built.
            Constants.mediaPlayerstarted = false;
            if (Constants.isBanglaFontSupported) {
                Constants.menuNameOne = "\u09a7\u09be\u09b0\u09be\u09ac\u09be\u09b9\u09bf\u0995\u09ad\u09be\u09ac\u09c7 \u0986\u09df\u09be\u09a4 \u09aa\u09cd\u09b2\u09c7 \u0995\u09b0\u09c1\u09a8";
            } else {
                Constants.menuNameOne = "Play verse by verse";
            }
            // The later steps of this method and the adapter all read context, so this assignment
            // must come before them.
            context = this;
            playclickindex = 0;
            isaudiocomplete = false;
            indexStart = 0;
            mMediaPlayer = null;
            Constants.isEnableAllplay = false;
            fileNameList = new ArrayList<String>();
            currntPlayingIndex = 0;
            // Saved sizes replace the defaults set at the top of this method; keys that were never
            // saved fall back to those defaults.
            fontSizeVersesOther = Utils.getFontsize(context, Constants.KEY_VERSES_OTHERS_FONT_SIZE, defaultlontsizeVersesOthers);
            fontSieVersesAra = Utils.getFontsize(context, Constants.KEY_ARABIC_VERSES_FONT_SIZE, defaultlontsizeVersesAra);
            fontSizeSura = Utils.getFontsize(context, Constants.KEY_SURA_FONT_SIZE, defaultlontsizeSura);
            titleTextview = (TextView) toolbar.findViewById(R.id.toolbar_title);
            btnInfo = (Button) toolbar.findViewById(R.id.btnInfo);
            // The info button appears only when a sura name note or sura context note exists;
            // btnAllInfo below appears when any per-verse note kind exists. Both pass sura_no to
            // their activity.
            if (db.isNamkoronExists(sura_no) || db.isSuraShaneNujulExists(sura_no))
                btnInfo.setVisibility(View.VISIBLE);
            else
                btnInfo.setVisibility(View.GONE);

            btnAllInfo = (Button) toolbar.findViewById(R.id.btnAllInfo);
            if (db.isAllAyatExists(sura_no, "S") || db.isAllAyatExists(sura_no, "B") || db.isAllAyatExists(sura_no, "T") || db.isAllAyatExists(sura_no, "M") || db.isAllAyatExists(sura_no, "J"))
                btnAllInfo.setVisibility(View.VISIBLE);
            else
                btnAllInfo.setVisibility(View.GONE);


            btnAllInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(ParaListActivity.this, WhereDetailsActivity.class);
                    i.putExtra("sura_id", sura_no);
                    startActivity(i);
                }
            });

            btnInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(ParaListActivity.this, NamkoronActivity.class);
                    i.putExtra("sura_id", sura_no);
                    startActivity(i);
                }
            });


            bismillahImageview = (ImageView) findViewById(R.id.bismillahview);
            bismillahImageview.setImageBitmap(Utils.getBitmapFromResource(context,
                    R.drawable.bismillah));

            sk = new SharingKit(context);

            indexCurrentPlaying = 0;
            // The list, title and audio use the static suraId from HomeSuraListActivity, while the
            // drawer above used the intent string sura_no. showTitle needs both suraId and
            // titleTextview, which is why it follows them.
            suraId = HomeSuraListActivity.suraId;
            showTitle();

            listView = (IndexableListView) findViewById(R.id.list_view);
            sp = PreferenceManager.getDefaultSharedPreferences(context);
            // A change to BOOKMARK_CHANGED_CODE reloads the list without a progress dialog; a
            // change to key_tab_clicked stops both static players. The listener is removed in
            // onDestroy.
            ospcl = new SharedPreferences.OnSharedPreferenceChangeListener() {

                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    if ("BOOKMARK_CHANGED_CODE".equals(key)) {
                        loadData(suraId, false, false, false);
                    } else if ("key_tab_clicked".equals(key)) {
                        stopPlaying();
                        stopPlayingAll();
                    }
                }
            };
            sp.registerOnSharedPreferenceChangeListener(ospcl);
            tvReading = (TextViewWithImages) findViewById(R.id.tvReading);
            // sura_no must parse as an integer here; a failure lands in the catch below.
            getDetails(Integer.parseInt(sura_no));

            checked = (CheckBox) findViewById(R.id.checked);
            // Checked shows the reading view and hides the list; unchecked does the reverse. Both
            // branches add FLAG_KEEP_SCREEN_ON.
            checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
                        readingLayout.setVisibility(View.VISIBLE);
                        listLayout.setVisibility(View.GONE);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        readingLayout.setVisibility(View.GONE);
                        listLayout.setVisibility(View.VISIBLE);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    }
                }
            });

        } catch (Exception e) {
            // Any exception above is only printed; views from that step on stay unbound.
            e.printStackTrace();
        }

        // Runs for 35,998 seconds, just under ten hours, ticking once a second; each tick may
        // refresh the list.
        countDownTimer = new MalibuCountDownTimer(35998 * 1000, 1000);
        countDownTimer.start();
    }

    /**
     * Loads the verses only while versesItems is empty, so returning from another screen with data
     * loaded skips the reload. The database is prepared before loadData reads from it.
     */
    @Override
    public void onResume() {
        super.onResume();
        isActivityActive = true;
        if (versesItems.size() == 0) {

            try {
                DatabaseHelper.manageDatabase(this);
                DatabaseAccessor.initDB(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadData(suraId, true, false, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item except the home button closes an open drawer first.
        if (item.getItemId() != android.R.id.home && mDrawerLayout.isDrawerOpen(leftDrawer)) {
            mDrawerLayout.closeDrawer(leftDrawer);
        }

        // Item titles are reset on each selection, in escaped Unicode or English depending on
        // Constants.isBanglaFontSupported.
        playversebyverseMenuitem = menu.findItem(R.id.action_play_verse);
        playTranslationMenuitem = menu.findItem(R.id.action_play_translation);
        if (Constants.isBanglaFontSupported) {
            playTranslationMenuitem.setTitle("\u0985\u09a8\u09c1\u09ac\u09be\u09a6\u09b8\u09b9 \u09aa\u09cd\u09b2\u09c7 \u0995\u09b0\u09c1\u09a8");
        } else {
            playTranslationMenuitem.setTitle("Play with translation");
        }

        increaseFontSizeMenuitem = menu.findItem(R.id.action_increase_font);
        if (Constants.isBanglaFontSupported) {
            increaseFontSizeMenuitem.setTitle("\u09ab\u09a8\u09cd\u099f\u09c7\u09b0 \u09ae\u09be\u09aa \u09ac\u09be\u09dc\u09be\u09a8");
        } else {
            increaseFontSizeMenuitem.setTitle("Increase font size");
        }
        decreaseFontSizeMenuitem = menu.findItem(R.id.action_decrease_font);
        if (Constants.isBanglaFontSupported) {
            decreaseFontSizeMenuitem.setTitle("\u09ab\u09a8\u09cd\u099f\u09c7\u09b0 \u09ae\u09be\u09aa \u0995\u09ae\u09be\u09a8");
        } else {
            decreaseFontSizeMenuitem.setTitle("Decrease font size");
        }
        restoreFontSizeMenuitem = menu.findItem(R.id.action_restore_font);
        if (Constants.isBanglaFontSupported) {
            restoreFontSizeMenuitem.setTitle("\u09ab\u09a8\u09cd\u099f\u09c7\u09b0 \u09ae\u09be\u09aa \u09aa\u09c1\u09a8\u09b0\u09c1\u09a6\u09cd\u09a7\u09be\u09b0 \u0995\u09b0\u09c1\u09a8");
        } else {
            restoreFontSizeMenuitem.setTitle("Restore font size");
        }
        // The play item shows Pause with the pause icon while range play is on, and the play title
        // with the play icon otherwise.
        if (Constants.isEnableAllplay) {
            if (Constants.isBanglaFontSupported) {
                playversebyverseMenuitem.setTitle("\u09ac\u09bf\u09b0\u09a4\u09bf \u09a6\u09bf\u09a8");
            } else {
                playversebyverseMenuitem.setTitle("Pause");
            }
            playversebyverseMenuitem.setIcon(R.drawable.ic_pause);
        } else {
            if (Constants.isBanglaFontSupported) {
                playversebyverseMenuitem.setTitle("\u09a7\u09be\u09b0\u09be\u09ac\u09be\u09b9\u09bf\u0995\u09ad\u09be\u09ac\u09c7 \u0986\u09df\u09be\u09a4 \u09aa\u09cd\u09b2\u09c7 \u0995\u09b0\u09c1\u09a8");
            } else {
                playversebyverseMenuitem.setTitle("Play verse by verse");
            }
            playversebyverseMenuitem.setIcon(R.drawable.ic_play);
        }

        switch (item.getItemId()) {
            case android.R.id.home:
                if (mDrawerLayout.isDrawerOpen(leftDrawer)) {
                    mDrawerLayout.closeDrawer(leftDrawer);
                } else {
                    mDrawerLayout.openDrawer(leftDrawer);
                }
                break;
            case R.id.action_play_verse:
                // While range play is on, the item stops it: static players, the range player and
                // the bismillah player are all stopped and the flag cleared.
                if (Constants.isEnableAllplay) {
                    if (Constants.isBanglaFontSupported) {
                        Constants.menuNameOne = "\u09a7\u09be\u09b0\u09be\u09ac\u09be\u09b9\u09bf\u0995\u09ad\u09be\u09ac\u09c7 \u0986\u09df\u09be\u09a4 \u09aa\u09cd\u09b2\u09c7 \u0995\u09b0\u09c1\u09a8";
                    } else {
                        Constants.menuNameOne = "Play verse by verse";
                    }
                    dismissProgress();
                    isAllPause = !isAllPause;
                    stopPlaying();
                    stopPlayingAll();
                    stopMediaPlayer();
                    stopBismillahMediaPlayer();
                    Constants.isEnableAllplay = false;
                } else {

                    // With no reciter saved, the reciter dialog comes first and opens the range
                    // dialog itself on OK.
                    if (Utils.getReciterValue(context, Constants.KEY_RECITER).isEmpty()) {
                        reciterChoiceDialog(context);
                    } else {
                        NumberDialog();
                    }

                }
                break;
            case R.id.action_play_translation:
                // Plays the whole-sura translation file, passing the current index and
                // isProgressShowing, which that branch does not use for the file name.
                playingAllAudio(index, isProgressShowing, true);

                break;

            case R.id.action_increase_font:
                // All three sizes go up by one and are saved. A new adapter with isFirst true
                // redraws rows at the new sizes without the highlight, and getDetails resizes the
                // reading view.
                fontSieVersesAra += 1;
                fontSizeVersesOther += 1;
                fontSizeSura += 1;
                Utils.putFontSize(context, Constants.KEY_ARABIC_VERSES_FONT_SIZE, fontSieVersesAra);
                Utils.putFontSize(context, Constants.KEY_VERSES_OTHERS_FONT_SIZE, fontSizeVersesOther);
                Utils.putFontSize(context, Constants.KEY_SURA_FONT_SIZE, fontSizeSura);

                adapter = new VersesAdapter(true);
                listView.setAdapter(adapter);
                getDetails(suraId);
                break;
            case R.id.action_decrease_font:

                fontSieVersesAra -= 1;
                fontSizeVersesOther -= 1;
                fontSizeSura -= 1;

                Utils.putFontSize(context, Constants.KEY_ARABIC_VERSES_FONT_SIZE, fontSieVersesAra);
                Utils.putFontSize(context, Constants.KEY_VERSES_OTHERS_FONT_SIZE, fontSizeVersesOther);
                Utils.putFontSize(context, Constants.KEY_SURA_FONT_SIZE, fontSizeSura);

                adapter = new VersesAdapter(true);
                listView.setAdapter(adapter);
                getDetails(suraId);
                break;
            case R.id.action_restore_font:
                // Writes the defaults, then reads them back through the same getters used at
                // startup so the fields match what is stored.
                Utils.putFontSize(context, Constants.KEY_ARABIC_VERSES_FONT_SIZE, defaultlontsizeVersesAra);
                Utils.putFontSize(context, Constants.KEY_VERSES_OTHERS_FONT_SIZE, defaultlontsizeVersesOthers);
                Utils.putFontSize(context, Constants.KEY_SURA_FONT_SIZE, defaultlontsizeSura);

                fontSizeVersesOther = Utils.getFontsize(context, Constants.KEY_VERSES_OTHERS_FONT_SIZE, defaultlontsizeVersesOthers);
                fontSieVersesAra = Utils.getFontsize(context, Constants.KEY_ARABIC_VERSES_FONT_SIZE, defaultlontsizeVersesAra);
                fontSizeSura = Utils.getFontsize(context, Constants.KEY_SURA_FONT_SIZE, defaultlontsizeSura);

                adapter = new VersesAdapter(true);
                listView.setAdapter(adapter);
                getDetails(suraId);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the main menu group each time the menu is prepared; returning true keeps the rest
        // of the menu shown.
        showOverflowMenu(false);
        return true;
    }

    /**
     * Whatever showMenu is, the group is made invisible; a null menu, before onCreateOptionsMenu
     * has run, is skipped.
     */
    public static void showOverflowMenu(boolean showMenu) {
        if (menu != null) {
            menu.setGroupVisible(R.id.main_menu_group, false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Kept in a static field so onOptionsItemSelected and showOverflowMenu can reach the
        // items.
        ParaListActivity.menu = menu;
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would rebuild the adapter of this screen after it is
        // destroyed.
        countDownTimer.cancel();
        if (sp != null) {
            sp.unregisterOnSharedPreferenceChangeListener(ospcl);
        }
    }

    private void showTitle() {
        // Expects at least one row; column 2 of the first row is the title text. Without native
        // Bangla support it is converted and shown in fontBN.
        suraDetails = DatabaseAccessor.getSura(suraId);
        String message = suraDetails.get(0)[2];
        if (Constants.isBanglaFontSupported) {
            titleTextview.setText(message.trim());
        } else {
            titleTextview.setTypeface(fontBN);
            titleTextview.setText(BanglaHandler
                    .formatToDisplay(message.trim()).trim());
        }
    }



    /**
     * Reloads versesItems for sId in the background and rebuilds the adapter on the main thread.
     * isProgressShowing controls the dialog and isFirst is handed to the adapter to suppress the
     * highlight.
     */
    private void loadData(int sId, final boolean isProgressShowing, final boolean isfrombookmark, final boolean isFirst) {

        try {
            new AsyncTask<String, String, String>() {

                private ProgressDialog progressDialog;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // mSections is emptied before the fetch; the section index is rebuilt in
                    // onPostExecute.
                    mSections = new ArrayList<String>();
                    if (isProgressShowing) {
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setTitle("Loading Sura");
                        progressDialog.setMessage("Please wait ...");
                        progressDialog.show();
                    }
                }

                @Override
                protected String doInBackground(String... params) {
                    try {
                        System.out.println("json table name " + Constants.TRANSLATOR_TABLE);
                        // If the fetch throws, versesItems keeps its previous list and
                        // onPostExecute rebuilds from that.
                        versesItems = DatabaseAccessor.getAllVersesBySuraId(sId, Utils.getTranslatorValue(context, Constants.TRANSLATOR_TABLE));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @TargetApi(21)
                @Override
                protected void onPostExecute(String result) {
                    try {
                        // indexLast becomes the verse count, so a range left at its default end
                        // covers the whole sura.
                        mSections = Utils.getSelections(versesItems.size());
                        indexLast = versesItems.size();
                        if (Constants.isBanglaFontSupported) {
                            Constants.menuNameOne = "\u09a7\u09be\u09b0\u09be\u09ac\u09be\u09b9\u09bf\u0995\u09ad\u09be\u09ac\u09c7 \u0986\u09df\u09be\u09a4 \u09aa\u09cd\u09b2\u09c7 \u0995\u09b0\u09c1\u09a8";
                        } else {
                            Constants.menuNameOne = "Play verse by verse";
                        }

                        // Scroll position saved by onPause under suraId + POSLISTVIEW and
                        // POSLISTVIEWTOP is restored after the adapter is set.
                        adapter = new VersesAdapter(isFirst);

                        listView.setAdapter(adapter);
                        // restore the scroll position saved in onPause
                        listView.setSelectionFromTop(Utils.getInt(context, suraId + "POSLISTVIEW"), Utils.getInt(context, suraId + "POSLISTVIEWTOP"));

                        if (isProgressShowing) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts or continues audio. With isTranslation it plays a whole-sura translation file in
     * PlayerActivity. Otherwise it is one step of the range download chain: it fetches the file
     * for position and starts playback when no range clip is playing.
     */
    private void playingAllAudio(final int position, boolean isProgressShowing, boolean isTranslation) {
        String suraID;
        final String fileName, url;
        // The file name is the three-digit form of suraId plus ".mp3", and the global folder, file
        // name and URL fields are set for PlayerActivity to read.
        if (isTranslation) {
            suraID = Utils.getThreeDigits(suraId);
            fileName = Utils.getThreeDigits(suraId) + ".mp3";
            url = "http://audio.example/quran_mp3/bangla/" + fileName;

            Constants.folderName = suraID;
            Constants.AudiofileName = fileName;
            Constants.fileName = fileName;
            Constants.fileUrl = url;

        } else {
            suraID = Utils.getThreeDigits(suraId);

            // Position 0 maps to verse file 1 and any other position maps to that number, so
            // positions 0 and 1 both name the same file.
            if (position == 0) {
                fileName = Utils.getThreeDigits(position + 1) + ".mp3";
            } else {
                fileName = Utils.getThreeDigits(position) + ".mp3";
            }
            // The URL is RECITER_URL, then suraID, then the file name, with no separator added
            // between the last two.
            url = Constants.RECITER_URL + suraID + fileName;
        }

        File file = Downloader.getFile(suraID, fileName, context, isTranslation, Constants.RECITER_FOLDER);
        if (file.exists() && file.isFile()) {
            if (isTranslation) {
                Intent intent = new Intent(ParaListActivity.this, PlayerActivity.class);
                startActivity(intent);

            } else {
                // The file is already on disk. A range clip starts only if none is playing and
                // index is still below indexLast.
                dismissProgress();
                if (index < indexLast) {
                    dismissProgress();
                    if (mMediaPlayer == null) {
                        startMediaPlayer(position, isTranslation, false);
                    }
                }
                // A DownloadFileAndPlay runs even though the file exists, with isfileExists true;
                // its onPostExecute then advances index and calls this method again, so the chain
                // moves on to the next verse.
                if (index <= indexLast) {
                    dp = new DownloadFileAndPlay(suraID, fileName, url, false, true,
                            isTranslation, true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        dp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    else
                        dp.execute();

                }
            }
        } else {
            if (isTranslation)

            {
                // The translation file is fetched by DownloaderTask, whose handler message opens
                // PlayerActivity.
                if (Utils.isNetworkAvailable(context)) {
                    new DownloaderTask(this, suraID, fileName, null, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            Constants.AudiofileName = fileName;
                            Intent intent = new Intent(ParaListActivity.this, PlayerActivity.class);
                            startActivity(intent);
                            super.handleMessage(msg);
                        }
                    }).execute(fileName, url);
                } else {
                    Utils.showToast("No internet", context);

                }

            } else {

                if (Utils.isNetworkAvailable(context)) {
                    // While index is at most indexLast, the file is downloaded with isfileExists
                    // false, so onPostExecute may also start playback.
                    if (index <= indexLast) {
                        System.out.println("json check five ");
                        System.out.println("json is progress showing " + isProgressShowing);

                        System.out.println("json is filename  " + fileName);

                        dp = new DownloadFileAndPlay(suraID, fileName, url, isProgressShowing,
                                true, isTranslation, false);
                        System.out.println("json check six ");
                        Constants.isFrodDownload = true;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)

                            dp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        else
                            dp.execute();
                    }
                } else {
                    // Without a network the range-play flag is cleared, so the menu item shows
                    // play again.
                    Utils.showToast("No internet", context);
                    Constants.isEnableAllplay = false;
                }
            }
        }
    }

    /**
     * Downloads one recitation file in the background, then either plays it as a single verse or
     * continues the range chain, depending on isAll. It shows the static progress dialog while it
     * runs.
     */
    class DownloadFileAndPlay extends AsyncTask<String, String, String> {
        String suraID;
        String fileName;
        String url;
        boolean isProgressShowing;
        ImageView playView;
        boolean isAll;
        boolean isfileexists;
        boolean isTranslation;

        /**
         * Shows the dialog only when isProgressShowing is set and dismisses it otherwise; any
         * exception from the dialog is ignored.
         */
        void showProgress() {
            try {
                if (isProgressShowing) {
                    progress.dismiss();
                    progress.show();
                } else {
                    progress.dismiss();
                }
            } catch (IllegalArgumentException e) {
            } catch (Exception e) {
            }

        }

        public DownloadFileAndPlay(String sId, String filename, String url,
                                   boolean isProgressShowing, boolean isall, ImageView playView, boolean istranslation, boolean isfileExists) {
            this.suraID = sId;
            this.fileName = filename;
            this.url = url;
            this.isProgressShowing = isProgressShowing;
            this.isAll = isall;
            this.playView = playView;
            this.isTranslation = istranslation;
            this.isfileexists = isfileExists;

        }

        public DownloadFileAndPlay(String sId, String filename, String url,
                                   boolean isProgressShowing, boolean isall, boolean istranslation, boolean isfileExists) {
            this.suraID = sId;
            this.fileName = filename;
            this.url = url;
            this.isProgressShowing = isProgressShowing;
            this.isAll = isall;
            this.isTranslation = istranslation;
            this.isfileexists = isfileExists;

        }

        @Override
        protected void onPreExecute() {
            // A new dialog goes into the static progress field on every run; showProgress then
            // hides it at once when isProgressShowing is false.
            progress = new ProgressDialog(context);
            progress.setMessage("Downloading file");
            progress.show();
            showProgress();
        }

        /**
         * Same as the outer dismissProgress; it ignores a missing or detached dialog.
         */
        void dismissProgress() {
            try {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            } catch (IllegalArgumentException e) {
            } catch (Exception e) {
            }
        }

        @Override
        protected String doInBackground(String... f_url) {
            try {
                Log.i("DREG", "File Name=" + fileName);
                Log.i("DREG", "Url =" + url);
                // Any download failure is only printed; onPostExecute then finds whether the file
                // exists.
                Downloader.downloadFile(suraID, fileName, url, context, isTranslation, Constants.RECITER_FOLDER);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String message) {
            if (progress.isShowing()) {
                progress.dismiss();
            }


            // The file is looked up with isTranslation false. If it is still missing, for example
            // because the download threw, nothing further runs and a range chain ends here.
            File file = Downloader.getFile(suraID, fileName, context, false, Constants.RECITER_FOLDER);

            if (file.exists() && file.isFile()) {
                if (isTranslation) {
                    Constants.isFrodDownload = true;
                    Intent intent = new Intent(ParaListActivity.this, PlayerActivity.class);
                    startActivity(intent);

                } else if (isAll) {

                    if (isAll) {
                        if (index < indexLast) {
                            dismissProgress();
                        }
                    }
                    // Only a newly downloaded file starts playback from here, and only when no
                    // range clip is playing. startMediaPlayer plays the file for indexStart, not
                    // the one just fetched.
                    if (mMediaPlayer == null) {
                        if (!isfileexists) {
                            System.out.println("json called from onpost");
                            stopMediaPlayer();
                            startMediaPlayer(index, false, false);
                        }

                    }
                    // Moves the download cursor one verse ahead and runs the next step; the guards
                    // in playingAllAudio end the chain once index passes indexLast.
                    index = index + 1;
                    System.out.println("json index in on post " + index);
                    playingAllAudio(index, false, false);

                } else {
                    dismissProgress();
                    // A single-verse download is played at once; on completion the list is
                    // rebuilt, the row scrolled to, and the play state reset.
                    mediaPlayer = MediaPlayerUtils.playFile(context, file,
                            new MediaPlayer.OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    adapter = new VersesAdapter(false);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    listView.setSelection(indexforselection);
                                    isPause = !isPause;
                                    tempIndex = -1;
                                    stopPlaying();
                                }
                            });
                }
            }
        }

    }

    //THE ADAPTER
    public class VersesAdapter extends BaseAdapter implements SectionIndexer {
        private LayoutInflater mInflater;
        boolean isFirst;

        /**
         * isFirst suppresses the row highlight; loadData passes it on first load, and the font
         * items pass true.
         */
        public VersesAdapter(boolean isFirst) {
            this.mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.isFirst = isFirst;
        }

        @Override
        public int getCount() {
            // The row count comes straight from versesItems, which loadData replaces before it
            // sets a new adapter.
            return versesItems.size();
        }


        @Override
        public Object getItem(int arg0) {
            Object ret = null;
            // Returns null for a position past the end instead of throwing.
            if (versesItems != null && versesItems.size() > arg0) {
                ret = versesItems.get(arg0);
            }
            return ret;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            try {
                final ViewHolder holder;
                // Views are inflated once and their children cached in a ViewHolder tag; recycled
                // views reuse the holder, so every field set below must be set in both branches.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.verses_list_content3,
                            null);
                    holder = new ViewHolder();
                    holder.mainContainer = convertView
                            .findViewById(R.id.main_container);
                    holder.versesAra = (TextView) convertView
                            .findViewById(R.id.view_verses_ara);
                    holder.versesOthers = (TextView) convertView
                            .findViewById(R.id.view_verses_others);


                    // Arabic rows always get extra spacing of 0.6 times the text size; translation
                    // rows get 0.5 only without native Bangla support.
                    holder.versesAra.setLineSpacing((float) (holder.versesAra.getPaint().getTextSize() * 0.6), 1);
                    if (!Constants.isBanglaFontSupported)
                        holder.versesOthers.setLineSpacing((float) (holder.versesOthers.getPaint().getTextSize() * 0.5), 1);

                    holder.playView = (ImageView) convertView
                            .findViewById(R.id.playView);
                    holder.shareView = (ImageView) convertView
                            .findViewById(R.id.shareView);
                    holder.bookmarkView = (ImageView) convertView
                            .findViewById(R.id.bookmarkView);

                    holder.suraView = (TextView) convertView
                            .findViewById(R.id.suraView);
                    holder.txtShaneNujul = (TextView) convertView
                            .findViewById(R.id.view_shane_nujul);
                    holder.txtBaykhkha = (TextView) convertView
                            .findViewById(R.id.view_baykkha);
                    holder.txtTika = (TextView) convertView
                            .findViewById(R.id.view_tika);
                    holder.txtJogoshutro = (TextView) convertView
                            .findViewById(R.id.view_jogshutro);
                    holder.txtMulniti = (TextView) convertView
                            .findViewById(R.id.view_mulniti);
                    // linear_lay is found only to hide it; the holder field is then rebound to the
                    // linear view, which the later visibility changes act on.
                    holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linear_lay);
                    holder.linearLayout.setVisibility(View.GONE);

                    holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linear);

                    holder.detailsView = (Button) convertView.findViewById(R.id.detailsView);
                    holder.txtSurahShaneNujul = (TextView) convertView
                            .findViewById(R.id.txtShaneNujul);
                    holder.txtNamkoron = (TextView) convertView
                            .findViewById(R.id.txtNamkoron);

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    }
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                String bn_translation = ((QuranDetails) versesItems.get(position))
                        .getOther_content().trim();
                // The raw Arabic text then has every bracketed run, with one trailing space,
                // removed non-greedily, so "A (1) B" becomes "A B".
                String str = ((QuranDetails) versesItems.get(position))
                        .getArabic_content();
                // drop parenthesised parts of the Arabic text
                str = str.replaceAll("\\(.*?\\) ?", "");
                if (Constants.isArabicFontSupported) {
                    holder.versesAra.setText(str.trim());
                    holder.versesAra.setTypeface(fontMeQuran);
                } else {
                    holder.versesAra.setTypeface(fontAR);
                    holder.versesAra.setText(ArabicFarsiUrduGlyphUtils
                            .formatToDisplay(str.trim()).trim());

                }
                holder.suraView.setVisibility(View.VISIBLE);

                String ayat_no = ((QuranDetails) versesItems.get(position)).getVerse_id();
                // The details button shows when any of the five per-verse note kinds exists. Its
                // Tika test calls isTikaExists, while the row text below calls isAyatTikaExists.
                if (db.isAyatShaneNujulExists(suraId + "", ayat_no) || db.isAyatBaykkhaExists(suraId + "", ayat_no) || db.isTikaExists(suraId + "", ayat_no) || db.isAyatJogoshutroExists(suraId + "", ayat_no) || db.isAyatMulnitiExists(suraId + "", ayat_no)) {
                    holder.detailsView.setVisibility(View.VISIBLE);

                } else {
                    holder.detailsView.setVisibility(View.GONE);
                }
                // Copied into a final local for the click listeners below.
                final String finalBn_translation = bn_translation;
                holder.detailsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, DetailsActivity.class);
                        intent.putExtra("suraId", "" + suraId);
                        intent.putExtra("ayat", ayat_no);
                        intent.putExtra("sura", ((QuranDetails) versesItems.get(position)).getArabic_content());
                        intent.putExtra("suraMeaning", finalBn_translation);
                        startActivity(intent);
                    }
                });
                Log.d("DDDDDDDDDDD", suraId + " " + ayat_no + " " + db.isAyatShaneNujulExists(suraId + "", ayat_no));
                // Only the first verse row fills the sura name and sura context texts, and only
                // when the sura has them.
                if (Integer.parseInt(ayat_no) == 1 && (db.isNamkoronExists(suraId + "") || db.isSuraShaneNujulExists(suraId + ""))) {
                    holder.linearLayout.setVisibility(View.VISIBLE);

                    if (Integer.parseInt(ayat_no) == 1 && db.isNamkoronExists(suraId + "")) {
                        holder.txtNamkoron.setVisibility(View.VISIBLE);

                        holder.txtNamkoron.setText(Html
                                .fromHtml("<b><font color='#f00033'>" + "\u09a8\u09be\u09ae\u0995\u09b0\u09a8\u0983 "
                                        + "</font></b>" + db.getNamkoron(suraId + "").getAnything()), TextView.BufferType.SPANNABLE);
                    } else {
                        holder.txtNamkoron.setVisibility(View.GONE);
                    }

                    if (Integer.parseInt(ayat_no) == 1 && db.isSuraShaneNujulExists(suraId + "")) {
                        holder.txtSurahShaneNujul.setVisibility(View.VISIBLE);

                        holder.txtSurahShaneNujul.setText(Html
                                .fromHtml("<b><font color='#f00033'>" + "\u09b6\u09be\u09a8\u09c7 \u09a8\u09c1\u099c\u09c1\u09b2\u0983 "
                                        + "</font></b>" + db.getSurahShaneNujul(suraId + "").getAnything()), TextView.BufferType.SPANNABLE);


                    } else {
                        holder.txtSurahShaneNujul.setVisibility(View.GONE);
                    }
                } else {
                    holder.linearLayout.setVisibility(View.GONE);
                }
                holder.linearLayout.setVisibility(View.GONE);
                // Each note text is set when present and hidden when not; both branches are needed
                // because a recycled row may still hold another verse's note.
                if (db.isAyatShaneNujulExists(suraId + "", ayat_no)) {

                    holder.txtShaneNujul.setVisibility(View.VISIBLE);

                    holder.txtShaneNujul.setText(Html
                            .fromHtml("<b><font color='#f60033'>" + "\u09b6\u09be\u09a8\u09c7 \u09a8\u09c1\u099c\u09c1\u09b2\u0983 "
                                    + "</font></b>" + db.getAyatShaneNujul(suraId + "", ayat_no).getAnything()),
                            TextView.BufferType.SPANNABLE);
                    Log.d("DDDDDDDDDDDShneNjl", db.getAyatShaneNujul(suraId + "", ayat_no).getAnything());
                } else {
                    holder.txtShaneNujul.setVisibility(View.GONE);
                    Log.d("DDDDDDDDDDDShneNjl", "false");
                }


                if (db.isAyatBaykkhaExists(suraId + "", ayat_no)) {

                    holder.txtBaykhkha.setVisibility(View.VISIBLE);

                    holder.txtBaykhkha.setText(Html
                            .fromHtml("<b><font color='#f60033'>" + "\u09ac\u09cd\u09af\u09be\u0996\u09cd\u09af\u09be\u0983"
                                    + "</font></b>" + db.getAyatBaykkha(suraId + "", ayat_no).getAnything()),
                            TextView.BufferType.SPANNABLE);
                    Log.d("DDDDDDDDDBkka", db.getAyatBaykkha(suraId + "", ayat_no).getAnything());
                } else {
                    holder.txtBaykhkha.setVisibility(View.GONE);
                    Log.d("DDDDDDDDDBkka", "false");
                }


                if (db.isAyatTikaExists(suraId + "", ayat_no)) {

                    holder.txtTika.setVisibility(View.VISIBLE);

                    holder.txtTika.setText(Html
                            .fromHtml("<b><font color='#f60033'>" + "\u099f\u09c0\u0995\u09be\u0983 "
                                    + "</font></b>" + db.getAyatTika(suraId + "", ayat_no)
                                    .getAnything()),
                            TextView.BufferType.SPANNABLE);
                    Log.d("DDDDDDDDDDTika", db.getAyatTika(suraId + "", ayat_no).getAnything());
                } else {
                    holder.txtTika.setVisibility(View.GONE);
                    Log.d("DDDDDDDDDDTika", "false");
                }

                if (db.isAyatJogoshutroExists(suraId + "", ayat_no)) {

                    holder.txtJogoshutro.setVisibility(View.VISIBLE);

                    holder.txtJogoshutro.setText(Html
                            .fromHtml("<b><font color='#f60033'>" + "\u09af\u09cb\u0997\u09b8\u09c2\u09a4\u09cd\u09b0\u0983 "
                                    + "</font></b>" + db.getAyatJogoshutro(suraId + "", ayat_no)
                                    .getAnything()),
                            TextView.BufferType.SPANNABLE);
                    Log.d("DDDDDDDDDDDJogoshutro", db.getAyatJogoshutro(suraId + "", ayat_no)
                            .getAnything());
                } else {
                    holder.txtJogoshutro.setVisibility(View.GONE);
                    Log.d("DDDDDDDDDDDJogoshutro", "false");
                }

                if (db.isAyatMulnitiExists(suraId + "", ayat_no)) {

                    holder.txtMulniti.setVisibility(View.VISIBLE);

                    holder.txtMulniti.setText(Html
                            .fromHtml("<b><font color='#f60033'>" + "\u09ae\u09c2\u09b2\u09a8\u09c0\u09a4\u09bf\u0983 "
                                    + "</font></b>" + db.getAyatMulniti(suraId + "", ayat_no)
                                    .getAnything()),
                            TextView.BufferType.SPANNABLE);
                    Log.d("DDDDDDDDDDMulniti", db.getAyatMulniti(suraId + "", ayat_no).getAnything());
                } else {
                    holder.txtMulniti.setVisibility(View.GONE);
                    Log.d("DDDDDDDDDDDMulniti", "false");
                }


                holder.shareView.setImageBitmap(Utils.getBitmapFromResource(
                        context, R.drawable.share));
                // Row caption: the sura name from HomeSuraListActivity and the verse number
                // converted by Utils.getBanglaNumber, in parentheses.
                String suranme = "(" + HomeSuraListActivity.suraNameBng + " - "
                        + Utils.getBanglaNumber(Integer.parseInt(ayat_no)) + ")";

                // The word note is used only when its text occurs in the translation; the first
                // occurrence becomes a red, underlined link to DetailsActivity.
                if (db.isAyatWordTikaExists(suraId + "", ayat_no) && bn_translation.contains(db.getAyatWordTika(suraId + "", ayat_no).getTika())) {
                    String meaning1 = bn_translation;

                    String tika_text = db.getAyatWordTika(suraId + "", ayat_no).getTika();
                    Log.d("MIAWWW", tika_text);
                    // Example: translation "abc def" and note text "def" give start 4 and end 7.
                    int indexStart = meaning1.indexOf(tika_text);
                    int indexEnd = indexStart + (tika_text.length());
                    // make the annotated word clickable, red and underlined
                    SpannableString SpanString = new SpannableString(meaning1);
                    ClickableSpan teremsAndCondition = new ClickableSpan() {

                        @Override
                        public void onClick(View textView) {
                            startActivity(new Intent(ParaListActivity.this, DetailsActivity.class)
                                    .putExtra("suraId", "" + suraId)
                                    .putExtra("ayat", "" + ayat_no)
                                    .putExtra("sura", ((QuranDetails) versesItems.get(position)).getArabic_content())
                                    .putExtra("suraMeaning", finalBn_translation));
                        }
                    };
                    SpanString.setSpan(teremsAndCondition, indexStart, indexEnd, 0);
                    SpanString.setSpan(new ForegroundColorSpan(Color.RED), indexStart, indexEnd, 0);
                    SpanString.setSpan(new UnderlineSpan(), indexStart, indexEnd, 0);
                    holder.versesOthers.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.versesOthers.setText(SpanString, TextView.BufferType.SPANNABLE);
                } else {
                    Log.v("MiAw Exis: ", ayat_no + " " + db.isAyatWordTikaExists(suraId + "", ayat_no));
                    // Without a word note, the translation is shown as is, or converted and shown
                    // in fontBN when the Bangla font is not supported.
                    String meaning = bn_translation;
                    if (Constants.isBanglaFontSupported)
                        holder.versesOthers.setText(meaning);
                    else {
                        holder.versesOthers.setTypeface(fontBN);
                        holder.versesOthers.setText(BanglaHandler
                                .formatToDisplay(meaning).trim());
                    }
                }

                if (Constants.isBanglaFontSupported)

                    holder.suraView.setText(suranme.trim());
                else {
                    holder.suraView.setTypeface(fontBN);
                    holder.suraView.setText(BanglaHandler
                            .formatToDisplay(suranme.trim()).trim());
                }

                // Sizes are applied on every bind, so a new adapter after a font change shows them
                // on all rows.
                holder.versesOthers.setTextSize(fontSizeVersesOther);
                holder.versesAra.setTextSize(fontSieVersesAra);
                holder.suraView.setTextSize(fontSizeSura);
                holder.versesAra.setVisibility(View.VISIBLE);
                holder.versesOthers.setVisibility(View.VISIBLE);
                // Only the row of the playing single-verse clip shows the pause icon.
                if (!isPause && tempIndex == position) {
                    holder.playView.setImageBitmap(Utils.getBitmapFromResource(
                            context, R.drawable.pause));
                } else {
                    holder.playView.setImageBitmap(Utils.getBitmapFromResource(
                            context, R.drawable.play));
                }
                // The "play" setting starts at 0 and is set to 1 here, so this runs on the first
                // bind only.
                if (Utils.getInt(context, "play") == 0) {
                    holder.playView.setImageResource(R.drawable.play);
                    Utils.putInt(context, "play", 1);
                }

                holder.playView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Starting a verse first stops every player and the range chain and clears
                        // the range flag. tempIndex and indexforselection mark this row before
                        // playingAudio runs.
                        if (isPause) {
                            stopMediaPlayer();
                            isPause = !isPause;
                            tempIndex = position;
                            indexforselection = position;
                            stopPlaying();
                            stopPlayingAll();
                            stopMediaPlayer();

                            Constants.isEnableAllplay = false;

                            playingAudio(position, true, holder.playView, false);
                        } else {
                            // A second tap on the playing row stops it and clears tempIndex.
                            isPause = !isPause;
                            tempIndex = -1;
                            indexforselection = position;
                            stopPlaying();
                            stopMediaPlayer();
                        }
                        // A fresh adapter redraws all rows so the old row loses its pause icon and
                        // the tapped row is highlighted and scrolled to.
                        adapter = new VersesAdapter(false);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        listView.setSelection(indexforselection);
                    }
                });

                holder.shareView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Sharing stops playback and resets the download cursor before sending the
                        // text.
                        stopPlaying();
                        stopPlayingAll();
                        index = -1;
                        adapter.notifyDataSetChanged();

                        String shareMessage = ((QuranDetails) versesItems.get(position))
                                .getArabic_content();
                        // The verse number is the global id minus the sura's first id plus one; id
                        // 15 in a sura starting at 8 gives verse 8.
                        int startVerse = HomeSuraListActivity.sura_start_verses;
                        int verse = Integer.parseInt(((QuranDetails) versesItems.get(position))
                                .getId());
                        String ayat = "(" + HomeSuraListActivity.suraNameBng
                                + " - " + Utils.getBanglaNumber(verse - startVerse + 1) + ")";
                        sk.sendViaIntent(context, shareMessage + "\n" + ayat
                                + "\n" + finalBn_translation);

                    }
                });

                final String versesID = ((QuranDetails) versesItems.get(position)).getId();
                // A bookmark is a string setting keyed by "bookmark" plus the verse id; an empty
                // value means not bookmarked.
                String bookmark = Utils.getString(context, "bookmark" + versesID);

                if (bookmark.equals("")) {
                    holder.bookmarkView.setImageBitmap(Utils
                            .getBitmapFromResource(context,
                                    R.drawable.bookmark_plus));
                } else {
                    holder.bookmarkView.setImageBitmap(Utils
                            .getBitmapFromResource(context,
                                    R.drawable.bookmark_minus));
                }
                holder.bookmarkView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        stopPlaying();
                        stopPlayingAll();
                        index = -1;
                        indexforselection = position;
                        // Toggles the setting between the verse id and the empty string and swaps
                        // the icon in place.
                        if (Utils.getString(context, "bookmark" + versesID).equals("")) {

                            Utils.putString(context, "bookmark" + versesID, versesID);

                            holder.bookmarkView.setImageBitmap(Utils
                                    .getBitmapFromResource(context,
                                            R.drawable.bookmark_minus));
                            Toast.makeText(getApplicationContext(),
                                    "Bookmarked", Toast.LENGTH_SHORT).show();
                        } else {

                            Utils.putString(context, "bookmark" + versesID, "");
                            holder.bookmarkView.setImageBitmap(Utils
                                    .getBitmapFromResource(context,
                                            R.drawable.bookmark_plus));
                            Toast.makeText(getApplicationContext(),
                                    "Bookmark Removed", Toast.LENGTH_SHORT)
                                    .show();
                        }

                    }
                });

                // highlight the selected verse
                if (indexforselection == position && !isFirst && indexforselection < indexLast) {
                    // Only rows before indexLast qualify; with a range ending at 5, rows 0 to 4
                    // can be highlighted.
                    convertView
                            .setBackgroundColor(Color.parseColor("#d7decc"));
                } else {

                    convertView
                            .setBackgroundColor(Color.parseColor("#ffffff"));

                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        @Override
        public int getPositionForSection(int section) {
            // Turns a 1-based section number into a zero-based row: "10" gives 9, while 0 stays 0.
            int selection = Integer.parseInt(mSections.get(section));
            if (selection > 0) {
                --selection;
            }
            return selection;
        }

        @Override
        public int getSectionForPosition(int selection) {
            Log.i("DREG", "Selection = " + selection);
            // Looks up mSections by the position itself, so position must be below
            // mSections.size() or the lookup throws.
            return Integer.parseInt(mSections.get(selection));
        }

        @Override
        public Object[] getSections() {
            // The section labels come from Utils.getSelections, built from the verse count in
            // loadData.
            return mSections.toArray(new String[mSections.size()]);
        }

        /**
         * Caches the child views of one row so recycled rows skip findViewById.
         */
        class ViewHolder {
            View mainContainer;
            TextView versesAra;
            TextView versesOthers;
            TextView suraView;
            ImageView playView;
            ImageView shareView;
            ImageView bookmarkView;
            TextView txtShaneNujul, txtBaykhkha, txtTika, txtMulniti, txtJogoshutro, txtSurahShaneNujul,txtNamkoron;
            LinearLayout linearLayout;
            Button detailsView;
        }

    }


    //BOOKMARK
    private void addVerseToBookmark(int verseId, int isBookmarked) {
        // Stores the bookmark in the database for the sura id in column 0 of suraDetails, then
        // writes a timestamp under BOOKMARK_CHANGED_CODE and reloads the list.
        int suraId = Integer.parseInt(suraDetails.get(0)[0]);
        boolean isUpdated = DatabaseAccessor.addToBookmark(verseId, suraId,
                isBookmarked);
        // Writing a new time each call makes the value change on every call.
        Utils.putLongValue(context, "BOOKMARK_CHANGED_CODE", System.currentTimeMillis());
        if (isUpdated && isBookmarked == 1) {
            Toast.makeText(context, "Bookmarked",
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "Bookmark removed",
                    Toast.LENGTH_SHORT).show();
        }
        loadData(HomeSuraListActivity.suraId, false, true, false);
    }

    /**
     * Timer whose ticks turn a finished range clip into a list refresh on the main thread.
     */
    public class MalibuCountDownTimer extends CountDownTimer {

        public MalibuCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        /**
         * Nothing happens when the countdown ends, so refreshes stop after it runs out.
         */
        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // refresh the list and move to the verse now playing
            if (isaudiocomplete) {
                // The flag is cleared first so one finished clip causes one refresh.
                isaudiocomplete = false;

                adapter = new VersesAdapter(false);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // Example: after verse 3 finishes, indexStart is 4, so row 3, the fourth verse, is
                // selected.
                indexforselection = indexStart - 1;
                listView.setSelection(indexforselection);

            }
        }
    }

    /**
     * The catch-all also covers a null progress before any download task has run.
     */
    public static void dismissProgress1() {
        try {
            if (progress.isShowing()) {
                progress.dismiss();
            }
        } catch (IllegalArgumentException e) {
        } catch (Exception e) {
        }
    }

    /**
     * Plays one verse. A stored file plays at once; otherwise any pending download is cancelled
     * and a new non-range DownloadFileAndPlay fetches and then plays it.
     */
    private void playingAudio(final int position, boolean isProgressShowing,
                              final ImageView playView, final boolean isTransltion) {
        final String suraID = Utils.getThreeDigits(suraId);
        // Position 0 gives the file for verse 1, position 4 the file for verse 5.
        final String fileName = Utils.getThreeDigits(position + 1) + ".mp3";
        String url = Constants.RECITER_URL + suraID + fileName;

        File file = Downloader.getFile(suraID, fileName, context, isTransltion, Constants.RECITER_FOLDER);
        if (file.exists() && file.isFile()) {
            // A clip already on disk plays at once; its completion listener rebuilds the list and
            // resets the play state.
            mediaPlayer = MediaPlayerUtils.playFile(context, file, new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    adapter = new VersesAdapter(false);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    listView.setSelection(indexforselection);
                    isPause = !isPause;
                    tempIndex = -1;
                    stopPlaying();
                }
            });
        } else {
            // Cancelling the previous task keeps its onPostExecute from starting another clip.
            if (dp != null) {
                dp.cancel(true);
                dp = null;
                stopPlaying();
            }
            if (Utils.isNetworkAvailable(context)) {
                // The task passes isAll false, so its onPostExecute plays this one file and does
                // not continue a chain.
                dp = new DownloadFileAndPlay(suraID, fileName, url,
                        isProgressShowing, false, playView,
                        isTransltion, false);
                dp.execute();

            } else {
                Utils.showToast("No internet", context);
            }
        }
    }

    /**
     * Shared by the range code; ignores a missing or detached dialog.
     */
    void dismissProgress() {
        try {
            if (progress.isShowing()) {
                progress.dismiss();
            }
        } catch (IllegalArgumentException e) {
        } catch (Exception e) {
        }
    }

    /**
     * Stops and releases the single-verse player and cancels the pending download; a cancelled
     * task does not run onPostExecute, so no chain step follows.
     */
    public static void stopPlaying() {
        try {
            dismissProgress1();
            if (mediaPlayer != null) {
                try {
                    // stop can throw on a player that is not playing; catching it here lets
                    // release still run.
                    mediaPlayer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (dp != null) {
                dp.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as stopPlaying, applied to mediaPlayerAll.
     */
    public static void stopPlayingAll() {
        try {
            dismissProgress1();
            if (mediaPlayerAll != null) {
                try {
                    mediaPlayerAll.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mediaPlayerAll.release();
                mediaPlayerAll = null;
            }
            if (dp != null) {
                dp.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops everything, then closes the drawer if open or finishes the screen.
     */
    @Override
    public void onBackPressed() {
        Log.i("DREG", "Back Pressed");
        stopPlaying();
        stopPlayingAll();
        if (dp != null) {
            dp.cancel(true);
        }
        // finish only requests the close, so the cleanup after this if runs in both cases.
        if (mDrawerLayout.isDrawerOpen(leftDrawer)) {
            mDrawerLayout.closeDrawer(leftDrawer);
        } else
            finish();
        if (Constants.isBanglaFontSupported) {
            Constants.menuNameOne = "\u09a7\u09be\u09b0\u09be\u09ac\u09be\u09b9\u09bf\u0995\u09ad\u09be\u09ac\u09c7 \u0986\u09df\u09be\u09a4 \u09aa\u09cd\u09b2\u09c7 \u0995\u09b0\u09c1\u09a8";
        } else {
            Constants.menuNameOne = "Play verse by verse";
        }
        dismissProgress();
        isAllPause = !isAllPause;
        stopPlaying();
        stopPlayingAll();
        stopMediaPlayer();
        Constants.isEnableAllplay = false;
    }

    /**
     * Static stop helper used by onPause; it stops the static players and cancels dp.
     */
    public static void something() {
        dismissProgress1();
        stopPlaying();
        stopPlayingAll();
        if (dp != null) {
            dp.cancel(true);
        }
        System.out.println("pause in verseslist");
    }

    /**
     * Unless continuous play is on, stops every player and clears range play. It always saves the
     * scroll position for this sura.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onPause() {
        super.onPause();
        isActivityActive = false;
        System.out.println("verseslist activity called");
        // key_continuous_play lets audio go on while the screen is hidden.
        if (!Utils.getBoolValue(context, "key_continuous_play")) {
            something();

            stopMediaPlayer();
            stopBismillahMediaPlayer();

            if (Constants.isEnableAllplay) {
                if (Constants.isBanglaFontSupported) {
                    Constants.menuNameOne = "\u09a7\u09be\u09b0\u09be\u09ac\u09be\u09b9\u09bf\u0995\u09ad\u09be\u09ac\u09c7 \u0986\u09df\u09be\u09a4 \u09aa\u09cd\u09b2\u09c7 \u0995\u09b0\u09c1\u09a8";
                } else {
                    Constants.menuNameOne = "Play verse by verse";
                }
                dismissProgress();
                isAllPause = !isAllPause;
                stopPlaying();
                stopPlayingAll();
                stopMediaPlayer();
                Constants.isEnableAllplay = false;
            } else {
                if (Constants.isBanglaFontSupported) {
                    Constants.menuNameOne = "\u09ac\u09bf\u09b0\u09a4\u09bf \u09a6\u09bf\u09a8";
                } else {
                    Constants.menuNameOne = "Pause";
                }
                dismissProgress();
                isAllPause = !isAllPause;
                stopPlaying();
                stopPlayingAll();
                // In the branch where range play is off, the play label is set to Pause and the
                // download cursor to 1.
                this.index = 1;
                isProgressShowing = true;
                Constants.isEnableAllplay = false;
            }
        }
        // remember the scroll position of this sura
        int index = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);
        // The offset is the first row's top relative to the padding; row 12 scrolled 30 pixels up
        // saves 12 and -30.
        int top = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());
        Utils.putInt(context, suraId + "POSLISTVIEW", index);
        Utils.putInt(context, suraId + "POSLISTVIEWTOP", top);
        listView.setSelectionFromTop(index, top);
    }

    /**
     * Plays the file for indexStart in the background. On completion it advances indexStart and
     * calls itself with isown true, so each clip starts the next.
     */
    private void startMediaPlayer(final int indexxx, final boolean isTranslation, final boolean isown) {
        // Cleared here so a stop before this call does not block the new start; a stopMediaPlayer
        // call after it blocks the task below.
        mMediaPlayerStopped = false;
        currntPlayingIndex = index;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {

                    Log.v("MusicTest", "Creating MediaPlayer");
                    final String suraID = Utils.getThreeDigits(suraId);
                    final String fileName = Utils.getThreeDigits(indexStart) + ".mp3";

                    final File file = Downloader.getFile(suraID, fileName, context, false, Constants.RECITER_FOLDER);
                    System.out.println("json index in media " + indexStart);

                    // Past indexLast nothing plays, which is how a range without repeat ends.
                    if (indexStart <= indexLast) {
                        System.out.println("json one");
                        if (file.exists() && file.isFile()) {
                            System.out.println("json two");
                            System.out.println("json own value " + isown);
                            System.out.println("json file name size " + fileNameList.size());
                            // isown bypasses the gate so a chain can start its own next clip, and
                            // "A" marks that a chain has begun.
                            if ((fileNameList.size() == 0 || isown) && !mMediaPlayerStopped) {
                                System.out.println("json three");
                                fileNameList.add("A");

                                MediaPlayer mediaPlayer = MediaPlayer
                                        .create(ParaListActivity.this,
                                                Uri.parse(file
                                                        .getAbsolutePath()));
                                mediaPlayer.setVolume(100, 100);
                                Log.v("MusicTest", "Starting MediaPlayer");
                                mediaPlayer.start();
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        // For the list only a flag is raised here. The timer's next tick
                                        // rebuilds the list and scrolls to the new verse on the
                                        // main thread.
                                        mp.release();
                                        // Clears the field only if it still points at this
                                        // finished player, so a newer player set elsewhere is
                                        // kept.
                                        if (mMediaPlayer == mp) {
                                            mMediaPlayer = null;
                                        }
                                        isaudiocomplete = true;
                                        currntPlayingIndex = currntPlayingIndex + 1;
                                        indexStart = indexStart + 1;
                                        System.out.println("json index start in media " + indexStart);
                                        // Example: range 3 to 5 with repeat; after verse 5,
                                        // indexStart is 6, so it resets to 3. Without repeat the
                                        // range flag is cleared and the next start finds 6 past 5
                                        // and plays nothing.
                                        if (indexStart > indexLast) {
                                            if (bolRepeat)
                                                indexStart = indexRepeat;
                                            else
                                                Constants.isEnableAllplay = false;
                                        }
                                        System.out.println("json called from own ");
                                        startMediaPlayer(currntPlayingIndex, false, true);
                                    }
                                });
                                // Published only after start; playingAllAudio and
                                // DownloadFileAndPlay read it to avoid a second clip.
                                mMediaPlayer = mediaPlayer;

                            }
                        } else {
                            // When the file is not yet on disk, the gate is reopened so the next
                            // download step can start it.
                            fileNameList.clear();
                        }

                    }
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else {
            // Same steps on the serial executor for older platform versions.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {

                    Log.v("MusicTest", "Creating MediaPlayer");
                    final String suraID = Utils.getThreeDigits(suraId);
                    final String fileName = Utils.getThreeDigits(indexStart) + ".mp3";

                    final File file = Downloader.getFile(suraID, fileName, context, false, Constants.RECITER_FOLDER);

                    System.out.println("json index in media " + indexStart);

                    if (indexStart <= indexLast) {
                        System.out.println("json one");
                        if (file.exists() && file.isFile()) {
                            System.out.println("json two");
                            System.out.println("json own value " + isown);
                            System.out.println("json file name size " + fileNameList.size());
                            if ((fileNameList.size() == 0 || isown) && !mMediaPlayerStopped) {
                                System.out.println("json three");
                                fileNameList.add("A");

                                MediaPlayer mediaPlayer = MediaPlayer
                                        .create(ParaListActivity.this,
                                                Uri.parse(file
                                                        .getAbsolutePath()));
                                mediaPlayer.setVolume(100, 100);
                                Log.v("MusicTest", "Starting MediaPlayer");
                                mediaPlayer.start();
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        mp.release();
                                        if (mMediaPlayer == mp) {
                                            mMediaPlayer = null;
                                        }
                                        isaudiocomplete = true;
                                        currntPlayingIndex = currntPlayingIndex + 1;
                                        indexStart = indexStart + 1;
                                        System.out.println("json index start in media " + indexStart);
                                        if (indexStart > indexLast) {
                                            if (bolRepeat)
                                                indexStart = indexRepeat;
                                            else
                                                Constants.isEnableAllplay = false;
                                        }

                                        System.out.println("json called from own ");
                                        startMediaPlayer(currntPlayingIndex, false, true);
                                    }
                                });
                                mMediaPlayer = mediaPlayer;
                            }
                        } else {
                            fileNameList.clear();
                        }

                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Fetches the recitation file for the verse after ind when it is not already on disk.
     */
    class OnlyDownload extends AsyncTask<String, String, String> {
        String suraID;
        String fileName;
        String url;
        int index;

        public OnlyDownload(int ind) {
            this.index = ind;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Runs on the main thread with the number sent by doInBackground, so the download call
            // here runs on that thread.
            index = Integer.parseInt(values[0]);
            suraID = Utils.getThreeDigits(suraId);
            fileName = Utils.getThreeDigits(index) + ".mp3";
            url = Constants.RECITER_URL + suraID + fileName;

            File file = Downloader.getFile(suraID, fileName, context, false, Constants.RECITER_FOLDER);
            if (!file.exists() || !file.isFile()) {
                try {
                    Downloader.downloadFile(suraID, fileName, url, context, false, Constants.RECITER_FOLDER);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected String doInBackground(String... url) {
            // Example: new OnlyDownload(4) publishes 5 and fetches the file for verse 5; nothing
            // is published once index reaches the verse count.
            index = index + 1;
            if (index < versesItems.size())
                publishProgress(Integer.toString(index));

            return null;
        }
    }


    /**
     * The flag is set first, so a background start already in progress will not create a player;
     * the current one is stopped, reset, released and dropped.
     */
    private void stopMediaPlayer() {
        Log.v("MusicTest", "Stopping MediaPlayer");
        mMediaPlayerStopped = true;
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Lets the user pick one of three reciters, saves the choice with the global folder and URL,
     * then opens NumberDialog.
     */
    public void reciterChoiceDialog(Context context) {

        final Dialog dialog = new Dialog(context);

        dialog.setContentView(R.layout.layout_reciter_choice_2);
        dialog.setTitle("Select Reciter");

        dialog.setCanceledOnTouchOutside(false);
        final CheckBox jaberCheckbox = (CheckBox) dialog.findViewById(R.id.jaberCheckbox);
        final CheckBox rahmanCheckbox = (CheckBox) dialog.findViewById(R.id.rahmanCheckbox);
        final CheckBox maherCheckbox = (CheckBox) dialog.findViewById(R.id.maherCheckbox);
        Button okButton = (Button) dialog.findViewById(R.id.buttonok);

        // The saved reciter is pre-checked; an unknown or empty value falls back to the third box.
        if (Utils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.reciterJaber)) {
            jaberCheckbox.setChecked(true);
        } else if (Utils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.reciterRahman)) {
            rahmanCheckbox.setChecked(true);
        } else if (Utils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.reciterMaher)) {
            maherCheckbox.setChecked(true);
        } else {
            maherCheckbox.setChecked(true);
        }

        // Checking one box unchecks the other two; unchecking reacts to nothing, so all three can
        // end up clear.
        jaberCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    maherCheckbox.setChecked(false);
                    rahmanCheckbox.setChecked(false);
                }
            }
        });

        rahmanCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    maherCheckbox.setChecked(false);
                    jaberCheckbox.setChecked(false);
                }
            }
        });

        maherCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    jaberCheckbox.setChecked(false);
                    rahmanCheckbox.setChecked(false);
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no box checked, nothing is saved or changed, but the range dialog still
                // opens.
                if (jaberCheckbox.isChecked()) {
                    Utils.putReciterValue(context, Constants.KEY_RECITER, Constants.reciterJaber);
                    Constants.RECITER_FOLDER = "JABER/";
                    Constants.RECITER_URL = "http://reciter.example:8080/reciter_1/";
                } else if (rahmanCheckbox.isChecked()) {
                    Utils.putReciterValue(context, Constants.KEY_RECITER, Constants.reciterRahman);
                    Constants.RECITER_FOLDER = "RAHMAN/";
                    Constants.RECITER_URL = "http://203.0.113.10:8080/reciter_sudaisi/";
                } else if (maherCheckbox.isChecked()) {
                    Utils.putReciterValue(context, Constants.KEY_RECITER, Constants.reciterMaher);
                    Constants.RECITER_FOLDER = "MAHER/";
                    Constants.RECITER_URL = "http://203.0.113.10:8080/reciter_maher/";
                }
                dialog.dismiss();
                NumberDialog();
            }
        });
        dialog.show();
    }


    /**
     * Asks for a verse range and the bismillah and repeat options, then starts range play. The
     * range end defaults to the verse count.
     */
    private void NumberDialog() {

        final Dialog dialog = new Dialog(context);

        dialog.setContentView(R.layout.number_dialog_2);
        dialog.setTitle("Select range");
        // Both options start from their saved values.
        bollBismillah = Utils.getheckBoolValue(context, "check_bismillah");
        bolRepeat = Utils.getheckBoolValue(context, "check_repeat");
        TextView tvFrom = (TextView) dialog.findViewById(R.id.tv_from);
        TextView tvTo = (TextView) dialog.findViewById(R.id.tv_to);

        tvFrom.setTypeface(QuranApplication.getInstance().getBanglaTypeface());
        tvTo.setTypeface(QuranApplication.getInstance().getBanglaTypeface());

        tvFrom.setText(BanglaHandler.formatToDisplay("\u09b9\u0987\u09a4\u09c7"));
        tvTo.setText(BanglaHandler.formatToDisplay("\u09aa\u09b0\u09cd\u09af\u09a8\u09cd\u09a4"));

        final EditText fromedittext = (EditText) dialog.findViewById(R.id.edittext);
        final EditText toedittext = (EditText) dialog.findViewById(R.id.edittext_to);
        playBismillahCheckbox = (CheckBox) dialog.findViewById(R.id.check_bismillah);
        repeatCheckbox = (CheckBox) dialog.findViewById(R.id.check_repeat);
        playBismillahCheckbox.setTypeface(QuranApplication.getInstance().getBanglaTypeface());
        repeatCheckbox.setTypeface(QuranApplication.getInstance().getBanglaTypeface());

        playBismillahCheckbox.setText(BanglaHandler.formatToDisplay("\u09ac\u09bf\u09b8\u09ae\u09bf\u09b2\u09cd\u09b2\u09be\u09b9\u09cd\u200c \u09b8\u09b9 \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c1\u09a8"));
        repeatCheckbox.setText(BanglaHandler.formatToDisplay("\u0986\u09df\u09be\u09a4\u09c7\u09b0 \u09aa\u09c1\u09a8\u09b0\u09be\u09ac\u09c3\u09a4\u09cd\u09a4\u09bf  \u0995\u09b0\u09c1\u09a8"));
        playBismillahCheckbox.setChecked(bollBismillah);
        repeatCheckbox.setChecked(bolRepeat);
        Button okbtn = (Button) dialog.findViewById(R.id.button);
        okbtn.setTypeface(QuranApplication.getInstance().getBanglaTypeface());
        okbtn.setText(BanglaHandler.formatToDisplay("\u09a0\u09bf\u0995 \u0986\u099b\u09c7"));

        toedittext.setText(String.valueOf(versesItems.size()));
        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String stfrom = fromedittext.getText().toString();
                String stto = toedittext.getText().toString();

                // Both fields must be non-empty; the parse below throws on non-numeric text.
                if (stfrom != null && stto != null && !stfrom.isEmpty() && !stto.isEmpty()) {
                    // These fields are set before the range checks, so a rejected range still
                    // leaves them changed.
                    index = Integer.parseInt(stfrom);
                    indexStart = index;
                    index = index - 1;
                    bollBismillah = playBismillahCheckbox.isChecked();
                    bolRepeat = repeatCheckbox.isChecked();
                    indexLast = Integer.parseInt(stto);
                    // The end may not exceed the verse count, and the start may not exceed the
                    // end.
                    if (Integer.parseInt(stto) > versesItems.size()) {
                        Utils.showToast("Limit exceded", context);
                    } else if (indexStart > indexLast) {
                        Utils.showToast("Invalid range", context);
                    } else {
                        // Example: from 3 to 5 sets indexStart 3, indexRepeat 3, index 2 and
                        // indexLast 5; from 0 gives index -1, raised to 0.
                        index = Integer.parseInt(stfrom);
                        indexStart = index;
                        indexRepeat = index;
                        index = index - 1;
                        if (index < 0) {
                            index = 0;
                        }
                        indexLast = Integer.parseInt(stto);
                        dialog.dismiss();

                        // The options are saved only after the range is accepted.
                        Utils.putCheckBoolValue(context, "check_bismillah", bollBismillah);
                        Utils.putCheckBoolValue(context, "check_repeat", bolRepeat);

                        // When bismillah is on and suraId is not 1, the bundled clip plays first
                        // and range play starts from its completion listener.
                        if (bollBismillah && HomeSuraListActivity.suraId != 1) {
                            System.out.println("json check bismillah " + bollBismillah);

                            Constants.isEnableAllplay = true;
                            // play bismillah first, then start the selected range
                            stopBismillahMediaPlayer();
                            // Any earlier bismillah player was stopped above; this one is stored
                            // in bismillahMediaPlayer so stop calls can reach it.
                            final MediaPlayer bmediaPlayer = MediaPlayer.create(ParaListActivity.this, R.raw.bismillah);
                            bmediaPlayer.setVolume(100, 100);
                            bmediaPlayer.setLooping(false);
                            bmediaPlayer.start();
                            bmediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    // Same start steps as the branch without bismillah, run once
                                    // the clip ends.
                                    if (Constants.isBanglaFontSupported) {
                                        Constants.menuNameOne = "\u09ac\u09bf\u09b0\u09a4\u09bf \u09a6\u09bf\u09a8";
                                    } else {
                                        Constants.menuNameOne = "Pause";
                                    }
                                    dismissProgress();
                                    isAllPause = !isAllPause;
                                    stopMediaPlayer();
                                    stopPlaying();
                                    stopPlayingAll();
                                    isProgressShowing = true;
                                    fileNameList.clear();
                                    isaudiocomplete = true;
                                    Constants.isEnableAllplay = true;
                                    playingAllAudio(index, isProgressShowing, false);
                                    Constants.mediaPlayerstarted = false;
                                }

                            });
                            bismillahMediaPlayer = bmediaPlayer;

                        } else {
                            // Stops everything, clears fileNameList so startMediaPlayer's gate
                            // opens, and raises isaudiocomplete so the next tick scrolls to the
                            // start verse. It then sets the range flag and calls playingAllAudio
                            // with the clamped index.
                            if (Constants.isBanglaFontSupported) {
                                Constants.menuNameOne = "\u09ac\u09bf\u09b0\u09a4\u09bf \u09a6\u09bf\u09a8";
                            } else {
                                Constants.menuNameOne = "Pause";
                            }
                            dismissProgress();
                            isAllPause = !isAllPause;
                            stopMediaPlayer();
                            stopPlaying();
                            stopPlayingAll();
                            isProgressShowing = true;
                            fileNameList.clear();
                            isaudiocomplete = true;
                            Constants.isEnableAllplay = true;
                            playingAllAudio(index, isProgressShowing, false);
                            Constants.mediaPlayerstarted = false;
                        }
                    }
                } else {
                    Utils.showToast("Fill input", context);

                }
            }
        });

        // The back key closes the dialog and resets play state as the menu stop does.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (Constants.isBanglaFontSupported) {
                        Constants.menuNameOne = "\u09a7\u09be\u09b0\u09be\u09ac\u09be\u09b9\u09bf\u0995\u09ad\u09be\u09ac\u09c7 \u0986\u09df\u09be\u09a4 \u09aa\u09cd\u09b2\u09c7 \u0995\u09b0\u09c1\u09a8";
                    } else {
                        Constants.menuNameOne = "Play verse by verse";
                    }
                    dismissProgress();
                    isAllPause = !isAllPause;
                    stopPlaying();
                    stopPlayingAll();
                    stopMediaPlayer();
                    Constants.isEnableAllplay = false;
                }
                // Returning false leaves the key event unconsumed.
                return false;
            }
        });
        dialog.show();
    }

    /**
     * Called from onPause, from the menu stop and before a new clip is made. A null field means
     * there is nothing to stop.
     */
    private void stopBismillahMediaPlayer() {
        // After release the player cannot be reused, so the field is cleared and the next call
        // finds nothing to stop.
        if (bismillahMediaPlayer != null) {
            bismillahMediaPlayer.stop();
            bismillahMediaPlayer.reset();
            bismillahMediaPlayer.release();
            bismillahMediaPlayer = null;
        }
    }

}
