package com.melvolio.quran.model;

public class AyahRef {
    private String key;
    private String value;

    public AyahRef(String key) {
        this.key = key;
    }

    /**
     * Argument order is value first, then key.
     */
    public AyahRef(String value, String key) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
