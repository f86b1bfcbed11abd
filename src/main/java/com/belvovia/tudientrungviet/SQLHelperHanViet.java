/*
 * Serves a Han-Viet character dictionary from the SQLite file hn.tv in the app's files folder. The
 * constructor points the static duongdan at that folder. Each query method then calls
 * openDataBase, which stores a fresh read-write connection in the database field, reads through
 * cursors, and calls close() in finally. Because each call replaces and then closes that single
 * field, calls on one instance must not overlap. The search methods return "unicode:hanViet"
 * strings, timthay turns one such string back into an HTML entry, and the topic methods read the
 * chude table.
 */
package com.belvovia.tudientrungviet;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Helper over the bundled "hn.tv" database; every query method opens its own read-write connection
 * from the app's files folder and closes it again in finally.
 */
public class SQLHelperHanViet extends SQLiteOpenHelper {

    /**
     * Absolute path to the app's files directory, set from the context by the constructor; every
     * open, existence check and delete builds the full path as duongdan + csdl.
     */
    public static String duongdan = "/data/user/0/com.belvovia.tudientrungviet/files/";
    /**
     * One name serves three roles: the asset to read, the file name under duongdan, and the
     * database name given to SQLiteOpenHelper.
     */
    private static String csdl = "hn.tv";
    /**
     * Holds the connection from the most recent openDataBase call. It is null until the first
     * call, and close() closes it but leaves the reference in place.
     */
    private SQLiteDatabase database;
    private final Context context;

    public SQLHelperHanViet(Context context) {

        // Version 1 with empty onCreate and onUpgrade means the helper creates no tables; every
        // table comes from the hn.tv file itself.
        super(context, csdl, null, 1);
        this.context = context;
        // Runs on every construction and overwrites the static path, so all instances use the
        // files folder of the context that was passed most recently.
        duongdan = context.getFilesDir().getPath() + "/";
    }

    /**
     * Returns true when hn.tv already exists under duongdan. Otherwise it calls
     * getReadableDatabase, which opens or creates the helper's database named csdl in the
     * context's database folder, and then returns false.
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
     * Returns true only when the file at duongdan + csdl exists. Any exception raised while
     * checking, such as a SecurityException from exists(), yields false instead of propagating.
     */
    public boolean checkExistDataBase() {
        boolean checkDB;
        try {
            String myPath = duongdan + csdl;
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

    private void copyDataBase() throws IOException {
        //Open the bundled database in assets as the input stream
        InputStream mInput = context.getAssets().open(csdl);
        // Path of the target database file
        String outFileName = duongdan + csdl;
        //Open the target file as the output stream
        OutputStream mOutput = new FileOutputStream(outFileName);
        //transfer bytes from the inputfile to the outputfile
        byte[] mBuffer = new byte[1024];
        // read returns -1 at end of stream, which ends the loop. For example, a 2500-byte asset is
        // written as 1024, 1024 and 452 bytes.
        int mLength;
        while ((mLength = mInput.read(mBuffer)) > 0) {
            mOutput.write(mBuffer, 0, mLength);
        }
        //Close the streams
        mOutput.flush();
        mOutput.close();
        mInput.close();
    }

    /**
     * Returns the result of File.delete, so a missing file or one that cannot be removed gives
     * false.
     */
    public boolean deleteDatabase() {
        String myPath = duongdan + csdl;
        File dbFile = new File(myPath);
        return dbFile.delete();
    }

    /**
     * OPEN_READWRITE does not create the file, so a missing or unreadable hn.tv makes this throw.
     * Every caller catches that inside its try block.
     */
    public void openDataBase() throws SQLException {
        //Open the database
        String myPath = duongdan + csdl;
        database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public synchronized void close() {
        // The null check covers close() running before any openDataBase. super.close() then closes
        // any connection that getReadableDatabase opened.
        if (database != null) {
            database.close();
        }
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * Empties the named table inside a transaction and returns the number of rows removed.
     * Exceptions are swallowed, so a failure to open, or an unknown table, returns 0.
     */
    public int xoaBang(String bang) {
        int kq = 0;
        try {
            this.openDataBase();
            database.beginTransaction();
            kq = database.delete(bang, null, null);
            if (kq < 0) return kq;
            database.setTransactionSuccessful();

        } catch (Exception e) {
        } finally {
            // If openDataBase threw, database is still null on the first call, or a closed earlier
            // connection, with no transaction to end.
            if (database != null && database.isOpen() && database.inTransaction()) database.endTransaction();
            close();
        }
        return kq;
    }

    /**
     * Concatenates up to 50 rows from hannom_index, then 150 from hannom, then 150 from complex,
     * giving at most 350 entries. Each table is sorted by hanViet on its own, so the list runs
     * table by table. Duplicates across tables are kept, and a NULL hanViet appears as
     * "unicode:null".
     */
    public ArrayList<String> timTatCa() {
        ArrayList<String> lst = new ArrayList<>();
        try {
            this.openDataBase();

            Cursor cursor = database.rawQuery("select unicode, hanViet from hannom_index order by hanViet asc limit 0,50", null);
            while (cursor.moveToNext()) {
                lst.add(cursor.getString(0) + ":" + cursor.getString(1));
            }
            Cursor cursorHanNom = database.rawQuery("select unicode, hanViet from hannom order by hanViet asc limit 0,150", null);
            while (cursorHanNom.moveToNext()) {
                lst.add(cursorHanNom.getString(0) + ":" + cursorHanNom.getString(1));
            }
            Cursor cursorComplex = database.rawQuery("select unicode, hanViet from complex order by hanViet asc limit 0,150", null);
            while (cursorComplex.moveToNext()) {
                lst.add(cursorComplex.getString(0) + ":" + cursorComplex.getString(1));
            }

            cursor.close();
            cursorHanNom.close();
            cursorComplex.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.close();
        }
        return lst;
    }

    /**
     * Both placeholders receive tu + "%", so a row matches when either hanViet or unicode starts
     * with tu. The limits of 50, 50 and 80 cap the list at 180 entries. SQLite's LIKE ignores case
     * only for ASCII letters.
     */
    public ArrayList<String> timTu(String tu) {
        ArrayList<String> lst = new ArrayList<>();
        try {
            this.openDataBase();
            String sql1 =  "select unicode, hanViet from hannom_index where hanViet like ? or unicode like ? order by hanViet asc limit 0,50";
            String sql2 = "select unicode, hanViet from hannom where hanViet like ? or unicode like ? order by hanViet asc limit 0,50";
            String sql3 = "select unicode, hanViet from complex where hanViet like ? or unicode like ? order by hanViet asc limit 0,80";
            String[] args = {tu + "%", tu + "%"};
            Cursor cursor = database.rawQuery(sql1, args);
            while (cursor.moveToNext()) {
                String hv = cursor.getString(1);
                // Rows with no hanViet reading produce an entry with nothing after the colon, such
                // as "X:".
                if (hv!= "" && hv!= null) {
                    // The contains check scans the whole list, so an entry already added from an
                    // earlier table or row is not repeated. The first occurrence keeps its place.
                    if (!lst.contains(cursor.getString(0) + ":" + hv)) lst.add(cursor.getString(0) + ":" + hv);
                } else {
                    if (!lst.contains(cursor.getString(0) + ":")) lst.add(cursor.getString(0) + ":");
                }
            }
            Cursor cursorHanNom = database.rawQuery(sql2, args);
            while (cursorHanNom.moveToNext()) {
                String hv = cursorHanNom.getString(1);
                if (hv!= "" && hv!= null) {
                    if (!lst.contains(cursorHanNom.getString(0) + ":" + hv)) lst.add(cursorHanNom.getString(0) + ":" + hv);
                } else {
                    if (!lst.contains(cursorHanNom.getString(0) + ":")) lst.add(cursorHanNom.getString(0) + ":");
                }
            }
            Cursor cursorComplex = database.rawQuery(sql3, args);
            while (cursorComplex.moveToNext()) {
                String hv = cursorComplex.getString(1);
                if (hv!= "" && hv!= null) {
                    if (!lst.contains(cursorComplex.getString(0) + ":" + hv)) lst.add(cursorComplex.getString(0) + ":" + hv);
                } else {
                    if (!lst.contains(cursorComplex.getString(0) + ":")) lst.add(cursorComplex.getString(0) + ":");
                }
            }
            cursor.close();
            cursorHanNom.close();
            cursorComplex.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.close();
        }
        return lst;
    }

    public String timthay(String tu) {

        String phonthe = "";
        String gianthe = "";
        String s = "";
        String unicode;
        String hanViet = "";
        String nom = "";
        String pinyin = "";
        String cantonese = "";
        String tieng_viet = "";
        String dinh_nghia = "";
        String lien_quan = "";

        // Accepts either a list entry such as "X:reading" or a bare character. Only the part
        // before the first colon is used as the key.
        if (tu.contains(":")) {
            String x[] = tu.split(":");
            unicode = x[0];
        }
        else unicode = tu;
        s = "<big><big><big><big><FONT COLOR=#FF0000>" + unicode + "</FONT></big></big></big></big><br/>";
        String sql1 = "select unicode, hanViet from hannom_index where unicode = ?";
        String sql2 = "select unicode, hanViet, defHanViet from complex where unicode = ?";
        String sql3 = "select unicode, hanViet, defHanViet, defNom, relatedComplexes, pinyin, cantonese, simplifiedVariant, traditionalVariant from hannom where unicode = ?";
        String[] args = {unicode};
        try {
            this.openDataBase();
            Cursor cursor = database.rawQuery(sql1, args);
            while (cursor.moveToNext()) {
                cursor.getString(1);
            }
            // If several complex rows match, the last one wins. When it has a defHanViet, the
            // reading is wrapped in the bog tag and followed by a break and the definition;
            // otherwise the reading alone is used.
            Cursor cursorComplex = database.rawQuery(sql2, args);
            while (cursorComplex.moveToNext()) {
                dinh_nghia = cursorComplex.getString(2);
                if (dinh_nghia != null && !dinh_nghia.equals("")) {
                    dinh_nghia = "<bog>" + cursorComplex.getString(1) + "</bog>" + "<br/>" + dinh_nghia;
                } else dinh_nghia = cursorComplex.getString(1);
            }

            Cursor cursorHanNom = database.rawQuery(sql3, args);
            // Column indexes follow the order of sql3: 1 hanViet, 2 defHanViet, 3 defNom, 4
            // relatedComplexes, 5 pinyin, 6 cantonese, 7 simplifiedVariant, 8 traditionalVariant.
            // The last matching row wins.
            while (cursorHanNom.moveToNext()) {
                hanViet = cursorHanNom.getString(1);
                pinyin = cursorHanNom.getString(5);
                cantonese = cursorHanNom.getString(6);
                nom = cursorHanNom.getString(3);
                gianthe = cursorHanNom.getString(7);
                phonthe = cursorHanNom.getString(8);
                tieng_viet = cursorHanNom.getString(2);
                lien_quan = cursorHanNom.getString(4);

                // NULL columns are turned into empty strings so the concatenations below never
                // print "null" into the HTML.
                if (hanViet == "" || hanViet == null) hanViet = "";
                if (tieng_viet == "" || tieng_viet == null) tieng_viet = "";
                if (nom == "" || nom == null) nom = "";
                if (lien_quan == "" || lien_quan == null) lien_quan = "";
                if (pinyin == "" || pinyin == null) pinyin = "";
                if (cantonese == "" || cantonese == null) cantonese = "";
                if (gianthe == "" || gianthe == null) gianthe = "";
                if (phonthe == "" || phonthe == null) phonthe = "";
                hanViet = "<big><b><FONT COLOR='#0000ff'>" + hanViet + "</b></FONT></big>" + tieng_viet;

                nom = "<big><FONT COLOR=#FF0000>Nghĩa chữ nôm: </FONT></big><FONT COLOR=#000000>" + nom + "</FONT><br/>" + "<FONT COLOR=#000000>" + lien_quan + "</FONT>";
                pinyin = "<b style='color: black'>Pinyin: </b><FONT COLOR=#228B22>" + pinyin + "</FONT>;" + "<br/>" + "<b style='color: black'>Juytping quảng đông: </b><FONT COLOR=#228B22>" + cantonese + ";</FONT>";
            }
            cursor.close();
            cursorComplex.close();
            cursorHanNom.close();
            // The entry is assembled in this order: traditional then simplified variant, pinyin
            // and Cantonese, the complex definition, the hannom reading with its defHanViet, and
            // the Nom meaning. The first branch leaves out the hannom reading.
            if (dinh_nghia == hanViet) s += phonthe + " " + gianthe + "<br/>" + pinyin + "<br/>" + "<FONT COLOR=#000000>" + dinh_nghia + "</FONT>" + "<br/>" + nom;
            else s += phonthe + " " + gianthe + "<br/>" + pinyin + "<br/>" + "<FONT COLOR='#000000'>" + dinh_nghia + "</FONT>" + hanViet + "<br/>" + nom;
            // The non-greedy .*? stops at the first ">", so each tag is replaced on its own. For
            // example, "<a href='x'>字</a>" becomes "<FONT COLOR=#228B22>字</FONT>". The patterns
            // are case-sensitive, so lowercase "<img" is left as it is.
            s = s.replaceAll("<IMG .*?>", "<br/>");
            s = s.replaceAll("<a .*?>", "<FONT COLOR=#228B22>");
            s = s.replace("</a>", "</FONT>");

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.close();
        }
        // This runs even after an exception, so a failed lookup still returns the enlarged
        // heading. Each <LI> becomes a break, and a break is inserted before every ◎, § and ◇
        // marker.
        s = "<big>" + s.replace("<LI>", "<br/>").replace("◎", "<br/>◎").replace("§", "<br/>§").replace("◇", "<br/>◇") + "</big>";

        return s;
    }

    /**
     * Returns the unicode of the complex row whose _id is i, or "" when no row matches. If several
     * rows match, the last one wins.
     */
    public String timbangid(int i) {
        String s = "";
        try {
            this.openDataBase();
            String sql = "select unicode from complex where _id = " + i;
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

    /**
     * Returns a fixed constant without querying the database.
     */
    public int idlonnhat() {
        return 8615;
    }

    /**
     * Topic names of the chude table, in the order they were entered.
     */
    public ArrayList<String> timDanhMuc() {
        ArrayList<String> lst = new ArrayList<>();
        try {
            this.openDataBase();
            // Grouping yields one row per distinct topic, and ordering by min(_id) lists topics by
            // their first row. For example, rows with _id 1 A, 2 B, 3 A give A, B.
            Cursor cursor = database.rawQuery("select danhmuc from chude group by danhmuc order by min(_id)", null);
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
     * The words of one topic as HTML, one line each; "" when the topic has none.
     */
    public String timChuDe(String danhmuc) {
        String s = "";
        try {
            this.openDataBase();
            Cursor cursor = database.rawQuery("select noidung from chude where danhmuc = ? order by _id", new String[]{danhmuc});
            while (cursor.moveToNext()) {
                // Every line gets a trailing break, so a non-empty result ends in "<br/>". A NULL
                // noidung is appended as "null".
                s += cursor.getString(0) + "<br/>";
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
