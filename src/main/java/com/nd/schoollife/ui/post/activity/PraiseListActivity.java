/*
 * Shows the users who praised one post in a pull-to-refresh list. initData reads the post from the
 * launching intent. initContentView builds the list and its adapter and starts the first load, and
 * initEvent wires up the back button, reload, pull actions and row clicks. Every load goes through
 * loadData, which runs a PostProcessTask; its result comes back through processOnPostExecute into
 * the shared PraiseAdapter. The CallStyle passed along decides which page is requested and which
 * completion call the list receives, and tapping a row opens that user's main page.
 */
package com.nd.schoollife.ui.post.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nd.android.forumsdk.business.bean.result.PostInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultPraise;
import com.nd.android.forumsdk.business.bean.structure.PraiseUserInfoBean;
import com.nd.android.forumsdk.business.bean.structure.UserInfoBean;
import com.nd.schoollife.R;
import com.nd.schoollife.common.utils.ui.ToastUtil;
import com.nd.schoollife.schoollifeinterfaceImpl.CallOtherModel;
import com.nd.schoollife.ui.common.activity.BaseSchoollifeActivity;
import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;
import com.nd.schoollife.ui.common.base.interfaces.OnReloadClickedListener;
import com.nd.schoollife.ui.common.task.CallStyle;
import com.nd.schoollife.ui.common.view.widget.CustomPullToRefreshListView;
import com.nd.schoollife.ui.common.view.widget.pagination.CommonPageInfo;
import com.nd.schoollife.ui.post.adapter.PraiseAdapter;
import com.nd.schoollife.ui.post.task.PostProcessTask;

import java.io.Serializable;

/**
 * @description : 点赞过的人
 * <p></p>
 */
public class PraiseListActivity extends BaseSchoollifeActivity implements View.OnClickListener,OnReloadClickedListener, CustomPullToRefreshListView.PullToActionListener,AsyncTaskCallback {
    
    /**
     * Thread id of the post, sent as the first task argument on every load; it stays 0 when the
     * intent carried no PostInfoBean.
     */
    private long mPostId;
    private CustomPullToRefreshListView mPraises;
    private PostInfoBean pib;
    
    private PraiseAdapter mPraiseAdapter;
    
    @Override
    protected View initHeadView(Context ctx) {
        
        View view = LayoutInflater.from(ctx).inflate(R.layout.common_head, null);
        
        TextView mTitle = (TextView)view.findViewById(R.id.tv_common_head_title);
        mTitle.setText(R.string.post_praise_list_title);
        
        return view;
    }

    @Override
    protected void initContentView() {
        
        setContentView(R.layout.activity_praise_list);
        
        mPraises = (CustomPullToRefreshListView)findViewById(R.id.lv_post_praise_list);
        // BOTH enables pull-down refresh and pull-up load-more, which arrive in
        // onPullDownToRefresh and onPullUpToLoadMore.
        mPraises.setActionMode(CustomPullToRefreshListView.ActionMode.BOTH);
        
        // The adapter owns the page info, so the paging state that loadData reads for page number
        // and size lives in the adapter; pib is passed so the adapter can take its scope type.
        mPraiseAdapter = new PraiseAdapter(mCtx, new CommonPageInfo(20),pib);
        
        mPraises.setAdapter(mPraiseAdapter);
        
        this.loadData(CallStyle.CALL_STYLE_INIT);
    }

    @Override
    protected void initData(Bundle icicle) {
        
        Intent it = getIntent();
        Serializable obj = it.getSerializableExtra("OBJ_POSTINFOBEAN");
        if (obj != null && obj instanceof PostInfoBean) {
            pib = (PostInfoBean)obj;
            mPostId = pib.getTid();
        }else{
            // Without the bean the activity keeps running with mPostId at 0, and only a long toast
            // reports the problem.
            ToastUtil.showLongToast(mCtx, "没有传递PostInfoBean实体过来");
        }
    }

    @Override
    protected void initEvent() {
        
        findViewById(R.id.btn_common_head_back).setOnClickListener(this);
        this.setOnReloadClickListener(this);
        
        mPraises.setPullToActionListerner(this);
        
        mPraises.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view /*点击的View*/, int position, long id) {
                
                if (mPraiseAdapter != null && mPraiseAdapter.getList() != null) {
                    // Positions count the list's header views, so those are subtracted to reach
                    // the adapter index; a negative index means a header was tapped and is
                    // ignored.
                    int index = position -mPraises.getRefreshableView().getHeaderViewsCount();
                    if (index < 0) {
                        return;
                    }
                    PraiseUserInfoBean puib = mPraiseAdapter.getList().get(index);
                    if (puib != null) {
                        UserInfoBean ub = puib.getUser_info();
                        //跳转到某个同学的个人主页
                        if (ub != null) {
                            CallOtherModel.gotoUserMainActivity(mCtx, ub.getUid());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        
        //返回上一层
        if (v.getId() == R.id.btn_common_head_back) {
            finish();
        }
    }
    
    /**
     * Arguments reach the task as strings in the order post id, page number, page size.
     */
    private void loadData(CallStyle ca){
        
        // INIT and REFLASH restart at page 1 and LOADMORE asks the page info for the following
        // page number; any other style keeps the default of 1.
        int page = 1;
        if (ca == CallStyle.CALL_STYLE_INIT || ca == CallStyle.CALL_STYLE_REFLASH) {
            page = 1;
        }else if(ca == CallStyle.CALL_STYLE_LOADMORE) {
            page = mPraiseAdapter.getPageInfo().nextPage();
        }
        
        // 10: task code for fetching the praise list
        new PostProcessTask(this,PostProcessTask.TASKCODE_GET_PRAISE_LIST, ca, this).execute(String.valueOf(mPostId),String.valueOf(page),String.valueOf(mPraiseAdapter.getPageInfo().getSize()));
    }

    @Override
    public void processOnPostExecute(int taskCode, CallStyle callstyle, Object result) {
        
        if(taskCode == PostProcessTask.TASKCODE_GET_PRAISE_LIST && mPraiseAdapter != null){
            // The result is cast without a check, so the task must deliver a ResultPraise for this
            // task code.
            ResultPraise rp = (ResultPraise)result;
            mPraiseAdapter.updateData( rp.getUsers(),false);
            if (callstyle == CallStyle.CALL_STYLE_INIT || callstyle == CallStyle.CALL_STYLE_REFLASH) {
                // The empty placeholder replaces the list only when a first-page load leaves the
                // adapter with no rows; load-more never touches it.
                if (mPraiseAdapter.isEmpty()) {
                    findViewById(R.id.ll_post_praise_list_empty).setVisibility(View.VISIBLE);
                    mPraises.setVisibility(View.GONE);

                }
                // Each style ends with its matching completion call so that the list's refresh or
                // load-more indicator stops.
                mPraises.onRefreshComplete();
            }else if (callstyle == CallStyle.CALL_STYLE_LOADMORE) {
                mPraises.onLoadMoreComplate();
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        
        this.loadData(CallStyle.CALL_STYLE_REFLASH);
    }

    @Override
    public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
        
        this.loadData(CallStyle.CALL_STYLE_LOADMORE);
    }

    @Override
    public void onReloadClicked() {

        // Reload restarts from the first page, the same way as the initial load.
        this.loadData(CallStyle.CALL_STYLE_INIT);
    }
}
