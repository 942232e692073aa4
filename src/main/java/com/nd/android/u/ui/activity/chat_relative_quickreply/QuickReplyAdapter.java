/*
 * Adapter that shows each QuickReply in a QuickReplyList as a single-line TextView row of fixed
 * height, and builds the separate "add" footer row the activity attaches to its list. It holds the
 * caller's list reference, so changes the activity makes to that list appear after
 * notifyDataSetChanged.
 */
package com.nd.android.u.ui.activity.chat_relative_quickreply;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.android.utils.DisplayUtil;
import com.nd.android.u.chat.R;
import com.nd.android.u.controller.bean.QuickReplyList;

public class QuickReplyAdapter extends BaseAdapter {

    /**
     * Row height in dp, turned into pixels with DisplayUtil.dip2px for both data rows and the
     * footer.
     */
    public static final int ITEM_HEIGHT = 40;
	private QuickReplyList mQuickReplyList;
	private Context mContext;
	public QuickReplyAdapter(Context context, QuickReplyList list) {
		mQuickReplyList = list;
		mContext = context;
	}
	@Override
	public int getCount() {
		return mQuickReplyList.size();
	}

	@Override
	public Object getItem(int position) {
		return mQuickReplyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change when rows are reordered.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The quick_reply_view layout's root must be a TextView, since recycled and new views are
		// both cast to it.
		TextView v = (TextView) convertView;
		if (v == null) {
			v = (TextView) LayoutInflater.from(mContext).inflate(R.layout.quick_reply_view, null);
			v.setEllipsize(TextUtils.TruncateAt.END);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, DisplayUtil.dip2px(mContext, ITEM_HEIGHT));
			v.setLayoutParams(lp);
		}
		v.setText(mQuickReplyList.get(position).getText());
		return v;
	}
	
	/**
	 * 获得尾部视图
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public View getFooterView() {
		// Inflates a new view on every call; the activity calls it once and keeps the result in
		// mFooterView.
		TextView v = (TextView) LayoutInflater.from(mContext).inflate(R.layout.quick_reply_view, null);
		v.setText(R.string.add);
		
		v.setCompoundDrawablesWithIntrinsicBounds(R.drawable.type_select_btn_pressed, 0, 0, 0);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, DisplayUtil.dip2px(mContext, ITEM_HEIGHT));
		v.setLayoutParams(lp);
		return v;
	}

}
