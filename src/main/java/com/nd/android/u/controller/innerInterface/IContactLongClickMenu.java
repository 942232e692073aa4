/*
 * Long-press menu entry for a recent contact item, with a visibility test per item, a label and a
 * click handler that receives the item.
 */
package com.nd.android.u.controller.innerInterface;

import android.content.Context;

import com.nd.android.u.controller.bean.contact.RecentContactItem;

public interface IContactLongClickMenu {

	boolean isEnable(RecentContactItem item);

	String getLabel();

	void onClick(Context context, RecentContactItem item);

}
