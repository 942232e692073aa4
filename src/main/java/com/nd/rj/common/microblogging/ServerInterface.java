/*
 * Wraps the sharing server's JSON-over-HTTP commands behind one lazily created instance.
 * loginByDeviceID has to succeed first, since it stores the session id from the reply, and every
 * later request hands that id to HttpTool with its post or get. Each request method fills a
 * JSONObject, posts it to the base path plus a command name from the nested URL constants, and
 * turns the HTTP status into a small int. 200 becomes 0, some methods map 413 to -3 and 411 to -6,
 * and other statuses pass through unchanged. The value -5 is kept when building the request throws
 * before a status arrives. loginOut clears the session so isLogin reports false again.
 */
package com.nd.rj.common.microblogging;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.nd.rj.common.microblogging.help.FileFun;
import com.nd.rj.common.microblogging.help.HttpTool;
import com.nd.rj.common.microblogging.help.StrFun;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.bouncycastle.util.encoders.BASE64Encoder;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerInterface
{
	/**
	 * Prefix for every command request; Host below is used only to build the bind page address.
	 */
	private final static String ServerHost = "https://share.sns-host.example/share/index.php/";
	private final static String Host = "https://share.sns-host.example/share/";
	private HttpTool httpTool;
	private static ServerInterface server = null;
	/**
	 * Empty means not logged in; set by loginByDeviceID, cleared by loginOut, and sent with every
	 * other request.
	 */
	private String sessionid = "";

	private static final class URL
	{
		public static final String isFollowed = "isfollowed";
		public static final String querysupports = "querysupports";
		public static final String login = "login";
		public static final String logout = "logout";
		public static final String querybind = "querybind";
		public static final String unbind = "unbind";
		public static final String sharetext = "sharetext";
		public static final String shareimage = "shareimage";
		public static final String follow = "follow";
	}

	public ServerInterface(Context context)
	{
		httpTool = new HttpTool(context);
	}

	/**
	 * Only the context given on the first call is used to build HttpTool; later calls return the
	 * same instance and ignore their argument.
	 */
	public static ServerInterface GetInstance(Context context)
	{
		if(server == null)
		{
			server = new ServerInterface(context);
		}

		return server;
	}

	public String getBindUrl(int snsType)
	{
		// For example, snsType 3 with session "abc" yields Host followed by
		// "bind.php?snstype=3&sid=abc", so it is only useful after login has filled sessionid.
		return String.format("%sbind.php?snstype=%d&sid=%s", Host, snsType, sessionid);
	}

	public int loginByDeviceID(int appid, String did, String appcode)
	{
		int ireturn = -5;
		try
		{
			JSONObject json = new JSONObject();

			json.put("devnum", did);
			json.put("appid", Integer.toString(appid));
			// The code hashes appid, device number and appcode joined in that order, e.g. appid
			// 12, did "d1", appcode "c" hashes "12d1c".
			String strCode = getMD5Str(Integer.toString(appid) + did + appcode);

			json.put("code", strCode);
			StringBuffer receive = new StringBuffer();
			// No session id is passed here, because this call is the one that creates it.
			ireturn = httpTool.DoPost(ServerHost + URL.login, json, receive, null);
			Log.v("ggg", "ggg\tireturn=" + ireturn);
			if(ireturn == 200)
			{
				JSONObject objRecv = new JSONObject(receive.toString());
				// The session id comes from the reply's "sharesid" field and is reused by all
				// later requests.
				sessionid = objRecv.getString("sharesid");
				ireturn = 0;
			}else if(ireturn == 413){
				ireturn = -3;
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return ireturn;
	}

	public int queryBind(int snsType, SNSUserInfo snsUserInfo)
	{
		int ireturn = -5;
		JSONObject json = new JSONObject();
		try
		{
			json.put("snstype", Integer.toString(snsType));

			StringBuffer receive = new StringBuffer();
			ireturn = httpTool.DoPost(ServerHost + URL.querybind, json, receive, sessionid);
			Log.d("Sns-bind",receive.toString());
			if(ireturn == 200)
			{
				ireturn = 0;
				// snsUserInfo may be null when the caller only needs the status; otherwise the raw
				// reply body is handed to it.
				if(null != snsUserInfo)
					snsUserInfo.setJsonString(receive.toString());
			}else if(ireturn == 413){
				ireturn = -3;
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		return ireturn;
	}

	public int unbind(int snsType)
	{
		int ireturn = -5;
		JSONObject json = new JSONObject();
		try
		{
			json.put("snstype", Integer.toString(snsType));

			StringBuffer receive = new StringBuffer();
			ireturn = httpTool.DoPost(ServerHost + URL.unbind, json, receive, sessionid);
			if(ireturn == 200)
			{
				ireturn = 0;
			}else if(ireturn == 413){
				ireturn = -3;
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		return ireturn;
	}

	public int shareText(int snsType, String strContent)
	{
		int ireturn = -5;
		JSONObject json = new JSONObject();
		try
		{
			json.put("text", strContent);
			json.put("snstype", Integer.toString(snsType));

			StringBuffer receive = new StringBuffer();
			ireturn = httpTool.DoPost(ServerHost + URL.sharetext, json, receive, sessionid);
			if(ireturn == 200)
			{
				ireturn = 0;
			}
			else if(ireturn==411){
				ireturn =  -6;
			}
			else if(ireturn==413){
				ireturn =  -3;
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		return ireturn;
	}

	public int shareImageText(int snsType, String strContent, File imgfile)
	{
		int ireturn = -5;
		JSONObject json = new JSONObject();
		String strImageData = "";
		try
		{
			// Any failure reading or encoding the file is swallowed, leaving strImageData empty so
			// the text is still posted.
			byte[] image = FileFun.GetFileBytes(imgfile);
			BASE64Encoder base = new BASE64Encoder(image);
			strImageData = new String(base.encode());
		} catch (Exception e1)
		{
			e1.printStackTrace();
		}
		try
		{
			json.put("snstype", Integer.toString(snsType));
			json.put("text", strContent);

			// Image fields are added only when encoding produced data, so a failed read sends a
			// text-only share to the image command.
			if(strImageData.length() > 0)
			{
				json.put("imagetype", FileFun.getFileExt(imgfile));
				json.put("imagename", imgfile.getName());
				json.put("imagedata", strImageData);
			}

			StringBuffer receive = new StringBuffer();
			ireturn = httpTool.DoPost(ServerHost + URL.shareimage, json, receive, sessionid);
			// Only 200 is remapped here; 411 and 413 reach the caller as raw statuses.
			if(ireturn == 200)
			{
				ireturn = 0;
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		return ireturn;
	}


	public int shareBitMapText(int snsType, String strContent, Bitmap bm){
		int ireturn = -5;
		JSONObject json = new JSONObject();
		String strImageData = "";
		try{
			// The bitmap is turned into bytes in memory and always labelled as png named "bitmap",
			// whatever its source.
			byte[] image = FileFun.Bitmap2Bytes(bm);
			Log.v("test" , String.format("%d", image.length));
			BASE64Encoder base = new BASE64Encoder(image);
			strImageData = new String(base.encode());
		}catch(Exception e1){
			e1.printStackTrace();
		}

		try{
			json.put("snstype", Integer.toString(snsType));
			json.put("text", strContent);

			if(strImageData.length() > 0)
			{
				json.put("imagetype", "png");
				json.put("imagename", "bitmap");
				json.put("imagedata", strImageData);
			}

			StringBuffer receive = new StringBuffer();
			ireturn = httpTool.DoPost(ServerHost + URL.shareimage, json, receive, sessionid);
			if(ireturn == 200)
			{
				ireturn = 0;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return ireturn;
	}
	public int followUser(int snsType, String followUserName, boolean bFollow)
	{
		int ireturn = -5;
		JSONObject json = new JSONObject();
		try
		{
			json.put("snstype", Integer.toString(snsType));
			json.put("user", followUserName);
			// The follow flag is sent as 1 or 0, so the same command both follows and unfollows.
			json.put("follow", bFollow ? 1 : 0);

			StringBuffer receive = new StringBuffer();
			ireturn = httpTool.DoPost(ServerHost + URL.follow, json, receive, sessionid);
			if(ireturn == 200)
			{
				ireturn = 0;
			}
			else if(ireturn==411){
				ireturn =  -6;
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		return ireturn;
	}

	/**
	 * 查询是否关注某用户
	 */
	public int isFollowedUser(int snsType, String followUserName, StringBuffer msg)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("snstype", Integer.toString(snsType));
			json.put("user", followUserName);

			StringBuffer receive = new StringBuffer();
			// Three outcomes: 200 gives 0, 412 gives 412 after appending the reply's trimmed "msg"
			// text to msg when present, and any other status or exception gives 1.
			int i= httpTool.DoPost(ServerHost + URL.isFollowed, json, receive, sessionid);
			if (i == 200){
				return 0;
			}else if(i==412){
				if(receive!=null&&receive.length()>0){
					JSONObject jsonObject =  StrFun.getJSONObject(receive.toString());
					try {
						msg.append(jsonObject.getString("msg").trim());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return i;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return 1;
	}

	/**
	 * 当前用户是否已登录
	 *
	 * @return boolean
	 */
	public boolean isLogin()
	{
		return !sessionid.equals("");
	}

	/**
	 * 注销当前用户
	 */
	public void loginOut()
	{
		if(!sessionid.equals(""))
		{
			// The reply is discarded and the session is cleared whatever status comes back.
			httpTool.DoPost(ServerHost + URL.logout, null, new StringBuffer(), sessionid);
			sessionid = "";
		}
	}

	public int querySNSType(StringBuffer receive)
	{
		// A GET that leaves the reply body in receive for the caller to parse; only 200 is mapped
		// to 0.
		int ireturn = httpTool.DoGet(ServerHost + URL.querysupports, receive, sessionid);
		if(ireturn == 200)
		{
			ireturn = 0;
		}

		return ireturn;
	}

	/**
	 * Builds a 32-character lowercase hex MD5 of the UTF-8 bytes, padding each byte to two digits.
	 */
	private String getMD5Str(String str)
	{
		MessageDigest messageDigest = null;

		try
		{
			messageDigest = MessageDigest.getInstance("MD5");

			messageDigest.reset();

			messageDigest.update(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e)
		{
			System.out.println("NoSuchAlgorithmException caught!");
			System.exit(-1);
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		byte[] byteArray = messageDigest.digest();

		StringBuffer md5StrBuff = new StringBuffer();

		for(int i = 0; i < byteArray.length; i++)
		{
			// toHexString drops leading zeros, so a byte 0x0a gives "a" and needs the "0" prefix
			// to become "0a".
			if(Integer.toHexString(0xFF & byteArray[i]).length() == 1)
			{
				md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
			} else
			{
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
			}
		}

		return md5StrBuff.toString();
	}
}
