/*
 * Handles the contact module's side of a message-ID interface. onCommonInterModelProc takes a
 * numeric message ID and a BaseCommonStruct, and hands it to one of five handlers chosen by ID
 * range. Each handler reads its inputs from the struct's fields and writes its results back into
 * the same struct. Work is done through shared singletons (UserCacheManager, the DAOs from
 * ContactDaoFactory, the group operator built on XYGroupLoader, GroupSubjectImpl and
 * FriendGroupSubjectImpl), so callers see effects in those shared stores as well as in the struct.
 * Return codes use 0 for success, -1 for missing or malformed input, -1001 for an ID the handler
 * has no case for, and -2 as the starting value. Some group loads and name lookups run on new
 * threads and report back later through observers or notifyGetNameResult.
 */
package com.nd.android.u.contact.contactInterfaceImpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.common.android.utils.JSONUtils;
import com.common.android.utils.StringUtils;
import com.common.android.utils.concurrent.NdExecutors;
import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.activity.BlackListActivity;
import com.nd.android.u.contact.activity.DiscussionManagerActivity;
import com.nd.android.u.contact.activity.FriendsGroupManagerActivity;
import com.nd.android.u.contact.activity.GroupManagerActivity;
import com.nd.android.u.contact.activity.HiddenLoveManageActivity;
import com.nd.android.u.contact.activity.SelectGiftUserActivity;
import com.nd.android.u.contact.activity.SelectUserActivity;
import com.nd.android.u.contact.activity.TagDetailActivity;
import com.nd.android.u.contact.activity.TopRankActivity;
import com.nd.android.u.contact.activity.XYSelectUserActivity;
import com.nd.android.u.contact.activity.XYTopRankActivity;
import com.nd.android.u.contact.activity.senior.FindSeniorActivity;
import com.nd.android.u.contact.activity.senior.MySeniorActivity;
import com.nd.android.u.contact.activity.senior.NewContactCount;
import com.nd.android.u.contact.business.ContactGlobalVariable;
import com.nd.android.u.contact.business.ContactOapComFactory;
import com.nd.android.u.contact.business.GroupVariable;
import com.nd.android.u.contact.business.OapDepartManager;
import com.nd.android.u.contact.business.OapGroupPro;
import com.nd.android.u.contact.business.OapUserManager;
import com.nd.android.u.contact.business.SynOapApp;
import com.nd.android.u.contact.business.SynOapGroupPro;
import com.nd.android.u.contact.business.backgroundRable.ObtainAppRable;
import com.nd.android.u.contact.business.backgroundRable.ObtainUnitRable;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.GroupInterface.IGroup;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.IFriendGroupOperator;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.IGroupOperator;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.FriendGroupSubjectImpl;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.GroupSubjectImpl;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IGroupDataObserver;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IGroupStateObserver;
import com.nd.android.u.contact.business_new.Controller.ContactOperatorFactory;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.ClubGroup;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.DiscussionGroup;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.NormalGroup;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.OapGroupCatagory;
import com.nd.android.u.contact.business_new.ProcesssImpl.ProductLoaderImpl.XYGroupLoader;
import com.nd.android.u.contact.business_new.ProcesssImpl.ProductLoaderImpl.XYOrgLoader;
import com.nd.android.u.contact.cache.ProfileUserCacheCallback;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.com.COapRequestProcessImpl;
import com.nd.android.u.contact.dao.FriendRelationDao;
import com.nd.android.u.contact.dao.HeadImageDao;
import com.nd.android.u.contact.dao.NewFansDao;
import com.nd.android.u.contact.dao.OapBlackListDao;
import com.nd.android.u.contact.dao.OapClassDao;
import com.nd.android.u.contact.dao.OapGroupDao;
import com.nd.android.u.contact.dao.OapGroupRelationDao;
import com.nd.android.u.contact.dao.OapJMClassDao;
import com.nd.android.u.contact.dao.OapJMClassRelationDao;
import com.nd.android.u.contact.dao.OapUserDao;
import com.nd.android.u.contact.dao.TagDao;
import com.nd.android.u.contact.dao.UserInfoDao;
import com.nd.android.u.contact.dataStructure.NewFans;
import com.nd.android.u.contact.dataStructure.OapJMClassRelation;
import com.nd.android.u.contact.dataStructure.PhotoScreenCondition;
import com.nd.android.u.contact.dataStructure.SelectedMemberQueue;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.dialog.AddFriendFollowRequestDialog;
import com.nd.android.u.contact.dialog.AddFriendRequestDialog;
import com.nd.android.u.contact.dialog.DlgGroupRevSet;
import com.nd.android.u.contact.helper.ContactPubFunction;
import com.nd.android.u.contact.listener.ContactDispatcher;
import com.nd.android.u.contact.util.GroupPermissionManager;
import com.nd.android.util.ContactConst;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.bean.SysParam;
import com.product.android.business.broadcast.PersonInfoBroadHelper;
import com.product.android.business.config.Configuration;
import com.product.android.business.login.BindUser;
import com.product.android.business.service.SendBroadcastMsg;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.commonInterface.ICommonInterObserver;
import com.product.android.commonInterface.chat.ChatGroup;
import com.product.android.commonInterface.chat.IGroupReceiveSettingListener;
import com.product.android.commonInterface.contact.OapApp;
import com.product.android.commonInterface.contact.OapGroup;
import com.product.android.commonInterface.contact.OapGroupRelation;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.commonInterface.contact.OapUserSimple;
import com.product.android.commonInterface.contact.TagInfo;

import com.nd.android.u.contact.activity.base.GroupOpActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Observer registered with the common interface layer. BaseCommonStruct is an in/out carrier:
 * handlers usually read obj1, lPara, iPara, sPara or bPara, and write answers into obj2, sPara,
 * iPara or bPara. A caller must therefore read the result fields of the struct it passed in after
 * the call returns, not only the int result.
 */
public class ContactCommonInterImpl implements ICommonInterObserver
{

    public static final int DEPARTGROUPTYPE=2;

	public static final int GROUPTYPE=1;

	/**
	 * Stores the flag in a static global, so constructing another instance overwrites the value
	 * for every reader of ContactGlobalVariable.gIsNeedSercetLove.
	 */
	public ContactCommonInterImpl(boolean isNeedSecretLove)
	{
		ContactGlobalVariable.gIsNeedSercetLove = isNeedSecretLove;
	}

	/**
	 * Routes by range, upper bounds exclusive. For example, 10150 goes to InterProcessOtherInfo,
	 * which has no such case and answers -1001. 10099 matches no range and reaches the final
	 * switch, which also answers -1001.
	 */
	@Override
    public int onCommonInterModelProc(int iMessageID, BaseCommonStruct cInterface)
    {
	    // Starting value, returned unchanged only if a handler itself returns -2 or an exception
	    // below is swallowed.
	    int nResult = -2;
	    
		if(iMessageID>=10001&&iMessageID<10099)
		{
			nResult = InterProcessPersonInfo(iMessageID,cInterface);
		}
		else if (iMessageID>=10101&&iMessageID<10199) 
		{
			nResult = InterProcessOtherInfo(iMessageID,cInterface);
		}
        else if (iMessageID>=10201&&iMessageID<10299) 
        {
            nResult = InterProcessGroupProcess(iMessageID,cInterface);
        }
        else if (iMessageID>=10301&&iMessageID<10399) 
        {
            nResult = InterProcessGroupGetData(iMessageID,cInterface);
        }
		else if (iMessageID>=11001&&iMessageID<11099) 
		{			
			// A JSONException thrown while handling 11001-11098 is printed and swallowed, so the
			// caller receives -2 with whatever partial writes the handler made to cInterface.
			try 
			{
				nResult = InterProcessNeedTimeProcess(iMessageID,cInterface);
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		else 
		{
		    // IDs 12001 and 12002 lie outside every range above, so they are routed here
		    // explicitly to InterProcessOtherInfo, which holds their cases.
		    switch (iMessageID)
            {
                case 12001:
                case 12002:
                    nResult = InterProcessOtherInfo(iMessageID,cInterface);
                    break;
    
                default:
                    nResult = -1001;
                    break;
            }
		}
		
		return nResult;
    }

	/**
	 * Handles per-user lookups and edits for IDs 10001-10098. Most cases first validate cInterface
	 * and answer -1 when a required field is null, non-positive or of the wrong type, then read
	 * the user from UserCacheManager or a DAO and write the answer into the struct. IDs with no
	 * case answer -1001.
	 */
	private int InterProcessPersonInfo(int iMessageID,BaseCommonStruct cInterface)
	{
		int iResult = -2;		
		switch (iMessageID)
		{
			case 10001:
			{
				if (cInterface==null)
				{
					iResult = -1;		
				}
				else 
				{
					// The user id comes from lPara and the cache result goes to obj2 as returned;
					// the method still answers 0 whatever the cache returns.
					cInterface.obj2 = UserCacheManager.getInstance().getUser(cInterface.lPara);
					iResult = 0;
				}					
				break;
			}			
			case 10002:
			{
				if (cInterface==null)
				{
					iResult = -1;		
				}
				else 
				{
					// Only the system avatar id is written, into iPara; the user object itself is
					// not returned.
					cInterface.iPara= UserCacheManager.getSysAvatarId(cInterface.lPara);
					iResult = 0;
				}
				break;
			}			
			case 10003:
			{
				// Requires a positive uid in lPara and a non-null new signature in sPara; an empty
				// string passes this check and is stored as the signature.
				if (cInterface==null||cInterface.lPara<=0||cInterface.sPara==null)
				{
					iResult = -1;		
				}
                else
                {
                    // Without a logged-in user nothing is written and the case answers -2 rather
                    // than -1, so callers can tell a missing login from bad arguments.
                    if (ApplicationVariable.INSTANCE.getIUser()==null)
                    {
                        iResult = -2;
                    }
                    else 
                    {
                        // The current user's signature lives on the BindUser and is saved through
                        // UserInfoDao; anyone else's lives on an OapUser saved through OapUserDao,
                        // so the two paths write different tables.
                        if(ApplicationVariable.INSTANCE.getOapUid() == cInterface.lPara )
                        {
                            if (ApplicationVariable.INSTANCE.getIUser()!=null)
                            {
                                ApplicationVariable.INSTANCE.getIUser().getBindUser().setSignature(cInterface.sPara);
                                ContactDaoFactory.getImpl(UserInfoDao.class).updateUserInfo(ApplicationVariable.INSTANCE.getIUser().getBindUser());
                            }
                        }
                        else
                        {
                            // Cache first, then the local database, so a user not yet cached can
                            // still be updated; if neither has the user, no row is written.
                            OapUser oapUser = UserCacheManager.getInstance().getUser(cInterface.lPara);
                            if(oapUser == null){
                                oapUser = ContactDaoFactory.getImpl(OapUserDao.class).findOapUser(cInterface.lPara);
                            }
                            if(oapUser != null)
                            {
                                oapUser.setSignature(cInterface.sPara);
                                ContactDaoFactory.getImpl(OapUserDao.class).updateUser(oapUser);
                            }
                        }
                        (SendBroadcastMsg.getInstance()).sendNotifySignChance();
                        iResult = 0;
                    }                    
                }					
				break;
			}			
			case 10004:
			{
				if (cInterface==null||cInterface.lPara<=0)
				{
					iResult = -1;		
				}
                else
                {
                    // Same split as 10003: the current user updates the BindUser, its UserInfoDao
                    // row and the head-image record, while other users are only updated if present
                    // in the cache, with no database fallback.
                    long myUid = ApplicationVariable.INSTANCE.getOapUid();
                    if(cInterface.lPara == myUid)
                    {
                        if (ApplicationVariable.INSTANCE.getIUser()!=null)
                        {
                            ApplicationVariable.INSTANCE.getIUser().getBindUser().setSysavatar(cInterface.iPara);
                            ContactDaoFactory.getImpl(UserInfoDao.class).updateUserInfo(ApplicationVariable.INSTANCE.getIUser().getBindUser());
                            ContactDaoFactory.getImpl(HeadImageDao.class).updateHeadImage(myUid);
                        }
                    }
                    else
                    {
                        OapUser oapUser = UserCacheManager.getInstance().getUser(cInterface.lPara);
                        if(oapUser != null)
                        {
                            oapUser.setSysavatar(cInterface.iPara);
                            ContactDaoFactory.getImpl(OapUserDao.class).updateFriend(oapUser);
                        }
                    }
                    // The avatar broadcast is sent with the uid on every path through this branch,
                    // so listeners refresh even when nothing was stored.
                    PersonInfoBroadHelper.INSTANCE.sendUpdateAvaBroadCast(cInterface.lPara);
                    iResult = 0;             
				}
				break;
			}			
			case 10005:
			{
				if (cInterface==null||cInterface.obj1==null||!(cInterface.obj1 instanceof Bundle))
				{
					iResult = -1;		
				}
				else 
				{
					// Only validates that obj1 is a Bundle and reads its "cmd" entry; the value
					// read is not kept and the case answers 0.
					Bundle bd = (Bundle)cInterface.obj1;
                    bd.getInt("cmd");
					iResult=0;
				}					
				break;
			}			
			case 10006:
			{				
				if (cInterface==null||cInterface.lPara<=0)
				{
					iResult = -1;		
				}
				else 
				{		
					// Passing the callback lets the cache report the user later through
					// profileUserCacheCallback, which forwards the name via notifyGetNameResult.
					OapUser oapUser = UserCacheManager.getInstance().get(cInterface.lPara, profileUserCacheCallback);
					// Fallback when the user is not available yet: the uid as decimal text, so uid
					// 12345 yields "12345" until the callback delivers the real name.
					String userName = ""+cInterface.lPara;
					
					if(oapUser != null){
					    userName = oapUser.getUserName();
					}
					
					cInterface.sPara = userName;
									
					iResult = 0;
				}			
				break;
			}			
			case 10007:
			{				
				if (cInterface==null||cInterface.lPara<=0)
				{
					iResult = -1;		
				}
                else 
                {		
                    // Same fallback as the name lookup, but reads only the cache with no callback,
                    // so an uncached user keeps the uid text as "signature".
                    String userSignature = ""+cInterface.lPara;
                    OapUser oapUser = UserCacheManager.getInstance().getUser(cInterface.lPara);
                    if(oapUser != null){
                        userSignature = oapUser.getSignature();
                    }
                    cInterface.sPara = userSignature;
                                    
                    iResult = 0;
                }			
				break;
			}			
			case 10008:
			{				
				if (cInterface==null||cInterface.lPara<=0)
				{
					iResult = -1;		
				}
                else 
                {		
                    long lPara = cInterface.lPara;
                    // Comment (remark) lookup with the uid-as-text fallback; for a cached user the
                    // value is whatever getComment returns.
                    String userComment = ""+lPara;
                    OapUser oapUser =UserCacheManager.getInstance().getUser(lPara);
                    if(oapUser != null){
                        userComment = oapUser.getComment();
                    }
                    cInterface.sPara = userComment;
                    iResult = 0;
                }			
				break;
			}			
			case 10009:
			{
                if (cInterface==null||cInterface.lPara<=0)
                {
                    iResult = -1;       
                }
                else
                {
                    long gid = cInterface.lPara;
                    cInterface.bPara = true;
                    // bPara answers whether the group operator knows this group id; the true set
                    // just above is always overwritten by one of the two branches.
                    IGroup oap_gcr = ContactOperatorFactory.getInstance()
                        .getGroupOperator(XYGroupLoader.getInstance()).getGroup(gid);
                    if (oap_gcr == null)
                    {
                        cInterface.bPara = false;
                    }
                    else 
                    {
                        cInterface.bPara = true;
                    }
                    iResult = 0;
                }           
				break;
			}			
			case 10010:
			{
                if (cInterface==null||cInterface.obj1==null||!(cInterface.obj1 instanceof BindUser))
                {
                    iResult = -1;       
                }
                else 
                {
                    // Persists the caller's BindUser as given; nothing in memory is refreshed
                    // here.
                    BindUser passedInBindUser = (BindUser)cInterface.obj1;
                    ContactDaoFactory.getImpl(UserInfoDao.class).updateUserInfo(passedInBindUser);
                    iResult = 0;
                }               
				break;
			}			
			case 10011:
			{
				if (cInterface==null||cInterface.obj1==null)
				{
					iResult = -1;		
				}
                else 
                {
                    // obj1 must be an int[] of exactly two values; its type is not checked first,
                    // so any other object makes the cast throw. Both values and the key in sPara
                    // go straight to searchContracByKey, whose matches land in obj2.
                    int[] iParamArray =(int[]) cInterface.obj1;                        
                    if (iParamArray.length!=2)
                    {
                        iResult = -1;   
                    }
                    else 
                    {
                        OapUserDao dao = ContactDaoFactory.getImpl(OapUserDao.class);
                        cInterface.obj2 = dao.searchContracByKey(iParamArray[0], iParamArray[1], cInterface.sPara);
                        iResult = 0;
                    }
                }                   
				break;
			}			
			case 10012:  //筛选联系人
			{
				// Requires a positive lPara, although only obj1, obj2 and sPara are passed on
				// below.
				if (cInterface==null||cInterface.lPara<=0||cInterface.obj1==null||!(cInterface.obj1 instanceof int[])
				    ||cInterface.obj2==null)
				{
					iResult = -1;		
				}
                else 
                {					
                    // The cast checks only that obj2 is an ArrayList, because generics are erased;
                    // the catch answers -1, and its break leaves the switch.
                    ArrayList<Long> filter = null;
					try {
						filter = (ArrayList<Long>)cInterface.obj2;
					} catch (Exception e) {
						iResult = -1;
						break;
					}
					
                    // The filter list read from obj2 is replaced by the search result, so after
                    // the call obj2 no longer holds the caller's input list.
                    int[] iParamArray =(int[]) cInterface.obj1;                        
                    if (iParamArray.length!=2)
                    {
                        iResult = -1;   
                    }
                    else if(filter.size()<0)
                    {
                        iResult = -1;   
                    }
                    else
                    {
                        OapUserDao dao = ContactDaoFactory.getImpl(OapUserDao.class);
                        cInterface.obj2 = dao.searchFilterContracByKey(iParamArray[0], iParamArray[1], cInterface.sPara,filter);
                        iResult = 0;
                    }
                }                   
				break;
			}		
			case 10014:  //添加好友
			{
				if (cInterface==null||cInterface.obj1==null||!(cInterface.obj1 instanceof Context)
				    ||cInterface.obj2==null||!(cInterface.obj2 instanceof OapUser))
				{
					iResult = -1;		
				}
                else 
                {					
                    // Shows the add-friend request dialog for the given user on the caller's
                    // Context; the dialog then handles the request on its own.
                    Context pmactivity = (Context)cInterface.obj1;
                    OapUser contactInfo = (OapUser)cInterface.obj2;
                    new AddFriendRequestDialog(pmactivity,contactInfo).create().show();
                    iResult = 0;
                }					
				break;
			}				
			case 10015:  
			{
				if (cInterface==null||cInterface.obj1==null||!(cInterface.obj1 instanceof Context)
				    ||cInterface.obj2==null||!(cInterface.obj2 instanceof OapUser))
				{
					iResult = -1;		
				}
                else 
                {					
                    // Same checks as 10014 but opens the follow-request variant of the dialog.
                    Context pmactivity = (Context)cInterface.obj1;
                    OapUser contactInfo = (OapUser)cInterface.obj2;
                    new AddFriendFollowRequestDialog(pmactivity,contactInfo).create().show();
                    iResult = 0;
                }					
				break;
			}	
			case 10016:  //查询的人员是否是好友
			{
				if (cInterface==null)
				{
					iResult = -1;		
				}
                else 
                {					                    
					// findFgidByFid answers -1 when the id is in no friend group, so bPara is true
					// only for ids found in a group; if friend groups are not loaded yet, the
					// answer is false.
					if(ContactGlobalVariable.getInstance().getFriendGroups()!=null&&	
					  (ContactGlobalVariable.getInstance().getFriendGroups().findFgidByFid(cInterface.lPara) !=-1))
					{
						cInterface.bPara = true;
					}
					else
					{
						cInterface.bPara = false;
					}
                    iResult = 0;
                }					
				break;
			}	
			case 10017:  //更新服务器联系人信息
			{
                if (cInterface==null||cInterface.lPara<=0)
                {
                    iResult = -1;       
                }
                else
                {
                    // Fetches from the server only for users not already cached. The callback
                    // sends a general notify broadcast when the user arrives, and the case answers
                    // 0 without the fetched user in the struct.
                    if(!UserCacheManager.getInstance().containUser(cInterface.lPara)){
                        UserCacheManager.getInstance().getUserFormServer(cInterface.lPara, new ProfileUserCacheCallback() {
                            @Override
                            public void refresh(OapUser user) {
                                (SendBroadcastMsg.getInstance()).sendNotifyMsg ();
                            }
                        });
                    }
                    iResult = 0;
                }                   
				break;
			}	
			case 10018:  //通过ID查联系人的组织架构信息
			{
                if (cInterface==null||cInterface.lPara<=0)
                {
                    iResult = -1;       
                }
                else
                {
                	// Type 1 is the default. It changes to 2 only when the found or fetched user
                	// reports type 2, and it picks which organization fields are returned below.
                	int userType = 1;
                	OapUser mOapUser = ContactDaoFactory.getImpl(OapUserDao.class).findOapUser(cInterface.lPara);
                	if(mOapUser == null)
                	{
						// When the local database lacks the user, the student record is fetched
						// and inserted. If the fetch throws, mOapUser stays null and the user is
						// treated as type 1.
						try 
						{
							mOapUser = ContactOapComFactory.getInstance().getOapJMClassCom().getStudentInfo((int)cInterface.lPara);
							ContactDaoFactory.getImpl(OapUserDao.class).insertUser(mOapUser);
						} 
						catch (HttpException e) 
						{
							e.printStackTrace();
						}
                	}
                	
                	if(mOapUser != null && mOapUser.getType() == 2)
                	{
                		userType = 2;
					}
                	
					String unitName = "";
					
					if(ApplicationVariable.INSTANCE.getIUser()!=null){
						unitName = ApplicationVariable.INSTANCE.getIUser().getBindUser().getUnitname();
					}
					
					// obj2 receives a String[3] whose layout depends on the path. For type 1 it is
					// {department, parent department, unit}. For 5IUP non-type-1 users it is
					// {class, unit, ""}. For 91XY type-2 users it is {class, "", unit}. For any
					// other product, a type-2 user leaves obj2 unchanged.
					if(userType == 1)
					{
						//用户信息
						int deptID = OapDepartManager.getInstance().getDeptid(cInterface.lPara);
						String departName = OapDepartManager.getInstance().getDepartNameByDeptId(deptID);
						
						String parentDepartName = OapDepartManager.getInstance().getParentDepartNameByDeptid(deptID);
						String[] baseInfos = {departName, parentDepartName, unitName};
											
						cInterface.obj2 = baseInfos;
					}
					else
					{
						if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_5IUP)
						{
							String className = ContactDaoFactory.getImpl(OapClassDao.class).getClassName(cInterface.lPara);
							String[] baseInfos = {className, unitName, ""};
							cInterface.obj2 = baseInfos;
						}
						else if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY && userType == 2)
						{
							String className = ContactDaoFactory.getImpl(OapJMClassDao.class).getClassName(cInterface.lPara);
							String[] baseInfos = {className, "", unitName};
							
							// An empty local class name falls back to a server lookup by fid; HTTP
							// or JSON errors keep the empty name and still answer 0.
							if(TextUtils.isEmpty(baseInfos[0])){
								try 
								{
									baseInfos[0] = ContactOapComFactory.getInstance().getOapJMClassCom().getClassByFid((int)cInterface.lPara).getClassname();
								} 
								catch (HttpException e) 
								{
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							
							cInterface.obj2 = baseInfos;
						}
					}			
                    
                    iResult = 0;
                }                    				
				break;
			}
			case 10019: //更新用户信息
			{
				if (cInterface==null||cInterface.obj1==null||!(cInterface.obj1 instanceof OapUser))
				{
					iResult = -1;		
				}
				else 
				{
					// Writes the database first, then replaces the cache entry keyed by the user's
					// fid, so readers of either see the new values.
					OapUser user = (OapUser)cInterface.obj1;
					ContactDaoFactory.getImpl(OapUserDao.class).updateUser(user);
					UserCacheManager.getInstance().putCache(user.getFid(),user);
					iResult = 0;
				}					
				break;
			}	
			
			case 10020: //通过用户名查UID
			{
				if (cInterface==null||TextUtils.isEmpty(cInterface.sPara))
				{
					iResult = -1;		
				}
				else 
				{
					try 
					{
						// Any exception from the name lookup answers -2 and leaves lPara as the
						// caller set it.
						long uid = ContactDaoFactory.getImpl(OapUserDao.class).getUidByName(cInterface.sPara);
						cInterface.lPara = uid;
						iResult = 0;
					} 
					catch (Exception e) 
					{
						iResult = -2; 
					}							
				}					
				break;
			}	
			
			case 10021:
			{
				if (cInterface==null||cInterface.obj1==null|| !(cInterface.obj1 instanceof ArrayList))
				{
					iResult = -1;		
				}
				else 
				{
					// The list is filled in place: each element's fid is looked up in the cache
					// and its name, signature and avatar are copied in, then the same list is put
					// in obj2. An empty list answers -1.
					ArrayList<OapUserSimple> dataList  = (ArrayList<OapUserSimple>)cInterface.obj1;
					
					if (dataList .size()==0)
					{
						iResult = -1;		
					}
					else 
					{
						for (OapUserSimple userdaya : dataList) {
							OapUser user = UserCacheManager.getInstance().getUser(userdaya.fid);
	                        userdaya.username = user.getUserName();
	                        userdaya.signature = user.getSignature();
	                        userdaya.sysavatar = user.getSysavatar();
	                    }
						cInterface.obj2 = dataList;
						iResult = 0;
					}
				}					
				break;
			}	
			case 10022: //礼物充值
			{
				if (cInterface==null||cInterface.obj1==null|| !(cInterface.obj1 instanceof Activity))
				{
					iResult = -1;		
				}
				else 
				{				    
				    Activity act = (Activity)cInterface.obj1;                  
                    // The intent is built from the application context but started from the
                    // caller's Activity. A positive lPara switches it to backpack sending and
                    // carries lPara as the item id and iPara as the count; otherwise no extras are
                    // set.
                    Intent intent = new Intent(act.getApplicationContext(),SelectGiftUserActivity.class);                    
                    if (cInterface.lPara>0)
                    {
                        intent.putExtra("backpack_sendflower", true);  
                        intent.putExtra("itemid", cInterface.lPara);  
                        intent.putExtra("sendCount", cInterface.iPara);                         
                    }
                    act.startActivity(intent);
					iResult = 0;
				}					
				break;
			}	
			
			case 10023: //获得好友的用户信息列表
			{
				if (cInterface==null)
				{
					iResult = -1;		
				}
				else 
				{						
					// Reads the friend list from the local relation table only; no network call is
					// made.
					ArrayList<OapUserSimple> dataList = ContactDaoFactory.getImpl(FriendRelationDao.class).getFriendList();
					cInterface.obj2 = dataList;
					iResult = 0;
				}					
				break;
			}	
			case 10024:
            {
                if (cInterface==null||cInterface.obj1==null)
                {
                    iResult = -1;       
                }
                else 
                {                                       
                    // obj1 must be a long[] of user ids; its type is not checked before the cast.
                    cInterface.obj2 = ContactPubFunction.getAllUserinfoAndUnit((long[])cInterface.obj1);
                    iResult = 0;
                }                   
                break;
            }
			case 10025:
            {
                // Requires a positive value in iPara, and a logged-in user because the BindUser is
                // read without a null check.
                if (cInterface == null || cInterface.iPara <= 0)
                {
                    iResult = -1;       
                }
                else 
                {                     
                    BindUser mCurrentUser = ApplicationVariable.INSTANCE.getIUser().getBindUser();
                    mCurrentUser.setUap_uid(cInterface.iPara);
                    // forceUpdateUserInfo is used so the single changed field is written for the
                    // current user's row.
                    ContactDaoFactory.getImpl(UserInfoDao.class).forceUpdateUserInfo(mCurrentUser);
                    iResult = 0;
                }                   
                break;
            }	
			case 10026:
			{
				if (cInterface == null || cInterface.obj1 == null || !(cInterface.obj1 instanceof OapUser))
				{
					iResult = -1;       
				}
				else 
				{
					try 
					{
						// The local row is updated only when the server edit reports success, but
						// the case answers 0 either way. An exception answers -2 with nothing
						// stored locally.
						if(ContactOapComFactory.getInstance().getOapJMClassCom().editStudentInfo((OapUser) cInterface.obj1))
						{
							ContactDaoFactory.getImpl(OapUserDao.class).updateUser((OapUser) cInterface.obj1);
						}
						iResult = 0;
					}
					catch (Exception e) {
						e.printStackTrace();
						iResult = -2;
					} 
				}                   
				break;
			}
			case 10027://关注或取消关注
			{
			    if (cInterface == null || cInterface.obj1 == null || !(cInterface.obj1 instanceof String))
				{
					iResult = -1;
				}
				else
				{
					// Only ContactConst.FOLLOWED adds a new-fans row stamped with the current
					// time. Any other string deletes the row for lPara. A string event then tells
					// subscribers to refresh.
					String optType=(String)cInterface.obj1;
					if(ContactConst.FOLLOWED.equals(optType)){//关注
						NewFans fans=new NewFans();
					    fans.setTime(System.currentTimeMillis());
					    fans.setFid(cInterface.lPara);
					    ContactDaoFactory.getImpl(NewFansDao.class).insertFans(fans);
					}else{//取消关注
						ContactDaoFactory.getImpl(NewFansDao.class).deleteFans(cInterface.lPara);
					}
					
					EventBus.getDefault().post("UPDATE_NEW_FANS_FACE");
				}
			    break;
			}
            case 10028:
            {
                if (cInterface == null)
                {
                    iResult = -1;
                }
                else
                {
                    // Ignores every field of the struct; a non-null cInterface only gates the
                    // fixed-argument notification to ContactDispatcher.
                    ContactDispatcher.getInstance().notifyReceiveNewContact(2000,1);
                }              
                break;
            }
			default :
			    iResult = -1001;
				break;
		}
		
		return iResult;
	}
	
	/**
	 * Handles IDs 10101-10198 plus 12001 and 12002: tag, blacklist and app queries, and launching
	 * contact screens. Screen launches take the Context, Activity or Fragment from obj1, and
	 * request codes come from iPara.
	 */
	private int InterProcessOtherInfo(int messageID,BaseCommonStruct cInterface)
	{
		int iResult = -2;
		switch (messageID)
		{
			case 10101:
			{
				// Drops the cached bind-user list so it is rebuilt by its next reader; this case
				// needs no struct and answers 0 even when cInterface is null.
				ContactGlobalVariable.getInstance().setBind_users_list(null);
			    iResult=0;	
			    break;
			}
			case 10102:
			{
				if (cInterface==null||cInterface.obj1==null||(!(cInterface.obj1 instanceof Activity)&&!(cInterface.obj1 instanceof Fragment)))
				{
					iResult = -1;		
				}
				else 
				{		
				    // A support Fragment is preferred for startActivityForResult so the result
				    // returns to the fragment rather than its host; its Activity is still needed
				    // to build the Intent. The request code is iPara and the id goes in extra
				    // OAP_ID.
				    Activity pmactivity = null;
				    Fragment fragment = null;
				    if (cInterface.obj1 instanceof Activity) 
					{
						pmactivity = (Activity)cInterface.obj1;
					}
					else if (cInterface.obj1 instanceof Fragment) 
					{
						fragment = (Fragment)cInterface.obj1;
						pmactivity = fragment.getActivity(); 
					}
				    
					Intent intent= new Intent(pmactivity, TagDetailActivity.class);
					intent.putExtra("OAP_ID", cInterface.lPara);
					if (fragment != null) 
					{
						fragment.startActivityForResult(intent, cInterface.iPara);
					}
					else if (pmactivity != null)
					{
						pmactivity.startActivityForResult(intent, cInterface.iPara);
					}
	                iResult = 0;
				}					
				break;
			}			
			case 10103:
			{
				if (cInterface==null||cInterface.obj1==null||(!(cInterface.obj1 instanceof Activity)&&!(cInterface.obj1 instanceof Fragment)))
				{
					iResult = -1;		
				}
				else 
				{		
				    Activity pmactivity = null;
                    Fragment fragment = null;
                    
                    if (cInterface.obj1 instanceof Activity) 
					{
						pmactivity = (Activity)cInterface.obj1;
					}
					else if (cInterface.obj1 instanceof Fragment) 
					{
						fragment = (Fragment)cInterface.obj1;
						pmactivity = fragment.getActivity(); 
					}
                    
					// Same Activity-or-Fragment resolution as 10102, opening the blacklist screen
					// with iPara as the request code.
					Intent intent= new Intent(pmactivity, BlackListActivity.class);
					if (fragment != null) 
					{
						fragment.startActivityForResult(intent, cInterface.iPara);
					}
					else if (pmactivity != null)
					{
						pmactivity.startActivityForResult(intent, cInterface.iPara);
					}
	                iResult = 0;
				}					
				break;
			}			
			case 10104:
			{
				if (cInterface==null)
				{
					iResult = -1;		
				}
                else 
                {			
					// Checks lPara against the current user's blacklist; the answer is written to
					// bPara.
					boolean result = ContactDaoFactory.getImpl(OapBlackListDao.class).checkUidIsBlackList(cInterface.lPara, ApplicationVariable.INSTANCE.getOapUid());
					cInterface.bPara = result;
                    iResult = 0;
                }					
				break;
			}			
			case 10105:	
			{
				if (cInterface==null||cInterface.obj1==null||!(cInterface.obj1 instanceof Context))
				{
					iResult = -1;		
				}
                else 
                {				                    
                    Context  pmcontext = (Context)cInterface.obj1;                   
                    
                    // sPara goes through unchanged as extra loveInfo, and hasData is always false
                    // here.
                    Intent intent  = new Intent(pmcontext,HiddenLoveManageActivity.class);
                    intent.putExtra("loveInfo", cInterface.sPara);
                    intent.putExtra("hasData", false);
                    
                    if (pmcontext != null) 
					{
                        pmcontext.startActivity(intent);
					}
                    iResult = 0;
                }					
				break;
			}              
			case 10106:
			{			
				if (cInterface==null||cInterface.obj1==null||!(cInterface.obj1 instanceof Context))
				{
					iResult = -1;		
				}
                else 
                {				                    
                    Context  pmcontext = (Context)cInterface.obj1;                   
                    
					Intent intent = new Intent();
					// The product setting picks the ranking screen. lPara becomes extra topType,
					// and iPara 1 maps to gender 2 while any other iPara maps to gender 1 (for
					// example iPara 0 sends gender 1).
					if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) 
					{
						intent.setClass(pmcontext, XYTopRankActivity.class);
					} 
					else 
					{
						intent.setClass(pmcontext, TopRankActivity.class);
					}
					intent.putExtra("topType", cInterface.lPara);
					if(cInterface.iPara==1)
					{
						intent.putExtra("gender", 2);
					}
					else
					{					
						intent.putExtra("gender", 1);						
					}
					
                    if (pmcontext != null) 
					{
                        pmcontext.startActivity(intent);
					}
                    iResult = 0;
                }					
				break;
			}	
			case 10107:
			{
				if (cInterface==null)
				{
					iResult = -1;		
				}
                else 
                {								
					// iPara is passed as the gender filter; the list of names goes to obj2.
					ArrayList<String> listReplenish = ContactDaoFactory.getImpl(OapUserDao.class).getHundredUserNameByGender(cInterface.iPara);
					cInterface.obj2 = listReplenish;
                    iResult = 0;
                }					
				break;
			}		
			case 10108:	//需要获得黑名单列表
			{
				if (cInterface==null)
				{
					iResult = -1;		
				}
                else 
                {			                   			
					// Reads the blacklist for the current user id, not for any id in the struct.
					cInterface.obj2 = ContactDaoFactory.getImpl(OapBlackListDao.class).getBlackList(ApplicationVariable.INSTANCE.getOapUid());
                    iResult = 0;
                }					
				break;
			}			
			case 10109:
			{
				if (cInterface==null||TextUtils.isEmpty(cInterface.sPara))
				{
					iResult = -1;		
				}
                else 
                {			                   			
                    // bPara is both input and output. Set true by the caller, it requests a
                    // background app refresh when the app is missing. It is then overwritten with
                    // whether the app exists, so it must be read before the assignment below.
                    boolean isExist = SynOapApp.isExist(cInterface.iPara, cInterface.sPara);  
                    
                    if(!isExist && cInterface.bPara){
                        ObtainAppRable.obtain(true);
                    }
                    cInterface.bPara = isExist;
                    iResult = 0;
                }					
				break;
			}			
			case 10110:
			{
				if (cInterface==null||cInterface.obj1==null||!(cInterface.obj1 instanceof OapApp))
				{
					iResult = -1;		
				}
                else 
                {			                   			
                    OapApp app = (OapApp)cInterface.obj1;  
                    // Answers in bPara whether the app described by obj1 is installed.
                    cInterface.bPara = SynOapApp.isInstallApp(app);
                    iResult = 0;
                }					
				break;
			}			
			case 10111:
			{
				// Together these checks require obj2 to be a non-null Bundle, which is passed with
				// the Context to SynOapApp.jumpActivity.
				if (cInterface==null||cInterface.obj1==null||!(cInterface.obj1 instanceof Context)||
				    (cInterface.obj2!=null&&!(cInterface.obj2 instanceof Bundle))||cInterface.obj2==null)
				{
					iResult = -1;		
				}
                else 
                {			                   			     
                    SynOapApp.jumpActivity((Context) cInterface.obj1,(Bundle) cInterface.obj2);
                    iResult = 0;
                }					
				break;
			}			
			case 10112:
			{
				if (cInterface==null||cInterface.obj1==null||!(cInterface.obj1 instanceof Context)||
					cInterface.obj2==null||!(cInterface.obj2 instanceof OapApp))
				{
					iResult = -1;		
				}
                else 
                {			                   			
                	// Note the argument order: the app from obj2 comes first, then the Context
                	// from obj1.
                	SynOapApp.showLoadDialog((OapApp)cInterface.obj2,(Context)cInterface.obj1);
                    iResult = 0;
                }					
				break;
			}			
			case 10113:
			{
				if (cInterface==null)
				{
					iResult = -1;		
				}
                else 
                {		                
                	// iPara is the app id; the matching app list goes to obj2.
                	List<OapApp> list = SynOapApp.getApplistById(cInterface.iPara);
                	cInterface.obj2 = list;
                    iResult = 0;
                }					
				break;
			}	
			case 10114:
			{
				if (cInterface==null||TextUtils.isEmpty(cInterface.sPara))
				{
					iResult = -1;		
				}
                else 
                {		                
                    // Looks up the icon URL for app id iPara and code sPara with a fixed size
                    // argument; the URL string goes to obj2.
                    String imgUrl = SynOapApp.getMenuIconUrl(cInterface.iPara,cInterface.sPara,"f64");
                    cInterface.obj2 = imgUrl;
                    iResult = 0;
                }					
				break;
			}
			case 10115:
			{
				if (cInterface==null||TextUtils.isEmpty(cInterface.sPara))
				{
					iResult = -1;		
				}
                else 
                {		                
                    // Chooses a display title for app id iPara and code sPara. The three known app
                    // ids pick their own strings before the app's name is consulted: a TASKAPPID
                    // message with an unknown code gets app_msg even if oapapp has a name.
                    // Otherwise a non-empty app name wins, then the PMS and partner pairs, then
                    // app_msg.
                    OapApp oapapp = SynOapApp.getOapApp(cInterface.iPara, cInterface.sPara);
                    
                    if(cInterface.iPara == Configuration.MYAPPID)
                    {
                    	   if (cInterface.sPara.equals(Configuration.GIFTGIVERCODE))
                           {
                               cInterface.obj2 = ApplicationVariable.INSTANCE.applicationContext.getResources().getString(R.string.giftgiver_notify);
                           }
                    	   else if (cInterface.sPara.equals(Configuration.BIRTHDAYREMINDCODE))
                           {
                               cInterface.obj2 = ApplicationVariable.INSTANCE.applicationContext.getResources().getString(R.string.birthday_remind);
                           }
                    	else
                    	{
                    		cInterface.obj2 = ApplicationVariable.INSTANCE.applicationContext.getResources().getString(R.string.club_request_notify);
                    	}
                    }
                    else if(cInterface.iPara == Configuration.TASKAPPID)
                    {
                        if (cInterface.sPara.equals(Configuration.FLOWERCODE))
                        {
                            cInterface.obj2 = ApplicationVariable.INSTANCE.applicationContext.getResources().getString(R.string.flower_notify);
                        }
                        else if (cInterface.sPara.equals(Configuration.PAIHANGCODE))
                        {
                            cInterface.obj2 = ApplicationVariable.INSTANCE.applicationContext.getResources().getString(R.string.paihang_notify);
                        }
                        else if (cInterface.sPara.equals(Configuration.PRESEND_CODE))
                        {
                            cInterface.obj2 = ApplicationVariable.INSTANCE.applicationContext.getResources().getString(R.string.present_notify);
                        }
                        else if (cInterface.sPara.equals(Configuration.LOTTERYCODE))
                        {
                            cInterface.obj2 = ApplicationVariable.INSTANCE.applicationContext.getResources().getString(R.string.lottery_title);
                        }
                        else if (cInterface.sPara.equals(Configuration.SYSADD_LOTTER_GIFT_CODE))
                        {
                            cInterface.obj2 = ApplicationVariable.INSTANCE.applicationContext.getResources().getString(R.string.lot_gift_title);
                        }
                        else
                        {
                        	cInterface.obj2 = ApplicationVariable.INSTANCE.applicationContext.getResources().getString(R.string.app_msg);
                        } 
                    }
                    else if(cInterface.iPara == Configuration.SECRETLOVEAPPID)
                    {
                        if (cInterface.sPara.equals(Configuration.SECRETLOVECODE))
                        {
                            cInterface.obj2 = ApplicationVariable.INSTANCE.applicationContext.getResources().getString(R.string.hidlove_notify);
                        }
                        else
                        {
                        	cInterface.obj2 = ApplicationVariable.INSTANCE.applicationContext.getResources().getString(R.string.app_msg);
                        } 
                    }
					else if(oapapp!=null&&!StringUtils.isEmpty(oapapp.getName()))
					{
						cInterface.obj2 = oapapp.getName();
					}
					else if(cInterface.iPara == Configuration.PMSAPPID && cInterface.sPara.equals(Configuration.PMSAPPCODE))
                    {
                        cInterface.obj2 = ApplicationVariable.INSTANCE.applicationContext.getResources().getString(R.string.pms_msg);
                    }
					else if(cInterface.iPara == Configuration.CHINAPARTNERID && cInterface.sPara.equals(Configuration.CHINAPARTNERCODE))
                    {
                        cInterface.obj2 = ApplicationVariable.INSTANCE.applicationContext.getResources().getString(R.string.app_chinapartner_title);
                    }
                    else
                    {
                    	cInterface.obj2 = ApplicationVariable.INSTANCE.applicationContext.getResources().getString(R.string.app_msg);
                    }
                    iResult = 0;
                }					
				break;
			}
            case 12001:{ //打开好友分组管理界面
                // Opens the friend-group manager for contact lPara, which must be positive. obj1
                // is cast without a check and must be an Activity because the result is requested
                // with iPara as the request code.
                long contactId = 0;

                boolean isfromchat = false;
                if (cInterface == null ||cInterface.lPara <= 0) {
                    iResult = -1;
                    break;
                }else{
                    contactId = cInterface.lPara;
                    isfromchat = cInterface.bPara;
                }

                Context mContext = (Context) cInterface.obj1;

                // The cached user, which can be absent from the cache, is sent as extra friend
                // together with isFromChat from bPara.
                OapUser oapUser = UserCacheManager.getInstance().getUser(contactId);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromChat", isfromchat);
                bundle.putSerializable("friend", oapUser);
                Intent intent = new Intent(mContext, FriendsGroupManagerActivity.class);
                intent.putExtras(bundle);
                ((Activity) mContext).startActivityForResult(intent, cInterface.iPara);
                break;
            }
            case 12002:{ //打开老司机
                if (cInterface == null ||!(cInterface.obj1 instanceof Context)) {
                    iResult = -1;
                    break;
                }
                Context mContext = (Context) cInterface.obj1;
                Intent intent = new Intent();
                // Three outcomes. A senior with gHasBeanSenior set opens MySeniorActivity, with
                // hasNewData true when NewContactCount is above 0. A senior without it goes to the
                // apply screen for the current uid. Anyone else opens FindSeniorActivity.
                if(ContactGlobalVariable.gIsSenior){
                    if(ContactGlobalVariable.gHasBeanSenior){
                        intent.setClass(mContext, MySeniorActivity.class);
                        boolean mHasNewJunior = false;
                        if(NewContactCount.getInstance().getCount()> 0){
                            mHasNewJunior = true;
                        }
                        intent.putExtra("hasNewData", mHasNewJunior);
                        mContext.startActivity(intent);
                    }else{
                        ContactCallOtherModel.gotoSeniorApplyActivity(mContext, ApplicationVariable.INSTANCE.getOapUid(), true);
                    }
                }else{
                    intent.setClass(mContext, FindSeniorActivity.class);
                    mContext.startActivity(intent);
                }                
                break;
            }
                
			default:
				iResult = -1001;
				break;
		}		
				
		return iResult;
	}
	
	/**
	 * Handles group membership and group screen IDs 10201-10298. Group lookups go through the
	 * XYGroupLoader-backed group operator, member changes go through IGroup's ByDB methods, and
	 * views learn of changes through GroupSubjectImpl. Joining cases load the whole group on a new
	 * thread.
	 */
	private int InterProcessGroupProcess(int messageID,BaseCommonStruct cInterface)
	{      
	    Log.i("winnyang", "InterProcessGroupProcess:" + messageID);
	    
        int iResult = -2;
        
        // Without a logged-in uid the method returns -2 before the switch, so even an unknown ID
        // then answers -2 instead of -1001.
        long myUid = ApplicationVariable.INSTANCE.getOapUid();
        if (myUid <= 0)
        {            
            return iResult;
        }
        
		switch (messageID)
		{
		case 10201:
		{
            if (cInterface == null)
            {
                iResult = -1;       
            }
            else 
            {			                   			                
                // The struct's fields are ignored. Observers get a block-transfer data change with
                // -1 as the second argument.
                GroupSubjectImpl.getInstance().notifyGroupData(IGroupDataObserver.DATA_CHANGETYPE_BLOCK_TRANSFER,-1);
                iResult = 0;
            }
			break;
		} 
		case 10202:
		{
            if (cInterface == null || cInterface.obj1 == null || !(cInterface.obj1 instanceof String[]))         
            {
                iResult = -1;       
            }
            else 
            {                                       
                // obj1 must be {gid, JSON text}, both non-empty. Each key present in the JSON
                // (notice, introduction, gname, joinperm) updates that field of the stored group.
                // For example, {"gname":"A"} changes only the name. An unknown group answers 0
                // with no change; a bad gid or bad JSON answers -1.
                String[] paramStr = (String[])cInterface.obj1;
                if (paramStr.length != 2 || TextUtils.isEmpty(paramStr[0])|| TextUtils.isEmpty(paramStr[1]))
                {
                    iResult = -1;   
                }
                else 
                {		                
                    String strGid = paramStr[0];
                    String strJson = paramStr[1];
                    try
                    {
                        JSONObject json = new JSONObject(strJson);
                        long gid = Long.valueOf(strGid);
                        IGroup grp = ContactOperatorFactory.getInstance()
                            .getGroupOperator(XYGroupLoader.getInstance()).getGroup(gid);
                        
                        if (grp == null)
                        {
                            iResult = 0;
                            break;
                        }
                        
                        if (json.has("notice"))
                        {
                            String notice = JSONUtils.getString(json, "notice");
                            grp.setNoticeByDB(notice);
                        }

                        if (json.has("introduction"))
                        {
                            String intro = JSONUtils.getString(json, "introduction");
                            grp.setIntroductionByDB(intro);
                        }
                        
                        if (json.has("gname"))
                        {
                            String gname = JSONUtils.getString(json, "gname");
                            grp.setNameByDb(gname);
                        }
                        
                        if (json.has("joinperm"))
                        {
                            int joinperm = json.getInt("joinperm");
                            grp.setPermissionByDB(joinperm);
                        }
                        iResult = 0;
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        iResult = -1;
                    }                    
                }                
            }
			break;
		}
		case 10203:
		{
            if (cInterface == null || TextUtils.isEmpty(cInterface.sPara) || cInterface.iPara <= 0 || cInterface.lPara <= 0)
            {
                iResult = -1;       
            }
            else 
            {              
                // Preset to -1 so the early breaks below (unparsable gid, unknown group, refused
                // role switch) all answer -1.
                iResult = -1;   

                String gidStr = cInterface.sPara;

                long gid = 0;
                try 
                {
                    gid = Long.parseLong(gidStr);
                } 
                catch (Exception e) {
                    break;
                }

                IGroup grp = ContactOperatorFactory.getInstance().getGroupOperator(XYGroupLoader.getInstance()).getGroup(gid);
                if (grp == null)
                {
                    iResult = -1;   
                    break;
                }
                
                long paramUid = cInterface.lPara;
                int newRole = cInterface.iPara;           
                
                // The group decides whether uid lPara may take role iPara; a false answer stops
                // here, with no message.
                if (!grp.switchMemberRole(paramUid, newRole))
                {
                    iResult = -1;
                    break;
                }
                
                String strback = null;
                // A message is built only when the current user is the one whose role changed.
                // Roles 8, 2 and 16 each pick their own string resource, formatted with the group
                // name and gid. Any other role, or another user, leaves obj2 null.
                if (paramUid == ApplicationVariable.INSTANCE.getOapUid())
                {
                    switch (newRole)
                    {
                    case 8:
                        strback = String.format(ApplicationVariable.INSTANCE.applicationContext.getString(R.string.u_r_group_manager_now), grp.getName(),grp.getGID());
                        break;
                    case 2:
                        strback = String.format(ApplicationVariable.INSTANCE.applicationContext.getString(R.string.u_not_be_group_manager), grp.getName(),grp.getGID());
                        break;
                    case 16:
                        strback = String.format(ApplicationVariable.INSTANCE.applicationContext.getString(R.string.u_r_group_leader), grp.getName(),grp.getGID());
                        break;
                    }                    
                }               
                cInterface.obj2 = strback;
                
                iResult = 0;
            }
			break;
		} 
		case 10204:
		{
		    Log.i("winnyang", "InterProcessGroupProcess CONTACT_UPDATE_GROUPMEMBER_10204:" + messageID);
            if (cInterface == null || TextUtils.isEmpty(cInterface.sPara) 
            		|| cInterface.obj1 == null || cInterface.obj2 == null)
            {
                iResult = -1;       
            }
            else 
            {                     
            	// obj1 is int[2] {operation, group type} and obj2 is long[2] whose second element
            	// is the member uid; both casts assume those types.
            	int[] iParamArray = (int[])cInterface.obj1;
            	if (iParamArray.length != 2)
            	{
            		iResult = -1;
            		break;
            	}
            	long[] lParamArray = (long[])cInterface.obj2;
            	if (lParamArray.length != 2)
            	{
            		iResult = -1;
            		break;
            	}
            	
            	String gidStr = cInterface.sPara;
            	long l = lParamArray[0];
            	long uid = lParamArray[1];
            	int optType = iParamArray[0];
            	int groupType = iParamArray[1];
            	
            	// obj2 is cleared before any work, so the caller never gets its input array back
            	// in obj2.
            	cInterface.obj2 = null;
            	
            	// Preset to -1 so that an unparsable gid in sPara or a missing group leaves the
            	// switch as a failure.
            	iResult = -1;   
                
                long gid = 0;
                try 
                {
                    gid = Long.parseLong(gidStr);
                } 
                catch (Exception e) {
                    break;
                }
                final long groupid = gid;
                // Discussion groups: operation 0 for another member adds that uid to the stored
                // group. Operation 0 for the current user means the user joined or created the
                // group, so the whole group is loaded on a new thread, announced as added and all
                // group logins are redone. Other operations on discussion groups change nothing
                // and answer 0.
                if (groupType == ChatGroup.getDiscussionGroupType())
                {
                	if (optType == 0)
                	{
                		if (uid != ApplicationVariable.INSTANCE.getOapUid())
                		{
                			IGroup grp = ContactOperatorFactory.getInstance().getGroupOperator(XYGroupLoader.getInstance()).getGroup(groupid);
                			if (grp == null)
                			{
                				iResult = -1;
                				break;
                			}
                			List<Long> listUids = new ArrayList<Long>();
                    		listUids.add(uid);
                    		grp.addMemberByDB(listUids.iterator());
                    		iResult = 0;
                    		break;
                		}//其他人加或者自己创建为管理员
                		
                		new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                IGroup grp = new DiscussionGroup(groupid);
                                boolean bOK = grp.loadGroup();
                                if (bOK)
                                {
                                    GroupSubjectImpl.getInstance().notifyGroupState(IGroupStateObserver.STATE_TYPE_ADD,groupid,grp);
                                    ContactCallOtherModel.ChatEntry.GroupLoginManagerLoginAllGroups();
                                }
                            }
                        }).start();
                		
                	}
                	iResult = 0;
                }
                else if(groupType == ChatGroup.getNormalGroupType())
                {
                	// Normal groups: operation 0 mirrors the discussion case (self loads the group
                	// on a new thread, others are added to the stored group). Any other operation
                	// removes the uid from the stored group. Unknown group types answer -2.
                	if (optType == 0)
                	{
                		if (uid == ApplicationVariable.INSTANCE.getOapUid())
                		{
                			new Thread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    IGroup grp = new NormalGroup(groupid);
                                    boolean bOK = grp.loadGroup();
                                    if (bOK)
                                    {
                                        GroupSubjectImpl.getInstance().notifyGroupState(IGroupStateObserver.STATE_TYPE_ADD,groupid,grp);
                                        ContactCallOtherModel.ChatEntry.GroupLoginManagerLoginAllGroups();
                                    }
                                }
                            }).start();
                			iResult = 0;
                			break;
                		}
                		else
                		{
                			IGroup grp = ContactOperatorFactory.getInstance().getGroupOperator(XYGroupLoader.getInstance()).getGroup(groupid);
                			if (grp == null)
                			{
                				iResult = -1;
                				break;
                			}
                			List<Long> listUids = new ArrayList<Long>();
                    		listUids.add(uid);
                    		grp.addMemberByDB(listUids.iterator());
                    		iResult = 0;
                    		break;
                		}
                	}
                	else
                	{
                		IGroup grp = ContactOperatorFactory.getInstance().getGroupOperator(XYGroupLoader.getInstance()).getGroup(groupid);
            			if (grp == null)
            			{
            				iResult = -1;
            				break;
            			}
            			List<Long> listUids = new ArrayList<Long>();
                		listUids.add(uid);
                		grp.delMemberByDB(listUids.iterator());
                		iResult = 0;
                		break;
                	}
                }
                else
                {
                	iResult = -2;
                }
            }
			break;
		} 
		case 10205:
		{				
            if (cInterface == null || cInterface.obj1 == null || !(cInterface.obj1 instanceof long[]))
            {
                iResult = -1;
            }
            else 
            {
                // obj1 is {gid, uid}, both positive. A group the operator does not know answers 0
                // without any change, so removal of an already-gone member is not an error.
                long[] ids= (long[])cInterface.obj1;
                if (ids.length != 2 || ids[0] <= 0 || ids[1] <= 0)
                {
                    iResult = -1;
                }
                else
                {
                    long gid = ids[0];
                    long uid = ids[1];
                    IGroup grp = ContactOperatorFactory.getInstance()
                        .getGroupOperator(XYGroupLoader.getInstance()).getGroup(gid);
                    if (grp == null || uid <= 0)
                    {
                        iResult = 0;
                    }
                    else 
                    {                                
                        List<Long> uids = new ArrayList<Long>();
                        uids.add(uid);
                        grp.delMemberByDB(uids.iterator());
                        iResult = 0;
                    }
                }
            }
			break;
		}
		case 10206:
		{
            if (cInterface == null || cInterface.obj1 == null || !(cInterface.obj1 instanceof int[])
                    || TextUtils.isEmpty(cInterface.sPara))
            {
                iResult = -1;       
            }
            else 
            {			                   			                
                // obj1 is {group type, second value}, both non-negative. Only normal groups remove
                // the current user from the stored group whose gid is in sPara. Every input that
                // passes the checks notifies observers of a quit, whatever the type.
                int[] iParamArray = (int[])cInterface.obj1;
                if (iParamArray.length != 2 || iParamArray[0] < 0 || iParamArray[1] < 0)
                {
                    iResult = -1;   
                }
                else 
                {           
                    if(iParamArray[0] == ChatGroup.getNormalGroupType()){
                        long gidQuit = 0;
                        try 
                        {
                            gidQuit = Long.parseLong(cInterface.sPara);
                        } 
                        catch (Exception e) {
                            iResult = -1;
                            break;
                        }
                        
                        IGroup gQuit = ContactOperatorFactory.getInstance()
                                .getGroupOperator(XYGroupLoader.getInstance()).getGroup(gidQuit);
                        
                        if (gQuit != null)
                        {
                            List<Long> uids = new ArrayList<Long>();
                            uids.add(ApplicationVariable.INSTANCE.getOapUid());
                            gQuit.delMemberByDB(uids.iterator());
                        }
                    }
                    GroupSubjectImpl.getInstance().notifyGroupData(IGroupDataObserver.DATA_CHANGETYPE_BLOCK_QUITGROUP,-1);
                }                    
            }                
			break;
		} 
		case 10207:
		{
            if (cInterface == null || cInterface.obj1 == null 
                    || !(cInterface.obj1 instanceof int[]) 
                    || TextUtils.isEmpty(cInterface.sPara))
            {
                iResult = -1;       
            }
            else 
            {     
                int[] iParamArray = (int[])cInterface.obj1;
                if (iParamArray.length != 2)
                {
                    iResult = -1;       
                }
                else 
                {                   
                    if (iParamArray[0] == ChatGroup.getNormalGroupType()){
                        // sPara is parsed with Long.valueOf without a catch here, so a non-numeric
                        // gid throws out of the dispatcher, unlike the other group cases, which
                        // answer -1.
                        final long gid = Long.valueOf(cInterface.sPara);
                        int nCode = iParamArray[1];
                        // For normal groups, the second value 201 alone triggers loading the group
                        // on a new thread; other values change nothing. Discussion groups are
                        // loaded whatever the second value is.
                        if(nCode == 201){
                            new Thread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    IGroup grp = new NormalGroup(gid);
                                    boolean bOK = grp.loadGroup();
                                    if (bOK)
                                    {
                                        GroupSubjectImpl.getInstance().notifyGroupState(IGroupStateObserver.STATE_TYPE_ADD,gid,grp);
                                        ContactCallOtherModel.ChatEntry.GroupLoginManagerLoginAllGroups();
                                    }
                                }
                            }).start();
                        }
                    }else if (iParamArray[0] == ChatGroup.getDiscussionGroupType()){
                        final long gidDis = Long.valueOf(cInterface.sPara);
                        new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                IGroup grp = new DiscussionGroup(gidDis);
                                boolean bOK = grp.loadGroup();
                                if (bOK)
                                {
                                    GroupSubjectImpl.getInstance().notifyGroupState(IGroupStateObserver.STATE_TYPE_ADD,gidDis,grp);
                                    ContactCallOtherModel.ChatEntry.GroupLoginManagerLoginAllGroups();
                                }
                            }
                        }).start();
                    }  
                    iResult = 0;
                }                    
            }			  
			break;
		}
		case 10208: //同意加群申请
		{
		    if(cInterface == null || cInterface.obj1 == null )
            {
                iResult = -1;            
            }else{
                // obj1 must be a long[] {gid, applicant fid}; it is cast without a type check.
                long[] facIds = (long[])cInterface.obj1;
                if(facIds.length != 2){
                    iResult = -1;
                    break;
                }
                
                int lookupIndex = 0;
                int isNewWraiter = cInterface.iPara;
                
                long gid = facIds[0];
                long fid = facIds[1];
                long uid = ApplicationVariable.INSTANCE.getOapUid();
                
                OapGroup oapGroup = null;
                IGroupOperator groupOperator = ContactOperatorFactory.getInstance().getGroupOperator(XYGroupLoader.getInstance());
				// iPara 1 means a normal group. The group's row is read by gid, and if found and
				// not yet in the in-memory list, it is stored with flag 0 for the current user
				// with a relation row for the applicant, a completion broadcast goes out, bPara
				// becomes true and the list gains the group. The server is told of the approval on
				// every iPara 1 call.
				if(isNewWraiter == 1)	// 普通群加群通过
				{
					// The normal-group list is initialised first because it is read below without
					// a null check.
					if(GroupVariable.getInstance().getNormalGroupList() == null){
					    GroupVariable.getInstance().toInitOapGroupsList();
	                }
	                
	                if(lookupIndex ==  0){
	                    oapGroup = ContactDaoFactory.getImpl(OapGroupDao.class).findGroupByGUid(gid);
	                }
	                
	                if(!GroupVariable.getInstance().getNormalGroupList().contains(oapGroup) && oapGroup!=null){
	                    oapGroup.setFalg(0);
	                    oapGroup.setUid(uid);
	                    ContactDaoFactory.getImpl(OapGroupDao.class).insertGroup(oapGroup);
	                    OapGroupRelation ogr = new OapGroupRelation();
	                    ogr.setUid(uid);
	                    ogr.setFid(fid);
	                    ogr.setGid(oapGroup.getGid());
	                    ContactDaoFactory.getImpl(OapGroupRelationDao.class).insertGroupRelation(ogr);
	                    SendBroadcastMsg.getInstance().sendNotifyProcessComplete(131076);
	                    cInterface.bPara = true;
	                    GroupVariable.getInstance().getNormalGroupList().add(oapGroup);
	                }
	                //回复消息通知消息给申请人
	                OapGroupPro.getInstance().agreeAddGroupFromIMS(gid,fid,isNewWraiter);
	                
				}
				else if(isNewWraiter == 0)		// 讨论组加人
				{
					// iPara 0 means a discussion group: bPara becomes true and the current user is
					// added to the stored group. An unknown group answers -1. Any other iPara does
					// nothing and answers 0.
					cInterface.bPara = true;
					IGroup grp = groupOperator.getGroup(gid);
					if (grp == null)
					{
						iResult = -1;
						break;
					}
					List<Long> listUids = new ArrayList<Long>();
            		listUids.add(uid);
            		grp.addMemberByDB(listUids.iterator());
				}
				
			    iResult = 0; 
			    
			   
            }

			break;
		}  
        case 10209: //刷新加群入口
        {
            if (cInterface == null )
            {
                iResult = -1;            
            }
            else
            {
            	// Member data observers refresh first, then an EventBus event carries iPara to the
            	// group operation screen.
            	GroupSubjectImpl.getInstance().notifyGroupData(IGroupDataObserver.DATA_CHANGETYPE_BLOCK_MEMBER,-1);
            	GroupOpActivity.Params result = new GroupOpActivity.Params();
            	result.iRet = cInterface.iPara; // the member delete (10209) or add (10210) answered
            	EventBus.getDefault().post(result);
            	iResult = 0;
            }            
            break;
        }
        case 10210: //刷新加群审批新信息状态
        {
            if (cInterface == null )
            {
                iResult = -1;            
            }
            else
            {
                // Same handling as 10209: a member data refresh followed by an EventBus Params
                // event carrying iPara.
                GroupSubjectImpl.getInstance().notifyGroupData(IGroupDataObserver.DATA_CHANGETYPE_BLOCK_MEMBER,-1);
                GroupOpActivity.Params result = new GroupOpActivity.Params();
                result.iRet = cInterface.iPara; // the member delete (10209) or add (10210) answered
                EventBus.getDefault().post(result);
                iResult = 0;
            }            
            break;
        }
        case 10211://解散群
        {
            if(cInterface == null || cInterface.lPara <= 0){
                iResult = -1;
            }else{
				// Server-side handling is called first with the gid and iPara; then, if the group
				// is known locally, the current user is removed from it so it drops out of local
				// lists.
				long gidDismissed = cInterface.lPara;
				OapGroupPro.getInstance().groupDismessed(gidDismissed, cInterface.iPara);
				IGroup gDimissed = ContactOperatorFactory.getInstance()
                        .getGroupOperator(XYGroupLoader.getInstance())
                        .getGroup(gidDismissed);
				
                if(gDimissed != null)
                {
                    List<Long> uids = new ArrayList<Long>();
                    uids.add(ApplicationVariable.INSTANCE.getOapUid());
                    gDimissed.delMemberByDB(uids.iterator());
                }
            	iResult = 0;
            }
            break;
        }
        case 10212://后台获取单位通讯录
        {			
        	// No struct is read and the case always answers 0. The unit contact download is queued
        	// on the background pool unless the system parameter equals 3.
        	if(SysParam.getInstance().getObtainUnitContact() != 3)
        	{
        		NdExecutors.getBackgroundThreadPool().execute(new ObtainUnitRable(false, ApplicationVariable.INSTANCE.getOapUid()));
        	}
        	iResult = 0; 
            break;
        }
        case 10213: //刷新界面
        {
			if(cInterface == null )
			{
			    iResult = -1;            
			}
			else
			{
			    // Observers get an info-block data change with -1 as the second argument.
			    GroupSubjectImpl.getInstance().notifyGroupData(IGroupDataObserver.DATA_CHANGETYPE_BLOCK_INFO,-1);
			    iResult = 0;
			}            
			break;
        }
        case 10215:
        {
            if (cInterface==null||cInterface.obj1==null|| (!(cInterface.obj1 instanceof Context))||cInterface.obj2 == null 
                    || !(cInterface.obj2 instanceof Bundle))
            {
                iResult = -1;       
            }
            else 
            {                   
                // The caller's Bundle is copied into the intent as its extras unchanged.
                Context  	mContext = (Context)cInterface.obj1;  
                Bundle mBundle = (Bundle)cInterface.obj2;  
                     
                Intent intent  = new Intent(mContext,DiscussionManagerActivity.class);
                intent.putExtras(mBundle);
    
                mContext.startActivity(intent);
                iResult = 0;
            }					
            break;
        }
        case 10216:
        {
            if (cInterface==null||cInterface.obj1==null|| (!(cInterface.obj1 instanceof Context))||cInterface.obj2 == null 
                    || !(cInterface.obj2 instanceof Bundle))
            {
                iResult = -1;       
            }
            else 
            {                   
                // Same as 10215 but opens the group manager screen.
                Context  	mContext = (Context)cInterface.obj1;  
                Bundle mBundle = (Bundle)cInterface.obj2;  

                Intent intent  = new Intent(mContext,GroupManagerActivity.class);
                intent.putExtras(mBundle);
                mContext.startActivity(intent);
                iResult = 0;
            }					
            break;
        }
        case 10217:
        {
            if (cInterface==null||cInterface.obj1==null|| (!(cInterface.obj1 instanceof Context)))
            {
                iResult = -1;       
            }
            else
            {                   
                Context mContext = (Context)cInterface.obj1;  
                // The product setting picks the select-user screen. A non-zero lPara is passed as
                // extra fid, while zero instead resets the shared SelectedMemberQueue so the
                // screen starts with no prior selection. iPara becomes selected_tab and bPara
                // becomes is_talk.
                Intent intent ;
                

                    if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY)
                    {
                        intent = new Intent(mContext,XYSelectUserActivity.class);  
                    }
                    else
                    {
                        intent = new Intent(mContext,SelectUserActivity.class);  
                    }
                    Bundle  bundleSelectUser = new Bundle();
                    if(cInterface.lPara != 0){
                    	bundleSelectUser.putLong("fid", cInterface.lPara);
                    }else{
                    	SelectedMemberQueue.getInstance().init();
                    }
                    bundleSelectUser.putInt("selected_tab", cInterface.iPara);
                    bundleSelectUser.putBoolean("is_talk", cInterface.bPara);
                    intent.putExtras(bundleSelectUser);
                    // FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-Activity Context
                    // such as an application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (mContext != null) 
					{
						mContext.startActivity(intent);
					}
             
                
                iResult = 0;
            }                   
            break;
        }
        case 10218:
        {
            if (cInterface==null||cInterface.obj2==null||!(cInterface.obj2 instanceof IGroupReceiveSettingListener)
                    ||cInterface.obj1==null||!(cInterface.obj1 instanceof Context))
            {
                iResult = -1;       
            }
            else 
            {
                // Opens the receive-setting dialog with iPara as its initial value; the caller's
                // listener runs after the dialog is dismissed.
                IGroupReceiveSettingListener listener = (IGroupReceiveSettingListener)cInterface.obj2;
                Context context = (Context)cInterface.obj1;                  
                DlgGroupRevSet dlg = new DlgGroupRevSet(context,cInterface.iPara,R.style.Style_Self_Info_Dlg);
                dlg.setOnAfterDismissListener(listener);
                dlg.show();
                iResult = 0;
            }					
            break;
        }
        case 10219: //刷新讨论组管理页入口
        {
            if (cInterface == null )
            {
                iResult = -1;            
            }
            else
            {
                // An iPara of 0 reports the dismissal, and any other value its failure.
                if(cInterface.iPara == 0){
                    GroupSubjectImpl.getInstance().notifyGroupData(IGroupDataObserver.DATA_CHANGETYPE_BLOCK_DISMISSGROUP,-1);
                }else{
                    GroupSubjectImpl.getInstance().notifyGroupData(IGroupDataObserver.DATA_CHANGETYPE_BLOCK_DISMISSGROUP_FAILED,-1);
                }
                iResult = 0;
            }            
            break;
        }
        case 10220://进群入口
        {
            if(cInterface == null || cInterface.lPara <= 0){
                iResult = -1;
            }else{
				// A club group is loaded on a new thread. On success it is announced as added and
				// all group logins are redone, but the case answers 0 immediately.
				final long lClubGid = cInterface.lPara;
				new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        IGroup grp = new ClubGroup(lClubGid);
                        boolean bOK = grp.loadGroup();
                        if (bOK)
                        {
                            GroupSubjectImpl.getInstance().notifyGroupState(IGroupStateObserver.STATE_TYPE_ADD,lClubGid,grp);
                            ContactCallOtherModel.ChatEntry.GroupLoginManagerLoginAllGroups();
                        }
                    }
                }).start();
            	
            	iResult = 0;
            }
            break;
        }
        case 10221://从对应的群里删除自己
        {
            if(cInterface == null || cInterface.lPara <= 0){
                iResult = -1;
            }else{
                // Removes the current user from the stored group lPara if the operator knows it;
                // an unknown group still answers 0.
                long gid = cInterface.lPara;
                
                IGroup gQuit = ContactOperatorFactory.getInstance()
                        .getGroupOperator(XYGroupLoader.getInstance()).getGroup(gid);
                
                if (gQuit != null)
                {
                    List<Long> uids = new ArrayList<Long>();
                    uids.add(ApplicationVariable.INSTANCE.getOapUid());
                    gQuit.delMemberByDB(uids.iterator());
                }
                
                iResult = 0;
            }
            break;
        }
        default :
            iResult = -1001;
            break;
		}
        
        return iResult;
	}
	
	/**
	 * Handles group read IDs 10301-10398. The group operator is fetched once before the switch and
	 * shared by every case. Several cases return directly instead of breaking; the result is the
	 * same either way.
	 */
	private int InterProcessGroupGetData(int iMessageID,BaseCommonStruct cInterface)
	{
		int iResult = -2;
		IGroupOperator groupOperator = ContactOperatorFactory.getInstance().getGroupOperator(XYGroupLoader.getInstance());
		switch (iMessageID)
		{
		case 10301://根据UID取部门名
		{
			// Only zero is rejected, so negative lPara values are looked up too. The department
			// name passes through StringUtils.getFliteStr before it goes to sPara.
			if (cInterface==null||cInterface.lPara==0) 
			{
				iResult = -1;
				return iResult;
			}
			int deptid = OapDepartManager.getInstance().getDeptid(cInterface.lPara);
				
			cInterface.sPara = StringUtils.getFliteStr(OapDepartManager.getInstance().getDepartNameByDeptId(deptid));
			iResult = 0;
			break;
		}
		case 10302://筛选班群用户
		{
			if (cInterface==null) 
			{
				iResult = -1;
				return iResult;
			}
			// The unit and gender come from the PhotoScreenCondition singleton, not from the
			// struct, so callers must set that condition before sending this ID.
			ArrayList<Long> listHRTestScope = ContactDaoFactory.getImpl(OapUserDao.class).searchUserByUnitid(PhotoScreenCondition.getInstance().getUnitid(),PhotoScreenCondition.getInstance().getGender());
			cInterface.obj2 = listHRTestScope;
			iResult = 0;
			break;
		}
		case 10303://根据gid与uid取得群名
		{
			if (cInterface==null||cInterface.obj1==null||!(cInterface.obj1 instanceof long[])) 
			{
				iResult = -1;
				return iResult;
			}
			// obj1 is {gid, uid}; both must be positive, but only the gid is used. An unknown
			// group answers 0 with the gid as text, so gid 42 yields "42".
			long[] iParamArray = (long[])cInterface.obj1;
			if (iParamArray == null || iParamArray.length != 2 || iParamArray[0] <= 0 ||iParamArray[1]<=0)
			{
				iResult = -1;
				return iResult;
			}
			long gid = iParamArray[0];
			
			IGroup grp = groupOperator.getGroup(gid);
			if (grp == null)
			{
				cInterface.sPara = gid+"";
				iResult = 0;
				return iResult;
			}
			cInterface.sPara = StringUtils.getFliteStr(grp.getName());
			iResult = 0;
			break;
		}
		case 10304:
		{
			if (cInterface==null) 
			{
				iResult = -1;
				return iResult;
			}		
			// Writes the operator-wide message notify type into iPara.
			cInterface.iPara = groupOperator.getCommonMsgNotifyType();
			
			iResult = 0;
			break;
		}
		case 10305:
		{
			if (cInterface==null||TextUtils.isEmpty(cInterface.sPara)) 
			{
				iResult = -1;
				break;
			}	
            long g_id = 0;
            try 
            {
                // sPara must hold a numeric gid; an unparsable value or an unknown group answers
                // -1, otherwise that group's notify type goes to iPara.
                g_id = Long.parseLong(cInterface.sPara);
            } 
            catch (Exception e) {
                iResult = -1;
                break;
            }
			IGroup group = groupOperator.getGroup(g_id);
			if (group == null)
			{
				iResult = -1;
				return iResult;
			}
			cInterface.iPara = group.getMsgNotifyType();
			
			iResult = 0;
			break;
		}
		case 10306:
		{
            // bPara becomes true when any category has at least one group, and false otherwise or
            // when there are no categories. This case does not null-check cInterface, so a null
            // struct fails here.
            Iterator<OapGroupCatagory> itr = groupOperator.getGroupCategory();
            if (itr == null)
            {
                cInterface.bPara = false;
                iResult = 0;
                break;
            }
            
            cInterface.bPara = false;
            iResult = 0;
            while (itr.hasNext())
            {
            	OapGroupCatagory catagory = itr.next();
                Iterator<IGroup> itrGroup = catagory.getGroupList();
                if (itrGroup == null || !itrGroup.hasNext())
                {
                    continue;
                }
                
                cInterface.bPara = true;
                iResult = 0;
                break;
            }
			break;
		}
        case 10307:
        {          
            if(cInterface == null || cInterface.lPara <= 0){
                iResult = -1;
            }else{
                long gId = cInterface.lPara;
                IGroup g = groupOperator.getGroup(gId);
                if (g == null)
                {
                    iResult = -1;
                    return iResult;
                }
                // The creator id goes to obj2 as an object, so callers must unbox it from that
                // field.
                cInterface.obj2 = g.getCreatorID();
                
                iResult = 0;
            }            
            break;
        }
        case 10308:
        {
        	if (cInterface==null)
            {
                iResult = -1;
                return iResult;
            }
        	// getAllChatGroupList converts every group list into ChatGroup entries, which go to
        	// obj2.
        	cInterface.obj2 = getAllChatGroupList();           
            iResult = 0;
            break;
        }
        case 10309:
        {
            if(cInterface == null || cInterface.lPara <= 0){
                iResult = -1;
            }else{
                long gidu = cInterface.lPara;
                // The stored name answers at once. When the database lacks the group, sPara gets
                // the gid as text and a new thread loads it as a normal group. On success that
                // thread marks the temporary group row with flag -1, saves it and sends the real
                // name through notifyGetNameResult with the group flag set.
                OapGroup oapgroup = groupOperator.findGroupByDB(gidu);
                String groupname = gidu+"";
                if(oapgroup != null){
                	groupname = oapgroup.getGroupName();
                }else{
                	final long gid = gidu;
                	new Thread(new Runnable()
	                {
	                    @Override
	                    public void run()
	                    {
	                        IGroup grp = new NormalGroup(gid);
	                        boolean bOK = grp.loadGroup();
	                        if (bOK)
	                        {
	                        	OapGroup g = ContactDaoFactory.getImpl(OapGroupDao.class).findTempGroup(gid);
	                			g.setFalg(-1);
	                			ContactDaoFactory.getImpl(OapGroupDao.class).updateGroup(g);
	                			notifyGetNameResult(grp.getGID(), grp.getName(), true);
	                        }
	                    }
	                }).start();
                }
                cInterface.sPara = groupname;
                
            	iResult = 0;
            }    		
            break;
        }
        case 10310:
        {
            if(cInterface == null || cInterface.lPara <= 0){
                iResult = -1;
            }else{
                long gId = cInterface.lPara;
                IGroup g = groupOperator.getGroup(gId);
                if (g == null)
                {
                    iResult = -1;
                    return iResult;
                }
                // Name of a group the operator knows, filtered through getFliteStr; an unknown
                // group answers -1 rather than a fallback.
                cInterface.sPara = StringUtils.getFliteStr(g.getName());
                iResult = 0;
            }            
            break;
        }
        case 10311:
        {
            if(cInterface == null || cInterface.lPara <= 0){
                iResult = -1;
            }else{
                long gId = cInterface.lPara;
                IGroup g = groupOperator.getGroup(gId);
                if (g == null)
                {
                    iResult = -1;
                    return iResult;
                }
                // Same lookup as 10310: the filtered group name goes to sPara, and an unknown
                // group answers -1.
                cInterface.sPara = StringUtils.getFliteStr(g.getName());
                iResult = 0;
            }
            break;
        }
        case 10312:  //获取群公告
        {
            if(cInterface == null || cInterface.lPara <= 0){
                iResult = -1;
            }else{
                long gId = cInterface.lPara;
                IGroup g = groupOperator.getGroup(gId);
                if (g == null)
                {
                    iResult = -1;
                    return iResult;
                }
                // The group notice goes to sPara through getFliteStr; an unknown group answers -1.
                cInterface.sPara = StringUtils.getFliteStr(g.getNotice());
                iResult = 0;
            }
            break;
        }
        case 10313:
        {
            if (cInterface==null)
            {
                iResult = -1;
                return iResult;
            }
            // lPara is not range-checked here, so an unknown or non-positive gid fails only
            // through the group lookup, with -1.
            long gId = cInterface.lPara;
            IGroup g = groupOperator.getGroup(gId);
            if (g == null)
            {
                iResult = -1;
                return iResult;
            }
            cInterface.bPara = g.isManager(ApplicationVariable.INSTANCE.getOapUid());
            
            iResult = 0;
            break;
        }
        case 10314:
        {
            if(cInterface == null || cInterface.lPara <= 0){
                iResult = -1;
            }else{
                try {
                    // Fetches the member list from the server on the caller's thread. Members with
                    // grade 2 or higher count as managers, and their fids go to obj2. Grades 1, 2
                    // and 3 give the fids of the last two. An empty list or an HTTP error answers
                    // -2.
                    List<OapGroupRelation> memberlist = SynOapGroupPro.getInstance().getGroupMember(cInterface.lPara);
                    if(memberlist == null || memberlist.size() == 0)
                    {
                    	iResult = -2;
                    	break;
                    }
                    
                    ArrayList<Long> managers = new ArrayList<Long>();
                    for(OapGroupRelation temp: memberlist)
                    {
                        if(temp.getGrade() >= 2)
                        {
                            managers.add(temp.getFid());
                        }
                    }
                    cInterface.obj2 = managers;
                    iResult = 0;                   
                } catch (HttpException e) {
                    e.printStackTrace();
                    iResult = -2;
                }
            }
            break;
        }
        case 10315:
        {
            if(cInterface == null ){
                iResult = -1;
            }else{
                // lPara is narrowed to int before being passed as the second setting value, so
                // values beyond int range wrap.
                int m_iPermission = cInterface.iPara;
                int msetGroupPara = (int)cInterface.lPara;
                groupOperator.setCommonMsgNotifyType(m_iPermission,msetGroupPara);
                iResult = 0;
            }            
            break;
        }        
        case 10316:
        {
            if(cInterface == null || cInterface.lPara <= 0){
                iResult = -1;
            }else{
                long gId = cInterface.lPara;
                
                // Database-only name lookup with the gid-as-text fallback; unlike 10309, no
                // background load is started for a missing group.
                OapGroup oapgroup = groupOperator.findGroupByDB(gId);
                
                String groupname = gId+"";
                
                if(oapgroup != null){
                	groupname = oapgroup.getGroupName();
                }
				
                cInterface.sPara = groupname;
                iResult = 0;
            }            
            break;
        }
        case 10317:
        {
            if(cInterface == null ||cInterface.obj1==null||!(cInterface.obj1 instanceof OapGroup)){
                iResult = -1;
            }else{
                // The gid comes from the OapGroup in obj1, but the name is re-read from the
                // database. A null name or any exception falls back to the gid as text.
                long gId = ((OapGroup)cInterface.obj1).getGid();
  
                 String groupname = "";
                 
                 try{
                     groupname = ContactDaoFactory.getImpl(OapGroupDao.class).getGroupName(gId);
                     if(groupname == null)
                     {
                         groupname = gId+"";
                     }
                 }catch(Exception e){
                     groupname = gId+"";
                 }
                 
                
                
                cInterface.sPara = groupname;
                iResult = 0;
            }
            break;
        }
        case 10318:
        {
            if(cInterface == null || cInterface.iPara < 0){
                iResult = -1;
            }else{
                
                int type = cInterface.iPara;
                
                // Maps the type in iPara, which must be 0 or more, to its group-setting name in
                // sPara.
                String groupSetName = GroupPermissionManager.getGroupSetFormType(type);
				
				cInterface.sPara = groupSetName;
                iResult = 0;
            }            
            break;
        }
        case 10319:
        {			
            if (cInterface==null) 
            {
                iResult = -1;
                return iResult;
            }
            
            // lPara 0 means the current user. A department id of 0 returns -2 before any search.
            long uid = cInterface.lPara;
			if(uid == 0)
			{
				uid = ApplicationVariable.INSTANCE.getOapUid();
			}
			
            int deptid = OapDepartManager.getInstance().getDeptid(uid);
			if(deptid == 0)
			{
				return -2;
			}
            ArrayList<OapUserSimple> listDepartUsers = ContactDaoFactory.getImpl(OapUserDao.class).searchUsersByDeptid(ApplicationVariable.INSTANCE.getUnitid(),deptid);
            cInterface.obj2 = listDepartUsers;
            iResult = 0;
            break;
        }
        case 10320:
        {
            if(cInterface == null || TextUtils.isEmpty(cInterface.sPara)){
                iResult = -1;
            }else{

            	long g_id;
                try 
                {
                    g_id = Long.parseLong(cInterface.sPara);
                } 
                catch (Exception e) {
                    iResult = -1;
                    break;
                }
                IGroup group = groupOperator.getGroup(g_id);
                if (group == null)
                {
                    iResult = -1;
                    return iResult;
                }
                // Stores iPara as the notify type of the group whose numeric id is in sPara.
                group.setMsgNotifyTypeByDB(cInterface.iPara);
				
                iResult = 0;
            }            
            break;
        }
        case 10321:
        {
            if(cInterface == null || TextUtils.isEmpty(cInterface.sPara)){
                iResult = -1;
            }else{

            	long g_id;
                try 
                {
                    g_id = Long.parseLong(cInterface.sPara);
                } 
                catch (Exception e) {
                    iResult = -1;
                    break;
                }
                IGroup group = groupOperator.getGroup(g_id);
                if (group == null)
                {
                    iResult = -1;
                    return iResult;
                }
                // Clears the notify type of the group whose numeric id is in sPara; a bad gid or
                // unknown group answers -1.
                group.clearMsgNofifyType();
				
                iResult = 0;
            }            
            break;
        }

        case 10322:
        {
            if (cInterface == null || TextUtils.isEmpty(cInterface.sPara))
            {
                iResult = -1;
                break;
            }
            // Maps the text in sPara to its fixed group-setting type, written to iPara.
            cInterface.iPara = GroupPermissionManager.getFixPspGroupSetType(cInterface.sPara);
			
    	    iResult = 0;
            break;
        }
        
        case 10323:
        {
            if (cInterface == null || cInterface.lPara <= 0)
            {
                iResult = -1;
                return iResult;
            }
            long gId = cInterface.lPara;
            IGroup grp = groupOperator.getGroup(gId);
            if (grp == null)
            {
                // An unknown group answers success with category 0, so callers cannot tell "no
                // group" from a group whose category is 0.
                cInterface.iPara =0;
            }
            else
            {
                cInterface.iPara =grp.getCatagory();
            }
            
            iResult = 0;
            break;
        }
        
        case 10324:
        {	        	
        	if (cInterface==null) 
            {
                iResult = -1;
                return iResult;
            }
            // lPara 0 means the current user. Only the first class relation is used. A class id of
            // 0 or no relations answers -2; otherwise that class's students in the current unit go
            // to obj2.
            long uid = cInterface.lPara;
            if(uid == 0)
            {
            	uid = ApplicationVariable.INSTANCE.getOapUid();
            }
            List<OapJMClassRelation> oapJMClassRelations = ContactDaoFactory.getImpl(OapJMClassRelationDao.class).searchClassRelation(uid);
            if(oapJMClassRelations.size() > 0)
            {
            	int classid = oapJMClassRelations.get(0).getClassid();
            	if(classid == 0)
            	{
            		return -2;
            	}
            	ArrayList<OapUserSimple> listClassStudents = ContactDaoFactory.getImpl(OapUserDao.class).searchUsersByClassid(ApplicationVariable.INSTANCE.getUnitid(),classid);
                cInterface.obj2 = listClassStudents;
                iResult = 0;
            }
            else
            {
            	iResult = -2;
            }
        	
        	break;
        }
        
        case 10325:
        {
            if(cInterface == null || cInterface.lPara <= 0)
            {
                iResult = -1;
            }
            else
            {
                long gId = cInterface.lPara;
                IGroup grp = groupOperator.getGroup(gId);
                if (grp == null)
                {
                    cInterface.bPara = false;
                }
                else
                {
                	// bPara reports whether the operator knows group lPara; both outcomes answer
                	// 0.
                	cInterface.bPara = true;
                }
                
                iResult = 0;
            }
        	
        	break;
        }
        default :
            iResult = -1001;
            break;
		}
		
		return iResult;
	}
	
	/**
	 * Handles IDs 11001-11098, which make network or blocking calls on the caller's thread, so
	 * callers should send them off the UI thread. A JSONException propagates to
	 * onCommonInterModelProc, which swallows it and answers -2.
	 */
	private int InterProcessNeedTimeProcess(int iMessageID,BaseCommonStruct cInterface) throws JSONException
	{
		int iResult = -2;		
		switch (iMessageID)
		{
			case 11001:
			{					
				if (cInterface==null||cInterface.lPara<=0)
				{
					iResult = -1;		
				}
                else
                {                    
                    try 
            		{                       
                        long uid = cInterface.lPara;
                        
                        OapUser oapUser = UserCacheManager.getInstance().getUser(uid);
                        
                        // A cached user from another unit than the logged-in user is removed as a
                        // friend; a same-unit user, an uncached user or no login only removes the
                        // follow. Either way the id then leaves the in-memory friend groups and
                        // observers get a friend-group change.
                        if  (oapUser !=null && ApplicationVariable.INSTANCE.getIUser()!=null)
                        {
                            if (oapUser.getUnitid() != ApplicationVariable.INSTANCE.getUnitid())
                            {
                            	ContactOapComFactory.getInstance().getOapFriendGroupcom().friendDel(uid);                
                            }
                            else
                            {
                            	ContactOapComFactory.getInstance().getOapFriendGroupcom().dellFollw(uid);
                            }
                        }
						else
						{
							ContactOapComFactory.getInstance().getOapFriendGroupcom().dellFollw(uid);
						}
						ContactGlobalVariable.getInstance().getFriendGroups().deleteFriend(cInterface.lPara);
                        iResult = 0;
                        cInterface.bPara = true;
                        
                        FriendGroupSubjectImpl.getInstance().notifyFriendGroupDataChanged(0, 30003);
                    } 
            		catch (HttpException e) 
            		{
            			// On an HTTP error, sPara gets a fixed failure message and bPara is false,
            			// while the result stays -2.
            			e.printStackTrace();
            			cInterface.sPara = "解除好友失败";
            			cInterface.bPara = false;
					}
                }               				
				break;
			}			
			case 11002:
			{
				if (cInterface==null||cInterface.lPara<=0)
				{
					iResult = -1;		
				}
                else 
                {				                
                    try 
            		{                        
                    	// The follow is added on the server first; only after it succeeds is the
                    	// id added to friend group 0 in memory and observers notified.
                    	ContactOapComFactory.getInstance().getOapFriendGroupcom().addFollw(cInterface.lPara, "",-1);
                    	
                    	ContactGlobalVariable.getInstance().getFriendGroups().addFriend(0, cInterface.lPara, null);
                    	
            			FriendGroupSubjectImpl.getInstance().notifyFriendGroupDataChanged(0, 30005);
                        iResult = 0;
                        cInterface.bPara = true;
            		} 
            		catch (HttpException e) 
            		{
            			e.printStackTrace(); 
            			cInterface.bPara = false;
            			// Status 403 and 406 get their own messages in sPara, and any other status
            			// gets the generic add-friend failure text; the result stays -2.
            			switch(e.getStatusCode())
            			{
            			case 403:
            				cInterface.sPara = ApplicationVariable.INSTANCE.applicationContext.getResources().getString(R.string.canot_follow_self);
            				break;
            			case 406:
            				cInterface.sPara = ApplicationVariable.INSTANCE.applicationContext.getResources().getString(R.string.favorite_friend_max);
            				break;
            			default:
            				cInterface.sPara = ApplicationVariable.INSTANCE.applicationContext.getResources().getString(R.string.add_friend_fail);
            				break;
            			}					
					}
                }					
				break;
			}			
			case 11003:
			{
				if (cInterface==null||cInterface.lPara<=0)
				{
					iResult = -1;		
				}
                else 
                {			                
					// synGetUser returns the user to obj2 on the caller's thread, unlike the
					// callback-based lookups in the person-info handler.
					OapUser user = UserCacheManager.getInstance().synGetUser(cInterface.lPara);
					cInterface.obj2 = user;
					iResult = 0;
                }			
				break;
			}			
			case 11004:
			{
				if (cInterface==null||cInterface.lPara<=0)
				{
					iResult = -1;		
				}
                else 
                { 					
                    List<TagInfo> tagInfos = null;					

					// Remote tags are fetched only when current user info exists. A successful
					// fetch replaces every stored tag of lPara (delete, then insert). When there
					// is no user info or the fetch fails, up to 4 stored tags are read instead.
					if (ApplicationVariable.INSTANCE.getCurrentUserInfo() != null)
					{
						try 
						{
							tagInfos = ContactOapComFactory.getInstance().getOapTagCom().getUserTagsList(cInterface.lPara);
						} 
						catch (HttpException e) 
						{
							e.printStackTrace();
						}
					}
					
					if (tagInfos != null)
					{
						ContactDaoFactory.getImpl(TagDao.class).deleteTag(cInterface.lPara);
						ContactDaoFactory.getImpl(TagDao.class).insertTagList(tagInfos);
					}
					else
					{
						tagInfos = (ArrayList<TagInfo>) ContactDaoFactory.getImpl(TagDao.class).findTagByLimit(cInterface.lPara, 4);
					}
					cInterface.obj2 = tagInfos;						
					iResult = 0;                       
				}					
				break;
			}			
			case 11006:
			{					
				if (cInterface==null||cInterface.lPara<=0)
				{
					iResult = -1;		
				}
                else
                {
                	// Adds lPara to the blacklist first; only on success are the friendships
                	// removed elsewhere and the member added to the in-memory blacklist group. An
                	// HTTP error in those follow-up steps is printed and still answers 0.
                	cInterface.bPara = OapUserManager.getInstance().addToBlackList(cInterface.lPara);
                	if(cInterface.bPara)
                	{
                		try 
                		{
                			ContactCallOtherModel.WeiboEntry.deleteFriend(cInterface.lPara);
                			ContactCallOtherModel.OrganizationEntry.deleteFriend(cInterface.lPara);

                			
                            IFriendGroupOperator fgOperator = ContactOperatorFactory.getInstance().getFriendGroupOperator();
                            fgOperator.getBlackList().addMember(cInterface.lPara, "");
                        } catch (HttpException e) {
                            e.printStackTrace();
                        }
                        iResult = 0;
                	}
                	else
                	{
                		iResult = -2;
                	}
                }                 								
				break;
			}			
			case 11007:
			{
				if (cInterface==null||cInterface.lPara<=0)
				{
					iResult = -1;		
				}
                else
                {
	                // bPara carries the removal result; only a successful removal notifies
	                // friend-group observers.
	                cInterface.bPara = OapUserManager.getInstance().delFromBlackList(cInterface.lPara);
	                if(cInterface.bPara)
	                {
	                	iResult = 0;
	                	FriendGroupSubjectImpl.getInstance().notifyFriendGroupDataChanged(0, 30003);
	                }
	                else
	                {
	                	iResult = -2;
	                }
                }                  								
				break;
			}			
			case 11008:
			{					
				if (cInterface==null||cInterface.lPara<=0)
				{
					iResult = -1;		
				}
                else 
                {			                
					try 
					{
						// Accepts the friend request from lPara with second argument 0; any
						// exception answers -2 and leaves bPara untouched.
						ContactOapComFactory.getInstance().getOapFriendGroupcom().friendAgree(cInterface.lPara, 0);
						cInterface.bPara = true;
						iResult = 0;
					} 
					catch (Exception e) 
					{
						e.printStackTrace();						
						iResult = -2;
					}
                }					
				break;
			}			
			case 11009:
			{					
					// Calls getGroupCategory and discards the result; cInterface is not read, so a
					// null struct is accepted.
					ContactOperatorFactory.getInstance().getGroupOperator(XYGroupLoader.getInstance()).getGroupCategory();
					
					iResult = 0;
				break;
			}	
			case 11010:
			{		
				if(cInterface==null)
				{
				    iResult = -1;
				    break;
				}
				try 
				{
					// Fetches hidden-love info into obj2; an HTTP error is swallowed and the
					// result stays -2.
					JSONObject retJson = ContactOapComFactory.getInstance().getOapSecretLoveCom().getMyHiddenLoveInfo(null);
					cInterface.obj2 = retJson;
                    iResult = 0;
				} 
				catch (HttpException e) 
				{

				}					
				break;
			}       
			case 11011:
			{		
				if(cInterface==null||cInterface.lPara<=0)
				{
				    iResult = -1;
				    break;
				}
				// The service fills the builder with its message. That text reaches sPara only on
				// failure, which answers -2.
				StringBuilder message = new StringBuilder();
				cInterface.bPara = ContactOapComFactory.getInstance().getOapSecretLoveCom().addMyHiddenLove(cInterface.lPara,message);
                if (cInterface.bPara)
                {
                	iResult = 0;
				}
                else 
                {					
                	iResult = -2;
                	cInterface.sPara = message.toString();
				}									
				break;
			} 			
			case 11012:
			{		
				if(cInterface==null||cInterface.lPara<=0)
				{
				    iResult = -1;
				    break;
				}
				// Success is judged by the returned user's fid: a non-zero fid answers 0, and a
				// zero fid answers -2 with that user still placed in obj2.
				OapUser user = UserCacheManager.getInstance().safeGet(cInterface.lPara);
				cInterface.obj2 = user;
                if (user.getFid() != 0L)
                {
                    iResult = 0;
				}
                else 
                {					
                	iResult = -2;
				}									
				break;
			}
			case 11013:
			{		
				if(cInterface==null||cInterface.obj1==null||!(cInterface.obj1 instanceof JSONObject))
				{
				    iResult = -1;
				    break;
				}
				
				try 
				{
					JSONObject modJson = (JSONObject) cInterface.obj1;
					// The server's yes/no answer goes to bPara and the case answers 0 either way;
					// only an HTTP error answers -2.
					cInterface.bPara = COapRequestProcessImpl.getInstance().modifyUser(modJson);
					
					iResult = 0;
				} 
				catch (HttpException e) 
				{
					e.printStackTrace();
					iResult = -2;
				}								
				break;
			} 
			case 11014:
			{
                if (cInterface==null||TextUtils.isEmpty(cInterface.sPara))
                {
                    iResult = -1;       
                }
                else 
                {                    
                    try 
                    {
                        // Server-side user search by the key in sPara; the list goes to obj2, and
                        // an HTTP error answers -2.
                        List<OapUserSimple> resulList = ContactOapComFactory.getInstance().getOapUserCom().searchUserByKey(cInterface.sPara);
                        
                        cInterface.obj2 = resulList;
                        
                        iResult = 0;
                    } 
                    catch (HttpException e) 
                    {
                        e.printStackTrace();
                        iResult = -2;
                    }                 
                }                     
                break;
			}
			case 11015: //保存网络搜索的人员信息
			{
				if (cInterface==null||cInterface.obj1==null|| !(cInterface.obj1 instanceof ArrayList))
				{
					iResult = -1;		
				}
				else 
				{
					ArrayList<OapUserSimple> dataList  = (ArrayList<OapUserSimple>)cInterface.obj1;
					// The save result maps directly to 0 or -2.
					boolean bRet = ContactPubFunction.saveNetSearchFirends(dataList);
				
					if (bRet)
					{
						iResult = 0;		
					}
					else 
					{
						iResult = -2; 
					}
				}					
				break;
			}
			
		    case 11016: 
            {
                if (cInterface == null || cInterface.obj1 == null || !(cInterface.obj1 instanceof ArrayList))
                {
                    iResult = -1;
                }
                else
                {
                    // One friend application covers every id in the list. Only after the server
                    // accepts it is each id added to friend group 0 in memory. Error messages map
                    // from the status as in 11002.
                    ArrayList<Long> fidList = (ArrayList<Long>) cInterface.obj1;

                    if (fidList.size() == 0)
                    {
                        iResult = -1;
                        break;
                    }
                    
                    try
                    {

                        ContactOapComFactory.getInstance().getOapFriendGroupcom().friendApply(fidList, cInterface.sPara);
                        for (long fid : fidList)
                        {
                            ContactGlobalVariable.getInstance().getFriendGroups().addFriend(0, fid, null);
                        }
                        cInterface.bPara = true;
                        iResult = 0;
                    } catch (HttpException e)
                    {
                        cInterface.bPara = false;
                        switch (e.getStatusCode())
                        {
                            case 403:
                                cInterface.sPara = ApplicationVariable.INSTANCE.applicationContext.getResources()
                                        .getString(R.string.canot_follow_self);
                                break;
                            case 406:
                                cInterface.sPara = ApplicationVariable.INSTANCE.applicationContext.getResources()
                                        .getString(R.string.favorite_friend_max);
                                break;
                            default:
                                cInterface.sPara = ApplicationVariable.INSTANCE.applicationContext.getResources()
                                        .getString(R.string.add_friend_fail);
                                break;
                        }
                    }
                }
                break;
            }
            case 11017:
            {		
                if(cInterface==null||cInterface.sPara==null)
                {
                    iResult = -1;
                    break;
                }
                String strSign = cInterface.sPara;
                // Changes the current user's signature through the organization operator. The
                // outcome goes to bPara and the case answers 0 whether or not it succeeded.
                boolean bOK = ContactOperatorFactory.getInstance().getOrganizationOperator(XYOrgLoader.getInstance()).modifyUserSignature(strSign);
                cInterface.bPara = bOK;
                iResult = 0;
                break;
            }
			default :
				iResult = -1001;
				break;
		}
		
		return iResult;
	}	
	
	/**
	 * Shared callback for name lookups that were not ready at once (see 10006). Each refresh
	 * reports the user's id and name on a new thread with the group flag false.
	 */
	ProfileUserCacheCallback profileUserCacheCallback = new ProfileUserCacheCallback() {
		
		@Override
		public void refresh(final OapUser user) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					notifyGetNameResult(user.getFid(), user.getUserName(), false);
				}
			}).start();
			
		}
	};
	
	/**
	 * Packs the id in lPara, the name in sPara and the group flag in bPara into a new struct, and
	 * sends it through CommonInterfaceManager to module 2 with message 20078. It is used for both
	 * user names and group names.
	 */
	private void notifyGetNameResult(long lPara,String sPara,boolean isGroup)
	{    	
        BaseCommonStruct msg = new BaseCommonStruct();
        msg.bPara = isGroup;
        msg.lPara =lPara;
        msg.sPara = sPara;
		int module_id = 2;
        int id = 20078;
		CommonInterfaceManager.INSTANCE.CommonInterfaceID(module_id,id,msg);
	}
	
	/**
	 * Merges the operator's group lists in the order 0, 3, 1, 2, 4. Lists 0 and 4 become
	 * normal-type ChatGroups, 3 becomes discussion type, and 1 and 2 become depart type. Null
	 * lists and null groups are skipped, so with no groups the result is an empty list, never
	 * null.
	 */
	private List<ChatGroup> getAllChatGroupList()
	{
		IGroupOperator groupOperator = ContactOperatorFactory.getInstance().getGroupOperator(XYGroupLoader.getInstance());
		ArrayList<ChatGroup> rList = new ArrayList<ChatGroup>();
        Iterator<IGroup> itr = groupOperator.getGroupList(0);
        if (itr != null)
        {
            for (; itr.hasNext();)
            {
                IGroup g = itr.next();   
                if (g != null)
                {
                    ChatGroup cg = new ChatGroup(g.getGroupKey(),ChatGroup.getNormalGroupType());
                    rList.add(cg);
                }
            }   
        }
	    itr = groupOperator.getGroupList(3);
        if (itr != null)
        {
            for (; itr.hasNext();)
            {
                IGroup g = itr.next();
                if (g != null)
                {
                    ChatGroup cg = new ChatGroup(g.getGroupKey(),ChatGroup.getDiscussionGroupType());
                    rList.add(cg);
                }
            }
        }
        itr = groupOperator.getGroupList(1);
        if (itr != null)
        {
            for (; itr.hasNext();)
            {
                IGroup g = itr.next();   
                if (g != null)
                {
                    ChatGroup cg = new ChatGroup(g.getGroupKey(),ChatGroup.getDepartGroupType());
                    rList.add(cg);
                }
            }
        }
        itr = groupOperator.getGroupList(2);
        if (itr != null)
        {
            for (; itr.hasNext();)
            {
                IGroup g = itr.next();   
                if (g != null)
                {
                    ChatGroup cg = new ChatGroup(g.getGroupKey(),ChatGroup.getDepartGroupType());
                    rList.add(cg);
                }
            }
        }
        itr = groupOperator.getGroupList(4);
        if (itr != null)
        {
            for (; itr.hasNext();)
            {
                IGroup g = itr.next();
                if (g != null)
                {
                    ChatGroup cg = new ChatGroup(g.getGroupKey(),ChatGroup.getNormalGroupType());
                    rList.add(cg);
                }
            }
        }
        
        return rList;
	}
}
