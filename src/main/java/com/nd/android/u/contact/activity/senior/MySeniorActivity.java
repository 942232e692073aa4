/*
 * Lists the user's seniors or, when ContactGlobalVariable.gIsSenior is set, their juniors, with
 * the title, icons and middle-row action switched by that flag. GetMySeniorTask publishes the
 * locally stored list first. When built with true it then pulls every network page of 20 rows
 * until a page comes back empty, stores the combined list and shows it. With the flag set, the
 * activity also observes ContactDispatcher to show or hide the new-request badge, and it opens the
 * new-junior-request screen for a result. Juniors agreed to there are put at the top of the list
 * and written to the database.
 */
package com.nd.android.u.contact.activity.senior;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.common.android.utils.http.HttpException;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.adapter.MySeniorAdapter;
import com.nd.android.u.contact.business.ContactGlobalVariable;
import com.nd.android.u.contact.business.ContactOapComFactory;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dao.MySeniorDao;
import com.nd.android.u.contact.dataStructure.SeniorInfo;
import com.nd.android.u.contact.dataStructure.SeniorInfoListResult;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.listener.ContactDispatcher;
import com.nd.android.u.contact.listener.ContactObserver;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.headImage.HeadImageLoader;

import java.util.ArrayList;

public class MySeniorActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener, ContactObserver
{
    /**
     * Request code for the new-junior-request screen, matched in onActivityResult.
     */
    private static final int REQUEST_NEW_JUNIOR_APPLY_CODE = 1;
	/**
	 * Taken from the "uid" extra, falling back to the current user's id.
	 */
	private long mUid;
	/**
	 * Initial badge state from the "hasNewData" extra, recomputed in onResume from
	 * NewContactCount.
	 */
	private boolean mHasNewData;

	private TextView mTvTitle;
	private ImageView mIvAvator;
	private ImageView mIvNewSeniorCount;
	private ImageView mIvMySenior;
	private TextView mTvMySenior;
	private PullToRefreshListView mListView;
	
	private GetMySeniorTask mGetSeniorListTask;
	private MySeniorAdapter mAdatper; 		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_senior);
		
		mHasNewData = getIntent().getBooleanExtra("hasNewData", false);
		mUid = getIntent().getLongExtra("uid", ApplicationVariable.INSTANCE.getOapUid());
		
		initComponent();
		initComponentValue();
		initEvent();
		
		// Passing true makes the task fetch the network list after the local one.
		mGetSeniorListTask = new GetMySeniorTask(true);
        mGetSeniorListTask.execute();
	}
	
	protected void initComponent()
	{
		mTvTitle = (TextView) findViewById(R.id.header_text_title);
		
		mIvAvator = (ImageView) findViewById(R.id.iv_my_avator);
		
		mIvNewSeniorCount = (ImageView) findViewById(R.id.tvMyNewSeniorCount);
		mIvMySenior = (ImageView) findViewById(R.id.ivMySenior);
		mTvMySenior = (TextView) findViewById(R.id.tvMySenior);
		mListView = (PullToRefreshListView) findViewById(R.id.my_senior_list_view);
		
		// The observer is registered only for seniors, and onDestroy unregisters it under the same
		// check.
		if (ContactGlobalVariable.gIsSenior)
		{
			ContactDispatcher.getInstance().registerObserver(2000, MySeniorActivity.this);
		}
	}
	
	protected void initComponentValue() 
	{
		if (ContactGlobalVariable.gIsSenior)
		{
			mTvTitle.setText(R.string.yx_my_junior);
			mIvAvator.setVisibility(View.VISIBLE);
			
			mTvMySenior.setText(R.string.yx_new_junior_request);
			
			if (mHasNewData) {
				mIvNewSeniorCount.setVisibility(View.VISIBLE);
			} else {
				mIvNewSeniorCount.setVisibility(View.GONE);
			}
			
			mIvMySenior.setBackgroundResource(R.drawable.yx_new_junior_icon);
		}
		else
		{
			mTvTitle.setText(R.string.yx_my_senior);
			mIvAvator.setVisibility(View.GONE);
			
			mTvMySenior.setText(R.string.yx_find_senior);
			mIvNewSeniorCount.setVisibility(View.GONE);
			
			mIvMySenior.setBackgroundResource(R.drawable.my_senior_icon);
		}
		
		// The adapter starts empty, and the task fills it.
		mAdatper = new MySeniorAdapter(this); 		
		mListView.setAdapter(mAdatper);
	}
	
	@Override
	protected void onResume()
    {
		if (ContactGlobalVariable.gIsSenior)
		{ //如果是高手
		    HeadImageLoader.displayCircleImage(mUid, (byte) 3, mIvAvator, null);
		    // Only the flag is recomputed here. The badge view itself is switched by
		    // onContactStateChange and onReceiverNewContact.
		    mHasNewData = NewContactCount.getInstance().getCount() > 0;
		}
	    super.onResume();
	}
	
	protected void initEvent()
	{
	    // Pull to refresh is off, so the list changes only through the onCreate task and through
	    // additions in onActivityResult.
	    mListView.setPullToRefreshEnabled(false);
		findViewById(R.id.rl_middle).setOnClickListener(this);
		mIvAvator.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		
		findViewById(R.id.header_btn_left).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {

		int viewId = v.getId();
		
		if (viewId == R.id.rl_middle) {
			
			Intent intent = new Intent();
			
			if (ContactGlobalVariable.gIsSenior)
			{
				// The dispatcher is told only when requests are pending and the network is up.
				if (NewContactCount.getInstance().getCount() > 0) {
				    if (NetWorkUtils.JudgeNetWorkStatus(this)) {
				    	//清除通讯录主界面图标，数值
				    	ContactDispatcher.getInstance().notifyContactStateChange(2000, true);
				    }
				}
				intent.setClass(this, NewJuniorRequestActivity.class);
				
				// Started for a result so the agreed juniors come back to onActivityResult.
				startActivityForResult(intent, REQUEST_NEW_JUNIOR_APPLY_CODE);
			}
			else
			{
				intent.setClass(this, FindSeniorActivity.class);
				
				startActivity(intent);
			}
			
		} else if (viewId == R.id.iv_my_avator) {
			ContactCallOtherModel.gotoSeniorApplyActivity(MySeniorActivity.this, mUid, false);
		} else if (viewId == R.id.header_btn_left) {
		    finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_NEW_JUNIOR_APPLY_CODE:
				boolean isAgree = data.getBooleanExtra("isAgree", false);
				// While the task is running, nothing is added, because its onPostExecute would
				// replace the adapter data with the server list anyway.
				if (isAgree) {
					//同意后页面返回时，正在加载列表则直接返回
					if (mGetSeniorListTask != null
							&& mGetSeniorListTask.getStatus() == NdTinyHttpAsyncTask.Status.RUNNING)
					{
						return;
					}
				    ArrayList <SeniorInfo> list = (ArrayList <SeniorInfo>)(data.getSerializableExtra("agreeList"));
				    if (list != null)
				    {
    					// Each item is put at the front, so the order flips. Example: agreeList
    					// [A, B] shows as B, A, then the older rows.
    					for (SeniorInfo info : list)
                        {
    					    if (mAdatper == null){
                                mAdatper = new MySeniorAdapter(this);
                            }
                            mAdatper.addFirstItem(info);
                        }
    					// The whole adapter list is written back to the database with the same
    					// first argument 1 that the task uses.
    					ContactDaoFactory.getImpl(MySeniorDao.class).insertMySeniorList(
    					        1, mAdatper.getData());
				    }
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
    protected void onDestroy() {

        // Only a running task is cancelled.
        if (mGetSeniorListTask != null
                && mGetSeniorListTask.getStatus() == NdTinyHttpAsyncTask.Status.RUNNING) {
            mGetSeniorListTask.cancel(true);
        }
        if (ContactGlobalVariable.gIsSenior)
        {
            ContactDispatcher.getInstance().unregisterObserver(2000, MySeniorActivity.this);
        }
        super.onDestroy();
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{ //单击项，进入聊天界面

		// The item is read from the parent's adapter, so any header rows the list adds are already
		// counted in position.
		SeniorInfo info = (SeniorInfo)(parent.getAdapter().getItem(position));
        if (info != null) {
        	ContactCallOtherModel.ChatEntry.toChatActivity(MySeniorActivity.this, -99, info.uid);
        }
	}
	
	/**
	 * 获取联系人
	 *
	 */
	class GetMySeniorTask extends NdTinyHttpAsyncTask<Void, SeniorInfoListResult, SeniorInfoListResult>
	{
	    private boolean isGetNetData;
	    
	    public GetMySeniorTask(boolean isGetNetData){
	        this.isGetNetData = isGetNetData;
	    }

		@Override
		protected SeniorInfoListResult doInBackground(Void... params)
		{
			// Database reads and network calls both run on the task's background thread.
			MySeniorDao mySenioDao = ContactDaoFactory.getImpl(MySeniorDao.class);
            SeniorInfoListResult localList = mySenioDao.queryMySeniorList(mUid); //查询本地列表（从数据库中获取）
            publishProgress(localList);
            
            if(isGetNetData){
                SeniorInfoListResult netList = new SeniorInfoListResult(); //获取网络数据
                try
                {        
                    int page = 1;         
                    if (ContactGlobalVariable.gIsSenior)
                    {
                        // Pages are fetched until one is null or empty. Example: 45 juniors come
                        // as pages of 20, 20 and 5, page 4 is empty, and the loop stops with 45
                        // rows.
                        while(true)
                        {
                            SeniorInfoListResult tempList = ContactOapComFactory.getInstance().getSeniorSystemCom()
                                    .getMyJuniorList(mUid, page, 20);
                            if (tempList != null && tempList.size() > 0) {
                                netList.addAll(tempList); //追加
                                tempList.clear();
                                page++;
                            } else {
                                break;
                            }
                        }
                    }
                    else
                    {   
                        while(true)
                        {
                            SeniorInfoListResult tempList = ContactOapComFactory.getInstance().getSeniorSystemCom()
                                    .getMySeniorList(mUid, page, 20);
                            if (tempList != null && tempList.size() > 0) {
                                netList.addAll(tempList); //追加
                                tempList.clear();
                                page++;
                            } else {
                                break;
                            }
                        }
                    }
                    
                    // The combined list is stored only after every page succeeded. An
                    // HttpException on any page skips storage and returns null, leaving the local
                    // list on screen.
                    mySenioDao.insertMySeniorList(1, netList);
                    return netList;
                }
                catch (HttpException e)
                {
                    e.printStackTrace();
                }
            }
            
			return null;
		}
		
		@Override
		protected void onProgressUpdate(SeniorInfoListResult... values) {
			if (values != null && values.length > 0) {
				SeniorInfoListResult list = values[0];
				// An empty local list leaves the adapter untouched rather than clearing it.
				if(list != null && list.size() > 0) {
					if (mAdatper == null){
		                mAdatper = new MySeniorAdapter(MySeniorActivity.this);
		            }
					mAdatper.setData(list);
		            mAdatper.notifyDataSetChanged();
		        }
			}
			
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(SeniorInfoListResult result) 
		{
		    // A null result means the network was not asked or failed, and the displayed list
		    // stays as it is.
		    if (result != null)
		    {
    		    if (mAdatper == null)
    		    {
                    mAdatper = new MySeniorAdapter(MySeniorActivity.this);
                }
    		    mAdatper.setData(result);
    		    mAdatper.notifyDataSetChanged();
		    }
		    
			super.onPostExecute(result);
		}
	}

	@Override
	public void onReceiverNewContact(final int newContact) 
	{
		// Changes to the view are posted with runOnUiThread, so they reach the UI thread whichever
		// thread the dispatcher calls from.
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// This callback can only show the badge; hiding it is left to
				// onContactStateChange.
				if(newContact > 0){
					mIvNewSeniorCount.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	@Override
	public void onContactStateChange()
	{ //通讯录状态信息发生改变（变为通知状态、或变为正常状态）
		runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (NewContactCount.getInstance().getCount() == 0)
                {	//请求条数为0时，不显示数值
                    mIvNewSeniorCount.setVisibility(View.GONE);
                }
                else
                {
                	mIvNewSeniorCount.setVisibility(View.VISIBLE);
                }
            }
        });
	}
}
