/*
 * Opens the square page with no server answering and checks that it lays itself out from the
 * database alone. A banner is written through the square banner DAO before the activity is built,
 * so the page's first load finds it. The test then checks the page's two-part layout, clicks the
 * banner to see which community screen it starts, and reads the last broadcast the page sent. The
 * user proxy, forum factory and image loader are set up first, and the activity is driven through
 * to destroy at the end.
 */
package com.nd.schoollife.ui.square.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.android.forumsdk.ForumFactory;
import com.nd.android.forumsdk.business.com.httptool.IGetConfig;
import com.nd.schoollife.R;
import com.nd.schoollife.business.db.SchoolLifeDaoFactory;
import com.nd.schoollife.ui.community.activity.CommunityHomeActivity;
import com.nd.schoollife.common.bean.structure.BannerItemBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.login.IGetUserInfo;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The square opens on its own page under the header with the offline copy of the square (a cached
 * banner opens its community), and tells the main frame to show its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolLifeActivityTest {

    @Test
    public void theSquareOpensWithItsOfflineCopy() {
        final Context ctx = RuntimeEnvironment.getApplication();
        ApplicationVariable.INSTANCE.applicationContext = ctx;
        ApplicationVariable.INSTANCE.setIUser((IGetUserInfo) Proxy.newProxyInstance(IGetUserInfo.class.getClassLoader(),
                new Class<?>[] { IGetUserInfo.class }, (proxy, method, args) -> {
                    Class<?> r = method.getReturnType();
                    if (r == String.class) return "sid";
                    if (r == long.class) return 100L;
                    if (r == int.class) return 1;
                    return r == boolean.class ? (Object) false : null;
                }));
        // No server is started for this address, so the page cannot rely on a forum reply for what
        // it shows.
        ForumFactory.init("http://127.0.0.1:9", new IGetConfig() {
            public String getSid() { return "sid"; }
            public String getNewSid() { return ""; }
            public long getUid() { return 100L; }
            public Context getContext() { return ctx; }
            public String getCloudID() { return "c"; }
            public long getAppId() { return 1L; }
            public String getForumApiKey() { return "k"; }
            public String getFileDownloadUrl(long userId, int append) { return null; }
        });
        // as the application's start does
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(ctx));
        // The banner has type "community" and scope id 5; the click later must turn that scope id
        // into the long extra of the started intent.
        BannerItemBean banner = new BannerItemBean();
        banner.setType("community");
        banner.setScope_id(5);
        banner.setName("club");
        // Written before buildActivity so that the page's load from the database already sees the
        // row.
        SchoolLifeDaoFactory.getInstance().getSquareBannerDao().insertSquareBanner(Arrays.asList(banner));

        ActivityController<SchoolLifeActivity> controller = Robolectric.buildActivity(SchoolLifeActivity.class).setup();
        SchoolLifeActivity square = controller.get();
        // Runs the work the page posted to the main looper during setup, including filling views
        // from the database.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup page = (ViewGroup) square.findViewById(R.id.ll_square);
        // Exactly two children: the header at index 0 and the square's own page at index 1, which
        // must hold the scroll view.
        assertEquals(2, page.getChildCount());
        assertEquals(R.id.header_square, page.getChildAt(0).getId());
        assertNotNull("the square's scroll view is shown", page.getChildAt(1).findViewById(R.id.scr_square));
        assertEquals(View.VISIBLE, square.findViewById(R.id.iv_square_header_square_underline).getVisibility());
        TextView bannerName = (TextView) page.findViewById(R.id.tv_square_banner_item);
        assertEquals("the cached banner is shown", "club", bannerName.getText().toString());
        // The click goes to the row layout, not to the name text view.
        page.findViewById(R.id.rl_square_banner_item).performClick();
        // Robolectric records started activities instead of launching them, so the intent is read
        // back from the shadow.
        Intent opened = shadowOf(square).getNextStartedActivity();
        assertEquals(CommunityHomeActivity.class.getName(), opened.getComponent().getClassName());
        // The default of 0 means a missing extra fails here rather than passing by chance.
        assertEquals(5L, opened.getLongExtra("LONG_TEAM_OR_COMMUNITY_ID", 0));

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, so earlier broadcasts sent during setup do not
        // matter as long as the tab change comes last.
        Intent tabs = sent.get(sent.size() - 1);
        assertEquals("com.nd.schoollife.changemainbottom", tabs.getAction());
        assertTrue(tabs.getBooleanExtra("BOOL_MAIN_BOTTOM_CHANGE", false));
        // Drives the activity to destroy inside the test, so errors in its pause, stop or destroy
        // code also fail it.
        controller.pause().stop().destroy();
    }
}
