/*
 * Process-wide singleton for session state: the friend group structure, class and grade lists,
 * bound accounts, login and reconnect flags, a relogin rate limiter, a cached friend-list display
 * state and a file name map. The current user id is read from ApplicationVariable.INSTANCE on each
 * use, so friend groups and the stored display state follow whichever user is logged in.
 * clearCommonVariable and clearUnitVariable each reset a different subset of this state, and
 * neither touches the bound accounts.
 */
package com.nd.android.u.cloud.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.common.android.utils.http.HttpException;
import com.nd.android.u.cloud.OapApplication;
import com.nd.android.u.contact.business.SynOapFriendGroupPro;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.FriednInterface.IFriendGroup;
import com.nd.android.u.contact.business_new.Controller.ContactOperatorFactory;
import com.nd.android.u.contact.dataStructure.FriendGroups;
import com.nd.android.u.contact.dataStructure.OapClass;
import com.nd.android.u.contact.dataStructure.OapGrade;
import com.nd.android.u.contact.util.ContactDatailUtils;
import com.nd.android.u.controller.bean.CommonSettingConfig;
import com.nd.rj.common.login.entity.ClientInfo;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.login.BindUser;
import com.product.android.commonInterface.task.OapScore;

import ims.manager.IMSStateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalVariable {
	/**
	 * Rebuilt by getFriendGroups whenever it is null or belongs to a uid other than the current
	 * one.
	 */
	private FriendGroups friendGroups;
	private List<OapClass> classList;
	private List<OapGrade> sectionList;
	/**
	 * May be null; getBind_users_list then returns a new empty list, so items added to that list
	 * are not kept.
	 */
	private ArrayList<BindUser> bind_users_list; //绑定的账号的uid,type
	private static GlobalVariable instance = new GlobalVariable();
	
	public CommonSettingConfig commonconfig;
	private BindUser currentUser = null;
	private boolean updateFlag = false;
	public boolean resetInitUnit = false;  //是否重置初始化单位
	public boolean sectionVerifyFlag = false;//初始化是否验证过年级信息
	public boolean classVerifyFlag = false;//初始化是否验证过班级信息
	private int smspermissFlag= 0;
	private boolean isTrans;
	public String  packagename = null;
	public boolean  loginStopFlag = false;  //串号登录时标志
	private boolean isBlockNetAvailreconnetFlag = false;  //终止联网失败自动连接标志
	public boolean isOAChecked = false;
	public OapScore  mOapScore =new OapScore();
	
	//存储91的用户信息
	public String bind91CurrUserPwd = "";
	
	private Map<String ,String>  fileNameMap;
	
	//记录好友列表显示状态
	private static final String SHOW_STATE = "SHOW_STATE";	
	/**
	 * -1 means not yet read; getFriendListShowState then loads it from preferences.
	 */
	private int mFriendListShowState = -1;
	
	
	/*保存客户端信息*/
	public ClientInfo mClientInfo = new ClientInfo();
	
	private boolean mBNdCommplatformInit = false;

	//91登录可以成功的一些参数
	private String mWlSid ="";
	/**
	 * Start of the current relogin window in milliseconds, with 0 meaning no window has started;
	 * reLoginCnt counts the attempts allowed within it.
	 */
	private long timeMillis = 0;
	private int reLoginCnt = 0 ;
	
	
	
 	private GlobalVariable() {
	}

	/******************	验证后再进行组织结构的重新获取    **********************************/
	
	/**
	 * 需要重新获取加载通信录组织结构
	 * 先加载服务器的组织结构
	 * @throws HttpException 
	 */
	public void initFriendValue(boolean hasFriendGroupError) throws HttpException{
		// With the flag false nothing happens. Otherwise groups are loaded from the server and
		// rebuilt from the local operator; on an HttpException a local build is made only if no
		// groups exist, then the exception is rethrown so the caller still sees the failure.
		if(hasFriendGroupError) {
			try {
				SynOapFriendGroupPro.getInstance().loadOapFriendGroups(ApplicationVariable.INSTANCE.getOapUid());
		    	initFriendGroups();
			} catch (HttpException e) {
				if(friendGroups == null){
					initFriendGroups();
				}
				e.printStackTrace();
				throw e;
			}
		}
	}	
	
	
	/**
	 * Lists are emptied in place, so any caller holding the same list object also sees it empty;
	 * friend groups are left alone.
	 */
	public void clearCommonVariable(){
		setSectionVerifyFlag(false);
		setClassVerifyFlag(false);
		setSmspermissFlag(0);
		if(classList!=null)
			classList.clear();
		if(sectionList!=null)
			sectionList.clear();
		
		setWlSid("");
	}

	public void clearAppVariable(){
	}
	
	/**
	 * With friendGroups null, the next getFriendGroups creates a new group object for the current
	 * uid.
	 */
	public void clearUnitVariable(){
		if(friendGroups!=null){
			friendGroups= null;
		}
		if(fileNameMap!=null){
			fileNameMap.clear();
		}
	}
	
	
	//初始化好友单位的组织结构信息数据
	public void initFriendGroups() {
		// An existing object is updated in place rather than replaced, so references held
		// elsewhere see the new uid and list.
		List<IFriendGroup> lv = ContactOperatorFactory.getInstance().getFriendGroupOperator().getFriendGroupList();
		if(friendGroups == null){
			friendGroups = new FriendGroups( ApplicationVariable.INSTANCE.getOapUid(),lv);
		}else {
			friendGroups.setUid( ApplicationVariable.INSTANCE.getOapUid());
    		friendGroups.setFriendGroupList(lv);
    	}
	}
	
	public int getSmspermissFlag() {
		return smspermissFlag;
	}
	
	public void setSmspermissFlag(int smspermissFlag) {
		this.smspermissFlag = smspermissFlag;
	}

	public static GlobalVariable getInstance() {
		
		if(instance==null){
			instance = new GlobalVariable();
		}
		return instance;
	}
	
	
	public FriendGroups getFriendGroups() {
		// A group belonging to another user is replaced by a new one built from the uid alone.
		if(friendGroups == null || friendGroups.getUid() != ApplicationVariable.INSTANCE.getOapUid() ){ 
			friendGroups = new FriendGroups(ApplicationVariable.INSTANCE.getOapUid());
		}
		return friendGroups;
	}
	//好友列表
	public List<IFriendGroup> getFriendGroupList(){
		// This empty list is returned only if friendGroups is still null after the refresh call
		// below.
		List<IFriendGroup> list = new ArrayList<IFriendGroup>();
		this.getFriendGroups();
		if(friendGroups!=null){
			list = friendGroups.getFriendGroupList();
		}
		return list;
	}
	public void setFriendGroups(FriendGroups friendGroups) {
		this.friendGroups = friendGroups;
	}
	
	public boolean isLoginStopFlag() {
		return loginStopFlag;
	}
	public void setLoginStopFlag(boolean loginStopFlag) {
		this.loginStopFlag = loginStopFlag;
	}
	public boolean isBlockNetAvailreconnetFlag() {
		return isBlockNetAvailreconnetFlag;
	}
	public void setBlockNetAvailreconnetFlag(boolean isNetAvailReconetFlag) {
		this.isBlockNetAvailreconnetFlag = isNetAvailReconetFlag;
	}
	
	/**
	 * 获取当前用户的名字
	 */
	public String getCurrentUserName() {

		return ApplicationVariable.INSTANCE.getUserName();
	}
	
	//获取包名
	public String  getPackagename(){
		// Read from the application once, then cached.
		if(packagename==null)
			packagename = OapApplication.getInstance().getPackageName();
		return packagename;
	}
	
	
	public List<OapClass> getClassList() {
		return classList;
	}
	
	public void setClassList(List<OapClass> classList) {
		this.classList = classList;
	}
	
	public int getStatusId(){
		return IMSStateManager.getInstance().getConnectState();

	}
	
	public boolean isSectionVerifyFlag() {
		return sectionVerifyFlag;
	}
	public void setSectionVerifyFlag(boolean isSectionVerifyFlag) {
		this.sectionVerifyFlag = isSectionVerifyFlag;
	}
	
	public boolean isClassVerifyFlag() {
		return classVerifyFlag;
	}
	public void setClassVerifyFlag(boolean isClassVerifyFlag) {
		this.classVerifyFlag = isClassVerifyFlag;
	}
	public boolean isResetInitUnit() {
		return resetInitUnit;
	}
	public void setResetInitUnit(boolean resetInitUnit) {
		this.resetInitUnit = resetInitUnit;
	}	
	
	public boolean isOnline() {
		return  IMSStateManager.getInstance().isOnline();
	}
		
	/**
	 * 老师或者班主任
	 */
	
	public String getDuty(){
		// Scans every bound account; for the current uid with type STAFF the result is the type's
		// name in brackets. A later match overwrites an earlier one, and with no match the result
		// is an empty string.
		String duty = "";
		if(getBind_users_list() != null)
		for(BindUser bindUser: getBind_users_list()){
			if (bindUser.getUid() == ApplicationVariable.INSTANCE.getOapUid() ){
				if( bindUser.getType() == BindUser.STAFF ){
					duty = "[" +ContactDatailUtils.getNameFormType(bindUser.getType()).trim() +"]";
				}
			}
		}
		return duty;
	}
	
	public boolean isUpdateFlag() {
		return updateFlag;
	}

	public void setUpdateFlag(boolean updateFlag) {
		this.updateFlag = updateFlag;
	}


	public List<OapGrade> getSectionList() {
		return sectionList;
	}

	public void setSectionList(List<OapGrade> sectionList) {
		this.sectionList = sectionList;
	}
	
	public ArrayList<BindUser> getBind_users_list() {
		if(bind_users_list==null){
			return new ArrayList<BindUser>();
		}
		return bind_users_list;
	}
	
	public void setBind_users_list(ArrayList<BindUser> bind_users_list) {
		this.bind_users_list = bind_users_list;
	}
	
	public void setBNdCommplatformInit(boolean BNdCommplatformInit) {
		this.mBNdCommplatformInit = BNdCommplatformInit;
	}


	public boolean getBNdCommplatformInit() {
		return mBNdCommplatformInit;
	}  
	
	public void setWlSid( String  wlSid ){
		mWlSid = wlSid;
	}

	public String getWlSid(){
		return mWlSid ; 
	} 
	
	
	/**
	 * 一分钟内最多允许重连三次
	 * true -- 可以重连
	 * false --不能重连
	 */
	public  boolean  checkCanRelogin(){
		// Example: the first call starts the window and raises the count to 1, and the 2nd and 3rd
		// calls raise it to 3, all returning true. A 4th call within 60 seconds returns false and
		// leaves the count at 3. A call 60 seconds or more after the start, or with the clock
		// moved back, resets the count to 0, starts a new window and returns true without
		// counting.
		boolean  canReLogin = true ;
		long currTime = System.currentTimeMillis() ;
		if(timeMillis==0)
			timeMillis = currTime ;
		
		// Whole seconds; a call within the same second as the window start gives 0 and counts
		// within the window.
		int intervalTime = ( int )(( currTime - timeMillis )/1000) ;
		
		if(intervalTime>=0 && intervalTime < 1*60){
			if(reLoginCnt<3)
				reLoginCnt ++ ;
			else
				canReLogin = false ;
		}else{
			reLoginCnt =0 ;
			timeMillis = currTime ;			
		}		
		return  canReLogin ;	
	}
	
	/**
	 * 要求从本地获得存储状态
	 * @param context
	 */
	public int getFriendListShowState( Context context ){
		// Preferences are read only while the cache is -1, using the key uid + SHOW_STATE with a
		// default of 0.
		if( mFriendListShowState == -1 ){
			SharedPreferences sharedPreferences =
					PreferenceManager.getDefaultSharedPreferences(context);
			mFriendListShowState =
					sharedPreferences.getInt( ApplicationVariable.INSTANCE.getOapUid() + SHOW_STATE, 0 ); 
		}
		// Values below -1 become 0 and values above 1 become 1; for example 5 gives 1 and -3 gives
		// 0. A value of -1 is kept, so the next call reads preferences again.
		if( mFriendListShowState < -1 )
			mFriendListShowState = 0;
		else if( mFriendListShowState > 1 )
			mFriendListShowState = 1;

		return mFriendListShowState;
	}
	/**
	 * 重新设定显示状态
	 * @param context
	 * @param newState
	 */
	public void setFriendListShowState( Context context, int newState ){
		// The new state is stored unclamped in the cache and in preferences; clamping happens only
		// on read, and commit writes synchronously.
		mFriendListShowState = newState;
		SharedPreferences sharedPreferences =
				PreferenceManager.getDefaultSharedPreferences(context);
		sharedPreferences.edit().putInt( ApplicationVariable.INSTANCE.getOapUid() + SHOW_STATE, newState ).commit();
	}
	
	public void setIstrans(boolean istrans) {
		this.isTrans = istrans;
	}
	
	public boolean getIstrans() {
		return isTrans;
	}
	
	
	/**
	 * Created on first use; clearUnitVariable empties it in place instead of dropping it.
	 */
	public  Map<String ,String> getFileNameMap(){
		if(fileNameMap==null){
			fileNameMap = new HashMap<String, String>();
		}
		return fileNameMap;
	}
	
	}
