/*
 * Shows the posts the user subscribes to in a pull-to-refresh list, with a comment input panel
 * shared by the list rows. Construction loads cached (offline) posts first, and each offline
 * result always chains an online refresh; online results then decide whether the list or the
 * empty-state view is shown. The `hasData` and `isInit` fields and the `FLAG_GET_MYRSS_INT`
 * preference carry state between loads, and that flag forces a full init-style reload on the next
 * online call. A praise receiver from `getPraiseReceiver` and the `result` method let the host
 * push praise, delete and picker outcomes back into the adapter's rows.
 */
package com.nd.schoollife.ui.square.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nd.android.forumsdk.business.bean.result.PostInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultMyRssPostList;
import com.nd.android.forumsdk.business.bean.structure.PostWithActiveBean;
import com.nd.schoollife.R;
import com.nd.schoollife.common.bean.result.CommentInfoBean;
import com.nd.schoollife.common.receiver.PraiseChangeReceiver;
import com.nd.schoollife.common.utils.common.AppSp;
import com.nd.schoollife.common.utils.ui.DisplayUtil;
import com.nd.schoollife.common.utils.ui.LogUtil;
import com.nd.schoollife.common.utils.ui.SoftInputUtil;
import com.nd.schoollife.common.utils.ui.ToastUtil;
import com.nd.schoollife.ui.common.base.BaseViewManager;
import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;
import com.nd.schoollife.ui.common.base.interfaces.OnReloadClickedListener;
import com.nd.schoollife.ui.common.process.InputContentViewManager;
import com.nd.schoollife.ui.common.process.PraiseListener;
import com.nd.schoollife.ui.common.task.CallStyle;
import com.nd.schoollife.ui.common.view.RefreshBtn;
import com.nd.schoollife.ui.common.view.widget.CustomPullToRefreshListView;
import com.nd.schoollife.ui.common.view.widget.pagination.ActivePageCtrlAdapter;
import com.nd.schoollife.ui.common.view.widget.pagination.ActivePageInfo;
import com.nd.schoollife.ui.community.activity.CommunitySquareActivity;
import com.nd.schoollife.ui.post.adapter.SubcribePostListAdapter;
import com.nd.schoollife.ui.post.task.PostProcessTask;
import com.nd.schoollife.ui.square.activity.PostAndTeamActivity;
import com.nd.schoollife.ui.square.listener.PositionListener;
import com.nd.schoollife.ui.square.task.SquareDBDataTask;
import com.nd.schoollife.ui.square.task.SquareDataTask;

import java.util.List;

/**
 * 订阅页
 */
public class SubscribeView extends BaseViewManager implements AsyncTaskCallback, OnReloadClickedListener,
        CustomPullToRefreshListView.PullToActionListener, RefreshBtn.RefreshBtnOnClickListener, View.OnClickListener,
        ActivePageCtrlAdapter.CtrlViewCallBack {

    /**
     * Log tag used by the comment and data-load branches of `processOnPostExecute`.
     */
    public static final String TAG = SubscribeView.class.getSimpleName();

    private CustomPullToRefreshListView mCustomListView;//List列表

    private RefreshBtn mRefreshBtn;//刷新按钮

    private SubcribePostListAdapter mPostAdapter;//请求适配器

    private RelativeLayout mRootView;//跟布局

    private View mNoDataView;

    private Activity mActivity;

    private SquareDBDataTask mLoaderMoreTask;//加载更多

    /**
     * Set true in `initView`; cleared when an init-style result arrives or when `onRefreshOnClick`
     * runs, and passed to `callPullDownToRefresh` until then.
     */
    private boolean isInit = false;//是否第一次加载

    /**
     * Recomputed after every online result from the adapter's total row count, not from the last
     * page alone; `reloadPostList` reads it to decide whether to reload.
     */
    private boolean hasData = true;//上次加载是否有数据，无数据就调用初始化

    private LinearLayout mCommentEditViewLayout;//评论输入宏布局

    private InputContentViewManager mInputContentManager;//评论输入面板

    /**
     * Holds the most recent online or offline result; each branch overwrites it before reading its
     * posts.
     */
    private ResultMyRssPostList postsResult = null;

    private SoftInputUtil mSoftInput;

    /**
     * The layout, list and input panel are only built when the context is an Activity; for any
     * other context, `initView` is skipped and the view fields stay null.
     */
    public SubscribeView(Context activity) {
        super(activity);
        if(activity instanceof Activity){
            this.initView((Activity)activity);
        }
    }

    public void setPositionListener(PositionListener listener) {
        if (this.mInputContentManager != null) {
            this.mInputContentManager.setPositionListener(listener);
        }
    }

    /**
     * Adds the list's header count so that `position` counts adapter rows, e.g. with 1 header,
     * position 3 selects list row 4.
     */
    public void moveListViewToPosition(int position) {
        ListView listview = this.mCustomListView.getRefreshableView();
        listview.setSelection(listview.getHeaderViewsCount() + position);
    }

    public View getSubScribeView() {
        View view = getViewContainer();
        // The params are `LinearLayout` params, so they only take effect when the container is
        // placed in a `LinearLayout` parent.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(param);
        return view;
    }

    /**
     * Builds the views in dependency order: the input panel must exist before the adapter, which
     * receives it, and the adapter must be set before the first offline load whose result is
     * written into it.
     */
    private void initView(Activity activity) {
        this.mActivity = activity;
        mSoftInput = new SoftInputUtil(mActivity);

        LayoutInflater inflater = activity.getLayoutInflater();
        mRootView = (RelativeLayout) inflater.inflate(
                R.layout.fragment_square_subscribe, null);

        this.setContentView(mRootView);
        this.setOnReloadClickListener(this);

        this.mNoDataView = mRootView
                .findViewById(R.id.rl_square_subscribe_nodata);

        mRootView.findViewById(R.id.btn_square_subscribe_find_group)
                .setOnClickListener(this);
        mRootView.findViewById(R.id.btn_square_subscribe_find_community)
                .setOnClickListener(this);

        this.mCustomListView = (CustomPullToRefreshListView) mRootView
                .findViewById(R.id.plv_square_subscribe);
        this.mCustomListView.getRefreshableView().setCacheColorHint(activity.getResources().getColor(R.color.cor_common_transparent));
        // 关联行为监听
        this.mCustomListView.setPullToActionListerner(this);
        // 设置滑动模式
        this.mCustomListView
                .setActionMode(CustomPullToRefreshListView.ActionMode.BOTH);

        // 添加底部留白
        TextView noMoreTextView = this.mCustomListView.getNoMoreDataToLoadText();
        // The top padding is 10 raw pixels, while the bottom is 20 dp converted to pixels, so the
        // bottom gap scales with screen density and the top does not.
        noMoreTextView.setPadding(0, 10, 0, DisplayUtil.dip2px(mActivity, 20));
        noMoreTextView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        this.mCustomListView.setOnItemClickListener(null);

        this.mCommentEditViewLayout = (LinearLayout) mRootView
                .findViewById(R.id.ll_inputcontent);
        // The panel is given the parent activity from `getParent()` rather than `mActivity`
        // itself, together with the layout it draws into and this view as the task callback.
        this.mInputContentManager = new InputContentViewManager(
                mActivity.getParent(), this.mCommentEditViewLayout, this);
        this.mInputContentManager
                .setOnCommentViewShowListener(new InputContentViewManager.OnCommentViewShowListener() {

                    @Override
                    public void afterCommentViewShow() {
                    }

                    @Override
                    public boolean beforeCommentViewShow() {
                        // 如果要隐藏底部的tab，需要发送广播即可：
                        Intent intent = new Intent("com.nd.schoollife.changemainbottom");
                        intent.putExtra("BOOL_MAIN_BOTTOM_CHANGE", false);
                        mActivity.sendBroadcast(intent);
                        return true;
                    }

                    @Override
                    public void afterCommentViewHide() {
                        // 同样发送个广播来...
                        Intent intent = new Intent("com.nd.schoollife.changemainbottom");
                        intent.putExtra("BOOL_MAIN_BOTTOM_CHANGE", true);
                        mActivity.sendBroadcast(intent);
                    }
                });
        this.mCustomListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state change closes the input panel, so an open editor does not stay
                // over rows that are moving away.
                if (mInputContentManager != null) {
                    mInputContentManager.hideView();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        // 评论图文列表适配器
        this.mPostAdapter = new SubcribePostListAdapter(mActivity,
                new ActivePageInfo(30), this.mInputContentManager);

        this.mCustomListView.setAdapter(mPostAdapter);

        this.mRefreshBtn = (RefreshBtn) mRootView.findViewById(R.id.refresh_btn);
        this.mRefreshBtn.setRefreshOnClickListener(this);

        // 初始化
        this.isInit = true;
        // 首次进来，先离线获取数据，再在线获取
        this.getSubPostListOffLine(CallStyle.CALL_STYLE_INIT);
    }

    /**
     * Only stops the button if it is currently spinning, so calling it after a result that was not
     * user-triggered is harmless.
     */
    private void stopRefreshBtn() {
        if (this.mRefreshBtn != null && this.mRefreshBtn.isRoting()) {
            this.mRefreshBtn.stopRoting();
        }
    }

    public PraiseChangeReceiver getPraiseReceiver() {
        // Each call builds a new receiver; every callback finds the post by `tid`, changes its
        // praised flag (0 or 1) and its count in place, then refreshes the adapter, and ignores
        // `tid` -1 or ids not in the list.
        PraiseChangeReceiver praiseChangeReceiver=new PraiseChangeReceiver(new PraiseListener() {

            @Override
            public void onPraise(long tid, boolean isSuccess,
                                 PRAISE_TYPE type) {
                if (tid == -1 ) {
                    return;
                }
                int pos = findPost(tid);
                if (pos != -1) {
                    PostInfoBean pBbean=mPostAdapter.getList().get(pos).getPost();
                    // For `LIST` type only a failure changes the bean: it is set to not praised
                    // and the count is decremented, never below zero. For other types, success
                    // sets praised and adds 1 only if the post was not praised yet, so a repeated
                    // event does not count twice.
                    if (type == PRAISE_TYPE.LIST) {
                        if (!isSuccess) {
                            pBbean.setPraised(0);
                            long praiseNum=pBbean.getPraises();
                            if (praiseNum > 0) {
                                praiseNum--;
                            }
                            pBbean.setPraises(praiseNum);
                        }
                    } else {
                        if (isSuccess) {
                            if (pBbean.getPraised() == 0)  {
                                pBbean.setPraised(1);
                                long praiseNum=pBbean.getPraises();
                                praiseNum++;
                                pBbean.setPraises(praiseNum);
                            }
                        } else {
                            if (pBbean.getPraised() == 1) {
                                pBbean.setPraised(0);
                                long praiseNum=pBbean.getPraises();
                                if (praiseNum > 0) {
                                    praiseNum--;
                                }
                                pBbean.setPraises(praiseNum);
                            }
                        }
                    }
                    mPostAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelPraise(long tid, boolean isSuccess,
                                       PRAISE_TYPE type) {
                if (tid == -1 ) {
                    return;
                }
                int pos = findPost(tid);
                if (pos != -1) {
                    PostInfoBean pBbean=mPostAdapter.getList().get(pos).getPost();
                    // The mirror of `onPraise`: a failed `LIST` cancel sets praised back to 1 and
                    // adds 1. For other types, a successful cancel clears a praised post and drops
                    // the count (floored at 0), while a failed cancel restores an unpraised post
                    // to praised, e.g. praised 0 with count 4 becomes praised 1 with count 5.
                    if (type == PRAISE_TYPE.LIST) {
                        if (!isSuccess) {
                            pBbean.setPraised(1);
                            long praiseNum=pBbean.getPraises();
                            praiseNum++;
                            pBbean.setPraises(praiseNum);
                        }
                    } else {
                        if (isSuccess) {
                            if (pBbean.getPraised() == 1) {
                                pBbean.setPraised(0);
                                long praiseNum=pBbean.getPraises();
                                if (praiseNum > 0) {
                                    praiseNum--;
                                }
                                pBbean.setPraises(praiseNum);
                            }
                        }  else {
                            if (pBbean.getPraised() == 0) {
                                pBbean.setPraised(1);
                                long praiseNum=pBbean.getPraises();
                                praiseNum++;
                                pBbean.setPraises(praiseNum);
                            }
                        }
                    }
                    mPostAdapter.notifyDataSetChanged();
                }
            }
        });

        return praiseChangeReceiver;
    }

    /**
     * Linear scan over the adapter's rows that returns the index of the first row whose post `tid`
     * equals `id`; rows with a null post are skipped, and -1 means not found.
     */
    private int findPost(long id){
        for(int i=0;i<mPostAdapter.getList().size();i++){
            PostInfoBean pib=mPostAdapter.getList().get(i).getPost();
            if(pib!=null&&pib.getTid()==id){
                return i;
            }
        }
        return -1;
    }

    /**
     * 重新加载数据<br/>
     * 供外部调用
     */
    public void reloadPostList() {
        // When the last online result left the list empty, it hides the empty view and reloads
        // from the start. When data exists, it reloads only if `FLAG_GET_MYRSS_INT` is set;
        // otherwise nothing happens.
        if (!this.hasData) {
            this.mNoDataView.setVisibility(View.INVISIBLE);
            this.getSubPostListOnLine(CallStyle.CALL_STYLE_INIT);
        } else if (AppSp.getInstatce(mCtx).getBoolean("FLAG_GET_MYRSS_INT", false)) {
            this.getSubPostListOnLine(CallStyle.CALL_STYLE_INIT);
        }
    }

    /**
     * 获取离线订阅列表
     */
    private void getSubPostListOffLine(CallStyle cs) {
        // The offline result arrives in `processOnPostExecute` under `GET_SUBSCRIBE_OFFLINE_DATA`,
        // which then starts the online load.
        new SquareDataTask(mCtx, this,
                SquareDataTask.GET_SUBSCRIBE_OFFLINE_DATA, cs, this).execute("30");
    }

    /**
     * 获取在线订阅列表
     */
    public void getSubPostListOnLine(CallStyle cs) {
        // A set `FLAG_GET_MYRSS_INT` overrides any requested style with `CALL_STYLE_INIT` and is
        // cleared right away, so it forces exactly one full reload.
        if (AppSp.getInstatce(mCtx).getBoolean("FLAG_GET_MYRSS_INT", false)) {
            cs = CallStyle.CALL_STYLE_INIT;
            AppSp.getInstatce(mCtx).setValue("FLAG_GET_MYRSS_INT", false);
        }
        // The list's page control is told the style before the task starts, so that the completion
        // calls in `processOnPostExecute` match the action in progress.
        this.mCustomListView.setPageCtrlAction(cs);

        // Sends the page size plus the adapter's max and min active values for this style as
        // strings, so refresh and load-more ask for posts beyond the bounds the adapter already
        // holds.
        new SquareDataTask(mCtx, this,
                SquareDataTask.GET_SUBSCRIBE_ONLINE_DATA, cs, this).execute("30",
                mPostAdapter.getMaxActive(cs) + "",
                mPostAdapter.getMinActive(cs) + "");
    }

    @Override
    public void processHasMoreData() {

    }

    @Override
    public void processNoMoreData() {

    }

    @Override
    public void processOnPostExecute(int taskCode, CallStyle callStyle,
                                     Object result) {
        switch (taskCode) {
            case PostProcessTask.TASKCODE_SEND_COMMENT:
                if (result instanceof CommentInfoBean) {
                    CommentInfoBean cib = (CommentInfoBean) result;
                    // On success it toasts, dismisses the loading state, updates the panel's
                    // comment count and broadcasts `true` to restore the bottom bar.
                    if (cib.isSuccess()) {

                        ToastUtil.showShortCustomToast(mCtx, mCtx.getString(R.string.str_do_comment_success));

                        dismissLoading();
                        if (this.mInputContentManager != null) {
                            this.mInputContentManager
                                    .updateOperatorPanelCommentCount((cib));
                        }
                        // 发广播来更新底部按钮状态数字
                        Intent intent = new Intent("com.nd.schoollife.changemainbottom");
                        intent.putExtra("BOOL_MAIN_BOTTOM_CHANGE", true);
                        mActivity.sendBroadcast(intent);
                    } else {
                        // A failed send shows the failure toast and logs only when it is a
                        // business error that has an error bean; other failures are silent here.
                        if (cib.isBusinessError()) {
                            
                        	if(cib.getErrorBean() != null)
                            {
                                ToastUtil.showShortToast(mCtx, mCtx.getString(R.string.str_do_comment_fail));
                               LogUtil.e(TAG, "error：" + cib.getErrorBean().getMsg());
                            }
                        }
                    }
                    // The panel is told the outcome on both success and failure.
                    if (this.mInputContentManager != null) {
                        this.mInputContentManager.onSendResult(cib.isSuccess());
                    }

                }
                break;
            case SquareDataTask.GET_SUBSCRIBE_ONLINE_DATA:
                if (result instanceof ResultMyRssPostList) {
                    postsResult = (ResultMyRssPostList) result;
                    if (postsResult.getPosts() != null) {
                        // An empty online page leaves the adapter's rows untouched rather than
                        // clearing them; only a non-empty page is merged, with the offline flag
                        // `false`.
                        if (postsResult.getPosts().size() > 0) {

                            List<PostWithActiveBean> postsList =
                                    postsResult.getPosts();
                            // 根据最大最小值存入帖子信息列表
                            this.mPostAdapter.updateData(postsList,
                                    postsResult.getMax_active(),
                                    postsResult.getMin_active(), false);
                        } else {
                            LogUtil.d(TAG, "获取的网络无数据");
                        }
                    }
                }

                // A `REFLASH` result stops the spinning button and completes the refresh, and then
                // also reaches `onLoadMoreComplate` through the `else` below, since only `INIT`
                // skips it.
                if (callStyle == CallStyle.CALL_STYLE_REFLASH) {
                    this.stopRefreshBtn();
                    this.mCustomListView.onRefreshComplete();
                }

                if (callStyle == CallStyle.CALL_STYLE_INIT) {
                    this.isInit = false;
                    this.mCustomListView.onRefreshComplete();
                } else {
                    this.mCustomListView.onLoadMoreComplate();
                }

                // Visibility follows the adapter's total count after the merge. For example, a
                // refresh that returns nothing still shows the list if earlier rows remain; with
                // zero rows, the empty view and a hidden refresh button are shown and `hasData`
                // becomes false.
                if (this.mPostAdapter != null && this.mPostAdapter.getCount() > 0) {
                    this.hasData = true;
                    this.mNoDataView.setVisibility(View.INVISIBLE);
                    this.mCustomListView.setVisibility(View.VISIBLE);
                    this.mRefreshBtn.setVisibility(View.VISIBLE);
                } else {
                    this.mCustomListView.setVisibility(View.INVISIBLE);
                    this.mNoDataView.setVisibility(View.VISIBLE);
                    this.mRefreshBtn.setVisibility(View.INVISIBLE);
                    this.hasData = false;
                }
                break;
            case SquareDataTask.GET_SUBSCRIBE_OFFLINE_DATA:
                // Cached posts are merged with the offline flag `true`; unlike the online branch,
                // an empty but non-null list is still passed to the adapter, and visibility is not
                // changed here.
                if (result != null && result instanceof ResultMyRssPostList) {
                    postsResult = (ResultMyRssPostList) result;
                    if (postsResult.getPosts() != null) {
                        List<PostWithActiveBean> postsList =
                                postsResult
                                        .getPosts();
                        this.mPostAdapter.updateData(postsList,
                                postsResult.getMax_active(),
                                postsResult.getMin_active(), true);
                    } else {
                        LogUtil.d(TAG, "获取的db无数据");
                    }
                }

                if (callStyle == CallStyle.CALL_STYLE_REFLASH) {
                    this.stopRefreshBtn();
                    this.mCustomListView.onRefreshComplete();
                }

                if (callStyle == CallStyle.CALL_STYLE_INIT) {
                    this.isInit = false;
                    this.mCustomListView.onRefreshComplete();
                } else {
                    this.mCustomListView.onLoadMoreComplate();
                }
                // Every offline result, including a null or empty one, starts an online refresh,
                // whose result decides what is shown; the `FLAG_GET_MYRSS_INT` check inside may
                // still turn it into an init-style load.
                this.getSubPostListOnLine(CallStyle.CALL_STYLE_REFLASH);
                break;
            default:
                break;
        }
    }

    @Override
    public void onReloadClicked() {
        // Reload restarts the full cache-then-network chain, not just the online call.
        this.getSubPostListOffLine(CallStyle.CALL_STYLE_INIT);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (this.mInputContentManager != null) {
            this.mInputContentManager.hideView();
        }
        // Spins the refresh button when a pull starts the refresh, so both entry points show the
        // same state.
        if (!this.mRefreshBtn.isRoting()) {
            this.mRefreshBtn.performClick();
        }
        this.getSubPostListOnLine(CallStyle.CALL_STYLE_REFLASH);
    }

    @Override
    public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
        if (this.mInputContentManager != null) {
            this.mInputContentManager.hideView();
        }
        this.getSubPostListOnLine(CallStyle.CALL_STYLE_LOADMORE);
    }

    @Override
    public boolean onRefreshOnClick(RefreshBtn v) {
        // While that task is running, the click is refused with a loading toast and false is
        // returned.
        if ((this.mLoaderMoreTask != null)
                && (this.mLoaderMoreTask.getStatus() == NdTinyHttpAsyncTask.Status.RUNNING)) {
            ToastUtil.showLongToast(mCtx, mCtx.getString(R.string.str_common_loading));
            return false;
        } else {
            // Triggers the list's pull-down refresh with the current `isInit`, then clears
            // `isInit`, so only the first click after construction passes true.
            this.mCustomListView.callPullDownToRefresh(this.isInit);

            if (this.isInit) {
                this.isInit = false;
            }
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_square_subscribe_find_group) {
            Intent intent = new Intent(mActivity,
                    PostAndTeamActivity.class);
            // The group button opens `PostAndTeamActivity` with extra `type` 2; the community
            // button opens `CommunitySquareActivity` with no extras.
            intent.putExtra("type", 2);
            mActivity.startActivity(intent);
        } else if (v.getId() == R.id.btn_square_subscribe_find_community) {
            Intent intent = new Intent(mActivity,
                    CommunitySquareActivity.class);
            mActivity.startActivity(intent);
        }
    }

    /**
     * Receives activity results forwarded by the host. Anything other than `RESULT_OK` is ignored,
     * and each handler's exceptions are caught and printed so that one bad result does not break
     * the page.
     */
    public void result(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case InputContentViewManager.ALBUM_PICKED_WITH_DATA:

                    try {
                        this.mInputContentManager.onResultPic(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case InputContentViewManager.CAMERA_PICKED_WITH_DATA:

                    try {
                        this.mInputContentManager.onResultCamera(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case InputContentViewManager.AT_FRIEND_WITH_NAME:

                    try {
                        this.mInputContentManager.onResultAt(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // For request code 103, it reads `IS_DEL`, `IS_PRAISE` and `INT_POST_ID` and
                // locates the post by id; a missing id (default -1) matches only a post whose
                // `tid` is -1.
                case 103:
                    try {
                        if (data != null) {

                            boolean isDel = data
                                    .getBooleanExtra("IS_DEL", false);
                            int isPraise = data.getIntExtra("IS_PRAISE",
                                    -1);
                            long mPostId = data.getLongExtra("INT_POST_ID",
                                    -1);
                            int pos = this.findPost(mPostId);
                            if (pos != -1) {
                                // A delete removes the row outright. Otherwise, a praise value
                                // other than -1 sets only the praised flag, e.g. `IS_PRAISE` 1
                                // marks the post praised but leaves its praise count unchanged.
                                if (isDel) {
                                    this.mPostAdapter.getList().remove(pos);
                                    this.mPostAdapter.notifyDataSetChanged();
                                } else {
                                    if (isPraise != -1) {
                                        List<PostWithActiveBean> list=mPostAdapter.getList();
                                        if(list!=null&&list.size()>=pos+1&&list.get(pos)!=null){
                                            PostInfoBean paBean =list.get(pos).getPost();
                                            paBean.setPraised(isPraise);
                                            this.mPostAdapter.notifyDataSetChanged();
                                        }

                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    break;
            }
        }
    }
}
