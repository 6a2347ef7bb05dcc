/*
 * Drives the whole app in Robolectric, from the launcher activity through every MainActivity tab.
 * Each screen is printed as text and saved as a PNG. The show method first builds whatever the
 * activity started, via opened, and shows any NotiActivity it finds. It then numbers, prints and
 * draws the screen, so warnings appear before the screen that raised them. The shot counter is the
 * only state shared between calls.
 */
package com.braletec.tpmsble;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start in Robolectric, run by Start: the launcher activity the manifest names, its 5 s
 * splash, then MainActivity's five tabs and the screens their buttons open. Each screen's texts are
 * printed and its picture saved under target/screens/. Readings "ID:kPa:°C" given to Start are
 * entered on the manual learning screen and then sent by the sensor stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScenario {
	/**
	 * Incremented by each show call, so file names sort in the order the screens were shown, e.g.
	 * "03-MainActivity-tab0".
	 */
	private int shot;

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Phone.setUp();

		// Taken from the package manager, so the run follows whatever launcher activity the
		// manifest declares.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		show(splash);
		Intent next = null;
		for (long end = System.currentTimeMillis() + 15000; next == null && System.currentTimeMillis() < end;) {
			Thread.sleep(100);
			Phone.idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		System.out.println("splash finished: " + splash.isFinishing() + ", next: " + next.getComponent().getClassName());
		// Built from the intent the splash sent, so any extras it carries reach MainActivity.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

		String readings = System.getProperty("readings", "").trim();
		if (readings.length() > 0) {
			// Example: "1A2B3:230:25 1A2B4:228:26" gives two readings.
			String[] r = readings.split("\\s+");
			selectTab(main, 3);
			main.findViewById(R.id.button3).performClick();
			Activity manual = opened(main);
			// Only the first four readings are entered, one per tire button, typing just the ID
			// part. Any further readings are still sent below.
			for (int i = 0; i < r.length && i < 4; i++) {
				manual.findViewById(new int[] { R.id.tire1_button, R.id.tire2_button, R.id.tire3_button, R.id.tire4_button }[i]).performClick();
				Phone.enter(r[i].split(":")[0]);
			}
			show(manual);
			selectTab(main, 0);
			for (String one : r) {
				String[] f = one.split(":");
				System.out.println("sensor " + f[0] + " sends " + f[1] + " kPa, " + f[2] + " \u00B0C");
				// The temperature must be a whole number: "25.5" makes parseInt throw.
				TireSensor.send(f[0], Double.parseDouble(f[1]), Integer.parseInt(f[2]));
			}
		}
		// Indexed by tab; 0 means tab 1 has no button to click. Tab 3 also clicks button3
		// separately below.
		int[] buttons = { R.id.button1, 0, R.id.button1, R.id.button2, R.id.button1 };
		for (int t = 0; t <= 4; t++) {
			selectTab(main, t);
			show(main);
			if (t == 3) {
				main.findViewById(R.id.button3).performClick();
				show(opened(main));
			}
			if (buttons[t] != 0) {
				// FragmentPagerAdapter tags each page fragment "android:switcher:<pager
				// id>:<position>", which is how the current tab's page is found.
				main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + t)
						.getView().findViewById(buttons[t]).performClick();
				show(opened(main));
			}
		}
		// Robolectric leaves threads running, so the JVM is ended here.
		System.exit(0);
	}

	private void selectTab(MainActivity main, int t) {
		main.getActionBar().selectTab(main.getActionBar().getTabAt(t));
		// Gives the pager a second of main-looper time to settle on the chosen tab.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		draw(main);
	}

	private Bitmap draw(Activity a) {
		View root = a.getWindow().getDecorView().getRootView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// The pager ends its scroll while drawing: draw twice.
		root.draw(new Canvas(b));
		root.draw(new Canvas(b));
		return b;
	}

	/** Builds each activity that the app started (warnings first), the last one returned. */
	private Activity opened(Activity from) throws Exception {
		Activity last = null;
		// Drains every started intent. Implicit ones, with no component, are only printed, since
		// there is no class to build.
		for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;) {
			if (i.getComponent() == null) {
				System.out.println("== opens " + i);
				continue;
			}
			last = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i)
					.setup().get();
			// Warnings are shown at once, while any other activity is only returned. If several
			// are started, the last one built is returned.
			if (last instanceof NotiActivity) show(last);
		}
		return last;
	}

	private void show(Activity a) throws Exception {
		if (a == null) return;
		Phone.idle();
		// Builds whatever this activity started before taking its own shot. Because opened calls
		// show for NotiActivity, this recurses.
		opened(a);
		View root = a.getWindow().getDecorView().getRootView();
		String name = String.format("%02d-%s", ++shot, a.getClass().getSimpleName());
		// Adds the pager's current page, e.g. "-tab2".
		if (a instanceof MainActivity) name += "-tab" + ((MainActivity) a).viewPager.getCurrentItem();
		Bitmap b = draw(a);
		System.out.println("== " + name + " (" + a.getTitle() + ")");
		print(root);
		// The path is relative to the working directory.
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			// PNG is lossless, so the quality value has no effect.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private void print(View v) {
		// Of the pager's pages, only the one on screen.
		if (v.getVisibility() != View.VISIBLE
				|| v.getParent() instanceof ViewPager && v.getLeft() != ((View) v.getParent()).getScrollX()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + v.getClass().getSimpleName() + (v.isEnabled() ? "" : " (disabled)") + ": "
					+ ((TextView) v).getText().toString().replace('\n', ' '));
		}
		if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
			int id = shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
			// Only drawables created from a resource have an id above zero and a name to print.
			if (id > 0) System.out.println("  image: " + v.getResources().getResourceEntryName(id));
		}
		if (v instanceof ViewGroup) {
			// Depth-first, so the output follows the layout's order.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
		}
	}
}
