/*
 * Shows an input dialog that edits a phone number, an email address or a discussion name, checks
 * the trimmed text against rules for that type, and hands it to OnDlgModifyTextDismissListener
 * before closing. The constructor stores the type, title, hint and default value. onCreate binds
 * the views and applies settings for the type. The OK click handler validates and then calls
 * getValueAndDismiss, while invalid input shows a toast and leaves the dialog open.
 */
package com.nd.android.u.contact.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.smiley.Smileyhelper;
import com.nd.android.u.contact.R;

import java.util.regex.Pattern;

/**
 * IM 新增好友 / 分组名称输入框
 */
public class InputDismissNameDialog extends Dialog {

	public static final int TEXT_TYPE_PHONE = 0x0000;   //电话号码修改
	public static final int TEXT_TYPE_EMAIL = 0x0001;	//邮箱修改 
	public static final int TEXT_TYPE_DISCUSSION = 0x0002; //讨论组名修改
	
	/**
	 * Also gates submission: when null, OK still validates but neither reports the value nor
	 * closes the dialog.
	 */
	private OnDlgModifyTextDismissListener m_DismissListener;	
	
    private Context m_context;
    
    /**
     * 弹出框的标题
     */
    private String m_strDlgTitle;
    
    /**
     * 输入EditText的提示语
     */
    private String m_strHint;
    
    /**
     * 显示的类型
     */
    private int m_iTextType = -1;
    
    /**
     * Default value for text
     */
    private String m_strDefaultValue;
    
    /**
     * 弹出框标题
     */
    private TextView m_tvTitle;
    
    /**
     * 取消按钮
     */
    private TextView m_btnCancel;
    
    /**
     * 重置按钮
     */
    private Button m_btnReset;
    
    private TextView m_btnSave;
    
    /**
     * 要输入的变更值
     */
    private EditText m_etTextValue;
    
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if(viewId == R.id.tv_dialog_cancle) {
                dismiss();
            } else if(viewId == R.id.tv_dialog_ok){
            	String strDefaultName = m_etTextValue.getText().toString().trim();
        		// Blank or whitespace-only input is rejected for every type, with a toast built
        		// from the hint.
        		if(TextUtils.isEmpty(strDefaultName))
        		{
                    Toast.makeText(m_context, m_context.getString(R.string.personal_save, m_strHint), Toast.LENGTH_LONG).show();
        			return;
        		}
        		else if(m_iTextType != TEXT_TYPE_DISCUSSION) {
        			String strWarning = m_context.getString(R.string.personal_input, m_strHint);
        			Pattern pattern;
        			if(m_iTextType == TEXT_TYPE_EMAIL) {
        				pattern = Pattern.compile("^[0-9a-zA-Z._-]+@(([0-9a-zA-Z]+)[.])+[a-zA-Z]{2,}$");
        			} else {
        				// matches() needs the whole text to be exactly 11 digits starting with 1:
        				// "12345678901" passes, and "+112345678901" or a 10-digit number fails.
        				pattern = Pattern.compile("1\\d{10}");
        			}
        			
            		if (!pattern.matcher(strDefaultName).matches()){
                        Toast.makeText(m_context, strWarning, Toast.LENGTH_LONG).show();
            			return;
            		}
        		} else {
        			// Length is counted in UTF-16 chars after trimming; the input filter already
        			// caps typing at 18, but leading or trailing spaces can make the trimmed text
        			// shorter than 2.
        			int len = strDefaultName.length();
        			if(len > DISCUSSION_NAME_MAX_LENGTH){
        				ToastUtils.display(m_context, R.string.discussion_name_limit_max);
        				return;
        			}else if(len < DISCUSSION_NAME_MIN_LENGTH){
        				ToastUtils.display(m_context, R.string.discussion_name_limit_min);
        				return;
        			} else if(Smileyhelper.containEmoji(strDefaultName)) {
        				ToastUtils.display(m_context, R.string.discussion_name_not_emoji);
        			    return;
        			}
        		}
        		// Valid input with no listener set leaves the dialog open.
        		if(m_DismissListener != null) {
            		getValueAndDismiss();
            	}
            }
        }
    };
    /**
     * Both bounds are inclusive, so names of 2 and of 18 characters are accepted.
     */
    private static final int DISCUSSION_NAME_MAX_LENGTH = 18;
    private static final int DISCUSSION_NAME_MIN_LENGTH = 2;
    
    /**
     * Public constructor
     */
    public InputDismissNameDialog(Context context, int iTextType, String strDlgTitle, String strHint, String strDefaultVaule, int Resid) {
        super(context, Resid);
        m_context = context;
        m_iTextType = iTextType;
        m_strDlgTitle = strDlgTitle;
        m_strHint = strHint;
        m_strDefaultValue = strDefaultVaule;
    }

    /**
     * @param dismissListener
     *            Callback after dismiss
     */
    public void setOnAfterDismissListener(OnDlgModifyTextDismissListener dismissListener) {
        m_DismissListener = dismissListener;
    }
    
    /* (non-Javadoc)
     * @see android.app.Dialog#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_friend_group_dialog);
        
        m_btnCancel = (TextView)findViewById(R.id.tv_dialog_cancle);
        m_btnSave = (TextView)findViewById(R.id.tv_dialog_ok);
        m_btnCancel.setOnClickListener(clickListener);
        m_btnSave.setOnClickListener(clickListener);
        
        m_tvTitle = (TextView)findViewById(R.id.tv_dialog_title);
        m_tvTitle.setText(m_strDlgTitle);
        
        m_etTextValue = (EditText)findViewById(R.id.et_friend_group_name);
        // For the discussion type this hint is replaced further down by the default group-name
        // hint.
        m_etTextValue.setHint(m_context.getString(R.string.personal_input, m_strHint));
        // Only the phone type switches to a numeric keyboard; email and name input keep the
        // layout's input type.
        if(m_iTextType == TEXT_TYPE_PHONE) {
        	m_etTextValue.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        
        // A non-empty default pre-fills the field and puts the cursor after its last character.
        if(!TextUtils.isEmpty(m_strDefaultValue))
        {
        	m_etTextValue.setText(m_strDefaultValue);
        	m_etTextValue.setSelection(m_strDefaultValue.length()); //设置指针到最后
        }

        if(InputDismissNameDialog.TEXT_TYPE_DISCUSSION == m_iTextType) {
        	m_etTextValue.setHint(R.string.group_name_default);
        	// setFilters replaces any filters from the layout, so the 18-character cap becomes the
        	// only typing limit.
        	InputFilter[] filters = { new InputFilter.LengthFilter(DISCUSSION_NAME_MAX_LENGTH) };
            m_etTextValue.setFilters(filters);
        }
    }

    private void getValueAndDismiss()
    {
        // Trimmed again so the listener gets the same text that was validated.
        String strTextValue = m_etTextValue.getText().toString();

        // Called only after the click handler has checked that the listener is not null.
        m_DismissListener.GetTextValue(strTextValue.trim());
        this.dismiss();
    }
 
    /**
     * 返回编辑结果的接口
     * */
    public interface OnDlgModifyTextDismissListener
    {
        /**
         * Callback after set
         * 
         * @param strValue
         *            Changed value
         */
        void GetTextValue(String strValue);
    }
}
