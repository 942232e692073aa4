/*
 * Implements the contact-list long-press entry that removes a recent-contact record. The label
 * comes from the application context, and the entry is offered for every item. A click deletes the
 * record and then broadcasts an unread-count-changed message.
 */
package com.nd.android.u.ui.longClickMenu.contact;

import android.content.Context;
import android.os.Message;

import com.nd.android.u.business.db.dao.RecentContactRecords;
import com.nd.android.u.chat.R;
import com.nd.android.u.controller.MessageConst;
import com.nd.android.u.controller.bean.contact.RecentContactItem;
import com.nd.android.u.controller.innerInterface.IContactLongClickMenu;
import com.nd.android.u.controller.observer.MessageDispatcher;
import com.product.android.business.ApplicationVariable;

/**
 * 联系人列表（最近时间，最近中心等列表）条目上的长按菜单：删除联系人
 *
 */
public class ContactLongClickMenu_Del implements IContactLongClickMenu {

	@Override
	public String getLabel() {
		return ApplicationVariable.INSTANCE.applicationContext.getString(R.string.context_menu_item_remove_contact);
	}

	@Override
	public void onClick(Context context, RecentContactItem target) {
		RecentContactRecords.INSTANCE.deleteItem(target);
		// After deletion, the removed item's message type selects which listeners get the
		// unread-count-changed notice.
		Message msg = new Message();
		msg.what = MessageConst.ChatNotify.UNREAD_MESSAGE_COUNT_CHANGED;
		MessageDispatcher.getInstance().notifyOtherMessage(target.getMessageType(), msg);
	}

	@Override
	public boolean isEnable(RecentContactItem item) {
		return true;
	}

}
