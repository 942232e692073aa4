/*
 * Lets the user search groups either by group id or by keyword, then opens the result screen with
 * the entered text. Tapping a section header or its arrow icon opens that section's input and
 * closes the other. The choice is stored in type, 0 for id and 1 for keyword. The search button
 * reads the field that matches type, shows a toast on empty input, and sends the text plus type as
 * Intent extras. _onCreate sets the layout before initComponent looks up views, and onStart
 * applies the title again on every start.
 */
package com.nd.android.u.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.common.android.utils.ToastUtils;
import com.nd.android.u.contact.R;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.ui.activity.HeaderActivity;

/**
 * 功能描述-搜索群组页面.
 */
public class SearchGroupActivity extends HeaderActivity{
	protected static final String TAG = SearchGroupActivity.class.getSimpleName();
	
	private EditText groupIdEdit = null;
	private Button searchbtn = null;
	private EditText keyEdit = null;
	private RelativeLayout relative1 = null;
	private RelativeLayout relative2 = null;
	private LinearLayout linear1 = null;
	private LinearLayout linear2 = null;
	private ImageView img1 = null;
	private ImageView img2 = null;

	private InputMethodManager imm;
	/**
	 * Current search mode, 0 for the group-id section and 1 for the keyword section. It starts at
	 * 0, so tapping the id section does nothing until the keyword section has been chosen once.
	 */
	private int type = 0;
	
	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		// Setup runs only when the base class accepts creation; true is returned in either case.
		if(super._onCreate(savedInstanceState)) {
			// 根据不同的Product版本设置引用不同的布局
			if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
				// The layout must be set before initComponent, because findViewById resolves ids
				// against it. Both layouts therefore need every id looked up there, or the
				// listener calls on a null view will fail.
				setContentView(R.layout.xy_search_group);
			}
			else {
				setContentView(R.layout.search_group);
			}
			
			initComponent();
			initEvent();
		}
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This runs on each start, not only on creation, so the title and the hidden right button
		// are applied again when the activity comes back to the front.
		initComponentValue();
	}

	/**
	 * 初始化各界面项
	 */
	@Override
	public void initComponent() {
		super.initComponent();
		groupIdEdit = (EditText) findViewById(R.id.search_group_edit_workid);
		keyEdit = (EditText) findViewById(R.id.search_group_edit_studentid);
		relative1 = (RelativeLayout) findViewById(R.id.search_group_relative_userid);
		relative2 = (RelativeLayout) findViewById(R.id.search_group_relative_nickname);
		linear1 = (LinearLayout) findViewById(R.id.search_group_layout_userid);
		linear2 = (LinearLayout) findViewById(R.id.search_group_layout_nickname);
		img1 = (ImageView) findViewById(R.id.search_group_img1);
		img2 = (ImageView) findViewById(R.id.search_group_img2);
		searchbtn = (Button) findViewById(R.id.search_group_btn);
		relative1.setOnClickListener(imgOnClick);
		relative2.setOnClickListener(imgOnClick);
		img1.setOnClickListener(imgOnClick);
		img2.setOnClickListener(imgOnClick);
		searchbtn.setOnClickListener(friendSearchOnClicked);
		// imm must be set before any tap, because imgOnClick uses it to raise the keyboard for the
		// newly opened field.
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}
	
	private View.OnClickListener imgOnClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			int resource = v.getId();
			// Both the header row and its icon select the id mode. The type guard turns a tap on
			// the section that is already open into a no-op.
			if (resource == R.id.search_group_img1 || resource == R.id.search_group_relative_userid) {
				if(type != 0){
					linear1.setVisibility(View.VISIBLE);
					linear2.setVisibility(View.GONE);
					groupIdEdit.requestFocus();
					img1.setBackgroundResource(R.drawable.expand);
					img2.setBackgroundResource(R.drawable.expander_ic_folder);
					// The keyboard is requested after requestFocus, so it attaches to the field
					// that was just revealed.
					imm.showSoftInput(groupIdEdit, 0);
					type = 0;
				}
			} else if (resource == R.id.search_group_img2 || resource == R.id.search_group_relative_nickname) {
				if(type != 1){
					linear2.setVisibility(View.VISIBLE);
					linear1.setVisibility(View.GONE);
					img2.setBackgroundResource(R.drawable.expand);
					img1.setBackgroundResource(R.drawable.expander_ic_folder);
					keyEdit.requestFocus();
					imm.showSoftInput(keyEdit, 0);
					type = 1;
				}
			}
		}
	};

	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		setActivityTitle(R.string.search_group);
		rightBtn.setVisibility(View.GONE);
	}

	/**
	 * 搜索按钮点击事件
	 */
	View.OnClickListener friendSearchOnClicked = new View.OnClickListener() {
		String groupid;
		String key;
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			switch (type) {
			case 0:
				groupid = groupIdEdit.getText().toString();
				// This only checks for an empty field. Whitespace-only input passes and is sent
				// on; the result screen trims only the keyword, not the group id.
				if (groupid == null || groupid.equals("")) {
					ToastUtils.display(SearchGroupActivity.this, R.string.please_enter_group_name);
					return;
				}
				bundle.putString("groupid", groupid);
				break;
			case 1:
				key = keyEdit.getText().toString();
				if (key == null || key.equals("")) {
					ToastUtils.display(SearchGroupActivity.this, R.string.please_enter_key);
					return;
				}
				bundle.putString("key", key);
				break;
			// type is only ever set to 0 or 1 in this class, so this branch would forward a bundle
			// that holds nothing but type.
			default:
				break;
			}
			Intent intent = new Intent();
			intent.setClass(SearchGroupActivity.this, SearchGroupResultActivity.class);
			// The result screen uses type to decide which extra to read. For example, keyword mode
			// with "math" sends {key: "math", type: 1}.
			bundle.putInt("type", type);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
}
