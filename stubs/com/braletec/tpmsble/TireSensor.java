/*
 * Stand-in for the tire sensors (a device, which is not rebuilt here). It builds the advertisement
 * in the layout that FragDriving.decode documents and hands it to every LE scan callback that the
 * app registered with Robolectric's Bluetooth adapter, as the phone's radio would.
 */
package com.braletec.tpmsble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import java.util.ArrayList;

public final class TireSensor {
	/** Sensor id (five hex digits) advertises a pressure in kPa and a temperature in °C. */
	public static void send(String id, double kPa, int tempC) {
		int n = Integer.parseInt(id, 16);
		int p = (int) Math.round(kPa * 10);
		// A flags structure first, as every LE advertisement has, then the sensor's own.
		deliver(String.format("00:00:00:%02X:%02X:%02X", n >> 16, (n >> 8) & 0xff, n & 0xff), new byte[] {
				2, 0x01, 0x06, 7, (byte) 0xFF, (byte) (n >> 16), (byte) (n >> 8), (byte) n,
				(byte) (p >> 8), (byte) p, (byte) (tempC + 40) });
	}

	/** Delivers raw advertisement bytes from the device at address. */
	public static void deliver(String address, byte[] advertisement) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
			cb.onLeScan(adapter.getRemoteDevice(address), -60, advertisement);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
