/*
 * Renders one row of a friend search or recommendation list and routes its three tap targets: the
 * avatar goes to FriendConfigOnClickListeren, the add icon to doAddFriend, and the whole row to
 * MyOnClickListeren. One of the initComponentValue overloads must bind a user before taps are
 * useful, since each listener acts only on the fid it was last given. In backpack flower mode the
 * add icon is hidden, and a row tap reports the chosen user to the list listener instead of
 * opening a chat or a profile.
 */
package com.nd.android.u.contact.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.utils.StringUtils;
import com.common.android.utils.ToastUtils;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.adapter.SearchFriendAdapter;
import com.nd.android.u.contact.business.ContactGlobalVariable;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dialog.AddFriendFollowRequestDialog;
import com.nd.android.u.contact.dialog.AddFriendRequestDialog;
import com.nd.android.u.contact.listener.FriendConfigOnClickListeren;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.chat.SearchContract;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.commonInterface.weibo.CommonFriendInfo;

/**
 * 搜索好友LinearLayout
 * 
 */

public class SearchFriendView extends LinearLayout {
	private Context mContext;
	// 用户头像
	private ImageView faceImg;
	// 用户名称
	private TextView usernameText;
	// 添加/选中图标
	private ImageView iconView;
	// 说明
	private TextView signText;
	// 用户项
	private RelativeLayout userLayout;
	/**
	 * User id of the bound row; doAddFriend and initShowByFriend both read it.
	 */
	private long fid;
	/**
	 * Group id compared in initShowByFriend; nothing in this class assigns it.
	 */
	public int fgid;
	private MyOnClickListeren myonclicklisteren;
	private FriendConfigOnClickListeren friendConfigOnClickListeren;
	private int mType;
	protected boolean mIsBackpackSendflower = false; // 是否是背包送花选择好友
	private ChangeDataCallback mCallBack;
	
	public interface ChangeDataCallback {
		void notifyDataChange(long id);
	}

	public SearchFriendView(Context context, int type,boolean isBackpackSendflower, ChangeDataCallback callBack) {
		super(context);
		this.mContext = context;
		this.mType = type;
		mCallBack = callBack;
		// Set before getView, which hides the add icon when this flag is true; the other
		// constructor leaves it false.
		this.mIsBackpackSendflower = isBackpackSendflower;
		getView();
	}
	
	public SearchFriendView(Context context, int type, ChangeDataCallback callBack) {
		super(context);
		this.mContext = context;
		this.mType = type;
		mCallBack = callBack;
		getView();
	}

	public final void getView() {
		// Type 0 uses the search-result layout and any other value uses the recommendation layout;
		// both layouts must contain the ids looked up below.
		if (mType == 0) {
			LayoutInflater.from(mContext).inflate(R.layout.search_friendlist_friend_item, this,
				true);
		} else {
			LayoutInflater.from(mContext).inflate(R.layout.recommend_friend_item, this, true);
		}
		signText = (TextView) findViewById(R.id.user_item_tx_description);
		usernameText = (TextView) findViewById(R.id.user_item_tx_name);
		userLayout = (RelativeLayout) findViewById(R.id.user_item_layout);
		faceImg = (ImageView) findViewById(R.id.user_item_img_face);
		iconView = (ImageView) findViewById(R.id.user_item_img_myCursor);
		if(mIsBackpackSendflower) {
			iconView.setVisibility(View.GONE);
		}
		friendConfigOnClickListeren = new FriendConfigOnClickListeren(mContext);
		myonclicklisteren = new MyOnClickListeren(mContext);
		faceImg.setOnClickListener(friendConfigOnClickListeren);
		iconView.setOnClickListener(doAddFriend);
		userLayout.setOnClickListener(myonclicklisteren);
	}

	/**
	 * 设置增加按钮
	 * 
	 * @param t
	 *            true：已是好友 false：非好友
	 */
	public final void setAddVisible(boolean t) {
		// true returns without changing the icon, so it keeps whatever visibility the layout or an
		// earlier binding gave it.
		if (t) {
			return;
		} else {
			if(!mIsBackpackSendflower) { 
			  iconView.setVisibility(View.VISIBLE);
			}
		}
	}

	private View.OnClickListener doAddFriend = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Looks the user up again by the bound fid at tap time.
			OapUser user = UserCacheManager.getInstance().getUser(fid);
			if (user.getFid() == ApplicationVariable.INSTANCE.getOapUid()) {
				ToastUtils.display(mContext, R.string.canot_add_self);
				return;
			}

			// 已在好友分组中时提示已是好友
			if(ContactGlobalVariable.getInstance().getFriendGroups() != null){
				// -1 means the fid is in no friend group. The check is skipped when the groups are
				// not loaded.
				if(ContactGlobalVariable.getInstance().getFriendGroups().findFgidByFid(user.getFid()) != -1){
					ToastUtils.display(mContext,"\""+user.getUserName() + "("+user.getFid()+")\"" + getResources().getString(R.string.already_be_friend) );
					return;
				}				
			}
			AlertDialog dialog;
			// UNITID不同
			if (user.getUnitid() != ApplicationVariable.INSTANCE.getUnitid()) {
				dialog = new AddFriendRequestDialog(mContext,user).create();
			}
			else
			{
				// UNITID相同
				dialog = new AddFriendFollowRequestDialog(mContext,user).create();
			}
			dialog.show();
		}
	};

	/**
	 * 检索消息
	 * @param friend
	 * @param listener 点击列表事件实现类
	 */
	public final void initComponentValue(CommonFriendInfo friend,SearchFriendAdapter.ListStatusListener listener) {
		if (friend == null) {
			return;
		}
		// Leaves the description text and the add icon untouched, and uses the setFid overload
		// that keeps the listener's previous uapuid.
		fid = friend.uid;	
		usernameText.setText(StringUtils.getFliteStr(friend.nickName));
		HeadImageLoader.displayImage(fid, UserCacheManager.getSysAvatarId(fid), faceImg);
		friendConfigOnClickListeren.setFid(fid);
		myonclicklisteren.setFid(fid,friend.nickName,listener);
	}
	
	/**
	 * 设置检索消息条目
	 * 
	 * @param friend
	 */
	public final void initComponentValue(SearchContract friend,SearchFriendAdapter.ListStatusListener listener) {
		if (friend == null) {
			return;
		}
		fid = friend.getFid();	
		usernameText.setText(StringUtils.getFliteStr(friend.getUsername()));
		signText.setText(StringUtils.getFliteStr(friend.getSignature()));
		HeadImageLoader.displayImage(fid, UserCacheManager.getSysAvatarId(fid), faceImg);
		// A zero fid skips the add-icon update.
		if (fid != 0){
			setAddVisible(friend.isFriend());
		}
		friendConfigOnClickListeren.setFid(fid);
		myonclicklisteren.setFid(fid,friend.getUapuid(),StringUtils.getFliteStr(friend.getUsername()),listener);
	}
	/**
	 * 设置检索消息条目
	 * 
	 * @param userID
	 * @param username
	 */
	public final void initComponentValue(long userID, String username,SearchFriendAdapter.ListStatusListener listener) {
		this.fid = userID;
		usernameText.setText(username);
		HeadImageLoader.displayImage(fid, UserCacheManager.getSysAvatarId(fid), faceImg);
		setAddVisible(false);
		friendConfigOnClickListeren.setFid(fid);
		// No separate uapuid is known here, so the fid is passed for both.
		myonclicklisteren.setFid(fid,fid,username,listener);
	}

	public final void initShowByFriend(long uid, int fgid) {
		// 选中的好友显示选择按钮
		if (this.fid == uid && this.fgid == fgid) {
			userLayout.setBackgroundResource(R.drawable.user_item_bg_over);
			iconView.setVisibility(View.VISIBLE);
		} else {
			iconView.setVisibility(View.GONE);
			userLayout.setBackgroundResource(R.drawable.user_item_bg);
		}
	}

	/**
	 * 侦听点击事件实现类
	 * 
	 * 进入聊天窗口
	 */
	private class MyOnClickListeren implements View.OnClickListener {
		private Context context;
		private long uapuid;
		private SearchFriendAdapter.ListStatusListener mListener;
		private String mName;
		private long fid;

		public MyOnClickListeren(Context _context) {
			this.context = _context;
		}
		
		public void setFid(long _fid,long _uapuid,String name,SearchFriendAdapter.ListStatusListener listener) {
			this.fid = _fid;
			this.uapuid = _uapuid;
			this.mName = name;
			this.mListener = listener;
		}

		public void setFid(long _fid,String name,SearchFriendAdapter.ListStatusListener listener) {
			this.fid = _fid;
			this.mName = name;
			this.mListener = listener;
		}

		@Override
		public void onClick(View v) {
			// Selection mode: the user's own id is rejected with a toast; any other id is handed
			// with its name to the list listener, and nothing else happens.
			if(mIsBackpackSendflower == true) {//背包送花选择好友
				if (this.fid == ApplicationVariable.INSTANCE
						.getOapUid()) {
					ToastUtils.display(context,
							R.string.search_can_select_my);
					return;
				}
				if(mListener != null) {
					mListener.selectedUserFid(fid,mName);
				}
				return;
			}
			
			// Tapping your own row opens your profile; tapping any other row opens the chat
			// screen.
			if (this.fid == ApplicationVariable.INSTANCE
					.getOapUid()) {
				ContactCallOtherModel.WeiboEntry.toTweetProfileActivity(context, fid);
				return;
			}else
			   ContactCallOtherModel.ChatEntry.toChatActivity(context, -99, fid);
		}
		

	}
}
