/*
 * Shows the Quran verses that match the search key held in Constants.KEY_SEARCH and lets the user
 * bookmark, share or hear each one. The first onResume with an empty list opens the database and
 * runs loadData, which fetches rows in the background, then builds the adapter, the index sections
 * and a title that highlights the match count and the key. Each row is a String array whose
 * columns the adapter reads by index. Playback is coordinated through shared fields: mp holds the
 * active player, isPause and tempIndex mark which row is playing, and dp is any running download.
 * After each change, the list is redrawn through notifyDataSetChanged.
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

import com.bappi.languagehandlers.ArabicFarsiUrduGlyphUtils;
import com.db.DatabaseAccessor;
import com.db.DatabaseHelper;
import com.elvoto.BanglaHandler;
import com.elvoto.Constants;
import com.elvoto.Downloader;
import com.elvoto.MediaPlayerUtils;
import com.elvoto.SharingKit;
import com.elvoto.Utils;
import com.woozzu.android.widget.IndexableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BanglaSearchDetailsActivity extends Activity {

	private TextView titleView;

	private IndexableListView listView = null;
	private Activity context;
	private VersesSearchListAdapter adapter;

	private ArrayList<String> mSections = null;
	private List<String[]> items = null;
	private String searchKey = "";
	/**
	 * A format template with two %s slots, filled in loadData with the match count and the search
	 * key.
	 */
	private String foundWord = "\u0995\u09c1\u09b0\u0986\u09a8\u09c7\u09b0 %s \u099c\u09be\u09df\u0997\u09be\u09df %s \u09b6\u09ac\u09cd\u09a6\u099f\u09bf \u09aa\u09be\u0993\u09df\u09be \u0997\u09c7\u099b\u09c7";

	private MediaPlayer mp = null;
	/**
	 * True while nothing plays; together with tempIndex it decides which row shows the pause icon.
	 */
	private boolean isPause = true;
	/**
	 * Position of the row being played, or -1 when none is.
	 */
	private int tempIndex = -1;
	private DownloadFileAndPlay dp;
	private Typeface fontBN;
	private Typeface fontAR;
	private Typeface fontMeQuran;
	private SharingKit sk;

	/**
	 * Static flag that is true only between onResume and onPause, so other code can see whether
	 * this screen is in front.
	 */
	public static boolean isActivityActive = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_search_details);

		context = this;
		
		titleView = (TextView) findViewById(R.id.titleView);

		items = new ArrayList<String[]>();

		// Font loading and view lookup share one try block, so a missing asset leaves later fields
		// such as sk and listView unset.
		try {
			fontBN = Typeface.createFromAsset(context.getAssets(), "fonts/SutonnyMJ.ttf");
			fontAR = Typeface.createFromAsset(context.getAssets(), "fonts/DroidNaskhRegular.ttf");
			fontMeQuran = Typeface.createFromAsset(context.getAssets(), "fonts/me_quran.ttf");
			searchKey = Constants.KEY_SEARCH.trim();
			System.out.println("json search key " + searchKey);
			titleView.setText("");
			Log.i("DREG", "Search KEY = "+searchKey);

			sk = new SharingKit(this);
			listView = (IndexableListView) findViewById(R.id.listView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		BanglaSearchDetailsActivity.isActivityActive = true;

		// Data is loaded only while the list is empty, so returning to the screen keeps earlier
		// results. A search with zero matches is fetched again on every resume.
		if (items.size() == 0) {
			try {
				DatabaseHelper.manageDatabase(this);
				DatabaseAccessor.initDB(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadData();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		BanglaSearchDetailsActivity.isActivityActive = false;
		System.out.println("json activity deactive");
	}

	@Override
	protected void onDestroy() {
		// Playback and any pending download are stopped here so neither outlives the activity.
		stopPlaying();
		if (dp != null) {
			dp.cancel(true);
		}
		super.onDestroy();
	}
	
	private void loadData() {
		try {
			new AsyncTask<String, String, String>() {
				ProgressDialog progress;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// Sections are reset before the query, so the indexer never mixes old and new
					// results.
					mSections = new ArrayList<String>();
					progress = new ProgressDialog(context);
					progress.setMessage("Loading...");
					progress.show();
				}

				@Override
				protected String doInBackground(String... arg0) {
					try {
						// On failure items keeps its previous list, and onPostExecute still builds
						// the adapter from it.
						items = DatabaseAccessor.getSearchedList(searchKey, Utils.getString(getApplicationContext(), Constants.TRANSLATOR_TABLE));
						Log.i("DREG", "Size ="+items.size());
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(String o) {
					try {
						// Index sections depend only on the result count, so they are rebuilt
						// whenever items changes.
						mSections = Utils.getSelections(items.size());
						adapter = new VersesSearchListAdapter(context);
						listView.setAdapter(adapter);
						String numStr = Utils.getBanglaNumber(items.size());
						// The first %s receives the count and the second the search key. The
						// result is kept in title, so foundWord stays the template.
						String title = String.format(foundWord, numStr, searchKey);
						System.out.println("json search result "+title);
						
						// Every occurrence of the key gets red, enlarged markup. The markup adds
						// no digits, so the digit scan below still sees only the count and any
						// digits in the key.
						title=title.replace(searchKey, "<b><big><font color='red'>"+searchKey+"</font></big></b>");
							
						// By default \D matches everything except ASCII 0 to 9, so numberOnly
						// joins all ASCII digits in the title. For a count of 12 it is "12".
						// Bangla digits are removed, and then nothing is highlighted.
						String numberOnly= title.replaceAll("\\D+","");
						System.out.println("json number value "+numberOnly);
						
						if (numberOnly.length() > 0) {
							title=title.replace(numberOnly, "<b><big><font color='#ffff00'>"+numberOnly+"</font></big></b>");
						}
						
						titleView.setText(Html.fromHtml(title), TextView.BufferType.SPANNABLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
					progress.dismiss();
				}
			}.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public class VersesSearchListAdapter extends BaseAdapter implements SectionIndexer {

		private LayoutInflater mInflater;
		private Activity context;

		public VersesSearchListAdapter(Activity context) {
			this.context = context;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// The count is read from items directly, so it changes as soon as loadData replaces
			// the list.
			return items.size();
		}

		@Override
		public Object getItem(int arg0) {
			Object ret = null;
			if (items != null && items.size() > arg0) {
				ret = items.get(arg0);
			}
			return ret;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(final int position, View convertView, ViewGroup parent) {
			try {
				ViewHolder holder;
				// Views are inflated once and their children cached in a ViewHolder tag. Recycled
				// rows reuse them and only rebind the data below.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.verses_list_content, null);
					holder = new ViewHolder();

					holder.mainContainer = (View) convertView.findViewById(R.id.main_container);
					holder.versesAra = (TextView) convertView.findViewById(R.id.view_verses_ara);
					// Extra line spacing is half the current text size, added on top of the normal
					// spacing.
					holder.versesAra.setLineSpacing(holder.versesAra.getPaint().getTextSize() * .5f, 1);
					holder.versesOthers = (TextView) convertView.findViewById(R.id.view_verses_others);
					holder.versesOthers.setLineSpacing(holder.versesOthers.getPaint().getTextSize() * .5f, 1);
					holder.suraView = (TextView) convertView.findViewById(R.id.suraView);
					holder.playView = (ImageView) convertView.findViewById(R.id.playView);
					holder.shareView = (ImageView) convertView.findViewById(R.id.shareView);
					holder.bookmarkView = (ImageView) convertView.findViewById(R.id.bookmarkView);
					if (Build.VERSION.SDK_INT < 11) {
					} else {
					}
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				final ViewHolder holder1 = holder;

				holder.suraView.setVisibility(View.VISIBLE);
				// Column 8 is the global number of the sura's first verse and column 0 the verse's
				// global number. Their difference plus one gives the verse within the sura: 150
				// and 148 give 3.
				int startVerse = Integer.parseInt(items.get(position)[8]);
				int verse      = Integer.parseInt(items.get(position)[0]);
				if(Constants.isBanglaFontSupported){
					holder.suraView.setText(("(" + items.get(position)[7] + " - " + Utils.getBanglaNumber(verse - startVerse + 1) + ")").trim());
				} else {
					holder.suraView.setTypeface(fontBN);
					holder.suraView.setText(BanglaHandler.formatToDisplay("(" + items.get(position)[7] + " - " + Utils.getBanglaNumber(verse - startVerse + 1) + ")").trim());
				}
				
				String meaning = items.get(position)[1].trim();
                
                //substring check..
               int intIndex = meaning.indexOf(searchKey);
                
				if( intIndex == -1)
				    {
				       System.out.println("json meaning  not found");
				    }
				    else
				    {
				       System.out.println("json Found meaning at index "+ intIndex);
				       meaning = meaning.replace(searchKey, "<b><big><font color='red'>"+searchKey+"</font></big></b>").trim();
				    }
				// Without Arabic font support, the text is reshaped by ArabicFarsiUrduGlyphUtils
				// and drawn larger in the Naskh font.
				if(Constants.isArabicFontSupported){
					holder.versesAra.setText(Html.fromHtml(meaning), TextView.BufferType.SPANNABLE);
					holder.versesAra.setTypeface(fontMeQuran);
				} else {
					holder.versesAra.setTextSize(22);
					holder.versesAra.setTypeface(fontAR);
					holder.versesAra.setText(Html.fromHtml(ArabicFarsiUrduGlyphUtils.formatToDisplay(meaning)), TextView.BufferType.SPANNABLE);
				}
				// Without Bangla font support, the text is converted by BanglaHandler for the
				// SutonnyMJ font.
				if(Constants.isBanglaFontSupported){
					holder.versesOthers.setText(items.get(position)[6]);		
				} else {		
					holder.versesOthers.setText(BanglaHandler.formatToDisplay(items.get(position)[6]));
					holder.versesOthers.setTypeface(fontBN);
				}			
				final String versesID = items.get(position)[0];
				// Bookmarks are preferences keyed "bookmark" plus the verse id. An empty value
				// means not bookmarked, and a set value stores the id itself.
				if (Utils.getString(context, "bookmark" + versesID).equals("")) {
					holder.bookmarkView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.bookmark_plus));
				} else {
					holder.bookmarkView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.bookmark_minus));
				}
				holder.bookmarkView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The preference is read again at click time, so the toggle follows the
						// stored state and not the icon drawn at bind time.
						if (Utils.getString(context, "bookmark" + versesID).equals("")) {
							Utils.putString(context, "bookmark" + versesID, versesID);
							holder1.bookmarkView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.bookmark_minus));
							Toast.makeText(getApplicationContext(), "Bookmarked", Toast.LENGTH_SHORT).show();
						} else {
							Utils.putString(context, "bookmark" + versesID, "");
							holder1.bookmarkView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.bookmark_plus));
							Toast.makeText(getApplicationContext(), "Bookmark Removed", Toast.LENGTH_SHORT).show();
						}
					}
				});
				// Only the row at tempIndex while playing shows pause. Other rows show play if the
				// recitation file is already on disk, or download-and-play if not.
				if (isPause || tempIndex != position) {
					Log.d("DREGDREG",items.get(position)[7]+" "+items.get(position)[9]);
					if (Utils.does_ayat_exists(context, verse - startVerse, false, Integer.parseInt(items.get(position)[9]))) {
						holder.playView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.play));
					} else {
						holder.playView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.download_and_play));
					}
				} else {
					holder.playView.setImageResource(R.drawable.pause);
				}
				// This runs only while the stored "play" value is 0. It forces a play icon once
				// and then writes 1, so later binds skip it.
				if (Utils.getInt(context, "play") == 0) {
					holder.playView.setImageResource(R.drawable.play);
					Utils.putInt(context, "play", 1);
				}
				holder.playView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// When idle, a click starts this row. When something is playing, a click
						// on any row stops playback and cancels a download without starting that
						// row.
						if (isPause) {
							isPause = !isPause;
							tempIndex = position;
							stopPlaying();
							playingAudio(position, holder1.playView);
						} else {
							isPause = !isPause;
							tempIndex = -1;
							stopPlaying();
							if (dp != null) {
								dp.cancel(true);
							}
						}
						// Rebinding all rows moves the pause icon to the new tempIndex or clears
						// it.
						adapter.notifyDataSetChanged();
					}
				});
				holder.shareView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Share text repeats the label built for suraView: verse text, then sura
						// name with the in-sura verse number, then the translation.
						int startVerse = Integer.parseInt(items.get(position)[8]);
						int verse      = Integer.parseInt(items.get(position)[0]);
						String ayat = "(" + items.get(position)[7] + " - " + Utils.getBanglaNumber(verse - startVerse + 1) + ")";
						sk.sendViaIntent(context, items.get(position)[1] + "\n" + ayat + "\n" + items.get(position)[6]);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		@Override
		public int getPositionForSection(int sectionIndex) {
			// Section labels are parsed as integers and turned into zero-based positions: "5"
			// gives 4, while "0" stays 0.
			int selection = Integer.parseInt(mSections.get(sectionIndex));
			if (selection > 0) {
				selection--;
			}
			return selection;
		}

		@Override
		public int getSectionForPosition(int position) {
			Log.i("DREG", "Selection = "+position);
			// Reads the section label stored at the given position and returns it parsed as an
			// integer.
			return Integer.parseInt(mSections.get(position));
		}

		@Override
		public Object[] getSections() {
			return mSections.toArray(new String[mSections.size()]);
		}

		class ViewHolder {
			TextView versesAra;
			TextView versesOthers;
			TextView suraView;
			View mainContainer;
			ImageView playView;
			ImageView shareView;
			ImageView bookmarkView;
		}
	}

	private void playingAudio(final int position, final ImageView playView) {
		// Here the sura's start verse comes from the database by the sura id in column 5, not from
		// column 8. The relative number then names the file.
		int verseStart = DatabaseAccessor.getSuraStartVerse(items.get(position)[5]);
		int verse      = Integer.parseInt(items.get(position)[0]);
		verse          = (verse - verseStart) + 1;
		String suraID   = Utils.getThreeDigits(Integer.parseInt(items.get(position)[5]));
		String fileName = Utils.getThreeDigits(verse) + ".mp3";
		// The remote URL is the reciter base, then the formatted sura id, then the file name. The
		// same two parts locate the local copy.
		String url      = Constants.RECITER_URL + suraID + fileName;
		Log.i("DREG", "Sura ID =" + suraID + " File name =" + fileName);
		Log.i("DREG", "Url =" + url);
		File file = Downloader.getFile(suraID, fileName, context, false, Constants.RECITER_FOLDER);
		if (file.exists() && file.isFile()) {
			// On completion the icon goes back to play and isPause flips back to true, so the next
			// click starts playback again.
			mp = MediaPlayerUtils.playFile(context, file, new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					playView.setImageResource(R.drawable.play);
					isPause = !isPause;
					tempIndex = -1;
					stopPlaying();
				}
			});
		} else {
			// A download still running for another verse is cancelled before the new one starts,
			// so at most one task writes to dp.
			if (dp != null) {
				dp.cancel(true);
				dp = null;
				stopPlaying();
			}
			Log.i("DREG", "File Name =" + fileName + "Url =" + url);
			dp = (DownloadFileAndPlay) new DownloadFileAndPlay(suraID, fileName, url, playView).execute();
		}
	}

	private void stopPlaying() {
		try {
			if (mp != null) {
				try {
					// stop can throw in some player states. It is caught on its own so release
					// still runs and mp is cleared.
					mp.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mp.release();
				mp = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A true result with value 1 stamps BOOKMARK_CHANGED_CODE and reports a bookmark. Every other
	 * outcome, including a failed update, reports removal, and the list reloads either way.
	 */
	private void addVerseToBookmark(int suraId, int verseId, int value) {
		boolean isUpdated = DatabaseAccessor.addToBookmark(verseId, suraId, value);
		if (isUpdated && value == 1) {
			Utils.putLongValue(context, "BOOKMARK_CHANGED_CODE", System.currentTimeMillis());
			Toast.makeText(context, "Bookmarked", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "Bookmark removed", Toast.LENGTH_SHORT).show();
		}
		loadData();
	}

	@Override
	public void onBackPressed() {
		Log.i("DREG", "Back Pressed");
		stopPlaying();
		if (dp != null) {
			dp.cancel(true);
		}
		// Cleanup runs before finish so neither audio nor a download continues after the screen
		// closes.
		finish();
	}

	class DownloadFileAndPlay extends AsyncTask<String, String, String> {
		ProgressDialog progress;
		ImageView playView;
		String suraID;
		String fileName;
		String url;

		public DownloadFileAndPlay(String suraID, String fileName, String url, ImageView playView) {
			this.suraID = suraID;
			this.fileName = fileName;
			this.url = url;
			this.playView = playView;
		}

		@Override
		protected void onPreExecute() {
			// On a fresh task progress is still null. The exception this causes in dismissProgress
			// is caught there, so that call has no effect.
			stopPlaying();
			dismissProgress();
			progress = new ProgressDialog(context);
			progress.setMessage("Downloading file");
			showProgress();
		}

		void showProgress() {
			try {
				// An already visible dialog is dismissed and shown again. Errors from a window
				// that is no longer attached are swallowed.
				if (progress.isShowing()) {
					progress.dismiss();
					progress.show();
				} else {
					progress.show();
				}
			} catch (IllegalArgumentException e) {
				// suppress the crash
			} catch (Exception e) {
				// suppress the crash
			}
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Download errors are only printed. onPostExecute detects failure by checking for
				// the file.
				Downloader.downloadFile(suraID, fileName, url, context, false, Constants.RECITER_FOLDER);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		void dismissProgress() {
			try {
				// Guards against dismissing a dialog whose window is gone, which throws
				// IllegalArgumentException.
				if (progress.isShowing()) {
					progress.dismiss();
				}
			} catch (IllegalArgumentException e) {
				// suppress the crash
			} catch (Exception e) {
				// suppress the crash
			}
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgress();
			// If the download failed, the file is missing and nothing plays. A message is shown
			// and the row goes back to its idle icon.
			File file = Downloader.getFile(suraID, fileName, context, false, Constants.RECITER_FOLDER);
			if (file.exists() && file.isFile()) {
				mp = MediaPlayerUtils.playFile(context, file, new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						playView.setImageResource(R.drawable.play);
						isPause = !isPause;
						tempIndex = -1;
						stopPlaying();
					}
				});
			} else {
				// Resets to idle directly instead of flipping isPause, so the state is correct
				// whatever it was before.
				isPause = true;
				tempIndex = -1;
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
