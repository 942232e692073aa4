/*
 * A clickable layout holding one image that spins while a refresh is in progress. A click reaches
 * the registered listener only when no spin is running, and the spin starts only if the listener
 * returns true; refreshingImpl can also start it directly. isRoting prevents restarting, and the
 * spin continues until stopRoting clears the animation, resets the image matrix and clears the
 * flag.
 */
package com.nd.schoollife.ui.common.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nd.schoollife.R;

/**
 * 
 * 刷新按钮<br>
 * 点击后会执行一个旋转的动画，需调用stopRoting停止旋转。<br>
 * 
 */
public class RefreshBtn extends RelativeLayout {

	public interface RefreshBtnOnClickListener {

		/**
		 * 点击按下时回调,主要是做请求数据处理
		 */
		public boolean onRefreshOnClick(RefreshBtn refreshBtn);

	}

	static final int ROTATION_ANIMATION_DURATION = 1200;

	static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

	private RefreshBtnOnClickListener mOnClickListener;
	/**
	 * True from refreshingImpl until stopRoting; while it is set, clicks are ignored.
	 */
	private boolean isRoting = false;

	private Context mContext;
	private ImageView mImageView;

	private final Animation mRotateAnimation;

	private final Matrix mHeaderImageMatrix;

	public RefreshBtn(Context context) {
		this(context, null);
	}

	public RefreshBtn(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RefreshBtn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;

		// Has to run first because it assigns mImageView, which the following lines use.
		initView();

		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		mHeaderImageMatrix = new Matrix();
		mImageView.setImageMatrix(mHeaderImageMatrix);

		// Create Animation for rotating image
		mRotateAnimation = new RotateAnimation(0,
				-720, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// The image turns from 0 to -720 degrees, two counterclockwise turns, around its centre
		// every 1200 ms at constant speed.
		mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
		mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
		// 0xffffffff is -1 as an int, the value of Animation.INFINITE, so the animation repeats
		// until it is cleared.
		mRotateAnimation.setRepeatCount(0xffffffff);
		mRotateAnimation.setRepeatMode(Animation.RESTART);
	}

	public boolean isRoting() {
		return isRoting;
	}

	/**
	 * 点击按下回调接口
	 * 
	 * @param onClickListener
	 */
	public void setRefreshOnClickListener(
			RefreshBtnOnClickListener onClickListener) {
		mOnClickListener = onClickListener;
	}

	private void initView() {
		// Inflated without a parent and then added, so the layout root's own layout parameters are
		// not applied inside this view.
		View view = LayoutInflater.from(mContext).inflate(R.layout.refresh_btn,
				null);
		mImageView = (ImageView) view.findViewById(R.id.iv_refresh);

		setGravity(Gravity.CENTER);
		setClickable(true);

		addView(view);

		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnClickListener != null && !isRoting) {
					// 执行点击事件并且允许执行刷新动画
					if (mOnClickListener.onRefreshOnClick(RefreshBtn.this)) {
						refreshingImpl();
					}
				}
			}
		});

	}
	
	/**
	 * 外部调用
	 */
	public void refreshingImpl() {
		if (!isRoting) {
			isRoting = true;
			// Starting only when not already spinning means repeated calls do not restart the
			// animation from 0 degrees.
			mImageView.startAnimation(mRotateAnimation);
		}
	}

	/**
	 * 外部停止旋转调用此方法，否则会一直转下去。
	 */
	public void stopRoting() {
		mImageView.clearAnimation();
		resetImageRotation();
		isRoting = false;
	}

	private void resetImageRotation() {
		if (null != mHeaderImageMatrix) {
			mHeaderImageMatrix.reset();
			mImageView.setImageMatrix(mHeaderImageMatrix);
		}
	}

}
