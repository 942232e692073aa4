/*
 * Holds shared integer codes and URL path templates for the public-account feature. PUBLIC_INFO
 * and PUBLIC_MENU serve as keys under which PublicNumberMain registers the info and menu database
 * creators. RegType lists account registration kinds, and PUBLIC_NUMBER_URL keeps relative format
 * strings plus paging, type and status codes.
 */
package com.nd.android.u.publicNumber;

public class PublicNumberConst {
   public static final int PUBLIC_INFO = 101;
   public static final int PUBLIC_MENU = 102;
   public final class RegType { 
       public final static int PERSON      = 1;//个人
       public final static int GOVERNMENT  = 2;//政府
       public final static int MEDIA       = 3;//媒体
       public final static int COMPANY     = 4;//企业
       public final static int OTHER       = 5;//其它
       public final static int SCHOOL     = 6;//学校
       public final static int CLUB       = 7;//俱乐部，社团
       
   }
   
   
   public static class PUBLIC_NUMBER_URL{
	   /**
	    * Not final, so it can be assigned at startup: it holds an empty string until
	    * PublicNumberMain.init copies the configured public-number URL into it.
	    */
	   public static String BASE = "";

	   //获取订阅公众账号列表(新接口)
	   public static final String GET_FOCUS_NEW = "/91u/psp/sublist?sid=%s&type=0&start=%d&size=%d";
	   //获取公众账号logo
	   public static final String GET_LOGO_NEW = "/91u/media/psplogo?pspid=%s&size=%d";
	   //按名称搜索公众账号
	   public static final String SEARCH_PSPBYNAME = "/91u/psp/search?sid=%s&name=%s&type=0&start=%d&size=%d";
	   //搜索单个公众账号
	   public static final String SEARCH_EX_PSPBYID = "/91u/psp/searchex?sid=%s&pspid=%s";
	   //获取菜单项
	   public static final String GET_MENU = "/91u/menu/get?sid=%s&pspid=%s";
	   //获取公众账号详细信息
	   public static final String GET_DETAIL = "/91u/psp/info?sid=%s&pspid=%s";
	   
	   public static final int SIZE_DEFAULT = 100;
	   
	   public static final int TYPE_SERVICE = 1;
	   public static final int TYPE_FOCUS = 2;
	   public static final int DEFAULT_LOGO_SIZE = 100;
	   
	   public static final int STATUS_FOCUS = 1;
	   public static final int STATUS_UNFOCUS = 2;
	   public static final int STATUS_ALL = 3;
   }
   
}
