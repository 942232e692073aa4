/*
 * Shows and manages one group's profile screen for the group held by the GroupHeaderActivity base
 * class. Creation picks a layout, finds the rows and hides those that do not apply to the group's
 * type, then routes every row tap through one click listener. Each start looks the group up by gid
 * if needed and fills the views with initComponentValue, which also re-registers a data observer
 * and sets visibility by role and showType. A background task reloads the group and replaces the
 * shared group field, and the views are refilled when it succeeds. Permission and receive-setting
 * changes go to the group object after an online check.
 */
package com.nd.android.u.contact.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.StringUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.activity.base.GroupHeaderActivity;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IGroupDataObserver;
import com.nd.android.u.contact.business_new.Controller.ContactOperatorFactory;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.AbsGroup;
import com.nd.android.u.contact.business_new.ProcesssImpl.ProductLoaderImpl.XYGroupLoader;
import com.nd.android.u.contact.cache.ProfileUserCacheCallback;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dao.OapGroupDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.dialog.DismissGroupDailog;
import com.nd.android.u.contact.dialog.DlgGroupRevSet;
import com.nd.android.u.contact.dialog.XYAddGroupSetSingleChoiseDialog;
import com.nd.android.u.contact.dialog.XYDismissGroupDailog;
import com.nd.android.u.contact.util.ContactStatusUtils;
import com.nd.android.u.contact.util.GroupPermissionManager;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.commonInterface.chat.IGroupReceiveSettingListener;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.ui.activity.WebViewActivity;

/**
 * 
 * 群资料管理界面
 * 
 */
public class GroupManagerActivity  extends GroupHeaderActivity implements  IGroupReceiveSettingListener{
	/**
	 * Base address for the cloud chat-history page; the session id is appended directly after
	 * "sid=" and the group id is added when the history row is tapped.
	 */
	private String CLOUD_MESSAGE_URL = Configuration.getOAPServiceUrl() + "im/groupchat?sid="; // 组消息URL
    private TextView groupsettype = null;
    /**
     * Message notification mode copied from the group; the toggle treats 1 and 2 as on and any
     * other value as off.
     */
    private int mMsgType = 0; //消息接收方式
    
	/**
	 * Returns false without setting a layout when the base class setup fails. Otherwise it picks
	 * the layout, fills the permission labels and wires the views, in that order.
	 */
	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		// Every product except PRODUCT_91UND switches the history page to the "imroam" path before
		// any click can build a URL.
		if(Configuration.PRODUCT != ProductTypeDef.Product.PRODUCT_91UND)
			CLOUD_MESSAGE_URL = Configuration.getOAPServiceUrl() + "imroam/groupchat?sid=";
        if (super._onCreate(savedInstanceState)) {
            if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY){
            	setContentView(R.layout.xy_group_manager);
            } else {
            	setContentView(R.layout.group_manager);               
            }
            // 权限描述
    		arrays = new String[] {
    				getResources().getString(R.string.allowed_to_join_group),
    				getResources().getString(R.string.need_validation_to_join_the_group),
    				getResources().getString(R.string.do_not_allow_anyone_to_join_the_group) };
            // initComponent must run before initEvent, because the listeners attach to the views
            // it looks up.
            initComponent();
            initEvent();
        } else {
            return false;
        }
        return true;
    }
    private ImageView mToggleButton;    
	/**
	 * Attaches the shared click listener to each row. The join-permission row only gets it when
	 * showType is 0, so in other modes tapping it does nothing.
	 */
	@Override
	protected void initEvent() {
		super.initEvent();
		// The receive-message row is null-checked because initComponent looks it up by id, and
		// findViewById returns null when the inflated layout has no such view.
		if(receiveMsgLayout != null ) {
			receiveMsgLayout.setOnClickListener(myOnClick);
		}		
		conversationLayout.setOnClickListener(myOnClick);
		lookMemberLayout.setOnClickListener(myOnClick);
		groupNoticesLayout.setOnClickListener(myOnClick);
		groupIntroductionLayout.setOnClickListener(myOnClick);
		groupClearMessageLayout.setOnClickListener(myOnClick);
		chatHistoryLayout.setOnClickListener(myOnClick);
		
		transferGroupLayout.setOnClickListener(myOnClick);
		exitGroupLayout.setOnClickListener(myOnClick);
		exitGroupBtn.setOnClickListener(myOnClick);
		groupAlbumLayout.setOnClickListener(myOnClick);
		if(showType == 0){
			joinpermLayout.setOnClickListener(myOnClick);	
		}
	}

	protected RelativeLayout lookMemberLayout;
	protected RelativeLayout receiveMsgLayout;
	protected RelativeLayout conversationLayout;
	protected RelativeLayout groupManagerLayout;
	protected RelativeLayout groupNoticesLayout;
	protected RelativeLayout groupIntroductionLayout;
	protected RelativeLayout groupClearMessageLayout;
	protected RelativeLayout transferGroupLayout;
	protected LinearLayout exitGroupLayout;
	protected Button exitGroupBtn;
	
	protected TextView groupIdText;
	protected RelativeLayout groupidLayout;
	protected RelativeLayout chatHistoryLayout;
	protected TextView groupManagerText;
	protected TextView groupNoticesText;
	protected TextView groupIntroducationText;
	
	private ImageView groupNoticesImg;
	private ImageView groupIntroductionImg;	

	protected RelativeLayout joinpermLayout;
	protected RelativeLayout groupAlbumLayout;
	protected RelativeLayout groupshareLayout;
	
	/**
	 * Whether the current sync shows a progress dialog and a failure toast; it is set by
	 * synGroupInfo and read by the task listener.
	 */
	protected boolean showBegin;
	/**
	 * Permission picked in the radio dialog; it starts as the group's current permission.
	 */
	protected int tempPerm;
	/**
	 * Last sync task started. It is kept so a second sync is not started while one is running, and
	 * so onDestroy can cancel it.
	 */
	protected GenericTask synGroupMemberInfoTask;
	/**
	 * Looks up every row and text view, then hides rows by group type. Group id, notices,
	 * introduction, creator, transfer, exit, join permission and history only apply to ordinary
	 * groups.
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
		groupClearMessageLayout = (RelativeLayout) findViewById(R.id.group_layout_clear_message);
		transferGroupLayout = (RelativeLayout) findViewById(R.id.group_layout_transfer);
		exitGroupLayout = (LinearLayout) findViewById(R.id.group_layout_exit);
		exitGroupBtn =(Button) findViewById(R.id.group_btn_exit_group);
		chatHistoryLayout = (RelativeLayout) findViewById(R.id.group_layout_chat_history);

		groupIdText = (TextView) findViewById(R.id.group_text_gid);
		groupManagerText = (TextView) findViewById(R.id.group_text_creator);
		groupNoticesText = (TextView) findViewById(R.id.group_text_notices);
		groupIntroducationText = (TextView) findViewById(R.id.group_text_introduction);
		
		groupNoticesImg = (ImageView) findViewById(R.id.group_img_notices);
		groupIntroductionImg = (ImageView) findViewById(R.id.group_img_introduction);
		
		joinpermLayout = (RelativeLayout) findViewById(R.id.group_layout_joinperm);
		groupAlbumLayout = (RelativeLayout) findViewById(R.id.group_layout_album);
		
		groupshareLayout = (RelativeLayout) findViewById(R.id.group_layout_share);
		groupshareLayout.setOnClickListener(myOnClick);
		/** 为了兼容界面不是组 ,小组, 讨论组 ，节点 这些关联组信息不显示 */
		if( group != null && 
				(group.getType() == AbsGroup.DEPARTGROUP  
				|| group.getType() == AbsGroup.CLASSGROUP
				|| group.getType() == AbsGroup.CLUBGROUP) ) {
			// Department, class and club groups hide all rows tied to an ordinary group's own
			// data.
			groupidLayout.setVisibility(View.GONE);
			groupNoticesLayout.setVisibility(View.GONE);
			groupIntroductionLayout.setVisibility(View.GONE);
			groupManagerLayout.setVisibility(View.GONE);
			transferGroupLayout.setVisibility(View.GONE);
			exitGroupLayout.setVisibility(View.GONE);
			joinpermLayout.setVisibility(View.GONE);
			chatHistoryLayout.setVisibility(View.GONE);
		} else if(group != null && !ContactDaoFactory.getImpl(OapGroupDao.class).isExists(group.getGID(), false)) {
			// For an ordinary group that is not stored locally in OapGroupDao, only the
			// clear-message and share-files rows are hidden.
			groupClearMessageLayout.setVisibility(View.GONE);
			groupshareLayout.setVisibility(View.GONE);
		}
		 // Only one of mToggleButton and groupsettype is looked up, depending on product. Later
		 // code null-checks them to tell which style of receive setting is active.
		 if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY){
			 mToggleButton = (ImageView) findViewById(R.id.group_msg_img);	            
		 } else {
			 groupsettype = (TextView) findViewById(R.id.group_setting_type_txt);
		 }
		 receiveMsgLayout = (RelativeLayout) findViewById(R.id.group_layout_receivemsg);
	}
	
	/**
	 * Only a manager of the group, checked against the current user's id, gets the join-permission
	 * dialog.
	 */
	public void changeGroupJoinperm() {
		if (group != null && group.isManager(ApplicationVariable.INSTANCE.getOapUid()))  {
			showSystemDiaog();
		}
	}

	// 权限描述
	private String[] arrays;

	private void showCustomDialog() { 
		tempPerm = group.getPermission();
		final XYAddGroupSetSingleChoiseDialog dialog = new XYAddGroupSetSingleChoiseDialog(GroupManagerActivity.this,group.getPermission());
		dialog.setTitle(R.string.the_authentication);

		dialog.setPositiveButton(getResources().getString(R.string.cancel),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				}); 
		dialog.setNegativeButton(getResources().getString(R.string.ok),
				new View.OnClickListener() { 
					@Override
					public void onClick(View v) {
						modifyJoinGroupPerm(tempPerm);
						
						dialog.dismiss();
					}
				});

		dialog.setRadioGroupLisener(new RadioGroup.OnCheckedChangeListener() {
			 
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) { 
				if(tempPerm != checkedId)
					tempPerm = checkedId;
			}
		});
	}

	private AlertDialog dialog;
	/**
	 * Builds a single-choice list from arrays with the group's current permission preselected.
	 * Choosing an item applies it at once through modifyJoinGroupPerm and closes the list, and
	 * Cancel just dismisses it.
	 */
	private void showSystemDiaog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.the_authentication);
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				}); 
		builder.setSingleChoiceItems(arrays, getJoinpermPostion(group.getPermission()), new DialogInterface.OnClickListener() {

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
	 * Maps a stored permission value to its list position: 1 gives position 0 (allowed to join), 0
	 * gives position 1 (needs validation), and any other value gives position 2.
	 * modifyJoinGroupPerm applies the reverse mapping.
	 */
	public int getJoinpermPostion(int joinperm) {
		return joinperm != 0 ? (joinperm == 1 ? 0 : 2) : 1;
	}
	
	/**
	 * Passed to the dismiss dialogs: 0 when the current user created the group, 1 otherwise.
	 */
	int optType = 0;
	/**
	 * Opens the exit or dismiss dialog for the group. The dialog class and how it is shown depend
	 * on the product constant.
	 */
	public void exitGroup() {
		if (group.getCreatorID() == ApplicationVariable.INSTANCE.getOapUid()) {
			optType = 0;
		} else {
			optType = 1;
		}
		if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
			XYDismissGroupDailog dialog = new XYDismissGroupDailog(this,
					group, optType);
			dialog.setIsClose(true);
		} else {
			AlertDialog.Builder dissDialog = new DismissGroupDailog(this, group, optType);
			dissDialog.create().show();
		}
	}
	
	/**
	 * When the removed group's id equals this screen's gid, the screen closes. The isFinishing
	 * check avoids calling finish twice.
	 */
	@Override
	public void handler_CMD_RemoveGroup(Bundle bundle) {
		super.handler_CMD_RemoveGroup(bundle);

		if (bundle.containsKey("gid")) {
			long deleteGid = bundle.getLong("gid");
			if (deleteGid == gid) {
				if (!isFinishing())
					finish();
			}
		}
	}

	/**
	 * A group-info change message from the server simply refills all views from the current group
	 * object.
	 */
	@Override
	public void handler_CMD_GROUP_SYSMSG_TYPE_GROUP_INFO_CHANGED(String value) {		
		initComponentValue();
	}
	
	 /**
	  * Sets row visibility from showType and the user's role. showType 1 hides the member,
	  * conversation, history, transfer, exit, album and receive rows. Managers see the
	  * join-permission arrow, while non-managers in showType 0 see the notice and introduction
	  * arrows instead.
	  */
	 public void enableComponent(){
		    if(showType==1){
		    	if(receiveMsgLayout != null && receiveMsgLayout.getVisibility() == View.VISIBLE){
		    		 receiveMsgLayout.setVisibility(View.GONE);
		    	}
		       	lookMemberLayout.setVisibility(View.GONE);		    		    		    	
		       	conversationLayout.setVisibility(View.GONE);
		    
		    	chatHistoryLayout.setVisibility(View.GONE);
		    	transferGroupLayout.setVisibility(View.GONE);
		    	exitGroupLayout.setVisibility(View.GONE);	
		    	
		    	groupAlbumLayout.setVisibility(View.GONE);
		    	findViewById(R.id.group_img_joinperm).setVisibility(View.GONE);
		    }
		    if(group !=null&&group.isManager(ApplicationVariable.INSTANCE.getOapUid()))
		    	findViewById(R.id.group_img_joinperm).setVisibility(View.VISIBLE);
		    else {
				if(showType==0){
					groupNoticesImg.setVisibility(View.VISIBLE);
					groupIntroductionImg.setVisibility(View.VISIBLE);
					findViewById(R.id.group_img_joinperm).setVisibility(View.GONE);
				}
			}
		    
		   	 // In showType 0 the creator of a club group gets neither the transfer row nor the
		   	 // exit button. The creator of any other group gets the transfer row and a "dissolve"
		   	 // label. Everyone else gets "exit" and no transfer row.
		   	 if (group != null && group.getCreatorID() == ApplicationVariable.INSTANCE.getOapUid()&&showType==0) {
				if(group.getType()==AbsGroup.CLUBGROUP){
					transferGroupLayout.setVisibility(View.GONE);
					exitGroupBtn.setVisibility(View.GONE);
				}else{
					transferGroupLayout.setVisibility(View.VISIBLE);
					exitGroupBtn.setText(R.string.dissolution_group);
				}	 
			 } else {
				 transferGroupLayout.setVisibility(View.GONE);
				exitGroupBtn.setText(R.string.exit_group);
			}
	 }
	

	/**
	 * Refills the texts and toggle from the current group, then reapplies visibility. It runs on
	 * start, after a successful sync and on several server commands.
	 */
	@Override
	public void initComponentValue(){
		super.initComponentValue();
		if (group != null) {
			// Removing before adding keeps the observer registered once, even though this method
			// runs many times on the same group.
			group.removeGroupDataObserver(obs);
            group.addGroupDataObserver(obs);
			groupIdText.setText("" + group.getGID());
			// The creator name comes from the logged-in user's own bound account when they match.
			// Otherwise it comes from the user cache. A creator id of 0 leaves the text unchanged.
			if (group.getCreatorID() == ApplicationVariable.INSTANCE.getOapUid()) {
				groupManagerText.setText(StringUtils.getFliteStr(ApplicationVariable.INSTANCE.getIUser().getBindUser().getUsername()));
			} else if(group.getCreatorID() != 0) {
				OapUser user = UserCacheManager.getInstance().getUser(group.getCreatorID());
				if(user != null) {
					groupManagerText.setText(StringUtils.getFliteStr(user.getUserName()));
				} else {					
					// On a cache miss the numeric creator id is shown at once, and the async
					// callback replaces it with the name if a user is returned.
					UserCacheManager.getInstance().get(group.getCreatorID(), new ProfileUserCacheCallback() {						
						@Override
						public void refresh(OapUser user) {
							if(user != null)
								groupManagerText.setText(StringUtils.getFliteStr(user.getUserName()));
						}
					});
					groupManagerText.setText(StringUtils.getFliteStr("" + group.getCreatorID()));
				}
			}			
			groupIntroducationText.setText(StringUtils.getFliteStr(group.getIntroduction()));
			groupNoticesText.setText(StringUtils.getFliteStr(group.getNotice()));
			
			mMsgType = group.getMsgNotifyType();
            if(groupsettype != null) {
            	groupsettype.setText(GroupPermissionManager.getGroupSetFormType(mMsgType));
            }
            
            if(group.getType()==AbsGroup.NORMALGROUP){
            	((TextView) findViewById(R.id.group_text_joinperm)).setText(group.getPermissionDescription());
            }
            // Only the toggle-image layout gets this listener here. The image switches to open for
            // modes 1 and 2; for example, mode 0 shows the closed image.
            if (mToggleButton != null) {                
                mToggleButton.setOnClickListener(myOnClick);
                if (mMsgType == 1 || mMsgType == 2){
                    mToggleButton.setImageResource(R.drawable.xy_toggle_button_open);
                } else {
                    mToggleButton.setImageResource(R.drawable.xy_toggle_button_close);
                }        
            }
        }
		enableComponent();
	}

	/**
	 * Supports launch with only a gid, for example from a command. If the loader cannot find that
	 * group, the screen finishes before any view is filled.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
		//兼容从指令启动该界面的情况
		if(gid != 0 && group == null) {
			group = (AbsGroup)ContactOperatorFactory.getInstance().getGroupOperator(XYGroupLoader.getInstance()).getGroup(gid);
			if(group == null) {
				finish();
				return;
			}
		}
		
		// Fills the views after the group has been looked up above.
		initComponentValue();
		
		// Ordinary groups viewed in showType 0 get a quiet refresh on every start, without a
		// progress dialog or failure toast.
		if(group != null && group.getType() == AbsGroup.NORMALGROUP  && showType == 0) {
			synGroupInfo(false);
		}
	}

	/**
	 * Created as a field of the activity, so it handles messages on the main thread. That lets
	 * observer callbacks update the permission text safely from other threads. A manager also gets
	 * a success toast.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/** 加入群权限 */
			case IGroupDataObserver.DATA_CHANGETYPE_PERM: {
				TextView pertext = (TextView) findViewById(R.id.group_text_joinperm);
				pertext.setText(group.getPermissionDescription());
				/** 更新成功 */
				if (group != null && group.isManager(ApplicationVariable.INSTANCE.getOapUid()))  {
					ToastUtils.display(GroupManagerActivity.this, R.string.modify_discussion_success);
				}	
			}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Ignores changes for other group ids. A permission change is sent to the handler, and a
	 * creator change triggers a quiet resync, since the creator and transfer rows depend on it.
	 */
	private IGroupDataObserver obs = new IGroupDataObserver() {
		@Override
		public void onDataChanged(int nType, long gid) {
			if (group != null && group.getGID() == gid) {
				if (nType == DATA_CHANGETYPE_PERM) {
					handler.sendEmptyMessage(DATA_CHANGETYPE_PERM);				
				} else if (nType == DATA_CHANGETYPE_CREATOR) {
					synGroupInfo(false);
				}
			}
		}
	};
	//==================监听事件===========================//
	private View.OnClickListener myOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Builds the extras for the next screen from the group type: ordinary uses "gid",
			// department "deptid", class "classgid" and club "clubgid". For any other type the
			// bundle is empty and mGid stays 0.
			if (group == null) return;
			Bundle bundle = new Bundle();
			long mGid = 0;
			switch (group.getType()) {
			case AbsGroup.NORMALGROUP:
				bundle.putLong("gid", gid);
				mGid = gid;
				break;
			case AbsGroup.DEPARTGROUP:
				bundle.putLong("deptid", depgid);
				mGid = depgid;
				break;
			case AbsGroup.CLASSGROUP:
				bundle.putLong("classgid", classGid);
				mGid = classGid;
				break;
			case AbsGroup.CLUBGROUP:
				bundle.putLong("clubgid", group.getGID());
				mGid = group.getGID();    //注意节点
				break;
			}
			// Club groups open the chat with type 0, while the other types pass their own group
			// type together with mGid.
			if (v.getId() == R.id.group_layout_open_conversation) {
				if(group.getType() == AbsGroup.CLUBGROUP) {
					ContactCallOtherModel.ChatEntry.toChatActivity(GroupManagerActivity.this, 0, mGid);
				} else {
		            ContactCallOtherModel.ChatEntry.toChatActivity(GroupManagerActivity.this, group.getType(), mGid);
				}
			}
			if (v.getId() == R.id.group_layout_member) {
				if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY){
					goTo(XYGroupMemberActivity.class, bundle);
				}else{
					goTo(GroupMemberActivity.class, bundle);
				}
				
			} else if (v.getId() == R.id.group_layout_notices) {
				if (group != null && group.isManager(ApplicationVariable.INSTANCE.getOapUid())){					
					bundle.putBoolean("canEdit", true);
				} 
				goTo(GroupNoticesActivity.class, bundle);
			} else if (v.getId() == R.id.group_layout_introduction) {
				if (group != null && group.isManager(ApplicationVariable.INSTANCE.getOapUid()))  {
					bundle.putBoolean("canEdit", true);
				}
				goTo(GroupIntroductionActivity.class, bundle);
			} else if (v.getId() == R.id.group_layout_chat_history) {
                Bundle bundleCloud = new Bundle();
                String sid = ApplicationVariable.INSTANCE.getLocalSid();
                // For example, with sid "abc" and gid 123 this appends "abc&gid=123&title=0" to
                // the base address. The plain gid is used whatever the group type.
                String url = CLOUD_MESSAGE_URL + sid + "&gid=" + gid + "&title=0";
                String title = group.getName();
                bundleCloud.putString(WebViewActivity.EXTARS_WEBVIEW_URL, url);//网址
                bundleCloud.putString(WebViewActivity.EXTARS_WEBVIEW_NEED_TITLE, title);//标题
                toActivity(WebViewActivity.class, bundleCloud);
            } else if (v.getId() == R.id.group_layout_transfer) {
				goTo(TransferGroupActivity.class, bundle);
			} else if (v.getId() == R.id.group_layout_exit || v.getId() == R.id.group_btn_exit_group) {
				exitGroup();
			} else if (v.getId() == R.id.group_layout_joinperm) {
				if(showType ==0)
				changeGroupJoinperm();
			} else if (v.getId() == R.id.group_layout_album) {
				ContactCallOtherModel.toGroupAlbumActivity(GroupManagerActivity.this, mGid, group.getCatagory());
			}else if (v.getId() == R.id.group_layout_share) { 
				// Picks the id for the file list: depgid if non-zero, else gid if non-zero, else
				// the group object's own id.
				long myGid = 0;
				if (depgid != 0) {
					myGid = depgid;
				} else if (gid != 0)
					myGid = gid;
				else {
					if(group != null) {
						myGid = group.getGID();
					}
				}
					
				ContactCallOtherModel.ChatEntry.toChatFileListActivity(GroupManagerActivity.this, group.getCreatorID(), group.getCatagory(), myGid);
			}else if (v.getId() == R.id.group_layout_receivemsg || v.getId() == R.id.group_msg_img) {
				// The receive-message row and the toggle image both lead here.
				setMsgNotifyType();          
			} else if (v.getId() == R.id.group_layout_clear_message) {
				ContactCallOtherModel.ChatEntry.deleteChatHis(GroupManagerActivity.this, group.getGID());
			}
		}
	};
	//==================end===================//

	@Override
	public void handler_CMD_31() {
		// Server command handler that refills the views from the current group.
		initComponentValue();
	}

	@Override
	public void handler_CMD_x20004() {
		initComponentValue();
	}

	/**
	 * Title-bar right button: a manual sync with a progress dialog, refused with a toast when
	 * there is no network.
	 */
	@Override
	protected void rightBtnHandle() {
		if (!NetWorkUtils.JudgeNetWorkStatus(ApplicationVariable.INSTANCE.applicationContext)) {
			ToastUtils.display(this,
					getResources().getString(R.string.server_request_fail));
		} else {
			synGroupInfo(true);
		}
	}

	/**
	 * Starts a sync only when no task exists or the last one is no longer running. A call during a
	 * running sync still overwrites showBegin. So a manual request during a quiet sync makes that
	 * sync's failure show a toast, but no progress dialog appears, since onPreExecute has already
	 * run.
	 */
	private void synGroupInfo(boolean showBegin) {
		this.showBegin = showBegin;
		if (synGroupMemberInfoTask == null
				|| synGroupMemberInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
			synGroupMemberInfoTask = new SynUserInfoTask();
			synGroupMemberInfoTask.setListener(synUserInfoTaskListener);
			TaskParams params = new TaskParams();
			synGroupMemberInfoTask.execute(params);
		}
	}

	/**
	 * Shows the progress dialog before the task only for user-started syncs. Afterwards it
	 * dismisses any dialog, refills the views on OK, and on failure shows a toast only if
	 * showBegin is set.
	 */
	protected TaskListener synUserInfoTaskListener = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			if (showBegin) {
				onBegin(
						getResources().getString(R.string.update_group_info),
						getResources().getString(
								R.string.wait_for_update_group_info));
			}
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (m_dialog != null) {
				m_dialog.dismiss();
			}
			if (result == TaskResult.OK) {
				initComponentValue();
			} else {
				if (showBegin) {
					ToastUtils.display(GroupManagerActivity.this, R.string.get_group_info_fail);
				}
			}
			if (synGroupMemberInfoTask != null
					&& synGroupMemberInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
				
				synGroupMemberInfoTask.cancel(true);
			}
		}
	};

	private ProgressDialog m_dialog;

	/**
	 * Shows an indeterminate progress dialog that the user can cancel, and stores it in m_dialog
	 * so the task listener and onDestroy can dismiss it.
	 */
	protected void onBegin(String title, String msg) {
		m_dialog = ProgressDialog.show(this, title, msg, true);
		m_dialog.setCancelable(true);
	}

	/**
	 * Picks the id to load from the group type; club groups use gid, and any other type loads id
	 * 0.
	 */
	private class SynUserInfoTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {			
			long id = 0;
			switch (group.getType()) {
			case AbsGroup.NORMALGROUP:
				id = gid;
				break;
			case AbsGroup.DEPARTGROUP:
				id = depgid;
				break;
			case AbsGroup.CLASSGROUP:
				id = classGid;
				break;
			case AbsGroup.CLUBGROUP:
				id = gid;
				break;
			}
			// Replaces the shared group field from the background thread. A null result means
			// FAILED, and the old group reference is kept.
			AbsGroup loaded = (AbsGroup)ContactOperatorFactory.getInstance().getGroupOperator(XYGroupLoader.getInstance()).getGroup(id);
			if (loaded == null) {
				return TaskResult.FAILED;
			}
			group = loaded;
			return TaskResult.OK;
		}
	}

	/**
	 * Closes the progress dialog, cancels a running sync and detaches the observer from the
	 * current group before the base class tears down.
	 */
	@Override
	protected void onDestroy() {
		if (m_dialog != null) {
			m_dialog.dismiss();
		}
		if (synGroupMemberInfoTask != null
				&& synGroupMemberInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
			synGroupMemberInfoTask.cancel(true);
		}
		
		if (group != null && obs != null){
			group.removeGroupDataObserver(obs);
		}
		super.onDestroy();
	}

    /**
     * The non-XY products open the receive-setting dialog with the current mode, and this activity
     * receives its callbacks. XY products flip the mode directly on the toggle.
     */
    private void setMsgNotifyType() {
        if (Configuration.PRODUCT != ProductTypeDef.Product.PRODUCT_91XY){
            DlgGroupRevSet dlg = new DlgGroupRevSet(GroupManagerActivity.this, mMsgType, R.style.Style_Self_Info_Dlg);
            dlg.setOnAfterDismissListener(GroupManagerActivity.this);
            dlg.show();
        } else {
            // Offline, the change is refused with a toast and a reconnect command is sent. The
            // toggle and mMsgType are left unchanged.
            if(!ContactStatusUtils.isOnLineIM()){
    			ToastUtils.display(this, R.string.modify_fail);
    			ContactCallOtherModel.ChatEntry.ImsSendCommandSendDoReconnectLogin();            	
    		} else {
	            // Flips between on and off. Any off value (not 1 or 2) becomes 1, and 1 or 2
	            // becomes 0. The new value is then sent to the group.
	            if (mMsgType != 1 && mMsgType != 2){
	                mToggleButton.setImageResource(R.drawable.xy_toggle_button_open);
	                mMsgType = 1;
	            } else {
	                mToggleButton.setImageResource(R.drawable.xy_toggle_button_close);
	                mMsgType = 0;
	            }
	            String strKey = "";
	            group.setMsgNotifyType(strKey, mMsgType);
            }
        }
    }
    
	/**
	 * Receive-setting callback. The switch has only a default branch, so any value passed in is
	 * ignored.
	 */
	@Override
	public void getPermission(int iPermission) {
		switch(iPermission) {
		default:
			break;
		}
	}

	/**
	 * Applies a list position as a join permission, but only while the IM connection is online.
	 * Offline, it shows a toast and sends a reconnect command.
	 */
	private void modifyJoinGroupPerm(int which) {
		if(!ContactStatusUtils.isOnLineIM()){
			ToastUtils.display(this, R.string.modify_fail);
			ContactCallOtherModel.ChatEntry.ImsSendCommandSendDoReconnectLogin();
		} else {
			String key = "";
		switch (which) {

		// Reverse of getJoinpermPostion: position 0 stores 1, position 1 stores 0, position 2
		// stores 2, and other positions are ignored. For example, value 1 shows at position 0 and
		// picking position 0 stores 1 again.
		case 0:
			group.setPermission(key, 1);
			break;
		case 1:
			group.setPermission(key, 0);
			break;
		case 2:
			group.setPermission(key, 2);
			break;
		default:
			break;
		}
	}
	}
	
	
}
