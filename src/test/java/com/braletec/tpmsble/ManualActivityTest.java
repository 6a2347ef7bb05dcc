/*
 * Opens ManualActivity over four stored IDs and types into the tire buttons' entry dialogs. A
 * valid ID is upper-cased, stored and shown on its button. An ID of the wrong length or with a
 * non-hex letter raises an error dialog and leaves the stored value alone.
 */
package com.braletec.tpmsble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ManualActivityTest {
	@Test
	public void idsAreCheckedUpperCasedStoredAndNotDuplicated() {
		Phone.withIds("11111", "22222", "33333", "44444");
		Activity m = Robolectric.buildActivity(ManualActivity.class).setup().get();
		View root = m.getWindow().getDecorView();
		Phone.click(root, R.id.tire1_button);
		Phone.enter("1a2b3");
		assertEquals("1A2B3", Phone.prefs().getString("tire1", null));
		assertEquals("1A2B3", Phone.text(root, R.id.tire1_button));
		// 1A2B has four characters and 1A2G3 holds a G, so both are refused.
		for (String bad : new String[] { "1A2B", "1A2G3" }) {
			Phone.click(root, R.id.tire2_button);
			Phone.enter(bad);
			assertEquals(m.getString(R.string.input_tire_err),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
			assertEquals("22222", Phone.prefs().getString("tire2", null));
		}
		// An ID that tire 3 holds moves to tire 2 and leaves tire 3 blank.
		Phone.click(root, R.id.tire2_button);
		Phone.enter("33333");
		assertEquals("33333", Phone.prefs().getString("tire2", null));
		assertEquals("", Phone.prefs().getString("tire3", null));
		assertEquals("", Phone.text(root, R.id.tire3_button));
	}
}
