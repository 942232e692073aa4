/*
 * Shows a personal info tab holding one avatar for mUid. The click target depends on the product
 * setting, the page type and the logged-in user's identity. getDataAndProcessBitmap builds a
 * one-entry mFids without any network call, updateView shows it in a single cell, and
 * setGridViewData draws the avatar.
 */
package com.android.u.weibo.weibo.ui.widget.tabview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.android.u.weibo.R;
import com.android.u.weibo.contact.ui.activity.MyContact;
import com.android.u.weibo.weibo.business.bean.UserPageInfo;
import com.android.u.weibo.weiboInterfaceImpl.WeiboCallOtherModel;
import com.android.u.weibo.weiboInterfaceImpl.XiaoyouCallOtherModel;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.weibo.WbUserInfo;
import com.product.android.ui.activity.WebViewActivity;

import java.util.ArrayList;

/**
 * <li>Description: person infomation page
 */
public class PersonalInfoView extends CommonViewBase {
	private ArrayList<WbUserInfo> mFids;

	private Context mContext;
	private int mPageType;
	private long mUid;
	/**
	 * Read only for the nickname in the web page title, so it must be non-null when that branch
	 * runs.
	 */
	private UserPageInfo mUser;

	public PersonalInfoView(Context context, int pageType, long uid, UserPageInfo userInfo) {
		super(context);

		this.mContext = context;
		this.mPageType = pageType;
		this.mUid = uid;
		mUser = userInfo;
	}

	@Override
	protected boolean isNeedTask() {
		return true;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void doClick() {
		Intent intent = null;
		// This branch opens a web page inside WebViewActivity. The other branch opens a contact
		// screen.
		if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91UND) {
			// stAppUid实际是用户的OapUid
			long stAppUid = ApplicationVariable.INSTANCE.getIUser().getOapUid();
			long stWarmHeartAppUid = mUid;
			// When pageType is not 0, the uid of the viewed user is kept.
			if (mPageType == 0) {
				// 页面类型为0时查看的是自己
				stWarmHeartAppUid = stAppUid;
			}
			Bundle bundle = new Bundle();
			String sid = ApplicationVariable.INSTANCE.getIUser().getSid();
			// The query carries the session sid, the uid being shown and the logged-in user's
			// OapUid. On the user's own page both uids are the same. %d formats the long values.
			String url = String.format("https://erp.example/PersonShow/default.html?sid=%s&uid=%d&luid=%d", sid,
					stWarmHeartAppUid, stAppUid);
			String title = String.format(getResources().getString(R.string.personal_onwer), mUser.nickName);
			bundle.putString(WebViewActivity.EXTARS_WEBVIEW_URL, url);
			bundle.putString(WebViewActivity.EXTARS_WEBVIEW_NEED_TITLE, title);
			intent = new Intent(mContext, WebViewActivity.class);
			intent.putExtras(bundle);
		} else {
			// Only the user's own page, and only for a staff account, opens MyContact. Every other
			// case goes through gotoJMContactAcitvity.
			if (mPageType == 0) {
				if (ApplicationVariable.IDENTITY.value2Enum(ApplicationVariable.INSTANCE.getIUser().getType()) == ApplicationVariable.IDENTITY.STAFF) {
					// 登录账号为员工类型
					intent = new Intent(mContext, MyContact.class);
				} else {
					// Returns early because no intent was built in this case, so the startActivity
					// call below must be skipped.
					XiaoyouCallOtherModel.gotoJMContactAcitvity(mContext, mUid);
					return;
				}
			} else {
				XiaoyouCallOtherModel.gotoJMContactAcitvity(mContext, mUid);
				return;
			}
		}
		// Reached only with a non-null intent, from the web branch or the staff branch.
		mContext.startActivity(intent);

	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.person_info);
	}

	@Override
	protected int getDefaultBitmap() {
		return R.drawable.no_header;
	}

	@Override
	public void getDataAndProcessBitmap() {
		// Always creates a fresh list with exactly one entry, so updateView never shows the blank
		// image after this call.
		mFids = new ArrayList<WbUserInfo>();
		WbUserInfo wbInfo = new WbUserInfo();
		wbInfo.uid = mUid;
		wbInfo.sysAvatarID = WeiboCallOtherModel.getUserSysAvatarId(wbInfo.uid);
		mFids.add(wbInfo);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void updateView() {
		if (mFids == null || mFids.size() == 0) {
			initBlankImage(); // 无图时显示空背景图
			return;
		}

		toShowValueView();
		// The single-cell layout is always used, since the list holds at most one user.
		setSingleGrid(); // 设置单张图背景，显示照片

		notifyDataSetChanged(); // 刷新显示信息
	}

	@Override
	public void updateData(Object obj) {
		// Hands off to the base class's getImageOrTagData instead of reading obj.
		getImageOrTagData();
	}

	@Override
	protected View setGridViewData(int position, View convertView, AbsListView.LayoutParams layoutParams) {
		ImageView mImageView;
		if (convertView == null) {
			mImageView = new ImageView(mContext);
			mImageView.setLayoutParams(layoutParams);
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			mImageView.setPadding(1, 1, 1, 1);
		} else {
			mImageView = (ImageView) convertView;
		}

		if (mFids != null) {
			HeadImageLoader.displayImage(mFids.get(position).uid, mFids.get(position).sysAvatarID, mImageView);
		}

		convertView = mImageView;
		return convertView;
	}

	@Override
	public void clearData() {
		if(mFids != null)
			mFids.clear();
	}
}
