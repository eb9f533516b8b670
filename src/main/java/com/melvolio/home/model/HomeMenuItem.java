package com.melvolio.home.model;

/**
 * One home grid tile: a fixed id (kept to restore the saved order), its title, the name of its
 * drawable and the screen it opens.
 */
public class HomeMenuItem {

    private long id;
    private String title;
    private String icon;
    private Class targetClass;

    public HomeMenuItem(long id, String title, String icon, Class targetClass) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.targetClass = targetClass;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public Class getTargetClass() {
        return targetClass;
    }
}
