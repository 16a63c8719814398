/*
 * Lists the device's launcher apps, with locked apps first, and filters the list as the user types
 * in a search box. onViewCreated calls setupAppList, which installs the adapter and a local
 * broadcast receiver that only sets needRefresh. onResume then starts LoadAppInfoTask when app
 * lock is enabled, a refresh is pending and no load is running, and shows a progress dialog. The
 * task builds the sorted list off the main thread. On the main thread it stores the list in
 * appList, hands it to the adapter and dismisses the dialog. The search listener always filters
 * from appList, so the full list is never lost.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.adapter.AppListAdapter;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.activity.UserPreferenceActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.core.AppLockManager;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.view.DividerItemDecoration;
import com.talvirel.antivirus.booster.cleaner.app2019.bean.SortableName;
import com.talvirel.antivirus.booster.cleaner.app2019.common.AntiVirusApplication;
import com.talvirel.antivirus.booster.cleaner.app2019.common.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Fragment whose state is shared with LoadAppInfoTask through package-level field access.
 * needRefresh and loading decide when onResume reloads, and appList holds the last full result.
 */
public class AppLockFragment extends BaseFragment {

    @Bind(R.id.app_list)
    RecyclerView rVappList;

    /**
     * Kept so that a recreated view and onDestroy can unregister the same instance that was
     * registered.
     */
    private BroadcastReceiver refreshReceiver;
    /**
     * Set to true by setupAppList and by the refresh broadcast, and set to false once onResume
     * starts a load. The broadcast only marks a reload as pending.
     */
    private boolean needRefresh;
    /**
     * Shown by onResume and dismissed by the task's onPostExecute or by onStop, whichever comes
     * first. Both paths set it to null, so the other one skips it.
     */
    private ProgressDialog progressDialog;
    private boolean loading;
    /**
     * The full, unfiltered result of the last load. It is null until the first load finishes, and
     * search does nothing while it is null.
     */
    private List<SortableName> appList;

    /**
     * Static nested task that reads and writes the fragment's fields through the reference passed
     * to its constructor. onResume runs it on the shared thread pool.
     */
    public static class LoadAppInfoTask extends AsyncTask<Void, Void, List<SortableName>> {

        private AppLockFragment fragment;

        public LoadAppInfoTask(AppLockFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the main thread before the task runs and cleared again in onPostExecute.
            // onResume checks it so a second load is not started while one is running.
            fragment.loading = true;
        }

        @Override
        protected List<SortableName> doInBackground(Void... params) {
            System.out.println("LoadAppInfoTask.doInBackground");
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Every activity that answers MAIN with the LAUNCHER category, which is the set of
            // entries a home screen shows.
            List<ResolveInfo> pkgAppsList = AntiVirusApplication.appContext.getPackageManager().queryIntentActivities(mainIntent, 0);
            String[] array = AppLockManager.getInstance(AntiVirusApplication.appContext).getLockedPackages();

            Set<String> lockAppNames = new HashSet<>(array.length);
            Collections.addAll(lockAppNames, array);
            // Entries of this app's own package are left out of the list.
            String selfAppName = AntiVirusApplication.appContext.getPackageName();
            // lockedApps collects locked apps and otherApps the rest. Capacities are only hints: 40
            // launcher entries with 5 locked gives otherApps a capacity of 35.
            List<SortableName> lockedApps = new ArrayList<>(lockAppNames.size());
            List<SortableName> otherApps;
            if ((pkgAppsList.size() - lockAppNames.size()) < 0) {  // avoid a negative initial capacity
                otherApps = new ArrayList<>();
            } else {
                otherApps = new ArrayList<>(pkgAppsList.size() - lockAppNames.size());
            }
            for (ResolveInfo resolveInfo : pkgAppsList) {
                if (!selfAppName.equals(resolveInfo.activityInfo.packageName)) {
                    SortableName sortableName = new SortableName();
                    sortableName.packageName = resolveInfo.activityInfo.packageName;
                    sortableName.activityName = resolveInfo.activityInfo.name;
                    // This label is both the text the list shows and the text the search filter
                    // matches against.
                    sortableName.name = resolveInfo.activityInfo.loadLabel(AntiVirusApplication.appContext.getPackageManager()).toString();

                    // Lock state is kept per package, so every
                    // launcher activity of a locked package shows as checked.
                    sortableName.checked = lockAppNames.contains(sortableName.packageName);
                    if (sortableName.checked)
                        lockedApps.add(sortableName);
                    else
                        otherApps.add(sortableName);
                }
            }
            // Each group is sorted by SortableName's own ordering before the two are joined.
            Collections.sort(lockedApps);
            Collections.sort(otherApps);

            // Locked apps come first, then the rest. For example, locked [B, D] and other [A, C]
            // give B, D, A, C.
            List<SortableName> sortedList = new ArrayList<>(pkgAppsList.size());
            sortedList.addAll(lockedApps);
            sortedList.addAll(otherApps);

            return sortedList;
        }

        @Override
        protected void onPostExecute(List<SortableName> list) {
            System.out.println("LoadAppInfoTask.onPostExecute");
            // Cleared first, so a later onResume may start a new load once this one has finished.
            fragment.loading = false;
            super.onPostExecute(list);
            fragment.appList = list;

            // The adapter installed by setupAppList. The whole list is replaced, not updated item
            // by item.
            AppListAdapter adapter = (AppListAdapter) fragment.rVappList.getAdapter();
            adapter.setItems(list);
            adapter.notifyDataSetChanged();

            // onStop may already have dismissed the dialog and set the field to null, in which
            // case this step is skipped.
            if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                try {
                    fragment.progressDialog.dismiss();
                    fragment.progressDialog = null;
                    System.out.println("is End.....");
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. ButterKnife.bind then fills rVappList from this view through
        // the ViewBinder.
        View view = inflater.inflate(R.layout.fragment_app_lock, null);
        ButterKnife.bind(this, view);
        return view;
    }

    private void setupAppList() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();

        // Makes the first onResume after the view is created load the list.
        needRefresh = true;
        rVappList.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(activity);
        rVappList.setLayoutManager(llm);

        AppListAdapter adapter = new AppListAdapter(getActivity());
        rVappList.setAdapter(adapter);

        // Draws a divider between rows using the dividerline drawable.
        rVappList.addItemDecoration(new DividerItemDecoration(getActivity(), 1, R.drawable.dividerline));


        // The action is the literal "AppListActivity.need_refresh", the one AppLockManager
        // sends; the two strings must stay the same.
        final String actionPrefix = "AppListActivity";

        // A recreated view replaces the receiver of the view before it.
        if (refreshReceiver != null) {
            // LocalBroadcastManager keeps one instance per application, so this unregisters from
            // the same manager that register uses below.
            LocalBroadcastManager.getInstance(AntiVirusApplication.appContext).unregisterReceiver(refreshReceiver);
        }
        refreshReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Only marks a reload as pending. The reload itself happens on the next onResume,
                // so a broadcast received while the fragment is paused costs nothing until the
                // fragment comes back.
                if (intent.getAction().equals(actionPrefix + ".need_refresh")) {
                    needRefresh = true;
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(actionPrefix + ".need_refresh");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        setupAppList();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Dismisses the dialog so it does not outlive the visible screen. A running task still
        // fills the adapter when it finishes.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
            // When app lock is disabled nothing loads, and needRefresh keeps its value for a later
            // resume.
            if (AppLockManager.getInstance(getActivity()).isEnabled()) {
                // For example, a broadcast arrives while the fragment is paused. The next resume
                // loads once, and clearing the flag stops further resumes from loading again until
                // another broadcast.
                if (needRefresh && !loading) {
                    progressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.applock_progress_dlg_title), getResources().getString(R.string.applock_progress_dlg_content));
                    // Runs on the parallel thread pool instead of AsyncTask's default serial
                    // executor.
                    new LoadAppInfoTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    needRefresh = false;
                }
            }

    }


    @Override
    public void onDestroy() {

        // Paired with the registration done in setupAppList.
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(AntiVirusApplication.appContext).unregisterReceiver(refreshReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflated through the activity's MenuInflater. The search item's action view must be a
        // SearchView for the cast below.
        getActivity().getMenuInflater().inflate(R.menu.app_lock_activtiy_main, menu);
        MenuItem mSearch = menu.findItem(R.id.search);
        SearchView mSearchView = (SearchView) MenuItemCompat.getActionView(mSearch);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView itself.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (appList != null) {
                    // Matching ignores case and surrounding spaces. For example, "  Cam " becomes
                    // "cam" and matches the label "Camera".
                    newText = newText.trim().toLowerCase();
                    AppListAdapter adapter = (AppListAdapter) rVappList.getAdapter();

                    // An empty query restores the full list.
                    if (newText.isEmpty()) {
                        adapter.setItems(appList);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Filtering keeps appList's order, so locked apps still come first.
                        List<SortableName> temp = new ArrayList<>();

                        for (SortableName sortableName : appList) {
                            if (sortableName.name.toLowerCase().contains(newText)) {
                                temp.add(sortableName);

                            }
                        }
                        adapter.setItems(temp);
                        adapter.notifyDataSetChanged();
                    }
                }
                // Reports the text change as handled.
                return true;
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unknown item ids return false so other handlers can process them.
        boolean result = true;
        final int id = item.getItemId();

        if (id == R.id.action_setting) {
            startActivity(new Intent(getActivity(), UserPreferenceActivity.class));
        } else if (id == android.R.id.home) {
            // The home button closes the host activity.
            getActivity().finish();
        } else
            result = false;

        return result;
    }

}
