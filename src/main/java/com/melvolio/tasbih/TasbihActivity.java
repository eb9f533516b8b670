/*
 * Runs a tap counter screen: each tap on the round image adds one to a count, moves a progress arc
 * through a cycle whose length is stored per dua, may play a click sound, and vibrates when a
 * cycle completes. The screen also shows the chosen dua's Arabic text and translation, a Hijri
 * date and an English Gregorian date, and offers three layout themes. The selected dua comes from
 * the default preference dua_id. Each dua's cycle length and vibration switch live in one
 * preference file, and its count and arc fraction live in another, which is rewritten on every
 * tap. A preference listener reloads state when the dua or its vibration setting changes. After
 * any setContentView, initScreen must run again because it rebinds every view, player and
 * listener.
 */
package com.melvolio.tasbih;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.hijri.HijriDate;
import com.melvolio.dua.DuaActivity;
import com.melvolio.home.HomeActivity;
import com.melvolio.importantdays.ImportantAndHolidaysActivity;
import com.melvolio.model.LocalizedStrings;
import com.melvolio.quran.R;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.tasbih.data.TasbihItem;
import com.melvolio.tasbih.utils.SwagPoints;
import com.melvolio.tasbih.utils.TasbihUtils;
import com.utils.AppConstants;
import com.utils.AppUtils;
import com.utils.swipeback.BaseActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Also acts as the click listener for the floating menu buttons. currentActivity and instance are
 * static so that the nested ThemeSheet fragment and the preference callbacks can reach the live
 * screen.
 */
public class TasbihActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener, android.view.View.OnClickListener {
    /**
     * Reopened from the click.mp3 asset and closed again on every sounded tap.
     */
    AssetFileDescriptor clickSoundFile;
    Context context;
    /**
     * Value of dua_id used as the suffix of per-dua preference keys; for example, dua 3 reads
     * VIBRATION_COUNT_FOR_DOAS3 and PROGRESSBAR_COUNTER_VALUES3.
     */
    int duaIndex;
    SharedPreferences prefs;
    /**
     * Per-dua count and arc fraction. It is reassigned by ensureProgressDefaults, so it is null
     * until initViews has run.
     */
    SharedPreferences progressPrefs;
    SharedPreferences themePrefs;
    Vibrator vibrator;
    private static Activity currentActivity;
    private static TasbihActivity instance;
    private AppCompatImageView progressBarImage;
    private String logTag = "DREG";
    private SwagPoints progressBar;
    private MediaPlayer clickPlayer = null;
    private MediaPlayer secondaryPlayer;
    /**
     * Taps for the current dua. incrementCount keeps it between 0 and 99999, and updateCounterUi
     * persists it after every change.
     */
    public int count;
    private int startCount;
    private TasbihItem duaData;
    private String duaKey;
    private Runnable pendingRunnable;
    private String duaMeaning;
    private TextView duaMeaningView;
    private String duaText;
    private TextView duaTextView;
    /**
     * Value read from the DUA_<id> key in refreshDua and written back unchanged by saveState and
     * resetProgress.
     */
    private int savedCount;
    /**
     * Same dua_id value as duaIndex, but used for loading the TasbihItem and for the keys written
     * in resetProgress.
     */
    private int duaId;
    /**
     * Created only when an interstitial is scheduled, so onBackPressed checks it for null before
     * cancelling pendingRunnable.
     */
    private Handler handler;
    private ImageView resetButton;
    private ImageView playSoundButton;
    private TextView hijriDateView;
    private TextView englishDateView;
    private View protectorView;
    /**
     * Cycle lengths and vibration switches per dua. It is assigned inside ensureVibrationDefaults,
     * which must run before any read of it.
     */
    SharedPreferences vibrationPrefs;
    /**
     * Both branches in onCounterClick compare against this value, and since both do the same work,
     * every tap is handled the same way.
     */
    float progressThreshold = 1.0f;
    float progressStep = 0.0f;
    /**
     * Position inside the current cycle, from 0 up to just under 1; it is drawn as 100 times its
     * value in arc points.
     */
    float progressValue = 0.0f;
    /**
     * Cycle length for the current dua, stored as a float so the fraction divisions need no casts.
     * The modulo in onCounterClick casts it back to int.
     */
    float vibrationCount = 0.0f;
    private TextView counterView;
    /**
     * Starts true, so the click plays until updateSoundIcon reads a saved sound_state of false or
     * the user toggles it.
     */
    public boolean soundEnabled =true;
    public boolean initialized = false;
    private Typeface gothicTypeface;
    private Typeface digitalTypeface;
    private boolean pendingSound = false;
    private SharedPreferences defaultPrefs;

    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
    private FloatingActionMenu settingsMenu, addMenu;
    private LocalizedStrings labels;

    private LinearLayout bottomSheet;
    private AppCompatImageView theme1Image, theme2Image, theme3Image;

    private ThemeSheet themeSheet;

    /**
     * Returns the most recently created screen, or null after that screen's onDestroy;
     * ThemeSheet.onCreateView depends on it being set.
     */
    private static TasbihActivity getInstance() {
        return instance;
    }

    /**
     * When no first_launch value reads back as stored, it saves one and opens the theme sheet, so
     * the picker appears once per install.
     */
    private void checkFirstLaunch() {
        String firstLaunchTheme = TasbihUtils.getString2(this, "first_launch");
        if (firstLaunchTheme.equals("")) {
            TasbihUtils.saveString(this, "first_launch", "second");
            showThemePicker();
        }
    }

    /**
     * labels must be assigned before initScreen, because initFloatingButtons reads its strings. A
     * default theme is saved before initScreen so the theme switches in initViews and
     * updateSoundIcon find a value.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        context = this;
        instance = TasbihActivity.this;
        applyThemeLayout();
        labels = AppConfig.playerState;
        if(TasbihUtils.getString2(TasbihActivity.this,"tasbih_theme").equals(""))
            TasbihUtils.saveString(TasbihActivity.this,"tasbih_theme","tasbih_theme_1");
        initScreen(false);
        checkFirstLaunch();
    }

    /**
     * Any unrecognised or missing theme falls back to the first layout. Because setContentView
     * replaces the whole view tree, every cached view field becomes stale until initScreen rebinds
     * it.
     */
    private void applyThemeLayout() {
        String theme = TasbihUtils.getString2(this, "tasbih_theme");
        switch (theme) {
            case "tasbih_theme_3":
                setContentView(R.layout.activity_main_theme_3);
                return;
            case "tasbih_theme_2":
                setContentView(R.layout.activity_main_theme_2);
                return;
            case "tasbih_theme_1":
                setContentView(R.layout.activity_main_theme_1);
                return;
            default:
                setContentView(R.layout.activity_main_theme_1);
                return;
        }
    }

    /**
     * Builds the two floating menus and gives each button its localized label. All buttons route
     * to onClick, which switches on the view id.
     */
    private void initFloatingButtons() {
        settingsMenu = findViewById(R.id.fabMenuSettings);
        addMenu = findViewById(R.id.fabMenuAdd);
        // The two menu toggle listeners keep the menus exclusive: opening one closes the other.
        settingsMenu.setOnMenuToggleListener(isOpened -> onSettingsMenuToggled(isOpened));
        addMenu.setOnMenuToggleListener(isOpened -> onAddMenuToggled(isOpened));
        FloatingActionButton fabDuaDurood = findViewById(R.id.fabDuaDurood);
        fabDuaDurood.setLabelText(labels.getDuaDurood());
        fabDuaDurood.setOnClickListener(this);

        FloatingActionButton fabTheme = findViewById(R.id.fabTheme);
        fabTheme.setLabelText(labels.getSelectTheme());
        fabTheme.setOnClickListener(this);


        FloatingActionButton fabAddCustomDua = findViewById(R.id.fabAddCustomDua);
        fabAddCustomDua.setLabelText(labels.getAddCustomDua());
        fabAddCustomDua.setOnClickListener(this);

        FloatingActionButton fabVibrationSettings = findViewById(R.id.fabVibrationSettings);
        fabVibrationSettings.setLabelText(labels.getVibrationSettings());
        fabVibrationSettings.setOnClickListener(this);

        FloatingActionButton fabLanguageSettings = findViewById(R.id.fabLanguageSettings);
        fabLanguageSettings.setLabelText(labels.getSelectLanguage());
        fabLanguageSettings.setOnClickListener(this);

        FloatingActionButton fabImportantDays = findViewById(R.id.fabImportantDays);
        fabImportantDays.setLabelText(labels.getCalendar());
        fabImportantDays.setOnClickListener(this);

        FloatingActionButton fabShareApp = findViewById(R.id.fabOtherOptions);
        fabShareApp.setLabelText(labels.getChooseOptions());
        fabShareApp.setOnClickListener(this);

        // These two buttons are labelled and wired like the others but hidden, so onClick has no
        // branch to reach for them.
        fabLanguageSettings.setVisibility(View.GONE);
        fabShareApp.setVisibility(View.GONE);
    }

    private void onSettingsMenuToggled(boolean isOpened) {
        if (isOpened) {
            addMenu.close(true);
        }
    }

    private void onAddMenuToggled(boolean isOpened) {
        if (isOpened) {
            settingsMenu.close(true);
        }
    }

    /**
     * The lambda is kept in a field so onDestroy can unregister the same object. It watches the
     * default preferences, where dua_id lives.
     */
    private void registerPreferenceListener() {
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        preferenceListener = (sharedPreferences, key) -> handlePreferenceChange(sharedPreferences, key);
        defaultPrefs.registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    /**
     * Handles two keys. A vibration-setting change keeps the count and only recomputes the arc
     * against the new cycle length. A dua_id change loads that dua's stored count and fraction,
     * creating defaults first.
     */
    private void handlePreferenceChange(SharedPreferences sharedPreferences, String key) {
        if (key.equalsIgnoreCase("IS_VIBRATION_SETTING_CHANGED")) {
            // For example, count 40 with a new cycle of 33 gives 40 % 33 = 7, so progressValue
            // becomes 7 / 33 ≈ 0.21 and the arc shows 21 points.
            vibrationCount = (float) vibrationPrefs.getInt("VIBRATION_COUNT_FOR_DOAS" + duaIndex, 0);

            try {
                progressStep = 1.0f / vibrationCount;
                progressValue = (count % vibrationCount) / vibrationCount;
            } catch (Exception e) {
                e.printStackTrace();
            }

            updateCounterUi();
        }
        if (key.equalsIgnoreCase("dua_id")) {

            duaIndex = PreferenceManager.getDefaultSharedPreferences(currentActivity).getInt("dua_id", 0);

            // These calls also reassign vibrationPrefs and progressPrefs, and they write default
            // keys for a dua never used before, so the reads that follow always find a value.
            ensureVibrationDefaults(duaIndex);
            ensureProgressDefaults(duaIndex);

            vibrationCount = vibrationPrefs.getInt("VIBRATION_COUNT_FOR_DOAS" + duaIndex, 0);
            Log.d("imon", "in sp changed__ doa_number_for_vibration: " + duaIndex + " valueToVibrateDua: " + vibrationCount);

            progressStep = 1.0f / vibrationCount;
            progressValue = progressPrefs.getFloat("PROGRESSBAR_CURRENT_VALUES" + duaIndex, 0.0f);
            count = progressPrefs.getInt("PROGRESSBAR_COUNTER_VALUES" + duaIndex, 0);

            updateCounterUi();
        }

    }

    /**
     * Loads the selected dua's cycle length, stored fraction and count, then redraws. initScreen
     * calls it after initViews has created both preference fields.
     */
    private void restoreProgress() {
        duaIndex = PreferenceManager.getDefaultSharedPreferences(currentActivity).getInt("dua_id", 0);
        vibrationCount = (float) vibrationPrefs.getInt("VIBRATION_COUNT_FOR_DOAS" + duaIndex, 0);
        try {
            progressStep = 1.0f / vibrationCount;
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressValue = progressPrefs.getFloat("PROGRESSBAR_CURRENT_VALUES" + duaIndex, 0.0f);
        count = progressPrefs.getInt("PROGRESSBAR_COUNTER_VALUES" + duaIndex, 0);

        updateCounterUi();
    }

    private void setupCounterClick() {
        progressBarImage.setOnClickListener(v -> onCounterClick(v));
    }

    /**
     * Every tap closes both menus, adds one, recomputes the fraction from the new count, persists
     * it through updateCounterUi and plays the click.
     */
    private void onCounterClick(View view) {
        settingsMenu.close(true);
        addMenu.close(true);
        AppConstants.isDebugMode = true;

        if (progressValue <= progressThreshold) {
            incrementCount();
            try {
                // With a cycle of 33, tap 34 gives 34 % 33 = 1, so the fraction drops from the end
                // of the arc back to 1 / 33.
                progressValue = (count % vibrationCount) / vibrationCount;
            } catch (Exception e) {
                e.printStackTrace();
            }
            updateCounterUi();
            playClickSound();
        } else if (progressValue > progressThreshold) {
            incrementCount();
            try {
                progressValue = (count % vibrationCount) / vibrationCount;
            } catch (Exception e) {
                e.printStackTrace();
            }
            updateCounterUi();
            playClickSound();
        }
        // Vibration fires when the count is a whole multiple of the cycle length, so with 33 it
        // fires at 33, 66 and 99.
        if (count % (int) vibrationCount == 0) {
            vibrateIfNeeded();
        }
    }

    /**
     * Reads the on/off switch of the current dua, which defaults to on when the key is missing,
     * and vibrates for 1000 ms.
     */
    public void vibrateIfNeeded() {
        Log.d("DDRREEGG", "doa_number_for_vibration: " + duaIndex);
        boolean willVibrate = vibrationPrefs.getBoolean("VIBRATION_ONOFF_BUTTON_STATE_FOR_DOAS" + duaIndex, true);
        Log.d("DDRREEGG", "willVibrate: " + willVibrate);
        if (willVibrate) {
            vibrator.vibrate(1000L);
        }
    }

    /**
     * The count wraps at five digits: 99999 + 1 becomes 0, and a localized toast asks the user to
     * count from zero again.
     */
    public void incrementCount() {
        count++;
        if (count > 99999) {
            count = 0;
            Toast.makeText(currentActivity, TasbihUtils.getStringInLocale(context, AppConfig.translationFolderName, R.string.Please_count_from_0_again), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Redraws the arc and the counter, shrinking the text as digits are added, then saves the
     * fraction and count under the current dua's keys. Because each tap ends here, the stored
     * state is always as fresh as the last tap.
     */
    @SuppressLint("SetTextI18n")
    private void updateCounterUi() {
        Log.d("DDRREEGG", "currentProgressValue: " + ((int) (100.0f * progressValue)));
        progressBar.setPoints((int) (100.0f * progressValue));
        counterView.setText(AppUtils.getBanglaNumber(count));

        // Scales the base dimension by the digit count. For example, count 7 uses 2.0×, 57 uses
        // 1.7×, 570 uses 1.4×, 5700 uses 1.13×, and 57000 uses 1.0×.
        if (count < 10) {
            counterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.activity_main_counterTextSize) * 2.0f);
        } else if (count < 100) {
            counterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (((double) getResources().getDimension(R.dimen.activity_main_counterTextSize)) * 1.7d));
        } else if (count < 1000) {
            counterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (((double) getResources().getDimension(R.dimen.activity_main_counterTextSize)) * 1.4d));
        } else if (count < 10000) {
            counterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (((double) getResources().getDimension(R.dimen.activity_main_counterTextSize)) * 1.13d));
        } else {
            counterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.activity_main_counterTextSize));
        }

        SharedPreferences.Editor editor = progressPrefs.edit();
        editor.putFloat("PROGRESSBAR_CURRENT_VALUES" + duaIndex, progressValue);
        editor.putInt("PROGRESSBAR_COUNTER_VALUES" + duaIndex, count);
        editor.apply();
    }

    /**
     * Reloads the asset on every tap. reset() returns the reused player to its idle state, which
     * setDataSource needs. An IO or state error is logged, and the tap stays counted.
     */
    private void playClickSound() {
        if (soundEnabled) {
            try {
                clickPlayer.reset();
                clickSoundFile = getAssets().openFd("click.mp3");
                // The asset sits inside the package file, so the player is handed the descriptor
                // together with its start offset and length, not the whole file.
                clickPlayer.setDataSource(clickSoundFile.getFileDescriptor(), clickSoundFile.getStartOffset(), clickSoundFile.getLength());
                // The descriptor is closed right after setDataSource, before prepare and start;
                // prepare runs synchronously on the UI thread.
                clickSoundFile.close();
                clickPlayer.prepare();
                clickPlayer.start();
            } catch (  IllegalStateException | IOException e2) {
                e2.printStackTrace();
            }

        }

    }

    /**
     * Binds the views of the current layout, loads the fonts, opens the preference files with
     * defaults for the selected dua, and colours the arc and counter per theme. isRestore is
     * passed on to applyProgressSize, which decides whether the stored count is redrawn after
     * layout.
     */
    public void initViews(boolean isRestore) {
        gothicTypeface = Typeface.createFromAsset(getAssets(), "fonts/tasbih/gothic_0.TTF"); //  font type to load.
        digitalTypeface = Typeface.createFromAsset(getAssets(), "fonts/tasbih/digital.ttf"); //  font type to load.
        resetButton = findViewById(R.id.ivReset);
        playSoundButton = findViewById(R.id.ivPlayTasbihSound);
        hijriDateView = findViewById(R.id.tvHijriDate);
        hijriDateView.setTypeface(gothicTypeface, Typeface.BOLD);
        englishDateView = findViewById(R.id.tvEnglishDate);
        englishDateView.setTypeface(gothicTypeface, Typeface.BOLD);
        duaTextView = findViewById(R.id.tvDua);
        duaTextView.setTypeface(loadArabicTypeface());
        duaTextView.setMovementMethod(new ScrollingMovementMethod());
        protectorView = findViewById(R.id.viewProtector);
        duaMeaningView = findViewById(R.id.tvDuaMeaning);
        duaMeaningView.setTypeface(gothicTypeface);
        duaMeaningView.setMovementMethod(new ScrollingMovementMethod());
        prefs = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Read before the ensure calls so that their defaults are written for the dua currently
        // selected.
        duaIndex = PreferenceManager.getDefaultSharedPreferences(currentActivity).getInt("dua_id", 0);

        ensureVibrationDefaults(duaIndex);

        ensureProgressDefaults(duaIndex);

        themePrefs = getSharedPreferences("them_change", 0);
        progressBarImage = findViewById(R.id.ivProgressBar);
        progressBar = (SwagPoints) findViewById(R.id.progressBar);
        // Turns off the enabled state of the arc widget and every child view; taps are taken by
        // progressBarImage's listener.
        setEnabledRecursive(progressBar, false);
        // Sizing must wait for measurement, so applyProgressSize defers it to the next pre-draw
        // pass.
        applyProgressSize(progressBar, progressBarImage, isRestore);

        counterView = (TextView) findViewById(R.id.tvProgressBarCounter);
        counterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.activity_main_counterTextSize));
        counterView.setTypeface(digitalTypeface, Typeface.NORMAL);

        // The third theme and any unknown value share the default branch here, matching the
        // fallback used in updateSoundIcon.
        String theme= TasbihUtils.getString2(TasbihActivity.this,"tasbih_theme");
        switch (theme) {
            case "tasbih_theme_1": {
                progressBarImage.setImageResource(R.drawable.circle_filled);
                progressBar.setArcColor(getResources().getColor(R.color.progress_color));
                progressBar.setProgressColor(getResources().getColor(R.color.progress_fill_color));
                counterView.setTextColor(getResources().getColor(R.color.light_yellow_text_color_1));
                break;
            }
            case "tasbih_theme_2": {
                progressBarImage.setImageResource(R.drawable.circle_filled_theme2);
                progressBar.setArcColor(getResources().getColor(R.color.progress_color_theme_2));
                progressBar.setProgressColor(getResources().getColor(R.color.progress_fill_color_theme_2));
                counterView.setTextColor(getResources().getColor(R.color.light_yellow_text_color_2));
                break;
            }
            default: {
                progressBarImage.setImageResource(R.drawable.circle_filled_theme3);
                progressBar.setArcColor(getResources().getColor(R.color.progress_color_theme_3));
                progressBar.setProgressColor(getResources().getColor(R.color.progress_fill_color_theme_3));
                counterView.setTextColor(getResources().getColor(R.color.light_yellow_text_color_3));
                break;
            }
        }

        updateSoundIcon();
    }

    /**
     * Picks one of two Arabic fonts bundled as assets, depending on whether the device runs API
     * level 18 or higher.
     */
    private Typeface loadArabicTypeface() {
        if (Build.VERSION.SDK_INT >= 18) {
            return Typeface.createFromAsset(getAssets(), "fonts/arabic/Al Qalam Quran Majeed 2.ttf");
        }
        return Typeface.createFromAsset(getAssets(), "fonts/arabic/Al_Mushaf.ttf");
    }

    /**
     * The play icon means the click is on and the pause icon means it is muted. Each theme uses
     * its own pair of drawables.
     */
    private void updateSoundIcon() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String theme = TasbihUtils.getString2(TasbihActivity.this,"tasbih_theme");

        switch (theme) {
            case "tasbih_theme_1":
                // With no saved sound_state, the icon shows sound on and soundEnabled keeps its
                // current value.
                if (!prefs.contains("sound_state")) {
                    playSoundButton.setImageResource(R.drawable.ic_play);
                } else if (prefs.getBoolean("sound_state", false)) {
                    soundEnabled = true;
                    playSoundButton.setImageResource(R.drawable.ic_play);
                } else if (!prefs.getBoolean("sound_state", false)) {
                    soundEnabled = false;
                    playSoundButton.setImageResource(R.drawable.ic_pause);
                }
                break;
            case "tasbih_theme_2":
                if (!prefs.contains("sound_state")) {
                    playSoundButton.setImageResource(R.drawable.ic_play_theme_2);
                } else if (prefs.getBoolean("sound_state", false)) {
                    soundEnabled = true;
                    playSoundButton.setImageResource(R.drawable.ic_play_theme_2);
                } else if (!prefs.getBoolean("sound_state", false)) {
                    soundEnabled = false;
                    playSoundButton.setImageResource(R.drawable.ic_pause_theme_2);
                }
                break;
            default:
                if (!prefs.contains("sound_state")) {
                    playSoundButton.setImageResource(R.drawable.ic_play_theme_3);
                } else if (prefs.getBoolean("sound_state", false)) {
                    soundEnabled = true;
                    playSoundButton.setImageResource(R.drawable.ic_play_theme_3);
                } else if (!prefs.getBoolean("sound_state", false)) {
                    soundEnabled = false;
                    playSoundButton.setImageResource(R.drawable.ic_pause_theme_3);
                }
                break;
        }
    }

    /**
     * Tapping the Arabic text opens the dua list, the speaker icon toggles the click, and the
     * reset icon asks to zero the count.
     */
    public void setClickListeners() {
        duaTextView.setOnClickListener(v -> openDuaList(v));
        playSoundButton.setOnClickListener(v -> toggleSound(v));
        resetButton.setOnClickListener(v -> confirmReset(v));
    }

    /**
     * Passes the current index as pos. When the list returns RESULT_OK, onActivityResult
     * re-measures the arc and redraws the stored count.
     */
    private void openDuaList(View view) {
        Intent recList = new Intent(this, TasbihListActivity.class);
        Bundle b = new Bundle();
        b.putInt("pos", this.duaIndex);
        recList.putExtras(b);
        startActivityForResult(recList, this.listRequestCode);
    }
    private void toggleSound(View view) {
        toggleSoundPlayback();
    }

    /**
     * A count of zero needs no reset, so no dialog is shown then.
     */
    private void confirmReset(View view) {
        if (count != 0) {
            settingsMenu.close(true);
            addMenu.close(true);
            AlertDialog.Builder confirmDialog = new AlertDialog.Builder(currentActivity, R.style.PauseDialog);
            confirmDialog.setTitle(labels.getTasbih());
            confirmDialog.setMessage(TasbihUtils.getStringInLocale(context,AppConfig.translationFolderName,
                    R.string.are_you_sure_to_reset_the_counter))
                    .setCancelable(false).setPositiveButton(labels.getYes(), (d, i) -> resetCounter(d, i))
                    .setNegativeButton(labels.getNo(), (d, i) -> cancelDialog(d,i));
            AlertDialog alert = confirmDialog.create();
            // This later setCancelable(true) on the built dialog replaces the builder's false, so
            // back can still dismiss it.
            alert.setCancelable(true);
            alert.show();
        }


    }

    private void resetCounter(DialogInterface dialog, int id) {
        resetProgress();
    }

    private static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Exceptions from saveState, such as a dua that never loaded, are caught so super.onPause
     * still runs.
     */
    @Override
    protected void onPause() {
        try {
            saveState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Stops both players if they are sounding, then saves savedCount under DUA_<id> and the
     * current sound switch, which updateSoundIcon reads back.
     */
    private void saveState() {
        duaKey = "DUA_" + duaData.getId();
        if (clickPlayer.isPlaying()) {
            clickPlayer.stop();
        }
        if (secondaryPlayer.isPlaying()) {
            secondaryPlayer.stop();
        }
        System.out.println("Count = " + savedCount);
        PreferenceManager.getDefaultSharedPreferences(currentActivity).edit().putInt(duaKey, savedCount).apply();
        PreferenceManager.getDefaultSharedPreferences(currentActivity).edit().putBoolean("sound_state", soundEnabled).apply();
    }

    /**
     * Refreshes the dua after the system resume; exceptions are logged so a failed refresh does
     * not block the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            resumeState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("DDRREEGG", String.valueOf(TasbihUtils.getLong2(currentActivity, "IS_VIBRATION_SETTING_CHANGED",0L)));
    }

    /**
     * Reloads the dua text, marks the tasbih screen as launched, and scrolls both text views back
     * to the top.
     */
    private void resumeState() {
        refreshDua();
        if (!this.initialized) {
            this.initialized = true;
        }
        if (!PreferenceManager.getDefaultSharedPreferences(currentActivity).getBoolean("tasbihAppLaunched", false)) {
            PreferenceManager.getDefaultSharedPreferences(currentActivity).edit().putBoolean("tasbihAppLaunched", true).apply();
        }
        duaTextView.scrollTo(0, 0);
        duaMeaningView.scrollTo(0, 0);
    }

    /**
     * Reloads the dua on every start, so text changed in another screen shows on return.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            refreshDua();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        Log.d(logTag, "onBackPressed");
        // While either menu is opened, back only closes both and the activity stays.
        if (settingsMenu.isOpened() || addMenu.isOpened()) {
            addMenu.close(true);
            settingsMenu.close(true);
            Log.d(logTag, "onBackPressedFab");
        } else {
            // Leaving the screen cancels any pending interstitial, bumps startcount and clears
            // tasbihAppLaunched so resumeState sets it again on the next visit.
            Log.d(logTag, "onBackPressedFinish");
            if (handler != null && pendingRunnable != null) {
                handler.removeCallbacks(pendingRunnable);
            }
            startCount = PreferenceManager.getDefaultSharedPreferences(currentActivity).getInt("startcount", 0);
            // startcount stops rising at 7: a stored 6 becomes 7, and 7 is then left as it is.
            if (startCount <= 6) {
                startCount++;
                PreferenceManager.getDefaultSharedPreferences(currentActivity).edit().putInt("startcount", startCount).apply();
            }
            PreferenceManager.getDefaultSharedPreferences(currentActivity).edit().putBoolean("tasbihAppLaunched", false).apply();
            super.onBackPressed();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Stops call listening and releases both players. It clears the static references only when
     * they still point at this screen, so a newer screen's references survive.
     */
    @Override
    protected void onDestroy() {
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (clickPlayer != null) {
            clickPlayer.release();
        }
        if (secondaryPlayer != null) {
            secondaryPlayer.release();
        }
        // The preference listener reads currentActivity, so it must not outlive this screen.
        if (defaultPrefs != null) {
            defaultPrefs.unregisterOnSharedPreferenceChangeListener(preferenceListener);
        }
        if (currentActivity == this) {
            currentActivity = null;
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * duaId must already be set, as refreshDua does first. The item is built from
     * TasbihUtils.getTasbihById, and the speaker icon is made visible.
     */
    public void loadDuaForId() {
        Log.d("imon", "main pos: " + duaId);
        duaData = new TasbihItem(TasbihUtils.getTasbihById(this, duaId));
        playSoundButton.setVisibility(View.VISIBLE);

    }


    /**
     * Writes missing defaults for cycle length and vibration switch. An id below 10 triggers
     * filling every preset id from the dua_counter array that still lacks a value. Any other id
     * gets a cycle of 33 with vibration on.
     */
    public void ensureVibrationDefaults(int duaId) {
        Log.d("imon", "into setDefaultDuaVibrationSettings");

        vibrationPrefs = getSharedPreferences("VIBRATION_COUNT_FOR_DOA", 0);
        if (duaId < 10) {
            if (!vibrationPrefs.contains("VIBRATION_COUNT_FOR_DOAS" + duaId)) {
                int[] presets = getResources().getIntArray(R.array.dua_counter);
                // For example, a preset array of 10 entries fills ids 0 to 9; ids that already
                // have a count are left untouched.
                for (int i = 0; i < presets.length; i++) {
                    if (!vibrationPrefs.contains("VIBRATION_COUNT_FOR_DOAS" + i)) {
                        SharedPreferences.Editor editor = vibrationPrefs.edit();
                        editor.putInt("VIBRATION_COUNT_FOR_DOAS" + i, presets[i]);
                        editor.putBoolean("VIBRATION_ONOFF_BUTTON_STATE_FOR_DOAS" + i, true);
                        editor.apply();
                    }
                }
            }
        } else if (!vibrationPrefs.contains("VIBRATION_COUNT_FOR_DOAS" + duaId)) {
            SharedPreferences.Editor editor = vibrationPrefs.edit();
            editor.putInt("VIBRATION_COUNT_FOR_DOAS" + duaId, 33);
            if (!vibrationPrefs.contains("VIBRATION_ONOFF_BUTTON_STATE_FOR_DOAS" + duaId)) {
                editor.putBoolean("VIBRATION_ONOFF_BUTTON_STATE_FOR_DOAS" + duaId, true);
            }
            editor.apply();
            Log.d("imon", "default VIBRATION_COUNT_FOR_DOA for dua " + duaId + " is 33");
        }
    }

    /**
     * Creates a zero fraction and zero count for a dua with no stored progress, so later reads of
     * its keys have a value. Existing values are never overwritten.
     */
    public void ensureProgressDefaults(int duaId) {
        Log.d("imon", "into setDefaultValueForCurrentProgressValue");

        progressPrefs = getSharedPreferences("progressbarCurrentProgressPREFERENCES", 0);

        if (!progressPrefs.contains("PROGRESSBAR_CURRENT_VALUES" + duaId)) {
            SharedPreferences.Editor progressEditor = progressPrefs.edit();
            progressEditor.putFloat("PROGRESSBAR_CURRENT_VALUES" + duaId, 0.0f);
            progressEditor.apply();
            Log.d("imon", "default PROGRESSBAR_CURRENT_VALUE for dua " + duaId + " is 0.0");
        }

        if (!progressPrefs.contains("PROGRESSBAR_COUNTER_VALUES" + duaId)) {
            SharedPreferences.Editor progressEditor2 = progressPrefs.edit();
            progressEditor2.putInt("PROGRESSBAR_COUNTER_VALUES" + duaId, 0);
            progressEditor2.apply();
            Log.d("imon", "default PROGRESSBAR_COUNTER_VALUE for dua " + duaId + " is 0");
        }

    }

    /**
     * Reads dua_id, loads the item, and shows the Arabic text. An empty translation hides the
     * meaning view and shows protectorView in its place.
     */
    public void refreshDua() {
        SharedPreferences sp_load = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        duaId = sp_load.getInt("dua_id", 0);

        loadDuaForId();
        duaText = duaData.getText();
        duaMeaning = duaData.getTranslation();
        duaTextView.setText(duaText);           //Arabic
        if (TextUtils.isEmpty(duaMeaning)) {
            protectorView.setVisibility(View.VISIBLE);
            duaMeaningView.setVisibility(View.GONE);
        } else {
            protectorView.setVisibility(View.GONE);
            duaMeaningView.setVisibility(View.VISIBLE);
            duaMeaningView.setText(duaMeaning);   //Meaning
        }
        // This local shadows the duaKey field. The value read here is the savedCount that
        // saveState writes back.
        String duaKey = "DUA_" + duaData.getId();
        Log.i("TEST", "Dua Id : " + duaKey);
        savedCount = sp_load.getInt(duaKey, 0);
    }

    /**
     * Zeroes the fraction and count of the selected dua both in memory and in progressPrefs, then
     * redraws. updateCounterUi writes the same zeros again under duaIndex.
     */
    public void resetProgress() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        duaId = sp.getInt("dua_id", 0);
        String duaKey = "DUA_" + duaData.getId();
        SharedPreferences.Editor view_counterSharedPreferencesEditor = sp.edit();
        view_counterSharedPreferencesEditor.putInt(duaKey, savedCount);
        view_counterSharedPreferencesEditor.apply();
        SharedPreferences.Editor progressEditor = progressPrefs.edit();

        progressValue = 0.0f;
        count = 0;
        progressEditor.putFloat("PROGRESSBAR_CURRENT_VALUES" + duaId, progressValue);
        progressEditor.putInt("PROGRESSBAR_COUNTER_VALUES" + duaId, count);
        progressEditor.apply();
        updateCounterUi();
    }

    /**
     * Flips the click switch and saves it at once as sound_state, then swaps the icon for the
     * active theme: pause when muted, play when on.
     */
    public void toggleSoundPlayback() {
        String theme= TasbihUtils.getString2(TasbihActivity.this,"tasbih_theme");
        switch (theme) {
            case "tasbih_theme_1":
                if (soundEnabled) {
                    soundEnabled = false;
                    PreferenceManager.getDefaultSharedPreferences(currentActivity).edit().putBoolean("sound_state", soundEnabled).apply();
                    playSoundButton.setImageResource(R.drawable.ic_pause);
                }else {
                    soundEnabled = true;
                    PreferenceManager.getDefaultSharedPreferences(currentActivity).edit().putBoolean("sound_state", soundEnabled).apply();
                    playSoundButton.setImageResource(R.drawable.ic_play);
                }
                break;
            case "tasbih_theme_2":
                if (soundEnabled) {
                    soundEnabled = false;
                    PreferenceManager.getDefaultSharedPreferences(currentActivity).edit().putBoolean("sound_state", soundEnabled).apply();
                    playSoundButton.setImageResource(R.drawable.ic_pause_theme_2);
                }
                else {
                    soundEnabled = true;
                    PreferenceManager.getDefaultSharedPreferences(currentActivity).edit().putBoolean("sound_state", soundEnabled).apply();
                    playSoundButton.setImageResource(R.drawable.ic_play_theme_2);
                }
                break;
            default:
                if (soundEnabled) {
                    soundEnabled = false;
                    PreferenceManager.getDefaultSharedPreferences(currentActivity).edit().putBoolean("sound_state", soundEnabled).apply();
                    playSoundButton.setImageResource(R.drawable.ic_pause_theme_3);
                } else {
                    soundEnabled = true;
                    PreferenceManager.getDefaultSharedPreferences(currentActivity).edit().putBoolean("sound_state", soundEnabled).apply();
                    playSoundButton.setImageResource(R.drawable.ic_play_theme_3);
                }
                break;
        }
    }

    /**
     * initScreen can run again on a theme change, so any existing players are released before two
     * new ones are made.
     */
    private void createPlayers() {
        if (secondaryPlayer != null) {
            secondaryPlayer.release();
        }
        if (clickPlayer != null) {
            clickPlayer.release();
        }
        secondaryPlayer = new MediaPlayer();
        clickPlayer = new MediaPlayer();
    }

    /**
     * Builds an HH:mm time string and a prayer time, derives the Hijri month and day, has AppUtils
     * format the Hijri line, and prints today's date in English.
     */
    public void updateDates() {
        Calendar c = Calendar.getInstance();
        int presentYear = c.get(Calendar.YEAR);
        int presentMonth = c.get(Calendar.MONTH);
        int presentDay = c.get(Calendar.DATE);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        // Pads single digits: hour 9 and minute 5 give 09:05, while 14 and 30 give 14:30.
        String presentTime = (hour < 10 ? "0" + hour : Integer.valueOf(hour)) + ":" + (minute < 10 ? "0" + minute : Integer.valueOf(minute));

        String maghribTime = getMaghribTime();
        Log.d("MY_FAJAR", presentDay + "  " + maghribTime + "   " + presentTime);
        String[] myHijriDates = computeHijriDate(presentYear, presentMonth, presentDay, presentTime, maghribTime);
        String hMonth = myHijriDates[0];
        // Integer.parseInt reads the day back out of the string pair that computeHijriDate
        // returns.
        int hDay = Integer.parseInt(myHijriDates[1]);

        String hijri = AppUtils.getHijriDate(context, presentYear, presentMonth, presentTime, maghribTime, hMonth, hDay, c);
        hijriDateView.setText(hijri);

        // The English date is taken from TasbihUtils.getCalendar, not from c, and formatted like
        // 05 March 2024.
        c = TasbihUtils.getCalendar();

        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
        englishDateView.setText(sdf.format(c.getTime()));
    }

    /**
     * Uses the entry at index 4 of the prayer-time list, shifted by 0 with its AM/PM marker
     * stripped so it matches presentTime's format.
     */
    private String getMaghribTime() {
        ArrayList<String> currentPrayerTimes = AppUtils.getPrayerTimesList(context);
        Log.d("FAJR", String.valueOf(currentPrayerTimes.get(0)));
        return AppUtils.shiftTimeStripAmPm(String.valueOf(currentPrayerTimes.get(4)), String.valueOf(0), "before");
    }

    /**
     * Shifts the Gregorian day back by one when AppUtils.isTimeBefore holds, then converts it.
     * Calendar.MONTH is zero-based, so one is added for HijriDate.
     */
    private String[] computeHijriDate(int presentYear, int presentMonth, int presentDay, String presentTime, String maghribTime) {
        // Before the given prayer time the Hijri date still belongs to the previous day
        if (AppUtils.isTimeBefore(maghribTime, presentTime)) {
            presentDay--;
            Log.d(logTag, "If Day: " + presentDay);
        } else {
            Log.d(logTag, "Else Day: " + presentDay);
        }
        HijriDate todaysHijriDate = new HijriDate(presentYear, presentMonth + 1, presentDay);
        String hMonth = todaysHijriDate.getMonthName();
        String hDay = String.valueOf(todaysHijriDate.getDay());
        return new String[]{hMonth, hDay};
    }

    private TelephonyManager telephonyManager;

    // Stops playback when a call rings or is answered
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                if (clickPlayer.isPlaying()) {
                    clickPlayer.stop();
                }
                if (secondaryPlayer.isPlaying()) {
                    secondaryPlayer.stop();
                }
            } else if (state != TelephonyManager.CALL_STATE_IDLE && state == TelephonyManager.CALL_STATE_OFFHOOK) {
                if (clickPlayer.isPlaying()) {
                    clickPlayer.stop();
                }
                if (secondaryPlayer.isPlaying()) {
                    secondaryPlayer.stop();
                }
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    /**
     * Registers for call-state changes; onDestroy unregisters with LISTEN_NONE.
     */
    private void listenForCalls() {
        telephonyManager = (TelephonyManager) currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Codes that route results in onActivityResult: 19 is shared by the add-dua, important-days
     * and dua-durood screens, and 21 is used by the dua list.
     */
    private int adRequestCode =19 ;

    private int themeRequestCode=20;
    private int listRequestCode=21;
    /**
     * On return from an ad-code screen, a loaded interstitial is announced and shown after 800 ms.
     * On theme RESULT_OK the layout is rebuilt. On list RESULT_OK the arc is re-measured and the
     * stored count is redrawn.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == adRequestCode) {
            Log.d("DREG", "onActivityResult AD_REQUEST");
            if (TasbihUtils.interstitialAd != null && TasbihUtils.interstitialAd.isLoaded()) {
                Toast.makeText(getApplicationContext(), "An advertisement will show now.", Toast.LENGTH_SHORT).show();
                handler = new Handler();
                pendingRunnable = () -> finishAdCycle();
                // The handler and runnable are kept in fields so onBackPressed can cancel the
                // delayed show.
                handler.postDelayed(pendingRunnable, 800L);
            }
        } else if (requestCode == themeRequestCode) {
            if (resultCode == RESULT_OK) {
                applyThemeLayout();
                initScreen(true);
            }
        } else if (requestCode == listRequestCode && resultCode == RESULT_OK) {
            applyProgressSize(progressBar, progressBarImage,true);
        }
    }

    /**
     * Clearing the shared ad after show() means each loaded interstitial is shown only once, and
     * the home screen's counter records it.
     */
    private static void finishAdCycle() {
        TasbihUtils.interstitialAd.show();
        TasbihUtils.interstitialAd = null;
        HomeActivity.adShowCount++;
    }

    /**
     * Both menus close first. The ad-code launches go through currentActivity, so their results
     * come back to onActivityResult.
     */
    @Override
    public void onClick(View v) {
        addMenu.close(true);
        settingsMenu.close(true);
        switch (v.getId()) {
            case R.id.fabAddCustomDua:
                TasbihUtils.initAds(currentActivity);
                Intent intent = new Intent(currentActivity, AddCustomTasbihActivity.class);
                currentActivity.startActivityForResult(intent,adRequestCode);
                break;
            case R.id.fabImportantDays:
                TasbihUtils.initAds(currentActivity);
                Intent impDays = new Intent(currentActivity, ImportantAndHolidaysActivity.class);
                currentActivity.startActivityForResult(impDays, adRequestCode);
                break;
            case R.id.fabDuaDurood:
                Intent durood = new Intent(currentActivity, DuaActivity.class);
                currentActivity.startActivityForResult(durood,adRequestCode);
                break;
            case R.id.fabTheme:
                showThemePicker();
                break;
            case R.id.fabVibrationSettings:
                Intent vibrate = new Intent(currentActivity, VibrationActivity.class);
                Bundle b = new Bundle();
                b.putInt("pos", duaIndex);
                vibrate.putExtras(b);
                // This uses plain startActivity, so no result is delivered for it. Vibration
                // changes reach this screen only through the preference listener.
                startActivity(vibrate);
                break;

        }
    }

    /**
     * Applies the enabled flag depth-first to the view and every descendant.
     */
    private void setEnabledRecursive(View v, boolean enabled) {
        v.setEnabled(enabled);
        if(v instanceof ViewGroup){
            ViewGroup group= (ViewGroup) v;
            for(int i=0; i<group.getChildCount(); i++){
                setEnabledRecursive(group.getChildAt(i), enabled);
            }
        }
    }

    /**
     * Adds a pre-draw listener that removes itself on its first call. It makes target a square the
     * size of source's shorter side, then redraws stored progress when isRestore is true. A source
     * that measures zero leaves target and progress as they are.
     */
    private void applyProgressSize(final View source, final View target, boolean isRestore) {
        source.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                source.getViewTreeObserver().removeOnPreDrawListener(this);
                int finalHeight = source.getMeasuredHeight();
                int finalWidth = source.getMeasuredWidth();
                Log.d("DDRREEGG",finalHeight+", "+finalWidth);
                if (finalWidth> 0 && finalHeight > 0) {
                    // For example, a 300 × 400 source gives a 300 × 300 target, and 500 × 320
                    // gives 320 × 320.
                    if (finalWidth < finalHeight) {
                        target.getLayoutParams().width = finalWidth;
                        target.getLayoutParams().height = finalWidth;
                    }else if (finalHeight < finalWidth) {
                        target.getLayoutParams().width = finalHeight;
                        target.getLayoutParams().height = finalHeight;
                    }else {
                        target.getLayoutParams().width = finalWidth;
                        target.getLayoutParams().height = finalHeight;
                    }
                    restoreProgressIfNeeded(isRestore);
                }
                // Returning true lets the current frame draw.
                return true;
            }
        });
    }

    /**
     * Redraws the arc and counter text from stored values after a rebuild, reading dua_id through
     * TasbihUtils.getInt2. It does not touch the counter text size or save anything.
     */
    private void restoreProgressIfNeeded(boolean isRestore) {
        if(isRestore) {
            duaIndex = TasbihUtils.getInt2(currentActivity, "dua_id", 0);
            progressValue = progressPrefs.getFloat("PROGRESSBAR_CURRENT_VALUES" + duaIndex, 0.0f);
            count = progressPrefs.getInt("PROGRESSBAR_COUNTER_VALUES" + duaIndex, 0);
            progressBar.setPoints((int) (100.0f * progressValue));
            counterView.setText(AppUtils.getBanglaNumber(count));
        }
    }
    private View statusBarView,navBarView;

    /**
     * Sets up the system bar spacers, then wires the whole screen. It runs from onCreate, and
     * again after a theme change once setContentView has replaced the layout.
     */
    @SuppressLint("StaticFieldLeak")
    private void initScreen(final boolean isRestore) {
        statusBarView = findViewById(R.id.status_bar);
        navBarView = findViewById(R.id.nav_bar);
        TasbihUtils.setupStatusBarSpace(currentActivity,statusBarView);
        TasbihUtils.setNavigationBarSpace(currentActivity,navBarView);
        AppUtils.setTranslucentNavigationBar(this);
        // Only the second theme gets light system-bar icons and transparent bars: a transparent
        // status bar from API 23 and a transparent navigation bar from API 26, otherwise solid
        // colours.
        if(TasbihUtils.getString2(TasbihActivity.this,"tasbih_theme").equals("tasbih_theme_2")){
            AppUtils.setLightSystemBarIcons(TasbihActivity.this);
            if(Build.VERSION.SDK_INT>=23)
                statusBarView.setBackgroundColor(Color.TRANSPARENT);
            else
                statusBarView.setBackgroundColor(ContextCompat.getColor(context, R.color.primaryColorDarkTransparent));
            if(Build.VERSION.SDK_INT>=26)
                navBarView.setBackgroundColor(Color.TRANSPARENT);
            else
                navBarView.setBackgroundColor(ContextCompat.getColor(context, R.color.navBarColorTheme2));

        }


        // Order matters: initViews creates the views and preference fields, refreshDua needs the
        // text views, restoreProgress needs both preference fields and counterView, and the tap
        // and back handlers use the players and menus built here.
        initViews(isRestore);
        updateDates();
        setClickListeners();
        refreshDua();
        createPlayers();
        listenForCalls();
        restoreProgress();
        setupCounterClick();
        registerPreferenceListener();
        initFloatingButtons();
        resumeState();
    }

    /**
     * Shows a new bottom sheet each time; its view is bound back into this activity through
     * getInstance.
     */
    private void showThemePicker() {
        themeSheet = new ThemeSheet();
        themeSheet.setCancelable(true);
        themeSheet.show(getSupportFragmentManager(), themeSheet.getTag());
    }

    /**
     * Stores the sheet's three theme images in activity fields and gives each a click handler,
     * then marks the active theme.
     */
    private void bindThemeSheet(View view) {
        bottomSheet = (LinearLayout) view.findViewById(R.id.bottom_sheet);
        theme1Image = view.findViewById(R.id.ivTheme1);
        theme2Image = view.findViewById(R.id.ivTheme2);
        theme3Image = view.findViewById(R.id.ivTheme3);

        theme1Image.setOnClickListener(v -> selectTheme1(v));
        theme2Image.setOnClickListener(v -> selectTheme2(v));
        theme3Image.setOnClickListener(v -> selectTheme3(v));

        updateThemeChecks();
    }

    private void selectTheme1(View view) {
        applyTheme("tasbih_theme_1");
    }

    private void selectTheme2(View view) {
        applyTheme("tasbih_theme_2");
    }

    private void selectTheme3(View view) {
        applyTheme("tasbih_theme_3");
    }

    /**
     * Does nothing when the chosen theme is already active. Otherwise it saves the choice, moves
     * the check mark, inflates the matching layout and rebuilds the screen with isRestore true so
     * the stored count is redrawn after measuring.
     */
    private void applyTheme(String whichTheme) {
        if (!TasbihUtils.getString2(currentActivity, "tasbih_theme").equals(whichTheme)) {
            TasbihUtils.saveString(currentActivity, "tasbih_theme", whichTheme);
            updateThemeChecks();
            applyThemeLayout();
            initScreen(true);
        }
    }

    /**
     * Saves the first theme when none reads back, then checks exactly one image. Unknown values
     * are shown as the first theme.
     */
    private void updateThemeChecks() {
        if (TasbihUtils.getString2(currentActivity, "tasbih_theme").equals("")) {
            TasbihUtils.saveString(currentActivity, "tasbih_theme", "tasbih_theme_1");
        }
        String theme= TasbihUtils.getString2(TasbihActivity.this,"tasbih_theme");
        switch (theme) {
            case "tasbih_theme_1":
                theme1Image.setImageResource(R.drawable.ic_check_black_24dp);
                theme2Image.setImageBitmap(null);
                theme3Image.setImageBitmap(null);
                break;
            case "tasbih_theme_2":
                theme1Image.setImageBitmap(null);
                theme2Image.setImageResource(R.drawable.ic_check_black_24dp);
                theme3Image.setImageBitmap(null);
                break;
            case "tasbih_theme_3":
                theme1Image.setImageBitmap(null);
                theme2Image.setImageBitmap(null);
                theme3Image.setImageResource(R.drawable.ic_check_black_24dp);
                break;
            default:
                theme1Image.setImageResource(R.drawable.ic_check_black_24dp);
                theme2Image.setImageBitmap(null);
                theme3Image.setImageBitmap(null);
                break;
        }
    }
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    /**
     * Static, so the system can re-create the fragment without an outer instance; it reaches the
     * activity only through the static getInstance.
     */
    public static class ThemeSheet extends BottomSheetDialogFragment {


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.tasbih_theme_bottom_sheet, container, false);
            // The activity binds the sheet's views and click handlers, so the current screen must
            // exist when the sheet inflates.
            TasbihActivity.getInstance().bindThemeSheet(v);
            return v;
        }

        /**
         * Dims the content behind the sheet to 30 percent once its dialog window exists.
         */
        @Override
        public void onStart() {
            super.onStart();
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.dimAmount = 0.3f;
                params.flags = params.flags | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(params);
            }
        }
    }


}
