/*
 * Builds one long Arabic reading text for the para chosen by the "para_id" intent extra and shows
 * it in a single text view. onCreate maps the para number to an inclusive range through
 * setParaPages. It then calls appendSuraText for each value in that range, which adds a heading,
 * an optional bismillah line and every verse the database returns for that value and para. Text
 * size is the stored "arabic_font_size" preference times 1.7. The font dialog's seek bar rewrites
 * that preference and the view's size when the user releases it.
 */
package com.melvolio.quran;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.melvolio.database.AppDatabase;
import com.melvolio.quran.model.VerseItem;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.quran.necessary.AppHelper;
import com.utils.AppUtils;
import com.utils.swipeback.BaseActivity;

import java.util.ArrayList;

public class ParaDetailsActivity extends BaseActivity {
	private Toolbar toolbar;
	private TextView titleView;
	private int startPage;
	private int endPage;
	private AppCompatTextView readingView;
	/**
	 * Built up by appendSuraText across the loop in onCreate, starting from empty.
	 */
	private String readingText = "";
	private Menu optionsMenu;
	private Typeface arabicTypeface;
	private Dialog fontDialog;
	private Activity activity;
	/**
	 * Falls back to AppConfig.defaultFontSize when the stored value is 0.
	 */
	private int fontSize;
	private Context context;

	/**
	 * optionsMenu stays null until onCreateOptionsMenu runs, so an earlier call does nothing.
	 */
	private void hideMainMenu() {
		if (optionsMenu == null) {
			return;
		}

		optionsMenu.setGroupVisible(R.id.main_menu_group, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));

		}

		context = this;

		Log.v("today5", "shuru hoise");
		setContentView(R.layout.quran_para_details);

		AppUtils.applyStatusBarPadding(activity, findViewById(R.id.statusBarBackground));
		AppUtils.applyTranslucentFullscreen(activity, findViewById(R.id.navBarBackground));

		String paraId = getIntent().getStringExtra("para_id");
		// Integer.parseInt throws when the extra is missing or not a number, which stops onCreate.
		setParaPages(Integer.parseInt(paraId));

		readingView = (AppCompatTextView) findViewById(R.id.tvReading);


		fontSize = AppHelper.getPrefInt(context,
				AppConfig.fontSizeTelwatKey);
		if (fontSize == 0) {
			fontSize = AppConfig.defaultFontSize;
		}


		toolbar = (Toolbar) findViewById(R.id.app_bar);
		titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		AppHelper.setTextPlain(ParaDetailsActivity.this, titleView,
				AppConfig.playerState.getChapter() + " - " + AppHelper.localizeDigits(paraId));
		// Inclusive range: para 2 gives only 2, and para 11 gives 9, 10 and 11.
		for (int i = startPage; i <= endPage; i++) {
			appendSuraText(String.valueOf(i), paraId);
		}
		arabicTypeface = AppHelper.getQuranFontTypeface((Context) activity);
		readingView.setText(readingText);
		readingView.setTypeface(arabicTypeface);

		// A first run stores size 26 and progress 16, which fits the rule size = progress + 10
		// that the seek bar uses.
		if (AppHelper.getPrefIntOrMinusOne(activity,
				"arabic_font_size") == -1) {
			AppHelper.savePrefInt(activity,
					"arabic_font_size",
					26);

			AppHelper.savePrefInt(activity,
					"arabic_font_progress", 16);
		}
		// Example: size 26 gives setTextSize(44.2), read as sp.
		readingView.setTextSize((float) (AppHelper
				.getPrefIntOrMinusOne(activity, "arabic_font_size") * 1.7));

	}

	public void appendSuraText(String pageNumber, String paraId) {
		// Adds a blank-line gap before every value except the first of the range.
		if (!pageNumber.equals(String.valueOf(startPage))) {
			readingText = readingText + "\n\n";
		}
		readingText = readingText + " سورة "
				+ AppDatabase.getSuraInfo(pageNumber).getName();
		// The bismillah ligature line is left out for the values "1" and "9" only.
		if (!pageNumber.equals("1") && !pageNumber.equals("9")) {
			readingText = readingText + "\n﷽";
		}
		readingText = readingText + "\n";

		// The verses are filtered by both the value and the para id.
		ArrayList<VerseItem> detailLists = AppDatabase.getVersesByPara(
				pageNumber, paraId);

		Log.d("DREG", "detailListsSize: " + detailLists.size() + ", sura_id: " + pageNumber + ", para_id: "
				+ paraId);

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < detailLists.size(); i++) {
			// the verse number must be a 1-based integer string: "1" selects glyphTable[0]. A
			// value of 0 or one past the table length throws.
			sb.append(detailLists.get(i).getArabicText().trim()
					+ " "
					+ AppConfig.glyphTable[Integer.parseInt(detailLists
					.get(i).getAyatNumber().trim()) - 1] + "  ");
		}

		readingText = readingText + sb;
	}

	/**
	 * Neighbouring paras can share an end value, as para 1 ends at 2 and para 2 starts at 2. A
	 * para outside 1 to 30 leaves both at 0, so onCreate's loop runs once with "0".
	 */
	private void setParaPages(int paraId) {

		if (paraId == 1) {
			startPage = 1;
			endPage = 2;
		} else if (paraId == 2) {
			startPage = 2;
			endPage = 2;
		} else if (paraId == 3) {
			startPage = 2;
			endPage = 3;
		} else if (paraId == 4) {
			startPage = 3;
			endPage = 4;
		} else if (paraId == 5) {
			startPage = 4;
			endPage = 4;
		} else if (paraId == 6) {
			startPage = 4;
			endPage = 5;
		} else if (paraId == 7) {
			startPage = 5;
			endPage = 6;
		} else if (paraId == 8) {
			startPage = 6;
			endPage = 7;
		} else if (paraId == 9) {
			startPage = 7;
			endPage = 8;
		} else if (paraId == 10) {
			startPage = 8;
			endPage = 9;
		} else if (paraId == 11) {
			startPage = 9;
			endPage = 11;
		} else if (paraId == 12) {
			startPage = 11;
			endPage = 12;
		} else if (paraId == 13) {
			startPage = 12;
			endPage = 14;
		} else if (paraId == 14) {
			startPage = 15;
			endPage = 16;
		} else if (paraId == 15) {
			startPage = 17;
			endPage = 18;
		} else if (paraId == 16) {
			startPage = 18;
			endPage = 20;
		} else if (paraId == 17) {
			startPage = 21;
			endPage = 22;
		} else if (paraId == 18) {
			startPage = 23;
			endPage = 25;
		} else if (paraId == 19) {
			startPage = 25;
			endPage = 27;
		} else if (paraId == 20) {
			startPage = 27;
			endPage = 29;
		} else if (paraId == 21) {
			startPage = 29;
			endPage = 33;
		} else if (paraId == 22) {
			startPage = 33;
			endPage = 36;
		} else if (paraId == 23) {
			startPage = 36;
			endPage = 39;
		} else if (paraId == 24) {
			startPage = 39;
			endPage = 41;
		} else if (paraId == 25) {
			startPage = 41;
			endPage = 45;
		} else if (paraId == 26) {
			startPage = 46;
			endPage = 51;
		} else if (paraId == 27) {
			startPage = 51;
			endPage = 57;
		} else if (paraId == 28) {
			startPage = 58;
			endPage = 66;
		} else if (paraId == 29) {
			startPage = 67;
			endPage = 77;
		} else if (paraId == 30) {
			startPage = 78;
			endPage = 114;
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.quran_main_para, menu);
		MenuItem menuFont = menu.findItem(R.id.menu_font);
		menuFont.setTitle(AppConfig.playerState.getIncreaseDecreaseFont());
		AppUtils.tintMenuIcon(menuFont, getResources().getColor(R.color.toolbar_text_color));
		optionsMenu = menu;
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		hideMainMenu();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		// The font item opens the dialog and then still reaches the super call; the home item
		// returns at once.
		switch (id) {
			case R.id.menu_font:
				showFontDialog();
				break;
			case android.R.id.home:
				onBackPressed();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void showFontDialog() {

		// A new dialog is built on every call.
		fontDialog = new Dialog(activity);
		fontDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		fontDialog.setContentView(R.layout.quran_dialog_font_size_reading);
		fontDialog.setCancelable(true);

		TextView arTextView = (TextView) fontDialog
				.findViewById(R.id.tv_arabic_font_size);

		arTextView
				.setText(AppConfig.playerState.getArabicFontSizeLabel());

		Window window = fontDialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();

		// FLAG_DIM_BEHIND with a dim amount of 0 leaves the screen behind the dialog undimmed.
		wlp.y = 0;
		wlp.dimAmount = 0.0f;
		wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		window.setAttributes(wlp);

		SeekBar seekBarAr = (SeekBar) fontDialog.findViewById(R.id.seekBar_ar);
		setupFontSeekBar(seekBarAr);

		fontDialog.show();

	}

	private void setupFontSeekBar(SeekBar seekBarAr) {

		// With no stored progress the bar starts at 20, which maps to size 30 if released
		// unchanged.
		if (AppHelper.getPrefIntOrMinusOne(activity,
				"arabic_font_progress") == -1) {
			seekBarAr.setProgress(20);
		} else {
			seekBarAr.setProgress(AppHelper.getPrefIntOrMinusOne(activity,
					"arabic_font_progress"));
		}

		seekBarAr.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			// Runs only when the user lets go of the bar. Progress 16 gives size 26 and a text
			// size of 44.2.
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				int value = seekBar.getProgress() + 10;

				SharedPreferences.Editor editor = PreferenceManager
						.getDefaultSharedPreferences(activity)
						.edit();
				// Both keys are removed and then written again with the new progress and size.
				editor.remove("arabic_font_progress");
				editor.remove("arabic_font_size");
				editor.apply();

				AppHelper.savePrefInt(activity,
						"arabic_font_progress", seekBar.getProgress());

				AppHelper.savePrefInt(
						activity,
						"arabic_font_size",
						value);

				readingView.setTextSize((float) (AppHelper
						.getPrefIntOrMinusOne(activity,
								"arabic_font_size") * 1.7));

			}
		});

	}

}
