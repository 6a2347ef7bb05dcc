package com.braletec.tpmsble;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Test helpers: the phone the app runs on, and a user's steps through its screens. */
final class Phone {

	/** The phone, as a real one is: Bluetooth LE and a notification tone that sounds. */
	static void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI),
				new ShadowMediaPlayer.MediaInfo(500, 0));
		app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
	}

	/** That phone, its tire slots holding ids. */
	static void withIds(String... ids) {
		setUp();
		Globals.getInstance().setData(null);
		Globals.getInstance().setClearData(0);
		Globals.getInstance().setWarnSymbolClear(0);
		for (int i = 0; i < ids.length; i++) {
			prefs().edit().putString("tire" + (i + 1), ids[i]).commit();
		}
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("tire_memory", Context.MODE_PRIVATE);
	}

	static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Selects tab t and returns its page's view. */
	static View tab(MainActivity main, int t) {
		main.getActionBar().selectTab(main.getActionBar().getTabAt(t));
		idle();
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + t).getView();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}

	/** Types into the open entry dialog and presses OK. */
	static void enter(String s) {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(d).getView()).setText(s);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}
}
