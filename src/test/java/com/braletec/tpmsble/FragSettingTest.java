/*
 * Drives the settings tab as a user would: it reads the limits the first start writes, locks and
 * unlocks editing, switches tire, units and limits, saves, resets and picks an alarm tune. Each
 * test starts from a fresh MainActivity whose rear limits differ from the front ones, so a test
 * can tell which tire's limits are on screen. Values are checked both in the views and in the
 * "tire_memory" preferences read through Phone.prefs.
 */
package com.braletec.tpmsble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragSettingTest {
	private MainActivity main;
	private View s;

	@Before
	public void openSettings() {
		main = Phone.main();
		// Written after Phone.main, which on a first start stores "180.0]300.0]80.0" for both
		// tires; the rear tire now reads 200 kPa low, 400 kPa high and 70 °C.
		Phone.prefs().edit().putString("rearLimit", "200.0]400.0]70.0").commit();
		s = Phone.tab(main, 1);
	}

	private boolean editable() {
		// Every listed control must share the enabled state of the first, so each call also checks
		// that the lock moves them all together, and returns that shared state.
		int[] ids = { R.id.s_btn2, R.id.s_btn3, R.id.s_btn101, R.id.s_btn102, R.id.s_btn103, R.id.seekBar1, R.id.radio5, R.id.radio9 };
		boolean on = s.findViewById(ids[0]).isEnabled();
		for (int id : ids) assertEquals(on, s.findViewById(id).isEnabled());
		return on;
	}

	private int lockIcon() {
		// The lock button's icon is identified by the drawable resource it was created from.
		return shadowOf(((ImageButton) s.findViewById(R.id.s_btn100)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void opensLockedOnFrontLimitsAndUnlocks() {
		assertEquals("180", Phone.text(s, R.id.s_btn101));
		assertEquals("300", Phone.text(s, R.id.s_btn102));
		assertEquals("80", Phone.text(s, R.id.s_btn103));
		assertEquals("180 kPa", Phone.text(s.findViewById(R.id.skV1), R.id.sbval));
		assertEquals("80 \u00B0C", Phone.text(s.findViewById(R.id.skV3), R.id.sbval));
		assertTrue(((CompoundButton) s.findViewById(R.id.radio1)).isChecked());
		assertFalse(editable());
		// s_btn100 toggles the lock; turning switch1 on unlocks as well, and turning it off locks
		// again.
		Phone.click(s, R.id.s_btn100);
		assertTrue(editable());
		assertEquals(R.drawable.unlock_cub, lockIcon());
		Phone.click(s, R.id.s_btn100);
		assertFalse(editable());
		((CompoundButton) s.findViewById(R.id.switch1)).setChecked(true);
		assertTrue(editable());
		((CompoundButton) s.findViewById(R.id.switch1)).setChecked(false);
		assertFalse(editable());
	}

	@Test
	public void reopensOnTheFrontTireWithItsRadio() {
		Phone.click(s, R.id.radio2);
		assertEquals("200", Phone.text(s, R.id.s_btn101));
		// A new MainActivity opens on the front tire, with radio1 checked, although radio2 was
		// picked before.
		s = Phone.tab(Phone.main(), 1);
		assertTrue(((CompoundButton) s.findViewById(R.id.radio1)).isChecked());
		assertEquals("180", Phone.text(s, R.id.s_btn101));
	}

	@Test
	public void typedEntryIsCheckedForRangeAndFormat() {
		((CompoundButton) s.findViewById(R.id.switch1)).setChecked(true);
		Phone.click(s, R.id.radio7);
		Phone.click(s, R.id.s_btn101);
		Phone.enter("30");
		assertEquals("30", Phone.text(s, R.id.s_btn101));
		assertEquals(1568, ((SeekBar) s.findViewById(R.id.seekBar1)).getProgress());
		// 158 °F is 70 °C: the slider stands at tenths of a °C above 60.
		Phone.click(s, R.id.radio6);
		Phone.click(s, R.id.s_btn103);
		Phone.enter("158");
		assertEquals("158", Phone.text(s, R.id.s_btn103));
		assertEquals(100, ((SeekBar) s.findViewById(R.id.seekBar3)).getProgress());
		Phone.click(s, R.id.radio8);
		Phone.click(s, R.id.s_btn101);
		// 300 psi lies outside the allowed low-pressure range, so a toast beginning with
		// lp_range_msg appears.
		Phone.enter("300");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(main.getString(R.string.lp_range_msg)));
		Phone.click(s, R.id.s_btn101);
		Phone.enter("1a");
		assertEquals(main.getString(R.string.data_entry_emsg), ShadowToast.getTextOfLatestToast());
		int toasts = ShadowToast.shownToastCount();
		Phone.click(s, R.id.s_btn101);
		// An empty entry shows no toast and changes nothing; the field reads 206 because radio8
		// shows the earlier 30 psi, 206.84 kPa, in kPa.
		Phone.enter("");
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals("206", Phone.text(s, R.id.s_btn101));
	}

	@Test
	public void saveRearAndResetKeepTheStoredLimits() {
		((CompoundButton) s.findViewById(R.id.switch1)).setChecked(true);
		Phone.click(s, R.id.radio7);
		Phone.click(s, R.id.radio6);
		Phone.click(s, R.id.s_btn101);
		Phone.enter("30");
		Phone.click(s, R.id.s_btn2);
		// 30 psi is stored as 206.84 kPa (30 / 0.14503775...), so the limits are kept in kPa
		// whatever unit is chosen.
		assertTrue(Phone.prefs().getString("frontLimit", null).startsWith("206.84"));
		assertEquals("psi", Phone.prefs().getString("pUnit", null));
		assertEquals("\u00B0F", Phone.prefs().getString("tempUnit", null));
		assertEquals("front", Phone.prefs().getString("selectedTire", null));
		Phone.click(s, R.id.radio2);
		assertEquals("rear", Phone.prefs().getString("selectedTire", null));
		// The rear limits of 200 and 400 kPa and 70 °C read 29 and 58 psi and 158 °F, at 0.145 psi
		// per kPa and °C × 9/5 + 32.
		assertEquals("29", Phone.text(s, R.id.s_btn101));
		assertEquals("58", Phone.text(s, R.id.s_btn102));
		assertEquals("158", Phone.text(s, R.id.s_btn103));
		Phone.click(s, R.id.s_btn3);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.idle();
		assertEquals("180.0]300.0]80.0", Phone.prefs().getString("frontLimit", null));
		assertEquals("180.0]300.0]80.0", Phone.prefs().getString("rearLimit", null));
		// Reset writes the defaults to both tires; the rear field now shows 180 kPa as 26 psi.
		assertEquals("26", Phone.text(s, R.id.s_btn101));
	}

	@Test
	public void alarmTuneListConfirmsThePick() {
		Phone.click(s, R.id.tv11);
		ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// tv11 opens a list of three tunes; picking the second opens a confirmation whose message
		// names it.
		assertEquals(3, list.getItems().length);
		list.clickOnItem(1);
		assertEquals("Alarm tune: Bird", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
