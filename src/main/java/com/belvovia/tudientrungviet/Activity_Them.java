package com.belvovia.tudientrungviet;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.text.Normalizer;
import java.util.regex.Pattern;

public class Activity_Them extends Activity {
    Button nutThemvao;
    Spinner luaChonngonngu;
    EditText txtTumoi, txtDinhnghia;
    TextView lbThemthanhcong, lbThembiloi;
    String ngongu = "Trung Việt", dacotunay, dathemtunay, lbchuanhapnoidung, lbloi;
    String tab = "", tuvung = "", dinhnghia = "", ngonngutrung = "", ngonnguviet = "";
    public static String diachimang = "";
    /**
     * This holds the last created instance so that other screens can call khoiTao on it, until
     * that screen is destroyed.
     */
    public static Activity_Them instance = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_themtumoi);
        nutThemvao = (Button) findViewById(R.id.nutThemvao);
        luaChonngonngu = (Spinner) findViewById(R.id.luaChonngonngu);
        txtTumoi = (EditText) findViewById(R.id.txtTumoi);
        txtDinhnghia = (EditText) findViewById(R.id.txtDinhnghia);
        lbThemthanhcong = (TextView) findViewById(R.id.lbThemthanhcong);
        lbThembiloi = (TextView) findViewById(R.id.lbThembiloi);
        lbThemthanhcong.setVisibility(View.INVISIBLE);
        lbThembiloi.setVisibility(View.INVISIBLE);

        // Địa chỉ máy chủ
        diachimang = System.getProperty("diachimang", "https://dictionary.example/api");

        // Khởi tạo một số thông tin cần thiết
        lbchuanhapnoidung = getString(R.string.lbvichuanhapnoidung);
        lbloi = getString(R.string.lbviloi);
        dacotunay = getString(R.string.lbvidacotunay);
        dathemtunay = getString(R.string.lbvidathemtunay);
        ngonnguviet = getString(R.string.lbvivt);
        ngonngutrung = getString(R.string.lbvitv);

        // Khi người dùng chọn ngôn ngữ Trung Quốc
        if (new NgonNgu().layNgonNgu().equals("中文")) {
            txtTumoi.setHint(getString(R.string.lbcnnhaptumoi));
            txtDinhnghia.setHint(getString(R.string.lbcnnhapgiainghia));
            luaChonngonngu.setPrompt(getString(R.string.cntieudeluachonngonngu));
            nutThemvao.setText(getString(R.string.lbcnthemvaotudien));
            luaChonngonngu.setPrompt(getString(R.string.cntieudeluachonngonngu));
            ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.cnmangngonngu));
            luaChonngonngu.setAdapter(adapter);
            lbchuanhapnoidung = getString(R.string.lbcnchuanhapnoidung);
            lbloi = getString(R.string.lbcnloi);
            dacotunay = getString(R.string.lbcndacotunay);
            dathemtunay = getString(R.string.lbcndathemtunay);
            ngonnguviet = getString(R.string.lbcnvt);
            ngonngutrung = getString(R.string.lbcntv);
        }

        // Nếu như bên tìm kiếm đã khởi tạo từ khoá
        if (Activity_Timkiem.getKhoitao()) {
            // (Mở từ khoá từ bên kia sang để điền vào từ mới đây)
            if (Activity_Timkiem.getNgonngu().equals(ngonnguviet)) {
                // Index 0 selects Vietnamese. Setting the selection also runs the item-selected
                // listener, which sets ngongu.
                luaChonngonngu.setSelection(0, true);
            } else {
                luaChonngonngu.setSelection(1, true);
            }
            txtTumoi.setText(Activity_Timkiem.getTukhoa());
        }

        // Bắt sự kiện
        batSuKien();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
    /*
    * Ghi từ mới được chuyển từ bên tìm kiếm sang
     */
    public void khoiTao(String ngonngu, String tukhoa) {
        if (ngonngu.equals(ngonnguviet)) {
            // Same mapping as in onCreate: index 0 is Vietnamese, anything else is Chinese.
            luaChonngonngu.setSelection(0, true);
        } else {
            luaChonngonngu.setSelection(1, true);
        }

        txtTumoi.setText(tukhoa);
    }
    /*
    * Bắt sự kiện
     */
    public void batSuKien() {
        // Click nút thêm vào
        nutThemvao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces and hyphens are swapped for word-only placeholders so the non-word strip
                // keeps them, then restored. For example, "Hello, world-wide!" becomes "hello
                // world-wide".
                String tu = txtTumoi.getText().toString().trim().toLowerCase().replace(" ", "xxxx").replace("-", "gachngang").replaceAll("[^\\p{L}\\p{M}\\p{N}_]", "").replace("xxxx", " ").replace("gachngang", "-").trim();
                // Each single quote is doubled, so "it's" is stored as "it''s".
                String dinh = txtDinhnghia.getText().toString().replace('"','"').replace("'","''").trim();

                // These fields carry the cleaned word and definition to ThemTuMoi, which copies
                // them when it is created.
                tuvung = tu;
                dinhnghia = dinh;

                // Nếu như từ mới và từ giải nghĩa đều không bỏ trống
                if (tu.length() >= 1 && dinh.length() >= 1) {
                    // Từ mới và từ giải nghĩa là tiếng việt
                    if (ngongu == ngonnguviet) {
                        // Bỏ dấu tiếng Việt
                        String bodau = unsign(tu);
                        // The tab value is sent to the server so it knows which notebook the word
                        // belongs to.
                        tab = "vi";
                        // Tạo đối tượng kết nối tới sổ tay cục bộ
                        SQLHelperViet dbViet = new SQLHelperViet(getApplicationContext());
                        // Từ vựng này đã tồn tại chưa?
                        boolean daTonTai = dbViet.datontai(tu, ngongu);
                        // Id để tạo từ mới
                        int id = dbViet.kichthuoctudiencuatoi() + 1;

                        // Nếu mà từ vựng này chưa tồn tại
                        if (!daTonTai) {
                            // Tạo một đối tượng để chứa từ mới
                            Viet m = new Viet(id, tu, dinh, bodau, 1);
                            // Nếu như thêm thành công
                            if (dbViet.themmoi(m)) {
                                lbThemthanhcong.setVisibility(View.VISIBLE);
                                lbThemthanhcong.setText(ngongu + ": " + dathemtunay);
                                lbThembiloi.setVisibility(View.INVISIBLE);
                                // Nếu có mạng => Đẩy từ mới lên máy chủ
                                if (comangkhong()) {
                                    // The upload happens only after the local insert succeeds and
                                    // a network is present. If the insert fails or the device is
                                    // offline, nothing is sent.
                                    new ThemTuMoi().execute("");
                                }
                            } else {
                                lbThembiloi.setVisibility(View.VISIBLE);
                                lbThembiloi.setText(ngongu + ": " + lbloi);
                                lbThemthanhcong.setVisibility(View.INVISIBLE);
                            }
                        }
                        // Nếu như từ vựng này đã tồn tại
                        else{
                            lbThembiloi.setVisibility(View.VISIBLE);
                            lbThembiloi.setText(ngongu + ": " + dacotunay);
                            lbThemthanhcong.setVisibility(View.INVISIBLE);
                        }
                    }
                    // Từ mới và từ giải nghĩa là tiếng trung
                    else{
                        // Kết nối tới sổ tay tiếng Trung
                        SQLHelperTrung socai = new SQLHelperTrung(getApplicationContext());
                        // Kiểm tra từ vựng này đã tồn tại hay chưa?
                        boolean daTonTai = socai.daTonTai(tu, ngongu);
                        // Lấy id để tạo từ mới đây
                        int id = socai.kichThuocTuDienCuaToi() + 1;
                        // The tab is set before the existence check, so an upload from this branch
                        // always carries "cn".
                        tab = "cn";
                        // Từ vựng này chưa tồn tại?
                        if (!daTonTai) {
                            // Tạo đối tượng
                            Trung doi = new Trung(id, tu, dinh, 1);
                            // Nếu như thêm thành công
                            if (socai.themTrung(doi)) {
                                lbThemthanhcong.setVisibility(View.VISIBLE);
                                lbThemthanhcong.setText(ngongu + ": " + dathemtunay);
                                lbThembiloi.setVisibility(View.INVISIBLE);
                                // Nếu có mạng => Đẩy lên server
                                if (comangkhong()) {
                                    // As in the Vietnamese branch, the upload starts only after a
                                    // successful local insert while online.
                                    new ThemTuMoi().execute("");
                                }
                            }
                            else{
                                lbThembiloi.setVisibility(View.VISIBLE);
                                lbThembiloi.setText(ngongu + ": " + lbloi);
                                lbThemthanhcong.setVisibility(View.INVISIBLE);
                            }
                        }
                        // Nếu như từ vựng này tồn tại
                        else {
                            lbThembiloi.setVisibility(View.VISIBLE);
                            lbThembiloi.setText(ngongu + ": " + dacotunay);
                            lbThemthanhcong.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                 // Nếu từ mới hoặc giải nghĩa đang còn trống
                else{
                    lbThembiloi.setVisibility(View.VISIBLE);
                    lbThembiloi.setText(ngongu + ": " + lbchuanhapnoidung);
                    lbThemthanhcong.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Click chọn ngôn ngữ
        luaChonngonngu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Chọn tiếng Việt
                switch (position){
                    // Position 0 is Vietnamese and position 1 is Chinese. This order must match
                    // the spinner arrays and the setSelection calls.
                    case 0:
                        ngongu = ngonnguviet;
                        String tu = txtTumoi.getText().toString().trim();
                        String dinh = txtDinhnghia.getText().toString().trim();
                        // A definition shorter than 40 characters simply swaps places with the
                        // word. A longer one gives its first 39 characters, stripped of symbols,
                        // as the new word, and the definition field then holds the old word
                        // followed by the full text.
                        if (dinh.length() < 40){
                            txtDinhnghia.setText(tu);
                            txtTumoi.setText(dinh.replace(" ","daucach").replaceAll("[^\\p{L}\\p{M}\\p{N}_]","").replace("daucach"," "));
                        }else{
                            txtTumoi.setText(dinh.substring(0,39).replace(" ","daucach").replaceAll("[^\\p{L}\\p{M}\\p{N}_]","").replace("daucach"," "));
                            txtDinhnghia.setText(tu + "\n" + dinh);
                        }
                        break;
                    // Chọn tiếng Trung
                    case 1:
                        ngongu = ngonngutrung;
                        String tu2 = txtTumoi.getText().toString().trim();
                        String dinh2 = txtDinhnghia.getText().toString().trim();
                        // Same swap rule as case 0, applied when switching to Chinese.
                        if (dinh2.length() < 40){
                            txtDinhnghia.setText(tu2);
                            txtTumoi.setText(dinh2.replace(" ","daucach").replaceAll("[^\\p{L}\\p{M}\\p{N}_]","").replace("daucach"," "));
                        }else{
                            txtTumoi.setText(dinh2.substring(0,39).replace(" ","daucach").replaceAll("[^\\p{L}\\p{M}\\p{N}_]","").replace("daucach"," "));
                            txtDinhnghia.setText(tu2 + "\n" + dinh2);
                        }
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /*
    * Xử lý đẩy từ mới lên internet
     */
    class ThemTuMoi extends AsyncTask<String, String, String> {
        String baseurl = "";
        // This upload's own notebook, word and definition, so a word added meanwhile can't change them
        String tab = Activity_Them.this.tab, tuvung = Activity_Them.this.tuvung, dinhnghia = Activity_Them.this.dinhnghia;

        // Trước khi chạy
        protected void onPreExecute() {
            super.onPreExecute();
        }
        // Đang chạy
        @Override
        protected String doInBackground(String... params) {
            try {
                // Spaces become "_", which survives the non-word strip because underscore counts
                // as a word character. Hyphens become the "gachngang" placeholder.
                String tuvungsaukhixuly = tuvung.replace(" ", "_").replace("-", "gachngang").replaceAll("[^\\p{L}\\p{M}\\p{N}_]", "");

                // Đổi các dấu câu thành mã để đẩy lên server trực tuyến
                String[] dauCau = new String[]{"<br/>","'", "?", ".", ",", ";", ":", "-", ")", "(", "*", "&", "^", "%", "$", "#", "@", "!", "¥", "£", "€", "_",
                        "/", "=", "÷", "×", "+", "`", "~", "\\", "|", "<", ">", "{", "}", "[", "]", "°", "《", "》", "¡", "¿", "∞", "₫", "±", "≥", "≤",
                        "，", "。", "？", "！", "、", "：", "；", "～", "·", "……", "…", "——", "￥", "“", "”", "‘", "’", "（", "）", "［", "］", "｛", "｝", "《", "》", "〈", "〉",
                        "〔", "〕", "『", "』", "「", "」", "【", "】", "〖", "〗", "＋", "－", "＝", "＜", "＞", "≒", "≦", "≧", "≠", "√", "≈", "≡", "∽",
                        "╱", "╲", "∑", "∫", "Ω", "⊥", "∥", "π", "Φ", "※", "¤", "℃", "℉", "§", "™", "©", "®", "♂", "♀", "θ", "δ", "ε", "φ", "ω", "Δ"
                };
                String[] maDauCau = new String[]{
                        "zdau122","zdau121","zdau120","zdau119","zdau118","zdau117","zdau116","zdau115","zdau114","zdau113","zdau112","zdau111","zdau110","zdau109","zdau108","zdau107","zdau106","zdau105","zdau104","zdau103","zdau102","zdau101",
                        "zdau100","zdau99","zdau98","zdau97","zdau96","zdau95","zdau94","zdau93","zdau92","zdau91","zdau90","zdau89","zdau88","zdau87","zdau86","zdau85","zdau84","zdau83",
                        "zdau82","zdau81","zdau80","zdau79","zdau78","zdau77","zdau76","zdau75","zdau74","zdau73","zdau72","zdau71","zdau70","zdau69","zdau68","zdau67","zdau66","zdau65",
                        "zdau64","zdau63","zdau62","zdau61","zdau60","zdau59","zdau58","zdau57","zdau56","zdau55","zdau54","zdau53","zdau52","zdau51","zdau50","zdau49","zdau48","zdau47",
                        "zdau46","zdau45","zdau44","zdau43","zdau42","zdau41","zdau40","zdau39","zdau38","zdau37","zdau36","zdau35","zdau34","zdau33","zdau32","zdau31","zdau30","zdau29",
                        "zdau28","zdau27","zdau26","zdau25","zdau24","zdau23","zdau22","zdau21","zdau20","zdau19","zdau18","zdau17","zdau16","zdau15","zdau14","zdau13","zdau12","zdau11",
                        "zdau10","zdau9","zdau8","zdau7","zdau6","zdau5","zdau4","zdau3","zdau2","zdau1","zdau0"
                };
                // dauCau and maDauCau are paired by index, so both arrays must keep the same length
                // and order.
                // Replacement runs in array order, so multi-character tokens such as "<br/>" and
                // "……" are listed before their single-character parts. Otherwise "<" or "…" would
                // be replaced first and split them.
                for (int i = 0; i < dauCau.length; i++) {
                    dinhnghia = dinhnghia.replace(dauCau[i], maDauCau[i]);
                }
                // After the mapping, spaces and double quotes get named placeholders, and any
                // other non-word character still left is dropped.
                String dinhnghiasaukhixuly = dinhnghia.replace(" ","daucach").replace("\"","daunhay").replaceAll("[^\\p{L}\\p{M}\\p{N}_]","");
                // The word and definition travel as query parameters of a GET request.
                baseurl = diachimang + "/tumoi.php?tab=" + tab + "&word=" + URLEncoder.encode(tuvungsaukhixuly, "UTF-8") + "&define=" + URLEncoder.encode(dinhnghiasaukhixuly, "UTF-8");

                // Bắt đầu kết nối lên server
                StringBuilder buf = new StringBuilder();
                URL url = new URL(baseurl);
                InputStream json = url.openStream();
                InputStreamReader in = new InputStreamReader(json);
                try (BufferedReader bf = new BufferedReader(in)) {
                    String line;
                    // The reply is read line by line and joined without line breaks.
                    while ((line = bf.readLine()) != null) {
                        buf.append(line);
                    }
                }
                return buf.toString();
            } catch (Exception e) {
                // Any failure, whether a bad URL, no connection or a read error, yields null. The
                // word stays saved locally either way.
                return null;
            }
        }

        protected void onProgressUpdate(String... progress) {

        }

        /**
         * The server reply is not used, so the screen shows the same result whether or not the
         * upload worked.
         */
        @Override
        protected void onPostExecute(String result) {

        }
    }

    /*
    * Xem có mạng không?
     */
    public boolean comangkhong(){
        ConnectivityManager conn = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is looked up twice. A null result means there is no network, and the
        // method returns false.
        return(conn.getActiveNetworkInfo()!=null && conn.getActiveNetworkInfo().isConnectedOrConnecting());
    }
    /*
    * Bỏ dấu tiếng Việt
     */
    public String unsign(String withDiacriticalMarks) {
        // NFD splits each accented letter into a base letter plus combining marks. Removing those
        // marks turns "Việt" into "Viet". The letter "đ" has no decomposition, so it stays as it
        // is.
        String withDiacriticalMarks1 = Normalizer.normalize(withDiacriticalMarks, Normalizer.Form.NFD);
        Pattern p = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        String withoutDiacriticalMarks = p.matcher(withDiacriticalMarks1).replaceAll("");
        return withoutDiacriticalMarks;
    }

}
