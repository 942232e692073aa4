/*
 * Receives the selected page index: setContent first, then loadMore.
 */
package com.nd.android.u.news.ui.listen;

public interface SetContentListener {

	void setContent(int position);
	
	void loadMore(int position);
}
