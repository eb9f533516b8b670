package com.melvolio.quran;

/**
 * Plain holder for one verse's data; the setters store values as given, without checks.
 */
public class VerseInfo {
	
	/**
	 * The title of the verse
	 */
	private String title;
	/**
	 * The translation of the verse
	 */
	private String translation;
	/**
	 * The index of the verse
	 */
	private int index;
	private int total;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTranslation() {
		return translation;
	}
	public void setTranslation(String translation) {
		this.translation = translation;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
}
