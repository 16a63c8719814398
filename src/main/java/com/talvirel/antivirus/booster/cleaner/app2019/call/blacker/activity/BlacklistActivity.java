/*
 * Opens one BlacklistStore for the screen's lifetime and rebuilds the list from it in show().
 * onResume calls show(), so numbers added on the call-log screen appear on return. A tap removes
 * the number at that row and redraws at once, and onDestroy closes the store.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.call.blacker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.call.blacker.adapter.BlackerListAdapter;
import com.talvirel.antivirus.booster.cleaner.app2019.call.blacker.data.BlacklistStore;
import com.talvirel.antivirus.booster.cleaner.app2019.common.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The blocked numbers. A tap on one stops blocking it; "add" picks numbers from the call log.
 */
public class BlacklistActivity extends BaseActivity {

    private BlacklistStore blacklist;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist);
        blacklist = new BlacklistStore(this);
        list = (ListView) findViewById(R.id.lv_blacklist);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes blacklist.numbers as filled by the last load(). This
                // matches the adapter's rows because both came from the same show() call.
                blacklist.remove(blacklist.numbers.get(position));
                show();
            }
        });
        findViewById(R.id.bt_add_from_call_log).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BlacklistActivity.this, CallLogActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        show();
    }

    private void show() {
        // load() clears and refills the store's public lists, so the adapter gets the whole table
        // in name order each time.
        blacklist.load();
        // One background per row, all the same drawable. For an empty blacklist, nCopies of size 0
        // gives an empty list.
        ArrayList<Integer> backgrounds = new ArrayList<>(Collections.nCopies(blacklist.names.size(), R.drawable.shape_bg));
        list.setAdapter(new BlackerListAdapter(this, blacklist.names, blacklist.numbers, blacklist.dates,
                blacklist.attempts, backgrounds, blacklist.attempts));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database the helper opened on its first query.
        blacklist.close();
    }
}
