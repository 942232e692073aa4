/*
 * Shows a dialog that edits one text value, checks it by type and hands the trimmed text to a
 * listener before closing. The constructor stores the title, hint, default value and type, and
 * onCreate builds the view and adjusts the input by type. An OK click checks the text and, when it
 * is valid and a listener is set, calls getValueAndDismiss. Cancel just dismisses.
 */
package com.product.android.ui.dialog;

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
import com.nd.android.u.allcommon.R;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DlgModifyText extends Dialog {
	private Button m_btnCancel;
	private Button m_btnReset;
	private Button m_btnSave;
	private EditText m_etTextValue;
	private Context m_context;
	private String m_strDlgTitle;
	private String m_strHint;
	private String m_strDefaultValue;
	private TextView m_tvTitle;

	private OnDlgModifyTextDismissListener m_DismissListener;
	public static final int TEXT_TYPE_PHONE = 0;
	public static final int TEXT_TYPE_EMAIL = 1;
	public static final int TEXT_TYPE_DISCUSSION  = 2;
	private static final int DISCUSSION_NAME_MAX_LENGTH = 18;
	private static final int DISCUSSION_NAME_MIN_LENGTH = 2;
	private int m_iTextType = -1;

	/**
	 * Resid is passed to Dialog as its theme.
	 */
	public DlgModifyText(Context context, int iTextType, String strDlgTitle,
			String strHint, String strDefaultVaule, int Resid) {
		super(context, Resid);
		m_context = context;
		this.m_iTextType = iTextType;
		m_strDlgTitle = strDlgTitle;
		m_strHint = strHint;
		m_strDefaultValue = strDefaultVaule;
	}

	public void setOnAfterDismissListener(OnDlgModifyTextDismissListener listener) {
		m_DismissListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Both layouts must provide the button_cancel, button_ok, dlg_title and text_value ids
		// looked up below.
		if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY){
			setContentView(R.layout.xy_dialog_modify);
		}else{
			setContentView(R.layout.dlg_modify_text);
		}
		m_btnCancel = (Button) findViewById(R.id.button_cancel);
		m_btnSave = (Button) findViewById(R.id.button_ok);

		m_btnCancel.setOnClickListener(clickListener);
		m_btnSave.setOnClickListener(clickListener);

		m_tvTitle = (TextView) findViewById(R.id.dlg_title);
		m_tvTitle.setText(m_strDlgTitle);

		m_etTextValue = (EditText) findViewById(R.id.text_value);
		m_etTextValue.setHint(m_context.getString(R.string.personal_input, m_strHint));
		if(m_iTextType == TEXT_TYPE_PHONE){
			m_etTextValue.setInputType(InputType.TYPE_CLASS_NUMBER);
		}

		if (!TextUtils.isEmpty(m_strDefaultValue)) {
			m_etTextValue.setText(m_strDefaultValue);
			// Puts the cursor after the prefilled text.
			m_etTextValue.setSelection(m_strDefaultValue.length());
		}
		// Runs after the generic hint, so the discussion hint replaces it, and the length filter
		// stops typing past 18 characters.
		if(DlgModifyText.TEXT_TYPE_DISCUSSION == m_iTextType){
			m_etTextValue.setHint(R.string.group_name_default);
			InputFilter[] filters = {new InputFilter.LengthFilter(DISCUSSION_NAME_MAX_LENGTH)};
			m_etTextValue.setFilters(filters);
		}

	}

	protected android.view.View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			int cliId;
			cliId = v.getId();
			if (cliId == R.id.button_cancel) {
				dismiss();

			} else if (cliId == R.id.button_ok) {
				String strtext = m_etTextValue.getText().toString().trim();
				// The text is trimmed first, so input made only of spaces counts as empty.
				if (TextUtils.isEmpty(strtext)) {
					Toast.makeText(
							m_context,
							m_context.getString(R.string.personal_save,
									m_strHint), Toast.LENGTH_LONG).show();
					return;
				}
				String regex;
				String strError = m_context.getString(
						R.string.personal_input, m_strHint);
				//check the validity of value
				if(DlgModifyText.TEXT_TYPE_DISCUSSION != m_iTextType){
					if (m_iTextType == TEXT_TYPE_EMAIL) {
						// The pattern accepts letters of either case and a top-level domain of two
						// or more letters.
						regex = "^[0-9a-zA-Z._-]+@(([0-9a-zA-Z]+)[.])+[a-zA-Z]{2,}$";
					}else {
						// Requires exactly eleven digits starting with 1, so 10000000000 passes
						// and a ten-digit value fails.
						regex = "1\\d{10}";
					}
					//validate
					Pattern p = Pattern.compile(regex);
					Matcher m = p.matcher(strtext);
					if (!m.matches()) {
						Toast.makeText(m_context, strError,
								Toast.LENGTH_LONG).show();
						return;
					}
				}else{
					// The bounds apply to the trimmed text, which must be 2 to 18 characters long.
					if (strtext.length() > DISCUSSION_NAME_MAX_LENGTH){
						ToastUtils.display(m_context, R.string.discussion_name_limit_max);
						return;
					} 
					if (strtext.length() < DISCUSSION_NAME_MIN_LENGTH) {
						ToastUtils.display(m_context, R.string.discussion_name_limit_min);
						return;
					}
				}

				//if value is right, pass it to the listener and dismiss the dialog
				if (m_DismissListener != null) {
					getValueAndDismiss();
				}
			}
		}
	};

	private void getValueAndDismiss() {
		// Rereads and trims the field, so the listener gets the same text that was checked, and it
		// is called before the dialog closes.
		m_DismissListener.GetTextValue(m_etTextValue.getText().toString().trim());
		dismiss();
	}

	public interface OnDlgModifyTextDismissListener {
		/**
		 * 重写这个方法.
		 */
		void GetTextValue(String strTextValue);
	}

}
