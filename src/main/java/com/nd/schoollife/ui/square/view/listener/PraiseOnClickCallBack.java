/*
 * Callback contract a view invokes once its praise button has been clicked.
 */
package com.nd.schoollife.ui.square.view.listener;

public interface PraiseOnClickCallBack {
	/**
	 * 点击点赞按钮后，要执行的回调方法
	 */
	public void onPraiseClick();
}
