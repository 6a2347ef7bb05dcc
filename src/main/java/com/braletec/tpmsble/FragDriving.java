package com.braletec.tpmsble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;
import java.util.Locale;

/**
 * Driving screen: the four stored sensor IDs, the latest pressure and temperature of each in the
 * chosen units, and a warning where a reading breaks its tire's limits. It owns the Bluetooth LE
 * scan from onCreate to onDestroy, so AutoActivity, opened on top, gets the records through
 * Globals too.
 */
public class FragDriving extends Fragment {
	private TextView[] idViews, pViews, tViews, warnViews;
	// Latest reading of each slot, in kPa and °C.
	private final double[] kPa = new double[4];
	private final double[] tempC = new double[4];
	private final boolean[] heard = new boolean[4];
	private final boolean[] warned = new boolean[4];
	private BluetoothAdapter adapter;
	private final MyReceiver receiver = new MyReceiver();

	private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			final String record = decode(scanRecord);
			if (record == null) return;
			Log.d("BLE", "record:" + record + " rssi:" + rssi);
			Globals.getInstance().setData(record);
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					refresh(record);
				}
			});
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().registerReceiver(receiver, new IntentFilter("com.example.tpmsble.Broadcast"));
		if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(getActivity(), R.string.ble_not_support, Toast.LENGTH_SHORT).show();
			return;
		}
		adapter = BluetoothAdapter.getDefaultAdapter();
		adapter.startLeScan(scanCallback);
	}

	@Override
	public void onDestroy() {
		if (adapter != null) adapter.stopLeScan(scanCallback);
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_frag_driving, container, false);
		idViews = new TextView[] { (TextView) v.findViewById(R.id.tire_ID1), (TextView) v.findViewById(R.id.tire_ID2),
				(TextView) v.findViewById(R.id.tire_ID3), (TextView) v.findViewById(R.id.tire_ID4) };
		pViews = new TextView[] { (TextView) v.findViewById(R.id.tire_DBP1), (TextView) v.findViewById(R.id.tire_DBP2),
				(TextView) v.findViewById(R.id.tire_DBP3), (TextView) v.findViewById(R.id.tire_DBP4) };
		tViews = new TextView[] { (TextView) v.findViewById(R.id.tire_DBT1), (TextView) v.findViewById(R.id.tire_DBT2),
				(TextView) v.findViewById(R.id.tire_DBT3), (TextView) v.findViewById(R.id.tire_DBT4) };
		warnViews = new TextView[] { (TextView) v.findViewById(R.id.lb0), (TextView) v.findViewById(R.id.lb1),
				(TextView) v.findViewById(R.id.lb2), (TextView) v.findViewById(R.id.lb3) };
		v.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SymbolsActivity.class));
			}
		});
		refresh(null);
		return v;
	}

	/**
	 * A sensor advertises one manufacturer-specific AD structure of eight bytes:
	 * [0x07][0xFF][ID: 3 bytes, big-endian, at most 0xFFFFF][pressure: 2 bytes, big-endian, tenths
	 * of a kPa][temperature: 1 byte, °C + 40]. Other AD structures are passed over. Returns the
	 * record "ID,kPa,°C" with the ID as five upper-case hex digits, or null when nothing fits.
	 */
	static String decode(byte[] rec) {
		for (int i = 0; i + 1 < rec.length && rec[i] != 0; i += (rec[i] & 0xff) + 1) {
			if (rec[i] != 7 || rec[i + 1] != (byte) 0xFF || i + 7 >= rec.length) continue;
			int id = (rec[i + 2] & 0xff) << 16 | (rec[i + 3] & 0xff) << 8 | (rec[i + 4] & 0xff);
			int p = (rec[i + 5] & 0xff) << 8 | (rec[i + 6] & 0xff);
			if (id <= 0xFFFFF) return String.format(Locale.US, "%05X,%.1f,%d", id, p / 10.0, (rec[i + 7] & 0xff) - 40);
		}
		return null;
	}

	/**
	 * Takes a record (or null), drops what it shows when FragSwitch or MainActivity set a Globals
	 * clear flag, and shows each slot's latest reading against "frontLimit" (tires 1, 2) or
	 * "rearLimit" (tires 3, 4). A tire that goes from normal into a warning sounds and opens
	 * NotiActivity once.
	 */
	private void refresh(String record) {
		Globals g = Globals.getInstance();
		if (g.getClearData() != 0 || g.getWarnSymbolClear() != 0) {
			Arrays.fill(heard, false);
			Arrays.fill(warned, false);
			g.setClearData(0);
			g.setWarnSymbolClear(0);
		}
		SharedPreferences sp = getActivity().getSharedPreferences("tire_memory", 0);
		String pUnit = sp.getString("pUnit", null);
		String tUnit = sp.getString("tempUnit", null);
		String[] f = (record == null) ? null : record.split(",");
		for (int i = 0; i <= 3; i++) {
			String id = sp.getString("tire" + (i + 1), null);
			idViews[i].setText(id);
			if (f != null && f[0].equals(id)) {
				kPa[i] = Double.parseDouble(f[1]);
				tempC[i] = Double.parseDouble(f[2]);
				heard[i] = true;
			}
			String words = "";
			int symbol = 0;
			if (heard[i]) {
				double conv = pUnit.equals("kPa") ? 1.0 : pUnit.equals("psi") ? 0.14503775537014008 : 0.01;
				pViews[i].setText((pUnit.equals("Bar") ? String.format("%4.1f", kPa[i] * conv)
						: String.format("%d", Math.round(kPa[i] * conv))) + " " + pUnit);
				tViews[i].setText(String.format("%d", (int) (tUnit.equals("\u00B0C") ? tempC[i] : 9 * tempC[i] / 5 + 32)) + " " + tUnit);
				String[] lim = sp.getString(i < 2 ? "frontLimit" : "rearLimit", null).split("]");
				if (kPa[i] < Double.parseDouble(lim[0])) {
					symbol = R.drawable.iconl;
					words = getString(R.string.lp_string);
				}
				if (kPa[i] > Double.parseDouble(lim[1])) {
					symbol = R.drawable.iconp;
					words = getString(R.string.ps_string);
				}
				if (tempC[i] > Double.parseDouble(lim[2])) {
					symbol = (symbol == 0) ? R.drawable.icont : symbol;
					words = (words.length() == 0 ? "" : words + "\n") + getString(R.string.tp_string);
				}
			} else {
				pViews[i].setText("");
				tViews[i].setText("");
			}
			warnViews[i].setText(words);
			warnViews[i].setCompoundDrawablesWithIntrinsicBounds(symbol, 0, 0, 0);
			if (symbol != 0 && !warned[i]) {
				RingtoneManager.getRingtone(getActivity().getApplicationContext(),
						RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).play();
				startActivity(new Intent(getActivity(), NotiActivity.class));
			}
			warned[i] = symbol != 0;
		}
	}

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// MainActivity sends act_tab 0 when the driving tab is selected.
			if (intent.getExtras().getInt("act_tab") == 0) {
				refresh(null);
			}
		}
	}
}
