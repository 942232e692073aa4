package com.nd.rj.common.microblogging;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.nd.rj.common.R;
import com.nd.rj.common.microblogging.help.ConfigSet;
import com.nd.rj.common.microblogging.help.HttpTool;
import com.nd.rj.common.microblogging.help.StrFun;
import com.nd.rj.common.util.ComfunHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 在线分享功能类
 *
 */
public class SNSShare
{
	public interface OnShareSetListener
	{
		/**
		 * 绑定或取消绑定返回结果
		 */
		void OnFinish();
	}

	/**
	 * 分享插件反馈接口
	 */
	public interface OnShareProcessListener
	{
		int SNS_SEND_FIALURE = -1;// 发送失败
		int SNS_SEND_SUCCESS = 0;// 发送成功
		int SNS_SEND_WAIT = 1;// 等待发送

		/**
		 * 分享插件的反馈接口
		 *
		 * @param nType
		 *            微博类型
		 * @param title
		 *            微博名称
		 * @param iSendStatus
		 *            发送状态
		 */
		void OnItemFinishRes(int nType, final String title, int iSendStatus);

		/**
		 * 分享插件的分享完成接口
		 */
		void OnFinish();
	}

	private static SNSShare share = null;// 微博操作类实例对象
	private static HashMap<Integer, String> m_SnsFromString = new HashMap<Integer, String>();// 来自微博的字符串
	private static HashMap<Integer, String> m_SnsFollowUserName = new HashMap<Integer, String>();// 微博生成默认的关注微博账号名称
	private static int maxFromLen = 0; // 来自记录的最大值
	private ArrayList<Object> m_Items = new ArrayList<Object>();//微博支持项列表
	private ConfigSet m_Set;	//微博用户信息项
	private String m_snsFollowName;	//数据编辑页微博生成默认的关注微博账号名称
	private QuerySupportThread mQuerySupport = null;	//查询微博状态线程
	private Context mContext;	//显示发送结果提示用的上下文
	private OnShareProcessListener mOnShareListener;	//分享进度

	/**
	 * 获得微博操作实例
	 *
	 * @return SNSShare
	 */
	public static SNSShare getInstance()
	{
		// The instance is created on the first call. Every caller then shares it, including the
		// listener, context and thread fields.
		if(share == null)
			share = new SNSShare();
		return share;
	}

	//启动查询微博状态线程
	private void startQuerySupport(Context ctx)
	{
		// Only one query thread is ever started per instance. The context passed on later calls is
		// ignored.
		if (mQuerySupport == null) {
			mQuerySupport = new QuerySupportThread(ctx);
			mQuerySupport.start();
		}
	}

	/**
	 * 微博来自什么地方
	 *
	 * @param snsType
	 *            微博类型
	 * @return String
	 */
	public static String getFromWhere(int snsType)
	{
		return m_SnsFromString.get(snsType);
	}

	/**
	 * 设置微博来自什么地方的数据
	 *
	 * @param snsType
	 *            微博类型
	 * @param strWhere
	 *            微博来源描述
	 */
	public static void setFromWhere(int snsType, String strWhere)
	{
		m_SnsFromString.put(snsType, strWhere);
		Iterator<Map.Entry<Integer, String>> iter = m_SnsFromString.entrySet().iterator();
		// The maximum is rebuilt from every entry on each call, so it can also go down. If the
		// lengths are 2 and 6, the maximum is 6; replacing the 6 with a 3 makes it 3.
		maxFromLen = 0;
	    while (iter.hasNext()) {
	        Map.Entry<Integer, String> entry = iter.next();
	        // A null value stored for any type throws here on this and every later call, because
	        // all entries are read each time.
	        String val =  entry.getValue().toString();
	        int iLen = StrFun.getSNSStringLength(val);
	        if (iLen >maxFromLen) {
	        	maxFromLen = iLen;
			}
	    }
	}

	/**
	 *
	 * @return 最大微博来源长度
	 */
	public static int getMaxFromWhereLength(){
		return maxFromLen;
	}

	/**
	 * 微博生成默认的关注微博账号名称
	 *
	 * @param snsType
	 *            微博类型
	 * @return String 关注微博账号名称
	 */
	public static String getSnsFollowUserName(int snsType)
	{
		return m_SnsFollowUserName.get(snsType);
	}

	/**
	 * 设置微博生成默认的关注微博账号名称
	 *
	 * @param snsType
	 *            微博类型
	 * @param UserName
	 *            关注微博账号名称
	 */
	public static void setSnsFollowUserName(int snsType, String UserName)
	{
		m_SnsFollowUserName.put(snsType, UserName);
	}


	/**
	 * 获取微博的名称
	 *
	 * @return String 微博名称
	 */
	public String getSnsFollowName()
	{
		return m_snsFollowName;
	}

	/**
	 * 设置微博的名称
	 *
	 * @param snsFollowName 微博名称
	 */
	public void setSnsFollowName(String snsFollowName){
		this.m_snsFollowName = snsFollowName;
	}

	/**
	 * 是否绑定过微博账号，只要绑定一个就表示已经绑定过
	 *
	 * @param ctx
	 *            应用上下文
	 * @return boolean
	 */
	public boolean IsAssociation(Context ctx)
	{
		boolean retVal = false;
		// The support list is reloaded from ConfigFile on every check. Items that are not SNSItem
		// are cast to SNSType, so the list must hold only those two kinds.
		m_Items = ConfigFile.getInstance(ctx).GetSNSSupport();
		if(m_Set  == null){
			m_Set = new ConfigSet(ctx);
		}
		if(m_Items.size() > 0)
		{
			for(int i = 0; i < m_Items.size(); i++)
			{
		        Object item = m_Items.get(i);
				if(item instanceof SNSItem)
				{
					SNSItem type = (SNSItem)m_Items.get(i);
					type.bIsSetInfo = m_Set.getBindState(type.Type, false);
					// The check returns at the first bound item, so bIsSetInfo is refreshed only
					// up to that item.
					if(type.bIsSetInfo)
					{
						return true;
					}
				}
				else
				{
					SNSType type = (SNSType)m_Items.get(i);
					type.bIsSetInfo = m_Set.getBindState(type.snstype, false);
					if(type.bIsSetInfo)
					{
						return true;
					}
				}
			}
		}

		return retVal;
	}

	/**
	 * 注销当前登录用户授权
	 *
	 * @param ctx
	 *            应用上下文
	 */
	public void SnsLoginOut(Context ctx)
	{
		ServerInterface.GetInstance(ctx).loginOut();
	}

	/**
	 * 显示微博编辑数据输入
	 *
	 * @param ctx 应用上下文
	 * @param appid 应用ID
	 * @param appCode 应用机器码
	 * @param strContent 微博内容
	 * @param mb bitmap数据	
	 * @param onShareListener 分享插件反馈接口
	 */
	public void ShowEditBitmapBlog(Context ctx, int appid, String appCode, String strContent,
			Bitmap mb, OnShareProcessListener onShareListener)
	{
		if(CheckNet(ctx))
		{
			SNSModleMgr instance = SNSModleMgr.GetInstance(ctx);
			// The share goes ahead only when isSending() returns true. Otherwise the sns_sending
			// toast is shown.
			if(instance.isSending())
			{
				instance.SetAppId(appid);
				instance.SetAppCode(appCode);
				// With no bound account, the binding screen opens instead of the editor, and the
				// listener given here is not stored.
				if (!IsAssociation(ctx)) {
					ShowSnsSet(ctx, appid, appCode, null, null, null, null);
				}
				else {
					try {
						mOnShareListener = onShareListener;
						Intent intent = new Intent(ctx, SNSEditWeiBo.class);
						intent.putExtra("SNS_CONTENT", strContent);
						// The bitmap goes to the editor through SNSModleMgr, not as an intent
						// extra.
						SNSModleMgr.GetInstance(ctx).SetBitMap(mb);
						ctx.startActivity(intent);
					} catch (Exception e) {
						Log.e("ShowEditBitmapBlog", e.toString());
					}
					// The thread is started even when starting the activity threw.
					startQuerySupport(ctx);
				}
			}
			else {
				Toast.makeText(ctx, ctx.getString(R.string.sns_sending), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 打开微博绑定设置界面
	 *
	 * @param ctx 应用上下文
	 * @param appid 应用ID
	 * @param appCode 应用机器码
	 * @param params 想要绑定的微博类型
	 * @param content 微博内容
	 * @param bmp bitmap数据
	 * @param downloadUrl 下载地址
	 */
	public void ShowSnsSet(Context ctx, int appid, String appCode, HashMap<Integer, String> params,
			String content, Bitmap bmp, String downloadUrl)
	{
		if(CheckNet(ctx))
		{
			m_snsFollowName = ComfunHelp.getAppName(ctx);
			SNSModleMgr mgr = SNSModleMgr.GetInstance(ctx);
			mgr.SetAppId(appid);
			mgr.SetAppCode(appCode);
			// The static SNSSet fields carry the data to the activity and overwrite any values
			// from the previous call. Passing null clears them.
			SNSSet.APP_ID = appid;
			SNSSet.APP_CODE = appCode;
			SNSSet.PARAMS = params;
			SNSSet.CONTENT = content;
			SNSSet.BMP = bmp;
			SNSSet.DOWNLOAD_URL = downloadUrl;
			Intent intent = new Intent(ctx, SNSSet.class);
			ctx.startActivity(intent);
			startQuerySupport(ctx);
		}
	}

	/**
	 *
	 * @return OnShareProcessListener 分享进度反馈
	 */
	public OnShareProcessListener getShareProcessListener()
	{
		return mOnShareListener;
	}

	/**
	 * 检查微博状态是否正常,如果正常则返回true ,否则设置微博状态
	 *
	 * @param ctx 应用上下文
	 * @param appid 应用ID
	 * @param appCode 应用机器码
     * @param params 想要绑定的微博类型
	 * @param content 微博内容
	 * @param bmp bitmap数据
	 * @param downloadUrl 下载地址
	 * @return boolean
	 */

	public boolean CheckSnsStateAndShowTip(Context ctx, int appid, String appCode,
			HashMap<Integer, String> params, String content, Bitmap bmp, String downloadUrl)
	{
		boolean bRet = false;
		if(CheckNet(ctx))
		{
			SNSModleMgr instance = SNSModleMgr.GetInstance(ctx);
			if(instance.isSending())
			{
				instance.SetAppId(appid);
				instance.SetAppCode(appCode);
				if(!IsAssociation(ctx)) {
					ShowSnsSet(ctx, appid, appCode, params, content, bmp, downloadUrl);
				}
				else {
					bRet = true;
				}
			}
			else {
				Toast.makeText(ctx, ctx.getString(R.string.sns_sending), Toast.LENGTH_SHORT).show();
			}
		}

		return bRet;
	}

	/**
	 * Both callbacks use mContext, which SendTextAndImage sets before this listener is handed on.
	 */
	private OnShareProcessListener onShareListener = new OnShareProcessListener()
	{
		public void OnItemFinishRes(int nType, final String title, int iSendStatus)
		{
			SNSShare.getInstance().ShowShareProcessTip(mContext, nType, title, iSendStatus);
		};

		public void OnFinish()
		{
			Toast.makeText(mContext, "发送完成!", Toast.LENGTH_SHORT).show();
		};
	};

	/**
	 * 显示微博发送完成后的结果提示信息
	 *
	 * @param ctx
	 *            应用上下文
	 * @param nType
	 *            微博类型
	 * @param title
	 *            微博名称
	 * @param status
	 *            微博状态
	 */
	public void ShowShareProcessTip(Context ctx, int nType, final String title, int status) {
		String strTip = "";
		switch (status) {
		case OnShareProcessListener.SNS_SEND_FIALURE:
			strTip = title + "发送失败!";
			break;
		case OnShareProcessListener.SNS_SEND_SUCCESS:
			strTip = title + "发送成功!";
			break;
		case OnShareProcessListener.SNS_SEND_WAIT:
			strTip = String.format(ctx.getString(R.string.sns_send_wait), title);
			break;
		// An unknown status shows an empty toast.
		default:
			break;
		}
		Toast.makeText(ctx, strTip, Toast.LENGTH_SHORT).show();
	}

	boolean CheckNet(Context ctx)
	{
		boolean bRet = true;
		String strNetWorkName = HttpTool.getActiveNetWorkName(ctx);
		// A null network name means no active network. The share is refused and a long toast is
		// shown.
		if(strNetWorkName == null)
		{
			Toast.makeText(ctx, R.string.sns_network_unavailable, Toast.LENGTH_LONG).show();
			bRet = false;
		}

		return bRet;
	}

	/**
	 *  显示用户设置的信息界面
	 *
	 * @param ctx 应用上下文
	 * @param params 微博类型
	 * @param appid 应用ID
	 * @param appCode 应用机器码
	 */
	public void ShowBindingActivity(Context ctx, HashMap<Integer, String> params, int appid,
			String appCode)
	{
		// params must not be null. Each entry sets the follow user name for its type.
		Iterator<Map.Entry<Integer, String>> iter = params.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, String> entry = iter.next();
			int key = entry.getKey();
			String val = entry.getValue();
			setSnsFollowUserName(key, val);
		}

		ShowSnsSet(ctx, appid, appCode, null, null, null, null);
	}

	/**
	 * 发送微博
	 *
	 * @param ctx
	 *            应用上下文
	 * @param params
	 *            微博类型符号
	 * @param appid
	 *            应用ID
	 * @param appCode
	 *            应用机器码
	 * @param content
	 *            微博内容
	 * @param bmp
	 *            bitmap数据
	 * @param downloadUrl
	 *            下载地址
	 */
	public void SendTextAndImage(Context ctx, HashMap<Integer, String> params, int appid,
			String appCode, String content, Bitmap bmp, String downloadUrl){
		// sns_format gets the entry value as its argument, and downloadUrl is appended when
		// present. Every type in params gets its own from-string, and each put recomputes the
		// maximum length.
		String format = ctx.getString(R.string.sns_format);
		Iterator<Map.Entry<Integer, String>> iter = params.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, String> entry = iter.next();
			int key = entry.getKey();
			String val = entry.getValue();
			String temp = String.format(format, val);
			if (downloadUrl != null){
				temp += downloadUrl;
			}
			setFromWhere(key, temp);
		}

		// mContext must be set before the editor opens so the listener's toasts have a context.
		mContext = ctx;
		ShowEditBitmapBlog(ctx, appid, appCode, content, bmp, onShareListener);
	}
}
