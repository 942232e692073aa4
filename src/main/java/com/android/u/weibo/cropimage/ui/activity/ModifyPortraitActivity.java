/*
 * Shows a small menu for the signed-in user's portrait: at first only "change" and "view", where
 * "change" swaps them for camera and photo library choices. Those choices, and any successful
 * activity results, are handed to a PortraitModify, which reports a finished change back through
 * succeedChanging. That callback broadcasts the new image URIs and closes the menu. The path of
 * the source picture is kept in the saved instance state so the modifier can get it again after
 * the activity is recreated.
 */
package com.android.u.weibo.cropimage.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.u.weibo.R;
import com.android.u.weibo.cropimage.business.PortraitModify;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.broadcast.PersonInfoBroadHelper;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.business.login.BindUser;
import com.product.android.ui.activity.BaseActivity;
import com.product.android.ui.activity.ShowImageActivity;

public class ModifyPortraitActivity extends BaseActivity implements
		PortraitModify.OnActivityListener {
	private static final String TAG = "ModifyPortraitActivity";
	private PortraitModify mModifier;
	private TextView camera;
	private TextView take_picture;
	private TextView modify_portrait_cancle;
	private TextView change_portrait;
	private TextView check_big_portrait;
	private ImageView mIvLine1;
	private ImageView mIvLine2;
	/**
	 * Path of the source picture; restored in setSavedData and passed to the PortraitModify when
	 * it is built.
	 */
	String originFileAbsolutePath = null;

	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		// Views and listeners are set up only when the base class accepts creation, but true is
		// returned either way.
		if (super._onCreate(savedInstanceState)) {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_modify_portrait);
			this.initComponent();
			this.initComponentValue();
			this.initEvent();
		}

		return true;
	}

	@Override
	protected void initComponent() {
		super.initComponent();
		this.mModifier = new PortraitModify(this, this,
				this.originFileAbsolutePath);
		this.camera = ((TextView) findViewById(R.id.camera));
		this.take_picture = ((TextView) findViewById(R.id.take_picture));
		this.mIvLine1 = (ImageView) findViewById(R.id.ivLine1);
		this.mIvLine2 = (ImageView) findViewById(R.id.ivLine2);
		this.modify_portrait_cancle = ((TextView) findViewById(R.id.modify_portrait_cancle));
		this.change_portrait = ((TextView) findViewById(R.id.change_picture));
		this.check_big_portrait = ((TextView) findViewById(R.id.check_picture));
		// The camera and library choices start hidden; the change_picture click reveals them.
		this.camera.setVisibility(View.GONE);
		this.take_picture.setVisibility(View.GONE);
		this.mIvLine1.setVisibility(View.GONE);
	}

	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		BindUser user = ApplicationVariable.INSTANCE.getIUser().getBindUser();
		// With no bound user the activity closes; finish does not return early, so initEvent still
		// runs.
		if (user == null) {
			this.finish();
			Log.e(TAG, "null");
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		this.camera.setOnClickListener(this.myOnclicklistener);
		this.take_picture.setOnClickListener(this.myOnclicklistener);
		this.modify_portrait_cancle.setOnClickListener(this.myOnclicklistener);
		this.change_portrait.setOnClickListener(this.myOnclicklistener);
		this.check_big_portrait.setOnClickListener(this.myOnclicklistener);
	}

	protected View.OnClickListener myOnclicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.camera) {
				mModifier.openImageCaptureMenu();
			} else if (viewId == R.id.take_picture) {
				mModifier.openPhotoLibraryMenu();
			} else if (viewId == R.id.modify_portrait_cancle) {
				ModifyPortraitActivity.this.finish();
			} else if (viewId == R.id.change_picture) {
				change_portrait.setVisibility(View.GONE);
				check_big_portrait.setVisibility(View.GONE);
				mIvLine2.setVisibility(View.GONE);
				camera.setVisibility(View.VISIBLE);
				take_picture.setVisibility(View.VISIBLE);
				mIvLine1.setVisibility(View.VISIBLE);
			} else if (viewId == R.id.check_picture) {
				Intent intent = new Intent();
				if (ModifyPortraitActivity.this.getIntent().hasExtra("uid")
						&& getIntent().hasExtra("MINE")) {
					Bundle bundle = new Bundle();
					bundle.putString("url", HeadImageLoader.getFaceUrl(
							ModifyPortraitActivity.this.getIntent()
									.getLongExtra("uid", 0), "f640"));
					bundle.putBoolean("MINE", getIntent().getBooleanExtra(
							"MINE", true));
					intent.putExtras(bundle);
					intent.setClass(ModifyPortraitActivity.this,
							ShowImageActivity.class);
					startActivity(intent);
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Cancelled or failed results are dropped; only RESULT_OK reaches the modifier.
		if (resultCode != RESULT_OK) {
		} else {
			mModifier
					.myOnActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The path is read from the modifier because it may have changed since creation; it is
		// stored only when not null.
		this.originFileAbsolutePath = mModifier.getOriginFileAbsolutePath();
		if (this.originFileAbsolutePath != null)
			outState.putString("originFileAbsolutePath",
					this.originFileAbsolutePath);
	}

	@Override
	protected void setSavedData(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			this.originFileAbsolutePath = savedInstanceState
					.getString("originFileAbsolutePath");
		}
	}

	@Override
	public void succeedChanging(String myUriStr, String myShowUriStr) {
		PersonInfoBroadHelper.INSTANCE.sendModifyAvaBroadCast(this,
				Uri.parse(myUriStr), Uri.parse(myShowUriStr));
		finish();
	}
}
