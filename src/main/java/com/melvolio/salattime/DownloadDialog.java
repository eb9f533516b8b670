/*
 * Builds and shows a title-less dialog with a transparent background for one MoreApp entry. The
 * dialog shows the entry's icon from the app's assets, its title and a scrollable description. The
 * two button labels come from AppConfig.playerState. Cancel only dismisses the dialog. The
 * download button dismisses it and calls AppUtils.openPlayStore with the entry's package name. The
 * dialog is shown only while the host activity is not finishing, and on API 17 and later also not
 * destroyed.
 */
package com.melvolio.salattime;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvolio.quran.R;
import com.melvolio.quran.necessary.AppConfig;
import com.utils.AppUtils;

import java.io.InputStream;

public class DownloadDialog {

    /**
     * The context must be an Activity, because it is cast both for the lifecycle checks and when
     * opening the store page.
     */
    public static void show(final Context context, MoreApp app) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_download);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        ImageView im = (ImageView) dialog.findViewById(R.id.img);

        try {
            // The icon is read from assets/more_apps_images/<icon>.png. A missing or unreadable
            // file throws and is caught below, and the image view is left without a background.
            String filename = app.getIcon() + ".png";
            Drawable d;
            try (InputStream ims = context.getAssets().open("more_apps_images/" + filename)) {
                d = Drawable.createFromStream(ims, null);
            }
            // setBackground only exists from API 16, so older devices use the deprecated
            // setBackgroundDrawable.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                im.setBackground(d);
            } else {
                im.setBackgroundDrawable(d);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView tvTr = (TextView) dialog.findViewById(R.id.tvChangeTranslator);
        tvTr.setText(app.getTitle());

        TextView tvReadMe = (TextView) dialog.findViewById(R.id.tvReadMe);
        tvReadMe.setText(app.getDescription());
        tvReadMe.setMovementMethod(new ScrollingMovementMethod());

        Button buttonCancel = (Button) dialog.findViewById(R.id.buttonCancel);
        buttonCancel.setText(AppConfig.playerState.getCancel());
        buttonCancel.setOnClickListener(view -> dismissDialog(dialog, view));

        Button buttonDownload = (Button) dialog.findViewById(R.id.buttonDownload);
        buttonDownload.setText(AppConfig.playerState.getDownload());
        buttonDownload.setOnClickListener(view -> downloadTranslation(dialog, context, app, view));

        // isDestroyed only exists from API 17, so older versions check isFinishing alone. If the
        // activity is going away, the dialog is built but never shown.
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                dialog.show();
            }
        } else {
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        }
    }

    private static void dismissDialog(final Dialog dialog, View view) {
        dialog.dismiss();
    }

    private static void downloadTranslation(final Dialog dialog, final Context context, MoreApp app, View view) {
        dialog.dismiss();
        AppUtils.openPlayStore((Activity) context, app.getPackageName());
    }
}
