/*
 * Base list-item view for dynamic message tips. It inflates the message_tip layout into itself,
 * binds the title, content, time and attachment views, and attaches default click handlers.
 * setData converts the incoming message through DynamicMessageFactory, calls prepareMessage on the
 * result, then calls configUI, which subclasses override to choose which parts are shown. The base
 * configUI shows only a styled title and hides the content block.
 */
package com.nd.android.u.ui.widge.messageTip;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.utils.DisplayUtil;
import com.nd.android.u.bean4xy.DisplayMessage_Group;
import com.nd.android.u.bean4xy.DisplayMessage_Person;
import com.nd.android.u.bean4xy.dynamicMessage.DynamicMessageFactory;
import com.nd.android.u.bean4xy.dynamicMessage.IDynamicMessageDisplay;
import com.nd.android.u.chat.R;
import com.nd.android.u.controller.innerInterface.IChatListItem;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;

public class MessageTip extends FrameLayout implements IChatListItem {

	protected Context mContext;
	
	protected View mContentView;
	
	/**
	 * Message as converted by DynamicMessageFactory; the configUI methods read it, so setData must
	 * set it first.
	 */
	protected IDynamicMessageDisplay mMessage;
	
	protected LinearLayout llContent;
	protected RelativeLayout attachmentContainer;
	protected TextView tvTitle;
	protected TextView tvContent;
	protected TextView tvTime;
	
	public MessageTip(Context context) {
		super(context);
		this.mContext = context;
		inflate();
	}
	
	/**
	 * Runs from the constructor, so the view references are ready before any setData call.
	 */
	private void inflate(){
		// With this as root, View.inflate attaches the layout to this view and returns this, so
		// the listeners below sit on the whole item.
		mContentView = View.inflate(mContext, R.layout.message_tip, this);
		llContent = (LinearLayout)mContentView.findViewById(R.id.llContent);
		attachmentContainer = (RelativeLayout)mContentView.findViewById(R.id.attachmentContainer);
		tvTitle = (TextView)mContentView.findViewById(R.id.tvTitle);
		tvContent = (TextView)mContentView.findViewById(R.id.tvContent);
		tvTime = (TextView)mContentView.findViewById(R.id.tvTime);
		this.setBackgroundColor(0xffffff);
		mContentView.setOnClickListener(mOnClickListener);
		mContentView.setOnLongClickListener(mOnLongClickListener);
	}
	
	@Override
	public void setData(IMessageDisplay message) {
		// Group and person messages go through separate factory methods, and the result replaces
		// any earlier message.
		if(message instanceof DisplayMessage_Group){//群组消息
			this.mMessage = DynamicMessageFactory.getGroupDynamicMessage(mContext, (DisplayMessage_Group)message);
		}else if(message instanceof DisplayMessage_Person){	//个人消息
			this.mMessage = DynamicMessageFactory.getPersonDynamicMessage(mContext, (DisplayMessage_Person)message);
		}
		
		// Called before configUI, so configUI always reads a message that has been prepared.
		mMessage.prepareMessage();
		
		configUI();
	}
	
	@Override
	public IMessageDisplay getData() {
		// Returns the converted message, not the object passed to setData.
		return this.mMessage;
	}

	protected void configUI(){
		tvTitle.setTextColor(mContext.getResources().getColor(R.color.white));
		tvTitle.setText(mMessage.getDisplayTitle());
		tvTitle.setBackgroundResource(R.drawable.chat_app_time_bottom);
		
		((LinearLayout.LayoutParams)tvContent.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
		llContent.setVisibility(LinearLayout.GONE);
	}
	
	protected int dp2px(int dp){
		return DisplayUtil.dip2px(mContext, dp);
	}

	private OnClickListener mOnClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			Log.d("@@","msg tip click!");
		}
	};
	
	/**
	 * Returning true consumes the long press, so no click follows it.
	 */
	private OnLongClickListener mOnLongClickListener = new OnLongClickListener(){
		@Override
		public boolean onLongClick(View v) {
			Log.d("@@","msg tip long click!");
			return true;
		}
	};
	
	/**
	 * Stores the new listener and reattaches it, replacing the default one set during inflate.
	 */
	public void setClickListener(OnClickListener clickListener){
		this.mOnClickListener = clickListener;
		mContentView.setOnClickListener(this.mOnClickListener);
	}
	
	public void setLongClickListener(OnLongClickListener longClickListener){
		this.mOnLongClickListener = longClickListener;
		mContentView.setOnLongClickListener(this.mOnLongClickListener);
	}
	
}
