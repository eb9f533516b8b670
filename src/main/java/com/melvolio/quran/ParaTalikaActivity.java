/*
 * Shows a fast-scroll indexed list of paras read from the asset para_list.json and, on a tap,
 * opens HafeziPractice for that para's index range. onCreate loads the Bangla font, then init
 * fills paraItems through setItems before building section labels and the adapter. The adapter and
 * the click handler both read the shared paraItems list. A range ends at the next para's start
 * index, or at 613 for the last para. Back press looks for a stored page image for
 * Constants.suraIndex and, if none exists, relaunches the first para.
 */
package com.melvolio.quran;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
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

import com.elvoto.BanglaHandler;
import com.elvoto.Constants;
import com.elvoto.Utils;
import com.woozzu.android.widget.IndexableListView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParaTalikaActivity extends Activity {
	/**
	 * onBackPressed checks for page images in the appFolder subfolder of the public Pictures
	 * directory.
	 */
	String root = Environment.getExternalStoragePublicDirectory(
	        Environment.DIRECTORY_PICTURES).toString();
	public static String appFolder = "BanglaQuranImages";
	String path = root + "/" + appFolder;
	
	private Context context;
	private Typeface font;
	private TextView titleView;
	private IndexableListView paraListView;

	private ArrayList<Para> paraItems;
	private ArrayList<String> sectionItems;

	private ParaListAdapter paraAdapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sura_talika);

		// Used only when the device cannot render Bangla, together with
		// BanglaHandler.formatToDisplay.
		font = Typeface.createFromAsset(getAssets(), "fonts/SutonnyMJ.ttf");

		init();
	}

	private void init(){
		context = this;
		paraItems = new ArrayList<Para>();

		titleView = (TextView) findViewById(R.id.titleView);

		paraListView = (IndexableListView) findViewById(R.id.suraListView);
		loadParaList();
		paraListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped row's position indexes paraItems directly, and state 2 is forwarded
				// as key_state.
				navigatePrevious(paraItems.get(position).startIndex, getEndIndex(position), 2);
				
			}
		});
	}
	
	private void loadParaList(){
		try {
			setItems();

			if (Constants.isBanglaFontSupported) {
				titleView.setText("পারাসমূহ");
			} else {
				titleView.setText(BanglaHandler.formatToDisplay("পারাসমূহ"));
				titleView.setTypeface(font);
			}

			// Must run after setItems, because the labels depend on how many paras were loaded.
			sectionItems = Utils.getSelections(paraItems.size());
			paraAdapter = new ParaListAdapter();
			paraListView.setAdapter(paraAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setItems(){
		try {
			// Each JSON object holds a "string" array with the English name at index 0 and the
			// Arabic name at index 1, plus an "integer" start index. On a parse error the
			// exception is caught, and the paras added so far are kept.
			byte[] data = Utils.getAssetsFileData(this, "para_list.json");
			JSONArray ja = new JSONArray(new String(data));
			String nameEng, nameAr;
			int startIndex;		
			
			for(int i=0; i<ja.length(); i++){
				JSONObject jo = ja.getJSONObject(i);
				
				nameEng = jo.getJSONArray("string").getString(0);
				nameAr = jo.getJSONArray("string").getString(1);
				startIndex = jo.getInt("integer");
				
				paraItems.add(new Para(nameAr, nameEng, startIndex));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	class Para{
		String nameAr, nameEng;
		int startIndex;
		
		public Para(String nameAr, String nameEng, int startIndex){
			this.nameAr = nameAr;
			this.nameEng = nameEng;
			this.startIndex = startIndex;
		}
	}

	private void navigatePrevious(int startIndex, int endIndex, int state){
		Intent intent = new Intent( ParaTalikaActivity.this, HafeziPractice.class );
		// For startIndex 20, Constants.currentItem becomes 591, key_start_index becomes 21, and
		// the end index passes through unchanged. CLEAR_TOP removes activities above an existing
		// HafeziPractice. overridePendingTransition(0, 0) skips the switch animation.
		Constants.currentItem = 613 - startIndex -2;
		intent.putExtra("key_start_index", startIndex + 1);
		intent.putExtra("key_end_index", endIndex);
		intent.putExtra("key_state", state);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    startActivity(intent );
	    overridePendingTransition( 0 , 0);
	}
	
	private int getEndIndex(int position){
		// If the next para starts at 21, position 0 yields 21. The last position has no successor
		// and yields 613.
		int endIndex = 613;
		if (position < paraItems.size() - 1)
			endIndex = paraItems.get(position + 1).startIndex;		
		return endIndex;
	}
	
	public class ParaListAdapter extends BaseAdapter implements SectionIndexer {
		private LayoutInflater mInflater;

		public ParaListAdapter() {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return paraItems.size();
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public Object getItem(int position) {
			Object ret = null;
			// A position at or past the end yields null instead of throwing.
			if (paraItems != null && paraItems.size() > position) {
				ret = paraItems.get(position);
			}
			return ret;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			try {
				if (convertView == null) {

					// Inflated without a parent, so the root's layout params in the XML are not
					// applied (the lint warning is suppressed).
					convertView = mInflater.inflate(R.layout.para_list_content, null);
					holder = new ViewHolder();

					holder.nameViewAr = (TextView) convertView.findViewById(R.id.nameViewAr);
					holder.nameViewEng = (TextView) convertView.findViewById(R.id.nameViewEng);

					convertView.setTag(holder);
				} else {

					holder = (ViewHolder) convertView.getTag();
				}
	
				holder.nameViewAr.setText(paraItems.get(position).nameAr);
				holder.nameViewEng.setText(paraItems.get(position).nameEng);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}
		
		@Override
		public Object[] getSections() {
			return sectionItems.toArray(new String[sectionItems.size()]);
		}

		@Override
		public int getPositionForSection(int sectionIndex) {
			// Section labels are parsed as numbers and moved back by one when positive: "5" gives
			// position 4, and "0" stays 0.
			int selection = Integer.parseInt(sectionItems.get(sectionIndex));
			if (selection > 0)
				selection = selection - 1;
			return selection;
		}

		@Override
		public int getSectionForPosition(int position) {
			Log.i("DREG", "Selection = " + position);
			// The list position is used as an index into sectionItems, and that label's number is
			// returned.
			return Integer.parseInt(sectionItems.get(position));
		}		

		class ViewHolder {
			TextView nameViewEng, nameViewAr;		
		}
	}

	@Override
	public void onBackPressed() {
		// For Constants.suraIndex 3 this checks for qm3.png inside the image folder.
		String filepath = path + "/"
				+ String.format("qm%d.png", Constants.suraIndex);
		File dirCheckImageExists = new File(filepath);
		if (dirCheckImageExists.exists()) {
			finish();
		} else {
			// No page image stored for the current sura: reopen the first para
			finish();
			// Before relaunching, this points the shared Constants range at the first para and
			// clears HafeziPractice.currentItemFirst.
			Para aParaNew = (Para) paraAdapter.getItem(0);
			Constants.suraIndex = aParaNew.startIndex;
			Constants.suraendIndex = getEndIndex(0);
			HafeziPractice.currentItemFirst = false;
			navigatePrevious(aParaNew.startIndex, getEndIndex(0), 2);
		
			super.onBackPressed();
		}
	}
}
