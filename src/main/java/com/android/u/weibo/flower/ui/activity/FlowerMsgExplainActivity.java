/*
 * Shows an illustrated help screen whose captions, images and header title depend on the integer
 * extra "FlowerMessageType". The left header button closes it. A value of 1 fills two caption and
 * image pairs with the request texts. Any other value uses the thank texts and hides the first
 * caption and the second image.
 */
package com.android.u.weibo.flower.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.u.weibo.R;
import com.product.android.ui.activity.BaseActivity;

/**
 * 有人给我送花，确认送花 图解说明Activity
 */
public class FlowerMsgExplainActivity extends BaseActivity {
	private TextView mTvTodo;
	private TextView mTvShow1;
	private TextView mTvShow2;
	private ImageView mIvShow1;
	private ImageView mIvShow2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wbflow_message_explain);

		// A missing extra counts as 1, so the request explanation is the default.
		int type = getIntent().getIntExtra("FlowerMessageType", 1);
		int title_id;

		mTvTodo = (TextView) findViewById(R.id.tv_wbflower_todo);
		mTvShow1 = (TextView) findViewById(R.id.tv_wbflower_show1);
		mTvShow2 = (TextView) findViewById(R.id.tv_wbflower_show2);

		mIvShow1 = (ImageView) findViewById(R.id.iv_wbflower_show1);
		mIvShow2 = (ImageView) findViewById(R.id.iv_wbflower_show2);

		findViewById(R.id.header_btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		if (type == 1) {
			title_id = R.string.wbflower_request_explain_title;
			mTvTodo.setText(R.string.wbflower_request_todo);
			mTvShow1.setText(R.string.wbflower_request_show1);
			mTvShow2.setText(R.string.wbflower_request_show2);

			mIvShow1.setImageResource(R.drawable.wbflower_explain1);
			mIvShow2.setImageResource(R.drawable.wbflower_explain2);
		} else {
			// Any type other than 1, such as 0 or 2, lands here, and only one caption and one
			// image stay visible.
			title_id = R.string.wbflower_thank_explain_title;
			mTvTodo.setText(R.string.wbflower_thank_todo);
			mTvShow1.setVisibility(View.GONE);
			mTvShow2.setText(R.string.wbflower_thank_show2);

			mIvShow1.setImageResource(R.drawable.wbflower_explain3);
			mIvShow2.setVisibility(View.GONE);
		}

		// Both branches above choose a title resource, so title_id is always set by this point.
		TextView text = (TextView) findViewById(R.id.header_text_title);
		text.setText(title_id);
	}
}
