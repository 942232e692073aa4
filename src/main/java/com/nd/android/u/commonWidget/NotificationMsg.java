/*
 * Shows and clears the app's chat notifications through one shared instance that holds the system
 * notification service, the vibrator and a single-thread scheduler. Callers first build a
 * Notification with obtainNotify, which applies the user's sound and vibration settings. They then
 * pass it to showNotify, which waits one second, removes earlier notifications, may start the
 * popup activity, and posts the message notification followed by a separate LED notification. The
 * two notifications use ids derived from ResMapper.INSTANCE.APP_NAME, the light one two above it,
 * so each can be cancelled alone while cancelNotify clears everything.
 */
package com.nd.android.u.commonWidget;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.nd.android.u.allCommonUtils.PackageUtils;
import com.nd.android.u.controller.ChatConfiguration;
import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.controller.ResMapper;
import com.nd.android.u.controller.bean.CommonSettingConfig;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;

import ims.IMSdkEntry;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class NotificationMsg{
	
	private NotificationManager myNotiManager;
	/**
	 * obtainNotify edits this object and then replaces it on each call, so field values set on one
	 * call stay for the next unless overwritten.
	 */
	private Notification myNoti = new Notification();
	private Notification myNotiLight = new Notification();
	private ScheduledExecutorService mExecutorService;
    /**
     * The pending delayed post from showNotify, or null when none is scheduled; a newer call
     * cancels it so only the latest message is posted.
     */
    private ScheduledFuture<?> mScheduledFuture; 
    private Vibrator mVibrator;
    
    /**
     * Pattern for Vibrator.vibrate: wait 50 ms, vibrate 300 ms, then two zero-length entries; it
     * is played with repeat index -1, so it runs once.
     */
    private long mVibrate[] = {50, 300, 0, 0};//直接设置震动频率
	
	private static NotificationMsg instance = new NotificationMsg();
	public static NotificationMsg getInstance() {
		return instance;
	}
	
	/**
	 * Runs while the class loads, through the static instance, so IMSdkEntry.INSTANCE.context must
	 * already be set before getInstance is first reached.
	 */
	private NotificationMsg (){
		mVibrator = (Vibrator) IMSdkEntry.INSTANCE.context.getSystemService(Context.VIBRATOR_SERVICE);;
		myNotiManager  = (NotificationManager) IMSdkEntry.INSTANCE.context.getSystemService(Context.NOTIFICATION_SERVICE);
		mExecutorService = Executors.newSingleThreadScheduledExecutor();
	}
	
	private void notifyLight(){
		CommonSettingConfig config = ChatGlobalVariable.getInstance().getCommonconfig();
		// The LED notification is posted only when the light setting equals NOTICE_LIGHT;
		// otherwise this method does nothing.
		if(config.getLightReminder() == CommonSettingConfig.NOTICE_LIGHT){

			//设置提示灯
			myNotiLight.icon = ResMapper.INSTANCE.NOTI_ICON;
			myNotiLight.flags |= Notification.FLAG_SHOW_LIGHTS;
			myNotiLight.ledARGB = Color.BLUE;
			//设置开灯时间
			myNotiLight.ledOnMS = 300;
			//设置关灯时间
			myNotiLight.ledOffMS = 6000;

			// The id is two above the message id, so this LED notification stays separate and
			// cancelLigthNotify can remove it on its own.
			myNotiManager.notify(ResMapper.INSTANCE.APP_NAME + 2, myNotiLight);
		}
	}	
	
	/**
	 * popupWindow uses this to avoid starting the popup activity while a call is ringing or
	 * active.
	 */
	private boolean isIdle() {
		TelephonyManager tManager = (TelephonyManager) IMSdkEntry.INSTANCE.context.getSystemService(Context.TELEPHONY_SERVICE);
		int nSimCallState = tManager.getCallState();
		return nSimCallState == TelephonyManager.CALL_STATE_IDLE;
	}
	
	/**
	 * Drops any scheduled post and removes every notification this manager has shown; exceptions
	 * from the system service are printed, not thrown.
	 */
	public  void 	cancelNotify(){
		if(mScheduledFuture !=null)
		{
			mScheduledFuture.cancel(true);
			mScheduledFuture = null;
		}
		if(myNotiManager!=null)
			try{
				myNotiManager.cancelAll();
			}catch (Exception e) {
				e.printStackTrace();
			}
	}

	public  void 	cancelMsgNotify(){
		if(myNotiManager!=null)
			try{
				myNotiManager.cancel(ResMapper.INSTANCE.APP_NAME);
			}catch (Exception e) {
				e.printStackTrace();
			}
	}
	public  void cancelLigthNotify(){
		if(myNotiManager!=null)
			try{
				myNotiManager.cancel(ResMapper.INSTANCE.APP_NAME + 2);
			}catch (Exception e) {
			}
	}
	
	/**
	 * Clears the message and light notifications but leaves any scheduled post in place.
	 */
	public void callbackSetNotiType(){
		cancelMsgNotify();
		cancelLigthNotify();
	}
	
	public void showNotify(final Notification notification, final IMessageDisplay msg, final Boolean isEnablePopup){
		showNotify( notification,  msg,  isEnablePopup, null);
	}
	
	/**
	 * Debounces bursts: each call cancels the previous scheduled post and schedules a new one a
	 * second later on the scheduler thread, so several messages within a second produce only the
	 * last notification. A null notification schedules a task that does nothing.
	 */
	public void showNotify(final Notification notification, final IMessageDisplay msg,  final Boolean isEnablePopup, final Bundle bundle){
		if(mScheduledFuture !=null)
		{
			mScheduledFuture.cancel(true);
			mScheduledFuture = null;
		}
        mScheduledFuture = mExecutorService.schedule(new Runnable() {
			@Override
			public void run() {
				if(notification!=null){
					cancelNotify();
					if(ChatConfiguration.INSTANCE.popMessageActivity !=null && isEnablePopup && bundle !=null)
					{
						popupWindow(msg, bundle);
					}
					myNotiManager.notify(ResMapper.INSTANCE.APP_NAME, notification);		
					notifyLight();
						
					mScheduledFuture.cancel(true);
		            mScheduledFuture = null;
				}
			}
		}, 1, TimeUnit.SECONDS);
	}
	
	public Notification obtainNotify(String flashText,String title ,String notice ,Intent notifyIntent){
		return obtainNotify(flashText, title, notice, notifyIntent,ResMapper.INSTANCE.NOTI_BREEDING);
	}
	public Notification obtainNotify(String flashText,String title ,String notice ,Intent notifyIntent,int soundId){
		
		CommonSettingConfig config = ChatGlobalVariable.getInstance().getCommonconfig();
		
		if(config.getSilent() == CommonSettingConfig.NOTICE_SOUND)
	        myNoti.sound = Uri.parse("android.resource://"+IMSdkEntry.INSTANCE.context.getPackageName() + "/" + soundId);
		else
			myNoti.sound = null;
		
		if(config.getTouchVibrate() == CommonSettingConfig.NOTICE_VIBRATE)
		{
			// Vibration happens immediately through the vibrator when the notification is built,
			// not when it is posted; in the other branch the default vibration bit is cleared.
			mVibrator.vibrate(mVibrate, -1);
		}
		else
			myNoti.defaults &= ~Notification.DEFAULT_VIBRATE;
		
		Context mContext = IMSdkEntry.INSTANCE.context;
		myNoti.icon = ResMapper.INSTANCE.NOTI_ICON;
        myNoti.tickerText = flashText;
        myNoti.flags |= Notification.FLAG_AUTO_CANCEL;
        myNoti.when = System.currentTimeMillis();
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT makes each call update the extras of the same
        // pending intent rather than create a new one.
        PendingIntent appIntent = PendingIntent.getActivity(mContext,
                       0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // recoverBuilder rebuilds a builder from the fields set above and adds the title, text and
        // tap intent; the result replaces myNoti and is returned.
        myNoti = Notification.Builder.recoverBuilder(mContext, myNoti).setContentTitle(title)
                .setContentText(notice).setContentIntent(appIntent).build();
        return myNoti;
	}
	
	protected void popupWindow(IMessageDisplay msg, Bundle bdl)
	{
		CommonSettingConfig config = ChatGlobalVariable.getInstance().getCommonconfig();
		
		boolean isPushMsgWindows = false;
		if(config.getPopup_reminder() == CommonSettingConfig.PUSH_WINDOW)	// 弹窗提醒
			isPushMsgWindows = true;
		
		// The popup starts only when the popup setting equals PUSH_WINDOW, PackageUtils reports
		// the app is not on top, and no call is in progress.
		if(isPushMsgWindows && !PackageUtils.isTopActivity(IMSdkEntry.INSTANCE.context, ChatGlobalVariable.getInstance().isOpenCamera) && isIdle()){
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			// The clone gives the started activity a separate Bundle object from the one the
			// caller passed in.
			Bundle bundle = (Bundle) bdl.clone();
			intent.setClass(IMSdkEntry.INSTANCE.context, ChatConfiguration.INSTANCE.popMessageActivity);
			intent.putExtras(bundle);
			IMSdkEntry.INSTANCE.context.startActivity(intent);
		}
	}

}
