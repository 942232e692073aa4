/*
 * Shows a pull-to-refresh list of hot posts loaded page by page through PostDataTask, together
 * with a refresh button, a send-post button, an inline comment input and a no-data panel.
 * Construction inflates the layout, builds the adapter and starts an initial load. Pull-down and
 * the refresh button reload page 1, and pull-up asks the adapter's page info for the next page.
 * processOnPostExecute feeds results into the adapter via buildData, and dataList mirrors the
 * adapter's list so that findPost, activity results and the praise receiver can patch single posts
 * by tid and redraw.
 */
package com.nd.schoollife.ui.square.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nd.android.forumsdk.business.bean.result.PostInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultHotPostList;
import com.nd.schoollife.R;
import com.nd.schoollife.common.bean.result.CommentInfoBean;
import com.nd.schoollife.common.receiver.PraiseChangeReceiver;
import com.nd.schoollife.common.utils.ui.LogUtil;
import com.nd.schoollife.common.utils.ui.ToastUtil;
import com.nd.schoollife.ui.common.base.BaseView;
import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;
import com.nd.schoollife.ui.common.base.interfaces.OnReloadClickedListener;
import com.nd.schoollife.ui.common.process.InputContentViewManager;
import com.nd.schoollife.ui.common.process.PraiseListener;
import com.nd.schoollife.ui.common.task.CallStyle;
import com.nd.schoollife.ui.common.view.RefreshBtn;
import com.nd.schoollife.ui.common.view.widget.CustomPullToRefreshListView;
import com.nd.schoollife.ui.common.view.widget.pagination.GhostPageCtrlAdapter;
import com.nd.schoollife.ui.common.view.widget.pagination.GhostPageInfo;
import com.nd.schoollife.ui.post.handler.PostListHandler;
import com.nd.schoollife.ui.post.task.PostProcessTask;
import com.nd.schoollife.ui.post.view.HotPostListItemView;
import com.nd.schoollife.ui.square.listener.PositionListener;
import com.nd.schoollife.ui.square.task.PostDataTask;
import com.nd.schoollife.ui.square.utils.SquareUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新鲜事.
 */
public class HotPostListView extends BaseView implements RefreshBtn.RefreshBtnOnClickListener,
        CustomPullToRefreshListView.PullToActionListener, AsyncTaskCallback, View.OnClickListener,
        OnReloadClickedListener {
    public static final String TAG = HotPostListView.class.getSimpleName();
    private Activity mActivity;
    private CustomPullToRefreshListView mListView;

    private LinearLayout mCommentEditViewLayout;

    // 刷新按钮.
    private RefreshBtn mRefreshBtn;
    /**
     * Last started load task; onRefreshOnClick checks whether it is still running before allowing
     * another refresh.
     */
    private PostDataTask postTask;

    private HotPostListAdapter mPostListAdapter;

    // 评论,转发管理器类
    private InputContentViewManager mInputContentManager;

    /**
     * Bound to the inner ListView; moveToSpecialPosition posts its scroll message to it.
     */
    private PostListHandler mHandler;

    // 无数据时显示的控件
    private LinearLayout mNoDataLL;

    // 帖子实体信息.
    private List<PostInfoBean> dataList = new ArrayList<PostInfoBean>();

    private SendPostBtnClickListener mListener;

    /**
     * Set true at construction; cleared after the first refresh-button pull or when an init load
     * completes, and passed to callPullDownToRefresh.
     */
    private boolean isInit = false;

    public HotPostListView(Activity activity) {
        super(activity);
        initView(activity);
    }

    public HotPostListView(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        initView(activity);
    }

    public void setPositionListener(PositionListener listener) {
        if (mInputContentManager != null) {
            mInputContentManager.setPositionListener(listener);
        }
    }

    private void initView(final Activity activity) {
        mActivity = activity;
        View view = inflate(mActivity, R.layout.fragment_hot_post_list, null);
        setContentView(view);
        setOnReloadClickListener(this);

        mListView = (CustomPullToRefreshListView) view.findViewById(R.id.post_list_listview);

        mHandler = new PostListHandler(mListView.getRefreshableView());

        mListView.setPullToActionListerner(this);
        mListView.setActionMode(CustomPullToRefreshListView.ActionMode.BOTH);
        mListView.getRefreshableView().setCacheColorHint(getResources().getColor(R.color.cor_common_transparent));
        mListView.setOnItemClickListener(null);

        // 这个滚动监听主要是为了当用户触摸滚动的时候,应该隐藏评论输入框
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Any change of scroll state, including a return to idle, hides the input panel.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 隐藏评论,点赞弹出框.
                if (mInputContentManager != null) {
                    mInputContentManager.hideView();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // 评论输入框布局
        mCommentEditViewLayout = (LinearLayout) view.findViewById(R.id.ll_inputcontent);
        // This view is passed to the manager, and processOnPostExecute has a branch for
        // TASKCODE_SEND_COMMENT results.
        mInputContentManager = new InputContentViewManager(activity, mCommentEditViewLayout, this);

        // Always true on construction, so the adapter is built here and shares the input manager
        // with every row view.
        if (mPostListAdapter == null) {
            mPostListAdapter = new HotPostListAdapter(mActivity, new GhostPageInfo(30), mInputContentManager);
        }

        mListView.setAdapter(mPostListAdapter);

        // 初始化刷新按钮.
        mRefreshBtn = (RefreshBtn) view.findViewById(R.id.refresh_btn);
        mRefreshBtn.setRefreshOnClickListener(this);
        mNoDataLL = (LinearLayout) view.findViewById(R.id.ll_square_hot_post_nodata);

        // 发帖按钮
        view.findViewById(R.id.btn_square_hot_post_send_post).setOnClickListener(this);

        isInit = true;

        // Starts the first load immediately; its completion goes through the init branch of
        // processOnPostExecute.
        getData(CallStyle.CALL_STYLE_INIT);
    }

    public void notifyListView() {
        if (mPostListAdapter != null) {
            mPostListAdapter.notifyDataSetChanged();
        }
    }
    final int replyNum = 2 ;

    /**
     * 恢复点击item之前的位置.
     *
     * @param inputBottom
     */
    public void moveToSpecialPosition(View clickView, int clickPosition, int inputBottom) {

        // 输入框相对屏幕底部的距离
        int layoutBottom = inputBottom - mInputContentManager.getHeight()
                + SquareUtils.getStateBarHeight(mActivity);

        // Example: inputBottom 1800, input height 200 and status bar 50 give layoutBottom 1650;
        // with the list's top at y 300 and a 400-high clicked item, offset is 300 + 400 - 1650 =
        // -950.
        int[] locationListView = new int[2];
        mListView.getLocationOnScreen(locationListView);
        // item底部距离listview底部的距离
        int offset = locationListView[1] + clickView.getHeight() - layoutBottom;

        Message msg = new Message();
        msg.what = 1;
        // arg2 adds the header count so it indexes the inner ListView rather than the adapter,
        // while arg1 carries the offset.
        msg.arg2 = mListView.getRefreshableView().getHeaderViewsCount() + clickPosition;
        msg.arg1 = offset;
        // The message with what 1 is sent after 100 ms rather than at once.
        mHandler.sendMessageDelayed(msg, 100);
    }

    /**
     * 从服务端获取信息之后，封装实体信息.
     *
     * @param rglp
     */
    private void buildData(ResultHotPostList rglp) {

        List<PostInfoBean> posts = rglp.getPosts();
        long ghostV = rglp.getLatest_v();

        /** 处理没有数据时的情况. */
        if (posts == null || posts.isEmpty()) {
            // Any returned page decides visibility; an empty or null post list hides the list and
            // the refresh button and shows the no-data panel.
            mNoDataLL.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mRefreshBtn.setVisibility(View.GONE);
        } else {
            mNoDataLL.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mRefreshBtn.setVisibility(View.VISIBLE);
        }

        // Only reached if the adapter was never created, since initView always builds it first.
        if (mPostListAdapter == null) {
            mPostListAdapter = new HotPostListAdapter(mActivity, new GhostPageInfo(30), mInputContentManager);
            mListView.setAdapter(mPostListAdapter);
        }

        // Page info built from the server's latest_v is handed to the adapter together with the
        // posts.
        mPostListAdapter.updateData(posts, new GhostPageInfo(ghostV), true);

        // dataList takes the adapter's list so that findPost searches the posts the adapter holds;
        // a null list becomes an empty one.
        if (mPostListAdapter.getList() == null) {
            dataList = new ArrayList<PostInfoBean>();
        } else {
            dataList = mPostListAdapter.getList();
        }
    }

    /**
     * 刷新按钮监听方法,触发下拉刷新列表.
     *
     * @param v
     * @return boolean
     */
    public boolean onRefreshOnClick(RefreshBtn v) {
        // Returns false only while the previous load task is still running; otherwise it returns
        // true, even when the list was already refreshing and nothing new starts.
        boolean flag = false;
        if (postTask != null && postTask.getStatus() == NdTinyHttpAsyncTask.Status.RUNNING) {
            // 如果下拉刷新正常运行,就提示正在加载中.
            ToastUtil.showLongToast(mActivity, mActivity.getString(R.string.str_common_loading));
        } else {
            if (!mListView.isRefreshing()) {
                // isInit is passed on the first call only; it is false from then on.
                mListView.callPullDownToRefresh(isInit);
                if (isInit) {
                    isInit = false;
                }
            }
            flag = true;
        }

        return flag;
    }

    /**
     * 根据不同类型,获取新鲜事数据.
     *
     * @param cs void
     */
    private void getData(CallStyle cs) {
        // Init and refresh use page 1, load-more asks the page info for the next page, and any
        // other style keeps page 1.
        int page = 1;
        if (cs == CallStyle.CALL_STYLE_INIT || cs == CallStyle.CALL_STYLE_REFLASH) {
            page = 1;
        } else if (cs == CallStyle.CALL_STYLE_LOADMORE) {
            page = mPostListAdapter.getPageInfo().nextPage();
        }

        // The call style is set on the list before the task starts.
        mListView.setPageCtrlAction(cs);
        postTask = new PostDataTask(mActivity, this, PostDataTask.TASKCODE_GET_HOT_POST_LIST, cs, this);

        // Arguments in order are the ghost value, the page, the page size from the page info, and
        // the constant 2.
        postTask
                .execute(String.valueOf(mPostListAdapter.getPageInfo().getGhostV()), String.valueOf(page), String
                        .valueOf(mPostListAdapter.getPageInfo().getSize()), String
                        .valueOf(2));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (mInputContentManager != null) {
            mInputContentManager.hideView();
        }

        // Clicks the refresh button only if it is not already spinning; the reload itself comes
        // from the getData call below.
        if (!mRefreshBtn.isRoting()) {
            mRefreshBtn.performClick();
        }

        getData(CallStyle.CALL_STYLE_REFLASH);
    }

    @Override
    public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
        if (mInputContentManager != null) {
            mInputContentManager.hideView();
        }

        // Load-more is skipped while the refresh button spins, so no page request starts during a
        // refresh.
        if (!mRefreshBtn.isRoting()) {
            getData(CallStyle.CALL_STYLE_LOADMORE);
        }
    }

    @Override
    public void processOnPostExecute(int taskCode, CallStyle callStyle, Object result) {
        if (taskCode == PostDataTask.TASKCODE_GET_HOT_POST_LIST) {
            if (result != null && result instanceof ResultHotPostList) {
                ResultHotPostList rgpl = (ResultHotPostList) result;
                if (rgpl.isSuccess()) {
                    buildData(rgpl);
                } else if (rgpl.isBusinessError() && rgpl.getErrorBean() != null) {
                    // On this error code, the adapter stops offering more pages and its page
                    // info's ghost value is set to -1.
                    if ("105010011".equals(rgpl.getErrorBean().getCode())) {// 此签名不存在或者已经过期
                        // 签名不存在，则不再拉取数据，提示用户
                        ToastUtil.showLongToast(mActivity, mActivity.getString(R.string.str_hotpost_ghost_is_lost));
                        mPostListAdapter.setHasMoreData(false);
                        mPostListAdapter.getPageInfo().setGhostV(-1l);
                    }
                }
            }
        } else if (taskCode == PostProcessTask.TASKCODE_SEND_COMMENT) {
            if (result instanceof CommentInfoBean) {
                CommentInfoBean cib = (CommentInfoBean) result;
                if (cib.isSuccess()) {
                    ToastUtil.showShortCustomToast(mActivity,
                            mActivity.getString(R.string.str_do_comment_success));
                    dismissLoading();
                    // 更新评论.转发数目.
                    if (mInputContentManager != null) {
                        mInputContentManager.updateOperatorPanelCommentCount(cib);
                    }
                } else if (cib.isBusinessError() && cib.getErrorBean() != null) {
                    ToastUtil.showShortToast(mActivity,
                            mActivity.getString(R.string.str_do_comment_fail));
                    LogUtil.e(TAG, "error：" + cib.getErrorBean().getMsg());
                }
                // The manager is told the outcome of every comment result, whether it succeeded or
                // not.
                if (mInputContentManager != null) {
                    mInputContentManager.onSendResult(cib.isSuccess());
                }
            }
        }

        // Runs for every task code, comment sends included, and chooses the completion call from
        // callStyle: refresh also stops the button, init clears isInit, and any other style ends
        // load-more.
        if (callStyle == CallStyle.CALL_STYLE_REFLASH) {
            stopRefreshBtn();
            mListView.onRefreshComplete();
        } else if (callStyle == CallStyle.CALL_STYLE_INIT) {
            isInit = false;
            mListView.onRefreshComplete();
        } else {
            mListView.onLoadMoreComplate();
        }
    }

    private void stopRefreshBtn() {
        if (mRefreshBtn != null && mRefreshBtn.isRoting()) {
            mRefreshBtn.stopRoting();
        }
    }

    /**
     * Implemented by the host to react to the send-post button.
     */
    public interface SendPostBtnClickListener {
        public void onSendPostBtnClick(View v);
    }

    public void setOnSendPostBtnClickListener(SendPostBtnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_square_hot_post_send_post) {
            mListener.onSendPostBtnClick(v);
        }
    }

    /**
     * Paged adapter whose duplicate check matches posts by tid; every row is a HotPostListItemView
     * sharing the outer input manager.
     */
    private class HotPostListAdapter extends GhostPageCtrlAdapter<PostInfoBean> {
        private InputContentViewManager mInputContentManager;

        public HotPostListAdapter(Context ctx, GhostPageInfo page, InputContentViewManager inputContentManager) {
            super(ctx, page);
            mInputContentManager = inputContentManager;
        }

        @Override
        public int getCount() {
            return getList().size();
        }

        @Override
        public Object getItem(int position) {
            return getList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view gets the input manager once; reused rows keep the one they already
            // have and are only refilled.
            if (convertView == null) {
                convertView = new HotPostListItemView(mActivity);
                ((HotPostListItemView) convertView).setInputContentViewManager(mInputContentManager);
            }
            ((HotPostListItemView) convertView).fillValue(position, getList().get(position));

            return convertView;
        }

        @Override
        protected boolean isDuplicate(PostInfoBean first, PostInfoBean second) {
            // A null on either side never counts as a duplicate.
            if (first != null && second != null) {
                return first.getTid() == second.getTid();
            }
            return false;
        }

    }

    /**
     * Forwards camera, album and @-friend results to the input manager, and applies delete or
     * praise changes from request code 103 to the matching post; any exception is printed and
     * swallowed.
     */
    public void result(int requestCode, int resultCode, Intent data) {
        // All other result codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            try {
                switch (requestCode) {
                    case InputContentViewManager.CAMERA_PICKED_WITH_DATA:
                        mInputContentManager.onResultCamera(data);
                        break;
                    case InputContentViewManager.ALBUM_PICKED_WITH_DATA:
                        mInputContentManager.onResultPic(data);
                        break;
                    case InputContentViewManager.AT_FRIEND_WITH_NAME:
                        mInputContentManager.onResultAt(data);
                        break;
                    case 103:
                        if (data != null) {
                            boolean isDel = data.getBooleanExtra("IS_DEL", false);
                            // -1 is the default when the praise extra is absent, and then the
                            // praised flag is left as it is.
                            int isPraise = data.getIntExtra("IS_PRAISE", -1);
                            long mPostId = data.getLongExtra("INT_POST_ID", -1);
                            // An id not found in dataList gives -1, and nothing changes.
                            int pos = findPost(mPostId);
                            if (pos != -1) {
                                // Deletion removes the post from the adapter's list and returns,
                                // so a praise extra in the same intent is not applied.
                                if (isDel) {
                                    mPostListAdapter.getList().remove(pos);
                                    mPostListAdapter.notifyDataSetChanged();
                                    return;
                                }
                                if (isPraise != -1) {
                                    List<PostInfoBean> list = mPostListAdapter.getList();
                                    // Guards against the adapter's list being shorter than the
                                    // found index; for example, pos 4 needs a size of at least 5.
                                    if (list == null || list.size() < pos + 1 || list.get(pos) == null) {
                                        return;
                                    }
                                    list.get(pos).setPraised(isPraise);
                                    mPostListAdapter.notifyDataSetChanged();
                                }

                            }
                        }
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Linear search returning the index of the first post with this tid, skipping null entries, or
     * -1 when none matches.
     */
    private int findPost(long id) {
        for (int i = 0; i < dataList.size(); i++) {
            PostInfoBean pib = dataList.get(i);
            if (pib != null) {
                if (pib.getTid() == id) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * 根据点赞取消点赞刷新列表
     */
    public PraiseChangeReceiver getPraiseReceiver() {
        // Keeps each listed post's praised flag and praise count in step with praise events,
        // redrawing only when the post is found in dataList.
        PraiseChangeReceiver praiseChangeReceiver = new PraiseChangeReceiver(new PraiseListener() {

            @Override
            public void onPraise(final long postId, final boolean isSuccess, final PRAISE_TYPE type) {
                // An id of -1 is treated as no post.
                if (postId == -1) {
                    return;
                }
                int pos = findPost(postId);
                if (pos != -1) {
                    PostInfoBean pBean = dataList.get(pos);
                    // Outside list type, success applies the praise only if it is not yet praised
                    // (for example, praised 0 with 5 praises becomes 1 with 6); failure undoes an
                    // applied praise and keeps the count at or above 0.
                    if (type != PRAISE_TYPE.LIST) {
                        if (isSuccess) {
                            if (pBean.getPraised() == 0) {
                                pBean.setPraised(1);
                                long praiseNum = pBean.getPraises() + 1;
                                pBean.setPraises(praiseNum);
                            }
                        } else {
                            if (pBean.getPraised() == 1) {
                                pBean.setPraised(0);
                                long praiseNum = pBean.getPraises();
                                if (praiseNum > 0) {
                                    praiseNum -= 1;
                                }
                                pBean.setPraises(praiseNum);
                            }
                        }
                    } else {
                        // For list type only a failure is handled: the post is set unpraised and
                        // its count drops by one unless it is already 0, whatever the current
                        // flag.
                        if (!isSuccess) {
                            pBean.setPraised(0);
                            long praiseNum = pBean.getPraises();
                            if (praiseNum > 0) {
                                praiseNum -= 1;
                            }
                            pBean.setPraises(praiseNum);
                        }
                    }
                    // 刷新页面数据.
                    mPostListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelPraise(final long postId, final boolean isSuccess, final PRAISE_TYPE type) {
                if (postId == -1) {
                    return;
                }
                int pos = findPost(postId);
                if (pos != -1) {
                    PostInfoBean pBean = dataList.get(pos);
                    // Mirrors onPraise: success removes an existing praise (for example, 6 becomes
                    // 5), and failure restores a removed praise by adding one.
                    if (type != PRAISE_TYPE.LIST) {
                        if (isSuccess) {
                            if (pBean.getPraised() == 1) {
                                pBean.setPraised(0);
                                long praiseNum = pBean.getPraises();
                                if (praiseNum > 0) {
                                    praiseNum -= 1;
                                }
                                pBean.setPraises(praiseNum);
                            }
                        } else {
                            if (pBean.getPraised() == 0) {
                                pBean.setPraised(1);
                                long praiseNum = pBean.getPraises();
                                praiseNum += 1;
                                pBean.setPraises(praiseNum);
                            }
                        }
                    } else {
                        // For list type, a failed cancel always sets the post praised and adds
                        // one, even if the flag was already 1.
                        if (!isSuccess) {
                            pBean.setPraised(1);
                            long praiseNum = pBean.getPraises();
                            praiseNum += 1;
                            pBean.setPraises(praiseNum);
                        }
                    }
                    // 刷新页面数据.
                    mPostListAdapter.notifyDataSetChanged();
                }
            }
        });

        return praiseChangeReceiver;
    }

    @Override
    public void onReloadClicked() {
        // Reloads with the init style, so completion goes through the init branch and clears
        // isInit.
        getData(CallStyle.CALL_STYLE_INIT);
    }

    /**
     * 隐藏评论view
     */
    public void hideCommentView() {

        if (mInputContentManager != null) {
            mInputContentManager.hideView();
        }
    }


}
