/*
 * Builds an alert dialog that shows a user's work id, name and avatar and, when confirmed, follows
 * that user and adds them to friend group 0 in the background. The OK handler turns down the
 * current user and users already found in a friend group; otherwise addRequestFriend starts an
 * AddRequestFriendTask, unless one is already running. The shared task listener shows a progress
 * dialog before the task runs. Afterwards it toasts either success or the task's message, calls
 * the optional AddFollowListener on success, and dismisses the progress dialog.
 */
package com.nd.android.u.contact.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.android.utils.StringUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.business.ContactGlobalVariable;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.FriednInterface.IFriendGroup;
import com.nd.android.u.contact.business_new.Controller.ContactOperatorFactory;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.commonInterface.contact.OapUser;

/**
 * Extends AlertDialog.Builder, so the constructor sets the title, content view and buttons; the
 * caller still has to create or show the dialog.
 */
public class AddFriendFollowRequestDialog extends AlertDialog.Builder  {

	final String TAG = "AddFriendFollowRequestDialog";
    private TextView workidText,nicknameText;
    private ImageView faceImg;
    private EditText edit;

    private String comment;
    private Context mContext;
    private OapUser mUser;
    private GenericTask mAddFriendTask;
    /**
     * One listener instance serves every task made in addRequestFriend; onPreExecute keeps the
     * progress dialog in m_dialog so that onPostExecute can dismiss it.
     */
    private TaskListener mAddFriendTaskListener = new TaskAdapter() {
        @Override
        public void onPreExecute(GenericTask task) {
            onBegin(mContext.getResources().getString(R.string.send_addfriend));
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            // On OK the toast fills the add_friend_success format with the user's name. The follow
            // callback fires only on this branch, never on failure.
            if(result == TaskResult.OK){
            	ToastUtils.display(mContext, 
        				String.format(
        				mContext.getResources().getString(R.string.add_friend_success),
        				mUser.getUserName()));
            	if(mAddFollowListener != null){
            		mAddFollowListener.addFollowSucess();
            	}
            }else{
            	// task.message is set by AddRequestFriendTask for blacklisted users and HTTP
            	// errors; when it is empty, the generic add_error string is shown instead.
            	if(!StringUtils.isEmpty(task.message))
                    ToastUtils.display(mContext, task.message);
            	else
                ToastUtils.display(mContext, R.string.add_error);
            	
            }
            if(m_dialog != null)
            	m_dialog.dismiss();
            if(mAddFriendTask != null && mAddFriendTask.getStatus() == AsyncTask.Status.RUNNING){
            	mAddFriendTask.cancel(true);
            }
        }
    };
    private ProgressDialog m_dialog;
    private AddFollowListener mAddFollowListener;
    /**
     * getView runs before setListener because the OK handler reads edit, which getView assigns.
     */
    public AddFriendFollowRequestDialog(Context context,OapUser user) {
        super(context);
        mUser = user;
        mContext = context;
        setView(getView());
        setListener();
    }
    
    /**
     * The listener is stored last; it is only read after a task finishes, so assigning it after
     * setup is enough.
     */
    public AddFriendFollowRequestDialog(Context context,OapUser user, AddFollowListener mAffFriendFollowListener) {
        super(context);
        mUser = user;
        mContext = context;
        setView(getView());
        setListener();
        mAddFollowListener = mAffFriendFollowListener;
    }
    
    final void setAddFollowListener(AddFollowListener mAffFriendFollowListener)
    {
    	mAddFollowListener = mAffFriendFollowListener;
    }
    

    /**
     * Also sets the dialog title and fills the labels from mUser, which is dereferenced here, so a
     * null user fails inside the constructor.
     */
    public final View getView() {
        setTitle(R.string.addfriend);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View textEntryView=inflater.inflate(R.layout.addfriendfollow_dialog, null);
        workidText = (TextView)textEntryView.findViewById(R.id.addfriend_dialog_tx_workid);
        nicknameText = (TextView)textEntryView.findViewById(R.id.addfriend_dialog_tx_nickname);
        faceImg = (ImageView)textEntryView.findViewById(R.id.addfriend_dialog_img_face);
        edit = (EditText) textEntryView.findViewById(R.id.addfriend_dialog_edit_check);
        workidText.setText(mUser.getWorkid());
        nicknameText.setText(mUser.getUserName());
    	// The avatar is requested by fid, along with the system avatar id that UserCacheManager
    	// derives from the same fid.
    	HeadImageLoader.displayImage(mUser.getFid(),UserCacheManager.getSysAvatarId(mUser.getFid()),faceImg);
        return textEntryView;
    }

    final void setListener() {
        setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                comment = edit.getText().toString();
                // Adding oneself is refused locally, before any task starts.
                if(mUser.getFid() == ApplicationVariable.INSTANCE.getOapUid()){
                    ToastUtils.display(mContext, R.string.canot_add_self);
                    dialog.dismiss();
                }else{
                	// If friend groups are null, the duplicate check is skipped and the request
                	// goes ahead; any result from findFgidByFid other than -1 is treated as
                	// already being a friend.
                	if( ContactGlobalVariable.getInstance().getFriendGroups() != null 
                			&& ContactGlobalVariable.getInstance().getFriendGroups().findFgidByFid(mUser.getFid()) != -1){
                		ToastUtils.display(mContext, "\"" +mUser.getUserName() + "\""+
           					 mContext.getResources().getString(R.string.already_be_friend));
                		dialog.dismiss();
                	}
                	else{
                		addRequestFriend();
                		dialog.dismiss();
                	}

                }
            }
        });
        setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
    }
    
    private void onBegin(String message) {
   
            // Indeterminate progress dialog with an empty title, kept in m_dialog for
            // onPostExecute.
            m_dialog = ProgressDialog.show(mContext, "", message, true);
         
    }

    final void addRequestFriend(){
        // A new task starts only when no earlier task is running, so repeated confirms while a
        // request is in flight do nothing.
        if(mAddFriendTask == null || mAddFriendTask.getStatus() != AsyncTask.Status.RUNNING){
        	mAddFriendTask = new AddRequestFriendTask();
        	mAddFriendTask.setListener(mAddFriendTaskListener);
        	// The params are empty; the task reads mUser and mContext from the enclosing dialog.
        	TaskParams params = new TaskParams();
        	mAddFriendTask.execute(params);
         }
    }

    //关注对方并把对方加入默认好友分组（黑名单中的用户不能添加）
    private class AddRequestFriendTask extends GenericTask {

        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
           	 try{
           		// The blacklist is checked first; a blacklisted user fails with add_friend_fail
           		// before the follow call or the group change.
           		boolean isBlack = ContactOperatorFactory.getInstance().getFriendGroupOperator().getBlackList().checkFriend(mUser.getFid());
            	if(isBlack){
            		message =  mContext.getResources().getString(R.string.add_friend_fail);
            		return TaskResult.FAILED;
            	}

            	BaseCommonStruct msg = new BaseCommonStruct();
            	msg.lPara = mUser.getFid();
            	// A nonzero return from this interface call is only logged; the task still goes on
            	// to add the member to group 0.
            	int nRet = CommonInterfaceManager.INSTANCE.CommonInterfaceID(3, 
            			                                                     31001, 
            			                                                     msg);
            	if( 0 != nRet)
            	{
            	    Log.e("AddFriendRequestDialog", "AddRequestFriendTask WEIBO_REL_ADD_FOLLOW_31001:" + mUser.getFid());
            	}

            	// Adds the user to group 0 with an empty remark; an HttpException thrown here or
            	// earlier lands in the catch below.
            	IFriendGroup friendGroup = ContactOperatorFactory.getInstance().getFriendGroupOperator().getFriendGroup(0);
            	friendGroup.addMember(mUser.getFid(), "");
    			
            }catch(HttpException e){
            	// Maps status codes to messages: 406 gives favorite_friend_max, 403 gives
            	// canot_follow_self, any other code gives add_friend_fail. onPostExecute toasts
            	// that message.
            	switch(e.getStatusCode())
            	{
            	case 406:
                    message =  mContext.getResources().getString(R.string.favorite_friend_max);
            		break;

            	case 403:
            		message =  mContext.getResources().getString(R.string.canot_follow_self);
            		break;
            	default:
            		message =  mContext.getResources().getString(R.string.add_friend_fail);
                    break;
            	}
            	
                return TaskResult.FAILED;
            }
            return TaskResult.OK;
        }
    }
    
    
    /**
     * Callback run from onPostExecute only after a task returns OK.
     */
    public interface AddFollowListener{
    	public void addFollowSucess();
    }
}
