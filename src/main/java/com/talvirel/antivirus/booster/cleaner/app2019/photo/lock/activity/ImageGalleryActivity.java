/*
 * Lists the device's JPEG, PNG and GIF images as albums, one per parent folder, and opens a
 * folder's images in ListImageActivity. loadImages queries the media store on a worker thread,
 * fills imagePathsByFolder and posts message 1. The handler then runs on the main thread,
 * dismisses the progress dialog, turns the map into Album objects with buildAlbums and sets the
 * grid adapter. Tapping an album passes its paths in the intent, or through the static
 * sharedImages list if that fails. When the list screen returns -1 after locking images, the map
 * is replaced and the scan runs again.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.base.LockActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.model.Album;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.adapter.AlbumAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageGalleryActivity extends LockActivity {

    /**
     * Read by ListImageActivity only when its intent has no "data" extra, so it is filled here
     * only in the fallback branch of the item click.
     */
    public static ArrayList<String> sharedImages = new ArrayList();
    private List<Album> albums = new ArrayList();
    private AlbumAdapter albumAdapter;

    private GridView gridView;
    /**
     * Keyed by the parent folder's bare name, not its full path, so two folders with the same name
     * in different places merge into one album. The worker thread writes it and the handler reads
     * it after message 1.
     */
    private HashMap<String, List<String>> imagePathsByFolder = new HashMap();
    private ProgressDialog progressDialog;
    /**
     * Built without a Looper, so it binds to the thread creating the activity, the main thread,
     * where UI work is allowed; message 1 is the only code acted on.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // The click listener indexes albums by grid position, so this list and the
                    // adapter must stay in the same order.
                    albums = buildAlbums(imagePathsByFolder);
                    albumAdapter = new AlbumAdapter(ImageGalleryActivity.this, ImageGalleryActivity.this.albums, ImageGalleryActivity.this.gridView);
                    gridView.setAdapter(ImageGalleryActivity.this.albumAdapter);
                default:
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        this.gridView = (GridView) findViewById(R.id.main_grid);

        loadImages();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The album's name is the map key, so this gives back the folder's full path list.
                final List<String> paths = ImageGalleryActivity.this.imagePathsByFolder.get(((Album) ImageGalleryActivity.this.albums.get(position)).getName());
                Intent intent = new Intent(view.getContext(), ListImageActivity.class);
                intent.putExtra("toolbar_name", ((Album) ImageGalleryActivity.this.albums.get(position)).getName());
                intent.putExtra("toolbar_count", ((Album) ImageGalleryActivity.this.albums.get(position)).getCount());
                try {
                    // The cast holds because every list in the map is an ArrayList created in
                    // loadImages.
                    intent.putStringArrayListExtra("data", (ArrayList<String>) paths);
                    startActivityForResult(intent, 0);
                } catch (Exception e) {
                    // Fall back to the shared static list when the paths cannot travel in the intent
                    if (sharedImages != null) {
                        sharedImages.clear();
                    }
                    sharedImages.addAll(paths);
                    // Without the oversized extra; the list screen then reads sharedImages.
                    intent.removeExtra("data");
                    startActivityForResult(intent, 0);
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadImages() {
        // Only the string "mounted" starts a scan; in any other state no dialog or thread starts
        // and the grid keeps no adapter.
        if (Environment.getExternalStorageState().equals("mounted")) {
            progressDialog = ProgressDialog.show(this, getResources().getString(R.string.applock_progress_dlg_title), getResources().getString(R.string.imagelock_progress_dlg_loading));
            new Thread(new Runnable() {
                public void run() {
                    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    ContentResolver contentResolver = ImageGalleryActivity.this.getContentResolver();
                    // Rows are sorted by date_modified ascending, so the last row is the newest
                    // image.
                    Cursor cursor = contentResolver.query(uri, null, "mime_type=? or mime_type=? or mime_type=? or mime_type=?", new String[]{"image/jpeg", "image/png", "image/jpg", "image/gif"}, "date_modified");
                    // An empty or missing result still posts message 1 so the dialog is dismissed;
                    // buildAlbums then gets an empty map.
                    if (cursor == null || cursor.getColumnCount() == 0 || cursor.getCount() <= 0) {
                        if (cursor != null) {
                            cursor.close();
                        }
                        handler.sendEmptyMessage(1);
                        return;
                    }
                    // Walk from the newest image to the oldest, grouping paths by parent folder name
                    cursor.moveToLast();
                    try {
                        // The walk also stops at the first row whose _data column is null.
                        while (!cursor.isNull(cursor.getColumnIndex("_data"))) {
                            String path = cursor.getString(cursor.getColumnIndex("_data"));
                            if (path != null) {
                                File file = new File(path);
                                // Paths are appended newest first, so index 0 of each folder list
                                // is that folder's newest image.
                                if (file != null && file.exists() && file.getParentFile() != null) {
                                    File parent = file.getParentFile();
                                    String name = parent.getName();
                                    if (!ImageGalleryActivity.this.imagePathsByFolder.containsKey(name)) {
                                        List<String> paths = new ArrayList();
                                        paths.add(path);
                                        ImageGalleryActivity.this.imagePathsByFolder.put(name, paths);
                                    } else {
                                        ((List) ImageGalleryActivity.this.imagePathsByFolder.get(name)).add(path);
                                    }

                                } else {
                                    // Drop media store entries whose file no longer exists
                                    contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{path});
                                }
                            }
                            // moveToPrevious returns false once the first row has been read, which
                            // ends the walk.
                            if (cursor == null || !cursor.moveToPrevious()) {
                                break;
                            }
                        }
                    } catch (RuntimeException e) {
                        // An error from the cursor or from deleting a stale entry ends the walk
                        // early. Whatever was grouped so far is still shown.
                        e.printStackTrace();
                    }
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                    handler.sendEmptyMessage(1);
                }
            }).start();
        }
    }

    /**
     * Makes one Album per map entry: the folder name, its path count and its first, newest path.
     * For example {"Camera": [a, b, c]} gives an album named "Camera" with count 3 and path a. An
     * empty map returns null. Album order follows HashMap iteration, so it is not sorted.
     */
    private List<Album> buildAlbums(HashMap<String, List<String>> imagePathsByFolder) {
        int imagePathsByFolderSize = imagePathsByFolder.size();
        if (imagePathsByFolderSize == 0) {
            return null;
        }
        List<Album> albums = new ArrayList();
        for (Map.Entry<String, List<String>> entry : imagePathsByFolder.entrySet()) {
            Album album = new Album();
            String folderName = (String) entry.getKey();
            List<String> resultsSet = (List) entry.getValue();
            album.setName(folderName);
            album.setCount(resultsSet.size());
            // Safe, since every list is put in the map holding one path before more are added.
            album.setPath((String) resultsSet.get(0));
            albums.add(album);
        }
        return albums;
    }

    /**
     * ListImageActivity sets -1 (Activity.RESULT_OK) only after moving at least one image. A fresh
     * map drops the moved paths before rescanning, and setResult(-1) passes the change on to this
     * screen's own caller.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == -1) {
            imagePathsByFolder = new HashMap();
            loadImages();
            setResult(-1);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes on the home arrow; true is returned for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }


    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Dismissed here so the dialog does not outlive the visible screen; the handler checks
        // isShowing before dismissing as well.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onStop();
    }


    protected void onDestroy() {
        super.onDestroy();
    }
}
