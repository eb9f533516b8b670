package com.melvolio.notification.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One element of json_files/notif_surah.json: a verse that the daily notification may show.
 */
public class SuraVerse {

    @Expose
    @SerializedName("sura_id")
    private int suraId;

    @Expose
    @SerializedName("verse_id")
    private int verseId;

    public int getSuraId() {
        return suraId;
    }

    public int getVerseId() {
        return verseId;
    }
}
