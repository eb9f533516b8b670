/*
 * Shows the verses that match the stored search key, with the key highlighted in each verse and in
 * a title that states the result count. onCreate reads typefaces, the key and views; onResume
 * opens the database and, while the list is empty, starts a background query whose result builds
 * the adapter, the fast-scroll sections and the title. Each row can toggle a bookmark kept in
 * preferences, share its text, or play its recitation. Playback state is shared through canPlay,
 * playingIndex, mediaPlayer and downloadTask: playVerse plays a stored file or starts
 * AudioDownloadTask, and stopPlayback releases the player before any new play and on leaving.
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

import com.melvolio.quran.necessary.AppHelper;
import com.melvolio.quran.necessary.DownloadHelper;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.quran.necessary.woozzu.IndexableListView;
import com.utils.AppUtils;
import com.utils.swipeback.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ArabicSearchDetailsActivity extends BaseActivity {

	private IndexableListView listView;
	/**
	 * Rows from the database query; the code reads column 0 as the global verse number, 1 as verse
	 * text, 5 as sura id, 6 as translation, 7 as sura name, 8 as the sura's first global verse and
	 * 9 as the value passed to audioFileExists.
	 */
	private List<String[]> results;
	private Activity activity;
	private VerseAdapter adapter;
	private Typeface arabicTypeface, banglaTypeface;
	/**
	 * Section values for the fast-scroll index, stored as strings and parsed to ints by the
	 * adapter.
	 */
	private ArrayList<String> sectionIndexes;
	private TextView titleText;
	private String searchKey = "";
	private com.melvolio.quran.necessary.ShareHelper shareHelper;
	private AudioDownloadTask downloadTask;
	private MediaPlayer mediaPlayer;
	/**
	 * True while nothing is playing; each play tap and each finished or cancelled play flips or
	 * resets it.
	 */
	private boolean canPlay = true;
	/**
	 * Position of the row whose audio is playing or downloading, or -1 for none; the adapter shows
	 * the pause icon only on that row.
	 */
	private int playingIndex = -1;
	/**
	 * Title template with the placeholders %result_count% and %topic_name%, filled in after each
	 * load.
	 */
	private String resultTemplate;

	private android.app.Activity hostActivity;
	/**
	 * True from onResume until onPause, so other code can tell whether this screen is in front.
	 */
	public static boolean isActive;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quran_layout_search_details);

		hostActivity = this;
		AppUtils.applyStatusBarPadding(hostActivity, findViewById(R.id.statusBarBackground));
		AppUtils.applyTranslucentFullscreen(hostActivity, findViewById(R.id.navBarBackground));

		resultTemplate = AppConfig.playerState.getTopicSearchResultTitle();

		activity = this;
		titleText = findViewById(R.id.titleView);
		results = new ArrayList<>();
		// All setup shares one catch, so a failure here leaves the later fields, such as listView,
		// unset.
		try {
			// The handwriting font is loaded only for the "bn" translation; otherwise the
			// translation rows get a null typeface, meaning the default.
			if (AppConfig.translationFolderName.equals("bn"))
				banglaTypeface = Typeface.createFromAsset(
						activity.getAssets(), "fonts/bangla/bensen_handwriting.ttf");
			else
				banglaTypeface = null;

			arabicTypeface = Typeface.createFromAsset(activity.getAssets(),
					"fonts/arabic/me_quran.ttf");
			
			searchKey = AppConfig.searchKey;
			searchKey = searchKey.trim();

			System.out.println("json search key "+searchKey);
			titleText.setText("");
			Log.i("DREG", "Search KEY = " + searchKey);
			shareHelper = new com.melvolio.quran.necessary.ShareHelper(this);
			listView = findViewById(R.id.listView);
		} catch (Exception e) {
			e.printStackTrace();
		}

		AppUtils.countAppOpen(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		isActive =true;
		// Loading runs only while the list is empty, so returning to the screen keeps earlier
		// results, but a search with no matches is queried again on every resume.
		if (results.size() == 0) {
			try {
				// The database is opened before loading because the background query reads from
				// it.
				com.melvolio.database.AppDatabase
						.initDatabase(this, "files_database");
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadSearchResults();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isActive =false;
		System.out.println("json activity deactive");
	}

	@Override
	protected void onDestroy() {
		// Playback and any download are stopped before the activity goes away so neither outlives
		// the screen.
		stopPlayback();
		if (downloadTask != null) {
			downloadTask.cancel(true);
			downloadTask = null;
		}
		super.onDestroy();
	}

	@SuppressLint("StaticFieldLeak")
	private void loadSearchResults() {
		try {
			// The query runs off the main thread; the dialog and all view work happen in
			// onPreExecute and onPostExecute on the main thread.
			AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

				private ProgressDialog progressDialog;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					sectionIndexes = new ArrayList<>();
					progressDialog = new ProgressDialog(activity);
					progressDialog.setMessage("Loading...");
					progressDialog.show();
				}

				@Override
				protected String doInBackground(String... args) {
					return loadResults(args);
				}

				@Override
				protected void onPostExecute(String args) {
					showResults(args);
				}

				protected String loadResults(String... args) {
					try {
						// Replaces the results field with the query result, filtered by the
						// translation table named in preferences.
						results = com.melvolio.database.AppDatabase.searchPlainVerses(searchKey,
								AppHelper.getPrefString(getApplicationContext(), AppConfig.translationTablePrefKey));

						Log.i("DREG", "Size =" + results.size());
					} catch (Exception e) {
						e.printStackTrace();
						return "error";
					}

					// Null marks success and "error" marks failure; showResults treats any
					// non-null value as failure.
					return null;
				}

				protected void showResults(String args) {
					if (args != null) {
						progressDialog.dismiss();
						Toast.makeText(activity, "Could not load search results", Toast.LENGTH_SHORT).show();
						return;
					}
					try {
						// The section list is rebuilt from the result count so the fast-scroll
						// index matches the new list.
						sectionIndexes = AppHelper.createStepList(results.size());

						adapter = new VerseAdapter(activity);
						listView.setAdapter(adapter);

						String resultCount = AppHelper.localizeNumber(results.size());

						// The filled-in text goes to a local, so the template field keeps its
						// placeholders and a later run fills them again.
						String resultTemplate = ArabicSearchDetailsActivity.this.resultTemplate.replace("%result_count%", resultCount)
								.replace("%topic_name%", searchKey);
						 System.out.println("json search result "+resultTemplate);
						// highlight the search key in the title
						resultTemplate = resultTemplate.replace(searchKey, "<b><big><font color='red'>"+searchKey+"</font></big></b>");
						// Every digit of the filled title (any script's, as Android's \D does, so
						// the localized count stays) is joined into one string. For example,
						// "Found 12 verses" gives "12". Digits in the search key are included as well.
						String valueO = resultTemplate.replaceAll("[^\\p{Nd}]+","");
						System.out.println("json number value "+valueO);

						// highlight the result count in the title
						resultTemplate = resultTemplate.replace(valueO, "<b><big><font color='#ffff00'>"+valueO+"</font></big></b>");


						titleText.setText(Html.fromHtml(resultTemplate), TextView.BufferType.SPANNABLE);

					} catch (Exception e) {
						e.printStackTrace();
					}

					progressDialog.dismiss();

				}
			};
			task.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the audio path from the sura id and the verse's number within its sura. For example,
	 * global verse 10 in a sura starting at global verse 8 gives 10 - 8 + 1 = 3, and both numbers
	 * are passed through formatThreeDigits to form the folder and the ".mp3" name.
	 */
	private void playVerse(int position, ImageView playIcon) {
		int suraStartVerse = com.melvolio.database.AppDatabase
				.getSuraVersesStart(results.get(position)[5]);
		int relativeVerseNumber = Integer.parseInt(results.get(position)[0])
				- suraStartVerse + 1;

		String suraFolder = com.melvolio.quran.necessary.AppHelper.formatThreeDigits(Integer.parseInt(results.get(position)[5]));
		String fileName = com.melvolio.quran.necessary.AppHelper.formatThreeDigits(relativeVerseNumber) + ".mp3";
		String url = AppConfig.reciterUrlKey + suraFolder + fileName;

		Log.i("DREG", "Sura ID =" + suraFolder + " File name =" + fileName);
		Log.i("DREG", "Url =" + url);

		File audioFile = DownloadHelper.getOrCreateFile(suraFolder, fileName,
				false, AppConfig.reciterFolderKey);

		// A stored file plays at once; otherwise any running download is cancelled and a new one
		// fetches the file and plays it when done.
		if (audioFile.exists() && audioFile.isFile()) {
			mediaPlayer = com.melvolio.quran.necessary.AudioPlayer.play(activity, audioFile, new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					onPlayFinished(playIcon, mediaPlayer);
				}
			});
		} else {
			if (downloadTask != null) {
				downloadTask.cancel(true);
				downloadTask = null;

				stopPlayback();
			}
			Log.i("DREG", "File Name =" + fileName + "Url =" + url);
			downloadTask = new AudioDownloadTask(suraFolder, fileName, url,
					playIcon);
			downloadTask.execute();
		}
	}

	/**
	 * Called when a stored file finishes, resetting the row icon and flipping canPlay back to true
	 * so the next tap starts playback.
	 */
	private void onPlayFinished(ImageView ref, MediaPlayer mediaPlayer) {
		ref.setImageResource(R.drawable.ic_quran_play);
		canPlay = !canPlay;
		playingIndex = -1;
		stopPlayback();
	}

	/**
	 * Stops and releases the player and clears the field, so calling it twice or with no player
	 * does nothing.
	 */
	private void stopPlayback() {
		try {
			if (mediaPlayer != null) {
				try {
					// stop may throw if the player is in a state that cannot stop; release still
					// runs afterwards.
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
	 * Adapter for the verse list
	 */

	public class VerseAdapter extends BaseAdapter implements SectionIndexer {

		private Activity activity;
		private LayoutInflater inflater;

		public VerseAdapter(Activity act) {
			this.activity = act;
			inflater = (LayoutInflater) act
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return results.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null when the position is past the end.
			if (results != null && results.size() > position) {
				return results.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			ViewHolder holder;
			try {

				// A new row inflates the layout and caches its views in a ViewHolder; a recycled
				// row reuses the holder stored in its tag.
				if (vi == null) {
					vi = inflater.inflate(
							R.layout.quran_verses_list_content, null);

					holder = new ViewHolder();
					holder.mainContainer = vi.findViewById(R.id.main_container);
					holder.arabicText = vi.findViewById(R.id.view_verses_ara);
					// Extra line spacing is half the current text size, added to normal spacing,
					// so stacked marks in verse text do not overlap.
					holder.arabicText.setLineSpacing(
							holder.arabicText.getPaint().getTextSize() * 0.5f,
							1.0f);
					holder.otherText = vi.findViewById(R.id.view_verses_others);
					holder.otherText.setLineSpacing(
							holder.otherText.getPaint().getTextSize() * 0.5f,
							1.0f);
					holder.suraText = vi.findViewById(R.id.suraView);
					holder.playIcon = vi.findViewById(R.id.playView);
					holder.shareIcon = vi.findViewById(R.id.shareView);
					holder.bookmarkIcon = vi.findViewById(R.id.bookmarkView);


					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						vi.setTag(holder);
				} else {
					holder = (ViewHolder) vi.getTag();
				}
				holder.suraText.setVisibility(View.VISIBLE);

				int verseStartOfSura = Integer
						.parseInt(results.get(position)[8]);
				int verseNumber = Integer.parseInt(results.get(position)[0]);

				// The sura label shows the sura name and the verse number within the sura, worked
				// out as in playVerse.
				if (AppConfig.isFirstRun) {
					holder.suraText.setText(("("
							+ results.get(position)[7]
							+ " - "
							+ AppHelper.localizeNumber((verseNumber - verseStartOfSura + 1))
							+ ")").trim());
				} else {
					holder.suraText
							.setTypeface(banglaTypeface);
					holder.suraText.setText(com.melvolio.quran.necessary.TextPassthrough
							.identity(("("
									+ results.get(position)[7]
									+ " - "
									+ AppHelper.localizeNumber((verseNumber - verseStartOfSura + 1)) + ")")).trim());
				}

				String dbMeaning =  results.get(position)[1];
				dbMeaning = dbMeaning.trim();
				// The index is only logged; the highlight below replaces every occurrence of the
				// key.
				int index = dbMeaning.indexOf(searchKey);
				if (index == -1) {
					System.out.println("json meaning  not found");
				} else {
					System.out.println("json Found meaning at index " + index);
				}

				// highlight the search key in the verse text
				dbMeaning = dbMeaning.replace(searchKey, "<b><big><font color='red'>"+searchKey+"</font></big></b>");
				dbMeaning=dbMeaning.trim();
				holder.arabicText.setText(Html.fromHtml(dbMeaning), TextView.BufferType.SPANNABLE);
				holder.arabicText.setTypeface(arabicTypeface);

				if (AppConfig.isFirstRun) {
					holder.otherText.setText(results.get(position)[6]);
				} else {
					holder.otherText.setText(com.melvolio.quran.necessary.TextPassthrough.identity(results.get(position)[6]));
					holder.otherText.setTypeface(banglaTypeface);
				}

				final String id = results.get(position)[0];

				// A row counts as bookmarked when the preference "bookmark" plus its verse number
				// holds a non-empty string.
				if ((AppHelper.getPrefString(activity, "bookmark" + id).equals("")))
				{
					//if string is empty, then set unchecked
					holder.bookmarkIcon.setImageBitmap(com.melvolio.quran.necessary.AppHelper.loadRawBitmap(activity, R.drawable.quran_bookmark_plus));
				}
				else
				{
					holder.bookmarkIcon.setImageBitmap(com.melvolio.quran.necessary.AppHelper.loadRawBitmap(activity, R.drawable.quran_bookmark_minus));
				}




				holder.bookmarkIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String idKey = "bookmark" + id;

						// Toggles the bookmark: saving the verse number marks it, saving an empty
						// string clears it, and the icon and toast follow.
						if ((AppHelper.getPrefString(activity,idKey).equals("")))
						{
							AppHelper.savePrefString(activity, idKey, id);
							holder.bookmarkIcon.setImageBitmap(com.melvolio.quran.necessary.AppHelper.loadRawBitmap(activity, R.drawable.quran_bookmark_minus));

							Toast.makeText(getApplicationContext(), AppConfig.playerState.getAddedToBookmark(), Toast.LENGTH_SHORT).show();
						}
						else
						{
							AppHelper.savePrefString(activity, idKey, "");
							holder.bookmarkIcon.setImageBitmap(com.melvolio.quran.necessary.AppHelper.loadRawBitmap(activity, R.drawable.quran_bookmark_plus));

							Toast.makeText(getApplicationContext(), AppConfig.playerState.getRemovedFromBookmark(), Toast.LENGTH_SHORT).show();
						}

					}
				});

				// The row being played shows pause; other rows show play when audioFileExists
				// reports the file, else the download-and-play icon.
				if (!canPlay && playingIndex == position) {
					holder.playIcon.setImageResource(R.drawable.ic_quran_pause);
				} else {
					Log.d("DREGDREG", results.get(position)[7] + " "
							+ results.get(position)[9]);
					if (com.melvolio.quran.necessary.AppHelper.audioFileExists(verseNumber
							- verseStartOfSura, false, Integer
							.parseInt(results.get(position)[9])))
						{
							holder.playIcon.setImageBitmap(com.melvolio.quran.necessary.AppHelper.loadRawBitmap(activity,R.drawable.ic_quran_play));
						}
					else {
						holder.playIcon.setImageBitmap(com.melvolio.quran.necessary.AppHelper.loadRawBitmap(activity,R.drawable.ic_quran_download_and_play));
					}
				}

				// When the stored "quran_play" value is 0 this row is forced to the play icon and
				// 1 is saved, so later rows skip this branch.
				int playDraw=com.melvolio.quran.necessary.AppHelper.getPrefInt(activity, "quran_play");
				if(playDraw==0)
				{
					holder.playIcon.setImageResource(R.drawable.ic_quran_play);
					com.melvolio.quran.necessary.AppHelper.savePrefInt(activity, "quran_play", 1);
				}


				holder.playIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// From idle the tap records this row, stops any other player and starts
						// this verse; while playing it resets state, cancels a download and closes
						// its dialog, then stops the player.
						if (canPlay) {
							canPlay = !canPlay;
							playingIndex = position;
							stopPlayback();
							playVerse(position, holder.playIcon);
						} else {
							canPlay = !canPlay;
							playingIndex = -1;
							if (downloadTask != null) {
								downloadTask.cancel(true);
								downloadTask.dismissProgress();
							}
							stopPlayback();
						}
						// Redrawing the list moves the pause icon to the new playingIndex and
						// clears it from the row that was playing.
						adapter.notifyDataSetChanged();
					}
				});

				holder.shareIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int verseStartOfSura = Integer
								.parseInt(results.get(position)[8]);
						int verseNumber = Integer.parseInt(results.get(position)[0]);

						String sura_name = "(" + results.get(position)[7]
								+ " - " + AppHelper.localizeNumber((verseNumber - verseStartOfSura + 1)) + ")";
						// share the verse text together with the sura name
						shareHelper.shareText(activity,
								results.get(position)[1] + "\n" + sura_name
										+ "\n" + results.get(position)[6]);

					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
			return vi;
		}

		@Override
		public int getPositionForSection(int i) {
			// Parses the section value and steps back one, so "10" gives position 9 while 0 stays
			// 0.
			int section = Integer.parseInt(sectionIndexes.get(i));
			return section > 0 ? section - 1 : section;
		}

		@Override
		public int getSectionForPosition(int i) {
			Log.i("DREG", "Selection = " + i);
			return Integer.parseInt(sectionIndexes.get(i));
		}

		@Override
		public Object[] getSections() {
			return sectionIndexes.toArray(new String[sectionIndexes.size()]);
		}

		class ViewHolder {
			View mainContainer;
			TextView arabicText;
			TextView otherText;
			TextView suraText;
			ImageView playIcon;
			ImageView shareIcon;
			ImageView bookmarkIcon;
		}

	}

	@Override
	public void onBackPressed() {
		// When the sound flag is set, the bundled database is copied once and the flag cleared
		// before leaving.
		if (AppConfig.isSoundEnabled)
		{
			Log.e("nadia", "Add Load-----------------------");
			com.utils.AppConstants.isAppActive = true;
			com.melvolio.quran.necessary.AppHelper.copyBundledDatabase(ArabicSearchDetailsActivity.this);
			AppConfig.isSoundEnabled = false;
		}
		Log.i("DREG", "Back Pressed");
		// Playback and any download are stopped before finish so audio does not continue after the
		// screen closes.
		stopPlayback();
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
		finish();
	}

	/**
	 * For downloading file
	 */
	class AudioDownloadTask extends AsyncTask<String, String, String> {

		String suraFolder;
		String fileName;
		String url;
		ProgressDialog progressDialog;
		ImageView iconView;

		public AudioDownloadTask(String suraFolder, String fileName,
								 String url, ImageView viewIcon) {
			this.suraFolder = suraFolder;
			this.fileName = fileName;
			this.url = url;
			this.iconView = viewIcon;
		}

		@Override
		protected void onPreExecute() {
			// Stops the current player and closes any earlier dialog before showing a new one; on
			// the first run progressDialog is still null and the catch in dismissProgress absorbs
			// that.
			stopPlayback();
			dismissProgress();
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage(AppConfig.playerState.getDownloading());
			showProgress();
		}

		@Override
		protected String doInBackground(String... args) {
			return downloadFile(args);
		}

		@Override
		protected void onPostExecute(String args) {
			playDownloaded(args);
		}

		void showProgress() {
			try {
				// A dialog that is already showing is dismissed and shown again; failures are
				// ignored because the window may already be gone.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog.show();
				} else
					progressDialog.show();
			} catch (Exception e) {
				// the dialog may not be attachable any more
			}
		}

		void dismissProgress() {
			try {
				if (progressDialog.isShowing())
					progressDialog.dismiss();
			} catch (Exception e) {
				// the dialog may not exist yet
			}
		}

		/**
		 * Returns null on success and "error" when the download throws, in the same style as the
		 * search task.
		 */
		protected String downloadFile(String... args) {
			try {
				DownloadHelper.downloadFile(suraFolder, fileName, url, activity,
						false,AppConfig.reciterFolderKey);
			} catch (Exception e) {
				e.printStackTrace();
				return "error";
			}

			return null;
		}

		protected void playDownloaded(String args) {
			dismissProgress();

			File audioFile = DownloadHelper.getOrCreateFile(suraFolder,
					fileName, false, AppConfig.reciterFolderKey);

			// Plays only when the download reported success and the file is present; otherwise the
			// row returns to its idle icon, state resets and a toast reports failure.
			if (args == null && audioFile.exists() && audioFile.isFile()) {
				mediaPlayer = com.melvolio.quran.necessary.AudioPlayer.play(activity, audioFile,
						new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mediaPlayer) {
								onPlaybackFinished(mediaPlayer);
							}
						});
			} else {
				iconView.setImageResource(R.drawable.ic_quran_play);
				canPlay = true;
				playingIndex = -1;
				Toast.makeText(activity, "Download failed", Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * Same reset as onPlayFinished, but uses the icon this task was created with.
		 */
		private void onPlaybackFinished(MediaPlayer mediaPlayer) {
			iconView.setImageResource(R.drawable.ic_quran_play);
			canPlay = !canPlay;
			playingIndex = -1;
			stopPlayback();
		}
	}


}
