package com.obnoto.logindemo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * What the tests and the launcher share: the backend stand-in behind the proxy settings, the
 * app's start, the next screen, and waiting for the screens' worker threads.
 */
public abstract class Harness {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    @After
    public void stopBackend() throws Exception {
        backend.close();
    }

    /** Starts the app as the host does: the launcher activity of the manifest's launcher intent. */
    public static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** Starts the screen the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Clicks the view and starts the screen the click opened, which must be of the given class. */
    public static <T extends Activity> T open(Activity from, int viewId, Class<T> expected) throws Exception {
        from.findViewById(viewId).performClick();
        return next(from, expected);
    }

    public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(intent);
    }

    /** Runs the main looper until the condition holds, while the screens' worker threads work. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Clicks the footer below the list's rows: the screen loads the next page. */
    public static void loadMore(ListView list) {
        ((HeaderViewListAdapter) list.getAdapter()).getView(list.getAdapter().getCount() - 1, null, list).performClick();
    }

    /** Adds n copies of the table's first row to the backend's data. */
    protected void copyFirstRow(String table, int n) throws Exception {
        JSONArray rows = backend.data.getJSONArray(table);
        for (int i = 0; i < n; i++) {
            rows.put(rows.getJSONObject(0));
        }
    }

    /**
     * For a list of 18 rows that shows its first 15: one load-more while the service behind the
     * table fails, then one after it is back, which must bring the page that failed.
     */
    protected void loadMoreAfterFailure(ListView list, String table) throws Exception {
        await(() -> list.getAdapter().getCount() == 15 + 2);
        Object rows = backend.data.remove(table);
        loadMore(list);
        await(() -> "获取网络数据失败".equals(ShadowToast.getTextOfLatestToast()));
        backend.data.put(table, rows);
        loadMore(list);
        await(() -> list.getAdapter().getCount() == 18 + 2);
    }

    public static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    public static void type(Activity a, int id, String text) {
        ((android.widget.TextView) a.findViewById(id)).setText(text);
    }
}
