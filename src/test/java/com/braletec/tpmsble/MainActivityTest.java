/*
 * Checks MainActivity as a whole: its five tabs and the pager follow each other, the first start
 * writes default limits and units that later starts keep, and the about and learning tabs start
 * the expected activities. Each test builds the activity through Phone.main, and the preferences
 * carry over between builds within one test.
 */
package com.braletec.tpmsble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void tabsAndPagerStayInStep() {
		MainActivity main = Phone.main();
		ActionBar ab = main.getActionBar();
		int[] labels = { R.string.driving_mode, R.string.setting_mode, R.string.switching_mode, R.string.learning_mode, R.string.about_mode };
		int[] icons = { R.drawable.car_32x32_c, R.drawable.gear_32x32_c, R.drawable.ex_32x32_c, R.drawable.learn_32x32_c, R.drawable.about_32x32_c };
		// Each tab has a custom view holding its label, at text size 9, and its icon; both are
		// checked in tab order.
		assertEquals(5, ab.getTabCount());
		for (int t = 0; t < 5; t++) {
			View v = ab.getTabAt(t).getCustomView();
			TextView label = (TextView) v.findViewById(R.id.tabText);
			assertEquals(main.getString(labels[t]), label.getText().toString());
			assertEquals(9f, label.getTextSize(), 0.01f);
			assertEquals(icons[t], shadowOf(((ImageView) v.findViewById(R.id.tabIcon)).getDrawable()).getCreatedFromResId());
		}
		// Selecting tab 1 moves the pager to page 1, and moving the pager to page 3 selects tab 3
		// once the main looper has run.
		Phone.tab(main, 1);
		assertEquals(1, main.viewPager.getCurrentItem());
		main.viewPager.setCurrentItem(3);
		Phone.idle();
		assertEquals(3, ab.getSelectedNavigationIndex());
		// Tabs 0 and 2 tell their pages that they were selected; the others do not.
		Phone.tab(main, 2);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals("com.example.tpmsble.Broadcast", last.getAction());
		assertEquals(2, last.getIntExtra("act_tab", -1));
		int count = sent.size();
		Phone.tab(main, 4);
		// Tab 4 sends no broadcast, so the count taken after tab 2 stays the same.
		assertEquals(count, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
	}

	@Test
	public void firstStartWritesDefaultsAndLaterStartsKeepChanges() {
		// The preferences start empty, so the following Phone.main is a first start.
		assertFalse(Phone.prefs().contains("frontLimit"));
		Phone.main();
		assertEquals("180.0]300.0]80.0", Phone.prefs().getString("frontLimit", null));
		assertEquals("180.0]300.0]80.0", Phone.prefs().getString("rearLimit", null));
		assertEquals("kPa", Phone.prefs().getString("pUnit", null));
		assertEquals("\u00B0C", Phone.prefs().getString("tempUnit", null));
		assertEquals("front", Phone.prefs().getString("selectedTire", null));
		// The second start leaves these changed values as they are.
		Phone.prefs().edit().putString("pUnit", "psi").putString("frontLimit", "200.0]300.0]80.0").commit();
		Phone.main();
		assertEquals("psi", Phone.prefs().getString("pUnit", null));
		assertEquals("200.0]300.0]80.0", Phone.prefs().getString("frontLimit", null));
	}

	@Test
	public void aboutShowsTheLanguageImageAndOpensTheVendorSite() {
		MainActivity main = Phone.main();
		View about = Phone.tab(main, 4);
		assertEquals(R.drawable.w640x852e, shadowOf(((ImageView) about.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());
		// button1 starts an ACTION_VIEW intent whose data is a web address.
		Phone.click(about, R.id.button1);
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://www.vendor.example", i.getDataString());
	}

	@Test
	public void learningTabOpensAutoAndManualLearning() {
		MainActivity main = Phone.main();
		View learning = Phone.tab(main, 3);
		// Started activities are recorded rather than opened, so each click is read back with
		// getNextStartedActivity.
		Phone.click(learning, R.id.button2);
		assertEquals(AutoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		Phone.click(learning, R.id.button3);
		assertEquals(ManualActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
