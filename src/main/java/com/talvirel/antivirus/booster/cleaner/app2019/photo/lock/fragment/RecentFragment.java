/*
 * Lists recent device images in a two-column grid and lets the user hide selected ones with
 * MediaFiles.hideFiles. LoadRecentTask fills the adapter on the fragment's two-thread pool,
 * showing a loading dialog until it finishes, and reloadRecent repeats that for outside callers.
 * The lock button runs an anonymous AsyncTask on AsyncTask.THREAD_POOL_EXECUTOR. That task hides
 * the selected files, drops them from the adapter, clears the selection and sends message 1 to
 * PhotoVaultActivity. Both kinds of task write the fragment's progressDialog field, and onStop
 * dismisses whatever it holds.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.activity.PhotoVaultActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.adapter.RecentAdapter;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.util.MediaFiles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RecentFragment extends Fragment {

	/**
	 * Captured in onActivityCreated; used as the context for hiding files, for the grid layout and
	 * for the loading dialog.
	 */
	private Activity activity;
	private RecyclerView gridView;
	private View rootView;
	private RecentAdapter adapter;
	private List<String> paths;
	private ProgressDialog progressDialog;

	private GridLayoutManager layoutManager = null;
	/**
	 * Only loads run here; locking uses AsyncTask.THREAD_POOL_EXECUTOR instead.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(2);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_recent, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();

		initRecycler();
		loadRecent();
		bindClickListeners();
	}

	private void bindClickListeners() {
		// select all
		rootView.findViewById(R.id.select_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                // Clears only when every item has an entry and all are true, otherwise selects
                // all; with 4 items and entries {0:true,1:true}, it selects all.
                HashMap<Integer, Boolean> status = adapter.getSelectionMap();
                if(adapter.getItemCount() == status.size()) {
                    boolean reverse = true;
                    for(Map.Entry<Integer, Boolean> entry : status.entrySet()) {
                        if(!entry.getValue()) {
                            reverse = false;
                            break;
                        }
                    }
                    if(reverse) {
                        adapter.clearSelection();
                    } else {
                        adapter.selectAll();
                    }
                } else {
                    adapter.selectAll();
                }
                adapter.notifyDataSetChanged();
			}
		});
		// lock
		rootView.findViewById(R.id.lock).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final List<Integer> selectList = adapter.getSelectedPositions();
				// The outer check only avoids starting a task; doInBackground reads the selection
				// again.
				if (!selectList.isEmpty()) {
                    new AsyncTask<Void, Void, List<String>>(){

                        @Override
                        protected List<String> doInBackground(Void... voids) {
                            final List<Integer> selectList = adapter.getSelectedPositions();
                            if (!selectList.isEmpty()) {
                                List<String> fileList = new ArrayList<>();
                                for (int i : selectList) {
                                    // Out-of-range positions are skipped: with 3 paths, position 3
                                    // is dropped.
                                    if (i < adapter.getPaths().size()) {
                                        fileList.add(adapter.getPaths().get(i));
                                    }
                                }
                                // Only the paths hideFiles returns leave the grid; the adapter
                                // list is changed here on the pool thread, and onPostExecute just
                                // redraws.
                                List<String> removedList = MediaFiles.hideFiles(activity, fileList);
                                adapter.removePaths(removedList);
                                return adapter.getPaths();
                            } else { // Nothing selected
                                return Collections.emptyList();
                            }
                        }

                        @Override
                        protected void onPreExecute() {
                            Resources resources = getResources();
                            // Runs on the main thread before doInBackground, showing the locking
                            // message.
                            progressDialog = ProgressDialog.show(getActivity(),
                                    resources.getString(R.string.applock_progress_dlg_title),
                                    resources.getString(R.string.imagelock_progress_dlg_locking));
                        }

                        @Override
                        protected void onPostExecute(List<String> result) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            // The grid's list was already shortened in doInBackground, so only the
                            // selection is reset before redrawing.
                            adapter.clearSelection();
                            adapter.notifyDataSetChanged();
                            // A detached fragment or a host other than PhotoVaultActivity makes
                            // this throw; the error is only logged, and the grid is already
                            // updated.
                            try {
                                if (((PhotoVaultActivity) getActivity()).handler != null) {
                                    ((PhotoVaultActivity) getActivity()).handler.sendEmptyMessage(1);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		});
	}

	private void loadRecent() {
		new LoadRecentTask(this).executeOnExecutor(executor);
	}

	private void initRecycler() {
		paths = Collections.emptyList();
		gridView = (RecyclerView) rootView.findViewById(R.id.child_grid);
		// Two columns, starting with an empty list until LoadRecentTask delivers.
		layoutManager = new GridLayoutManager(activity, 2);
		gridView.setLayoutManager(layoutManager);
		adapter = new RecentAdapter(this, paths);
		gridView.setAdapter(adapter);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Dismissed whether or not it is showing; a task finishing later sees null and skips its
		// own dismissal.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public static abstract class BaseRecentTask extends AsyncTask<Void, Void, List<String>> {

		protected RecentFragment fragment;

		@Override
		protected void onPostExecute(List<String> strings) {
			onResult(strings);
		}

		public BaseRecentTask(RecentFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		protected void onPreExecute() {
			try{
				Resources resources = this.fragment.getResources();
				if (fragment.progressDialog != null) {
					fragment.progressDialog.dismiss();
					fragment.progressDialog = null;
				}
				fragment.progressDialog = ProgressDialog.show(fragment.activity,
						resources.getString(R.string.applock_progress_dlg_title),
						resources.getString(R.string.imagelock_progress_dlg_loading));
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Only dismisses the dialog; LoadRecentTask overrides this rather than extending it.
		 */
		protected void onResult(List<String> result) {
			if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
				fragment.progressDialog.dismiss();
				fragment.progressDialog = null;
			}
		}
	}

	public static class LoadRecentTask extends BaseRecentTask {

		public LoadRecentTask(RecentFragment fragment) {
			super(fragment);
		}

		@Override
		protected List<String> doInBackground(Void... voids) {
			if(fragment.getContext()!=null && fragment.getContext().getApplicationContext() != null) {
				return MediaFiles.listRecentImages(fragment.getContext().getApplicationContext());
			} else {
				// A null result leaves the grid unchanged.
				return null;
			}
		}

		@Override
		protected void onResult(List<String> result) {
			// Repeats the base dismissal instead of calling super.onResult.
			if (fragment != null && fragment.progressDialog != null) {
                ProgressDialog progressDialog = fragment.progressDialog;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    fragment.progressDialog = null;
                }
            }
			// Each finishing load replaces the adapter's whole list, so of two overlapping loads
			// the one that ends last wins.
			if (result != null) {
				fragment.adapter.setPaths(result);
				fragment.adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// PhotoVaultActivity makes a new fragment each time, so this pool's threads end once idle.
		// A late reload from the activity's handler still runs.
		((ThreadPoolExecutor) executor).setKeepAliveTime(1, TimeUnit.SECONDS);
		((ThreadPoolExecutor) executor).allowCoreThreadTimeOut(true);
	}

	/**
	 * Starts a new load on each call without cancelling one already running.
	 */
	public void reloadRecent() {
		new LoadRecentTask(this).executeOnExecutor(executor);
	}
}
