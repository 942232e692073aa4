/*
 * Static facade over the IM stack. It acknowledges received messages by dispatching on ackType to
 * the matching CallPlatformIImpl call. It wraps outgoing NDMessages in IMSPFrames and queues them
 * in SendMessagePool. It also exposes sequence numbers and server time, and starts or stops
 * ReceiveMessageService around the login and logout done by IMSUtils. loginIMS reads the context
 * that IMSdkEntry.INSTANCE.init stored, so init must run first.
 */
package ims;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import ims.bean.IMSPFrame;
import ims.bean.NDMessage;
import ims.service.ReceiveMessageService;
import ims.service.SendMessagePool;
import ims.utils.CommUtil;
import ims.utils.IMSUtils;

/**
 * IM对外接口
 *
 */
public class IMSdk {

    /**
     * 消息回执 IMSdk.ackReceiveMessage
     */
    public static void ackReceiveMessage(NDMessage msg) {
        // Each negative ackType selects one acknowledgement call. -8 and -6 acknowledge nothing,
        // and every other value falls to the default branch.
        switch (msg.ackType) {
        // 拉取消息命令回执
            case -3:
                CallPlatformIImpl.getInstance().group_cmd_c2n_ack_msg(msg);
                break;
            // 其他命令回执
            case -8:
            case -6:
                break;
            // 推送消息命令回执(实时)
            case -2:
                CallPlatformIImpl.getInstance().wy_offlinemsg_ack_one(msg);
                break;
            // 群系统消息回执
            case -4:
                CallPlatformIImpl.getInstance().group_cmd_c2n_ack_sysmsg(msg);
                break;
            // 系统消息回执
            case -10:
                CallPlatformIImpl.getInstance().group_cmd_c2n_ack_appmsg(msg);
                break;
            // 用户消息回执
            case -9:
                CallPlatformIImpl.getInstance().group_cmd_c2n_ack_usermsg(msg);
                break;
            // 局外人消息回执
            case -5:
                CallPlatformIImpl.getInstance().group_cmd_c2n_ack_ousider_msg(msg);
                break;
            // 私聊消息回执
            case -7:
                CallPlatformIImpl.getInstance().group_cmd_c2n_ack_privmsg(msg);
                break;
            default:
                // An empty or null groupId means a non-group message, which gets only the
                // multi-point ack. A group message sends the group ack first, then the multi-point
                // ack.
                if (TextUtils.isEmpty(msg.groupId)) {
                    CallPlatformIImpl.getInstance().wy_multpoint_msg_ack_allbefore(msg);
                }else {
                    CallPlatformIImpl.getInstance().group_cmd_c2n_ack_msg(msg);
                    CallPlatformIImpl.getInstance().wy_multpoint_msg_ack_allbefore(msg);
                }
                break;
        }

    }

    /**
     * 发送消息
     * @param message
     */
    public static void sendMessage(NDMessage message) {
        // The frame starts at NORMAL priority. A priority message is raised to MIDDLE and carries
        // its own generateId.
        IMSPFrame frame = new IMSPFrame(message.IMSCmd, message);
        frame.setWseq(message.wseq);
        if (message.isPriority) {
            frame.setGenerateId(message.generateId);
            frame.setMidPriority();
        }
        // The frame keeps a reference to the message, so the iPara written here for 65064 is what
        // the body assembly later reads. For 65025 a fresh generateId replaces any id copied
        // above.
        switch (message.IMSCmd) {
            case 65025:
                // generateId标识一条消息生成的唯一Id
                message.generateId = CommUtil.generate();
                frame.setGenerateId(message.generateId);
                break;
            case 65064:
                message.iPara = 1;
                break;
        }

        // Queued for the send pool; the body bytes are built from the frame later, not here.
        SendMessagePool.getInstance().setMessage(frame);
    }

    public static int getWseq() {
        return SynWseq.getWseq();
    }

    /**
     * 计算服务器时间
     * @return 服务器时间
     */
    public static long computeServertime() {
        return IMSGlobalVariable.getInstance().computeServertime();
    }

    public static void loginIMS() {

        // Null until IMSdkEntry.INSTANCE.init has run; calling startService on it then throws
        // NullPointerException.
        Context context = IMSdkEntry.INSTANCE.context;

        Intent serviceintent = new Intent();
        serviceintent.setClass(context, ReceiveMessageService.class);
        // The receive service is started before the login request is issued.
        context.startService(serviceintent);

        IMSUtils.loginIMS();
    }

    public static void stopService(Context mContext) {
        Intent serviceintent = new Intent();
        serviceintent.setClass(mContext, ReceiveMessageService.class);
        mContext.stopService(serviceintent);
    }

    public static void logoutIMS() {
        IMSUtils.logoutInit();
    }

    public static void stopKeepAlive() {
        IMSUtils.stopKeepAlives();
    }
    /**
     * 根据generateId判断消息是否存在
     * @param generateId
     * @return
     */
    public static boolean isExitMessagePoolById(String generateId){
        return IMSUtils.isExitMessagePoolById(generateId);
    }
}
