/*
 * Shows the apps a scan flagged, which come in through the "MD5Entities" intent extra, and lets
 * the user open one app's detail screen or uninstall them all. The shared entities list backs the
 * adapter. The item click handler, removeAllApps, onActivityResult and the handler all read or
 * shrink it, and each shrink is followed by notifyDataSetChanged. selectedEntity holds the app
 * whose result is awaited. Request code 222 answers a detail screen and 9001 answers an uninstall
 * prompt. When the list empties, the header changes from at-risk to safe and the list card is
 * hidden. The screen also loads a banner ad, shows an optional recommend card, and sends back
 * presses to MainActivity.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bestgo.adsplugin.ads.AdsManager;
import com.talvirel.antivirus.booster.cleaner.app2019.MainActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.adapter.MainScanResultAdapter;
import com.talvirel.antivirus.booster.cleaner.app2019.ads.AdHelper;
import com.talvirel.antivirus.booster.cleaner.app2019.ads.AppLauncher;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.activity.MD5ResultActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.entity.MD5Entity;
import com.talvirel.antivirus.booster.cleaner.app2019.common.AntiVirusApplication;
import com.talvirel.antivirus.booster.cleaner.app2019.common.BaseActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.util.AppUtils;
import com.talvirel.antivirus.booster.cleaner.app2019.util.DensityUtils;
import com.talvirel.antivirus.booster.cleaner.app2019.util.EventTracker;
import com.talvirel.antivirus.booster.cleaner.app2019.util.ConfigPrefs;
import com.talvirel.antivirus.booster.cleaner.app2019.util.ActionBarStyler;
import com.talvirel.antivirus.booster.cleaner.app2019.view.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Main_Scan_Result extends BaseActivity {

    /**
     * Created only when the extra holds at least one entity. onActivityResult and the handler call
     * it without a null check.
     */
    private MainScanResultAdapter adapter;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_titile_main)
    TextView tvTitileMain;
    @Bind(R.id.rl_tool)
    RelativeLayout rlTool;
    @Bind(R.id.iv_flag)
    ImageView ivFlag;
    @Bind(R.id.tv_flag)
    TextView tvFlag;
    @Bind(R.id.rv)
    RecyclerView rv;
    @Bind(R.id.bt_removeall)
    Button btRemoveall;
    @Bind(R.id.cd_viruslist)
    CardView cdViruslist;
    @Bind(R.id.iv_fullscan)
    ImageView ivFullscan;
    @Bind(R.id.ll_sr_bottom)
    LinearLayout llSrBottom;
    @Bind(R.id.view_sr_bottom)
    View viewSrBottom;
    /**
     * After onCreate this is the same list object as collectedEntities, because collectEntities
     * returns that field. It stays null when the extra is absent.
     */
    private List<MD5Entity> entities;
    private List<com.trustlook.sdk.b.b_2> virusInfos;
    /**
     * onActivityResult for code 222 relies on this. removeAllApps and the handler also overwrite
     * it, so it can end up holding the last entity they visited.
     */
    private MD5Entity selectedEntity;
    /**
     * Created up front, so collectEntities never returns null.
     */
    private List<MD5Entity> collectedEntities = new ArrayList<>();
    @Bind(R.id.ad_daily_view)
    FrameLayout adDailyView;
    @Bind(R.id.cd_daily_showadv)
    CardView cdDailyShowadv;
    @Bind(R.id.cv_recomment_superclean)
    CardView cvRecommentSuperclean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_result);
        ButterKnife.bind(this);
        ActionBarStyler.applyBackground(this, getResources().getDrawable(R.drawable.actionbar_background));
        AdsManager.getInstance(AntiVirusApplication.appContext).loadAd(0);
        loadAdView();
        bindClickListeners();
        initRecommendCard();
        // Runs during onCreate, before the entity list is filled.
        adjustBottomHeight();

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("MD5Entities")) {
            entities = intent.getParcelableArrayListExtra("MD5Entities");
            // Copies the received entities into collectedEntities and continues with that list,
            // which the adapter then shares.
            entities = collectEntities(entities);
            if (entities != null && entities.size() > 0) {
                ivFlag.setImageResource(R.drawable.ic_antivirus);
                tvFlag.setText(R.string.at_risk);
                cdViruslist.setVisibility(View.VISIBLE);
                adapter = new MainScanResultAdapter(entities, this);
                rv.setLayoutManager(new FullyLinearLayoutManager(this));
                rv.setAdapter(adapter);
                adapter.setOnItemClickListener(new MainScanResultAdapter
                        .OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        // position indexes entities directly, so the adapter must show entities in
                        // that same order.
                        if (adapter != null && adapter.getItemCount() > 0) {
                            selectedEntity = entities.get(position);
                            if (selectedEntity != null) {
                                EventTracker.getInstance(getApplicationContext()).sendEvent("首页扫描", "点击", "查看结果");
                                Intent intent = new Intent(Main_Scan_Result.this, MD5ResultActivity.class);
                                intent.putExtra("entity", selectedEntity);
                                // The detail screen's outcome comes back to onActivityResult under
                                // request code 222.
                                startActivityForResult(intent, 222);
                            }
                        }
                    }
                });
            } else {
                // adapter stays null on this path.
                cdViruslist.setVisibility(View.GONE);
            }
        }
        if (intent != null && intent.hasExtra("virusInfos")) {
            // This is an unchecked cast of the serialized extra.
            virusInfos = (List<com.trustlook.sdk.b.b_2>) intent.getSerializableExtra("virusInfos");
        }

    }

    /**
     * If the bottom container measures under 500dp, the spacer view below it is given a fixed
     * 320dp height.
     */
    private void adjustBottomHeight() {
        if(llSrBottom.getHeight() < DensityUtils.dp2px(500f)){
            LinearLayout.LayoutParams viewSrBottomParams = (LinearLayout.LayoutParams) viewSrBottom.getLayoutParams();
            viewSrBottomParams.height = DensityUtils.dp2px(320f);
            viewSrBottom.setLayoutParams(viewSrBottomParams);
        }
    }

    /**
     * Appends every item to collectedEntities and returns that field. Null or empty input returns
     * the field unchanged. A second call would add each item again.
     */
    private List<MD5Entity> collectEntities(List<MD5Entity> entities) {
        if (entities != null && entities.size() > 0) {
            for (MD5Entity item : entities) {
                if(collectedEntities != null)
                    collectedEntities.add(item);
            }
        }
        return collectedEntities;
    }

    private void initRecommendCard() {
        // Visibility depends on the "isRecommend_superclean" key, the same key onViewClicked sets
        // to false.
        AppLauncher.setVisibleIfEnabled(cvRecommentSuperclean, "isRecommend_superclean");
    }

    private void bindClickListeners() {
        btRemoveall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAllApps();
            }
        });
        // The full scan icon and the full_scan menu item both open NewFullScanActivity.
        ivFullscan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Main_Scan_Result.this, NewFullScanActivity.class));
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Super is not called, so this activity is not finished. MainActivity is started on top of
        // it instead.
        startActivity(new Intent(this, MainActivity.class));
        // 不执行父类点击事件
    }

    private void loadAdView() {
        AdHelper.showBannerAd(adDailyView, "扫描界面native", 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.scan_result_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {

            case R.id.full_scan:
                startActivity(new Intent(this, NewFullScanActivity.class));
                break;
            default:
                break;
        }
        // Returns true for every item, including ones the switch does not handle.
        return true;
    }

    /**
     * Sends one ACTION_DELETE request per listed app, all with request code 9001.
     * EXTRA_RETURN_RESULT asks the uninstaller to report a result code back. The loop bound is
     * re-read from entities on every pass.
     */
    public void removeAllApps() {
        EventTracker.getInstance(getApplication()).logEvent("MainScan", "清理开始");
        // The loop runs on a new background thread, and every uninstall prompt is started from
        // that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < entities.size(); i++) {
                    // After the loop, selectedEntity holds the last entity in the list.
                    selectedEntity = entities.get(i);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DELETE);
                    intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                    intent.setData(Uri.parse("package:" + entities.get(i).getApplicationInfo().packageName));
                    startActivityForResult(intent, 9001);
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 222 ignores resultCode. It decides by whether selectedEntity's package is still
        // installed, and only a missing package removes the entry.
        if (requestCode == 222) {
            if (AppLauncher.isInstalled(Main_Scan_Result.this, selectedEntity.getApplicationInfo().packageName)) {
                System.out.println("删除失败------>");
                // This sets the result that this activity will return to its own caller.
                setResult(RESULT_CANCELED);
            } else {
                System.out.println("删除成功------>");
                entities.remove(selectedEntity);
                adapter.notifyDataSetChanged();
                if (adapter.getItemCount() == 0) {
                    tvFlag.setText("All Safe");
                    ivFlag.setImageResource(R.mipmap.safe);
                    cdViruslist.setVisibility(View.GONE);
                }
                setResult(RESULT_OK);
            }
        }
        // Every 9001 result carries no package name. For example, with apps A, B and C listed, if
        // the user uninstalls B and then C, the first OK removes B and the second removes C.
        if (requestCode == 9001) {
            if (Activity.RESULT_OK == resultCode) {
                // The lock is the String class object, so it is shared with any other code in the
                // process that synchronizes on it.
                synchronized (String.class) {
                    System.out.println("删除成功------>");
                    // Drop the first listed app that is no longer installed
                    Iterator<MD5Entity> iterator = entities.iterator();
                    while (iterator.hasNext()) {
                        if (!AppLauncher.isInstalled(this, iterator.next().getApplicationInfo().packageName)) {
                            iterator.remove();
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // Once the list is empty, the header switches to the safe state and the list
                    // card is hidden.
                    if (adapter.getItemCount() == 0) {
                        tvFlag.setText("All Safe");
                        ivFlag.setImageResource(R.mipmap.safe);
                        cdViruslist.setVisibility(View.GONE);
                    }
                }

            } else {
                System.out.println("删除失败------>");
            }
        }
    }

    @OnClick(R.id.cv_recomment_superclean)
    public void onViewClicked() {
        // Clearing the key afterwards keeps initRecommendCard from showing the card again.
        AppLauncher.openApp(AppLauncher.packageForCode(1));
        ConfigPrefs.putBoolean("isRecommend_superclean", false);
    }

    /**
     * Created on the thread that builds the activity, which is the main thread, so handleMessage
     * runs there.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1101 removes every entity whose package is still installed. This is the
                // opposite test from the result handlers.
                case 1101:
                    for (int i = 0; i < entities.size(); i++) {
                        selectedEntity = entities.get(i);
                        boolean result = AppLauncher.isInstalled(Main_Scan_Result.this, selectedEntity.getApplicationInfo().packageName);
                        if (result){
                            entities.remove(selectedEntity);
                            // This steps back after a removal so that the element shifted into
                            // slot i is checked too. For example, with [A, B] and A installed: A
                            // is removed at i=0, i becomes -1, the loop increments it to 0, and B
                            // is checked.
                            i--;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    if (adapter.getItemCount() == 0) {
                        tvFlag.setText(R.string.all_safe);
                        ivFlag.setImageResource(R.mipmap.safe);
                        cdViruslist.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
