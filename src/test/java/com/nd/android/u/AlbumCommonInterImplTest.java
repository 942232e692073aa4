/*
 * Calls the album module through CommonInterfaceManager under module id 7, the same way the group
 * and profile screens do. It checks which activity gets started and with which extras. Interface
 * 72001 takes the caller activity in obj1 and a group id in lPara. Interface 72003 takes the
 * activity in obj1 and a long array in obj2. The observer is registered inside the test and
 * removed after it, so no other test sees it.
 */
package com.nd.android.u;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.nd.album.ui.activity.AlbumListActivity;
import com.nd.album.ui.activity.GroupAlbumActivity;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Opening albums through the album module's interface (module 7) as the group and profile screens
 * call it: the group album gets the group's id in the form it reads, and the album list gets the
 * owner's ids.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumCommonInterImplTest {

    /**
     * Clears module 7's observer so that later tests run without this implementation registered.
     */
    @After
    public void unregister() {
        CommonInterfaceManager.INSTANCE.registStateObserver(7, null);
    }

    @Test
    public void groupAlbumOpensForTheGroupAndTheListForTheOwner() {
        // Sets the application context before the implementation is registered and called.
        ApplicationVariable.INSTANCE.applicationContext = RuntimeEnvironment.getApplication();
        CommonInterfaceManager.INSTANCE.registStateObserver(7, new AlbumCommonInterImpl());
        // A bare activity serves as the caller, and its shadow records the intents the album
        // module starts from it.
        Activity group = Robolectric.buildActivity(Activity.class).setup().get();

        BaseCommonStruct msg = new BaseCommonStruct();
        msg.obj1 = group;
        msg.lPara = 123456L;
        // A return value of 0 is what the test treats as handled. The started intent is then
        // expected to target GroupAlbumActivity, with lPara copied into the long extra "gid".
        assertEquals(0, CommonInterfaceManager.INSTANCE.CommonInterfaceID(7, 72001, msg));
        Intent album = shadowOf(group).getNextStartedActivity();
        assertEquals(GroupAlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(123456L, album.getExtras().getLong("gid"));

        BaseCommonStruct list = new BaseCommonStruct();
        list.obj1 = group;
        list.obj2 = new long[] {11L, 22L};
        // This call starts its screen for a result, so the intent is read with
        // getNextStartedActivityForResult. With obj2 = {11, 22}, the expected "OAP_ID" is 22, the
        // array's second element.
        assertEquals(0, CommonInterfaceManager.INSTANCE.CommonInterfaceID(7, 72003, list));
        Intent albums = shadowOf(group).getNextStartedActivityForResult().intent;
        assertEquals(AlbumListActivity.class.getName(), albums.getComponent().getClassName());
        assertEquals(22L, albums.getLongExtra("OAP_ID", 0));
    }
}
