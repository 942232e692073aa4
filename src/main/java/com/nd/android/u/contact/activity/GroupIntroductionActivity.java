/*
 * Lets the user view a group's introduction and, when the "canEdit" intent extra is true, edit and
 * save it. _onCreate picks a product-specific layout, then runs initComponent (looks up the group
 * by the "gid" extra and finishes if it is not found), initEvent and initComponentValue (fills the
 * text field). The save button runs rightBtnHandle, which checks for a change, network and IM
 * login, registers obs and calls setIntroduction. When the group later reports a block-info
 * change, obs posts to mReFreshHandler, which shows success and closes the screen.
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
import com.nd.android.u.contact.business_new.Common.OperatorInterface.IGroupOperator;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IGroupDataObserver;
import com.nd.android.u.contact.business_new.Controller.ContactOperatorFactory;
import com.nd.android.u.contact.business_new.ProcesssImpl.ProductLoaderImpl.XYGroupLoader;
import com.nd.android.u.contact.util.ContactStatusUtils;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.commonInterface.CommonInterfaceManager;

/**
 * 讨论组简介
 */
public class GroupIntroductionActivity extends GroupOpActivity {
    

    /**
     * Holds the introduction text; it is disabled when the user may not edit.
     */
    private EditText introductionText;
    /**
     * Shows the current character count, kept up to date by textWatcher.
     */
    private TextView currentSignNumText;
    /**
     * Set from the "gid" extra; stays 0 when that key is missing, which makes the lookup below
     * fail for any group that has no id 0.
     */
    private long gid;
    private IGroup group;
    private boolean canEdit;
    
    /**
     * Built with the no-argument constructor on the thread that creates the activity, so messages
     * from obs, which may arrive on another thread, run groupOpMsgSuccess on that thread.
     */
    private Handler mReFreshHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            groupOpMsgSuccess();
        }
            
    };
    
    @Override
    protected final boolean _onCreate(Bundle savedInstanceState) {
    	// Stored in mGroupOpmessage before the base class's _onCreate runs.
    	setGroupOpMsg(this.getResources().getString(R.string.waiting_for_save));
		// If the base setup fails, no layout is set and false is returned.
		if(super._onCreate(savedInstanceState)){
			if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY)
				setContentView(R.layout.xy_changegroup_introduction);
			else
				setContentView(R.layout.changegroup_introduction);
			// initComponent must run first: it binds the views and resolves group, which
			// initComponentValue reads.
			initComponent();
			initEvent();
			initComponentValue();
		}else{
			return false;
		}
		return true;
	}
    
    /**
     * Registered only in rightBtnHandle, just before the save request is sent.
     */
    private IGroupDataObserver obs =new IGroupDataObserver() {
        
        @Override
        public void onDataChanged(final int nType, final long gid) {
           // Only a block-info change counts as confirmation of the save; other change types are
           // ignored.
           if(nType == DATA_CHANGETYPE_BLOCK_INFO){               
               mReFreshHandler.sendEmptyMessage(0);
               // Clears any pending message with what = 1 on the base class's handler once success
               // has been posted.
               mhandler.removeMessages(1);
           }
            
        }
    };
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // group is null when initComponent finished early, so there is nothing to unregister.
        if(group!=null && obs!=null){
            group.removeGroupDataObserver(obs);
        }
    }
    
    @Override
    protected final void initComponent() {
    	super.initComponent();
    	  introductionText = (EditText) findViewById(R.id.group_introduction_text);
          currentSignNumText = (TextView) findViewById(R.id.currentSignNumText);
          setActivityTitle(R.string.group_abstract);
          // Assumes the intent carries extras; only the presence of "gid" is checked.
          if (getIntent().getExtras().containsKey("gid")) {
              gid = getIntent().getExtras().getLong("gid");
          }
          IGroupOperator operatorGroup = ContactOperatorFactory.getInstance().getGroupOperator(XYGroupLoader.getInstance());
          group = operatorGroup.getGroup(gid);
          // For an unknown gid the screen closes before the text listener is attached;
          // initComponentValue then skips its work because group is null.
          if(group==null){
            this.finish();
            return;
          }
          introductionText.addTextChangedListener(textWatcher);
          // A missing "canEdit" extra reads as false, giving the read-only view.
          canEdit = getIntent().getExtras().getBoolean("canEdit");
          if(!canEdit){
            //不具备设置讨论组简介的权限
            introductionText.setEnabled(false);
            this.findViewById(R.id.LinearLayout01).setVisibility(View.GONE);
            this.findViewById(R.id.RelativeLayout01).setBackgroundResource(R.color.transparent);
          }else{
              setRightBtnText(R.string.save);
              setRightBtnVisiable(View.VISIBLE);
          }
    }


    @Override
    protected final void initComponentValue() {
    	super.initComponentValue();
        if (group != null) {       
          // An introduction that is empty after filtering shows a hint instead of text.
          if (TextUtils.isEmpty(StringUtils.getFliteStr(group.getIntroduction()))) {
              introductionText.setHint(R.string.no_group_introduction);
          }else{
        	  // setText fires textWatcher, so the counter shows the loaded length at once.
        	  introductionText.setText(StringUtils.getFliteStr(group.getIntroduction()));
          }
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {     
         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
                 // Counts the whole current text, e.g. "hello" shows "5".
                 currentSignNumText.setText(s.length()+"");
         }
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
         @Override
         public void afterTextChanged(Editable s) {}
    };
    
    /**
     * 群组信息变更后刷新界面
     */
    public final void handler_CMD_GROUP_SYSMSG_TYPE_GROUP_INFO_CHANGED(){
      // Reloads the stored introduction into the field, replacing any unsaved edits.
      initComponentValue();  
    }
    
    @Override
    protected final void rightBtnHandle() {
        introductionStr = introductionText.getText().toString();
            // If the text is unchanged, success is shown and the screen closes without any
            // request.
            if(introductionStr.equals(group.getIntroduction())){
                ToastUtils.display(GroupIntroductionActivity.this, R.string.modify_discussion_success);
                this.finish();
            }else{
                // With no network the user is told and the screen stays open.
                if(!NetWorkUtils.JudgeNetWorkStatus(this)){
                    ToastUtils.display(ApplicationVariable.INSTANCE.applicationContext,
                            R.string.network_error_to_set_network);
                }else{
                    if (!ContactStatusUtils.isOnLineIM()) {
                        ToastUtils.display(ApplicationVariable.INSTANCE.applicationContext,
                                R.string.option_fail);
                        // After the failure toast, this common-interface call is made with the IDs
                        // 2 and 20061.
                        CommonInterfaceManager.INSTANCE.CommonInterfaceID(2,
                                20061, null);
                    }else{
                        // The wait state starts before the request, so it is active if obs fires
                        // quickly.
                        startGroupOp();
                        final String strKey="";
                        // obs is added before setIntroduction so a change reported during the call
                        // is not missed.
                        group.addGroupDataObserver(obs);
                        boolean bOk=group.setIntroduction(strKey,introductionStr);
                        // On success the key is stored with setGenKey; on failure the dialog is
                        // dismissed, but obs stays registered until onDestroy.
                        if(bOk){
                            setGenKey(strKey);
                        }else{
                            ToastUtils.display(ApplicationVariable.INSTANCE.applicationContext,
                                    R.string.option_fail);
                            dismissDialog();
                        }
                    }
                }
            }
    }
    /**
     * Text read from the field at the last save attempt.
     */
    String introductionStr = "";

    @Override
    protected final void setGroupOpMsg(String groupOpMsg) {
        mGroupOpmessage = groupOpMsg;
    }

    @Override
    protected final void groupOpMsgFail() {
        ToastUtils.display(GroupIntroductionActivity.this, R.string.modify_fail);
    }

    @Override
    protected final void groupOpMsgSuccess() {
        ToastUtils.display(GroupIntroductionActivity.this, R.string.modify_discussion_success);
        // Closes the screen after a confirmed save.
        this.finish();
    }

    @Override
    protected final void setGenKey(String key) {
        mGenKey = key;
    }

}
