package com.melvolio.home;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.e;
import androidx.recyclerview.widget.RecyclerView;

import com.melvolio.home.model.HomeMenuItem;
import com.melvolio.quran.R;

import java.util.ArrayList;

/**
 * Grid of home shortcuts. It holds the caller's list itself rather than a copy, so the fragment's
 * reordering of that list shows through the move notification alone.
 */
public class HomeGridAdapter extends RecyclerView.a {

    private Context context;
    private ArrayList<HomeMenuItem> items;

    public HomeGridAdapter(Context context, ArrayList<HomeMenuItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.x a(ViewGroup parent, int viewType) {
        return createViewHolder(parent, viewType);
    }

    @Override
    public void a(RecyclerView.x holder, int position) {
        bindItem((ItemHolder) holder, position);
    }

    public ItemHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_gridview_container, parent, false);
        return new ItemHolder(view);
    }

    public void bindItem(ItemHolder holder, int pos) {
        HomeMenuItem item = items.get(pos);
        holder.titleView.setText(item.getTitle());

        String resName = item.getIcon();
        // A failure to load or tint the icon is only logged, and the tile still shows its title.
        try {
            // getIdentifier returns 0 when no drawable has the given name, so each item's icon
            // string must match a drawable file name.
            int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
            holder.iconView.setImageResource(resId);
            e.a(holder.iconView, ColorStateList.valueOf(androidx.core.a.a_2.c(context, R.color.primaryColor)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int a() {
        return items.size();
    }

    public class ItemHolder extends RecyclerView.x {

        private TextView titleView;
        private AppCompatImageView iconView;

        public ItemHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvName);
            iconView = itemView.findViewById(R.id.ivUrlImage);
        }
    }
}
