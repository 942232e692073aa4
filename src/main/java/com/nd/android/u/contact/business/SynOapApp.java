/*
 * Keeps the contact module's list of linked apps in step across the server, the local database and
 * the shared lists held by ContactGlobalVariable, and launches those apps. initAppInfo fetches the
 * server list, deletes local rows the server no longer has and inserts every server entry; then,
 * on a background thread, it fetches version info and refreshes the shared lists. getAppInfoByDB
 * reloads the shared lists from the database instead. The lookup helpers read the in-memory list
 * first and fall back to the database. jumpActivity sends an app to a web page in WebViewActivity,
 * to an activity inside this app, to an installed external package with session data passed as
 * JSON, or to showLoadDialog when that package is missing.
 */
package com.nd.android.u.contact.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.PackageUtils;
import com.common.android.utils.StringUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.download.DownloadModule;
import com.common.android.utils.http.HttpException;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.dao.OapAppDao;
import com.nd.android.u.contact.dao.OapAppTypeDao;
import com.nd.android.u.contact.dataStructure.OapAppType;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.business.manager.DataUpdateManager;
import com.product.android.commonInterface.contact.OapApp;
import com.product.android.ui.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与服务端进行对接，更新通讯录应用数据
 */
public final class SynOapApp {
	/**
	 * All members are static, so the constructor is private and no instance is ever made.
	 */
	private SynOapApp() {}

	private static final String TAG = "SynOapApp";
	
	/**
	 * 从数据库中加载对应的应用信息
	 */
	public static void getAppInfoByDB() {
		// Flag 0 sends the loaded list to the main app list, the one the lookup helpers below
		// read.
		getAppInfoByDB(0);
	}
	
	/**
	 * 从数据库中加载对应的应用信息
	 */
	public static void getAppInfoByDB(int flag) {
		// Only the apps the DAO returns for display are loaded, and a null result becomes an empty
		// vector, so the shared lists never get null from this method.
		Vector<OapApp> unitAppList = ContactDaoFactory.getImpl(OapAppDao.class).searchOapAppsDisplay();
		if(null == unitAppList) {
			unitAppList = new Vector<OapApp>();
		}
		// Any flag other than 0 fills the common app list instead of the main list; either way the
		// app-and-type list is rebuilt from the same vector.
		if (flag == 0) {
			ContactGlobalVariable.getInstance().setAppList(unitAppList);
		} else {
			ContactGlobalVariable.getInstance().setCommonAppList(unitAppList);
		}
		ContactGlobalVariable.getInstance().setAppAndTypeList(unitAppList);
	}
	
	
	/**
	 * 初始化，从服务器端获取应用信息，并写入数据库
	 * @return
	 * @throws HttpException
	 */
	public static boolean initAppInfo(long uid) throws HttpException {
		// Returns true only when a local list already existed and the server list differs from it,
		// by dropping an app or adding one. On a first sync the local table is empty, so rows are
		// inserted and false is returned. A null or empty server list leaves the database alone
		// and returns false.
		boolean isChange = false;
		final Vector<OapApp> unitAppList = ContactOapComFactory.getInstance().getOapAppCom().getApplist(uid);
		if (unitAppList != null && unitAppList.size() > 0) {		
			Vector<OapApp> localAppList = ContactDaoFactory.getImpl(OapAppDao.class).searchOapAppsAll();
			Vector<OapApp> del = null;
			if (localAppList != null && localAppList.size() > 0) {
				// compare gives the local apps with no server entry of the same appid and code;
				// these rows are deleted before the inserts below.
				del = compare(localAppList, unitAppList);
				if (del.size() > 0) {
					isChange = true;
				}
				for (OapApp app : del) {
					ContactDaoFactory.getImpl(OapAppDao.class).deleteOapApp(app.appid, app.code);
				}
			}
			for (OapApp app : unitAppList) {
				if (localAppList != null && localAppList.size() > 0) {
					// contains uses OapApp.equals, so what counts as a change here depends on that
					// method, not on the appid-and-code match used by compare.
					if (!localAppList.contains(app)) {
						isChange = true;
					}
				}
				// Every server app is inserted, whether or not it is new; whether an existing row
				// is replaced is up to insertOapApp.
				ContactDaoFactory.getImpl(OapAppDao.class).insertOapApp(app);
			}
			// The version lookup runs on its own thread, so initAppInfo returns before the shared
			// lists and the "app_update" timestamp are set. Callers may therefore still see the
			// old lists for a while. The thread reads unitAppList, which is why that variable is
			// final.
			new Thread() {
				@Override
				public void run() {
					ContactOapComFactory.getInstance()
							.getOapAppCom().getAppVerInfo(unitAppList);
					// 91UND下不设置commonapplist
					if (Configuration.PRODUCT != ProductTypeDef.Product.PRODUCT_91UND) {
						ContactGlobalVariable.getInstance().setCommonAppList(
								unitAppList);
					}
					ContactGlobalVariable.getInstance().setAppAndTypeList(
							unitAppList);
					DataUpdateManager.getInstance().save("app_update",
							System.currentTimeMillis());
				}
			}.start();
		}
		return isChange;
	}

	/**
	 * Nested scan of l1 against l2 that matches on appid plus code. For example, local
	 * {(1,"a"),(2,"b")} against server {(1,"a")} returns [(2,"b")]. When a matched pair has
	 * different updatetime values, the cached "f64" icon for that app is removed so the new one
	 * gets loaded.
	 */
	private static Vector<OapApp> compare(Vector<OapApp> l1,
			Vector<OapApp> l2) {
		Vector<OapApp> list = new Vector<OapApp>();
		boolean oneExistTwo = false;
		for (OapApp a : l1) {
			oneExistTwo = false;
			for (OapApp b : l2) {
				if (a.appid == b.appid && a.code.equals(b.code)) {
					oneExistTwo = true;
					if (a.updatetime != b.updatetime) {
						HeadImageLoader.removeFaceCache(getMenuIconUrl(a.appid,
								a.code, "f64"));
					}
					break;
				}
			}
			if (!oneExistTwo)
				list.add(a);
		}
		return list;
	}
	
	
	/**
	 * A non-null server list replaces the whole type table: all rows are deleted, then each type
	 * is inserted, so an empty list leaves the table empty. A null list leaves the table as it
	 * was. The method always returns false.
	 */
	public static boolean initAppType() {
		List<OapAppType> list = ContactOapComFactory.getInstance().getOapAppCom().getMenuTypeList();
		if(null != list) {
			ContactDaoFactory.getImpl(OapAppTypeDao.class).deleteOapAppType();
			for (OapAppType o : list) {				
				ContactDaoFactory.getImpl(OapAppTypeDao.class).insertOapAppType(o);
			}
		}
		return false;
	}

	/**
	 *  从所有UAP产品的应用列表中查找appid,code对应的跳转信息
	 */
	public static OapApp getOapApp(int appid, String code) {
		// Expects the shared app list to be non-null; the database is asked only when no in-memory
		// entry matches both appid and code.
		Vector<OapApp> unitAppList = ContactGlobalVariable.getInstance().getAppList();
		for(OapApp a : unitAppList) {
			if(appid == a.appid && code.equals(a.code)) {
				return a;
			}
		}
		return ContactDaoFactory.getImpl(OapAppDao.class).findOapApp(appid, code);
	}
	
	
	/**
	 * Example: appid 5, code "x" and size "f64" give the service URL plus
	 * "app/menuicon?appid=5&code=x&unit_id=<unit>&size=f64". unit_id is added only when a user is
	 * logged in, and a null or empty size leaves out the size parameter.
	 */
	public static String getMenuIconUrl(int appid, String code, String size) {
		String url = Configuration.getOAPServiceUrl() 
		+ "app/menuicon?appid=" + appid + "&code=" + code;
		if(ApplicationVariable.INSTANCE.getCurrentUserInfo() != null) {
			url = url +"&unit_id=" + ApplicationVariable.INSTANCE.getCurrentUserInfo().getOapUnitId();
		}
		if(size != null && !"".equals(size)) {
			url += "&size=" + size;
		}
		return url; 
	}
	
	/**
	 * Same pattern as getMenuIconUrl, but keyed by type code and without unit_id.
	 */
	public static String getMenuTypeIconUrl(String code, String size) {
		String url = Configuration.getOAPServiceUrl() 
		+ "app/typeicon?code=" + code;
		if(size != null && !"".equals(size)) {
			url += "&size=" + size;
		}
		return url; 
	}
	
	/**
	 * 获取该appid的所有应用列表
	 * @param appid
	 * @return
	 */
	public static ArrayList<OapApp> getApplistById(int appid) {
		Vector<OapApp> unitAppList = ContactGlobalVariable.getInstance().getAppList();
		ArrayList<OapApp> mylist = new ArrayList<OapApp>();
		// The database fallback happens only when the shared list is null; an empty list gives no
		// matches here, unlike in isExist.
		if(unitAppList == null) {
			unitAppList = ContactDaoFactory.getImpl(OapAppDao.class).searchOapAppsAll();
		}
		if(unitAppList != null) {
			for(OapApp a : unitAppList) {
				// Keeps only entries that have a way to open, either a package spec or an open
				// URL.
				if(appid == a.appid && (!StringUtils.isEmpty(a.packet_name) || !StringUtils.isEmpty(a.open_url))) {
					mylist.add(a);
				}
			}
		}
		// A pseudo-entry with appid -1 is always appended last, labelled with the notification
		// string. jumpActivity returns at once for appid -1, so choosing this entry never launches
		// an app.
		OapApp delapp = new OapApp();
		delapp.setName(ApplicationVariable.INSTANCE.applicationContext.getString(R.string.new_msg_notification));
		delapp.setAppid(-1);
		mylist.add(delapp);

		return mylist;
	}
	
	/**
	 * 通过appid,code判断是否存在于appvelist中
	 * @param appid
	 * @param code
	 * @return
	 */
	public static boolean isExist(int appid, String code) {
		//5iup下隐藏抽奖和神秘爱应用
		if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_5IUP
				&& ((appid == Configuration.TASKAPPID && code.equals(Configuration.LOTTERYCODE)) || (appid == Configuration.SECRETLOVEAPPID)) ) {
			// These product-specific hidden apps report false before any list is checked.
			return false;
		}
		if (appid == Configuration.LOTTER_SYSTEM_APPID && code.equals(Configuration.LOTTER_SYSTEM_APPCODE)) {
			return false;
		}
		Vector<OapApp> unitAppList = ContactGlobalVariable.getInstance().getAppList();
		// Here an empty shared list also triggers the database lookup.
		if(unitAppList == null || unitAppList.isEmpty()) {
			unitAppList = ContactDaoFactory.getImpl(OapAppDao.class).searchOapAppsAll();
			if(unitAppList == null){
				return false;
			}
		}
		for(OapApp a : unitAppList) {
			if(appid == a.appid && code.equals(a.code)) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * An app with an open URL counts as installed, since it opens in a web view. Otherwise
	 * packet_name is read as '&'-separated key=value pairs; for example,
	 * "pkg=com.x&view=com.x.Main" gives pkg "com.x", which must then be present on the device. A
	 * null app gives false.
	 */
	public static boolean isInstallApp(OapApp app) {
		String uriOrPacketName = "";
		boolean isInstall = false;
		if (app != null) {
			uriOrPacketName = app.getOpen_url();
			if (!TextUtils.isEmpty(uriOrPacketName)) {
				isInstall = true;
			} else {
				uriOrPacketName = app.getPacket_name();
				if (!TextUtils.isEmpty(uriOrPacketName)) {
					String pkg = "";
					String[] params = uriOrPacketName.split("&");
					for (int i = 0; i < params.length; i++) {
						String a = params[i];
						if ("".equals(a) && a == null) {
							continue;
						}
						String[] b = a.split("=");
						if (b[0].equals("pkg")) {
							pkg = b[1];
						}
					}
					if (PackageUtils.hasPackageName(ApplicationVariable.INSTANCE.applicationContext, pkg)) {
						isInstall = true;
					}
				}
			}
		}
		return isInstall;
	}
	
	/**
	 * Reads the launch parameters from the bundle (a missing returndesk reads as false) and always
	 * passes bottomHide as false.
	 */
	public static void jumpActivity(final Context ctx , Bundle bundle) {
		final int appid = bundle.getInt("appid");
		final String permcode = bundle.getString("permcode");
		String bussid = bundle.getString("bussid");
		String extra_param = bundle.getString("extra_param");
		boolean returndesk = bundle.getBoolean("returndesk");
		jumpActivity(appid, permcode, bussid, ctx, returndesk, false, extra_param);
	}
	/**
	 * 根据appid，code执行UAP平台之间的跳转
	 */
	public static void jumpActivity(final int appid,
			final String permcode, String bussid, final Context ctx, boolean returndesk,
			boolean bottomHide, String extra_param) {
		
		// Nothing is launched without a real appid and a non-empty permission code.
		if (appid == -1 || permcode == null || "".equals(permcode)) {
			return;
		}
		//该应用隐藏底部TAB
		if (appid == 15 && "2011".equals(permcode)) {
			bottomHide = true;
		}
		final OapApp app = ContactDaoFactory.getImpl(OapAppDao.class).findOapApp(appid, permcode);
		OapApp oapApp;
		// An app missing from the database becomes an empty OapApp. With no buss_url, open_url or
		// packet_name it falls through every branch and nothing starts.
		if(app == null) {
			oapApp = new OapApp();
		} else {
			oapApp = app;
		}
	
		// This appid is always filled with fixed fields that overwrite the database row. It can
		// therefore launch, or offer a download, even when it is not stored locally.
		if (appid == 100003) {
			oapApp.appid = Configuration.CHINAPARTNERID;
			oapApp.code = Configuration.CHINAPARTNERCODE;
			oapApp.name = "中国合伙人";
			oapApp.display = 0;
			oapApp.packet_name = "pkg=com.nd.crowdfunding";
			oapApp.product_code = "chinese_partner";
			oapApp.down_url = "http://partner.example/upload/package/chinesepartner.apk";
		}
		
		String buss_url = oapApp.getBuss_url();
		// Order of choice: buss_url is used only when a bussid is given and buss_url is neither
		// empty nor the text "null"; otherwise open_url; otherwise packet_name.
		if(bussid != null && buss_url != null && !"".equals(buss_url) && !buss_url.equals("null")) {
			// Placeholders are replaced from the current user, so a logged-in user is required.
			// For example, a template ending "?s={SID}&b={BUSSID}" with bussid "7" becomes
			// "?s=<session>&b=7".
			buss_url = buss_url.replaceAll("\\{SID\\}", ApplicationVariable.INSTANCE.getCurrentUserInfo().getSessionId());
			buss_url = buss_url.replaceAll("\\{UID\\}", ApplicationVariable.INSTANCE.getCurrentUserInfo().getOapUid()+"");
			buss_url = buss_url.replaceAll("\\{BUSSID\\}", bussid+"");
			Intent intent = new Intent(ctx, WebViewActivity.class);
			intent.putExtra(WebViewActivity.EXTARS_WEBVIEW_RETURN, returndesk);
			intent.putExtra(WebViewActivity.EXTARS_WEBVIEW_HASCOOKIE, true);
			intent.putExtra(WebViewActivity.EXTARS_WEBVIEW_URL, buss_url);
			intent.putExtra(WebViewActivity.EXTARS_WEBVIEW_NEED_TITLE, oapApp.name);
			intent.putExtra(WebViewActivity.EXTARS_WEBVIEW_BOTTOMHIDE, bottomHide);
			ctx.startActivity(intent);
		}
		else {
			String openurl = oapApp.getOpen_url();
			if(openurl != null && !"".equals(openurl)) {
				// The same substitution as for buss_url, except there is no {BUSSID} placeholder
				// on this path.
				openurl = openurl.replaceAll("\\{SID\\}", ApplicationVariable.INSTANCE.getCurrentUserInfo().getSessionId());
				openurl = openurl.replaceAll("\\{UID\\}", ApplicationVariable.INSTANCE.getCurrentUserInfo().getOapUid()+"");
				Intent intent = new Intent(ctx, WebViewActivity.class);
				intent.putExtra(WebViewActivity.EXTARS_WEBVIEW_RETURN, returndesk);
				intent.putExtra(WebViewActivity.EXTARS_WEBVIEW_URL, openurl);
				intent.putExtra(WebViewActivity.EXTARS_WEBVIEW_NEED_TITLE, oapApp.name);
				intent.putExtra(WebViewActivity.EXTARS_WEBVIEW_BOTTOMHIDE, bottomHide);
				intent.putExtra(WebViewActivity.EXTARS_WEBVIEW_HASCOOKIE, true);
				ctx.startActivity(intent);
					
			}
			else {
				String packet_name = oapApp.getPacket_name();
				if(!TextUtils.isEmpty(packet_name)) {
					JSONObject json = new JSONObject();
					String pkg = "";
					String view = "";
					String func = "";
					// Parses the same key=value format as isInstallApp, also picking out view and
					// func; a later duplicate key overwrites an earlier one.
					String[] params = packet_name.split("&");
					for (int i = 0; i < params.length; i++) {
						String a = params[i];
						if("".equals(a) && a == null) {
							continue;
						}
						String[] b = a.split("=");
						if(b[0].equals("pkg")) {
							pkg = b[1];
						}
						if(b[0].equals("view")) {
							view = b[1];
						}
						if(b[0].equals("func")) {
							func = b[1];
						}
					}
					// The package value "SELF" marks view as an activity class inside this app. It
					// is started directly, with no JSON payload, and nothing happens when view is
					// empty.
					if(pkg.equals("SELF")){
						if(view != null && !"".equals(view)) {
							Intent intent =  new Intent();
							intent.setClassName(ctx, view);
							ctx.startActivity(intent);
						}
					}
					else if(PackageUtils.hasPackageName(ctx, pkg)) {
						try {
							// The target app receives this JSON as the string extra "callFrom91U".
							// It carries this app's name, func, the user name, the session id and
							// both user ids; bussid and extra_param are added only when present.
							json.put("comm_src", ctx.getString(R.string.app_name));
							json.put("func", func);
							json.put("username", ApplicationVariable.INSTANCE.getCurrentUserInfo().getUserName());
							json.put("sid", ApplicationVariable.INSTANCE.getCurrentUserInfo().getSessionId());
							json.put("oap_uid", ApplicationVariable.INSTANCE.getCurrentUserInfo().getOapUid());
							json.put("uap_uid", ApplicationVariable.INSTANCE.getCurrentUserInfo().getUapUid());
							if(bussid != null) {
								json.put("bussid", bussid);
							}
							if(!TextUtils.isEmpty(extra_param)){
								json.put("extra_param", extra_param);
							}
							//mm特殊处理
							if(pkg.equals("com.momo.market")) {
								int isPhone = ApplicationVariable.INSTANCE.getCurrentUserInfo().getIs_phone();
								if(isPhone == 1) {
									json.put("mobile",ApplicationVariable.INSTANCE.getCurrentUserInfo().getUserName());
									json.put("mobile_is_valid","1");
								} else {
									json.put("mobile",ApplicationVariable.INSTANCE.getIUser().getBindUser().getMobilephone());
									json.put("mobile_is_valid","0");
								}
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// When a view is given and that component exists, it is targeted
						// explicitly with ACTION_MAIN. Otherwise the package's first launcher
						// activity is used. If none resolves, the intent keeps only the package
						// and launcher category for the system to resolve.
						Intent intent = new Intent();
						if(view != null && !"".equals(view)) {
							intent.setAction("android.intent.action.MAIN");
							PackageManager pm = ApplicationVariable.INSTANCE.applicationContext.getPackageManager();
							ComponentName cn = new ComponentName(pkg, view);
							try {
								// Used only as an existence check: a missing component throws
								// NameNotFoundException, which sends control to the launcher
								// fallback.
								pm.getActivityInfo(cn, PackageManager.GET_META_DATA);
								intent.setClassName(pkg, view);
							} catch (PackageManager.NameNotFoundException e) {
								// 此应用没有Activity导出为Action，容错处理，继续针对intent.category.LAUNCHER类型尝试
								e.printStackTrace();
								intent.addCategory("android.intent.category.LAUNCHER");
								intent.setPackage(pkg);
								List<ResolveInfo> apps =  pm.queryIntentActivities(intent, 0);
							    if (apps != null && !apps.isEmpty())
							    {
							    	ResolveInfo ri = apps.iterator().next();
							        if (ri != null )
							        {
							            String packageName = ri.activityInfo.packageName;
							            String className = ri.activityInfo.name;
							            ComponentName componentName = new ComponentName(packageName, className);
							            intent.setComponent(componentName);
							        }
							    }
							}
						}
						else {
							// With no view, the first launcher activity the package manager
							// reports for the package is used.
							intent.addCategory("android.intent.category.LAUNCHER");
							intent.setPackage(pkg);
							PackageManager pm = ApplicationVariable.INSTANCE.applicationContext.getPackageManager();
							List<ResolveInfo> apps =  pm.queryIntentActivities(intent, 0);
						    if (apps != null && !apps.isEmpty())
						    {
						        ResolveInfo ri = apps.iterator().next();
						        if (ri != null )
						        {
						            String packageName = ri.activityInfo.packageName;
						            String className = ri.activityInfo.name;
						            ComponentName componentName = new ComponentName(packageName, className);
						            intent.setComponent(componentName);
						        }
						    }
						}
						Bundle bundle = new Bundle();
						bundle.putString("callFrom91U", json.toString());
						intent.putExtras(bundle);
						ctx.startActivity(intent);
					}
					else {
						//未安装，提示下载
						showLoadDialog(oapApp, ctx);
					}
				}
			}
		}
	
	}
	
	/**
	 * Variant for an OapApp already in hand that uses only packet_name. There is no "SELF" case,
	 * no URL routing and no bussid, extra_param or mobile fields in the JSON.
	 */
	public static void jumpActivity(final OapApp app , Activity ctx) {
		
		if (app != null && ctx != null) {
			String packetName = app.getPacket_name();
			// Returns silently when the app has no package spec.
			if ("".equals(packetName) || packetName == null) {
				return;
			}
			JSONObject json = new JSONObject();
			String pkg = "";
			String view = "";
			String func = "";
			String[] params = packetName.split("&");
			for (int i = 0; i < params.length; i++) {
				String a = params[i];
				if ("".equals(a) && a == null) {
					continue;
				}
				String[] b = a.split("=");
				if (b[0].equals("pkg")) {
					pkg = b[1];
				}
				if (b[0].equals("view")) {
					view = b[1];
				}
				if (b[0].equals("func")) {
					func = b[1];
				}
			}
			
			if(PackageUtils.hasPackageName(ctx, pkg)) {
				try {
					json.put("comm_src", ctx.getString(R.string.app_name));
					json.put("func", func);
					json.put("username", ApplicationVariable.INSTANCE.getCurrentUserInfo().getUserName());
					json.put("sid", ApplicationVariable.INSTANCE.getCurrentUserInfo().getSessionId());
					json.put("oap_uid", ApplicationVariable.INSTANCE.getCurrentUserInfo().getOapUid());
					json.put("uap_uid", ApplicationVariable.INSTANCE.getCurrentUserInfo().getUapUid());
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent();
				if(view != null && !"".equals(view)) {
					intent.setAction("android.intent.action.MAIN");
					PackageManager pm = ApplicationVariable.INSTANCE.applicationContext.getPackageManager();
					ComponentName cn = new ComponentName(pkg, view);
					try {
						pm.getActivityInfo(cn, PackageManager.GET_META_DATA);
						intent.setClassName(pkg, view);
					} catch (PackageManager.NameNotFoundException e) {
						// 此应用没有Activity导出为Action，容错处理，继续针对intent.category.LAUNCHER类型尝试
						e.printStackTrace();
						intent.addCategory("android.intent.category.LAUNCHER");
						intent.setPackage(pkg);
						List<ResolveInfo> apps =  pm.queryIntentActivities(intent, 0);
					    if (apps != null && !apps.isEmpty())
					    {
					    	ResolveInfo ri = apps.iterator().next();
					        if (ri != null )
					        {
					            String packageName = ri.activityInfo.packageName;
					            String className = ri.activityInfo.name;
					            ComponentName componentName = new ComponentName(packageName, className);
					            intent.setComponent(componentName);
					        }
					    }
					}
				}
				else {
					intent.addCategory("android.intent.category.LAUNCHER");
					intent.setPackage(pkg);
					PackageManager pm = ApplicationVariable.INSTANCE.applicationContext.getPackageManager();
					List<ResolveInfo> apps =  pm.queryIntentActivities(intent, 0);
				    if (apps != null && !apps.isEmpty())
				    {
				        ResolveInfo ri = apps.iterator().next();
				        if (ri != null )
				        {
				            String packageName = ri.activityInfo.packageName;
				            String className = ri.activityInfo.name;
				            ComponentName cn = new ComponentName(packageName, className);
				            intent.setComponent(cn);
				        }
				    }
				}
				Bundle bundle = new Bundle();
				bundle.putString("callFrom91U", json.toString());
				intent.putExtras(bundle);
				ctx.startActivity(intent);
			}
			else {
				//未安装，提示下载
				showLoadDialog(app, ctx);
				
			}
		}
	
	}
	
	/**
	 * When the network is off, only a toast is shown. Otherwise a dialog offers the download, and
	 * OK starts a DownloadModule that saves to Configuration.DOWNLOAD_PATH under the app name.
	 */
	public static void showLoadDialog(final OapApp app, final Context ctx){
		if(app != null && ctx != null){
			if(!NetWorkUtils.JudgeNetWorkStatus(ctx)) {
				ToastUtils.display(ctx, R.string.network_error_to_set_network);
			} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setTitle(app.getName());
			builder.setMessage(String.format(ctx.getResources().getString(R.string.uninstall_app_download_now), app.getName()));
			builder.setNeutralButton(ctx.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					HashMap<Integer,DownloadModule> downTaskMap = DownloadModule.getDownTaskMap();
					// Running downloads are keyed by appid alone, so a second request for the same
					// appid only shows the "downloading" toast, even if its code differs.
					if (downTaskMap.containsKey(app.appid)) {
						ToastUtils.display(ctx, app.name + ctx.getResources().getString(R.string.downloading));
					} else {
						DownloadModule downloadMdl = new DownloadModule(ctx);
						downloadMdl.setSoftName(app.getName());
						downloadMdl.setAppId(app.appid);
						downloadMdl.setDownloadDirPath(Configuration.DOWNLOAD_PATH);
						downloadMdl.setDownloadFileName(app.getName());
						downloadMdl.setIntentClassName(null);
						downloadMdl.setSoftUrl(app.down_url);
						downloadMdl.setDownloadIco(R.drawable.icon_sys_bar_download);
						downloadMdl.setSoftUid(10001);
						downloadMdl.Start();
					}
				}
			});
			builder.setNegativeButton(ctx.getResources().getString(R.string.cancel),  new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			}
		}
		
	}
	
}
