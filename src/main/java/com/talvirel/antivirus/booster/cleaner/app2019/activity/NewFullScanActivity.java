/*
 * Walks external storage and checks every file against the virus-report lookup, listing hits as it
 * goes. A background thread in onCreate gathers the file list and posts it to the main thread.
 * scanNext then advances current and hashes that file on a new thread; back on the main thread it
 * hands the hash to AntiVirusManager.scanByHash with handler, whose reply leads into the next
 * scanNext. Only one file is in flight at a time, files and infected change only on the main
 * thread, and stopped, set in onDestroy, drops every later step.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.AntiVirusManager;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.Md5Util;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.activity.MnualActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.entity.VirusResponse;
import com.talvirel.antivirus.booster.cleaner.app2019.base.UnLockActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Full scan: every file under external storage is hashed and looked up by its hash, one at a
 * time; the files found infected are listed, and a tap opens the manual scan of that file.
 */
public class NewFullScanActivity extends UnLockActivity {

    private final List<File> files = new ArrayList<>();
    private final List<String> infected = new ArrayList<>();
    /**
     * Index of the file whose lookup is pending. It starts at -1 so the first scanNext moves to 0,
     * and handleMessage relies on it still naming the file the reply is about.
     */
    private int current = -1;
    private boolean stopped;
    private TextView pathView;
    private TextView stateView;
    private ArrayAdapter<String> adapter;

    /**
     * A Handler built with no looper argument binds to the creating thread's looper. This field is
     * set while the activity is constructed on the main thread, so its messages and posts run
     * there.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (stopped) {
                return;
            }
            // 900: the report of the current file; 700 and 710: no report. Either way, the next.
            if (msg.what == 900 && ((VirusResponse) msg.obj).getPositives() > 0) {
                infected.add(files.get(current).getAbsolutePath());
                adapter.notifyDataSetChanged();
            }
            if (msg.what == 900 || msg.what == 700 || msg.what == 710) {
                scanNext();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_scan);
        pathView = (TextView) findViewById(R.id.tv_scan_path);
        stateView = (TextView) findViewById(R.id.tv_full_scan_state);
        ListView list = (ListView) findViewById(R.id.lv_infected);
        // The adapter wraps infected itself, so adding to that list and calling
        // notifyDataSetChanged is enough to show a new hit.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, infected);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NewFullScanActivity.this, MnualActivity.class);
                intent.putExtra("path", infected.get(position));
                startActivity(intent);
            }
        });
        new Thread() {
            @Override
            public void run() {
                final List<File> found = new ArrayList<>();
                // The whole tree is gathered before scanning starts, and off the main thread,
                // since walking large storage can take long.
                collectFiles(Environment.getExternalStorageDirectory(), found);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        files.addAll(found);
                        scanNext();
                    }
                });
            }
        }.start();
    }

    private static void collectFiles(File dir, List<File> out) {
        File[] children = dir.listFiles();
        // listFiles gives null for a directory that cannot be read, so such a branch is skipped
        // instead of ending the walk.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collectFiles(child, out);
            } else {
                out.add(child);
            }
        }
    }

    private void scanNext() {
        current++;
        // Past the end, the summary shows the total and hit counts; with no files at all the first
        // call lands here and shows 0 and 0.
        if (current >= files.size()) {
            pathView.setText("");
            stateView.setText(getString(R.string.full_scan_done, files.size(), infected.size()));
            return;
        }
        final File file = files.get(current);
        pathView.setText(file.getAbsolutePath());
        // Hashing runs on its own thread, but the lookup starts from the main thread after a
        // second stopped check, since the activity may have been destroyed while hashing.
        new Thread() {
            @Override
            public void run() {
                final String md5 = Md5Util.computeFileMd5(file);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!stopped) {
                            AntiVirusManager.scanByHash(NewFullScanActivity.this, handler, md5, null);
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopped = true;
    }
}
