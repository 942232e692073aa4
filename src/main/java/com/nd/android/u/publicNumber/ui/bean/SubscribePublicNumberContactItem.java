/*
 * Stands in the recent-contacts list as one aggregate entry for subscription public numbers, using
 * message type 6, a fixed icon and a fixed title string. Its identity handling matches the
 * per-number item: mId goes to and from "extra_id" and alone decides equality. Clicking marks the
 * entry as read in shared preferences and opens the subscription list screen, while head clicks
 * and forwarding do nothing.
 */
package com.nd.android.u.publicNumber.ui.bean;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.widget.ImageView;

import com.nd.android.u.chat.R;
import com.nd.android.u.chatUiUtils.ChatCommonUtils;
import com.nd.android.u.controller.bean.contact.ForwardingParam;
import com.nd.android.u.controller.bean.contact.RecentContactItem;
import com.nd.android.u.controller.factory.MessageFactory;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.publicNumber.ui.activity.SubscribePublicNumberFragmentActivity;
import com.product.android.business.ApplicationVariable;
import com.product.android.utils.SharedPreferenceHelper;

/**
 * 订阅号入口是一条消息记录. 
 */
public class SubscribePublicNumberContactItem extends RecentContactItem {

	/**
	 * Both keys are built once, when the class initializes, from the uid returned at that moment,
	 * so the stored values are kept per user. PublicNumberContactItem.onClickItem reduces
	 * SUBSCRIBE_UNREAD_COUNT when one subscription number is opened.
	 */
	public static String HAS_READ_KEY = ApplicationVariable.INSTANCE.getOapUid() + "_subscribe_has_read_key";
	public static String SUBSCRIBE_UNREAD_COUNT = ApplicationVariable.INSTANCE.getOapUid() + "_subscribe_unread_count";

	@Override
	public int getMessageType() {
		return 6;
	}

	@Override
	protected void cursor2Identity(String identity) {
		mId = identity;
	}

	@Override
	public void addIdentity(ContentValues values) {
		values.put("extra_id", mId);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		} else if (o instanceof SubscribePublicNumberContactItem) {
			SubscribePublicNumberContactItem item = (SubscribePublicNumberContactItem) o;
			return mId.equals(item.mId);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return getHashCodeHelper();
	}

	@Override
	public String getIdentity() {
		return mId;
	}

	@Override
	protected IMessageDisplay getDisplayMessage() {
		return MessageFactory.INSTANCE.getMessage(getMessageType(), mId, 40);
	}

	@Override
	public SpannableString getContentText() {
		if (spannableText == null) {
			spannableText = ChatCommonUtils.getSmileySpannableString(mLastMsgContent, 0, mLastMsgId);
		}
		return spannableText;
	}

	@Override
	public void onClickHeadPortrait(Context ctx) {
	}

	public long getGeneralId() {
		return convertId();
	}

	@Override
	public void onClickItem(Context ctx) {
		// The read flag is saved before the list screen starts, so it is set even if the user
		// leaves that screen at once.
		SharedPreferenceHelper.getInstance().saveBooleanKey(HAS_READ_KEY, true);
		Intent intent = new Intent(ctx, SubscribePublicNumberFragmentActivity.class);
		ctx.startActivity(intent);
	}

	@Override
	public void onForwarding(Activity activity, ForwardingParam forwardingParam) {
	}

	@Override
	public void displayHeadPortrait(ImageView iv) {
		// A fixed drawable is used because this entry stands for the whole group, not for one
		// number's portrait.
		iv.setImageResource(R.drawable.subscribe_icon);
	}

	@Override
	public String getMsgTitle(Context ctx) {
		return ctx.getResources().getString(R.string.subscribe_public_number);
	}

	@Override
	public boolean isPrimaryKeyValid() {
		return isIdValid();
	}

}
