/*
 * Lets the user drag four tire buttons, each labelled with a tire ID read from the "tire_memory"
 * preferences keys tire1 to tire4, and then saves the new arrangement. onCreate picks pixel slot
 * positions from the screen size class and the device name, loads the IDs, and routes each
 * button's touches to calPosition for dragging. The save button finds which button sits in each
 * screen quadrant, writes the IDs back under the keys for those positions and snaps each button to
 * its slot. The escape button ends the activity with RESULT_OK.
 */
package com.braletec.tpmsble;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.Toast;

public class TireSwitchActivity extends Activity{
	private GridLayout gv;
	private Button[] bs = null;
	private Button saveBt;
	private Button escBt;
	/**
	 * Button index found in each quadrant by the save handler, with 99 meaning none; kX and kY
	 * hold the pixel slot a button snaps to, indexed top-left, top-right, bottom-left,
	 * bottom-right.
	 */
	int ta[]=new int[4];
	private String idS[];
	private String idBuf[];
	private float kX[]=new float[4];
	private float kY[]=new float[4];
	
	/**
	 * Touch point and button origin captured on ACTION_DOWN and updated while dragging in
	 * calPosition.
	 */
	private float oeX,oeY;
	private float obX;
	private float obY;
	
	boolean touched = false;
		
	@Override
	public void onResume() {
		super.onResume();
		Log.d("GOT","--------tireSwitchActivity onResume------");
	}
	
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		Log.d("GOT","--------tireSwitchActivity onCreate------");
		setContentView(R.layout.activity_tire_switch);
		
 		final SharedPreferences sp = getSharedPreferences("tire_memory", Context.MODE_PRIVATE);
 		
 		idS= new String[4];
 		idBuf= new String[4];
 		
 		gv = (GridLayout)findViewById(R.id.GridLayout1);
 		bs = new Button[] {	(Button)findViewById(R.id.tire1_button),
							(Button)findViewById(R.id.tire2_button),
							(Button)findViewById(R.id.tire3_button),
							(Button)findViewById(R.id.tire4_button) };
 		
 		// The tag carries the button's index, which the touch listener parses back to address bs
 		// and the shared drag state.
 		for(int i=0;i<=3;i++) {
 			bs[i].setTag(i);
 		}

 		Log.v("GOT","button:"+bs+" x1:"+bs[1].getX()+" y1:"+bs[1].getY());

	    DisplayMetrics dm = new DisplayMetrics();

	    getWindowManager().getDefaultDisplay().getMetrics(dm);

	    float density  = getResources().getDisplayMetrics().density;

	    // Screen size in density-independent units, which is what judgeScreen receives.
	    float loc_y = (float)dm.heightPixels/density;
	    float loc_x = (float)dm.widthPixels/density;
        
        int x = 0, y = 0, large = 0;
        int judge = 0;
        
	    x = (int)bs[2].getX();
	    y = (int)bs[2].getY();
	    
	    judge = judgeScreen(loc_x, loc_y);
	    large = checkLargeScreen();
	    Log.d("ZACH", "-----x:"+x+"-------y:"+y+" loc_x:"+loc_x+" loc_y:"+loc_y);
	    
        // A large screen takes precedence over the device-name match; otherwise the three listed
        // models get narrower slots and all others get the default ones, for example top-right at
        // x 500, y 70 in pixels.
        for(int i=0;i<=3;i++) {
            if(large==1){
                switch(i) {
                    case 0: kX[i]=0.0f;kY[i]=0.0f;break;
                    case 1: kX[i]=630.0f;kY[i]=0.0f;break;
                    case 2: kX[i]=0.0f;kY[i]=700.0f;break;
                    case 3: kX[i]=630.0f;kY[i]=700.0f;break;
                }
            }else{
                if(judge==1){
                    switch(i) {
                        case 0: kX[i]=0.0f;kY[i]=70.0f;break;
                        case 1: kX[i]=280.0f;kY[i]=70.0f;break;
                        case 2: kX[i]=0.0f;kY[i]=400.0f;break;
                        case 3: kX[i]=280.0f;kY[i]=400.0f;break;
                    }
               }else{
                    switch(i) {
                        case 0: kX[i]=0.0f;kY[i]=70.0f;break;
                        case 1: kX[i]=500.0f;kY[i]=70.0f;break;
                        case 2: kX[i]=0.0f;kY[i]=650.0f;break;
                        case 3: kX[i]=500.0f;kY[i]=650.0f;break;
                    }
                    Log.v("GOT","onCreate:"+i+"x:"+kX[i]+" y:"+kY[i]);
               }
            }
        }
	    RestoreButton();
	    
 		saveBt = (Button)findViewById(R.id.save_button);
 		saveBt.setOnClickListener(new Button.OnClickListener(){
 			public void onClick(View v) {
 				float cX,cY;
 			    DisplayMetrics dm = new DisplayMetrics();
 			    getWindowManager().getDefaultDisplay().getMetrics(dm);
 			    // The center is half the screen size in pixels, the unit of the button positions
 			    // that the quadrant tests below compare against it.
 			    cY = ((float)dm.heightPixels)/2;
 			    cX = ((float)dm.widthPixels)/2;
 				SharedPreferences sp = getSharedPreferences( "tire_memory", Context.MODE_PRIVATE);
            	Log.d("GOT","----onClick tireSwitch entry-------x:"+cX+" y:"+cY);
            	// ta holds the button index found in each quadrant: top-left, top-right, bottom-left, bottom-right
    			ta[3]=ta[2]=ta[1]=ta[0]=99;
    			for(int i=0;i<=3;i++) {
    				// Positions are the buttons' top-left corners and the tests are strict, so a
    				// corner exactly on a center line falls in no quadrant; on a 1080 by 1920
    				// screen a button at x 600, y 200 lands in ta[1].
    				if(bs[i].getX()<cX && bs[i].getY()<cY)
    					ta[0]=i;
    				if(bs[i].getX()>cX && bs[i].getY()<cY)
    					ta[1]=i;
    				if(bs[i].getX()<cX && bs[i].getY()>cY)
    					ta[2]=i;
    				if(bs[i].getX()>cX && bs[i].getY()>cY)
    					ta[3]=i;
    				Log.d("GOT","bs:["+i+"] "+bs[i].getX()+":"+bs[i].getY());
    			}
    			Log.d("GOT","tire loc: "+ta[0]+":"+ta[1]+":"+ta[2]+":"+ta[3]);
 				// A full set of indices 0 to 3 sums to 6, while any empty quadrant leaves 99 there
 				// and pushes the sum past it.
 				if((ta[0]+ta[1]+ta[2]+ta[3])==6) {
 					for(int i=0;i<=3;i++) {
 						idBuf[i] = idS[i];
 					}
 					for(int i=0;i<=3;i++) {
 						// Keys run clockwise from the top-left, so tire3 takes the bottom-right
 						// quadrant and tire4 the bottom-left; with ta = 2,0,3,1, tire1 gets
 						// idS[2], tire2 idS[0], tire3 idS[1] and tire4 idS[3].
 						switch(i) {
 							case 0: sp.edit().putString( "tire1", idS[ta[0]]).commit(); 
 									bs[ta[0]].setBackgroundResource(R.drawable.frames1);
 									bs[ta[0]].setX(kX[0]);
 									bs[ta[0]].setY(kY[0]); 
 									break;
 							case 1: sp.edit().putString( "tire2", idS[ta[1]]).commit(); 
 									bs[ta[1]].setBackgroundResource(R.drawable.frames2);
 									bs[ta[1]].setX(kX[1]);
 									bs[ta[1]].setY(kY[1]); 
 									break;
 							case 2: sp.edit().putString( "tire3", idS[ta[3]]).commit(); 
 									bs[ta[3]].setBackgroundResource(R.drawable.frames3);
 									bs[ta[3]].setX(kX[3]);
 									bs[ta[3]].setY(kY[3]); 
 									break;
 							case 3: sp.edit().putString( "tire4", idS[ta[2]]).commit(); 
 									bs[ta[2]].setBackgroundResource(R.drawable.frames4);
 									bs[ta[2]].setX(kX[2]);
 									bs[ta[2]].setY(kY[2]); 
 									break;
 						}
 	            		Log.d("GOT","i="+i+" kX:"+kX[i]+" kY:"+kY[i]);
 					}
 					for(int i=0;i<=3;i++) {
 						idS[i] = idBuf[i];
 					}
 	    			Toast.makeText(getApplicationContext(),R.string.exchange_pass, Toast.LENGTH_SHORT).show();
 				} else 	
 	    			Toast.makeText(getApplicationContext(),R.string.exchange_fail, Toast.LENGTH_SHORT).show();
 			}
 		});
 		
		escBt = (Button)findViewById(R.id.esc_button);
		escBt.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
	    		Log.d("GOT","--------Auto OnClick------");
				Intent intent = new Intent();
				// The result carries an empty intent, so the caller learns only RESULT_OK.
				setResult(RESULT_OK,intent);
				TireSwitchActivity.this.finish();
			}
		});
		
 		// The same key both labels the button and fills idS, so the save handler writes back the
 		// IDs as loaded here; a missing key gives null for both.
 		for(int i=0;i<=3;i++) {
 			String tString = "tire"+(i+1);
 			bs[i].setText(sp.getString(tString,null));
 			idS[i] = sp.getString(tString,null);
     		bs[i].setOnTouchListener(new View.OnTouchListener(){
            	public boolean onTouch(View v, MotionEvent me){
            		Log.v("GOT","onTouch_ID:"+v.getId()+"Tag:"+v.getTag());
					return calPosition(me.getX(),me.getY(),Integer.parseInt(v.getTag().toString()),me);	   
            	}
     		});   			
 		}
	}

	/**
	 * Builds "Manufacturer Model", or just the model when it already starts with the manufacturer
	 * string; judgeScreen matches this exact text.
	 */
	public String getDeviceName() 
	{
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if(model.startsWith(manufacturer))
			return capitalize(model);
		else
			return capitalize(manufacturer) + " " + model;
	}
	
	/**
	 * Only the first character is raised to upper case; null or empty input gives an empty string.
	 */
	private String capitalize(String s) 
	{
		if(s == null || s.length() == 0)
			return "";
		
		char first = s.charAt(0);
		if(Character.isUpperCase(first))
			return s;
		else
			return Character.toUpperCase(first) + s.substring(1);
	}
	
	public int checkLargeScreen()
	{
	    // Only SCREENLAYOUT_SIZE_LARGE returns 1; small, normal, xlarge and undefined sizes all
	    // return 0.
	    int checkSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	    if(checkSize == Configuration.SCREENLAYOUT_SIZE_LARGE){
	    	return 1;//size_large
	    }else{
	    	return 0;
	    }
	}
	
	/**
	 * Returns 1 only when the device name equals one of the three listed strings exactly, case
	 * included; the name is rebuilt for each comparison.
	 */
	public int judgeScreen(float width, float height)
	{
		Log.v("ZACH", "-----------DeviceName:"+getDeviceName());
		
		if(getDeviceName().compareTo("Samsung GT-N7100") == 0)
			return 1;
		else if(getDeviceName().compareTo("Sony C5502") == 0)
			return 1;
		else if(getDeviceName().compareTo("Sony C6802") == 0)
			return 1;
		else 
			return 0;
	}
	
	public void RestoreButton()
	{
	}
	
	/**
	 * Drags button tno with the finger: ACTION_DOWN records the touch point within the button and
	 * the button's origin, and each ACTION_MOVE shifts the button by how far the touch has strayed
	 * from that spot. Event coordinates are relative to the moving button, so each step adds only
	 * the latest movement; down at x 40 and a move read at x 50 shifts the button 10 pixels right.
	 */
	public boolean calPosition(float ax,float ay, int tno, MotionEvent me)
	{
		boolean bFlag = true;
        float nowX = me.getX();
        float nowY = me.getY();
		 
		// A touch point left of or above the button returns false, so the event is not consumed;
		// every other case returns true.
		if(nowX<0 || nowY<0)
			bFlag = false;		
        else{
                if(me.getAction() == MotionEvent.ACTION_DOWN) {
                    oeX=me.getX();oeY=me.getY();
            		obX = bs[tno].getX();obY = bs[tno].getY();
                }
                else if(me.getAction() == MotionEvent.ACTION_MOVE) {
                    float offsetX = me.getX() - oeX;
                    float offsetY = me.getY() - oeY;
                    float tX=obX+offsetX;
                    float tY=obY+offsetY;
            		// If the new position falls outside the grid, the whole step on both axes is
            		// dropped.
            		if(tX>0 && tY>0 && tX<gv.getWidth() && tY<gv.getHeight()) {
                        bs[tno].setX(obX+offsetX);
                        bs[tno].setY(obY+offsetY);
                        obX = bs[tno].getX();obY = bs[tno].getY();
            		}
                }
	    }
	 	return bFlag;
    }
}
