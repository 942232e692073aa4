/*
 * Builds "@" mention tags and shows them in an EditText as images. A tag "<M id>@name" plus an end
 * marker is kept as text, and an AtImageSpan over the whole tag draws only "@name" as a bitmap, so
 * the tag shows as one box. The constructor puts a paste listener first among the field's input
 * filters and registers a text watcher, which re-spans the text after a flagged paste. Static
 * helpers format a tag, reduce tags to "@name", insert a tag at the cursor and span every tag in
 * an Editable. onDestroy frees the span bitmaps.
 */
package com.product.android.utils.wbAtUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import com.product.android.utils.ContentUtils;
import com.product.android.utils.MyPasteListener;
import com.product.android.utils.WbRegexUtils;

import java.util.regex.Matcher;

public class WbAtView{
	private WbAtTextWatcher mWbAtTextWatcher;
	private EditText mEditText;
	private MyPasteListener mPasteListener;
	/**
	 * The watcher gets the listener before it is registered, so its callbacks never find it null
	 * for this view.
	 */
	public WbAtView(Context context, EditText editText) {
		mEditText = editText;
		mWbAtTextWatcher = new WbAtTextWatcher(context, mEditText);
		mPasteListener = new MyPasteListener(context);
		mPasteListener.setType(1);
		mWbAtTextWatcher.setPasteListener(mPasteListener);
		mEditText.addTextChangedListener(mWbAtTextWatcher);
		
		// The paste listener goes first so it sees input before the existing filters; if the field
		// has no filters, it becomes the only filter.
		InputFilter[] curfilters = mEditText.getFilters();
		if (curfilters != null) {
			InputFilter[] newfilters = new InputFilter[curfilters.length+1];
			newfilters[0] = mPasteListener;
			System.arraycopy(curfilters, 0, newfilters, 1, curfilters.length);
			mEditText.setFilters(newfilters);
		}
	}
	/**
	 * 获取@标签
	 * @param name AT的人名称
	 * @param fid   AT的人id
	 * @return
	 */
	public static String getMTagString(String name, long fid) {
		// Example: name "Ann" with fid 42 gives "<M 42>@Ann" followed by
		// WbRegexUtils.M_TAG_STRING_END.
		StringBuilder strMTag = new StringBuilder(); 
		strMTag.append(String.format("<M %d>@", fid)).append(name).append(WbRegexUtils.M_TAG_STRING_END);
		return strMTag.toString();
	}
	
	/**
	 * 得到@用户名
	 * @param strMTag
	 * @return
	 */
	public static String getAtString(String strMTag) {
		// Takes the text from the first "@" up to, but not including, the first end marker, so the
		// tag above yields "@Ann". If either is absent, or the marker comes first, substring
		// throws, the exception is caught and the result stays empty.
		int atStart = strMTag.indexOf("@");
		int atEnd = strMTag.indexOf(WbRegexUtils.M_TAG_STRING_END);
		String s = "";
		try {
			s = strMTag.substring(atStart, atEnd);
		} catch (StringIndexOutOfBoundsException e) {
			Log.e("WbAtView", "getAtString index out of bounds");
			e.printStackTrace();
		}
		
		return s;
	}
	
	/**
	 * 把内容中的@标签替换成@用户名
	 * @param content
	 * @return
	 */
	public static String getOnlyAtContent(String content) {
		String result = "";
		if (TextUtils.isEmpty(content)) {
			return result;
		}
		// Copies the text between matches and swaps each matched tag for getAtString's result, so
		// with a matching tag, "hi <M 7>@Bo" plus the marker plus "!" becomes "hi @Bo!".
		Matcher mcMTag = WbRegexUtils.AT_M_TAG_PATTERN.matcher(content);
		int lastEnd = 0;
		StringBuffer replace = new StringBuffer();
		while( mcMTag.find() )
		{
			int begin = mcMTag.start();
			int end = mcMTag.end();
			if ( begin != lastEnd ) {
				replace.append(content.substring(lastEnd, begin));
			}
			replace.append(getAtString(mcMTag.group()));
			lastEnd = end;
		}
		// With no match nothing was appended, so the whole content is copied. Otherwise only the
		// tail that remains after the last tag is added.
		if (lastEnd == 0) {
			replace.append(content);
		} else if (lastEnd != content.length()) {
			replace.append(content.substring(lastEnd, content.length()));
		}
		return replace.toString();
	}

	/**
	 * 在光标位置插入@标签
	 * @param context
	 * @param strMTag
	 * @param editText
	 */
	public static void insertAtName(Context context, String strMTag, EditText editText) {
		if (TextUtils.isEmpty(strMTag)) {
			return;
		}
		int textSize = (int) editText.getTextSize();
		// This is the tag's display text. If it comes out empty, nothing is inserted. The span's
		// text and source stay the full tag, so getText() keeps the tag while the image shows only
		// "@name".
		String strAt = getOnlyAtContent(strMTag);
		if (!TextUtils.isEmpty(strAt)) {
			SpannableString spanAtName = new SpannableString(strMTag);
			AtImageSpan isAtName = new AtImageSpan(drawMTagBitmapDrawable(textSize, strAt),strMTag,ImageSpan.ALIGN_BOTTOM);
			// Exclusive edges keep characters typed right before or after the tag out of the span.
			spanAtName.setSpan(isAtName, 0, spanAtName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			editText.getText().insert(editText.getSelectionStart(), spanAtName);
			editText.requestFocus();
		}
	}
	
	/**
	 * 给指定文本中的@标签覆盖上图片样式
	 * @param context
	 * @param editAble
	 * @param textSize
	 */
	public static void setSpanAtName(Context context,Editable editAble,int textSize) {
		// Matches on a String copy. setSpan leaves the text unchanged, so the match offsets stay
		// valid for the Editable.
		Matcher mcMTag = WbRegexUtils.AT_M_TAG_PATTERN.matcher(editAble.toString());
		while( mcMTag.find() )
		{
			String strMTag = mcMTag.group();
			AtImageSpan isAtName = new AtImageSpan(drawMTagBitmapDrawable(context,textSize, getAtString(strMTag)),strMTag,ImageSpan.ALIGN_BOTTOM);
			editAble.setSpan(isAtName, mcMTag.start(), mcMTag.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
	
	private static BitmapDrawable drawMTagBitmapDrawable(Context context, int textSize, String text) {
		return drawMTagBitmapDrawable(context, textSize, context.getResources().getColor(android.R.color.primary_text_light), text);
	}
	
	/**
	 * Draws the text through a throwaway TextView sized in pixels, so a size taken from
	 * getTextSize keeps its scale. The cast throws ClassCastException if ContentUtils returns
	 * another Drawable type.
	 */
	private static BitmapDrawable drawMTagBitmapDrawable(Context context, int textSize, int textColor, String text) {
		TextView tv = new TextView(context);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tv.setTextColor(textColor);
		tv.setText(text);
		return (BitmapDrawable)ContentUtils.getImageSpanDrawble(context, tv);
	}
	
	/**
	 * 在光标处画@ + xxx
	 * @param textSize
	 * @param text
	 * @return
	 */
	@Deprecated
	private static BitmapDrawable drawMTagBitmapDrawable(int textSize, String text) {
		// Bitmap is the text bounds plus 4 pixels each way; the baseline is placed so the glyph
		// top sits 2 pixels below the bitmap top.
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		mPaint.setTextSize(textSize);
		Rect rect = new Rect();
		mPaint.getTextBounds(text, 0, text.length(), rect);
		// 创建一个Bitmap
		Bitmap b = Bitmap.createBitmap(rect.width() + 4, rect.height() + 4,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		// rect.top is negative above the baseline, so a top of -20 puts the baseline at 22 and the
		// glyph top at 2.
		canvas.drawText(text, 0, -rect.top + 2, mPaint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		BitmapDrawable bdSpan = new BitmapDrawable(b);
		// ImageSpan sizes itself from the drawable's bounds, so the bounds are set to the bitmap
		// size.
		bdSpan.setBounds(0, 0, b.getWidth(), b.getHeight());
		return bdSpan;
	}
	
	/**
	 * Recycles the bitmap of every AtImageSpan in the field. The spans would then draw recycled
	 * bitmaps, so call this only once the field will not be drawn again.
	 */
	public void onDestroy() {
		if (!TextUtils.isEmpty(mEditText.getText())) {
			AtImageSpan[] mImageSpan = mEditText.getEditableText().getSpans(0, mEditText.getText().length(), AtImageSpan.class);
			if (mImageSpan != null && mImageSpan.length != 0)
			{
				for(AtImageSpan span : mImageSpan) {
					if (span.getDrawable() instanceof BitmapDrawable) {
						Bitmap bitmap = ((BitmapDrawable)span.getDrawable()).getBitmap();
						// Skips bitmaps that are already recycled, so a second call to onDestroy
						// does no harm.
						if (bitmap != null && !bitmap.isRecycled())
							bitmap.recycle();
					}
				}
			}
		}
	}
	
}
