/*
 * Lets the user learn the IDs of four tire sensors one tire at a time and store them. Each tire
 * button opens a horizontal progress dialog and starts updateRunnable on a Handler. Once a second,
 * updateRunnable reads the latest received record from the shared Globals instance and shows its
 * ID as a candidate, unless some tire already holds that ID. The dialog's OK button copies the
 * candidate into the chosen slot, and the save button writes all four slots to the tire_memory
 * preferences under the keys tire1 to tire4.
 */
package com.braletec.tpmsble;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class AutoActivity extends Activity {
	/**
	 * The four slots are static, so every instance of this activity shares them. onCreate reloads
	 * them from preferences, and the dialog's OK button changes them only in memory until save is
	 * pressed.
	 */
	private static String tire1String;
	private static String tire2String;
	private static String tire3String;
	private static String tire4String;
	/**
	 * Tire number 1 to 4 of the slot being scanned. The tire button handlers set it, and
	 * updateRunnable and the OK button read it.
	 */
	private int tNo;
	/**
	 * Candidate ID from the latest received record that matched no slot; the OK button copies it
	 * into slot tNo.
	 */
	private String tempIDString;
	private String getTireIDString;
	private float tempRSSI;
	private String inIDString,opIDString;
	private Button saveButton;
	private Button tireButton1,tireButton2,tireButton3,tireButton4;
	private Handler ubarHandler;
	private ProgressDialog barProgressDialog;
	private String tireData1, tireData2, tireData3, tireData4;
	private Handler mHandler;
	private String[] inData;
	/**
	 * Mirror of the four static slots at index tNo-1, used by both duplicate checks. It must
	 * change together with the static field whenever a slot changes.
	 */
	private String[] tIDString;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auto);
		tireButton1 = (Button)findViewById(R.id.a_btn1);
		tireButton2 = (Button)findViewById(R.id.a_btn2);
		tireButton3 = (Button)findViewById(R.id.a_btn3);
		tireButton4 = (Button)findViewById(R.id.a_btn4);
		saveButton = (Button)findViewById(R.id.s_btn);
		SharedPreferences sp = getSharedPreferences("tire_memory", 0);
		// A missing key gives null, so a tire that was never saved shows an empty button label.
		tire1String = sp.getString("tire1", null);tire2String = sp.getString("tire2", null);tire3String = sp.getString("tire3", null);tire4String = sp.getString("tire4", null);
		tIDString = new String[4];
		tIDString[0] = tire1String;tIDString[1] = tire2String;tIDString[2] = tire3String;tIDString[3] = tire4String;
		Log.d("ZACH", "atire1:"+tire1String);Log.d("ZACH", "atire2:"+tire2String);Log.d("ZACH", "atire3:"+tire3String);Log.d("ZACH", "atire4:"+tire4String);
		tireButton1.setText(tire1String);tireButton2.setText(tire2String);tireButton3.setText(tire3String);tireButton4.setText(tire4String);
		saveButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
                // Each slot is committed separately, and putting a null slot removes its key.
                SharedPreferences sp =getSharedPreferences("tire_memory",0);
                sp.edit().putString("tire1", tire1String).commit();
                sp.edit().putString("tire2", tire2String).commit();
                sp.edit().putString("tire3", tire3String).commit();
                sp.edit().putString("tire4", tire4String).commit();
                Toast.makeText(AutoActivity.this, getResources().getString(R.string.has_save), Toast.LENGTH_SHORT).show();
			}
		});
		tireButton1.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The slot number is recorded first because the OK button and updateRunnable read
				// tNo rather than the tireNo argument.
				tNo=1;
				tempRSSI = -130;
				String s;
				if (getResources().getString(R.string.rb1)==null){
				s="";
				}else{
					s = getResources().getString(R.string.rb1);
				}
				launchBarDialog(v, s, tNo);
			}
		});
		tireButton2.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				tNo=2;
				tempRSSI = -130;
				String s;
				if (getResources().getString(R.string.rb2)==null){
					s="";
				}else{
					s = getResources().getString(R.string.rb2);
				}
				launchBarDialog(v, s, tNo);
			}
		});
		tireButton3.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				tNo=3;
				tempRSSI = -130;
				String s;
				if (getResources().getString(R.string.rb3)==null){
					s="";
				}else{
					s = getResources().getString(R.string.rb3);
				}
				launchBarDialog(v, s, tNo);
			}
		});
		tireButton4.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				tNo=4;
				tempRSSI = -130;
				String s;
				if (getResources().getString(R.string.rb4)==null){
					s="";
				}else{
					s = getResources().getString(R.string.rb4);
				}
				launchBarDialog(v, s, tNo);
			}
		});
	}
	/**
	 * Builds a fresh dialog and Handler for each scan; tString puts the tire's name in front of
	 * the scanning message.
	 */
	public void launchBarDialog(View view, String tString, int tireNo){
		barProgressDialog = new ProgressDialog(AutoActivity.this);		
		barProgressDialog.setTitle("ID:");
		barProgressDialog.setMessage(tString+":"+getResources().getString(R.string.auto_scanning));
		barProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		barProgressDialog.setProgress(0);
		// One tick per second with a maximum of 120 gives a scan of about two minutes.
		barProgressDialog.setMax(120);
		barProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.string_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {							
				ubarHandler.removeCallbacks(updateRunnable);
				dialog.dismiss();
			}});
		// The Back key cancels the dialog without its buttons; the ticks stop the same way.
		barProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				ubarHandler.removeCallbacks(updateRunnable);
			}});
		barProgressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.string_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			
				// The ticks stop first, so pressing OK ends the scan whether or not the candidate
				// is accepted.
				ubarHandler.removeCallbacks(updateRunnable);
				SharedPreferences sp =getSharedPreferences("tire_memory",0);				
				String tString="tire"+tNo;
				// A candidate is accepted only when it is non-null and differs from every slot;
				// otherwise the has_collision message is shown and no slot changes. For example,
				// if tire 2 already holds the candidate, the loop returns at i = 1 before the
				// switch runs.
				if(tempIDString!=null){
					for(int i=0;i<=3;i++){
						if(tempIDString.equals(tIDString[i])){
							Toast.makeText(AutoActivity.this, getResources().getString(R.string.has_collision), Toast.LENGTH_SHORT).show();
							return;						
						}
					}
				switch (tNo){
				case 1:
					tire1String = tempIDString;
					// Keeps the mirror array in step with the static slot, so later duplicate
					// checks see the new ID.
					tIDString[tNo-1] = tempIDString;
					Log.d("ZACH", tString+"::"+tire1String);
					tireButton1.setText(tire1String);
					break;
				case 2:
					tire2String = tempIDString;
					tIDString[tNo-1] = tempIDString;
					Log.d("ZACH", tString+"::"+tire2String);
					tireButton2.setText(tire2String);
					break;
				case 3:
					tire3String = tempIDString;
					tIDString[tNo-1] = tempIDString;
					Log.d("ZACH", tString+"::"+tire3String);
					tireButton3.setText(tire3String);
					break;
				case 4:
					tire4String = tempIDString;
					tIDString[tNo-1] = tempIDString;
					Log.d("ZACH", tString+"::"+tire4String);
					tireButton4.setText(tire4String);
					break;
				default:break;
				}											
				dialog.dismiss();
				}else{
					Toast.makeText(AutoActivity.this, getResources().getString(R.string.has_collision), Toast.LENGTH_SHORT).show();
				}
			}});				
		barProgressDialog.show();
		// A new Handler for each scan. The cancel, OK and back-key handlers and onPause all remove
		// updateRunnable from whichever Handler is current.
		ubarHandler = new Handler();
		// The first tick runs as soon as the main thread is free, so progress reaches 1 right
		// away.
		ubarHandler.post(updateRunnable);
	}
    // Advances the scan dialog once a second and picks up the latest received sensor ID
    final Runnable updateRunnable = new Runnable() {
		public void run() {
			// Reposts before doing any work, so the loop keeps running while no data has arrived.
			// It stops only through removeCallbacks.
			ubarHandler.postDelayed(updateRunnable, 1000);
			barProgressDialog.incrementProgressBy(1);
			Log.d("CMP", "----------barProgress Run----afterAdded---"+barProgressDialog.getProgress());
			if (barProgressDialog.getProgress()<=barProgressDialog.getMax()){
				// Reads the most recent record left in Globals. While that record is unchanged,
				// every tick reads it again, so an accepted ID repeats the title update and sound
				// each second.
				getTireIDString=Globals.getInstance().getData();
				if(getTireIDString!=null){
				Log.d("CMP", "Globals data:="+getTireIDString);
				// Only the text before the first comma is used as the sensor ID; the rest of the
				// record is ignored here.
				inData = getTireIDString.split(",");
				inIDString = inData[0];
				Boolean collision_fg=false;
				// The check covers all four slots, including the one being scanned, so a sensor
				// already stored anywhere is ignored. Null slots never match.
				for(int i=0;i<=3;i++){					
					if(inIDString.equals(tIDString[i])){
						collision_fg=true;						
					}
					Log.d("CMP","inIDString:="+inIDString+":["+i+"]"+tIDString[i]);
				}
				if(collision_fg==false){
				tempIDString= inData[0];
				String smsg = getResources().getString(R.string.tire)+tNo+" ID:"+tempIDString;
				barProgressDialog.setTitle(smsg);
				playSound();
				Log.d("CMP", "Globals data(tempIDString):="+tempIDString);				
				}
				}
			}						
			// On the 120th tick, about 119 s after the first, this removes the post made at the
			// top of this run and shows the stop message. The dialog stays up for OK or cancel.
			if(barProgressDialog.getProgress()==barProgressDialog.getMax()){
				ubarHandler.removeCallbacks(updateRunnable);	
				barProgressDialog.setMessage(getResources().getString(R.string.auto_scanning_stop));				
			}
		}	
    };	
    /**
     * Plays the device's default notification sound once for each accepted reading.
     */
    public void playSound() {
  	      Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
  	      Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
  	      r.play();
    }	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.auto, menu);
		return true;
	}
    @Override
    protected void onPause() {
        super.onPause();
        // Stops the ticks when the activity leaves the foreground; the null check covers a pause
        // before any scan has started.
        if (ubarHandler!=null) ubarHandler.removeCallbacks(updateRunnable);      
    }
}
