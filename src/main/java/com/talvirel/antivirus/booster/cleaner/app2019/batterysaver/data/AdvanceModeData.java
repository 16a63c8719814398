/*
 * A mutable bean for the custom battery mode with no logic of its own. Each field is read and
 * written only through its getter and setter pair, and nothing here checks any value. A freshly
 * built object describes a mode with every radio off, brightness 0, standby index 0 and not
 * applied.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.batterysaver.data;

/**
 * The custom battery mode, stored as JSON under "adMode_data": the radios it wants on, the
 * brightness in percent, the index of its standby time and whether it has been applied.
 */
public class AdvanceModeData {

    private boolean wifiEnabled;
    private boolean bluetoothEnabled;
    private boolean mobileDataEnabled;
    private boolean flightModeEnabled;
    /**
     * Percent per the class comment, but the setter keeps any int as given, with no clamping to
     * 0..100.
     */
    private int brightness;
    /**
     * A position, not a duration. The setter does not check it against any array bounds.
     */
    private int standbyIndex;
    /**
     * Starts false like every boolean here, so a new object counts as not yet applied until the
     * setter marks it.
     */
    private boolean modeApplied;

    public boolean isWifiEnabled() {
        return wifiEnabled;
    }

    public void setWifiEnabled(boolean wifiEnabled) {
        this.wifiEnabled = wifiEnabled;
    }

    public boolean isBluetoothEnabled() {
        return bluetoothEnabled;
    }

    public void setBluetoothEnabled(boolean bluetoothEnabled) {
        this.bluetoothEnabled = bluetoothEnabled;
    }

    public boolean isMobileDataEnabled() {
        return mobileDataEnabled;
    }

    public void setMobileDataEnabled(boolean mobileDataEnabled) {
        this.mobileDataEnabled = mobileDataEnabled;
    }

    public boolean isFlightModeEnabled() {
        return flightModeEnabled;
    }

    public void setFlightModeEnabled(boolean flightModeEnabled) {
        this.flightModeEnabled = flightModeEnabled;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getStandbyIndex() {
        return standbyIndex;
    }

    public void setStandbyIndex(int standbyIndex) {
        this.standbyIndex = standbyIndex;
    }

    public boolean isModeApplied() {
        return modeApplied;
    }

    public void setModeApplied(boolean modeApplied) {
        this.modeApplied = modeApplied;
    }
}
