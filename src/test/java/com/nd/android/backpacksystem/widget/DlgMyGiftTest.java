/*
 * Builds DlgMyGift for items of chosen types and checks which action each of its buttons takes.
 * recorder() registers observers for modules 8 and 9 on CommonInterfaceManager, and each logs
 * every call it gets as module/id/iPara/lPara into calls, which shows what a use click sends to
 * another module. The activity's next started intent shows what a send click does. dialogFor()
 * registers the item type in BackpackSystemData before building the dialog, and @After unregisters
 * both observers and clears the data so that nothing is left for later tests.
 */
package com.nd.android.backpacksystem.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.nd.android.backpacksystem.R;
import com.nd.android.backpacksystem.activity.SelectGiftPersonActivity;
import com.nd.android.backpacksystem.data.BackpackSystemData;
import com.nd.android.backpacksystem.data.BaseItemProperty;
import com.nd.android.backpacksystem.data.MyItems;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.product.android.commonInterface.ICommonInterObserver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The gift dialog picks its handler by the item type's range: raffle tickets (10000-19999) and
 * flowers (20000-29999) are used on the lottery and flower screens, gifts (30000-49999) are
 * opened, stock (50001) cannot be used, and any other type has a handler that does nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class DlgMyGiftTest {

    /**
     * The calls are kept in the order they arrive, and the assertions index into the list, so the
     * order of clicks in the test matters.
     */
    private final List<String> calls = new ArrayList<String>();

    @After
    public void unregister() {
        CommonInterfaceManager.INSTANCE.registStateObserver(8, null);
        CommonInterfaceManager.INSTANCE.registStateObserver(9, null);
        BackpackSystemData.INSTANCE.clearData();
    }

    private ICommonInterObserver recorder(final int module) {
        return new ICommonInterObserver() {
            @Override
            public int onCommonInterModelProc(int id, BaseCommonStruct param) {
                // The observer always returns 0, so the dialog sees every forwarded call as
                // handled.
                calls.add(module + "/" + id + "/" + param.iPara + "/" + param.lPara);
                return 0;
            }
        };
    }

    private static DlgMyGift dialogFor(Activity activity, int type, long itemId) throws Exception {
        BackpackSystemData.INSTANCE.addItemProperty(Collections.singletonList(BaseItemProperty.Json2ItemProperty(
                new JSONObject().put("itemtype", type).put("name", "item" + type))));
        MyItems item = new MyItems();
        item.setItemId(itemId);
        item.setItemTypeId(type);
        // An amount of 3 on every item makes the amount easy to spot in the recorded calls.
        item.setAmount(3);
        DlgMyGift dlg = new DlgMyGift(activity, 0, null);
        dlg.setData(item);
        return dlg;
    }

    @Test
    public void itemTypeRangesChooseTheHandler() throws Exception {
        CommonInterfaceManager.INSTANCE.registStateObserver(8, recorder(8));
        CommonInterfaceManager.INSTANCE.registStateObserver(9, recorder(9));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Type 19999, the top of the raffle range, goes to module 8 with id 80002, the type in
        // iPara and the amount 3 in lPara, recorded as "8/80002/19999/3".
        DlgMyGift raffle = dialogFor(activity, 19999, 11);
        Button use = (Button) raffle.findViewById(R.id.btnUseGift);
        assertEquals(activity.getString(R.string.use), use.getText().toString());
        use.performClick();
        // Type 20000, the bottom of the flower range, goes to module 9 with id 90006, the amount 3
        // in iPara and item id 12 in lPara.
        DlgMyGift flowers = dialogFor(activity, 20000, 12);
        flowers.findViewById(R.id.btnUseGift).performClick();
        assertEquals("8/80002/19999/3", calls.get(0));
        assertEquals("9/90006/3/12", calls.get(1));

        // Type 49999, the top of the gift range, labels its use button "open", and its send button
        // starts SelectGiftPersonActivity with item id 13 as an extra.
        DlgMyGift gift = dialogFor(activity, 49999, 13);
        Button open = (Button) gift.findViewById(R.id.btnUseGift);
        assertEquals(activity.getString(R.string.open), open.getText().toString());
        gift.findViewById(R.id.btnSendGift).performClick();
        Intent give = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectGiftPersonActivity.class.getName(), give.getComponent().getClassName());
        assertEquals(13, give.getLongExtra(SelectGiftPersonActivity.GIFT_ITEM_ID, 0));

        // Type 50001 hides its use button altogether.
        DlgMyGift stock = dialogFor(activity, 50001, 14);
        assertEquals(View.GONE, stock.findViewById(R.id.btnUseGift).getVisibility());

        // Type 50000 falls between the gift range and 50001; neither of its buttons starts an
        // activity or calls a module, so calls stays at 2.
        DlgMyGift unknown = dialogFor(activity, 50000, 15);
        unknown.findViewById(R.id.btnSendGift).performClick();
        unknown.findViewById(R.id.btnUseGift).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(2, calls.size());
    }
}
