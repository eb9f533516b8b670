/*
 * Downloads a single file from a URL into a folder under external storage, and skips the request
 * when the file already exists. getOrCreateFile and getTranslationFile build the target path,
 * create the folder and a .nomedia marker in it, and return the File without creating it.
 * downloadFile reads the whole response into memory and writes it only after the stream ends, so a
 * body that fails partway through leaves no file. An exception on the request path is reported on
 * the UI thread by clearing AppConfig.isDownloading, hiding the slider, showing a toast and
 * restoring the play-verse controls in VersesListActivity2.
 */
package com.melvolio.quran.necessary;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.melvolio.quran.R;
import com.melvolio.quran.VersesListActivity2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadHelper {

    private static final File storageDir = Environment.getExternalStorageDirectory();

    /**
     * Performs the request on the calling thread, so it must run off the main thread. The context
     * must be an Activity, because failures are posted with runOnUiThread through a cast.
     */
    public static void downloadFile(String subFolder, String fileName, String fileUrl, final Context context, boolean translation, String folderKey) {
        // Returns null when fileName is null or folder setup throws. The method then returns
        // without a request.
        File file = DownloadHelper.getOrCreateFile(subFolder, fileName, translation, folderKey);
        if (file == null || file.exists()) {
            // file already exists
            return;
        }
        // file does not exist, download file
        try {
            URL url = new URL(fileUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            connection.connect();
            int responseCode = connection.getResponseCode();
            // A status other than 200 writes nothing and shows no toast, so the caller can tell it
            // apart from success only by checking whether the file exists.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // download the file
                InputStream input = connection.getInputStream();
                try {

                // checking download --------------//
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                // Collects the full body in memory before touching the disk, so peak memory use
                // matches the file size.
                while ((len = input.read(buffer)) != -1) {
                    if (len > 0)
                        byteBuffer.write(buffer, 0, len);
                }
                byte[] downloadValid = byteBuffer.toByteArray();

                byteBuffer.close();

                //----------------------//
                // after downloading check for null or not
                if (downloadValid != null) {
                    try {
                        // An empty body writes no file, so the next call tries the download again.
                        if (downloadValid.length > 0) {

                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            try {
                                fileOutputStream.write(downloadValid);
                            } finally {
                                fileOutputStream.close();
                            }
                        }
                    } catch (Exception e) {
                        // A failed write is logged and any partial file is deleted, so a later
                        // call retries.
                        e.printStackTrace();
                        file.delete();
                    }
                }
                } finally {
                    input.close();
                }
            }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reached for URL, connection and read failures alike, so each of them produces the
            // same toast and control reset.
            Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (AppConfig.isDownloading) {

                        AppConfig.isDownloading = false;

                        try {
                            // An exception here, such as when the static view is null, is
                            // swallowed so the toast below still shows.
                            VersesListActivity2.sliderHolder.setVisibility(View.GONE);
                        } catch (Exception ex) {

                        }
                    }

                    Toast.makeText(context, "Server Not Responding.\nTry Later", Toast.LENGTH_LONG).show();
                    if (VersesListActivity2.tvPlayVerse != null && VersesListActivity2.ivPlayVerse != null) {
                        VersesListActivity2.tvPlayVerse.setText(AppConfig.playerState.getPlayVerseByVerse());
                        VersesListActivity2.ivPlayVerse.setBackgroundResource(R.drawable.quran_ic_play);
                    }
                }
            });
        }
    }

    /**
     * Builds the folder from the storage root: with translation true it is
     * Quran_APP/TRANSLATION/<translationFolderName>/<subFolder>/, otherwise
     * Quran_APP/<key><subFolder>/ with nothing between key and subFolder. Returns null when
     * fileName is null or any step throws, and never creates the file itself.
     */
    public static final File getOrCreateFile(String subFolder, String fileName, boolean translation, String key) {
        File file = null;
        try {
            File folder;
            if (translation) {
                folder = new File(storageDir, "Quran_APP/TRANSLATION/" + AppConfig.translationFolderName + "/" + subFolder + "/");
                Log.v("today6", "file create hoy 1");

            } else {

                folder = new File(storageDir, "Quran_APP/" + key+subFolder + "/");
                Log.v("today6", "file create hoy 2:" + storageDir + "/Quran_APP//" + key+"/" + subFolder);

            }

            if (!folder.exists()) {
                folder.mkdirs();
                Log.v("today", "directory path: "+folder.getAbsolutePath());
                Log.v("today", "directory create hoise");


            } else {
                Log.v("today", "file to exist e kore na");
            }

            // A .nomedia marker is placed in each folder this method prepares, so media scanners
            // skip the downloaded files.
            File noMediadir = new File(folder.getAbsolutePath() + "/.nomedia");
            Log.v("today", noMediadir.getAbsolutePath());

            Log.v("today", "nomedia initialize hoise");
            if (!noMediadir.exists()) {

                new File(noMediadir.getParent()).mkdirs();

                //initialize parent directory
                Log.v("today", "nomedia create hoise");

                noMediadir.createNewFile();


            }

            if (fileName != null) {

                file = new File(folder, fileName);
            }



        } catch (Exception e) {
            Log.v("today", "" + e.getMessage());
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Prepares the folder the same way as getOrCreateFile, but the folder is
     * Quran_APP/TRANSLATION/<folderName>/ taken from the argument instead of AppConfig, with no
     * subfolder; a null fileName or any thrown exception gives null.
     */
    public static final File getTranslationFile(String fileName, String folderName) {
        File file = null;
        try {
            File folder;

            folder = new File(storageDir, "Quran_APP/TRANSLATION/" + folderName + "/");
            Log.v("today6", "file create hoy 2: "+folder.getAbsolutePath());


            if (!folder.exists()) {
                folder.mkdirs();
                Log.v("today", "directory path: "+folder.getAbsolutePath());
                Log.v("today", "directory create hoise");


            } else {
                Log.v("today", "file to exist e kore na");
            }

            File noMediadir = new File(folder.getAbsolutePath() + "/.nomedia");
            Log.v("today", noMediadir.getAbsolutePath());

            Log.v("today", "nomedia initialize hoise");
            if (!noMediadir.exists()) {

                new File(noMediadir.getParent()).mkdirs();

                //initialize parent directory
                Log.v("today", "nomedia create hoise");

                noMediadir.createNewFile();


            }

            if (fileName != null) {

                file = new File(folder, fileName);
                Log.v("today6", "file path again: "+file.getAbsolutePath());
            }

        } catch (Exception e) {
            Log.v("today", "" + e.getMessage());
            e.printStackTrace();
        }
        return file;
    }


}
