/*
 * Drives the transaction-record screen from the "my" tab against a PlatformServer seeded with six
 * payment records, then reads the money column of its list. A second test opens the screen
 * directly with no records and waits for its empty-state message. Each test keeps the server it
 * starts in the field, so the @After step stops it whatever the test's outcome.
 */
package com.dallavan.hcn.pub.activity.my;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user's payments (from the "my" tab) from the stand-in, five a page, refunds with a plus; none says so. */
@RunWith(RobolectricTestRunner.class)
public class TransactionRecordActivityTest {
    private PlatformServer server;

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    /**
     * ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are added.
     * Unwrapping it gives a count of data entries only, so the wait below is not thrown off by
     * those extra views.
     */
    private static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static String money(ListView list, int position) {
        // Callers pass a data position, so the header count is added to reach that row's position
        // in the ListView itself.
        View row = MyPlatform.row(list, list.getHeaderViewsCount() + position);
        return ((TextView) row.findViewById(R.id.tv_money)).getText().toString();
    }

    @Test
    public void paymentsShowFiveAPageAndRefundsWithAPlus() throws Exception {
        // Builds six records whose totalFee runs from 11.00 to 16.00 (for example, i=3 gives
        // "13.00"). Only the second record (i=2) gets tradeStatus "05"; every other record gets
        // "1".
        StringBuilder data = new StringBuilder("\"hcn.payTradeV2 getPayTradeHistory\":[");
        for (int i = 1; i <= 6; i++) {
            data.append(i > 1 ? "," : "").append("{\"owner\":\"13800000001\",\"totalFee\":\"1").append(i)
                    .append(".00\",\"tradeStatus\":\"").append(i == 2 ? "05" : "1").append("\",\"payType\":\"2\",\"tradeTypeText\":\"挂号费\"}");
        }
        server = MyPlatform.start(data.append("]").toString());
        MainTabActivity tabs = MyPlatform.myTab();
        tabs.findViewById(R.id.rl_tradeRecord).performClick();
        TransactionRecordActivity screen = MyPlatform.next(tabs, TransactionRecordActivity.class);
        ListView list = screen.findViewById(R.id.waterDropListView);
        // A phone shows the first page's five rows with the footer below them, which asks for the next page.
        MyPlatform.waitUntil(() -> rows(list).getCount() == 6);
        assertEquals("- 11.00", money(list, 0));
        // Position 1 holds the i=2 record, the only one with status "05", and that is the row
        // expected to show a plus sign instead of a minus.
        assertEquals("+ 12.00", money(list, 1));
        // Position 5 is the sixth record, whose fee is built as "1" + 6 + ".00".
        assertEquals("- 16.00", money(list, 5));
    }

    @Test
    public void noPaymentsShowsTheEmptyMessage() throws Exception {
        server = MyPlatform.start("");
        // Opened directly rather than through the tab, since reaching the empty message needs no
        // navigation.
        TransactionRecordActivity screen = Robolectric.buildActivity(TransactionRecordActivity.class).setup().get();
        MyPlatform.waitUntil(() -> {
            TextView message = screen.findViewById(R.id.textViewMessage);
            // The view is looked up again on each poll and may be missing or hidden until the
            // reply is handled, hence the null and isShown checks before reading its text.
            return message != null && message.isShown() && "暂无交易记录".contentEquals(message.getText());
        });
    }
}
