/*
 * Shows one flower message, either text or voice, inside a tappable panel, and plays voice
 * messages, downloading the audio first when the local file is absent. setValue clears every child
 * view, then picks one of three looks: the default request text, the message text with smileys, or
 * an audio bubble whose width grows with the clip length. A tap does one of four things: opens the
 * manager screen, offers a re-upload through the handler given to setUploadHandler, plays the
 * local file, or starts a download. A finished download reports back through
 * UpdateAudioViewHandler and notifyAudioDownFinish, and animation frames return through the
 * AudioAnimManager listener callbacks.
 */
package com.android.u.weibo.flower.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.u.weibo.R;
import com.android.u.weibo.flower.business.bean.DownloadAudio;
import com.android.u.weibo.flower.ui.activity.SendFlowerManagerActivity;
import com.android.u.weibo.flower.utils.DownloadAudioHelper;
import com.common.android.utils.DisplayUtil;
import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.audio.AudioAnimManager;
import com.common.android.utils.audio.AudioPlayer;
import com.common.android.utils.smiley.Smileyhelper;
import com.product.android.commonInterface.weibo.FlowerMessageInfo;
import com.product.android.ui.widget.AnimImageView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class FlowerMsgValueView extends RelativeLayout implements View.OnClickListener,
                                                                 AudioAnimManager.onPlayAudioAnimListener {
    /**
     * When true, a message with no content is still shown as a message, so neither the default
     * request text nor the manager-screen tap is used.
     */
    public boolean isInManageView = false;
    /**
     * Both values are widths in dip for the audio bubble; showDuration adds the clip's seconds to
     * MIN_LENGTH and caps the sum at MAX_LENGTH.
     */
    public final static int MIN_LENGTH = 68;
    public final static int MAX_LENGTH = 172;
    public final static int SMILEY_SIZE = 20;
    private Context mContext = null;
    
    private View        mRootView = null; //根显示对象
    private TextView    mTvMsgText = null;
    private AnimImageView mIvMsgRecord = null;
    private TextView    mTvDuration = null;
    private ImageView   mIvFail = null;
    private ProgressBar mPbLoading = null;
    
    private AudioAnimManager mAudioAnimManager;
    /** 
     * 下载辅助类 
     */
    private DownloadAudioHelper mDownloadHelper;
    /**
     * Holds the view weakly so a pending download message does not keep a detached view alive;
     * success and failure both go to notifyAudioDownFinish, which checks the file itself.
     */
    static class UpdateAudioViewHandler extends Handler {
        private final WeakReference<FlowerMsgValueView> mValueView;
        
        /** 
         * 消息处理函数初始化 
         * 
         * @param valueView 花语显示控件 
         */
        UpdateAudioViewHandler(FlowerMsgValueView valueView) {
            mValueView = new WeakReference<FlowerMsgValueView>(valueView);
        }
        @Override
        public void handleMessage(Message msg) {
            FlowerMsgValueView valueView = mValueView.get();

            switch (msg.what) {
                case DownloadAudioHelper.MSG_SUCCESS:
                case DownloadAudioHelper.MSG_FAIL:
                    // setValue replaces mHandler, so a download started for an earlier message
                    // reports to an old handler and is dropped by this identity check.
                    if (valueView != null && valueView.mHandler == this) {
                        valueView.notifyAudioDownFinish();
                    }
                    break;

                default:
                    break;
            }
        }
    };
    
    /**
     * Not private so the nested handler can compare itself against it.
     */
    UpdateAudioViewHandler mHandler;
    
    /**
     * Kept and changed in place; each width change takes effect only through the following
     * setLayoutParams call.
     */
    private ViewGroup.LayoutParams mAudioParams;
    private View        mAudioView;
    
    private FlowerMessageInfo mFlowerMsgInfo = null;
    /** 
     * 下载的音频信息 
     */
    private DownloadAudio mImsMsg;
    /**
     * Receives FlowerMsgSetView.MSG_UPLOAD when the user picks resend in the failure dialog.
     */
    private Handler mUploadHander;

    public FlowerMsgValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        
    }
    
    private void initView(Context context) { //初始化
        mContext = context;
        mAudioAnimManager = new AudioAnimManager(mContext);
        mAudioAnimManager.setOnPlayAudioAnimListener(this);
        inflate(mContext, R.layout.wbflow_msg_value, this);
        mRootView = findViewById(R.id.rl_wbflower_value);
        mRootView.setOnClickListener(this);
        mTvMsgText = (TextView)findViewById(R.id.tv_wbflower_text);
        mIvMsgRecord = (AnimImageView)findViewById(R.id.animImageView);
        mIvMsgRecord.setFlowerMsgTalk();
        mTvDuration =(TextView)findViewById(R.id.tvDuration);
        mIvFail = (ImageView)findViewById(R.id.imgFail);
        mPbLoading = (ProgressBar)findViewById(R.id.pbLoading);
        // The panel stays hidden until the first setValue call.
        mRootView.setVisibility(View.GONE);
        
        mAudioView = findViewById(R.id.rl_wbflower_audio_value);
        mAudioParams = mAudioView.getLayoutParams();
        mHandler = new UpdateAudioViewHandler(this);
    }
    
    /** 
     * 判断花语是否设置（即是否有消息内容） 
     * @param info 花语消息 
     * @return true 有消息内容，false 无消息内容 
     */
    public static boolean hasSetFlowerMsg(FlowerMessageInfo info) {
        // Either field being non-null counts as set, so an empty string still counts as content.
        return info != null && (info.msg_text != null || info.msg_voice != null);
    }
    
    private boolean isProfileNull() {
        return (!isInManageView && !hasSetFlowerMsg(mFlowerMsgInfo));
    }
    
    public void setValue(FlowerMessageInfo info) {
        mFlowerMsgInfo = info;
        mImsMsg = null;
        // A fresh handler and a null helper per message mean the next tap builds a new helper, and
        // callbacks for the old message are ignored.
        mHandler = new UpdateAudioViewHandler(this);
        mDownloadHelper = null;
        resetView();
        if (mRootView.getVisibility() == View.GONE) {
            mRootView.setVisibility(View.VISIBLE);
        }
        if (isProfileNull()) {
            setMsgTextView(true);
        }else {
            // contentType 0 is text; every other value takes the audio path.
            if (mFlowerMsgInfo.contentType == 0) { // 文字花语
                setMsgTextView(false);
            }else {
                tryCreateImsMessage();
                mAudioView.setVisibility(View.VISIBLE);
                mIvMsgRecord.setVisibility(View.VISIBLE);
                // State 3 is the same state onPlayFinish restores after playback.
                mIvMsgRecord.showState(3);
                // State 1 shows the failure icon at a fixed 136 dip width; tapping then offers the
                // resend dialog.
                if (mFlowerMsgInfo.state == 1) {
                    mIvFail.setVisibility(View.VISIBLE);
                    mAudioParams.width = DisplayUtil.dip2px(mContext, 136);
                    mAudioView.setLayoutParams(mAudioParams);
                }else{
                    if (mImsMsg != null) {
                        File file = new File(mImsMsg.mFilePath);
                        // With the file present, the width comes from the real duration and the
                        // method returns; otherwise the bubble keeps the minimum width until a
                        // download finishes.
                        if (file.exists()) {
                            showDuration(mImsMsg.mFilePath);
                            return;
                        }
                    }
                    mAudioParams.width = DisplayUtil.dip2px(mContext, MIN_LENGTH);
                    mAudioView.setLayoutParams(mAudioParams);
                }
            }
        }
    }
    
    /**
     * Builds download info only when a local path exists and does not start with /data/data/;
     * otherwise mImsMsg stays null and a tap shows the no-sdcard toast.
     */
    private void tryCreateImsMessage() {
        String audioLocal = mFlowerMsgInfo.getMsgVoiceLocal();
        if (!TextUtils.isEmpty(audioLocal)) {
            if (!audioLocal.startsWith("/data/data/", 0)) { //兼容旧版本的数据
                mImsMsg = new DownloadAudio();
                mImsMsg.mUrl = mFlowerMsgInfo.msg_voice;
                mImsMsg.mFilePath = audioLocal;
            }
        }
    }
    
    /**
     * When to_set is false and the message text is null, the view is shown with the empty text
     * left by resetView.
     */
    private void setMsgTextView(boolean to_set) {
        if (to_set) {
            mTvMsgText.setText(R.string.wbflower_default_request_text);
        }else {
            if (mFlowerMsgInfo.msg_text != null) {
                mTvMsgText.setText(Smileyhelper.getInstance().getSmileySpannableString(mFlowerMsgInfo.msg_text, 
                        1, SMILEY_SIZE));                        
            }
        }
        mTvMsgText.setVisibility(View.VISIBLE);
    }
    
    private void showDuration(String path) {
        // A value of -1 leaves the duration hidden. For example, 45000 ms becomes 45, shown as 45"
        // with width 68 + 45 = 113 dip; 130000 ms is capped at 120, and min(188, 172) gives 172
        // dip.
        int duration = AudioPlayer.getAudioDuration(path);
        if (duration != -1) {
            duration /= 1000;
            if (duration > 120) {
                duration = 120;
            }
            mTvDuration.setText(duration + "\"");
            mTvDuration.setVisibility(View.VISIBLE);
            mAudioParams.width = DisplayUtil.dip2px(mContext, Math.min(duration + MIN_LENGTH, MAX_LENGTH));
            mAudioView.setLayoutParams(mAudioParams);
        }
    }
    
    public void setUploadHandler(Handler handler) {
        mUploadHander = handler;
    }
    
    public void setViewBackground(int resid) {
        mRootView.setBackgroundResource(resid);
    }
    
    public void setTextColor(int color) {
        mTvMsgText.setTextColor(color);
        mTvDuration.setTextColor(color);   
    }
    
    private void resetView() {
        mTvMsgText.setVisibility(View.GONE);
        mIvMsgRecord.setVisibility(View.GONE);
        mTvDuration.setVisibility(View.GONE);
        mIvFail.setVisibility(View.GONE);
        mPbLoading.setVisibility(View.GONE);
        mAudioView.setVisibility(View.GONE);
        mTvMsgText.setText("");
        mTvDuration.setText("");
    }

    /**
     * Only taps on the root panel are handled; text messages ignore taps unless the profile counts
     * as empty.
     */
    public void onClick(View v) {
        if (R.id.rl_wbflower_value == v.getId()) {
            if (isProfileNull()) {
                Intent intent = new Intent(mContext, SendFlowerManagerActivity.class);
                intent.putExtra("tab", 2);
                mContext.startActivity(intent);
            }else {
                if (mFlowerMsgInfo.contentType != 0) {
                    if (mFlowerMsgInfo.state == 1) {
                        AlertDialog.Builder buidler = new AlertDialog.Builder(mContext);
                        buidler.setTitle(R.string.common_resent);
                        buidler.setMessage(R.string.wbflower_set_record_err);
                        // The negative button asks the host to upload again; the positive button
                        // only dismisses.
                        buidler.setNegativeButton(R.string.common_resent, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (mUploadHander != null) {
                                    mUploadHander.sendEmptyMessage(FlowerMsgSetView.MSG_UPLOAD);
                                }
                            }
                        });
                        buidler.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        buidler.create().show();
                    }else {
                        // If setValue left this null, creation is retried; if it is still null
                        // there is no usable location, so a toast is shown.
                        if (mImsMsg == null) {
                            tryCreateImsMessage();
                        }
                        if (mImsMsg == null) {
                            ToastUtils.display(mContext, R.string.no_sdcard_for_msgvoice);
                            return ;
                        }
                        File file = new File(mFlowerMsgInfo.getMsgVoiceLocal());
                        if (file.exists()) {
                            playAudio();
                        }else {
                            if(NetWorkUtils.JudgeNetWorkStatus(mContext)) {
                                if (mDownloadHelper == null) {
                                    // Created lazily for the current message, so it reports to
                                    // this view's current weak handler.
                                    mDownloadHelper = new DownloadAudioHelper(mHandler);
                                }
                                // The spinner stays visible, and the duration and failure icon
                                // stay hidden, until notifyAudioDownFinish runs.
                                mDownloadHelper.startDownload(mImsMsg.mUrl, mImsMsg.mFilePath);
                                mPbLoading.setVisibility(View.VISIBLE);
                                mTvDuration.setVisibility(View.GONE);
                                mIvFail.setVisibility(View.GONE);
                            }else {
                                ToastUtils.display(mContext, R.string.net_warn_no_network);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs for success and failure alike and decides by whether the file exists; it acts only when
     * contentType is exactly 1.
     */
    public void notifyAudioDownFinish() {
         if (mImsMsg != null && mFlowerMsgInfo != null && mFlowerMsgInfo.contentType == 1) {
             if (mPbLoading.getVisibility() == View.VISIBLE) {
                 mPbLoading.setVisibility(View.GONE);
             }
             File file = new File(mImsMsg.mFilePath);
             if (file.exists()) {
                 showDuration(mImsMsg.mFilePath);
                 playAudio();
             }else {
                 mIvFail.setVisibility(View.VISIBLE);
                 mTvDuration.setVisibility(View.GONE);
                 mTvDuration.setText("");
             }
         }
    }
    
    /**
     * Player exceptions are printed and swallowed, which leaves the icon in its current state.
     */
    private void playAudio() {
        if (mImsMsg != null) {
            try {
                mAudioAnimManager.playAudio(new File(mImsMsg.mFilePath));                
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops playback when the view leaves the window so audio does not outlive it.
     */
    @Override
    protected void onDetachedFromWindow() {
        mAudioAnimManager.stopPlay();
        super.onDetachedFromWindow();
    }

    public void onPrepare() {    
    }
    
    public void onAnimPlaying(int current) {
        refreshView(current);
    }

    /**
     * Animation callbacks are posted to the UI thread only when the context is an Activity; with
     * any other context the frame update is skipped.
     */
    private void refreshView(final int current) {
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mIvMsgRecord.showState(current);
                    mIvMsgRecord.invalidate();
                }
            });
        }
    }

    public void onPlayFinish() {
        refreshView(3);
    }

    /**
     * Hosts must call this themselves, since pausing the screen does not stop playback otherwise.
     */
    public void onPause() {
        mAudioAnimManager.stopPlay();
    }
}
