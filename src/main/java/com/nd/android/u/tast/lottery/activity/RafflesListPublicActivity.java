/*
 * Shows the public list of lottery results, one PrizePublicRelativeLayout per result, each given
 * the prizes of that result's rank. onCreate binds the header buttons and starts one background
 * task that fetches the result log and then the prize list. The listener on the UI thread builds
 * the rows into the ldadd container or shows a network error toast. The header draw button opens
 * LotMainActivity.
 */
package com.nd.android.u.tast.lottery.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.tasklib.R;
import com.nd.android.u.tast.com.TaskComFactory;
import com.nd.android.u.tast.lottery.dataStructure.LotPrise;
import com.nd.android.u.tast.lottery.dataStructure.RafflesListPublic;
import com.nd.android.u.tast.lottery.view.PrizePublicRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共 抽奖结果记录
 *
 */
public class RafflesListPublicActivity extends  Activity{
	private Button header_btn_return;
	private Button header_btn_lotterydraw;
	/**
	 * 兑奖记录数据
	 */
	public List<RafflesListPublic> mRafflesListPublic;
	private List<LotPrise> mLotPriseList = new ArrayList<LotPrise>();
	ScrollView sv;
	LinearLayout ldadd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lottery_public_list);
		findView();
		setClick();
		init();
	}
	
	private void findView() {
		header_btn_return = (Button) findViewById(R.id.header_btn_return);
		header_btn_lotterydraw = (Button) findViewById(R.id.header_btn_lotterydraw);
		sv = (ScrollView) findViewById(R.id.record_scroll_view);
		ldadd = (LinearLayout) findViewById(R.id.ldadd);
	}
	private void setClick() {
		header_btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				RafflesListPublicActivity.this.finish();
			}
		});
		header_btn_lotterydraw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(RafflesListPublicActivity.this, LotMainActivity.class);
				startActivity(intent);
			}
		});
	}
	private void init() {
		initData();
	}
	
	private GenericTask mGetLotHisTask;
	private TaskListener mGetLotHisTaskListener = new TaskAdapter() {
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (result == TaskResult.OK) {
				// A null or empty log adds no rows and shows no message.
				if (mRafflesListPublic != null && mRafflesListPublic.size() > 0) {
					// pls is one list reused for every result. It is cleared and refilled with the
					// prizes whose rank equals that result's rank; for example, a result of rank 2
					// against prizes of ranks 1, 2 and 2 gets the two rank 2 prizes.
					ArrayList<LotPrise> pls = new ArrayList<LotPrise>();
					for (int i = 0; i < mRafflesListPublic.size(); i++) {
						RafflesListPublic rp = mRafflesListPublic.get(i);
						pls.clear();
						for (LotPrise p : mLotPriseList) {
							if (rp.getRank() == p.getRank()) {
								pls.add(p);
							}
						}
						PrizePublicRelativeLayout layout = new PrizePublicRelativeLayout(RafflesListPublicActivity.this);
						layout.init(rp, pls);
						// Rows are appended in the order the log returns them.
						ldadd.addView(layout);
					}
				}
			} else {
				if (task.message != null && "-1".equals(task.getMessage())) {
					ToastUtils.display(RafflesListPublicActivity.this,"网络异常");
				} else {
					ToastUtils.display(RafflesListPublicActivity.this,"网络通信失败");
				}
			}
			// The dialog is dismissed after the rows are built, whether the fetch succeeded or
			// not.
			if( m_dialog != null ){
				m_dialog.dismiss();
			}
		}
		
		@Override
		public void onPreExecute(GenericTask task) {
			m_dialog = ProgressDialog
					.show(
							RafflesListPublicActivity.this,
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
				// The two fetches run in order and either failure ends the task. Only a prize list
				// failure stores the HTTP status code as the task message, which the listener
				// compares with -1.
				mRafflesListPublic = TaskComFactory.getInstance().getLotteryCom().getLoglist();
			} catch (HttpException e) {
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			try {
				mLotPriseList = TaskComFactory.getInstance().getLotteryCom().getPrizeList();
			} catch (HttpException e) {
				message = e.getStatusCode() + "";
				return TaskResult.FAILED;
			}
			
			return TaskResult.OK;
		}
	}

	public void initData() {
		// This is called once, from init in onCreate, so the data loads once per activity
		// instance.
		if (mGetLotHisTask == null || mGetLotHisTask.getStatus() != AsyncTask.Status.RUNNING) {
			mGetLotHisTask = new GetLotteryHisTask();
			mGetLotHisTask.setListener(mGetLotHisTaskListener);
			TaskParams params = new TaskParams();
			mGetLotHisTask.execute(params);
		}
	}
	
	@Override
	protected void onDestroy() {
		// A running fetch is cancelled and a showing dialog dismissed before the activity is torn
		// down.
		if (mGetLotHisTask != null && mGetLotHisTask.getStatus() == AsyncTask.Status.RUNNING) {
			mGetLotHisTask.cancel(true);
		}
		if (m_dialog != null && m_dialog.isShowing()) {
			m_dialog.dismiss();
		}
		super.onDestroy();
	}
	
}
