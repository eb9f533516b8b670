/*
 * Lets the user pick a translation language from a list and makes sure that language's database is
 * on the device before switching the app to it. A row click calls openDatabase, which goes down a
 * chain: download the zip, then unzip it, then prepare the database, then apply the language. It
 * skips ahead when the zip or the .db file is already in AppConfig.databaseDir. Each stage is an
 * AsyncTask inner class that starts the next one from its onPostExecute. The tasks share state
 * through the adapter's fields (languageCode, language, finishWhenDone and the cancel and failure
 * flags), so only one chain should run at a time.
 */
package com.melvolio.quran.language;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.melvolio.database.AppDatabase;
import com.melvolio.model.Banner;
import com.melvolio.model.LocalizedStrings;
import com.melvolio.quran.QuranActivity;
import com.melvolio.quran.R;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.quran.necessary.AppHelper;
import com.melvolio.widget.WidgetService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Binds Banner rows and also owns the download and install pipeline. The tasks are inner classes
 * because they read and write this adapter's fields.
 */
@SuppressLint("InflateParams")
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {
   /**
    * Copied from openDatabase. When true, dismissAndFinish never finishes the host activity, and a
    * cancelled download reopens the language dialog.
    */
   private boolean finishWhenDone;
    private Activity hostActivity;
   /**
    * Set by the close button, so the timeout that may still run afterwards shows no toast. The
    * timeout then resets it to false, and so does abortDownload.
    */
   private boolean  downloadCancelled = false;
   private String languageCode;
   /**
    * Set on cancel so the error path that cancel(true) may trigger in doInBackground swallows one
    * "Server not responding" toast. onServerUnresponsive resets it.
    */
   private  boolean serverNoticePending = false;
    private LocalizedStrings language;
    private ArrayList<Banner> languages;
    private Dialog languageDialog;
    /**
     * Written by unzip on the worker thread and read by UnzipTask.onPostExecute on the UI thread
     * after the task completes.
     */
    private boolean unzipFailed = false;

    /**
     * Last stage of the chain, run only after the database was prepared successfully. It persists
     * the language code and updates the global AppConfig state and locale.
     */
    private void applySelectedLanguage() {

        AppHelper.savePrefString(hostActivity, AppConfig.languageCodePrefKey, languageCode);
        AppConfig.translationFolderName = languageCode;
        AppConfig.playerState = language;
        AppHelper.setEnglishLocale(hostActivity, languageCode);

        // Uses the subtitle of the first translator listed for this language as the translation
        // table. This needs getTranslators to return at least one entry.
        String translationTableName = AppDatabase.getTranslators(language.getTableAyatMeaning()).get(0).getSubtitle();

        AppHelper.savePrefString(hostActivity, AppConfig.translationTablePrefKey, translationTableName);

        AppConfig.currentSuraFolder = translationTableName;

        // The title text is refreshed only when the host is QuranActivity, through its singleton
        // instance.
        if (hostActivity instanceof QuranActivity) {
            QuranActivity.getInstance().quranText.setText(language.getLocalizedQuranSharif());
        }

        WidgetService.start(hostActivity);
    }

    /**
     * Dismisses the dialog only while the activity is alive. The activity is finished only when
     * both finishWhenDone and b are false. For example, item clicks pass finishWhenDone=true, so a
     * cancel (b=false) still leaves the activity open.
     */
    private void dismissAndFinish(Activity activity, Dialog dialog, boolean b) {
        if (AppHelper.isActivityAlive(activity)) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Success paths pass b=true, so only the cancel, timeout and error paths can close the
            // activity.
            if (!finishWhenDone && !b) {
                activity.finish();
            }
        }
    }

    /**
     * Extracts the zip at str into directory str2. Each entry is streamed in 1 KB chunks. Any
     * exception, including one from the path check, sets unzipFailed instead of propagating.
     * unzipFailed is reset at the start so an earlier failure does not linger.
     */
    private void unzip(String str, String str2) {
        unzipFailed = false;
        ZipInputStream zipInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            zipInputStream = new ZipInputStream(new FileInputStream(str));
            while (true) {
                ZipEntry nextEntry = zipInputStream.getNextEntry();
                if (nextEntry != null) {
                    Log.d("Unzip", "Unzipping " + nextEntry.getName() + " at " + str2);
                    // Directory names are appended to str2 directly, while file names get a "/" in
                    // between. The file branch below builds the same "/" form.
                    String entryPath = nextEntry.isDirectory() ? str2 + nextEntry.getName() : str2 + "/" + nextEntry.getName();
                    // Entries whose canonical path leaves str2 are skipped. For example, "../x.db"
                    // resolves outside the destination and is not written.
                    if (!isInsideDirectory(str2, entryPath)) {
                        Log.d("Unzip", "Skipping entry outside destination: " + nextEntry.getName());
                        zipInputStream.closeEntry();
                        continue;
                    }
                    if (nextEntry.isDirectory()) {
                        ensureDirectory(str2, nextEntry.getName());
                    } else {
                        // Parent directories are not created here. A file entry depends on its
                        // folder entry having come earlier in the archive, or on the folder
                        // already existing.
                        FileOutputStream fileOutputStream = new FileOutputStream(str2 + "/" + nextEntry.getName());
                        bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                        byte[] bArr = new byte[1024];
                        while (true) {
                            int read = zipInputStream.read(bArr);
                            if (read == -1) {
                                break;
                            }
                            bufferedOutputStream.write(bArr, 0, read);
                        }
                        zipInputStream.closeEntry();
                        bufferedOutputStream.close();
                        fileOutputStream.close();
                        bufferedOutputStream = null;
                    }
                } else {
                    zipInputStream.close();
                    Log.d("Unzip", "Unzipping complete. path :  " + str2);
                    return;
                }
            }
        } catch (Exception e) {
            Log.d("Unzip", "Unzipping failed");
            e.printStackTrace();
            // UnzipTask reads this flag to delete the partial .db and stop the chain.
            unzipFailed = true;
        } finally {
            closeQuietly(bufferedOutputStream);
            closeQuietly(zipInputStream);
        }
    }

    /**
     * Used in finally blocks, where a failing close must not hide the original exception. A null
     * stream means it was never opened or was already handed off.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
     * test.
     */
    private boolean isInsideDirectory(String dir, String path) throws IOException {
        String base = new File(dir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        // A trailing separator is added so that a sibling with a longer name does not pass. For
        // example, base "/data/db" must not accept "/data/db2/a".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    /**
     * Joins str and str2 without a separator, which matches the directory-entry path built in
     * unzip.
     */
    private void ensureDirectory(String str, String str2) {
        File file = new File(str + str2);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
    }

    /**
     * Leaves the language list and dialog unset. The list methods and row clicks need the
     * three-argument constructor, while openDatabase works with either.
     */
    public LanguageAdapter(Activity activity) {
        hostActivity=activity;
    }
    /**
     * The dialog is the one holding the list, and a row click dismisses it.
     */
    public LanguageAdapter(Activity activity, ArrayList<Banner> people, Dialog dialog) {
        hostActivity = activity;
      languageDialog=dialog;
        languages = people;
    }

    public LanguageAdapter.LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.language_list_item, parent, false);
        return new LanguageViewHolder(view);
    }

    /**
     * Marks the row whose code equals the active translation folder and loads its flag from the
     * assets folder "flags/".
     */
    public void onBindViewHolder(LanguageAdapter.LanguageViewHolder holder, int i) {
        Banner language = this.languages.get(i);
        // Languages whose database is not installed yet are shown dimmed
        if (new File(AppConfig.databaseDir, language.getLangCode() + ".db").exists()) {
            holder.itemView.setAlpha(1f);
        } else {
            holder.itemView.setAlpha(0.5f);
        }
        String titleText = language.getTitle();
        String subTitleText = language.getSubtitle();
        holder.titleText.setText(titleText);
        holder.subtitleText.setText(subTitleText);
        Log.d("DREG", "lang_code: " + AppConfig.translationFolderName + "  " + language.getLangCode() + "  " + language.getSubtitle());
        if (subTitleText.isEmpty()) {
            holder.subtitleText.setVisibility(View.GONE);
        } else {
            holder.subtitleText.setVisibility(View.VISIBLE);
        }
        // An empty folder name means no language was chosen yet, and English is then treated as
        // selected.
        String currentLanguageCode = AppConfig.translationFolderName.isEmpty() ? "en" : AppConfig.translationFolderName;
        if (currentLanguageCode.equals(language.getLangCode())) {
            holder.selectedImage.setVisibility(View.VISIBLE);
        } else {
            holder.selectedImage.setVisibility(View.GONE);
        }
        String imagePath = language.getImage();
        // If the flag asset is missing, the IOException is only logged and the image view keeps
        // whatever drawable it already had.
        try {
            InputStream inputStream = hostActivity.getAssets().open("flags/" + imagePath);
            holder.flagImage.setImageDrawable(Drawable.createFromStream(inputStream, null));
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ids are plain positions, so they stay stable only while the list does not change.
     */
    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public int getItemCount() {
        return this.languages.size();
    }

    /**
     * Converts bytes to binary megabytes: 1048576 is 2^20. For example, 3145728 bytes gives 3.0.
     * Formatting is left to the caller.
     */
    public double bytesToMegabytes(double d) {
        new DecimalFormat("0.00");
        return d / 1048576.0d;
    }


    /**
     * Opens the extracted database named after languageCode behind a non-cancelable progress
     * dialog.
     */
    @SuppressLint("StaticFieldLeak")
    public class PrepareDatabaseTask extends AsyncTask<String, Integer, Boolean> {
        ProgressDialog progressDialog;
        @SuppressLint("StaticFieldLeak")
        Activity activity;

        PrepareDatabaseTask(Activity activity2) {
            this.activity = activity2;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(this.activity);
            this.progressDialog.setMessage("Preparing Database....");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        /**
         * Any exception from the database setup is turned into a false result, so the language is
         * not applied.
         */
        protected Boolean doInBackground(String... strArr) {
            try {
                AppDatabase.initFilesDatabaseNamed(activity, languageCode);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Passes b=true, so the activity is never finished here. The language is applied only on
         * success.
         */
        protected void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);
            LanguageAdapter.this.dismissAndFinish(this.activity, this.progressDialog, true);
            if (bool.booleanValue()) {
                LanguageAdapter.this.applySelectedLanguage();
            }
        }
    }

    /**
     * Runs unzip off the UI thread, then removes the zip and either stops or moves on to preparing
     * the database.
     */
    @SuppressLint("StaticFieldLeak")
    public class UnzipTask extends AsyncTask<String, Integer, Long> {
        ProgressDialog progressDialog;
        @SuppressLint("StaticFieldLeak")
        Activity activity;
        String destDir;
        String zippedPath;

        UnzipTask(Activity activity2, String str, String str2) {
            this.activity = activity2;
            this.zippedPath = str;
            this.destDir = str2;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(this.activity);
            this.progressDialog.setMessage("Unzipping....");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        protected Long doInBackground(String... strArr) {
            LanguageAdapter.this.unzip(this.zippedPath, this.destDir);
            return null;
        }

        /**
         * AsyncTask calls this on the UI thread after doInBackground returns, so unzipFailed is
         * already final.
         */
        protected void onPostExecute(Long l) {
            super.onPostExecute(l);

            LanguageAdapter.this.dismissAndFinish(this.activity, this.progressDialog, true);

            // The zip is deleted whether or not extraction worked, so a failed archive is
            // downloaded again next time.
            File file = new File(this.zippedPath);
            if (file.exists()) {
                file.delete();
            }

            // Removes a partly written database, so openDatabase will not later take it for a
            // finished install.
            if (unzipFailed) {
                new File(this.destDir + languageCode + ".db").delete();
                return;
            }
            // Only a successful extraction moves the chain to the preparation stage.
            new PrepareDatabaseTask(this.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }
    }

    /**
     * Downloads url into filePath with a progress dialog, a close button and a 30 second
     * inactivity timeout. When it completes without being cancelled, it starts UnzipTask.
     */
    @SuppressLint("StaticFieldLeak")
    public class DownloadTask extends AsyncTask<String, Integer, String> {
        LinearLayout connectingLayout;
        LinearLayout downloadingLayout;
        ImageView closeButton;
        @SuppressLint("StaticFieldLeak")
        Activity activity;
        Dialog downloadDialog;
        String destDir;
        String filePath;
        SeekBar progressBar;
        TextView sizeText,percentText;;
        String url;
        private Handler timeoutHandler;
        private Runnable timeoutTask;
        private double totalMegabytes;

        DownloadTask(Activity activity2, String str, String str2, String str3) {
            this.activity = activity2;
            this.url = str;
            this.filePath = str2;
            this.destDir = str3;
        }

        /**
         * Builds the dialog in its "connecting" state. The first progress update switches it to
         * the downloading layout.
         */
        @SuppressLint("ClickableViewAccessibility")
        protected void onPreExecute() {
            super.onPreExecute();

            this.downloadDialog = new Dialog(activity, R.style.PauseDialog);
            this.downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.downloadDialog.setContentView(R.layout.downloading);
            Objects.requireNonNull(this.downloadDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.downloadDialog.setCancelable(false);
            TextView  textView = this.downloadDialog.findViewById(R.id.tvConnecting);

            ((TextView) downloadDialog.findViewById(R.id.tvChangeTranslator)).setText(language.getDownloading());
            this.connectingLayout = this.downloadDialog.findViewById(R.id.layoutConnecting);
            this.downloadingLayout = this.downloadDialog.findViewById(R.id.layoutDownloading);


            this.progressBar = this.downloadDialog.findViewById(R.id.seekBar);
            progressBar.setProgress(0);
            progressBar.setMax(100);
            // The bar only displays progress, it ignores touches
            progressBar.setOnTouchListener((v, event) -> true);

            this.sizeText = this.downloadDialog.findViewById(R.id.out_of_mb);
            
            sizeText.setText("Connecting with server...");

            this.percentText = this.downloadDialog.findViewById(R.id.outof);
            
            percentText.setText(AppHelper.formatLocalized("0/100", language));

            this.closeButton = this.downloadDialog.findViewById(R.id.iv_close);
            closeButton.setOnClickListener(v -> onCancelClicked(v));
            // The timer starts before any data arrives, so a server that never answers also ends
            // the download.
            startTimeout();

            downloadDialog.show();
        }

        /**
         * Sets both flags before cancelling. serverNoticePending absorbs the error toast that the
         * interrupted read may cause, and downloadCancelled silences the timeout toast. The
         * partial file is deleted.
         */
        private void onCancelClicked(View v) {
            downloadCancelled = true;
            serverNoticePending = true;
            if (!(timeoutHandler == null || timeoutTask == null)) {
                timeoutHandler.removeCallbacks(timeoutTask);
            }
            LanguageAdapter.this.dismissAndFinish(activity, downloadDialog, false);
            cancel(true);
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            // A language-picking flow shows the language dialog again instead of leaving the user
            // with none.
            if (finishWhenDone) {
                activity.runOnUiThread(this::restartApp);
            }
        }

        private void restartApp() {
            AppHelper.showLanguageDialog(activity);
        }

        // Gives up when no progress arrives within 30 seconds
        private void startTimeout() {
            // The Handler is created on the UI thread, where onPreExecute and onProgressUpdate
            // run, so onTimeout runs there too.
            this.timeoutHandler = new Handler();
            this.timeoutTask = this::onTimeout;
            this.timeoutHandler.postDelayed(this.timeoutTask, 30000);
        }

        /**
         * Fires when 30 seconds pass with no progress update. It cancels the task and deletes the
         * partial file.
         */
        private void onTimeout() {
            if (!downloadCancelled) {
                Toast.makeText(activity, "Server not responding...", 1).show();
            }
            // Reset here so a later download starts with the flag cleared.
            downloadCancelled = false;
            LanguageAdapter.this.dismissAndFinish(activity, downloadDialog, false);
            cancel(true);
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }

        /**
         * Returns null in every case. Success and failure are told apart by whether cancel was
         * called, because AsyncTask skips onPostExecute for a cancelled task.
         */
        @SuppressLint("LongLogTag")
        protected String doInBackground(String... responses) {
            long j = 0;
            InputStream bufferedInputStream = null;
            OutputStream fileOutputStream = null;
            try {
                Log.v("KURKUR", "NO FOOD");
                URL url2 = new URL(this.url);
                Log.v("KURKUR attachmentLinkDownload", this.url);
                URLConnection openConnection = url2.openConnection();
                openConnection.connect();
                // getContentLength is -1 when the server does not send a length. The percentage
                // below then stays at 0.
                int contentLength = openConnection.getContentLength();
                this.totalMegabytes = openConnection.getContentLength();
                Log.v("KURKUR lenghtOfFile", contentLength + "");
                // Checks for a cancel that arrived during the connect, before any file is created.
                if (isCancelled()) {
                    File file = new File(this.filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    publishProgress(new Integer[]{100});
                    return null;
                }
                // openStream opens a second connection for the body. The length above comes from
                // the first connection.
                bufferedInputStream = new BufferedInputStream(url2.openStream());
                fileOutputStream = new FileOutputStream(this.filePath);
                byte[] bArr = new byte[1024];
                while (true) {
                    // Checked before every 1 KB read, so a cancel stops the copy within one chunk
                    // and removes the partial file.
                    if (isCancelled()) {
                        fileOutputStream.close();
                        new File(this.filePath).delete();
                        return null;
                    }
                    int read = bufferedInputStream.read(bArr);
                    if (read != -1) {
                        j += (long) read;
                        // The multiplication is done in long so 100*j cannot overflow. For
                        // example, j=524288 of 1048576 bytes gives 50.
                        publishProgress(new Integer[]{Integer.valueOf(contentLength > 0 ? (int) ((100 * j) / ((long) contentLength)) : 0)});
                        fileOutputStream.write(bArr, 0, read);
                        Log.v("KURKUR total", j + "");
                    } else {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        bufferedInputStream.close();
                        return null;
                    }
                }
            } catch (FileNotFoundException e) {
                onDownloadError(e);
            } catch (MalformedURLException e2) {
                onDownloadError(e2);
            } catch (IOException e3) {
                onDownloadError(e3);
            } finally {
                closeQuietly(fileOutputStream);
                closeQuietly(bufferedInputStream);
            }
            return null;
        }

        /**
         * Runs on the worker thread. The toast is posted to the UI thread, then the task is
         * aborted and cancelled, so no unzip follows.
         */
        private void onDownloadError(Exception exc) {
            activity.runOnUiThread(this::onServerUnresponsive);
            exc.printStackTrace();
            abortDownload();
        }

        /**
         * After a user cancel, this consumes the serverNoticePending flag instead of showing a
         * toast.
         */
        private void onServerUnresponsive() {
            if (!serverNoticePending) {
                Toast.makeText(activity, "Server not responding...", 1).show();
            } else {
                serverNoticePending = false;
            }
        }

        /**
         * Shared cleanup for failures. It stops the timer, closes the dialog, cancels the task and
         * deletes the partial file.
         */
        private void abortDownload() {
            downloadCancelled = false;
            if (!(timeoutHandler == null || timeoutTask == null)) {
                timeoutHandler.removeCallbacks(timeoutTask);
            }
            LanguageAdapter.this.dismissAndFinish(activity, downloadDialog, false);
            cancel(true);
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }

        /**
         * Every update restarts the 30 second timer, so the timeout measures silence between
         * chunks, not the total download time.
         */
        protected void onProgressUpdate(Integer... numArr) {
            if (!(timeoutHandler == null || timeoutTask == null)) {
                timeoutHandler.removeCallbacks(timeoutTask);
            }
            startTimeout();
            this.connectingLayout.setVisibility(View.GONE);
            this.downloadingLayout.setVisibility(View.VISIBLE);
            this.progressBar.setProgress(numArr[0]);
            // totalMegabytes actually holds the byte count. For example, 5242880 bytes at 40
            // percent shows "( 2.00 / 5.00 ) MB".
            String format = String.format("%.02f", new Object[]{Double.valueOf((bytesToMegabytes(this.totalMegabytes) * ((double) numArr[0])) / 100.0d)});
            String format2 = String.format("%.02f", new Object[]{Double.valueOf(bytesToMegabytes(this.totalMegabytes))});
            this.sizeText.setText(AppHelper.formatLocalized("( " + format + " / " + format2 + " ) MB",language));
            this.percentText.setText(AppHelper.formatLocalized(numArr[0] + "/100",language));
        }

        /**
         * Reached only when the task was not cancelled, so the file in filePath is treated as a
         * complete zip.
         */
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            LanguageAdapter.this.dismissAndFinish(activity, downloadDialog, true);
            if (!(timeoutHandler == null || timeoutTask == null)) {
                timeoutHandler.removeCallbacks(timeoutTask);
            }
            Log.d("DREGGooG", "onPostExecute");
            // Extracts into destDir, the database directory, which UnzipTask passes on to unzip.
            new UnzipTask(activity, filePath, destDir).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }
    }

    /**
     * Entry point of the chain. It records the language and the finish mode for the tasks, cleans
     * up leftovers, then resumes at the first missing stage: prepare, unzip or download.
     */
    public void openDatabase(String lang_code, boolean finishWhenDone) {
            this.languageCode = lang_code;
            this.finishWhenDone = finishWhenDone;
        language = AppHelper.findLanguageStrings(languageCode);
            String databasePath = AppConfig.databaseDir;
            String zippedPath = databasePath + languageCode + ".zip";
            String dbPath = databasePath + languageCode + ".db";
            File zippedFile = new File(zippedPath);
            File dbFile = new File(dbPath);

            // Drop leftovers of an interrupted download or extraction
            if (zippedFile.exists()  && dbFile.exists()) {
            // A zip next to a database means the extraction did not finish, so the database is
            // dropped and the zip is extracted again below.
            dbFile.delete();
            }else if(zippedFile.exists()){
            // A zip with no database may be a cut-off download, so it is deleted and downloaded
            // again.
            zippedFile.delete();
            }
            File extractedDBFile = new File(databasePath + languageCode + ".db");
            // If the database of this language is already extracted, just prepare it
            if (extractedDBFile.exists()) {
                // The database is already in place, so only the preparation stage runs.
                new PrepareDatabaseTask(hostActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // If its zip version is downloaded completely then extract it
                File extractedZipFile = new File(databasePath + languageCode + ".zip");
                if (extractedZipFile.exists()) {
                    // Reached only after the first check found both files, so a kept zip is
                    // extracted again.
                    new UnzipTask(hostActivity, databasePath + languageCode + ".zip", databasePath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // With no connection, the user is only told so in their chosen language. No
                    // task is started.
                    if (AppHelper.isOnline(hostActivity)) {
                        String downloadLink= "https://cdn.sample-host.example/quran-db/" + languageCode + ".zip";
                        Log.d("DREG", "database_link: "+downloadLink);
                        File dir = new File(databasePath);
                        Log.d("DREG", "file: "+dir.getPath());
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // The zip is saved in the database directory under the language code,
                        // where the checks above will find it on a later call.
                        DownloadTask downloadTask = new DownloadTask(hostActivity, downloadLink, databasePath + languageCode + ".zip", databasePath);
                        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        // Uses the strings of the language being installed, loaded at the start of
                        // this method.
                        Toast.makeText(hostActivity, language.getNoInternetMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

    /**
     * Holds the row views and turns a row click into a language selection.
     */
    class LanguageViewHolder extends RecyclerView.ViewHolder {


        AppCompatTextView titleText, subtitleText;
        AppCompatImageView flagImage,selectedImage;

        LanguageViewHolder(View view) {
            super(view);
            this.titleText = view.findViewById(R.id.tvTitle);
            this.subtitleText = view.findViewById(R.id.tvSubTitle);
            this.flagImage = view.findViewById(R.id.ivFlag);
            this.selectedImage = view.findViewById(R.id.ivSelected);
            view.setOnClickListener(v -> onItemClicked(v));
        }

        /**
         * Closes the picker first, then starts installing the clicked language with
         * finishWhenDone=true, so the host activity stays open.
         */
        private void onItemClicked(View v) {

            languageDialog.dismiss();

            // Reads the position at click time, so the code matches the row as it is now bound.
            languageCode = languages.get(getAdapterPosition()).getLangCode();


            openDatabase(languageCode,true);

        }
    }
}
