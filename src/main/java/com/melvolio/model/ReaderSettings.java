/*
 * Mutable holder for reader display settings: column count, scroll speed, font weight, path and
 * size, line spacing, theme, language, an audio URL, a title and three page numbers. Setters store
 * values as given with no range checks, so an unset number reads 0 and an unset string reads null.
 */
package com.melvolio.model;

public class ReaderSettings {

    private int columnCount;
    private int scrollSpeed;
    private int fontWeight;
    private String fontPath;
    private String title;
    /**
     * Doubles, so fractional sizes and spacings are kept exactly as set.
     */
    private double fontSize;
    private double lineSpacing;
    private String themeName;
    private String languageCode;
    private String audioUrl;
    /**
     * The three page values are independent. Nothing here keeps startPage at or below endPage, or
     * bookmarkPage between them.
     */
    private int startPage;
    private int endPage;
    private int bookmarkPage;

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public double getFontSize() {
        return fontSize;
    }

    public void setFontSize(final double fontSize) {
        this.fontSize = fontSize;
    }

    public double getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(final double lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(final String themeName) {
        this.themeName = themeName;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(final String languageCode) {
        this.languageCode = languageCode;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(final String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getStartPage() {
        return startPage;
    }

    public void setStartPage(final int startPage) {
        this.startPage = startPage;
    }

    public int getEndPage() {
        return endPage;
    }

    public void setEndPage(final int endPage) {
        this.endPage = endPage;
    }

    public int getBookmarkPage() {
        return bookmarkPage;
    }

    public void setBookmarkPage(final int bookmarkPage) {
        this.bookmarkPage = bookmarkPage;
    }

    public int getFontWeight() {
        return fontWeight;
    }

    public void setFontWeight(final int fontWeight) {
        this.fontWeight = fontWeight;
    }

    public int getScrollSpeed() {
        return scrollSpeed;
    }

    public void setScrollSpeed(final int scrollSpeed) {
        this.scrollSpeed = scrollSpeed;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(final int columnCount) {
        this.columnCount = columnCount;
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setFontPath(final String fontPath) {
        this.fontPath = fontPath;
    }
}
