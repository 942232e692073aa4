/*
 * Shows a titled message dialog that reports the user's answer to an optional listener: 0 for OK
 * or -1 for Cancel. The three-string constructor puts it in single-button mode, where onCreate
 * hides the two-button row and shows a layout with only btn_ok. The other constructor shows both
 * Cancel and OK. Both modes share one click listener, and Back counts as OK in single-button mode.
 */
package com.android.u.weibo.contact.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.u.weibo.R;

public class DlgTip extends Dialog
{
	/**
	 * 向调用该dlg的activity传递返回值
	 */
	public interface OnDlgTipDismissListener 
	{	
		/** 返回结果   0 --- 确定    -1 --- 取消**/
		void getTipResult(int iResultCode);
	}
	private LinearLayout mlayoutSwitch;
	private String m_strTip = "";
	private String m_strOK = "";
	private String m_strCancel = "";
	private String m_strDlgTitle = "";
	private TextView m_tvTitle;
	private TextView m_tvTextTip;
	private Button m_btnCancel;
	private Button m_btnOK;
	private OnDlgTipDismissListener m_DismissListener;
	
	private RelativeLayout mlayoutOnlyTip; // 只有一个按钮时的布局
	private Button mbtnOK;
	/**
	 * Set only by the single-button constructor. It decides which button row onCreate shows and
	 * whether Back reports a result.
	 */
	private boolean mbOnlyTip = false; // 是否只有一个按钮
	
	public DlgTip(Context context, String strDlgTitle,String strTip, String strOK, int Resid) 
	{
        super(context, Resid);
        m_strDlgTitle = strDlgTitle;
        m_strTip = strTip;
        m_strOK = strOK;
        m_strCancel = "";
        mbOnlyTip = true;
    }
	
	public DlgTip(Context context, String strDlgTitle, String strTip,String strCancel, String strOK, int Resid) 
	{
        super(context, Resid);
        m_strDlgTitle = strDlgTitle;
        m_strTip = strTip;
        m_strOK = strOK;
        m_strCancel = strCancel;
    }
	
	public void setOnAfterDismissListener(OnDlgTipDismissListener dismissListener)
	{
		m_DismissListener = dismissListener;
	}

/**
* @see android.app.Dialog#onCreate(android.os.Bundle)
*/
@Override
public void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.dlg_tip);
	
	mlayoutSwitch = (LinearLayout) findViewById(R.id.layout_switch);
	m_btnCancel =(Button) findViewById(R.id.button_cancel);
	m_btnOK =(Button) findViewById(R.id.button_ok);
	m_btnCancel.setOnClickListener(clickListener);
	m_btnOK.setOnClickListener(clickListener);

	m_tvTitle = (TextView) findViewById(R.id.dlg_title);
	m_tvTitle.setText(m_strDlgTitle);

	m_btnOK.setText(m_strOK);
	// In single-button mode the hidden Cancel button gets an empty label.
	m_btnCancel.setText(m_strCancel);
	
	m_tvTextTip = (TextView) findViewById(R.id.dlg_tv_tip);
	m_tvTextTip.setText(m_strTip);
	
	mlayoutOnlyTip = (RelativeLayout)findViewById(R.id.layout_only_tip);
	mbtnOK = (Button)findViewById(R.id.btn_ok);
	mbtnOK.setOnClickListener(clickListener);
	if (mbOnlyTip)
	{
		mlayoutSwitch.setVisibility(View.GONE);
		mlayoutOnlyTip.setVisibility(View.VISIBLE);
	}
	else
	{
		mlayoutSwitch.setVisibility(View.VISIBLE);
		mlayoutOnlyTip.setVisibility(View.GONE);
	}
}

/**
 * button_ok and btn_ok both report 0, so OK gives the same result in either mode. The listener is
 * always called before dismiss.
 */
protected View.OnClickListener clickListener = new View.OnClickListener()
{
public void onClick(View v)
{
	final int id = v.getId();
	if (R.id.button_cancel == id)
	{
		if (m_DismissListener != null)
			m_DismissListener.getTipResult(-1);
		
		DlgTip.this.dismiss();
	}
	else if (R.id.button_ok == id || R.id.btn_ok == id)
	{
		if (m_DismissListener != null)
			m_DismissListener.getTipResult(0);
		
		DlgTip.this.dismiss();
	}
}
};

@Override
public boolean onKeyDown(int keyCode, KeyEvent event)
{
	switch (keyCode) 
	{
	case KeyEvent.KEYCODE_BACK:  // 只有一个按钮时，返回键等同于点击确定按钮
		// Back counts as OK only in single-button mode and only when a listener is set. In every
		// case the key still reaches the default handling below.
		if (mbOnlyTip)
		{
			if (m_DismissListener != null)
			{
				m_DismissListener.getTipResult(0);
				DlgTip.this.dismiss();
			}
		}
		break;
	default:
		break;
	}
	return super.onKeyDown(keyCode, event);
}
}
