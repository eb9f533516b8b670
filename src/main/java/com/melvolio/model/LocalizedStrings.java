/*
 * Holds one language's interface texts as parsed by Gson, with each field mapped from the
 * snake_case JSON key in its @SerializedName. @Expose only has an effect when the Gson instance is
 * built to skip fields without it. A key missing from a language's JSON leaves its field null, and
 * the matching getter then returns null, so anything that displays it must handle null. Fields and
 * getters are interleaved in several places, which does not affect parsing. Many getters have
 * names that differ from their keys; the comments on those getters give the key each one returns.
 */
package com.melvolio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocalizedStrings {

  /**
   * language_name is separate from the plain language key declared further down, which getLanguage
   * returns.
   */
  @SerializedName("language_name")
  @Expose
  private String languageName;

  public String getLanguageName() {
    return languageName;
  }

  @SerializedName("change_translator")
  @Expose
  private String changeTranslator;

  /**
   * enable_background_play and disable_background_play are read by getContinuousPlayOffText and
   * getContinuousPlayOnText respectively, so the off getter returns the enable text and the on
   * getter returns the disable text.
   */
  @SerializedName("enable_background_play")
  @Expose
  private String enableBackgroundPlay;

  @SerializedName("disable_background_play")
  @Expose
  private String disableBackgroundPlay;

  @SerializedName("rate_app")
  @Expose
  private String rateApp;

  @SerializedName("feedback")
  @Expose
  private String feedback;

  @SerializedName("share_app")
  @Expose
  private String shareApp;

  @SerializedName("more_apps")
  @Expose
  private String moreApps;

  @SerializedName("other_apps")
  @Expose
  private String otherApps;

  @SerializedName("play_with_bismillah")
  @Expose
  private String playWithBismillah;

  @SerializedName("play_audio")
  @Expose
  private String playAudio;

  @SerializedName("repeat_verses")
  @Expose
  private String repeatVerses;

  @SerializedName("play_verse_by_verse")
  @Expose
  private String playVerseByVerse;

  @SerializedName("pause")
  @Expose
  private String pause;

  @SerializedName("play_with_translation")
  @Expose
  private String playWithTranslation;

  @SerializedName("added_to_bookmark")
  @Expose
  private String addedToBookmark;

  @SerializedName("removed_from_bookmark")
  @Expose
  private String removedFromBookmark;

  @SerializedName("share_with")
  @Expose
  private String shareWith;

  @SerializedName("no_translator_result_found")
  @Expose
  private String noTranslatorResultFound;

  /**
   * localized_letter and localized_keyboard_prompt hold whatever the parsed language's JSON
   * supplies under those keys.
   */
  @SerializedName("localized_letter")
  @Expose
  private String localizedLetter;

  @SerializedName("localized_keyboard_prompt")
  @Expose
  private String localizedKeyboardPrompt;

  @SerializedName("play_without_translation")
  @Expose
  private String playWithoutTranslation;

  @SerializedName("tilawat_mode")
  @Expose
  private String tilawatMode;

  @SerializedName("translation_mode")
  @Expose
  private String translationMode;

  @SerializedName("increase_decrease_font")
  @Expose
  private String increaseDecreaseFont;

  /**
   * native_font and arabic_font are read through getBanglaFontLabel and getArabicFontSizeLabel,
   * not through getters named after the keys.
   */
  @SerializedName("native_font")
  @Expose
  private String nativeFont;

  @SerializedName("arabic_font")
  @Expose
  private String arabicFont;

  @SerializedName("calendar")
  @Expose
  private String calendar;

  @SerializedName("choose_options")
  @Expose
  private String chooseOptions;

  @SerializedName("select_theme")
  @Expose
  private String selectTheme;

  @SerializedName("quran")
  @Expose
  private String quran;

  @SerializedName("salat")
  @Expose
  private String salat;

  @SerializedName("compass")
  @Expose
  private String compass;

  @SerializedName("tasbih")
  @Expose
  private String tasbih;

  @SerializedName("islamic_days")
  @Expose
  private String islamicDays;

  @SerializedName("language")
  @Expose
  private String language;

  @SerializedName("select_language")
  @Expose
  private String selectLanguage;

  @SerializedName("change_language")
  @Expose
  private String changeLanguage;

  @SerializedName("search")
  @Expose
  private String search;

  @SerializedName("search_result_not_found")
  @Expose
  private String searchResultNotFound;

  @SerializedName("qibla_compass")
  @Expose
  private String qiblaCompass;

  @SerializedName("city_to_kaaba_distance")
  @Expose
  private String cityToKaabaDistance;

  @SerializedName("qibla_direction_from_north")
  @Expose
  private String qiblaDirectionFromNorth;

  @SerializedName("qibla_nb")
  @Expose
  private String qiblaNb;

  @SerializedName("no_compass_found")
  @Expose
  private String noCompassFound;

  @SerializedName("compass_info")
  @Expose
  private String compassInfo;

  @SerializedName("dua_durood")
  @Expose
  private String duaDurood;

  @SerializedName("copy_paste_message")
  @Expose
  private String copyPasteMessage;

  @SerializedName("important_days_full")
  @Expose
  private String importantDaysFull;

  @SerializedName("holidays")
  @Expose
  private String holidays;

  @SerializedName("alarm")
  @Expose
  private String alarm;

  @SerializedName("set_alarm_message")
  @Expose
  private String setAlarmMessage;

  @SerializedName("see_alarm")
  @Expose
  private String seeAlarm;

  @SerializedName("set_alarm")
  @Expose
  private String setAlarm;

  @SerializedName("time_table")
  @Expose
  private String timeTable;

  @SerializedName("select_country")
  @Expose
  private String selectCountry;

  @SerializedName("download")
  @Expose
  private String download;

  @SerializedName("download_quran")
  @Expose
  private String downloadQuran;

  @SerializedName("digits")
  @Expose
  private String digits;

  @SerializedName("alarm_toast_message")
  @Expose
  private String alarmToastMessage;

  @SerializedName("add_custom_dua")
  @Expose
  private String addCustomDua;

  @SerializedName("vibration_settings")
  @Expose
  private String vibrationSettings;

  public String getChangeTranslator() {
    return changeTranslator;
  }

  /**
   * Returns enable_background_play. Keep this pairing in mind when changing which text is shown
   * for which playback state.
   */
  public String getContinuousPlayOffText() {
    return enableBackgroundPlay;
  }

  /**
   * Returns disable_background_play, the mirror of the getter above.
   */
  public String getContinuousPlayOnText() {
    return disableBackgroundPlay;
  }

  public String getRateApp() {
    return rateApp;
  }

  public String getFeedback() {
    return feedback;
  }

  public String getShareApp() {
    return shareApp;
  }

  public String getMoreApps() {
    return moreApps;
  }

  public String getOtherApps() {
    return otherApps;
  }

  /**
   * Returns play_with_bismillah. The next four getters return the audio texts play_audio,
   * repeat_verses, play_verse_by_verse and pause.
   */
  public String getBismillahLabel() {
    return playWithBismillah;
  }

  public String getPlayVersesLabel() {
    return playAudio;
  }

  public String getRepeatLabel() {
    return repeatVerses;
  }

  public String getPlayVerseByVerse() {
    return playVerseByVerse;
  }

  public String getPauseVerseLabel() {
    return pause;
  }

  /**
   * Returns play_with_translation; its counterpart play_without_translation is returned by
   * getPlayWithoutTranslation further down.
   */
  public String getPlayTranslation() {
    return playWithTranslation;
  }

  public String getAddedToBookmark() {
    return addedToBookmark;
  }

  public String getRemovedFromBookmark() {
    return removedFromBookmark;
  }

  public String getShareWith() {
    return shareWith;
  }

  public String getNoTranslatorResultFound() {
    return noTranslatorResultFound;
  }

  /**
   * Returns localized_letter. getBanglaSearchMessage below returns localized_keyboard_prompt, and
   * both give the text of whichever language this object was parsed from.
   */
  public String getBanglaButtonText() {
    return localizedLetter;
  }

  public String getBanglaSearchMessage() {
    return localizedKeyboardPrompt;
  }

  public String getPlayWithoutTranslation() {
    return playWithoutTranslation;
  }

  public String getTilawatMode() {
    return tilawatMode;
  }

  public String getTranslationMode() {
    return translationMode;
  }

  public String getIncreaseDecreaseFont() {
    return increaseDecreaseFont;
  }

  /**
   * Returns native_font; getArabicFontSizeLabel below returns arabic_font.
   */
  public String getBanglaFontLabel() {
    return nativeFont;
  }

  public String getArabicFontSizeLabel() {
    return arabicFont;
  }

  public String getSelectLanguage() {
    return selectLanguage;
  }

  public String getChangeLanguage() {
    return changeLanguage;
  }

  public String getSearch() {
    return search;
  }

  public String getSearchResultNotFound() {
    return searchResultNotFound;
  }

  public String getQiblaCompass() {
    return qiblaCompass;
  }

  public String getCityToKaabaDistance() {
    return cityToKaabaDistance;
  }

  public String getQiblaDirectionFromNorth() {
    return qiblaDirectionFromNorth;
  }

  public String getQiblaNb() {
    return qiblaNb;
  }

  public String getNoCompassFound() {
    return noCompassFound;
  }

  public String getCompassInfo() {
    return compassInfo;
  }

  public String getDuaDurood() {
    return duaDurood;
  }

  public String getCopyPasteMessage() {
    return copyPasteMessage;
  }

  public String getImportantDaysFull() {
    return importantDaysFull;
  }

  public String getHolidays() {
    return holidays;
  }

  public String getAlarm() {
    return alarm;
  }

  public String getSetAlarmMessage() {
    return setAlarmMessage;
  }

  public String getSeeAlarm() {
    return seeAlarm;
  }

  public String getSetAlarm() {
    return setAlarm;
  }

  public String getTimeTable() {
    return timeTable;
  }

  public String getSelectCountry() {
    return selectCountry;
  }

  public String getDownload() {
    return download;
  }

  public String getDownloadQuran() {
    return downloadQuran;
  }

  public String getDigits() {
    return digits;
  }

  public String getAlarmToastMessage() {
    return alarmToastMessage;
  }

  public String getAddCustomDua() {
    return addCustomDua;
  }

  public String getVibrationSettings() {
    return vibrationSettings;
  }

  public String getCalendar() {
    return calendar;
  }

  public String getChooseOptions() {
    return chooseOptions;
  }

  public String getSelectTheme() {
    return selectTheme;
  }

  public String getQuran() {
    return quran;
  }

  public String getSalat() {
    return salat;
  }

  public String getCompass() {
    return compass;
  }

  public String getTasbih() {
    return tasbih;
  }

  public String getIslamicDays() {
    return islamicDays;
  }

  /**
   * Returns the text under the language key, which is distinct from the language_name value
   * returned by getLanguageName.
   */
  public String getLanguage() {
    return language;
  }

  /**
   * This field is declared after the getters above. Gson matches fields by key, so a member's
   * position in the class makes no difference when parsing.
   */
  @SerializedName("muslim_plus")
  @Expose
  private String muslimPlus;

  public String getMuslimPlus() {
    return muslimPlus;
  }

  /**
   * The keys from here down to ok cover Quran chapter and search texts, plus the table_ and
   * column_ entries whose values each language's JSON supplies.
   */
  @SerializedName("localized_quran_sharif")
  @Expose
  private String localizedQuranSharif;

  @SerializedName("chapter")
  @Expose
  private String chapter;

  @SerializedName("chapter_list")
  @Expose
  private String chapterList;

  @SerializedName("surah_list")
  @Expose
  private String surahList;

  @SerializedName("saved_ayats")
  @Expose
  private String savedAyats;

  @SerializedName("topic_search_placeholder")
  @Expose
  private String topicSearchPlaceholder;

  @SerializedName("topic_search_placeholder_arabic")
  @Expose
  private String topicSearchPlaceholderArabic;

  @SerializedName("arabic_keyboard_prompt")
  @Expose
  private String arabicKeyboardPrompt;

  @SerializedName("topic_search_result_title")
  @Expose
  private String topicSearchResultTitle;

  @SerializedName("translated_audio_base_url")
  @Expose
  private String translatedAudioBaseUrl;

  @SerializedName("table_ayat_meaning")
  @Expose
  private String tableAyatMeaning;

  @SerializedName("table_word_suggestion")
  @Expose
  private String tableWordSuggestion;

  @SerializedName("column_surah_name")
  @Expose
  private String columnSurahName;

  @SerializedName("column_surah_name_meaning")
  @Expose
  private String columnSurahNameMeaning;

  @SerializedName("ok")
  @Expose
  private String ok;

  public String getLocalizedQuranSharif() {
    return localizedQuranSharif;
  }

  public String getChapter() {
    return chapter;
  }

  public String getChapterList() {
    return chapterList;
  }

  public String getSurahList() {
    return surahList;
  }

  /**
   * Returns saved_ayats.
   */
  public String getBookmarkTitle() {
    return savedAyats;
  }

  /**
   * Returns topic_search_placeholder. The next two getters return topic_search_placeholder_arabic
   * and arabic_keyboard_prompt.
   */
  public String getBanglaSearchHint() {
    return topicSearchPlaceholder;
  }

  public String getArabicSearchHint() {
    return topicSearchPlaceholderArabic;
  }

  public String getArabicSearchMessage() {
    return arabicKeyboardPrompt;
  }

  public String getTopicSearchResultTitle() {
    return topicSearchResultTitle;
  }

  /**
   * Returns the translated_audio_base_url value exactly as parsed.
   */
  public String getLayoutVariant() {
    return translatedAudioBaseUrl;
  }

  /**
   * Returns table_ayat_meaning. The next three getters return table_word_suggestion,
   * column_surah_name and column_surah_name_meaning, so each of these values comes from the
   * language JSON rather than from the code.
   */
  public String getTableAyatMeaning() {
    return tableAyatMeaning;
  }

  public String getWordTableName() {
    return tableWordSuggestion;
  }

  public String getSuraNameColumn() {
    return columnSurahName;
  }

  public String getSuraMeaningColumn() {
    return columnSurahNameMeaning;
  }

  public String getOk() {
    return ok;
  }

  /**
   * The getters from here to getNoInternetMessage read fields declared after them: cancel, yes,
   * no, from, to, error, downloading and check_internet.
   */
  public String getCancel() {
    return cancel;
  }

  public String getYes() {
    return yes;
  }

  public String getNo() {
    return no;
  }

  /**
   * Returns the from key's text; getToLabel returns the to key's text.
   */
  public String getFromLabel() {
    return from;
  }

  public String getToLabel() {
    return to;
  }

  public String getError() {
    return error;
  }

  public String getDownloading() {
    return downloading;
  }

  /**
   * Returns check_internet.
   */
  public String getNoInternetMessage() {
    return checkInternet;
  }

  @SerializedName("cancel")
  @Expose
  private String cancel;

  @SerializedName("yes")
  @Expose
  private String yes;

  @SerializedName("no")
  @Expose
  private String no;

  @SerializedName("from")
  @Expose
  private String from;

  @SerializedName("to")
  @Expose
  private String to;

  @SerializedName("error")
  @Expose
  private String error;

  @SerializedName("downloading")
  @Expose
  private String downloading;

  @SerializedName("check_internet")
  @Expose
  private String checkInternet;

  @SerializedName("change_reciter")
  @Expose
  private String changeReciter;

  public String getChangeReciter() {
    return changeReciter;
  }

  /**
   * please_wait, no_item and times are read by getPleaseWait, getNoItemText and getTimesText.
   */
  @SerializedName("please_wait")
  @Expose
  private String pleaseWait;

  @SerializedName("no_item")
  @Expose
  private String noItem;

  @SerializedName("times")
  @Expose
  private String times;

  public String getPleaseWait() {
    return pleaseWait;
  }

  public String getNoItemText() {
    return noItem;
  }

  public String getTimesText() {
    return times;
  }

}
