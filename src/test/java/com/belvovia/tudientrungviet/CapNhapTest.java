/*
 * Tests the data screen against a local HTTP server, which MayChuTuDien starts on a free port and
 * fills from a TSV file. Before each test the app is pointed at that server through the system
 * properties "diachilink" and "diachimang", and the server is stopped after the test. The hoi
 * helper reads server paths directly, so counts and stored rows can be checked without going
 * through the app. The tests cover installing and re-creating each dictionary, updates of three
 * new words, error pages, a server that has stopped, having no network, and words added on the
 * device being sent to the server.
 */
package com.belvovia.tudientrungviet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import maychu.MayChuTuDien;

/** The data screen: installing and re-creating the dictionaries, and updates from the server stand-in. */
public class CapNhapTest extends ThuNghiem {

    // Newer words the server stand-in holds beyond the bundled ones
    static final String MOI_TRUNG = "学习";
    static final String MOI_VIET = "học tập";

    HttpServer mayChu;
    String diaChi;

    @Before
    public void batMayChu() throws Exception {
        // Port 0 lets the system choose a free port, which is read back to build diaChi.
        mayChu = MayChuTuDien.batDau(0, "stubs/server/dulieu.tsv");
        diaChi = "http://127.0.0.1:" + mayChu.getAddress().getPort();
        // Set before any screen is built in the test.
        System.setProperty("diachilink", diaChi);
        System.setProperty("diachimang", diaChi);
    }

    @After
    public void tatMayChu() {
        mayChu.stop(0);
    }

    /**
     * Fetches a server path and decodes the body as UTF-8.
     */
    String hoi(String duongDan) throws Exception {
        try (InputStream in = new URL(diaChi + duongDan).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    Activity_CapNhap moCapNhap() {
        Activity_CapNhap c = Robolectric.buildActivity(Activity_CapNhap.class).setup().get();
        chay();
        return c;
    }

    @Test
    public void caiRoiTaoLaiTungTuDien() throws Exception {
        Activity_Timkiem a = moUngDung();
        Activity_CapNhap c = moCapNhap();
        // Before anything is installed, the error label mentions the missing Trung Việt
        // dictionary.
        assertTrue(chu(c, R.id.lbCapNhapLoi).contains(c.getString(R.string.lbvichuacotrungviet)));
        c.nutTrangThaiTrung.performClick();
        c.nutTrangThaiViet.performClick();
        c.nutTaoLaiHanNom.performClick();
        // Runs the install tasks of all three buttons before the success label is checked.
        chay();
        assertEquals(c.getString(R.string.lbvitaolaithanhcong), chu(c, R.id.lbCapNhapThanhCong));
        // Pressing install again only reports that Việt Trung is already there.
        c.nutTrangThaiViet.performClick();
        assertEquals(c.getString(R.string.lbvidacoviettrung), chu(c, R.id.lbCapNhapLoi));

        a = moUngDung();
        TimKiemTest.go(a, "谢");
        chon(a, "谢谢");
        assertTrue(ketQua(a).contains("cảm ơn"));

        // Re-creating asks twice, then puts back the bundled file: the history is gone. A vi.zip left
        // by an interrupted install doesn't stop it
        new File(c.getFilesDir(), "vi.zip").createNewFile();
        // Both confirmations are needed before the bundled file replaces the database.
        c.nutTaoLaiTrung.performClick();
        dongY();
        dongY();
        shadowOf(a).clickMenuItem(0);
        assertTrue(danhSach(a).isEmpty());
        TimKiemTest.go(a, "谢");
        assertTrue(danhSach(a).contains("谢谢"));
        TimKiemTest.doiTuDien(a, 1);
        TimKiemTest.go(a, "cam on");
        chon(a, "cảm ơn");
        c.nutTaoLaiViet.performClick();
        // Cancelling closes the dialog, and the meaning shown from Việt Trung stays.
        bam(android.content.DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(ketQua(a).contains("谢谢"));

        // Calls the handler directly, with the button as its view.
        c.taoLaiHanNom(c.nutTaoLaiHanNom);
        dongY();
        dongY();
        TimKiemTest.doiTuDien(a, 2);
        TimKiemTest.go(a, "山");
        // Hán Việt list entries have the form word, colon, reading.
        chon(a, "山:sơn");
        assertTrue(ketQua(a).contains("sơn"));
    }

    @Test
    public void capNhapTrungVietTuMayChu() {
        Activity_Timkiem a = moUngDungCoDuLieu();
        Activity_CapNhap c = moCapNhap();
        c.nutLamMoiTrung.performClick();
        chay();
        String hoiThem = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The confirmation states the count of newer words, label followed by 3.
        assertTrue(hoiThem, hoiThem.contains(c.getString(R.string.lbvitucancapnhap) + 3));
        dongY();
        // Expected text: dictionary name, the added label, 3, the word label and the details
        // label.
        assertEquals("Trung Việt: " + c.getString(R.string.lbvidacapnhapthemduoc) + 3 + c.getString(R.string.lbvitu)
                + c.getString(R.string.lbvixemchitiet), chu(c, R.id.lbCapNhapThanhCong));
        c.findViewById(R.id.nutKetQua).performClick();
        assertTrue(chu(c, R.id.txtNoiDungCapNhap).contains(MOI_TRUNG));
        TimKiemTest.go(a, MOI_TRUNG);
        assertTrue(danhSach(a).contains(MOI_TRUNG));

        // Nothing newer on the server now
        c.nutLamMoiTrung.performClick();
        chay();
        // A second check finds no newer words.
        assertTrue(chu(c, R.id.lbCapNhapThanhCong).endsWith(c.getString(R.string.lbvikhongcancapnhap)));
    }

    @Test
    public void capNhapVietTrungTuMayChu() {
        Activity_Timkiem a = moUngDungCoDuLieu();
        Activity_CapNhap c = moCapNhap();
        c.nutLamMoiViet.performClick();
        chay();
        dongY();
        assertTrue(chu(c, R.id.lbCapNhapThanhCong).startsWith("Việt Trung: " + c.getString(R.string.lbvidacapnhapthemduoc) + 3));
        c.findViewById(R.id.nutKetQua).performClick();
        assertTrue(chu(c, R.id.txtNoiDungCapNhap).contains(MOI_VIET));
        TimKiemTest.doiTuDien(a, 1);
        TimKiemTest.go(a, MOI_VIET);
        assertTrue(danhSach(a).contains(MOI_VIET));
    }

    @Test
    public void mayChuTraTrangLoiHoacTatThiBaoLoi() throws Exception {
        moUngDungCoDuLieu();
        // Answers every path with status 200 and an HTML page, so success cannot be judged from
        // the status code.
        HttpServer trangLoi = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        trangLoi.createContext("/", t -> {
            byte[] b = "<html>Service Unavailable</html>".getBytes(StandardCharsets.UTF_8);
            t.sendResponseHeaders(200, b.length);
            t.getResponseBody().write(b);
            t.close();
        });
        trangLoi.start();
        String loi = "http://127.0.0.1:" + trangLoi.getAddress().getPort();

        // The new words come back as an error page
        Activity_CapNhap c = moCapNhap();
        c.nutLamMoiTrung.performClick();
        chay();
        // Switched after the confirmation appears, so only the download hits the error page while
        // the count came from the real server.
        Activity_CapNhap.diachilink = loi;
        dongY();
        assertEquals(c.getString(R.string.lbvikhongtontaifiledownload), chu(c, R.id.lbCapNhapLoi));
        assertEquals(View.INVISIBLE, c.findViewById(R.id.lbCapNhapThanhCong).getVisibility());

        // So does the count
        System.setProperty("diachilink", loi);
        // A fresh screen picks up the changed property, so the count request itself gets the page.
        c = moCapNhap();
        c.nutLamMoiViet.performClick();
        chay();
        assertEquals(c.getString(R.string.lbvikhongtontaifiledownload), chu(c, R.id.lbCapNhapLoi));

        // The server is down: the count of the check before isn't taken for an answer
        trangLoi.stop(0);
        // Connecting fails, the error label starts with "Error: ", and no success is shown.
        c.nutLamMoiTrung.performClick();
        chay();
        assertTrue(chu(c, R.id.lbCapNhapLoi).startsWith("Error: "));
        assertEquals(View.INVISIBLE, c.findViewById(R.id.lbCapNhapThanhCong).getVisibility());
    }

    @Test
    public void khongCoMangThiBao() {
        moUngDungCoDuLieu();
        Activity_CapNhap c = moCapNhap();
        // With no active network the screen reports it at once, without running background work.
        shadowOf(c.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        c.nutLamMoiTrung.performClick();
        assertEquals(c.getString(R.string.lbvikhongcointeret), chu(c, R.id.lbCapNhapLoi));
    }

    @Test
    public void themTuMoiDayLenMayChuKhiCoMang() throws Exception {
        moUngDungCoDuLieu();
        int trung = Integer.parseInt(hoi("/capnhaptrung.php"));
        int viet = Integer.parseInt(hoi("/capnhapviet.php"));
        // Resets helper paths to the fixed ones, as if the app had started on the add screen.
        moLaiKhongQuaTimKiem();
        Activity_Them t = Robolectric.buildActivity(Activity_Them.class).setup().get();
        chay();
        themTu(t, 1, "你们", "các bạn");
        assertEquals(trung + 1, Integer.parseInt(hoi("/capnhaptrung.php")));
        // The new row sits at the id equal to the count read before, for example count 10 puts it
        // at id 10.
        assertTrue(hoi("/capnhapnoidung.php?id=" + trung + "&tab=cn_vi").contains("'你们', 'các bạn'"));
        themTu(t, 0, "Bánh mì", "面包");
        assertEquals("Việt Trung: " + t.getString(R.string.lbvidathemtunay), chu(t, R.id.lbThemthanhcong));
        // The Vietnamese word is stored lowercase, with its unaccented search form and user 1.
        assertTrue(hoi("/capnhapnoidung.php?id=" + viet + "&tab=vi_cn").contains("'bánh mì', '面包', 'banh mi', 1"));

        // A word already there is not added again
        themTu(t, 0, "bánh mì", "面包");
        // The same word again is refused, and the server count stays at one more than before.
        assertEquals("Việt Trung: " + t.getString(R.string.lbvidacotunay), chu(t, R.id.lbThembiloi));
        assertEquals(viet + 1, Integer.parseInt(hoi("/capnhapviet.php")));

        // Offline the word is kept on the device only
        shadowOf(t.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Offline the add still succeeds, but the server count does not change.
        themTu(t, 1, "他们", "họ");
        assertEquals("Trung Việt: " + t.getString(R.string.lbvidathemtunay), chu(t, R.id.lbThemthanhcong));
        assertEquals(trung + 1, Integer.parseInt(hoi("/capnhaptrung.php")));
    }

    @Test
    public void themTuKhiChuaCoTuDienKhongBaoDaThem() throws Exception {
        // Starts with no dictionary installed.
        moUngDung();
        int trung = Integer.parseInt(hoi("/capnhaptrung.php"));
        int viet = Integer.parseInt(hoi("/capnhapviet.php"));
        Activity_Them t = Robolectric.buildActivity(Activity_Them.class).setup().get();
        chay();
        themTu(t, 1, "你们", "các bạn");
        assertEquals(View.INVISIBLE, t.findViewById(R.id.lbThemthanhcong).getVisibility());
        assertEquals(View.VISIBLE, t.findViewById(R.id.lbThembiloi).getVisibility());
        themTu(t, 0, "bánh mì", "面包");
        assertEquals(View.INVISIBLE, t.findViewById(R.id.lbThemthanhcong).getVisibility());
        assertEquals(View.VISIBLE, t.findViewById(R.id.lbThembiloi).getVisibility());
        // Nothing was sent to the server either
        assertEquals(trung, Integer.parseInt(hoi("/capnhaptrung.php")));
        assertEquals(viet, Integer.parseInt(hoi("/capnhapviet.php")));
    }
}
