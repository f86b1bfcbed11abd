/*
 * Robolectric tests that drive the search screen the way a user would: typing into the search box,
 * switching the dictionary spinner, picking list entries and pressing menu items, then checking
 * the list and result text. Each test starts from moUngDungCoDuLieu, and the add and edit screens
 * are built from the intents the search screen starts, so their effects are checked back on the
 * same search activity. The menu positions used here are 0 history, 1 my words, 2 random, 3
 * delete, 4 add and 5 edit, as the tests rely on them.
 */
package com.belvovia.tudientrungviet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The launcher's jobs: lookups in the three dictionaries, history, my words, random, add, edit. */
public class TimKiemTest extends ThuNghiem {

    /**
     * Only sets the search box text; the list assertions after it rely on the screen filtering as
     * the text changes.
     */
    static void go(Activity_Timkiem a, String tu) {
        ((EditText) a.findViewById(R.id.txtTimkiem)).setText(tu);
    }

    /**
     * Spinner positions as the tests use them: 0 is Trung Việt, 1 is Việt Trung, and 2 holds
     * entries written as character:reading.
     */
    static void doiTuDien(Activity_Timkiem a, int i) {
        ((Spinner) a.findViewById(R.id.spinnerTudien)).setSelection(i);
    }

    @Test
    public void traTuTrongCaBaTuDien() {
        Activity_Timkiem a = moUngDungCoDuLieu();
        // Before any typing the list already shows the bundled word.
        assertTrue(danhSach(a).contains("你好"));
        go(a, "你");
        assertTrue(danhSach(a).contains("你好"));
        // Typing 你 narrows the list, so a word without that prefix drops out.
        assertFalse(danhSach(a).contains("谢谢"));
        chon(a, "你好");
        assertTrue(ketQua(a).contains("xin chào"));

        doiTuDien(a, 1);
        // The query has no tone marks, yet it finds "xin chào", so Việt Trung lookups match the
        // unaccented form.
        go(a, "xin chao");
        assertTrue(danhSach(a).contains("xin chào"));
        chon(a, "xin chào");
        assertTrue(ketQua(a).contains("你好"));

        doiTuDien(a, 2);
        go(a, "nh");
        assertTrue(danhSach(a).contains("人:nhân"));
        chon(a, "人:nhân");
        assertTrue(ketQua(a).contains("người"));
        assertEquals(0, ketNoiMo("hn.tv"));
    }

    @Test
    public void tuKhongCoBaoKhongTimThay() {
        Activity_Timkiem a = moUngDungCoDuLieu();
        a.hienketquatimkiem("不存在");
        assertEquals("Không tìm thấy: 不存在", ketQua(a));
        // Nothing was picked from the list, so the history list stays empty even though a lookup
        // was shown.
        shadowOf(a).clickMenuItem(0);
        assertTrue(danhSach(a).isEmpty());
    }

    @Test
    public void tuDienDaChonGiuSauKhiMoLai() {
        Activity_Timkiem a = moUngDungCoDuLieu();
        doiTuDien(a, 1);
        Activity_Timkiem b = moUngDung();
        assertEquals(1, ((Spinner) b.findViewById(R.id.spinnerTudien)).getSelectedItemPosition());
        assertEquals("Việt Trung", Activity_Timkiem.getNgonngu());
        assertTrue(danhSach(b).contains("xin chào"));
    }

    @Test
    public void lichSuMoLaiTrongTuDienCuaNo() {
        Activity_Timkiem a = moUngDungCoDuLieu();
        chon(a, "你好");
        doiTuDien(a, 1);
        chon(a, "xin chào");
        shadowOf(a).clickMenuItem(0);
        // Newest first, each entry tagged with the dictionary it was looked up in, so the later
        // "xin chào" comes before 你好.
        assertEquals(Arrays.asList("xin chào _ Việt Trung", "你好 _ Trung Việt"), danhSach(a));
        // Picking a history entry switches the dictionary back to the one in its tag before
        // showing the meaning.
        chon(a, "你好 _ Trung Việt");
        assertEquals("Trung Việt", Activity_Timkiem.getNgonngu());
        assertTrue(ketQua(a).contains("xin chào"));
    }

    @Test
    public void tuNgauNhienHienMotTu() {
        Activity_Timkiem a = moUngDungCoDuLieu();
        for (int i = 0; i < 3; i++) {
            doiTuDien(a, i);
            ((android.widget.TextView) a.findViewById(R.id.txtKetqua)).setText("");
            shadowOf(a).clickMenuItem(2);
            assertFalse(ketQua(a).isEmpty());
            assertFalse(ketQua(a).startsWith("Không tìm thấy"));
        }
    }

    @Test
    public void tuCuaToiThemRoiXoa() {
        Activity_Timkiem a = moUngDungCoDuLieu();
        go(a, "你们");
        shadowOf(a).clickMenuItem(4);
        // The add screen is built directly, without the intent, so the word and dictionary are
        // given to themTu by the test.
        Activity_Them t = Robolectric.buildActivity(Activity_Them.class).setup().get();
        chay();
        themTu(t, 1, "你们", "các bạn");
        // The success label is prefixed with the dictionary name, here Trung Việt for position 1.
        assertEquals("Trung Việt: " + t.getString(R.string.lbvidathemtunay), chu(t, R.id.lbThemthanhcong));

        go(a, "");
        shadowOf(a).clickMenuItem(1);
        assertEquals(Arrays.asList("你们"), danhSach(a));
        chon(a, "你们");
        assertTrue(ketQua(a).contains("các bạn"));
        // Delete removes the shown word from my words and from lookups, as the next three checks
        // confirm.
        shadowOf(a).clickMenuItem(3);
        shadowOf(a).clickMenuItem(1);
        assertTrue(danhSach(a).isEmpty());
        a.hienketquatimkiem("你们");
        assertTrue(ketQua(a).startsWith("Không tìm thấy"));

        themTu(t, 0, "bánh mì", "面包");
        doiTuDien(a, 1);
        shadowOf(a).clickMenuItem(1);
        assertEquals(Arrays.asList("bánh mì"), danhSach(a));
        chon(a, "bánh mì");
        shadowOf(a).clickMenuItem(3);
        shadowOf(a).clickMenuItem(1);
        assertTrue(danhSach(a).isEmpty());

        // A bundled word is not one of my words: deleting leaves it
        go(a, "");
        chon(a, "xin chào");
        shadowOf(a).clickMenuItem(3);
        a.hienketquatimkiem("xin chào");
        assertTrue(ketQua(a).contains("你好"));
    }

    @Test
    public void themTuMangTuKhoaSangManHinhThem() {
        Activity_Timkiem a = moUngDungCoDuLieu();
        go(a, "学习");
        shadowOf(a).clickMenuItem(4);
        // Menu item 4 takes the search text along: the add screen opens on the current dictionary
        // with 学习 already filled in.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_Them.class.getName(), i.getComponent().getClassName());
        Activity_Them t = Robolectric.buildActivity(Activity_Them.class, i).setup().get();
        chay();
        assertEquals(1, ((Spinner) t.findViewById(R.id.luaChonngonngu)).getSelectedItemPosition());
        assertEquals("学习", chu(t, R.id.txtTumoi));
    }

    /** Opens the edit screen for the shown word, types the new definition and saves. */
    void sua(Activity_Timkiem a, String tu, String nghia) {
        shadowOf(a).clickMenuItem(5);
        Intent i = shadowOf(a).getNextStartedActivity();
        Activity_SuaTu s = Robolectric.buildActivity(Activity_SuaTu.class, i).setup().get();
        assertEquals(tu, chu(s, R.id.txtTucansua));
        // the user typed in the field, so it has the focus
        shadowOf(s).setCurrentFocus(s.findViewById(R.id.txtGiainghia));
        // an empty definition is refused: the screen stays open and the word keeps its definition
        String truoc = ketQua(a);
        ((EditText) s.findViewById(R.id.txtGiainghia)).setText("  ");
        s.findViewById(R.id.nutSua).performClick();
        chay();
        assertEquals(s.getString(R.string.lbvi_s_nhapdinhnghia), ShadowToast.getTextOfLatestToast());
        assertFalse(s.isFinishing());
        a.hienketquatimkiem(tu);
        // The lookup is repeated to prove the refused save left the stored definition unchanged.
        assertEquals(truoc, ketQua(a));

        ((EditText) s.findViewById(R.id.txtGiainghia)).setText(nghia);
        s.findViewById(R.id.nutSua).performClick();
        chay();
        // A valid definition closes the edit screen.
        assertTrue(s.isFinishing());
    }

    @Test
    public void suaTuKhongCoTrongTuDienChiBaoKhongThay() {
        Activity_Timkiem a = moUngDungCoDuLieu();
        // The word shown is edited after switching to a dictionary that doesn't have it
        chon(a, "你好");
        // 你好 stays shown while the dictionary becomes Việt Trung, which does not contain it, so
        // the save must fail.
        doiTuDien(a, 1);
        suaTuKhongCo(a);
        chon(a, "xin chào");
        doiTuDien(a, 0);
        suaTuKhongCo(a);
    }

    void suaTuKhongCo(Activity_Timkiem a) {
        shadowOf(a).clickMenuItem(5);
        Activity_SuaTu s = Robolectric.buildActivity(Activity_SuaTu.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ((EditText) s.findViewById(R.id.txtGiainghia)).setText("chào");
        s.findViewById(R.id.nutSua).performClick();
        chay();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(s.getString(R.string.lbvi_s_khongthay)));
        // The refusal shows a "not found" toast and keeps the screen open instead of saving.
        assertFalse(s.isFinishing());
    }

    @Test
    public void suaTuRoiManHinhTimKiemHienNghiaMoi() {
        Activity_Timkiem a = moUngDungCoDuLieu();
        chon(a, "你好");
        sua(a, "你好", "chào bạn");
        // The search screen shows the new text at the start of the result without a new lookup by
        // the test.
        assertTrue(ketQua(a).startsWith("chào bạn"));

        doiTuDien(a, 1);
        chon(a, "cảm ơn");
        // The same edit flow works in Việt Trung, with a Chinese definition.
        sua(a, "cảm ơn", "感谢你");
        assertTrue(ketQua(a).startsWith("感谢你"));
    }
}
