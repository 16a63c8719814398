/*
 * Holds one app's scan record: its ApplicationInfo, an MD5 string, an apkFile string that defaults
 * to empty, the virus response and a scan state that starts at SCAN_READY. It is Parcelable so it
 * can travel in an Intent or Bundle. The Parcel constructor reads the fields back in exactly the
 * order writeToParcel writes them.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.antivirus.entity;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

public class MD5Entity implements Parcelable{

    private String MD5;
    private String apkFile = "";
    private VirusResponse mResponse;
    private ApplicationInfo mApplicationInfo;
    private ScanState mScanState = ScanState.SCAN_READY;

    public MD5Entity() {
    }

    /**
     * The read order must match writeToParcel field for field, because changing one side without
     * the other shifts every later value.
     */
    protected MD5Entity(Parcel in) {
        mApplicationInfo = in.readParcelable(ApplicationInfo.class.getClassLoader());
        MD5 = in.readString();
        apkFile = in.readString();
        mResponse = in.readParcelable(VirusResponse.class.getClassLoader());
        int scanState = in.readInt();
        // -1 marks a null state. Any other value is an enum ordinal, so 3 restores SCAN_SUCCESS,
        // and reordering ScanState would change what stored values mean.
        mScanState = scanState == -1 ? null : ScanState.values()[scanState];
    }

    public static final Creator<MD5Entity> CREATOR = new Creator<MD5Entity>() {
        @Override
        public MD5Entity createFromParcel(Parcel in) {
            return new MD5Entity(in);
        }

        @Override
        public MD5Entity[] newArray(int size) {
            return new MD5Entity[size];
        }
    };

    public String getApkFile() {
        return apkFile;
    }

    public void setApkFile(String apkFile) {
        this.apkFile = apkFile;
    }

    public VirusResponse getResponse() {
        return mResponse;
    }

    public void setResponse(VirusResponse response) {
        mResponse = response;
    }

    public ScanState getScanState() {
        return mScanState;
    }

    public void setScanState(ScanState scanState) {
        mScanState = scanState;
    }

    public ApplicationInfo getApplicationInfo() {
        return mApplicationInfo;
    }

    public void setApplicationInfo(ApplicationInfo applicationInfo) {
        mApplicationInfo = applicationInfo;
    }

    public String getMD5() {
        return MD5;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mApplicationInfo, flags);
        dest.writeString(MD5);
        dest.writeString(apkFile);
        dest.writeParcelable(mResponse, flags);
        // Null is encoded as -1 so the reader can restore it. Every other state is written as its
        // ordinal.
        dest.writeInt(mScanState == null ? -1 : mScanState.ordinal());
    }
}
