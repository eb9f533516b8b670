/*
 * Makes sure a prebuilt SQLite file exists in the app's databases directory, copying it from the
 * assets or from AppConfig.databaseDir when it is missing. The constructor stores the name,
 * version, source and part list in static fields. The static prepareDatabase and copyDatabase read
 * those fields, so the helper constructed last decides what gets copied. ensureDatabase first
 * checks for the file by opening it, and only if that fails does it prepare the directory and copy
 * the parts in order.
 */
package com.melvolio.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import com.melvolio.quran.necessary.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {

    private SQLiteDatabase db;
    private final String databasePath;
    public static String databaseName;
    public static int version;
    public static String[] assetFiles;
    private Context context;
    private static String source;

    DatabaseHelper(Context context, String source, String[] assetFiles, String databaseName, int version) {
        super(context, databaseName, null, version);
        DatabaseHelper.assetFiles = assetFiles;
        DatabaseHelper.databaseName = databaseName;
        DatabaseHelper.version = version;
        this.context = context;
        DatabaseHelper.source = source;
        databasePath = getDatabasePath(context);


    }

    @SuppressLint("SdCardPath")
    public static String getDatabasePath(Context context) {
        // SDK_INT is widened to double to compare it with 4.2, so any API level from 5 up takes
        // the dataDir branch. Both branches end in a slash, which databaseExists relies on when it
        // appends databaseName.
        return Build.VERSION.SDK_INT >= 4.2 ? context.getApplicationInfo().dataDir + "/databases/" : "/data/data/" + context.getPackageName() + "/databases/";
    }


    /**
     * Makes the databases directory and copies the database if it is missing. The other database
     * of the app (salat1.db beside <lang>1.db) lives in the same directory and is kept.
     */

    private static void prepareDatabase(Context context) {
        try {
            File pFile = new File(getDatabasePath(context));
            if (pFile.exists()) {
                Log.d("DREG", pFile.getAbsolutePath() + " pFile.exists");
                // A plain file sitting at the directory path is deleted so that mkdirs can create
                // the directory.
                if (!pFile.isDirectory()) {
                    pFile.delete();
                    pFile.mkdirs();
                }
            } else {
                /* parent directory doesn't exist */
                pFile.mkdirs();
            }

            File dbFile = new File(pFile, databaseName);
            if (!dbFile.exists()) {
                copyDatabase(context, dbFile);
            }
        } catch (Exception e) {
            // Failures are only printed, so ensureDatabase returns normally even when nothing was
            // copied.
            e.printStackTrace();
        }
    }

    private static void copyDatabase(Context context, File dbFile) throws IOException {
        Log.d("DREG", dbFile.getAbsolutePath() + " dbFile.notexists");
        OutputStream os = new FileOutputStream(dbFile);
        boolean copied = false;
        try {
            byte[] buffer = new byte[1024];
            // Parts are appended into one file in array order. A database split into several files
            // is rebuilt by joining them; a one-element array copies a single file.
            for (String assetFile : assetFiles) {
                InputStream is;
                // Only the exact string "assets_database" reads from the APK assets. Any other
                // source reads files with the same names from AppConfig.databaseDir.
                if (source.equals("assets_database")){
                    is = context.getAssets().open(assetFile);
                }
                else{
                    File newFilePath = new File(AppConfig.databaseDir, assetFile);
                    is = new FileInputStream(newFilePath);
                }
                try {
                    while (true) {
                        int length = is.read(buffer);
                        // read returns -1 at end of stream, and only the first length bytes of the
                        // 1024-byte buffer are written.
                        if (length <= 0)
                            break;
                        os.write(buffer, 0, length);
                    }
                } finally {
                    is.close();
                }
            }
            os.flush();
            os.close();
            copied = true;
        } finally {
            // On any exception the stream is closed and the partial file deleted, so the next
            // ensureDatabase call finds no file and copies again.
            if (!copied) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
                dbFile.delete();
            }
        }
    }

    public void ensureDatabase() {
        boolean dbExist = databaseExists();
        if (!dbExist) {
            prepareDatabase(context);
        }
    }

    private boolean databaseExists() {
        SQLiteDatabase checkDB = null;
        try {
            String path = databasePath + databaseName;
            // Without the create flag, opening a missing or unreadable file throws instead of
            // creating an empty database. That exception is what signals that a copy is needed.
            checkDB = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
            Log.d("DREG_databaseExist", path + " " + checkDB.isOpen());
            checkDB.close();
            return true;
        } catch (Exception ignored) {


            /* database doesn't exist yet. */
        }


        return false;
    }

    @Override
    public synchronized void close() {
        if (db != null) db.close();
        super.close();
    }

    /**
     * No tables are created here; the content comes from the file copied by ensureDatabase.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * A version change runs no migration step.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


}
