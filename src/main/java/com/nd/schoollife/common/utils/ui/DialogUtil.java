/*
 * Builds the app's Android dialogs: spinner progress dialogs, CommonLoadingDialog loading dialogs,
 * MyDialog confirm and custom-view dialogs laid out from R.layout.my_dialog, and a framework
 * single-choice AlertDialog. The progress and loading builders return dialogs unshown, so the
 * caller calls show(). The confirm, custom-view and single-choice methods show the dialog before
 * returning it. Both alert helpers go through showConfirmDialog, which fills the layout's title
 * and message views and wires the 确定 and 取消 buttons from the listeners passed in.
 */
package com.nd.schoollife.common.utils.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nd.schoollife.R;
import com.nd.schoollife.ui.common.view.CommonLoadingDialog;
import com.nd.schoollife.ui.common.view.MyDialog;

public final class DialogUtil {
	
	public final static String TAG = DialogUtil.class.getSimpleName();
	
	private DialogUtil(){}
	
    //--------------------------------------------------对话框区域-----------------------------------------------
    
    /**
     * 
     * @Description:获取具有方向的进度框(等待框，没有进度)
     * @param context        上下文对象
     * @param title          标题（可有可无）
     * @param desc           描述文本
     * @return               进度框
     */
	public static ProgressDialog createSpinnerProgressDialog(Context context, String title, String desc) {
		
		// The title is skipped when null or empty, but desc always goes to setMessage.
		// setCancelable(false) stops the back key from closing the dialog, so the caller must
		// dismiss it.
		ProgressDialog mProgDialog = new ProgressDialog(context);
		
		if(!TextUtils.isEmpty(title)){
			
			mProgDialog.setTitle(title);
		}
		
		mProgDialog.setMessage(desc);
		mProgDialog.setIndeterminate(true);
		mProgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgDialog.setCancelable(false);
	
		return mProgDialog;

	}
	
	
	/**
	 * 
	 * @Description:获取旋转进度的进度对话框 
	 * @param context
	 * @param title
	 * @param desc
	 * @return
	 */
	public static ProgressDialog showSpinnerProgressDialog_(Context context, String title, String desc) {
		
		// Unlike createSpinnerProgressDialog, an empty desc leaves no message and cancelability
		// keeps the ProgressDialog default. The dialog is returned without being shown.
		ProgressDialog mProgDialog = new ProgressDialog(context);
		
		if(!TextUtils.isEmpty(title)){
			
			mProgDialog.setTitle(title);
		}
		if(!TextUtils.isEmpty(desc)){
			
			mProgDialog.setMessage(desc);
		}
		mProgDialog.setIndeterminate(true);
		mProgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	
		return mProgDialog;

	}
	
    
    /**
     * 
     * @Description:显示普通的提示信息(有按钮)
     * @param context      上下文对象
     * @param title        标题
     * @param desc         描述信息
     * @param cancelAble   是否可以被取消
     * @param ok           点确认按钮的时候触发
     * @param cancel       点取消按钮的时候触发 
     * @return             显示的对话框
     */
    public static Dialog showAlertDialog(Context context, String title, String desc, boolean cancelAble, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
    	
    	// A null cancel listener makes showConfirmDialog hide the cancel button.
    	return showConfirmDialog(context, title, desc, cancelAble, ok, cancel);
    	
    }
    
    /**
     * 
     * @Description:显示普通的提示信息(确定按钮只关闭对话框)
     * @param context      上下文对象
     * @param title        标题
     * @param desc         描述信息
     * @return             显示的对话框
     */
    public static Dialog showAlertDialogWithoutBtnEvent(Context context, String title, String desc){
    	
    	// The ok listener only dismisses, and the null cancel listener hides the cancel button.
    	// The result is a single-button dialog that the back key can also close.
    	return showConfirmDialog(context, title, desc, true, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		}, null);
    	
    }
    
    public static AlertDialog getLoadingDialogForBaseActivity(Context act){
    	
		// This uses the sty_common_loading_dialog style, where getLoadingDialog uses the
		// one-argument constructor. The dialog is returned unshown.
		AlertDialog mAlertDialog = new CommonLoadingDialog(act,R.style.sty_common_loading_dialog);
		// The listener does nothing, so cancelling only closes the dialog.
		mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
        // The back key cancels the dialog, but a touch outside it does not.
        mAlertDialog.setCancelable(true);
        mAlertDialog.setCanceledOnTouchOutside(false);
		return mAlertDialog;
    	
    }
    
    
    /**
     * 获取加载提示对话框(无标题，无按钮)
     * @param context
     * @return
     */
    static AlertDialog getLoadingDialog(Context context){
    	
		AlertDialog mAlertDialog = new CommonLoadingDialog(context);
        
        mAlertDialog.setCancelable(true);
        mAlertDialog.setCanceledOnTouchOutside(false);
		
		return mAlertDialog;
    }
    
    
    /**
     * 显示自定义内容的dialog
     * @param context 上下文对象
     * @param title   提示框的标题
     * @param contentView  提示框的内容
     * @param cancelAble   是否可以取消
     * @param ok           确定按钮事件
     * @param cancel       取消按钮事件
     * 
     * @return 
     * */
    static Dialog showCustomerViewDialog(Context context, String title, View contentView, boolean cancelAble, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel){
    	
    	// A non-null contentView is added and the layout's message view is hidden in its place.
    	// With null, the message view stays but no text is set on it.
    	final MyDialog mDialog = new MyDialog(context, R.layout.my_dialog);
    	
		TextView titleText = (TextView)mDialog.getCustomerView().findViewById(R.id.alertTitle);
		titleText.setText(title);
		
		TextView messageText = (TextView)mDialog.getCustomerView().findViewById(R.id.message);
		if (contentView != null) {
			mDialog.addContentView(contentView);
			messageText.setVisibility(View.GONE);
		};
		
		if(ok != null){
			
			mDialog.setPositiveButton("确定", ok);
		}
		
		if(cancel != null){
			
			mDialog.setNegativeButton("取消", cancel);
		}
		
		// Cancelability is only changed when false, so true leaves it as MyDialog set it.
		if(!cancelAble){
		    mDialog.setCancelable(false);
		}
		
		// The dialog is shown here, so the caller receives it already visible.
		if(!mDialog.isShowing()){
			mDialog.show();
		}
		
		return mDialog;

    }
	
    
    /**
     * 显示确认提示框
     * @param context  上下文对象
     * @param title    提示框的标题
     * @param message  提示框的文本内容
     * @param cancelAble   是否可以取消
     * @param ok           确定按钮事件
     * @param cancel       取消按钮事件
     * 
     * @return 
     * */
	public static Dialog showConfirmDialog(Context context, String title, String message, boolean cancelAble, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		
		final MyDialog mDialog = new MyDialog(context, R.layout.my_dialog);
		TextView titleText = (TextView)mDialog.getCustomerView().findViewById(R.id.alertTitle);
		titleText.setText(title);
		
		TextView messageText = (TextView)mDialog.getCustomerView().findViewById(R.id.message);
		messageText.setText(message);
		
		if(ok != null){
			
			mDialog.setPositiveButton("确定", ok);
		}
		
		if(cancel != null){
			
			mDialog.setNegativeButton("取消", cancel);
		}else{
			// With no cancel listener, the cancel button is hidden.
			mDialog.setCancelBtnVisable(View.GONE);
		}

		// Unlike showCustomerViewDialog, cancelAble is applied whether true or false.
		mDialog.setCancelable(cancelAble);
		
		if(!mDialog.isShowing()){
			mDialog.show();
		}
		
		return mDialog;
		
	}
	
	/**
	 * 显示单选对话框
	 * @param context  上下文对象
	 * @param title    提示框的标题
	 * @param itemName 选项文本
	 * @param cancelAble   是否可以取消
	 * @param ok           选项和确定按钮事件
	 * @param cancel       取消按钮事件
	 * @return
	 */
	static AlertDialog showSingleChoiseDialog(Context context, String title, String[] itemName, boolean cancelAble, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(context).setTitle(title);
		// Item 0 starts checked. The ok listener handles both item taps (which = item index 0, 1,
		// …) and the 确定 tap (which = DialogInterface.BUTTON_POSITIVE, -1), so it must tell them
		// apart by that value.
		dialog.setSingleChoiceItems(itemName, 0, ok);
			dialog.setPositiveButton("确定", ok);
			if(cancel != null){
				dialog.setNegativeButton("取消", cancel);
			}
			dialog.setCancelable(cancelAble);
	
			
			// Builder.show() creates the dialog, shows it and returns it.
			return dialog.show();

				
		
	}

    
    //----------------------------------------------对话框区域结束-----------------------------------------------
    
    
}
