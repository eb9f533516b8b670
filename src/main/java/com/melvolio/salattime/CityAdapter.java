/*
 * Shows Option entries in a RecyclerView, each row displaying the option's value with the stored
 * suffix highlighted by AppUtils.highlightMatch. Tapping a row hides the keyboard, shows the
 * activity's loading bar and passes that option's country code to PrayerTimesActivity.showCityList
 * with both flags false. The adapter holds the list reference it was given, so later changes to
 * that list appear only after the adapter is notified.
 */
package com.melvolio.salattime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvolio.model.Option;
import com.melvolio.quran.R;
import com.utils.AppUtils;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class CityAdapter extends RecyclerView.Adapter<CityAdapter.ViewHolder>
{
    private Activity activity;
    private ArrayList<Option> items;
    /**
     * Text that highlightMatch marks inside each row's value; the two-argument constructor sets it
     * to an empty string instead of leaving it null.
     */
    private String suffix;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {

        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {

        // The row shows the option's value, while its country code is read only when the row is
        // clicked.
        String cityCountry=items.get(position).getValue();
        AppUtils.highlightMatch(holder.cityText,cityCountry,suffix);
    }

    class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView cityText;

        ViewHolder(View view)
        {
            super(view);
            cityText=view.findViewById(R.id.txtCountryCity);
            // The listener is bound once per holder, so the clicked item comes from
            // getAdapterPosition at click time rather than from the position it was first bound
            // to.
            view.setOnClickListener(this::handleClick);
        }

        /**
         * The cast requires the adapter's activity to be a PrayerTimesActivity; any other activity
         * throws ClassCastException. The loading bar is made visible before showCityList is called.
         */
        private void handleClick(View v)
        {
            AppUtils.hideKeyboard(activity);

            final PrayerTimesActivity activity1 = ((PrayerTimesActivity)activity);

            activity1.loadingBar.setVisibility(View.VISIBLE);

            activity1.showCityList(activity, items.get(getAdapterPosition()).getCountryCode(),false,false);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Rows built through this constructor give highlightMatch an empty suffix, never null.
     */
    CityAdapter(Activity activity, ArrayList<Option> items)
    {
        this.activity=activity;
        this.items=items;
        suffix="";
    }

    CityAdapter(Activity activity, ArrayList<Option> items, String suffix)
    {
        this.activity=activity;
        this.items=items;
        this.suffix=suffix;
    }
}
