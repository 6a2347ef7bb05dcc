/*
 * Edits the tire alarm limits: a low pressure, a high pressure and a temperature limit for the
 * front and for the rear tires, plus the display units for pressure and temperature. Limits live
 * in the "tire_memory" preferences as "low]high]temp" strings in kPa and °C. changeSettingData
 * loads them into the labels, buttons and seek bars in the current units through paraConver and
 * tempConver. Seek-bar drags and typed entries from getAlertDialog round to the displayed value,
 * then convert back into the shared fields pressureLoValue, pressureHiValue and tempValue, which
 * Save writes for the selected tire. onCreateView must run first, since most other methods use the
 * views, context and unit strings it sets.
 */
package com.braletec.tpmsble;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

/**
 * String.format here follows the default locale and can emit a comma decimal separator, so commas
 * are replaced by dots before any formatted number is parsed or stored.
 */
@SuppressLint("DefaultLocale")
public class FragSetting extends Fragment {


    /**
     * Holds the same value as Activity.RESULT_OK and is compared with the picker's result code in
     * onActivityResult.
     */
    private static final int RESULT_OK = -1;
    /**
     * Pieces of the last limit string split by changeSettingData: [0] low pressure in kPa, [1]
     * high pressure in kPa, [2] temperature in °C. Being static, it is shared by every instance of
     * the fragment.
     */
    private static String dataToken[];
    /**
     * Cached "low]high]temp" strings for the front and rear tires, reloaded by changeSettingData
     * and replaced by Save and Reset.
     */
    private static String tireFrontData;
    private static String tireRearData;
    /**
     * "front" or "rear"; set by changeSettingData and passed to radioGSetCheck to check the
     * matching tire radio.
     */
    private static String tireSelectedString;
    /**
     * Pressure unit label "psi", "kPa" or "Bar"; it is appended to pressure values and selects the
     * factor in paraConver.
     */
    private static String prsString;
    /**
     * "°C" or "°F"; tempConver treats anything other than "°C" as Fahrenheit.
     */
    private static String tempString;
    private static String tire1String;
    private static String tire2String;
    private static String tire3String;
    private static String tire4String;
    /**
     * Entry picked in the music list dialog.
     */
    private static String musicString;
    private static String IDString;

    private Switch lockSwitch;
    private Button saveButton;
    private Button resetButton;
    private Button loPressureButton;
    private Button hiPressureButton;
    private Button tempButton;

    private View loPressureRow = null;
    private View hiPressureRow = null;
    private View tempRow = null;
    private View extraRow = null;
    /**
     * Each row holds three labels found by the same ids, kept as [0] range minimum, [1] current
     * value with unit, [2] range maximum.
     */
    private TextView loPressureLabels[] = null;
    private TextView hiPressureLabels[] = null;
    private TextView tempLabels[] = null;

    /**
     * 1 while the editing controls are disabled and 0 while they are enabled; set by onCreateView
     * and the lock button, and left alone by the switch.
     */
    private int lockState;
    private TextView headerText;
    private TextView statusText;

    private Context context;


    private RadioGroup mRadioGroup1, mRadioGroup2, mRadioGroup3;
    private RadioButton mRadio1, mRadio2, mRadio5, mRadio6, mRadio7, mRadio8, mRadio9;

    private ImageButton lockButton;
    private SeekBar loPressureSeekBar;
    private SeekBar hiPressureSeekBar;
    private SeekBar tempSeekBar;


    /**
     * Limit the entry dialog edits: 1 low pressure, 2 high pressure, 3 temperature. The button
     * that opens the dialog sets it, and the OK handler reads it when tapped.
     */
    private int dataLimitType;

    /**
     * kPa form of a psi or Bar entry in the low pressure dialog; a kPa entry leaves it unchanged.
     */
    private double enteredKPa;
    /**
     * Raw number typed in the dialog, in the current pressure unit.
     */
    private double enteredValue;
    /**
     * Working limits of the selected tire, with temperature in °C and pressures in kPa whatever
     * unit is shown; Save formats these three.
     */
    private double tempValue;
    private double pressureLoValue;
    private double pressureHiValue;

    /**
     * 1 when the unit is Bar, which selects one decimal ("%4.1f"); 0 for psi and kPa, which
     * selects whole numbers.
     */
    private int pressureUnit;
    /**
     * 1 for the front tire and 2 for the rear; it picks the preference key Save writes.
     */
    private int selectedTireType;

    /**
     * Stored music URI string and its parsed form, read from "musicUri"; usePathFile stays null
     * when that key is absent.
     */
    private String uriString;
    private Uri usePathFile;
    /**
     * URI chosen through pickRingtone, set in onActivityResult.
     */
    private Uri pathFile;

    public FragSetting() {
        Log.d("TPMS", "-----------FragSetting---------");
    }

    /**
     * Adds a log line to the base lifecycle call.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("TPMS", "-----------FragSetting- onCreate--------");

    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("TPMS", "-----------FragSetting- onStart--------");
    }

    /**
     * Inflates the layout, caches the views, loads units and limits from preferences, puts the
     * controls in the locked state and installs every listener. The radio group listeners are
     * attached before radioGSetCheck runs, so checking a radio here also runs its listener.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("TPMS", "-----------FragSetting- onCreateView-------");

        View v = inflater.inflate(R.layout.fragment_frag_setting, container, false);
        // The activity is kept for preference access and dialogs in later callbacks.
        context = getActivity();

        saveButton = (Button) v.findViewById(R.id.s_btn2);
        resetButton = (Button) v.findViewById(R.id.s_btn3);
        headerText = (TextView) v.findViewById(R.id.tv2);


        loPressureRow = v.findViewById(R.id.skV1);
        hiPressureRow = v.findViewById(R.id.skV2);
        tempRow = v.findViewById(R.id.skV3);
        extraRow = v.findViewById(R.id.skV4);

        // Same ids inside each row view, so the row's own findViewById keeps them apart.
        loPressureLabels = new TextView[]{
                (TextView) loPressureRow.findViewById(R.id.sbmin),
                (TextView) loPressureRow.findViewById(R.id.sbval),
                (TextView) loPressureRow.findViewById(R.id.sbmax)
        };

        hiPressureLabels = new TextView[]{
                (TextView) hiPressureRow.findViewById(R.id.sbmin),
                (TextView) hiPressureRow.findViewById(R.id.sbval),
                (TextView) hiPressureRow.findViewById(R.id.sbmax)
        };

        tempLabels = new TextView[]{
                (TextView) tempRow.findViewById(R.id.sbmin),
                (TextView) tempRow.findViewById(R.id.sbval),
                (TextView) tempRow.findViewById(R.id.sbmax)
        };

        statusText = (TextView) v.findViewById(R.id.tv13);
        // Tapping tv11 opens the music list dialog.
        v.findViewById(R.id.tv11).setOnClickListener(myShowAlertDialog);

        loPressureSeekBar = (SeekBar) v.findViewById(R.id.seekBar1);
        hiPressureSeekBar = (SeekBar) v.findViewById(R.id.seekBar2);
        tempSeekBar = (SeekBar) v.findViewById(R.id.seekBar3);
        lockButton = (ImageButton) v.findViewById(R.id.s_btn100);
        loPressureButton = (Button) v.findViewById(R.id.s_btn101);
        hiPressureButton = (Button) v.findViewById(R.id.s_btn102);
        tempButton = (Button) v.findViewById(R.id.s_btn103);

        mRadioGroup1 = (RadioGroup) v.findViewById(R.id.radioGroup1);
        mRadioGroup2 = (RadioGroup) v.findViewById(R.id.radioGroup2);
        mRadioGroup3 = (RadioGroup) v.findViewById(R.id.radioGroup3);

        // radioGSetCheck maps these as 1/2 front/rear, 5/6 °C/°F and 7/8/9 psi/kPa/Bar.
        mRadio1 = (RadioButton) v.findViewById(R.id.radio1);
        mRadio2 = (RadioButton) v.findViewById(R.id.radio2);
        mRadio5 = (RadioButton) v.findViewById(R.id.radio5);
        mRadio6 = (RadioButton) v.findViewById(R.id.radio6);
        mRadio7 = (RadioButton) v.findViewById(R.id.radio7);
        mRadio8 = (RadioButton) v.findViewById(R.id.radio8);
        mRadio9 = (RadioButton) v.findViewById(R.id.radio9);

        mRadioGroup1.setOnCheckedChangeListener(mChangeRadio1);
        mRadioGroup2.setOnCheckedChangeListener(mChangeRadio2);
        mRadioGroup3.setOnCheckedChangeListener(mChangeRadio3);


        lockSwitch = (Switch) v.findViewById(R.id.switch1);

        // The keys read below must already exist: pUnit and selectedTire are compared with equals
        // and frontLimit is split later, so a missing key yields null and a NullPointerException.
        SharedPreferences sp = context.getSharedPreferences("tire_memory",Context.MODE_PRIVATE);

        Log.d("TPMS", "-----------FragSetting- onCreateView------(1)-");


        prsString = sp.getString("pUnit", null);
        tempString = sp.getString("tempUnit", null);
        musicString = sp.getString("music", null);
        // Only "Bar" gives pressureUnit 1.
        pressureUnit=(prsString.equals("Bar")) ? 1 : 0;
        uriString = sp.getString("musicUri", null);
        if (uriString != null) {
            usePathFile = Uri.parse(uriString);
        }

        tireSelectedString = sp.getString("selectedTire", null);
        // Any value other than "front" counts as the rear tire.
        selectedTireType = tireSelectedString.equals("front") ? 1: 2;
        tireFrontData = sp.getString("frontLimit", null);
        tireRearData = sp.getString("rearLimit", null);


        Log.d("TPMS", "tire1 c:" + tireFrontData);
        Log.d("TPMS", "tire2 c:" + tireFrontData);
        Log.d("TPMS", "tire3 c:" + tireRearData);
        Log.d("TPMS", "tire4 c:" + tireRearData);




        // A radio whose check changes runs its group listener. The tire radio reloads limits, the
        // temperature radio redisplays temperatures, and the pressure radio sets prsString and
        // pressureUnit again and reformats the pressure fields.
        radioGSetCheck(tireSelectedString);
        radioGSetCheck(tempString);
        radioGSetCheck(prsString);






        // The switch gets its listener only further down, so unchecking it here runs no listener;
        // the editing controls are disabled by hand instead.
        lockSwitch.setChecked(false);
        loPressureSeekBar.setEnabled(false);
        hiPressureSeekBar.setEnabled(false);
        tempSeekBar.setEnabled(false);

        saveButton.setEnabled(false);
        resetButton.setEnabled(false);
        // Matches the disabled controls, so the first lock button tap unlocks them.
        lockState = 1;

        loPressureButton.setEnabled(false);
        hiPressureButton.setEnabled(false);
        tempButton.setEnabled(false);
        statusText.setText(R.string.empty);

        // The unit radios are locked as well, while the tire radios stay usable so limits can be
        // viewed while locked.
        mRadio5.setEnabled(false);
        mRadio6.setEnabled(false);
        mRadio7.setEnabled(false);
        mRadio8.setEnabled(false);
        mRadio9.setEnabled(false);

        // The screen always opens on the front tire. changeSettingData(1) loads frontLimit and
        // writes "front" back as selectedTire, overriding whatever the calls above displayed,
        // and the front radio is checked to match.
        selectedTireType = 1;
        changeSettingData(1);
        radioGSetCheck(tireSelectedString);

        Log.d("TPMS", "-----------FragSetting- onCreateView------(2)-");

        lockButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // lockState 1 means the next tap enables the editing controls and shows the
                // unlocked icon. lockState 0 means the next tap disables them. It starts at 1,
                // as the controls start disabled.
                if(lockState ==1){
                    // Unlock enables the save and reset buttons, the sliders, the typed-entry
                    // buttons and the unit radios, the same set the lock branch disables.
                    saveButton.setEnabled(true);
                    resetButton.setEnabled(true);
                    loPressureSeekBar.setEnabled(true);
                    hiPressureSeekBar.setEnabled(true);
                    tempSeekBar.setEnabled(true);
                    loPressureButton.setEnabled(true);
                    hiPressureButton.setEnabled(true);
                    tempButton.setEnabled(true);
                    mRadio5.setEnabled(true);
                    mRadio6.setEnabled(true);
                    mRadio7.setEnabled(true);
                    mRadio8.setEnabled(true);
                    mRadio9.setEnabled(true);
                    Log.d("TPMS", "Switch is currently ON");
                    lockButton.setImageResource(R.drawable.unlock_cub);
                    lockState = 0;
                }else{
                    lockButton.setImageResource(R.drawable.lock_cub);
                    saveButton.setEnabled(false);
                    resetButton.setEnabled(false);
                    loPressureButton.setEnabled(false);
                    hiPressureButton.setEnabled(false);
                    tempButton.setEnabled(false);
                    loPressureSeekBar.setEnabled(false);
                    hiPressureSeekBar.setEnabled(false);
                    tempSeekBar.setEnabled(false);
                    mRadio5.setEnabled(false);
                    mRadio6.setEnabled(false);
                    mRadio7.setEnabled(false);
                    mRadio8.setEnabled(false);
                    mRadio9.setEnabled(false);
                    Log.d("TPMS", "Switch is currently OFF");
                    lockState = 1;
                }
            }
        });


        // The switch toggles the same controls as the lock button but leaves lockState and the
        // lock icon as they are. After the switch unlocks, a lock button tap still acts on the old
        // lockState, so the two can disagree.
        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    saveButton.setEnabled(true);
                    resetButton.setEnabled(true);
                    loPressureSeekBar.setEnabled(true);
                    hiPressureSeekBar.setEnabled(true);
                    tempSeekBar.setEnabled(true);
                    loPressureButton.setEnabled(true);
                    hiPressureButton.setEnabled(true);
                    tempButton.setEnabled(true);
                    mRadio5.setEnabled(true);
                    mRadio6.setEnabled(true);
                    mRadio7.setEnabled(true);
                    mRadio8.setEnabled(true);
                    mRadio9.setEnabled(true);
                    Log.d("TPMS", "Switch is currently ON");

                } else {
                    saveButton.setEnabled(false);
                    resetButton.setEnabled(false);
                    loPressureButton.setEnabled(false);
                    hiPressureButton.setEnabled(false);
                    tempButton.setEnabled(false);
                    loPressureSeekBar.setEnabled(false);
                    hiPressureSeekBar.setEnabled(false);
                    tempSeekBar.setEnabled(false);
                    mRadio5.setEnabled(false);
                    mRadio6.setEnabled(false);
                    mRadio7.setEnabled(false);
                    mRadio8.setEnabled(false);
                    mRadio9.setEnabled(false);
                    Log.d("TPMS", "Switch is currently OFF");
                }

            }
        });

        // Opens the typed-entry dialog for the low limit. The range shown is 50 to 250 kPa
        // converted and rounded, e.g. "(7...36)psi", or "( 0.5... 2.5)Bar" because "%4.1f" pads to
        // width four.
        loPressureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sl;
                String s;

                // Set before the dialog is shown, so its OK handler knows which limit the number
                // belongs to.
                dataLimitType = 1;

                String mtitle = getString(R.string.loP_limit_range);
                if(pressureUnit==0){
                    sl =String.format("%d",Math.round(50 * paraConver()));
                }else{
                    sl =String.format("%4.1f",50 * paraConver());
                }

                if(pressureUnit==0){
                    s =String.format("%d",Math.round(250 * paraConver()));
                }else{
                    s =String.format("%4.1f",250 * paraConver());
                }

                String mmsg = getString(R.string.limit_range)+"\n("+sl+"..."+s+")"+prsString;
                Log.v("TPMS", "-------b101 mssage:" + mmsg+" lop_limit_rage:"+mtitle);
                AlertDialog a = getAlertDialog(mtitle,mmsg);
                a.show();
            }
        });

        // High limit entry, range 280 to 600 kPa. Whole-number units are truncated here rather
        // than rounded, so psi shows "(40...87)" from 40.6 and 87.02.
        hiPressureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String sl;
                String s;
                dataLimitType = 2;

                String mtitle = getString(R.string.hiP_limit_range);
                if(pressureUnit==0){
                    sl =String.format("%d",(int) (280 * paraConver()));
                }else{
                    sl =String.format("%4.1f",280 * paraConver());
                }

                if(pressureUnit==0){
                    s =String.format("%d",(int) (600 * paraConver()));
                }else{
                    s =String.format("%4.1f",600 * paraConver());
                }

                String mmsg = getString(R.string.limit_range)+"\n("+sl+"..."+s+")"+prsString;
                AlertDialog a1 = getAlertDialog(mtitle,mmsg);
                a1.show();
            }
        });

        // Range 60 to 80 °C, shown as 140 to 176 when the unit is °F.
        tempButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataLimitType = 3;

                String mtitle = getString(R.string.tmp_limit_range);
                String mmsg = getString(R.string.limit_range)+"\n("+(int) tempConver(60)+"..."+(int) tempConver(80)+")"+tempString;
                AlertDialog a = getAlertDialog(mtitle,mmsg);
                a.show();
            }
        });

        // Writes both unit labels, the working values as the selected tire's limit string, and the
        // selected tire. It also updates the matching cached string. Each put is committed
        // synchronously on its own.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dataString;
                String store;
                SharedPreferences sp = context.getSharedPreferences("tire_memory", Context.MODE_PRIVATE);
                // Six decimals in a left-justified nine-character field, e.g. 179.26 kPa, 300 kPa
                // and 70 °C give "179.263690]300.000000]70.000000". Shorter numbers get trailing
                // spaces, which Double.parseDouble ignores when the string is read back.
                dataString =String.format("%-9.6f]%-9.6f]%-9.6f",pressureLoValue, pressureHiValue, tempValue);
                // Keeps the stored text parseable by Double.parseDouble when the locale formats
                // decimals with a comma.
                dataString = dataString.replace(",", ".");
                Log.v("TPMS", "Save:--------dataS:"+dataString);
                sp.edit().putString("pUnit", prsString).commit();
                sp.edit().putString("tempUnit", tempString).commit();

                // The working values go under the key of the tire now selected, so switching tires
                // before saving writes the other tire's values.
                store = (selectedTireType== 1) ? "frontLimit" : "rearLimit";
                sp.edit().putString(store, dataString).commit();
                Log.d("TPMS","dataString="+store);


                switch (selectedTireType) {
                    case 1:
                        tireFrontData=dataString;
                        break;
                    case 2:
                        tireRearData=dataString;
                        break;
                }

                // Stores the saved tire as selectedTire.
                store = (selectedTireType == 1) ? "front" : "rear";
                sp.edit().putString("selectedTire", store).commit();


                statusText.setText(R.string.s_tv13_2);

                Toast.makeText(getActivity(), R.string.s_tv13_1, Toast.LENGTH_SHORT).show();
                statusText.setText(R.string.s_tv13_2);

                Log.d("TPMS2", "dataString="+dataString+" tireFrontData:"+tireFrontData+" tireRearData:"+tireRearData);
                // Reads the stored keys back just to log them.
                dataString =sp.getString("selectedTire", null);
                Log.d("TPMS2", "getDataString="+dataString);

                dataString =sp.getString("frontLimit", null);
                Log.d("TPMS2", "tireFrontData="+dataString);

                dataString =sp.getString("rearLimit", null);
                Log.d("TPMS2", "tireRearData="+dataString);
            }
        });

        // Asks for confirmation first. OK replaces both tires' limits with 180 kPa, 300 kPa and 80
        // °C and redisplays them.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context cxt = getActivity();
                AlertDialog.Builder ad = new AlertDialog.Builder(cxt);

                ad.setTitle(R.string.notes_title)
                        .setIcon(R.drawable.tire_114x114)
                        .setMessage(R.string.reset_string)
                        .setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface baseDialogInterface, int i) {
                                String dataString;

                                SharedPreferences sp = getActivity().getSharedPreferences("tire_memory", Context.MODE_PRIVATE);

                                // Same "]" layout as Save writes, in kPa and °C.
                                dataString="180.0]300.0]80.0";
                                sp.edit().putString("frontLimit", dataString).commit();
                                sp.edit().putString("rearLimit", dataString).commit();


                                Log.v("TPMS", "tireFrontData="+sp.getString("frontLimit",null));
                                Log.v("TPMS", "tireRearData="+sp.getString("rearLimit",null));

                                tireFrontData=dataString;
                                tireRearData=dataString;

                                // Loading the rear and then the front leaves the front shown and
                                // "front" stored as selectedTire, since each changeSettingData
                                // call writes its tire. The radio calls then run listeners only
                                // where a check actually changes.
                                changeSettingData(2);
                                changeSettingData(1);
                                radioGSetCheck(tireSelectedString);
                                radioGSetCheck(tempString);
                                radioGSetCheck(prsString);

                                Toast.makeText(getActivity(), R.string.s_tv13_1, Toast.LENGTH_SHORT).show();
                                statusText.setText(R.string.s_tv13_2);
                            }
                        })
                        .setNegativeButton(R.string.string_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface baseDialogInterface, int i) {
                                // do nothing
                            }
                        })
                        .show();
            }
        });


        // Progress counts tenths of a kPa above 50, e.g. progress 1300 is 180 kPa.
        loPressureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            String s;

            double pxi;
            double plValue;
            double pxo;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.v("TPMS", "===1===---------x------===============:" + fromUser + " progress:" + progress + " pu:" + pressureUnit);
                // Only drags by the user are handled, so setProgress calls from changeSettingData
                // and the dialog do not feed back into the values.
                if (fromUser == true) {
                    pxi = 50 + (double) progress / 10;
                    plValue = pxi *paraConver();
                    // The value is rounded to what is displayed and then converted back, so the
                    // stored kPa matches the label. In psi, progress 1300 gives 180 kPa, then 26.1
                    // psi and "26", so pressureLoValue becomes 6.89475729 × 26 = 179.26 kPa.
                    if (pressureUnit == 0) {
                        s = String.format("%d", (int) Math.round(plValue));
                    } else {
                        s = String.format("%4.1f", plValue);
                    }

                    statusText.setText(R.string.s_tv13);
                    loPressureLabels[1].setText(s + " " + prsString);
                    loPressureButton.setText(s);

                    // Undoes a locale comma before parsing the formatted text.
                    String pvString = s.replace(",", ".");
                    pxo = Double.parseDouble(pvString);
                    // 6.89475729 kPa per psi and 100 kPa per bar; an unrecognized label leaves
                    // pressureLoValue unchanged.
                    if (prsString.equals("psi")) {
                        pressureLoValue = 6.89475729 * pxo;
                    }
                    if (prsString.equals("Bar")) {
                        pressureLoValue = 100 * pxo;
                    }
                    if (prsString.equals("kPa")) {
                        pressureLoValue = pxo;
                    }
                    Log.v("TPMS", "=pxo:" + pxo + " ======seeker lo P:" + pressureLoValue + " plValue:" + plValue + " pSTring(" + pressureUnit + "):" + s);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Progress counts tenths of a kPa above 280.
        hiPressureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            String s;

            double pxi;
            double phValue;
            double pxo;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.v("TPMS", "===2==---------x------===============:" + fromUser + " progress:" + progress + " pu:" + pressureUnit);
                if (fromUser == true) {
                    pxi = 280 + (double) progress / 10;

                    phValue = pxi * paraConver();
                    if (pressureUnit == 0) {
                        // Truncated instead of rounded, e.g. progress 0 in psi gives 280 × 0.145 =
                        // 40.6, shown as "40" and stored as 275.79 kPa.
                        s = String.format("%d", (int) phValue);
                    } else {
                        s = String.format("%4.1f", phValue);
                    }

                    statusText.setText(R.string.s_tv13);
                    hiPressureLabels[1].setText(s + " " + prsString);
                    hiPressureButton.setText(s);

                    String pvString = s.replace(",", ".");
                    pxo = Double.parseDouble(pvString);
                    if (prsString.equals("psi")) {
                        pressureHiValue = 6.89475729 * pxo;
                    }
                    if (prsString.equals("Bar")) {
                        pressureHiValue = 100 * pxo;
                    }
                    if (prsString.equals("kPa")) {
                        pressureHiValue = pxo;
                    }
                    Log.v("TPMS", "=pxo:" + pxo + " ======seeker Hi P:" + pressureHiValue + " phValue:" + phValue + " pSTring(" + pressureUnit + "):" + s);
                }
            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Progress counts tenths of a °C above 60.
        tempSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            String s;
            double pxti;

            int cnvTemp;


            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.v("TPMS", "===3==---------x------===============:" + fromUser + " progress:" + progress + " pu:" + pressureUnit);
                if (fromUser == true) {
                    pxti = 60 + (double) progress / 10;
                    // The converted value is cut to a whole number before it is displayed and
                    // stored.
                    cnvTemp = (int) tempConver(pxti);
                    tempLabels[1].setText((String.format("%d", cnvTemp)) + " " + tempString);
                    tempButton.setText(String.format("%d", cnvTemp));

                    statusText.setText(R.string.s_tv13);


                    // In °C the truncated whole degree becomes the working value, so dragging
                    // drops tenths, e.g. 70.9 becomes 70.
                    if (tempString.equals("\u00B0C")) {
                        tempValue = cnvTemp;
                    }

                    if (tempString.equals("\u00B0F")) {
                        // Integer arithmetic: 158 °F gives (126 × 5) / 9 = 70, and 157 °F gives
                        // 625 / 9 = 69, dropping the fraction.
                        tempValue = (cnvTemp - 32) * 5 / 9;
                    }
                    Log.v("TPMS", "----tempValue:" + tempValue);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });
        return v;
    }

    /**
     * Opens the system ringtone picker with request code 5, preselecting the device's default
     * ringtone. The choice arrives in onActivityResult.
     */
    public void pickRingtone(View v) {
        Intent intent;

        intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Ringtone");

        Uri urie = RingtoneManager.getActualDefaultRingtoneUri(context.getApplicationContext(), RingtoneManager.TYPE_RINGTONE);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, urie);
        startActivityForResult(intent, 5);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The request code is not compared, so any OK result is read as a ringtone pick.
        if(resultCode == RESULT_OK)
        {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // A null URI leaves pathFile unchanged.
            if(uri != null)
            {
                String ringTonePath = uri.toString();

                Log.d("RING", "----------(2)back---onactivity----:" + ringTonePath);
                Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
                String title = ringtone.getTitle(context);

                Log.d("RING", "----------(2)back---onactivity----:"+ ringTonePath+ "====:"+ title);
                pathFile=uri;
            }
        }
    }

    /**
     * Returns the factor from kPa to the current pressure unit: 1 for kPa, psi per kPa for psi,
     * and 0.01 for anything else. The 0.01f literal is a float widened to double, about
     * 0.0099999998, so Bar products fall just short, e.g. 250 gives 2.4999999; "%4.1f" and round()
     * still show 2.5.
     */
    public double paraConver(){
        return prsString.equals("kPa") ? 1.0 : prsString.equals("psi") ? 0.14503775537014008 : 0.01f;
    }

    /**
     * Converts a °C value for display: unchanged for "°C", otherwise 9/5 × t + 32, e.g. 60 gives
     * 140 and 80 gives 176.
     */
    public double tempConver(double tc){
        return (!tempString.equals("\u00B0C"))? 9*tc/5+32:tc;
    }

    /**
     * Loads tire 1 (front) or tire 2 (rear). It stores that tire as selectedTire at once, parses
     * its three limits into the working fields, and refreshes every label, button and slider in
     * the current units. Any other index reuses the previous dataToken. Unsaved edits to the
     * working values are overwritten.
     */
    public void changeSettingData(int tireIndex) {
        String plString;
        String phString;
        int loP;
        int hiP;
        int tValue;
        SharedPreferences sp = context.getSharedPreferences("tire_memory", Context.MODE_PRIVATE);

        switch (tireIndex) {
            case 1:
                tireSelectedString = "front";
                sp.edit().putString("selectedTire", "front").commit();
                tireFrontData = sp.getString("frontLimit", null);
                // The string must hold at least three "]"-separated numbers, or the dataToken
                // indexing below throws ArrayIndexOutOfBoundsException; a null preference throws
                // at split.
                dataToken = tireFrontData.split("]");
                Log.v("TPMS1", "changeSettingData(F)=" + tireFrontData);
                break;
            case 2:
                tireSelectedString = "rear";
                sp.edit().putString("selectedTire", "rear").commit();
                tireRearData = sp.getString("rearLimit", null);
                dataToken = tireRearData.split("]");
                Log.v("TPMS1", "changeSettingData(R)" + tireRearData);
                break;

            default:
                break;
        }


        Log.v("TPMS1", "CSD-------" + tireIndex + "---" + tireSelectedString + " " + dataToken[0] + " " + dataToken[1] + " " + dataToken[2]);
        Log.v("TPMS1", "CSD-------" + tireIndex + "---" + tireSelectedString + " " + dataToken);
        String dt0String;
        String dt1String;
        String dt2String;
        // Commas come from values formatted under a comma locale; replacing them lets
        // Double.parseDouble read the value.
        if (findComma(dataToken[0])) {
            dt0String = dataToken[0].replace(",", ".");
        } else {
            dt0String = dataToken[0];
        }
        if (findComma(dataToken[1])) {
            dt1String = dataToken[1].replace(",", ".");
        } else {
            dt1String = dataToken[1];
        }
        if (findComma(dataToken[2])) {
            dt2String = dataToken[2].replace(",", ".");
        } else {
            dt2String = dataToken[2];
        }
        pressureLoValue = Double.parseDouble(dt0String);
        pressureHiValue = Double.parseDouble(dt1String);
        tempValue = Double.parseDouble(dt2String);
        Log.v("TPMS1", "(" + tireIndex + ")" + "prsLo=" + pressureLoValue + " prsHi=" + pressureHiValue + " tmp=" + tempValue);

        // Whole numbers for psi and kPa and one decimal for Bar, e.g. 180 kPa shows "26 psi" or "
        // 1.8 Bar".
        if (pressureUnit == 0) {
            plString = String.format("%d", (int) Math.round(pressureLoValue * paraConver()));
        } else {
            plString = String.format("%4.1f", pressureLoValue * paraConver());
        }
        Log.v("TPMS1", "**********splv[1]:" + plString + " " + prsString);
        loPressureLabels[1].setText(plString + " " + prsString);


        if (pressureUnit == 0) {
            phString = String.format("%d", (int) Math.round(pressureHiValue * paraConver()));
        } else {
            phString = String.format("%4.1f", pressureHiValue * paraConver());
        }
        hiPressureLabels[1].setText(phString + " " + prsString);



        // The temperature shows in whole degrees, truncated after conversion.
        tempLabels[1].setText((String.format("%d", (int) tempConver(tempValue))) + " " + tempString);

    // The range end labels use the same bounds as the entry dialog: low 50–250 kPa rounded, high
    // 280–600 kPa truncated, temperature 60–80 °C.
    String plvl;
    if (pressureUnit == 0) {
        plvl = String.format("%d", (int) Math.round(50 * paraConver()));
    } else {
        plvl = String.format("%4.1f", 50 * paraConver());
    }
        loPressureLabels[0].setText(plvl);

    String plvh;
    if (pressureUnit == 0) {
        plvh = String.format("%d", (int) Math.round(250 * paraConver()));
    } else {
        plvh = String.format("%4.1f", 250 * paraConver());
    }
        loPressureLabels[2].setText(plvh);

    String pphvl;
    if (pressureUnit == 0) {
        pphvl = String.format("%d", (int) (280 * paraConver()));
    } else {
        pphvl = String.format("%4.1f", 280 * paraConver());
    }
        hiPressureLabels[0].setText(pphvl);

    String pphvh;
    if (pressureUnit == 0) {
        pphvh = String.format("%d", (int) (600 * paraConver()));
    } else {
        pphvh = String.format("%4.1f", 600 * paraConver());
    }
        hiPressureLabels[2].setText(pphvh);



        tempLabels[0].setText((String.format("%d", (int) tempConver(60))));
        tempLabels[2].setText((String.format("%d", (int) tempConver(80))));


    // The cast applies to the difference before the multiply, so progress lands on whole-kPa
    // steps: 180.0 gives 1300, 179.26 gives 129 × 10 = 1290, and 80 °C gives 200.
    loP =(int) (pressureLoValue - 50)*10;
    hiP =(int) (pressureHiValue - 280)*10;
    tValue =(int) (tempValue-60)*10;

    Log.v("TPMS", "loP:" + loP + " hiP:" + hiP + " tValue"+ tValue);


        loPressureSeekBar.setProgress(loP);
        hiPressureSeekBar.setProgress(hiP);
        tempSeekBar.setProgress(tValue);

    // The button texts repeat the value labels without the unit suffix.
    loPressureButton.setText(pressureUnit == 0 ? String.format("%d",(int) Math.round(pressureLoValue * paraConver())) : String.format("%4.1f",pressureLoValue * paraConver()));
    hiPressureButton.setText(pressureUnit == 0 ? String.format("%d",(int) Math.round(pressureHiValue * paraConver())) : String.format("%4.1f",pressureHiValue * paraConver()));
    tempButton.setText(String.format("%d",(int) tempConver(tempValue)));


    return;
}

    /**
     * Redisplays pressure labels, buttons and range ends after a unit change. pressureLoValue and
     * pressureHiValue stay in kPa and the sliders keep their progress, so only text changes. The
     * format comes from prsString, and uString only supplies the suffix. Whole-number values are
     * truncated here, so 300 kPa shows "43" psi, while changeSettingData rounds it to "44".
     */
    public void unitChangeRelativeField(String uString){

        int unit;

        Log.v("TPMS", "--------unitChangeRelativeField:uString:" +uString);
        unit=(prsString.equals("Bar")) ?1:0;
        if (unit==0) {
            loPressureLabels[1].setText((String.format("%d", (int) (pressureLoValue * paraConver()))) + " " + uString);
            hiPressureLabels[1].setText((String.format("%d", (int) (pressureHiValue * paraConver()))) + " " + uString);

            loPressureButton.setText(String.format("%d", (int) (pressureLoValue * paraConver())));
            hiPressureButton.setText(String.format("%d", (int) (pressureHiValue * paraConver())));

            loPressureLabels[0].setText(String.format("%d",(int) (50 * paraConver())));
            loPressureLabels[2].setText(String.format("%d",(int) (250 * paraConver())));
            hiPressureLabels[0].setText(String.format("%d",(int) (280 * paraConver())));
            hiPressureLabels[2].setText(String.format("%d",(int) (600 * paraConver())));

            statusText.setText(R.string.s_tv13);
        }
        else{
            loPressureLabels[1].setText((String.format("%4.1f", (pressureLoValue * paraConver()))) + " " + uString);
            hiPressureLabels[1].setText((String.format("%4.1f", (pressureHiValue * paraConver()))) + " " + uString);

            loPressureButton.setText(String.format("%4.1f",  (pressureLoValue * paraConver())));
            hiPressureButton.setText(String.format("%4.1f",  (pressureHiValue * paraConver())));

            loPressureLabels[0].setText(String.format("%4.1f",(50 * paraConver())));
            loPressureLabels[2].setText(String.format("%4.1f",(250 * paraConver())));
            hiPressureLabels[0].setText(String.format("%4.1f",(280 * paraConver())));
            hiPressureLabels[2].setText(String.format("%4.1f",(600 * paraConver())));

            statusText.setText(R.string.s_tv13);
        }


    }

    /**
     * Checks the radio matching a tire or unit label. Unknown strings check nothing, and null
     * throws. A radio that becomes checked runs its group listener.
     */
    public void radioGSetCheck(String tString){
        Log.d("TPMS"," String="+tString);
        if(tString.equals("front")){
            mRadio1.setChecked(true);
        }
        if(tString.equals("rear"))  {
            mRadio2.setChecked(true);
        }
        if(tString.equals("\u00B0C"))  {
            mRadio5.setChecked(true);
        }
        if(tString.equals("\u00B0F")) {
            mRadio6.setChecked(true);
        }
        if(tString.equals("psi"))  {
            mRadio7.setChecked(true);
        }
        if(tString.equals("kPa"))  {
            mRadio8.setChecked(true);
        }
        if(tString.equals("Bar")) {
            mRadio9.setChecked(true);
        }
    }

    /**
     * Selecting a tire loads its stored limits through changeSettingData, which also stores the
     * choice as selectedTire.
     */
    private RadioGroup.OnCheckedChangeListener mChangeRadio1 = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedID) {
            if (checkedID == mRadio1.getId()) {
                selectedTireType = 1;
                changeSettingData(1);
            }
            if (checkedID == mRadio2.getId()) {
                selectedTireType = 2;
                changeSettingData(2);
            }
        }
    };

    /**
     * Only tempString and the temperature text change; tempValue stays in °C and the slider is not
     * moved.
     */
    private RadioGroup.OnCheckedChangeListener mChangeRadio2 = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedID) {
            if (checkedID == mRadio5.getId()) {
                tempString = "\u00B0C";


                tempLabels[1].setText((String.format("%d", (int) tempConver(tempValue))) + " " + tempString);

                statusText.setText(R.string.s_tv13);

                tempButton.setText(String.format("%d",(int) tempConver(tempValue)));
                tempLabels[0].setText(String.format("%d",(int) tempConver(60)));
                tempLabels[2].setText(String.format("%d",(int) tempConver(80)));

                Log.d("TPMS", "(C)---Radio5 pressed:"+tempString+" tempValue:"+tempValue + " cnvTemp:" +(int) tempConver(tempValue));
            }
            if (checkedID == mRadio6.getId()) {
                tempString = "\u00B0F";
                tempLabels[1].setText((String.format("%d", (int) tempConver(tempValue))) + " " + tempString);

                statusText.setText(R.string.s_tv13);

                tempButton.setText(String.format("%d",(int) tempConver(tempValue)));
                tempLabels[0].setText(String.format("%d",(int) tempConver(60)));
                tempLabels[2].setText(String.format("%d",(int) tempConver(80)));
                Log.d("TPMS", "(F)---Radio6 pressed:"+tempString+" tempValue:"+tempValue + " cnvTemp:" +(int) tempConver(tempValue));
            }
        }
    };


    /**
     * prsString is updated before unitChangeRelativeField runs, because that method and paraConver
     * read it; pressureUnit is 1 only for Bar.
     */
    private RadioGroup.OnCheckedChangeListener mChangeRadio3 = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedID) {

            if (checkedID == mRadio7.getId()) {
                prsString="psi";
                pressureUnit=0;
                unitChangeRelativeField("psi");
                Log.d("TPMS", "---Radio7 pressed");
            }
            if (checkedID == mRadio8.getId()) {
                prsString="kPa";
                pressureUnit=0;
                unitChangeRelativeField("kPa");
                Log.d("TPMS", "---Radio8 pressed");
            }
            if (checkedID == mRadio9.getId()) {
                prsString="Bar";
                pressureUnit=1;
                unitChangeRelativeField("Bar");
                Log.d("TPMS", "---Radio9 pressed");
            }
        }

    };

    /**
     * True when the string holds at least one comma; an empty string gives false.
     */
    public boolean findComma(String str) {

        boolean decimal = false;
        short hasDecimals = 0;


        char[] chc = {','};

        for (char c : str.toCharArray()) {
            for (int i = 0; i < chc.length; i++) {
                if (c == chc[i]) {
                    hasDecimals++;
                }
            }
        }
        if (hasDecimals != 0) {
            decimal = true;
        }
        return decimal;
    }


    /**
     * True when every character is a digit, '.' or ','. Each character matches at most one entry,
     * so the count equals the length only then. An empty string and "1.2.3" also pass, so callers
     * still check the length and parse.
     */
    public boolean isNumeric(String str) {

        boolean numeric = false;
        short cnumber = 0;


        char[] chc = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.', ','};

        for (char c : str.toCharArray()) {
            for (int i = 0; i < chc.length; i++) {
                if (c == chc[i]) {
                    cnumber++;

                }
            }
        }
        if (cnumber == str.length()) {
            numeric = true;
        }


        return numeric;
    }

    /**
     * Lists R.array.item_music; the tapped entry becomes musicString and a second dialog confirms
     * the choice.
     */
    View.OnClickListener myShowAlertDialog = new View.OnClickListener() {

        public void onClick(View v) {
            // 建立 Builder 物件
            new AlertDialog.Builder(context)
                    .setTitle(R.string.item_music_title)
                    .setItems(R.array.item_music, new DialogInterface.OnClickListener() {
                        // whichButton is the tapped list position, which indexes the same array
                        // the list was built from.
                        public void onClick(DialogInterface dialog, int whichButton) {

                            CharSequence strDialogBody = getString(R.string.item_music_selected);
                            String[] arrayMusic = getResources().getStringArray(R.array.item_music);
                            musicString = arrayMusic[whichButton];

                            AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                            builder1.setMessage(strDialogBody + arrayMusic[whichButton])
                                    .setNeutralButton(R.string.string_ok, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .show();

                        }

                    })
                    .show();
        }
    };
    /**
     * Builds, without showing, an entry dialog with a phone-keypad text field. The OK handler
     * reads dataLimitType when tapped and validates the text. It checks the number against that
     * limit's range in the current unit and, if valid, updates the label, button, working value
     * and slider. A failure shows a toast and returns before the status text changes.
     */
    private AlertDialog getAlertDialog(String title,String message){
        // This local context is the current activity and shadows the field.
        Context context = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle( title );
        builder.setMessage( message );
        final EditText input = new EditText( context );
        // The phone keypad can also type symbols such as '+' or '#', which isNumeric rejects.
        input.setInputType( InputType.TYPE_CLASS_PHONE );
        builder.setView( input );


        builder.setPositiveButton( R.string.string_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String str;
                String tsString;
                int limitType=dataLimitType;
                boolean x;

                // Upper-casing leaves digits alone; commas become dots so locale-style entries
                // parse.
                str = input.getEditableText().toString().toUpperCase();
                str = str.replace(",",".");
                x = isNumeric(str);
                // Empty text passes isNumeric, so the length test after it is what makes an empty
                // OK return silently.
                if(x==false) {
                    tsString =  getString(R.string.data_entry_emsg);
                    Toast.makeText(getActivity(), tsString, Toast.LENGTH_LONG).show();
                    return;
                }
                if(str.length()==0){
                    return;
                }

                double fdata;
                try {
                    fdata = Double.parseDouble(str);
                } catch (NumberFormatException e) {
                    // digits with misplaced separators, e.g. "." or "1.2.3"
                    tsString =  getString(R.string.data_entry_emsg);
                    Toast.makeText(getActivity(), tsString, Toast.LENGTH_LONG).show();
                    return;
                }
                Log.d("BUG", "--------------x3-------------str:"+str+"  double:"+fdata);
                Log.d("BUG", "---input:str="+str+" fdata:"+fdata+prsString);

                switch(limitType){
                    case 1:
                        enteredValue = fdata;
                        // Bounds in the current unit: Bar keeps two decimals and psi and kPa are
                        // truncated, so psi allows 7 to 36, Bar 0.5 to 2.5 and kPa 50 to 250.
                        double xlf = 50 * paraConver();

                        double xl;
                        if(prsString.equals("Bar")){
                            xl=round(xlf,2);
                        }else{
                            xl =(int) xlf;
                        }

                        double xhf = 250 * paraConver();
                        double xh;
                        if(prsString.equals("Bar")){
                            xh=round(xhf,2);
                        }else{
                            xh =(int) xhf;
                        }

                        Log.d("UNIT", "xl:"+xl+"   xh:"+xh);
                        if(fdata < xl || fdata > xh) {

                            // The toast repeats the rejected number with one decimal.
                            tsString = String.format("%s %4.1f",getString(R.string.lp_range_msg),fdata);
                            Toast.makeText(getActivity(), tsString, Toast.LENGTH_SHORT).show();
                            return;
                        }else {
                            // enteredKPa holds the kPa form for psi and Bar; pressureLoValue is
                            // computed again below from the displayed text.
                            if(prsString.equals("psi")){
                                enteredKPa = fdata / paraConver();
                            }
                            if(prsString.equals("Bar")){
                                enteredKPa = fdata * 100;
                            }


                            Log.v("TPMS", "----------xl="+xl+"--------xh:"+xh+"-----enteredValue:"+enteredValue+"---- enteredKPa:"+ enteredKPa);


                            // The entry is rounded to the display format first and the stored kPa
                            // is derived from that text, e.g. 26.4 psi shows "26" and stores
                            // 179.26 kPa.
                            String s;
                            if(pressureUnit==0){
                                s=String.format("%d",(int) Math.round(enteredValue));
                            }else{
                                s =String.format("%4.1f",enteredValue);
                            }

                            loPressureButton.setText(s);
                            loPressureLabels[1].setText(s + " " + prsString);

                            String svStr = s.replace(",", ".");
                            double pxo = Double.parseDouble(svStr);


                            if(prsString.equals("psi")){
                                pressureLoValue=6.89475729*pxo;
                            }
                            if(prsString.equals("Bar")){
                                pressureLoValue=100*pxo;
                            }
                            if(prsString.equals("kPa")){
                                pressureLoValue=pxo;
                            }


                            // Here the cast covers the product, so 179.26 kPa gives (int) 1292.6 =
                            // 1292.
                            int loP =(int) ((pressureLoValue - 50)*10);
                            Log.v("TPMS", "loPressure:" + pressureLoValue+" loP:"+loP+" pxo:"+pxo+" sv:"+s);

                            loPressureSeekBar.setProgress(loP);
                        }
                        break;
                    case 2:
                        enteredValue = fdata;
                        Log.d("BUG", "--------------x4-------------str:"+str+"  double:"+fdata);
                        // High range 280–600 kPa in the current unit: psi 40 to 87, Bar 2.8 to
                        // 6.0, kPa 280 to 600.
                        double pxlf = 280 * paraConver();
                        double pxhf = 600 * paraConver();


                        double phl;
                        if(prsString.equals("Bar")){
                            phl=round(pxlf,2);
                        }else{
                            phl =(int) pxlf;
                        }

                        double phh;
                        if(prsString.equals("Bar")){
                            phh=round(pxhf,2);
                        }else{
                            phh =(int) pxhf;
                        }

                        if(fdata < phl || fdata > phh) {
                            tsString = String.format("%s %4.1f",getText(R.string.hp_range_msg),fdata);
                            Toast.makeText(getActivity(), tsString, Toast.LENGTH_LONG).show();
                            Log.d("BUG", "--------------x4-------------str:"+str+"  double:"+fdata+" tsString:"+tsString);
                            Log.d("BUG", "--------------x5-------------");
                            return;
                        }else {
                            Log.d("BUG", "--------------x6-------------");

                            String s;
                            if(pressureUnit==0){
                                s =String.format("%d",(int) Math.round(enteredValue));
                            }else{
                                s =String.format("%4.1f",enteredValue);
                            }

                            hiPressureButton.setText(s);
                            hiPressureLabels[1].setText(s + " " + prsString);

                            Log.d("BUG", "--------------x7-------------");
                            Log.d("BUG", "--------------x7.0-------------:"+s);
                            String svhStr = s.replace(",", ".");
                            double pxh = Double.parseDouble(svhStr);



                            Log.d("BUG", "--------------x7.1-------------");
                            if(prsString.equals("psi")){
                                pressureHiValue=6.89475729*pxh;
                            }

                            Log.d("BUG", "--------------x7.2-------------");
                            if(prsString.equals("Bar")){
                                pressureHiValue=100*pxh;
                            }
                            Log.d("BUG", "--------------x8-------------");
                            if(prsString.equals("kPa")){
                                pressureHiValue=pxh;
                            }





                            // Tenths of a kPa above 280, e.g. 300 kPa gives progress 200.
                            int hiP =(int) ((pressureHiValue - 280)*10);
                            Log.v("TPMS", "loPressure:" + pressureHiValue+" hiP:"+hiP+" pxo:"+pxh+" sv:"+s);

                            hiPressureSeekBar.setProgress(hiP);
                            Log.d("BUG", "--------------x9-------------");
                        }
                        break;
                    case 3:
                        Log.v("TPMS", "--temperature:fdata:" +fdata);
                        double tempInput=fdata;
                        double tempV;
                        int tValue;
                        String tString;
                        // A Fahrenheit entry must lie within 140–176, the 60–80 °C range, and is
                        // stored in °C, e.g. 158 °F gives 70.0 °C and progress 100.
                        if(tempString.equals("\u00B0F")) {
                            if(tempInput<140||tempInput>176){
                                tsString = String.format("%s %4d",getText(R.string.tp_range_msg),(int)fdata);
                                Toast.makeText(getActivity(), tsString, Toast.LENGTH_LONG).show();
                                return;
                            }else{
                                tempV=tempInput;
                                tString = String.format("%d", (int) Math.round(tempV));
                                tempButton.setText(tString);
                                tempLabels[1].setText(tString + " " + tempString);
                                tempValue = 5.0/9 * (tempV - 32);
                                // The slider counts tenths of a °C above 60, in either unit.
                                tValue = (int) (tempValue-60)*10;
                                tempSeekBar.setProgress(tValue);
                            }
                        }

                        // A Celsius entry keeps its fraction in tempValue but is shown truncated,
                        // e.g. 70.5 shows "70" and sets progress (int) 10.5 × 10 = 100.
                        if(tempString.equals("\u00B0C")){
                            if(tempInput<60||tempInput>80){
                                tsString = String.format("%s %4d",getText(R.string.tp_range_msg),(int)fdata);
                                Toast.makeText(getActivity(), tsString, Toast.LENGTH_LONG).show();
                                return;


                            }else{
                                tempValue = tempInput;
                                tString= String.format("%d",(int) tempValue);
                                tempButton.setText(tString);
                                tempLabels[1].setText(tString + " " + tempString);

                                tValue =(int) (tempValue-60)*10;
                                Log.v("TPMS", "--------tValue:"+tValue);

                                tempSeekBar.setProgress(tValue);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Reached on every path that did not return early, including a tempString that
                // matches neither unit.
                statusText.setText(R.string.s_tv13);
            }
        } );
        // Cancel only shows a toast; nothing else changes.
        builder.setNegativeButton( R.string.string_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(getActivity(), R.string.cancel_pressed, Toast.LENGTH_SHORT).show();
            }
        } );
        return builder.create();
    }

    /**
     * Rounds half-up to the given decimal places via Math.round, e.g. round(2.4999999, 2) scales
     * to 249.99999, rounds to 250 and returns 2.5. Negative places throw IllegalArgumentException.
     * A scaled value beyond the long range clamps to Long.MAX_VALUE or Long.MIN_VALUE.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }
}
