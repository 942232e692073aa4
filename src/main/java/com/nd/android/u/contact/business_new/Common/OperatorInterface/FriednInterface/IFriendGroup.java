package com.nd.android.u.contact.business_new.Common.OperatorInterface.FriednInterface;

import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.dataStructure.OapFriendGroup;
import com.product.android.commonInterface.contact.OapUser;

import java.util.List;

/**
 * One friend group, holding its OapFriendGroup record and member list. Changing methods may throw
 * HttpException on network failure.
 */
public interface IFriendGroup {
	/**
	 * 取分组信息
	 */
	public OapFriendGroup getOapFriendGroup();
	/**
	 * 取分组员列表
	 * @return 分组员列表
	 */
	public List<OapUser> getMember();
	/**
	 * 添加分组员
	 * @param userID 用户ID
	 * @param strReason 请求理由
	 * @throws HttpException
	 */
	public boolean addMember(long userID,String strReason)throws HttpException;
	/**
	 * 关注
	 * @param userID 用户ID
	 * @param strReason 请求理由
	 * @throws HttpException
	 */
	public boolean addFollw(long userID,String strReason)throws HttpException;
	/**
	 * 删除分组员
	 * @param userID 用户ID
	 * @throws HttpException
	 */
	public boolean delMember(long userID)throws HttpException;
	/**
	 * 修改分组名
	 * @param strNewName 新分组名
	 * @throws HttpException
	 */
	public boolean modFriendGroup(String strNewName)throws HttpException;
	/**
	 * 移动用户到新分组
	 * @param userID 要移动的用户ID
	 * @param gidDest 目标分组ID
	 * @param strNewName 新分组名
	 * @throws HttpException
	 */
	public boolean move2NewFriendGroup(long userID,long gidDest,String strNewName)throws HttpException;
	/**
	 * 成为好友
	 * @param frinedID 用户ID
	 */
	public boolean agreeAddFriend(long frinedID);
	/**
	 * 检查用户关系
	 * @param friendID 用户ID
	 */
	public boolean checkFriend(long friendID);
	
}
