/*
 * Everything is read once in onCreate from the default shared preferences, not from the "app_lock"
 * file that AppLockManager uses. The click listener only compares the typed text with the value
 * fixed at that point, so changing those preferences while the screen is open has no effect.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.app.lock.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.common.BaseActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.activity.SetPasswordActivity;

/**
 * Forgot password: the answer to the security question (or, without one, the recovery email
 * typed again) opens the setup wizard for a new password.
 */
public class ResetPasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final String answer = prefs.getString("security_answer", null);
        // The answer wins whenever it is non-empty; otherwise the email is used, or "" when
        // neither key is stored.
        final String expected = answer != null && !answer.isEmpty() ? answer : prefs.getString("security_email", "");
        TextView question = (TextView) findViewById(R.id.tv_reset_question);
        if (answer != null && !answer.isEmpty()) {
            question.setText(prefs.getString("security_question", ""));
        } else {
            question.setText(R.string.applock_reset_email);
        }
        final EditText input = (EditText) findViewById(R.id.et_reset_answer);
        findViewById(R.id.bt_reset_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty expected value never matches, so with neither answer nor email stored
                // no reset can pass. Only the input is trimmed, and case is ignored: stored "Rex"
                // and typed " rex " match.
                if (!expected.isEmpty() && expected.equalsIgnoreCase(input.getText().toString().trim())) {
                    startActivity(new Intent(ResetPasswordActivity.this, SetPasswordActivity.class)
                            .putExtra("from", "applock"));
                    // Finishing keeps Back from returning here once the wizard is open.
                    finish();
                } else {
                    Toast.makeText(ResetPasswordActivity.this, R.string.applock_reset_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
