/*
 * Adds a simpler action mode to the pull-to-refresh list, plus load-more triggered when the last
 * row becomes visible and footers for loading and for having no more data. setActionMode maps each
 * ActionMode onto a library Mode and decides whether this view listens for the last item. Both
 * gestures end up in one PullToActionListener. If the adapter implements ILoadDataPageCtrl, it is
 * told action 99 before a refresh and 98 before a load-more, and it decides whether more pages
 * exist; otherwise hasMoreDataFlag does. isLoadingMore blocks repeated load-more calls until
 * onLoadMoreComplate clears it.
 */
package com.nd.schoollife.ui.common.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.schoollife.R;
import com.nd.schoollife.ui.common.task.CallStyle;
import com.nd.schoollife.ui.common.view.widget.pagination.ILoadDataPageCtrl;

/**
 * 自定义下拉刷新，上拉加载更多控件
 */
public class CustomPullToRefreshListView extends PullToRefreshListView
		implements PullToRefreshBase.OnLastItemVisibleListener {
	public static final String TAG = CustomPullToRefreshListView.class
			.getSimpleName();

	private Context mCtx;

	private PullToActionListener mActionListerner;

	// 默认是只支持下拉刷新
	private ActionMode mActionMode;
	private ILoadDataPageCtrl pageCtrl;

	private boolean hasMoreDataFlag = false;
	private boolean isLoadingMore = false;

	/**
	 * Guards the no-more-data footer so it is added at most once; refreshes clear it along with
	 * the footer.
	 */
	private boolean isDefaultNoMoreContentViewShowing = false;

	private View mLoadMoreFooterView;
	private TextView mFooterTextView;
	private View mFooterProgressBar;

	private TextView mNoMoreDataToLoadText;

	private ProcessOnLastItemVisibleListener mOnLastItemVisibleListener;

	/** 下拉刷新支持的操作类型 */
	public enum ActionMode {
		/** 只支持下拉刷新 **/
		ONLY_PULLDOWNTOREFRESH,
		/** 只支持上拉加载更多 **/
		ONLY_PULLUPTOLOADMORE,
		/** 支持下拉刷新和上拉加载更多 **/
		BOTH,
		/** 不支持下拉刷新和上拉加载更多 **/
		DISABLED
	}

	/**
	 * 下拉刷新，上拉加载更多的动作接口<br>
	 * 动作是上拉加载更多或下拉刷新<br>
	 * <br>
	 * <strong>注意：如上拉时，因为上拉的LastItem事件源是填充了一个加载更多的按钮到ListView脚，所以上拉会触发两种动作 <br>
	 * 1 加载到按钮时<br>
	 * ->这时onLastItemVisible()方法被调用（参考）onLastItemVisible()方法的身体<br>
	 * <br>2当上拉到顶部释放时<br>
	 * ->这时onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)被调用</strong>
	 * <br>
	 */
	public interface PullToActionListener {

		/**
		 * 当下拉行为监听<br>
		 * 如果下拉成功你需要做的==追加新数据到ListView<br>
		 */
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView);

		/**
		 * 上拉行为监听<br>
		 * 如果上拉成功,即表示有更多数据<br>
		 * 你需要做的==追加新数据到ListView<br>
		 */
		public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView);
	}

	public CustomPullToRefreshListView(Context context,
			AttributeSet attributeSet) {
		super(context, attributeSet);
		init(context);
	}

	public CustomPullToRefreshListView(Context context, Mode mode) {
		super(context, mode);
		init(context);
	}

	public CustomPullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public CustomPullToRefreshListView(Context context, Mode mode,
			AnimationStyle animStyle) {
		super(context, mode, animStyle);
		init(context);
	}

	/**
	 * 设置下拉刷新，上拉加载更多动作监听
	 * 
	 * @param mActListerner
	 */
	public void setPullToActionListerner(PullToActionListener mActListerner) {
		this.mActionListerner = mActListerner;

	}

	/**
	 * 设置ListView适配器<br>
	 * <br>
	 * 如果Adapter为空或者不是ILoadDataPageCtrl接口的子类就不设置分页控制
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter != null && adapter instanceof ILoadDataPageCtrl) {
			pageCtrl = (ILoadDataPageCtrl) adapter;
		}
	}

	public ActionMode getmActionMode() {
		return mActionMode;
	}

	/**
	 * 设置支持的行为类型
	 * 
	 * @param actionMode
	 */
	public void setActionMode(ActionMode actionMode) {
		this.mActionMode = actionMode;
		// ONLY_PULLUPTOLOADMORE disables pulling entirely, so more data comes only through
		// onLastItemVisible. Passing this selects the library's OnLastItemVisibleListener
		// overload, not this class's ProcessOnLastItemVisibleListener setter. A last-item listener
		// set by an earlier call stays registered when a later mode does not set one.
		if (mActionMode == ActionMode.ONLY_PULLUPTOLOADMORE) {
			setMode(Mode.DISABLED);
			setOnLastItemVisibleListener(this);
		} else if (mActionMode == ActionMode.ONLY_PULLDOWNTOREFRESH) {
			setMode(Mode.PULL_FROM_START);
		} else if (mActionMode == ActionMode.DISABLED) {
			setMode(Mode.DISABLED);
		} else if (mActionMode == ActionMode.BOTH) {
			setMode(Mode.PULL_FROM_START);
			setOnLastItemVisibleListener(this);
		}
		// The pull-up labels are set whatever mode was chosen.
		setPullLabel("上拉加载更多", Mode.PULL_UP_TO_REFRESH);
		setReleaseLabel("松开加载", Mode.PULL_UP_TO_REFRESH);
		setRefreshingLabel("加载更多中......", Mode.PULL_UP_TO_REFRESH);
	}

	private void init(Context ctx) {
		mCtx = ctx;
		// Only the field is set; the library Mode stays as the constructor left it until
		// setActionMode runs.
		mActionMode = ActionMode.ONLY_PULLDOWNTOREFRESH;
		registerActionListener();
	}

	/**
	 * 删除脚布局<br>
	 * 移除没有更多数据的View和上拉加载更多的View<br>
	 * 
	 * @return 最后一次移除是否成功
	 */
	public boolean removeFootView() {
		// Returns only the last removal's result, so when the load-more footer exists the no-more
		// removal result is discarded.
		boolean flag = false;
		if (mNoMoreDataToLoadText != null) {
			flag = getRefreshableView().removeFooterView(mNoMoreDataToLoadText);
		}
		if (mLoadMoreFooterView != null) {
			flag = getRefreshableView().removeFooterView(mLoadMoreFooterView);
		}
		return flag;
	}

	/**
	 * 注册接口
	 */
	private void registerActionListener() {
		setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A pull-down resets paging. The no-more footer and its flag are cleared so the
				// footer can be shown again after the reload, and the adapter gets action 99
				// before the listener runs. Nothing happens without a listener.
				if (mActionMode != ActionMode.ONLY_PULLUPTOLOADMORE) {
					if (mActionListerner != null) {

						if (mNoMoreDataToLoadText != null) {
							getRefreshableView().removeFooterView(
									mNoMoreDataToLoadText);
						}
						if (pageCtrl != null) {
							// 刷新
							pageCtrl.setAction(99);
						}
						isDefaultNoMoreContentViewShowing = false;
						mActionListerner.onPullDownToRefresh(refreshView);

						if (mActionMode == ActionMode.BOTH)
							setMode(Mode.PULL_FROM_START);
					}
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (mActionMode != ActionMode.ONLY_PULLDOWNTOREFRESH) {
					if (mActionListerner != null) {

						if (pageCtrl != null) {
							// 加载更多
							pageCtrl.setAction(98);
						}
						mActionListerner.onPullUpToLoadMore(refreshView);
					} else {
						// Unlike pull-down, a pull-up with no listener throws instead of doing
						// nothing.
						throw new NullPointerException(
								"ActionListerner is null！");
					}
				}
			}
		});
	}

	public void setPageCtrlAction(CallStyle cs) {
		if (pageCtrl != null) {
			// Init and refresh reset paging the way a pull-down does; every other CallStyle counts
			// as load-more. Without a page controller this does nothing.
			if (cs == CallStyle.CALL_STYLE_INIT
					|| cs == CallStyle.CALL_STYLE_REFLASH) {
				if (mNoMoreDataToLoadText != null) {
					getRefreshableView().removeFooterView(
							mNoMoreDataToLoadText);
				}
				isDefaultNoMoreContentViewShowing = false;
				pageCtrl.setAction(99);
			} else {
				pageCtrl.setAction(98);
			}
		}
	}

	/**
	 * 显示正在加载......
	 * 不是第一次加载数据,就设置ListView模式刷新，正在加载......状态
	 * 
	 * @param isInit
	 */
	public void callPullDownToRefresh(boolean isInit) {
		// The first load shows no header; later calls switch to pulling from the start and show
		// the refreshing state.
		if (mActionMode != ActionMode.ONLY_PULLUPTOLOADMORE && (!isInit)) {
			setMode(Mode.PULL_FROM_START);
			setRefreshing(true);
		}
	}

	/**
	 * 显示默认没有更多的View
	 * 
	 */
	public void showDefaultNoMoreFootView() {
		// Exceptions from adding the footer are printed and swallowed; the flag then stays false,
		// so a later call tries again.
		try {
			if (!isDefaultNoMoreContentViewShowing) {
				initNoMoreDataToLoadText();
				getRefreshableView().addFooterView(mNoMoreDataToLoadText, null,
						false);
				isDefaultNoMoreContentViewShowing = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initNoMoreDataToLoadText() {
		// Created once and reused, so changes made through getNoMoreDataToLoadText carry into the
		// default footer. Padding is in raw pixels.
		if (mNoMoreDataToLoadText == null) {
			mNoMoreDataToLoadText = new TextView(mCtx);
			mNoMoreDataToLoadText.setBackgroundColor(Color.TRANSPARENT);
			mNoMoreDataToLoadText.setText(mCtx
					.getString(R.string.str_no_more_data));
			mNoMoreDataToLoadText.setPadding(0, 10, 0, 10);
			mNoMoreDataToLoadText.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			mNoMoreDataToLoadText.setGravity(Gravity.CENTER);
		}

	}

	/**
	 * 获取没有更多数据的View，用于用户自己处理显示信息
	 * 
	 * @return
	 */
	public TextView getNoMoreDataToLoadText() {
		initNoMoreDataToLoadText();
		return mNoMoreDataToLoadText;
	}

	/**
	 * 上拉时，在ListView脚添加一个加载更多的按钮View<br>
	 * 
	 * <br>
	 * <strong>在上拉到顶部时onPullUpToRefresh(PullToRefreshBase<ListView>
	 * refreshView)不会被调用<br>
	 * 参考：1 加载到按钮时<br>
	 * </strong>
	 */
	@Override
	public void onLastItemVisible() {
		// 正在刷新或正在加载更多时不处理
		if (isRefreshing() || isLoadingMore())
			return;

		// With a page controller, isShowLoadMoreView decides whether more data exists and
		// hasMoreDataFlag is ignored. Without one, hasMoreDataFlag decides. With no more data, the
		// custom listener handles it if set, otherwise the default footer appears, and no
		// load-more callback is made.
		if (pageCtrl != null) {
			// 判断是否开启或关闭自动加载更多
			if (!pageCtrl.isShowLoadMoreView()) {
				// 关闭了自动加载更多：结束加载状态
				onLoadMoreComplate();

				// 没有更多数据时的处理
				if (mOnLastItemVisibleListener != null) {
					mOnLastItemVisibleListener
							.processOnLastItemWhenNoMoreData(this);
				} else {
					showDefaultNoMoreFootView();
				}
				return;
			} else
				pageCtrl.setAction(98);
		} else {
			if (!hasMoreDataFlag) {
				// 没有更多数据时的处理
				if (mOnLastItemVisibleListener != null) {
					mOnLastItemVisibleListener
							.processOnLastItemWhenNoMoreData(this);
				} else {
					showDefaultNoMoreFootView();
				}
				return;
			}

		}

		// isLoadingMore is set before the callback so later last-item events are ignored until
		// onLoadMoreComplate. The footer is added even when no listener is registered.
		if (mActionListerner != null) {
			setLoadingMore(true); // 设置为正在加载更多

			// 加载更多事件回调处理
			mActionListerner.onPullUpToLoadMore(this);
		}

		addLoadMoreFoodView();
	}

	/**
	 * 添加上拉加载更多的View
	 */
	private void addLoadMoreFoodView() {

		if (mLoadMoreFooterView == null) {
			LayoutInflater inflater = (LayoutInflater) mCtx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mLoadMoreFooterView = inflater.inflate(
					R.layout.list_view_footer, null);
			mFooterTextView = (TextView) mLoadMoreFooterView
					.findViewById(R.id.text_footer);
			mFooterProgressBar = mLoadMoreFooterView
					.findViewById(R.id.progressBar_footer);
		}

		// A hidden progress bar is made visible again and the loading text restored.
		if (mFooterProgressBar.getVisibility() == View.GONE) { // 进度条隐藏时，恢复显示进度和加载中文字
			mFooterProgressBar.setVisibility(View.VISIBLE);
			mFooterTextView.setText(R.string.str_square_common_foot_loading);
		}

		mLoadMoreFooterView.setVisibility(View.VISIBLE);

		// Removing first keeps a single copy and moves it after any other footer; it is added as
		// non-selectable.
		getRefreshableView().removeFooterView(mLoadMoreFooterView);

		getRefreshableView().addFooterView(mLoadMoreFooterView, null, false);
	}

	/**
	 * 是否有更多数据的标志<br>
	 * 如果 有 更多数据 = true 否则 =false；<br>
	 * 默认= false<br>
	 * 如果 =false 在 上拉加载更多的时候， 显示 (亲) 没有更多数据
	 * 
	 * @param flag
	 */
	public void setHasMoreDataFlag(boolean flag) {
		// Read only when the adapter is not an ILoadDataPageCtrl.
		hasMoreDataFlag = flag;
	}

	/**
	 * 加载更多完成<br>
	 * 移除加载更多的View==>(在上拉加载更多的时候ListView的脚布局就填充了加载更多的View)<br>
	 */
	public void onLoadMoreComplate() {
		// Must follow every load-more; until it runs, isLoadingMore stays true and the list's end
		// is ignored.
		if (mLoadMoreFooterView != null) {
			getRefreshableView().removeFooterView(mLoadMoreFooterView);
		}

		setLoadingMore(false);
	}

	/**
	 * 设置OnLastItem event;
	 * 
	 * @param mOnLastItemVisibleListener
	 */
	public void setOnLastItemVisibleListener(
			ProcessOnLastItemVisibleListener mOnLastItemVisibleListener) {
		this.mOnLastItemVisibleListener = mOnLastItemVisibleListener;
	}

	/**
	 * 是否在加载更多中......
	 * 
	 * @return
	 */
	public boolean isLoadingMore() {
		return isLoadingMore;
	}

	/**
	 * 正在加载更多中......
	 * <br>
	 * 当ListView上拉后会被设置为TRUE<br>
	 * 加载更多完成后会被还原为false
	 * 
	 * @param isLoadingMore
	 */
	public void setLoadingMore(boolean isLoadingMore) {
		this.isLoadingMore = isLoadingMore;
	}

	/**
	 * ListView OnLastItem event listener<br>
	 * 处理当无数据可取的时候的事件回调
	 * 
	 */
	public interface ProcessOnLastItemVisibleListener {
		/**
		 * 处理无数据时的OnLastEvent<br>
		 * 使用最后一页后面添加显示“（亲）没有更多数据了”，不是添加一个view
		 * 
		 * @param list
		 */
		public void processOnLastItemWhenNoMoreData(CustomPullToRefreshListView list);
	}
}
