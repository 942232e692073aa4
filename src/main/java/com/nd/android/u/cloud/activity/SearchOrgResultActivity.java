/*
 * Searches organisations for the "keyword" extra and lists them 20 at a time, with a list footer
 * that loads the next page. searchOrg starts a background SearchOrgTask that fills resulList and
 * total. Its listener then appends those results to the adapter on the UI thread, or shows a toast
 * and finishes on failure. pageNo, total and resulList are shared between the task and the UI
 * callbacks, and a new request starts only when no task is running. A progress dialog covers each
 * request and is closed on completion or in onDestroy.
 */
package com.nd.android.u.cloud.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.http.ResponseException;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.cloud.ui.adapter.SearchOrgAdapter;
import com.nd.android.u.contact.business.ContactOapRequestProces;
import com.nd.android.u.contact.dataStructure.OapUnit;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.ui.activity.HeaderActivity;

import java.util.HashMap;
import java.util.List;

public class SearchOrgResultActivity extends HeaderActivity{	
	private final static String	TAG = "SearchOrgResultActivity";
	private ListView resultListView = null;
	private String keyword;
	private Intent intent;				//跳转页
	private SearchOrgAdapter searchorgdadapter; //单位listView展示
	private List<OapUnit> resulList;
	private ProgressDialog m_dialog;
	/**
	 * Only applied to the list when the adapter is first created.
	 */
	private int selectId = 0;
	private LinearLayout getMoreView;
	private TextView search_result_org_item_txt;
	private int total = 0;
	private int pageNo = 0;
	/**
	 * Page size; each request asks for pos rows starting at offset pageNo * pos.
	 */
	private final int pos = 20;
	
	/**
	 * 初始化xml中所需的各个组件
	 */
	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		// The UI is built only when the base class reports success, but true is returned either
		// way.
		if ( super._onCreate(savedInstanceState) ){
			setContentView(R.layout.search_org_result);
			initComponent();
			initComponentValue();
		}
		return true;
	}
	
	public void initComponent()
	{
		super.initComponent();
		resultListView = (ListView)findViewById(R.id.search_result_org_list);
		resultListView.setCacheColorHint(0);
		//去掉listView的分隔线
		resultListView.setDivider(null);
		search_result_org_item_txt = (TextView)findViewById(R.id.search_result_org_item_txt);
		getMoreView = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.search_unit_list_foot, null);
		// The footer is added here, before any adapter is set, so that the list shows it.
		resultListView.addFooterView(getMoreView);
		getMoreView.setOnClickListener(moreOnClick);
		
	}
	
	public void initComponentValue()
	{
		super.initComponentValue();
		
		titleText.setText(this.getString(R.string.searchresult));
		rightBtn.setVisibility(View.GONE);
		
		intent = getIntent();
		keyword = intent.getStringExtra("keyword");
		searchOrg();
		super.initEvent();
	}
	
	@Override
	protected void onDestroy() {
		if ( m_dialog != null )
			m_dialog.cancel();
		if( mSearchOrgTask != null && mSearchOrgTask.getStatus() == AsyncTask.Status.RUNNING ){
			mSearchOrgTask.cancel(true);
		}
		
		super.onDestroy();
	}
	
	View.OnClickListener moreOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
			moresearchFriend();
		}
	};
	
	public void moresearchFriend(){
		// Example: with total 45 and pageNo 1, 20 + 20 = 40 is below 45, so page 2 loads at offset
		// 40; at pageNo 2, 60 >= 45, so the footer is removed and an "all loaded" toast is shown.
		if ( (20 * pageNo + 20) >= total ){
			ToastUtils.display(this, com.nd.android.u.contact.R.string.get_all_org_info);
			resultListView.removeFooterView(getMoreView);
			searchorgdadapter.notifyDataSetChanged();
			return ;
		}
		pageNo++;
		selectId = (int)resultListView.getSelectedItemId( );
			
		searchOrg();
	}
	private void onSearchSuccess()
	{
		// The first successful page creates the adapter over resulList, and later pages append the
		// new resulList to the adapter's list.
		if ( searchorgdadapter == null ){
			searchorgdadapter = new SearchOrgAdapter(SearchOrgResultActivity.this, resulList);
			resultListView.setAdapter(searchorgdadapter);
			
			resultListView.setSelection(selectId);
		}else{
			searchorgdadapter.getList().addAll(resulList);
			searchorgdadapter.notifyDataSetChanged();
		}
		
		// The footer is shown only when the results span more than one page of 20.
		if (total > pos) {
			getMoreView.setVisibility(View.VISIBLE);
		}else {
			getMoreView.setVisibility(View.GONE);
		}
		search_result_org_item_txt.setText(String.format(getResources().getString(R.string.search_some_unit), total));
		if ( m_dialog != null ) 
			m_dialog.dismiss();
	}
	
	private void onBegin( String msg)
	{
		// The dialog is indeterminate and cancelable; cancelling it does not stop the running
		// task.
		m_dialog = ProgressDialog.show(SearchOrgResultActivity.this, "", msg, true);
		m_dialog.setCancelable(true);
	}
	
	private void onSearchFailure( String reason)
	{
		ToastUtils.display(this, reason);
		if ( m_dialog != null ) 
			m_dialog.dismiss();
		// Even after a failed search, the activity returns RESULT_OK with the intent it was
		// started with, then closes.
		setResult(RESULT_OK,intent);
		finish();
		
	}
	
	public void searchOrg(){
		// A second request while one is still running is ignored rather than queued.
		if ( mSearchOrgTask == null || mSearchOrgTask.getStatus() != android.os.AsyncTask.Status.RUNNING ) {
			mSearchOrgTask = new SearchOrgTask();
			mSearchOrgTask.setListener(mSearchOrgTaskListener);
			TaskParams params = new TaskParams();
			mSearchOrgTask.execute(params);
		}
	}
	
	private GenericTask mSearchOrgTask;
	private TaskListener mSearchOrgTaskListener =new TaskAdapter(){
		
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if(result == TaskResult.OK){
				onSearchSuccess();
			}else{
				onSearchFailure( getResources().getString(R.string.search_fail) );
			}
		}

		@Override
		public void onPreExecute(GenericTask task) {
			onBegin( getResources().getString(R.string.waiting_for_search));
		}
		
	};
	
	private class SearchOrgTask extends GenericTask{

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				// Example: pageNo 2 asks for 20 rows starting at offset 40.
				HashMap<String, Object> map = ContactOapRequestProces.getInstance().search(keyword, -1, pageNo * pos, pos);
				// On a null map, resulList and total keep their previous values and the task still
				// reports OK.
				if ( map != null ) 
				{
					resulList = (List<OapUnit>)map.get("list");
					total = (Integer)map.get("total");
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				// message is kept on the task, and any of these failures makes the listener take
				// the failure path.
				message = e.getMessage();
				return TaskResult.FAILED;
			} catch (HttpException e) {
				e.printStackTrace();
				message = e.getMessage();
				return TaskResult.FAILED;
			}

			return TaskResult.OK;
		}
		
	}

}
