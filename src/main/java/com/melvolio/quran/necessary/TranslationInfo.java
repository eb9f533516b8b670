/*
 * Plain holder for a translation's name, file name, URL and language, with a getter and setter for
 * each field and no validation; each field stays null until its setter runs.
 */
package com.melvolio.quran.necessary;

public class TranslationInfo {

	private String translationName;
	private String translationFileName;
	private String translationUrl;
	private String translationLanguage;

	public String getTranslationName() {
		return translationName;
	}

	public void setTranslationName(String translationName) {
		this.translationName = translationName;
	}

	public String getTranslationFileName() {
		return translationFileName;
	}

	public void setTranslationFileName(String translationFileName) {
		this.translationFileName = translationFileName;
	}

	public String getTranslationUrl() {
		return translationUrl;
	}

	public void setTranslationUrl(String translationUrl) {
		this.translationUrl = translationUrl;
	}

	public String getTranslationLanguage() {
		return translationLanguage;
	}

	public void setTranslationLanguage(String translationLanguage) {
		this.translationLanguage = translationLanguage;
	}
}
