/*
 * Backs a list of saved login accounts, where each entry is either a UserInfo or a
 * JobNumberUserInfo, and renders each one as a row with its user name and a delete button. getView
 * stores the row position on the delete button's tag so the shared onDel listener can look the
 * entry up again. Confirming the dialog deletes the account through LoginPro, removes the row and
 * then calls the IOnOper callback. Entries of any other type show an empty name, and onDel does
 * nothing for them.
 */
package com.nd.rj.common.login.jobnumber;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nd.rj.common.login.LoginPro;
import com.nd.rj.common.login.NdMiscCallbackListener;
import com.nd.schoollife.R;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.bean.UserInfo;
import com.product.android.business.login.JobNumberUserInfo;

import java.util.ArrayList;

public class UserLoginAdapter extends BaseAdapter {

    /**
     * Holds a mix of UserInfo and JobNumberUserInfo objects, so entries are typed Object and every
     * use checks the concrete type.
     */
    private ArrayList<Object> mList;
	private IOnOper mOper = null;
	private Context mContext;

	private class Holder {
		TextView tvUsername;
		ImageButton btnDel;
	}

	// ------------------------------------------------------------------------------------
	// 接口函数
	public interface IOnOper {
		/** 删除 */
		public void onDelete();
	}

	// -----------------------------------------------------------------------------------

	public UserLoginAdapter(Context context,IOnOper oper) {
		mOper = oper;
		mList = new ArrayList<Object>();
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * Replaces the list reference without calling notifyDataSetChanged, so the caller must refresh
	 * the view.
	 */
	public void setData(ArrayList<Object> list) {
		mList = list;
	}

	public void addItem(UserInfo userInfo) {
		mList.add(userInfo);
	}
	
	/**
	 * An index past the end is ignored, but the view is refreshed either way.
	 */
	public void removeItem(int idx){
		if (mList != null && idx<mList.size()){
			mList.remove(idx);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// A position past the end yields null, which getView and onDel treat as nothing to show or
		// delete.
		return position < mList.size() ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object userInfo = getItem(position);
		if (userInfo != null) {
			Holder holder;
			if (convertView == null) {

				convertView = LayoutInflater.from(mContext).inflate(R.layout.nd_user_item, null);

				holder = new Holder();
				holder.tvUsername = (TextView) convertView.findViewById(R.id.tvUsername);
				holder.btnDel = (ImageButton) convertView.findViewById(R.id.btnDel);
				holder.btnDel.setOnClickListener(onDel);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			// The tag is rewritten on every bind because a recycled row view still carries the
			// position of the row it showed before.
			holder.btnDel.setTag(Integer.valueOf(position));
			// An unfocusable child button leaves item clicks on the list row itself working.
			holder.btnDel.setFocusable(false);
			String userName = "";
			if(userInfo instanceof UserInfo){
				UserInfo info = (UserInfo)userInfo;
				userName = info.getUserName();
			}else if(userInfo instanceof JobNumberUserInfo){
				JobNumberUserInfo info = (JobNumberUserInfo)userInfo;
				userName = info.getUser_name();
			}

			holder.tvUsername.setText(userName);
		}

		return convertView;
	}
	
	private View.OnClickListener onDel = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The position is resolved again here, so if the list has shrunk below it, getItem
			// returns null and nothing happens.
			final Integer idx = (Integer)v.getTag();
			final Object u = getItem(idx);
			if (u != null) {
				final String userName;
				final long uid;
				// The entry type picks the uid getter here and the LoginPro delete method in the
				// confirm handler.
				final ApplicationVariable.LoginType loginType;
				if(u instanceof UserInfo){
					UserInfo info = (UserInfo)u;
					userName = info.getUserName();
					uid = info.getUapUid();
					loginType = ApplicationVariable.LoginType._99_ACCOUNT_LOGIN;
				}else if(u instanceof JobNumberUserInfo){
					JobNumberUserInfo info = (JobNumberUserInfo)u;
					userName = info.getUser_name();
					uid = info.getOap_uid();
					loginType = ApplicationVariable.LoginType._JOB_NUMBER_LOGIN;
				}else{
					return;
				}
				
				
				AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
				dlg.setCancelable(false);
				dlg.setTitle(R.string.nd_confirm_del);
				dlg.setMessage(mContext.getString(com.nd.android.u.oap.jmedu.R.string.remove_login_account)+userName);
				dlg.setPositiveButton(R.string.nd_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						LoginPro login = LoginPro.getInstance(mContext);
						if(loginType == ApplicationVariable.LoginType._JOB_NUMBER_LOGIN){
							login.deleteWorker(uid);
						}else if(loginType == ApplicationVariable.LoginType._99_ACCOUNT_LOGIN){
							login.deleteUser(uid);
						}
						
						// removeItem refreshes the list before onDelete runs, so the callback sees
						// the shortened list; only UserInfo entries are then reported to
						// NdMiscCallbackListener.
						removeItem(idx);
						
						if (mOper != null){
							mOper.onDelete();
						}
						
						if(u instanceof UserInfo){
							UserInfo info = (UserInfo)u;
							NdMiscCallbackListener.onDeleteUser(info);
						}
					}
				});
				
				dlg.setNegativeButton(R.string.nd_cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				
				// The dialog is not cancelable, so Back is dismissed here by hand; the search key
				// is consumed without effect and all other keys are left unhandled.
				dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
					
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						boolean bHandled = true;
						
						switch (keyCode)
						{
							case KeyEvent.KEYCODE_SEARCH:
							{
								break;
							}
							case KeyEvent.KEYCODE_BACK:
								dialog.dismiss();
								break;
							default:
								bHandled = false;
								break;
						}
						
						return bHandled;
					}
				});
				dlg.show();
			}
		}
	};

}
