/*
 * Parcelable report read by MD5ResultActivity and NewFullScanActivity. Gson fills its fields by
 * name, and the parcel methods carry it between activities.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.antivirus.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * A file report of the virus-report server (Gson). response_code: 0 no result, -1 error,
 * 1 done, 3 partly done; positives: how many engines flag the file; scans: engine name to its
 * result.
 */
public class VirusResponse implements Parcelable {

    private int response_code;
    private int positives;
    private HashMap<String, Scans> scans;

    public VirusResponse() {
    }

    /**
     * Fields are read in the order writeToParcel writes them: code, positives, entry count, then
     * the key and Scans pairs.
     */
    protected VirusResponse(Parcel in) {
        response_code = in.readInt();
        positives = in.readInt();
        int count = in.readInt();
        // A count of -1 stands for no map, so a null scans stays null across the parcel while an
        // empty map comes back empty.
        if (count >= 0) {
            scans = new HashMap<>();
            for (int i = 0; i < count; i++) {
                scans.put(in.readString(), (Scans) in.readParcelable(Scans.class.getClassLoader()));
            }
        }
    }

    public static final Creator<VirusResponse> CREATOR = new Creator<VirusResponse>() {
        @Override
        public VirusResponse createFromParcel(Parcel in) {
            return new VirusResponse(in);
        }

        @Override
        public VirusResponse[] newArray(int size) {
            return new VirusResponse[size];
        }
    };

    public int getResponse_code() {
        return response_code;
    }

    public int getPositives() {
        return positives;
    }

    public HashMap<String, Scans> getScans() {
        return scans;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(response_code);
        dest.writeInt(positives);
        // For example, a map of two engines writes 2, then name, Scans, name, Scans, and the
        // constructor rebuilds the map from the same sequence.
        dest.writeInt(scans == null ? -1 : scans.size());
        if (scans != null) {
            for (Map.Entry<String, Scans> scan : scans.entrySet()) {
                dest.writeString(scan.getKey());
                dest.writeParcelable(scan.getValue(), flags);
            }
        }
    }

    @Override
    public String toString() {
        return "VirusResponse{response_code=" + response_code + ", positives=" + positives + ", scans=" + scans + "}";
    }
}
