/*
 * Checks module 15's entry point as another module reaches it, through the shared interface
 * manager rather than directly. The implementation is registered under id 15, and each call passes
 * a message that carries the starting screen and the target id. Codes 151001 and 152001 start the
 * community home and the team home with that id as an extra, and both return 0. A missing screen
 * or a zero id returns -1, and an unknown code returns -1001. The recorded starts on the chat
 * activity's shadow show which intents went out and that the refused calls started nothing.
 */
package com.nd.schoollife.schoollifeinterfaceImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.nd.schoollife.ui.community.activity.CommunityHomeActivity;
import com.nd.schoollife.ui.team.activity.TeamHomeActivity;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Module 15 as other modules call it (the chat's community and team messages): the community and
 * team homes open on the id given; calls without a screen to start from, or outside the module's
 * ranges, are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolLifeCommonInterImplTest {

    /**
     * Packs a call the way the manager hands it over: the context to start from goes in obj1 and
     * the community or team id in lPara.
     */
    private static BaseCommonStruct call(Object context, long id) {
        BaseCommonStruct msg = new BaseCommonStruct();
        msg.obj1 = context;
        msg.lPara = id;
        return msg;
    }

    @Test
    public void communityAndTeamHomesOpenOnTheirIds() {
        ApplicationVariable.INSTANCE.applicationContext = RuntimeEnvironment.getApplication();
        // Registration under module id 15 has to come before any CommonInterfaceID(15, ...)
        // dispatch, or the manager has no handler to route to.
        CommonInterfaceManager.INSTANCE.registStateObserver(15, new SchoolLifeCommonInterImpl(RuntimeEnvironment.getApplication()));
        // A real, set-up activity is used as the context so every activity it starts is recorded
        // on its shadow.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();

        // Code 151001 with id 5 returns 0 and starts the community home carrying 5 under
        // LONG_TEAM_OR_COMMUNITY_ID.
        assertEquals(0, CommonInterfaceManager.INSTANCE.CommonInterfaceID(15, 151001, call(chat, 5)));
        Intent community = shadowOf(chat).getNextStartedActivity();
        assertEquals(CommunityHomeActivity.class.getName(), community.getComponent().getClassName());
        assertEquals(5L, community.getLongExtra("LONG_TEAM_OR_COMMUNITY_ID", 0));

        // Code 152001 starts the team home and uses the same extra key for the team id.
        assertEquals(0, CommonInterfaceManager.INSTANCE.CommonInterfaceID(15, 152001, call(chat, 6)));
        Intent team = shadowOf(chat).getNextStartedActivity();
        assertEquals(TeamHomeActivity.class.getName(), team.getComponent().getClassName());
        assertEquals(6L, team.getLongExtra("LONG_TEAM_OR_COMMUNITY_ID", 0));

        // Without a context to start from, the call is refused with -1.
        assertEquals(-1, CommonInterfaceManager.INSTANCE.CommonInterfaceID(15, 151001, call(null, 5)));
        // An id of 0 is also refused with -1, even with a valid context.
        assertEquals(-1, CommonInterfaceManager.INSTANCE.CommonInterfaceID(15, 152001, call(chat, 0)));
        // A code outside the handled ones returns -1001 instead of -1.
        assertEquals(-1001, CommonInterfaceManager.INSTANCE.CommonInterfaceID(15, 154001, call(chat, 5)));
        // None of the three refused calls started an activity.
        assertNull(shadowOf(chat).getNextStartedActivity());
    }
}
