/*
 * Connects ScreenNoChargingActivity to its layout. bind looks up eleven views by resource id
 * through the supplied Finder, casts each one to its declared field type and stores it on the
 * target. It also attaches a debounced click listener to the four views that route to
 * onViewClicked. unbind clears the same eleven fields, so bind must run before any field is read,
 * and nothing should use the fields after unbind.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.activity;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.view.SildingFinishLayout;

public class ScreenNoChargingActivity$$ViewBinder<T extends com.talvirel.antivirus.booster.cleaner.app2019.activity.ScreenNoChargingActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Holds each clickable view from its lookup until its listener is attached. It is reused
        // for all four clickable views, so each listener is set before the next lookup overwrites
        // the variable.
        View view;
        // findRequiredView fails with the quoted description if the id is absent from the searched
        // view tree. Every bound id therefore has to exist in the layout the activity inflates
        // before binding.
        view = finder.findRequiredView(source, R.id.iv_asnc_setting, "field 'ivAsncSetting' and method 'onViewClicked'");
        target.ivAsncSetting = finder.castView(view, R.id.iv_asnc_setting, "field 'ivAsncSetting'");
        // DebouncingOnClickListener ignores a click that arrives while an earlier one is still
        // pending. doClick then passes the view on, so onViewClicked can switch on its id to
        // decide where to go.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views without click handling are looked up and cast in one expression. The description
        // string is repeated only for the error message of each call.
        target.tvAsncTimeH1 = finder.castView(finder.findRequiredView(source, R.id.tv_asnc_time_h1, "field 'tvAsncTimeH1'"), R.id.tv_asnc_time_h1, "field 'tvAsncTimeH1'");
        target.tvAsncTimeOther1 = finder.castView(finder.findRequiredView(source, R.id.tv_asnc_time_other1, "field 'tvAsncTimeOther1'"), R.id.tv_asnc_time_other1, "field 'tvAsncTimeOther1'");
        target.tvAsncTimeOther2 = finder.castView(finder.findRequiredView(source, R.id.tv_asnc_time_other2, "field 'tvAsncTimeOther2'"), R.id.tv_asnc_time_other2, "field 'tvAsncTimeOther2'");
        target.flGoogleMar10 = finder.castView(finder.findRequiredView(source, R.id.fl_google_mar10, "field 'flGoogleMar10'"), R.id.fl_google_mar10, "field 'flGoogleMar10'");
        target.slideFinishLayout = finder.castView(finder.findRequiredView(source, R.id.slide_finsh_layout, "field 'slideFinishLayout'"), R.id.slide_finsh_layout, "field 'slideFinishLayout'");
        view = finder.findRequiredView(source, R.id.ll_asnc_antivirus, "field 'llAsncAntivirus' and method 'onViewClicked'");
        target.llAsncAntivirus = finder.castView(view, R.id.ll_asnc_antivirus, "field 'llAsncAntivirus'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_asnc_junkclean, "field 'llAsncJunkclean' and method 'onViewClicked'");
        target.llAsncJunkclean = finder.castView(view, R.id.ll_asnc_junkclean, "field 'llAsncJunkclean'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.imageView4 = finder.castView(finder.findRequiredView(source, R.id.imageView4, "field 'imageView4'"), R.id.imageView4, "field 'imageView4'");
        view = finder.findRequiredView(source, R.id.ll_asnc_boost, "field 'llAsncBoost' and method 'onViewClicked'");
        target.llAsncBoost = finder.castView(view, R.id.ll_asnc_boost, "field 'llAsncBoost'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.scScreenToggle = finder.castView(finder.findRequiredView(source, R.id.sc_srceen_toggle, "field 'scScreenToggle'"), R.id.sc_srceen_toggle, "field 'scScreenToggle'");
    }

    @Override
    public void unbind(T target) {
        // Each field set in bind is cleared here. The click listeners stay attached to the views
        // themselves.
        target.ivAsncSetting = null;
        target.tvAsncTimeH1 = null;
        target.tvAsncTimeOther1 = null;
        target.tvAsncTimeOther2 = null;
        target.flGoogleMar10 = null;
        target.slideFinishLayout = null;
        target.llAsncAntivirus = null;
        target.llAsncJunkclean = null;
        target.imageView4 = null;
        target.llAsncBoost = null;
        target.scScreenToggle = null;
    }
}
