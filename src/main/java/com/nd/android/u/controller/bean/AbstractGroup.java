/*
 * Drives one group's session with the IM server. login sends a login command, and the answer
 * arrives in onLoginFeedback, which on success calls startReceiveMessage; that answer arrives in
 * onReceiveMessageFeedback. Each login or receive request is added to GroupLoginManager's check
 * list with its send time and removed once a final answer comes back. The flags isLoginSuccess,
 * isReceiveMessage and mIsLogining record progress through these steps, and errorCount limits
 * retries across both steps. Subclasses supply the receive setting, the cleanup for a missing
 * group and the last message id.
 */
package com.nd.android.u.controller.bean;

import com.nd.android.u.allCommonUtils.LogUtils;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.utils.CommonUtils;
import com.nd.android.u.imSdk.GroupLoginManager;

import ims.IMSdk;
import ims.IMSdkEntry;
import ims.bean.NDMessage;
import ims.outInterface.IGroup;

public abstract class AbstractGroup implements IGroup {

    /**
     * Retry limit for failed login or receive answers below 500 other than 404; errorCount is
     * compared against it, so at most three resends follow until the count is reset.
     */
    private static final int VALIDATESENDCOUNT = 3;

    protected String gid;
    protected int groupType;
    protected long lastMsgId;

    protected int loginCmd;
    protected int logoutCmd;
    protected int receiveCmd;

    /**
     * Shared by login and receive retries; reset to 0 by login(true), loginInit and a successful
     * login answer.
     */
    protected int errorCount;

    protected boolean isLoginSuccess = false;
    protected boolean isReceiveMessage = false;
    /**
     * True from the moment a login request is sent until onLoginFeedback handles its answer; login
     * reads it through the instance GroupLoginManager holds for this gid, so no second request
     * goes out while one is pending.
     */
    private boolean mIsLogining = false;

    @Override
    public String getGid() {
        return gid;
    }

    @Override
    public int getGroupType() {
        return groupType;
    }

    /* (non-Javadoc)
    * @see ims.outInterface.IGroup#login(boolean)
    */
    @Override
    public void login(boolean isInit) {

        // A normal call skips the request when this object has both flags set, or when the
        // instance GroupLoginManager holds for this gid reports success or a login in progress; an
        // init call skips both checks and clears the retry count.
        if (!isInit) {
            if (isLoginSuccess && isReceiveMessage) {
                return;
            }
            
            //如果该群已经成功登陆但isLoginSuccess，isReceiveMessage的状态不正确，此时重新获取群信息，再判断
            IGroup group = GroupLoginManager.INSTANCE.getGroup(gid);
            if(group!= null && (group.isLoginSuccess()||group.isLogining())){
                return;
            }
        }else{
            errorCount = 0;
        }
        
        LogUtils.d("grouplogin", "login:" + gid+ "," + groupType);
        
        // Flags are cleared before sending, so until the new answer arrives the group reports
        // neither login nor receiving; the check-list entry is removed and re-added so its
        // timestamp is the time of this send.
        isLoginSuccess = false;
        isReceiveMessage = false;
        mIsLogining = true;
        GroupLoginManager.INSTANCE.removeFromCheckList(this);
        NDMessage ndMessage = getMsg(loginCmd);
        ndMessage.generateId = CommonUtils.generate();
        IMSdk.sendMessage(ndMessage);
        GroupLoginManager.INSTANCE.addToCheckList(System.currentTimeMillis(), this);
    }
    
    @Override
    public void loginInit() {
         // Resets the retry count but still goes through the normal-call checks, so a group
         // already logged in or logging in is left alone.
         errorCount = 0;
         login(false);
    }
    

    /* (non-Javadoc)
     * @see ims.outInterface.IGroup#logout()
     */
    @Override
    public void logout() {

        // Unlike login, no check-list entry is added, so the logout request is not tracked.
        isLoginSuccess = false;
        isReceiveMessage = false;
        GroupLoginManager.INSTANCE.removeFromCheckList(this);
        NDMessage ndMessage = getMsg(logoutCmd);
        ndMessage.generateId = CommonUtils.generate();
        IMSdk.sendMessage(ndMessage);
    }

    /* (non-Javadoc)
     * @see ims.outInterface.IGroup#startReceiveMessage()
     */
    @Override
    public void startReceiveMessage() {

        // Asks for messages starting from the stored lastMsgId field.
        GroupLoginManager.INSTANCE.removeFromCheckList(this);
        NDMessage ndMessage = getMsg(receiveCmd);
        ndMessage.msgId = lastMsgId;
        ndMessage.iPara = 80;
        IMSdk.sendMessage(ndMessage);
        GroupLoginManager.INSTANCE.addToCheckList(System.currentTimeMillis(), this);
    }


    /**
     * Builds the part every request shares: the command, this group's id and type, this object as
     * groupInterface, a sequence number from IMSdk and the creation time; callers then add
     * generateId or msgId.
     */
    private NDMessage getMsg(int imsCmd) {
        NDMessage msg = new NDMessage();
        msg.IMSCmd = imsCmd;
        msg.groupId = gid;
        msg.groupType = groupType;
        msg.groupInterface = this;
        msg.wseq = IMSdk.getWseq();
        msg.createDate = System.currentTimeMillis();

        return msg;
    }

    /* (non-Javadoc)
     * @see ims.outInterface.IGroup#onLoginFeedback(int)
     */
    @Override
    public void onLoginFeedback(int code) {
        // The pending-login flag drops on any answer, success or failure.
        mIsLogining = false;
        if (code == 200) {
            // A second 200 for a login already marked successful is only logged, so receiving is
            // not started twice.
            if(isLoginSuccess){
            	LogUtils.e("grouplogin", "dup Login:" + gid);
                writefile("duplicate onLoginFeedback");
                return;
            }
            writefile("login success");
            isLoginSuccess = true;
            errorCount = 0;
            startReceiveMessage();
        } else {
            isLoginSuccess = false;
            
            // A 5xx code gives up at once, a 404 removes the group record, and other codes retry
            // login while errorCount is below 3. Example: four 403 answers in a row, starting with
            // errorCount at 0, cause three retries (errorCount 1, 2, 3); the fourth falls through
            // to the check-list removal.
            if (code >= 500) {
                LogUtils.e("IM", "group login service error:" + gid);
                writefile("group login service error");
            } else {
                LogUtils.e("IM", "group login fail:" + gid + " statusCode:" + code);
                if (code == 404) {
                    writefile("group not exists");
                    removeGroupRecord();
                } else {
                    if (errorCount < VALIDATESENDCOUNT) {
                        errorCount++;
                        // Returns before the removal below so the retried request keeps its fresh
                        // check-list entry.
                        login(false);
                        return;
                    }
                }
            }
            GroupLoginManager.INSTANCE.removeFromCheckList(this);
        }
    }

    private void writefile(String msg){
        LogUtils.writeLogToFile(
                IMSdkEntry.INSTANCE.context,msg + ":uid="
                        + ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid() + ",gid=" + gid+ ",grouptype=" + groupType
                        );
    }

    /* (non-Javadoc)
     * @see ims.outInterface.IGroup#onReceiveMessageFeedback(int)
     */
    @Override
    public void onReceiveMessageFeedback(int code) {
        // The receive flag starts false for every answer and becomes true only for a 200 when
        // canReceiveGroupMessage allows it, so a group whose setting blocks messages stays logged
        // in but not receiving.
        isReceiveMessage = false;
        if (code == 200) {
            if(isReceiveMessage){
                writefile("duplicate onReceiveMessageFeedback");
                LogUtils.writeLogToFile(IMSdkEntry.INSTANCE.context, "duplicate onReceiveMessageFeedback:" + gid);        
                return;
            }
            
            writefile("onReceiveMessageFeedback success");
            if(canReceiveGroupMessage()){
                isReceiveMessage = true;
            }
        } else {
            if (code >= 500) {
                writefile("group receive message service error");
                LogUtils.writeLogToFile(IMSdkEntry.INSTANCE.context, "group receive message service error:" + gid);        
            } else {
                writefile("group receive message fail");
                // Shares errorCount with login retries, so failures in both steps count toward the
                // same limit of three.
                if (errorCount < VALIDATESENDCOUNT) {
                    errorCount++;
                    startReceiveMessage();
                    return;
                }
            }
        }
        // Reached on success, on 5xx and once retries run out, ending tracking of this group's
        // request.
        GroupLoginManager.INSTANCE.removeFromCheckList(this);
    }

    @Override
	public boolean isLoginSuccess() {
    	return isLoginSuccess;
	}
    
    @Override
	public boolean isReceiveMessage() {
    	return isReceiveMessage;
	}
    
    /**
     * Two groups are equal only when both gids are non-null and equal and their types match.
     */
    @Override
    public boolean equals(Object obj) {
        boolean eq = false;
        if (null != obj && obj instanceof AbstractGroup) {
              AbstractGroup group = (AbstractGroup) obj;
              if (null != group.gid && null != this.gid) {
                  eq = (this.gid.equals(group.gid) && this.groupType == group.groupType);
              }
        }
        return eq;
    }
    
    @Override
    public int hashCode() {
        // Equal groups share gid and type, so they get the same hash. Example: gid "a" (hash 97)
        // with type 1 gives 97 * 31 + 1 = 3008.
        if (null == gid) {
              return String.valueOf(this.groupType).hashCode();
        }
        return gid.hashCode() * 31 + this.groupType;
    }
    /**
     * 根据群类型获取是否接收群消息的设置项
     * @return
     */
    protected abstract boolean canReceiveGroupMessage();
    
    /**
     * Called on a 404 login answer, before the check-list entry is removed.
     */
    protected abstract void removeGroupRecord();
    
    protected abstract long getLastMsgId();
    
    /**
     * 获取是不是登陆中
     * @return
     */
    @Override
    public boolean isLogining() {
        return mIsLogining;
    }
}
