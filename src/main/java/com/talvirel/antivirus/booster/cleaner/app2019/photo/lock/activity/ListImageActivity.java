/*
 * Shows one folder's images in a grid and moves the selected ones into a private folder. Paths
 * come from the "data" extra or, without it, from ImageGalleryActivity.sharedImages. The lock
 * button runs an AsyncTask that renames each selected file into the folder from
 * MediaFiles.ensureNoMediaFolder under an encoded name and deletes its media store row. When at
 * least one file moves, the result is set to -1, the moved paths are removed from the list, a new
 * adapter is set and the toolbar count is updated.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.activity;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.base.LockActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.adapter.ImageAdapter;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.util.MediaFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListImageActivity extends LockActivity {
    private GridView gridView;
    private List<String> imagePaths;
    private ImageAdapter adapter;

    private String title;
    private int count;

    private ProgressDialog progressDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_image);
        // Defaults used when the caller passes no name or count extras: the gallery title string
        // and 0.
        title = getString(R.string.imagelock_title_activity_image_gallery);
        count = 0;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (getIntent().hasExtra("toolbar_name")) {
            title = getIntent().getStringExtra("toolbar_name");
        }

        if (getIntent().hasExtra("toolbar_count")) {
            count = getIntent().getIntExtra("toolbar_count", 0);
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        updateTitle();
        this.gridView = (GridView) findViewById(R.id.child_grid);
        // Without "data", imagePaths is the very sharedImages list, so paths removed after locking
        // also leave that static list.
        if (getIntent().hasExtra("data")) {
            imagePaths = getIntent().getStringArrayListExtra("data");
        } else {
            imagePaths = ImageGalleryActivity.sharedImages;
        }
        adapter = new ImageAdapter(this, this.imagePaths, this.gridView);

        gridView.setAdapter(adapter);
        findViewById(R.id.select_all).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HashMap<Integer, Boolean> imagesMap = adapter.getSelectionMap();
                // Toggle: clear the selection when every item is selected, otherwise select all
                if (adapter.getCount() == imagesMap.size()) {
                    boolean isEqualSize = true;
                    for (Map.Entry<Integer, Boolean> e : imagesMap.entrySet()) {
                        if (!(Boolean) e.getValue()) {
                            isEqualSize = false;
                            break;
                        }
                    }
                    if (isEqualSize) {
                        adapter.deselectAll();
                    } else {
                        adapter.selectAll();
                    }
                } else {
                    adapter.selectAll();
                }
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.lock).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Positions index imagePaths and are read once, before the task starts.
                List<Integer> selected = adapter.getSelectedPositions();
                if (!selected.isEmpty()) {
                    new AsyncTask<Void, Void, List<String>>() {

                        protected void onPreExecute() {
                            Resources res = ListImageActivity.this.getResources();
                            progressDialog = ProgressDialog.show(ListImageActivity.this,
                                    res.getString(R.string.applock_progress_dlg_title),
                                    res.getString(R.string.imagelock_progress_dlg_locking));
                        }

                        protected List<String> doInBackground(Void... params) {
                            List<String> paths = new ArrayList();
                            for (Integer id : selected) {
                                // Positions at or past the list's current size are skipped.
                                if (id < imagePaths.size()) {
                                    String path = imagePaths.get(id);
                                    // The file's name in the private folder is
                                    // MediaFiles.encodeFileName of its original path.
                                    String newFileName = MediaFiles.encodeFileName(path);

                                    if (ListImageActivity.this == null) {
                                        return Collections.emptyList();
                                    }
                                    // Move the image into the private folder and remove it from the media store
                                    File lockFolder = MediaFiles.ensureNoMediaFolder(ListImageActivity.this);
                                    File newPrivatedFile = new File(lockFolder, newFileName);
                                    File file = new File(path);

                                    // Only a file that exists and renames successfully counts; for
                                    // a failure, neither the media store row nor the grid entry
                                    // changes.
                                    if (file.exists() && file.renameTo(newPrivatedFile)) {
                                        paths.add(path);
                                        String[] filePath = new String[]{path};
                                        getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", filePath);
                                    }
                                }
                            }
                            // Gives the original paths of the moved files, or an empty list, never
                            // null.
                            if (!paths.isEmpty()) {
                                return paths;
                            }
                            return Collections.emptyList();
                        }

                        protected void onPostExecute(List<String> paths) {
                            onImagesLocked(paths);
                        }

                        // Runs on the main thread. A new adapter also resets the selection. For
                        // example, a title "Camera (10)" with 3 images moved becomes "Camera (7)",
                        // because count is read back from the adapter.
                        protected void onImagesLocked(List<String> paths) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                ListImageActivity.this.progressDialog.dismiss();
                                progressDialog = null;
                            }
                            if (!paths.isEmpty()) {
                                setResult(-1);

                                for (String path : paths) {
                                    imagePaths.remove(path);
                                }

                                adapter = new ImageAdapter(ListImageActivity.this, imagePaths, gridView);
                                gridView.setAdapter((ImageAdapter) adapter);
                                adapter.notifyDataSetChanged();
                                count = adapter.getCount();
                                updateTitle();
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
            }
        });
    }


    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Dismissed on stop; onImagesLocked checks for null before dismissing again.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the title as "name (count)", using whatever title and count hold at call time.
     */
    public void updateTitle() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title + " (" + count + ")");
        }
    }
}
