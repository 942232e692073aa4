/*
 * Shows one community's post list with pull-down refresh, pull-up paging, a spinning refresh
 * button and an inline comment box. initData takes the community id and name from the saved Bundle
 * or the launching Intent, and initContentView wires the views and starts the first load. getData
 * runs a PostProcessTask, which calls back into processOnPostExecute; there the result is merged
 * into PostListAdapter, the refresh indicators are cleared and dataList is pointed at the
 * adapter's list. findPost searches dataList by post id. Both the praise broadcast receiver and
 * onActivityResult use it to patch or remove single posts without reloading.
 */
package com.nd.schoollife.ui.post.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.android.utils.StringUtils;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.android.forumsdk.business.bean.result.PostInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultPostList;
import com.nd.schoollife.R;
import com.nd.schoollife.common.bean.result.CommentInfoBean;
import com.nd.schoollife.common.receiver.PraiseChangeReceiver;
import com.nd.schoollife.common.utils.ui.LogUtil;
import com.nd.schoollife.common.utils.ui.SoftInputUtil;
import com.nd.schoollife.common.utils.ui.ToastUtil;
import com.nd.schoollife.ui.common.activity.BaseSchoollifeActivity;
import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;
import com.nd.schoollife.ui.common.process.InputContentViewManager;
import com.nd.schoollife.ui.common.process.PraiseListener;
import com.nd.schoollife.ui.common.task.CallStyle;
import com.nd.schoollife.ui.common.view.RefreshBtn;
import com.nd.schoollife.ui.common.view.widget.CustomPullToRefreshListView;
import com.nd.schoollife.ui.common.view.widget.pagination.ActivePageInfo;
import com.nd.schoollife.ui.post.adapter.PostListAdapter;
import com.nd.schoollife.ui.post.task.PostProcessTask;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 微社区帖子列表
 */
public class PostListActivity extends BaseSchoollifeActivity implements RefreshBtn.RefreshBtnOnClickListener, CustomPullToRefreshListView.PullToActionListener, AsyncTaskCallback {

    /**
     * Log tag, used when a comment send fails with a business error.
     */
    public final static String TAG = PostListActivity.class.getSimpleName();

    // 接收社区传入的参数 - 微社区ID
    private long teamOrCommunityId = -1;

    // 微社区标题
    private String communityName = "";

    // 返回按钮
    private Button mBackBtn;

    // 标题
    private TextView mTitleText;

    // 创建帖子按钮
    private Button mBtnCreat;

    // 帖子列表控件
    private CustomPullToRefreshListView mListView;

    // 输入框控制
    private LinearLayout mCommentEditViewLayout;
    /** 输入框管理 */
    private InputContentViewManager mInputContentManager;

    // 列表数据
    private PostListAdapter mPostListAdapter;

    // 刷新按钮
    private RefreshBtn mRefreshBtn;

    private boolean isInit = false;           // 是否进入页面初始化动作-请求网络数据事件

    // 与微社区间关系
    private final int sourceType = 16;

    /**
     * Starts empty and is replaced by mPostListAdapter.getList() after each successful load;
     * findPost searches it, so until the first load no post can be found.
     */
    private List<PostInfoBean> dataList = new ArrayList<PostInfoBean>();

    private SoftInputUtil mSoftInput;//键盘处理对象

    /**
     * Created and registered in initEvent, unregistered in onDestroy.
     */
    private PraiseChangeReceiver mPraiseChangeReceiver;

    /**
     * Last list task started by getData; onRefreshOnClick checks its status to refuse a second
     * refresh while it is RUNNING.
     */
    private PostProcessTask postTask;

    /**
     * Keeps the last list result; processOnPostExecute assigns it only when the callback result is
     * a ResultPostList.
     */
    private ResultPostList resultPostList;

    /**
     * Set to true in initData when the Activity is rebuilt from a saved Bundle.
     */
    private boolean mIsRestore = false;

    @Override
    protected View initHeadView(Context context) {
        View headView = LayoutInflater.from(context).inflate(R.layout.common_head, null);
        return headView;
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_post_list);

        mBackBtn = (Button) findViewById(R.id.btn_common_head_back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnCreat = (Button) findViewById(R.id.btn_common_head_right);
        // The shared header's right button is restyled as the "create post" button for this page.
        mBtnCreat.setBackgroundResource(R.drawable.btn_community_edit_selector);
        mBtnCreat.setVisibility(View.VISIBLE);
        mBtnCreat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mCtx, PostSendActivity.class);
                // Passes the same id and scope value this page uses, and waits for
                // REQUEST_CODE_SEND_POST so onActivityResult can refresh the list once a post is
                // sent.
                intent.putExtra("LONG_TEAM_OR_COMMUNITY_ID", teamOrCommunityId);
                intent.putExtra("INT_SCOPE_TYPE", sourceType);
                startActivityForResult(intent, PostSendActivity.REQUEST_CODE_SEND_POST);
            }
        });
        mTitleText = (TextView) findViewById(R.id.tv_common_head_title);
        // Falls back to the generic list title when no community name was supplied.
        if (!StringUtils.isEmpty(communityName)) {
            mTitleText.setText(communityName);
        } else {
            mTitleText.setText(mCtx.getString(R.string.str_post_list));
        }

        // 帖子列表
        mListView = (CustomPullToRefreshListView)findViewById(R.id.post_list_listview);
        mListView.setPullToActionListerner(this);
        // BOTH enables both pull-down refresh (onPullDownToRefresh) and pull-up paging
        // (onPullUpToLoadMore) on this listener.
        mListView.setActionMode(CustomPullToRefreshListView.ActionMode.BOTH);

        mCommentEditViewLayout = (LinearLayout)findViewById(R.id.ll_inputcontent);
        // The input manager gets this Activity as its callback, so comment-send results arrive in
        // processOnPostExecute under TASKCODE_SEND_COMMENT.
        mInputContentManager = new InputContentViewManager(this, mCommentEditViewLayout, this);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Any scroll state change hides the comment input, so the box never stays open
                // over rows that have moved.
                if(mInputContentManager != null){
                    mInputContentManager.hideView();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        if (mPostListAdapter == null) {
            // Page size 30 here matches the count getData sends with each request. The adapter is
            // built only when absent, so an existing one and its loaded posts are reused.
            mPostListAdapter = new PostListAdapter(mCtx,new ActivePageInfo(30), mInputContentManager);
        }

        mListView.setAdapter(mPostListAdapter);
        mRefreshBtn = (RefreshBtn)findViewById(R.id.refresh_btn);
        mRefreshBtn.setRefreshOnClickListener(this);
        // isInit is set before the tap below, because onRefreshOnClick, registered just above,
        // reads it to tell callPullDownToRefresh this is the first load and then clears it.
        isInit = true;
        mRefreshBtn.performClick();
        // The first request uses CALL_STYLE_INIT, which processOnPostExecute finishes like a
        // pull-down refresh.
        getData(CallStyle.CALL_STYLE_INIT);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the spinner when the page leaves the screen; a later completed task only stops it
        // if it is still rotating.
        if (mRefreshBtn != null && mRefreshBtn.isRoting())
            mRefreshBtn.stopRoting();
    }

    @Override
    public boolean onRefreshOnClick(RefreshBtn v) {
        boolean result = false;
        // While a list task is RUNNING, a tap only shows a "loading" toast and returns false;
        // otherwise it triggers the pull-down action and returns true.
        if(postTask != null
				&& postTask.getStatus() == NdTinyHttpAsyncTask.Status.RUNNING) {
                ToastUtil.showLongToast(mCtx, mCtx.getString(R.string.str_common_loading));
		} else {
            mListView.callPullDownToRefresh(isInit);
            if (isInit) {
                isInit = false;
            }
            result = true;
		}
        return result;
    }

    private void getData(CallStyle callStyle) {

        // The adapter supplies the timestamp bounds for the given call style, so refresh and
        // load-more ask for different windows. Parameters are sent as strings in a fixed order:
        // community id, max timestamp, min timestamp, page size 30.
        if (mPostListAdapter != null) {
            long maxTs = mPostListAdapter.getMaxActive(callStyle);
            long minTs = mPostListAdapter.getMinActive(callStyle);

            // Replaces postTask, so the RUNNING check in onRefreshOnClick always looks at the
            // newest request.
            postTask = new PostProcessTask(mCtx, PostProcessTask.TASKCODE_GET_POST_LIST_FROM_COMMUNITY, callStyle, this);
            postTask.execute(new String[]{String.valueOf(teamOrCommunityId), String.valueOf(maxTs), String.valueOf(minTs), String.valueOf(30)});
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Starts the spinner only if it is not already rotating, so a pull that began from a
        // button tap does not re-trigger it.
        if (!mRefreshBtn.isRoting()) {
            mRefreshBtn.performClick();
        }
        getData(CallStyle.CALL_STYLE_REFLASH);
    }

    @Override
    public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
        // 刷新按钮转动时不加载更多
        if (!mRefreshBtn.isRoting()) {
            // Skipping load-more while the spinner turns keeps a page request from running
            // alongside a refresh.
            getData(CallStyle.CALL_STYLE_LOADMORE);
        }
    }

    @Override
    public void processOnPostExecute(int taskCode, CallStyle callStyle, Object result) {
        // A null result returns before any adapter or indicator state is touched.
        if (result == null) return;
        switch (taskCode) {
        // 微社区帖子列表、创建一篇帖子
            case PostProcessTask.TASKCODE_GET_POST_LIST_FROM_TEAM:
            case PostProcessTask.TASKCODE_GET_POST_LIST_FROM_COMMUNITY:
            // The list branch runs when taskCode equals 14 or the result is a ForumResultBase.
            if (taskCode == 14 || result instanceof ForumResultBase) {
                if (result instanceof ResultPostList) {
                    resultPostList = (ResultPostList) result;
                }

                // On success the adapter merges the posts with the returned max/min timestamps,
                // which bound the next getData window. On a business error only the server message
                // is toasted.
                if (resultPostList != null && !resultPostList.isBusinessError()) {
                    mPostListAdapter.updateData(resultPostList.getData(), resultPostList.getMax_ts(), resultPostList.getMin_ts(), true);
                    dataList = mPostListAdapter.getList();
                } else {
                    if (resultPostList != null && resultPostList.getErrorBean() != null){
                        ToastUtil.showLongToast(mCtx, "" + resultPostList.getErrorBean().getMsg());
                    }
                }

                // INIT and REFLASH end the pull-down indicator and clear isInit; any other style
                // ends the load-more footer.
                if (callStyle == CallStyle.CALL_STYLE_REFLASH
                        || callStyle == CallStyle.CALL_STYLE_INIT) {
                    isInit = false;
                    mListView.onRefreshComplete();
                } else {
                    mListView.onLoadMoreComplate();
                }

                // 设置刷新按钮状态
                if (mRefreshBtn != null && mRefreshBtn.isRoting())
                    mRefreshBtn.stopRoting();
            }
            break;

            case PostProcessTask.TASKCODE_SEND_COMMENT:
        // Success updates the open panel's comment count; a business error with an error bean
        // shows a generic failure toast and logs the server message.
        if (result instanceof CommentInfoBean) {
					CommentInfoBean cib = (CommentInfoBean) result;
					if (cib.isSuccess()) {
						ToastUtil.showShortCustomToast(mCtx, mCtx.getString(R.string.str_do_comment_success));
						if (mInputContentManager != null) {
							mInputContentManager.updateOperatorPanelCommentCount(cib);
						}
					} else if (cib.isBusinessError()) {
						if (cib.getErrorBean() != null) {
						    ToastUtil.showShortToast(mCtx,mCtx.getString(R.string.str_do_comment_fail));
							LogUtil.e(TAG, "error：" + cib.getErrorBean().getMsg());
						}
					}

					// onSendResult is called on every CommentInfoBean result, success or not, so
					// the input manager can reset its sending state either way.
					if (mInputContentManager != null) {
						mInputContentManager.onSendResult(cib.isSuccess());
					}
				}
            break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match the ones initData reads, so a recreated Activity reloads the same community.
        outState.putLong("LONG_TEAM_OR_COMMUNITY_ID", teamOrCommunityId);
        outState.putString("STRING_TEAM_OR_COMMUNITY_NAME", communityName);

        if (mInputContentManager != null) {
            mInputContentManager.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; each branch catches its own exception and prints it,
        // so one failing handler does not end the Activity.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case InputContentViewManager.CAMERA_PICKED_WITH_DATA:
                    try {
                        mInputContentManager.onResultCamera(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case InputContentViewManager.ALBUM_PICKED_WITH_DATA:
                    try {
                        mInputContentManager.onResultPic(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case InputContentViewManager.AT_FRIEND_WITH_NAME:
                    try {
                        mInputContentManager.onResultAt(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Result from a post page: IS_DEL removes the post, and IS_PRAISE (−1 means
                // absent) sets its praised flag. For example, id 42 found at index 3 with IS_DEL
                // true removes row 3 and redraws the list.
                case 103:
                    try {
                        if (data != null) {
                            boolean isDel = data.getBooleanExtra("IS_DEL", false);
                            int isPraise = data.getIntExtra("IS_PRAISE", -1);
                            long mPostId = data.getLongExtra("INT_POST_ID", -1);
                            int pos = findPost(mPostId);
                            if (pos != -1) {
                                if (isDel) {
                                    mPostListAdapter.getList().remove(pos);
                                    mPostListAdapter.notifyDataSetChanged();
                                } else {
                                    if (isPraise != -1) {
                                        List<PostInfoBean> list = mPostListAdapter.getList();
                                        // Bounds check: for pos 3 the list needs at least 4
                                        // entries before get(3) is used.
                                        if (list != null && list.size() >= (pos + 1)) {
                                            if (list.get(pos) != null) {
                                                list.get(pos).setPraised(isPraise);
                                                mPostListAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }

                            }
                        }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case PostSendActivity.REQUEST_CODE_SEND_POST:
                    try {
                        // After a new post is sent the list is refreshed, so the new post appears
                        // without a manual pull.
                        getData(CallStyle.CALL_STYLE_REFLASH);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    }


    /** 获取动态在使用的list中的位置 */
    private int findPost(long id) {
        // Linear scan comparing each post's tid; returns the first matching index, or −1 for an
        // empty list or no match. Null entries are skipped.
        int result = -1;
        for (int i = 0; i < dataList.size(); i++) {
            PostInfoBean pib = dataList.get(i);
            if (null != pib && pib.getTid() == id) {
                result = i;
                break;
            }
        }
        return result;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        try {
            // A saved Bundle takes priority over the Intent. If the Intent has no extras, the
            // resulting exception is caught and the defaults stay in place.
            if (null != savedInstanceState){
                mIsRestore = true;
                teamOrCommunityId = savedInstanceState.getLong("LONG_TEAM_OR_COMMUNITY_ID");
                communityName = savedInstanceState.getString("STRING_TEAM_OR_COMMUNITY_NAME");
            }else{
                teamOrCommunityId = getIntent().getExtras().getLong("LONG_TEAM_OR_COMMUNITY_ID");
                communityName = getIntent().getExtras().getString("STRING_TEAM_OR_COMMUNITY_NAME");
            }

            // The soft-input helper is created only when an id other than −1 was obtained.
            if (teamOrCommunityId == -1 ) {
                ToastUtil.showLongToast4Debug(mCtx,"传递参数为空");
            } else {
                mSoftInput = new SoftInputUtil(mCtx);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initEvent() {
        // Keeps praise state in dataList in step with praise actions broadcast from elsewhere.
        // LIST-sourced events are the list's own optimistic changes, so only a failed result
        // (result false) is undone. Events from other sources apply the final state, but only if
        // it differs from the current flag.
        mPraiseChangeReceiver = new PraiseChangeReceiver(new PraiseListener() {

            @Override
            public void onPraise(long feedid, boolean result,
                    PRAISE_TYPE callFromType) {
                if (feedid != -1) {

                    int pos = findPost(feedid);
                    // 找到位置后修改计数
                    if (pos != -1) {
                        PostInfoBean pBean = dataList.get(pos);

                        if (callFromType == PRAISE_TYPE.LIST) {
                            // A failed praise started from the list is rolled back: flag to 0 and
                            // count minus one, never below 0. For example, 1 becomes 0 and 0 stays
                            // 0.
                            if (!result) {
                                pBean.setPraised(0);
                                long praiseNum = pBean.getPraises();
                                if (praiseNum > 0) {
                                    praiseNum--;
                                }
                                pBean.setPraises(praiseNum);
                            }
                        } else {
                            if (result) {
                                // Counting only when the flag was 0 stops duplicate broadcasts
                                // from adding twice. For example, a count of 5 with flag 0 becomes
                                // 6 with flag 1; a second identical event changes nothing.
                                if (pBean.getPraised() == 0) {
                                    pBean.setPraised(1);
                                    long praiseNum = pBean.getPraises();
                                    praiseNum++;
                                    pBean.setPraises(praiseNum);
                                }
                            } else {
                                if (pBean.getPraised() == 1) {
                                    pBean.setPraised(0);
                                    long praiseNum = pBean.getPraises();
                                    if (praiseNum > 0) {
                                        praiseNum--;
                                    }
                                    pBean.setPraises(praiseNum);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onCancelPraise(long feedid, boolean result,
                    PRAISE_TYPE callFromType) {
                if (feedid != -1) {

                    int pos = findPost(feedid);
                    if (pos != -1) {
                        PostInfoBean pBean = dataList.get(pos);

                        if (callFromType == PRAISE_TYPE.LIST) {
                            // A failed un-praise from the list is rolled back by restoring the
                            // flag to 1 and adding one back to the count.
                            if (!result) {
                                pBean.setPraised(1);
                                long praiseNum = pBean.getPraises();
                                praiseNum++;
                                pBean.setPraises(praiseNum);
                            }
                        } else {
                            if (result) {
                                // A successful cancel from another screen lowers the count only if
                                // the post was still praised, with a floor of 0. A failed one
                                // re-praises only if the flag is 0.
                                if (pBean.getPraised() == 1) {
                                    pBean.setPraised(0);
                                    long praiseNum = pBean.getPraises();
                                    if (praiseNum > 0) {
                                        praiseNum--;
                                    }
                                    pBean.setPraises(praiseNum);
                                }
                            } else {
                                if (pBean.getPraised() == 0) {
                                    pBean.setPraised(1);
                                    long praiseNum = pBean.getPraises();
                                    praiseNum++;
                                    pBean.setPraises(praiseNum);
                                }
                            }
                        }
                    }
                }
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.nd.schoollife.praisechange");

        // Only broadcasts with this action reach the receiver; it stays registered until
        // onDestroy.
        registerReceiver(mPraiseChangeReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy pairs with the registration in initEvent; the null
        // check covers a receiver that was never created.
        if (mPraiseChangeReceiver != null) {
            unregisterReceiver(mPraiseChangeReceiver);
        }
        super.onDestroy();
    }

}
