package com.belvovia.tudientrungviet;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDebug;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

/** What the tests share: the app started from its launcher, data installed as Activity_CapNhap does. */
@RunWith(RobolectricTestRunner.class)
public abstract class ThuNghiem {

    PausedExecutorService nen = new PausedExecutorService();

    @Before
    public void chuanBi() {
        ShadowPausedAsyncTask.overrideExecutor(nen);
    }

    /** Runs the waiting background tasks and the main thread until both are idle. */
    void chay() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (nen.runAll() > 0);
    }

    Activity_Timkiem moUngDung() {
        Activity_Timkiem a = Robolectric.buildActivity(Activity_Timkiem.class).setup().get();
        chay();
        return a;
    }

    /** Installs the three dictionaries from the data screen, then opens the app afresh. */
    Activity_Timkiem moUngDungCoDuLieu() {
        moUngDung();
        Activity_CapNhap c = Robolectric.buildActivity(Activity_CapNhap.class).setup().get();
        c.nutTrangThaiTrung.performClick();
        c.nutTrangThaiViet.performClick();
        c.nutTaoLaiHanNom.performClick();
        chay();
        return moUngDung();
    }

    /** Fills in the add screen (0 Vietnamese, 1 Chinese) and presses its button. */
    void themTu(Activity_Them t, int tuDien, String tu, String nghia) {
        ((Spinner) t.findViewById(R.id.luaChonngonngu)).setSelection(tuDien);
        ((EditText) t.findViewById(R.id.txtTumoi)).setText(tu);
        ((EditText) t.findViewById(R.id.txtDinhnghia)).setText(nghia);
        t.findViewById(R.id.nutThemvao).performClick();
        chay();
    }

    void bam(int nut) {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        d.getButton(nut).performClick();
        chay();
    }

    void dongY() {
        bam(DialogInterface.BUTTON_POSITIVE);
    }

    static ArrayList<String> danhSach(Activity_Timkiem a) {
        ListView l = a.findViewById(R.id.lstTu);
        ArrayList<String> lst = new ArrayList<>();
        for (int i = 0; i < l.getCount(); i++) {
            lst.add((String) l.getItemAtPosition(i));
        }
        return lst;
    }

    /** Taps the list entry with this text. */
    void chon(Activity_Timkiem a, String muc) {
        ListView l = a.findViewById(R.id.lstTu);
        int i = danhSach(a).indexOf(muc);
        l.performItemClick(null, i, i);
        chay();
    }

    static String ketQua(Activity_Timkiem a) {
        return ((TextView) a.findViewById(R.id.txtKetqua)).getText().toString();
    }

    static String chu(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The system started the app again on another screen than the launcher: the paths are as compiled. */
    static void moLaiKhongQuaTimKiem() {
        SQLHelperTrung.DB_PATH = SQLHelperViet.duongdan = SQLHelperHanViet.duongdan = "/data/user/0/com.belvovia.tudientrungviet/files/";
    }

    /** How many connections to this database file are open. */
    static int ketNoiMo(String tep) {
        int n = 0;
        for (SQLiteDebug.DbStats s : SQLiteDebug.getDatabaseInfo().dbStats) {
            if (s.dbName.endsWith(tep)) {
                n++;
            }
        }
        return n;
    }
}
