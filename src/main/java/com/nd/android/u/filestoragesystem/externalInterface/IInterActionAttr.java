package com.nd.android.u.filestoragesystem.externalInterface;

import java.io.Serializable;

/**
 * Interaction counters and flags of a file. Each flag has a boolean setter and an int setter
 * overload, so the int overload receives a numeric flag and the boolean one receives a decoded
 * value.
 */
public interface IInterActionAttr extends Serializable{

	/**
	 * 是否喜欢
	 * @return
	 */
	public boolean getFavorited();

	/**
	 * 设置是否喜欢
	 * @param favorited
	 */
	public void setFavortied(boolean favorited);

	/**
	 * 是否赞
	 * @return
	 */
	public boolean getPraised();
	/**
	 * 设置是否赞
	 * @param praised
	 */
	public void setPraised(boolean praised);

	/**
	 * 获得点赞数
	 * @return
	 */
	public int getPraises();

	/**
	 * 设置点赞数
	 * @param praise
	 */
	public void setPraises(int praise);

	/**
	 * 设置评论数
	 * @param replys
	 */
	public void setReplys(int replys);

	/**
	 * 获取评论数
	 * @return
	 */
	public int getReplys();

	/**
	 * 设置喜欢
	 * @param nfavorited
	 */
	public void setFavortied(int nfavorited);

	/**
	 * 设置点赞
	 * @param npraised
	 */
	public void setPraised(int npraised);

	/**
	 * 设置喜欢数
	 * @param favorites
	 */
	public void setFavorties(int favorites);

	/**
	 * 获取喜欢数
	 * @return
	 */
	public int getFavorites();

}
