/*
 * Shows the voice-recording popup on top of the base popup window: it inflates the timer, volume
 * meter and cancel-hint views, and reacts to the audio recorder's callbacks. Volume callbacks move
 * the meter and update the elapsed-time label, which also keeps a capped duration. A successful
 * recording is posted to the parent handler with the file path and that duration. A failure
 * dismisses the popup and shows a toast. The popup switches between a first-step hint and a
 * cancel-step hint through the shared modle flag.
 */
package com.common.android.utils.audio;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.android.utils.FormatUtils;
import com.common.android.utils.ToastUtils;
import com.nd.android.u.allcommon.R;

public class DefaultTalkPopWindow extends TalkPopWindow {
    /**最大录音时间**/
    public static final int    MAX_RECORD_TIME = 120;

    /**
     * Suffix for the timer label; with 45 passed to setRecordedTime the label reads 45/120
     * followed by a double quote.
     */
    private static final String TOTAL     = "/" + MAX_RECORD_TIME + "\"";
    
    private TextView           tvTimer;
    private TextView           tvRemain;
    private TextView           mCancelTextView;
    private ImageView          mImageView;
    private VolumeView         volumeView;
    
    /**
     * Last value given to setRecordedTime, capped at MAX_RECORD_TIME; onRecordSuccess reports it
     * as the duration whenever it is above zero.
     */
    private long mRecoredTime ;
    
    private int mStatuBarHeight;

    /** AMR的监听接口 */
    private AudioRecordManager.onAudioRecordListener recordListener = new AudioRecordManager.onAudioRecordListener() {
        @Override
        public void onVolumeChanged(int volume, long recordTime) {
            setvolume(volume);
            setRecordedTime(recordTime);
        }
        
        @Override
        public void onRecordSuccess(String strPath, long recordTime) {
            if (mParentHandler != null) {
                Message msg = mParentHandler.obtainMessage();
                // what 0 marks a successful recording; the bundle carries the keys fileName and
                // duration for the handler to read.
                msg.what = 0;
                Bundle bundle = new Bundle();
                bundle.putString("fileName", strPath);
                Log.d("audiobug", "onRecordSuccess:" + strPath);
               
                // The recorder's own time, converted by millsec2Sec, is used only when no positive
                // time was tracked from volume callbacks, e.g. mRecoredTime 0 with recordTime 3500
                // reports millsec2Sec(3500).
                if (mRecoredTime <= 0)
                {
                    bundle.putInt("duration", FormatUtils.millsec2Sec(recordTime));
                }
                else
                {
                    bundle.putInt("duration", (int) mRecoredTime);
                }
                msg.setData(bundle);
                mParentHandler.sendMessage(msg);
            }
        }
    
        @Override
        public void onRecordStart() {
            // Hides the remaining-time warning left over from a previous recording, because
            // setRecordedTime only ever makes it visible.
            tvRemain.setVisibility(View.GONE);
        }
    
        public void setvolume(int i) {
            volumeView.setVolume(i);
        }
        
        @Override
        public void onRecordFail(int failType, String errMsg) {
            // The popup is closed for every failure type; each known AudioRecordManager.ERROR code
            // maps to its own message, and any other code falls back to a generic message shown
            // through the activity context.
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            switch (failType) {
                case AudioRecordManager.ERROR.START_EXCEPTION:
                    ToastUtils.display(R.string.recording_error_start);
                    break;
                case AudioRecordManager.ERROR.STOP_EXCEPTION:
                    ToastUtils.display(R.string.recording_error_stop);
                    break;
                case AudioRecordManager.ERROR.EMPTY_FILE_NAME:
                    ToastUtils.display(R.string.recording_error_empty_file);
                    break;
                case AudioRecordManager.ERROR.TIME_TOO_SHORT:
                    ToastUtils.display(R.string.recording_too_short);
                    break;
                case AudioRecordManager.ERROR.STILL_RECORDING:
                    ToastUtils.display(R.string.recording_error_recording);
                    break;
                default:
                    ToastUtils.display(mContext, R.string.error_on_recording);
                    break;
            }
        }
    };

    /**
     * 构造器
     * 
     */
    public DefaultTalkPopWindow(Activity context, View view) {
        super(context, view);
        // Registered here rather than in the field initializer chain because recordListener is
        // assigned only after super() returns; the superclass constructor has by then already run
        // initView and setRecordedTime(0), which touch only the views assigned in initView.
        mAudioRecordManager.setOnAudioRecordListener(recordListener);
    }

    @Override
    public void initView() {
        LayoutInflater inflater = mContext.getLayoutInflater();

        // Inflated without a parent; the base class wraps mMenuView in the PopupWindow right after
        // initView returns.
        mMenuView = inflater.inflate(R.layout.audio_item, null);

        volumeView = (VolumeView) mMenuView.findViewById(R.id.volumeView);
        
        mCancelTextView = (TextView) mMenuView.findViewById(R.id.audio_item_cancel_tv);
        mImageView      = (ImageView) mMenuView.findViewById(R.id.audio_item_rcd);
        tvTimer         = (TextView) mMenuView.findViewById(R.id.tvTimer);
        tvTimer.setTextColor(Color.WHITE);
        tvRemain        = (TextView) mMenuView.findViewById(R.id.tvRemain);
    }

    @Override
    public void showMenuWindow() {
        // Works as a toggle: a call while visible hides the popup, and every new show starts again
        // from the first-step hint through initImg.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        else {
            initImg();
            int y = mStatuBarHeight;
            mPopupWindow.showAtLocation(mAnchorView, Gravity.TOP, 0, y);
            mPopupWindow.setFocusable(true); 
        }
    }

    /**
     * 录音第二步提示 
     */
    @Override
    public void switchImg() {
        // modle 0 is the first-step hint; this moves to the cancel step, hides the timer and
        // volume meter and sets modle 1, while a call in state 1 returns to the first step.
        if (modle == 0) {
            mCancelTextView.setText(mContext.getResources().getString(
                    R.string.chat_cancel_audio_second_step));
            tvTimer.setVisibility(View.GONE);
            mCancelTextView.setBackgroundResource(R.drawable.chat_audio_item_canel_tv_bg);
            mImageView.setBackgroundResource(R.drawable.chat_audio_item_cancel_imgv);
            volumeView.setVisibility(View.GONE);
            modle = 1;
        }
        else {
            initImg();
        }
    }

    private void initImg() {
        tvTimer.setVisibility(View.VISIBLE);
        mCancelTextView.setText(mContext.getResources().getString(R.string.chat_cancel_audio_first_step));
        mCancelTextView.setBackgroundResource(R.drawable.chat_audio_hint_tv_bg);
        mImageView.setBackgroundResource(R.drawable.voice_rcd_hint);
        volumeView.setVisibility(View.VISIBLE);
        modle = 0;
    }

    @Override
    public void hideMenuWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
    
    /**
     * 录音时间
     * 
     * @param recordTime
     */
    @Override
    public void setRecordedTime(long recordTime) {
        // Capping here stops both the label and the reported duration at 120, e.g. 130 shows
        // 120/120 and leaves 0 remaining.
        if (recordTime > MAX_RECORD_TIME) {
            recordTime = MAX_RECORD_TIME;
        }
        mRecoredTime = recordTime;

        tvTimer.setText((recordTime) + TOTAL);
        
        int remainTime = (int)(MAX_RECORD_TIME - recordTime);
        // The warning appears only in the last ten: 112 gives remainTime 8 and formats
        // chat_audio_remain with 8, while 45 gives 75 and leaves the warning as it was.
        if(remainTime <= 10){
        	tvRemain.setVisibility(View.VISIBLE);
        	String remain = mContext.getString(R.string.chat_audio_remain, remainTime);
        	tvRemain.setText(remain);
        }
        
        if (recordTime >= MAX_RECORD_TIME) {
            mRecoredTime = MAX_RECORD_TIME;
        }
    }

    @Override
    public void destroy() {

    }
    
}
