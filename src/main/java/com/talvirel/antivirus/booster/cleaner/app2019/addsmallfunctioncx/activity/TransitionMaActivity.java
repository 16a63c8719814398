/*
 * Opens MainActivity with the int extra "long_dispaly_notication_ma" set to 11 and then finishes,
 * so tapping the resident notification panel leads to the main screen without leaving this one in
 * the back stack.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.talvirel.antivirus.booster.cleaner.app2019.MainActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.R;

public class TransitionMaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transition_ma);
        Intent intent = new Intent(TransitionMaActivity.this, MainActivity.class);
        intent.putExtra("long_dispaly_notication_ma", 11);
        startActivity(intent);
        finish();
    }
}
