package com.items;

/**
 * One row of the categories table (namaz lessons), of dua_categories_<lang> or of the Division
 * table. A division's name is its title, so the drawer groups and their district lists share one
 * key.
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

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return title;
    }
}
