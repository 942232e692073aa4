/*
 * Shares its state with the other welcome steps through the WelcomeInfo singleton, which holds the
 * default picture's path and whether its download finished. A successful crop from PortraitModify
 * calls back succeedChanging, which previews and uploads the photo and sets mIsHeadChanged. The
 * next button reads that flag to decide whether to upload the default picture, then opens the
 * friend step for a result.
 */
package com.nd.android.u.cloud.activity.welcome;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.u.weibo.cropimage.business.PortraitModify;
import com.android.u.weibo.cropimage.business.UpdateImage;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.business.login.BindUser;
import com.product.android.ui.activity.HeaderActivity;

import java.io.File;

/**
 * The welcome guide's head picture step: the user takes or picks a photo (uploaded at once), or
 * keeps the unit's default picture WelcomeActivity downloaded, which is uploaded on next. Next
 * goes on to WelcomeFriendActivity; its OK ends this step with OK.
 */
public class WelcomeHeadSetActivity extends HeaderActivity implements View.OnClickListener, PortraitModify.OnActivityListener {

	/** 认识新朋友界面请求码 */
	private static final int WELCOME_FRIEND_REQUEST_CODE = 601;

	private ImageView mIvHead;
	private PortraitModify mModifier;
	/**
	 * Stays false unless a photo of the user's own was uploaded.
	 */
	private boolean mIsHeadChanged;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome_head_set);
		// This activity is both the host and the listener whose succeedChanging receives the crop
		// result.
		mModifier = new PortraitModify(this, this, null);
		initComponent();
		initComponentValue();
		initEvent();
	}

	@Override
	protected void initComponent() {
		super.initComponent();
		titleText.setText(R.string.set_be_header_pic);
		rightBtn.setText(R.string.next_step);
		rightBtn.setVisibility(View.VISIBLE);
		mIvHead = (ImageView) findViewById(R.id.iv_welcome_head);
	}

	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		String path = WelcomeInfo.INSTANCE.getDefaultPicPath();
		// The default picture shows only when its download finished, the path is non-empty and the
		// file exists; otherwise the bound user's current head is shown.
		if (WelcomeInfo.INSTANCE.getIsDownloadPicComplete() && !TextUtils.isEmpty(path) && new File(path).exists()) {
			mIvHead.setImageBitmap(BitmapFactory.decodeFile(path));
		} else {
			// Expects a logged-in user, since getIUser must be non-null here; without a BindUser,
			// uid 0 and sysavatar 1 are passed.
			BindUser user = ApplicationVariable.INSTANCE.getIUser().getBindUser();
			HeadImageLoader.displayImage(user == null ? 0 : user.getUid(), user == null ? 1 : user.getSysavatar(), mIvHead);
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		findViewById(R.id.take_photo).setOnClickListener(this);
		findViewById(R.id.select_image).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.take_photo) {
			mModifier.openImageCaptureMenu();
		} else if (id == R.id.select_image) {
			mModifier.openPhotoLibraryMenu();
		}
	}

	@Override
	public void succeedChanging(String myAvatarUriString, String myShowAvatarUriString) {
		mIsHeadChanged = true;
		// The preview uses the first URI; both URIs go to the upload.
		mIvHead.setImageURI(Uri.parse(myAvatarUriString));
		new UpdateImage(this, Uri.parse(myAvatarUriString), Uri.parse(myShowAvatarUriString), null).update();
	}

	@Override
	protected void rightBtnHandle() {
		String path = WelcomeInfo.INSTANCE.getDefaultPicPath();
		// Without a photo of the user's own, the default picture becomes the head once it is here.
		if (!mIsHeadChanged && WelcomeInfo.INSTANCE.getIsDownloadPicComplete() && !TextUtils.isEmpty(path)) {
			Uri uri = Uri.fromFile(new File(path));
			new UpdateImage(this, uri, uri, null).update();
		}
		// Opened on every press, after any default upload has started; the step ends only when the
		// friend step returns OK.
		startActivityForResult(new Intent(this, WelcomeFriendActivity.class), WELCOME_FRIEND_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == WELCOME_FRIEND_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// Passes OK up the welcome flow; any other result from the friend step leaves this
				// step open.
				setResult(RESULT_OK);
				finish();
			}
		} else if (resultCode == RESULT_OK) {
			mModifier.myOnActivityResult(requestCode, resultCode, data);
		}
	}
}
