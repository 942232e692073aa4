/*
 * Gives AbstractGroup concrete command codes and hooks: the receive setting comes from the chat
 * module per gid, a missing group is dropped from GroupLoginManager and its message entry is
 * announced as deleted, and the last message id is read from the local group message store.
 */
package com.nd.android.u.controller.bean;

import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.controller.MessageConst;
import com.nd.android.u.controller.factory.ChatDaoFactory;
import com.nd.android.u.controller.factory.MessageFactory;
import com.nd.android.u.controller.innerInterface.IDbOperation;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.observer.MessageDispatcher;
import com.nd.android.u.imSdk.GroupLoginManager;

/**
 * 默认的群实现类
 */
public class DefaultGroup extends AbstractGroup{

    public DefaultGroup(String gid, int groupType) {
        this.gid=gid;
        this.groupType=groupType;
        // Fixed command codes for login, logout and receive requests, used by the shared request
        // builder in AbstractGroup.
        loginCmd = 65025;
        logoutCmd = 65026;
        receiveCmd = 65027;
    }
    
    @Override
    protected boolean canReceiveGroupMessage() {
        int msgrecFlag = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getGroupMsgReceiveType(gid);
        // Any non-zero receive setting allows receiving; only 0 blocks it.
        return (msgrecFlag != 0);
    }

    @Override
    protected void removeGroupRecord() {
        GroupLoginManager.INSTANCE.remove(this);
        IMessageDisplay msgDisp = MessageFactory.INSTANCE.getGroupMessage(gid, groupType);
        MessageDispatcher.getInstance().notifyMessageStateChanged(msgDisp, MessageConst.MessageState.DELETED);
    }
    
    @Override
    protected long getLastMsgId() {
        IMessageDisplay msgDsplay = MessageFactory.INSTANCE.getGroupMessage(gid, groupType);
        IDbOperation dbOperation = ChatDaoFactory.getInstance().get(ChatConst.LocalMessageType.GROUP);
        // getData loads the stored record into msgDsplay through its db support; when it fails,
        // the id falls back to 0.
        boolean success = dbOperation.getData(msgDsplay.getDbOperationSupport());
        return success ? msgDsplay.getMsgId() : 0;
    }

}
