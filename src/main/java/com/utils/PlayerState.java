package com.utils;

import com.melvolio.salattime.AudioPlayer;

/**
 * Tells whether the dua player shared through salattime.AudioPlayer is playing right now.
 */
public class PlayerState {

    public static boolean isPlaying() {
        return AudioPlayer.player != null && AudioPlayer.player.isPlaying();
    }
}
