/*
 * Keeps at most one MediaPlayer alive across the app. play first stops and releases the previous
 * player, then prepares the new file synchronously, and stores the new player only once it has
 * started. Both methods are synchronized on the class, so a stop cannot interleave with a
 * half-built player.
 */
package com.melvolio.quran.necessary;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

import java.io.File;

public class AudioPlayer {


	private static MediaPlayer mediaPlayer;
	private static float volume = 1f;


	/**
	 * Errors from stop are logged and release still runs, so the static slot is cleared for the
	 * next play.
	 */
	public static synchronized void stop() {
        try {
            if (mediaPlayer != null) {

                try {
                    mediaPlayer.stop();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }catch (Exception exx){
            exx.printStackTrace();
        }

	}

	public synchronized static MediaPlayer play(Context context, File file, OnCompletionListener onCompletionListener) {
		MediaPlayer mediaPlayer = null;
		try {
			stop();
			
			mediaPlayer = new MediaPlayer();

			if (onCompletionListener != null) {
				mediaPlayer.setOnCompletionListener(onCompletionListener);
			}

			mediaPlayer.setDataSource(file.getAbsolutePath());
			mediaPlayer.prepare();
			mediaPlayer.setVolume(volume, volume);
			mediaPlayer.start();
			AudioPlayer.mediaPlayer = mediaPlayer;
			return mediaPlayer;
		} catch (Exception e) {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			// On failure the listener gets onCompletion(null), so callers reset their play
			// controls the same way as after normal completion; the listener must therefore accept
			// a null player.
			if (onCompletionListener != null) {
				onCompletionListener.onCompletion(null);
			}
			e.printStackTrace();
			return null;
		}

	}

}
