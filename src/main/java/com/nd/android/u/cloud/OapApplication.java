/*
 * Starts the app process once. It records itself and the screen in shared statics and fixes the
 * product's configuration and server URLs. It then wires the chat entry, every feature module, the
 * public-number, file and forum parts and the image loaders to one another. Everything happens in
 * onCreate in a fixed order, because later steps read what earlier ones set: the context before
 * ChatEntry, the v2 base before the feedback URL, module 11 before its backpack call, and the file
 * factory before the forum's download links. Other code reaches the app through getInstance and
 * the profile image cache through its static getter.
 */
package com.nd.android.u.cloud;

import android.app.Application;
import android.content.Context;

import com.android.u.weibo.weiboInterfaceImpl.WeiboCommonInterImpl;
import com.nd.android.backpacksystem.commonInterfaceImpl.BackpackCommonInterImpl;
import com.nd.android.u.cloud.bean.BackpackDiffImpl;
import com.nd.android.forumsdk.ForumFactory;
import com.nd.android.forumsdk.business.com.httptool.IGetConfig;
import com.nd.android.u.AlbumCommonInterImpl;
import com.nd.android.u.ChatEntry;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.cloud.business.IGetShowUrlImpl;
import com.nd.android.u.cloud.customapplication.CustomAppCreator;
import com.nd.android.u.cloud.helper.InitDiffProductUtils;
import com.nd.android.u.cloud.plugin.publicnumber.PublicGroupImpl;
import com.nd.android.u.commonInterfaceImpl.ChatCallOtherModelImpl_Business;
import com.nd.android.u.commonInterfaceImpl.ChatCallOtherModelImpl_UI;
import com.nd.android.u.commonInterfaceImpl.ChatCommonInterImpl;
import com.nd.android.u.commonInterfaceImpl.MainCommonInterImpl;
import com.nd.android.u.commonInterfaceImpl.XYMessagePreProccessImpl;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCommonInterImpl;
import com.nd.android.u.filestoragesystem.externalInterface.FileUtilFactory;
import com.nd.android.u.image.HeaderBitmapCallbackImpl;
import com.nd.android.u.image.ProfileUserShowImageCacheManager;
import com.nd.android.u.news.newsInterfaceImpl.NewsCommonInterImpl;
import com.nd.android.u.publicNumber.PublicNumberMain;
import com.nd.android.u.tast.taskInterfaceImpl.TaskCommonInterImpl;
import com.nd.rj.common.login.commonInterfaceImpl.NDCommonInterImpl;
import com.nd.schoollife.schoollifeinterfaceImpl.SchoolLifeCommonInterImpl;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CIConst;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.commonInterface.allCommonInterfaceImpl.AllCommonCallOtherModel;

/**
 * The application: at start it sets the shared context, loads assets/appStrConfig and joins every
 * module to the others.
 */
public class OapApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null to anything that runs before the application is
     * created.
     */
    private static OapApplication instance;

    /**
     * Built once when the class loads, not in onCreate, and shared by every caller of the getter
     * below.
     */
    private static ProfileUserShowImageCacheManager mProfileUserShowImageCacheManager = new ProfileUserShowImageCacheManager();

    public static OapApplication getInstance() {
        return instance;
    }

    public static ProfileUserShowImageCacheManager getmProfileUserShowImageCacheManager() {
        return mProfileUserShowImageCacheManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Set before ChatEntry is first touched: its constructor hands this context to the IM SDK.
        ApplicationVariable.INSTANCE.applicationContext = getApplicationContext();
        ApplicationVariable.INSTANCE.displayMetrics = getResources().getDisplayMetrics();

        // If this sets any of the Configuration fields assigned below, those assignments win,
        // because they run after it.
        InitDiffProductUtils.initConfigContent(this);
        Configuration.LOGIN_TYPE = 1;
        Configuration.PRODUCT = ProductTypeDef.Product.PRODUCT_JIMEI;
        // The v2 api and passport paths the callers add ("v2/passport/api/...", "api/...") sit on the OA server.
        Configuration.OAP_NEW_SERVER_URL = Configuration.OASERVICEURL;
        // Built by appending, so OASERVICEURL is expected to end in a slash: with a base S this
        // gives S + "v2/", and the feedback URL below becomes S + "v2/api/feedback".
        Configuration.V2_API_SERVICE_URL = Configuration.OASERVICEURL + "v2/";
        // So do the blacklist ("v2/friend/api/blacklist/..."), secret-love and tag ("v2/api/...") paths,
        // and the feedback post, a v2 api.
        Configuration.OAP_BLACKLIST_SERVER_URL = Configuration.OASERVICEURL;
        Configuration.OAP_LT_SERVER_URL = Configuration.OASERVICEURL;
        // Built from V2_API_SERVICE_URL, so it has to stay after that field is assigned.
        Configuration.FEED_BACK_URL = Configuration.V2_API_SERVICE_URL + "api/feedback";

        ChatEntry.INSTANCE.init(this);
        // The chat interface's hooks into the rest of the app: calls out to other modules, message
        // preprocessing and head bitmaps; the UI-side counterpart is set on ChatEntry below.
        ChatInterfaceImpl.INSTANCE.chatCallOtherModel = new ChatCallOtherModelImpl_Business();
        ChatInterfaceImpl.INSTANCE.preProccess = new XYMessagePreProccessImpl();
        ChatInterfaceImpl.INSTANCE.headerBitmapInterface = new HeaderBitmapCallbackImpl();
        ChatEntry.INSTANCE.chatCallOtherModel_UI = new ChatCallOtherModelImpl_UI();

        // Each module's handler under the module id its callers use; one line a module.
        CommonInterfaceManager.INSTANCE.registStateObserver(1, new ContactCommonInterImpl(XYExtentConfig.WEIBO_NEED_SECRETLOVE));
        CommonInterfaceManager.INSTANCE.registStateObserver(2, new ChatCommonInterImpl());
        CommonInterfaceManager.INSTANCE.registStateObserver(3, new WeiboCommonInterImpl(XYExtentConfig.TASK_NEED_LOTTERT,
                XYExtentConfig.WEIBO_NEED_ALBUM, XYExtentConfig.WEIBO_NEED_CONTACTINFO, false, XYExtentConfig.WEIBO_NEED_SECRETLOVE));
        CommonInterfaceManager.INSTANCE.registStateObserver(4, new NDCommonInterImpl());
        CommonInterfaceManager.INSTANCE.registStateObserver(7, new AlbumCommonInterImpl());
        CommonInterfaceManager.INSTANCE.registStateObserver(8, new TaskCommonInterImpl(XYExtentConfig.TASK_NEED_LOTTERT,
                XYExtentConfig.TASK_CUSTOMER_SERVICE_UID));
        CommonInterfaceManager.INSTANCE.registStateObserver(9, new MainCommonInterImpl());
        CommonInterfaceManager.INSTANCE.registStateObserver(11, new BackpackCommonInterImpl());
        // Module 11's handler gets its product-specific part through a message: BackpackDiffImpl
        // travels in obj1 and is sent to module 11 right after that module is registered.
        BaseCommonStruct backpackDiff = new BaseCommonStruct();
        backpackDiff.obj1 = new BackpackDiffImpl();
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(11, CIConst.BACKPACK_SET_DIFF_IMPL_112005, backpackDiff);
        CommonInterfaceManager.INSTANCE.registStateObserver(14, new NewsCommonInterImpl());
        CommonInterfaceManager.INSTANCE.registStateObserver(15, new SchoolLifeCommonInterImpl(this));
        // Public numbers register themselves under 13.
        PublicNumberMain.init();
        PublicNumberMain.setGroupInterface(new PublicGroupImpl());

        // Configured before ForumFactory, whose getFileDownloadUrl builds links through this same
        // FileUtilFactory instance.
        FileUtilFactory.getInstance().initizlieConfig(XYExtentConfig.FORUM_FILE_STORAGE_URL,
                FileUtilFactory.getInstance().getMiddleUrl(), Configuration.CLOUNDID);
        // The forum reads its settings through this callback object on demand, so the sid, uid and
        // context it gets are the values current at each call, not those at start-up.
        ForumFactory.init(XYExtentConfig.FORUM_SERVER_URL, new IGetConfig() {
            @Override
            public String getSid() {
                return ApplicationVariable.INSTANCE.getSid();
            }

            @Override
            public String getNewSid() {
                // Taken from the main module's re-login rather than from the stored sid returned
                // by getSid.
                return AllCommonCallOtherModel.MainModel.getRelginSid();
            }

            @Override
            public long getUid() {
                return ApplicationVariable.INSTANCE.getOapUid();
            }

            @Override
            public Context getContext() {
                return ApplicationVariable.INSTANCE.applicationContext;
            }

            @Override
            public String getCloudID() {
                return Configuration.CLOUNDID;
            }

            @Override
            public long getAppId() {
                return Configuration.OAP_APPID;
            }

            @Override
            public String getForumApiKey() {
                return XYExtentConfig.FORUM_API_KEY;
            }

            @Override
            public String getFileDownloadUrl(long userId, int append) {
                // Unlike getSid, this uses the local sid; userId is passed where getDownUrlByFid
                // takes its file id.
                return FileUtilFactory.getInstance().getDownUrlByFid(userId, ApplicationVariable.INSTANCE.getLocalSid(), append);
            }
        });

        new CustomAppCreator();

        // Default universal-image-loader settings; HeadImageLoader is set up after it and then
        // given the source of head picture URLs.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        HeadImageLoader.init(this);
        HeadImageLoader.setmIGetShowUrlImp(new IGetShowUrlImpl());
    }
}
