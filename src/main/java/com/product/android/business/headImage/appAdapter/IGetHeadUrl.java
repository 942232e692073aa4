package com.product.android.business.headImage.appAdapter;

/**
 * Supplies the avatar URL for a user ID and download file name.
 */
public interface IGetHeadUrl {
	/**
	 * 获取用户头像
	 *@Title:getFaceUrl
	 *@return String
	 */
	public String getFaceUrl(long nDuUid,String strDownFileName);
	
	
}
