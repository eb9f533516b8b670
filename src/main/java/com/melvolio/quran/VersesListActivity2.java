package com.melvolio.quran;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.melvolio.MyApplication;
import com.melvolio.database.AppDatabase;
import com.melvolio.home.HomeActivity;
import com.melvolio.quran.model.AyahRef;
import com.melvolio.quran.model.DatabaseLanguage;
import com.melvolio.quran.model.VerseItem;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.quran.necessary.AppHelper;
import com.melvolio.quran.necessary.AudioPlayer;
import com.melvolio.quran.necessary.DownloadHelper;
import com.melvolio.quran.necessary.ShareHelper;
import com.melvolio.quran.necessary.TextPassthrough;
import com.melvolio.quran.necessary.woozzu.IndexableListView;
import com.utils.AppConstants;
import com.utils.AppUtils;
import com.utils.CustomTypefaceSpan;
import com.utils.swipeback.BaseActivity;
import com.utils.swipeback.SwipeBackLayout.EdgeMode;

import java.io.File;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class VersesListActivity2 extends BaseActivity {

    /**
     * Row the list scrolls to and highlights. VerseTickTimer sets it to playCurrent - 1, and
     * inline play and bookmark clicks set it to the tapped row. VerseAdapter colours a row only
     * when this matches its position, its repeat flag is false and the value is below repCurrent.
     */
    public static int suraViewPosition;
    /**
     * Panel holding the previous, play, stop and forward controls. It is shown while a bismillah,
     * a range or a sura download plays, and hidden by the stop paths and when audio is unavailable
     * offline.
     */
    public static View sliderHolder;
    /**
     * Label and icon of the first entry in the play dialog. showPlayDialog rebinds them each time
     * the dialog is built, so they point at the most recent dialog.
     */
    public static TextView tvPlayVerse;
    public static ImageView ivPlayVerse;
    /**
     * Instance stored by onCreate and handed out by lol(). It holds whichever instance was created
     * last.
     */
    private static VersesListActivity2 adfm;
    private TextView tvTitleName;
    /**
     * Repeat choice from the range dialog, persisted as "check_repeat". When it is true, moving
     * past repCurrent wraps playCurrent back to repStart instead of ending the range.
     */
    private boolean biku1;
    /**
     * Bismillah choice from the range dialog, persisted as "check_bismillah". It is read again
     * each time the dialog opens.
     */
    private boolean check_var;
    private TextView tvSuraShaneNujul;
    private TextView tvAyatShaneNujulName;
    private TextView tvTikaName;
    private TextView tvMoyodnaName;
    private TextView tvKiuKiu;
    private TextView tvJogoshutroName;
    private TextView tvMoyodna;
    private TextView tvAyatShaneNujul;
    private TextView tvMoyodnaDetails;
    private TextView tvTikaDetails;
    private TextView tvJogoshutroDetails;
    private TextView tvMulnitiDetails;
    private AppDatabase db;
    /**
     * Arguments saved by requestPermissionsThenPlay, so that onRequestPermissionsResult can replay
     * the same inline play call once storage access is granted.
     */
    private int currentVersePlayIndex;
    private boolean mustShowProgress;
    private ImageView currentVersePlayButton;
    private boolean isCurrentPlayingTranslation;
    private String mySuraName;
    private ImageView ivPlayRecitation;
    private Activity self;
    /**
     * Verses of the current sura, in list order; row n holds verse n + 1. loadVersesAsync and
     * onTranslatorSelected replace the whole list, and the adapter, the range dialog and the share
     * code index into it directly.
     */
    private ArrayList<VerseItem> verseItemArrayList;
    /**
     * Current list adapter. It is rebuilt rather than reused in several places, because its repeat
     * flag decides whether the recited verse is highlighted.
     */
    private VerseAdapter Adapter;
    private IndexableListView listView;
    private SeekBar sb;
    private Typeface mLanMain;
    private ImageView ivPrevious;
    private ImageView ivForward;
    private ImageView ivPlay;
    private ImageView ivStop;
    private Dialog dialog_player;
    private Activity activity;
    private boolean isBanglaSuraShown;
    private Bundle mybundle;
    private int suraId;
    private List<String[]> mySuraListName;
    private ShareHelper shareHelper;
    /**
     * Section labels for the fast-scroll indexer. They are built from the verse count in
     * loadVersesAsync and are parsed as integers by the SectionIndexer methods.
     */
    private ArrayList<String> ArrayListCharecters;
    private Typeface mFontMain;
    private MediaPlayer mMediaPlayer;
    /**
     * Guards mMediaPlayer and verseSequenceGeneration between the background tasks that prepare
     * players and the main-thread stop calls.
     */
    private final Object verseSequenceLock = new Object();
    /**
     * Bumped by each releaseVerseAudio. A player prepared under an older value is released in
     * startVersePlayer instead of being started.
     */
    private int verseSequenceGeneration;
    /**
     * Counter advanced or decremented together with playCurrent on each finish, forward or
     * previous. playVerseSequence also seeds it from verseNumber, but the file it plays is chosen
     * from playCurrent.
     */
    private int verseAudioPlayIndex;
    private VerseTickTimer verseTickTimer;
    /**
     * A single timer thread runs every hide task scheduled by onListTouched; onDestroy cancels it
     * with its pending tasks.
     */
    private final Timer hideTimer = new Timer();
    private Toolbar toolbar;
    private MediaPlayer bismillahAudioPlayer;
    private CheckBox checkBismillah;
    private CheckBox checkVerse;
    private DrawerLayout drawerLayout;
    private LinearLayout recitationModelayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private CheckBox readingCheckBox;
    private LinearLayout recitationLayout;
    private LinearLayout llBtn;
    private ImageView imgPrev;
    private FloatingActionMenu fabMenu;
    /**
     * Latest inner DownloadTask. The stop methods and pausediku cancel it, so a cancelled download
     * does not reach onPostExecute and start playback.
     */
    private DownloadTask downloadRecitationDownloadTask;
    private MediaPlayer mediaPlayer;
    private ProgressDialog progressDialog;
    /**
     * Player for a single verse started from a list row through AudioPlayer.play. stopVerseAudio
     * releases it and nulls the field.
     */
    private MediaPlayer verseAudioPlayer;
    /**
     * 1-based number of the range verse now playing; it also names the file, so 3 plays "003.mp3".
     * It is advanced on completion and by the forward and previous buttons.
     */
    private int playCurrent;
    /**
     * Last verse of the range, inclusive. loadVersesAsync sets it to the verse count, and
     * applyRangeSelection sets it to the end the user typed.
     */
    private int repCurrent;
    /**
     * First verse of the range. Repeat mode and the previous button fall back to it.
     */
    private int repStart;
    /**
     * Marker list. playVerseSequence starts a player only when the list is empty or the call comes
     * from the completion chain (fromOwn), and adds an entry each time it starts one. This stops
     * the download callbacks from starting a second sequence. It is cleared right before each new
     * range.
     */
    private ArrayList<String> selectedRecitaionToPlay;
    /**
     * Becomes 1 after play() has sized the seek bar to the first duration, so later resumes keep
     * that maximum.
     */
    private int seekForward = 0;
    /**
     * Set when the recited verse changes. VerseTickTimer clears it on its next tick and rebuilds
     * the list once.
     */
    private boolean playColorSpan = false;
    /**
     * Holds different things over time: the sura number read in onCreate, the 0-based start and
     * then the download cursor of a range, the first visible row saved by onPause, the row tapped
     * in the drawer, and -1 after a share or bookmark.
     */
    private int verseNumber = -1;
    private boolean biku = true;
    private boolean soundTg = true;
    /**
     * True while no inline verse plays. Starting and stopping inline playback flip it, and
     * together with playInlineDownloadTaskPosition it puts the pause icon on the playing row.
     */
    private boolean inlinePlayStopped = true;
    /**
     * Row whose inline verse is playing or loading, or -1 for none.
     */
    private int playInlineDownloadTaskPosition = -1;
    private double duration = 0.0;
    private Handler handler = new Handler();
    private boolean audioPlaying = true;
    /**
     * Re-posts itself every 100 ms only while verseAudioPlayer is playing, so the loop ends by
     * itself once playback stops or pauses.
     */
    private Runnable UpdateSongTime = new Runnable() {
        @Override
        public void run() {
            if (verseAudioPlayer != null && verseAudioPlayer.isPlaying()) {
                handler.postDelayed(this, 100L);
            }
        }
    };
    /**
     * Translators shown by showTranslatorChooser; onTranslatorSelected maps the chosen index back
     * into this list.
     */
    private ArrayList<DatabaseLanguage> translatorsList = new ArrayList<>();

    /**
     * Returns the instance last created by onCreate, or null before any has been created.
     */
    public static VersesListActivity2 lol() {
        return adfm;
    }

    /**
     * Dismisses the shared progressDialog if it is showing. Before any DownloadTask has created
     * the dialog the field is null, and the empty catch absorbs the resulting exception, so this
     * can be called at any time.
     */
    public void dsnhfgtPsp() {
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only a player that is currently playing is stopped, released and cleared; a paused
     * verseAudioPlayer is left in place.
     */
    public void stopVerseAudio() {
        try {
            dsnhfgtPsp();
            if (verseAudioPlayer != null && verseAudioPlayer.isPlaying()) {
                try {
                    verseAudioPlayer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                releaseMediaPlayer(verseAudioPlayer);
                verseAudioPlayer = null;
            }
            // Cancelling the pending download as well means that a file arriving after the stop
            // does not start playback.
            if (downloadRecitationDownloadTask != null) {
                downloadRecitationDownloadTask.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of stopVerseAudio for the mediaPlayer field, with the same rule that only a
     * playing player is torn down.
     */
    public void stopReadingAudio() {
        try {
            dsnhfgtPsp();
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                try {
                    mediaPlayer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                releaseMediaPlayer(mediaPlayer);
                mediaPlayer = null;
            }
            if (downloadRecitationDownloadTask != null) {
                downloadRecitationDownloadTask.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onPause. It dismisses the progress dialog, stops both single players and cancels
     * the pending download.
     */
    public void pausediku() {
        dsnhfgtPsp();
        stopVerseAudio();
        stopReadingAudio();
        if (downloadRecitationDownloadTask != null) {
            downloadRecitationDownloadTask.cancel(true);
        }
        System.out.println("quran_pause in verseslist");
    }

    /**
     * Span for a verse number in the drawer; tapping it scrolls the list to that verse and opens its details.
     */
    private ClickableSpan createLinkSpan(final String word) {
        // The word is the digits of a 1-based verse number. For "7" the list selects row 6 and
        // places it near the middle: with a list 1200 px tall and a first child 300 px tall the
        // offset is 600 - 150 = 450 px. The details screen for that row then opens.
        return new ClickableSpan() {
            @Override
            @TargetApi(21)
            public void onClick(View view) {
                if (isDrawerOpen()) {
                    drawerLayout.closeDrawer(recitationModelayout);
                }
                verseNumber = Integer.parseInt(word) - 1;
                View v = listView.getChildAt(0);
                int height = listView.getHeight();
                int value = v != null ? v.getHeight() : 0;
                listView.setSelectionFromTop(verseNumber, height / 2 - value / 2);
                openVerseDetails(verseNumber);
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                // Link text takes the primary colour instead of the default link colour.
                textPaint.setColor(getResources().getColor(R.color.primaryColor));
            }
        };
    }

    /**
     * The trimmed translation is passed on as the details screen's "suraMeaning" extra.
     */
    private void openVerseDetails(int position) {
        String verseStr = verseItemArrayList.get(position).getTranslation().trim();
        startDetailsActivity(verseItemArrayList.get(position).getAyatNumber(), position, verseStr);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        // The static instance and both activity aliases are set first, because helpers called
        // later read self and activity.
        super.onCreate(savedInstanceState);
        adfm = this;
        activity = this;
        self = this;

        // Below Lollipop the window goes fullscreen; from Lollipop on the status bar is coloured
        // instead, further down.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Bengali mode depends only on the translation folder being "bn". It decides the bundled
        // font, whether the drawer is filled, whether the transliteration button appears and how
        // rows are sized.
        isBanglaSuraShown = AppConfig.translationFolderName.equals("bn");
        if (isBanglaSuraShown) {
            mLanMain = Typeface.createFromAsset(getAssets(), "fonts/bangla/Bangla.ttf");
        } else {
            mLanMain = null;
        }
        mFontMain = AppHelper.getQuranFontTypeface((Context) activity);

        // Any exception in this block is logged and onCreate carries on after the catch. The code
        // that follows uses null checks where views may not have been bound.
        try {
            mybundle = getIntent().getExtras();
            // Falls back to "" when the extra is missing; parseInt below then throws and the catch
            // skips the rest of this block.
            String mySuraId = mybundle != null && mybundle.containsKey("key_sura_id") ? mybundle.getString("key_sura_id") : "";

            db = new AppDatabase();

            setContentView(R.layout.quran_verseslist_2);
            AppUtils.applyStatusBarPadding(activity, findViewById(R.id.statusBarBackground));
            AppUtils.applyTranslucentFullscreen(activity, findViewById(R.id.navBarBackground));
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (mySuraId != null) {
                // Here verseNumber holds the sura number from the intent.
                verseNumber = Integer.parseInt(mySuraId);
            }
            Log.v("today9", "index: " + verseNumber);
            Log.v("today9", "HomeSuraListActivity: " + HomeSuraListActivity.currentSuraId);
            Log.v("today9", "suraId: " + suraId);

            imgPrev = (ImageView) findViewById(R.id.imgPrev);
            // The previous-sura button starts hidden for sura 1. For other suras it appears on
            // list touches and hides again after 8 s.
            if (verseNumber == 1) {
                imgPrev.setVisibility(View.GONE);
            }
            // Lambdas forward to named methods so that each handler can be read on its own.
            imgPrev.setOnClickListener(view -> onPreviousSuraClick(view));

            llBtn = (LinearLayout) findViewById(R.id.readingLayout);

            verseItemArrayList = new ArrayList<>();

            toolbar = (Toolbar) findViewById(R.id.app_bar);
            setSupportActionBar(toolbar);
            final ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayShowTitleEnabled(false);
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setDisplayShowHomeEnabled(true);
                ab.setHomeAsUpIndicator(R.drawable.ic_chevron_left);
            }
            // The toolbar's up arrow goes through onBackPressed, so it unwinds drawer, menu and
            // audio state step by step, like the back key.
            toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
            // From Lollipop on the window draws the system bar background itself, so the status
            // bar can take the dark primary colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
            }

            Log.d("DDDDDD Sura no", mySuraId);
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            recitationModelayout = (LinearLayout) findViewById(R.id.left_drawer);
            // For Bengali, the drawer is locked shut when the sura has no note, no summary and
            // none of the detail types S, B, T, J or M; otherwise it can be opened.
            if (AppConfig.translationFolderName.equals("bn")) {
                if (!db.hasSuraNote(mySuraId) && !db.hasSuraSummary(mySuraId)
                        && !db.hasDetailType(mySuraId, "S") && !db.hasDetailType(mySuraId, "B")
                        && !db.hasDetailType(mySuraId, "T") && !db.hasDetailType(mySuraId, "J")
                        && !db.hasDetailType(mySuraId, "M")) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                } else {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
                // The field names do not match their view ids (tvSuraShaneNujul is bound to
                // R.id.tvNamkoron, for example); go by the ids when changing the layout.
                tvSuraShaneNujul = (TextView) findViewById(R.id.tvNamkoron);
                tvAyatShaneNujulName = (TextView) findViewById(R.id.tvSuraShaneNujul);
                tvTikaName = (TextView) findViewById(R.id.tvAyatShaneNujulName);
                tvMoyodnaName = (TextView) findViewById(R.id.tvBaykkhaName);
                tvKiuKiu = (TextView) findViewById(R.id.tvTikaName);
                tvJogoshutroName = (TextView) findViewById(R.id.tvJogoshutroName);
                tvMoyodna = (TextView) findViewById(R.id.tvMulnitiName);
                tvAyatShaneNujul = (TextView) findViewById(R.id.tvAyatShaneNujul);
                tvMoyodnaDetails = (TextView) findViewById(R.id.tvBaykkha);
                tvTikaDetails = (TextView) findViewById(R.id.tvTika);
                tvJogoshutroDetails = (TextView) findViewById(R.id.tvJogoshutro);
                tvMulnitiDetails = (TextView) findViewById(R.id.tvMulniti);

                // Outside the first-run mode, each heading gets extra line spacing of half its
                // text size; at 20 px text that adds 10 px.
                if (!AppConfig.isFirstRun) {
                    tvSuraShaneNujul.setLineSpacing(tvSuraShaneNujul.getPaint().getTextSize() * 0.5F, 1.0F);
                    tvAyatShaneNujulName.setLineSpacing(tvAyatShaneNujulName.getPaint().getTextSize() * 0.5F, 1.0F);
                    tvTikaName.setLineSpacing(tvTikaName.getPaint().getTextSize() * 0.5F, 1.0F);
                    tvMoyodnaName.setLineSpacing(tvMoyodnaName.getPaint().getTextSize() * 0.5F, 1.0F);
                    tvKiuKiu.setLineSpacing(tvKiuKiu.getPaint().getTextSize() * 0.5F, 1.0F);
                    tvJogoshutroName.setLineSpacing(tvJogoshutroName.getPaint().getTextSize() * 0.5F, 1.0F);
                    tvMoyodna.setLineSpacing(tvMoyodna.getPaint().getTextSize() * 0.5F, 1.0F);
                }

                db = new AppDatabase();

                // The same seven checks decide whether a drawer toggle is attached to the toolbar.
                if (!db.hasSuraNote(mySuraId) && !db.hasSuraSummary(mySuraId)
                        && !db.hasDetailType(mySuraId, "S") && !db.hasDetailType(mySuraId, "B")
                        && !db.hasDetailType(mySuraId, "T") && !db.hasDetailType(mySuraId, "J")
                        && !db.hasDetailType(mySuraId, "M")) {
                    Log.d("KIUKIU", "KOK");
                } else {
                    Log.d("KIUKIU", "LOL");
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    // While the drawer is open, a settling drawer is closed straight away.
                    mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
                        @Override
                        public void onDrawerStateChanged(int i) {
                            if (i == DrawerLayout.STATE_SETTLING && isDrawerOpen()) {
                                drawerLayout.closeDrawer(recitationModelayout);
                            }
                        }
                    };
                    // syncState is posted so that it runs after layout, once the drawer's open
                    // state is known.
                    drawerLayout.post(() -> syncDrawerState());
                    drawerLayout.addDrawerListener(mDrawerToggle);
                }

                // The sura note is shown under a fixed bold heading and rendered as HTML. In
                // first-run mode the typeface and the TextPassthrough wrapper are skipped.
                if (db.hasSuraNote(mySuraId)) {
                    tvSuraShaneNujul.setVisibility(View.VISIBLE);
                    if (AppConfig.isFirstRun) {
                        tvSuraShaneNujul.setText(Html.fromHtml("<b><font color='#000000'>\u09b8\u09c2\u09b0\u09be\u09b0 \u09a8\u09be\u09ae\u0995\u09b0\u09a8\u0983 </font></b>\n"
                                + db.getSuraNote(mySuraId).getValue()), TextView.BufferType.SPANNABLE);
                    } else {
                        tvSuraShaneNujul.setTypeface(mLanMain);
                        tvSuraShaneNujul.setText(Html.fromHtml(TextPassthrough.identity("<b><font color='#000000'>\u09b8\u09c2\u09b0\u09be\u09b0 \u09a8\u09be\u09ae\u0995\u09b0\u09a8\u0983 </font></b>\n"
                                + db.getSuraNote(mySuraId).getValue())), TextView.BufferType.SPANNABLE);
                    }
                } else {
                    tvSuraShaneNujul.setVisibility(View.GONE);
                }

                // Same pattern for the sura summary, in its own view.
                if (db.hasSuraSummary(mySuraId)) {
                    tvAyatShaneNujulName.setVisibility(View.VISIBLE);
                    if (AppConfig.isFirstRun) {
                        tvAyatShaneNujulName.setText(Html.fromHtml("<b><font color='#000000'>\u09b8\u09c2\u09b0\u09be\u09b0 \u09b6\u09be\u09a8\u09c7 \u09a8\u09c1\u099c\u09c1\u09b2\u0983 </font></b>\n"
                                + db.getSuraSummary(mySuraId).getValue()), TextView.BufferType.SPANNABLE);
                    } else {
                        tvAyatShaneNujulName.setTypeface(mLanMain);
                        tvAyatShaneNujulName.setText(Html.fromHtml(TextPassthrough.identity("<b><font color='#000000'>\u09b8\u09c2\u09b0\u09be\u09b0 \u09b6\u09be\u09a8\u09c7 \u09a8\u09c1\u099c\u09c1\u09b2\u0983 </font></b>\n"
                                + db.getSuraSummary(mySuraId).getValue())), TextView.BufferType.SPANNABLE);
                    }
                } else {
                    tvAyatShaneNujulName.setVisibility(View.GONE);
                }

                // Collects the verse numbers of type S as "n, " pieces; verses 3 and 12 give "3,
                // 12, ".
                StringBuilder myTitle = new StringBuilder();
                if (db.hasDetailType(mySuraId, "S")) {
                    tvTikaName.setVisibility(View.VISIBLE);
                    if (AppConfig.isFirstRun) {
                        tvTikaName.setText("\u0986\u09df\u09be\u09a4\u09c7\u09b0 \u09b6\u09be\u09a8\u09c7-\u09a8\u09c1\u099c\u09c1\u09b2\u0983 ");
                    } else {
                        tvTikaName.setTypeface(mLanMain, Typeface.BOLD);
                        tvTikaName.setText(TextPassthrough.identity("\u0986\u09df\u09be\u09a4\u09c7\u09b0 \u09b6\u09be\u09a8\u09c7-\u09a8\u09c1\u099c\u09c1\u09b2\u0983 "));
                    }
                    tvAyatShaneNujul.setVisibility(View.VISIBLE);
                    final List<AyahRef> values = db.getAyatNumbers(mySuraId, "S");
                    Log.d("OWAO: ", "" + values.size());
                    for (int j = 0; j < values.size(); j++) {
                        myTitle.append(values.get(j).getValue() + ", ");
                    }
                } else {
                    tvTikaName.setVisibility(View.GONE);
                    tvAyatShaneNujul.setVisibility(View.GONE);
                    Log.d("DDDDDDDDDDDShneNjl", "false");
                }

                // The text and spans are applied even when type S is missing; myTitle is then
                // empty and the view is already gone.
                tvAyatShaneNujul.setMovementMethod(LinkMovementMethod.getInstance());
                tvAyatShaneNujul.setText(myTitle, TextView.BufferType.SPANNABLE);
                Spannable spans = (Spannable) tvAyatShaneNujul.getText();
                // The word iterator splits "3, 12, " into "3", ",", " ", "12", and so on. Only
                // pieces that start with a letter or digit get a link and colour, so the spans
                // cover 0–1 and 3–5. For an empty string, next() returns DONE at once and the loop
                // body never runs.
                BreakIterator iterator = BreakIterator.getWordInstance(Locale.US);
                iterator.setText(String.valueOf(myTitle));
                int start = iterator.first();
                for (int end = iterator.next(); end != BreakIterator.DONE; start = end, end = iterator.next()) {
                    String word = myTitle.substring(start, end);
                    if (Character.isLetterOrDigit(word.charAt(0))) {
                        spans.setSpan(createLinkSpan(word), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spans.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primaryColorDark)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                // Same steps for type B, linked in tvMoyodnaDetails.
                myTitle = new StringBuilder();
                if (db.hasDetailType(mySuraId, "B")) {
                    tvMoyodnaName.setVisibility(View.VISIBLE);
                    if (AppConfig.isFirstRun) {
                        tvMoyodnaName.setText("\u0986\u09df\u09be\u09a4\u09c7\u09b0 \u09ac\u09cd\u09af\u09be\u0996\u09cd\u09af\u09be\u0983");
                    } else {
                        tvMoyodnaName.setTypeface(mLanMain, Typeface.BOLD);
                        tvMoyodnaName.setText(TextPassthrough.identity("\u0986\u09df\u09be\u09a4\u09c7\u09b0 \u09ac\u09cd\u09af\u09be\u0996\u09cd\u09af\u09be\u0983"));
                    }
                    tvMoyodnaDetails.setVisibility(View.VISIBLE);
                    final List<AyahRef> values = db.getAyatNumbers(mySuraId, "B");
                    Log.d("OWAO: ", "" + values.size());
                    for (int j = 0; j < values.size(); j++) {
                        myTitle.append(values.get(j).getValue() + ", ");
                    }
                } else {
                    tvMoyodnaName.setVisibility(View.GONE);
                    tvMoyodnaDetails.setVisibility(View.GONE);
                    Log.d("DDDDDDDDDDDShneNjl", "false");
                }

                tvMoyodnaDetails.setMovementMethod(LinkMovementMethod.getInstance());
                tvMoyodnaDetails.setText(myTitle, TextView.BufferType.SPANNABLE);
                spans = (Spannable) tvMoyodnaDetails.getText();
                iterator = BreakIterator.getWordInstance(Locale.US);
                iterator.setText(String.valueOf(myTitle));
                start = iterator.first();
                for (int end = iterator.next(); end != BreakIterator.DONE; start = end, end = iterator.next()) {
                    String word = myTitle.substring(start, end);
                    if (Character.isLetterOrDigit(word.charAt(0))) {
                        spans.setSpan(createLinkSpan(word), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spans.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primaryColorDark)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                // Same steps for type T, with tvKiuKiu as heading and tvTikaDetails holding the
                // links.
                myTitle = new StringBuilder();
                if (db.hasDetailType(mySuraId, "T")) {
                    tvKiuKiu.setVisibility(View.VISIBLE);
                    if (AppConfig.isFirstRun) {
                        tvKiuKiu.setText("\u0986\u09df\u09be\u09a4\u09c7\u09b0 \u099f\u09c0\u0995\u09be\u0983 ");
                    } else {
                        tvKiuKiu.setTypeface(mLanMain, Typeface.BOLD);
                        tvKiuKiu.setText(TextPassthrough.identity("\u0986\u09df\u09be\u09a4\u09c7\u09b0 \u099f\u09c0\u0995\u09be\u0983 "));
                    }
                    tvTikaDetails.setVisibility(View.VISIBLE);
                    final List<AyahRef> values = db.getAyatNumbers(mySuraId, "T");
                    Log.d("OWAO: ", "" + values.size());
                    for (int j = 0; j < values.size(); j++) {
                        myTitle.append(values.get(j).getValue() + ", ");
                    }
                } else {
                    tvKiuKiu.setVisibility(View.GONE);
                    tvTikaDetails.setVisibility(View.GONE);
                    Log.d("DDDDDDDDDDDShneNjl", "false");
                }

                tvTikaDetails.setMovementMethod(LinkMovementMethod.getInstance());
                tvTikaDetails.setText(myTitle, TextView.BufferType.SPANNABLE);
                spans = (Spannable) tvTikaDetails.getText();
                iterator = BreakIterator.getWordInstance(Locale.US);
                iterator.setText(String.valueOf(myTitle));
                start = iterator.first();
                for (int end = iterator.next(); end != BreakIterator.DONE; start = end, end = iterator.next()) {
                    String word = myTitle.substring(start, end);
                    if (Character.isLetterOrDigit(word.charAt(0))) {
                        spans.setSpan(createLinkSpan(word), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spans.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primaryColorDark)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                // Same steps for type J.
                myTitle = new StringBuilder();
                if (db.hasDetailType(mySuraId, "J")) {
                    tvJogoshutroName.setVisibility(View.VISIBLE);
                    if (AppConfig.isFirstRun) {
                        tvJogoshutroName.setText("\u09af\u09cb\u0997\u09b8\u09c2\u09a4\u09cd\u09b0\u0983 ");
                    } else {
                        tvJogoshutroName.setTypeface(mLanMain, Typeface.BOLD);
                        tvJogoshutroName.setText(TextPassthrough.identity("\u09af\u09cb\u0997\u09b8\u09c2\u09a4\u09cd\u09b0\u0983 "));
                    }
                    tvJogoshutroDetails.setVisibility(View.VISIBLE);
                    final List<AyahRef> values = db.getAyatNumbers(mySuraId, "J");
                    Log.d("OWAO: ", "" + values.size());
                    for (int j = 0; j < values.size(); j++) {
                        myTitle.append(values.get(j).getValue() + ", ");
                    }
                } else {
                    tvJogoshutroName.setVisibility(View.GONE);
                    tvJogoshutroDetails.setVisibility(View.GONE);
                    Log.d("DDDDDDDDDDDShneNjl", "false");
                }

                tvJogoshutroDetails.setMovementMethod(LinkMovementMethod.getInstance());
                tvJogoshutroDetails.setText(myTitle, TextView.BufferType.SPANNABLE);
                spans = (Spannable) tvJogoshutroDetails.getText();
                iterator = BreakIterator.getWordInstance(Locale.US);
                iterator.setText(String.valueOf(myTitle));
                start = iterator.first();
                for (int end = iterator.next(); end != BreakIterator.DONE; start = end, end = iterator.next()) {
                    String word = myTitle.substring(start, end);
                    if (Character.isLetterOrDigit(word.charAt(0))) {
                        spans.setSpan(createLinkSpan(word), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spans.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primaryColorDark)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                // Same steps for type M, with tvMoyodna as heading and tvMulnitiDetails holding
                // the links.
                myTitle = new StringBuilder();
                if (db.hasDetailType(mySuraId, "M")) {
                    tvMoyodna.setVisibility(View.VISIBLE);
                    if (AppConfig.isFirstRun) {
                        tvMoyodna.setText("\u09ae\u09c2\u09b2\u09a8\u09c0\u09a4\u09bf\u0983 ");
                    } else {
                        tvMoyodna.setTypeface(mLanMain, Typeface.BOLD);
                        tvMoyodna.setText(TextPassthrough.identity("\u09ae\u09c2\u09b2\u09a8\u09c0\u09a4\u09bf\u0983 "));
                    }
                    tvMulnitiDetails.setVisibility(View.VISIBLE);
                    final List<AyahRef> values = db.getAyatNumbers(mySuraId, "M");
                    Log.d("OWAO: ", "" + values.size());
                    for (int j = 0; j < values.size(); j++) {
                        myTitle.append(values.get(j).getValue() + ", ");
                    }
                } else {
                    tvMoyodna.setVisibility(View.GONE);
                    tvMulnitiDetails.setVisibility(View.GONE);
                    Log.d("DDDDDDDDDDDShneNjl", "false");
                }

                tvMulnitiDetails.setMovementMethod(LinkMovementMethod.getInstance());
                tvMulnitiDetails.setText(myTitle, TextView.BufferType.SPANNABLE);
                spans = (Spannable) tvMulnitiDetails.getText();
                iterator = BreakIterator.getWordInstance(Locale.US);
                iterator.setText(String.valueOf(myTitle));
                start = iterator.first();
                for (int end = iterator.next(); end != BreakIterator.DONE; start = end, end = iterator.next()) {
                    String word = myTitle.substring(start, end);
                    if (Character.isLetterOrDigit(word.charAt(0))) {
                        spans.setSpan(createLinkSpan(word), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spans.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primaryColorDark)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } else {
                // Other translations get no drawer content, so it stays locked shut.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            AppConfig.isLoaded = false;
            // The play label comes from playerState in first-run mode and is the fixed English
            // text otherwise; this choice repeats at each reset below.
            if (AppConfig.isFirstRun) {
                AppConfig.playVerseByVerseLabel = AppConfig.playerState.getPlayVerseByVerse();
            } else {
                AppConfig.playVerseByVerseLabel = "Play verse by verse";
            }
            // Resets this screen's range state. isRecitationPaused is a static flag, so it is
            // cleared here so that a range from a previous screen does not carry over.
            self = this;
            playColorSpan = false;
            playCurrent = 0;
            mMediaPlayer = null;
            AppConfig.isRecitationPaused = false;
            selectedRecitaionToPlay = new ArrayList<>();
            verseAudioPlayIndex = 0;
            tvTitleName = (TextView) toolbar.findViewById(R.id.toolbar_title);
            shareHelper = new ShareHelper(self);
            // The sura comes from the static HomeSuraListActivity.currentSuraId, not from the
            // intent extra, and is saved as the last opened sura.
            suraId = HomeSuraListActivity.currentSuraId;
            AppHelper.savePrefInt(self, "Last_Index_Sura", suraId);

            // Has to run after suraId and tvTitleName are set, because it reads both.
            loadSuraTitle();

            listView = (IndexableListView) findViewById(R.id.list_view);
            // The touch handler returns false, so the list still scrolls normally.
            listView.setOnTouchListener((v, event) -> onListTouched(v, event));

            readingCheckBox = (CheckBox) findViewById(R.id.checked);
            readingCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onReadingModeChanged(buttonView, isChecked));
        } catch (Exception e) {
            Log.v("today8", "1st exception: " + e.getMessage());
            e.printStackTrace();
        }
        // About ten hours of one-second ticks (35,998,000 ms / 1000 ms ≈ 36,000 ticks). onDestroy
        // cancels it, and onFinish does nothing.
        verseTickTimer = new VerseTickTimer(35998000L, 1000L);
        verseTickTimer.start();

        // Runs outside the try, so the playback controls are bound even if the setup above threw.
        bindPlaybackControls();

        // Loads only when the list is still empty. If the try threw before the list was created
        // the field is null and nothing is loaded.
        if (verseItemArrayList != null && verseItemArrayList.size() == 0) {
            loadVersesAsync(suraId, true, true);
        }

        // The defaults keep size = progress + 10, the rule the font seek bars use: progress 16
        // gives Arabic size 26.
        if (AppHelper.getPrefIntOrMinusOne(activity, "arabic_font_size") == -1) {
            AppHelper.savePrefInt(activity, "arabic_font_size", 26);
            AppHelper.savePrefInt(activity, "arabic_font_progress", 16);
        }
        // Bengali defaults: progress 8 gives size 18, following the same rule.
        if (AppHelper.getPrefIntOrMinusOne(activity, "bangla_font_size") == -1) {
            AppHelper.savePrefInt(activity, "bangla_font_size", 18);
            AppHelper.savePrefInt(activity, "bangla_fndoont_progress", 8);
        }

        setupFabMenu();

        // The first time "miu" is missing, the floating menu opens once to show its options, and
        // the flag is stored.
        if (!AppHelper.getBooleanPrefFalse(this, "miu")) {
            AppHelper.saveBooleanPrefQuietly(this, "miu", true);
            fabMenu.open(true);
        }

        AppUtils.loadBannerAd(this);
        // Edge orientation 1 is passed to the swipe-back layout; setFullscreenMode(true) then
        // enables the widest swipe edge.
        getSwipeBackLayout().setEdgeOrientation(1);
        setFullscreenMode(true);
    }

    /**
     * Restarts this activity for the previous sura. It sets both the static currentSuraId and the
     * intent extra, since onCreate reads the sura from the former and verseNumber from the latter.
     */
    private void onPreviousSuraClick(View view) {
        // For sura 5 this sets currentSuraId to 4 and the extra to "4" before restarting.
        Intent intent = new Intent(this, VersesListActivity2.class);
        int previousSura = HomeSuraListActivity.currentSuraId = suraId - 1;
        mybundle = new Bundle();
        mybundle.putString("key_sura_id", String.valueOf(previousSura));
        intent.putExtras(mybundle);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        // This instance finishes so that only the new sura's screen stays on the back stack.
        finish();
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    /**
     * Only called through the post in onCreate, and only when the toggle was created.
     */
    private void syncDrawerState() {
        mDrawerToggle.syncState();
    }

    private boolean onListTouched(View v, MotionEvent event) {
        Log.v("today8", "touch paay");

        // Sura 1 has no previous sura, so the button is not shown; every other sura shows it.
        switch (suraId) {
            case 1:
                break;
            case 114:
                imgPrev.setVisibility(View.VISIBLE);
                break;
            default:
                imgPrev.setVisibility(View.VISIBLE);
        }

        // hide the previous-sura button again after 8 seconds
        final Handler someHandler = new Handler();
        // Every touch schedules another task, and the button hides 8 s after each touch, so an
        // earlier task can hide it while touches continue. The Timer thread posts back through a
        // Handler created here on the main thread, because views may only be changed there.
        hideTimer.schedule(new TimerTask() {
            private void hidePrevButton() {
                imgPrev.setVisibility(View.GONE);
            }

            @Override
            public void run() {
                someHandler.post(() -> hidePrevButton());
            }
        }, 8000L);

        return false;
    }

    /**
     * Checking the box shows the reading buttons and hides the recitation layout; unchecking does
     * the reverse. Both branches keep the screen on.
     */
    private void onReadingModeChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            llBtn.setVisibility(View.VISIBLE);
            if (recitationLayout != null) {
                recitationLayout.setVisibility(View.GONE);
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            llBtn.setVisibility(View.GONE);
            if (recitationLayout != null) {
                recitationLayout.setVisibility(View.VISIBLE);
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Maps the flag to the swipe-back edge mode: MAX when true and NO_EDGE when false. Playback
     * calls it with false and restores true when playback ends.
     */
    public void setFullscreenMode(boolean enabled) {
        if (enabled) {
            setEdgeMode(EdgeMode.MAX);
        } else {
            setEdgeMode(EdgeMode.NO_EDGE);
        }
    }

    /**
     * Only finds the views; showPlaybackControls attaches their listeners once a range or
     * bismillah starts.
     */
    private void bindPlaybackControls() {
        sliderHolder = findViewById(R.id.play_verses);
        ivPrevious = (ImageView) findViewById(R.id.backward);
        ivForward = (ImageView) findViewById(R.id.forward);
        ivPlay = (ImageView) findViewById(R.id.play);
        ivStop = (ImageView) findViewById(R.id.stop);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds the floating menu. Labels come from playerState, the transliteration button exists
     * only in Bengali mode, and the translator button is hidden when the meaning table has exactly
     * one translator.
     */
    private void setupFabMenu() {
        fabMenu = (FloatingActionMenu) findViewById(R.id.fabMenu);

        String playVerses = AppConfig.playerState.getPlayVersesLabel();
        String readingMode = AppConfig.playerState.getTilawatMode();
        String changeQari = AppConfig.playerState.getChangeReciter();
        String translator = AppConfig.playerState.getChangeTranslator();
        String fontSize = AppConfig.playerState.getIncreaseDecreaseFont();

        FloatingActionButton fabPlayVerses = (FloatingActionButton) findViewById(R.id.fabPlayVerses);
        fabPlayVerses.setLabelText(playVerses);
        fabPlayVerses.setOnClickListener(v -> onPlayVersesClick(v));

        FloatingActionButton fabReadingMode = (FloatingActionButton) findViewById(R.id.fabReadingMode);
        fabReadingMode.setLabelText(readingMode);
        fabReadingMode.setOnClickListener(v -> onReadingModeClick(v));

        FloatingActionButton fabTransliteration = (FloatingActionButton) findViewById(R.id.fabTransliteration);
        if (AppConfig.translationFolderName.equals("bn")) {
            fabTransliteration.setVisibility(View.VISIBLE);
            // The label names the action a tap will take, the opposite of the current
            // "will_show_transliteration" value, which defaults to true.
            if (AppHelper.getBooleanPrefWithDefault(self, "will_show_transliteration", true)) {
                fabTransliteration.setLabelText(getResources().getString(R.string.show_without_transliteration));
            } else {
                fabTransliteration.setLabelText(getResources().getString(R.string.show_with_transliteration));
            }
            fabTransliteration.setOnClickListener(v -> onTransliterationClick(fabTransliteration, v));
        } else {
            fabTransliteration.setVisibility(View.GONE);
        }

        FloatingActionButton fabChangeQari = (FloatingActionButton) findViewById(R.id.fabChangeQari);
        fabChangeQari.setLabelText(changeQari);
        fabChangeQari.setOnClickListener(v -> onChangeQariClick(v));

        FloatingActionButton fabTranslator = (FloatingActionButton) findViewById(R.id.fabTranslator);
        fabTranslator.setLabelText(translator);
        if (AppDatabase.getTranslators(AppConfig.playerState.getTableAyatMeaning()).size() == 1) {
            fabTranslator.setVisibility(View.GONE);
        }
        fabTranslator.setOnClickListener(v -> onTranslatorClick(v));

        FloatingActionButton fabFontSize = (FloatingActionButton) findViewById(R.id.fabFontSize);
        fabFontSize.setLabelText(fontSize);
        fabFontSize.setOnClickListener(v -> onFontSizeClick(v));
    }

    private void onPlayVersesClick(View v) {
        fabMenu.close(true);
        showPlayDialog();
    }

    /**
     * Hands the sura to SuraDetailsActivity with the reading-mode preference set, and closes this
     * screen.
     */
    private void onReadingModeClick(View v) {
        fabMenu.close(true);
        stopTranslationAudio();
        Intent intent = new Intent(this, SuraDetailsActivity.class);
        AppHelper.saveBooleanPrefQuietly(self, AppConfig.telwatModeKey, true);
        Log.v("today5", "suraID: " + suraId);
        intent.putExtra("suraID", suraId);
        startActivity(intent);
        finish();
    }

    /**
     * Flips the stored transliteration choice and relabels the button; notifyDataSetChanged makes
     * getView read the new value for each visible row.
     */
    private void onTransliterationClick(FloatingActionButton fabTransliteration, View v) {
        if (AppHelper.getBooleanPrefWithDefault(self, "will_show_transliteration", true)) {
            AppHelper.saveBooleanPrefQuietly(self, "will_show_transliteration", false);
            fabTransliteration.setLabelText(getResources().getString(R.string.show_with_transliteration));
        } else {
            AppHelper.saveBooleanPrefQuietly(self, "will_show_transliteration", true);
            fabTransliteration.setLabelText(getResources().getString(R.string.show_without_transliteration));
        }
        Adapter.notifyDataSetChanged();
    }

    /**
     * Any active range is reset before the reciter changes, so no verse keeps playing from the old
     * reciter's folder.
     */
    private void onChangeQariClick(View v) {
        fabMenu.close(true);
        stopTranslationAudio();
        resetPlaybackState();
        showReciterDialog(self);
    }

    private void onTranslatorClick(View v) {
        fabMenu.close(true);
        showTranslatorChooser(activity);
    }

    private void onFontSizeClick(View v) {
        fabMenu.close(true);
        showFontSizeDialog();
    }

    /**
     * Bottom-anchored dialog. FLAG_DIM_BEHIND together with dimAmount 0 leaves the list behind it
     * undimmed while the sliders are dragged.
     */
    private void showFontSizeDialog() {
        dialog_player = new Dialog(activity);
        dialog_player.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_player.setContentView(R.layout.quran_dialog_font_size);
        dialog_player.setCancelable(true);

        ((TextView) dialog_player.findViewById(R.id.tv_arabic_font_size)).setText(AppConfig.playerState.getArabicFontSizeLabel());
        ((TextView) dialog_player.findViewById(R.id.tv_bangla_font)).setText(AppConfig.playerState.getBanglaFontLabel());

        Window window = dialog_player.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.y = 0;
        wlp.dimAmount = 0.0F;
        wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setAttributes(wlp);

        SeekBar arSeekBar = (SeekBar) dialog_player.findViewById(R.id.seekBar_ar);
        SeekBar banSeekBar = (SeekBar) dialog_player.findViewById(R.id.seekBar_bn);

        bindFontSeekBars(arSeekBar, banSeekBar);
        dialog_player.show();
    }

    /**
     * A missing progress falls back to 20 for Arabic and 7 for Bengali. onCreate normally stores
     * 16 and 8 first.
     */
    private void bindFontSeekBars(SeekBar arSeekBar, SeekBar banSeekBar) {
        if (AppHelper.getPrefIntOrMinusOne(activity, "arabic_font_progress") == -1) {
            arSeekBar.setProgress(20);
        } else {
            arSeekBar.setProgress(AppHelper.getPrefIntOrMinusOne(activity, "arabic_font_progress"));
        }

        if (AppHelper.getPrefIntOrMinusOne(activity, "bangla_fndoont_progress") == -1) {
            banSeekBar.setProgress(7);
        } else {
            banSeekBar.setProgress(AppHelper.getPrefIntOrMinusOne(activity, "bangla_fndoont_progress"));
        }

        arSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int curTextSize = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Size is progress + 10: progress 16 gives 26, which getView scales by 1.7 to 44.2
                // sp for the Arabic text.
                curTextSize = progress + 10;

                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                // The old keys are removed and then written again with the new progress and size
                // on every step of the drag.
                editor.remove("arabic_font_progress").remove("arabic_font_size");
                editor.apply();

                AppHelper.savePrefInt(activity, "arabic_font_progress", seekBar.getProgress());
                AppHelper.savePrefInt(activity, "arabic_font_size", curTextSize);
                // Redraws the visible rows at the new size while the user drags.
                Adapter.notifyDataSetChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                curTextSize = seekBar.getProgress() + 10;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        banSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int curTextSize = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same rule for Bengali: progress 8 gives 18, which getView scales by 1.29 to
                // 23.22 sp for the translation in Bengali mode.
                curTextSize = progress + 10;

                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                editor.remove("bangla_fndoont_progress").remove("bangla_font_size");
                editor.apply();
                AppHelper.savePrefInt(activity, "bangla_fndoont_progress", seekBar.getProgress());
                AppHelper.savePrefInt(activity, "bangla_font_size", curTextSize);
                Adapter.notifyDataSetChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                curTextSize = seekBar.getProgress() + 10;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Play menu with three entries: verse range, whole sura and translation audio.
     */
    private void showPlayDialog() {
        dialog_player = new Dialog(activity);
        dialog_player.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // One of two layouts is chosen by comparing getLayoutVariant() with a fixed value; the
        // same getter is also the URL prefix for translation audio.
        if (AppConfig.playerState.getLayoutVariant().equals("404")) {
            dialog_player.setContentView(R.layout.quran_dialog_play_2);
        } else {
            dialog_player.setContentView(R.layout.quran_dialog_play_3);
        }

        dialog_player.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_player.setCancelable(true);

        tvPlayVerse = (TextView) dialog_player.findViewById(R.id.tv_play_verse);
        ivPlayVerse = (ImageView) dialog_player.findViewById(R.id.iv_play_verse);

        // applyRangeSelection sets isRecitationPaused to true when a range starts, so a true value
        // here means a range is active and the first entry offers to stop it.
        if (AppConfig.isRecitationPaused) {
            tvPlayVerse.setText(AppConfig.playerState.getPauseVerseLabel());
            ivPlayVerse.setImageResource(R.drawable.quran_ic_pause);
        } else {
            tvPlayVerse.setText(AppConfig.playerState.getPlayVerseByVerse());
            ivPlayVerse.setImageResource(R.drawable.quran_ic_play);
        }
        ((TextView) dialog_player.findViewById(R.id.tv_play_without_translation)).setText(AppConfig.playerState.getPlayWithoutTranslation());
        ((TextView) dialog_player.findViewById(R.id.tv_play_translation)).setText(AppConfig.playerState.getPlayTranslation());

        dialog_player.findViewById(R.id.layout_play_verse).setOnClickListener(v -> onPlayVerseClick(v));
        dialog_player.findViewById(R.id.layout_play_without_translation).setOnClickListener(v -> onPlayWithoutTranslationClick(v));
        ((ImageView) dialog_player.findViewById(R.id.iv_play_translation)).setImageResource(R.drawable.quran_ic_translation_download);
        dialog_player.findViewById(R.id.layout_play_translation).setOnClickListener(v -> onPlayTranslationClick(v));

        ImageView iv_play_without_translation = (ImageView) dialog_player.findViewById(R.id.iv_play_without_translation);

        // Must run before the file lookup, because it sets the whole-sura folder path for the
        // saved reciter.
        applyReciterSettings();

        AppHelper.formatThreeDigits(suraId);
        // The icon shows whether the whole-sura file for this reciter is already on the device;
        // sura 2 looks for "002.mp3".
        File downloadedFile = DownloadHelper.getTranslationFile(AppHelper.formatThreeDigits(suraId) + ".mp3", AppConfig.reciterFolderNoTranslationPath);

        if (downloadedFile.exists() && downloadedFile.isFile()) {
            iv_play_without_translation.setImageResource(R.drawable.quran_play_with_translation);
        } else {
            iv_play_without_translation.setImageResource(R.drawable.quran_play_and_download_with_translation);
        }
        dialog_player.show();
    }

    /**
     * The first entry acts as a toggle: while a range is active it stops everything; otherwise it
     * asks for a reciter if none is saved, then for the range.
     */
    private void onPlayVerseClick(View v) {
        dialog_player.dismiss();
        stopTranslationAudio();

        Log.v("myage", "ekhane ashe kan??");

        if (AppConfig.isRecitationPaused) {
            AppConfig.playVerseByVerseLabel = AppConfig.playerState.getPlayVerseByVerse();
            resetPlaybackState();
            closeProgressDialog();
            soundTg ^= true;
            stopVerseAudio();
            stopReadingAudio();
            releaseVerseAudio();
            AppConfig.isRecitationPaused = false;
        } else if (AppHelper.getPrefStringAlt(self, AppConfig.reciterKey).isEmpty()) {
            showReciterDialogForRange(self);
        } else {
            showRangeDialog();
        }
    }

    /**
     * Whole-sura recitation: a reciter is chosen first if none is saved, then playSuraAudio runs.
     */
    private void onPlayWithoutTranslationClick(View v) {
        dialog_player.dismiss();
        stopTranslationAudio();
        resetPlaybackState();

        if (AppHelper.getPrefString(self, AppConfig.reciterKey).equals("")) {
            showPlaybackReciterDialog(self, verseNumber, biku, false);
        } else {
            playSuraAudio(verseNumber, biku);
        }
    }

    /**
     * Translation audio for the whole sura goes through playVerseAudio with playTranslation set to
     * true.
     */
    private void onPlayTranslationClick(View v) {
        dialog_player.dismiss();
        stopTranslationAudio();
        resetPlaybackState();
        playVerseAudio(verseNumber, biku, true);
    }

    /**
     * Does nothing unless isRecitationPaused is true. Stop paths set that flag first so that this
     * full teardown runs. The call to releaseVerseAudio bumps the generation, so a verse still
     * being prepared is dropped.
     */
    private void resetPlaybackState() {
        if (AppConfig.isRecitationPaused) {
            sliderHolder.setVisibility(View.GONE);
            if (AppConfig.isFirstRun) {
                AppConfig.playVerseByVerseLabel = AppConfig.playerState.getPlayVerseByVerse();
            } else {
                AppConfig.playVerseByVerseLabel = "Play verse by verse";
            }
            closeProgressDialog();
            soundTg ^= true;
            stopVerseAudio();
            stopReadingAudio();
            releaseVerseAudio();
            AppConfig.isRecitationPaused = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Timers are cancelled first, so no tick or hide task touches views after destruction.
        hideTimer.cancel();
        verseTickTimer.cancel();

        // When isSoundEnabled is set, it marks the app active, copies the bundled database and
        // clears the flag. onBackPressed runs the same steps.
        if (AppConfig.isSoundEnabled) {
            AppConstants.isAppActive = true;
            AppHelper.copyBundledDatabase(this);
            AppConfig.isSoundEnabled = false;
        }

        if (isDrawerOpen()) {
            drawerLayout.closeDrawer(recitationModelayout);
        }
        if (fabMenu != null && fabMenu.isOpened()) {
            fabMenu.close(true);
        }

        // Same teardown as resetPlaybackState, applied only while a range is active.
        if (AppConfig.isRecitationPaused) {
            sliderHolder.setVisibility(View.GONE);
            if (AppConfig.isFirstRun) {
                AppConfig.playVerseByVerseLabel = AppConfig.playerState.getPlayVerseByVerse();
            } else {
                AppConfig.playVerseByVerseLabel = "Play verse by verse";
            }
            closeProgressDialog();
            soundTg ^= true;
            stopVerseAudio();
            stopReadingAudio();
            releaseVerseAudio();
            AppConfig.isRecitationPaused = false;
        }

        // The translation and whole-sura players are static, so they would keep playing after this
        // screen is gone unless stopped here.
        if (PlayerController.mediaPlayer != null && PlayerController.mediaPlayer.isPlaying()) {
            PlayerController.playerLayout.setVisibility(View.GONE);
            PlayerController.mediaPlayer.stop();
            AppConfig.isAudioPlaying = false;
        }
        if (VerseAudio.mediaPlayer != null && VerseAudio.mediaPlayer.isPlaying()) {
            VerseAudio.playerView.setVisibility(View.GONE);
            VerseAudio.mediaPlayer.stop();
            AppConfig.isAudioPlaying = false;
        }
        Log.i("DREG", "Back Pressed");
        stopVerseAudio();
        stopReadingAudio();
        if (downloadRecitationDownloadTask != null) {
            downloadRecitationDownloadTask.cancel(true);
        }

        finish();
        // The interstitial is shown only while isBookmarked is false and an ad has loaded. Setting
        // isBookmarked to true afterwards prevents further interstitials while it stays set.
        if (!AppConfig.isBookmarked) {
            try {
                if (AppHelper.interstitialAd != null && AppHelper.interstitialAd.isLoaded()) {
                    AppHelper.interstitialAd.show();
                    AppHelper.interstitialAd = null;
                    HomeActivity.adShowCount++;
                    AppHelper.loadInterstitialAd(this);
                    AppConfig.isBookmarked = true;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        // Final teardown runs whether or not a range was active, so the label, players and flag
        // end in their idle state.
        if (AppConfig.isFirstRun) {
            AppConfig.playVerseByVerseLabel = AppConfig.playerState.getPlayVerseByVerse();
        } else {
            AppConfig.playVerseByVerseLabel = "Play verse by verse";
        }
        closeProgressDialog();
        soundTg ^= true;
        stopVerseAudio();
        stopReadingAudio();
        releaseVerseAudio();
        AppConfig.isRecitationPaused = false;
    }

    /**
     * Shows the sura name in the toolbar.
     */
    private void loadSuraTitle() {
        // The name is column 2 of the first row returned for suraId. Outside first-run mode it is
        // shown in the Bengali font.
        mySuraListName = AppDatabase.getSuraById(suraId);
        String suraName = mySuraListName.get(0)[2];
        if (AppConfig.isFirstRun) {
            tvTitleName.setText(suraName.trim());
        } else {
            tvTitleName.setTypeface(mLanMain);
            tvTitleName.setText(TextPassthrough.identity(suraName.trim()).trim());
        }
    }

    /**
     * Loads the verses of a sura in the background and shows them in the list.
     *
     * @param showProgressDialog whether a progress dialog is shown while loading
     */
    @SuppressLint("StaticFieldLeak")
    private void loadVersesAsync(int sId, boolean showProgressDialog, boolean repeat) {
        // The list is loaded off the main thread and bound to the adapter in onPostExecute.
        try {
            new AsyncTask<String, Void, String>() {
                private ProgressDialog loadingDialog;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Section labels are emptied before loading and rebuilt from the new count
                    // afterwards.
                    ArrayListCharecters = new ArrayList<>();
                    if (showProgressDialog) {
                        Log.v("today8", "pre execution shesh1");
                        loadingDialog = new ProgressDialog(self);
                        Log.v("today8", "pre execution shesh2");
                        loadingDialog.setMessage("Please wait ...");
                        loadingDialog.show();
                    }
                    Log.v("today8", "pre execution shesh");
                }

                @Override
                protected String doInBackground(String... input) {
                    try {
                        System.out.println("json table name " + AppConfig.translationTablePrefKey);
                        Log.v("today9", "sId: " + sId);
                        // The translation table comes from preferences. If the query yields
                        // nothing, the database is initialised from "files_database" and the query
                        // is tried once more.
                        verseItemArrayList = AppDatabase.getVerseTranslations(sId, AppHelper.getStringPref(self, AppConfig.translationTablePrefKey));
                        if (verseItemArrayList == null || verseItemArrayList.size() == 0) {
                            AppDatabase.initDatabase(activity, "files_database");
                            verseItemArrayList = AppDatabase.getVerseTranslations(sId, AppHelper.getStringPref(self, AppConfig.translationTablePrefKey));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The result is carried in verseItemArrayList, not in the return value.
                    return null;
                }

                @Override
                @TargetApi(21)
                protected void onPostExecute(String result) {
                    try {
                        // repCurrent starts as the verse count, so the range end defaults to the
                        // last verse.
                        ArrayListCharecters = AppHelper.createStepList(verseItemArrayList.size());
                        repCurrent = verseItemArrayList.size();
                        if (AppConfig.isFirstRun) {
                            AppConfig.playVerseByVerseLabel = AppConfig.playerState.getPlayVerseByVerse();
                        } else {
                            AppConfig.playVerseByVerseLabel = "Play verse by verse";
                        }
                        Log.v("today9", "1st line: " + (verseItemArrayList.isEmpty() ? "" : verseItemArrayList.get(0).getTranslation()));
                        // The repeat argument (true from onCreate) turns off the current-verse
                        // highlight on first display.
                        Adapter = new VerseAdapter(repeat);
                        Log.v("today9", "ekhan thekei kaaj hoy");
                        listView.setAdapter(Adapter);
                        Log.v("today9", "1st line: " + (verseItemArrayList.isEmpty() ? "" : verseItemArrayList.get(0).getTranslation()));
                        // Runs only after the adapter is set, because selection needs rows to
                        // exist.
                        restoreScrollPosition(self);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even if binding threw, so the loading dialog does not stay on
                        // screen; it exists only when showProgressDialog was true.
                        if (showProgressDialog) {
                            loadingDialog.dismiss();
                        }
                    }
                }
            }.execute();
        } catch (Exception e) {
            Log.v("today8", "exception paay: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * A "key_verses_id" extra is a 1-based verse: 5 selects row 4. A value of -1, or no extra at
     * all, restores the saved row and pixel offset under keys such as "2POSLISTVIEW" for sura 2.
     */
    private void restoreScrollPosition(Context ctx) {
        int shareVerse;
        if (mybundle != null && mybundle.containsKey("key_verses_id")) {
            shareVerse = mybundle.getInt("key_verses_id");
            if (shareVerse != -1) {
                listView.setSelection(shareVerse - 1);
            } else {
                listView.setSelectionFromTop(AppHelper.getPrefInt(ctx, suraId + "POSLISTVIEW"),
                        AppHelper.getPrefInt(ctx, suraId + "POSLISTVIEWTOP"));
            }
        } else {
            listView.setSelectionFromTop(AppHelper.getPrefInt(ctx, suraId + "POSLISTVIEW"),
                    AppHelper.getPrefInt(ctx, suraId + "POSLISTVIEWTOP"));
            shareVerse = -1;
        }

        // The pre-decrement turns the 1-based verse into a row: 5 shares row 4. For -1 the value
        // becomes -2 and nothing is shared.
        if (mybundle != null && mybundle.containsKey("key_share_verse") && --shareVerse >= 0) {
            shareVerse(shareVerse, verseItemArrayList.get(shareVerse).getTranslation().trim());
        }
    }

    /**
     * Finds the sura name from the database.
     *
     * @return the name of the sura.
     */
    private String getSuraName() {
        // Queries the database on every call; getView and shareVerse both use it to build the
        // "(name - number)" tag.
        mySuraListName = AppDatabase.getSuraById(suraId);
        mySuraName = mySuraListName.get(0)[2];
        return mySuraName.trim();
    }

    /**
     * Sets the whole-sura URL and folder from the saved reciter. An unknown or empty key leaves
     * the previous AppConfig values in place.
     */
    private void applyReciterSettings() {
        String key = AppHelper.getPrefString(self, AppConfig.reciterKey);
        Log.v("today7", "1st e call hoy reciter name: " + key);

        if (key.equals(AppConfig.reciterMuaiqly)) {
            Log.v("today6", "maher is selected");
            AppConfig.reciterUrlNoTranslationKey = "http://cdn.quran-audio.example/quran-audio/reciters/maher/sura/";
            AppConfig.reciterFolderNoTranslationPath = "MAHER_without_translation/";
        } else if (key.equals(AppConfig.reciterAliJaber)) {
            Log.v("today6", "Jaber is selected");
            AppConfig.reciterUrlNoTranslationKey = "http://cdn.quran-audio.example/quran-audio/reciters/jaber/sura/";
            AppConfig.reciterFolderNoTranslationPath = "JABER_without_translation/";
        } else if (key.equals(AppConfig.reciterSudais)) {
            Log.v("today6", "rahman sudais is selected");
            AppConfig.reciterUrlNoTranslationKey = "http://cdn.quran-audio.example/quran-audio/reciters/sudais/sura/";
            AppConfig.reciterFolderNoTranslationPath = "RAHMAN_without_translation/";
        } else if (key.equals(AppConfig.reciterAlafasy)) {
            Log.v("today6", "rahman sudais is selected");
            AppConfig.reciterUrlNoTranslationKey = "http://cdn.quran-audio.example/quran-audio/reciters/alafasy/sura/";
            AppConfig.reciterFolderNoTranslationPath = "MISHAR_without_translation/";
        }
    }

    @SuppressLint("HandlerLeak")
    private void playSuraAudio(int position, boolean isProgressShowing) {
        // The file name is the sura number padded to three digits, so sura 7 fetches "007.mp3"
        // from the reciter's whole-sura URL.
        applyReciterSettings();

        String suraName = AppHelper.formatThreeDigits(suraId);
        final String audioFileName = AppHelper.formatThreeDigits(suraId) + ".mp3";
        String url = AppConfig.reciterUrlNoTranslationKey + audioFileName;

        // Publishes the folder, file and URL through AppConfig before the player starts;
        // currentSuraName receives the folder path and currentReciterName the file name.
        AppConfig.currentSuraName = AppConfig.reciterFolderNoTranslationPath;
        AppConfig.currentReciterName = audioFileName;
        AppConfig.currentAudioFileName = audioFileName;
        AppConfig.currentFileName = url;

        Log.v("DREG", "url: " + url);

        File downloadedFile = DownloadHelper.getTranslationFile(audioFileName, AppConfig.reciterFolderNoTranslationPath);

        // A cached file plays at once through VerseAudio, after stopping any playing translation.
        if (downloadedFile.exists() && downloadedFile.isFile()) {
            if (PlayerController.mediaPlayer != null && PlayerController.mediaPlayer.isPlaying()) {
                PlayerController.mediaPlayer.stop();
            }
            new VerseAudio().setup(self);
        } else if (AppHelper.isOnline(self)) {
            Log.v("today7", "key Reciter: " + AppConfig.currentLanguageCode);
            String title = null;
            String folderPath = AppConfig.reciterFolderNoTranslationPath;

            // The download title is "sura name,reciter name", with the reciter taken from the
            // folder path.
            switch (folderPath) {
                case "JABER_without_translation/":
                    title = getResources().getString(R.string.qari_jaber);
                    break;
                case "RAHMAN_without_translation/":
                    title = getResources().getString(R.string.qari_sudais);
                    break;
                case "MAHER_without_translation/":
                    title = getResources().getString(R.string.qari_muaikili);
                    break;
                case "MISHAR_without_translation/":
                    title = getResources().getString(R.string.qari_mishary_rashid_alafasy);
                    break;
                default:
                    break;
            }

            title = getSuraName() + "," + title;
            // The handler is created on the main thread, so its callback runs there once the
            // download reports back, and then it starts VerseAudio.
            new com.melvolio.quran.necessary.DownloadTask(this, suraName, title, null, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    AppConfig.currentReciterName = audioFileName;
                    if (PlayerController.mediaPlayer != null && PlayerController.mediaPlayer.isPlaying()) {
                        PlayerController.mediaPlayer.stop();
                    }
                    new VerseAudio().setup(self);
                    super.handleMessage(msg);
                }
            }).execute(audioFileName, url);
        } else {
            // Offline with no cached file, the panel is hidden and a short notice is shown.
            sliderHolder.setVisibility(View.GONE);
            AppHelper.showShortToast("No internet", self);
        }
    }

    @SuppressLint("HandlerLeak")
    private void playVerseAudio(int nNo, boolean isProgressShowing, boolean playTranslation) {
        String suraName;
        String audioFileName;
        String url;

        if (playTranslation) {
            suraName = AppHelper.formatThreeDigits(suraId);
            audioFileName = AppHelper.formatThreeDigits(suraId) + ".mp3";
            // The translation URL is the getLayoutVariant() prefix followed by the three-digit
            // sura file.
            url = AppConfig.playerState.getLayoutVariant() + audioFileName;

            Log.v("DREG", "url: " + url + " && lang: " + AppConfig.playerState.getLanguageName() + ", " + AppConfig.translationFolderName);

            AppConfig.currentSuraName = AppConfig.translationFolderName + "/" + suraName;
            AppConfig.currentReciterName = audioFileName;
            AppConfig.currentAudioFileName = audioFileName;
            AppConfig.currentFileName = url;
        } else {
            suraName = AppHelper.formatThreeDigits(suraId);
            // Row 0 maps to "001.mp3"; other values are used as they are. A range starting at
            // verse 3 has verseNumber 2, so the download chain begins at "002.mp3" while
            // playVerseSequence plays "003.mp3".
            if (nNo == 0) {
                audioFileName = AppHelper.formatThreeDigits(nNo + 1) + ".mp3";
            } else {
                audioFileName = AppHelper.formatThreeDigits(nNo) + ".mp3";
            }
            url = AppConfig.reciterUrlKey + suraName + audioFileName;
        }

        final String fileName = audioFileName;
        // Looks up the local path for the sura folder and file under the current reciterFolderKey.
        File file = DownloadHelper.getOrCreateFile(suraName, fileName, playTranslation, AppConfig.reciterFolderKey);

        if (file.exists() && file.isFile()) {
            if (playTranslation) {
                if (VerseAudio.mediaPlayer != null && VerseAudio.mediaPlayer.isPlaying()) {
                    VerseAudio.mediaPlayer.stop();
                }
                new PlayerController().bind(self);
            } else {
                closeProgressDialog();
                // With the file present and no player running, the sequence starts at playCurrent.
                if (verseNumber < repCurrent) {
                    closeProgressDialog();
                    if (mMediaPlayer == null) {
                        playVerseSequence(nNo, playTranslation, false);
                    }
                }
                // The chain continues while verseNumber ≤ repCurrent: for a range ending at 7, the
                // call with 8 starts no task.
                if (verseNumber <= repCurrent) {
                    downloadRecitationDownloadTask = new DownloadTask(suraName, fileName, url, false, true, playTranslation, true);
                    // A thread-pool executor keeps this download from waiting behind other
                    // AsyncTasks, which execute() runs one at a time from Honeycomb on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        downloadRecitationDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        downloadRecitationDownloadTask.execute();
                    }
                }
            }
        } else if (playTranslation) {
            if (AppHelper.isOnline(self)) {
                new com.melvolio.quran.necessary.DownloadTask(this, suraName, fileName, null, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        AppConfig.currentReciterName = fileName;
                        if (VerseAudio.mediaPlayer != null && VerseAudio.mediaPlayer.isPlaying()) {
                            VerseAudio.mediaPlayer.stop();
                        }
                        new PlayerController().bind(self);
                        super.handleMessage(msg);
                    }
                }).execute(fileName, url);
            } else {
                sliderHolder.setVisibility(View.GONE);
                AppHelper.showShortToast("No internet", self);
            }
        } else if (AppHelper.isOnline(self)) {
            if (verseNumber <= repCurrent) {
                System.out.println("json check five ");
                System.out.println("json is progress showing " + isProgressShowing);
                System.out.println("json is filename  " + fileName);
                // Not cached: the download runs with isShowingTranslation set to false, so its
                // onPostExecute may start the sequence when no player exists yet.
                downloadRecitationDownloadTask = new DownloadTask(suraName, fileName, url, isProgressShowing, true, playTranslation, false);
                System.out.println("json check six ");
                AppConfig.isShowingTranslation = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    downloadRecitationDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    downloadRecitationDownloadTask.execute();
                }
            }
        } else {
            // Offline and not cached, the panel is kept only if the sura's first verse file exists
            // on external storage. Otherwise the range is abandoned with a notice and the flag is
            // cleared.
            String sName = AppHelper.formatThreeDigits(suraId);
            String fPath = Environment.getExternalStorageDirectory() + "/Quran_APP/" + AppConfig.reciterFolderKey + sName + "/001.mp3";
            Log.d("MOROG", fPath);
            if (new File(fPath).exists()) {
                showPlayVersesPanel();
            } else {
                hidePlayVersesPanel();
                AppHelper.showShortToast("No internet", self);
                AppConfig.isRecitationPaused = false;
            }
        }
    }

    /**
     * Toggles verseAudioPlayer between paused and playing. audioPlaying starts true, so the first
     * call pauses.
     */
    public void play(View v) {
        if (audioPlaying) {
            audioPlaying = false;
            verseAudioPlayer.pause();
            ivPlayRecitation.setImageResource(R.drawable.quran_player);
        } else {
            ivPlayRecitation.setImageResource(R.drawable.quran_player_pause);
            audioPlaying = true;
            verseAudioPlayer.start();
            sliderHolder.setVisibility(View.VISIBLE);
            duration = verseAudioPlayer.getDuration();
            // The seek bar maximum is set from the duration on the first resume only.
            if (seekForward == 0) {
                sb.setMax((int) duration);
                seekForward = 1;
            }
            // Starts the 100 ms loop, which keeps running only while the player plays.
            handler.postDelayed(UpdateSongTime, 100L);
        }
    }

    /**
     * Null-checked dismissal of the shared progress dialog; the empty catch also absorbs a dismiss
     * on a window that is already gone.
     */
    void closeProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            // Request code 0 comes from requestPermissionsThenPlay; both results must be
            // PERMISSION_GRANTED (0) before the saved inline play is replayed.
            if (grantResults.length > 0 && grantResults[0] == 0 && grantResults[1] == 0) {
                Log.v("today", "allow kora hoise");
                inlinePlayStopped = !inlinePlayStopped;
                downloadAndPlayVerse(currentVersePlayIndex, mustShowProgress, currentVersePlayButton, isCurrentPlayingTranslation);
            } else {
                Log.v("today", "deny kora hoise");
            }
        }
    }

    /**
     * Saves the arguments before asking, so that the permission callback can replay the same call.
     */
    private void requestPermissionsThenPlay(int currentVersePosition, boolean playFromList, ImageView imgView, boolean isTranslation) {
        currentVersePlayIndex = currentVersePosition;
        mustShowProgress = playFromList;
        currentVersePlayButton = imgView;
        isCurrentPlayingTranslation = isTranslation;

        int readPermission = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
        int writePermission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (readPermission == 0 && writePermission == 0) {
            // The inline flag flips before playback starts, so the rebuilt adapter shows the pause
            // icon on that row.
            inlinePlayStopped ^= true;
            downloadAndPlayVerse(currentVersePosition, playFromList, imgView, isTranslation);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 0);
        }
    }

    /**
     * Checks whether the recitation audio of a verse is already stored on the device.
     */
    private boolean isVerseAudioCached(int currentVersePosition, boolean isTranslation) {
        Log.d("DREGDREG vs", "position: " + currentVersePosition + ", isTransltion: " + isTranslation + ", suraId: " + suraId);
        String suraName = AppHelper.formatThreeDigits(suraId);
        // Rows are 0-based and files 1-based: row 0 checks "001.mp3" in the current reciter
        // folder. getView calls this for every row to pick the play or download icon.
        String audioFileName = AppHelper.formatThreeDigits(currentVersePosition + 1) + ".mp3";
        String url = AppConfig.reciterUrlKey + suraName + audioFileName;
        File file = DownloadHelper.getOrCreateFile(suraName, audioFileName, isTranslation, AppConfig.reciterFolderKey);
        return file.exists() && file.isFile();
    }

    @SuppressLint("LongLogTag")
    private void downloadAndPlayVerse(int currentVersePosition, boolean playFromList, ImageView imgView, boolean isTranslation) {
        String suraName = AppHelper.formatThreeDigits(suraId);
        String audioFileName = AppHelper.formatThreeDigits(currentVersePosition + 1) + ".mp3";
        String url = AppConfig.reciterUrlKey + suraName + audioFileName;

        File file = DownloadHelper.getOrCreateFile(suraName, audioFileName, isTranslation, AppConfig.reciterFolderKey);
        Log.e("Alex  Downloader", "suraID=  " + suraName + "  fileName= " + audioFileName);
        // Swipe-back is narrowed while the verse plays and restored by the completion handler.
        if (file != null && file.exists() && file.isFile()) {
            Log.v("today", "ret file exist kore");
            setFullscreenMode(false);
            verseAudioPlayer = AudioPlayer.play(self, file, mp -> onSuraPlaybackDone(mp));
        } else {
            Log.v("today", "ret file exist kore na");
            if (downloadRecitationDownloadTask != null) {
                downloadRecitationDownloadTask.cancel(true);
                downloadRecitationDownloadTask = null;
                stopVerseAudio();
            }

            if (AppHelper.isOnline(self)) {
                // The 8-argument constructor passes playFromList into showProgress and false into
                // the task's playFromList, so onPostExecute takes its single-verse branch and
                // plays the file directly.
                downloadRecitationDownloadTask = new DownloadTask(suraName, audioFileName, url, playFromList, false, imgView, isTranslation, false);
                Log.e("Download", "suraID=" + suraName + "  fileName= " + audioFileName + " url=" + url);
                downloadRecitationDownloadTask.execute();
            } else {
                sliderHolder.setVisibility(View.GONE);
                AppHelper.showShortToast("No internet", self);
            }
        }
    }

    /**
     * Puts the row back to its idle state when a single verse ends: the adapter is rebuilt for
     * icons and highlight, the inline flag flips back, the row marker is cleared and swipe-back is
     * restored.
     */
    private void onSuraPlaybackDone(MediaPlayer mp) {
        releaseMediaPlayer(mp);
        Adapter = new VerseAdapter(false);
        listView.setAdapter(Adapter);
        Adapter.notifyDataSetChanged();
        listView.setSelection(suraViewPosition);
        inlinePlayStopped ^= true;
        playInlineDownloadTaskPosition = -1;
        stopVerseAudio();
        setFullscreenMode(true);
    }

    /**
     * Stops at most one of the two static players per call, checking PlayerController first.
     */
    private void stopTranslationAudio() {
        if (PlayerController.mediaPlayer != null && PlayerController.mediaPlayer.isPlaying()) {
            PlayerController.playerLayout.setVisibility(View.GONE);
            PlayerController.mediaPlayer.stop();
            AppConfig.isAudioPlaying = false;
        } else if (VerseAudio.mediaPlayer != null && VerseAudio.mediaPlayer.isPlaying()) {
            VerseAudio.playerView.setVisibility(View.GONE);
            VerseAudio.mediaPlayer.stop();
            AppConfig.isAudioPlaying = false;
        }
    }

    /**
     * Each press undoes one layer: open drawer, then open menu, active range, translation player,
     * whole-sura player, and only then leaves the screen. With a range playing and the drawer
     * open, the first press closes the drawer, the second stops the range and the third exits.
     */
    @Override
    public void onBackPressed() {
        if (AppConfig.isSoundEnabled) {
            AppConstants.isAppActive = true;
            AppHelper.copyBundledDatabase(this);
            AppConfig.isSoundEnabled = false;
        }

        if (isDrawerOpen()) {
            drawerLayout.closeDrawer(recitationModelayout);
        } else if (fabMenu != null && fabMenu.isOpened()) {
            fabMenu.close(true);
        } else if (AppConfig.isRecitationPaused) {
            sliderHolder.setVisibility(View.GONE);
            if (AppConfig.isFirstRun) {
                AppConfig.playVerseByVerseLabel = AppConfig.playerState.getPlayVerseByVerse();
            } else {
                AppConfig.playVerseByVerseLabel = "Play verse by verse";
            }
            closeProgressDialog();
            soundTg ^= true;
            stopVerseAudio();
            stopReadingAudio();
            releaseVerseAudio();
            AppConfig.isRecitationPaused = false;
            setFullscreenMode(true);
        } else if (PlayerController.mediaPlayer != null && PlayerController.mediaPlayer.isPlaying()) {
            PlayerController.playerLayout.setVisibility(View.GONE);
            PlayerController.mediaPlayer.stop();
            AppConfig.isAudioPlaying = false;
            setFullscreenMode(true);
        } else if (VerseAudio.mediaPlayer != null && VerseAudio.mediaPlayer.isPlaying()) {
            VerseAudio.playerView.setVisibility(View.GONE);
            VerseAudio.mediaPlayer.stop();
            AppConfig.isAudioPlaying = false;
            setFullscreenMode(true);
        } else {
            Log.i("DREG", "Back Pressed");
            stopVerseAudio();
            stopReadingAudio();
            if (downloadRecitationDownloadTask != null) {
                downloadRecitationDownloadTask.cancel(true);
            }

            // The screen finishes before the ad is shown, and the final teardown follows.
            finish();
            if (!AppConfig.isBookmarked) {
                try {
                    if (AppHelper.interstitialAd != null && AppHelper.interstitialAd.isLoaded()) {
                        AppHelper.interstitialAd.show();
                        AppHelper.interstitialAd = null;
                        HomeActivity.adShowCount++;
                        AppHelper.loadInterstitialAd(this);
                        AppConfig.isBookmarked = true;
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            if (AppConfig.isFirstRun) {
                AppConfig.playVerseByVerseLabel = AppConfig.playerState.getPlayVerseByVerse();
            } else {
                AppConfig.playVerseByVerseLabel = "Play verse by verse";
            }
            closeProgressDialog();
            soundTg ^= true;
            stopVerseAudio();
            stopReadingAudio();
            releaseVerseAudio();
            AppConfig.isRecitationPaused = false;
        }
    }

    /**
     * Null-safe, because the drawer views stay unset when onCreate fails before binding them.
     */
    private boolean isDrawerOpen() {
        return drawerLayout != null && recitationModelayout != null && drawerLayout.isDrawerOpen(recitationModelayout);
    }

    @TargetApi(21)
    @Override
    public void onPause() {
        super.onPause();
        System.out.println("verseslist activity called");
        // pausediku stops both single players and the download before the range teardown below.
        pausediku();
        releaseVerseAudio();
        stopBismillahPlayer();
        releaseMediaPlayer(bismillahAudioPlayer);
        int top = 0;
        // Whichever branch runs, the flag is then forced to true and resetPlaybackState runs,
        // which sets the label back to the play text and stops all range audio.
        if (AppConfig.isRecitationPaused) {
            if (AppConfig.isFirstRun) {
                AppConfig.playVerseByVerseLabel = AppConfig.playerState.getPlayVerseByVerse();
            } else {
                AppConfig.playVerseByVerseLabel = "Play verse by verse";
            }
            closeProgressDialog();
            soundTg ^= true;
            stopVerseAudio();
            stopReadingAudio();
            releaseVerseAudio();
            AppConfig.isRecitationPaused = false;
        } else {
            AppConfig.playVerseByVerseLabel = AppConfig.playerState.getPauseVerseLabel();
            closeProgressDialog();
            soundTg ^= true;
            stopVerseAudio();
            stopReadingAudio();
            verseNumber = 1;
            biku = true;
            AppConfig.isRecitationPaused = false;
        }
        AppConfig.isRecitationPaused = true;
        resetPlaybackState();
        stopBismillahPlayer();

        // remember the reading position of this sura
        verseNumber = listView.getFirstVisiblePosition();
        // Saves the first visible row and its pixel offset: row 12 scrolled 40 px above the
        // padding stores 12 and -40 under this sura's keys, which restoreScrollPosition reads
        // back.
        View v = listView.getChildAt(0);
        if (v != null) {
            top = v.getTop() - listView.getPaddingTop();
        }
        AppHelper.savePrefInt(self, suraId + "POSLISTVIEW", verseNumber);
        AppHelper.savePrefInt(self, suraId + "POSLISTVIEWTOP", top);
        // Reapplies the same position at once, so the list stays where it was while paused.
        listView.setSelectionFromTop(verseNumber, top);
    }

    /**
     * Plays the downloaded recitation of the current verse and continues with the next one when it ends.
     */
    @SuppressLint("StaticFieldLeak")
    private void playVerseSequence(int position, boolean isProgressShowing, boolean fromOwn) {
        verseAudioPlayIndex = verseNumber;
        // The generation is captured before the background work, so a releaseVerseAudio during
        // preparation makes startVersePlayer drop this player.
        final int generation = verseSequenceGeneration;

        // Both branches do the same work, except that the last check compares playCurrent with
        // AppConfig.reciterIndex here and with the verse count in the other branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    Log.v("MusicTest", "Creating MediaPlayer");
                    // The file comes from playCurrent, which is 1-based: playCurrent 3 plays
                    // "003.mp3" from the current reciter folder.
                    File downloadedFile = DownloadHelper.getOrCreateFile(AppHelper.formatThreeDigits(suraId),
                            AppHelper.formatThreeDigits(playCurrent) + ".mp3", false, AppConfig.reciterFolderKey);
                    System.out.println("json index in media " + playCurrent);
                    // Nothing starts once playCurrent has passed the range end or while the file
                    // is still missing; DownloadTask calls back when the next file arrives.
                    if (playCurrent <= repCurrent) {
                        System.out.println("json one");
                        if (downloadedFile.exists() && downloadedFile.isFile()) {
                            System.out.println("json two");
                            System.out.println("json own value " + fromOwn);
                            System.out.println("json file name size " + selectedRecitaionToPlay.size());
                            if (selectedRecitaionToPlay.size() == 0 || fromOwn) {
                                System.out.println("json three");
                                selectedRecitaionToPlay.add("A");
                                // MediaPlayer.create prepares the file synchronously, which is why
                                // it runs in the background task.
                                MediaPlayer player = MediaPlayer.create(VersesListActivity2.this,
                                        Uri.parse(downloadedFile.getAbsolutePath()));
                                startVersePlayer(player, generation, finishedPlayer -> onVerseFinished(finishedPlayer));
                            }
                        }
                    }
                    return null;
                }

                private void onVerseFinished(MediaPlayer mp) {
                    releaseMediaPlayer(mp);
                    playColorSpan = true;
                    verseAudioPlayIndex++;
                    playCurrent++;
                    System.out.println("json index start in media " + playCurrent);
                    // Range 3–5 with repeat on: after verse 5, playCurrent 6 exceeds 5 and wraps
                    // to 3. With repeat off it stays 6 and the flag is cleared.
                    if (playCurrent > repCurrent) {
                        if (biku1) {
                            playCurrent = repStart;
                        } else {
                            AppConfig.isRecitationPaused = false;
                        }
                    }
                    System.out.println("json called from own ");
                    // Called before the end check; past the range end, the new task's
                    // doInBackground starts nothing.
                    playVerseSequence(verseAudioPlayIndex, false, true);
                    // For range 3–5 without repeat, reciterIndex is 5 and 6 > 5, so the range is
                    // torn down and swipe-back is restored. resetPlaybackState runs only because
                    // the flag is set to true just before it.
                    if (playCurrent > AppConfig.reciterIndex) {
                        AppConfig.isRecitationPaused = true;
                        resetPlaybackState();
                        setFullscreenMode(true);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    Log.v("MusicTest", "Creating MediaPlayer");
                    File downloadedFile = DownloadHelper.getOrCreateFile(AppHelper.formatThreeDigits(suraId),
                            AppHelper.formatThreeDigits(playCurrent) + ".mp3", false, AppConfig.reciterFolderKey);
                    System.out.println("json index in media " + playCurrent);
                    if (playCurrent <= repCurrent) {
                        System.out.println("json one");
                        if (downloadedFile.exists() && downloadedFile.isFile()) {
                            System.out.println("json two");
                            System.out.println("json own value " + fromOwn);
                            System.out.println("json file name size " + selectedRecitaionToPlay.size());
                            if (selectedRecitaionToPlay.size() == 0 || fromOwn) {
                                System.out.println("json three");
                                selectedRecitaionToPlay.add("A");
                                MediaPlayer player = MediaPlayer.create(VersesListActivity2.this,
                                        Uri.parse(downloadedFile.getAbsolutePath()));
                                startVersePlayer(player, generation, finishedPlayer -> onVerseFinished(finishedPlayer));
                            }
                        }
                    }
                    return null;
                }

                private void onVerseFinished(MediaPlayer mp) {
                    releaseMediaPlayer(mp);
                    playColorSpan = true;
                    verseAudioPlayIndex++;
                    playCurrent++;
                    System.out.println("json index start in media " + playCurrent);
                    if (playCurrent > repCurrent) {
                        if (biku1) {
                            playCurrent = repStart;
                        } else {
                            AppConfig.isRecitationPaused = false;
                        }
                    }
                    System.out.println("json called from own ");
                    playVerseSequence(verseAudioPlayIndex, false, true);
                    if (playCurrent > verseItemArrayList.size()) {
                        AppConfig.isRecitationPaused = true;
                        resetPlaybackState();
                        setFullscreenMode(true);
                    }
                }
            }.execute();
        }
    }

    private void showPlayVersesPanel() {
        sliderHolder.setVisibility(View.VISIBLE);
    }

    private void hidePlayVersesPanel() {
        sliderHolder.setVisibility(View.GONE);
    }

    /**
     * Starts a verse's player, unless releaseVerseAudio has ended its sequence since it was
     * prepared; that player is released instead. Play/pause, stop and skip all act on
     * mMediaPlayer. Its being non-null also keeps playVerseAudio and DownloadTask from starting a
     * second sequence.
     */
    private void startVersePlayer(MediaPlayer player, int generation, MediaPlayer.OnCompletionListener onFinished) {
        synchronized (verseSequenceLock) {
            // A different generation means releaseVerseAudio ran after this player was requested,
            // so it is released unstarted.
            if (generation != verseSequenceGeneration) {
                releaseMediaPlayer(player);
                return;
            }
            try {
                showPlayVersesPanel();
                player.setVolume(100.0F, 100.0F);
                Log.v("MusicTest", "Starting MediaPlayer");
                player.start();
                setFullscreenMode(false);
                player.setOnCompletionListener(onFinished);
            } catch (Exception e) {
                hidePlayVersesPanel();
            }
            // The field is assigned after the try whether or not starting succeeded, so the play,
            // stop and skip buttons act on it either way.
            mMediaPlayer = player;
        }
    }

    private void releaseVerseAudio() {
        Log.v("MusicTest", "Stopping MediaPlayer");
        synchronized (verseSequenceLock) {
            // The bump happens under the lock before the release, so a task finishing preparation
            // now sees the new value and discards its player.
            verseSequenceGeneration++;
            if (mMediaPlayer != null) {
                stopMediaPlayer(mMediaPlayer);
                resetMediaPlayer(mMediaPlayer);
                releaseMediaPlayer(mMediaPlayer);
                mMediaPlayer = null;
            }
        }
    }

    /**
     * Reciter picker whose OK button saves the choice and refreshes the list icons.
     */
    public void showReciterDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.quran_layout_reciter_choice_2);
        dialog.setCanceledOnTouchOutside(false);

        final TextView titleTv = (TextView) dialog.findViewById(R.id.tvChangeKari);
        titleTv.setTypeface(MyApplication.getInstance().getTypeface());
        titleTv.setText(AppConfig.playerState.getChangeReciter());

        final CheckBox jaberChkBx = (CheckBox) dialog.findViewById(R.id.jaberCheckbox);
        jaberChkBx.setTypeface(MyApplication.getInstance().getTypeface());
        jaberChkBx.setText(TextPassthrough.identity(getResources().getString(R.string.qari_jaber)));

        final CheckBox rahmanChkbx = (CheckBox) dialog.findViewById(R.id.rahmanCheckbox);
        rahmanChkbx.setTypeface(MyApplication.getInstance().getTypeface());
        rahmanChkbx.setText(TextPassthrough.identity(getResources().getString(R.string.qari_sudais)));

        final CheckBox maherChkBx = (CheckBox) dialog.findViewById(R.id.maherCheckbox);
        maherChkBx.setTypeface(MyApplication.getInstance().getTypeface());
        maherChkBx.setText(TextPassthrough.identity(getResources().getString(R.string.qari_muaikili)));

        final CheckBox misharyChkBx = (CheckBox) dialog.findViewById(R.id.misharCheckbox);
        misharyChkBx.setTypeface(MyApplication.getInstance().getTypeface());
        misharyChkBx.setText(TextPassthrough.identity(getResources().getString(R.string.qari_mishary_rashid_alafasy)));

        final Button buttonOk = (Button) dialog.findViewById(R.id.buttonok);
        buttonOk.setTypeface(MyApplication.getInstance().getTypeface());
        buttonOk.setText(AppConfig.playerState.getOk());

        // The saved reciter is preselected; an empty or unknown value checks the muaiqly box.
        final String reciter = AppHelper.getPrefStringAlt(context, AppConfig.reciterKey);
        if (reciter.equalsIgnoreCase(AppConfig.reciterAliJaber)) {
            jaberChkBx.setChecked(true);
        } else if (reciter.equalsIgnoreCase(AppConfig.reciterSudais)) {
            rahmanChkbx.setChecked(true);
        } else if (reciter.equalsIgnoreCase(AppConfig.reciterMuaiqly)) {
            maherChkBx.setChecked(true);
        } else if (reciter.equalsIgnoreCase(AppConfig.reciterAlafasy)) {
            misharyChkBx.setChecked(true);
        } else {
            maherChkBx.setChecked(true);
        }

        // Click listeners run after the box has toggled and then force it back to checked, so
        // tapping the selected box keeps it selected and exactly one box stays checked.
        jaberChkBx.setOnClickListener(v -> checkJaberBox(jaberChkBx, maherChkBx, rahmanChkbx, misharyChkBx, v));
        rahmanChkbx.setOnClickListener(v -> checkRahmanBox(rahmanChkbx, maherChkBx, jaberChkBx, misharyChkBx, v));
        maherChkBx.setOnClickListener(v -> checkMaherBox(maherChkBx, jaberChkBx, rahmanChkbx, misharyChkBx, v));
        misharyChkBx.setOnClickListener(v -> checkMisharBox(misharyChkBx, maherChkBx, jaberChkBx, rahmanChkbx, v));
        buttonOk.setOnClickListener(v -> saveReciterAndRefresh(jaberChkBx, context, rahmanChkbx, maherChkBx, misharyChkBx, dialog, v));

        dialog.show();
    }

    /**
     * Makes the first box the only checked one; the other helpers here do the same for their own
     * box.
     */
    private static void checkJaberBox(CheckBox jaberChkBx, CheckBox maherChkBx, CheckBox rahmanChkbx, CheckBox misharyChkBx, View v) {
        jaberChkBx.setChecked(true);
        maherChkBx.setChecked(false);
        rahmanChkbx.setChecked(false);
        misharyChkBx.setChecked(false);
    }

    private static void checkRahmanBox(CheckBox rahmanChkbx, CheckBox maherChkBx, CheckBox jaberChkBx, CheckBox misharyChkBx, View v) {
        rahmanChkbx.setChecked(true);
        maherChkBx.setChecked(false);
        jaberChkBx.setChecked(false);
        misharyChkBx.setChecked(false);
    }

    private static void checkMaherBox(CheckBox maherChkBx, CheckBox jaberChkBx, CheckBox rahmanChkbx, CheckBox misharyChkBx, View v) {
        maherChkBx.setChecked(true);
        jaberChkBx.setChecked(false);
        rahmanChkbx.setChecked(false);
        misharyChkBx.setChecked(false);
    }

    private static void checkMisharBox(CheckBox misharyChkBx, CheckBox maherChkBx, CheckBox jaberChkBx, CheckBox rahmanChkbx, View v) {
        misharyChkBx.setChecked(true);
        maherChkBx.setChecked(false);
        jaberChkBx.setChecked(false);
        rahmanChkbx.setChecked(false);
    }

    /**
     * Saves the reciter key and sets four AppConfig values: reciterFolderKey and reciterUrlKey for
     * per-verse files, and the two NoTranslation values for whole-sura files. If no box is
     * checked, nothing changes.
     */
    private void saveReciterAndRefresh(CheckBox jaberChkBx, Context context, CheckBox rahmanChkbx, CheckBox maherChkBx, CheckBox misharyChkBx, Dialog dialog, View v) {
        if (jaberChkBx.isChecked()) {
            AppHelper.savePrefStringSilently(context, AppConfig.reciterKey, AppConfig.reciterAliJaber);
            AppConfig.reciterFolderKey = "JABER/";
            AppConfig.reciterUrlKey = "http://cdn.quran-audio.example/quran-audio/reciters/jaber/ayat/";
            AppConfig.reciterFolderNoTranslationPath = "JABER_without_translation/";
            AppConfig.reciterUrlNoTranslationKey = "http://cdn.quran-audio.example/quran-audio/reciters/jaber/sura/";
        } else if (rahmanChkbx.isChecked()) {
            AppHelper.savePrefStringSilently(context, AppConfig.reciterKey, AppConfig.reciterSudais);
            AppConfig.reciterFolderKey = "RAHMAN/";
            AppConfig.reciterUrlKey = "http://cdn.quran-audio.example/quran-audio/reciters/sudais/ayat/";
            AppConfig.reciterFolderNoTranslationPath = "RAHMAN_without_translation/";
            AppConfig.reciterUrlNoTranslationKey = "http://cdn.quran-audio.example/quran-audio/reciters/sudais/sura/";
        } else if (maherChkBx.isChecked()) {
            AppHelper.savePrefStringSilently(context, AppConfig.reciterKey, AppConfig.reciterMuaiqly);
            AppConfig.reciterFolderKey = "MAHER/";
            AppConfig.reciterUrlKey = "http://cdn.quran-audio.example/quran-audio/reciters/maher/ayat/";
            AppConfig.reciterFolderNoTranslationPath = "MAHER_without_translation/";
            AppConfig.reciterUrlNoTranslationKey = "http://cdn.quran-audio.example/quran-audio/reciters/maher/sura/";
        } else if (misharyChkBx.isChecked()) {
            AppHelper.savePrefStringSilently(context, AppConfig.reciterKey, AppConfig.reciterAlafasy);
            AppConfig.reciterFolderKey = "MISHAR/";
            AppConfig.reciterUrlKey = "http://cdn.quran-audio.example/quran-audio/reciters/alafasy/ayat/";
            AppConfig.reciterFolderNoTranslationPath = "MISHAR_without_translation/";
            AppConfig.reciterUrlNoTranslationKey = "http://cdn.quran-audio.example/quran-audio/reciters/alafasy/sura/";
        }

        dialog.dismiss();
        // Row icons depend on reciterFolderKey through isVerseAudioCached, so the list is redrawn
        // for the new folder.
        Adapter.notifyDataSetChanged();
    }

    /**
     * Same picker, but OK leads on to the range dialog; used when a range is requested before any
     * reciter is saved.
     */
    public void showReciterDialogForRange(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.quran_layout_reciter_choice_2);
        dialog.setCanceledOnTouchOutside(false);

        final TextView titleTv = (TextView) dialog.findViewById(R.id.tvChangeKari);
        titleTv.setTypeface(MyApplication.getInstance().getTypeface());
        titleTv.setText(AppConfig.playerState.getChangeReciter());

        final CheckBox jaberChkBx = (CheckBox) dialog.findViewById(R.id.jaberCheckbox);
        jaberChkBx.setTypeface(MyApplication.getInstance().getTypeface());
        jaberChkBx.setText(TextPassthrough.identity(getResources().getString(R.string.qari_jaber)));

        final CheckBox rahmanChkbx = (CheckBox) dialog.findViewById(R.id.rahmanCheckbox);
        rahmanChkbx.setTypeface(MyApplication.getInstance().getTypeface());
        rahmanChkbx.setText(TextPassthrough.identity(getResources().getString(R.string.qari_sudais)));

        final CheckBox maherChkBx = (CheckBox) dialog.findViewById(R.id.maherCheckbox);
        maherChkBx.setTypeface(MyApplication.getInstance().getTypeface());
        maherChkBx.setText(TextPassthrough.identity(getResources().getString(R.string.qari_muaikili)));

        final CheckBox misharyChkBx = (CheckBox) dialog.findViewById(R.id.misharCheckbox);
        misharyChkBx.setTypeface(MyApplication.getInstance().getTypeface());
        misharyChkBx.setText(TextPassthrough.identity(getResources().getString(R.string.qari_mishary_rashid_alafasy)));

        final Button buttonOk = (Button) dialog.findViewById(R.id.buttonok);
        buttonOk.setTypeface(MyApplication.getInstance().getTypeface());
        buttonOk.setText(AppConfig.playerState.getOk());

        final String reciter = AppHelper.getPrefStringAlt(context, AppConfig.reciterKey);
        if (reciter.equalsIgnoreCase(AppConfig.reciterAliJaber)) {
            jaberChkBx.setChecked(true);
        } else if (reciter.equalsIgnoreCase(AppConfig.reciterSudais)) {
            rahmanChkbx.setChecked(true);
        } else if (reciter.equalsIgnoreCase(AppConfig.reciterMuaiqly)) {
            maherChkBx.setChecked(true);
        } else if (reciter.equalsIgnoreCase(AppConfig.reciterAlafasy)) {
            misharyChkBx.setChecked(true);
        } else {
            maherChkBx.setChecked(true);
        }

        jaberChkBx.setOnClickListener(v -> checkJaberOnly(jaberChkBx, maherChkBx, rahmanChkbx, misharyChkBx, v));
        rahmanChkbx.setOnClickListener(v -> checkRahmanOnly(rahmanChkbx, maherChkBx, jaberChkBx, misharyChkBx, v));
        maherChkBx.setOnClickListener(v -> checkMaherOnly(maherChkBx, jaberChkBx, rahmanChkbx, misharyChkBx, v));
        misharyChkBx.setOnClickListener(v -> checkMisharOnly(misharyChkBx, maherChkBx, jaberChkBx, rahmanChkbx, v));
        // Saves the reciter exactly like saveReciterAndRefresh, then opens the range dialog.
        buttonOk.setOnClickListener(v -> saveReciterAndShowRange(jaberChkBx, context, rahmanChkbx, maherChkBx, misharyChkBx, dialog, v));

        dialog.show();
    }

    private static void checkJaberOnly(CheckBox jaberChkBx, CheckBox maherChkBx, CheckBox rahmanChkbx, CheckBox misharyChkBx, View v) {
        jaberChkBx.setChecked(true);
        maherChkBx.setChecked(false);
        rahmanChkbx.setChecked(false);
        misharyChkBx.setChecked(false);
    }

    private static void checkRahmanOnly(CheckBox rahmanChkbx, CheckBox maherChkBx, CheckBox jaberChkBx, CheckBox misharyChkBx, View v) {
        rahmanChkbx.setChecked(true);
        maherChkBx.setChecked(false);
        jaberChkBx.setChecked(false);
        misharyChkBx.setChecked(false);
    }

    private static void checkMaherOnly(CheckBox maherChkBx, CheckBox jaberChkBx, CheckBox rahmanChkbx, CheckBox misharyChkBx, View v) {
        maherChkBx.setChecked(true);
        jaberChkBx.setChecked(false);
        rahmanChkbx.setChecked(false);
        misharyChkBx.setChecked(false);
    }

    private static void checkMisharOnly(CheckBox misharyChkBx, CheckBox maherChkBx, CheckBox jaberChkBx, CheckBox rahmanChkbx, View v) {
        misharyChkBx.setChecked(true);
        maherChkBx.setChecked(false);
        jaberChkBx.setChecked(false);
        rahmanChkbx.setChecked(false);
    }

    /**
     * Same four settings per reciter as saveReciterAndRefresh, but it continues with
     * showRangeDialog instead of refreshing the list.
     */
    private void saveReciterAndShowRange(CheckBox jaberChkBx, Context context, CheckBox rahmanChkbx, CheckBox maherChkBx, CheckBox misharyChkBx, Dialog dialog, View v) {
        if (jaberChkBx.isChecked()) {
            AppHelper.savePrefStringSilently(context, AppConfig.reciterKey, AppConfig.reciterAliJaber);
            AppConfig.reciterFolderKey = "JABER/";
            AppConfig.reciterUrlKey = "http://cdn.quran-audio.example/quran-audio/reciters/jaber/ayat/";
            AppConfig.reciterFolderNoTranslationPath = "JABER_without_translation/";
            AppConfig.reciterUrlNoTranslationKey = "http://cdn.quran-audio.example/quran-audio/reciters/jaber/sura/";
        } else if (rahmanChkbx.isChecked()) {
            AppHelper.savePrefStringSilently(context, AppConfig.reciterKey, AppConfig.reciterSudais);
            AppConfig.reciterFolderKey = "RAHMAN/";
            AppConfig.reciterUrlKey = "http://cdn.quran-audio.example/quran-audio/reciters/sudais/ayat/";
            AppConfig.reciterFolderNoTranslationPath = "RAHMAN_without_translation/";
            AppConfig.reciterUrlNoTranslationKey = "http://cdn.quran-audio.example/quran-audio/reciters/sudais/sura/";
        } else if (maherChkBx.isChecked()) {
            AppHelper.savePrefStringSilently(context, AppConfig.reciterKey, AppConfig.reciterMuaiqly);
            AppConfig.reciterFolderKey = "MAHER/";
            AppConfig.reciterUrlKey = "http://cdn.quran-audio.example/quran-audio/reciters/maher/ayat/";
            AppConfig.reciterFolderNoTranslationPath = "MAHER_without_translation/";
            AppConfig.reciterUrlNoTranslationKey = "http://cdn.quran-audio.example/quran-audio/reciters/maher/sura/";
        } else if (misharyChkBx.isChecked()) {
            AppHelper.savePrefStringSilently(context, AppConfig.reciterKey, AppConfig.reciterAlafasy);
            AppConfig.reciterFolderKey = "MISHAR/";
            AppConfig.reciterUrlKey = "http://cdn.quran-audio.example/quran-audio/reciters/alafasy/ayat/";
            AppConfig.reciterFolderNoTranslationPath = "MISHAR_without_translation/";
            AppConfig.reciterUrlNoTranslationKey = "http://cdn.quran-audio.example/quran-audio/reciters/alafasy/sura/";
        }

        dialog.dismiss();
        showRangeDialog();
    }

    /**
     * Picker used before whole-sura playback when no reciter is saved. Its OK button saves the
     * choice and starts playSuraAudio.
     */
    public void showPlaybackReciterDialog(Context context, int currentVersePosition, boolean playFromList, boolean isTranslation) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.quran_layout_reciter_choice_2);
        dialog.setCanceledOnTouchOutside(false);

        final TextView text = (TextView) dialog.findViewById(R.id.tvChangeKari);
        text.setText(AppConfig.playerState.getChangeReciter());

        final CheckBox jaberChkBx = (CheckBox) dialog.findViewById(R.id.jaberCheckbox);
        final CheckBox rahmanChkbx = (CheckBox) dialog.findViewById(R.id.rahmanCheckbox);
        final CheckBox maherChkBx = (CheckBox) dialog.findViewById(R.id.maherCheckbox);
        final CheckBox misharyChkbx = (CheckBox) dialog.findViewById(R.id.misharCheckbox);
        final Button buttonOk = (Button) dialog.findViewById(R.id.buttonok);
        buttonOk.setText(AppConfig.playerState.getOk());

        // Preselection follows the same rules as the other pickers, with the muaiqly box as the
        // default.
        final String reciter = AppHelper.getPrefStringAlt(context, AppConfig.reciterKey);
        if (reciter.equalsIgnoreCase(AppConfig.reciterAliJaber)) {
            jaberChkBx.setChecked(true);
        } else if (reciter.equalsIgnoreCase(AppConfig.reciterSudais)) {
            rahmanChkbx.setChecked(true);
        } else if (reciter.equalsIgnoreCase(AppConfig.reciterMuaiqly)) {
            maherChkBx.setChecked(true);
        } else if (reciter.equalsIgnoreCase(AppConfig.reciterAlafasy)) {
            misharyChkbx.setChecked(true);
        } else {
            maherChkBx.setChecked(true);
        }

        // checking one reciter unchecks the others
        jaberChkBx.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Checked-change listeners clear the other boxes only when one is checked; unchecking
            // the selected box leaves none checked, and OK then keeps the previous reciter
            // settings.
            if (isChecked) {
                maherChkBx.setChecked(false);
                rahmanChkbx.setChecked(false);
                misharyChkbx.setChecked(false);
            }
        });
        rahmanChkbx.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                maherChkBx.setChecked(false);
                jaberChkBx.setChecked(false);
                misharyChkbx.setChecked(false);
            }
        });
        maherChkBx.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                jaberChkBx.setChecked(false);
                rahmanChkbx.setChecked(false);
                misharyChkbx.setChecked(false);
            }
        });
        misharyChkbx.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                maherChkBx.setChecked(false);
                jaberChkBx.setChecked(false);
                rahmanChkbx.setChecked(false);
            }
        });

        // The verse position and list flag are carried through to playSuraAudio.
        buttonOk.setOnClickListener(v -> savePlaybackReciterAndPlay(jaberChkBx, context, rahmanChkbx, maherChkBx, misharyChkbx, dialog, currentVersePosition, playFromList, v));

        dialog.show();
    }

    /**
     * Same reciter settings as the other pickers, followed by whole-sura playback.
     */
    private void savePlaybackReciterAndPlay(CheckBox jaberChkBx, Context context, CheckBox rahmanChkbx, CheckBox maherChkBx, CheckBox misharyChkBx, Dialog dialog, int currentVersePosition, boolean playFromList, View v) {
        if (jaberChkBx.isChecked()) {
            AppHelper.savePrefStringSilently(context, AppConfig.reciterKey, AppConfig.reciterAliJaber);
            AppConfig.reciterFolderKey = "JABER/";
            AppConfig.reciterUrlKey = "http://cdn.quran-audio.example/quran-audio/reciters/jaber/ayat/";
            AppConfig.reciterFolderNoTranslationPath = "JABER_without_translation/";
            AppConfig.reciterUrlNoTranslationKey = "http://cdn.quran-audio.example/quran-audio/reciters/jaber/sura/";
        } else if (rahmanChkbx.isChecked()) {
            AppHelper.savePrefStringSilently(context, AppConfig.reciterKey, AppConfig.reciterSudais);
            AppConfig.reciterFolderKey = "RAHMAN/";
            AppConfig.reciterUrlKey = "http://cdn.quran-audio.example/quran-audio/reciters/sudais/ayat/";
            AppConfig.reciterFolderNoTranslationPath = "RAHMAN_without_translation/";
            AppConfig.reciterUrlNoTranslationKey = "http://cdn.quran-audio.example/quran-audio/reciters/sudais/sura/";
        } else if (maherChkBx.isChecked()) {
            AppHelper.savePrefStringSilently(context, AppConfig.reciterKey, AppConfig.reciterMuaiqly);
            AppConfig.reciterFolderKey = "MAHER/";
            AppConfig.reciterUrlKey = "http://cdn.quran-audio.example/quran-audio/reciters/maher/ayat/";
            AppConfig.reciterFolderNoTranslationPath = "MAHER_without_translation/";
            AppConfig.reciterUrlNoTranslationKey = "http://cdn.quran-audio.example/quran-audio/reciters/maher/sura/";
        } else if (misharyChkBx.isChecked()) {
            AppHelper.savePrefStringSilently(context, AppConfig.reciterKey, AppConfig.reciterAlafasy);
            AppConfig.reciterFolderKey = "MISHAR/";
            AppConfig.reciterUrlKey = "http://cdn.quran-audio.example/quran-audio/reciters/alafasy/ayat/";
            AppConfig.reciterFolderNoTranslationPath = "MISHAR_without_translation/";
            AppConfig.reciterUrlNoTranslationKey = "http://cdn.quran-audio.example/quran-audio/reciters/alafasy/sura/";
        }

        dialog.dismiss();
        playSuraAudio(currentVersePosition, playFromList);
    }

    /**
     * Dialog for choosing the range of verses to recite.
     */
    private void showRangeDialog() {
        // Stops both static players before choosing a range. Each stop has its own try, so a
        // failure in one does not skip the other.
        try {
            PlayerController.stopPlayback();
        } catch (Exception e) {
        }
        try {
            VerseAudio.stopPlayback();
        } catch (Exception e) {
        }

        Dialog dialog = new Dialog(self);
        dialog.setContentView(R.layout.quran_number_dialog_2);
        dialog.setTitle("Select range");

        // The last bismillah and repeat choices are restored from preferences.
        check_var = AppHelper.getBooleanPref(self, "check_bismillah");
        biku1 = AppHelper.getBooleanPref(self, "check_repeat");

        final TextView fromTv = (TextView) dialog.findViewById(R.id.tv_from);
        final TextView toTv = (TextView) dialog.findViewById(R.id.tv_to);
        fromTv.setTypeface(MyApplication.getInstance().getTypeface());
        toTv.setTypeface(MyApplication.getInstance().getTypeface());

        fromTv.setText(TextPassthrough.identity(AppConfig.playerState.getFromLabel()));
        toTv.setText(TextPassthrough.identity(AppConfig.playerState.getToLabel()));

        final EditText edt = (EditText) dialog.findViewById(R.id.edittext);
        final EditText edt1 = (EditText) dialog.findViewById(R.id.edittext_to);
        checkBismillah = (CheckBox) dialog.findViewById(R.id.check_bismillah);
        checkVerse = (CheckBox) dialog.findViewById(R.id.check_repeat);

        // Sura 1 hides the bismillah box; sura 9 hides it further down, and does so after it has
        // been checked from preferences, so that order keeps it unchecked.
        if (suraId == 1) {
            checkBismillah.setVisibility(View.GONE);
        } else {
            checkBismillah.setVisibility(View.VISIBLE);
        }
        checkBismillah.setTypeface(MyApplication.getInstance().getTypeface());
        checkVerse.setTypeface(MyApplication.getInstance().getTypeface());

        checkBismillah.setText(AppConfig.playerState.getBismillahLabel());
        checkVerse.setText(AppConfig.playerState.getRepeatLabel());
        checkBismillah.setChecked(check_var);
        checkVerse.setChecked(biku1);

        final Button button = (Button) dialog.findViewById(R.id.button);

        if (suraId == 9) {
            checkBismillah.setChecked(false);
            checkBismillah.setVisibility(View.GONE);
        }
        button.setTypeface(MyApplication.getInstance().getTypeface());
        button.setText(TextPassthrough.identity(AppConfig.playerState.getOk()));

        // The end field defaults to the verse count, and the start field is left empty for the
        // user to fill.
        edt1.setText(String.valueOf(verseItemArrayList.size()));

        button.setOnClickListener(v -> applyRangeSelection(edt, edt1, dialog, v));

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Back dismisses the dialog and stops all audio; returning false lets the default
                // back handling run as well.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    arg0.dismiss();
                    if (AppConfig.isFirstRun) {
                        AppConfig.playVerseByVerseLabel = AppConfig.playerState.getPlayVerseByVerse();
                    } else {
                        AppConfig.playVerseByVerseLabel = "Play verse by verse";
                    }
                    closeProgressDialog();
                    soundTg = !soundTg;
                    stopVerseAudio();
                    stopReadingAudio();
                    releaseVerseAudio();
                    AppConfig.isRecitationPaused = false;
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * Reads the start and end typed by the user, validates them and starts the range, with or
     * without the bismillah first.
     */
    private void applyRangeSelection(EditText edt, EditText edt1, Dialog dialog, View v) {
        String a = edt.getText().toString();
        String b = edt1.getText().toString();
        if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b)) {
            AppHelper.showShortToast("Fill input", self);
            return;
        }
        // The fields are assigned before the range checks, so a rejected range still leaves
        // playCurrent, verseNumber and repCurrent changed.
        verseNumber = Integer.parseInt(a);
        playCurrent = verseNumber;
        verseNumber--;
        check_var = checkBismillah.isChecked();
        biku1 = checkVerse.isChecked();
        repCurrent = Integer.parseInt(b);

        if (a != null && b != null) {
            // An end beyond the verse count is rejected, and so is a start greater than the end.
            if (Integer.parseInt(b) > verseItemArrayList.size()) {
                AppHelper.showShortToast("Limit exceded", self);
            } else if (playCurrent > repCurrent) {
                AppHelper.showShortToast("Invalid range", self);
            } else {
                // Range 3–7: playCurrent 3, repStart 3, verseNumber 2 (the download cursor) and
                // repCurrent 7. A start of 0 would give verseNumber -1, which is clamped to 0.
                verseNumber = Integer.parseInt(a);
                playCurrent = verseNumber;
                repStart = verseNumber;
                verseNumber--;
                if (verseNumber < 0) {
                    verseNumber = 0;
                }
                repCurrent = Integer.parseInt(b);
                // reciterIndex is the limit that the forward button and the completion check
                // compare playCurrent against.
                AppConfig.reciterIndex = repCurrent;

                dialog.dismiss();
                // Both choices are saved for the next time the dialog opens.
                AppHelper.saveBooleanPrefAsync(self, "check_bismillah", check_var);
                AppHelper.saveBooleanPrefAsync(self, "check_repeat", biku1);
                // The bismillah plays only when it was chosen and the static current sura is not
                // 1; its completion starts the range.
                if (check_var && HomeSuraListActivity.currentSuraId != 1) {
                    System.out.println("json check quran_bismillah " + check_var);
                    AppConfig.isRecitationPaused = true;
                    MediaPlayer mp = MediaPlayer.create(this, R.raw.bismillah);
                    try {
                        mp.setVolume(100.0F, 100.0F);
                        mp.setLooping(false);
                        sliderHolder.setVisibility(View.VISIBLE);
                        mp.start();
                        setFullscreenMode(false);
                        showPlaybackControls();
                        // onBismillahFinished runs the same start sequence as the else branch.
                        mp.setOnCompletionListener(finishedPlayer -> onBismillahFinished(finishedPlayer));
                    } catch (Exception e) {
                    }
                    bismillahAudioPlayer = mp;
                } else {
                    // Starts the range at once: stops everything, releaseVerseAudio bumps the
                    // generation, and the marker list is cleared so that playVerseSequence may
                    // start a player.
                    showPlaybackControls();
                    AppConfig.playVerseByVerseLabel = AppConfig.playerState.getPauseVerseLabel();
                    closeProgressDialog();
                    soundTg ^= true;
                    releaseVerseAudio();
                    stopVerseAudio();
                    stopReadingAudio();
                    biku = true;
                    selectedRecitaionToPlay.clear();
                    playColorSpan = true;
                    AppConfig.isRecitationPaused = true;
                    // Starts the download and play chain at the start cursor, with showProgress
                    // true for the first download.
                    playVerseAudio(verseNumber, biku, false);
                    AppConfig.isLoaded = false;
                }
            }
        } else {
            AppHelper.showShortToast("Fill input", self);
        }
    }

    /**
     * Same start sequence as the direct branch, run after the bismillah ends; it uses the
     * verseNumber left by applyRangeSelection.
     */
    private void onBismillahFinished(MediaPlayer mp) {
        setFullscreenMode(true);
        releaseMediaPlayer(mp);
        AppConfig.playVerseByVerseLabel = AppConfig.playerState.getPauseVerseLabel();
        closeProgressDialog();
        soundTg ^= true;
        releaseVerseAudio();
        stopVerseAudio();
        stopReadingAudio();
        biku = true;
        selectedRecitaionToPlay.clear();
        playColorSpan = true;
        AppConfig.isRecitationPaused = true;
        playVerseAudio(verseNumber, biku, false);
        AppConfig.isLoaded = false;
    }

    /**
     * Listeners are replaced each time a range starts, so they act on the current range fields.
     */
    private void showPlaybackControls() {
        sliderHolder.setVisibility(View.VISIBLE);
        ivPlay.setImageResource(R.mipmap.quran_ic_pause);
        ivPlay.setOnClickListener(v -> onPlayPauseClick(v));
        ivStop.setOnClickListener(v -> onStopClick(v));
        ivPrevious.setOnClickListener(v -> onPreviousVerseClick(v));
        // Forward works only while playCurrent < reciterIndex: in range 3–5 it moves from 4 to 5,
        // and at 5 it does nothing.
        ivForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopBismillahPlayer();
                if (playCurrent < AppConfig.reciterIndex) {
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        ivPlay.setImageResource(R.mipmap.quran_ic_play);
                        mMediaPlayer.stop();
                    }
                    // Releasing first bumps the generation, so a verse still being prepared is
                    // dropped before the next one is requested.
                    releaseVerseAudio();
                    playColorSpan = true;
                    verseAudioPlayIndex++;
                    playCurrent++;
                    System.out.println("json index start in media " + playCurrent);
                    if (playCurrent > repCurrent) {
                        if (biku1) {
                            playCurrent = repStart;
                        } else {
                            AppConfig.isRecitationPaused = false;
                        }
                    }
                    System.out.println("json called from own ");
                    playVerseSequence(verseAudioPlayIndex, false, true);
                    ivPlay.setImageResource(R.mipmap.quran_ic_pause);
                }
            }
        });
    }

    /**
     * Toggles the current range player. With no player the call throws and the catch shows a short
     * "No audio found" notice.
     */
    private void onPlayPauseClick(View v) {
        try {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                ivPlay.setImageResource(R.mipmap.quran_ic_play);
                mMediaPlayer.pause();
            } else {
                mMediaPlayer.start();
                ivPlay.setImageResource(R.mipmap.quran_ic_pause);
            }
        } catch (Exception e) {
            Toast.makeText(self, "No audio found...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Forces the flag so that resetPlaybackState tears the range down, then stops the bismillah
     * and restores swipe-back.
     */
    private void onStopClick(View v) {
        AppConfig.isRecitationPaused = true;
        resetPlaybackState();
        stopBismillahPlayer();
        setFullscreenMode(true);
    }

    /**
     * Works only above verse 1. Stepping back below the range start stays at repStart with repeat
     * on; with repeat off it clears the flag.
     */
    private void onPreviousVerseClick(View v) {
        // Range 3–5 with repeat on, at verse 3: playCurrent becomes 2, falls below 3 and is set
        // back to 3, replaying verse 3. With repeat off it stays 2 and verse 2 plays.
        if (playCurrent > 1) {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                ivPlay.setImageResource(R.mipmap.quran_ic_play);
                mMediaPlayer.stop();
            }
            releaseVerseAudio();
            playColorSpan = true;
            verseAudioPlayIndex--;
            playCurrent--;
            System.out.println("json index start in media " + playCurrent);
            if (playCurrent < repStart) {
                if (biku1) {
                    playCurrent = repStart;
                } else {
                    AppConfig.isRecitationPaused = false;
                }
            }
            System.out.println("json called from own ");
            playVerseSequence(verseAudioPlayIndex, false, true);
            ivPlay.setImageResource(R.mipmap.quran_ic_pause);
        }
    }

    /**
     * Only a playing bismillah is stopped, reset, released and cleared; a finished one has already
     * been released by its completion handler.
     */
    private void stopBismillahPlayer() {
        try {
            if (bismillahAudioPlayer != null && bismillahAudioPlayer.isPlaying()) {
                bismillahAudioPlayer.stop();
                bismillahAudioPlayer.reset();
                releaseMediaPlayer(bismillahAudioPlayer);
                bismillahAudioPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the sura as a string, the ayah number, the row's Arabic text and the given
     * translation to DetailsActivity.
     */
    private void startDetailsActivity(String ayat, int position, String suraMeaning) {
        Intent intent = new Intent(self, DetailsActivity.class);
        intent.putExtra("suraId", "" + suraId);
        intent.putExtra("ayat", ayat);
        intent.putExtra("sura", verseItemArrayList.get(position).getArabicText());
        intent.putExtra("suraMeaning", suraMeaning);
        startActivity(intent);
    }

    /**
     * These three wrappers ignore null and swallow state errors, so teardown can run on a player
     * in any state.
     */
    private void releaseMediaPlayer(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
            }
        }
    }

    private void stopMediaPlayer(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
            }
        }
    }

    private void resetMediaPlayer(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Lists the translators of the current meaning table and preselects the entry whose index is
     * the map key.
     */
    public void showTranslatorChooser(Context context) {
        HashMap<Integer, ArrayList<DatabaseLanguage>> languagesMap = AppDatabase.getTranslatorsByTables(AppConfig.playerState.getTableAyatMeaning());
        translatorsList.clear();
        int i = -1;
        // The loop keeps the last entry, so with one entry {2: [A, B, C]} the list is A, B, C and
        // the third item is preselected. An empty map leaves the index at -1, meaning no
        // preselection.
        for (Map.Entry<Integer, ArrayList<DatabaseLanguage>> item : languagesMap.entrySet()) {
            i = item.getKey();
            translatorsList = item.getValue();
        }

        List<CharSequence> lanList = new ArrayList<>();
        lanList.clear();
        for (DatabaseLanguage lan : translatorsList) {
            lanList.add(lan.getTranslatorName());
        }
        CharSequence[] devicelanguages = lanList.toArray(new CharSequence[lanList.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.PauseDialog);
        builder.setTitle(AppConfig.playerState.getChangeTranslator());
        builder.setSingleChoiceItems(devicelanguages, i, (dialog, item) -> onTranslatorSelected(context, dialog, item));
        builder.create().show();
    }

    /**
     * The chosen translator's subtitle is the table name; it is saved to preferences and to
     * AppConfig.currentSuraFolder.
     */
    private void onTranslatorSelected(Context context, DialogInterface dialog, int which) {
        dialog.dismiss();
        String tableName = translatorsList.get(which).getSubtitle();
        AppHelper.saveStringPrefAsync(context, AppConfig.translationTablePrefKey, translatorsList.get(which).getSubtitle());
        AppConfig.currentSuraFolder = tableName;

        // The scroll position is saved before the reload and reapplied afterwards, so the reader
        // stays on the same verse.
        verseNumber = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);
        int top = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());
        AppHelper.savePrefInt(context, suraId + "POSLISTVIEW", verseNumber);
        AppHelper.savePrefInt(context, suraId + "POSLISTVIEWTOP", top);
        // Reloads the verses on the main thread from the newly saved table.
        verseItemArrayList = AppDatabase.getVerseTranslations(suraId, AppHelper.getStringPref(context, AppConfig.translationTablePrefKey));
        // repeat true turns off the current-verse highlight in the new list.
        Adapter = new VerseAdapter(true);
        listView.setAdapter(Adapter);
        listView.setSelectionFromTop(AppHelper.getPrefInt(context, suraId + "POSLISTVIEW"),
                AppHelper.getPrefInt(context, suraId + "POSLISTVIEWTOP"));
    }

    /**
     * Stops single-verse audio, clears verseNumber and shares the Arabic text, a "(sura - ayah)"
     * tag with localized digits and the given translation, separated by line breaks.
     */
    private void shareVerse(int position, String allData) {
        stopVerseAudio();
        stopReadingAudio();
        verseNumber = -1;
        Adapter.notifyDataSetChanged();
        String shareData = verseItemArrayList.get(position).getArabicText();
        String quranTag = "(" + getSuraName() + " - " + AppHelper.localizeDigits(verseItemArrayList.get(position).getAyatNumber()) + ")";
        shareHelper.shareText(self, shareData + "\n" + quranTag + "\n" + allData);
    }

    /**
     * Refreshes the list every tick after the recited verse has changed.
     */
    public class VerseTickTimer extends CountDownTimer {
        VerseTickTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clears the flag first, so each verse change causes one rebuild, at most one per
            // second.
            if (playColorSpan) {
                playColorSpan = false;
                // A new adapter with repeat false allows the highlight.
                Adapter = new VerseAdapter(false);
                listView.setAdapter(Adapter);
                Adapter.notifyDataSetChanged();
                // playCurrent is 1-based, so verse 4 highlights and scrolls to row 3.
                suraViewPosition = playCurrent - 1;
                listView.setSelection(suraViewPosition);
            }
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Downloads a verse recitation file and plays it afterwards.
     */
    class DownloadTask extends AsyncTask<String, Void, String> {
        /**
         * Three-digit sura folder name, for example "002".
         */
        String fileKey;
        String fileName;
        String fileUrl;
        /**
         * When true, the progress dialog created in onPreExecute stays visible during the
         * download.
         */
        boolean showProgress;
        boolean playFromList;
        ImageView ivLoader;
        boolean isTranslation;
        /**
         * When true, onPostExecute fetches the next verse but does not start a playback sequence.
         */
        boolean isShowingTranslation;

        /**
         * Range and translation form; ivLoader stays unset.
         */
        public DownloadTask(String fileKey, String fileName, String fileUrl, boolean showProgress, boolean playFromList, boolean isTranslation, boolean isShowingTranslation) {
            this.fileKey = fileKey;
            this.fileName = fileName;
            this.fileUrl = fileUrl;
            this.showProgress = showProgress;
            this.playFromList = playFromList;
            this.isTranslation = isTranslation;
            this.isShowingTranslation = isShowingTranslation;
        }

        /**
         * Form used by inline row playback, which also passes the row's play icon.
         */
        public DownloadTask(String fileKey, String fileName, String fileUrl, boolean showProgress, boolean playFromList, ImageView ivLoader, boolean isTranslation, boolean isShowingTranslation) {
            this.fileKey = fileKey;
            this.fileName = fileName;
            this.fileUrl = fileUrl;
            this.showProgress = showProgress;
            this.playFromList = playFromList;
            this.ivLoader = ivLoader;
            this.isTranslation = isTranslation;
            this.isShowingTranslation = isShowingTranslation;
        }

        /**
         * Dismisses and then shows again when showProgress is set, and only dismisses otherwise,
         * so the dialog stays up only for downloads that asked for it.
         */
        void updateProgressDialog() {
            try {
                if (showProgress) {
                    progressDialog.dismiss();
                    progressDialog.show();
                } else {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {
            // While isBookmarked is false, each download also preloads an interstitial.
            if (!AppConfig.isBookmarked) {
                AppHelper.loadInterstitialAd(VersesListActivity2.this);
            }
            // Each task replaces the shared progressDialog; the stop methods dismiss whichever
            // dialog was created last.
            progressDialog = new ProgressDialog(self);
            progressDialog.setMessage(AppConfig.playerState.getPleaseWait());
            progressDialog.show();
            updateProgressDialog();
        }

        void hideProgressDialog() {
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
                Log.i("DREG", "File Name=" + fileName);
                Log.i("DREG", "Url =" + fileUrl);
                // Marks a download in progress in AppConfig.
                AppConfig.isDownloading = true;
                // Errors are only logged; onPostExecute checks whether the file exists, so a
                // failed download simply plays nothing.
                DownloadHelper.downloadFile(fileKey, fileName, fileUrl, self, isTranslation, AppConfig.reciterFolderKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Whatever the task type, the file is looked up with isTranslation false.
            File file = DownloadHelper.getOrCreateFile(fileKey, fileName, false, AppConfig.reciterFolderKey);
            if (file.exists() && file.isFile()) {
                // A translation download stops or clears VerseAudio, then binds PlayerController.
                if (isTranslation) {
                    AppConfig.isShowingTranslation = true;
                    if (VerseAudio.mediaPlayer != null && VerseAudio.mediaPlayer.isPlaying()) {
                        VerseAudio.mediaPlayer.stop();
                    } else if (VerseAudio.mediaPlayer != null) {
                        VerseAudio.mediaPlayer = null;
                    }
                    new PlayerController().bind(self);
                } else if (playFromList) {
                    if (playFromList && verseNumber < repCurrent) {
                        hideProgressDialog();
                    }
                    if (mMediaPlayer == null && !isShowingTranslation) {
                        System.out.println("json called from onpost");
                        // No releaseVerseAudio here: with no player there is nothing to release,
                        // and its generation bump would cancel a verse a forward/previous press
                        // (or the sequence start) is still preparing.
                        playVerseSequence(verseNumber, false, false);
                    }
                    // Moves the cursor on: verseNumber 2 becomes 3, and playVerseAudio fetches
                    // "003.mp3" next, until the cursor passes repCurrent.
                    ++verseNumber;
                    System.out.println("json index in on post " + verseNumber);
                    playVerseAudio(verseNumber, false, false);
                } else {
                    // Inline row playback: plays the downloaded verse once and restores the row
                    // when it ends.
                    hideProgressDialog();
                    setFullscreenMode(false);
                    verseAudioPlayer = AudioPlayer.play(self, file, mp -> onPlaybackCompleted(mp));
                }
            }
        }

        /**
         * Same cleanup as onSuraPlaybackDone, for a verse that had to be downloaded first.
         */
        private void onPlaybackCompleted(MediaPlayer mp) {
            releaseMediaPlayer(mp);
            Adapter = new VerseAdapter(false);
            listView.setAdapter(Adapter);
            Adapter.notifyDataSetChanged();
            listView.setSelection(suraViewPosition);
            inlinePlayStopped = !inlinePlayStopped;
            playInlineDownloadTaskPosition = -1;
            stopVerseAudio();
            setFullscreenMode(true);
        }
    }

    public class VerseAdapter extends BaseAdapter implements SectionIndexer {
        private LayoutInflater inflater = (LayoutInflater) self.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        /**
         * True suppresses the current-verse highlight; the tick timer and play completions build
         * adapters with false.
         */
        boolean repeat;

        public VerseAdapter(boolean repeat) {
            this.repeat = repeat;
        }

        @Override
        public int getCount() {
            // Assumes verseItemArrayList is not null.
            return verseItemArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end, or a null list, give null instead of throwing.
            return verseItemArrayList != null && verseItemArrayList.size() > position ? verseItemArrayList.get(position) : null;
        }

        @Override
        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            try {
                // Row views are inflated once and cached in a ViewHolder tag, then rebound on
                // reuse.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.quran_verses_list_content3, null);
                    holder = new ViewHolder();
                    holder.nameSpace = convertView.findViewById(R.id.main_container);
                    holder.aravicFontTextView = (TextView) convertView.findViewById(R.id.view_verses_ara);
                    holder.tvTransliteration = (TextView) convertView.findViewById(R.id.tvTransliteration);
                    holder.translationTextView = (TextView) convertView.findViewById(R.id.view_verses_others);
                    // Extra line spacing is set only when a row is created, in the same
                    // non-first-run case as the drawer.
                    if (!AppConfig.isFirstRun) {
                        holder.tvTransliteration.setLineSpacing(holder.tvTransliteration.getPaint().getTextSize() * 0.5F, 1.0F);
                        holder.translationTextView.setLineSpacing(holder.translationTextView.getPaint().getTextSize() * 0.5F, 1.0F);
                    }
                    holder.ivPlay = (AppCompatImageView) convertView.findViewById(R.id.playView);
                    holder.ivShare = (AppCompatImageView) convertView.findViewById(R.id.shareView);
                    holder.ivBookmark = (AppCompatImageView) convertView.findViewById(R.id.bookmarkView);
                    holder.tvTitle = (TextView) convertView.findViewById(R.id.suraView);
                    holder.ivDetails = (AppCompatImageView) convertView.findViewById(R.id.detailsView);
                    holder.view = convertView.findViewById(R.id.view);
                    holder.rell = (RelativeLayout) convertView.findViewById(R.id.rell);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // The header row shows only on the first verse of suras other than 1 and 9.
                if (position == 0 && suraId != 1 && suraId != 9) {
                    holder.rell.setVisibility(View.VISIBLE);
                } else {
                    holder.rell.setVisibility(View.GONE);
                }

                // The bottom spacer shows only on the last row: with 7 verses, position 6.
                if (verseItemArrayList.size() == position + 1) {
                    holder.view.setVisibility(View.VISIBLE);
                } else {
                    holder.view.setVisibility(View.GONE);
                }

                final String myTitle = verseItemArrayList.get(position).getTranslation().trim();
                // Removes each parenthesised segment and an optional following space: "x (12) y"
                // becomes "x y".
                String arabicText = verseItemArrayList.get(position).getArabicText().replaceAll("\\(.*?\\) ?", "");
                holder.aravicFontTextView.setText(arabicText.trim());
                holder.aravicFontTextView.setTypeface(mFontMain);
                holder.tvTitle.setVisibility(View.VISIBLE);

                final String ayatNumber = verseItemArrayList.get(position).getAyatNumber();
                // The details icon appears only in Bengali mode and only when at least one of the
                // five per-ayah checks finds content.
                if (isBanglaSuraShown) {
                    if (!db.hasAyatSummary("" + suraId, ayatNumber) && !db.hasAyatBrief("" + suraId, ayatNumber)
                            && !db.hasAyatTikaDetail("" + suraId, ayatNumber) && !db.hasAyatDetailJ("" + suraId, ayatNumber)
                            && !db.hasAyatDetailM("" + suraId, ayatNumber)) {
                        holder.ivDetails.setVisibility(View.GONE);
                    } else {
                        holder.ivDetails.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.ivDetails.setVisibility(View.GONE);
                }

                holder.ivDetails.setOnClickListener(v -> onDetailsClicked(ayatNumber, position, myTitle, v));
                Log.d("DDDDDDDDDDD", suraId + " " + ayatNumber + " " + db.hasAyatSummary("" + suraId, ayatNumber));

                holder.ivShare.setImageBitmap(AppHelper.loadRawBitmap(self, R.drawable.quran_share));

                // A title "(X - 5)" has length 7. In Bengali mode the parentheses at 0–1 and 6–7
                // shrink to 84% and the text at 1–6 uses the Bengali font.
                String titleData = "(" + getSuraName() + " - " + AppHelper.localizeNumber(Integer.parseInt(ayatNumber)) + ")";
                SpannableStringBuilder span = new SpannableStringBuilder(titleData);
                if (isBanglaSuraShown) {
                    int len = titleData.length();
                    span.setSpan(new RelativeSizeSpan(0.84F), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new RelativeSizeSpan(0.84F), len - 1, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new CustomTypefaceSpan(mLanMain), 1, len - 1, 34);
                }

                // Transliteration shows only in Bengali mode, when the text is not empty and the
                // stored preference allows it, at 1.2 × the Bengali size: 18 gives 21.6 sp.
                if (!isBanglaSuraShown) {
                    holder.tvTransliteration.setVisibility(View.GONE);
                } else {
                    String transliteration = verseItemArrayList.get(position).getTransliteration().trim();
                    if (TextUtils.isEmpty(transliteration)) {
                        holder.tvTransliteration.setVisibility(View.GONE);
                    } else if (!AppHelper.getBooleanPrefWithDefault(self, "will_show_transliteration", true)) {
                        holder.tvTransliteration.setVisibility(View.GONE);
                    } else {
                        holder.tvTransliteration.setVisibility(View.VISIBLE);
                        holder.tvTransliteration.setTypeface(mLanMain, Typeface.ITALIC);
                        holder.tvTransliteration.setText(transliteration);
                        holder.tvTransliteration.setTextSize((float) ((double) AppHelper.getPrefIntOrMinusOne(activity, "bangla_font_size") * 1.2f));
                    }
                }

                // When the ayah's tika label appears in the translation, that part becomes a red
                // underlined link to the details screen. The contains check ensures that indexOf
                // finds it: a label of length 4 at index 10 spans 10–14.
                if (db.hasAyatTikaText("" + suraId, ayatNumber)
                        && myTitle.contains(db.getAyatTikaAndDetail("" + suraId, ayatNumber).getLabel())) {
                    String tikaText = db.getAyatTikaAndDetail("" + suraId, ayatNumber).getLabel();
                    Log.d("MIAWWW", tikaText);
                    int startChar = myTitle.indexOf(tikaText);
                    int endChar = tikaText.length() + startChar;

                    SpannableString myText = new SpannableString(myTitle);
                    myText.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            startActivity(new Intent(VersesListActivity2.this, DetailsActivity.class)
                                    .putExtra("suraId", "" + suraId)
                                    .putExtra("ayat", "" + ayatNumber)
                                    .putExtra("sura", verseItemArrayList.get(position).getArabicText())
                                    .putExtra("suraMeaning", myTitle));
                        }
                    }, startChar, endChar, 0);
                    myText.setSpan(new ForegroundColorSpan(Color.RED), startChar, endChar, 0);
                    myText.setSpan(new UnderlineSpan(), startChar, endChar, 0);
                    holder.translationTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.translationTextView.setText(myText, TextView.BufferType.SPANNABLE);
                } else {
                    Log.v("MiAw Exis: ", ayatNumber + " " + db.hasAyatTikaText("" + suraId, ayatNumber));
                    holder.translationTextView.setTypeface(mLanMain);
                    if (AppConfig.isFirstRun) {
                        holder.translationTextView.setText(myTitle);
                    } else {
                        holder.translationTextView.setText(TextPassthrough.identity(myTitle).trim());
                    }
                }
                holder.tvTitle.setText(span);
                // Arabic 26 × 1.7 = 44.2 sp. The title uses Bengali 18 × 1.2 = 21.6 sp in Bengali
                // mode and × 0.9 = 16.2 sp otherwise.
                holder.aravicFontTextView.setTextSize((float) (AppHelper.getPrefIntOrMinusOne(activity, "arabic_font_size") * 1.7));
                holder.tvTitle.setTextSize((float) (AppHelper.getPrefIntOrMinusOne(activity, "bangla_font_size") * (isBanglaSuraShown ? 1.2 : 0.9)));
                // Translation is 18 × 1.29 = 23.22 sp in Bengali mode and 18 sp otherwise.
                holder.translationTextView.setTextSize((float) (AppHelper.getPrefIntOrMinusOne(activity, "bangla_font_size") * (isBanglaSuraShown ? 1.29 : 1.0)));
                holder.aravicFontTextView.setVisibility(View.VISIBLE);
                holder.translationTextView.setVisibility(View.VISIBLE);

                // Icon order: pause for the row playing inline, play when the verse file is
                // cached, and download-and-play otherwise.
                if (!inlinePlayStopped && playInlineDownloadTaskPosition == position) {
                    holder.ivPlay.setImageBitmap(AppHelper.loadRawBitmap(self, R.drawable.ic_quran_pause));
                } else if (isVerseAudioCached(position, false)) {
                    holder.ivPlay.setImageBitmap(AppHelper.loadRawBitmap(self, R.drawable.ic_quran_play));
                } else {
                    holder.ivPlay.setImageBitmap(AppHelper.loadRawBitmap(self, R.drawable.ic_quran_download_and_play));
                }

                // While the stored "quran_play" value is 0, the row shows the play icon and the
                // value is set to 1, so this applies only once.
                if (AppHelper.getPrefInt(self, "quran_play") == 0) {
                    holder.ivPlay.setImageResource(R.drawable.ic_quran_play);
                    AppHelper.savePrefInt(self, "quran_play", 1);
                }
                final ViewHolder finalHolder = holder;
                holder.ivPlay.setOnClickListener(v -> onPlayVerseClicked(position, finalHolder, v));
                holder.ivShare.setOnClickListener(v -> onShareVerseClicked(position, v));
                // A bookmark is stored as "bookmark" + key, holding the key itself; an empty value
                // means no bookmark.
                final String key = verseItemArrayList.get(position).getKey();
                if (AppHelper.getPrefString(self, "bookmark" + key).equals("")) {
                    holder.ivBookmark.setImageBitmap(AppHelper.loadRawBitmap(self, R.drawable.quran_bookmark_plus));
                } else {
                    holder.ivBookmark.setImageBitmap(AppHelper.loadRawBitmap(self, R.drawable.quran_bookmark_minus));
                }
                holder.ivBookmark.setOnClickListener(v -> onBookmarkClicked(position, key, finalHolder, v));

                // highlight the verse that is currently recited
                if (suraViewPosition == position && !repeat && suraViewPosition < repCurrent) {
                    convertView.setBackgroundColor(Color.parseColor("#d7decc"));
                } else {
                    convertView.setBackgroundColor(Color.parseColor("#ffffff"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        private void onDetailsClicked(String ayatNumber, int position, String myTitle, View v) {
            startDetailsActivity(ayatNumber, position, myTitle);
        }

        /**
         * Starts or stops inline playback of one verse. Every other player is stopped first, and
         * the list is rebuilt so the icons and highlight follow the new state.
         */
        private void onPlayVerseClicked(int position, ViewHolder holder, View v) {
            if (inlinePlayStopped) {
                releaseVerseAudio();
                playInlineDownloadTaskPosition = position;
                suraViewPosition = position;
                Log.v("today", "change ta dekha jabe");
                stopVerseAudio();
                stopReadingAudio();
                releaseVerseAudio();
                AppConfig.isRecitationPaused = false;
                // Below Marshmallow, storage access needs no runtime request, so playback starts
                // at once; otherwise it goes through the permission request.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Log.v("today", "marshmallow pay nai");
                    inlinePlayStopped = !inlinePlayStopped;
                    downloadAndPlayVerse(position, true, holder.ivPlay, false);
                    Log.v("today", "marshmallow er niche");
                } else {
                    Log.v("today", "marshmallow paise");
                    requestPermissionsThenPlay(position, true, holder.ivPlay, false);
                }
            } else {
                inlinePlayStopped = !inlinePlayStopped;
                playInlineDownloadTaskPosition = -1;
                suraViewPosition = position;
                stopVerseAudio();
                releaseVerseAudio();
            }
            // The slider is hidden because inline playback does not use the range controls.
            Adapter = new VerseAdapter(false);
            listView.setAdapter(Adapter);
            Adapter.notifyDataSetChanged();
            listView.setSelection(suraViewPosition);
            sliderHolder.setVisibility(View.GONE);
        }

        private void onShareVerseClicked(int position, View v) {
            shareVerse(position, verseItemArrayList.get(position).getTranslation().trim());
        }

        /**
         * Stops single-verse audio, then toggles the bookmark, swapping the icon and showing the
         * matching notice.
         */
        private void onBookmarkClicked(int position, String bookmarkId, ViewHolder holder, View v) {
            stopVerseAudio();
            stopReadingAudio();
            verseNumber = -1;
            suraViewPosition = position;
            if (AppHelper.getPrefString(self, "bookmark" + bookmarkId).equals("")) {
                AppHelper.savePrefString(self, "bookmark" + bookmarkId, bookmarkId);
                holder.ivBookmark.setImageBitmap(AppHelper.loadRawBitmap(self, R.drawable.quran_bookmark_minus));
                Toast.makeText(getApplicationContext(), AppConfig.playerState.getAddedToBookmark(), Toast.LENGTH_SHORT).show();
            } else {
                AppHelper.savePrefString(self, "bookmark" + bookmarkId, "");
                holder.ivBookmark.setImageBitmap(AppHelper.loadRawBitmap(self, R.drawable.quran_bookmark_plus));
                Toast.makeText(getApplicationContext(), AppConfig.playerState.getRemovedFromBookmark(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public int getPositionForSection(int section) {
            // The section label is parsed as a number; a positive value n maps to row n - 1 and 0
            // stays 0, so "10" goes to row 9.
            int value = Integer.parseInt(ArrayListCharecters.get(section));
            return value > 0 ? value - 1 : value;
        }

        @Override
        public int getSectionForPosition(int position) {
            Log.i("DREG", "Selection = " + position);
            // Uses the position as an index into the section labels and returns that label as the
            // section number.
            return Integer.parseInt(ArrayListCharecters.get(position));
        }

        @Override
        public Object[] getSections() {
            // Copies the labels into a new array on each call.
            return ArrayListCharecters.toArray(new String[ArrayListCharecters.size()]);
        }

        @Override
        public long getItemId(int pos) {
            return 0L;
        }

        /**
         * Holds the row views found once at inflation, so rebinding does not search the layout
         * again.
         */
        class ViewHolder {
            View nameSpace;
            TextView aravicFontTextView;
            TextView tvTransliteration;
            TextView translationTextView;
            AppCompatImageView ivDetails;
            AppCompatImageView ivPlay;
            AppCompatImageView ivShare;
            AppCompatImageView ivBookmark;
            TextView tvTitle;
            View view;
            RelativeLayout rell;
        }
    }
}
