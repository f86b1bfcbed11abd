/*
 * Keeps a prebuilt SQLite dictionary file in the app's files directory and runs lookups and edits
 * on its vi_cn table, which has the columns id, word, content, search and user. The constructor
 * has to run first, because it sets the static duongdan, and every path is duongdan + csdl. Each
 * query or update method opens the file read-write through openDataBase, runs one statement and
 * closes in finally, so no connection is kept between calls and the database field is reassigned
 * on every call. Errors are caught and turned into defaults such as an empty list, false, 0 or the
 * string "null".
 */
package com.belvovia.tudientrungviet;

import android.annotation.SuppressLint;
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

//cú pháp: insert into ten_bang (email,password) values ('email','password')

//Cú pháp : select * from ten_bang where column_name='value_column_name'

//cú pháp : delete from ten_bang where name='name'

//Cú pháp update sql :
//UPDATE table_name SET Column1 = value1, Column2 = value2...., ColumnN = valueN WHERE [condition];


@SuppressLint("Recycle")
public class SQLHelperViet extends SQLiteOpenHelper {
    // Directory holding the database file
    public static  String duongdan = "/data/user/0/com.belvovia.tudientrungviet/files/";
    /**
     * One name serves as the asset file name, the name of the file on disk and the database name
     * given to SQLiteOpenHelper.
     */
    private static String csdl = "vi.tv";
    // Bảng tiếng việt
    public static  final String bangvi = "vi_cn";

    //Dictionnary
    private SQLiteDatabase database;
    /**
     * Needed only to reach the assets in copyDataBase.
     */
    private final Context context;

    public SQLHelperViet(Context context) {
        // Version 1, and the empty onCreate and onUpgrade below, mean the helper never builds or
        // migrates a schema itself; the tables come from the prebuilt file, which is opened
        // directly by path.
        super(context, csdl, null, 1);
        this.context = context;
        // Thư mục files của ứng dụng, đúng với người dùng hay hồ sơ đang chạy nó
        duongdan = context.getFilesDir().getPath() + "/";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){}

    /*
     * Kiểm tra xem đường dẫn db có tồn tại không? Nếu không, tạo ra một cơ sở dữ liệu trống
     * trong đường dẫn cơ sở dữ liệu hệ thống ứng dụng mặc định.
     */
    public boolean isCreatedDatabase() throws IOException{
        boolean kq = true;
        if (checkExistDataBase()) {
        } else {
            // getReadableDatabase makes an empty database named csdl in the system default
            // database directory, not under duongdan, so the file that checkExistDataBase looks
            // for is still absent afterwards.
            this.getReadableDatabase();
            // The result is false whenever the file under duongdan was missing, even though a
            // database was just created elsewhere.
            kq = false;
        }
        return kq;
    }

    /*
     * Kiểm tra xem cơ sở dữ liệu có tồn tại hay không
     */
    public boolean checkExistDataBase() {
        try {
            String path = duongdan + csdl;
            File dbFile = new File(path);
            if (dbFile.exists()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception error) {
            // Any exception from building or checking the path, such as a SecurityException from
            // exists(), counts as not existing.
            return false;
        }
    }

    /*
     * Sao chép  cơ sở dữ liệu từ thư mục
     * assets  của ứng dụng vào thư mục duongdan
     **/
    private void copyDataBase() throws IOException {
        // Opens the asset that has the same name as the target file.
        InputStream myInput = context.getAssets().open(csdl);
        String outFileName = duongdan + csdl;
        OutputStream myOutput = new FileOutputStream(outFileName);
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at the end of the stream, so the loop copies 1024-byte chunks until the
        // asset is used up and writes only the bytes actually read.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    // Xóa tập tin cơ sở dữ liệu
    public boolean deleteDatabase() {
        String outFileName = duongdan + csdl;
        File f = new File(outFileName);
        // Returns false when the file is missing or cannot be removed.
        return f.delete();
    }

    // Mở cơ sở dữ liệu để đọc và ghi
    public void openDataBase() throws SQLException {
        String myPath = duongdan + csdl;
        // OPEN_READWRITE without CREATE_IF_NECESSARY throws when the file is absent, and every
        // caller catches that; the handle is stored in the shared field and released by close() in
        // each caller's finally.
        database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

    }

    @Override
    public synchronized void close() {
        // Closes the direct connection from openDataBase, then any connection the helper opened
        // through getReadableDatabase.
        if (database != null)
            database.close();
        super.close();
    }

    //////////////////////////////////////////
    // Xóa toàn bộ dữ liệu của một bảng
    ////////////////////////////////////////
    public int xoaBang(String nametable) {
        int i = 0;
        try {
            openDataBase();
            database.beginTransaction();
            // A null where clause deletes every row, and the return value is the number of rows
            // removed.
            i = database.delete(nametable, null, null);
            if (i < 0) {
                return i;
            }
            try {
                // Marking success lets the endTransaction in finally commit; if anything throws
                // before this point, endTransaction rolls the delete back.
                database.setTransactionSuccessful();
            } catch (Exception e) {
            }
        } catch (Exception e2) {
        } finally {
            // Chỉ kết thúc giao dịch đã bắt đầu: openDataBase có thể đã lỗi
            if (database != null && database.isOpen() && database.inTransaction()) database.endTransaction();
            close();
        }
        // Stays 0 when openDataBase fails; otherwise it holds the delete count, even when the
        // commit was skipped.
        return i;
    }

    /////////////////////////////////////
    ///// Phần dành cho Data  /////
    /////////////////////////////////////

    //////////////Thêm dữ liệu ////
    public boolean themmoi(Viet data) {
        try {
            openDataBase();
            ContentValues values = new ContentValues();
            values.put("id", data.getId());
            values.put("word", data.getWord());
            values.put("content", data.getContent());
            values.put("search", data.getSearch());
            values.put("user", data.getUser());
            // SQLiteDatabase.insert logs and swallows SQL errors and returns -1 instead, so a
            // failed insert reaches return false and not the catch.
            if (database.insert(bangvi, null, values) != -1) {
                return true;
            }
            close();
            return false;
        } catch (Exception e) {
            Log.w("insertVicn", "Error");
            return false;
        } finally {
            // Runs on every return path, including the true return inside try.
            close();
        }
    }

    //////////////Nhận dữ liệu ////
    public ArrayList<String> timtatca() {
        ArrayList<String> lst = new ArrayList<String>();
        try {
            openDataBase();
            // "limit 0,500" means offset 0 and count 500, and with no ORDER BY the rows come in
            // storage order; only the word column is collected.
            Cursor cursor = database.rawQuery("SELECT word, search FROM " + bangvi + " limit 0,500", null);
            while (cursor.moveToNext()) {
                lst.add(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return lst;
    }

    ///////////////////////////////////////////////
    //// Tìm các từ bắt đầu bằng chuỗi tìm kiếm  ////
    ///////////////////////////////////////////////

    public ArrayList<String> timtu(String timkiem) {
        ArrayList<String> lst = new ArrayList<String>();
        String sql = "";
        //////////////////   Truy vấn
        try {
            openDataBase();
            sql = "select word, search from " + bangvi + " where search like ? or word like ?" + " limit 0,200";
            // Both parameters become prefix patterns, so "ni" matches a word or search value that
            // starts with "ni"; any % or _ in the input also acts as a wildcard.
            Cursor cursor = database.rawQuery(sql, new String[]{timkiem + "%", timkiem + "%"});
            while (cursor.moveToNext()) {
                lst.add(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return lst;
    }


    public ArrayList<String> timtucuatoi() {
        ArrayList<String> lst = new ArrayList<String>();
        // Takes up to 300 words from rows whose user is 1, with the highest id first.
        String sql = "select word from " + bangvi + " where user ==1" + " order by id desc limit 0,300";
        //////////////////   Truy vấn
        try {
            openDataBase();
            Cursor cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                lst.add(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return lst;
    }

    ////////////////////////////////////////////////
    ////////// Nhận một dữ liệu //////////////////
    ////////////////////////////////////////////////

    public String timthay(String tu) {
        // The literal "null" is returned when no row matches or the query fails.
        String s = "null";
        //////////////////   Truy vấn
        try {
            openDataBase();
            String sql = "SELECT content FROM " + bangvi + " WHERE word = ?";
            Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(tu)});
            // If several rows share the word, the content of the last row read wins.
            while (cursor.moveToNext()) {
                s = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return s;
    }

    public boolean datontai(String timkiem, String tudien) {
        String s = "null";
        //////////////////   Truy vấn
        try {
            openDataBase();
            String sql = "SELECT word FROM " + bangvi + " WHERE word = ?";
            Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(timkiem)});
            while (cursor.moveToNext()) {
                s = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        // s is replaced only when a row with that exact word is read, and that decides the result.
        if (s != "null") {
            return true;
        } else return false;
    }

    /////////////////////////////////////////////
    //// Bây giờ, chúng ta có thể xóa hoặc cập nhật dữ liệu ////
    /////////////////////////////////////////////

    public boolean xoaId(Viet data) {
        // Deletes only the rows for this word whose user is 1; execSQL gives no row count, so true
        // means the statement ran, even if no row matched.
        String xoa = "DELETE FROM " + bangvi + " WHERE word=? and user ==1;";
        try {
            openDataBase();
            database.execSQL(xoa, new Object[]{String.valueOf(data.getWord())});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            close();
        }
    }

    public Viet suatucuatoi(String word) {
        Viet viet = null;
        //////////////////   Truy vấn
        try {
            openDataBase();
            String sql = "SELECT word, content, search, user FROM " + bangvi + " WHERE word = ?";
            Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(word)});
            while (cursor.moveToNext()) {
                // The id is set to 0 rather than read, and the last matching row wins; null is
                // returned when nothing matches.
                viet = new Viet(0, cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return viet;
    }

    public boolean suatu(Viet data, String giainghia, String themviet) {
        boolean kq = false;
        if (data != null) {
            String sua = "UPDATE " + bangvi + " SET content = ? WHERE word = ?;";
            try {
                openDataBase();
                // The new content is the two strings joined with nothing between them, and every
                // row with this word is updated; true means the statement ran, not that a row
                // changed.
                database.execSQL(sua, new Object[]{giainghia + themviet, data.getWord()});
                kq = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close();
            }
        }
        return kq;
    }

    public boolean sualuon(Viet data, String giainghia) {
        boolean kq = false;
        // A null data returns false without opening the database.
        if (data != null) {
            String sua = "UPDATE " + bangvi + " SET content = ? WHERE word = ?;";
            try {
                openDataBase();
                // Same as suatu, but the content becomes giainghia alone.
                database.execSQL(sua, new Object[]{giainghia, data.getWord()});
                kq = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close();
            }
        }
        return kq;
    }

    public int kichthuocbang() {
        int size = 0;
        try {
            openDataBase();
            // count(*) returns exactly one row, which holds the total.
            Cursor cursor = database.rawQuery("select count(*) from " + bangvi, null);
            while (cursor.moveToNext()) {
                size = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return size;
    }

    public int kichthuoctudien() {
        int size = 0;
        String sql = "";
        //////////////////   Truy vấn
        try {
            openDataBase();
            // Gives the highest id among rows whose user is not 1, and 0 when there are none; in
            // SQL, rows with a NULL user also fail user!=1.
            sql = "select id from " + bangvi + " where user!=1" + " order by id desc limit 0,1";
            Cursor cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                size = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return size;
    }

    public boolean themmotdong(String sql, String word) {
        boolean kq = false;
        // The caller's SQL is run unchanged, and only when no row already has this word.
        if (sql != "") {
            String tu = "";
            try {
                openDataBase();
                String s = "SELECT word FROM " + bangvi + " WHERE word = ?";
                Cursor cursor = database.rawQuery(s, new String[]{String.valueOf(word)});
                while (cursor.moveToNext()) {
                    tu = cursor.getString(0);
                }
                // tu keeps its initial value unless the lookup read a row, so a matching word
                // skips the statement.
                if (tu == "") {
                    try {
                        // An error here is swallowed and kq stays false.
                        database.execSQL(sql);
                        kq = true;
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close();
            }
        }
        return kq;
    }

    public int kichthuoctudiencuatoi() {
        int size = 0;
        //////////////////   Truy vấn
        try {
            openDataBase();
            // count(*) still yields one row with the total row count; ORDER BY and LIMIT do not
            // change it, so the result equals kichthuocbang.
            Cursor cursor = database.rawQuery("select count(*) from " + bangvi + " order by id desc limit 0,1", null);
            while (cursor.moveToNext()) {
                size = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return size;
    }

    public String xemcapnhap(String id) {
        //////////////////   Truy vấn
        try {
            openDataBase();
            String sql = "SELECT id, word, content FROM " + bangvi + " WHERE id>?";
            Cursor cursor = database.rawQuery(sql, new String[]{id});
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return "";
    }

    public int idlonnhat() {
        int id = 0;
        try {
            openDataBase();
            // Gives the largest id in the table, or 0 when it is empty or the query fails.
            Cursor cursor = database.rawQuery("select id from " + bangvi + " order by id desc limit 0,1", null);
            while (cursor.moveToNext()) {
                id = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return id;
    }

    public String timbangid(int i) {
        String sql = "";
        String s = "";
        try {
            openDataBase();
            // The int is placed straight into the SQL text; an empty string is returned when no
            // row has that id.
            sql = "select word from " + bangvi + " where id = " + i;
            Cursor cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                s = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return s;
    }

}
