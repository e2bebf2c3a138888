/*
 * Each test starts BusinessServer as a proxy and sends every AsyncTask's work to a cached thread
 * pool, counting the tasks in flight; both are stopped after the test. Helpers seed
 * TownSharedPrefs and NotificationDb with a logged-in user, clear the network, pop started intents
 * and tap toolbar navigation. start builds an activity through setup and then settle, so the
 * fetches begun in onCreate have finished before a test asserts anything.
 */
package com.galrenex.town.mybaby;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;

import com.galrenex.town.mybaby.db.NotificationDb;
import com.galrenex.town.mybaby.stub.BusinessServer;

import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the app on Robolectric against the business server's stand-in: AsyncTask work runs on real
 * threads that settle() waits for, then the main looper is idled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected BusinessServer server;
    protected Application app;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    /**
     * Incremented before the task is handed to the pool and decremented in finally, so zero means
     * no task is queued or running, even after one threw.
     */
    private final AtomicInteger running = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        server = BusinessServer.startAsProxy();
        app = RuntimeEnvironment.getApplication();
        // The count is raised on the submitting thread, before the task can start, so settle can't
        // see zero between a submit and its run.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            running.incrementAndGet();
            pool.execute(() -> {
                try {
                    task.run();
                } finally {
                    running.decrementAndGet();
                }
            });
        });
    }

    @After
    public void stopServer() {
        // shutdownNow interrupts any task still running.
        server.stop();
        pool.shutdownNow();
    }

    /** Waits for the background work of every AsyncTask and runs what it posted to the main thread. */
    protected void settle() {
        // The main looper is idled on every check, because a result posted there can start another
        // task that raises the count again. The final idle runs results posted by the last task
        // after the count reached zero.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return running.get() == 0;
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void waitUntil(BooleanSupplier condition) {
        // The deadline is 15000 ms of real time, counted from the first check.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // Waits 10 ms of real time, then advances the main looper's clock by the same 10
                // ms, so both delayed posts and real threads make progress.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Picasso's dispatcher batches its results with a delay on the app's clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    protected void offline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, ConnectionDetector reports false.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("TownSharedPrefs", Context.MODE_PRIVATE);
    }

    /** A user registered with the business, whose theme row is stored as the search stores it. */
    protected void loggedIn(String businessId) {
        // commit is synchronous, so the values are stored before the next activity reads them.
        prefs().edit().putString("business_id", businessId).putString("user_id", "1")
                .putString("login_status", "1").putString("themecolors", "saved").commit();
        NotificationDb db = new NotificationDb(app);
        // Cleared first so that the screens' last-row loops see only this row: colour "#3F51B5"
        // and name "Sunrise Play School".
        db.deleteAllBusiness();
        db.insertRegisterData(businessId, "#3F51B5", "true", "true", "Sunrise Play School", "Pay Fees", "", null);
    }

    protected Intent nextStarted() {
        // Pops the next started intent, or returns null when none is left, so each call sees a
        // different start.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Taps the toolbar's navigation (back) arrow. */
    protected void clickNavigation(Toolbar toolbar) {
        // Clicks every ImageButton child of the toolbar; the navigation arrow is one of them.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // setup takes the activity through create, start and resume, then settle waits for the
        // work those steps started.
        controller.setup();
        settle();
        return controller.get();
    }
}
