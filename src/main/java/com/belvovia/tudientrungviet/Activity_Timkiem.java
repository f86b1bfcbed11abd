/*
 * Runs the main search screen, where the spinner picks one of three dictionaries by its index in
 * tentudien. That index is saved through dbTrung, and it decides which helper, dbTrung, dbViet or
 * dbHanViet, serves each lookup. Typing, changing the spinner and coming back to the screen all
 * lead to timkiem, which refills the word list. Tapping an entry calls hienketquatimkiem, which
 * shows the HTML meaning and records it in history. Static fields and getters expose the current
 * dictionary, the last word shown and the keyword passed to the add screen, and menu ids 0 to 9
 * choose what the menu does.
 */
package com.belvovia.tudientrungviet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * Search screen and launcher: looks words up in the current dictionary (0 Trung Việt, 1 Việt Trung,
 * 2 Hán Việt, kept in the session table) and opens the other screens from its menu.
 */
public class Activity_Timkiem extends Activity {

    // Tên các từ điển theo số lưu trong bảng session
    static final String[] tentudien = {"Trung Việt", "Việt Trung", "Hán Việt"};
    /**
     * Points at the most recently created search screen.
     */
    public static Activity_Timkiem instance;
    /**
     * Index into tentudien; the lookups test only for 0 and 1, so any other value goes to the Hán
     * Việt helper.
     */
    static int tudien = 0;
    /**
     * Last word whose meaning was found and shown; menu item 3 deletes this word.
     */
    static String nhansuadoi = "";
    /**
     * Set to true, and tukhoa filled, by menu item 4 just before the add screen opens.
     */
    static boolean khoitao = false;
    static String tukhoa = "";

    SQLHelperTrung dbTrung;
    SQLHelperViet dbViet;
    SQLHelperHanViet dbHanViet;
    Spinner spinnerTudien;
    EditText txtTimkiem;
    TextView txtKetqua;
    ListView lstTu;
    String lbkhongtimthay;
    String[] menu;
    /**
     * True while the list holds history entries, whose text must be split on a tap.
     */
    boolean dangxemlichsu = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timkiem);
        instance = this;
        // Cài đặt nằm trong thư mục files; các SQLHelper tự lấy thư mục này từ context
        NgonNgu.duongdan = getFilesDir().getPath() + "/";

        spinnerTudien = (Spinner) findViewById(R.id.spinnerTudien);
        txtTimkiem = (EditText) findViewById(R.id.txtTimkiem);
        txtKetqua = (TextView) findViewById(R.id.txtKetqua);
        lstTu = (ListView) findViewById(R.id.lstTu);
        dbTrung = new SQLHelperTrung(this);
        dbViet = new SQLHelperViet(this);
        dbHanViet = new SQLHelperHanViet(this);

        // Vietnamese labels and menu are the defaults, replaced below only when the stored display
        // language is exactly "中文".
        lbkhongtimthay = getString(R.string.lbvikhongtimthay);
        menu = getResources().getStringArray(R.array.vimenu);
        if (getNgonguhienthi().equals("中文")) {
            txtTimkiem.setHint(getString(R.string.lbcntimkiem));
            lbkhongtimthay = getString(R.string.lbcnkhongtimthay);
            menu = getResources().getStringArray(R.array.cnmenu);
            spinnerTudien.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.cnmangtudien)));
        }
        // Restores the dictionary last saved by chonTuDien, so the spinner reopens on it;
        // listeners are attached only after this.
        tudien = dbTrung.layTuDienHienDai();
        spinnerTudien.setSelection(tudien);
        batSuKien();

        // Chưa cài từ điển nào: mở màn hình dữ liệu
        if (!dbTrung.checkExistDataBase()) {
            // The search screen stays underneath, so coming back here runs onResume and refreshes
            // the list.
            startActivity(new Intent(this, Activity_CapNhap.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the list whenever the screen returns, so words added, deleted or installed on
        // other screens show up.
        timkiem();
    }

    /**
     * Reads the language file on each call; NgonNgu returns "Tiếng Việt" when the file can't be
     * read.
     */
    public static String getNgonguhienthi() {
        return new NgonNgu().layNgonNgu();
    }

    /**
     * For example tudien 1 gives "Việt Trung"; history entries and the add screen receive this
     * name.
     */
    public static String getNgonngu() {
        return tentudien[tudien];
    }

    public static String getNhansuadoi() {
        return nhansuadoi;
    }

    public static boolean getKhoitao() {
        return khoitao;
    }

    public static String getTukhoa() {
        return tukhoa;
    }

    public void batSuKien() {
        spinnerTudien.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Saves the new index first, so timkiem already searches the chosen dictionary.
                chonTuDien(position);
                timkiem();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        txtTimkiem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs a database search on every edit, one keystroke at a time.
                timkiem();
            }
        });
        lstTu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String tu = (String) parent.getItemAtPosition(position);
                if (dangxemlichsu) {
                    // Mục lịch sử có dạng "từ _ từ điển": mở lại trong từ điển đó
                    String[] x = tu.split(" _ ");
                    // For "你好 _ Trung Việt", x[0] is "你好" and x[1] is "Trung Việt", found at index
                    // 0.
                    tu = x[0];
                    chonTuDien(Arrays.asList(tentudien).indexOf(x[1]));
                    // Keeps the spinner in step with the dictionary the history entry switched to.
                    spinnerTudien.setSelection(tudien);
                }
                hienketquatimkiem(tu);
            }
        });
    }

    // Đổi từ điển hiện tại và lưu lựa chọn
    public void chonTuDien(int i) {
        // Stored in the static field for the getters, and saved through dbTrung so onCreate
        // restores it.
        tudien = i;
        dbTrung.capNhapTudien(i);
    }

    // Các từ bắt đầu bằng nội dung ô tìm kiếm; ô trống thì các từ đầu tiên
    public void timkiem() {
        // Trimmed, so a field holding only spaces counts as empty and lists the first words.
        String tu = txtTimkiem.getText().toString().trim();
        ArrayList<String> lst;
        if (tudien == 0) {
            lst = tu.equals("") ? dbTrung.timTatCa() : dbTrung.timTu(tu);
        } else if (tudien == 1) {
            lst = tu.equals("") ? dbViet.timtatca() : dbViet.timtu(tu);
        } else {
            lst = tu.equals("") ? dbHanViet.timTatCa() : dbHanViet.timTu(tu);
        }
        // Any fresh search leaves history mode.
        hienDanhSach(lst, false);
    }

    public void hienDanhSach(ArrayList<String> lst, boolean lichsu) {
        dangxemlichsu = lichsu;
        lstTu.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lst));
    }

    // Hiện giải nghĩa của từ và ghi vào lịch sử
    public void hienketquatimkiem(String tu) {
        // The helpers report a miss as the text "null", not as a null reference.
        String kq = tudien == 0 ? dbTrung.timThay(tu) : tudien == 1 ? dbViet.timthay(tu) : dbHanViet.timthay(tu);
        if (kq.equals("null")) {
            txtKetqua.setText(lbkhongtimthay + tu);
        } else {
            txtKetqua.setText(Html.fromHtml(kq));
            // Only found words go into history, tagged with the dictionary name, and become the
            // word menu item 3 deletes.
            dbTrung.themLichSu(tu, getNgonngu());
            nhansuadoi = tu;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu m) {
        for (int i = 0; i < menu.length; i++) {
            // Each item's id equals its position in the string array, which the cases of
            // onOptionsItemSelected rely on.
            m.add(0, i, i, menu[i]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                // History is read through dbTrung whatever the current dictionary, and is listed
                // in history mode.
                hienDanhSach(dbTrung.timLichSu(), true);
                break;
            case 1:
                // Hán Việt gets an empty list here.
                hienDanhSach(tudien == 0 ? dbTrung.timTuCuaToi() : tudien == 1 ? dbViet.timtucuatoi() : new ArrayList<String>(), false);
                break;
            case 2:
                tuNgauNhien();
                break;
            case 3:
                // Chỉ xoá được từ người dùng tự thêm
                if (tudien == 0) {
                    // Uses nhansuadoi, which is "" until a meaning has been shown; in Hán Việt
                    // nothing is deleted.
                    dbTrung.xoaTu(new Trung(0, nhansuadoi, "", 1));
                } else if (tudien == 1) {
                    dbViet.xoaId(new Viet(0, nhansuadoi, "", "", 1));
                }
                txtKetqua.setText("");
                timkiem();
                break;
            case 4:
                // Chuyển từ khoá trong ô tìm kiếm sang màn hình thêm từ
                khoitao = true;
                tukhoa = txtTimkiem.getText().toString().trim();
                // An add screen that is already alive is primed directly; otherwise khoitao and
                // tukhoa stay readable through the getters.
                if (Activity_Them.instance != null) {
                    Activity_Them.instance.khoiTao(getNgonngu(), tukhoa);
                }
                startActivity(new Intent(this, Activity_Them.class));
                break;
            case 5:
                startActivity(new Intent(this, Activity_SuaTu.class));
                break;
            case 6:
                startActivity(new Intent(this, Activity_Chude.class));
                break;
            case 7:
                startActivity(new Intent(this, Activity_PhonGian.class));
                break;
            case 8:
                startActivity(new Intent(this, Activity_CapNhap.class));
                break;
            case 9:
                startActivity(new Intent(this, Activity_CaiDat.class));
                break;
        }
        return true;
    }

    // Từ ngẫu nhiên: id ngẫu nhiên đến id lớn nhất, bỏ qua những id không có từ
    public void tuNgauNhien() {
        // Largest id in the current dictionary; draws fall in 1..max.
        int max = tudien == 0 ? dbTrung.idlonnhat() : tudien == 1 ? dbViet.idlonnhat() : dbHanViet.idlonnhat();
        Random random = new Random();
        String tu = "";
        // Draws at most max times and stops at the first id that gives a word; with max 0 the loop
        // never runs, so nextInt never receives 0.
        for (int i = 0; i < max && tu.equals(""); i++) {
            int id = random.nextInt(max) + 1;
            tu = tudien == 0 ? dbTrung.timbangid(id) : tudien == 1 ? dbViet.timbangid(id) : dbHanViet.timbangid(id);
        }
        // If every draw hit an id with no word, the screen is left as it was.
        if (!tu.equals("")) {
            hienketquatimkiem(tu);
        }
    }
}
