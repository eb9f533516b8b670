/*
 * Holds a title with a getter and setter, and an enabled flag, false by default, that has only a
 * setter.
 */
package com.melvolio.quran;

public class StateHolder {

    private String title;
    private boolean enabled = false;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
