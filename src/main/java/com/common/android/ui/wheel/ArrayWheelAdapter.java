/*
 * Wheel adapter backed by an array, where each item's text is the item itself if it is a
 * CharSequence and otherwise its toString().
 */
package com.common.android.ui.wheel;

import android.content.Context;

/**
 * "字符串的适配器数组" 类
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	
    // 项集合
    private T items[];
    
    /**
     * 构造
     * @param context 活动上下文
     * @param items 项集合
     */
    public ArrayWheelAdapter(Context context, T items[]) {
        super(context);
        this.items = items;
    }
    
    /**
     * 重置数据
     * @param items
     */
    public void resetArray(T items[]){
    	// Only swaps the array reference; this method notifies no observers.
    	this.items = items;
    }
    
    @Override
    public CharSequence getItemText(int index) {
        // Indexes outside the array return null instead of throwing.
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }
    
    @Override
    public int getItemsCount() {
        return items.length;
    }
}
