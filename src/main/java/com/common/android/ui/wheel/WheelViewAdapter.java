package com.common.android.ui.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮视图适配器接口
 */
public interface WheelViewAdapter {
	/**
	 * 获取项目视图
	 * 检索视图给车轮项目
	 * @param index 项的位置在车轮视图
	 * @param cachedView 视图被变相的车轮视图
	 * @param parent 该车轮视图等视图容器返回的视图
	 * @return View 对应项的视图
	 */
	View getItem(int index, View cachedView, ViewGroup parent);
	
	/**
	 * 获取项目的数量
	 * @return 获取项目的数量
	 */
	int getItemsCount();
	
	/**
	 * 获取空项的视图
	 * @param cachedView 之前使用的无项目视图打工
	 * @param parent 该车轮视图等视图容器返回的视图
	 * @return View 空的项目视图
	 */
	View getEmptyItem(View cachedView, ViewGroup parent);
	
	/**
	 * 注册DataSetObserver适配器的数据变化的通知
	 * @param observer 观察适配器数据变化的观察者
	 */
	void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * 取消注册DataSetObserver通知观察适配器数据变化
	 * @param observer 观察适配器数据变化的观察者
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
