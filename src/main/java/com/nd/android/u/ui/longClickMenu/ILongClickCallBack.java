/*
 * A single no-argument callback that LongClickView fires after an item click.
 */
package com.nd.android.u.ui.longClickMenu;

public interface ILongClickCallBack {
	public void callback();
}
