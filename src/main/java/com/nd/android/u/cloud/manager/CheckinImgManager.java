/*
 * Shows a floating sign-in button over an activity and decides from the server whether it should
 * be visible. addFloatView must run first: until it does, floatView is null and hidden, show,
 * onPause and the UI step of checkAndShow skip the view. It adds the button hidden. checkAndShow
 * fetches today's sign-in status on a worker thread and, back on the UI thread, shows the button
 * only when the user has not signed in, recording the date when they have. A tap opens
 * DateWidgetActivity with request code SIGN_CODE.
 */
package com.nd.android.u.cloud.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.common.android.utils.http.HttpAuthException;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.http.HttpServerException;
import com.common.android.utils.http.ResponseException;
import com.nd.android.u.cloud.view.widge.FloatView;
import com.nd.android.u.controller.utils.JSONObjecthelper;
import com.nd.android.u.tasklib.R;
import com.nd.android.u.tast.TaskGlobalVariable;
import com.nd.android.u.tast.com.AjaxCom;
import com.nd.android.u.tast.experience.activity.DateWidgetActivity;
import com.product.android.business.manager.DataUpdateManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class CheckinImgManager {
	
	private WindowManager mWindowManager = null; 
	private WindowManager.LayoutParams windowManagerParams = null;
	private FloatView floatView = null;
	private Activity activity = null;
	
	/**
	 * Request code passed to startActivityForResult when the button is tapped; the host activity
	 * gets it back in its result callback.
	 */
	public final static int SIGN_CODE = 1000;
	
	public CheckinImgManager(WindowManager wm,Activity act){
		this.mWindowManager = wm;
		this.activity = act;
	}
	
	public void addFloatView(){
		
		// Re-adding first removes the earlier button, so at most one button is attached through
		// this manager.
		if(floatView != null){
			remove();
		}
		
		windowManagerParams = new WindowManager.LayoutParams();
		// 设置window type
		windowManagerParams.type = 3; 
		// 设置图片格式
		windowManagerParams.format = 1;
		// 设置Window flag
		windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | 
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;  
		
		
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// x is the full screen width and y half the height, offsets from the top-left set by the
		// gravity; a 1080x1920 screen gives x=1080, y=960. Zero metrics fall back to the corner.
		if(dm.widthPixels>0&&dm.heightPixels>0){
			windowManagerParams.x = dm.widthPixels; 
			windowManagerParams.y = dm.heightPixels/2;
		} else { 
			windowManagerParams.x = 0;
			windowManagerParams.y = 0;
		}
		windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		
		floatView = new FloatView(activity, windowManagerParams);
		// 浮动窗口按钮
		floatView.setId(1);
		floatView.setOnClickListener(onclick);
		floatView.setImageResource(R.drawable.float_sign);
		// Added hidden, so the button appears only after checkAndShow gets status 0.
		hidden();
		mWindowManager.addView(floatView, windowManagerParams); 
	}
	
	//隐藏图标
	public void hidden(){
		if(floatView!=null){
			floatView.setVisibility(View.GONE);
		}
	}
	//显示图标
	public void show(){
		if(floatView!=null){
			floatView.setVisibility(View.VISIBLE);
		}
	}
	
	//去掉图标
	public void onPause(){
		if(floatView!=null&&floatView.getVisibility()==View.VISIBLE){
			floatView.setVisibility(View.GONE);
		}
	}
	
	public void remove(){
		if(mWindowManager!=null){
			mWindowManager.removeViewImmediate(floatView);
			// Clearing the field is how addFloatView and the visibility methods tell that no
			// button is attached.
			floatView = null;
		}
	}
	
	
	public void checkAndShow(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				AjaxCom ac = new AjaxCom();
				JSONObject jsObj = null;
				// Stays -1 when the request throws or the reply has no "status" field; that value
				// hides the button like the signed-in case, but nothing is saved.
				int signed = -1;
				try {
					jsObj = ac.getTodayStatus();
				} catch (HttpAuthException e) {
					e.printStackTrace();
				} catch (ResponseException e) {
					e.printStackTrace();
				} catch (HttpServerException e) {
					e.printStackTrace();
				} catch (HttpException e) {
					e.printStackTrace();
				}
				if (jsObj != null && jsObj.has("status")) {
					signed = JSONObjecthelper.getInt(jsObj,"status");
				}
				final int signeds = signed;
				// View changes run on the UI thread; only the network call runs on the worker
				// thread.
				activity.runOnUiThread(new Runnable() {
					@SuppressLint("SimpleDateFormat") @Override
					public void run() {
						if(signeds == 0) { // 未签到
							if (floatView != null) {
								if (floatView.getVisibility() != View.VISIBLE) {
									floatView.setVisibility(View.VISIBLE);
								}
							}
						} else { // 已签到 签到状态： -1获取状态失败 0未签到 1已签到
							if (floatView != null)
								floatView.setVisibility(View.GONE);
		
							// Only status 1 updates the shared score object and saves today's date
							// in yyyy-MM-dd form under "sign_in_one_day".
							if (signeds == 1) {
								TaskGlobalVariable.getInstance().mOapScore
										.setSignstatus(1);
								// 保存上次签到日期
								SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
								Date curDate = new Date(System.currentTimeMillis());
								String str = sDateFormat.format(curDate);
								DataUpdateManager.getInstance().save(
										"sign_in_one_day", str);
							}
						}
					}
				});
			}
		}).start();
	}
	
	
	// 浮动窗口按钮监听
	private View.OnClickListener onclick  = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case 1:// 签到
				new Intent();
				Intent intent = new Intent(
						activity,
						DateWidgetActivity.class);
				// SIGN_CODE (1000) identifies this request when the result returns to the
				// activity.
				activity.startActivityForResult(intent,SIGN_CODE); 
				break;
			default:
				break;
			}
		}
	};
	
}
