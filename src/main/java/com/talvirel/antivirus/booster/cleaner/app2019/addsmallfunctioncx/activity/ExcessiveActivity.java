/*
 * Opens MD5Activity with the int extra "dispaly_notication" set to 11 and finishes at once; the
 * scan reminder notification in NotificationHelper targets this screen.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.activity.MD5Activity;

public class ExcessiveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excessive);

        Intent intent = new Intent(ExcessiveActivity.this, MD5Activity.class);
        intent.putExtra("dispaly_notication", 11);
        startActivity(intent);
        finish();

    }
}
