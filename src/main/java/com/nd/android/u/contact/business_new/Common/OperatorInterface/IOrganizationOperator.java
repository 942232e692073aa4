package com.nd.android.u.contact.business_new.Common.OperatorInterface;

import com.nd.android.u.contact.business_new.Common.OperatorInterface.LoaderInterface.IOrganizationLoader;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IOrgDataObserver;
import com.nd.android.u.contact.cache.ProfileUserCacheCallback;
import com.product.android.commonInterface.chat.SearchContract;
import com.product.android.commonInterface.contact.AbsNodeData;
import com.product.android.commonInterface.contact.OapUser;

import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName: IOrganizationOperator
 * @Description: 部门接口
 */
public interface IOrganizationOperator {
	/**
	 * 查询部门节点是否存在信息
	 * @param ParentNode 部门对应的节点
	 */
    public boolean getDepartInfo(AbsNodeData ParentNode);
    /**
   	 * 加载部门信息
   	 * @param ParentNode 部门对应的节点
   	 * @param result 节点列表
   	 * @return false加载失败，true加载成功
   	 */
    public boolean getChildlList(AbsNodeData ParentNode, List<AbsNodeData> result);
    /**
     * 加载个人信息节点
     * @param ChildNode 个人信息子节点
     * @param result 节点列表
     * @return false加载失败，true加载成功
     */
    public boolean getParentInfo(AbsNodeData ChildNode, List<AbsNodeData> result);
    /**
     * 根据UID查询用户信息
     * @param localUid 节点ID
     * @param callbackProfile 用户信息缓存回调
     * @return 查询到的用户信息，空未查到
     */
    public OapUser getOapUser(long localUid, ProfileUserCacheCallback callbackProfile);
    /**
     * 根据UID查询用户信息
     * @param localUid 节点ID
     * @return 查询到的用户信息，空未查到
     */
    public OapUser getOapUserByCom(long localUid);
    /**
     * 修改签名
     * @param strSign
     * @return false 修改失败
     */
    public boolean modifyUserSignature(String strSign);
    /**
     * 修改用户属性（json格式）
     * @param jsonData
     * @return false 修改失败
     */
    public boolean updateUserInfo(JSONObject jsonData);

    /**
     * 设置本地数据加载接口
     * @param loader 数据加载接口
     * @return true 成功，false 失败
     */
    public boolean setOrgLoader(IOrganizationLoader loader);
    
    /**
     * 刷新指定部门下的员工
     * @param IsUpateAll 是否更新所有部门
     * @param orgID 母级部门ID
     */
    public boolean refreshOrgData(boolean IsUpateAll, long orgID);
    /**
     * 添加监听接口
     * @param obsLoad 监听数据变化接口
     * @return true 设置成功 false 设置失败
     */
    public boolean addOrgObeserver(IOrgDataObserver obsLoad);
    /**
     * 移除监听接口
     * @param obsLoad 解除监听数据变化接口
     * @return true 设置成功 false 设置失败
     */
    public boolean removeOrgObeserver(IOrgDataObserver obsLoad);
    
    /**
     * Returns the number of local users matching seachName, so that searchUserByDB can be paged
     * with start and size.
     */
    public int GetSearchUserCount(String seachName);
    /**
     * 通过seachName，在本地数据库中搜索
     * @param start 起始数
     * @param size 偏移数
     * @param seachName 匹配名
     * @return 搜索结果
     */
    public List<SearchContract> searchUserByDB(int start, int size, String seachName);
    /**
     * 根据姓名搜索用户
     * @param searchName 用户姓名
     * @return 搜索结果
     */
    public List<OapUser> seachUserByNameByNet(String searchName);
}
