/*
 * Feeds canned RequestResult values straight into each request class's resolveResponse, with no
 * network, and checks the ResolvedResponse that comes out. list() requires a 200 reply to come
 * back valid and successful, then casts the resolved object to a list. Each success body pairs one
 * good entry with one that has to be dropped, so the size assertions show the filtering at work.
 * The failure test covers a non-200 code that carries a message, a body that is not JSON, and a
 * 500 with no message.
 */
package com.nd.android.backpacksystem.serverinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nd.android.backpacksystem.data.BaseItemProperty;
import com.nd.android.backpacksystem.data.MyItems;
import com.nd.android.backpacksystem.data.ReceiveItems;
import com.nd.android.backpacksystem.serverinterface.impl.Give;
import com.nd.android.backpacksystem.serverinterface.impl.ItemTypeList;
import com.nd.android.backpacksystem.serverinterface.impl.MyItemList;
import com.nd.android.backpacksystem.serverinterface.impl.RecvList;
import com.nd.android.backpacksystem.serverinterface.impl.UseGifts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The gift server's replies as each request resolves them: 200 bodies into items, received gifts,
 * item types, opened-gift contents and the give count, keeping only valid entries; other codes
 * into the server's message, and unreadable bodies into an invalid reply.
 */
@RunWith(RobolectricTestRunner.class)
public class BackpackRepliesTest {

    @SuppressWarnings("unchecked")
    private static <T> List<T> list(ServerInterface request, String body) {
        // The cast is unchecked, so a wrong element type would only fail when an element is read.
        ResolvedResponse rr = request.resolveResponse(new RequestResult(200, body));
        assertTrue(rr.isObjectValid() && rr.isSuccess());
        return (List<T>) rr.getResolvedObj();
    }

    @Test
    public void successBodiesKeepOnlyValidEntries() {
        List<MyItems> mine = list(new MyItemList(), "{\"servertime\":1000,\"data\":["
                + "{\"itemid\":5,\"itemtype\":20000,\"pack_num\":3,\"del_time\":0,\"whitelisted\":1,\"source_type\":1,\"source_id\":0},"
                + "{\"itemid\":6,\"itemtype\":99,\"pack_num\":3,\"del_time\":0}]}");
        assertEquals(1, mine.size());
        assertEquals(3, mine.get(0).getAmount());
        assertTrue(mine.get(0).isInWhiteList());
        assertEquals("来自：系统", mine.get(0).getSourceStr());

        List<ReceiveItems> received = list(new RecvList(), "{\"servertime\":9000,\"data\":["
                + "{\"uid\":7,\"itemtype\":30001,\"count\":2,\"message\":\"hi\",\"updatetime\":8000},"
                + "{\"uid\":7,\"itemtype\":30001,\"count\":0,\"updatetime\":8001}]}");
        assertEquals(1, received.size());
        assertEquals("hi", received.get(0).mMessage);
        assertEquals(9000, received.get(0).mServerTime);

        List<BaseItemProperty> types = list(new ItemTypeList(), "{\"data\":["
                + "{\"itemtype\":20000,\"name\":\"rose\",\"icon\":\"u\",\"thanks\":[\"thanks {fusername}\"],\"exclusive\":1},"
                + "{\"itemtype\":7,\"name\":\"none\"}]}");
        assertEquals(1, types.size());
        assertEquals("rose", types.get(0).getName());
        assertEquals("thanks {fusername}", types.get(0).getThankMsg()[0]);
        assertEquals(BaseItemProperty.EXCLUSIVE_FLAG.CAN_NOT_GIVE, types.get(0).getExclusiveFlag());

        List<UseGifts.UseGiftsResponse> opened = list(new UseGifts(),
                "{\"data\":[{\"itemtype\":20000,\"amount\":5},{\"itemtype\":20000,\"amount\":0}]}");
        assertEquals(1, opened.size());
        assertEquals(5, opened.get(0).mAmount);

        // Give resolves to a GiveResponse object whose own validity is checked, rather than to a
        // list.
        ResolvedResponse given = new Give().resolveResponse(new RequestResult(200, "{\"itemid_num\":2,\"url\":\"v\"}"));
        assertTrue(((Give.GiveResponse) given.getResolvedObj()).isObjectValid());
    }

    @Test
    public void failuresCarryTheServerMessageOrAreInvalid() {
        // A non-200 code with a msg field still resolves to a valid response, but not a successful
        // one, and its resolved object is the message string itself.
        ResolvedResponse refused = new RecvList().resolveResponse(new RequestResult(403, "{\"msg\":\"no right\"}"));
        assertTrue(refused.isObjectValid());
        assertFalse(refused.isSuccess());
        assertEquals("no right", refused.getResolvedObj());

        // A 200 whose body is not JSON is invalid, and so is a 500 whose body has no msg to carry.
        assertFalse(new ItemTypeList().resolveResponse(new RequestResult(200, "<html>")).isObjectValid());
        assertFalse(new MyItemList().resolveResponse(new RequestResult(500, "{}")).isObjectValid());
    }
}
