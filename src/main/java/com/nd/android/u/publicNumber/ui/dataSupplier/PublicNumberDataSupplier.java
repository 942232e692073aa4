/*
 * Sets up the data source for one public-number chat. The constructor parses the id into mainId,
 * selects the DAO and message display for type 5, acknowledges every message, clears the unread
 * count and runs login initialization on a new PublicNumberInfo. getConcreteMessage and
 * createContactItem later rebuild the message object and the recent-contact item from the numeric
 * mainId.
 */
package com.nd.android.u.publicNumber.ui.dataSupplier;

import com.common.android.utils.FormatUtils;
import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.controller.bean.contact.RecentContactItem;
import com.nd.android.u.controller.dataSupplier.BaseDataSupplier;
import com.nd.android.u.controller.factory.ChatDaoFactory;
import com.nd.android.u.controller.factory.ContactFactory;
import com.nd.android.u.controller.factory.MessageFactory;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.publicNumber.controller.bean.PublicNumberInfo;

/** 公共号会话的{@linkplain BaseDataSupplier}*/
public class PublicNumberDataSupplier extends BaseDataSupplier{
	public PublicNumberDataSupplier(String pspId){
		mainId = FormatUtils.parseLong(pspId);
		// Type 5 matches PublicNumberContactItem.getMessageType, so the DAO and message cache are
		// the ones used for public-number conversations.
		int type = 5;
		dbOperation = ChatDaoFactory.getInstance().get(type);
		displayMessage = MessageFactory.INSTANCE.getMessage(type, pspId, 0);
		// Opening the conversation acknowledges all of its messages and then resets the unread
		// count.
		displayMessage.getProccessInterface().ackAllMessage();
		clearUnreadCount();
		
        PublicNumberInfo info = new PublicNumberInfo(pspId);
        info.loginInit();
	}
	@Override
	public IMessageDisplay getConcreteMessage() {
		return MessageFactory.INSTANCE.getMessage(5, mainId+"", 0);
	}
	@Override
	protected RecentContactItem createContactItem() {
		RecentContactItem contactItem = ContactFactory.INSTANCE.getRecentContactItem(ChatConst.LocalMessageType.PUBLIC_NUMBER);
		// The id is set from the parsed long, so the item's mId matches the numeric form used
		// elsewhere in this class.
		contactItem.setId(String.valueOf(mainId));
		return contactItem;
	}
}
