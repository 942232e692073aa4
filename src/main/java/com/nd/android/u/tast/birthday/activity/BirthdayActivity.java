/*
 * Shows the community birthday list. onCreate inflates the layout, wires the back button and
 * starts a background task. The task fetches JSON from OapBirthdayCom, fills mListBirthuser from
 * "birth_users" when the code is 200, and converts "updatetime" from seconds to milliseconds.
 * mTaskListener then runs on the UI thread: it shows the tip text and the Gregorian and lunar
 * header dates, and hands the list to the paging list view. Bless counts are updated later, either
 * from the profile screen's result or from EventBus String events. Both paths call refreshItem on
 * the adapter, which exists only after initWaterFall.
 */
package com.nd.android.u.tast.birthday.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.utils.JSONUtils;
import com.common.android.utils.LunarCalendarUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.tasklib.R;
import com.nd.android.u.tast.birthday.adapter.BirthdayAdapter;
import com.nd.android.u.tast.birthday.dataStructure.Birthuserlist;
import com.nd.android.u.tast.com.OapBirthdayCom;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.product.android.ui.widget.PagingLoadListView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区生日祝福界面
 */
public class BirthdayActivity extends Activity{
	private TextView mtvDate;
	private TextView mtvLunar;
	/**
	 * The update time in milliseconds, written by the background task. parseDate skips it when it
	 * is 0.
	 */
	private Long mlMiliSeconds;

	private TextView tv_blesscontent;

	/**
	 * Filled on the background thread and handed to the list on the UI thread in initWaterFall.
	 * onPostExecute runs after _doInBackground, so the list is complete by then.
	 */
	private ArrayList<Birthuserlist> mListBirthuser = new ArrayList<Birthuserlist>();
	private BirthdayAdapter birthAdapter;

	private PagingLoadListView gvBirthuser;
	/**
	 * Factor that converts the server's seconds to milliseconds.
	 */
	private final int TIMES = 1000;

	private GetBirthdayUserUserTask task;
	private LinearLayout refreshLayout;// wrap progress layout
	private TextView promptTextView;// refresh prompt

	private Button header_btn_left;

	public static final int REQUEST_CODE_TWEETPROFILE = 2424;// 跳转到资料界面请求Code

	@Override
	public void onCreate(Bundle savedInstanceState){
		// Registers for String events only; they are delivered to onEventMainThread on the main
		// thread. onDestroy unregisters.
		EventBus.getDefault().register(this, String.class);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.birthday_main);
		findView();
		setClick();
		init();
	}

	private void findView(){
		header_btn_left = (Button)findViewById(R.id.header_btn_left);
		mtvDate = (TextView)findViewById(R.id.header_text_date);
		mtvLunar = (TextView)findViewById(R.id.header_text_lunar);
		tv_blesscontent = (TextView)findViewById(R.id.tv_blesscontent);
		gvBirthuser = (PagingLoadListView)findViewById(R.id.gv_birthday);
		refreshLayout = (LinearLayout)findViewById(R.id.waterfall_layout_refresh);
		promptTextView = (TextView)findViewById(R.id.waterfall_text_prompt);
	}

	private void setClick(){
		header_btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});


	}

	private void init(){
		task = new GetBirthdayUserUserTask();
		// The listener receives the task's result on the UI thread.
		task.setListener(mTaskListener);
		TaskParams params = new TaskParams();
		task.execute(params);
	}

	private void initWaterFall(){
		refreshLayout.setVisibility(View.GONE);
		gvBirthuser.setVisibility(View.VISIBLE);
		// birthAdapter is created only here, on the OK path, so refreshItem calls depend on a
		// successful load first.
		birthAdapter = new BirthdayAdapter(this);
		gvBirthuser.setAdapter(birthAdapter);
		gvBirthuser.handleData(mListBirthuser);
	}

	private void parseDate(){
		if (0 != mlMiliSeconds){
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(mlMiliSeconds);

			// The pattern comes from the month_day_ex string resource, so the header date format
			// follows the app's resources.
			SimpleDateFormat dateFm = new SimpleDateFormat(getString(R.string.month_day_ex));
			mtvDate.setText(dateFm.format(calendar.getTime()));

			mtvLunar.setText(LunarCalendarUtils.ParseDate(calendar));
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ImageLoader.getInstance().resume();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the screen launched with REQUEST_CODE_TWEETPROFILE, carrying
		// data, updates the item. A missing uid or blesscount defaults to 0.
		if(Activity.RESULT_OK == resultCode && requestCode == REQUEST_CODE_TWEETPROFILE && null != data){
			long uid = data.getLongExtra("uid", 0);
			int blesscount = data.getIntExtra("blesscount", 0);
			birthAdapter.refreshItem(uid, blesscount);
		}
	}

	/**
	 * 任务执行返回回调
	 **/
	private TaskListener mTaskListener = new TaskAdapter() {
		@Override
		public void onPostExecute(GenericTask _task, TaskResult _result) {
			if (_result == TaskResult.OK) {
				JSONObject tmpjson = null;
				if (_task instanceof GetBirthdayUserUserTask) {
					GetBirthdayUserUserTask tmpTast = ((GetBirthdayUserUserTask) _task);
					tmpjson = tmpTast.mJson;
				}
				// A code other than 200 shows an error text, but a non-null "tip" then overwrites
				// it. For example, code 500 with tip "x" ends up showing "x". A null json shows
				// get_bless_data_error instead.
				int code = JSONUtils.getInt(tmpjson, "code");
				if (code != 200){
					tv_blesscontent.setText("get Birthday code error:" + JSONUtils.getInt(tmpjson, "code"));
				}
				if (null != tmpjson) {
					String tip = JSONUtils.getString(tmpjson, "tip");
					if (null != tip){
						tv_blesscontent.setText(tip);
					}

				} else {
					tv_blesscontent.setText(R.string.get_bless_data_error);
				}
				// A failure in parseDate only shows a toast; the list is still shown below.
				try{
					parseDate();
				}catch (Exception e){
					ToastUtils.display(BirthdayActivity.this, "get Birthday User parseDate error");
				}
				initWaterFall();
			} else if (_result == TaskResult.No_RESULT) {
				promptTextView.setText(R.string.no_data_now);
				promptTextView.setVisibility(View.VISIBLE);
				refreshLayout.setVisibility(View.GONE);
			} else {
				tv_blesscontent.setText(R.string.get_bless_data_error);
				promptTextView.setVisibility(View.VISIBLE);
				refreshLayout.setVisibility(View.GONE);
			}
		}
	};


	private class GetBirthdayUserUserTask extends GenericTask {

		/**
		 * Written on the background thread and read in onPostExecute.
		 */
		private JSONObject mJson;// save the data

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			refreshLayout.setVisibility(View.VISIBLE);

			promptTextView.setVisibility(View.GONE);
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {

			OapBirthdayCom ob = new OapBirthdayCom();
			try {

				mJson = ob.getBirthuserlistJson();

				// Only code 200 fills the list. Other codes still return OK, so the listener shows
				// the error or tip text.
				if (JSONUtils.getInt(mJson, "code") == 200) {
					JSONArray jsonarray = JSONUtils.getJSONArray(mJson, "birth_users");

					long ctime = System.currentTimeMillis();//当前的系统时刻

					if (jsonarray == null) {
						return TaskResult.No_RESULT;
					}else {
						// Each array element is loaded into a new Birthuserlist by setJsonObject
						// and appended to the shared list.
						for (int j = 0; j < jsonarray.length(); j++) {
							JSONObject jsontemp = JSONUtils.getJSONObject(jsonarray, j);
							Birthuserlist bl = new Birthuserlist();


								bl.setJsonObject(jsontemp);
								mListBirthuser.add(bl);

						}
					}

				}

				// Read whatever the code is. Seconds times TIMES gives milliseconds, so 1500
				// becomes 1500000.
				mlMiliSeconds = JSONUtils.getLong(mJson, "updatetime");
				mlMiliSeconds = mlMiliSeconds * TIMES;

			} catch (HttpException e) {
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			return TaskResult.OK;
		}

	}


	/**
	 * Expects a JSON string such as {"task_key_bless_fid":42,"task_key_bless_count":3}, which
	 * calls refreshItem(42, 3). Missing keys read as 0 and are ignored, and malformed JSON is
	 * dropped silently.
	 */
	public void onEventMainThread(String event) {
		if (!TextUtils.isEmpty(event)) {
			try {
				JSONObject json = new JSONObject(event);
				long fid = json.optLong("task_key_bless_fid");
				int blessCount = json.optInt("task_key_bless_count");
				if (fid > 0 && blessCount > 0) {
					birthAdapter.refreshItem(fid, blessCount);
				}
			} catch (JSONException e) {
			}
		}
	}
}
