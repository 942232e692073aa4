/*
 * Declares the calls the chat UI makes into the other modules, so that chat screens never
 * reference those modules' classes directly. Every method is abstract and no state is kept here;
 * what each call does, which thread it expects and whether it blocks all rest with the
 * implementing class. Results reach the caller in three ways: a TaskResult, a boolean, a returned
 * bean or list, or a listener argument, while the navigation-style calls return nothing.
 */
package com.nd.android.u.ui.chatInterfaceImpl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.bean4xy.DisplayMessage_App;
import com.product.android.commonInterface.chat.ErpInfo;
import com.product.android.commonInterface.chat.IGroupReceiveSettingListener;
import com.product.android.commonInterface.chat.SearchContract;
import com.product.android.commonInterface.contact.OapApp;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.commonInterface.weibo.FlowerMessageInfo;
import com.product.android.commonInterface.weibo.ISendFlowerDialogListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What the chat UI asks of the other modules (contacts, microblog, apps, tasks); ChatEntry holds
 * the implementation.
 */
public interface IChatCallOtherModel_UI {
	/**
	 * The navigation-style calls take a Context or Activity from the caller and return void, so
	 * nothing comes back to the caller through this interface. The int, long and Bundle arguments
	 * are passed through to the implementation unchanged.
	 */
	public void gotoAddGroupMemberActivity(Context context, int type);
	public void gotoAddFriendActivity(Context context);
	public void addFriend(Activity activity, long uid, String userName);
	public void gotoTweetProfileActivity(Context context,long uid);
	/**
	 * The friend and follow operations report their outcome as a TaskResult value that the caller
	 * must inspect, not through a listener.
	 */
	public TaskResult addFriendWeiBo(long uid);
	public TaskResult deleteFriendWeiBo(long uid);
	public FlowerMessageInfo getThanksFlowerMessage();
	/**
	 * The dialog methods hand back the user's choice only through the listener argument, so a
	 * caller that passes null gets no answer through this interface.
	 */
	public void showSendFlowerDialog(Context activity, long target_id,ISendFlowerDialogListener listener);
	public FlowerMessageInfo getFlowerMessage(long uid);
	public void showGroupMessageReceiveSettingDialog( Context Activity, int receiveType, IGroupReceiveSettingListener listener);
	/**
	 * Blacklist changes report success as a plain boolean.
	 */
	public boolean addToBlackList(long uid);
	public boolean delFromBlackList(long uid);
	public void gotoDiscussionManagerActivity(Context activity, Bundle bundle);
	public void gotoGroupManagerActivity(Context context, Bundle bundle);
	public void gotoSelectUserActivity(Context activity, long uid, int selectType, boolean is_talk);
	/**
	 * Paged search: startOffset and pageCount choose the slice of results and key is the search
	 * text. filterUids lists uids to leave out, and the caller supplies selfUid.
	 */
	public List<SearchContract> searchFilterContracByKey(long selfUid, int startOffset, int pageCount, String key, ArrayList<Long> filterUids);
	/**
	 * Two lookups of the same OapUser type; the names are the only difference the interface shows
	 * between them.
	 */
	public OapUser getOapUserFromServer(long uid);
	public OapUser getOapUser(long uid);
	public TaskResult addFriendOap(long userId);
	public TaskResult agreeToAddFriend(long userId);
	public TaskResult deleteFriendOap(long userId);
	public void openAddFriendRequestDialog(Context context,OapUser user);
	public void openAddFriendFollowRequestDialog(Context context,OapUser user);
	public boolean isInstallApp(OapApp application);
	public void showAppDialog(OapApp application, Context context);
	public ArrayList<OapApp> getApplistById(int id);
	public String getAppName(int id, String code);
	public void jumpActivity(int appId, String listcode,String webUrl, Context context,boolean issso);
	public void allocateTask(Context context, long uid, String strURL);
	public void acceptTask(Context context, ErpInfo erpInfo);
	public void finishTask(Context context, ErpInfo erpInfo);
	public void viewDetail(Context context, ErpInfo erpInfo);
	public void acceptDelay(Context context, ErpInfo erpInfo);
	public void callOtherGotoCommunityHome(Context context, int groupId);
	public void callOtherGotoTeamHome(Context mContext, long componentId);
	/**
	 * Returns an untyped Map whose keys and value types are fixed by the implementation, so
	 * callers depend on that contract.
	 */
	public Map<String,Object> callOtherApprovalJoin(long postid, long entityId,boolean passit,String reason);
	public void notifyNewFans(long lTargetId,String targetName);
	public void notifyPullClubGourpByGid(long gid);
	public void notifyDeleteClubGroupByGid(long gid);
	public void goToCreateCommunityActivity(long groupId, Context context);
	public void goToCreateTeamActivity(long groupId, Context context);
	public void goToAddFriendGroupActivity(long mainId,Context mContext);
	public String getCommunityOrTeamAvatar(long communityId,String face,int faceType);
	public boolean checkGroupExist(long groupId);
	public void notifyNewJuniorRequest(DisplayMessage_App message);
	public void gotoApplyWoflowBagActivity(Context context);
	/**
	 * Answers with a plain boolean for the given sender uid.
	 */
	public boolean judgeOpenWoflowBag(long fromUid);
}
