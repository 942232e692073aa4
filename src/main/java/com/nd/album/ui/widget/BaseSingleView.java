/*
 * Base for a single-picture viewer that drives one image Matrix from touch input. One finger drags
 * the image only when it is zoomed, two fingers pinch-zoom, and a double tap toggles between a
 * deep zoom and the fit size. A single tap toggles a top toolbar that hides itself after five
 * seconds. Message 2 carries the bitmap size; the handler then resets the matrix, computes the fit
 * scale and zoom limits, and centers the image. After each gesture step, CheckView clamps the
 * scale and center() keeps the image filling or centered on the screen. mImageView, layoutTop,
 * mActivity and the screen size are never set here and must be set before touches or load messages
 * arrive.
 */
package com.nd.album.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.common.android.utils.ToastUtils;

import java.util.Calendar;

/**
 * 
 * @filename BaseSingleView.java
 * @description  图片浏览基本类
 */
public abstract class BaseSingleView extends LinearLayout implements View.OnTouchListener {
    /**
     * NONE after release; DRAG after the first finger goes down; ZOOM only after a second finger
     * lands more than 10 px from the first.
     */
    static final int NONE = 0;   
    static final int DRAG = 1;   
    static final int ZOOM = 2;
    public static final int MINIZOOM = 2;
    protected Activity mActivity;
    
    protected int mNum;  // 第几个元素
    
    /** 图片宽度  */
    protected float mBmpWidth = 0;  
    
    /**  图片高度  */
    protected float mBmpHeight = 0;  
    
    /**  imageView  */
    protected ImageView mImageView;  
    
    /**  顶部 */
    protected RelativeLayout layoutTop ;
    
    /**  屏幕宽度  */
    protected int mScreenWidth;  
    
    /**  屏幕高度  */
    protected int mScreenHeight;  
    
    /**  矩阵  */
    Matrix matrix = new Matrix();   
    /**
     * Matrix at gesture start: moves and pinches rebuild from it, so each step is relative to the
     * start, not cumulative; CheckView also restores it when the scale passes MAX_SCALE.
     */
    Matrix savedMatrix = new Matrix(); 
    
    /**  最大缩放比例  */
    float MAX_SCALE =MAX;    
    
    /**  最小缩放比例  */
    float MIN_SCALE =MIN; 
    
    /** 缩放的最大值     */
    static final float MAX = 4.0f; 
    
    /**
     * Lower end of the default range; minZoom replaces MIN_SCALE with the fit scale.
     */
    static final float MIN = 0.5f;  
    
    /**  初始化的缩放比例  */
    float minScaleR;
    
    /** 可移动的X范围,距左边的距离范围  */
    float subX;  
    
    /**  可移动的Y范围,距上边的距离范围  */
    float subY; 
        
    /**  x可移动的距离1  */
    float limitX1;
    
    /**  x可移动的距离2  */
    float limitX2;
    
    /**  y可移动的距离1  */
    float limitY1;
    
    /**  y可移动的距离2  */
    float limitY2;
    
    /**  触摸模式  */
    int mode = NONE;   
      
    /**  这个PointF用于记录开始时候的坐标位置  */
    PointF prev = new PointF(); 
    
    /** 这个PointF用于记录两个触点的距离的中间点  */
    PointF mid = new PointF();
    
    /**  用于记录两个触点间开始的距离 */
    float dist = 1f;  
    
    /** 是否为放大状态     */
    private boolean isZoom;
    
    /**  接收消息隐藏toolView */
    private static final int HIDE_MENU=1;
	

    /** TAG     */
    private static final String TAG = "SinglePictureView";
    
    /** 是否放大 */
    private boolean isbig = false;
    
    /** 记录第一次点击时间*/
    private long firClick;
    
    /** 记录第二次点击时间 */
    private long secClick;
    
    /** 两次点击时间的差值 */
    private long distanceTime;
    /**
     * Replaced on every release in isDoubleClick, only to read the current time.
     */
    private Calendar myCalendar;
    /** 保存图片开始提示*/
    protected final int SAVE_IMAGE_START = 4;
    /** 保存图片成功提示*/
    protected final int SAVE_IMAGE_SUCCESS = 5;
    /** 保存图片失败提示*/
    protected final int SAVE_IMAGE_FAIL = 6;
    /** 图片正在加载信息提示*/
    protected final int SAVE_IMAGE_NOT_EXIST = 7;
    
    /**
     * Runs on the creating thread; HIDE_MENU comes from resetTime, and code 2 signals that the
     * image has loaded.
     */
    protected Handler mHandler = new Handler() {
    	public void handleMessage(android.os.Message msg) {
    		switch (msg.what) {
    		case HIDE_MENU:
    			hideMenu();
    			break;
    		case 2:// 图片加载完成
    			
    			// arg1 and arg2 carry the bitmap width and height in pixels; minZoom and center
    			// both need them.
    			mBmpWidth = msg.arg1;
    			mBmpHeight = msg.arg2;
    			// The order matters: reset clears the old zoom, minZoom scales to fit and sets the
    			// limits, and center then shifts using the new size.
    			resetMatrix();
    			minZoom();// 初始缩放比例
    			center();
    	      mImageView.setImageMatrix(matrix);
    			break;
    		case SAVE_IMAGE_START:
    		    ToastUtils.display(mActivity, "开始保存图片...");
    		    break;
            case SAVE_IMAGE_SUCCESS:
                ToastUtils.display(mActivity, "保存图片成功！保存路径为:" + (String) msg.obj);
                break;
            case SAVE_IMAGE_FAIL:
                ToastUtils.display(mActivity, "保存图片失败！");
                break;
            case SAVE_IMAGE_NOT_EXIST:
                ToastUtils.display(mActivity, "图片正在下载中，请稍后再试！");
                break;
    		default:
    			break;
    		}
    	};
    };

    /**
     * Restarts the five-second auto-hide; any pending hide is dropped first, so at most one is
     * queued.
     */
    public void resetTime() {
    	mHandler.removeMessages(HIDE_MENU);
    	Message m = mHandler.obtainMessage(HIDE_MENU);
    	mHandler.sendMessageDelayed(m, 5000L);
    }
    
    public void cancelHandHideMenu() {
    	mHandler.removeMessages(HIDE_MENU);
    }
	
    public BaseSingleView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }

    public BaseSingleView(Context context) {
    	super(context);
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) { 
		// ACTION_MASK strips the pointer index, so second-finger events match the POINTER cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {   
        
        case MotionEvent.ACTION_DOWN:   
            // Snapshots the matrix and the touch point as the base for a drag.
            savedMatrix.set(matrix);   
            prev.set(event.getX(), event.getY());   
            mode = DRAG;   
            
            mImageView.setImageMatrix(matrix);
            CheckView();
            break;   
        case MotionEvent.ACTION_UP:   
        	mode = NONE;  
        	// A release that completes a double tap is used by the zoom toggle. Otherwise, a
        	// release within 6 px of the down point is a single tap; for example, down at
        	// (100,200) and up at (104,203) gives diffs 4 and 3, so the toolbar toggles.
        	if (!isDoubleClick(event.getRawX(),event.getRawY())) {
            int xDiff = (int) Math.abs(event.getX() - prev.x);   
            int yDiff = (int) Math.abs(event.getY() - prev.y);
            
            if (xDiff < 6 && yDiff < 6) {   
            	switchMenu();// toolbox
            }   
            mImageView.setImageMatrix(matrix);
            CheckView();
        	}
        	break;   
        case MotionEvent.ACTION_POINTER_UP:   
            mode = NONE;   
            mImageView.setImageMatrix(matrix);
            CheckView();
            break;   
        case MotionEvent.ACTION_POINTER_DOWN:   
            // Starting finger distance; the pinch scale is later newDist / dist, so 100 px
            // spreading to 150 px gives 1.5.
            dist = spacing(event);   
            // Fingers 10 px or closer do not start a zoom, which keeps the divisor away from zero.
            if (spacing(event) > 10f) {   
                savedMatrix.set(matrix);   
                midPoint(mid, event);   
                mode = ZOOM;   
            }   
            mImageView.setImageMatrix(matrix);
            CheckView();
            break;   
        case MotionEvent.ACTION_MOVE:   
            Log.v(TAG, "ACTION_MOVE");
            
            // A one-finger move pans only after the image has been zoomed; at fit size it does
            // nothing.
            if (mode == DRAG && isZoom)   
            {   
                matrix.set(savedMatrix);   
                matrix.postTranslate(event.getX() - prev.x, event.getY() - prev.y);   
            } else if (mode == ZOOM) {   
                float newDist = spacing(event);    
                if (newDist > 10f) {   
                    // Scales around the midpoint saved at POINTER_DOWN, not around the current
                    // one.
                    matrix.set(savedMatrix);   
                    float tScale = (newDist / dist);                     
                    matrix.postScale(tScale, tScale, mid.x, mid.y);    
                    isZoom=true;
                    isbig=true;
                }
                
            }  
            mImageView.setImageMatrix(matrix);
           
            CheckView();
            break;   
        }   

		return true;
	} 
	
	
	/**
	 * Compares the times of two consecutive releases; a gap under 500 ms toggles between MAX_SCALE
	 * around the tap point and the fit scale. It returns true only for that second release.
	 */
	private boolean isDoubleClick(float x,float y){
		boolean isdoubleclick=false;
		 myCalendar =Calendar.getInstance();
		// The first release only records its time; distanceTime 0 keeps both branches below from
		// firing.
		if(firClick==0){
			firClick=myCalendar.getTimeInMillis();
			distanceTime=0;
		}else if(secClick==0){
			secClick=myCalendar.getTimeInMillis();
			distanceTime=secClick-firClick;
		}
		// A gap of 500 ms or more starts a new pair.
		if(distanceTime>0 && distanceTime<500){
			firClick=0;
			secClick=0;
			if(!isbig){
				Log.v(TAG, "x:"+x+" y:"+y);
				// Scaling about the origin and then shifting by -(MAX_SCALE-1)·tap keeps the
				// tapped point fixed: with scale 4 and x = 100 the shift is -300, and 100·4 - 300
				// = 100.
				matrix.postScale(MAX_SCALE, MAX_SCALE);
				float subtractX=-((MAX_SCALE-1)*x);
				float subtractY=-((MAX_SCALE-1)*y);
				float newWidth=mBmpWidth*minScaleR*MAX_SCALE;
				float newHeight=mBmpHeight*minScaleR*MAX_SCALE;
				// Clamps the shift when the zoomed image is taller than the screen. moveY is the
				// fit-time top margin times MAX_SCALE, because postScale also scaled that margin.
				if (newHeight > mScreenHeight) {
					//y轴取值范围  
					limitY1 = -(newHeight-mScreenHeight) ;
					limitY2 = 0;
					float moveY=MAX_SCALE*subY;
					if (-subtractY < moveY) {
						subtractY = -moveY;
					}
					// Stops the image bottom from rising above the screen bottom; the new shift
					// puts the bottom exactly at mScreenHeight.
					if(limitY1>subtractY+moveY){
						subtractY = -(newHeight+moveY-mScreenHeight);
					}
				}
				// Same clamping horizontally, using the left margin subX.
				if (newWidth > mScreenWidth) {					
					limitX1 = -(newWidth-mScreenWidth) ;
					limitX2 = 0;

					float moveX=MAX_SCALE*subX;
					if (-subtractX < moveX) {
						subtractX = -moveX;
					}  
					if(limitX1>subtractX+moveX){
						subtractX = -(newWidth+moveX-mScreenWidth);
					}
				}
				matrix.postTranslate(subtractX,subtractY);
				mImageView.setImageMatrix(matrix);
				isZoom=true;
				isbig=true;
				
			}else{
				// The second double tap returns to the fit scale, centered.
				resetMatrix();
				matrix.postScale(minScaleR, minScaleR);
				center();
				mImageView.setImageMatrix(matrix);
				isbig=false;
				
			}
			isdoubleclick=true;
		}else if(distanceTime>=500){
			// A slow second release becomes the first release of a new pair.
			firClick=secClick;
			secClick=0;
		}
		return isdoubleclick;
	}
	
	

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
   /**
    * 
    * 限制缩放操作.
    */
   protected void CheckView() {
       // Index 0 is the x scale. Below MIN_SCALE the matrix snaps to exactly MIN_SCALE, above
       // MAX_SCALE it reverts to the gesture-start matrix, and exactly at the fit scale the
       // double-tap state resets.
       float p[] = new float[9];
       matrix.getValues(p);
       // At or below the fit scale, one-finger drags stop panning.
       if (p[0] <=minScaleR) {
           isZoom = false;
       }        
       if (p[0] < MIN_SCALE) {
           // setScale also drops any translation; the center() call below repositions the image.
           matrix.setScale(MIN_SCALE, MIN_SCALE);
      }else if(p[0] > MAX_SCALE){
    	  isbig=true;
          matrix.set(savedMatrix);
      }else if(p[0] ==minScaleR){
    	  isbig=false;
      }
       center();
   }
   
   /**
     * 重置矩阵.
     */
    protected void resetMatrix(){
    	
    		matrix.reset();  
    	
     } 
    
	/**
     * 
     * Reset前的一些计算准备.
     */
    protected void minZoom() {   
        // The fit scale keeps the whole bitmap on screen: a 1080x1920 screen and a 2000x1000
        // bitmap give min(0.54, 1.92) = 0.54.
        minScaleR = Math.min((float) mScreenWidth/mBmpWidth, (float) mScreenHeight/mBmpHeight);
        matrix.postScale(minScaleR, minScaleR);   
        
        // The fit scale is the zoom floor when it lies strictly between MIN and MAX. At or above
        // MAX the ceiling becomes fit + 2 so zoom in still works; at or below MIN the fit scale
        // is the floor and the ceiling stays MAX.
        if( minScaleR > MIN && minScaleR < MAX){
        	MIN_SCALE=minScaleR;
        	MAX_SCALE= MAX;
        }else{
        	if(minScaleR >= MAX){
        		MAX_SCALE=minScaleR + MAX/2;
        		MIN_SCALE=minScaleR;
        	}else{
        		MAX_SCALE =MAX;
        		MIN_SCALE=minScaleR;
        	}
        }
        // Margins left around the fitted image, later used by the double-tap clamping: in the
        // example, subX = (1080-1080)/2 = 0 and subY = (1920-540)/2 = 690.
        subX = (mScreenWidth - mBmpWidth * minScaleR) / 2.0f;
        subY = (mScreenHeight - mBmpHeight * minScaleR) / 2.0f;
    }   
    

    protected void center() {
        center(true, true);
    }
    
    protected void center(boolean horizontal, boolean vertical) {
        // Works on a copy so the image's current on-screen rectangle can be measured without
        // moving it.
        Matrix m = new Matrix();
        m.set(matrix);
        RectF rect = new RectF(0, 0, mBmpWidth, mBmpHeight);
        m.mapRect(rect);

        float height = rect.height();
        float width = rect.width();

        float deltaX = 0, deltaY = 0;
        // ----------------y轴---------------//
        if (vertical) {
            // Smaller than the screen: center it. Larger: close any gap at the top or bottom. The
            // bottom case measures against the image view's height.
            if (height < mScreenHeight) {
                deltaY = (mScreenHeight - height ) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < mScreenHeight) {
                deltaY = mImageView.getHeight() - rect.bottom;
            }
        }

        // ---------------x轴------------//
        if (horizontal) {
            // Same rule horizontally, measured against mScreenWidth.
            if (width < mScreenWidth) {
                deltaX = (mScreenWidth - width ) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < mScreenWidth) {
                deltaX = mScreenWidth - rect.right;
            }
        }
        matrix.postTranslate(deltaX, deltaY);
    }

	/**
	 * Needs at least two pointers; it is called only at POINTER_DOWN and during ZOOM moves.
	 */
	protected float spacing(MotionEvent event) {   
        float x = event.getX(0) - event.getX(1);   
        float y = event.getY(0) - event.getY(1);   
        return (float) Math.sqrt(x * x + y * y);   
    }   
      
    protected void midPoint(PointF point, MotionEvent event) {   
        float x = event.getX(0) + event.getX(1);   
        float y = event.getY(0) + event.getY(1);   
        point.set(x / 2, y / 2);   
    }


	/**
	 * Only INVISIBLE counts as hidden; any other state, GONE included, is switched to INVISIBLE.
	 */
	protected void switchMenu(){
		int visibility = View.INVISIBLE;
        if (layoutTop.getVisibility() == View.INVISIBLE) {
            visibility = View.VISIBLE;
        }
        setMenuVisible(visibility);
	}
	/**
	 * Showing the toolbar restarts the auto-hide timer; hiding it cancels the timer.
	 */
	private void setMenuVisible(int visibility) {
		layoutTop.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            resetTime();
        } else {
            cancelHandHideMenu();
        }
	}
	public int getmNum() {
        return mNum;
    }
	
	/**
     * 
     * 释放位图.
     */
	public abstract void releaseBitmap();
	
	public abstract void setButtonEnable(boolean bEnable);
	
	public void hideMenu() {
        setMenuVisible(View.INVISIBLE);
    }
	
	public void showMenu() {
        setMenuVisible(View.VISIBLE);
    }
}
