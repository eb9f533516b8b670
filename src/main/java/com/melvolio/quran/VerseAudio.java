/*
 * Plays a sura's translation audio file from external storage through a MediaPlayer and drives the
 * player panel: seek bar, elapsed and total time labels, play/pause, stop, and delayed step
 * forward and back buttons. setup must be called first: it finds the views, replaces the shared
 * static player, wires play and stop, then calls initPlayer, which loads the file, fills the total
 * time, sets the seek bar range and starts playback. While the player plays, two Handler loops
 * repost themselves every 100 ms to move the seek bar and update the elapsed time. The static
 * player, views and maxSet are shared by every instance and by the static stopPlayback. Starting
 * playback turns the verses screen's fullscreen mode off, and stopping or finishing turns it back
 * on.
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

public class VerseAudio {
    /**
     * Both channels are reset to full volume in initPlayer and passed to setVolume.
     */
    float leftVolume = 1.0f;
    float rightVolume = 1.0f;
    /**
     * stopPlayback is static and uses this and playerView, so setup must have run before it is
     * called or it throws NullPointerException.
     */
    static ImageView playView;
    public static View playerLayout;
    public static View playerView;
    private Activity activity;
    /**
     * One player is shared by all instances; setup releases the previous one before creating a new
     * one.
     */
    public static MediaPlayer mediaPlayer = null;
    /**
     * Position in ms kept by progressUpdater, play and togglePlayPause; the rewind button steps
     * from this value, while the forward button steps from position.
     */
    private double lastPosition = 0.0;
    /**
     * 0 until play or togglePlayPause has set the seek bar maximum; initPlayer resets it to 0 so
     * the next track sets its own range.
     */
    public static int maxSet = 0;
    /**
     * A Handler built with no Looper binds to the creating thread's Looper, so instances must be
     * created on a thread that has one, such as the main thread.
     */
    private Handler progressHandler = new Handler();
    /**
     * Step sizes in ms for the forward and rewind buttons.
     */
    private int forwardStep = 500;
    private int backwardStep = 500;
    private ImageView forwardButton, backwardButton;
    private ImageView playButton, stopButton;
    private SeekBar seekBar;
    /**
     * Starts true and is flipped by togglePlayPause; onCompletion sets it false so the next tap
     * resumes.
     */
    private boolean playing = true;
    private double position = 0.0;
    private double duration = 0.0;
    private Handler positionHandler = new Handler();
    // Refreshes the seek bar and the elapsed time label every 100 ms
    private Runnable positionUpdater = new Runnable() {
        @Override
        public void run() {
            position = mediaPlayer.getCurrentPosition();
            seekBar.setProgress((int) position);
            // Worked example: at 75,300 ms, toMinutes gives 1, padded to "01"; toSeconds gives 75,
            // minus 60 gives 15, so the label reads "01:15". From 100 minutes on, the minutes part
            // has three digits.
            String min = String.valueOf(TimeUnit.MILLISECONDS.toMinutes((long) position));
            int minLength = min.length();
            if (minLength <= 1) {
                min = "0" + min;
            }
            String sec = String.valueOf(TimeUnit.MILLISECONDS.toSeconds((long) position) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) position)));
            if (sec.length() <= 1) {
                sec = "0" + sec;
            }
            if (Build.VERSION.SDK_INT >= 9) {
                // The elapsed time is written to durationView; the total length was written to
                // timeView in initPlayer.
                durationView.setText(TextPassthrough.echo(AppHelper.localizeDigits(String.format("%s:%s", min, sec))));
            }
            // Reposts itself while the player plays, so a single post starts a loop that repeats every 100 ms.
            if (mediaPlayer.isPlaying()) {
                positionHandler.postDelayed(this, 100);
            }
        }
    };


    /**
     * Same 100 ms loop as positionUpdater, but it only updates lastPosition and the seek bar, not
     * the time label.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            lastPosition = mediaPlayer.getCurrentPosition();

            seekBar.setProgress((int) lastPosition);
            if (mediaPlayer.isPlaying()) {
                progressHandler.postDelayed(this, 100);
            }
        }
    };
    private TextView durationView;
    private TextView timeView;
    private TextView titleView;

    /**
     * Hides the panel and stops the player only if it is playing; the player is not released, so
     * setup handles that later.
     */
    public static void stopPlayback() {
        playerView.setVisibility(View.GONE);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            playView.setClickable(true);
        }
        AppConfig.isAudioPlaying = false;
    }

    /**
     * Hides the translation player layout and shows the one without translation; the title is
     * styled but then hidden.
     */
    protected void setup(Activity activity) {
        this.activity = activity;
        playerLayout = activity.findViewById(R.id.player_layout);
        playerLayout.setVisibility(View.GONE);
        playerView = activity.findViewById(R.id.player_layout_without_translation);
        playerView.setVisibility(View.VISIBLE);
        titleView = playerView.findViewById(R.id.tvTitle);
        AppHelper.setStyledText(activity, titleView, HomeSuraListActivity.currentSuraName, 1);
        titleView.setVisibility(View.GONE);
        // A playing player is stopped and released, and a stopped one is released. Either way the static
        // reference is replaced by a new instance just below.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
        } else if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        backwardButton = playerView.findViewById(R.id.backward);
        forwardButton = playerView.findViewById(R.id.forward);
        playButton = playerView.findViewById(R.id.play);
        stopButton = playerView.findViewById(R.id.stop);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VerseAudio.stopPlayback();
                // Stopping by hand turns fullscreen mode on, just as track completion does.
                VerseAudio.this.notifyVerses(true);
            }
        });
        // Must come after the button lookups, because initPlayer attaches touch listeners to the
        // forward and backward buttons.
        initPlayer();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initPlayer() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        playing = true;
        lastPosition = 0.0;
        duration = 0.0;
        maxSet = 0;
        leftVolume = 1.0f;
        rightVolume = 1.0f;
        // Set before loading; a failed load clears it again through stopPlayback.
        AppConfig.isAudioPlaying = true;
        seekBar = playerView.findViewById(R.id.seekBar1);
        // Looks up the same view as playButton, stored in the static field that stopPlayback, play
        // and togglePlayPause use.
        playView = playerView.findViewById(R.id.play);
        mediaPlayer.setVolume(leftVolume, rightVolume);
        try {
            try {
                // An IOException here is logged and the player is hidden as on stop. Other failures may
                // make later player calls throw IllegalStateException, which the outer catch logs.
                loadAudio(Environment.getExternalStorageDirectory() + "/Quran_APP/TRANSLATION/" + AppConfig.currentSuraName + "/" + AppConfig.currentReciterName);
            } catch (IOException e) {
                e.printStackTrace();
                VerseAudio.stopPlayback();
                notifyVerses(true);
                // Returning here skips the seek bar and completion listeners, play(), and the
                // forward and backward touch listeners.
                return;
            }
            duration = mediaPlayer.getDuration();
            timeView = playerView.findViewById(R.id.tv_time);
            timeView.setTypeface(MyApplication.getInstance().getTypeface());
            String min = String.valueOf(TimeUnit.MILLISECONDS.toMinutes((long) duration));
            int minLength = min.length();
            if (minLength <= 1) {
                min = "0" + min;
            }
            // Example: a 200,000 ms track gives 3 minutes, shown as "03", and 200 − 180 = 20
            // seconds, so the total reads "03:20".
            String sec = String.valueOf(TimeUnit.MILLISECONDS.toSeconds((long) duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) duration)));
            if (sec.length() <= 1) {
                sec = "0" + sec;
            }
            timeView.setText(TextPassthrough.echo(AppHelper.localizeDigits(String.format("%s:%s", min, sec))));
            durationView = playerView.findViewById(R.id.tv_time_duration);
            durationView.setTypeface(MyApplication.getInstance().getTypeface());
            // The range is in ms, so getCurrentPosition values can be passed to setProgress
            // unchanged.
            seekBar.setMax((int) duration);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; without this check, the updaters' own setProgress calls
                // would seek the player back to where it already is.
                if (fromUser) {
                    VerseAudio.mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mediaPlayer.setOnCompletionListener(player -> VerseAudio.this.onCompletion(player));
        // Starts playback directly and begins the seek bar loop; the earlier steps have already
        // set up the range and labels.
        play();
        backwardButton.setOnTouchListener((v, event) -> VerseAudio.this.onRewindTouch(v, event));
        // Android calls onTouch for every event (down, each move, up); only the down event
        // schedules a 500 ms step.
        forwardButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
                    return true;
                }
                // Skip ahead after a short delay, but never past the end of the track
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: with position at 10,000 ms and a 60,000 ms track, 200 ms after
                        // the tap the player seeks to 10,500. Because position itself is
                        // increased, repeated taps add up even before the updater refreshes it.
                        if (position + forwardStep <= duration) {
                            position += forwardStep;
                            mediaPlayer.seekTo((int) position);
                        }

                    }
                }, 200);
                return true;
            }
        });
    }

    /**
     * At track end, resets the icon to play, stops the player, hides the panel and turns
     * fullscreen on.
     */
    private void onCompletion(MediaPlayer player) {
        playing = false;
        playView.setImageResource(R.mipmap.quran_ic_play);
        player.stop();
        playerView.setVisibility(View.GONE);
        this.notifyVerses(true);
    }

    /**
     * Like the forward button, only the down event schedules a delayed step.
     */
    private boolean onRewindTouch(View v, MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return true;
        }
        // Step back after a short delay, but never before the start of the track
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: from 700 ms it seeks to 200; from 500 or 400 the result is not above 0,
                // so nothing happens and the start is never reached by stepping.
                if (((int) lastPosition - backwardStep) > 0) {
                    lastPosition -= backwardStep;
                    mediaPlayer.seekTo((int) lastPosition);
                }

            }
        }, 200);
        return true;
    }

    /**
     * reset() puts a used player back to idle so setDataSource is allowed. prepare() is
     * synchronous, and its IOException reaches the caller. A setDataSource IOException is logged and
     * rethrown; its other failures are only logged.
     */
    public void loadAudio(String url) throws IOException {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setDataSource(url);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        try {
            mediaPlayer.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                player.start();
                position = mediaPlayer.getCurrentPosition();
                seekBar.setProgress((int) position);
                positionHandler.postDelayed(positionUpdater, 100);
            }
        });
    }

    /**
     * Shows the pause icon, starts the player, turns fullscreen off and begins the 100 ms seek bar
     * loop. The duration is read again after starting so the range matches the loaded file.
     */
    public void play() {
        playView.setImageResource(R.mipmap.quran_ic_pause);
        playing = true;
        mediaPlayer.start();
        notifyVerses(false);
        duration = mediaPlayer.getDuration();
        lastPosition = mediaPlayer.getCurrentPosition();
        // Sets the range only once per initPlayer, because maxSet is set to 1 here and reset to 0
        // only there.
        if (maxSet == 0) {
            seekBar.setMax((int) duration);
            maxSet = 1;
        }
        seekBar.setProgress((int) lastPosition);
        progressHandler.postDelayed(progressUpdater, 100);
    }

    /**
     * Passes true when playback stops or ends and false when it starts, calling setFullscreenMode
     * on what VersesListActivity2.lol() returns.
     */
    private void notifyVerses(boolean enable) {
        VersesListActivity2.lol().setFullscreenMode(enable);
    }

    /**
     * Refreshes the seek bar first and posts positionUpdater; that loop reposts only while
     * playing, so after a pause it runs just once.
     */
    public void togglePlayPause() {
        position = mediaPlayer.getCurrentPosition();
        seekBar.setProgress((int) position);
        positionHandler.postDelayed(positionUpdater, 100);
        if (playing) {
            playing = false;
            mediaPlayer.pause();
            playView.setImageResource(R.mipmap.quran_ic_play);
            // The "playpause" preference holds "1" while paused and "" after resuming.
            AppHelper.savePrefString(activity, "playpause", "1");
        } else {
            // The resume branch repeats the same steps as play(), after clearing the paused
            // preference.
            AppHelper.savePrefString(activity, "playpause", "");
            playView.setImageResource(R.mipmap.quran_ic_pause);
            playing = true;
            mediaPlayer.start();
            notifyVerses(false);
            duration = mediaPlayer.getDuration();
            lastPosition = mediaPlayer.getCurrentPosition();
            if (maxSet == 0) {
                seekBar.setMax((int) duration);
                maxSet = 1;
            }
            seekBar.setProgress((int) lastPosition);
            progressHandler.postDelayed(progressUpdater, 100);
        }
    }
}
