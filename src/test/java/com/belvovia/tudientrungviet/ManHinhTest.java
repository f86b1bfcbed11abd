/*
 * Tests the topic screen and the simplified and traditional converter, each built directly instead
 * of through the menu. The topic test installs the dictionaries first, then resets the paths as if
 * the app had started on that screen. The converter test needs no dictionary and checks both
 * directions, and also that blank input leaves the result unchanged.
 */
package com.belvovia.tudientrungviet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The topic browser and the simplified/traditional converter. */
public class ManHinhTest extends ThuNghiem {

    @Test
    public void chuDeLietKeVaHienTuCuaChuDe() {
        moUngDungCoDuLieu();
        // Resets the database paths as if the system had opened the topic screen first.
        moLaiKhongQuaTimKiem();
        Activity_Chude c = Robolectric.buildActivity(Activity_Chude.class).setup().get();
        chay();
        Spinner s = c.findViewById(R.id.spinnerType);
        // The installed data has three topics, listed in the order checked below.
        assertEquals(3, s.getCount());
        assertEquals("Gia đình", s.getItemAtPosition(0));
        assertEquals("Trái cây", s.getItemAtPosition(1));
        s.setSelection(1);
        // Runs the work started by selecting the second topic before its words are read.
        chay();
        assertTrue(chu(c, R.id.textViewChude).contains("苹果"));
    }

    @Test
    public void chuyenGianThePhonTheHaiChieu() {
        // Opened only so the files path is set; no dictionary is installed.
        moUngDung();
        Activity_PhonGian p = Robolectric.buildActivity(Activity_PhonGian.class).setup().get();
        EditText vao = p.findViewById(R.id.txtNoidungChuyen);
        // OpenCC's dictionaries make 余下 餘下; the built-in fallback keeps 余. The longest phrase
        // wins (希伯来历史 希伯來歷史, not 希伯来历 希伯來曆), and no result is converted again (皇后 stays)
        vao.setText("我们学习希伯来历史，皇后余下的时间");
        p.findViewById(R.id.nutGianthe).performClick();
        assertEquals("我們學習希伯來歷史，皇后餘下的時間", chu(p, R.id.txtNoidungKQ));

        vao.setText("我們學習希伯來歷史，皇后餘下的時間");
        p.findViewById(R.id.nutPhonthe).performClick();
        assertEquals("我们学习希伯来历史，皇后余下的时间", chu(p, R.id.txtNoidungKQ));

        vao.setText("   ");
        p.findViewById(R.id.nutGianthe).performClick();
        p.findViewById(R.id.nutPhonthe).performClick();
        // Input of only spaces changes nothing for either button, so the previous result stays.
        assertEquals("我们学习希伯来历史，皇后余下的时间", chu(p, R.id.txtNoidungKQ));
    }
}
