/*
 * Drives the app through its opening screens under Robolectric and records each one. start points
 * AppConfig at two local servers and registers two fake content providers, then launches
 * WelcomeActivity. In each round, show lays out and paints the current window into a PNG and
 * prints its visible texts through collectTexts. The main looper is then idled so delayed posts
 * run, and the activity that was started next is built from its intent. The servers must start
 * before the first activity, since AppConfig is set from their URLs.
 */
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvirel.antivirus.booster.cleaner.app2019.AppConfig;
import com.talvirel.antivirus.booster.cleaner.app2019.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import calllog.CallLogProvider;
import mediastore.MediaStoreProvider;
import themeserver.ThemeServer;
import virusreport.VirusReportServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example: opens the app at its launcher screen, lets the splash run out, follows each
 * screen the app opens, saves a screenshot of each to target/screens/ and prints its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * At most ten screens are visited, and the loop ends early once a screen starts no other
     * activity. Files are named by step and class, e.g. 1-WelcomeActivity.png for the first.
     */
    @Test
    public void start() throws Exception {
        VirusReportServer virusReports = VirusReportServer.start();
        AppConfig.virusReportServer = virusReports.url();
        ThemeServer themes = ThemeServer.start();
        AppConfig.themeListUrl = themes.listUrl();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Robolectric.setupContentProvider(CallLogProvider.class, "call_log");
        File screens = new File("target/screens");
        screens.mkdirs();
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        for (int step = 1; activity != null && step <= 10; step++) {
            show(activity, new File(screens, step + "-" + activity.getClass().getSimpleName() + ".png"));
            // Running five seconds of queued main-looper work lets timed posts fire; without it a
            // splash timer would never start its successor and the loop would end after one
            // screen.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The next activity is built from the started intent itself, so its extras and data
            // reach it as they would on a device.
            activity = next == null ? null : (Activity) Robolectric
                    .buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        virusReports.stop();
        themes.stop();
    }

    private static void show(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        // Measuring and laying out at the display size with EXACTLY specs gives the decor view
        // real bounds before drawing; a view that was never laid out has zero size and would leave
        // the bitmap blank.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + png + ")");
        for (String text : texts) {
            System.out.println("   " + text);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is not visible, so returning here skips a
        // whole hidden subtree; texts come out in depth-first order.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
