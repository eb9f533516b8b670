package com.melvolio.quran.model;

/**
 * key can only be written here. Only value and extra can be read back.
 */
public class SuraInfo {
    private String key;
    private String value;
    private String extra;

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
