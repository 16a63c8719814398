/*
 * Carries one app's label, package, icon, score and two lists of permission names across Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle fields in one
 * shared order, because a parcel stores no field names. CREATOR is what the framework calls to
 * rebuild instances and arrays. Any icon leaves as a Bitmap and returns as a BitmapDrawable, so
 * its original Drawable type is not kept.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.bean;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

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

    /**
     * The write order is appName, pkgName, icon, score, normal list, then danger list. The
     * constructor below reads in that same order, so a new field must go in the same place in
     * both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appName);
        dest.writeString(this.pkgName);
        // The icon is written as a Bitmap: a BitmapDrawable's own, any other Drawable drawn into
        // one at its size, and no icon as null.
        Bitmap bitmap = null;
        if (appIcon instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) appIcon).getBitmap();
        } else if (appIcon != null) {
            // A drawable with no intrinsic size reports -1, and createBitmap rejects a zero or
            // negative side, so each side is kept at least 1. A plain colour drawable therefore
            // becomes a 1x1 bitmap.
            bitmap = Bitmap.createBitmap(Math.max(1, appIcon.getIntrinsicWidth()), Math.max(1, appIcon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            // Drawing fills the drawable's bounds, so the bounds are set to the whole bitmap
            // first.
            appIcon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            appIcon.draw(new Canvas(bitmap));
        }
        dest.writeParcelable(bitmap, flags);

        dest.writeInt(this.score);
        dest.writeStringList(this.appNormalP);
        dest.writeStringList(this.appDangerP);
    }

    public PrivacyEntity() {
    }

    protected PrivacyEntity(Parcel in) {
        this.appName = in.readString();
        this.pkgName = in.readString();

        Bitmap bitmapIcon = in.readParcelable(this.getClass().getClassLoader());
        this.appIcon = bitmapIcon == null ? null : new BitmapDrawable(bitmapIcon);

        this.score = in.readInt();
        // A list written as null reads back as null, not as an empty list.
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
