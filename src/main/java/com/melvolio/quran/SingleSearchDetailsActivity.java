/*
 * Shows the results of a verse text search as a scrollable, indexed list, with per-row audio play,
 * bookmark and share buttons. onResume starts a background query whose result replaces the shared
 * verses list; the query's completion builds the section index, attaches VersesAdapter and writes
 * a highlighted title. Playback state lives in playerIdle, playingPosition and mediaPlayer, which
 * the row click handlers, playVerse, the completion callbacks and AudioDownloadTask all change.
 * Missing audio is downloaded by AudioDownloadTask first and played once the file is on disk.
 * stopPlayer is called before each new playback so only one MediaPlayer is held at a time.
 */
package com.melvolio.quran;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.melvolio.database.AppDatabase;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.quran.necessary.ShareHelper;
import com.melvolio.quran.necessary.woozzu.IndexableListView;
import com.utils.AppConstants;
import com.utils.AppUtils;
import com.utils.swipeback.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SingleSearchDetailsActivity extends BaseActivity {

	/**
	 * Set true in onResume and false in onPause so other code can tell whether this screen is in
	 * the foreground.
	 */
	public static boolean isResumed;
	private Context context;
	private Activity activity;
	private IndexableListView listView;
	/**
	 * One String[] per result row; getView reads column 0 as the global verse number, 1 as the
	 * Arabic text, 6 as the translation, 7 as the sura name, 8 as the sura's first global verse
	 * number and 9 as the sura id.
	 */
	private List<String[]> verses;
	private VersesAdapter adapter;
	private String titleTemplate;
	/**
	 * Index labels from createStepList, parsed back to integers by the SectionIndexer methods, so
	 * each entry must be numeric.
	 */
	private ArrayList<String> sections;
	private Typeface banglaTypeface, arabicTypeface;
	private String searchKey = "";

	/**
	 * True when no row is playing; paired with playingPosition, where -1 means no row, to pick
	 * each row's play or pause icon.
	 */
	private boolean playerIdle = true;
	private int playingPosition = -1;
	private MediaPlayer mediaPlayer;
	private TextView titleView;
	private AudioDownloadTask downloadTask;
	private    ShareHelper shareHelper;
	/**
	 * Kept so onDestroy can dismiss the search progress dialog if the activity dies before the
	 * query finishes.
	 */
	private ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quran_layout_search_details);
		context = this;
		activity = this;

		AppUtils.applyStatusBarPadding(activity, findViewById(R.id.statusBarBackground));
		AppUtils.applyTranslucentFullscreen(activity, findViewById(R.id.navBarBackground));

		titleTemplate = AppConfig.playerState.getTopicSearchResultTitle();
		titleView = (TextView) findViewById(R.id.titleView);
		verses = new ArrayList<String[]>();
		// Any failure in this setup is only printed, leaving later fields such as listView or
		// shareHelper null.
		try {

			// The handwriting typeface is used only for the "bn" translation; otherwise null
			// leaves the sura label in the default typeface.
			if (AppConfig.translationFolderName.equals("bn")) {
				banglaTypeface = Typeface.createFromAsset(context.getAssets(),
						"fonts/bangla/bensen_handwriting.ttf");
			} else
				banglaTypeface = null;

			arabicTypeface = Typeface.createFromAsset(context.getAssets(),
					"fonts/arabic/me_quran.ttf");
			searchKey = AppConfig.searchKey.trim();
			System.out.println("json search key " + searchKey);
			titleView.setText("");
			Log.i("DREG", "Search KEY = " + searchKey);
			shareHelper = new ShareHelper(this);
			listView = (IndexableListView) findViewById(R.id.listView);

		} catch (Exception e) {
			e.printStackTrace();
		}
		AppUtils.loadBannerAd(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		isResumed = true;
		// The query runs only while the list is empty, so a search with zero results runs again on
		// every resume.
		if (verses.size() == 0) {
			try {
				AppDatabase.initDatabase(this,
						"files_database");
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadVerses();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isResumed = false;
		System.out.println("json activity deactive");

	}

	@Override
	public void onDestroy() {
		stopPlayer();
		if (downloadTask != null) {
			downloadTask.cancel(true);
			downloadTask = null;
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

	@SuppressLint("StaticFieldLeak")
	private void loadVerses() {
		try {
			new AsyncTask<String, Void, String>() {
				private ProgressDialog progressDialog;

				@Override
				protected String doInBackground(String... arg0) {
					return queryVerses(arg0);
				}

				@Override
				protected void onPostExecute(String result) {
					showResults(result);
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// Reset before the query so the index is never left holding labels from an
					// earlier list.
					sections = new ArrayList<String>();
					progressDialog = new ProgressDialog(context);
					progressDialog.setMessage("Loading...");
					progressDialog.show();
					loadingDialog = progressDialog;
				}

				protected String queryVerses(String... s) {
					try {

						// Runs on the background thread and replaces the shared list; if it
						// throws, verses keeps its earlier contents and an empty or stale list is
						// shown.
						verses = AppDatabase.searchVersesInTable(searchKey,
								com.melvolio.quran.necessary.AppHelper.getPrefString(getApplicationContext(), AppConfig.translationTablePrefKey));

						Log.i("DREG", "Size =" + verses.size());
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				protected void showResults(String string) {
					try {
						// Runs on the UI thread after the query, so the adapter and index are
						// built from the final list size.
						sections = com.melvolio.quran.necessary.AppHelper.createStepList(verses.size());
						adapter = new VersesAdapter(context);
						listView.setAdapter(adapter);

						String result_count = com.melvolio.quran.necessary.AppHelper
								.localizeNumber(verses.size());
						// titleTemplate is left untouched, so a later run fills the placeholders
						// again.
						String title = titleTemplate.replace("%result_count%",
								result_count).replace("%topic_name%", searchKey);
						System.out.println("json search result "+title);
						// Wraps every occurrence of the key in the filled title, including one
						// inside the topic name slot, in red bold markup before Html.fromHtml
						// renders it.
						title = title.replace(searchKey,  "<b><big><font color='red'>"
								+ searchKey + "</font></big></b>");

						 // Keeps only the digits (any script's, as Android's \D does, so the
						 // localized count stays), joined. "12 results in 3" gives "123", which is
						 // not in the title, so nothing gets highlighted.
						 String searchKey_remove = title.replaceAll("[^\\p{Nd}]+","");
						 System.out.println("json number value "+ searchKey_remove);
						title = title.replace(searchKey_remove,
								"<b><big><font color='#ffff00'>" + searchKey_remove+"</font></big></b>");
						titleView.setText(Html.fromHtml(title),
								TextView.BufferType.SPANNABLE);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					// Dismissed outside the try so the dialog closes even when building the title
					// fails.
					progressDialog.dismiss();
				}

			}.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void playVerse(int position, ImageView playButton) {
		// The verse number within its sura is the global number minus the sura's first global
		// number plus one; for example global verse 10 in a sura starting at 8 gives 3.
		int suraVersesStart = AppDatabase
				.getSuraVersesStart(verses.get(position)[5]);
		int relativeVerseNumber = Integer.parseInt(verses.get(position)[0])
				- suraVersesStart + 1;

		String suraId = com.melvolio.quran.necessary.AppHelper.formatThreeDigits(Integer.parseInt(verses
				.get(position)[5]));
		String audioFileName = com.melvolio.quran.necessary.AppHelper.formatThreeDigits(relativeVerseNumber) + ".mp3";
		// The download URL is the reciter base, then the sura id, then the file name, with no
		// separators added here.
		String audioUrl = AppConfig.reciterUrlKey + suraId + audioFileName;
		Log.i("DREG", "Sura ID =" + suraId + " File name =" + audioFileName);
		Log.i("DREG", "Url =" + audioUrl);
		File file = com.melvolio.quran.necessary.DownloadHelper
				.getOrCreateFile(suraId, audioFileName, false,AppConfig.reciterFolderKey);

		// With no local file the verse is fetched first; any running download is cancelled so only
		// the latest request finishes and plays.
		if (!file.exists() || !file.isFile()) {

			if (downloadTask != null) {
				downloadTask.cancel(true);
				downloadTask = null;
				stopPlayer();
			}
			Log.i("DREG", "File Name =" + audioFileName + "Url =" + audioUrl);

			downloadTask = new AudioDownloadTask(suraId, audioFileName,
					audioUrl, playButton);
			downloadTask.execute();
		} else {
			// The completion callback puts the row's button back to the play icon and releases the
			// player.
			mediaPlayer = com.melvolio.quran.necessary.AudioPlayer.play(context, file, (MediaPlayer m) -> {
				resetPlayButton(playButton, m);

			});
		}
	}

	private void resetPlayButton(ImageView playButton, MediaPlayer mp) {
		playButton.setImageResource(R.drawable.ic_quran_play);
		// Flips rather than sets the flag: a playback started from the idle state turns it back to
		// idle here.
		playerIdle = !playerIdle;
		playingPosition = -1;
		stopPlayer();
	}

	private void stopPlayer() {
		try {
			if (mediaPlayer != null) {
				// stop is wrapped on its own so release still runs when the player is in a state
				// where stop throws; nulling the field makes later calls do nothing.
				try {
					mediaPlayer.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Downloads one verse file on a background thread, then plays it on the UI thread; folder
	 * holds the sura id, and the varargs passed to execute are unused.
	 */
	class AudioDownloadTask extends AsyncTask<String, Integer, String> {
		ProgressDialog progressDialog;
		String folder;
		String fileName;
		String url;
		ImageView playButton;

		@Override
		protected String doInBackground(String... arg0) {
			return downloadFile(arg0);
		}

		@Override
		protected void onPostExecute(String result) {
			onFileReady(result);
		}

		public AudioDownloadTask(String folder, String fileName, String url,
				ImageView playButton) {
			this.folder = folder;
			this.fileName = fileName;
			this.url = url;
			this.playButton = playButton;
		}

		/**
		 * Stops any audio before the download starts; dismissProgress runs before the dialog
		 * exists, and the empty catch absorbs that.
		 */
		protected void onPreExecute() {
			stopPlayer();
			dismissProgress();
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(AppConfig.playerState.getDownloading());
			showProgress();
		}

		/**
		 * A showing dialog is dismissed and shown again, so one dialog at a time is on screen.
		 */
		void showProgress() {
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog.show();
				} else {
					progressDialog.show();
				}
			} catch (Exception ex) {
			}
		}

		/**
		 * Reads the folder, name and URL from the fields; any failure is only printed, and
		 * onFileReady then finds no file.
		 */
		protected String downloadFile(String... sUrl) {
			try {
				com.melvolio.quran.necessary.DownloadHelper.downloadFile(folder, fileName, url, context,
						false,AppConfig.reciterFolderKey);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		void dismissProgress() {
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception ex) {
			}
		}

		protected void onFileReady(String result) {

			dismissProgress();
			File file = com.melvolio.quran.necessary.DownloadHelper.getOrCreateFile(folder,
					fileName, false,AppConfig.reciterFolderKey);
			// Success is judged by the file on disk, not by the result, which is always null. A
			// failed download plays nothing and puts the row back to idle.
			if (file.exists() && file.isFile()) {

				mediaPlayer = com.melvolio.quran.necessary.AudioPlayer
						.play(context, file, (MediaPlayer m) -> {
							onPlaybackComplete(m);
						});
			} else {
				playerIdle = true;
				playingPosition = -1;
				adapter.notifyDataSetChanged();
			}
		}

		/**
		 * Same reset as resetPlayButton, applied to the button captured when the download was
		 * started.
		 */
		private void onPlaybackComplete(MediaPlayer m) {
			playButton.setImageResource(R.drawable.ic_quran_play);
			playerIdle = !playerIdle;
			playingPosition = -1;
			stopPlayer();
		}

	}

	/**
	 * Builds one row per search result and supplies the fast-scroll index for IndexableListView.
	 */
	public class VersesAdapter extends BaseAdapter implements SectionIndexer {
		private Context context;
		private LayoutInflater inflater;

		class ViewHolder {
			TextView arabicText, otherText, suraText;
			ImageView playButton, shareButton,bookmarkButton;
			View container;
		}

		public VersesAdapter(Context c) {
			context = c;
			inflater = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return verses.size();
		}

		@Override
		public Object getItem(int position) {
			if (verses == null || verses.size() <= position)
				return null;
			return verses.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so the list cannot tell rows apart by id.
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			try {
				ViewHolder holder;
				// Recycled rows reuse the ViewHolder stored as the tag; new rows get line spacing
				// of half the text size added to each line.
				if (convertView != null) {
					holder = (ViewHolder) convertView.getTag();

				} else {
					convertView = inflater.inflate(R.layout.quran_verses_list_content,
							null);
					holder = new ViewHolder();
					holder.container = convertView
							.findViewById(R.id.main_container);
					holder.arabicText = (TextView) convertView
							.findViewById(R.id.view_verses_ara);
					holder.arabicText.setLineSpacing(
							holder.arabicText.getPaint().getTextSize() * 0.5f,
							1);
					holder.otherText = (TextView) convertView
							.findViewById(R.id.view_verses_others);
					holder.otherText.setLineSpacing(holder.otherText.getPaint()
							.getTextSize() * 0.5f, 1);
					holder.suraText = (TextView) convertView
							.findViewById(R.id.suraView);
					holder.playButton = (ImageView) convertView
							.findViewById(R.id.playView);
					holder.shareButton = (ImageView) convertView
							.findViewById(R.id.shareView);
					holder.bookmarkButton = (ImageView) convertView
							.findViewById(R.id.bookmarkView);
					convertView.setTag(holder);
				}
				holder.suraText.setVisibility(View.VISIBLE);
				// The label's verse number uses the same rule as playVerse: column 0 minus column
				// 8 plus one.
				int chapterAdapterValue = Integer.parseInt(verses.get(position)[8]);
				int arrayPosition = Integer.parseInt(verses.get(position)[0]);
				if(AppConfig.isFirstRun)
					holder.suraText.setText("("
							+ verses.get(position)[7] +" - "
							+ com.melvolio.quran.necessary.AppHelper.localizeNumber((arrayPosition- chapterAdapterValue+1))
							+")".trim());
				else
				{
					holder.suraText.setTypeface(banglaTypeface);
					holder.suraText.setText(com.melvolio.quran.necessary.TextPassthrough.identity("("
							+ verses.get(position)[7] +" - "
							+ com.melvolio.quran.necessary.AppHelper.localizeNumber((arrayPosition- chapterAdapterValue+1))
							+")").trim());

				}
				holder.arabicText.setText(verses.get(position)[1].trim());
				holder.arabicText.setTypeface(arabicTypeface);
				String search_text = verses.get(position)[6].trim();

				// Pattern.quote makes the search key match literally, (?i) ignores case, and $1
				// puts back the text as found, so "Mercy" still shows capitalized when the key is
				// "mercy".
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					// highlights in the matched keyword
					search_text=search_text
							.replaceAll("(?i)(" + Pattern.quote(searchKey) + ")",
									"<span style=\"background-color:#FCFF48;\"><b><big><font color='#a10901'>$1</font></big></b></span>");

				} else
				{
					search_text = search_text
							.replaceAll("(?i)(" + Pattern.quote(searchKey) + ")",
									"<b><big><font color='red'>$1</font></big></b>");

				}
				holder.otherText.setText(com.melvolio.quran.necessary.AppHelper.fromHtmlCompat(search_text));

				final String bookmarkId = verses.get(position)[0];
				// A bookmark is a preference keyed "bookmark" plus the global verse number; an
				// empty value means not bookmarked and the click handler toggles between the id
				// and empty.
				if (com.melvolio.quran.necessary.AppHelper.getPrefString(context,"bookmark" + bookmarkId)
						.equals("")) {
					holder.bookmarkButton.setImageBitmap(com.melvolio.quran.necessary.AppHelper
							.loadRawBitmap(context, R.drawable.quran_bookmark_plus));
				} else {
					holder.bookmarkButton.setImageBitmap(com.melvolio.quran.necessary.AppHelper
							.loadRawBitmap(context, R.drawable.quran_bookmark_minus));
				}
				final ViewHolder holderRef=holder;
				holder.bookmarkButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (com.melvolio.quran.necessary.AppHelper.getPrefString(context,"bookmark" + bookmarkId)
								.equals("")) {
							com.melvolio.quran.necessary.AppHelper.savePrefString(context,"bookmark" + bookmarkId,
									bookmarkId);
							holderRef.bookmarkButton
									.setImageBitmap(com.melvolio.quran.necessary.AppHelper
											.loadRawBitmap(context, R.drawable.quran_bookmark_minus));
							Toast.makeText(getApplicationContext(), AppConfig.playerState.getAddedToBookmark(),
									Toast.LENGTH_SHORT).show();
						} else {
							com.melvolio.quran.necessary.AppHelper.savePrefString(context,"bookmark" + bookmarkId,
									"");
							holderRef.bookmarkButton
									.setImageBitmap(com.melvolio.quran.necessary.AppHelper
											.loadRawBitmap(context, R.drawable.quran_bookmark_plus));
							Toast.makeText(getApplicationContext(), AppConfig.playerState.getRemovedFromBookmark(),
									Toast.LENGTH_SHORT).show();
						}
					}

				});
				// Only the row being played shows pause; other rows show play when the audio
				// exists locally, else download and play, checked with the verse offset within the
				// sura and the sura id from column 9.
				if (playerIdle || playingPosition != position) {
					Log.d("DREGDREG", verses.get(position)[7] + " "
							+ verses.get(position)[9]);
					if (com.melvolio.quran.necessary.AppHelper.audioFileExists(arrayPosition
							- chapterAdapterValue, false,
							Integer.parseInt(verses.get(position)[9])))
						holder.playButton.setImageBitmap(com.melvolio.quran.necessary.AppHelper
								.loadRawBitmap(context, R.drawable.ic_quran_play));
					else
						holder.playButton.setImageBitmap(com.melvolio.quran.necessary.AppHelper
								.loadRawBitmap(context,
										R.drawable.ic_quran_download_and_play));
				} else
					holder.playButton.setImageResource(R.drawable.ic_quran_pause);
				// While the stored "quran_play" value is 0, the icon is forced to play once and
				// the value is set to 1, so this override applies only to the first row drawn
				// after that.
				if (com.melvolio.quran.necessary.AppHelper.getPrefInt(context,"quran_play") == 0) {
					holder.playButton.setImageResource(R.drawable.ic_quran_play);
					com.melvolio.quran.necessary.AppHelper.savePrefInt(context,"quran_play", 1);
				}
				holder.playButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// A tap while idle starts this row; any tap while something plays stops it
						// and cancels a download, even when the tap is on a different row.
						if (playerIdle) {
							playerIdle = !playerIdle;
							playingPosition = position;
							stopPlayer();
							playVerse(position, holderRef.playButton);
						} else {
							playerIdle = !playerIdle;
							playingPosition = -1;
							stopPlayer();
							if (downloadTask != null) {
								downloadTask.cancel(true);
								downloadTask = null;
							}
						}
						// Redrawing all rows moves the pause icon to the new playingPosition or
						// clears it.
						adapter.notifyDataSetChanged();
					}

				});
				holder.shareButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Rebuilds the same label as the row so the shared text is Arabic, label
						// and translation on three lines.
						int chapterAdapterValue = Integer.parseInt(verses.get(position)[8]);
						int arrayPosition = Integer.parseInt(verses.get(position)[0]);
						String showSurah = "(" + verses.get(position)[7] + " - "
								+ com.melvolio.quran.necessary.AppHelper
								.localizeNumber((arrayPosition
										- chapterAdapterValue + 1))
								+ ")";

						shareHelper.shareText(
								(Activity) context,
								verses.get(position)[1] + "\n" + showSurah
										+ "\n" + verses.get(position)[6]);
					}

				});
				return convertView;
			} catch (Exception e) {
				e.printStackTrace();
				return convertView;
			}

		}

		@Override
		public int getPositionForSection(int item) {
			// Section labels are stored one-based; for example a label of "11" scrolls to position
			// 10, and "0" stays at 0.
			int position = Integer.parseInt(sections.get(item));
			if (position > 0)
				position--;
			return position;
		}

		@Override
		public int getSectionForPosition(int item) {
			Log.i("DREG", "Selection = " + item);
			// Uses the position as an index into sections and returns the label's value.
			return Integer.parseInt(sections.get(item));
		}

		@Override
		public Object[] getSections() {
			return sections.toArray(new String[sections.size()]);
		}

	}

	@Override
	public void onBackPressed() {

		// When the sound flag is set, leaving this screen marks the app active, copies the bundled
		// database and clears the flag so this runs once.
		if (AppConfig.isSoundEnabled) {
			AppConstants.isAppActive=true;
			com.melvolio.quran.necessary.AppHelper.copyBundledDatabase(this);
			AppConfig.isSoundEnabled = false;
		}

			Log.i("DREG", "Back Pressed");
			// Audio and any pending download are stopped before finish so nothing keeps playing
			// once the screen closes.
			stopPlayer();
			if (downloadTask != null) {
				downloadTask.cancel(true);
			}
			finish();

	}
}
