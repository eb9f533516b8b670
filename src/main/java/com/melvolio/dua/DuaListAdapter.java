/*
 * Feeds an expandable list with one header row per category and one row per dua beneath it, taken
 * from the lists handed to the constructor, which are never copied or changed here. Group and
 * child lookups use the same trimmed-name key, so counts and rows stay in step as long as the map
 * holds a list under each group's trimmed name.
 */
package com.melvolio.dua;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.items.CategoryItem;
import com.items.DuaItem;
import com.melvolio.quran.R;
import com.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Dua categories as groups and their duas as children. Children are looked up in the map by their
 * group's trimmed name. Each child row is tagged with its dua id, and with a search text the
 * matching part of the title is highlighted.
 */
@SuppressLint("InflateParams")
public class DuaListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<CategoryItem> groups;
    private HashMap<String, ArrayList<DuaItem>> children;
    /**
     * Empty unless the four-argument constructor is used; passed to AppUtils.highlightMatch for
     * every child row.
     */
    private String searchText = "";

    public DuaListAdapter(Context context, ArrayList<CategoryItem> groups, HashMap<String, ArrayList<DuaItem>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    public DuaListAdapter(Context context, ArrayList<CategoryItem> groups, HashMap<String, ArrayList<DuaItem>> children, String searchText) {
        this(context, groups, children);
        this.searchText = searchText;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The map is keyed by the trimmed group name, so a category stored as "Morning " finds its
        // list under "Morning".
        return children.get(groups.get(groupPosition).getName().trim()).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions within a group, so they change when the lists change; hasStableIds
        // reports false to match.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        DuaItem dua = (DuaItem) getChild(groupPosition, childPosition);
        // A recycled row keeps its old text and tag until the two lines below overwrite them,
        // which they do on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dua_list_item, null);
        }
        TextView child = convertView.findViewById(R.id.lblListItem);
        AppUtils.highlightMatch(child, dua.getTitle(), searchText);
        child.setTag(dua.getId());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groups.get(groupPosition).getName().trim()).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.time_list_group, null);
        }
        TextView header = convertView.findViewById(R.id.lblListHeader);
        // The header shows the untrimmed name, while the lookups above use the trimmed one.
        header.setText(groups.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
