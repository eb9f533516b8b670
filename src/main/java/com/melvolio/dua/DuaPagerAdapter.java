/*
 * Shows a list of DuaItem entries as swipeable ViewPager pages, each with a title, Arabic text,
 * transliteration, meaning, source and an optional details section. instantiateItem inflates a
 * page, fills it from the item at that position and wires its buttons. Text size, share and
 * details handlers reach their own page's views by position-based tags or by captured locals,
 * because the adapter's view fields are overwritten each time a page is built. Text sizes live in
 * static fields that are seeded from preferences, changed by the plus and minus buttons, and saved
 * back. Audio plays from a bundled raw resource or from an mp3 under external storage, which an
 * AsyncTask downloads first when it is missing.
 */
package com.melvolio.dua;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melvolio.model.LocalizedStrings;
import com.melvolio.quran.R;
import com.melvolio.quran.necessary.AppConfig;
import com.items.DuaItem;
import com.melvolio.salattime.AudioPlayer;
import com.utils.AppConstants;
import com.utils.AppUtils;
import com.utils.ArabicShaper;
import com.utils.AudioFileUtils;
import com.utils.BanglaText;

import java.util.ArrayList;

/**
 * Pager adapter that shows one DuaItem per page. The view fields below are overwritten by every
 * instantiateItem call, and ViewPager builds neighbouring pages ahead of time, so they point at
 * the last page built, not the page on screen. Code that must reach a given page looks its views
 * up by tag instead.
 */
public class DuaPagerAdapter extends PagerAdapter {
    /**
     * Assigned from AppConfig.playerState in each instantiateItem call, so it stays null until the
     * first page is built; the download dialog and share dialog read it.
     */
    private LocalizedStrings localeStrings;
    private Context context;
    private TextView titleView, duaView, transView, meaningView, sourceView, fojilotNameView, fojilotView;
    private ScrollView scrollView2;
    private ImageView playView;
    /**
     * Static and reassigned for every page built, so it holds the play button of the last page
     * instantiated; the play click uses the clicked view instead.
     */
    public static ImageView playImage;
    private ArrayList<DuaItem> duaItems;
    /**
     * Scratch buffer that buildShareText fills and shareDua reads right after.
     */
    private String shariText = "";
    /**
     * Shared by all pages and all adapter instances; the plus and minus handlers step these and
     * persist them under the matching preference keys.
     */
    public static float titleTextSize, duaTextSize, transTextSize, meaningTextSize, sourceTextSize, detailsNameTextSize, detailsTextSize;
    private RelativeLayout contentLayout;
    /**
     * Static so it is reachable outside the adapter; each download replaces it with a new dialog.
     */
    public static ProgressDialog progressDialog;

    /**
     * Sizes are loaded here once, before any page exists, so the first plus or minus click steps
     * from the stored values.
     */
    public DuaPagerAdapter(Context context, ArrayList<DuaItem> duaItems) {
        this.context = context;
        this.duaItems = duaItems;
        loadTextSizes(context);
    }

    @Override
    public int getCount() {
        return duaItems.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the inflated page view itself as its key, so identity comparison
        // is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        LayoutInflater inflater = (LayoutInflater) container.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is false because the page is added to the container explicitly just before
        // returning.
        View itemView = inflater.inflate(R.layout.dua_pager_container_all, container, false);
        // Refreshed on each page build, so dialogs use whatever strings AppConfig holds at that
        // moment.
        localeStrings = AppConfig.playerState;
        ScrollView scrollView = itemView.findViewById(R.id.scView);
        scrollView2 = itemView.findViewById(R.id.scView2);

        contentLayout = itemView.findViewById(R.id.relDua);

        titleView = itemView.findViewById(R.id.tvPagerTitle);
        duaView = itemView.findViewById(R.id.tvPagerDua);
        transView = itemView.findViewById(R.id.tvPagerTrans);
        meaningView = itemView.findViewById(R.id.tvPagerMeaning);
        sourceView = itemView.findViewById(R.id.tvPagerSource);
        fojilotNameView = itemView.findViewById(R.id.tv_dua_fojilot_name);
        fojilotView = itemView.findViewById(R.id.tv_dua_fojilot);
        playImage = itemView.findViewById(R.id.imgPlay);
        ImageView detailsImage = itemView.findViewById(R.id.imgDetails);

        // Must run after the findViewById calls above, since setupViews tags and sizes the views
        // through the fields they just set.
        setupViews(itemView, position);

        titleView.setTypeface(DuaActivity.getInstance().getFallbackTypeface());
        titleView.setText(BanglaText.convert(duaItems.get(position).getTitle().trim()));

        // The extra spacing is applied only while AppConstants.isSalatAlarmSet is false; the same
        // flag gates every spacing call on this page.
        if ((!AppConstants.isSalatAlarmSet))
            titleView.setLineSpacing(1.5f, 1.5f);

        duaView.setTypeface(DuaActivity.getInstance().getArabicTypeface(), Typeface.NORMAL);

        // An empty or null dua hides the Arabic view; otherwise it is made visible again, since a
        // recycled layout state is not assumed.
        if (TextUtils.isEmpty(duaItems.get(position).getDua())) {
            duaView.setVisibility(View.GONE);
        } else {
            duaView.setVisibility(View.VISIBLE);
            // With isNotificationSet false the text goes through ArabicShaper; otherwise the raw
            // trimmed text is shown, with character substitutions on newer platforms.
            if (!AppConstants.isNotificationSet) {
                duaView.setText(ArabicShaper.shapeForDisplay(duaItems.get(position).getDua().trim()));
            } else {
                String dua = duaItems.get(position).getDua().trim();
                // On API 18 and above two Arabic mark code points and the Arabic comma are
                // replaced before display; on older versions the trimmed text is used unchanged.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    dua = dua.replace("\u06df", "\u0652");
                    dua = dua.replace("\u06ed", "\u06e2");
                    dua = dua.replace("،", "'");
                }
                duaView.setText(dua);
            }
        }
        if (TextUtils.isEmpty(duaItems.get(position).getTransliteration())) {
            transView.setVisibility(View.GONE);
        } else {
            transView.setTypeface(DuaActivity.getInstance().getFallbackTypeface());
            transView.setText(BanglaText.convert(duaItems.get(position).getTransliteration().trim()));
            if ((!AppConstants.isSalatAlarmSet))
                transView.setLineSpacing(1.5f, 1.5f);
        }
        if (TextUtils.isEmpty(duaItems.get(position).getMeaning())) {
            meaningView.setVisibility(View.GONE);
        } else {
            meaningView.setTypeface(DuaActivity.getInstance().getFallbackTypeface());
            meaningView.setText(BanglaText.convert(duaItems.get(position).getMeaning().trim()));
            if ((!AppConstants.isSalatAlarmSet))
                meaningView.setLineSpacing(1.5f, 1.5f);
        }

        if (TextUtils.isEmpty(duaItems.get(position).getSource())) {
            sourceView.setVisibility(View.GONE);
        } else {
            sourceView.setTypeface(DuaActivity.getInstance().getFallbackTypeface());
            sourceView.setText(BanglaText.convert(duaItems.get(position).getSource().trim()));
            if ((!AppConstants.isSalatAlarmSet))
                sourceView.setLineSpacing(1.5f, 1.5f);
        }

        // An empty details text hides the details icon, its heading and its body together, so the
        // scroll-to-details click is never reachable for that page.
        if (TextUtils.isEmpty(duaItems.get(position).getFojilot())) {
            detailsImage.setVisibility(View.GONE);
            fojilotNameView.setVisibility(View.GONE);
            fojilotView.setVisibility(View.GONE);
        } else {
            detailsImage.setVisibility(View.VISIBLE);
            fojilotNameView.setVisibility(View.VISIBLE);
            fojilotView.setVisibility(View.VISIBLE);
            fojilotNameView.setTypeface(DuaActivity.getInstance().getFallbackTypeface());

            // The heading is a Bengali word when the translation folder is "bn" and the English
            // word in every other case.
            if (AppConfig.translationFolderName.equals("bn")) {
                fojilotNameView.setText("বিস্তারিত");
            } else {
                fojilotNameView.setText("Details");
            }

            fojilotView.setTypeface(DuaActivity.getInstance().getFallbackTypeface());

            String fojilot = duaItems.get(position).getFojilot().trim();
            // With AppConstants.isSalatAlarmSet the details text is shown without
            // BanglaText.convert and without extra line spacing.
            if (AppConstants.isSalatAlarmSet) {
                fojilotView.setText(fojilot);
            } else {
                fojilotView.setText(BanglaText.convert(fojilot));
                fojilotView.setLineSpacing(1.5f, 1.5f);
            }
        }

        // Copies this page's views into locals; the click writes them back into the shared fields
        // so scrollToBottom scrolls this page rather than the last page built.
        RelativeLayout pageContentLayout = contentLayout;
        ScrollView pageScrollView2 = scrollView2;
        detailsImage.setOnClickListener(view -> {
            contentLayout = pageContentLayout;
            scrollView2 = pageScrollView2;
            scrollToBottom(scrollView, view);
        });
        // A result of 0 means no bundled raw audio, which sends both the icon choice below and
        // playAudio to the external mp3 file instead.
        int resourceId = DuaActivity.getInstance().getRawResourceId(duaItems.get(position).getAudioName());

        // An item without an audio name hides the play button; otherwise the icon is download when
        // neither a raw resource nor a local mp3 exists, and play in the other cases.
        if (TextUtils.isEmpty(duaItems.get(position).getAudioName())) {
            playImage.setVisibility(View.GONE);
        } else {
            if (resourceId == 0) {
                boolean b = AudioFileUtils.fileExists(duaItems.get(position).getAudioName() + ".mp3");
                if (!b) {
                    playImage.setBackgroundResource(R.drawable.download);
                } else {
                    playImage.setBackgroundResource(R.drawable.play);
                }

            } else {
                playImage.setBackgroundResource(R.drawable.play);
            }
        }
        // The play listener is attached even when the button is hidden; position and resourceId
        // are captured so the click acts on this page's item.
        playImage.setOnClickListener(view -> requestAndPlay(position, resourceId, view));
        container.addView(itemView);
        return itemView;
    }


    /**
     * Reads the contentLayout and scrollView2 fields, which the details click sets to the views
     * of its own page. The scroll is posted so it runs after pending layout, and it is skipped while
     * the layout bottom is still 0.
     */
    private void scrollToBottom(ScrollView scrollView, View view) {
        // Read before posting because a bottom of 0 means the layout has not been measured yet,
        // and the scroll is then skipped.
        final int x = contentLayout.getBottom();
        final ScrollView innerScrollView = scrollView2;
        if (x > 0) {
            scrollView.post(new Runnable() {
                public void run() {
                    // The outer scroll moves to the bottom of the content block, bringing the
                    // details into view, while the inner scroll view is reset to its top.
                    scrollView.scrollTo(0, x);
                    innerScrollView.scrollTo(0, 0);
                }
            });
        }
    }

    private void requestAndPlay(int position, int resourceId, View view) {
        // Casts context to Activity, so the adapter must be built with an Activity; playback
        // starts only when the helper returns true, using request code 11.
        if (AppUtils.requestPermissionsIfNeeded((Activity) context, AppConstants.storagePermissions, 11))
            playAudio(position, resourceId, view);
    }

    private void playAudio(int position, int resourceId, View view) {
        try {
            // The clicked view is the play button itself, and View.findViewById returns the view
            // when its own id matches, so playView is that button.
            playView = view.findViewById(R.id.imgPlay);
            //if audio source is raw
            if (resourceId != 0) {
                AudioPlayer.playRawResource(context, resourceId, playView);

            }
            //otherwise the audio is a file on external storage
            else {
                // The file name is the trimmed audio name plus ".mp3", the same name the download
                // writes, so a later play finds the downloaded file.
                String fileName = duaItems.get(position).getAudioName().trim() + ".mp3";
                boolean b = AudioFileUtils.fileExists(fileName);
                if (!b) {
                    // A missing file is downloaded only when a network is available; without one
                    // the user gets a toast and nothing plays.
                    if (AppUtils.isNetworkAvailable(context)) {
                        downloadAudio(fileName, view, position);
                    } else {
                        Toast.makeText(context, "Network Connection Disabled. Please Check Your Connection.", Toast.LENGTH_LONG).show();
                    }

                } else {
                    // Local audio is read from the "duatos" folder under the external storage
                    // root, the same folder name downloadAudio passes to FileDownloader.
                    String path = Environment.getExternalStorageDirectory() + "/duatos/";

                    AudioPlayer.playUrl(context, path + fileName, playView);
                }

            }

        } catch (Exception e) {

            // Any failure here, including a failed cast or a null audio name, is only printed, so
            // the click does nothing visible.
            e.printStackTrace();
        }
    }


    /**
     * Uses the older View-based overload, so the container is cast to ViewPager to remove the page
     * view that instantiateItem returned.
     */
    @Override
    public void destroyItem(@NonNull View container, int position, @NonNull Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @SuppressLint("StaticFieldLeak")
    private void downloadAudio(String fileName, View view, int position) {

        try {

            // Raw AsyncTask: onPreExecute and onPostExecute run on the main thread and
            // doInBackground runs on a worker thread.
            new AsyncTask() {

                @Override
                protected void onPreExecute() {
                    try {

                        // A cancelable horizontal dialog with max 100 is shown; nothing here
                        // updates its progress, and it is dismissed in onPostExecute.
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage(localeStrings.getDownloading());

                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setMax(100);
                        progressDialog.setCancelable(true);
                        progressDialog.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                protected Object doInBackground(Object... path) {


                    String output = null;
                    try {
                        // The remote URL is a fixed base path plus the same file name that is
                        // stored locally.
                        String url = "http://cdn.duaaudio.example/dua/" + fileName;
                        Log.i("DREG", "File Name=" + fileName);
                        Log.i("DREG","Url ="+url);
                        // Saves into the "duatos" folder; an exception leaves output null, which
                        // onPostExecute treats like any other null result.
                        output = FileDownloader.downloadFile("duatos", fileName, url, context);

                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    return output;
                }


                // Runs on the main thread, so it can dismiss the dialog, show toasts and change
                // the play icon.
                protected void onPostExecute(Object result) {
                    String output = (String) result;
                    progressDialog.dismiss();
                    // A non-null return from FileDownloader.downloadFile is reported as failure
                    // and a null return as success.
                    if (output != null) {
                        Toast.makeText(context, "Download Failed", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, "Download Complete", Toast.LENGTH_LONG).show();

                        String path = Environment.getExternalStorageDirectory() + "/duatos/";
                        // Uses the playView field set by playAudio before the download started,
                        // switching that button from the download icon to play.
                        playView.setBackgroundResource(R.drawable.play);
                        // Compares the captured file name with the name rebuilt from the item at
                        // the captured position before playing it.
                        if ((duaItems.get(position).getAudioName().trim() + ".mp3").equals(fileName)) {
                            AudioPlayer.playUrl(context, path + fileName, playView);
                        }
                    }
                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each key is read with its own AppUtils getter, which supplies the size when no saved value
     * exists.
     */
    private void loadTextSizes(Context context) {
        titleTextSize = AppUtils.getHeadingTextSize(context, "TITLE_TEXT_SIZE");
        duaTextSize = AppUtils.getArabicTextSize(context, "DUA_TEXT_SIZE");
        transTextSize = AppUtils.getSmallTextSize(context, "TRANS_TEXT_SIZE");
        meaningTextSize = AppUtils.getMediumTextSize(context, "MEANING_TEXT_SIZE");
        sourceTextSize = AppUtils.getSmallerTextSize(context, "SOURCE_TEXT_SIZE");
        detailsNameTextSize = AppUtils.getLargeTextSize(context, "DETAILS_NAME_TEXT_SIZE");
        detailsTextSize = AppUtils.getMenuTextSize(context, "DETAILS_TEXT_SIZE");

    }

    /**
     * Tags every text view and the play button with its name plus the page position, for example
     * "tvPagerDua3" for page 3. Handlers then find this page's views through
     * DuaPagerFragment.viewPager whichever page was built last.
     */
    private void setupViews(View view, int position) {

        fojilotView.setTag("duaFojilot" + position);
        fojilotNameView.setTag("duaFojilotName" + position);
        titleView.setTag("tvPagerTitle" + position);

        duaView.setTag("tvPagerDua" + position);
        transView.setTag("tvPagerTrans" + position);
        meaningView.setTag("tvPagerMeaning" + position);
        sourceView.setTag("tvPagerSource" + position);

        playImage.setTag("imgPlay" + position);
        // Sizes are read from preferences again rather than from the static fields, so a page
        // built after a plus or minus click uses the saved values.
        titleView.setTextSize(AppUtils.getHeadingTextSize(context, "TITLE_TEXT_SIZE"));
        duaView.setTextSize(AppUtils.getArabicTextSize(context, "DUA_TEXT_SIZE"));
        transView.setTextSize(AppUtils.getSmallTextSize(context, "TRANS_TEXT_SIZE"));
        meaningView.setTextSize(AppUtils.getMediumTextSize(context, "MEANING_TEXT_SIZE"));
        sourceView.setTextSize(AppUtils.getSmallerTextSize(context, "SOURCE_TEXT_SIZE"));
        fojilotNameView.setTextSize(AppUtils.getLargeTextSize(context, "DETAILS_NAME_TEXT_SIZE"));
        fojilotView.setTextSize(AppUtils.getMenuTextSize(context, "DETAILS_TEXT_SIZE"));

        ImageView imgPlus = view.findViewById(R.id.imgPlus);
        ImageView imgMinus = view.findViewById(R.id.imgMinus);
        ImageView imgShare = view.findViewById(R.id.imgShare);
        contentLayout = view.findViewById(R.id.relDua);


        // The tag lookup finds this page's views in the pager by position, whichever page was
        // built last.
        imgPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextView tvDuaFojilot = (TextView) DuaPagerFragment.viewPager.findViewWithTag("duaFojilot" + position);
                TextView tvDuaFojilotName = (TextView) DuaPagerFragment.viewPager.findViewWithTag("duaFojilotName" + position);
                TextView tvTitle = (TextView) DuaPagerFragment.viewPager.findViewWithTag("tvPagerTitle" + position);

                TextView tvDuaDua = (TextView) DuaPagerFragment.viewPager.findViewWithTag("tvPagerDua" + position);
                TextView tvTrans = (TextView) DuaPagerFragment.viewPager.findViewWithTag("tvPagerTrans" + position);
                TextView tvMaraning = (TextView) DuaPagerFragment.viewPager.findViewWithTag("tvPagerMeaning" + position);
                TextView tvSource = (TextView) DuaPagerFragment.viewPager.findViewWithTag("tvPagerSource" + position);

                // The limit is checked against the stored meaning size only; below 30 every size
                // grows by 1. For example a meaning size of 18 becomes 19, and the title and the
                // other sizes each gain 1.
                if (AppUtils.getMediumTextSize(context, "MEANING_TEXT_SIZE") < 30) {
                    titleTextSize = titleTextSize + 1;

                    // The dua size gains 1 on API 17 and above and 2 on older versions.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        duaTextSize = duaTextSize + 1;
                    } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        duaTextSize = duaTextSize + 1;
                    } else {
                        duaTextSize = duaTextSize + 2;
                    }
                    transTextSize = transTextSize + 1;
                    meaningTextSize = meaningTextSize + 1;
                    sourceTextSize = sourceTextSize + 1;
                    detailsNameTextSize = detailsNameTextSize + 1;
                    detailsTextSize = detailsTextSize + 1;

                    // Only this page's views are resized here; other pages already built keep
                    // their old size, while pages built later read the saved values in setupViews.
                    tvTitle.setTextSize(titleTextSize);
                    tvDuaDua.setTextSize(duaTextSize);
                    tvTrans.setTextSize(transTextSize);
                    tvMaraning.setTextSize(meaningTextSize);
                    tvSource.setTextSize(sourceTextSize);
                    tvDuaFojilot.setTextSize(detailsTextSize);
                    tvDuaFojilotName.setTextSize(detailsNameTextSize);

                    // Persisting all seven values keeps preferences in step with the static
                    // fields, which the next limit check and the next page build read.
                    AppUtils.savePreferenceFloat(context, "TITLE_TEXT_SIZE", titleTextSize);
                    AppUtils.savePreferenceFloat(context, "DUA_TEXT_SIZE", duaTextSize);
                    AppUtils.savePreferenceFloat(context, "TRANS_TEXT_SIZE", transTextSize);
                    AppUtils.savePreferenceFloat(context, "MEANING_TEXT_SIZE", meaningTextSize);
                    AppUtils.savePreferenceFloat(context, "SOURCE_TEXT_SIZE", sourceTextSize);
                    AppUtils.savePreferenceFloat(context, "DETAILS_NAME_TEXT_SIZE", detailsNameTextSize);
                    AppUtils.savePreferenceFloat(context, "DETAILS_TEXT_SIZE", detailsTextSize);


                } else {

                    // When the limit is reached no size changes and only a fixed message toast is
                    // shown.
                    Toast mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
                    mToast.cancel();
                    Toast.makeText(context, "\u09ab\u09a8\u09cd\u099f \u09b8\u09ac\u099a\u09c7\u09df\u09c7 \u09ac\u09dc \u09b8\u09be\u0987\u099c\u09c7 \u0986\u099b\u09c7\u0964", Toast.LENGTH_SHORT).show();
                }

            }
        });
        imgMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextView tvDuaFojilot = (TextView) DuaPagerFragment.viewPager.findViewWithTag("duaFojilot" + position);
                TextView tvDuaFojilotName = (TextView) DuaPagerFragment.viewPager.findViewWithTag("duaFojilotName" + position);
                TextView tvTitle = (TextView) DuaPagerFragment.viewPager.findViewWithTag("tvPagerTitle" + position);

                TextView tvDuaDua = (TextView) DuaPagerFragment.viewPager.findViewWithTag("tvPagerDua" + position);
                TextView tvTrans = (TextView) DuaPagerFragment.viewPager.findViewWithTag("tvPagerTrans" + position);
                TextView tvMaraning = (TextView) DuaPagerFragment.viewPager.findViewWithTag("tvPagerMeaning" + position);
                TextView tvSource = (TextView) DuaPagerFragment.viewPager.findViewWithTag("tvPagerSource" + position);

                // Mirror of the plus handler: sizes shrink only while the stored meaning size is
                // above 10, by 1 each, and by 2 for the dua below API 17. For example a meaning
                // size of 11 becomes 10, after which further clicks only show the message.
                if (AppUtils.getMediumTextSize(context, "MEANING_TEXT_SIZE") > 10.0) {
                    titleTextSize = titleTextSize - 1;

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        duaTextSize = duaTextSize - 1;
                    } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        duaTextSize = duaTextSize - 1;
                    } else {
                        duaTextSize = duaTextSize - 2;
                    }

                    transTextSize = transTextSize - 1;
                    meaningTextSize = meaningTextSize - 1;
                    sourceTextSize = sourceTextSize - 1;
                    detailsNameTextSize = detailsNameTextSize - 1;
                    detailsTextSize = detailsTextSize - 1;

                    tvTitle.setTextSize(titleTextSize);
                    tvDuaDua.setTextSize(duaTextSize);
                    tvTrans.setTextSize(transTextSize);
                    tvMaraning.setTextSize(meaningTextSize);
                    tvSource.setTextSize(sourceTextSize);
                    tvDuaFojilot.setTextSize(detailsTextSize);
                    tvDuaFojilotName.setTextSize(detailsNameTextSize);

                    AppUtils.savePreferenceFloat(context, "TITLE_TEXT_SIZE", titleTextSize);
                    AppUtils.savePreferenceFloat(context, "DUA_TEXT_SIZE", duaTextSize);
                    AppUtils.savePreferenceFloat(context, "TRANS_TEXT_SIZE", transTextSize);
                    AppUtils.savePreferenceFloat(context, "MEANING_TEXT_SIZE", meaningTextSize);
                    AppUtils.savePreferenceFloat(context, "SOURCE_TEXT_SIZE", sourceTextSize);
                    AppUtils.savePreferenceFloat(context, "DETAILS_NAME_TEXT_SIZE", detailsNameTextSize);
                    AppUtils.savePreferenceFloat(context, "DETAILS_TEXT_SIZE", detailsTextSize);

                } else {

                    Toast mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
                    mToast.cancel();
                    Toast.makeText(context, "\u09ab\u09a8\u09cd\u099f \u09b8\u09ac\u099a\u09c7\u09df\u09c7 \u099b\u09cb\u099f \u09b8\u09be\u0987\u099c\u09c7 \u0986\u099b\u09c7\u0964", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Each page's share button captures its own position, so the shared text comes from that
        // page's views.
        imgShare.setOnClickListener(view12 -> showShareDialog(position, view12));
    }

    private void showShareDialog(int position, View view) {

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dua_dialog_others);

        dialog.setTitle("Copy Paste Options");

        TextView txtFacebook = dialog.findViewById(R.id.txtFacebook);
        TextView txtOK = dialog.findViewById(R.id.txtOK);


        // Casts context to Activity and reads localeStrings, which instantiateItem has already set
        // by the time this page exists.
        AppUtils.setTranslatedText((Activity) context, txtFacebook, localeStrings.getCopyPasteMessage());
        AppUtils.setTranslatedText((Activity) context, txtOK, localeStrings.getOk());

        // Tapping OK both shares and dismisses; closing the dialog any other way shares nothing.
        dialog.findViewById(R.id.txtOK).setOnClickListener(view1 -> shareDua(position, dialog, view1));

        dialog.show();
    }


    private void shareDua(int position, Dialog dialog, View view) {

        // Fills shariText from the on-screen views of this position before it is read on the next
        // line.
        buildShareText(context, position);
        String shareBodyText = shariText;

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text goes to the clipboard as well as to the share chooser; the clipboard step is
        // skipped when no clipboard service is returned.
        if (clipboard != null)
            clipboard.setPrimaryClip(ClipData.newPlainText("article", shareBodyText));

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBodyText);
        // Wrapped in a chooser so the user picks the target app, with the chooser title from
        // localeStrings.
        context.startActivity(Intent.createChooser(sharingIntent, localeStrings.getShareWith()));

        dialog.dismiss();
    }

    /**
     * Builds the share text from the views on screen, so it carries the shaped and formatted text,
     * not the raw DuaItem fields. The title always comes first, and each non-empty section
     * follows after a blank line in the order dua, translation, meaning, source and details. The
     * store link for this package goes last.
     */
    private void buildShareText(Context context, int position) {

        TextView tvDuaFojilot = (TextView) DuaPagerFragment.viewPager.findViewWithTag("duaFojilot" + position);
        TextView tvDuaFojilotName = (TextView) DuaPagerFragment.viewPager.findViewWithTag("duaFojilotName" + position);
        TextView tvTitle = (TextView) DuaPagerFragment.viewPager.findViewWithTag("tvPagerTitle" + position);
        TextView tvDuaDua = (TextView) DuaPagerFragment.viewPager.findViewWithTag("tvPagerDua" + position);
        TextView tvTrans = (TextView) DuaPagerFragment.viewPager.findViewWithTag("tvPagerTrans" + position);
        TextView tvMaraning = (TextView) DuaPagerFragment.viewPager.findViewWithTag("tvPagerMeaning" + position);
        TextView tvSource = (TextView) DuaPagerFragment.viewPager.findViewWithTag("tvPagerSource" + position);


        // Uses the displayed text, so the title appears after BanglaText conversion rather than as
        // stored.
        shariText = tvTitle.getText().toString();

        if (!TextUtils.isEmpty(tvDuaDua.getText().toString())) {

            shariText += "\n\n" + tvDuaDua.getText().toString().trim();
        }

        if (!TextUtils.isEmpty(tvTrans.getText().toString())) {
            shariText += "\n\n" + tvTrans.getText().toString().trim();
        }
        if (!TextUtils.isEmpty(tvMaraning.getText().toString())) {
            shariText += "\n\n" + tvMaraning.getText().toString().trim();
        }
        if (!TextUtils.isEmpty(tvSource.getText().toString())) {
            shariText += "\n\n" + tvSource.getText().toString().trim();
        }
        // Only the details body is added; its heading text is looked up above but not included.
        if (!TextUtils.isEmpty(tvDuaFojilot.getText().toString())) {
            shariText += "\n\n" + tvDuaFojilot.getText().toString().trim();
        }

        // The store link is built from the running package name, so it follows whichever package
        // this code ships in.
        shariText += "\n\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager keeps no adapter state across a restore, and pages are
        // rebuilt from duaItems.
        return null;
    }
}
