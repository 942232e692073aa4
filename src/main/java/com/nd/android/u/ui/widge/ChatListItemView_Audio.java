/*
 * Renders one voice message in the chat list as a bubble whose width grows with the clip length,
 * and drives playback, download and the long-press menu from it. initView fixes the pixel bounds
 * once. setData binds a message, sizes the bubble and shows its play state; depending on the
 * message's extra flag, it also starts a download or reports a missing file. Taps and long presses
 * read mMessage, so they act on the message bound last.
 */
package com.nd.android.u.ui.widge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.common.android.utils.DisplayUtil;
import com.nd.android.u.allCommonUtils.ToastUtils;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatUiUtils.AudioQuenePlayManager;
import com.nd.android.u.controller.MessageConst;
import com.nd.android.u.controller.factory.MessageLongClickMenuFactory;
import com.nd.android.u.controller.innerInterface.IChatListItem;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.observer.MessageDispatcher;
import com.nd.android.u.ui.longClickMenu.LongClickTopWindow;
import com.product.android.business.ApplicationVariable;
import com.product.android.ui.widget.AnimImageView;

import ims.manager.IMSStateManager;

public class ChatListItemView_Audio extends LinearLayout implements IChatListItem {
    public static final int MIN_LENGTH = 80;
    
    protected Context mContext;
    protected int mMinLen;
    protected int mMaxLen;
    protected double mLenPerSecond;
    protected AnimImageView mAnimImageView;
    protected IMessageDisplay mMessage;
    protected LinearLayout llAnimview;
    
    public ChatListItemView_Audio(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChatListItemView_Audio(Context context) {
        super(context);
        initView(context);
    }

    
    protected void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.chat_list_item_audio, this);
        mContext = context;
        // The bubble is at least 80 dip wide and at most 60% of screen width minus 50 dip, spread
        // linearly over 120 seconds. If dip2px scales by density 2 on a 1080-pixel screen, mMinLen
        // is 160, mMaxLen is 648 - 100 = 548 and mLenPerSecond is (548 - 160) / 120 ≈ 3.23.
        mMinLen = DisplayUtil.dip2px(mContext, MIN_LENGTH);
        mMaxLen = (int) (ApplicationVariable.INSTANCE.displayMetrics.widthPixels * 0.6 - DisplayUtil
                .dip2px(mContext, 50));
        
        mLenPerSecond = 1.0f * (mMaxLen - mMinLen) / 120;
        mAnimImageView = (AnimImageView) findViewById(R.id.animImageView);
        llAnimview = (LinearLayout) findViewById(R.id.llAnimview);
    }

    @Override
    public void setData(IMessageDisplay message) {
        this.mMessage = message;
        mAnimImageView.setMyTalk(message.isFromSelf());
        // The message is kept as the image view's tag, so code holding only that view can reach
        // its message.
        mAnimImageView.setTag(message);
        
        setOnClickListener(new AudioOnClickListener());
        
        setOnLongClickListener(mlistener);
        
        int duration = message.getDuration();
        setAudioLayoutWidth(duration);
        
        // Flag -1 always starts a download. Flags 0 and 7 first check the file: on an invalid
        // file, 0 downloads again and 7 notifies DOWNLOAD_FAIL instead. Other flags do nothing
        // here.
        int extraFlag = message.getExtraFlag();
        mAnimImageView.showState(message.getCurrent());
        switch(extraFlag) {
        case -1:
                this.mMessage.doDownload();
            break;
        case 0:
            if(isAudioFileInvalid(message.getPath())) {
                // 音频文件不存在，设置为下载失败
                Log.d("debug", "invalid audio file,set fail");
                this.mMessage.doDownload();
            }
            break;
        case 7:
            if(isAudioFileInvalid(message.getPath())) {
                // 音频文件不存在，设置为下载失败
                Log.d("debug", "invalid audio file,set fail");
                MessageDispatcher.getInstance().notifyMessageStateChanged(mMessage, MessageConst.MessageState.DOWNLOAD_FAIL);
            }
            break;
        default:
            break;
        }
        
    }
    
    private class AudioOnClickListener implements OnClickListener {

        public void onClick(View v) {
            int extraFlag =  mMessage.getExtraFlag(); 
            switch(extraFlag) {
            case 0:
            case 2:
            case 4:
            case 7:
                // These four flags play the clip through the shared queue manager and mark an
                // unread message as read.
                AudioQuenePlayManager.getInstance().startQuenePlay(mMessage, mContext );
                if(!mMessage.isRead()){
                    mMessage.setIsRead(1, true);
                }
                break;
            case 8:
                // Flag 8 retries the download only when the network is up; otherwise it shows a
                // no-network toast.
                if(IMSStateManager.getInstance().isNetworkAvailable()) {
                    mMessage.doDownload();
                } else {
                    ToastUtils.display(mContext, R.string.net_warn_no_network);
                }
                break;
            default:
                break;
            }
            
        }
        
    }
    /**
     * Treats the file as invalid when the path is empty or the duration is not positive. For a
     * valid file it also resizes the bubble as a side effect.
     */
    private boolean isAudioFileInvalid(String audioFilename) {
        if(!TextUtils.isEmpty(audioFilename)) {
            int duration = mMessage.getDuration();
            if(duration > 0) {
                setAudioLayoutWidth(duration);
                return false;
            }
        }
        return true;
    }
    
    private void setAudioLayoutWidth(int duration){
        // Durations over 1000 are taken as milliseconds and rounded up to whole seconds; 1000 and
        // below are taken as seconds. 5500 gives 6 and 30 stays 30. With the numbers above, 6
        // seconds gives 160 + 19 = 179 pixels, and anything past 120 seconds clamps to mMaxLen.
        int sec = duration > 1000 ? (int) Math.ceil(duration / 1000.0f) : duration;
        LinearLayout.LayoutParams params = (LayoutParams) llAnimview.getLayoutParams();
        int width = (int) (mMinLen + mLenPerSecond * sec );
        params.width = Math.min(width, mMaxLen);
        llAnimview.setLayoutParams(params);
    }
    
    private OnLongClickListener mlistener = new OnLongClickListener(){
        @Override
        public boolean onLongClick(View v) {
            // The menu is skipped while audio is playing. Returning true consumes the press either
            // way, so no click follows it. The cast needs the row to be built with an Activity
            // context.
            if(!AudioQuenePlayManager.getInstance().ismIsPlaying()){
                MessageLongClickMenuFactory.getInstance().show(mContext, mMessage, new LongClickTopWindow((Activity)mContext, ChatListItemView_Audio.this, mMessage.isFromSelf()));
            }
            return true;
        }
    };
    
    @Override
    public IMessageDisplay getData() {
        return this.mMessage;
    }
}
