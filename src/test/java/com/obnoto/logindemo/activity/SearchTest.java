/*
 * Robolectric tests for the query screens, reached from launch() through QueryActivity. They cover
 * hospital search with its detail screen, paging, pull-to-refresh, the keyword and network checks
 * before a search, pharmacy search, and a static rules page. The rows() and name() helpers map
 * list rows to adapter positions, since the adapter also holds a header at position 0 and a footer
 * at the end.
 */
package com.obnoto.logindemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.obnoto.logindemo.Harness;
import com.obnoto.logindemo.R;
import com.obnoto.logindemo.bean.YiYuan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends Harness {
    private QueryActivity queries() throws Exception {
        return open(launch(), R.id.base_nine_d, QueryActivity.class);
    }

    private static int rows(ListView list) {
        // Leaves out the header and footer; an adapter count of 17 means 15 rows.
        return list.getAdapter().getCount() - 2;
    }

    private static String name(ListView list, int row) {
        // Row 0 is adapter position 1, just after the header; hospital items are YiYuan beans.
        return ((YiYuan) list.getAdapter().getItem(row + 1)).getName();
    }

    @Test
    public void hospitalSearch() throws Exception {
        YiYuanActivity search = open(queries(), R.id.ddyycx, YiYuanActivity.class);
        type(search, R.id.name, "中医");
        YiYuanListActivity hospitals = open(search, R.id.query, YiYuanListActivity.class);
        ListView list = hospitals.findViewById(R.id.listView);
        // The keyword "中医" matches exactly one hospital in the backend's data.
        await(() -> rows(list) == 1);
        // Position 1 is the first row.
        list.performItemClick(null, 1, 0);
        YiYuanDetailActivity detail = next(hospitals, YiYuanDetailActivity.class);
        assertEquals("名称：中医院", text(detail, R.id.name));
        assertEquals("类别：中医医院", text(detail, R.id.kind));
        assertEquals("地址：沈河区北陵大街3号", text(detail, R.id.address));
    }

    @Test
    public void hospitalListLoadsMoreAndRefreshes() throws Exception {
        YiYuanActivity search = open(queries(), R.id.ddyycx, YiYuanActivity.class);
        type(search, R.id.name, "人民");
        YiYuanListActivity hospitals = open(search, R.id.query, YiYuanListActivity.class);
        ListView list = hospitals.findViewById(R.id.listView);

        // The footer below the rows loads the next page and appends it, after a failure too.
        loadMoreAfterFailure(list, "hospitals");
        // Row index 15, the sixteenth row, is the first of page two. This proves the page was
        // appended after the first fifteen rows.
        assertEquals("第16人民医院", name(list, 15));

        // Pulled down from the top past the header: page 1 again, in place of what was there.
        long t = SystemClock.uptimeMillis();
        // Down at y=10, a drag to y=600 and an up, all with the same down time t, form one gesture
        // pulling the list well past its header.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 600, 0));
        // The count falling back to 15 shows the refreshed first page replaced the appended rows
        // rather than being added to them.
        await(() -> rows(list) == 15);
        assertEquals("第1人民医院", name(list, 0));
    }

    @Test
    public void searchChecksKeywordAndNetwork() throws Exception {
        YiYuanActivity search = open(queries(), R.id.ddyycx, YiYuanActivity.class);
        search.findViewById(R.id.query).performClick();
        // An empty keyword is refused before connectivity is checked.
        assertEquals("关键字为空", ShadowToast.getTextOfLatestToast());
        type(search, R.id.name, "人民");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every known network is marked disconnected, so the search refuses to run and starts no
        // list screen.
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        search.findViewById(R.id.query).performClick();
        assertEquals("网络连接不可用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void pharmacySearch() throws Exception {
        YaoDianActivity search = open(queries(), R.id.ddydcx, YaoDianActivity.class);
        type(search, R.id.name, "康民");
        YaoDianListActivity pharmacies = open(search, R.id.query, YaoDianListActivity.class);
        ListView list = pharmacies.findViewById(R.id.listView);
        // Fifteen rows is one full first page of matches.
        await(() -> rows(list) == 15);
        // Position 2 is the second row, whose detail shows "第2分店".
        list.performItemClick(null, 2, 0);
        // Pharmacy details open in the same detail activity as hospitals.
        YiYuanDetailActivity detail = next(pharmacies, YiYuanDetailActivity.class);
        assertEquals("名称：康民大药房第2分店", text(detail, R.id.name));
        assertEquals("城市：沈河区", text(detail, R.id.city));
    }

    @Test
    public void sbnshpjgzPage() throws Exception {
        SbnshpjgzActivity page = open(queries(), R.id.sbnshpjgz, SbnshpjgzActivity.class);
        assertEquals("社保年审核评价规则", page.getTitle().toString());
        // isShown() is true only when the content view and all its parents are visible and
        // attached to a window.
        assertTrue(page.findViewById(android.R.id.content).isShown());
    }
}
