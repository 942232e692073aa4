/*
 * Paging contract for a waterfall list: whether another page exists, loading it, and the initial
 * FlowTag items.
 */
package com.nd.android.u.tast.birthday.view;

import com.product.android.ui.waterfall.FlowTag;

import java.util.ArrayList;

public interface IGetWaterFallUserListListener {
    public boolean isNextPage(int currPageIndex);

    public int onNextPageExecute(int currPageIndex, int pageSize);

    public ArrayList<FlowTag> initData();

}
