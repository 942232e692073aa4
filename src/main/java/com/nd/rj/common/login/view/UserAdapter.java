/*
 * Binds account names to list rows, each row with a delete button. A tap on the button reads the
 * row position stored in the button's tag and shows a confirm dialog. On confirm it removes the
 * account through LoginInterfaceManager and from the in-memory list, then calls IOnOper.onDelete
 * so the owner can react. setData must be called with a non-null list before the adapter is
 * attached, because getCount reads its size.
 */
package com.nd.rj.common.login.view;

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

import com.nd.rj.common.R;
import com.nd.rj.common.login.LoginInterfaceManager;

import java.util.ArrayList;
import java.util.List;

public class UserAdapter extends BaseAdapter {
	private List<String> mList;
	private Context mContext;
	/**
	 * Owner callback, run after a confirmed delete has already updated both storage and this list.
	 */
	public interface IOnOper {
		void onDelete();
	}

	private IOnOper mOper = null;

	public UserAdapter(Context context, IOnOper oper) {
		mOper = oper;
		mList = new ArrayList<String>();
		mContext = context;
	}

	public int getCount() {
		return mList.size();
	}

	public void setData(List<String> list) {
		// Keeps the caller's list reference, so later add or remove calls here change that same
		// list object.
		mList = list;
	}

	public void addItem(String userInfo) {
		mList.add(userInfo);
	}

	/**
	 * An index at or past the end is ignored, but the view is refreshed either way.
	 */
	public void removeItem(int idx) {
		if (mList != null) {
			if (idx < mList.size()) {
				mList.remove(idx);
			}
		}

		notifyDataSetChanged();

	}

	public String getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0, so row identity comes from the position only.
		return 0;
	}

	private View.OnClickListener onDel = new View.OnClickListener() {
		public void onClick(final View v) {

			// The position is stored in the tag by getView on each bind, so it always matches the
			// row currently shown.
			final Integer idx = (Integer) v.getTag();
			final String u = mList.get(idx);

			AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
			// Not cancelable, so only the buttons and the key listener below can close the dialog.
			dlg.setCancelable(false);
			dlg.setTitle(R.string.nd_confirm_del);
			dlg.setMessage("您确定从列表删除该账号:" + "\n" + u);
			dlg.setPositiveButton(R.string.nd_ok, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					// Removes the account from storage first and then from the list. Both use the
					// same name and position captured when the dialog opened.
					LoginInterfaceManager.delByAccount(mContext, u);
					removeItem(idx);
					if (mOper != null) {
						mOper.onDelete();
					}
				}
			});
			dlg.setNegativeButton(R.string.nd_cancel, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {

				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean bBack = false;
					switch (keyCode) {
					// The search key is consumed so it cannot act while the dialog is open; back
					// dismisses without deleting.
					case KeyEvent.KEYCODE_SEARCH:
						bBack = true;
						break;
					case KeyEvent.KEYCODE_BACK:
						dialog.dismiss();
						bBack = true;
						break;
					default:
						break;
					}

					return bBack;
				}
			});

			dlg.show();
		}
	};

	public View getView(int position, View convertView, ViewGroup parent) {
		String userInfo = mList.get(position);
		Holder holder;
		// New rows are inflated once and keep their views in a Holder; recycled rows reuse that
		// Holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.nd_user_item, null);
			holder = new Holder();

			holder.tvUsername = (TextView) convertView.findViewById(R.id.tvUsername);
			holder.btnDel = (ImageButton) convertView.findViewById(R.id.btnDel);
			holder.btnDel.setOnClickListener(onDel);
			convertView.setTag(holder);
		}
		else {
			holder = (Holder) convertView.getTag();
		}
		// Set on every bind, because a recycled row's button may have belonged to another
		// position.
		holder.btnDel.setTag(position);
		// A non-focusable button leaves the row itself clickable in the ListView.
		holder.btnDel.setFocusable(false);

		holder.tvUsername.setText(userInfo);

		return convertView;
	}

	private class Holder {
		TextView tvUsername;
		ImageButton btnDel;
	}

}
