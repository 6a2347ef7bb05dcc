/*
 * Shows the four tire IDs saved in the tire_memory preferences as labels, and starts
 * TireSwitchActivity for result when the switch button is pressed. The labels are reloaded from
 * preferences in three places: when the view is built, when TireSwitchActivity returns, and when a
 * broadcast with act_tab 2 arrives while the view exists. The receiver is registered in
 * onCreateView and unregistered in onDestroyView, so each view lifetime pairs one registration
 * with one removal.
 */
package com.braletec.tpmsble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

public class FragSwitch extends Fragment {
	private Button tireButton1,tireButton2,tireButton3,tireButton4;
	private ImageButton switchButton;
	private MyReceiver receiver;
	public FragSwitch() {
		Log.d("ZACH", "---------------FragSwitch-----------");
	}
	@Override
	public void onResume() {
		Log.d("ZACH", "---------------FragSwitch-----------onResume");
		super.onResume();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_frag_switch, container,false);
		SharedPreferences sp = getActivity().getSharedPreferences("tire_memory",0);
		switchButton = (ImageButton)v.findViewById(R.id.button1);
		switchButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {			    
				// Both flags on the shared Globals instance are set to 1 before the switch screen
				// opens.
				Globals.getInstance().setClearData(1);
				Globals.getInstance().setWarnSymbolClear(1);
				Intent intent = new Intent(getActivity(), TireSwitchActivity.class);
				startActivityForResult(intent, 0);
			}
		});
		tireButton1 = (Button)v.findViewById(R.id.tire1_buttonSW);
		// A missing key gives null, which shows as an empty label.
		tireButton1.setText(sp.getString("tire1", null));
		tireButton1.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// The tire labels only show the switch_tire hint; changes go through the switch
				// button.
				Toast.makeText(getActivity(), R.string.switch_tire, Toast.LENGTH_SHORT).show();
			}
		});
		tireButton2 = (Button)v.findViewById(R.id.tire2_buttonSW);
		tireButton2.setText(sp.getString("tire2", null));
		tireButton2.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Toast.makeText(getActivity(), R.string.switch_tire, Toast.LENGTH_SHORT).show();
			}
		});
		tireButton3 = (Button)v.findViewById(R.id.tire3_buttonSW);
		tireButton3.setText(sp.getString("tire3", null));
		tireButton3.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Toast.makeText(getActivity(), R.string.switch_tire, Toast.LENGTH_SHORT).show();
			}
		});
		tireButton4 = (Button)v.findViewById(R.id.tire4_buttonSW);
		tireButton4.setText(sp.getString("tire4", null));
		tireButton4.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Toast.makeText(getActivity(), R.string.switch_tire, Toast.LENGTH_SHORT).show();
			}
		});		
		// A receiver is registered on the host activity while the view exists.
		IntentFilter filter = new IntentFilter( "com.example.tpmsble.Broadcast" );
		receiver = new MyReceiver();
		// The receiver is registered on the host activity rather than the fragment, so it must be
		// removed through the same activity, as onDestroyView does.
		getActivity().registerReceiver( receiver, filter );
		return v;
	}
	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only act_tab 2 refreshes the labels, and other values are ignored. The broadcast
			// must carry extras, since getExtras() is dereferenced directly.
			int freplace = intent.getExtras().getInt("act_tab");
			if (freplace==2){
			SharedPreferences sp = context.getSharedPreferences("tire_memory",0);
			tireButton1.setText(sp.getString("tire1", null));
			tireButton2.setText(sp.getString("tire2", null));
			tireButton3.setText(sp.getString("tire3", null));
			tireButton4.setText(sp.getString("tire4", null));
			Log.d("ZACH", "---replace Switch tire Button title----"+intent.getExtras().getInt("act_tab"));
			}
		}
	}  
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads the labels for any request or result code, including a cancelled switch, because
		// the saved preferences decide what is shown.
		Context context = getActivity();
		Log.d("ZACH", "--------frag Switch--onActivityResult------------");
		SharedPreferences sp = context.getSharedPreferences("tire_memory",0);
		tireButton1.setText(sp.getString("tire1", null));
		tireButton2.setText(sp.getString("tire2", null));
		tireButton3.setText(sp.getString("tire3", null));
		tireButton4.setText(sp.getString("tire4", null));

	}	
}
