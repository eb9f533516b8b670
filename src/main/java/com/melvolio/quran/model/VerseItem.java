package com.melvolio.quran.model;

/**
 * One verse: its id (the bookmark key), sura, number within the sura, Arabic text, translation
 * and transliteration. Fields are public, so they can be read and written directly.
 */
public class VerseItem {
    public String key;
    public String suraId;
    public String ayatNumber;
    public String arabicText;
    public String translation;
    public String transliteration;

    public String getKey() {
        return key;
    }

    public void setVerseId(String verseId) {
        this.key = verseId;
    }

    public void setSuraId(String suraId) {
        this.suraId = suraId;
    }

    public String getAyatNumber() {
        return ayatNumber;
    }

    public void setVerseNo(String verseNo) {
        this.ayatNumber = verseNo;
    }

    public String getArabicText() {
        return arabicText;
    }

    public void setVerse(String verse) {
        this.arabicText = verse;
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
}
