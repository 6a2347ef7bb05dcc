/*
 * Robolectric tests for the splash (WarnScreen) and the warning screen (NotiActivity). The splash
 * must start MainActivity only after about five seconds and then finish, and a splash left with
 * Back must start nothing. Both screens must show the drawable for the default locale or for the
 * language stored through MainActivity.setDefaultLanguage. The image helper changes the JVM
 * default locale, and that change carries over to later calls in the same test.
 */
package com.braletec.tpmsble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WarnScreenTest {
	/**
	 * Sets the locale before setup builds the activity; null keeps the current default, so the
	 * app's stored language decides. Returns the resource id of wwiew's drawable.
	 */
	private static int image(Class<? extends Activity> c, Locale language) {
		if (language != null) Locale.setDefault(language);
		Activity a = Robolectric.buildActivity(c).setup().get();
		return shadowOf(((ImageView) a.findViewById(R.id.wwiew)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void splashOpensMainAfterFiveSeconds() throws Exception {
		// Taken before both splashes are built, so the elapsed time also covers their setup.
		long start = System.currentTimeMillis();
		// A splash that the user leaves with Back starts nothing.
		ActivityController<WarnScreen> left = Robolectric.buildActivity(WarnScreen.class).setup();
		left.get().onBackPressed();
		left.pause().stop().destroy();
		WarnScreen w = Robolectric.buildActivity(WarnScreen.class).setup().get();
		Intent next = null;
		// Polls every 100 ms for up to 15 s, long enough for the five-second delay plus setup.
		while (next == null && System.currentTimeMillis() - start < 15000) {
			Thread.sleep(100);
			Phone.idle();
			next = shadowOf(w).getNextStartedActivity();
		}
		// A 100 ms margin under five seconds allows for clock granularity.
		assertTrue(System.currentTimeMillis() - start >= 4900);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(w.isFinishing());
		// Even after the second splash's delay has passed, the splash left with Back has started
		// nothing.
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

	@Test
	public void splashPicksTheImageOfTheLanguage() {
		assertEquals(R.drawable.w640x852, image(WarnScreen.class, Locale.TAIWAN));
		assertEquals(R.drawable.w640x852s, image(WarnScreen.class, Locale.CHINA));
		assertEquals(R.drawable.w640x852e, image(WarnScreen.class, Locale.ENGLISH));
		// French has no image of its own and falls back to the English one.
		assertEquals(R.drawable.w640x852e, image(WarnScreen.class, Locale.FRENCH));
		// The app's own language switch reaches the next splash.
		MainActivity.setDefaultLanguage(RuntimeEnvironment.getApplication(), "de");
		// Null leaves the French default in place, so only the stored "de" can choose this image.
		assertEquals(R.drawable.w640x852de, image(WarnScreen.class, null));
	}

	@Test
	public void warningScreenPicksTheImageOfTheLanguage() {
		assertEquals(R.drawable.w640x852, image(NotiActivity.class, Locale.TAIWAN));
		assertEquals(R.drawable.w640x852s, image(NotiActivity.class, Locale.CHINA));
		assertEquals(R.drawable.w640x852e, image(NotiActivity.class, Locale.ENGLISH));
	}
}
