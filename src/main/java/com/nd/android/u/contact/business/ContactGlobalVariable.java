/*
 * A single instance holds the contact module's shared state: friend groups, the app lists, bound
 * users, the flower backpack, a relogin throttle and the friend-list display preference. Nothing
 * is synchronized except the loop in setAppAndTypeList, so every caller reads and writes the same
 * fields. Friend groups are tied to the current uid: getFriendGroups rebuilds them when the uid
 * changes, and initFriendValue refreshes them from the server before rebuilding from local data.
 */
package com.nd.android.u.contact.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.FriednInterface.IFriendGroup;
import com.nd.android.u.contact.business_new.Controller.ContactOperatorFactory;
import com.nd.android.u.contact.dao.OapAppTypeDao;
import com.nd.android.u.contact.dataStructure.FriendGroups;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.contact.util.ContactDatailUtils;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.business.login.BindUser;
import com.product.android.commonInterface.backpack.BackPackItem;
import com.product.android.commonInterface.contact.OapApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class ContactGlobalVariable {
	/**
	 * The instance is created eagerly when the class loads, and getInstance always returns it.
	 */
	private static ContactGlobalVariable instance = new ContactGlobalVariable();
	//个人版是否需要加密私聊
	public static boolean gIsNeedSercetLove = true;
	//是否是高级功能用户，可检测密码安全
	public static boolean gIsSenior = false;
	//个人版高级功能用户验证
	public static boolean gHasBeanSenior = false;
	/** 是不是已更新 */
	private boolean updateFlag = false;

	/** 当前用户类型 */
	private int currentUserType;

	/** 验证群id */
	public boolean sectionVerifyFlag = false;

	/** 验证班级id */
	public boolean classVerifyFlag = false;
	
	/** 判断是否需要进行发送短信验证 */
	private int smspermissFlag = 0;//默认没有进行短信验证;进行了发送验证后才会有变

	private ArrayList<BindUser> bind_users_list;
	/**
	 * 代表安装包下载对的游戏包名包名用于判断应用是否安装
	 */
	public String packagename = null;

	// 所有分组
	private FriendGroups friendGroups;
	//Map 文件名
	private Map<String,String> fileNameMap;

	/**
	 * 登录过程中 用于终止登录过程中联系人相关操作
	 */
	public boolean loginStopFlag = false;
	
	// 本地Info应用列表 :从本地获取
	private Vector<OapApp> unitAppList;

	/**
	 * Rebuilt by setAppAndTypeList and replaced as a whole, never edited entry by entry.
	 */
	private Vector<OapApp> app_type_List;
	
	//是否是机构用户：显示机构符号和名称
	private int mFriendListShowState = -1;
	//成为发送指定送礼物对像的条件是用于选中状态的状态变化
	public long mItemid = 0;
	//红花数量
	public int mFlowerNum = 0;//默认没有红花
	/**
	 * timeMillis anchors the 60-second relogin window, and reLoginCnt counts relogins allowed
	 * inside it.
	 */
	private long timeMillis = 0;
	private int reLoginCnt = 0;
	
	private   boolean  isTrans;//判断是否是迁移用户
	
	private  Map<Long,BackPackItem> mBackPackMap;//保存好友列表的红花
	
	private  int mIndex=0;

	private ContactGlobalVariable(){
		
	}
	
	
	/**
	 *查看是否需要重新登陆
	 *在60秒天再次的时候超过3次就不需要再次登陆了
	 */
	public boolean checkCanRelogin() 
	{
		// Tracing the throttle: the first call sets the anchor, gets a distance of 0, resets and
		// returns true. Calls 1 to 59 seconds after the anchor return true three times and then
		// false. A call at 60 seconds or more, or within the anchor's own second, resets the count
		// and moves the anchor.
		long currentTimeMillis = System.currentTimeMillis();
		
		if(timeMillis == 0)
		{
			timeMillis = currentTimeMillis;
		}
		int timeDis = (int) ((currentTimeMillis - timeMillis) / (1000));
		
		if(timeDis > 0 && timeDis < 60)
		{
			if(reLoginCnt < 3){
				reLoginCnt ++ ;
				return true;
			}
			else{
				return false;
			}
		}
		else
		{
			reLoginCnt = 0;
			timeMillis = currentTimeMillis;
			return true;
		}
	}
	/**
	 * 获取好友列表显示状态
	 * 用于控制showstate是否显示：0：off；1：on(显示类似于机构[]的符号；
	 */
	public int getFriendListShowState(Context context)
	{
		if(mFriendListShowState == -1)
		{
			// The value is cached after the first read and is not re-read when the uid changes.
			// The key is the uid followed by "SHOW_STATE", with a default of 0.
			SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(context);
			mFriendListShowState = share.getInt(ApplicationVariable.INSTANCE.getOapUid() + "SHOW_STATE", 0);
		}
		
		// Stored values below -1 are clamped to 0 and values above 1 to 1. A stored -1 stays
		// uncached and is read again on the next call.
		if(mFriendListShowState < -1)
		{
			mFriendListShowState = 0;
		}
		else if(mFriendListShowState > 1)
		{
			mFriendListShowState = 1;
		}
		
		return mFriendListShowState;
	}
	
	/**
	 * 设置好友列表显示状态
	 * 用于控制showstate是否显示：0：off；1：on(显示类似于机构[]的符号；
	 */
	public void setFriendListShowState(Context context, int state)
	{
		mFriendListShowState = state;
		SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(context);
		// commit() writes to disk synchronously on the calling thread.
		share.edit().putInt(ApplicationVariable.INSTANCE.getOapUid() + "SHOW_STATE", state).commit();
	}

	public int getCurrentUserType() {
		return currentUserType;
	}

	public void setCurrentUserType(int currentUserType) {
		this.currentUserType = currentUserType;
	}

 

	/**
	 * 业务过程中所有变量清除接口
	 */
	public void clearUnitVariable() {
		/* 清除当前单位所有群组 */
		if (friendGroups != null) {
			// Dropping the groups makes the next getFriendGroups call build a fresh, empty
			// FriendGroups for the current uid.
			friendGroups = null;
		}
		if(fileNameMap != null){
			fileNameMap.clear();
		}
	}

	public int getSmspermissFlag() {
		return smspermissFlag;
	}

	public void setSmspermissFlag(int smspermissFlag) {
		this.smspermissFlag = smspermissFlag;
	}

	/**
	 * getInstance<br>
	 * 
	 * @return
	 */
	public static ContactGlobalVariable getInstance() {
		return instance;
	}


	/**
	 * 初始化群组信息
	 * @param flag 是否更新群组
	 * @throws HttpException 
	 */
	public void initFriendValue(boolean flag) throws HttpException {
	
		// With flag false nothing is loaded. On a network error, groups are still built from local
		// data if none exist, and the exception is then rethrown to the caller.
		if (flag){
			try {
				SynOapFriendGroupPro.getInstance().loadOapFriendGroups(ApplicationVariable.INSTANCE.getOapUid());
				initFriendGroups();
			} catch (HttpException e) {
				if(friendGroups == null)
					initFriendGroups();
				e.printStackTrace();
				throw e;
			}
		}
		
	}
	public void initFriendGroups(){
		List<IFriendGroup> friendGroupList = ContactOperatorFactory.getInstance().getFriendGroupOperator().getFriendGroupList();
		// An existing FriendGroups object is updated in place, so code already holding the
		// reference sees the new uid and list.
		if(friendGroups == null)
			friendGroups = new FriendGroups(ApplicationVariable.INSTANCE.getOapUid(),friendGroupList);
		else{
			friendGroups.setUid(ApplicationVariable.INSTANCE.getOapUid());
			friendGroups.setFriendGroupList(friendGroupList);
		}
	}
	
	public FriendGroups getFriendGroups() {
		// After a uid change the old groups are discarded in favour of a new object carrying only
		// the uid.
		if(friendGroups== null || friendGroups.getUid() != ApplicationVariable.INSTANCE.getOapUid())
			friendGroups = new FriendGroups(ApplicationVariable.INSTANCE.getOapUid());
		return friendGroups;
	}
	
	 public List<IFriendGroup> getFriendGroupList(){
	    	getFriendGroups();
	    	if(friendGroups!=null){
	    		return friendGroups.getFriendGroupList();
	    	}else{
	    		return new ArrayList<IFriendGroup>();
	    	}
	 }

	public void setFriendGroups(FriendGroups friendGroups) {
		this.friendGroups = friendGroups;
	}

	
	/**
	 * @return the loginStopFlag
	 */
	public boolean isLoginStopFlag() {
		return loginStopFlag;
	}

	/**
	 * @param loginStopFlag the loginStopFlag to set
	 */
	public void setLoginStopFlag(boolean loginStopFlag) {
		this.loginStopFlag = loginStopFlag;
	}

	/**
	 * 获取当前用户昵称
	 * @return
	 */
	public String getCurrentUserName() {
		// Returns an empty string when no user is logged in.
		return ApplicationVariable.INSTANCE.getIUser() != null ? ApplicationVariable.INSTANCE.getIUser().getBindUser().getUsername() : "";
	}

	/**
	 * 验证群id
	 * @return
	 */
	public boolean isSectionVerifyFlag() {
		return sectionVerifyFlag;
	}

	/**
	 * 验证群id
	 * @param sectionVerifyFlag
	 */
	public void setSectionVerifyFlag(boolean sectionVerifyFlag) {
		this.sectionVerifyFlag = sectionVerifyFlag;
	}

	/**
	 * 验证班级id
	 * @return
	 */
	public boolean isClassVerifyFlag() {
		return classVerifyFlag;
	}

	/**
	 * 验证班级id
	 * @param classVerifyFlag
	 */
	public void setClassVerifyFlag(boolean classVerifyFlag) {
		this.classVerifyFlag = classVerifyFlag;
	}

	/***
	 * 获取用户的身份
	 * @return
	 */
	public String getDuty() {
		String duty = "";
		if (getBind_users_list() == null) {
			return duty;
		}
		// Only the bound user whose uid matches the current one and whose type is 1 yields
		// "[name]". Any other case returns "".
		for (BindUser iUser : getBind_users_list()) {
			if (iUser.getUid() == ApplicationVariable.INSTANCE.getOapUid()) {
				if (iUser
						.getType() == 1) {
					duty = "[" + ContactDatailUtils.getNameFormType(iUser.getType()).trim()
							+ "]";
				}
			}
		}
		return duty;

	}

	/**
	 * 应用列表
	 * @return
	 */
	public Vector<OapApp> getAppList() {
		if (unitAppList == null) {
			unitAppList = new Vector<OapApp>();
		}
		// Each call prunes the stored vector in place, removing apps with neither an open URL nor
		// a package name, and apps whose open URL is the literal text "null". Decrementing i
		// re-checks the element that shifted into the removed slot.
		for (int i=0 ; i< unitAppList.size(); i++) {
			OapApp app = unitAppList.get(i);
			if(TextUtils.isEmpty(app.getOpen_url()) && TextUtils.isEmpty(app.getPacket_name())){
				unitAppList.remove(i);
				i--;
			}
			else if("null".equals(app.getOpen_url())){
				unitAppList.remove(i);
				i--;
			}
		}
		return unitAppList;
	}
	
	
	/**
	 * 应用列表
	 */
	public void setAppList(Vector<OapApp> list) {
		// Three fixed entries are inserted at positions 0 to 2 of the caller's vector, which is
		// then stored without copying; setCommonAppList stores the list without these entries.
		OapApp app = new OapApp();
		app.appid = 100001;
		app.name = "二手市场";
		app.code = "2shoumarket";
		app.display = 0;
		list.add(0, app);
		app = new OapApp();
		app.appid = 100002;
		app.name = "照片识人";
		app.code = "HRRecognize";
		app.display = 0;
		list.add(1, app);
		
		app = new OapApp();
		app.appid = 100003;
		app.name = "中国合伙人";
		app.code = "chinesePartner";
		app.display = 0;
		list.add(2, app);
		
		this.unitAppList = list;

	}
	
	/**
	 * 应用列表
	 */
	public void setCommonAppList(Vector<OapApp> list) {
		this.unitAppList = list;

	}
	
	public Vector<OapApp> getAppAndTypeList() {
		if (app_type_List == null) {
			app_type_List = new Vector<OapApp>();
		}
		return app_type_List;
	}
	
	/**
	 * 应用列表
	 */
	public void setAppAndTypeList(Vector<OapApp> list) {
		// A null or empty list leaves the previous app_type_List in place.
		if (list == null || list.size() <= 0) {	
			return;
		}
		Vector<OapApp> app_type_List_2 = new Vector<OapApp>();
		Set<String> set = new HashSet<String>();
		// Iteration holds the list's lock so other code synchronized on it cannot change it
		// mid-loop.
		synchronized (list) {//实体类的修改
			for (OapApp oapApp:list) {
				String typecode = oapApp.getMenutype();
				// Apps with no menu type, or a type unknown to OapAppTypeDao, are kept as they
				// are. In other products, each app of a known type is tagged with that type's info
				// and kept. In 91UND, these apps are dropped and replaced after the loop by one
				// placeholder per distinct type code, in HashSet order.
				if(TextUtils.isEmpty(typecode)){
					app_type_List_2.add(oapApp);
					continue;
				}
					
				if(!ContactDaoFactory.getImpl(OapAppTypeDao.class).isExists(typecode))
				{
					app_type_List_2.add(oapApp);
					continue;
				}
				
				if (Configuration.PRODUCT != ProductTypeDef.Product.PRODUCT_91UND) {
					oapApp.displayType = true;
					oapApp.menutype = typecode;
					oapApp.typename = ContactDaoFactory.getImpl(OapAppTypeDao.class).getTypenameByTypecode(typecode);
					app_type_List_2.add(oapApp);
					continue;
				}
				
				set.add(typecode);
			}
		}
		
		if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91UND && set.size() > 0) {
			for (String typecode : set) {
				OapApp oapApp2 = new OapApp();
				oapApp2.displayType = true;
				oapApp2.menutype = typecode;
				oapApp2.typename = ContactDaoFactory.getImpl(OapAppTypeDao.class).getTypenameByTypecode(typecode);
				app_type_List_2.add(oapApp2);
			}	
		}
		app_type_List = app_type_List_2;
	}

	/**
	 * 是否更新群组信息
	 * @return
	 */
	public boolean isUpdateFlag() {
		return updateFlag;
	}

	/**
	 * 是否更新群组信息
	 * @param isFlag 是否更新标志
	 */
	public void setUpdateFlag(boolean isFlag) {
		this.updateFlag = isFlag;
	}

	/**
	 * 获取关联用户id号
	 * @return
	 */
	public ArrayList<BindUser> getBind_users_list() {
		// When no list is set, a new empty list is returned without being stored, so anything
		// added to it is lost.
		if(bind_users_list == null){
			return new ArrayList<BindUser>();
		}
		return bind_users_list;
	}

	/**
	 * 设置关联用户id号
	 */
	public void setBind_users_list(ArrayList<BindUser> bind_users_list) {
		this.bind_users_list = bind_users_list;
	}


	/**
	 * 设置相对于首页应用的位置的索引
	 */
	public void setmIndex(int mIndex) {
		this.mIndex = mIndex;
	}
	/**
	 * 获取相对于首页应用的位置的索引
	 */
	public int getmIndex() {
		return mIndex;
	}


	/**
	 * 是否是迁移用户
	 */
	public boolean getIstrans(){
		
		return 	isTrans;
		
	}
	public void  setIstrans(boolean istrans){
		this.isTrans = istrans;
	}

	/** 好友列表头像 */
	public Map<String,String> getFileNameMap(){
		if(fileNameMap==null){
			fileNameMap = new HashMap<String,String>();
		}
		return fileNameMap;
	}
/**
 * ----------------------------------------以下红花逻辑------------------------------------------------
 */
	/**
	 * 设置当前人的红花背包
	 */
	public void setFlowerBackPackList(List<BackPackItem>  backPackList)
	{
		if(mBackPackMap == null)
		{
			mBackPackMap = new HashMap<Long, BackPackItem>();
		}
		// Merges by itemid: new items are added, and existing entries have del_time, amount and
		// itemtype overwritten while other fields are kept. Items missing from the new list stay
		// in the map.
		for (Iterator iterator = backPackList.iterator(); iterator.hasNext();) {
			BackPackItem data = (BackPackItem) iterator.next();
			if(!mBackPackMap.containsKey(data.itemid))
			{
				mBackPackMap.put(data.itemid, data);
				continue;
			}
			
			BackPackItem mapData = mBackPackMap.get(data.itemid);
			mapData.del_time = data.del_time;
			mapData.amount = data.amount;
			mapData.itemtype = data.itemtype;
		}
	}
	
	/**获取当前人的红花背包
	 */
	public Map<Long, BackPackItem> getFlowerBackPackMap()
	{
		if(mBackPackMap == null)
		{
			mBackPackMap = new HashMap<Long, BackPackItem>();
		}
		
		return mBackPackMap;
	}
	
	public void clearFlowerBackPackMap() {
		if (mBackPackMap != null) {
			mBackPackMap.clear();
		}
	}

	/**非单位用户--清除相关属性*/
	public void clearAppList() {// 回收功能
		// Both vectors are cleared in place, so any reference previously handed out by the getters
		// is emptied as well.
		if (unitAppList != null) {
			unitAppList.clear();
		}
		if (app_type_List != null) {
			app_type_List.clear();
		}
	}

}
