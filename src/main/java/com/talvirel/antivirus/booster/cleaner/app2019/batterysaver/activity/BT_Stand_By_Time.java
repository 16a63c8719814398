/*
 * Shows BatterySettings.standbyTimeLabels in a plain list built in code, with no layout file.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.batterysaver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talvirel.antivirus.booster.cleaner.app2019.batterysaver.data.BatterySettings;

/**
 * Picks a standby time; the tapped index goes back in the intent flags, with the
 * "Stand_by_time" extra of the request.
 */
public class BT_Stand_By_Time extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, BatterySettings.standbyTimeLabels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = getIntent();
                // The flags become the zero-based index into standbyTimeLabels: tapping the third
                // label returns 2.
                result.setFlags(position);
                setResult(RESULT_OK, result);
                // One tap both picks and closes; Back closes without setResult, so the caller gets
                // RESULT_CANCELED.
                finish();
            }
        });
        setContentView(list);
    }
}
