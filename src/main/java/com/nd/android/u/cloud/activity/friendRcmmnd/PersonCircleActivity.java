/*
 * Shows one unpaged list of suggested contacts from the relation SDK, with a header refresh button
 * that reloads it. onCreate sets up the views and runs GetFriendTask only if the network check
 * passes; otherwise it shows the empty-state tip and image. A click on refresh starts a new task
 * unless the current one is still running. onDestroy cancels a running task and stops the
 * adapter's work.
 */
package com.nd.android.u.cloud.activity.friendRcmmnd;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.u.weibo.weibo.business.bean.RecommendInfoList;
import com.android.u.weibo.weibo.business.comm.NdRelationSdk;
import com.android.u.weibo.weibo.controller.WeiBoException;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.nd.android.u.cloud.ui.adapter.friendRcmmnd.PersonCircleAdapter;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.ui.activity.HeaderActivity;

import ims.utils.CommUtil;

import org.json.JSONException;

/**
 * 结识人脉界面
 * @ClassName: PersonCircleActivity
 * @Description: 结识人脉界面
 */
public class PersonCircleActivity extends HeaderActivity implements View.OnClickListener{
	
	private ListView mlvFriends;
	private ProgressBar mpbLoading;
	private ImageView mivFresh;
	
	private TextView mtvTip;
	private ImageView mivNocommon;

	private GetFriendTask mTask;
	
	private PersonCircleAdapter mListAdapter;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class runs with the content view
		// already in place; the friend recommendation screen uses the same layout.
		setContentView(R.layout.activity_friend_recommend);
		super.onCreate(savedInstanceState);
		
		initComponent();
		initComponentValue();
		initEvent();
		
		// 网络判断
		if (!CommUtil.JudgeNetWorkStatus(this)) {
			mpbLoading.setVisibility(View.GONE);
			mtvTip.setText(R.string.fr_no_commonfriend);
			mtvTip.setVisibility(View.VISIBLE);
			mivNocommon.setVisibility(View.VISIBLE);
			
			ToastUtils.display(R.string.net_warn_no_network);
		} else {
			mTask = new GetFriendTask();
			mTask.execute();
		}
	}
	
	@Override
	protected void initComponent() {
		super.initComponent();
		
		mivNocommon = (ImageView) findViewById(R.id.ivNoCommon);
		mtvTip = (TextView) findViewById(R.id.tvNodataTip);
		mpbLoading = (ProgressBar) findViewById(com.nd.teamfile.R.id.pbLoading);
		mlvFriends = (ListView) findViewById(R.id.lvFriend);
		
		// The refresh button is found here, then shown and styled in initComponentValue.
		mivFresh = (ImageView) findViewById(com.nd.album.R.id.identity_bt_refresh);
	}

	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		setActivityTitle(R.string.fr_person_circle);	
		
		mivFresh.setVisibility(View.VISIBLE);
		mivFresh.setBackgroundResource(com.nd.album.R.drawable.bt_refresh_bg);

	}

	@Override
	protected void initEvent() {
		super.initEvent();
		
		mListAdapter = new PersonCircleAdapter(this, mlvFriends);
		mlvFriends.setAdapter(mListAdapter);
		
		mivFresh.setOnClickListener(this);

	}
	
	@Override
	public void onClick(View v) {
		// Only the refresh button is handled; other clicks do nothing.
		if (v.getId() == com.nd.album.R.id.identity_bt_refresh) {
			if (!CommUtil.JudgeNetWorkStatus(this)) {
				ToastUtils.display(R.string.net_warn_no_network);
			} else {			
				if(mTask != null)
				{
					// A task that is pending or finished is replaced by a new one. A running task
					// is left alone, so that click is ignored.
					if(mTask.getStatus() != NdTinyHttpAsyncTask.Status.RUNNING)
					{
						mTask = new GetFriendTask();
						mTask.execute();
					}
				}
				else
				{
					mTask = new GetFriendTask();
					mTask.execute();
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {	
		// 取消异步请求线程
		if (mTask != null) {
			if (mTask.getStatus() == NdTinyHttpAsyncTask.Status.RUNNING) {
				mTask.cancel(true);			
			}
		}
		
		mListAdapter.stopTask();
		
        super.onDestroy();
	}

	/**
	 * 获取人脉推荐列表的异步操作
	 * @ClassName: GetFriendTask
	 * @Description: 获取人脉推荐列表
	 */
	private class GetFriendTask extends NdTinyHttpAsyncTask<Void, Void, RecommendInfoList>
	{
		@Override
		protected void onPreExecute()
		{
			// Every load, refresh included, hides the current list and tip and shows only the
			// progress bar.
			mpbLoading.setVisibility(View.VISIBLE);
			mtvTip.setVisibility(View.GONE);
			mivNocommon.setVisibility(View.GONE);
			mlvFriends.setVisibility(View.GONE);
			super.onPreExecute();
		}
		
		@Override
		protected RecommendInfoList doInBackground(Void... params) {	
			// Both exception types are printed and turned into a null result, which onPostExecute
			// reports as a failure.
			try {
				return new NdRelationSdk().getRecommend(PersonCircleActivity.this);
			} catch (WeiBoException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(RecommendInfoList result)
		{			
			// Null and empty results both show the empty-state tip; only null also shows the
			// failure toast.
			if (result != null && result.size() > 0) {				
				mlvFriends.setVisibility(View.VISIBLE);			
				// Each successful load replaces the whole list, since there is no paging here.
				mListAdapter.setCircleList(result);
				mListAdapter.notifyDataSetChanged();
			} else{
				mtvTip.setText(R.string.fr_no_commonfriend);
				mtvTip.setVisibility(View.VISIBLE);
				mivNocommon.setVisibility(View.VISIBLE);	
				
				if(result == null){
					ToastUtils.display(R.string.fr_getdata_fail);					
				}
			}
			// The progress bar is hidden in both branches, after the list or the tip has been
			// shown.
			mpbLoading.setVisibility(View.GONE);
			super.onPostExecute(result);
		}		
	}			
}
