package com.melvolio.quran.model;

/**
 * A sura's id, Arabic name and name in the current language.
 */
public class SuraInfo {
    private String id;
    private String arabicName;
    private String name;

    public void setId(String id) {
        this.id = id;
    }

    public String getArabicName() {
        return arabicName;
    }

    public void setArabicName(String arabicName) {
        this.arabicName = arabicName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
