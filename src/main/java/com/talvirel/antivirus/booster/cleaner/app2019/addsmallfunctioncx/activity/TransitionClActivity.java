/*
 * Opens CleanMemoryActivity with the int extra "long_dispaly_notication_cl" set to 11 and then
 * finishes, so the first image of the resident notification leads to the memory screen without
 * leaving this one in the back stack.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.clean.memory.activity.CleanMemoryActivity;

public class TransitionClActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transition_cli);
        Intent intent = new Intent(TransitionClActivity.this, CleanMemoryActivity.class);
        intent.putExtra("long_dispaly_notication_cl", 11);
        startActivity(intent);
        finish();
    }
}
