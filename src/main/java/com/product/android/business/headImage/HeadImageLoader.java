/*
 * Shows user head images and photo-wall ("show") images in ImageViews through the Universal Image
 * Loader, and uploads new ones and keeps their caches current. `init` must run first: it stores
 * the application context and builds every shared `DisplayImageOptions` set, and until then the
 * display methods pass null options and the resource lookups have no context. Display calls either
 * turn a system avatar id from 1 to 25 into a bundled drawable named "face"+id, or build a URL
 * from the configured service base, the uid and a size code. Uploads and the update-time checks
 * talk to the same service, rewrite the `uu_header` row and then drop the affected disk and memory
 * cache entries so the next display fetches again.
 */
package com.product.android.business.headImage;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.android.utils.AllComPkgNameUtils;
import com.common.android.utils.JSONUtils;
import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.httpRequest.HttpRequest;
import com.nd.android.u.allcommon.R;
import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;
import com.product.android.business.headImage.appAdapter.IGetHeadUrl;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.ui.anim.AnimateFirstDisplayListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static; the protected constructor only allows subclassing, and all state is
 * shared across the process.
 */
public class HeadImageLoader {
    public static final String TAG = HeadImageLoader.class.getSimpleName();

    // 头像图片响应的url地址
    private static final String FACE_URL                = "face";
    /**
     * Endpoint queried by both update-time lookups, with `uids` and a fixed f100 size.
     */
    private static final String FACE_VALIDATE_URL       = "face/url";
    /**
     * Appended to `Configuration.getOAPServiceUrl()` to form the POST target for face uploads.
     */
    private static final String FACE_UPLOAD_URL         = "face/upload";

    // 相册图片响应的url地址
    public static final String PHOTOWALL_URL        = "photowall";
    /**
     * Base path for photo-wall image URLs; the URL builders and `removeShowCache` use it, so
     * changing it also changes the cache keys.
     */
    private static final String SHOW_URL            = "show";
    private static final String SHOW_UPDATE_TIME    = "show/update";
    private static final String SHOW_UPLOAD_URL     = "photowall/upload";

    /**
     * Column names of the `uu_header` table, shared by the queries, the cursor reads and
     * `updateHeaderDb`.
     */
    private static final String FIELD_UID               = "uid";
    private static final String FIELD_UPDATETIME        = "updatetime";
    private static final String FIELD_SHOWUPDATETIME    = "showupdatetime";
    private static final String FIELD_URL               = "url";

    // 头像图片的磁盘缓存目录
    private static final String FACE_DISC_CACHE_DIR = "head";

    // 我的相册图片的磁盘缓存目录
    private static final String SHOW_DISC_CACHE_DIR = "show";

    // 获取40*40的头像
    public static final String FACE_SIZE_40     = "f40";
    // 获取100*100的头像
    public static final String FACE_SIZE_100    = "f100";
    // 获取152*152的头像
    public static final String FACE_SIZE_152    = "f152";
    // 获取640*640的头像
    public static final String FACE_SIZE_640    = "f640";
    // 获取1*1的相册图片
    public static final String SHOW_SIZE_F1     = "f1";
    // 获取300*300的相册图片
    public static final String SHOW_SIZE_F300   = "f300";

    /**
     * 加载40*40的多媒体信息中头像图片
     */
    public static final byte IMAGE_TYPE_HEAD_40     = 1;
    /**
     * 加载100*100的多媒体信息中头像图片
     */
    public static final byte IMAGE_TYPE_HEAD_100    = 2;
    /**
     * 加载152*152的排行榜头像图片
     */
    public static final byte IMAGE_TYPE_HEAD_152    = 3;
    /**
     * 加载640*640的个人名片界面头像图片
     */
    public static final byte IMAGE_TYPE_HEAD_640    = 4;
    /**
     * 加载1*1的相册图片
     */
    public static final byte IMAGE_TYPE_SHOW_F1     = 5;
    /**
     * 加载300*300的相册图片
     */
    public static final byte IMAGE_TYPE_SHOW_F300   = 6;

    // headImage 通过appadapterid获取url的回调接口
    private static IGetHeadUrl mIGetHeadUrlImp  = null;
    // 相册图片通过appadapterid获取url的回调接口
    private static IGetHeadUrl mIGetShowUrlImp  = null;

    /**
     * Once set, `getFaceUrl` returns whatever this callback gives and skips both the default URL
     * format and the empty-size fallback.
     */
    public static void setmIGetHeadUrlImp(IGetHeadUrl mIGetHeadUrlImp) {
        HeadImageLoader.mIGetHeadUrlImp = mIGetHeadUrlImp;
    }

    /**
     * Once set, `getShowUrl` delegates to this callback's `getFaceUrl`, so photo-wall URLs come
     * entirely from it.
     */
    public static void setmIGetShowUrlImp(IGetHeadUrl mIGetShowUrlImp) {
        HeadImageLoader.mIGetShowUrlImp = mIGetShowUrlImp;
    }

    // 头像图片UIL初始化参数类
    public static DisplayImageOptions mFaceDisplayOptions  = null;
    /**
     * Its `RoundedBitmapDisplayer` radius is overwritten by each `displayImage(long, byte,
     * ImageView, int)` call, so `displayImage(String, ImageView)` draws with the last corner value
     * set.
     */
    private static DisplayImageOptions mRoundedFaceDisplayOptions = null; // 圆角

    // 相册图片UIL初始化参数类
    public static DisplayImageOptions mShowDisplayOptions  = null;

    // AppCenter以及MarketList加载图片
    private static DisplayImageOptions mAppOptions = null;

    /**
     * Holds the application context once `init` runs; `getResourceId` and every
     * `HttpRequest.getInstance` call read it.
     */
    private static Context mContext = null;

    /**
     * One listener instance is passed to every display call in this class.
     */
    public static ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();

    protected HeadImageLoader() {
    }

    /**
     * 异步加载最缓存适配器初始化
     *
     * @param context
     */
    public synchronized static void init(Context context) {
        // Returns early only when the context and both the face and show options are already set,
        // so repeated calls leave the existing options untouched.
        if (mContext != null && mFaceDisplayOptions != null && mShowDisplayOptions != null) {
            Log.w(TAG, "Try to initialize HeadImageLoader which had already been initialized before.");
            return;
        }

        // Keeping the application context means this static field does not hold the caller's
        // context, such as an Activity.
        mContext = context.getApplicationContext();

        // This single "head" cache directory backs the face, rounded, app, circle, psp, group and
        // discussion option sets, so they all share one on-disk store.
        DiscCacheAware headdiscCache = new UnlimitedDiscCache(StorageUtils.getIndividualCacheDirectory(mContext, FACE_DISC_CACHE_DIR));
        // 头像图片加载解析参数
        mFaceDisplayOptions = new DisplayImageOptions.Builder()
        .showStubImage(Configuration.DEFAULTFACEIMAGE)
        .showImageForEmptyUri(Configuration.DEFAULTFACEIMAGE)
        .showImageOnFail(Configuration.DEFAULTFACEIMAGE)
        .cacheInMemory()
        .cacheOnDisc()
        .discCache(headdiscCache)
        .build();

        // Rounded-corner head options start at a 20-pixel radius; the corner overload of
        // `displayImage` changes that radius later.
        mRoundedFaceDisplayOptions = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.face_default)
        .showImageForEmptyUri(R.drawable.face_default)
        .showImageOnFail(R.drawable.face_default)
        .cacheInMemory()
        .cacheOnDisc()
        .displayer(new RoundedBitmapDisplayer(20))
        .discCache(headdiscCache)
        .build();

        // 我的相册图片加载解析参数
        mShowDisplayOptions = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.default_usershow_head)
        .showImageForEmptyUri(R.drawable.default_usershow_head)
        .showImageOnFail(R.drawable.default_usershow_head)
        .cacheOnDisc()
        .discCache(new UnlimitedDiscCache(StorageUtils.getIndividualCacheDirectory(mContext, SHOW_DISC_CACHE_DIR)))
        .build();

        // Options for app list icons, with the same head disk cache plus memory caching.
        mAppOptions = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.app_91pp)
        .showImageForEmptyUri(R.drawable.app_91pp)
        .showImageOnFail(R.drawable.app_91pp)
        .cacheInMemory()
        .cacheOnDisc()
        .discCache(headdiscCache)
        .build();

        // 圆形视图参数
        mFaceCircleDisplayOptions = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.user_face_boy_default_circle)
        .showImageForEmptyUri(R.drawable.user_face_boy_default_circle)
        .showImageOnFail(R.drawable.user_face_boy_default_circle)
        .cacheInMemory()
        .cacheOnDisc()
        .displayer(new CircleBitmapDisplayer())
        .discCache(headdiscCache)
        .build();

        // Circle-cropped psp options; `displayPspImage` picks these when `distinction` is true.
        mPspCircleDisplayOptions = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.psp_default_circle)
        .showImageForEmptyUri(R.drawable.psp_default_circle)
        .showImageOnFail(R.drawable.psp_default_circle)
        .cacheInMemory()
        .cacheOnDisc()
        .displayer(new CircleBitmapDisplayer())  //圆形
        .discCache(headdiscCache)  //缓存目录
        .build();

        // Same stub and cache as the circle psp options but with no custom displayer, so the image
        // is drawn unclipped.
        mPspDisplayOptions = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.psp_default_circle)
        .showImageForEmptyUri(R.drawable.psp_default_circle)
        .showImageOnFail(R.drawable.psp_default_circle)
        .cacheInMemory()
        .cacheInMemory()
        .cacheOnDisc()
        .discCache(headdiscCache)  //缓存目录
        .build();

        // Circle options for group sessions; `displayGroupImage` uses them for sessions other than
        // type 3.
        mGroupCircleDisplayOptions = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.group_face_default_circle)
        .showImageForEmptyUri(R.drawable.group_face_default_circle)
        .showImageOnFail(R.drawable.group_face_default_circle)
        .cacheInMemory()
        .cacheOnDisc()
        .displayer(new CircleBitmapDisplayer())  //圆形
        .discCache(headdiscCache)  //缓存目录
        .build();

        // Circle options for discussion sessions, chosen when `sessionType` is 3.
        mDiscussionCircleDisplayOptions = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.discussion_face_default_circle)
        .showImageForEmptyUri(R.drawable.discussion_face_default_circle)
        .showImageOnFail(R.drawable.discussion_face_default_circle)
        .cacheInMemory()
        .cacheOnDisc()
        .displayer(new CircleBitmapDisplayer())  //圆形
        .discCache(headdiscCache)  //缓存目录
        .build();
    }

    /**
     * 异步图像加载
     *
     * @param uid          好友id
     * @param imageType    类型
     * @param imageView    imageview
     */
    public static void displayImage(long uid, int sysHeadId,byte imageType, ImageView imageView) {
        // A system avatar id from 1 to 25 shows a bundled drawable instead of loading a URL;
        // cancelling first stops an earlier async load for this view from replacing it afterwards.
        if((sysHeadId >= 1) && (sysHeadId <= 25)) {
            int resId = getResourceId(mContext, "face" + sysHeadId);
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            imageView.setImageResource(resId);
            return;
        }

        // An unknown `imageType` yields "", which the options show as the empty-URI default image.
        String imageUrl = getHeadImageUriByType(uid, imageType);

        try {
            // Both photo-wall sizes use the show options, which cache on disk only; every other
            // type uses the face options.
            if (imageType == IMAGE_TYPE_SHOW_F1 || imageType == IMAGE_TYPE_SHOW_F300) {
                ImageLoader.getInstance().displayImage(imageUrl, imageView, mShowDisplayOptions, mAnimateFirstListener);
            } else {
                ImageLoader.getInstance().displayImage(imageUrl, imageView, mFaceDisplayOptions, mAnimateFirstListener);
            }
        } catch (OutOfMemoryError e) {
            // An out-of-memory error during the call is printed instead of propagated, so the
            // caller continues.
            e.printStackTrace();
        }
    }

    /**
     * 异步来的图片的特殊处理
     *
     * @param uid
     * @param imageType
     */
    public static void displayImage(long uid, byte imageType, ImageView imageView, int corner) {

        // The common interface is given the uid in `lPara` and returns the system avatar id in
        // `iPara`, which drives the bundled-drawable shortcut below.
        BaseCommonStruct msg = new BaseCommonStruct();
        msg.lPara = uid;
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10002, msg);
        int sysAvatarId = msg.iPara;

        if ((sysAvatarId >= 1) && (sysAvatarId <= 25)){
            int resId = getResourceId(mContext, "face" + sysAvatarId);
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            imageView.setImageResource(resId);
            return;
        }

        String imageUrl = getHeadImageUriByType(uid, imageType);
        // Negative radii are clamped, so for example -5 becomes 0 and the image is drawn with
        // square corners.
        if (corner < 0) {
            corner = 0;
        }

        ((RoundedBitmapDisplayer)mRoundedFaceDisplayOptions.getDisplayer()).setRoundPixels(corner);

        try {
            ImageLoader.getInstance().displayImage(imageUrl, imageView, mRoundedFaceDisplayOptions, mAnimateFirstListener);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * 异步获取圆形图片
     * @param uid
     * @param imageType
     * @param imageView
     */
    public static void displayCircleImage(long uid, byte imageType, ImageView imageView, DisplayImageOptions options) {
        String imageUrl;

        BaseCommonStruct msg = new BaseCommonStruct();
        msg.lPara = uid;
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10002, msg);
        int sysAvatarId = msg.iPara;
        if ((sysAvatarId >= 1) && (sysAvatarId <= 25)){
            int resId = getResourceId(mContext, "face" + sysAvatarId);
            imageUrl = "drawable://"+resId;
        } else {
            imageUrl = getHeadImageUriByType(uid, imageType);
        }

        try {
            // With null options the circle face options apply, so callers pass their own set only
            // for a different default or shape.
            if (options == null)
                options = mFaceCircleDisplayOptions;
            ImageLoader.getInstance().displayImage(imageUrl, imageView, options, mAnimateFirstListener);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * `distinction` chooses between the circle and plain psp options; both share the head disk
     * cache.
     */
    public static void displayPspImage(String url, ImageView imageView, boolean distinction) {
        try {
            DisplayImageOptions options;
            if (distinction) {
                options = mPspCircleDisplayOptions;
            } else {
                options = mPspDisplayOptions;
            }

            Context ctx = ApplicationVariable.INSTANCE.applicationContext;
            // Cache refresh runs only when a network connection is reported, so offline displays
            // keep serving the cached image.
            if (NetWorkUtils.JudgeNetWorkStatus(ctx)) {
                SharedPreferences sharePrefer = ctx.getSharedPreferences("chat_share_table", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharePrefer.edit();
                long lastPspLogoUpdateTime = sharePrefer.getLong("lastPspLogoUpdateTime", 0);
                long currentTime = System.currentTimeMillis();
                // 24*60*60*1000 is 86,400,000 ms, one day; a stored value of 0 (never refreshed)
                // always passes, so the first call clears the cache.
                if ((currentTime - lastPspLogoUpdateTime) > 24 * 60 * 60 * 1000) {
                    // The timestamp in `chat_share_table` is one value for all psp URLs, so at
                    // most one URL is cleared per day, whichever is displayed first after the
                    // interval.
                    editor.putLong("lastPspLogoUpdateTime", System.currentTimeMillis());
                    editor.commit();

                    // Dropping this URL from the disk and memory caches makes the display below
                    // download it again.
                    HeadImageLoader.removePspCache(url);
                }
            }
            ImageLoader.getInstance().displayImage(url, imageView, options, mAnimateFirstListener);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * `distinction` selects circle options; within that, `sessionType` 3 picks the discussion set
     * and any other value picks the group set.
     */
    public static void displayGroupImage(String url, ImageView imageView, boolean distinction,int sessionType) {
        try {
            DisplayImageOptions options = null;
            if(distinction){
                // 3 为讨论组
                if(sessionType == 3)
                    options = mDiscussionCircleDisplayOptions;
                else
                    options = mGroupCircleDisplayOptions;
            }else{
                options = mGroupDisplayOptions;
            }

            ImageLoader.getInstance().displayImage(url, imageView, options, mAnimateFirstListener);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Types 1 to 4 map to face sizes f40, f100, f152 and f640, and types 5 and 6 map to show sizes
     * f1 and f300; any other type logs a warning and returns "".
     */
    private static String getHeadImageUriByType(long uid, byte imageType) {
        String imageUrl = "";
        switch (imageType) {
            case IMAGE_TYPE_HEAD_40: {
                imageUrl = getFaceUrl(uid, FACE_SIZE_40);
            }
                break;
            case IMAGE_TYPE_HEAD_100: {
                imageUrl = getFaceUrl(uid, FACE_SIZE_100);
            }
                break;
            case IMAGE_TYPE_HEAD_152: {
                imageUrl = getFaceUrl(uid, FACE_SIZE_152);
            }
                break;
            case IMAGE_TYPE_HEAD_640: {
                imageUrl = getFaceUrl(uid, FACE_SIZE_640);
            }
                break;
            case IMAGE_TYPE_SHOW_F1: {
                imageUrl = getShowUrl(uid, SHOW_SIZE_F1);
            }
                break;
            case IMAGE_TYPE_SHOW_F300: {
                imageUrl = getShowUrl(uid, SHOW_SIZE_F300);
            }
                break;
            default: {
                Log.w(TAG, "Invalid imageType:" + imageType);
            }
                break;
        }

        return imageUrl;
    }

    /**
     * Uses the rounded face options, so the corner is whatever the last corner-taking
     * `displayImage` call set, or 20 if none has run.
     */
    public static void displayImage(String url, ImageView imageView) {
        try {
            ImageLoader.getInstance().displayImage(url, imageView, mRoundedFaceDisplayOptions, mAnimateFirstListener);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * @param uid
     * @param sysHeadId
     * @param imageView
     */
    public static void displayImage(long uid, int sysHeadId, ImageView imageView) {
        // Fixes the size at 100×100 and forwards the caller's system avatar id unchanged.
        displayImage(uid, sysHeadId, IMAGE_TYPE_HEAD_100, imageView);
    }

    /**
     * 采用默认的指定type显示头像
     * @param uid
     * @param imageView
     * @param imageType
     */
    public static void displayImage(long uid, ImageView imageView, byte imageType) {
        // Looks up the system avatar id for the uid first, so bundled faces win over network loads
        // for this overload.
        BaseCommonStruct msg = new BaseCommonStruct();
        msg.lPara = uid;
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10002, msg);
        int sysAvatarId = msg.iPara;
        displayImage(uid, sysAvatarId, imageType, imageView);
    }

    /**
     * Same shortcut for system avatar ids 1 to 25, but the URL is supplied by the caller; `isShow`
     * picks the show or face options.
     */
    public static void displayImage(String url, int sysHeadId, boolean isShow, ImageView imageView){
        if((sysHeadId >= 1) && (sysHeadId <= 25)) {
            int resId = getResourceId(mContext, "face" + sysHeadId);
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            imageView.setImageResource(resId);
            return;
        }

        try {
            if (isShow) {
                ImageLoader.getInstance().displayImage(url, imageView, mShowDisplayOptions, mAnimateFirstListener);
            } else {
                ImageLoader.getInstance().displayImage(url, imageView, mFaceDisplayOptions, mAnimateFirstListener);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * 异步图像加载
     *
     * @param url
     * @param imageView
     */
    public static void displayAppImage(String url, ImageView imageView) {
        // App icons use their own stub image but store files in the shared head cache directory.
        try {
            ImageLoader.getInstance().displayImage(url, imageView, mAppOptions, mAnimateFirstListener);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves a drawable by name in the package from `AllComPkgNameUtils`; for example, id 7
     * looks up "face7", and Android returns 0 when no such drawable exists.
     */
    private static int getResourceId(Context ctx, String strId) {
        return ctx.getResources().getIdentifier(strId, "drawable", AllComPkgNameUtils.INSTANCE.getPackageName(ctx));
    }

    /**
     * 上传头像接口函数
     *
     * @param uid       当前uid
     * @param faceIcon  头像图标
     */
    public static boolean sendFaceImageUpload(String sid, long uid, Bitmap faceIcon) {
        // Plain upload with the wizard value fixed at 1.
        return sendFaceImageUploadWithWizard(sid, uid, faceIcon, 1);
    }

    // wizard 可用于回调函数 指向那块区域
    public static boolean sendFaceImageUploadWithWizard(String sid, long uid, Bitmap faceIcon, int wizard) {
        // A null bitmap returns false before any network work or cache change.
        if (faceIcon == null) {
            return false;
        }

        boolean result = false;

        String url = Configuration.getOAPServiceUrl() + FACE_UPLOAD_URL;

        // The sid is set on the shared `HttpRequest` instance before the upload, because the
        // upload call itself takes no session argument.
        HttpRequest.getInstance(mContext).setSid(sid);
        int ret = HttpRequest.getInstance(mContext).doUploadImageWithWizard(url, faceIcon, "POST", wizard);
        // Only HTTP 200 and 201 count as success; any other code, including error codes, leaves
        // the result false.
        if (ret == 200 || ret == 201) {
            result = true;
        }

        // After a successful upload, every cached size of this uid's face is dropped so the next
        // display downloads the new image.
        if (result) {
            // 清除旧的本地缓存
            removeFaceCache(uid);
        }

        return result;
    }

    /**
     * 上传照片墙接口函数
     *
     * @param uid       当前uid
     * @param faceIcon  头像图标
     * @param sessionId 用于验证登录的sid值
     */
    public static boolean sendShowImageUpload(String sessionId, long uid, Bitmap faceIcon) {
        // Same pattern as the face upload but without a wizard value, and it clears the show cache
        // on success.
        if (faceIcon == null) {
            return false;
        }

        boolean result = false;

        String url = Configuration.getOAPServiceUrl() + SHOW_UPLOAD_URL;
        HttpRequest.getInstance(mContext).setSid(sessionId);
        // The session id set just above applies to this request through the shared instance.
        int ret = HttpRequest.getInstance(mContext).doUploadImage(url, faceIcon, "POST");
        if (ret == 200 || ret == 201) {
            result = true;
        }

        if (result) {
            // 清除旧的本地缓存
            removeShowCache(uid);
        }

        return result;
    }

    /**
     * 更新好友头像
     *
     * @param mDb   DB
     * @param uid   好友uid
     */
    public static void updateFaceIfOutOfDate(SQLiteDatabase mDb, long uid) {
        // The server time is fetched before the database is touched; a failed or empty response
        // gives 0.
        long updateTimeFromServer = getFaceUpdateTimeFromServer(uid);

        long updateTimeFromClient = 0;
        // Reads this uid's `uu_header` row; with no row the client time stays 0, so a server time
        // of 0 causes no update.
        Cursor cursor = mDb.query("'uu_header'", null, "uid= '" + uid + "'", null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                updateTimeFromClient = cursor.getLong(cursor.getColumnIndex(FIELD_UPDATETIME));
            }
            // Any difference, including a server time older than the stored one, rewrites the row
            // and clears the face cache.
            if (updateTimeFromServer != updateTimeFromClient) {

                // The cursor is passed on so the other stored columns are kept;
                // `createFaceHeaderImage` moves it to the first row again itself.
                HeaderImage headerImage = createFaceHeaderImage(cursor, uid, updateTimeFromServer);

                updateHeaderDb(mDb, headerImage);

                // 清除旧的本地缓存
                removeFaceCache(uid);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 更新好友相册
     *
     * @param mDb   DB
     * @param uid   好友uid
     */
    public static void updateShowIfOutOfDate(SQLiteDatabase mDb, long uid) {
        // Same flow as the face check, but it compares the `showupdatetime` column and clears the
        // photo-wall cache.
        long updateTimeFromServer = getShowUpdateTimeFromServer(uid);

        long updateTimeFromClient = 0;
        Cursor cursor = mDb.query("'uu_header'", null, "uid= '" + uid + "'", null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                updateTimeFromClient = cursor.getLong(cursor.getColumnIndex(FIELD_SHOWUPDATETIME));
            }
            // Like the face check, any mismatch triggers the update, whether the server value is
            // newer or older.
            if (updateTimeFromServer != updateTimeFromClient) {
                HeaderImage headerImage = createShowHeaderImage(cursor, uid, updateTimeFromServer);

                updateHeaderDb(mDb, headerImage);

                // 清除旧的本地缓存
                removeShowCache(uid);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 异步来的图片的特殊处理
     *
     * @param screenWidth
     * @param uid
     * @param sysHeadId
     * @param imageView
     * @param imageType
     */
    public static void displayRankImage(int screenWidth, long uid, int sysHeadId, ImageView imageView, ImageType imageType) {
        int itemWidth = 0;
        int itemHeight = 0;
        // A view without layout params gets fresh WRAP_CONTENT params, which are then overwritten
        // with the computed size.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // LARGE keeps a 21:13 box; for example, screenWidth 1080 gives 1080 × (1080*13/21) = 1080
        // × 668 after integer division.
        if (imageType == ImageType.LARGE) {
            itemWidth = screenWidth;
            itemHeight = (itemWidth * 13) / 21;

            imageView.setScaleType(ImageView.ScaleType.MATRIX);
        } else if (imageType == ImageType.MIDIUM) {
            // MIDIUM is half width at 25:18; 1080 gives 540 × (540*18/25) = 540 × 388.
            itemWidth = screenWidth / 2;
            itemHeight = (itemWidth * 18) / 25;

            imageView.setScaleType(ImageView.ScaleType.MATRIX);
        } else {
            // Every other type is a third-width square with FIT_XY; 1080 gives 360 × 360.
            itemWidth = screenWidth / 3;
            itemHeight = itemWidth;

            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        params.width = itemWidth;
        params.height = itemHeight;
        imageView.setLayoutParams(params);

        // LARGE and MIDIUM pass -1, which is outside 1 to 25, so they always load the 640 network
        // face even for users with a system avatar.
        if (imageType == ImageType.LARGE) {
            HeadImageLoader.displayImage(uid, -1, IMAGE_TYPE_HEAD_640, imageView);
        } else if (imageType == ImageType.MIDIUM) {
            HeadImageLoader.displayImage(uid, -1, IMAGE_TYPE_HEAD_640, imageView);
        } else {
            HeadImageLoader.displayImage(uid, sysHeadId, IMAGE_TYPE_HEAD_152, imageView);
        }
    }
    
    /**
     * 采用指定id和图片尺寸size 获取图片url
     *
     * @param uid        用户uid
     * @param size       图标size
     * @return 图片url
     */
    public static String getFaceUrl(long uid, String size) {
        // A registered callback replaces the whole default format below.
        if (mIGetHeadUrlImp != null) {
            return mIGetHeadUrlImp.getFaceUrl(uid, size);
        }

        StringBuffer urlStrBuf = new StringBuffer();
        // An empty or null size falls back to f100; for example, uid 123 gives base +
        // "face?uid=123&size=f100".
        if (TextUtils.isEmpty(size)) {
            size = FACE_SIZE_100;
        }
        urlStrBuf.append(Configuration.getOAPServiceUrl());
        urlStrBuf.append(FACE_URL);
        urlStrBuf.append("?uid=" + uid);
        urlStrBuf.append("&size=" + size);

        return urlStrBuf.toString();
    }

    /**
     * 获取图片url(不带图片尺寸)
     *
     * @param uid        用户uid
     * @return 图片url
     */
    private static String getFaceUrlExcludeSize(long uid) {
        // Same URL with no size parameter; the remove methods pass it as the memory cache key.
        StringBuffer urlStrBuf = new StringBuffer();
        urlStrBuf.append(Configuration.getOAPServiceUrl());
        urlStrBuf.append(FACE_URL);
        urlStrBuf.append("?uid=" + uid);

        return urlStrBuf.toString();
    }

    /**
     * 采用指定id和图片尺寸size 获取多图信息图片url
     *
     * @param uid        用户uid
     * @param sizeStr    图标size
     * @return 图片url
     */
    public static String getShowUrl(long uid, String sizeStr) {
    	// A registered show callback takes over URL building entirely.
    	if (mIGetShowUrlImp != null) {
    		return mIGetShowUrlImp.getFaceUrl(uid, sizeStr);
    	}
    	
    	StringBuffer urlStrBuf = new StringBuffer();
    	// An empty size falls back to f1; for example, uid 123 gives base +
    	// "show?uid=123&size=f1".
    	if (TextUtils.isEmpty(sizeStr)) {
    		sizeStr = SHOW_SIZE_F1;
    	}
    	urlStrBuf.append(Configuration.getOAPServiceUrl());
    	urlStrBuf.append(SHOW_URL);
    	urlStrBuf.append("?uid=" + uid);
    	urlStrBuf.append("&size=" + sizeStr);
    	
    	return urlStrBuf.toString();
    }
    
    
    /**
     * 获取图片url(不带图片尺寸)
     *
     * @param uid        用户uid
     * @return 图片url
     */
    private static String getShowUrlExcludeSize(long uid) {
    	// Size-less show URL, passed by `removeShowCache` as the memory cache key.
    	StringBuffer urlStrBuf = new StringBuffer();
    	urlStrBuf.append(Configuration.getOAPServiceUrl());
    	urlStrBuf.append(SHOW_URL);
    	urlStrBuf.append("?uid=" + uid);
    	
    	return urlStrBuf.toString();
    }
    
    /**
     * 根据uid获取最后修改时间
     *
     * @param uid
     *            用户uid
     * @return 最后修改时间
     */
    private static long getFaceUpdateTimeFromServer(long uid) {
        // Sends a GET to face/url for this uid and reads `updatetime` from the first array
        // element; the result stays 0 when `asJSONArray` returns null.
        long updateTime = 0;
        StringBuffer urlStrBuf = new StringBuffer();
        StringBuilder response = new StringBuilder();
        urlStrBuf.append(Configuration.getOAPServiceUrl());
        urlStrBuf.append(FACE_VALIDATE_URL);
        urlStrBuf.append("?uids=" + uid);
        urlStrBuf.append("&size=f100");

        HttpRequest.getInstance(mContext).doGet(urlStrBuf.toString(), response);

        JSONArray jsonarray = asJSONArray(response.toString());
        if (jsonarray != null) {
            JSONObject json = JSONUtils.getJSONObject(jsonarray, 0);
            updateTime = JSONUtils.getLong(json, FIELD_UPDATETIME);
        }

        return updateTime;
    }

    /**
     * 根据uid获取最后修改时间
     *
     * @param uid
     *            用户uid
     * @return 最后修改时间
     */
    private static long getShowUpdateTimeFromServer(long uid) {
        // Queries the same endpoint as the face lookup but reads the key "updatetime1" from the
        // first element; it returns 0 when the response cannot be parsed.
        long updateTime = 0;
        StringBuffer urlStrBuf = new StringBuffer();
        StringBuilder response = new StringBuilder();
        urlStrBuf.append(Configuration.getOAPServiceUrl());
        urlStrBuf.append(FACE_VALIDATE_URL);
        urlStrBuf.append("?uids=" + uid);
        urlStrBuf.append("&size=f100");

        HttpRequest.getInstance(mContext).doGet(urlStrBuf.toString(), response);

        JSONArray jsonarray = asJSONArray(response.toString());
        if (jsonarray != null) {
            JSONObject json = JSONUtils.getJSONObject(jsonarray, 0);
            updateTime = JSONUtils.getLong(json, "updatetime1");
        }

        return updateTime;
    }

    /**
     * 清除好友的头像的缓存
     */
    public static void removeFaceCache(long uid){
    	// Removes the disk entries for all four face sizes built through `getFaceUrl`, so a
    	// registered head callback decides which keys are removed.
    	ImageLoader.getInstance().removeFromDiscCache(mFaceDisplayOptions, getFaceUrl(uid, FACE_SIZE_40));
        ImageLoader.getInstance().removeFromDiscCache(mFaceDisplayOptions, getFaceUrl(uid, FACE_SIZE_100));
        ImageLoader.getInstance().removeFromDiscCache(mFaceDisplayOptions, getFaceUrl(uid, FACE_SIZE_152));
        ImageLoader.getInstance().removeFromDiscCache(mFaceDisplayOptions, getFaceUrl(uid, FACE_SIZE_640));
        ImageLoader.getInstance().removeFromMemCache(getFaceUrlExcludeSize(uid));
    }

    /**
     * 清除视图包缓存
     *
     * @param pspurl
     */
    public static void removeFaceCache(String pspurl) {
        // Clears one URL through the app options' disk cache and from memory, a different entry
        // point from the uid-based overload.
        ImageLoader.getInstance().removeFromDiscCache(mAppOptions, pspurl);
        ImageLoader.getInstance().removeFromMemCache(pspurl);
    }

    /**
     * 清除相册缓存
     *
     * @param uid   当前用户id
     */
    public static void removeShowCache(long uid) {
    	// Removes both show sizes from disk and the size-less show URL from memory.
    	ImageLoader.getInstance().removeFromDiscCache(mShowDisplayOptions, getShowUrl(uid, SHOW_SIZE_F1));
    	ImageLoader.getInstance().removeFromDiscCache(mShowDisplayOptions, getShowUrl(uid, SHOW_SIZE_F300));
        ImageLoader.getInstance().removeFromMemCache(getShowUrlExcludeSize(uid));
    }
    /**
     * 移除消息列表或者群成员列表缓存
     */
    public static void removePspCache(String pspurl) {
    	// Clears the URL through both psp option sets so neither cached variant remains.
    	ImageLoader.getInstance().removeFromDiscCache(mPspCircleDisplayOptions, pspurl);
    	ImageLoader.getInstance().removeFromDiscCache(mPspDisplayOptions, pspurl);
        ImageLoader.getInstance().removeFromMemCache(pspurl);
    }

    /**
     * 更新头像数据库信息
     *
     * @param mDb           DB
     * @param headerImage   多媒体信息
     */
    private static void updateHeaderDb(SQLiteDatabase mDb, HeaderImage headerImage) {
        // All four columns are written in one `replace`, which is why both create methods copy
        // over the columns they do not update.
        ContentValues replaceValues = new ContentValues();
        replaceValues.put(FIELD_UID, headerImage.getUid());
        replaceValues.put(FIELD_URL, headerImage.getUrl());
        replaceValues.put(FIELD_UPDATETIME, headerImage.getUpdatetime());
        replaceValues.put(FIELD_SHOWUPDATETIME, headerImage.getShowupdatetime());

        // The replace runs in a transaction that is marked successful only if the replace does not
        // throw, so a failure leaves the table as it was.
        mDb.beginTransaction();
        try {
            mDb.replace("uu_header", null, replaceValues);
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }

    /**
     * 生成多媒体头像信息
     *
     * @param cursor            DB游标
     * @param uid               好友uid
     * @param updateTime        更新时间
     * @return HeaderImage      头像信息
     */
    private static HeaderImage createFaceHeaderImage(Cursor cursor, long uid, long updateTime) {
        // With an existing row, the `url` and `showupdatetime` values are copied from it; with no
        // row they default to "" and 0, and only the face time comes from the server.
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
     * 生成相册保存多媒体信息
     *
     * @param cursor            DB游标
     * @param uid               好友uid
     * @param updateTime        更新时间
     * @return HeaderImage      头像信息
     */
    private static HeaderImage createShowHeaderImage(Cursor cursor, long uid, long updateTime) {
        // Mirror of the face version: it keeps the stored `url` and `updatetime` and sets only
        // `showupdatetime` to the server value.
        HeaderImage headerImage = new HeaderImage();
        if (cursor != null && cursor.moveToFirst()) {
            headerImage.setUrl(cursor.getString(cursor.getColumnIndex(FIELD_URL)));
            headerImage.setUpdatetime(cursor.getLong(cursor.getColumnIndex(FIELD_UPDATETIME)));
        } else {
            headerImage.setUrl("");
            headerImage.setUpdatetime(0);
        }
        headerImage.setUid(uid);
        headerImage.setShowupdatetime(updateTime);

        return headerImage;
    }

    /**
     * 将响应字符串解析为JSONArray，为空或解析失败时返回null
     *
     * @param resStr 响应字符串
     * @return JSONArray
     */
    private static JSONArray asJSONArray(String resStr) {
        // An empty response or the literal text "null" returns null without attempting to parse.
        if (TextUtils.isEmpty(resStr) || "null".equals(resStr)) {
            return null;
        }

        JSONArray jsonArray = null;
        // Any parse failure is printed and null is returned, so callers see the same result as for
        // an empty response.
        try {
            jsonArray = new JSONArray(resStr);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonArray;
    }

    /**
     * 头像url地址的类
     */
    public static class HeaderImage {
        /**
         * These fields mirror the four `uu_header` columns written by `updateHeaderDb`.
         */
        private long uid;
        private String url;
        private long updatetime;
        private long showupdatetime;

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

    /**
     * Sets the layout size and the image size in `displayRankImage`; any value other than LARGE or
     * MIDIUM takes the third-width square path.
     */
    public enum ImageType {
        LARGE,  //大图
        MIDIUM, //中图
        DEFAULT,//小图
    }



    /**
     * Declared here but built in `init`; `displayCircleImage` falls back to it when it is given
     * null options.
     */
    public static DisplayImageOptions mFaceCircleDisplayOptions  = null;

    /**
     * Both psp option sets are assigned in `init` and are used by `displayPspImage` and
     * `removePspCache`.
     */
    public static DisplayImageOptions mPspCircleDisplayOptions  = null;
    public static DisplayImageOptions mPspDisplayOptions = null;

    /**
     * Group option fields read by `displayGroupImage`; the circle set is built in `init`.
     */
    public static DisplayImageOptions mGroupCircleDisplayOptions  = null;
    public static DisplayImageOptions mGroupDisplayOptions = null;

    /**
     * Built in `init` and selected for `sessionType` 3 when circle display is requested.
     */
    public static DisplayImageOptions mDiscussionCircleDisplayOptions  = null;

}
