/*
 * Builds a vertical chat bubble body from a message whose display data mixes plain strings and
 * image entries, stacking one child view per entry in list order. setData clears the old children,
 * then turns each String into an inflated text view and each ImageMessage into a wrapper message
 * from the factory, rendered by a nested ChatListItemView_Image. Text with HTML links gets a link
 * movement method whose long press opens the message menu for the whole item. It also gets a touch
 * listener that mirrors press state onto the container.
 */
package com.nd.android.u.ui.widge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.utils.UrlUtils;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatUiUtils.ChatCommonUtils;
import com.nd.android.u.chatUiUtils.LongClickableLinkMovementMethod;
import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.controller.bean.ImageMessage;
import com.nd.android.u.controller.factory.MessageFactory;
import com.nd.android.u.controller.factory.MessageLongClickMenuFactory;
import com.nd.android.u.controller.factory.ShareFileFactory;
import com.nd.android.u.controller.innerInterface.IChatListItem;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.innerInterface.IShareFile;
import com.nd.android.u.ui.longClickMenu.LongClickTopWindow;

import java.util.ArrayList;

/**
 * 功能描述:多图混排的view
 */
public class ChatListItemView_MultiImage extends LinearLayout implements IChatListItem {
    /**
     * Set by setData and read again later by the long-click listener, so the menu always acts on
     * the last bound message.
     */
    private IMessageDisplay mMessage;
    private Context mContext;

    public ChatListItemView_MultiImage(Context context) {
        super(context);
        initView(context);
    }

    public ChatListItemView_MultiImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChatListItemView_MultiImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Every constructor routes here; vertical orientation stacks text and images top to bottom in
     * the order of the display data.
     */
    private void initView(Context context) {
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void setData(IMessageDisplay message) {
        // Clearing first matters because the same view can be bound to a new message; without it
        // the previous message's children would stay above the new ones.
        removeAllViews();
        mMessage = message;
        ArrayList<Object> datas = message.getDisplayDatas();
        // A null or empty data list produces a single placeholder text view instead of content.
        if (datas != null && datas.size() != 0) {
            int len = datas.size();
            for (i = 0; i < len; i++) {
                Object object = datas.get(i);
                // Entries that are neither String nor ImageMessage are skipped without adding any
                // view.
                if (object instanceof String) {
                    addTextView((String)object);
                } else if (object instanceof ImageMessage) {
                    ImageMessage msg = (ImageMessage)object;
                    IMessageDisplay person = MessageFactory.INSTANCE.getPersonMessage();
                    IShareFile shareFile = ShareFileFactory.INSTANCE.getShareFileInterface(1, 2);
                    // The share-file URL is computed for every image entry, but only non-smiley
                    // images use it below.
                    String url = shareFile.getShareFileUrl(msg.getImgurl(), "",
                            2);
                    // Smiley entries are passed on by adding the ImageMessage itself to the
                    // wrapper's display data; other images reach the wrapper only through the URL.
                    if (msg.getType() == ImageMessage.SMILY_TYPE) {
                        person.getDisplayDatas().add(object);
                    } else {
                        person.setUrl(url);
                    }
                    // Each image entry gets its own nested view, bound to the wrapper rather than
                    // to the original message.
                    ChatListItemView_Image image =  new ChatListItemView_Image(mContext);
                    image.setData(person);
                    addView(image);
                }

            }
        } else {
            addTextView("error text");
        }
    }

    int i;

    /**
     * Inflates chat_item_text and casts its root to TextView, so that layout's root must be a
     * TextView or the cast throws; the text goes through changeToSpan before display.
     */
    private void addTextView(String text) {
        LayoutInflater factory = LayoutInflater.from(mContext);
        View view = factory.inflate(R.layout.chat_item_text, null);
        TextView textView = (TextView)view;
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(ChatGlobalVariable.getInstance().getChatTextSize());
        textView.setText(ChatCommonUtils.changeToSpan(mContext, text, true));
        // 设置超文本链接点击事件
        if (UrlUtils.isHtml(text)) {
            // A long press on a link opens the message menu anchored at this whole container;
            // returning false leaves the event unconsumed.
            LongClickableLinkMovementMethod movementMethod = new LongClickableLinkMovementMethod(
                    new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // The context is cast to Activity here, so this view must be created
                            // with an Activity context or the long press throws
                            // ClassCastException.
                            MessageLongClickMenuFactory.getInstance().show(mContext, mMessage,
                                    new LongClickTopWindow((Activity)mContext,ChatListItemView_MultiImage.this,mMessage.isFromSelf()));
                            return false;
                        }
                    });
            textView.setMovementMethod(movementMethod);

            // setPressed is unqualified, so it acts on the enclosing container and the whole item
            // shows as pressed; returning false lets the movement method still handle the touch.
            textView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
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
        textView.setFocusable(true);
        addView(textView);
    }

    @Override
    public IMessageDisplay getData() {
        return mMessage;
    }
}
