/*
 * A click listener that asks for confirmation and then deletes a member from a group. A click
 * builds and shows a confirmation dialog. Its OK button checks network access and IM online status
 * before calling deleteGroupMember with the stored group and friend IDs. Progress is reported
 * through IDeleteGroupMemberListener: onStartDialog first, then onSetKey with the returned key, or
 * onDismissDialog when no key comes back.
 */
package com.nd.android.u.contact.listener;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.ToastUtils;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dialog.MyDialog;
import com.nd.android.u.contact.util.ContactStatusUtils;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.commonInterface.contact.OapGroupRelation;

import java.util.List;

public class GroupMemberDeleteOnClickListeren implements View.OnClickListener {
	private static final String TAG = "GroupMemberDeleteOnClickListeren";
	private List<OapGroupRelation> deletMembers;
	private long mFid;
	private long mGid;
	private MyDialog mDialog = null;
	private IDeleteGroupMemberListener delGroupMemberListener;
	private Context mContext;
	
	/**
	 * Implemented by the host so it can show and hide a progress indicator and receive the key of
	 * the delete request.
	 */
	public static interface IDeleteGroupMemberListener {
		public void onStartDialog();
		public void onDismissDialog();
		public void onSetKey(String key);
	}
	
	public GroupMemberDeleteOnClickListeren(Context context) {
		mContext = context;
	}
	
	public final void setDeleteGroupMemberListener(IDeleteGroupMemberListener l) {
		delGroupMemberListener = l;
	}
	
	/**
	 * Supplies the two IDs that doDeleteGroupMember sends. It must be called before the user
	 * confirms.
	 */
	public final void setFid(long fid, long gid, String groupkeypre) {
		mFid = fid;
		mGid = gid;
	}
	
	/**
	 * Overwrites the group ID set by setFid, so the last of the two setters called decides mGid.
	 */
	public final void setDeletMembers(List<OapGroupRelation> list, long gid, String groupkeypre) {
		mGid = gid;
		deletMembers = list;
	}

	@Override
	public final void onClick(View v) {
		// A new dialog is built on every click, replacing any previous reference in mDialog.
		mDialog = new MyDeleteGroupDialog(mContext, mContext.getResources()
				.getString(R.string.delete_group_member));
		mDialog.create();
		mDialog.show();
	}
	
	class MyDeleteGroupDialog extends MyDialog {

		public MyDeleteGroupDialog(Context context, String title) {
			// The message is passed empty here and set later in getView.
			super(context, title, "");
		}

		@Override
		public void setListener() {
			setNegativeButton(R.string.cancel,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			// Only the OK button starts the deletion. Cancel just dismisses the dialog.
			setPositiveButton(R.string.ok,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							doDeleteGroupMember();
						}
					});
		}

		@Override
		public void getView() {
			setMessage(R.string.sure_delete_group_member);
		}
	}
	
	/**
	 * The checks run in order: no network shows a network toast, and not being online in IM shows
	 * a failure toast. Only when both pass is the request sent.
	 */
	private void doDeleteGroupMember(){
        if (!NetWorkUtils.JudgeNetWorkStatus(mContext)) {
        	ToastUtils.display(ApplicationVariable.INSTANCE.applicationContext, R.string.network_error_to_set_network);
        } else if ( !ContactStatusUtils.isOnLineIM() ){
        	ToastUtils.display(ApplicationVariable.INSTANCE.applicationContext, R.string.option_fail);
        	CommonInterfaceManager.INSTANCE.CommonInterfaceID(2, 20061, null);
        } else {
        	// delGroupMemberListener must already be set by this point, because it is dereferenced
        	// without a null check.
        	delGroupMemberListener.onStartDialog();
        	String mGenKey = ContactCallOtherModel.ChatEntry.deleteGroupMember(mGid, mFid);
        	// A null key means the request was not issued, so the progress dialog opened just
        	// above is closed again.
        	if(mGenKey != null){
        		delGroupMemberListener.onSetKey(mGenKey);
        	}else{
        		delGroupMemberListener.onDismissDialog();
        	}
        }
	}
	
}
