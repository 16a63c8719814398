/*
 * Lets the user edit a custom battery mode and then applies it to the device. onCreate restores
 * the last saved AdvanceModeData from the default SharedPreferences, where it is stored as JSON
 * under "adMode_data". It shows that data in the checkboxes and text views and attaches listeners
 * that write each change into modeSettings. Brightness and standby time are chosen in two child
 * activities, which return the choice in the intent flags handled by onActivityResult. OK pushes
 * mobile data, airplane mode, Wi-Fi, Bluetooth, brightness and screen timeout to the system, saves
 * the JSON and returns flag 1; cancel returns flag 0 without applying or saving.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.batterysaver.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.base.UnLockActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.batterysaver.data.AdvanceModeData;
import com.talvirel.antivirus.booster.cleaner.app2019.batterysaver.data.BatterySettings;

public class BT_Advance_Customized_Mode extends UnLockActivity {
    private TextView cancelButton;
    private TextView okButton;
    private LinearLayout standbyTimeLayout;
    private LinearLayout brightnessLayout;
    private LinearLayout mobileDataLayout;
    private LinearLayout flightModeLayout;
    private CheckBox wifiCheck;
    private CheckBox bluetoothCheck;
    private CheckBox mobileDataCheck;
    private CheckBox flightModeCheck;
    private WifiManager wifiManager;
    private BluetoothAdapter bluetoothAdapter;
    private AudioManager audioManager;
    private ConnectivityManager connectivityManager;
    /**
     * The intent that launched this screen, reused as the result; its flags carry 1 when settings
     * were applied and 0 when cancelled.
     */
    private Intent resultIntent;
    /**
     * These four booleans mirror the checkbox states and start false, so with no saved data every
     * toggle is shown off.
     */
    private boolean wifiEnabled;
    private boolean bluetoothEnabled;
    private boolean mobileDataEnabled;
    private boolean flightModeEnabled;
    /**
     * Brightness percent shown on screen; 25 is used when nothing is saved, otherwise the restored
     * value replaces it.
     */
    private int defaultBrightness = 25;
    /**
     * Index into BatterySettings.standbyTimeLabels and standbyTimeValues; 0 until restored from
     * saved data or set by the standby picker.
     */
    private int standbyIndex=0;
    private String adModeData;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Gson gson;
    /**
     * The record being edited: the listeners and onActivityResult write into it, and the OK
     * handler reads only from it before saving it as JSON.
     */
    private AdvanceModeData modeSettings;
    private Window window;
    private WindowManager.LayoutParams windowParams;
    private TextView brightnessValue,standbyValue;
    private ImageView brightnessArrow, standbyArrow;
    private TextView standbyLabel,brightnessLabel, wifiLabel,bluetoothLabel,
            mobileDataLabel,flightModeLabel, screenControlLabel,networkLabel,muteLabel,vibrateLabel,extraLabel;
    private int systemBrightness;
    /**
     * deviceSizeFlag decides whether mobile data is switched on OK; timeoutMillis is computed on
     * OK; currentTimeout is only read back for logging.
     */
    private int deviceSizeFlag,timeoutMillis,currentTimeout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.btry_advance_setting_mode);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.battery_advanced_customized_mode);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        resultIntent = this.getIntent();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        // This preference value, not BatterySettings.deviceSizeLevel used for the layout below,
        // decides whether mobile data is switched when OK is pressed.
        deviceSizeFlag=preferences.getInt("devicesize_flag",0);
        connectivityManager=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        adModeData=preferences.getString("adMode_data","");
        gson=new Gson();
        modeSettings=new AdvanceModeData();
        okButton=(TextView)findViewById(R.id.btnadvancemodeok);
        cancelButton=(TextView)findViewById(R.id.btnadvancemodecancel);
        standbyTimeLayout=(LinearLayout) findViewById(R.id.llstandbytime);
        brightnessLayout=(LinearLayout) findViewById(R.id.llbrighnesssetting);
        mobileDataLayout=(LinearLayout) findViewById(R.id.llMobile_data);
        flightModeLayout=(LinearLayout) findViewById(R.id.llFlight_Mode);
        brightnessValue=(TextView)findViewById(R.id.txtbrighness);
        standbyValue=(TextView)findViewById(R.id.txtstandby);
        wifiCheck=(CheckBox) findViewById(R.id.imgbtnadvance_wifi);
        bluetoothCheck=(CheckBox) findViewById(R.id.imgbtnadvance_bluetooth);
        mobileDataCheck=(CheckBox) findViewById(R.id.imgbtnadvance_Mobile_data);
        flightModeCheck=(CheckBox) findViewById(R.id.imgbtnadvance_Flight_Mode);
        networkLabel=(TextView)findViewById(R.id.lblnetwrksetting);
        screenControlLabel=(TextView)findViewById(R.id.lblscreen_controlsetting);
        mobileDataLabel=(TextView)findViewById(R.id.lblMobile_data);
        flightModeLabel=(TextView)findViewById(R.id.lblFlight_Mode);
        wifiLabel=(TextView)findViewById(R.id.lblwifi);
        bluetoothLabel=(TextView)findViewById(R.id.lblBluetooth);
        brightnessLabel=(TextView)findViewById(R.id.lblbrighness);
        brightnessValue=(TextView)findViewById(R.id.txtbrighness);
        brightnessArrow = (ImageView) findViewById(R.id.imgbrighnessarrow);
        standbyLabel= (TextView)findViewById(R.id.lblStandbytime);
        standbyValue= (TextView)findViewById(R.id.txtstandby);
        standbyArrow = (ImageView) findViewById(R.id.imgStandbytimearrow);
        muteLabel = (TextView) findViewById(R.id.lblmute);
        vibrateLabel = (TextView) findViewById(R.id.lblvibrate);
        // Size level 3 and above hide the mobile data row, and on API 17+ also the flight mode
        // row, where the OK handler never writes airplane mode. Levels above 3 also enlarge text
        // from dimension resources; below 3 the two arrow icons get fixed 30x30 pixel params.
        if (BatterySettings.deviceSizeLevel==3){
            mobileDataLayout.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT>=17){
                flightModeLayout.setVisibility(View.GONE);
            }
        }
        else if (BatterySettings.deviceSizeLevel>3){

            mobileDataLayout.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT>=17){
                flightModeLayout.setVisibility(View.GONE);
            }
            networkLabel.setTextSize(getResources().getDimension(R.dimen.textextralargesize));
            screenControlLabel.setTextSize(getResources().getDimension(R.dimen.textextralargesize));
            wifiLabel.setTextSize(getResources().getDimension(R.dimen.textlargesize));
            bluetoothLabel.setTextSize(getResources().getDimension(R.dimen.textlargesize));
            brightnessLabel.setTextSize(getResources().getDimension(R.dimen.textlargesize));
            brightnessValue.setTextSize(getResources().getDimension(R.dimen.textlargesize));
            mobileDataLabel.setTextSize(getResources().getDimension(R.dimen.textlargesize));
            flightModeLabel.setTextSize(getResources().getDimension(R.dimen.textlargesize));
            standbyLabel.setTextSize(getResources().getDimension(R.dimen.textlargesize));
            standbyValue.setTextSize(getResources().getDimension(R.dimen.textlargesize));
            muteLabel.setTextSize(getResources().getDimension(R.dimen.textlargesize));
            vibrateLabel.setTextSize(getResources().getDimension(R.dimen.textlargesize));
            // No view of the layout is bound to this label.
            if (extraLabel != null) {
                extraLabel.setTextSize(getResources().getDimension(R.dimen.textlargesize));
            }

        }else{
            brightnessArrow.setLayoutParams(new LinearLayout.LayoutParams(30, 30));
            standbyArrow.setLayoutParams(new LinearLayout.LayoutParams(30, 30));
        }
        // An empty string means no mode was saved: the fresh AdvanceModeData gets brightness 25
        // while the toggles stay false and the index stays 0; otherwise the JSON replaces
        // modeSettings and its values are copied into the fields.
        if (adModeData.equalsIgnoreCase("")){
            modeSettings.setBrightness(defaultBrightness);
        }
        else {
            modeSettings=gson.fromJson(adModeData,AdvanceModeData.class);//restore saved adModeData
            wifiEnabled=modeSettings.isWifiEnabled();
            bluetoothEnabled=modeSettings.isBluetoothEnabled();
            mobileDataEnabled=modeSettings.isMobileDataEnabled();
            flightModeEnabled=modeSettings.isFlightModeEnabled();
            defaultBrightness=modeSettings.getBrightness();
            standbyIndex=modeSettings.getStandbyIndex();
            Log.e("standbyindex",standbyIndex+"");
            Log.e("brighness",defaultBrightness+"");
        }
        brightnessValue.setText(defaultBrightness+" %");
        // standbyIndex is used directly as an array index, so a restored index must lie within
        // standbyTimeLabels.
        standbyValue.setText(BatterySettings.standbyTimeLabels[standbyIndex]);
        // The window and its attributes are kept so the OK handler can change this window's
        // brightness immediately.
        window=getWindow();
        windowParams=window.getAttributes();
        wifiManager=(WifiManager)getSystemService(Context.WIFI_SERVICE);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        audioManager=(AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The checkboxes are set before their listeners are attached, so restoring the saved state
        // triggers no callbacks.
        wifiCheck.setChecked(wifiEnabled);
        bluetoothCheck.setChecked(bluetoothEnabled);
        mobileDataCheck.setChecked(mobileDataEnabled);
        flightModeCheck.setChecked(flightModeEnabled);
        // Each checkbox listener updates both its boolean field and modeSettings; only
        // modeSettings is consulted when OK is pressed.
        flightModeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                flightModeEnabled=isChecked;
                modeSettings.setFlightModeEnabled(isChecked);
            }
        });
        mobileDataCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mobileDataEnabled=isChecked;
                modeSettings.setMobileDataEnabled(isChecked);
            }
        });
        bluetoothCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                bluetoothEnabled=isChecked;
                modeSettings.setBluetoothEnabled(isChecked);
            }
        });
        wifiCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                wifiEnabled=isChecked;
                modeSettings.setWifiEnabled(isChecked);
            }
        });
        // Both pickers use request code 0; onActivityResult tells them apart by which string extra
        // the returned intent carries.
        brightnessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent brightnessIntent = new Intent(BT_Advance_Customized_Mode.this, BT_Brightness_Progress.class);
                brightnessIntent.putExtra("Brightness", "Brightness");
                startActivityForResult(brightnessIntent,0);
            }
        });
        standbyTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent standbyIntent = new Intent(BT_Advance_Customized_Mode.this,BT_Stand_By_Time.class);
                standbyIntent.putExtra("Stand_by_time","Stand_by_time");
                startActivityForResult(standbyIntent,0);
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            // Holds the airplane-mode state read from system settings on each click, before
            // deciding whether to toggle it.
            private boolean airplaneModeOn;
            @Override
            public void onClick(View v){
                // Mobile data is only touched when deviceSizeFlag is below 3, and only when the
                // current state differs from the wanted one; any exception is logged and the
                // remaining steps still run.
                if(!modeSettings.isMobileDataEnabled()){
                    if (deviceSizeFlag<3){
                    try {
                        if (BatterySettings.isMobileDataEnabled(BT_Advance_Customized_Mode.this)) {
                            BatterySettings.setMobileDataEnabled(false,BT_Advance_Customized_Mode.this);
                        }
                    }catch (Exception e){
                        Log.e("mobiledata",e.toString());
                    }
                    }
                }else {
                    if (deviceSizeFlag<3){
                    try {
                        if (!BatterySettings.isMobileDataEnabled(BT_Advance_Customized_Mode.this)) {
                            BatterySettings.setMobileDataEnabled(true,BT_Advance_Customized_Mode.this);
                        }
                    }catch (Exception e){
                        Log.e("mobiledata",e.toString());
                    }
                    }
                }
                // Airplane mode is written only below API 17, with the same steps in both
                // deviceSizeFlag branches. The current value is read first, and a write plus an
                // ACTION_AIRPLANE_MODE_CHANGED broadcast happen only on a change: wanted on with
                // current 0 writes 1 and broadcasts state true.
                if (modeSettings.isFlightModeEnabled()){
                    if (deviceSizeFlag<3){
                    if (Build.VERSION.SDK_INT<17 ) {
                        try {
                            airplaneModeOn =(Settings.System.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON,0) == 1);
                            if (!airplaneModeOn && Build.VERSION.SDK_INT < 17) {
                                Settings.System.putInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, airplaneModeOn ? 0 : 1);
                                Log.e("flightmode_enable", airplaneModeOn + "");
                                Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                                intent.putExtra("state", !airplaneModeOn);
                                sendBroadcast(intent);
                            }
                        }catch (Exception e){
                            Log.e("flightmode_enable",e.toString());
                        }
                    }
                    }
                    else {
                        if (Build.VERSION.SDK_INT<17 ) {
                            try {
                                airplaneModeOn =(Settings.System.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON,0) == 1);
                                if (!airplaneModeOn && Build.VERSION.SDK_INT < 17) {
                                    Settings.System.putInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, airplaneModeOn ? 0 : 1);
                                    Log.e("flightmode_enable", airplaneModeOn + "");
                                    Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                                    intent.putExtra("state", !airplaneModeOn);
                                    sendBroadcast(intent);
                                }
                            }catch (Exception e){
                                Log.e("flightmode_enable",e.toString());
                            }
                        }
                    }
                } else{
                    // The turn-off path mirrors the one above: it acts only when the current value
                    // is 1, then writes 0 and broadcasts state false.
                    if (deviceSizeFlag<3){
                        if (Build.VERSION.SDK_INT < 17) {
                            try {
                                airplaneModeOn = (Settings.System.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1);
                                if (airplaneModeOn && Build.VERSION.SDK_INT < 17) {
                                    Settings.System.putInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, airplaneModeOn ? 0 : 1);
                                    Log.e("flightmode_enable", airplaneModeOn + "");
                                    Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                                    intent.putExtra("state", !airplaneModeOn);
                                    sendBroadcast(intent);
                                }
                            }catch (Exception e){
                                Log.e("flightmode_enable",e.toString());
                            }
                        }
                    }
                    else {
                        if (Build.VERSION.SDK_INT < 17) {
                            try {
                                airplaneModeOn = (Settings.System.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1);
                                if (airplaneModeOn && Build.VERSION.SDK_INT < 17) {
                                    Settings.System.putInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, airplaneModeOn ? 0 : 1);
                                    Log.e("flightmode_enable", airplaneModeOn + "");
                                    Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                                    intent.putExtra("state", !airplaneModeOn);
                                    sendBroadcast(intent);
                                }
                            }catch (Exception e){
                                Log.e("flightmode_enable",e.toString());
                            }
                        }
                    }
                }
                if (modeSettings.isWifiEnabled()){
                    wifiManager.setWifiEnabled(true);
                }else {
                    wifiManager.setWifiEnabled(false);
                }
                // A null adapter means the device has no Bluetooth, so a toast is shown;
                // exceptions from enable or disable are swallowed so brightness and timeout are
                // still applied.
                try {
                if (bluetoothAdapter == null) {
                    Toast.makeText(BT_Advance_Customized_Mode.this, getResources().getString(R.string.battery_device_does_not_support_bluetooth), Toast.LENGTH_SHORT).show();
                }
                else if(modeSettings.isBluetoothEnabled()){
                    bluetoothAdapter.enable();
                } else {
                    bluetoothAdapter.disable();
                }
                }catch(Exception e){
                    //ignore
                }
                // getInt runs first, so if it throws SettingNotFoundException neither the window
                // nor the system brightness is changed; the user gets a toast and systemBrightness
                // becomes 0.
                try {
                    systemBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                    int backlight = modeSettings.getBrightness();
                    // The window takes a 0.0–1.0 fraction and the system setting takes 0–255. For
                    // 25 percent this gives 0.25f and (25*255)/100 = 6375/100 = 63 after integer
                    // division.
                    windowParams.screenBrightness = backlight / 100.0f;
                    window.setAttributes(windowParams);
                    int brightnessValue = (backlight * 255) / 100;
                    Log.e("SysBackLightValue",String.valueOf(brightnessValue));
                    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightnessValue);
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                    Log.e("FoundException",e.toString());
                    systemBrightness = 0;
                    Toast.makeText(BT_Advance_Customized_Mode.this, getResources().getString(R.string.battery_setting_not_found), Toast.LENGTH_SHORT).show();
                }
                // the first five standby entries are in seconds, the rest in minutes
                if (standbyIndex < 5) {
                    timeoutMillis = BatterySettings.standbyTimeValues[standbyIndex] * 1000;
                }
                else {
                    timeoutMillis = BatterySettings.standbyTimeValues[standbyIndex] * 1000 * 60;
                }
                try {
                    // The timeout is read before and after the write only to log the old and new
                    // values.
                    currentTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
                    Log.e("newTimeoutTime",timeoutMillis+"");
                    Log.e("screenTimeoutMillis",currentTimeout+"");
                    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeoutMillis);
                    currentTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
                    Log.e("screenTimeoutMillis",currentTimeout+"");
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                    Log.e("Exception ",e.toString());
                }
                // The mode is marked applied, the default mode is flagged inactive, and the JSON
                // is saved under the key that onCreate restores; commit writes synchronously and
                // failures are only printed.
                modeSettings.setModeApplied(true);
                BatterySettings.defaultModeActive=false;
                try {
                    editor.putString("adMode_data",gson.toJson(modeSettings));//save adModeData
                    editor.commit();
                }catch(Exception e){
                    e.printStackTrace();
                }
                // Flag 1 tells the caller the settings were applied; cancel also returns
                // RESULT_OK, so the caller must check the flags to tell the two apart.
                resultIntent.setFlags(1);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel saves nothing, so edits held in modeSettings are discarded with the
                // activity.
                resultIntent.setFlags(0);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode== Activity.RESULT_OK)
        {
            String result=data.getStringExtra("Stand_by_time");
            if(result != null){
                int selection=data.getFlags();
                Log.e("Mode",result+"");
                standbyValue.setText(BatterySettings.standbyTimeLabels[selection]);
                standbyIndex=selection;
                Log.e("flagdata",selection+"");
                modeSettings.setStandbyIndex(selection);//set standby time in adModeData
            }
            String brightnessResult=data.getStringExtra("Brightness");
            if (brightnessResult != null){
                int selection=data.getFlags();
                Log.e("Mode",brightnessResult+"");
                brightnessValue.setText(selection +" %");
                Log.e("flagdata",selection+"");
                modeSettings.setBrightness(selection);//set brightness in adModeData
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Garbage collection is requested, the superclass is destroyed, and then the root layout's
        // views are released; any exception from the release is only logged.
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
        try {
            releaseViews(findViewById(R.id.llbat_advaance_setting));
        }catch(Exception e){
            Log.e("onDestroy",e.toString());
        }
    }

    /**
     * Walks the view tree depth first, detaching each background drawable's callback. A
     * ViewGroup's children are all visited before removeAllViews runs, so the loop's child count
     * stays fixed while it iterates. Leaf views only have their background handled.
     */
    private void releaseViews(View root){
        //passing view as a parameter
        if(root.getBackground()!=null){
            root.getBackground().setCallback(null);//detach the background drawable's callback
        }
        if(root instanceof ViewGroup){
            //check if given view is instance of ViewGroup
            for(int i=0;i<((ViewGroup) root).getChildCount();i++){
                //starts loop and get child count from view
                releaseViews(((ViewGroup) root).getChildAt(i));
                //appling recursion to give children view
            }
            ((ViewGroup) root).removeAllViews();
            // will remove all child views
        }
    }
}
