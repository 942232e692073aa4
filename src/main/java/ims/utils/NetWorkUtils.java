/*
 * Picks the IM server IP and port from SDK settings, chosen by sorting the active mobile network's
 * APN name into one of three codes.
 */
package ims.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ims.IMSdkEntry;

/**
 * 网络地址获取工具类
 */
public class NetWorkUtils
{

  /**
   * 移动用户标记
   */
  private static final int CMCC = 1;

  /**
   * 联通用户标记
   */
  private static final int CUCC = 2;

  /**
   * 电信用户标记
   */
  private static final int CTCC = 3;

  /**
   * 获取当前apn
   * @param context
   *          上下文环境
   * @return int apn
   */
  public static int getAPNType(Context context)
  {
    // Returns -1 when there is no active network, when it isn't mobile, when extra info is null,
    // or when the APN isn't listed, so Wi-Fi always gives -1.
    int netType = -1;
    ConnectivityManager connMgr = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
    if (networkInfo == null)
    {
      return netType;
    }
    int nType = networkInfo.getType();
    if (nType == ConnectivityManager.TYPE_MOBILE && networkInfo.getExtraInfo() != null)
    {
      // Lowercased first, so an APN reported as CMNET still matches.
      String info = networkInfo.getExtraInfo().toLowerCase();
      if (info.equals("cmnet") || info.equals("cmwap"))
      {
        netType = CMCC;
      }
      else if (info.equals("3gwap") || info.equals("3gnet")
          || info.equals("uniwap") || info.equals("uninet"))
      {
        netType = CUCC;
      }
      else if (info.equals("ctwap") || info.equals("ctnet"))
      {
        netType = CTCC;
      }
    }
    return netType;
  }

  /**
   * 获取IMS服务器IP
   * @param ctx
   * @return String
   */
  public static String getIpFromAPN(Context ctx)
  {
    // Stays null when the context is null or the APN type is -1, as on Wi-Fi.
    String s = null;
    if (ctx != null)
    {
      int netType = getAPNType(ctx);
      switch (netType)
      {
        case CMCC:
          s = IMSdkEntry.INSTANCE.CMCCIP;
          break;
        case CUCC:
          s = IMSdkEntry.INSTANCE.CUCCIP;
          break;
        case CTCC:
          s = IMSdkEntry.INSTANCE.CTCCIP;
          break;
        default:
          break;
      }
    }
    return s;
  }

  /**
   * 获取IMS服务器端口
   * @param ctx
   * @return int
   */
  public static int getPortFromAPN(Context ctx)
  {
    // 0 is returned in the same cases where getIpFromAPN returns null.
    int i = 0;
    if (ctx != null)
    {
      int netType = getAPNType(ctx);
      switch (netType)
      {
        case CMCC:
          i = IMSdkEntry.INSTANCE.CMCCPORT;
          break;
        case CUCC:
          i = IMSdkEntry.INSTANCE.CUCCPORT;
          break;
        case CTCC:
          i = IMSdkEntry.INSTANCE.CTCCPORT;
          break;
        default:
          break;
      }
    }
    return i;
  }

}
