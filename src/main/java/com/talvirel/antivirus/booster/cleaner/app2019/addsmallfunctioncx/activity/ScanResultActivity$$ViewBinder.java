/*
 * Butter Knife binder that copies six views from the layout into ScanResultActivity's fields on
 * bind and clears them on unbind. findRequiredView throws an error naming the quoted field when an
 * id is missing. castView converts the view to the field's declared type, and the two plain View
 * fields skip that cast.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.talvirel.antivirus.booster.cleaner.app2019.R;

 public class ScanResultActivity$$ViewBinder<T extends ScanResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.tv_scan_small, "field 'mTvScanSmall'");
    target.mTvScanSmall = finder.castView(view, R.id.tv_scan_small, "field 'mTvScanSmall'");
    view = finder.findRequiredView(source, R.id.tv_scan_big, "field 'mTvScanBig'");
    target.mTvScanBig = finder.castView(view, R.id.tv_scan_big, "field 'mTvScanBig'");
    view = finder.findRequiredView(source, R.id.contentLayout, "field 'mContent'");
    target.mContent = view;
    view = finder.findRequiredView(source, R.id.scan_finish_layout, "field 'mScanFinishLayout'");
    target.mScanFinishLayout = view;
    view = finder.findRequiredView(source, R.id.adView, "field 'mAdLayout'");
    target.mAdLayout = finder.castView(view, R.id.adView, "field 'mAdLayout'");
    view = finder.findRequiredView(source, R.id.bt_full_scan, "field 'mFullScan'");
    target.mFullScan = finder.castView(view, R.id.bt_full_scan, "field 'mFullScan'");
  }

  @Override
  public void unbind(T target) {
    // Nulls every bound field so the activity holds no view references after unbinding. Any field
    // added to bind must also be cleared here.
    target.mTvScanSmall = null;
    target.mTvScanBig = null;
    target.mContent = null;
    target.mScanFinishLayout = null;
    target.mAdLayout = null;
    target.mFullScan = null;
  }
}
