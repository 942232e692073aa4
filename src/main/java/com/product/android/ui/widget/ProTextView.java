/*
 * A TextView that handles taps on links and image links itself and reports a touch as consumed
 * only when it landed on a link, so other touches pass on to the parent. LocalLinkMovementMethod,
 * a shared singleton, maps each touch to a text offset, remembers the pressed URLSpanNoUnderline
 * and UrlImageSpan, and keeps them updated while the finger moves. It fires the click span on
 * ACTION_UP through cleanSelectSpan and marks the touched ProTextView's linkHit, which
 * ProTextView.onTouchEvent returns. The text must be Spannable, as setTextViewHTML provides.
 */
package com.product.android.ui.widget;

import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.product.android.utils.ContentUtils;
import com.product.android.utils.ContentUtils.URLImageClickSpan;
import com.product.android.utils.ContentUtils.URLSpanNoUnderline;
import com.product.android.utils.ContentUtils.UrlImageSpan;

/**
 * 自己创建支持URL点击的TextView,无法使超链接有地方覆盖 （把触摸都拦截在自己的控件中）
 */
public class ProTextView extends TextView {

	public ProTextView(Context context) {
		super(context);
	}

	public ProTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * With dontConsumeNonUrlClicks true, onTouchEvent returns linkHit instead of TextView's own
	 * result; linkHit is reset on every event.
	 */
	boolean dontConsumeNonUrlClicks = true;
	boolean linkHit = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		linkHit = false;
		Layout layout = getLayout();
		// Without a layout, TextView does not pass the event to its movement method, so the
		// pending selection is cleared here, and ACTION_UP fires the click.
		if (layout == null && getText() instanceof Spannable) {
			LocalLinkMovementMethod
					.getInstance()
					.cleanSelectSpan(ProTextView.this,
							(Spannable) getText(),
							event.getAction() == MotionEvent.ACTION_UP ? true
									: false);
			linkHit = true;
		}
		// If LocalLinkMovementMethod is this view's movement method, this call reaches it and may
		// set linkHit.
		boolean res = super.onTouchEvent(event);

		if (dontConsumeNonUrlClicks)
			return linkHit;
		return res;
	}

	@Override
	public boolean performLongClick() {
		// Reports every long press as handled without calling the superclass, so no long-click
		// listener or context menu runs.
		return true;
	}

	/**
	 * 文本显示
	 * 
	 * @param content
	 *            文本内容
	 */
	public void setTextViewHTML(String content) {
		CharSequence sequence = Html.fromHtml(content);
		// Wrapping the parsed HTML in a SpannableStringBuilder keeps the text Spannable, which the
		// touch handling and the span lookups need.
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);

		setText(strBuilder);
	}

	public static class LocalLinkMovementMethod extends LinkMovementMethod {
		private ContentUtils.URLSpanNoUnderline mSelectClickSpan;
		private ContentUtils.UrlImageSpan mSelectImageSpan;
		/**
		 * One instance is shared by every widget, so the selected spans belong to whichever widget
		 * was touched last.
		 */
		static LocalLinkMovementMethod sInstance;

		public static LocalLinkMovementMethod getInstance() {

			if (sInstance == null)
				sInstance = new LocalLinkMovementMethod();

			return sInstance;
		}

		public void cleanSelectSpan(TextView widget, Spannable buffer,
				boolean isDoUpEvent) {
			if (mSelectImageSpan != null) {
				ContentUtils.setUrlImageSpan(widget, mSelectImageSpan, buffer,
						false, null);
				mSelectImageSpan = null;
			}

			// Only ACTION_UP fires the click; every other call just drops the selection.
			if (isDoUpEvent && mSelectClickSpan != null)
				mSelectClickSpan.onClick(widget);/* ........我的ENVENT事件从这里发 */

			mSelectClickSpan = null;
		}

		public boolean onTouchEvent(TextView widget, Spannable buffer,
				MotionEvent event) {
			int action = event.getAction();

			try {
				if (action == MotionEvent.ACTION_UP) {
					cleanSelectSpan(widget, buffer, true);
					if (widget instanceof ProTextView) {
						((ProTextView) widget).linkHit = true;
					}
					return true;
				} else if (action == MotionEvent.ACTION_DOWN ||
				// 如果Move一些还是维持press效果
						action == MotionEvent.ACTION_MOVE) {
					// Converts the touch point to a text offset. Example: x 100 with 16 total left
					// padding and scrollX 0 gives 84, and then the line under y and the offset at
					// that x are looked up.
					int x = (int) event.getX();
					int y = (int) event.getY();

					x -= widget.getTotalPaddingLeft();
					y -= widget.getTotalPaddingTop();

					x += widget.getScrollX();
					y += widget.getScrollY();

					Layout layout = widget.getLayout();
					int line = layout.getLineForVertical(y);
					int off = layout.getOffsetForHorizontal(line, x);

					URLSpanNoUnderline[] link = buffer
							.getSpans(off, off, URLSpanNoUnderline.class);

					if (action == MotionEvent.ACTION_DOWN) {
						// A down on an image link presses the image and selects the first
						// URLImageClickSpan among the links, while a plain link selects its first
						// span. A down with no link falls through to Touch.
						if (link.length != 0) {
							UrlImageSpan[] image = buffer.getSpans(off, off,
									UrlImageSpan.class);

							if (image.length != 0) {
								mSelectImageSpan = ContentUtils
										.setUrlImageSpan(widget, image[0],
												buffer, true, null);

								for (URLSpanNoUnderline temp : link) {
									if (temp instanceof URLImageClickSpan) {
										mSelectClickSpan = temp;
										break;
									}
								}
							} else
								mSelectClickSpan = link[0];

							if (widget instanceof ProTextView) {
								((ProTextView) widget).linkHit = true;
							}
							return true;
						}
					} else if (action == MotionEvent.ACTION_MOVE) {
						UrlImageSpan[] image = buffer.getSpans(off, off,
								UrlImageSpan.class);
						// Leaving the pressed image, or moving onto one with a different URL,
						// undoes the press without a click.
						if (mSelectImageSpan != null
								&& (image.length == 0 || !mSelectImageSpan.getUrl()
										.equals(image[0].getUrl()))) {
							cleanSelectSpan(widget, buffer, false);
						}

						// The selection follows the finger, so a press dragged off every link
						// leaves no click span and ACTION_UP fires nothing.
						if (image.length != 0) { // 如果发现有图标
							mSelectImageSpan = ContentUtils.setUrlImageSpan(
									widget, image[0], buffer, true, null);

							for (URLSpanNoUnderline temp : link) {
								if (temp instanceof URLImageClickSpan) {
									mSelectClickSpan = temp;
									break;
								}
							}
						} else if (link.length != 0) {
							mSelectClickSpan = link[0];
						} else
							mSelectClickSpan = null;

						if (widget instanceof ProTextView) {
							((ProTextView) widget).linkHit = true;
						}
						return true;
					}
				} else {
					// Other actions, such as ACTION_CANCEL, drop the selection without a click.
					cleanSelectSpan(widget, buffer, false);
				}

				return Touch.onTouchEvent(widget, buffer, event);
			} catch (NullPointerException e) {
				return false;
			}

		}
	}
}
