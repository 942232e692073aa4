/*
 * Checks how the main frame routes a cold start under Robolectric. With no saved login it finishes
 * at once: on the first run it hands off to the guide, and once the welcome flag is set it hands
 * off to login. With a saved auto-login user it stays open, loads that user's uid and selects the
 * tab named by the "id" extra. An unknown id falls back to the first tab. setUp clears the
 * in-memory user before each test, so routing depends only on what saveUser or Utils left in the
 * app's saved state.
 */
package com.nd.android.u.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.nd.android.u.cloud.RobolectricHost;
import com.nd.android.u.cloud.activity.guide.GuideActivity;
import com.nd.android.u.cloud.helper.Utils;
import com.nd.android.u.oap.jmedu.R;
import com.nd.rj.common.login.LoginInterfaceManager;
import com.nd.rj.common.login.entity.OapUser;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.login.LoginFlag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainFrameActivtyTest {

    @Before
    public void setUp() {
        RobolectricHost.prepare();
        // Without this reset a user restored by an earlier test would still be in memory, and the
        // frame would skip the saved-account check these tests rely on.
        ApplicationVariable.INSTANCE.setIUser(null);
    }

    @Test
    public void coldStartWithoutLoginShowsGuideOnceThenLogin() {
        MainFrameActivty first = Robolectric.buildActivity(MainFrameActivty.class).setup().get();
        // A frame with nothing to restore finishes during setup(), so the only sign of where it
        // routed is the next activity its shadow recorded.
        assertTrue(first.isFinishing());
        assertEquals(GuideActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // The second build in the same test reads this flag, so the same empty login now leads to
        // LoginActivity instead of the guide.
        Utils.setHasShowWelcome(RuntimeEnvironment.getApplication(), true);
        MainFrameActivty second = Robolectric.buildActivity(MainFrameActivty.class).setup().get();
        assertTrue(second.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void coldStartWithSavedUserOpensThePageItsIdAsksForAndSwitches() {
        saveUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainFrameActivty.class).putExtra("id", 4);
        ActivityController<MainFrameActivty> controller = Robolectric.buildActivity(MainFrameActivty.class, intent).setup();
        MainFrameActivty frame = controller.get();
        assertFalse(frame.isFinishing());
        // 42 is the oapUid that saveUser wrote, which proves the frame restored the saved user
        // rather than finishing.
        assertEquals(42, ApplicationVariable.INSTANCE.getOapUid());
        ViewGroup tabs = (ViewGroup) frame.findViewById(R.id.main_frame_tabs);
        // The "id" extra of 4 selects the fifth child of the tab strip, counting from zero.
        assertTrue(tabs.getChildAt(4).isSelected());

        // An id without a page falls back to the first page there is.
        controller.newIntent(new Intent().putExtra("id", 7));
        assertTrue(tabs.getChildAt(0).isSelected());
    }

    @Test
    public void logoutClearsTheSavedUser() {
        saveUser();
        // Clearing the account info must also drop the login flag, and the assertion checks this
        // before any frame starts.
        Utils.clearAccountInfo(RuntimeEnvironment.getApplication());
        assertFalse(LoginFlag.isLOGINEnumType());
        Utils.setHasShowWelcome(RuntimeEnvironment.getApplication(), true);
        ApplicationVariable.INSTANCE.setIUser(null);
        // With the account gone, the welcome already shown and no user in memory, the frame has
        // nothing to restore and finishes.
        MainFrameActivty frame = Robolectric.buildActivity(MainFrameActivty.class).setup().get();
        assertTrue(frame.isFinishing());
    }

    /**
     * Writes a current, auto-login user with oapUid 42 and then sets the login flag; the frame
     * needs both to restore the user on start.
     */
    private static void saveUser() {
        OapUser user = new OapUser();
        user.oapUid = 42;
        user.uapUid = 7;
        user.oapUnitId = 3;
        user.account = "student";
        user.isCurrentUser = true;
        user.isAutoLogin = true;
        LoginInterfaceManager.saveOapUser(RuntimeEnvironment.getApplication(), user);
        LoginFlag.saveLOGINEnumType();
    }
}
