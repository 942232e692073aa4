/*
 * Shows the current user's redemption records page by page in a list with a load-more footer. Each
 * onResume resets the offset to zero and starts a background fetch, and the footer button fetches
 * the next page. The fetch task writes the page into mRaffList. The listener then adds its size to
 * LotP, replaces or extends the adapter, and posts handler messages that restore the footer button
 * or remove the footer once a short page arrives. Horizontal swipes on a row check or uncheck that
 * row in the adapter.
 */
package com.nd.android.u.tast.lottery.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.tasklib.R;
import com.nd.android.u.tast.com.TaskComFactory;
import com.nd.android.u.tast.lottery.adapter.RafflesListAdapter;
import com.nd.android.u.tast.lottery.view.LotteryListview;
import com.product.android.commonInterface.task.RafflesList;

/**
 * 个人 兑奖记录
 *
 */
public class RafflesListActivity extends Activity{
	/**
	 * 兑奖记录个人成员数据
	 */
	private RafflesList mRaffList = new RafflesList();
	private LotteryListview mListView;
	private RafflesListAdapter mAdapter;
	private Button header_btn_return;
	/**
	 * LotP is both the offset of the next page to request and the number of records loaded since
	 * the last reset; size is the page length.
	 */
	private int LotP = 0;
	private int size = 20;
	RelativeLayout layout_msg;
	LinearLayout layout_listview;
	/**
	 * 更多布局
	 */
	private View moreView;
	
	private Button bt;
	private ProgressBar pg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lottery_list);
		findView();
		setClick();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Resetting the offset makes the reload start at the first page, so the listener treats
		// the result as a fresh list.
		LotP = 0;
		
		initData();
	}
	
	private void findView() {
		header_btn_return = (Button) findViewById(R.id.header_btn_return);
		
		mListView = (LotteryListview)findViewById(R.id.record_list_view);		
		
		//加载更多
		layout_msg = (RelativeLayout) findViewById(R.id.layout_msg);
		layout_listview = (LinearLayout) findViewById(R.id.layout_listview);
		moreView = getLayoutInflater().inflate(R.layout.lottert_list_loadmore, null);
		bt = (Button) moreView.findViewById(R.id.bt_load);
		pg = (ProgressBar) moreView.findViewById(R.id.pg);
		mListView.addFooterView(moreView);
		
	}
	
	private void setClick() {
		header_btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				RafflesListActivity.this.finish();
			}
		});
		bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button is swapped for the spinner while the next page loads; message 1 from
				// the listener swaps them back.
				pg.setVisibility(View.VISIBLE);
				bt.setVisibility(View.GONE);
				initData();
			}
		});
		mListView.setFilpperListener(new LotteryListview.FilpperListener() {
			
			@Override
			public void filpperRight(float x, float y) {
				// With no rows shown there is nothing to check, and the adapter may not exist yet.
				if (mListView.getChildCount() == 0) {
					return;
				}
				int position = mListView.pointToPosition((int) x, (int) y);
				mAdapter.setChecked(position);
				mAdapter.notifyDataSetChanged();
				
			}
			
			@Override
			public void filpperLeft(float x, float y) {
				if (mListView.getChildCount() == 0) {
					return;
				}
				int position = mListView.pointToPosition((int) x, (int) y);
				mAdapter.disCheck(position);
				mAdapter.notifyDataSetChanged();
			}
		});
	}
	
	private GenericTask mGetLotHisTask;
	private TaskListener mGetLotHisTaskListener = new TaskAdapter() {
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			
			if( m_dialog != null ){
				m_dialog.dismiss();
			}
			// This is sent on both success and failure, so the load-more button comes back after
			// every fetch.
			Message message = new Message();
			message.what = 1;
			myHandler.sendMessage(message);
			if (result == TaskResult.OK) {
				
				
				// Trace with pages of 20: a first page of 20 gives LotP 20, which equals size with
				// a full page, so a new adapter is built. A second page of 5 gives LotP 25 and is
				// appended with loadMore, and since 5 is under 20 the footer is removed. A first
				// page of 12 gives LotP 12, a new adapter and footer removal.
				LotP += mRaffList.size();
				// Zero after adding means the first page came back empty, so the empty-state
				// message replaces the list.
				if(LotP == 0){
					layout_msg.setVisibility(View.VISIBLE);
					layout_listview.setVisibility(View.GONE);
				}else{
					layout_msg.setVisibility(View.GONE);
					layout_listview.setVisibility(View.VISIBLE);
					if (LotP < size || (LotP == size && mRaffList.size() == size)) {
						mAdapter = new RafflesListAdapter(RafflesListActivity.this,mRaffList);
						mListView.setAdapter(mAdapter);
					}else {						
						mAdapter.loadMore(mRaffList);
					}
					if (mRaffList.size() < size) {
						//隐藏加载更多
						Message message1 = new Message();
						message1.what = 2;
						myHandler.sendMessage(message1);
					}
					
				}
			} else {
				if (task.message != null && "-1".equals(task.getMessage())) {
					ToastUtils.display(RafflesListActivity.this,"网络异常");
				} else {
					ToastUtils.display(RafflesListActivity.this,"网络通信失败");
				}
			}
		}
		
		@Override
		public void onPreExecute(GenericTask task) {
			m_dialog = ProgressDialog
					.show(
							RafflesListActivity.this,
							"",
							getString(R.string.lot_get_data_waiting),
							true);
			m_dialog.setCancelable(true);
		}
	};
	private ProgressDialog m_dialog;
	
	private class GetLotteryHisTask extends GenericTask { 
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				
				// This runs off the UI thread and replaces mRaffList with the page starting at
				// LotP; the listener reads it only after this returns.
				mRaffList = TaskComFactory.getInstance().getLotteryCom().getRecordRafflesList(LotP, size, 0);
			} catch (HttpException e) {
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			return TaskResult.OK;
		}
	}

	public void initData() {
		// A fetch starts only when none is running, so taps or resumes during a load are dropped
		// rather than queued.
		if (mGetLotHisTask == null || mGetLotHisTask.getStatus() != AsyncTask.Status.RUNNING) {
			mGetLotHisTask = new GetLotteryHisTask();
			mGetLotHisTask.setListener(mGetLotHisTaskListener);
			TaskParams params = new TaskParams();
			mGetLotHisTask.execute(params);
		}
	}
	
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				bt.setVisibility(View.VISIBLE);
				pg.setVisibility(View.GONE);
				break;
			case 2://移除加载更多布局
				// The load button lives inside the footer, so removing the footer ends further
				// paging.
				mListView.removeFooterView(moreView);
				break;
			case 3:
				mAdapter = new RafflesListAdapter(RafflesListActivity.this, mRaffList);
				mListView.setAdapter(mAdapter);
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A running fetch is cancelled and a showing dialog dismissed, so neither is left running
		// after the activity is destroyed.
		if (mGetLotHisTask != null && mGetLotHisTask.getStatus() == AsyncTask.Status.RUNNING) {
			mGetLotHisTask.cancel(true);
		}
		if (m_dialog != null && m_dialog.isShowing()) {
			m_dialog.dismiss();
		}
		if (mAdapter != null) {
			mAdapter.releaseTask();
		}
	}
	
}
