/*
 * Resolves an `OapGroup` from intent extras and fills in a group screen header from it, reading
 * the group from `GroupVariable` instead of a group operator. The extras are checked in the fixed
 * order gid, deptid, classgid, group, clubgid, and only the first key found is used. A group found
 * by gid also gets its member list loaded from `OapGroupRelationDao`. A missing group finishes the
 * screen during creation. Group type 0 is the only type for which the right header button can be
 * shown.
 */
package com.nd.android.u.contact.activity.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.common.android.utils.StringUtils;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.business.GroupVariable;
import com.nd.android.u.contact.dao.OapGroupRelationDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.commonInterface.contact.OapGroup;
import com.product.android.ui.activity.HeaderActivity;

import java.util.ArrayList;

public class GroupHeaderActivity2 extends HeaderActivity{
	protected static final String TAG = "GroupHeaderActivity2";
	protected TextView groupNameText;
	
	protected long gid;//all联系人组里的群gid
	protected long depgid;//有depg组织架构里的部门gid
	protected long classGid;//有classg组织架构里的班级gid
	protected OapGroup group;
	protected int showType = 0;//1 表示群对象由调用方直接传入
	protected long clubGid;//clubg组织架构里的clubg gid
	
	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		if(!super._onCreate(savedInstanceState))
			return false;
		final Bundle b = getIntent().getExtras();
		if(b.containsKey("gid")) {
			gid = b.getLong("gid");
			group = GroupVariable.getInstance().findGroupByGid(gid);
			if (group != null) {
				// Only the gid path attaches members; groups from the other keys keep whatever
				// member list `GroupVariable` returned.
				group.setGMemberList((ArrayList)ContactDaoFactory.getImpl(OapGroupRelationDao.class).searchGroupRelations(gid, 0));
			}
		}else if(b.containsKey("deptid")) {
			depgid = b.getLong("deptid");
			classGid = depgid;
			group = GroupVariable.getInstance().findGroupByDeptid(depgid);
		}else if(b.containsKey("classgid")) {
			classGid = b.getLong("classgid");
			group = GroupVariable.getInstance().findGroupByClassGid(classGid);
		}else if(b.containsKey("group")) {			
			group = (OapGroup)b.getSerializable("group");
			gid = group.getGid();
			showType = 1;
		}else if(b.containsKey("clubgid")){
			clubGid = b.getLong("clubgid");
			// The club id is looked up with `findAllGroupByGid`, not the gid-only finder used for
			// "gid".
			group = GroupVariable.getInstance().findAllGroupByGid(clubGid);
		}
		if (group == null) {
			finish();
			return false;
		}
		return true;
	}
	
	@Override
	public void initComponent() {
		super.initComponent();
		groupNameText = (TextView)findViewById(R.id.group_header_text_name);//群名称
		if (group != null) {
			// A non-zero type hides the right button as soon as views are found;
			// `initComponentValue` below only turns it back on for type 0.
			if (group.getGroupType() != 0) {
				rightBtn.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void initComponentValue() {
		super.initComponentValue();
		if(group == null)
			finish();
		else {
			groupNameText.setText(StringUtils.getFliteStr(group.getGroupName()));
			// For a caller-supplied group (`showType` 1) the button stays hidden and the title
			// reads as group info even when the type is 0.
			if(showType == 1) {
				rightBtn.setVisibility(View.GONE);
				titleText.setText(R.string.group_info);
			}else {
				if(group.getGroupType()==0) {
					rightBtn.setVisibility(View.VISIBLE);
				}
				titleText.setText(R.string.group_setting);
			}
		}
	}
}
