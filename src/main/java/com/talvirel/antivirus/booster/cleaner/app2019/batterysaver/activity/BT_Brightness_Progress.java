/*
 * The request intent itself is handed back as the result. Every extra it carried returns
 * unchanged, and the chosen percent travels in its flags.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.batterysaver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talvirel.antivirus.booster.cleaner.app2019.R;

/**
 * Picks a brightness from 0 to 100 %; OK answers it in the intent flags, with the "Brightness"
 * extra of the request.
 */
public class BT_Brightness_Progress extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bt_brightness);
        final SeekBar seekBar = (SeekBar) findViewById(R.id.sb_brightness);
        final TextView value = (TextView) findViewById(R.id.tv_brightness_value);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Keeps the label in step with the bar, whether the user or the code moves it.
                value.setText(progress + " %");
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // Set after the listener is attached, so the label reads "25 %" from the start.
        seekBar.setProgress(25);
        findViewById(R.id.bt_brightness_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = getIntent();
                // setFlags replaces the intent's flags wholesale with the progress: at 40 % the
                // result's flags are 40.
                result.setFlags(seekBar.getProgress());
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }
}
