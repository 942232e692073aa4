package com.common.android.ui.wheel;

/**
 * 滚轮单击监听器接口。使用简要例子：
 * <pre>
 * public class OnWheelClickedListenerImpl implements OnWheelClickedListener {
 *     @Override
 *     public void onItemClicked(WheelView wheel, int itemIndex) {
 *         wheel.setCurrentItem(itemIndex, true);
 *     }
 * }
 * </pre>
 */
public interface OnWheelClickedListener {
	/**
	 * 点击按钮
	 * @param wheel 该车轮视图
	 * @param itemIndex 索引点击项
	 */
	void onItemClicked(WheelView wheel, int itemIndex);	
}
