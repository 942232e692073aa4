/*
 * Runs one sender loop that takes frames from the shared SendMessagePool and routes each one by
 * its command code and by whether IMSStateManager reports the client online. While offline, the
 * login, relogin and network-change commands each run only if the global logging-in flag can be
 * taken, so one login attempt runs at a time. Three message commands go back into the pool, and
 * every other command is logged and dropped. While online, frames that need an ACK are registered
 * and control commands are handled directly. Remaining frames are written to the socket channel,
 * and any write failure leads to reconnectByException.
 */
package ims.service;

import android.os.Handler;

import ims.IMSGlobalVariable;
import ims.bean.IMSPFrame;
import ims.manager.IMSStateManager;
import ims.manager.InnerMessageACKManager;
import ims.manager.MessageACKManager;
import ims.utils.IMLogUtils;
import ims.utils.IMSLoginUtilImpl;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.NotYetConnectedException;

public class MessageSendClient extends NetWorkBase implements Runnable {

	/**
	 * One shared pool instance: run reads from it, and sendMsg refills it when a frame has to wait
	 * for a login.
	 */
	private SendMessagePool aPool = null;

	public MessageSendClient(Handler myHandler) {
		aPool = SendMessagePool.getInstance();
		this.myHandler = myHandler;
		// 配置接收io nio
		messageReceiveClient = new MessageReceiveClient(myHandler);
		// The receive thread is only created here, not started.
		receiveMessageThread = new Thread(messageReceiveClient);
	}

	public void run() {
		// Only the first poll passes true and every later poll passes false; what the flag changes
		// is decided by SendMessagePool.getMessage.
		boolean bNoWait = true;
		while (true) {
			IMSPFrame objMsg = aPool.getMessage(bNoWait);

			if (objMsg != null) {
				try {
					sendMsg(objMsg);
				} catch (Exception e) {
					// Any unchecked exception from sendMsg marks the client offline and releases
					// the logging-in flag, so a later login command can take it; the loop keeps
					// running afterward.
					setLogginingFlag(false);
					IMSStateManager.getInstance().setConnectState(IMSStateManager.CONNECT_STATE_OFFLINE);
					if (e != null) {
						IMLogUtils.e("IM",
								"catch MessageSendClien the outest exception "
										+ e.getMessage());
					}
					e.printStackTrace();
				}
			} else {
				IMLogUtils.i("IM",
						"Message queue receives a null object");
			}
			bNoWait = false;
		}
	}

	/**
	 * 发送消息
	 * 
	 * @param objMsg
	 */
	private void sendMsg(IMSPFrame objMsg) {
		int cmd = objMsg.getCmd();
		IMLogUtils.v("IM", "Send "
				+ "    messages to   server seq：" + objMsg.getWseq()
				+ "" + " cmd:" + cmd);
		if (!IMSStateManager.getInstance().isOnline()) {
			switch (cmd) {
			case 66037:
				// setLogginingFlag(true) returns false if another login holds the flag, and the
				// command is then dropped. The flag is released on both outcomes. A failed login
				// starts the lose-line timer only when the message's iPara is 1 or 5.
				if (setLogginingFlag(true)) {
					boolean loginResult = loginSystem(cmd, objMsg.msg);
					if (!loginResult) {
						closeResByLoginFail();
						if (objMsg.msg.iPara == 1 || objMsg.msg.iPara == 5) {
							IMLogUtils.v("IM",
									"Ticket Login fail,start loselinerelogin");
							startLoseLineTimer();
						}
					} else
						initloseLineTimer();
					setLogginingFlag(false);
				}
				break;
			case 32:
			case 20480:
			case 65088:
				// The frame is put back into the pool unchanged, so it is sent once a later pass
				// finds the client online.
				aPool.setMessage(objMsg);
				break;
			case 66039:
				if (setLogginingFlag(true)) {
					if (reLoginByLoseLineTimer()) {
						IMLogUtils.v("IM",
								"loselinerelogin success,loseLineTimer is waiting");
						initloseLineTimer();
					} else {
						closeResByLoginFail();
						// Pending messages are handled only when isDealMsglist decides so from the
						// lose-line count, and that call may also clear the cached server address.
						if (isDealMsglist()) {
							IMSLoginUtilImpl.loginFailDealMsglist();
						}
					}
					setLogginingFlag(false);
				}
				break;
			case 66040:
				if (setLogginingFlag(true)) {
					handleException();
					setLogginingFlag(false);
				}
				break;
			case 66041:
				IMLogUtils.i("IM",
						"offline Receive Network not available:  " + cmd);
				break;
			case 66042:
				if (setLogginingFlag(true)) {
					if (!netAvailablereLogin()) {
						IMLogUtils.v("IM",
								"Network is available first reconnect failed");
						closeResByLoginFail();
						IMLogUtils.v("IM",
								"Start dropping reconnect");
						startLoseLineTimer();
					} else {
						IMLogUtils.v("IM",
								"Network is available , the first reconnect successfully");
						initloseLineTimer();
					}
					setLogginingFlag(false);
				}
				break;
			default:
				IMLogUtils.v("IM", "not logged on, receive cmd："
						+ cmd);
				break;
			}
		} else {
			switch (cmd) {
			case 32:
			case 20480:
			case 65088:
			// Only a positive wseq is added to the ACK list; with wseq 0 the frame is still
			// written but is not tracked. The break falls through to the socket write.
			case 65142:
				int wseq = objMsg.getWseq();
				if (wseq > 0) {
					// 需要消息ack的消息，加入到消息发送列表中
					MessageACKManager.getInstance().addToAckMsgList(
							objMsg.getWseq(), objMsg.msg);
					starCheckmsgsuccessTimer();
				}
				break;
			case 66037:
			case 66039:
			case 66040:
			case 66042:
				// A login-type command while already online is dropped without writing anything.
				IMLogUtils.e("IM",
						"IMS currently has been online, receiving a login repeat cmd");
				return;
			case 66090:
				IMLogUtils.v("IM", "Receive offline orders:  "
						+ cmd);
				closeResourceByLogout();
				return;

			case 66041:
				IMLogUtils.v("IM", "Receive Network not available:  "
						+ cmd);
				closeResByLoginFail();
				stateChangeDealPool();
				return;
			case 67252:
				// sendHeartBeatCode writes its own packet and this frame's body is never written.
				// The heartbeat-timeout flag is set, and the frame id is registered in the inner
				// ACK list as type 1.
				sendHeartBeatCode();
				// 发送心跳回包后设置心跳超时标志
				IMSGlobalVariable.getInstance().setIsheatbeatTimeoutFlag(true);
				InnerMessageACKManager.getInstance().addToAckList(
						1, objMsg.getGenerateId());
				starCheckmsgsuccessTimer();
				return;
			case 66:
				// Registered as inner ACK type 2, but unlike the heartbeat it breaks rather than
				// returns, so the frame body is still written below.
				InnerMessageACKManager.getInstance().addToAckList(
						2, objMsg.getGenerateId());
				starCheckmsgsuccessTimer();
				break;
			default:
				break;
			}
			// 消息转发到网络端
			byte[] aryObjMsgByte = objMsg.getBody();
			ByteBuffer bytebuf = ByteBuffer.wrap(aryObjMsgByte);
			if (socketChannel != null && socketChannel.isConnected()) {
				try {
					// One write on a SocketChannel can move fewer bytes than remain, so the loop
					// repeats until the buffer is empty.
					while (bytebuf.hasRemaining()) {
						int len = socketChannel.write(bytebuf);
						// A negative byte count is treated like a broken connection: the frame
						// goes through reconnectByException and is not retried here.
						if (len < 0) {
							IMLogUtils.e("IM", "len < 0");
							bytebuf.clear();
							reconnectByException(cmd, objMsg);
							return;
						}
					}
					bytebuf.clear();
				} catch (IOException e) {
					if (e != null) {
						IMLogUtils.e("IM",
								"Write data IO exception, reconnect"
										+ e.getMessage());
						e.printStackTrace();
					}
					bytebuf.clear();
					reconnectByException(cmd, objMsg);
					return;

				} catch (NotYetConnectedException e) {
					if (e != null) {
						IMLogUtils.e("IM",
								"Write data IO exception, reconnect"
										+ e.getMessage());
						e.printStackTrace();
					}
					bytebuf.clear();
					reconnectByException(cmd, objMsg);
					return;
				}
				// The heartbeat executor's last-activity time is refreshed only after the whole
				// frame has been written.
				if (heartbeatscheduleexecutor != null) {
					heartbeatscheduleexecutor.setLastActivityTime();
				}
			} else {
				// broken for some reason, trigger a reconnection
				bytebuf.clear();
				reconnectByException(cmd, objMsg);
			}

		}
	}

	/**
	 * 连接出现异常
	 * 
	 * @param objMsg
	 */
	private void reconnectByException(int cmd, IMSPFrame objMsg) {
		// Marks the client offline, closes the channel and updates the pool. The frame is put back
		// only if isRePutPoolCmd accepts its command. Every pending handler callback and message
		// is then removed before message 498 is posted 3000 ms later, so only one delayed 498
		// stays queued.
		initResByException();
		if (isRePutPoolCmd(cmd))
			aPool.setMessage(objMsg);
		myHandler.removeCallbacksAndMessages(null);
		myHandler.sendEmptyMessageDelayed(498, 3000);
	}

	private void handleException() {
		// imsRelogin failing closes the connection resources and starts the lose-line timer;
		// success resets that timer instead.
		if (!imsRelogin()) {
			closeResByLoginFail();
			startLoseLineTimer();
		} else
			initloseLineTimer();
	}

	/**
	 * 设置正在登陆标志
	 * 
	 * @param isLogin
	 *            为true时如果已在登陆中则返回false
	 * @return
	 */
	private boolean setLogginingFlag(boolean isLogin) {
		// With true, it works as test-and-set: it returns false if the flag is already set and
		// sets it otherwise. With false, it always clears the flag and returns true.
		if (isLogin) {
			if (IMSGlobalVariable.getInstance().isLoginingFlag()) {
				IMLogUtils.v("IM",
						"Connecting systems new, return connect system cmd unavailable");
				return false;
			} else
				IMSGlobalVariable.getInstance().setLoginingFlag(isLogin);
			return true;
		} else {
			IMSGlobalVariable.getInstance().setLoginingFlag(isLogin);
			return true;
		}
	}

}
