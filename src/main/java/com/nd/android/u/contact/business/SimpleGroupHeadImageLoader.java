/*
 * Picks a built-in round image for a group's avatar from its type and notification setting. The
 * key is parsed as a numeric group id and looked up through the group operator; a blank or
 * non-numeric key leaves the ImageView unchanged.
 */
package com.nd.android.u.contact.business;

import android.text.TextUtils;
import android.widget.ImageView;

import com.nd.android.u.contact.R;
import com.nd.android.u.contact.business_new.Controller.ContactOperatorFactory;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.AbsGroup;
import com.nd.android.u.contact.business_new.ProcesssImpl.ProductLoaderImpl.XYGroupLoader;

/**
 * 群头像加载管理类
 */
public final class SimpleGroupHeadImageLoader {

	private SimpleGroupHeadImageLoader() {
	}

	/**
	 * 显示群组头像
	 * 
	 * @param groupFace
	 * @param groupKey
	 * @param groupType
	 */
	public static void displayGroupHeaderImage(final ImageView groupFace, final String groupKey,int groupType) {
		if (TextUtils.isEmpty(groupKey)) {
			return;
		}
		Long gid = 0L;
		try {
			gid = Long.parseLong(groupKey);
		} catch (Exception e) {
			return;
		}
		AbsGroup group = (AbsGroup) ContactOperatorFactory.getInstance().getGroupOperator(XYGroupLoader.getInstance()).getGroup(gid);
		// An id with no known group gets the default group image.
		if (group == null) {
			groupFace.setImageResource( R.drawable.group_face_default_circle);
		}else{
			if(group.getType()==AbsGroup.DISCUSSIONGROUP)
			{
				// A notify type of 0 selects the shielded discussion image, or below the
				// masked-message group image; any other value selects the default one.
				if (group.getMsgNotifyType() != 0) {
					groupFace.setImageResource( R.drawable.discussion_face_default_circle);
				}else{
					groupFace.setImageResource( R.drawable.discussion_face_shield_circle);
				}
			}else{
				if (group.getMsgNotifyType() != 0) {
					groupFace.setImageResource( R.drawable.group_face_default_circle);
				}else{
					groupFace.setImageResource( R.drawable.group_maskmsg_big);
				}
			}
		}
	}
}
