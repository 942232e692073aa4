/*
 * Entry screen for adding a friend. It takes a username and, when the search button is pressed,
 * starts SearchUserResultActivity with the trimmed name under the "username" extra. Tapping the
 * user-id row or its icon focuses the input, swaps the icon to the expanded drawable and opens the
 * soft keyboard. Views and listeners are set up in _onCreate only when the base _onCreate
 * succeeds. The title and the hidden right button are applied again on every onStart.
 */
package com.nd.android.u.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.android.utils.ToastUtils;
import com.nd.android.u.contact.R;
import com.product.android.ui.activity.HeaderActivity;

/**
 * 加好友
 * 
 */
public class SearchUserActivity extends HeaderActivity {
	protected static final String TAG = "SearchUserActivity";
	private EditText usernameedit = null;
	private Button searchbtn = null;
	private RelativeLayout relative1 = null;
	private ImageView img1 = null;
	private InputMethodManager imm; 

	@Override
	protected final boolean _onCreate(Bundle savedInstanceState) {
		if (super._onCreate(savedInstanceState)) {
			setContentView(R.layout.search_user);
			initComponent();
			initEvent();
		}

		return true;
	}
	@Override
	protected final void onStart() {
		super.onStart();
		initComponentValue();
	}


	@Override
	public final void initComponent() {
		super.initComponent();
		
		usernameedit = (EditText) findViewById(R.id.searchuser_edit_name);
		relative1=(RelativeLayout)this.findViewById(R.id.searchuser_relative_userid);
		img1=(ImageView)this.findViewById(R.id.searchuser_img1);
		searchbtn = (Button) findViewById(R.id.searchuser_btn);
		relative1.setOnClickListener(imgOnClick);
		img1.setOnClickListener(imgOnClick);
		searchbtn.setOnClickListener(friendSearchOnClicked);
		// imgOnClick uses imm, so this lookup must finish before either view can be clicked.
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);   
	}
	
	private View.OnClickListener imgOnClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			usernameedit.requestFocus();
			img1.setBackgroundResource(R.drawable.expand);
			imm.showSoftInput(usernameedit, 0);  
		  }
	};
	

	@Override
	protected final void initComponentValue() {
		super.initComponentValue();
		setActivityTitle(R.string.addfriend);
		rightBtn.setVisibility(View.GONE);
	}

	View.OnClickListener friendSearchOnClicked = new View.OnClickListener() {
		// The name lives in a field of the listener and is overwritten on each click.
		String username;

		@Override
		public void onClick(View v) {
			username = usernameedit.getText().toString();
			// Whitespace-only input shows a toast and starts nothing. Otherwise the extra carries
			// the trimmed text, e.g. "  bob " becomes "bob".
			if ((username != null) && (!(username.trim().equals("")))) {
				username = username.trim();
				Intent intent = new Intent();
				intent.setClass(SearchUserActivity.this, SearchUserResultActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("username", username);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				ToastUtils.display(SearchUserActivity.this, R.string.please_enter_name);
			}
		}
	};
}
