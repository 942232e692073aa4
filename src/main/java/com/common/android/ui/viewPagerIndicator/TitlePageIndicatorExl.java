/*
 * Draws one equal-width cell per adapter page across the view, each with its title centred and the
 * current page's title in the selected colour, plus optional separators, a full-width footer line
 * and a marker that slides with the pager's scroll. setViewPager must be called first. It installs
 * this view as the pager's page-change listener, so the three page callbacks keep mCurrentPage,
 * mPageOffset and mScrollState current and pass each event on to the listener given to
 * setOnPageChangeListener. A tap on a cell first asks the onTabShowNewListener, if one is set, and
 * then switches the pager.
 */
package com.common.android.ui.viewPagerIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Row of page titles above a ViewPager (titles from its adapter, a TitleProvider), the current one
 * marked by a footer underline or triangle. Each page change is also sent to the handler set with
 * setmHandler as a message whose what is the page index.
 */
public class TitlePageIndicatorExl extends View implements PageIndicator {
	/** Mark under the current title. */
	public enum IndicatorStyle {
		None, Triangle, Underline
	}

	/** Asked whether a tapped title may bring its page into view. */
	public interface onTabShowNewListener {
		boolean showNew(int page);
	}

	private static final int DEFAULT_TEXT_COLOR = 0xFF666666;
	private static final int DEFAULT_SELECTED_COLOR = 0xFF2F87D9;
	private static final int DEFAULT_FOOTER_COLOR = 0xFF2F87D9;
	private static final float DEFAULT_TEXT_SIZE_SP = 16;
	private static final float DEFAULT_FOOTER_LINE_DP = 2;
	private static final float DEFAULT_INDICATOR_DP = 3;
	private static final float PADDING_DP = 10;

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private onTabShowNewListener mTabShowNewListener;
	private Handler mHandler;
	private int mCurrentPage;
	/**
	 * Fraction of the way from mCurrentPage toward the next page during a drag; onDraw adds it to
	 * mCurrentPage so the marker sits between two cells.
	 */
	private float mPageOffset;
	/**
	 * Last state from onPageScrollStateChanged. onPageSelected moves the marker itself only when
	 * this is idle, because during a scroll onPageScrolled is already placing it.
	 */
	private int mScrollState;
	private IndicatorStyle mFooterIndicatorStyle = IndicatorStyle.Underline;
	private final Paint mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFooterLine = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFooterIndicator = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintSeperator = new Paint();
	private int mColorText = DEFAULT_TEXT_COLOR;
	private int mColorSelected = DEFAULT_SELECTED_COLOR;
	/**
	 * In pixels. Zero hides the footer line, and the value is also taken off the text area in
	 * onMeasure and onDraw.
	 */
	private float mFooterLineHeight;
	private final float mFooterIndicatorHeight;
	private final float mPadding;
	/**
	 * Separators are drawn only after a colour has been set through setFooterSeperatorColor, and
	 * nothing turns them off again.
	 */
	private boolean mHasSeperator = false;

	public TitlePageIndicatorExl(Context context) {
		this(context, null);
	}

	public TitlePageIndicatorExl(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The dp defaults become pixels by density, so at density 2 the line is 4 px, the
		// indicator 6 px and the padding 20 px. Text uses scaledDensity so it follows the user's
		// font scale.
		float density = context.getResources().getDisplayMetrics().density;
		mFooterLineHeight = DEFAULT_FOOTER_LINE_DP * density;
		mFooterIndicatorHeight = DEFAULT_INDICATOR_DP * density;
		mPadding = PADDING_DP * density;
		mPaintText.setTextSize(DEFAULT_TEXT_SIZE_SP * context.getResources().getDisplayMetrics().scaledDensity);
		mPaintText.setTextAlign(Paint.Align.CENTER);
		mPaintFooterLine.setColor(DEFAULT_FOOTER_COLOR);
		mPaintFooterIndicator.setColor(DEFAULT_FOOTER_COLOR);
		mPaintFooterIndicator.setStyle(Paint.Style.FILL);
	}

	public void setmHandler(Handler handler) {
		mHandler = handler;
	}

	public void setonTabShowNewListener(onTabShowNewListener listener) {
		mTabShowNewListener = listener;
	}

	public void setFooterIndicatorStyle(IndicatorStyle style) {
		mFooterIndicatorStyle = style;
		invalidate();
	}

	public void setFooterColor(int footerColor) {
		mPaintFooterLine.setColor(footerColor);
		mPaintFooterIndicator.setColor(footerColor);
		invalidate();
	}

	public void setFooterLineHeight(float footerLineHeight) {
		// Takes pixels directly, unlike the dp defaults set in the constructor.
		mFooterLineHeight = footerLineHeight;
		invalidate();
	}

	/** Colour of the thin lines between titles. */
	public void setFooterSeperatorColor(int color) {
		mPaintSeperator.setColor(color);
		mHasSeperator = true;
		invalidate();
	}

	public void setTextColor(int textColor) {
		mColorText = textColor;
		invalidate();
	}

	public void setSelectedColor(int selectedColor) {
		mColorSelected = selectedColor;
		invalidate();
	}

	/** Title size in sp. */
	public void setTextSize(float textSize) {
		mPaintText.setTextSize(textSize * getResources().getDisplayMetrics().scaledDensity);
		// The wrap-content height in onMeasure depends on font spacing, so a new size needs a new
		// layout.
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Throws before anything is stored, so a failed call leaves any earlier pager bound.
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		// Replaces whatever listener the pager had. Other code must register through
		// setOnPageChangeListener to keep receiving page events.
		mViewPager.setOnPageChangeListener(this);
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mViewPager.setCurrentItem(item);
		// Set at once so the title colour changes before the pager's own callbacks arrive.
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	/**
	 * Returns 0 until a pager is bound, which makes onDraw and onTouchEvent do nothing.
	 */
	private int getCount() {
		if (mViewPager == null) {
			return 0;
		}
		PagerAdapter adapter = mViewPager.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	private String getTitle(int position) {
		PagerAdapter adapter = mViewPager.getAdapter();
		// Adapters that are not a TitleProvider, or that return null, give empty text, so their
		// cells stay but are blank.
		if (adapter instanceof TitleProvider) {
			String title = ((TitleProvider) adapter).getTitle(position);
			return title == null ? "" : title;
		}
		return "";
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		float height;
		// An exact height is used as given. Otherwise the height is one text line plus padding
		// above and below, the footer line and the indicator: for example 42 + 2×20 + 4 + 6 = 92
		// px.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			height = mPaintText.getFontSpacing() + 2 * mPadding + mFooterLineHeight + mFooterIndicatorHeight;
		}
		setMeasuredDimension(width, (int) height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		// For example, width 720 with 3 pages gives 240 px cells, with titles centred at x 120,
		// 360 and 600.
		float tabWidth = (float) getWidth() / count;
		int height = getHeight();
		// ascent is negative, so subtracting descent and ascent centres the glyph box vertically
		// in the height above the footer line.
		float textY = (height - mFooterLineHeight - mPaintText.descent() - mPaintText.ascent()) / 2;
		for (int i = 0; i < count; i++) {
			mPaintText.setColor(i == mCurrentPage ? mColorSelected : mColorText);
			canvas.drawText(getTitle(i), tabWidth * i + tabWidth / 2, textY, mPaintText);
			// Lines sit on cell boundaries and start at i = 1, so there is none at the left edge;
			// they stop mPadding short of the top and bottom.
			if (mHasSeperator && i > 0) {
				canvas.drawLine(tabWidth * i, mPadding, tabWidth * i, height - mPadding, mPaintSeperator);
			}
		}
		if (mFooterLineHeight > 0) {
			canvas.drawRect(0, height - mFooterLineHeight, getWidth(), height, mPaintFooterLine);
		}
		// Example: page 1, offset 0.25, 240 px cells gives left = 300, a quarter of the way toward
		// cell 2.
		float left = tabWidth * (mCurrentPage + mPageOffset);
		float bottom = height - mFooterLineHeight;
		switch (mFooterIndicatorStyle) {
		case Underline:
			canvas.drawRect(left, bottom - mFooterIndicatorHeight, left + tabWidth, bottom, mPaintFooterIndicator);
			break;
		case Triangle:
			// Apex twice the indicator height above the footer line; base four indicator heights
			// wide, centred in the cell.
			Path path = new Path();
			float center = left + tabWidth / 2;
			path.moveTo(center, bottom - mFooterIndicatorHeight * 2);
			path.lineTo(center + mFooterIndicatorHeight * 2, bottom);
			path.lineTo(center - mFooterIndicatorHeight * 2, bottom);
			path.close();
			canvas.drawPath(path, mPaintFooterIndicator);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int count = getCount();
		// Returning true on other actions, including ACTION_DOWN, keeps this view receiving the
		// gesture until ACTION_UP.
		if (count == 0 || getWidth() == 0) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// Cell under the finger: x 500, 3 pages, width 720 gives 1500 / 720 = 2. Taps on the
			// current page, or pages the listener refuses, change nothing.
			int page = (int) (ev.getX() * count / getWidth());
			if (page >= 0 && page < count && page != mCurrentPage
					&& (mTabShowNewListener == null || mTabShowNewListener.showNew(page))) {
				mViewPager.setCurrentItem(page);
			}
		}
		return true;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a drag, position is the left of the two visible pages and positionOffset is how
		// far past it the pager is.
		mCurrentPage = position;
		mPageOffset = positionOffset;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// This can fire in the middle of a scroll. The handler message, whose what is the page
		// index, is sent either way.
		if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
			mCurrentPage = position;
			mPageOffset = 0;
			invalidate();
		}
		if (mHandler != null) {
			mHandler.sendEmptyMessage(position);
		}
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		mScrollState = state;
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
