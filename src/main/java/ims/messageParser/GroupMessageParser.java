/*
 * Decodes binary group-chat packets and turns them into NDMessage objects or direct callbacks on
 * the notifiers held by IMSdkEntry.INSTANCE. parseMessage routes each command number to a parse
 * method, which first hands the packet body to the shared ParseCmdUtil with setSrc and then reads
 * the group id and group type. Batched commands loop over record headers, mark each record body
 * with setChildindex, let groupMsgSwitch choose a body handler by message type, and then move the
 * main cursor past the body by its declared length. Feedback commands take their result code from
 * the packet header rather than the body, and send-feedback is passed on to MessageACKManager.
 */
package ims.messageParser;

import android.os.Bundle;

import ims.CallPlatformIImpl;
import ims.IMConst;
import ims.IMSConfiguration;
import ims.IMSdkEntry;
import ims.bean.MsgData;
import ims.bean.NDMessage;
import ims.cmd.GroupCmd;
import ims.manager.MessageACKManager;
import ims.outInterface.IMessageParserInterface;
import ims.utils.CommUtil;
import ims.utils.IMLogUtils;
import ims.utils.ParseCmdUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/****
 * 群消息解析类
 *
 */
public class GroupMessageParser implements IMessageParserInterface {

    /**
     * Single reader that every parse method shares: setSrc replaces its source, so each method
     * must call setSrc before any get call or it would read leftovers from the previous packet.
     */
    private ParseCmdUtil cmdutil = null;

    /**
     * Passed as the op argument of parseMsgAddRemdata and stored in NDMessage.optType, so
     * listeners can tell an added member (0) from a removed one (1).
     */
    public static final int GROUP_USER_ADD = 0x000000000;
    public static final int GROUP_USER_REMOVE = 0x000000001;

    // 只需要更新群的信息
    public static final int GROUP_UPDATEMEMBERBYME = -1;

    /**
     * The reader comes from ParseCmdUtil.getInstance(), so parsers created this way share the same
     * reader instance.
     */
    public GroupMessageParser() {
        cmdutil = ParseCmdUtil.getInstance();
    }

    /**
     * Unknown command numbers fall to the default branch and are dropped without logging.
     */
    @Override
    public void parseMessage(int cmd, MsgData msg) {

        switch (cmd) {
            case 65344:
                parseGroupMsg(msg);
                break;
            case 65348:
                parseGroupPrivMsg(msg);
                break;
            case 65360:
                parseGroupOusideMsg(msg);
                break;
            case 65352:
                parseGroupNotify(msg);

                break;
            // Two command numbers share one handler here, as they also do for 65027 and 65141
            // below, so both are decoded with the same body layout.
            case 65025:
            case 65139:
                parseGroupLoginFeedback(msg);
                break;
            case 65027:
            case 65141:
                parseGroupReceivingFeedback(msg);
                break;
            case 65058:
                parseGroupQuitFeedback(msg);
                break;
            case 65064:
                parseGroupChangeMemberRloeFeedback(msg);
                break;
            case 65057:
                parseGroupDismissFeedback(msg);
                break;
            case 65060:
                parseGroupJoin(msg);
                break;
            // This command and the two after it never read the body: only the packet sequence
            // number and header status code are forwarded to groupFeedbackNotify.
            case 65061:
                IMSdkEntry.INSTANCE.groupFeedbackNotify.addGroupMemmber(msg.getDwSeq(), msg.getwStatusCode());
                break;
            case 65063:
                IMSdkEntry.INSTANCE.groupFeedbackNotify.deleteGroupMemmber(msg.getDwSeq(), msg.getwStatusCode());
                break;
            case 65056:
                IMSdkEntry.INSTANCE.groupFeedbackNotify.modGroupNotice(msg.getDwSeq(), msg.getwStatusCode());
                break;
            case 65088:
                parseGroupMsgFeedback(msg);
                break;
            case 65281:
                parseGroupAliveCheck(msg);
                break;
            case 65285:
                parseMemberStatusChanged(msg);
                break;
            case 65346:
                parseGroupSysMsg(msg);
                break;
            case 65350:
                parseGroupPrivSysMsg(msg);
                break;
            default:
                break;
        }
    }

    /**
     * 解析群消息
     *
     * @param msg
     */
    private void parseGroupMsg(MsgData msg) {

        // Body layout: group id string, group type short, record count short, then count records
        // of msgid long, type short, time int and body length short, followed by the body.
        byte[] src = msg.getBody();
        cmdutil.setSrc(src);

        String gid = cmdutil.getString();
        int type = cmdutil.getShort();
        int count = cmdutil.getShort();
        boolean issendnotify = false;
        for (int k = 0; k < count; k++) {
            long msgid = cmdutil.getLong();
            int msg_type = cmdutil.getShort();

            // The flag turns true on the last record and stays true, so with count 3 the records
            // get false, false, true; with count 0 the loop does not run and nothing is
            // dispatched.
            if (k == count - 1) {
                issendnotify = true;
            }
            int msg_time = cmdutil.getInt();
            int msg_datalen = cmdutil.getShort();
            // Marks where this record's body begins so the body handler reads it through the
            // getChild calls and the header cursor is not touched.
            cmdutil.setChildindex();
            // Passes 65344 as cmd; parseFileChatdata compares it with 65348, so audio messages
            // arriving here get ackType 0.
            groupMsgSwitch(msg_type, gid, 0, msg_datalen, type, msgid, msg_time, issendnotify,
                    65344);
            // Skips the main cursor over the body by its declared length so the next record header
            // lines up, whatever the handler actually consumed.
            cmdutil.moveIndex(msg_datalen);
        }
    }

    /**
     * Body holds only the group id and type; the login result comes from the header status code.
     */
    private void parseGroupLoginFeedback(MsgData msg) {

        byte[] src = msg.getBody();
        cmdutil.setSrc(src);

        String gid = cmdutil.getString();
        int type = cmdutil.getShort();
        // The status code sits in the packet header, so reading it does not move the body cursor.
        int code = msg.getwStatusCode();
        IMSdkEntry.INSTANCE.groupFeedbackNotify.groupLoginFeedbak(gid, type, code);
    }

    /**
     * Same layout as the login feedback: group id, group type, header status code.
     */
    private void parseGroupReceivingFeedback(MsgData msg) {

        byte[] src = msg.getBody();
        cmdutil.setSrc(src);

        String gid = cmdutil.getString();
        int type = cmdutil.getShort();
        int code = msg.getwStatusCode();
        IMSdkEntry.INSTANCE.groupFeedbackNotify.groupReceiveMsgFeedbak(gid, type, code);
    }

    /**
     * Reports the result of leaving a group, with the code taken from the header.
     */
    private void parseGroupQuitFeedback(MsgData msg) {

        byte[] src = msg.getBody();
        cmdutil.setSrc(src);

        String gid = cmdutil.getString();
        int type = cmdutil.getShort();
        int code = msg.getwStatusCode();
        IMSdkEntry.INSTANCE.groupFeedbackNotify.quitGroup(gid, type, code);
    }

    /**
     * Reports the result of a member-role change, passed on as groupTransf.
     */
    private void parseGroupChangeMemberRloeFeedback(MsgData msg) {

        byte[] src = msg.getBody();
        cmdutil.setSrc(src);

        String gid = cmdutil.getString();
        int type = cmdutil.getShort();
        int code = msg.getwStatusCode();

        IMSdkEntry.INSTANCE.groupFeedbackNotify.groupTransf(gid, type, code);
    }

    /**
     * Reports the result of dismissing a group, with the same id, type and code layout.
     */
    private void parseGroupDismissFeedback(MsgData msg) {
        byte[] src = msg.getBody();
        cmdutil.setSrc(src);

        String gid = cmdutil.getString();
        int type = cmdutil.getShort();
        int code = msg.getwStatusCode();

        IMSdkEntry.INSTANCE.groupFeedbackNotify.groupDismiss(gid, type, code);
    }

    /**
     * Packs the join result into an NDMessage; the header status code is stored in optType, not a
     * separate field.
     */
    private void parseGroupJoin(MsgData msg) {
        byte[] src = msg.getBody();
        cmdutil.setSrc(src);

        NDMessage ndmessage = new NDMessage();
        ndmessage.groupId = cmdutil.getString();
        ndmessage.groupType = cmdutil.getShort();
        ndmessage.optType = msg.getwStatusCode();

        IMSdkEntry.INSTANCE.groupSystemMsgNotify.joinGroup(ndmessage);
    }

    /**
     * The ack always uses the packet sequence number and GroupCmd.class; on status 200 the second
     * argument is replaced by the message id read from the body, otherwise it is the raw status
     * code.
     */
    private void parseGroupMsgFeedback(MsgData msg) {
        long status = msg.getwStatusCode();
        boolean isSuccess = true;
        if (status == 200) {
            // Success body: group id string, 2-byte group type (skipped without reading), then the
            // server message id as a long.
            byte[] src = msg.getBody();
            cmdutil.setSrc(src);

            // 群号码
            cmdutil.getString();
            // 群类型
            cmdutil.moveIndex(2);
            // MsgId
            status = cmdutil.getLong();
        } else {
            IMLogUtils.e("IM", "rec fail stautscode 65088:" + status);
            isSuccess = false;
        }

        // For example, status 404 acks with value 404 and isSuccess false, while status 200 acks
        // with the parsed message id and isSuccess true.
        MessageACKManager.getInstance().AckMessage(msg.getDwSeq(), status, GroupCmd.class, isSuccess);
    }

    /**
     * Answers a server keep-alive probe by sending the same group id and type straight back
     * through CallPlatformIImpl.
     */
    private void parseGroupAliveCheck(MsgData msg) {
        byte[] src = msg.getBody();
        cmdutil.setSrc(src);
        NDMessage message = new NDMessage();
        message.groupId = cmdutil.getString();
        message.groupType = cmdutil.getShort();
        IMLogUtils.d("grouplogin", "parseGroupAliveCheck:" + message.groupId + "," + message.groupType);
        CallPlatformIImpl.getInstance().send_group_alive_check(message);
    }

    /**
     * Body: group number, group type, friend count, then per friend an id long, status short,
     * description string and a notes list of (client type long, note string) pairs.
     */
    private void parseMemberStatusChanged(MsgData msg) {
        Bundle bundle = new Bundle();
        byte[] src = msg.getBody();
        cmdutil.setSrc(src);
        String group_number = cmdutil.getString();
        int group_type = cmdutil.getShort();
        int frd_count = cmdutil.getShort();
        // A count of 0 sends no notification at all, not even an empty list.
        if (frd_count > 0) {
            ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < frd_count; i++) {
                Map<String, Object> m = new HashMap<String, Object>();
                long frd_ptid = cmdutil.getLong();
                int frd_status = cmdutil.getShort();
                String frd_desc = cmdutil.getString();

                // The notes are read so the cursor moves past this friend's entry to the next one;
                // only the friend id and status go into the map.
                String[][] notes = new String[cmdutil.getShort()][2];
                for (int j = 0; j < notes.length; j++) {
                    long clientType = cmdutil.getLong();
                    notes[j][0] = new StringBuilder(String.valueOf(clientType)).toString();
                    String notestr = cmdutil.getString();
                    notes[j][1] = notestr;
                }
                m.put("frd_id", frd_ptid);
                m.put("frd_status", frd_status);
                list.add(m);
            }

            // Listeners read the list of maps under the key list_65285, with each map holding
            // frd_id as a Long and frd_status as an Integer.
            bundle.putSerializable("list_65285", list);

            IMSdkEntry.INSTANCE.groupSystemMsgNotify.groupMemberRefreshStatus(bundle);
        }
    }

    /**
     * Same record loop as parseGroupMsg, but with issendnotify always false and cmd 0.
     */
    private void parseGroupSysMsg(MsgData msg) {
        // 存在多条系统+普通消息组合
        byte[] src = msg.getBody();
        cmdutil.setSrc(src);
        String group_number = cmdutil.getString();
        int group_type = cmdutil.getShort();
        int noti_count = cmdutil.getShort();

        for (int k = 0; k < noti_count; k++) {
            long msgid = cmdutil.getLong();
            int noti_type = cmdutil.getShort();
            int noti_time = cmdutil.getInt();
            // The body length is needed twice: for group-info text, which groupMsgSwitch reads by
            // length, and for skipping to the next record.
            int noti_datalen = cmdutil.getShort();
            cmdutil.setChildindex();
            groupMsgSwitch(noti_type, group_number, 0, noti_datalen, group_type, msgid, noti_time, false,
                    0);
            cmdutil.moveIndex(noti_datalen);
        }
    }

    /****
     * 解析群私有消息
     *
     * @param msg
     */

    private void parseGroupPrivMsg(MsgData msg) {
        // Same record layout as parseGroupMsg; the only difference is cmd 65348, which gives audio
        // messages ackType -7.
        byte[] src = msg.getBody();
        cmdutil.setSrc(src);
        String gid = cmdutil.getString();
        int type = cmdutil.getShort();
        int count = cmdutil.getShort();
        boolean issendnotify = false;
        for (int k = 0; k < count; k++) {
            // Checked before the header is read, unlike parseGroupMsg; either order yields true
            // only for the last record.
            if (k == count - 1) {
                issendnotify = true;
            }
            long msgid = cmdutil.getLong();
            int msg_type = cmdutil.getShort();
            int msg_time = cmdutil.getInt();
            int msg_datalen = cmdutil.getShort();
            cmdutil.setChildindex();
            groupMsgSwitch(msg_type, gid, 0, msg_datalen, type, msgid, msg_time, issendnotify,
                    65348);
            cmdutil.moveIndex(msg_datalen);

        }

    }

    /**
     * Carries a single record with no count: group id, type, a sender id long, 8 skipped bytes,
     * then the message id, type, time and body length.
     */
    private void parseGroupOusideMsg(MsgData msg) {
        byte[] src = msg.getBody();
        cmdutil.setSrc(src);
        String gid = cmdutil.getString();
        int type = cmdutil.getShort();
        // This id reaches groupMsgSwitch as fid; the approved-member handler is the only one that
        // uses it, storing it as uidTo.
        long fid = cmdutil.getLong();
        cmdutil.moveIndex(8);
        long ackid = cmdutil.getLong();
        int msgType = cmdutil.getShort();
        int msgTime = cmdutil.getInt();
        int datalength = cmdutil.getShort();
        // No moveIndex follows because only one record is read from this packet.
        cmdutil.setChildindex();
        groupMsgSwitch(msgType, gid, fid, datalength, type, ackid, msgTime, false,
                0);
    }

    /****
     * 解析群私有系统消息
     *
     * @param msg
     */

    private void parseGroupPrivSysMsg(MsgData msg) {
        // Same record loop as parseGroupSysMsg, plus a per-record acknowledgement sent back to the
        // server.
        byte[] src = msg.getBody();
        cmdutil.setSrc(src);
        // 群号码
        String group_number = cmdutil.getString();
        // 群类型
        int group_type = cmdutil.getShort();
        // 消息个数
        int noti_count = cmdutil.getShort();

        // 逐条解析消息
        for (int k = 0; k < noti_count; k++) {
            // 群信息标识
            long msgid = cmdutil.getLong();
            // 群消息类型
            int noti_type = cmdutil.getShort();
            // 群消息时间
            int noti_time = cmdutil.getInt();
            // The body length is read here, after the record header fields.
            int noti_datalen = cmdutil.getShort();
            cmdutil.setChildindex();
            groupMsgSwitch(noti_type, group_number, 0, noti_datalen, group_type, msgid, noti_time,
                    false, 0);
            cmdutil.moveIndex(noti_datalen);

            // The ack goes out only when the group number is non-empty and the message id is
            // non-zero, and only after the record has been dispatched, one ack per record.
            if (!("".equals(group_number) || msgid == 0)) {
                NDMessage ndMessage = new NDMessage();
                ndMessage.groupId = group_number;
                ndMessage.groupType = group_type;
                ndMessage.msgId = msgid;
                CallPlatformIImpl.getInstance().group_cmd_c2n_ack_privsysmsg(ndMessage);
            }

        }

    }

    /****
     * 解析群通知
     *
     * @param msg
     */

    private void parseGroupNotify(MsgData msg) {
        // Notify records have no message id: each header is type short, time int and body length
        // short, so groupMsgSwitch receives msgid 0.
        byte[] src = msg.getBody();
        cmdutil.setSrc(src);
        String gid = cmdutil.getString();
        int type = cmdutil.getShort();
        int count = cmdutil.getShort();
        for (int k = 0; k < count; k++) {
            int msg_type = cmdutil.getShort();
            int notify_time = cmdutil.getInt();
            int notify_datalen = cmdutil.getShort();
            cmdutil.setChildindex();
            groupMsgSwitch(msg_type, gid, 0, notify_datalen, type, 0, notify_time, false, 0);
            cmdutil.moveIndex(notify_datalen);
        }
    }

    /**
     * 按消息类型分发群消息
     *
     * @param msg_type     msgType
     * @param gid          groupID
     * @param type         groupType
     * @param msgid        msgId
     * @param msg_time     createTime
     * @param issendnotify isSendNofify
     */
    public void groupMsgSwitch(int msg_type, String gid, long fid, int txtlen, int type, long msgid,
                               int msg_time, boolean issendnotify, int cmd) {
        // Body handlers read from the child cursor that the caller set just before; txtlen is used
        // only for group-info text, fid only for approvals, and cmd only for file messages.
        switch (msg_type) {
            case IMSConfiguration.GROUP_MSG_TYPE_TEXT:
                parseMsgChatdata(gid, type, msgid, msg_type, msg_time, issendnotify);
                break;
            case IMSConfiguration.GROUP_MSG_TYPE_FILE:
                parseFileChatdata(gid, type, msgid, msg_type, msg_time, issendnotify, cmd);
                break;
            case IMSConfiguration.GROUP_MSG_TYPE_SHARE_FILE:
                parseMsgSharedata(gid, type, msgid, msg_type, msg_time, issendnotify);
                break;
            case IMSConfiguration.GROUP_MSG_TYPE_HEADLINES:
                parseHeadlinedata(gid, type, msgid, msg_type, msg_time, issendnotify);
                break;
            case IMSConfiguration.GROUP_MSG_TYPE_APP_NOTIFY:
                parseAppChatdata(gid, type, msgid, msg_type, msg_time, issendnotify);
                break;
            case IMSConfiguration.GROUP_MSG_TYPE_XML_NOTIFY:
                parseXMLChatdata(gid, type, msgid, msg_type, msg_time, issendnotify);
                break;
            // A dismissal record reads no body bytes; everything it needs comes from the header.
            case IMSConfiguration.GROUP_SYSMSG_TYPE_GROUP_DISMISSED:
                NDMessage dissNotimessage = new NDMessage();
                dissNotimessage.groupId = gid;
                dissNotimessage.groupType = type;
                dissNotimessage.messageContentType = msg_type;
                dissNotimessage.createDate = msg_time;
                dissNotimessage.ackType = IMConst.MessageAckType.NOACKGROUPMSGTPYE;
                IMSdkEntry.INSTANCE.groupSystemMsgNotify.groupDismissed(dissNotimessage);
                break;
            case IMSConfiguration.GROUP_SYSMSG_TYPE_GROUP_INFO_CHANGED:
                // The whole body is read as one string of exactly txtlen bytes and passed on raw
                // in oriMessage.
                String notify_data = cmdutil.getChildString(txtlen);
                NDMessage infoNotiMessage = new NDMessage();
                infoNotiMessage.groupId = gid;
                infoNotiMessage.groupType = type;
                infoNotiMessage.oriMessage = notify_data;
                infoNotiMessage.createDate = msg_time;
                infoNotiMessage.msgId = msgid;
                IMSdkEntry.INSTANCE.groupSystemMsgNotify.groupChangeInfo(infoNotiMessage);
                break;

            case IMSConfiguration.GROUP_SYSMSG_TYPE_USER_QUIT:
                // 退群数据解析
                parseMsgQuitdata(gid, type, msg_type);
                break;
            case IMSConfiguration.GROUP_SYSMSG_TYPE_USER_ADDED:
                // 添加成员
                parseMsgAddRemdata(gid, GROUP_USER_ADD, type, msg_type, msgid, msg_time);
                break;
            case IMSConfiguration.GROUP_SYSMSG_TYPE_USER_REMOVED:
                // 删除成员
                parseMsgAddRemdata(gid, GROUP_USER_REMOVE, type, msg_type, msgid, msg_time);
                break;
            case IMSConfiguration.GROUP_MSG_TYPE_ORG_NOTIFY:
                // 远程部门改变下通知
                depMemberChangeNotifi(gid, type, msgid);
                break;
            case IMSConfiguration.GROUP_SYSMSG_TYPE_TO_APPROVE:
                // 审批端审批部门长的工作通知
                parMsgToApprovalMember(gid, type, msgid, msg_type, msg_time);
                break;
            case IMSConfiguration.GROUP_SYSMSG_TYPE_APPROVED:
                // 审批结果通知
                parMsgApprovedMember(gid, type, msgid, msg_type, msg_time, fid);
                break;
            case IMSConfiguration.GROUP_SYSMSG_TYPE_AUTHORITY_ROLE_UPDATED:
                // 修改用户权限
                parseMsgAuthorityRoleUpdata(gid, msg_type, msgid, msg_time);
                break;

            // Types that are not listed are logged and skipped; the caller's moveIndex still steps
            // over their body.
            default:
                IMLogUtils.d("IM", "no deal message:" + msg_type);
                break;
        }

    }

    /**
     * Skips 16 body bytes, reads past one string, and forwards the second string as oriMessage.
     */
    private void depMemberChangeNotifi(String groupid, int type, long msgid) {
        cmdutil.moveChildIndex(16);
        String dep_list = cmdutil.getChildString();// 仅仅用户标记
        String op_uidlist = cmdutil.getChildString();// 用户操作的用户名

        NDMessage msg = new NDMessage();
        msg.groupId = groupid;
        msg.groupType = type;
        msg.msgId = msgid;
        msg.oriMessage = op_uidlist;
        IMSdkEntry.INSTANCE.groupSystemMsgNotify.depMemberChangeNotifi(msg);
    }

    /****
     * 解析 共享 的消息体
     */
    private void parseMsgSharedata(String gid, int type, long msgid, int msg_type, int msg_time,
                                   boolean issendnotify) {
        // Body: sender id, a second long, a skipped string, file name, file size and file key, in
        // that order.
        long sender_ptid = cmdutil.getChildLong();
        long reserver = cmdutil.getChildLong();
        cmdutil.getChildString();
        String filename = cmdutil.getChildString();
        long filesize = cmdutil.getChildLong();
        String filekey = cmdutil.getChildString();

        NDMessage msg = new NDMessage();
        msg.groupId = gid;
        msg.groupType = type;
        msg.msgId = msgid;
        msg.messageContentType = msg_type;
        msg.createDate = msg_time;
        msg.uidFrom = sender_ptid;
        msg.fileName = filename;
        msg.totalSize = filesize;
        msg.fKey = filekey;
        // ackType 0 here matches the text and headline handlers.
        msg.ackType = 0;

        IMSdkEntry.INSTANCE.groupMsgNotify.receiveShareFileMessage(msg);
    }

    // 待审批的消息通知
    private void parMsgToApprovalMember(String gid, int type, long msgid, int msg_type, int msgtime) {
        int approvalType = cmdutil.getChildShort();
        String apprvalStr = cmdutil.getChildString();
        int list_count = cmdutil.getChildShort();
        for (int j = 0; j < list_count; j++) {
            long uid = cmdutil.getChildLong();

            NDMessage msg = new NDMessage();
            msg.groupId = gid;
            msg.groupType = type;
            msg.uidFrom = uid;
            msg.messageContentType = msg_type;
            msg.msgId = msgid;
            msg.createDate = msgtime;
            JSONObject object = new JSONObject();
            try {
                object.put("approvalStr", apprvalStr);
                object.put("approvalType", approvalType);// 设置审批类型
                // The result is fixed at 1 and ToApply true, whereas parMsgApprovedMember reads
                // the result from the body and sets ToApply false.
                object.put("approvalResult", 1);// 设置成功审批
                object.put("ToApply", true); // 申请状态
            } catch (JSONException e) {
                e.printStackTrace();
            }
            msg.object = object;
            msg.ackType = IMConst.MessageAckType.ACKSYSGROUPMSGTPYE;

            IMSdkEntry.INSTANCE.groupSystemMsgNotify.groupToApprovalMember(msg);
        }
    }

    // 审批结果的消息通知
    private void parMsgApprovedMember(String gid, int type, long msgid, int notify_type, int msgtime, long fid) {
        int approvalType = cmdutil.getChildShort();
        int approvalResult = cmdutil.getChildByte();
        String approvalStr = cmdutil.getChildString();

        int list_count = cmdutil.getChildShort();
        for (int j = 0; j < list_count; j++) {
            long uid = cmdutil.getChildLong();

            NDMessage msg = new NDMessage();
            msg.groupId = gid;
            msg.groupType = type;
            msg.uidFrom = uid;
            msg.messageContentType = notify_type;
            msg.msgId = msgid;
            msg.createDate = msgtime;
            msg.uidTo = fid;
            JSONObject object = new JSONObject();
            try {
                object.put("approvalStr", approvalStr);
                object.put("approvalType", approvalType);
                object.put("approvalResult", approvalResult);
                object.put("ToApply", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            msg.object = object;
            msg.ackType = IMConst.MessageAckType.ACKSYSGROUPMSGTPYE;

            IMSdkEntry.INSTANCE.groupSystemMsgNotify.groupApprovalMember(msg);
        }
    }

    /****
     * 解析 头条消息的消息体
     */
    private void parseHeadlinedata(String gid, int type, long msgid, int msg_type, int msg_time,
                                   boolean issendnotify) {
        long sender_ptid = cmdutil.getChildLong();
        long mult_id = cmdutil.getChildLong();
        cmdutil.getChildString();
        String content = cmdutil.getChildString();

        NDMessage msg = new NDMessage();
        msg.groupId = gid;
        msg.groupType = type;
        msg.msgId = msgid;
        msg.messageContentType = msg_type;
        msg.createDate = msg_time;
        msg.uidFrom = sender_ptid;
        msg.multiId = mult_id;
        msg.oriMessage = content;
        msg.ackType = 0;

        IMSdkEntry.INSTANCE.groupMsgNotify.receiveUnitMessage(msg);

    }

    /****
     * 解析 普通消息的消息体
     */
    private void parseMsgChatdata(String gid, int type, long msgid, int msg_type, int msg_time,
                                  boolean issendnotify) {
        long sender_ptid = cmdutil.getChildLong();
        long mult_id = cmdutil.getChildLong();
        cmdutil.getChildString();
        String content = cmdutil.getChildString();

        NDMessage msg = new NDMessage();
        msg.groupId = gid;
        msg.groupType = type;
        msg.msgId = msgid;
        msg.messageContentType = msg_type;
        msg.createDate = msg_time;
        msg.uidFrom = sender_ptid;
        msg.multiId = mult_id;
        msg.oriMessage = content;
        msg.ackType = 0;

        IMSdkEntry.INSTANCE.groupMsgNotify.receiveTextMessage(msg);
    }

    /*****
     * 解析 语音消息的消息体
     */
    private void parseFileChatdata(String gid, int type, long msgid, int msg_type, int msg_time,
                                   boolean issendnotify, int cmd) {
        long sender_ptid = cmdutil.getChildLong();
        long mult_id = cmdutil.getChildLong();
        cmdutil.getChildString();
        cmdutil.getChildString();
        int ext_num = cmdutil.getChildByte();
        // 3 表示语音文件
        if (ext_num == 3) {
            // After the play-length byte come three fields read past, then the file owner, the
            // file key and a numeric file-info string that supplies the duration.
            int playlength = cmdutil.getChildByte();
            cmdutil.getChildString();
            cmdutil.getChildLong();
            cmdutil.getChildString();
            String fileowner = cmdutil.getChildString();
            String filekey = cmdutil.getChildString();
            String fileinfo = cmdutil.getChildString();

            NDMessage msg = new NDMessage();
            msg.groupId = gid;
            msg.groupType = type;
            msg.msgId = msgid;
            msg.messageContentType = msg_type;
            msg.createDate = msg_time;
            msg.uidFrom = sender_ptid;
            msg.multiId = mult_id;
            msg.fileOwner = fileowner;
            msg.fKey = filekey;
            // Only parseGroupPrivMsg passes 65348, so audio from private group messages gets
            // ackType -7; every other path gives 0.
            msg.ackType = cmd == 65348 ? -7
                    : 0;

            int secondLength = CommUtil.parseInt(fileinfo);
            // Values above 1000 are taken as milliseconds and rounded up to seconds: 3500 gives
            // ceil(3.5) = 4, while 800 and 1000 are kept as they are.
            if (secondLength > 1000) {
                secondLength = (int) Math.ceil((secondLength + 0.0F) / 1000);
            }
            msg.duration = secondLength;

            IMSdkEntry.INSTANCE.groupMsgNotify.receiveAudioMessage(msg);
        }
    }

    /***
     * 解析app消息
     *
     * @param gid
     * @param type
     * @param msgid
     * @param msg_type
     * @param msg_time
     * @param issendnotify
     */
    private void parseAppChatdata(String gid, int type, long msgid, int msg_type, int msg_time,
                                  boolean issendnotify) {
        // Skips 16 bytes and one string, then uses the next string as the app payload; ackType is
        // left at its default.
        cmdutil.moveChildIndex(16);
        cmdutil.getChildString();
        String content = cmdutil.getChildString();
        NDMessage msg = new NDMessage();
        msg.groupId = gid;
        msg.groupType = type;
        msg.msgId = msgid;
        msg.messageContentType = msg_type;
        msg.createDate = msg_time;
        msg.oriMessage = content;
        IMSdkEntry.INSTANCE.groupMsgNotify.receiveAppMessage(msg);
    }

    /***
     * 解析xmlConfig消息
     *
     * @param gid
     * @param type
     * @param msgid
     * @param msg_type
     * @param msg_time
     * @param issendnotify
     */
    private void parseXMLChatdata(String gid, int type, long msgid, int msg_type, int msg_time,
                                  boolean issendnotify) {
        // Same layout as the app handler, but passed to receiveGroupXmlNotifyMessage.
        cmdutil.moveChildIndex(16);
        cmdutil.getChildString();
        String content = cmdutil.getChildString();
        NDMessage msg = new NDMessage();
        msg.groupId = gid;
        msg.groupType = type;
        msg.msgId = msgid;
        msg.messageContentType = msg_type;
        msg.createDate = msg_time;
        msg.oriMessage = content;
        IMSdkEntry.INSTANCE.groupMsgNotify.receiveGroupXmlNotifyMessage(msg);
    }

    /****
     * 解析退出的数据
     *
     * @param gid
     * @param type
     * @param msgType
     */
    private void parseMsgQuitdata(String gid, int type, int msgType) {
        // Body: uid count short, then that many user ids; each id gets its own quit notification,
        // with no message id or time.
        int uid_count = cmdutil.getChildShort();
        for (int j = 0; j < uid_count; j++) {
            long uid = cmdutil.getChildLong();
            NDMessage msg = new NDMessage();
            msg.groupId = gid;
            msg.groupType = type;
            msg.messageContentType = msgType;
            msg.uidFrom = uid;
            msg.ackType = IMConst.MessageAckType.NOACKGROUPMSGTPYE;
            IMSdkEntry.INSTANCE.groupSystemMsgNotify.groupMsgQuit(msg);
        }
    }

    /****
     * 解析添加或删除的数据
     *
     * @param gid
     * @param op
     * @param type
     * @param msg_type
     * @param msgid
     * @param msg_time
     */
    private void parseMsgAddRemdata(String gid, int op, int type, int msg_type, long msgid,
                                    int msg_time) {
        // Body: operator id, which becomes uidFrom, then a uid count and the uids; the record's
        // msgid and time are kept so listeners can order updates.
        NDMessage msg = new NDMessage();
        msg.groupId = gid;
        msg.groupType = type;
        msg.messageContentType = msg_type;
        msg.uidFrom = cmdutil.getChildLong();
        msg.optType = op;
        msg.createDate = msg_time;
        msg.msgId = msgid;
        int uid_count = cmdutil.getChildShort();
        // 群成员更新
        if (uid_count != 0) {
            long[] uids = new long[uid_count];
            for (int j = 0; j < uid_count; j++) {
                long uid = cmdutil.getChildLong();
                uids[j] = uid;
            }
            msg.object = uids;
            IMSdkEntry.INSTANCE.groupSystemMsgNotify.groupUpdateMember(msg);
        } else {
            msg.uidTo = IMSdkEntry.INSTANCE.sdkDataSupplier.getOapUid();
            IMSdkEntry.INSTANCE.groupSystemMsgNotify.groupUpdateMember(msg);
        }
    }

    // 权限修改通知解析

    private void parseMsgAuthorityRoleUpdata(String gid, int msg_type, long msgid, int msg_time) {
        // Body: manager id (read past), an entry count, then per entry an authority short, a
        // friend count and the friend ids.
        long groupManager = cmdutil.getChildLong();
        int authority_count = cmdutil.getChildShort();
        for (int i = 0; i < authority_count; i++) {
            int authrity = cmdutil.getChildShort();
            int friend_count = cmdutil.getChildShort();
            // One groupAuthUpdate goes out per authority entry, with the authority in optType and
            // the ids in object; entries with no friends are consumed but send nothing.
            if (friend_count > 0) {
                long[] uids = new long[friend_count];
                for (int j = 0; j < friend_count; j++) {
                    long uid = cmdutil.getChildLong();
                    uids[j] = uid;
                }
                NDMessage msg = new NDMessage();
                msg.groupId = gid;
                msg.messageContentType = msg_type;
                msg.optType = authrity;
                msg.object = uids;
                msg.createDate = msg_time;
                msg.msgId = msgid;
                IMSdkEntry.INSTANCE.groupSystemMsgNotify.groupAuthUpdate(msg);
            }
        }
    }
}
