/*
 * Lists the user's hidden-love entries together with the count of people with a hidden love for
 * the user, and lets entries be removed. On first creation, entries passed as JSON in the
 * "loveInfo" extra are parsed and GetInfoTask is started. That task fetches the count, and fetches
 * the entry list only when no entries were passed. After a restore, the saved list and count are
 * reused without a network call. Deleting runs DelHiddenLove, which on success drops the entry
 * from loveInfos and redraws through updateView.
 */
package com.nd.android.u.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.common.android.utils.task.progressTask.ProgressTask;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.adapter.HiddenLoveAdapter;
import com.nd.android.u.contact.business.ContactOapComFactory;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dataStructure.HiddenLoveInfo;
import com.nd.android.u.contact.helper.ContactPubFunction;
import com.nd.android.u.contact.util.HiddenLoveParser;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.ui.activity.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:我的暗恋管理
 */
public class HiddenLoveManageActivity extends BaseActivity implements View.OnClickListener, HiddenLoveAdapter.DelHiddenLoveCallBack{
	private ArrayList<HiddenLoveInfo> loveInfos;
	private TextView tvNum;
	private ListView lvContent;
	private View load;
	private View content;
	private GenericTask getInfoTask;
	/**
	 * -1 means not yet loaded; updateView hides tvNum for any value of 0 or less, so a failed
	 * fetch leaves it hidden.
	 */
	private int hiddenMeCount = -1;
	private HiddenLoveAdapter mAdapter;
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY){
			setContentView(R.layout.xy_hidden_love_manage);
		}else{
			setContentView(R.layout.hidden_love_manage);
		}
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.ivRule).setOnClickListener(this);
		lvContent = (ListView)findViewById(R.id.lvContent);
		tvNum = (TextView)findViewById(R.id.tvNum);
		load = findViewById(R.id.load);
		content = findViewById(R.id.content);
		parseInfo(savedInstanceState);
	}

	private void updateView(){
		load.setVisibility(View.GONE);
		content.setVisibility(View.VISIBLE);
		if(loveInfos == null || loveInfos.size() == 0){
			lvContent.setVisibility(View.GONE);
		} else {
			lvContent.setVisibility(View.VISIBLE);
			// The adapter is built once; later redraws hand it the same list and notify it.
			if(mAdapter == null){
				mAdapter = new HiddenLoveAdapter(this, loveInfos, this);
				lvContent.setAdapter(mAdapter);
			}else{
				mAdapter.setData(loveInfos);
				mAdapter.notifyDataSetChanged();
			}
			ContactPubFunction.setListViewHeight(lvContent);
		}
		if(hiddenMeCount <= 0) {
			tvNum.setVisibility(View.GONE);
		}else{
			tvNum.setVisibility(View.VISIBLE);
			tvNum.setText(String.format(getString(R.string.hidden_love_manage), hiddenMeCount));
		}
	}
	
	@Override
	protected final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both values are read back in parseInfo, so a recreated activity redraws at once instead
		// of fetching again.
		outState.putSerializable("infos",loveInfos);
		outState.putInt("hiddenMeCount", hiddenMeCount);
	}
	
	private void parseInfo(Bundle savedInstanceState){
		if(savedInstanceState != null){
			loveInfos = (ArrayList<HiddenLoveInfo>) savedInstanceState.getSerializable("infos");
			hiddenMeCount = savedInstanceState.getInt("hiddenMeCount");
			updateView();
		} else {
			loveInfos = new ArrayList<HiddenLoveInfo>();
			// When entries arrive in the intent, only the count is fetched (getDataFromNet(true)).
			boolean hasData = getIntent().getBooleanExtra("hasData", false);
			if(hasData){
				try {
					// A malformed extra is logged and the list stays empty; the fetch below still
					// runs.
					parseJson(new JSONObject(getIntent().getStringExtra("loveInfo")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			getDataFromNet(hasData);
		}
	}
	private void getDataFromNet(boolean onlyNum){
		// A new fetch starts only when none is running; a call made during a running fetch is
		// ignored.
		if(getInfoTask == null || AsyncTask.Status.RUNNING != getInfoTask.getStatus()){
			load.setVisibility(View.VISIBLE);
			getInfoTask = new GetInfoTask();
			getInfoTask.setListener(getInfoTaskListener);
			TaskParams params = new TaskParams();
			params.put("onlyNum", onlyNum);
			getInfoTask.execute(params);
		}
	}

	private void parseJson(JSONObject obj){
		try {
			JSONArray objs = obj.getJSONArray("info");
			HiddenLoveParser parser = new HiddenLoveParser(); 
			// Each element is parsed and appended in order; a bad element ends the loop, keeping
			// the entries already added.
			for(int i = 0; i < objs.length(); i++){
				loveInfos.add(parser.parse(objs.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private TaskListener getInfoTaskListener = new TaskAdapter(){
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			updateView();
		}

		@Override
		public void onPreExecute(GenericTask task) {
			load.setVisibility(View.VISIBLE);
			content.setVisibility(View.GONE);
		}
	};
	
	public class GetInfoTask extends GenericTask{

		@Override
		protected final TaskResult _doInBackground(TaskParams... params) {
			boolean onlyNum = (Boolean)params[0].get("onlyNum");
			try {
				// On HttpException, hiddenMeCount keeps its previous value.
				hiddenMeCount = ContactOapComFactory.getInstance().getOapSecretLoveCom().getHiddenLoveMeCount(null);
			} catch (HttpException e) {
				e.printStackTrace();
			}
			if(!onlyNum){
				try {
					// Given the shared loveInfos list, which updateView reads once the task has
					// finished.
					ContactOapComFactory.getInstance().getOapSecretLoveCom().getMyHiddenLoveInfo(loveInfos);
				} catch (HttpException e) {
					e.printStackTrace();
				}
			}
			// OK is returned even when the calls failed, so onPostExecute always runs updateView.
			return TaskResult.OK;
		}
		
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ivRule) {
			startActivity(new Intent(this, HiddenLoveRuleActivity.class));
		} else if (id == R.id.ivBack) {
			finish();
		}
	}

	@Override
	public final void delHiddenLove(HiddenLoveInfo info) {
		new DelHiddenLove(this, R.string.wait_del_hidden_love, info).execute();
	}
	
	@Override
	protected final void onDestroy() {
		super.onDestroy();
		// Stops a fetch still running when the screen goes away.
		if(getInfoTask != null && AsyncTask.Status.RUNNING == getInfoTask.getStatus()){
			getInfoTask.cancel(true);
		}
	}
	

	@Override
	public final void toProfile(HiddenLoveInfo info) {
		ContactCallOtherModel.WeiboEntry.toTweetProfileActivity(this, info.uid);
	}
	
	private class DelHiddenLove extends ProgressTask{

		private HiddenLoveInfo mInfo;
		public DelHiddenLove(Context context, int message, HiddenLoveInfo info) {
			super(context, message);
			mInfo = info;
			// The cancel-failure text is appended to the base task's mErrorMsg.
			mErrorMsg.append(getResources().getString(R.string.wait_for_cancel_hidden_love));
		}

		@Override
		protected void doSuccess() {
			ToastUtils.display(HiddenLoveManageActivity.this, R.string.cancel_hidden_love_success);
			// Removes the same object the adapter passed in, then redraws; an emptied list hides
			// the ListView.
			loveInfos.remove(mInfo);
			updateView();
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			try {
				// Returns 0 only when the server call reports true; a false result or
				// HttpException gives -1.
				if(ContactOapComFactory.getInstance().getOapSecretLoveCom().delMyHiddenLove(mInfo.uid)){
					return 0;
				}
			} catch (HttpException e) {
				e.printStackTrace();
			}
			return -1;
		}
		
	}
	
}
