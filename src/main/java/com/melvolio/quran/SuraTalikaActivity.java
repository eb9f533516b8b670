/*
 * Lists the suras so the user can open the page-image reader at one of them. loadSuras merges
 * names and meanings from AppDatabase.getSuraList with Arabic names and starting page numbers from
 * a bundled JSON file, deriving each sura's last page from the next sura's start. When the device
 * is offline and at least two images are saved in the public Pictures folder, the list is narrowed
 * to suras with a saved page in their range; otherwise every sura is shown. The adapter reads
 * filteredSuras and sectionLabels, so refreshList rebuilds both before installing a new adapter,
 * and onResume repeats that. Choosing a row sets AppConfig.currentPage and currentVerse and opens
 * QuranPageActivity through openReader.
 */
package com.melvolio.quran;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.base.BaseActivity;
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

public class SuraTalikaActivity extends BaseActivity
{

	/**
	 * Subfolder of the public Pictures directory where page images named qm<number>.png are read
	 * from.
	 */
	public static String imageFolderName = "BanglaQuranImages";
	/**
	 * Page numbers parsed from saved image file names by readImageFiles; cleared on every load.
	 */
	ArrayList<Integer> pageIds;
	ArrayList<SuraItem> suraList;
	ArrayList<SuraItem> filteredSuras;
	ArrayList<String> fileNames;
	private Context context;
	private IndexableListView listView;
	private ArrayList<String> sectionLabels;
	private List<String[]> suraNameRows;
	private ArrayList<Object> dataList;
	private SuraListAdapter adapter;
	private TextView titleView;
	private Typeface typeface;
	/**
	 * Display names from the database's column 1: one per filtered sura when offline, every row
	 * otherwise.
	 */
	ArrayList<String> names = new ArrayList<String>();

	/**
	 * Resolved once when the activity object is constructed.
	 */
	String	picturesDir	= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
	String	imageDir	= picturesDir + "/" + imageFolderName;


	@Override protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.quran_layout_sura_talika);

		System.out.println("sura talika onpause ");

		// The handwriting font is loaded only for the "bn" translation folder; null makes
		// setTypeface fall back to the default face.
		if (AppConfig.translationFolderName.equals("bn"))
		{
			typeface = Typeface.createFromAsset(getAssets(), "fonts/bangla/bensen_handwriting.ttf");
		}
		else
		{
			typeface = null;

		}

		initViews();
	}

	private void initViews()
	{
		context = this;

		pageIds = new ArrayList<Integer>();
		suraList = new ArrayList<SuraItem>();
		filteredSuras = new ArrayList<SuraItem>();
		fileNames = new ArrayList<String>();
		dataList = new ArrayList<Object>();

		listView = (IndexableListView) findViewById(R.id.suraListView);
		titleView = (TextView) findViewById(R.id.titleView);

		// On first run the default bold face is used; otherwise the custom face with the text
		// passed through TextPassthrough.identity. refreshList replaces this title afterwards.
		if (AppConfig.isFirstRun)
		{
			titleView.setText("সূরার তালিকা");
			titleView.setTypeface(null, Typeface.BOLD);
		}
		else
		{
			titleView.setText(TextPassthrough.identity("সূরার তালিকা"));
			titleView.setTypeface(typeface, Typeface.BOLD);
		}

		loadSuras();
		refreshList();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
			{
				// The position indexes filteredSuras, so in the offline list it is not the sura
				// number.
				SuraItem item = (SuraItem) adapter.getItem(i);

				AppConfig.currentPage = item.getStartIndex();
				AppConfig.currentVerse = item.getEndIndex();
				QuranPageActivity.restoreState = false;

				openReader(item.getStartIndex(), item.getEndIndex(), 1);
			}
		});
	}

	private void refreshList()
	{
		try
		{
			loadSuras();
			titleView.setText("Sura List");

			// One section label is created per listed sura.
			sectionLabels = AppHelper.createStepList(filteredSuras.size());
			adapter = new SuraListAdapter();
			listView.setAdapter(adapter);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Clears every list and rebuilds them. JSON element i and database row i are taken to describe
	 * the same sura: row columns 2 and 3 give name and meaning, JSON "string"[2] the Arabic name
	 * and "integer" the start page. An exception stops the loop, keeping the suras already added,
	 * but images are still scanned.
	 */
	private void loadSuras()
	{
		// each load rebuilds the lists from scratch
		suraList.clear();
		filteredSuras.clear();
		pageIds.clear();
		fileNames.clear();
		names.clear();

		try
		{
			List<String[]> suraInfoList;
			suraInfoList = AppDatabase.getSuraList();
			byte[] bytes = AppHelper.readAssetBytes(context, "json_files/sura_list.json");
			String json = new String(bytes);
			JSONArray jsonArray = new JSONArray(json);

			int suraNumber = 1;
			for (int i = 0; i < jsonArray.length(); ++i)
			{
				JSONObject jobj = jsonArray.getJSONObject(i);
				SuraItem item = new SuraItem();

				String name = suraInfoList.get(i)[2];
				String meaning = suraInfoList.get(i)[3];
				String arabicName = jobj.getJSONArray("string").getString(2);
				int suraStart = jobj.getInt("integer");

				item.setArabicName(arabicName);
				item.setMeaning(meaning);
				item.setName(name);
				item.setStartIndex(suraStart);
				item.setSuraNumber(suraNumber++);
				// a sura ends right before the next one starts
				if (i + 1 < jsonArray.length())
				{
					JSONObject jsonObject = jsonArray.getJSONObject(i + 1);
					int nextSuraStart = jsonObject.getInt("integer");
					// For example, if the next sura starts on page 5 this one ends on page 4.
					item.setEndIndex(nextSuraStart - 1);
				}
				else
				{
					// The last sura ends on its own start page.
					item.setEndIndex(suraStart);
				}
				suraList.add(item);
			}

			suraNameRows = new ArrayList<String[]>();
			// These rows are matched later by column 0, the sura number, to take the name in
			// column 1.
			suraNameRows = AppDatabase.getSuraList();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		readImageFiles();

		// offline: only list suras whose pages are already saved
		if (!isOnline() && pageIds.size() >= 2)
		{
			// A sura qualifies when any saved page lies in its inclusive range, e.g. start 3, end
			// 7 with page 5 saved.
			for (int i = 0; i < suraList.size(); i++)
			{
				boolean isExist = false;
				SuraItem item = suraList.get(i);

				System.out
					.println("compare Sura first start " + item.getStartIndex() + " last index " + item.getEndIndex());

				for (int j = 0; j < pageIds.size(); j++)
				{
					int pageId = pageIds.get(j);
					System.out.println("compare page id " + pageId);

					if (pageId >= item.getStartIndex() && pageId <= item.getEndIndex())
					{
						System.out.println("compare sura name " + item.getName());

						isExist = true;
					}

				}

				if (isExist) filteredSuras.add(item);
			}
			// Each filtered sura takes the name from the first row whose column 0 equals its
			// number.
			for (int sura = 0; sura < filteredSuras.size(); sura++)
			{
				int suraId = filteredSuras.get(sura).getSuraNumber();
				for (int j1 = 0; j1 < suraNameRows.size(); j1++)
				{

					if (suraNameRows.get(j1)[0].equals(String.valueOf(suraId)))
					{
						names.add(suraNameRows.get(j1)[1]);
						break;
					}
				}
			}
		}
		else
		{
			for (int j1 = 0; j1 < suraNameRows.size(); j1++)
			{
				names.add(suraNameRows.get(j1)[1]);
			}

			// ArrayList.clone gives a separate list object sharing the same SuraItem objects.
			filteredSuras = (ArrayList<SuraItem>) suraList.clone();
		}
	}

	/**
	 * pageCount works out to 611 - index, e.g. 601 for index 10, while the start extra is sent as
	 * index + 1. CLEAR_TOP reuses an existing QuranPageActivity on the stack, and (0, 0) turns off
	 * the transition animation.
	 */
	private void openReader(int index, int verse, int state)
	{
		Intent intent = new Intent(this, QuranPageActivity.class);

		AppConfig.pageCount = 613 - index - 2;
		intent.putExtra("key_start_index", index + 1);
		intent.putExtra("key_end_index", verse);
		intent.putExtra("key_state", state);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	/**
	 * If the image for the current page exists the screen just closes; otherwise it closes and
	 * opens the reader at the first listed sura.
	 */
	@Override public void onBackPressed()
	{
		String currentImagePath = imageDir + "/" + String.format("qm%d.png", AppConfig.currentPage);
		File imageFile = new File(currentImagePath);
		if (imageFile.exists()) finish();
		else
		{
			finish();
			SuraItem item = (SuraItem) adapter.getItem(0);

			AppConfig.currentPage = item.getStartIndex();
			AppConfig.currentVerse = item.getEndIndex();
			QuranPageActivity.restoreState = false;

			openReader(item.getStartIndex(), item.getEndIndex(), 1);
			super.onBackPressed();
		}
	}


	/**
	 * Reads the outer lists directly; its initializer needs context, which initViews sets before
	 * any adapter is made.
	 */
	public class SuraListAdapter extends BaseAdapter implements SectionIndexer
	{
		private LayoutInflater inflater;

		{
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override public int getCount()
		{

			return filteredSuras.size();
		}

		@Override public Object getItem(int position)
		{
			return filteredSuras.get(position);
		}

		@Override public long getItemId(int position)
		{
			return 0;
		}

		/**
		 * Reuses a recycled row through its ViewHolder tag. Any exception is printed and the row
		 * is returned as it is. The index label is position + 1 in two digits, so position 4 shows
		 * "05.".
		 */
		@SuppressLint("InflateParams") @Override public View getView(int position, View v, ViewGroup parent)
		{
			View rowView = v;
			try
			{
				SuraItem item = (SuraItem) getItem(position);

				ViewHolder holder;

				if (rowView != null)
				{
					holder = (ViewHolder) v.getTag();
				}
				else
				{
					rowView = inflater.inflate(R.layout.quran_sura_list_content, null);

					holder = new ViewHolder();
					holder.container = rowView.findViewById(R.id.main_container);
					holder.indexText = (TextView) rowView.findViewById(R.id.view_sura_index);
					holder.arabicName = (TextView) rowView.findViewById(R.id.view_sura_name_ara);
					holder.banglaName = (TextView) rowView.findViewById(R.id.view_sura_name_bng);
					holder.meaningText = (TextView) rowView.findViewById(R.id.view_meaning);

					rowView.setTag(holder);
				}

				holder.indexText.setText(String.format("%02d.", (position + 1)));
				holder.arabicName.setText(item.getArabicName());

				String banglaName = item.getName();

				if (AppConfig.isFirstRun)
				{

					holder.banglaName.setText(banglaName.trim());
					holder.meaningText.setText(item.getMeaning().trim());
					holder.banglaName.setTypeface(null, Typeface.BOLD);
				}
				else
				{
					holder.banglaName.setTypeface(typeface, Typeface.BOLD);
					holder.banglaName.setText(TextPassthrough.identity(banglaName.trim()).trim());
					holder.meaningText.setTypeface(typeface);
					holder.meaningText.setText(TextPassthrough.identity(item.getMeaning().trim()).trim());
				}
				holder.arabicName.setVisibility(View.VISIBLE);
				holder.arabicName.setTypeface(null, Typeface.BOLD);
				holder.banglaName.setVisibility(View.VISIBLE);
				holder.meaningText.setVisibility(View.VISIBLE);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return rowView;
		}

		@Override public Object[] getSections()
		{
			return sectionLabels.toArray(new String[sectionLabels.size()]);
		}

		/**
		 * Section labels must be numeric strings; a positive label is shifted down by one, so "10"
		 * maps to position 9 and "0" stays 0.
		 */
		@Override public int getPositionForSection(int section)
		{
			int position = Integer.parseInt(sectionLabels.get(section));
			if (position > 0)
			{
				return position - 1;
			}

			return position;
		}

		/**
		 * Returns the label at index pos parsed as a number.
		 */
		@Override public int getSectionForPosition(int pos)
		{
			Log.i("DREG", "Selection = " + pos);
			return Integer.parseInt(sectionLabels.get(pos));
		}

		class ViewHolder
		{
			View container;
			TextView indexText;
			TextView arabicName;
			TextView banglaName;
			TextView meaningText;
		}
	}

	/**
	 * Rebuilding here reflects images saved or connectivity changed while the screen was away.
	 */
	@Override protected void onResume()
	{
		super.onResume();
		loadSuras();
		refreshList();

	}

	@Override protected void onPause()
	{
		super.onPause();
		System.out.println("sura talika onpause ");
	}

	/**
	 * Each file name's digits are joined into its page number, e.g. "qm12.png" gives 12. A missing
	 * folder makes listFiles return null and the exception is caught, leaving pageIds empty; a
	 * name with no digits stops the scan at that file.
	 */
	@SuppressLint("SdCardPath") public void readImageFiles()
	{

		System.out.println("Found read file called ");
		try
		{
			File f = new File(imageDir);
			File[] files = f.listFiles();

			// page ids are the digits in the saved image file names
			for (int i = 0; i < f.listFiles().length; i++)
			{

				String fileName = files[i].getName();
				fileNames.add(fileName);

				String digitName = fileName.replaceAll("\\D+", "");
				pageIds.add(Integer.parseInt(digitName));

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * True only when an active network exists and reports itself connected.
	 */
	private boolean isOnline()
	{
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected())
		{
			return true;
		}
		return false;
	}

}
