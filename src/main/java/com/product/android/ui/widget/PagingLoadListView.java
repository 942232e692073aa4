/*
 * Extends a multi-column list with a footer row that drives page-by-page loading. A scroll
 * listener records the last visible data position. When a touch-scroll or idle state finds that
 * position at or past the last loaded item, the footer shows a loading message and the registered
 * IListViewNextPageListener is asked for page curPageNumber + 1. The caller answers through
 * handleData, which appends the batch to the adapter and compares its size with PAGE_SIZE to
 * either advance the page number or show the end message. bolCanLoadNextPage is cleared before
 * each request and set again only by handleSuccess or resetParams, so scrolling triggers no second
 * request until one of them runs.
 */
package com.product.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.nd.android.u.allcommon.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.product.android.ui.adapter.BaseListViewAdapter;

import java.util.ArrayList;

public class PagingLoadListView extends MultiColumnListView {
	/**
	 * 分页配置
	 */
	public class PagingConfig
	{
		public static final String LOADING_TXT = "正在加载...";
		public static final String LOAD_FAIL_TXT = "暂无数据";
		public static final String LOADING_END_TXT = "到底了哦!";
		public static final int PAGE_SIZE = 20;
	}

	private String TAG = PagingLoadListView.class.getSimpleName();
	private PagingLoadFooterView loadingDialog = null;// 分页加载脚
	private BaseListViewAdapter adapter = null;// 适配器

	private boolean bolCanLoadNextPage = true;// 是否可翻页
	/**
	 * Size of the most recently added batch; a null or empty batch sets it to 0, which
	 * handleSuccess then treats as the last page.
	 */
	private int loadedNumber;// 当前已加载的数目
	/**
	 * Counts data items only, without header or footer rows; the load trigger compares
	 * curLastItemPos with curTotalNumber - 1.
	 */
	private int curTotalNumber;// 当前整个Listview的总数目
	/**
	 * Counted from the first data row, with header rows subtracted, so it can equal curTotalNumber
	 * when the footer row is on screen.
	 */
	private int curLastItemPos;// 当前最后可显示的位置
	private int curPageNumber;// 当前加载页

	private ProgressBar loadingProgressBar;// 加载进度条
	private TextView loadingTv;
	private ImageView loadingFailIv;
	IListViewNextPageListener nextPageListener;

	public PagingLoadListView(Context context) {
		super(context);
	}

	/**
	 * Only this constructor builds the footer and looks up its progress bar, text and image, so
	 * the paging methods need an instance created through it.
	 */
	public PagingLoadListView(Context context, AttributeSet attr) {
		super(context, attr);

		loadingDialog = new PagingLoadFooterView(context, R.layout.pagingload_footer);
		// The footer is added before any adapter is set and stays hidden until a load starts or
		// ends.
		addFooterView(loadingDialog);
		loadingDialog.setVisibility(View.GONE);

		loadingProgressBar = (ProgressBar) loadingDialog.findViewById(R.id.footerpb);
		loadingTv = (TextView) loadingDialog.findViewById(R.id.footertv);
		loadingFailIv = (ImageView) loadingDialog.findViewById(R.id.nodataiv);
	}

	/**
	 * Copies the paging counters and the footer's visible state from another instance; both
	 * instances need their footers built by the two-argument constructor.
	 */
	public void cloneParam(PagingLoadListView v) {
		curTotalNumber = v.curTotalNumber;// 当前整个Listview的总数目
		curLastItemPos = v.curLastItemPos;// 当前最后可显示的位置
		curPageNumber = v.curPageNumber;// 当前加载页
		bolCanLoadNextPage = v.bolCanLoadNextPage;// 是否可翻页
		loadedNumber = v.loadedNumber;

		loadingDialog.setVisibility(v.loadingDialog.getVisibility());
		loadingProgressBar.setVisibility(v.loadingProgressBar.getVisibility());
		loadingFailIv.setVisibility(v.loadingFailIv.getVisibility());
		loadingTv.setVisibility(v.loadingTv.getVisibility());
		loadingTv.setText(v.loadingTv.getText());
	}

	/**
	 * Stores the page listener and adapter, then installs a scroll listener that replaces any
	 * earlier one, including the one from setPauseOnScrollListener.
	 */
	public void setOnScrollListener(final IListViewNextPageListener lsn, BaseListViewAdapter adapter) {// 设置翻页加载

		this.nextPageListener = lsn;
		this.adapter = adapter;
		setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
			public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
				// Example: with 40 items loaded, curTotalNumber is 40 and loading starts once
				// curLastItemPos reaches 39 or more; a fling state never triggers, so loading
				// waits until the fling ends in idle.
				if (curLastItemPos >= curTotalNumber - 1) {
					if (scrollState == PLA_AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == PLA_AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {/*
																																				 * 加载更多
																																				 */
						setCurrentTotalNumber(view.getCount() - 1 - headerViewCount());/*
																						 * 取出listview适配的所有数据数目
																						 * （因为刚才加上了一个脚view，所以再次需要减去
																						 */
						if (bolCanLoadNextPage && view.getVisibility() == View.VISIBLE) {
							// The flag is cleared before the request so that later idle or
							// touch-scroll events cannot repeat it until handleSuccess or
							// resetParams runs.
							loadingDialog.setVisibility(View.VISIBLE);
							loadingProgressBar.setVisibility(View.VISIBLE);// 进度条可显示了
							loadingTv.setVisibility(View.VISIBLE);
							loadingTv.setText(PagingConfig.LOADING_TXT);// 提示进度内容
							bolCanLoadNextPage = false;// 不可加载更多的内容

							asyncLoadNextPage();// 加载更多的内容
						}
					}
				}
			}

			public void onScroll(PLA_AbsListView view, int mFirstVisibleItem, int mVisibleItemCount, int mTotalItemCount) {
				// Example: one header, first visible index 30 and 12 visible rows give 30 + 12 - 1
				// - 1 = 40.
				curLastItemPos = mFirstVisibleItem + mVisibleItemCount - 1 - headerViewCount(); /*............当前的最后可显示的位置*/
			}
		});
	}

	/**
	 * Same paging logic as setOnScrollListener, but it also pauses the image loader during a fling
	 * and resumes it when scrolling goes idle; a touch scroll leaves the loader unchanged.
	 */
	public void setPauseOnScrollListener(final ImageLoader imageLoader, final IListViewNextPageListener lsn, BaseListViewAdapter adapter) {/*
																																		 * 设置翻页加载
																																		 */
		this.nextPageListener = lsn;
		this.adapter = adapter;

		setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
			public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
				switch (scrollState) {
				case PLA_AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					imageLoader.resume();
					break;
				case PLA_AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					imageLoader.pause();
					break;
				}
				// This paging check runs after the image-loader switch and matches the one in
				// setOnScrollListener.
				if (curLastItemPos >= curTotalNumber - 1) {
					if (scrollState == PLA_AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == PLA_AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {/*
																																				 * 加载更多
																																				 */
						setCurrentTotalNumber(view.getCount() - 1 - headerViewCount());/*
																						 * 取出listview适配的所有数据数目
																						 * （因为刚才加上了一个脚view，所以再次需要减去
																						 */
						if (bolCanLoadNextPage && view.getVisibility() == View.VISIBLE) {
							loadingDialog.setVisibility(View.VISIBLE);
							loadingProgressBar.setVisibility(View.VISIBLE);// 进度条可显示了
							loadingTv.setVisibility(View.VISIBLE);
							loadingTv.setText(PagingConfig.LOADING_TXT);// 提示进度内容
							bolCanLoadNextPage = false;// 不可加载更多的内容
							asyncLoadNextPage();// 加载更多的内容
						}
					}
				}
			}

			public void onScroll(PLA_AbsListView view, int mFirstVisibleItem, int mVisibleItemCount, int mTotalItemCount) {
				curLastItemPos = mFirstVisibleItem + mVisibleItemCount - 1 - headerViewCount(); /*............当前的最后可显示的位置*/
			}
		});
	}

	/**
	 * 滚动方向监听器
	 */
	public interface IScrollDirectionListener {
		public void onScrollDown();

		public void onScrollUp();
	}

	/**
	 * 翻页加载监听器
	 */
	public interface IListViewNextPageListener {
		/**
		 * pageNum is curPageNumber + 1; the results must come back through handleData,
		 * handleSuccessAndAddData or handleSuccess, or the paging flag stays cleared.
		 */
		public void onNextPage(int pageNum);
	}

	private IScrollDirectionListener scrollDirectionListener;

	/**
	 * 为ListView设定滚动方向监听器
	 */
	public void setOnScrollDirectionListener(IScrollDirectionListener lsn) {
		scrollDirectionListener = lsn;
	}

	/**
	 * Y position of the last ACTION_DOWN, compared on ACTION_UP to choose which direction callback
	 * to call.
	 */
	private float mLastMotionY;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final float y = ev.getY();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:

			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_UP:
			// A finger that ends lower than it started (y grew) reports onScrollUp, and one that
			// ends higher reports onScrollDown; an unchanged y reports nothing, and the event
			// still goes on to the list's own handling.
			if (mLastMotionY < y) {
				if (scrollDirectionListener != null)
					scrollDirectionListener.onScrollUp();
			} else if (mLastMotionY > y) {
				if (scrollDirectionListener != null)
					scrollDirectionListener.onScrollDown();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Needs a page listener from setOnScrollListener or setPauseOnScrollListener; after
	 * resetParams it requests page 1.
	 */
	public void asyncLoadNextPage() {/* 异步加载下一页需要 */

		nextPageListener.onNextPage(curPageNumber + 1);
	}

	public void setCurrentPageNumber(int currentPagePosition) {/* 在外层被调用：设置当前加载的页数 */
		curPageNumber = currentPagePosition;
	}

	public void setCurrentTotalNumber(int currentTotalNumber) {/* listView当前总数的设置方法 */
		curTotalNumber = currentTotalNumber;
	}

	public int getCurrentTotalNumber() {
		return curTotalNumber;
	}

	/**
	 * 成功返回不加载多个数据
	 */
	public void handleSuccess() {
		// The flag is set first and cleared again on a short batch. Example: curPageNumber 2 with
		// a batch of 20 moves to page 3 and hides the footer, while a batch of 7 keeps page 2,
		// shows the end state and stops further paging.
		bolCanLoadNextPage = true;

		if (loadedNumber < PagingConfig.PAGE_SIZE) {/* 没有更多内容 */
			loadingDialog.setVisibility(View.VISIBLE);
			loadingProgressBar.setVisibility(View.GONE);// 不显示进度条

			loadingFailIv.setVisibility(View.GONE);
			// The end text appears only when curLastItemPos is above 0; otherwise the footer shows
			// neither progress nor text.
			if (curLastItemPos > 0) {
				loadingTv.setVisibility(View.VISIBLE);
				loadingTv.setText(PagingConfig.LOADING_END_TXT);/*............"到底了哦"
																 */
			}
			bolCanLoadNextPage = false;/*............True为可以加载更多，False为不可以*/
		} else
		{
			curPageNumber++;/* 当前页码加1 */
			loadingDialog.setVisibility(View.GONE);
		}
	}

	/**
	 * 构建数据，成功写入数据
	 */
	public void handleData(ArrayList<?> datas) {
		// A null or empty batch counts as a failure only when nothing is loaded yet; on later
		// pages it takes the success path, where loadedNumber 0 marks the end.
		if (curTotalNumber == 0 && (datas == null || datas.size() == 0)) {/*............显示无数据*/
			handleFailure();
		} else {
			handleSuccessAndAddData(datas);
		}
	}

	/**
	 * 成功后加入数据
	 */
	public void handleSuccessAndAddData(ArrayList<?> datas) {/*............设置下一页并且把数据加在这个listview并且设置尾部列表*/
		addNextPageDataList(datas);
		handleSuccess();
	}

	/**
	 * 失败返回 已无数据
	 */
	public void handleFailure() { // 加载数据失败

		// Shows the no-data image and text but does not touch bolCanLoadNextPage, so scrolling
		// requests nothing more until handleSuccess or resetParams runs.
		loadingDialog.setVisibility(View.VISIBLE);
		loadingProgressBar.setVisibility(View.GONE);
		loadingFailIv.setVisibility(View.VISIBLE);

		loadingTv.setVisibility(View.VISIBLE);
		loadingTv.setText(PagingConfig.LOAD_FAIL_TXT);
	}

	/**
	 * 设置 新的adapter,adapter的数据为一整页的数据
	 */
	public void setNewAdapter(BaseListViewAdapter newAdapter) {
		// Changes only this class's adapter reference and count; the adapter the list displays is
		// the one passed to setAdapter.
		adapter = newAdapter;
		adapter.notifyDataSetChanged();
		curTotalNumber = adapter.getCount();
	}

	/**
	 * 把下一页的数据加到列表中
	 */
	private void addNextPageDataList(ArrayList<?> DataList) {
		if (DataList != null && DataList.size() > 0) {
			loadedNumber = DataList.size();/*
											 * loadednumber用来判断是否为最后页
											 * ，一页只能加载到pagesize数目
											 */
			adapter.addItemList(DataList);
			// The count is read from the whole adapter after appending rather than summed from
			// batch sizes.
			curTotalNumber = adapter.getCount();

		} else {
			loadedNumber = 0;
		}

	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Any non-null adapter is cast to BaseListViewAdapter for paging; its raw count excludes
		// header and footer rows.
		if (adapter != null) {
			curTotalNumber = adapter.getCount();

			this.adapter = (BaseListViewAdapter) adapter;
		}

	}

	/**
	 * 删除加载对话框
	 */
	public void removeLoadingDialog() {
		loadingDialog.setVisibility(View.GONE);
	}

	/**
	 * 显示加载对话框
	 */
	public void showLoadingDialog() {
		loadingDialog.setVisibility(View.VISIBLE);
	}

	/**
	 * 删除View
	 */
	private void removeFooterView() {/*...........清除脚，一个列表(包括适配器)只能加一个*/

		if (getAdapter() != null && hasFooterView()) {/*
													 * 包含了对count是否大于等于1的判断
													 */
			removeFooterView(loadingDialog);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 是否有脚
	 */
	private boolean hasFooterView() {
		// True only when exactly one footer view is attached.
		return getFooterViewsCount() == 1;
	}

	private int headerViewCount() {
		return getHeaderViewsCount();
	}

	/**
	 * 重置参数
	 */
	public void resetParams() {
		// The footer is restored first, then the adapter's data and mHRRecognizeSet are cleared
		// and setAdapter runs again, which sets curTotalNumber to the emptied count before the
		// counters are zeroed.
		resetLoadingDialog();

		if (adapter != null && adapter.getDataList() != null) {
			adapter.getDataList().clear();
			adapter.mHRRecognizeSet.clear();

			setAdapter(adapter);

		}

		bolCanLoadNextPage = true;// 是否可翻页
		curTotalNumber = 0;
		curLastItemPos = 0;// 当前最后可显示的位置
		curPageNumber = 0;// 当前加载页

	}

	private void resetLoadingDialog() {
		loadingProgressBar.setVisibility(View.VISIBLE);// 进度条可显示了
		loadingTv.setVisibility(View.GONE);
		// The footer is re-added only when none is attached, so repeated resets keep a single
		// footer.
		if (getFooterViewsCount() == 0) {
			addFooterView(loadingDialog);
		}
		loadingDialog.setVisibility(View.GONE);
	}
}
