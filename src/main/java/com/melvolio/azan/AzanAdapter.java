/*
 * Lists four azan sounds and plays one when its row icon is tapped. All adapter instances share
 * one static MediaPlayer; each constructor releases the old player and makes a new one. A
 * call-state listener stops playback when a call rings or is answered. getView binds the row text
 * and a click listener that stops any playback and then calls startAzan, which loads the matching
 * raw resource into the shared player.
 */
package com.melvolio.azan;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvolio.quran.R;

import java.io.IOException;

public class AzanAdapter extends BaseAdapter{

	private static LayoutInflater inflater = null;
	private Context context;
	private String[] azanNames = { "Azan_1", "Azan_2", "Azan_3", "fajr_azan"};
	private TelephonyManager telephonyManager;
	
	/**
	 * The player is static so the phone listener and every adapter act on the same instance;
	 * building a new adapter releases the previous player.
	 */
	public static MediaPlayer player;

	public AzanAdapter(Context context) {
		this.context = context;
		if (player != null) {
			player.release();
		}
		player = new MediaPlayer();
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		telephonyManager =
                (TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE);
		// phoneListener is a field initializer, so it already exists when the constructor body
		// registers it here.
		if(telephonyManager != null)
		    telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		
	}

	@Override
	public int getCount() {
		return azanNames.length;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Both ringing and answering (off-hook) stop playback. Returning to idle after the
            // call does not resume it.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                if(player.isPlaying()){
                	player.stop();
                }
            }else if(state == TelephonyManager.CALL_STATE_IDLE){
                //挂断
            }else if(state == TelephonyManager.CALL_STATE_OFFHOOK){
                //接听
            	if(player.isPlaying()){
                	player.stop();
                }
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;
		if (row == null) {
			// A row is inflated only when none is recycled; a recycled row reuses the ViewHolder
			// stored in its tag.
			row = inflater.inflate(R.layout.spinneritem, null);
			holder = new ViewHolder();
			holder.title = (TextView) row.findViewById(R.id.textView1);
			holder.icon = (ImageView) row.findViewById(R.id.imageView1);
			holder.icon.setTag(position);			
			row.setTag(holder);			
		}
		try {
			holder = (ViewHolder) row.getTag();
			holder.title.setText(azanNames[position]);			
			// A new listener is attached on every bind, so a recycled row plays the sound for its
			// current position, not the one it was inflated for.
			holder.icon.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View arg0) {
					if(player.isPlaying()){
						player.stop();
					}					
					System.out.println(position);					
					startAzan(position);					
				}
			});
		} catch (ArrayIndexOutOfBoundsException e) {
			// This is reached when position is 4 or more; the row is returned with its previous
			// text and listener unchanged.
			e.printStackTrace();
		}
		return row;
	}
		
	static class ViewHolder {
		public ImageView icon;
		public TextView title;
	}	
	
	private void startAzan(int position) {
		// reset puts the player back in the Idle state, the only state that accepts setDataSource.
		// This matters after a stop or a finished play.
		try {
			// The raw sounds are named like the rows, in lower case: "Azan_1" plays raw/azan_1.
			player.reset();
			// Example: position 3 gives "fajr_azan", which toLowerCase leaves unchanged, so the
			// uri ends in raw/fajr_azan.
			player.setDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + azanNames[position].toLowerCase()));
			player.prepare();
			player.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }	

}
