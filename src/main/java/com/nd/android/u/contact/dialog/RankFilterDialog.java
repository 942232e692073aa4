/*
 * Builds the ranking filter dialog, keeping the user's time, gender and unit choices in private
 * fields rather than in a shared object. setFilterValue loads a RankFilterInfo into those fields
 * and paints the buttons. Clicks and the unit-picker broadcast change only the fields. The confirm
 * button copies them back into that same RankFilterInfo and posts it to the Handler as
 * MSG_CLICKOK, and each close path unregisters the local receiver registered in the constructor.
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
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.contact.R;
import com.nd.android.u.contact.activity.PhotoScreenUnitActivity;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.contact.RankFilterInfo;

/**
 * 筛选对话框
 */
public class RankFilterDialog extends AlertDialog.Builder implements View.OnClickListener{

	/**
	 * 点击确定按钮的消息
	 */
	public static final int MSG_CLICKOK = 100;

	/**
	 * Must be an Activity, because opening the unit picker casts it.
	 */
	private Context       mContext = null;

	private View timeAll;
	private TextView timeLastWeek;
 
	private View schoolmateAll;
	private View schoolmateMale;
	private View schoolmateFemale;

	/**
	 * Working copies of the selection: time 0 means all time and 1 last week; gender 0 means all,
	 * 1 male and 2 female. They reach mFilterInfo only on confirm.
	 */
	private int mTimeSel = 0;
	private int mGenderSel = 0;
	private int mUnitidSel = 0;
	private int mDepartidSel = 0;
	/**
	 * Node name of the selected unit, shown in selectedUnitText and written back as OrgSelectName.
	 */
	private String mSelectNameSel = "";
	
	private RelativeLayout      selectUnitlayout        = null; // 所选组织layout
	private TextView            selectedUnitText        = null; // 所选组织
	
	private Handler mHandler;
	
	/**
	 * 筛选对话框
	 * @param context
	 * @param handler
	 */
	public RankFilterDialog (Context context,Handler handler){
		super(context);
		mContext = context;
		mHandler=handler;
		LayoutInflater layoutInflater =
				LayoutInflater.from(mContext);
		View view = layoutInflater.inflate(R.layout.rank_filter, null);

		timeAll = view.findViewById(R.id.filter_time_all);
		timeLastWeek = (TextView) view.findViewById(R.id.filter_time_last);

		schoolmateAll = view.findViewById(R.id.filter_schoolmate_all);
		schoolmateMale = view.findViewById(R.id.filter_schoolmate_male);
		schoolmateFemale = view.findViewById(R.id.filter_schoolmate_female);
		selectUnitlayout = (RelativeLayout)view.findViewById(R.id.filter_unit_layout);
		selectedUnitText = (TextView) view.findViewById(R.id.filter_unit_text);
		
        // Listens on the same action as PhotoScreenDialog, so the unit picker's result arrives
        // here as well.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver,
                new IntentFilter(PhotoScreenDialog.ACTION_SELECTED_ORG_PROC));
        
        setTitle(R.string.photoscreen);

        setLastWeek();
        
		setView(view);
		initEvent();
		setOnCancelListener(onCancelListener);
		
		// Students get no unit row, whatever the product.
		if (ApplicationVariable.IDENTITY.STUDENT == ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getIUser().getType())) {
            selectUnitlayout.setVisibility(View.GONE);
        }
	}

	/**
     * 取消注册
     */
    private void UnRegisterObserver() {
            // Reached from the confirm button, the cancel button and onCancel.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
    }

    /**
     * 设置过滤参数
     * @param filterInfo
     */
	public final void setFilterValue(RankFilterInfo filterInfo){
		// Keeps the caller's object itself; confirm writes the edited values back into it and
		// sends that object in the message.
		mFilterInfo = filterInfo;
		
		// When a Handler was given, a non-null filter must be set before confirm, since the
		// confirm listener writes into mFilterInfo.
		if(mFilterInfo!=null){
			mUnitidSel = mFilterInfo.getUnitid();
			mDepartidSel = mFilterInfo.getDepartid();
			mSelectNameSel = mFilterInfo.getOrgSelectName();
			setGenderSelectedBtn(mFilterInfo.getGenderSelect());
			setTimeSelect(mFilterInfo.getTimeSelect());
			selectedUnitText.setText(mFilterInfo.getOrgSelectName());
			
			// The title shows whether a non-default filter is already active.
			if (mFilterInfo.isDefault()) {
			    setTitle(R.string.photoscreen);
            } else {
                setTitle(R.string.filter_ready);
            }
		}
	}
	private RankFilterInfo mFilterInfo;
	
	private void setLastWeek() {
	    timeLastWeek.setText(mContext.getString(
	            R.string.only_last_week));
	}
	
	/**
	 * 事件实现
	 */
	private void initEvent() {
		schoolmateAll.setOnClickListener(this);
		schoolmateMale.setOnClickListener(this);
		schoolmateFemale.setOnClickListener(this);
		selectUnitlayout.setOnClickListener(this);
		selectedUnitText.setOnClickListener(this);
		timeAll.setOnClickListener(this);
		timeLastWeek.setOnClickListener(this);
		// As in PhotoScreenDialog, "ok" sits on the negative slot and "cancel" on the positive
		// one.
		setNegativeButton(R.string.ok, clickListener);
		setPositiveButton(R.string.cancel, cancelListener);
	}

	private DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
	    
	    @Override
		public void onClick(DialogInterface dialog, int which) {
	        UnRegisterObserver();
			dialog.dismiss();
			// Without a Handler the filter object is left untouched, so the edited values are
			// dropped.
			if(mHandler!=null){
				mFilterInfo.setGenderSelect(mGenderSel);
				mFilterInfo.setTimeSelect(mTimeSel);
				mFilterInfo.setDepartid(mDepartidSel);
				mFilterInfo.setUnitid(mUnitidSel);
				mFilterInfo.setOrgSelectName(mSelectNameSel);
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_CLICKOK;
				msg.obj = mFilterInfo;
				// The receiver gets what equal to MSG_CLICKOK and obj holding the updated filter.
				mHandler.sendMessage(msg);
			}
		}
	};

	private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            // Back key or outside touch: the edits are discarded and nothing is sent.
            UnRegisterObserver();
        }
	};

	 private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
	    @Override
        public void onClick(DialogInterface dialog, int which) {
            UnRegisterObserver();
            dialog.dismiss();
        }
    };

	/**
	 * 按钮按下事件
	 */
	@Override
	public final void onClick(View v){
		int id = v.getId();
		 if(id == R.id.filter_schoolmate_all){ // 所有用户
			setGenderSelectedBtn(0);
		}else if (id == R.id.filter_schoolmate_female) { // 女
			setGenderSelectedBtn(2);
		}else if (id == R.id.filter_schoolmate_male) { // 男
			setGenderSelectedBtn(1);
		}else if (id == R.id.filter_time_all) { // 所有时间
	        setTimeSelect(0);
        }else if (id == R.id.filter_time_last) { // 上周
            setTimeSelect(1);
        }else if(id == R.id.filter_unit_text || id == R.id.filter_unit_layout){
			Intent intent= new Intent();
			intent.setClass(mContext, PhotoScreenUnitActivity.class);
			// The picker opens on the working unit and department, which stay 0 until
			// setFilterValue or a broadcast sets them.
			intent.putExtra("unitid", mUnitidSel);
            intent.putExtra("departid", mDepartidSel);
			((Activity) mContext).startActivityForResult(intent, PhotoScreenDialog.REQUEST_DEPTID);
		}
	}

	 /**
     * 接收返回结果
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Updates only the working fields and the label; the filter itself changes on confirm.
            setUnitValue(bundle.getInt("unitid"),bundle.getInt("departid"),
            		bundle.getString("nodename"));
        }
    };
    
	/**
	 * 设置筛选条件UI
	 * @param gender
	 */
	public final void setGenderSelectedBtn(int gender){
	    
		// The value is stored even if it is outside 0 to 2, in which case no button is
		// highlighted.
		mGenderSel = gender;
		
		schoolmateAll.setBackgroundResource(R.drawable.bt_blank);
		schoolmateMale.setBackgroundResource(R.drawable.bt_blank);
		schoolmateFemale.setBackgroundResource(R.drawable.bt_blank);
		// 设置选择状态
		switch (gender) {
		case 0:
			schoolmateAll.setBackgroundResource(R.drawable.bt_left_over);
			break;
		case 1:
			schoolmateMale.setBackgroundResource(R.drawable.bt_center_over);
			break;
		case 2:
			schoolmateFemale.setBackgroundResource(R.drawable.bt_right_over);
			break;
        default:
            break;
		}
	}
	
	/**
     * 设置是否上周过滤
     * 
     * @param iType
     */
    public final void setTimeSelect(int iType){
        
        // Example: 1 stores last week and gives timeLastWeek the center highlight, leaving timeAll
        // blank; other values highlight neither.
        mTimeSel = iType;
        
        timeAll.setBackgroundResource(R.drawable.bt_blank);
        timeLastWeek.setBackgroundResource(R.drawable.bt_blank);
        
        // 设置选择状态
        switch (iType) {
        case 0:
            timeAll.setBackgroundResource(R.drawable.bt_left_over);
            break;
        case 1:
            timeLastWeek.setBackgroundResource(R.drawable.bt_center_over);
            break;
        default:
            break;
        }
    }

    /**
     * 设置选择组织的相关属性值
     * @param unitId
     * @param deptId
     * @param unitName
     */
    public final void setUnitValue(int unitId, int deptId, String unitName) {
        // Called from the broadcast receiver, and public so the caller can set the unit directly.
        mUnitidSel = unitId;
        mDepartidSel = deptId;
        mSelectNameSel = unitName;
        selectedUnitText.setText(unitName);
    }

}
