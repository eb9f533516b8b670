/*
 * Shows the verses that match the stored search key, each with Arabic text, translation, a sura
 * label and play, share and bookmark buttons. Whenever the activity resumes with an empty result
 * list, it opens the database and a background task fills the list. It then builds the index
 * sections, the adapter and an HTML title with the count and the key highlighted. The adapter
 * reads each row as a string array by fixed index. It shares the idle flag, the playing position,
 * the media player and the download task with the activity, and these decide which row shows a
 * pause icon. Play uses the stored audio file when one exists; otherwise it downloads the file
 * first and plays it when the download completes.
 */
package com.melvolio.quran;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.melvolio.database.AppDatabase;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.quran.necessary.AppHelper;
import com.melvolio.quran.necessary.AudioPlayer;
import com.melvolio.quran.necessary.DownloadHelper;
import com.melvolio.quran.necessary.ShareHelper;
import com.melvolio.quran.necessary.woozzu.IndexableListView;
import com.utils.ArabicShaper;
import com.utils.AppUtils;
import com.utils.swipeback.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SearchDetailsActivity extends BaseActivity {
    private Activity activity;
    private Activity hostActivity;

    /**
     * Copied from AppConfig in onCreate. It is used as the database query, as the title's topic
     * placeholder and as the text highlighted in each translation.
     */
    private String searchKey ="";
    private TextView titleView;
    private Typeface arabicTypeface, quranTypeface;
    private IndexableListView listView;
    private SearchResultAdapter adapter;
    /**
     * Each row is a String[] read by fixed index. Index 0 is the verse number that the sura start
     * is subtracted from, 1 the Arabic text, 5 the value passed to the sura start lookup, 6 the
     * translation, 7 the sura name, 8 the row's start index, 9 the value passed to the audio
     * lookup and 10 the verse number put into shared text.
     */
    private List<String[]> results;
    /**
     * Labels for the index bar; the SectionIndexer methods parse them back to integers.
     */
    private ArrayList<String> sections;

    /**
     * Together with playingPosition this decides each row's icon. While idle is false, the row at
     * playingPosition shows pause and a tap on any row stops playback.
     */
    private boolean idle = true;
    private int playingPosition = -1;
    private MediaPlayer mediaPlayer;
    /**
     * Kept so that a running download can be cancelled when another verse starts, when a row is
     * tapped while busy, on back or on destroy.
     */
    private AudioDownloadTask downloadTask;

    private ShareHelper shareHelper;

    private TextView translatorName;
    private String searchTemplate;
    /**
     * Points at the loading task's dialog so onDestroy can close it if the activity ends mid-load.
     */
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quran_search_details_2);

        activity = this;
        hostActivity = this;

        AppUtils.applyStatusBarPadding(hostActivity, findViewById(R.id.statusBarBackground));
        AppUtils.applyTranslucentFullscreen(hostActivity, findViewById(R.id.navBarBackground));

        searchTemplate = AppConfig.playerState.getTopicSearchResultTitle();

        titleView = findViewById(R.id.titleView);
        results = new ArrayList<>();

        try{
            // Both typefaces are loaded once here and reused by every row in getView.
            arabicTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/arabic/DroidNaskhRegular.ttf");
            quranTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/arabic/me_quran.ttf");

            searchKey = AppConfig.searchKey;
            titleView.setText("");
            Log.i("DREG", "Search KEY = "+searchKey);
            shareHelper = new ShareHelper(activity);
            listView = (IndexableListView) findViewById(R.id.listView);
            translatorName = findViewById(R.id.translator_name);
            translatorName.setText(AppConfig.currentShareText);
        }catch(Exception e){e.printStackTrace();}

        AppUtils.countAppOpen(this);
    }
    //продолжить работу если было что-то прервано,activity виден
    @Override
    public void onResume() {
        super.onResume();
        // Reloads only while the list is empty, so coming back from another screen does not rerun
        // the search. A search that found nothing runs again on every resume.
        if(results.size()==0){
            try{
                //инициализация базы данных
                AppDatabase.initDatabase(this, "files_database");
            }catch(Exception e){e.printStackTrace();}
            loadResults();
        }
    }
    //activity не видим полностью и все действия прекращаются
    @Override
    public void onPause(){
        super.onPause();
        System.out.println("json activity deactive");
    }

    @Override
    protected void onDestroy(){
        // Releases the player and cancels the download before super, so no completion callback
        // later works on a destroyed activity. The still-showing dialog is dismissed so its window
        // is not leaked.
        stopPlayback();
        if(downloadTask != null){downloadTask.cancel(true);}
        if(loadingDialog != null && loadingDialog.isShowing()){loadingDialog.dismiss();}
        super.onDestroy();
    }

    @SuppressLint("StaticFieldLeak")
    private void loadResults(){
        try{
            // Raw AsyncTask: execute receives a String[], so the Object[] passed to doInBackground
            // is that same String[] array and the cast in doInBackground succeeds.
            new AsyncTask() {
                private ProgressDialog progressDialog;//прогресс бар перед загрузкой данных
                    protected String loadInBackground(String... params){
                        try {
                            // Replaced on the worker thread. The adapter is only created in
                            // onPostExecute, so the list never reads results while it is being
                            // swapped. If the search throws, the old empty list stays and the list
                            // shows zero rows.
                            results = AppDatabase.searchVersesInTable(searchKey, AppConfig.deAburidaKey);
                            Log.i("DREG", "Size ="+results.size());
                        }catch(Exception e){e.printStackTrace();}return null;
                    }

                protected void onResultsLoaded(String res){
                    try {
                        // Built before the adapter is set, because the index bar reads sections
                        // through getSections as soon as the adapter is attached.
                        sections = AppHelper.createStepList(results.size());
                        adapter = new SearchResultAdapter(activity);
                        listView.setAdapter(adapter);
                        String topicResultCountStr = AppHelper.localizeNumber(results.size());//строка с количеством результатов
                        // The local name shadows the field, so the template is read through
                        // SearchDetailsActivity.this. For example, "%result_count% results for
                        // %topic_name%" with 12 results and key "mercy" becomes "12 results for
                        // mercy".
                        String searchTemplate = SearchDetailsActivity.this.searchTemplate.replace("%result_count%", topicResultCountStr).replace("%topic_name%", searchKey);
                        System.out.println("json search result "+searchTemplate);
                        // Wraps every occurrence of the key in the title, including any inside the
                        // template's own wording.
                        searchTemplate = searchTemplate.replace(searchKey,"<b><big><font color='red'>"+searchKey+"</font></big></b>");
                        // Strips every character except digits (any script's, as Android's \D does,
                        // so the localized count stays), so "Found 12 results for X" gives "12".
                        // The next line can only highlight it when the title's digits form one run:
                        // with a second number elsewhere, for example "12" and "7", the joined
                        // "127" matches nothing.
                        String replace = searchTemplate.replaceAll("[^\\p{Nd}]+","");
                        System.out.println("json number value "+replace);
                        searchTemplate = searchTemplate.replace(replace,"<b><font color='#ffff00'>"+replace+"</font></b>");
                        titleView.setText(Html.fromHtml(searchTemplate), TextView.BufferType.SPANNABLE);
                    }catch(Exception e){e.printStackTrace();}
                    // Sits outside the try, so the dialog closes even when building the adapter or
                    // title throws.
                    progressDialog.dismiss(); //выключаем ожидание загрузки
                }
                protected Object doInBackground(Object[] objects){
                    return loadInBackground((String[]) objects);
                }
                protected void onPostExecute(Object obj){
                    onResultsLoaded((String) obj);
                }
                @Override
                protected void onPreExecute(){
                    super.onPreExecute();
                    // Starts from an empty section list so nothing stale is indexed while loading.
                    sections = new ArrayList<>();
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setMessage("Loading..."); //Загрузка...
                    progressDialog.show();// начинаем ожидание загрузки
                    loadingDialog = progressDialog;
                }
            }.execute(new String[0]);
        }catch(Exception e){e.printStackTrace();}
    }

    private void playVerse(int position, ImageView playView){
        // Verse within sura = row[0] - sura start + 1. For example, row[0] = 10 with a start of 8
        // gives 3, which becomes the file name through formatThreeDigits plus ".mp3".
        int start = AppDatabase.getSuraVersesStart(results.get(position)[5]);
        int ayah_aya_no = Integer.parseInt(results.get(position)[0]) - start + 1;
        int aya_no = Integer.parseInt(results.get(position)[5]);
        String sura_id = AppHelper.formatThreeDigits(aya_no);
        String file_name = AppHelper.formatThreeDigits(ayah_aya_no)+ ".mp3";
        // The URL is the reciter base, the sura id and the file name joined with no separator, so
        // the base must end in whatever path separator it needs.
        String url = AppConfig.reciterUrlKey+sura_id+ file_name;
        Log.i("DREG", "Sura ID ="+sura_id+ " File name ="+file_name);
        Log.i("DREG", "Url ="+url);
        File file = DownloadHelper.getOrCreateFile(sura_id, file_name, false, AppConfig.reciterFolderKey);
        // A stored file plays at once. On completion, the lambda resets the tapped row's icon and
        // state.
        if(file.exists() && file.isFile()) {
            final ImageView view1 = playView;
            mediaPlayer = AudioPlayer.play(activity, file, (mp) -> onAudioFinished(view1, mp));
        }else{
            // Stops the previous download and any sound before a new download starts, so only one
            // task writes and plays at a time.
            if(downloadTask != null){downloadTask.cancel(true);downloadTask = null;
                stopPlayback();
            }
            Log.i("DREG", "File Name ="+file_name + "Url ="+url);
            downloadTask = new AudioDownloadTask(sura_id, file_name, url, playView);
            downloadTask.execute(new String[0]);
        }
    }

    private void onAudioFinished(ImageView view, MediaPlayer mediaPlayer2){
        view.setImageResource(R.drawable.ic_quran_play);
        // During playback idle is false, so this flip sets it back to true. The icon is reset
        // directly on the captured view rather than through a list refresh.
        idle = !idle;
        playingPosition = -1;
        stopPlayback();
    }

    /**
     * Can be called repeatedly. stop has its own try so release still runs when stop throws, and
     * the field is cleared so the next call does nothing.
     */
    private void stopPlayback() {
        try{
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                } catch (Exception e) { e.printStackTrace(); }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }catch(Exception e){e.printStackTrace();}
    }

    @Override
    public void onBackPressed(){ //переопределили нажатие кнопки НАЗАД
        Log.i("DREG", "Back Pressed");
        stopPlayback();
        // Cancelling before finish keeps a download that completes later from starting playback on
        // a finished screen.
        if(downloadTask !=null){downloadTask.cancel(true);}finish();
    }

    /**
     * Downloads one verse file and then plays it. After cancel(true), AsyncTask calls onCancelled
     * instead of onPostExecute, so a cancelled download never starts playback.
     */
    class AudioDownloadTask extends AsyncTask{
        String suraDir;
        String fileName;
        String url;
        ImageView playButton;
        ProgressDialog progressDialog;

        public AudioDownloadTask(String suraDirPath, String file_name, String url, ImageView playView){
            this.suraDir = suraDirPath; this.fileName = file_name;
            this.url = url; this.playButton = playView;
        }

        protected String downloadInBackground(String... params){
            try{
                // Errors are swallowed and the method returns null, so playDownloaded ignores its
                // argument and checks the file itself.
                DownloadHelper.downloadFile(suraDir, fileName, url, activity, false, AppConfig.reciterFolderKey);
            }catch(Exception e){e.printStackTrace();}return null;
        }

        protected void onPostExecute(Object obj){
            playDownloaded((String) obj);
        }

        @Override
        protected void onPreExecute() {
            // Stops any sound and closes a leftover dialog before showing a new one with the
            // localized downloading message.
            stopPlayback();
            dismissProgress();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(AppConfig.playerState.getDownloading());
            showProgress();
        }
        void showProgress() {
            try {
                // A dialog that is already showing is dismissed and shown again, so it stays on
                // screen either way.
                if(progressDialog.isShowing()) { progressDialog.dismiss();progressDialog.show();
                }else { progressDialog.show(); }
            }catch(Exception e) {
            }
        }

        protected Object doInBackground(Object[] objects) {
            return downloadInBackground((String[]) objects);
        }
        void dismissProgress() {
            try {
                if(progressDialog.isShowing()) { progressDialog.dismiss(); }
            }catch(Exception e) {
            }
        }

        protected void playDownloaded(String res) {
            dismissProgress();
            File file = DownloadHelper.getOrCreateFile(suraDir, fileName, false, AppConfig.reciterFolderKey);
            // Because download errors are swallowed, the file is checked again. If it is missing,
            // the state resets and the rows refresh, so the tapped row returns to its play or
            // download icon.
            if(file.exists() && file.isFile()) {
                final AudioDownloadTask task = this;
                mediaPlayer = AudioPlayer.play(activity, file, (mp) -> task.onPlaybackFinished(mp));
            } else { idle = true; playingPosition = -1; adapter.notifyDataSetChanged(); }
        }
        private void onPlaybackFinished(MediaPlayer mediaPlayer2) {
            playButton.setImageResource(R.drawable.ic_quran_play);
            // Same toggle as onAudioFinished: idle goes back to true after the playback this task
            // started.
            idle = !idle;
            playingPosition = -1;
            stopPlayback();
        }
    }
    // адаптер списка результатов
    public class SearchResultAdapter extends BaseAdapter implements SectionIndexer {
        class ResultViewHolder {
            View container;
            TextView arabicView;
            TextView translationView;
            TextView suraView;
            ImageView playView;
            ImageView shareView;
            ImageView bookmarkView;
        }
        private Context context;
        private LayoutInflater inflater;
        SearchResultAdapter(Context c){ context = c; inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        public int getCount() {
            return results.size(); //возвращает размер списка
        }
        public Object getItem(int position){ //объект под номером
            // Returns null for a position past the end; getCount has no such null guard.
            return results != null && results.size() > position ? results.get(position) : null;
        }
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }
        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup viewGroup){
            try{
                ResultViewHolder holder;
                // Each inflated row looks up its views once. Recycled rows get them back from the
                // tag, so every field below must be set again on each bind.
                if(convertView == null) {
                    convertView = inflater.inflate(R.layout.quran_verses_list_content, null);
                    holder = new ResultViewHolder();
                    //заполняем поля с текстом связываем их с элементы макета TextView
                    holder.container = convertView.findViewById(R.id.main_container);
                    holder.arabicView = convertView.findViewById(R.id.view_verses_ara);
                    // Adds half the text size as extra spacing between lines.
                    holder.arabicView.setLineSpacing(holder.arabicView.getPaint().getTextSize() * 0.5f, 1.0f); //интервал между строками
                    holder.translationView = convertView.findViewById(R.id.view_verses_others); //на родном языке
                    holder.translationView.setLineSpacing(holder.translationView.getPaint().getTextSize() * 0.5f, 1.0f);//Интервал между строками
                    holder.suraView = (TextView) convertView.findViewById(R.id.suraView);
                    holder.playView = (ImageView) convertView.findViewById(R.id.playView);
                    holder.shareView = (ImageView) convertView.findViewById(R.id.shareView);
                    holder.bookmarkView = (ImageView) convertView.findViewById(R.id.bookmarkView);
                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH){
                    }
                    convertView.setTag(holder);
                }
                else{
                    holder = (ResultViewHolder) convertView.getTag();
                }
                holder.suraView.setVisibility(View.VISIBLE); //показываем имя суры
                // Label number = row[0] - row[8] + 1. For example, 10 and 8 give "(name - 3)",
                // with the digits localized.
                int startIndex = Integer.parseInt(results.get(position)[8]);
                int verseNumber = Integer.parseInt(results.get(position)[0]);
                //выбираем номер аята в суре
                String sura = "(" + results.get(position)[7] + " - " + AppHelper.localizeNumber(verseNumber - startIndex + 1) + ")";
                holder.suraView.setText(sura.trim());
                //определяем какой тип шрифта использовать
                if(AppConfig.isFirstRun){
                    holder.arabicView.setText(results.get(position)[1].trim());
                    holder.arabicView.setTypeface(quranTypeface);
                }
                else {
                    holder.arabicView.setTextSize(22);
                    holder.arabicView.setTypeface(arabicTypeface);
                    holder.arabicView.setText(ArabicShaper.shape(results.get(position)[1].trim()).trim());
                }
                // подсвечиваем найденное слово в переводе
                String reusltStr = results.get(position)[6].trim();
                // The span with a background colour is used only from API 24, where Html.fromHtml
                // reads that CSS style; older versions get only bold, big and colour.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    // Pattern.quote keeps symbols in the key literal, and (?i) makes the match
                    // case-insensitive. $1 puts back the text as found, so the key "lord" in "The
                    // Lord" wraps "Lord" with its capital.
                    reusltStr = reusltStr.replaceAll("((?i)("+Pattern.quote(searchKey)+"))", "<span style=\"background-color:#FCFF48;\"><b><big><font color='#a10901'>$1</font></big></b></span>");
                } else {
                    reusltStr = reusltStr.replaceAll("((?i)("+Pattern.quote(searchKey)+"))", "<b><big><font color='red'>$1</font></big></b>");
                }
                holder.translationView.setText(AppHelper.fromHtmlCompat(reusltStr));
                // Captured for the click listeners below, which run after this bind has returned.
                final ResultViewHolder holder1 = holder;
                final String suraId = results.get(position)[0];
                // An empty stored string means no bookmark. The key is "bookmark" plus row[0].
                if(AppHelper.getPrefString(context, "bookmark"+suraId).equals("")){
                    holder.bookmarkView.setImageBitmap(AppHelper.loadRawBitmap(
                            context, R.drawable.quran_bookmark_plus));
                }else{
                    holder.bookmarkView.setImageBitmap(AppHelper.loadRawBitmap(context, R.drawable.quran_bookmark_minus));
                }
                holder.bookmarkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the preference again at click time, so the toggle follows the
                        // stored state rather than the icon.
                        if(AppHelper.getPrefString(context, "bookmark"+suraId).equals("")){
                            //добавили закладку
                            AppHelper.savePrefString(context, "bookmark"+suraId, suraId);
                            holder1.bookmarkView.setImageBitmap(AppHelper.loadRawBitmap(context, R.drawable.quran_bookmark_minus));
                            Toast.makeText(getApplicationContext(), AppConfig.playerState.getAddedToBookmark(), Toast.LENGTH_SHORT).show();
                        }else{ //удаляем закладку
                            AppHelper.savePrefString(context, "bookmark"+suraId, "");
                            holder1.bookmarkView.setImageBitmap(AppHelper.loadRawBitmap(context, R.drawable.quran_bookmark_plus));
                            Toast.makeText(getApplicationContext(), AppConfig.playerState.getRemovedFromBookmark(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // Only the playing row shows pause while a verse is busy. Other rows show play
                // when the audio is already stored, or download-and-play when it is not.
                if (idle || playingPosition != position) {//позиция нажатия кнопки плэй
                    //check if file is available in storage then show different icon
                    Log.d("DREGDREG", results.get(position)[7] + " " + results.get(position)[9]);
                    boolean avail = AppHelper.audioFileExists(verseNumber - startIndex, false, Integer.parseInt(results.get(position)[9]));
                    if (avail) {
                         holder.playView.setImageBitmap(AppHelper.loadRawBitmap(context, R.drawable.ic_quran_play));
                    } else {
                         holder.playView.setImageBitmap(AppHelper.loadRawBitmap(context, R.drawable.ic_quran_download_and_play));
                    }
                } else{
                    holder.playView.setImageResource(R.drawable.ic_quran_pause);
                }
                // While the stored "play" value is 0, this row's icon is forced to play and the
                // value is set to 1, so only the first row bound under that condition is affected.
                if(AppHelper.getPrefInt(context, "play") == 0){
                    holder.playView.setImageResource(R.drawable.ic_quran_play);
                    AppHelper.savePrefInt(context, "play", 1);
                }
                holder.playView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { //функция при нажатии на изображение
                        // When idle, the tap starts this row. When busy, a tap on any row only
                        // stops the current playback or download, and a second tap is needed to
                        // start another verse.
                        if(idle) {
                            idle = !idle;
                            playingPosition = position;
                            stopPlayback(); //выключаем предыдущий сигнал
                            playVerse(position, holder1.playView); //воспроизведение звука
                        }
                        else{
                            idle = !idle;
                            playingPosition = -1; //нет позиции
                            // The dialog is dismissed here because a cancelled task never reaches
                            // playDownloaded, which would otherwise close it.
                            if(downloadTask != null){downloadTask.cancel(true);downloadTask.dismissProgress();}
                            stopPlayback();
                        }
                        // Refreshes every visible row so the icons follow the new idle flag and
                        // playingPosition.
                        adapter.notifyDataSetChanged();
                    }
                });
                holder.shareView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Share text is the Arabic, then "[ sura name - verse number ]", then the
                        // translation on a new line.
                        String shareText = results.get(position)[1] + "[ " +
                                results.get(position)[7] + " - " +
                                results.get(position)[10] + " ]"+
                                "\n" +
                                results.get(position)[6];
                        shareHelper.shareText(SearchDetailsActivity.this, shareText);
                    }
                });
            }catch(Exception e){e.printStackTrace();
            }return convertView;
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // Treats the label as a 1-based item number: "10" jumps to position 9, while "0" stays
            // 0.
            int i = Integer.parseInt(sections.get(sectionIndex));
            if (i > 0) {
                i = i - 1;
            }
            return i;
        }

        @Override
        public int getSectionForPosition(int position) {
            Log.i("DREG", "Selection = "+position);
            // Uses the item position directly as an index into sections.
            return Integer.parseInt(sections.get(position));
        }

        @Override
        public Object[] getSections() { //наша алфавитная полоса список массив
            // The labels are returned in list order, as the index bar shows them.
            return sections.toArray(new String[sections.size()]);
        }
    }

}
