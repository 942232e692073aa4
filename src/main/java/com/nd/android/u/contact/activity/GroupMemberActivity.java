/*
 * Shows the members of a group, which is either an ordinary group (the "gid" extra) or an
 * organization group (the "deptid" or "classgid" extra), and lets managers add members or switch
 * the list into delete mode. _onCreate resolves the group through the shared group operator,
 * starts SynUserInfoTask for ordinary groups and registers the activity as a group data observer.
 * onStart fills the header and list through initComponentValue, and refreshAdapter creates the
 * adapter once, then reloads the sorted members on every call. Member-change notices reach
 * onDataChanged and are moved onto the UI thread. Delete operations report back through the
 * adapter's listener into the base class's key and dialog state. onDestroy cancels the dialog and
 * the task and unregisters the observer.
 */
package com.nd.android.u.contact.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.android.utils.StringUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.activity.base.GroupOpActivity;
import com.nd.android.u.contact.adapter.GroupMemberAdapter;
import com.nd.android.u.contact.business.OapGroupPro;
import com.nd.android.u.contact.business.SimpleGroupHeadImageLoader;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.IGroupOperator;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IGroupDataObserver;
import com.nd.android.u.contact.business_new.Controller.ContactOperatorFactory;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.AbsGroup;
import com.nd.android.u.contact.business_new.ProcesssImpl.ProductLoaderImpl.XYGroupLoader;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.listener.GroupMemberDeleteOnClickListeren;
import com.nd.android.u.contact.util.ContactStatusUtils;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupMemberActivity extends GroupOpActivity implements IGroupDataObserver {

	protected static final String TAG = "GroupMemberActivity";



    /**
     * Set only for the "gid" extra; organization groups leave it 0.
     */
    protected long gid;

    /**
     * Shared state: assigned in _onCreate and again by SynUserInfoTask on its worker thread.
     */
    protected AbsGroup group;

    protected TextView groupNameText;

    protected ImageView groupfaceImg;

    protected GroupMemberAdapter groupMemberAdapter;

    protected ListView memberListView;

    private LinearLayout group_member_add_layout;

    /**
     * Toggled by the right header button and passed on to the adapter.
     */
    private boolean isShowFlag = false;

    /**
     * True for "deptid" and "classgid" groups; it keeps the add layout hidden even for managers.
     */
    private boolean isOrgGroup = false;

    /**
     * Only when this is true does a failed sync show a toast.
     */
    protected boolean showBegin;

    protected GenericTask synGroupMemberInfoTask;

    private Button group_member_addfriend;

    /**
     * Filled by SynUserInfoTask with a copy of the group's members.
     */
    private List<OapUser> list;

    private IGroupOperator mOperator;

    protected TaskListener synUserInfoTaskListener = new TaskAdapter() {
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// On success, rechecks the manager controls and reloads the list; on failure, only a
			// toast is shown, and only if showBegin is set.
			if (result == TaskResult.OK) {
				isShowView();
				refreshAdapter();
			} else {
				if (showBegin) {
					ToastUtils.display(GroupMemberActivity.this,
							R.string.get_group_info_fail);
				}
			}

			if (synGroupMemberInfoTask != null
					&& synGroupMemberInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
				synGroupMemberInfoTask.cancel(true);
			}

		}
	};

    private class SynUserInfoTask extends GenericTask {

        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            // Runs in the background: it fetches the group again and replaces the shared field,
            // and it fails when the group or its member iterator is null.
            group = (AbsGroup) mOperator.getGroup(gid);
			if (group == null) {
				return TaskResult.FAILED;
			}
			list = new ArrayList<OapUser>();
			final Iterator<OapUser> tmpsMember = group.getMember();
			if (tmpsMember == null) {
				return TaskResult.FAILED;
			}
			while (tmpsMember.hasNext()) {
				(list).add(tmpsMember.next());
			}
            return TaskResult.OK;
        }

    }

    private View.OnClickListener imgOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Adding members needs an IM login; without one the user gets a toast, a reconnect is
			// requested and nothing opens.
			if (v.getId() == R.id.group_member_add_layout || v.getId() == R.id.group_member_addfriend) {
				if (!ContactStatusUtils.isOnLineIM()) {
					ToastUtils.display(GroupMemberActivity.this, R.string.fail);

					ContactCallOtherModel.ChatEntry.ImsSendCommandSendDoReconnectLogin();
					return;
				}

				Intent intent = new Intent();
				intent.putExtra("group", group);
				// The 91XY product opens XYNewSelectUserActivity with the "add_groupMemger" flag;
				// other products open SelectRecipientActivity.
				if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY){
					intent.putExtra("add_groupMemger",true);
					intent.setClass(GroupMemberActivity.this, XYNewSelectUserActivity.class);
				} else
					intent.setClass(GroupMemberActivity.this, SelectRecipientActivity.class);
				startActivity(intent);
			} else if (v.getId() == R.id.header_btn_right) {
				// Flips delete mode, e.g. false becomes true, and redraws every row with the new
				// flag.
				isShowFlag = isShowFlag ? false : true;
				groupMemberAdapter.setShowFlag(isShowFlag);
				groupMemberAdapter.notifyDataSetChanged();
			}

		}
	};

    @Override
    protected boolean _onCreate(Bundle savedInstanceState) {
        this.setGroupOpMsg(this.getResources().getString(R.string.wait_for_delete_group_member));
        if (super._onCreate(savedInstanceState)) {
        	if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY)
        		setContentView(R.layout.xy_group_member);
        	else
        		setContentView(R.layout.group_member);
            initComponent();
            // Obtained after initComponent and before any group lookup, because both the lookup
            // and SynUserInfoTask use it.
            mOperator = ContactOperatorFactory.getInstance().getGroupOperator(XYGroupLoader.getInstance());

            final Bundle bundle = getIntent().getExtras();
            // Keys are checked in order: "gid", then "deptid", then "classgid"; only the first one
            // present is used.
            if (bundle.containsKey("gid")) {
                this.gid = bundle.getLong("gid");

                group = (AbsGroup) mOperator.getGroup(gid);
                // Only ordinary groups start the background member sync.
                synGroupInfo();
            } else if (bundle.containsKey("deptid")) {
                long depgid = bundle.getLong("deptid");
                group = (AbsGroup) mOperator.getGroup(depgid);
                isOrgGroup = true;

                // 组织群组不可编辑
                group_member_add_layout.setVisibility(View.GONE);
            } else if (bundle.containsKey("classgid")) {
                long classGid = bundle.getLong("classgid");
                group = (AbsGroup) mOperator.getGroup(classGid);
                isOrgGroup = true;

                // 组织群组不可编辑
                group_member_add_layout.setVisibility(View.GONE);
            }
            // If no key matched or the id was unknown, the screen closes; true is still returned
            // because the base setup succeeded.
            if(group == null){
                this.finish();
                return true;
            }
            // Lets onDataChanged receive member changes; the registration is removed in onDestroy.
            group.addGroupDataObserver(this);
            initEvent();
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void handler_CMD_RemoveGroup(final Bundle bundle) {
        if (bundle.containsKey("gid")) {
            // Reacts only when the removed group is the one shown; it passes this activity and 2
            // to the common-interface call with the IDs 9 and 92002.
            if (bundle.getLong("gid") == gid) {
                final BaseCommonStruct param = new BaseCommonStruct();
                param.obj1 = this;
                param.iPara = 2;
                CommonInterfaceManager.INSTANCE.CommonInterfaceID(9,
                        92002, param);
            }
        }
    }
    
    /**
     * 群组信息变更后刷新界面
     */
    public void handler_CMD_GROUP_SYSMSG_TYPE_GROUP_INFO_CHANGED(){
      initComponentValue();  
    }
    

    /** The group's members changed (1001, as a member notice is stored): the list follows. */
    @Override
    public void onDataChanged(int nType, long gidin) {
        // Filters by change type and by the shown group's id; the refresh touches views, so it is
        // posted to the UI thread.
        if (nType == DATA_CHANGETYPE_MEMBER && group != null && gidin == group.getGID()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handler_CMD_GROUP_MEMBER_REFRESH();
                }
            });
        }
    }

    /**
     * 群组成员刷新
     */
    @Override
    public void handler_CMD_GROUP_MEMBER_REFRESH() {
        super.handler_CMD_GROUP_MEMBER_REFRESH();
        this.refreshAdapter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs every time the screen becomes visible, e.g. when returning from member selection,
        // so added members appear.
        this.initComponentValue();
    }

    @Override
    protected void initComponent() {
    	super.initComponent();
        memberListView = (ListView) this.findViewById(R.id.group_member_listview);
        groupfaceImg = (ImageView) this.findViewById(R.id.group_member_img_face);
        groupNameText = (TextView) this.findViewById(R.id.group_member_text_groupname);
        group_member_add_layout=(LinearLayout)this.findViewById(R.id.group_member_add_layout);
        group_member_addfriend = (Button)this.findViewById(R.id.group_member_addfriend);
        // A cache colour hint of 0 with no divider lets the layout background show through the
        // list.
        memberListView.setCacheColorHint(0);
        memberListView.setDivider(null);
        this.titleText.setText(R.string.group_member);

    }

    @Override
    protected void initComponentValue() {
    	super.initComponentValue();
        // Runs before the null check so the header controls are hidden when there is no group.
        this.isShowView();
        if (group != null) {
            groupNameText.setText(StringUtils.getFliteStr(group.getName()));
            SimpleGroupHeadImageLoader.displayGroupHeaderImage(groupfaceImg,
                    group.getGroupKey(), group.getType());

            this.refreshAdapter();
        }

    }
    
    /**
     * 更新右上角编辑按钮的显示方式
     */
    private void isShowView() {
		// Only a manager sees the delete button (with a product-specific background) and, for
		// non-organization groups, the add layout; everyone else sees neither.
		if (group != null && OapGroupPro.getInstance().isManager(group, ApplicationVariable.INSTANCE.getOapUid())) {
    		group_member_add_layout.setVisibility(isOrgGroup ? View.GONE : View.VISIBLE);
    		rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setText(R.string.del);
			if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY){
				rightBtn.setBackgroundResource(R.drawable.bt_header_rights_bg);
			}else{
				rightBtn.setBackgroundResource(R.drawable.bt_header_right_bg);
			}
		} else {
			rightBtn.setVisibility(View.GONE);
			group_member_add_layout.setVisibility(View.GONE);
		}
    }
    
    @Override
    public void handler_CMD_31() {
        super.handler_CMD_31();
        // After the base class's handling, the member list is rebuilt.
        this.refreshAdapter();
    }
    
    @Override
    public void handler_CMD_x20004() {
    	super.handler_CMD_x20004();
    	this.refreshAdapter();
	}

    public void refreshAdapter() {
        // The adapter is created once; its listener routes delete-operation callbacks into
        // setGenKey, startGroupOp and dismissDialog of the base class.
        if (groupMemberAdapter == null) {
            groupMemberAdapter = new GroupMemberAdapter(this, group.getGroupKey(),new GroupMemberDeleteOnClickListeren.IDeleteGroupMemberListener() {
				
				@Override
				public void onSetKey(String mKey) {
					setGenKey(mKey);
				}
				
				@Override
				public void onStartDialog() {
					startGroupOp();
				}
				
				@Override
				public void onDismissDialog() {
					dismissDialog();
				}
			},group);
        }

        // A null or empty sorted list leaves the adapter's previous members in place.
        List<OapUser> gmemberLst = OapGroupPro.getInstance().sortGroupMember(group);
        if (gmemberLst != null && gmemberLst.size() > 0) {
            // Finds the current user in the list and sets the delete button by that user's manager
            // status; if the user is absent, the button keeps its state.
            for(OapUser gm : gmemberLst) {
                if(gm.getFid() == ApplicationVariable.INSTANCE.getOapUid()) {
                    if(!OapGroupPro.getInstance().isManager(group, gm.getFid())) {
                        rightBtn.setVisibility(View.GONE);
                    }
                    else {
                        rightBtn.setVisibility(View.VISIBLE);
                        rightBtn.setText(R.string.del);
                    }
                    break;
                }
            }
            groupMemberAdapter.setMemberList(gmemberLst);
        }
        // The adapter is set again on every refresh, even when it already exists.
        memberListView.setAdapter(groupMemberAdapter);
    }

    @Override
    protected void initEvent() {
    	super.initEvent();
        group_member_add_layout.setOnClickListener(imgOnClick);
        group_member_addfriend.setOnClickListener(imgOnClick);
        rightBtn.setOnClickListener(imgOnClick);

        memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's current member list.
                OapUser groupmember = groupMemberAdapter.getMemberList().get(position);
                long fid = groupmember.getFid();
                OapUser user = UserCacheManager.getInstance().getUser(fid);
                // Members who are not cached, whose isactive is not 1, or who are the current user
                // open a profile; all others open a chat, called with -99.
                if(user == null || user.getIsactive() != 1 || fid == ApplicationVariable.INSTANCE.getOapUid()){
                    //如果不是好友或者点击的为自身，就进入微博中介绍自己而已
                    ContactCallOtherModel.WeiboEntry.toTweetProfileActivity(GroupMemberActivity.this, fid);
                }else{
                    ContactCallOtherModel.ChatEntry.toChatActivity(GroupMemberActivity.this, -99, fid);
                }
            }

        });

        memberListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                // The adapter is told when scrolling starts and stops; on idle every row is
                // redrawn, and a fling leaves the flag unchanged.
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    if (groupMemberAdapter != null) {
                        groupMemberAdapter.setScrollIng(true);
                    }
                    break;

                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    if (groupMemberAdapter != null) {
                        groupMemberAdapter.setScrollIng(false);
                        groupMemberAdapter.notifyDataSetChanged();
                    }
                    break;

                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

                    break;

                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }

        });

    }

    private void synGroupInfo() {
        // A new task starts only when none exists or the last one is no longer running, so two
        // tasks never write group at the same time.
        if (synGroupMemberInfoTask == null
                || synGroupMemberInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
            synGroupMemberInfoTask = new SynUserInfoTask();
            synGroupMemberInfoTask.setListener(synUserInfoTaskListener);
            TaskParams params = new TaskParams();
            synGroupMemberInfoTask.execute(params);
        }
    }

    @Override
    protected void onDestroy() {
        // Cleanup happens before super.onDestroy: cancel the dialog, stop the sync, then
        // unregister the observer.
        if(mGroupOpdialog!=null){
            mGroupOpdialog.cancel();
        }
        if (synGroupMemberInfoTask != null
                && synGroupMemberInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
            synGroupMemberInfoTask.cancel(true);
        }
        if (group != null) {
            group.removeGroupDataObserver(this);
        }

        super.onDestroy();
    }

    @Override
    protected void setGroupOpMsg(String groupOpMsg) {
        mGroupOpmessage = groupOpMsg;
    }

    @Override
    protected void groupOpMsgFail() {
        ToastUtils.display(GroupMemberActivity.this, R.string.delete_group_member_fail);
    }

    @Override
    protected void groupOpMsgSuccess() {
        ToastUtils.display(GroupMemberActivity.this, R.string.delete_group_member_success);
        // Unlike a failure, success also calls the base class's removeMsg; the screen stays open.
        removeMsg();
    }

    @Override
    protected void setGenKey(String key) {
        mGenKey=key;
    }
    

}
