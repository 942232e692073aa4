/*
 * Callback for the outcome of praising or cancelling praise on a post, tagged with a PRAISE_TYPE
 * of LIST, DETAIL or BROWSER.
 */
package com.nd.schoollife.ui.common.process;

public interface PraiseListener {
	
	public enum PRAISE_TYPE {LIST, DETAIL, BROWSER}
	
	public void onPraise(long postId, boolean praiseResult, PRAISE_TYPE type);
	public void onCancelPraise(long postId, boolean cancelResult, PRAISE_TYPE type);
}
