/*
 * Shows a warning image chosen by locale. English gets the "e" image, Chinese for Taiwan gets the
 * plain image, and any other Chinese locale gets the "s" image. Every other language keeps
 * whatever image the activity_warn layout sets.
 */
package com.braletec.tpmsble;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import java.util.Locale;

public class NotiActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_warn);
		ImageView about_view =(ImageView)findViewById(R.id.wwiew);
		Log.v("LANG","---lang:"+Locale.getDefault().getCountry());
		//for both zh_TW and zh_CN, Locale.getDefault().getLanguage() is "zh"
		if(Locale.getDefault().getLanguage().equals("en")){
			about_view.setImageResource(R.drawable.w640x852e);
		}
		// Only the country separates the two Chinese images, so zh_CN, and zh with any non-TW
		// country, falls to the "s" variant.
		if(Locale.getDefault().getLanguage().equals("zh")){
			if(Locale.getDefault().getCountry().equals("TW")){
				about_view.setImageResource(R.drawable.w640x852);
			}else{
				about_view.setImageResource(R.drawable.w640x852s);
			}
		}
		}
	}
