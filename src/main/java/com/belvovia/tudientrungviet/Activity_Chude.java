/*
 * Loads the category list once in onCreate and binds it to the spinner. Each selection sends the
 * chosen text to SQLHelperHanViet.timChuDe and shows the HTML result, or a fallback message when
 * nothing comes back.
 */
package com.belvovia.tudientrungviet;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Topic browser: the spinner lists categories from SQLHelperHanViet, and choosing one shows that
 * category's words.
 */
public class Activity_Chude extends Activity {
	
	private ArrayList<String> mangSpinner;
	Spinner spinnerType;
	
	SQLHelperHanViet data;
	
	TextView textViewChude;
	
	public static Activity_Chude instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chude);
		
		textViewChude = (TextView) findViewById(R.id.textViewChude);
		instance = this;
		data = new SQLHelperHanViet(this);
		// Must run before createList, because the adapter is built directly on this list.
		mangSpinner = data.timDanhMuc();
		spinnerType = (Spinner)findViewById(R.id.spinnerType);
		
		createList();
		
		//Bat su kien khi chon muc
		spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Setting the adapter selects the first entry, and the spinner usually reports
				// that selection after layout. The first category is therefore shown without a
				// tap.
				show();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	
	String keyword = "";
	int hien = 0;
	
	public void createList()
	{  
		  ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,
				  mangSpinner);

		  spinnerType.setAdapter(adapter);
		}
	
	public void show()
	{
		// The category's display text is also the lookup key passed to timChuDe.
		keyword = spinnerType.getSelectedItem().toString();
		
		String result = data.timChuDe(keyword);
		if(result.length() > 0)
		{
	        // The result is parsed as HTML, so any markup it contains is rendered. scrollTo(0, 0)
	        // resets the scroll position left over from the previous category.
	        textViewChude.setText(Html.fromHtml("<big>" + result + "</big><br/><br/>"));
	        textViewChude.scrollTo(0, 0);
		}else
		{
			textViewChude.setText("No have any word!");
		}
	}
	
}
