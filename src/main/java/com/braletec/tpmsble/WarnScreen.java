/*
 * Shows a warning image chosen by the default locale for five seconds, then starts MainActivity
 * and closes itself. A background thread does the wait, and onDestroy interrupts it so that no
 * later launch happens.
 */
package com.braletec.tpmsble;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import java.util.Locale;

public class WarnScreen  extends Activity{
	/**
	 * Wait in milliseconds before MainActivity opens.
	 */
	private static int SPLASH_TIME_OUT = 5000;
	private Thread background;

	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_warn);
		
		ImageView about_view = (ImageView)findViewById(R.id.wwiew);
		Log.v("LANG","---lang:"+Locale.getDefault().getLanguage());
        // Chinese picks an image by region: Taiwan gets one and every other region another; any
        // language not listed here falls back to the English image.
        if(Locale.getDefault().getLanguage().equals("zh")) {
        	if(Locale.getDefault().getCountry().equals("TW")) {
       			about_view.setImageResource(R.drawable.w640x852);
        	} else {
       			about_view.setImageResource(R.drawable.w640x852s);
        	}
        }
        else if(Locale.getDefault().getLanguage().equals("en"))
   			about_view.setImageResource(R.drawable.w640x852e);
        else if(Locale.getDefault().getLanguage().equals("de"))
   			about_view.setImageResource(R.drawable.w640x852de);
        else if(Locale.getDefault().getLanguage().equals("ru"))
   			about_view.setImageResource(R.drawable.w640x852ru);
        else if(Locale.getDefault().getLanguage().equals("ja"))
   			about_view.setImageResource(R.drawable.w640x852jp);
        else if(Locale.getDefault().getLanguage().equals("es"))
   			about_view.setImageResource(R.drawable.w640x852sp);
        else if(Locale.getDefault().getLanguage().equals("ko"))
   			about_view.setImageResource(R.drawable.w640x852ko);
        else
        	about_view.setImageResource(R.drawable.w640x852e);        
		
        background = new Thread() {
            public void run() {
                try {
                    // Any exception, including the interrupt from onDestroy, is swallowed, and then
                    // MainActivity is never started.
                    sleep(SPLASH_TIME_OUT);         
                    Intent i = new Intent(WarnScreen.this, MainActivity.class);
                    startActivity(i);
                    // Finishing removes the splash, so Back from MainActivity does not return to
                    // it.
                    finish();
                }
                catch (Exception e) {
                }
            }
        };
        background.start();
	}

	@Override
	protected void onDestroy() {
		// A splash left with Back, or recreated on rotation, starts nothing.
		background.interrupt();
		super.onDestroy();
	}
}
