package com.talvirel.antivirus.booster.cleaner.app2019.antivirus;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talvirel.antivirus.booster.cleaner.app2019.AppConfig;
import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.activity.Main_Scan_Result;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.activity.MD5Activity;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.activity.MD5ResultActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.cache.DatabaseManager;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.entity.MD5Entity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import virusreport.VirusReportServer;

import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.installApp;
import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.next;
import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.tapHomeEntry;
import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.waitFor;
import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.writeFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AntivirusTest {

    static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    private VirusReportServer server;

    @Before
    public void setUp() throws Exception {
        server = VirusReportServer.start();
        AppConfig.virusReportServer = server.url();
        // The store is a process-wide singleton; each test starts with its own database.
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static File storage(String name) {
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    @Test
    public void appScanFlagsOnlyTheInfectedAppAndReportsIt() throws Exception {
        installApp("com.example.clean", writeFile(storage("apps/clean.apk"), "a clean app".getBytes(StandardCharsets.UTF_8)));
        installApp("com.example.infected", writeFile(storage("apps/infected.apk"), EICAR.getBytes(StandardCharsets.US_ASCII)));

        final MD5Activity scan = next(tapHomeEntry(R.id.main_scan), MD5Activity.class);
        waitFor(() -> scan.isFinishing());
        Main_Scan_Result results = next(scan, Main_Scan_Result.class);

        ArrayList<MD5Entity> infected = results.getIntent().getParcelableArrayListExtra("MD5Entities");
        assertEquals(1, infected.size());
        assertEquals("com.example.infected", infected.get(0).getApplicationInfo().packageName);
        RecyclerView list = (RecyclerView) results.findViewById(R.id.rv);
        assertEquals(1, list.getAdapter().getItemCount());

        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        MD5ResultActivity report = next(results, MD5ResultActivity.class);
        assertTrue(((TextView) report.findViewById(R.id.tv_verdict)).getText().toString().startsWith("Infected"));
        assertEquals(1, ((android.view.ViewGroup) report.findViewById(R.id.ll_engines)).getChildCount());
    }
}
