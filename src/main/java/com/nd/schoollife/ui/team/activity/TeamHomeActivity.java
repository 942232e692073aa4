/*
 * Shows one team's home screen: a header with the team's avatar, name and intro, a pull-to-refresh
 * list of its posts, and a slide-out menu with the current user's avatar, name, role and team
 * actions. initData reads the team id from the launching intent or saved state. initContentView
 * builds the views and starts the team-info request. Its INIT result fills the header, starts the
 * first post-list load and sets the join and quit buttons from the user's grade. Every background
 * task reports back through processOnPostExecute, which branches on the task code, while praise
 * broadcasts and results from child screens patch mPostInfoBeans in place.
 */
package com.nd.schoollife.ui.team.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.android.forumsdk.business.bean.result.PostInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultGetTeamInfo;
import com.nd.android.forumsdk.business.bean.result.ResultPostList;
import com.nd.android.forumsdk.business.bean.structure.GetTeamInfoSuccListBean;
import com.nd.android.forumsdk.business.bean.structure.TeamInfoBean;
import com.nd.android.forumsdk.business.constant.RequestConst;
import com.nd.schoollife.R;
import com.nd.schoollife.common.bean.result.CommentInfoBean;
import com.nd.schoollife.common.receiver.PraiseChangeReceiver;
import com.nd.schoollife.common.utils.common.AppSp;
import com.nd.schoollife.common.utils.ui.DisplayUtil;
import com.nd.schoollife.common.utils.ui.LogUtil;
import com.nd.schoollife.common.utils.ui.SchoolLifeGlobal;
import com.nd.schoollife.common.utils.ui.ToastUtil;
import com.nd.schoollife.ui.common.activity.BaseSchoollifeActivity;
import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;
import com.nd.schoollife.ui.common.base.interfaces.OnReloadClickedListener;
import com.nd.schoollife.ui.common.process.InputContentViewManager;
import com.nd.schoollife.ui.common.process.PraiseListener;
import com.nd.schoollife.ui.common.task.CallStyle;
import com.nd.schoollife.ui.common.util.TeamUtils;
import com.nd.schoollife.ui.common.view.CircleImageView;
import com.nd.schoollife.ui.common.view.RefreshBtn;
import com.nd.schoollife.ui.common.view.widget.CustomPullToRefreshListView;
import com.nd.schoollife.ui.common.view.widget.pagination.ActivePageInfo;
import com.nd.schoollife.ui.post.activity.PostListActivity;
import com.nd.schoollife.ui.post.activity.PostSendActivity;
import com.nd.schoollife.ui.post.adapter.PostListAdapter;
import com.nd.schoollife.ui.post.task.PostProcessTask;
import com.nd.schoollife.ui.square.task.SquareDataTask;
import com.nd.schoollife.ui.team.task.TeamTask;
import com.nd.schoollife.ui.team.view.SlideHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.headImage.HeadImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 小组首页
 */
public class TeamHomeActivity extends BaseSchoollifeActivity implements View.OnClickListener, RefreshBtn.RefreshBtnOnClickListener,
		AsyncTaskCallback, OnReloadClickedListener,CustomPullToRefreshListView.PullToActionListener {

	public static final String TAG = TeamHomeActivity.class.getSimpleName();
	/**
	 * True from the end of initContentView until a refresh or initial post load completes or the
	 * refresh button is first clicked; while true, onResume skips its reload and the first refresh
	 * click passes true to callPullDownToRefresh.
	 */
	private boolean isInit = false;
	private RefreshBtn mRefreshBtn;
	private SlideHolder mSlideHolder;
	private LinearLayout mLlMenu;
	private PostProcessTask postTask; // 用于加载帖子列表的任务
	/**
	 * Holds only the latest post-list result; each completed load overwrites it.
	 */
	private ResultPostList mPostsList; // 帖子列表的加载结果
	private LinearLayout mCommentEditViewLayout; // 底部评论框
	private CustomPullToRefreshListView mListView;
	private PostListAdapter mPostListAdapter;
	/**
	 * Starts empty in initData and, after each successful load, is re-pointed at the adapter's own
	 * list, so findPost, showPostView and the praise callbacks read the same objects the adapter
	 * draws.
	 */
	private List<PostInfoBean> mPostInfoBeans;
	/**
	 * Zero means no id was found; startGetTeamInfoTask then hides the refresh button and makes no
	 * team-info request.
	 */
	private long mTeamId;
	private CircleImageView civAvatar; // 头像
	private Button btnFocuse;// 申请按钮
	private Button btnUnfocuse;// 退出小组
	private TextView mName;// 用户名
	private String mTeamName;// 小组或社区名称
	private static final String KEY_SAVE_TEAM_ID = "KEY_SAVE_TEAM_ID";
	private InputContentViewManager mInputContentManager;
	private PraiseChangeReceiver mPraiseChangeReceiver;
	/**
	 * The user's grade in this team, taken from the team-info result: 0 is handled as not a member
	 * (join button shown), 2 and 3 get the manager and creator labels. A successful focus result
	 * sets it to 1 when it was 0 and to 0 otherwise.
	 */
	private int mGrade = 0;

	/**
	 * No separate head view is supplied; the head buttons and title are looked up in
	 * activity_team_home instead.
	 */
	@Override
	protected View initHeadView(Context context) {
		return null;
	}

	/**
	 * The closing call to startGetTeamInfoTask reads mTeamId, so the id must already be set when
	 * this runs; the request starts only after every view it fills has been found.
	 */
	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_team_home);
		mRefreshBtn = (RefreshBtn) findViewById(R.id.rb_community_refresh);
		mSlideHolder = (SlideHolder) findViewById(R.id.slideHolder);
		mLlMenu = (LinearLayout) findViewById(R.id.ll_team_host_slider_menu);
		mListView = (CustomPullToRefreshListView) findViewById(R.id.lv_community_posts);

		mListView.setActionMode(CustomPullToRefreshListView.ActionMode.BOTH);
		mListView.setPullToActionListerner(this);
		findViewById(R.id.btn_common_head_right_appeal).setVisibility(View.VISIBLE);
		mSlideHolder.setDirection(-1);
		btnUnfocuse = (Button) findViewById(R.id.btn_team_host_slider_menu_quit_team);

		civAvatar = (CircleImageView) findViewById(R.id.civ_team_avatar);
		mName = (TextView) findViewById(R.id.tv_team_host_slider_menu_usr_name);

		ViewGroup.LayoutParams menuParam = mLlMenu.getLayoutParams();
		// Integer division runs first: a 1080-pixel screen gives 1080 / 5 * 4 = 864, and 1082 also
		// gives 216 * 4 = 864.
		menuParam.width = DisplayUtil.getScreenWidth(mCtx) / 5 * 4;
		menuParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
		mLlMenu.setLayoutParams(menuParam);

		mCommentEditViewLayout = (LinearLayout) findViewById(R.id.ll_inputcontent);
		mInputContentManager = new InputContentViewManager(this, mCommentEditViewLayout, this);
		// The 30 here is the same count that loadPostData sends as its last task argument.
		mPostListAdapter = new PostListAdapter(mCtx, new ActivePageInfo(30), mInputContentManager);
		mListView.setAdapter(mPostListAdapter); // 没有头部，刷新数据时不需加入headView

		btnFocuse = (Button) findViewById(R.id.btn_community_application);
		btnFocuse.setText(getString(R.string.team_submit));
		isInit = true;
		startGetTeamInfoTask();
	}

	/**
	 * On the first resume isInit is still true, so the list is left to the team-info chain; later
	 * resumes reload the newest posts.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!isInit)
			loadPostData(CallStyle.CALL_STYLE_REFLASH);
	}

	/**
	 * 填充布局显示数据
	 * 
	 * @param teamInfo
	 */
	private void fillTeamInfoValue(TeamInfoBean teamInfo) {
		// A null bean leaves every view, mTeamName and mGrade unchanged.
		if (teamInfo == null)
			return;
		String strHead = teamInfo.getAvatar();
		if (!TextUtils.isEmpty(strHead)) {
			// 设置头像
			ImageView ivHead = (ImageView) findViewById(R.id.iv_community_item_head);
			ImageLoader.getInstance().displayImage(TeamUtils.getTeamAvatarUrl(strHead), ivHead,
					SchoolLifeGlobal.imgLoaderOptions);
		}

		String strName = teamInfo.getName();
		if (!TextUtils.isEmpty(strName)) {
			((TextView) findViewById(R.id.tv_common_head_title)).setText(strName);
			((TextView) findViewById(R.id.tv_community_item_title)).setText(strName);
			mTeamName = strName;
		}

		// 社区简介
		String strIntro = teamInfo.getIntro();
		if (!TextUtils.isEmpty(strIntro)) {
			((TextView) findViewById(R.id.tv_community_item_instroction)).setText(strIntro);
		}
		mGrade = teamInfo.getGrade();
		// Grades 0 and 1 hide the position label, 2 shows the manager string and 3 the creator
		// string; any other value leaves the label as it was.
		if (mGrade == 1
				|| mGrade == 0) {
			((TextView) findViewById(R.id.tv_team_host_slider_menu_usr_position)).setVisibility(View.GONE);
		} else if (mGrade == 2) {
			((TextView) findViewById(R.id.tv_team_host_slider_menu_usr_position)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_team_host_slider_menu_usr_position))
					.setText(getString(R.string.community_role_manager));
		} else if (mGrade == 3) {
			((TextView) findViewById(R.id.tv_team_host_slider_menu_usr_position)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_team_host_slider_menu_usr_position))
					.setText(getString(R.string.team_role_creator));
		}

		// 侧滑菜单中显示当前用户的头像和名字
		HeadImageLoader.displayImage(ApplicationVariable.INSTANCE.getOapUid(), civAvatar, (byte) 3);
		mName.setText(ApplicationVariable.INSTANCE.getUserName());
	}

	/**
	 * 获取小组信息
	 */
	private void startGetTeamInfoTask() {
		// With no team id the header stays empty and no loading dialog is shown, since nothing is
		// requested.
		if (mTeamId == 0) {
			mRefreshBtn.setVisibility(View.GONE);
			return;
		}
		showLoading();
		// CALL_STYLE_INIT tags the result so processOnPostExecute fills the header and starts the
		// first post load only for this request; onReloadClicked reuses it.
		TeamTask task = new TeamTask(this, TeamTask.GET_TEAM_INFO, CallStyle.CALL_STYLE_INIT, this);
		task.execute(String.valueOf(mTeamId));
	}

	@Override
	protected void initEvent() {
		findViewById(R.id.btn_common_head_back).setOnClickListener(this);
		findViewById(R.id.btn_common_head_edit).setOnClickListener(this);
		findViewById(R.id.btn_post_no_data_send_post).setOnClickListener(this);
		findViewById(R.id.btn_common_head_menu).setOnClickListener(this);
		findViewById(R.id.rl_community_item).setOnClickListener(this);
		findViewById(R.id.btn_team_host_slider_menu_team_info).setOnClickListener(this);
		btnFocuse.setOnClickListener(this);
		mRefreshBtn.setRefreshOnClickListener(this);
		btnUnfocuse.setOnClickListener(this);
		// The slide menu is disabled for as long as the comment box is shown and enabled again
		// when it hides.
		mInputContentManager.setOnCommentViewShowListener(new InputContentViewManager.OnCommentViewShowListener() {

			@Override
			public boolean beforeCommentViewShow() {
				return true;
			}

			@Override
			public void afterCommentViewShow() {
				mSlideHolder.setEnabled(false);
			}

			@Override
			public void afterCommentViewHide() {
				mSlideHolder.setEnabled(true);
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll state change closes the comment box; the slide menu is enabled only
				// while the list is idle and disabled while it is dragged or flung.
				if (mInputContentManager != null)
					mInputContentManager.hideView();
				if (scrollState == SCROLL_STATE_IDLE)
					mSlideHolder.setEnabled(true);
				else if (scrollState == SCROLL_STATE_TOUCH_SCROLL)
					mSlideHolder.setEnabled(false);
				else if (scrollState == SCROLL_STATE_FLING)
					mSlideHolder.setEnabled(false);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		mPraiseChangeReceiver = new PraiseChangeReceiver(new PraiseListener() {

			@Override
			public void onPraise(long post_id, boolean isSuccess, PraiseListener.PRAISE_TYPE type) {
				// A post_id of -1 or a post not in the loaded list is ignored. For non-LIST
				// sources, success marks the post praised and adds one, and failure unmarks it and
				// subtracts one, each only when the flag is in the opposite state, so a repeated
				// broadcast changes nothing. For LIST only a failure is applied, undoing the
				// praise.
				if (post_id != -1) {
					int pos = findPost(post_id);
					if (pos != -1) {
						PostInfoBean pBean = mPostInfoBeans.get(pos);
						if (type != PraiseListener.PRAISE_TYPE.LIST) {
							if (isSuccess) {
								// 可以赞
								if (pBean.getPraised() == 0) {// 没赞过，就在原有的数量上面添加一个
									pBean.setPraised(1);
									long praiseNum = pBean.getPraises();
									praiseNum += 1;
									pBean.setPraises(praiseNum);
								}
							} else {
								// 可以取消赞
								if (pBean.getPraised() == 1) {
									pBean.setPraised(0);
									long praiseNum = pBean.getPraises();
									// The count never drops below zero: 0 stays 0, 5 becomes 4.
									praiseNum = (praiseNum > 0) ? praiseNum - 1 : praiseNum;
									pBean.setPraises(praiseNum);
								}
							}
						} else {
							// 帖子列表
							if (!isSuccess) {
								pBean.setPraised(0);
								long praiseNum = pBean.getPraises();
								praiseNum = (praiseNum > 0) ? praiseNum - 1 : praiseNum;
								pBean.setPraises(praiseNum);
							}
						}
					}
				}
			}

			@Override
			public void onCancelPraise(long post_id, boolean isSuccess, PraiseListener.PRAISE_TYPE type) {
				// Non-LIST success removes a praise only if one is set, non-LIST failure restores
				// one only if none is set, and a LIST failure restores the praise and adds one
				// without checking the flag; the adapter is then redrawn for any post found in the
				// list.
				if (post_id != -1) {
					int pos = findPost(post_id);
					if (pos != -1) {
						PostInfoBean pBean = mPostInfoBeans.get(pos);
						if (type != PraiseListener.PRAISE_TYPE.LIST) {
							if (isSuccess) {
								// 取消赞成功
								if (pBean.getPraised() == 1) {
									pBean.setPraised(0);
									long praiseNum = pBean.getPraises();
									praiseNum = (praiseNum > 0) ? praiseNum - 1 : praiseNum;
									pBean.setPraises(praiseNum);
								}
							} else {
								// 还原成赞
								if (pBean.getPraised() == 0) {
									pBean.setPraised(1);
									long praiseNum = pBean.getPraises();
									praiseNum = praiseNum + 1;
									pBean.setPraises(praiseNum);
								}
							}
						} else {
							// 帖子列表
							if (!isSuccess) {
								// 还原赞
								pBean.setPraised(1);
								long praiseNum = pBean.getPraises();
								praiseNum = praiseNum + 1;
								pBean.setPraises(praiseNum);
							}
						}
						mPostListAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		IntentFilter lIntentFilter = new IntentFilter();
		// Only broadcasts with this action reach the receiver; onDestroy unregisters it.
		lIntentFilter.addAction("com.nd.schoollife.praisechange");
		registerReceiver(mPraiseChangeReceiver, lIntentFilter);
		// A reload request restarts the team-info chain, which in turn reloads the posts.
		setOnReloadClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		try {
			// The intent id is used first; the value saved by onSaveInstanceState is read only
			// when the intent gives 0.
			mTeamId = this.getIntent().getLongExtra("LONG_TEAM_OR_COMMUNITY_ID", 0);
			if (mTeamId == 0 && savedInstanceState != null) {
				mTeamId = savedInstanceState.getLong(KEY_SAVE_TEAM_ID);
			}

			if (mTeamId == 0) {
				// Only a debug toast; mTeamId stays 0 and no team info is requested later.
				ToastUtil.showLongToast4Debug(mCtx, "传递过来的id为空");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Created outside the try, so the list exists even if reading the extras throws.
		mPostInfoBeans = new ArrayList<PostInfoBean>();
	}

	/**
	 * 取消关注小组任务:后台处理
	 * 
	 */
	private void unFocusTeamTask() {
		showLoading();
		// The second argument false asks for unfocus and focusTeamTask passes true; both use
		// CALL_STYLE_SUBMIT, which processOnPostExecute requires before it changes mGrade.
		TeamTask task = new TeamTask(this, TeamTask.FOCUSE_UNFOCUSE_TEAM,
				CallStyle.CALL_STYLE_SUBMIT, this);
		task.execute(String.valueOf(mTeamId), String.valueOf(false));
	}

	/**
	 * 关注小组
	 */
	private void focusTeamTask() {
		showLoading();
		TeamTask task = new TeamTask(this, TeamTask.FOCUSE_UNFOCUSE_TEAM,
				CallStyle.CALL_STYLE_SUBMIT, this);
		task.execute(String.valueOf(mTeamId), String.valueOf(true));
	}

	/** 取消关注小组，弹出确认框 */
	private void unFocuseTeam() {
		// The confirm button starts the unfocus task and closes the dialog, the cancel button only
		// closes it. If no name was loaded, string concatenation prints mTeamName as null.
		showConfirmDialog("提示", "是否取消关注" + mTeamName + "?", "", "", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				unFocusTeamTask();
				dismissConfirmDialog();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissConfirmDialog();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The send-post path opens PostSendActivity for a result with this team id and the team
		// scope, so a successful send returns to onActivityResult and triggers a refresh.
		int viewId = v.getId();
		if (viewId == R.id.btn_common_head_back) {
			finish();
		} else if (viewId == R.id.btn_common_head_edit || viewId == R.id.btn_post_no_data_send_post) {
			// 发帖
			Intent lIntent = new Intent(this, PostSendActivity.class);
			lIntent.putExtra("LONG_TEAM_OR_COMMUNITY_ID", mTeamId);
			lIntent.putExtra("INT_SCOPE_TYPE", RequestConst.ScopeType.TEAM);
			startActivityForResult(lIntent, PostSendActivity.REQUEST_CODE_SEND_POST);
		} else if (viewId == R.id.btn_common_head_menu) {
			// 菜单按钮
			if (mInputContentManager != null) {
				mInputContentManager.hideView();
			}
			// The comment box is hidden first so it is not left open while the menu slides.
			mSlideHolder.toggle();
		} else if (viewId == R.id.btn_team_host_slider_menu_team_info || viewId == R.id.rl_community_item) {
			// 菜单详情栏
			Intent intent = new Intent(this, TeamInfoActivity.class);
			intent.putExtra("LONG_TEAM_OR_COMMUNITY_ID", mTeamId);
			startActivity(intent);
		} else if (viewId == R.id.btn_team_host_slider_menu_quit_team) {
			unFocuseTeam();
		} else if (viewId == R.id.tv_community_posts_more) {
			Intent intent = new Intent(this, PostListActivity.class);
			startActivity(intent);
		} else if (viewId == R.id.btn_community_application) {
			// The join button starts the focus task; its SUBMIT result sets mGrade to 1 and
			// redraws the header.
			focusTeamTask();

		}
	}

	@Override
	public boolean onRefreshOnClick(RefreshBtn v) {
		// A new refresh is allowed only when no post task exists yet or the last one is no longer
		// running; otherwise a loading toast is shown and false returned. The first allowed click
		// passes isInit as true, then clears it.
		if (postTask == null || postTask.getStatus() != NdTinyHttpAsyncTask.Status.RUNNING) {
			// 调用下拉刷新
			mListView.callPullDownToRefresh(isInit);
			if (isInit)
				isInit = false;
			return true;
		}
		else {
			ToastUtil.showLongToast(mCtx, mCtx.getString(R.string.str_common_loading));
			return false;
		}
	}

	@Override
	public void onReloadClicked() {
		startGetTeamInfoTask();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (mInputContentManager != null)
			mInputContentManager.hideView();
		// The button is clicked only if it is not already spinning; processOnPostExecute stops the
		// spin when the load returns.
		if (!mRefreshBtn.isRoting())
			mRefreshBtn.performClick();
		loadPostData(CallStyle.CALL_STYLE_REFLASH);
	}

	@Override
	public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
		if (mInputContentManager != null)
			mInputContentManager.hideView();
		loadPostData(CallStyle.CALL_STYLE_LOADMORE);
	}

	/**
	 * Each call replaces postTask, which onRefreshOnClick checks for a running load. The arguments
	 * are the team id, the adapter's max and min active values for this call style, and the page
	 * size 30; setPageCtrlAction first tells the list which kind of load is pending.
	 */
	private void loadPostData(CallStyle callStyle) {
		mListView.setPageCtrlAction(callStyle);
		postTask = new PostProcessTask(this, PostProcessTask.TASKCODE_GET_POST_LIST_FROM_TEAM, callStyle, this);
		postTask.execute(String.valueOf(mTeamId), "" + mPostListAdapter.getMaxActive(callStyle),
				"" + mPostListAdapter.getMinActive(callStyle), String.valueOf(30));
	}

	@Override
	public void processOnPostExecute(int taskCode, CallStyle ct, Object result) {
		// On success the adapter merges the posts with the result's max and min timestamps and
		// mPostInfoBeans is re-pointed at the adapter's list; on failure the server message is
		// toasted if an error bean exists.
		if (taskCode == PostProcessTask.TASKCODE_GET_POST_LIST_FROM_TEAM && result != null && result instanceof ForumResultBase) {
			mPostsList = (ResultPostList) result;
			if (mPostsList.isSuccess() && mPostsList.getData() != null) {
				mPostListAdapter.updateData(mPostsList.getData(), mPostsList.getMax_ts(), mPostsList.getMin_ts(), true);
				mPostInfoBeans = mPostListAdapter.getList();
			} else if (mPostsList.getErrorBean() != null) {
				ToastUtil.showLongToast(mCtx, mPostsList.getErrorBean().getMsg()+ "");
			}
			// Refresh and initial loads end the pull-down indicator and clear isInit; load-more
			// ends the footer. In every case the spinner stops, the empty-state view is chosen and
			// the loading dialog opened by the team-info request closes.
			if(ct == CallStyle.CALL_STYLE_REFLASH || ct == CallStyle.CALL_STYLE_INIT) {
				// 只有刷新才执行显示
				isInit = false;
				mListView.onRefreshComplete();
			}
			else {
				mListView.onLoadMoreComplate();
			}

			if(mRefreshBtn != null && mRefreshBtn.isRoting()) {
				// 停止旋转
				mRefreshBtn.stopRoting();
			}
			showPostView();
			dismissLoading();
		} else if (taskCode == TeamTask.GET_TEAM_INFO && result instanceof ForumResultBase) {
			ResultGetTeamInfo resultGetTeamInfo = (ResultGetTeamInfo) result;
			if (resultGetTeamInfo.getResultCode() == 200) {
				// The header is filled before the posts load and the buttons are drawn, so mGrade
				// already holds the server's grade when loadHeaderViewByStatus reads it.
				if (ct == CallStyle.CALL_STYLE_INIT) {
					TeamInfoBean teamInfo = fromResultToBean(resultGetTeamInfo);
					// 加载数据显示
					fillTeamInfoValue(teamInfo);
					loadPostData(CallStyle.CALL_STYLE_INIT);
					loadHeaderViewByStatus();
				}
			} else {
				ToastUtil.showShortToast(mCtx, resultGetTeamInfo.getResultMsg());
			}
		} else if (taskCode == TeamTask.FOCUSE_UNFOCUSE_TEAM && result instanceof ForumResultBase) {
			ForumResultBase resultGetTeamInfo = (ForumResultBase) result;
			dismissLoading();
			// On 200 the FLAG_GET_MYRSS_INT value is set true and a SquareDataTask deletes scope
			// data for this team. For SUBMIT calls the grade then changes: a member at 1 who quits
			// ends at 0, which shows the join button and hides quit.
			if (resultGetTeamInfo.getResultCode() == 200) { // rss关注小组
				AppSp.getInstatce(mCtx).setValue("FLAG_GET_MYRSS_INT", true);
				SquareDataTask task = new SquareDataTask(this, SquareDataTask.DELETE_SCOPE_DATA,
						CallStyle.CALL_STYLE_NONE, this);
				task.execute("8", "" + mTeamId);
				if (ct == CallStyle.CALL_STYLE_SUBMIT) {
					if (mGrade == 0) {
						mGrade = 1;// 加入小组后变成小组成员
						ToastUtil.showShortToast(TeamHomeActivity.this, mCtx.getString(R.string.str_do_focusteam_success));
					} else {
						mGrade = 0;// 成功退出小组
						if (mSlideHolder.isOpened()) {
							mSlideHolder.toggle();
						}
					}

					loadHeaderViewByStatus();
				}
			} else {
				ToastUtil.showShortToast(mCtx, resultGetTeamInfo.getResultMsg());
			}
		} else if (taskCode == PostProcessTask.TASKCODE_SEND_COMMENT && result instanceof CommentInfoBean) {
			CommentInfoBean cib = (CommentInfoBean) result;
			if (cib.isSuccess()) {
				ToastUtil.showShortCustomToast(mCtx, mCtx.getString(R.string.str_do_comment_success));
				if (mInputContentManager != null) {
					mInputContentManager.updateOperatorPanelCommentCount(cib);
				}
			} else if (cib.isBusinessError() && cib.getErrorBean() != null) {
				ToastUtil.showShortToast(mCtx, mCtx.getString(R.string.str_do_comment_fail));
				LogUtil.e(TAG, "error：" + cib.getErrorBean().getMsg());
			}
			if (mInputContentManager != null)
				mInputContentManager.onSendResult(cib.isSuccess());
		}
	}

	/**
	 * 显示没有帖子的提示
	 * 
	 */
	private void showPostView() {
		// An empty list hides the ListView and shows the no-data panel, whose send button also
		// opens PostSendActivity.
		if (mPostInfoBeans.size() == 0) {
			mListView.setVisibility(View.GONE);
			findViewById(R.id.ll_team_home_post_nodata).setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			findViewById(R.id.ll_team_home_post_nodata).setVisibility(View.GONE);
		}
	}

	/**
	 * Only the first entry of succ_list is read; with a null result or an empty list the bean
	 * carries just the id, so fillTeamInfoValue keeps the old texts and takes mGrade from a grade
	 * that was never set.
	 */
	private TeamInfoBean fromResultToBean(ResultGetTeamInfo result) {
		TeamInfoBean bean = new TeamInfoBean();
		bean.setId(mTeamId);
		if (result != null) {
			ArrayList<GetTeamInfoSuccListBean> succ_list = result.getSucc_list();
			if (succ_list != null && succ_list.size() > 0) {
				GetTeamInfoSuccListBean listBean = succ_list.get(0);
				bean.setAvatar(listBean.getAvatar());
				bean.setIntro(listBean.getIntro());
				bean.setName(listBean.getName());
				bean.setGrade(listBean.getGrade());
				bean.setMembernum(listBean.getMembernum());
			}
		}

		return bean;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK is ignored, including those of the picker and at-friend
		// requests.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case PostSendActivity.REQUEST_CODE_SEND_POST:
			try {
				// A successful post send triggers the same refresh as the button, unless it is
				// already spinning.
				if (!this.mRefreshBtn.isRoting())
					this.mRefreshBtn.performClick();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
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
		case 103:
			try {// 帖子删除或赞状态变化后传过来的数据
				// Posts not in the loaded list are ignored. A delete removes the row from the
				// adapter's list, which after a load is also mPostInfoBeans; otherwise an
				// IS_PRAISE other than -1 is copied onto the praised flag without touching the
				// count.
				if (data != null) {
					boolean isDel = data.getBooleanExtra("IS_DEL", false);
					int isPraise = data.getIntExtra("IS_PRAISE", -1); // 是否赞
					long mPostId = data.getLongExtra("INT_POST_ID", -1); // 帖子的id
					int pos = findPost(mPostId); // 在列表中查找帖子位置
					if (pos != -1) {
						if (isDel) {
							mPostListAdapter.getList().remove(pos);
							mPostListAdapter.notifyDataSetChanged();
						} else {
							if (isPraise != -1) {
								List<PostInfoBean> list = mPostListAdapter.getList();
								// size >= pos + 1 keeps get(pos) in range: pos 2 needs at least 3
								// items.
								if (list != null && list.size() >= (pos + 1) && list.get(pos) != null) {
									list.get(pos).setPraised(isPraise);
									mPostListAdapter.notifyDataSetChanged();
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

	/**
	 * Linear search by getTid over mPostInfoBeans that skips null entries and returns the first
	 * match's index or -1; tids [7, 9, 9] with id 9 give 1.
	 */
	private int findPost(long id) {
		int pos = -1;
		for (int i = 0; i < mPostInfoBeans.size(); i++) {
			PostInfoBean pib = mPostInfoBeans.get(i);
			if (pib != null) {
				if (pib.getTid() == id) {
					pos = i;
					break;
				}
			}
		}
		return pos;
	}
	
	@Override
	public void onBackPressed() {
		// Back closes an open slide menu first and finishes the activity only when the menu is
		// already closed.
		if (mSlideHolder.isOpened())
			mSlideHolder.toggle();
		else
			finish();
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in initEvent.
		if (mPraiseChangeReceiver != null) {
			unregisterReceiver(mPraiseChangeReceiver);
		}
		super.onDestroy();
	}

	/**
	 * 根据权限等级加载显示情况
	 */
	private void loadHeaderViewByStatus() {
		// Any non-zero grade hides the join panel and button. The quit button shows only for
		// grades other than 0 and 3, so grade 2 hides join and shows quit, and a creator gets no
		// quit button here.
		if (mGrade != 0) {
			// 小组用户，布局消除
			findViewById(R.id.ll_community_join_bg).setVisibility(View.GONE);
			btnFocuse.setVisibility(View.GONE);
		} else {
			// 非成员显示关注按钮
			findViewById(R.id.ll_community_join_bg).setVisibility(View.VISIBLE);
			btnFocuse.setVisibility(View.VISIBLE);
		}

		if (mGrade == 3 || mGrade == 0)
			btnUnfocuse.setVisibility(View.GONE);
		else
			btnUnfocuse.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that initData can fall back to it when the intent gives no id.
		outState.putLong(KEY_SAVE_TEAM_ID, mTeamId);
	}
}
