/*
 * Implements the login side of the send client: loginSystem calls loginByUap and then LoginByIMS,
 * which opens the socket, starts the receive thread and runs loginVerification before it starts
 * the heartbeat and alarm timers. loginVerification sends verification frames in a fixed order and
 * blocks after each one, going by the shared checkResult flag and the overtime timer kept in the
 * base class. Every call of loginVerification is followed by stopOverTimer in a finally block.
 * imsRelogin reuses the same handshake to reconnect without starting those timers. Two small
 * predicates sort command codes for exception handling and for resending.
 */
package ims.service;

import ims.IMSdkEntry;
import ims.bean.NDMessage;
import ims.manager.IMSStateManager;
import ims.utils.IMLogUtils;
import ims.utils.IMSLoginUtilImpl;
import ims.utils.IMSUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.NotYetConnectedException;

public class MessageSendClientSupport extends MessageSendClientBase {
    /**
     * Reads the login type from the message's iPara, marks the state as logging in, and runs
     * loginByUap first and LoginByIMS only after it. Returns true only when both succeed. A false
     * result from loginByUap, or a RuntimeException thrown by it, ends the attempt with false
     * before any socket is opened; icmd is not used here.
     */
    protected boolean loginSystem(int icmd, NDMessage mMessage) {
        boolean flag = false;
        IMSStateManager.getInstance().setConnectState(IMSStateManager.CONNECT_STATE_LOGINING);
        int logintype = mMessage.iPara;

        // Passes false here, while reLoginByLoseLineTimer in NetWorkBase passes true.
        initResByLogin(false);

        try {
            boolean isLoginSuccess = IMSLoginUtilImpl.loginByUap(logintype);
            if (!isLoginSuccess) {
                IMLogUtils.e("IM", "get sid fail");
                return flag;
            }
        } catch (RuntimeException e) {
            IMLogUtils.e("IM", "requested runtime exceptions");
            e.printStackTrace();
            return flag;
        }

        if (LoginByIMS()) {
            flag = true;
        }

        return flag;
    }

    /**
     * Besides the four listed command codes, every command's exception is ignored while isLoseLine
     * reports true.
     */
    protected boolean ignoreException(int icmd) {
        // 判断是否忽略该命令的异常
        return isLoseLine() || icmd == 65025 || icmd == 65027 || icmd == 119 || icmd == 65281;
    }

    /**
     * Only these three command codes give true; every other code gives false.
     */
    protected boolean isRePutPoolCmd(int icmd) {
        // 判断该命令是否需要重新放回发送池
        return icmd == 32 || icmd == 20480 || icmd == 65088;
    }

    /**
     * Returns true at once when the network check passes and the state is already online. When
     * offline, it reconnects, starts the receive thread and runs the verification handshake;
     * unlike LoginByIMS it starts neither the heartbeat timer nor the alarm timer. With no network
     * it returns false without changing the connect state.
     */
    protected boolean imsRelogin() {

        boolean imsLoginSucess = false;

        IMLogUtils.v("IM", "imsRelogin");

        if (IMSUtils.JudgeNetWorkStatus()) {
            if (IMSStateManager.getInstance().isOnline()) {
                imsLoginSucess = true;
            } else {// 此时不在线
                // If reConnectedService fails, the method returns false and leaves the state as
                // set here.
                IMSStateManager.getInstance().setConnectState(IMSStateManager.CONNECT_STATE_LOGINING);
                boolean connect = reConnectedService();
                if (connect) {
                    IMLogUtils.v("IM", "ConnectedService success");
                    startReceiveThread();
                    try {
                        if (loginVerification()) {
                            imsLoginSucess = true;
                        }
                    } finally {
                        IMLogUtils.v("IM", "finally imsRelogin");
                        // 不管是否验证成功,都停止验证定时器
                        stopOverTimer();
                        // Reset so that the next verification starts from a failed result.
                        checkResult = false;
                    }
                }
            }
        }

        return imsLoginSucess;
    }

    /**
     * 连接登录IMS服务器 连接成功返回true，否则返回false
     */
    protected boolean LoginByIMS() {

        boolean flag = false;

        // On failure no thread or timer is started and false is returned.
        if (startSocketChannel(false)) { // start socketChannel
            startReceiveThread(); // 开启接收消息线程

            // 验证，表示上线了
            try {
                if (loginVerification()) {
                    // The heartbeat and alarm timers start only after the whole handshake has
                    // passed.
                    startTimer(); // 开启心跳定时器
                    startAlarmTimer(); // 开启闹钟定时器
                    return true;
                }
            } finally { // 终止验证超时定时器
                stopOverTimer();
                checkResult = false;
            }

        }

        return flag;
    }

    /**
     * Runs up to three request and reply rounds in a fixed order: 123 when isVerifySDK is set,
     * then 117, then 36864. Each round sends its frame, then blocks in
     * messageSendClientWaitForNotify. A round passes only if checkResult is true after the wait. A
     * missing 123 frame, a failed send or a false result ends the method with false. Example: with
     * isVerifySDK false, the 123 round counts as passed, so only 117 and 36864 are sent.
     */
    private boolean loginVerification() {
        boolean flag = false;
        byte[] bytcmd = null;
        checkResult = false;
        
        // Arms the verification timeout before the first wait.
        startOverTimeTimer();
        // 如果是版本验证
        if (IMSdkEntry.INSTANCE.isVerifySDK) {
            bytcmd = IMSLoginUtilImpl.verifySDK();// 查询SDK版本号命令
            if (bytcmd == null) {
                IMLogUtils.e("IM", "loginVerification fail:CMD123");
                return flag;
            }
            if (!sendVerifyByte(bytcmd, 123)) {
                IMLogUtils.e("IM", "loginVerification fail:CMD123");
                return flag;
            }
            messageSendClientWaitForNotify();
            IMLogUtils.v("IM", "wait for service's 123message end");
        } else {
            // With SDK verification off, the 123 round is treated as passed without sending
            // anything.
            checkResult = true;
        }
        

        if (checkResult) {// 123版本验证命令校验通过
            // Cleared before each round so that a true left over from the previous reply cannot
            // pass the next round.
            checkResult = false;
            startOverTimeTimer();

            // 开始重验
            bytcmd = IMSLoginUtilImpl.re_verify_checkcode();
            // When this send fails, no wait happens and the method returns false.
            if (sendVerifyByte(bytcmd, 117)) {
                IMLogUtils.v("IM", "Sending  117message successfully");
                IMLogUtils.v("IM", "wait for service's 117message");
                messageSendClientWaitForNotify();
                IMLogUtils.v("IM", "wait for service's 117message end");

                if (!checkResult) {
                    IMLogUtils.v("IM", "wait for service's 117message Timeout");
                    stopOverTimer();// 117message正验超时，停止超时定时器
                } else {// 117message正验验证通过
                    checkResult = false;
                    startOverTimeTimer();
                    // 开始发送36864验证
                    bytcmd = IMSLoginUtilImpl.re_verify_checkcode_cb();
                    if (sendVerifyByte(bytcmd, 36864)) {
                        // The heartbeat executor may still be null here; when present, its last
                        // activity time is refreshed once the 36864 frame has been written.
                        if(heartbeatscheduleexecutor!=null){
                            heartbeatscheduleexecutor.setLastActivityTime();
                        }
                        IMLogUtils.v("IM", "Sending  36864message successfully");
                        IMLogUtils.v("IM", "wait for service's 36864message");
                        messageSendClientWaitForNotify();
                        IMLogUtils.v("IM", "wait for service's 36864message end");
                        // checkResult为true表示验证通过
                        if (!checkResult) {
                            IMLogUtils.v("IM", "wait for service's 36864message Timeout");
                            stopOverTimer();// 36864正验超时，停止超时定时器
                        } else {

                            flag = true;
                        }
                    }

                }

            }
        } else {
            IMLogUtils.v("IM", "wait for service's 123message Timeout");
            stopOverTimer();// 123版本验正超时，停止超时定时器
        }

        return flag;

    }

    /**
     * Wraps the frame once and calls socketChannel.write up to three times. The first write that
     * throws neither IOException nor NotYetConnectedException makes the result true. Only after
     * the third failure is the command code logged and false returned.
     */
    private boolean sendVerifyByte(byte[] bytcmd, int iSendcmd) {
        int i = 0;
        boolean flag = false;
        ByteBuffer sbNDSPFrame = ByteBuffer.wrap(bytcmd);
        for (i = 0; i < 3; i++) {
            try {
                // 此处发送消息
                socketChannel.write(sbNDSPFrame);
                flag = true;
                break;
            } catch (IOException e) {
                if (i == 2) {
                    IMLogUtils.e("IM", "Send message error:" + iSendcmd);
                    return flag;
                }
                continue;

            } catch (NotYetConnectedException e) {
                e.printStackTrace();
                if (i == 2) {
                    IMLogUtils.e("IM", "Send message error:" + iSendcmd);
                    return flag;
                }
                continue;
            }

        }

        return flag;
    }
}
