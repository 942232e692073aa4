/*
 * Reads framed server packets from a non-blocking socket, decodes each one and dispatches it by
 * command code, all on one thread driven by a Selector. run waits on select and passes each
 * readable key to handleKey, which keeps reading until the channel is drained. It joins each read
 * with the bytes left over from the last one and calls onIOBuffer once per packet to parse it from
 * the shared buffer. Partial packets are carried between reads in buffered and bufferedSize. After
 * a disconnect, a logout or a fault the thread parks in waitForNotify until another thread calls
 * notifyMessageReceiveClientThread. Login replies also wake the send thread through
 * ReceiveMessageServiceBase.messageSendClient.
 */
package ims.service;

import android.os.Handler;

import ims.IMSGlobalVariable;
import ims.IMSdkEntry;
import ims.bean.MsgData;
import ims.manager.IMSStateManager;
import ims.manager.InnerMessageACKManager;
import ims.outInterface.IMessageParserInterface;
import ims.outInterface.MessageParserFactory;
import ims.utils.DataNarrow;
import ims.utils.IMLogUtils;
import ims.utils.IMSLoginUtilImpl;
import ims.utils.IMSUtils;
import ims.utils.ParseCmdUtil;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

public class MessageReceiveClient implements Runnable {

    /**
     * Largest packet (header plus body) onIOBuffer accepts right now; it starts at 64 KB and is
     * raised to 256 KB together with the two byte arrays after a BUFFERSIZEEXCEED.
     */
    private int mbufferSize = MAX_BUFFER_SIZE;
    private static final int MAX_BUFFER_SIZE = 64 * 1024;
    private static final int MAX_BUFFER_LIMIT = 256 * 1024;
    /**
     * Read buffer that every parse works on directly through buffer.array(); any carried bytes are
     * copied into its front before each read.
     */
    private ByteBuffer buffer = ByteBuffer.allocate(MAX_BUFFER_SIZE);

    /**
     * Carry-over store for the unparsed tail of the last read; only the first bufferedSize bytes
     * are meaningful, and resetting bufferedSize to 0 is how pending data is discarded.
     */
    private byte[] buffered = new byte[MAX_BUFFER_SIZE];
    private int bufferedSize = 0;
    private static final int BUFFERSIZEEXCEED = -2;
    private static final int OFFLINEFLAG = -1;
    /**
     * Minimum gap in milliseconds between two reconnect requests that run schedules after the
     * connection drops.
     */
    private static final long timeBetweenReconnect = 15000;
    private boolean bNoWaitCondition = false;
    private Selector selector ;
    /**
     * While true, run parks after each select returns instead of handling keys.
     */
    private boolean  receiveClientWaitFlag;
    private Handler myHandler;
    /**
     * While true, a dropped connection does not schedule a reconnect.
     */
    private boolean isNConnectFlag;
    private Date lastReconnectTime;

    public MessageReceiveClient(Handler handle) {
        myHandler = handle;
    }

    @Override
    public void run() {
        int num = 0;
        SelectionKey key = null;
        while (true) {
            try {
                // select blocks until a key is ready or wakeup is called; once wakeupSelector has
                // closed the selector this throws ClosedSelectorException, which the catch below
                // turns into a wait.
                num = selector.select();
                if (receiveClientWaitFlag) {
                    waitForNotify();
                    num = 0;
                }
                if (num < 1) {
                    continue;
                }

                Set<SelectionKey> keys = selector.selectedKeys();
                Iterator<SelectionKey> it = keys.iterator();

                while (it.hasNext()) {
                    key = (SelectionKey) it.next();
                    // Removing the key from the selected set is required, or the same key would be
                    // reported again on the next select.
                    it.remove();
                    if (!key.isValid()) {
                        continue;
                    }
                    if (key.isReadable()) {
                        // Only OFFLINEFLAG from handleKey means the socket was closed or failed;
                        // any other result just returns to select.
                        if (handleKey(key) == OFFLINEFLAG) {
                            bufferedSize = 0;
                            Date nowTime = new Date();
                            // A reconnect is scheduled only when reconnects are not suppressed and
                            // at least 15 s have passed since the last one. For example, a drop 10
                            // s after the previous reconnect falls to the logging branch, and
                            // nothing new is scheduled.
                            if (!isNConnectFlag
                                    && (lastReconnectTime == null || (nowTime
                                            .getTime() - lastReconnectTime
                                                .getTime()) > timeBetweenReconnect)) {
                                lastReconnectTime = nowTime;
                                if(ReceiveMessageServiceBase.messageSendClient!=null){
                                    ReceiveMessageServiceBase.messageSendClient.initResByException();
                                }else{
                                    IMSStateManager.getInstance().setConnectState(IMSStateManager.CONNECT_STATE_OFFLINE);
                                }
                                // Clears every pending callback and message on the handler so only
                                // one delayed 498 request is left queued.
                                myHandler.removeCallbacksAndMessages(null);
                                myHandler.sendEmptyMessageDelayed(498, 3000L);
                            } else {
                                if (!isNConnectFlag) {
                                    IMLogUtils.e("IM", "isNConnectFlag");
                                }
                                if (lastReconnectTime == null) {
                                    IMLogUtils.e("IM", "lastReconnectTime null");
                                } else if ((nowTime.getTime() - lastReconnectTime
                                        .getTime()) > timeBetweenReconnect) {
                                    IMLogUtils.e("IM", "timeBetweenReconnect");
                                }
                            }
                            // After any drop, throttled or not, the thread parks until it is
                            // notified, because the cancelled key has nothing more to read.
                            waitForNotify();
                        }
                    }
                }

            } catch (Exception e) {
                if (e != null) {
                    IMLogUtils.e("IM", new StringBuilder("Exception outter:")
                            .append(e.getMessage()).toString());
                }
                e.printStackTrace();
                // key is the last key taken from the iterator, so the exception cancels that key
                // even if it came from select itself.
                if (key != null) {
                    key.cancel();
                }
                bufferedSize = 0;
                waitForNotify();
            }
        }
    }

    /**
     * Drains one readable channel. Returns OFFLINEFLAG when the peer closed the stream or a read
     * threw, and 0 once read returns 0. It also returns 0 when a parsed command reported
     * OFFLINEFLAG, which stops the loop without starting a reconnect.
     */
    public int handleKey(SelectionKey key) {

        int ret = 0;
        SocketChannel socketChannel = (SocketChannel) key.channel();

        while (true) {
            try {
                buffer.clear();
                if (bufferedSize > 0) {
                    IMLogUtils.i("IM", new StringBuilder("buffer left last time: ")
                            .append(bufferedSize).toString());
                    // Leftover bytes go to the front of the buffer, and the position is set after
                    // them so the read appends new data right behind.
                    System.arraycopy(buffered, 0, buffer.array(), 0, bufferedSize);
                    buffer.position(bufferedSize);
                }
                // after read from the server
                int recvMsgSize = socketChannel.read(buffer);
                // A negative count is end of stream: the connection is closed, the key is
                // cancelled and the carried bytes are dropped.
                if (recvMsgSize < 0) {
                    bufferedSize = 0;
                    // socket closed or errors
                    IMLogUtils.e("IM", new StringBuilder("receive data fail: ")
                            .append(recvMsgSize).toString());
                    try {
                        socketChannel.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        socketChannel = null;
                    }
                    key.cancel();
                    ret = OFFLINEFLAG;
                    break;
                } else if (recvMsgSize == 0) {
                    break;
                }

                int recvedMsgSize = recvMsgSize + bufferedSize;
                bufferedSize = 0;

                if (recvedMsgSize > 0) {
                    // A header is 28 bytes (flag 4, status 2, skipped 12, command 2, sequence 4,
                    // length 4), so anything shorter is kept whole for the next read.
                    if (recvedMsgSize < 28) {
                        IMLogUtils.i("IM", new StringBuilder(
                                "keep this data for next use: ").append(
                                recvedMsgSize).toString());
                        bufferedSize = recvedMsgSize;
                        System.arraycopy(buffer.array(), 0, buffered, 0, bufferedSize);
                        continue;
                    }
                } else {
                    continue;
                }

                // parse as many complete packets as the buffer holds
                int result = 0;
                int tmp = 0;
                tmp = recvedMsgSize;
                int startPos = 0;
                // Each call parses at most one packet starting at startPos and returns how many
                // bytes remain after it. A positive value lower than tmp means a packet was
                // consumed; a value equal to tmp means the next packet is incomplete.
                while (true) {
                    result = onIOBuffer(tmp, startPos);
                    if (result > 0) {
                        // Nothing was consumed, so the incomplete tail is saved for the next read
                        // and parsing stops.
                        if (result == tmp) {
                            bufferedSize = result;
                            System.arraycopy(buffer.array(), startPos, buffered, 0, bufferedSize);
                            break;
                        }
                        // Moves past the consumed packet. For example, with tmp = 300 and a
                        // 128-byte first packet (28 header plus 100 body), result is 172, so
                        // startPos becomes 128 and tmp becomes 172.
                        startPos += (tmp - result);
                        tmp = result;
                    } else {
                        // Zero (everything consumed or dropped) also ends up at the break below
                        // with nothing carried over.
                        if (result == OFFLINEFLAG) {
                            bufferedSize = 0;
                            return 0;
                        } else if (result == BUFFERSIZEEXCEED) {
                            // The pending packet is too large for the current arrays but under 256
                            // KB, so both arrays grow to 256 KB and the unparsed tail is kept; the
                            // outer loop then reads the rest of the packet into the larger buffer.
                            buffered = new byte[MAX_BUFFER_LIMIT];
                            bufferedSize = tmp;
                            System.arraycopy(buffer.array(), startPos, buffered, 0, bufferedSize);
                            buffer = ByteBuffer.allocate(MAX_BUFFER_LIMIT);
                            mbufferSize = MAX_BUFFER_LIMIT;
                        }
                        break;
                    }
                }
            } catch (IOException e) {
                if (e != null) {
                    IMLogUtils.e("IM", new StringBuilder("read Exception:")
                            .append(e.getMessage()).toString());
                }
                try {
                    socketChannel.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                key.cancel();
                e.printStackTrace();
                ret = OFFLINEFLAG;
                break;
            }
        }
        return ret;
    }

    /**
     * Parses one packet from buffer.array() at startPos, with recvedMsgSize bytes available from
     * there. Returns the number of bytes left after the packet, the same count when the packet is
     * incomplete, 0 when everything pending must be dropped, or BUFFERSIZEEXCEED or OFFLINEFLAG.
     */
    private int onIOBuffer(int recvedMsgSize, int startPos) {
        // This local shadows the field of the same name, so every assignment to it below only sets
        // the return value.
        int bufferedSize = recvedMsgSize;
        if (recvedMsgSize < 28) {
            return bufferedSize;
        }

        MsgData msgdata;
        int index = 0;

        byte[] b = buffer.array();

        int dwFlag = DataNarrow.bytesToInt(b, startPos + index);
        index += 4;
        // A wrong flag value skips just these 4 bytes, so the caller moves 4 bytes forward and
        // tries again. For example, 100 available bytes return 96.
        if (dwFlag != 54328) {
            IMLogUtils.e("IM", new StringBuilder("dwFlag:").append(dwFlag).toString());
            bufferedSize = recvedMsgSize - index;
        } else {
            // status code
            int wStatusCode = DataNarrow.bytesToShort(b, startPos + index);
            index += 2;

            // skip the next 12 header bytes
            index += 12;

            int wCmd = DataNarrow
                    .bytesToShort(b, startPos + index);
            index += 2;

            int dwSeq = DataNarrow.bytesToInt(b, startPos + index);
            index += 4;

            IMLogUtils.v("IM", new StringBuilder(
                    "Received commands from server：").append(wCmd).append(" wseq:")
                    .append(dwSeq).toString());

            int contentLength = DataNarrow.bytesToInt(b, startPos + index);
            index += 4;
            // A negative length cannot be framed, so returning 0 discards all pending bytes.
            if (contentLength < 0) {
                IMLogUtils.e("IM", new StringBuilder("contentLength<0:")
                        .append(contentLength).toString());
                bufferedSize = 0;
                return 0;
            }
            // The whole packet, header included, must fit mbufferSize, which grows after a
            // BUFFERSIZEEXCEED. A packet over 256 KB causes everything pending to be discarded.
            if (index + contentLength > mbufferSize) {
                IMLogUtils.e("IM", new StringBuilder("contentLength>")
                        .append(MAX_BUFFER_SIZE).toString());
                // For example, a 100,000-byte body needs 100,028 bytes, which is over 65,536 but
                // within 262,144, so the buffers are grown. A 300,000-byte body is dropped.
                if (index + contentLength <= MAX_BUFFER_LIMIT) {
                    return BUFFERSIZEEXCEED;
                } else {
                    bufferedSize = 0;
                    return 0;
                }
            }

            int totalAnalyzes = index + contentLength;
            // A partly received body leaves the return value equal to recvedMsgSize, which tells
            // the caller to keep the bytes and wait for more.
            if (recvedMsgSize < totalAnalyzes) {
                IMLogUtils.i("IM", "no enough content data..");
            } else {
                byte[] selfContent = new byte[contentLength];
                System.arraycopy(b, startPos + index, selfContent, 0,
                        contentLength);

                msgdata = new MsgData();
                msgdata.setwStatusCode(wStatusCode);
                msgdata.setwCmd(wCmd);
                msgdata.setDwSeq(dwSeq);
                msgdata.setDwLength(contentLength);
                msgdata.setBody(selfContent);

                int ret = 0;
                // Command 9 logs out locally and parks this thread inside the parse. It reports
                // OFFLINEFLAG only after another thread wakes it.
                if (msgdata.getwCmd() == 9) {
                    IMSUtils.notifylogoutInit();
                    waitForNotify();
                    ret = -1;
                } else {
                    try {
                        ret = createMessagebyData(msgdata);
                    } catch (Exception e) {
                        e.printStackTrace();
                        IMLogUtils.e("IM", "Generates an Error Message");
                    }
                }
                if (ret == OFFLINEFLAG) {
                    return OFFLINEFLAG;
                }

                // Bytes after this packet; exactly one packet gives 0, which makes the caller stop
                // parsing this read.
                bufferedSize = recvedMsgSize - totalAnalyzes;
                if (bufferedSize <= 0) {
                    bufferedSize = 0;
                }
            }
        }
        return bufferedSize;

    }

    /**
     * Despite its name, this stores the Selector that run waits on; it must be set before run
     * starts, or the first select fails and the thread parks.
     */
    public void setSocketChannel(Selector selector2) {
        selector = selector2;    
    }

    public void setReceiveClientWaitFlag(boolean receiveClientWaitFlag) {
        this.receiveClientWaitFlag = receiveClientWaitFlag;
    }

    public void setNConnectFlag(boolean isNConnectFlag) {
        this.isNConnectFlag = isNConnectFlag;
    }

    /**
     * Wakes a blocked select and then closes the selector, so run is sent into waitForNotify
     * through the select exception. It also closes the send client's selector and discards carried
     * bytes; a new selector has to be set before the thread is released.
     */
    public void wakeupSelector() {
        try{
            if (selector != null) {
                selector.wakeup();
            }
        }catch(ClosedSelectorException e){
            e.printStackTrace();
        }
        try {
            if (selector != null) {
                selector.close();
                selector = null;
                IMLogUtils.v("IM", "selector.close");
            }
        } catch (IOException e) {
            selector = null;
            e.printStackTrace();
        }
        if(ReceiveMessageServiceBase.messageSendClient!=null){
            ReceiveMessageServiceBase.messageSendClient.closeSelector();
        }
        bufferedSize = 0;
    }

    /**
     * Blocks the calling thread on this object's monitor until notifyMessageReceiveClientThread
     * runs. The flag is reset first, so only a notify issued after this point releases it, and the
     * loop absorbs spurious wakeups. An interrupt ends the wait early.
     */
    private void waitForNotify() {
        bNoWaitCondition = false;
        IMLogUtils.v("IM", "MessageReceiveClient is wait");
        try {
            synchronized (this) {
                while (!bNoWaitCondition) {
                    wait();
                }
            }
        } catch (InterruptedException e) {
            IMLogUtils.e("IM", "MessageReceiveClient is wait Exception");
        }
    }

    /**
     * Sets the flag inside the monitor before notify so the waiting loop sees it and exits.
     */
    public void notifyMessageReceiveClientThread() {
        synchronized (this) {
            bNoWaitCondition = true;
            IMLogUtils.v("IM", "startReceiveThread  status is notify");
            notify();
        }
    }

    /**
     * Routes a decoded packet by command code and returns -1 only for command 33 (forced offline,
     * after this thread has been parked and woken); every other command returns 0.
     */
    public int createMessagebyData(MsgData msg) {
        
        int cmd = msg.getwCmd();
        switch(cmd){
            // Heartbeat reply: resets the missed-heartbeat count and timeout flag and clears the
            // pending heartbeat sequence.
            case 17:{
                IMSGlobalVariable.getInstance().setLoseheartreplycount(0);
                IMSGlobalVariable.getInstance().setIsheatbeatTimeoutFlag(false);
                InnerMessageACKManager.getInstance().removeHeartBeatWseq();
                break;
            }
            case 33:{
                IMSUtils.notifylogoutInit();
                IMSdkEntry.INSTANCE.commonNotify.notifyOffline(true);
                IMSGlobalVariable.getInstance().setForceOffline(true);
                this.waitForNotify();
                return -1;
            }
            // Only status 200 counts as a successful authentication; any other status takes the
            // failure path.
            case 117:{
                int statusCodeFor117 = msg.getwStatusCode();
                if (statusCodeFor117 == 200) {
                    business_117_process(true);
                } else {
                    IMLogUtils.e("IM", "Login authentication failed:" + statusCodeFor117);
                    business_117_process(false);
                }
                break;
            }
            case 123: {
                int statusCodFor123 = msg.getwStatusCode();
                if (statusCodFor123 == 200) {
                    business_123_process(true);
                } else {
                    IMLogUtils.e("IM", "Login sdk failed:" + statusCodFor123);
                    business_123_process(false);
                }
                break;
            }
            case 36864:{
                 D_CMD_36864(msg);
                break;
            }
            case 66:{
                 D_CMD_66(msg);
                break;
            }
            default:{
                // Commands with no registered parser are ignored.
                IMessageParserInterface parser = MessageParserFactory.INSTANCE.getMessageParserInterface(cmd);
                if(parser!=null){
                    parser.parseMessage(cmd, msg);
                }
                break;
            }
        }
        return 0;
    }

    /**
     * Reports the result of command 123 to the send thread through checkResult and then wakes it.
     * On success it polls for the send thread to reach WAITING, at most 33 times with a 600 ms
     * sleep each (about 19.8 s). If the thread never gets there, checkResult is set false and the
     * thread is woken anyway.
     */
    public void business_123_process(boolean issuccess) {
        int count = 0;
        if (issuccess) {
            if(ReceiveMessageServiceBase.messageSendClient!=null){
                ReceiveMessageServiceBase.messageSendClient.checkResult = true;
            }
            while (true) {
                if (ReceiveMessageServiceBase.messageSendThread != null
                        && ReceiveMessageServiceBase.messageSendClient != null) {
                    if (ReceiveMessageServiceBase.messageSendThread.getState() == Thread.State.WAITING) {
                        IMLogUtils.v("IM", "messageSendClient notify");
                        ReceiveMessageServiceBase.messageSendClient
                                .notifyMessageSendClientThread();
                        IMLogUtils.v("IM",
                                "MessageReceiveClient  notify MessageSend 123");
                        break;
                    } else {
                        count++;
                        if (count <= 33) {
                            try {
                                IMLogUtils.v("IM", new StringBuilder(
                                        "123's count: " + count).toString());
                                Thread.sleep(600);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            IMLogUtils.e("IM",
                                    new StringBuilder("123's fail count: " + count)
                                            .toString());
                            // The fail branch runs on the 34th check, after 33 sleeps.
                            ReceiveMessageServiceBase.messageSendClient.checkResult = false;
                            IMLogUtils.e("IM", "messageSendClient timeout notify");
                            ReceiveMessageServiceBase.messageSendClient
                                    .notifyMessageSendClientThread();
                            break;
                        }
                    }
                } else {
                    IMLogUtils.e("IM", "messageSendClient and messageSendThread is null");
                    if(ReceiveMessageServiceBase.messageSendClient!=null){
                        ReceiveMessageServiceBase.messageSendClient.checkResult = false;
                        ReceiveMessageServiceBase.messageSendClient.notifyMessageSendClientThread();
                    }
                    break;
                }
            }
        } else {
            IMLogUtils.v("IM", "messageSendClient timeout notify");
            if (ReceiveMessageServiceBase.messageSendClient != null) {
                ReceiveMessageServiceBase.messageSendClient.checkResult = false;
                ReceiveMessageServiceBase.messageSendClient.notifyMessageSendClientThread();
            }
        }
    }

    /**
     * Same hand-off as business_123_process for command 117, with the same 33 tries at 600 ms. The
     * failure path also marks the session id as expired before waking the send thread.
     */
    public void business_117_process(boolean issuccess) {
        int count = 0;
        if (issuccess) {
            if (ReceiveMessageServiceBase.messageSendClient != null) {
                ReceiveMessageServiceBase.messageSendClient.checkResult = true;
            }
            while (true) {
                if (ReceiveMessageServiceBase.messageSendThread != null
                        && ReceiveMessageServiceBase.messageSendClient != null) {
                    if (ReceiveMessageServiceBase.messageSendThread.getState() == Thread.State.WAITING) {
                        IMLogUtils.v("IM", "messageSendClient notify");
                        ReceiveMessageServiceBase.messageSendClient.notifyMessageSendClientThread();
                        IMLogUtils.v("IM","MessageReceiveClient  notify MessageSend 117");
                        break;
                    } else {
                        count++;
                        if (count <= 33) {
                            try {
                                IMLogUtils.v("IM", new StringBuilder(
                                        "117's count: " + count).toString());
                                Thread.sleep(600);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            IMLogUtils.e("IM", new StringBuilder(
                                    "117's fail count: " + count).toString());
                            ReceiveMessageServiceBase.messageSendClient.checkResult = false;
                            IMLogUtils.e("IM", "messageSendClient timeout notify");
                            ReceiveMessageServiceBase.messageSendClient.notifyMessageSendClientThread();
                            break;
                        }
                    }
                } else {
                    IMLogUtils.e("IM", "messageSendClient and messageSendThread is null");
                    if (ReceiveMessageServiceBase.messageSendClient != null) {
                        ReceiveMessageServiceBase.messageSendClient.checkResult = false;
                        ReceiveMessageServiceBase.messageSendClient.notifyMessageSendClientThread();
                    }
                    break;
                }
            }
        } else {
            IMSdkEntry.INSTANCE.commonNotify.setExpiredSid();
            IMLogUtils.v("IM", "messageSendClient timeout notify");
            if (ReceiveMessageServiceBase.messageSendClient != null) {
                ReceiveMessageServiceBase.messageSendClient.checkResult = false;
                ReceiveMessageServiceBase.messageSendClient.notifyMessageSendClientThread();
            }
        }
    }

    /**
     * Only status 200 is handled. The body is read in this order: a short count of entries, then
     * for each entry 8 skipped bytes, a short description length and that many skipped bytes; a
     * long at the end is the id passed on.
     */
    private void D_CMD_36864(MsgData msg) {
        byte[] body = msg.getBody();
        ParseCmdUtil cmdutil = ParseCmdUtil.getInstance();
        if (msg.getwStatusCode() == 200) {
            cmdutil.setSrc(body);
            long my_multpt_id;
            int multpt_desclen;
            int multipoint_count = cmdutil.getShort();
            for (int k = 0; k < multipoint_count; k++) {
                cmdutil.moveIndex(8);
                multpt_desclen = cmdutil.getShort();
                cmdutil.moveIndex(multpt_desclen);
            }
            my_multpt_id = cmdutil.getLong();
            business_36864_process(my_multpt_id);
        }
    }

    /**
     * Wakes the send thread and clears its queued messages, then marks the connection online and
     * completes login with the given id. It polls at most 30 times at 600 ms (about 18 s). On
     * timeout it returns before the online steps, but when the send thread or client is null it
     * breaks and still carries them out.
     */
    public void business_36864_process(long my_multpt_id) {
        int count = 0;
        if (ReceiveMessageServiceBase.messageSendClient != null) {
            ReceiveMessageServiceBase.messageSendClient.checkResult = true;
        }
        while (true) {
            if (ReceiveMessageServiceBase.messageSendThread != null
                    && ReceiveMessageServiceBase.messageSendClient != null) {
                if (ReceiveMessageServiceBase.messageSendThread.getState() == Thread.State.WAITING) {
                    IMLogUtils.v("IM", "messageSendClient notify");
                    ReceiveMessageServiceBase.messageSendClient.notifyMessageSendClientThread();
                    ReceiveMessageServiceBase.messageSendClient.removeMessages();
                    IMLogUtils.v("IM", "MessageReceiveClient  notify MessageSend ");
                    break;
                } else {
                    count++;
                    if (count <= 30) {
                        try {
                            IMLogUtils.v("IM", new StringBuilder(
                                    "36864's count: " + count).toString());
                            Thread.sleep(600);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        IMLogUtils.e("IM", new StringBuilder(
                                "36864's fail count: " + count).toString());
                        ReceiveMessageServiceBase.messageSendClient.checkResult = false;
                        IMLogUtils.e("IM", "messageSendClient timeout notify");
                        ReceiveMessageServiceBase.messageSendClient.notifyMessageSendClientThread();
                        return;
                    }
                }
            } else {
                IMLogUtils.e("IM", "messageSendClient and messageSendThread is null");
                if (ReceiveMessageServiceBase.messageSendClient != null) {
                    ReceiveMessageServiceBase.messageSendClient.checkResult = false;
                    ReceiveMessageServiceBase.messageSendClient.notifyMessageSendClientThread();
                }
                break;
            }
        }
        // These resets clear the offline, expired-identity, heartbeat and message-list flags, so
        // that state left from an earlier session does not carry into this one.
        IMSdkEntry.INSTANCE.commonNotify.notifyOffline(false);
        IMSGlobalVariable.getInstance().setForceOffline(false);
        IMSdkEntry.INSTANCE.commonNotify.notifyIdentityExpired(false);
        IMSGlobalVariable.getInstance().setIdentityExpired(false);
        IMSGlobalVariable.getInstance().setLoseheartreplycount(0);
        IMSGlobalVariable.getInstance().setIsheatbeatTimeoutFlag(false);
        IMSGlobalVariable.getInstance().setDealMsglist(false);
        IMSStateManager.getInstance().setConnectState(IMSStateManager.CONNECT_STATE_ONLINE);
        // The send pool is woken only after the state is set online.
        SendMessagePool.getInstance().notifytMessagePool();
        IMSLoginUtilImpl.loginSucess(my_multpt_id);
    }

    private void D_CMD_66(MsgData msg) {
        byte[] body = msg.getBody();
        int statusCode = msg.getwStatusCode();
        // Both 0 and 200 are accepted; only then is the body read as one int of server time,
        // stored, and the fetch-error count reset.
        if (statusCode == 0 || statusCode == 200) {
            ParseCmdUtil cmdutil = ParseCmdUtil.getInstance();
            cmdutil.setSrc(body);
            int server_time = cmdutil.getInt();
            IMLogUtils.v("IM", "CWorkTime:"+server_time);
            IMSGlobalVariable.getInstance().setCwrokTime(server_time);
            IMSGlobalVariable.getInstance().setGetCwrokTimeErrorCount(0);
            InnerMessageACKManager.getInstance().removeCWorkTimeWseq();
        } else {
            IMLogUtils.e("IM", "get cworkTime statuscode unright");
            // The pending sequence is cleared on failure too, so this request is no longer treated
            // as awaiting an answer.
            InnerMessageACKManager.getInstance().removeCWorkTimeWseq();
        }
    }
}
