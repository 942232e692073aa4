/*
 * Shows one list of received messages (praise, comments or mentions, chosen by mType) in a
 * pull-to-refresh list with both pull-down refresh and pull-up load-more. The constructors set
 * mType and inflate the layout, and initView picks the adapter that matches mType. The first load
 * through initData, pull gestures and reload clicks all go through startTask, which turns mType
 * into a SquareDataTask code and a page number and runs the task with this view as its callback.
 * processOnPostExecute passes the returned list to the adapter, ends the gesture animation, and
 * switches between the list and the empty-tip view.
 */
package com.nd.schoollife.ui.square.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nd.android.forumsdk.business.bean.result.ResultGetMyReceiveAt;
import com.nd.android.forumsdk.business.bean.result.ResultGetMyReceiveComment;
import com.nd.android.forumsdk.business.bean.result.ResultGetMyReceivePraise;
import com.nd.schoollife.R;
import com.nd.schoollife.ui.common.base.BaseView;
import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;
import com.nd.schoollife.ui.common.base.interfaces.OnReloadClickedListener;
import com.nd.schoollife.ui.common.task.CallStyle;
import com.nd.schoollife.ui.common.view.widget.CustomPullToRefreshListView;
import com.nd.schoollife.ui.common.view.widget.pagination.CommonPageCtrlAdapter;
import com.nd.schoollife.ui.common.view.widget.pagination.CommonPageInfo;
import com.nd.schoollife.ui.square.adapter.MsgReceiveAtListViewAdapter;
import com.nd.schoollife.ui.square.adapter.MsgReceiveCommentListViewAdapter;
import com.nd.schoollife.ui.square.adapter.MsgReceivePraiseListViewAdapter;
import com.nd.schoollife.ui.square.task.SquareDataTask;

public class MessageView extends BaseView implements AsyncTaskCallback, CustomPullToRefreshListView.PullToActionListener, OnReloadClickedListener {

	public static final String KEY = "type";
	/**
	 * 当前界面的类型（0-赞，1-评论, 2-@我的）
	 * */
	private int mType = 2;
	
	private Context mContext;
	
	private CommonPageCtrlAdapter mAdapter;
	
	private CustomPullToRefreshListView mListView;
	
	/**
	 * Lets initData start the first fetch only once per view; later loads come from pull gestures
	 * or the reload prompt.
	 */
	private boolean isFirstLoadData = true;
	
	private TextView mTipTV;
	
	private LinearLayout mNodataLL;
	
	/**
	 * mType must be set before initView, because initView chooses the adapter from it.
	 */
	public MessageView(Context context, int type){
		super(context);
		mType = type;
		initView();
	}
	
	/**
	 * This and the attribute constructor keep the default mType of 2, so they show the mentions
	 * list.
	 */
	public MessageView(Context context) {
		super(context);
		initView();
	}
	
	public MessageView(Context context, AttributeSet attrs){
		super(context, attrs);
		initView();
	}
	
	private void initView(){
		mContext = getContext();
		View _view = inflate(mContext, R.layout.fragment_square_message, null);
		setContentView(_view);
		setOnReloadClickListener(this);
		mListView = (CustomPullToRefreshListView)_view.findViewById(R.id.plv_square_message);
		mListView.setPullToActionListerner(this);
		// BOTH turns on both gestures, so onPullDownToRefresh and onPullUpToLoadMore can both be
		// reached.
		mListView.setActionMode(CustomPullToRefreshListView.ActionMode.BOTH);
		mListView.getRefreshableView().setDividerHeight(0);
		mListView.getRefreshableView().setCacheColorHint(getResources().getColor(R.color.cor_common_transparent));
		
		mTipTV = (TextView)_view.findViewById(R.id.tv_square_message_nodata_tip);
		mNodataLL = (LinearLayout)_view.findViewById(R.id.ll_square_message_nodata);
		
		
		// Type 1 gets comments and type 2 gets mentions; any other value, including 0, falls to
		// the praise adapter. Every adapter pages 20 items at a time.
		if(mType == 1){
			mAdapter = new MsgReceiveCommentListViewAdapter(mContext, new CommonPageInfo(20));
		}else if(mType == 2){
			mAdapter = new MsgReceiveAtListViewAdapter(mContext, new CommonPageInfo(20));
		}else{
			mAdapter = new MsgReceivePraiseListViewAdapter(mContext, new CommonPageInfo(20));
		}
		
		mListView.setAdapter(mAdapter);
	}
	
	public void initData(){
		if(isFirstLoadData){
			startTask(mAdapter.getPageInfo().getPage(), mAdapter.getPageInfo().getSize(), CallStyle.CALL_STYLE_INIT);
		}
		isFirstLoadData = false;
	}
	
	private void showNodataView(){
		// Counts as empty when there is no adapter, its list is null, or the list has no items.
		boolean _isShowNoDate = (mAdapter == null || mAdapter.getList() == null || mAdapter.getList().isEmpty());
		if(!_isShowNoDate){
			mNodataLL.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}else{
			// For a type outside 0 to 2 the tip keeps whatever text the layout gives it.
			if(mType == 2){
				mTipTV.setText(R.string.str_square_message_nodata_at);
			}else if(mType == 0){
				mTipTV.setText(R.string.str_square_message_nodata_like);
			}else if(mType == 1){
				mTipTV.setText(R.string.str_square_message_nodata_reply);
			}
			mNodataLL.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}
	
    private void startTask(int page, int size, CallStyle callStyle) {
        // Stays -1 when mType matches none of the three cases.
        int _taskCode = -1;
        switch (mType) {
			case 0:
				_taskCode = SquareDataTask.GET_MESSAGE_LIKE;
				break;
			case 1:
				_taskCode = SquareDataTask.GET_MESSAGE_REPLY;
				break;
			case 2:
				_taskCode = SquareDataTask.GET_MESSAGE_AT;
				break;
			default:
			break;
		}
        // INIT and REFLASH restart at page 1, LOADMORE asks the page info for its next page, and
        // any other style leaves 0. A pull-down refresh, for example, always requests page 1 with
        // size 20.
        int curPage = 0;
        if (callStyle == CallStyle.CALL_STYLE_INIT || callStyle == CallStyle.CALL_STYLE_REFLASH) {
            curPage = 1;
        }
        else if (callStyle == CallStyle.CALL_STYLE_LOADMORE) {
            curPage = mAdapter.getPageInfo().nextPage();
        }

        SquareDataTask _task = new SquareDataTask(mContext, this, _taskCode, callStyle, this);
        // The task gets its arguments as strings, page first and then size.
        _task.execute(new String[] { String.valueOf(curPage), String.valueOf(mAdapter.getPageInfo().getSize()) });
        
    }
	
	@Override
	public void processOnPostExecute(int taskCode, CallStyle calltype, Object data) {
		switch(taskCode){
			case SquareDataTask.GET_MESSAGE_AT:
				// The instanceof check skips null or mismatched data, but the completion and
				// empty-view steps below still run.
				if(data instanceof ResultGetMyReceiveAt){
					ResultGetMyReceiveAt _result = (ResultGetMyReceiveAt)data;
					mAdapter.updateData(_result.getList(), false);
				}
				break;
			case SquareDataTask.GET_MESSAGE_LIKE:
				if(data instanceof ResultGetMyReceivePraise){
					ResultGetMyReceivePraise _result = (ResultGetMyReceivePraise)data;
					mAdapter.updateData(_result.getList(), false);
				}
				mListView.onRefreshComplete();
				break;
			case SquareDataTask.GET_MESSAGE_REPLY:
				if(data instanceof ResultGetMyReceiveComment){
					ResultGetMyReceiveComment _result = (ResultGetMyReceiveComment)data;
					mAdapter.updateData(_result.getList(), false);
				}
				mListView.onRefreshComplete();
				break;
			default:
				break;
		}
		// Ends whichever gesture started the task: load-more or refresh.
		if(calltype == CallStyle.CALL_STYLE_LOADMORE){
			mListView.onLoadMoreComplate();
		}else{
			mListView.onRefreshComplete();
		}
		// Runs after every result, so a first load that brings nothing shows the tip for this
		// type.
		showNodataView();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		startTask(mAdapter.getPageInfo().getPage(), mAdapter.getPageInfo().getSize(), CallStyle.CALL_STYLE_REFLASH);
	}

	@Override
	public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
		startTask(mAdapter.getPageInfo().getPage(), mAdapter.getPageInfo().getSize(), CallStyle.CALL_STYLE_LOADMORE);
	}

	@Override
	public void onReloadClicked() {
		startTask(mAdapter.getPageInfo().getPage(), mAdapter.getPageInfo().getSize(), CallStyle.CALL_STYLE_INIT);
	}
}
