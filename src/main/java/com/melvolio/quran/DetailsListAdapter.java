/*
 * Supplies list rows that each show one QuranDetails entry's trimmed Arabic text in a
 * TextViewWithImages. Inflated rows are recycled through a ViewHolder kept as the view's tag. The
 * count and the items come straight from the list passed to the constructor, and each item's id is
 * its position.
 */
package com.melvolio.quran;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvolio.quran.model.QuranDetails;

import java.util.ArrayList;

public class DetailsListAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private ArrayList<QuranDetails> sunnahDetails;
	private Context context;
	private String sura_id;
	private static int sVerseStart;
	private static int sVerseEnd;

	/**
	 * Shared across calls: each getView call overwrites it with the holder of the row it is
	 * binding.
	 */
	ViewHolder holder;
 
	public DetailsListAdapter(Context context, ArrayList<QuranDetails> sunnahList,
			String sura_id) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.sunnahDetails = sunnahList;
		this.sura_id = sura_id;
		
		System.out.println(sunnahList.size());
				
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		 if (null == convertView) {
			 // Passing the parent with attachToRoot false applies the parent's layout params
			 // without adding the row, which the ListView does itself.
			 convertView = mInflater.inflate(R.layout.para_details_arranged,
				 parent, false);
			 holder = new ViewHolder();
			 
			 holder.tvTitle = (TextViewWithImages) convertView
	                    .findViewById(R.id.tvReading);
			 
			 convertView.setTag(holder);
			 
		 } else {
		
			 // A recycled row already carries the holder stored by setTag when it was first
			 // inflated, so no findViewById lookup is repeated.
			 holder = (ViewHolder) convertView.getTag();
		 }
		 
			String spamedArab1=""+sunnahDetails.get(position).getArabic_content().trim();
	        holder.tvTitle.setText(spamedArab1);
	        
	       	      
	    return convertView;
	}

	

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change if the backing list is reordered.
		return position;
	}

	@Override
	public int getCount() {
		return sunnahDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return sunnahDetails.get(position);
	}

	class ViewHolder {
		LinearLayout linearLayout,linLout;
		TextViewWithImages tvTitle;
		TextView tvBismillah;
		TextView tvVerse,tvSource;
		View tvBismillahBelow;
		

	}
	private ClickableSpan teremsAndCondition;
}
