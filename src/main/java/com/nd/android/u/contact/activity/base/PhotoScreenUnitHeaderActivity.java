/*
 * Common header for screens that browse unit staff. It binds the header's back button, search
 * icon, title and search field, and routes clicks. The search icon opens department search for
 * `unitid` and `deptid`, then closes this screen. The back button returns to
 * `PhotoScreenUnitActivity` when the search field is visible, otherwise it just closes.
 * `initComponent` must run before `initEvent`, which uses the views it finds.
 */
package com.nd.android.u.contact.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.contact.R;
import com.nd.android.u.contact.activity.PhotoScreenUnitActivity;
import com.nd.android.u.contact.activity.SearchDepartActivity;
import com.product.android.ui.activity.BaseActivity;

/**
 * 
 * 获取单位人员通用头部Activity
 *
 */
public class PhotoScreenUnitHeaderActivity extends BaseActivity implements View.OnClickListener {
    protected Button leftBtn;
    protected TextView titleText;
    /**
     * Never assigned here; a subclass must set it before `initEvent` runs for it to get the click
     * listener.
     */
    protected Button rightBtn;
    protected ImageView searchBtn;
    protected EditText searchEdit;
    /**
     * Passed to the search screen; both ids stay 0 unless a subclass sets them.
     */
    protected int unitid;
    protected int deptid;
	protected LinearLayout rightLayout;

	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		return super._onCreate(savedInstanceState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void initComponent() {
		super.initComponent();
		leftBtn = (Button)findViewById(R.id.header_btn_left);
		searchBtn = (ImageView) findViewById(R.id.header_bt_search);
		titleText = (TextView)findViewById(R.id.header_text_title);
		rightLayout = (LinearLayout)findViewById(R.id.header_layout_right);
		searchEdit = (EditText)findViewById(R.id.header_edit_title);

	}
	
	protected final void setActivityTitle(String str) {
		titleText.setText(str);
	}
	
	@Override
	protected void initEvent() {
		leftBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		// Title and search field clicks reach `onClick` but match no branch there, so they do
		// nothing.
		titleText.setOnClickListener(this);
		searchEdit.setOnClickListener(this);
		if(rightBtn != null) {
			rightBtn.setOnClickListener(this);
		}
	}

	@Override
	public final void onClick(View v) {
		if(v.getId() == R.id.header_btn_left){
			leftBtnHandle();
		} else if(v.getId() == R.id.header_bt_search || v.getId() == R.id.header_btn_search_control){
			Intent intent = new Intent(this, SearchDepartActivity.class);
			intent.putExtra("unitid", unitid);
			intent.putExtra("departid", deptid);
			startActivity(intent);
			// This screen closes after launching search, so it does not stay beneath the search
			// screen.
			this.finish();
		}
	}
	
	protected final void leftBtnHandle() {
		// A visible search field means the screen is in search mode, so back opens
		// `PhotoScreenUnitActivity` before closing.
		if (searchEdit.getVisibility() == View.VISIBLE) {
			Intent intent = new Intent(this, PhotoScreenUnitActivity.class);
			startActivity(intent);
		} 
		finish();
	}
}
