package com.melvolio.model;

/**
 * One entry of AppConfig.reciterList: a language code from language_list.json and the strings
 * parsed for it from localizedStrings.json.
 */
public class Reciter {

  private String languageCode;
  private LocalizedStrings localizedStrings;

  public Reciter(String languageCode, LocalizedStrings localizedStrings) {
    this.languageCode = languageCode;
    this.localizedStrings = localizedStrings;
  }

  public String getLanguageCode() {
    return languageCode;
  }

  public LocalizedStrings getLocalizedStrings() {
    return localizedStrings;
  }
}
