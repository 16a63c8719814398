/*
 * Shows hidden images in a three-column grid with buttons to add, select all, delete and unlock
 * them. onAttach stores the context, and onActivityCreated sets up the grid and adapter before
 * starting the first load and wiring the buttons, because every task and listener uses that
 * adapter. All image work runs as ImageTask subclasses on one executor. ImageTask shows a progress
 * dialog before the work and, once the work finishes, dismisses it and leaves edit mode. The add
 * button opens the gallery for a result; the returned action either deletes or unlocks the paths
 * it names, or, when no data comes back, triggers a reload.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bestgo.adsplugin.ads.AdsManager;
import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.ads.AdHelper;
import com.talvirel.antivirus.booster.cleaner.app2019.common.AntiVirusApplication;
import com.talvirel.antivirus.booster.cleaner.app2019.common.BaseFragment;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.activity.ImageGalleryActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.activity.SettingActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.adapter.GalleryAdapter;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.util.MediaFiles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImagePrivateFragment extends BaseFragment {
    /**
     * Grid of hidden images, filled through adapter.
     */
    private RecyclerView recyclerView;
    private GalleryAdapter adapter;
    /**
     * Set in onAttach. The tasks read it, and the load and unlock tasks skip their work while it
     * is null.
     */
    private Context context;
    private ProgressDialog progressDialog;
    /**
     * Stored from onCreateOptionsMenu so toggleEditMode can swap its icon.
     */
    private MenuItem editMenuItem;
    /**
     * Starts as an empty list and is given to the adapter when the grid is built.
     */
    private List<String> imagePaths;
    /**
     * The most recent load, kept so it can be cancelled before a new one starts and in onDestroy.
     */
    private LoadImagesTask loadTask;

    private View rootView;

    /**
     * One thread, so a load never runs at the same time as a delete or unlock that reads the same
     * adapter.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private int flag = 0;
    private GridLayoutManager layoutManager = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        this.rootView = rootView;

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fragment must be created with arguments that hold an Integer under "flag". A missing
        // value fails the unboxing.
        flag = (Integer) getArguments().get("flag");
        // setupGrid must run first, because the load task and the button listeners use adapter.
        setupGrid();
        startLoadTask();
        bindButtons();
    }

    private void bindButtons() {
        rootView.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 111 is the one onActivityResult accepts.
                startActivityForResult(new Intent(v.getContext(), ImageGalleryActivity.class), 111);
            }
        });

        rootView.findViewById(R.id.select_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection map is keyed by grid position.
                Set<Map.Entry<Integer, Boolean>> entries = adapter.getSelectionMap().entrySet();
                // select all unless every item is already checked
                boolean findUnChecked = true;
                // For example, with 5 items and a map of 5 entries that are all true, the
                // selection is cleared. If any entry is false, or the map holds fewer entries than
                // there are items, everything is selected.
                if (adapter.getItemCount() == entries.size()) {
                    findUnChecked = false;
                    for (Map.Entry<Integer, Boolean> entry : entries) {
                        if (entry.getValue() == false) {
                            findUnChecked = true;
                            break;
                        }
                    }
                }
                if(findUnChecked) {
                    adapter.selectAll();
                } else {
                    adapter.clearSelection();
                }
                adapter.notifyDataSetChanged();
            }
        });

        rootView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, no dialog is shown.
                List<Integer> selected = adapter.getSelectedPositions();
                if (selected.isEmpty()) {
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext(), R.style.DialogStyle);
                builder.setTitle(R.string.imagelock_delete)
                        .setMessage(R.string.imagelock_delete_alert);

                // The empty listener just closes the dialog.
                builder.setNegativeButton(R.string.applock_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setPositiveButton(R.string.applock_done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The task reads the adapter's selection when it runs, so the delete
                        // covers what is selected at that moment.
                        new DeleteImagesTask(ImagePrivateFragment.this).executeOnExecutor(executor);
                    }
                });
                builder.show();
            }
        });

        rootView.findViewById(R.id.unlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as delete, but the confirmed action restores the selected files
                // instead of removing them.
                List<Integer> selected = adapter.getSelectedPositions();
                if (selected.isEmpty()) {
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext(), R.style.DialogStyle);
                builder.setTitle(R.string.imagelock_move_out).setMessage((selected.size() > 1) ? R.string.imagelock_move_out_multi : R.string.imagelock_move_out_multi);

                builder.setNegativeButton(R.string.applock_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setPositiveButton(R.string.applock_done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new UnlockImagesTask(ImagePrivateFragment.this).executeOnExecutor(executor);
                    }
                });
                builder.show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void startLoadTask() {
        if (loadTask != null) {
            // cancel(true) may interrupt a running load. The new task then queues behind whatever
            // is on the single executor.
            loadTask.cancel(true);
        }

        loadTask = new LoadImagesTask(this);
        loadTask.executeOnExecutor(executor);
    }

    private void setupGrid() {
        imagePaths = Collections.emptyList();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.child_grid);
        // Three columns per row.
        layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new GalleryAdapter(this, imagePaths);
        // The grid starts outside edit mode, matching the add button being visible.
        adapter.setEditMode(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        AdsManager.getInstance(AntiVirusApplication.appContext).loadAd(0);
        // Places a native ad in the adView container.
        AdHelper.attachNativeAd("隐私照片", (FrameLayout) rootView.findViewById(R.id.adView));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.menu_photo_vault, menu);
        // Stays null until the menu has been created.
        editMenuItem = (MenuItem) menu.findItem(R.id.action_edit);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_edit) {
            toggleEditMode();
            return true;
        }

        if (id == R.id.action_setting) {
            startActivity(new Intent(context, SettingActivity.class));
        }

        // Returns true for every item id, including ids that are not handled here.
        return true;
    }

    /**
     * The add button's visibility is the edit-mode state: visible means not editing.
     */
    private void toggleEditMode() {
        View addButton = (View) rootView.findViewById(R.id.add);
        View editContainer = (View) rootView.findViewById(R.id.toolbar_menu_container);
        // The container takes the add button's old visibility, so the two swap. For example, a
        // VISIBLE add button makes the container VISIBLE, and the add button then becomes
        // INVISIBLE.
        editContainer.setVisibility(addButton.getVisibility());
        if (addButton.getVisibility() == View.VISIBLE) {
            addButton.setVisibility(View.INVISIBLE);
            editMenuItem.setIcon(R.drawable.ic_check_24dp);

            adapter.setEditMode(true);
        } else {
            addButton.setVisibility(View.VISIBLE);
            editMenuItem.setIcon(R.drawable.ic_mode_edit_24dp);

            adapter.setEditMode(false);
            // Leaving edit mode also drops the selection.
            adapter.clearSelection();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        // Dismisses the dialog so it does not outlive the visible screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops a load that is still pending or running when the fragment is destroyed.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        getActivity();
        // Only an OK result for request 111 is handled.
        if ((resultCode == Activity.RESULT_OK)
                && (requestCode == 111)) {
            if (data != null) {
                String action = data.getStringExtra("action");
                String rdata = data.getStringExtra("data");
                // selectPaths marks the items named by the returned data as selected, and the same
                // task the button would run then acts on them. Any other action value does
                // nothing.
                if ("delete".equals(action)) {
                    adapter.selectPaths(rdata);
                    new DeleteImagesTask(this).executeOnExecutor(executor);
                } else if ("unlock".equals(action)) {
                    adapter.selectPaths(rdata);
                    new UnlockImagesTask(this).executeOnExecutor(executor);
                }
            } else {
                // No data came back, so the hidden images are reloaded.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }

                loadTask = new LoadImagesTask(this);
                loadTask.executeOnExecutor(executor);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the hidden image paths and puts them in the adapter.
     */
    public static class LoadImagesTask extends ImageTask {

        public LoadImagesTask(ImagePrivateFragment fragment) {
            super(fragment);
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            return loadImages(params);
        }

        protected List<String> loadImages(Void... params) {
            List<String> result = null;

            // Without a context the result stays null, and onResult keeps the adapter's current
            // paths.
            if (fragment.context != null) {
                result = MediaFiles.listHiddenFiles(fragment.context);
            }

            return result;
        }

        @Override
        protected void onResult(List<String> result) {

            ProgressDialog dialog = fragment.progressDialog;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                fragment.progressDialog = null;
            }

            // Set here, on the main thread: a cancelled older load delivers nothing.
            if (fragment.adapter != null && result != null) {
                fragment.adapter.setPaths(result);
            }
            if (fragment.adapter != null) {
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Deletes the selected images and returns the paths still in the adapter.
     */
    public static class DeleteImagesTask extends ImageTask {

        public DeleteImagesTask(ImagePrivateFragment fragment) {
            super(fragment);
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            return deleteSelected(params);
        }

        protected List<String> deleteSelected(Void... params) {
            // With nothing selected, the result stays an empty list.
            List<String> result = Collections.emptyList();

            List<Integer> selected = fragment.adapter.getSelectedPositions();

            if (!selected.isEmpty()) {
                List<String> imagePaths = new ArrayList<>();
                for (Integer pos : selected) {
                    // Positions past the end of the path list are skipped. For example, with 4
                    // paths and positions [1, 6], only index 1 is used.
                    if (pos < fragment.adapter.getPaths().size()) {
                        imagePaths.add(fragment.adapter.getPaths().get(pos));
                    }
                }

                // The list returned by deleteFiles is what removePaths drops from the adapter.
                // result is then replaced by the adapter's remaining paths.
                result = MediaFiles.deleteFiles(imagePaths);
                fragment.adapter.removePaths(result);
                result = fragment.adapter.getPaths();
            }

            return result;
        }

        @Override
        protected void onResult(List<String> result) {
            // The paths are set first, then the base onResult closes the dialog and resets edit
            // mode.
            fragment.adapter.setPaths(result);
            super.onResult(result);
        }
    }

    /**
     * Moves the selected images out of the hidden store and removes them from the adapter.
     */
    public static class UnlockImagesTask extends ImageTask {

        public UnlockImagesTask(ImagePrivateFragment fragment) {
            super(fragment);
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            return unlockSelected(params);
        }

        protected List<String> unlockSelected(Void... params) {
            List<String> imagePaths = Collections.emptyList();

            List<Integer> selected = fragment.adapter.getSelectedPositions();

            // The work is skipped when nothing is selected or the fragment has no context, and the
            // result is then an empty list.
            if (!selected.isEmpty() && (fragment.context != null)) {
                List<String> unLockImagePaths = new ArrayList<>();
                for (Integer pos : selected) {
                    if (pos < fragment.adapter.getPaths().size()) {
                        unLockImagePaths.add(fragment.adapter.getPaths().get(pos));
                    }
                }

                // The list returned by restoreFiles is what removePaths drops from the adapter.
                List<String> result = MediaFiles.restoreFiles(fragment.context, unLockImagePaths);
                fragment.adapter.removePaths(result);
                imagePaths = fragment.adapter.getPaths();
            }

            return imagePaths;
        }

        @Override
        protected void onResult(List<String> result) {
            super.onResult(fragment.imagePaths);
        }
    }

    /**
     * Base task: shows a progress dialog before the work and passes the result to onResult, which
     * subclasses override.
     */
    public static abstract class ImageTask extends AsyncTask<Void, Void, List<String>> {
        protected ImagePrivateFragment fragment;

        public ImageTask(ImagePrivateFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected void onPreExecute() {
            // If any exception occurs while the dialog is being set up, it is printed, and the
            // task runs without a dialog.
            try {
                Resources resources = fragment.getResources();

                // An earlier dialog is dismissed first, so only one is ever referenced.
                if (fragment.progressDialog != null) {
                    fragment.progressDialog.dismiss();
                    fragment.progressDialog = null;
                }
                fragment.progressDialog = ProgressDialog.show(fragment.context, resources.getString(R.string.applock_progress_dlg_title), resources.getString(R.string.imagelock_progress_dlg_loading));
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(List<String> result) {
            // Delegates to onResult so that subclasses can add their own steps around the shared
            // cleanup.
            onResult(result);
        }

        protected void onResult(List<String> result) {
            ProgressDialog dialog = fragment.progressDialog;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                fragment.progressDialog = null;
            }

            // The screen may have been left while the task ran: then there is no view to reset.
            if (fragment.getView() == null) {
                return;
            }
            View v = fragment.getView().findViewById(R.id.add);
            // If the add button is not visible, edit mode is on, and toggleEditMode leaves it and
            // clears the selection. Otherwise only the selection is cleared.
            if (!(v.getVisibility() == View.VISIBLE)) {
                fragment.toggleEditMode();
            } else {
                fragment.adapter.setEditMode(false);
                fragment.adapter.clearSelection();
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }
}
