/*
 * Exercises tire rotation: the switch tab shows the four stored IDs and opens TireSwitchActivity,
 * where dragging buttons between corners and saving rewrites "tire1" to "tire4". drag imitates a
 * finger with raw touch events, and stored reads the slots back, so each test compares the saved
 * order with the moves it made. The save is checked under the default, xxxhdpi and large screen
 * configurations.
 */
package com.braletec.tpmsble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SwitchTest {
	private static final int[] SW = { R.id.tire1_buttonSW, R.id.tire2_buttonSW, R.id.tire3_buttonSW, R.id.tire4_buttonSW };
	private static final int[] BT = { R.id.tire1_button, R.id.tire2_button, R.id.tire3_button, R.id.tire4_button };

	/** A finger drags the button by (dx, dy) in small steps, holding it at its middle. */
	private static void drag(View b, float dx, float dy) {
		// The finger goes down at the button's middle, and each of the 40 moves is reported at the
		// same offset, a fortieth of (dx, dy), in the button's own coordinates; no ACTION_UP
		// follows.
		float gx = b.getWidth() / 2f, gy = b.getHeight() / 2f;
		b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, gx, gy, 0));
		for (int i = 0; i < 40; i++) {
			b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, gx + dx / 40, gy + dy / 40, 0));
		}
	}

	private static String[] stored() {
		String[] ids = new String[4];
		for (int i = 0; i < 4; i++) ids[i] = Phone.prefs().getString("tire" + (i + 1), null);
		return ids;
	}

	@Test
	public void rotationIsStoredAndShownOnTheSwitchTab() {
		Phone.withIds("11111", "22222", "33333", "44444");
		MainActivity main = Phone.main();
		View sw = Phone.tab(main, 2);
		for (int i = 0; i < 4; i++) assertEquals(stored()[i], Phone.text(sw, SW[i]));
		// Tapping an ID on the switch tab shows the switch_tire toast.
		Phone.click(sw, R.id.tire1_buttonSW);
		assertEquals(main.getString(R.string.switch_tire), ShadowToast.getTextOfLatestToast());
		Phone.click(sw, R.id.button1);
		Intent open = shadowOf(main).getNextStartedActivity();
		// Opening the rotation screen sets the Globals clear flag, so FragDriving drops its
		// readings on its next refresh.
		assertEquals(1, Globals.getInstance().getClearData());
		Activity rot = Robolectric.buildActivity(TireSwitchActivity.class, open).setup().get();
		View l = rot.findViewById(R.id.GridLayout1);
		float w = l.getWidth() / 2f, h = l.getHeight() / 2f;
		// Clockwise: front left to front right, front right to rear right, and so on.
		drag(rot.findViewById(BT[0]), w, 0);
		drag(rot.findViewById(BT[1]), 0, h);
		drag(rot.findViewById(BT[2]), -w, 0);
		drag(rot.findViewById(BT[3]), 0, -h);
		Phone.click(rot.getWindow().getDecorView(), R.id.save_button);
		assertEquals(rot.getString(R.string.exchange_pass), ShadowToast.getTextOfLatestToast());
		// The slots run front left, front right, rear right, rear left: 11111 moved to front right
		// becomes tire2, and 44444 moved up to front left becomes tire1.
		assertEquals("44444 11111 22222 33333", String.join(" ", stored()));
		Phone.click(rot.getWindow().getDecorView(), R.id.esc_button);
		assertTrue(rot.isFinishing());
		// esc finishes with RESULT_OK; handing that result to MainActivity refreshes the switch
		// tab's labels.
		assertEquals(Activity.RESULT_OK, shadowOf(rot).getResultCode());
		shadowOf(main).receiveResult(open, Activity.RESULT_OK, new Intent());
		assertEquals("44444", Phone.text(sw, R.id.tire1_buttonSW));
		// The act_tab 2 broadcast reloads the labels too.
		Phone.prefs().edit().putString("tire1", "55555").commit();
		// Leaving for tab 1 and coming back sends act_tab 2, which reloads tire1 from the
		// preferences.
		Phone.tab(main, 1);
		Phone.tab(main, 2);
		assertEquals("55555", Phone.text(sw, R.id.tire1_buttonSW));
		// The page's view is made anew when the pager brings it back, with one receiver still.
		Phone.tab(main, 0);
		Phone.tab(main, 2);
		int receivers = 0;
		for (ShadowApplication.Wrapper r : shadowOf(main.getApplication()).getRegisteredReceivers()) {
			if (r.broadcastReceiver instanceof FragSwitch.MyReceiver) receivers++;
		}
		// Every registered FragSwitch.MyReceiver is counted, so a rebuilt view that registered
		// again would give two.
		assertEquals(1, receivers);
	}

	/** The rotation screen over four stored ids, saved once as it opens. */
	private static Activity savedAsItOpens() {
		Phone.withIds("11111", "22222", "33333", "44444");
		Activity rot = Robolectric.buildActivity(TireSwitchActivity.class).setup().get();
		// Saving the untouched layout keeps each ID in its own slot.
		Phone.click(rot.getWindow().getDecorView(), R.id.save_button);
		return rot;
	}

	@Test
	@Config(qualifiers = "xxxhdpi")
	public void aDenseScreenSavesTheTiresWhereTheyStand() {
		Activity rot = savedAsItOpens();
		// exchange_pass shows that the untouched layout is accepted on an xxxhdpi screen.
		assertEquals(rot.getString(R.string.exchange_pass), ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = "w720dp-h1000dp-large-mdpi")
	public void aLargeScreenMovesTheSavedRightColumn() {
		Activity rot = savedAsItOpens();
		// Saved, the right column stands at x 630; front right and rear right change places.
		drag(rot.findViewById(BT[1]), 0, 600);
		drag(rot.findViewById(BT[2]), 0, -600);
		Phone.click(rot.getWindow().getDecorView(), R.id.save_button);
		// Front right and rear right swap IDs, so tire2 holds 33333 and tire3 holds 22222.
		assertEquals("11111 33333 22222 44444", String.join(" ", stored()));
	}

	@Test
	public void twoTiresInOneCornerStoreNothing() {
		Phone.withIds("11111", "22222", "33333", "44444");
		Activity rot = Robolectric.buildActivity(TireSwitchActivity.class).setup().get();
		// Half the grid's width moves front left onto the front right corner.
		drag(rot.findViewById(BT[0]), rot.findViewById(R.id.GridLayout1).getWidth() / 2f, 0);
		Phone.click(rot.getWindow().getDecorView(), R.id.save_button);
		assertEquals(rot.getString(R.string.exchange_fail), ShadowToast.getTextOfLatestToast());
		// The save is refused with exchange_fail, and no slot is rewritten.
		assertEquals("11111 22222 33333 44444", String.join(" ", stored()));
	}
}
