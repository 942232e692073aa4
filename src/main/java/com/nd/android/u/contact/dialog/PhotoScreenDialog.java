/*
 * Builds the photo-wall filter dialog on top of the shared PhotoScreenCondition singleton. The
 * order, gender and reset buttons edit its pending "new" values. The unit row opens
 * PhotoScreenUnitActivity, and the chosen unit comes back through a local broadcast whose receiver
 * is registered in the constructor and released by UnRegisterObserver on each close path.
 * Confirming calls validateionChanage and posts message 100 to the caller's Handler. The cancel
 * button posts 101, while a plain cancel only releases the receiver.
 */
package com.nd.android.u.contact.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.contact.R;
import com.nd.android.u.contact.activity.PhotoScreenUnitActivity;
import com.nd.android.u.contact.dataStructure.PhotoScreenCondition;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;

/**
 * 照片筛选对话框
 */
public class PhotoScreenDialog extends AlertDialog.Builder implements View.OnClickListener{
    /**
     * Local broadcast action that carries the picked unit back; RankFilterDialog listens on the
     * same action, so one broadcast reaches both dialogs if both are registered.
     */
    public static final String ACTION_SELECTED_ORG_PROC = "com.nd.android.u.cloud.ui.dialog.PhotoScreenDialog";
    /**
     * Request code passed to startActivityForResult when opening the unit picker; RankFilterDialog
     * reuses it.
     */
    public static final int REQUEST_DEPTID = 0;
	
	/**
	 * Set after the first unregister so that later calls from the other close paths do nothing.
	 */
	private boolean mbUnRegister = false;
	
	/**
	 * Must be an Activity, since onClick casts it to start the unit picker for a result.
	 */
	private Context       mContext = null;
	private Button schoolmateBtn;    //全部
	private Button schoolmateMateBtn;    //男
	private Button schoolmateFemateBtn;     //女
	private Button m_btnMostPopular;    //最受欢迎
	private Button m_btnRadom;    //随机
	private Button m_btnReset;
	private RelativeLayout      selectUnitlayout        = null; // 所选组织layout
	private TextView            selectedUnitText        = null; // 所选组织
	
	private Handler mHandler;
	
	/**
	 * 照片筛选对话框
	 * @param context
	 * @param handler
	 */
	public PhotoScreenDialog (Context context,Handler handler){
		super(context);
		mContext = context;
		mHandler=handler;
		LayoutInflater layoutInflater =
				LayoutInflater.from(mContext);
		View view = layoutInflater.inflate(R.layout.photoscreen, null);
		
		
		m_btnMostPopular = (Button) view.findViewById(R.id.photoscreen_btn_most_popular);
		m_btnRadom = (Button) view.findViewById(R.id.photoscreen_btn_radom);
		schoolmateBtn= (Button)  view.findViewById(R.id.photoscreen_btn_schoolmate);
		schoolmateMateBtn= (Button)  view.findViewById(R.id.photoscreen_btn_schoolmate_male);
		schoolmateFemateBtn= (Button)  view.findViewById(R.id.photoscreen_btn_schoolmate_female);
		selectUnitlayout = (RelativeLayout)view.findViewById(R.id.photoscreen_unit_layout);
		selectedUnitText = (TextView) view.findViewById(R.id.photoscreen_unit_text);
		
		m_btnReset  = (Button) view.findViewById(R.id.photoscreen_btn_reset);
		
		// In the 91XY product, users whose type maps to STUDENT get no unit selection row.
		if (ProductTypeDef.Product.PRODUCT_91XY == Configuration.PRODUCT) {
		    if (ApplicationVariable.IDENTITY.STUDENT == ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getIUser().getType())) {
                selectUnitlayout.setVisibility(View.GONE);
            }
		}
		
		// 初始化Condition
		setGenderSelectedBtn(PhotoScreenCondition.getInstance().getGender());
		// Clearing the pending unit status here is what lets initComponentValue below show the
		// committed node name instead of a pending one.
		PhotoScreenCondition.getInstance().copyNewValue();
		PhotoScreenCondition.getInstance().setNewStatus(null);
		setOrderSelectedBtn(PhotoScreenCondition.getInstance().getOrder());
		setGenderSelectedBtn(PhotoScreenCondition.getInstance().getGender());

        // Stays registered until the confirm button, the cancel button or onCancel calls
        // UnRegisterObserver.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver, new IntentFilter(
                ACTION_SELECTED_ORG_PROC));
		
		initEvent();
		setView(view);
		setTitle(R.string.screen_wanted_user);
		setOnCancelListener(onCancelListener);
		// Runs after the views are looked up, because it writes into selectedUnitText.
		initComponentValue();
		
		// 5IUP屏蔽选择
		if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_5IUP) {
		    view.findViewById(R.id.gender_filter_layout).setVisibility(View.GONE);
            selectUnitlayout.setVisibility(View.GONE);
        }
		
	}
	
	/**
	 * 取消注册
     */
    private void UnRegisterObserver() {
        // The guard keeps unregisterReceiver to a single call even though the confirm,
        // cancel-button and onCancel paths all come here.
        if (!mbUnRegister) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
        }
        mbUnRegister = true;
    }

	   /**
     * 界面控件初始化值
     */
    public void initComponentValue() {
        // Prefers the node name of a pending unit chosen in this dialog and falls back to the
        // committed node name when none is pending. It is called from the constructor, after each
        // broadcast and after reset.
        if (PhotoScreenCondition.getInstance().getNewStatus() != null) {
            selectedUnitText.setText(PhotoScreenCondition.getInstance().getNewStatusSelectedNodeName());
        } else {
            selectedUnitText.setText(PhotoScreenCondition.getInstance().getSelectedNodeName());
        }
    }
	
	/**
	 * 事件实现
	 */
	protected void initEvent() {
		m_btnMostPopular.setOnClickListener(this);
		m_btnRadom.setOnClickListener(this);
		schoolmateBtn.setOnClickListener(this);
		schoolmateMateBtn.setOnClickListener(this);
		schoolmateFemateBtn.setOnClickListener(this);
		selectUnitlayout.setOnClickListener(this);
		selectedUnitText.setOnClickListener(this);
		m_btnReset.setOnClickListener(this);
		m_btnReset.setOnClickListener(this);
		
		// The "ok" label sits on the negative slot and "cancel" on the positive one, so
		// clickListener is the confirm path and cancelListener the cancel path whatever the slot
		// names say.
		setNegativeButton(R.string.ok,clickListener);
		setPositiveButton(R.string.cancel, cancelListener);
	}
	
	private DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
	    
	    @Override
		public void onClick(DialogInterface dialog, int which) {
	        UnRegisterObserver();
			dialog.dismiss();
			// Runs before the handler message, so by the time message 100 is handled the pending
			// choices have already gone through validateionChanage.
			PhotoScreenCondition.getInstance().validateionChanage();
			// The Handler is optional; with none, the condition is still updated but no one is
			// told.
			if(mHandler!=null)mHandler.sendEmptyMessage(100);
		}
	};
	
	private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            // The back key or a touch outside lands here; only the receiver is released and no
            // message is sent.
            UnRegisterObserver();
        }	    
	};
	
	 private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
	    @Override
		public void onClick(DialogInterface dialog, int which) {
            UnRegisterObserver();
            dialog.dismiss();
            if (mHandler != null) {
                // Message 101 tells the caller the user cancelled; the pending values are left as
                // they are.
                mHandler.sendEmptyMessage(101);
            }
        }
    };

    /**
     * 按钮按下事件
     */
    @Override
    public void onClick(View v){
        int id = v.getId();
        if (id == R.id.photoscreen_btn_most_popular) { // 最受欢迎
            // Order codes are 1 for most popular and 0 for random. The buttons are repainted from
            // the stored pending value rather than from the constant.
            PhotoScreenCondition.getInstance().setNewOrder(1);
            setOrderSelectedBtn(PhotoScreenCondition.getInstance().getNewOrder());
        } else if (id == R.id.photoscreen_btn_radom) { // 随机
            PhotoScreenCondition.getInstance().setNewOrder(0);
            setOrderSelectedBtn(PhotoScreenCondition.getInstance().getNewOrder());
        } else if (id == R.id.photoscreen_btn_schoolmate) { // 全部
            // Gender codes are 0 for all, 1 for male and 2 for female, matching
            // setGenderSelectedBtn.
            PhotoScreenCondition.getInstance().setNewGender(0);
            setGenderSelectedBtn(0);
        } else if (id == R.id.photoscreen_btn_schoolmate_female) { // 女
            PhotoScreenCondition.getInstance().setNewGender(2);
            setGenderSelectedBtn(2);
        } else if (id == R.id.photoscreen_btn_schoolmate_male) { // 男
            PhotoScreenCondition.getInstance().setNewGender(1);
            setGenderSelectedBtn(1);
        } else if (id == R.id.photoscreen_unit_text || id == R.id.photoscreen_unit_layout) {
            Log.d("TIMECOST", "ERP 场景5：筛选照片墙的选择部门（部门人数）-Time:"+System.currentTimeMillis());
            Intent intent= new Intent();
            intent.setClass(mContext, PhotoScreenUnitActivity.class);
            // Seeds the picker with the pending unit and department when one was chosen in this
            // dialog, otherwise with the committed ones, so the picker opens on the current
            // selection.
            if (PhotoScreenCondition.getInstance().getNewStatus() != null) {
                intent.putExtra("unitid", PhotoScreenCondition.getInstance().getNewStatusUnitid());
                intent.putExtra("departid",
                        PhotoScreenCondition.getInstance().getNewStatusDeitid());
            }
            else {
                intent.putExtra("unitid", PhotoScreenCondition.getInstance().getUnitid());
                intent.putExtra("departid", PhotoScreenCondition.getInstance().getDeptid());
            }
            ((Activity) mContext).startActivityForResult(intent,REQUEST_DEPTID);
        } else if (id == R.id.photoscreen_btn_reset) {
            ResetCondition();
        }
        
    }
    
    /**
	 * 接收返回结果
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver(){
		@Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Bundle.getInt reads a missing extra as 0. The stored unit is then shown through
            // initComponentValue.
            PhotoScreenCondition.getInstance().setUnitParam(bundle.getInt("unitid"), 
                    bundle.getInt("departid"), bundle.getString("nodename"));
		    initComponentValue();
		}
	};
	
	/**
     * 重置所有条件
     */
    private void ResetCondition() {
        // Resets only the pending values; nothing is committed until the confirm button calls
        // validateionChanage.
        PhotoScreenCondition.getInstance().initNewValue();

        setOrderSelectedBtn(PhotoScreenCondition.getInstance().getNewOrder());
        setGenderSelectedBtn(PhotoScreenCondition.getInstance().getNewGender());
        initComponentValue();
    }

    /**
     * 设置排序条件UI
     * @param order 排序方式
     */
    public void setOrderSelectedBtn(int order) {
        // 清除所有选择
        m_btnMostPopular.setBackgroundResource(R.drawable.bt_blank);
        m_btnRadom.setBackgroundResource(R.drawable.bt_blank);

        // 设置选择状态
        switch (order) {
        // Example: order 1 leaves random blank and gives most popular the right-hand highlight.
        // Any value other than 0 or 1 leaves both buttons blank.
        case 0:
            m_btnRadom.setBackgroundResource(R.drawable.bt_left_over);
            break;
        case 1:
            m_btnMostPopular.setBackgroundResource(R.drawable.bt_right_over);
            break;
        default:
            break;
        }
    }

	/**
	 * 设置筛选条件UI
	 * @param gender
	 */
	public void setGenderSelectedBtn(int gender){
		// Each gender button is cleared first, so exactly one ends up highlighted, or none for a
		// code outside 0 to 2.
		schoolmateBtn.setBackgroundResource(R.drawable.bt_blank);
		schoolmateMateBtn.setBackgroundResource(R.drawable.bt_blank);
		schoolmateFemateBtn.setBackgroundResource(R.drawable.bt_blank);
		
		// 设置选择状态
		switch (gender) {
		case 0:
			schoolmateBtn.setBackgroundResource(R.drawable.bt_left_over);
			break;
		case 1:
			schoolmateMateBtn.setBackgroundResource(R.drawable.bt_center_over);
			break;
		case 2:
			schoolmateFemateBtn.setBackgroundResource(R.drawable.bt_right_over);
			break;
        default:
            break;
		}
	}
}
