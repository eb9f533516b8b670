/*
 * Carries one verse through the app: its text, translation, transliteration and audio url, the
 * surah name and number, the verse number and a note. Because it is Serializable, a whole record
 * can be put into an Intent extra or a Bundle.
 */
package com.melvolio.model;

import java.io.Serializable;

public class AyatRecord implements Serializable {

    /**
     * The surah and verse numbers are strings like every other field. Numeric order needs parsing,
     * since "10" sorts before "9" as text.
     */
    private String surahNumber;
    private String surahName;

    private String ayatNumber;

    private String ayatText;

    private String translation;

    private String transliteration;

    private String audioUrl;

    private String note;

    /**
     * Allows a record to be built field by field through the setters.
     */
    public AyatRecord() {
    }

    /**
     * The argument order differs from the field order: verse text, translation, transliteration
     * and audio url come first, then surah name, surah number, verse number and note. Swapping two
     * of these string arguments still compiles.
     */
    public AyatRecord(String ayatText, String translation, String transliteration, String audioUrl, String surahName, String surahNumber, String ayatNumber, String note) {
        this.ayatText = ayatText;
        this.translation = translation;
        this.transliteration = transliteration;
        this.audioUrl = audioUrl;
        this.surahName = surahName;
        this.surahNumber = surahNumber;
        this.ayatNumber = ayatNumber;
        this.note = note;
    }

    public String getAyatText() {
        return ayatText;
    }

    public void setAyatText(String ayatText) {
        this.ayatText = ayatText;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public String getTransliteration() {
        return transliteration;
    }

    public void setTransliteration(String transliteration) {
        this.transliteration = transliteration;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getSurahName() {
        return surahName;
    }

    public void setSurahName(String surahName) {
        this.surahName = surahName;
    }

    public String getSurahNumber() {
        return surahNumber;
    }

    public void setSurahNumber(String surahNumber) {
        this.surahNumber = surahNumber;
    }

    public String getAyatNumber() {
        return ayatNumber;
    }

    public void setAyatNumber(String ayatNumber) {
        this.ayatNumber = ayatNumber;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
