/*
 * Shows each HomeMenuItem as a grid cell with its title and an icon, looked up by drawable name
 * and tinted with the primary color. It reads the caller's list on every bind and count, so
 * reorders made in that list appear once the adapter is notified.
 */
package com.melvolio.home;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melvolio.home.model.HomeMenuItem;
import com.melvolio.quran.R;

import java.util.ArrayList;

public class HomeGridAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<HomeMenuItem> items;

    public HomeGridAdapter(Context context, ArrayList<HomeMenuItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder is the only place holders are made, and it
        // always returns an ItemHolder.
        bindItem((ItemHolder) holder, position);
    }

    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_gridview_container, parent, false);
        return new ItemHolder(view);
    }

    public void bindItem(ItemHolder holder, int pos) {
        HomeMenuItem item = items.get(pos);
        holder.titleView.setText(item.getTitle());

        String resName = item.getIcon();
        // The icon is a drawable name resolved at runtime through getIdentifier against the app's
        // package. An exception during lookup, setting or tinting is printed, and the cell keeps
        // the title already set.
        try {
            int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
            holder.iconView.setImageResource(resId);
            ImageViewCompat.setImageTintList(holder.iconView, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.primaryColor)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so the cell count follows any additions or removals in the
        // shared list.
        return items.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private AppCompatImageView iconView;

        public ItemHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvName);
            iconView = itemView.findViewById(R.id.ivUrlImage);
        }
    }
}
