package com.talvirel.antivirus.booster.cleaner.app2019;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talvirel.antivirus.booster.cleaner.app2019.common.BaseActivity;

/**
 * The home screen: one entry for each feature.
 */
public class MainActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
