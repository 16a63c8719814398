/*
 * Tests the call blocker under Robolectric, with a call-log content provider seeded with three
 * incoming calls and a shadow telecom service that counts ended calls. block() adds a number to
 * the blacklist through the call-log picker. ring() passes a number through a ringing-then-idle
 * cycle that CallDetectService listens to. The main test checks the list, the ended calls, the
 * stored attempts and dates, and removal. The avatar test checks that both list adapters keep a
 * recycled row's avatar when an older load finishes late.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.callblocker;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.provider.CallLog;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.call.blacker.activity.BlacklistActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.call.blacker.activity.CallLogActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.call.blacker.adapter.BlackerListAdapter;
import com.talvirel.antivirus.booster.cleaner.app2019.call.blacker.adapter.CallLogAdapter;
import com.talvirel.antivirus.booster.cleaner.app2019.call.blacker.data.BlacklistStore;
import com.talvirel.antivirus.booster.cleaner.app2019.call.blacker.service.CallDetectService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import calllog.CallLogProvider;

import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.next;
import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.tapHomeEntry;
import static com.talvirel.antivirus.booster.cleaner.app2019.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallBlockerTest.EndedCalls.class)
public class CallBlockerTest {

    /** The host's telecom service, counting the calls it is asked to end. */
    @Implements(TelecomManager.class)
    public static class EndedCalls extends ShadowTelecomManager {
        /**
         * Static, so it is set back to 0 before each test; otherwise counts would carry over
         * between tests.
         */
        static int ended;

        @Implementation
        @Override
        public boolean endCall() {
            // Counts the request and reports success without ending anything.
            ended++;
            return true;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        EndedCalls.ended = 0;
        // Registers the provider under the call_log authority, so inserts to
        // CallLog.Calls.CONTENT_URI land in it.
        Robolectric.setupContentProvider(CallLogProvider.class, "call_log");
        // Three incoming calls dated 1000, 2000 and 3000 ms; block() checks that exactly these
        // three rows are listed.
        call("Alice", "5550001", 1000);
        call("Bob", "5550002", 2000);
        call("Carol", "5550003", 3000);
    }

    private void call(String name, String number, long date) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.CACHED_NAME, name);
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
        values.put(CallLog.Calls.DATE, date);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    /** Opens the call log from the list screen and taps the row with this name. */
    private void block(BlacklistActivity blacklist, String name) {
        blacklist.findViewById(R.id.bt_add_from_call_log).performClick();
        // The call log must be the activity the list screen just started.
        CallLogActivity callLog = next(blacklist, CallLogActivity.class);
        ListView calls = (ListView) callLog.findViewById(R.id.lv_call_log);
        assertEquals(3, calls.getAdapter().getCount());
        // The row is found by name, so the pick does not depend on the order of the list.
        calls.performItemClick(null, names(calls).indexOf(name), 0);
        // Picking a row must close the call log.
        assertTrue(callLog.isFinishing());
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // For the call-log and blacklist lists, getItem returns the row's name string.
            names.add((String) list.getAdapter().getItem(i));
        }
        return names;
    }

    private static void ring(String number) {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Rings with the number and then goes idle, so each ring is a full cycle and the next ring
        // starts from idle.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
    }

    @Test
    public void numbersPickedFromTheCallLogAreListedAndTheirCallsEndedUntilRemoved() {
        ActivityController<BlacklistActivity> controller = Robolectric.buildActivity(BlacklistActivity.class,
                shadowOf(tapHomeEntry(R.id.main_call_blocker)).getNextStartedActivity()).setup();
        BlacklistActivity blacklist = controller.get();
        block(blacklist, "Alice");
        block(blacklist, "Carol");
        // A pause and resume makes the list screen reload from storage, so the two picks must have
        // been saved.
        controller.pause().resume();
        ListView blocked = (ListView) blacklist.findViewById(R.id.lv_blacklist);
        assertEquals(2, blocked.getAdapter().getCount());
        // Rows keep the order in which they were picked.
        assertEquals("[Alice, Carol]", names(blocked).toString());

        // Creating the service is what starts watching the call state; before this, a ring ends
        // nothing.
        Robolectric.buildService(CallDetectService.class).create();
        ring("5550001");
        ring("5550002");
        // Only the blacklisted number's call is ended; the unlisted number leaves the count at 1.
        assertEquals(1, EndedCalls.ended);
        BlacklistStore store = new BlacklistStore(app);
        store.load();
        // The first entry counts one blocked attempt and records a date; the second entry has none
        // yet.
        assertEquals("1", store.attempts.get(0));
        assertTrue(store.dates.get(0).length() > 0);
        assertEquals("0", store.attempts.get(1));

        // Reloads the list so it shows the counts just stored.
        controller.pause().resume();
        TextView firstNumber = (TextView) blocked.getAdapter().getView(0, null, blocked).findViewById(R.id.txtNumber);
        assertEquals("5550001", firstNumber.getText().toString());
        // Tapping a row removes its number from the blacklist.
        blocked.performItemClick(null, 0, 0);
        assertEquals("[Carol]", names(blocked).toString());
        ring("5550001");
        // The removed number is no longer ended, so the count stays at 1, while the remaining
        // number still is.
        assertEquals(1, EndedCalls.ended);
        ring("5550003");
        assertEquals(2, EndedCalls.ended);
    }

    @Test
    public void aRecycledRowShowsTheAvatarOfItsOwnNumberWhenAnOlderLoadEnds() throws Exception {
        CallLogActivity callLog = Robolectric.buildActivity(CallLogActivity.class).setup().get();
        // Parallel lists, one entry per row.
        ArrayList<String> names = new ArrayList<>(Arrays.asList("Alice", "Bob"));
        ArrayList<String> numbers = new ArrayList<>(Arrays.asList("5550001", "5550002"));
        ArrayList<Integer> backgrounds = new ArrayList<>(Arrays.asList(R.color.red, R.color.red));
        // A list of empty strings, used for every text column.
        ArrayList<String> texts = new ArrayList<>(Arrays.asList("", ""));
        // Each adapter gets its own parent, and both must pass the same check.
        keepsItsAvatar(new CallLogAdapter(callLog, names, numbers, texts, backgrounds, texts), new ListView(callLog));
        keepsItsAvatar(new BlackerListAdapter(callLog, names, numbers, texts, texts, backgrounds, texts), new ListView(callLog));
    }

    /** Row 1's avatar is loaded; a new row starts row 0's load and is rebound to row 1 before that load ends. */
    private static void keepsItsAvatar(BaseAdapter adapter, ViewGroup parent) throws Exception {
        // Reflection reads the adapter's private avatarCache field, a map keyed by phone number,
        // so the test can wait on loads and compare bitmaps.
        Field field = adapter.getClass().getDeclaredField("avatarCache");
        field.setAccessible(true);
        final Map<?, ?> avatars = (Map<?, ?>) field.get(adapter);
        // Binding row 1 loads the second number's avatar, and the cache holds it once that load
        // ends.
        adapter.getView(1, null, parent);
        waitFor(() -> avatars.containsKey("5550002"));
        // A new row bound to position 0 starts the first number's load.
        View row = adapter.getView(0, null, parent);
        // The same view is rebound to position 1 while the first number's load may still be
        // running.
        adapter.getView(1, row, parent);
        // Waits until that older load has finished and cached its bitmap.
        waitFor(() -> avatars.containsKey("5550001"));
        ImageView avatar = (ImageView) row.findViewById(R.id.head_img);
        // assertSame compares identity: the row must still hold the second number's cached bitmap,
        // so the late result for the first number must not have replaced it.
        assertSame(avatars.get("5550002"), ((BitmapDrawable) avatar.getDrawable()).getBitmap());
    }
}
