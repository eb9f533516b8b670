/*
 * Shows a list of paras read from a bundled JSON asset, with two tabs: one for every para and one
 * for only the paras that have at least one page image in the pictures folder. onResume rebuilds
 * both lists through loadParaList, which also scans that folder's file names through loadPageIds
 * and picks the first tab from network connectivity. Tapping a row writes the para's start and end
 * pages into static fields of AppConfig and HafiziActivity, then closes the activity. Both tabs
 * share one list view and swap adapters over the two lists.
 */
package com.melvolio.quran;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.utils.swipeback.BaseActivity;
import com.melvolio.database.AppDatabase;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.quran.necessary.AppHelper;
import com.melvolio.quran.necessary.woozzu.IndexableListView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SdCardPath")
@TargetApi(13)
public class OnlineParaTalikaActivity extends BaseActivity {
	private Context context;
	/**
	 * Set to true when a row is picked, just before the activity finishes; this class never sets
	 * it back to false.
	 */
	public static boolean openedFromList = false;
	/**
	 * True from onResume until onPause.
	 */
	public static boolean isActive;
	private TextView titleView;
	private IndexableListView listView;
	ImageView linkOtherAppView;
	TextView onlineTab, offlineTab;
	private Typeface arabicFont;
	ArrayList<Integer> pageIds;
	/**
	 * paras holds every para from the JSON; availableParas holds the subset whose page range
	 * contains at least one page id found on disk.
	 */
	ArrayList<VerseInfo> paras, availableParas;
	private ArrayList<ParaInfo> paraInfos;
	private ParaListAdapter adapter;
	/**
	 * Neither is assigned in this class, so both stay 0: pageCount becomes 611 and toasts get no
	 * vertical offset.
	 */
	int pageOffset, toastOffset;
	private ArrayList<String> sectionLabels;
	/**
	 * Evaluated when the activity object is constructed, before onCreate runs.
	 */
	String picturesDir = Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_PICTURES).toString();

	String imagesDir = picturesDir + "/" + HafiziActivity.imageDirName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.quran_sura_talika3);
		initViews();
	}

	private void initViews() {
		context = this;

		arabicFont = Typeface.createFromAsset(context.getAssets(),
				"fonts/arabic/me_quran.ttf");
		pageIds = new ArrayList<Integer>();
		paras = new ArrayList<VerseInfo>();
		paraInfos = new ArrayList<ParaInfo>();
		availableParas = new ArrayList<VerseInfo>();
		titleView = (TextView) findViewById(R.id.titleView);
		linkOtherAppView = (ImageView) findViewById(R.id.link_other_app);
		onlineTab = (TextView) findViewById(R.id.tvOnline);
		offlineTab = (TextView) findViewById(R.id.tvOffline);

		onlineTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onlineTab
						.setBackgroundResource(R.drawable.quran_left_round_selected);
				onlineTab.setTextColor(getResources().getColor(
						R.color.toolbar_text_color));

				offlineTab.setBackgroundResource(R.drawable.quran_right_round);
				offlineTab.setTextColor(getResources().getColor(
						R.color.sura_para_selector));
				// A new adapter over the full list is built on every tap, even when this tab is
				// already selected.
				adapter = new ParaListAdapter(paras);
				listView.setAdapter(adapter);
			}
		});
		offlineTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tab only switches when some para has images; otherwise a toast is shown and
				// the current list stays.
				if (availableParas.size() > 0) {
					onlineTab
							.setBackgroundResource(R.drawable.quran_left_round);
					onlineTab.setTextColor(getResources().getColor(
							R.color.sura_para_selector));

					offlineTab
							.setBackgroundResource(R.drawable.quran_right_round_selected);
					offlineTab.setTextColor(getResources().getColor(
							R.color.toolbar_text_color));
					adapter = new ParaListAdapter(availableParas);
					listView.setAdapter(adapter);
				} else {
					showToast("no image in sd card");
				}

			}
		});

		linkOtherAppView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// The tab listeners above read listView only when clicked, so assigning it after them is
		// enough.
		listView = (IndexableListView) findViewById(R.id.suraListView);
		titleView.setText(AppConfig.playerState.getChapterList());
		titleView.setTypeface(null, Typeface.BOLD);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				// The adapter in use is read here, so the position maps into whichever list the
				// current tab shows.
				VerseInfo item = (VerseInfo) adapter.getItem(position);
				openedFromList = true;
				// For a para spanning pages 22–41, currentPage becomes 22, currentVerse 41 and
				// HafiziActivity.currentPage 613 - 22 - 2 = 589.
				AppConfig.currentPage = item.getIndex();
				AppConfig.currentVerse = item.getTotal();
				AppConfig.pageCount = 613 - pageOffset - 2;
				HafiziActivity.currentPage = 613 - item.getIndex() - 2;
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		isActive = true;
		// A full reload happens whenever either list is empty, so with no images on disk it
		// repeats on every resume. Clearing all four lists first keeps the reload from appending
		// duplicates.
		if (paras.size() == 0 || availableParas.size() == 0) {
			pageIds.clear();
			paras.clear();
			paraInfos.clear();
			availableParas.clear();
			// A database setup failure is only logged; the para list still loads from assets.
			try {
				AppDatabase.initDatabase(this, "files_database");
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadParas();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isActive = false;
		System.out.println("json activity deactive");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private void loadParas() {

		try {
			loadParaList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*--------------read json objects-----------*/
	private void loadParaList() {

		try {
			byte[] byteArray = AppHelper.readAssetBytes(this,
					"json_files/para_list.json");
			// Each element carries a "string" array of [translation, Arabic name] and an "integer"
			// start page. The bytes are decoded with the platform default charset.
			JSONArray jsonArray = new JSONArray(new String(byteArray));
			// n always equals i + 1, the index of the following element.
			int n = 1;
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				VerseInfo info = new VerseInfo();
				String paraTranslation = obj.getJSONArray("string").getString(0);
				String arabicName = obj.getJSONArray("string").getString(1);
				int index = obj.getInt("integer");
				info.setIndex(index);
				info.setTranslation(paraTranslation);
				info.setTitle(arabicName);
				// a para ends one page before the next para starts
				if (n < jsonArray.length()) {
					info.setTotal(jsonArray.getJSONObject(n).getInt("integer") - 1);
				} else {
					// The last para's end is set to its own start, so its range covers one page.
					info.setTotal(index);
				}
				n++;
				paras.add(info);
				paraInfos.add(new ParaInfo(arabicName, paraTranslation, index));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		loadPageIds();

		boolean online = isNetworkConnected();

		// A para is available when any page id lies within its start and end pages, both
		// inclusive. For a para at 22–41, a file yielding page 30 makes it available, while page
		// 42 does not.
		for (int i = 0; i < paras.size(); i++) {
			boolean found = false;
			VerseInfo v = paras.get(i);
			System.out.println("compare Para first start " + v.getIndex()
					+ " last index " + v.getTotal());
			for (int j = 0; j < pageIds.size(); j++) {
				int pageId = pageIds.get(j);
				System.out.println("compare page id " + pageId);

				if (pageId >= v.getIndex() && pageId <= v.getTotal()) {
					System.out.println("compare Para name "
							+ v.getTranslation());
					found = true;
				}
			}

			if (found)
				availableParas.add(v);
		}

		// Connectivity picks the starting tab: the full list when a network is connected, the
		// on-disk subset otherwise.
		if (online) {
			onlineTab
					.setBackgroundResource(R.drawable.quran_left_round_selected);
			onlineTab.setTextColor(getResources().getColor(
					R.color.toolbar_text_color));

			offlineTab.setBackgroundResource(R.drawable.quran_right_round);
			offlineTab.setTextColor(getResources().getColor(
					R.color.sura_para_selector));
			// Section labels are sized from the full para count in both branches, including when
			// the shorter offline list is shown.
			sectionLabels = AppHelper.createStepList(paraInfos.size());
			adapter = new ParaListAdapter(paras);
		} else {
			onlineTab.setBackgroundResource(R.drawable.quran_left_round);
			onlineTab.setTextColor(getResources().getColor(
					R.color.sura_para_selector));

			offlineTab
					.setBackgroundResource(R.drawable.quran_right_round_selected);
			offlineTab.setTextColor(getResources().getColor(
					R.color.toolbar_text_color));
			sectionLabels = AppHelper.createStepList(paraInfos.size());
			adapter = new ParaListAdapter(availableParas);
		}
		listView.setAdapter(adapter);

	}

	public void loadPageIds() {
		System.out.println("Found read file called ");
		try {
			File f = new File(imagesDir);
			// listFiles returns null when the folder does not exist; the exception that follows is
			// caught and pageIds stays empty.
			File[] files = f.listFiles();
			for (int i = 0; i < f.listFiles().length; i++) {
				// Every non-digit is stripped from the name, so a file like "page_045.png" yields
				// page 45. A name with no digits is skipped.
				String fileName = files[i].getName().replaceAll("\\D+", "");
				if (fileName.length() == 0)
					continue;
				// A digit run too large for an int throws NumberFormatException, which ends the
				// scan with the ids gathered so far.
				pageIds.add(Integer.parseInt(fileName));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Is network connected */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// No active network counts as not connected; otherwise the network's own connected state
		// is returned.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			// There are no active networks.
			return false;
		} else
			return ni.isConnected();
	}

	/*-----------------Adapter---------------*/
	class ParaInfo {
		/**
		 * This class only reads the size of the paraInfos list, never these fields.
		 */
		String arabicName, englishName;
		int number;

		public ParaInfo(String arab, String engl, int no) {
			arabicName = arab;
			englishName = engl;
			number = no;
		}
	}

	public class ParaListAdapter extends BaseAdapter implements SectionIndexer {
		/**
		 * The constructor assigns the caller's list by reference, so the adapter reads the
		 * activity's list directly.
		 */
		ArrayList<VerseInfo> items = new ArrayList<VerseInfo>();
		private LayoutInflater inflater;

		public ParaListAdapter(ArrayList<VerseInfo> items) {
			this.items = items;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int index) {

			return items.get(index);
		}

		@Override
		public long getItemId(int index) {
			// Every row reports id 0; click handling uses the position instead.
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its holder in the view tag, so the lookups by id run only when
			// a row is first inflated.
			ParaViewHolder holder = null;
			VerseInfo item = null;

			try {
				item = (VerseInfo) getItem(position);
				if (convertView != null) {
					holder = (ParaViewHolder) convertView.getTag();
				} else {// create from xml
					convertView = inflater.inflate(R.layout.quran_para_list_content2, null);
					holder = new ParaViewHolder();
					holder.arabicName = (TextView) convertView.findViewById(R.id.nameViewAr);
					holder.englishName = (TextView) convertView.findViewById(R.id.nameViewEng);
					holder.rangeText = (TextView) convertView.findViewById(R.id.range);
					convertView.setTag(holder);

				}

				// For a para at 22–41 this yields " Pages[22-41]".
				String range = " Pages[" + String.valueOf(item.getIndex())
						+ "-" + String.valueOf(item.getTotal()) + "]";

				holder.arabicName.setText(item.getTitle());
				holder.arabicName.setTypeface(arabicFont);

				holder.rangeText.setText(range);
				holder.englishName.setText(item.getTranslation());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return convertView;
		}

		@Override
		public int getPositionForSection(int index) {
			// Labels must parse as integers or this throws. A label of "5" maps to position 4,
			// while "0" stays 0.
			int pos = Integer.parseInt(sectionLabels.get(index));
			if (pos > 0) {
				return pos - 1;
			}
			return pos;
		}

		@Override
		public int getSectionForPosition(int position) {
			Log.i("DREG", "Selection = " + position);
			// Returns the numeric value of the label at this position, read straight from
			// sectionLabels.
			int pos = Integer.parseInt(sectionLabels.get(position));
			return pos;
		}

		@Override
		public Object[] getSections() {
			// Copies the labels into a string array sized to match, which serves as the section
			// list for the indexable list view.
			String[] sections = new String[sectionLabels.size()];
			return sectionLabels.toArray(sections);
		}

		/*----------------View holders----------------*/
		class ParaViewHolder {
			TextView arabicName, englishName, rangeText;
		}

	}

	public void showToast(String msg) {
		// This first Toast is replaced at once by the one makeText builds.
		Toast toast = new Toast(getBaseContext());
		toast = Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT);
		// Shown at the top, centred, lowered by half of toastOffset.
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, toastOffset / 2);
		toast.show();
	}

}
