/*
 * startScan() runs one walk of storage on a new thread. walk() recurses through folders, records
 * the folder being scanned and emits a progress event for each. classify() puts each file into the
 * first kind it matches and adds its length to that kind's total. Events pass through the
 * synchronized emit(), so listener callbacks run on the scan thread, except queued ones, which run
 * on the thread that calls setScanListener. The lists and totals are written only by the scan
 * thread and are complete only after onFinished.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.junk;

import android.content.Context;
import android.os.Environment;

import com.talvirel.antivirus.booster.cleaner.app2019.bean.junk.JunkItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Walks external storage on a worker thread and sorts what it finds into the junk kinds:
 * <ul>
 * <li>cache ("old"): files inside Android/data/&lt;package&gt;/cache of an installed package;</li>
 * <li>ad: files inside an "ad", "ads" or ".ads" folder at the top of storage, one item each;</li>
 * <li>temp: files ending in .tmp anywhere else;</li>
 * <li>thumbnails: files inside DCIM/.thumbnails;</li>
 * <li>residual: Android/data/&lt;package&gt; folders whose package is not installed, whole;</li>
 * <li>APK: files ending in .apk (listed by {@link ApkScanner}; counted in the total here).</li>
 * </ul>
 * The listener hears each step, and every scan, stopped or not, ends in onFinished. Callbacks
 * that come before a listener is set are kept and handed to it when it is set.
 */
public class JunkScanner {

    public interface ScanListener {
        void onProgress();

        void onStopped();

        void onFinished();
    }

    /**
     * Event codes stored in pendingEvents. dispatch treats any code other than PROGRESS and
     * STOPPED as finished.
     */
    private static final int PROGRESS = 0;
    private static final int STOPPED = 1;
    private static final int FINISHED = 2;
    private static final String[] AD_FOLDERS = {"ad", "ads", ".ads"};

    private final Context context;
    private final File root = Environment.getExternalStorageDirectory();
    private ScanListener listener;
    /**
     * Touched only under the object's lock, through emit and setScanListener.
     */
    private final List<Integer> pendingEvents = new ArrayList<>();
    /**
     * Makes startScan do nothing while a scan runs. The scan thread clears it just before the
     * final events.
     */
    private volatile boolean running;
    private volatile boolean stopRequested;
    /**
     * Volatile so the UI thread can poll the folder being walked. Empty until the first readable
     * folder.
     */
    private volatile String scanningPath = "";

    /**
     * cacheFiles holds the Android/data cache files. cacheItems holds one JunkItem per ad-folder
     * file, as classify() builds them.
     */
    private final List<File> cacheFiles = new ArrayList<>();
    private final List<JunkItem> cacheItems = new ArrayList<>();
    private final List<File> tempFiles = new ArrayList<>();
    private final List<File> thumbnailFiles = new ArrayList<>();
    private final List<File> residualFiles = new ArrayList<>();
    /**
     * Byte totals. Only the scan thread writes them, and they are volatile so getters on other
     * threads see recent values.
     */
    private volatile long oldSize;
    private volatile long adSize;
    private volatile long tempSize;
    private volatile long thumbnailSize;
    private volatile long residualSize;
    private volatile long apkSize;

    public JunkScanner(Context context) {
        this.context = context;
    }

    public void startScan() {
        if (running) {
            return;
        }
        running = true;
        // Reset so a stop request left over from an earlier scan does not end this one at once.
        stopRequested = false;
        new Thread() {
            @Override
            public void run() {
                // Installed package names are read once into a set, so each Android/data folder
                // check is a hash lookup.
                Set<String> installed = new HashSet<>(ApkInfoUtils.getInstalledPackageNames(context));
                walk(root, installed);
                // Cleared before the final events, so a listener may start a new scan from
                // onFinished.
                running = false;
                // A stopped scan emits STOPPED and then FINISHED; a completed one emits only
                // FINISHED.
                if (stopRequested) {
                    emit(STOPPED);
                }
                emit(FINISHED);
            }
        }.start();
    }

    /** Ends a running scan; it still ends in onFinished. */
    public void stopScan() {
        // Only sets a flag. walk() checks it before each child, so the thread stops after the file
        // or folder it is on.
        stopRequested = true;
    }

    public synchronized void setScanListener(ScanListener listener) {
        this.listener = listener;
        // Replays the queued events in emitted order. Later events go straight to this listener
        // from the scan thread.
        for (int event : pendingEvents) {
            dispatch(event);
        }
        pendingEvents.clear();
    }

    private synchronized void emit(int event) {
        if (listener == null) {
            pendingEvents.add(event);
        } else {
            dispatch(event);
        }
    }

    private void dispatch(int event) {
        if (event == PROGRESS) {
            listener.onProgress();
        } else if (event == STOPPED) {
            listener.onStopped();
        } else {
            listener.onFinished();
        }
    }

    private void walk(File dir, Set<String> installed) {
        // An unreadable folder returns null and is skipped without a progress event.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        scanningPath = dir.getAbsolutePath();
        emit(PROGRESS);
        for (File child : children) {
            // Returning here unwinds every level of the recursion, because each level checks the
            // same flag.
            if (stopRequested) {
                return;
            }
            File parent = child.getParentFile();
            if (child.isDirectory()) {
                // A folder directly inside Android/data whose name is not an installed package is
                // taken whole as residual and not walked. For example,
                // Android/data/com.example.gone becomes residual. Installed ones are walked, so
                // their cache files are found.
                if (isAndroidData(parent) && !installed.contains(child.getName())) {
                    residualFiles.add(child);
                    // The folder's size from SizeFormatter.getFileSize is added as one figure; its
                    // files are not listed one by one.
                    residualSize += SizeFormatter.getFileSize(child);
                } else {
                    walk(child, installed);
                }
            } else {
                classify(child);
            }
        }
    }

    private void classify(File file) {
        String name = file.getName().toLowerCase(Locale.US);
        File parent = file.getParentFile();
        // length() gives 0 for a file that has vanished in the meantime.
        long size = file.length();
        // Order matters because a file is put only in the first kind it matches. A path like
        // Android/data/pkg/cache/x.tmp counts as cache, not temp.
        if (isUnder(file, "Android/data/", "/cache/")) {
            cacheFiles.add(file);
            oldSize += size;
        } else if (parent != null && root.equals(parent.getParentFile()) && isAdFolder(parent.getName())) {
            cacheItems.add(new JunkItem(file.getName(), file.getAbsolutePath(), null, size));
            adSize += size;
        } else if (isUnder(file, "DCIM/.thumbnails/", "")) {
            thumbnailFiles.add(file);
            thumbnailSize += size;
        } else if (name.endsWith(".tmp")) {
            tempFiles.add(file);
            tempSize += size;
        } else if (name.endsWith(".apk")) {
            // APKs are only counted here; no list keeps them.
            apkSize += size;
        }
    }

    private boolean isAndroidData(File dir) {
        // File.equals compares paths, so only the exact root/Android/data folder matches.
        return dir != null && new File(root, "Android/data").equals(dir);
    }

    private boolean isUnder(File file, String start, String inner) {
        String path = file.getAbsolutePath();
        // For example, a root of /storage/emulated/0 with start Android/data/ gives the prefix
        // /storage/emulated/0/Android/data/.
        String prefix = root.getAbsolutePath() + "/" + start;
        // The inner text is searched only after the prefix. So .../Android/data/app/cache/f
        // matches "/cache/", while a cache folder above Android/data does not.
        return path.startsWith(prefix) && path.substring(prefix.length()).contains(inner);
    }

    private static boolean isAdFolder(String name) {
        for (String folder : AD_FOLDERS) {
            // The comparison ignores case, so ADS and .Ads match too.
            if (folder.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    public String getScanningPath() {
        return scanningPath;
    }

    public long getTotalSize() {
        // apkSize counts APK bytes that no list here holds. Each other total matches its own list
        // or items.
        return oldSize + adSize + tempSize + thumbnailSize + residualSize + apkSize;
    }

    public long getOldSize() {
        return oldSize;
    }

    public long getAdSize() {
        return adSize;
    }

    public long getTempSize() {
        return tempSize;
    }

    public long getThumbnailSize() {
        return thumbnailSize;
    }

    public long getResidualSize() {
        return residualSize;
    }

    public List<File> getCacheFiles() {
        return cacheFiles;
    }

    public List<JunkItem> getCacheItems() {
        return cacheItems;
    }

    public List<File> getTempFiles() {
        return tempFiles;
    }

    public List<File> getThumbnailFiles() {
        return thumbnailFiles;
    }

    public List<File> getResidualFiles() {
        return residualFiles;
    }

    /** Deletes the ad files. */
    public void cleanCacheItems() {
        // Deletes only the ad-folder files, through SizeFormatter.deleteFile. The list and adSize
        // are left unchanged.
        for (JunkItem item : cacheItems) {
            SizeFormatter.deleteFile(new File(item.path));
        }
    }
}
