/*
 * Decodes incoming public-number protocol packets and turns them into local state changes and
 * notifications. parseMessage routes each command code to a handler. Each handler points the
 * cmdutil reader at the packet body and reads fields in wire order, starting with a group key
 * string and a short type. Subscribe and unsubscribe replies clear the matching pending-operation
 * key, then update the local database or delete the account, and post a PUBLIC_NUMBER
 * notification. Pushed messages are built through MessageFactory and handed to MessageDispatcher,
 * and send replies are acknowledged through MessageACKManager. All handlers read through the one
 * cmdutil cursor.
 */
package com.nd.android.u.publicNumber.controller;

import android.os.Message;

import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.controller.MessageConst;
import com.nd.android.u.controller.factory.ChatDaoFactory;
import com.nd.android.u.controller.factory.MessageFactory;
import com.nd.android.u.controller.innerInterface.IDbOperation;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.observer.MessageDispatcher;
import com.nd.android.u.controller.utils.CommonUtils;
import com.nd.android.u.imSdk.GroupLoginManager;
import com.nd.android.u.publicNumber.PublicNumberConst;
import com.nd.android.u.publicNumber.controller.bean.PublicNumberInfo;
import com.product.android.utils.LogUtils;

import ims.bean.MsgData;
import ims.manager.MessageACKManager;
import ims.outInterface.IMessageParserInterface;
import ims.utils.ParseCmdUtil;

/**
 * function:
 * 公共号消息解析器
 */
public class PublicNumberMessageParser implements IMessageParserInterface {
    /**
     * Set on every message dispatched by D_CMD_65394; the value below is set on messages
     * dispatched by D_CMD_65393.
     */
    public final static int ACKPSPUSERACKTPTY = -9; //公共号离线消息
    public final static int ACKPSPGROUPACKTPTY = -10; //群体公共号离线消息

    /**
     * Sequential reader over the current packet body; each handler calls setSrc before any get
     * call, and every read advances from the start of the buffer set there.
     */
    private ParseCmdUtil cmdutil;

    public PublicNumberMessageParser() {
        cmdutil = ParseCmdUtil.getInstance();
    }

    @Override
    public void parseMessage(int cmd, MsgData msgbundle) {
        // Command codes not listed here are dropped silently, so a new code needs both a constant
        // in PublicNumberParseCmd and a case here.
        switch (cmd) {
            case PublicNumberParseCmd.CMD_65138:
                D_CMD_65138(msgbundle);
                break;
            case PublicNumberParseCmd.CMD_65137:
                D_CMD_65137(msgbundle);
                break;
            case PublicNumberParseCmd.CMD_65142:
                CMD_65142(msgbundle);
                break;
            case PublicNumberParseCmd.CMD_65393:
                D_CMD_65393(msgbundle);
                break;
            case PublicNumberParseCmd.CMD_65394:
                D_CMD_65394(msgbundle);
                break;
            case PublicNumberParseCmd.CMD_65395:
                D_CMD_65395(msgbundle);
                break;
            case PublicNumberParseCmd.CMD_65396:
                D_CMD_65396(msgbundle);
                break;
        }
    }

    /**
     * Reply to an unsubscribe request: the body is a group key followed by a short type, and the
     * packet status code is passed on unchanged.
     */
    public void D_CMD_65138(MsgData bundle) {
        byte[] body = bundle.getBody();
        int statusCode = bundle.getwStatusCode();
        cmdutil.setSrc(body);
        String groupKey = cmdutil.getString();
        int type = cmdutil.getShort();
        pspNotifyUnsubscriberCallBack(groupKey, type, statusCode);
    }

    /**
     * Reply to a subscribe request, with the same body layout as D_CMD_65138.
     */
    public void D_CMD_65137(MsgData bundle) {
        byte[] body = bundle.getBody();
        int statusCode = bundle.getwStatusCode();
        cmdutil.setSrc(body);
        String groupKey = cmdutil.getString();
        int type = cmdutil.getShort();
        pspNotifySubscriberCallBack(groupKey, type, statusCode);
    }

    /**
     * Reply to a sent message. On 200 the body holds the group key, a two-byte field that is
     * skipped, and then the server message id; the packet's dwSeq ties the ack to the original
     * request.
     */
    public void CMD_65142(MsgData bundle) {
        int code = bundle.getwStatusCode();
        if (code == 200) {
            Boolean isSucess = true;
            byte[] body = bundle.getBody();
            cmdutil.setSrc(body);
            cmdutil.getString();
            // Skips the two bytes where the other handlers read the short type, so the following
            // getLong lands on the message id.
            cmdutil.moveIndex(2);
            long msgid = cmdutil.getLong();
            MessageACKManager.getInstance().AckMessage(bundle.getDwSeq(), msgid, PublicNumberParseCmd.class, isSucess);
        } else {
            LogUtils.e("sendmessage trace", "rec fail stautscode 65088:" + code);
            Boolean isSucess = false;
            // The body is not read on failure, so the ack passes 0 as the message id.
            MessageACKManager.getInstance().AckMessage(bundle.getDwSeq(), 0, PublicNumberParseCmd.class, isSucess);
        }
    }

    /**
     * Pushed group messages: after the key, the type and a short count, the body repeats msgnum
     * records of long id, int time and string content, which must be read in exactly that order.
     */
    public void D_CMD_65393(MsgData bundle) {
        byte[] body = bundle.getBody();
        cmdutil.setSrc(body);
        String groupKey = cmdutil.getString();
        int type = cmdutil.getShort();
        int msgnum = cmdutil.getShort();
        //单发的还是群发的，以及是否消息免打扰
        int setgrouptype = PublicNumberPermissionManager.getFixPspGroupSetType(groupKey);
        boolean issendnotify = true;
        if (setgrouptype != 0) {
            for (int k = 0; k < msgnum; k++) {
                long msgid = cmdutil.getLong();
                int msgTime = cmdutil.getInt();
                String data = cmdutil.getString();
                // A fresh message object is built for each record, and each gets the key and type
                // read from the header.
                IMessageDisplay pmsg = MessageFactory.INSTANCE.getMessage(5, groupKey, type);
                pmsg.setCreateDate(msgTime);
                pmsg.setMsgId(msgid);
                pmsg.setOriMessage(data);
                pmsg.setAckType(ACKPSPGROUPACKTPTY);
                MessageDispatcher.getInstance().dispatchMessage(pmsg.getProccessInterface(), issendnotify);
            }
        }
    }

    /**
     * Same layout and flow as D_CMD_65393; only the ack type set on each message differs.
     */
    public void D_CMD_65394(MsgData bundle) {

        byte[] body = bundle.getBody();
        cmdutil.setSrc(body);
        String groupKey = cmdutil.getString();
        int type = cmdutil.getShort();
        int msgnum = cmdutil.getShort();
        //单发的还是群发的，以及是否消息免打扰
        int setgrouptype = PublicNumberPermissionManager.getFixPspGroupSetType(groupKey);
        boolean issendnotify = true;
        if (setgrouptype != 0) {
            for (int k = 0; k < msgnum; k++) {
                long msgid = cmdutil.getLong();
                int msgTime = cmdutil.getInt();
                String data = cmdutil.getString();
                IMessageDisplay pmsg = MessageFactory.INSTANCE.getMessage(5, groupKey, type);
                pmsg.setCreateDate(msgTime);
                pmsg.setMsgId(msgid);
                pmsg.setOriMessage(data);
                pmsg.setAckType(ACKPSPUSERACKTPTY);
                MessageDispatcher.getInstance().dispatchMessage(pmsg.getProccessInterface(), issendnotify);
            }
        }
    }

    /**
     * Subscription pushed by the server; the status code is forwarded, but pspNotifySubscriber
     * reports 200 regardless.
     */
    public void D_CMD_65395(MsgData bundle) {
        byte[] body = bundle.getBody();
        int statuscode = bundle.getwStatusCode();
        cmdutil.setSrc(body);
        String groupKey = cmdutil.getString();
        int type = cmdutil.getShort();
        pspNotifySubscriber(groupKey, type, statuscode);
    }

    /**
     * Unsubscription pushed by the server, which leads to local data for the key being deleted.
     */
    public void D_CMD_65396(MsgData bundle) {
        byte[] body = bundle.getBody();
        int statuscode = bundle.getwStatusCode();
        cmdutil.setSrc(body);
        String groupKey = cmdutil.getString();
        int type = cmdutil.getShort();
        pspNotifyUnsubscriber(groupKey, type, statuscode);
    }


    /**
     * Completes a subscribe request that was started locally and is tracked by a FOLLOW key.
     */
    public void pspNotifySubscriberCallBack(String groupKey, int type, int statusCode) {
        //先移除进程后台订阅记录
        String key = "FOLLOW";
        key = CommonUtils.getGroupOperationKey(groupKey,key);
        // The key is removed on success and failure alike, and a missing key does not stop
        // processing, unlike the unsubscribe path.
        if (ChatGlobalVariable.getInstance().getFackBackList().contains(key)) {
            ChatGlobalVariable.getInstance().getFackBackList().remove(key);
        }
        if (statusCode == 201) {
            // Example: a reply of 201 reaches listeners below as arg1 200, while any other code
            // such as 403 is forwarded as is.
            statusCode = 200;//201 表示订阅成功，统一转成 200
            LogUtils.d("public", "sub psp success:" + groupKey);
            String pspid = groupKey;
            PublicNumberInfo grouInfo = new PublicNumberInfo(pspid);
            //默认为已订阅
            grouInfo.sub_status = PublicNumberInfo.ALREADY_SUB;
            // The stored record starts with only pspid and sub status; the server fetch on the
            // next lines is what fills in the rest.
            IDbOperation operation = ChatDaoFactory.getInstance().get(PublicNumberConst.PUBLIC_INFO);
            if(operation.insert(grouInfo)){
                LogUtils.e("CHAT","pspNotifySubscriberCallBack insert db fail");
            }

            PublicNumberController.getPublicNumberInfoFromServer(pspid);
            // loginInit runs on the local record right after the fetch request is issued.
            grouInfo.loginInit();

        }
        else {
            //404 时重新登录所有群
            if (statusCode == 404) {
                LogUtils.e("CHAT","sub psp fail:"+statusCode);
                // A 404 on subscribe triggers a relogin of all groups before the failure is
                // reported.
                GroupLoginManager.INSTANCE.reloginAllGroup();
            }

            LogUtils.d("public", "sub psp fail:" + groupKey + " statusCode:" + statusCode);

        }
        // Posted on both branches, so listeners learn the outcome of every subscribe reply.
        Message msg = new Message();
        msg.what = MessageConst.ChatNotify.SUB_PSP;
        msg.arg1 = statusCode;
        msg.obj = groupKey;
        MessageDispatcher.getInstance().notifyOtherMessage(ChatConst.LocalMessageType.PUBLIC_NUMBER, msg);
    }

    /**
     * Completes an unsubscribe request that was started locally and is tracked by an UNFOLLOW key.
     */
    public void pspNotifyUnsubscriberCallBack(String groupKey, int type, int statusCode) {
        //先移除进程后台订阅记录
        String key = "UNFOLLOW";
        key = CommonUtils.getGroupOperationKey(groupKey,key);
        if (ChatGlobalVariable.getInstance().getFackBackList().contains(key)) {
            ChatGlobalVariable.getInstance().getFackBackList().remove(key);
        }else {
            // A reply with no matching pending UNFOLLOW key is ignored entirely: no delete, no
            // relogin and no notification.
            return;
        }

        if (statusCode == 200) {
            LogUtils.d("public", "unsub psp success:" + groupKey);

            // On success no UNSUB_PSP message is posted from this method; only failures are
            // reported here.
            PublicNumberController.deletePublicNumber(groupKey);
        }
        else {
            //404 时重新登录所有群
            if (statusCode == 404) {
                LogUtils.e("CHAT","unsub psp fail:"+statusCode);
                GroupLoginManager.INSTANCE.reloginAllGroup();
            }
            LogUtils.d("public","unsub psp fail:"+ groupKey  +" statusCode:"+statusCode);
            Message msg = new Message();
            msg.what = MessageConst.ChatNotify.UNSUB_PSP;
            msg.arg1 = statusCode;
            msg.obj = groupKey;
            MessageDispatcher.getInstance().notifyOtherMessage(ChatConst.LocalMessageType.PUBLIC_NUMBER, msg);
        }

    }

    /**
     * Handles a subscription pushed by the server rather than a reply to a local request.
     */
    public void pspNotifySubscriber(String groupKey, int type, int statusCode) {
        LogUtils.e("public","pspNotifySubscriber："+groupKey);
        String pspid = groupKey;
        if (pspid == null) {
            LogUtils.e("public","error groupkey");
            return;
        }
        //更新信息
        PublicNumberInfo info = new PublicNumberInfo(pspid);
        // The insert result is not checked; the notification follows either way.
        info.sub_status = PublicNumberInfo.ALREADY_SUB;
        IDbOperation operation = ChatDaoFactory.getInstance().get(PublicNumberConst.PUBLIC_INFO);
        operation.insert(info);


        //回调界面信息

        Message msg = new Message();
        msg.what = MessageConst.ChatNotify.SUB_PSP;
        // arg1 is fixed at 200, whatever statusCode the packet carried.
        msg.arg1 = 200;
        msg.obj = groupKey;
        MessageDispatcher.getInstance().notifyOtherMessage(ChatConst.LocalMessageType.PUBLIC_NUMBER, msg);

        // loginInit runs only after listeners have been notified.
        info.loginInit();
    }

    /**
     * A null key is rejected; otherwise deletion goes through PublicNumberController without
     * checking a pending key or posting a notification from here.
     */
    public void pspNotifyUnsubscriber(String groupKey, int type, int statusCode) {
        String pspid = groupKey;
        if (pspid == null) {
            LogUtils.e("public", "error groupkey");
            return;
        }
        //删除公共号数据
        PublicNumberController.deletePublicNumber(pspid);

    }

    /**
     * Command codes switched on in parseMessage; the class object also serves as the key passed to
     * MessageACKManager.AckMessage in CMD_65142. The constants are reached through the class name,
     * so no instance is needed.
     */
    public class PublicNumberParseCmd {
        public final static int CMD_65137 = 65137;
        public final static int CMD_65138 = 65138;
        public final static int CMD_65142 = 65142;
        public final static int CMD_65393 = 65393;
        public final static int CMD_65394 = 65394;
        public final static int CMD_65395 = 65395;
        public final static int CMD_65396 = 65396;
    }
}
