/*
 * Shows one sura as a single continuous block of Arabic text in the Quran font, with previous and
 * next arrows that replace the screen with the neighbouring sura and a floating menu for switching
 * to the verse list or resizing the text. onCreate reads the sura number from the "suraID" extra,
 * stores it as the last read sura, builds the text through loadSuraText and applies the stored
 * "arabic_font_size" scaled by 1.7. Touching the text reveals the arrows, and tasks on the shared
 * hideTimer hide them again until onDestroy cancels the timer. The font dialog's seek bar rewrites
 * both size preferences, which onCreate reads again on the next launch.
 */
package com.melvolio.quran;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.melvolio.database.AppDatabase;
import com.melvolio.quran.model.VerseItem;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.quran.necessary.AppHelper;
import com.utils.AppUtils;
import com.utils.swipeback.BaseActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SuraDetailsActivity extends BaseActivity
{

	/**
	 * loadSuraText appends to this and onCreate then displays it, so it must start empty for the
	 * result to hold only the optional header line plus the verses.
	 */
	private String text = "";
	private Typeface typeface;
	private int suraId;
	private int fontSize;

	// toolbar relevants
	private Toolbar toolbar;
	private TextView titleView;
	private FloatingActionMenu fabMenu;
	private Context context;
	private Activity activity;
	private Dialog fontDialog;
	private AppCompatTextView readingView;
	private ImageView nextButton;
	private ImageView prevButton;
	/**
	 * A single Timer serves the whole activity, so every hide task from onReadingTouch runs on one
	 * background thread and all pending tasks are dropped together in onDestroy.
	 */
	private final Timer hideTimer = new Timer();

	@SuppressLint("ClickableViewAccessibility")
	@Override public void onCreate(Bundle savedInstance)
	{

		super.onCreate(savedInstance);

		activity = this;
		context = this;
		setContentView(R.layout.quran_para_details);
		AppUtils.applyStatusBarPadding(activity, findViewById(R.id.statusBarBackground));
		AppUtils.applyTranslucentFullscreen(activity, findViewById(R.id.navBarBackground));

		// Without the extra the screen opens on sura 1.
		suraId = getIntent().getIntExtra("suraID", 1);
		AppHelper.savePrefInt(context, "Last_Index_Sura", suraId);

		prevButton = (ImageView) findViewById(R.id.imgPrev);
		nextButton = (ImageView) findViewById(R.id.imgNext);

		prevButton.setOnClickListener(SuraDetailsActivity.this::onPrevClick);
		nextButton.setOnClickListener(SuraDetailsActivity.this::onNextClick);

		readingView = (AppCompatTextView) findViewById(R.id.tvReading);
		readingView.setOnTouchListener(SuraDetailsActivity.this::onReadingTouch);
		readingView = (AppCompatTextView) findViewById(R.id.tvReading);

		// A stored value of 0 is treated as unset and replaced by the configured default.
		fontSize = AppHelper.getPrefInt(context, AppConfig.fontSizeTelwatKey);
		if (fontSize == 0)
			fontSize = AppConfig.defaultFontSize;

		// Toolbar setup
		toolbar = (Toolbar) findViewById(R.id.app_bar);

		titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
		titleView.setTextSize(30);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// The title is the Arabic prefix joined directly to the sura name that the database
		// returns for this number passed as a string.
		AppHelper.setTextPlain(this, titleView, "سورة" + AppDatabase.getSuraInfo("" + suraId).getName());

		// This must run before setText below because it is what fills the text field.
		loadSuraText("" + suraId);
		typeface = AppHelper.getQuranFontTypeface(activity);
		readingView.setText(text);
		readingView.setTypeface(typeface);

		// First launch seeds size 26 with progress 16, the same pair the seek bar rule size =
		// progress + 10 produces, so the slider and the text agree.
		if (AppHelper.getPrefIntOrMinusOne(activity, "arabic_font_size") == -1)
		{
			AppHelper.savePrefInt(activity, "arabic_font_size", 26);
			AppHelper.savePrefInt(activity, "arabic_font_progress", 16);
		}

		setupFab();
		// For example the seeded size 26 becomes 26 * 1.7 = 44.2 sp.
		readingView
			.setTextSize((float) (AppHelper.getPrefIntOrMinusOne(activity, "arabic_font_size") * 1.7));
	}

	/**
	 * Restarts this activity for the sura one lower and records that number in
	 * HomeSuraListActivity.currentSuraId; finishing afterwards keeps only one reader on the back
	 * stack, and the slide animation runs to the right.
	 */
	private void onPrevClick(View v)
	{
		Log.v("today18", "img prev click paise");
		Intent intent = new Intent(this, SuraDetailsActivity.class);

		suraId = suraId - 1;
		HomeSuraListActivity.currentSuraId = suraId;
		intent.putExtra("suraID", suraId);
		startActivity(intent);
		overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
		finish();

	}

	/**
	 * Same as onPrevClick but one sura higher, with the slide animation running to the left.
	 */
	private void onNextClick(View v)
	{
		Log.v("today18", "img next click paise");
		Intent intent = new Intent(this, SuraDetailsActivity.class);

		suraId = suraId + 1;
		HomeSuraListActivity.currentSuraId = suraId;
		intent.putExtra("suraID", suraId);
		startActivity(intent);
		overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
		finish();
	}

	/**
	 * Shows only the arrows that have a neighbour: on sura 1 just next, on sura 114 just previous,
	 * otherwise both. Returning false leaves the event unconsumed, so the text view still receives
	 * it.
	 */
	private boolean onReadingTouch(View v, MotionEvent event)
	{
		Log.v("today8", "touch paay");
		if (suraId == 1)
		{
			nextButton.setVisibility(View.VISIBLE);
		}
		else if (suraId == 114)
		{
			prevButton.setVisibility(View.VISIBLE);
		}
		else
		{
			nextButton.setVisibility(View.VISIBLE);
			prevButton.setVisibility(View.VISIBLE);
		}

		// hide the navigation buttons again after 20 seconds
		final Handler handler = new Handler();
		// Each touch schedules another task, so the buttons hide 20 s after each touch. The Timer
		// thread must not touch views, so the handler, created on the UI thread here, posts the
		// change back.
		Timer timer = hideTimer;
		TimerTask task = new TimerTask()
		{
			@Override public void run()
			{
				handler.post(new Runnable()
				{
					@Override public void run()
					{
						nextButton.setVisibility(View.GONE);
						prevButton.setVisibility(View.GONE);
					}
				});
			}
		};

		timer.schedule(task, 20000);
		return false;
	}

	/**
	 * Both button labels come from AppConfig.playerState; the font button closes the menu before
	 * opening the dialog so the two do not overlap.
	 */
	private void setupFab()
	{

		fabMenu = (FloatingActionMenu) findViewById(R.id.fabMenu);
		fabMenu.setVisibility(View.VISIBLE);

		FloatingActionButton fab_reading = (FloatingActionButton) findViewById(R.id.fabReadingMode);
		fab_reading.setLabelText(AppConfig.playerState.getTranslationMode());
		fab_reading.setOnClickListener(SuraDetailsActivity.this::onReadingModeClick);

		FloatingActionButton fab_font_size = (FloatingActionButton) findViewById(R.id.fabFontSize);
		fab_font_size.setLabelText(AppConfig.playerState.getIncreaseDecreaseFont());
		fab_font_size.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				fabMenu.close(true);
				showFontSizeDialog();

			}
		});
	}

	/**
	 * Clears the telwat mode flag before opening VersesListActivity2 with the sura number as a
	 * string under "key_sura_id", then finishes so back does not return here.
	 */
	private void onReadingModeClick(View v)
	{
		fabMenu.close(true);
		Intent intent = new Intent(this, VersesListActivity2.class);
		AppHelper.saveBooleanPrefQuietly(context, AppConfig.telwatModeKey, false);
		intent.putExtra("key_sura_id", String.valueOf(suraId));
		startActivity(intent);
		finish();
	}

	/**
	 * A new dialog is built on every tap, anchored bottom centre.
	 */
	private void showFontSizeDialog()
	{

		fontDialog = new Dialog(activity);
		fontDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		fontDialog.setContentView(R.layout.quran_dialog_font_size_reading);
		fontDialog.setCancelable(true);

		((TextView) fontDialog.findViewById(R.id.tv_arabic_font_size)).setText(AppConfig.playerState.getArabicFontSizeLabel());

		Window window = fontDialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();

		wlp.y = 0;
		// Dim amount 0 together with FLAG_DIM_BEHIND leaves the text behind the dialog at full
		// brightness while it is open.
		wlp.dimAmount = 0;
		wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		window.setAttributes(wlp);

		setupFontSeekBar((SeekBar) fontDialog.findViewById(R.id.seekBar_ar));

		fontDialog.show();
	}

	private void setupFontSeekBar(SeekBar mSeekBar)
	{
		// A missing progress value (-1) starts the slider at 20; otherwise the stored progress is
		// restored.
		if (AppHelper.getPrefIntOrMinusOne(activity, "arabic_font_progress") == -1)
			mSeekBar.setProgress(20);
		else
			mSeekBar.setProgress(AppHelper.getPrefIntOrMinusOne(activity, "arabic_font_progress"));

		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{

			// The size is applied only on release: progress plus 10 becomes the font size, so
			// progress 16 gives 26 and then 26 * 1.7 = 44.2 sp. Both keys are removed and written
			// again before the view reads the size back.
			@Override public void onStopTrackingTouch(SeekBar seekBar)
			{
				int fontSize = seekBar.getProgress() + 10;
				SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(activity).edit();
				edit.remove("arabic_font_progress").remove("arabic_font_size");
				edit.apply();
				AppHelper.savePrefInt(activity, "arabic_font_progress", seekBar.getProgress());
				AppHelper.savePrefInt(activity, "arabic_font_size", fontSize);

				readingView.setTextSize(
					(float) (AppHelper.getPrefIntOrMinusOne(activity, "arabic_font_size") * 1.7));
			}

			@Override public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser)
			{
			}
		});
	}

	/**
	 * Builds the text as an optional header line followed by each verse's trimmed Arabic text, a
	 * space, the glyph for its verse number and two spaces. The key must be a decimal sura number
	 * because it is parsed with Integer.parseInt, and the translation table comes from the stored
	 * preference. A null or empty verse list leaves just the header.
	 */
	public void loadSuraText(String key)
	{

		// the bismillah ligature heads every sura except 1 and 9
		if (!key.equals("1") && !key.equals("9"))
		{
			text = "﷽";
			text = text + "\n";

		}

		ArrayList<VerseItem> verse_list = AppDatabase
			.getVerseTranslations(Integer.parseInt(key), AppHelper.getStringPref(context, AppConfig.translationTablePrefKey));

		StringBuilder mSB = new StringBuilder();

		if (verse_list != null && verse_list.size() > 0)
		{
			for (int i = 0; i < verse_list.size(); i++)
			{

				// verse text followed by the end marker for its verse number
				mSB.append(verse_list.get(i).getArabicText().trim() + " " + AppConfig.glyphTable[Integer
					.parseInt(verse_list.get(i).getAyatNumber().trim()) - 1] + "  ");

			}
		}

		text = text + mSB;
	}

	@Override protected void onDestroy()
	{
		// Cancelling discards any hide task still scheduled, so none posts to the views after the
		// activity is gone.
		hideTimer.cancel();
		super.onDestroy();
	}

	// Toolbar Stuffs -----------------------------------------------------------------
	@Override public void onBackPressed()
	{

		// The first back press only closes an open menu; the next one leaves the screen.
		if (fabMenu != null && fabMenu.isOpened())
		{
			fabMenu.close(true);
		}
		else
		{
			super.onBackPressed();
			finish();
		}
	}

	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		// The toolbar up arrow goes through the same back handling, including closing the menu
		// first.
		if (id == android.R.id.home)
		{
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
