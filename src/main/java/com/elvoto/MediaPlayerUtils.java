/*
 * Keeps at most one MediaPlayer alive in a static field and plays local audio files through it.
 * playFile stops and releases whatever is playing, prepares a new player synchronously, applies
 * the stored volume and starts it. pause, play, setVolume and stopPlaying then act on that current
 * player. Every method is synchronized on the class, so calls from different threads do not
 * interleave on the shared player.
 */
package com.elvoto;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;

public class MediaPlayerUtils
{

	/**
	 * The current player; null before anything has been played and after stopPlaying.
	 */
	private static MediaPlayer mediaPlayerRec = null;
	/**
	 * Kept so each new player starts at the last level set, even if setVolume ran while nothing
	 * was playing.
	 */
	private static float volume = 1.0f;

	public synchronized static void setVolume(float vol)
	{
		try
		{
			volume = vol;
			if (mediaPlayerRec != null)
				mediaPlayerRec.setVolume(volume, volume);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public synchronized static void stopPlaying()
	{
		try
		{
			if (mediaPlayerRec != null)
			{
				// stop throws when the player is in a state that does not allow stopping; catching
				// it here lets release still run.
				try
				{
					mediaPlayerRec.stop();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				mediaPlayerRec.release();
				mediaPlayerRec = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public synchronized static void pause()
	{
		try
		{
			if (mediaPlayerRec != null)
				mediaPlayerRec.pause();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	public synchronized static void play()
	{
		try
		{
			if (mediaPlayerRec != null)
				mediaPlayerRec.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	public synchronized static MediaPlayer playFile(Context context, File file,
			MediaPlayer.OnCompletionListener onCompletionListener)
	{
		MediaPlayer mediaplayer = null;
		try
		{
			stopPlaying();
			mediaplayer = new MediaPlayer();
			if (onCompletionListener != null)
				mediaplayer.setOnCompletionListener(onCompletionListener);
			mediaplayer.setDataSource(file.getAbsolutePath());
			// prepare blocks until the file is ready, and the class lock is held the whole time.
			mediaplayer.prepare();
			mediaplayer.setVolume(volume, volume);
			mediaplayer.start();
			mediaPlayerRec = mediaplayer;
		}
		catch (Exception e)
		{
			// On failure the listener is called with a null player as if playback had ended, so
			// the listener must handle null. The method returns null, and the previous player has
			// already been released.
			if (onCompletionListener != null)
			{
				onCompletionListener.onCompletion(null);
			}
			e.printStackTrace();
			if (mediaplayer != null)
				mediaplayer.release();
			mediaplayer = null;
		}
		return mediaplayer;
	}

	public synchronized static MediaPlayer playFile(Context context, File file)
	{
		MediaPlayer mediaplayer = null;
		try
		{
			stopPlaying();
			mediaplayer = new MediaPlayer();
			mediaplayer.setDataSource(file.getAbsolutePath());
			mediaplayer.prepare();
			mediaplayer.setVolume(volume, volume);
			mediaplayer.start();
			mediaPlayerRec = mediaplayer;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (mediaplayer != null)
				mediaplayer.release();
			mediaplayer = null;
		}
		return mediaplayer;
	}

}
