package com.items;

/**
 * One row of the categories table (namaz lessons) or of the Division table. A division's name is
 * its title, so the drawer groups and their district lists share one key.
 */
public class CategoryItem {

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return title;
    }

    public void setDivision(String division) {
        this.title = division;
    }
}
