/*
 * Maps pager positions 0 to 4 to the driving, setting, switch, learning and about fragments.
 * getItem builds a new fragment each time FragmentPagerAdapter asks for one, and any position
 * outside 0 to 4 yields null.
 */
package com.braletec.tpmsble;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			Log.d("ROBIN", "get item=" + position);
			switch (position) {
			case 0:
				fragment = new FragDriving();
				break;
			case 1:
				fragment = new FragSetting();
				break;
			case 2:
				fragment = new FragSwitch();
				break;
			case 3:
				fragment = new FragLearning();
				break;
			case 4:
				fragment = new FragAbout();
				break;

			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Must stay equal to the number of tabs that MainActivity adds, or the tabs and pages
			// drift apart.
			return 5;
		}

	}
