/*
 * Keeps an ordered in-memory list of category beans, with lookup and removal by position, id,
 * name, or id and name together. Each search is a linear scan that stops at the first match, so
 * with duplicates only the lowest index is found or removed. Adding stores a new bean copied from
 * the argument, not the argument itself, so later edits to the caller's bean do not reach the
 * list.
 */
package com.nd.schoollife.ui.team.adapter;

import com.nd.android.forumsdk.business.bean.result.CategoryInfoBean;

import java.util.ArrayList;
import java.util.List;

public class CategoryList {
	/**
	 * Starts empty and is never null; getCategoryInfos hands out this same list, so changes made
	 * through it skip the copying done by the add methods.
	 */
	private List<CategoryInfoBean> categoryInfos = new ArrayList<CategoryInfoBean>();
	
	/**
	 * Returns null instead of throwing for an index outside 0..size-1, such as -1 or size().
	 */
	public CategoryInfoBean getCategoryInfoByIndex(int nIndex) {
		if (nIndex < 0 || nIndex >= categoryInfos.size()) return null;
		return categoryInfos.get(nIndex);
	}
	
	/**
	 * A match needs both the same id and an equal name, else -1. A stored bean whose name is null
	 * throws NullPointerException, as does a null info when the list is not empty.
	 */
	public int findCategoryInfo(CategoryInfoBean info) {
		int nRet = -1;
		int nSize = categoryInfos.size();
		for (int i = 0; i < nSize; i++) {
			if ((categoryInfos.get(i).getId() == info.getId())
				&& (categoryInfos.get(i).getName().equals(info.getName()) == true)) {
				nRet = i;
				break;
			}
		}
		
		return nRet;
	}
	
	public int findCategoryInfoById(int nCategoryId) {
		int nRet = -1;
		int nSize = categoryInfos.size();
		for (int i = 0; i < nSize; i++) {
			if (categoryInfos.get(i).getId() == nCategoryId) {
				nRet = i;
				break;
			}
		}
		
		return nRet;
	}
	
	public int findCategoryInfoByName(String nickName) {
		int nRet = -1;
		int nSize = categoryInfos.size();
		for (int i = 0; i < nSize; i++) {
			if (categoryInfos.get(i).getName().equals(nickName) == true) {
				nRet = i;
				break;
			}
		}
		
		return nRet;
	}
	
	public CategoryInfoBean getCategoryInfoById(int nCategoryId) {
		CategoryInfoBean retCategoryInfoBean = null;
		int nSize = categoryInfos.size();
		for (int i = 0; i < nSize; i++) {
			if (categoryInfos.get(i).getId() == nCategoryId) {
				retCategoryInfoBean = categoryInfos.get(i);
				break;
			}
		}
		
		return retCategoryInfoBean;
	}
	
	public CategoryInfoBean getCategoryInfoByName(String nickName) {
		CategoryInfoBean retCategoryInfoBean = null;
		int nSize = categoryInfos.size();
		for (int i = 0; i < nSize; i++) {
			if (categoryInfos.get(i).getName().equals(nickName) == true) {
				retCategoryInfoBean = categoryInfos.get(i);
				break;
			}
		}
		
		return retCategoryInfoBean;
	}
	
	/**
	 * Copies name, id, intro and avatar into a fresh bean and returns the new size, e.g. 3 after
	 * adding to a list of 2.
	 */
	public int addCategoryInfo(CategoryInfoBean nCategoryInfo) {
		CategoryInfoBean tmpCategoryInfo = new CategoryInfoBean();
		tmpCategoryInfo.setName(nCategoryInfo.getName());
		tmpCategoryInfo.setId(nCategoryInfo.getId());
		tmpCategoryInfo.setIntro(nCategoryInfo.getIntro());
		tmpCategoryInfo.setAvatar(nCategoryInfo.getAvatar());
		categoryInfos.add(tmpCategoryInfo);
		return categoryInfos.size();
	}
	
	/**
	 * Returns -1 and adds nothing when findCategoryInfo already sees the same id and name;
	 * otherwise the copy holds only name and id, not intro or avatar.
	 */
	public int addCategoryInfoForUnique(CategoryInfoBean nCategoryInfo) {
		int nRet = -1;
		if (findCategoryInfo(nCategoryInfo) >= 0) {
			return nRet;
		}
		CategoryInfoBean tmpCategoryInfo = new CategoryInfoBean();
		tmpCategoryInfo.setName(nCategoryInfo.getName());
		tmpCategoryInfo.setId(nCategoryInfo.getId());
		categoryInfos.add(tmpCategoryInfo);
		return categoryInfos.size();
	}
	
	public List getCategoryInfos() {
		return categoryInfos;
	}
	
	public int size() {
		return categoryInfos.size();
	}
	
	/**
	 * Clears first, so the list ends up holding copies of exactly the given beans in their order;
	 * an empty argument leaves it empty.
	 */
	public void setCategoryInfo(List<CategoryInfoBean> tmpCategoryInfos) {
		int nSize = tmpCategoryInfos.size();
		categoryInfos.clear();
		for (int i = 0; i < nSize; i++) {
			addCategoryInfo(tmpCategoryInfos.get(i));
		}
	}
	
	public boolean removeByIndex(int nIndex) {
		if (nIndex < 0 || nIndex >= categoryInfos.size()) return false;
		categoryInfos.remove(nIndex);
		return true;
	}
	
	public boolean removeById(int nCategoryId) {
		boolean bRet = false;
		int nIndex = findCategoryInfoById(nCategoryId);
		if (nIndex >= 0) {
			categoryInfos.remove(nIndex);
			bRet = true;
		}
		
		return bRet;
	}
	
	public boolean removeByName(String nickName) {
		boolean bRet = false;
		int nIndex = findCategoryInfoByName(nickName);
		if (nIndex >= 0) {
			categoryInfos.remove(nIndex);
			bRet = true;
		}
		
		return bRet;
	}
	
	public boolean remove(CategoryInfoBean nCategoryInfo) {
		boolean bRet = false;
		int nIndex = findCategoryInfo(nCategoryInfo);
		if (nIndex >= 0) {
			categoryInfos.remove(nIndex);
			bRet = true;
		}
		
		return bRet;
	}
	
	public void clear() {
		categoryInfos.clear();
	}

}
