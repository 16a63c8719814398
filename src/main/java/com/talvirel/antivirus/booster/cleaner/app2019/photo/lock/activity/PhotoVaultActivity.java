/*
 * Hosts a two-tab ViewPager with a HomeFragment and a RecentFragment, titled from a string array
 * resource. onCreate must bind views, then build fragments and titles, then set up the pager,
 * since setup uses both. The public handler lets other code ask for a reload: 1 reloads
 * HomeFragment images and 2 reloads RecentFragment. GalleryService is started on every onStart.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.base.LockActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.GalleryService;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.adapter.ViewPagerAdapter;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.fragment.HomeFragment;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.fragment.RecentFragment;

import java.util.ArrayList;
import java.util.List;

public class PhotoVaultActivity extends LockActivity implements ViewPager.OnPageChangeListener {

    private AppBarLayout appBarLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    private String[] tabTitles;

    /**
     * initFragments puts HomeFragment at index 0 and RecentFragment at index 1; the handler's
     * casts rely on that order.
     */
    public List<Fragment> fragments = new ArrayList();
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages are dropped unless both fragments are in the list.
            if (fragments.size() == 2) {
                if (msg.what == 1) {
                    ((HomeFragment) fragments.get(0)).reloadImages();
                } else if (msg.what == 2) {
                    ((RecentFragment) fragments.get(1)).reloadRecent();
                }
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_vault);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.main_private_image);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        bindViews();
        initFragments();
        setupViewPager();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns false for every item, including after finishing on the home arrow.
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Only a "from" extra equal to "from_new_photo" triggers the recent reload; any
            // non-null intent then asks for page 2, and ViewPager clamps an index past the last
            // page to the last page.
            if (intent.hasExtra("from") && "from_new_photo".equals(intent.getStringExtra("from")) && fragments != null) {
                handler.sendEmptyMessage(2);
            }
            viewPager.setCurrentItem(2);
        }
    }

    protected void onStart() {
        super.onStart();
        // Starts the service each time the screen becomes visible, not only on first creation.
        startService(new Intent(this, GalleryService.class));
    }

    private void setupViewPager() {
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), tabTitles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to 2 pages on each side of the current page alive, so both fragments keep their
        // views while switching tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(this);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initFragments() {
        tabTitles = getResources().getStringArray(R.array.imagelock_activity_tab_titles);
        HomeFragment imageListFragment = new HomeFragment();
        Bundle homeArgs = new Bundle();
        // The "flag" argument is 0 for the home page and 1 for the recent page.
        homeArgs.putInt("flag", 0);
        imageListFragment.setArguments(homeArgs);
        RecentFragment recentFragment = new RecentFragment();
        Bundle recentArgs = new Bundle();
        recentArgs.putInt("flag", 1);
        recentFragment.setArguments(recentArgs);
        this.fragments.add(0, imageListFragment);
        this.fragments.add(1, recentFragment);
    }

    private void bindViews() {
        this.appBarLayout = (AppBarLayout) findViewById(R.id.id_appbarlayout);
        this.tabLayout = (TabLayout) findViewById(R.id.id_tablayout);
        this.viewPager = (ViewPager) findViewById(R.id.id_viewpager);
    }

    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
        // Both branches expand the app bar with animation, so selecting any page shows the full
        // bar.
        if (position == 1) {
            this.appBarLayout.setExpanded(true, true);
        } else {
            this.appBarLayout.setExpanded(true, true);
        }
    }

    public void onPageScrollStateChanged(int state) {
    }

    protected void onDestroy() {
        super.onDestroy();
    }
}
