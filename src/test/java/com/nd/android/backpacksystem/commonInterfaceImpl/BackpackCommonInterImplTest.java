/*
 * Calls the backpack module through CommonInterfaceManager as another module would, with a
 * BaseCommonStruct whose sPara holds a gift message as JSON or whose obj1 holds the calling
 * activity. BackpackSystemData.INSTANCE lives for the whole process, so clear() wipes it and
 * unregisters module 11 both before and after each test. The test depends on its order of steps:
 * the unknown type is sent while no item type is known, the type is then registered, and only
 * after that is the same message accepted and stored. The last calls check which activity the
 * module starts and what an unhandled id returns.
 */
package com.nd.android.backpacksystem.commonInterfaceImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.nd.android.backpacksystem.activity.BackpackMainActivity;
import com.nd.android.backpacksystem.data.BackpackSystemData;
import com.nd.android.backpacksystem.data.BaseItemProperty;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * A gift arriving as a chat message, through the backpack module's interface (module 11) as the
 * chat module calls it: a known item type is stored as a received gift and its items join the
 * backpack with the message's totals; an unknown type is dropped. Opening the gift box starts the
 * backpack screen on the gift box.
 */
@RunWith(RobolectricTestRunner.class)
public class BackpackCommonInterImplTest {

    /**
     * The template message is one received gift of type 20000 with count 2 that carries item 41
     * with amount 9; the test makes its variants from it by string replacement.
     */
    private static final String GIFT = "{\"uid\":7,\"itemtype\":20000,\"count\":2,\"message\":\"for you\","
            + "\"updatetime\":5000,\"servertime\":6000,\"itemids\":[{\"itemid\":41,\"amount\":9,\"del_time\":0}]}";

    /** A fresh process holds no gifts (an earlier test's may still be held) and leaves none. */
    @Before
    @After
    public void clear() {
        BackpackSystemData.INSTANCE.clearData();
        // Registering null leaves module 11 without an observer, so no module is left registered
        // between tests.
        CommonInterfaceManager.INSTANCE.registStateObserver(11, null);
    }

    private static int call(int id, BaseCommonStruct msg) {
        return CommonInterfaceManager.INSTANCE.CommonInterfaceID(11, id, msg);
    }

    @Test
    public void aGiftMessageFillsTheBackpackAndTheGiftBoxOpens() throws Exception {
        CommonInterfaceManager.INSTANCE.registStateObserver(11, new BackpackCommonInterImpl());
        BaseCommonStruct msg = new BaseCommonStruct();
        // No property is known for type 31000, so the call still returns 0 but nothing is stored
        // as received.
        msg.sPara = GIFT.replace("20000", "31000");
        assertEquals(0, call(112002, msg));
        assertEquals(0, BackpackSystemData.INSTANCE.getReceiveItemSize());

        // Registering type 20000 is what lets the same message be accepted on the next call.
        BackpackSystemData.INSTANCE.addItemProperty(Collections.singletonList(BaseItemProperty.Json2ItemProperty(
                new JSONObject().put("itemtype", 20000).put("name", "rose"))));
        msg.sPara = GIFT;
        assertEquals(0, call(112002, msg));
        assertEquals("for you", BackpackSystemData.INSTANCE.getReceiveItemList().get(0).mMessage);
        assertEquals(9, BackpackSystemData.INSTANCE.getMyItem(41).getAmount());
        // The rose total reads 9, the same as the amount on item 41, which is of type 20000.
        assertEquals(9, BackpackSystemData.INSTANCE.getRedRoseAmount());

        // Changing updatetime from 5000 to 5001 makes a second, distinct received gift, so the
        // count becomes 2, while item 41's amount is set to 4 instead of being added to 9 to make
        // 13.
        msg.sPara = GIFT.replace("\"amount\":9", "\"amount\":4").replace("5000", "5001");
        call(112002, msg);
        assertEquals(2, BackpackSystemData.INSTANCE.getReceiveItemSize());
        assertEquals(4, BackpackSystemData.INSTANCE.getMyItem(41).getAmount());

        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        BaseCommonStruct open = new BaseCommonStruct();
        open.obj1 = chat;
        // A return of 0 means the call was handled, and the intent it started opens the backpack
        // with fragment type 258, the gift box on its own.
        assertEquals(0, call(112003, open));
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(BackpackMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(258, started.getIntExtra("fragment_type", 0));
        // An id that the module does not handle returns -1001 and starts no activity.
        assertEquals(-1001, call(119999, open));
        assertNull(shadowOf(chat).getNextStartedActivity());
    }
}
