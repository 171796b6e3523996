/*
 * Robolectric tests for the notice screens, each started from launch() and checked against the
 * Harness's backend. One test opens the important-notices list and a notice's detail screen. One
 * pages through the list when a page load fails. The last opens a screen from a push-style intent
 * and checks that the message is reported back as read.
 */
package com.obnoto.logindemo.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.obnoto.logindemo.Harness;
import com.obnoto.logindemo.R;
import com.obnoto.logindemo.base.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest extends Harness {
    @Test
    public void importantNoticesListAndOpen() throws Exception {
        ZhongYaoTongGaoActivity notices = open(launch(), R.id.base_nine_a, ZhongYaoTongGaoActivity.class);
        ListView list = notices.findViewById(R.id.listView);
        // The list loads asynchronously, so its count is polled. The expected count is the three
        // notices plus two extra adapter items, the header and footer that SearchTest's rows()
        // also subtracts.
        await(() -> list.getAdapter().getCount() == 3 + 2);
        // Position 0 is the header, so position 2 is the second notice, whose text and time the
        // detail screen must show.
        list.performItemClick(null, 2, 0);
        MessageDetailedActivity detail = next(notices, MessageDetailedActivity.class);
        assertEquals("请于月底前完成单位年审", text(detail, R.id.tv_msg));
        assertEquals("2026-12-12 14:00:00", text(detail, R.id.tv_datetime));
    }

    @Test
    public void noticesLoadMoreAfterAFailedPage() throws Exception {
        // Copies of the backend's first message row are added so the list holds more rows than one
        // page before loadMoreAfterFailure pages through it.
        copyFirstRow("messages", 15);
        ZhongYaoTongGaoActivity notices = open(launch(), R.id.base_nine_a, ZhongYaoTongGaoActivity.class);
        loadMoreAfterFailure(notices.findViewById(R.id.listView), "messages");
    }

    @Test
    public void pushMessageScreenShowsAlertAndReportsRead() throws Exception {
        // The alert extra is the text shown, and the JSON extra carries the send id and time. The
        // send id 201 is the key the read report must reach in backend.readTimes.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), TestActivity.class)
                .putExtra(JPushInterface.EXTRA_ALERT, "您单位12月医保费用已到账")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"send_id\":\"201\",\"intime\":\"2026-12-10 09:00:00\"}");
        TestActivity screen = start(push);
        assertEquals("您单位12月医保费用已到账", text(screen, R.id.tv_msg));
        assertEquals("2026-12-10 09:00:00", text(screen, R.id.tv_datetime));
        // The read report arrives after the screen is up, so it is awaited rather than asserted at
        // once.
        await(() -> backend.readTimes.containsKey("201"));
    }
}
