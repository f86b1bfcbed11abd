/*
 * Tests the settings screen and the labels that depend on the display language, driving every
 * screen through the launcher's menu. The helper mo clicks a menu item and builds whichever
 * activity that click started. It then runs pending background work, so the screen it returns is
 * ready for checks. Beyond the language switch, the tests cover clearing history with its
 * confirmation, removing ads, and the share and rate intents.
 */
package com.belvovia.tudientrungviet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Settings: display language for every screen, clearing history, remove-ads, share and rate. */
public class CaiDatTest extends ThuNghiem {

    // Menu entry of the launcher, and the label each screen sets in Vietnamese and in Chinese
    static final int[] MENU = {4, 5, 7, 8, 9};
    /**
     * NHAN, TIENGVIET and TIENGTRUNG line up with MENU by index; for example index 3 opens menu
     * item 8 and reads lbTieuDeTrungViet.
     */
    static final int[] NHAN = {R.id.nutThemvao, R.id.nutSua, R.id.nutGianthe, R.id.lbTieuDeTrungViet, R.id.lbTieuDeNgonNgu};
    static final String[] TIENGVIET = {"Thêm vào từ điển", "Sửa", "Giản thể → Phồn thể", "Từ điển Trung Việt", "Ngôn ngữ hiển thị"};
    static final int[] TIENGTRUNG = {R.string.lbcnthemvaotudien, R.string.lbcn_s_nutsua, R.string.lbcngianphon,
            R.string.lbcntieudetrungviet, R.string.lbcntieudengonngu};

    /**
     * Requires the click to have started an activity, otherwise i is null; the started intent
     * itself is passed to the new activity.
     */
    Activity mo(Activity_Timkiem a, int menu) {
        shadowOf(a).clickMenuItem(menu);
        Intent i = shadowOf(a).getNextStartedActivity();
        Activity m = (Activity) Robolectric.buildActivity((Class) forName(i), i).setup().get();
        chay();
        return m;
    }

    /**
     * Turns an unknown class name into an AssertionError, so the test fails instead of needing a
     * checked exception.
     */
    static Class<?> forName(Intent i) {
        try {
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void chonTiengTrungDoiNhanMoiManHinh() {
        Activity_Timkiem a = moUngDungCoDuLieu();
        for (int i = 0; i < MENU.length; i++) {
            assertEquals(TIENGVIET[i], chu(mo(a, MENU[i]), NHAN[i]));
        }
        // Opens the topic screen too, though there is no label to compare there.
        mo(a, 6);

        Activity_CaiDat c = (Activity_CaiDat) mo(a, 9);
        // Choosing Chinese saves "中文", finishes settings and restarts the search screen with
        // CLEAR_TOP.
        c.findViewById(R.id.chonTiengTrungGianThe).performClick();
        assertEquals("中文", new NgonNgu().layNgonNgu());
        assertTrue(c.isFinishing());
        Intent lai = shadowOf(c).getNextStartedActivity();
        assertEquals(Activity_Timkiem.class.getName(), lai.getComponent().getClassName());
        assertTrue((lai.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // A new launcher is built because the language is applied only in onCreate.
        Activity_Timkiem b = moUngDung();
        assertEquals(b.getString(R.string.lbcntimkiem), ((EditText) b.findViewById(R.id.txtTimkiem)).getHint().toString());
        for (int i = 0; i < MENU.length; i++) {
            assertEquals(b.getString(TIENGTRUNG[i]), chu(mo(b, MENU[i]), NHAN[i]));
        }
    }

    @Test
    public void xoaLichSuSauKhiXacNhan() {
        Activity_Timkiem a = moUngDungCoDuLieu();
        chon(a, "你好");
        Activity_CaiDat c = (Activity_CaiDat) mo(a, 9);
        c.findViewById(R.id.btnXoaLichSu).performClick();
        // Cancelling leaves the single history entry made by chon.
        bam(DialogInterface.BUTTON_NEGATIVE);
        shadowOf(a).clickMenuItem(0);
        assertEquals(1, danhSach(a).size());

        c.findViewById(R.id.btnXoaLichSu).performClick();
        dongY();
        assertEquals(c.getString(R.string.lbvidaxoalichsu), ShadowToast.getTextOfLatestToast());
        shadowOf(a).clickMenuItem(0);
        assertTrue(danhSach(a).isEmpty());
    }

    @Test
    public void xoaQuangCaoXacNhanRoiBao() {
        Activity_Timkiem a = moUngDungCoDuLieu();
        chon(a, "你好");
        Activity_CaiDat c = (Activity_CaiDat) mo(a, 9);
        c.findViewById(R.id.btnXoaQuangCao).performClick();
        dongY();
        assertEquals(c.getString(R.string.lbvidaxoaquangcao), ShadowToast.getTextOfLatestToast());
        // Removing ads leaves the history list empty as well.
        shadowOf(a).clickMenuItem(0);
        assertTrue(danhSach(a).isEmpty());
    }

    @Test
    public void chiaSeVaDanhGiaUngDung() {
        Activity_CaiDat c = (Activity_CaiDat) mo(moUngDung(), 9);
        String web = "http://play.google.com/store/apps/details?id=com.belvovia.tudientrungviet";
        c.findViewById(R.id.btnShareThisApp).performClick();
        Intent chon = shadowOf(c).getNextStartedActivity();
        Intent chiaSe = chon.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(web, chiaSe.getStringExtra(Intent.EXTRA_TEXT));

        c.findViewById(R.id.btnRateThisApp).performClick();
        assertEquals("market://details?id=com.belvovia.tudientrungviet", shadowOf(c).getNextStartedActivity().getDataString());

        // No store on the device: the web page opens instead
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent trinhDuyet = new Intent(Intent.ACTION_VIEW, Uri.parse(web));
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new android.content.pm.ActivityInfo();
        ri.activityInfo.packageName = "trinhduyet";
        ri.activityInfo.name = "trinhduyet.Web";
        shadowOf(c.getPackageManager()).addResolveInfoForIntent(trinhDuyet, ri);
        c.findViewById(R.id.btnRateThisApp).performClick();
        assertEquals(web, shadowOf(c).getNextStartedActivity().getDataString());
    }
}
