package com.product.android.business.login;

/**
 * 用于获取用户信息
 */
public interface IGetUserInfo {
	/**
	 * 获取用户uid
	 * 
	 * @return
	 */
	public abstract long getOapUid();
	/**
	 * 获取用户uap_uid
	 * 
	 * @return
	 */
	public abstract long getUapUid();
	/**
	 * 获取用户所在组织
	 * 
	 * @return
	 */
	public abstract int getOapUnitId();
	/**
	 * 得到用户本地数据库id
	 * @return
	 */
	public abstract int getId();
	/**
	 * 获取用户昵称
	 * 
	 * @return
	 */
	public abstract String getNickName();

	/**
	 * 是否为当前登录用户
	 * 
	 * @return
	 */
	public abstract boolean isCurrentUser();
	
	
	/**
	 * 获取用户的sid
	 * 
	 * @return
	 */
	public abstract String getSid();
	/**
	 * 更新基础用户信息到数据库
	 * 
	 * @return true:更新成功,false:更新失败
	 */
	public abstract boolean updateBindUserToDb();
	
	/**
	 * 
	 *@Title:reLoadUserFromDb
	 *@Description:从数据库中获取最新的数据 
	 *@return void
	 */
	public void reLoadUserFromDb();
	/**
	 * 获取用户的Blowfish
	 * 
	 * @return
	 */
	public abstract String getBlowFish();
	
	/**
	 * 更新UserInfo的sessionId
	 * 
	 * @param sid
	 */
	public abstract void updateSid(String sid);
	
	/**
	 * 获取用户的最后登陆时间
	 * 
	 * @return
	 */
	public abstract String getLastLoginTime();
	
	/**
	 * 是否允许自动登录
	 * 
	 * @return
	 */
	public abstract boolean isAutoLogin();
	
	/**
	 * 得到用户帐号（登录返回的代表用户身份信息的obj中的accpount属性）
	 * @return
	 */
	public abstract String getAccount();
	
	/**
	 * 得到用户密码到期时间
	 * @return
	 */
	public abstract String getPwdTime();
	
	/**
	 * 获取用户登陆方式
	 * 
	 * @return
	 */
	public abstract int getLoginType();
	
	/**
	 * 登陆账号是否需要保存密码
	 * 
	 * @return
	 */
	public abstract boolean isSavePwd();

	/**
	 * 获取用户的ticket
	 *@Title:getTicekt
	 *@return String
	 */
	public String getTicekt();
	/**
	 * 清除掉保存在数据库中的sid
	 *@Title:clearSid
	 *@return void
	 */
	public void clearSid();
	
	/**
	 * 保存额外信息
	 *@Title:putEtrasValue
	 *@param index
	 *@param key
	 *@param value     
	 *@return void
	 */
	public void putEtrasValue(int index, String key, String value);
	/**
	 * 得到额外的存储信息
	 *@Title:getEtrasValue
	 *@param index
	 *@param key
	 *@return String
	 */
	public String getEtrasValue(int index, String key);
	/**
	 * 获取与工号用户绑定的UAP用户的帐号
	 * 
	 * @return
	 */
	public abstract String getBindUapAccount();
	/**
	 * 获取绑定的用户信息
	 * @return
	 */
	public BindUser getBindUser();
	/**
	 * 是否为单位机构管理员
	 * @Title:isOrgAdmin
	 * @return boolean
	 */
	public boolean isOrgAdmin();

	/**
	 * 获取用户类型
	 * @Title:getType
	 * @return int
	 */
	public int getType();
	
}
