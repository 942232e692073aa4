/*
 * Tracks network changes, keep-alive alarms, missed heartbeats and logout for the IM client, and
 * settles the frames held in SendMessagePool when the link changes. networkchangeprocess picks a
 * network type, preferring Wi-Fi, then mobile, then any active network, and passes it to
 * netWorkAvailable; with nothing connected it calls netWorkUnAvailable instead. The last network
 * type is stored in IMSStateManager and compared with each new one. Depending on the case, queued
 * frames are reported through commonNotify and dropped, or pruned. Reconnects are allowed only
 * when isReconetBynetNormal agrees, which reads global flags, a stored login flag and
 * connectivity.
 */
package ims.utils;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Time;

import ims.CallPlatformIImpl;
import ims.IMSGlobalVariable;
import ims.IMSdkEntry;
import ims.bean.FIFOEntry;
import ims.bean.IMSMessageLevel;
import ims.bean.IMSPFrame;
import ims.manager.IMSStateManager;
import ims.service.ReceiveMessageServiceBase;
import ims.service.SendMessagePool;
import ims.service.ServiceReceiver;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.PriorityBlockingQueue;

public class IMSUtils
{
  private static final int LOGIN = 1;
  public static final int STATUS_LOGINING = 6;
  public static final int STATUS_ONLINE = LOGIN;
  public static final int STATUS_OFFLINE = 0;

  /**
   * Because Wi-Fi is checked first, Wi-Fi wins when both Wi-Fi and mobile are connected. In each
   * connected branch, an online client whose stored network was a different type other than 0 has
   * its connection closed first. For example, going from GPRS to Wi-Fi closes the connection, but
   * coming back from offline (0) does not.
   */
  public static void networkchangeprocess(Context context, Handler myHandler) {
    ConnectivityManager manager = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);

    NetworkInfo gprs = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    if (wifi != null && wifi.isConnected()) {//判断无线网
      if (IMSStateManager.getInstance().isOnline() && 
          IMSStateManager.getInstance().getNetworkState() != IMSStateManager.NETWORK_STATE_WIFI &&
          IMSStateManager.getInstance().getNetworkState() != STATUS_OFFLINE) {
        ReceiveMessageServiceBase.messageSendClient.closeResByLoginFail();
      }
      netWorkAvailable(IMSStateManager.NETWORK_STATE_WIFI);
    }else if (gprs != null && gprs.isConnected()) {//判断gprs网络
      if (IMSStateManager.getInstance().isOnline() && 
          IMSStateManager.getInstance().getNetworkState() != IMSStateManager.NETWORK_STATE_GPRS &&
          IMSStateManager.getInstance().getNetworkState() != STATUS_OFFLINE) {
        ReceiveMessageServiceBase.messageSendClient.closeResByLoginFail();
      }
      netWorkAvailable(IMSStateManager.NETWORK_STATE_GPRS);
    }else{
      //其他，策略
      NetworkInfo networkInfo = manager.getActiveNetworkInfo();
      if (networkInfo != null && networkInfo.isConnected()) {
        if (IMSStateManager.getInstance().isOnline() && 
            IMSStateManager.getInstance().getNetworkState() != IMSStateManager.NETWORK_STATE_OTHER &&
            IMSStateManager.getInstance().getNetworkState() != STATUS_OFFLINE) {
          ReceiveMessageServiceBase.messageSendClient.closeResByLoginFail();
        }
        netWorkAvailable(IMSStateManager.NETWORK_STATE_OTHER);
      }else{
        netWorkUnAvailable();
        // Storing 0 makes the next connected event count as a return from offline rather than a
        // switch between network types.
        IMSStateManager.getInstance().setNetworkState(STATUS_OFFLINE);
      }
    }
  }

  /**
   * The checks below read the previous network type, so the new type is stored only at the end.
   */
  private static void netWorkAvailable(int status){
	  IMLogUtils.v("IM", "Network is now connected again!:" + status);
    // Only a switch between two connected types resets the ISA state. For example, GPRS followed
    // by WIFI calls initIsaByNetAvailable, while a previous state of 0 skips it.
    if(IMSStateManager.getInstance().getNetworkState() != STATUS_OFFLINE && 
        IMSStateManager.getInstance().getNetworkState() != status){
      IMLogUtils.e("IM", "Network is now connected set isa null" + "   by status change ");
      if (ReceiveMessageServiceBase.messageSendClient != null) {
        ReceiveMessageServiceBase.messageSendClient.initIsaByNetAvailable();
      }
    }
    
    // A reconnect starts only when the client is offline and isReconetBynetNormal agrees, and that
    // check refuses while a login is already running.
    if (!IMSStateManager.getInstance().isOnline() && isReconetBynetNormal()) {
      if (ReceiveMessageServiceBase.messageSendClient != null) {
        ReceiveMessageServiceBase.messageSendClient.initResByNetAvailable();
      }
      IMLogUtils.v("IM", "The network is available,send reconnect command");
      CallPlatformIImpl.getInstance().netWorkAvailable();
    }
    IMSStateManager.getInstance().setNetworkState(status);
  }
  
  private static void netWorkUnAvailable(){
    Log.v("IM", "NetUnAvailable set isa null");
    if (ReceiveMessageServiceBase.messageSendClient != null) {
      if(IMSStateManager.getInstance().isOnline()){
        // An online client gets a one-second grace period. The timer task then reads the online
        // flag again and either reports every pending message or expires only the old ones.
        Timer timer = new Timer();
        timer.schedule(new TimerTask()
        {
          @Override
          public void run()
          {
            if(!IMSStateManager.getInstance().isOnline()){
              exitSymDealMsgList();
            }else{
              //如果移动网络和无线网，瞬间断开和连接，而整个断开的过程超过1秒，第一次触发与第二次触发时，第二次触发时客户端处于在线状态
              //则针对的只是发消息这个行为过程中，消息没有被发出，而返回收到的却是成功，现做如下处理
              dealMsglistOuttime();
            }
          }
        }, 1000);
      }else{
        exitSymDealMsgList();
      }
      //发ISA状态检查没有回应，认为TCP端口实际上已经断开了
      ReceiveMessageServiceBase.messageSendClient.initIsaByNetUnAvailable();
      // These two calls run at once, before the timer task fires.
      ReceiveMessageServiceBase.messageSendClient.closeResByLoginFail();
    }else{
      CallPlatformIImpl.getInstance().netWorkUnAvailable();
    }
  }

  public static boolean JudgeNetWorkStatus()
  {
    Context context = IMSdkEntry.INSTANCE.context;
    if (context == null)
      return false;
    ConnectivityManager conManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); //获取网络服务
    if (conManager.getActiveNetworkInfo() != null)         //判断是否联网
    {
      return conManager.getActiveNetworkInfo().isAvailable();
    }
    return false;
  }

  @TargetApi(3)
  public static void startKeepAlives(Context context, Class<?> receiveclass, String action)
  {
    Time time = new Time();
    long now = System.currentTimeMillis();
    time.set(now + 67000);      //67秒后开启保活
    long startSec = time.toMillis(true);
    Intent i = new Intent();
    i.setClass(context, receiveclass);             //创建Intent对象
    i.setAction(action);
    // Request code 0 with FLAG_UPDATE_CURRENT makes a later call with an equal Intent replace this
    // alarm rather than add another. stopKeepAlives cancels it only if receiveclass and action
    // match the ones it builds.
    PendingIntent pi = PendingIntent  //获取PendingIntent
    .getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
    AlarmManager am = (AlarmManager)
    context.getSystemService(Context.ALARM_SERVICE); //获取闹钟管理的实例
    // The first firing is about 67,000 ms from now (1,000,000 gives about 1,067,000), then it
    // repeats every 300,000 ms and wakes the device.
    am.setRepeating(AlarmManager.RTC_WAKEUP, startSec, 5 * 60 * 1000, pi);//设置重复闹钟

  }

  /**
   * Escalates on unanswered heartbeats while online. A count of 0 or 1 sends a wait and adds one,
   * a count of 2 sends a checked heartbeat and moves to 3, and a count of 3 or more forces a
   * relogin. Starting from 0 with no reply, the fourth call relogs in.
   */
  public static void sendIMSheart() {
    if (IMSStateManager.getInstance().isOnline()) {
      int lostheartreplycount = IMSGlobalVariable.getInstance().getLoseheartreplycount();
      if (lostheartreplycount >= 3) {//连续3次没有响应，则认为已丧失连接
        forcelogoutInitAndLogin();
      } else if (lostheartreplycount == 2) {//连续2次没有响应，开启忙等双重检查
        CallPlatformIImpl.getInstance().s_check_heartbeat(CommUtil.generate());
        IMSGlobalVariable.getInstance().setLoseheartreplycount((IMSGlobalVariable.getInstance().getLoseheartreplycount() + 1));
      } else {//心跳响应丢失
        CallPlatformIImpl.getInstance().s_wait();
        IMSGlobalVariable.getInstance().setLoseheartreplycount((lostheartreplycount + 1));
      }
    }
  }

  public static void stopKeepAlives() {
    Context context = IMSdkEntry.INSTANCE.context;
    Intent i = new Intent();
    i.setClass(context, ServiceReceiver.class);
    i.setAction("com.nd.android.u.oap.91nd.action.ACTION_KEEPALIVE");
    PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
    AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    alarmMgr.cancel(pi);
  }

  /**
   * Tells the platform, stops the alarms, closes the client, then reports and drops every queued
   * message.
   */
  public static void logoutInit() {
    CallPlatformIImpl.getInstance().wy_logout_cb();
    stopKeepAlives();
    if (ReceiveMessageServiceBase.messageSendClient != null) {
      ReceiveMessageServiceBase.messageSendClient.closeResourceByLogout();
    }else{
      IMLogUtils.e("IM", "messageSendClient is null");
    }
    exitSymDealMsgList();
  }
  
  /**
   * Keeps only MIDDLE-priority frames queued, then asks the platform to reconnect even when no
   * send client exists.
   */
  public static void forcelogoutInitAndLogin() {
    if (ReceiveMessageServiceBase.messageSendClient != null) {
      ReceiveMessageServiceBase.messageSendClient.closeResByLoginFail();
      dealUnMsgPoollist();
    }else{
      IMLogUtils.e("IM", "messageSendClient is null");
    }
    CallPlatformIImpl.getInstance().netWorkAvailable();
  }
  
  /**
   * Unlike logoutInit, this leaves the alarms and the message pool untouched.
   */
  public static void notifylogoutInit() {
    if (ReceiveMessageServiceBase.messageSendClient != null) {
      ReceiveMessageServiceBase.messageSendClient.closeResourceByLogout();
    }else{
      IMLogUtils.e("IM", "messageSendClient is null");
    }
  }

  /**
   * Scans a toArray snapshot and returns true at the first frame whose generate id equals
   * generateId. A frame with a null id never matches.
   */
  public static boolean isExitMessagePoolById(String generateId) {
    PriorityBlockingQueue<FIFOEntry<IMSPFrame>> omsMsglist = SendMessagePool.getInstance().getQueue();
    Object[] omsMsgarr = omsMsglist.toArray();
    if (omsMsgarr != null) {
      int len = omsMsgarr.length;
      for (int i = 0; i < len; i++) {
        FIFOEntry<IMSPFrame> obj = (FIFOEntry<IMSPFrame>)omsMsgarr[i];
        IMSPFrame msg = obj.getEntry();
        String value = msg.getGenerateId();
        if(value != null && value.equals(generateId)){
          return true;
        }
      }
    }
    
    return false;
  }
  
  /**
   * Reports each frame that has a generate id and command 32, 65088 or 20480, then clears the
   * whole queue. Other frames are dropped without a report.
   */
  private static void exitSymDealMsgList() {
    PriorityBlockingQueue<FIFOEntry<IMSPFrame>> omsMsglist = SendMessagePool.getInstance().getQueue();
    Object[] omsMsgarr = omsMsglist.toArray();
    if (omsMsgarr != null) {
      int len = omsMsgarr.length;
      for (int i = 0; i < len; i++) {
        FIFOEntry<IMSPFrame> obj = (FIFOEntry<IMSPFrame>)omsMsgarr[i];
        IMSPFrame frame = obj.getEntry();
        
        String value = frame.getGenerateId();
        int cmd = frame.getCmd();
        IMLogUtils.v("debug", "exit list wseq:"+frame.getWseq()+"value:"+value);
        if(value != null){
          if(cmd == 32 || cmd == 65088 || cmd == 20480){
            IMSdkEntry.INSTANCE.commonNotify.notifyMessageSendResult(frame.msg);
          }
        }
      }
      omsMsglist.clear();
    }
  }
  
  public static void dealUnMsgPoollist() {
    PriorityBlockingQueue<FIFOEntry<IMSPFrame>> omsMsglist = SendMessagePool.getInstance().getQueue();
    Object[] omsMsgarr = omsMsglist.toArray();
    if (omsMsgarr != null) {
      int len = omsMsgarr.length;
      for (int i = 0; i < len; i++) {
        FIFOEntry<IMSPFrame> obj = (FIFOEntry<IMSPFrame>)omsMsgarr[i];
        IMSPFrame msg = obj.getEntry();
        IMSMessageLevel priority = msg.getPriority();
        // Comparing ordinals gives the same result as comparing the enum constants.
        if(priority.ordinal() != IMSMessageLevel.MIDDLE.ordinal()){
          omsMsglist.remove(obj);
        }
      }
    }
  }
  
  /**
   * A frame with an id and one of the three codes is reported and removed only when
   * getSecondTween, given the time taken from its id and 61, returns true. Otherwise it stays
   * queued. Every other frame is removed without a report.
   */
  public static void dealMsglistOuttime() {
    PriorityBlockingQueue<FIFOEntry<IMSPFrame>> omsMsglist = SendMessagePool.getInstance().getQueue();
    Object[] omsMsgarr = omsMsglist.toArray();
    if (omsMsgarr != null) {
      int len = omsMsgarr.length;
      for (int i = 0; i < len; i++) {
        FIFOEntry<IMSPFrame> obj = (FIFOEntry<IMSPFrame>)omsMsgarr[i];
        IMSPFrame frame = obj.getEntry();
        int cmd = frame.getCmd();
        String value = frame.getGenerateId();
        if(value != null && (cmd == 32 || cmd == 65088 || cmd == 20480)){
          if(CommUtil.getSecondTween(CommUtil.getcurrentTimeMillis(value), 61)){
            IMSdkEntry.INSTANCE.commonNotify.notifyMessageSendResult(frame.msg);
            omsMsglist.remove(obj);
          }
        }else{
          omsMsglist.remove(obj);
        }
      }
    }
  }
  
  /**
   * Offline only: sets the dealMsglist flag, and calls loginIMS unless the logining flag is
   * already set.
   */
  public static void prepareSendMessage() {
    if(!IMSStateManager.getInstance().isOnline()) {
      IMSGlobalVariable.getInstance().setDealMsglist(true);
      
      if(!IMSGlobalVariable.getInstance().isLoginingFlag()) {
        loginIMS();
      }
    }
  }
  
  /**
   * 判断掉线后是否可以重连
   */
  public static boolean isReconetByLoseLine() {
    // Needs all of these: not forced offline, identity not expired, login_flag equal to 1, and an
    // available network. Unlike isReconetBynetNormal, it ignores the logining flag.
    if (!IMSGlobalVariable.getInstance().isForceOffline() && !IMSGlobalVariable.getInstance().isIdentityExpired()
         && isNeedRestartService(IMSdkEntry.INSTANCE.context)
         && CommUtil.JudgeNetWorkStatus(IMSdkEntry.INSTANCE.context)) {
      return true;
    } else {
      IMLogUtils.e(
          "IM",
          "ReconetBynetNormal fail:isForceOffline:" + IMSGlobalVariable.getInstance().isForceOffline() + ",isIdentityExpired:"
              + IMSGlobalVariable.getInstance().isIdentityExpired() +
              ",isNeedStartService:" + isNeedRestartService(IMSdkEntry.INSTANCE.context) + ",JudgeNetWorkStatus:"
              + CommUtil.JudgeNetWorkStatus(IMSdkEntry.INSTANCE.context));
      return false;
    }
  }
  
  /**
   * Adds a refusal while a login is running, so netWorkAvailable cannot start a second login on
   * top of it.
   */
  public static boolean isReconetBynetNormal() {
    if (!IMSGlobalVariable.getInstance().isForceOffline() && !IMSGlobalVariable.getInstance().isIdentityExpired() && !IMSGlobalVariable.getInstance().isLoginingFlag()
         && isNeedRestartService(IMSdkEntry.INSTANCE.context)
         && CommUtil.JudgeNetWorkStatus(IMSdkEntry.INSTANCE.context)) {
      return true;
    } else {
      IMLogUtils.e(
          "IM",
          "ReconetBynetNormal fail:isForceOffline:" + IMSGlobalVariable.getInstance().isForceOffline() + ",isIdentityExpired:"
              + IMSGlobalVariable.getInstance().isIdentityExpired() + ",isLoginingFlag:" + IMSGlobalVariable.getInstance().isLoginingFlag() + ",isNeedStartService:"
              + isNeedRestartService(IMSdkEntry.INSTANCE.context) + ",JudgeNetWorkStatus:"
              + CommUtil.JudgeNetWorkStatus(IMSdkEntry.INSTANCE.context));
      return false;
    }
  }
  public static void loginIMS() {
    // A null or empty sid goes to ticket login, and any other sid goes to imsLogin.
    if (TextUtils.isEmpty(IMSdkEntry.INSTANCE.sdkDataSupplier.getSid(true))) {
      CallPlatformIImpl.getInstance().ticketLogin();
    } else {
      CallPlatformIImpl.getInstance().imsLogin();
    }
  }
  /**
   * True only when login_flag in the preferences LoginFlag writes equals 1. A missing key counts as 0.
   */
  public static boolean isNeedRestartService(Context context) { 
    if (context == null){
      IMLogUtils.e("CHAT", "isNeedRestartService context null");  //Context is null
      return false;
    }
    SharedPreferences sharedPreferences = context.getSharedPreferences("oap_shared_preference",
        Context.MODE_PRIVATE);//LoginFlag 所写的 SharedPreferences 文件名
    boolean flag = false;
    int login_flag = sharedPreferences.getInt("login_flag", 0);
    IMLogUtils.d("CHAT", "login flag = " + login_flag); //本次登录的flag值

    if (login_flag == 1){
      flag = true;
    }
    return flag;
  }
}
