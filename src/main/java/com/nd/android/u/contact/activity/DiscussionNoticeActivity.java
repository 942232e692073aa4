/*
 * Lets the user edit a discussion group's notice and save it through the group operator. On
 * create, the group is looked up from the "gid" extra. A missing group closes the screen;
 * otherwise the notice fills an edit box and its length is echoed in a counter. Saving an
 * unchanged text just closes the screen; otherwise, after network and online checks, an observer
 * is attached and setNotice is called. When the group reports a block-info change, the observer
 * posts to mHandler, which shows success, finishes and detaches the observer.
 */
package com.nd.android.u.contact.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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
 * 讨论组公告
 */
public class DiscussionNoticeActivity extends GroupOpActivity
{
	private EditText noticeText;
	private String noticeStr = "";
	private ProgressDialog init_dialog;
	private TextView currentSignNumText;
	private IGroup group;
	private long gid;
	/**
	 * Only DATA_CHANGETYPE_BLOCK_INFO is acted on; it is relayed to mHandler as a message so the
	 * success path runs on the thread that owns mHandler.
	 */
	private IGroupDataObserver obs = new IGroupDataObserver()
	{
		@Override
		public void onDataChanged(int nType, long gid)
		{
			if (nType == DATA_CHANGETYPE_BLOCK_INFO) {
				mhandler.removeMessages(1);
	    		mHandler.sendEmptyMessage(nType);
			}
		}
    };
    
    /**
     * Created while the activity is constructed, so it is bound to the main looper. After the
     * first success the observer is removed and nulled, so a later block-info change cannot reach
     * this screen again.
     */
    private Handler mHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		if( msg.what == IGroupDataObserver.DATA_CHANGETYPE_BLOCK_INFO){
    			groupOpMsgSuccess();              
                if(group!=null && obs!=null){
                	group.removeGroupDataObserver(obs);
                	obs = null;
                }
    		}

    		super.handleMessage(msg);
    	}
    };
	
	@Override
	protected final boolean _onCreate(Bundle savedInstanceState)
	{ 
	    // Stored before super._onCreate runs, so the waiting-for-save text is already in
	    // mGroupOpmessage during the base setup.
	    setGroupOpMsg(getResources().getString(R.string.waiting_for_save));

		if(super._onCreate(savedInstanceState))
		{     
			if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY){
				setContentView(R.layout.xy_changegroup_introduction);
			}else{
				setContentView(R.layout.changegroup_introduction);
			}

	        // initComponent must run before initComponentValue: it binds the views and resolves
	        // group, which initComponentValue reads.
	        initComponent();
	        initEvent();
	        initComponentValue();	        

	        return true;
		}
		
		return false;		
	}

	@Override
	protected final void initComponent()
	{
		super.initComponent();
		
		noticeText  = (EditText)findViewById(R.id.group_introduction_text);
		currentSignNumText = (TextView) findViewById(R.id.currentSignNumText);
		
		setActivityTitle(R.string.discussion_style);

		rightBtn.setText(R.string.save);
		rightBtn.setVisibility(View.VISIBLE);
		// Without a "gid" extra, gid stays 0 and the lookup below uses that id.
		if (getIntent().getExtras().containsKey("gid")) {
			gid = getIntent().getExtras().getLong("gid");
		} 
		group = ContactOperatorFactory.getInstance().getGroupOperator(XYGroupLoader.getInstance()).getGroup(gid);
		// An unknown group ends the screen, but _onCreate still goes on, which is why
		// initComponentValue checks group for null.
		if (group == null) {
			finish();
		}else {
			noticeText.addTextChangedListener(textWatcher);
			//提示等待对话框 
			init_dialog = new ProgressDialog(this);
			init_dialog.setMessage(getResources().getString(R.string.wait_for_modify));
			init_dialog.setIndeterminate(true);
			init_dialog.setCancelable(true);
		}
	}
    
	@Override
	protected final void initComponentValue()
	{
		super.initComponentValue();
		
		if (group != null) {
			noticeText.setText(StringUtils.getFliteStr(group.getNotice()));
		}
	}

    @Override
    public void handler_CMD_GROUP_SYSMSG_TYPE_GROUP_INFO_CHANGED(String modifystr)
    {
        return;
    }
    
	@Override
	protected final void rightBtnHandle()
	{
		noticeStr = noticeText.getText().toString();
		// An unchanged notice needs no server call, so it is reported as saved and the screen
		// closes.
		if (noticeStr.equals(group.getNotice())) {
			ToastUtils.display(this,R.string.modify_discussion_success);
			finish();
		} else {
			// 判断网络情况
			if (!NetWorkUtils.JudgeNetWorkStatus(this)) {
				ToastUtils.display(ApplicationVariable.INSTANCE.applicationContext,R.string.network_error_to_set_network);
				return;
			}
	
			// 判断是否登录
			if (!ContactStatusUtils.isOnLineIM()) {
				ToastUtils.display(ApplicationVariable.INSTANCE.applicationContext,R.string.option_fail);
				CommonInterfaceManager.INSTANCE.CommonInterfaceID(2, 20061, null);
				return;
			}
			startGroupOp();
			
			String strKey = "";
			//set groupObserver
			group.addGroupDataObserver(obs);
			boolean bOk = group.setNotice(strKey, noticeStr);
			if (bOk) {
				setGenKey(strKey);
			}else {
				ToastUtils.display(ApplicationVariable.INSTANCE.applicationContext, R.string.option_fail);
				dismissDialog();
			}
	        
	        // The stored key decides the wait state: a null key means there is nothing pending, so
	        // the dialog is dismissed.
	        if(mGenKey!=null)
	        {
	            setGenKey(mGenKey);
	        }
	        else
	        {
	            dismissDialog();
	        }
		}
	}

    @Override
    protected final void onDestroy()
    {
    	// Removing the observer here covers a save whose confirmation never arrived before the
    	// screen closed.
    	if(init_dialog != null){
    		init_dialog.cancel();
    	}
    	if(group != null)
    	{
    		group.removeGroupDataObserver(obs);
    	}
        super.onDestroy();
    }
    
    @Override
    protected final void setGroupOpMsg(String groupOpMsg)
    {
    	mGroupOpmessage = groupOpMsg;
    }
    
    @Override
    protected final void groupOpMsgFail()
    {
        ToastUtils.display(this, R.string.modify_fail);
    }

    @Override
    protected final void groupOpMsgSuccess()
    {
    	// 显示toast提示
    	ToastUtils.display(this, R.string.modify_discussion_success);
    	finish();
    }

    @Override
    protected final void setGenKey(String key)
    {
        mGenKey = key;
    }
    
      private TextWatcher textWatcher = new TextWatcher() {
      	
      	@Override
      	public void onTextChanged(CharSequence s, int start, int before, int count) {
      		// The counter shows the current character count after each edit; for example, typing
      		// "abc" shows "3".
      		currentSignNumText.setText(s.length() + "");    		
      	}
      	
      	@Override
      	public void beforeTextChanged(CharSequence s, int start, int count,
      			int after) {
      		
      	}
      	
      	@Override
      	public void afterTextChanged(Editable s) {	
      	}
      };
}
