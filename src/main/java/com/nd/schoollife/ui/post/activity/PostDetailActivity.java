/*
 * Shows one forum post with its praise panel and a paged list of comments, and lets the user
 * praise or unpraise it, delete it, delete comments or replies, and send comments. Each request
 * this class starts is a PostProcessTask given a task code and a CallStyle. Each result comes back
 * to processOnPostExecute, which switches on that task code; results for sent comments and replies
 * also arrive there. The comment list is loaded only after the post detail has loaded. Praise
 * state is split across the isPraised flag, the PostInfoBean counters and a broadcast receiver:
 * local changes are made at once and rolled back when a failure is reported. A layout-change
 * listener and a handler keep a tapped comment visible above the soft keyboard.
 */
package com.nd.schoollife.ui.post.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.android.forumsdk.business.bean.result.PostInfoBean;
import com.nd.android.forumsdk.business.bean.result.ReplyInfoBean;
import com.nd.schoollife.R;
import com.nd.schoollife.common.bean.result.CommentInfoBean;
import com.nd.schoollife.common.bean.result.ResultCommentList;
import com.nd.schoollife.common.enums.RoleAuthority;
import com.nd.schoollife.common.receiver.PraiseChangeReceiver;
import com.nd.schoollife.common.utils.common.AppSp;
import com.nd.schoollife.common.utils.ui.ToastUtil;
import com.nd.schoollife.ui.common.activity.BaseSchoollifeActivity;
import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;
import com.nd.schoollife.ui.common.base.interfaces.OnReloadClickedListener;
import com.nd.schoollife.ui.common.process.InputContentViewManager;
import com.nd.schoollife.ui.common.process.PraiseListener;
import com.nd.schoollife.ui.common.task.CallStyle;
import com.nd.schoollife.ui.common.view.widget.CustomPullToRefreshListView;
import com.nd.schoollife.ui.common.view.widget.pagination.CommonPageCtrlAdapter;
import com.nd.schoollife.ui.common.view.widget.pagination.CommonPageInfo;
import com.nd.schoollife.ui.post.bean.CommentOrReplyIndexBean;
import com.nd.schoollife.ui.post.handler.PostListHandler;
import com.nd.schoollife.ui.post.listener.CommentAndReplyListener;
import com.nd.schoollife.ui.post.task.PostProcessTask;
import com.nd.schoollife.ui.post.view.PostDetailCommentListItemView;
import com.nd.schoollife.ui.post.view.PostDetailHeaderView;
import com.nd.schoollife.ui.post.view.PraisePanel;
import com.nd.schoollife.ui.post.view.ReplyListItemView;
import com.nd.schoollife.ui.square.listener.PositionListener;
import com.nd.schoollife.ui.square.utils.SquareUtils;
import com.product.android.business.ApplicationVariable;

import java.util.List;

/**
 * Acts as its own pull-to-action, reload, task-result, delete and item-position listener, so list
 * items and tasks report straight back to this activity.
 */
public class PostDetailActivity extends BaseSchoollifeActivity
		implements CustomPullToRefreshListView.PullToActionListener, OnReloadClickedListener,
		AsyncTaskCallback, ReplyListItemView.DeleteReplyOnClickListener, PositionListener,
		PostDetailCommentListItemView.DeleteCommentOnClickListener {
	
	public static final String TAG = PostDetailActivity.class.getSimpleName();
	/**
	 * 保存状态用的key
	 * */
	private static final String KEY_SAVE_POST_ID = "KEY_SAVE_POST_ID";

	/**
	 * Created once with a page size of 30; that page size is also sent as the per-page count in
	 * getCommentList.
	 */
	private PostDetailCommentListAdapter mCoListAdapter = null;

	private CustomPullToRefreshListView mListView;

	// 头部的返回按钮和菜单按钮
	private Button mBackBtn, mActionMenuIBtn;
	private TextView mTitleText;
	// 评论列表正在加载的进度条
	private ProgressBar mLoadCommentsPb = null;

	private PostDetailHeaderView mPostDetailHearderView = null;

	// 点赞的面板
	private PraisePanel mPraisePanel;

	private LinearLayout mCommentEditViewLayout;

	/**
	 * 是否是我点赞了
	 */
	private boolean isPraised = false;

	/**
	 * 是否我正在点赞或取消。用于防多次点击
	 */
	private boolean isPraisingOrCancel = false;

	/**
	 * 来的列表中拿到的POSTID
	 */
	private long mPostId = -1;

	/**
	 * 帖子是否已被删除，返回列表时用于刷新
	 */
	private boolean isDeletePost = false;

	/**
	 * 主贴
	 */
	private PostInfoBean mPostInfo;

	/**
	 * Built around the inner ListView; the layout listener posts it what=1 messages with the
	 * scroll offset in arg1 and the header-adjusted item position in arg2.
	 */
	private PostListHandler mHandler;
	/**
	 * Set in onPositionListener to the on-screen y of the tapped view's bottom edge.
	 */
	private int mBottom;
	private int mScreenHeight;
	/**
	 * Set by onPositionListener and cleared once the layout listener has reacted to the keyboard,
	 * so each tap triggers at most one scroll.
	 */
	private boolean isNeedTransformListView = false;

	/**
	 * Stays -1 until a praise request completes, then holds 1 for praise or 0 for cancel; finish
	 * returns it as IS_PRAISE.
	 */
	private int mPraiseStatus = -1;

	private PraiseChangeReceiver mPraiseChangeReceiver;
	/**
	 * Position within the ListView, header views included, as computed in onPositionListener.
	 */
	private int mClickPosition;

	private InputContentViewManager mInputContentManager;

	/**
	 * The item view last reported by onPositionListener; the layout listener reads its height.
	 */
	private View mCilckView;

	private boolean isNeedToRefreshed = false;

	/**
	 * Consumes a shared-preference flag that another screen sets. When it is true and the id is
	 * valid, the detail is reloaded.
	 */
	protected void onResume() {
		super.onResume();
		try {

			isNeedToRefreshed = AppSp.getInstatce(mCtx).getBoolean(
					"FLAG_IS_NEED_REFRESH_FROM_COMMENTTAIL",
					false);
			// Ids of 0 or below are skipped. That covers the -1 default, and also the 0 that
			// Bundle.getLong returns for a missing key.
			if (isNeedToRefreshed && mPostId > 0) {
				getPostDetail(mPostId);

			}
			// The flag is always written back as false in finally, so one request causes only one
			// reload, even when the reload throws.
			isNeedToRefreshed = false;
		} catch (Exception e) {
			e.printStackTrace();
			isNeedToRefreshed = false;
		} finally {
			AppSp.getInstatce(mCtx).setValue(
					"FLAG_IS_NEED_REFRESH_FROM_COMMENTTAIL",
					isNeedToRefreshed);
		}
	}

	/**
	 * The list's page control is put into INIT mode before the detail task starts. The
	 * GET_POST_DETAIL result then requests comment page 1.
	 */
	private void getPostDetail(long postId) {
		mListView.setPageCtrlAction(CallStyle.CALL_STYLE_INIT);
		new PostProcessTask(mCtx, PostProcessTask.TASKCODE_GET_POST_DETAIL,
				CallStyle.CALL_STYLE_INIT, this)
				.execute(new String[] { String.valueOf(postId) });
	}

	/**
	 * Removes the header before adding it when an adapter is already set, so calling this again
	 * does not add the header view twice.
	 */
	private void addHeader() {
		if (mPraisePanel == null) {
			mPraisePanel = new PraisePanel(mCtx);
		}
		if (mListView.getRefreshableView().getAdapter() != null
				&& mPostDetailHearderView != null) {
			mListView.getRefreshableView()
					.removeHeaderView(mPostDetailHearderView);
		}
		mListView.getRefreshableView().addHeaderView(mPostDetailHearderView);
	}

	/**
	 * 初始化头部视图
	 */
	protected View initHeadView(Context context) {
		View headView = LayoutInflater.from(context).inflate(
				R.layout.common_head, null);
		mBackBtn = (Button) headView.findViewById(R.id.btn_common_head_back);
		mTitleText = (TextView) headView.findViewById(R.id.tv_common_head_title);
		mTitleText.setText(R.string.str_post_detail_main_title);
		return headView;
	}

	@SuppressLint("NewApi")
	protected void initContentView() {
		setContentView(R.layout.activity_post_detail_layout);
		mScreenHeight = SquareUtils.getScreenHeight(mCtx);
		// View.OnLayoutChangeListener exists only from API 11, so older devices get no
		// keyboard-aware scrolling.
		if (SquareUtils.apiLevelIsMore(11)) {
			getRootView().addOnLayoutChangeListener(
					new View.OnLayoutChangeListener() {

						@Override
						public void onLayoutChange(View v, int left, int top,
								int right, int bottom, int oldLeft, int oldTop,
								int oldRight, int oldBottom) {

							// Treats the root shrinking by at least a quarter of the screen as the
							// keyboard opening. For example, on a 1920 px screen the bottom must
							// rise by 480 px or more.
							if ((oldBottom - bottom) >= mScreenHeight / 4
									&& isNeedTransformListView) {// 软键盘出现

								// Visible bottom above the input bar, corrected by the status-bar
								// height.
								int layoutBottom = bottom
										- mInputContentManager.getHeight()
										+ SquareUtils
												.getStateBarHeight(PostDetailActivity.this);
								int[] locationListView = new int[2];
								mListView.getLocationOnScreen(locationListView);

								int[] clickLocation = new int[2];
								mCilckView.getLocationOnScreen(clickLocation);

								// Offset = list top on screen + tapped view height - layoutBottom.
								// Example: top 200, height 150, bottom 1000, bar 100, status 50
								// gives layoutBottom 950 and offset -600.
								int offset = locationListView[1]
										+ mCilckView.getHeight() - layoutBottom;
								Message msg = new Message();
								msg.what = 1;
								msg.arg2 = mClickPosition;
								msg.arg1 = offset;
								// Sent as a delayed message, so the handler acts 100 ms after the
								// layout change rather than inside it.
								mHandler.sendMessageDelayed(msg, 100);
								isNeedTransformListView = false;
							}
						}
					});
		}

		mCommentEditViewLayout = (LinearLayout) findViewById(R.id.ll_inputcontent);
		
		// The activity is passed as the callback, so send results from the input bar arrive in
		// processOnPostExecute.
		mInputContentManager = new InputContentViewManager(this,
				mCommentEditViewLayout, this);
		

		mListView = (CustomPullToRefreshListView) findViewById(R.id.post_detail_reply_listview);
		// Only pull-up loading is enabled, which is why onPullDownToRefresh is left empty.
		mListView.setActionMode(CustomPullToRefreshListView.ActionMode.ONLY_PULLUPTOLOADMORE);
		mListView.setPullToActionListerner(this);
		mListView.setOnItemClickListener(null);

		mHandler = new PostListHandler(mListView.getRefreshableView());
		TextView noMoreTextView = mListView.getNoMoreDataToLoadText();
		noMoreTextView.setPadding(0, 10, 0, 100);
		noMoreTextView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		mPostDetailHearderView = new PostDetailHeaderView(mCtx);
		// Stays hidden until a successful GET_POST_DETAIL result fills it.
		mPostDetailHearderView.setVisibility(View.GONE);
		mPostDetailHearderView
				.setCommentClickListener(new CommentAndReplyListener(
						InputContentViewManager.COMMENT_TYPE.COMMENT,
						mInputContentManager));
		// The panel found inside the header replaces any instance addHeader would create.
		mPraisePanel = (PraisePanel) mPostDetailHearderView
				.findViewById(R.id.praise_panel_post_detail);
		mPraisePanel.setPraiseOnClickListerner(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The click is routed by the current isPraised value, which showPraiseIvAnim flips
				// after each change.
				if (isPraised) {
					cancelPraise();
				} else {
					doPraise();
				}

			}
		});

		mLoadCommentsPb = (ProgressBar) mPostDetailHearderView
				.findViewById(R.id.pb_loading);
		mLoadCommentsPb.setVisibility(View.GONE);

		// 设置数据适配器
		if (mCoListAdapter == null) {
			// The activity is passed as the delete-reply listener, which the adapter hands to
			// every item view.
			mCoListAdapter = new PostDetailCommentListAdapter(mCtx,
					new CommonPageInfo(30), this);
		}

		// 右上角的菜单按钮
		mActionMenuIBtn = (Button) findViewById(R.id.btn_common_head_right);
		// Shown only after the detail loads, so the menu cannot open while mPostInfo is still
		// null.
		mActionMenuIBtn.setVisibility(View.GONE);
		mActionMenuIBtn.setBackgroundResource(R.drawable.btn_common_head_action_bg);

		// The header is added before setAdapter so the ListView wraps it together with the
		// adapter.
		addHeader();
		mListView.setAdapter(mCoListAdapter);
	}

	/**
	 * Takes the post id from the launching intent and falls back to the saved state only when the
	 * intent did not supply one.
	 */
	protected void initData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent != null) {
			mPostId = intent.getLongExtra(
					"INT_POST_ID", -1);
			if (mPostId == -1) {
				ToastUtil
						.showLongToast4Debug(mCtx, "传递过来的 postId 为空");
			}
		}

		// If the bundle lacks the key, getLong yields 0, which the later mPostId > 0 checks treat
		// as invalid.
		if (mPostId == -1) {
			if (savedInstanceState != null) {
				mPostId = savedInstanceState.getLong(KEY_SAVE_POST_ID);
			}
		}
	}

	@Override
	protected void initEvent() {
		setOnReloadClickListener(this);

		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInput();
				onBackPressed();
			}
		});

		mActionMenuIBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The menu gets a praise or cancel label and a delete permission, and returns its
				// choice through onActivityResult.
				Intent intent = new Intent(mCtx, PostMenuActivity.class);
				Bundle bundle = new Bundle();
				if (!isPraised) {
					bundle.putString(
							"POST_DETAIL_TO_MENU_PRAISESTR",
							mCtx.getString(R.string.str_do_praise));
				} else {
					bundle.putString(
							"POST_DETAIL_TO_MENU_PRAISESTR",
							mCtx.getString(R.string.str_cancel_praise));
				}
				
				// Starts as NORMAL and becomes CREATOR only when the post author's uid equals the
				// current user's uid.
				int postRole = RoleAuthority.PostRole.NORMAL.val();
		
				// Without loaded post info no menu is started, because the role checks need the
				// author and scope.
				if (mPostInfo != null) {
					if(mPostInfo.getUser_info().getUid() == ApplicationVariable.INSTANCE.getOapUid()){
						postRole = RoleAuthority.PostRole.CREATOR.val();
					}	
					
					// Deletion stays disabled when the post has no scope.
					boolean delPostEnable = false;
					if (mPostInfo.getScope() != null) {
						delPostEnable = RoleAuthority.PostRole
								.isDeletePostEnableInPostDetail(postRole, mPostInfo
										.getScope().getType(), mPostInfo.getScope()
										.getRole());
					}
					bundle.putBoolean("ROLE_POSTDETAIL_DELETE_POST",
							delPostEnable);
					intent.putExtras(bundle);
					startActivityForResult(intent, PostMenuActivity.MENU_REQUEST_CODE);
				}
			}
		});

		// 设置监听
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mInputContentManager != null) {
					hideSoftInput();
					if (mInputContentManager.getType() == InputContentViewManager.COMMENT_TYPE.REPLY) {
						mInputContentManager.showCommentView(
								InputContentViewManager.COMMENT_TYPE.COMMENT,
								PostDetailActivity.this
										.getString(R.string.comment_content_hint_comment),
								mPostId + "");
					} else if (mInputContentManager.getType() == InputContentViewManager.COMMENT_TYPE.COMMENT) {
						mInputContentManager
								.initStates(InputContentViewManager.COMMENT_TYPE.COMMENT);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		
		// Keeps this screen in step with praise broadcasts, both those from other screens and
		// those this activity sends itself.
		mPraiseChangeReceiver = new PraiseChangeReceiver(
				new PraiseListener() {

					@Override
					public void onPraise(long postId, boolean isSuccess,
							PraiseListener.PRAISE_TYPE praise_type) {
						// Events for other posts, or with id -1, are ignored.
						if (postId != mPostId || postId == -1) {
							return;
						}
						// sendPraiseResult tags its broadcasts DETAIL. On success the optimistic
						// change already applied is kept. On failure the count is lowered (never
						// below 0), the flag is reset and the panel is redrawn.
						if (praise_type == PraiseListener.PRAISE_TYPE.DETAIL) {
							if (isSuccess) {
								ToastUtil.showLongToast(mCtx,
										getString(R.string.str_do_praise_success));
							} else {
								long praises = mPostInfo.getPraises() - 1;
								if(praises>=0){
									mPostInfo.setPraises(praises);
								}	
								mPostInfo.setPraised(0);
								showPraiseIvAnim();
							}
						} else {
							// For changes made elsewhere, the counters move only when the local
							// flag differs, so a repeated broadcast does not count twice.
							if (isSuccess) {
								if (!isPraised) {

									showPraiseIvAnim();
									mPostInfo.setPraises(mPostInfo
											.getPraises() + 1);
									mPostInfo.setPraised(1);
								}
							} else {
								if (isPraised) {

									showPraiseIvAnim();
									long praises = mPostInfo.getPraises() - 1;
									if(praises>=0){
										mPostInfo.setPraises(praises);
									}
									mPostInfo.setPraised(0);
								}
							}
						}

					}

					@Override
					public void onCancelPraise(long postId,
							boolean isCancelSuccess, PraiseListener.PRAISE_TYPE praise_type) {
						if (postId != mPostId || postId == -1) {
							return;
						}
						// Mirror of onPraise. A failed cancel restores the count and flag that
						// cancelPraise removed.
						if (praise_type == PraiseListener.PRAISE_TYPE.DETAIL) {
							if (isCancelSuccess) {
								ToastUtil.showShortToast(mCtx,
										getString(R.string.str_cancel_praise_success));
							} else {
								mPostInfo.setPraises(mPostInfo.getPraises() + 1);
								mPostInfo.setPraised(1);
								showPraiseIvAnim();
							}
						} else {
							// External cancel: the count is lowered only if this screen still
							// shows the post as praised, and is clamped at 0.
							if (isCancelSuccess) {
								if (isPraised) {
									showPraiseIvAnim();
									long praises = mPostInfo.getPraises() - 1;
									if(praises>=0){
										mPostInfo.setPraises(praises);
									}
									mPostInfo.setPraised(0);
								}
							} else {
								if (!isPraised) {
									showPraiseIvAnim();
									mPostInfo.setPraises(mPostInfo
											.getPraises() + 1);
									mPostInfo.setPraised(1);
								}
							}
						}

					}

				});
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.nd.schoollife.praisechange");
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		registerReceiver(mPraiseChangeReceiver, filter);

		getPostDetail(mPostId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled. Menu choices become praise or delete actions;
		// camera, album and @-friend results are passed to the input manager.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PostMenuActivity.MENU_REQUEST_CODE:
				if (data != null) {
					try {
						int busiCode = data.getIntExtra(
								"POST_DETAIL_TO_MENU_BUSICODE", 0);
						// The praise menu item toggles, like the panel button, based on isPraised.
						if (busiCode == PostMenuActivity.PRAISE_POST) {
							if (isPraised) {
								cancelPraise();
							} else {
								doPraise();
							}
						} else if (busiCode == PostMenuActivity.DELETE_POST) {
							deletePost();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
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
			}
		}
	}

	/**
	 * 点赞
	 */
	private void doPraise() {
		// isPraisingOrCancel blocks further taps until processOnPostExecute clears it on the task
		// result. The count and flag change before the request, and failures are undone through
		// the broadcast.
		if (!isPraisingOrCancel) {
			mPostInfo.setPraised(1);
			mPostInfo.setPraises(mPostInfo.getPraises() + 1);
			isPraisingOrCancel = true;
			showPraiseIvAnim();
			new PostProcessTask(mCtx, PostProcessTask.TASKCODE_DO_PRAISE,
					CallStyle.CALL_STYLE_SUBMIT, this)
					.execute(new String[] { String.valueOf(mPostId) });
		}
	}

	/**
	 * 取消点赞
	 */
	private void cancelPraise() {
		if (!isPraisingOrCancel) {
			// The count never goes below 0. For example, 0 praises minus 1 gives -1, which is
			// skipped, so the count stays 0.
			long prisers = mPostInfo.getPraises() - 1;
			if(prisers>=0){
				mPostInfo.setPraises(prisers);
			}
			mPostInfo.setPraised(0);
			isPraisingOrCancel = true;
			showPraiseIvAnim();
			new PostProcessTask(mCtx, PostProcessTask.TASKCODE_CANCEL_PRAISE,
					CallStyle.CALL_STYLE_SUBMIT, this)
					.execute(new String[] { String.valueOf(mPostId) });
		}
	}

	private void deletePost() {

		// Asks for confirmation first. Confirming shows the loader and starts the delete task,
		// whose result closes the activity.
		if (mCtx != null && mCtx instanceof BaseSchoollifeActivity) {
			((BaseSchoollifeActivity) mCtx).showConfirmDialog(
					"提示",
					getString(R.string.str_if_delete_this_post),
					"",
					"",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mCtx != null) {
								((BaseSchoollifeActivity) mCtx)
										.dismissConfirmDialog();
							}
							showLoading();
							new PostProcessTask(mCtx,
									PostProcessTask.TASKCODE_DELETE_POST,
									CallStyle.CALL_STYLE_SUBMIT,
									PostDetailActivity.this)
									.execute(new String[] { "" + mPostId });

						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mCtx != null) {
								((BaseSchoollifeActivity) mCtx)
										.dismissConfirmDialog();
							}
						}
					});
		}

	}

	/**
	 * INIT and REFLASH always ask for page 1. LOADMORE asks the adapter's page info for the next
	 * page, and any other style also falls back to page 1.
	 */
	private void getCommentList(CallStyle callStyle) {

		int page = 1;
		if (callStyle == CallStyle.CALL_STYLE_INIT
				|| callStyle == CallStyle.CALL_STYLE_REFLASH) {
			page = 1;
		} else if (callStyle == CallStyle.CALL_STYLE_LOADMORE) {
			page = mCoListAdapter.getPageInfo().nextPage();
		}
		// 通过任务类启动子线程进行数据获取
		new PostProcessTask(mCtx, PostProcessTask.TASKCODE_GET_COMMENT_LIST,
				callStyle, this).execute(new String[] { // 需要传递的参数
				String.valueOf(mPostId),
						// 获取的页数
						String.valueOf(page),
						// 每页的数据量
						String.valueOf(mCoListAdapter.getPageInfo().getSize()),
						// 排序方式
						String.valueOf(2) });

	}

	
	
	@Override
	public void dismissLoading() {
		super.dismissLoading();
	}

	/**
	 * Redraws the panel from the post's current praiser list and count, passing isPraised before
	 * flipping it. Callers must call this exactly once per state change, or the flag drifts from
	 * the display.
	 */
	public void showPraiseIvAnim() {
		
		mPraisePanel.updatePraisePanel(isPraised, ApplicationVariable.INSTANCE.getOapUid(), ApplicationVariable.INSTANCE.getUserName(), mPostInfo.getPraisor(), mPostInfo.getPraises());
		if (isPraised) {
			isPraised = false;
		} else {
			isPraised = true;
		}
	}

	/**
	 * 填充评论数据
	 * */
	private void buildCommentData(List<CommentInfoBean> clist) {
		// With a null adapter the fetched comments are dropped.
		if (mCoListAdapter != null) {
			mCoListAdapter.updateData(clist, false);
		}
	}

	/**
	 * 评论列表adapter
	 * */
	private class PostDetailCommentListAdapter extends
			CommonPageCtrlAdapter<CommentInfoBean> {
		// 主贴
		private PostInfoBean mMainPost;
		private Context ctx;
		private ReplyListItemView.DeleteReplyOnClickListener mDeleOnClickListener;

		public PostDetailCommentListAdapter(Context context,
				CommonPageInfo pageInfo,
				ReplyListItemView.DeleteReplyOnClickListener deleteListener) {
			super(context, pageInfo);
			ctx = context;
			mDeleOnClickListener = deleteListener;
		}

		/**
		 * Counts only the loaded comments; the ListView adds the header and footer itself.
		 */
		public int getCount() {
			return getList().size();
		}

		public Object getItem(int position) {
			return getList().get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses item views. A new view is wired with the delete, position and input listeners.
		 * Rows are filled only after setMainPost has supplied a post with author and scope.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				PostDetailCommentListItemView itemView = new PostDetailCommentListItemView(
						ctx, mDeleOnClickListener, mInputContentManager);
				itemView.setDeleteCommentOnClickListener(PostDetailActivity.this);
				itemView.setPositionListener(PostDetailActivity.this);
				convertView = itemView;
			}
			if (mMainPost != null && mMainPost.getUser_info() != null
					&& mMainPost.getScope() != null) {
				((PostDetailCommentListItemView) convertView).fillValue(
						position, getList().get(position),
						mMainPost.getUser_info().getUid(), mMainPost.getScope()
								.getType(), mMainPost.getScope().getRole());
			}
			return convertView;
		}

		@Override
		protected boolean isDuplicate(CommentInfoBean a, CommentInfoBean b) {
			// Reports no pair as duplicate, so every fetched comment is kept as returned.
			return false;
		}

		public void setMainPost(PostInfoBean mMainPost) {
			this.mMainPost = mMainPost;
		}

	}

	/**
	 * 下拉刷新，此界面不使用
	 * */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	/**
	 * 上拉加载更多
	 * */
	@Override
	public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
		// Fetches the next page; the result ends the footer's loading state through
		// onLoadMoreComplate.
		getCommentList(CallStyle.CALL_STYLE_LOADMORE);
	}

	/**
	 * 删除回复的回调函数
	 */
	@Override
	public void onDeleteReplyClick(View v) {
		// Views whose tag is not a CommentOrReplyIndexBean are ignored.
		CommentOrReplyIndexBean bean = null;
		Object object = v.getTag();
		if (object != null) {
			if (object instanceof CommentOrReplyIndexBean) {
				bean = (CommentOrReplyIndexBean) object;
				deleteReply(bean.getID());
			}
		}
	}

	private void deleteReply(String replyId) {
		// On success the whole detail is reloaded, not the one reply.
		showLoading();
		new PostProcessTask(mCtx, PostProcessTask.TASKCODE_DELETE_REPLY,
				CallStyle.CALL_STYLE_SUBMIT, this)
				.execute(new String[] { replyId });

	}

	/**
	 * 删除评论的操作
	 */
	private void deleteComment(View v) {

		if (v != null) {
			Object object = v.getTag();
			if (object != null) {
				if (object instanceof CommentOrReplyIndexBean) {
					// Kept in a field so the result handler can mark the comment at its index.
					// Only the latest request's bean is kept.
					mBean = (CommentOrReplyIndexBean) object;
					showLoading();
					new PostProcessTask(mCtx, PostProcessTask.TASKCODE_DELETE_COMMENT,
							CallStyle.CALL_STYLE_SUBMIT, this)
							.execute(new String[] { mBean.getID() + ""
								});
				}
			}
		}
	}

	/**
	 * Always returns RESULT_OK with the id, whether the post was deleted, and the last praise
	 * action (-1, 0 or 1), so the calling list can update itself.
	 */
	public void finish() {
		Intent intent = new Intent();
		intent.putExtra("INT_POST_ID", mPostId);
		intent.putExtra("IS_DEL", isDeletePost);
		intent.putExtra("IS_PRAISE", mPraiseStatus);
		setResult(RESULT_OK, intent);
		super.finish();
	}

	@Override
	public void onDeleteCommentClick(View v) {
		deleteComment(v);
	}

	private CommentOrReplyIndexBean mBean;

	private void hideSoftInput() {
		if (mInputContentManager != null) {
			mInputContentManager.hideInputMethod();
		}
	}

	protected void onDestroy() {
		// Null only if initEvent never ran, since that is where the receiver is created and
		// registered.
		if (mPraiseChangeReceiver != null) {
			unregisterReceiver(mPraiseChangeReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Records the action for finish and broadcasts the outcome tagged DETAIL; this activity's own
	 * receiver acts on that broadcast too.
	 */
	private void sendPraiseResult(boolean isSuccess, int type) {
		mPraiseStatus = type;
		Intent intent = new Intent("com.nd.schoollife.praisechange");
		intent.putExtra("BOOL_PRAISE_IS_SUCCESS", isSuccess);
		intent.putExtra("INT_POST_ID", mPostId);
		intent.putExtra("PRAISE_OR_CANCEL", type);
		intent.putExtra("PRAISE_TYPE",
				PraiseListener.PRAISE_TYPE.DETAIL.toString());
		sendBroadcast(intent);
	}

	/**
	 * 处理请求返回的结果
	 */
	public void processOnPostExecute(int taskCode, CallStyle callStyle,
			Object object) {
		// Null or unexpected results are ignored, so a failed task leaves any loader or progress
		// state as it was.
		if (object != null && object instanceof ForumResultBase) {
			ForumResultBase result = (ForumResultBase) object;
			switch (taskCode) {
			// 评论列表
			case PostProcessTask.TASKCODE_GET_COMMENT_LIST:
				if (result instanceof ResultCommentList) {
					ResultCommentList cList = (ResultCommentList) result;
					if (cList != null) {
						buildCommentData(cList.getData());
					}

					// After the first page the spinner is hidden and the refresh ends. The footer
					// is removed when the adapter reports no further pages.
					if (callStyle == CallStyle.CALL_STYLE_INIT
							|| callStyle == CallStyle.CALL_STYLE_REFLASH) {
						if (mLoadCommentsPb != null
								&& mLoadCommentsPb.getVisibility() == View.VISIBLE) {
							mLoadCommentsPb.setVisibility(View.GONE);
						}
						mListView.onRefreshComplete();
						if (mCoListAdapter != null
								&& !mCoListAdapter.isShowLoadMoreView()) {
							mListView.removeFootView();
						}
					} else if (callStyle == CallStyle.CALL_STYLE_LOADMORE) {
						mListView.onLoadMoreComplate();
					}

				}
				hideSoftInput();
				break;
			// 点赞
			case PostProcessTask.TASKCODE_DO_PRAISE:
				// Only result code 200 counts as success. The guard is cleared either way so the
				// user can tap again.
				sendPraiseResult(result.getResultCode() == 200, 1);
				isPraisingOrCancel = false;
				// The failure toast appears only for business errors that carry an error bean.
				if (result.getResultCode() != 200 && result.isBusinessError()
						&& result.getErrorBean() != null) {
					ToastUtil.showShortToast(mCtx,
							"点赞失败");
				}
				break;
			// 取消点赞
			case PostProcessTask.TASKCODE_CANCEL_PRAISE:
				sendPraiseResult(result.getResultCode() == 200, 0);
				isPraisingOrCancel = false;
				if (result.getResultCode() != 200 && result.isBusinessError()
						&& result.getErrorBean() != null) {
					ToastUtil.showShortToast(mCtx,
							"取消赞失败");
				}
				break;
			// On success, finish reports IS_DEL true so the calling list can drop the post.
			case PostProcessTask.TASKCODE_DELETE_POST:
				dismissLoading();
				if (result.getResultCode() == 200) {
					ToastUtil.showShortCustomToast(mCtx,
							getString(R.string.str_delete_post_success));
					isDeletePost = true;
					finish();
				}
				break;
			case PostProcessTask.TASKCODE_GET_POST_DETAIL:
				// On success the header and comment spinner are shown and the adapter gets the
				// post. isPraised is taken from the server value, 1 meaning praised. The input bar
				// targets the post's tid, comment page 1 is requested and the menu is revealed.
				if (result.getResultCode() == 200) {
					mPostDetailHearderView.setVisibility(View.VISIBLE);
					mLoadCommentsPb.setVisibility(View.VISIBLE);
					mPostInfo = (PostInfoBean) result;
					if (mPostInfo != null) {
						if (mPostInfo.getUser_info() != null
								&& mCoListAdapter != null) {
							mCoListAdapter.setMainPost(mPostInfo);
						}
						if (mPostInfo.getPraised() == 1) {
							isPraised = true;
						} else {
							isPraised = false;
						}

						mPostDetailHearderView.fillValue(mPostInfo);
						mPostDetailHearderView.setVisibility(View.VISIBLE);
						if (mPraisePanel != null) {
							mPraisePanel.fillValue(mPostInfo);
						}

						mInputContentManager
								.showCommentView(
										InputContentViewManager.COMMENT_TYPE.COMMENT,
										PostDetailActivity.this
												.getString(R.string.comment_content_hint_comment),
										mPostInfo.getTid() + "");

						getCommentList(CallStyle.CALL_STYLE_INIT);
						if (mActionMenuIBtn != null) {
							mActionMenuIBtn.setVisibility(View.VISIBLE);
						}

					}

				} else {
					if (result.isBusinessError() && result.getErrorBean() != null) {

						// This error code leads to a dialog saying the post was deleted; its
						// button closes the screen.
						if ("105010204".equals(result.getErrorBean().getCode())) {
							hideEmptyView();
							showConfirmDialog("",
									mCtx.getString(R.string.str_post_is_deleted),
									"返回", "",
									new View.OnClickListener() {

										@Override
										public void onClick(View view) {
											dismissConfirmDialog();
											finish();
										}
									}, null, false);

						} else {
							ToastUtil.showShortToast(mCtx, ""+result.getErrorBean().getMsg());
						}

					}
				}
				break;
			case PostProcessTask.TASKCODE_DELETE_REPLY:
				dismissLoading();
				// A deleted reply triggers a full detail reload, which also reloads the comments.
				if (result.getResultCode() == 200) {
					ToastUtil.showShortCustomToast(mCtx,
							getString(R.string.str_delete_reply_success));
					getPostDetail(mPostId);
				} else {
					ToastUtil.showLongToast4Debug(
							mCtx,
							getString(R.string.str_delete_reply_fail)
									+ "\n" + result.getResultMsg());
				}
				break;
			case PostProcessTask.TASKCODE_DELETE_COMMENT:
				dismissLoading();
				// Marks the comment in place instead of reloading. The size check keeps the index
				// in range: index 4 needs at least 5 items.
				if (result.isSuccess()) {
					ToastUtil.showShortCustomToast(mCtx,
							getString(R.string.str_delete_comment_success));
					try {
						if (mBean != null && mCoListAdapter != null) {
							List<CommentInfoBean> clist = mCoListAdapter
									.getList();
							if (clist != null
									&& clist.size() >= mBean.getIndex() + 1) {
								clist.get(mBean.getIndex()).setDeleted(true);
								mCoListAdapter.notifyDataSetChanged();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				break;
			case PostProcessTask.TASKCODE_SEND_REPLY:
				// Resets the input bar whatever the outcome, but reloads the detail only on
				// success.
				if (result != null && result instanceof ReplyInfoBean) {
					if (mInputContentManager != null) {
						mInputContentManager.hideSendingDialog();
					}
					if (result.isSuccess()) {
						ToastUtil.showShortCustomToast(mCtx,
								mCtx.getString(R.string.str_do_reply_success));
						getPostDetail(mPostId);
					}
					dismissInputContentLayout();
				}
				break;
			case PostProcessTask.TASKCODE_SEND_COMMENT:
				// Unlike replies, the input bar is reset only when the comment succeeds.
				if (result != null && result instanceof CommentInfoBean) {
					CommentInfoBean cib = (CommentInfoBean) result;
					if (mInputContentManager != null) {
						mInputContentManager.hideSendingDialog();
					}
					if (cib.isSuccess()) {
						ToastUtil.showShortCustomToast(mCtx,
								mCtx.getString(R.string.str_do_comment_success));
						dismissInputContentLayout();
						getPostDetail(mPostId);
					}
				}
				break;
			}

		}
	}

	@Override
	public void onReloadClicked() {
		getPostDetail(mPostId);
	}

	private void dismissInputContentLayout() {
		if (mInputContentManager != null) {
			mInputContentManager
					.initStates(InputContentViewManager.COMMENT_TYPE.COMMENT);
		}
	}

	@Override
	public void onPositionListener(int position, View view) {
		isNeedTransformListView = true;
		mClickPosition = position
				+ mListView.getRefreshableView().getHeaderViewsCount();
		mCilckView = view;
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		mBottom = location[1] + view.getHeight();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets initData recover the id when the activity is recreated without the intent extra.
		outState.putLong(KEY_SAVE_POST_ID, mPostId);
	}
}
