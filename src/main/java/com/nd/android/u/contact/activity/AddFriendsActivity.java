/*
 * Screen that lists the ways to add contacts and searches users by keyword. The list has one row
 * per entry of the add_friends string array, with icons taken from ids at the same position, and
 * tapping a row opens the screen for that position. Pressing search with non-empty text queues a
 * 10-second message on the handler and starts SearchFriendTask, which calls the user search
 * service off the main thread. The task listener creates a loading dialog when the task starts.
 * When it ends, the listener removes the queued message, closes the dialog, and then opens one
 * profile, a result list or a no-result notice.
 */
package com.nd.android.u.contact.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.business.ContactOapComFactory;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dialog.CustomLoadingDialog;
import com.nd.android.u.contact.dialog.SearchGroupResultDialog;
import com.nd.android.u.contact.util.ToastUtils;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.contact.OapUserSimple;
import com.product.android.ui.activity.HeaderActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddFriendsActivity extends HeaderActivity implements View.OnClickListener{
	private static final int FIRST_POSITION = 0;
	private static final int SECOND_POSITION = 1;
	private static final int THIRD_POSITION = 2;
	private static final int FOURTH_POSITION = 3;
	private static final int FIFTH_POSITION= 4;
	/**
	 * Icons matched by index to the add_friends rows; getView reads ids[position], so this array
	 * needs at least as many entries as the string list.
	 */
	private static final int[] ids = { R.drawable.btn_search_around, R.drawable.btn_search_group,
    R.drawable.btn_create_group, R.drawable.btn_search_public, R.drawable.btn_search_condition  };
	/**
	 * Filled in when the activity object is constructed, using the application context rather than
	 * the activity.
	 */
	private String[] array_2 = ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.add_friends);
	private ArrayList<String> list;
	private Button mBtnSearchClear , mBtnSearch;
	private EditText mEtSeachInput;
	private ListView mLvContentDisplay;
	private ImageAdapter adapter;
	private CustomLoadingDialog mDialog;
	private List<OapUserSimple> mSearchResultList;
	private GenericTask mSearchFriendTask;

	/**
	 * Shows the clear button only while the input has text; the other two callbacks are empty.
	 */
	private TextWatcher mSearchTextWatcher = new TextWatcher() {	
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			final String filter = s.toString();
			if (filter != null && filter.length() > 0) {
				mBtnSearchClear.setVisibility(View.VISIBLE);
			} else {
				mBtnSearchClear.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.add_friends_list);
		initComponent();
		initComponentValue();
		initEvent();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDialog != null){
			mDialog.cancel();
		}
		// A search still running when the screen closes is cancelled.
		if(mSearchFriendTask != null && mSearchFriendTask.getStatus() == AsyncTask.Status.RUNNING) {
			mSearchFriendTask.cancel(true);
		}
	}

	@Override
	protected void initComponent() {
		super.initComponent();
		mBtnSearchClear = (Button) findViewById(R.id.btn_search_clear);
		mBtnSearch = (Button) findViewById(R.id.btn_search);
		mEtSeachInput =(EditText) findViewById(R.id.et_search_input);
		mLvContentDisplay = (ListView) findViewById(R.id.lv_content_display);
	}

	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		final Resources resource = this.getResources();
		titleText.setText(resource.getString(R.string.add_friends));
		mBtnSearch.setText(resource.getString(R.string.search_btn));
		mEtSeachInput.setHint(resource.getString(R.string.search_input_notify_text));
		// The adapter reads this list, so getCount equals the number of strings in the array.
		list = new ArrayList<String>(Arrays.asList(array_2));
		mLvContentDisplay.setDividerHeight(0);
		mSearchResultList = new ArrayList<OapUserSimple>();
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mBtnSearchClear.setOnClickListener(this);
		mBtnSearch.setOnClickListener(this);
		mEtSeachInput.addTextChangedListener(mSearchTextWatcher);
		// initEvent runs once from onCreate, so the adapter is normally created here; the else
		// branch only refreshes an existing one.
		if (adapter == null) {
			adapter = new ImageAdapter();
			mLvContentDisplay.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		mLvContentDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions follow the add_friends rows: the first only shows a toast, the second
				// and third open group search and group creation, the fourth and fifth go through
				// ContactCallOtherModel, and any other position does nothing.
				if (position == FIRST_POSITION) { // 附近(性价 ：)
					ToastUtils.customToast(AddFriendsActivity.this, getString(R.string.no_funcyusa));
				} else if (position == SECOND_POSITION) { // 为群组
					Intent intent = new Intent(AddFriendsActivity.this,XYNewSearchGroupActivity.class);
					startActivity(intent);
				} else if (position == THIRD_POSITION) { // 群创建
					Intent intent =new Intent(AddFriendsActivity.this,CreateGroupActivity.class);
					startActivity(intent);
				} else if (position == FOURTH_POSITION) {// 搜索公共号
					ContactCallOtherModel.toSearchPspInfoActivity(AddFriendsActivity.this);
				} else if (position == FIFTH_POSITION) {
					ContactCallOtherModel.OrganizationEntry.toFindFriendsActivity(AddFriendsActivity.this);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_search_clear) {	
			mEtSeachInput.setText("");
		} else if (v.getId() == R.id.btn_search) {
			// The input is trimmed, so text made only of spaces counts as empty and shows a prompt
			// instead of a search.
			String msg = mEtSeachInput.getText().toString().trim();
			if (TextUtils.isEmpty(msg)) {
				ToastUtils.customToast(this, getString(R.string.search_friends_notify));
			} else {
				// Queued before the search starts: if no result arrives within 10 seconds, the
				// handler swaps the loading dialog for a try-again one, and onPostExecute removes
				// this message when the task ends. It is queued even when netSearchFriend then
				// starts nothing.
				Message message = Message.obtain();
				message.what = MESSAGE_QUENE;
				handler.sendMessageDelayed(message, 10 * 1000);
				netSearchFriend();
			}
		}
	}
	
	private class SearchFriendTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskResult result = TaskResult.FAILED;
			try {
				if (mSearchResultList == null) {
					mSearchResultList = new ArrayList<OapUserSimple>();
				} else {
					mSearchResultList.clear();
				}
				
				mSearchResultList = ContactOapComFactory.getInstance().getOapUserCom().searchUserByKey(mEtSeachInput.getText().toString().trim());
				
				if (mSearchResultList != null && mSearchResultList.size() > 0) {
					result = TaskResult.OK;
				} else {
					mSearchFriendTask.setMessage("200");
					result = TaskResult.FAILED;
				}
			} catch (HttpException e) {
				e.printStackTrace();
				result = TaskResult.FAILED;
			}
			return result;
		}
	}
	
	/**
	 * Creates a new cancelable loading dialog with the given text and stores it in mDialog, which
	 * the handler and the listener dismiss.
	 */
	private void onBegin(String msg) {
		mDialog = new CustomLoadingDialog(this, msg);
		mDialog.setCancelable(true);
	}
	
	/**
	 * One match opens that user's profile by fid, several are passed as the "friends" extra to
	 * SearchFriendsResultActivity, and none shows the no-result dialog. The cast requires the
	 * returned list to be Serializable.
	 */
	private void onSearchSuccess() {
		if (mSearchResultList != null && mSearchResultList.size() > 0) {
			if (1 == mSearchResultList.size()) {
				ContactCallOtherModel.WeiboEntry.toTweetProfileActivity(this, mSearchResultList.get(0).fid);
			} else {
				Bundle bundle = new Bundle();
				bundle.putSerializable("friends", (Serializable) mSearchResultList);         
				Intent intent = new Intent(this, SearchFriendsResultActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);       
			}
		} else {
			Dialog dialog = new SearchGroupResultDialog(this, R.style.MyDialog, getString(R.string.search_no_result_title), getString(R.string.search_no_result_content));
			dialog.show();
		}
	}
	
	/**
	 * The reason argument is not used; the dialog always shows the fixed no-result title and text.
	 */
	private void onSearchFailure(String reason) {
		Dialog dialog = new SearchGroupResultDialog(this, R.style.MyDialog, getString(R.string.search_no_result_title), getString(R.string.search_no_result_content));
		dialog.show();
	}
	
	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new view and holder are made only when convertView is null;
			// otherwise the holder kept in the view's tag is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(AddFriendsActivity.this, R.layout.add_friends_list_item, null);
				holder.mIvHeadPhoto = (ImageView) convertView.findViewById(R.id.iv_head_photo);
				holder.mIvRightHt = (ImageView) convertView.findViewById(R.id.iv_Right_Ht);
				holder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mTvContent.setText(list.get(position));
			holder.mIvHeadPhoto.setImageResource(ids[position]);
			return convertView;
		}
	}
	
	static class ViewHolder {
		ImageView mIvHeadPhoto, mIvRightHt;
		TextView mTvContent;
	}
	
	/**
	 * A search starts only when the network check passes and no earlier task is running, so a
	 * second press during a search is ignored; with no network a toast is shown instead.
	 */
	public void netSearchFriend() {
		if (NetWorkUtils.JudgeNetWorkStatus(ApplicationVariable.INSTANCE.applicationContext)) {
			if (mSearchFriendTask == null || mSearchFriendTask.getStatus() != AsyncTask.Status.RUNNING) {
				mSearchFriendTask = new SearchFriendTask();
				mSearchFriendTask.setListener(mSearchFriendTaskListener);
				TaskParams params = new TaskParams();
				mSearchFriendTask.execute(params);
			}
		} else {
			ToastUtils.customToast(this, getResources().getString(R.string.server_request_fail));
		}
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Handles the 10-second message: it closes the current dialog and creates one with the
			// try-again text.
			if (MESSAGE_QUENE == msg.what) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				onBegin(getString(R.string.try_search_result_again));
			}
		}
	};

	private static final int MESSAGE_QUENE = 1;
	
	private TaskListener mSearchFriendTaskListener = new TaskAdapter() {

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			handler.removeMessages(MESSAGE_QUENE);
			if (mDialog != null) {
				mDialog.dismiss();
			}
			if (result == TaskResult.OK) {
				onSearchSuccess();
			} else {
				if (task.getMessage()!=null) {
					if (task.getMessage().equals("200")) {
						onSearchFailure(getResources().getString(R.string.search_nothing));
					} else {
						ToastUtils.customToast(AddFriendsActivity.this, getResources().getString(R.string.unkonwn_reason));
					}					
				} else {
					ToastUtils.customToast(AddFriendsActivity.this, getResources().getString(R.string.server_request_fail));
				}
			}
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// Called before the background work starts, so the loading dialog exists before any
			// result or timeout arrives.
			onBegin(getResources().getString(R.string.waiting_search_result));
		}
    };
}
