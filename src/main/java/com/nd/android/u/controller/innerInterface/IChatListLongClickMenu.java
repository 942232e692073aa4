/*
 * Contract for one long-press menu entry tied to a message display, giving its visibility test,
 * label and click handler.
 */
package com.nd.android.u.controller.innerInterface;

import android.content.Context;

public interface IChatListLongClickMenu {
	 boolean isEnable(IMessageDisplay message);// 若为false，则该项不显示在长按菜单上
	 
	 String getLabel();// 标签
	 
	 void onClick(Context context); // 必须先调用 message 相关的方法
}
