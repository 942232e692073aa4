/*
 * Shows a given list of long-press menu entries and hides them again.
 */
package com.nd.android.u.controller.innerInterface;

import java.util.List;

public interface IChatListLongClickOperation {
	
	void show(List<IChatListLongClickMenu> datas);
	
	void hide();
}
