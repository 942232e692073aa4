/*
 * Checks the path from the guide to the login screen without a server. The guide is built on its
 * own, moved to its last page and sent a scroll event through its own listener, which must start
 * LoginActivity. The login screen is then built from that intent and its button text is checked. A
 * click with nothing typed must raise the empty-account toast once the main looper is idled.
 */
package com.nd.android.u.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.nd.android.u.cloud.RobolectricHost;
import com.nd.android.u.cloud.activity.guide.GuideActivity;
import com.nd.android.u.oap.jmedu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void guidesLastPageOpensLoginWhichRefusesAnEmptyAccount() {
        RobolectricHost.prepare();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        ViewPager.OnPageChangeListener pull = ReflectionHelpers.getField(pager, "mOnPageChangeListener");
        // The scroll is reported at the current item, which after setCurrentItem above is the last
        // page, so the listener sees a pull past the end.
        pull.onPageScrolled(pager.getCurrentItem(), 0f, 0);

        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        Button button = (Button) login.findViewById(R.id.btn_login);
        assertEquals(login.getString(R.string.login), button.getText().toString());
        button.performClick();
        // The idle lets whatever the click posted run before the toast is read.
        ShadowLooper.idleMainLooper();
        assertEquals(login.getString(R.string.nd_empty_account), ShadowToast.getTextOfLatestToast());
    }
}
