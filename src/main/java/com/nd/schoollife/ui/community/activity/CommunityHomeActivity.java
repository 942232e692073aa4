/*
 * Shows one community's home screen. The community id comes from the launching intent or saved
 * state. A CommunityProcessTask fetches the community info, and that result sets the viewer's
 * role. The role then decides between two views: a capped list of hot posts in a scroll view for
 * non-members, or a paged pull-to-refresh list with a slide menu for members. Every async task
 * reports back through processOnPostExecute, which dispatches on task code and result type. Praise
 * broadcasts and results from post detail screens edit the cached post beans in place, and quit or
 * dismiss actions run their own CommunityTask with inline callbacks.
 */
package com.nd.schoollife.ui.community.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.common.android.utils.StringUtils;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.android.forumsdk.business.bean.result.PostInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultCommunityHotPosts;
import com.nd.android.forumsdk.business.bean.result.ResultPostList;
import com.nd.schoollife.R;
import com.nd.schoollife.common.bean.SchoolLifeResultBase;
import com.nd.schoollife.common.bean.result.CommentInfoBean;
import com.nd.schoollife.common.bean.result.CommunityInfoBean;
import com.nd.schoollife.common.bean.result.ResultGetCommunityInfo;
import com.nd.schoollife.common.bean.structure.CommunityCategoryInfoBean;
import com.nd.schoollife.common.bean.structure.CommunityTagInfoBean;
import com.nd.schoollife.common.enums.RoleAuthority;
import com.nd.schoollife.common.receiver.PraiseChangeReceiver;
import com.nd.schoollife.common.utils.common.AppSp;
import com.nd.schoollife.common.utils.ui.DisplayUtil;
import com.nd.schoollife.common.utils.ui.LogUtil;
import com.nd.schoollife.common.utils.ui.ToastUtil;
import com.nd.schoollife.schoollifeinterfaceImpl.CallOtherModel;
import com.nd.schoollife.ui.common.activity.BaseSchoollifeActivity;
import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;
import com.nd.schoollife.ui.common.base.interfaces.OnReloadClickedListener;
import com.nd.schoollife.ui.common.process.InputContentViewManager;
import com.nd.schoollife.ui.common.process.PraiseListener;
import com.nd.schoollife.ui.common.task.CallStyle;
import com.nd.schoollife.ui.common.util.CommunityUtils;
import com.nd.schoollife.ui.common.util.PostUtils;
import com.nd.schoollife.ui.common.view.CircleImageView;
import com.nd.schoollife.ui.common.view.RefreshBtn;
import com.nd.schoollife.ui.common.view.widget.CustomPullToRefreshListView;
import com.nd.schoollife.ui.common.view.widget.pagination.ActivePageInfo;
import com.nd.schoollife.ui.community.task.CommunityProcessTask;
import com.nd.schoollife.ui.community.task.CommunityTask;
import com.nd.schoollife.ui.post.activity.PostDetailActivity;
import com.nd.schoollife.ui.post.activity.PostListActivity;
import com.nd.schoollife.ui.post.activity.PostSendActivity;
import com.nd.schoollife.ui.post.adapter.PostListAdapter;
import com.nd.schoollife.ui.post.task.PostProcessTask;
import com.nd.schoollife.ui.post.view.PostListItemView;
import com.nd.schoollife.ui.square.task.SquareDataTask;
import com.nd.schoollife.ui.team.view.SlideHolder;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.ui.widget.ProTextView;

import java.util.ArrayList;
import java.util.List;

public class CommunityHomeActivity extends BaseSchoollifeActivity implements View.OnClickListener, RefreshBtn.RefreshBtnOnClickListener,
		AsyncTaskCallback, OnReloadClickedListener, CustomPullToRefreshListView.PullToActionListener{
	
	/**
	 * Bundle key for the community id, written in onSaveInstanceState and read in initData when
	 * the intent carries no usable id.
	 */
	private static final String KEY_SAVE_COMMUNITY_ID = "KEY_SAVE_COMMUNITY_ID";
	public static final String TAG = CommunityHomeActivity.class.getSimpleName();
	private static final int PAGE_SIZE = 20;
	/**
	 * Page number and post count requested for non-members; the count also caps how many hot-post
	 * rows are built and decides when the "more" footer is appended.
	 */
	private static final int UnJoined_Community_Show_Post_Page = 1;
	private static final int UnJoined_Community_Show_Post_Count = 5;
	private final String NO_VALUE = "-1";

	/**
	 * Container inside the non-member scroll view that holds the hot-post rows, followed by
	 * mTvMore when there are more posts than shown.
	 */
	private LinearLayout mPostsView;
	private LinearLayout mItemBg;
	private RefreshBtn mRefreshBtn;
	private SlideHolder mSlideHolder;
	/**
	 * Paged post list shown only to members; it is fed by mPostListAdapter.
	 */
	private CustomPullToRefreshListView mListView;
	private LinearLayout mLlMenu;
	/**
	 * Scroll view used for the non-member hot-post preview; it is swapped with mListView depending
	 * on role.
	 */
	private ScrollView mSvPosts;
	private CircleImageView civAvatar;
	private TextView mName;
	private TextView mTvUserPosition;
	private TextView mTvChats;
	/**
	 * Footer inflated once in initContentView and re-added to mPostsView whenever the hot-post
	 * total exceeds the shown count.
	 */
	private View mTvMore;
	private Button mBtnCreat;
	private Button mBtnEdit;
	private Button mBtnMenu;
	private Button mBtnJoin;
	private Button mBtnQuit;

	private LinearLayout mCommentEditViewLayout;

	/**
	 * Most recent post-loading task; loadPostData overwrites it on each call, and onRefreshOnClick
	 * refuses to start another while it is running.
	 */
	private PostProcessTask postTask;

	/**
	 * IM group id taken from the community info; it is used to open the group chat and to notify
	 * IM after a successful quit.
	 */
	private long mCommunityImId;
	private long mCommunityId;
	private String mCommunityAvatar;
	private String mCommunityName;
	/**
	 * Last successful member post-list result, replayed by the accept-join button; it stays null
	 * until a member load succeeds.
	 */
	private ResultPostList mPostsList;
	/**
	 * Posts searched by findPost; it starts empty and is rebound to whatever
	 * mPostListAdapter.getList() returns after each successful member load, so praise updates edit
	 * those same beans.
	 */
	private List<PostInfoBean> mPostInfoBeans;

	/**
	 * While false, loadHeaderViewByRole switches the slide direction and resizes the slide menu
	 * for members.
	 */
	private boolean isSlideInit = false;

	/**
	 * Intent flag that makes non-members see accept/reject buttons instead of the apply button;
	 * pressing reject clears it.
	 */
	private boolean isJoin = false;

	private PostListAdapter mPostListAdapter;

	private InputContentViewManager mInputContentManager;

	private PraiseChangeReceiver mPraiseChangeReceiver;

	/**
	 * Role value from the community info, starting at 0; code compares it against
	 * CommunityRole.NOTMEMBER.val() to choose the member or non-member path.
	 */
	private int mCommunityRole = 0;

	/**
	 * True from initContentView until the first refresh completes, so onResume skips loading posts
	 * while the initial info task drives the first load.
	 */
	private boolean isInit = false;

	
	public CommunityHomeActivity() {
		super();
	}
	
	/**
	 * No header view is built here; the header buttons come from the activity_community_home
	 * layout.
	 */
	@Override
	protected View initHeadView(Context ctx) {
		return null;
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_community_home);

		mPostsView = (LinearLayout) findViewById(R.id.ll_community_posts);
		mItemBg = (LinearLayout) findViewById(R.id.ll_community_join_bg);
		mRefreshBtn = (RefreshBtn) findViewById(R.id.rb_community_refresh);
		mSlideHolder = (SlideHolder) findViewById(R.id.slideHolder);
		mListView = (CustomPullToRefreshListView) findViewById(R.id.lv_community_posts_after_join);
		mLlMenu = (LinearLayout) findViewById(R.id.ll_community_host_slider_menu);
		mSvPosts = (ScrollView) findViewById(R.id.sv_community_posts_before_join);
		// Inflated with no parent, so it is later added to mPostsView with explicit layout params.
		mTvMore = LayoutInflater.from(mCtx).inflate(R.layout.post_list_footer, null);
		mBtnCreat = (Button) findViewById(R.id.btn_common_head_right);
		mBtnEdit = (Button) findViewById(R.id.btn_common_head_edit);
		mBtnMenu = (Button) findViewById(R.id.btn_common_head_menu);
		mBtnJoin = (Button) findViewById(R.id.btn_community_application);
		mTvChats = (TextView) findViewById(R.id.tv_community_chats);
		civAvatar = (CircleImageView) findViewById(R.id.civ_community_avatar);
		mName = (TextView) findViewById(R.id.tv_community_host_slider_menu_usr_name);
		mCommentEditViewLayout = (LinearLayout) findViewById(R.id.ll_inputcontent);
		mInputContentManager = new InputContentViewManager(CommunityHomeActivity.this, mCommentEditViewLayout, this);
		mBtnQuit = (Button) findViewById(R.id.btn_community_host_slider_menu_quit_community);
		mTvUserPosition = (TextView) findViewById(R.id.tv_community_host_slider_menu_usr_position);

		// Initial slide direction; members switch it to -1 in loadHeaderViewByRole.
		mSlideHolder.setDirection(2);
		// BOTH enables pull-down refresh and pull-up load-more, which arrive at
		// onPullDownToRefresh and onPullUpToLoadMore.
		mListView.setActionMode(CustomPullToRefreshListView.ActionMode.BOTH);
		mListView.setPullToActionListerner(this);

		// The adapter keeps the page size and the max/min bounds that loadPostData passes to the
		// server for paging.
		mPostListAdapter = new PostListAdapter(mCtx, new ActivePageInfo(30), mInputContentManager);
		mListView.setAdapter(mPostListAdapter);
		// Set before the info task starts so the onResume that follows does not start a second
		// post load.
		isInit = true;
		startGetCommunityInfoTask();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(!isInit){
			loadPostData(mCommunityRole, CallStyle.CALL_STYLE_REFLASH);
		}
	}
	
	/**
	 * Copies community info into the header and slide-menu views and into fields. It sets
	 * mCommunityRole, which processOnPostExecute reads right after this call. A null bean changes
	 * nothing, and an empty name or intro leaves the previous text in place.
	 */
	private void fillCommunityInfoValue(CommunityInfoBean communityInfo) {
		if (communityInfo != null) {
			mCommunityAvatar = communityInfo.getAvatar();
			CommunityUtils.showAvatar(communityInfo.getId(), mCommunityAvatar, (ImageView) findViewById(R.id.iv_community_item_head));

			String strName = communityInfo.getName();
			if (!TextUtils.isEmpty(strName)) {
				((TextView) findViewById(R.id.tv_community_item_title)).setText(strName);
				((TextView) findViewById(R.id.tv_common_head_title)).setText(strName);
				mCommunityName = strName;
			}

			String strIntro = communityInfo.getIntro();
			mCommunityRole = communityInfo.getRole();
			if (!TextUtils.isEmpty(strIntro)) {
				((TextView) findViewById(R.id.tv_community_item_instroction)).setText(strIntro);
			}
			// The avatar and name shown in the slide menu belong to the current user, not to the
			// community.
			HeadImageLoader.displayImage(ApplicationVariable.INSTANCE.getOapUid(),civAvatar, (byte) 3);
			mName.setText(ApplicationVariable.INSTANCE.getUserName());
			mCommunityImId = communityInfo.getIm_gid();
		}
	}

	/**
	 * With id 0 there is nothing to fetch, so the refresh button is hidden and no task runs.
	 * Otherwise a loading view is shown and an INIT-style info task starts; processOnPostExecute
	 * applies its result only for that call style.
	 */
	private void startGetCommunityInfoTask() {
		if (mCommunityId == 0) {
			mRefreshBtn.setVisibility(View.GONE);
		} else {
			showLoading();
			new CommunityProcessTask(this, CommunityProcessTask.TASKCODE_GET_COMM_INFO, CallStyle.CALL_STYLE_INIT, this).execute(String.valueOf(mCommunityId));
		}
	}

	@Override
	protected void initEvent() {
		findViewById(R.id.btn_common_head_back).setOnClickListener(this);
		mBtnCreat.setOnClickListener(this);
		mBtnJoin.setOnClickListener(this);
		mTvChats.setOnClickListener(this);
		findViewById(R.id.btn_common_head_edit).setOnClickListener(this);
		findViewById(R.id.btn_post_no_data_send_post).setOnClickListener(this);
		findViewById(R.id.btn_common_head_menu).setOnClickListener(this);
		findViewById(R.id.btn_community_join_accept).setOnClickListener(this);
		findViewById(R.id.btn_community_join_reject).setOnClickListener(this);
		mTvMore.findViewById(R.id.tv_community_posts_more).setOnClickListener(this);
		findViewById(R.id.btn_community_host_slider_menu_community_info).setOnClickListener(this);
		findViewById(R.id.rl_community_item).setOnClickListener(this);
		mRefreshBtn.setRefreshOnClickListener(this);
		mBtnQuit.setOnClickListener(this);

		// Any scroll state change hides the comment panel. The slide holder is disabled while the
		// list is touch-scrolled or flung and re-enabled when the list is idle.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mInputContentManager != null) {
					mInputContentManager.hideView();
				}
				if (scrollState == SCROLL_STATE_IDLE) {
					mSlideHolder.setEnabled(true);
				} else if (scrollState == SCROLL_STATE_FLING) {
					mSlideHolder.setEnabled(false);
				} else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					mSlideHolder.setEnabled(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		// The slide holder is kept disabled for as long as the comment input panel is visible.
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

		// Touching the non-member scroll view hides the comment panel; returning false leaves the
		// event unconsumed so scrolling still works.
		mSvPosts.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mInputContentManager != null) {
					mInputContentManager.hideView();
				}
				return false;
			}
		});

		// Receives praise-change broadcasts and edits the matching bean in mPostInfoBeans in
		// place; the adapter is not notified here.
		mPraiseChangeReceiver = new PraiseChangeReceiver(new PraiseListener() {

			@Override
			public void onPraise(long postId, boolean isSuccess, PRAISE_TYPE type) {
				// An id of -1, or a post not found in the current list, leaves everything
				// unchanged.
				if (postId == -1) {
					return;
				}
				int pos = findPost(postId);
				if (pos == -1) {
					return;
				}
				PostInfoBean postBean = mPostInfoBeans.get(pos);
				// For non-LIST sources, success marks the post praised and adds one; failure
				// clears a praised mark and subtracts one, never going below zero. Example:
				// praised 0 with 4 praises plus success gives 1 and 5, and a repeated success sees
				// praised 1 and keeps 5.
				if (type != PRAISE_TYPE.LIST) {
					if (isSuccess) {
						if (postBean.getPraised() == 0) {
							postBean.setPraised(1);
							long praiseNum = postBean.getPraises();
							praiseNum += 1l;

							postBean.setPraises(praiseNum);
						}
					} else {
						if (postBean.getPraised() == 1) {
							postBean.setPraised(0);
							long praiseNum = postBean.getPraises();
							if (praiseNum > 0) {
								praiseNum -= 1l;
							}
							postBean.setPraises(praiseNum);
						}
					}
				} else {
					// For the LIST source only failure is handled: it unmarks the post and
					// decrements the count, floored at zero.
					if (!isSuccess) {
						postBean.setPraised(0);
						long praiseNum = postBean.getPraises();
						if (praiseNum > 0) {
							praiseNum -= 1l;
						}
						postBean.setPraises(praiseNum);
					}
				}
			}

			@Override
			public void onCancelPraise(long postId, boolean isSuccess, PRAISE_TYPE type) {
				if (postId == -1) {
					return;
				}
				int pos = findPost(postId);
				if (pos == -1) {
					return;
				}
				PostInfoBean postBean = mPostInfoBeans.get(pos);
				if (type != PRAISE_TYPE.LIST) {
					if (isSuccess) {
						if (postBean.getPraised() == 1) {
							postBean.setPraised(0);
							long praiseNum = postBean.getPraises();
							if (praiseNum > 0) {
								praiseNum -= 1l;
							}
							postBean.setPraises(praiseNum);
						}
					} else {
						if (postBean.getPraised() == 0) {
							postBean.setPraised(1);
							long praiseNum = postBean.getPraises();
							praiseNum += 1l;

							postBean.setPraises(praiseNum);
						}
					}
				} else {
					if (!isSuccess) {
						postBean.setPraised(1);
						long praiseNum = postBean.getPraises();
						praiseNum += 1l;

						postBean.setPraises(praiseNum);
					}
				}
			}
		});

		// Registered here and unregistered in onDestroy; only this action string reaches the
		// receiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.nd.schoollife.praisechange");
		registerReceiver(mPraiseChangeReceiver, filter);

		setOnReloadClickListener(this);
	}

	/**
	 * Falls back to the saved id only when the intent extra is missing or 0. mPostInfoBeans starts
	 * empty so findPost and the praise receiver work before any load.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		mCommunityId = getIntent().getLongExtra("LONG_TEAM_OR_COMMUNITY_ID", 0);
		if(mCommunityId == 0 && savedInstanceState != null) {
			mCommunityId = savedInstanceState.getLong(KEY_SAVE_COMMUNITY_ID);
		}
		isJoin = getIntent().getBooleanExtra("BOOL_JOIN_COMMUNITY", false);
		mPostInfoBeans = new ArrayList<PostInfoBean>();
	}

	/**
	 * Acts only when the role is above NOTMEMBER: it shows the paged list, hides the hot-post
	 * title and empty view, and hands the posts with their max/min timestamps to the adapter. A
	 * null result or null data only switches the views.
	 */
	private void updatePostListRoleInMember(ResultPostList postList) {
		if (mCommunityRole > RoleAuthority.CommunityRole.NOTMEMBER.val()) {
			mListView.setVisibility(View.VISIBLE);
			mSvPosts.setVisibility(View.GONE);
			findViewById(R.id.rl_community_posts_title).setVisibility(View.GONE);
			findViewById(R.id.ll_community_home_post_nodata).setVisibility(View.GONE);

			if (postList != null && postList.getData() != null) {
				long maxTs = postList.getMax_ts();
				long minTs = postList.getMin_ts();

				mPostListAdapter.updateData(postList.getData(), maxTs, minTs, true);
			}
		}
	}

	/**
	 * Switches to the non-member scroll view and builds at most UnJoined_Community_Show_Post_Count
	 * rows. Example: a total of 12 gives 5 rows plus the more footer, and a total of 3 gives 3
	 * rows. A total of 0 shows the empty view instead.
	 */
	private void updateHotPostListInCommunity(ResultCommunityHotPosts hotPosts) {
		mListView.setVisibility(View.GONE);
		mSvPosts.setVisibility(View.VISIBLE);
		findViewById(R.id.rl_community_posts_title).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_community_home_post_nodata).setVisibility(View.GONE);

		if (hotPosts != null) {
			int postNum;
			if (hotPosts.getTotal() > UnJoined_Community_Show_Post_Count) {
				postNum = UnJoined_Community_Show_Post_Count;
			} else {
				postNum = hotPosts.getTotal();
			}

			if (postNum == 0) {
				showEmptyPostView();
			}
			
			if (hotPosts != null && hotPosts.getPosts() != null) {
				buildUnJoinedPostListView(postNum, hotPosts.getTotal(), hotPosts.getPosts());
			}
		}
	}

	/**
	 * Rebuilds mPostsView from the first postNum entries of list, which must hold at least that
	 * many. Null entries and posts with empty content are skipped, so fewer rows than postNum can
	 * appear.
	 */
	private void buildUnJoinedPostListView(int postNum, int total, List<PostInfoBean> list) {
		if (mPostsView != null) {
			mPostsView.removeAllViews();
		}
		
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < postNum; i++) {
			if(list.get(i) == null){
				continue;
			}
			String strTitle = list.get(i).getContent();
			if (TextUtils.isEmpty(strTitle)) {
				continue;
			}
			long replyNum = list.get(i).getReplys();
			// Captured as final for the click listener, which opens PostDetailActivity with this
			// id as INT_POST_ID.
			final long tid = list.get(i).getTid();

			View view = inflater.inflate(R.layout.community_home_post_item, null);
			ProTextView tvTitle = (ProTextView) view.findViewById(R.id.tv_community_home_post_item_title);
			// The content is shortened for display by PostUtils.dealLongPost, using the view's
			// text size.
			tvTitle.setText(PostUtils.dealLongPost(mCtx, strTitle, 88, tvTitle.getTextSize(), 1));
			((TextView) view.findViewById(R.id.tv_community_home_post_item_num)).setText(String.valueOf(replyNum));
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mCtx, PostDetailActivity.class);
					intent.putExtra("INT_POST_ID", tid);
					startActivity(intent);
				}
			});
			mPostsView.addView(view, layoutParams);
		}

		// The footer depends on the server total, not on how many rows were actually built.
		if (total > UnJoined_Community_Show_Post_Count) {
			mPostsView.addView(mTvMore, layoutParams);
		}
	}

	/**
	 * Sets up the header and menu for the current role. Members get the slide menu, the chat entry
	 * and a position label: creators see their label and lose the quit button, admins see theirs,
	 * and plain members see none. Non-members get the join banner and the edit button, and isJoin
	 * picks accept/reject over the apply button.
	 */
	private void loadHeaderViewByRole() {
		if (mCommunityRole > RoleAuthority.CommunityRole.NOTMEMBER.val()) {
			if (isSlideInit == false) {
				
				mSlideHolder.setDirection(-1);
				ViewGroup.LayoutParams menuParam = mLlMenu.getLayoutParams();
				// The division happens before the multiply, so a 1080-pixel screen gives 1080 / 5
				// * 4 = 864 pixels.
				menuParam.width = DisplayUtil.getScreenWidth(mCtx) / 5 * 4;
				menuParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
				mLlMenu.setLayoutParams(menuParam);
			}

			if (mCommunityRole == RoleAuthority.CommunityRole.CREATOR.val()) {
				mBtnQuit.setVisibility(View.GONE);
				mTvUserPosition.setVisibility(View.VISIBLE);
				mTvUserPosition.setText(getString(R.string.community_role_creator));
			}
			if (mCommunityRole == RoleAuthority.CommunityRole.ADMIN.val()) {
				mTvUserPosition.setVisibility(View.VISIBLE);
				mTvUserPosition.setText(getString(R.string.community_role_manager));
			}
			if (mCommunityRole == RoleAuthority.CommunityRole.MENBER.val()) {
				mTvUserPosition.setVisibility(View.GONE);
			}
			mTvChats.setVisibility(View.VISIBLE);
			findViewById(R.id.btn_common_head_right_appeal).setVisibility(View.VISIBLE);

			mItemBg.setVisibility(View.GONE);
		} else {
			mItemBg.setVisibility(View.VISIBLE);

			mBtnEdit.setVisibility(View.VISIBLE);
			mBtnMenu.setVisibility(View.GONE);

			findViewById(R.id.btn_common_head_right_appeal).setVisibility(View.VISIBLE);
			if (isJoin) {
				findViewById(R.id.btn_community_join_accept).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_community_join_reject).setVisibility(View.VISIBLE);
			} else {
				mBtnJoin.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Runs the quit request with a submitting dialog shown from pre-execute until post-execute.
	 * Only result code 200 counts as success: IM is notified, the personal feed is flagged for
	 * refetch, this community's scope data is deleted and the screen closes. Any other result,
	 * including a null one, only shows a failure toast.
	 */
	private void onQuitCommunityTask(){
		CommunityTask.CommunityTaskCallback callback = new CommunityTask.CommunityTaskCallback(){

			@Override
			public void onProcessingExecute(Object... objs) {
				
			}

			@Override
			public void onProcessingPostExecute(Object result) {
				dismissSubmitingDialog();
				if (result != null && result instanceof SchoolLifeResultBase) {
					if (((SchoolLifeResultBase) result).getResultCode() == 200) {
						//通知IM 主动退出群
						CallOtherModel.notifyExitCommunity(mCommunityImId);
						//退群成功时，标记需要重新获取个人的rss流
						AppSp.getInstatce(mCtx).setValue("FLAG_GET_MYRSS_INT", true);
						
						// Scope type "16" matches the INT_SCOPE_TYPE of 16 sent when opening
						// PostSendActivity from this screen.
						SquareDataTask task = new SquareDataTask(CommunityHomeActivity.this, SquareDataTask.DELETE_SCOPE_DATA,CallStyle.CALL_STYLE_NONE, CommunityHomeActivity.this);
						task.execute("16",""+mCommunityId);
						
						ToastUtil.showShortToast(mCtx,R.string.commit_sucs);
						CommunityHomeActivity.this.finish();
					} else {
						ToastUtil.showShortToast(mCtx ,R.string.commit_faild);
					}
				}else{
					ToastUtil.showShortToast(mCtx ,R.string.commit_faild);
				}
			}

			@Override
			public void onProcessPreExecute() {
				showSubmitingDialog("", "");
			}};
		
		CommunityTask task = new CommunityTask(this, CommunityTask.QUIT_COMMUNITY, CallStyle.CALL_STYLE_SUBMIT, callback);
		task.execute(""+mCommunityId);
	}

	/**
	 * The task starts only after the user confirms; the confirm dialog closes right after the task
	 * starts.
	 */
	private void quitCommunity() {
		showConfirmDialog(mCtx.getString(R.string.result), "是否退出" + mCommunityName + "?", mCtx.getString(R.string.confirm), mCtx.getString(R.string.cancel),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onQuitCommunityTask();
						dismissConfirmDialog();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissConfirmDialog();
					}
				});
	}
	
	/**
	 * Same request flow as onQuitCommunityTask, but the outcome is shown in a confirm dialog. On
	 * success, confirming that dialog finishes the screen; on failure it only closes the dialog.
	 */
	private void onDismissCommunity(){
		CommunityTask.CommunityTaskCallback callback = new CommunityTask.CommunityTaskCallback(){

			@Override
			public void onProcessingExecute(Object... objs) {
				
			}

			@Override
			public void onProcessingPostExecute(Object result) {
				dismissSubmitingDialog();
				if (result != null && result instanceof SchoolLifeResultBase) {
					if (((SchoolLifeResultBase) result).getResultCode() == 200) {
						showConfirmDialog(mCtx.getString(R.string.result), mCtx.getString(R.string.commit_sucs), mCtx.getString(R.string.confirm), "",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										CommunityHomeActivity.this.finish();
										dismissConfirmDialog();
									}
								}, null);
					} else {
						showConfirmDialog(mCtx.getString(R.string.result), mCtx.getString(R.string.commit_faild), mCtx.getString(R.string.confirm), "",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dismissConfirmDialog();
									}
								}, null);
					}
				}else{
					showConfirmDialog(mCtx.getString(R.string.result), mCtx.getString(R.string.commit_faild), mCtx.getString(R.string.confirm), "",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dismissConfirmDialog();
								}
							}, null);
				}
			}

			@Override
			public void onProcessPreExecute() {
				showSubmitingDialog("", "");
			}};
		
		CommunityTask task = new CommunityTask(this, CommunityTask.DISMISS_COMMUNITY, CallStyle.CALL_STYLE_SUBMIT, callback);
		task.execute(""+mCommunityId);
	}

	private void dismissCommunity() {
		showConfirmDialog("", "是否解散" + mCommunityName + "?", mCtx.getString(R.string.confirm), mCtx.getString(R.string.cancel),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onDismissCommunity();
						dismissConfirmDialog();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissConfirmDialog();
					}
				});

	}
	
	/**
	 * Dispatches every click registered in initEvent by view id.
	 */
	@Override
	public void onClick(View v) {
		int vID = v.getId();
		if (vID == R.id.btn_common_head_back) {
			finish();
		} else if (vID == R.id.btn_community_application || vID == R.id.btn_common_head_right) {
			Intent intent = new Intent(CommunityHomeActivity.this, AppealJoinActivity.class);
			intent.putExtra("LONG_TEAM_OR_COMMUNITY_ID", mCommunityId);
			intent.putExtra("STRING_TEAM_OR_COMMUNITY_NAME", mCommunityName);
			intent.putExtra("STRING_COMMUNITY_AVARTA_URL", mCommunityAvatar);
			startActivity(intent);
		} else if (vID == R.id.tv_community_chats) {
			CallOtherModel.gotoCommunityIMGroup(mCtx, mCommunityImId);
		} else if (vID == R.id.btn_common_head_edit || vID == R.id.btn_post_no_data_send_post) {
			Intent iPostSend = new Intent(this, PostSendActivity.class);
			iPostSend.putExtra("LONG_TEAM_OR_COMMUNITY_ID", mCommunityId);
			iPostSend.putExtra("INT_SCOPE_TYPE", 16);
			startActivityForResult(iPostSend, PostSendActivity.REQUEST_CODE_SEND_POST);
		} else if (vID == R.id.btn_common_head_menu) {
			if (mInputContentManager != null) {
				mInputContentManager.hideView();
			}
			mSlideHolder.toggle();
		} else if (vID == R.id.btn_community_host_slider_menu_community_info || vID == R.id.rl_community_item) {
			// Opens the info screen only when the role allows viewing community info; otherwise
			// the click does nothing.
			if (RoleAuthority.CommunityRole.isViewCommunityInfoEnable(mCommunityRole)) {
				Intent intentInfo = new Intent(this, CommunityInfoActivity.class);
				intentInfo.putExtra("LONG_TEAM_OR_COMMUNITY_ID", mCommunityId);
				startActivity(intentInfo);
			}
		} else if (vID == R.id.tv_community_posts_more) {
			Intent iCommunityPost = new Intent(this, PostListActivity.class);
			iCommunityPost.putExtra("LONG_TEAM_OR_COMMUNITY_ID", mCommunityId);
			if (!StringUtils.isEmpty(mCommunityName)) {
				iCommunityPost.putExtra("STRING_TEAM_OR_COMMUNITY_NAME", mCommunityName);
			}
			startActivity(iCommunityPost);
		} else if (vID == R.id.btn_community_join_accept) {
			if (mPostsView != null && mPostsView.getChildCount() > 0) {
				int size = mPostsView.getChildCount();
				mPostsView.removeViews(0, size - 1);
			}
			loadHeaderViewByRole();
			updatePostListRoleInMember(mPostsList);
		} else if (vID == R.id.btn_community_join_reject) {
			findViewById(R.id.btn_community_join_accept).setVisibility(View.GONE);
			findViewById(R.id.btn_community_join_reject).setVisibility(View.GONE);
			mBtnJoin.setVisibility(View.VISIBLE);
			isJoin = false;
		} else if (vID == R.id.btn_community_host_slider_menu_quit_community) {
			// Roles that may dismiss the community are asked to dismiss it; every other role is
			// asked to quit.
			if (!RoleAuthority.CommunityRole.isDismissCommunityEnable(mCommunityRole)) {
				quitCommunity();
			} else {
				dismissCommunity();
			}
		}
	}

	/**
	 * Returns false with a toast while postTask is running. Members trigger the list's pull-down
	 * refresh, and non-members spin the button and reload the hot posts. isInit is cleared after
	 * the first call.
	 */
	@Override
	public boolean onRefreshOnClick(RefreshBtn v) {
		if(postTask != null && postTask.getStatus() == NdTinyHttpAsyncTask.Status.RUNNING){
			ToastUtil.showLongToast(mCtx, mCtx.getString(R.string.str_common_loading));
			return false;
		}
		if (mCommunityRole > RoleAuthority.CommunityRole.NOTMEMBER.val()) {
			mListView.callPullDownToRefresh(isInit);
		} else {
			if (v != null) {
				v.refreshingImpl();
			}
			loadPostData(RoleAuthority.CommunityRole.NOTMEMBER.val(), CallStyle.CALL_STYLE_REFLASH);
		}
		if(isInit){
			isInit = false;
		}
		return true;
	}

	/**
	 * Clears the hot-post rows and starts the refresh spinner for REFLASH. Members request a page
	 * bounded by the adapter's max/min values for this call style with its page size. Non-members
	 * always request page 1 with the capped count. Results return through processOnPostExecute.
	 */
	private void loadPostData(int role, CallStyle callStyle) {
		if (mPostsView != null) {
			mPostsView.removeAllViews();
		}
		if (callStyle == CallStyle.CALL_STYLE_REFLASH && !mRefreshBtn.isRoting()) {
			mRefreshBtn.refreshingImpl();
		}

		if (role > RoleAuthority.CommunityRole.NOTMEMBER.val()) {
			mListView.setPageCtrlAction(callStyle);
			postTask = new PostProcessTask(this, PostProcessTask.TASKCODE_GET_POST_LIST_FROM_COMMUNITY, callStyle, this);
			
			long activeGt = mPostListAdapter.getMaxActive(callStyle);
		    long activeLt = mPostListAdapter.getMinActive(callStyle);
		    int pageSize = mPostListAdapter.getPageSize();
			postTask.execute(String.valueOf(mCommunityId), String.valueOf(activeGt), String.valueOf(activeLt), String.valueOf(pageSize));
		} else {
			mListView.setPageCtrlAction(callStyle);
			
			postTask = new PostProcessTask(this, PostProcessTask.TASKCODE_GET_HOTPOST_IN＿COMMUNITY, callStyle, this);
			postTask.execute(String.valueOf(mCommunityId), String.valueOf(UnJoined_Community_Show_Post_Page),
					String.valueOf(UnJoined_Community_Show_Post_Count));
		}

	}

	/**
	 * Dispatches async results by task code and result type. Member-list and hot-post results also
	 * end the list refresh or load-more state, stop the spinner and dismiss the loading view,
	 * whether or not the request succeeded.
	 */
	@Override
	public void processOnPostExecute(int taskCode, CallStyle callStyle, Object object) {
		if (taskCode == PostProcessTask.TASKCODE_GET_POST_LIST_FROM_COMMUNITY && object instanceof ForumResultBase) {
			ForumResultBase result = (ForumResultBase) object;
			if (result != null && result.isSuccess()) {
				mPostsList = (ResultPostList) result;
				updatePostListRoleInMember(mPostsList);

				// Rebinds the cache to the adapter's list so findPost positions match the adapter;
				// an empty list shows the no-data view.
				mPostInfoBeans = mPostListAdapter.getList();
				if (mPostInfoBeans.size() == 0) {
					showEmptyPostView();
				}
			} else {
				ToastUtil.showLongToast(mCtx, result.getResultMsg());
			}
			// INIT and REFLASH end the pull-down state; any other call style, such as LOADMORE,
			// ends load-more.
			if (callStyle == CallStyle.CALL_STYLE_REFLASH || callStyle == CallStyle.CALL_STYLE_INIT) {
				isInit = false;
				mListView.onRefreshComplete();
			} else {
				mListView.onLoadMoreComplate();
			}
			if (mRefreshBtn != null && mRefreshBtn.isRoting()) {
				mRefreshBtn.stopRoting();
			}
			dismissLoading();
		} else if (taskCode == PostProcessTask.TASKCODE_GET_HOTPOST_IN＿COMMUNITY && object instanceof ResultCommunityHotPosts) {
			ForumResultBase result = (ForumResultBase) object;
			if (result.isSuccess()) {
				if (result instanceof ResultCommunityHotPosts) {
					updateHotPostListInCommunity((ResultCommunityHotPosts) result);
				}
			} else {
				ToastUtil.showLongToast(mCtx, result.getResultMsg());
			}

			// Here only REFLASH counts as a refresh; every other call style ends load-more.
			if (callStyle == CallStyle.CALL_STYLE_REFLASH) {
				isInit = false;
				mListView.onRefreshComplete();
			} else {
				mListView.onLoadMoreComplate();
			}

			if (mRefreshBtn != null && mRefreshBtn.isRoting()) {
				mRefreshBtn.stopRoting();
			}
			dismissLoading();
		} else if (taskCode == CommunityProcessTask.TASKCODE_GET_COMM_INFO && object instanceof ResultGetCommunityInfo) {
			ResultGetCommunityInfo result = (ResultGetCommunityInfo) object;
			if (result.isSuccess()) {
				if (callStyle == CallStyle.CALL_STYLE_INIT) {
					CommunityInfoBean communityInfo = fromResultToBean(result);
					fillCommunityInfoValue(communityInfo);
					loadPostData(mCommunityRole, CallStyle.CALL_STYLE_REFLASH);
					loadHeaderViewByRole();
				}
			} else {
				ToastUtil.showLongToast4Debug(mCtx, result.getResultMsg());
			}
		} else if (taskCode == PostProcessTask.TASKCODE_SEND_COMMENT && object instanceof ForumResultBase) {
			ForumResultBase result = (ForumResultBase) object;
			if (result.isSuccess()) {
				ToastUtil.showShortCustomToast(mCtx, mCtx.getString(R.string.str_do_comment_success));
				if (result instanceof CommentInfoBean) {
					CommentInfoBean cib = (CommentInfoBean) result;
					if (mInputContentManager != null) {
						mInputContentManager.updateOperatorPanelCommentCount(cib);
					}
				}
			} else {
				if (result.isBusinessError() && result.getErrorBean() != null) {
					ToastUtil.showShortToast(mCtx, mCtx.getString(R.string.str_do_comment_fail));
					LogUtil.e(TAG, "error：" + result.getErrorBean().getMsg());
				}
			}
			if (mInputContentManager != null) {
				mInputContentManager.onSendResult(result.isSuccess());
			}
		}

	}

	/**
	 * Hides both post views and the hot-post title and shows the no-data view, which holds the
	 * send-post button.
	 */
	private void showEmptyPostView() {
		mListView.setVisibility(View.GONE);
		mSvPosts.setVisibility(View.GONE);
		findViewById(R.id.ll_community_home_post_nodata).setVisibility(View.VISIBLE);
		findViewById(R.id.rl_community_posts_title).setVisibility(View.GONE);
	}

	/**
	 * Builds the bean passed to fillCommunityInfoValue. The id comes from this activity, not from
	 * the result, and the category and tag arrays are copied into lists in order.
	 */
	private CommunityInfoBean fromResultToBean(ResultGetCommunityInfo result) {
		CommunityInfoBean bean = new CommunityInfoBean();

		bean.setId(mCommunityId);
		bean.setAvatar(result.getAvatar());
		bean.setIntro(result.getIntro());
		bean.setName(result.getName());

		bean.setIm_gid(result.getIm_gid());
		bean.setRole(result.getRole());
		bean.setMembers_total(result.getMembers_total());

		CommunityCategoryInfoBean[] cArray = result.getCategory();
		CommunityTagInfoBean[] tArray = result.getTags();
		ArrayList<CommunityCategoryInfoBean> cList = new ArrayList<CommunityCategoryInfoBean>();
		ArrayList<CommunityTagInfoBean> tList = new ArrayList<CommunityTagInfoBean>();
		for (CommunityCategoryInfoBean cBean : cArray) {
			cList.add(cBean);
		}
		for (CommunityTagInfoBean tBean : tArray) {
			tList.add(tBean);
		}
		
		bean.setCategory(cList);
		bean.setTags(tList);

		return bean;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled. Each case catches its own exception, and the stack trace is
		// printed once after the switch.
		if (resultCode == RESULT_OK) {
			Exception ex = null;
			switch (requestCode) {
			case InputContentViewManager.CAMERA_PICKED_WITH_DATA:
				try {
					mInputContentManager.onResultCamera(data);
				} catch (Exception e) {
					ex = e;
				}
				break;
			case InputContentViewManager.ALBUM_PICKED_WITH_DATA:
				try {
					mInputContentManager.onResultPic(data);
				} catch (Exception e) {
					ex = e;
				}
				break;
			case InputContentViewManager.AT_FRIEND_WITH_NAME:
				try {
					mInputContentManager.onResultAt(data);
				} catch (Exception e) {
					ex = e;
				}
				break;
			// Reads IS_DEL, IS_PRAISE and INT_POST_ID. The position found in mPostInfoBeans is
			// applied to the adapter's list: a delete removes that entry, and otherwise the
			// praised flag is set and the list is redrawn.
			case 103:
				try {
					if (data != null) {

						boolean isDel = data.getBooleanExtra("IS_DEL", false);
						int isPraise = data.getIntExtra("IS_PRAISE", -1);
						long mPostId = data.getLongExtra("INT_POST_ID", -1);
						int pos = findPost(mPostId);
						// An unknown post returns at once, which also skips the stack-trace step
						// below.
						if (pos == -1) {
							return;
						}
						if (isDel) {
							mPostListAdapter.getList().remove(pos);
							mPostListAdapter.notifyDataSetChanged();
						} else {
							// -1 is the default used when no praise value was returned, so nothing
							// changes.
							if (isPraise == -1) {
								return;
							}
							List<PostInfoBean> list = mPostListAdapter.getList();
							// Guards against the adapter list having shrunk below the found
							// position.
							if (list == null || list.size() < (pos + 1)) {
								return;
							}
							PostInfoBean postBean = list.get(pos);
							if (postBean == null) {
								return;
							}
							postBean.setPraised(isPraise);
							mPostListAdapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					ex = e;
				}
				break;

			case PostSendActivity.REQUEST_CODE_SEND_POST:
				// returned from sending a post: refresh the list
				try {
					// The click is skipped while a refresh is already spinning.
					if (!mRefreshBtn.isRoting()) {
						mRefreshBtn.performClick();
					}
				} catch (Exception e) {
					ex = e;
				}
				break;
			default:
				break;
			}
			if (ex != null) {
				ex.printStackTrace();
			}

		}
	}
	
	/**
	 * Scans in order and returns the index of the first bean whose tid equals id, or -1; null
	 * entries are skipped. Example: tids [7, null, 9] with id 9 gives 2.
	 */
	private int findPost(long id) {
		int pos = -1;
		for (int i = 0; i < mPostInfoBeans.size(); i++) {
			PostInfoBean postInfo = mPostInfoBeans.get(i);
			if(postInfo == null){
				continue;
			}
			if (postInfo.getTid() == id) {
				pos = i;
				break;
			}
		}
		return pos;
	}

	private void refreshList(int pos) {
		if (mPostsView != null && mPostsView.getChildCount() - 1 >= pos) {
			if (pos != -1) {
				mPostsView.removeViewAt(pos);
			} else {
				for (int i = 0; i < mPostsView.getChildCount() - 1; i++) {
					View view = mPostsView.getChildAt(i);
					((PostListItemView) view).fillValue(pos, mPostInfoBeans.get(i));
				}
			}
		}
	}

	/**
	 * Back first closes an open slide menu and only finishes the screen when the menu is closed.
	 */
	@Override
	public void onBackPressed() {
		if (mSlideHolder.isOpened()) {
			mSlideHolder.toggle();
		} else {
			this.finish();
		}
	}

	/**
	 * Unregisters the receiver registered in initEvent before the base teardown.
	 */
	@Override
	protected void onDestroy() {
		if (mPraiseChangeReceiver != null) {
			unregisterReceiver(mPraiseChangeReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onReloadClicked() {
		startGetCommunityInfoTask();
	}

	/**
	 * Hides the comment panel, clicks the refresh button if it is not already spinning, then loads
	 * the first page again.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (mInputContentManager != null) {
			mInputContentManager.hideView();
		}
		if (mRefreshBtn.isRoting() == false) {
			mRefreshBtn.performClick();
		}
		
		loadPostData(mCommunityRole, CallStyle.CALL_STYLE_REFLASH);
	}

	/**
	 * Loads the next page, using the adapter's bounds for the LOADMORE call style.
	 */
	@Override
	public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
		if (mInputContentManager != null) {
			mInputContentManager.hideView();
		}
		
		loadPostData(mCommunityRole, CallStyle.CALL_STYLE_LOADMORE);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong(KEY_SAVE_COMMUNITY_ID, mCommunityId);
	}
}
