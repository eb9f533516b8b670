/*
 * Shows a two-tab sura list: the online tab lists every entry of a bundled JSON file joined with
 * database rows, and the offline tab lists only suras that have at least one page image in a
 * folder under the public Pictures directory. onResume rebuilds all lists through loadSuraData.
 * That step reads the JSON and database, scans the image folder into page numbers, keeps each sura
 * whose page range holds one of them, builds parallel name lists and sets the adapter, choosing
 * the tab by network state. Tapping a row writes that sura's page range into shared static fields
 * and closes the activity. The adapter reads its name lists by row position, so they must follow
 * the order of its item list.
 */
package com.melvolio.quran;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.utils.swipeback.BaseActivity;
import com.melvolio.MyApplication;
import com.melvolio.database.AppDatabase;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.quran.necessary.AppHelper;
import com.melvolio.quran.necessary.TextPassthrough;
import com.melvolio.quran.necessary.woozzu.IndexableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SdCardPath")
public class OnlineSuraTalikaActivity extends BaseActivity {
	/**
	 * One entry per JSON item; only its size is read here, to build pageIndexes.
	 */
	private ArrayList<SuraEntry> suraEntries;
	private SuraAdapter adapter;

	private List<String[]> suraRows;
	private IndexableListView suraListView;
	private Context context;

	ArrayList<SuraItem> suraItems;

	/**
	 * Subset of suraItems kept in the same order, holding each sura that has a matching page
	 * image.
	 */
	ArrayList<SuraItem> localSuras;
	/**
	 * Filled from suraRows columns 1 to 3 in database order and read by the adapter at the same
	 * position as suraItems.
	 */
	ArrayList<String> onlineArabicNames = new ArrayList<String>();
	ArrayList<String> onlineBanglaNames = new ArrayList<String>();
	ArrayList<String> onlineMeanings = new ArrayList<String>();

	ArrayList<String> localArabicNames = new ArrayList<String>();
	ArrayList<String> localBanglaNames = new ArrayList<String>();
	ArrayList<String> localMeanings = new ArrayList<String>();

	/**
	 * Page numbers parsed from the image file names; duplicates are kept.
	 */
	ArrayList<Integer> pageIds;
	ArrayList<String> fileNames;

	private Typeface banglaTypeface, arabicTypeface;

	ImageView linkButton;
	TextView onlineTab, offlineTab;
	private TextView titleView;
	private ArrayList<String> pageIndexes;

	/**
	 * Set to true just before the activity finishes after a row tap.
	 */
	public static boolean suraSelected;
	int screenHeight;
	/**
	 * True between onResume and onPause.
	 */
	public static boolean isResumed;
	/**
	 * Both paths are built at construction, before onCreate runs.
	 */
	String picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
	String imagesDir = picturesDir + "/" + HafiziActivity.imageDirName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quran_sura_talika3);
		initViews();

	}

	@SuppressLint("NewApi")
	private void initViews() {
		context = OnlineSuraTalikaActivity.this;
		// For any other translation folder banglaTypeface stays null, and setTypeface with null
		// falls back to the default family.
		if (AppConfig.translationFolderName.equals("bn")) {
			banglaTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/bangla/bensen_handwriting.ttf");
		} else {
			banglaTypeface = null;
		}

		arabicTypeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/arabic/me_quran.ttf");

		context = OnlineSuraTalikaActivity.this;
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// Read by showToast to push toasts down from the top.
		screenHeight = size.y;

		pageIds = new ArrayList<Integer>();
		suraItems = new ArrayList<SuraItem>();
		localSuras = new ArrayList<SuraItem>();
		fileNames = new ArrayList<String>();
		suraEntries = new ArrayList<SuraEntry>();
		suraListView = (IndexableListView) findViewById(R.id.suraListView);
		titleView = (TextView) findViewById(R.id.titleView);
		linkButton = (ImageView) findViewById(R.id.link_other_app);

		onlineTab = (TextView) findViewById(R.id.tvOnline);
		offlineTab = (TextView) findViewById(R.id.tvOffline);

		onlineTab.setOnClickListener(v -> {
            OnlineSuraTalikaActivity.this.showOnlineSuras(v);
        });

		offlineTab.setOnClickListener(v -> {
            OnlineSuraTalikaActivity.this.showOfflineSuras(v);
        });

		linkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});

		titleView.setText(AppConfig.playerState.getSurahList());
		titleView.setTypeface(null, Typeface.BOLD);

		suraListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The position indexes whichever adapter is currently set, so it selects from the
				// online or the offline list.
				SuraItem suraItem = (SuraItem) adapter.getItem(position);
				AppConfig.currentPage = suraItem.getStart();
				AppConfig.currentVerse = suraItem.getEnd();
				OnlineParaTalikaActivity.openedFromList = false;
				// Worked value: start page 1 gives 613 - 1 - 2 = 610, and start page 10 gives 601.
				HafiziActivity.currentPage = 613 - suraItem.getStart() - 2;
				suraSelected = true;
				finish();
			}
		});
	}

	/**
	 * Switches to the full list every time, even when it is empty.
	 */
	private void showOnlineSuras(View v) {
		adapter = (new OnlineSuraTalikaActivity.SuraAdapter(suraItems,
				onlineArabicNames, onlineBanglaNames, onlineMeanings));
		onlineTab.setBackgroundResource(R.drawable.quran_left_round_selected);
		onlineTab.setTextColor(getResources().getColor(R.color.toolbar_text_color));
		offlineTab.setBackgroundResource(R.drawable.quran_right_round);
		offlineTab.setTextColor(getResources().getColor(R.color.sura_para_selector));

		suraListView.setAdapter(adapter);
	}

	private void showOfflineSuras(View v) {
		// The offline tab is selected only when at least one local sura exists; otherwise the
		// current tab and adapter stay as they are.
		if (localSuras.size() > 0) {
			onlineTab.setBackgroundResource(R.drawable.quran_left_round);
			onlineTab.setTextColor(getResources().getColor(R.color.sura_para_selector));
			offlineTab.setBackgroundResource(R.drawable.quran_right_round_selected);
			offlineTab.setTextColor(getResources().getColor(R.color.toolbar_text_color));

			adapter = (new OnlineSuraTalikaActivity.SuraAdapter(localSuras,
					localArabicNames, localBanglaNames, localMeanings));
			suraListView.setAdapter(adapter);
		} else {
			showToast("no image in sd card");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isResumed = true;
		// Rebuilds when either list is empty, so with no local images this runs on every resume.
		// The item, page, file, entry and name lists are cleared first so the rebuild does not
		// append to them.
		if (suraItems.size() == 0 || localSuras.size() == 0) {
			onlineArabicNames.clear();
			onlineBanglaNames.clear();
			onlineMeanings.clear();
			localArabicNames.clear();
			localBanglaNames.clear();
			localMeanings.clear();
			pageIds.clear();
			suraItems.clear();
			localSuras.clear();
			fileNames.clear();
			suraEntries.clear();
			try {
				// The database is opened before loadSuraData reads it; a failure is only printed
				// and the load still runs.
				AppDatabase.initDatabase(this, "files_database");
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadSuraData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isResumed = false;
		System.out.println("json activity deactive");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Any exception escaping the build is printed here, so the lists can be left partly filled.
	 */
	private void loadSuraData() {
		try {
			buildSuraLists();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void buildSuraLists() {

		JSONArray root;
		// i gives each item a 1-based index, and k always equals j + 1, pointing at the next JSON
		// object.
		int i = 1;
		int k = 1;
		try {
			List<String[]> suraList = AppDatabase.getSuraList();
			byte[] buffer = AppHelper.readAssetBytes(context, "json_files/sura_list.json");
			root = new JSONArray(new String(buffer));
			for (int j = 0; j < root.length(); j++) {
				JSONObject object = root.getJSONObject(j);
				SuraItem item = new SuraItem();
				// Requires at least as many database rows as JSON items, in the same order; a
				// shorter list throws at get(j), the catch below ends the loop and keeps the items
				// built so far.
				String code = suraList.get(j)[2];
				String name = suraList.get(j)[3];
				String path = object.getJSONArray("string").getString(2);
				int start = object.getInt("integer");
				item.setPath(path);
				// setCode receives column 3 and setName receives column 2.
				item.setCode(name);
				item.setName(code);
				item.setStart(start);
				item.setIndex(i);
				++i;
				// a sura ends one page before the next sura starts; the last one ends on its start page
				if (k < root.length()) {
					// Example: if the next item's integer is 50, this sura ends at 49.
					item.setEnd(root.getJSONObject(k).getInt("integer") - 1);
				} else {
					item.setEnd(start);
				}

				++k;

				suraItems.add(item);
				// The entry stores column 2 as arabicName, column 3 as banglaName, the path as
				// meaning and the start page as number.
				SuraEntry suraEntry = new SuraEntry(code, name, path, start);
				suraEntries.add(suraEntry);
			}

			suraRows = new ArrayList<String[]>();
			suraRows = AppDatabase.getSuraList();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when the JSON or database step failed, so the image scan still happens.
		loadLocalFiles();

		boolean isNetworkAvailale = isNetworkAvailable();
		// A sura counts as local when any page id lies in its inclusive range: start 3 and end 5
		// match page 4. The last sura, whose end equals its start, matches only its start page.
		for (int i2 = 0; i2 < suraItems.size(); i2++) {
			boolean isOfflineSuraAvailable = false;
			SuraItem suraItem = suraItems.get(i2);
			System.out.println("compare Sura first start "
					+ suraItem.getStart() + " last index " + suraItem.getEnd());
			for (int i3 = 0; i3 < pageIds.size(); i3++) {
				int integer = pageIds.get(i3);
				System.out.println("compare page id " + integer);
				if (integer >= suraItem.getStart()
						&& integer <= suraItem.getEnd()) {
					System.out.println("compare sura name "
							+ suraItem.getName());
					isOfflineSuraAvailable = true;
				}
			}

			// Added once no matter how many pages match, which keeps localSuras in suraItems
			// order.
			if (isOfflineSuraAvailable) {
				localSuras.add(suraItem);
			}
		}

		// Finds the first row whose column 0 equals the sura's index as a string. A sura with no
		// such row adds no names, and later names then sit one position off from localSuras.
		for (int i7 = 0; i7 < localSuras.size(); i7++) {
			int index = localSuras.get(i7).getIndex();
			for (int i8 = 0; i8 < suraRows.size(); i8++) {
				if (suraRows.get(i8)[0].equals(String.valueOf(index))) {
					System.out.println("sura id in arabic " + index);
					localArabicNames.add(suraRows.get(i8)[1]);
					localBanglaNames.add(suraRows.get(i8)[2]);
					localMeanings.add(suraRows.get(i8)[3]);
					break;
				}
			}
		}

		// Takes every row in database order; these lists line up with suraItems only because both
		// follow that order.
		for (int i9 = 0; i9 < suraRows.size(); i9++) {
			onlineArabicNames.add(suraRows.get(i9)[1]);
			onlineBanglaNames.add(suraRows.get(i9)[2]);
			onlineMeanings.add(suraRows.get(i9)[3]);
		}
		// When connected the online tab is selected. Otherwise the offline tab is shown even when
		// localSuras is empty, giving an empty list with no toast.
		if (isNetworkAvailale) {
			pageIndexes = AppHelper.createStepList(suraEntries.size());
			adapter = (new SuraAdapter(suraItems, onlineArabicNames,
					onlineBanglaNames, onlineMeanings));
			onlineTab.setBackgroundResource(R.drawable.quran_left_round_selected);
			onlineTab.setTextColor(getResources().getColor(R.color.toolbar_text_color));
			offlineTab.setBackgroundResource(R.drawable.quran_right_round);
			offlineTab.setTextColor(getResources().getColor(R.color.sura_para_selector));
			suraListView.setAdapter(adapter);

		} else {
			onlineTab.setBackgroundResource(R.drawable.quran_left_round);
			onlineTab.setTextColor(getResources().getColor(R.color.sura_para_selector));
			offlineTab.setBackgroundResource(R.drawable.quran_right_round_selected);
			offlineTab.setTextColor(getResources().getColor(R.color.toolbar_text_color));

			pageIndexes = AppHelper.createStepList(suraEntries.size());
			adapter = (new SuraAdapter(localSuras, localArabicNames,
					localBanglaNames, localMeanings));
			suraListView.setAdapter(adapter);
		}

	}

	/**
	 * Keeps the very list objects passed in, so the clear calls in onResume also empty the data of
	 * the adapter currently set.
	 */
	public class SuraAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		ArrayList<SuraItem> suras = new ArrayList<SuraItem>();
		ArrayList<String> arabicNames = new ArrayList<String>();
		ArrayList<String> banglaNames = new ArrayList<String>();
		ArrayList<String> meanings = new ArrayList<String>();

		public SuraAdapter(ArrayList<SuraItem> paths,
				ArrayList<String> onlineArabicNames,
				ArrayList<String> onlineBanglaNames,
				ArrayList<String> onlineMeanings) {
			suras = paths;
			arabicNames = onlineArabicNames;
			banglaNames = onlineBanglaNames;
			meanings = onlineMeanings;
			// The inflater comes from the activity's context field, so initViews must have run
			// first.
			inflater = (LayoutInflater)OnlineSuraTalikaActivity.this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// The count comes from suras alone; each name list must be at least as long, or
			// getView throws and the catch returns the row as it was.
			return suras.size();
		}

		@Override
		public Object getItem(int position) {
			return suras.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder = null;

			try {
				// A recycled row reuses the holder stored in its tag, so every text below is set
				// again to overwrite the previous row's content.
				if (convertView != null) {
					holder = (ViewHolder) view.getTag();
				} else {
					view = inflater.inflate(R.layout.quran_sura_list_content_home, null);
					holder = new ViewHolder();
					holder.container = view.findViewById(R.id.main_container);
					holder.indexView = (TextView) view.findViewById(R.id.view_sura_index);
					holder.arabicNameView = (TextView) view.findViewById(R.id.view_sura_name_ara);
					holder.banglaNameView = (TextView) view.findViewById(R.id.view_sura_name_bng);
					holder.meaningView = (TextView) view.findViewById(R.id.view_meaning);
					view.setTag(holder);
				}

				holder.indexView.setTypeface(MyApplication.getInstance().getTypeface());
				// The sura's own number, so the offline tab numbers its shorter list right: sura 5
				// gives "05." and sura 114 gives "114.".
				String index = String.format("%02d.", suras.get(position).getIndex()).trim();
				index = AppHelper.localizeDigits(index);
				holder.indexView.setText(TextPassthrough.identity(index).trim());
				// The first-run branch sets the texts without changing the meaning typeface. The
				// other branch applies banglaTypeface, which is null unless the translation folder
				// is "bn".
				if (AppConfig.isFirstRun) {
					holder.meaningView.setText(meanings.get(position));
					holder.banglaNameView.setText(banglaNames.get(position));
					holder.banglaNameView.setTypeface(null, Typeface.BOLD);
				} else {
					System.out.println("not support " + banglaNames.get(position));
					holder.banglaNameView.setText(TextPassthrough.identity(banglaNames.get(position)));
					holder.banglaNameView.setTypeface(banglaTypeface, Typeface.BOLD);
					holder.meaningView.setText(TextPassthrough.identity(meanings.get(position)));
					holder.meaningView.setTypeface(banglaTypeface);
				}

				holder.arabicNameView.setText(arabicNames.get(position));
				holder.arabicNameView.setTypeface(arabicTypeface);
				holder.arabicNameView.setVisibility(View.VISIBLE);
				holder.banglaNameView.setVisibility(View.VISIBLE);
				holder.meaningView.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return view;
		}

		class ViewHolder {
			View container;
			TextView indexView, arabicNameView, banglaNameView, meaningView;
		}
	}

	/**
	 * Plain holder; constructor arguments are stored in order.
	 */
	class SuraEntry {
		String arabicName;
		String banglaName;
		String meaning;
		int number;

		public SuraEntry(String arabicName, String banglaName, String meaning,
				int number) {
			super();
			this.arabicName = arabicName;
			this.banglaName = banglaName;
			this.meaning = meaning;
			this.number = number;
		}

	}

	/**
	 * File.listFiles returns null when the folder is missing or unreadable. Reading its length
	 * then throws, the catch prints it, and fileNames and pageIds stay empty. fileNames gets every
	 * name, including ones skipped for having no digits.
	 */
	public void loadLocalFiles() {
		System.out.println("Found read file called ");
		try {
			File file = new File(imagesDir);
			File[] files = file.listFiles();
			int len = file.listFiles().length;
			for (int i = 0; i < len; i++) {
				String fileName = files[i].getName();
				fileNames.add(fileName);
				// "page_012.png" gives "012", parsed as 12. A name with no digits is skipped.
				String number = fileName.replaceAll("\\D+", "");
				if (number.isEmpty()) {
					continue;
				}
				pageIds.add(Integer.parseInt(number));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private boolean isNetworkAvailable() {
		// Returns true only when an active network reports itself connected.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// if no network is available networkInfo will be null, otherwise check
		// if we are connected
		if (activeNetwork != null && activeNetwork.isConnected()) {
			return true;
		}
		return false;
	}

	public void showToast(String message) {
		Toast toast = new Toast(getBaseContext());
		toast = Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT);
		// Anchored at the top and shifted down by half the screen height measured in initViews.
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
				screenHeight / 2);
		toast.show();
	}

}
