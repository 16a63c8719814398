/*
 * Drives the memory boost feature under Robolectric. A shadow ActivityManager reports each
 * process's private memory from a static table and records every package it is asked to kill. A
 * helper registers fake running processes both in the shadow's process list and in that table.
 * Each test first resets the table, the kill list and the host RAM figures. Tests that need the
 * ActivityManager list switch a static flag of CleanMemoryActivity by reflection, and the flag is
 * restored after every test.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.clean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Debug;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.talvirel.antivirus.booster.cleaner.app2019.MainActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.addsmallfunctioncx.activity.ScanResultActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.clean.memory.ProcessMemoryScanner;
import com.talvirel.antivirus.booster.cleaner.app2019.clean.memory.activity.CleanMemoryActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.clean.memory.activity.CleanMemoryDialogActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.clean.memory.model.AppMemoryItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.next;
import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.tapHomeEntry;
import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostTest.ProcessMemory.class)
public class BoostTest {

    /** The host's running processes: their private memory, and the apps killed. */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        /**
         * Private dirty memory in KB keyed by pid; static, so it outlives a test and is cleared in
         * setUp.
         */
        static final Map<Integer, Integer> privateKb = new HashMap<>();
        /**
         * Package names passed to killBackgroundProcesses, in call order.
         */
        static final List<String> killed = new ArrayList<>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            // Only the first pid is read, so callers must ask about one pid at a time; an unknown
            // pid reports 0 KB.
            Integer kb = privateKb.get(pids[0]);
            info.dalvikPrivateDirty = kb == null ? 0 : kb;
            return new Debug.MemoryInfo[]{info};
        }

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
        }
    }

    @Before
    public void setUp() {
        ProcessMemory.privateKb.clear();
        ProcessMemory.killed.clear();
        ActivityManager.MemoryInfo ram = new ActivityManager.MemoryInfo();
        // 4 GiB total and 1 GiB free leave 3 GiB used, which the boost screen shows as 3.22
        // GB/4.29 GB (3221225472 and 4294967296 bytes in decimal GB).
        ram.totalMem = 4L << 30;
        ram.availMem = 1L << 30;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setMemoryInfo(ram);
    }

    @After
    public void tearDown() throws Exception {
        // The flag is static, so it is set back to the /proc path here; otherwise one test's
        // switch would change the list source for every later test.
        listFromActivityManager(false);
    }

    private static void process(String name, int pid, int kb) {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(name, pid, null);
        // Copies the current list and appends to it, so repeated calls build up several processes
        // instead of replacing the last one.
        List<ActivityManager.RunningAppProcessInfo> all = new ArrayList<>(am.getRunningAppProcesses());
        all.add(info);
        shadowOf(am).setProcesses(all);
        ProcessMemory.privateKb.put(pid, kb);
    }

    /** On this SDK the screen lists apps from /proc; the older ActivityManager list is its other path. */
    private static void listFromActivityManager(boolean on) throws Exception {
        Field field = CleanMemoryActivity.class.getDeclaredField("isLollipopOrLater");
        field.setAccessible(true);
        // The flag holds the opposite of on: true keeps the /proc path, false forces the
        // ActivityManager list.
        field.set(null, !on);
    }

    @Test
    public void boostWithNothingToCleanShowsRamAndEndsOnTheResultPage() throws Exception {
        final CleanMemoryActivity boost = next(tapHomeEntry(R.id.main_boost), CleanMemoryActivity.class);
        assertEquals("3.22 GB/4.29 GB", ((TextView) boost.findViewById(R.id.tv_memory_message)).getText().toString());
        // The screen moves on by itself, so poll until it has started its next activity before
        // reading it.
        waitFor(() -> shadowOf(boost).peekNextStartedActivity() != null);
        ScanResultActivity result = next(boost, ScanResultActivity.class);
        // The same 21 is expected again after a clean and a reopen in the next test.
        assertEquals(21, result.getIntent().getIntExtra("clean_scan", 0));
    }

    @Test
    public void cleanKillsTheTickedAppsAndAReopenSkipsToTheResult() throws Exception {
        // The process below is registered only with the shadow ActivityManager, so the screen must
        // read that list to see it.
        listFromActivityManager(true);
        process("com.example.big", 101, 4096);
        final CleanMemoryActivity boost = Robolectric.buildActivity(CleanMemoryActivity.class).setup().get();
        final ListView list = (ListView) boost.findViewById(R.id.lv_process);
        // The list is filled asynchronously; wait until the adapter exists.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());

        // Rows start ticked, so this click kills the one listed package before the screen
        // finishes.
        boost.findViewById(R.id.tv_clean_up).performClick();
        assertEquals(Arrays.asList("com.example.big"), ProcessMemory.killed);
        waitFor(() -> boost.isFinishing());
        next(boost, ScanResultActivity.class);

        // A second open right after a clean lists nothing; it finishes at once and forwards to the
        // result page.
        CleanMemoryActivity again = Robolectric.buildActivity(CleanMemoryActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(21, next(again, ScanResultActivity.class).getIntent().getIntExtra("clean_scan", 0));
    }

    @Test
    public void onlyTheBackKeyLeavesTheBoostForHome() throws Exception {
        listFromActivityManager(true);
        process("com.example.big", 101, 4096);
        CleanMemoryActivity boost = Robolectric.buildActivity(CleanMemoryActivity.class).setup().get();
        // A key other than back leaves the screen open.
        boost.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(boost.isFinishing());
        boost.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(boost.isFinishing());
        // Back hands over to the home activity rather than only closing.
        next(boost, MainActivity.class);
    }

    @Test
    public void runningAppsDropSmallSystemAndOwnProcessesAndMergeAnAppsProcesses() {
        // Sizes here are in KB, while the scanner reports bytes.
        process("com.example.app", 1, 2048);
        process("com.example.app:remote", 2, 1024);
        process("com.example.tiny", 3, 512);
        process("com.android.systemui", 4, 8192);
        process("com.example.launcher", 5, 8192);
        process(RuntimeEnvironment.getApplication().getPackageName(), 6, 8192);

        // Called directly, so the list-source flag plays no part in this test.
        List<AppMemoryItem> apps = ProcessMemoryScanner.collectRunningApps(RuntimeEnvironment.getApplication());
        assertEquals(1, apps.size());
        assertEquals("com.example.app", apps.get(0).getPackName());
        // The :remote process is merged into com.example.app, giving 2048 + 1024 = 3072 KB, times
        // 1024 = 3145728 bytes. The 512 KB process, the system UI, the launcher and this app's own
        // package are all left out.
        assertEquals(3072 * 1024L, apps.get(0).getMemSize());
        // Listed apps start ticked for cleaning.
        assertTrue(apps.get(0).isChecked());
    }

    @Test
    public void highMemoryDialogShowsThePercentageAndOkOpensTheBoostOverHome() {
        CleanMemoryDialogActivity dialog = Robolectric.buildActivity(CleanMemoryDialogActivity.class,
                new Intent().putExtra("memory_value", 85)).setup().get();
        // The percentage comes from the memory_value extra.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_message)).getText().toString().contains("85%"));

        dialog.findViewById(R.id.tv_ok).performClick();
        // Started activities are consumed newest first, so the boost screen was started after, and
        // sits above, the home screen.
        Intent top = shadowOf(dialog).getNextStartedActivity();
        Intent below = shadowOf(dialog).getNextStartedActivity();
        assertEquals(CleanMemoryActivity.class.getName(), top.getComponent().getClassName());
        assertTrue(top.getBooleanExtra("from_dialog", false));
        assertEquals(MainActivity.class.getName(), below.getComponent().getClassName());
        // The dialog closes itself once it has handed over.
        assertTrue(dialog.isFinishing());
    }
}
