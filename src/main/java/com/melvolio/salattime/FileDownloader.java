package com.melvolio.salattime;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file into a folder under external storage. The download is skipped when the target
 * file already exists, so an existing file is never replaced.
 */
public class FileDownloader
{
    public static final File storageDir = Environment.getExternalStorageDirectory();

    @Nullable
    public static String downloadFile(String directoryName, String fileName, String urlString,Context context) {
        File targetFile = resolveFile(directoryName, fileName, context);
        // the file is only downloaded when it is not stored yet
        boolean isDownloadNeeded = !targetFile.exists();
        String errorMessage = null;

        if (isDownloadNeeded)
        {
            try
            {
                URL url = new URL(urlString);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // Allows 5000 ms to connect.
                urlConnection.setConnectTimeout(5000);
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                //Server returns the HTTP response code, 200 for HTTP_OK
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
                {
                    // file length
                    int lengthOfFile = urlConnection.getContentLength();

                    // input stream to read file
                    InputStream input = urlConnection.getInputStream();
                    // The whole body is buffered in memory and written only after reading
                    // finishes. An exception during the read goes to the outer catch and writes
                    // nothing.
                    ByteArrayOutputStream  byteArrayOutputStream  = new ByteArrayOutputStream();

                    // Read bytes to the Buffer until there is nothing more to read(-1).
                    int bufferLength;
                    byte[] buff = new byte[1024];
                    int total = 0;
                    try
                    {
                    while ((bufferLength = input.read(buff)) != -1)
                    {
                        total += bufferLength;

                        // publishing the progress....
                        if (bufferLength > 0)
                        {
                            // Progress is total * 100 / lengthOfFile. For example, 51200 bytes
                            // read of 204800 gives 25. DownloadProgress.progressBar must be set
                            // before calling.
                            if (lengthOfFile > 0)
                            {
                                int percentProgress = total * 100 / lengthOfFile;
                                DownloadProgress.progressBar.setProgress(percentProgress);
                            }
                            byteArrayOutputStream.write(buff, 0, bufferLength);
                        }
                    }
                    }
                    catch (Exception e)
                    {
                        input.close();
                        urlConnection.disconnect();
                        throw e;
                    }

                    byte[] fileBytes= byteArrayOutputStream.toByteArray();
                    byteArrayOutputStream.close();

                    // An empty body writes no file and leaves errorMessage null. A failed write
                    // removes the partial file and returns the exception text.
                    if(fileBytes!=null && fileBytes.length>0)
                    {
                        try (FileOutputStream fos = new FileOutputStream(targetFile))
                        {
                            fos.write(fileBytes);
                            fos.close();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            errorMessage = e.toString();
                            targetFile.delete();
                        }
                    }

                    input.close();
                    urlConnection.disconnect();
                }
                else
                {
                    urlConnection.disconnect();
                    errorMessage = "Server returned HTTP" + urlConnection.getResponseCode()
                            + " " + urlConnection.getResponseMessage();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.toString();
                System.out.println(errorMessage);
            }
        }
        // Null when the file already existed or a 200 response was stored without error. Otherwise it
        // holds the HTTP status or exception text.
        return errorMessage; //null for no error.
    }
    /**
     * Creates the folder if it is missing and returns the file inside it. Returns null only if an
     * exception is thrown while building the path.
     */
    @Nullable
    public static final File resolveFile(String dirName, String fileName, Context context) {
        File file = null;

        try {
            File  mfolder= new File(storageDir, dirName +"/");

            if (!mfolder.exists())
                mfolder.mkdirs();

            file = new File(mfolder, fileName);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }
}
