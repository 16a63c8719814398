package com.talvirel.antivirus.booster.cleaner.app2019.bean;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Parcelable so an entry can travel in an Intent or Bundle. writeToParcel and the Parcel
 * constructor must keep the same field order: name, package, icon bitmap, score, then both
 * permission lists.
 */
public class PrivacyEntity implements Parcelable {

    public String appName;//应用名称
    public String pkgName;//包名
    public Drawable appIcon;//应用程序图标
    public int score;//权限分数
    public List<String> appNormalP;//普通权限的集合
    public List<String> appDangerP;//危险权限的名字的集合

    @Override
    public String toString() {
        return "AppPermission{" +
                "appName='" + appName + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", appIcon=" + appIcon +
                ", score=" + score +
                ", appNormalP=" + appNormalP +
                ", appDangerP=" + appDangerP +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appName);
        dest.writeString(this.pkgName);
        // The icon is written as its Bitmap, so appIcon must be a BitmapDrawable at this point.
        // Any other Drawable type fails this cast.
        dest.writeParcelable(((BitmapDrawable) appIcon).getBitmap(), flags);

        dest.writeInt(this.score);
        dest.writeStringList(this.appNormalP);
        dest.writeStringList(this.appDangerP);
    }

    public PrivacyEntity() {
    }

    protected PrivacyEntity(Parcel in) {
        this.appName = in.readString();
        this.pkgName = in.readString();

        // Read in the same slot the bitmap was written, between pkgName and score.
        Bitmap bitmapIcon = (Bitmap) in.readParcelable(this.getClass().getClassLoader());
        this.appIcon = new BitmapDrawable(bitmapIcon);

        this.score = in.readInt();
        this.appNormalP = in.createStringArrayList();
        this.appDangerP = in.createStringArrayList();
    }

    public static final Parcelable.Creator<PrivacyEntity> CREATOR = new Parcelable.Creator<PrivacyEntity>() {
        @Override
        public PrivacyEntity createFromParcel(Parcel source) {
            return new PrivacyEntity(source);
        }

        @Override
        public PrivacyEntity[] newArray(int size) {
            return new PrivacyEntity[size];
        }
    };
}
