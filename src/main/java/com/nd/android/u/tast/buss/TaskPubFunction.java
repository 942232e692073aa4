/*
 * Static helpers for the task module: a rank-to-label lookup backed by a string array resource, a
 * re-login through the common interface that returns a fresh sid, and a date-to-string formatter.
 */
package com.nd.android.u.tast.buss;

import com.nd.android.u.tasklib.R;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 任务模块的公共工具方法
 */
public final class TaskPubFunction {
	
	private static final String TAG = "TaskPubFunction";
	
	/**
	 * Loaded once, when the class is first used, from R.array.priselevel, so the application
	 * context must already be set.
	 */
	protected static String[] priseLevelNames = ApplicationVariable.INSTANCE.applicationContext.getResources().getStringArray(R.array.priselevel);
	
	private TaskPubFunction() {
	};
	
	/**
	 * 根据前台抽奖活动排名获取名次<br>
	 * @param iRank 名次
	 * */
	public static String getLotRankString(int iRank) {
		// Ranks are one-based: rank 1 reads index 0 and rank 10 reads index 9. Rank 0 or rank 11
		// gives an empty string, and so does an array of fewer than 10 labels.
		if (priseLevelNames == null || priseLevelNames.length < 10) {
			return "";
		}
		
		int iLevel = iRank - 1;
		if (iLevel >= 0 && iLevel <= 9) {
			return priseLevelNames[iLevel];
		}
		
		return "";
	}
	
	/**
	 * 当sid过期，重新自登陆
	 * */
	public  static String reLoginGetSid() {
		
		BaseCommonStruct aBaseCommonStruct = new BaseCommonStruct();
		// 通过主模块的公共接口重新获取sid
		int nRet = CommonInterfaceManager.INSTANCE.CommonInterfaceID(9,
                                                                                    91002,
                                                                                    aBaseCommonStruct);
		String sSid = "";
		// The sid is returned only when the call reports 0 and obj2 holds a String; otherwise the
		// result is empty, which AjaxCom treats as no new sid.
		if (nRet == 0) {
			if(aBaseCommonStruct.obj2 != null && aBaseCommonStruct.obj2 instanceof String) {
				Object obj = aBaseCommonStruct.obj2;
				sSid = (String) obj;
			}
		}
        
		return sSid;
	}
	
	
	/**
	 * 时间转成字符串格式 ： 例如2014-12-08
	 * */
	public static String DateFormat(Date date ){	
		// A new formatter is made on each call, using the default locale and time zone.
		SimpleDateFormat dateSDF = new SimpleDateFormat("yyyy-MM-dd");
		 return dateSDF.format(date);	   
	  }
	
}
