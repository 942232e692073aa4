/*
 * Body view for a video message, built on a TextView. Binding sets the movie selector as
 * background and, when the extra flag is -1, asks the message to start downloading. getData
 * returns the last bound message.
 */
package com.nd.android.u.ui.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.nd.android.u.chat.R;
import com.nd.android.u.controller.innerInterface.IChatListItem;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;

/**
 * 功能描述:视频的view
 */
public class ChatListItemView_Video extends TextView implements IChatListItem {
    private Context mContext;
    private IMessageDisplay mMessage;

    public ChatListItemView_Video(Context context) {
        super(context);
        initView(context);
    }

    public ChatListItemView_Video(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // The inflated layout is neither attached to this view nor kept, so the view's look comes
        // only from what setData sets.
        LayoutInflater factory = LayoutInflater.from(mContext);
        factory.inflate(R.layout.chat_item_text, null);
    }

    @Override
    public void setData(IMessageDisplay message) {
        mMessage = message;
        setBackgroundResource(R.drawable.chat_selector_movie);
        int extraFlag = message.getExtraFlag();
        // Only a flag of -1 does anything, and then a download is requested on every bind for as
        // long as the flag stays -1.
        switch (extraFlag) {
            case -1:// 文件没有下载
                mMessage.doDownload();
                break;
            default:
                break;
        }
    }

    @Override
    public IMessageDisplay getData() {
        return mMessage;
    }

}
