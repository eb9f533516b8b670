/*
 * Downloads a URL into a named file inside a folder under external storage, and skips the network
 * when the file already exists. The body is read fully into memory while
 * DuaPagerAdapter.progressDialog receives percent progress, then written in one go. The result is
 * null on success, on skip or on an empty body, and otherwise an error text.
 */
package com.melvolio.dua;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

    /**
     * Resolved once when the class loads; every download path is built under it.
     */
    public static final File storageDirectory;

    static {
        storageDirectory = Environment.getExternalStorageDirectory();
    }

    public static String downloadFile(final String dirname, final String filename, final String downloadUrl, final Context context) {
        String error = null;
        final File file = getDownloadFile(dirname, filename, context);
        if (!file.exists()) {
            try {
                final URL url = new URL(downloadUrl);
                final HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // Connecting and each read are limited to 5 seconds.
                urlConnection.setConnectTimeout(5000);
                urlConnection.setReadTimeout(5000);
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                // For example, a 404 reply yields "Server returned HTTP404 Not Found", and no file
                // is created.
                if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    urlConnection.disconnect();
                    error = "Server returned HTTP" + urlConnection.getResponseCode() + " " + urlConnection.getResponseMessage();
                } else {
                    // This is -1 when the server sends no length, which makes every progress value
                    // 0.
                    final int lenghtOfFile = urlConnection.getContentLength();
                    final InputStream inputStream = urlConnection.getInputStream();
                    try {

                    byte[] buffer = new byte[1024];
                    final ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    int read = 0;
                    int total = 0;

                    while ((read = inputStream.read(buffer)) != -1) {
                        total += read;
                        if (read > 0) {
                            // The long multiply avoids int overflow for bodies above about 21 MB.
                            // For example, 512000 of 1024000 bytes gives 50.
                            final int progress = lenghtOfFile > 0 ? (int) ((total * 100L) / lenghtOfFile) : 0;
                            DuaPagerAdapter.progressDialog.setProgress(progress);
                            baos.write(buffer, 0, read);
                        }
                    }

                    buffer = baos.toByteArray();
                    baos.close();

                    try {
                        // An empty body writes no file and leaves error null.
                        if ((buffer != null) && (buffer.length > 0)) {
                            final FileOutputStream fos = new FileOutputStream(file);
                            fos.write(buffer);
                            fos.close();
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                        // Deleting after a failed write removes a partial file, so the exists
                        // check above will not skip it next time.
                        file.delete();
                        error = e.toString();
                    }

                    } finally {
                        // Runs even when reading throws; the outer catch then turns that exception
                        // into the returned error.
                        inputStream.close();
                        urlConnection.disconnect();
                    }
                }
            } catch (final Exception e) {
                e.printStackTrace();
                error = e.toString();
                System.out.println(error);
            }
        }

        return error;
    }

    /**
     * Creates the folder if needed and returns the file's path object without creating the file.
     * The result is null only if building the path throws.
     */
    public static final File getDownloadFile(final String dirName, final String filename, final Context context) {
        File file = null;
        try {
            final File dir = new File(storageDirectory, dirName + "/");
            if (!dir.exists()) {
                dir.mkdirs();
            }

            file = new File(dir, filename);
        } catch (final Exception e) {
            e.printStackTrace();
            file = null;
        }

        return file;
    }
}
