/*
 * Shows an expandable list whose groups are categories from the bundled database and whose
 * children are the duas of each category. onCreate prepares the database, picks an Arabic typeface
 * by Android version and sets up the toolbar. loadData then fills categories and a name-keyed map,
 * and the adapter is built from both. A child click resolves the dua through that map and starts
 * ViewPagerActivity with its category and dua ids, and getInstance exposes the activity for the
 * typeface and resource helpers.
 */
package com.melvolio.salattime;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.items.CategoryItem;
import com.items.DuaItem;
import com.melvolio.database.AppDatabase;
import com.melvolio.quran.R;
import com.utils.AppUtils;
import com.utils.swipeback.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class NamajShikkhaActivity extends BaseActivity implements ExpandableListView.OnChildClickListener {

	private static NamajShikkhaActivity instance;
	private Toolbar toolbar;
	private Typeface defaultTypeface;
	private Typeface quranTypeface;
	private NamajListAdapter adapter;
	private ExpandableListView expandableList;

	protected ArrayList<CategoryItem> categories;
	protected HashMap<String, ArrayList<DuaItem>> duaMap;

	public static NamajShikkhaActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_namaj_category_list);
		AppUtils.applyStatusBarPadding(this, findViewById(R.id.statusBarBackground));
		AppUtils.applyTranslucentFullscreen(this, findViewById(R.id.navBarBackground));
		instance = this;

		// prepare the bundled database
		try{
			// A failure here is only printed; onCreate carries on, and the category queries in
			// loadData run against whatever state the database is in.
			AppDatabase.initDatabase(this, "assets_database");
		}catch (Exception e){
			e.printStackTrace();
		}

		defaultTypeface = null;
		// The Quran font depends on the API level: one file from Jelly Bean MR2 on, another from
		// Ice Cream Sandwich up to that, and DroidNaskh below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			quranTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/arabic/Al Qalam Quran Majeed 2.ttf");
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			quranTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/arabic/Al_Mushaf.ttf");
		} else {
			quranTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/arabic/DroidNaskhRegular.ttf");
		}

		//toolbar settings
		toolbar = findViewById(R.id.app_bar);
		setSupportActionBar(toolbar);

		// show back button
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayShowTitleEnabled(false);
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setDisplayShowHomeEnabled(true);
			ab.setHomeAsUpIndicator(R.drawable.ic_chevron_left);
		}
		// The toolbar's navigation arrow takes the same path as the system back button.
		toolbar.setNavigationOnClickListener((View v) -> onNavigationClick(v));
		TextView tvTitle = toolbar.findViewById(R.id.tvTitle);
		AppUtils.setTranslatedText(instance, tvTitle, "\u09a8\u09be\u09ae\u09be\u09af \u09b6\u09bf\u0995\u09cd\u09b7\u09be");
		tvTitle.setTextColor(ContextCompat.getColor(this, R.color.toolbar_text_color));

		expandableList =  findViewById(R.id.expListView);

		loadData();

		// loadData must run first, because the adapter is built from categories and duaMap.
		adapter = new NamajListAdapter(instance, categories, duaMap);
		expandableList.setAdapter(adapter);
		expandableList.setOnChildClickListener(this);
		// A transparent drawable hides the default expand indicator.
		expandableList.setGroupIndicator(getResources().getDrawable(android.R.color.transparent));

		AppUtils.countAppOpen(this);
	}

	private void onNavigationClick(View v){
		onBackPressed();
	}

	private void loadData() {
		categories = new ArrayList<CategoryItem>();
		duaMap = new HashMap<String, ArrayList<DuaItem>>();

		categories = AppDatabase.getCategories();

		// Each category's name becomes its map key, and its numeric id, turned into a string,
		// selects its duas; two categories with the same name share the list fetched last.
		for (int i = 0; i < categories.size(); i++) {
			duaMap.put(categories.get(i).getName(), AppDatabase.getDuasByCategory(String.valueOf(categories.get(i).getId())));
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView arg0, View arg1, int arg2, int arg3, long arg4) {
		DuaItem dua = getDua(arg2, arg3);
		openDua(dua.getCategoryId(), dua.getId());
		// Returning false reports the click as unhandled, so the list's own child click handling
		// still runs after the dua opens.
		return false;
	}

	private DuaItem getDua(int groupPosition, int childPosition) {
		// Group positions index categories, whose names key duaMap. This lines up with the adapter
		// because both were built from the same collections in onCreate.
		return duaMap.get(categories.get(groupPosition).getName()).get(childPosition);
	}

	// Methods for Other Activities to avail

	public Typeface getDefaultTypeface() {
		// Assigned null in onCreate and not changed in this class, so callers receive null.
		return defaultTypeface;
	}

	public Typeface getQuranTypeface() {
		return quranTypeface;
	}

	/**
	 * Both ids travel as string extras under catDBID and duaDBID for ViewPagerActivity.
	 */
	public void openDua(String catIndex, String duaIndex) {
		Intent intent = new Intent(this, ViewPagerActivity.class);
		Bundle extras = new Bundle();

		extras.putString("catDBID", catIndex);
		extras.putString("duaDBID", duaIndex);
		intent.putExtras(extras);

		startActivity(intent);
	}

	/**
	 * getIdentifier returns 0 when no resource matches; that case yields pDefaultId. For example,
	 * an unknown name with pDefaultId 5 returns 5. The lookup uses the app's package name.
	 */
	public int getResourceId(String pVariableType, String pVariableName, int pDefaultId) {

		String pPackageName = getPackageName();
		// getIdentifier takes the name first and the type second, the reverse of this method's
		// parameter order.
		int id = getResources().getIdentifier(pVariableName, pVariableType, pPackageName);

		if (id == 0)
			id = pDefaultId;
		return id;
	}
}
