/*
 * Plays one audio file stored under
 * Quran_APP/TRANSLATION/<Constants.folderName>/<Constants.AudiofileName> on external storage,
 * starting on its own when preparation succeeds. initialize resets state, wires the views and
 * listeners, and prepares the MediaPlayer synchronously. It then calls playFirst, which starts
 * playback and a 100 ms Handler loop (UpdateSongTime) that keeps the seek bar at the current
 * position. The previous and next buttons change the volume in 0.1 steps, while forward and rewind
 * jump 5000 ms from the startTime the loop refreshes. Static flags record whether the screen is in
 * the foreground and whether it was left by back; onDestroy stops the loop and releases the
 * player.
 */
package com.melvolio.quran;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvoto.Constants;
import com.melvolio.quran.necessary.AppHelper;
import com.utils.BanglaText;

import java.io.IOException;

public class PlayerActivity extends Activity {
	Context context;
	private Typeface fontAR, fontBN;
	ImageView playImageView, pauseImageView, previousImageView,
			nextImageView;
	/**
	 * Per-channel gain on MediaPlayer's 0 to 1 scale, starting at full volume.
	 */
	float leftVolume = 1f, rightVolume = 1f;
	private MediaPlayer mediaPlayer;
	/**
	 * Both times are milliseconds held as doubles; UpdateSongTime keeps startTime current.
	 */
	private double startTime = 0;
	private double finalTime = 0;
	private Handler myHandler = new Handler();
	private int forwardTime = 5000;
	private int backwardTime = 5000;
	private SeekBar seekBar;
	private boolean isPlaying = true;
	TextView reciterNameTextView, suraNameTextView;
	/**
	 * Static, so it survives across instances; initialize resets it to 0 so each new player sets
	 * the seek bar maximum once.
	 */
	public static int oneTimeOnly = 0;
	public static boolean fromBackButton = false;
	public static boolean isActivityActive = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player2);
		initialize();
	}
	
	

	private void initialize() { 
		
		// The statics and fields are reset here because a previous instance may have left them
		// changed.
		isPlaying = true;
		startTime = 0;
		finalTime = 0;
		forwardTime = 5000;
		backwardTime = 5000;
		oneTimeOnly = 0;
		leftVolume = 1f; 
		rightVolume = 1f;
		fromBackButton = false;
		context = this;
		seekBar = (SeekBar) findViewById(R.id.seekBar1);
		playImageView = (ImageView) findViewById(R.id.play);
		pauseImageView = (ImageView) findViewById(R.id.pause);
		previousImageView = (ImageView) findViewById(R.id.previous);
		nextImageView = (ImageView) findViewById(R.id.forword);
		reciterNameTextView = (TextView) findViewById(R.id.reciter_name);
		suraNameTextView = (TextView) findViewById(R.id.sura_name);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setVolume(leftVolume, rightVolume);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				
			}
		});

		seekBar.setClickable(false);
		pauseImageView.setClickable(false);
		fontBN = Typeface.createFromAsset(context.getAssets(),
				"fonts/SutonnyMJ.ttf");
		if (Constants.isBanglaFontSupported) {
			reciterNameTextView.setText(HomeSuraListActivity.currentSuraName
					+ "\n" + "(বাংলা অনুবাদসহ)");
		} else {
			reciterNameTextView.setText(BanglaText
					.convert(HomeSuraListActivity.currentSuraName + "\n" + "(বাংলা অনুবাদসহ)"));
		
		}
		
		suraNameTextView.setText(Constants.suraName);
		
		
		String PATH_TO_FILE = (Environment.getExternalStorageDirectory()) + "/Quran_APP/TRANSLATION/"+Constants.folderName+"/"+Constants.AudiofileName;
		System.out.println("json audio file path "+PATH_TO_FILE);
		boolean prepared = false;
		// If any step of setDataSource or prepare throws, prepared stays false, playFirst is
		// skipped, and the screen stays idle.
		try {
			mediaPlayer.setDataSource(PATH_TO_FILE);
			mediaPlayer.prepare();
			prepared = true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}		
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}		
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only drags by the user seek; the loop's own setProgress calls arrive with
				// fromUser false, so they do not feed back into seekTo.
				if (fromUser) {
					mediaPlayer.seekTo(progress);	
				}
			}
		});

		// The "previous" button raises the volume
		previousImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// From 1.0 the volume stays put and a toast is shown; from 0.5, one tap gives 0.6.
				if (leftVolume < 1.0) {
					leftVolume = (float) (leftVolume + 0.1);
					rightVolume = (float) (rightVolume + 0.1);
				} else {
					AppHelper.showShortToast("Volume maximum", context);
				}

				mediaPlayer.setVolume(leftVolume, rightVolume);
			}
		});

		// The "next" button lowers the volume
		nextImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				if (leftVolume > 0.0) {
					// Math.max keeps the volume from going negative; for example, 0.05 drops to 0
					// rather than -0.05.
					leftVolume = Math.max(0f, (float) (leftVolume - 0.1));
					rightVolume = Math.max(0f, (float) (rightVolume - 0.1));
				} else {
					AppHelper.showShortToast("Volume minimum", context);
				}

				mediaPlayer.setVolume(leftVolume, rightVolume);
			}
		});

		// When playback ends, isPlaying goes false so the next play() tap takes the start branch,
		// and the icon returns to play.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				isPlaying = false;
				playImageView.setImageResource(R.drawable.play_player);
			}
		});
		if (prepared) {
			playFirst();
		}
		
	}
	
	@Override
	public void onResume() {

        super.onResume();

        // Static, so other classes can read whether this screen is in the foreground.
        isActivityActive = true;

}

@Override
public void onPause() {

        super.onPause();

        isActivityActive = false;

}
	
	@Override
	protected void onDestroy() {
		// The loop is removed before release so run() never queries a released player.
		myHandler.removeCallbacks(UpdateSongTime);
		mediaPlayer.release();
		super.onDestroy();
	}

	public void playFirst(){
		playImageView.setImageResource(R.drawable.player_pause);
		isPlaying = true;
		mediaPlayer.start();
		finalTime = mediaPlayer.getDuration();
		startTime = mediaPlayer.getCurrentPosition();

		// The maximum is set only on the first start after initialize, since the duration of one
		// file does not change.
		if (oneTimeOnly == 0) {
			seekBar.setMax((int) finalTime);
			oneTimeOnly = 1;
		}

		seekBar.setProgress((int) startTime);
		myHandler.postDelayed(UpdateSongTime, 100);
	}

	public void play(View view) {

		// Toggles on isPlaying: a tap while playing pauses, and otherwise it resumes, resyncs the
		// seek bar and posts the update loop.
		if (isPlaying) {
			isPlaying = false;
			mediaPlayer.pause();
			playImageView.setImageResource(R.drawable.play_player);
		} else {
			playImageView.setImageResource(R.drawable.player_pause);
			isPlaying = true;
			mediaPlayer.start();
			finalTime = mediaPlayer.getDuration();
			startTime = mediaPlayer.getCurrentPosition();

			if (oneTimeOnly == 0) {
				seekBar.setMax((int) finalTime);
				oneTimeOnly = 1;
			}

			seekBar.setProgress((int) startTime);
			myHandler.postDelayed(UpdateSongTime, 100);
		}
	}

	public void pause(View view) {
		// Only pauses and swaps which button is clickable; isPlaying and the play icon are left as
		// they are.
		mediaPlayer.pause();
		pauseImageView.setClickable(false);
		playImageView.setClickable(true);
	}

	public void forward(View view) {
		int temp = (int) startTime;

		// With startTime 12000 and finalTime 60000, this jumps to 17000; at 58000 the target of
		// 63000 passes the end, so nothing happens.
		if ((temp + forwardTime) <= finalTime) {
			startTime = startTime + forwardTime;
			mediaPlayer.seekTo((int) startTime);
		}
	}

	public void rewind(View view) {
		int temp = (int) startTime;

		// From 3000 or from exactly 5000, the target is not above 0, so no jump is made.
		if ((temp - backwardTime) > 0) {
			startTime = startTime - backwardTime;
			mediaPlayer.seekTo((int) startTime);
		}
	}

	// Keeps the seek bar in step with playback, every 100 ms
	private Runnable UpdateSongTime = new Runnable() {
		@Override
		public void run() {
			// Reposts itself, so it keeps running until onDestroy removes it.
			startTime = mediaPlayer.getCurrentPosition();
			seekBar.setProgress((int) startTime);
			myHandler.postDelayed(this, 100);
		}
	};
	
	
	
	@Override 
	public void onBackPressed() { 
		// The superclass call finishes the activity, then playback is paused and fromBackButton
		// records how the screen was left.
		super.onBackPressed(); 
		mediaPlayer.pause();
		pauseImageView.setClickable(false);
		playImageView.setClickable(true);
		 fromBackButton = true;
		 
	    
	}

}
