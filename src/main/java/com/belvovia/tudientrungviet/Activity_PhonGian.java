/*
 * Converts Chinese text typed into one field between Simplified and Traditional script and shows
 * the result in a second field. Each button builds an OpenCC converter with a direction-specific
 * config. If anything in that path throws, it repeats the conversion with the ICU transliterator
 * methods at the end of the class. Input is trimmed first, and blank input leaves the result field
 * as it was.
 */
package com.belvovia.tudientrungviet;

import android.app.Activity;
import android.icu.text.Transliterator;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import opencc.OpenCC;

public class Activity_PhonGian extends Activity {
	
	Button nutGianthe, nutPhonthe;
	EditText txtNoidungChuyen, txtNoidungKQ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phongian);
		
		// Labels switch to the Chinese strings only when this value is exactly "中文"; any other
		// value keeps the layout's defaults.
		String ngonguhienthi=Activity_Timkiem.getNgonguhienthi();
		
		nutGianthe=(Button) findViewById(R.id.nutGianthe);
		nutPhonthe=(Button) findViewById(R.id.nutPhonthe);
		txtNoidungChuyen=(EditText) findViewById(R.id.txtNoidungChuyen);
		txtNoidungKQ=(EditText) findViewById(R.id.txtNoidungKQ);
		
		if(ngonguhienthi.equals("中文")) {
			nutGianthe.setText(getString(R.string.lbcngianphon));
			nutPhonthe.setText(getString(R.string.lbcnphongian));
			txtNoidungChuyen.setHint(getString(R.string.lbcnnhapndchuyen));
			txtNoidungKQ.setHint(getString(R.string.lbcnndketqua));
		}
		
		nutGianthe.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// A new converter is built on every click; "s2tw" asks for
					// Simplified-to-Traditional (Taiwan) output, matching the "Hans-Hant"
					// fallback.
					OpenCC openChineseConverter = new OpenCC("s2tw");
					String Noidungchuyen = txtNoidungChuyen.getText().toString().trim();
					// Because of the trim, input of only spaces counts as blank, so the previous
					// result stays shown.
					if (!Noidungchuyen.equals("")) 					
						txtNoidungKQ.setText(openChineseConverter.convert(Noidungchuyen));
				} catch (Exception e) {
					// Fall back to the built-in conversion when OpenCC is unavailable
					String Noidungchuyen = txtNoidungChuyen.getText().toString().trim();
					if (!Noidungchuyen.equals("")) 					
						txtNoidungKQ.setText(gianthechuyenphonthe(Noidungchuyen));
				}
				
			}
		});
		
		nutPhonthe.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// Reverse direction: "tw2s" here pairs with the "Hant-Hans" fallback.
					OpenCC openChineseConverter = new OpenCC("tw2s");
					String Noidungchuyen = txtNoidungChuyen.getText().toString().trim();
					if (!Noidungchuyen.equals("")) 					
						txtNoidungKQ.setText(openChineseConverter.convert(Noidungchuyen));
				} catch (Exception e) {
					// Fall back to the built-in conversion when OpenCC is unavailable
					String Noidungchuyen = txtNoidungChuyen.getText().toString().trim();
					if (!Noidungchuyen.equals("")) 					
						txtNoidungKQ.setText(phonthechuyengianthe(Noidungchuyen));
					
				}
				
			}
		});		
		
	}
	
	// Chuyển giản thể sang phồn thể bằng bộ chuyển đổi có sẵn của Android
	public String gianthechuyenphonthe(String noidung) {
		// The ICU transform is looked up by its ID on each call; the text is not checked here, so
		// callers filter out blank input first.
		return Transliterator.getInstance("Hans-Hant").transliterate(noidung);
	}
	
	// Chuyển phồn thể sang giản thể bằng bộ chuyển đổi có sẵn của Android
	public String phonthechuyengianthe(String noidung) {
		return Transliterator.getInstance("Hant-Hans").transliterate(noidung);
	}

}
