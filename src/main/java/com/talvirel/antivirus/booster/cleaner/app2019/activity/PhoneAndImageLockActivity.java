/*
 * Hosts a two-tab pager for the app lock and private image pages, using PrivatePagerAdapter with
 * tab titles from string resources. The TabLayout follows the ViewPager, and each page selection
 * sends a tracking event. Back presses check the "islockAppUnlock" preference, show a full-screen
 * ad when it is set, and then finish. The home toolbar button also finishes.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.ads.AdHelper;
import com.talvirel.antivirus.booster.cleaner.app2019.adapter.PrivatePagerAdapter;
import com.talvirel.antivirus.booster.cleaner.app2019.base.LockActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.util.EventTracker;
import com.talvirel.antivirus.booster.cleaner.app2019.util.ConfigPrefs;
import com.talvirel.antivirus.booster.cleaner.app2019.util.ActionBarStyler;
import com.talvirel.antivirus.booster.cleaner.app2019.util.ToolbarUtil;

import java.util.ArrayList;

public class PhoneAndImageLockActivity extends LockActivity {

    @Bind(R.id.tl_apail_title)
    TabLayout tlApailTitle;
    @Bind(R.id.vp_apail)
    ViewPager vpApail;
    @Bind(R.id.toobar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_and_image_lock);
        ButterKnife.bind(this);
        // The toolbar gets an empty title.
        ToolbarUtil.setup("",toolbar,this);
        ActionBarStyler.applyBackground(this, getResources().getDrawable(R.drawable.actionbar_background));
        initUi();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled. The method returns false for every item, so no selection
        // is reported as consumed.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return false;
    }

    private void initUi() {
        setupViewPager();
    }

    private void setupViewPager() {
        // The order of these titles fixes page positions, 0 for app lock and 1 for private image,
        // which onPageSelected relies on.
        ArrayList<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.main_app_lock));
        list.add(getResources().getString(R.string.main_private_image));
        PrivatePagerAdapter pagerAdapter = new PrivatePagerAdapter(getSupportFragmentManager(), list);
        vpApail.setAdapter(pagerAdapter);
        // The tabs take their labels and selection from the pager's adapter, so the adapter must
        // be set first, as it is on the line above.
        tlApailTitle.setupWithViewPager(vpApail);
        vpApail.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions other than 0 and 1 send no event.
                switch (position) {
                    case 0:
                        EventTracker.trackEvent("隐私页面切换到applock");
                        break;
                    case 1:
                        EventTracker.trackEvent("隐私页面切换到privateImage");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    @Override
    public void onBackPressed() {
        // The flag is cleared before the ad is requested, so one setting of the flag leads to at
        // most one ad.
        if(ConfigPrefs.getBoolean("islockAppUnlock",false)){
            ConfigPrefs.putBoolean("islockAppUnlock",false);
            AdHelper.showFullScreenAd("解锁应用全屏", 1);
        }
        // Super is not called, so the activity always finishes here whether or not an ad was
        // shown.
        finish();
    }

}
