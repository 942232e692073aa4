package com.common.android.ui.gif;

/**
 * 缓存接口
 *
 */
public interface ICheckUsingKeyInterface {
	/**
	 * Key是否正在使用
	 * @param key
	 * @return
	 */
	public boolean isKeyUsing(Object key);
}
