/*
 * An ordered list of quick replies, with helpers to move an entry, renumber orders after changes
 * and look up an entry by text.
 */
package com.nd.android.u.controller.bean;

import java.util.ArrayList;

/**
 * 快捷回复列表
 */
public class QuickReplyList extends ArrayList<QuickReply>{

	private static final long serialVersionUID = 1L;

	/**
	 * 交换两个同类列表数据的顺序，注意，这里是假定两个都存在
	 */
	public boolean exchange(int p, int q) {
		int size = size();	
		if (size <= p || size <= q || p*q < 0) {
			return false;
		}
		
		// Moves rather than swaps: the entry at p is taken out and inserted at q. Example: [A, B,
		// C] with exchange(0, 2) removes A to give [B, C], then adds A at index 2, giving [B, C,
		// A].
		QuickReply quickReply = get(p);
		//先删除p的数据
		remove(p);
		//再插入q的数据
		if (q >= size) {
			add(quickReply);
		} else {
			add(q, quickReply);
		}
		return true;
	}
	/**
	 * 重新排序
	 */
	public void resort() {
		int size = size();
		// Sets each entry's order to its index, so call it after exchange to keep orders matching
		// positions.
		for (int i=0; i<size; ++i) {
			QuickReply quickReply = get(i);
			quickReply.setOrder(i);
		}
	}
	
	/**
	 * 判断快捷回复是否在列表中已存在
	 * @param text 快捷回复内容
	 * @return true=已存在; false=列表中不存在
	 */
	public boolean isExist(String text) {
		boolean isExist = false;
		
		for (QuickReply quickReply : this) {
			// Matches the exact text, case-sensitive.
			if (quickReply.getText().equals(text)) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}
}
