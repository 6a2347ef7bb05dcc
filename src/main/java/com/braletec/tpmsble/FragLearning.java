/*
 * Shows the learning page and starts one of the two ID-learning screens from its buttons; it keeps
 * no state of its own and reads no preferences.
 */
package com.braletec.tpmsble;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Learning screen: opens auto learning (AutoActivity) or manual entry (ManualActivity) of the
 * sensor IDs.
 */
public class FragLearning extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_frag_learning, container, false);
		// button2 starts AutoActivity, which gets the heard records through Globals while
		// FragDriving scans; button3 starts ManualActivity, where IDs are typed.
		v.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), AutoActivity.class));
			}
		});
		v.findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), ManualActivity.class));
			}
		});
		return v;
	}
}
