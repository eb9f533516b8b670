/*
 * Holds process-wide static state that the download, playback and share classes read and write
 * directly, with no synchronization or persistence of its own. Storage paths are built once, when
 * the class loads, from the external storage root. The remaining fields are string keys, display
 * labels, flags and counters that callers change as the user moves between suras, pages and
 * reciters. The download classes need several fields set before they run: DownloadTask reads
 * currentSuraName, currentAudioFileName and currentFileName, and DownloadHelper reads
 * translationFolderName and clears isDownloading on failure.
 */
package com.melvolio.quran.necessary;

import android.os.Environment;

import com.melvolio.model.Banner;
import com.melvolio.model.LocalizedStrings;
import com.melvolio.model.Reciter;

import java.util.ArrayList;

public class AppConfig {

	/**
	 * Evaluated once when the class loads, so a later change in storage state is not reflected
	 * here; the trailing slash lets the paths below append folder names directly.
	 */
	public static final String storageRoot = Environment.getExternalStorageDirectory() + "/";
	public static final String appDataDir = storageRoot + "Quran_APP/";
	/**
	 * Resolves to the same folder DownloadTask writes into, the storage root plus
	 * "Quran_APP/TRANSLATION/", so translationDir + currentSuraName + "/" + file names the same
	 * file as DownloadTask.getDownloadFile.
	 */
	public static final String translationDir = appDataDir + "TRANSLATION/";
	public static final String databaseDir = appDataDir + "db/";

	public static String reciterUrlKey = "reciterurl";
	public static String reciterUrlNoTranslationKey = "reciterurl_without_translation";
	public static String reciterFolderKey = "RECITER_FOLDER";
	/**
	 * Ends in "/" because DownloadHelper.getOrCreateFile joins the key and subFolder with no
	 * separator; with subFolder "5" this gives Quran_APP/RECITER_FOLDER_without_translation/5/.
	 */
	public static String reciterFolderNoTranslationPath= "RECITER_FOLDER_without_translation/";
	public static String searchKey = "key_search";
	public static boolean isAudioPlaying;
	public static int currentSuraIndex = 0;
	public static boolean isFirstRun = false;
    /**
     * DownloadHelper clears this on the UI thread when a download throws, and hides the slider at
     * the same time.
     */
    public static boolean isDownloading;
	public static boolean isAutoPlay = true;
	public static int pageCount = 611;
	public static int currentPage = 0;
	public static int currentVerse = 0;
	public static String playVerseByVerseLabel = "Play verse by verse";
	public static String fontSizeTelwatKey = "KEY_FONTSIZE_TELWAT";
	public static String otherFontSizeKey = "keyothersfontsize";
	public static String suraFontSizeKey = "keysurafontsize";
	public static int playbackMode = 1;
	public static boolean isRecitationPaused = false;
	/**
	 * Names the folder under TRANSLATION/ that DownloadTask both writes into and deletes from on
	 * cancel, so it must not change while a task runs.
	 */
	public static String currentSuraName = "";
	public static String currentReciterName = "";
	/**
	 * DownloadTask.doInBackground reads this as the URL to fetch.
	 */
	public static String currentFileName = "";
	/**
	 * DownloadTask reads this as the file name inside the current sura folder, and again in
	 * onCancelled to find the file to delete.
	 */
	public static String currentAudioFileName = "";
	public static boolean isLoaded = false;
	public static float deviceDensity = 0f;
	public static int deviceWidth = 0;
	public static int deviceHeight = 0;
	public static String currentLanguageCode = "";
	public static String reciterAliJaber = "Ali Jaber";
	public static String reciterSudais = "Abdur-Rahman as-Sudais";
	public static String reciterMuaiqly = "Maher al-Muaiqly";
	public static String reciterAlafasy = "Mishary Rashid Alafasy";
	public static String reciterKey = "key_reciter";
	public static boolean isSearching = false;
	public static boolean isBookmarked = false;
	public static boolean isRepeating = false;
	public static boolean isShowingTranslation = false;

	public static String adLogicKey = "adlogickey";
	public static int adCounter = 0;

	public static String telwatModeKey = "TELWAT_MODE_IS_ON";
	public static String deAburidaKey = "de_aburida";

	public static String selectedTranslationUrl = "";

    public static String currentShareText = "";
    public static int defaultFontSize = 24;
    public static int reciterIndex = 0;
    public static boolean isSoundEnabled = true;
    /**
     * Lists held statically, so any class that adds to or clears them changes what every other
     * reader sees.
     */
    public static ArrayList<Banner> translationList = new ArrayList<Banner>();
    public static ArrayList<Reciter> reciterList = new ArrayList<Reciter>();
    /**
     * Supplies labels that the download and play code shows, such as the downloading title and the
     * play-verse-by-verse text restored after a failed download.
     */
    public static LocalizedStrings playerState = new LocalizedStrings();
    public static String languageCodePrefKey = "prefs_language_code";
    public static String translationTablePrefKey = "prefs_translation_table";
    /**
     * Placed between TRANSLATION/ and the subFolder when DownloadHelper.getOrCreateFile is called
     * with translation true; when it is empty, File collapses the doubled slash and files land
     * directly in TRANSLATION/<subFolder>/.
     */
    public static String translationFolderName = "";
    public static String currentSuraFolder = "";
    public static String glyphTable[] = { "\ufc00", "\ufc01", "\ufc02", "\ufc03", "\ufc04", "\ufc05", "\ufc06",
            "\ufc07", "\ufc08", "\ufc09", "\ufc0a", "\ufc0b", "\ufc0c", "\ufc0d", "\ufc0e", "\ufc0f",
            "\ufc10", "\ufc11", "\ufc12", "\ufc13", "\ufc14", "\ufc15", "\ufc16", "\ufc17", "\ufc18",
            "\ufc19", "\ufc1a", "\ufc1b", "\ufc1c", "\ufc1d", "\ufc1e", "\ufc1f", "\ufc20", "\ufc21",
            "\ufc22", "\ufc23", "\ufc24", "\ufc25", "\ufc26", "\ufc27", "\ufc28", "\ufc29", "\ufc2a",
            "\ufc2b", "\ufc2c", "\ufc2d", "\ufc2e", "\ufc2f", "\ufc30", "\ufc31", "\ufc32", "\ufc33",
            "\ufc34", "\ufc35", "\ufc36", "\ufc37", "\ufc38", "\ufc39", "\ufc3a", "\ufc3b", "\ufc3c",
            "\ufc3d", "\ufc3e", "\ufc3f", "\ufc40", "\ufc41", "\ufc42", "\ufc43", "\ufc44", "\ufc45",
            "\ufc46", "\ufc47", "\ufc48", "\ufc49", "\ufc4a", "\ufc4b", "\ufc4c", "\ufc4d", "\ufc4e",
            "\ufc4f", "\ufc50", "\ufc51", "\ufc52", "\ufc53", "\ufc54", "\ufc55", "\ufc56", "\ufc57",
            "\ufc58", "\ufc59", "\ufc5a", "\ufc5b", "\ufc5c", "\ufc5d", "\ufc5e", "\ufc5f", "\ufc60",
            "\ufc61", "\ufc62", "\ufc63", "\ufc64", "\ufc65", "\ufc66", "\ufc67", "\ufc68", "\ufc69",
            "\ufc6a", "\ufc6b", "\ufc6c", "\ufc6d", "\ufc6e", "\ufc6f", "\ufc70", "\ufc71", "\ufc72",
            "\ufc73", "\ufc74", "\ufc75", "\ufc76", "\ufc77", "\ufc78", "\ufc79", "\ufc7a", "\ufc7b",
            "\ufc7c", "\ufc7d", "\ufc7e", "\ufc7f", "\ufc80", "\ufc81", "\ufc82", "\ufc83", "\ufc84",
            "\ufc85", "\ufc86", "\ufc87", "\ufc88", "\ufc89", "\ufc8a", "\ufc8b", "\ufc8c", "\ufc8d",
            "\ufc8e", "\ufc8f", "\ufc90", "\ufc91", "\ufc92", "\ufc93", "\ufc94", "\ufc95", "\ufc96",
            "\ufc97", "\ufc98", "\ufc99", "\ufc9a", "\ufc9b", "\ufc9c", "\ufc9d", "\ufc9e", "\ufc9f",
            "\ufca0", "\ufca1", "\ufca2", "\ufca3", "\ufca4", "\ufca5", "\ufca6", "\ufca7", "\ufca8",
            "\ufca9", "\ufcaa", "\ufcab", "\ufcac", "\ufcad", "\ufcae", "\ufcaf", "\ufcb0", "\ufcb1",
            "\ufcb2", "\ufcb3", "\ufcb4", "\ufcb5", "\ufcb6", "\ufcb7", "\ufcb8", "\ufcb9", "\ufcba",
            "\ufcbb", "\ufcbc", "\ufcbd", "\ufcbe", "\ufcbf", "\ufcc0", "\ufcc1", "\ufcc2", "\ufcc3",
            "\ufcc4", "\ufcc5", "\ufcc6", "\ufcc7", "\ufcc8", "\ufcc9", "\ufcca", "\ufccb", "\ufccc",
            "\ufccd", "\ufcce", "\ufccf", "\ufcd0", "\ufcd1", "\ufcd2", "\ufcd3", "\ufcd4", "\ufcd5",
            "\ufcd6", "\ufcd7", "\ufcd8", "\ufcd9", "\ufcda", "\ufcdb", "\ufcdc", "\ufcdd", "\ufcde",
            "\ufcdf", "\ufce0", "\ufce1", "\ufce2", "\ufce3", "\ufce4", "\ufce5", "\ufce6", "\ufce7",
            "\ufce8", "\ufce9", "\ufcea", "\ufceb", "\ufcec", "\ufced", "\ufcee", "\ufcef", "\ufcf0",
            "\ufcf1", "\ufcf2", "\ufcf3", "\ufcf4", "\ufcf5", "\ufcf6", "\ufcf7", "\ufcf8", "\ufcf9",
            "\ufcfa", "\ufcfb", "\ufcfc", "\ufcfd", "\ufcfe", "\ufcff", "\ufd00", "\ufd01", "\ufd02",
            "\ufd03", "\ufd04", "\ufd05", "\ufd06", "\ufd07", "\ufd08", "\ufd09", "\ufd0a", "\ufd0b",
            "\ufd0c", "\ufd0d", "\ufd0e", "\ufd0f", "\ufd10", "\ufd11", "\ufd12", "\ufd13", "\ufd14",
            "\ufd15", "\ufd16", "\ufd17", "\ufd18", "\ufd19", "\ufd1a", "\ufd1b", "\ufd1c", "\ufd1d", };
    public static String hafiziCurrentPageKey = "key_hafizi_current_page";
}
