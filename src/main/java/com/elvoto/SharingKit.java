/*
 * Offers text to other apps through an ACTION_SEND chooser, or shows a toast when no app can take
 * it.
 */
package com.elvoto;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

public class SharingKit
{
	private Activity context;

	public SharingKit(Activity context)
	{
		this.context = context;
	}


	/**
	 * Uses the context parameter, not the stored field. On API 14 and above the chooser title and
	 * the toast use Unicode-escaped text; older versions use English text.
	 */
	public void sendViaIntent(Activity context, String msg)
	{

		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
		sendIntent.setType("text/plain");
		// Utils decides whether any app can handle the intent; when none can, a toast is shown in
		// place of the chooser.
		if (Utils.isIntentAvailable(context, sendIntent))
		{
			if (Build.VERSION.SDK_INT >= 14)
				context.startActivity(Intent.createChooser(sendIntent,
						"\u0986\u09df\u09be\u09a4\u099f\u09bf \u09b6\u09c7\u09df\u09be\u09b0 \u0995\u09b0\u09c1\u09a8..."));
			else
				context.startActivity(Intent.createChooser(sendIntent,
						"Share this Ayat....."));
		}
		else
		{
			// handle intent not available
			if (Build.VERSION.SDK_INT >= 14)
				Toast.makeText(
						context,
						"\u0986\u09df\u09be\u09a4\u099f\u09bf \u09b6\u09c7\u09df\u09be\u09b0 \u0995\u09b0\u09be\u09b0 \u09ae\u09a4 \u0995\u09cb\u09a8 \u0985\u09aa\u09b6\u09a8 \u09a8\u09c7\u0987...",
						Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(context, "No action to perform share.",
						Toast.LENGTH_SHORT).show();
		}
	}

}
