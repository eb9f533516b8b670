package com.melvolio.dua.model;

/**
 * One row of dua_details_<lang>. The arabic text is the dua, the banglish text its translation
 * line under it, the replace text its details (fojilot) and the audio urls the name of its sound
 * file.
 */
public class DuaDetail {

    private String id;
    private String catId;
    private String title;
    private String replaceText;
    private String arabic;
    private String banglish;
    private String meaning;
    private String source;
    private String audioUrls;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFojilot() {
        return replaceText;
    }

    public void setReplaceText(String replaceText) {
        this.replaceText = replaceText;
    }

    public String getDua() {
        return arabic;
    }

    public void setArabic(String arabic) {
        this.arabic = arabic;
    }

    public String getTranslation() {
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

    public String getAudioName() {
        return audioUrls;
    }

    public void setAudioUrls(String audioUrls) {
        this.audioUrls = audioUrls;
    }
}
