/*
 * Shows a two-column grid of lock-screen themes and a switch for the stored home-screen lock flag.
 * Each resume reads the flag into the switch, shows the theme list cached on disk, then requests
 * the list from the configured URL. When the response parses to a non-empty list, the raw response
 * overwrites the cache file, and the grid is rebuilt on the main thread. Pulling the refresh
 * layout runs the same request again. Views are bound in onCreate, which runs before the first
 * onResume that uses them.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bestgo.adsplugin.ads.AdsManager;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.talvirel.antivirus.booster.cleaner.app2019.AppConfig;
import com.talvirel.antivirus.booster.cleaner.app2019.MainActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.ads.AdHelper;
import com.talvirel.antivirus.booster.cleaner.app2019.adapter.RvLockAdapter;
import com.talvirel.antivirus.booster.cleaner.app2019.bean.ScreenThemeEntity;
import com.talvirel.antivirus.booster.cleaner.app2019.theme.LocalThemeFile;
import com.talvirel.antivirus.booster.cleaner.app2019.common.AntiVirusApplication;
import com.talvirel.antivirus.booster.cleaner.app2019.common.BaseActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.util.EventTracker;
import com.talvirel.antivirus.booster.cleaner.app2019.util.ConfigPrefs;
import com.talvirel.antivirus.booster.cleaner.app2019.util.ActionBarStyler;
import com.talvirel.antivirus.booster.cleaner.app2019.util.ToastUtils;
import com.talvirel.antivirus.booster.cleaner.app2019.util.ToolbarUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class LockScreenSkinActvitiy extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.sw_enable_lockscreen)
    SwitchCompat swEnableLockscreen;
    @Bind(R.id.tv_switch)
    TextView tvSwitch;
    @Bind(R.id.fl_google_mar10)
    FrameLayout flGoogleMar10;
    @Bind(R.id.rv_lock)
    RecyclerView rvLock;
    @Bind(R.id.srl)
    SwipeRefreshLayout srl;

    /**
     * Runs on every resume, so the click and refresh listeners are set again and a new request is
     * made each time the screen returns to the front.
     */
    private void setupLockSwitch() {
        boolean homeScreenLock = ConfigPrefs.getBoolean("isHomeScreenLock", false);
        swEnableLockscreen.setChecked(homeScreenLock);
        tvSwitch.setText(homeScreenLock?R.string.on:R.string.off);
        swEnableLockscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click reads the stored flag rather than the switch state, so the text and
                // preference flip from the saved value: a stored false becomes true and the text
                // shows on.
                if (!ConfigPrefs.getBoolean("isHomeScreenLock",false)) {
                    EventTracker.getInstance(AntiVirusApplication.appContext).track("主页锁屏被打开", "点击");
                    ConfigPrefs.putBoolean("isHomeScreenLock",true);
                    tvSwitch.setText(R.string.on);
                } else {
                    ConfigPrefs.putBoolean("isHomeScreenLock",false);
                    EventTracker.getInstance(AntiVirusApplication.appContext).track("主页锁屏被关闭", "点击");
                    tvSwitch.setText(R.string.off);
                }
            }
        });
        // Cached themes come first so the grid is filled before the network answer, which replaces
        // the adapter when it arrives.
        loadCachedThemes();
        fetchThemes();
        setupRefreshLayout();
    }

    /**
     * Reads the JSON array that fetchThemes saved to LocalThemeFile and shows it; an IOException
     * while reading leaves the grid as it was.
     */
    private void loadCachedThemes() {
        File themeFile = LocalThemeFile.getFile();
        if (themeFile.exists()) {
            Gson gson = new Gson();
            try (JsonReader reader = new JsonReader(new FileReader(themeFile))) {
                Type type = new TypeToken<ArrayList<ScreenThemeEntity>>() {
                }.getType();
                showThemes(gson.fromJson(reader, type));
            } catch (IOException e) {
                // no cached list to show; the network fetch fills the grid
            }
        } else {
            // With no cache file yet, the no-network toast is shown and the grid stays empty until
            // fetchThemes delivers a list.
            ToastUtils.showToast(getString(R.string.network_noavailable));
        }
    }

    /**
     * Each call makes a new two-column layout manager and adapter, replacing the previous ones;
     * five themes, for example, fill three rows with one cell in the last.
     */
    private void showThemes(ArrayList<ScreenThemeEntity> themeEntities) {

        GridLayoutManager layoutManager = new GridLayoutManager(AntiVirusApplication.appContext, 2);
        rvLock.setLayoutManager(layoutManager);
        RvLockAdapter rvLockAdapter = new RvLockAdapter(this, themeEntities);
        rvLock.setAdapter(rvLockAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupLockSwitch();
    }

    private void setupRefreshLayout() {
        srl.setOnRefreshListener(this);
        srl.setColorSchemeColors(getResources().getColor(android.R.color.holo_green_dark),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light));
    }

    /**
     * Requests the theme list asynchronously. OkHttp runs both callbacks off the main thread,
     * which is why each callback touches views only through runOnUiThread.
     */
    public void fetchThemes() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(AppConfig.themeListUrl)
                .build();
        client.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {

                        // On failure only the refresh spinner is stopped; the grid keeps whatever
                        // the cache showed.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                srl.setRefreshing(false);
                            }
                        });
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        // string() reads the whole body into memory. The raw text, not a
                        // reserialized list, is what gets cached, so loadCachedThemes can parse it
                        // with the same type.
                        String jsonData = response.body().string();
                        if (jsonData != null) {
                            final ArrayList<ScreenThemeEntity> themes = parseThemes(jsonData);
                            // cache the list only when it parsed to something usable
                            if (themes != null && themes.size() > 0) {
                                File themeFile = LocalThemeFile.getFile();
                                // The cache is written here on the callback thread before the grid
                                // update is posted, so the file is complete by the time the list
                                // appears.
                                try (FileOutputStream fos = new FileOutputStream(themeFile)) {
                                    fos.write(jsonData.getBytes());
                                    fos.flush();
                                } catch (IOException e) {
                                    // The grid is still shown; the next fetch writes the cache.
                                    e.printStackTrace();
                                }
                            }
                            // The grid is rebuilt even when parsing gave an empty list or null; in
                            // that case nothing is written to the cache.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    srl.setRefreshing(false);
                                    showThemes(themes);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Returns the parsed list. If Gson throws, the empty list created first is returned instead,
     * so callers get an empty grid rather than an exception.
     */
    public ArrayList<ScreenThemeEntity> parseThemes(String jsonData) {
        ArrayList<ScreenThemeEntity> themes = new ArrayList<>();
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<ScreenThemeEntity>>() {
            }.getType();
            themes = gson.fromJson(jsonData, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return themes;
    }

    @Override
    public void onRefresh() {
        // Swipe-to-refresh repeats the same fetch, and the callbacks stop the spinner.
        fetchThemes();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen_actvitiy);
        // Binding must follow setContentView so the layout's views exist; the toolbar and banner
        // container are used right after.
        ButterKnife.bind(this);

        ToolbarUtil.setup(getString(R.string.lock_screen), toolbar, this);

        ActionBarStyler.applyBackground(this, getResources().getDrawable(R.drawable.actionbar_background));

        EventTracker.getInstance(this).track("锁屏设置界面", "页面开启");

        AdsManager.getInstance(AntiVirusApplication.appContext).loadAd(0);
        AdHelper.showBannerAd(flGoogleMar10, "非充电锁屏主题选择页面", 0);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back opens the main screen through MainActivity.start instead of
        // finishing this activity.
        MainActivity.start(this);
    }
}
