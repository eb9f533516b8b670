/*
 * Binds each Banner to a row with a title, an optional subtitle, a flag image from assets and a
 * check icon on the selected row. Tapping a row records that row's language code and position,
 * then rebinds every row so only the new row shows the check. When checkDownloads is set, rows
 * whose language database file is missing are drawn at half opacity. LanguageActivity reads
 * getSelectedCode when OK is tapped.
 */
package com.melvolio.quran.language;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.melvolio.model.Banner;
import com.melvolio.quran.R;
import com.melvolio.quran.necessary.AppConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

@SuppressLint("InflateParams")
public class LanguageAdapter2 extends RecyclerView.Adapter {
    private Activity activity;
    private ArrayList<Banner> languages;
    /**
     * Both are changed together by onItemClick; at first they come from the caller as given.
     */
    private int selectedPosition;
    private String selectedCode;
    /**
     * When true, each row's opacity reflects whether databaseDir holds the language's database
     * file.
     */
    private final boolean checkDownloads;

    /**
     * Delegates to newViewHolder; likewise, binding goes through bindItem.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((LanguageViewHolder) holder, position);
    }


    public LanguageAdapter2(Activity activity, ArrayList<Banner> languages,
                            String selectedCode, int selectedPosition, boolean checkDownloads) {
        this.activity = activity;
        this.languages = languages;
        this.selectedCode = selectedCode;
        this.selectedPosition = selectedPosition;
        this.checkDownloads = checkDownloads;
    }

    public LanguageViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.language_list_item, parent, false);
        return new LanguageViewHolder(itemView);
    }

    public void bindItem(final LanguageViewHolder holder, final int position) {
        Banner banner = languages.get(position);
        if (checkDownloads) {
            // Dim languages whose database has not been downloaded
            File databasePath = new File(AppConfig.databaseDir, banner.getLangCode() + ".db");
            if (databasePath.exists())
                holder.itemView.setAlpha(1.0f);
            else
                holder.itemView.setAlpha(0.5f);
        }
        String title = banner.getTitle();
        String subTitle = banner.getSubtitle();
        holder.title.setText(title);
        holder.subtitle.setText(subTitle);
        String lang_code = AppConfig.translationFolderName;
        Log.d("DREG", "lang_code: " + lang_code + "  " + banner.getLangCode() + "  " + banner.getSubtitle());
        // Each branch sets visibility explicitly because a reused row may still hold the other
        // state.
        if (subTitle.isEmpty()) {
            holder.subtitle.setVisibility(View.GONE);
        } else {
            holder.subtitle.setVisibility(View.VISIBLE);
        }
        if (selectedPosition == position)
            holder.selectedIcon.setVisibility(View.VISIBLE);
        else
            holder.selectedIcon.setVisibility(View.GONE);
        try {
            String filePath = banner.getImage();
            // Flags are read from assets/flags/ by the banner's image name. On IOException, only
            // the stack trace is logged and the row keeps whatever drawable it had before.
            InputStream inputStream = activity.getAssets().open("flags/" + filePath);
            Drawable drawable = Drawable.createFromStream(inputStream, null);
            holder.flag.setImageDrawable(drawable);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public String getSelectedCode() {
        return selectedCode;
    }

    class LanguageViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView title;
        AppCompatTextView subtitle;
        AppCompatImageView flag;
        AppCompatImageView selectedIcon;

        LanguageViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvTitle);
            subtitle = itemView.findViewById(R.id.tvSubTitle);
            flag = itemView.findViewById(R.id.ivFlag);
            selectedIcon = itemView.findViewById(R.id.ivSelected);
            itemView.setOnClickListener(v -> LanguageViewHolder.this.onItemClick(v));
        }

        private void onItemClick(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition returns NO_POSITION during some layout changes; indexing
            // languages with it would throw.
            if (position == RecyclerView.NO_POSITION) return;
            selectedCode = languages.get(position).getLangCode();
            selectedPosition = position;
            // Rebinds every row so the old row hides its check icon and the new one shows it.
            notifyDataSetChanged();
        }

    }

    /**
     * Each row's id is its position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

}
