/*
 * A list row that starts a server-side user search when tapped. updateContent must run before the
 * first tap, because it supplies the query source (OnGetSearchText) and the result receiver
 * (OnNetSearch). A tap first checks connectivity, then starts a SearchFromServer task unless the
 * progress bar shows a search is already running. The task shows the progress bar and hides the
 * failure tip while the request runs. Afterwards it hides the progress bar, then either shows the
 * failure tip or passes non-empty results to the receiver.
 */
package com.product.android.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.nd.android.u.allcommon.R;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.commonInterface.contact.OapUserSimple;

import java.util.ArrayList;
import java.util.List;

public class SearchTipItem extends RelativeLayout
{
    private View mProgressBar;
    private View mViewSearchFailedTip;

    private OnGetSearchText mGetSearchText;
    private OnNetSearch mNetSearch;

    private Activity mActivity;

    public SearchTipItem(Context context)
    {
        super(context);

        initView();
    }
    
    private void initView() {

        final Context ctx = getContext();
        // With attachToRoot true, inflate returns this item itself, so the click listener covers
        // the whole row.
        View v = LayoutInflater.from(ctx).inflate(R.layout.search_tip_item, this, true);
        v.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!NetWorkUtils.JudgeNetWorkStatus(ctx)) {
                    ToastUtils.display(ctx, "没有可用网络");
                    return;
                }
                // The visible progress bar is the only thing that prevents a second concurrent
                // search.
                if (!isSearching()) {
                    new SearchFromServer().execute(mGetSearchText.getSearchText());
                }
            }
        });

        mProgressBar = v.findViewById(R.id.pb);
        mViewSearchFailedTip = v.findViewById(R.id.search_failed_tip);
    }

    /**
     * Rebinds the row on each call. The failure tip is hidden with INVISIBLE, so it keeps its
     * space in the layout.
     */
    public final void updateContent(Activity activity, OnGetSearchText getSearchText, boolean showNetSearchFailedTip, OnNetSearch netSearch)
    {
        mActivity = activity;
        mGetSearchText = getSearchText;
        mNetSearch = netSearch;

        if (mViewSearchFailedTip != null) {
            mViewSearchFailedTip.setVisibility(showNetSearchFailedTip ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private boolean isSearching()
    {
        // isShown is also false when this item or an ancestor is not visible.
        return mProgressBar.isShown();
    }

    private class SearchFromServer extends NdTinyHttpAsyncTask<String, Void, List<OapUserSimple>>
    {
        @Override
        protected void onPreExecute()
        {
            mProgressBar.setVisibility(View.VISIBLE);
            mViewSearchFailedTip.setVisibility(View.INVISIBLE);
        }

        @Override
        protected List<OapUserSimple> doInBackground(String... params)
        {
            return netSearchFriend(params[0]);
        }

        /**
         * A nonzero return code or a null result becomes an empty list, so onPostExecute never
         * receives null.
         */
        private List<OapUserSimple> netSearchFriend(String p)
        {
            BaseCommonStruct sPara = new BaseCommonStruct();
            sPara.sPara = p;

            // contact module, fuzzy user query
            int iReturnCode = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
                    1,
                    11014,
                    sPara);

            List<OapUserSimple> lstAdd = null;
            if (iReturnCode == 0)
            {
                lstAdd = (List<OapUserSimple>)sPara.obj2;
            }

            if (lstAdd == null)
            {
                lstAdd = new ArrayList<OapUserSimple>();
            }

            return lstAdd;
        }

        @Override
        protected void onPostExecute(List<OapUserSimple> result)
        {
            // Skips all UI updates once the host activity is finishing, leaving the progress bar
            // as it is.
            if (mActivity.isFinishing()) {
                return;
            }

            mProgressBar.setVisibility(View.GONE);
            // An empty list, from no matches or a failed call, shows the failure tip instead of
            // calling the listener.
            if (result.isEmpty()) {
                mViewSearchFailedTip.setVisibility(View.VISIBLE);
            } else if (mNetSearch != null){
                mNetSearch.onSearch(result);
            }
        }
    }

    public interface OnGetSearchText
    {
        String getSearchText();
    }

    public interface OnNetSearch
    {
        void onSearch(List<OapUserSimple> result);
    }

}
