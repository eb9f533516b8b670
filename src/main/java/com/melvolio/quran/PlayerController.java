/*
 * Drives audio playback for the current sura and reciter with a MediaPlayer and the controls of
 * the player layout. bind must run first: it looks up the views, replaces any earlier player and
 * calls setupPlayer, which loads the file, shows the total time, wires the seek bar and buttons
 * and starts playback. Two Handler loops then refresh every 100 ms: seekUpdater keeps
 * currentPosition and the seek bar in step, and timeUpdater keeps playbackPosition and the
 * elapsed-time label current. The player, the layouts and the play icon are static, so
 * stopPlayback and other instances reach whichever player bind created last.
 */
package com.melvolio.quran;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvolio.MyApplication;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.quran.necessary.AppHelper;
import com.melvolio.quran.necessary.TextPassthrough;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class PlayerController {
	static ImageView playIcon;
	float leftVolume = 1;
	float rightVolume = 1;
	public static MediaPlayer mediaPlayer;
	private double currentPosition = 0;
	/**
	 * 0 until play or togglePlayPause sets the seek bar maximum from the duration, then 1;
	 * setupPlayer puts it back to 0 for each new source.
	 */
	public static int seekBarInitialized;
	private Handler seekHandler = new Handler();
	private TextView titleView;
	private SeekBar seekBar;
	private TextView durationView;
	private TextView timeView;
	private ImageView stopButton;
	/**
	 * The normal player view.
	 */
	public static View playerLayout;
	/**
	 * The compact player view that does not have the translation of the current ayah.
	 */
	public static View compactPlayerLayout;
	/**
	 * Step sizes in milliseconds for the forward and backward buttons.
	 */
	private int forwardStep = 500;
	private int backwardStep = 500;
	private ImageView backwardButton;
	private ImageView forwardButton;
	/**
	 * togglePlayPause reads this to choose between pausing and resuming.
	 */
	private boolean playing = true;
	private double playbackPosition = 0;
	private double duration = 0;
	private ImageView playButton;
	private Handler timeHandler = new Handler();
	private Activity activity;

	/**
	 * Reads playerLayout without a null check, so bind must have run first. It leaves both update
	 * loops running; the stop button removes them itself.
	 */
	public static void stopPlayback() {
		playerLayout.setVisibility(View.GONE);
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			playIcon.setClickable(true);
		}
		AppConfig.isAudioPlaying = false;
	}

	protected void bind(Activity activity) {
		this.activity = activity;
		playerLayout = activity.findViewById(R.id.player_layout);
		playerLayout.setVisibility(View.VISIBLE);
		compactPlayerLayout = activity
				.findViewById(R.id.player_layout_without_translation);
		compactPlayerLayout.setVisibility(View.GONE);
		titleView = (TextView) playerLayout.findViewById(R.id.tvTitle);
		AppHelper.setStyledText(activity, titleView,
				HomeSuraListActivity.currentSuraName,
				1);

		titleView.setVisibility(View.GONE);
		// A playing player is stopped before release; either way the old instance is released
		// before a new one replaces it.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.release();
		} else if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		mediaPlayer = new MediaPlayer();

		backwardButton = (ImageView) playerLayout
				.findViewById(R.id.backward);
		forwardButton = (ImageView) playerLayout.findViewById(R.id.forward);
		playButton = (ImageView) playerLayout.findViewById(R.id.play);
		stopButton = (ImageView) playerLayout.findViewById(R.id.stop);

		playButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				togglePlayPause();

			}
		});

		// Stop also cancels both refresh loops, which stopPlayback alone does not, and turns
		// fullscreen mode back on.
		stopButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				stopPlayback();
				seekHandler.removeCallbacks(seekUpdater);
				timeHandler.removeCallbacks(timeUpdater);
				notifyPlaying(true);
			}
		});
		setupPlayer();
	}

	/**
	 * Puts playback state back to its start values, then loads the file at external storage
	 * /Quran_APP/TRANSLATION/sura/reciter. If loading throws IOException, setup ends there and the
	 * seek bar listener, completion listener, button handlers and play() are never set or called.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void setupPlayer() {
		if (mediaPlayer != null && mediaPlayer.isPlaying())
			mediaPlayer.stop();

		playing = true;
		currentPosition = 0;
		duration = 0;
		seekBarInitialized = 0;
		leftVolume = 1;
		rightVolume = 1;
		AppConfig.isAudioPlaying = true;

		// Getting reference to SeekBar
		seekBar = (SeekBar) playerLayout.findViewById(R.id.seekBar1);
		// Getting reference to the Play/Pause button
		playIcon = (ImageView) playerLayout.findViewById(R.id.play);

		mediaPlayer.setVolume(leftVolume, rightVolume);

		try {
			try {

				// A missing or unreadable file is logged and ends setup.
				loadSource(Environment.getExternalStorageDirectory()
						+ "/Quran_APP/TRANSLATION" + "/"
						+ AppConfig.currentSuraName + "/"
						+ AppConfig.currentReciterName);

			} catch (IOException e) {

				e.printStackTrace();
				stopPlayback();
				return;
			}
			// getDuration is in milliseconds; it also becomes the seek bar maximum, so progress
			// and seekTo share one unit.
			duration = mediaPlayer.getDuration();

			timeView = (TextView) playerLayout.findViewById(R.id.tv_time);
			timeView.setTypeface(MyApplication.getInstance().getTypeface());

			String durationMinutes = null;
			String durationSeconds = null;

			// Splits the duration into whole minutes and leftover seconds: 125000 ms gives 2
			// minutes and 125 - 120 = 5 seconds.
			if (Build.VERSION.SDK_INT >= 9) {
				durationMinutes = String.valueOf(TimeUnit.MILLISECONDS
						.toMinutes((long) duration));
				durationSeconds = String.valueOf(TimeUnit.MILLISECONDS
						.toSeconds((long) duration)
						- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
								.toMinutes((long) duration)));
			}

			// Single digits get a leading zero, so the example above reads 02:05 before its digits
			// are localized.
			String formattedTime = String
					.format("%s:%s",
							durationMinutes.length() <= 1 ? "0" + durationMinutes
									: durationMinutes,
							durationSeconds.length() <= 1 ? "0" + durationSeconds
									: durationSeconds);
			timeView.setText(TextPassthrough.echo(AppHelper
					.localizeDigits(formattedTime)));

			durationView = (TextView) playerLayout.findViewById(R.id.tv_time_duration);
			durationView.setTypeface(MyApplication.getInstance()
					.getTypeface());

			seekBar.setMax((int) duration);
		} catch (IllegalArgumentException e) {
			// These runtime errors are only logged; the code below still runs, so playback may go
			// on with a duration of 0.
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		// Only changes made by the user seek the player; progress set by the update loops has
		// fromUser false and is ignored here.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (fromUser) {
					mediaPlayer.seekTo(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		mediaPlayer.setOnCompletionListener(player -> onPlaybackCompleted(player));

		play();

		backwardButton.setOnTouchListener((view, event) -> onBackwardTouch(view, event));

		forwardButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Only the down event schedules a 500 ms step after 200 ms.
				// Returning true consumes the touch, so no click fires.
				if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
					return true;
				}
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// Forward steps from playbackPosition, the value timeUpdater refreshes,
						// and skips the step if it would pass the end: at 9800 ms of a 10000 ms
						// track nothing moves.
						if ((playbackPosition + forwardStep) <= duration) {
							playbackPosition += forwardStep;
							mediaPlayer.seekTo((int) playbackPosition);
						}
					}
				}, 200);

				return true;
			}
		});
	}

	/**
	 * Ends both update loops before stopping the player, then shows the play icon, hides the
	 * player and turns fullscreen mode on.
	 */
	private void onPlaybackCompleted(MediaPlayer player) {
		playing = false;
		seekHandler.removeCallbacks(seekUpdater);
		timeHandler.removeCallbacks(timeUpdater);
		playIcon.setImageResource(R.mipmap.quran_ic_play);
		player.stop();
		playerLayout.setVisibility(View.GONE);
		notifyPlaying(true);
	}

	/**
	 * Like the forward button: only ACTION_DOWN schedules one step, 200 ms later, and every event
	 * is consumed so no click fires.
	 */
	private boolean onBackwardTouch(View view, MotionEvent event) {

		if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
			return true;
		}
		Handler handler = new Handler();
		handler.postDelayed(() -> seekBackward(), 200);

		return true;
	}

	private void seekBackward() {
		// Steps back from currentPosition, the value seekUpdater refreshes, only if the result
		// stays above 0: at 600 ms it seeks to 100, at 400 ms or exactly 500 ms it does nothing.
		if (((int) currentPosition - backwardStep) > 0) {
			currentPosition -= backwardStep;
			mediaPlayer.seekTo((int) currentPosition);
		}
	}

	/**
	 * Callers pass false when playback starts or resumes and true when it stops or completes;
	 * pausing leaves the mode as it is.
	 */
	private void notifyPlaying(boolean b) {
		VersesListActivity2.lol().setFullscreenMode(b);
	}

	// Player Controls

	public void loadSource(String source) throws IOException {

		// reset returns a reused player to its idle state so setDataSource can be called on it
		// again.
		if (mediaPlayer != null)
			mediaPlayer.reset();

		// An IOException from setDataSource or prepare() is logged and passed on to the caller.
		try {
			mediaPlayer.setDataSource(source);
		} catch (IllegalArgumentException e) {

			e.printStackTrace();
		} catch (IllegalStateException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
			throw e;
		}

		// prepare blocks until the source is ready, so getDuration and start work right after
		// loadSource returns; an IllegalStateException here is only logged.
		try {
			mediaPlayer.prepare();
		} catch (IllegalStateException e) {

			e.printStackTrace();
		}

		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				playbackPosition = mediaPlayer.getCurrentPosition();
				seekBar.setProgress((int) playbackPosition);
				timeHandler.postDelayed(timeUpdater, 100);
			}
		});

	}

	/**
	 * Shows the pause icon, starts audio and leaves fullscreen mode, then starts the seekUpdater
	 * loop that moves the seek bar every 100 ms.
	 */
	public void play() {

		playIcon.setImageResource(R.mipmap.quran_ic_pause);

		playing = true;
		mediaPlayer.start();
		notifyPlaying(false);

		duration = mediaPlayer.getDuration(); // gets the song length in
												// milliseconds

		currentPosition = mediaPlayer.getCurrentPosition();

		// The maximum is set once per source; later calls only move the progress.
		if (seekBarInitialized == 0) {

			seekBar.setMax((int) duration);

			seekBarInitialized = 1;

		}

		seekBar.setProgress((int) currentPosition);

		seekHandler.postDelayed(seekUpdater, 100);

	}

	/**
	 * Pauses when playing and resumes otherwise, recording the state in the "playpause"
	 * preference: "1" while paused, an empty string once resumed. The elapsed-time loop is posted
	 * on every call, in both directions.
	 */
	public void togglePlayPause() {
		playbackPosition = mediaPlayer.getCurrentPosition();
		seekBar.setProgress((int) playbackPosition);

		timeHandler.postDelayed(timeUpdater, 100);

		if (playing) {
			playing = false;
			mediaPlayer.pause();
			playIcon.setImageResource(R.mipmap.quran_ic_play);

			AppHelper.savePrefString(activity, "playpause", "1");

		} else {
			AppHelper.savePrefString(activity, "playpause", "");

			playIcon.setImageResource(R.mipmap.quran_ic_pause);

			playing = true;
			mediaPlayer.start();
			notifyPlaying(false);

			duration = mediaPlayer.getDuration(); // gets the song length in
													// milliseconds

			currentPosition = mediaPlayer.getCurrentPosition();

			if (seekBarInitialized == 0) {

				seekBar.setMax((int) duration);

				seekBarInitialized = 1;

			}

			seekBar.setProgress((int) currentPosition);

			seekHandler.postDelayed(seekUpdater, 100);

		}
	}

	/**
	 * Shows elapsed time as mm:ss in durationView, while timeView holds the total: 61000 ms reads
	 * 01:01. It reposts itself every 100 ms until a removeCallbacks call ends it.
	 */
	private Runnable timeUpdater = new Runnable() {
		public void run() {
			playbackPosition = mediaPlayer.getCurrentPosition();
			seekBar.setProgress((int) playbackPosition);
			String durationMinutes = null;
			String durationSeconds = null;

			if (Build.VERSION.SDK_INT >= 9) {
				durationMinutes = String.valueOf(TimeUnit.MILLISECONDS
						.toMinutes((long) playbackPosition));
				durationSeconds = String.valueOf(TimeUnit.MILLISECONDS
						.toSeconds((long) playbackPosition)
						- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
								.toMinutes((long) playbackPosition)));

				String formattedTime = String.format(
						"%s:%s",
						durationMinutes.length() <= 1 ? "0" + durationMinutes : durationMinutes,
						durationSeconds.length() <= 1 ? "0" + durationSeconds : durationSeconds);
				durationView.setText(TextPassthrough.echo(AppHelper
						.localizeDigits(formattedTime)));
			}

			timeHandler.postDelayed(this, 100);
		}
	};

	/**
	 * Keeps currentPosition, which the backward button steps from, and the seek bar progress in
	 * step with the player every 100 ms.
	 */
	private Runnable seekUpdater = new Runnable() {
		public void run() {
			currentPosition = mediaPlayer.getCurrentPosition();
			seekBar.setProgress((int) currentPosition);
			seekHandler.postDelayed(this, 100);
		}
	};

}
