/*
 * Shows the full, unfiltered dua list in the activity's content frame. onCreateView loads every
 * category and its duas from AppDatabase, builds a DuaListAdapter over them and listens for child
 * clicks. Each click resolves the tapped DuaItem and asks DuaActivity's current instance to open
 * its detail.
 */
package com.melvolio.dua;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.melvolio.database.AppDatabase;
import com.items.CategoryItem;
import com.items.DuaItem;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("StaticFieldLeak")
public class DuaListFragment extends androidx.fragment.app.Fragment implements ExpandableListView.OnChildClickListener {

	protected ArrayList<CategoryItem> categories;
	protected HashMap<String, ArrayList<DuaItem>> duaMap;
	/**
	 * Static, so each onCreateView replaces the list and adapter held from the previous view.
	 */
	protected static ExpandableListView expandableList;
	static ArrayList<DuaItem> duaItems;
	static private DuaListAdapter listAdapter;
	private Context context;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View rootView = inflater.inflate(com.melvolio.quran.R.layout.exp_layout, container, false);
		context = getContext();
		expandableList = (ExpandableListView) rootView.findViewById(com.melvolio.quran.R.id.expListView);
		loadData();
		listAdapter = new DuaListAdapter(getContext(), categories, duaMap);
		expandableList.setAdapter(listAdapter);
		expandableList.setOnChildClickListener(this);
		// A transparent drawable as the group indicator hides the expand arrow.
		expandableList.setGroupIndicator(getResources().getDrawable(android.R.color.transparent));

		return rootView;
	}

	private void loadData() {
		categories = new ArrayList<>();
		duaMap = new HashMap<>();
		categories = AppDatabase.getDuaCategories();
		for(int i = 0; i < categories.size(); i++) {
			// Keys here are the untrimmed category names, and the id goes through String.valueOf
			// before the query.
			duaMap.put(categories.get(i).getName(), AppDatabase.getDuaDetails(String.valueOf(categories.get(i).getId())));
		}
	}

	@Override
	public boolean onChildClick(final ExpandableListView parent, final View v, final int groupPosition, final int childPosition, final long id) {
		final DuaItem duaDetail = getChild(groupPosition, childPosition);
		final String catDbId = duaDetail.getCategoryId();
		final String duaDbId = duaDetail.getId();
		// Relies on DuaActivity having published its instance, which its onCreate does before it
		// shows this fragment.
		final DuaActivity activity = DuaActivity.getInstance();
		activity.showDuaDetail(catDbId, duaDbId);
		return false;
	}

	private DuaItem getChild(final int groupPosition, final int childPosition) {
		// Each category name must be a key in duaMap, which loadData ensures, and childPosition
		// must lie within that category's list.
		final CategoryItem category = categories.get(groupPosition);
		final DuaItem subCategory = duaMap.get(category.getName()).get(childPosition);
		return subCategory;
	}
}
