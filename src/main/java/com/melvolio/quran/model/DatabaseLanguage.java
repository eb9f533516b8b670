package com.melvolio.quran.model;

/**
 * Only subtitle and image can be read back. LanguageActivity uses the subtitle of the first
 * translator as the translation table.
 */
public class DatabaseLanguage {
    private int count;
    private String title;
    private String subtitle;
    private String image;
    private String note;

    public void setCount(int count) {
        this.count = count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
