/*
 * Renders one friend row and, in select mode, a checkbox used to pick members for a group. The
 * constructor inflates a product-specific layout, and the select mode it receives decides checkbox
 * visibility. setGid optionally loads the target group's existing member count and type.
 * initComponentValue binds a friend by fid, reading the user from cache or database. onClick
 * updates the shared SelectedMemberQueue and reports each change to the parent Handler as a
 * SELECT_USER or CANCEL_USER message carrying the fid.
 */
package com.nd.android.u.contact.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.utils.StringUtils;
import com.common.android.utils.ToastUtils;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.GroupInterface.IGroup;
import com.nd.android.u.contact.business_new.Controller.ContactOperatorFactory;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.AbsGroup;
import com.nd.android.u.contact.business_new.ProcesssImpl.ProductLoaderImpl.XYGroupLoader;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.dao.OapGroupRelationDao;
import com.nd.android.u.contact.dao.OapUserDao;
import com.nd.android.u.contact.dataStructure.SelectedMemberQueue;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.listener.FriendConfigOnClickListeren;
import com.nd.android.util.ContactConst;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.business.headImage.HeadImageCache;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.business.headImage.ProfileHeadImageCacheCallback;
import com.product.android.commonInterface.contact.OapUser;

/**
 * 联系人：好友页列表单项view
 * 
 * 
 */
public class FriendView extends LinearLayout implements View.OnClickListener {
	@SuppressWarnings("unused")
    private static final String TAG ="FriendView";
	private ImageView faceImg;
	private TextView usernameText;
	private TextView signText;
	private RelativeLayout faceLayout;
	private LinearLayout userLayout;

	private Context mContext;
	private OapUser user;
	private long uFid;
	private FriendConfigOnClickListeren friendConfigOnClickListeren;

	/** 是否是选择模式 */
	private boolean mSelectModule = false;
	private CheckBox checkBox;

	/**
	 * Target group id; 0 means no group, and then the member limit applies whatever groupType
	 * holds.
	 */
	private long gid;
	
	/**只有在选择模式下，才会用到，用以添加成员和取消成员选择时更新界面 */
	private Handler mParentHandler;
	/**
	 * Members already in the target group, added to the picked count when the limit is checked.
	 */
	private int groupMemberCount = 0;
	/**
	 * The limit check applies when this is 3, which is also its value before setGid runs; a group
	 * that cannot be found sets it to 0.
	 */
	private int groupType = 3;
	
	/**
	 * A gid of 0 is stored but keeps the previous member count and type.
	 */
	public void setGid(long gid) {
		this.gid = gid;
		if(gid != 0) {
		    initGourpInfo(gid);
		}
	}
	
	/**查找群信息，并设置群成员列表*/
	private void initGourpInfo(long gid) {
		// The number of relation rows found in the database serves as the group's current member
		// count.
		groupMemberCount = ContactDaoFactory.getImpl(OapGroupRelationDao.class).searchGroupRelations(gid, 0).size();
		IGroup g = ContactOperatorFactory.getInstance().getGroupOperator(
                XYGroupLoader.getInstance()).getGroup(gid);
		if(g == null) {
			groupType = 0;
		} else {
			groupType = ((AbsGroup)g).getType();
		}
	}

	/**
	 * 
	 * @param context
	 * @param cache 缓存 实现
	 */
	public FriendView(Context context, ProfileHeadImageCacheCallback cache) {
		super(context);
		this.mContext = context;
		getView();
	}

	/**
	 * 创建一个新对象, 传入一个 context 上下文对象。
	 * 
	 * @param context
	 * @param cache 缓存 实现
	 * @param selectModule 是否是选择模式，true-正在添加群成员，多选
	 */
	public FriendView(Context context, ProfileHeadImageCacheCallback cache,
			boolean selectModule, Handler parentHandler) {
		super(context);
		mSelectModule = selectModule;
		this.mContext = context;
		mParentHandler = parentHandler;
		getView();
	}

	public final boolean isSelectModule() {
		return mSelectModule;
	}

	public final void setSelectModule(boolean selectModule) {
		mSelectModule = selectModule;
	}

	/**
	 * Chooses the 91XY layout and checkbox id or the default ones; both layouts must contain the
	 * shared user_item ids. Avatar clicks go to a listener whose fid is set later in
	 * initComponentValue.
	 */
	public final void getView() {
		if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
			LayoutInflater.from(mContext).inflate(
					R.layout.xy_friendlist_friend_item, this, true);
			checkBox = (CheckBox) findViewById(R.id.xy_checkbox);
		} else {
			LayoutInflater.from(mContext).inflate(
					R.layout.friendlist_friend_item, this, true);

			checkBox = (CheckBox) findViewById(R.id.checkbox);
		}

		userLayout = (LinearLayout) findViewById(R.id.user_item_layout);
		usernameText = (TextView) findViewById(R.id.user_item_tx_name);
		signText = (TextView) findViewById(R.id.user_item_tx_description);
		faceLayout = (RelativeLayout) findViewById(R.id.user_img_layout);
		faceImg = (ImageView) findViewById(R.id.user_item_img_face);
		friendConfigOnClickListeren = new FriendConfigOnClickListeren(mContext);

		faceImg.setOnClickListener(friendConfigOnClickListeren);
		faceLayout.setOnClickListener(friendConfigOnClickListeren);

		if (mSelectModule) {
			checkBox.setVisibility(View.VISIBLE);
		} else {
			checkBox.setVisibility(View.GONE);
		}
	}

	/**
	 * Delegates with no nickname, so the row shows the user's comment as its name.
	 */
	public final void initComponentValue(long fid, int fgid, boolean canToLoad) {
		initComponentValue(fid, null, canToLoad);
	}

	public final void initComponentValue(long fid, String nickName, boolean canToLoad) {

		this.uFid = fid;

		// 好友名称（优先从缓存取，缓存没有，则从数据库读取，如果数据库也不存在，则说明该用户已经被解除关系）
		this.user = UserCacheManager.getInstance().getUser(fid);
		// Cache first, then database; a database hit is put into the cache so later binds of the
		// same fid skip the query.
		if (this.user == null) {
			this.user = ContactDaoFactory.getImpl(OapUserDao.class).findOapUser(fid);
			if (this.user != null) {
				UserCacheManager.getInstance().putCache(fid, this.user);
			}
		}

		if (user != null) {
			if(nickName == null) {
			    usernameText.setText(StringUtils.getFliteStr(user.getComment()));
			} else {
				usernameText.setText(nickName);
			}
			signText.setText(StringUtils.getFliteStr(user.getSignature()));

			// 设置头像
			if (fid != 0 && canToLoad) {
				// The avatar loads only for a nonzero fid with canToLoad true; otherwise the
				// default bitmap is shown.
				if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
					HeadImageLoader.displayCircleImage(fid,
							(byte) 3, faceImg,
							HeadImageLoader.mFaceCircleDisplayOptions);
				} else {
					HeadImageLoader.displayImage(fid,
							R.drawable.xiaoyou_default_face, faceImg);
				}
			} else {
				faceImg.setImageBitmap(HeadImageCache.mDefaultBitmap);
			}
			friendConfigOnClickListeren.setFid(fid);
		} else {
			// 找不到该好友时，显示其fid和默认头像
			usernameText.setText(fid+ "");
			signText.setText(null);
			faceImg.setImageBitmap(HeadImageCache.mDefaultBitmap);
			friendConfigOnClickListeren.setFid(fid);
		}

		if (mSelectModule) {
			// Enabling comes first because an earlier bind may have disabled the box; the checked
			// state is then restored from the shared queue.
			checkBox.setEnabled(true);
			if (SelectedMemberQueue.getInstance().isContians(fid)) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
			
			/** 判断是否时已经加入了群 */
			if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY){
				boolean isMember = ContactDaoFactory.getImpl(OapGroupRelationDao.class).isExists(gid, fid);
				if (isMember) {// 已经是群成员的，不能被取消选择，只能置灰
					checkBox.setEnabled(false);
				}
			}
		}

	}

	@Override
	public final void onClick(View v) {
		// CheckBox toggles before its click listener runs, so isChecked is the new state. Without
		// a parent Handler the toggle stays but the queue is not touched.
		if (v.getId() == R.id.checkbox || v.getId() == R.id.xy_checkbox) { // 点击了CheckBox
			if (null == mParentHandler) {
				return;
			}
			Message message;
			if (checkBox.isChecked()) {
				// 不能选择自己
				if(uFid == ApplicationVariable.INSTANCE.getOapUid()) {
					checkBox.setChecked(false);
					return;
				}
				// 选中成员
				message = mParentHandler.obtainMessage(ContactConst.SELECT_USER);
				// With a limit of 50, 3 already picked and 47 existing members, memberCount is 50
				// and the pick is refused.
				int memberCount= SelectedMemberQueue.getInstance().getList().size() + groupMemberCount;
				/** 成员数不能超过最大人数限制 */
				if((memberCount >= SelectedMemberQueue.getInstance().getMax_num() && groupType == 3) ||
				   (memberCount >= SelectedMemberQueue.getInstance().getMax_num() && gid == 0)) {
					ToastUtils.display(mContext, mContext.getString(R.string.discussion_member_limit, SelectedMemberQueue.getInstance().getMax_num()));
					checkBox.setChecked(false);
					return;
				} else {
					// addUid may refuse the fid; the box is then unchecked and no message is sent.
					if (!SelectedMemberQueue.getInstance().addUid(uFid)) {// 此人不能加入
						checkBox.setChecked(false);
						return;
					}
				}
			} else {
				// 取消选中成员
				message = mParentHandler.obtainMessage(ContactConst.CANCEL_USER);
				SelectedMemberQueue.getInstance().removeUid(uFid);
			}
			// The parent receives the fid boxed as a Long in message.obj.
			message.obj = uFid;
			mParentHandler.sendMessage(message);
		}
	}

}
