/*
 * Abstract chat screen that reads its conversation from the launching intent, builds head and
 * message-list fragments, and binds a data supplier for that conversation. Subclasses fill
 * messageType, generalId, groupType and appcode in getParam, may pick the header button in
 * getRightButtonRes, add fragments in addAdditionFrament and hook extra setup in specialProccess.
 * onCreate and onNewIntent both call getParam first, then remove any existing fragments before
 * adding the default ones, and look up the supplier. The supplier is published to
 * ChatGlobalVariable in onResume and cleared in finish.
 */
package com.nd.android.u.ui.activity.message_chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.nd.android.u.chat.R;
import com.nd.android.u.chatUiUtils.AudioQuenePlayManager;
import com.nd.android.u.chatUiUtils.SendMessageUtil;
import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.controller.factory.DataSupplierFactory;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.innerInterface.IUIDataSupplier;
import com.nd.android.u.publicNumber.ui.activity.PspBottomFragment;
import com.nd.android.u.ui.widge.PopAudioModeNotice;
import com.nd.android.u.ui.widge.ResizeLayout;
import com.nd.android.u.ui.widge.chatfragment.BottomFragment;
import com.nd.android.u.ui.widge.chatfragment.FlowerFragment;
import com.nd.android.u.ui.widge.chatfragment.HeadFragment;
import com.nd.android.u.ui.widge.chatfragment.MessageListFragment;
import com.nd.android.u.ui.widge.chatfragment.PopQuickReply;
import com.product.android.ui.activity.BaseFragmentActivity;
import com.product.android.utils.LogUtils;

/***
 * 聊天主框架
 */
public abstract class BaseChatMessageActivity extends BaseFragmentActivity implements HeadFragment.HeadListener, MessageListFragment.MessageListListener, IUIDataSupplierGetter {
	
	protected static final int HEAD_CONTAINER_ID = R.id.head_container;
	protected static final int CONTENT_CONTAINER_ID = R.id.content_container;
	protected static final int BOTTOM_CONTAINER_ID = R.id.bottom_container;
	protected static final int CONTENT_FLOWER = R.id.content_flower;
	protected static final int PSP_BOTTOM_CONTAINER_ID = R.id.psp_bottom_container;

	protected String name;
	protected int messageType;
	protected long generalId;
	protected int groupType;
	protected String appcode;
	protected BottomFragment mBottomFragment;
	protected HeadFragment mheadFragment;
	protected MessageListFragment mMessageListFragment;
	protected PspBottomFragment mpubNumBottomFragment;
	protected String content;
	protected ResizeLayout msgLayout;
	protected String repostMsgId;// 评论的消息ID
	protected IUIDataSupplier mDataSupplier;
	protected PopAudioModeNotice mAudioModeNotice;
	
	protected int mFwdType;
	protected String mFwdFilePath;
	protected PopQuickReply mPopQuickReply;
	/**
	 * Type passed to PopQuickReply; a change here makes createPopQuickReply build a new popup.
	 */
	protected int mQuickReplyType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_chat);

		Bundle bundle = getIntent().getExtras();
		// Without extras there is no conversation to show, so the activity closes before touching
		// any fields.
		if (bundle == null) {
			finish();
			return;
		}

		name = bundle.getString("name");

		if (!getParam(bundle)) {
			finish();
			return;
		}

		// After a restore the fragment manager has brought back the old fragments; removing them
		// first keeps addDefaultFragment from stacking a second set in the same containers.
		if (savedInstanceState != null) {
			refreshViewByChanged();
		}
		addDefaultFragment(name);
		
		initDataSupplier();
		// A null supplier means no conversation matched the parameters; the values are logged to
		// show which.
		if (mDataSupplier == null) {
			LogUtils.e("CHAT", "null data supplier:" + messageType + ",id=" + generalId + ",grouptype=" + groupType + ",appcode=" + appcode);
			finish();
		}
		initEvent();
		specialProccess();
	}
	
	
	protected int getRightButtonRes(){
		// Group chats get the group-detail icon, every other type the general detail icon.
		int buttonRes = messageType == ChatConst.LocalMessageType.GROUP ? R.drawable.btn_group_detail : R.drawable.bt_detail;
		return buttonRes;
	}
	
	protected abstract boolean getParam(Bundle bundle);

	private void initDataSupplier(){
		mDataSupplier = DataSupplierFactory.INSTANCE.getDataSupplier(messageType, generalId, groupType, appcode);
		if(mDataSupplier!=null){
			// Opening the conversation clears its unread count and acknowledges all its messages.
			mDataSupplier.clearUnreadCount();
			IMessageDisplay chatMessage = mDataSupplier.getConcreteMessage();
			chatMessage.getProccessInterface().ackAllMessage();
		}
	}
	
	protected void specialProccess(){
	}

	protected void addDefaultFragment(String name){
		mheadFragment = HeadFragment.newInstance();

		Bundle headargs = new Bundle();
		headargs.putLong("generalid", generalId);
		headargs.putInt("MESSAGE_TYPE", messageType);
		// 聊天Head只有单聊或群聊才显示发送成功
		if (messageType == ChatConst.LocalMessageType.PERSON || messageType == ChatConst.LocalMessageType.GROUP) {
			headargs.putBoolean("SHOW_STATUS", true);
		} else {
			headargs.putBoolean("SHOW_STATUS", false);
		}
		headargs.putString("title", name);
		headargs.putInt("resid", getRightButtonRes());
		mheadFragment.setArguments(headargs);
		
		mMessageListFragment = new MessageListFragment();
		Bundle listargs = new Bundle();
		listargs.putInt("MESSAGE_TYPE", messageType);
		// repostMsgId is passed even when null; the list fragment gets it under repost_data.
		listargs.putString("repost_data",repostMsgId);
		mMessageListFragment.setArguments(listargs);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(HEAD_CONTAINER_ID, mheadFragment);
		ft.add(CONTENT_CONTAINER_ID, mMessageListFragment);
		addAdditionFrament(ft);
		
		// commitAllowingStateLoss lets this run from onNewIntent after state has been saved,
		// without the exception commit would throw, at the cost of the change possibly not
		// surviving a restore.
		ft.commitAllowingStateLoss();
	}

	/***
	 * 添加要显示的fragment，子类可以重载次方法
	 * @param ft
	 */
	protected void addAdditionFrament(FragmentTransaction ft) {
	}

	@Override
	public void onStart() {
		super.onStart();
		ChatGlobalVariable.getInstance().isOpenCamera = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Stops any audio message playing when the screen leaves the foreground.
		AudioQuenePlayManager.getInstance().stopPlayAndSetCureentNull();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Publishes this conversation's supplier globally while it is in front; finish sets it
		// back to null.
		ChatGlobalVariable.getInstance().dataSupplier = mDataSupplier;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Later getIntent() calls (quick reply texts and type) read this conversation's intent.
		setIntent(intent);
	
		// Content from the new intent replaces the old only when the extra is present.
		if(intent.hasExtra("content")){
			content = intent.getStringExtra("content");
		}
		Bundle newBundle = intent.getExtras();
		// A new intent without extras keeps the current conversation and fragments.
		if (newBundle != null) {
			if (!getParam(newBundle)) {
				finish();
				return;
			}
			
			initDataSupplier();
			refreshViewByChanged();
			addDefaultFragment(name);
		}
	}

	protected void refreshViewByChanged() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		MessageListFragment messageListFragment = (MessageListFragment) fm.findFragmentById(CONTENT_CONTAINER_ID);
		BottomFragment bottomFragment = (BottomFragment) fm.findFragmentById(BOTTOM_CONTAINER_ID);
		PspBottomFragment pubNumBottomFragment = (PspBottomFragment) fm.findFragmentById(PSP_BOTTOM_CONTAINER_ID);
		FlowerFragment flowerFragment = (FlowerFragment) fm.findFragmentById(CONTENT_FLOWER);
		if (messageListFragment != null) {
			ft.remove(messageListFragment);
		}
		if (bottomFragment != null) {
			ft.remove(bottomFragment);
		}
		if (flowerFragment != null) {
			ft.remove(flowerFragment);
		}
		if (pubNumBottomFragment != null) {
			ft.remove(pubNumBottomFragment);
		}
		// Header removal is a separate hook so subclasses can keep or replace it; it joins the
		// same transaction.
		removeHeaderOnNewIntent(fm, ft);
		ft.commitAllowingStateLoss();
	}

	/** 移除header */
	protected void removeHeaderOnNewIntent(FragmentManager fm, FragmentTransaction ft) {
		HeadFragment headFragment = (HeadFragment) fm.findFragmentById(HEAD_CONTAINER_ID);
		if (headFragment != null) {
			ft.remove(headFragment);
		}
	}

	@Override
	public void finish() {
		super.finish();
		ChatGlobalVariable.getInstance().dataSupplier = null;
		if (mMessageListFragment != null) {
			// The list fragment is told to clear its data as the screen closes.
			mMessageListFragment.clearData();
		}
	}

	@Override
	public void rightBtnHandle() {
	}

	@Override
	public void leftBtnHandle() {
		finish();
	}
	
	protected void createPopQuickReply(long fid){
		// 尚未创建或类型不一致时重新创建
		if(mPopQuickReply==null||mPopQuickReply.getmReplyType()!=mQuickReplyType){
			mPopQuickReply = new PopQuickReply(this, mQuickReplyType, fid);
			mPopQuickReply.setOnItemSelectListener(itemSelectListener);
			// Only type 2 takes its texts from the intent's QUICKREPLY string array; since
			// onNewIntent updates the intent, these are the current conversation's texts.
			if (mPopQuickReply.getmReplyType() == 2) {
				mPopQuickReply.setQuickReply(getIntent().getStringArrayExtra("QUICKREPLY"));
			}
		}	
	}
	
	private PopQuickReply.onItemSelectListener itemSelectListener = new PopQuickReply.onItemSelectListener(){
		@Override
		public void onItemSelect(String content) {
			// Each picked text is sent at once through the current supplier.
			SendMessageUtil.sendMessage(0, content, null, 0, mDataSupplier);
		}
	};
		
	@Override
	public void onDismissOtherFragment() {
		// Checks isAdded because mBottomFragment may be set while not attached to the activity.
		if (mBottomFragment != null && mBottomFragment.isAdded()) {
			mBottomFragment.dismisswidge();
		}
	}

	@Override
	public IUIDataSupplier getDataSupplier() {
		return mDataSupplier;
	}
	
}
