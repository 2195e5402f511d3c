/*
 * Holds helpers that drive Robolectric for the tests. idle and idleUntil pump the main looper
 * while real background threads finish. browserOnly reshapes the package manager so that only
 * https links resolve.
 */
package com.us.get.pokecoins.cp;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What Robolectric, the app's host here, is asked to do beside starting the app's parts.
 */
public class Host {
    /** Runs the main looper until every request on the app's executor has answered and no answer starts another. */
    public static void idle() throws InterruptedException {
        // The app's executor, whose task counts show how many requests have been queued and
        // finished.
        ThreadPoolExecutor executor = ApplicationState.getThreadPoolExecutor();
        idleUntil(() -> {
            // The count is taken before pumping, so tasks queued by the callbacks can be detected
            // afterwards.
            long tasks = executor.getTaskCount();
            boolean answered = executor.getCompletedTaskCount() == tasks;
            // Runs the callbacks the finished requests posted. These may queue further requests.
            ShadowLooper.idleMainLooper();
            // Done only if all tasks were complete and no callback added one. For example, when
            // the country answer queues the CR links request, the count goes from 1 to 2 and the
            // loop goes on.
            return answered && executor.getTaskCount() == tasks;
        });
    }

    /** Runs the main looper until done, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Checks every 10 ms. After ten seconds it returns without failing, so the caller's
        // assertions report what is missing.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
        }
    }

    /** A device whose only app for links is a browser of https pages: market:// finds no activity. */
    public static void browserOnly() {
        Application application = RuntimeEnvironment.getApplication();
        // Starting an intent that no activity resolves now fails as on a device instead of being
        // recorded.
        shadowOf(application).checkActivities(true);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        IntentFilter https = new IntentFilter(Intent.ACTION_VIEW);
        https.addCategory(Intent.CATEGORY_DEFAULT);
        https.addDataScheme("https");
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(browser, https);
    }
}
