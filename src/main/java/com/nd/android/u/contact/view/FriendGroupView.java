/*
 * Renders one group header of the friend list: an expand or collapse marker, the group name and a
 * bracketed count. getView inflates the layout once in the constructor, and initComponentValue
 * refills all three widgets each time a group is bound, so one header can be reused for different
 * groups.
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

/**
 * 联系人：好友页列表分组view
 * 
 * 
 */
public class FriendGroupView extends LinearLayout {

	private ImageView groupFlag;

	private Context mcontext;

	private TextView groupNameText, groupCountText;

	/**
	 * 创建一个新对象, 传入一个 context 上下文对象。
	 * 
	 * @param context
	 */
	public FriendGroupView(Context context) {
		super(context);

		mcontext = context;
		getView();
	}

	public final void getView() {

		LayoutInflater.from(mcontext).inflate(R.layout.friendlist_group_item,
				this, true);

		groupNameText = (TextView) findViewById(R.id.friendlist_group_name);
		groupCountText = (TextView) findViewById(R.id.friendlist_group_count);
		groupFlag = (ImageView) findViewById(R.id.iv_friendlist_flag);
	}

	public final void initComponentValue(OapFriendGroup friendGroup,
			boolean isExpend) {

		if (isExpend) {
			groupFlag.setImageResource(R.drawable.xy_expand);
		} else {
			groupFlag.setImageResource(R.drawable.xy_normal);
		}

		groupNameText.setText(friendGroup.getName());
		// Ordinary groups show their member total, so a fidList of 12 gives "[12]" and a null list
		// "[0]". A group with fgid -1 or named like the online title shows child size over the
		// global friend count, such as "[3/40]", or "[0/0]" when friend groups are not loaded.
		if (friendGroup.getFgid() != -1
				&& !getResources().getString(R.string.friendgroup_title_online)
						.equals(friendGroup.getName())) {
			if (friendGroup.getFidList() != null) {
				groupCountText.setText("[" + friendGroup.getFidList().size()
						+ "]");
			} else {
				groupCountText.setText("[0]");
			}
		} else {
			if(ContactGlobalVariable.getInstance().getFriendGroups() != null) {
			groupCountText.setText("["
					+ friendGroup.getChildSize()
					+ "/"
					+ ContactGlobalVariable.getInstance().getFriendGroups()
							.getCountFriend() + "]");
			}
			else {
				groupCountText.setText("[0/0]");
			}
		}
	}

}
