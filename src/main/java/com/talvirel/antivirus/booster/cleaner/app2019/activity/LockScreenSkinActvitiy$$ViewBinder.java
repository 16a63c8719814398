/*
 * Connects the lock-screen skin activity's annotated fields to the views in its inflated layout,
 * and clears them again. bind looks up each of six ids in the given source, casts the view to the
 * field's type and assigns it. unbind sets the same six fields back to null, so it should run only
 * once the views are no longer used.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.talvirel.antivirus.booster.cleaner.app2019.R;

public class LockScreenSkinActvitiy$$ViewBinder<T extends LockScreenSkinActvitiy> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout missing one of these ids makes binding fail; the quoted
    // text names the field in that error.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.sw_enable_lockscreen, "field 'swEnableLockscreen'");
    target.swEnableLockscreen = finder.castView(view, R.id.sw_enable_lockscreen, "field 'swEnableLockscreen'");
    view = finder.findRequiredView(source, R.id.tv_switch, "field 'tvSwitch'");
    target.tvSwitch = finder.castView(view, R.id.tv_switch, "field 'tvSwitch'");
    view = finder.findRequiredView(source, R.id.fl_google_mar10, "field 'flGoogleMar10'");
    target.flGoogleMar10 = finder.castView(view, R.id.fl_google_mar10, "field 'flGoogleMar10'");
    view = finder.findRequiredView(source, R.id.rv_lock, "field 'rvLock'");
    target.rvLock = finder.castView(view, R.id.rv_lock, "field 'rvLock'");
    view = finder.findRequiredView(source, R.id.srl, "field 'srl'");
    target.srl = finder.castView(view, R.id.srl, "field 'srl'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.swEnableLockscreen = null;
    target.tvSwitch = null;
    target.flGoogleMar10 = null;
    target.rvLock = null;
    target.srl = null;
  }
}
