/*
 * Drives the compose and profile screens the way other modules reach them. A BaseCommonStruct goes
 * into CommonInterfaceManager for module 3 with a request id, and the weibo module starts an
 * activity from the host. The test then builds that activity from the recorded Intent. setUp runs
 * in order: test server, application context, image loaders, then registration of
 * WeiboCommonInterImpl. Robolectric's shadow records the started Intent instead of launching it,
 * which is why each screen is built by hand.
 */
package com.android.u.weibo.weiboInterfaceImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.u.weibo.R;
import com.android.u.weibo.weibo.business.comm.WeiboTestServer;
import com.android.u.weibo.weibo.ui.activity.TweetComposeActivity;
import com.android.u.weibo.weibo.ui.activity.TweetProfileActivity;
import com.nd.android.u.cloud.XYExtentConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.commonInterface.ICommonInterObserver;
import com.product.android.commonInterface.contact.OapUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The compose and profile screens, opened through module 3 as the other modules open them. */
@RunWith(RobolectricTestRunner.class)
public class WeiboScreensTest {
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // the weibo server the screens talk to (loopback; started before WbRequireUrl is read)
        WeiboTestServer.start();
        ApplicationVariable.INSTANCE.applicationContext = RuntimeEnvironment.getApplication();
        // the image loaders as OapApplication sets them up
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        HeadImageLoader.init(RuntimeEnvironment.getApplication());
        // as OapApplication registers the weibo module
        CommonInterfaceManager.INSTANCE.registStateObserver(3, new WeiboCommonInterImpl(XYExtentConfig.TASK_NEED_LOTTERT,
                XYExtentConfig.WEIBO_NEED_ALBUM, XYExtentConfig.WEIBO_NEED_CONTACTINFO, false,
                XYExtentConfig.WEIBO_NEED_SECRETLOVE));
        // A plain started activity is passed as obj1, the context the module starts screens from.
        // Its shadow records each Intent.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void composeKeepsTheTextAndThePickedImage() throws Exception {
        // A three-byte file in the cache directory is enough here. Only its absolute path is
        // passed on, and the image grid is later expected to hold that path.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.jpg");
        FileOutputStream out = new FileOutputStream(image);
        out.write(new byte[] { 1, 2, 3 });
        out.close();
        BaseCommonStruct share = new BaseCommonStruct();
        share.obj1 = host;
        share.sPara = image.getAbsolutePath();
        // Request 32106, with obj1 as the host and sPara as the image path, must return 0 and
        // start TweetComposeActivity.
        assertEquals(0, CommonInterfaceManager.INSTANCE.CommonInterfaceID(3, 32106, share));

        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(TweetComposeActivity.class.getName(), intent.getComponent().getClassName());
        // The test adds EXTRA_TEXT to the recorded Intent before building the screen. This checks
        // the screen's handling of shared text together with the image path the module put in.
        intent.putExtra(Intent.EXTRA_TEXT, "hello #campus#");
        TweetComposeActivity compose = Robolectric.buildActivity(TweetComposeActivity.class, intent).setup().get();

        assertEquals("hello #campus#", ((EditText) compose.findViewById(R.id.content)).getText().toString());
        GridView grid = (GridView) compose.findViewById(R.id.img_grid_view);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The adapter's first item is the path string itself.
        assertEquals(image.getAbsolutePath(), grid.getAdapter().getItem(0));
        // The screen must still be open after setup with this input.
        assertFalse(compose.isFinishing());
    }

    @Test
    public void profileOpensForTheUidGiven() throws Exception {
        // the contact module's answer for the user (no server here)
        CommonInterfaceManager.INSTANCE.registStateObserver(1, new ICommonInterObserver() {
            @Override
            public int onCommonInterModelProc(int id, BaseCommonStruct param) {
                if (id != 11003 || param.lPara != 4321L) {
                    return -1;
                }
                OapUser user = new OapUser();
                user.setFid(4321L);
                user.setUsername("Dora");
                param.obj2 = user;
                return 0;
            }
        });
        BaseCommonStruct open = new BaseCommonStruct();
        open.obj1 = host;
        // lPara carries the uid, which the profile Intent must pass on as the long extra "uid".
        open.lPara = 4321L;
        open.iPara = -1;
        assertEquals(0, CommonInterfaceManager.INSTANCE.CommonInterfaceID(3, 32101, open));

        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(TweetProfileActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(4321L, intent.getLongExtra("uid", 0));
        TweetProfileActivity profile = Robolectric.buildActivity(TweetProfileActivity.class, intent).setup().get();
        // the user is loaded off the main thread and shown from there
        TextView name = (TextView) profile.findViewById(R.id.name);
        // Polls up to 100 times at 50 ms, about five seconds in all. Each pass idles the main
        // looper so the result posted from the background load is applied. The loop stops early
        // once the name shows Dora.
        for (int i = 0; i < 100 && !"Dora".equals(name.getText().toString()); i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertFalse(profile.isFinishing());
        assertEquals("Dora", name.getText().toString());
    }
}
