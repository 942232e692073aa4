/*
 * Holds the shown items and a GhostPageInfo with the page number and snapshot version. The caller
 * sets the action, requests the next page of the stored ghost version, and passes the reply's
 * items and its GhostPageInfo to updateData; a refresh switches to the reply's snapshot, while
 * load-more pages stay on the one taken at the last refresh.
 */
package com.nd.schoollife.ui.common.view.widget.pagination;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a hot list paged inside the server's snapshot (ghost version). A refresh replaces the
 * list, makes it page 1 and takes the reply's ghost version; a load-more appends and advances the
 * page. More can be loaded while the last page came full, unless setHasMoreData(false) said no.
 */
public abstract class GhostPageCtrlAdapter<T> extends BaseAdapter implements ILoadDataPageCtrl {

    public static final String TAG = GhostPageCtrlAdapter.class.getSimpleName();

    protected Context mCtx;

    private GhostPageInfo mPageInfo;

    private List<T> mList = new ArrayList<T>();

    private int mAction = ACTION_REFRESH;

    private boolean mHasMoreData = true;

    public GhostPageCtrlAdapter(Context ctx, GhostPageInfo pageInfo) {
        mCtx = ctx;
        mPageInfo = pageInfo;
    }

    /**
     * Whether two items are the same entry (the same one may come again on a later page).
     */
    protected abstract boolean isDuplicate(T first, T second);

    public GhostPageInfo getPageInfo() {
        return mPageInfo;
    }

    public List<T> getList() {
        return mList;
    }

    @Override
    public void setAction(int action) {
        mAction = action;
    }

    @Override
    public boolean isShowLoadMoreView() {
        return mHasMoreData;
    }

    public void setHasMoreData(boolean hasMore) {
        // Holds only until the next updateData, which recomputes the flag from the page size.
        mHasMoreData = hasMore;
    }

    /**
     * @param list the page received (null counts as empty)
     * @param replyInfo the reply's ghost version
     * @param skipDuplicate whether items already listed are left out
     */
    public void updateData(List<T> list, GhostPageInfo replyInfo, boolean skipDuplicate) {
        int received = list == null ? 0 : list.size();
        if (mAction == ACTION_LOADMORE) {
            mPageInfo.setPage(mPageInfo.getPage() + 1);
        } else {
            mList.clear();
            mPageInfo.setPage(1);
            // A null replyInfo keeps the previous ghost version; load-more never changes it, so
            // later pages stay in one snapshot.
            if (replyInfo != null) {
                mPageInfo.setGhostV(replyInfo.getGhostV());
            }
        }
        if (list != null) {
            for (T item : list) {
                boolean known = false;
                if (skipDuplicate) {
                    // mList grows within the loop, so duplicates inside one reply are dropped as
                    // well.
                    for (T old : mList) {
                        if (isDuplicate(old, item)) {
                            known = true;
                            break;
                        }
                    }
                }
                if (!known) {
                    mList.add(item);
                }
            }
        }
        // The raw reply size counts, so a full page of duplicates still keeps more to load.
        mHasMoreData = received >= mPageInfo.getSize();
        notifyDataSetChanged();
    }
}
