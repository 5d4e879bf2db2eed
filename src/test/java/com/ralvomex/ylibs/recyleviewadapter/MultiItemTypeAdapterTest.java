/*
 * Runs two Robolectric tests against a RecyclerView placed in a bare Activity. The first fills
 * MultiItemTypeAdapter through two Prefixed delegates and checks that view types follow the order
 * the delegates were added, that each row is drawn by the delegate whose prefix it matches, and
 * that a click reports the adapter position and the data list. It also checks that an item no
 * delegate accepts throws IllegalArgumentException. The second wraps the adapter in
 * LoadMoreWrapper with a LoadMoreView footer and steps the footer through its states. Its listener
 * counts only the requests that canLoad lets through, so the counts show how the footer blocks
 * repeated asks and retries.
 */
package com.ralvomex.ylibs.recyleviewadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.ralvomex.ylibs.recyleviewadapter.base.ItemViewDelegate;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rows go to the delegate that accepts them; the load-more footer asks once per page. */
@RunWith(RobolectricTestRunner.class)
public class MultiItemTypeAdapterTest {
    /**
     * Both are built again in setUp before each test, so no adapter or footer state carries over
     * between tests.
     */
    private Activity activity;
    private RecyclerView list;

    /** Draws the items that start with its prefix, as "prefix:item". */
    static class Prefixed implements ItemViewDelegate<String> {
        final String prefix;

        Prefixed(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public int getItemViewLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public boolean isForViewType(String item, int position) {
            // An empty prefix accepts every string, which the footer test uses so that all rows
            // share one delegate.
            return item.startsWith(prefix);
        }

        @Override
        public void convert(ViewHolder holder, String s, int position) {
            ((TextView) holder.getView(android.R.id.text1)).setText(prefix + ":" + s);
        }
    }

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it can hold a laid-out
        // view.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Without a parent in the activity the list would have no size, and layout would bind no
        // rows.
        activity.setContentView(list);
    }

    private void layout() {
        MyPlatform.layout(list);
    }

    private String rowText(int i) {
        return ((TextView) MyPlatform.row(list, i)).getText().toString();
    }

    @Test
    public void eachItemIsDrawnByTheDelegateThatAcceptsIt_andClicksReportItsPosition() {
        MultiItemTypeAdapter<String> adapter = new MultiItemTypeAdapter<>(null);
        adapter.addItemViewDelegate(new Prefixed("h")).addItemViewDelegate(new Prefixed("d"));
        adapter.setDatas(new ArrayList<>(Arrays.asList("hos1", "dept1", "hos2")));
        final int[] clicked = {-1};
        final List<?>[] clickedData = {null};
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<String> datas, int position) {
                clicked[0] = position;
                clickedData[0] = datas;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, String item, int position, int tPos) {
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<String> datas, int position) {
                return false;
            }
        });
        list.setAdapter(adapter);
        layout();

        // Types are the indices at which delegates were added: the "h" delegate came first and
        // gets 0, the "d" delegate gets 1.
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));
        assertEquals("h:hos1", rowText(0));
        assertEquals("d:dept1", rowText(1));
        // "hos2" comes after a "d" row and still goes to the "h" delegate, so the type is chosen
        // per item, not per position.
        assertEquals("h:hos2", rowText(2));

        list.getChildAt(1).performClick();
        assertEquals(1, clicked[0]);
        // The listener receives the adapter's whole data list, not just the clicked item; index 1
        // of that list is "dept1".
        assertEquals("dept1", clickedData[0].get(1));

        // addDatas appends, so "dept2" becomes position 3 and shows up only after the next layout
        // pass.
        adapter.addDatas(Arrays.asList("dept2"));
        layout();
        assertEquals("d:dept2", rowText(3));

        // "x" starts with neither "h" nor "d", so no delegate accepts it.
        adapter.setDatas(new ArrayList<>(Arrays.asList("x")));
        try {
            adapter.getItemViewType(0);
            fail("an item no delegate accepts has no view type");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void footerAsksForTheNextPageOncePerFullPage_andRetriesAfterAnError() {
        MultiItemTypeAdapter<String> adapter = new MultiItemTypeAdapter<>(null);
        adapter.addItemViewDelegate(new Prefixed(""));
        final LoadMoreView footer = new LoadMoreView(activity);
        LoadMoreWrapper<String> wrapper = new LoadMoreWrapper<>(adapter);
        wrapper.setLoadMoreView(footer);
        final int[] requests = {0};
        wrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Calls that come while the footer cannot load are not counted, which is how the
                // test sees that only one request is made per page.
                if (footer.canLoad()) requests[0]++;
            }
        });
        final int[] retries = {0};
        footer.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                retries[0]++;
            }
        });
        list.setAdapter(wrapper);
        layout();
        // no rows, no footer, no request
        assertEquals(0, wrapper.getItemCount());
        assertEquals(0, requests[0]);

        // a full first page: the footer shows at the end and asks for page 2 once
        footer.setState(1);
        adapter.setDatas(new ArrayList<>(Arrays.asList("a", "b")));
        layout();
        // Two rows plus the footer make 3 items, and the footer takes the last index, 2.
        assertEquals(3, wrapper.getItemCount());
        assertEquals(LoadMoreWrapper.ITEM_TYPE_LOAD_MORE, wrapper.getItemViewType(2));
        assertEquals(1, requests[0]);
        wrapper.notifyDataSetChanged();
        layout();
        assertEquals("a rebind while page 2 loads asks no more", 1, requests[0]);
        // The first request closes the footer, which explains why the rebind above added nothing.
        assertFalse(footer.canLoad());

        // page 2 failed: a tap on the footer retries through the error listener
        footer.setState(2);
        // In this state a tap on the footer goes to the error listener instead of asking for a
        // page.
        footer.performClick();
        assertEquals(1, retries[0]);

        // a short last page ends paging
        footer.setState(3);
        adapter.addDatas(Arrays.asList("c"));
        layout();
        // Appending "c" and laying out again brings the footer back into view, but no request is
        // counted.
        assertEquals(1, requests[0]);
        assertFalse(footer.canLoad());
        footer.performClick();
        // In this state the tap does not reach the error listener, so the retry count stays at 1.
        assertEquals(1, retries[0]);

        footer.setState(1);
        // Setting the first state again opens the footer, so a later page could be requested once
        // more.
        assertTrue(footer.canLoad());
    }
}
