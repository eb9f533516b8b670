/*
 * Reads and updates one SQLite database opened through DatabaseHelper, turning cursor rows into
 * String arrays or into the QuranDetails, QuranSuras and Quran model objects. initDB must run
 * before any other call, because every method uses the shared static rdb or wdb handle; closeDB
 * sets them back to null so a later initDB opens them again. Many verse queries take a translation
 * code that is either "none", which reads only the verses table, or a table name that is quoted by
 * quoteIdentifier and joined to verses on id=verses_id. Most query methods catch exceptions, print
 * them and return what they had built so far, but the bn_detail getters let exceptions reach the
 * caller.
 */
package com.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.bappi.languagehandlers.ArabicFarsiUrduGlyphUtils;
import com.melvolio.quran.model.Quran;
import com.melvolio.quran.model.QuranDetails;
import com.melvolio.quran.model.QuranSuras;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The String.format calls below build SQL without an explicit Locale, so %d arguments are
 * formatted with the device default locale; this annotation silences the lint warning about that.
 */
@SuppressLint("DefaultLocale")
public class DatabaseAccessor {

    /**
     * This field doubles as the "open" flag. initDB and closeDB test it for null, and rdb and wdb
     * are assigned and cleared together with it, so all three are either set or null.
     */
    public static DatabaseHelper myDbHelper = null;
    /**
     * The write handle is used only by addToBookmark and deleteFromBookmark; every other method
     * reads through rdb.
     */
    public static SQLiteDatabase wdb = null;
    public static SQLiteDatabase rdb = null;

    /**
     * Synchronized and guarded by the null check, so repeated or concurrent calls open the
     * database only once. openDataBase runs before the readable and writable handles are
     * requested. Any exception from DatabaseHelper goes to the caller.
     */
    public static final synchronized void initDB(Context context)
            throws Exception {
        if (myDbHelper == null) {
            myDbHelper = new DatabaseHelper(context);
            myDbHelper.openDataBase();
            rdb = myDbHelper.getReadableDatabase();
            wdb = myDbHelper.getWritableDatabase();
        }

    }

    /**
     * Closes the helper and both handles, then nulls all three so that the next initDB builds a
     * fresh helper. When nothing is open it does nothing.
     */
    public static final synchronized void closeDB() {
        if (myDbHelper != null) {
            myDbHelper.close();
            rdb.close();
            wdb.close();
            myDbHelper = null;
            rdb = null;
            wdb = null;
        }
    }

    /**
     * Wraps a table name in SQL double quotes and doubles any quote inside it, so the name is read
     * as one identifier wherever it is formatted into a FROM list or a column prefix. For example,
     * bnMuhi becomes "bnMuhi" and a"b becomes "a""b". A null name throws here, and the calling
     * query method then catches the exception.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Returns every row of trans as a {code, title} pair. No orderBy is given, so the order is
     * whatever SQLite returns. The list is empty if the query fails.
     */
    public static List<String[]> getLanaguages() {
        List<String[]> ret = new ArrayList<String[]>();
        try {
            String[] columns = { "code", "title" };
            String tableName = "trans";
            String[] selections = null;
            String groupBy = null;
            String having = null;
            String orderBy = null;
            Cursor cursor = rdb.query(tableName, columns, null, selections,
                    groupBy, having, orderBy);
            while (cursor.moveToNext()) {
                String[] row = new String[] { cursor.getString(0),
                        cursor.getString(1) };
                ret.add(row);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Each row is {id, name_ara, name_bng, meaning_bng, verses_count, is_makki, verses_start}, all
     * read as strings, for every sura in table order. Callers index into this seven-slot layout by
     * position.
     */
    public static List<String[]> getSuras() {
        List<String[]> ret = new ArrayList<String[]>();
        try {
            String[] columns = { "id", "name_ara", "name_bng", "meaning_bng",
                    "verses_count", "is_makki", "verses_start" };
            String tableName = "sura";
            String[] selections = null;
            String groupBy = null;
            String having = null;
            String orderBy = null;
            Cursor cursor = rdb.query(tableName, columns, null, selections,
                    groupBy, having, orderBy);
            while (cursor.moveToNext()) {
                String[] row = new String[] { cursor.getString(0),
                        cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4),
                        cursor.getString(5), cursor.getString(6) };
                ret.add(row);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Uses the same seven-slot row layout as getSuras, filtered to one id. An unknown id gives an
     * empty list, and a failed query also gives an empty list.
     */
    public static List<String[]> getSura(int suraID) {
        List<String[]> ret = new ArrayList<String[]>();
        try {
            String[] columns = { "id", "name_ara", "name_bng", "meaning_bng",
                    "verses_count", "is_makki", "verses_start" };
            String tableName = "sura";
            // The id is an int joined into the clause, so only a number can appear in it and no
            // bind argument is needed.
            String selection = "id = " + suraID;
            String groupBy = null;
            String having = null;
            String orderBy = null;
            Cursor cursor = rdb.query(tableName, columns, selection, null,
                    groupBy, having, orderBy);
            while (cursor.moveToNext()) {
                String[] row = new String[] { cursor.getString(0),
                        cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4),
                        cursor.getString(5), cursor.getString(6) };
                ret.add(row);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Each row is {title_ar, chapter_no, sura_id, cumulative_verse_no} as strings, for every
     * chapter row in table order.
     */
    public static List<String[]> getChapterList() {
        List<String[]> ret = new ArrayList<String[]>();
        try {
            String[] columns = { "title_ar", "chapter_no", "sura_id",
                    "cumulative_verse_no" };
            String tableName = "chapter";
            String[] selections = null;
            String groupBy = null;
            String having = null;
            String orderBy = null;
            Cursor cursor = rdb.query(tableName, columns, null, selections,
                    groupBy, having, orderBy);
            while (cursor.moveToNext()) {
                String[] row = new String[] { cursor.getString(0),
                        cursor.getString(1), cursor.getString(2),
                        cursor.getString(3) };
                ret.add(row);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns the verses of one sura in id order. Each row is {id, formatted content,
     * special_chars, translation or "", bookmark, sura_id, position}. Both branches keep this
     * seven-slot layout, so callers can read index 6 as the 1-based position of the verse in the
     * result.
     */
    public static List<String[]> getVerses(int suraId, String transCode) {
        List<String[]> ret = new ArrayList<String[]>();
        try {
            // The literal comes first in the equals call, so a null transCode falls through to the
            // join branch. There quoteIdentifier(null) throws, the exception is caught, and an
            // empty list is returned.
            if ("none".equals(transCode)) {
                String qry = "SELECT verses.id,verses.modified_content,verses.special_chars,bookmark,sura_id FROM verses "
                        + " WHERE (sura_id=%d) ORDER BY id";
                qry = String.format(qry, suraId);
                Log.i("DREG", "QRY1=" + qry);
                Cursor cursor = rdb.rawQuery(qry, null);
                // Position counter within this result, not a column value. For a sura whose verses
                // have ids 8 to 14, the rows get positions 1 to 7.
                int i = 1;
                while (cursor.moveToNext()) {
                    String[] row = new String[] { cursor.getString(0),
                            ArabicFarsiUrduGlyphUtils.formatToDisplay(cursor.getString(1)),
                            cursor.getString(2), "", cursor.getString(3),
                            cursor.getString(4), String.valueOf(i) };
                    i++;
                    ret.add(row);
                }
                cursor.close();
            } else {
                // The unqualified id, verses_id, bookmark and sura_id are resolved by SQLite
                // across both tables, so each name must exist in only one of them, or SQLite
                // rejects the query as ambiguous.
                String qry = "SELECT verses.id,verses.modified_content,verses.special_chars,%s.content,bookmark,sura_id"
                        + " FROM verses,%s "
                        + " WHERE ((id=verses_id) AND (sura_id=%d)) ORDER BY id";
                // The same quoted translation table fills both %s slots, the column prefix and the
                // FROM entry, and the sura id fills %d.
                qry = String.format(qry, quoteIdentifier(transCode), quoteIdentifier(transCode), suraId);
                Log.i("DREG", "QRY2=" + qry);
                Cursor cursor = rdb.rawQuery(qry, null);
                int i = 1;
                while (cursor.moveToNext()) {
                    String[] row = new String[] { cursor.getString(0),
                            ArabicFarsiUrduGlyphUtils.formatToDisplay(cursor.getString(1)),
                            cursor.getString(2), cursor.getString(3),
                            cursor.getString(4), cursor.getString(5), String.valueOf(i) };
                    i++;
                    ret.add(row);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Unlike getVerses, this returns QuranDetails objects and skips glyph formatting. The list
     * stays null if the query throws before it is created. If the failure comes partway through
     * the rows, the rows read so far are returned.
     */
    public static ArrayList<QuranDetails> getAllVersesBySuraId(int suraId,
                                                               String transCode) {
        ArrayList<QuranDetails> ret = null;
        try {
            if ("none".equals(transCode)) {
                String qry = "SELECT verses.id,verses.sura_id,verses.verse_id,verses.modified_content FROM verses "
                        + " WHERE (sura_id=%d) ORDER BY id";
                qry = String.format(qry, suraId);
                Log.i("DREG", "QRY1=" + qry);
                Cursor cursor = rdb.rawQuery(qry, null);
                ret = new ArrayList<QuranDetails>();
                while (cursor.moveToNext()) {
                    QuranDetails item = new QuranDetails();
                    // Every NULL column becomes "", so callers never get a null field from this
                    // method.
                    item.setId(!cursor.isNull(0) ? cursor.getString(0) : "");
                    item.setSura_id(!cursor.isNull(1) ? cursor.getString(1)
                            : "");
                    item.setVerse_id(!cursor.isNull(2) ? cursor.getString(2)
                            : "");
                    item.setArabic_content(!cursor.isNull(3) ? cursor
                            .getString(3) : "");
                    // Set to "" when there is no translation, so callers can read other_content in
                    // both branches without a null check.
                    item.setOther_content("");
                    ret.add(item);
                }
                cursor.close();
            } else {
                String qry = "SELECT verses.id,verses.sura_id,verses.verse_id,verses.modified_content,%s.content"
                        + " FROM verses,%s "
                        + " WHERE ((id=verses_id) AND (sura_id=%d)) ORDER BY id";
                // The translation code is quoted for both the column prefix and the FROM entry,
                // and the sura id fills %d, as in getVerses.
                qry = String.format(qry, quoteIdentifier(transCode), quoteIdentifier(transCode), suraId);
                Log.i("DREG", "QRY2=" + qry);
                Cursor cursor = rdb.rawQuery(qry, null);
                ret = new ArrayList<QuranDetails>();
                while (cursor.moveToNext()) {
                    QuranDetails item = new QuranDetails();
                    item.setId(!cursor.isNull(0) ? cursor.getString(0) : "");
                    item.setSura_id(!cursor.isNull(1) ? cursor.getString(1)
                            : "");
                    item.setVerse_id(!cursor.isNull(2) ? cursor.getString(2)
                            : "");
                    item.setArabic_content(!cursor.isNull(3) ? cursor
                            .getString(3) : "");
                    item.setOther_content(!cursor.isNull(4) ? cursor
                            .getString(4) : "");
                    ret.add(item);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * The object is created once the query runs, so an unknown id still returns a QuranSuras with
     * no fields set; it is null only if rawQuery itself throws. If several rows matched, the last
     * row's values would win. Columns are found by name because SELECT * fixes no order.
     */
    public static QuranSuras getSuraNameBySuraId(String sura_id) {
        QuranSuras ret = null;
        String[] selections = null;
        try {
            String qry = "SELECT * FROM sura where id = ?";
            Cursor cursor = rdb.rawQuery(qry, new String[] { sura_id });
            ret = new QuranSuras();
            while (cursor.moveToNext()) {
                ret.setSura_id(!cursor
                        .isNull(cursor.getColumnIndex("id")) ? cursor
                        .getString(cursor.getColumnIndex("id")) : "");
                ret.setName_ar(!cursor
                        .isNull(cursor.getColumnIndex("name_ara")) ? cursor
                        .getString(cursor.getColumnIndex("name_ara")) : "");
                ret.setName_bn(!cursor
                        .isNull(cursor.getColumnIndex("name_bng")) ? cursor
                        .getString(cursor.getColumnIndex("name_bng")) : "");
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns every verse whose para_no equals para_id, bound as a parameter. There is no ORDER
     * BY, so SQLite picks the order. other_content is never set here. NULL columns become "".
     */
    public static ArrayList<QuranDetails> getAllVersesByParaId(
            String para_id) {
        ArrayList<QuranDetails> ret = null;
        String[] selections = null;
        try {
            String qry = "SELECT * FROM verses WHERE para_no = ?";
            Cursor cursor = rdb.rawQuery(qry, new String[] { para_id });
            ret = new ArrayList<QuranDetails>();
            while (cursor.moveToNext()) {
                QuranDetails item = new QuranDetails();
                item.setId(!cursor.isNull(cursor.getColumnIndex("id")) ? cursor
                        .getString(cursor.getColumnIndex("id")) : "");
                item.setSura_id(!cursor
                        .isNull(cursor.getColumnIndex("sura_id")) ? cursor
                        .getString(cursor.getColumnIndex("sura_id")) : "");
                item.setVerse_id(!cursor.isNull(cursor
                        .getColumnIndex("verse_id")) ? cursor.getString(cursor
                        .getColumnIndex("verse_id")) : "");
                item.setArabic_content(!cursor.isNull(cursor
                        .getColumnIndex("modified_content")) ? cursor
                        .getString(cursor
                                .getColumnIndex("modified_content")) : "");
                ret.add(item);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Same mapping as getAllVersesByParaId, limited to rows that match both the sura and the para;
     * both values are bound parameters. An empty list means no verse matched, and null means the
     * query failed.
     */
    public static ArrayList<QuranDetails> getAllVersesBySuraIdParaId(
            String sura_id, String para_id) {
        ArrayList<QuranDetails> ret = null;
        String[] selections = null;
        try {
            String qry = "SELECT * FROM verses WHERE sura_id = ?"
                    + " and para_no = ?";
            Cursor cursor = rdb.rawQuery(qry, new String[] { sura_id, para_id });
            ret = new ArrayList<QuranDetails>();
            while (cursor.moveToNext()) {
                QuranDetails item = new QuranDetails();
                item.setId(!cursor.isNull(cursor.getColumnIndex("id")) ? cursor
                        .getString(cursor.getColumnIndex("id")) : "");
                item.setSura_id(!cursor
                        .isNull(cursor.getColumnIndex("sura_id")) ? cursor
                        .getString(cursor.getColumnIndex("sura_id")) : "");
                item.setVerse_id(!cursor.isNull(cursor
                        .getColumnIndex("verse_id")) ? cursor.getString(cursor
                        .getColumnIndex("verse_id")) : "");
                item.setArabic_content(!cursor.isNull(cursor
                        .getColumnIndex("modified_content")) ? cursor
                        .getString(cursor
                                .getColumnIndex("modified_content")) : "");
                ret.add(item);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * The query text is placed straight after WHERE and before the join conditions, so it must be
     * empty or end with a connective. For example, "bookmark=1 and " gives "WHERE bookmark=1 and
     * verses.sura_id=sura.id ...". The translation is always taken from bnMuhi. Each row has ten
     * slots, the last two being verses.verse_id and sura.id.
     */
    public static List<String[]> getBookmark(String query) {
        List<String[]> ret = new ArrayList<String[]>();
        try {
            String qry = "SELECT verses.id,verses.modified_content,verses.special_chars,bnMuhi.content,"
                    + " bookmark,sura_id,sura.name_bng,sura.verses_start,verses.verse_id,sura.id"
                    + " FROM verses,sura,bnMuhi  WHERE "
                    + query
                    + " verses.sura_id=sura.id and verses.id=bnMuhi.verses_id ORDER BY verses.id";
            Log.i("DREG", "QRY1=" + qry);
            Cursor cursor = rdb.rawQuery(qry, null);
            while (cursor.moveToNext()) {
                String[] row = new String[] { cursor.getString(0),
                        cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4),
                        cursor.getString(5), cursor.getString(6),
                        cursor.getString(7), cursor.getString(8),
                        cursor.getString(9) };
                ret.add(row);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Same query shape and query-text rule as getBookmark, but each row stops at eight slots,
     * without verses.verse_id and sura.id.
     */
    public static List<String[]> getAllBookmark(String query) {
        List<String[]> ret = new ArrayList<String[]>();
        try {
            String qry = "SELECT verses.id,verses.modified_content,verses.special_chars,bnMuhi.content,"
                    + "bookmark,sura_id,sura.name_bng,sura.verses_start"
                    + " FROM verses,sura,bnMuhi  WHERE "
                    + query
                    + " verses.sura_id=sura.id and verses.id=bnMuhi.verses_id ORDER BY verses.id";
            Log.i("DREG", "QRY1=" + qry);
            Cursor cursor = rdb.rawQuery(qry, null);
            while (cursor.moveToNext()) {
                String[] row = new String[] { cursor.getString(0),
                        cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4),
                        cursor.getString(5), cursor.getString(6),
                        cursor.getString(7) };
                ret.add(row);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns verses_start of the sura as an int. It returns -1 when no row matches, when the
     * value does not parse, or when the query fails.
     */
    public static int getSuraStartVerse(String suraID) {
        int verse = -1;
        try {
            String qry = "SELECT verses_start from sura where id=?";
            Log.i("DREG", "QRY=" + qry);
            Cursor cursor = rdb.rawQuery(qry, new String[] { suraID });
            while (cursor.moveToNext()) {
                verse = Integer.parseInt(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verse;
    }

    /**
     * Returns the whole verses table in id order in a six-slot layout: {id, content,
     * special_chars, translation or "", bookmark, sura_id}. Unlike getVerses, there is no glyph
     * formatting and no position slot.
     */
    public static List<String[]> getAllVerses(String transCode) {
        List<String[]> ret = new ArrayList<String[]>();
        try {
            if ("none".equals(transCode)) {
                String qry = "SELECT verses.id,verses.modified_content,verses.special_chars,bookmark,sura_id FROM verses "
                        + " ORDER BY verses.id";
                // The query has no format specifiers, so this call returns it unchanged.
                qry = String.format(qry);
                Log.i("DREG", "QRY1=" + qry);
                Cursor cursor = rdb.rawQuery(qry, null);
                while (cursor.moveToNext()) {
                    String[] row = new String[] { cursor.getString(0),
                            cursor.getString(1), cursor.getString(2), "",
                            cursor.getString(3), cursor.getString(4) };
                    ret.add(row);
                }
                cursor.close();
            } else {
                String qry = "SELECT verses.id,verses.modified_content,verses.special_chars,%s.content,bookmark,sura_id"
                        + " FROM verses,%s "
                        + " WHERE (id=verses_id) ORDER BY id";
                // The translation table is quoted for both the column prefix and the FROM entry;
                // there is no sura filter, so every joined verse is returned.
                qry = String.format(qry, quoteIdentifier(transCode), quoteIdentifier(transCode));
                Log.i("DREG", "QRY2=" + qry);
                Cursor cursor = rdb.rawQuery(qry, null);
                while (cursor.moveToNext()) {
                    String[] row = new String[] { cursor.getString(0),
                            cursor.getString(1), cursor.getString(2),
                            cursor.getString(3), cursor.getString(4),
                            cursor.getString(5) };
                    ret.add(row);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Finds verses whose bnMuhi translation contains searchKey anywhere. Single quotes are
     * doubled, so it's becomes '%it''s%'; % and _ typed by the user still act as LIKE wildcards.
     * Row slots: {id, content, special_chars, "", bookmark, sura_id, bnMuhi content, name_bng,
     * verses_start}.
     */
    public static List<String[]> getSearchedList(String searchKey) {

        List<String[]> ret = new ArrayList<String[]>();
        try {
            String qry = "SELECT verses.id,verses.modified_content,verses.special_chars,bookmark,sura_id,bnMuhi.content,"
                    + "sura.name_bng,sura.verses_start"
                    + " FROM verses,bnMuhi,sura where verses.id=bnMuhi.verses_id and bnMuhi.content Like '%"
                    + searchKey.replace("'", "''") + "%' and verses.sura_id=sura.id ORDER BY verses.id";
            Log.i("DREG", "QRY=" + qry);
            // Writes the same query text to standard output as well as to the Android log.
            System.out.println("json query " + qry);
            Cursor cursor = rdb.rawQuery(qry, null);
            while (cursor.moveToNext()) {
                String[] row = new String[] { cursor.getString(0),
                        cursor.getString(1), cursor.getString(2), "",
                        cursor.getString(3), cursor.getString(4),
                        cursor.getString(5), cursor.getString(6),
                        cursor.getString(7) };
                ret.add(row);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Same search as the one-argument overload, but against the given translation table, quoted at
     * each of its four uses. Each row has eleven slots; slots 9 and 10 add sura.id and
     * verses.verse_id after verses_start.
     */
    public static List<String[]> getSearchedList(String searchKey,
                                                 String tableName) {

        List<String[]> ret = new ArrayList<String[]>();
        System.out.println("json table name " + tableName);
        try {
            String table = quoteIdentifier(tableName);
            String qry = "SELECT verses.id,verses.modified_content,verses.special_chars,bookmark,sura_id,"
                    + table
                    + ".content,sura.name_bng,sura.verses_start,sura.id,verses.verse_id"
                    + " FROM verses,"
                    + table
                    + ",sura where verses.id="
                    + table
                    + ".verses_id and "
                    + table
                    + ".content Like '%"
                    + searchKey.replace("'", "''")
                    + "%' and verses.sura_id=sura.id ORDER BY verses.id";
            Log.i("DREG", "QRY=" + qry);
            Cursor cursor = rdb.rawQuery(qry, null);
            while (cursor.moveToNext()) {
                String[] row = new String[] { cursor.getString(0),
                        cursor.getString(1), cursor.getString(2), "",
                        cursor.getString(3), cursor.getString(4),
                        cursor.getString(5), cursor.getString(6),
                        cursor.getString(7), cursor.getString(8),
                        cursor.getString(9) };
                ret.add(row);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Searches the Arabic text in verses_plain instead of a translation, and returns verses_plain
     * content rather than verses content. The translation table only supplies slot 6. Each row has
     * ten slots and ends with sura.id.
     */
    public static List<String[]> getArabicSearchedList(String searchKey, String transCode) {

        List<String[]> ret = new ArrayList<String[]>();
        try {
            String table = quoteIdentifier(transCode);
            String qry = "SELECT verses_plain.id, verses_plain.modified_content, verses_plain.special_chars, bookmark, sura_id, "
                    + table + ".content, sura.name_bng, sura.verses_start, sura.id"
                    + " FROM verses_plain," + table
                    + ",sura where verses_plain.id=" + table
                    + ".verses_id and verses_plain.modified_content Like '%"
                    + searchKey.replace("'", "''") + "%' and verses_plain.sura_id=sura.id ORDER BY verses_plain.id";
            Log.i("DREG", "QRY=" + qry);
            System.out.println("json query " + qry);
            Cursor cursor = rdb.rawQuery(qry, null);
            while (cursor.moveToNext()) {
                String[] row = new String[] { cursor.getString(0),
                        cursor.getString(1), cursor.getString(2), "",
                        cursor.getString(3), cursor.getString(4),
                        cursor.getString(5), cursor.getString(6),
                        cursor.getString(7),
                        cursor.getString(8) };
                ret.add(row);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Lists the verses stored in the bookmark table, newest first by bookmark.time. The sura and
     * verse details come from the bookmark row, not from sura. Each row has nine slots: {id,
     * content, special_chars, translation, sura_id, sura_ar, sura_en, meaning, verse_no}.
     */
    public static List<String[]> getBookmarkVerses(String transCode) {
        List<String[]> ret = new ArrayList<String[]>();
        try {
            if ("none".equals(transCode)) {
                String qry = "SELECT verses.id,verses.modified_content,verses.special_chars, bookmark.sura_id, bookmark.sura_ar,"
                        + "bookmark.sura_en,bookmark.meaning, bookmark.verse_no"
                        + " FROM verses,bookmark "
                        + " WHERE (verses.id = bookmark.verses_id) ORDER BY  bookmark.time desc";
                Cursor cursor = rdb.rawQuery(qry, null);
                while (cursor.moveToNext()) {
                    // A fixed nine-slot array with slot 3 left null, so the "none" rows line up
                    // with the translated rows; here slot 3 is null rather than "".
                    String[] row = new String[9];

                    row[0] = cursor.getString(0);
                    row[1] = cursor.getString(1);
                    row[2] = cursor.getString(2);
                    row[4] = cursor.getString(3);
                    row[5] = cursor.getString(4);
                    row[6] = cursor.getString(5);
                    row[7] = cursor.getString(6);
                    row[8] = cursor.getString(7);
                    ret.add(row);
                }
                cursor.close();
            } else {
                String qry = "SELECT verses.id,verses.modified_content,verses.special_chars,%s.content,bookmark.sura_id, bookmark.sura_ar,"
                        + "bookmark.sura_en,bookmark.meaning,bookmark.verse_no"
                        + " FROM verses,%s,bookmark "
                        + " WHERE ((verses.id=%s.verses_id) AND (verses.id = bookmark.verses_id)) ORDER BY  bookmark.time desc";
                // The translation code fills three places: the column prefix, the FROM entry and
                // the join condition.
                qry = String.format(qry, quoteIdentifier(transCode), quoteIdentifier(transCode),
                        quoteIdentifier(transCode));
                Cursor cursor = rdb.rawQuery(qry, null);
                while (cursor.moveToNext()) {
                    String[] row = new String[] { cursor.getString(0),
                            cursor.getString(1), cursor.getString(2),
                            cursor.getString(3), cursor.getString(4),
                            cursor.getString(5), cursor.getString(6),
                            cursor.getString(7), cursor.getString(8) };
                    ret.add(row);
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns up to maxCount words from tableName that start with prefix, in ascending order. For
     * example, prefix "ab" with maxCount 10 becomes LIKE 'ab%' LIMIT 10. A maxCount of 0 returns
     * nothing, and a negative LIMIT in SQLite means no limit.
     */
    public static List<String> searchWords(String tableName, String prefix,
                                           int maxCount) {
        List<String> ret = new ArrayList<String>();
        try {
            String[] selections = null;
            String qry = String.format(
                    "SELECT word FROM %s WHERE word like '%s' ORDER BY word ASC LIMIT %d ",
                    quoteIdentifier(tableName), prefix.replace("'", "''") + "%", maxCount);
            // A null argument array means the query has no bind parameters; the prefix is already
            // inlined with its quotes doubled.
            Cursor cursor = rdb.rawQuery(qry, selections);
            Log.i("DREG", "Query =" + qry);
            while (cursor.moveToNext()) {
                ret.add(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Takes the first column of SELECT *, so the word column must be first in bn_muhi_words.
     * SQLite's length counts characters for text, so one-character words are left out.
     */
    public static List<String> getAllSearchWords() {
        List<String> ret = new ArrayList<String>();
        try {
            String[] selections = null;
            String qry = "SELECT * from bn_muhi_words where length (word) >=2 ORDER BY word ASC";
            Cursor cursor = rdb.rawQuery(qry, selections);
            Log.i("DREG", "Query =" + qry);
            while (cursor.moveToNext()) {
                ret.add(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Exact match on word, bound as a parameter. bengali and hoque are each selected twice, so in
     * every row slot 3 equals slot 1 and slot 4 equals slot 2.
     */
    public static List<String[]> getSearchCountingList(String searchKey) {

        List<String[]> ret = new ArrayList<String[]>();
        try {

            String qry = "SELECT word,bengali,hoque,bengali,hoque" + " FROM bn_words WHERE word = ?; ";

            Cursor cursor = rdb.rawQuery(qry, new String[] { searchKey });
            // Prints the cursor object itself, not its contents.
            System.out.println("json cursor " + cursor);
            while (cursor.moveToNext()) {
                String[] row = new String[] { cursor.getString(0),
                        cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4) };
                ret.add(row);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;

    }

    /**
     * Same rules as getAllSearchWords, applied to verses_plain_words: the first column is taken as
     * the word, and only words of two or more characters are kept.
     */
    public static List<String> getArabicSearchWords() {
        List<String> ret = new ArrayList<String>();
        try {
            String[] selections = null;
            String qry = "SELECT * from verses_plain_words where length (word) >=2 ORDER BY word ASC";
            Cursor cursor = rdb.rawQuery(qry, selections);
            Log.i("DREG", "Query =" + qry);
            while (cursor.moveToNext()) {
                ret.add(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Works in two passes. The first picks up to max matching verse ids in random order and fills
     * slots 0 to 3 of nine-slot rows, keyed by id in a map. The second joins sura for those ids
     * and fills slots 4 to 8. The returned order follows the second query, not the random pick. No
     * match gives an empty list.
     */
    public static List<String[]> searchVerses(String transCode, String searchKey,
                                              int max) {
        List<String[]> ret = new ArrayList<String[]>();
        try {
            // Quotes are doubled before the key is wrapped in %, so the pattern is safe to place
            // inside the single-quoted LIKE literal below.
            String s = "%" + searchKey.replace("'", "''") + "%";
            String ids = null;
            Map<String, String[]> map = new HashMap<String, String[]>();
            Cursor cursor;
            String qry;

            if ("none".equals(transCode)) {

                // The innermost select gathers the distinct matching ids. ORDER BY RANDOM() with
                // LIMIT then keeps a random subset of at most max ids, and the outer select
                // fetches their columns.
                String qry1 = "SELECT verses.id,verses.modified_content,verses.special_chars "
                        + " FROM verses "
                        + " WHERE  (verses.id IN ( SELECT id FROM "
                        + " ( SELECT distinct id "
                        + " from verses WHERE modified_content like '%s') ORDER BY RANDOM() LIMIT %d ))";
                qry1 = String.format(qry1, s, max);
                Log.i("DREG", "QRY=" + qry1);
                cursor = rdb.rawQuery(qry1, null);
                while (cursor.moveToNext()) {
                    String[] row = new String[9];
                    row[0] = cursor.getString(0);
                    row[1] = cursor.getString(1);
                    row[2] = cursor.getString(2);
                    // Builds a comma-separated id list such as "12,57,301" for the IN clause of
                    // the second pass.
                    if (ids == null) {
                        ids = row[0];
                    } else {
                        ids = ids.concat(",").concat(row[0]);
                    }
                    // Keyed by the id string so the second pass can find and complete the same
                    // array in place.
                    map.put(row[0], row);
                }
                cursor.close();

            } else {
                // UNION removes duplicates, so a verse whose translation and Arabic text both
                // match counts once toward max. Both LIKE slots get the same pattern.
                qry = "SELECT verses.id,verses.modified_content,verses.special_chars, %s.content"
                        + " FROM verses,%s "
                        + " WHERE  ((id=verses_id) AND  (verses_id IN ( SELECT id FROM "
                        + " ( SELECT distinct verses_id as id "
                        + " FROM  %s WHERE content like '%s' union  SELECT id "
                        + " from verses WHERE  modified_content like '%s') ORDER BY RANDOM() LIMIT %d )))";
                // Arguments in order: three quoted table references, the pattern twice, then max.
                qry = String.format(qry, quoteIdentifier(transCode), quoteIdentifier(transCode),
                        quoteIdentifier(transCode), s, s, max);
                Log.i("DREG", "QRY=" + qry);
                cursor = rdb.rawQuery(qry, null);
                while (cursor.moveToNext()) {
                    String[] row = new String[9];
                    row[0] = cursor.getString(0);
                    row[1] = cursor.getString(1);
                    row[2] = cursor.getString(2);
                    row[3] = cursor.getString(3);
                    if (ids == null) {
                        ids = row[0];
                    } else {
                        ids = ids.concat(",").concat(row[0]);
                    }
                    map.put(row[0], row);
                }
                cursor.close();
            }

            // ids stays null when the first pass matched nothing; the second pass is then skipped
            // and the list stays empty.
            if (ids != null) {
                // The ids come from the first pass's result, so the IN list holds only verse ids
                // read from the database.
                qry = String
                        .format("SELECT verses.id,sura.id,name_ara,name_eng,meaning,verses_start FROM sura,verses WHERE (verses.id IN (%s) AND (verses.sura_id = sura.id))",
                                ids);
                cursor = rdb.rawQuery(qry, null);
                while (cursor.moveToNext()) {
                    String id = cursor.getString(0);
                    String[] row = map.get(id);
                    // Only ids recorded in the first pass are completed; any other row from this
                    // query is ignored.
                    if (row != null) {
                        row[4] = cursor.getString(1);
                        row[5] = cursor.getString(2);
                        row[6] = cursor.getString(3);
                        row[7] = cursor.getString(4);
                        // Verse number within the sura, computed from the global id and the sura's
                        // first id. For id 15 with verses_start 8, the result is 15 - 8 + 1 = 8;
                        // the first verse, id 8, gets 1. A non-numeric value throws, and the
                        // exception handler returns what was added so far.
                        row[8] = Integer.toString(Integer.parseInt(row[0])
                                - Integer.parseInt(cursor.getString(5)) + 1);
                        // Rows are added only here, so a first-pass verse whose sura_id has no
                        // sura row never reaches the result.
                        ret.add(row);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Writes value, as text, to the bookmark column of the verse row matching both ids. It returns
     * true whenever update does not throw, including when zero rows matched; the affected-row
     * count is only logged.
     */
    public static boolean addToBookmark(int versesId, int suraId, int value) {
        boolean ret = false;
        try {
            String tableName = "verses";
            ContentValues values = new ContentValues();
            values.put("bookmark", "" + value);
            long update = wdb.update(tableName, values, "id=" + versesId
                    + " and " + "sura_id=" + suraId, null);
            Log.i("DREG", "Update =" + update);
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Removes every row for this verse from the bookmark table that getBookmarkVerses reads.
     * addToBookmark instead writes the bookmark column of verses, so the two methods touch
     * different tables.
     */
    public static void deleteFromBookmark(int versesId) {
        try {
            String tableName = "bookmark";
            wdb.delete(tableName, " verses_id = " + versesId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**********************************************************************
     * Check sura detail exists or not
     **********************************************************************/
    public boolean isNamkoronExists(String sura_no) {
        String[] selections = null;
        // This is an instance method, but it reads the static rdb, so initDB must have run before
        // it is called.
        int result = 0;
        try {
            // SELECT 1 returns the value 1 for each matching row, so result becomes 1 when any row
            // exists and stays 0 otherwise; a failed query also yields false. ayat_no '0' picks
            // the sura-level row of type N.
            String qry = "SELECT 1 from bn_detail where sura_no = ?"
                    + " and ayat_no='0' and detail_type = 'N'";
            Cursor cursor = rdb.rawQuery(qry, new String[] { sura_no });
            while (cursor.moveToNext()) {
                result = Integer.parseInt(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result > 0;
    }

    /**********************************************************************
     * Check sura detail exists or not
     **********************************************************************/
    public boolean isSuraShaneNujulExists(String sura_no) {
        String[] selections = null;
        int result = 0;
        try {
            // Same check as isNamkoronExists for the sura-level row of type S.
            String qry = "SELECT 1 from bn_detail where sura_no = ?"
                    + " and ayat_no='0' and detail_type = 'S'";
            Cursor cursor = rdb.rawQuery(qry, new String[] { sura_no });
            while (cursor.moveToNext()) {
                result = Integer.parseInt(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result > 0;
    }

    /**********************************************************************
     * Check ayat shanenojul exists or not
     **********************************************************************/
    public boolean isAyatShaneNujulExists(String sura_no, String ayat_no) {
        String[] selections = null;
        int result = 0;
        try {
            // Per-ayat check for type S; both values are bound parameters, and any exception gives
            // false.
            String qry = "SELECT 1 from bn_detail where sura_no = ?"
                    + " and ayat_no = ?"
                    + " and detail_type = 'S'";
            Cursor cursor = rdb.rawQuery(qry, new String[] { sura_no, ayat_no });
            while (cursor.moveToNext()) {
                result = Integer.parseInt(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result > 0;
    }

    /**********************************************************************
     * Check ayat baykkha exists or not
     **********************************************************************/
    public boolean isAyatBaykkhaExists(String sura_no, String ayat_no) {
        String[] selections = null;
        int result = 0;
        try {
            // Per-ayat check for type B, following the same SELECT 1 rule: true when at least one
            // row exists.
            String qry = "SELECT 1 from bn_detail where sura_no = ?"
                    + " and ayat_no = ?"
                    + " and detail_type = 'B'";
            Cursor cursor = rdb.rawQuery(qry, new String[] { sura_no, ayat_no });
            while (cursor.moveToNext()) {
                result = Integer.parseInt(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result > 0;
    }

    /**********************************************************************
     * Check ayat Tika exists or not
     **********************************************************************/
    public boolean isAyatTikaExists(String sura_no, String ayat_no) {
        String[] selections = null;
        int result = 0;
        try {
            // Counts only type T rows with no tika_text. isAyatWordTikaExists covers rows that
            // have tika_text, and isTikaExists accepts either.
            String qry = "SELECT 1 from bn_detail where sura_no = ?"
                    + " and ayat_no = ?"
                    + " and tika_text is null and detail_type = 'T'";
            Cursor cursor = rdb.rawQuery(qry, new String[] { sura_no, ayat_no });
            while (cursor.moveToNext()) {
                result = Integer.parseInt(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result > 0;
    }

    /********************************
     * Check Tika exists or not
     ********************************
     */
    public boolean isTikaExists(String sura_no, String ayat_no) {
        String[] selections = null;
        int result = 0;
        try {
            // Accepts any type T row for the ayat, whatever its tika_text, so it is true whenever
            // either of the narrower tika checks is true.
            String qry = "SELECT 1 from bn_detail where sura_no = ?"
                    + " and ayat_no = ?"
                    + " and detail_type = 'T'";
            Cursor cursor = rdb.rawQuery(qry, new String[] { sura_no, ayat_no });
            while (cursor.moveToNext()) {
                result = Integer.parseInt(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result > 0;
    }

    /**********************************************************************
     * Check ayat word wise Tika exists or not
     **********************************************************************/
    public boolean isAyatWordTikaExists(String sura_no, String ayat_no) {
        String[] selections = null;
        int result = 0;
        try {
            // Counts only type T rows that carry a tika_text; these are the rows
            // getAyatMultiWordTika and getAyatWordTika read.
            String qry = "SELECT 1 from bn_detail where sura_no = ?"
                    + " and ayat_no = ?"
                    + " and tika_text is not null and detail_type = 'T'";
            Cursor cursor = rdb.rawQuery(qry, new String[] { sura_no, ayat_no });
            while (cursor.moveToNext()) {
                result = Integer.parseInt(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result > 0;
    }

    /**********************************************************************
     * Check all ayat exists or not
     **********************************************************************/
    public boolean isAllAyatExists(String sura_no, String detail_type) {
        String[] selections = null;
        int result = 0;
        try {
            // ayat_no != '0' leaves out sura-level rows. detail_type is wrapped in % on both
            // sides, so "T" matches any type value that contains T. An empty detail_type matches
            // every non-null type.
            String qry = "SELECT 1 from bn_detail where sura_no = ?"
                    + " and ayat_no != '0' and detail_type like ?";
            Cursor cursor = rdb.rawQuery(qry,
                    new String[] { sura_no, "%" + detail_type + "%" });
            while (cursor.moveToNext()) {
                result = Integer.parseInt(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result > 0;
    }

    /**********************************************************************
     * Check ayat jogoshutro exists or not
     **********************************************************************/
    public boolean isAyatJogoshutroExists(String sura_no, String ayat_no) {
        String[] selections = null;
        int result = 0;
        try {
            // Per-ayat check for type J, following the same SELECT 1 rule as the other checks.
            String qry = "SELECT 1 from bn_detail where sura_no = ?"
                    + " and ayat_no = ?"
                    + " and detail_type = 'J'";
            Cursor cursor = rdb.rawQuery(qry, new String[] { sura_no, ayat_no });
            while (cursor.moveToNext()) {
                result = Integer.parseInt(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result > 0;
    }

    /**********************************************************************
     * Check ayat mulniti exists or not
     **********************************************************************/
    public boolean isAyatMulnitiExists(String sura_no, String ayat_no) {
        String[] selections = null;
        int result = 0;
        try {
            // Per-ayat check for type M, following the same SELECT 1 rule as the other checks.
            String qry = "SELECT 1 from bn_detail where sura_no = ?"
                    + " and ayat_no = ?"
                    + " and detail_type = 'M'";
            Cursor cursor = rdb.rawQuery(qry, new String[] { sura_no, ayat_no });
            while (cursor.moveToNext()) {
                result = Integer.parseInt(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result > 0;
    }

    /**********************************************************************
     * Get sura Details
     **********************************************************************/
    public Quran getNamkoron(String sura_no) {
        // Reads the first matching detail_text and returns it trimmed. At least one row with a
        // non-null detail_text must exist, because reading from an empty cursor throws and nothing
        // here catches it. The LIKE '%N%' filter matches any type containing N, which is wider
        // than the exact 'N' test in isNamkoronExists.
        Cursor cursor = rdb.rawQuery("SELECT detail_text FROM bn_detail "
                + "where sura_no = ?"
                + " and ayat_no = '0' and detail_type like '%N%'",
                new String[] { sura_no });
        if (cursor != null) {
            cursor.moveToFirst();
        }
        Quran getQuran = new Quran(cursor.getString(cursor
                .getColumnIndex("detail_text")).trim());
        cursor.close();
        return getQuran;
    }

    /**********************************************************************
     * Get sura Details
     **********************************************************************/
    public Quran getSurahShaneNujul(String sura_no) {
        // Same first-row read as getNamkoron for sura-level rows whose type contains S. The caller
        // must make sure such a row exists, since exceptions are not caught here.
        Cursor cursor = rdb.rawQuery("SELECT detail_text FROM bn_detail "
                + "where sura_no = ?"
                + " and ayat_no = '0' and detail_type like '%S%'",
                new String[] { sura_no });
        if (cursor != null) {
            cursor.moveToFirst();
        }
        Quran getQuran = new Quran(cursor.getString(cursor
                .getColumnIndex("detail_text")).trim());
        cursor.close();
        return getQuran;
    }

    /**********************************************************************
     * Get ayat Details
     **********************************************************************/
    public Quran getAyatShaneNujul(String sura_no, String ayat_no) {
        // Returns the trimmed detail_text of the first type-S row for this ayat. A row must exist,
        // because an empty cursor makes getString throw, and the exception is not caught here.
        Cursor cursor = rdb.rawQuery("SELECT detail_text FROM bn_detail "
                + "where sura_no = ? and ayat_no = ?"
                + " and detail_type like '%S%'", new String[] { sura_no, ayat_no });
        if (cursor != null) {
            cursor.moveToFirst();
        }
        Quran getQuran = new Quran(cursor.getString(cursor
                .getColumnIndex("detail_text")).trim());

        cursor.close();
        return getQuran;
    }

    /**
     * Returns the trimmed detail_text of the first row for the ayat whose type contains B. As with
     * the other single-row getters, a matching row with non-null text must exist, or this throws.
     */
    public Quran getAyatBaykkha(String sura_no, String ayat_no) {
        Cursor cursor = rdb.rawQuery("SELECT detail_text FROM bn_detail "
                + "where sura_no = ? and ayat_no = ?"
                + " and detail_type like '%B%'", new String[] { sura_no, ayat_no });
        if (cursor != null) {
            cursor.moveToFirst();
        }
        Quran getQuran = new Quran(cursor.getString(cursor
                .getColumnIndex("detail_text")).trim());

        cursor.close();
        return getQuran;
    }

    /**********************************************************************
     * Get ayat Tika Details
     **********************************************************************/
    public Quran getAyatTika(String sura_no, String ayat_no) {
        // Reads only type-T rows without tika_text, the same rows isAyatTikaExists counts. A
        // matching row must exist, or this throws.
        Cursor cursor = rdb.rawQuery("SELECT detail_text FROM bn_detail "
                + "where sura_no = ? and ayat_no = ?"
                + " and tika_text is null and detail_type like '%T%'",
                new String[] { sura_no, ayat_no });
        if (cursor != null) {
            cursor.moveToFirst();
        }
        Quran getQuran = new Quran(cursor.getString(cursor
                .getColumnIndex("detail_text")).trim());

        cursor.close();
        return getQuran;
    }

    /**********************************************************************
     * Get ayat multi word wise Tika Details
     **********************************************************************/
    public List<Quran> getAyatMultiWordTika(String sura_no, String ayat_no) {
        // Builds one Quran per matching row, pairing trimmed tika_text with trimmed detail_text;
        // there is no ORDER BY. On no match, moveToFirst leaves the cursor past the end, so the
        // loop never runs and the list is empty.
        List<Quran> quranList = new ArrayList<Quran>();
        Cursor cursor = rdb.rawQuery("SELECT * FROM bn_detail "
                + " where sura_no = ? and ayat_no = ?"
                + " and tika_text is not null and detail_type like '%T%'",
                new String[] { sura_no, ayat_no });
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // TextUtils.isEmpty treats null and "" alike, so either becomes "" here; detail_text
            // is trimmed without a check and must be non-null.
            Quran getQuran = new Quran(
                    !TextUtils.isEmpty(
                    cursor.getString(cursor
                            .getColumnIndex("tika_text")))
                            ? cursor.getString(cursor
                            .getColumnIndex("tika_text"))
                            .trim()
                            : "",
                    cursor.getString(cursor
                            .getColumnIndex("detail_text")).trim());

            quranList.add(getQuran);
            cursor.moveToNext();
        }
        cursor.close();
        return quranList;
    }

    /**********************************************************************
     * Get ayat multi Tika Details
     **********************************************************************/
    public List<Quran> getAyatMultiTika(String sura_no, String ayat_no) {
        List<Quran> quranList = new ArrayList<Quran>();
        // Same loop as getAyatMultiWordTika but without the tika_text filter, so rows with no
        // tika_text are included with "" as their first value.
        Cursor cursor = rdb.rawQuery("SELECT * FROM bn_detail "
                + " where sura_no = ? and ayat_no = ?"
                + " and detail_type like '%T%'", new String[] { sura_no, ayat_no });
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Quran getQuran = new Quran(
                    !TextUtils.isEmpty(
                    cursor.getString(cursor
                            .getColumnIndex("tika_text")))
                            ? cursor.getString(cursor
                            .getColumnIndex("tika_text"))
                            .trim()
                            : "",
                    cursor.getString(cursor
                            .getColumnIndex("detail_text")).trim());

            quranList.add(getQuran);
            cursor.moveToNext();
        }
        cursor.close();
        return quranList;
    }

    /**********************************************************************
     * Get ayat numbers of a sura having details of the given type
     **********************************************************************/
    public List<Quran> getAllAyatPiece(String sura_no, String detail_type) {
        List<Quran> quranList = new ArrayList<Quran>();
        // Returns one Quran per matching row, holding only the trimmed ayat_no, so an ayat with
        // several rows appears several times. detail_type is wrapped in %, as in isAllAyatExists.
        // If ayat_no is stored as text, the order is lexical, so "10" comes before "2".
        Cursor cursor = rdb.rawQuery("SELECT * FROM bn_detail " + " where sura_no = ?"
                + " and ayat_no != '0' and detail_type like ?"
                + " order by ayat_no", new String[] { sura_no, "%" + detail_type + "%" });
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Quran getQuran = new Quran(cursor.getString(cursor
                    .getColumnIndex("ayat_no")).trim());

            quranList.add(getQuran);
            cursor.moveToNext();
        }
        cursor.close();
        return quranList;
    }

    /**********************************************************************
     * Get ayat word wise Tika Details
     **********************************************************************/
    public Quran getAyatWordTika(String sura_no, String ayat_no) {
        // Returns the first row's tika_text and detail_text, both trimmed. Both must be non-null
        // and a row must exist, or this throws.
        Cursor cursor = rdb.rawQuery("SELECT tika_text, detail_text FROM bn_detail "
                + "where sura_no = ?"
                + " and ayat_no = ?"
                + " and tika_text is not null and detail_type like '%T%'",
                new String[] { sura_no, ayat_no });
        if (cursor != null) {
            cursor.moveToFirst();
        }
        Quran getQuran = new Quran(cursor.getString(cursor
                .getColumnIndex("tika_text")).trim(), cursor.getString(cursor
                .getColumnIndex("detail_text")).trim());

        cursor.close();
        return getQuran;

    }

    /**********************************************************************
     * Get ayat Jogoshutro Details
     **********************************************************************/
    public Quran getAyatJogoshutro(String sura_no, String ayat_no) {
        // Returns the trimmed detail_text of the first row for the ayat whose type contains J. A
        // matching row must exist, or this throws.
        Cursor cursor = rdb.rawQuery("SELECT detail_text FROM bn_detail "
                + "where sura_no = ? and ayat_no = ?"
                + " and detail_type like '%J%'", new String[] { sura_no, ayat_no });
        if (cursor != null) {
            cursor.moveToFirst();
        }
        Quran getQuran = new Quran(cursor.getString(cursor
                .getColumnIndex("detail_text")).trim());

        cursor.close();
        return getQuran;
    }

    /**********************************************************************
     * Get ayat Mulniti Details
     **********************************************************************/
    public Quran getAyatMulniti(String sura_no, String ayat_no) {
        // Returns the trimmed detail_text of the first row for the ayat whose type contains M. A
        // matching row must exist, or this throws.
        Cursor cursor = rdb.rawQuery("SELECT detail_text FROM bn_detail "
                + "where sura_no = ? and ayat_no = ?"
                + " and detail_type like '%M%'", new String[] { sura_no, ayat_no });
        if (cursor != null) {
            cursor.moveToFirst();
        }
        Quran getQuran = new Quran(cursor.getString(cursor
                .getColumnIndex("detail_text")).trim());

        cursor.close();
        return getQuran;
    }

}
