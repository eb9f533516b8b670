/*
 * Offers the user other apps to install, in two Android dialogs, and sends a chosen app's package
 * name to AppHelper.openPlayStore. dialogReligious shows a fixed list of rows, each tied in code
 * to one package. dialogShowRandomApps picks one not-installed app at random and shows its icon,
 * name and description. It reads three parallel arrays by index, and the caller's packages array
 * must follow the same order. The static randomNumber field holds the index of the latest pick.
 */
package com.melvolio.quran;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvolio.MyApplication;
import com.melvolio.quran.necessary.AppHelper;
import com.utils.AppUtils;
import com.utils.BanglaText;

import java.util.Random;

public class MoreApps
{
    /**
     * Display names for dialogShowRandomApps. Its length sets the index range 0..length-1 that the
     * method draws from, so iconNames, descritions and any packages array passed in must have an
     * entry at each index, in the same order.
     */
    static final String[] applicationNames =
            {
                    "নামাজের সময়",
                    "দু'আ ( دعا )",
                    "হাফিজী কুরআন",
                    "মুন্তাখাব হাদীস",
                    "ফাজায়েলে আমাল",
                    "হায়াতুস সাহাবাহ",
                    "মাখরাজ",
                    "ইজতেমার বয়ান",
                    "আহলে হক মিডিয়া",
                    "নামাজ শিক্ষা",
                    "বর্ণমালা : পড়ি,লিখি,শিখি",
                    "কন্টাক্ট ব্যাকআপ",
                    "বাংলা আরবি অভিধান",
                    "বাংলা নোট",
                    "চাকুরী"
            };
    /**
     * Icon resources, matched to applicationNames by index; an entry for the app at index i must
     * sit at index i here.
     */
    static final int[] iconNames =
            {
                    R.mipmap.ic_salat_time,
                    R.mipmap.ic_dua,
                    R.mipmap.ic_hafizi_quran,
                    R.mipmap.ic_muntakhab_hadith,
                    R.mipmap.ic_fajayele_amal,
                    R.mipmap.ic_hayatus_sahabah,
                    R.mipmap.ic_makhraj,
                    R.mipmap.ic_iztima,
                    R.mipmap.ic_ahle_haq,
                    R.mipmap.ic_namaj_shikkha,
                    R.mipmap.ic_bornomala,
                    R.mipmap.ic_contact_backup,
                    R.mipmap.ic_bangla_to_arabic_dictionary,
                    R.mipmap.ic_note,
                    R.mipmap.ic_chakuri
            };
    /**
     * Descriptions shown under the name, matched to applicationNames by index. Embedded newlines
     * break the text into lines in the dialog.
     */
    static final String[] descritions =
            {
                    "সারা বছরের নামাজের সময়-সূচি।\nওয়াক্ত / জামাতের সময় হিসাবে অ্যালার্ম।\nনামাজ শিক্ষা, আরবি/হিজরী তারিখ, মসজিদ অনুসন্ধান।",
                    "এই মুহূর্তে প্লে-স্টোরে সব থেকে সমৃদ্ধ দু'আ অ্যাপ।\nদৈনন্দিন জীবন,নামাজ নিয়ে কুরআন,হাদিসের জনপ্রিয় দু'আ, দুরুদ,ইস্তেগফার সমূহ।\nবাংলা-অর্থ,সহীহ হাদীসের দলিল ও উচ্চারণসহ।",
                    "সম্পূর্ণ হাফিজী কুরআন অফলাইনে,\nসূরা ও পারা হিসাবে দ্রুত ইনডেক্সিংসহ।",
                    "৬ টি অধ্যায় থেকে নির্বাচিত হাদীসসমূহ একত্রিত করা হয়েছে। \nহাদীসের কিতাবসমূহের রেফারেন্সসহ বাংলা, আরবী ও ইংরেজীর আলাদা আলাদা তরজমা সংকলন করা হয়েছে।",
                    "ফাজায়েল আমল থেকে কিছু অংশ দেয়া হল। আল্লাহ তা'আলা সকলকে আমল করার তৌফিক দান করুন।\nআমিন",
                    "হযরত মুহাম্মদ সঃ এর প্রানপ্রিয় সাহাবা (রঃ) দের জিন্দেগী\nমাওলানা ইউসুফ সাব (রহঃ)",
                    "সঠিক নিয়মে আরবী হরফ চিনি ও উচ্চারন শিখি",
                    "২০০৬-২০১৭ সাল পর্যন্ত ধারাবাহিক ইজতেমার বয়ান। ২০১৭,২০১৬ এর ২ ভাগ এর বয়ান ই পাচ্ছেন।",
                    "৮৭ টি ক্যাটেগরিতে প্রায় ২০০০ বিষয়ে বিজ্ঞ আলেমের কুরআন-হাদিস এর সনদসহ মাস'আলা-মাসায়েল সংযোজন করা হয়েছে",
                    "পুরুষ ও মহিলাদের নামাজ\nমাসায়েল, সূরা, রোকন, অডিও, বাংলা উচ্চারণ, অর্থ সবকিছু একসাথে সংযোজন করা হয়েছে",
                    "ছবি,অডিও,খেলা দিয়ে বাংলা বর্ণমালা,সংখ্যা শিখি।\nবাচ্চাদের জন্য লেখা,পড়া,অনুশীলন এর অ্যাপ",
                    "\"ফোন নষ্ট হোক আর হারিয়ে যাক, কন্টাক্ট হারাবে না\" \nনিজের ইনবক্স/ড্রপবক্স/ডিভাইস এ রেখে দিন. \nঅন্য এন্ড্রয়েড/আইফোনে মিনিটের মধ্যে ট্রান্সফার করে ফেলুন,\n\"কন্টাক্ট ব্যাকআপ\" ব্যবহার করে, কোনো ডুপ্লিকেট ছাড়া!",
                    "আরবি->বাংলা ও বাংলা->আরবি ডিকশনারী",
                    "বাংলায় লিখুন ৩ ধরণের কীবোর্ড দিয়ে.\n১) অনলাইন সাজেশন-সহ ইংলিশ->বাংলা কীবোর্ড \n২) অফলাইনে ইংলিশ->বাংলা কীবোর্ড \n৩) বাংলা লেআউট কীবোর্ড \nনোট বাংলায় সেভ করে রাখুন ছবিসহ। \nসার্চ, শেয়ার সুবিধা ।",
                    "টাটকা চাকুরীর খবর নির্ভরযোগ্য সূত্র থেকে ।"
            };
    /**
     * Index of the app picked by the latest dialogShowRandomApps call. Each download button keeps
     * the package that was picked when its own dialog was built.
     */
    private static int randomNumber;

    /**
     * Builds and shows a dialog with one row per app. A tap on a row closes the dialog and passes
     * that row's package name to AppHelper.openPlayStore.
     */
    protected static void dialogReligious(final Activity activity)
    {
        // A new dialog is built on each call; nothing is kept between calls.
        final Dialog dialog = new Dialog(activity);
        // The title feature must be requested before setContentView, or Android rejects the
        // request once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A ColorDrawable of 0 is fully transparent, so only the layout's own background is drawn
        // behind the rows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.dialog_custom_row);
        dialog.setCancelable(true);
        // Each row is looked up by id in dialog_custom_row; if the layout lacks one of these ids,
        // findViewById returns null and setting its click listener throws.
        LinearLayout layout_chakuri = (LinearLayout) dialog.findViewById(R.id.layout_chakuri);
        LinearLayout layout_bornamala = (LinearLayout) dialog.findViewById(R.id.layout_bornamala);
        LinearLayout layout_contact_backup = (LinearLayout) dialog.findViewById(R.id.layout_contact_backup);
        LinearLayout layout_bangla_note = (LinearLayout) dialog.findViewById(R.id.layout_bangla_note);
        LinearLayout layout_iztimar_boyan = (LinearLayout) dialog.findViewById(R.id.layout_iztimar_boyan);
        // layout_gre holds the row with the bangla_arabic_dictionary id; its tap opens the store
        // entry for "com.ar.bn".
        LinearLayout layout_gre = (LinearLayout) dialog.findViewById(R.id.layout_bangla_arabic_dictionary);
        LinearLayout layout_hafizi_quran = (LinearLayout) dialog.findViewById(R.id.layout_hafizi_quran);
        LinearLayout layout_salat_time = (LinearLayout) dialog.findViewById(R.id.layout_salat_time);
        LinearLayout layout_dua = (LinearLayout) dialog.findViewById(R.id.layout_dua);
        LinearLayout layout_namaj_shikkha = (LinearLayout) dialog.findViewById(R.id.layout_namaj_shikkha);
        LinearLayout layout_muntakhab = (LinearLayout) dialog.findViewById(R.id.layout_muntakhab);
        LinearLayout layout_fajayele_amal = (LinearLayout) dialog.findViewById(R.id.layout_fajayele_amal);
        LinearLayout layout_hayatus_sahabah = (LinearLayout) dialog.findViewById(R.id.layout_hayatus_sahabah);
        LinearLayout layout_makhraj = (LinearLayout) dialog.findViewById(R.id.layout_makhraj);
        LinearLayout layout_ahle_haq = (LinearLayout) dialog.findViewById(R.id.layout_ahle_haq);

        // Each label's text comes from the layout. It is read back and passed through
        // AppHelper.setTextPlain so that all labels are rendered the same way.
        TextView tv_others = (TextView) dialog.findViewById(R.id.tv_others);
        AppHelper.setTextPlain(activity, tv_others, tv_others.getText().toString());
        TextView txt_chakuri = (TextView) dialog.findViewById(R.id.txt_chakuri);
        AppHelper.setTextPlain(activity, txt_chakuri, txt_chakuri.getText().toString());
        TextView txt_hafizi_quran = (TextView) dialog.findViewById(R.id.txt_hafizi_quran);
        AppHelper.setTextPlain(activity, txt_hafizi_quran, txt_hafizi_quran.getText().toString());
        TextView txt_salat_time = (TextView) dialog.findViewById(R.id.txt_salat_time);
        AppHelper.setTextPlain(activity, txt_salat_time, txt_salat_time.getText().toString());
        TextView txt_dua = (TextView) dialog.findViewById(R.id.txt_dua);
        AppHelper.setTextPlain(activity, txt_dua, txt_dua.getText().toString());
        TextView txt_bornomala = (TextView) dialog.findViewById(R.id.txt_bornomala);
        AppHelper.setTextPlain(activity, txt_bornomala, txt_bornomala.getText().toString());
        TextView txt_contact_backup = (TextView) dialog.findViewById(R.id.txt_contact_backup);
        AppHelper.setTextPlain(activity, txt_contact_backup, txt_contact_backup.getText().toString());
        TextView txt_iztimar_boyan = (TextView) dialog.findViewById(R.id.txt_iztimar_boyan);
        AppHelper.setTextPlain(activity, txt_iztimar_boyan, txt_iztimar_boyan.getText().toString());
        TextView txt_namaj_shikkha = (TextView) dialog.findViewById(R.id.txt_namaj_shikkha);
        AppHelper.setTextPlain(activity, txt_namaj_shikkha, txt_namaj_shikkha.getText().toString());
        TextView txt_bangla_arabic_dictionary = (TextView) dialog.findViewById(R.id.txt_bangla_arabic_dictionary);
        AppHelper.setTextPlain(activity, txt_bangla_arabic_dictionary, txt_bangla_arabic_dictionary.getText().toString());
        TextView txt_bangla_note = (TextView) dialog.findViewById(R.id.txt_bangla_note);
        AppHelper.setTextPlain(activity, txt_bangla_note, txt_bangla_note.getText().toString());
        TextView txt_muntakhab = (TextView) dialog.findViewById(R.id.txt_muntakhab);
        AppHelper.setTextPlain(activity, txt_muntakhab, txt_muntakhab.getText().toString());
        TextView txt_fajayele_amal = (TextView) dialog.findViewById(R.id.txt_fajayele_amal);
        AppHelper.setTextPlain(activity, txt_fajayele_amal, txt_fajayele_amal.getText().toString());
        TextView txt_hayatus_sahabah = (TextView) dialog.findViewById(R.id.txt_hayatus_sahabah);
        AppHelper.setTextPlain(activity, txt_hayatus_sahabah, txt_hayatus_sahabah.getText().toString());
        TextView txt_makhraj = (TextView) dialog.findViewById(R.id.txt_makhraj);
        AppHelper.setTextPlain(activity, txt_makhraj, txt_makhraj.getText().toString());
        TextView txt_ahle_haq = (TextView) dialog.findViewById(R.id.txt_ahle_haq);
        AppHelper.setTextPlain(activity, txt_ahle_haq, txt_ahle_haq.getText().toString());

        // Each row's listener closes the dialog first and then opens the store for its hard-coded
        // package, so a tap always ends the dialog whatever openPlayStore does. These package
        // names do not come from the arrays above, so the two lists are kept in step by hand.
        layout_hafizi_quran.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                dialog.dismiss();
                AppHelper.openPlayStore(activity, "com.melvolio.hafeziquran");
            }
        });
        layout_salat_time.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                dialog.dismiss();
                AppHelper.openPlayStore(activity, "com.melvolio.namajtime");
            }
        });
        layout_dua.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                dialog.dismiss();
                AppHelper.openPlayStore(activity, "com.dua.bangla");
            }
        });
        layout_namaj_shikkha.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                dialog.dismiss();
                AppHelper.openPlayStore(activity, "com.melvolio.namaj_suddho_uccharon");
            }
        });
        layout_bornamala.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                dialog.dismiss();
                AppHelper.openPlayStore(activity, "com.melvolio.bnalphabet");
            }
        });
        layout_chakuri.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                dialog.dismiss();
                AppHelper.openPlayStore(activity, "com.melvolio.job.advertise");
            }
        });
        layout_contact_backup.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                dialog.dismiss();
                AppHelper.openPlayStore(activity, "com.melvolio.contact");
            }
        });
        layout_bangla_note.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                dialog.dismiss();
                AppHelper.openPlayStore(activity, "com.melvolio.banglanote");
            }
        });
        layout_iztimar_boyan.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                dialog.dismiss();
                AppHelper.openPlayStore(activity, "tos.com.iztemabayan");
            }
        });
        layout_gre.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                dialog.dismiss();
                AppHelper.openPlayStore(activity, "com.ar.bn");
            }
        });
        layout_muntakhab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                dialog.dismiss();
                AppHelper.openPlayStore(activity, "com.melvolio.muntakhab_hadith");
            }
        });
        layout_fajayele_amal.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                dialog.dismiss();
                AppHelper.openPlayStore(activity, "com.melvolio.fazayaleamal");
            }
        });
        layout_hayatus_sahabah.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                dialog.dismiss();
                AppHelper.openPlayStore(activity, "com.melvolio.lifestyle.sahaba");
            }
        });
        layout_makhraj.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                dialog.dismiss();
                AppHelper.openPlayStore(activity, "com.melvolio.makhraj");
            }
        });
        layout_ahle_haq.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                dialog.dismiss();
                AppHelper.openPlayStore(activity, "com.melvolio.masayel");
            }
        });

        if (dialog.isShowing())
        {
            dialog.dismiss();
        } else
        {
            dialog.show();
        }
    }

    /**
     * Shows a download prompt for one app from applicationNames that is not installed. The context
     * must be an Activity, since it is cast to Activity before the dialog is shown and when the
     * download button is tapped. packages must hold at least applicationNames.length entries, in
     * the same order as the arrays above.
     */
    public static void dialogShowRandomApps(final Context context, final String[] packages)
    {
        // With 15 names, max is 14 and the valid indices run 0 through 14.
        int max = applicationNames.length - 1;
        int min = 0;
        // nothing to suggest when every listed app is already installed
        boolean anyMissing = false;
        // Scans every index and stops at the first package that is not installed. A packages array
        // shorter than applicationNames throws ArrayIndexOutOfBoundsException here, and entries
        // past max are never read.
        for (int i = min; i <= max; i++)
        {
            if (!AppUtils.isPackageInstalled(context, packages[i]))
            {
                anyMissing = true;
                break;
            }
        }
        // With no app missing the method returns without building a dialog, and randomNumber keeps
        // the value from the previous pick.
        if (!anyMissing)
        {
            return;
        }
        Random rand = new Random();
        // nextInt excludes the top value so we have to add 1 to include the top value
        do
        {
            // Worked case: max 14 and min 0 give rand.nextInt(15), which yields 0..14, and adding
            // min leaves that range unchanged. The loop redraws until the package at the drawn
            // index is not installed. The scan above found at least one such index, so the loop
            // ends as long as install state does not change meanwhile. With one missing app out of
            // 15, each draw hits it with chance 1/15, about 15 draws on average.
            randomNumber = rand.nextInt((max - min) + 1) + min;
            // Each draw is logged with its name and install state. isPackageInstalled runs twice
            // per pass, once here and once in the loop condition.
            Log.d("DREG_DREG", applicationNames[randomNumber] + ": " + AppUtils.isPackageInstalled(context, packages[randomNumber]));
        } while (AppUtils.isPackageInstalled(context, packages[randomNumber]));

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setContentView follows requestWindowFeature, which has to come first, as in
        // dialogReligious.
        dialog.setContentView(R.layout.layout_download);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Back presses and outside taps do not close this dialog; only ivClose or the download
        // button dismisses it.
        dialog.setCancelable(false);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.img);
        // The icon is set as the view's background, taken from the same index as the name and
        // description.
        imageView.setBackgroundResource((iconNames[randomNumber]));


        TextView tvChangeTranslator = (TextView) dialog.findViewById(R.id.tvChangeTranslator);
        // The Bangla typeface from the application instance is used, and text is passed through
        // BanglaText.convert before it is set.
        tvChangeTranslator.setTypeface(MyApplication.getInstance().getTypeface());
        tvChangeTranslator.setText(BanglaText.convert(applicationNames[randomNumber]));
        TextView tvReadMe = (TextView) dialog.findViewById(R.id.tvReadMe);
        tvReadMe.setTypeface(MyApplication.getInstance().getTypeface());
        tvReadMe.setText(BanglaText.convert(descritions[randomNumber]));

        ImageView ivClose = (ImageView) dialog.findViewById(R.id.iv_close);
        // Closing only dismisses the dialog; nothing else happens and no state changes.
        ivClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                dialog.dismiss();
            }
        });

        Button downloadButton = (Button) dialog.findViewById(R.id.buttonDownload);
        // The package is read right after the pick loop, before any listener runs, so the listener
        // does not depend on randomNumber later on.
        final String pickedPackage = packages[randomNumber];
        downloadButton.setTypeface(MyApplication.getInstance().getTypeface());
        // The button label comes from the download string resource and goes through the same
        // typeface and BanglaText.convert steps as the name and description.
        downloadButton.setText(BanglaText.convert(context.getResources().getString(R.string.download)));
        downloadButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // The dialog is dismissed before the store opens, as in dialogReligious.
                dialog.dismiss();
                // Opens the store entry for the package shown in this dialog.
                AppHelper.openPlayStore((Activity) context, pickedPackage);
            }

        });


        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices check
        // isFinishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            // Showing a dialog on an activity that is finishing or destroyed would attach a window
            // to an activity that is going away. In that case the dialog is built but never shown,
            // and the pick is discarded.
            if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed())
            {
                dialog.show();
            }
        } else
        {
            // Below API 17 only the finishing state can be checked before showing.
            if (!((Activity) context).isFinishing())
            {
                dialog.show();
            }
        }
    }
}
