/*
 * Holds one tasbih entry: its numeric id, its text and its translation.
 */
package com.melvolio.tasbih.data;

public class TasbihItem {
    private int id;
    private String text;
    private String translation;

    public TasbihItem(int id, String text, String translation) {
        setId(id);
        setText(text);
        setTranslation(translation);
    }

    /**
     * Leaves id at 0 and text and translation null until the setters are called.
     */
    public TasbihItem() {

    }

    /**
     * Copies all three fields, so the copy shares the same String instances, but later setter
     * calls on either item do not change the other.
     */
    public TasbihItem(TasbihItem item) {
        setId(item.getId());
        setText(item.getText());
        setTranslation(item.getTranslation());
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public String getTranslation() {
        return translation;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
