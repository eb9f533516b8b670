/*
 * Plays audio from a raw resource or a URL through one static MediaPlayer and switches an
 * ImageView between the play and pause drawables. Both play methods look at the shared player
 * first. If it is playing, they pause it. Otherwise they release any old instance and start a new
 * one, so a tap after a pause starts again from the beginning instead of resuming. stopPlayback
 * stops, releases and clears the player. Because the field is static, every caller shares a single
 * playback.
 */
package com.melvolio.salattime;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.melvolio.quran.R;

public class AudioPlayer {

    /**
     * Shared by all callers. It is null before the first play, after stopPlayback and after a
     * failed playUrl.
     */
    public static MediaPlayer player;

    public static void playRawResource(Context context, int res, ImageView imageView) {

        try {

            if (player != null && player.isPlaying()) {
                player.pause();
                imageView.setBackgroundResource(R.drawable.play);
            } else {
                // A paused or finished player is released before it is replaced, so only one
                // native player is held at a time.
                if (player != null) {
                    player.release();
                }
                player = MediaPlayer.create(context, res);
                player.start();
                imageView.setBackgroundResource(R.drawable.pause);
                // The listener captures the imageView of this call, so when playback ends it
                // resets that view, even if a later call passed a different one.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        imageView.setBackgroundResource(R.drawable.play);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void playUrl(Context context, String url, ImageView imageView) {
        try {
            if (player != null && player.isPlaying()) {
                player.pause();
                imageView.setBackgroundResource(R.drawable.play);
            } else {
                if (player != null) {
                    player.release();
                }
                player = new MediaPlayer();
                player.setDataSource(url);
                // prepare() is synchronous, so the calling thread waits until the stream is ready.
                // Any failure jumps to the catch block below.
                player.prepare();
                player.start();

                imageView.setBackgroundResource(R.drawable.pause);
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        imageView.setBackgroundResource(R.drawable.play);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Drops a half-built player so that the next call starts from null and takes the
            // fresh-start branch.
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }

    public static void stopPlayback(ImageView imageView) {
        try {
            if (player != null) {
                player.stop();
                player.release();
                player = null;
                imageView.setBackgroundResource(R.drawable.play);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
