package com.android.u.weibo.weibo.controller;

/**
 * Adapts the two-method listener so subclasses get an extra item argument, which is 0 when the
 * short forms are called.
 */
public abstract class NdPostOrReTweetListener implements NdWeiboListener {

	/**
	 * Forwards to the four-argument variant with item 0.
	 */
	@Override
	public void onComplete(int businessType, Object status, String source) {
		onComplete(businessType, status, source, 0);
	}

	/**
	 * Forwards to the three-argument variant with item 0.
	 */
	@Override
	public void onError(int businessType, NdWeiboException e) {
		onError(businessType, e, 0);
	}

	public abstract void onComplete(int businessType, Object status, String source, long item);

	public abstract void onError(int businessType, NdWeiboException e, long item);
}
