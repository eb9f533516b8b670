package com.melvolio.quran.model;

/**
 * A bn_detail text: a sura note or summary, an ayat detail, or an ayat number. A tika (footnote)
 * also carries its label.
 */
public class AyahRef {
    private String text;
    private String label;

    public AyahRef(String text) {
        this.text = text;
    }

    /**
     * Argument order is label first, then text.
     */
    public AyahRef(String label, String text) {
        this.text = text;
        this.label = label;
    }

    public String getValue() {
        return text;
    }

    public String getLabel() {
        return label;
    }
}
