/*
 * Builds in-process broadcasts that tell listeners in the app about changes to avatars, profile
 * data, albums, tags or the blacklist. Each send method creates an Intent with
 * ACTION_HOMEPAGE_UPDATE and puts a ParamCode value under the "code" extra, so receivers can tell
 * the kind of update apart. It then adds that update's payload under ParamKey names and sends the
 * Intent through LocalBroadcastManager. The album and tag methods first compare the given id with
 * the logged-in user's id from ApplicationVariable and send nothing when they differ. Receivers
 * must read extras by these same ParamKey constants.
 */
package com.product.android.business.broadcast;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.product.android.business.ApplicationVariable;
import com.product.android.business.login.BindUser;
import com.product.android.commonInterface.album.Image;
import com.product.android.commonInterface.contact.BlackListPerson;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.commonInterface.contact.TagInfo;

import java.util.ArrayList;

public enum PersonInfoBroadHelper {
    /**
     * Only enum constant, so the enum acts as a singleton and callers reach its methods through
     * INSTANCE.
     */
    INSTANCE;

    /**
     * Every send method here uses this one action, so a single receiver filter sees every kind of
     * update and tells them apart by the code extra.
     */
    public static String ACTION_HOMEPAGE_UPDATE = "com.nd.android.u.cloud.homepageupdate";

    /**
     * Extra names shared by sender and receiver; renaming one breaks receivers that read the old
     * key.
     */
    public static class ParamKey{
        public static final String PARAM_KEY_CODE = "code";
        public static final String PARAM_KEY_HEADURI = "headUri";
        public static final String PARAM_KEY_SHOWURI = "showUriStr";
        public static final String PARAM_KEY_BINDUSER = "binduser";
        public static final String PARAM_KEY_OAPUSER = "oapuser";
        public static final String PARAM_KEY_OAPUID = "oapuid";
        public static final String PARAM_KEY_UAPUID = "uapuid";
        public static final String PARAM_KEY_TAGLIST = "taglist";
        public static final String PARAM_KEY_ALBUMLIST = "albumlist";
        public static final String PARAM_KEY_BLACKLIST = "blacklist";
    }
    
    /**
     * 0 修改头像,1 更新个性标签 2 删除相册 3 更新黑名单 4 更新自己的信息 5.更新其他人信息
     * 
     */
    public static class ParamCode{
        /**
         * Codes run from 1000 to 1006 and are stored under PARAM_KEY_CODE; a receiver should
         * switch on these values, not on which extras are present.
         */
        public static final int PARAM_MODIFY_AVARTAR = 1000;
        public static final int PARAM_PERSONALITYTAG = 1001;
        public static final int PARAM_ALBUM = 1002;
        public static final int PARAM_BLACKLIST = 1003;
        public static final int PARAM_MODIFY_MY_INFO = 1004;
        public static final int PARAM_MODIFY_OTHER_INFO = 1005;
        /**
         * 更新头像
         */
        public static final int  PARAM_UPDATE_AVARTAR = 1006;
    }

    /**
     * Calls getIUser() on every check, so the answer follows whoever is logged in at call time; it
     * is true only when oapuid equals that user's OAP id.
     */
    public boolean isNeedSendBroadByOapuid(long oapuid) {
        return oapuid == ApplicationVariable.INSTANCE.getIUser().getOapUid();
    }

    /**
     * Same as the OAP check but compares against the logged-in user's UAP id.
     */
    public boolean isNeedSendBroadByUapuid(long uapuid) {
        return uapuid == ApplicationVariable.INSTANCE.getIUser().getUapUid();
    }

    /**
     * sendBroadcast
     * 
     * @param mcontext
     * @param headUri
     * @param showUri
     */
    public void sendModifyAvaBroadCast(Context mcontext, Uri headUri, Uri showUri) {
        // Uri is Parcelable, so both URIs travel as Parcelable extras under their own keys.
        Intent message = new Intent(ACTION_HOMEPAGE_UPDATE);
        message.putExtra(ParamKey.PARAM_KEY_CODE, ParamCode.PARAM_MODIFY_AVARTAR);
         message.putExtra(ParamKey.PARAM_KEY_HEADURI, headUri);
         message.putExtra(ParamKey.PARAM_KEY_SHOWURI, showUri);
        // LocalBroadcastManager delivers only to receivers registered with it in this process; a
        // receiver registered through Context.registerReceiver will not get this.
        LocalBroadcastManager.getInstance(mcontext).sendBroadcast(message);
    }

    public void sendModifyMyInfoBroadCast(Context mcontext, BindUser bindUser) {
        Intent message = new Intent(ACTION_HOMEPAGE_UPDATE);
        message.putExtra(ParamKey.PARAM_KEY_CODE, ParamCode.PARAM_MODIFY_MY_INFO);
        message.putExtra(ParamKey.PARAM_KEY_BINDUSER, bindUser);
        LocalBroadcastManager.getInstance(mcontext).sendBroadcast(message);
    }

    public void sendModifyOtherInfoBroadCast(Context mcontext, long oapuid, OapUser oapUser) {
        Intent message = new Intent(ACTION_HOMEPAGE_UPDATE);
        message.putExtra(ParamKey.PARAM_KEY_CODE, ParamCode.PARAM_MODIFY_OTHER_INFO);
        message.putExtra(ParamKey.PARAM_KEY_OAPUID, oapuid);
        message.putExtra(ParamKey.PARAM_KEY_OAPUSER, oapUser);
        LocalBroadcastManager.getInstance(mcontext).sendBroadcast(message);
    }

    /**
     * sendModifyAlbumBroadCast
     * 
     * @param mcontext
     * @param uapuid
     * @param imageList
     */
    public void sendModifyAlbumBroadCast(Context mcontext, long uapuid,
            ArrayList<Image> imageList) {
        // Album changes for any other user are dropped here. For example, own uapuid 42 and
        // argument 7 means no broadcast is sent.
        if (isNeedSendBroadByUapuid(uapuid)) {
            Intent message = new Intent(ACTION_HOMEPAGE_UPDATE);
            message.putExtra(ParamKey.PARAM_KEY_CODE, ParamCode.PARAM_ALBUM);
            message.putExtra(ParamKey.PARAM_KEY_UAPUID, uapuid);
            message.putExtra(ParamKey.PARAM_KEY_ALBUMLIST, imageList);
            LocalBroadcastManager.getInstance(mcontext).sendBroadcast(message);
        }
    }

    /**
     * sendPersonalTagBroadCast
     * 
     * @param mcontext
     * @param oapuid
     * @param tagList
     */
    public void sendPersonalTagBroadCast(Context mcontext, long oapuid,
            ArrayList<TagInfo> tagList) {
        // Tag updates go out only for the current user's own OAP id; unlike the album method, this
        // one checks the OAP id rather than the UAP id.
        if (isNeedSendBroadByOapuid(oapuid)) {
            Intent message = new Intent(ACTION_HOMEPAGE_UPDATE);
            message.putExtra(ParamKey.PARAM_KEY_CODE, ParamCode.PARAM_PERSONALITYTAG);
            message.putExtra(ParamKey.PARAM_KEY_OAPUID, oapuid);
            message.putExtra(ParamKey.PARAM_KEY_TAGLIST, tagList);
            LocalBroadcastManager.getInstance(mcontext).sendBroadcast(message);
        }
    }

    /**
     * sendBlackListBroadCast
     * 
     * @param mcontext
     * @param blackList
     */
    public void sendBlackListBroadCast(Context mcontext,
            ArrayList<BlackListPerson> blackList) {
        // No id check here: the blacklist broadcast is sent on every call.
        Intent message = new Intent(ACTION_HOMEPAGE_UPDATE);
        message.putExtra(ParamKey.PARAM_KEY_CODE, ParamCode.PARAM_BLACKLIST);
        message.putExtra(ParamKey.PARAM_KEY_BLACKLIST, blackList);
        LocalBroadcastManager.getInstance(mcontext).sendBroadcast(message);
    }
    
    /**
     * 更新头像
     */
    public void sendUpdateAvaBroadCast(long oapuid) {
        // Takes no Context and uses the application context instead, so applicationContext must be
        // set before this is called; the payload is only the id, with no image data.
        Intent message = new Intent(ACTION_HOMEPAGE_UPDATE);
        message.putExtra(ParamKey.PARAM_KEY_CODE, ParamCode.PARAM_UPDATE_AVARTAR);
        message.putExtra(ParamKey.PARAM_KEY_OAPUID, oapuid);
        LocalBroadcastManager.getInstance(ApplicationVariable.INSTANCE.applicationContext)
        .sendBroadcast(message);
    }

}
