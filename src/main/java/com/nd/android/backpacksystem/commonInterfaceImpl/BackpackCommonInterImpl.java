/*
 * Handles common-interface requests by numeric id for the backpack module. It opens
 * BackpackMainActivity on a chosen fragment, parses incoming gift messages into
 * BackpackSystemData, shows the send-gift dialog, or stores an InterfaceForDifference.
 * onCommonInterModelProc returns 0 when a request is handled, -1 when the id is known but msg
 * lacks the needed fields, and -1001 for an unknown id. Gift parsing updates the shared
 * BackpackSystemData singleton before posting "receive_new_gift" on the default EventBus.
 */
package com.nd.android.backpacksystem.commonInterfaceImpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.android.backpacksystem.R;
import com.nd.android.backpacksystem.activity.BackpackMainActivity;
import com.nd.android.backpacksystem.data.BackpackSystemData;
import com.nd.android.backpacksystem.data.MyItems;
import com.nd.android.backpacksystem.data.ReceiveItems;
import com.nd.android.backpacksystem.fragment.GiftBoxFragment;
import com.nd.android.backpacksystem.interfaces.InterfaceForDifference;
import com.nd.android.backpacksystem.widget.DlgSendGiftWithMsg;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.ICommonInterObserver;
import com.product.android.commonInterface.contact.OapUserSimple;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BackpackCommonInterImpl implements ICommonInterObserver {

    @Override
    public int onCommonInterModelProc(int id, BaseCommonStruct msg) {
        // Starts at -1 so that a recognised id whose msg fails its checks returns -1; only the
        // default branch gives -1001.
        int ret = -1;
        switch (id) {
        case 112001: // 进入背包主页
            if (msg != null && msg.obj1 != null && msg.obj1 instanceof Context) {
                Context ctxMain = (Context) msg.obj1;
                Intent intent = new Intent();
                // The fragment_type extra tells BackpackMainActivity which page to open; 258 is
                // used below for the gift box.
                intent.putExtra("fragment_type", 260);
                intent.setClass(ctxMain, BackpackMainActivity.class);
                ctxMain.startActivity(intent);
                ret = 0;
            }
            break;
        case 112002: // 解析礼物消息
            if (msg != null && msg.sPara != null) {
                String strGiftAppMsg = msg.sPara;
                JSONObject giftAppMsgJson = null;
                try {
                    // All backslashes are stripped before parsing, so {\"a\":1} becomes {"a":1}. A
                    // parse error only prints the stack trace and leaves giftAppMsgJson null.
                    giftAppMsgJson = new JSONObject(strGiftAppMsg.replaceAll("\\\\", ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (giftAppMsgJson != null) {
                    ReceiveItems item = ReceiveItems.Json2ReceiveItem(giftAppMsgJson);
                    // The gift is kept only if it is valid and its item type is known to
                    // BackpackSystemData; otherwise it is dropped without notice.
                    if (item.isObjectValid() && BackpackSystemData.INSTANCE.hasItemProperty(item.mItemType)) {
                        BackpackSystemData.INSTANCE.appendReceiveItem(item);
                        List<MyItems> list = MyItems.Json2MyItem(giftAppMsgJson);
                        for (MyItems temp : list) {
                            // An unknown item id is appended as a one-element list. A known one
                            // has its amount replaced, not added to: if 3 are held and the message
                            // says 5, the amount becomes 5.
                            MyItems existItem = BackpackSystemData.INSTANCE.getMyItem(temp.getItemId());
                            if (existItem == null) {
                                List<MyItems> insertList = new ArrayList<MyItems>();
                                insertList.add(temp);
                                BackpackSystemData.INSTANCE.appendMyItems(insertList);
                            } else {
                                existItem.setAmount(temp.getAmount());
                            }
                        }
                        // Posted only after the data updates, so subscribers see the new gift.
                        EventBus.getDefault().post("receive_new_gift");
                    }
                }
                // Returns 0 whenever sPara was present, even if parsing failed or the gift was
                // rejected.
                ret = 0;
            }
            break;
        case 112003: // 直接进入礼盒
            if (msg != null && msg.obj1 != null && msg.obj1 instanceof Context) {
                // Unread gift messages are cleared before the gift box activity starts.
                GiftBoxFragment.clearUnreadGiftMsg();
                Context ctxGiftBox = (Context) msg.obj1;
                Intent intent = new Intent();
                intent.putExtra("fragment_type", 258);
                intent.setClass(ctxGiftBox, BackpackMainActivity.class);
                ctxGiftBox.startActivity(intent);
                ret = 0;
            }
            break;
        case 112004: // 送礼物
            if (msg != null && msg.obj1 != null && msg.obj1 instanceof Activity && msg.obj2 != null
                    && msg.obj2 instanceof OapUserSimple) {
                Activity activity = (Activity) msg.obj1;
                OapUserSimple oapUserSimple = (OapUserSimple) msg.obj2;
                long itemid = 0;
                // A zero or negative lPara is treated as no item and passed to the dialog as 0.
                if (msg.lPara > 0) {
                    itemid = msg.lPara;
                }
                DlgSendGiftWithMsg m_dlgSendGiftWithMsg = new DlgSendGiftWithMsg(activity, R.style.dlg_my_gift, null);
                m_dlgSendGiftWithMsg.setData(oapUserSimple,itemid);
                m_dlgSendGiftWithMsg.setCanceledOnTouchOutside(true);
                m_dlgSendGiftWithMsg.show();
                ret = 0;
            }
            break;
        case 112005: // 下传差别化的接口
            if (msg != null && msg.obj1 != null && msg.obj1 instanceof InterfaceForDifference) {
                InterfaceForDifference i = (InterfaceForDifference) msg.obj1;
                // Kept on BackpackSystemData.INSTANCE. A msg without an InterfaceForDifference in
                // obj1 leaves the stored value unchanged and returns -1.
                BackpackSystemData.INSTANCE.setDifferenceInterface(i);
                ret = 0;
            }
            break;
        default:
            ret = -1001;
            break;
        }

        return ret;
    }
}
