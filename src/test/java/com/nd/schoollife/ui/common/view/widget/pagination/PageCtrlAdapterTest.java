/*
 * Checks the three paging rules of the list adapters as the pull-to-refresh list applies a call
 * style to them. Setting a call style on the list sets which page or range the adapter's page info
 * asks for next. updateData then merges the returned items according to that style: it replaces
 * the list on refresh, appends on load more, and drops items that isDuplicate matches. Page-number
 * adapters count pages. Ghost adapters also keep a version taken from a refresh response.
 * Time-window adapters track a newest and an oldest mark and ask for newer or older items from
 * them. The load-more row shows only while more data is expected.
 */
package com.nd.schoollife.ui.common.view.widget.pagination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nd.schoollife.ui.common.task.CallStyle;
import com.nd.schoollife.ui.common.view.widget.CustomPullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Page rules of the paged adapters as the pull-to-refresh list drives them by call style.
 */
@RunWith(RobolectricTestRunner.class)
public class PageCtrlAdapterTest {

    private Context mCtx;

    private CustomPullToRefreshListView mListView;

    @Before
    public void setUp() {
        mCtx = RuntimeEnvironment.getApplication();
        // One list view serves each test, and the adapter attached to it is the one that receives
        // the call styles set on the list.
        mListView = new CustomPullToRefreshListView(mCtx);
    }

    private static View row(Context ctx) {
        return new View(ctx);
    }

    /**
     * Page-number adapter with a page size given at construction. The equality-based isDuplicate
     * is what lets a repeated item across pages be dropped during a merge.
     */
    private static class Common extends CommonPageCtrlAdapter<Long> {
        Common(Context ctx, int size) { super(ctx, new CommonPageInfo(size)); }
        public int getCount() { return getList().size(); }
        public Object getItem(int p) { return getList().get(p); }
        public long getItemId(int p) { return p; }
        public View getView(int p, View v, ViewGroup g) { return row(mCtx); }
        protected boolean isDuplicate(Long a, Long b) { return a.equals(b); }
    }

    /**
     * Ghost-version adapter, built the same way over GhostPageInfo.
     */
    private static class Ghost extends GhostPageCtrlAdapter<Long> {
        Ghost(Context ctx, int size) { super(ctx, new GhostPageInfo(size)); }
        public int getCount() { return getList().size(); }
        public Object getItem(int p) { return getList().get(p); }
        public long getItemId(int p) { return p; }
        public View getView(int p, View v, ViewGroup g) { return row(mCtx); }
        protected boolean isDuplicate(Long a, Long b) { return a.equals(b); }
    }

    /**
     * Time-window adapter, whose page info records the newest and oldest marks of what has been
     * loaded.
     */
    private static class Active extends ActivePageCtrlAdapter<Long> {
        Active(Context ctx, int size) { super(ctx, new ActivePageInfo(size)); }
        public int getCount() { return getList().size(); }
        public Object getItem(int p) { return getList().get(p); }
        public long getItemId(int p) { return p; }
        public View getView(int p, View v, ViewGroup g) { return row(mCtx); }
        protected boolean isDuplicate(Long a, Long b) { return a.equals(b); }
    }

    @Test
    public void pageNumberListsRefreshToPageOneAndLoadMoreAppends() {
        Common adapter = new Common(mCtx, 3);
        mListView.setAdapter(adapter);

        mListView.setPageCtrlAction(CallStyle.CALL_STYLE_INIT);
        // The initial style asks for page 1.
        assertEquals(1, adapter.getPageInfo().nextPage());
        adapter.updateData(Arrays.asList(1L, 2L, 3L), true);
        assertEquals(1, adapter.getPageInfo().getPage());
        // A full page of 3 against a size of 3, with more reported, keeps the load-more row
        // visible.
        assertTrue(adapter.isShowLoadMoreView());

        mListView.setPageCtrlAction(CallStyle.CALL_STYLE_LOADMORE);
        assertEquals(2, adapter.getPageInfo().nextPage());
        // Load more asks for page 2. The repeated 3 is dropped, so the list grows to four items,
        // and with only 2 returned against a size of 3 the load-more row ends hidden.
        adapter.updateData(Arrays.asList(3L, 4L), true);
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L), adapter.getList());
        assertEquals(2, adapter.getPageInfo().getPage());
        assertFalse(adapter.isShowLoadMoreView());

        mListView.setPageCtrlAction(CallStyle.CALL_STYLE_REFLASH);
        // A refresh replaces the whole list with the new items and puts the page back to 1,
        // whatever was loaded before.
        adapter.updateData(Arrays.asList(9L), false);
        assertEquals(Arrays.asList(9L), adapter.getList());
        assertEquals(1, adapter.getPageInfo().getPage());
    }

    @Test
    public void hotListsTakeTheGhostVersionOfARefreshOnly() {
        Ghost adapter = new Ghost(mCtx, 2);
        mListView.setAdapter(adapter);
        mListView.setPageCtrlAction(CallStyle.CALL_STYLE_REFLASH);
        // On a refresh, the ghost version comes from the response's page info (55), while the page
        // size of 2 stays as constructed.
        adapter.updateData(Arrays.asList(1L, 2L), new GhostPageInfo(55L), true);
        assertEquals(55L, adapter.getPageInfo().getGhostV());
        assertEquals(2, adapter.getPageInfo().getSize());

        mListView.setPageCtrlAction(CallStyle.CALL_STYLE_LOADMORE);
        // On load more, the response's version 66 is ignored and 55 is kept. The repeated 2 is
        // merged away and the page advances to 2.
        adapter.updateData(Arrays.asList(2L, 3L), new GhostPageInfo(66L), true);
        assertEquals(55L, adapter.getPageInfo().getGhostV());
        assertEquals(Arrays.asList(1L, 2L, 3L), adapter.getList());
        assertEquals(2, adapter.getPageInfo().getPage());
        // Clearing the more-data flag by hand hides the load-more row.
        adapter.setHasMoreData(false);
        assertFalse(adapter.isShowLoadMoreView());
    }

    @Test
    public void timeListsAskForNewerOnRefreshAndOlderOnLoadMore() {
        Active adapter = new Active(mCtx, 2);
        mListView.setAdapter(adapter);

        mListView.setPageCtrlAction(CallStyle.CALL_STYLE_INIT);
        // Before anything is loaded, both marks read 0 for the initial style.
        assertEquals(0L, adapter.getMaxActive(CallStyle.CALL_STYLE_INIT));
        assertEquals(0L, adapter.getMinActive(CallStyle.CALL_STYLE_INIT));
        // The newest mark 900 and the oldest mark 500 of this first response become the adapter's
        // window.
        adapter.updateData(Arrays.asList(5L, 4L), 900L, 500L, true);

        mListView.setPageCtrlAction(CallStyle.CALL_STYLE_REFLASH);
        // A refresh asks for items newer than the newest mark (900) and passes 0 as the lower
        // mark.
        assertEquals(900L, adapter.getMaxActive(CallStyle.CALL_STYLE_REFLASH));
        assertEquals(0L, adapter.getMinActive(CallStyle.CALL_STYLE_REFLASH));
        adapter.updateData(Arrays.asList(6L, 5L), 950L, 880L, true);
        // Refreshed items go in front and the duplicate 5 is dropped: 6, 5 followed by the earlier
        // 4.
        assertEquals(Arrays.asList(6L, 5L, 4L), adapter.getList());

        mListView.setPageCtrlAction(CallStyle.CALL_STYLE_LOADMORE);
        // Load more passes 0 as the upper mark and asks below the oldest mark, 500.
        assertEquals(0L, adapter.getMaxActive(CallStyle.CALL_STYLE_LOADMORE));
        assertEquals(500L, adapter.getMinActive(CallStyle.CALL_STYLE_LOADMORE));
        adapter.updateData(Arrays.asList(3L), 450L, 400L, true);
        // Older items are appended after the existing ones.
        assertEquals(Arrays.asList(6L, 5L, 4L, 3L), adapter.getList());
        // The oldest mark moves down to the response's 400. One item against a size of 2 leaves
        // the load-more row hidden.
        assertEquals(400L, adapter.getMinActive(CallStyle.CALL_STYLE_LOADMORE));
        assertFalse(adapter.isShowLoadMoreView());
        // The newest mark stays at 950 from the refresh, so the load-more response's 450 did not
        // lower it.
        assertEquals(950L, adapter.getMaxActive(CallStyle.CALL_STYLE_REFLASH));
    }
}
