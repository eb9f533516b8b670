package com.melvolio.dua.model;

/**
 * One row of dua_categories_<lang>.
 */
public class DuaCategory {

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
