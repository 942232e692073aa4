/*
 * Banner that slides down from one own height above its position when shown, stays four seconds,
 * then slides back up and is set to GONE. A tap anywhere on it opens the main module's
 * receive-point screen. Its two inner rows can be shown or hidden separately. The show/hide cycle
 * runs through beginAnimate and the handler's delayed hide message.
 */
package com.nd.album.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nd.album.R;
import com.product.android.commonInterface.allCommonInterfaceImpl.AllCommonCallOtherModel;

public class AlbumTaskOverView extends LinearLayout{
	
	private RelativeLayout rlFirst,rlSecond;
	private Context mContext;
	
	/**
	 * 显示后自动隐藏前的延迟时间*/
	private final int DELAY_MILI_SECONDS = 4*1000;
	/**
	 * Message code for the delayed hide; it only has to match the case in handleMessage.
	 */
	public static final int MSG_BEGIN_TO_HIDE = 2013;
	
	public AlbumTaskOverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }
	
	public AlbumTaskOverView(Context context) {
        super(context);
        mContext = context;
        initView();
    }
	
	public void setFirstLineVisibility(int show){
		rlFirst.setVisibility(show);
	}
	
	public void setSecondLineVisibility(int show){
		rlSecond.setVisibility(show);
	}
	
	private void initView(){
		// Inflates into this view itself, so rl_first and rl_second are looked up among its own
		// children.
		LayoutInflater.from(mContext).inflate(R.layout.task_over_view, this, true);
		rlFirst = (RelativeLayout) findViewById(R.id.rl_first);
		rlSecond = (RelativeLayout) findViewById(R.id.rl_second);
		// The listener is attached to the whole banner, not to a single row.
		setOnClickListener(clickListener);
	}
	
	private View.OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			AllCommonCallOtherModel.MainModel.toReceivePoint(mContext);
		}
	};
	
	public void beginAnimate(final boolean bShow){
		TranslateAnimation anim = null;
		
		if(bShow){
			// Y runs from -1.0 (one own height above) to 0, so the banner slides in from the top;
			// it is made VISIBLE first so the slide is drawn.
			anim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, -1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f) ;
			setVisibility(View.VISIBLE);
		}else {
			// The reverse slide goes from 0 up to one height above; GONE is applied only when the
			// animation ends.
			anim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f) ;
		}
		anim.setDuration(800);
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(!bShow)
					setVisibility(View.GONE);
				// Each completed show queues its own hide message; messages already queued are not
				// removed here.
				clearAnimation();
				if (bShow) {
					handler.sendMessageDelayed(handler.obtainMessage(MSG_BEGIN_TO_HIDE), DELAY_MILI_SECONDS);
				}
			}
		});
		startAnimation(anim);
	}
	
	/**
	 * The handler belongs to the thread that creates the view, so the delayed beginAnimate(false)
	 * runs on that thread.
	 */
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_BEGIN_TO_HIDE:
				beginAnimate(false);
				break;
			}
		}
	};
}
