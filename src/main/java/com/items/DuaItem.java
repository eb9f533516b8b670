package com.items;

/**
 * One dua of dua_details_<lang>, namaz lesson (namaj_shikkha) or Ramadan dua (duas_ramadan). The
 * arabic text is the dua, the banglish text its transliteration, the note its fojilot (virtue; the
 * replace_text of dua_details) and the audio url the name of its sound file.
 */
public class DuaItem {

    private String id;
    private String categoryId;
    private String title;
    private String arabic;
    private String banglish;
    private String meaning;
    private String source;
    private String note;
    private String audioUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDua() {
        return arabic;
    }

    public void setArabic(String arabic) {
        this.arabic = arabic;
    }

    public String getTransliteration() {
        return banglish;
    }

    public void setBanglish(String banglish) {
        this.banglish = banglish;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getFojilot() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getAudioName() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }
}
