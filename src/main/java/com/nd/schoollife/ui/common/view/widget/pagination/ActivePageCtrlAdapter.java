/*
 * Keeps the shown entries plus the newest and oldest activity times in an ActivePageInfo. For each
 * request the caller sets the action, takes its bounds from getMaxActive and getMinActive, then
 * hands the reply to updateData; getMaxActive records whether a newer-only refresh was asked and
 * updateData reads and clears that flag, so the calls must pair up in that order.
 */
package com.nd.schoollife.ui.common.view.widget.pagination;

import android.content.Context;
import android.widget.BaseAdapter;

import com.nd.schoollife.ui.common.task.CallStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a list paged by activity time. A first load asks for the newest page and replaces
 * the list; a refresh of a shown list asks only for entries newer than the newest shown and puts
 * them on top; a load-more asks for entries older than the oldest shown and appends them. More
 * can be loaded while the last load-more page came full.
 */
public abstract class ActivePageCtrlAdapter<T> extends BaseAdapter implements ILoadDataPageCtrl {

    public static final String TAG = ActivePageCtrlAdapter.class.getSimpleName();

    /**
     * A screen told whether its time-paged list has more to load.
     */
    public interface CtrlViewCallBack {
        void processHasMoreData();

        void processNoMoreData();
    }

    protected Context mCtx;

    private ActivePageInfo mPageInfo;

    private List<T> mList = new ArrayList<T>();

    private int mAction = ACTION_REFRESH;

    /** the last refresh asked only for entries newer than those shown */
    private boolean mAskedNewer;

    /**
     * Starts true so the load-more view shows before any page arrives; only a load-more or a
     * replace in updateData changes it.
     */
    private boolean mHasMoreData = true;

    public ActivePageCtrlAdapter(Context ctx, ActivePageInfo pageInfo) {
        mCtx = ctx;
        mPageInfo = pageInfo;
    }

    /**
     * Whether two items are the same entry.
     */
    protected abstract boolean isDuplicate(T first, T second);

    public List<T> getList() {
        return mList;
    }

    public int getPageSize() {
        return mPageInfo.getSize();
    }

    @Override
    public void setAction(int action) {
        mAction = action;
    }

    @Override
    public boolean isShowLoadMoreView() {
        return mHasMoreData;
    }

    /**
     * Lower time bound to ask for: the newest time shown when a shown list is refreshed, else 0
     * (none).
     */
    public long getMaxActive(CallStyle cs) {
        // Has a side effect: it sets the flag updateData reads. Example: a refresh with entries
        // shown and newest time 1700 returns 1700 and sets the flag; a first load, an empty list
        // or a stored time of 0 returns 0 and clears it.
        mAskedNewer = cs == CallStyle.CALL_STYLE_REFLASH && !mList.isEmpty() && mPageInfo.getMaxActive() > 0;
        return mAskedNewer ? mPageInfo.getMaxActive() : 0;
    }

    /**
     * Upper time bound to ask for: the oldest time shown for a load-more, else 0 (none).
     */
    public long getMinActive(CallStyle cs) {
        return cs == CallStyle.CALL_STYLE_LOADMORE ? mPageInfo.getMinActive() : 0;
    }

    /**
     * @param list the entries received (null counts as empty)
     * @param maxActive newest time among them
     * @param minActive oldest time among them
     * @param skipDuplicate whether entries already listed are left out
     */
    public void updateData(List<T> list, long maxActive, long minActive, boolean skipDuplicate) {
        // On a replace the list is cleared first, so the duplicate check below finds nothing to
        // drop.
        boolean replace = mAction != ACTION_LOADMORE && !mAskedNewer;
        if (replace) {
            mList.clear();
        }
        List<T> fresh = new ArrayList<T>();
        if (list != null) {
            for (T item : list) {
                boolean known = false;
                if (skipDuplicate) {
                    // Compares only with entries listed before this call, not with others in the
                    // same reply.
                    for (T old : mList) {
                        if (isDuplicate(old, item)) {
                            known = true;
                            break;
                        }
                    }
                }
                if (!known) {
                    fresh.add(item);
                }
            }
        }
        // Counts the raw reply, duplicates included: with page size 20, 20 received of which 3 are
        // already listed appends 17 yet keeps more to load.
        int received = list == null ? 0 : list.size();
        if (mAction == ACTION_LOADMORE) {
            mList.addAll(fresh);
            if (received > 0) {
                // The bound moves only when something came, so an empty page leaves the oldest
                // time as it was.
                mPageInfo.setMinActive(minActive);
            }
            mHasMoreData = received >= mPageInfo.getSize();
        } else if (mAskedNewer) {
            // Newer entries go on top in reply order; the has-more flag is left as it was.
            mList.addAll(0, fresh);
            if (received > 0) {
                mPageInfo.setMaxActive(maxActive);
            }
        } else {
            mList.addAll(fresh);
            mPageInfo.setMaxActive(maxActive);
            mPageInfo.setMinActive(minActive);
            mHasMoreData = received >= mPageInfo.getSize();
        }
        // Cleared so the next updateData replaces unless getMaxActive asks for newer entries
        // again.
        mAskedNewer = false;
        notifyDataSetChanged();
    }
}
