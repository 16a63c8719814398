/*
 * Opens MD5Activity with the int extra "long_dispaly_notication_md" set to 11 and then finishes,
 * so the second image of the resident notification leads to that screen without leaving this one
 * in the back stack.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.activity.MD5Activity;

public class TransitionMdActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transition_md);
        Intent intent = new Intent(TransitionMdActivity.this, MD5Activity.class);
        intent.putExtra("long_dispaly_notication_md", 11);
        startActivity(intent);
        finish();
    }
}
