/*
 * Lets the user type a five-character hexadecimal ID for each of four tires. Each ID is shown on
 * one of four buttons and saved in "tire_memory" under the keys tire1 to tire4. All four buttons
 * share one input dialog. A click stores the button's slot in tireNo before showing the dialog,
 * and the OK handler writes the validated ID into that slot. Any other slot already holding the
 * same ID is cleared first, so that each ID sits in one slot only.
 */
package com.braletec.tpmsble;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class ManualActivity extends Activity {
	int tireBase;
	int tireNo;
	private Button[] tireButtons = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual);
		String tString = getResources().getString(R.string.input_tire_no);
		String cString = getResources().getString(R.string.char_limit);
		// The dialog is built once and reused for every button, which is why its input field is
		// reset after each OK.
		final AlertDialog alertDialog = getAlertDialog(tString, cString);
		SharedPreferences sp = this.getSharedPreferences("tire_memory", 0);

		tireButtons = new Button[4];
		tireButtons[0] = (Button) findViewById(R.id.tire1_button);
		tireButtons[1] = (Button) findViewById(R.id.tire2_button);
		tireButtons[2] = (Button) findViewById(R.id.tire3_button);
		tireButtons[3] = (Button) findViewById(R.id.tire4_button);
		for (int i = 0; i <= 3; i++) {
			String ss = "tire" + (i + 1);
			// A slot that has never been saved reads as null, which shows as an empty button.
			tireButtons[i].setText(sp.getString(ss, null));
		}
		tireButtons[0].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// tire 1
				tireNo = 1;
				Log.d("ROBIN", "--------manual: " + tireNo + " OnClick------");
				alertDialog.show();
			}
		});
		tireButtons[1].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// tire 2
				tireNo = 2;
				Log.d("ROBIN", "--------manual: " + tireNo + " OnClick------");
				alertDialog.show();
			}
		});
		tireButtons[2].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// tire 3
				tireNo = 3;
				Log.d("ROBIN", "--------manual: " + tireNo + " OnClick------");
				alertDialog.show();
			}
		});
		tireButtons[3].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// tire 4
				tireNo = 4;
				Log.d("ROBIN", "--------manual: " + tireNo + " OnClick------");
				alertDialog.show();
			}
		});
	}

	private AlertDialog getAlertDialog(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		final EditText input = new EditText(this);
		builder.setView(input);
		builder.setPositiveButton(R.string.string_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Upper-casing lets lowercase hex pass. The value is valid only if it is
						// exactly five characters long and every character is 0-9 or A-F. For
						// example, "1a2b3" becomes "1A2B3" and is accepted, "1234" fails on
						// length, and "12G45" fails at 'G', where the loop stops.
						String str = input.getEditableText().toString()
								.toUpperCase();
						int errChar = 0;
						if (str.length() != 5)
							errChar++;
						for (int i = 0; i < str.length(); i++) {
							if ((str.charAt(i) >= '0') && (str.charAt(i) <= '9'))
								errChar += 0;
							else if ((str.charAt(i) >= 'A')
									&& (str.charAt(i) <= 'F'))
								errChar += 0;
							else {
								errChar++;
								break;
							}
						}
						if (errChar == 0) {
							Log.d("ROBIN", "input=" + str + " tire:" + tireNo);
							SharedPreferences sp = ManualActivity.this
									.getSharedPreferences("tire_memory", 0);

							// Clears the ID from every button and key that already shows it before
							// saving it in the chosen slot. Re-entering the same ID for its own
							// slot therefore clears it and then writes it back.
							for (int i = 0; i <= 3; i++) {
								if (str.equals(tireButtons[i].getText())) {
									tireButtons[i].setText("");
									String ss = "tire" + (i + 1);
									sp.edit().putString(ss, "").commit();
								}
							}

							// tireNo is 1 to 4, so subtracting 1 gives the button index 0 to 3.
							tireButtons[tireNo - 1].setText(str);
							String ss = "tire" + tireNo;
							sp.edit().putString(ss, str).commit();
							str = str
									+ getResources().getString(
											R.string.has_save);
							Toast.makeText(ManualActivity.this, str,
									Toast.LENGTH_SHORT).show();
						} else {
							// On invalid input nothing is saved, and a separate dialog repeats the
							// character rule.
							AlertDialog.Builder dialog1 = new AlertDialog.Builder(
									ManualActivity.this);
							dialog1.setTitle(R.string.input_tire_err);
							dialog1.setMessage(R.string.char_limit);
							dialog1.setPositiveButton(R.string.string_ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									});
							dialog1.show();
						}
						// Runs for both valid and invalid input, so the shared dialog always opens
						// empty.
						input.setText("");
					}
				});
		// Cancel shows a toast and leaves both the input text and the stored IDs as they are.
		builder.setNegativeButton(R.string.string_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(ManualActivity.this,
								R.string.cancel_pressed, Toast.LENGTH_SHORT)
								.show();
					}
				});
		return builder.create();
	}

}
