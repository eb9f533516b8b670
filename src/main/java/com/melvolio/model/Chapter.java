/*
 * Holds a chapter's name, Arabic name and number. Each is stored through its setter as given, and
 * the number can be set but not read here.
 */
package com.melvolio.model;

public class Chapter {
    private String name;
    private String arabicName;
    private int chapterNumber;

    public void setChapterNumber (int chapterNumber) {
        this.chapterNumber = chapterNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getArabicName() {
        return arabicName;
    }

    public void setArabicName(final String arabicName) {
        this.arabicName = arabicName;
    }
}
