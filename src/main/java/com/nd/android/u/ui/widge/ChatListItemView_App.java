/*
 * Renders one app notification in the chat list as a text bubble with an optional picture marker,
 * a time, a portrait and, when the message carries a url, a detail link. The constructor inflates
 * the row once and wires the detail link. setData rebinds every view for each message because a
 * row may be reused, and getData returns the message last bound. A non-empty url is opened in
 * WebViewActivity through the detail link; without a url, tapping the whole row jumps to the app
 * through ChatEntry.
 */
package com.nd.android.u.ui.widge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.utils.UrlUtils;
import com.common.android.utils.smiley.Smileyhelper;
import com.nd.android.u.ChatEntry;
import com.nd.android.u.bean4xy.DisplayMessage_App;
import com.nd.android.u.chat.R;
import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.controller.innerInterface.IChatListItem;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.product.android.ui.activity.WebViewActivity;

public class ChatListItemView_App extends LinearLayout implements IChatListItem {
    private ImageView msgimg;
    private ImageView logoImg;
    private TextView contentText;
    private TextView timeText;
    private LinearLayout mtextcontextlv;
    
    private LinearLayout llDetail;
    
    private DisplayMessage_App mAppMessage;
    private Context mContext;
    
    public ChatListItemView_App(Context context) {
        super(context);
        this.mContext = context;
        getView();
    }
    
    
    private void getView(){
        // Attaching to this layout makes the inflated views children of this row, so the
        // findViewById calls below search them.
        LayoutInflater.from(mContext).inflate(R.layout.todo_message_item, this,true);
        this.contentText = (TextView)findViewById(R.id.todo_message_item_content);
        // Text sizes are read only once here, so a size changed later in ChatGlobalVariable
        // reaches only rows built after the change.
        contentText.setTextSize(ChatGlobalVariable.getInstance().getChatTextSize());
        this.logoImg = (ImageView)findViewById(R.id.todo_message_item_face);
        this.msgimg = (ImageView)findViewById(R.id.todo_message_item_img);
        this.timeText = (TextView)findViewById(R.id.todo_message_item_tv);
        timeText.setTextSize(ChatGlobalVariable.getInstance().getChatTimeTextSize());
        this.mtextcontextlv = (LinearLayout)findViewById(R.id.textcontextlv);
        this.llDetail = (LinearLayout)findViewById(R.id.llDetail);
        // The listener reads mAppMessage when tapped, not when it is set, so it opens the url of
        // the message bound by the latest setData call.
        findViewById(R.id.tvDetail).setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(WebViewActivity.EXTARS_WEBVIEW_URL, mAppMessage.url);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }
    
    @Override
    public void setData(IMessageDisplay message) {
        // Hidden first, so a reused row that showed a link for an earlier message drops it when
        // the new message has no url.
        llDetail.setVisibility(View.GONE);
       
        // The cast requires a DisplayMessage_App; any other IMessageDisplay throws
        // ClassCastException here.
        this.mAppMessage = (DisplayMessage_App)message;
       
        String msgtxt = mAppMessage.displayContent;
        
        if(mAppMessage.oriMessage.contains("@picture"))//判断是否是图片
        {
            msgimg.setVisibility(View.VISIBLE);
        }else
        {
            msgimg.setVisibility(View.GONE);
        }
        
        
        
        // With a url, the row click is cleared and taps go through the detail link. Without one,
        // tapping the row opens the app by appId, appCode and bussinessId.
        if (!TextUtils.isEmpty(mAppMessage.url)){
            llDetail.setVisibility(View.VISIBLE);
            this.setOnClickListener(null);
        }else{
            this.setOnClickListener(new OnClickListener(){
                public void onClick(View v) {
                    ChatEntry.INSTANCE.chatCallOtherModel_UI.jumpActivity(mAppMessage.appId, mAppMessage.appCode, mAppMessage.bussinessId,
                            mContext, false);
                }
            });
        }

        
        // Html content is turned into styled text with links, and LinkMovementMethod lets those
        // links take taps.
        if(UrlUtils.isHtml(msgtxt)){
            contentText.setText(Smileyhelper.getInstance().getHtml(msgtxt));
            contentText.setMovementMethod(LinkMovementMethod.getInstance());//设置可点击 
            // Mirrors the press state onto the bubble container, so the whole bubble shows
            // feedback while the text handles the touch.
            contentText.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    switch(event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            mtextcontextlv.setPressed(true);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            mtextcontextlv.setPressed(false);
                            break;
                    }
                    // Returning false leaves the event to the TextView, so link taps still work.
                    return false;
                }
            });
            contentText.setFocusable(true);
        }else {
            // Plain text resets the movement method and touch listener set for an earlier
            // html message on this reused row, so taps reach the row again.
            contentText.setText(msgtxt);
            contentText.setMovementMethod(null);
            contentText.setOnTouchListener(null);
            contentText.setClickable(false);
            contentText.setLongClickable(false);
            contentText.setFocusable(false);
        }
        timeText.setVisibility(View.VISIBLE);

        timeText.setText(message.getTimeString());
        message.displayPortrait(logoImg, false);
    }

    @Override
    public IMessageDisplay getData() {
        return this.mAppMessage;
    }
}
