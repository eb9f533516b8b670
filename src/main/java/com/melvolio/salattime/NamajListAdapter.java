/*
 * Feeds an expandable list with one header row per category and one row per lesson under it. Group
 * count and order come from the categories list. A group's children are found by taking the
 * category at that position and looking up its list in the map, so getChildrenCount and getChild
 * use the same lookup and always agree. Both view methods reuse a recycled row when one is given
 * and show the trimmed text through AppUtils.setTranslatedText.
 */
package com.melvolio.salattime;

import android.annotation.SuppressLint;
import android.app.Activity;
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
 * Salat-learning categories with their lessons. Children are looked up in the map by their
 * category's name, the key NamajShikkhaActivity.loadData uses.
 */
@SuppressLint("InflateParams")
public class NamajListAdapter extends BaseExpandableListAdapter
{
    /**
     * This must be an Activity, because both view methods cast it to Activity.
     */
    private Context context;
    private ArrayList<CategoryItem> categories;
    /**
     * Every category name needs a key here, because a missing key makes get return null and the
     * next call on it throws.
     */
    private HashMap<String, ArrayList<DuaItem>> duaMap;

    public NamajListAdapter(Context context, ArrayList<CategoryItem> categories, HashMap<String, ArrayList<DuaItem>> duaMap)
    {
        this.context = context;
        this.categories = categories;
        this.duaMap = duaMap;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        // For example, with categories "A" and "B", group 1 looks up the list under "B" and
        // returns its childPosition-th item.
        return duaMap.get(categories.get(groupPosition).getName()).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // Child ids repeat across groups, so they identify a row only within its group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parentView)
    {
        if (convertView == null)
        {
            // With a null parent, the layout params of the inflated root are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.time_list_item, null);
        }
        TextView child = (TextView) convertView.findViewById(R.id.lblListItem);
        AppUtils.setTranslatedText((Activity) context, child, ((DuaItem) getChild(groupPosition, childPosition)).getTitle().trim());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        return duaMap.get(categories.get(groupPosition).getName()).size();
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return categories.get(groupPosition);
    }

    @Override
    public int getGroupCount()
    {
        return categories.size();
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parentView)
    {
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.time_list_group, null);
        }
        TextView parent = (TextView) convertView.findViewById(R.id.lblListHeader);
        AppUtils.setTranslatedText((Activity) context, parent, categories.get(groupPosition).getName().trim());
        return convertView;
    }

    @Override
    public boolean hasStableIds()
    {
        // False tells the list that position-based ids cannot follow items across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }
}
