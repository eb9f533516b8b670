/*
 * Sends plain text through the system share chooser, or shows a toast when no app can receive it.
 * The chooser title and toast text depend on the SDK level: one string set is used for
 * ICE_CREAM_SANDWICH and later, and an English set for older versions.
 */
package com.melvolio.quran.necessary;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

public class ShareHelper {

	private Activity activity;

	public ShareHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Uses the activity passed in rather than the one given to the constructor; the stored field
	 * is not read here.
	 */
	public void shareText(Activity activity, String shareContent) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, shareContent);
		intent.setType("text/plain");
		if (AppHelper.canHandleIntent(activity, intent)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				activity.startActivity(Intent.createChooser(intent, "\u0986\u09df\u09be\u09a4\u099f\u09bf \u09b6\u09c7\u09df\u09be\u09b0 \u0995\u09b0\u09c1\u09a8..."));
			} else {
				activity.startActivity(Intent.createChooser(intent, "Share this Ayat....."));
			}

		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				Toast.makeText(activity, "\u0986\u09df\u09be\u09a4\u099f\u09bf \u09b6\u09c7\u09df\u09be\u09b0 \u0995\u09b0\u09be\u09b0 \u09ae\u09a4 \u0995\u09cb\u09a8 \u0985\u09aa\u09b6\u09a8 \u09a8\u09c7\u0987...", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, "No action to perform share.", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
