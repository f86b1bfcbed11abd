/*
 * Settings screen. onCreate loads the Vietnamese labels, then replaces the visible texts and the
 * dialog strings with the Chinese set when NgonNgu reports "中文". Picking a radio button saves that
 * button's text as the new language and restarts the app from its launch activity, so every screen
 * is rebuilt with the matching labels. The clear, share and rate handlers are public methods that
 * take a View, the signature that layout onClick handlers use. They read the label fields at click
 * time, so onCreate must fill those fields first.
 */
package com.belvovia.tudientrungviet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

public class Activity_CaiDat extends Activity {

    /**
     * Set in onCreate so that other code can reach the latest settings screen. It still points at
     * that screen after finish() until another onCreate replaces it.
     */
    public static Activity_CaiDat instance;
    private Context context;
	
	public SQLHelperTrung dbTiengTrung;
	
	Button btnRateThisApp, btnXoaLichSu, btnXoaQuangCao, btnShareThisApp;
	TextView lbTieuDeNgonNgu;
	RadioGroup selectLanguage;
	
	/**
	 * These start empty, are filled with Vietnamese in onCreate and may then be overwritten with
	 * Chinese. Dialogs and toasts read them only when clicked.
	 */
	String lbXacNhanXoaLichSu = "";
	String lbDaXoaLichSu = "";
	String lbXacNhanXoaQuangCao = "";
	String lbDaXoaQuangCao = "";
	String lbOk = "";
	String lbKhong = "";
	String lbLoi = "";

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caidat);
        
        instance = this;
        context = this;

        btnXoaLichSu = (Button) findViewById(R.id.btnXoaLichSu);
        btnXoaQuangCao = (Button) findViewById(R.id.btnXoaQuangCao);
        btnShareThisApp = (Button) findViewById(R.id.btnShareThisApp);
        btnRateThisApp = (Button) findViewById(R.id.btnRateThisApp);
        
        selectLanguage = (RadioGroup) findViewById(R.id.selectLanguage);
        
        dbTiengTrung = new SQLHelperTrung(this);
        
        // The stored display language, compared only against "中文" below.
        String ngonnguhienthi = new NgonNgu().layNgonNgu();

        // Loaded as the default, so any language value other than "中文" keeps the Vietnamese
        // labels.
        lbXacNhanXoaLichSu = getString(R.string.lbvixacnhanxoalichsu);
		lbDaXoaLichSu = getString(R.string.lbvidaxoalichsu);
		lbXacNhanXoaQuangCao = getString(R.string.lbvixacnhanxoaquangcao);
		lbDaXoaQuangCao = getString(R.string.lbvidaxoaquangcao);
		lbOk = getString(R.string.lbviok);
		lbKhong = getString(R.string.lbvino);
		lbLoi = getString(R.string.lbviloi);
		
		if(ngonnguhienthi.equals("中文")){
			
			lbTieuDeNgonNgu = (TextView) findViewById(R.id.lbTieuDeNgonNgu);
			lbTieuDeNgonNgu.setText(getString(R.string.lbcntieudengonngu));
			
			RadioButton chonTiengTrungGianThe = (RadioButton) findViewById(R.id.chonTiengTrungGianThe);
			// This check is set before batSuKien attaches the listener, so it does not count as a
			// user choice. If the order were swapped, every Chinese start would fire
			// onCheckedChanged and relaunch the app again.
			chonTiengTrungGianThe.setChecked(true);
						
			btnXoaLichSu.setText(getString(R.string.lbcnxoalichsutimkiem));
			btnXoaQuangCao.setText(getString(R.string.lbcnxoaquangcao));
			btnShareThisApp.setText(getString(R.string.lbcnchiaseungdungnay));
			btnRateThisApp.setText(getString(R.string.lbcndanhgiaungdungnay));
			
			lbXacNhanXoaLichSu = getString(R.string.lbcnxacnhanxoalichsu);
			lbDaXoaLichSu = getString(R.string.lbcndaxoalichsu);
			lbXacNhanXoaQuangCao = getString(R.string.lbcnxacnhanxoaquangcao);
			lbDaXoaQuangCao = getString(R.string.lbcndaxoaquangcao);
			lbOk = getString(R.string.lbcnok);
			lbKhong = getString(R.string.lbcnno);
			lbLoi = getString(R.string.lbcnloi);
		}
		// Attached last on purpose; see the setChecked call above.
		batSuKien();
    }
 
	// Bat su kien
	public void batSuKien(){
		selectLanguage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

		    @Override
		    public void onCheckedChanged(RadioGroup group, int checkedId) {
		        // The button's displayed text, not its id, is what gets stored. The radio labels
		        // therefore have to match the values other screens compare against, such as "中文".
		        RadioButton selectedRadioButton = (RadioButton)findViewById(checkedId);
		        String selectedRadioButtonStr = selectedRadioButton.getText().toString();
		        
		        NgonNgu themngonngu = new NgonNgu();
		        themngonngu.capNhapNgonNguMoi(selectedRadioButtonStr,"ngonngu");
		        
		        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing launch-activity
		        // instance, and finish() closes this screen. The UI then starts again from the
		        // entry screen under the new language.
		        Intent i = getBaseContext().getPackageManager()
		                .getLaunchIntentForPackage( getBaseContext().getPackageName() );
		        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(i);
		        finish();
		    }
		});
	}
	
	/**
	 * Asks for confirmation first. Only the positive button touches the database; the negative
	 * button just dismisses the dialog.
	 */
	public void xoaLichSu(View view){
		final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle(lbXacNhanXoaLichSu);
        builder.setMessage(lbXacNhanXoaLichSu);
        builder.setPositiveButton(lbOk, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                	dbTiengTrung.xoaLichSu();
                	Toast.makeText(getApplicationContext(),lbDaXoaLichSu, Toast.LENGTH_LONG).show();
                }

        });
        builder.setNegativeButton(lbKhong, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                	//Do nothing
                }
        });
        builder.show();
	}
	
	/**
	 * Uses the same confirm-then-act dialog as xoaLichSu, with the lbXacNhanXoaQuangCao and
	 * lbDaXoaQuangCao labels.
	 */
	public void xoaQuangCao(View view){
		final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle(lbXacNhanXoaQuangCao);
        builder.setMessage(lbXacNhanXoaQuangCao);
        builder.setPositiveButton(lbOk, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                	dbTiengTrung.xoaLichSu();
                	Toast.makeText(getApplicationContext(),lbDaXoaQuangCao, Toast.LENGTH_LONG).show();
                }

        });
        builder.setNegativeButton(lbKhong, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                	//Do nothing
                }
        });
        builder.show();
	}
	
	// Chia se ung dung
	public void ChiaSeApp(View v){
				try {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					// Builds the store web link from the runtime package name, so a package "x.y"
					// gives "...details?id=x.y". The Uri round-trip leaves the text as a plain
					// string.
					String shareBody = Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName()).toString();
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, 
							getString(R.string.app_name));
					shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
					// The chooser lets the user pick any app that accepts text/plain. Any
					// exception while building or starting it shows lbLoi instead of crashing.
					startActivity(Intent.createChooser(shareIntent, "Share Via:"));
				}

				catch (Exception e) {
					Toast.makeText(getApplicationContext(),lbLoi, Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
	}
	
	// Danh gia ung dung
	public void DanhGiaApp(View v){
		// The market: scheme opens the store app directly. NO_HISTORY keeps the store page off the
		// back stack, and NEW_DOCUMENT with MULTIPLE_TASK opens it in its own task.
		Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
		                     Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
		                     Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// If no app handles market:, the same page is opened as a web URL. This second start
			// has no catch of its own.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
		}
	}

}
