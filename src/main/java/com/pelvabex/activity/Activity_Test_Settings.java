/*
 * Lets the user choose between two mutually exclusive checkboxes for test frequency. On submit,
 * the choice is saved under "Test_Settings" in MyPrefs as "Daily" or "Hourly", and home is opened.
 * Back leaves without saving.
 */
package com.pelvabex.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

public class Activity_Test_Settings extends BaseActivity implements View.OnClickListener {

	private static final String MyPREFERENCES = "MyPrefs" ;
	private CheckBox check1, check2;
	/**
	 * These flags are static, so they outlive this activity instance within the process. Both stay
	 * null until a box is checked.
	 */
	private static String Daily;
	private static String Hourly;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView submit = (TextView)findViewById(R.id.test_settings_submit);
		check1=(CheckBox)findViewById(R.id.checkBox1);
		check2=(CheckBox)findViewById(R.id.checkBox2);
		check1.setOnCheckedChangeListener(listener);
		check2.setOnCheckedChangeListener(listener);
		
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				SharedPreferences.Editor editor = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
				
				// The listener only ever sets one flag to "true" at a time. If neither box has
				// been checked, nothing is put, and commit leaves any earlier "Test_Settings"
				// value unchanged.
				if(Daily=="true")
	            {
	             editor.putString("Test_Settings", "Daily");
	            }
				else if(Hourly=="true")
				{	
					editor.putString("Test_Settings", "Hourly");
			    }
				editor.commit();
				
				finish();
				Intent intent = new Intent(getApplicationContext(),ActivityHome.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivity(intent);
			}

		});

	}
	/**
	 * Only check events act. Unchecking the other box here fires this listener again with
	 * isChecked false, which is ignored. Unchecking the selected box by hand also leaves the flags
	 * as they were.
	 */
	private final CompoundButton.OnCheckedChangeListener listener=new CompoundButton.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				switch (buttonView.getId()) {
				case R.id.checkBox1:
					check1.setChecked(true);
					check2.setChecked(false);
					Daily="true";
					Hourly="false";
						        	        		        
					break;
				case R.id.checkBox2:
					check1.setChecked(false);
					check2.setChecked(true);
					 Hourly="true";
					 Daily="false";
		        		        
					break;

				default:
					break;
				}
			}

		}

	};

	@Override
	public void onClick(View v) {

	}
	
	/**
	 * super finishes the screen; any selection is discarded and home is opened with CLEAR_TOP.
	 */
	@Override
	public void onBackPressed()
	{   super.onBackPressed();
	
	    finish();
		Intent intent = new Intent(getApplicationContext(),ActivityHome.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		startActivity(intent);
	
	
	}
	@Override
	protected int getLayoutResource() {
		return R.layout.activity_test_settings;
	}
	
}
