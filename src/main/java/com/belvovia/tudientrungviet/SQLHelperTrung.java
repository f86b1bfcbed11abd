/*
 * Stores and edits a Chinese-Vietnamese dictionary in the SQLite file cn.tv in the app's files
 * folder. Table cn_vi holds id, word, content and a user flag, which is 1 for entries the user
 * added; history records looked-up words, and session is read and updated by the dictionary-choice
 * methods. The constructor sets the static DB_PATH. Each data method then opens a fresh read-write
 * connection into the shared database field and closes it in finally, so calls on one instance
 * must not overlap. For that reason themLichSu asks kichThuocLichsu for the count before it opens
 * its own connection.
 */
package com.belvovia.tudientrungviet;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class SQLHelperTrung extends SQLiteOpenHelper {

    /**
     * Only themTrung uses this constant; the other statements spell out cn_vi directly.
     */
    public static final String tb_Cnvi = "cn_vi";
    /**
     * This is a static field, so the value set by the most recent constructor applies to every
     * instance.
     */
    public static String DB_PATH = "/data/user/0/com.belvovia.tudientrungviet/files/";
    private static String DB_NAME = "cn.tv";
    private SQLiteDatabase database;
    private final Context mContext;

    public SQLHelperTrung(Context mContext) {
        // Version 1 with empty onCreate and onUpgrade means every table comes from the cn.tv file;
        // the helper builds no schema.
        super(mContext, DB_NAME, null, 1);
        this.mContext = mContext;
        // The files folder of this app for the user or profile that runs it
        DB_PATH = mContext.getFilesDir().getPath() + "/";
    }

    /**
     * Returns true when cn.tv exists under DB_PATH. Otherwise it calls getReadableDatabase, which
     * opens or creates the helper's database in the context's database folder, and returns false.
     */
    public boolean isCreatedDatabase() throws IOException {
        boolean kq = true;
        boolean dbExist = checkExistDataBase();
        if (!dbExist) {
            this.getReadableDatabase();
            kq = false;
        }
        return kq;
    }

    /**
     * Any exception raised while checking the file yields false instead of propagating.
     */
    public boolean checkExistDataBase() {
        boolean checkDB;
        try {
            String myPath = DB_PATH + DB_NAME;
            File dbFile = new File(myPath);
            checkDB = dbFile.exists();
            if (checkDB) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Copies the database from the assets folder to DB_PATH by transferring the byte stream.
     */
    private void copyDataBase() throws IOException {

        //Open the bundled database in assets as the input stream
        InputStream mInput = mContext.getAssets().open(DB_NAME);
        // Path of the target database file
        String outFileName = DB_PATH + DB_NAME;
        //Open the target file as the output stream
        OutputStream mOutput = new FileOutputStream(outFileName);
        //transfer bytes from the inputfile to the outputfile
        byte[] mBuffer = new byte[1024];
        int mLength;
        // The loop ends when read returns -1 at end of stream, so the final write covers only the
        // bytes of the last partial chunk.
        while ((mLength = mInput.read(mBuffer)) > 0) {
            mOutput.write(mBuffer, 0, mLength);
        }
        //Close the streams
        mOutput.flush();
        mOutput.close();
        mInput.close();
    }

    /**
     * False when the file is missing or cannot be removed.
     */
    public boolean deleteDatabase() {
        String myPath = DB_PATH + DB_NAME;
        File dbFile = new File(myPath);
        return dbFile.delete();
    }

    public void openDataBase() throws SQLException {
        //Open the database
        String myPath = DB_PATH + DB_NAME;
        // Each call overwrites the field; every method closes it again when it is done.
        database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public synchronized void close() {
        // database is null until the first openDataBase, and super.close() closes any connection
        // that getReadableDatabase opened.
        if (database != null) {
            database.close();
        }
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Empties the named table inside a transaction and returns the number of rows deleted, or 0
     * when anything throws, since exceptions are swallowed.
     */
    public int XoaBang(String bang) {
        int s = 0;
        try {
            this.openDataBase();
            database.beginTransaction();
            s = database.delete(bang, null, null);
            if (s < 0) return s;
            database.setTransactionSuccessful();

        } catch (Exception e) {
        } finally {
            // Only a transaction that began is ended: openDataBase may have failed
            if (database != null && database.isOpen() && database.inTransaction()) database.endTransaction();
            close();
        }
        return s;
    }

    /**
     * Inserts one row into cn_vi. A duplicate or constraint failure gives -1 and returns false,
     * and so does any thrown exception.
     */
    public boolean themTrung(Trung trung) {

        try {
            this.openDataBase();
            ContentValues cv = new ContentValues();
            // Column names id, word, content and user are filled from the Trung getters; any other
            // column of cn_vi keeps its default.
            cv.put("id", trung.getId());
            cv.put("word", trung.getWord());
            cv.put("content", trung.getContent());
            cv.put("user", trung.getUser());

            long res = database.insert(tb_Cnvi, null, cv);
            if (res != -1) {
                // Returning from inside try still runs finally, so the connection is closed on
                // every path.
                return true;
            } else this.close();
        } catch (Exception e) {

            Log.w("themtrung", "Error");
            return false;
        } finally {
            this.close();
        }
        return false;
    }

    /**
     * Without ORDER BY, the first 500 words come back in whatever order SQLite scans the table.
     */
    public ArrayList<String> timTatCa() {
        ArrayList<String> lst = new ArrayList<>();
        try {
            this.openDataBase();

            Cursor cursor = database.rawQuery("SELECT word FROM cn_vi limit 0,500", null);
            while (cursor.moveToNext()) {
                lst.add(cursor.getString(0));
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.close();
        }
        return lst;
    }

    public ArrayList<String> timTuCuaToi() {
        ArrayList<String> lst = new ArrayList<>();
        try {
            this.openDataBase();

            // Lists only the user's own words, newest id first, up to 300; SQLite treats == as =.
            Cursor cursor = database.rawQuery("select word from cn_vi where user ==1 order by id desc limit 0,300", null);
            while (cursor.moveToNext()) {
                lst.add(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.close();
        }
        return lst;
    }

    public ArrayList<String> timLichSu() {
        ArrayList<String> lst = new ArrayList<>();
        try {
            this.openDataBase();

            // Newest lookups first, at most 200, each formatted as word + " _ " + dic.
            Cursor cursor = database.rawQuery("select id, word, dic from history order by id desc limit 0,200", null);
            while (cursor.moveToNext()) {
                lst.add(cursor.getString(1) + " _ " + cursor.getString(2));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.close();
        }
        return lst;
    }

    /**
     * The placeholder receives tu + "%", so this is a prefix search capped at 200 words. A % or _
     * inside tu acts as a wildcard, and case is ignored only for ASCII letters.
     */
    public ArrayList<String> timTu(String tu) {
        ArrayList<String> lst = new ArrayList<>();
        try {
            this.openDataBase();
            String sql = "select word from cn_vi where word like ? limit 0,200";
            Cursor cursor = database.rawQuery(sql, new String[]{tu + "%"});
            while (cursor.moveToNext()) {
                lst.add(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.close();
        }
        return lst;
    }

    /**
     * Returns the literal "null" when no row has exactly this word. If several rows match, the
     * last one's content wins, and a NULL content makes the result Java null.
     */
    public String timThay(String tu) {
        String s = "null";
        try {
            this.openDataBase();
            String sql = "SELECT content FROM cn_vi WHERE word = ?";
            Cursor cursor = database.rawQuery(sql, new String[]{tu});
            while (cursor.moveToNext()) {
                s = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.close();
        }
        return s;
    }

    /**
     * The tudien argument is not used. The result depends on the reference comparison with the
     * "null" literal, which gives true only after a row replaced it.
     */
    public boolean daTonTai(String tu, String tudien) {
        String s = "null";
        try {
            this.openDataBase();
            String sql = "SELECT word FROM cn_vi WHERE word = ?";
            Cursor cursor = database.rawQuery(sql, new String[]{tu});
            while (cursor.moveToNext()) {
                s = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.close();
        }
        return s != "null";
    }

    /**
     * Returns true whenever the statement runs, even if no row matched, since execSQL reports no
     * row count.
     */
    public boolean xoaTu(Trung trung) {
        // Deletes only entries the user added (user 1); built-in entries with the same word
        // remain.
        String sql = "DELETE FROM cn_vi " + "WHERE word=? and user ==1;";
        try {
            this.openDataBase();
            database.execSQL(sql, new Object[]{trung.getWord()});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            this.close();
        }
    }

    public boolean xoaLichSu() {

        // Clears the whole history table; returns true only when the statement ran without an
        // exception.
        String sql = "delete from history;";
        try {
            this.openDataBase();
            database.execSQL(sql);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.close();
        }
        return false;
    }

    /**
     * If several rows match, the last wins. The id is always 0, and null is returned when nothing
     * matches.
     */
    public Trung suaTu(String tu) {
        Trung trung = null;
        try {
            this.openDataBase();
            String rawQuery = "SELECT word, content, user FROM cn_vi WHERE word = ?";
            Cursor c = database.rawQuery(rawQuery, new String[]{tu});
            while (c.moveToNext()) {

                trung = new Trung(0, c.getString(0), c.getString(1), c.getInt(2));

            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.close();
        }
        return trung;
    }

    /**
     * Sets content to giainghia followed directly by themtrung; single quotes are doubled so they
     * stay inside the SQL string literals.
     */
    public boolean suaTuNay(Trung trung, String giainghia, String themtrung) {

        boolean kq = false;
        if (trung != null) {
            // Every row with this word is updated, user-added or not. For example, giainghia "a'b"
            // with themtrung "c" stores "a'bc". A null giainghia, themtrung or word throws in
            // replace before the try, so that exception reaches the caller.
            String sql = "UPDATE cn_vi SET content = '" + giainghia.replace("'", "''") + themtrung.replace("'", "''") + "' WHERE word = '" + trung.getWord().replace("'", "''") + "';";

            try {
                this.openDataBase();
                database.execSQL(sql);
                kq = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.close();
            }

        }
        return kq;
    }

    /**
     * Replaces content with giainghia alone, using the same quote doubling and the same rule that
     * every row with the word changes. A null argument throws before the try.
     */
    public boolean suaTuNayLuon(Trung trung, String giainghia) {

        boolean kq = false;
        if (trung != null) {
            String sql = "UPDATE cn_vi SET content = '" + giainghia.replace("'", "''") + "' WHERE word = '" + trung.getWord().replace("'", "''") + "';";

            try {
                this.openDataBase();
                database.execSQL(sql);
                kq = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.close();
            }

        }
        return kq;
    }

    /**
     * Reads the second column of the session row with id 1 through SELECT *, so the result depends
     * on the table's column order. It returns 0 when the row is missing or the query fails.
     */
    public int layTuDienHienDai() {
        int i = 0;
        try {
            this.openDataBase();
            Cursor cs = database.rawQuery("SELECT * FROM session WHERE id=1", null);
            while (cs.moveToNext()) {
                i = cs.getInt(1);
            }

            cs.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.close();
        }
        return i;
    }

    public boolean capNhapTudien(int i) {
        boolean kq = true;

        // With no WHERE clause, dic is set in every session row.
        String sql = "UPDATE session SET dic = " + i;
        try {
            this.openDataBase();
            database.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
            kq = false;
        } finally {
            this.close();
        }
        return kq;
    }

    public int kichThuocBang() {
        // count(*) always returns exactly one row, so the loop assigns once; i stays 0 only if the
        // query fails.
        String sql = "select count(*) from cn_vi";
        int i = 0;
        try {
            this.openDataBase();
            Cursor cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                i = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.close();
        }
        return i;
    }

    public int kichThuocLichsu() {
        String sql = "select count(*) from history";

        int i = 0;
        try {
            this.openDataBase();
            Cursor cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                i = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.close();
        }
        return i;
    }

    /**
     * Returns the highest id among built-in rows, not a row count. Rows whose user is NULL fail
     * the != test and are skipped. The result is 0 when there are no such rows.
     */
    public int layKichThuocTuDien() {
        int i = 0;
        try {
            this.openDataBase();
            Cursor cursor = database.rawQuery("select id from cn_vi where user!=1 order by id desc limit 0,1", null);
            while (cursor.moveToNext()) {
                i = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.close();
        }
        return i;
    }

    public int kichThuocTuDienCuaToi() {
        int i = 0;
        try {
            this.openDataBase();
            // The aggregate yields a single row, so ORDER BY and LIMIT have no effect, and every
            // cn_vi row is counted, user-added or built-in.
            Cursor cursor = database.rawQuery("select count(*) from cn_vi order by id desc limit 0,1", null);
            while (cursor.moveToNext()) {
                i = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.close();
        }
        return i;
    }

    /**
     * Runs the caller's SQL only when no cn_vi row has exactly the word tu. It returns true only
     * if that statement executed without throwing.
     */
    public boolean themTuMoi(String sql, String tu) {
        boolean kq = false;
        if (sql != "") {
            try {
                String tu2 = "";
                this.openDataBase();
                String s = "SELECT word FROM cn_vi WHERE word = ?";
                Cursor cursor = database.rawQuery(s, new String[]{tu});
                while (cursor.moveToNext()) {
                    tu2 = cursor.getString(0);
                }
                // tu2 still refers to the "" literal only when no row matched, because any fetched
                // value is a different String object.
                if (tu2 == "") {
                    try {
                        database.execSQL(sql);
                        kq = true;
                    } catch (Exception e) {
                    }
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }

                } else cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.close();
            }
        }

        return kq;
    }

    /**
     * Deletes any earlier history row for the same word, then inserts it again, so a repeated
     * lookup moves to the newest id. For a new word, 250 rows become 251; at 251 the insert makes
     * 252 and the oldest is dropped, so the table settles at 251.
     */
    public boolean themLichSu(String s, String dic) {
        String sql = "delete from history where word=?;";
        String sqlInsert = "INSERT INTO history VALUES (null, ?, ?);";
        boolean kq = false;
        try {
            // kichThuocLichsu opens and closes its own connection through the shared field, so it
            // has to finish before this method opens one.
            if (kichThuocLichsu() > 250) {
                this.openDataBase();
                database.execSQL(sql, new Object[]{s});
                database.execSQL(sqlInsert, new Object[]{s, dic});
                // Drop the oldest entry to keep the history bounded
                database.execSQL("DELETE FROM history WHERE id = (SELECT MIN(id) FROM history);");
            } else {
                this.openDataBase();
                database.execSQL(sql, new Object[]{s});
                database.execSQL(sqlInsert, new Object[]{s, dic});
            }
            kq = true;
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            this.close();
        }
        return kq;
    }

    public String xemCapNhap(String id) {
        try {
            this.openDataBase();
            String sql = "SELECT id, word, content FROM cn_vi WHERE id>?";
            Cursor cursor = database.rawQuery(sql, new String[]{id});

            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.close();
        }
        return "";
    }

    /**
     * Returns the largest id in cn_vi across built-in and user rows, or 0 when the table is empty
     * or the query fails.
     */
    public int idlonnhat() {
        int s = 0;
        try {
            this.openDataBase();
            String sql = "select id from cn_vi order by id desc limit 0,1";
            Cursor cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                s = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.close();
        }
        return s;
    }

    /**
     * Returns the word of the cn_vi row with this id, or "" when none matches. The int is
     * concatenated directly into the SQL, so no quoting is involved.
     */
    public String timbangid(int i) {
        String s = "";
        try {
            this.openDataBase();
            String sql = "select word from cn_vi where id = " + i;
            Cursor cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                s = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.close();
        }
        return s;
    }


}
