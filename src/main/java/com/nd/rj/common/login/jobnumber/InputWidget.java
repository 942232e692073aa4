/*
 * A text-field row with a drop-down button and a clear button, used for the login form's account
 * and password boxes. The constructor inflates the layout into this RelativeLayout. A text watcher
 * shows the clear button only while the box has text, and both buttons' clicks go through onClick.
 * When an InputWidgetInteract is set, clearing and picking a stored user are handed to it so the
 * owner can update several fields together. Without it, the clear button empties only this box and
 * the drop-down does nothing.
 */
package com.nd.rj.common.login.jobnumber;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.nd.android.u.oap.jmedu.R;
import com.nd.rj.common.login.view.NdUserPopup;

public class InputWidget extends RelativeLayout implements View.OnClickListener {

	private EditText mEtInput;
	private View mDropDown;
	private View mPopupAnchorView;
	private InputWidgetInteract mWidgetInteract;

	public InputWidget(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context);
	}

	/**
	 * Callbacks the owning form implements. onCleanAllWidget gets true when clearing comes from
	 * the user popup and false when it comes from the clear button.
	 */
	public interface InputWidgetInteract {
		public void onCleanAllWidget(boolean isCallByClickSetOrigin);
		public void setPasswordWidget(String password);
		public void setAccountWidget(String account);
	}

	private void initView(Context context) {
		// 加载view
		LayoutInflater inflater = LayoutInflater.from(context);
		View viewRoot = inflater.inflate(R.layout.view_input, this, true);

		mDropDown = viewRoot.findViewById(R.id.ll_drop_down);
		mDropDown.setOnClickListener(this);

		final View cleanInput = viewRoot.findViewById(R.id.ll_clean_input);
		cleanInput.setOnClickListener(this);

		mEtInput = (EditText) viewRoot.findViewById(R.id.input);
		mEtInput.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// INVISIBLE rather than GONE, so the button keeps its space in the layout while
				// hidden.
				cleanInput.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
			}

		});

	}

	public void setPopupAnchorView(View popupAnchorView) {
		mPopupAnchorView = popupAnchorView;
	}

	public void setInputWidgetInteract(InputWidgetInteract interact) {
		mWidgetInteract = interact;
	}

	public void setHint(int resId) {
		mEtInput.setHint(resId);
	}

	public void setText(String text) {
		mEtInput.setText(text);
	}

	public String getText() {
		return mEtInput.getText().toString();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ll_drop_down:
			onClickDropDown();
			break;
		case R.id.ll_clean_input:
			// Without an interact object only this box is emptied; with one, the owner clears both
			// the account and password widgets.
			if(mWidgetInteract == null){
				onClickCleanInput();
			}else{
				// 清除帐号密码.
				mWidgetInteract.onCleanAllWidget(false);
			}			
			break;
		default:
			break;
		}

	}

	private void onClickDropDown() {
		// Needs both an anchor view and an interact object; if either is missing the click is
		// ignored.
		if (mPopupAnchorView != null && mWidgetInteract != null) {
			NdUserPopup userPopup = new NdUserPopup(mPopupAnchorView, new NdUserPopup.IUserOper() {

				@Override
				public void onSelectUser(String lastLoginAcc) {
					// A null account from the popup clears the whole form. A non-empty one is put
					// in the account field and the password field is set to an empty string. An
					// empty one changes nothing.
					if (lastLoginAcc == null) {
						mWidgetInteract.onCleanAllWidget(true);
					} else {
						String account = lastLoginAcc;
						String password = "";
						if (!TextUtils.isEmpty(account)) {
							mWidgetInteract.setAccountWidget(account);
							if (TextUtils.isEmpty(password)) {
								password = "";
							} else {
								password = HeartPasswordTransformationMethod.getDefaultShowPassword();
							}
							mWidgetInteract.setPasswordWidget(password);
						}
					}
				}
			});
			userPopup.show(0);
		}
	}

	private void onClickCleanInput() {
		cleanInput();
	}

	public void cleanInput() {
		mEtInput.setText("");
	}

	/**
	 * Changes only the inner EditText's id. onClick matches on the button ids, so click handling
	 * is unaffected.
	 */
	public void setEditTextId(int id) {
		mEtInput.setId(id);
	}

	public void setInputType(int type) {
		// Only the bare password variation gets the text class bit added, e.g.
		// TYPE_TEXT_VARIATION_PASSWORD becomes TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD, and
		// is shown through HeartPasswordTransformationMethod. Any other value, including an
		// already combined password type, is set unchanged.
		if (type == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
			mEtInput.setInputType(type | InputType.TYPE_CLASS_TEXT);
			mEtInput.setTransformationMethod(new HeartPasswordTransformationMethod());
		} else {
			mEtInput.setInputType(type);
		}
	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	public void setDropDownViewState(int stateVisible) {
		mDropDown.setVisibility(stateVisible);
	}

}
