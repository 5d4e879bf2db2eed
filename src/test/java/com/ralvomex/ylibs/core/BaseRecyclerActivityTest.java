/*
 * Checks through Robolectric how a BaseRecyclerActivity subclass pages its list. Opening the
 * screen with autoRefresh on is expected to call onPullDownToRefresh once and leave the list
 * refreshing. pageArrived stands in for a server reply: it appends rows, sets mHasNext and ends
 * the refresh. scrollToEnd then drives the list past its end, which should call onPullUpToRefresh
 * only when no refresh is running and mHasNext is true. The two counters record each callback, so
 * the asserts can count requests.
 */
package com.ralvomex.ylibs.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A paged list screen loads its first page on opening and the next one at the list's end. */
@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerActivityTest {

    /**
     * Screen under test: both pull directions on, auto load at the list end, and counters in place
     * of real network calls.
     */
    public static class PagedList extends BaseRecyclerActivity {
        int firstPageLoads;
        int nextPageLoads;

        @Override
        protected void initUI() {
            addActionBar("list");
            getRecyclerView().setMode(PullToRefreshBase.Mode.BOTH);
            setAutoLoadMore();
        }

        @Override
        protected boolean autoRefresh() {
            // Returning true makes setup() start the first load, which the test sees as
            // firstPageLoads equal to 1.
            return true;
        }

        @Override
        protected BaseAdapter initAdapter() {
            return new BaseAdapter<String>(this) {
                @Override
                public int getLayoutId() {
                    return android.R.layout.simple_list_item_1;
                }

                @Override
                public void bindView(View view, int position, String item) {
                    setText(view, android.R.id.text1, item);
                }
            };
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            firstPageLoads++;
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            nextPageLoads++;
        }

        @SuppressWarnings("unchecked")
        void pageArrived(int rows, boolean hasNext) {
            List<String> page = new ArrayList<>();
            // Labels continue from the current count, so after a first page of 30 rows the next
            // five are "row 30" to "row 34".
            for (int i = 0; i < rows; i++) page.add("row " + (getAdapter().getItemCount() + i));
            getAdapter().addItems(page);
            // The test relies on false here to stop further pull-up loads after the last page.
            mHasNext = hasNext;
            // Ending the refresh is what lets a later scroll ask again; until then a second scroll
            // must add no request.
            getRecyclerView().onRefreshComplete();
        }

        void scrollToEnd() {
            RecyclerView list = getRecyclerView().getRefreshableView();
            MyPlatform.layout(list);
            // 100000 pixels is far more than 35 simple rows, so the scroll reaches the end
            // whatever the row height.
            list.scrollBy(0, 100000);
        }
    }

    @Test
    public void firstPageOnOpening_nextPageOnlyAtTheEndWhileMoreFollow() {
        PagedList screen = Robolectric.buildActivity(PagedList.class).setup().get();
        assertEquals(1, screen.firstPageLoads);
        assertTrue(screen.getRecyclerView().isRefreshing());

        screen.pageArrived(30, true);
        assertFalse(screen.getRecyclerView().isRefreshing());
        screen.scrollToEnd();
        // The first page was marked with more to follow and its refresh has ended, so reaching the
        // end asks once.
        assertEquals(1, screen.nextPageLoads);
        screen.scrollToEnd();
        assertEquals("no second request while the page loads", 1, screen.nextPageLoads);

        screen.pageArrived(5, false);
        screen.scrollToEnd();
        assertEquals("the last page asks for no more", 1, screen.nextPageLoads);
    }
}
