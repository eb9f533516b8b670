package com.melvolio.salattime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.items.DuaItem;
import com.melvolio.dua.FileDownloader;
import com.melvolio.quran.R;
import com.melvolio.quran.necessary.AppConfig;
import com.utils.AppConstants;
import com.utils.AppUtils;
import com.utils.AudioFileUtils;
import com.utils.BanglaText;

import java.util.ArrayList;

/**
 * One salat lesson or Ramadan dua per page. Every view of a page is tagged with its name plus the
 * page position ("namazPagerTitle3"), so the hosts find the shown page's views by tag. Audio comes
 * from raw resources, or from "<audio name>.mp3" in the duatos folder, downloaded when missing.
 */
public class DuaPagerAdapter extends PagerAdapter {
    /**
     * Shared by every page, read from the same preferences as the dua screens.
     */
    public static float titleTextSize, duaTextSize, transTextSize, meaningTextSize, sourceTextSize, fojilotNameTextSize, fojilotTextSize;
    /**
     * The play button of the page built last; AudioPlayer.stopPlayback resets its icon.
     */
    public static ImageView playImage;
    private Context context;
    private ArrayList<DuaItem> duaItems;

    public DuaPagerAdapter(Context context, ArrayList<DuaItem> duaItems) {
        this.context = context;
        this.duaItems = duaItems;
        titleTextSize = AppUtils.getHeadingTextSize(context, "TITLE_TEXT_SIZE");
        duaTextSize = AppUtils.getArabicTextSize(context, "DUA_TEXT_SIZE");
        transTextSize = AppUtils.getSmallTextSize(context, "TRANS_TEXT_SIZE");
        meaningTextSize = AppUtils.getMediumTextSize(context, "MEANING_TEXT_SIZE");
        sourceTextSize = AppUtils.getSmallerTextSize(context, "SOURCE_TEXT_SIZE");
        fojilotNameTextSize = AppUtils.getLargeTextSize(context, "DETAILS_NAME_TEXT_SIZE");
        fojilotTextSize = AppUtils.getMenuTextSize(context, "DETAILS_TEXT_SIZE");
    }

    @Override
    public int getCount() {
        return duaItems.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.namaz_pager_container, container, false);
        DuaItem item = duaItems.get(position);

        setText(itemView, R.id.tvPagerTitle, "namazPagerTitle" + position, item.getTitle(), titleTextSize);
        TextView duaView = setText(itemView, R.id.tvPagerDua, "namazPagerDua" + position, item.getDua(), duaTextSize);
        duaView.setTypeface(ViewPagerActivity.arabicTypeface);
        setText(itemView, R.id.tvPagerTrans, "namazPagerTrans" + position, item.getTransliteration(), transTextSize);
        setText(itemView, R.id.tvPagerMeaning, "namazPagerMeaning" + position, item.getMeaning(), meaningTextSize);
        setText(itemView, R.id.tvPagerSource, "namazPagerSource" + position, item.getSource(), sourceTextSize);
        setText(itemView, R.id.tv_dua_fojilot, "namazDuaFojilot" + position, item.getFojilot(), fojilotTextSize);
        // The heading shows only above a fojilot text.
        setText(itemView, R.id.tv_dua_fojilot_name, "namazDuaFojilotName" + position,
                TextUtils.isEmpty(item.getFojilot()) ? "" : (AppConfig.translationFolderName.equals("bn") ? "বিস্তারিত" : "Details"), fojilotNameTextSize);

        playImage = itemView.findViewById(R.id.imgPlay);
        playImage.setTag("imgPlay" + position);
        String audioName = item.getAudioName();
        int resourceId = TextUtils.isEmpty(audioName) ? 0 : context.getResources().getIdentifier(audioName, "raw", context.getPackageName());
        if (TextUtils.isEmpty(audioName)) {
            playImage.setVisibility(View.GONE);
        } else if (resourceId == 0 && !AudioFileUtils.fileExists(audioName + ".mp3")) {
            playImage.setBackgroundResource(R.drawable.download);
        } else {
            playImage.setBackgroundResource(R.drawable.play);
        }
        // Plays only once storage may be used, as on the dua screens; otherwise it asks first.
        playImage.setOnClickListener(view -> {
            if (AppUtils.requestPermissionsIfNeeded((Activity) context, AppConstants.storagePermissions, 11))
                playAudio(audioName, resourceId, (ImageView) view);
        });

        container.addView(itemView);
        return itemView;
    }

    /**
     * Empty text hides the view. Bangla text goes through BanglaText.convert in the Bangla font.
     */
    private TextView setText(View itemView, int id, String tag, String text, float size) {
        TextView textView = itemView.findViewById(id);
        textView.setTag(tag);
        textView.setTextSize(size);
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setTypeface(ViewPagerActivity.banglaTypeface);
            textView.setText(BanglaText.convert(text.trim()));
        }
        return textView;
    }

    private void playAudio(String audioName, int resourceId, ImageView view) {
        if (resourceId != 0) {
            AudioPlayer.playRawResource(context, resourceId, view);
            return;
        }
        String fileName = audioName.trim() + ".mp3";
        String path = Environment.getExternalStorageDirectory() + "/duatos/" + fileName;
        if (AudioFileUtils.fileExists(fileName)) {
            AudioPlayer.playUrl(context, path, view);
        } else if (AppUtils.isNetworkAvailable(context)) {
            downloadAudio(fileName, path, view);
        } else {
            Toast.makeText(context, "Network Connection Disabled. Please Check Your Connection.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Downloads into the duatos folder, the same place and server the dua screens use, then plays.
     */
    @SuppressLint("StaticFieldLeak")
    private void downloadAudio(String fileName, String path, ImageView view) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                // FileDownloader reports its progress to the dua screens' download dialog.
                com.melvolio.dua.DuaPagerAdapter.progressDialog = new ProgressDialog(context);
                com.melvolio.dua.DuaPagerAdapter.progressDialog.setMessage(AppConfig.playerState.getDownloading());
                com.melvolio.dua.DuaPagerAdapter.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                com.melvolio.dua.DuaPagerAdapter.progressDialog.setMax(100);
                com.melvolio.dua.DuaPagerAdapter.progressDialog.show();
            }

            @Override
            protected String doInBackground(Void... voids) {
                return FileDownloader.downloadFile("duatos", fileName, "http://cdn.duaaudio.example/dua/" + fileName, context);
            }

            @Override
            protected void onPostExecute(String error) {
                com.melvolio.dua.DuaPagerAdapter.progressDialog.dismiss();
                // downloadFile returns null on success and the error text otherwise.
                if (error != null) {
                    Toast.makeText(context, "Download Failed", Toast.LENGTH_LONG).show();
                } else {
                    AudioPlayer.playUrl(context, path, view);
                }
            }
        }.execute();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
