/*
 * Shows the members of one group and lets a manager of a normal group mark members for removal,
 * remove them, or add new ones. On create, the intent extras pick the group by one of several
 * keys. Groups opened by "gid" or "clubgid" are then reloaded in a background task whose listener
 * refreshes the list. The activity registers as a data observer on the group, and change callbacks
 * are passed to a handler that either completes a pending delete or reloads the group. The isEdit
 * flag, the adapter's marked members and the confirm button's visibility together hold the edit
 * state.
 */
package com.nd.android.u.contact.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.nd.android.u.contact.activity.base.GroupOpActivity;
import com.nd.android.u.contact.adapter.XYGroupMemberAdapter;
import com.nd.android.u.contact.business.OapGroupPro;
import com.nd.android.u.contact.business.SimpleGroupHeadImageLoader;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.IGroupOperator;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IGroupDataObserver;
import com.nd.android.u.contact.business_new.Controller.ContactOperatorFactory;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.AbsGroup;
import com.nd.android.u.contact.business_new.ProcesssImpl.ProductLoaderImpl.XYGroupLoader;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.ui.dialog.CancelDeletGroupMemberDialog;
import com.nd.android.u.contact.util.ContactStatusUtils;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts both as the adapter's listener for marked members and as the group's data observer; both
 * are wired up in refreshAdapter and initEvent.
 */
public class XYGroupMemberActivity extends GroupOpActivity implements XYGroupMemberAdapter.DeletMemberLisener, IGroupDataObserver {
    protected final static String TAG = "GroupMemberActivity";
    protected AbsGroup group;
    protected long gid;
    protected XYGroupMemberAdapter groupMemberAdapter;
    protected ListView memberListView;
    protected TextView groupNameText;
    protected ImageView groupfaceImg;
    protected boolean showBegin; // 加载标志，为true时任务执行失败弹出错误提示
    protected GenericTask synGroupMemberInfoTask;
    private boolean isEdit = false;
    private List<OapUser> deletMembers;
    private IGroupOperator mOperator;
    /**
     * Created during field initialisation, so messages are handled on the thread that builds the
     * activity; onDataChanged posts the change type here as msg.what.
     */
    private Handler mReFreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int type = msg.what;
            // A block-member change is taken as completion of the delete started in
            // doDeleteGroupMember, so pending message 1 on the base handler is dropped before
            // success is reported.
            if (type == DATA_CHANGETYPE_BLOCK_MEMBER) {
                mhandler.removeMessages(1);
                groupOpMsgSuccess();

            } else if (type == DATA_CHANGETYPE_MANAGER) {
                // A manager change can alter who may edit, so the group is reloaded and the sync
                // listener recomputes the edit controls.
                synGroupInfo();
            }
        }
    };

    //	添加群成员按钮
    private Button mAddGroupMember;
    //编辑按钮
    private ImageView mEdit;
    private ImageView mDetermine;

    @Override
    protected boolean _onCreate(Bundle savedInstanceState) {
        // Stores the delete wait text before the base setup; the confirm click later replaces it
        // with the quit-group text.
        setGroupOpMsg(getResources().getString(R.string.wait_for_delete_group_member));
        boolean result = super._onCreate(savedInstanceState);
        if (result) {
            setContentView(R.layout.xy_group_member);
            initComponent();
            mOperator = ContactOperatorFactory.getInstance().getGroupOperator(XYGroupLoader.getInstance());

            // Only the first key found, in this order, is used. The "deptid" and "classgid" paths
            // leave gid at its default and do not reload the group, so remove-group commands will
            // not match them.
            Bundle bundle = this.getIntent().getExtras();
            if (bundle.containsKey("gid")) {
                gid = bundle.getLong("gid");
                group = (AbsGroup) mOperator.getGroup(gid);
                if (group != null) {
                    synGroupInfo();
                }
            } else if (bundle.containsKey("deptid")) {
                long depgid = bundle.getLong("deptid");
                group = (AbsGroup) mOperator.getGroup(depgid);
                mAddGroupMember.setVisibility(View.GONE);
            } else if (bundle.containsKey("classgid")) {
                long classGid = bundle.getLong("classgid");
                group = (AbsGroup) mOperator.getGroup(classGid);
                mAddGroupMember.setVisibility(View.GONE);
            } else if (bundle.containsKey("clubgid")) {
                long clubGid = bundle.getLong("clubgid");
                group = (AbsGroup) mOperator.getGroup(clubGid);
                gid = clubGid;
                if (group != null) {
                    synGroupInfo();
                }
            }
            // The activity finishes if no group was found but still reports success. initEvent is
            // skipped in that case because it registers an observer on the group.
            if (group == null) {
                finish();
            } else {
                initEvent();
                initComponentValue();
            }
            return true;
        } else {
            // Runs with group still null, so only the base values and isShowView's null check
            // apply.
            initComponentValue();
            return false;
        }
    }

    @Override
    public void handler_CMD_RemoveGroup(Bundle b) {
        if (b.containsKey("gid")) {
            long deleteGid = b.getLong("gid");
            // Reacts only when the removed group is the one shown; the shared interface is called
            // with this activity and the value 2.
            if (deleteGid == gid) {
                BaseCommonStruct param = new BaseCommonStruct();
                param.obj1 = this;
                param.iPara = 2;
                CommonInterfaceManager.INSTANCE.CommonInterfaceID(9, 92002, param);
            }
        }
    }

    public void handler_CMD_GROUP_SYSMSG_TYPE_GROUP_INFO_CHANGED() {
        initComponentValue();
    }

    @Override
    public void handler_CMD_GROUP_MEMBER_REFRESH() {
        super.handler_CMD_GROUP_MEMBER_REFRESH();
        refreshAdapter();
    }

    @Override
    /**
     *当进入群信息界面后,如果是群主,在没有成员处于删除状态下,直接返回无返回按钮,有成员处于删除状态下,直接判断按 返回与删除之间的操作
     */
    protected void leftBtnHandle() {
        // Confirmation is needed only in edit mode with at least one marked member; otherwise the
        // screen closes at once.
        if (isEdit) {
            List<OapUser> deletMembers = groupMemberAdapter.getDeletMembers();
            if (deletMembers != null && deletMembers.size() > 0) {
                final CancelDeletGroupMemberDialog dialog = new CancelDeletGroupMemberDialog(this);
                dialog.setTitle(R.string.prompt);
                dialog.setValue(R.string.is_or_no_gaveup_the_pro);
                dialog.setPositiveButton(getResources().getString(R.string.yes_gaveup), new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Choosing to give up discards the marks simply by finishing, without
                        // sending any delete.
                        dialog.dismiss();
                        finish();
                    }

                });

                dialog.setNegativeButton(getResources().getString(R.string.no_thinkaboat), new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });


            } else {
                finish();
            }
        } else {
            finish();
        }


    }

    @Override
    protected void initComponent() {
        super.initComponent();
        memberListView = (ListView) findViewById(R.id.group_member_listview);
        groupfaceImg = (ImageView) findViewById(R.id.group_member_img_face);
        groupNameText = (TextView) findViewById(R.id.group_member_text_groupname);
        mAddGroupMember = (Button) findViewById(R.id.btn_add_group_member);
        // A transparent cache hint and no divider between rows.
        memberListView.setCacheColorHint(0);
        memberListView.setDivider(null);
        titleText.setText(R.string.group_member);
        mEdit = (ImageView) findViewById(R.id.main_header_more);
        mDetermine = (ImageView) findViewById(R.id.determine_bt_right);
    }

    @Override
    protected void initComponentValue() {
        super.initComponentValue();
        isShowView();
        if (group != null) {
            groupNameText.setText(StringUtils.getFliteStr(group.getName()));
            SimpleGroupHeadImageLoader.displayGroupHeaderImage(groupfaceImg, group.getGroupKey(), group.getType());
            refreshAdapter();
        }
    }

    /**
     * The edit icon is offered only to a manager of a NORMALGROUP. When an adapter already exists,
     * the screen is also reset to non-edit mode: the confirm and add buttons are hidden and the
     * deletion flags are turned off. On the first initComponentValue call the adapter is still
     * null, so only the icon is shown.
     */
    private void isShowView() {
        if (group != null && group.isManager(ApplicationVariable.INSTANCE.getOapUid()) && group.getType() == AbsGroup.NORMALGROUP) {
            mEdit.setVisibility(View.VISIBLE);
            if (groupMemberAdapter != null) {
                mDetermine.setVisibility(View.GONE);
                isEdit = false;
                groupMemberAdapter.setShowFlag(isEdit);
                groupMemberAdapter.refresh();
                mAddGroupMember.setVisibility(View.GONE);
            }
        }


    }

    @Override
    public void handler_CMD_31() {
        super.handler_CMD_31();
        refreshAdapter();
    }

    @Override
    public void handler_CMD_x20004() {
        super.handler_CMD_x20004();
        refreshAdapter();
    }

    /**
     * The adapter is created once and bound to the group. Each call re-sorts the members, gives
     * them to the adapter, re-registers this activity as listener and re-attaches the adapter to
     * the list.
     */
    public void refreshAdapter() {
        if (groupMemberAdapter == null) {
            groupMemberAdapter = new XYGroupMemberAdapter(this, group);
        }
        List<OapUser> menbers = OapGroupPro.getInstance().sortGroupMember(group);
        groupMemberAdapter.setMemberList(menbers);
        groupMemberAdapter.setDeletMemerLisener(this);
        memberListView.setAdapter(groupMemberAdapter);
    }

    /**
     * 添加群成员、进入编辑状态、确认删除群成员
     */
    private View.OnClickListener imgOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_add_group_member) {
                // Adding needs an online IM connection; if there is none, a toast is shown and a
                // reconnect login is requested instead.
                if (!ContactStatusUtils.isOnLineIM()) {
                    ToastUtils.display(XYGroupMemberActivity.this, R.string.server_request_fail);
                    ContactCallOtherModel.ChatEntry.ImsSendCommandSendDoReconnectLogin();
                } else {
                    Intent it = new Intent();
                    Bundle b = new Bundle();
                    b.putBoolean("add_groupMember", true);
                    // The new screen gets the whole group as a serialized extra plus a flag
                    // telling it to add members.
                    b.putSerializable("group", group);
                    it.putExtras(b);
                    it.setClass(XYGroupMemberActivity.this, XYNewSelectUserActivity.class);
                    startActivity(it);
                }
            } else if (v.getId() == R.id.main_header_more) {
                // Entering edit mode needs network. It swaps the edit icon for the add button and
                // makes the adapter show deletion flags; the confirm button appears only after
                // hasDeletMember is called.
                if (!NetWorkUtils.JudgeNetWorkStatus(ApplicationVariable.INSTANCE.applicationContext)) {
                    ToastUtils.display(XYGroupMemberActivity.this, XYGroupMemberActivity.this.getResources().getString(R.string.server_request_fail));
                } else {
                    isEdit = true;
                    mEdit.setVisibility(View.GONE);
                    mAddGroupMember.setVisibility(View.VISIBLE);
                    groupMemberAdapter.setShowFlag(isEdit);
                    groupMemberAdapter.notifyDataSetChanged();
                }
            } else if (v.getId() == R.id.determine_bt_right) {
                // Replaces the wait text shown during the operation.
                mGroupOpmessage = getResources().getString(R.string.waiting_for_quit_group);
                deletMembers = groupMemberAdapter.getDeletMembers();
                if (deletMembers != null && deletMembers.size() > 0) {
                    int len = deletMembers.size();
                    List<Long> fids = new ArrayList<Long>();
                    // Collects only the fids. For example, marked members with fids 5 and 9 give
                    // [5, 9]; with no marks nothing is sent.
                    for (int i = 0; i < len; i++) {
                        fids.add(deletMembers.get(i).getFid());
                    }
                    doDeleteGroupMember(fids);
                }
            }
        }
    };

    @Override
    protected void initEvent() {
        super.initEvent();
        mAddGroupMember.setOnClickListener(imgOnClick);
        mEdit.setOnClickListener(imgOnClick);
        mDetermine.setOnClickListener(imgOnClick);
        memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current list. Tapping yourself opens your
                // profile; tapping anyone else opens a chat with them using the code -99.
                OapUser groupmember = groupMemberAdapter.getMemberList().get(position);
                long fid = groupmember.getFid();
                if (fid != ApplicationVariable.INSTANCE.getOapUid()) {
                    ContactCallOtherModel.ChatEntry.toChatActivity(XYGroupMemberActivity.this, -99, fid);
                } else {
                    ContactCallOtherModel.WeiboEntry.toTweetProfileActivity(XYGroupMemberActivity.this, fid);
                }
            }
        });
        // Paired with the removal in onDestroy; from here on, group changes reach onDataChanged.
        group.addGroupDataObserver(this);
    }

    private void synGroupInfo() {
        // A new load starts only when none is running, so repeated triggers during a load are
        // dropped rather than queued.
        if (synGroupMemberInfoTask == null || synGroupMemberInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
            synGroupMemberInfoTask = new SynUserInfoTask();
            synGroupMemberInfoTask.setListener(synUserInfoTaskListener);
            synGroupMemberInfoTask.execute(new TaskParams());
        }
    }

    protected TaskListener synUserInfoTaskListener = new TaskAdapter() {
        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            // After a successful load the edit controls are recomputed before the list is rebuilt.
            // The failure toast appears only when showBegin is set.
            if (result == TaskResult.OK) {
                isShowView();
                refreshAdapter();
            } else {
                if (showBegin) {
                    ToastUtils.display(XYGroupMemberActivity.this, R.string.get_group_info_fail);
                }
            }
            if (synGroupMemberInfoTask != null && synGroupMemberInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
                synGroupMemberInfoTask.cancel(true);
            }
        }
    };

    private class SynUserInfoTask extends GenericTask {
        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            // Runs off the UI thread. The load fails if loadGroup returns false or the member
            // iterator is null; otherwise every member is copied into the list field.
            boolean result = group.loadGroup();
            if (!result) {
                return TaskResult.FAILED;
            }
            list = new ArrayList<OapUser>();
            Iterator<OapUser> tmpsMember = group.getMember();
            if (tmpsMember == null) {
                return TaskResult.FAILED;
            }
            while (tmpsMember.hasNext()) {
                list.add(tmpsMember.next());
            }
            return TaskResult.OK;
        }
    }

    private List<OapUser> list;

    @Override
    protected void onDestroy() {
        // Teardown order: the wait dialog is closed, a running sync is cancelled so its completion
        // listener does not touch this screen, and the observer is removed so later group changes
        // no longer post here.
        if (mGroupOpdialog != null) {
            mGroupOpdialog.cancel();
        }
        if (synGroupMemberInfoTask != null && synGroupMemberInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
            synGroupMemberInfoTask.cancel(true);
        }
        if (group != null) {
            group.removeGroupDataObserver(this);
        }
        super.onDestroy();
    }

    @Override
    protected void setGroupOpMsg(String groupOpMsg) {
        // Only stores the text; it is read when the group operation starts.
        mGroupOpmessage = groupOpMsg;
    }

    @Override
    protected void groupOpMsgFail() {
        // A failed delete closes the screen after the toast.
        ToastUtils.display(XYGroupMemberActivity.this, R.string.delete_group_member_fail);
        finish();
    }

    @Override
    protected void groupOpMsgSuccess() {
        ToastUtils.display(XYGroupMemberActivity.this, R.string.group_member_add_or_delete_success);
        // Clears the marked list captured at confirm time, stops the wait state via removeMsg, and
        // closes the screen.
        if ((deletMembers != null) && (deletMembers.size() > 0)) {
            deletMembers.clear();
        }
        removeMsg();
        finish();
    }

    @Override
    protected void setGenKey(String key) {
        mGenKey = key;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back follows the same confirm rule as the left button, and the event is not passed to
        // the parent.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            leftBtnHandle();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void hasDeletMember() {
        if (!(mDetermine.getVisibility() == View.VISIBLE)) {
            mDetermine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callback type for passing on the members marked for removal.
     */
    public interface IGroupMemberItmeDelBtnLisener {
        void removeMember(List<OapUser> deletMembers);
    }


    private void doDeleteGroupMember(List<Long> fids) {
        // Checks run in order: network first, then the IM connection (on failure a toast is shown
        // and command 2/20061 is sent with no data), and only then the operation starts.
        if (!NetWorkUtils.JudgeNetWorkStatus(this)) {
            ToastUtils.display(ApplicationVariable.INSTANCE.applicationContext, R.string.network_error_to_set_network);

        } else if (!ContactStatusUtils.isOnLineIM()) {
            ToastUtils.display(ApplicationVariable.INSTANCE.applicationContext, R.string.option_fail);
            CommonInterfaceManager.INSTANCE.CommonInterfaceID(2, 20061, null);
        } else {
            final String uuid = "";
            // The wait state begins before the request is sent. Success is reported later when a
            // block-member change arrives through onDataChanged.
            startGroupOp();
            group.delMember(uuid, fids.iterator());
        }
    }

    private void setkey(String ukey) {
        // Same effect as setGenKey: it replaces the stored key.
        mGenKey = ukey;
    }

    @Override
    public void onDataChanged(int nChangType, long nextParam) {
        // Accepts changes for this group's GID, or -1, which matches any group. For example, a
        // change for group 7 is ignored while group 8 is shown. The change type is posted as the
        // message code.
        if (nextParam == group.getGID() || nextParam == -1) {
            mReFreshHandler.sendEmptyMessage(nChangType);
        }
    }
}
