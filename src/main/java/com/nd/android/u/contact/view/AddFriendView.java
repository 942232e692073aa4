/*
 * Renders one row of a user search list with name, work id and avatar, and turns taps into friend
 * actions. initComponentValue binds an OapUser and caches it under its fid when the cache lacks a
 * matching entry. One shared listener is attached to both the add button and the whole row, and it
 * reads the bound user. Tapping the button rejects the current account and users already found in
 * a friend group, then opens a request dialog chosen by unit. Tapping elsewhere on the row opens
 * the user's tweet profile.
 */
package com.nd.android.u.contact.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.utils.ToastUtils;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.business.ContactGlobalVariable;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dialog.AddFriendFollowRequestDialog;
import com.nd.android.u.contact.dialog.AddFriendRequestDialog;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.business.headImage.ProfileHeadImageCacheCallback;
import com.product.android.commonInterface.contact.OapUser;

/**
 * [新的朋友]单项view
 * 
 * 
 */
public class AddFriendView extends LinearLayout {
	private Context mcontext;
	private TextView nicknameText, workidText;
	private ImageView heardImg;
	private ImageButton addbtn;
	private OapUser mUser;

	/**
	 * 创建一个新对象, 传入一个 context 上下文对象。
	 * 
	 * @param context
	 * @param cache
	 */
	public AddFriendView(Context context, ProfileHeadImageCacheCallback cache) {
		super(context);
		this.mcontext = context;
		getView();
	}

	/**
	 * Inflates the row layout straight into this LinearLayout, so the child ids resolve through
	 * this view's findViewById; it runs in the constructor, before initComponentValue writes into
	 * these widgets.
	 */
	final void getView() {
		LayoutInflater.from(mcontext).inflate(R.layout.search_user_list_item,
				this, true);

		workidText = (TextView) findViewById(R.id.search_user_list_item_workid);
		nicknameText = (TextView) findViewById(R.id.search_user_list_item_nickname);
		heardImg = (ImageView) findViewById(R.id.search_user_list_item_img);
		addbtn = (ImageButton) findViewById(R.id.search_user_list_item_btn_add);
		// Button and row share one listener that tells them apart by view id: only the button's id
		// starts the add flow, and any other id opens the profile.
		addbtn.setOnClickListener(onClickListener);
		setOnClickListener(onClickListener);
	}

	/**
	 * A null user clears the bound user so later clicks return at once, but it leaves the previous
	 * texts and avatar on screen.
	 */
	public final void initComponentValue(OapUser user) {
		mUser = user;

		if (user != null) {
			nicknameText.setText(user.getUserName());
			workidText.setText(user.getWorkid());

			HeadImageLoader.displayImage(user.getFid(),
					UserCacheManager.getSysAvatarId(user.getFid()), heardImg);

			// 判断当前是否需要进行用户信息的缓存，若未缓存或缓存信息不一致，进行一次缓存
			OapUser usertemp = UserCacheManager.getInstance().getUser(
					user.getFid());
			// Stores the shown user when nothing is cached under its fid or the cached entry
			// reports a different fid; otherwise the cached entry is kept.
			if (usertemp == null) {
				UserCacheManager.getInstance().putCache(user.getFid(), user);
			} else if (usertemp.getFid() != user.getFid()) {
				UserCacheManager.getInstance().putCache(user.getFid(), user);
			}

		}

	}

	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mUser == null) {
				return;
			}
			if (v.getId() == R.id.search_user_list_item_btn_add) { // 点击了添加按钮
				if (mUser.getFid() == ApplicationVariable.INSTANCE.getOapUid()) {
					ToastUtils.display(mcontext, R.string.canot_add_self);
					return;
				}
				// With friend groups not yet loaded the already-friend check is skipped and the
				// dialog still opens; findFgidByFid returning -1 means the fid is in no group.
				if (null == ContactGlobalVariable.getInstance()
						.getFriendGroups()) {
					// 好友分组未加载时，无法判断是否已是好友，直接发起请求
				} else if (ContactGlobalVariable.getInstance()
						.getFriendGroups().findFgidByFid(mUser.getFid()) != -1) {
					ToastUtils.display(mcontext, "\"" + mUser.getUserName()
							+ "(" + mUser.getFid() + ")\""
							+ getResources().getString(R.string.already_be_friend));
					return;
				}
				// 判断是否同事
				AlertDialog dialog = null;
				// A user from another unit gets AddFriendRequestDialog, and a user from the same
				// unit gets AddFriendFollowRequestDialog.
				if(mUser.getUnitid() != ApplicationVariable.INSTANCE.getUnitid()) {
					dialog = new AddFriendRequestDialog(mcontext, mUser).create();
				} else {
					dialog = new AddFriendFollowRequestDialog(mcontext, mUser)
							.create();
				}
				dialog.show();

			} else {// 点击了列表项，进入这个人的微博主页面
				ContactCallOtherModel.WeiboEntry.toTweetProfileActivity(mcontext, mUser.getFid());
			}
		}
	};

}
