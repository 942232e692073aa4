/*
 * Base screen for picking one option from a list, with Sure and Cancel buttons. Subclasses supply
 * the rows through getDataCount, getDataItem and getName, and they build the result in clickSure.
 * This class reads the title and a preselected code from the Intent, tracks the chosen row in
 * mSelectedItemPos, and redraws the list so that only that row shows its mark. Because onCreate
 * attaches the adapter before a subclass's own onCreate code runs, the subclass accessors must
 * cope with data that is not built yet.
 */
package com.nd.android.u.cloud.activity.findfriends;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.u.oap.jmedu.R;
import com.product.android.ui.activity.BaseActivity;

/**
 * 找同学，选项基类
 *
 */
public abstract class FindFriendsSelectBaseActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	protected ListView mListView;
	private TextView mTvTitle;
	private String mTitle;
	private SelDataAdapter mAdapter;
	/**
	 * -1 means no row is selected.
	 */
	protected int mSelectedItemPos = -1;
	protected String mDefaultCode;
	LayoutInflater mInflater;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentView(R.layout.activity_find_friends_select);
		initComponent();
		initComponentValue();
		initEvent();
	}
	
	@Override
	protected void initComponent() {
		super.initComponent();
		mTvTitle =(TextView)findViewById(com.nd.schoollife.R.id.tvTitle);
		mListView = (ListView) findViewById(R.id.lvContent); 
	}
	
	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		mTitle = getIntent().getStringExtra("select_title");
		mTvTitle.setText(mTitle);
		// Available to subclasses once super.onCreate returns, so they can match it while building
		// their rows.
		mDefaultCode = getIntent().getStringExtra("select_conditions");
		
		mAdapter = new SelDataAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		
		findViewById(R.id.btn_sure).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_sure) {
			clickSure();
		}
		else if(v.getId() == R.id.btn_cancel) {
			// Cancel returns no data, which lets the caller tell it apart from a confirmed empty
			// selection.
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		// Tapping the selected row again clears the selection, and tapping any other row moves it
		// there; the refresh then redraws the marks.
		if (mSelectedItemPos == position) {
			mSelectedItemPos = -1;
		}else {
			mSelectedItemPos = position;
		}
		mAdapter.notifyDataSetChanged();
		
	}

	class SelDataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return getDataCount();
		}

		@Override
		public Object getItem(int position) {
			return getDataItem(position);
		}

		@Override
		public long getItemId(int arg0) {
			// Every id is 0, because the selection is tracked by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SelectViewHolder holder = null;
			// Rows are recycled, and the holder cached in the tag saves repeated view lookups.
			if(null == convertView){
				convertView = mInflater.inflate(R.layout.find_friends_select_item_view, null);
				holder= new SelectViewHolder();
				holder.tvName = (TextView) convertView.findViewById(com.nd.android.u.chat.R.id.tvName);
				holder.ivSelected = (ImageView) convertView.findViewById(com.nd.android.u.chat.R.id.ivSelect);
				convertView.setTag(holder);
			}else {
				holder = (SelectViewHolder) convertView.getTag();
			}
			
			holder.tvName.setText(getName(position));
			// Both branches set visibility, because a recycled row keeps the mark state of the
			// position it last showed.
			if (position == mSelectedItemPos) {
				holder.ivSelected.setVisibility(View.VISIBLE);
			}else {
				holder.ivSelected.setVisibility(View.GONE);
			}

			return convertView;
		}
		
	}
	
	class SelectViewHolder {
		TextView tvName;
		ImageView ivSelected;
	}
	
	protected abstract int getDataCount();
	
	protected abstract Object getDataItem(int postion);
	
	protected abstract String getName(int position);
	
	protected abstract void clickSure();
}
