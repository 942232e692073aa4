/*
 * Builds an alert dialog that shows a user's work id, name and avatar, plus a field for a
 * verification message. Send refuses the current user and existing friends; otherwise it starts a
 * background task that adds the user to friend group 0 with the typed text as remark, unless the
 * user is blacklisted. On success the listener also sends that text to the user through
 * ContactCallOtherModel's chat entry and toasts send_repait. Any failure toasts add_error. The
 * progress dialog is dismissed either way.
 */
package com.nd.android.u.contact.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.FriednInterface.IFriendGroup;
import com.nd.android.u.contact.business_new.Controller.ContactOperatorFactory;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.contact.OapUser;

public class AddFriendRequestDialog extends AlertDialog.Builder  {

	final String TAG = "AddFriendDialog";
    private TextView workidText,nicknameText;
    private ImageView faceImg;
    private EditText edit;

    private String comment;
    private Context mContext;
    private OapUser mUser;
    private GenericTask mAddFriendTask;
    /**
     * A single listener serves every task; onPreExecute stores the progress dialog in m_dialog so
     * that onPostExecute can close it.
     */
    private TaskListener mAddFriendTaskListener = new TaskAdapter() {
        @Override
        public void onPreExecute(GenericTask task) {
            onBegin(mContext.getResources().getString(R.string.send_addfriend));
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            if(result == TaskResult.OK){
                //发送好友验证消息
                ContactCallOtherModel.ChatEntry.CallPlatformIImpl_s_wy_msg(mUser.getFid(), comment);
                ToastUtils.display(mContext, R.string.send_repait);
            }else{
                // Every failure, whether blacklisted or HTTP, ends in this same generic toast.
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
    /**
     * getView runs before setListener because the Send handler reads edit, which getView assigns.
     */
    public AddFriendRequestDialog(Context context,OapUser user) {
        super(context);
        mUser = user;
        mContext = context;
        setView(getView());
        setListener();
    }

    /**
     * Sets the title and fills the labels from mUser, which is dereferenced here, so a null user
     * fails during construction.
     */
    final View getView() {
        setTitle(R.string.addfriend);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View textEntryView=inflater.inflate(R.layout.addfriend_dialog, null);
        workidText = (TextView)textEntryView.findViewById(R.id.addfriend_dialog_tx_workid);
        nicknameText = (TextView)textEntryView.findViewById(R.id.addfriend_dialog_tx_nickname);
        faceImg = (ImageView)textEntryView.findViewById(R.id.addfriend_dialog_img_face);
        edit = (EditText) textEntryView.findViewById(R.id.addfriend_dialog_edit_check);
        workidText.setText(mUser.getWorkid());
        nicknameText.setText(mUser.getUserName());
        HeadImageLoader.displayImage(mUser.getFid(),UserCacheManager.getSysAvatarId(mUser.getFid()),faceImg);
        return textEntryView;
    }

    final void setListener() {
        setPositiveButton(mContext.getResources().getString(R.string.send), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                // Read at click time into a field, because the background task and onPostExecute
                // use comment after the dialog is gone.
                comment = edit.getText().toString();
                if(mUser.getFid() == ApplicationVariable.INSTANCE.getOapUid()){
                    ToastUtils.display(mContext, R.string.canot_add_self);
                    dialog.dismiss();
                }else{
                	// Friendship is decided by the friend group operator's checkFriend for this
                	// fid; true means already a friend.
                	boolean checkFriend = ContactOperatorFactory.getInstance().getFriendGroupOperator().checkFriend(mUser.getFid());
                	if( checkFriend ){
                		ToastUtils.display(mContext, "\"" +mUser.getUserName() + "\""+
                           					 mContext.getResources().getString(R.string.already_be_friend));
                		dialog.dismiss();
                	}else{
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
   
            m_dialog = ProgressDialog.show(mContext, "", message, true);
         
    }

    final void addRequestFriend(){
        // A new task is created only when none is running, so extra Send clicks during a request
        // are ignored.
        if(mAddFriendTask == null || mAddFriendTask.getStatus() != AsyncTask.Status.RUNNING){
        	mAddFriendTask = new AddRequestFriendTask();
        	mAddFriendTask.setListener(mAddFriendTaskListener);
        	TaskParams params = new TaskParams();
        	mAddFriendTask.execute(params);
         }
    }

    //把对方加入默认好友分组（黑名单中的用户不能添加）
    private class AddRequestFriendTask extends GenericTask {

        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
           	 try{
            	
	        		// A blacklisted user returns FAILED without setting message or touching any
	        		// group.
	        		boolean checkBlackFriend = ContactOperatorFactory.getInstance().getFriendGroupOperator().getBlackList().checkFriend(mUser.getFid());
	            	if(checkBlackFriend){
	            		return TaskResult.FAILED;
	            	}
            	
            	IFriendGroup friendGroup = ContactOperatorFactory.getInstance().getFriendGroupOperator().getFriendGroup(0);
            	// The typed verification text is passed as the second argument to addMember.
            	friendGroup.addMember(mUser.getFid(), comment);
            }catch(HttpException e){
                // Keeps the HTTP status as a decimal string, e.g. 403 becomes "403".
                message =  e.getStatusCode() +"";
                e.printStackTrace();
                return TaskResult.FAILED;
            }
            return TaskResult.OK;
        }
    }
}
