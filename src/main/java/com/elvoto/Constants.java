/*
 * Holds app-wide values: fixed keys for intents and preferences, language and table codes, audio
 * base addresses paired with local folder names, and timing values. Many fields are non-final
 * statics that other code can reassign. The class therefore also works as shared mutable state for
 * playback, reciter choice, screen metrics and ad flags, and that state lasts for the life of the
 * process. ROOT and DELETE_FILE_DIRECTORY are computed once, when the class first loads.
 */
package com.elvoto;

import android.os.Environment;

public class Constants {
    public static final String TAG = "LogoQuiz";
    /**
     * Three distinct int codes, 0, 1 and 2; they are compared by value, so none may be reused.
     */
    public static final int STATE_NO = 0;
    public static final int STATE_SURA = 1;
    public static final int STATE_PARA = 2;

    public static final float SPACING_FACTOR = 0.5f;
    public static final float ARABIC_SPACING_FACTOR = 0.6f;

    public static final String IMAGEPATH = "image_path";
    public static final String NOTETEXT = "notetext";
    public static final String INDEX_LABEL_CLICKED = "index_label_clicked";
    public static final String DEVELOPER_URL = "market://search?q=pub:Example+Publisher";
    public static final String MORE_URL = "http://sample-studio.example/gallerybeta/#thumbs_container";
    public static final String CONTACT_EMAIL = "info@sample-studio.example";
    public static final String KEY_BOOKMARK_CHANGED = "BOOKMARK_CHANGED";
    public static final String KEY_BOOKMARK_CHANGED_CODE = "BOOKMARK_CHANGED_CODE";
    public static final String KEY_SURA_ID = "SURA_ID";
    /**
     * The language codes come in two forms, ISO 639-1 strings here and the ints below. A stored
     * language must be compared against the same form it was saved in.
     */
    public static final String ARABIC = "ar";
    public static final String BANGLA = "bn";
    public static final int ARABIC_LANG = 1;
    public static final int BANGLA_LANG = 2;
    public static final int ALL_LANG = 3;
    public static final String ALL = "all";
    public static final String SP_SELECTED_KEYBOARD = "sp_keyboard_selected";
    public static final String KEY_SELECTED_TRANS_CODE = "SELECTED_TRANS_CODE";
    public static final String KEY_SURALIST_SELECTED_LANG = "SURALIST_SELECTED_LANG";
    public static final String KEY_VERSESLIST_SELECTED_LANG = "VERSESLIST_SELECTED_LANG";
    public static final String KEY_RESET_LANGUAGES_CODE = "RESET_LANGUAGE_CODE";

    /**
     * Ends in a slash so that folder names can be appended directly, as in DELETE_FILE_DIRECTORY.
     * HAFEZI_FOLDER is different: it repeats the path itself and has no trailing slash.
     */
    public static final String APP_FOLDER = "Quran_APP/";
    /**
     * Non-final and shared across screens. FROM__SINGLE_PLAY, below, is a compile-time constant
     * fixed at false.
     */
    public static boolean FROM_VERSES_LIST_ACTIVITY_2 = false;
    public final static boolean FROM__SINGLE_PLAY = false;
    public static final String HAFEZI_DIRECTORY = "Hafizi";
    /**
     * BASE_URL and JABER_URL hold the same string.
     */
    public final static String BASE_URL = "http://vps.sample-studio.example:8080/reciter_1/";
    /**
     * A String.format pattern that takes two integers, each zero-padded to three digits. For
     * example, the arguments 2 and 7 produce a file name ending in "002007.mp3".
     */
    public final static String FILE_DOWNLOAD_URL = "http://1c.houseofquran.com/Gamedi1/%03d%03d.mp3";
    public final static String JABER_URL = "http://vps.sample-studio.example:8080/reciter_1/";
    /**
     * Each reciter has one base address with translation and one without, matched by the
     * folder-name constants below.
     */
    public final static String JABER_URL_without_translation = "http://audio-mirror.example/quranicaudio/abdullaah_alee_jaabir_studio/";
    public final static String RAHMAN_URL = "http://203.0.113.10:8080/reciter_sudaisi/";
    public final static String RAHMAN_URL_without_translation = "http://audio-mirror.example/quranicaudio/abdurrahmaan_as-sudays/";

    public final static String MAHER_URL = "http://203.0.113.10:8080/reciter_maher/";
    public final static String MAHER_URL_without_translation = "http://audio-mirror.example/quranicaudio/maher_256/";
    public final static String TRANSLATION_URL = "http://audio-mirror.example/quran_mp3/bangla/";
    public static final String FONTS_FILE_FOLDER_NAME = "fonts/";
    public static final String JSON_FILE_FOLDER_NAME = "json/";
    public static final String DATABSE_FILE_FOLDER_NAME = "db/";
    public static final String APP_FILES_FOLDER = "devfiles/";
    public static final String HAFEZI_FOLDER = "Quran_APP/Hafezi";
    /**
     * These folder names end in a slash so they can be chained. Following the pattern of
     * DELETE_FILE_DIRECTORY, ROOT + APP_FOLDER + JABER_FOLDER gives "<storage>/Quran_APP/JABER/".
     */
    public static final String JABER_FOLDER = "JABER/";
    public static final String MAHER_FOLDER = "MAHER/";
    public static final String RAHMAN_FOLDER = "RAHMAN/";
    public static final String TRANSLATION_FOLDER = "TRANSLATION/";
    public static final String JABER_FOLDER_without_translation = "JABER_without_translation/";
    public static final String MAHER_FOLDER_without_translation = "MAHER_without_translation/";
    public static final String RAHMAN_FOLDER_without_translation = "RAHMAN_without_translation/";
    /**
     * Evaluated once at class initialisation from the storage directory File's path plus "/". If
     * the storage location changes later, this value does not follow it.
     */
    public static final String ROOT = Environment.getExternalStorageDirectory() + "/";
    public static final String DELETE_FILE_DIRECTORY = ROOT + APP_FOLDER + TRANSLATION_FOLDER;


    /**
     * LANG_TITLE_NONE is the display label, and LANG_CODE_NONE is the code that is stored and
     * compared.
     */
    public static final String LANG_TITLE_NONE = "NO TRANSLATE";
    public static final String LANG_CODE_NONE = "none";
    public static final String LANG_CODE_DEFAULT = "en_shhint";
    public static final String LANG_CODE_HINDI = "hindi";
    public static final String LANG_CODE_PERSIAN = "persian";
    public static final String LANG_CODE_MUHI = "bnMuhi";
    /**
     * Read by AdUtils.showInterstitalAd as the interstitial ad unit.
     */
    public static final String MY_INTERSTITIAL_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Gates AdUtils.showBannerAd. Because it is a compile-time constant, setting it to false turns
     * off all banner loading.
     */
    public static final boolean REAL_AD = true;
    /**
     * From here on, most fields are non-final statics, so any class can overwrite them at runtime.
     */
    public static int IS_CLICKED = 0;
    public static String BD = "";
    public static String RECITER_URL = "reciterurl";
    public static String RECITER_URL_without_translation = "reciterurl_without_translation";
    public static String RECITER_FOLDER = "RECITER_FOLDER";
    public static String RECITER_FOLDER_without_translation = "RECITER_FOLDER_without_translation/";
    public static String KEY_SEARCH = "key_search";
    public static int SELECTED_INDEX = 0;

    public static boolean isBanglaFontSupported = false;
    public static boolean isArabicFontSupported = false;

    public static int currentItem = 611;

    /**
     * Both indexes start at 0 until code assigns a selection.
     */
    public static int suraIndex = 0;
    public static int suraendIndex = 0;

    /**
     * Menu labels kept as mutable statics, so other code may replace them at runtime.
     */
    public static String menuNameOne = "Play verse by verse";
    public static String menuNameTwo = "Increase font size";
    public static String menuNameThree = "Decrease font size";
    public static String menuNameFour = "Restore font size";
    public static String menuNameFive = "Play with translation";
    /**
     * Preference key names; the matching default size value is FONTSIZE_TELWAT_DEFAULT.
     */
    public static String KEY_FONTSIZE_TELWAT = "KEY_FONTSIZE_TELWAT";
    public static String KEY_FONTSIZE_TELWAT_DEFAULT = "KEY_FONTSIZE_TELWAT_DEFAULT";
    public static String KEY_ARABIC_VERSES_FONT_SIZE = "keyarabicfontsize";
    public static String KEY_VERSES_OTHERS_FONT_SIZE = "keyothersfontsize";
    public static String KEY_SURA_FONT_SIZE = "keysurafontsize";


    public static int showToast = 1;
    public static boolean isEnableAllplay = false;


    /**
     * Details of the current audio file and playback. They stay empty until playback code fills
     * them.
     */
    public static String folderName = "";
    public static String AudiofileName = "";
    public static String ReciterName = "";
    public static String suraName = "";
    public static String fileUrl = "";
    public static String fileName = "";

    public static boolean mediaPlayerstarted = false;

    /**
     * These are 0 until code stores the display metrics, so they must not be used for sizing
     * before that.
     */
    public static float devicedensity = 0;
    public static int deviceWiedth = 0;
    public static int deviceHeight = 0;

    public static String reciterName = "";
    public static String reciterJaber = "Ali Jaber";
    public static String reciterRahman = "Abdur-Rahman as-Sudais";
    public static String reciterMaher = "Maher al-Muaiqly";
    public static String KEY_RECITER = "key_reciter";
    /**
     * Flags that record ad and popup activity across screens for the life of the process.
     */
    public static boolean isAdloaded = false;
    public static final String KEY_START_INDEX = "key_start_index";
    public static final String KEY_END_INDEX = "key_end_index";
    public static final String KEY_STATE = "key_state";
    public static final String KEY_TAB_CLICKED = "key_tab_clicked";
    public static final String KEY_HAFEZI = "key_hafezi";
    public static final String KEY_SURA_NAMES_ENG = "SURA_NAMES_ENG";
    public static final String KEY_SURA_NAMES_ARA = "SURA_NAMES_ARA";
    public static final String KEY_SURA_MEANING = "SURA_MEANING";
    public static final String KEY_MESSAGE = "key_message";
    public static final String KEY_NATIVE_SPEAKING_ENABLE = "NATIVE_SPEAKING_ENABLE";
    public static final String KEY_CONTINUOUS_PLAY = "key_continuous_play";
    public static boolean isDownloadadCalled = false;
    public static boolean isSearchadCalled = false;
    public static boolean isFrodDownload = false;
    public static String adLogicKey = "adlogickey";
    public static int adLogicValue = 0;
    public static String TELWAT_MODE_IS_ON = "TELWAT_MODE_IS_ON";
    /**
     * The default table used for searches; being non-final, it can be reassigned.
     */
    public static String SEARCH_TABLE_NAME = "de_aburida";

    public static String numberFound = "";
    public static String translatorName = "";
    public static String TRANSLATOR_TABLE = "translatortable";
    /**
     * MUHI_TABLE holds the same string as LANG_CODE_MUHI, so that one value serves as both
     * language code and table name.
     */
    public static String MUHI_TABLE = "bnMuhi";
    public static String HOQUE_TABLE = "bnHoque";
    /**
     * The default recitation font size, paired with the KEY_FONTSIZE_TELWAT_DEFAULT preference
     * key.
     */
    public static int FONTSIZE_TELWAT_DEFAULT = 24;

    public static boolean isPopupActivityOpen = false;

    /**
     * Both values are in milliseconds. SPLASH_TIME is 1.5 seconds, and ONE_MINUTE is 1000 * 60 =
     * 60000.
     */
    public static final long SPLASH_TIME = 1500;
    public static final long ONE_MINUTE = 1000*60;//1 min

}
