/*
 * Holds the connection state shared by the send client: the NIO socket channel, its selector, the
 * server address and four timer executors. startSocketChannel looks up the server address from the
 * LBS service when none is cached. It connects while the channel is still blocking, then registers
 * the channel for reads on the selector that startReceiveThread hands to the receive client.
 * reConnectedService repeats this at most twice, one second apart. The cleanup methods mark the
 * state offline, stop timers and close the channel. The isa and connectLbsCount pair decides when
 * the next connect asks LBS again or falls back to the APN host.
 */
package ims.service;

import android.os.Handler;
import android.text.TextUtils;

import ims.IMSGlobalVariable;
import ims.IMSdkEntry;
import ims.manager.IMSStateManager;
import ims.manager.MessageACKManager;
import ims.utils.AssemblyIMSCmd;
import ims.utils.IMLogUtils;
import ims.utils.IMSUtils;
import ims.utils.NetWorkUtils;
import ims.utils.ReverseDataNarrow;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.NotYetConnectedException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

import javax.net.SocketFactory;

/**
 * 收发线程
 * 
 */
public class MessageSendClientBase {
	/**
	 * 65536 bytes serves both as the socket send and receive buffer size and as the largest LBS
	 * body length accepted.
	 */
	private static final int MAX_BUFFER_SIZE = 65536;
	protected MessageReceiveClient messageReceiveClient = null;
	protected Thread receiveMessageThread;
	protected Handler myHandler = null;
	protected Selector selector;
	private SocketFactory socketFactory = SocketFactory.getDefault();
	/**
	 * 10000 ms is used for the first connect and for both the connect and read timeouts of the LBS
	 * socket.
	 */
	private final int CONNECT_TIMEOUT = 10 * 1000;
	// 重连时的连接超时时间
	private final int RECONNECT_TIMEOUT = 2 * 1000;
	protected OverTimeScheduledExecutor overTimescheduleexecutor = null;
	protected CheckmsgScheduledExecutor checkmsgscheduleexecutor = null;
	protected HeartBeatScheduledExecutor heartbeatscheduleexecutor = null;
	protected LoseLineScheduledExecutor loselinescheduleexecutor = null;
	public boolean checkResult = false;
	protected SocketChannel socketChannel = null;
	/**
	 * Cached server address; when it is null, the next startSocketChannel looks it up through
	 * getInetSocketAddress.
	 */
	protected InetSocketAddress isa = null;
	// 防止多个线程同时请求lbs地址
	private byte[] lock = new byte[0];
	// 记录连接lbs失败的次数
	private int connectLbsCount = 0;

	/**
	 * 开启心跳定时器
	 */
	protected void startTimer() {
		// The first call creates the executor and gives it the handler; later calls restart the
		// existing one.
		if (heartbeatscheduleexecutor == null) {
			heartbeatscheduleexecutor = new HeartBeatScheduledExecutor();
			heartbeatscheduleexecutor.setHeartbeat(myHandler);
		} else
			heartbeatscheduleexecutor.startTimer();
	}

	/**
	 * 关闭心跳定时器
	 */
	protected void stopTimer() {
		IMLogUtils.v("IM", "stopTimer");

		if (heartbeatscheduleexecutor != null)

			heartbeatscheduleexecutor.stopTimer();
		else
			IMLogUtils.v("IM",
					"stopTimer heartbeatscheduleexecutor null");
	}

	/**
	 * 开启闹钟定时器
	 */
	protected void startAlarmTimer() {
		// Only posts message 499; the handler decides what starting the alarm means.
		myHandler.sendEmptyMessage(499);
	}

	/**
	 * 关闭闹钟定时器
	 */
	protected void stopAlarmTimer() {
		myHandler.sendEmptyMessage(500);
	}

	/**
	 * 开启超时定时器
	 */
	protected void startOverTimeTimer() {
		// Same create-or-restart pattern as the heartbeat timer; a restart first records a new
		// start time.
		if (overTimescheduleexecutor == null) {
			overTimescheduleexecutor = new OverTimeScheduledExecutor();
			overTimescheduleexecutor.setHeartbeat();
		} else {
			overTimescheduleexecutor.setLastOverTimerstartTime();

			overTimescheduleexecutor.starOverTimeScheduleTimer();
		}
	}

	/**
	 * 关闭超时定时器
	 */
	protected void stopOverTimer() {
		if (overTimescheduleexecutor != null) {

			overTimescheduleexecutor.stopOverTimer();
		}
	}

	/**
	 * 
	 * 功能描述 : 开启checkMsg定时器
	 */
	protected void starCheckmsgsuccessTimer() {
		// The first call creates the executor; later calls restart its check timer.
		if (checkmsgscheduleexecutor == null) {
			checkmsgscheduleexecutor = new CheckmsgScheduledExecutor();
			checkmsgscheduleexecutor.setHeartbeat();
		} else
			checkmsgscheduleexecutor.starCheckmsgsuccessTimer();
	}

	protected void startLoseLineTimer() {
		// Nothing is created or started when IMSUtils.JudgeNetWorkStatus returns false.
		if (IMSUtils.JudgeNetWorkStatus()) {
			if (loselinescheduleexecutor == null) {
				loselinescheduleexecutor = new LoseLineScheduledExecutor();
				loselinescheduleexecutor.setHeartbeat(myHandler);
			} else {
				loselinescheduleexecutor.startLoseLineTimer();
			}
		}
	}

	/**
	 * 建立 Socket 通道。
	 * 
	 * @return
	 */
	protected boolean startSocketChannel(boolean isrelogin) {
		boolean result = true;

		try {
			// closeSocketChannel always leaves socketChannel null, so every call opens a new
			// channel.
			closeSocketChannel();
			if (socketChannel == null || !socketChannel.isOpen()
					|| !socketChannel.isConnected()) {
				synchronized (lock) {
					if (isa == null
							|| isa.getHostName() == null
							|| "0.0.0.0".equals(isa.getHostName())) {
						if (!getInetSocketAddress())
							return false;
					}
					// 创建SocketChannel
					socketChannel = SocketChannel.open();
					Socket socketclient = socketChannel.socket();

					// 禁用Nagle算法
					// 使用于小数据即时传输，禁用Nagle算法，TCP无延时
					socketclient.setTcpNoDelay(true);
					// 设置存活探针
					socketclient.setKeepAlive(true);

					socketclient.setReceiveBufferSize(MAX_BUFFER_SIZE); // 64KB
					socketclient.setSendBufferSize(MAX_BUFFER_SIZE); // 64KB

					// A relogin connect waits 2000 ms and a first connect waits 10000 ms.
					// Non-blocking mode is set only after connect returns, and register requires
					// it.
					if (isrelogin)
						socketclient.connect(isa, RECONNECT_TIMEOUT);
					else
						socketclient.connect(isa, CONNECT_TIMEOUT);
				}
			}
			// 配置为非阻塞
			socketChannel.configureBlocking(false);

			// An existing open selector is reused; a new one is opened only when it is null or
			// closed, with the IPv4 preference set just before.
			if (selector == null || !selector.isOpen()) {
				System.setProperty("java.net.preferIPv4Stack", "true");
				System.setProperty("java.net.preferIPv6Addresses", "false");
				selector = Selector.open();
			}

			// 注册到selector等待读事件
			socketChannel.register(selector, SelectionKey.OP_READ);
		} catch (IOException e) {
			// Only IOException is caught. The channel may stay partly set up, and
			// reopenSocketChannel then closes it.
			e.printStackTrace();
			if (e != null)
				IMLogUtils.e("IM", "Failed to create a SocketChannel" + e.getMessage());
			result = false;
		}
		return result;
	}

	/**
	 * 开启接收消息线程
	 * 
	 * @return
	 */
	protected boolean startReceiveThread() {
		// If either the thread or the client is missing, both are rebuilt around the current
		// handler.
		if (receiveMessageThread == null || messageReceiveClient == null) {
			IMLogUtils.e("IM", "messageReceiveClient is null");
			receiveMessageThread = null;
			messageReceiveClient = null;
			messageReceiveClient = new MessageReceiveClient(myHandler);
			receiveMessageThread = new Thread(messageReceiveClient);
		}

		// The selector is handed over, and both flags are cleared before the thread is woken or
		// started.
		messageReceiveClient.setSocketChannel(selector);
		messageReceiveClient.setReceiveClientWaitFlag(false);
		messageReceiveClient.setNConnectFlag(false);
		// Action by thread state: WAITING is notified, RUNNABLE needs nothing, NEW is started, and
		// TERMINATED gets a new Thread. BLOCKED and TIMED_WAITING do nothing and still return
		// true.
		if (receiveMessageThread.getState() != null
				&& receiveMessageThread.getState() == Thread.State.WAITING) {
			messageReceiveClient.notifyMessageReceiveClientThread();
		} else if (receiveMessageThread.getState() != null
				&& receiveMessageThread.getState() == Thread.State.RUNNABLE) {
			return true;
		} else if (receiveMessageThread.getState() != null
				&& receiveMessageThread.getState() == Thread.State.NEW) {
			IMLogUtils.v("IM", "startReceiveThread status is start");
			receiveMessageThread.start();
		} else if (receiveMessageThread.getState() != null
				&& receiveMessageThread.getState() == Thread.State.TERMINATED) {
			IMLogUtils.v("IM", "startReceiveThread status is TERMINATED");
			if (messageReceiveClient == null) {
				Object lock = new Object();
				synchronized (lock) {
					messageReceiveClient = new MessageReceiveClient(myHandler);
					messageReceiveClient.setSocketChannel(selector);
					messageReceiveClient.setReceiveClientWaitFlag(false);
					messageReceiveClient.setNConnectFlag(false);
				}
			}
			// A terminated Thread cannot be started again, so a new Thread wraps the existing
			// client.
			receiveMessageThread = null;
			receiveMessageThread = new Thread(messageReceiveClient);
			receiveMessageThread.start();
		}
		return true;
	}

	/**
	 * 关闭网络
	 */
	protected void closeSocketChannel() {
		try {
			// Without a receive client, the selector is closed here. Otherwise the client is
			// flagged to wait and wake its selector, and the selector is left open for reuse.
			if (messageReceiveClient == null) {
				closeSelector();
			} else {
				messageReceiveClient.setNConnectFlag(true);
				messageReceiveClient.setReceiveClientWaitFlag(true);
				messageReceiveClient.wakeupSelector();
			}
			if (socketChannel != null) {
				socketChannel.close();
				socketChannel = null;
			}
			IMLogUtils.v("IM", "close socket success");
		} catch (IOException e) {
			// The reference is dropped even when close fails, so the next connect always opens a
			// new channel.
			socketChannel = null;
			IMLogUtils.v("IM", "close socket exception");
		}
	}

	/**
	 * 关闭selector
	 */
	public void closeSelector() {
		try {
			if (selector != null) {
				selector.close();
				selector = null;
				IMLogUtils.v("IM", "selector.close");
			}
		} catch (IOException e) {
			selector = null;
		}
	}

	/**
	 * 重新连接
	 * 
	 * @return boolean
	 */
	protected boolean reopenSocketChannel() {
		// 重开通道、selector
		if (!startSocketChannel(true)) {
			// After a failed open, both the selector and the channel are closed and set to null,
			// so the next attempt starts with new ones.
			if (selector != null) {
				try {
					selector.close();
					selector = null;
				} catch (IOException e) {
					selector = null;
				}
			}
			if (socketChannel != null) {
				try {
					socketChannel.close();
					socketChannel = null;
				} catch (IOException e2) {
					socketChannel = null;
				}
			}
			IMLogUtils.v("IM", "reopenSocketChannel is failed ");
			return false;
		}
		return true;
	}

	/**
	 * 重连网络
	 * 
	 * @return
	 */
	protected boolean reConnectedService() {
		// The counter starts at 1. The first failure raises it to 2, which is not above 2, so the
		// loop sleeps 1000 ms and tries again. The second failure raises it to 3 and the method
		// returns false. An interrupt during the sleep is logged and the loop continues.
		int reconnCounter = 1;
		boolean result = false;
		boolean stop = false;

		while (!stop) {
			// 重开通道、selector
			if (!reopenSocketChannel()) {
				IMLogUtils.v("IM", "Number of reconnect:" + reconnCounter);
				if (++reconnCounter > 2) {
					result = false;
					stop = true;
				} else {
					try {

						Thread.sleep(1000);
						IMLogUtils.v("IM", "sleep 500ms");
					} catch (InterruptedException e1) {

						IMLogUtils.v("IM", "InterruptedException");

					}
				}
			} else {
				result = true;
				stop = true;
			}
		}
		return result;
	}

	/**
	 * 发送线程是否已被唤醒
	 */
	private boolean bRunCondition = false;
	/**
	 * 设置线程等待发送消息, 唤醒线程
	 * 
	 * 
	 */
	protected void messageSendClientWaitForNotify() {
		// The condition is reset before waiting, so a notify sent before this call does not
		// release the thread. The loop guards against spurious wakeups, and an interrupt ends the
		// wait early.
		bRunCondition = false;
		synchronized (this) {
			try {
				while (!bRunCondition) {
					IMLogUtils.v("IM", "MessageSendClient Status is WAITING");
					wait();
				}
			} catch (InterruptedException e) {
				IMLogUtils.v("IM", "MessageSendClient  is WAITING exception");
			}
		}
	}

	/**
	 * 通知消息发送线程
	 */
	public void notifyMessageSendClientThread() {
		synchronized (this) {
			IMLogUtils.v("IM", "startReceiveThread  status is notify");
			// The flag is set inside the same monitor as the notify, so the waiting loop sees it
			// when it wakes.
			bRunCondition = true;
			notify();
		}
	}

	/**
	 * 从lbs获取服务器地址
	 */
	@SuppressWarnings("resource")
	private boolean getInetSocketAddress() {
		String url = IMSdkEntry.INSTANCE.sdkDataSupplier.getLBS_Url();
		int port = IMSdkEntry.INSTANCE.sdkDataSupplier.getLBS_Port();
		// In inner mode the configured URL and port are used directly, with no LBS request.
		if (IMSdkEntry.INSTANCE.sdkDataSupplier.isInner()){
			isa = new InetSocketAddress(url, port);
			return true;
		}
		byte[] cmdbyte = AssemblyIMSCmd.lbscb();

		Socket socket = null;
		OutputStream out = null;
		InputStream in = null;
		try {

			socket = socketFactory.createSocket();
			socket.connect(new InetSocketAddress(url, port), CONNECT_TIMEOUT);
			socket.setSoTimeout(CONNECT_TIMEOUT);

			socket.setTcpNoDelay(true);
			socket.setKeepAlive(true);
			out = socket.getOutputStream();
			out.write(cmdbyte);
			out.flush();
			in = socket.getInputStream();
			// The reply header has a fixed 20 bytes. readFully throws if the stream ends early,
			// and the body length is the int at offset 16.
			byte[] header = new byte[20];
			new DataInputStream(in).readFully(header);
			// 获取返回包中，body 长度
			int lengthValue = ReverseDataNarrow.bytesToInt(header, 16);
			// A negative length or one above 65536 is rejected before the array is allocated, and
			// the catch block handles it like any other failure.
			if (lengthValue < 0 || lengthValue > MAX_BUFFER_SIZE) {
				throw new IOException("Invalid LBS body length: " + lengthValue);
			}

			byte[] body = new byte[lengthValue];
			new DataInputStream(in).readFully(body);
			// 获取IP
			int iIpByte = ReverseDataNarrow.bytesToInt(body, 0);
			String strServerIp = ReverseDataNarrow.longToIP(iIpByte);
			// 获取端口
			port = ReverseDataNarrow.bytesToShort(body, 4);

			isa = new InetSocketAddress(strServerIp, port);
			// 获取SFS地址
			String sfs = ReverseDataNarrow.getSFSUrl(body, 18,
					(lengthValue - 18));
			// A non-empty SFS address gets a trailing slash before it is passed to commonNotify.
			if (!TextUtils.isEmpty(sfs) && !sfs.endsWith("/"))
				sfs = sfs + "/";
			IMSdkEntry.INSTANCE.commonNotify.setSFSFromLBS(sfs);
		} catch (Exception e) {
			// Every failure clears isa and counts up. Only the second failure since the last reset
			// tries the APN host; if that host is null, the method returns false. From the third
			// failure on, the count is past 2 and no APN attempt is made.
			isa = null;
			// 第二次连接lbs失败时，改用apn的ip和端口
			connectLbsCount++;
			if (connectLbsCount == 2) {
				String host = NetWorkUtils
						.getIpFromAPN(IMSdkEntry.INSTANCE.context);
				if (null != host) {
					port = NetWorkUtils
							.getPortFromAPN(IMSdkEntry.INSTANCE.context);
					isa = new InetSocketAddress(host, port);
					return true;
				}
			}
			IMLogUtils.e("IM", "get LBS address failture and set isa null:" + e.getMessage());
			e.printStackTrace();
			return false;
		} finally {

			// The streams and the LBS socket are closed here on both success and failure; errors
			// while closing are only printed.
			try {
				if (out != null) {
					out.close();// 关闭输出流
				}
				if (in != null) {
					in.close();// 关闭输入流
				}
				if (socket != null) {
					socket.close();// 关闭socket
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 登录失败，需要删除此次所有操作的资源(关闭网络，acc)
	 */
	public void closeResByLoginFail() {
		// 登录失败 关闭网络
		IMSStateManager.getInstance().setConnectState(IMSStateManager.CONNECT_STATE_OFFLINE);
		// After marking the state offline, this stops the alarm through handler message 500, stops
		// the heartbeat and closes the channel. isa is kept, so the next connect reuses the same
		// server address.
		stopAlarmTimer();
		stopTimer();
		closeSocketChannel();
	}

	/**
	 * 登录成功后 初始化资源
	 * 
	 * @param isLoseLineLogin
	 *            为false时需要初始化掉线定时器
	 */
	public void initResByLogin(boolean isLoseLineLogin) {
		// Only a login that is not a lose-line login resets the lose-line timer.
		if (!isLoseLineLogin)
			initloseLineTimer();
	}

	/**
	 * 异常之后做资源初始化
	 */
	public void initResByException() {
		IMSStateManager.getInstance().setConnectState(IMSStateManager.CONNECT_STATE_OFFLINE);

		// isa is kept, so a reconnect after an exception goes back to the same server.
		closeSocketChannel();
		stateChangeDealPool();

	}

	/**
	 * 被踢之后做的资源初始化，关闭acc 网络
	 */
	public void closeResourceByLogout() {
		closeResByLoginFail();

		// After the connection is closed, MessageACKManager processes the messages still waiting
		// for ACK as offline.
		MessageACKManager.getInstance().processMessagesOffLine();
	}

	/**
	 * 改变消息状态
	 */
	public void stateChangeDealPool() {
		IMSUtils.dealUnMsgPoollist();
	}

	/**
	 * 网络可用重登清空资源
	 */
	public void initResByNetAvailable() {
		IMSStateManager.getInstance().setConnectState(IMSStateManager.CONNECT_STATE_OFFLINE);
		closeSocketChannel();
	}

	/**
	 * 网络有效初始化isa
	 */
	public void initIsaByNetAvailable() {
		synchronized (lock) {
			// This reset uses the same lock as the lookup in startSocketChannel, so the next
			// connect asks LBS again and APN fallback counting starts over.
			isa = null;
			connectLbsCount = 0;
		}
	}

	/**
	 * 网络无效初始化isa
	 */
	public void initIsaByNetUnAvailable() {
		// Unlike the network-available reset, this one takes no lock and keeps the LBS failure
		// count.
		isa = null;
	}

	protected void initloseLineTimer() {
		if (loselinescheduleexecutor != null)
			loselinescheduleexecutor.initloseLineTimer();
	}

	/**
	 * 根据掉线重连次数判断是否需要处理待发消息队列，必要时重置isa
	 * 
	 * @return
	 */
	protected boolean isDealMsglist() {
		boolean isDeal = false;
		if (loselinescheduleexecutor != null) {
			// With the global flag set, any count divisible by 3, including 0, returns true and
			// clears isa. Without it, counts 5, 10, 15 and so on return true and clear isa. Count
			// 2 clears isa but returns false, and a count of 4 changes nothing.
			int count = loselinescheduleexecutor.getLoseLineCount();
			if (IMSGlobalVariable.getInstance().isDealMsglist()) {
				if (count % 3 == 0) {
					IMLogUtils.v("IM", "isDealMsglist set isa null");
					isDeal = true;
					isa = null;
				}
			} else {
				if (count > 0 && count % 5 == 0) {
					IMLogUtils.v("IM", "isDealMsglist set isa null");
					isDeal = true;
					isa = null;
				}else if(count == 2){
					IMLogUtils.v("IM", "isDealMsglist set isa null");
					isDeal = false;
					isa = null;
				}
			}
		}
		return isDeal;
	}

	protected boolean isLoseLine() {
		// Returns false while no lose-line executor exists.
		if (loselinescheduleexecutor != null)
			return loselinescheduleexecutor.isLoseLine();
		else
			return false;
	}

	/**
	 * 发送登出包
	 */
	public void sendOfflineCode() {
		try {
			byte[] cmdbyte = AssemblyIMSCmd.U_CMD_9();
			ByteBuffer bytebuf = ByteBuffer.wrap(cmdbyte);
			// One write call, with no loop for a partial write; a missing channel skips the write,
			// and IO errors are only printed.
			if (socketChannel != null)
				socketChannel.write(bytebuf);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NotYetConnectedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 		sendheatbeatcode
	 */
	public void sendHeartBeatCode() {
		try {
			byte[] cmdbyte = AssemblyIMSCmd.U_CMD_17();
			ByteBuffer bytebuf = ByteBuffer.wrap(cmdbyte);
			// Same single-write pattern as the logout packet.
			if (socketChannel != null)
				socketChannel.write(bytebuf);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NotYetConnectedException e) {
			e.printStackTrace();
		}
	}

	public void removeMessages() {
		// Removes every queued callback and message on the handler, including delayed reconnect
		// and timer messages.
		myHandler.removeCallbacksAndMessages(null);
	}
}
