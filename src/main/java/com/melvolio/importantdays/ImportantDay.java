package com.melvolio.importantdays;

/**
 * One row of important_days in the current language: the day's title and its Hijri and Gregorian
 * dates.
 */
public class ImportantDay {

    private String id;
    private String title;
    private String arabicDate;
    private String englishDate;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setArabicDate(String arabicDate) {
        this.arabicDate = arabicDate;
    }

    public void setEnglishDate(String englishDate) {
        this.englishDate = englishDate;
    }

    public String getTitle() {
        return title;
    }

    public String getArabicDate() {
        return arabicDate;
    }

    public String getEnglishDate() {
        return englishDate;
    }
}
