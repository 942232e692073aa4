/*
 * Shows and edits one group's profile: its id, creator, notice, introduction, join permission and
 * message-receive setting, plus rows that open members, chat, history, album, shared files,
 * transfer and exit or dismiss. _onCreate picks the layout and calls initComponent then initEvent,
 * and onStart calls initComponentValue to fill the rows. The group object is shared: the click
 * handler, the join-permission dialog, the receive-setting code and a background sync task all
 * read or change it, and each change path ends with initComponentValue. The value showType decides
 * whether editing rows are wired up and whether enableComponent hides the action rows.
 */
package com.nd.android.u.contact.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.utils.StringUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.activity.base.GroupHeaderActivity2;
import com.nd.android.u.contact.business.GroupVariable;
import com.nd.android.u.contact.business.OapGroupPro;
import com.nd.android.u.contact.business.SynOapGroupPro;
import com.nd.android.u.contact.cache.ProfileUserCacheCallback;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dao.OapGroupDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.dialog.DismissGroupDailog2;
import com.nd.android.u.contact.dialog.DlgGroupRevSet;
import com.nd.android.u.contact.dialog.XYAddGroupSetSingleChoiseDialog;
import com.nd.android.u.contact.dialog.XYDismissGroupDailog2;
import com.nd.android.u.contact.util.ContactStatusUtils;
import com.nd.android.u.contact.util.GroupPermissionManager;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.commonInterface.chat.IGroupReceiveSettingListener;
import com.product.android.commonInterface.contact.OapGroup;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.ui.activity.WebViewActivity;

/**
 * 群组资料管理界面
 *
 */
public class GroupManagerActivity2 extends GroupHeaderActivity2 implements IGroupReceiveSettingListener{
	
	/**
	 * Base address of the cloud chat-history page; _onCreate switches it to the imroam path for
	 * every product except PRODUCT_91UND, and the history click appends the session id, gid and a
	 * title flag.
	 */
	private String CLOUD_MESSAGE_URL = Configuration.getOAPServiceUrl() + "im/groupchat?sid=";
	/**
	 * Holds the join-permission choice dialog built by showSystemDiaog.
	 */
	private AlertDialog dialog;
	/**
	 * Join-permission labels; the list index chosen is what modifyJoinGroupPerm receives, so this
	 * order must match its switch (0 allow, 1 verify, 2 deny).
	 */
	private String[] arrays;
	/**
	 * The screen is built only when the parent setup returns true; otherwise false is passed up
	 * and no layout, labels or listeners are set up.
	 */
	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		if(Configuration.PRODUCT != ProductTypeDef.Product.PRODUCT_91UND) {
		    CLOUD_MESSAGE_URL = Configuration.getOAPServiceUrl() + "imroam/groupchat?sid=";
		}
		if (super._onCreate(savedInstanceState)) {
			// The XY product uses its own layout, which is why initComponent later looks up a
			// toggle image there and a text view in the other products.
			if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
				setContentView(R.layout.xy_group_manager);				
			} else {
				setContentView(R.layout.group_manager);
			}
			arrays = new String[] { getResources().getString(R.string.allowed_to_join_group), 
					getResources().getString(R.string.need_validation_to_join_the_group), 
					getResources().getString(R.string.do_not_allow_anyone_to_join_the_group) };
			
			// initComponent must run before initEvent, since initEvent sets listeners on the views
			// it finds.
			initComponent();
			initEvent();
			
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * If only a gid is known, the group is looked up here and the screen closes when none is
	 * found; initComponentValue can still run after finish because it checks for a null group.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if ((gid != 0) && (group == null)) {
			group = GroupVariable.getInstance().findGroupByGid(gid);
			if (group == null) {
				finish();
			}
		}
		// The values are shown after the lookup above, so a group found by gid is displayed.
		initComponentValue();
		// A silent sync (no progress dialog) runs only for type 0 groups when showType is 0.
		if ((group != null) && (group.getGroupType() == 0) && (showType == 0)) {
			synGroupInfo(false);
		}
	}
	/**
	 * The receive row is null-checked because initComponent looks it up last and a layout may not
	 * contain it; the join-permission row only gets a listener when showType is 0.
	 */
	@Override
	protected void initEvent() {
		super.initEvent();

		if (receiveMsgLayout != null) {
			receiveMsgLayout.setOnClickListener(myOnClick);
		}
		
		conversationLayout.setOnClickListener(myOnClick);
		lookMemberLayout.setOnClickListener(myOnClick);
		groupClearMessageLayout.setOnClickListener(myOnClick); //清空该组聊天记录
		chatHistoryLayout.setOnClickListener(myOnClick);
		transferGroupLayout.setOnClickListener(myOnClick);
		exitGroupLayout.setOnClickListener(myOnClick);
		exitGroupBtn.setOnClickListener(myOnClick);
		groupAlbumLayout.setOnClickListener(myOnClick);
		if (showType == 0) {
			joinpermLayout.setOnClickListener(myOnClick);
		}
	}
	protected RelativeLayout groupClearMessageLayout;
	/**
	 * 讨论组聊天记录
	 */
	protected RelativeLayout chatHistoryLayout; 
	/**
	 * Finds every row and text view, then hides rows by group type: types 1, 2 and 4 lose the id,
	 * notice, introduction, creator, transfer, exit, join-permission and history rows. If group is
	 * still null when this runs, neither branch hides anything.
	 */
	@Override
	public void initComponent() {
		super.initComponent();
		lookMemberLayout = (RelativeLayout) findViewById(R.id.group_layout_member);
		groupidLayout = (RelativeLayout) findViewById(R.id.group_layout_gid);
		conversationLayout = (RelativeLayout) findViewById(R.id.group_layout_open_conversation);
		groupManagerLayout = (RelativeLayout) findViewById(R.id.group_layout_creator);
		groupNoticesLayout = (RelativeLayout) findViewById(R.id.group_layout_notices);
		groupIntroductionLayout = (RelativeLayout) findViewById(R.id.group_layout_introduction);
		groupClearMessageLayout = (RelativeLayout)findViewById(R.id.group_layout_clear_message);
		transferGroupLayout = (RelativeLayout) findViewById(R.id.group_layout_transfer);
		exitGroupLayout = (LinearLayout) findViewById(R.id.group_layout_exit);
		exitGroupBtn = (Button) findViewById(R.id.group_btn_exit_group);
		chatHistoryLayout = (RelativeLayout)findViewById(R.id.group_layout_chat_history);
		
		
		groupIdText = (TextView) findViewById(R.id.group_text_gid);
		groupManagerText = (TextView) findViewById(R.id.group_text_creator);
		groupNoticesText = (TextView) findViewById(R.id.group_text_notices);
		groupIntroducationText = (TextView) findViewById(R.id.group_text_introduction);
		
		groupNoticesImg = (ImageView)findViewById(R.id.group_img_notices);
		groupIntroductionImg = (ImageView)findViewById(R.id.group_img_introduction);

		joinpermLayout = (RelativeLayout) findViewById(R.id.group_layout_joinperm);
		groupAlbumLayout = (RelativeLayout) findViewById(R.id.group_layout_album);
		groupshareLayout = (RelativeLayout) findViewById(R.id.group_layout_share);
		groupshareLayout.setOnClickListener(myOnClick);
		
		if ((group != null) && (group.getGroupType() == 1 || group.getGroupType() == 2 || group.getGroupType() == 4)) {
			groupidLayout.setVisibility(View.GONE);
			groupNoticesLayout.setVisibility(View.GONE);
			groupIntroductionLayout.setVisibility(View.GONE);
			groupManagerLayout.setVisibility(View.GONE);		
			transferGroupLayout.setVisibility(View.GONE);
			exitGroupLayout.setVisibility(View.GONE);
			joinpermLayout.setVisibility(View.GONE);
			chatHistoryLayout.setVisibility(View.GONE);

		} else if((group != null) && (!ContactDaoFactory.getImpl(OapGroupDao.class).isExists(group.getGid(), false) )){	
			groupClearMessageLayout.setVisibility(View.GONE);
			groupshareLayout.setVisibility(View.GONE);
		}
		
		// 根据不同平台显示不同的组信息图标
		if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
			mToggleButton = (ImageView) findViewById(R.id.group_msg_img);
		} else {
			groupsettype = (TextView) findViewById(R.id.group_setting_type_txt);
		}

		receiveMsgLayout = (RelativeLayout) findViewById(R.id.group_layout_receivemsg);
	}
	
	// 通知图标和介绍图标
	private ImageView groupNoticesImg;
	/**
	 * Set to GONE together with groupNoticesImg in enableComponent, so the notice and introduction
	 * rows look read-only.
	 */
	private ImageView groupIntroductionImg;
	
	protected TextView groupManagerText;
	/**
	 * 显示开启的会话
	 */
	protected RelativeLayout conversationLayout;
	/**
	 * 讨论组的分享列表
	 */
	protected RelativeLayout groupshareLayout;
	/**
	 * 讨论组的通知
	 */
	protected TextView groupNoticesText;
	protected RelativeLayout groupNoticesLayout;
	/**
	 * 介绍
	 */
	protected TextView groupIntroducationText;
	protected RelativeLayout groupIntroductionLayout;
	/**
	 * 群人脉的id
	 */
	protected TextView groupIdText;
	protected RelativeLayout groupidLayout;
	/**
	 * 管理成员
	 */
	protected RelativeLayout lookMemberLayout;
	/**
	 * 讨论组管理
	 */
	protected RelativeLayout groupManagerLayout;
	
	/**
	 * 解散讨论组
	 * */
	protected Button exitGroupBtn;
	
	/**
	 * 转让讨论组
	 */
	protected RelativeLayout transferGroupLayout;
	/**
	 * 退出组
	 * */
	protected LinearLayout exitGroupLayout;
	/**
	 * 群消息接收设置
	 */
	protected RelativeLayout receiveMsgLayout;
	/**
	 * 群相册
	 */
	protected RelativeLayout groupAlbumLayout;
	/**
	 * 加入权限
	 */
	protected RelativeLayout joinpermLayout;
	// 接收消息开关按钮
	private ImageView mToggleButton;
    /**
     * 群消息接收设置
     */
    private TextView groupsettype = null;
	
	/**
	 * 临时权限值
	 */
	protected int tempPerm ;

	// 接收消息的权限
	private int m_iPermission = 2;
	
	// 同步群组信息时是否显示进度条
	protected boolean showBegin;
	
	/**
	 * 点击事件
	 */
	private View.OnClickListener myOnClick = new View.OnClickListener() {
		
		// Clicks do nothing until a group is loaded. The id used for most targets depends on the
		// group type, for example type 2 puts classGid under "classgid" and navigates with it; an
		// unknown type leaves mGid at 0 and the bundle empty.
		@Override
		public void onClick(View v) {
			if (group != null) {
				Bundle bundle = new Bundle();
				long mGid = 0;
				
				switch (group.getGroupType()) {
				case 0:
					bundle.putLong("gid", gid);
					mGid = gid;
					break;
				case 1:
					bundle.putLong("deptid", depgid);
					mGid = depgid;
					break;
				case 2:
					bundle.putLong("classgid", classGid);
					mGid = classGid;
					break;
				case 4:
					bundle.putLong("clubgid", clubGid);
					mGid = clubGid;
					break;
				default:
					break;
				}
				
				if (v.getId() == R.id.group_layout_open_conversation) {
				    ContactCallOtherModel.ChatEntry.toChatActivity(GroupManagerActivity2.this, group.getGroupType(), mGid);
				}else if (v.getId() == R.id.group_layout_member) {
					if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
						goTo(XYGroupMemberActivity.class, bundle);					
					} else {
						goTo(GroupMemberActivity.class, bundle);
					}
				} else if (v.getId() == R.id.group_layout_notices) {
					// Only a group manager (per OapGroupPro.isManager with the current user id)
					// gets canEdit; others open the notices page read-only.
					if ((group != null) && (OapGroupPro.getInstance().isManager(group, ApplicationVariable.INSTANCE.getOapUid()))) {						
						bundle.putBoolean("canEdit", true);
					}
				
					goTo(GroupNoticesActivity.class, bundle);
				} else if (v.getId() == R.id.group_layout_introduction) {
					if ((group != null) && (OapGroupPro.getInstance().isManager(group, ApplicationVariable.INSTANCE.getOapUid()))) {
						bundle.putBoolean("canEdit", true);
					}
				
					goTo(GroupIntroductionActivity.class, bundle);
				} else if (v.getId() == R.id.group_layout_chat_history) {
					Bundle bundleCloud = new Bundle();
					String sid = ApplicationVariable.INSTANCE.getLocalSid();
					// The history URL always uses gid, whatever the group type, and the group name
					// is passed as the web page title.
					String url = CLOUD_MESSAGE_URL + sid + "&gid=" + gid + "&title=0";
					String title = group.getGroupName();
					
					bundleCloud.putString(WebViewActivity.EXTARS_WEBVIEW_URL, url);
					bundleCloud.putString(WebViewActivity.EXTARS_WEBVIEW_NEED_TITLE, title);
					toActivity(WebViewActivity.class, bundleCloud);
				} else if (v.getId() == R.id.group_layout_transfer) {
					goTo(TransferGroupActivity.class, bundle);
					
				} else if (v.getId() == R.id.group_layout_exit || v.getId() == R.id.group_btn_exit_group) {
					exitGroup();
				} else if (v.getId() == R.id.group_layout_joinperm) {
					if (showType == 0) {
						changeGroupJoinperm();
					}
				} else if (v.getId() == R.id.group_layout_album) {
					ContactCallOtherModel.toGroupAlbumActivity(GroupManagerActivity2.this, mGid, group.getCategory());
				} else if (v.getId() == R.id.group_layout_share) {
					// The shared-file list id is chosen in order depgid, then gid, then the
					// group's own gid, taking the first that is non-zero.
					long myGid = 0;
					if (depgid != 0) {
						myGid = depgid;
					} else if (gid != 0) {
						myGid = gid;
					} else if (group != null) {
						myGid = group.getGid();
					}
				    ContactCallOtherModel.ChatEntry.toChatFileListActivity(GroupManagerActivity2.this, group.getCreatorid(), group.getCategory(), myGid);
				} else if (v.getId() == R.id.group_layout_receivemsg || v.getId() == R.id.group_msg_img) {
					setPermission();
				} else if(v.getId() == R.id.group_layout_clear_message)
				{
					 
					 ContactCallOtherModel.ChatEntry.deleteChatHis(GroupManagerActivity2.this, group.getGid());
				}
			}
		}
	};
	
	
	/**
	 * Non-managers get no dialog and no message; the tap is ignored.
	 */
	public void changeGroupJoinperm(){
		if ((group != null) && (OapGroupPro.getInstance().isManager(group, ApplicationVariable.INSTANCE.getOapUid()))) {
			showSystemDiaog();
		}
	}
	
	/**
	 * tempPerm starts at the group's current join permission and follows the radio selection; the
	 * OK handler writes it to the group and passes it on to modifyJoinGroupPerm.
	 */
	private void showCustomDialog(){
		tempPerm= group.getJoinperm();
		XYAddGroupSetSingleChoiseDialog dialog = new XYAddGroupSetSingleChoiseDialog(this, group.getJoinperm());
		dialog.setTitle(R.string.the_authentication);
		dialog.setPositiveButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton(getResources().getString(R.string.ok), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				group.setJoinperm(tempPerm);
				modifyJoinGroupPerm(tempPerm);
				dialog.dismiss();
			}
		});
		dialog.setRadioGroupLisener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(tempPerm!=checkedId){
					tempPerm = checkedId;
				}
			}
		});
	}
	
	/**
	 * The list opens on the position returned by getJoinpermPostion; picking an item sends its
	 * index straight to modifyJoinGroupPerm and closes the dialog, with no separate confirm step.
	 */
	private void showSystemDiaog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.the_authentication);
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setSingleChoiceItems(arrays, group.getJoinpermPostion(), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				modifyJoinGroupPerm(which);
				dialog.cancel();
			}
		});
		dialog = builder.create();        
		dialog.show();
	}

	/**
	 * Action passed to the dismiss dialogs: 0 when the current user created the group, 1
	 * otherwise.
	 */
	int optType = 0;//0解散,1退出
	/**
	 * Compares the creator id with the current user id to choose the action; the XY dialog is only
	 * constructed here, while the other product builds and shows an AlertDialog.
	 */
	public void exitGroup() {
		if (group.getCreatorid() == ApplicationVariable.INSTANCE.getOapUid()) {
			optType = 0;
		} else {
			optType = 1;
		}
		if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
			new XYDismissGroupDailog2(this, group, optType);
		} else {
			AlertDialog.Builder dissDialog = new DismissGroupDailog2(this, group, optType);
			dissDialog.create().show();
		}
	}

	/**
	 * Only a removal of this screen's own gid closes it, and isFinishing prevents finishing twice.
	 */
	@Override
	public void handler_CMD_RemoveGroup(Bundle bundle) {
		super.handler_CMD_RemoveGroup(bundle);
		if (bundle.containsKey("gid")) {
			long deleteGid = bundle.getLong("gid");
			if (deleteGid == gid && !isFinishing()) {
				finish();
			}
		}
	}

	/**
	 * Group-change notices, command 31 and x20004 all redraw from the current group object without
	 * fetching it again.
	 */
	@Override
	public void handler_CMD_GROUP_SYSMSG_TYPE_GROUP_INFO_CHANGED(String value) {
		initComponentValue();
	}

	/**
	 * 收到X31
	 */
	@Override
	public void handler_CMD_31() {
		initComponentValue();
	}
	
	/**
	 * 设置群成员信息不随系统而显示
	 */
	public void enableComponent() {
		// Hides every action row and the edit arrows so the screen only displays the group; the
		// receive row is checked for null and current visibility first.
		if (receiveMsgLayout != null && receiveMsgLayout.getVisibility() == View.VISIBLE) {
			receiveMsgLayout.setVisibility(View.GONE);
		}
		
		lookMemberLayout.setVisibility(View.GONE);
		conversationLayout.setVisibility(View.GONE);
		chatHistoryLayout.setVisibility(View.GONE);
		transferGroupLayout.setVisibility(View.GONE);
		exitGroupLayout.setVisibility(View.GONE);
		groupAlbumLayout.setVisibility(View.GONE);
		findViewById(R.id.group_img_joinperm).setVisibility(View.GONE);
		groupshareLayout.setVisibility(View.GONE);
		groupNoticesImg.setVisibility(View.GONE);
		groupIntroductionImg.setVisibility(View.GONE);
		groupClearMessageLayout.setVisibility(View.GONE);
	}
	/**
	 * Creator display: the current user's bound username if they created the group, a cached
	 * user's name if available, otherwise the numeric id at once with a cache callback that
	 * replaces it later. A creator id of 0 leaves the text unchanged.
	 */
	@Override
	public void initComponentValue() {
		super.initComponentValue();
		if (group != null) {
			groupIdText.setText(group.getGid() + "");
			if (group.getCreatorid() == ApplicationVariable.INSTANCE.getOapUid()) {
				groupManagerText.setText(StringUtils.getFliteStr(ApplicationVariable.INSTANCE.getIUser().getBindUser().getUsername()));
			} else if (group.getCreatorid() != 0){
				OapUser user = UserCacheManager.getInstance().getUser(group.getCreatorid());
				if (user != null) {
					groupManagerText.setText(StringUtils.getFliteStr(user.getUserName()));
				} else {
					UserCacheManager.getInstance().get(group.getCreatorid(), new ProfileUserCacheCallback(){
						@Override
						public void refresh(OapUser user) {
							if (user != null) {
								groupManagerText.setText(StringUtils.getFliteStr(user.getUserName()));
							}
						}
					});
					groupManagerText.setText(StringUtils.getFliteStr(group.getCreatorid() + ""));
				}
			}
			
			groupIntroducationText.setText(StringUtils.getFliteStr(group.getIntroduction()));
			groupNoticesText.setText(StringUtils.getFliteStr(group.getNotice()));
			
			// The stored receive setting is read back from the group key on each refresh, so
			// m_iPermission follows what was last saved rather than its default of 2.
			m_iPermission = GroupPermissionManager.getFixGroupSetType(group.getGroupKey());
			
			if(groupsettype != null){
				groupsettype.setText(GroupPermissionManager.getGroupSetFormType(m_iPermission));
			}	
					
			((TextView)findViewById(R.id.group_text_joinperm)).setText(group.getJoinpermStr());
			
			// The listener is set again on every refresh; setting the same listener repeatedly has
			// no added effect. Values 1 and 2 show the open image, anything else the closed one.
			if (mToggleButton != null) {
				mToggleButton.setOnClickListener(myOnClick);
				if (m_iPermission == 2 
						|| m_iPermission == 1) {
					mToggleButton.setImageResource(R.drawable.xy_toggle_button_open);
				} else {
					mToggleButton.setImageResource(R.drawable.xy_toggle_button_close);
				}
			}
		}
		// This runs only when showType is not 0, so the rows it hides stay hidden
		// after any update.
		if (showType != 0) {
			enableComponent();
		}
	}
	/**
	 * 收到x20004
	 */
	@Override
	public void handler_CMD_x20004() {
		initComponentValue();
	}
	
	/**
	 * Fetches the group by gid on the background thread and, when found, passes it to
	 * group.copyByOtherGroup. It returns OK even when the fetch gives null, so the listener always
	 * takes the refresh branch.
	 */
	private class SynUserInfoTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			OapGroup grouptemp = SynOapGroupPro.getInstance().getGroupInfoByGid(gid);
			
			if (grouptemp != null) {
				group.copyByOtherGroup(grouptemp);
			}
			return TaskResult.OK;
		}
	}
	/**
	 * Progress dialog shown by onBegin; dismissed after the sync and in onDestroy.
	 */
	private ProgressDialog m_dialog;
	/**
	 * Last sync task started; synGroupInfo checks its status so only one runs at a time.
	 */
	protected GenericTask synGroupMemberInfoTask;
	@Override
	protected void rightBtnHandle() {
		synGroupInfo(true);
	}
	/**
	 * showBegin is stored before the running check, so a call made while a sync is running changes
	 * whether the running one shows a failure toast, though no new task starts.
	 */
	private void synGroupInfo(boolean showBegin) {
		this.showBegin = showBegin;
		if ((synGroupMemberInfoTask == null) || (synGroupMemberInfoTask.getStatus() != AsyncTask.Status.RUNNING)) {
			synGroupMemberInfoTask = new SynUserInfoTask();
			synGroupMemberInfoTask.setListener(synUserInfoTaskListener);
			TaskParams params = new TaskParams();
			synGroupMemberInfoTask.execute(params);
		}
	}
	
	/**
	 * onPreExecute shows progress only for a user-requested sync (showBegin true); onPostExecute
	 * always dismisses m_dialog and refreshes the rows on OK.
	 */
	protected TaskListener synUserInfoTaskListener = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			if (showBegin) {
				onBegin(getResources().getString(R.string.update_group_info), getResources().getString(R.string.wait_for_update_group_info));
			}
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (m_dialog != null) {
				m_dialog.dismiss();
			}
			if (result == TaskResult.OK) {
				initComponentValue();
				
			} else if (showBegin) {
				ToastUtils.display(GroupManagerActivity2.this, R.string.get_group_info_fail);
			}
			if (synGroupMemberInfoTask != null && synGroupMemberInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
				synGroupMemberInfoTask.cancel(true);
			}
		}
	};
	
	/**
	 * Indeterminate dialog that the user can cancel with back; the sync itself keeps running.
	 */
	protected void onBegin(String title, String msg) {
		m_dialog = ProgressDialog.show(GroupManagerActivity2.this, title, msg, true);
		m_dialog.setCancelable(true);
	}
	/**
	 * Dismisses the progress dialog and cancels a running sync before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		if (m_dialog != null) {
			m_dialog.dismiss();
		}
		if (synGroupMemberInfoTask != null && synGroupMemberInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
			synGroupMemberInfoTask.cancel(true);
		}
		super.onDestroy();
	}
	/** 设置群接受消息 */
	private void setPermission() {
		// Outside XY, a dialog shows the current value and reports the choice back through
		// getPermission, since this activity is its listener.
		if (Configuration.PRODUCT != ProductTypeDef.Product.PRODUCT_91XY) {
			// 实例群接受消息设置
			DlgGroupRevSet dlg = new DlgGroupRevSet(this, m_iPermission, R.style.Style_Self_Info_Dlg);
			dlg.setOnAfterDismissListener(this);
			dlg.show();
		} else {
			// 切换开关按钮的图片和权限值
			if (m_iPermission == 2
					|| m_iPermission == 1) {
				mToggleButton.setImageResource(R.drawable.xy_toggle_button_close);
				m_iPermission = 0;
			} else {
				mToggleButton.setImageResource(R.drawable.xy_toggle_button_open);
				m_iPermission = 1;
			}

			// 根据修改的权限值 得保存的数据据
			GroupPermissionManager.saveFixGroupSetType(group,m_iPermission);

			GroupPermissionManager.switchReceiveFixGroupMsg(m_iPermission, group.getGroupKey(),group.getChatGroupType());
		}
	}

	/** 接收消息权限修改后的回调 */
	@Override
	public void getPermission(int iPermission) {
		// The dialog index is remapped to the stored value: 0 to 1, 1 to 2, 2 to 0; any other
		// number is used as it is.
		switch (iPermission) {
		case 0:
			iPermission = 1;
			break;
		case 1:
			iPermission = 2;
			break;
		case 2:
			iPermission = 0;
			break;
		default:
			break;
		}
		
		// Nothing happens when the choice equals the current value. When the text view exists and
		// old and new are both above 0 (e.g. 2 to 1), only the save and label change;
		// switchReceiveFixGroupMsg runs for any other change, such as 0 to 2.
		if (m_iPermission != iPermission) {
			GroupPermissionManager.saveFixGroupSetType(group, iPermission);
			
			if(groupsettype != null){
				groupsettype.setText(GroupPermissionManager.getGroupSetFormType(iPermission));
				if(m_iPermission > 0 && iPermission > 0){
					// 新旧权限都大于0时只更新保存的值，不切换接收
					m_iPermission = iPermission;
					return;
				}
			}
			
			m_iPermission = iPermission;
			
			GroupPermissionManager.switchReceiveFixGroupMsg(m_iPermission, group.getGroupKey(),group.getChatGroupType());
		}
	}
	
	/**
	 * 修改加入讨论组时的权限
	 * 
	 * @param which
	 */
	private void modifyJoinGroupPerm(int which) {
		// Offline, the change is refused with a toast and a reconnect is requested; the group is
		// left untouched.
		if (!ContactStatusUtils.isOnLineIM()) {
			ToastUtils.display(this, R.string.modify_fail);
			ContactCallOtherModel.ChatEntry.ImsSendCommandSendDoReconnectLogin();
		} else if (ContactStatusUtils.isOnLineIM()) {
			// List index to stored value: 0 becomes 1, 1 becomes 0, 2 stays 2; another index keeps
			// the current join permission but is still sent and saved.
			switch (which) {
			case 0: // 允许任何人加入
				group.setJoinperm(1);
				break;
			case 1: // 需要认证加入
				group.setJoinperm(0);
				break;
			case 2: // 不允许任何人加入
				group.setJoinperm(2);
				break;
			default:
				break;
			}
			// 给服务器发送修改指令
			ContactCallOtherModel.ChatEntry.ImsSendGroupCommandSendModifyJoinperm(group.getGid(), group.getJoinperm());
			ContactDaoFactory.getImpl(OapGroupDao.class)
						.updateGroup(group);
	
			// 刷新列表
			initComponentValue();
			
			ToastUtils.display(this, R.string.modify_discussion_success);
		}
	}
	
}
