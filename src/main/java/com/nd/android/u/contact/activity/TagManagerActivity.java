/*
 * Edits the signed-in user's selected tags and saves them to the server and to the local database.
 * The selected list arrives as the tag_list extra, or from saved state, and is passed to
 * LabelEditAdapter, which pages the available tag groups in a ViewFlow. CardAdapter draws the same
 * list in a grid, where a tap removes a tag. The Handler shows the group name and comment on
 * message 200, which is sent on every page switch, and on any other message it refreshes the
 * count, grid and empty tip. Saving runs SendFlowerTask in the background; on success the local
 * tags are replaced and the list is returned as TAG_LIST with RESULT_OK.
 */
package com.nd.android.u.contact.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.ui.flowIndicator.CircleFlowIndicator;
import com.common.android.ui.flowIndicator.ViewFlow;
import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.adapter.LabelEditAdapter;
import com.nd.android.u.contact.business.ContactOapComFactory;
import com.nd.android.u.contact.dao.TagDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.util.Taghelper;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.commonInterface.contact.TagInfo;
import com.product.android.ui.activity.BaseActivity;

import java.util.ArrayList;

public class TagManagerActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	protected GridView labelGridView;
	protected CardAdapter selectedAdapter;
	protected ArrayList<TagInfo> list; 	// 修改过后的标签
	protected RelativeLayout headerLayout;
	protected LabelEditAdapter mLabelAdapter; //系统提供的标签

	protected RelativeLayout bottomLayout;
	protected LinearLayout titleLayout;
	protected TextView m_tvTip;

	protected TextView numberText; // 标签数量
	protected TextView commentText;
	protected CircleFlowIndicator mCfi;
	protected ViewFlow mViewflow;
	protected TextView groupNameText;

	protected Button saveBtn;
	protected GenericTask saveTagTask;

	private Button leftBtn;

	private ViewFlow.ViewSwitchListener mViewSwitchListener;
	private static final String TAG = "TagManagerActivity";
	private ProgressDialog m_dialog;

	/**
	 * Created on the main thread, so its messages run there and may update views. It is also
	 * handed to the ViewFlow and to LabelEditAdapter.
	 */
	private Handler handler = new Handler() {
		int currentid; // 当前标签组位置
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				currentid = msg.arg1;
				groupNameText.setText(Taghelper.getInstance().getGroupName(currentid)); // 标签组name
				commentText.setText("　(" + Taghelper.getInstance().getComment(currentid) + ")"); // 标签组描述
				break;
			// Any message code other than 200 is treated as a change to the selection: it rereads
			// list.size() for the count, redraws the selected grid and updates the empty tip.
			default:
				numberText.setText( String.format(TagManagerActivity.this.getResources().getString(R.string.selected_num_tag), list.size())); // 标签数量
				selectedAdapter.notifyDataSetChanged(); // 刷新选择的标签列表
				controlShow();
				break;
			}
		}
	};

	@Override
	final protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY){
			setContentView(R.layout.xy_tag_manager);
		}else{
			setContentView(R.layout.tag_manager);
		}

		// A fresh start takes the list from the caller's intent. After recreation the copy saved
		// in onSaveInstanceState is used instead.
		if(savedInstanceState == null){
			list = (ArrayList<TagInfo>) getIntent().getSerializableExtra("tag_list");
		}else{
			list = (ArrayList<TagInfo>) savedInstanceState.getSerializable("tag_list");
		}

		initComponent();

		initEvent();
	}

	@Override
	final protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("tag_list", list);
	}

	@Override
	final protected void initComponent() {
		super.initComponent();
		mCfi = (CircleFlowIndicator) findViewById(R.id.tag_manager_viewflowindic);
		mViewflow = (ViewFlow) findViewById(R.id.tag_manager_viewflow); // 系统提供的标签ViewFlow
		mViewflow.setHandler(handler);
		labelGridView = (GridView) findViewById(R.id.tag_manager_layout_grid); // 选中的标签

		// mLabelAdapter is still null on the first build, so the group pages are created here with
		// the current list.
		if (mLabelAdapter == null) {
			mLabelAdapter = new LabelEditAdapter(this, list, handler);
			mViewflow.setAdapter(mLabelAdapter);
		}

		mCfi.setViewFlow(mViewflow);

		headerLayout = (RelativeLayout)findViewById(R.id.header_layout);
		bottomLayout = (RelativeLayout) findViewById(R.id.tag_manager_layout_bottom);
		titleLayout = (LinearLayout)findViewById(R.id.tag_manager_layout_title);
		numberText = (TextView) findViewById(R.id.tag_text_number); // 标签数量
		groupNameText = (TextView) findViewById(R.id.tag_manager_text_groupname); // 标签组 name
		commentText = (TextView) findViewById(R.id.tag_manager_text_comment); // 标签组 comment

		m_tvTip = (TextView) findViewById(R.id.tag_iv_no_tag);
		saveBtn = (Button) findViewById(R.id.header_btn_right);

		mViewflow.setFlowIndicator(mCfi);

		// CardAdapter reads the list field on every call, so removals show up after a notify
		// without building a new adapter.
		selectedAdapter = new CardAdapter();

		leftBtn = (Button) findViewById(R.id.header_btn_left);

        labelGridView.setAdapter(selectedAdapter);

		mViewSwitchListener = new ViewFlow.ViewSwitchListener() { // 切换标签组和页码时调用

			@Override
			public void onSwitched(View view, int position) {
				Message message = handler.obtainMessage(200, position, 0);
				handler.sendMessage(message);
			}
		};
		mViewflow.setOnViewSwitchListener(mViewSwitchListener);
		// Sends page 0 through the same path as a page switch, so the first group's name and
		// comment appear before any swipe. Because the message is queued, it is handled after the
		// current callback returns.
		Message message = handler.obtainMessage(200, 0, 0);// 默认显示第一个
		handler.sendMessage(message);

		controlShow();
	}

	public final void controlShow(){
		if(list == null || list.size() == 0){
			m_tvTip.setVisibility(View.VISIBLE);
			labelGridView.setVisibility(View.INVISIBLE);
		}else{
			m_tvTip.setVisibility(View.GONE);
			labelGridView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * When called, this reloads list from the intent extra rather than from saved state, then
	 * creates the group adapter or notifies the existing one.
	 */
	@Override
	final protected void initComponentValue() {
		super.initComponentValue();
		list = (ArrayList<TagInfo>) getIntent().getSerializableExtra("tag_list");
		if (mLabelAdapter == null) {
			mLabelAdapter = new LabelEditAdapter(this,list, handler);
			mViewflow.setAdapter(mLabelAdapter);
		}else {
			mLabelAdapter.notifyDataSetChanged();
		}
	}

	@Override
	final protected void initEvent() {
	    super.initEvent();
	    labelGridView.setOnItemClickListener(this);
	    saveBtn.setOnClickListener(this);
	    leftBtn.setOnClickListener(this);


	}

	/**
	 * The count label is refreshed each time the activity becomes visible.
	 */
	@Override
	final protected void onStart() {
		super.onStart();
		updateTagSize();
	}

	final protected void updateTagSize() {
		if (list != null) {
			numberText.setText(String.format(getResources().getString(R.string.selected_num_tag), list.size()));
		}else{
			numberText.setText(String.format(getResources().getString(R.string.selected_num_tag), 0));
		}
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is checked against the size so that a stale tap cannot throw. After the
		// removal, both the selected grid and the group pages are notified so that they redraw
		// from the changed selection.
		if (list != null && position < list.size() ) {
			list.remove(position);
		}
		selectedAdapter.notifyDataSetChanged();
		mLabelAdapter.notifyDataSetChanged();
		updateTagSize();
		controlShow();
	}


	@Override
	public final void onClick(View v) {
		if(v.getId() == R.id.header_btn_right){
			saveTag();
		}else if(v.getId() == R.id.header_btn_left){
			finish();
		}
	}

	private void saveTag() {
		// Without a network a toast is shown and nothing is sent. Otherwise a new task starts only
		// when none is running, so repeated taps during a save are ignored.
		if(!NetWorkUtils.JudgeNetWorkStatus(this)){
			ToastUtils.display(this, R.string.network_error_to_set_network);
		} else if ((saveTagTask == null) || (saveTagTask.getStatus() != AsyncTask.Status.RUNNING)) {
			saveTagTask = new SendFlowerTask();
			saveTagTask.setListener(saveTagTaskListener);
			// The params are empty because the task reads the list field directly.
			TaskParams params = new TaskParams();
			saveTagTask.execute(params);
		}
	}

	protected TaskListener saveTagTaskListener = new TaskAdapter() {
		@Override
		public void onPreExecute(GenericTask task) {
			onBegin(getResources().getString(R.string.save_tag), getResources().getString(R.string.wait_for_save_tag));
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (m_dialog != null) {
				m_dialog.cancel();
			}
			if (result == TaskResult.OK) {
				ToastUtils.display(TagManagerActivity.this, R.string.save_success);
				// Every tag is stamped with the signed-in uid before storage, so the rows match
				// the key that deleteTag uses next.
				if(list!=null){
					for (TagInfo tag:list) {
						tag.setUid(ApplicationVariable.INSTANCE.getOapUid());
					}
				}

				// Deleting first and then inserting replaces all of the user's local tags with the
				// saved list. In the reverse order the delete would wipe the new rows.
				ContactDaoFactory.getImpl(TagDao.class).deleteTag(ApplicationVariable.INSTANCE.getOapUid());
				ContactDaoFactory.getImpl(TagDao.class).insertTagList(list);

				Intent data = new Intent();
				Bundle extras = new Bundle();
				extras.putSerializable("TAG_LIST", list);
				data.putExtras(extras);
				setResult(RESULT_OK, data);

				finish();
			} else {
				ToastUtils.display(TagManagerActivity.this, R.string.save_fail);
			}

		}
	};

	/**
	 * Shows an indeterminate progress dialog that the user can cancel. The reference is kept so
	 * that onPostExecute can close it.
	 */
	protected final void onBegin(String title,String content) {
		m_dialog = ProgressDialog.show(this, title, content, true);
		m_dialog.setCancelable(true);
		m_dialog.show();
	}

	private class SendFlowerTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			// Joins the tag ids with commas; for example, ids 3, 7 and 12 become "3,7,12". A null
			// or empty list sends an empty string.
			StringBuffer strBuf = new StringBuffer();
			if(list != null){
				boolean bFirst = true;
				for (TagInfo tag:list) {
					if(bFirst){
						strBuf.append(tag.getTagid());
						bFirst = false;
					}else{
						strBuf.append("," + tag.getTagid());
					}
				}
			}

			try {
				// Only a true reply counts as success; a false reply or an HttpException both end
				// in FAILED.
				boolean result = ContactOapComFactory.getInstance().getOapTagCom().userChangeTags(strBuf.toString());
				if (result) {
					return TaskResult.OK;
				}
			} catch (HttpException e) {
				e.printStackTrace();
			}
			return TaskResult.FAILED;
		}
	}

	class CardAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list != null && list.size() > position ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(TagManagerActivity.this).inflate(R.layout.tag_card_item, null);
				holder = new Holder();
				holder.relativeLayout = (ViewGroup) convertView.findViewById(R.id.tag_card_item_layout);
				holder.textView = (TextView) convertView.findViewById(R.id.tag_card_item_name);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Uses the same three-style background cycle as the detail screen, chosen by position
			// % 3.
			int i = position % 3;
			switch (i) {
			case 0:
				holder.relativeLayout.setBackgroundResource(R.drawable.tag_item1_bg_selector);
				break;
			case 1:
				holder.relativeLayout.setBackgroundResource(R.drawable.tag_item2_bg_selector);
				break;
			case 2:
				holder.relativeLayout.setBackgroundResource(R.drawable.tag_item3_bg_selector);
				break;
			}
			holder.textView.setText("" + String.valueOf(list.get(position)));
			return convertView;
		}

		class Holder {
			ViewGroup relativeLayout;
			TextView textView;
		}
	}
}
