/*
 * Shows one group search result row and acts on taps. With type 0 the add button starts a join and
 * a row tap opens the group's details; otherwise the add button is hidden and a row tap opens a
 * chat with the group. The button and the row share one listener, which first checks the network
 * and then tells the two apart by view id. initComponentValue must bind a group first, since the
 * listener ignores taps while the group is null.
 */
package com.nd.android.u.contact.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.ToastUtils;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.activity.GroupManagerActivity;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.GroupInterface.IGroup;
import com.nd.android.u.contact.business_new.Controller.ContactOperatorFactory;
import com.nd.android.u.contact.business_new.ProcesssImpl.ProductLoaderImpl.XYGroupLoader;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dialog.AddGroupRequestDialog;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.contact.OapGroup;

import java.util.Iterator;

public class SearchGroupView extends LinearLayout {

	private Context mContext;

	private TextView membernumText;

	private TextView groupnameText;

	private ImageView faceImg;

	private ImageButton addbtn;

	private OapGroup group;

	/**
	 * Sets both the row's behaviour and its second text line: any nonzero value hides the add
	 * button, opens a chat on row tap and shows the group notice instead of the member count.
	 */
	private int mType = 0; // 0:所有群，

	public SearchGroupView(Context context) {
		super(context);
		mContext = context;
		getView();
	}

	public SearchGroupView(Context _context, int _type) {
		super(_context);
		mContext = _context;
		mType = _type;
		getView();
	}

	public final void getView() {
		LayoutInflater.from(mContext).inflate(R.layout.search_group_list_item, this, true);
		membernumText = (TextView) findViewById(R.id.search_group_list_item_workid);
		groupnameText = (TextView) findViewById(R.id.search_group_list_item_nickname);
		faceImg = (ImageView) findViewById(R.id.search_group_list_item_img);
		addbtn = (ImageButton) findViewById(R.id.search_group_list_item_btn_add);

		if (mType == 0) {
			addbtn.setOnClickListener(onClickListener);
		} else {
			addbtn.setVisibility(View.GONE);
		}

		setOnClickListener(onClickListener);

	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (group != null) {
				if (!NetWorkUtils.JudgeNetWorkStatus(ApplicationVariable.INSTANCE.applicationContext)) {
					// 显示提示信息
					ToastUtils.display(mContext, R.string.network_error);
					return;
				}

				if (v.getId() == R.id.search_group_list_item_btn_add) {
					// Scans the groups the user already belongs to and stops with a toast when one
					// has the same gid, so no request is sent for a group already joined; a null
					// iterator skips this check.
					Iterator<IGroup> itrNormal = ContactOperatorFactory.getInstance().getGroupOperator(XYGroupLoader.getInstance()).getGroupList(0);

					if (itrNormal != null) {
						IGroup gTemp = null;
						while (itrNormal.hasNext()) {
							gTemp = itrNormal.next();
							if (group.getGid() == gTemp.getGID()) {
								ToastUtils.display(mContext, R.string.already_in_group);
								return;
							}
						}
					}

					// Join permission picks the path: 2 only shows a refusal toast, 1 sends the
					// add request at once, 0 opens a request dialog for this group, and any other
					// value does nothing.
					if (group.getJoinperm() == 2) {
						// 该群不允许任何人加群
						ToastUtils.display(mContext, R.string.the_group_not_allow_anyone);
					} else if (group.getJoinperm() == 1) {
						ContactCallOtherModel.ChatEntry.ImsSendGroupCommandAddGroupRequest(group.getGid(), null);
					} else if (group.getJoinperm() == 0) {
						AlertDialog dialog = new AddGroupRequestDialog(mContext, group).create();
						dialog.show();
					}
				} else {
					if (mType == 0) { // 显示群资料
						Intent i = new Intent(mContext, GroupManagerActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("group", group);
						i.putExtras(bundle);
						mContext.startActivity(i);
					} else { // 打开聊天框
						ContactCallOtherModel.ChatEntry.toChatActivity(mContext, group.getGroupType(), group.getGid());
					}
				}
			}
		}
	};

	public final void initComponentValue(OapGroup _group) {
		this.group = _group;
		if (group != null) {

			groupnameText.setText(group.getGroupName());

			if (mType == 0) {
				// For type 0 the second line is the member count followed by the people_num
				// string, e.g. 12 members gives "12" plus that suffix.
				membernumText.setText(group.getMembernum() + getResources().getString(R.string.people_num));
			} else {
				String notices = group.getNotice();
				// A notice that is null, or is the literal text "null" in any letter case, is not
				// shown.
				if (notices != null && notices.compareToIgnoreCase("null") != 0) {
					membernumText.setText(notices);
				}
			}

			faceImg.setImageResource(R.drawable.group_face);

		}
	}
}
