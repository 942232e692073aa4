/*
 * Draws a square crop frame over whatever lies beneath the view. The square's side is the shorter
 * screen dimension, it is centred in the view, the area around it is shaded translucent black, and
 * its edges are outlined in white. The box position is worked out once, on the first onDraw, and
 * kept in requestWidth and requestHeight, which other code can read.
 */
package com.android.u.weibo.cropimage.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * use Canvas to draw crop box
 *
 */
@SuppressLint("DrawAllocation")
public class CropView extends View {

	private final static int LINE_COLOR = Color.WHITE;
	/**
	 * ARGB colour: black with alpha 0x67, so the shaded margin stays partly see-through.
	 */
	private final static int CROP_VIEW = 0x67000000;
	private final DisplayMetrics mDMetrics = this.getResources().getDisplayMetrics();
	private int mWidth = mDMetrics.widthPixels;
	private int mHeight = mDMetrics.heightPixels;
	/**
	 * Side of the square crop box, the smaller of the screen width and height; e.g. a 720x1280
	 * screen gives 720.
	 */
	public final int finallength = mWidth>mHeight?mHeight:mWidth;
	/**
	 * Guards the one-time layout in onDraw; it is never reset, so a later size change keeps the
	 * first box position.
	 */
	private boolean isFirst = true;
	private Paint mPaint= new Paint();
	private Paint mLinePaint = new Paint();
	private int mViewWidth;
	private int mViewHeight;
	public int requestWidth;
	public int requestHeight;

    public CropView(Context context) {
        super(context);
    }
    
    public CropView(Context context, AttributeSet attrs) {  
        super(context, attrs);
    }  
  
    public CropView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }  
  
    @Override
    protected void onDraw(Canvas canvas) { 
        super.onDraw(canvas); 
      	//计算初始cropbox的位置
        if(isFirst) {
	        mViewWidth = this.getWidth();
	        mViewHeight = this.getHeight();
	        // Left edge of the box, centring it horizontally; a view narrower than the box pins it
	        // to 0. E.g. a 720-wide view with a 720 box gives 0/2 = 0.
	        requestWidth =  ((mViewWidth-finallength)<0)?0:(mViewWidth-finallength)/2;
	        // Top edge, centred the same way: a 1100-high view with a 720 box gives 550 - 360 =
	        // 190.
	        requestHeight = ((mViewHeight-finallength)<0)?0:mViewHeight/2-finallength/2;
	        isFirst = false;
        }
        mPaint.setColor(CROP_VIEW); 
      	//绘制截图框周围的部分
        canvas.drawRect(0,0,mWidth,requestHeight, mPaint);
        canvas.drawRect(0, requestHeight, requestWidth, requestHeight+finallength, mPaint);
        canvas.drawRect(requestWidth+finallength,requestHeight,mWidth,requestHeight+finallength,mPaint);
        canvas.drawRect(0,requestHeight+finallength,mWidth,mHeight,mPaint);
        //绘制边框
        mLinePaint.setColor(LINE_COLOR); 
        // 3-pixel stroke; the four lines trace the box edges: left, top, right, bottom.
        mLinePaint.setStrokeWidth(3);
        canvas.drawLine(requestWidth, requestHeight, requestWidth, requestHeight+finallength, mLinePaint);
        canvas.drawLine(requestWidth, requestHeight, requestWidth+finallength,requestHeight, mLinePaint);
        canvas.drawLine(requestWidth+finallength, requestHeight,requestWidth+finallength, requestHeight+finallength, mLinePaint);
        canvas.drawLine(requestWidth, requestHeight+finallength, requestWidth+finallength, requestHeight+finallength, mLinePaint);
    }  
}
