/*
 * Feeds an ExpandableListView with CategoryItem groups and DistrictTime children, where each
 * group's child list is looked up in the map by the group's name. Group and child rows get
 * translated text through AppUtils.setTranslatedText and store the item's id in the text view's
 * tag, so click handling can read it from the view. A group with no children has its header views
 * set to GONE. The context must be an Activity, because both view methods cast it.
 */
package com.melvolio.salattime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.items.CategoryItem;
import com.ramadan.DistrictTime;
import com.melvolio.quran.R;
import com.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("InflateParams")

public class PrayerTimeExpandableAdapter extends BaseExpandableListAdapter
{

    // Context
    private Context context;

    // Screen item lists
    private ArrayList<CategoryItem> groups;
    /**
     * Keyed by CategoryItem name. Every group name needs an entry, or getChildItem and
     * getChildrenCount throw NullPointerException on the missing list.
     */
    private HashMap<String, ArrayList<DistrictTime>> children;

    public PrayerTimeExpandableAdapter(Context context,
                                       ArrayList<CategoryItem> groups, HashMap<String, ArrayList<DistrictTime>> children)
    {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        // This will return the child
        return this.getChildItem(groupPosition, childPosition);
    }

    /**
     * Finds the group by position, then its list by the group's name, then the child by position;
     * e.g. group 0 named X mapped to [a, b] with childPosition 1 gives b.
     */
    public DistrictTime getChildItem(int groupPosition, int childPosition)
    {
        // Get the hash mapped arraylist, the group of the given group position
        return this.children.get(this.groups.get(groupPosition).getName()).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // Ids are positions within one group only, so children of different groups share ids 0, 1
        // and so on; hasStableIds returns false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parentView)
    {
        DistrictTime childItem = this.getChildItem(groupPosition, childPosition);

        String title = childItem.getName();
        String tag = childItem.getId();

        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the root's layout params from the XML are not
            // applied; the class-level SuppressLint covers the lint warning this raises.
            convertView = inflater.inflate(R.layout.time_list_item, null);
        }

        TextView child = (TextView) convertView.findViewById(R.id.lblListItem);
        // The cast throws ClassCastException when the adapter was built with a context that is not
        // an Activity.
        AppUtils.setTranslatedText((Activity)context,child,title);
        // The DistrictTime id travels in the tag so a click handler can read it back from the
        // view.
        child.setTag(tag);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        return this.children.get(this.groups.get(groupPosition).getName()).size();
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return this.getGroupItem(groupPosition);
    }

    public CategoryItem getGroupItem(int groupPosition)
    {
        return this.groups.get(groupPosition);
    }

    @Override
    public int getGroupCount()
    {
        return this.groups.size();
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parentView)
    {
        CategoryItem groupItem=this.getGroupItem(groupPosition);
        String title = groupItem.getName();
        String tag = groupItem.getId();

        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.time_list_group, null);
        }

        LinearLayout timeListGroup= convertView.findViewById(R.id.lblList);
        TextView parent = convertView.findViewById(R.id.lblListHeader);

        // A group with an empty child list hides both the header container and its label, although
        // it still counts as a group in getGroupCount.
        if(getChildrenCount(groupPosition)==0)
        {
            timeListGroup.setVisibility(View.GONE);
            parent.setVisibility(View.GONE);
        }
        else {
            // Recycled headers may have been hidden for an empty group, so visibility has to be
            // restored explicitly here.
            timeListGroup.setVisibility(View.VISIBLE);
            parent.setVisibility(View.VISIBLE);
        }

        AppUtils.setTranslatedText((Activity)context,parent,title);
        parent.setTag(tag);
        return convertView;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1)
    {
        return true;
    }
}
