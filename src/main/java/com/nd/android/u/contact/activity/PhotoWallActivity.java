/*
 * Shows the signed-in user's contacts as a paged photo wall in two interchangeable views, a
 * waterfall list and a grid. Both views share one adapter, and only the view named by mDisplayMode
 * is visible and receives pages. InitTask builds mAllUidList from the PhotoScreenCondition filter,
 * and its listener then starts GetNextPageTask. That task turns the next 20 uids, or the next page
 * of the flower ranking, into items for the visible view. Typing in the search bar fills
 * mSearchUidList and the autocomplete dropdown; submitting points mAllUidList at that list and
 * sets bolSearchFlag, so paging reads the search results until the search is cancelled.
 */
package com.nd.android.u.contact.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.android.utils.DisplayUtil;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.adapter.AutoTextAdapter;
import com.nd.android.u.contact.adapter.PhotoWallListAdapter;
import com.nd.android.u.contact.anim.Rotate3dAnimation;
import com.nd.android.u.contact.business.HREntryItem;
import com.nd.android.u.contact.business.OapDepartManager;
import com.nd.android.u.contact.business.OapUnitManager;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.IOrganizationOperator;
import com.nd.android.u.contact.business_new.Controller.ContactOperatorFactory;
import com.nd.android.u.contact.business_new.ProcesssImpl.ProductLoaderImpl.XYOrgLoader;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dao.OapJMClassDao;
import com.nd.android.u.contact.dao.OapJMClassRelationDao;
import com.nd.android.u.contact.dao.OapUnitRelationDao;
import com.nd.android.u.contact.dao.OapUserDao;
import com.nd.android.u.contact.dataStructure.OapJMClass;
import com.nd.android.u.contact.dataStructure.OapJMClassRelation;
import com.nd.android.u.contact.dataStructure.PhotoScreenCondition;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.dialog.PhotoScreenDialog;
import com.nd.android.u.contact.view.PhotoWallItem;
import com.nd.android.u.contact.view.RankingListRelativeLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.business.switchUser.SwitchUserReloadManager;
import com.product.android.business.switchUser.SwitchUserReloadManager.TabIdentifier;
import com.product.android.business.switchUser.TabUIRefresh;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.commonInterface.contact.RankInfo;
import com.product.android.ui.activity.BaseActivity;
import com.product.android.ui.widget.PagingLoadListView;
import com.product.android.ui.widget.PagingLoadListView.IListViewNextPageListener;
import com.product.android.ui.widget.PagingLoadListView.IScrollDirectionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片墙主Activity
 * 
 */

public class PhotoWallActivity extends BaseActivity implements
OnClickListener, IListViewNextPageListener, TabUIRefresh {
	/**
	 * Display modes. mDisplayMode decides which view is reset, which view is paged, and which view
	 * SwapViews leaves visible. It is also copied into the adapter's mode.
	 */
	public static final byte DISPLAY_MODE_WATERFALL = 0;
	public static final byte DISPLAY_MODE_GRID = 1;

	/**
	 * Key under which doSearch stores the typed text in TaskParams; SearchUserTask reads it back
	 * with the same key.
	 */
	public static final String PARAM_NAME_PRE = "strNamePre";

	// 表头按钮
	private ImageView mHeaderBackBtn;
	private Button mSearchBtn;
	private Button mFilterBtn;
	private RelativeLayout mHeaderLayout, mSearchLayout;
	private AutoCompleteTextView mInputSearchNameTv;
	private Button clearInputBtn, searchCtlBtn;
	private IOrganizationOperator mOrganizationOperator;

	/**
	 * Both views are bound to mPhotoWallListAdapter, and SwapViews keeps exactly one of them
	 * visible.
	 */
	private PagingLoadListView mPhotoWallListView = null;
	private PagingLoadListView mPhotoWallGridView = null;

	private byte mDisplayMode = DISPLAY_MODE_WATERFALL;

	/**
	 * Filter dialog, built in onClick for product configurations other than PRODUCT_91XY.
	 */
	protected Dialog mDialog;
	protected PhotoScreenDialog mBuilder;
	/**
	 * View rotated by the flip animation that switches between waterfall and grid.
	 */
	protected ViewGroup mContainer;
	/**
	 * Marker shown by controlHeaderShown when the filter is not the default condition.
	 */
	private ImageView mFilterSelectIv;

	private PhotoWallListAdapter mPhotoWallListAdapter = null;
	/**
	 * Uid list that GetNextPageTask pages through. InitTask replaces it with query results. During
	 * a search it is the search list itself.
	 */
	private ArrayList<Long> mAllUidList = new ArrayList<Long>();
	/**
	 * Replaced with a new list on every SearchUserTask run, so it always holds the uids for the
	 * latest typed prefix.
	 */
	private ArrayList<Long> mSearchUidList = new ArrayList<Long>();
	/**
	 * Next ranking position to request from the flower ranking. initPhotoWallData resets it to 1,
	 * and GetNextPageTask moves it past the last rank it received, so a page holding ranks 1 to 20
	 * leaves 21.
	 */
	private int mRankNum = 1;

	/**
	 * These task fields let getNextPageData, initPhotoWallData and doSearch detect a run that is
	 * still in progress.
	 */
	protected GenericTask mInitTask;
	protected GenericTask mGetNextPageTask;
	protected SearchUserTask mSearchUserTask;
	/**
	 * True while the wall shows search results. GetNextPageTask then pages the uid list even under
	 * rank order, and InitTask leaves mAllUidList untouched.
	 */
	private boolean bolSearchFlag;
	private String TAG = "PhotoWallActivity";// 事件打印tag

	/**
	 * Once InitTask succeeds, the first page is loaded. On failure both views get null, which
	 * marks that there is no data.
	 */
	public TaskListener mInitTaskListener = new TaskAdapter() {

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (result == TaskResult.OK) {
				getNextPageData();
			} else {
				mPhotoWallListView.handleData(null);
				mPhotoWallGridView.handleData(null);
			}
		}
	};

	/**
	 * Receives messages from PhotoScreenDialog and from the ranking layout, since both are given
	 * this handler. One code reloads the wall and the filter marker; the other advances the
	 * ranking list a page.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				initPhotoWallData();
				controlHeaderShown();
				break;
			case 300:
				mRankingListLayout.moveToNextPage();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the layout resource differs between product configurations; initComponent looks up
		// the same view ids in either one.
		if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
			setContentView(R.layout.xy_photowall);
		} else {
			setContentView(R.layout.photowall);
		}

		// The filter singleton is reset before initComponent and any task read it, so the wall
		// always opens unfiltered.
		PhotoScreenCondition.getInstance().init();

		mOrganizationOperator = ContactOperatorFactory.getInstance()
				.getOrganizationOperator(XYOrgLoader.getInstance());

		initComponent();

		initEvent();

		// Measured here because mRankingListLayout is only found in initComponent.
		// slideRankListView uses this height as its slide distance.
		mRankingListHeight = getRankingListHeight();
	}

	@Override
	protected void initComponent() {
		/**
		 * 瀑布流
		 */
		mPhotoWallListView = (PagingLoadListView) findViewById(R.id.photowall_list);
		// The adapter is shared, so switching views keeps the same items; only its mode field
		// changes the layout.
		mPhotoWallListAdapter = new PhotoWallListAdapter(this);
		mPhotoWallListView.setAdapter(mPhotoWallListAdapter);
		// Image loading is tied to scroll state so that it can pause during scrolling.
		mPhotoWallListView.setPauseOnScrollListener(
				ImageLoader.getInstance(), this, mPhotoWallListAdapter);
		mPhotoWallListView.setOnItemClickListener(mPhotoWallListAdapter);
		// Scrolling up reveals the ranking bar and scrolling down hides it. The visibility checks
		// stop the same slide from starting again while the bar is already in the target state.
		mPhotoWallListView
		.setOnScrollDirectionListener(new IScrollDirectionListener() {

			@Override
			public void onScrollUp() {
				if (mRankingListLayout.getVisibility() == View.GONE) {
					slideRankListView(View.VISIBLE);
				}
			}

			@Override
			public void onScrollDown() {
				if (mRankingListLayout.getVisibility() == View.VISIBLE) {
					slideRankListView(View.GONE);
				}
			}
		});

		/**
		 * 九宫格
		 */
		mPhotoWallGridView = (PagingLoadListView) findViewById(R.id.photowall_grid);
		mPhotoWallGridView.setAdapter(mPhotoWallListAdapter);
		mPhotoWallGridView.setPauseOnScrollListener(
				ImageLoader.getInstance(), this, mPhotoWallListAdapter);
		mPhotoWallGridView.setOnItemClickListener(mPhotoWallListAdapter);
		mPhotoWallGridView
		.setOnScrollDirectionListener(new IScrollDirectionListener() {

			@Override
			public void onScrollUp() {
				if (mRankingListLayout.getVisibility() == View.GONE) {
					slideRankListView(View.VISIBLE);
				}
			}

			@Override
			public void onScrollDown() {
				if (mRankingListLayout.getVisibility() == View.VISIBLE) {
					slideRankListView(View.GONE);
				}
			}
		});

		/**
		 * 控件
		 */
		mHeaderLayout = (RelativeLayout) findViewById(R.id.waterfall_layout_header);
		mHeaderBackBtn = (ImageView) findViewById(R.id.header_btn_left);
		mSearchBtn = (Button) findViewById(R.id.header_btn_search);
		mFilterBtn = (Button) findViewById(R.id.header_btn_filter);
		mFilterSelectIv = (ImageView) findViewById(R.id.header_iv_filt_Already);
		mSearchLayout = (RelativeLayout) findViewById(R.id.waterfall_layout_search);
		mInputSearchNameTv = (AutoCompleteTextView) findViewById(R.id.header_text_search);
		clearInputBtn = (Button) findViewById(R.id.header_btn_clear_input);
		searchCtlBtn = (Button) findViewById(R.id.header_btn_search_control);
		// 用于翻转动画
		mContainer = (ViewGroup) findViewById(R.id.container);
		// Keeps the drawing cache during animations so the 3D flip can render the container's
		// children.
		mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);

		autoCompleteAdapter = new AutoTextAdapter(this);
		mInputSearchNameTv.setAdapter(autoCompleteAdapter);

		// 排行榜Relativelayout
		mRankingListLayout = (RankingListRelativeLayout) findViewById(R.id.ranking_relative);
		// Lets the ranking layout post back to handler.
		mRankingListLayout.setHandler(handler);

		// Starts in the title state with the search bar hidden.
		showTitleHeader();

		// 添加监听事件
		mHeaderBackBtn.setOnClickListener(this);
		mSearchBtn.setOnClickListener(this);
		mFilterBtn.setOnClickListener(this);
		mInputSearchNameTv.addTextChangedListener(textWatcher);
		clearInputBtn.setOnClickListener(this);
		searchCtlBtn.setOnClickListener(this);
		findViewById(R.id.header_text_title).setOnClickListener(this);
	}

	public void initPhotoWallData() {
		// Does nothing while an InitTask is still running, so repeated triggers from onResume, the
		// handler or search cancel do not stack. Resetting mRankNum restarts ranked paging at rank
		// 1.
		if ((mInitTask == null)
				|| (mInitTask.getStatus() != AsyncTask.Status.RUNNING)) {
			// 初始化页面相关信息
			mRankNum = 1;
			// 异步任务加载数据（起始）
			mInitTask = new InitTask();
			mInitTask.setListener(mInitTaskListener);
			TaskParams params = new TaskParams();
			mInitTask.execute(params);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Passes this activity both as the context and as the TabUIRefresh whose callbacks clear
		// and reload the wall for a new account.
		SwitchUserReloadManager.tabActivityCheckUserSwitch(this, this);

		// In this configuration the filter is the separate PhotoScreeningActivty rather than the
		// dialog with the handler, so the wall and filter marker are rebuilt when the user
		// returns.
		if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
			initPhotoWallData();
			controlHeaderShown();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_btn_search) { // 显示搜索框
			showSearchHeader();
		} else if ((v.getId() == R.id.header_btn_search)
				|| (v.getId() == R.id.header_btn_clear_input)) { // 清空输入框
			// The clear also fires textWatcher with empty text, which sets the same cancel label.
			mInputSearchNameTv.setText("");
			searchCtlBtn.setText(getString(R.string.search_cancel));
			if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
				clearInputBtn.setBackgroundResource(R.drawable.btn_search_auto);
			}
		} else if (v.getId() == R.id.header_btn_search_control) { // 搜索人员点击事件
			// The control button cancels when the text is empty. The wall is reloaded only if
			// search results were on screen.
			String strNameToSearch = mInputSearchNameTv.getText().toString();

			if ((strNameToSearch == null) || (strNameToSearch.length() == 0)) {
				showTitleHeader();
				if (bolSearchFlag) {
					mSearchUidList.clear();
					bolSearchFlag = false;
					initPhotoWallData();
				}
			} else {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mInputSearchNameTv.getWindowToken(), 0);

				// Paging of the visible view starts again, so the search results begin at index 0.
				resetPhotoWallViewParams();
				bolSearchFlag = true;
				// The last lookup found nothing. mAllUidList is emptied, so paging has nothing to
				// show, and bolSearchFlag stays true so a later cancel reloads the full wall.
				if ((mSearchUidList == null) || (mSearchUidList.size() == 0)) {
					mAllUidList.clear();
					ToastUtils.display(this, R.string.noneuser);
					return;
				}
				// textWatcher sets the start-search label whenever the text is non-empty, and a
				// completed search sets the cancel label. Pressing again without editing therefore
				// leaves search mode.
				if (getString(R.string.search_cancel).equals(
						searchCtlBtn.getText().toString())) {
					showTitleHeader();
					if (bolSearchFlag) {
						mSearchUidList.clear();
						bolSearchFlag = false;
						initPhotoWallData();
					}
				} else {
					// This assigns the search list itself, not a copy. The next lookup replaces
					// the field with a new list, so the list the wall is paging through is kept.
					mAllUidList = mSearchUidList;
					// Loads the first 20 search results into the view that was just reset.
					getNextPageData();
					// Switches the button so the next press without editing cancels the search.
					searchCtlBtn.setText(getString(R.string.search_cancel));
				}
			}
		} else if (v.getId() == R.id.header_text_title) {// 切换瀑布流/九宫格
			// A hidden list means the grid is showing, so position 0 flips back to waterfall;
			// otherwise position 1 flips to grid.
			if (mPhotoWallListView.getVisibility() == View.GONE) {
				applyRotation(0, 0, 90);
			} else {
				applyRotation(1, 0, 90);
			}
		} else if (v.getId() == R.id.header_btn_filter) { // 筛选
			if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
				Intent i = new Intent(this, PhotoScreeningActivty.class);
				startActivity(i);
			} else {
				// The dialog gets the handler so it can ask for a reload after the filter changes.
				mBuilder = new PhotoScreenDialog(PhotoWallActivity.this,handler);
				mDialog = mBuilder.create();
				mDialog.show();
			}

		} else if (v.getId() == R.id.header_btn_left) { // 返回
			finish();
		}
	}

	private RankingListRelativeLayout mRankingListLayout;

	/** 翻转动画 */
	private void applyRotation(int position, float start, float end) {
		// 计算这次动画中需要执行的旋转层
		final float centerX = mContainer.getWidth() / 2.0f;
		final float centerY = mContainer.getHeight() / 2.0f;
		Rotate3dAnimation rotation = null;

		switch (position % 2) {
		case 0:
			rotation = new Rotate3dAnimation(start, end, centerX, centerY,
					310.0f, true);
			break;

		case 1:
			rotation = new Rotate3dAnimation(start, end, centerX, centerY,
					310.0f, true);
			break;
		}

		// fillAfter holds the container edge-on at 90 degrees until SwapViews starts the return
		// rotation.
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(position));

		mContainer.startAnimation(rotation);
	}

	/**
	 * Slides the ranking bar in or out by its measured height, and moves the visible paged view by
	 * the same amount. Nothing happens while the bar still has an animation attached, so only one
	 * slide runs at a time.
	 */
	private void slideRankListView(final int visibility) {
		Animation mAnimation = mRankingListLayout.getAnimation();
		if (mAnimation == null) {
			TranslateAnimation translateAnimation1;
			TranslateAnimation translateAnimation2;
			// Showing: the bar drops from -height to 0 and the view moves down by height. Hiding:
			// both move up by height, 0 to -height.
			if (visibility == View.VISIBLE) {
				translateAnimation1 = new TranslateAnimation(0, 0,
						-mRankingListHeight, 0);
				translateAnimation2 = new TranslateAnimation(0, 0, 0,
						mRankingListHeight);
			} else {
				translateAnimation1 = new TranslateAnimation(0, 0, 0,
						-mRankingListHeight);
				translateAnimation2 = new TranslateAnimation(0, 0, 0,
						-mRankingListHeight);
			}
			// Both animations share a duration and interpolator so the bar and the view move in
			// step.
			translateAnimation1.setDuration(300);
			translateAnimation2.setDuration(300);
			translateAnimation1
			.setInterpolator(new AccelerateDecelerateInterpolator());
			translateAnimation2
			.setInterpolator(new AccelerateDecelerateInterpolator());

			translateAnimation1
			.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					// Posted so the visibility change and clearAnimation run after this callback
					// returns. Clearing the animation also lets the next slide begin.
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							if (visibility == View.VISIBLE) {
								mRankingListLayout
								.setVisibility(View.VISIBLE);
							} else {
								mRankingListLayout.setVisibility(View.GONE);
							}
							mRankingListLayout.clearAnimation();
						}
					});
				}
			});

			translateAnimation2
			.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							// Only the view in the current display mode was animated, so only that
							// view needs its animation cleared.
							if (mDisplayMode == DISPLAY_MODE_WATERFALL) {
								mPhotoWallListView
								.clearAnimation();
							} else {
								mPhotoWallGridView
								.clearAnimation();
							}
						}
					});
				}
			});
			// Old animations are cleared first, so the new slide starts from the views' real
			// positions.
			mRankingListLayout.clearAnimation();
			if (mDisplayMode == DISPLAY_MODE_WATERFALL) {
				mPhotoWallListView.clearAnimation();
			} else {
				mPhotoWallGridView.clearAnimation();
			}
			// fillAfter keeps the end offsets in place until the end callbacks replace them with a
			// real visibility change.
			translateAnimation1.setFillAfter(true);
			translateAnimation2.setFillAfter(true);
			mRankingListLayout.startAnimation(translateAnimation1);
			if (mDisplayMode == DISPLAY_MODE_WATERFALL) {
				mPhotoWallListView.startAnimation(translateAnimation2);
			} else {
				mPhotoWallGridView.startAnimation(translateAnimation2);
			}
		}

	}

	/** 隐藏搜索框 */
	private void showTitleHeader() {
		// Hides the keyboard only when a focused view with a window token exists.
		if ((getCurrentFocus() != null)
				&& (getCurrentFocus().getWindowToken() != null)) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// The header views come from initComponent; without them the header state is left as it
		// is.
		if ((mHeaderLayout == null) || (mSearchLayout == null)) {
			return;
		}

		mHeaderLayout.setVisibility(View.VISIBLE);
		// Clearing the text fires textWatcher with empty input, which restores the cancel label
		// and the clear button state.
		mInputSearchNameTv.setText("");
		mSearchLayout.setVisibility(View.GONE);
	}

	private void showSearchHeader() {
		if ((mHeaderLayout != null) && (mSearchLayout != null)) {
			mHeaderLayout.setVisibility(View.GONE);
			mInputSearchNameTv.setText("");
			mSearchLayout.setVisibility(View.VISIBLE);
		}

		// Focuses the input and toggles the soft keyboard so typing can start at once.
		mInputSearchNameTv.requestFocusFromTouch();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Runs when the first half of the flip ends, and posts the view swap to the container for the
	 * flip position it was created with.
	 */
	private final class DisplayNextView implements AnimationListener {

		private final int mPosition;

		private DisplayNextView(int position) {
			mPosition = position;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Posting defers the swap until the current animation callback has finished.
			mContainer.post(new SwapViews(mPosition));
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	// 这个类负责显示更换后的视图和运行3D动画
	private final class SwapViews implements Runnable {
		private final int mPosition;

		public SwapViews(int position) {
			mPosition = position;
		}

		@Override
		public void run() {
			final float centerX = mContainer.getWidth() / 2.0f;
			final float centerY = mContainer.getHeight() / 2.0f;
			Rotate3dAnimation rotation = null;

			if (mPosition == 0) {
				mDisplayMode = DISPLAY_MODE_WATERFALL;
				mPhotoWallListView.setVisibility(View.VISIBLE);
				// Called after the shown view becomes visible, with the view being hidden as its
				// argument.
				mPhotoWallListView.cloneParam(mPhotoWallGridView);
				mPhotoWallGridView.setVisibility(View.GONE);
				rotation = new Rotate3dAnimation(90, 0, centerX, centerY,
						310.0f, false);
			} else {
				mDisplayMode = DISPLAY_MODE_GRID;
				mPhotoWallListView.setVisibility(View.GONE);
				mPhotoWallGridView.setVisibility(View.VISIBLE);
				mPhotoWallGridView.cloneParam(mPhotoWallListView);
				rotation = new Rotate3dAnimation(90, 0, centerX, centerY,
						310.0f, false);
			}

			// The shared adapter must know the new mode so it lays items out for the view now on
			// screen.
			mPhotoWallListAdapter.mode = mDisplayMode;

			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());

			mContainer.startAnimation(rotation);
		}
	}

	/**
	 * Starts a page load unless one is already running; a second request in that time is dropped.
	 */
	public void getNextPageData() {
		if ((mGetNextPageTask == null)
				|| (mGetNextPageTask.getStatus() != AsyncTask.Status.RUNNING)) {
			mGetNextPageTask = new GetNextPageTask();
			mGetNextPageTask.setListener(mGetNextPageListener);
			TaskParams params = new TaskParams();
			mGetNextPageTask.execute(params);
		}
	}

	public class GetNextPageTask extends GenericTask {
		/**
		 * Filled on the background thread and read by mGetNextPageListener after the task
		 * finishes.
		 */
		ArrayList<Object> list = new ArrayList<Object>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public TaskResult _doInBackground(TaskParams... params) {
			// Uid paging is used for default order or search. It starts at the visible view's
			// current item count and takes up to 20 uids. With 45 uids and 40 already shown,
			// indices 40 to 44 are read and the loop stops at 45.
			if ((PhotoScreenCondition.getInstance().getOrder() == 0)
					|| PhotoWallActivity.this.bolSearchFlag) {
				for (int i = 0; i < 20; i++) {
					int index;

					if (mDisplayMode == DISPLAY_MODE_WATERFALL) {
						index = mPhotoWallListView.getCurrentTotalNumber()
								+ i;
					} else {
						index = mPhotoWallGridView.getCurrentTotalNumber()
								+ i;
					}
					if (index >= mAllUidList.size()) {
						break;
					}

					long uid = mAllUidList.get(index);
					PhotoWallItem item = createPhotoWallItem(uid);
					if (item != null) {
						list.add(item);
					}
				}
			} else {
				ArrayList<RankInfo> rankInfoList = null;
				// Ranked order asks for 20 entries for the filter's department and gender,
				// starting at rank mRankNum.
				rankInfoList = ContactCallOtherModel.WeiboEntry.getFlowerRank(
						0, PhotoScreenCondition.getInstance().getDeptid(),
						PhotoScreenCondition.getInstance().getGender(), 20, mRankNum);
				if (rankInfoList != null) {
					int rankSize = rankInfoList.size();
					if (rankSize > 0) {
						// Continues from the last returned rank rather than counting entries, so
						// paging follows the ranking values.
						mRankNum = rankInfoList.get(rankSize - 1).ranking + 1;
						for (RankInfo info : rankInfoList) {
							long uid = info.uid;
							PhotoWallItem item = createPhotoWallItem(uid);
							if (item != null) {
								list.add(item);
							}
						}
					}
				}
			}

			// Applies only to PRODUCT_91UND, outside search, and for a non-empty first page (the
			// visible view is still empty). The photo-recognition entry built from up to 6 uids
			// then goes first.
			if ((Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91UND)
					&& (!PhotoWallActivity.this.bolSearchFlag)&&(list!=null&&list.size()>0)) {
				if (((mDisplayMode == DISPLAY_MODE_WATERFALL)
						&& (mPhotoWallListView.getCurrentTotalNumber() == 0))
						|| ((mDisplayMode == DISPLAY_MODE_GRID)
								&& (mPhotoWallGridView
										.getCurrentTotalNumber() == 0))) {
					HREntryItem item = PhotoWallActivity.this
							.createHRRecognizeItem(PhotoWallActivity.this
									.getHREntryUidList(6));
					if (item != null) {
						list.add(0, item);
						mPhotoWallListAdapter.setHRRecognizeItemFlag();
					}
				}
			}
			// Always OK here; an empty list is handled by the listener as the end of data.
			return TaskResult.OK;
		}
	}

	public class InitTask extends GenericTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Runs on the UI thread before the query, so the visible view starts from zero when
			// the first page arrives.
			resetPhotoWallViewParams();
		}

		@Override
		public TaskResult _doInBackground(TaskParams... params) {
			try {
				// Ranked order pages from the ranking service, not from a uid list. The list is
				// cleared and OK is returned so the listener starts ranked paging.
				if ((PhotoScreenCondition.getInstance().getOrder() != 0)
						&& !bolSearchFlag) {
					mAllUidList.clear();
					return TaskResult.OK;
				}
				if (!bolSearchFlag) {
					// Within the user's own unit with no department chosen, users are queried by
					// unit and gender. Any other filter searches the chosen unit and department,
					// including child departments, with the current uid.
					if ((PhotoScreenCondition.getInstance() != null)
							&& (ApplicationVariable.INSTANCE.getIUser() != null)
							&& (ApplicationVariable.INSTANCE.getUnitid() == PhotoScreenCondition
							.getInstance().getUnitid())
							&& (PhotoScreenCondition.getInstance().getDeptid() == 0)){
						//条件为：在本单位，按本单位搜索
						mAllUidList = ContactDaoFactory.getImpl(OapUserDao.class).searchUserByUnitid(PhotoScreenCondition.getInstance().getUnitid(),
								PhotoScreenCondition.getInstance().getGender());
					} else {
						//否则，按单位、部门和性别条件查询
						mAllUidList = OapUnitManager.getInstance().searchChildsDeptid(
								ApplicationVariable.INSTANCE.getOapUid(),
								PhotoScreenCondition.getInstance().getUnitid(),
								PhotoScreenCondition.getInstance().getDeptid(),
								PhotoScreenCondition.getInstance().getGender());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			// An empty list counts as failure, so the listener marks both views as having no data.
			return mAllUidList.size() > 0 ? TaskResult.OK : TaskResult.FAILED;
		}
	}

	/**
	 * Called from GetNextPageTask's background thread. User details come from the synchronous
	 * cache lookup. The department label comes from the department for staff, from the first class
	 * for students, and from the bound user's unit name in every other case.
	 */
	public PhotoWallItem createPhotoWallItem(long uid) {

		PhotoWallItem imageInfo = new PhotoWallItem();
		OapUser user = UserCacheManager.getInstance().synGetUser(uid);

		// 用户uid
		imageInfo.uid = uid;
		// 用户姓名
		imageInfo.userNameStr = user.getComment();

		// 用户个性签名
		imageInfo.signStr = user.getSignature();

		// 用户系统头像
		imageInfo.sysAvatarId = user.getSysavatar();
		// 用户部门
		boolean bWorker = ContactDaoFactory.getImpl(OapUnitRelationDao.class).isExists(uid);

		if (bWorker) {

			int deptid = OapDepartManager.getInstance().getDeptid(uid);
			String strDept = OapDepartManager.getInstance().getDepartNameByDeptId(deptid);

			// A staff member whose department name is empty is shown with the bound user's unit
			// name.
			if (strDept.equals("")) {
				imageInfo.depNameStr = ApplicationVariable.INSTANCE.getIUser().getBindUser().getUnitname();
			} else {
				imageInfo.depNameStr = strDept;
			}
		} else {
			boolean bStudent = ContactDaoFactory.getImpl(OapJMClassRelationDao.class).isExists(uid);
			if (bStudent) {
				// 班级
				List<OapJMClassRelation> list = ContactDaoFactory.getImpl(OapJMClassRelationDao.class).searchClassRelation(uid);
				if ((list != null) && (list.size() > 0)) {
					// Only the first class relation is used for the label.
					OapJMClassRelation rl = list.get(0);
					OapJMClass cls = ContactDaoFactory.getImpl(OapJMClassDao.class).
					searchOapClasss(rl.getClassid());

					if (cls == null) {
						imageInfo.depNameStr = ApplicationVariable.INSTANCE.getIUser().getBindUser().getUnitname();
					} else {
						imageInfo.depNameStr = cls.getClassname();
					}
				} else {
					imageInfo.depNameStr = ApplicationVariable.INSTANCE.getIUser().getBindUser().getUnitname();
				}
			} else {
				imageInfo.depNameStr = ApplicationVariable.INSTANCE.getIUser().getBindUser().getUnitname();
				// 外部
			}
		}

		return imageInfo;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

		ImageLoader.getInstance().resume();
	}

	/**
	 * Returns at most number uids for the photo-recognition entry. The group list comes from the
	 * common interface in msg.obj2. If it is empty, mAllUidList is used instead. With number 6 and
	 * a group of 4 uids, all 4 are returned.
	 */
	public ArrayList<Long> getHREntryUidList(int number) {
		BaseCommonStruct msg = new BaseCommonStruct();

		// 获取HR的组id
		CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				6, 60001, msg);
		@SuppressWarnings("unchecked")
		ArrayList<Long> hrTestScopeList = (ArrayList<Long>) msg.obj2;
		ArrayList<Long> hrEntryList = new ArrayList<Long>();

		// 假如组为空，就用所有员工的uid替代
		if ((hrTestScopeList == null) || (hrTestScopeList.isEmpty())) {
			hrTestScopeList = mAllUidList;
		}

		if (hrTestScopeList == null || hrTestScopeList.isEmpty()) {
			return hrEntryList;
		}

		// Caps the count at the list size so get never goes past the end.
		int iMax = Math.min(number, hrTestScopeList.size());

		for (int index = 0; index < iMax; index++) {
			hrEntryList.add(hrTestScopeList.get(index));
		}

		return hrEntryList;
	}

	/**
	 * Returns null for an empty list, so GetNextPageTask adds no entry when no uids are found.
	 */
	public HREntryItem createHRRecognizeItem(ArrayList<Long> uidList) {
		if ((uidList == null) || (uidList.size() == 0)) {
			return null;
		}

		// 照片识人入口
		HREntryItem item = new HREntryItem();
		item.uids = uidList;
		item.depNameStr = "";
		item.userNameStr = "照片识人";

		return item;
	}

	private AutoTextAdapter autoCompleteAdapter;

	/**
	 * Looks up uids by name prefix within the current unit, then builds the dropdown names from
	 * them. Returns null when no user is signed in or the lookup throws; onPostExecute then leaves
	 * the dropdown unchanged.
	 */
	protected class SearchUserTask extends AsyncTask<TaskParams, Void, Object> {

		@Override
		protected Object doInBackground(TaskParams... params) {
			ArrayList<String> list = null;
			TaskParams param = params[0];
			try {
				if (ApplicationVariable.INSTANCE.getIUser() != null) {
					mSearchUidList = new ArrayList<Long>();
					// This list is what onClick later uses as mAllUidList when a search is
					// submitted.
					mSearchUidList = ContactDaoFactory.getImpl(OapUserDao.class).
					searchUserIdByKey(ApplicationVariable.INSTANCE.getOapUid(),
							ApplicationVariable.INSTANCE.getUnitid(), param.getString(PARAM_NAME_PRE));
					list = new ArrayList<String>();
					OapUser user;
					for (Long uid : mSearchUidList) {
						user = UserCacheManager.getInstance().getUser(uid);
						// Names are de-duplicated for the dropdown, but mSearchUidList keeps every
						// uid. Two users with the same name give one entry and two photos.
						if (!list.contains(user.getComment()))
							list.add(user.getComment());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			}

			return list;
		}

		@Override
		public void onPostExecute(Object result) {
			if (result == null) {

				return;
			}
			// No matches: the dropdown is emptied and its height set to 0 so it does not show.
			if (mSearchUidList == null || mSearchUidList.size() == 0) {
				ArrayList<String> listNull = new ArrayList<String>();
				autoCompleteAdapter.setStringArray(listNull);

				mInputSearchNameTv.setDropDownHeight(0);
				autoCompleteAdapter.notifyDataSetChanged();
				return;
			}
			@SuppressWarnings("unchecked")
			ArrayList<String> dropDownNameList = (ArrayList<String>) result;
			autoCompleteAdapter.setStringArray(dropDownNameList);
			int iSize = dropDownNameList.size();

			// More than 4 names get a fixed 222dp dropdown. Otherwise the height is 48dp per name
			// plus 12dp, so 3 names give 156dp.
			if (iSize > 4) {
				mInputSearchNameTv.setDropDownHeight(DisplayUtil.dip2px(
						PhotoWallActivity.this, 222));
			} else {
				mInputSearchNameTv.setDropDownHeight(DisplayUtil.dip2px(
						PhotoWallActivity.this, iSize * 48 + 12));
			}
			autoCompleteAdapter.notifyDataSetChanged();

		}

	}

	/**
	 * Keeps the control button label in step with the text, which onClick reads to choose between
	 * cancel and search. Every non-empty change starts a lookup.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Empty input shows the cancel label. The clear button changes its background in one
			// configuration and is hidden in the others.
			if (s.length() == 0) {
				searchCtlBtn.setText(getString(R.string.search_cancel));
				if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
					clearInputBtn
					.setBackgroundResource(R.drawable.btn_search_auto);
				} else {
					clearInputBtn.setVisibility(View.GONE);
				}
			} else {
				searchCtlBtn.setText(getString(R.string.begin_to_search));
				if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
					clearInputBtn
					.setBackgroundResource(R.drawable.bt_search_cancel_bg);
				} else {
					clearInputBtn.setVisibility(View.VISIBLE);
				}

				doSearch(s.toString());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Only the newest lookup is kept; a running one is cancelled. The prefix is read from the
	 * input view, not from the argument.
	 */
	private void doSearch(String strNameToSearch) {

		if ((mSearchUserTask != null)
				&& (mSearchUserTask.getStatus() == AsyncTask.Status.RUNNING)) {
			// A cancelled AsyncTask does not get onPostExecute, so its results never reach the
			// dropdown.
			mSearchUserTask.cancel(true);
		}

		mSearchUserTask = new SearchUserTask();
		{
			TaskParams params = new TaskParams();
			params.put(PhotoWallActivity.PARAM_NAME_PRE, mInputSearchNameTv
					.getText().toString());
			mSearchUserTask.execute(params);
		}

	}

	private int mRankingListHeight;

	/**
	 * Measured with unspecified width and height, which gives the bar's natural height even before
	 * layout has run.
	 */
	private int getRankingListHeight() {
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		mRankingListLayout.measure(w, h);

		int height = mRankingListLayout.getMeasuredHeight();

		return height;
	}

	@Override
	public void onNextPage(int page) {
		getNextPageData();
	}

	/**
	 * A non-empty page goes to the visible view. An empty page sends null to both views, which
	 * marks the end of the data.
	 */
	public TaskListener mGetNextPageListener = new TaskAdapter() {

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (result == TaskResult.OK) {
				ArrayList<Object> list = ((GetNextPageTask) task).list;

				if ((list != null) && (list.size() > 0)) {
					if (mDisplayMode == DISPLAY_MODE_WATERFALL) {
						mPhotoWallListView.handleData(list);
					} else {
						mPhotoWallGridView.handleData(list);
					}
				} else {
					mPhotoWallListView.handleData(null);
					mPhotoWallGridView.handleData(null);
				}
			}
		}
	};

	/**
	 * Only the visible view is reset; the hidden view's state is later passed over through
	 * cloneParam.
	 */
	private void resetPhotoWallViewParams() {
		if (mDisplayMode == DISPLAY_MODE_WATERFALL) {
			mPhotoWallListView.resetParams();
		} else {
			mPhotoWallGridView.resetParams();
		}
	}

	/**
	 * The search button is always shown. The filter marker appears only when the filter differs
	 * from the default.
	 */
	private void controlHeaderShown() {
		if(PhotoScreenCondition.getInstance().isDefaultCondition()){
			mSearchBtn.setVisibility(View.VISIBLE);
			mFilterSelectIv.setVisibility(View.GONE);
		}else{
			mSearchBtn.setVisibility(View.VISIBLE);
			mFilterSelectIv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public TabIdentifier getTabIdentifier() {
		return TabIdentifier.TAB_WATER_FALL;
	}

	/**
	 * Closes the search bar and drops search state without reloading; refreshWhenSwitchUser does
	 * the reload.
	 */
	@Override
	public void clearOldAccountUI() {
		showTitleHeader();
		if (bolSearchFlag) {
			mSearchUidList.clear();
			bolSearchFlag = false;
		}
	}

	@Override
	public void refreshWhenSwitchUser() {
		PhotoScreenCondition.getInstance().init();
		initPhotoWallData();
		if(mRankingListLayout!=null){
			mRankingListLayout.refresh();
		}
	}

	@Override
	public void loadDataToMemory() {
	}
}
