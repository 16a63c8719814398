/*
 * Parcelable holder for one engine's result, built through the no-argument constructor when a
 * report is parsed and carried between screens inside a VirusResponse parcel.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.antivirus.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One engine's entry in a file report: its result, "safe" or the name of what it found.
 */
public class Scans implements Parcelable {

    private String result;

    public Scans() {
    }

    /**
     * Reads the single string that writeToParcel writes; the two must keep the same order if
     * fields are added.
     */
    protected Scans(Parcel in) {
        result = in.readString();
    }

    public static final Creator<Scans> CREATOR = new Creator<Scans>() {
        @Override
        public Scans createFromParcel(Parcel in) {
            return new Scans(in);
        }

        @Override
        public Scans[] newArray(int size) {
            return new Scans[size];
        }
    };

    public String getResult() {
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(result);
    }

    @Override
    public String toString() {
        return "Scans{result=" + result + "}";
    }
}
