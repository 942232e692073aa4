/*
 * Shows a user's tags as a read-only grid, loading them from the local tag table for the OAP_ID
 * extra or restoring them from saved state. onCreate loads the data before it builds the views,
 * because the view setup reads uid and tagList. Tapping a tag opens PersonalityTagActivity for
 * that tag. The header's right button is shown only for the signed-in user and opens
 * TagManagerActivity with the current list; an OK result replaces tagList and refreshes the grid.
 * Leaving by the back button or the back key broadcasts the final list for uid and then finishes.
 */
package com.nd.android.u.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.contact.R;
import com.nd.android.u.contact.dao.TagDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.broadcast.PersonInfoBroadHelper;
import com.product.android.business.config.Configuration;
import com.product.android.commonInterface.contact.TagInfo;
import com.product.android.ui.activity.BaseActivity;

import java.util.ArrayList;

public class TagDetailActivity extends BaseActivity implements View.OnClickListener{

	protected GridView labelGridView;
	protected CardAdapter selectedAdapter;

	protected TextView numberText;
	protected ArrayList<TagInfo> tagList;
	protected TextView tvNodata;
	private View content;

	private ImageView leftBtn;
	private ImageView header_layout_right;
	private long uid;
	/**
	 * Request code used to start TagManagerActivity; onActivityResult accepts a result only when
	 * it carries this value.
	 */
	private int Activity_Edit = 4098;
	@Override
	final protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY){
			setContentView(R.layout.xy_tag_detail);
		}else{
			setContentView(R.layout.tag_detail);
		}

		// Must run before initComponent, which reads uid to choose the edit button and empty text,
		// and calls refTagAdapter, which reads tagList.
		initData(savedInstanceState);

		initComponent();
		initEvent();

	}

	private void initData(Bundle savedInstanceState) {
		// On a fresh start the uid comes from the intent, defaulting to 0, and the list is queried
		// from the database. After recreation both come back from the bundle written by
		// onSaveInstanceState, so no query runs.
		if (savedInstanceState == null) {
			uid = getIntent().getLongExtra("OAP_ID", 0);
			getTagListByDB();
		} else {
			uid = savedInstanceState.getLong("OAP_ID");
			tagList = (ArrayList<TagInfo>) savedInstanceState.getSerializable("list");

		}
	}

	@Override
	final protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("OAP_ID", uid);
		outState.putSerializable("list", tagList);
	}

	@Override
	final protected void initComponent() {
		labelGridView = (GridView) findViewById(R.id.tag_manager_layout_grid); // 选中的标签

		tvNodata = (TextView) findViewById(R.id.tvNodata);
		content = findViewById(R.id.content);

		leftBtn = (ImageView) findViewById(R.id.header_btn_left);
		numberText = (TextView) findViewById(R.id.tag_text_number);
		header_layout_right = (ImageView) findViewById(R.id.header_layout_right);

		// Only the signed-in user's own tags are editable. For anyone else the edit button is
		// hidden, while INVISIBLE still keeps its space, and the empty text says there are no
		// tags.
		if(uid != ApplicationVariable.INSTANCE.getOapUid()){
			header_layout_right.setVisibility(View.INVISIBLE);
			tvNodata.setText(R.string.got_no_tag);
		}else{
			tvNodata.setText(R.string.select_tags_to_make_friends);
		}

		refTagAdapter();
	}

	@Override
	final protected void initEvent() {

		header_layout_right.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		labelGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid position indexes tagList directly, which is valid because CardAdapter
				// draws tagList in the same order.
				TagInfo tag = tagList.get(position);
				Intent intent = new Intent();
				intent.putExtra("tag", tag);
				intent.setClass(TagDetailActivity.this, PersonalityTagActivity.class);
				startActivity(intent);
			}
		});
	}

	final protected void updateTagSize() {
		if (tagList != null) {
			numberText.setText(String.format(getResources().getString(R.string.selected_num_tag), tagList.size()));
		}else{
			numberText.setText(String.format(getResources().getString(R.string.selected_num_tag), 0));
		}
	}

	public final void refTagAdapter(){
		// A null or empty list hides the content area and shows the empty-state text. The count
		// label is updated only in the non-empty branch.
		if(tagList == null || tagList.size() == 0){
			content.setVisibility(View.GONE);
			tvNodata.setVisibility(View.VISIBLE);
		}else{
			content.setVisibility(View.VISIBLE);
			tvNodata.setVisibility(View.GONE);
			// The adapter is created and attached once; later calls only notify it. Because it
			// reads the tagList field on every call, a list replaced in onActivityResult is picked
			// up as well.
			if (selectedAdapter == null) {
		        selectedAdapter = new CardAdapter();
		        labelGridView.setAdapter(selectedAdapter);
			} else {
				selectedAdapter.notifyDataSetChanged();
			}
			updateTagSize();
		}
	}

	public final void getTagListByDB() {
		// With no current user info the query is skipped, so on a fresh start tagList stays null
		// and the screen shows as empty.
		if(ApplicationVariable.INSTANCE.getCurrentUserInfo() != null){
			tagList = (ArrayList<TagInfo>) ContactDaoFactory.getImpl(TagDao.class).findTag(uid);
		}
	}

	public class CardAdapter extends BaseAdapter {
		@Override
		public final int getCount() {
			return tagList == null ? 0 : tagList.size();
		}

		@Override
		public final Object getItem(int position) {
			return tagList != null && tagList.size() > position ? tagList.get(position) : null;
		}

		@Override
		public final long getItemId(int position) {
			return 0;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(TagDetailActivity.this).inflate(R.layout.tag_card_item, null);
				holder = new Holder();
				holder.relativeLayout = (ViewGroup) convertView.findViewById(R.id.tag_card_item_layout);
				holder.textView = (TextView) convertView.findViewById(R.id.tag_card_item_name);

				holder.closeImg = (ImageView) convertView.findViewById(R.id.tag_card_item_img);
				// The shared card layout has a close icon, which is hidden because tags cannot be
				// removed on this screen.
				holder.closeImg.setVisibility(View.INVISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Backgrounds cycle through three drawables by position. For example, position 4 gives
			// 4 % 3 = 1, the second style, and the cycle restarts at positions 0, 3 and 6.
			int i = position % 3;
			switch (i) {
			case 0:
				holder.relativeLayout.setBackgroundResource(R.drawable.tag_item1_bg_selector);
				break;
			case 1:
				holder.relativeLayout.setBackgroundResource(R.drawable.tag_item2_bg_selector);
				break;
			case 2:
				holder.relativeLayout.setBackgroundResource(R.drawable.tag_item3_bg_selector);
				break;
			}
			holder.textView.setText("" + String.valueOf(tagList.get(position)));
			return convertView;
		}

		class Holder {
			ViewGroup relativeLayout;
			TextView textView;
			ImageView closeImg;
		}
	}

	@Override
	public final void onClick(View v) {
		if(v.getId() == R.id.header_layout_right){
			Intent intent = new Intent(this, TagManagerActivity.class);
			intent.putExtra("tag_list", tagList);
			startActivityForResult(intent, Activity_Edit);
		}else if(v.getId() == R.id.header_btn_left){
			doBack();
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled; auto-repeat events from holding the key fall
		// through to the superclass.
		if( event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			doBack();
			return true;

	    }
		return super.onKeyDown(keyCode, event);
	}

	private void doBack() {
		Intent data = new Intent();
		data.putExtra("taglist", tagList);

		// The current list, including any edits returned from TagManagerActivity, is broadcast
		// with uid before the activity closes.
		PersonInfoBroadHelper.INSTANCE.sendPersonalTagBroadCast(this, uid, tagList);

		finish();
	}

	@Override
	final protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for the edit request replaces the list. The manager's left button
		// finishes without setting a result, so backing out of editing leaves tagList unchanged.
		if (resultCode == RESULT_OK && requestCode == Activity_Edit) {
			// The key TAG_LIST matches the extra that TagManagerActivity puts in its result on a
			// successful save.
			tagList = (ArrayList<TagInfo>) data.getSerializableExtra("TAG_LIST");

			refTagAdapter();
		}
	}
}
