/*
 * Exposes group names: the full list, or one name for a regType.
 */
package com.nd.android.u.publicNumber.controller.outInterface;

public interface IPublicGroup {
	public String[] getGroupNames(); //获得分组名
	
	public String getGroupName(int regType); //获得某一个分组
}
