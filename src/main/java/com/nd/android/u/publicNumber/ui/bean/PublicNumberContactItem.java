/*
 * Represents one public-number conversation in the recent-contacts list, identified by the string
 * mId that is read from and written to the "extra_id" column. Display methods get the last message
 * through MessageFactory with type 5, build its smiley text once, and load the portrait and title
 * through the public-number controllers. Clicks convert mId to a numeric id and open either the
 * information screen or the chat screen. Opening a subscription-type number also subtracts its
 * unread count from the shared subscription total kept in preferences.
 */
package com.nd.android.u.publicNumber.ui.bean;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.widget.ImageView;

import com.nd.android.u.chatUiUtils.ChatCommonUtils;
import com.nd.android.u.controller.bean.contact.ForwardingParam;
import com.nd.android.u.controller.bean.contact.RecentContactItem;
import com.nd.android.u.controller.factory.MessageFactory;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.publicNumber.controller.PortraitManager;
import com.nd.android.u.publicNumber.controller.PublicNumberController;
import com.nd.android.u.publicNumber.controller.bean.PublicNumberInfo;
import com.nd.android.u.publicNumber.ui.activity.ChatActivity_Public;
import com.nd.android.u.publicNumber.ui.activity.PspInformationActivity;
import com.product.android.utils.SharedPreferenceHelper;

public class PublicNumberContactItem extends RecentContactItem {

    @Override
    public int getMessageType() {
        // Type 5 is also put into the chat bundle in onClickItem, and PublicNumberDataSupplier
        // uses the same value for its DAO and message lookup.
        return 5;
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
        } else if (o instanceof PublicNumberContactItem) {
            PublicNumberContactItem item = (PublicNumberContactItem) o;
            // Equality depends only on mId, so two items for the same public number compare equal
            // whatever their last message or unread state.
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
        // The spannable is built only while the field is null, so repeated list redraws reuse it
        // instead of parsing smileys again.
        if (spannableText == null) {
            spannableText = ChatCommonUtils.getSmileySpannableString(mLastMsgContent, 0, mLastMsgId);
        }
        return spannableText;
    }

    @Override
    public void onClickHeadPortrait(Context ctx) {
        long id = convertId();
        // A negative id from convertId stops the info screen from opening.
        if (id >= 0) {
        	Intent intent = new Intent(ctx, PspInformationActivity.class);
    		Bundle mBundle = new Bundle();
    		mBundle.putLong("generalid", id);
    		// The name is looked up from the controller here, while onClickItem passes the name
    		// field that getMsgTitle fills lazily.
    		mBundle.putString("name", PublicNumberController.getPublicNumberName(mId));
    		intent.putExtras(mBundle);
    		ctx.startActivity(intent);
        }
    }

    public long getGeneralId(){
    	return convertId();
    }
    
    @Override
    public void onClickItem(Context ctx) {
        long id = convertId();
        // A negative id from convertId opens nothing and leaves the subscription total untouched.
        if (id >= 0) {
            /** 如果是订阅号，就从订阅号的未读总数中减去本号的未读消息数量 */
            if(isSubscribePublicNumber()){
            	int unredCount = SharedPreferenceHelper.getInstance().loadIntKey(SubscribePublicNumberContactItem.SUBSCRIBE_UNREAD_COUNT, 0);
            	// Example: a stored total of 7 and 3 unread here leaves 4. The total is adjusted
            	// before the chat screen starts.
            	unredCount = unredCount - getUnreadCount();
                SharedPreferenceHelper.getInstance().saveIntKey(SubscribePublicNumberContactItem.SUBSCRIBE_UNREAD_COUNT, unredCount);
            }
            Intent intent = new Intent(ctx, ChatActivity_Public.class);
            Bundle bundle = new Bundle();
            bundle.putInt("MESSAGE_TYPE", 5);
            bundle.putLong("generalid", id);
            bundle.putString("name", name);
            intent.putExtras(bundle);
            ctx.startActivity(intent);
        }
    }

    @Override
    public void onForwarding(Activity activity, ForwardingParam forwardingParam) {
    }

    @Override
    public void displayHeadPortrait(ImageView iv) {
        PortraitManager.INSTANCE.displayPublicNumberPortrait(mId, iv, false);
    }
    
    @Override
    public String getMsgTitle(Context ctx) {
    	// The name is cached on first success. If the controller still has no name, the raw mId is
    	// returned and nothing is cached, so the next call asks again.
    	if (name == null) {
        	name = PublicNumberController.getPublicNumberName(mId);
        	if (name == null) {
        		return mId;
        	}
    	} 
        return name;
    }
    
    @Override
    public boolean isPrimaryKeyValid() {
        return isIdValid();
    }
    
    /**
     * 是否是订阅号
     */
    public boolean isSubscribePublicNumber(){
    	long id = getGeneralId();
    	// Only positive ids are looked up. Type 2 in the stored info marks a subscription number;
    	// a missing info object counts as not subscription.
    	if(id > 0){
    		PublicNumberInfo info = PublicNumberController.getPublicNumberInfo(id + "");
    		if(info != null && info.type == 2){
    			return true;
    		}
    	}
    	return false;
    }
}
