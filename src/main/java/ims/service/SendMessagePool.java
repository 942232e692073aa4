/*
 * A process-wide send queue: producers add frames and the send thread takes them. Frames are
 * wrapped in FIFOEntry inside a PriorityBlockingQueue, so FIFOEntry's comparison sets their order.
 * A UserSignal gate makes getMessage hold back while offline, until setMessageAndNotify or
 * notifytMessagePool signals it.
 */
package ims.service;

import ims.IMSdkEntry;
import ims.bean.FIFOEntry;
import ims.bean.IMSPFrame;
import ims.manager.IMSStateManager;
import ims.utils.IMLogUtils;
import ims.utils.UserSignal;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * 发送消息池，保存待发送的消息，等待IMS发送线程发给服务器
 * 
 */

public class SendMessagePool {
    // aryltMessagePool用来写入要发送的消息
    private static PriorityBlockingQueue<FIFOEntry<IMSPFrame>> aryltMessagePool = null;
    private static UserSignal signal = null;
    private static SendMessagePool _instance = null;
    
    // 可以保存两个字节能表示的最大整数个元素
    private static final int CAPABILITYMAXVALUE = 1 << 0x10;

    /**
     * The static queue and signal are created here, so they exist only after the first getInstance
     * call.
     */
    private SendMessagePool() {
        aryltMessagePool = new PriorityBlockingQueue<FIFOEntry<IMSPFrame>>(CAPABILITYMAXVALUE);
        signal = new UserSignal();
    };

    public static SendMessagePool getInstance() {
        if (_instance == null) {
            synchronized (SendMessagePool.class) {
                if (_instance == null) {
                    _instance = new SendMessagePool();
                }

            }
        }
        return _instance;

    }

    // 把消息加入队列
    public synchronized void setMessage(IMSPFrame btaryInput) {
        // Null frames are logged and dropped.
        if (btaryInput == null) {
            IMLogUtils.i("IM", "SendMessagePool setMessage is null");
            return;
        }
        
        FIFOEntry<IMSPFrame> fifoElement = new FIFOEntry<IMSPFrame>(btaryInput);
        // contains and remove use FIFOEntry's equals. A frame equal to one already queued replaces
        // it instead of adding a second copy.
        if (aryltMessagePool.contains(fifoElement)) {
            IMLogUtils.writeLogToFile(IMSdkEntry.INSTANCE.context, "send repeat message");
            aryltMessagePool.remove(fifoElement);
        }

        aryltMessagePool.add(fifoElement);
    }

    /*
     * 这个函数是供外部调用，接收外部消息， 将其自动加入到要发送的消息队列中
     */
    public synchronized void setMessageAndNotify(IMSPFrame btaryInput) {
        if (btaryInput == null) {
            IMLogUtils.i("IM", "SendMessagePool setMessage is null");
            return;
        }
        
        FIFOEntry<IMSPFrame> fifoElement = new FIFOEntry<IMSPFrame>(btaryInput);
        if (aryltMessagePool.contains(fifoElement)) {
            IMLogUtils.writeLogToFile(IMSdkEntry.INSTANCE.context, "send repeat message");
            aryltMessagePool.remove(fifoElement);
        }
        
        aryltMessagePool.add(fifoElement);
        
        // Unlike setMessage, this also releases a getMessage call that is blocked while offline.
        signal.notifyTheWait();
        IMLogUtils.v("IM", "online cmd notify ");
    }
    
    /**
     * 取队列的消息并将其取出
     */
    
    public IMSPFrame getMessage(boolean bNoWait) {
        // The offline wait is skipped when bNoWait is true or the state is online. An interrupt
        // during the wait is logged, and the method goes on to take.
        if (!IMSStateManager.getInstance().isOnline() && !bNoWait) {
            // 不在线时等待通知
            try {
                signal.waitForNotify();
            } catch (InterruptedException e) {
                e.printStackTrace();
                IMLogUtils.e("IM", "SendMessagePool getMessage InterruptedException");
            }
        }

        IMSPFrame objMsg = null;
        try {
            // take() blocks until a frame is queued; if interrupted, null is returned.
            objMsg = aryltMessagePool.take().getEntry();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return objMsg;
    }
    
    public void notifytMessagePool(){
        signal.notifyTheWait();
        IMLogUtils.v("IM", "online notify ");
    }
    
    public PriorityBlockingQueue<FIFOEntry<IMSPFrame>> getQueue(){
        return aryltMessagePool;
    }
}
