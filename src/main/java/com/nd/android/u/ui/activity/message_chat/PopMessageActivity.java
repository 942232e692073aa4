/*
 * Shows a chat as a popup window 65% of the screen height, assembled from a header, a message list
 * and a bottom input fragment through the base activity's hooks. getParam reads the message type,
 * general id and group type from the bundle, and addDefaultFragment passes them to the fragments
 * it creates. createPopQuickReply must run before showPopQuickReply, because it builds
 * mPopQuickReply, which show then anchors on the content container.
 */
package com.nd.android.u.ui.activity.message_chat;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.nd.android.u.ui.widge.chatfragment.BottomFragment;
import com.nd.android.u.ui.widge.chatfragment.MessageListFragment;
import com.nd.android.u.ui.widge.chatfragment.NotifyPopupHeadFragment;
import com.product.android.business.ApplicationVariable;

/**
 *
 * <p>Title:</p>
 * <p>Description: chat聊天界面</p>
 */

public class PopMessageActivity extends BaseChatMessageActivity implements BottomFragment.CommonBottomListener {
	
	/**
	 * Fraction of screen height used for the window; for example, 1920 px gives 1248 px.
	 */
	private static final float POPUP_HEIGHT_PERCENT = 0.65f;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		//不显示标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Runs only when the activity is recreated from saved state, and before the base class's
		// onCreate.
		if(savedInstanceState != null){
			
			refreshViewByChanged();
		}

		super.onCreate(savedInstanceState);
		
		//设置PopWindow的大小
		WindowManager.LayoutParams lp =  getWindow().getAttributes();
		// 根据屏幕 设置弹出框的高
		lp.height = (int) (ApplicationVariable.INSTANCE.displayMetrics.heightPixels*POPUP_HEIGHT_PERCENT);

		getWindow().setAttributes(lp);
	}

	/**
	 * 
	 * <p>Title: getParam</p>
	 * <p>Description: 具体界面取其他相关参数</p>
	 */
	@Override
	protected boolean getParam(Bundle bundle) {
		
		// Missing keys default to -1. The method always returns true.
		messageType = bundle.getInt("MESSAGE_TYPE", -1);
		generalId = bundle.getLong("generalid", -1L);
		groupType = bundle.getInt("grouptype", -1);
		
		return true;
	}
	
	@Override
	protected void addDefaultFragment(String name) {
		
		NotifyPopupHeadFragment mPopupHeadFragment;
		mPopupHeadFragment = new NotifyPopupHeadFragment();
		mMessageListFragment = new MessageListFragment();
		Bundle listargs = new Bundle();
		listargs.putInt("MESSAGE_TYPE", messageType);
		// Gives the list the message type and the popup flag.
		listargs.putBoolean("SHOW_POP_MESSAGE", true);
		mMessageListFragment.setArguments(listargs);
		FragmentManager fm = getSupportFragmentManager();

		mBottomFragment = BottomFragment.newInstance();
		Bundle args = new Bundle();
		args.putLong("generalid", generalId);
		args.putInt("MESSAGE_TYPE", messageType);
		args.putInt("grouptype", groupType);
		// The draft text is passed only when content is non-empty.
		if(!TextUtils.isEmpty(content)){
			args.putString("edittextvalue", content);
		}
		mBottomFragment.setArguments(args);
		// The bottom bar's type selection is turned off in the popup.
		mBottomFragment.setEnableTypeSelection(false);
		
		// All three fragments are added in one transaction.
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(HEAD_CONTAINER_ID, mPopupHeadFragment);
		ft.add(CONTENT_CONTAINER_ID, mMessageListFragment);
		ft.add(BOTTOM_CONTAINER_ID, mBottomFragment);
		ft.commit();
		
	}
	
	@Override
	protected void removeHeaderOnNewIntent(FragmentManager fm,
			FragmentTransaction ft) {
		
		// The cast assumes the header container holds a NotifyPopupHeadFragment; any other
		// fragment type there would throw ClassCastException.
		NotifyPopupHeadFragment headFragment = (NotifyPopupHeadFragment) fm.findFragmentById(HEAD_CONTAINER_ID);
		if (headFragment != null) {
			
			ft.remove(headFragment);
		}
	}	

	/**
	 * 
	 * <p>Title: onDismissOtherFragment</p>
	 * <p>Description: 隐藏其他组件</p>
	 */
	@Override
	public void onDismissOtherFragment() {
		
		// Skipped before the bottom fragment is created or once it is detached.
		if (mBottomFragment != null && mBottomFragment.isAdded()) {
			
			mBottomFragment.dismisswidge();
		}
	}
	
	@Override
	protected void onRestart() {
		
		super.onRestart();
		// Refreshes the view each time the activity returns from being stopped.
		refreshViewByChanged();
	}
	
	/**
	 * The popup does nothing on the switch button.
	 */
	@Override
	public void onClickSwitchBtn() {


	}

	@Override
	public void createPopQuickReply() {
		// The bottom widgets are dismissed before the quick-reply popup is created for this chat.
		// Editing of replies is then turned off.
		mBottomFragment.dismisswidge();
		createPopQuickReply(generalId);
		mPopQuickReply.setAllowEdit(false);
	}

	@Override
	public void showPopQuickReply(int popQuickReplyWidth, int popQuickReplyHeight) {
		mPopQuickReply.show(findViewById(CONTENT_CONTAINER_ID), popQuickReplyWidth, popQuickReplyHeight);
	}

	/**
	 * No action in the popup.
	 */
	@Override
	public void refresh() {

	}
}
