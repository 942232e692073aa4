/*
 * Shows a group's notice in a text field with a live character count, and lets members who may
 * edit save a new notice through the group object. _onCreate sets the wait message, then finds the
 * views, loads the group by the "gid" extra and fills the field, and the right button is made
 * visible only when the "canEdit" extra is true. Saving registers obs on the group before calling
 * setNotice. The observer forwards the change type to mHandler, which on a block-info change shows
 * success, finishes and detaches the observer; onDestroy detaches it too if it is still attached.
 */
package com.nd.android.u.contact.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.StringUtils;
import com.common.android.utils.ToastUtils;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.activity.base.GroupOpActivity;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.GroupInterface.IGroup;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IGroupDataObserver;
import com.nd.android.u.contact.business_new.Controller.ContactOperatorFactory;
import com.nd.android.u.contact.business_new.ProcesssImpl.ProductLoaderImpl.XYGroupLoader;
import com.nd.android.u.contact.util.ContactStatusUtils;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.commonInterface.CommonInterfaceManager;

/**
 * 群组公告新增，修改编辑Activity
 */
public class GroupNoticesActivity extends GroupOpActivity {
	private EditText noticesText;
	private TextView currentSignNumText;
	private long gid;
	private boolean canEdit;
	private IGroup group;

	private IGroupDataObserver obs = new IGroupDataObserver(){
		@Override
		public void onDataChanged(int nType, long gid){
			// Hands the change type to mHandler, which acts only on DATA_CHANGETYPE_BLOCK_INFO and
			// passes every type on to the default handling.
			mHandler.sendEmptyMessage(nType);
			// removes the pending message from the base activity's handler
			mhandler.removeMessages(1);
		}
	};

	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IGroupDataObserver.DATA_CHANGETYPE_BLOCK_INFO:
				groupOpMsgSuccess();
				
				// Clearing obs after removal keeps onDestroy from removing the same observer a
				// second time.
				if(group!=null && obs!=null){
					group.removeGroupDataObserver(obs);
					obs = null;
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected final boolean _onCreate(Bundle savedInstanceState) {
		// Stored through the setGroupOpMsg override into mGroupOpmessage before the base setup
		// runs.
		setGroupOpMsg(getResources().getString(R.string.waiting_for_save));
		if(super._onCreate(savedInstanceState)){
			if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY){
				setContentView(R.layout.xy_changegroup_notices);
			}else{
				setContentView(R.layout.changegroup_notices);	
			}
			// initComponent must run first: it finds noticesText and loads group, both of which
			// initComponentValue reads.
			initComponent();
			initEvent();
			initComponentValue();
			return true;
		}else{
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(group!=null && obs!=null){
			group.removeGroupDataObserver(obs);
			obs = null;
		}
	}

	@Override
	protected final void initComponent() {
		super.initComponent();
		noticesText = (EditText) findViewById(R.id.group_notices_text);
		currentSignNumText = (TextView) findViewById(R.id.currentSignNumText);
		noticesText.addTextChangedListener(textWatcher);
		this.setActivityTitle(R.string.group_notice);
		// Without a "gid" extra, gid stays 0 and that id is what getGroup looks up.
		if(this.getIntent().getExtras().containsKey("gid")){
			gid = getIntent().getExtras().getLong("gid");
		}

		group = ContactOperatorFactory.getInstance().getGroupOperator(XYGroupLoader.getInstance()).getGroup(gid);

		// finish() does not return from here, so _onCreate still goes on to initEvent and
		// initComponentValue, which is why the latter checks group for null.
		if(group == null){
			this.finish();
		}else{
			canEdit = getIntent().getExtras().getBoolean("canEdit");
			//如果对于该创建者或者其他对该群具有编辑权限的成员，将设置编辑事件;否则将保持初始状态
			if(!canEdit){
				noticesText.setEnabled(false);
				findViewById(R.id.RelativeLayout01).setBackgroundResource(R.color.transparent);
				findViewById(R.id.LinearLayout01).setVisibility(View.GONE);
			}else{
				this.setRightBtnText(R.string.save);
				this.setRightBtnVisiable(View.VISIBLE);
			}
		}
	}

	@Override
	protected final void initComponentValue() {
		super.initComponentValue();
		if(group != null){
			// The filtered notice decides the case: when it is empty the field shows the hint,
			// otherwise it shows the filtered text.
			if(TextUtils.isEmpty(StringUtils.getFliteStr(group.getNotice()))){
				noticesText.setHint(R.string.no_group_notices);
			}else if(!TextUtils.isEmpty(StringUtils.getFliteStr(group.getNotice()))){
				noticesText.setText(StringUtils.getFliteStr(group.getNotice()));
			}
		}
	}

	private TextWatcher textWatcher = new TextWatcher(){
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {	   
			// Shows the current length, e.g. typing "abc" sets the counter to "3".
			currentSignNumText.setText(""+s.length());
		}
	};

	/**
	 * Refills the field from the group's current notice when the group's info changes.
	 */
	public final void handler_CMD_GROUP_SYSMSG_TYPE_GROUP_INFO_CHANGED(){
		initComponentValue();
	}
	String noticesStr="";
	@Override
	protected final void rightBtnHandle() {
		noticesStr = noticesText.getText().toString();
		// Text equal to the stored notice is treated as success and closes the screen without a
		// request.
		if(noticesStr.equals(group.getNotice())){
			ToastUtils.display(this, R.string.modify_discussion_success);
			this.finish();
		}else{
			if(!NetWorkUtils.JudgeNetWorkStatus(GroupNoticesActivity.this)){
				ToastUtils.display(ApplicationVariable.INSTANCE.applicationContext, R.string.network_error_to_set_network);
			}else{
				// When IM is offline the save is refused with a failure toast and the common
				// interface is invoked; nothing is sent.
				if (!ContactStatusUtils.isOnLineIM()) {
					ToastUtils.display(ApplicationVariable.INSTANCE.applicationContext, R.string.option_fail);
					CommonInterfaceManager.INSTANCE.CommonInterfaceID(2, 20061, null);
				}
				else{
					startGroupOp();
					String strKey ="";
					// Registered before setNotice so it is already in place when the change is
					// reported; if setNotice returns false it stays attached until onDestroy.
					group.addGroupDataObserver(obs);
					boolean bOk = group.setNotice(strKey, noticesStr);
					if(bOk){
						// A true result only records the key; the screen closes later through
						// mHandler when the observer reports the change.
						setGenKey(strKey);
					}
					else{
						ToastUtils.display(ApplicationVariable.INSTANCE.applicationContext, R.string.option_fail);
						dismissDialog();
					}
				}
			}

		}
	}

	@Override
	protected final void setGroupOpMsg(String groupOpMsg){
		mGroupOpmessage = groupOpMsg;
	}

	@Override
	protected final void groupOpMsgFail() {
		ToastUtils.display(GroupNoticesActivity.this, R.string.modify_fail);
	}

	/**
	 * The only path that closes the screen after a real save, reached from mHandler.
	 */
	@Override
	protected final void groupOpMsgSuccess() {
		ToastUtils.display(GroupNoticesActivity.this, R.string.modify_discussion_success);
		GroupNoticesActivity.this.finish();
	}

	@Override
	protected final void setGenKey(String key){
		mGenKey = key;
	}
}
