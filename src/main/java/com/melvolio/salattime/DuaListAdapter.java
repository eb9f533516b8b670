/*
 * Backs a ListView of DuaItem titles, inflating dua_listview_container rows and reusing them
 * through a ViewHolder kept in each row's tag. Each row's TextView also carries the item's id as
 * its own tag, which DuaListFragment reads on click to open that dua. How a title is rendered
 * depends on the global AppConstants.isSalatAlarmSet flag and DuaActivity.sharedTypeface, both
 * read on every bind.
 */
package com.melvolio.salattime;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.items.DuaItem;
import com.melvolio.quran.R;
import com.utils.AppConstants;
import com.utils.BanglaText;

import java.util.ArrayList;

public class DuaListAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<DuaItem> items;
    /**
     * Shared across calls and overwritten by each getView, so it only refers to the holder of the
     * row currently being bound.
     */
    ViewHolder holder;
    public DuaListAdapter(Context context, ArrayList<DuaItem> items) {
        this.context = context;
        inflater=LayoutInflater.from(context);
        this.items=items;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {

        if(view==null)
        {
            view=inflater.inflate(R.layout.dua_listview_container,viewGroup,false);
            holder=new ViewHolder();

            holder.textView= view.findViewById(R.id.lblListHeader);

            // Keeping the holder in the view's tag lets recycled rows skip findViewById.
            view.setTag(holder);
        }
        else
        {
            holder= (ViewHolder) view.getTag();
        }

        // When isSalatAlarmSet is false, the title goes through BanglaText.convert and is shown in
        // DuaActivity.sharedTypeface. Otherwise the title is set as it is.
        if(AppConstants.isSalatAlarmSet) {

            holder.textView.setText(items.get(i).getTitle());

        }
        else
        {
            holder.textView.setTypeface(DuaActivity.sharedTypeface);
            holder.textView.setText(BanglaText.convert(items.get(i).getTitle()));
        }

        // Set on every bind, so a recycled row never keeps the id of the item it showed before.
        holder.textView.setTag(items.get(i).getId());

        return view;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    class ViewHolder {
        TextView textView;
    }
}
