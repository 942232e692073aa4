/*
 * Carries out numbered commands that other modules send through a shared command struct, which
 * holds both the inputs and the outputs. Each case reads its inputs from fields of bcs (obj1,
 * iPara, lPara, sPara, bPara). It either starts an activity or writes a result back into obj1,
 * obj2 or bPara. The return value is 0 on success and -1 when required input is missing or of the
 * wrong type. -2 means a server call, lookup or re-login failed, and -1001 means the command
 * number is not handled. Most cases expect a Context in obj1 and use it to launch one screen.
 */
package com.nd.android.u.commonInterfaceImpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.common.android.utils.StackManager;
import com.common.android.utils.http.HttpException;
import com.nd.address.ui.AddressSelector;
import com.nd.android.u.cloud.LoginManager;
import com.nd.android.u.cloud.OapApplication;
import com.nd.android.u.cloud.activity.MainFrameActivty;
import com.nd.android.u.cloud.activity.OtherContactActivity;
import com.nd.android.u.cloud.activity.SendFlowerTaskActivity;
import com.nd.android.u.cloud.activity.SeniorApplyActivity;
import com.nd.android.u.cloud.activity.SuggestSubitopinionActivity;
import com.nd.android.u.cloud.activity.TestingInfoActivity;
import com.nd.android.u.cloud.activity.UnicomFlowReceiveActivity;
import com.nd.android.u.cloud.activity.findfriends.FindFriendsActivity;
import com.nd.android.u.cloud.activity.friendRcmmnd.FriendRecommendActivity;
import com.nd.android.u.cloud.activity.friendRcmmnd.PersonCircleActivity;
import com.nd.android.u.cloud.activity.guide.VerificationActivity;
import com.nd.android.u.cloud.com.OapWoflowBagCom;
import com.nd.android.u.cloud.customapplication.DisplayMessage_App_BirthdayRemind;
import com.nd.android.u.cloud.helper.Utils;
import com.nd.android.u.cloud.manager.AppMenuManager;
import com.nd.android.u.contact.activity.AddFriendsActivity;
import com.nd.android.u.contact.business.SynOapApp;
import com.nd.android.u.contact.com.OapUserCom;
import com.nd.android.u.contact.dao.UserInfoDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.controller.observer.MessageDispatcher;
import com.nd.android.u.image.SimpleHeadImageLoader;
import com.nd.android.u.tast.experience.activity.ReceiveExperienceActivity;
import com.nd.rj.common.login.jobnumber.JobNumberLoginManager;
import com.nd.rj.common.login.jobnumber.LoginResultProcess;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.bean.UserInfo;
import com.product.android.business.config.Configuration;
import com.product.android.business.login.BindUser;
import com.product.android.business.login.IGetUserInfo;
import com.product.android.business.switchUser.SwitchUserReloadManager;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.ICommonInterObserver;

import ims.utils.CommUtil;

/**
 * The commands have no state kept between calls: every result lives only in the struct passed in
 * and in the return value.
 */
public class MainCommonInterImpl implements ICommonInterObserver
{
	@Override
	public int onCommonInterModelProc(int commandStatic, BaseCommonStruct bcs) 
	{
		// Starts at 0, so a case that never assigns nRet reports success (90003, 90005, 90008 with
		// valid text, and most screen launches).
		int nRet = 0;
		switch(commandStatic)
		{
	        //get icon
		case 90002: 
            {
            	// The ImageView to fill must arrive in obj1; any other type, or null, yields -1
            	// and nothing is drawn.
            	if (bcs != null && bcs.obj1 != null && bcs.obj1 instanceof ImageView)
            	{
            		ImageView faceimg = (ImageView)bcs.obj1;        		
            		// The icon URL is built from iPara and sPara plus the fixed "f64" argument,
            		// and those same two values are passed again to the loader below.
            		String strUrl  = SynOapApp.getMenuIconUrl(bcs.iPara, bcs.sPara, "f64");
            		SimpleHeadImageLoader.display(faceimg, bcs.lPara, bcs.iPara, 
            				bcs.sPara, strUrl);
            	}
            	else
            	{
            		nRet = -1;
            	}
            }
            break;
           
        case 90003:
        {
			
			// The answer is returned in bPara, looked up by the id in lPara; nRet stays 0 whatever
			// the cache says.
			bcs.bPara = OapApplication.getmProfileUserShowImageCacheManager().
			            hasShowUpdateTime(bcs.lPara);
        }
            break;

        case 90005: // 刷新通讯录
        {
        	// Reloads business info for the currently bound user; bcs is not read, so this command
        	// needs no struct contents.
        	LoginManager.getBusinessInfo(ApplicationVariable.INSTANCE.getIUser().getBindUser());
        }
            break;
            
        case 90006: // 送花
        {
        	if (bcs == null || bcs.obj1 == null || !(bcs.obj1 instanceof Context))
        	{
        		nRet = -1;
        		break;
        	}
        	Context cont = (Context)bcs.obj1;
        	Intent intent = new Intent(cont, SendFlowerTaskActivity.class);
        	// itemid is attached only for a positive lPara, while flowernum (iPara) is always
        	// attached.
        	if (bcs.lPara > 0)
        	{
        		intent.putExtra("itemid", bcs.lPara);
        	}
        	intent.putExtra("flowernum", bcs.iPara);
        	if (!TextUtils.isEmpty(bcs.sPara))
        	{
        		// A non-numeric sPara such as "abc" is caught below and sends defaultflowernum 0,
        		// while "5" sends 5; an empty sPara omits the extra entirely.
        		int defaultflowerNum = 0;
        		try
        		{
        			defaultflowerNum = Integer.parseInt(bcs.sPara);
        		}
        		catch (NumberFormatException e)
        		{
        			e.printStackTrace();
        		}
        		intent.putExtra("defaultflowernum", defaultflowerNum);
        	}
        	cont.startActivity(intent);
        } 
            break;
            
        case 90008:
        	if (bcs == null || TextUtils.isEmpty(bcs.sPara))
        	{
        		nRet = -1;
        	}
        	else
        	{
        		// The reminder text in sPara becomes both the displayed and the original content
        		// of a birthday-reminder app message, which gets a generated id and its date
        		// before it is dispatched.
        		DisplayMessage_App_BirthdayRemind message = new DisplayMessage_App_BirthdayRemind();
        		message.displayContent = bcs.sPara;
        		message.oriMessage = bcs.sPara;
        		message.appId = Configuration.MYAPPID;
            	message.appCode = Configuration.BIRTHDAYREMINDCODE;
            	message.generateId = CommUtil.generate(3);
            	message.computeDate();
            	MessageDispatcher.getInstance().dispatchMessage(message.getProccessInterface(), false);
        	}
        	break;

        case 91001: // 获取当前用户信息
        {
        	if (bcs != null && bcs.obj1 != null && bcs.obj1 instanceof UserInfo)
        	{
        		// Preset to -2 so that a server miss (null user) or an HttpException reports -2;
        		// only a local hit or a successful fetch resets it to 0.
        		nRet = -2;
        		UserInfo userInfo = (UserInfo)bcs.obj1;
        		UserInfoDao dao = ContactDaoFactory.getImpl(UserInfoDao.class);
        		BindUser user = null;
        		if (dao != null)
        		{
        			// The local database is tried first; the server is contacted only when it has
        			// no bound user.
        			user = dao.findUserInfo();
        		}
        		if (user == null)
        		{
        			// 本地没有则从服务端获取并保存
        			OapUserCom userCom = new OapUserCom();
        			// The session id and OAP uid of the caller's UserInfo authorize and select the
        			// remote lookup.
        			userCom.setSid(userInfo.getSessionId());
        			try
        			{
        				user = userCom.getBindUserInfo(userInfo.getOapUid());
        				if (user != null)
        				{
        					LoginManager.getBusinessInfo(user);
        					// After the fetch, business info is loaded for the user and its
        					// isgetall value is set to 0 before the record is stored.
        					user.setIsgetall(0);
        					// The fetched user is cached only when a dao is available.
        					if (dao != null)
        					{
        						dao.insertUserInfo(user);
        					}
        					nRet = 0;
        				}
        			}
        			catch (HttpException e)
        			{
        				Log.d("MAIN_GET_CURRENT_USER_91001", e.getMessage());
        			}
        		}
        		else
        		{
        			nRet = 0;
        		}
        		// obj2 is assigned even when user is null, so callers must check the return code
        		// rather than obj2 alone.
        		bcs.obj2 = user;
        	}
        	else
        	{
        		nRet = -1;
        	}
        }
        	break;

        case 91002: // 身份过期后重新认证获取sid
        {
        	// Returns -2 when there is no network, when the identity is already flagged expired,
        	// or when re-authentication does not return 0.
        	nRet = -2;
        	if (CommUtil.JudgeNetWorkStatus(ApplicationVariable.INSTANCE.applicationContext)
        			&& !ApplicationVariable.INSTANCE.isIdentityExpired)
        	{
        		// The current sid is marked expired before logging in again; on success the new
        		// local sid is returned in obj2.
        		ApplicationVariable.INSTANCE.setExpiredSid();
        		if (LoginManager.loginauthentication() == 0)
        		{
        			ApplicationVariable.INSTANCE.isIdentityExpired = false;
        			bcs.obj2 = ApplicationVariable.INSTANCE.getLocalSid();
        			nRet = 0;
        		}
        		else
        		{
        			nRet = -2;
        		}
        	}
        }
        	break;

        case 91006: // 获取应用菜单
        {
        	if (bcs == null)
        	{
        		nRet = -1;
        		break;
        	}
        	// The menu for the id in lPara replaces whatever the caller put in obj1.
        	bcs.obj1 = AppMenuManager.getAppMenu(bcs.lPara);
        }
        	break;

        case 91007: // 根据编码获取家乡
        {
        	if (bcs == null || bcs.sPara == null)
        	{
        		nRet = -1;
        		break;
        	}
        	// The hometown code comes in sPara and the looked-up result replaces obj1; a null
        	// sPara gives -1.
        	bcs.obj1 = Utils.getHometownByCode(bcs.sPara);
        }
        	break;

        case 91008: // 根据编码获取学校名称
        {
        	if (bcs == null || bcs.sPara == null)
        	{
        		nRet = -1;
        		break;
        	}
        	// Same pattern as 91007: the school code comes in sPara and the name is returned in
        	// obj1.
        	bcs.obj1 = Utils.getSchoolNameByCode(bcs.sPara);
        }
        	break;

        case 91009: // 判断是否开通流量包
        {
        	if (bcs == null)
        	{
        		nRet = -1;
        		break;
        	}
        	try
        	{
        		// The answer is returned in bPara; an HttpException leaves bPara unchanged and
        		// reports -2.
        		bcs.bPara = new OapWoflowBagCom().judgeOpenWoflowBag();
        		nRet = 0;
        	}
        	catch (HttpException e)
        	{
        		e.printStackTrace();
        		nRet = -2;
        	}
        }
        	break;
 
        case 92001:   
        {
        	if (bcs != null && bcs.obj1 != null && bcs.obj1 instanceof Context)
        	{        		
                final Context context = (Context)bcs.obj1;
                
            	// Stored account info is cleared before the login screen opens, so the next user
            	// starts from an empty account state.
            	Utils.clearAccountInfo(context);

            	// The login flow runs asynchronously; the callbacks below decide where the user
            	// lands once the login screen reports back.
            	JobNumberLoginManager.INSTANCE.callLoginActivity(context,null,
            			new LoginResultProcess() {
      			  			@Override
      			  			public void loginSuccessCalledInMainThread(Activity loginActivity, IGetUserInfo loginSuccessUser) 
              			    {
      			  				// Base handling runs first. Then a user with a unit either has
      			  				// reload flags set (when hasGuide is true) or sees the welcome
      			  				// screen. A user without one has the stack closed and is sent to
      			  				// verification.
      			  				super.loginSuccessCalledInMainThread(loginActivity,loginSuccessUser);
      			  				
      			  				if (Utils.hasUnit(loginActivity, loginSuccessUser, true))
              	            	{
              	        			if (this.hasGuide()){
              	        				SwitchUserReloadManager.INSTANCE.setAllReloadFlag();
              	        			}
              	        			else{
              	        				lunchWelcomeActivity(context);
              	        			}
          	                    }
          	                	else
          	                	{          		                  
          	                		StackManager.closeActivitys();
          	                		Intent intent = new Intent(context, VerificationActivity.class); 
          	                		context.startActivity(intent);    
          	                    }
      			  			 	// The login activity is finished on both branches, after the next
      			  			 	// screen has been chosen.
      			  			 	loginActivity.finish();                
              			    }
      			  			
      			  			@Override
                            public void returnWithoutLogin()
                            {
                           		 // Leaving the login screen without logging in closes the tracked
                           		 // activities.
                           		 StackManager.closeActivitys();
                            }

              			  });
            	// 0 only means the login screen was requested; the outcome arrives later through
            	// the callbacks.
            	nRet = 0;
            }
        	else
        	{
        		nRet = -1;
        	}
        }
            break;
            
        case 92002: // 通知切换到首页
        {
        	if (bcs != null && bcs.obj1 != null && bcs.obj1 instanceof Context)
        	{
        		Context con = (Context)bcs.obj1;
	    		Intent intent = new Intent(con, MainFrameActivty.class);

	            Bundle bundle = new Bundle();
	            // iPara is passed as the "id" extra; CLEAR_TOP reuses an existing main frame
	            // instead of stacking a new one, and NEW_TASK lets a non-Activity Context start
	            // it.
	            bundle.putInt("id", bcs.iPara);

	            intent.putExtras(bundle);

	            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

	            con.startActivity(intent);
        	}
        	else
        	{
        		nRet = -1;
        	}
        }
            break;
            
        case 92003: // 领取体验任务
        {  
        	if (bcs == null || bcs.obj1 == null || !(bcs.obj1 instanceof Context))
        	{
        		nRet = -1;
        		break;
        	}
        	Context con = (Context)bcs.obj1;
        	Intent intent = new Intent(con, ReceiveExperienceActivity.class);
        	con.startActivity(intent);
        }
            break;
            
        case 92004: // 发送意见反馈
        {   
        	if (bcs == null || bcs.obj1 == null || !(bcs.obj1 instanceof Context))
        	{
        		nRet = -1;
        		break;
        	}
        	Context context = (Context)bcs.obj1;
    		Intent intent = new Intent();
    		intent.setClass(context, SuggestSubitopinionActivity.class);
    		context.startActivity(intent);
    	
        }
            break;
            
        case 92007: // 启动朋友秀主页
        {
        	if (bcs == null || bcs.obj1 == null || !(bcs.obj1 instanceof Context))
        	{
        		nRet = -1;
        		break;
        	}
        	Context context = (Context)bcs.obj1;
    		Intent intent = new Intent();
    		intent.setClass(context, PersonCircleActivity.class);
    		context.startActivity(intent);
        }
            break;
            
        case 92008: // 启动别人的个人空间主页
        {        	
        	// lPara carries the uid of the space to open, so 0 is rejected as missing input.
        	if (bcs == null || bcs.obj1 == null || !(bcs.obj1 instanceof Context) || bcs.lPara == 0)
        	{
        		nRet = -1;
        		break;
        	}
        	Context context = (Context)bcs.obj1;
    		Intent intent = new Intent();
    		intent.putExtra("lUid", bcs.lPara);
    		intent.setClass(context, OtherContactActivity.class);
    		context.startActivity(intent);
        }
            break;
            
        case 92009: // 好友推荐列表
        {
        	if (bcs == null || bcs.obj1 == null || !(bcs.obj1 instanceof Context))
        	{
        		nRet = -1;
        		break;
        	}
        	Context context = (Context)bcs.obj1;
       	
    		Intent intent = new Intent();
    		intent.setClass(context, FriendRecommendActivity.class);
    		// APPID and APPCODE (from iPara and sPara) are added only when iPara is positive.
    		if (bcs.iPara > 0)
    		{
    			Bundle bundle = new Bundle();
    			bundle.putInt("APPID", bcs.iPara);
    			bundle.putString("APPCODE", bcs.sPara);
    			intent.putExtras(bundle);
    		}
    		// Unlike the other screen commands, the intent is not started here; it is returned in
    		// obj2 for the caller to launch.
    		bcs.obj2 = intent;	
        }
            break;

        case 92010: // 找朋友
        {
        	if (bcs == null || bcs.obj1 == null || !(bcs.obj1 instanceof Context))
        	{
        		nRet = -1;
        		break;
        	}
        	Context context = (Context)bcs.obj1;
       	
    		Intent intent = new Intent();
    		intent.setClass(context, FindFriendsActivity.class);
    		context.startActivity(intent);
        }
            break;
            
        case 92025: // 添加好友
        {
        	// A null obj1 fails the instanceof test too, so it also yields -1.
        	if (bcs == null || !(bcs.obj1 instanceof Context))
        	{
        		nRet = -1;
        		break;
        	}
        	Context context = (Context)bcs.obj1;
    		context.startActivity(new Intent(context, AddFriendsActivity.class));
        }
            break;
            
        case 92011: // 首页的通讯录子页面
        {
        	if (bcs == null || bcs.obj1 == null || !(bcs.obj1 instanceof Context))
        	{
        		nRet = -1;
        		break;
        	}
        	Context con = (Context)bcs.obj1;
    		Intent intent = new Intent(con, MainFrameActivty.class);
            Bundle bundle = new Bundle();
            // Same launch as 92002, except that the "id" extra is fixed at 4 instead of taken from
            // iPara.
            bundle.putInt("id", 4);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            con.startActivity(intent); 
        }
        	break;
        	
        case 92015:
        {
        	if (bcs == null || bcs.obj1 == null || !(bcs.obj1 instanceof Context))
        	{
        		nRet = -1;
        		break;
        	}
        	Context context = (Context)bcs.obj1;
        	Intent intent = new Intent(context, UnicomFlowReceiveActivity.class);
    		context.startActivity(intent);
        }
        	break;
            
        case 92101: //启动专属测试主页
        {        	
    		if (bcs == null || bcs.obj1 == null || !(bcs.obj1 instanceof Context)){
        		nRet = -1;
        		break;
        	}
        	Context context = (Context)bcs.obj1;
    		Intent intent = new Intent();
    		intent.setClass(context, TestingInfoActivity.class);
    		context.startActivity(intent);	
        }
            break;
        
        case 92102: //选择地区
        {
        	// An Activity is required rather than any Context because the selector is started for
        	// a result; iPara is the request code the caller gets back.
        	if (bcs == null || bcs.obj1 == null || !(bcs.obj1 instanceof Activity)){
        		nRet = -1;
        		break;
        	}
        	Activity activity = (Activity)bcs.obj1;
    		Intent intent = new Intent(activity, AddressSelector.class);
    		activity.startActivityForResult(intent, bcs.iPara);
        }
            break;
            
        case 92103: // 启动申请专属帐号UI
        {        	
        	if (bcs == null || bcs.obj1 == null || !(bcs.obj1 instanceof Context)){
        		nRet = -1;
        		break;
        	}
        	Context context = (Context)bcs.obj1;
    		Intent intent = new Intent(context, SeniorApplyActivity.class);
    		// bPara is passed as the "apply" flag and lPara as the "uid" extra.
    		intent.putExtra("apply", bcs.bPara);
    		intent.putExtra("uid", bcs.lPara);
    		context.startActivity(intent);			
        }
            break;
            
		default:
		{
			// -1001 lets callers tell an unknown command apart from a known command with bad input
			// (-1).
			nRet = -1001;
		}
			break;
		}		
		return nRet;
	}
	
}
