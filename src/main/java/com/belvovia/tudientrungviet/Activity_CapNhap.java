/*
 * Manages the dictionary data files behind a single screen. It rebuilds the Chinese-Vietnamese,
 * Vietnamese-Chinese and Han Nom data by copying a bundled zip asset into the app's files
 * directory and extracting it there. It can also pull new dictionary rows from a server. Button
 * handlers start AsyncTask inner classes; these share one progress dialog from onCreateDialog and
 * report through two labels, lbCapNhapThanhCong for status and lbCapNhapLoi for errors. An update
 * runs in two stages. A check task downloads the server's row count and compares it with the local
 * count that the click handler stored in kichthuoctudien. If the user confirms, a content task
 * downloads INSERT statements and feeds them one at a time to the SQL helper. Paths, label texts
 * and the shared counters are filled in onCreate and by the click handlers, so they must be set
 * before any task runs.
 */
package com.belvovia.tudientrungviet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Most state is kept in instance fields rather than passed between tasks. The check tasks read
 * kichthuoctudien and myview, which the click handlers set. The content tasks read
 * kichthuoccapnhap, which the check tasks compute.
 */
public class Activity_CapNhap extends Activity {
    // riêng của activity
    public static String diachilink = "";
    /**
     * These starting values are replaced in onCreate by the same names prefixed with diachilink,
     * so the asset-rebuild tasks receive a full remote address as their argument.
     */
    private static String filecn =  "/cn.zip";
    private static String filevi =  "/vi.zip";
    private static String filehn =  "/hn.zip";
    /**
     * lbCapNhapThanhCong carries progress and success text and lbCapNhapLoi carries error and
     * warning text. Most result paths show one of them and hide the other.
     */
    TextView lbTieuDeTrungViet, lbTieuDeVietTrung, lbTieuDeHanNom, lbCapNhapThanhCong, lbCapNhapLoi;
    Button nutTaoLaiHanNom, nutTrangThaiTrung, nutTrangThaiViet, nutLamMoiTrung, nutLamMoiViet, nutTaoLaiTrung, nutTaoLaiViet;

    /**
     * dbtrung is used for its row count (kichThuocBang) and for inserting downloaded rows
     * (themTuMoi). dbviet plays the same role through kichthuocbang and themmotdong.
     */
    public SQLHelperTrung dbtrung;
    public SQLHelperViet dbviet;

    /**
     * Set in onCreate. taiKetQua reads the current dictionary choice back through this static
     * reference rather than through this.
     */
    public static Activity_CapNhap instance;


    //Tạo một progressbar cho việc tải nội dung dữ liệu
    public static final int progress_bar_type = 0;
    /**
     * Created the first time showDialog(progress_bar_type) reaches onCreateDialog. Every task's
     * onProgressUpdate writes into it, so each task shows the dialog in onPreExecute before it can
     * publish progress.
     */
    private ProgressDialog thongbaoxuly;

    /////// Các ngôn ngữ hiển thị
    public String lbvidangxuly, lbvidangtaolai, lbvixacnhantaolai, lbvixacnhanlai, lbvixacnhanlailannua, lbvikhongcointeret,
            lbvidacotrungviet, lbvidacoviettrung, lbvichuacotrungviet, lbvichuacoviettrung, lbvitongtudien, lbvitudientrungvietcuabanco,
            lbvicholau, lbvidangthemvaotrungviet, lbvidangthemvaoviettrung, lbvitudienviettrungcuabanco,
            lbvikhongcancapnhap, lbvikhongtontaifiledownload, lbvikhongtontaifilegiainen, lbvidangkiemtracapnhapviettrung,
            lbvidangkiemtracapnhaptrungviet, lbvikhongchoncapnhapviettrung, lbvitucancapnhap, lbvitu,
            lbvikhongchoncapnhaptrungviet, lbvithemmoi, lbvidacapnhapthemduoc, lbvixemchitiet, lbvitugocco,
            lbvidatontai, lbvitutrenmang, lbvivico, lbvitutrongtongso, lbvitrunglap, lbvichiduoc100tu,
            taolaithanhcong, lbvidangkhoitao;

    /**
     * The button view from the last update click. TaiCapNhap and TaiNoiDungViet build their
     * confirmation dialog from its context, so it must be assigned before either task is executed.
     */
    View myview = null;
    /**
     * The app's internal files directory; onCreate derives every local path below from it.
     */
    String duongdangoc = "";
    public String copyden = "";
    /**
     * Several of these paths resolve to the same file. luufiletrung, tontaifileziptrung and
     * copyden + fileziptrung all point at cn.zip in the files directory, so the extraction step
     * reads exactly the file the asset copy wrote.
     */
    public String luufiletrung = "";
    public String luufilehanviet = "";
    public String luufilecapnhaptrung = "";
    public String luufilecapnhapviet = "";
    /**
     * Both content-download tasks write the fetched SQL here. taiKetQua later reads the same file
     * to list what was added.
     */
    public String luuketquacapnhap = "";
    public String filegiainentrung = "";
    public String filegiainenhanviet = "";
    public String luufileviet = "";
    public String filegiainenviet = "";
    public String thumucgiainen = "";
    /**
     * kichthuoctudien is the local row count captured at click time and kichthuoctrenmang is the
     * count reported by the server. kichthuoccapnhap is their difference; for example, 5120 on the
     * server minus 5000 locally gives 120 rows to fetch.
     */
    int kichthuoctudien = 0;
    int kichthuoctrenmang = 0;
    int kichthuoccapnhap = 0;
    public String idvi = "";
    public String idcn = "";
    /**
     * Stays empty until an update button is pressed. It then holds "Trung Việt" or "Việt Trung",
     * which taiKetQua compares against.
     */
    String tudienhientai = "";
    /**
     * The restore tasks and the status display test these paths for existence. A .tv file counts
     * as installed data, and a leftover .zip is deleted before a new copy is made.
     */
    public String tontaifileziptrung = "";
    public String tontaifilezipviet = "";
    public String tontaifileziphannom = "";
    public String tontaidbtrung = "";
    public String tontaidbviet = "";
    public String tontaidbhannom = "";

    /**
     * Used both as asset names passed to AssetManager.open and as the file names of the copies in
     * the files directory.
     */
    public String filezipviet = "vi.zip";
    public String fileziptrung = "cn.zip";
    public String fileziphannom = "hn.zip";
    /**
     * Overwritten in onCreate with diachilink prepended; the check tasks receive these as their
     * download address.
     */
    String linkupdatecn = "/capnhaptrung.php";
    String linkupdatevi = "/capnhapviet.php";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come before the findViewById calls, and the labels must be assigned
        // before tontaidulieu writes to them at the end of this method.
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_capnhap );
        // riêng của activity***************************************************************************
        instance = this;
        ///////// Tải các ngôn ngữ
        lbvidangxuly = getString( R.string.lbvidangxuly ); lbvidangtaolai = getString( R.string.lbvidangtaolai ); lbvixacnhantaolai = getString( R.string.lbvixacnhantaolai ); lbvixacnhanlai = getString( R.string.lbvixacnhanlai ); lbvixacnhanlailannua = getString( R.string.lbvixacnhanlailannua );
        // Every display string is first loaded in its Vietnamese form. The Chinese block further
        // down overwrites the same fields, so the lbvi* fields hold text in the active language,
        // whatever their prefix suggests.
        lbvikhongcointeret = getString( R.string.lbvikhongcointeret ); lbvidacotrungviet = getString( R.string.lbvidacotrungviet ); lbvidacoviettrung = getString( R.string.lbvidacoviettrung ); lbvichuacotrungviet = getString( R.string.lbvichuacotrungviet ); lbvichuacoviettrung = getString( R.string.lbvichuacoviettrung );
        lbvidangkhoitao = getString( R.string.lbvidangkhoitao ); lbvikhongtontaifiledownload = getString( R.string.lbvikhongtontaifiledownload ); lbvikhongtontaifilegiainen = getString( R.string.lbvikhongtontaifilegiainen );
        lbvidangkiemtracapnhapviettrung = getString( R.string.lbvidangkiemtracapnhapviettrung ); lbvidangkiemtracapnhaptrungviet = getString( R.string.lbvidangkiemtracapnhaptrungviet );
        lbvicholau = getString( R.string.lbvicholau ); lbvidangthemvaotrungviet = getString( R.string.lbvidangthemvaotrungviet ); lbvidangthemvaoviettrung = getString( R.string.lbvidangthemvaoviettrung );
        lbvikhongchoncapnhaptrungviet = getString( R.string.lbvikhongchoncapnhaptrungviet );  lbvikhongchoncapnhapviettrung = getString( R.string.lbvikhongchoncapnhapviettrung );
        lbvitudienviettrungcuabanco = getString( R.string.lbvitudienviettrungcuabanco ); lbvitudientrungvietcuabanco = getString( R.string.lbvitudientrungvietcuabanco );
        lbvikhongcancapnhap = getString( R.string.lbvikhongcancapnhap ); lbvitongtudien = getString( R.string.lbvitongtudien ); lbvitugocco = getString( R.string.lbvitugocco );
        lbvitutrenmang = getString( R.string.lbvitutrenmang ); lbvitucancapnhap = getString( R.string.lbvitucancapnhap ); lbvitu = getString( R.string.lbvitu );
        lbvidacapnhapthemduoc = getString( R.string.lbvidacapnhapthemduoc ); lbvixemchitiet = getString( R.string.lbvixemchitiet ); lbvitutrongtongso = getString( R.string.lbvitutrongtongso );
        lbvivico = getString( R.string.lbvivico ); lbvitrunglap = getString( R.string.lbvitrunglap ); lbvidatontai = getString( R.string.lbvidatontai ); lbvithemmoi = getString( R.string.lbvithemmoi );
        lbvichiduoc100tu = getString( R.string.lbvichiduoc100tu ); taolaithanhcong = getString( R.string.lbvitaolaithanhcong );

        ////// Chỉ định cho các biến
        lbTieuDeTrungViet = (TextView) findViewById( R.id.lbTieuDeTrungViet );
        // The ids must exist in activity_capnhap. A missing id leaves the field null, and the
        // first setText or setOnClickListener on it then fails.
        lbTieuDeVietTrung = (TextView) findViewById( R.id.lbTieuDeVietTrung );
        lbTieuDeHanNom = (TextView) findViewById( R.id.lbTieuDeHanNom );
        lbCapNhapThanhCong = (TextView) findViewById( R.id.lbCapNhapThanhCong );
        lbCapNhapLoi = (TextView) findViewById( R.id.lbCapNhapLoi );

        // nutTaoLaiHanNom gets no listener in batSuKien. It is only relabelled here and by the Han
        // Nom task; taoLaiHanNom takes a View so that it can serve as a layout click handler.
        nutTaoLaiHanNom = (Button) findViewById( R.id.nutTaoLaiHanNom );
        nutTrangThaiTrung = (Button) findViewById( R.id.nutTrangThaiTrung );
        nutTrangThaiViet = (Button) findViewById( R.id.nutTrangThaiViet );
        nutLamMoiTrung = (Button) findViewById( R.id.nutLamMoiTrung );
        nutLamMoiViet = (Button) findViewById( R.id.nutLamMoiViet );
        nutTaoLaiTrung = (Button) findViewById( R.id.nutTaoLaiTrung );
        nutTaoLaiViet = (Button) findViewById( R.id.nutTaoLaiViet );

        //// Các đối tượng
        dbtrung = new SQLHelperTrung( this );
        // Both helpers are bound to this activity and are used by the update handlers and by the
        // content tasks' onPostExecute.
        dbviet = new SQLHelperViet( this );

        //////// Vị trí các file ///////////
        diachilink = System.getProperty("diachilink", "https://dictserver.example/zhongvietdic");
        // The server base comes from the diachilink system property, with a built-in default.
        // Because the field is static, the value set here is also what any other class reading
        // Activity_CapNhap.diachilink sees. The content-query addresses in the check tasks are
        // built from it as well.
        linkupdatecn = diachilink + "/capnhaptrung.php";
        linkupdatevi = diachilink + "/capnhapviet.php";
        filecn = diachilink + "/cn.zip";
        filevi = diachilink + "vi.zip";
        filehn = diachilink + "/hn.zip";

        // Internal storage needs no permission, and every file this screen creates or deletes
        // lives under it.
        duongdangoc = getApplicationContext().getFilesDir().getPath();
        copyden = duongdangoc+"/";  // thư mục nội bộ của ứng dụng
        luufiletrung = duongdangoc+"/cn.zip";
        luufilehanviet = duongdangoc+"/hn.zip";
        luufilecapnhaptrung = duongdangoc+"/capnhaptrung.txt";  // file chứa nội dung tải về kiểm tra khối lượng cần cập nhật
        luufilecapnhapviet = duongdangoc+"/capnhapviet.txt";
        luuketquacapnhap = duongdangoc+"/noidungcapnhap.txt";
        // The restore tasks write zip entries under their own names into this directory. The
        // status checks look only for cn.tv, vi.tv and hn.tv, so data counts as installed only
        // when the archives contain entries with these names.
        filegiainentrung = duongdangoc+"/cn.tv";
        filegiainenhanviet = duongdangoc+"/hn.tv";
        luufileviet = duongdangoc+"/vi.zip";
        filegiainenviet = duongdangoc+"/vi.tv";
        thumucgiainen = duongdangoc+"/";

        // các file cần kiểm tra tồn tại
        tontaifileziptrung = duongdangoc + "/cn.zip";
        tontaifilezipviet = duongdangoc + "/vi.zip";
        tontaifileziphannom = duongdangoc + "/hn.zip";
        tontaidbtrung = duongdangoc + "/cn.tv";
        tontaidbviet = duongdangoc + "/vi.tv";
        tontaidbhannom = duongdangoc + "/hn.tv";
        idvi = duongdangoc+"/idvi.txt";
        idcn = duongdangoc+"/idcn.txt";

        // suy tham chiếu cho một số biến ngôn ngữ
        NgonNgu mocngonngu = new NgonNgu();
        // The language value comes from NgonNgu.layNgonNgu. Only an exact match with "中文" switches
        // the titles, buttons and message fields to their Chinese resources; any other value keeps
        // the Vietnamese set.
        String kiemtrangonngu = mocngonngu.layNgonNgu();
        if(kiemtrangonngu.equals("中文")){
            lbTieuDeTrungViet.setText( getString( R.string.lbcntieudetrungviet ) );
            lbTieuDeVietTrung.setText( getString( R.string.lbcntieudeviettrung ) );
            lbTieuDeHanNom.setText( getString( R.string.lbcntieudehannom ) );
            nutLamMoiTrung.setText( getString( R.string.lbcncapnhap ) );
            nutLamMoiViet.setText( getString( R.string.lbcncapnhap ) );
            nutTaoLaiTrung.setText( getString( R.string.lbcntaolai ) );
            nutTaoLaiViet.setText( getString( R.string.lbcntaolai ) );
            nutTaoLaiHanNom.setText( getString( R.string.lbcntaolai ) );
            lbvidangxuly = getString( R.string.lbcndangxuly ); lbvidangtaolai = getString( R.string.lbcndangtaolai ); lbvixacnhantaolai = getString( R.string.lbcnxacnhantaolai ); lbvixacnhanlai = getString( R.string.lbcnxacnhanlai ); lbvixacnhanlailannua = getString( R.string.lbcnxacnhanlailannua );
            lbvikhongcointeret = getString( R.string.lbcnkhongcointeret ); lbvidacotrungviet = getString( R.string.lbcndacotrungviet ); lbvidacoviettrung = getString( R.string.lbcndacoviettrung ); lbvichuacotrungviet = getString( R.string.lbcnchuacotrungviet ); lbvichuacoviettrung = getString( R.string.lbcnchuacoviettrung );
            lbvidangkhoitao = getString( R.string.lbcndangkhoitao ); lbvikhongtontaifiledownload = getString( R.string.lbcnkhongtontaifiledownload ); lbvikhongtontaifilegiainen = getString( R.string.lbcnkhongtontaifilegiainen );
            lbvidangkiemtracapnhapviettrung = getString( R.string.lbcndangkiemtracapnhapviettrung ); lbvidangkiemtracapnhaptrungviet = getString( R.string.lbcndangkiemtracapnhaptrungviet );
            lbvicholau = getString( R.string.lbcncholau ); lbvidangthemvaotrungviet = getString( R.string.lbcndangthemvaotrungviet ); lbvidangthemvaoviettrung = getString( R.string.lbcndangthemvaoviettrung );
            lbvikhongchoncapnhaptrungviet = getString( R.string.lbcnkhongchoncapnhaptrungviet );  lbvikhongchoncapnhapviettrung = getString( R.string.lbcnkhongchoncapnhapviettrung );
            lbvitudienviettrungcuabanco = getString( R.string.lbcntudienviettrungcuabanco ); lbvitudientrungvietcuabanco = getString( R.string.lbcntudientrungvietcuabanco );
            lbvikhongcancapnhap = getString( R.string.lbcnkhongcancapnhap ); lbvitongtudien = getString( R.string.lbcntongtudien ); lbvitugocco = getString( R.string.lbcntugocco );
            lbvitutrenmang = getString( R.string.lbcntutrenmang ); lbvitucancapnhap = getString( R.string.lbcntucancapnhap ); lbvitu = getString( R.string.lbcntu );
            lbvidacapnhapthemduoc = getString( R.string.lbcndacapnhapthemduoc ); lbvixemchitiet = getString( R.string.lbcnxemchitiet ); lbvitutrongtongso = getString( R.string.lbcntutrongtongso );
            lbvivico = getString( R.string.lbcnvico ); lbvitrunglap = getString( R.string.lbcntrunglap ); lbvidatontai = getString( R.string.lbcndatontai ); lbvithemmoi = getString( R.string.lbcnthemmoi );
            lbvichiduoc100tu = getString( R.string.lbcnchiduoc100tu ); taolaithanhcong = getString( R.string.lbcntaolaithanhcong );
        }

        // The status labels are refreshed before the listeners are attached, so the first thing
        // the user sees is whether each data file is present.
        tontaidulieu();
        batSuKien();
    }

    /**
     * Returns the dictionary chosen by the last update click in this activity, or an empty string
     * if no update button has been pressed yet.
     */
    public String layTudienHienTai(){
        return tudienhientai;
    }

    /**
     * When hn.tv is missing, the restore starts at once. Otherwise the user must answer YES to two
     * dialogs in a row before the existing data is rebuilt, and NO at either step cancels.
     * Exceptions thrown while setting this up, such as a failed dialog build, go to the error
     * label instead of crashing.
     */
    public void taoLaiHanNom(View view){
        try {
            if (!tonTaiFile(tontaidbhannom)) {
                new KhoiTaoDuLieuHanNom().execute( filehn );
            } else {
                // Both dialogs are built from the clicked view's context, which has to be an
                // activity context for AlertDialog to show.
                android.app.AlertDialog.Builder dlgbox = new android.app.AlertDialog.Builder( view.getContext() );
                dlgbox.setTitle( lbvidangtaolai );
                dlgbox.setMessage( lbvixacnhantaolai );
                dlgbox.setPositiveButton( "YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The second confirmation is only built inside the first YES handler, so
                        // the two questions can never be open at the same time.
                        android.app.AlertDialog.Builder dlgbox = new android.app.AlertDialog.Builder( view.getContext() );
                        dlgbox.setTitle( lbvixacnhanlai );
                        dlgbox.setMessage( lbvixacnhanlailannua );
                        dlgbox.setPositiveButton( "YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new KhoiTaoDuLieuHanNom().execute( filehn );
                            }
                        } );
                        dlgbox.setNegativeButton( "NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        } );
                        dlgbox.show();
                    }
                } );
                dlgbox.setNegativeButton( "NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                } );
                dlgbox.show();
            }
        }catch(Exception e){
            // Concatenating the exception uses its toString, so the label shows the exception
            // class name together with its message.
            lbCapNhapLoi.setText( "Error: " + e );
            lbCapNhapLoi.setVisibility( View.VISIBLE );
        }

    }
    //Bắt sự kiện cho các nút bấm
    public void batSuKien(){
        // Rebuilding Chinese-Vietnamese data follows the same pattern as taoLaiHanNom: run at once
        // when cn.tv is absent, otherwise ask for two confirmations.
        nutTaoLaiTrung.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The existence test runs on the main thread at click time, so a restore
                    // already running can still be started a second time.
                    if (!tonTaiFile( tontaidbtrung )) {
                        new KhoiTaoDuLieuTrung().execute( filecn );
                    } else {
                        android.app.AlertDialog.Builder dlgbox = new android.app.AlertDialog.Builder( view.getContext() );
                        dlgbox.setTitle( lbvidangtaolai );
                        dlgbox.setMessage( lbvixacnhantaolai );
                        dlgbox.setPositiveButton( "YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                android.app.AlertDialog.Builder dlgbox = new android.app.AlertDialog.Builder( view.getContext() );
                                dlgbox.setTitle( lbvixacnhanlai );
                                dlgbox.setMessage( lbvixacnhanlailannua );
                                dlgbox.setPositiveButton( "YES", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        new KhoiTaoDuLieuTrung().execute( filecn );
                                    }
                                } );
                                dlgbox.setNegativeButton( "NO", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                } );
                                dlgbox.show();
                            }
                        } );
                        dlgbox.setNegativeButton( "NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        } );
                        dlgbox.show();
                    }
                } catch(Exception e){
                    lbCapNhapLoi.setText( "Error: " + e );
                    lbCapNhapLoi.setVisibility( View.VISIBLE );
                }
            }
        } );
        // This is the Vietnamese-Chinese counterpart. It checks vi.tv and restores from vi.zip
        // through KhoiTaoDuLieuViet.
        nutTaoLaiViet.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!tonTaiFile( tontaidbviet )) {
                        new KhoiTaoDuLieuViet().execute( filevi );
                    } else {
                        android.app.AlertDialog.Builder dlgbox = new android.app.AlertDialog.Builder( view.getContext() );
                        dlgbox.setTitle( lbvidangtaolai );
                        dlgbox.setMessage( lbvixacnhantaolai );
                        dlgbox.setPositiveButton( "YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                android.app.AlertDialog.Builder dlgbox = new android.app.AlertDialog.Builder( view.getContext() );
                                dlgbox.setTitle( lbvixacnhanlai );
                                dlgbox.setMessage( lbvixacnhanlailannua );
                                dlgbox.setPositiveButton( "YES", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        new KhoiTaoDuLieuViet().execute( filevi );
                                    }
                                } );
                                dlgbox.setNegativeButton( "NO", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                } );
                                dlgbox.show();
                            }
                        } );
                        dlgbox.setNegativeButton( "NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        } );
                        dlgbox.show();

                    }
                } catch(Exception e){
                    lbCapNhapLoi.setText( "Error: " + e );
                    lbCapNhapLoi.setVisibility( View.VISIBLE );
                }
            }
        } );



        // The status buttons start a restore only when the data file is missing. When it exists
        // they merely display the "already installed" text in the error label.
        nutTrangThaiTrung.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!tonTaiFile( tontaidbtrung )) {
                        new KhoiTaoDuLieuTrung().execute( filecn );
                    } else {
                        lbCapNhapLoi.setText( lbvidacotrungviet );
                        lbCapNhapLoi.setVisibility( View.VISIBLE );
                    }
                } catch(Exception e){
                    lbCapNhapLoi.setText( "Error: " + e );
                    lbCapNhapLoi.setVisibility( View.VISIBLE );
                }
            }
        } );
        // The Vietnamese status button behaves the same way for vi.tv.
        nutTrangThaiViet.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!tonTaiFile( tontaidbviet )) {
                        new KhoiTaoDuLieuViet().execute( filevi );
                    } else {
                        lbCapNhapLoi.setText( lbvidacoviettrung );
                        lbCapNhapLoi.setVisibility( View.VISIBLE );
                    }
                } catch(Exception e){
                    lbCapNhapLoi.setText( "Error: " + e );
                    lbCapNhapLoi.setVisibility( View.VISIBLE );
                }

            }
        } );
        // An update starts only when tinhtrangketnoi reports a network. Otherwise the no-internet
        // text is shown and no task runs.
        nutLamMoiTrung.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(final View myview)
            {
                if (tinhtrangketnoi()) {
                    // The local row count must be captured before TaiCapNhap runs, because its
                    // onPostExecute subtracts this value from the server count.
                    kichthuoctudien = dbtrung.kichThuocBang();   // lấy sỉ số từ điển cần lấy
                    Activity_CapNhap.this.myview = myview;
                    try {
                        new TaiCapNhap().execute( linkupdatecn );
                        // This assignment comes after execute returns but still happens before the
                        // task's onPostExecute. Both run on the main thread, and this handler
                        // finishes first.
                        tudienhientai = "Trung Việt";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                        lbCapNhapLoi.setText( lbvikhongcointeret );
                        lbCapNhapLoi.setVisibility( View.VISIBLE );
                    }
                }
        } );
        nutLamMoiViet.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(final View myview)
            {
                if (tinhtrangketnoi()) {
                    // The Vietnamese helper's count method is kichthuocbang, spelled differently
                    // from the Chinese helper's kichThuocBang.
                    kichthuoctudien = dbviet.kichthuocbang();
                    Activity_CapNhap.this.myview = myview;
                    try {
                        // TaiNoiDungViet is the Vietnamese count-check task, the counterpart of
                        // TaiCapNhap, not a content download.
                        new TaiNoiDungViet().execute( linkupdatevi );
                        tudienhientai = "Việt Trung";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    lbCapNhapLoi.setText( lbvikhongcointeret );
                    lbCapNhapLoi.setVisibility( View.VISIBLE );
                }
            }
        } );

        /////////////////////////////////////////////////////////////
    }

    /**
     * Lists the rows from the last content download by parsing noidungcapnhap.txt. Either
     * dictionary choice reads the same file, since both content tasks overwrite it.
     */
    public void taiKetQua(View view){
        TextView khungketqua = (TextView) findViewById( R.id.txtNoiDungCapNhap );
        // lay ngon ngu hien thi
        String lbvikhongcotunaoduoccapnhap_tam = getString( R.string.lbvikhongcotunaoduoccapnhap );
        String lbgandaykhongcapnhap_tam = getString( R.string.lbvigandaykhongcapnhap );
        String duongdangoc = getApplicationContext().getFilesDir().getPath();
        String ngonguhienthi = Activity_Timkiem.getNgonguhienthi();
        String luufile =  duongdangoc+"/noidungcapnhap.txt";
        if(ngonguhienthi.equals( "中文" )){
            lbvikhongcotunaoduoccapnhap_tam = getString( R.string.lbcnkhongcotunaoduoccapnhap );
            lbgandaykhongcapnhap_tam = getString( R.string.lbcngandaykhongcapnhap );
        }
        // Reads the choice through the static instance. If no update ran in this activity, the
        // empty string falls back to Activity_Timkiem.getNgonngu().
        String tudienhientai = Activity_CapNhap.instance.layTudienHienTai();
        if(tudienhientai.equals( "" )){
            tudienhientai = Activity_Timkiem.getNgonngu();
        }
        if(tudienhientai.equals( "Trung Việt" )){
            if(tonTaiFile( luufile )){
                String noidung = docFile(luufile);
                // docFile returns "0" when the file cannot be read, so only a file that exists but
                // is empty reaches the else branch. There the appended parentheses therefore
                // enclose an empty string.
                if(!noidung.equals( "" )){
                    String mang[] = noidung.split("VALUES");
                    String noidung_sau = "";
                    if(mang.length > 0) {
                        // Index 0 is the text before the first VALUES and is skipped. For a
                        // segment such as " ('ni hao','xin chao');", splitting on the quote gives
                        // index 1 "ni hao" (shown in red) and index 3 "xin chao" (its meaning).
                        for (int i = 1; i < mang.length; i++) {
                            noidung_sau = noidung_sau + "- <font color=#ff0000>" + mang[i].split("'")[1] + "</font>: " + mang[i].split("'")[3] + "<br/>";
                        }
                    }
                    // Html.fromHtml turns the font and br tags into styled text. A downloaded
                    // value containing markup is interpreted the same way.
                    khungketqua.setText( Html.fromHtml( noidung_sau ));
                } else {
                    khungketqua.setText( Html.fromHtml( "<big><font color=#ff0000>" + lbvikhongcotunaoduoccapnhap_tam +".("+noidung+")</font></big>" ) );
                }
            } else {
                // No result file means no content download has finished since the file was last
                // removed, so the "not updated recently" message is shown.
                khungketqua.setText( Html.fromHtml( "<big><font color=#ff0000>" + lbgandaykhongcapnhap_tam + "</font></big>" ));
            }
        } else {
            if(tonTaiFile( luufile )){
                String noidung = docFile(luufile);
                if(!noidung.equals( "" )){
                    String mang[] = noidung.split("VALUES");
                    String noidung_sau = "";
                    if(mang.length > 0) {
                        for (int i = 1; i < mang.length; i++) {
                            noidung_sau = noidung_sau + "- <font color=#ff0000>" + mang[i].split("'")[1] + "</font>: " + mang[i].split("'")[3] + "<br/>";
                        }
                    }
                    khungketqua.setText( Html.fromHtml( noidung_sau ));
                } else {
                    khungketqua.setText( Html.fromHtml( "<big><font color=#ff0000>" + lbvikhongcotunaoduoccapnhap_tam +".("+noidung+")</font></big>" ) );
                }
            } else {
                khungketqua.setText( Html.fromHtml( "<big><font color=#ff0000>" + lbgandaykhongcapnhap_tam + "</font></big>" ));
            }
        }
    }

    // hiện lỗi của một tác vụ nền thay cho thông báo thành công
    void baoLoi(String loi) {
        lbCapNhapLoi.setText( loi );
        lbCapNhapLoi.setVisibility( View.VISIBLE );
        // Hiding the success label stops progress text set in onPreExecute from staying visible
        // next to the error.
        lbCapNhapThanhCong.setVisibility( View.INVISIBLE );
    }

    // kiểm tra tình trạng kết nối internet
    public boolean tinhtrangketnoi() {
        // Returns false when there is no active network. The null check short-circuits before
        // isConnectedOrConnecting is called on the second getActiveNetworkInfo result.
        ConnectivityManager cm = (ConnectivityManager) getSystemService( Context.CONNECTIVITY_SERVICE );
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    /**
     * Copies in 1 KB chunks until read returns -1. Neither stream is closed here; the callers
     * close both in their finally blocks.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    ////// KHỞI TẠO DỮ LIỆU TRUNG
    class KhoiTaoDuLieuTrung extends AsyncTask<String,String,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // lbvidangxuly is overwritten before showDialog, so onCreateDialog uses the
            // initializing message if it builds the dialog now. The field keeps this value for
            // every later task in this activity.
            lbvidangxuly = lbvidangkhoitao;
            showDialog( progress_bar_type );
            lbCapNhapThanhCong.setText( lbvidangxuly );
        }

        @Override
        protected String doInBackground(String... aurl) {
            try {
                // Any leftover zip and extracted data are deleted first, so once the deletes
                // succeed the copy below starts from an empty slot.
                if (tonTaiFile(tontaifileziptrung)){
                    new File(tontaifileziptrung).delete();
                }
                if (tonTaiFile(tontaidbtrung)){  // xoa file neu da ton tai
                    new File(tontaidbtrung).delete();
                }
                // Cop file.zip vao bo nho dien thoai de giai nen
                if (tonTaiFile(tontaifileziptrung) == false) {
                    AssetManager assetManager = getAssets();

                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        in = assetManager.open(fileziptrung);
                        // copyden ends with a slash, so this File resolves to the same cn.zip path
                        // that luufiletrung and tontaifileziptrung name.
                        File outFile = new File( copyden, fileziptrung );
                        out = new FileOutputStream(outFile);
                        copyFile(in, out);
                    } catch(IOException e) {
                        Log.e("tag", "Failed to copy asset file: " + fileziptrung, e);
                        // Returning a non-null string sends onPostExecute to baoLoi. The finally
                        // block below still closes whichever streams were opened.
                        return "Error: " + e.getMessage();
                    }
                    finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                // NOOP
                            }
                        }
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                // NOOP
                            }
                        }
                    }
                }
                // Extraction only runs when the copy produced the zip. If it did not, the task
                // returns null and reports success with nothing extracted.
                if (tonTaiFile(tontaifileziptrung)) {
                    InputStream is;
                    ZipInputStream zis;
                    String zipname = luufiletrung;  // file zip can giai nen
                    String location = thumucgiainen;
                    is = new FileInputStream(zipname);
                    zis = new ZipInputStream(new BufferedInputStream(is));
                    ZipEntry ze;
                    byte[] buffer = new byte[2048];
                    int count;
                    // Each entry is written flat under thumucgiainen using its own name. Progress
                    // is reset per entry, so the bar restarts from zero for every file in the
                    // archive.
                    while ((ze = zis.getNextEntry()) != null) {
                        long total = 0;  // tien trinh tinh rieng cho tung tep
                        FileOutputStream fout = new FileOutputStream( location + "/" + ze.getName() );
                        BufferedOutputStream bufferOut = new BufferedOutputStream(fout, buffer.length);
                        while ((count = zis.read(buffer, 0, buffer.length)) != -1) {
                            bufferOut.write(buffer, 0, count);
                            total += count;
                            // The percentage is computed against the entry's declared size. For
                            // example, 1024 bytes written of a 4096-byte entry publishes "25",
                            // which onProgressUpdate parses back into an int.
                            publishProgress("" + (int) ((total * 100) / ze.getSize()));
                        }
                        bufferOut.flush();
                        bufferOut.close();
                    }
                    zis.close();
                    is.close();
                    // The zip is removed after extraction, so only the extracted .tv data stays in
                    // the files directory.
                    new File(tontaifileziptrung).delete();  // xoa file zip sau khi giai nen
                }
            } catch(Exception e){
                // Any exception, including a failed extraction, becomes an "Error: " string. A
                // null result is the only signal of success.
                return "Error: " + e.getMessage();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Runs on the main thread with the string from publishProgress. It relies on
            // thongbaoxuly having been created by the showDialog call in onPreExecute.
            thongbaoxuly.setProgress( Integer.parseInt( progress[0] ) );

        }
        @Override
        protected void onPostExecute(String loi) {
            // thong bao ket thuc
            dismissDialog( progress_bar_type );
            // The status labels are refreshed before the error check. On failure, baoLoi then
            // replaces the error text and hides the success label that tontaidulieu may have
            // shown.
            tontaidulieu(); // kiem tra xem da tai du chua
            if (loi != null) { baoLoi( loi ); return; }
            // On success the rebuild button itself is relabelled, and the success label shows the
            // localized rebuild-done message.
            nutTaoLaiTrung.setText( "Successfully!" );
            lbCapNhapLoi.setVisibility( View.INVISIBLE );
            lbCapNhapThanhCong.setVisibility( View.VISIBLE );
            lbCapNhapThanhCong.setText( taolaithanhcong );
        }
    }

    ////// KHỞI TẠO DỮ LIỆU HÁN NÔM
    class KhoiTaoDuLieuHanNom extends AsyncTask<String,String,String> {

        @Override
        protected void onPreExecute() {
            // Unlike the Chinese task, this one leaves lbvidangxuly unchanged and puts the
            // processing text on the Han Nom button instead of the status label.
            super.onPreExecute();
            showDialog( progress_bar_type );
            nutTaoLaiHanNom.setText( lbvidangxuly );
        }

        @Override
        protected String doInBackground(String... aurl) {
            try {
                // Same reset as the Chinese task: remove hn.zip and hn.tv, then copy the asset,
                // extract it into the files directory and delete the zip.
                if (tonTaiFile(tontaifileziphannom)){
                    new File(tontaifileziphannom).delete();
                }
                if (tonTaiFile(tontaidbhannom)){  // xoa file neu da ton tai
                    new File(tontaidbhannom).delete();
                }
                // Cop file.zip vao bo nho dien thoai de giai nen
                if (!tonTaiFile(tontaifileziphannom)) {
                    AssetManager assetManager = getAssets();

                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        in = assetManager.open(fileziphannom);
                        File outFile = new File( copyden, fileziphannom );
                        out = new FileOutputStream(outFile);
                        copyFile(in, out);
                    } catch(IOException e) {
                        Log.e("tag", "Failed to copy asset file: " + fileziptrung, e);
                        return "Error: " + e.getMessage();
                    }
                    finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                            }
                        }
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }
                // The zip read here is luufilehanviet, which names the same hn.zip path checked on
                // this line.
                if (tonTaiFile(tontaifileziphannom)) {
                    InputStream is;
                    ZipInputStream zis;
                    String zipname = luufilehanviet;  // file zip can giai nen
                    String location = thumucgiainen;
                    is = new FileInputStream(zipname);
                    zis = new ZipInputStream(new BufferedInputStream(is));
                    ZipEntry ze;
                    byte[] buffer = new byte[2048];
                    int count;
                    while ((ze = zis.getNextEntry()) != null) {
                        long total = 0;  // tien trinh tinh rieng cho tung tep
                        FileOutputStream fout = new FileOutputStream( location + "/" + ze.getName() );
                        BufferedOutputStream bufferOut = new BufferedOutputStream(fout, buffer.length);
                        while ((count = zis.read(buffer, 0, buffer.length)) != -1) {
                            bufferOut.write(buffer, 0, count);
                            total += count;
                            publishProgress("" + (int) ((total * 100) / ze.getSize()));
                        }
                        bufferOut.flush();
                        bufferOut.close();
                    }
                    zis.close();
                    is.close();
                    new File(tontaifileziphannom).delete();  // xoa file zip sau khi giai nen
                }
            } catch(Exception e){
                return "Error: " + e.getMessage();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {

            thongbaoxuly.setProgress( Integer.parseInt( progress[0] ) );

        }
        @Override
        protected void onPostExecute(String loi) {
            // thong bao ket thuc
            dismissDialog( progress_bar_type );
            // tontaidulieu is not called here because the status display only covers the
            // Chinese-Vietnamese and Vietnamese-Chinese files.
            if (loi != null) { baoLoi( loi ); return; }
            nutTaoLaiHanNom.setText( "Successfully!" );
            lbCapNhapLoi.setVisibility( View.INVISIBLE );
            lbCapNhapThanhCong.setVisibility( View.VISIBLE );
            lbCapNhapThanhCong.setText( taolaithanhcong );
        }
    }

    /////  KHỞI TẠO DỮ LIỆU VIỆT
    class KhoiTaoDuLieuViet extends AsyncTask<String,String,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog( progress_bar_type );
            // The status label is made visible here because tontaidulieu may have hidden it.
            lbCapNhapThanhCong.setVisibility( View.VISIBLE );
            lbCapNhapThanhCong.setText( lbvidangxuly );
        }

        @Override
        protected String doInBackground(String... aurl) {
            try {
                // After both deletes the guard below is normally true. It keeps the
                // copy-and-extract step from running while vi.tv still exists, for example if the
                // delete failed.
                if (tonTaiFile(tontaifilezipviet)){  // xu ly file zip
                    new File(tontaifilezipviet).delete();
                }
                if (tonTaiFile(tontaidbviet)){  // xoa file neu da ton tai
                    new File(tontaidbviet).delete();
                }
                if (!tonTaiFile(tontaidbviet)) {
                    // Cop file.zip vao bo nho dien thoai de giai nen
                    if (tonTaiFile(tontaifilezipviet) == false) {
                        AssetManager assetManager = getAssets();
                        InputStream in = null;
                        OutputStream out = null;
                        try {
                            in = assetManager.open(filezipviet);
                            File outFile = new File( copyden, filezipviet );
                            out = new FileOutputStream(outFile);
                            copyFile(in, out);
                        } catch (IOException e) {
                            Log.e("tag", "Failed to copy asset file: " + filezipviet, e);
                            return "Error: " + e.getMessage();
                        } finally {
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException e) {
                                }
                            }
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    }
                    if (tonTaiFile(tontaifilezipviet)) {
                        InputStream is;
                        ZipInputStream zis;
                        // luufileviet and tontaifilezipviet both name vi.zip in the files
                        // directory, which is where the asset copy above wrote it.
                        String zipname = luufileviet;  // file zip can giai nen
                        String location = thumucgiainen;
                        is = new FileInputStream(zipname);
                        zis = new ZipInputStream(new BufferedInputStream(is));
                        ZipEntry ze;
                        byte[] buffer = new byte[2048];
                        int count;
                        while ((ze = zis.getNextEntry()) != null) {
                            long total = 0;  // tien trinh tinh rieng cho tung tep
                            FileOutputStream fout = new FileOutputStream(location + "/" + ze.getName());
                            BufferedOutputStream bufferOut = new BufferedOutputStream(fout, buffer.length);
                            while ((count = zis.read(buffer, 0, buffer.length)) != -1) {
                                bufferOut.write(buffer, 0, count);
                                total += count;
                                // Progress is per entry, as in the Chinese task; for example, 2048
                                // of 8192 bytes publishes "25".
                                publishProgress("" + (int) ((total * 100) / ze.getSize()));
                            }
                            bufferOut.flush();
                            bufferOut.close();
                        }
                        zis.close();
                        is.close();
                        new File(tontaifilezipviet).delete();  // xoa file zip sau khi giai nen xong
                    }
                }
            } catch(Exception e){
                return "Error: " + e.getMessage();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            thongbaoxuly.setProgress( Integer.parseInt( progress[0] ) );

        }
        @Override
        protected void onPostExecute(String loi) {
            // thong bao ket thuc
            dismissDialog( progress_bar_type );
            // The status labels are refreshed first so the Vietnamese-Chinese indicator reflects
            // the new vi.tv before success or failure is shown.
            tontaidulieu(); // kiem tra xem da tai du chua
            if (loi != null) { baoLoi( loi ); return; }
            nutTaoLaiViet.setText( "Successfully!" );
            lbCapNhapLoi.setVisibility( View.INVISIBLE );
            lbCapNhapThanhCong.setVisibility( View.VISIBLE );
            lbCapNhapThanhCong.setText( taolaithanhcong );

        }
    }


    // hiển thị trạng thái dữ liệu Trung Việt và Việt Trung
    public void tontaidulieu(){
        // Builds one HTML list of installed dictionaries and one of missing ones, and shows each
        // in its label only if it gained text. Both labels are hidden first, so a label with
        // nothing to say stays hidden.
        String noidungcn = "";
        lbCapNhapLoi.setVisibility( View.INVISIBLE );
        lbCapNhapThanhCong.setVisibility( View.INVISIBLE );
        if(tonTaiFile(tontaidbtrung)){
            noidungcn = lbvidacotrungviet+"<br/>";
            // Only the present case changes the status button's icon and text colour; a missing
            // file leaves the button as it is.
            nutTrangThaiTrung.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_ok_black_24dp, 0, 0, 0);
            nutTrangThaiTrung.setTextColor( Color.parseColor("#05ad25") );
        }
        if(tonTaiFile(tontaidbviet)){
            noidungcn = noidungcn + lbvidacoviettrung+"<br/>";
            nutTrangThaiViet.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_ok_black_24dp, 0, 0, 0);
            nutTrangThaiViet.setTextColor( Color.parseColor("#05ad25") );
        }
        String noidungxiu = "";
        if(tonTaiFile(tontaidbtrung) == false){
            noidungxiu = lbvichuacotrungviet+"<br/>";
        }
        if(tonTaiFile(tontaidbviet) == false){
            noidungxiu = noidungxiu + lbvichuacoviettrung+"<br/>";
        }
        // Both strings start as the literal "", and concatenation creates a new String object. The
        // reference comparison is therefore true exactly when something was appended.
        if(noidungcn != ""){
            lbCapNhapThanhCong.setVisibility( View.VISIBLE );
            lbCapNhapThanhCong.setText( Html.fromHtml( "<big>" + noidungcn + "</big>" ) );
        }
        if(noidungxiu != ""){
            lbCapNhapLoi.setVisibility( View.VISIBLE );
            lbCapNhapLoi.setText( Html.fromHtml( "<big>" +noidungxiu+ "</big>" ) );
        }
    }

    //// XOÁ, CHÉP VÀ ĐỌC FILE /////////
    public void xoaFile(String filename){
        // File.delete returns false instead of throwing when nothing is removed, and that result
        // is ignored, so the catch only covers unexpected errors.
        try{
            File file = new File(filename);
            file.delete();
        }catch(Exception e){
            Log.e("login activity", "Error: " + e.toString());
        }
    }

    public String docFile(String filename){
        // "0" is returned when the file is missing or unreadable. The count tasks' digit check
        // accepts it as a count of zero.
        String noidung = "0";
        try{
            File myFile = new File(filename);
            // The buffer is sized from the file length and filled by a single read call. The bytes
            // are decoded with the platform default charset.
            byte[] bytes = new byte[(int)myFile.length()];
            FileInputStream fis = new FileInputStream(myFile);
            try {
                fis.read(bytes);
            } finally {
                fis.close();
            }
            noidung = new String(bytes);
        } catch(FileNotFoundException fe) {
            Log.e("login activity", "File not found: " + fe.toString());
        } catch(IOException ioe) {
            Log.e("login activity", "Can not read file: " + ioe.toString());
        }
        return noidung;
    }

    //để kiểm tra file có tồn tại không
    public boolean tonTaiFile(String duongdan){
        // Only existence is tested, so a zero-length or half-written file still counts as present.
        File file = new File(duongdan);
        return file.exists();
    }

    // tải nội dung từ mới Việt Trung rồi thêm vào cơ sở dữ liệu
    class TaiNoiDungCapNhapViet extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // The progress dialog is shown last, after the labels are set, so the status text is
            // already in place behind it.
            super.onPreExecute();
            lbCapNhapThanhCong.setText(lbvidangthemvaoviettrung);
            lbCapNhapLoi.setVisibility(View.INVISIBLE);

            showDialog( progress_bar_type );
        }

        @Override
        protected String doInBackground(String... aurl) {
            try {
                // Opening the connection and reading getContentLength is separate from
                // url.openStream below, which makes its own request to fetch the body.
                URL url = new URL( aurl[0] );
                URLConnection connection = url.openConnection();
                connection.connect();
                // thiết lập độ dài của nội dung tải về
                int contentLength = connection.getContentLength();
                // tạo bộ đệm để đọc input (từ server) dùng sau đó output (ra file)
                try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                     OutputStream output = new FileOutputStream( luuketquacapnhap )) {  //output qua local

                    //đọc dữ liệu từ input, ghi ra output (file)
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    // Progress is the share of the reported length read so far; for example, 4096
                    // of 16384 bytes gives 25. Try-with-resources closes both streams even when a
                    // read throws.
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // báo tiến trình đang tải
                        publishProgress("" + (int) ((total * 100) / contentLength));
                        output.write(data, 0, count);
                    }
                    output.flush();
                }
            } catch(Exception e){
                // A failed download returns the error text. The partly written result file stays
                // in place, but onPostExecute reports the error instead of parsing it.
                return "Error: " + e.getMessage();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {

            thongbaoxuly.setProgress( Integer.parseInt( progress[0] ) );

        }
        @Override
        protected void onPostExecute(String loi) {
            // thong bao ket thuc
            dismissDialog( progress_bar_type );
            // The SQL is taken from whatever follows the utf-8 meta tag in the saved page. A
            // response without that tag gives a one-element array and is reported as a missing
            // download.
            String noidung_client = docFile( luuketquacapnhap );  // lay noi dung local
            String []tulapmang = noidung_client.split("<meta http-equiv=\"content-type\" content=\"text/html;charset=utf-8\" />");
            if (loi != null || tulapmang.length < 2) { baoLoi( loi != null ? loi : lbvikhongtontaifiledownload ); return; }
            String tulap = tulapmang[1].trim();

            int sutudadem = 0;  // so tu thuc su duoc cap nhap vao co so du lieu
            // Splitting on ";INSERT INTO" strips that prefix from every piece after the first, so
            // the loop adds it back for i > 0. For "INSERT INTO t VALUES ('a','x');INSERT INTO t
            // VALUES ('b','y');", the second piece " t VALUES ('b','y');" is passed on as "INSERT
            // INTO t VALUES ('b','y');".
            String[] caucaumang = tulap.split(";INSERT INTO");
            for(int i=0; i<caucaumang.length; i++){
                String tulaptammang = caucaumang[i].split("VALUES")[1];
                // The key is the first quoted value after VALUES; for " ('a','x')" it is "a". Each
                // statement is passed with its key, and only calls that return true are counted.
                String tulaptam = tulaptammang.split( "'" )[1].split( "'" )[0];

                if(i == 0){
                    if(dbviet.themmotdong(caucaumang[i], tulaptam)){sutudadem++;}
                } else{
                    if(dbviet.themmotdong("INSERT INTO"+caucaumang[i], tulaptam)){sutudadem++;}
                }
            }
            // kichthuoccapnhap comes from the earlier check task. For example, 120 expected and
            // 100 inserted shows 100 of 120 with a remainder of 20, while 120 or more inserted
            // shows the shorter message, and 0 shows the "already exists" text in the error label.
            if(sutudadem > 0){
                if(sutudadem < kichthuoccapnhap){
                    int sutruong = kichthuoccapnhap - sutudadem;
                    lbCapNhapThanhCong.setText( "Việt Trung: "+lbvidacapnhapthemduoc+sutudadem+lbvitutrongtongso+kichthuoccapnhap+lbvivico+sutruong+lbvitrunglap + lbvixemchitiet );
                    lbCapNhapLoi.setVisibility( View.INVISIBLE );
                    lbCapNhapThanhCong.setVisibility( View.VISIBLE );
                } else{
                    lbCapNhapThanhCong.setText( "Việt Trung: "+lbvidacapnhapthemduoc+sutudadem+lbvitu + lbvixemchitiet );
                    lbCapNhapLoi.setVisibility( View.INVISIBLE );
                    lbCapNhapThanhCong.setVisibility( View.VISIBLE );
                }
            } else {
                lbCapNhapLoi.setText("Việt Trung: "+lbvidatontai);
                lbCapNhapLoi.setVisibility(View.VISIBLE);
                lbCapNhapThanhCong.setVisibility( View.INVISIBLE );
            }
        }
    }


    // tải nội dung từ mới Trung Việt rồi thêm vào cơ sở dữ liệu
    class TaiNoiDungCapNhap extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This is the Chinese-Vietnamese content task. It matches TaiNoiDungCapNhapViet, but
            // inserts through dbtrung.themTuMoi and prefixes its messages with "Trung Việt".
            lbCapNhapThanhCong.setText(lbvidangthemvaotrungviet);
            lbCapNhapLoi.setVisibility(View.INVISIBLE);
            lbCapNhapThanhCong.setVisibility( View.VISIBLE );

            showDialog( progress_bar_type );
        }

        @Override
        protected String doInBackground(String... aurl) {
            try {
                    URL url = new URL( aurl[0] );
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    // The reported length feeds the progress percentage below; a response of 8192
                    // bytes read in 1024-byte chunks publishes 12, 25, and so on up to 100.
                    int contentLength = connection.getContentLength();
                    try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                         OutputStream output = new FileOutputStream(luuketquacapnhap)) {
                        //đọc dữ liệu từ input, ghi ra output (file)
                        byte data[] = new byte[1024];
                        long total = 0;
                        int count;
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // báo tiến trình đang tải
                            publishProgress("" + (int) ((total * 100) / contentLength));
                            output.write(data, 0, count);
                        }
                        output.flush();
                    }
            } catch(Exception e){
                return "Error: " + e.getMessage();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            thongbaoxuly.setProgress( Integer.parseInt( progress[0] ) );

        }
        @Override
        protected void onPostExecute(String loi) {
            // thong bao ket thuc
            dismissDialog( progress_bar_type );
            String noidung_client = docFile( luuketquacapnhap );  // lay noi dung local
            // Only the text after the meta tag is parsed. An error result, or a page without the
            // tag, goes to baoLoi and nothing is inserted.
            String []tulapmang = noidung_client.split("<meta http-equiv=\"content-type\" content=\"text/html;charset=utf-8\" />");
            if (loi != null || tulapmang.length < 2) { baoLoi( loi != null ? loi : lbvikhongtontaifiledownload ); return; }
            String tulap = tulapmang[1].trim();

            int sutudadem = 0;  // so tu thuc su duoc cap nhap vao co so du lieu
            // The first piece keeps its own INSERT INTO text and each later piece gets it back, so
            // every call to themTuMoi receives a complete statement.
            String[] caucaumang = tulap.split(";INSERT INTO");
            for(int i=0; i<caucaumang.length; i++){
                String tulaptammang = caucaumang[i].split("VALUES")[1];
                String tulaptam = tulaptammang.split( "'" )[1].split( "'" )[0];

                if(i == 0){
                    if(dbtrung.themTuMoi(caucaumang[i], tulaptam)){ sutudadem++;}
                } else{
                    if(dbtrung.themTuMoi("INSERT INTO"+caucaumang[i], tulaptam)){sutudadem++;}
                }
            }
            // The inserted count is compared with the expected difference from TaiCapNhap. When
            // fewer rows went in than expected, the gap is shown in the message; when none went
            // in, the error label is used.
            if(sutudadem > 0){
                if(sutudadem < kichthuoccapnhap){
                    int sutruong = kichthuoccapnhap - sutudadem;
                    lbCapNhapThanhCong.setText( "Trung Việt: "+lbvidacapnhapthemduoc+sutudadem+lbvitutrongtongso+kichthuoccapnhap+lbvivico+sutruong+lbvitrunglap + lbvixemchitiet );
                    lbCapNhapLoi.setVisibility( View.INVISIBLE );
                    lbCapNhapThanhCong.setVisibility( View.VISIBLE );
                } else{
                    lbCapNhapThanhCong.setText( "Trung Việt: "+lbvidacapnhapthemduoc+sutudadem+lbvitu + lbvixemchitiet );
                    lbCapNhapLoi.setVisibility( View.INVISIBLE );
                    lbCapNhapThanhCong.setVisibility( View.VISIBLE );
                }
            } else {
                lbCapNhapLoi.setText("Trung Việt: "+lbvidatontai);
                lbCapNhapLoi.setVisibility(View.VISIBLE);
                lbCapNhapThanhCong.setVisibility( View.INVISIBLE );
            }
        }
    }


////////// Kiểm tra số từ Trung Việt trên mạng, rồi hỏi có cập nhật không
class TaiCapNhap extends AsyncTask<String, String, String> {

        @Override
protected void onPreExecute() {
            super.onPreExecute();
            // Both labels are made visible. One says the Chinese-Vietnamese check is running and
            // the other asks the user to wait, until onPostExecute replaces them.
            lbCapNhapThanhCong.setText(lbvidangkiemtracapnhaptrungviet);
            lbCapNhapLoi.setText(lbvicholau);
            lbCapNhapLoi.setVisibility(View.VISIBLE);
            lbCapNhapThanhCong.setVisibility( View.VISIBLE );

            showDialog( progress_bar_type );
        }

            @Override
    protected String doInBackground(String... aurl) {
        try {
                URL url = new URL( aurl[0] );
                URLConnection connection = url.openConnection();
                connection.connect();
                int contentLength = connection.getContentLength();
                // The server's answer is saved to capnhaptrung.txt and parsed only in
                // onPostExecute on the main thread.
                try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                     OutputStream output = new FileOutputStream(luufilecapnhaptrung)) {
                    //đọc dữ liệu từ input, ghi ra output (file)
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // báo tiến trình đang tải
                        publishProgress("" + (int) ((total * 100) / contentLength));
                        output.write(data, 0, count);
                    }
                    output.flush();
                }
        } catch(Exception e){
            return "Error: " + e.getMessage();
        }
        return null;
    }

            @Override
            protected void onProgressUpdate(String... progress) {
                thongbaoxuly.setProgress( Integer.parseInt( progress[0] ) );

            }
            @Override
    protected void onPostExecute(String loi) {
        // thong bao ket thuc
        dismissDialog( progress_bar_type );
        String noidung_client = docFile( luufilecapnhaptrung );  // lay noi dung local
        // The trimmed answer must be digits only. "5120\n" passes and becomes 5120, while an HTML
        // error page fails and shows the missing-download message.
        if (loi != null || !noidung_client.trim().matches( "\\d+" )) { baoLoi( loi != null ? loi : lbvikhongtontaifiledownload ); return; }
        kichthuoctrenmang = Integer.parseInt( noidung_client.trim() );  // cho so vao
            // The number of rows to fetch is the server count minus the local count captured at
            // click time; 5120 - 5000 gives 120. A zero or negative result means nothing is
            // fetched.
            kichthuoccapnhap = kichthuoctrenmang - kichthuoctudien;

        ////// Luu kich thuoc tu dien hien tai
        NgonNgu mocngonngu = new NgonNgu();
        // The local count is handed to NgonNgu.capNhapNgonNgu as a string under the key "cnid".
        mocngonngu.capNhapNgonNgu("" + kichthuoctudien, "cnid");

        // Key 1: lay noi dung du lieu cap nhap
        android.app.AlertDialog.Builder dlgbox = new android.app.AlertDialog.Builder( myview.getContext() );
        dlgbox.setTitle( lbvithemmoi );
        if(kichthuoccapnhap>0){   // neu cong thi moi cap nhap
            // With rows to fetch, the message lists the local count, the server count and the
            // difference. Otherwise the dialog and the status label both report that the
            // dictionary is up to date.
            dlgbox.setMessage( "Trung Việt: "+lbvichiduoc100tu+lbvitongtudien+kichthuoctudien+lbvitutrenmang+kichthuoctrenmang+lbvitucancapnhap+kichthuoccapnhap+lbvitu );
        } else {   // chi so
            dlgbox.setMessage( lbvitudientrungvietcuabanco+kichthuoctudien+lbvikhongcancapnhap );
            lbCapNhapThanhCong.setText( lbvitudientrungvietcuabanco+kichthuoctudien+lbvikhongcancapnhap );
            lbCapNhapLoi.setVisibility( View.INVISIBLE );
            lbCapNhapThanhCong.setVisibility( View.VISIBLE );
        }
        dlgbox.setPositiveButton( "YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(kichthuoccapnhap>0) {
                    // YES fetches content only when there is something to add. The local count is
                    // sent as id with tab=cn_vi; for a local count of 5000 the query ends in
                    // id=5000&tab=cn_vi.
                    new TaiNoiDungCapNhap().execute( diachilink + "/capnhapnoidung.php?id="+kichthuoctudien+"&tab=cn_vi" );  // put id
                }
            }
        } );
        dlgbox.setNegativeButton( "NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // NO leaves the database untouched and shows the "update not chosen" message.
                lbCapNhapThanhCong.setText( lbvikhongchoncapnhaptrungviet );
                lbCapNhapLoi.setVisibility( View.INVISIBLE );
                lbCapNhapThanhCong.setVisibility( View.VISIBLE );
            }
        } );
        dlgbox.show();
    }
}


////////// Kiểm tra số từ Việt Trung trên mạng, rồi hỏi có cập nhật không
class TaiNoiDungViet extends AsyncTask<String, String, String> {

        @Override
protected void onPreExecute() {
            super.onPreExecute();
            // This is the Vietnamese-Chinese count check. It mirrors TaiCapNhap, but saves to
            // capnhapviet.txt, stores the local count under "viid" and asks for tab=vi_cn.
            lbCapNhapThanhCong.setText(lbvidangkiemtracapnhapviettrung);
            lbCapNhapLoi.setText(lbvicholau);
            lbCapNhapLoi.setVisibility(View.VISIBLE);

            showDialog( progress_bar_type );
        }

            @Override
    protected String doInBackground(String... aurl) {
        try {
                URL url = new URL( aurl[0] );
                URLConnection connection = url.openConnection();
                connection.connect();
                int contentLength = connection.getContentLength();
                try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                     OutputStream output = new FileOutputStream(luufilecapnhapviet)) {
                    //đọc dữ liệu từ input, ghi ra output (file)
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // báo tiến trình đang tải
                        publishProgress("" + (int) ((total * 100) / contentLength));
                        output.write(data, 0, count);
                    }
                    output.flush();
                }
        } catch(Exception e){
            return "Error: " + e.getMessage();
        }
        return null;
    }

            @Override
            protected void onProgressUpdate(String... progress) {
                thongbaoxuly.setProgress( Integer.parseInt( progress[0] ) );

            }
            @Override
    protected void onPostExecute(String loi) {
        // thong bao ket thuc
        dismissDialog( progress_bar_type );
        String noidung_client = docFile( luufilecapnhapviet );  // lay noi dung local
        // The same digits-only check as the Chinese task: only a plain number in the saved file
        // continues to the comparison.
        if (loi != null || !noidung_client.trim().matches( "\\d+" )) { baoLoi( loi != null ? loi : lbvikhongtontaifiledownload ); return; }
        kichthuoctrenmang = Integer.parseInt( noidung_client.trim() );
            // The difference is computed from the count dbviet.kichthuocbang returned when the
            // button was clicked.
            kichthuoccapnhap = kichthuoctrenmang - kichthuoctudien;

        ////// Luu kich thuoc tu dien hien tai
        NgonNgu mocngonngu = new NgonNgu();
        // The local count is stored through NgonNgu under "viid", the Vietnamese counterpart of
        // the "cnid" key.
        mocngonngu.capNhapNgonNgu("" + kichthuoctudien, "viid");

        // Key 1: lay noi dung du lieu cap nhap
        android.app.AlertDialog.Builder dlgbox = new android.app.AlertDialog.Builder( myview.getContext() );
        dlgbox.setTitle( lbvithemmoi );
        if(kichthuoccapnhap>0){   // neu cong thi moi cap nhap
            dlgbox.setMessage( "Việt Trung: "+lbvichiduoc100tu+lbvitongtudien+kichthuoctudien+lbvitutrenmang+kichthuoctrenmang+lbvitucancapnhap+kichthuoccapnhap+lbvitu );
        } else {   // chi so
            // In the up-to-date case only the status text is changed; the label's visibility is
            // left as onPreExecute and earlier calls set it.
            dlgbox.setMessage( lbvitudienviettrungcuabanco+kichthuoctudien+lbvikhongcancapnhap );
            lbCapNhapThanhCong.setText( lbvitudienviettrungcuabanco+kichthuoctudien+lbvikhongcancapnhap );
            lbCapNhapLoi.setVisibility( View.INVISIBLE );

        }
        dlgbox.setPositiveButton( "YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // download du lieu neu ko phai chi so
                if(kichthuoccapnhap>0) {
                    // The content query sends the local Vietnamese-Chinese count as id with
                    // tab=vi_cn, and TaiNoiDungCapNhapViet inserts the result through dbviet.
                    new TaiNoiDungCapNhapViet().execute( diachilink + "/capnhapnoidung.php?id="+kichthuoctudien+"&tab=vi_cn" );  // put id
                }
            }
        } );
        // NO closes the dialog without changing the labels, unlike the Chinese-Vietnamese check,
        // which shows a "not chosen" message.
        dlgbox.setNegativeButton( "NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        } );
        dlgbox.show();
    }
}

/////////////////////// PROGRESS BAR WINDOWS
@Override
protected Dialog onCreateDialog(int id)
{
    // Only progress_bar_type builds a dialog: a horizontal bar whose maximum of 100 matches the
    // percentages the tasks publish. Its message is lbvidangxuly as it stands when the dialog is
    // built. It is cancelable, and any other id returns null.
    switch (id) { case progress_bar_type:
        thongbaoxuly = new ProgressDialog( this );
        thongbaoxuly.setMessage(lbvidangxuly);
        thongbaoxuly.setIndeterminate(false);
        thongbaoxuly.setMax(100);
        thongbaoxuly.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        thongbaoxuly.setCancelable(true);
        thongbaoxuly.show();
        return thongbaoxuly;
        default:
        return null;
    }
}

}
