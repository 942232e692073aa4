/*
 * Shows contact, personalised-show, public-account, group and app avatars through the shared
 * ImageLoader singleton, and keeps their caches and a local header table in step with the server.
 * init builds every DisplayImageOptions set and stores the application context, so it must run
 * before any display, cache-removal or resource lookup call. Display methods first check a system
 * avatar id. Values 1 to 25 map to a bundled drawable named face plus the id; other values build a
 * server URL from the uid and a size code. Upload and update-check methods talk to the service
 * through HttpRequest, then drop the cached images for that uid so the next display fetches fresh
 * ones.
 */
package com.nd.android.u.contact.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.android.utils.AllComPkgNameUtils;
import com.common.android.utils.JSONUtils;
import com.common.android.utils.httpRequest.HttpRequest;
import com.nd.android.u.contact.R;
import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.product.android.business.config.Configuration;
import com.product.android.business.headImage.appAdapter.IGetHeadUrl;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.ui.anim.AnimateFirstDisplayListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 联系人相关的头像加载类
 */
public class FriendHeadImageLoader {

    /**
     * Log tag used for the warning on an unknown image type and the warning on a repeated init.
     */
    public static final String TAG = FriendHeadImageLoader.class.getSimpleName();
    /**头像，支持的size    */
    public static final String FACE_SIZE_40 = "f40";
    /**
     * Sent as the size query value by getFaceUrl; removeFaceCache clears the disc entry for each
     * of these four sizes.
     */
    public static final String FACE_SIZE_100 = "f100";
    public static final String FACE_SIZE_152 = "f152";
    public static final String FACE_SIZE_640 = "f640";

    /**
     * Type codes accepted by the display methods. getHeadImageUriByType maps 1 to 4 onto the face
     * sizes above and 5 and 6 onto the show sizes, and any other value gives an empty URL.
     */
    public static final byte IMAGE_TYPE_HEAD_40 = 1;
    public static final byte IMAGE_TYPE_HEAD_100 = 2;
    public static final byte IMAGE_TYPE_HEAD_152 = 3;
    public static final byte IMAGE_TYPE_HEAD_640 = 4;
    // 个性头像
    public static final byte IMAGE_TYPE_SHOW_F1 = 5;
    public static final byte IMAGE_TYPE_SHOW_F300 = 6;

    /** 个性头像支持的size  */
    public static final String SHOW_SIZE_F1 = "f1";
    /**
     * getShowUrl falls back to f1 when the size is empty, and removeShowCache clears both of these
     * sizes.
     */
    public static final String SHOW_SIZE_F300 = "f300";

    /**头像表的字段名    */
    private static final String FIELD_UPDATETIME = "updatetime";
    /**
     * These names must match the columns written by updateHeaderDb and read back by
     * createFaceHeaderImage and createShowHeaderImage.
     */
    private static final String FIELD_SHOWUPDATETIME = "showupdatetime";
    private static final String FIELD_UID = "uid";
    private static final String FIELD_URL = "url";
    /**图片磁盘存储路径    */
    private static final String FACE_DISC_CACHE_DIR = "head";
    /**
     * Show images get their own disc cache directory, while every other options set shares the
     * directory named above.
     */
    private static final String SHOW_DISC_CACHE_DIR = "show";


    /**
     * Path segments appended to Configuration.getOAPServiceUrl() to form every request and image
     * URL.
     */
    private static final String FACE_URL = "face";
    private static final String SHOW_URL = "show";
    public static final String PHOTOWALL_URL = "photowall";
    /**头像更新时间的接口地址    */
    private static final String FACE_VALIDATE_URL =FACE_URL+"/url";
    private static final String SHOW_UPDATE_TIME=SHOW_URL+"/update";
    /**头像上传的接口地址    */
    private static final String FACE_UPLOAD_URL = FACE_URL+"/upload";
    /**
     * Show uploads go to the photowall path, not to the show path used for display.
     */
    private static final String SHOW_UPLOAD_URL = PHOTOWALL_URL+"/upload";

    /**
     * Optional URL builder. When set, getFaceUrl returns its result and skips the built-in query
     * string, which also changes the disc keys that removeFaceCache clears.
     */
    private static IGetHeadUrl mIGetHeadUrlImp;

    /**
     * Same role for getShowUrl; the interface's getFaceUrl method is what gets called for show
     * URLs too.
     */
    private static IGetHeadUrl mIGetShowUrlImp;

    public static void setmIGetHeadUrlImp(IGetHeadUrl mIGetHeadUrlImp) {
        FriendHeadImageLoader.mIGetHeadUrlImp = mIGetHeadUrlImp;
    }

    public static void setmIGetShowUrlImp(IGetHeadUrl mIGetShowUrlImp) {
        FriendHeadImageLoader.mIGetShowUrlImp = mIGetShowUrlImp;
    }

    /**
     * Application context stored by init; null until then, and the guard in init reads it to
     * detect a second call.
     */
    private static Context mContext = null;
    /**
     * Every options set stays null until init builds it.
     */
    public static DisplayImageOptions mFaceDisplayOptions = null;
    /**
     * Shared by every rounded display. The roundedPixels overload of displayImage rewrites the
     * radius on its single RoundedBitmapDisplayer before each load, so the radius in effect is
     * whatever the latest call set.
     */
    private static DisplayImageOptions mRoundedFaceDisplayOptions = null;
    public static DisplayImageOptions mShowDisplayOptions = null;
    private static DisplayImageOptions mAppOptions = null;
    /**
     * One listener instance is passed to every display call here.
     */
    public static ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();
    public static DisplayImageOptions mFaceCircleDisplayOptions = null;
    public static DisplayImageOptions mPspCircleDisplayOptions = null;
    public static DisplayImageOptions mGroupCircleDisplayOptions = null;
    public static DisplayImageOptions mGroupDisplayOptions = null;
    public static DisplayImageOptions mDiscussionCircleDisplayOptions = null;
    public static DisplayImageOptions mPspDisplayOptions = null;


    /**
     * All members are static, so no instance is needed, but the protected constructor still allows
     * subclasses.
     */
    protected FriendHeadImageLoader() {
    }

    /**
     * 系统头像时取消加载中的头像，并加载资源中的头像
     * @param userId 联系人uid
     * @param sysAvatarId 系统头像ID
     * @param type 头像大小
     * @param target iamgeview控件对象
     */
    public static void displayImage(long userId, int sysAvatarId, byte type, ImageView target){

        // Ids 1 to 25 are bundled avatars. Any pending network load for the view is cancelled
        // first, so a late download cannot overwrite the local drawable.
        if(sysAvatarId >= 1 && sysAvatarId <= 25)
        {
            int resourceId = getResourceId(mContext, "face" + sysAvatarId);

            ImageLoader.getInstance().cancelDisplayTask(target);

            target.setImageResource(resourceId);
        }
        else
        {
            // Any other id, including 0 or a negative one, loads from the server URL for the
            // requested size. An unknown type gives an empty URL, which the loader shows as the
            // options' empty-URI image.
            String strUrl = getHeadImageUriByType(userId, type);
            try {
                // Show types use the show options, with their own disc directory and no memory
                // cache; all face types share the face options.
                if (type == IMAGE_TYPE_SHOW_F1 || type == IMAGE_TYPE_SHOW_F300) {
                    ImageLoader.getInstance()
                            .displayImage(strUrl, target, mShowDisplayOptions, mAnimateFirstListener);
                } else {
                    ImageLoader.getInstance()
                            .displayImage(strUrl, target, mFaceDisplayOptions, mAnimateFirstListener);
                }
            } catch (OutOfMemoryError e) {
                // An OutOfMemoryError raised during the call is only printed, so the caller never
                // sees an error.
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载圆角头像
     * @param userId 联系人uid
     * @param type 头像大小
     * @param target iamgeview控件对象
     */
    public static void displayImage(long userId, byte type, ImageView target, int roundedPixels){
        // The uid is passed in lPara and the system avatar id is read back from iPara after the
        // CommonInterfaceID call.
        BaseCommonStruct inStruct = new BaseCommonStruct();
        inStruct.lPara = userId;

        int sysAvatarId = 0;

        //根据UID获取联系人的系统头像ID
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10002, inStruct);
        sysAvatarId = inStruct.iPara;

        // 如果是默认头像，直接加载资源中的图片
        if(sysAvatarId >= 1 && sysAvatarId <= 25)
        {
            int resourceId = getResourceId(mContext, "face" + sysAvatarId);

            ImageLoader.getInstance().cancelDisplayTask(target);

            target.setImageResource(resourceId);
        }
        else
        {
            String strUrl = getHeadImageUriByType(userId, type);

            // Negative radii are clamped to 0 before they reach the shared displayer; the starting
            // radius of 20 set in init is overwritten on every call.
            if(roundedPixels < 0) roundedPixels = 0;
            ((RoundedBitmapDisplayer)mRoundedFaceDisplayOptions.getDisplayer()).setRoundPixels(roundedPixels);
            try {
                ImageLoader.getInstance()
                        .displayImage(strUrl, target, mRoundedFaceDisplayOptions, mAnimateFirstListener);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载圆形头像
     * @param userId 联系人uid
     * @param type 头像大小
     * @param target iamgeview控件对象
     */
    public static void displayCircleImage(long userId, byte type, ImageView target, DisplayImageOptions option){
        BaseCommonStruct inStruct = new BaseCommonStruct();
        inStruct.lPara = userId;

        int sysAvatarId = 0;

        //根据UID获取联系人的系统头像ID
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10002, inStruct);
        sysAvatarId = inStruct.iPara;

        String strUrl = "";

        if(sysAvatarId >= 1 && sysAvatarId <= 25)
        {
            int resourceId = getResourceId(mContext, "face" + sysAvatarId);
            strUrl = "drawable://" + resourceId;
        }
        else
        {
            strUrl = getHeadImageUriByType(userId, type);
        }

        try {
            // A null options argument falls back to the circular face options; passing another set
            // lets callers change the placeholder or displayer.
            if (option == null) {
                option = mFaceCircleDisplayOptions;
            }

            ImageLoader.getInstance()
                    .displayImage(strUrl, target, option, mAnimateFirstListener);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载圆形头像
     * @param userId 联系人uid
     * @param type 头像大小
     * @param target iamgeview控件对象
     */
    public static void displayCircleImage(long userId, int sysAvatarId, byte type, ImageView target, DisplayImageOptions option){

        // Same flow as the overload above, but the caller supplies the system avatar id instead of
        // having it looked up.
        String strUrl = "";

        if(sysAvatarId >= 1 && sysAvatarId <= 25)
        {
            int resourceId = getResourceId(mContext, "face" + sysAvatarId);
            strUrl = "drawable://" + resourceId;
        }
        else
        {
            strUrl = getHeadImageUriByType(userId, type);
        }

        try {
            if (option == null) {
                option = mFaceCircleDisplayOptions;
            }

            ImageLoader.getInstance()
                    .displayImage(strUrl, target, option, mAnimateFirstListener);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a public-account icon from a full URL. Both option sets use the same placeholder and
     * differ only in the circle displayer.
     */
    public static void displayPspImage(String pspIconUrl, ImageView target, boolean isCircle){
        try {
            DisplayImageOptions option;

            if (isCircle) {
                option = mPspCircleDisplayOptions;
            } else {
                option = mPspDisplayOptions;
            }
            ImageLoader.getInstance()
                    .displayImage(pspIconUrl, target, option, mAnimateFirstListener);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * In circle mode, gourpType 3 picks the discussion options and every other type picks the
     * group options. The non-circle case uses one set for every type.
     */
    public static void displayGroupImage(String groupIconUrl, ImageView target, boolean isCircle, int gourpType){
        try {
            DisplayImageOptions option;

            if (isCircle) {
                if (gourpType == 3) {
                    option = mDiscussionCircleDisplayOptions;
                } else {
                    option = mGroupCircleDisplayOptions;
                }
            } else {
                option = mGroupDisplayOptions;
            }
            ImageLoader.getInstance()
                    .displayImage(groupIconUrl, target, option, mAnimateFirstListener);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a type code to a full image URL. For example, userId 42 with IMAGE_TYPE_HEAD_152 calls
     * getFaceUrl(42, f152); without a custom builder that is the service URL plus
     * face?uid=42&size=f152.
     */
    private static String getHeadImageUriByType(long userId, byte type) {
        String strUrl = "";
        switch (type) {
            case IMAGE_TYPE_HEAD_40:
                strUrl = getFaceUrl(userId, FACE_SIZE_40);
                break;
            case IMAGE_TYPE_HEAD_100:
                strUrl = getFaceUrl(userId, FACE_SIZE_100);
                break;
            case IMAGE_TYPE_HEAD_152:
                strUrl = getFaceUrl(userId, FACE_SIZE_152);
                break;
            case IMAGE_TYPE_HEAD_640:
                strUrl = getFaceUrl(userId, FACE_SIZE_640);
                break;
            case IMAGE_TYPE_SHOW_F1:
                strUrl = getShowUrl(userId, SHOW_SIZE_F1);
                break;
            case IMAGE_TYPE_SHOW_F300:
                strUrl = getShowUrl(userId, SHOW_SIZE_F300);
                break;
            default:
                strUrl = "";
                Log.w(TAG, "Invalid imageType:" + type);
                break;
        }
        return strUrl;
    }

    /** 初始化头像加载器    */
    public static synchronized void init(Context context) {
        // A second call only logs a warning and keeps the first context and options, so a context
        // passed later is ignored.
        if (mContext != null && mFaceDisplayOptions != null && mShowDisplayOptions != null) {
            Log.w(TAG, "Try to initialize HeadImageLoader which had already been initialized before.");
        } else {
            // The application context is kept rather than the caller's, so the static field does
            // not hold on to an Activity.
            mContext = context.getApplicationContext();

            // One disc cache object backs the face, rounded, app, circle, public-account and group
            // options, so removing a URL through any of these option sets clears the same store.
            DiscCacheAware headdiscCache = new UnlimitedDiscCache(StorageUtils.getIndividualCacheDirectory(mContext, FACE_DISC_CACHE_DIR) );

            // Each set shows its placeholder while loading, for an empty URI and on failure.
            mFaceDisplayOptions = new DisplayImageOptions.Builder()
                    .showStubImage(Configuration.DEFAULTFACEIMAGE)
                    .showImageForEmptyUri(Configuration.DEFAULTFACEIMAGE)
                    .showImageOnFail(Configuration.DEFAULTFACEIMAGE)
                    .cacheInMemory()
                    .cacheOnDisc()
                    .discCache(headdiscCache)
                    .build();

            // 20 pixels is only the starting radius; the roundedPixels overload of displayImage
            // replaces it before each use.
            mRoundedFaceDisplayOptions = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.face_default)
                    .showImageForEmptyUri(R.drawable.face_default)
                    .showImageOnFail(R.drawable.face_default)
                    .cacheInMemory()
                    .cacheOnDisc()
                    .displayer(new RoundedBitmapDisplayer(20))
                    .discCache(headdiscCache)
                    .build();

            // Show images are kept only on disc, in their own directory, and never in the memory
            // cache.
            mShowDisplayOptions = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.default_usershow_head)
                    .showImageForEmptyUri(R.drawable.default_usershow_head)
                    .showImageOnFail(R.drawable.default_usershow_head)
                    .cacheOnDisc()
                    .discCache(new UnlimitedDiscCache(StorageUtils.getIndividualCacheDirectory(mContext, SHOW_DISC_CACHE_DIR)))
                    .build();

            mAppOptions = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.app_91pp)
                    .showImageForEmptyUri(R.drawable.app_91pp)
                    .showImageOnFail(R.drawable.app_91pp)
                    .cacheInMemory()
                    .cacheOnDisc()
                    .discCache(headdiscCache)
                    .build();

            // The circle sets differ only in their placeholder drawable, and all of them apply
            // CircleBitmapDisplayer.
            mFaceCircleDisplayOptions = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.user_face_boy_default_circle)
                    .showImageForEmptyUri(R.drawable.user_face_boy_default_circle)
                    .showImageOnFail(R.drawable.user_face_boy_default_circle)
                    .cacheInMemory()
                    .cacheOnDisc()
                    .displayer(new CircleBitmapDisplayer())
                    .discCache(headdiscCache)
                    .build();


            mPspCircleDisplayOptions = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.psp_default_circle)
                    .showImageForEmptyUri(R.drawable.psp_default_circle)
                    .showImageOnFail(R.drawable.psp_default_circle)
                    .cacheInMemory()
                    .cacheOnDisc()
                    .displayer(new CircleBitmapDisplayer())
                    .discCache(headdiscCache)
                    .build();


            // The non-circle public-account set has no displayer of its own, so the loader's
            // default displayer applies, yet it keeps the circular placeholder.
            mPspDisplayOptions = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.psp_default_circle)
                    .showImageForEmptyUri(R.drawable.psp_default_circle)
                    .showImageOnFail(R.drawable.psp_default_circle)
                    .cacheInMemory()
                    .cacheInMemory()
                    .cacheOnDisc()
                    .discCache(headdiscCache)
                    .build();


            mGroupCircleDisplayOptions = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.group_face_default_circle)
                    .showImageForEmptyUri(R.drawable.group_face_default_circle)
                    .showImageOnFail(R.drawable.group_face_default_circle)
                    .cacheInMemory()
                    .cacheOnDisc()
                    .displayer(new CircleBitmapDisplayer())
                    .discCache(headdiscCache)
                    .build();

            mDiscussionCircleDisplayOptions = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.discussion_face_default_circle)
                    .showImageForEmptyUri(R.drawable.discussion_face_default_circle)
                    .showImageOnFail(R.drawable.discussion_face_default_circle)
                    .cacheInMemory()
                    .cacheOnDisc()
                    .displayer(new CircleBitmapDisplayer())
                    .discCache(headdiscCache)
                    .build();
        }
    }

    public static void displayImage(long userId, int sysAvatarId, ImageView imv){
        // Shortcut that always requests the 100-pixel face size.
        displayImage(userId, sysAvatarId, IMAGE_TYPE_HEAD_100, imv);
    }

    /** 显示图片之前取联系人头像的URL    */
    public static void displayImage(long userId,ImageView imv, byte type){

        // Looks up the system avatar id for the uid, then defers to displayImage(long, int, byte,
        // ImageView), so a bundled avatar takes precedence over the server image.
        BaseCommonStruct inStruct = new BaseCommonStruct();
        inStruct.lPara = userId;

        int sysAvatarId = 0;

        //根据UID获取联系人的系统头像ID
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10002, inStruct);
        sysAvatarId = inStruct.iPara;

        FriendHeadImageLoader.displayImage(userId, sysAvatarId, type, imv);
    }

    /** 根据完整的URL显示头像，系统头像直接加载资源中的图片    */
    public static void displayImage(String strHeadUri,int HeadSysId, boolean isShow, ImageView imv){
        // Takes a ready URL, so no size code is involved. The bundled-avatar check still runs
        // first, and isShow only chooses between the show and face options.
        if(HeadSysId >= 1 && HeadSysId <= 25)
        {
            int resourceId = getResourceId(mContext, "face" + HeadSysId);

            ImageLoader.getInstance().cancelDisplayTask(imv);

            imv.setImageResource(resourceId);
        }
        else
        {
            try {
                // 显示个性头像
                if (isShow) {
                    ImageLoader.getInstance().displayImage(strHeadUri, imv,
                            mShowDisplayOptions, mAnimateFirstListener);
                } else {
                    ImageLoader.getInstance().displayImage(strHeadUri, imv,
                            mFaceDisplayOptions, mAnimateFirstListener);
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 图片显示时，可以取完整的URL
     * @param strHeadUri
     * @param imv
     */
    public static void displayImage(String strHeadUri, ImageView imv){

        // Uses the rounded options with whatever radius the last roundedPixels call left on their
        // shared displayer.
        try {
            ImageLoader.getInstance().displayImage(strHeadUri, imv,
                    mRoundedFaceDisplayOptions, mAnimateFirstListener);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

    }

    /**
     * 加载云平台应用
     * @param strHeadUri
     * @param imv
     */
    public static void displayAppImage(String strHeadUri, ImageView imv){
        // App icons share the face disc cache but have their own placeholder.
        try {
            ImageLoader.getInstance().displayImage(strHeadUri, imv,
                    mAppOptions, mAnimateFirstListener);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取res文件夹下面drawable中资源的id
     * @param context
     * @param res_name drawable中的资源名称
     * @return
     */
    private static int getResourceId(Context context, String res_name) {
        // Looks the name up among the drawables of the package returned by AllComPkgNameUtils; a
        // name that does not exist yields 0.
        int id = context.getResources().
                getIdentifier(res_name, "drawable", AllComPkgNameUtils.INSTANCE.getPackageName(context));
        return id;
    }

    /**
     * 调用头像上传接口上传头像图片,并删除其缓存
     *
     * @param sid
     * @param userId
     * @param faceBmp
     * @return
     */
    public static boolean sendFaceImageUpload(String sid, long userId, Bitmap faceBmp) {
        // Passes 1 as the wizard argument.
        return sendFaceImageUploadWithWizard(sid, userId, faceBmp,1);
    }

    /**
     * 调用带裁图接口的头像上传接口上传头像图片,并删除其缓存
     *
     * @param sid
     * @param userId
     * @param faceBmp
     * @param wizard 剪切方式
     * @return
     */
    public static boolean sendFaceImageUploadWithWizard(String sid, long userId, Bitmap faceBmp,int wizard) {
        boolean result = false;
        // A null bitmap returns false without any network request.
        if (faceBmp == null) {
            result = false;
        }else{
            String strUrl = Configuration.getOAPServiceUrl()
                    + FACE_UPLOAD_URL;
            // The session id is set on the HttpRequest instance before the upload call that uses
            // it.
            HttpRequest.getInstance(mContext).setSid(sid);
            int resultCode = HttpRequest.getInstance(mContext)
                    .doUploadImageWithWizard(strUrl, faceBmp, "POST", wizard);
            // Only HTTP 200 or 201 counts as success; any other code returns false and leaves the
            // cache untouched.
            if (resultCode == 200 || resultCode == 201) {
                result = true;
            }
            if (result) {
                // Clearing the cached sizes after a successful upload makes the next display fetch
                // the new face instead of the old file.
                removeFaceCache(userId);
            }
        }
        return result;
    }

    /**
     * 调用个性头像上传接口上传头像图片,并删除其缓存
     *
     * @param sid
     * @param userId
     * @param showBmp
     * @return
     */
    public static boolean sendShowImageUpload(String sid, long userId,
                                              Bitmap showBmp) {
        boolean result = false;
        if (showBmp == null) {
            result = false;
        }else{
            // Show uploads use the photowall path and the plain upload call, with no crop mode.
            String strUrl = Configuration.getOAPServiceUrl()
                    + SHOW_UPLOAD_URL;
            HttpRequest.getInstance(mContext).setSid(sid);
            int resultCode = HttpRequest.getInstance(mContext)
                    .doUploadImage(strUrl, showBmp, "POST");
            if (resultCode == 200 || resultCode == 201) {
                result = true;
            }
            if (result) {
                // Clears both show sizes so the new picture is fetched next time.
                removeShowCache(userId);
            }
        }
        return result;
    }

    public static void updateFaceIfOutOfDate(SQLiteDatabase mDb, long uid){
        // The server time is fetched before the local row is read, and it stays -1 when the
        // response is not a JSON array.
        long updatetime = getFaceUpdateTimeFromServer(uid);
        long localServerTime = 0;
        // Reads the row for this uid; when no row exists, localServerTime stays 0.
        Cursor cursor = mDb.query("'uu_header'", null, "uid= '"
                + uid + "'", null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                localServerTime = cursor.getLong(cursor
                        .getColumnIndex("updatetime"));
            }
            // An update happens only for a non-negative server time that differs from the stored
            // one. For example, stored 100 and server 120 writes 120 and clears the caches. A
            // server value of -1 does nothing, and with no stored row a server time of 0 also does
            // nothing.
            if (updatetime >= 0 && updatetime != localServerTime) {
                // The cursor is passed on so the existing url and showupdatetime values are
                // carried into the replaced row; it is closed only afterwards, in the finally
                // block.
                HeaderImage headerImage = createFaceHeaderImage(cursor, uid, updatetime);
                updateHeaderDb(mDb, headerImage);
                // 删除图片缓存
                removeFaceCache(uid);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static void updateShowIfOutOfDate(SQLiteDatabase mDb, long uid){
        // Mirrors updateFaceIfOutOfDate for the showupdatetime column and the show caches.
        long showUpdateTime = getShowUpdateTimeFromServer(uid);
        long localServerTime = 0;
        Cursor cursor = mDb.query("'uu_header'", null, "uid= '"
                + uid + "'", null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                localServerTime = cursor.getLong(cursor
                        .getColumnIndex("showupdatetime"));
            }
            if (showUpdateTime >= 0 && showUpdateTime != localServerTime) {
                HeaderImage headerImage = createShowHeaderImage(cursor, uid, showUpdateTime);
                updateHeaderDb(mDb, headerImage);
                // 删除图片缓存
                removeShowCache(uid);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Size class for displayRankImage; it fixes the view's width, height and scale type.
     */
    public static enum ImageType {
        LARGE,
        MIDIUM,
        DEFAULT
    }

    /**
     * Sizes the view from metricWidth before loading, with integer division truncating each
     * result. With metricWidth 1080, LARGE gives 1080 by 668 (1080*13/21), MIDIUM gives 540 by 388
     * (540*18/25), and DEFAULT gives 360 by 360.
     */
    public static void displayRankImage(int metricWidth, long uid, int sysAvatarId,
                                        ImageView target, ImageType imageType) {
        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        // A view with no layout params yet gets new wrap-content ones, whose width and height are
        // then overwritten.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int imgHeight, imgWidth;
        if (imageType == ImageType.LARGE) {
            imgWidth = metricWidth;
            imgHeight = imgWidth * 13 / 21;
            target.setScaleType(ImageView.ScaleType.MATRIX);
        } else if (imageType == ImageType.MIDIUM) {
            imgWidth = metricWidth / 2;
            imgHeight = imgWidth * 18 / 25;
            target.setScaleType(ImageView.ScaleType.MATRIX);
        } else {
            imgWidth = metricWidth / 3;
            imgHeight = imgWidth;
            target.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        layoutParams.width = imgWidth;
        layoutParams.height = imgHeight;

        target.setLayoutParams(layoutParams);

        // LARGE and MIDIUM pass -1 as the system avatar id, so they always load the 640 server
        // image even for a bundled avatar. Only DEFAULT uses sysAvatarId, with the 152 size.
        if(imageType == ImageType.LARGE || imageType == ImageType.MIDIUM) {
            displayImage(uid, -1, IMAGE_TYPE_HEAD_640, target);
        } else {
            displayImage(uid, sysAvatarId, IMAGE_TYPE_HEAD_152, target);
        }
    }

    /**
     * 获取联系人头像Url
     *
     * @param userId id
     * @param size 图片大小  头像大小(f40头像40*40，f100头像100*100，f152头像152*152，f640头像640*640)
     * @return
     */
    public static String getFaceUrl(long userId, String size)  {
        // A registered builder replaces the whole URL format, including the size fallback below.
        if (mIGetHeadUrlImp != null) {
            return mIGetHeadUrlImp.getFaceUrl(userId, size);
        }
        StringBuffer bf = new StringBuffer();
        // An empty or null size falls back to f100, so getFaceUrl(5, null) gives the service URL
        // plus face?uid=5&size=f100.
        String headSize = TextUtils.isEmpty(size) ? FACE_SIZE_100 : size;
        bf.append(Configuration.getOAPServiceUrl());
        bf.append(FACE_URL);
        bf.append("?uid=" + userId);
        bf.append("&size=" + headSize);
        return bf.toString();
    }

    /** 获取头像URL，但是不带size的参数    */
    private static String getFaceUrlExcludeSize(long userId) {
        // Same base as getFaceUrl, but without the size parameter and without consulting the
        // custom builder; removeFaceCache uses it as the memory cache key.
        StringBuffer bf = new StringBuffer();
        bf.append(Configuration.getOAPServiceUrl());
        bf.append(FACE_URL);
        bf.append("?uid=" + userId);
        return bf.toString();
    }

    /**
     * 获取联系人个性头像URL
     *
     * @param userId
     * @param size 图片大小(f1, f300)，为空时取f1
     * 
     * @return
     */
    public static String getShowUrl(long userId, String size) {
        // The show builder is called through its getFaceUrl method, since the same interface
        // serves both kinds of image.
        if (mIGetShowUrlImp != null) {
            return mIGetShowUrlImp.getFaceUrl(userId, size);
        }
        StringBuffer bf = new StringBuffer();
        // An empty size falls back to f1 here, not f100.
        String headSize = TextUtils.isEmpty(size) ? SHOW_SIZE_F1 : size;
        bf.append(Configuration.getOAPServiceUrl());
        bf.append(SHOW_URL);
        bf.append("?uid=" + userId);
        bf.append("&size=" + headSize);
        return bf.toString();
    }

    /** 获取个性头像URL，但是不带size的参数    */
    private static String getShowUrlExcludeSize(long userId) {
        // Used by removeShowCache as the memory cache key.
        StringBuffer bf = new StringBuffer();
        bf.append(Configuration.getOAPServiceUrl());
        bf.append(SHOW_URL);
        bf.append("?uid=" + userId);
        return bf.toString();
    }


    private static long getFaceUpdateTimeFromServer(long userId){
        // -1 is returned whenever the response is empty, the literal text null, or not a JSON
        // array; the update methods treat that as no information.
        long updateTime = -1;
        StringBuffer bf = new StringBuffer();
        StringBuilder sb = new StringBuilder();

        bf.append(Configuration.getOAPServiceUrl());
        bf.append(FACE_VALIDATE_URL);
        // The parameter is named uids and the server answers with an array, but only one uid is
        // sent and only element 0 is read.
        bf.append("?uids=" + userId);
        String headSize = FACE_SIZE_100;
        bf.append("&size=" + headSize);

        HttpRequest.getInstance(mContext).doGet(bf.toString(), sb);

        JSONArray jsonArray = asJSONArray(sb.toString());
        if(jsonArray != null){
            // 服务端返回的是数组, 故默认取第一个
            JSONObject jsonObject = JSONUtils.getJSONObject(jsonArray, 0);
            updateTime = JSONUtils.getLong(jsonObject, FIELD_UPDATETIME);
        }
        return updateTime;
    }

    private static long getShowUpdateTimeFromServer(long userId){
        // Follows getFaceUpdateTimeFromServer step for step and returns -1 on the same failures,
        // but reads a different key from the first element.
        long updateTime = -1;
        StringBuffer bf = new StringBuffer();
        StringBuilder sb = new StringBuilder();

        bf.append(Configuration.getOAPServiceUrl());
        bf.append(FACE_VALIDATE_URL);
        bf.append("?uids=" + userId);
        String headSize = FACE_SIZE_100;
        bf.append("&size=" + headSize);

        HttpRequest.getInstance(mContext).doGet(bf.toString(), sb);

        JSONArray jsonArray = asJSONArray(sb.toString());
        if(jsonArray != null){
            // 服务端返回的是数组, 故默认取第一个
            JSONObject jsonObject = JSONUtils.getJSONObject(jsonArray, 0);
            updateTime = JSONUtils.getLong(jsonObject, "updatetime1");
        }
        return updateTime;
    }



    /** 删除联系人头像的图片缓存    */
    public static void removeFaceCache(long userId){
        //根据联系人ID删除联系人头像的图片缓存
        ImageLoader.getInstance().removeFromDiscCache(mFaceDisplayOptions, getFaceUrl(userId, FACE_SIZE_40));
        ImageLoader.getInstance().removeFromDiscCache(mFaceDisplayOptions, getFaceUrl(userId, FACE_SIZE_100));
        ImageLoader.getInstance().removeFromDiscCache(mFaceDisplayOptions, getFaceUrl(userId, FACE_SIZE_152));
        ImageLoader.getInstance().removeFromDiscCache(mFaceDisplayOptions, getFaceUrl(userId, FACE_SIZE_640));

        // Disc entries above are removed for all four sizes using the same URLs getFaceUrl builds
        // for display, while the memory entry is removed by the size-less URL.
        ImageLoader.getInstance().removeFromMemCache(getFaceUrlExcludeSize(userId));
    }

    /** 根据URL删除图片缓存    */
    public static void removeFaceCache(String strUrl){
        // mAppOptions is used here only to reach a disc cache. It holds the same cache object as
        // the face options, so a URL stored through any face-related option set is removed.
        ImageLoader.getInstance().removeFromDiscCache(mAppOptions, strUrl);
        ImageLoader.getInstance().removeFromMemCache(strUrl);
    }

    /** 删除个性头像的图片缓存    */
    public static void removeShowCache(long userId){
        // Both show sizes are removed from the show directory's disc cache.
        ImageLoader.getInstance().removeFromDiscCache(mShowDisplayOptions, getShowUrl(userId, SHOW_SIZE_F1));
        ImageLoader.getInstance().removeFromDiscCache(mShowDisplayOptions, getShowUrl(userId, SHOW_SIZE_F300));

        ImageLoader.getInstance().removeFromMemCache(getShowUrlExcludeSize(userId));
    }

    /** 删除pspicon的图片缓存    */
    public static void removePspCache(String pspIconUrl){
        // Both public-account option sets are cleared, although they share the one face disc
        // cache.
        ImageLoader.getInstance().removeFromDiscCache(mPspCircleDisplayOptions, pspIconUrl);
        ImageLoader.getInstance().removeFromDiscCache(mPspDisplayOptions, pspIconUrl);

        ImageLoader.getInstance().removeFromMemCache(pspIconUrl);
    }


    /**
     * Writes a whole row with replace inside a transaction, so an existing row with the same key
     * is replaced rather than duplicated; which columns form that key depends on the table schema.
     */
    private static void updateHeaderDb(SQLiteDatabase mDb, HeaderImage headerImage) {
        ContentValues values = new ContentValues();
        values.put(FIELD_UID, headerImage.getUid());
        values.put(FIELD_URL, headerImage.getUrl());
        values.put(FIELD_UPDATETIME, headerImage.getUpdatetime());
        values.put(FIELD_SHOWUPDATETIME, headerImage.getShowupdatetime());

        mDb.beginTransaction();
        try {
            mDb.replace("uu_header", null, values);
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }

    /**
     * Builds the row for a new face time. It keeps url and showupdatetime from the current row, or
     * uses an empty url and 0 when there is none. moveToFirst is called again so the read does not
     * depend on the cursor's position.
     */
    private static HeaderImage createFaceHeaderImage(Cursor cursor, long uid, long updateTime){
        HeaderImage headerImage = new HeaderImage();
        if (cursor != null && cursor.moveToFirst()) {
            headerImage.setUrl(cursor.getString(cursor.getColumnIndex(FIELD_URL)));
            headerImage.setShowupdatetime(cursor.getLong(cursor.getColumnIndex(FIELD_SHOWUPDATETIME)));
        } else {
            headerImage.setUrl("");
            headerImage.setShowupdatetime(0);
        }
        headerImage.setUid(uid);
        headerImage.setUpdatetime(updateTime);
        return headerImage;
    }

    /**
     * Counterpart for a new show time: keeps url and the face updatetime from the existing row, or
     * empty and 0 when there is none.
     */
    private static HeaderImage createShowHeaderImage(Cursor cursor, long uid, long updateTime){
        HeaderImage headerImage = new HeaderImage();
        if (cursor != null && cursor.moveToFirst()) {
            headerImage.setUrl(cursor.getString(cursor.getColumnIndex( FIELD_URL)));
            headerImage.setUpdatetime(cursor.getLong(cursor.getColumnIndex( FIELD_UPDATETIME)));
        } else {
            headerImage.setUrl("");
            headerImage.setUpdatetime(0);
        }
        headerImage.setUid(uid);
        headerImage.setShowupdatetime(updateTime);
        return headerImage;
    }

    /**
     * Returns null for an empty response, the literal text null, or text that fails to parse, so
     * callers need only a null check.
     */
    private static JSONArray asJSONArray(String responseJson) {
        JSONArray jsonArray = null;

        if (!TextUtils.isEmpty(responseJson) && !"null".equals(responseJson)) {
            try {
                jsonArray =new JSONArray(responseJson);
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return jsonArray;
    }

    /**
     * Plain holder for one header-table row, built by the create methods and written by
     * updateHeaderDb.
     */
    public static class HeaderImage{
        private long uid;

        private String url;

        private long updatetime;

        private long  showupdatetime;

        public long getUid() {
            return uid;
        }

        public String getUrl() {
            return url;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(long updatetime) {
            this.updatetime = updatetime;
        }

        public long getShowupdatetime() {
            return showupdatetime;
        }

        public void setShowupdatetime(long showupdatetime) {
            this.showupdatetime = showupdatetime;
        }

    }

}
