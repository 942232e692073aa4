/*
 * A title-less dialog built from a caller-supplied layout that has to contain button1, button2 and
 * custom_flayout. The constructor inflates the layout and looks up those views, and onCreate
 * installs it as the content. Callers add an optional body view with addContentView and wire the
 * two buttons with setPositiveButton and setNegativeButton, passing a null listener to hide a
 * button.
 */
package com.nd.schoollife.ui.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.nd.schoollife.R;

/**
 * 
 * 自定义Dialog<br>
 * 根据确定取消事件处理时必须 mDialog.dismiss()
 * 
 */
public class MyDialog extends Dialog {
	private Button btn01, btn02;
	private LinearLayout customerView;
	private LinearLayout contentLayoutView;

	private Context mContext;
	private int layoutId;

	public MyDialog(final Context context, int layoutId) {
		super(context);
		// Has to run before the content is set, which is why it is called in the constructor
		// rather than in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = context;
		this.layoutId = layoutId;
		// The layout root is cast to LinearLayout, so a layout with a different root type fails
		// here.
		customerView = (LinearLayout) ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				this.layoutId, null);
		btn01 = (Button) customerView.findViewById(R.id.button1);
		btn02 = (Button) customerView.findViewById(R.id.button2);
		contentLayoutView = (LinearLayout) customerView
				.findViewById(R.id.custom_flayout);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(customerView);
		setCancelable(true);
	}

	public void addContentView(View customView) {
		if (customView != null) {
			// The added view gets wrap-content width and a fixed height of 200 px.
			contentLayoutView.addView(customView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, 200));
			contentLayoutView.setGravity(Gravity.CENTER);
		}
	}

	public LinearLayout getCustomerView() {
		return customerView;
	}

	/**
	 * 
	 * 确定事件处理<br>
	 * 注意：监听为空时确定按钮会隐藏并且不能使用
	 * 
	 * 
	 * @param btnStr
	 * @param onClickPositiveButtonListener
	 */
	public void setPositiveButton(String btnStr,
			final DialogInterface.OnClickListener onClickPositiveButtonListener) {
		if (onClickPositiveButtonListener != null) {
			btn01.setText(btnStr);
			btn01.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes -1, the value of DialogInterface.BUTTON_POSITIVE, and then dismisses
					// the dialog itself.
					onClickPositiveButtonListener.onClick(MyDialog.this, -1);
					dismiss();
				}
			});
		}else
		//隐藏并且不能使用
		btn01.setVisibility(View.GONE);
	}

	
	/**
	 * 如果参数为空，则隐藏取消按钮
	 * @param btnStr
	 * @param onClickNegativeButtonListener
	 */
	public void setNegativeButton(String btnStr,
			final DialogInterface.OnClickListener onClickNegativeButtonListener) {
		if (onClickNegativeButtonListener != null) {
			btn02.setText(btnStr);
			btn02.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes -2, the value of DialogInterface.BUTTON_NEGATIVE. Unlike the positive
					// button, it does not dismiss the dialog, so the listener has to.
					onClickNegativeButtonListener.onClick(MyDialog.this, -2);
				}
			});
		}
		else
			//隐藏取消按钮
			btn02.setVisibility(View.GONE);
	}
    
	/**
	 * 设置取消按钮可见性
	 * @param visablity
	 */
	public void setCancelBtnVisable( int visablity) {
		// button2 is looked up in the constructor; this check covers a layout that lacks it.
		if (btn02!=null) {
			btn02.setVisibility(visablity);
		}
	}
	
}
