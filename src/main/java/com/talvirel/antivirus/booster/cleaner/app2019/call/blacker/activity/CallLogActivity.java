/*
 * Queries the call log once in onCreate, newest first, into parallel lists of name, number, type
 * label and background, and shows them. A tap opens a short-lived BlacklistStore, adds that row's
 * name and number, closes the store and finishes. BlacklistActivity's onResume then reloads its
 * list with the new entry.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.call.blacker.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.call.blacker.adapter.CallLogAdapter;
import com.talvirel.antivirus.booster.cleaner.app2019.call.blacker.data.BlacklistStore;
import com.talvirel.antivirus.booster.cleaner.app2019.common.BaseActivity;

import java.util.ArrayList;

/**
 * The call log, newest first; a tap adds that number to the blocked numbers.
 */
public class CallLogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_log);
        final ArrayList<String> names = new ArrayList<>();
        final ArrayList<String> numbers = new ArrayList<>();
        ArrayList<String> types = new ArrayList<>();
        ArrayList<Integer> backgrounds = new ArrayList<>();
        try (Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.TYPE},
                null, null, CallLog.Calls.DATE + " DESC")) {
            // If the provider returns a null cursor, every list stays empty and the screen shows
            // an empty list.
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(1);
                // A call with no cached contact name shows its number in the name slot.
                names.add(cursor.getString(0) == null ? number : cursor.getString(0));
                numbers.add(number);
                // Outgoing and missed get their own labels, and every other type code is labelled
                // incoming.
                types.add(getString(cursor.getInt(2) == CallLog.Calls.OUTGOING_TYPE ? R.string.call_outgoing
                        : cursor.getInt(2) == CallLog.Calls.MISSED_TYPE ? R.string.call_missed : R.string.call_incoming));
                backgrounds.add(R.drawable.shape_bg);
            }
        }
        ListView list = (ListView) findViewById(R.id.lv_call_log);
        list.setAdapter(new CallLogAdapter(this, names, numbers, types, backgrounds, types));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BlacklistStore blacklist = new BlacklistStore(CallLogActivity.this);
                // names and numbers are final so this listener can read them. The position lines
                // up because all lists were filled in the same loop. Adding a number that is
                // already blocked leaves the existing row unchanged.
                blacklist.add(names.get(position), numbers.get(position));
                blacklist.close();
                finish();
            }
        });
    }
}
