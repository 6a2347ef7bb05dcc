/*
 * Shows the about screen. It has an image chosen by the device's default language and a button
 * that opens a fixed web address in whatever app handles ACTION_VIEW.
 */
package com.braletec.tpmsble;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.util.Locale;

public class FragAbout extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Log.d("ZACH", "-----------FragLearning--onCreateView-------");
        View v = inflater.inflate(R.layout.fragment_frag_about, container,false);
		ImageView about_view = (ImageView) v.findViewById(R.id.imageView1);
		Log.d("LANG", "-----"+Locale.getDefault().getLanguage());
		// Chinese picks the Taiwan image only for country TW and the other Chinese image for any
		// other country. English, German, Russian, Japanese, Spanish and Korean each have their
		// own image, and every other language falls back to the English one. For example, language
		// de shows w640x852de.
		if (Locale.getDefault().getLanguage().equals("zh")){
			if (Locale.getDefault().getCountry().equals("TW")){
				about_view.setImageResource(R.drawable.w640x852);
			}else{
				about_view.setImageResource(R.drawable.w640x852s);
			}
		}else if (Locale.getDefault().getLanguage().equals("en")){
			about_view.setImageResource(R.drawable.w640x852e);
		}else if (Locale.getDefault().getLanguage().equals("de")){
			about_view.setImageResource(R.drawable.w640x852de);
		}else if (Locale.getDefault().getLanguage().equals("ru")){
			about_view.setImageResource(R.drawable.w640x852ru);
		}else if (Locale.getDefault().getLanguage().equals("ja")){
			about_view.setImageResource(R.drawable.w640x852jp);
		}else if (Locale.getDefault().getLanguage().equals("es")){
			about_view.setImageResource(R.drawable.w640x852sp);
		}else if (Locale.getDefault().getLanguage().equals("ko")){
			about_view.setImageResource(R.drawable.w640x852ko);
		}else{
			about_view.setImageResource(R.drawable.w640x852e);
		}
		Button b1 = (Button)v.findViewById(R.id.button1);
		b1.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				Log.d("ZACH", "--------Company Infomation OnClick------");
				String url = "http://www.vendor.example";
				Uri uri = Uri.parse(url);
				// startActivity throws ActivityNotFoundException if no app on the device can open
				// the link.
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	        	startActivity(intent);
			}
        });
		return v;
	}	
}
