/*
 * Downloads one translation file in the background while a horizontal progress dialog shows the
 * percentage. onPreExecute builds and shows the dialog. doInBackground streams the file named by
 * Constants.fileName from Constants.fileUrl into the Constants.folderName translation folder,
 * publishing progress as it goes. onPostExecute closes the dialog and either sends message 0 to
 * the handler or shows an error toast. Cancelling the dialog cancels the task, which stops the
 * copy loop, and onCancelled then deletes the stored file.
 */
package com.elvoto;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.melvolio.quran.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloaderTask extends AsyncTask<String, String, String>
{

	private ProgressDialog mProDialog;
	private Context mContext;
	private String message;
	private Handler handler;
	private String suraName;
	private String reciterFolder;
	private String zipFileName;
	private final String TAG = "LogoQuiz";
	private long lengthOfFile;
	private long completed;
	/**
	 * Set only when the byte count matches the reported length or no length was reported;
	 * onPostExecute reads it to choose between the handler and the error toast.
	 */
	private boolean isDownloadSucceeded = false;
	/**
	 * Set by onCancelled; doInBackground checks it only once, at its start.
	 */
	private boolean isCanceled = false;
	/**
	 * Per-instance external storage root that getFile builds its path from.
	 */
	public final File ROOT = Environment.getExternalStorageDirectory();

	public DownloaderTask(Context context, String reciterFolder,
			String message, String suraName, Handler handler)
	{

		this.mContext = context;
		this.handler = handler;
		this.message = message;
		this.reciterFolder = reciterFolder;
		this.suraName = suraName;
		Log.v("today7", "SURA NAME: " + suraName);
	}

	@Override
	protected void onPreExecute()
	{

		mProDialog = Utils.getProgressDialogBar(mContext);

		if (suraName != null)
			mProDialog.setTitle(suraName + " "
					+ mContext.getResources().getString(R.string.downloading));
		else
			mProDialog.setTitle(mContext.getResources().getString(
					R.string.downloading));
		mProDialog.setMessage(message);
		mProDialog.setIndeterminate(false);
		mProDialog.setCanceledOnTouchOutside(false);

		// Back press or a programmatic cancel of the dialog cancels the task with thread
		// interruption; touches outside the dialog are ignored.
		mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				DownloaderTask.this.cancel(true);
			}
		});
		// The 0..100 scale matches the integer percentages published by downloadFile.
		mProDialog.setMax(100);
		mProDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProDialog.show();
	}

	@Override
	protected String doInBackground(String... params)
	{
		if (!isCanceled)
		{
			System.out.println("json file calling");
			try
			{

				// params[0] is kept as zipFileName and params[1] is only logged, while the real
				// name and URL come from Constants. With fewer than two params this line throws,
				// the exception is caught, nothing downloads and onPostExecute shows the error
				// toast.
				Log.i("TEST", "URL: " + params[1] + params[0]);
				zipFileName = params[0];
				downloadFile(Constants.fileName, Constants.fileUrl,
						mContext);

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			System.out.println("json file cancelled");
		}
		// Always null; the outcome is passed through isDownloadSucceeded instead.
		return null;
	}

	@Override
	protected void onProgressUpdate(String... values)
	{
		Log.i("DREG", "Percentage: " + values[0]);
		// Runs on the UI thread; values[0] is the decimal percent string built in downloadFile.
		mProDialog.setProgress(Integer.parseInt(values[0]));
	}

	@Override
	protected void onPostExecute(String result)
	{
		System.out.println("json onpost execute");
		mProDialog.dismiss();
		if (isDownloadSucceeded)
		{
			// Message what 0 tells the handler that the file is ready.
			handler.sendEmptyMessage(0);
		}
		else
		{
			Utils.showToast("Error in downloading", mContext);
		}

	}

	@Override
	protected void onCancelled(String result)
	{
		System.out.println("json cancel called ");
		isCanceled = true;
		System.out.println("json cancel on oncancel execute ");
		// Looks up the file Downloader.getFile gives for the current Constants folder and removes
		// it through Utils using the DELETE_FILE_DIRECTORY path. After a cancel, AsyncTask calls
		// this instead of onPostExecute, so no handler message or toast is sent.
		File checkfileExits = Downloader.getFile(Constants.folderName,
				Constants.fileName, mContext, true, Constants.RECITER_FOLDER);
		if (checkfileExits.exists() && checkfileExits.isFile())
		{
			System.out.println("json file exists and is file  ");
			boolean b = Utils.deleteFile(Constants.DELETE_FILE_DIRECTORY
					+ Constants.folderName + "/" + Constants.fileName);
			System.out.println("json file delete value " + b);
		}
		super.onCancelled(result);
	}

	/**
	 * Blocking; called from doInBackground. When the file already exists nothing is fetched and
	 * isDownloadSucceeded stays false, so onPostExecute shows the error toast.
	 */
	public void downloadFile(String fileName, String fileURL, Context context)
			throws Exception
	{
		File file = getFile(fileName, context);
		Log.v("today6",
				"downloader shomoy file path: " + file.getAbsolutePath());
		Log.v("today6", "downloader shomoy file url: " + fileURL);
		Log.i("TEST", "DownloaderTask - FilePath: " + file.getAbsolutePath());
		if (!file.exists())
		{
			HttpURLConnection urlConnection = null;
			InputStream inputFile = null;
			OutputStream outFile = null;
			try
			{
				URL url = new URL(fileURL);
				urlConnection = (HttpURLConnection) url
						.openConnection();
				urlConnection.setConnectTimeout(5 * 1000);
				urlConnection.setReadTimeout(5 * 1000);
				urlConnection.setRequestMethod("GET");
				urlConnection.connect();
				// -1 when the server gives no length; the percent then stays 0.
				lengthOfFile = urlConnection.getContentLength();
				Log.i("DREG", "File length: " + lengthOfFile);

				if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
				{

					// download the file
					inputFile = new BufferedInputStream(
							urlConnection.getInputStream(), 10 * 1024);
					outFile = new FileOutputStream(file);

					byte data[] = new byte[1024];
					long total = 0;
					int count;
					// isCancelled is checked before each 1024-byte read, so a cancel stops the
					// copy within one chunk. total is then below the length, and the file is
					// deleted below.
					while (!isCancelled() && (count = inputFile.read(data)) != -1)
					{
						// The percent uses a long product so large files do not overflow; e.g.
						// 512000 of 1024000 bytes gives 51200000 / 1024000 = 50.
						total += count;
						// Publish progress here
						publishProgress(""
								+ (lengthOfFile > 0 ? (int) ((total * 100L) / lengthOfFile) : 0));
						outFile.write(data, 0, count);
					}
					Log.i("TEST", "Length Of File: " + lengthOfFile
							+ "\nTotal Downloaded: " + total);
					// On a short body the flag stays false, the partial file is deleted and
					// onPostExecute shows the error toast; without a length the whole body counts.
					// A read or write that throws midway deletes the partial file below.
					if (lengthOfFile == total || lengthOfFile < 0)
					{
						isDownloadSucceeded = true;
						Log.i("TEST", "Download Succeeded.");
					}
					outFile.flush();
					outFile.close();
					inputFile.close();
					if (!isDownloadSucceeded)
						file.delete();
				}
				urlConnection.disconnect();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Only a stream that was opened is closed and its file deleted; a failure before
				// the FileOutputStream existed leaves no file to remove.
				if (outFile != null && !isDownloadSucceeded)
				{
					try
					{
						outFile.close();
					}
					catch (Exception ce)
					{
					}
					file.delete();
				}
			}
			finally
			{
				if (inputFile != null)
				{
					try
					{
						inputFile.close();
					}
					catch (Exception e)
					{
					}
				}
				if (urlConnection != null)
					urlConnection.disconnect();
			}
		}
	}

	/*
	 * This method used to use get file path
	 */
	public final File getFile(String filename, Context context)
	{
		// Returns null only if building the File throws; unlike Downloader.getFile, no .nomedia
		// marker is written here.
		File destFile = null;
		try
		{

			File file = new File(ROOT, "Quran_APP/TRANSLATION/"
					+ Constants.folderName + "/");

			if (!file.exists())
			{
				file.mkdirs();
			}
			destFile = new File(file, filename);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return destFile;
	}

	public long getTotalLength()
	{
		// Kilobytes by integer division; an unknown length of -1 bytes gives 0.
		return lengthOfFile / 1024;
	}

	public long getCompletedLength()
	{
		return completed / 1024;
	}

	public long getCompletedPercentage()
	{
		long percentage = 0;
		// Returns 0 when the length is unknown or zero, which avoids a division by zero.
		if (lengthOfFile > 0)
		{
			percentage = (completed * 100) / lengthOfFile;
		}
		else
		{
			Log.i("DREG", "Total is Zero");
		}
		return percentage;
	}
}
