package com.melvolio.model;

/**
 * One row of namaj_info: the title holds the text about the prayer's time (wakt) and the
 * description the text about its virtues (fajayel).
 */
public class NamazInfo {

    private String id;
    private String title;
    private String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWakt() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFajayel() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
