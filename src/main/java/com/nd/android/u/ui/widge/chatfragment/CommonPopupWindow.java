package com.nd.android.u.ui.widge.chatfragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * <p>
 * A class that creates a simple pop-up.
 * </p>
 */
public class CommonPopupWindow {

	protected View anchor;
	protected Context mctx;
	private View root = null;
	private final PopupWindow window;
	private final WindowManager windowManager;

	private PopupWindow.OnDismissListener onPopWindowDismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			// when popWindow dismiss.
			dismissOption();
		}

	};

	/**
	 * Constructor for <code>CommonPopupWindow</code>.
	 * 
	 * @param ctx
	 *            the context
	 */
	public CommonPopupWindow(Context ctx) {
		mctx = ctx;
		window = new PopupWindow(mctx);

		window.setOnDismissListener(onPopWindowDismissListener);

		// PopupWindow needs a background drawable to get outside touches and back-key dismissal.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		// Popup will close when click on the outside of it
		window.setOutsideTouchable(true);
		// root is still null here; a subclass sets the real content in onCreate or later through
		// setContentView.
		window.setContentView(root);
		window.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Outside touches are reported because setOutsideTouchable is true; they close the
				// popup and are consumed.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					window.dismiss();
					return true;
				}
				return false;
			}
		});
		windowManager = (WindowManager) mctx.getSystemService(Context.WINDOW_SERVICE);
		// Hook runs at the end of construction, after window and windowManager are set.
		onCreate();
	}

	protected void onCreate() {
	};

	protected boolean onShow()
	{
		return true;
	};

	/**
	 * Throws when no content view has been set. Otherwise the subclass's onShow result decides
	 * whether to show.
	 */
	private boolean preShow() {
		if (root == null) {
			throw new IllegalStateException(
					"setContentView was not called with a view to display.");
		}
		return onShow();
	}

	/**
	 * Set the content view.
	 * 
	 * @param mroot
	 *            the view to display
	 */
	public void setContentView(View mroot) {
		root = mroot;
		window.setContentView(root);
	}

	/**
	 * Set the content view.
	 * 
	 * @param layoutResID
	 *            layout resource id
	 */
	public void setContentView(int layoutResID) {
		LayoutInflater inflator = (LayoutInflater) mctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentView(inflator.inflate(layoutResID, null));
	}

	protected void dismissOption() {
	}

	/**
	 * Re-registers the internal dismiss listener; the given listener is not used.
	 * 
	 * @param listener
	 *            ignored
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		window.setOnDismissListener(onPopWindowDismissListener);
	}

	/**
	 * Show the popup as a drop-down at default xOffset = 0 and yOffset = 0
	 */
	public void showLikePopDownMenu() {
		showLikePopDownMenu(0, 0);
	}

	/**
	 * Show the popup window as a drop-down below the anchor
	 * 
	 * @param xOffset
	 *            offset in X direction
	 * @param yOffset
	 *            offset in Y direction
	 */
	public void showLikePopDownMenu(int xOffset, int yOffset) {
		// This path ignores the onShow result. anchor must be set by a subclass or caller, or
		// showAsDropDown receives null.
		preShow();
		window.showAsDropDown(anchor, xOffset, yOffset);
	}

	public void showLikePopDownSelection() {
		if (preShow())
		{
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);

			// WRAP_CONTENT (-2) is passed as a raw measure spec instead of one built with
			// MeasureSpec.
			root.measure(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);

			int rootWidth = root.getMeasuredWidth();
			window.setWidth(rootWidth);
			int screenWidth = windowManager.getDefaultDisplay().getWidth();
			// The offset is taken from screen centre so that, with BOTTOM gravity, the popup is
			// centred horizontally on the anchor. It sits anchor-height above the bottom edge.
			int xPos = (location[0] + anchor.getWidth() / 2 - screenWidth / 2);

			window.showAtLocation(anchor, Gravity.BOTTOM, xPos,
					anchor.getHeight());
		}
	}

	public void dismiss() {
		window.dismiss();
	}

}
