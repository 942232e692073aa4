/*
 * Runs the settings screen for one discussion group, chosen by the gid extra. It shows the group's
 * name, id, notice, message-notify setting and member grid, and lets the user quit, remove or add
 * members, open the chat or open the notice page. Sync, quit and member removal each run in a
 * GenericTask. Their listeners share m_dialog for the progress dialog from onBegin, then repaint
 * or finish. The activity is a group state observer from getGroupInfo and a data observer once
 * quit or removal starts; onDestroy unregisters both. gid must be set before getGroupInfo, and
 * initComponent must run before initEvent and initComponentValue.
 */
package com.nd.android.u.contact.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.nd.android.u.contact.adapter.DiscussionMemberFaceAdapter;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.GroupInterface.IGroup;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.GroupSubjectImpl;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IGroupDataObserver;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IGroupStateObserver;
import com.nd.android.u.contact.business_new.Controller.ContactOperatorFactory;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.DiscussionGroup;
import com.nd.android.u.contact.business_new.ProcesssImpl.ProductLoaderImpl.XYGroupLoader;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dataStructure.SelectedMemberQueue;
import com.nd.android.u.ui.dialog.CancelDeletGroupMemberDialog;
import com.nd.android.u.contact.dialog.DlgGroupRevSet;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.commonInterface.chat.IGroupReceiveSettingListener;
import com.product.android.commonInterface.contact.OapGroupRelation;
import com.product.android.ui.activity.HeaderActivity;
import com.product.android.ui.widget.NestInListGridView;

import java.util.ArrayList;
import java.util.Collections;

public class DiscussionManagerActivity extends HeaderActivity  implements View.OnClickListener ,View.OnTouchListener ,IGroupReceiveSettingListener,IGroupStateObserver,IGroupDataObserver {
    
    /**
     * Set by synDiscussionInfo and read by the sync listener. It is true only for a refresh from
     * the right header button, and only then do the progress dialog and the failure toast appear.
     */
    private boolean mShowBegin;
    /**
     * Taken from the intent extras or the saved Bundle. The click bundles and both observer
     * callbacks compare against it.
     */
    private long gid;
    /**
     * Last member id tapped in the grid; RemoveDiscussionMemberTask removes this id.
     */
    private long uid;
    private DiscussionGroup mGroup;
    /**
     * Shared by all three task listeners; each onBegin call overwrites the reference, and each
     * onPostExecute dismisses whichever dialog it holds.
     */
    private ProgressDialog m_dialog;
    private NestInListGridView memberGridView;
    protected RelativeLayout groupidLayout;
    protected RelativeLayout groupNoticesLayout;
    protected RelativeLayout conversationLayout;
    protected RelativeLayout chatHistoryLayout;
    protected LinearLayout exitGroupLayout;
    protected Button exitGroupBtn;
    protected RelativeLayout receiveMsgLayout;
    protected TextView groupIdText;
    protected TextView groupNoticesText;
    
    private TextView groupNameText;
    private TextView groupNameLabel;
    private TextView groupsettype = null;
    /**
     * Only found in the layout whose branch uses the toggle image, and null otherwise, so its null
     * check decides which notify UI is active.
     */
    private ImageView mToggleButton;
    // gv adapter
    private DiscussionMemberFaceAdapter adapter;
    
    /**
     * Each task is kept in a field so a second start is skipped while one is still RUNNING.
     */
    private GenericTask synDiscussionInfoTask;
    private GenericTask quitDiscussionTask;
    private GenericTask removeDiscussionMemberTask;
    
    /**
     * Copied from the group in initComponentValue and flipped locally by setPermission before it
     * is sent back to the group.
     */
    private int mNotifyType;
    
    /**
     * Posted from onResume with a 100 ms delay; mHandler answers it by redrawing the grid.
     */
    public static final int MSG_REFRESH_ADAPTER = 1001;
    
    @Override
    protected final boolean _onCreate(Bundle savedInstanceState) {
        
        // When the base class rejects creation, no layout or group setup happens and false is
        // passed up.
        if ( super._onCreate(savedInstanceState) ) {            
          
            if( Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY){
                setContentView(R.layout.xy_discussion_manager);
            }else{
                setContentView(R.layout.discussion_manager);    
            }
            
            // On first start gid comes from the launching intent; after recreation it comes from
            // the key written in onSaveInstanceState.
            if ( savedInstanceState == null )
                gid = getIntent().getExtras().getLong("gid");
            else
                gid = savedInstanceState.getLong("gid");
            
            // getGroupInfo calls finish when the lookup fails, leaving mGroup null, so the view
            // setup below is skipped while creation still reports true.
            mGroup = null;
            getGroupInfo();
            
            if( mGroup != null ){
                initComponent();
                initEvent();
                // The sync on open passes false, so it runs silently with no dialog and no failure
                // toast.
                synDiscussionInfo(false);
            }          
            
            return true;
            
        } else {
            return false;
        }
    }
    
    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same "gid" key that _onCreate reads back after recreation.
        outState.putLong("gid", gid);
    }
    
    @Override
    public final void onResume() {
        super.onResume();
        // Fetches the group again on every resume and registers the observer again;
        // initComponentValue then repaints from it and does nothing if the lookup failed.
        getGroupInfo();
        initComponentValue();
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_ADAPTER, 100);
    }
    
    private void getGroupInfo() {
        // The operator returns the group for gid through the loader singleton; the cast assumes
        // that group is a DiscussionGroup.
        mGroup = (DiscussionGroup) ContactOperatorFactory.getInstance().getGroupOperator(XYGroupLoader.getInstance()).getGroup(gid);
        if( mGroup != null ) {
            // getGroupInfo runs from _onCreate and from every onResume. Removing before adding
            // keeps those calls from stacking registrations, as long as removal drops an existing
            // entry.
            mGroup.removeGroupStateObserver(this);
            mGroup.addGroupStateObserver(this);
        }
        else{
            finish();
        }
    }
    
    @Override
    protected final void rightBtnHandle() {
        // The right header button starts a visible sync: progress dialog, plus a toast on failure.
        synDiscussionInfo(true);
    }
    
    @Override
    protected final void initComponent() {
        super.initComponent();
        groupidLayout = (RelativeLayout) findViewById(R.id.discussion_layout_gid);
        conversationLayout = (RelativeLayout) findViewById(R.id.discussion_layout_open_conversation);
        groupNoticesLayout = (RelativeLayout) findViewById(R.id.discussion_layout_notices);
        exitGroupLayout = (LinearLayout) findViewById(R.id.discussion_layout_exit);
        exitGroupBtn = (Button) findViewById(R.id.discussion_btn_exit_group);
        chatHistoryLayout = (RelativeLayout) findViewById(R.id.discussion_layout_chat_history);
        groupIdText = (TextView) findViewById(R.id.discussion_text_gid);
        groupNoticesText = (TextView) findViewById(R.id.discussion_text_notices);
        memberGridView = (NestInListGridView) findViewById(R.id.group_member_grid);
        groupNameText = (TextView) findViewById(R.id.group_header_text_name);
        groupNameLabel = (TextView) findViewById(R.id.group_header_text_name_label);
        groupsettype = ( TextView )findViewById( R.id.group_setting_type_txt );
        // Shows the header's right button, which rightBtnHandle turns into a manual refresh.
        rightBtn.setVisibility(View.VISIBLE);
        setActivityTitle(R.string.discussion_setting);
        if(groupNameLabel != null){
            groupNameLabel.setText(R.string.personal_discussion);
        }
        
        // One layout has a toggle image that flips in place; the other has a receive-message row
        // that opens a dialog. receiveMsgLayout stays null in the first case, hence the check in
        // initEvent.
        if( Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY){
            mToggleButton = (ImageView)findViewById(R.id.group_msg_img);
        }else{
            receiveMsgLayout = (RelativeLayout) findViewById(R.id.group_layout_receivemsg);
            groupsettype = (TextView)findViewById(R.id.group_setting_type_txt);
        }
        
        
    }
    
    @Override
    protected final void initEvent() {
        super.initEvent();
        // Every view used here must have been found by initComponent, or these calls fail.
        exitGroupBtn.setOnClickListener(this);
        if(receiveMsgLayout != null){
            receiveMsgLayout.setOnClickListener(this);
        }
        conversationLayout.setOnClickListener(this);
        groupNoticesLayout.setOnClickListener(this);
        chatHistoryLayout.setOnClickListener(this);
        exitGroupLayout.setOnClickListener(this);
        // Touching the grid leaves delete mode; see onTouch.
        memberGridView.setOnTouchListener(this);
    }
    
    @Override
    protected final void initComponentValue() {
        super.initComponentValue();
        if( mGroup != null ){
            groupNameText.setText(StringUtils.getFliteStr(mGroup.getName()));
            // The id is a number, turned into text by concatenating an empty string.
            groupIdText.setText(mGroup.getGID()+ "");
            groupNoticesText.setText(StringUtils.getFliteStr(mGroup.getNotice()));
            mNotifyType = mGroup.getMsgNotifyType();
            // The click listener is set again on each repaint, which only replaces the same
            // listener.
            if ( mToggleButton != null ) {
                mToggleButton.setOnClickListener(this);
                // Notify types 1 and 2 show the open image and any other value the closed one;
                // setPermission uses the same split.
                if( mNotifyType == 1 || mNotifyType == 2){
                    mToggleButton.setImageResource(R.drawable.xy_toggle_button_open);
                } else {
                    mToggleButton.setImageResource(R.drawable.xy_toggle_button_close);
                }
            }
            
            // The adapter is built once, lazily. Later calls only give it the current group and
            // redraw.
            if( adapter == null ){
                adapter = new DiscussionMemberFaceAdapter(DiscussionManagerActivity.this, gridOnClickListener);
                memberGridView.setAdapter(adapter);
            }
            
            adapter.setGroupMember(mGroup);
            adapter.notifyDataSetChanged();
        }
    }
    
    private void synDiscussionInfo(boolean show){
        // The flag is stored before execute so that onPreExecute and onPostExecute read this
        // call's value.
        mShowBegin = show;
        // Any sync leaves delete mode first, so the grid is not left with delete marks over data
        // that is about to change.
        if(adapter != null){
            adapter.setDeleteModule(false);
            adapter.notifyDataSetChanged();
        }
        // A task that has finished is replaced by a new one, because an AsyncTask can execute only
        // once.
        if (null == synDiscussionInfoTask || synDiscussionInfoTask.getStatus() != AsyncTask.Status.RUNNING){
            synDiscussionInfoTask = new SynDiscussionInfoTask();
            synDiscussionInfoTask.setListener(synDiscussInfoTaskListener);
            TaskParams params = new TaskParams();
            synDiscussionInfoTask.execute(params);
        }
    }
    
    private class SynDiscussionInfoTask extends GenericTask{
        
        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            TaskResult result;
            
            // loadGroup runs on the background thread; false becomes FAILED, which the listener
            // reports only for a manual refresh.
            if (mGroup.loadGroup()) {
                result = TaskResult.OK;
                // the current user is no longer a member: report the group as quit
                if(!mGroup.isMember(ApplicationVariable.INSTANCE.getOapUid())){
                    // The DEL state goes through GroupSubjectImpl. Since this activity is
                    // registered as a state observer for the group, onStateChanged finishes it
                    // when the gid matches.
                    GroupSubjectImpl.getInstance().notifyGroupState(STATE_TYPE_DEL, gid, mGroup); 
                }
            } else {
                result = TaskResult.FAILED;
            }
            return result;
        }    
    }
    

    
    protected TaskListener synDiscussInfoTaskListener = new TaskAdapter()
    {
        public void onPreExecute(GenericTask task)
        {
            if ( mShowBegin == true ) {
                onBegin(DiscussionManagerActivity.this.getResources().getString(R.string.update_discussion_info), DiscussionManagerActivity.this.getResources().getString(R.string.wait_for_update_discussion_info));
            }
        }
        @Override
        public void onPostExecute(GenericTask task, TaskResult result)
        {

            // The dialog is dismissed whatever the result. It exists only if onBegin ran for this
            // or an earlier task.
            if ( m_dialog != null )
                m_dialog.dismiss();

            // OK repaints from the newly loaded group; No_RESULT closes the screen.
            if ( result == TaskResult.OK ){
                initComponentValue();
            }else if(result == TaskResult.No_RESULT){
                finish();
            }else {
                if ( mShowBegin == true )
                    ToastUtils.display(DiscussionManagerActivity.this, R.string.get_discussion_info_fail);
            }

            if ( synDiscussionInfoTask != null  &&  synDiscussionInfoTask.getStatus() == AsyncTask.Status.RUNNING ){
                synDiscussionInfoTask.cancel(true);
            }
        }
    };
    

    /**
     * Asks for confirmation before quitting and builds one of two dialog types, depending on the
     * product configuration. In the first dialog the negative slot carries the OK label and runs
     * quitDiscussion; the positive slot carries cancel.
     */
    public void exitDisCussionGroup() {
        if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY){
            // 创建对话框
            final CancelDeletGroupMemberDialog dialog = new CancelDeletGroupMemberDialog(this);
            dialog.setNegativeButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quitDiscussion();
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The message is the confirmation string plus the name and id in quotes; for a group
            // named Team with gid 123 it ends in "Team(123)".
            dialog.setValue(getResources().getString(R.string.sure_exit_group) + "\"" + mGroup.getName() + "(" + mGroup.getGID() + ")\".");
            dialog.setTitle(R.string.quit_discussion);
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The same message text as the other branch. Here the positive OK button starts
            // quitDiscussion, and the dialog is created and shown at once.
            builder.setMessage(this.getResources().getString(R.string.sure_exit_group) + "\"" + mGroup.getName() + "(" + mGroup.getGID() + ")\".");
            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    quitDiscussion();
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }
    
    /**
     * Returns a new list, empty for null input, that keeps only relations whose trimmed nickname
     * is neither empty nor the literal text "null". Nicknames " Ann ", "  " and "null" keep only "
     * Ann ".
     */
    private ArrayList<OapGroupRelation> filterNotExistMember(ArrayList<OapGroupRelation> listOld){
        ArrayList<OapGroupRelation> listNew = new ArrayList<OapGroupRelation>();
        if(listOld == null){
            return listNew;
        }else{
            for(int i=0; i<listOld.size();i++){
                OapGroupRelation relation = listOld.get(i);
                if(!relation.getNickname().trim().equals("") && !relation.getNickname().trim().equals("null")){
                    listNew.add(relation);
                }
            }
        }
        return listNew;
    }
 
    private void quitDiscussion() {
        // Same guard as the sync task: a running quit is not started twice, and a finished one is
        // replaced.
        if (quitDiscussionTask == null || quitDiscussionTask.getStatus() != AsyncTask.Status.RUNNING) {
            quitDiscussionTask = new QuitDiscussionTask();
            quitDiscussionTask.setListener(quitDiscussionListener);
            TaskParams params = new TaskParams();
            quitDiscussionTask.execute(params);
        }
    }
    
    private class QuitDiscussionTask extends GenericTask{
        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            boolean ret = false;
            String strKey = "";
            // Registers for data changes before quitting, so the quit and dismiss codes that reach
            // onDataChanged close this screen.
            mGroup.addGroupDataObserver(DiscussionManagerActivity.this);
            ret = mGroup.quit(strKey);
            if (!ret) {
                return TaskResult.FAILED;
            } else {
                return TaskResult.OK;
            }
        }
        
    }
    
    protected TaskListener quitDiscussionListener = new TaskAdapter()
    {
        public void onPreExecute(GenericTask task)
        {
            onBegin(DiscussionManagerActivity.this.getResources().getString(R.string.quit_discussion), DiscussionManagerActivity.this.getResources().getString(R.string.wait_for_quit_discussion));
        }
        @Override
        public void onPostExecute(GenericTask task, TaskResult result)
        {
            if ( m_dialog != null )
                m_dialog.dismiss();

            // A successful quit closes the screen; a failed one leaves it open with a toast.
            if ( result == TaskResult.OK ){
                finish();
            } else {
                ToastUtils.display(DiscussionManagerActivity.this, R.string.exit_discussion_fail);
            }

            if ( quitDiscussionTask != null  &&  quitDiscussionTask.getStatus() == AsyncTask.Status.RUNNING ){
                quitDiscussionTask.cancel(true);
            }
        }
    };

    protected final void onBegin(String title, String message) {
        // An indeterminate dialog that Back can cancel. Cancelling it only closes the dialog; the
        // task keeps running, since no cancel listener is set.
        m_dialog = ProgressDialog.show(this, title, message, true);
        m_dialog.setCancelable(true);
    }

    private void removeDiscussionMember() {
        // Same run-once guard as the other tasks; the body starts a new task only when none is
        // running.
        if (removeDiscussionMemberTask == null || removeDiscussionMemberTask.getStatus() != AsyncTask.Status.RUNNING) {
            removeDiscussionMemberTask = new RemoveDiscussionMemberTask();
        removeDiscussionMemberTask.setListener(removeDiscussionMemberListener);
        TaskParams params = new TaskParams();
        removeDiscussionMemberTask.execute(params);
        }
    }
    
    private class RemoveDiscussionMemberTask extends GenericTask{
        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            // Removes the selected member kept in uid, ignores the result, and always reports OK.
            // The grid redraws when his removal is stored (1001 in onDataChanged).
            String strKey = "";
            // Registers as data observer before removal, so member-change callbacks for this gid
            // repaint the grid.
            mGroup.addGroupDataObserver(DiscussionManagerActivity.this);
            mGroup.delMember(strKey, Collections.singletonList(uid).iterator());
            return TaskResult.OK;
        }
        
    }
    
    protected TaskListener removeDiscussionMemberListener = new TaskAdapter()
    {
        public void onPreExecute(GenericTask task)
        {
            // XXX:用的字符串不合适
            onBegin("", DiscussionManagerActivity.this.getResources().getString(R.string.waiting_for_delete));
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result)
        {

            if (m_dialog != null)
                m_dialog.dismiss();

            // This task always reports OK, so this branch repaints and leaves delete mode after
            // every removal attempt.
            if (result == TaskResult.OK) {
                initComponentValue();
                adapter.setDeleteModule(false);
                adapter.notifyDataSetChanged();
            } else {
                ToastUtils.display(DiscussionManagerActivity.this, R.string.delete_discussion_member_fail);
            }

            if (removeDiscussionMemberTask != null && removeDiscussionMemberTask.getStatus() == AsyncTask.Status.RUNNING) {
                removeDiscussionMemberTask.cancel(true);
            }
        }
    };
    
      
    @Override
    protected final void onDestroy() {
        // Dismissing here keeps a showing dialog from outliving the activity window.
        if (m_dialog != null)
            m_dialog.dismiss();
        
        // Running sync and quit tasks are cancelled so that their listeners do not act on a
        // destroyed activity.
        if (synDiscussionInfoTask != null && synDiscussionInfoTask.getStatus() == AsyncTask.Status.RUNNING)
            synDiscussionInfoTask.cancel(true);
        
        if (quitDiscussionTask != null && quitDiscussionTask.getStatus() == AsyncTask.Status.RUNNING)
            quitDiscussionTask.cancel(true);
        
        // Both observer registrations are dropped, so the group no longer calls back into this
        // activity.
        if (mGroup != null){
            mGroup.removeGroupStateObserver(this);
            mGroup.removeGroupDataObserver(this);
        }
        
        super.onDestroy();
    }
    
    @Override
    public final void onClick(View v) {
        // The bundle is built for every click but only the notices branch uses it; grouptype 3
        // matches the 3 passed to toChatActivity.
        Bundle bundle = new Bundle();
        bundle.putLong("gid", gid);   
        bundle.putInt("grouptype", 3);
        
        // The exit row and the exit button both open the same quit confirmation.
        if(v.getId() == R.id.discussion_layout_exit || v.getId() == R.id.discussion_btn_exit_group){
            exitDisCussionGroup();
        }else if(v.getId() == R.id.group_layout_receivemsg || v.getId() == R.id.group_msg_img){
            setPermission();
        }else if(v.getId() == R.id.discussion_layout_open_conversation){
            ContactCallOtherModel.ChatEntry.toChatActivity(this,3,gid);         
        }else if(v.getId() == R.id.discussion_layout_notices){
            // Opens the notice page only when a group is loaded.
            if(mGroup != null ){
                goTo( DiscussionNoticeActivity.class, bundle );
            }
        }
    }
    
    protected View.OnClickListener gridOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tiles without a face tag are ignored. The tag is a Long member id; the special
            // values -2 and -1 mark the add and delete tiles.
            if (null != v.getTag(R.id.face)) {
                long fid = (Long) v.getTag(R.id.face);
                // The id is stored before branching, because removeDiscussionMember reads it from
                // uid.
                uid = fid;
                // In delete mode, tapping your own face goes to the quit confirmation. When the
                // adapter reports exactly 2 items, any tap also goes there instead of removing the
                // member.
                if (adapter.isDeleteModule()) {
                    if(fid == ApplicationVariable.INSTANCE.getOapUid()){
                        exitDisCussionGroup();
                    }else{
                        if(adapter.getCount() == 2){
                            exitDisCussionGroup();
                        }else{
                            removeDiscussionMember();
                        }
                    }
                } else if (fid == -2L) {
                    // 判断是否超过最大限制
                    if (adapter.getGroupMenber().size() >= 20) {
                        ToastUtils.display(DiscussionManagerActivity.this, String.format(getString(R.string.discussion_member_limit),
                                20));
                    } else {
                        // The shared selection queue is reset and then filled with the current
                        // members, so the selection screen starts from them. The group itself goes
                        // into the extras as a Serializable.
                        SelectedMemberQueue.getInstance().init();
                        SelectedMemberQueue.getInstance().setUsers(adapter.getGroupMenber());
                        Intent intent;
                        intent = new Intent();
                        if( Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY){
                            intent.setClass(DiscussionManagerActivity.this, XYNewSelectUserActivity.class);
                        }else{
                            intent.setClass(DiscussionManagerActivity.this, SelectUserActivity.class);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putLong("gid", gid);
                        bundle.putString("addmember", "addmember");
                        bundle.putSerializable("group", mGroup);
                        intent.putExtras(bundle);
                        DiscussionManagerActivity.this.startActivity(intent);
                    }
                } else if(fid == -1L){
                    // The delete tile only switches the grid into delete mode; the next face tap
                    // removes someone.
                    adapter.setDeleteModule(true);
                    adapter.notifyDataSetChanged();
                }else {
                    // Any other id opens that user's profile.
                    ContactCallOtherModel.WeiboEntry.toTweetProfileActivity(DiscussionManagerActivity.this, fid);
                }
            }
        }
    };
    
    @Override
    public void handler_CMD_RemoveGroup(Bundle bundle) {
        super.handler_CMD_RemoveGroup(bundle);
        if(!bundle.containsKey("gid")){
            if( adapter != null ){
                adapter.setGroupMember(null);
                adapter.notifyDataSetChanged(); 
            }                       
        }else{
            long deleteGid = bundle.getLong("gid");
            if(deleteGid == gid){
                if(!isFinishing())
                    finish();
            }
        }
     
    }
    
    
    private Handler mHandler = new Handler () {
        @Override
        public void handleMessage(Message msg) {
            // Only MSG_REFRESH_ADAPTER is handled; other messages go straight to the base Handler.
            switch(msg.what){
            case MSG_REFRESH_ADAPTER:
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            super.handleMessage(msg);
        }
    };
    
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Any touch event that reaches the grid's listener leaves delete mode. Returning false
        // leaves the event unconsumed, so the grid still handles it.
        if(v.getId() == R.id.group_member_grid){
           if(adapter.isDeleteModule()){
                adapter.setDeleteModule(false);
                adapter.notifyDataSetChanged();
           }
        }
        return false;
    }

    
    
    
    private void setPermission(){
        // In the dialog layout, DlgGroupRevSet starts from the current notify type and reports
        // back through this activity as listener.
        if(Configuration.PRODUCT != ProductTypeDef.Product.PRODUCT_91XY){
            DlgGroupRevSet dlg = new DlgGroupRevSet(this, mNotifyType, R.style.Style_Self_Info_Dlg,2);
            dlg.setOnAfterDismissListener(this);
            dlg.show();
        }else{
            //如果不是接收并并且提示
            if(mNotifyType != 1 && mNotifyType != 2){
                mToggleButton.setImageResource(R.drawable.xy_toggle_button_open);
                mNotifyType = 1;
            }else{
                mToggleButton.setImageResource(R.drawable.xy_toggle_button_close);
                mNotifyType = 0;
            }
            
            String strKey = "";
            mGroup.setMsgNotifyType(strKey, mNotifyType);
        }
    }
    
    @Override
    public final void getPermission(int iPermission) {
        // Every value reaches the empty default branch, so a choice made in the dialog changes
        // nothing here.
        switch(iPermission){
        default:
            break;
        }
    }

    @Override
    public void onStateChanged(int Type, long gid, IGroup group) {
        // Only events for this discussion are handled; STATE_TYPE_DEL means the user is no longer a member.
        if(this.gid == gid){
            switch (Type) {
                // The group is gone or the user is no longer a member, so the settings screen
                // closes.
                case STATE_TYPE_DEL:
                    finish();
                    break;
                default:
                    break;
            }   
        }
    }
    
    ////////// IGroupDataObserver ///////////
    @Override
    public void onDataChanged(int nType, long gid) {
        // The dismiss and quit codes close the screen. The callback does not compare gid, so these codes
        // close it for any discussion.
        switch (nType) {
        // The two cases fall through: both the dismiss code and the quit code close the screen.
        case DATA_CHANGETYPE_BLOCK_DISMISSGROUP:
        case DATA_CHANGETYPE_BLOCK_QUITGROUP:
            finish();  
           break;
        // A member change repaints only for this discussion. runOnUiThread is needed because views
        // may be touched only on the UI thread, and it posts the work when the callback comes from
        // another thread.
        case DATA_CHANGETYPE_MEMBER:
            if (this.gid == gid) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initComponentValue();
                    }
                });
            }
            break;
        default:
            break;
        }
    }
        
}
