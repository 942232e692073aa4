/*
 * Holds process-wide chat state in a lazily created singleton: the chat text size, which is
 * persisted per user and clamped, cached common settings, a file-name map, a synchronized list,
 * and the rule for whether a new message needs a notification. getCommonconfig loads the settings
 * once from the DAO, and saveConfig writes them back only after they have been loaded.
 * Notification decisions combine those settings with whether the message's display activity is on
 * top and with the dataSupplier callback.
 */
package com.nd.android.u.controller;

import android.annotation.SuppressLint;

import com.nd.android.u.allCommonUtils.PackageUtils;
import com.nd.android.u.allCommonUtils.SharedPreferenceHelper;
import com.nd.android.u.allCommonUtils.TimeUtils;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.bean.CommonSettingConfig;
import com.nd.android.u.controller.factory.ChatDaoFactory;
import com.nd.android.u.controller.factory.MessageFactory;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.innerInterface.IUIDataSupplier;

import ims.IMSdkEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatGlobalVariable {
	
	public static final float TEXT_SIZE_MIN = 10f;
	public static final float TEXT_SIZE_MAX = 30f;
	public static final float TEXT_SIZE_NORMAL = 17f;
	public static final float TIME_SMALLER_SIZE = 2f;
	
	//当前聊天字体大小,默认为0
    private float mChatTextSize = 0;
    private CommonSettingConfig commonconfig;
	private static ChatGlobalVariable instance;
	
	private ChatGlobalVariable(){}
	/**
	 * Created on the first call. Every later call returns that same object.
	 */
	public static ChatGlobalVariable getInstance(){
		if(instance == null){
			instance = new ChatGlobalVariable();
		}
		return instance;
	}
	/**
	 * Loads once from preferences under TEXT_SIZE plus the user id, for example "TEXT_SIZE12345".
	 * A stored 0 means unset and becomes 17. Because the value is read as an int, stored sizes are
	 * whole numbers. On read only the lower bound of 10 is applied.
	 */
	public float getChatTextSize(){
		if(mChatTextSize == 0){
			String key= ChatConst.ConfigKey.TEXT_SIZE + ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid();
			mChatTextSize = (float) SharedPreferenceHelper.getInstance().loadIntKey(key, 0);
			//默认设置为正常大小
			if(mChatTextSize == 0){
				mChatTextSize = TEXT_SIZE_NORMAL;
			}
		}
		//小于最小值的字体，设置为最小值
		if(mChatTextSize < TEXT_SIZE_MIN){
			mChatTextSize = TEXT_SIZE_MIN;
		}
		return mChatTextSize;
	}
	/**
	 * Two points smaller than the message text. For example, 17 gives 15, and the minimum of 10
	 * gives 8.
	 */
	public float getChatTimeTextSize(){
		return getChatTextSize() - TIME_SMALLER_SIZE;
	}
	/**
	 * Clamps to the range 10 to 30, so 5 becomes 10 and 35 becomes 30. It updates only the
	 * in-memory value and writes nothing to preferences.
	 */
	public void setChatTextSize(float textSize){
		//小于最小值的字体，设置为最小值
		if(textSize < TEXT_SIZE_MIN){
			mChatTextSize = TEXT_SIZE_MIN;
		} else if(textSize > TEXT_SIZE_MAX){	//大于最大值的字体，设置为最大值
			mChatTextSize = TEXT_SIZE_MAX;
		} else {
			mChatTextSize = textSize;
		}
	}
	
	//设置多媒体消息转发开关
	private boolean istransmit;
	

	public boolean isIstransmit() {
		return istransmit;
	}
	public void setIstransmit(boolean istransmit) {
		this.istransmit = istransmit;
	}
	//记录当前上传或下载的文件名
	public Map<String, String> getFileNameMap() {
		if(fileNameMap == null)
			fileNameMap = new HashMap<String, String>();
		
		return fileNameMap;
	}
	private Map<String, String> fileNameMap;   //key: uploadFilePath, value: filePath
	//各模块可通过实现此接口为通信模块提供必要的数据
	public IUIDataSupplier dataSupplier = null;
	
	public long loacl_multi_id = 0;  //未分配多点ID之前的本地ID构造器

	//聊天分享文件时的服务组ID
	public String mShareFileServiceSid;
	
	//是否已经启动camera
	public boolean isOpenCamera = false;
	
	/**
	 * Loaded from the DAO on first call and then kept. Later DAO changes are not re-read.
	 */
	public CommonSettingConfig getCommonconfig(){
		if(commonconfig == null){
			commonconfig = ChatDaoFactory.getInstance().getCommonSettingConfigDao().findinitCommonSettingConfig();
		}
		return commonconfig;
	}
	
	/**
	 * Does nothing until getCommonconfig has loaded the config.
	 */
	public void saveConfig(){
		if(commonconfig!=null)
		   ChatDaoFactory.getInstance().getCommonSettingConfigDao().updateCommonSettingConfig(commonconfig);
	}
	
	private List<String> fackBackList;
	
	/**
	 * Created lazily as a synchronized list, so single add and remove calls are locked.
	 */
	public List<String> getFackBackList() {
		if(fackBackList == null)
			fackBackList = Collections.synchronizedList(new ArrayList<String>());
		return fackBackList;
	}
	
//  返回值 true表示不需要提示，false表示需要提示
    public boolean noNeedNotify(IMessageDisplay newMessage) {

        // Returns true, meaning no notification, when new-message notices are turned off. When
        // background receiving is 1, the result comes from the top-activity check. Otherwise,
        // inside the configured receive window the top-activity check decides, and outside it the
        // result stays true.
        boolean isShow = true;
        CommonSettingConfig config = ChatGlobalVariable.getInstance().getCommonconfig();
        if (config.getNewmsg_notification() == CommonSettingConfig.DO_NOT_NOTICE_NEW_MESSAGE) {
            isShow = true;
        } else {
        	if(config.getRecmsg_background() == 1) { //设置为接收后台消息时
        		isShow = isMessageActivityNotOnTop(newMessage);
        	}else {
        		 // 判断是否处在接收消息的时间段
                boolean isdisturb = TimeUtils.isBetweenPeriod(config.getReceivestart_hour(), config.getReceivestart_minute(), config.getReceiveend_hour(), config.getReceiveend_minute());
                if(isdisturb)  //true表示在接收消息的时间段内
                {
                	isShow = isMessageActivityNotOnTop(newMessage);
                }
        	}		
        }
        return isShow;
    }
    
    //如果聊天界面在最顶层，则不需要提示
    private boolean isMessageActivityNotOnTop(IMessageDisplay newMessage) {
    	// Yields dataSupplier.isValidMessage only when dataSupplier is set and the message's
    	// display activity is on top. Any other case returns false, which noNeedNotify treats as a
    	// notification being needed.
    	if (dataSupplier != null) {
    		Class<?> cls = MessageFactory.INSTANCE.getDisplayClass(newMessage);  
        	if (PackageUtils.isTopActivity(IMSdkEntry.INSTANCE.context,cls)) {//暂时支持判断一个类
        		return dataSupplier.isValidMessage(newMessage);
        	}
		}
		return false;
    }
    
    /**
     * Suppresses the Android lint hint to use SparseArray, which only applies to integer keys.
     * Here the keys are Class objects.
     */
    @SuppressLint("UseSparseArrays")
	public HashMap<Class<?>, Integer> messageTypeMap = new HashMap<Class<?>, Integer>();
}
