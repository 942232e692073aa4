/*
 * Builds a title-less tip dialog with a title, a message and zero, one or two buttons. Callers
 * configure it through setters, then show it; onCreateView applies text, listeners, gravity and
 * the button mode only when it first inflates the layout, so setter calls made after that do not
 * change the built view. The inflated view is cached and detached from any old parent before being
 * returned.
 */
package com.nd.schoollife.ui.common.fragment;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.nd.schoollife.R;

public class TipsDialog extends DialogFragment {
	private View mLayout = null;
	private TextView mBtnLeft;
	private TextView mBtnRight;
	private String mLeftText, mRightText;
	private OnClickListener mLeftClickListener;
	private OnClickListener mRightClickListener;
	/**
	 * Zero means no gravity was set; the window is then centered.
	 */
	private int mGravity = 0;
	
	/**
	 * BTN_NO hides the whole button row, BTN_ONE keeps only the left button, BTN_TWO shows both.
	 */
	public static enum TYPE_SHOW{BTN_NO, BTN_ONE, BTN_TWO};
	private TYPE_SHOW mType = TYPE_SHOW.BTN_TWO;
	
	
	private String mTitle;
	private String mContent;


	public TipsDialog() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// An empty BitmapDrawable replaces the default window background, so only the layout's own
		// background is drawn.
		dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (mLayout == null) {
			this.mLayout = inflater.inflate(R.layout.common_dialog_tips,
					container, false);
			Window w = getDialog().getWindow();
			if (mGravity != 0) {
				w.getAttributes().gravity = mGravity;
			} else {
				w.getAttributes().gravity = Gravity.CENTER;
			}
			
			((TextView) mLayout.findViewById(R.id.tv_common_tips_title)).setText(mTitle);
			((TextView) mLayout.findViewById(R.id.tv_common_tips_content)).setText(mContent);
			
			mBtnLeft = (TextView) mLayout.findViewById(R.id.tv_common_tips_left);
			mBtnRight = (TextView) mLayout.findViewById(R.id.tv_common_tips_right);
			
			// Any type other than BTN_ONE and BTN_NO, that is BTN_TWO, falls to the default
			// branch, which wires both buttons.
			switch (mType) {
			case BTN_ONE:
				if (mLeftClickListener!= null) {
					mBtnLeft.setOnClickListener(mLeftClickListener);
				}
				// With one button, the right button and the vertical divider between the buttons
				// are hidden; the left listener is the only one used.
				mBtnRight.setVisibility(View.GONE);
				mLayout.findViewById(R.id.view_common_tips_btn_divider_v).setVisibility(View.GONE);
				break;
			case BTN_NO:
				mLayout.findViewById(R.id.ll_common_tips_btns).setVisibility(View.GONE);
				mLayout.findViewById(R.id.view_common_tips_btn_divider_h).setVisibility(View.GONE);
				break;

			default:
				if (mRightClickListener != null) {
					mBtnRight.setOnClickListener(mRightClickListener);
				}
				if (mLeftClickListener != null) {
					mBtnLeft.setOnClickListener(mLeftClickListener);
				}
				break;
			}
			
			// Empty or null texts leave the layout's default button labels in place.
			if (!TextUtils.isEmpty(mLeftText)) {
				mBtnLeft.setText(mLeftText);
			}
			
			if (!TextUtils.isEmpty(mRightText)) {
				mBtnRight.setText(mRightText);
			}
		}

		ViewGroup parent = (ViewGroup) mLayout.getParent();
		if (parent != null) {
			parent.removeView(mLayout);
		}

		return mLayout;
	}
	public void setLeftBtnText(String text) {
		this.mLeftText = text;
	}

	public void setRightBtnText(String text) {
		this.mRightText = text;
	}
	
	public void setTitle(String title){
		mTitle = title;
	}
	
	public void setContent(String content){
		mContent = content;
	}
	
	public void setRightOnClickListener(OnClickListener l) {
		this.mRightClickListener = l;
	}

	public void setLeftOnClickListener(OnClickListener l) {
		this.mLeftClickListener = l;
	}
	
	/**
	 * Same effect as setLeftOnClickListener, which suits the BTN_ONE mode where only the left
	 * button is shown.
	 */
	public void setOnClickListener(OnClickListener l) {
		this.mLeftClickListener = l;
	}
	
	/**
	 * TIP：必须在onCreateView()之前调用
	 * @param gravity
	 */
	public void setGravity(int gravity) {
		this.mGravity = gravity;
	}
	
	/**
	 * TIP：初始化时调用
	 * @param type:默认值为TYPE_SHOW.BTN_TWO
	 */
	public void setShowType(TYPE_SHOW type) {
		this.mType = type;
	}

}
