/*
 * Holds the shown items and a CommonPageInfo that counts pages. The list view calls setAction, the
 * caller requests getPageInfo().nextPage(), and the reply goes to updateData, which replaces or
 * appends by the stored action, advances the page and recomputes whether more can be loaded;
 * clearData returns to the empty state.
 */
package com.nd.schoollife.ui.common.view.widget.pagination;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a list paged by page number. Data given after a refresh replaces the list and makes
 * it page 1; data given after a load-more is appended and advances the page. More can be loaded
 * while the last page came full.
 */
public abstract class CommonPageCtrlAdapter<T> extends BaseAdapter implements ILoadDataPageCtrl {

    public static final String TAG = CommonPageCtrlAdapter.class.getSimpleName();

    protected Context mCtx;

    private CommonPageInfo mPageInfo;

    private List<T> mList = new ArrayList<T>();

    private int mAction = ACTION_REFRESH;

    private boolean mHasMoreData = true;

    public CommonPageCtrlAdapter(Context ctx, CommonPageInfo pageInfo) {
        mCtx = ctx;
        mPageInfo = pageInfo;
    }

    /**
     * Whether two items are the same entry (the same one may come again on a later page).
     */
    protected abstract boolean isDuplicate(T first, T second);

    public CommonPageInfo getPageInfo() {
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

    public void setHasMoreDataFlag(boolean hasMore) {
        mHasMoreData = hasMore;
    }

    /**
     * @param list the page received (null counts as empty)
     * @param skipDuplicate whether items already listed are left out
     */
    public void updateData(List<T> list, boolean skipDuplicate) {
        // The raw reply size, duplicates included, decides the has-more flag below.
        int received = list == null ? 0 : list.size();
        if (mAction == ACTION_LOADMORE) {
            // The page advances even when the reply is empty or all duplicates.
            mPageInfo.setPage(mPageInfo.getPage() + 1);
        } else {
            mList.clear();
            mPageInfo.setPage(1);
        }
        append(list, skipDuplicate);
        // E.g. size 10: a full 10 keeps the load-more view, 7 hides it; this overwrites whatever
        // setHasMoreDataFlag set.
        mHasMoreData = received >= mPageInfo.getSize();
        notifyDataSetChanged();
    }

    public void clearData() {
        mList.clear();
        // Page 0 makes nextPage() ask for 1 and the reset action makes the next updateData
        // replace; mHasMoreData keeps its value.
        mPageInfo.setPage(0);
        mAction = ACTION_REFRESH;
        notifyDataSetChanged();
    }

    private void append(List<T> list, boolean skipDuplicate) {
        if (list == null) {
            return;
        }
        for (T item : list) {
            boolean known = false;
            if (skipDuplicate) {
                // mList grows as items are added, so duplicates inside one reply are dropped too.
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
}
