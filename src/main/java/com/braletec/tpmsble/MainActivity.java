/*
 * Builds the app's main screen from five action-bar tabs kept in step with a ViewPager, and seeds
 * the "tire_memory" preferences with default values on first run. A page swipe selects the
 * matching tab, and a tab selection moves the pager to the same position. Each tab selection also
 * records the position in the Globals singleton. Selecting position 1 sets a clear value, and
 * selecting position 0 or 2 sends a broadcast. The tab order here must match the
 * position-to-fragment mapping in MyAdapter.
 */
package com.braletec.tpmsble;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.ActionBar.TabListener;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

public class MainActivity extends FragmentActivity implements TabListener {
	static SharedPreferences sharedPreferences;
	ActionBar actionBar;
	ViewPager viewPager;
	private View tabV0, tabV1, tabV2, tabV3, tabV4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Log.d("ROBIN", "============check in main ============");
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));

		// Swiping the pager selects the matching tab, which runs onTabSelected, so swipe and
		// tab-tap navigation go through the same handler.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// actionBar is assigned only further down, but this callback cannot run until
				// onCreate has returned, so the field is set by then.
				actionBar.setSelectedNavigationItem(position);
			}
		});

		actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Each of the five tabs gets its own inflated tab_info view with a centred label and a
		// 32x32 icon. The steps below repeat this once per tab.
		View tabV0 = getLayoutInflater().inflate(R.layout.tab_info,
				null);
		TextView tabText0 = (TextView) tabV0
				.findViewById(R.id.tabText);
		tabText0.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		tabText0.setText(R.string.driving_mode);
		ImageView tabImage = (ImageView) tabV0
				.findViewById(R.id.tabIcon);
		tabImage.setImageDrawable(getResources().getDrawable(
				R.drawable.car_32x32_c));

		View tabV1 = getLayoutInflater().inflate(R.layout.tab_info, null);
		TextView tabText1 = (TextView) tabV1
				.findViewById(R.id.tabText);
		tabText1.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		tabText1.setText(R.string.setting_mode);
		ImageView tabImage1 = (ImageView) tabV1
				.findViewById(R.id.tabIcon);
		tabImage1.setImageDrawable(getResources().getDrawable(
				R.drawable.gear_32x32_c));

		View tabV2 = getLayoutInflater().inflate(R.layout.tab_info,
				null);
		TextView tabText2 = (TextView) tabV2
				.findViewById(R.id.tabText);
		tabText2.setText(R.string.switching_mode);
		tabText2.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		ImageView tabImage2 = (ImageView) tabV2
				.findViewById(R.id.tabIcon);
		tabImage2.setImageDrawable(getResources().getDrawable(
				R.drawable.ex_32x32_c));

		View tabV3 = getLayoutInflater().inflate(R.layout.tab_info,
				null);
		TextView tabText3 = (TextView) tabV3
				.findViewById(R.id.tabText);
		tabText3.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		tabText3.setText(R.string.learning_mode);
		ImageView tabImage3 = (ImageView) tabV3
				.findViewById(R.id.tabIcon);
		tabImage3.setImageDrawable(getResources().getDrawable(
				R.drawable.learn_32x32_c));

		View tabV4 = getLayoutInflater().inflate(R.layout.tab_info,
				null);
		TextView tabText4 = (TextView) tabV4
				.findViewById(R.id.tabText);
		tabText4.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		tabText4.setText(R.string.about_mode);
		ImageView tabImage4 = (ImageView) tabV4
				.findViewById(R.id.tabIcon);
		tabImage4.setImageDrawable(getResources().getDrawable(
				R.drawable.about_32x32_c));

		// English labels are shrunk to 9 (scaled pixels, the setTextSize default unit) so that all
		// five fit across the action bar.
		if (Locale.getDefault().getLanguage().equals("en")) {
			tabText0.setTextSize(9);
			tabText1.setTextSize(9);
			tabText2.setTextSize(9);
			tabText3.setTextSize(9);
			tabText4.setTextSize(9);
		}

		Tab tab0 = actionBar.newTab().setTabListener(this)
				.setCustomView(tabV0);
		Tab tab1 = actionBar.newTab().setTabListener(this)
				.setCustomView(tabV1);
		Tab tab2 = actionBar.newTab().setTabListener(this)
				.setCustomView(tabV2);
		Tab tab3 = actionBar.newTab().setTabListener(this)
				.setCustomView(tabV3);
		Tab tab4 = actionBar.newTab().setTabListener(this)
				.setCustomView(tabV4);

		// The order of addTab fixes the tab positions 0 to 4 (driving, setting, switching,
		// learning, about). These positions are what onTabSelected passes to the pager and to
		// Globals.
		actionBar.addTab(tab0);
		actionBar.addTab(tab1);
		actionBar.addTab(tab2);
		actionBar.addTab(tab3);
		actionBar.addTab(tab4);
		
		Log.d("ROBIN", "============check in main 1 ============");

		// Mode 0 is Context.MODE_PRIVATE. On a first run the defaults are written before they are
		// read back. On later runs the stored values are only logged.
		sharedPreferences = getSharedPreferences("firstRunPreference", 0);
		if (FirstRun.isFirstRun()) {
			FirstRun.appRunned();
			Log.d("ROBIN", "first run init data------------");
			initPerfData();
			readPerData();
		} else {
			Log.d("ROBIN", "Other run read out data------------");
			readPerData();
		}
	}

	/**
	 * Writes the defaults into "tire_memory". tireData1 to tireData4 and the front and rear limits
	 * all get the same three numbers joined by ']'. The units are °C and kPa. Every put is
	 * committed on its own, synchronously, before the next one.
	 */
	private void initPerfData() {
		SharedPreferences sp = this
				.getSharedPreferences("tire_memory", 0);
		for (int i = 1; i <= 4; i++) {
			String key = "tireData" + i;
			Log.d("ROBIN", "init=" + key);
			sp.edit()
					.putString(
							key,
							"180.0]300.0]80.0")
					.commit();
		}

		// front and rear limit values
		sp.edit()
				.putString(
						"frontLimit",
						"180.0]300.0]80.0")
				.commit();
		sp.edit()
				.putString(
						"rearLimit",
						"180.0]300.0]80.0")
				.commit();

		// temperature and pressure units

		sp.edit().putString("tempUnit", "\u00b0C").commit();
		sp.edit().putString("tempUnit", "\u00b0C").commit();
		sp.edit().putString("pUnit", "kPa").commit();
		sp.edit().putString("music", "default1").commit();
		sp.edit().putString("musicUri", "default1").commit();
		sp.edit().putString("selectedTire", "front").commit();
	}

	/**
	 * Only logs tireData1 to tireData4. A missing key logs as null. Nothing is cached or returned.
	 */
	private void readPerData() {
		SharedPreferences sp = this
				.getSharedPreferences("tire_memory", 0);
		for (int i = 1; i <= 4; i++) {
			String key = "tireData" + i;
			Log.d("ROBIN", key + "=" + sp.getString(key, null));
		}
	}

	/**
	 * Replaces the JVM default Locale and pushes a matching Configuration into the context's
	 * Resources, so later resource lookups resolve in the given language.
	 */
	public static void setDefaultLanguage(Context context, String language) {
		Locale locale = new Locale(language);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		context.getResources().updateConfiguration(config,
				context.getResources().getDisplayMetrics());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returning true with no items added keeps the options menu empty.
		return true;
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction fragTrans) {
		Log.d("ROBIN", "TabReSelect:" + tab.getPosition() + " name:"
				+ tab.getText());

	}

	/**
	 * The pager is moved first. The position is then stored in Globals so that other components
	 * can read which tab is active.
	 */
	@Override
	public void onTabSelected(Tab tab, FragmentTransaction fragTrans) {
		viewPager.setCurrentItem(tab.getPosition());
		int act = tab.getPosition();
		Log.d("TAB", "TabSelect(position):" + tab.getPosition() + " name:"
				+ tab.getText());
		Globals.getInstance().setTabData(act);
		if (tab.getPosition() == 1) {
			Globals.getInstance().setWarnSymbolClear(5);
			Log.d("TAB", "TabSelect(position): Set Clear Data to 5");
		}
		// Only the driving (0) and switching (2) tabs are announced. The broadcast carries the
		// position in the "act_tab" extra.
		if (act == 2 || act == 0) {
			Intent i = new Intent();
			i.setAction("com.example.tpmsble.Broadcast");
			i.putExtra("act_tab", tab.getPosition());
			sendBroadcast(i);
			Log.d("TAB", "-----------broadcast--------" + i);
		}
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction fragTrans) {
		Log.d("ROBIN","TabUnSelect:" + tab.getPosition() + " name:" + tab.getText());
	}
}
