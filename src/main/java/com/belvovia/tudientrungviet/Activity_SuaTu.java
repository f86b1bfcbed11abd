/*
 * Editor for a word's custom definition. Activity_Timkiem's static getters supply the dictionary
 * direction, the display language and the word: "Trung Việt" uses SQLHelperTrung and any other
 * direction uses SQLHelperViet. Entries with user == 1 are edited whole. For other entries the
 * content is split at the "Cutom define:" marker, the part before it is shown for editing and the
 * part after it is kept for the save call. Saving escapes the text, appends the marker and writes
 * it through the helper. On success it refreshes Activity_Timkiem's results through its static
 * instance, which must exist, and then closes.
 */
package com.belvovia.tudientrungviet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class Activity_SuaTu extends Activity {

	/**
	 * These default to the Vietnamese resources and are overwritten when the display language is
	 * "中文".
	 */
	String s_khongthay, s_donglai, s_thoat, s_loi, s_tudien, s_nhapdinhnghia, s_nutsua;
	/**
	 * Set to 1 when a non-user entry's content holds no marker, so the whole stored text is kept
	 * aside and the box starts empty.
	 */
	int dangsua = 0;
	/**
	 * Each holds the text after the marker, or the whole content, and is passed back unchanged to
	 * the helper on save.
	 */
	String themviet = "";
	String themtrung = "";
	String ngonnguhienthi = "";
	String tudiennao = "";
	
		
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suatu);
        
        s_khongthay = getString(R.string.lbvi_s_khongthay);
        s_donglai = getString(R.string.lbvi_s_donglai);
        s_thoat = getString(R.string.lbvi_s_thoat);
        s_loi = getString(R.string.lbvi_s_loi);
        s_tudien = getString(R.string.lbvi_s_tudien);
        s_nhapdinhnghia = getString(R.string.lbvi_s_nhapdinhnghia);
        s_nutsua = getString(R.string.lbvi_s_nutsua);
        
        // Two separate values: the dictionary direction chooses the helper below, and the display
        // language chooses the labels.
        ngonnguhienthi = Activity_Timkiem.getNgonngu();
        tudiennao = s_tudien + ngonnguhienthi;
        
        if(Activity_Timkiem.getNgonguhienthi().equals("中文")){
        	setContentView(R.layout.activity_suatu);
        	s_khongthay = getString(R.string.lbcn_s_khongthay);
            s_donglai = getString(R.string.lbcn_s_donglai);
            s_thoat = getString(R.string.lbcn_s_thoat);
            s_loi = getString(R.string.lbcn_s_loi);
            s_tudien = getString(R.string.lbcn_s_tudien);
            s_nhapdinhnghia = getString(R.string.lbcn_s_nhapdinhnghia);
            s_nutsua = getString(R.string.lbcn_s_nutsua);
            
            Button nutDongLai = (Button) findViewById(R.id.nutDongLai);
            nutDongLai.setText(s_donglai);
            
            Button nutSua = (Button) findViewById(R.id.nutSua);
            nutSua.setText(s_nutsua);
        	
            EditText txtGiainghia = (EditText) findViewById(R.id.txtGiainghia);
            txtGiainghia.setHint(s_nhapdinhnghia);
        	
        	TextView lnNgonngu = (TextView) findViewById(R.id.lnNgonngu);
        	lnNgonngu.setText(getString(R.string.lbcn_s_ngonngu));
        	
        	// In Chinese the direction name comes before the dictionary label, e.g. the Trung Việt
        	// name followed by s_tudien.
        	if(ngonnguhienthi.equals("Trung Việt")){
        		tudiennao = getString(R.string.lbcntv) + s_tudien;
        	}else{
        		tudiennao = getString(R.string.lbcnvt) + s_tudien;
        	}
        }
        
		TextView lnNgonngu = (TextView) findViewById(R.id.lnNgonngu);
		
        if(ngonnguhienthi.equals("Trung Việt")){
			lnNgonngu.setText(tudiennao);
			final SQLHelperTrung db = new SQLHelperTrung(this);
			
			// A null result means the word was not found; both save handlers then refuse to write.
			final Trung trung = db.suaTu(Activity_Timkiem.getNhansuadoi());
			final EditText txtTucansua = (EditText) findViewById(R.id.txtTucansua);
			final EditText txtDinhnghia = (EditText) findViewById(R.id.txtGiainghia);
			
			if(trung != null){
				txtTucansua.setText(trung.getWord());
				if(trung.getUser() == 1){
					txtDinhnghia.setText(trung.getContent());
				}else{
					// For example, "abcCutom define:xyz" splits into ["abc", "xyz"]. split drops
					// trailing empty strings, so "abcCutom define:" gives only ["abc"] and takes
					// the else branch.
					String[] gn = trung.getContent().split("Cutom define:");
					if(gn.length > 1){
						txtDinhnghia.setText(gn[0]);
						themtrung = gn[1];
					}else{
						dangsua = 1;
						themtrung = trung.getContent();
					}
				}
			}else{
				txtTucansua.setText(s_khongthay + ngonnguhienthi);
			}
			
			// Hien nut thoat ung dung
			Button nutDongLai = (Button) findViewById(R.id.nutDongLai);
			nutDongLai.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					final AlertDialog.Builder builder = new AlertDialog.Builder(arg0.getContext());
			        builder.setTitle(s_donglai);
			        builder.setMessage(s_thoat);
			        // These two buttons use hard-coded YES/NO text rather than the localized
			        // labels. Only YES closes the screen, and nothing is saved.
			        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

			                @Override
			                public void onClick(DialogInterface dialog, int which) {
			                	finish();
			                }

			        });
			        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

			                @Override
			                public void onClick(DialogInterface dialog, int which) {
			                	//Do nothing
			                }
			        });
			        builder.show();
				}
			});
			
			//Cho button sua hoat dong
			Button nutSua = (Button) findViewById(R.id.nutSua);
			nutSua.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					boolean sukien = false;
					
					String giainghia = "";
					
					if(dangsua == 0){
						// Single quotes are doubled (it's becomes it''s) and the marker is
						// appended after trimming.
						giainghia = txtDinhnghia.getText().toString().replace('"','"').replace("'","''").trim()+ "Cutom define:";
					}else{
						giainghia = txtDinhnghia.getText().toString().replace('"','"').replace("'","''").trim()+ "Cutom define:";
					}
					
					// An empty or whitespace-only box is rejected before any database call.
					if(txtDinhnghia.getText().toString().trim().equals("") || giainghia.length() < 1){
						Toast.makeText(getApplicationContext(), s_nhapdinhnghia, Toast.LENGTH_LONG).show();
					}else if(trung == null){
						// The word isn't in this dictionary: there is nothing to save
						Toast.makeText(getApplicationContext(), s_khongthay + ngonnguhienthi, Toast.LENGTH_LONG).show();
					}else{
						if(trung.getUser() == 1){
							// For user entries the marker is replaced with a space, so "abc" is
							// saved as "abc ".
							sukien = db.suaTuNayLuon(trung, giainghia.replace("Cutom define:", " "));
						}else{
							// For other entries the marked edit and the kept tail are passed
							// separately, and the helper combines them.
							sukien = db.suaTuNay(trung, giainghia, themtrung);
						}
								
						if(sukien == true){
							// Hiding the keyboard relies on getCurrentFocus() returning a view,
							// because its window token is what the input manager needs.
							dongbanphim();
							// Re-runs the search for the edited word so that Activity_Timkiem
							// shows the new text. Activity_Timkiem.instance must not be null here.
							Activity_Timkiem.instance.hienketquatimkiem(txtTucansua.getText().toString());
							finish();
						}else{
							Toast.makeText(getApplicationContext(), s_loi + trung.getWord(), Toast.LENGTH_LONG).show();
						}
					}
				}
			});
			
		}else{
			lnNgonngu.setText(tudiennao);
			
			final SQLHelperViet data = new SQLHelperViet(this);
			
			// Vietnamese-dictionary path; it mirrors the Trung branch above but looks the word up
			// with suatucuatoi.
			final Viet viet = data.suatucuatoi(Activity_Timkiem.getNhansuadoi());
			final EditText txtTucansua = (EditText) findViewById(R.id.txtTucansua);
			final EditText txtGiainghia = (EditText) findViewById(R.id.txtGiainghia);
			
			if(viet != null){
				txtTucansua.setText(viet.getWord());
				if(viet.getUser() == 1){
					txtGiainghia.setText(viet.getContent());
				}else{
					String[] gn = viet.getContent().split("Cutom define:");
					if(gn.length > 1){
						// Unlike the Trung branch, the <big> tags are stripped from the editable
						// part.
						txtGiainghia.setText(gn[0].replace("<big>", "").replace("</big>", ""));
						themviet = gn[1];
					}else{
						themviet = viet.getContent();
						dangsua = 1;
					}
				}
			}else{
				// This not-found message has no direction name appended, unlike the Trung branch.
				txtTucansua.setText(s_khongthay);
			}
			
			// Hien nut thoat ung dung
			Button nutDongLai = (Button) findViewById(R.id.nutDongLai);
			nutDongLai.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					final AlertDialog.Builder builder = new AlertDialog.Builder(arg0.getContext());
			        builder.setTitle(s_donglai);
			        builder.setMessage(s_thoat);
			        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

			                @Override
			                public void onClick(DialogInterface dialog, int which) {
			                	finish();
			                }

			        });
			        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

			                @Override
			                public void onClick(DialogInterface dialog, int which) {
			                	//Do nothing
			                }
			        });
			        builder.show();
				}
			});
			
			//Cho button sua hoat dong
			Button nutSua = (Button) findViewById(R.id.nutSua);
			nutSua.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					boolean sukien = false;
					
					String giainghia = "";
					
					if(dangsua == 0){
						giainghia = txtGiainghia.getText().toString().replace('"','"').replace("'","''").trim()+ "Cutom define:";
					}else{
						giainghia = txtGiainghia.getText().toString().replace('"','"').replace("'","''").trim()+ "Cutom define:";
					}
					
					if(txtGiainghia.getText().toString().trim().equals("") || giainghia.length() < 1){
						Toast.makeText(getApplicationContext(),s_nhapdinhnghia, Toast.LENGTH_LONG).show();
					}else if(viet == null){
						Toast.makeText(getApplicationContext(), s_khongthay, Toast.LENGTH_LONG).show();
					}else{
						if(viet.getUser() == 1){
							// The marker becomes a space here as well, so "abc" is saved as "abc
							// ".
							sukien = data.sualuon(viet, giainghia.replace("Cutom define:", " "));
						}else{
							sukien = data.suatu(viet, giainghia, themviet);
						}
								
						if(sukien == true){
							// Cai nay dung de lay ve item vua sua
							Activity_Timkiem.instance.hienketquatimkiem(txtTucansua.getText().toString());
							dongbanphim();
							finish();
						}else{
							Toast.makeText(getApplicationContext(), s_loi + viet.getWord(), Toast.LENGTH_LONG).show();
						}
					}
				}
			});
			
		}
	}
	
	// Dong ban phim
	public void dongbanphim(){
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
	}
}
