/*
 * Shows a centered popup with the prize a user won, and handles the claim button according to the
 * prize's flag. The caller builds the dialog with a result listener, passes the prize through
 * setPriseData, then calls showDialog, which inflates the layout, binds the views and shows the
 * dialog once until mShow is cleared. Claiming an unclaimed prize disables the button and shows a
 * confirmation alert, an experience prize opens ReceiveExpActivity, and a prize already taken
 * shows a toast. Closing by back key, by cancel or by any of these paths reports result 2 to the
 * listener.
 */
package com.nd.android.u.tast.lottery.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.android.utils.ToastUtils;
import com.nd.android.u.tasklib.R;
import com.nd.android.u.tast.buss.TaskModelManager;
import com.nd.android.u.tast.buss.TaskPubFunction;
import com.nd.android.u.tast.com.OapLotteryCom;
import com.nd.android.u.tast.experience.activity.ReceiveExpActivity;
import com.nd.android.u.tast.lottery.dataStructure.LotUserData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.product.android.business.ApplicationVariable;

public class LotResultPopDialog extends Dialog {
	private Context  mContext = null;
	private Window window = null;
	private Button btnDo,btnSell;
	/**
	 * Template with three %d slots, filled in order with prize id, unit id and image size.
	 */
	private String PRISE_IMG_URL=null;
	private  LotUserData mPriseData;
	/**
	 * Keeps showDialog from inflating and showing twice; cleared on dismiss and on cancel.
	 */
	private  boolean mShow=false;
	private int mButtonType =0; // 0：领奖 1：出售
	//回调数据接口
	private LotResultDialogListener myListener;
	private int unitid =0;
	public LotResultPopDialog(Context context,LotResultDialogListener listener){			
			super(context);
			mContext = context;
			myListener=listener;
			PRISE_IMG_URL = OapLotteryCom.LOT_NEW_SERVER_URL+"prize/img?pid=%d&unitid=%d&size=%d";
			// The unit id is read once here, so image URLs use the user's unit as of construction.
			unitid = ApplicationVariable.INSTANCE.getIUser().getOapUnitId();
	}	
	private ImageView aiv_prise_img;
	private TextView  tv_priseRank,tv_prise_name;
	/**
	 * Must run after setContentView, since it looks the views up in the inflated layout.
	 */
	private void setView()
	{
		aiv_prise_img=(ImageView)findViewById(R.id.aiv_prise_img);
		tv_priseRank=(TextView)findViewById(R.id.tv_priseRank);
		tv_prise_name=(TextView)findViewById(R.id.tv_prise_name);
		btnDo = (Button)findViewById(R.id.btn_get_prise);
		btnDo.setOnClickListener(OnBtnClick);
		btnSell=(Button)findViewById(R.id.btn_sell);
		btnSell.setOnClickListener(OnBtnClick);
		if(mPriseData!=null)
        {
			// For prize id 7 and unit id 3 the template ends in
			// "prize/img?pid=7&unitid=3&size=280".
			String imgUrl=String.format(PRISE_IMG_URL, mPriseData.getPrize_id(),unitid,280);
			ImageLoader.getInstance().displayImage(imgUrl,aiv_prise_img,TaskModelManager.INSTANCE.taskImageOptions);
			
			tv_priseRank.setText(TaskPubFunction.getLotRankString(mPriseData.getRank()));
	        tv_prise_name.setText(mPriseData.getPrize_name());
	        //隐藏给币功能
	        btnSell.setVisibility(View.GONE);
        }
	}
	/**
	 * Both branches dereference mPriseData, so setPriseData must be called with a non-null value
	 * before the user can click.
	 */
	private View.OnClickListener OnBtnClick = new View.OnClickListener(){
		public void onClick(View v){
			//领取奖品
			if(v.getId() == R.id.btn_get_prise){
				// 0：已领取 1：未领取 2：系统奖品领取后自动跳转 
				if(mPriseData.getFlag() == 1){
		    	 	startGetPrise(false);
				}else if(mPriseData.getFlag() == 2){
					Intent intent=new Intent();
					intent.setClass(mContext, ReceiveExpActivity.class);
					mContext.startActivity(intent);
					dismissDialogL();
					
				}else{
					ToastUtils.displayTimeLong(mContext,mContext.getString(R.string.lot_get_prise_already_get)+mPriseData.getPrize_name());
					dismissDialogL();
				}
		     }else if(v.getId() == R.id.btn_sell){//出售给币按钮
				startGetPrise(true);
			}
		
		}
	};
		
	public void showDialog()
	{	
		if(!mShow){
			
	    setContentView(R.layout.lot_result_pop_dialog);
		setView();
	    window = getWindow();
		window.setWindowAnimations(R.style.PopSlideAnimation);
		window.setGravity(Gravity.CENTER);
		mShow=true;
		show();
		}
	}
	/**
	 * Every close path but cancel goes through here; here and in cancel the listener receives
	 * result 2 before the dialog is dismissed.
	 */
	public void dismissDialogL()
	{   
		 if(myListener!=null)myListener.onResult(2);
		 dismiss();
		 mShow=false;
		 System.gc();
	}

	@Override
	public void onBackPressed() {		
		// Routed through dismissDialogL so the back key also reports result 2 and clears mShow.
		dismissDialogL();
	}

	@Override
	public void cancel() {
		if(myListener!=null)myListener.onResult(2);
		mShow=false;
		// The listener and flag are handled before super.cancel, so a cancel from outside still
		// reports result 2.
		super.cancel();
	}
	public boolean isShow()
	{
		return mShow;
	}
	protected void startGetPrise(boolean isSell)
	{
		//给币逻辑
		if(isSell){
			mButtonType =1;
			
		}else{
			mButtonType = 0;
			// Relabeling and disabling the button before the alert shows keeps the claim from
			// being pressed twice.
			btnDo.setText(R.string.lot_prise_comfirm);
			btnDo.setClickable(false);
		}
		// 0：已领取 1：未领取 2：系统奖品领取后自动跳转 
		if(mPriseData.getFlag() == 1){
			if(1== mButtonType){
				ToastUtils.displayTimeLong(mContext,mContext.getString(R.string.lot_function_not_support));
				dismissDialogL();
			}else{
				// The popup closes only when the user confirms the alert, not as soon as the claim
				// starts.
				OnClickListener dialogContinueListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int dialogButton) {
						dismissDialogL();
					}
				};
			  	AlertDialog alertDialog = new AlertDialog.Builder(mContext)
		   			.setTitle(R.string.lot_get_prise_tip_title)
		   			.setMessage(R.string.lot_get_prise_tip_info)
		   			.setPositiveButton(R.string.ok, dialogContinueListener).create();
		   	    alertDialog.show(); 
			}
			
	
	    }else{
	        // Reached only with a flag other than 1, which the claim button's handler never sends
	        // here; only a sell request can arrive with such a flag.
	        ToastUtils.displayTimeLong(mContext,mContext.getString(R.string.lot_get_prise_success));
			dismissDialogL();
	    }
		
		
	}
	
	public void setPriseData(LotUserData priseData){
		mPriseData = priseData;
	}
	

	
}
