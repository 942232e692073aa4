/*
 * Static helpers for an Android client. They cover regex input checks, reading a file into memory,
 * MD5 and SHA-1 hex digests, alert dialogs, preference flags and the account lifecycle around
 * login. clearAccountInfo resets login flags and calls switchUserPreprocess, which calls
 * NdExecutors.quit, clears chat state and logs out. switchUserClearData closes the chat, weibo and
 * contact databases and empties the caches shared by those modules. After login,
 * preloadWhenSuccessfulLogin reloads recent chats and queues background refreshes, each gated by a
 * DataUpdateManager key. startIMSRelative saves the LOGIN flag before connecting to IMS. Per-user
 * preference flags build their key by appending the user id to a fixed prefix.
 */
package com.nd.android.u.cloud.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.u.weibo.weibo.business.db.NdWeiboDatabase;
import com.android.u.weibo.weibo.controller.GlobalSetting;
import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.StringUtils;
import com.common.android.utils.concurrent.NdExecutors;
import com.nd.android.backpacksystem.data.BackpackSystemData;
import com.nd.android.u.ChatEntry;
import com.nd.android.u.business.db.dao.RecentContactRecords;
import com.nd.android.u.chatUiUtils.SendMessageUtil;
import com.nd.android.u.cloud.LoginManager;
import com.nd.android.u.cloud.XYExtentConfig;
import com.nd.android.u.cloud.activity.MainFrameActivty;
import com.nd.android.u.cloud.business.backgroundRable.UpdateFlowerMsgRable;
import com.nd.android.u.cloud.business.backgroundRable.UpdateFollowingListRable;
import com.nd.android.u.cloud.cache.AppCornerMarkCacheManager;
import com.nd.android.u.contact.cache.ClassRelationCache;
import com.nd.android.u.cloud.data.GlobalVariable;
import com.nd.android.u.cloud.readschoolinfo.SchoolInfoHandle;
import com.nd.android.u.contact.activity.senior.NewContactCount;
import com.nd.android.u.contact.business.ContactGlobalVariable;
import com.nd.android.u.contact.business.GroupVariable;
import com.nd.android.u.contact.business.alarm.BirthdayRemindAlarm;
import com.nd.android.u.contact.business.backgroundRable.ObtainAppRable;
import com.nd.android.u.contact.business.backgroundRable.ObtainUnitRable;
import com.nd.android.u.contact.business.backgroundRable.UpdateBirthdayRemindRable;
import com.nd.android.u.contact.business.backgroundRable.UpdateBlackListRable;
import com.nd.android.u.contact.business_new.Controller.ContactOperatorFactory;
import com.nd.android.u.contact.business_new.ProcesssImpl.ProductLoaderImpl.XYGroupLoader;
import com.nd.android.u.contact.business_new.rable.newObtainFriendRable;
import com.nd.android.u.contact.business_new.rable.newObtainGroupRable;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.dataStructure.PhotoScreenCondition;
import com.nd.android.u.contact.db.NDDatabase;
import com.nd.android.u.tast.TaskGlobalVariable;
import com.nd.rj.common.administrativeregions.lib.AdministrativeRegionsHandle;
import com.nd.rj.common.administrativeregions.lib.SQLiteHandle;
import com.nd.rj.common.incrementalupdates.UpgradeManager;
import com.nd.rj.common.incrementalupdates.serverinterface.CheckUpgradeParam;
import com.nd.rj.common.login.LoginInterfaceManager;
import com.nd.rj.common.login.NdLoginComFun;
import com.nd.teamfile.R;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.bean.SysParam;
import com.product.android.business.config.Configuration;
import com.product.android.business.login.IGetUserInfo;
import com.product.android.business.login.LoginFlag;
import com.product.android.business.manager.DataUpdateManager;
import com.product.android.utils.SharedPreferenceHelper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;
import java.util.UUID;
import java.util.regex.Pattern;

public final class Utils
{
    /**
     * Accepts exactly 11 digits: 13x, 145, 147, 15 followed by any digit except 4, or 18x, then
     * eight more digits. For example, 13812345678 matches and 15412345678 does not.
     */
    private static final String REGEX_MOBILE = "^((13[0-9])|145|147|(15[^4,\\D])|(18[0-9]))\\d{8}$";
    private static final String REGEX_EMAIL = "^[0-9a-zA-Z._-]+@(([0-9a-zA-Z]+)[.])+[0-9a-zA-Z]{2,}$";
    /**
     * Passwords must be 7 to 12 ASCII letters or digits; any symbol or space fails the check.
     */
    private static final String REGEX_PASS = "^[A-Za-z0-9]{7,12}$";
    
    /**
     * Preference keys. HAS_GUIDE and HAS_BIND are only prefixes, completed with an underscore and
     * the user id.
     */
    private static final String SHOW_WELCOME = "show_welcome";
    private static final String HAS_GUIDE = "has_guide";
    private static final String HAS_BIND = "has_bind";
    /**
     * This key holds activity class names joined by '|', read by IsActivityGuided and extended by
     * setActivityIsGuided.
     */
    private static final String ACTIVITY_GUIDE = "activity_guide";

    /**
     * 是否为手机号 ?
     */
    public static boolean CheckIsMobileNum(String content)
    {
        return matches(REGEX_MOBILE, content);
    }

    /**
     * 是否Email  ?
     */
    public static boolean CheckIsEmail(String content)
    {
        return matches(REGEX_EMAIL, content);
    }

    /**
     * 是否为密码 ?
     */
    public static boolean CkeckPass(String content)
    {
        return matches(REGEX_PASS, content);
    }

    /**
     * Compiles the pattern on every call and requires the whole string to match, not just a
     * substring.
     */
    private static boolean matches(String regex, String content)
    {
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(content).matches();
    }

    /**
     * 获取文件byte[]
     * */
    public static byte[] GetFileBytes(String file)
    {
        // Stays null if the file cannot be opened, so callers get null for a missing file.
        byte[] buffer = null;
        FileInputStream fis = null;

        try
        {
            fis = new FileInputStream(file);
            // The array is sized from available(), and the loop stops once pos reaches that count.
            int length = fis.available();
            buffer = new byte[length];
            int pos = 0;
            int read = 1024;
            while (pos < length)
            {
                // Reads in chunks of at most 1024 bytes and shrinks the last request to the
                // remainder. For example, length 2500 gives requests of 1024, 1024 and 452.
                if (length - pos < 1024)
                {
                    read = length - pos;
                }
                read = fis.read(buffer, pos, read);
                // pos advances by the count actually read, which can be less than requested.
                pos += read;
            }
        } catch (FileNotFoundException e)
        {
            // A read failure after allocation returns the partly filled buffer rather than null.
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            // The stream is closed on every path, and a failing close is only logged.
            if (fis != null)
            {
                try
                {
                    fis.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        return buffer;
    }

    /**
     * 对字符串进行MD5摘要<br>
     * 
     * @param str
     *            原始字符串
     * @return 十六进制MD5摘要（不补前导零）
     */
    public static String stringToMD5(String str)
    {
        String md5code = "";
        // Uses the platform default charset, so non-ASCII input can hash differently from the
        // UTF-8 based sha1.
        byte[] input = str.getBytes();
        MessageDigest algorithm;

        try
        {
            algorithm = MessageDigest.getInstance("MD5");
            byte[] md5Bytes = algorithm.digest(input);
            // Signum 1 treats the digest as unsigned. toString(16) then drops leading zero
            // nibbles, so a digest starting with byte 0x0a yields a string starting with "a" that
            // is shorter than 32 characters.
            BigInteger bi = new BigInteger(1, md5Bytes);
            md5code = bi.toString(16);
        } catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }

        // Returns an empty string if MD5 is unavailable.
        return md5code;
    }

    /**
     * 取得MD5值
     * 
     * @param source
     *            被取得MD5值的字符串
     * @return MD5值
     * */
    public static String md5(String source)
    {
        StringBuffer sb = new StringBuffer();
        // Uses the default charset like stringToMD5. Unlike it, this method always yields two hex
        // digits per byte, giving 32 characters.
        byte[] bytes = source.getBytes();
        try
        {

            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            byte[] md5Bytes = algorithm.digest(bytes);
            for (int i = 0; i < md5Bytes.length; i++)
            {
                // Masking with 0xff maps the signed byte to 0..255. Byte -1 becomes "ff", and byte
                // 5 becomes "5", which gets padded to "05".
                String str = Integer.toHexString(md5Bytes[i] & 0xff);
                if (str.length() == 1)
                {
                    sb.append('0');
                }
                sb.append(str);
            }
        } catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 显示alert对话框
     */
    public static void showAlertDialog(Context ctx, String title, String message, final DoDialogListener listener)
    {
        // Uses the app's ok string as the caller-supplied button label.
        showAlertDialog(ctx, title, message, ctx.getResources().getString(R.string.ok), listener);
    }

    /**
     * 显示alert对话框
     */
    public static void showAlertDialog(Context ctx, String title, String message, String positive, final DoDialogListener listener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(message);
        builder.setTitle(title);
        // The platform's positive slot shows the library's cancel string and reports
        // onNegativeClick. The caller's label sits in the negative slot and reports
        // onPositiveClick. The listener may be null, and then the dialog just closes.
        builder.setPositiveButton(com.nd.rj.common.R.string.cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (listener != null)
                {
                    listener.onNegativeClick(dialog, which);
                }

            }
        });
        builder.setNegativeButton(positive, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (null != listener)
                {
                    listener.onPositiveClick(dialog, which);
                }
            }
        });
        builder.show();
    }

    /**
     * 切换用户预处理
     * */
    public static void switchUserPreprocess()
    {
        // NdExecutors.quit runs before chat state is cleared and before logout.
        NdExecutors.quit();

        preprocessChatRelative();
        preprocessMeRelative();
        preprocessSnsRelative();
        preprocessWaterFallRelative();
        preprocessMoreRelative();
        preprocessOtherRelative();
    }

    private static void preprocessChatRelative()
    {
        ChatEntry.INSTANCE.clearChatRelative();
    }

    private static void preprocessMeRelative()
    {

    }

    private static void preprocessSnsRelative()
    {

    }

    private static void preprocessWaterFallRelative()
    {

    }

    private static void preprocessMoreRelative()
    {

    }

    private static void preprocessOtherRelative()
    {
        // Logout is the last preprocessing step, after chat state has been cleared.
        LoginManager.doLoginOut();
    }

    /**
     * 切换用户后清除数据
     * */
    public static void switchUserClearData(Context ctx)
    {
        // The steps run in this fixed sequence. Chat state is cleared and its database closed
        // before the contact database is closed in clearOtherRelative.
        clearChatRelative();
        clearMeRelative();
        clearSnsRelative(ctx);
        clearWaterFallRelative();
        clearMoreRelative();
        clearOtherRelative();
    }

    private static void clearChatRelative()
    {
        // Clears the same chat state as the preprocessing step, then also closes the chat
        // database.
        ChatEntry.INSTANCE.clearChatRelative();// 聊天回话等
        ChatEntry.INSTANCE.closeChatDb();// 关闭聊天数据库
    }

    private static void clearMeRelative()
    {
    }

    private static void clearSnsRelative(Context ctx)
    {
        // Drops the stored OAuth2 token and resets the static flower counter before closing the
        // weibo database for this context.
        GlobalSetting.setOauth2AccessToken(ctx, null);// token
        GlobalSetting.flowerNum = 0;
        NdWeiboDatabase.getInstance(ctx).closeDB();// 关闭微吧数据库
    }

    private static void clearWaterFallRelative()
    {
        // 群组缓存
        ContactOperatorFactory.getInstance()
                .getGroupOperator(XYGroupLoader.getInstance()).clearGroupCache();
    }

    private static void clearMoreRelative()
    {
        // 应用
        AppCornerMarkCacheManager.getInstance().clear();
        GlobalVariable.getInstance().clearAppVariable();
        // 生日提醒
        BirthdayRemindAlarm.stopAlarm();
    }

    private static void clearOtherRelative()
    {
        //群组缓存
        GroupVariable.getInstance().clearGroupsList();
        // sysparm
        SysParam.getInstance().clear();
        
        ClassRelationCache.getInstance().clear();

        // 通讯录数据关闭
        NDDatabase db = NDDatabase.getInstance();
        // getInstance may return null here, and then there is nothing to close.
        if (db != null)
            db.close();

        // 通讯录.
        GlobalVariable.getInstance().clearUnitVariable();
        ContactGlobalVariable.getInstance().clearUnitVariable();
        
        // 任务中心
        TaskGlobalVariable.getInstance().mOapScore.clearScoreData();
        
        // 新生照片库.
        PhotoScreenCondition.getInstance().reInitValue();
        
        // 数据更新
        DataUpdateManager.getInstance().clearJson();

        // Common variables are cleared after the unit variables of both GlobalVariable and
        // ContactGlobalVariable.
        GlobalVariable.getInstance().clearCommonVariable();

        //清楚用户相关信息
        UserCacheManager.getInstance().clear();
    }

    /**
     * 登录成功后预加载
     */
    public static void preloadWhenSuccessfulLogin()
    {
        // Only the chat and "more" steps do work. The chat step runs synchronously on the caller's
        // thread, and the others mostly hand tasks to background threads.
        preloadChatRelative();

        preloadMeRelative();

        preloadSnsRelative();

        preloadWaterFallRelative();

        preloadMoreRelative();

        preloadOtherRelative();
    }

    /** 聊天相关预加载 */
    private static void preloadChatRelative()
    {
        // Loads recent contacts from the local database before asking SendMessageUtil to notify
        // pending messages.
        RecentContactRecords.INSTANCE.loadFromDB(100);
        SendMessageUtil.notifyOtherMessage(1000, 30, null);
    }

    /** 个人相关预加载 */
    private static void preloadMeRelative()
    {
    }

    /** 朋友圈预加载 */
    private static void preloadSnsRelative()
    {

    }

    /** 通讯录预加载 */
    private static void preloadWaterFallRelative()
    {

    }

    /** 更多预加载 */
    private static void preloadMoreRelative()
    {
        // 组织机构
        if (DataUpdateManager.getInstance().isNeedUpdate("unit_update")
                && SysParam.getInstance().getObtainUnitContact() != 3)
        {
            // Every background task receives the current user's OAP uid when it is queued, not
            // when it runs.
            NdExecutors.getBackgroundThreadPool().execute(new ObtainUnitRable(false, ApplicationVariable.INSTANCE.getOapUid()));
        }

        // 获取群组列表
        if (DataUpdateManager.getInstance().isNeedUpdate("group_update")
                && SysParam.getInstance().getObtainGroup() != 3)
        {
            if (NetWorkUtils.JudgeNetWorkStatus(ApplicationVariable.INSTANCE.applicationContext))
            {
                NdExecutors.getBackgroundThreadPool().execute(new newObtainGroupRable(false, ApplicationVariable.INSTANCE.getOapUid()));
            }
        }

        // 获取联系人列表
        if (DataUpdateManager.getInstance().isNeedUpdate("friend_list_update")
                && SysParam.getInstance().getObtainFriend() != 3)
        {
            NdExecutors.getBackgroundThreadPool().execute(new newObtainFriendRable(false, ApplicationVariable.INSTANCE.getOapUid()));
        }

        // 更新app
        if (DataUpdateManager.getInstance().isNeedUpdate("app_update"))
        {
            // The app list refresh runs on its own new Thread instead of the shared background
            // pool.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    ObtainAppRable.obtain(false);
                }
            })
                    .start();
        }

        // 学生收到花消息
        if (DataUpdateManager.getInstance().isNeedUpdate("flower_msg_update"))
        {
            NdExecutors.getBackgroundThreadPool().execute(new UpdateFlowerMsgRable());
        }

        // 生日提醒
        {
            // Birthday reminders are refreshed on every login without any update check.
            NdExecutors.getBackgroundThreadPool().execute(new UpdateBirthdayRemindRable());
        }

        // 学长身份：服务器认定的学长打开“我的学长”
        NdExecutors.getBackgroundThreadPool().execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Both static senior flags get the same server answer. On HttpException they
                    // keep their previous values.
                    ContactGlobalVariable.gIsSenior = ContactGlobalVariable.gHasBeanSenior = com.nd.android.u.contact.business.ContactOapComFactory
                            .getInstance().getSeniorSystemCom().isAlreadyBeanSenior(ApplicationVariable.INSTANCE.getOapUid());
                }
                catch (com.common.android.utils.http.HttpException e)
                {
                    e.printStackTrace();
                }
            }
        });

        // 自动更新黑名单
        if (DataUpdateManager.getInstance().isNeedUpdate("weibo_blacklist_update"))
        {
            NdExecutors.getBackgroundThreadPool().execute(new UpdateBlackListRable());
            // The timestamp is saved right after the task is queued, so it is recorded even before
            // the blacklist task has run or if it fails.
            DataUpdateManager.getInstance().save("weibo_blacklist_update", System.currentTimeMillis());
        }

        // 自动更新微吧关注主题列表
        if (DataUpdateManager.getInstance().isNeedUpdate("weibo_followlist_update"))
        {
            NdExecutors.getBackgroundThreadPool().execute(new UpdateFollowingListRable());
            // As with the blacklist, the follow-list timestamp is saved at queue time, not on
            // completion.
            DataUpdateManager.getInstance().save("weibo_followlist_update", System.currentTimeMillis());
        }
    }

    /** 其他预加载 */
    private static void preloadOtherRelative()
    {

    }

    /**
     * 启动IMS相关
     */
    public static void startIMSRelative()
    {
        // The LOGIN flag is persisted before loginIMS is called.
        LoginFlag.saveLOGINEnumType();
        ChatEntry.INSTANCE.loginIMS();// 登录IMS，此时状态设置为LOGIN
    }

    /**
     * 在切换帐号前需要做的事情
     * 
     * @param ctx
     */
    public static void clearAccountInfo(Context ctx)
    {
        // Resets the new-contact badge and the saved login type to DEFAULT, clears backpack data,
        // then runs the shared user-switch preprocessing, which logs out.
        NewContactCount.getInstance().setCount(0);
        LoginFlag.saveDEFAULTEnumType();

        /** 清除背包系统数据 */
        BackpackSystemData.INSTANCE.clearData();

        /** 清除数据 */
        Utils.switchUserPreprocess();
    }

    /**
     * 检查版本更新
     * */
    public static void checkUpdate(Context ctx, UpgradeManager.CheckUpgradeType checkUpgradeType)
    {
        // Builds the upgrade request from the main app id, the product, the app name and the
        // installed version code, plus an empty string and the upgrade service address.
        UpgradeManager.checkUpgrade(ctx, checkUpgradeType, new CheckUpgradeParam(XYExtentConfig.MAIN_UPGRADE_APPID, Configuration.MYPRODUCT,
                XYExtentConfig.MAIN_APP_NAME, com.nd.rj.common.incrementalupdates.Utils.getVersionCode(ctx), "", "http://upgrade.example/v2/app"));
    }

    public static String getHometownByCode(String code)
    {
        // The regions database is opened with the application context before each lookup,
        // whichever context the caller holds.
        SQLiteHandle.INSTANCE.openDatabase(ApplicationVariable.INSTANCE.applicationContext);

        return AdministrativeRegionsHandle.INSTANCE.getFullName(code, true);
    }

    public static String getSchoolNameByCode(String schoolCode)
    {
        // Like getHometownByCode, this opens the school database before every lookup.
        SchoolInfoHandle.INSTANCE.openDatabase(ApplicationVariable.INSTANCE.applicationContext);

        return SchoolInfoHandle.INSTANCE.getSchoolNameByCode(schoolCode);
    }

    public static String getBlowfish(Context ctx)
    {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String str = tm.getDeviceId(); // 获取设备号，如果是手机的话返回imei

        // When no device id is available, a random UUID is hashed instead, so the result changes
        // on every call on such devices.
        if (TextUtils.isEmpty(str))
            str = UUID.randomUUID().toString(); // 如果取到的是空，就用uuid来代替

        return NdLoginComFun.Md5Digest(str, false);
    }
    public static boolean hasShowWelcome(Context ctx)
    {
        // Defaults to false, so a fresh install counts as not having shown the welcome screen.
        return SharedPreferenceHelper.getInstance(ctx).loadBooleanKey(SHOW_WELCOME, false);
    }
    public static void setHasShowWelcome(Context ctx, boolean hasShow)
    {
        SharedPreferenceHelper.getInstance(ctx).saveBooleanKey(SHOW_WELCOME, hasShow);
    }

    public static boolean hasGuide(Context ctx, long oapUid)
    {
        // The flag is stored per user. For uid 42 the key is "has_guide_42", and the default is
        // false.
        return SharedPreferenceHelper.getInstance(ctx).loadBooleanKey(getGuideKey(oapUid), false);
    }

    public static void setGuideFlag(Context ctx, boolean hasGuide, long oapUid)
    {
        SharedPreferenceHelper.getInstance(ctx).saveBooleanKey(getGuideKey(oapUid), hasGuide);
    }
    
    public static boolean IsActivityGuided(Context context, String strActivityClassName)
    {
    	if (context == null || StringUtils.isEmpty(strActivityClassName))
    		return false;
    	
    	// The stored value is split on the literal '|'. A name counts as guided if it equals any
    	// entry, ignoring case.
    	String strActivityArr = SharedPreferenceHelper.getInstance(context).loadKey(ACTIVITY_GUIDE);
    	String[] arrActivity = strActivityArr.split("\\|");
    	for (String strClass : arrActivity)
    	{
    		// An empty piece from a leading separator never equals the non-empty name checked
    		// above.
    		if (strActivityClassName.equalsIgnoreCase(strClass))
    			return true;
    	}
    	return false;
    }
    
    public static void setActivityIsGuided(Context context, String strActivityClassName)
    {
    	if (context == null || StringUtils.isEmpty(strActivityClassName))
    		return;
    	 
    	String strActivityArr = SharedPreferenceHelper.getInstance(context).loadKey(ACTIVITY_GUIDE);
    	// Appends without checking for an existing entry, so repeated calls store duplicates. For
    	// example, "A" becomes "A|B", then "A|B|B". Lookup still returns true on the first match.
    	StringBuffer buffer = new StringBuffer(strActivityArr);
    	buffer.append("|").append(strActivityClassName);
    	SharedPreferenceHelper.getInstance(context).saveKey(ACTIVITY_GUIDE, buffer.toString());
    }

    private static String getGuideKey(long oapUid)
    {
        StringBuilder key = new StringBuilder();
        key.append(HAS_GUIDE).append('_').append(oapUid);
        return key.toString();
    }

    public static boolean hasBindPhone(Context ctx, long oapUid)
    {
        // Unlike the guide flag, this defaults to true, so a user with no stored value counts as
        // already bound.
        return SharedPreferenceHelper.getInstance(ctx).loadBooleanKey(getHasBindPhoneKey(oapUid), true);
    }

    public static void setBindPhoneFlag(Context ctx, boolean hasBind, long oapUid)
    {
        SharedPreferenceHelper.getInstance(ctx).saveBooleanKey(getHasBindPhoneKey(oapUid), hasBind);
    }

    private static String getHasBindPhoneKey(long oapUid)
    {
        StringBuilder key = new StringBuilder();
        key.append(HAS_BIND).append('_').append(oapUid);
        return key.toString();
    }

    /**
     * 启动主界面
     * 
     * @param ctx
     */
    public static void lunchMainFriendActivity(Context ctx)
    {
        Intent intent = new Intent(ctx, MainFrameActivty.class);
        // The "id" extra is put on the intent directly here and through a Bundle in
        // lunchMainLifeActivity. Either way it arrives as the int extra "id": 1 here and 2 there.
        intent.putExtra("id", 1);
        ctx.startActivity(intent);
    }

    public static void lunchMainLifeActivity(Context ctx)
    {
        Intent intent = new Intent(ctx, MainFrameActivty.class);
        Bundle bund = new Bundle();
        bund.putInt("id", 2);
        intent.putExtras(bund);
        ctx.startActivity(intent);
    }

    /**
     * showAlertDialog wires the cancel-labelled button to onNegativeClick and the caller-labelled
     * button to onPositiveClick.
     */
    public static interface DoDialogListener
    {
        /**
         * Callback when positive button was clicked
         */
        void onPositiveClick(DialogInterface dlg, int which);

        /**
         * Callback when negative button was clicked
         */
        void onNegativeClick(DialogInterface dlg, int which);
    }

    public static String sha1(String input)
    {
        String sha1 = "";
        try
        {
            MessageDigest crypt = MessageDigest.getInstance("SHA-1");
            crypt.reset();
            // Hashes the UTF-8 bytes. If SHA-1 or UTF-8 is unavailable, the exception is ignored
            // and an empty string is returned.
            crypt.update(input.getBytes("UTF-8"));
            sha1 = byteToHex(crypt.digest());
        } catch (NoSuchAlgorithmException e)
        {
        } catch (UnsupportedEncodingException e)
        {
        }

        return sha1;
    }

    private static String byteToHex(final byte[] hash)
    {
        Formatter formatter = new Formatter();
        for (byte b : hash)
        {
            // %02x writes each byte as two lowercase hex digits, negative bytes included, so a
            // SHA-1 digest gives 40 characters.
            formatter.format("%02x", b);
        }
        String result = formatter.toString();
        formatter.close();
        return result;
    }

    /**
     * 查看学生班级信息
     */
    public static boolean hasUnit(Context ctx, IGetUserInfo userInfo, boolean isHasUintCall)
    {
        long unitId = userInfo.getOapUnitId();
        long userOap = userInfo.getOapUid();
        long userUap = userInfo.getUapUid();

        boolean hasUnit = false;
        // A unit counts only when both the unit id and the OAP uid are non-zero.
        if (unitId != 0 && userOap != 0)// 有加入班级
            hasUnit = true;
        else
        {
            // Without the flag the method just returns false. With it, the stored login user is
            // deleted and a toast is shown.
            if (isHasUintCall)// 是否告诉用户未加入组织机构？
            {
                // 未加入班级信息，直接删除该用户
                if (userUap == 0)
                    LoginInterfaceManager.delOapUserByOapUid(ctx, userOap);
                else
                    LoginInterfaceManager.delOapUserByUapUid(ctx, userUap);
                NdLoginComFun.ShowToast(ctx, com.nd.android.u.oap.jmedu.R.string.no_unit_tip);
            }

        }

        return hasUnit;
    }
}
