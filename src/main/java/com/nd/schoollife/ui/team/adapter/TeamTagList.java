/*
 * Keeps an ordered in-memory list of tag beans, with lookup and removal by index, id, name, or id
 * plus name. Each search is a first-match linear scan that gives -1 or null when nothing matches.
 * Adds store a new bean holding only the name and id of the argument. TagSelectingGridviewAdapter
 * calls findTagInfo to decide which buttons show checked.
 */
package com.nd.schoollife.ui.team.adapter;

import com.nd.android.forumsdk.business.bean.structure.TagInfoBean;

import java.util.ArrayList;
import java.util.List;

public class TeamTagList {
	/**
	 * Never null; getTagInfos returns this same list, so edits through it skip the copying that
	 * the add methods do.
	 */
	private List<TagInfoBean> tagInfos = new ArrayList<TagInfoBean>();
	
	/**
	 * An out-of-range index such as -1 or size() yields null; both grid adapters pass their
	 * positions straight in.
	 */
	public TagInfoBean getTagInfoByIndex(int nIndex) {
		if (nIndex < 0 || nIndex >= tagInfos.size()) return null;
		return tagInfos.get(nIndex);
	}
	
	/**
	 * Both id and name must match. A stored null name throws NullPointerException, as does a null
	 * info when the list is not empty.
	 */
	public int findTagInfo(TagInfoBean info) {
		int nRet = -1;
		int nSize = tagInfos.size();
		for (int i = 0; i < nSize; i++) {
			if ((tagInfos.get(i).getId() == info.getId())
				&& (tagInfos.get(i).getName().equals(info.getName()) == true)) {
				nRet = i;
				break;
			}
		}
		
		return nRet;
	}
	
	public int findTagInfoById(int nTagId) {
		int nRet = -1;
		int nSize = tagInfos.size();
		for (int i = 0; i < nSize; i++) {
			if (tagInfos.get(i).getId() == nTagId) {
				nRet = i;
				break;
			}
		}
		
		return nRet;
	}
	
	/**
	 * Calls equals on the stored name, so a null nickName never matches, while a stored null name
	 * throws.
	 */
	public int findTagInfoByName(String nickName) {
		int nRet = -1;
		int nSize = tagInfos.size();
		for (int i = 0; i < nSize; i++) {
			if (tagInfos.get(i).getName().equals(nickName) == true) {
				nRet = i;
				break;
			}
		}
		
		return nRet;
	}
	
	public TagInfoBean getTagInfoById(int nTagId) {
		TagInfoBean retTagInfoBean = null;
		int nSize = tagInfos.size();
		for (int i = 0; i < nSize; i++) {
			if (tagInfos.get(i).getId() == nTagId) {
				retTagInfoBean = tagInfos.get(i);
				break;
			}
		}
		
		return retTagInfoBean;
	}
	
	public TagInfoBean getTagInfoByName(String nickName) {
		TagInfoBean retTagInfoBean = null;
		int nSize = tagInfos.size();
		for (int i = 0; i < nSize; i++) {
			if (tagInfos.get(i).getName().equals(nickName) == true) {
				retTagInfoBean = tagInfos.get(i);
				break;
			}
		}
		
		return retTagInfoBean;
	}
	
	public int addTagInfo(TagInfoBean nTagInfo) {
		TagInfoBean tmpTagInfo = new TagInfoBean();
		tmpTagInfo.setName(nTagInfo.getName());
		tmpTagInfo.setId(nTagInfo.getId());
		tagInfos.add(tmpTagInfo);
		return tagInfos.size();
	}
	
	/**
	 * Returns -1 and adds nothing if an entry with the same id and name exists; otherwise returns
	 * the new size.
	 */
	public int addTagInfoForUnique(TagInfoBean nTagInfo) {
		int nRet = -1;
		if (findTagInfo(nTagInfo) >= 0) {
			return nRet;
		}
		TagInfoBean tmpTagInfo = new TagInfoBean();
		tmpTagInfo.setName(nTagInfo.getName());
		tmpTagInfo.setId(nTagInfo.getId());
		tagInfos.add(tmpTagInfo);
		return tagInfos.size();
	}
	
	public List getTagInfos() {
		return tagInfos;
	}
	
	public int size() {
		return tagInfos.size();
	}
	
	/**
	 * Clears before copying, so the result holds copies of exactly the given tags. The argument
	 * must not be the list from getTagInfos: its size is read before the clear, so the loop would
	 * then throw.
	 */
	public void setTagInfo(List<TagInfoBean> tmpTagInfos) {
		int nSize = tmpTagInfos.size();
		tagInfos.clear();
		for (int i = 0; i < nSize; i++) {
			addTagInfo(tmpTagInfos.get(i));
		}
	}
	
	public boolean removeByIndex(int nIndex) {
		if (nIndex < 0 || nIndex >= tagInfos.size()) return false;
		tagInfos.remove(nIndex);
		return true;
	}
	
	public boolean removeById(int nTagId) {
		boolean bRet = false;
		int nIndex = findTagInfoById(nTagId);
		if (nIndex >= 0) {
			tagInfos.remove(nIndex);
			bRet = true;
		}
		
		return bRet;
	}
	
	public boolean removeByName(String nickName) {
		boolean bRet = false;
		int nIndex = findTagInfoByName(nickName);
		if (nIndex >= 0) {
			tagInfos.remove(nIndex);
			bRet = true;
		}
		
		return bRet;
	}
	
	public boolean remove(TagInfoBean nTagInfo) {
		boolean bRet = false;
		int nIndex = findTagInfo(nTagInfo);
		if (nIndex >= 0) {
			tagInfos.remove(nIndex);
			bRet = true;
		}
		
		return bRet;
	}
	
	public void clear() {
		tagInfos.clear();
	}

}
