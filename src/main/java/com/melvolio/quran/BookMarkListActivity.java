/*
 * Shows the user's bookmarked verses in an indexable list, with a play, share and remove control
 * on each row. loadBookmarks scans stored "bookmark" preferences on a background thread, turns the
 * matches into a SQL WHERE fragment, and loads those verses through AppDatabase. It then swaps
 * them into verseInfos on the UI thread and rebuilds the adapter. Playback state is shared by the
 * row click handlers, playVerse, AudioTask and the reset methods: idle, playingPosition,
 * mediaPlayer and audioTask. A preference listener registered in onCreate and removed in onDestroy
 * reloads the list or resets playback when other screens write certain keys.
 */
package com.melvolio.quran;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.melvolio.MyApplication;
import com.melvolio.database.AppDatabase;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.quran.necessary.AppHelper;
import com.melvolio.quran.necessary.AudioPlayer;
import com.melvolio.quran.necessary.DownloadHelper;
import com.melvolio.quran.necessary.ShareHelper;
import com.melvolio.quran.necessary.TextPassthrough;
import com.melvolio.quran.necessary.woozzu.IndexableListView;
import com.utils.AppUtils;
import com.utils.swipeback.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BookMarkListActivity extends BaseActivity {

	private Activity context;
	private Activity activity;
	TextView noItemView;
	TextView titleView;
	private IndexableListView listView;
	private BookmarkAdapter adapter;
	/**
	 * Each row is one verse as a String[]; the code reads column 0 as the verse id, 1 as Arabic
	 * text, 3 as translation, 5 as sura number, 6 as sura name, 7 as the sura's starting id, 8 as
	 * the verse number used in shared text, and 9 as the argument to the audio-file check.
	 */
	@SuppressWarnings("rawtypes")
	private List<String[]> verseInfos;

	/**
	 * Index labels for the fast-scroll list, rebuilt from the row count after each load; every
	 * entry must parse as an int.
	 */
	private ArrayList<String> sections;

	/**
	 * Read only when a row view is first inflated, so recycled rows keep the visibility they were
	 * created with.
	 */
	private boolean hideTranslation;
	
	private Typeface arabicTypeface; 
	private Typeface banglaTypeface; 
	private SharedPreferences prefs;
	private SharedPreferences.OnSharedPreferenceChangeListener prefListener;
	/**
	 * Static so other code can see whether this screen is in the foreground: true from onResume
	 * until onPause.
	 */
	public static boolean resumed;

	/**
	 * idle is false while a row is selected for playback, and playingPosition is that row's index,
	 * or -1 when none is; getView uses the pair to choose which row shows the pause icon.
	 */
	private boolean idle = true;
	private int playingPosition = -1;

	private ShareHelper sharer;
	/**
	 * At most one player and one download task are kept; stopPlayback releases and nulls the
	 * player, and new downloads cancel the old task first.
	 */
	private MediaPlayer mediaPlayer;
	private AudioTask audioTask;
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quran_layout_bookmark);
		context = this;
		activity = this;
		AppUtils.applyStatusBarPadding(activity, findViewById(R.id.statusBarBackground));
		AppUtils.applyTranslucentFullscreen(activity, findViewById(R.id.navBarBackground));

		sections = new ArrayList<String>();
		verseInfos = new ArrayList();
		sharer = new ShareHelper(this);

		noItemView = (TextView) findViewById(R.id.no_item_view);
		titleView = (TextView) findViewById(R.id.titleView);
		noItemView.setTypeface(MyApplication.getInstance().getTypeface());
		noItemView.setText(AppConfig.playerState.getNoItemText());

		// The handwriting font is loaded only for the "bn" translation folder; otherwise
		// translation and sura labels get a null typeface in getView.
		if (AppConfig.translationFolderName.equals("bn")) {
			banglaTypeface = Typeface.createFromAsset(context.getAssets(),
					"fonts/bangla/bensen_handwriting.ttf");
		} else {
			banglaTypeface = null;
		}

		arabicTypeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/arabic/me_quran.ttf");
		
		verseInfos = new ArrayList();

		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// A change to BOOKMARK_CHANGED_CODE reloads the list without a dialog, because the change
		// came from another screen; key_tab_clicked stops any playback and redraws the icons.
		prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
				if ("BOOKMARK_CHANGED_CODE".equals(key)) {
					loadBookmarks(false);
				} else if ("key_tab_clicked".equals(key)) {
					resetPlayback();
				}
			}
		};
		prefs.registerOnSharedPreferenceChangeListener(prefListener);
		titleView.setText(AppConfig.playerState.getBookmarkTitle());
		AppUtils.loadBannerAd(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
		// Loads only while the list is empty, so returning to the screen does not requery. A
		// database init failure is logged, and the load still runs.
		if (verseInfos.size() == 0) {
			try {
				AppDatabase.initFilesDatabase(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadBookmarks(true);
		}
	}

	/**
	 * Runs the scan and query off the UI thread; showDialog decides whether a blocking progress
	 * dialog is shown while it runs.
	 */
	private void loadBookmarks(final boolean showDialog) {
		try {
			new AsyncTask() {
				private ProgressDialog progressDialog;
				private List<String[]> loadedVerses;

				@Override
				protected Object doInBackground(Object[] objects) {
					return buildBookmarkQuery((String[]) objects);
				}

				@Override
				protected void onPostExecute(Object result) {
					onBookmarksLoaded((String) result);
				}

				@Override
				protected void onPreExecute() {
					// Cleared before the load starts, so index calls made during loading see no
					// stale sections.
					sections = new ArrayList<>();
					if (showDialog) {
						progressDialog = new ProgressDialog(context);
						progressDialog.setMessage("Loading ...");
						progressDialog.show();
					}
				}

				// Builds a WHERE fragment from the bookmarked verse ids and loads those verses
				protected String buildBookmarkQuery(String... args) {
					String bookmarkQuery = "";
					try {
						// Each id whose preference value equals its own number counts as
						// bookmarked; for ids 5 and 9 the result is "( verses.id = '5'  or
						// verses.id ='5' or verses.id ='9') and ".
						for (int i = 1; i <= 6236; i++) {
							if (AppHelper.getPrefString(context, "bookmark" + i).equals("" + i)) {
								if (bookmarkQuery.equals(""))
									bookmarkQuery = " verses.id = '" + i + "' ";
								bookmarkQuery += " or verses.id ='" + i + "'";
							}
						}
						if (!bookmarkQuery.equals(""))
							bookmarkQuery = "(" + bookmarkQuery + ") and ";
						loadedVerses = AppDatabase.searchVerses(bookmarkQuery);
						Log.i("DREG", "versesInfos SIZE=" + loadedVerses.size());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The caller uses the returned fragment, not the verse list, to choose between
					// the list and the empty view. verseInfos is replaced on the UI thread in
					// onBookmarksLoaded.
					return bookmarkQuery;
				}

				protected void onBookmarksLoaded(String bookmarkQuery) {
					try {
						// If the query threw, loadedVerses stays null and the previous list is
						// kept.
						if (loadedVerses != null)
							verseInfos = loadedVerses;
						listView = (IndexableListView) findViewById(R.id.list_view);
						// The adapter is rebuilt on every load, so click handlers capture the new
						// list's positions.
						sections = AppHelper.createStepList(verseInfos.size());
						adapter = new BookmarkAdapter();
						listView.setAdapter(adapter);
						if (bookmarkQuery.equals("")) {
							listView.setVisibility(View.GONE);
							noItemView.setVisibility(View.VISIBLE);
						} else {
							listView.setVisibility(View.VISIBLE);
							noItemView.setVisibility(View.GONE);
						}
						// The dialog exists only when showDialog was true, so dismissal is guarded
						// the same way.
						if (showDialog) {
							progressDialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.execute(new String[] {});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	private void playVerse(final int i, final boolean isBook, final ImageView playView) {
		// The audio file name is the sura number padded to three digits plus the verse's offset
		// within that sura. For example, a column 0 of 19 gives id 20, and with a sura start of 10
		// that is "010.mp3".
		String suraFileName = AppHelper.formatThreeDigits(Integer.parseInt(verseInfos.get(i)[5]));
		int start = AppDatabase.getSuraVersesStart(suraFileName);
		int id = Integer.parseInt(verseInfos.get(i)[0]) + 1;
		Log.i("DREG", "Sura ID=" + suraFileName + " Verse ID =" + id);
		int verseId = id - start;
		String verseFileName = AppHelper.formatThreeDigits(verseId) + ".mp3";
		String audioUrl = AppConfig.reciterUrlKey + suraFileName + verseFileName;
		File audioFile = DownloadHelper.getOrCreateFile(suraFileName, verseFileName, false, AppConfig.reciterFolderKey);
		// A file already on disk plays at once; otherwise it is downloaded first and then played
		// by AudioTask.
		if (audioFile.exists() && audioFile.isFile()) {
			mediaPlayer = AudioPlayer.play(context, audioFile, player -> onVersePlaybackEnded(playView, player));
		} else {
			// Any pending download is cancelled and its player stopped, so only the latest request
			// can start audio.
			if (audioTask != null) {
				audioTask.cancel(true);
				audioTask = null;
				stopPlayback();
			}
			// isBook is passed as showProgress, so the click path, which passes true, shows the
			// download dialog.
			audioTask = new AudioTask(suraFileName, verseFileName, audioUrl, isBook, false, playView);
			audioTask.execute(new String[] {});
		}
	}

	private void onVersePlaybackEnded(ImageView playView, MediaPlayer player) {
		playView.setImageResource(R.drawable.ic_quran_play);
		// Flipped rather than set: after a play click made idle false, this returns it to true.
		idle = !idle;
		playingPosition = -1;
		stopPlayback();
	}

	private void stopPlayback() {
		try {
			if (mediaPlayer != null) {
				// stop can throw in some player states, so it is caught separately so that release
				// still runs.
				try {
					mediaPlayer.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mediaPlayer.release();
				// Nulling makes later stopPlayback calls no-ops until a new player is created.
				mediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void resetPlayback() {
		stopPlayback();
		idle = true;
		playingPosition = -1;
		// Redraws every row so that no play button still shows the pause icon.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		Log.i("DREG", "Back Pressed");
		// Audio and any download are stopped before finishing, so nothing plays after the screen
		// closes.
		stopPlayback();
		if (audioTask != null)
			audioTask.cancel(true);
		finish();
	}

	/**
	 * Downloads one verse file in the background, then plays it on the UI thread. Per AsyncTask, a
	 * cancelled task does not reach onPostExecute, so cancelled downloads never start playback.
	 */
	class AudioTask extends AsyncTask {
		ProgressDialog progressDialog;
		String suraName;
		String verseFileName;
		String filePath;
		boolean showProgress;
		boolean autoPlay;
		ImageView playButton;

		@Override
		protected Object doInBackground(Object[] objects) {
			return downloadAudio((String[]) objects);
		}

		@Override
		protected void onPostExecute(Object result) {
			playDownloaded((String) result);
		}

		public AudioTask(String suraName, String verseFileName, String filePath,
						 boolean showProgress, boolean autoPlay, ImageView playButton) {
			this.suraName = suraName;
			this.verseFileName = verseFileName;
			this.filePath = filePath;
			this.showProgress = showProgress;
			this.autoPlay = autoPlay;
			this.playButton = playButton;
		}

		@Override
		protected void onPreExecute() {
			stopPlayback();
			// The dialog is always created but shown only when showProgress is set, and
			// playDownloaded dismisses it under the same condition.
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(AppConfig.playerState.getDownloading());
			if (showProgress) {
				progressDialog.show();
			}
		}

		protected String downloadAudio(String... args) {
			try {
				DownloadHelper.downloadFile(suraName, verseFileName, filePath, context, false, AppConfig.reciterFolderKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The result is unused; playDownloaded checks the file on disk instead.
			return null;
		}

		protected void playDownloaded(String result) {
			if (showProgress) {
				progressDialog.dismiss();
			}
			// If the download failed and no file exists, nothing plays.
			File audioFile = DownloadHelper.getOrCreateFile(suraName, verseFileName, false, AppConfig.reciterFolderKey);
			if (audioFile.exists() && audioFile.isFile()) {
				mediaPlayer = AudioPlayer.play(context, audioFile,
						player -> onPlaybackComplete(player));
			}
		}

		private void onPlaybackComplete(MediaPlayer player) {
			playButton.setImageResource(R.drawable.ic_quran_play);
			// Set, not flipped: resetPlayback may already have made idle true while this download ran.
			idle = true;
			playingPosition = -1;
			stopPlayback();
		}
	}

	public class BookmarkAdapter extends BaseAdapter implements SectionIndexer {

		private LayoutInflater inflater;

		public BookmarkAdapter() {
			inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return verseInfos.size();
		}

		@Override
		public Object getItem(int i) {
			if (verseInfos != null && verseInfos.size() > i) {
				return verseInfos.get(i);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			try {
				// Reused rows keep their ViewHolder in the tag, so views are looked up only on
				// inflation.
				if (convertView != null) {
					holder = (ViewHolder) convertView.getTag();
				} else {

					convertView = inflater.inflate(R.layout.quran_verses_list_content_bookmark, null);

					holder = new ViewHolder();
					holder.container = convertView.findViewById(R.id.main_container);
					holder.arabicText = (TextView) convertView.findViewById(R.id.view_verses_ara);
					// Both spacings derive from the Arabic text size: 0.6 of it for the Arabic
					// line and 0.5 of it for the translation.
					holder.arabicText.setLineSpacing(holder.arabicText.getPaint().getTextSize() * 0.6f, 1f);
					holder.translationText = (TextView) convertView.findViewById(R.id.view_verses_others);
					holder.translationText.setLineSpacing(holder.arabicText.getPaint().getTextSize() * 0.5f, 1f);
					holder.playButton = (ImageView) convertView.findViewById(R.id.playView);
					holder.shareButton = (ImageView) convertView.findViewById(R.id.shareView);
					holder.bookmarkButton = (ImageView) convertView.findViewById(R.id.bookmarkView);
					holder.suraText = (TextView) convertView.findViewById(R.id.suraView);

					int currentapiVersion = Build.VERSION.SDK_INT;

					if (hideTranslation) {
						holder.translationText.setVisibility(View.GONE);
					} else {
						holder.translationText.setVisibility(View.VISIBLE);
					}
					convertView.setTag(holder);
				}

				String arabicStr = ((String[]) verseInfos.get(position))[1];
				// Removes each parenthesised group and one following space, so "abc (12) def"
				// becomes "abc def".
				arabicStr = arabicStr.replaceAll("\\(.*?\\) ?", "");
				holder.arabicText.setText(arabicStr.trim());
				holder.arabicText.setTypeface(arabicTypeface);

				holder.suraText.setVisibility(View.VISIBLE);
				int startId = Integer.parseInt(((String[]) verseInfos.get(position))[7]);
				int id = Integer.parseInt(((String[]) verseInfos.get(position))[0]);
				String nameStr = ((String[]) verseInfos.get(position))[6];

				// A row's number within its sura is its id minus the sura's start, shown
				// one-based: id 15 with start 10 gives verseNo 5, displayed as "(name-6)" with
				// localized digits.
				int verseNo = id - startId;
				nameStr = "(" + nameStr + "-" + AppHelper.localizeDigits(Integer.toString(verseNo + 1)) + ")";

				String translationStr = ((String[]) verseInfos.get(position))[3];

				// When AppConfig.isFirstRun is true, the texts keep the default typeface;
				// otherwise the handwriting typeface is applied and the text goes through
				// TextPassthrough.
				if (AppConfig.isFirstRun) {
					holder.translationText.setText(translationStr.trim());
					holder.suraText.setText(nameStr.trim());
				} else {
					holder.translationText.setTypeface(banglaTypeface);
					holder.translationText.setText(TextPassthrough.identity(translationStr.trim()).trim());
					holder.suraText.setTypeface(banglaTypeface);
					holder.suraText.setText(TextPassthrough.identity(nameStr.trim()).trim());
				}

				// Only the selected row, while playback is active, shows pause; every other row
				// shows play if its audio file exists, or download-and-play if it does not.
				if (!idle && playingPosition == position) {
					holder.playButton.setImageResource(R.drawable.ic_quran_pause);
				} else {
					Log.d("DREGDREG", (((String[]) verseInfos.get(position))[7] + " " + (((String[]) verseInfos.get(position))[9])));
					Log.d("DREGDREG", (AppHelper.audioFileExists(verseNo, false, Integer.parseInt(((String[]) verseInfos.get(position))[9]))) + "");
					if (AppHelper.audioFileExists(verseNo, false, Integer.parseInt(((String[]) verseInfos.get(position))[9]))) {
						holder.playButton.setImageBitmap(AppHelper.loadRawBitmap(context, R.drawable.ic_quran_play));
					} else {
						holder.playButton.setImageBitmap(AppHelper.loadRawBitmap(context, R.drawable.ic_quran_download_and_play));
					}
				}

				// When this preference reads 0, the row is forced to the play icon and 1 is
				// stored, so later rows skip this.
				if (AppHelper.getPrefInt(context, "quran_play") == 0) {
					holder.playButton.setImageResource(R.drawable.ic_quran_play);
					AppHelper.savePrefInt(context, "quran_play", 1);
				}
				final ViewHolder current = holder;
				holder.playButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// When idle, this row becomes the selected one and its verse starts.
						// Otherwise any row's button stops the current audio and cancels any
						// download, even if the click came from a different row.
						if (idle) {
							idle = !idle;
							playingPosition = position;
							stopPlayback();
							playVerse(position, true, current.playButton);
						} else {
							idle = !idle;
							playingPosition = -1;
							stopPlayback();
							if (audioTask != null) {
								audioTask.cancel(true);
								audioTask = null;
							}
						}
						// Redraws all rows so that both the old and the new selected row update
						// their icons.
						adapter.notifyDataSetChanged();
					}
				});
				holder.shareButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The shared text is the Arabic, then "[ sura name - localized verse
						// number ]", a blank line, and the translation.
						String shareVerse = ((String[]) verseInfos.get(position))[1] + "\n [ "
								+ ((String[]) verseInfos.get(position))[6] + " - "
								+ AppHelper.localizeDigits(((String[]) verseInfos.get(position))[8])
								+ " ]\n\n"
								+ ((String[]) verseInfos.get(position))[3];
						sharer.shareText(context, shareVerse);
					}
				});
				holder.bookmarkButton.setImageBitmap(AppHelper.loadRawBitmap(context, R.drawable.quran_bookmark_minus));
				final String id1 = ((String[]) verseInfos.get(position))[0];
				// The id is captured per row so that the handler removes the verse this view
				// showed when it was bound.
				holder.bookmarkButton.setOnClickListener(view -> removeBookmark(id1, view));
				return convertView;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		private void removeBookmark(String id, View view) {
			// Playback is reset first because the reload changes row positions, and
			// playingPosition would otherwise point at a different verse.
			resetPlayback();
			AppHelper.savePrefString(context, "bookmark" + id, "");
			Toast.makeText(getApplicationContext(), AppConfig.playerState.getRemovedFromBookmark(), Toast.LENGTH_SHORT).show();
			loadBookmarks(true);
		}

		@Override
		public int getPositionForSection(int section) {
			// A section value greater than 0 maps to the position before it, and 0 stays 0: "5"
			// gives 4.
			int i = Integer.parseInt(sections.get(section));
			if (i > 0) {
				return i - 1;
			} else {
				return i;
			}
		}

		@Override
		public int getSectionForPosition(int position) {
			Log.i("DREG", "Selection = " + position);
			// Looks up the sections list by the row position and parses that entry.
			return Integer.parseInt(sections.get(position));
		}

		@Override
		public Object[] getSections() {
			return sections.toArray(new String[sections.size()]);
		}

		class ViewHolder {
			View container;
			TextView arabicText;
			TextView translationText;
			ImageView playButton;
			ImageView shareButton;
			ImageView bookmarkButton;
			TextView suraText;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
		System.out.println("home quran_pause abstractact called");
		// Playback stops when the screen is paused unless the continuous-play preference is on.
		if (!AppHelper.getPrefBoolean(context, "key_continuous_play"))
			resetPlayback();
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate.
		prefs.unregisterOnSharedPreferenceChangeListener(prefListener);
		super.onDestroy();
	}
}
