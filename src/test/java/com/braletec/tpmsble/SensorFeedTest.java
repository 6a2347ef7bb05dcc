/*
 * Feeds sensor readings through TireSensor into a running MainActivity. It checks what the driving
 * tab shows, when warnings, sounds and NotiActivity appear, and how AutoActivity learns an ID from
 * a heard sensor. Phone.withIds first sets up Bluetooth LE and the tire slots; without it
 * FragDriving starts no scan.
 */
package com.braletec.tpmsble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SensorFeedTest {
	private static final int[] P = { R.id.tire_DBP1, R.id.tire_DBP2, R.id.tire_DBP3, R.id.tire_DBP4 };
	private static final int[] T = { R.id.tire_DBT1, R.id.tire_DBT2, R.id.tire_DBT3, R.id.tire_DBT4 };
	private static final int[] W = { R.id.lb0, R.id.lb1, R.id.lb2, R.id.lb3 };

	private static String shown(View d, int slot) {
		// Trimmed, so a slot that has heard nothing, with all three texts empty, reads as "".
		return (Phone.text(d, P[slot]) + " " + Phone.text(d, T[slot]) + " " + Phone.text(d, W[slot])).trim();
	}

	private static void units(MainActivity main, int pressure, int temp) {
		View s = Phone.tab(main, 1);
		((CompoundButton) s.findViewById(R.id.switch1)).setChecked(true);
		Phone.click(s, pressure);
		Phone.click(s, temp);
		Phone.click(s, R.id.s_btn2);
	}

	@Test
	public void drivingShowsReadingsInTheChosenUnits() {
		Phone.withIds("1A2B3", "2B3C4", "3C4D5", "4D5E6");
		MainActivity main = Phone.main();
		View d = Phone.tab(main, 0);
		assertEquals("4D5E6", Phone.text(d, R.id.tire_ID4));
		TireSensor.send("1A2B3", 230, 25);
		// Math.round turns 250.4 kPa into 250.
		TireSensor.send("2B3C4", 250.4, 30);
		TireSensor.send("3C4D5", 240, 60);
		assertEquals("230 kPa 25 \u00B0C", shown(d, 0));
		assertEquals("250 kPa 30 \u00B0C", shown(d, 1));
		assertEquals("240 kPa 60 \u00B0C", shown(d, 2));
		assertEquals("", shown(d, 3));
		assertEquals("3C4D5,240.0,60", Globals.getInstance().getData());
		Phone.prefs().edit().putString("tire4", "5E6F7").commit();
		units(main, R.id.radio7, R.id.radio6);
		d = Phone.tab(main, 0);
		assertEquals("5E6F7", Phone.text(d, R.id.tire_ID4));
		// The settings tab's clear flag dropped what was shown.
		assertEquals("", shown(d, 0));
		TireSensor.send("1A2B3", 230, 25);
		// 230 kPa × 0.14503775 is 33.36, rounded to 33 psi; 25 °C × 9/5 + 32 is 77 °F.
		assertEquals("33 psi 77 \u00B0F", shown(d, 0));
		units(main, R.id.radio9, R.id.radio5);
		d = Phone.tab(main, 0);
		TireSensor.send("1A2B3", 230, 25);
		assertEquals("2.3 Bar 25 \u00B0C", shown(d, 0));
		// None of these readings breaks the default limits, so NotiActivity was never started.
		assertNull(shadowOf(main).getNextStartedActivity());
		Phone.click(d, R.id.button1);
		assertEquals(SymbolsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void readingsOutsideTheLimitsWarnOnceAndClearWhenBack() {
		List<MediaPlayer> sounds = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(player));
		Phone.withIds("1A2B3", "2B3C4", "3C4D5", "4D5E6");
		MainActivity main = Phone.main();
		View d = Phone.tab(main, 0);
		TireSensor.send("1A2B3", 150, 25);
		// 150 kPa is below the front low limit of 180, so the slot shows the low-pressure symbol
		// and words, opens NotiActivity and plays one notification sound.
		assertEquals("150 kPa 25 \u00B0C Low pressure", shown(d, 0));
		TextView w = (TextView) d.findViewById(R.id.lb0);
		assertEquals(R.drawable.iconl, shadowOf(w.getCompoundDrawables()[0]).getCreatedFromResId());
		assertEquals(NotiActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, sounds.size());
		assertTrue(sounds.get(0).isPlaying());
		// Still low: no second warning screen or sound.
		TireSensor.send("1A2B3", 140, 25);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(1, sounds.size());
		TireSensor.send("3C4D5", 240, 85);
		// 85 °C is over the 80 °C limit while the pressure is within its limits, so only the
		// temperature words appear.
		assertEquals("240 kPa 85 \u00B0C High temperature", shown(d, 2));
		TireSensor.send("2B3C4", 320, 90);
		// Both checks fail; the pressure symbol stays because the temperature check sets a symbol
		// only when none is set, and its words follow on a new line.
		assertEquals("320 kPa 90 \u00B0C High pressure\nHigh temperature", shown(d, 1));
		TireSensor.send("1A2B3", 230, 25);
		assertEquals("230 kPa 25 \u00B0C", shown(d, 0));
		assertNull(w.getCompoundDrawables()[0]);
		// An advertisement without the sensor's structure changes nothing.
		TireSensor.deliver("00:11:22:33:44:55", new byte[] { 2, 0x01, 0x06, 6, (byte) 0xFF, 0x1A, 0x2B, 0x03, 0x05, 0x00 });
		// decode finds no structure it accepts and returns null, so onLeScan stops before
		// Globals.setData and refresh.
		assertEquals("1A2B3,230.0,25", Globals.getInstance().getData());
		assertEquals("230 kPa 25 \u00B0C", shown(d, 0));
	}

	@Test
	public void withoutBluetoothLeNothingIsScanned() {
		Phone.main();
		// Phone.setUp is not called, so the package manager reports no Bluetooth LE, and
		// FragDriving shows its toast and returns before startLeScan.
		assertEquals("Bluetooth LE is not supported on this device", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
	}

	private static Dialog scan(View root, String id) {
		// a_btn1 starts a learning scan; after an optional reading the main looper runs one second
		// ahead, and the newest dialog, progress or result, is returned.
		Phone.click(root, R.id.a_btn1);
		if (id != null) TireSensor.send(id, 230, 25);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return ShadowDialog.getLatestDialog();
	}

	private static void press(Dialog dialog, int button) {
		((AlertDialog) dialog).getButton(button).performClick();
		Phone.idle();
	}

	@Test
	public void autoLearningTakesTheSensorItHears() {
		// Only tire 2 holds an ID, so tire 1 is free while 2B3C4 counts as taken.
		Phone.withIds(null, "2B3C4", null, null);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		Phone.click(Phone.tab(main, 3), R.id.button2);
		Intent open = shadowOf(main).getNextStartedActivity();
		// MainActivity is paused and stopped but not destroyed, so FragDriving keeps scanning and
		// AutoActivity gets the sent readings through Globals.
		c.pause().stop();
		AutoActivity a = Robolectric.buildActivity(AutoActivity.class, open).setup().get();
		View root = a.getWindow().getDecorView();
		String refused = a.getString(R.string.has_collision);
		// A scan left with the Back key stops ticking: the next one counts alone.
		scan(root, null).onBackPressed();
		Phone.idle();
		assertEquals(2, ((ProgressDialog) scan(root, null)).getProgress());
		press(scan(root, null), AlertDialog.BUTTON_POSITIVE);
		assertEquals(refused, ShadowToast.getTextOfLatestToast());
		// 2B3C4 is already stored for tire 2, so confirming it is refused just as an empty scan
		// is.
		press(scan(root, "2B3C4"), AlertDialog.BUTTON_POSITIVE);
		assertEquals(refused, ShadowToast.getTextOfLatestToast());
		Dialog heard = scan(root, "1A2B3");
		assertEquals("Tire 1 ID:1A2B3", shadowOf(heard).getTitle());
		// The negative button drops the heard ID; the positive one puts it on a_btn1, and s_btn
		// then stores it as tire1.
		press(heard, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("", Phone.text(root, R.id.a_btn1));
		press(scan(root, "1A2B3"), AlertDialog.BUTTON_POSITIVE);
		assertEquals("1A2B3", Phone.text(root, R.id.a_btn1));
		Phone.click(root, R.id.s_btn);
		assertEquals("1A2B3", Phone.prefs().getString("tire1", null));
		assertEquals("2B3C4", Phone.prefs().getString("tire2", null));
		c.start().resume();
		View d = Phone.tab(main, 0);
		TireSensor.send("1A2B3", 230, 25);
		assertEquals("230 kPa 25 \u00B0C", shown(d, 0));
		c.pause().stop().destroy();
		// Destroying MainActivity destroys FragDriving, whose onDestroy stops the scan and leaves
		// no callback registered.
		assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
	}
}
