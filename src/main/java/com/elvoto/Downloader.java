/*
 * Stores audio and translation files on external storage under a Quran_APP folder and fetches
 * missing ones over HTTP. downloadFile asks getFile for the target path, and getFile also creates
 * the directory and an empty .nomedia marker. A download happens only when that path is null or
 * absent. A failure is reported on the UI thread with a toast and by resetting the verse-player
 * menu item. getFileList and getAllFile list the .mp3 files already stored, and the two storage
 * checks read Environment's mount state; all methods are static and share only ROOT.
 */
package com.elvoto;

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
import java.io.FilenameFilter;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader
{

	/**
	 * Resolved once when the class loads; every path built in this class is relative to it.
	 */
	public static final File ROOT = Environment.getExternalStorageDirectory();

	/**
	 * Does blocking network and disk work, so it must run off the main thread. The context must be
	 * an Activity, because the failure path casts it to run code on the UI thread. An existing
	 * file is left untouched and nothing is fetched.
	 */
	public static void downloadFile(final String suraID, String fileName,
			String fileUrl, final Context context, boolean istranslation,
			final String reciterfolderName) throws Exception
	{
		File file = getFile(suraID, fileName, context, istranslation,
				reciterfolderName);
		if (file == null || !file.exists())
		{
			HttpURLConnection urlConnection = null;
			InputStream inputStreamtrns = null;
			try
			{
				// getFile returns null when it cannot build the path; throwing here sends that
				// case to the same failure toast as a network error.
				if (file == null)
					throw new Exception("Storage not writable");
				URL url = new URL(fileUrl);
				urlConnection = (HttpURLConnection) url
						.openConnection();
				urlConnection.setConnectTimeout(5000);
				urlConnection.setReadTimeout(5000);
				urlConnection.setRequestMethod("GET");
				urlConnection.connect();

				// Any other status writes nothing and shows no toast, and the method simply
				// returns.
				if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
				{
					inputStreamtrns = urlConnection
							.getInputStream();
					// The whole body is buffered in memory before anything touches disk, so a read
					// that fails midway leaves no partial file behind.
					ByteArrayOutputStream bufferOutsourcestrns = new ByteArrayOutputStream();
					byte[] bufftrns = new byte[1024];
					int nReadStrns;
					while ((nReadStrns = inputStreamtrns.read(bufftrns)) != -1)
					{
						if (nReadStrns > 0)
							bufferOutsourcestrns.write(bufftrns, 0, nReadStrns);
					}
					byte[] inputstream_buff = bufferOutsourcestrns
							.toByteArray();
					bufferOutsourcestrns.close();
					// An empty body creates no file, so a later call tries the download again.
					if (inputstream_buff != null && inputstream_buff.length > 0)
					{
						FileOutputStream fos = null;
						try
						{
							fos = new FileOutputStream(file);
							fos.write(inputstream_buff);
							fos.close();
						}
						catch (Exception e)
						{
							e.printStackTrace();
							if (fos != null)
							{
								try
								{
									fos.close();
								}
								catch (Exception ce)
								{
								}
							}
							// Removes a partly written file so the exists() check above does not
							// treat it as complete on the next call.
							file.delete();
						}
					}
					inputStreamtrns.close();
				}
				urlConnection.disconnect();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				((Activity) context).runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Clears the flag and hides the verse player view; an exception there is
						// swallowed so the toast still shows.
						if (Constants.FROM_VERSES_LIST_ACTIVITY_2)
						{
							Constants.FROM_VERSES_LIST_ACTIVITY_2 = false;
							try
							{
								VersesListActivity2.view_play_verses
										.setVisibility(View.GONE);
							}
							catch (Exception e)
							{
							}
						}
						Toast.makeText(context,
								"Server Not Responding.\nTry Later",
								Toast.LENGTH_LONG).show();
						// Puts the menu item back to its play title and icon. The string resource
						// is used when the Bangla font flag is set, and fixed English text
						// otherwise.
						if (VersesListActivity2.playversebyverseMenuitem != null)
						{
							if (Constants.isBanglaFontSupported)
								VersesListActivity2.playversebyverseMenuitem
										.setTitle(((Activity) context)
												.getString(R.string.play_verse_by_verse));
							else
								VersesListActivity2.playversebyverseMenuitem
										.setTitle("Play verse by verse");
							VersesListActivity2.playversebyverseMenuitem
									.setIcon(R.drawable.ic_play);
						}
					}
				});
			}
			finally
			{
				// Runs on every path, so the stream and the connection are closed even when the
				// catch block has run.
				if (inputStreamtrns != null)
				{
					try
					{
						inputStreamtrns.close();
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
	public final static File getFile(String DirectoryName, String filename,
			Context context, boolean istranslation, String reciterfolderName)
	{
		// Returns null when filename is null or when any step throws; downloadFile checks for that
		// null.
		File file = null;
		File destFile = null;
		try
		{

			// Translation files go to Quran_APP/TRANSLATION/<DirectoryName>/, e.g. "5" gives
			// ROOT/Quran_APP/TRANSLATION/5/. Recitation paths join reciterfolderName and
			// DirectoryName with no separator, so "abc/" with "5" gives ROOT/Quran_APP/abc/5/.
			if (istranslation)
			{
				file = new File(ROOT, "Quran_APP/TRANSLATION/" + DirectoryName
						+ "/");
				Log.v("today6", "file create hoy 1");
			}
			else
			{
				file = new File(ROOT, "Quran_APP/" + reciterfolderName
						+ DirectoryName + "/");
				Log.v("today6", "file create hoy 2:" + ROOT
						+ "/Quran_APP//" + reciterfolderName + "/"
						+ DirectoryName);
			}

			if (!file.exists())
			{
				file.mkdirs();
				Log.v("today", "directory path: " + file.getAbsolutePath());
				Log.v("today", "directory create hoise");

			}
			else
			{
				Log.v("today", "file to exist e kore na");

			}
			// An empty .nomedia file keeps Android's media scanner from indexing the audio in this
			// folder; it is created once and then left in place.
			File nomedia = new File(file.getAbsolutePath() + "/" + ".nomedia");
			Log.v("today", nomedia.getAbsolutePath());
			if (nomedia != null)
			{
				Log.v("today", "nomedia initialize hoise");
			}
			if (!nomedia.exists())
			{

				// nomedia not exists create new folder
				File parentFile = new File(nomedia.getParent());
				// createNewFile throws IOException when the parent directory is missing, and the
				// catch below turns that into a null result.
				parentFile.mkdirs();
				Log.v("today", "nomedia create hoise");
				nomedia.createNewFile();
			}
			if (file != null && filename != null)
			{
				destFile = new File(file, filename);
			}
		}
		catch (Exception e)
		{
			Log.v("today", "" + e.getMessage());
			e.printStackTrace();
		}
		return destFile;
	}

	/**
	 * Same directory and .nomedia setup as getFile, but the folder is always
	 * ROOT/Quran_APP/TRANSLATION/<reciterfolderName>/; only reciterfolderName and filename shape
	 * the path.
	 */
	public final static File getFile_without_translation(String DirectoryName,
			String filename, Context context, boolean istranslation,
			String reciterfolderName)
	{
		File file = null;
		File destFile = null;
		try
		{

			file = new File(ROOT, "Quran_APP/TRANSLATION/"
					+ reciterfolderName + "/");
			Log.v("today6",
					"file create hoy 2: " + file.getAbsolutePath());

			if (!file.exists())
			{
				file.mkdirs();
				Log.v("today", "directory path: " + file.getAbsolutePath());
				Log.v("today", "directory create hoise");

			}
			else
			{
				Log.v("today", "file to exist e kore na");

			}
			File nomedia = new File(file.getAbsolutePath() + "/" + ".nomedia");
			Log.v("today", nomedia.getAbsolutePath());
			if (nomedia != null)
			{
				Log.v("today", "nomedia initialize hoise");
			}
			if (!nomedia.exists())
			{

				// nomedia not exists create new folder
				File parentFile = new File(nomedia.getParent());
				parentFile.mkdirs();
				Log.v("today", "nomedia create hoise");
				nomedia.createNewFile();
			}
			if (file != null && filename != null)
			{
				destFile = new File(file, filename);
				Log.v("today6",
						"file path again: " + destFile.getAbsolutePath());
			}
		}
		catch (Exception e)
		{
			Log.v("today", "" + e.getMessage());
			e.printStackTrace();
		}
		return destFile;
	}

	/**
	 * Returns the .mp3 files directly inside the folder, matching the suffix case-sensitively.
	 * listFiles gives null when the folder is missing or is not a directory, so callers must check
	 * for null.
	 */
	public static File[] getFileList(String path, boolean istranslation)
	{
		File file;
		if (istranslation)
		{
			file = new File(ROOT, "Quran_APP/TRANSLATION/" + path);
		}
		else
		{
			file = new File(ROOT, "Quran_APP/" + path);
		}

		return file.listFiles(new FilenameFilter()
		{
			public boolean accept(File dir, String name)
			{
				return name.endsWith(".mp3");
			}
		});
	}

	/**
	 * Lists only the top level of Quran_APP; mp3 files inside reciter or translation subfolders
	 * are not included.
	 */
	public static File[] getAllFile()
	{
		File file = new File(ROOT, "Quran_APP/");
		return file.listFiles(new FilenameFilter()
		{
			public boolean accept(File dir, String name)
			{
				return name.endsWith(".mp3");
			}
		});
	}

	public static boolean isExternalStorageWritable()
	{
		// True only when storage is mounted read-write.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			return true;
		}
		return false;
	}

	/* Check if external storage is in at least read-only mode */
	public static boolean isExternalStorageReadable()
	{
		// A read-only mount also counts, so this can be true while isExternalStorageWritable is
		// false.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
		{
			return true;
		}
		return false;
	}

}
