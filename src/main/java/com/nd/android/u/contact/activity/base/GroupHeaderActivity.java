/*
 * Resolves one contact group for a group screen header and fills in the header from it.
 * `_onCreate` reads the intent extras and uses the first key it finds, checked in the order gid,
 * deptid, classgid, group, clubgid. For every key except "group", it looks the id up through the
 * group operator built on `XYGroupLoader`. If no group results, the screen finishes before any
 * view setup. `initComponent` must run before `initComponentValue`, since the second writes into
 * the name view the first finds.
 */
package com.nd.android.u.contact.activity.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.common.android.utils.StringUtils;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.business_new.Controller.ContactOperatorFactory;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.AbsGroup;
import com.nd.android.u.contact.business_new.ProcesssImpl.ProductLoaderImpl.XYGroupLoader;
import com.product.android.ui.activity.HeaderActivity;

public class GroupHeaderActivity extends HeaderActivity{
	protected static final String TAG = "GroupHeaderActivity";
	protected TextView groupNameText;
	
	protected long gid;//all联系人组里的群gid
	protected long depgid;//有depg组织架构里的部门gid
	protected long classGid;//有classg组织架构里的班级gid
	protected AbsGroup group;
	protected int showType = 0;//1 表示群对象由调用方直接传入
	protected long clubGid;//clubg组织架构里的clubg gid
	
	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		if(!super._onCreate(savedInstanceState))
			return false;
		final Bundle b = getIntent().getExtras();
		if(b.containsKey("gid")) {
			gid = b.getLong("gid");
			// The operator's result is cast to `AbsGroup`, so the same lookup serves plain groups,
			// departments, classes and clubs.
			group = (AbsGroup)ContactOperatorFactory.getInstance().getGroupOperator(XYGroupLoader.getInstance()).getGroup(gid);
		}else if(b.containsKey("deptid")) {
			depgid = b.getLong("deptid");
			// A department id is also stored as `classGid`, so code reading `classGid` sees the
			// department id when the screen was opened with "deptid".
			classGid = depgid;
			group = (AbsGroup)ContactOperatorFactory.getInstance().getGroupOperator(XYGroupLoader.getInstance()).getGroup(depgid);
		}else if(b.containsKey("classgid")) {
			classGid = b.getLong("classgid");
			group = (AbsGroup)ContactOperatorFactory.getInstance().getGroupOperator(XYGroupLoader.getInstance()).getGroup(classGid);
		}else if(b.containsKey("group")) {			
			// The caller passed the whole serialized group, so no lookup is done; `showType` 1
			// records this for the header setup.
			group = (AbsGroup)b.getSerializable("group");
			gid = group.getGID();
			showType = 1;
		}else if(b.containsKey("clubgid")){
			clubGid = b.getLong("clubgid");
			group = (AbsGroup)ContactOperatorFactory.getInstance().getGroupOperator(XYGroupLoader.getInstance()).getGroup(clubGid);
		}
		// Reached when no known key is present or the lookup returned nothing; returning false
		// tells the base class that creation stopped.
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
	}
	
	@Override
	public void initComponentValue() {
		super.initComponentValue();
		if(group == null)
			finish();
		else {
			groupNameText.setText(StringUtils.getFliteStr(group.getName()));
			// A caller-supplied group gets the read-only info title with the right button hidden.
			if(showType == 1) {
				rightBtn.setVisibility(View.GONE);
				titleText.setText(R.string.group_info);
			}else {
				// The right button is only forced visible for `NORMALGROUP`; for other types it
				// keeps whatever visibility the base header gave it.
				if(group.getType()==AbsGroup.NORMALGROUP) {
					rightBtn.setVisibility(View.VISIBLE);
				}
				titleText.setText(R.string.group_setting);
			}
		}
	}
}
