/*
 * Base for the group search panels: a subclass supplies the layout through _onCreateView, and this
 * class finds the clear button, search button and search field in it and wires them up. A search
 * tap trims the text, then checkKey decides the outcome. A rejected key goes to showToast. An
 * accepted key is sent to the handler from setHandler, with getMessageWhat() as what and the key
 * as obj.
 */
package com.nd.android.u.contact.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.nd.android.u.contact.R;

public abstract class XYSearchGroupBaseFragment extends Fragment implements
		View.OnClickListener, TextWatcher {
	private View view;

	/**
	 * Message codes a subclass returns from getMessageWhat, so the parent handler can tell which
	 * search panel sent the key.
	 */
	public static final int SEARCH_BY_NUM_MESSAGE_WHAT = 1000;
	public static final int SEARCH_BY_KEY_MESSAGE_WHAT = 1001;
	
	private Button cleanTextBtn,mSearchBtn;
	private EditText mSearchText;
	private Handler parentHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The subclass layout must contain the three ids looked up in init, and init must run
		// before initEvent uses those views.
		view = _onCreateView(inflater, container, savedInstanceState);
		init();
		initEvent();
		
		return view;
	}
	
	private void init(){
		cleanTextBtn = (Button) view.findViewById(R.id.header_btn_clear_input);
		mSearchBtn = (Button) view.findViewById(R.id.search_group_btn);
		mSearchText = (EditText) view.findViewById(R.id.header_text_search);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setHasOptionsMenu(true);
	}

	protected void initEvent() {
		cleanTextBtn.setOnClickListener(this);
		mSearchBtn.setOnClickListener(this);
		mSearchText.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_btn_clear_input) {
			cleanEidtText();
		} else if (v.getId() == R.id.search_group_btn) {
		    String key = mSearchText.getText().toString().trim();
		    boolean isShowToast = checkKey(key);
		    if(isShowToast){
		    	showToast(key);
		    }else{
		    	Message msg = Message.obtain();
				msg.what = getMessageWhat();
				msg.obj = key;
				// parentHandler is used without a null check, so setHandler must be called before
				// the first search tap.
				parentHandler.sendMessage(msg);
		    }
		}

	}

    public void cleanEidtText(){
    	mSearchText.setText("");
    }
	
	
	public void setHandler(Handler parentHandler){
		this.parentHandler = parentHandler;
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// An empty field gives the clear button the btn_search_auto background; any text gives it
		// the cancel background.
		if (s.length() == 0) {
			cleanTextBtn.setBackgroundResource(R.drawable.btn_search_auto);
		} else {
			cleanTextBtn.setBackgroundResource(R.drawable.bt_search_cancel_bg);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
	protected abstract View _onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);
	protected abstract void showToast(String key);
	protected abstract int getMessageWhat();
	protected abstract boolean checkKey(String key);
	
	

}
