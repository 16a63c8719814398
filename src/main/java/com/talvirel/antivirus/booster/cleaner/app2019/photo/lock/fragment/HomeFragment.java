/*
 * Shows the vault's hidden photos in a three-column grid and lets the user add, delete or restore
 * them. Loading, deleting and restoring each run as an AsyncTask on the fragment's two-thread
 * pool. All three tasks read and write the shared adapter and progressDialog fields, showing the
 * dialog before the work and dismissing it on the main thread afterwards. Edit mode is tracked
 * only by whether the add button is visible, and the delete and unlock tasks use that to leave
 * edit mode once they finish. Photos picked in ImageGalleryActivity come back through
 * onActivityResult, which starts the matching task or a reload.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import android.widget.Button;
import android.widget.FrameLayout;

import com.bestgo.adsplugin.ads.AdsManager;
import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.ads.AdHelper;
import com.talvirel.antivirus.booster.cleaner.app2019.common.AntiVirusApplication;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.activity.ImageGalleryActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.activity.PhotoVaultActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.activity.SettingActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.adapter.GalleryAdapter;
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

public class HomeFragment extends Fragment {

	/**
	 * Set in onAttach and read by the background tasks; a null value makes the load task return
	 * null and the unlock task return an empty list.
	 */
	private Context context;
	private RecyclerView gridView;
	private View rootView;
	private GalleryAdapter adapter;
	private List<String> paths;
	private ProgressDialog progressDialog;
	private MenuItem editMenuItem;
	/**
	 * Latest load task, kept so each new load can cancel the one before it.
	 */
	private LoadImagesTask loadTask;

	private int flag = 0;
	private GridLayoutManager layoutManager = null;
	/**
	 * Two threads, so a load and a delete or unlock can run at the same time against the same
	 * adapter.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(2);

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
		rootView = inflater.inflate(R.layout.fragment_home, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final Bundle bundle = getArguments();
		// The arguments must hold an Integer under "flag"; a missing bundle or key throws here
		// when unboxing.
		flag = (int) bundle.get("flag");
		AdsManager.getInstance(AntiVirusApplication.appContext).loadAd(0);
		// initRecycler creates the adapter that the load result and every click listener write to.
		initRecycler();
		loadImages();
		bindClickListeners();
	}

	private void bindClickListeners() {
		// add
		((Button) rootView.findViewById(R.id.add)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), ImageGalleryActivity.class);
				// Request code 111 is the one onActivityResult handles.
				startActivityForResult(intent, 111);
			}
		});
		// select all
		rootView.findViewById(R.id.select_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<Integer, Boolean> status = adapter.getSelectionMap();
				// Clears only when every item has an entry and all entries are true; otherwise
				// selects all. With 3 items, {0:true,1:true,2:true} clears, while
				// {0:true,1:false,2:true} or a map with only two entries selects all.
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
		// delete
		rootView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Checked here only to decide whether to ask; the task reads the selection again
				// when it runs, so it deletes whatever is selected at that moment.
				final List<Integer> selectList = adapter.getSelectedPositions();
				if(!selectList.isEmpty()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext(), R.style.DialogStyle);
					builder.setTitle(R.string.imagelock_delete)
							.setMessage(R.string.imagelock_delete_alert);
					builder.setNegativeButton(R.string.applock_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.setPositiveButton(R.string.applock_done, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new DeleteImagesTask(HomeFragment.this).executeOnExecutor(executor);
						}
					});
					AlertDialog dialog = builder.show();
					if (selectList.size() > 1) {
					}
				}
			}
		});
		// unlock
		rootView.findViewById(R.id.unlock).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final List<Integer> selectList = adapter.getSelectedPositions();
				if(!selectList.isEmpty()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext(), R.style.DialogStyle);
					builder.setTitle(R.string.imagelock_move_out)
							.setMessage(R.string.imagelock_move_out_multi);
					builder.setNegativeButton(R.string.applock_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.setPositiveButton(R.string.applock_done, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Confirming starts the restore; UnlockImagesTask.onResult then
							// signals the activity with message 2.
							new UnlockImagesTask(HomeFragment.this).executeOnExecutor(executor);
						}
					});
					AlertDialog dialog = builder.show();
					if (selectList.size() > 1) {
					}
				}
			}
		});
	}

	private void loadImages() {
		// Cancelling the previous load keeps an older, slower result from overwriting a newer one.
		if(loadTask != null) {
			loadTask.cancel(true);
		}
		loadTask = new LoadImagesTask(this);
		loadTask.executeOnExecutor(executor);
	}

	private void initRecycler() {
		// Starts empty; LoadImagesTask fills the adapter once the hidden files are listed.
		paths = Collections.emptyList();
		gridView = (RecyclerView) rootView.findViewById(R.id.child_grid);
		layoutManager = new GridLayoutManager(context, 3);
		gridView.setLayoutManager(layoutManager);
		adapter = new GalleryAdapter(this, paths);
		adapter.setEditMode(false);
		gridView.setAdapter(adapter);
		gridView.setItemAnimator(new DefaultItemAnimator());

		FrameLayout banner = (FrameLayout) rootView.findViewById(R.id.adView);
		AdHelper.showBannerAd(banner, "", 0);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		getActivity().getMenuInflater().inflate(R.menu.menu_photo_vault, menu);
		editMenuItem = menu.findItem(R.id.action_edit);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if(id == R.id.action_edit) {
			toggleEditMode();
		} else if(id == R.id.action_setting) {
			Intent intent = new Intent(context, SettingActivity.class);
			startActivity(intent);
		}
		// Reports every item as handled, including ones this method does not match.
		return true;
	}

	private void toggleEditMode() {
		View add = rootView.findViewById(R.id.add);
		View bar = rootView.findViewById(R.id.toolbar_menu_container);
		// The bar takes the add button's visibility before the button changes, so the two swap:
		// entering edit mode shows the bar and hides the button, leaving does the reverse.
		bar.setVisibility(add.getVisibility());
		if(add.getVisibility() == View.VISIBLE) {
			add.setVisibility(View.INVISIBLE);
			// editMenuItem is set in onCreateOptionsMenu, so this needs the menu to have been
			// created first.
			editMenuItem.setIcon(R.drawable.ic_check_24dp);
			adapter.setEditMode(true);
		} else {
			add.setVisibility(View.VISIBLE);
			editMenuItem.setIcon(R.drawable.ic_mode_edit_24dp);
			adapter.setEditMode(false);
			// Leaving edit mode drops any selection so it cannot carry into the next edit session.
			adapter.clearSelection();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onStop() {
		// A task finishing after this finds the field null and skips its own dismissal.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(loadTask != null) {
			loadTask.cancel(true);
		}
		// PhotoVaultActivity makes a new fragment each time, so this pool's threads end once idle.
		// Tasks already queued, and a late reload from the activity's handler, still run.
		((ThreadPoolExecutor) executor).setKeepAliveTime(1, TimeUnit.SECONDS);
		((ThreadPoolExecutor) executor).allowCoreThreadTimeOut(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity activity = getActivity();
		if(resultCode == Activity.RESULT_OK) {
			switch(requestCode) {
				// With extras, action "delete" or "unlock" selects the paths in "data" and runs
				// that task; with no data the grid is reloaded.
				case 111:
					if(data != null) {
						String action = data.getStringExtra("action");
						String images = data.getStringExtra("data");
						if("delete".equals(action)) {
							adapter.selectPaths(images);
							new DeleteImagesTask(this).executeOnExecutor(executor);
						} else if("unlock".equals(action)) {
							adapter.selectPaths(images);
							new UnlockImagesTask(this).executeOnExecutor(executor);
							((PhotoVaultActivity)getActivity()).handler.sendEmptyMessage(2);
						}
					} else {
						// No result data: cancel any running load, start a fresh one and send the
						// activity message 2.
						if(loadTask != null) {
							loadTask.cancel(true);
						}
						loadTask = new LoadImagesTask(this);
						loadTask.executeOnExecutor(executor);
						((PhotoVaultActivity)getActivity()).handler.sendEmptyMessage(2);
					}
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shared base for the delete, unlock and load tasks: it shows the loading dialog before the
	 * work and routes onPostExecute to onResult, which subclasses override.
	 */
	public static abstract class BaseHomeTask extends AsyncTask<Void, Void, List<String>> {

		protected HomeFragment fragment;

		@Override
		protected void onPostExecute(List<String> strings) {
			onResult(strings);
		}

		public BaseHomeTask(HomeFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		protected void onPreExecute() {
			try{
				Resources resources = fragment.getResources();
				// Any dialog from an earlier task is dismissed first, so only one is on screen.
				if (fragment.progressDialog != null) {
					fragment.progressDialog.dismiss();
					fragment.progressDialog = null;
				}
				fragment.progressDialog = ProgressDialog.show(fragment.context,
						resources.getString(R.string.applock_progress_dlg_title),
						resources.getString(R.string.imagelock_progress_dlg_loading));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Ignores its argument; it only dismisses the dialog and resets edit mode and selection.
		 */
		protected void onResult(List<String> result) {
			if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
				fragment.progressDialog.dismiss();
				fragment.progressDialog = null;
			}
			// The screen may have been left while the task ran: then there is no view to reset.
			if (fragment.getView() == null) {
				return;
			}
			View containerView = fragment.getView().findViewById(R.id.add);
			// An invisible add button means edit mode, and toggleEditMode leaves it and clears the
			// selection; otherwise only the edit flag and selection are reset before redrawing.
			if (containerView.getVisibility() != View.VISIBLE) {//edit Mode
				fragment.toggleEditMode();
			} else {
				fragment.adapter.setEditMode(false);
				fragment.adapter.clearSelection();
				fragment.adapter.notifyDataSetChanged();
			}
		}
	}

	public static class UnlockImagesTask extends BaseHomeTask {

		public UnlockImagesTask(HomeFragment fragment) {
			super(fragment);
		}

		@Override
		protected List<String> doInBackground(Void... voids) {
			// Reads the selection at run time, after the user confirmed.
			final List<Integer> selectList = fragment.adapter.getSelectedPositions();
			if(!selectList.isEmpty() && fragment.context != null) {
				List<String> fileList = new ArrayList<>();
				for(int i : selectList) {
					// Positions past the end of the current paths are skipped: with 4 paths,
					// position 5 is dropped.
					if(i < fragment.adapter.getPaths().size()) {
						fileList.add(fragment.adapter.getPaths().get(i));
					}
				}
				// Only the paths restoreFiles returns are taken off the grid; the others stay
				// listed.
				List<String> removedList = MediaFiles.restoreFiles(fragment.context, fileList);
				fragment.adapter.removePaths(removedList);
				return fragment.adapter.getPaths();
			} else { // Nothing selected
				return Collections.emptyList();
			}
		}

		@Override
		protected void onResult(List<String> result) {
			// fragment.paths is the empty list from initRecycler, but the base onResult does not
			// read it; the adapter already lost the restored paths in doInBackground.
			super.onResult(fragment.paths);
			// Message 2 goes to PhotoVaultActivity's handler only while the fragment is attached.
			if (fragment.getActivity() != null) {
				((PhotoVaultActivity)fragment.getActivity()).handler.sendEmptyMessage(2);
			}
		}
	}

	public static class DeleteImagesTask extends BaseHomeTask {

		public DeleteImagesTask(HomeFragment fragment) {
			super(fragment);
		}

		@Override
		protected List<String> doInBackground(Void... voids) {
			final List<Integer> selectList = fragment.adapter.getSelectedPositions();
			if(!selectList.isEmpty()) {
				List<String> fileList = new ArrayList<>();
				for(int i : selectList) {
					if(i < fragment.adapter.getPaths().size()) {
						fileList.add(fragment.adapter.getPaths().get(i));
					}
				}
				// Example: paths [a, b, c] with positions 0 and 2 selected gives fileList [a, c];
				// if deleteFiles returns only [a], the grid keeps [b, c].
				List<String> removedList = MediaFiles.deleteFiles(fileList);
				fragment.adapter.removePaths(removedList);
				return fragment.adapter.getPaths();
			} else { // Nothing selected: the grid keeps its photos
				return fragment.adapter.getPaths();
			}
		}

		@Override
		protected void onResult(List<String> result) {
			// Unlike unlock, delete hands the remaining list back to the adapter before the base
			// resets edit mode and redraws.
			fragment.adapter.setPaths(result);
			super.onResult(result);
		}
	}

	public static class LoadImagesTask extends BaseHomeTask {

		public LoadImagesTask(HomeFragment fragment) {
			super(fragment);
		}

		@Override
		protected List<String> doInBackground(Void... voids) {
			if(fragment.context != null) {
				return MediaFiles.listHiddenFiles(this.fragment.context);
			}
			// A null result leaves the grid as it is.
			return null;
		}

		@Override
		protected void onResult(List<String> result) {
			// Does not call the base onResult, so a load leaves edit mode and the selection as
			// they are.
			if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
				fragment.progressDialog.dismiss();
				fragment.progressDialog = null;
			}
			// Set here, on the main thread: a cancelled older load delivers nothing.
			if (fragment.adapter != null && result != null) {
				fragment.adapter.setPaths(result);
			}
			if (fragment.adapter != null) {
				// Redraws even when result is null, as when context was missing.
				fragment.adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Public twin of loadImages: cancels any running load and starts a new one on this fragment's
	 * pool.
	 */
	public void reloadImages() {
		if(loadTask != null) {
			loadTask.cancel(true);
		}
		loadTask = new LoadImagesTask(this);
		loadTask.executeOnExecutor(executor);
	}
}
