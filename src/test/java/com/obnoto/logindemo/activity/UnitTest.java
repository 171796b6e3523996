/*
 * Robolectric tests for the unit screens reached from JingBanZhanQuActivity. They cover the
 * unit-change query with its list, detail and paging, refusal of a short unit code, and the
 * payment-arrival query. The payment query reads a unit code and a month chosen in a
 * DatePickerDialog; pickMonth drives that dialog and runs pending main-looper work so the month
 * field is filled before the test reads it.
 */
package com.obnoto.logindemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import com.obnoto.logindemo.Harness;
import com.obnoto.logindemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnitTest extends Harness {
    private JingBanZhanQuActivity area() throws Exception {
        return open(launch(), R.id.base_nine_c, JingBanZhanQuActivity.class);
    }

    @Test
    public void unitChangeQuery() throws Exception {
        DwwsbgqkActivity query = open(area(), R.id.dwwsbgqk, DwwsbgqkActivity.class);
        type(query, R.id.dwbm, "1001");
        DwwsbgqkListActivity changes = open(query, R.id.query, DwwsbgqkListActivity.class);
        ListView list = changes.findViewById(R.id.listView);
        // Four change rows for unit 1001, plus header and footer.
        await(() -> list.getAdapter().getCount() == 4 + 2);
        // Position 2 is the second change row, the 李四 record.
        list.performItemClick(null, 2, 0);
        DwbgDetailActivity detail = next(changes, DwbgDetailActivity.class);
        assertEquals("姓　　名:李四", text(detail, R.id.name));
        assertEquals("变更类型:转入", text(detail, R.id.bgkind));
        assertEquals("身份证号:210102198001011001", text(detail, R.id.idfcode));
    }

    @Test
    public void unitChangesLoadMoreAfterAFailedPage() throws Exception {
        // Copies of the first change row are added so the list holds more than one page before the
        // paging check runs.
        copyFirstRow("unitChanges", 14);
        DwwsbgqkActivity query = open(area(), R.id.dwwsbgqk, DwwsbgqkActivity.class);
        type(query, R.id.dwbm, "1001");
        DwwsbgqkListActivity changeList = open(query, R.id.query, DwwsbgqkListActivity.class);
        loadMoreAfterFailure(changeList.findViewById(R.id.listView), "unitChanges");
    }

    @Test
    public void unitCodeUnderFourCharactersIsRefused() throws Exception {
        DwwsbgqkActivity query = open(area(), R.id.dwwsbgqk, DwwsbgqkActivity.class);
        // Three characters, below the four the screen requires, so no list screen is started.
        type(query, R.id.dwbm, "100");
        query.findViewById(R.id.query).performClick();
        assertEquals("单位编号不符合规范", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(query).getNextStartedActivity());
    }

    @Test
    public void paymentArrivalQuery() throws Exception {
        DwzjdzcxActivity query = open(area(), R.id.dwzjdzcx, DwzjdzcxActivity.class);
        type(query, R.id.dwbm, "1001");
        // DatePicker months run 0–11, so 11 is December and the field reads "202612".
        pickMonth(query, 2026, 11);
        assertEquals("202612", text(query, R.id.jfssrq));
        DwzjdzcxDetailActivity detail = open(query, R.id.query, DwzjdzcxDetailActivity.class);
        // The detail fills in after the reply arrives, so the unit name is awaited before the
        // other fields are checked.
        await(() -> text(detail, R.id.name).equals("示例科技有限公司"));
        assertEquals("缴费所属期: 202612", text(detail, R.id.jfssq));
        assertEquals("险种: 大额医疗补助", text(detail, R.id.xz2));
        assertEquals("到账状态: 已到账", text(detail, R.id.dzzt2));
        assertEquals("实收状态: 未实收", text(detail, R.id.sszt2));
        assertEquals("实收状态: 已实收", text(detail, R.id.sszt1));
        assertEquals("到账状态: 未到账", text(detail, R.id.dzzt3));
    }

    @Test
    public void paymentQueryChecksItsFieldsAndPadsTheMonth() throws Exception {
        DwzjdzcxActivity query = open(area(), R.id.dwzjdzcx, DwzjdzcxActivity.class);
        query.findViewById(R.id.query).performClick();
        assertEquals("单位编码关键字为空", ShadowToast.getTextOfLatestToast());
        type(query, R.id.dwbm, "1001");
        query.findViewById(R.id.query).performClick();
        assertEquals("日期为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(query).getNextStartedActivity());
        // Month 2 is March; the month is zero-padded, giving "202603" rather than "20263".
        pickMonth(query, 2026, 2);
        assertEquals("202603", text(query, R.id.jfssrq));
    }

    private static void pickMonth(DwzjdzcxActivity query, int year, int month) {
        query.findViewById(R.id.jfssrq).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The day is arbitrary; the field keeps only year and month.
        picker.updateDate(year, month, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted, so the month text is set before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
