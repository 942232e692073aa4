/*
 * Forwards the chat UI's requests to other modules. Each method packs its arguments into a new
 * BaseCommonStruct and dispatches it through CommonInterfaceManager.INSTANCE.CommonInterfaceID
 * with a module number and a command id. Inputs go in set slots: obj1 is usually the Context,
 * lPara an id, sPara a string, iPara an int, bPara a flag, obj2 an extra object. Results are read
 * back from the same struct after the call, mostly from obj2, sPara or bPara. Module 1 calls
 * mostly go through callContactInterface; the others call the manager directly and then call
 * showError, log with Log.e or drop the code.
 */
package com.nd.android.u.commonInterfaceImpl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.bean4xy.DisplayMessage_App;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.ui.chatInterfaceImpl.IChatCallOtherModel_UI;
import com.product.android.business.config.Configuration;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.commonInterface.chat.ErpInfo;
import com.product.android.commonInterface.chat.IGroupReceiveSettingListener;
import com.product.android.commonInterface.chat.SearchContract;
import com.product.android.commonInterface.contact.OapApp;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.commonInterface.weibo.FlowerMessageInfo;
import com.product.android.commonInterface.weibo.ISendFlowerDialogListener;

import ims.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatCallOtherModelImpl_UI implements
		IChatCallOtherModel_UI {

	/**
	 * Module 1, command 10217, with only obj1 and iPara filled. gotoSelectUserActivity sends the
	 * same command id and also fills lPara and bPara.
	 */
	@Override
	public void gotoAddGroupMemberActivity(Context context, int type) {
		int commandId = 10217;
		BaseCommonStruct struct = new BaseCommonStruct();
		struct.obj1 = context;
		struct.iPara = type;
		int nRet = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				1, commandId, struct);
		struct.showError(nRet, "gotoAddGroupMemberActivity");
	}
	
	/**
	 * Module 9, command 92025, carrying only the context.
	 */
	@Override
	public void gotoAddFriendActivity(Context context)
	{
		int id = 92025;
		BaseCommonStruct commonStruct = new BaseCommonStruct();
		commonStruct.obj1 = context;
		int nRet = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				9, id, commonStruct);
		commonStruct.showError(nRet, "gotoAddFriendActivity");
	}
	
	/**
	 * Module 1, command 11002, with the activity, uid and user name. addFriendOap sends the same
	 * command with just the uid, through callContactInterface.
	 */
	@Override
	public void addFriend(Activity activity, long uid, String userName) {
		int id = 11002;
		BaseCommonStruct commonStruct = new BaseCommonStruct();
		commonStruct.obj1 = activity;
		commonStruct.lPara = uid;
		commonStruct.sPara = userName;
		int nRet = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				1, id, commonStruct);
		commonStruct.showError(nRet, "addFriend");
	}

	/**
	 * Module 3, command 32101, with the uid in lPara and the context in obj1.
	 */
	@Override
	public void gotoTweetProfileActivity(Context context,long uid){
		BaseCommonStruct commonStruct = new BaseCommonStruct();
		commonStruct.lPara = uid;
		commonStruct.obj1 = context;
		int nRet = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				3,
				32101, commonStruct);
		commonStruct.showError(nRet, "gotoTweetProfileActivity");
	}
	
	/**
	 * Module 3, command 31001. A return code of 0 becomes TaskResult.OK. Any other code goes to
	 * showError under the label "addFriend" and yields TaskResult.FAILED.
	 */
	@Override
	public TaskResult addFriendWeiBo(long uid) {
		TaskResult result = null;
		BaseCommonStruct commonStruct = new BaseCommonStruct();
		commonStruct.lPara = uid;
		int id = 31001;
		int nRet = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				3, id, commonStruct);
		if( nRet == 0 ){
			result = TaskResult.OK;
		}else{
			commonStruct.showError(nRet, "addFriend");
			result = TaskResult.FAILED;
		}
		return result;
	}

	/**
	 * Mirrors addFriendWeiBo with command 31002 and the error label "deleteFriend".
	 */
	@Override
	public TaskResult deleteFriendWeiBo(long uid) {
		TaskResult result = null;
		BaseCommonStruct commonStruct = new BaseCommonStruct();
		commonStruct.lPara = uid;
		int id = 31002;
		int nRet = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				3, id, commonStruct);
		if( nRet == 0 ){
			result = TaskResult.OK;
		}else{
			commonStruct.showError(nRet, "deleteFriend");
			result = TaskResult.FAILED;
		}
		return result;
	}


	/**
	 * 返回发送感谢鲜花的信息包
	 * @return
	 */
	@Override
	public FlowerMessageInfo getThanksFlowerMessage(){
		// The return code goes only to showError. obj2 is cast whatever the code was, so a null
		// obj2 returns null and any other type throws ClassCastException.
		BaseCommonStruct commonStruct = new BaseCommonStruct();
		int nRet = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				3, 31102, commonStruct);
		commonStruct.showError(nRet, "getThanksFlowerMessage");
		return (FlowerMessageInfo)commonStruct.obj2;
	}
	/**
	 * 显示送花对话框
	 * @param activity
	 * @param target_id
	 * @param listener
	 */
	@Override
	public void showSendFlowerDialog(Context activity, long target_id,ISendFlowerDialogListener listener) {
		// Module 3, command 30201. The target id goes in lPara, the context in obj1 and the
		// listener in obj2.
		BaseCommonStruct commonStruct = new BaseCommonStruct();
		commonStruct.lPara = target_id;
		commonStruct.obj1 = activity;
		commonStruct.obj2 = listener;
		int nRet = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				3, 30201, commonStruct);
		commonStruct.showError(nRet, "showSendFlowerDialog");
	}

	/**
	 * 返回指定的uid送花的信息包
	 * @return
	 */
	@Override
	public FlowerMessageInfo getFlowerMessage(long uid){
		BaseCommonStruct commonStruct = new BaseCommonStruct();
		commonStruct.lPara = uid;
		int nRet = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				3, 31103, commonStruct);
		commonStruct.showError(nRet, "getFlowerMessage");
		// Returns null unless the call returned 0 and the callee left a FlowerMessageInfo in obj2.
		if(nRet==0&&commonStruct.obj2!=null&&(commonStruct.obj2 instanceof FlowerMessageInfo)){
			return (FlowerMessageInfo)commonStruct.obj2;
		}
		return null;
	}
	
	/**
	 * Shared path for module 1 commands. It passes the code and the label to showError and then
	 * returns the code, so callers can branch on it as well as read output fields from the struct.
	 */
	private int callContactInterface(int methodId, BaseCommonStruct struct, String msg){
		int nRet = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				1,methodId, struct);
		struct.showError(nRet, msg);
		return nRet;
	}

	@Override
	public void showGroupMessageReceiveSettingDialog(
			Context Activity, int receiveType,
			IGroupReceiveSettingListener listener) {
		// Command 10218 with the receive type in iPara, the context in obj1 and the listener in
		// obj2. No result is read back.
		int commandID = 10218;
		BaseCommonStruct struct = new BaseCommonStruct();
		struct.iPara = receiveType;
		struct.obj1  = Activity;
		struct.obj2  = listener;
		callContactInterface(commandID, struct, "showGroupMessageReceiveSettingDialog");
	}
	
	@Override
	public boolean addToBlackList(long uid) {
		int commandID = 11006;
		BaseCommonStruct struct = new BaseCommonStruct();
		struct.lPara = uid;
		// The return code is dropped, so the answer is whatever bPara holds after the call.
		callContactInterface(commandID, struct, "addToBlackList");
		return struct.bPara;
	}

	@Override
	public boolean delFromBlackList(long uid) {
		// Same pattern as addToBlackList, using command 11007.
		int commandID = 11007;
		BaseCommonStruct struct = new BaseCommonStruct();
		struct.lPara = uid;
		callContactInterface(commandID, struct, "delFromBlackList");
		return struct.bPara;
	}

	@Override
	public void gotoDiscussionManagerActivity(Context activity, Bundle bundle) {
		// Command 10215. The context and bundle go in obj1 and obj2; gotoGroupManagerActivity uses
		// the same layout with command 10216.
		BaseCommonStruct struct = new BaseCommonStruct();
		struct.obj1 = activity;
		struct.obj2 = bundle;
		int commandId = 10215;
		callContactInterface(commandId, struct, "gotoDiscussionManagerActivity");
	}

	@Override
	public void gotoGroupManagerActivity(Context context, Bundle bundle) {
		BaseCommonStruct struct = new BaseCommonStruct();
		struct.obj1 = context;
		struct.obj2 = bundle;
		int commandId = 10216;
		callContactInterface(commandId, struct, "gotoGroupManagerActivity");
	}

	@Override
	public void gotoSelectUserActivity(Context activity, long uid,
			int selectType, boolean is_talk) {
		// Command 10217 with the uid, select type, talk flag and context, one in each slot.
		BaseCommonStruct struct = new BaseCommonStruct();
		struct.lPara = uid;
		struct.iPara  = selectType;
		struct.bPara  = is_talk;
		struct.obj1 = activity;
		int commandId = 10217;
		callContactInterface(commandId, struct, "gotoSelectUserActivity");
	}
	
	public void clearFixGroupMsgReceiveType(String personId) {
		int id = 10321;
		BaseCommonStruct commonStruct = new BaseCommonStruct();
		// Sends only personId in sPara to command 10321 and reads nothing back.
		commonStruct.sPara = personId;
		callContactInterface(id, commonStruct, "saveFixGroupMsgReceiveType");
	}
	
	@Override
	public List<SearchContract> searchFilterContracByKey(long selfUid, int startOffset,
			int pageCount, String key, ArrayList<Long> filterUids) {
		int id = 10012;
		// The paging window travels as an int array in obj1. For example, offset 20 and page size
		// 10 are sent as {20, 10}.
		int[] params = new int[]{startOffset, pageCount};
		BaseCommonStruct commonStruct = new BaseCommonStruct();
		commonStruct.sPara = key;
		commonStruct.obj1 = params;
		// obj2 carries filterUids into the call, and the results are read back from that same obj2
		// slot.
		commonStruct.obj2 = filterUids;
		commonStruct.lPara = selfUid;
		callContactInterface(id, commonStruct, "searchFilterContracByKey");
		List<SearchContract> contracts = null;
		try
		{
			// Because of erasure this cast only checks that obj2 is a List. A non-List value
			// raises ClassCastException, which is caught, so the method returns null.
			contracts =(List<SearchContract>) commonStruct.obj2;
		}
		catch(Exception exception)
		{

		}
		return contracts;
	}

	@Override
	public OapUser getOapUserFromServer(long uid) {
		int id = 11003;
		BaseCommonStruct baseCommonStruct = new BaseCommonStruct();
		baseCommonStruct.lPara = uid;
		// Module 1, command 11003. It returns the user only when the code is 0 and obj2 is an
		// OapUser; otherwise it returns null.
		int nRet = callContactInterface(id, baseCommonStruct, "getOapUser");
		if(nRet == 0 && baseCommonStruct.obj2 != null&& (baseCommonStruct.obj2 instanceof OapUser)){
			return (OapUser)baseCommonStruct.obj2;
		}
		return null;
	}

	/**
	 * 根据群ID获取群名称
	 * @param gid
	 * @return
	 */
	private String getGroupNameByGid(long gid){
		// Reads the group name from sPara after command 10309, ignoring the return code.
		int id = 10309;
		BaseCommonStruct commonStruct = new BaseCommonStruct();
		commonStruct.lPara = gid;
		callContactInterface(id, commonStruct, "getGroupNameByGid");
		return commonStruct.sPara;
	}
	
	/**
	 * 根据部门ID获取部门名称
	 * @param didid
	 * @return
	 */
	private String getGroupNameByDeptid(long didid){
		// Same as getGroupNameByGid, but with command 10310 keyed by department id.
		int id = 10310;
		BaseCommonStruct commonStruct = new BaseCommonStruct();
		commonStruct.lPara = didid;
		callContactInterface(id, commonStruct, "getGroupNameByDeptid");
		return commonStruct.sPara;
	}
	
	@Override
	public  OapUser  getOapUser(long uid){
		// Unlike getOapUserFromServer, this drops the return code of command 10001 and decides
		// only on the type of obj2.
		int api = 10001;
		BaseCommonStruct commonStruct = new BaseCommonStruct();
		commonStruct.lPara = uid;
		callContactInterface(api, commonStruct, "getOapUser");
		if(commonStruct.obj2 != null && (commonStruct.obj2 instanceof OapUser)){
			return (OapUser)commonStruct.obj2;
		}
		return null;
	}
	
	@Override
	public TaskResult addFriendOap(long userId) {
		
		int api = 11002;
		BaseCommonStruct commonStruct = new BaseCommonStruct();
		commonStruct.lPara = userId;
		// Module 1, command 11002. Only a return code of 0 counts as success.
		int ret = callContactInterface(api, commonStruct, "addFriend");
		if(ret == 0){
			return TaskResult.OK;
		}
		return TaskResult.FAILED;
	}

	@Override
	public TaskResult agreeToAddFriend(long userId) {
		int api = 11008;
		BaseCommonStruct commonStruct = new BaseCommonStruct();
		commonStruct.lPara = userId;
		// Success here is decided by bPara, not by the return code of command 11008.
		callContactInterface(api, commonStruct, "agreeToAddFriend");
		if(commonStruct.bPara){
			return TaskResult.OK;
		}
		return TaskResult.FAILED;
	}

	@Override
	public TaskResult deleteFriendOap(long userId) {
		
		int api = 11001;
		BaseCommonStruct commonStruct = new BaseCommonStruct();
		commonStruct.lPara = userId;
		// Module 1, command 11001. Success means a return code of 0.
		int ret = callContactInterface(api, commonStruct, "deleteFriend");
		if(ret == 0){
			return TaskResult.OK;
		}
		return TaskResult.FAILED;
	}

	@Override
	public void openAddFriendRequestDialog(Context context,OapUser user){
		// Command 10014 with the context and user in obj1 and obj2.
		// openAddFriendFollowRequestDialog uses the same layout with command 10015.
		int api = 10014;
		BaseCommonStruct commonStruct = new BaseCommonStruct();
		commonStruct.obj1 = context;
		commonStruct.obj2 = user;
		callContactInterface(api, commonStruct, "openAddFriendRequestDialog");
	}
	

	@Override
	public void openAddFriendFollowRequestDialog(Context context,OapUser user){
		int api = 10015;
		BaseCommonStruct commonStruct = new BaseCommonStruct();
		commonStruct.obj1 = context;
		commonStruct.obj2 = user;
		callContactInterface(api, commonStruct, "openAddFriendFollowRequestDialog");
	}

	@Override
	public boolean isInstallApp(OapApp application) {
		int api = 10110;
		BaseCommonStruct commonStruct = new BaseCommonStruct();
		commonStruct.obj1 = application;
		// A nonzero code gives false whatever bPara holds; a code of 0 returns bPara.
		int ret = callContactInterface(api, commonStruct,"isInstallApp");
		if(ret == 0){
			return commonStruct.bPara ;
		}
		return false;
	}

	@Override
	public void showAppDialog(OapApp application, Context context) {
		// Command 10112. Note the order is reversed from the parameters: the context goes in obj1
		// and the app in obj2.
		int api = 10112;
		BaseCommonStruct commonStruct = new BaseCommonStruct();
		commonStruct.obj1 = context;
		commonStruct.obj2 = application;
		callContactInterface(api, commonStruct,"showAppDialog");
	}

	@Override
	public ArrayList<OapApp> getApplistById(int id) {
		int api = 10113;
		BaseCommonStruct commonStruct = new BaseCommonStruct();
		commonStruct.iPara = id;
		int ret = callContactInterface(api, commonStruct,"getApplistById");
		// instanceof checks only that obj2 is an ArrayList, not what its elements are. Any failure
		// returns null.
		if(ret == 0 && (commonStruct.obj2 instanceof ArrayList)){
			return (ArrayList<OapApp>)commonStruct.obj2;
		}
		return null;
	}

	@Override
	public String getAppName(int id, String code) {
		int api = 10115;
		BaseCommonStruct commonStruct = new BaseCommonStruct();
		commonStruct.iPara = id;
		commonStruct.sPara = code;
		int ret = callContactInterface(api, commonStruct,"getAppName");
		// Returns an empty string rather than null whenever the code is nonzero or obj2 is not a
		// String.
		if(ret == 0 && commonStruct.obj2 != null&&(commonStruct.obj2 instanceof String)){
			return (String) commonStruct.obj2;
		}		
		return "" ;
	}

	@Override
	public void jumpActivity(int appId, String listcode,String webUrl, Context context,boolean issso) {
		BaseCommonStruct commonStruct = new BaseCommonStruct();
		commonStruct.obj1 = context;
		// The one case where appId equals Configuration.TASKAPPID and listcode equals
		// Configuration.LOTTERYCODE goes to module 8, command 80002, carrying only the context.
		// Every other app goes to module 1, command 10111, with all parameters. Both return codes
		// are dropped.
		if(appId == Configuration.TASKAPPID && Configuration.LOTTERYCODE.equals(listcode)){
			CommonInterfaceManager.INSTANCE.CommonInterfaceID(
					8,80002, commonStruct);
		}else{
			commonStruct.sPara = listcode;
			commonStruct.bPara = issso;
			commonStruct.iPara = appId;
			commonStruct.obj2 = webUrl;
			CommonInterfaceManager.INSTANCE.CommonInterfaceID(
					1,10111, commonStruct);
		}
	}

	@Override
	public void allocateTask(Context context, long uid, String strURL) {
		BaseCommonStruct commonStruct = new BaseCommonStruct();
		commonStruct.lPara = uid;
		// The user name is looked up through ChatInterfaceImpl.INSTANCE.chatCallOtherModel before
		// dispatch. That object must already be set, or this line throws NullPointerException.
		commonStruct.sPara = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUserName(uid);
		commonStruct.obj1 = context;
		commonStruct.obj2 = strURL;
		// Module 5, command 50001, with the uid, looked-up name, context and URL.
		int nRet = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				5,50001, commonStruct);
		commonStruct.showError(nRet, "allocateTask");
	}
	
	@Override
	public void acceptTask(Context context, ErpInfo erpInfo)
	{
		
		// The module 5 task commands share one layout: context in obj1 and ErpInfo in obj2. Here
		// it is command 50002; finishTask, viewDetail and acceptDelay use 50003, 50004 and 50009.
		BaseCommonStruct commonStruct = new BaseCommonStruct();
		commonStruct.obj2 = erpInfo;
		commonStruct.obj1=context;
		int nRet = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				5,50002, commonStruct);
		commonStruct.showError(nRet, "acceptTask");
	}

	@Override
	public void finishTask(Context context, ErpInfo erpInfo)
	{
		BaseCommonStruct commonStruct = new BaseCommonStruct();
		commonStruct.obj2 = erpInfo;
		commonStruct.obj1=context;
		int nRet = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				5,50003, commonStruct);
		commonStruct.showError(nRet, "finishTask");
	}

	@Override
	public void viewDetail(Context context, ErpInfo erpInfo)
	{
		BaseCommonStruct commonStruct = new BaseCommonStruct();
		commonStruct.obj2 = erpInfo;
		commonStruct.obj1=context;
		int nRet = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				5,50004, commonStruct);
		commonStruct.showError(nRet, "viewDetail");
	}
	
	@Override
	public void acceptDelay(Context context, ErpInfo erpInfo)
	{
		BaseCommonStruct commonStruct = new BaseCommonStruct();
		commonStruct.obj2 = erpInfo;
		commonStruct.obj1=context;
		int nRet = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				5,50009, commonStruct);
		commonStruct.showError(nRet, "acceptDelay");
	}
	
	@Override
	public void callOtherGotoCommunityHome(Context context, int groupId) {
		BaseCommonStruct comStruct = new BaseCommonStruct();
		// The int groupId is widened to long to fit lPara.
		comStruct.lPara = groupId;
		comStruct.obj1 = context;
		// Community commands in module 15 use ids 151xxx, and team commands use 152xxx. A nonzero
		// code is only logged.
		int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				15,
				151001, comStruct);
		if(ret!=0){
			Log.e("callother","gotoUserMainActivity:"+ret);
		}
	}
	
	@Override
	public void callOtherGotoTeamHome(Context mContext, long componentId) {
		BaseCommonStruct comStruct = new BaseCommonStruct();
		// Module 15, command 152001, with the component id and context. A nonzero code is only
		// logged.
		comStruct.lPara = componentId;
		comStruct.obj1 = mContext;
		int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				15,
				152001, comStruct);
		if(ret!=0){
			Log.e("callother","gotoUserMainActivity:"+ret);
		}
		
	}
	
	
	@Override
	public Map<String,Object> callOtherApprovalJoin(long postid, long entityId,boolean passit,String reason) {
		BaseCommonStruct comStruct = new BaseCommonStruct();
		comStruct.lPara = postid;
		// entityId is autoboxed to a Long to fit in obj1.
		comStruct.obj1 = entityId;
		comStruct.bPara = passit;
		comStruct.sPara = reason;
		int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				15,
				151002, comStruct);
		// Builds the result map from the return code. A code of 0 gives {resultCode: 0} and -3
		// gives {resultCode: -3}. A code of -2 adds errorCode and resultDesc from the struct
		// nested in obj2. Any other code returns an empty map.
		Map<String,Object> resultMap = new HashMap<String,Object>();
		if(ret==0){
			resultMap.put("resultCode", 0);
			Log.e("callother","gotoUserMainActivity:"+ret);
		}else if(ret==-3){
			resultMap.put("resultCode", -3);
		}else if(ret == -2){
			// For -2 the callee is expected to place a BaseCommonStruct in obj2. If it does not,
			// this cast or the field reads below throw.
			BaseCommonStruct errorCommonStruct = (BaseCommonStruct)comStruct.obj2;
			resultMap.put("resultCode", -2);
			resultMap.put("errorCode", errorCommonStruct.obj1);
			resultMap.put("resultDesc", errorCommonStruct.sPara);
			
		}
		return resultMap;
	}
	
	@Override
	public void notifyNewFans(long lTargetId,String targetName) {
		// Command 10027, with the target id in lPara and the name in obj1.
		int nCommandId = 10027;
		BaseCommonStruct commonStruct = new BaseCommonStruct();
		commonStruct.lPara = lTargetId;
		commonStruct.obj1 = targetName;
		callContactInterface(nCommandId, commonStruct, "notifyNewFans");
	}
	

	
	@Override
	public void notifyPullClubGourpByGid(long  gid){
		// Command 10220 with the group id. notifyDeleteClubGroupByGid mirrors this with 10221.
		int id = 10220;
		BaseCommonStruct struct = new BaseCommonStruct();
		struct.lPara = gid;
		callContactInterface(id, struct,"notifyPullClubGourpByGid");
		return ;
	}
	
	@Override
	public void notifyDeleteClubGroupByGid(long gid) {
		int id = 10221;
		BaseCommonStruct struct = new BaseCommonStruct();
		struct.lPara = gid;
		callContactInterface(id, struct,"notifyDeleteClubGroupByGid");
	}

	@Override
	public void goToCreateCommunityActivity(long groupId, Context context) {
		BaseCommonStruct comStruct = new BaseCommonStruct();
		comStruct.obj1 = context;
		comStruct.lPara = groupId;
		// Module 15, command 151004, with the group id and context. goToCreateTeamActivity uses
		// 152002.
		int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				15,
				151004, comStruct);
		if(ret!=0){
			Log.e("callother","goToCreateCommunityActivity:"+ret);
		}
	}
	
	@Override
	public void goToCreateTeamActivity(long groupId, Context context) {
		BaseCommonStruct comStruct = new BaseCommonStruct();
		comStruct.obj1 = context;
		comStruct.lPara = groupId;
		int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				15,
				152002, comStruct);
		if(ret!=0){
			Log.e("callother","goToCreateTeamActivity:"+ret);
		}
	}
	
	@Override
	public void goToAddFriendGroupActivity(long mainId,Context mContext){
		BaseCommonStruct comStruct = new BaseCommonStruct();
		comStruct.obj1 = mContext;
		comStruct.lPara = mainId;
		// bPara is always sent as true, alongside the main id and context, to module 1 command
		// 12001.
		comStruct.bPara = true;
		int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(1,
				12001, comStruct);
		if(ret!=0){
			Log.e("callother","goToAddFriendGroupActivity:"+ret);
		}
	}

	/**
	 * 获取群或者组织的头像
	 * @param communityId
	 * @param face
	 * @param faceType
	 * @return
	 */
	@Override
	public String getCommunityOrTeamAvatar(long communityId,String face,int faceType){
		BaseCommonStruct comStruct = new BaseCommonStruct();
		comStruct.lPara = communityId;
		comStruct.sPara = face;
		// This sentinel is nonzero, so a faceType other than 16 or 8 sends no command, logs
		// -100000 and returns whatever obj2 holds.
		int ret = -100000;
		// A faceType of 16 uses the community command 151005, and 8 uses the team command 152003.
		if(faceType == 16){
			ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
					15,
					151005, comStruct);
		}else if(faceType ==  8){
			ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
					15,
					152003, comStruct);
		}
		if(ret!=0){
			Log.e("callother","getCommunityOrTeamAvatar:"+ret);
		}
		// The avatar string comes back in obj2. It is returned even when the code was nonzero.
		return (String)comStruct.obj2;
	}
	/**
	 * true 存在  false 不存在
	 */
	@Override
	public boolean checkGroupExist(long groupId) {
		BaseCommonStruct comStruct = new BaseCommonStruct();
		comStruct.lPara = groupId;
		// bPara is preset to false, so the result is false unless the callee sets it to true. A
		// nonzero code is only logged.
		comStruct.bPara = false;
		int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(
				1,
				10325, comStruct);
		if(ret!=0){
			Log.e("callother","check group exit groupid:"+groupId+"ret "+ret);
		}
		return comStruct.bPara;
	}
	
	@Override
	public void notifyNewJuniorRequest(DisplayMessage_App message) {
		int nCommandId = 10028;
		BaseCommonStruct commonStruct = new BaseCommonStruct();
		// Command 10028, with the message in obj1 as its only argument.
		commonStruct.obj1 = message;
		callContactInterface(nCommandId, commonStruct, "notifyNewJuniorRequest");
	}
	
	@Override
	public void gotoApplyWoflowBagActivity(Context context) {
		BaseCommonStruct comStruct = new BaseCommonStruct();
		comStruct.obj1 = context;
		// Module 9, command 92015, carrying only the context.
		int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(9,
				92015, comStruct);
		if(ret!=0){
			Log.e("callother","gotoApplyWoflowBagActivity:"+ret);
		}
	}
	
	@Override
	public boolean judgeOpenWoflowBag(long fromUid) {
		BaseCommonStruct comStruct = new BaseCommonStruct();
		comStruct.lPara = fromUid;
		// bPara is preset to true, so the answer is true unless the callee clears it. This holds
		// even when the call returns a nonzero code, which is only logged.
		comStruct.bPara = true;
		int ret = CommonInterfaceManager.INSTANCE.CommonInterfaceID(9,
				91009, comStruct);
		if(ret!=0){
			Log.e("callother","judgeOpenWoflowBag:"+ret);
		}
		return comStruct.bPara;
	}
}
