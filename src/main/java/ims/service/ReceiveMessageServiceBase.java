/*
 * An Android Service that owns the static send client and its thread and reacts to system
 * broadcasts. onCreate starts the send thread and registers a receiver for screen-on, connectivity
 * and time changes. Those broadcasts lead to reconnect requests, a heartbeat wait, or restarting
 * keep-alives through the handler. The send client gets the same handler at construction, whose
 * codes start or stop keep-alives, recreate the send thread and report an exception. onDestroy
 * unregisters the receiver and, unless the service is stopped, may start the service again.
 */
package ims.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import ims.CallPlatformIImpl;
import ims.IMSGlobalVariable;
import ims.IMSdkEntry;
import ims.manager.IMSStateManager;
import ims.utils.IMLogUtils;
import ims.utils.IMSUtils;

/**
 * 接收后台消息
 * 消息发送接收对象
 * 
 */


public class ReceiveMessageServiceBase extends Service {

    protected static final String ACTION_STOP = "com.nd.android.action.STOP";
    public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    

    /**
     * Static so that other classes, such as the overtime executor, can read its state; replaced
     * each time createMessageSendThread runs.
     */
    public static Thread messageSendThread;

    /**
     * Created once and reused by every new send thread.
     */
    public static MessageSendClient messageSendClient;
    
    private ScreenOnReceiver mReceiver;

    /**
     * An instance field, so it is false in onCreate of each new instance.
     */
    private boolean isConvInited = false;

    // 服务停止标志
    protected boolean mStoped = false;

    // 处理发送线程及网络变化发来的消息
    private Handler myHandler = new Handler() {
        // Codes: 499 starts keep-alives, 500 stops them, 501 recreates the send thread and
        // requests a network-available login, and 498 reports an exception; other codes are
        // ignored.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int sType = msg.what;
            switch (sType) {
                case 499:
                	IMSUtils.startKeepAlives(IMSdkEntry.INSTANCE.context, ServiceReceiver.class, "com.nd.android.u.oap.91nd.action.ACTION_KEEPALIVE");
                    break;
                case 500:
                    IMSUtils.stopKeepAlives();
                    break;
                case 501:
                    createMessageSendThread(true);
                    break;

                case 498:
                    CallPlatformIImpl.getInstance().notifyException();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts a new thread over the same client. The previous thread reference is dropped but not
     * stopped here. With bstartIms true, it also calls netWorkAvailable.
     */
    public void createMessageSendThread(boolean bstartIms) {

        IMLogUtils.v("IM", "onCreate createMessageSendThread");
        if (messageSendClient == null) {
            messageSendClient = new MessageSendClient(myHandler);
        }
        messageSendThread = null;
        messageSendThread = new Thread(messageSendClient);
        messageSendThread.start();

        if (bstartIms) {
            CallPlatformIImpl.getInstance().netWorkAvailable();
        }

    }

    @Override
    public void onCreate() {

        super.onCreate();
        // Passes false on a fresh instance, so no login is requested from onCreate.
        createMessageSendThread(isConvInited);
        isConvInited = true;
        mStoped = false;
        register();
    }

    public void onStart(Intent intent, int startId) {

        IMLogUtils.v("IM", "onStart myservice");

        super.onStart(intent, startId);

    }

    @Override
    public void onDestroy() {

        IMLogUtils.v("IM", "onDestroy myservice");
        unregister();
        // Only when mStoped is false are keep-alives stopped and a restart considered. The restart
        // goes through the SDK context with an explicit Intent for ReceiveMessageService.
        if (!mStoped) {
            IMSUtils.stopKeepAlives();
            if (IMSUtils.isNeedRestartService(getApplicationContext())) {
                Context context = IMSdkEntry.INSTANCE.context;
                Intent createIntent = new Intent(context,ReceiveMessageService.class);
                context.startService(createIntent);
                mStoped = false;
            }
        }
        super.onDestroy();
    }

    public void register() {
        // 监听屏幕唤醒、网络变化和时间修改
        if (mReceiver == null){
            mReceiver = new ScreenOnReceiver();
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(CONNECTIVITY_CHANGE_ACTION);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        // SYSTEM_HIGH_PRIORITY affects only the delivery order among receivers of ordered
        // broadcasts.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        registerReceiver(mReceiver, filter);

    }

    public void actionStop(Context ctx, long uid, String lbs_url, int port) {
	}

	public void unregister() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

    public IBinder onBind(Intent intent) {

        return mBinder;
    }

    /**
     * Class for clients to access.
     */
    public class LocalBinder extends Binder {

        public ReceiveMessageServiceBase getService() {

            return ReceiveMessageServiceBase.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();

    /**
     * 检查屏幕唤醒对应做的操作
     */
    private void screenonCheckConnet() {
        // Offline: requests a reconnect only when isReconetBynetNormal allows it. Online: calls
        // s_wait and adds one to the lost heartbeat reply count, which is read just before the
        // call.
        if (!IMSStateManager.getInstance().isOnline()) {
            if (IMSUtils.isReconetBynetNormal()) {
                IMLogUtils.v("IM", "The network is available,send reconnect command");
                CallPlatformIImpl.getInstance().netWorkAvailable();
            }
        } else if (IMSStateManager.getInstance().isOnline()) {
            int loseHearCount = IMSGlobalVariable.getInstance().getLoseheartreplycount();
            CallPlatformIImpl.getInstance().s_wait();
            IMSGlobalVariable.getInstance().setLoseheartreplycount(loseHearCount + 1);
        }
    }

    /**
     * 监听网络连接或屏幕唤醒后在相关类中执行重连操作
     */
    class ScreenOnReceiver extends BroadcastReceiver {
        /**
         * Connectivity changes go to networkchangeprocess together with the handler. Time changes
         * restart keep-alives through code 499, and only while online.
         */
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (CONNECTIVITY_CHANGE_ACTION.equals(intent.getAction())) {
                    // 处理网络变化
                	IMSUtils.networkchangeprocess(ReceiveMessageServiceBase.this,
                            myHandler);
                } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    // 在屏幕唤醒的情况下，检测是否连接
                    screenonCheckConnet();

                } else if (intent.getAction().equals(Intent.ACTION_TIME_CHANGED)) {
                    IMLogUtils.v("IM", "ACTION_TIME_CHANGED");
                    if (IMSStateManager.getInstance().isOnline()) {
                        myHandler.sendEmptyMessage(499);
                    }
                }
            }
        }
    }

}
