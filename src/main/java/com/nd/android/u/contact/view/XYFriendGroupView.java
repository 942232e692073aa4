/*
 * Header row for a friend group list: the constructor inflates the layout once, initComponentValue
 * fills the name and member count, and setArrowBackground switches the arrow between its expanded
 * and collapsed images.
 */
package com.nd.android.u.contact.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.contact.R;
import com.nd.android.u.contact.business.ContactGlobalVariable;
import com.nd.android.u.contact.dataStructure.OapFriendGroup;

public class XYFriendGroupView extends LinearLayout {
	private Context mcontext;
	private TextView groupNameText, groupCountText;
	private ImageView mArrow;

	public XYFriendGroupView(Context context) {
		super(context);
		mcontext = context;
		getView();
	}

	// 初始化控件
	public final void getView() {
		LayoutInflater.from(mcontext).inflate(R.layout.xy_friend_group_item_layout, this, true);
		groupNameText = (TextView) findViewById(R.id.friend_group_name);
		groupCountText = (TextView) findViewById(R.id.friend_group_member_count);
		mArrow = (ImageView) findViewById(R.id.friend_group_arrow);
	}

	// 设置图标箭头方向
	public final void setArrowBackground(Boolean flag) {
		if (flag) {
			mArrow.setBackgroundResource(R.drawable.xy_expand);
		} else {
			mArrow.setBackgroundResource(R.drawable.xy_normal);
		}
	}

	// 设置相关控件的显示内容
	public final void initComponentValue(OapFriendGroup friendGroup) {
		groupNameText.setText(friendGroup.getName());
		// A group with id -1, or named like the online title, shows "[children/all friends]", e.g.
		// "[3/20]", falling back to "[0/0]" with no global friend list. Other groups show their
		// fid list size, or "0" when that list is null.
		if (friendGroup.getFgid() == -1 || getResources().getString(R.string.friendgroup_title_online).equals(friendGroup.getName())) {
			if (ContactGlobalVariable.getInstance().getFriendGroups() != null) {
				groupCountText.setText("[" + friendGroup.getChildSize() + "/" + ContactGlobalVariable.getInstance().getFriendGroups().getCountFriend() + "]");
			} else {
				groupCountText.setText("[0/0]");
			}
		} else {
			if (friendGroup.getFidList() != null) {
				groupCountText.setText(friendGroup.getFidList().size() + "");
			} else {
				groupCountText.setText("0");
			}
		}
	}
}
