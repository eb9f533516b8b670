package com.melvolio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.items.CategoryItem;
import com.items.DuaItem;
import com.ramadan.DateTimeItem;
import com.ramadan.DistrictTime;
import com.melvolio.MyApplication;
import com.melvolio.importantdays.ImportantDay;
import com.melvolio.model.AyatRecord;
import com.melvolio.model.Chapter;
import com.melvolio.model.Location;
import com.melvolio.model.NamazInfo;
import com.melvolio.model.Option;
import com.melvolio.model.DuaRecord;
import com.melvolio.model.ReaderSettings;
import com.melvolio.quran.model.AyahRef;
import com.melvolio.quran.model.DatabaseLanguage;
import com.melvolio.quran.model.SuraInfo;
import com.melvolio.quran.model.VerseItem;
import com.melvolio.quran.necessary.AppConfig;
import com.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the alarm, district, division, prayer-time, Ramadan dua, category-by-id and bn_detail
 * methods need an instance; constructing one also opens the salat.db helper if it is not open yet.
 */
public class AppDatabase {

    /**
     * Built once by openAssetsHelper and kept until closeDatabases sets it back to null, which
     * lets the next openAssetsHelper call build a fresh helper.
     */
    public static DatabaseHelper assetsHelper;
    /**
     * initDatabase builds it only when it is null, but initFilesDatabase and
     * initFilesDatabaseNamed replace it on every call; closeDatabases leaves it as it is.
     */
    public static DatabaseHelper filesHelper;

    /**
     * Shared by every static query and by the instance bn_detail methods. Each init method
     * reassigns both handles to the same helper, and closeDatabases closes and nulls them, after
     * which queries throw NullPointerException until another init runs; most readers catch it and
     * return null or an empty result.
     */
    public static SQLiteDatabase readableDb;
    public static SQLiteDatabase writableDb;
    /**
     * Column names read by getDuasByCategory when it maps namaj_shikkha rows; no other method uses
     * them.
     */
    private static String idColumn = "id", catIdColumn = "cat_id", titleColumn = "title", meaningColumn = "meaning", sourceColumn = "source";

    /**
     * The instance methods for alarms, districts, Ramadan duas and categories read salat.db through
     * this handle, whichever database the shared handles point at.
     */
    private final SQLiteDatabase salatDb;

    /**
     * Uses the application instance as the context instead of a passed one, so an instance can be
     * created anywhere once the application object exists; the shared static handles are not
     * touched.
     */
    public AppDatabase() {
        openAssetsHelper(MyApplication.getInstance());
        // A writable handle is taken because the alarm methods insert and delete through it as
        // well as read.
        salatDb = assetsHelper.getWritableDatabase();
    }

    /**
     * Only the exact string "assets_database" selects salat.db; any other value is treated as a
     * files database and is also passed on as the helper's type. Unlike initFilesDatabase, this
     * reuses an existing filesHelper, so calling it with "files_database" after
     * initFilesDatabaseNamed(context, "x") keeps the "x" database instead of the one named after
     * the translation folder.
     */
    public synchronized static void initDatabase(Context context, String databaseType) {
        if (databaseType.equals("assets_database")) {
            openAssetsHelper(context);
        } else {
            if (filesHelper == null) {
                int databaseVersion = 1;
                // With translationFolderName "bn" this gives the local name "bn.db" and the
                // database name "bn1.db"; the "1" is written literally here, while
                // openAssetsHelper builds it from databaseVersion.
                String[] databaseLocalNames = new String[]{AppConfig.translationFolderName + ".db"};
                String databaseName = AppConfig.translationFolderName + "1.db";
                filesHelper = new DatabaseHelper(context, databaseType, databaseLocalNames, databaseName, databaseVersion);
                filesHelper.ensureDatabase();
            }
        }

        // The type is tested again because the helper creation above may have been skipped; either
        // way both shared handles end up on the chosen helper, and the other helper is not
        // touched.
        if (databaseType.equals("assets_database")) {
            readableDb = assetsHelper.getReadableDatabase();
            writableDb = assetsHelper.getWritableDatabase();
        } else {
            readableDb = filesHelper.getReadableDatabase();
            writableDb = filesHelper.getWritableDatabase();

            // Runs after the handles are reassigned because ensureVerseColumns reads and alters
            // verses through readableDb and writableDb; the assets branch skips it.
            ensureVerseColumns(context);
        }

        Log.d("DREG_initDB", "rdb, wdb getPath: "
                + readableDb.getPath() + "   "
                + writableDb.getPath() + " "
                + readableDb.isOpen()
                + " " + writableDb.isOpen());
    }

    /**
     * Builds the assets helper and prepares salat.db once, without repointing the shared handles.
     */
    private synchronized static void openAssetsHelper(Context context) {
        // The null check makes repeated calls reuse one helper, which is rebuilt only after
        // closeDatabases has set assetsHelper to null. The method is static and synchronized, so
        // it shares a lock with the other synchronized static methods, and a constructor and an
        // init call cannot build two helpers at the same time.
        if (assetsHelper == null) {
            int databaseVersion = 1;
            String[] databaseLocalNames = new String[]{"salat" + ".db"};

            // With databaseVersion 1 this concatenates to "salat1.db", while the local name stays
            // "salat.db".
            String databaseName = "salat" + databaseVersion + ".db";
            assetsHelper = new DatabaseHelper(context, "assets_database", databaseLocalNames, databaseName, databaseVersion);
            assetsHelper.ensureDatabase();
        }
    }

    /**
     * Always builds a new helper from AppConfig.translationFolderName and rebinds both shared
     * handles, whatever filesHelper held before; initDatabase is the path that keeps an existing
     * files helper.
     */
    public synchronized static void initFilesDatabase(Context context) {
        int databaseVersion = 1;
        String[] databaseLocalNames = new String[]{AppConfig.translationFolderName + ".db"};
        String databaseName = AppConfig.translationFolderName + "1.db";
        filesHelper = new DatabaseHelper(context, "files_database", databaseLocalNames, databaseName, databaseVersion);
        filesHelper.ensureDatabase();

        readableDb = filesHelper.getReadableDatabase();
        writableDb = filesHelper.getWritableDatabase();

        Log.d("DREG_initDB", "rdb, wdb getPath: "
                + readableDb.getPath() + "   "
                + writableDb.getPath() + " "
                + readableDb.isOpen()
                + " " + writableDb.isOpen());

        // Must follow the handle assignment above, because ensureVerseColumns works through the
        // shared handles and would otherwise touch the previously bound database.
        ensureVerseColumns(context);
    }

    /**
     * Same steps as initFilesDatabase, but the names come from the argument: fileNew "ur" opens
     * local "ur.db" as "ur1.db". AppConfig.translationFolderName is not changed, so methods that
     * pick tables by that value still use the configured language.
     */
    public synchronized static void initFilesDatabaseNamed(Context context, String fileNew) {
        int databaseVersion = 1;
        String[] databaseLocalNames = new String[]{fileNew + ".db"};
        String databaseName = fileNew + "1.db";
        filesHelper = new DatabaseHelper(context, "files_database", databaseLocalNames, databaseName, databaseVersion);
        filesHelper.ensureDatabase();

        readableDb = filesHelper.getReadableDatabase();
        writableDb = filesHelper.getWritableDatabase();

        Log.d("DREG_initDB", "rdb, wdb getPath: "
                + readableDb.getPath() + "   "
                + writableDb.getPath() + " "
                + readableDb.isOpen()
                + " " + writableDb.isOpen());

        ensureVerseColumns(context);
    }

    /**
     * Returns null if anything throws before the list is created, an empty list when nothing
     * matches, and otherwise one Location per row. An empty queryText drops the name filter and
     * passes no bind arguments, so the whole country is listed.
     */
    public static ArrayList<Location> getCities(String searchCountry, String queryText) {
        ArrayList<Location> model = null;
        try {
            String query;
            // Wrapped in percent signs for a substring LIKE match: queryText "dha" binds "%dha%",
            // which matches "Dhaka" because SQLite LIKE ignores ASCII letter case.
            String likeText = "%" + queryText + "%";
            String[] args;
            // bd_cities is used only when the country code is "bd" in any letter case and the
            // translation folder is exactly "bn"; "BD" with another language falls through to
            // all_cities.
            if (searchCountry.equalsIgnoreCase("bd") && AppConfig.translationFolderName.equals("bn")) {
                query = "SELECT * FROM bd_cities " +
                        (queryText.isEmpty() ? "" : " where place_name like ?" + " or place_name_eng like ?") +
                        " order by division_id asc";
                // The pattern appears twice because the Bengali and English name columns each have
                // their own placeholder.
                args = queryText.isEmpty() ? null : new String[]{likeText, likeText};
            } else {
                // The country code is joined into the SQL text, while the name filter is bound.
                // GROUP BY place_name keeps one row per distinct name, and HAVING COUNT(*) >= 1
                // holds for every group, so duplicates collapse without dropping any name.
                query = "SELECT * FROM all_cities where country_code='" +
                        searchCountry + "'" +
                        (queryText.isEmpty() ? "" : " and place_name like ?") +
                        " GROUP BY place_name HAVING COUNT(*) >= 1 order by place_name asc";
                args = queryText.isEmpty() ? null : new String[]{likeText};
            }
            // A null args array is accepted by rawQuery when the query has no placeholders, which
            // is the empty-queryText case above.
            Cursor cursor = readableDb.rawQuery(query, args);
            model = new ArrayList<Location>();

            while (cursor.moveToNext()) {
                Location item = new Location();
                // The fields are reused: city holds the searched country code and country holds
                // the place name, and getCitySettings reads them back in that arrangement.
                item.setId(cursor.getInt(cursor.getColumnIndex("id")));// id
                item.setCity(searchCountry);//country_code
                item.setCountry(cursor.getString(cursor.getColumnIndex("place_name")));//place_name
                item.setLatitude(cursor.getDouble(cursor.getColumnIndex("lat")));//lat
                item.setLongitude(cursor.getDouble(cursor.getColumnIndex("lng")));//lng

                model.add(item);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Returns null when all_countries has no row for location.getCity(); the finally block still
     * closes the cursor on that early return. Exceptions are not caught, so a database error or an
     * unparsable time column reaches the caller.
     */
    public static ReaderSettings getCitySettings(Location location) {
        String qry = null;
        Cursor cur = null;
        ReaderSettings readerSettings = null;
        try {
            qry = "SELECT * FROM all_countries where country_code='" + location.getCity() + "'";
            cur = readableDb.rawQuery(qry, null);
            // getCount is checked before moveToFirst, so an unknown code returns null instead of
            // reading from an empty cursor.
            if (cur.getCount() <= 0) {
                return null;
            }
            cur.moveToFirst();
            //---------------------
            readerSettings = new ReaderSettings();
            // The ReaderSettings fields carry city data here: fontPath holds the country code,
            // title the place name, fontSize and lineSpacing the latitude and longitude, and
            // themeName the zone.
            readerSettings.setFontPath(location.getCity());//countryCode
            readerSettings.setTitle(location.getCountry());//countryName

            readerSettings.setFontSize(location.getLatitude());//lat
            readerSettings.setLineSpacing(location.getLongitude());//lng

            readerSettings.setThemeName(cur.getString(cur.getColumnIndex("zone")));//zone( which zone of the country)
            // Any place name containing "Bangkok" replaces the calculation method with the literal
            // "Bangkok", so "Bangkok Noi" gets it too; every other place takes calc_method from
            // the country row.
            if (location.getCountry().contains("Bangkok")) {
                readerSettings.setLanguageCode("Bangkok");
            } else {
                readerSettings.setLanguageCode(cur.getString(cur.getColumnIndex("calc_method")));//isna(calculation method)
            }

            String audioDst = cur.getString(cur.getColumnIndex("dst"));
            readerSettings.setAudioUrl(audioDst);

            String startPage = (cur.getString(cur.getColumnIndex("fajr")));
            String endPage = (cur.getString(cur.getColumnIndex("sunrise")));
            String bookmarkPage = (cur.getString(cur.getColumnIndex("dhuhr")));
            String column = (cur.getString(cur.getColumnIndex("asr")));
            String fontWeight = (cur.getString(cur.getColumnIndex("magrib")));
            String colSpace = (cur.getString(cur.getColumnIndex("isha")));
            // TextUtils.isEmpty covers both null and "", and both map to 0. Any other value must
            // be a plain integer such as "5", since "5:10" makes parseInt throw
            // NumberFormatException.
            int startpage = TextUtils.isEmpty(startPage) ? 0 : Integer.parseInt(startPage);
            int endpage = TextUtils.isEmpty(endPage) ? 0 : Integer.parseInt(endPage);
            int bookmarkpage = TextUtils.isEmpty(bookmarkPage) ? 0 : Integer.parseInt(bookmarkPage);
            int col = TextUtils.isEmpty(column) ? 0 : Integer.parseInt(column);
            int bold = TextUtils.isEmpty(fontWeight) ? 0 : Integer.parseInt(fontWeight);
            int colspace = TextUtils.isEmpty(colSpace) ? 0 : Integer.parseInt(colSpace);

            // The six parsed values go to the page, weight, speed and column setters in the order
            // fajr, sunrise, dhuhr, asr, magrib, isha, so any code reading them back must use the
            // same mapping.
            readerSettings.setStartPage(startpage);//fajr time
            readerSettings.setEndPage(endpage);//sunrise_time
            readerSettings.setBookmarkPage(bookmarkpage);//dhuhr time
            readerSettings.setFontWeight(col);//asr time
            readerSettings.setScrollSpeed(bold);//magrib_time
            readerSettings.setColumnCount(colspace);//isha time


        } finally {
            cur.close();
        }
        return readerSettings;
    }

    /**
     * Queries sqlite_master of the database behind readableDb, so the answer depends on which
     * database was bound last. COUNT(*) always yields one row; a value above zero gives true, and
     * any exception, including a null handle, gives false.
     */
    public static boolean tableExists(String tableName) {
        boolean isExists = false;
        try {
            String tableQuery = "SELECT COUNT(*) FROM sqlite_master WHERE (type='table') AND (name='" + tableName + "')ORDER BY name;";
            Cursor cur = readableDb.rawQuery(tableQuery, null);
            while (cur.moveToNext()) {
                String thisValue = cur.getString(0);
                // The count comes back as text here: "0" gives false and "1" gives true.
                if (Integer.parseInt(thisValue) > 0) {
                    isExists = true;
                }
            }
            cur.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExists;
    }

    /**
     * Reads through writableDb and maps columns by position, id first and title second, so the
     * table's column order matters. A null title makes trim throw; the catch then returns the rows
     * collected so far.
     */
    public static ArrayList<CategoryItem> getCategories() {
        ArrayList<CategoryItem> model = null;
        try {
            Cursor cursor = writableDb.rawQuery("SELECT * FROM categories ORDER BY position ASC", null);
            model = new ArrayList<CategoryItem>();
            while (cursor.moveToNext()) {
                CategoryItem item = new CategoryItem();
                item.setId(cursor.getString(0));
                item.setTitle(cursor.getString(1).trim());
                model.add(item);
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;

    }

    /**
     * Uses dua_categories_ plus the translation folder when that table exists, and the "en" table
     * otherwise: with folder "bn" and no dua_categories_bn, it reads dua_categories_en. Returns
     * the title of the last matching row, or null if none, and lets query errors reach the caller.
     */
    public static CategoryItem getDuaCategory(String categoryId) {
        String tableName = "dua_categories_";
        String query;
        if (tableExists(tableName + AppConfig.translationFolderName)) {
            query = "SELECT title FROM " + tableName + AppConfig.translationFolderName + " where id ='" + categoryId + "'";
        } else {
            query = "SELECT title FROM " + tableName + "en where id ='" + categoryId + "'";
        }

        Cursor cursor = writableDb.rawQuery(query, null);
        CategoryItem item = null;
        while (cursor.moveToNext()) {
            item = new CategoryItem();
            item.setTitle(cursor.getString(cursor.getColumnIndex("title")).trim());
        }
        cursor.close();
        return item;
    }

    /**
     * Arabic, banglish, note and audio are set to "" because only id, category, title, meaning and
     * source are read from namaj_shikkha rows. The log line reports the category and how many rows
     * were found.
     */
    public static ArrayList<DuaItem> getDuasByCategory(String catTypeId) {
        ArrayList<DuaItem> model = null;
        try {
            Cursor cursor = writableDb.rawQuery("SELECT * FROM namaj_shikkha WHERE cat_id = '" + catTypeId + "'", null);
            model = new ArrayList<DuaItem>();
            while (cursor.moveToNext()) {
                DuaItem item = new DuaItem();
                item.setId(cursor.getString(cursor.getColumnIndex(idColumn))); // id
                item.setCategoryId(cursor.getString(cursor.getColumnIndex(catIdColumn))); // cat_id
                item.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)).trim()); // title
                item.setArabic("");
                item.setBanglish("");
                item.setMeaning(cursor.getString(cursor.getColumnIndex(meaningColumn))); // meaning
                item.setSource(cursor.getString(cursor.getColumnIndex(sourceColumn))); // source
                item.setNote("");
                item.setAudioUrl("");

                model.add(item);
            }
            cursor.close();
            Log.i("TEST", "Id: " + catTypeId + " Size: " + model.size());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Uses the same language fallback as getDuaCategory but returns every category ordered by
     * position, and reads through readableDb instead of writableDb.
     */
    public static ArrayList<CategoryItem> getDuaCategories() {
        ArrayList<CategoryItem> model = null;
        try {
            String tableName = "dua_categories_";
            String query = null;
            if (tableExists(tableName + AppConfig.translationFolderName)) {
                query = "SELECT * FROM " + tableName + AppConfig.translationFolderName + " ORDER BY position ASC";
            } else {
                query = "SELECT * FROM " + tableName + "en ORDER BY position ASC";
            }
            Cursor cursor = readableDb.rawQuery(query, null);
            model = new ArrayList<CategoryItem>();
            while (cursor.moveToNext()) {
                CategoryItem item = new CategoryItem();
                item.setId(cursor.getString(cursor.getColumnIndex("id")));
                item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                model.add(item);
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;

    }

    /**
     * Resolves the table as dua_details_ plus the translation folder, or dua_details_en when that
     * is missing, and maps nine columns by position. Each NULL column becomes "", and column 3 is
     * stored as the item's note.
     */
    public static ArrayList<DuaItem> getDuaDetails(String catID) {
        ArrayList<DuaItem> model = null;
        try {
            Log.d("FREGGG", catID);
            String tableName = "dua_details_";
            String query = null;
            if (tableExists(tableName + AppConfig.translationFolderName)) {
                query = "SELECT * FROM " + tableName + AppConfig.translationFolderName + " WHERE cat_id = '" + catID + "'";
            } else {
                query = "SELECT * FROM " + tableName + "en WHERE cat_id = '" + catID + "'";
            }
            Cursor cursor = readableDb.rawQuery(query, null);
            model = new ArrayList<DuaItem>();
            while (cursor.moveToNext()) {

                // Positions 0 to 8 are id, cat_id, title, replace text, arabic, banglish, meaning,
                // source and audio URLs; reordering the table's columns would shift every field.
                String id = !cursor.isNull(0) ? cursor.getString(0) : "";
                String cat_id = !cursor.isNull(1) ? cursor.getString(1) : "";
                String title = !cursor.isNull(2) ? cursor.getString(2).trim() : "";
                String replace_text = !cursor.isNull(3) ? cursor.getString(3).trim() : "";
                String arabic = !cursor.isNull(4) ? cursor.getString(4).trim() : "";
                String banglish = !cursor.isNull(5) ? cursor.getString(5).trim() : "";
                String meaning = !cursor.isNull(6) ? cursor.getString(6).trim() : "";
                String source = !cursor.isNull(7) ? cursor.getString(7).trim() : "";
                String audio_urls = !cursor.isNull(8) ? cursor.getString(8).trim() : "";

                DuaItem detail = new DuaItem();

                detail.setId(id);
                detail.setCategoryId(cat_id);
                detail.setTitle(title);
                detail.setNote(replace_text);
                detail.setArabic(arabic);
                detail.setBanglish(banglish);
                detail.setMeaning(meaning);
                detail.setSource(source);
                detail.setAudioUrl(audio_urls);

                model.add(detail);
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;

    }

    /**
     * Works like getDuaDetails but also requires the title to contain searchQuery, bound as
     * "%query%", while the category id stays in the SQL text. With searchQuery "" the pattern is
     * "%%", and every row of the category with a non-NULL title matches.
     */
    public static ArrayList<DuaItem> searchDuaDetails(String catID, String searchQuery) {
        ArrayList<DuaItem> model = null;
        try {

            String tableName = "dua_details_";
            String query = null;

            if (tableExists(tableName + AppConfig.translationFolderName)) {
                query = "SELECT * FROM " + tableName + AppConfig.translationFolderName + " WHERE cat_id = '" + catID + "' and title like ?";

            } else {
                query = "SELECT * FROM " + tableName + "en WHERE cat_id = '" + catID + "' and title like ?";
            }
            Cursor cursor = readableDb.rawQuery(query, new String[]{"%" + searchQuery + "%"});
            model = new ArrayList<DuaItem>();
            while (cursor.moveToNext()) {

                String id = !cursor.isNull(0) ? cursor.getString(0) : "";
                String cat_id = !cursor.isNull(1) ? cursor.getString(1) : "";
                String title = !cursor.isNull(2) ? cursor.getString(2).trim() : "";
                String replace_text = !cursor.isNull(3) ? cursor.getString(3).trim() : "";
                String arabic = !cursor.isNull(4) ? cursor.getString(4).trim() : "";
                String banglish = !cursor.isNull(5) ? cursor.getString(5).trim() : "";
                String meaning = !cursor.isNull(6) ? cursor.getString(6).trim() : "";
                String source = !cursor.isNull(7) ? cursor.getString(7).trim() : "";
                String audio_urls = !cursor.isNull(8) ? cursor.getString(8).trim() : "";

                DuaItem detail = new DuaItem();

                detail.setId(id);
                detail.setCategoryId(cat_id);
                detail.setTitle(title);
                detail.setNote(replace_text);
                detail.setArabic(arabic);
                detail.setBanglish(banglish);
                detail.setMeaning(meaning);
                detail.setSource(source);
                detail.setAudioUrl(audio_urls);

                model.add(detail);
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;

    }

    /**
     * Searches titles across all categories, with the same table fallback. Unlike the two methods
     * above, it does not trim the replace text and arabic columns, so their surrounding whitespace
     * is kept.
     */
    public static ArrayList<DuaItem> searchDuaDetailsByTitle(String searchQuery) {
        ArrayList<DuaItem> model = null;
        try {

            String tableName = "dua_details_";
            String query = null;

            if (tableExists(tableName + AppConfig.translationFolderName)) {
                query = "SELECT * FROM " + tableName + AppConfig.translationFolderName + " WHERE title like ?";

            } else {
                query = "SELECT * FROM " + tableName + "en WHERE title like ?";
            }
            Cursor cursor = readableDb.rawQuery(query, new String[]{"%" + searchQuery + "%"});
            model = new ArrayList<DuaItem>();
            while (cursor.moveToNext()) {

                String id = !cursor.isNull(0) ? cursor.getString(0) : "";
                String cat_id = !cursor.isNull(1) ? cursor.getString(1) : "";
                String title = !cursor.isNull(2) ? cursor.getString(2).trim() : "";
                String replace_text = !cursor.isNull(3) ? cursor.getString(3) : "";
                String arabic = !cursor.isNull(4) ? cursor.getString(4) : "";
                String banglish = !cursor.isNull(5) ? cursor.getString(5).trim() : "";
                String meaning = !cursor.isNull(6) ? cursor.getString(6).trim() : "";
                String source = !cursor.isNull(7) ? cursor.getString(7).trim() : "";
                String audio_urls = !cursor.isNull(8) ? cursor.getString(8).trim() : "";

                DuaItem detail = new DuaItem();
                detail.setId(id);
                detail.setCategoryId(cat_id);
                detail.setTitle(title);
                detail.setNote(replace_text);
                detail.setArabic(arabic);
                detail.setBanglish(banglish);
                detail.setMeaning(meaning);
                detail.setSource(source);
                detail.setAudioUrl(audio_urls);

                model.add(detail);
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;

    }

    /**
     * Maps three columns by position (id, title and description), in the table's position order;
     * NULLs become "".
     */
    public static ArrayList<NamazInfo> getNamazInfoList() {
        ArrayList<NamazInfo> model = null;
        try {

            Cursor cursor = readableDb.rawQuery("SELECT * FROM namaj_info order by position", null);
            model = new ArrayList<NamazInfo>();
            while (cursor.moveToNext()) {

                String id = !cursor.isNull(0) ? cursor.getString(0) : "";
                String title = !cursor.isNull(1) ? cursor.getString(1).trim() : "";
                String replace_text = !cursor.isNull(2) ? cursor.getString(2).trim() : "";


              NamazInfo detail = new NamazInfo();

                detail.setId(id);
                detail.setTitle(title);
                detail.setDescription(replace_text);

                model.add(detail);
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;

    }

    /**
     * For each row, every field prefers the column named after the translation folder and falls
     * back to its "en_" column when that value is NULL: with folder "bn", bn_title is used unless
     * it is NULL, then en_title. A NULL in the fallback column makes trim throw, and the catch
     * returns the rows built so far.
     */
    public static ArrayList<ImportantDay> getImportantDays() {
        ArrayList<ImportantDay> model = null;
        try {

            Cursor cursor = readableDb.rawQuery("SELECT * FROM important_days", null);
            model = new ArrayList<ImportantDay>();
            while (cursor.moveToNext()) {
                String id = !cursor.isNull(0) ? cursor.getString(0) : "";
                String transTitle = AppConfig.translationFolderName;
                String title = !cursor.isNull(cursor.getColumnIndex(transTitle + "_title")) ? cursor.getString(cursor.getColumnIndex(transTitle + "_title")).trim() : cursor.getString(cursor.getColumnIndex("en_title")).trim();
                String date_arb = !cursor.isNull(cursor.getColumnIndex(transTitle + "_date_ar")) ? cursor.getString(cursor.getColumnIndex(transTitle + "_date_ar")).trim() : cursor.getString(cursor.getColumnIndex("en_date_ar")).trim();
                String date_eng = !cursor.isNull(cursor.getColumnIndex(transTitle + "_date_en")) ? cursor.getString(cursor.getColumnIndex(transTitle + "_date_en")).trim() : cursor.getString(cursor.getColumnIndex("en_date_en")).trim();

                ImportantDay detail = new ImportantDay();

                detail.setId(id);
                detail.setTitle(title);
                detail.setArabicDate(date_arb);
                detail.setEnglishDate(date_eng);

                model.add(detail);
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;

    }

    /**
     * Takes id, parent id, type and favourite flag by position, and takes the three text fields
     * from language-suffixed columns with an "_en" fallback, as getImportantDays does.
     */
    public static ArrayList<DuaRecord> getNamazList() {
        ArrayList<DuaRecord> model = null;
        try {

            Cursor cursor = readableDb.rawQuery("SELECT * FROM namaj_list", null);
            model = new ArrayList<DuaRecord>();
            while (cursor.moveToNext()) {
                DuaRecord duaRecord = new DuaRecord();

                String id = !cursor.isNull(0) ? cursor.getString(0) : "";
                String parent_id = !cursor.isNull(1) ? cursor.getString(1).trim() : "";
                int type = !cursor.isNull(2) ? cursor.getInt(2) : 0;
                // The favourite flag is true only when the stored value is exactly 1; 0, 2 or any
                // other number reads as false.
                int is_favorite = cursor.getInt(3);
                boolean bool;
                if (is_favorite == 1) {
                    bool = true;
                } else {
                    bool = false;
                }

                // Column names are built as prefix plus folder, so folder "bn" reads title_bn,
                // title_er_bn and ends_with_bn, and each falls back to its "_en" column when NULL.
                String title = !cursor.isNull(cursor.getColumnIndex("title_" + AppConfig.translationFolderName)) ? cursor.getString(cursor.getColumnIndex("title_" + AppConfig.translationFolderName)).trim() : cursor.getString(cursor.getColumnIndex("title_en")).trim();
                String er_title = !cursor.isNull(cursor.getColumnIndex("title_er_" + AppConfig.translationFolderName)) ? cursor.getString(cursor.getColumnIndex("title_er_" + AppConfig.translationFolderName)).trim() : cursor.getString(cursor.getColumnIndex("title_er_en")).trim();
                String ends_with = !cursor.isNull(cursor.getColumnIndex("ends_with_" + AppConfig.translationFolderName)) ? cursor.getString(cursor.getColumnIndex("ends_with_" + AppConfig.translationFolderName)).trim() : cursor.getString(cursor.getColumnIndex("ends_with_en")).trim();

                duaRecord.setId(id);
                duaRecord.setParentId(parent_id);
                duaRecord.setType(type);
                duaRecord.setFavorite(bool);
                duaRecord.setTitle(title);
                duaRecord.setErTitle(er_title);
                duaRecord.setEndsWith(ends_with);

                model.add(duaRecord);
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;

    }


    /**
     * Lists only rows whose verification column is 'new', optionally filtered by a substring of
     * country_name. The first three columns are taken by position as id, code and name.
     */
    public static ArrayList<Option> getCountries(String queryText) {
        ArrayList<Option> model = null;
        try {
            String query = "SELECT * FROM all_countries where verification='new'" +
                    (queryText.isEmpty() ? "" : " and country_name like ?");
            String[] args = queryText.isEmpty() ? null : new String[]{"%" + queryText + "%"};
            Cursor cursor = readableDb.rawQuery(query, args);
            model = new ArrayList<Option>();
            while (cursor.moveToNext()) {
                Option item = new Option();
                item.setId(cursor.getInt(0));
                item.setCountryCode(cursor.getString(1));
                item.setCountryName(cursor.getString(2));

                model.add(item);
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;


    }

    /**
     * Chapter is reused for timezone rows: the row id goes to chapterNumber, abbreviation_name to
     * name, and the timezone string to arabicName.
     */
    public static ArrayList<Chapter> getTimezones(String country_code) {
        ArrayList<Chapter> model = null;
        try {
            String query = "SELECT * FROM multiple_timezones where country_code='" + country_code + "'";
            Cursor cursor = readableDb.rawQuery(query, null);
            model = new ArrayList<Chapter>();
            while (cursor.moveToNext()) {
                Chapter item = new Chapter();
                item.setChapterNumber(cursor.getInt(cursor.getColumnIndex("id")));
                item.setName(cursor.getString(cursor.getColumnIndex("abbreviation_name")));
                item.setArabicName(cursor.getString(cursor.getColumnIndex("timezone")));
                model.add(item);
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;


    }

    /**
     * Returns the first all_countries row for the code, or null when none matches or any exception
     * occurs; exceptions are dropped without logging. The cursor is closed before the early return
     * and otherwise after the catch.
     */
    public static Option getCountryByCode(String countryCode) {
        Log.d("DREG", countryCode);
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM all_countries where country_code='" + countryCode + "'";
            cursor = readableDb.rawQuery(query, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                Option item = new Option();
                item.setId(cursor.getInt(cursor.getColumnIndex("id")));
                item.setCountryCode(countryCode);
                item.setCountryName(cursor.getString(cursor.getColumnIndex("country_name")));
                cursor.close();
                return item;
            }
        } catch (Exception e) {
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }


    /**
     * Each row becomes a seven-element array in the order id, Arabic name, name, meaning, verse
     * count, makki flag, first verse. The name and meaning columns come from
     * AppConfig.playerState, so changing those settings changes which language fills slots 2 and
     * 3. Errors give an empty or partial list, never null.
     */
    public static List<String[]> getSuraList() {
        List<String[]> model = new ArrayList<String[]>();
        try {
            String[] columns = {"id", "name_ara", AppConfig.playerState.getSuraNameColumn(), AppConfig.playerState.getSuraMeaningColumn(), "verses_count", "is_makki", "verses_start"};
            String whereClause = null;
            // With no selection and no ordering, every sura is returned in the table's own order.
            Cursor cursor = readableDb.query("sura", columns, whereClause, null, null, null, null);
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                String name_ara = cursor.getString(1);
                String name_trans = cursor.getString(2);
                String name_mean = cursor.getString(3);
                String verses_count = cursor.getString(4);
                String is_makki = cursor.getString(5);
                String verses_start = cursor.getString(6);
                String[] item = {id, name_ara, name_trans, name_mean, verses_count, is_makki, verses_start};

                model.add(item);
            }
            cursor.close();


        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Same columns and array layout as getSuraList, restricted by an unquoted numeric id; the list
     * holds one array per matching row and is empty when none match.
     */
    public static List<String[]> getSuraById(int id) {
        List<String[]> model = new ArrayList<String[]>();
        try {
            String[] columns = {"id", "name_ara", AppConfig.playerState.getSuraNameColumn(), AppConfig.playerState.getSuraMeaningColumn(), "verses_count", "is_makki", "verses_start"};
            String whereClause = "id = " + id;
            Cursor cursor = readableDb.query("sura", columns, whereClause, null, null, null, null);
            while (cursor.moveToNext()) {
                String _id = cursor.getString(0);
                String name_ara = cursor.getString(1);
                String name_trans = cursor.getString(2);
                String name_mean = cursor.getString(3);
                String verses_count = cursor.getString(4);
                String is_makki = cursor.getString(5);
                String verses_start = cursor.getString(6);
                String[] item = {_id, name_ara, name_trans, name_mean, verses_count, is_makki, verses_start};

                model.add(item);
            }
            cursor.close();


        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Returns four-element arrays ordered title, chapter number, sura id, cumulative verse number,
     * in table order since no ORDER BY is given.
     */
    public static List<String[]> getChapterList() {
        List<String[]> model = new ArrayList<String[]>();
        try {
            String[] columns = {"title_ar", "chapter_no", "sura_id", "cumulative_verse_no"};
            String whereClause = null;
            Cursor cursor = readableDb.query("chapter", columns, whereClause, null, null, null, null);
            while (cursor.moveToNext()) {
                String title_ar = cursor.getString(0);
                String chapter_no = cursor.getString(1);
                String sura_id = cursor.getString(2);
                String cumulative_verse_no = cursor.getString(3);
                String[] item = {title_ar, chapter_no, sura_id, cumulative_verse_no};

                model.add(item);
            }
            cursor.close();


        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * A comma in tableNames means a list: each name is looked up in translator_detail, and names
     * without a row are skipped. Without a comma no lookup happens, and a single placeholder
     * carries the name. "t1,t2," splits into two names because String.split drops trailing empty
     * strings, while "t1, t2" looks up " t2" with its leading space.
     */
    public static ArrayList<DatabaseLanguage> getTranslators(String tableNames) {
        ArrayList<DatabaseLanguage> languageSettings = new ArrayList<DatabaseLanguage>();
        if (tableNames.contains(",")) {
            String[] array = tableNames.split(",");
            for (String settingName : array) {
                addTranslatorRow(languageSettings, settingName);
            }
        } else {
            addDefaultTranslator(languageSettings, tableNames);
        }

        return languageSettings;

    }

    /**
     * The map holds one entry. Its key is the position of AppConfig.currentSuraFolder in the split
     * input, -1 when it is not there, and 0 for input without a comma. The key counts skipped
     * names: for "t1,t2" with currentSuraFolder "t2" the key is 1, even if t1 had no row and the
     * list holds only t2 at index 0.
     */
    public static HashMap<Integer, ArrayList<DatabaseLanguage>> getTranslatorsByTables(String tableNames) {
        ArrayList<DatabaseLanguage> languageSettings = new ArrayList<DatabaseLanguage>();
        int selectedIndex = 0;

        if (tableNames.contains(",")) {
            String[] array = tableNames.split(",");
            selectedIndex = -1;
            for (int i = 0; i < array.length; i++) {
                String settingName = array[i];
                // equals is exact, so the current folder must match a listed name character for
                // character, including spaces.
                if (settingName.equals(AppConfig.currentSuraFolder)) {
                    selectedIndex = i;
                }
                addTranslatorRow(languageSettings, settingName);
            }
        } else {
            addDefaultTranslator(languageSettings, tableNames);
        }

        HashMap<Integer, ArrayList<DatabaseLanguage>> map = new HashMap<Integer, ArrayList<DatabaseLanguage>>();
        map.put(selectedIndex, languageSettings);

        return map;

    }

    /**
     * Adds at most one entry, built from the first translator_detail row whose table_name matches,
     * and adds nothing when there is none. Query errors are not caught and propagate through
     * getTranslators and getTranslatorsByTables.
     */
    private static void addTranslatorRow(ArrayList<DatabaseLanguage> languageSettings, String settingName) {
        final String tableName = "translator_detail";
        String qry = null;
        Cursor cur = null;
        try {
            qry = "SELECT * FROM " + tableName + " where table_name='" + settingName + "'";
            cur = readableDb.rawQuery(qry, null);

            if (cur.getCount() > 0) {
                cur.moveToFirst();
                DatabaseLanguage setting = new DatabaseLanguage();
                setting.setSerial(cur.getInt(cur.getColumnIndex("serial")));
                setting.setLangCode(cur.getString(cur.getColumnIndex("lang_code")));
                setting.setTableName(cur.getString(cur.getColumnIndex("table_name")));
                setting.setTranslator(cur.getString(cur.getColumnIndex("translator")));
                setting.setLanguage(cur.getString(cur.getColumnIndex("language")));
                languageSettings.add(setting);
                cur.close();
            }
        } finally {
            if (cur != null) cur.close();
        }
    }

    /**
     * Placeholder entry for a single table name, with serial 0 and empty language code, translator
     * and language, so callers get one element without a database read.
     */
    private static void addDefaultTranslator(ArrayList<DatabaseLanguage> languageSettings, String settingName) {
        DatabaseLanguage defaultSetting = new DatabaseLanguage();
        defaultSetting.setSerial(0);
        defaultSetting.setLangCode("");
        defaultSetting.setTableName(settingName);
        defaultSetting.setTranslator("");
        defaultSetting.setLanguage("");
        languageSettings.add(defaultSetting);
    }



    /**
     * Uses a three-way join with bn_transliteration when that table exists in the bound database,
     * and a two-way join otherwise. In both, tableName fills both %s slots and suraNumber fills
     * %d: for sura 2 and table "t1" the second form reads "... FROM verses,t1 WHERE
     * ((id=verses_id) AND (sura_id=2)) ORDER BY id". Returns null only if the query fails before
     * the list exists.
     */
    public static ArrayList<VerseItem> getVerseTranslations(int suraNumber, String tableName) {
        ArrayList<VerseItem> model = null;
        try {
            String query = tableExists("bn_transliteration") ?
                    "SELECT verses.id,verses.sura_id,verses.verse_id,verses.modified_content,%s.content,bn_transliteration.transliteration FROM verses,%s,bn_transliteration  WHERE ((verses.id=verses_id) AND (verses.id=bn_transliteration.id) AND (verses.sura_id=%d)) ORDER BY verses.id" :
                    "SELECT verses.id,verses.sura_id,verses.verse_id,verses.modified_content,%s.content FROM verses,%s  WHERE ((id=verses_id) AND (sura_id=%d)) ORDER BY id";
            query = String.format(query, tableName, tableName, suraNumber);
            Log.i("DREG", "QRY2=" + query);
            Cursor cursor = readableDb.rawQuery(query, null);
            model = new ArrayList<VerseItem>();
            while (cursor.moveToNext()) {
                String verseId = !cursor.isNull(0) ? cursor.getString(0) : "";
                String suraId = !cursor.isNull(1) ? cursor.getString(1) : "";
                String verseNo = !cursor.isNull(2) ? cursor.getString(2) : "";
                String verse = !cursor.isNull(3) ? cursor.getString(3) : "";
                String verseTranslation = !cursor.isNull(4) ? cursor.getString(4) : "";
                // Only the three-way join returns a sixth column, so the column count decides
                // whether a transliteration is read; otherwise it is "".
                String verseTransliteration = cursor.getColumnCount() > 5 && !cursor.isNull(5) ? cursor.getString(5) : "";

                VerseItem item = new VerseItem();
                item.setVerseId(verseId);
                item.setSuraId(suraId);
                item.setVerseNo((verseNo));
                item.setVerse(verse);
                item.setTranslation(verseTranslation);
                item.setTransliteration(verseTransliteration);

                model.add(item);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Relies on the para_no and verse_id columns that ensureVerseColumns adds, and sets only the
     * verse number and text of each item. Both values are quoted into the SQL, so "2" and "1"
     * select sura 2, para 1.
     */
    public static ArrayList<VerseItem> getVersesByPara(String suraNo, String paraNo) {
        ArrayList<VerseItem> model = null;
        try {
            String query = "SELECT * FROM verses WHERE sura_id='" + suraNo + "' and para_no ='" + paraNo + "'";
            Log.d("DREG", "qry: " + query);
            Cursor cursor = readableDb.rawQuery(query, null);
            model = new ArrayList<VerseItem>();

            while (cursor.moveToNext()) {
                String verseNo = cursor.isNull(cursor.getColumnIndex("verse_id")) ? "" : cursor.getString(cursor.getColumnIndex("verse_id"));
                String verseText = cursor.isNull(cursor.getColumnIndex("modified_content")) ? "" : cursor.getString(cursor.getColumnIndex("modified_content"));
                VerseItem item = new VerseItem();
                item.setVerseNo((verseNo));
                item.setVerse(verseText);
                model.add(item);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Returns a SuraInfo even when no row matches, with none of its setters called; it is null
     * only when the query throws before construction. If several rows matched, the last one would
     * win.
     */
    public static SuraInfo getSuraInfo(String sId) {
        SuraInfo suraInfo = null;
        try {
            String query = "SELECT * FROM sura where id = '" + sId + "'";
            Cursor cursor = readableDb.rawQuery(query, null);

            suraInfo = new SuraInfo();
            while (cursor.moveToNext()) {
                suraInfo.setId(!cursor.isNull(cursor.getColumnIndex("id")) ? cursor.getString(cursor.getColumnIndex("id")) : "");
                suraInfo.setArabicName(!cursor.isNull(cursor.getColumnIndex("name_ara")) ? cursor.getString(cursor.getColumnIndex("name_ara")) : "");
                suraInfo.setName(!cursor.isNull(cursor.getColumnIndex(AppConfig.playerState.getSuraNameColumn())) ? cursor.getString(cursor.getColumnIndex(AppConfig.playerState.getSuraNameColumn())) : "");
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return suraInfo;
    }


    /**
     * queryText is inserted as raw SQL directly after WHERE and before the join conditions, so it
     * must be empty or a complete condition ending in "and", such as "bookmark=1 and ". Each
     * result is a ten-element array with the translation at index 3 and the verse number at index
     * 8.
     */
    public static List<String[]> searchVerses(String queryText) {
        List<String[]> model = new ArrayList<String[]>();
        try {

            final String qry = "SELECT verses.id,verses.modified_content,verses.special_chars," + AppConfig.currentSuraFolder + ".content, bookmark,sura_id,sura." + AppConfig.playerState.getSuraNameColumn() + ",sura.verses_start,verses.verse_id,sura.id FROM verses,sura," + AppConfig.currentSuraFolder + "  WHERE " + queryText + " verses.sura_id=sura.id and verses.id=" + AppConfig.currentSuraFolder + ".verses_id ORDER BY verses.id";

            Log.i("DREG", "QRY1=" + qry);
            Cursor cursor = readableDb.rawQuery(qry, null);
            while (cursor.moveToNext()) {
                String verseId = cursor.getString(0);
                String verseText = cursor.getString(1);
                String specialChars = cursor.getString(2);
                String translation = cursor.getString(3);
                String bookmark = cursor.getString(4);
                String sNumber = cursor.getString(5);
                String sName = cursor.getString(6);
                String verseStart = cursor.getString(7);
                String verseNo = cursor.getString(8);
                String sId = cursor.getString(9);
                String[] item = {verseId, verseText, specialChars, translation, bookmark, sNumber, sName, verseStart, verseNo, sId};

                model.add(item);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Returns -1 when no row matches or the query or parse fails. suraId is placed unquoted, so a
     * non-numeric value breaks the SQL and also yields -1.
     */
    public static int getSuraVersesStart(String suraId) {
        int verseStart = -1;
        try {
            final String qry = "SELECT verses_start from sura where id=" + suraId;
            Log.i("DREG", "QRY=" + qry);
            Cursor cursor = readableDb.rawQuery(qry, null);

            while (cursor.moveToNext()) {
                verseStart = Integer.parseInt(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verseStart;
    }

    /**
     * Matches a substring of the translation table's content and returns eleven-element arrays
     * whose layout differs from searchVerses. Index 3 is always "", the translation sits at index
     * 6, the sura name at 7, and the verse number last at 10.
     */
    public static List<String[]> searchVersesInTable(String queryText, String tableName) {
        List<String[]> model = new ArrayList<String[]>();
        System.out.println("json table name " + tableName);
        try {
            final String qry = "SELECT verses.id,verses.modified_content,verses.special_chars,bookmark,sura_id," +
                    tableName + ".content,sura." + AppConfig.playerState.getSuraNameColumn() + ",sura.verses_start,sura.id,verses.verse_id" +
                    " FROM verses," + tableName + ",sura where verses.id=" + tableName + ".verses_id " +
                    "and " + tableName + ".content Like ? and verses.sura_id=sura.id ORDER BY verses.id";

            Log.i("DREG", "QRY=" + qry);
            Cursor cursor = readableDb.rawQuery(qry, new String[]{"%" + queryText + "%"});

            while (cursor.moveToNext()) {
                String verseId = cursor.getString(0);
                String verseText = cursor.getString(1);
                String specialChars = cursor.getString(2);
                String bookmark = cursor.getString(3);
                String sNumber = cursor.getString(4);
                String translation = cursor.getString(5);
                String sName = cursor.getString(6);
                String verseStart = cursor.getString(7);
                String sId = cursor.getString(8);
                String verseNo = cursor.getString(9);
                String[] item = {verseId, verseText, specialChars, "", bookmark, sNumber, translation, sName, verseStart, sId, verseNo};

                model.add(item);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Matches a substring of the plain verse text in verses_plain rather than the translation;
     * tableName is joined only to supply its content. The arrays follow the searchVersesInTable
     * layout but stop at index 9 with the sura id, so they carry no verse number.
     */
    public static List<String[]> searchPlainVerses(String queryText, String tableName) {
        List<String[]> model = new ArrayList<String[]>();
        try {

            final String qry = "SELECT verses_plain.id, verses_plain.modified_content, verses_plain.special_chars, bookmark, sura_id, " +
                    tableName + ".content," + " sura." + AppConfig.playerState.getSuraNameColumn() + ", sura.verses_start, sura.id" +
                    " FROM verses_plain," + tableName + ",sura where verses_plain.id=" + tableName + ".verses_id " +
                    "and verses_plain.modified_content Like ? and verses_plain.sura_id=sura.id ORDER BY verses_plain.id";

            Log.i("DREG", "QRY=" + qry);
            System.out.println("json query " + qry);
            Cursor cursor = readableDb.rawQuery(qry, new String[]{"%" + queryText + "%"});

            while (cursor.moveToNext()) {
                String verseId = cursor.getString(0);
                String verseText = cursor.getString(1);
                String specialChars = cursor.getString(2);
                String bookmark = cursor.getString(3);
                String sNumber = cursor.getString(4);
                String translation = cursor.getString(5);
                String sName = cursor.getString(6);
                String verseStart = cursor.getString(7);
                String sId = cursor.getString(8);
                String[] item = {verseId, verseText, specialChars, "", bookmark, sNumber, translation, sName, verseStart, sId};

                model.add(item);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }


    /**
     * Takes the first column of the word table named by AppConfig.playerState and keeps only words
     * whose SQLite length is at least two characters, so "ab" is kept and "a" dropped; the words
     * are sorted ascending.
     */
    public static List<String> getPlainWords() {
        List<String> wordList = new ArrayList<String>();
        try {
            final String qry = "SELECT * from " + AppConfig.playerState.getWordTableName() + " where length (word) >=2 ORDER BY word ASC";


            Cursor cursor = readableDb.rawQuery(qry, null);
            Log.i("DREG", "Query =" + qry);
            while (cursor.moveToNext()) {
                String word = cursor.getString(0);

                wordList.add(word);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return wordList;
    }

    /**
     * Selects the word plus the meaning column or columns named by getTableAyatMeaning, which may
     * be a comma-separated list. Each row array has one slot for the word and one per translator
     * that getTranslators resolves: for "t1,t2" with both in translator_detail a row is [word, t1,
     * t2], but if only t1 has a detail row the array is two long and the t2 column is left out.
     */
    public static List<String[]> getWordMeanings(String word) {
        List<String[]> model = new ArrayList<String[]>();
        try {
            final String translatorName = AppConfig.playerState.getTableAyatMeaning();
            Cursor cursor = readableDb.rawQuery("SELECT word," + translatorName + " FROM "
                    + AppConfig.playerState.getWordTableName() + " WHERE word = ?; ", new String[]{word});

            System.out.println("json cursor " + cursor);
            // getTranslators runs its own queries through readableDb while this cursor is still
            // open; for a single name without a comma it returns one placeholder, which gives
            // two-element rows.
            int colSize = getTranslators(translatorName).size();
            while (cursor.moveToNext()) {

                // The colSize + 1 slots are index 0 for the word, then one per resolved translator
                // column in selection order.
                String[] row = new String[colSize + 1];
                for (int j = 0; j <= colSize; j++) {
                    row[j] = cursor.getString(j);
                }
                model.add(row);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return model;
    }

    /**
     * Same filter and ordering as getPlainWords, but always reads verses_plain_words instead of
     * the configurable word table.
     */
    public static List<String> getWordList() {
        List<String> wordlist = new ArrayList<String>();
        try {
            final String qry = "SELECT * from verses_plain_words where length (word) >=2 ORDER BY word ASC";


            Cursor cursor = readableDb.rawQuery(qry, null);
            Log.i("DREG", "Query =" + qry);
            while (cursor.moveToNext()) {
                String word = cursor.getString(0);

                wordlist.add(word);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return wordlist;
    }


    /**
     * Acts only when assetsHelper is set. It then closes that helper and both shared handles,
     * whichever database they point at, and nulls all three. filesHelper and the salatDb handles
     * already held by instances are left as they are.
     */
    public final synchronized static void closeDatabases() {
        if (assetsHelper != null) {
            assetsHelper.close();
            readableDb.close();
            writableDb.close();
            assetsHelper = null;
            readableDb = null;
            writableDb = null;
            System.out.println("db close");
        }
    }

    /**
     * Brings a verses table up to the columns the verse queries expect. Each missing column is
     * added with default 0, and both are then filled from json_files/verses.json when the first
     * row still shows 0 in either one. Element i of the JSON array updates the row whose id is i +
     * 1, so the array order must match verse ids starting at 1.
     */
    public static void ensureVerseColumns(Context context) {

        // Checked on the database behind readableDb, which after an init call is the files
        // database just opened.
        boolean isParaNoExists = columnExists("verses", "para_no");

        if (!isParaNoExists) {
            // The default of 0 is the value that the check below treats as not yet filled.
            writableDb.execSQL("ALTER TABLE verses ADD COLUMN para_no INTEGER DEFAULT 0");
        }

        boolean isVerseIdExists = columnExists("verses", "verse_id");
        if (!isVerseIdExists) {
            writableDb.execSQL("ALTER TABLE verses ADD COLUMN verse_id INTEGER DEFAULT 0");
        }

        // Only the first row returned is sampled, so the fill runs when that row has a 0 in either
        // column and is skipped otherwise, whatever the other rows hold. An empty verses table
        // also reads as 0.
        int paraNo = getIntColumnValue("verses", "para_no");
        int verseId = getIntColumnValue("verses", "verse_id");

        Log.d("DREG", "isParaNoExists: " + isParaNoExists + ", isVerseIdExists: " + isVerseIdExists + ", para_no: " + paraNo + ", verse_id: " + verseId);
        // Fill the columns from the bundled json when they are still at their default value
        if (paraNo == 0 || verseId == 0) {
            // The context is used only here, to read the asset text.
            String jsonString = AppUtils.readAssetFile(context, "json_files/verses.json");

            try {
                // Start the transaction
                writableDb.execSQL("BEGIN TRANSACTION;");

                JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    int rowParaNo = jsonObject.getInt("para_no");
                    int rowVerseId = jsonObject.getInt("verse_id");

                    // Commits and reopens the transaction every 500 updates, so no transaction
                    // holds more than 500 updates. With 1200 elements, commits fall before
                    // elements 500 and 1000, and the final COMMIT below covers 1000 to 1199.
                    if (i >= 500 && i % 500 == 0) {
                        writableDb.execSQL("COMMIT;");
                        // Start a new transaction
                        writableDb.execSQL("BEGIN TRANSACTION;");
                    }

                    // The values come from the parsed integers and the loop index, formatted with
                    // %d.
                    writableDb.execSQL(String.format("UPDATE verses SET para_no=%d, verse_id=%d where id=%d", rowParaNo, rowVerseId, i + 1));
                }
                // Commit the transaction
                writableDb.execSQL("COMMIT;");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the named column from whichever row the table returns first, since no ordering is
     * given; an empty table or a null cursor gives 0.
     */
    private static int getIntColumnValue(String tableName, String columnName) {
        Cursor cursor = readableDb.rawQuery("select * from " + tableName + " LIMIT 1", null);

        // Retrieve the values
        int columnValue = 0;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                columnValue = cursor.getInt(cursor.getColumnIndex(columnName));
            }
            // Close the cursor after use
            cursor.close();
        }
        return columnValue;
    }

    private static boolean columnExists(String tableName, String columnName) {
        Cursor columnCursor = null;
        try {
            // LIMIT 0 returns no rows but still reports the table's column names, so
            // getColumnIndex answers without reading data; a missing table or other error is
            // logged and treated as false.
            columnCursor = readableDb.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            int columnIndex = columnCursor.getColumnIndex(columnName);
            return columnIndex != -1;
        } catch (Exception e) {
            Log.d("DREG_Column", "When checking whether a column exists in the table, an error occurred: " + e.getMessage());
        } finally {
            if (columnCursor != null) {
                columnCursor.close();
            }
        }
        return false;
    }


    /**
     * Returns an empty VerseItem rather than null when no row matches, and the last row if several
     * do. vNumber is compared with verse_id, the number within the sura, not the global verses.id:
     * sura 2, verse 255 selects the row with sura_id=2 and verse_id=255.
     */
    public static VerseItem getVerse(String tableName, int vNumber, int suraNumber) {

        VerseItem item = new VerseItem();
        try {
            String query;

            query = "SELECT verses.id,verses.sura_id,verses.verse_id,verses.modified_content,%s.content FROM verses,%s  WHERE ((id=verses_id) AND (sura_id=%d) and (verse_id=%d)) ORDER BY id";

            query = String.format(query, tableName, tableName, suraNumber, vNumber);
            Log.i("DREG", "QRY2=" + query);
            Cursor cursor = readableDb.rawQuery(query, null);

            while (cursor.moveToNext()) {
                String verseId = !cursor.isNull(0) ? cursor.getString(0) : "";
                String suraId = !cursor.isNull(1) ? cursor.getString(1) : "";
                String verseNo = !cursor.isNull(2) ? cursor.getString(2) : "";
                String verse = !cursor.isNull(3) ? cursor.getString(3) : "";
                String verseTranslation = !cursor.isNull(4) ? cursor.getString(4) : "";

                item.setVerseId(verseId);
                item.setSuraId(suraId);
                item.setVerseNo((verseNo));
                item.setVerse(verse);
                item.setTranslation(verseTranslation);

            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    //=======================ALARM_INIT
    public void createAlarmTable() {
        try {
            // IF NOT EXISTS lets the call be repeated; the table is created in the database behind
            // salatDb, and any error is only printed.
            salatDb.execSQL("CREATE TABLE IF NOT EXISTS alarm_table(" +
                    "Id INTEGER PRIMARY KEY,Eventname TEXT,Eventtime TEXT,Eventdate TEXT,Timebefore TEXT, Repeatdays TEXT, Alarmsound TEXT, AfterBefore TEXT, GetSound TEXT)");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //==========================ALARMDAO=====================
    public synchronized String addAlarm(AyatRecord ayatRecord) {
        // Every call inserts a new row, so repeated calls with the same name leave several rows,
        // and the name-keyed readers below use the first of them. The record's fields are stored
        // as follows: ayat text as Eventname, translation as Eventtime, transliteration as
        // Eventdate, audio URL as Timebefore, surah name as Repeatdays, surah number as
        // Alarmsound, ayat number as AfterBefore and note as GetSound.
        alarmExists(ayatRecord.getAyatText());
        System.out.println(ayatRecord.getAyatText() + " " + ayatRecord.getTransliteration());
        ContentValues values = new ContentValues();
        values.put("Eventname", ayatRecord.getAyatText());
        values.put("Eventtime", ayatRecord.getTranslation());
        values.put("Eventdate", ayatRecord.getTransliteration());
        values.put("Timebefore", ayatRecord.getAudioUrl());
        values.put("Repeatdays", ayatRecord.getSurahName());
        values.put("Alarmsound", ayatRecord.getSurahNumber());
        values.put("AfterBefore", ayatRecord.getAyatNumber());
        values.put("GetSound", ayatRecord.getNote());
        // Inserting Row
        salatDb.insert("alarm_table", null, values);
        System.out.println(ayatRecord.getAyatText() + " " + ayatRecord.getTranslation() + " " + ayatRecord.getAudioUrl() + " " + ayatRecord.getSurahName());
        Log.d("FFFFsetAlarm", (String) values.get("AfterBefore"));

        // The returned text is fixed and does not reflect the insert result.
        return "Alarm added successfully";
    }

    /**
     * Scans every alarm whose Eventdate equals eventDate. It returns the first one whose
     * Eventtime, shifted by AppUtils.shiftTimeByMinutes using Timebefore and AfterBefore, equals
     * eventtime exactly; the time is compared only in Java, not in SQL. Returns null when no row
     * matches, and the returned record leaves unset the transliteration field that addAlarm took
     * the date from.
     */
    public synchronized AyatRecord getAlarm(String eventtime, String eventDate) {

        String[] allcolumns = {"Id", "Eventname", "Eventtime", "Eventdate", "Timebefore", "Repeatdays", "Alarmsound", "AfterBefore", "GetSound"};
        Cursor cursor = salatDb.query("alarm_table", allcolumns, "Eventdate = ?", new String[]{eventDate}, null, null, null);

        AyatRecord ayatRecord = new AyatRecord();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String eventName = cursor.getString(cursor.getColumnIndex("Eventname"));
                String Eventtime = cursor.getString(cursor.getColumnIndex("Eventtime"));
                String Eventdate = cursor.getString(cursor.getColumnIndex("Eventdate"));
                String Timebefore = cursor.getString(cursor.getColumnIndex("Timebefore"));
                String Repeatdays = cursor.getString(cursor.getColumnIndex("Repeatdays"));
                String AlarmSound = cursor.getString(cursor.getColumnIndex("Alarmsound"));
                String AfterBefore = cursor.getString(cursor.getColumnIndex("AfterBefore"));
                String GetSound = cursor.getString(cursor.getColumnIndex("GetSound"));
                System.out.println("timebefore =  " + Timebefore);
                String finaltime = AppUtils.shiftTimeByMinutes(Eventtime, Timebefore, AfterBefore);
                System.out.println("Currtimedate: " + eventtime + "-" + eventDate + "\n" +
                        "Alarmtimedate: " + finaltime + "-" + Eventdate
                );
                Log.d("FFFFcheckForAlarm", finaltime);
                // Both sides must use the same string form; Eventdate has already been matched by
                // the query, so the second test holds for every row reaching here.
                if (finaltime.equals(eventtime) && Eventdate.equals(eventDate)) {
                    ayatRecord.setAyatText(eventName);
                    ayatRecord.setTranslation(Eventtime);
                    ayatRecord.setAudioUrl(Timebefore);
                    ayatRecord.setSurahName(Repeatdays);
                    ayatRecord.setSurahNumber(AlarmSound);
                    ayatRecord.setAyatNumber(AfterBefore);
                    ayatRecord.setNote(GetSound);
                    cursor.close();
                    return ayatRecord;
                } else {
                    cursor.moveToNext();
                }
            }
        } // Close the cursor
        if (cursor != null) {
            cursor.close();
        }

        return null;
    }

    /**
     * True when at least one alarm row has exactly this Eventname.
     */
    public boolean alarmExists(String eventName) {

        boolean exists = false;
        String[] allcolumns = {"Eventname", "Eventdate"};
        Cursor cursor = salatDb.query("alarm_table", allcolumns, "Eventname = ?", new String[]{eventName}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            exists = true;
        }

        // Close the cursor
        if (cursor != null) {
            cursor.close();
        }

        return exists;
    }

    /**
     * Returns the AfterBefore value of the first alarm row with this name, or null when there is
     * none.
     */
    public String getAlarmAfterBefore(String Eventname) {

        String getAfterBefore = null;
        String[] allcolumns = {"Eventname", "Eventdate", "Timebefore", "Repeatdays", "Alarmsound", "AfterBefore", "GetSound"};
        Cursor cursor = salatDb.query("alarm_table", allcolumns, "Eventname = ?", new String[]{Eventname}, null, null, null);
        cursor.moveToFirst();
        if (cursor != null && cursor.getCount() > 0) {
            getAfterBefore = cursor.getString(cursor.getColumnIndex("AfterBefore"));
            Log.d("FFFFgetSpecificAlarm", getAfterBefore);
            cursor.moveToNext();
        }
        cursor.close();
        return getAfterBefore;
    }

    /**
     * Same lookup as getAlarmAfterBefore, but returns the GetSound column.
     */
    public String getAlarmGetSound(String Eventname) {

        String getsound = null;
        String[] allcolumns = {"Eventname", "Eventdate", "Timebefore", "Repeatdays", "Alarmsound", "AfterBefore", "GetSound"};
        Cursor cursor = salatDb.query("alarm_table", allcolumns, "Eventname = ?", new String[]{Eventname}, null, null, null);
        cursor.moveToFirst();
        if (cursor != null && cursor.getCount() > 0) {
            getsound = cursor.getString(cursor.getColumnIndex("GetSound"));
            Log.d("FFFFgetSpecificAlarm", getsound);
            cursor.moveToNext();
        }
        cursor.close();
        return getsound;
    }

    /**
     * Always returns a record, whose fields stay unset when no row matches. From the first match
     * it fills the fields addAlarm stored, except the name and Eventtime, which are not read.
     */
    public synchronized AyatRecord getAlarmDetails(String eventName) {

        AyatRecord ayatRecord = new AyatRecord();

        String[] allcolumns = {"Eventname", "Eventdate", "Timebefore", "Repeatdays", "Alarmsound", "AfterBefore", "GetSound"};
        Cursor cursor = salatDb.query("alarm_table", allcolumns, "Eventname = ?", new String[]{eventName}, null, null, null);
        cursor.moveToFirst();
        if (cursor != null && cursor.getCount() > 0) {
            String Timebefore = cursor.getString(cursor.getColumnIndex("Timebefore"));
            String Repeatdays = cursor.getString(cursor.getColumnIndex("Repeatdays"));
            String Eventdate = cursor.getString(cursor.getColumnIndex("Eventdate"));
            String AlarmSound = cursor.getString(cursor.getColumnIndex("Alarmsound"));
            String AfterBefore = cursor.getString(cursor.getColumnIndex("AfterBefore"));
            String GetSound = cursor.getString(cursor.getColumnIndex("GetSound"));
            Log.d("FFFFgetSpecificAlarm", AfterBefore);

            ayatRecord.setAudioUrl(Timebefore);
            ayatRecord.setSurahName(Repeatdays);
            ayatRecord.setTransliteration(Eventdate);
            ayatRecord.setSurahNumber(AlarmSound);
            ayatRecord.setAyatNumber(AfterBefore);
            ayatRecord.setNote(GetSound);
            cursor.moveToNext();
        }
        cursor.close();


        return ayatRecord;
    }

    /**
     * Deletes every row with this Eventname, so duplicates from repeated addAlarm calls are
     * removed together; the text is returned even when nothing was deleted.
     */
    public synchronized String deleteAlarm(String eventName) {

        salatDb.delete("alarm_table", "Eventname = ?", new String[]{eventName});
        return "Delete successfully";
    }


    /**
     * Reads categories through salatDb rather than the shared handle that getCategories uses;
     * returns the trimmed title of the last matching row, or null when none matches.
     */
    public CategoryItem getCategoryById(String id) {

        String query = "SELECT title FROM categories where id ='" + id + "'";

        Cursor cursor = salatDb.rawQuery(query, null);
        CategoryItem item = null;
        while (cursor.moveToNext()) {
            item = new CategoryItem();
            item.setTitle(cursor.getString(0).trim());
        }
        cursor.close();
        return item;

    }

    /**
     * Only districts with a non-empty sahri value match, and the id must match such a row.
     * Otherwise moveToFirst leaves the cursor before the first row, and the column reads throw
     * CursorIndexOutOfBoundsException, which is not caught. NULL columns become "", and the time
     * strings are trimmed.
     */
    public DistrictTime getDistrict(String id) {

        String query = "SELECT * FROM district where id = '" + id + "' and sahri<>''";
        Cursor cursor = salatDb.rawQuery(query, null);

        if (cursor != null) {
            cursor.moveToFirst();
        }
        DistrictTime district = new DistrictTime(
                !cursor.isNull(cursor.getColumnIndex("id")) ? cursor.getString(cursor.getColumnIndex("id")) : "",
                !cursor.isNull(cursor.getColumnIndex("city")) ? cursor.getString(cursor.getColumnIndex("city")) : "",
                !cursor.isNull(cursor.getColumnIndex("sahri")) ? cursor.getString(cursor.getColumnIndex("sahri")).trim() : "",
                !cursor.isNull(cursor.getColumnIndex("iftar")) ? cursor.getString(cursor.getColumnIndex("iftar")).trim() : "",
                !cursor.isNull(cursor.getColumnIndex("plus_minus")) ? cursor.getString(cursor.getColumnIndex("plus_minus")).trim() : ""
        );

        cursor.close();
        return district;

    }

    /**
     * Returns every row of the time table that has a date, in table order, with id and date as
     * stored and sahri and iftar trimmed.
     */
    public ArrayList<DateTimeItem> getPrayerTimes() {
        ArrayList<DateTimeItem> model = null;
        try {
            Cursor cursor = salatDb.rawQuery("SELECT * FROM time WHERE date is not null", null);
            model = new ArrayList<DateTimeItem>();
            while (cursor.moveToNext()) {
                DateTimeItem item = new DateTimeItem();
                item.setId(!cursor.isNull(cursor.getColumnIndex("id")) ? cursor.getString(cursor.getColumnIndex("id")) : "");
                item.setDate(!cursor.isNull(cursor.getColumnIndex("date")) ? cursor.getString(cursor.getColumnIndex("date")) : "");
                item.setSahri(!cursor.isNull(cursor.getColumnIndex("sahri")) ? cursor.getString(cursor.getColumnIndex("sahri")).trim() : "");
                item.setIftar(!cursor.isNull(cursor.getColumnIndex("iftar")) ? cursor.getString(cursor.getColumnIndex("iftar")).trim() : "");

                model.add(item);
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Reuses CategoryItem for divisions: division_id becomes the id and division the title,
     * ordered by division_id.
     */
    public ArrayList<CategoryItem> getDivisions() {
        ArrayList<CategoryItem> model = null;
        try {
            Cursor cursor = salatDb.rawQuery("SELECT * FROM Division ORDER BY division_id ASC", null);
            model = new ArrayList<CategoryItem>();
            while (cursor.moveToNext()) {
                CategoryItem item = new CategoryItem();
                item.setId((cursor.getString(cursor.getColumnIndex("division_id"))));
                item.setTitle((cursor.getString(cursor.getColumnIndex("division"))));

                model.add(item);
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Lists the districts of one division, skipping any whose sahri is empty; NULL columns become
     * "" as in getDistrict.
     */
    public ArrayList<DistrictTime> getDistrictsByDivision(String divId) {
        ArrayList<DistrictTime> model = null;
        try {
            String query = "SELECT * FROM district WHERE division_id = '" + divId + "' and sahri<>''";
            Cursor cursor = salatDb.rawQuery(query, null);
            model = new ArrayList<DistrictTime>();

            while (cursor.moveToNext()) {
                DistrictTime district = new DistrictTime();
                district.setId(!cursor.isNull(cursor.getColumnIndex("id")) ? cursor.getString(cursor.getColumnIndex("id")) : "");
                district.setCity(!cursor.isNull(cursor.getColumnIndex("city")) ? cursor.getString(cursor.getColumnIndex("city")) : "");
                district.setSahri(!cursor.isNull(cursor.getColumnIndex("sahri")) ? cursor.getString(cursor.getColumnIndex("sahri")).trim() : "");
                district.setIftar(!cursor.isNull(cursor.getColumnIndex("iftar")) ? cursor.getString(cursor.getColumnIndex("iftar")).trim() : "");
                district.setPlusMinus(!cursor.isNull(cursor.getColumnIndex("plus_minus")) ? cursor.getString(cursor.getColumnIndex("plus_minus")).trim() : "");

                model.add(district);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Maps eight columns by position (id, title, arabic, banglish, meaning, source, note and audio
     * URL); no category id is set.
     */
    public ArrayList<DuaItem> getRamadanDuas() {

        ArrayList<DuaItem> model = null;
        try {

            Cursor cursor = salatDb.rawQuery("SELECT * FROM duas_ramadan", null);
            model = new ArrayList<DuaItem>();

            while (cursor.moveToNext()) {

                DuaItem item = new DuaItem();
                item.setId(!cursor.isNull(0) ? cursor.getString(0) : "");
                item.setTitle(!cursor.isNull(1) ? cursor.getString(1).trim() : "");
                item.setArabic(!cursor.isNull(2) ? cursor.getString(2).trim() : "");
                item.setBanglish(!cursor.isNull(3) ? cursor.getString(3).trim() : "");
                item.setMeaning(!cursor.isNull(4) ? cursor.getString(4).trim() : "");
                item.setSource(!cursor.isNull(5) ? cursor.getString(5).trim() : "");
                item.setNote(!cursor.isNull(6) ? cursor.getString(6).trim() : "");
                item.setAudioUrl(!cursor.isNull(7) ? cursor.getString(7).trim() : "");

                model.add(item);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;

    }

    /**
     * Although it is an instance method, it queries bn_detail through the shared readableDb, not
     * salatDb. Each matching row yields the literal 1, so count ends at 1 when any sura-level row
     * (ayat_no '0') has type exactly 'N'; a missing table or other error gives false.
     */
    public boolean hasSuraNote(String sNumber) {
        int count = 0;
        try {

            String query = "SELECT 1 from bn_detail where sura_no ='" + sNumber + "' and ayat_no='0' and detail_type = 'N'";
            Cursor cursor = readableDb.rawQuery(query, null);
            while (cursor.moveToNext()) {
                count = Integer.parseInt(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count > 0 ? true : false;
    }

    /**
     * Same test for detail type exactly 'S' on the sura-level row. The getters below match types
     * with LIKE, so a row typed "SB" fails this check even though getSuraSummary would find it.
     */
    public boolean hasSuraSummary(String sNumber) {
        int count = 0;
        try {

            String query = "SELECT 1 from bn_detail where sura_no ='" + sNumber + "' and ayat_no='0' and detail_type = 'S'";
            Cursor cursor = readableDb.rawQuery(query, null);
            while (cursor.moveToNext()) {
                count = Integer.parseInt(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count > 0 ? true : false;
    }

    /**
     * Exact 'S' match on one verse's rows. Both numbers are quoted into the SQL, so sura "2" and
     * verse "255" test rows with those text values.
     */
    public boolean hasAyatSummary(String sNumber, String vNumber) {
        int count = 0;
        try {

            String query = "SELECT 1 from bn_detail where sura_no ='" + sNumber + "' and ayat_no = '" + vNumber + "' and detail_type = 'S'";
            Cursor cursor = readableDb.rawQuery(query, null);
            while (cursor.moveToNext()) {
                count = Integer.parseInt(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count > 0 ? true : false;
    }

    /**
     * Exact 'B' match for one verse, following the same count-of-one rule as hasSuraNote.
     */
    public boolean hasAyatBrief(String sNumber, String vNumber) {
        int count = 0;
        try {
            String query = "SELECT 1 from bn_detail where sura_no ='" + sNumber + "' and ayat_no = '" + vNumber + "' and detail_type = 'B'";
            Cursor cursor = readableDb.rawQuery(query, null);
            while (cursor.moveToNext()) {
                count = Integer.parseInt(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count > 0 ? true : false;
    }

    /**
     * Exact 'T' match for one verse, whether or not tika_text is filled.
     */
    public boolean hasAyatTikaDetail(String sNumber, String vNumber) {
        int count = 0;
        try {
            String query = "SELECT 1 from bn_detail where sura_no ='" + sNumber + "' and ayat_no = '" + vNumber + "' and detail_type = 'T'";
            Cursor cursor = readableDb.rawQuery(query, null);
            while (cursor.moveToNext()) {
                count = Integer.parseInt(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count > 0 ? true : false;
    }

    /**
     * Like hasAyatTikaDetail, but also requires tika_text to be non-NULL; an empty string still
     * counts.
     */
    public boolean hasAyatTikaText(String sNumber, String vNumber) {
        int count = 0;
        try {
            String query = "SELECT 1 from bn_detail where sura_no ='" + sNumber + "' and ayat_no = '" + vNumber + "' and tika_text is not null and detail_type = 'T'";
            Cursor cursor = readableDb.rawQuery(query, null);
            while (cursor.moveToNext()) {
                count = Integer.parseInt(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count > 0 ? true : false;
    }

    /**
     * Unlike the other checks, this one uses LIKE, so detailType "T" matches any type containing
     * T. It looks at verse-level rows only (ayat_no not '0'), and "%" or "_" inside detailType act
     * as wildcards.
     */
    public boolean hasDetailType(String sNumber, String detailType) {
        int count = 0;
        try {
            String query = "SELECT 1 from bn_detail where sura_no ='" + sNumber + "' and ayat_no != '0' and detail_type like '%" + detailType + "%'";
            Cursor cursor = readableDb.rawQuery(query, null);
            while (cursor.moveToNext()) {
                count = Integer.parseInt(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count > 0 ? true : false;
    }

    /**
     * Exact 'J' match for one verse.
     */
    public boolean hasAyatDetailJ(String sNumber, String vNumber) {
        int count = 0;
        try {
            String query = "SELECT 1 from bn_detail where sura_no ='" + sNumber + "' and ayat_no = '" + vNumber + "' and detail_type = 'J'";
            Cursor cursor = readableDb.rawQuery(query, null);
            while (cursor.moveToNext()) {
                count = Integer.parseInt(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count > 0 ? true : false;
    }

    /**
     * Exact 'M' match for one verse.
     */
    public boolean hasAyatDetailM(String sNumber, String vNumber) {
        int count = 0;
        try {
            String query = "SELECT 1 from bn_detail where sura_no ='" + sNumber + "' and ayat_no = '" + vNumber + "' and detail_type = 'M'";
            Cursor cursor = readableDb.rawQuery(query, null);
            while (cursor.moveToNext()) {
                count = Integer.parseInt(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count > 0 ? true : false;
    }

    /**
     * Returns the trimmed text of the first sura-level row whose type contains N. Nothing is
     * caught or checked: with no row the read throws CursorIndexOutOfBoundsException, and a NULL
     * detail_text makes trim throw. hasSuraNote tests for such a row, though with an exact type
     * match.
     */
    public AyahRef getSuraNote(String sNumber) {
        AyahRef detail = null;
        String query = "SELECT detail_text FROM bn_detail where sura_no = '" + sNumber + "' and ayat_no = '0' and detail_type like '%N%'";

        Cursor cursor = readableDb.rawQuery(query, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }

        detail = new AyahRef(cursor.getString(cursor.getColumnIndex("detail_text")).trim());
        cursor.close();
        return detail;
    }

    /**
     * Same as getSuraNote for types containing S. A true hasSuraSummary guarantees a row here, but
     * a false one does not rule one out.
     */
    public AyahRef getSuraSummary(String sNumber) {
        AyahRef detail = null;
        String query = "SELECT detail_text FROM bn_detail where sura_no = '" + sNumber + "' and ayat_no = '0' and detail_type like '%S%'";

        Cursor cursor = readableDb.rawQuery(query, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }

        detail = new AyahRef(cursor.getString(cursor.getColumnIndex("detail_text")).trim());
        cursor.close();
        return detail;
    }

    /**
     * Verse-level counterpart of getSuraSummary, with the same first-row, no-row and NULL
     * behaviour.
     */
    public AyahRef getAyatSummary(String sNumber, String vNumber) {

        AyahRef detail = null;
        String query = "SELECT detail_text FROM bn_detail where sura_no = '" + sNumber + "' and ayat_no='" + vNumber + "' and detail_type like '%S%'";
        Cursor cursor = readableDb.rawQuery(query, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        detail = new AyahRef(cursor.getString(cursor.getColumnIndex("detail_text")).trim());
        cursor.close();
        return detail;
    }

    /**
     * Returns the trimmed text of the first row for the verse whose type contains B, under the
     * same no-row and NULL rules as the getters above.
     */
    public AyahRef getAyatBrief(String sNumber, String vNumber) {
        AyahRef detail = null;
        String query = "SELECT detail_text FROM bn_detail where sura_no = '" + sNumber + "' and ayat_no='" + vNumber + "' and detail_type like '%B%'";
        Cursor cursor = readableDb.rawQuery(query, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        detail = new AyahRef(cursor.getString(cursor.getColumnIndex("detail_text")).trim());
        cursor.close();
        return detail;
    }

    /**
     * Collects every row for the verse whose type contains T. A NULL or empty tika_text becomes
     * "", but detail_text must be non-NULL. With no rows, moveToFirst fails, isAfterLast is true,
     * and the list stays empty.
     */
    public List<AyahRef> getAyatTikaList(String sNumber, String vNumber) {
        AyahRef detail = null;
        List<AyahRef> detailList = new ArrayList<AyahRef>();
        String query = "SELECT * FROM bn_detail  where sura_no = '" + sNumber + "' and ayat_no='" + vNumber + "' and detail_type like '%T%'";
        Cursor cursor = readableDb.rawQuery(query, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            detail = new AyahRef(
                    !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("tika_text"))) ? cursor.getString(cursor.getColumnIndex("tika_text")).trim() : "",
                    cursor.getString(cursor.getColumnIndex("detail_text")).trim()
            );
            detailList.add(detail);
            cursor.moveToNext();
        }
        cursor.close();
        return detailList;
    }

    /**
     * Builds one AyahRef per verse-level row whose type contains detailType, holding only the
     * trimmed ayat_no: a sura with notes on verses 3 and 7 gives two entries. The list is empty
     * when nothing matches.
     */
    public List<AyahRef> getAyatNumbers(String sNumber, String detailType) {
        AyahRef detail = null;
        List<AyahRef> detailList = new ArrayList<AyahRef>();
        String query = "SELECT * FROM bn_detail  where sura_no = '" + sNumber + "' and ayat_no != '0' and detail_type like '%" + detailType + "%' order by ayat_no";
        Cursor cursor = readableDb.rawQuery(query, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            detail = new AyahRef(
                    cursor.getString(cursor.getColumnIndex("ayat_no")).trim()
            );
            detailList.add(detail);
            cursor.moveToNext();
        }
        cursor.close();
        return detailList;
    }

    /**
     * Requires a non-NULL tika_text and a type containing T, and builds the two-part AyahRef from
     * the first such row; hasAyatTikaText checks for the same kind of row, with an exact type.
     */
    public AyahRef getAyatTikaAndDetail(String sNumber, String vNumber) {

        AyahRef detail = null;
        String query = "SELECT tika_text, detail_text FROM bn_detail where sura_no = '" + sNumber + "' and ayat_no='" + vNumber + "' and tika_text is not null and detail_type like '%T%'";

        Cursor cursor = readableDb.rawQuery(query, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }

        detail = new AyahRef(cursor.getString(cursor.getColumnIndex("tika_text")).trim(), cursor.getString(cursor.getColumnIndex("detail_text")).trim());
        cursor.close();
        return detail;
    }

    /**
     * Returns the trimmed text for types containing J, first row only, and throws the same way as
     * the other single-row getters when no row matches.
     */
    public AyahRef getAyatDetailJ(String sNumber, String vNumber) {

        AyahRef detail = null;
        String query = "SELECT detail_text FROM bn_detail where sura_no = '" + sNumber + "' and ayat_no='" + vNumber + "' and detail_type like '%J%'";
        Cursor cursor = readableDb.rawQuery(query, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        detail = new AyahRef(
                cursor.getString(cursor.getColumnIndex("detail_text")).trim()
        );
        cursor.close();
        return detail;
    }

    /**
     * Same as getAyatDetailJ, for types containing M.
     */
    public AyahRef getAyatDetailM(String sNumber, String vNumber) {
        AyahRef detail = null;
        String query = "SELECT detail_text FROM bn_detail where sura_no = '" + sNumber + "' and ayat_no='" + vNumber + "' and detail_type like '%M%'";
        Cursor cursor = readableDb.rawQuery(query, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        detail = new AyahRef(cursor.getString(cursor.getColumnIndex("detail_text")).trim());
        cursor.close();
        return detail;
    }

}
