/*
 * Downloads one file in the background while a horizontal progress dialog shows the percentage,
 * then sends message 0 to the caller's Handler on success or shows an error toast. The file name,
 * URL and folder come from AppConfig (currentAudioFileName, currentFileName, currentSuraName), not
 * from the execute arguments, so those fields must be set before execute and left alone until the
 * task ends. Cancelling the dialog cancels the task; the read loop then stops, and onCancelled
 * deletes the file so no partial download remains. A file already on disk counts as a finished
 * download, and no request is made.
 */
package com.melvolio.quran.necessary;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, String, String> {

    private final String logTag = "LogoQuiz";
    private Context context;
    public final File storageDir = Environment.getExternalStorageDirectory();
    private boolean downloadSucceeded = false;
    private ProgressDialog progressDialog;
    private long contentLength;
    private String fileName;
    private Handler handler;
    private boolean isCancelRequested = false;
    private String dialogMessage;
    private String suraTitle;
    private String reciterFolder;

    /**
     * key is stored in reciterFolder, downloadingSuraName becomes the dialog message, and a
     * non-null suraTitle is placed before the downloading label in the dialog title.
     */
    public DownloadTask(Context context, String key, String downloadingSuraName, String suraTitle, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.dialogMessage = downloadingSuraName;
        reciterFolder = key;


        this.suraTitle = suraTitle;

        Log.v("today7", "SURA NAME: " + suraTitle);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = AppHelper.createProgressDialog(context);
        if (suraTitle != null) {
            progressDialog.setTitle(suraTitle + " " + AppConfig.playerState.getDownloading());
        } else {
            progressDialog.setTitle(AppConfig.playerState.getDownloading());
        }
        progressDialog.setMessage(dialogMessage);
        progressDialog.setIndeterminate(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // Pressing back calls cancel(true), which interrupts the worker and makes isCancelled()
        // true for the read loop; the line above makes touches outside the dialog do nothing.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                cancel(true);
            }
        });
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(String... sUrl) {
        // isCancelRequested is set only in onCancelled, so this check matters only for a task
        // cancelled before it started running.
        if (!isCancelRequested) {
            System.out.println("json file calling");
            try {
                // sUrl needs at least two elements; with fewer, the index error is caught below
                // and nothing is downloaded.
                Log.i("TEST", "URL: " + sUrl[1] + sUrl[0]);
                fileName = sUrl[0];
                downloadToFile(AppConfig.currentAudioFileName, AppConfig.currentFileName, context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            System.out.println("json file cancelled");
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        Log.i("DREG", "Percentage: " + progress[0]);
        // Progress arrives as a decimal string and is parsed back to a 0..100 value for the
        // dialog.
        progressDialog.setProgress(Integer.parseInt(progress[0]));
    }

    @Override
    protected void onPostExecute(String s) {
        System.out.println("json onpost execute");
        progressDialog.dismiss();
        // True only when the byte count matched Content-Length, or the server gave no length.
        if (downloadSucceeded) {
            handler.sendEmptyMessage(0);
        } else {
            AppHelper.showShortToast("Error in downloading", context);
        }
    }

    @Override
    protected void onCancelled(String s) {
        System.out.println("json cancel called ");
        isCancelRequested = true;
        System.out.println("json cancel on oncancel execute ");
        // The file downloadToFile writes: TRANSLATION/<currentSuraName>/<currentAudioFileName>.
        File f = getDownloadFile(AppConfig.currentAudioFileName, context);
        
        // Deletes through a path rebuilt from AppConfig.translationDir that names the same file as
        // f; for example, sura folder S and file a.mp3 give
        // <storage>/Quran_APP/TRANSLATION/S/a.mp3 both ways.
        if (f.exists() && f.isFile()) {
            System.out.println("json file exists and is file  ");
            boolean isdeleted = AppHelper.deleteFile(AppConfig.translationDir + AppConfig.currentSuraName + "/" + AppConfig.currentAudioFileName);
            System.out.println("json file delete value " + isdeleted);

        }

        super.onCancelled(s);
    }

    //Specific Function for Downloading
    public void downloadToFile(String fileName, String fileUrl, final Context context) {
        File file = getDownloadFile(fileName, context);
        Log.v("today6", "downloader shomoy file path: "+file.getAbsolutePath());
        Log.v("today6", "downloader shomoy file url: "+fileUrl);

        Log.i("TEST", "DownloaderTask - FilePath: " + file.getAbsolutePath());
        if (file.exists()) {
            // file already exists: only a complete download is kept
            downloadSucceeded = true;
            return;
        }

        // file does not exist, download file
        try {

            URL url = new URL(fileUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            connection.connect();
            // Returns -1 when the server sends no length; in that case the download is accepted as
            // complete once the stream ends.
            contentLength = connection.getContentLength();
            Log.i("DREG", "File length: " + contentLength);

            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // download the file

                InputStream input = new BufferedInputStream(url.openStream(), 10240);
                // Status and length come from the connection above, while the body being copied
                // comes from url.openStream(), a separate request.
                OutputStream output = new FileOutputStream(file);
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                // isCancelled() is checked before each read, so a cancel takes effect before the
                // next 1024-byte read.
                while (!isCancelled() && (count = input.read(data)) != -1) {
                    // The percentage is computed in long before dividing, so large files cannot
                    // overflow; for example, total 500000 of 2000000 gives 25. An unknown length
                    // shows 0 throughout.
                    total += count;
                    // publishing the progress....
                    publishProgress("" + (contentLength > 0 ? (int) ((total * 100) / contentLength) : 0));
                    output.write(data, 0, count);
                }
                Log.i("TEST", "Length Of File: " + contentLength + "\nTotal Downloaded: " + total);
                // Only an exact byte match counts as complete, or the whole body when no length was given.
                if (contentLength == total || contentLength < 0) {
                    // this means that the complete file is downloaded.
                    downloadSucceeded = true;
                    Log.i("TEST", "Download Succeeded.");
                }
                output.flush();
                output.close();
                input.close();
                // An incomplete body, including one cut short by cancel, is deleted so the
                // existence check at the start does not later accept it.
                if (!downloadSucceeded) {
                    file.delete();
                }
            }
            connection.disconnect();
        } catch (Exception e) {
            // Any failure deletes the target, whether or not it was created.
            e.printStackTrace();
            file.delete();
        }
    }

    /**
     * Creates Quran_APP/TRANSLATION/<currentSuraName>/ when it is missing and returns the file
     * inside it without creating the file; returns null if this throws, for example when fileName
     * is null.
     */
    public final File getDownloadFile(String fileName, Context context) {
        File file = null;
        try {
            File folder = new File(storageDir, "Quran_APP/TRANSLATION/" + AppConfig.currentSuraName + "/");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            file = new File(folder, fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

}
