/*
 * Shows a screen built only from the activity_symbols layout, with no logic of its own.
 */
package com.braletec.tpmsble;

import android.app.Activity;
import android.os.Bundle;

public class SymbolsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base Activity must set itself up before a layout can be attached.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_symbols);
    }

}
