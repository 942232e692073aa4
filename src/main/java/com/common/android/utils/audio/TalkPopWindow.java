/*
 * Base class for a voice-recording popup. It builds a full-width PopupWindow around a view the
 * subclass supplies, owns the AudioRecordManager, and implements the record-operation interface by
 * handing start and finish to that manager. The constructor runs init first, which calls the
 * subclass's initView and setRecordedTime, then creates the recorder and gives it a file path and
 * the 120 limit. Each audioStart picks a new timestamped .amr path and refuses to start when no
 * path could be built.
 */
package com.common.android.utils.audio;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.PopupWindow;

import com.common.android.utils.ToastUtils;
import com.nd.android.u.allcommon.R;
import com.product.android.utils.FileHelper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

public abstract class TalkPopWindow implements AudioRecordOperationManager.IRecordOperation{
    /**最大录音时间**/
    public static final int    MAX_RECORD_TIME = 120;

    public static final String TOTAL     = "/" + MAX_RECORD_TIME + "\"";
    
    protected Handler mParentHandler;
    
    protected View mMenuView;
    protected PopupWindow mPopupWindow;
    protected View mAnchorView;
    
    /** 录音 **/
    protected int modle = 0;
    protected AudioRecordManager mAudioRecordManager;
    
    protected Activity mContext;

    /**
     * Set when createNewAudioFile ends with an empty path; audioStart checks it right after
     * building each new path.
     */
    private boolean mIsInitError = false;

    protected int mStatuBarHeight;
    /**
     * 构造器
     * 
     */
    public TalkPopWindow(Activity context,View view) {
        mContext = context;
        mAnchorView = view;
        // init runs before the recorder exists and calls the abstract initView and setRecordedTime
        // before any subclass constructor body or field initializer has run, so overrides must not
        // depend on them.
        init();
        mAudioRecordManager = new AudioRecordManager();
        // Must come after the recorder is created, since it hands the path to mAudioRecordManager.
        createNewAudioFile();
        mAudioRecordManager.setMaxRecordTime(MAX_RECORD_TIME);
        
        
    }
    
    private void createNewAudioFile() {
        mIsInitError = false;
        String path = "";
        try {
            path = FileHelper.getBasePath("audio")
                    + File.separator
                    + "androidVoice" + System.currentTimeMillis() + ".amr";
        } catch (IOException e) {
            e.printStackTrace();
            // Falls back to the app's external files directory; getExternalFilesDir can return
            // null, and the resulting exception is caught as well, leaving path empty.
            try {
                path = mContext.getExternalFilesDir("audio")
                        .getAbsolutePath()
                        + File.separator
                        + "androidVoice" + System.currentTimeMillis() + ".amr";
            } catch (Exception newe) {
                newe.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(path)) {
            mIsInitError = true;
        }
        // The path is passed on even when empty; mIsInitError is what keeps a recording from
        // starting.
        mAudioRecordManager.setRecrodPath(path);
    }
    public abstract void initView();
    
    public abstract void setRecordedTime(long recordTime);
    
    private void init() {
        initView();
        
        setRecordedTime(0);
        
        getStatuBarHeight();

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        
        //减去状态栏高度和锚点视图高度
        int height = dm.heightPixels - mStatuBarHeight 
                - mAnchorView.getHeight();
        
        
        // Height is the screen height less the status bar and anchor heights, e.g. 1920 - 50 - 100
        // = 1770 pixels; an anchor that has not been laid out yet reports a height of 0.
        mPopupWindow = new PopupWindow(mMenuView, dm.widthPixels, height);

        mPopupWindow.setFocusable(true);
        ColorDrawable dw  = new ColorDrawable(0);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Toast);
    }
    
    private void getStatuBarHeight(){
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0;
        try {
            // Looks up the platform's internal status_bar_height resource id by reflection and
            // converts it to pixels; any failure along the way sets 38 pixels instead.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            mStatuBarHeight = mContext.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
            mStatuBarHeight = 38;
        } 
    }
    
    @Override
    public int getModle() {
        return modle;
    }
    
    @Override
    public boolean audioStart() {
        // Builds a fresh file name so each recording gets its own file, then checks that it could
        // be built.
        createNewAudioFile();
        if (mIsInitError) {
            ToastUtils.display(R.string.chat_error_audio_init);
            return false;
        }
        return mAudioRecordManager.audioStart();
    }
    
    @Override
    public void audioFinish() {
        mAudioRecordManager.audioFinish();
    }
    
    @Override
    public void setAudioHandler(Handler handler) {
        mParentHandler = handler;
    }
    
}
