/*
 * Shows a system notice row with a fixed system logo, the message time, and the group message's
 * original text rendered as HTML. The constructor inflates headline_msg_item into this view and
 * sizes both texts from the global chat settings. setData fills the row only for a
 * DisplayMessage_Group. For any other input it just logs, which leaves the previous content and
 * mMessage in place.
 */
package com.nd.android.u.ui.widge;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.bean4xy.DisplayMessage_Group;
import com.nd.android.u.chat.R;
import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.controller.innerInterface.IChatListItem;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.product.android.utils.LogUtils;

/**
 * 功能描述:系统提醒的类
 */
public class ChatListItemView_Notice extends LinearLayout implements IChatListItem {
    private Context mContext; // 上下文
    private ImageView logoImg; // 头像
    private TextView timeText; // 时间
    private TextView contentText; // 内容

    /**
     * Holds the last accepted message; rejected input does not clear it, so getData can return an
     * older message.
     */
    private IMessageDisplay mMessage;

    public ChatListItemView_Notice(Context context) {
        super(context);
        this.mContext = context;
        getView();
    }

    /**
     * Must run before setData, because it assigns the view fields that setData writes into.
     */
    private void getView() {
        LayoutInflater.from(mContext).inflate(R.layout.headline_msg_item, this, true);
        contentText = (TextView)findViewById(R.id.headline_msg_item_content);
        logoImg = (ImageView)findViewById(R.id.headline_msg_item_face);
        timeText = (TextView)findViewById(R.id.headline_msg_item_tv);
        contentText.setTextSize(ChatGlobalVariable.getInstance().getChatTextSize());
        timeText.setTextSize(ChatGlobalVariable.getInstance().getChatTimeTextSize());
    }

    @Override
    public void setData(IMessageDisplay message) {
        // The instanceof test is already false for null; a rejected message leaves the row showing
        // whatever it showed before.
        if (message != null && message instanceof DisplayMessage_Group) {
            mMessage = message;

            // oriMessage must be non-null here, since indexOf is called on it directly.
            String content = ((DisplayMessage_Group)message).oriMessage;
            // When the marker string is present, only the part after the first occurrence is
            // shown; if the marker ends the string, the trailing empty piece is kept and shown.
            if (content.indexOf("DB30DF15-01F5-4464-B701-3026D7A24581") != -1) {
                content = content.split("DB30DF15-01F5-4464-B701-3026D7A24581", -1)[1];
            }
            // Html.fromHtml interprets tags in the content, so markup is rendered as styled text
            // rather than shown literally.
            contentText.setText(Html.fromHtml(content));
            timeText.setText(message.getTimeString());
            logoImg.setImageResource(R.drawable.system_msg);
        } else {
            LogUtils.e("CHAT", "null or not a group message");
        }

    }

    @Override
    public IMessageDisplay getData() {
        return mMessage;
    }
}
