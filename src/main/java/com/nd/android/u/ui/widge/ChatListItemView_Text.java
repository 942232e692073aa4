/*
 * A TextView that shows a plain chat message with emoticon spans, in white for the user's own
 * messages and black for others. When the content looks like HTML or a phone number, it gets a
 * link movement method whose long press opens the message menu, plus a touch handler for pressed
 * state. setData also forces wrap-content size with weight 1 inside a LinearLayout parent.
 */
package com.nd.android.u.ui.widge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.allCommonUtils.UrlUtils;
import com.nd.android.u.chatUiUtils.ChatCommonUtils;
import com.nd.android.u.chatUiUtils.LongClickableLinkMovementMethod;
import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.controller.factory.MessageLongClickMenuFactory;
import com.nd.android.u.controller.innerInterface.IChatListItem;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.ui.longClickMenu.LongClickTopWindow;

public class ChatListItemView_Text extends TextView implements IChatListItem {
    private Context mContext;
    private IMessageDisplay mMessage;

    public ChatListItemView_Text(Context context) {
        super(context);
        mContext = context;
    }

    public ChatListItemView_Text(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void setData(IMessageDisplay message) {
        mMessage = message;
        // getDisplayContent may return null, and the line below turns that into an empty string
        // before it is spanned.
        String content = mMessage.getDisplayContent();
        // 将null字符串替换成空字符串
        if (content == null) {
            content = "";
        }
        setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        setVisibility(View.VISIBLE);
        setTextSize(ChatGlobalVariable.getInstance().getChatTextSize());
        // changeToSpan converts the raw text into spannable text before it is set.
        setText(ChatCommonUtils.changeToSpan(mContext, content, true));
        if (message.isFromSelf()) {
            this.setTextColor(Color.WHITE);
        } else {
            this.setTextColor(Color.BLACK);
        }
        // 设置超文本链接点击事件
        if (UrlUtils.isHtml(content)|| UrlUtils.isPhone(content))
        {
            // Nothing in setData clears this movement method or the touch listener, so once set
            // they stay on the view for later binds.
            LongClickableLinkMovementMethod movementMethod = new LongClickableLinkMovementMethod(mlistener);
            this.setMovementMethod(movementMethod);

            // Returning false keeps the touch unconsumed, so the movement method still receives it
            // after the pressed state is updated.
            this.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            setPressed(true);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            setPressed(false);
                            break;
                    }
                    return false;
                }
            });
        }
        // Existing params are cast to LinearLayout.LayoutParams, so the parent must be a
        // LinearLayout; weight 1 makes the text take the leftover space along the parent's
        // orientation.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }

        lp.weight = 1;
        this.setLayoutParams(lp);
        setFocusable(true);

    }

    @Override
    public IMessageDisplay getData() {
        return mMessage;
    }
    /**
     * Leaves a marker tag on the view and shows the message menu anchored to this text view;
     * returning true consumes the long press. It needs an Activity context, because the context is
     * cast to Activity.
     */
    private OnLongClickListener mlistener=new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            v.setTag("onLongClick");
            MessageLongClickMenuFactory.getInstance().show(mContext, mMessage,
                    new LongClickTopWindow((Activity)mContext,ChatListItemView_Text.this,mMessage.isFromSelf()));
            return true;
        }
    };
}
