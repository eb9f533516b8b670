/*
 * Static helpers for an Android app: interstitial ad loading, connectivity checks,
 * SharedPreferences wrappers, digit localization, asset and bitmap loading, copying a bundled
 * database, sharing and feedback intents, and the translator, language and download dialogs. Most
 * of them read or write static state in AppConfig: translationList, reciterList, playerState,
 * translationFolderName and currentSuraFolder. initAppLanguage fills that state from preferences
 * and the JSON assets through loadLanguageData and findLanguageStrings. Helpers that build text
 * from AppConfig.playerState, such as showMessageDialog, localizeDigits and showDownloadDialog,
 * depend on that state being loaded first. The interstitial ad, the current toast, the download
 * dialog and the language list scroll position are held in static fields and shared across calls.
 */
package com.melvolio.quran.necessary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.melvolio.database.AppDatabase;
import com.melvolio.home.HomeActivity;
import com.melvolio.model.Banner;
import com.melvolio.model.LocalizedStrings;
import com.melvolio.model.Reciter;
import com.melvolio.quran.R;
import com.melvolio.quran.model.DatabaseLanguage;
import com.melvolio.quran.language.LanguageActivity;
import com.melvolio.quran.language.LanguageAdapter;
import com.utils.AppConstants;
import com.utils.DefaultValues;
import com.utils.AppUtils;
import com.utils.CountryLanguageHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class AppHelper {
	/**
	 * Evaluated once, when the class is first loaded, and shared by every caller.
	 */
	public static final File externalStorageDir = Environment.getExternalStorageDirectory();

	//Adding interstitial ad
	public static InterstitialAd interstitialAd;
	/**
	 * Loads an ad only when isOnline reports a connected network; otherwise nothing is requested.
	 */
	public static void loadInterstitialIfOnline(Activity activity) {
		if(isOnline(activity)){
			loadInterstitialAd(activity);
		}
	}
	/**
	 * Each call builds a new ad and replaces the static interstitialAd, so a listener from an
	 * earlier call can still fire for an ad that is no longer referenced here.
	 */
	public static void loadInterstitialAd(final Activity activity) {
		interstitialAd = new InterstitialAd(activity);
		// set the ad unit ID
		interstitialAd.setAdUnitId(DefaultValues.interstitialAdUnitId);
		AdListener adListener = new AdListener() {
			@Override
			public void onAdLoaded() {
				Log.i("DREG", "Ad loaded successfully");
				// A successful load sets AppConfig.isSearching; a failed load only logs and leaves
				// the flag unchanged.
				AppConfig.isSearching = true;
			}
			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.i("TAG", String.format("Failed to load ad : "+errorCodeToMessage(errorCode)));
			}
		};
		interstitialAd.setAdListener(adListener);
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * Same loading path as loadInterstitialAd, but the ad is shown as soon as it loads, provided
	 * the app is flagged active at that moment.
	 */
	public static void loadAndShowInterstitialAd(final Activity activity) {
		interstitialAd = new InterstitialAd(activity);
		// The listener runs later and the static field may be replaced or cleared by then, so it
		// keeps this local reference to show exactly the ad it was attached to.
		final InterstitialAd ad = interstitialAd;
		// set the ad unit ID
		interstitialAd.setAdUnitId(DefaultValues.interstitialAdUnitId);
		AdListener adListener = new AdListener() {
			@Override
			public void onAdLoaded() {
				Log.i("DREG", "Ad loaded successfully");
				AppConfig.isSearching = true;
				// isAppActive is cleared right after showing, so a second load finishing before
				// something sets it again will not show another ad.
				if(AppConstants.isAppActive){
					ad.show();
					AppConstants.isAppActive = false;
					// The static reference is dropped once shown, and adShowCount counts only ads
					// that were actually displayed.
					interstitialAd = null;
					HomeActivity.adShowCount++;
				}
			}
			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.i("TAG", String.format("Failed to load ad : "+errorCodeToMessage(errorCode)));
			}
		};
		interstitialAd.setAdListener(adListener);
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}
	/**
	 * Codes 0 to 3 map to fixed messages; any other value, for example 7, returns "unknown error".
	 */
	public static String errorCodeToMessage(int errorCode){
		String message = "unknown error";
		switch (errorCode) {
			case 0:
				message = "internal error";
				break;

			case 1:
				message = "invalid request";
				break;

			case 2:
				message = "network Error";
				break;

			case 3:
				message = "no fill";
				break;
		}
		return message;
	}

	/**
	 * Stricter than isOnline: the active network must be both connected and available, and a null
	 * active network returns false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
			return true;
		}
		return false;
	}

	/**
	 * Opens the URL with whatever activity handles ACTION_VIEW; an unparseable or unhandled URL is
	 * not caught here.
	 */
	public static void openUrl(Context context, String urlString) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(urlString));
		context.startActivity(i);
	}

	/**
	 * Only requires a connected active network; isNetworkAvailable additionally checks
	 * isAvailable.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			// there might be good connectivity
			return true;
		}
		return false;
	}

	/**
	 * Builds about ten evenly spaced start indices as strings. For 25 items the step is 2, giving
	 * "0","2",…,"24" (13 entries); for 100 the step is 10, giving "0" to "90"; below 10 items the
	 * step is forced to 1, so 5 gives "0" to "4".
	 */
	public static ArrayList<String> createStepList(int totalItems) {
		ArrayList<String> stepList = new ArrayList<>();
		int step = (totalItems / 10);
		// Without this, totalItems from 1 to 9 would give step 0 and the loop would never end. 0
		// or negative input returns an empty list.
		step = (totalItems < 10) ? 1 : step;
		for (int i = 0; i < totalItems; i += step) {
			stepList.add(Integer.toString(i));
		}
		return stepList;
	}

	/**
	 * Intentionally empty callback used as the OK listener when the dialog only needs to be
	 * dismissed.
	 */
	private static void ignoreDialogClick(DialogInterface dialog, int id) {
	}

	/**
	 * The dialog cannot be dismissed with back or an outside tap, only with its single button. The
	 * button label comes from AppConfig.playerState, so language data must be loaded first.
	 */
	public static void showMessageDialog(Context context, String message,
			DialogInterface.OnClickListener okListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message).setCancelable(false)
				.setPositiveButton(AppConfig.playerState.getOk(), okListener);

		AlertDialog alert = builder.create();
		alert.show();
	}

	public static void showMessageDialogOk(Context context, String message) {
		showMessageDialog(context, message, (dialog, id) -> ignoreDialogClick(dialog, id));
	}

	/**
	 * Copies the whole asset into memory in 2048-byte chunks. On any failure the stack trace is
	 * printed and null is returned instead of an exception.
	 */
	public static byte[] readAssetBytes(Context context, String assetPath) {
		byte[] data = null;
		try {
			InputStream is = context.getAssets().open(assetPath);
			byte[] buffer = new byte[2048];
			int size; // Read the entire asset into a local byte buffer.
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			while ((size = is.read(buffer)) != -1) {
				byteStream.write(buffer, 0, size);
			}
			is.close();
			data = byteStream.toByteArray();
			byteStream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return data;
	}

	/**
	 * Zero-pads to at least three digits: 7 gives "007" and 42 gives "042", while 1234 stays
	 * "1234". audioFileExists uses it to build chapter and verse file-name parts.
	 */
	public static final String formatThreeDigits(int number) {
		DecimalFormat twoPlaces = new DecimalFormat("000");
		return twoPlaces.format(number);
	}

	/**
	 * Clearing the typeface resets the view to the default font before setting the text.
	 */
	public static void setTextPlain(Activity activity, TextView textView, String text) {
		textView.setTypeface(null);
		textView.setText(text);
	}

	/**
	 * The save helpers below use commit, which writes synchronously and returns whether the write
	 * succeeded; the *Async and *Quietly variants use apply instead and return nothing.
	 */
	public static final boolean savePrefLong(Context context, String key, long value) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit().putLong(key, value);
		return editor.commit();
	}

	public static final boolean savePrefInt(Context context, String key, int value) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit().putInt(key, value);
		return editor.commit();
	}

	/**
	 * The -1 default lets callers tell a missing key apart from a stored 0, which getPrefInt
	 * cannot.
	 */
	public static final int getPrefIntOrMinusOne(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				key, -1);
	}

	public static final int getPrefInt(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				key, 0);
	}

	public static final boolean savePrefString(Context context, String key,
			String value) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit().putString(key, value);
		return editor.commit();
	}

	/**
	 * A missing key gives an empty string, never null; initAppLanguage treats that empty value as
	 * "no language chosen yet".
	 */
	public static final String getPrefString(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}

	public static final boolean savePrefBoolean(Context context, String key,
			boolean value) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit().putBoolean(key, value);
		return editor.commit();
	}

	public static final boolean getPrefBoolean(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
				key, false);
	}

	public static final boolean savePrefStringSilently(Context context,
			String key, String value) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit().putString(key, value);
		return editor.commit();
	}

	public static final String getPrefStringAlt(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(key, "");
	}

	/**
	 * Converts the number to decimal text and swaps its digits, so 12 becomes the localized forms
	 * of '1' and '2'.
	 */
	public static String localizeNumber(int number) {
		String id = Integer.toString(number);
		return localizeDigits(id);
	}

	/**
	 * Index i holds digit i; it is paired by position with the localized digits string from
	 * LocalizedStrings.
	 */
	private static String westernDigits = "0123456789";

	/**
	 * Replaces each western digit 0–9 with the character at the same index of playerState's digits
	 * string. If that string has fewer than 10 characters, or playerState is null, the exception
	 * is caught and the text is returned with only the digits replaced so far.
	 */
	public static String localizeDigits(String id) {
		try {
			String localizedDigits = AppConfig.playerState.getDigits();
			char[] engDigits = westernDigits.toCharArray();
			char[] urdDigits = localizedDigits.toCharArray();
			for (int i = 0; i < engDigits.length; i++) {
				id = id.replace(engDigits[i], urdDigits[i]);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return id;
	}

	/**
	 * Same substitution as localizeDigits, but with a caller-supplied LocalizedStrings instead of
	 * the global AppConfig.playerState.
	 */
	public static String formatLocalized(String id, LocalizedStrings playerState) {
		try {
			String localizedDigits = playerState.getDigits();
			char[] engDigits = westernDigits.toCharArray();
			char[] urdDigits = localizedDigits.toCharArray();
			for (int i = 0; i < engDigits.length; i++) {
				id = id.replace(engDigits[i], urdDigits[i]);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return id;
	}

	/**
	 * The page number is appended without padding, so page 5 gives "qm5.png".
	 */
	public static String getQuranImageUrl(int pageNumber) {
		return "http://cdn.appmaker.example/quran-hafizi/high/qm"
				+ Integer.toString(pageNumber) + ".png";
	}

	/**
	 * inSampleSize 2 halves both width and height, a quarter of the memory. It is used only at
	 * density 1.0; other densities decode at full size. If the asset cannot be
	 * opened, the stream stays null and BitmapFactory returns null.
	 */
	public static Bitmap loadAssetBitmap(Context context, String assetPath) {
		AssetManager mngr = context.getAssets();
		InputStream in = null;
		try {
			in = mngr.open("" + assetPath);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Bitmap b = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;

		// Exact float comparison: a density of 1.5 or 2.0 takes the full-size branch.
		float densityMulti = context.getResources().getDisplayMetrics().density;
		if (densityMulti == 1.0f) {
			b = BitmapFactory.decodeStream(in, null, options);
		} else {
			b = BitmapFactory.decodeStream(in);
		}
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		return b;
	}

	/**
	 * Decodes a raw resource at full resolution (inSampleSize 1). An invalid resource id is caught
	 * and the null stream makes the result null.
	 */
	public static Bitmap loadRawBitmap(Context context, int resourceId) {
		InputStream in = null;
		try {
			in = context.getResources().openRawResource(resourceId);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Bitmap b = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		b = BitmapFactory.decodeStream(in, null, options);
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		return b;
	}

	/**
	 * The directory is created first because FileOutputStream cannot create missing parent
	 * folders. Each file is copied only when absent, so an existing database is never overwritten.
	 * A failed copy is logged, its half-written file deleted so a later call copies again, and the
	 * loop continues.
	 */
	public static void copyBundledDatabase(Context context) {
		File file = new File(AppConfig.databaseDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		AssetManager assetManager = context.getAssets();
		// Declared outside the loop so the finally block can close whichever streams the current
		// iteration opened.
		InputStream in = null;
		OutputStream out = null;
		String[] databaseFiles = { "bn.db" };

		for (String filename : databaseFiles) {
			Log.i("DREG", "File Name=" + filename);
			try {
				in = assetManager.open(filename);
				// The target is resolved under AppConfig.databaseDir, the directory ensured above.
				File f = new File(AppConfig.databaseDir, filename);
				// copy only when the database is not there yet
				if (!f.exists() && !f.isFile()) {
					out = new FileOutputStream(f);
					copyStream(in, out);
				}
			} catch (IOException e) {
				Log.e("tag", "Failed to copy asset file: " + filename, e);
				if (out != null) {
					new File(AppConfig.databaseDir, filename).delete();
				}
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	/**
	 * Copies until end of stream in 1024-byte chunks. Neither stream is closed here; the caller
	 * owns both.
	 */
	private static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		byte[] buffer = new byte[1024]; // Adjust if you want
		int read;
		while ((read = input.read(buffer)) != -1) {
			output.write(buffer, 0, read);
		}
	}

	/**
	 * The shared text is the store listing link built from this app's own package name. The
	 * subject is the caller's text, and a chooser always lets the user pick the target app.
	 */
	public static void shareApp(String text, Context context) {
		String pname = context.getPackageName();
		String app_url = "";
		try {
			app_url = "https://play.google.com/store/apps/details?id=" + pname;
		} catch (android.content.ActivityNotFoundException ex) {
		}
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, text);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, "" + app_url);
		context.startActivity(Intent.createChooser(sharingIntent, "Share app"));
	}

	/**
	 * Holds the last toast so the next call can cancel it; rapid calls then replace the visible
	 * message instead of queueing behind it.
	 */
	private static Toast toast;

	/**
	 * Cancels any previous toast before showing the new one.
	 */
	public static void showShortToast(String message, Context context) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		if (toast != null) {
			toast.show();
		}
	}

	/**
	 * Like showShortToast, but the caller chooses the duration, e.g. Toast.LENGTH_SHORT.
	 */
	public static void showToast(Context context, String message, int duration) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, message, duration);
		if (toast != null) {
			toast.show();
		}
	}

	/**
	 * Tries the store app's market scheme first. If no activity can handle it, the same listing is
	 * opened as a web link. When offline, only a toast is shown and nothing is launched.
	 */
	public static void openPlayStore(Activity activity, String appPakcageName) {
		if (AppHelper.isOnline(activity)) {
			try {
				activity.startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("market://details?id="
								+ appPakcageName)));
			} catch (android.content.ActivityNotFoundException anfe) {
				activity.startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id="
								+ appPakcageName)));
			}
		} else {
			Toast.makeText(activity,
					"Please check your internet connection.", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * An empty message shows nothing; shouldShow picks a short toast when true and a long one when
	 * false. A null message throws.
	 */
	public static void showMessage(Context context, String message, boolean shouldShow) {
		if (!message.isEmpty()) {
			if (shouldShow) {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * The dialog is returned without being shown; it spins indefinitely and can be cancelled with
	 * back.
	 */
	public static final ProgressDialog createProgressDialog(Context context) {
		ProgressDialog pd = new ProgressDialog(context);
		pd.setTitle("Processing ...");
		pd.setMessage("Please wait ...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setCancelable(true);
		pd.setIndeterminate(true);
		return pd;
	}

	public static boolean deleteFile(String fileName) {
		File file = new File(fileName);
		return file.delete();
	}

	/**
	 * The remaining getters and savers read and write the same default SharedPreferences as the
	 * helpers above. Missing booleans read as false and missing strings as "".
	 */
	public static boolean getBooleanPref(Context context, String key) {
		Boolean result = false;
		result = PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(key, false);
		return result;
	}

	public static void saveBooleanPrefAsync(Context context, String key,
			boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(key, value).apply();
	}

	public static void saveStringPrefAsync(Context context, String key,
			String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(key, value).apply();
	}

	public static String getStringPref(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				key, "");
	}

	public static void saveBooleanPrefQuietly(Context context, String key,
			boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(key, value).apply();
	}

	public static boolean getBooleanPrefFalse(Context context, String key) {
		Boolean result = false;
		result = PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(key, false);
		return result;
	}

	/**
	 * The only boolean getter whose default the caller chooses.
	 */
	public static boolean getBooleanPrefWithDefault(Context context,
			String key, boolean defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
	}

	/**
	 * True when at least one activity matches the intent with the default category; callers can
	 * use it to avoid an ActivityNotFoundException before startActivity.
	 */
	public static boolean canHandleIntent(Context context, Intent intent) {
		return context.getPackageManager().queryIntentActivities(
				intent,
				PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
	}

	/**
	 * Lists translators for the current meaning table in a single-choice dialog and stores the
	 * chosen translator's subtitle as the translation table.
	 */
	public static void showSurahPickerDialog(final Context context) {
		HashMap<Integer, ArrayList<DatabaseLanguage>> all = AppDatabase
				.getTranslatorsByTables(AppConfig.playerState.getTableAyatMeaning());
		int versionId = -1;
		ArrayList<DatabaseLanguage> list = new ArrayList<>();
		list.clear();
		// Each iteration overwrites versionId and list, so only the last entry of the HashMap
		// survives. Its key becomes the pre-checked row, and an empty map leaves -1, meaning no
		// row is checked.
		for (Map.Entry<Integer, ArrayList<DatabaseLanguage>> entry : all
				.entrySet()) {
			versionId = entry.getKey();
			list = entry.getValue();
		}
		ArrayList<CharSequence> charSequenceList = new ArrayList<>();
		charSequenceList.clear();
		for (DatabaseLanguage dl : list) {
			charSequenceList.add(dl.getTranslatorName());
		}
		final CharSequence[] items = charSequenceList
				.toArray(new CharSequence[charSequenceList.size()]);
		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				R.style.PauseDialog);
		final ArrayList<DatabaseLanguage> translators = list;
		// Set the dialog title
		builder.setTitle(AppConfig.playerState.getChangeTranslator())
				// Specify the list array, the item selected by default
				// and the listener that receives the selection
				.setSingleChoiceItems(items, versionId,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The choice takes effect at once without a confirm button. The
								// subtitle is saved asynchronously and mirrored into
								// currentSuraFolder for immediate use.
								dialog.dismiss();
								String tableName = translators.get(which).getSubtitle();
								AppHelper
										.saveStringPrefAsync(
												context,
												AppConfig.translationTablePrefKey,
												translators.get(which).getSubtitle());
								AppConfig.currentSuraFolder = tableName;
							}
						});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Builds zero-padded chapter and verse names: chapterPosition 2 and position 4 give "002" and
	 * "005.mp3", because position is zero-based and verses are one-based. It then checks that the
	 * File returned by DownloadHelper exists and is a regular file.
	 */
	public static boolean audioFileExists(int position,
			boolean isTranslationVersionFile, int chapterPosition) {
		Log.d("DREGDREG", "position: " + position + ", isTransltion: "
				+ isTranslationVersionFile + ", suraId: " + chapterPosition);
		String chapterPart = formatThreeDigits(chapterPosition);
		int verseNo = position + 1;
		String verseNoPart = formatThreeDigits(verseNo) + ".mp3";
		String fileUrl = AppConfig.reciterUrlKey + chapterPart + verseNoPart;

		boolean exists = false;
		File file = DownloadHelper.getOrCreateFile(chapterPart, verseNoPart,
				isTranslationVersionFile, AppConfig.reciterFolderKey);
		if (file.exists() && file.isFile()) {
			exists = true;
		}
		return exists;
	}

	/**
	 * Presence is judged by whether PackageManager can return the package info;
	 * NameNotFoundException means false.
	 */
	public static boolean isPackageInstalled(String packagename,
			PackageManager packageManager) {
		try {

			packageManager.getPackageInfo(packagename,
					PackageManager.GET_ACTIVITIES);

			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Returns false without launching when the package has no launch intent, for example when it
	 * is not installed or has no launcher activity.
	 */
	public static boolean launchPackage(Context context, String packageName) {
		Intent LaunchIntent = context.getPackageManager()
				.getLaunchIntentForPackage(packageName);
		if (LaunchIntent != null) {
			LaunchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			context.startActivity(LaunchIntent);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns whether the {@link ApplicationInfo} of a given package can be
	 * retrieved or not.
	 */
	public static boolean hasApplicationInfo(Context context, String packageName) {
		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Checks whether an {@link ApplicationInfo} is enabled or not.
	 *
	 */
	public static boolean isPackageEnabled(Context context, String packageName) {
		// A missing package is logged and reported as disabled (false).
		boolean isEnabled = false;
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(packageName, 0);
			if (info != null) {
				isEnabled = info.enabled;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return isEnabled;
	}
	/**
	 * style is a Typeface style constant such as Typeface.BOLD, applied to the default font
	 * family.
	 */
	public static void setStyledText(Context context, TextView textView,
			String text, int style) {
		textView.setTypeface(null, style);
		textView.setText(text);
	}

	// kept between calls: reused when the current language is not in the list
	private static int languageScrollPosition = 0;

	/**
	 * Builds a full-window language picker whose rows come from AppConfig.translationList. Its
	 * header text is in the current language, falling back to "en" when none is chosen.
	 */
	public static void showLanguageDialog(final Activity activity) {
		Dialog languageDialog = new Dialog(activity, R.style.PauseDialog);
		Window window = languageDialog.getWindow();
		languageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		languageDialog.setContentView(R.layout.dialog_languages);

		// Until a language is chosen the dialog cannot be cancelled; the close button is then the
		// only exit, and it finishes the activity.
		languageDialog.setCancelable(!AppConfig.translationFolderName.isEmpty());

		String code = AppConfig.translationFolderName.isEmpty() ? "en"
				: AppConfig.translationFolderName;
		LocalizedStrings localizedStrings = AppHelper
				.findLanguageStrings(code);
		AppCompatTextView tvHeaderTitle = (AppCompatTextView) languageDialog
				.findViewById(R.id.tvHeaderTitle);
		// If no strings exist for the code, the header keeps its layout text.
		if (localizedStrings != null) {
			tvHeaderTitle.setText(localizedStrings.getSelectLanguage());
		}
		RecyclerView recyclerView = (RecyclerView) languageDialog
				.findViewById(R.id.recyclerView);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView
				.setAdapter(new LanguageAdapter(activity, AppConfig.translationList, languageDialog));
		int listSize = AppConfig.translationList.size();
		// Finds the row of the current language. If none matches, languageScrollPosition keeps the
		// value from an earlier call.
		for (int i = 0; i < listSize; i++) {
			Banner banner = AppConfig.translationList.get(i);
			String languageName = banner.getLangCode();
			String classTitle = banner.getTitle();
			Log.d("DREG", "my_lang_code: " + AppConfig.translationFolderName
					+ "  " + languageName + "  " + classTitle + "  " + i);
			String my_lang_code = AppConfig.translationFolderName.isEmpty() ? "en"
					: AppConfig.translationFolderName;
			if (my_lang_code.equals(languageName)) {
				languageScrollPosition = i;
				break;
			}
		}
		Log.d("DREG", "scrollsToPosition: " + languageScrollPosition);
		// Offsetting by 2 leaves two rows above the current language: index 5 scrolls to row 3.
		linearLayoutManager.scrollToPositionWithOffset(languageScrollPosition - 2, 0);
		((ImageView) languageDialog.findViewById(R.id.iv_close))
				.setOnClickListener(v -> onLanguageDialogClose(languageDialog, activity, v));
		if (!languageDialog.isShowing()) {
			languageDialog.show();
		}
	}

	/**
	 * Without a chosen language the activity is finished, since the app has nothing to show.
	 */
	private static void onLanguageDialogClose(Dialog languageDialog, Activity activity, View view) {
		languageDialog.dismiss();
		if (AppConfig.translationFolderName.isEmpty()) {
			activity.finish();
		}
	}

	/**
	 * Parses language_list.json into Banner objects (AppConfig.translationList). For each language
	 * code it then parses the matching object of localizedStrings.json into LocalizedStrings,
	 * stored in pairs in AppConfig.reciterList.
	 */
	public static void loadLanguageData(Context context) {
		Gson gson = new Gson();
		String languageStringJson = AppUtils.readAssetFile(context,
				"json_files/localizedStrings.json");
		Log.d("DREG", "response: " + languageStringJson);

		try {
			ArrayList<Banner> languageList = new ArrayList<>();
			languageList.clear();
			JSONArray jsonArray = new JSONArray(AppUtils.readAssetFile(context,
					"json_files/language_list.json"));

			for (int i = 0; i < jsonArray.length(); i++) {
				Banner banner = gson.fromJson(jsonArray.get(i)
						.toString(), Banner.class);
				languageList.add(banner);
			}
			// translationList is assigned before the strings are parsed. If a code has no entry in
			// localizedStrings.json, getJSONObject throws, translationList stays updated and
			// reciterList keeps its old value.
			AppConfig.translationList = languageList;
			ArrayList<Reciter> reciters = new ArrayList<>();
			reciters.clear();
			JSONObject jsonObject = new JSONObject(languageStringJson);
			for (int i = 0; i < languageList.size(); i++) {
				String languageName = languageList.get(i).getLangCode();
				LocalizedStrings localizedStrings = gson.fromJson(jsonObject
						.getJSONObject(languageName).toString(),
						LocalizedStrings.class);
				reciters.add(new Reciter(languageName, localizedStrings));
			}
			AppConfig.reciterList = reciters;
			// get(0) throws when the language list is empty; the catch below then only logs it.
			Log.d("DREG", "language_name: "
					+ AppConfig.reciterList.get(0).getLanguageCode());
		} catch (Exception ex) {
			Log.d("DREG_ERR", ex.toString());
		}
	}

	/**
	 * Linear search returning the strings of the first matching code, or null when none matches;
	 * callers must handle null.
	 */
	public static LocalizedStrings findLanguageStrings(String code) {
		for (int i = 0; i < AppConfig.reciterList.size(); i++) {
			if (AppConfig.reciterList.get(i).getLanguageCode().equals(code)) {
				return AppConfig.reciterList.get(i).getLocalizedStrings();
			}
		}
		return null;
	}

	/**
	 * Same search over translationList, returning the Banner whose language code equals code, or
	 * null.
	 */
	public static Banner findLanguageByCode(String code) {
		for (int i = 0; i < AppConfig.translationList.size(); i++) {
			if (AppConfig.translationList.get(i).getLangCode().equals(code)) {
				return AppConfig.translationList.get(i);
			}
		}
		return null;
	}

	/**
	 * Always applies locale ("en","en") to the activity's resources; languageCode does not affect
	 * the result.
	 */
	public static void setEnglishLocale(Activity activity, String languageCode) {
		Locale locale = new Locale("en", "en");
		Resources res = activity.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = locale;
		res.updateConfiguration(conf, dm);
	}
	public static Typeface getArabicTypeface(Activity activity) {
		return Typeface.createFromAsset(activity.getAssets(),"fonts/arabic/me_quran.ttf");
	}
	/**
	 * API 18 and above get the first font file; older devices get Al_Mushaf.ttf. Both are loaded
	 * from the fonts/arabic asset folder.
	 */
	public static Typeface getQuranFontTypeface(Context context) {
		String fileName = "PDMS_Saleem_ACQuranFont_shipped.ttf";
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				fileName = "PDMS_Saleem_ACQuranFont_shipped.ttf";
			} else {
				fileName = "Al_Mushaf.ttf";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return Typeface.createFromAsset(context.getAssets(), "fonts/arabic/"
				+ fileName);
	}
	@SuppressWarnings("deprecation")
	public static Spanned fromHtmlCompat(String html) {
		// On API 24+ the two-argument form with legacy mode is used. Older devices only have the
		// one-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
		} else {
			return Html.fromHtml(html);
		}
	}
	/**
	 * Kept statically so a new call can dismiss a dialog still showing, and so the button handlers
	 * dismiss whichever dialog is current.
	 */
	private static AlertDialog downloadDialog;
	public static void showDownloadDialog(final Activity activity) {

		// Dismissing can throw if the owning window is already gone; that exception is ignored so
		// a new dialog can still be built.
		if (downloadDialog != null) {
			if (downloadDialog.isShowing()) {
				try {
					downloadDialog.dismiss();
				} catch (Exception ex) {

				}
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setCancelable(false);
		downloadDialog = builder.create();

		View customView = LayoutInflater.from(activity).inflate(
				R.layout.dialog_download_necessary_files, null);
		AppCompatTextView tvTitle = (AppCompatTextView) customView
				.findViewById(R.id.tvTitle);

		AppCompatTextView tvMessage = (AppCompatTextView) customView
				.findViewById(R.id.tvMessage);

		// Reads playerState directly, so language data must already be loaded or the text calls
		// below throw.
		LocalizedStrings strings = AppConfig.playerState;
		Banner banner = AppHelper
				.findLanguageByCode(AppConfig.translationFolderName);
		// Title prefers the Banner title of the current language and falls back to the localized
		// language name when the code is not in the list.
		if (banner != null) {
			tvTitle.setText(banner.getTitle());
		} else {
			tvTitle.setText(strings.getLanguageName());
		}
		// The placeholder is matched including its single quotes and replaced by the localized
		// name of the Quran.
		tvMessage.setText(strings.getDownloadQuran().replace("'%localized_quran_sharif%'", strings.getLocalizedQuranSharif()));
		AppCompatTextView tvCancel = (AppCompatTextView) customView
				.findViewById(R.id.tvCancel);
		AppCompatTextView tvChangeLanguage = (AppCompatTextView) customView
				.findViewById(R.id.tvChangeLanguage);
		AppCompatTextView tvOk = (AppCompatTextView) customView
				.findViewById(R.id.tvOk);
		tvCancel.setText(strings.getCancel());
		tvChangeLanguage.setText(strings.getChangeLanguage());
		tvOk.setText(strings.getDownload());

		tvCancel.setOnClickListener(v -> onCancelDownloadClicked(activity, v));

		tvChangeLanguage.setOnClickListener(v -> onChangeLanguageClicked(activity, v));

		tvOk.setOnClickListener(v -> onOkDownloadClicked(activity, v));
		downloadDialog.setView(customView);
		downloadDialog.show();

	}

	/**
	 * Declining the download closes the calling activity as well as the dialog.
	 */
	private static void onCancelDownloadClicked(Activity activity, View v) {
		downloadDialog.dismiss();
		activity.finish();
	}

	/**
	 * Request code 1 and the "show_tint" extra go to LanguageActivity; the caller's
	 * onActivityResult must handle request code 1.
	 */
	private static void onChangeLanguageClicked(Activity activity, View v) {
		downloadDialog.dismiss();
		Intent intent = new Intent(activity, LanguageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("show_tint", true);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, 1);
	}

	/**
	 * When online, the download starts through LanguageAdapter.openDatabase for the current
	 * language. Offline, a toast explains why and the activity is finished.
	 */
	private static void onOkDownloadClicked(Activity activity, View v) {
		downloadDialog.dismiss();
		if (isOnline(activity)) {
			LanguageAdapter languageAdapter = new LanguageAdapter(activity);
			languageAdapter.openDatabase(AppConfig.translationFolderName,
					false);
		} else {
			showToast(activity, "You are not connected with internet.",
					Toast.LENGTH_LONG);
			activity.finish();
		}
	}
	/**
	 * A null activity counts as not alive. isDestroyed exists only from API 17, so older devices
	 * check isFinishing alone.
	 */
	public static boolean isActivityAlive(Activity activity) {
		if (activity != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				if (activity.isFinishing() || activity.isDestroyed()) {
					return false;
				}
			} else {
				if (activity.isFinishing()) {
					return false;
				}
			}
		} else {
			return false;
		}
		return true;
	}
	/**
	 * Prefers the SIM's two-letter ISO country and falls back to the network country on non-CDMA
	 * phones, lowercased e.g. "bd". Returns null when neither is available or any exception
	 * occurs.
	 */
	private static String getSimCountryCode(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				String simCountry = tm.getSimCountryIso();
				if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
					return simCountry.toLowerCase(Locale.US);
				} else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // device is not CDMA
					String networkCountry = tm.getNetworkCountryIso();
					if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
						return networkCountry.toLowerCase(Locale.US);
					}
				}
			}
		} catch (Exception ex) {
		}
		return null;
	}

	/**
	 * True when at least one installed activity accepts ACTION_SEND with type message/rfc822.
	 */
	private static boolean hasEmailClient(final Context context) {
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		PackageManager packageManager = context.getPackageManager();
		List activities = packageManager.queryIntentActivities(
				emailIntent, 0);
		return activities.size() != 0;
	}
	/**
	 * Sends feedback with a prefilled subject naming the app and a body of device brand, model,
	 * SDK, release, language name and stored city and country. isGmail targets the Gmail package
	 * directly; otherwise a chooser is shown, or a toast when no email client exists.
	 */
	public static void sendFeedbackEmail(final Activity activity, boolean isGmail) {
		try {
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			String[] emailAddresses = { "info@appmaker.example" };
			String[] cc_emailAddresses = { "" };
			emailIntent.putExtra(Intent.EXTRA_EMAIL, emailAddresses);
			emailIntent.putExtra(Intent.EXTRA_CC, cc_emailAddresses);
			emailIntent
					.putExtra(
							Intent.EXTRA_SUBJECT,
							"Feedback on '"
									+ activity.getResources().getString(
											R.string.app_name) + "' App");
			emailIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							"\n\n\n\n\n\n\n"
									+ "----------------------------------------------"
									+ "\n"
									+ "Model"
									+ "                 "
									+ android.os.Build.BRAND
									+ " ~~ "
									+ android.os.Build.MODEL
									+ "\n"
									+ "Version"
									+ "               "
									+ android.os.Build.VERSION.SDK
									+ "_"
									+ android.os.Build.VERSION.RELEASE
									+ "\n"
									+ "App Version       97_8.1" + "\n"
									+ "Language           "
									+ AppConfig.playerState.getLanguageName() + "\n"
									+ "Location             "
									+ AppHelper.getPrefString(activity, "city_name") + ", "
									+ AppHelper.getPrefString(activity, "country_code"));
			try {
				emailIntent.setData(Uri.parse("mailto:"));
				emailIntent.setType("message/rfc822");
				emailIntent
						.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (isGmail) {
				emailIntent.setPackage("com.google.android.gm");
				activity.startActivity(emailIntent);
			} else {
				if (hasEmailClient(activity)) {
					activity.startActivity(Intent.createChooser(emailIntent,
							"Choose an Email client :"));
				} else {
					AppHelper.showToast(activity,
							"There is no email client installed.",
							Toast.LENGTH_LONG);
				}
			}
		} catch (Exception ex) {
			// A failed Gmail launch, for example ActivityNotFoundException, retries once through
			// the chooser path. That path never recurses, so retrying stops there; failures on it
			// are swallowed.
			if (isGmail) {
				sendFeedbackEmail(activity, false);
			}
		}
	}
	/**
	 * On first run, when no language code is stored, country defaults are applied from the SIM or
	 * network country and entries 0 and 1 of DefaultValues.defaultLanguageSettings are persisted.
	 * The stored values are then copied into AppConfig.
	 */
	public static void initAppLanguage(Context context){
		if (getPrefString(context, AppConfig.languageCodePrefKey).isEmpty()) {
			String countryCode = getSimCountryCode(context);
			CountryLanguageHelper.applyCountryDefaults(context, countryCode);
			// commit writes synchronously, so the getPrefString reads just below already see these
			// values.
			savePrefString(context, AppConfig.languageCodePrefKey, DefaultValues.defaultLanguageSettings[0]);
			savePrefString(context, AppConfig.translationTablePrefKey,
					DefaultValues.defaultLanguageSettings[1]);
		}
		AppConfig.translationFolderName = getPrefString(context,
				AppConfig.languageCodePrefKey);
		AppConfig.currentSuraFolder = getPrefString(context,
				AppConfig.translationTablePrefKey);
		Log.d("DREG", "Universal App");
		// Language data is parsed only when it is missing or incomplete. playerState stays null if
		// the stored code has no localized strings.
		if (needsLanguageReload()) {
			AppHelper.loadLanguageData(context);
			AppConfig.playerState = AppHelper
					.findLanguageStrings(AppConfig.translationFolderName);
			if(AppConfig.playerState != null){
				Log.d(logTag,AppConfig.playerState.getLocalizedQuranSharif());
			}
		}
	}

	private static String logTag = "DREG";

	/**
	 * True when any cached list is null or empty, playerState is null, or its language name is
	 * empty.
	 */
	private static boolean needsLanguageReload() {
		if (AppConfig.translationList == null
				|| AppConfig.translationList.size() == 0
				|| AppConfig.reciterList == null
				|| AppConfig.reciterList.size() == 0
				|| AppConfig.playerState == null
				|| TextUtils.isEmpty(AppConfig.playerState.getLanguageName())) {
			return true;
		}
		return false;
	}
	/**
	 * Only the first character is tested; null or empty text returns false.
	 */
	public static boolean isBengaliText(String text) {
		if (TextUtils.isEmpty(text)) {
			return false;
		}
		return isBengaliChar(text.charAt(0));
	}
	/**
	 * Inclusive range check on the char value: 2432 and 2559 return true, 2431 and 2560 return
	 * false.
	 */
	public static boolean isBengaliChar(char ch) {
		return ch >= 2432 && ch <= 2559;
	}
	/**
	 * The result is truncated, not rounded: 10dp at density 2.75 is 27.5px and returns 27.
	 */
	public static int dpToPx(Context context, float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
}
