/*
 * Shows a window-sized screen with one button that toggles the resident notification setting and
 * then closes. The button label and the click branch both read the stored int through
 * PreferenceHelper. A value of 0 means the notification is on, so the button offers to turn it
 * off; any other value offers to turn it on. Each click writes a new int and boolean, sends a
 * tracking event, starts DisplayNoticeService and finishes.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.notification.PreferenceHelper;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.service.DisplayNoticeService;
import com.talvirel.antivirus.booster.cleaner.app2019.common.AntiVirusApplication;
import com.talvirel.antivirus.booster.cleaner.app2019.util.EventTracker;

public class ControlResidentNotificationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Starts at 0 for each new instance, so turning off always stores 1 and turning on stores 0.
     */
    private int count = 0;
    private Button toggleButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_resident_notification);
        resizeWindow();
        initButton();
        bindClickListener();
    }

    /**
     * Sizes the window to 80% of the display width and 57% of its height. On a 1080x1920 display
     * that gives 864 by 1094 pixels, because the int cast truncates 1094.4.
     */
    public void resizeWindow() {
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = (int) (display.getHeight() * 0.57);
        params.width = (int) (display.getWidth() * 0.8);
        getWindow().setAttributes(params);
    }

    /**
     * Left empty and with no super call, so the base class handling of this callback does not run.
     */
    @Override
    public void onAttachedToWindow() {
    }

    private void initButton() {
        toggleButton = (Button) findViewById(R.id.bt_control_noti_activity);
        // A stored 0, which is also the default when the key was never written, means the
        // notification is on, so the label offers to turn it off.
        if (PreferenceHelper.getShowEqualInt(this) == 0) {
            toggleButton.setText(getResources().getString(R.string.turn_off));
        } else {
            toggleButton.setText(getResources().getString(R.string.turn_on));
        }
    }

    private void bindClickListener() {
        toggleButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_control_noti_activity:
                // Reads the preference again rather than the label, so the branch matches what
                // initButton showed unless the value changed in between.
                if (PreferenceHelper.getShowEqualInt(this) == 0) {
                    EventTracker.getInstance(this).sendEvent("控制常驻通知栏", "关闭");
                    count++;
                    PreferenceHelper.setShowEqualInt(this, count);
                    PreferenceHelper.setShowEqualBoolean(this, false);
                    startService(new Intent(ControlResidentNotificationActivity.this, DisplayNoticeService.class));

                } else {
                    EventTracker.getInstance(AntiVirusApplication.appContext).sendEvent("控制常驻通知栏", "打开");
                    count = 0;
                    PreferenceHelper.setShowEqualInt(this, count);
                    PreferenceHelper.setShowEqualBoolean(this, true);
                    startService(new Intent(ControlResidentNotificationActivity.this, DisplayNoticeService.class));
                }
                // Closes the screen after either branch, so each opening allows exactly one
                // toggle.
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
