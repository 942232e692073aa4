/*
 * Turns post text into styled SpannableStrings and measures or trims long posts. Smiley codes
 * become images, while @ mention tags, web URLs and hashtags become clickable spans; each URL also
 * gets an image span drawn from an inflated TextView. The resolve methods chain: each step reads
 * the plain string of the previous SpannableString and adds spans to that same object, so every
 * step's offsets assume the text has not changed since the first step. getWordCount,
 * getNotUrlString and the find helpers feed processLongTweet, which cuts text without splitting a
 * tag, smiley code, URL or hashtag. replaceAllInputAt turns typed @names into mention tag strings,
 * looking up each uid by name.
 */
package com.product.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import com.common.android.utils.UrlUtils;
import com.common.android.utils.smiley.Smileyhelper;
import com.nd.android.u.allcommon.R;
import com.product.android.commonInterface.allCommonInterfaceImpl.AllCommonCallOtherModel;
import com.product.android.ui.activity.WebViewActivity;
import com.product.android.utils.wbAtUtils.WbAtInfo;
import com.product.android.utils.wbAtUtils.WbAtView;

import java.util.ArrayList;
import java.util.regex.Matcher;

public final class ContentUtils {
	
    /**
     * Size handed to Smileyhelper for every smiley image built in resolveSmiley.
     */
    public static final int SMILEY_SIZE = 18;
	
	private ContentUtils() {		
	}


    /**
     * The mention tags are stripped first so that smiley, URL and hashtag offsets index the
     * displayed text. The original sourceContent is still passed to resolveAt because only the
     * tags carry the uids.
     */
    public static SpannableString resolveAll(Context context, String sourceContent) {
        String onlyAtContent = WbAtView.getOnlyAtContent(sourceContent);
        SpannableString ss = resolveSmiley(context, onlyAtContent);
        ss = resolveAt(ss.toString(), sourceContent, ss);
        ss = resolveUrl(context, ss.toString(), ss);
        ss = resolveHashtags(ss.toString(), ss);
        return ss;
    }
    public static SpannableString resolveSmileyUrl(Context context, String sourceContent) {
        SpannableString ss = resolveSmiley(context, sourceContent);
        ss = resolveUrl(context, ss.toString(), ss);
        return ss;
    }
    /**
     * Same chain as resolveAll without the hashtag step.
     */
    public static SpannableString resolveSmileyAtUrl(Context context, String sourceContent) {
        String onlyAtContent = WbAtView.getOnlyAtContent(sourceContent);
        SpannableString ss = resolveSmiley(context, onlyAtContent);
        ss = resolveAt(ss.toString(), sourceContent, ss);
        ss = resolveUrl(context, ss.toString(), ss);
        return ss;
    }
    /**
     * Pairs each mention parsed from sourceContent with its next occurrence in onlyAtContent. The
     * search starts at pre, just past the previous hit, so a repeated name maps to successive
     * occurrences in order. A name that is not found is skipped, and pre stays where it was. With
     * an empty text or no mentions, ss is returned without new spans.
     */
    public static SpannableString resolveAt(String onlyAtContent, String sourceContent, SpannableString ss) {
    	
    	int index = 0;
    	int pre = 0;
    	
		ArrayList<WbAtInfo> wbAtInfoList = getNameIdList(sourceContent);
		if (ss == null) {
			ss = new SpannableString(sourceContent);
		}
		if (!TextUtils.isEmpty(onlyAtContent) && wbAtInfoList.size() > 0) {
			for (WbAtInfo info : wbAtInfoList) {			
				index = onlyAtContent.indexOf(info.atName, pre);
				if (index != -1) {
					pre = index + info.atName.length();
					// The uid travels as the span's extra object so that onClick can open that
					// user's profile.
					ss.setSpan(new URLSpanNoUnderline(info.atName,URLSpanNoUnderline.SpanType.AT,info.atUid), 
							index, pre, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return ss;
    }
    
    /**
     * Returns an empty list for null or empty input. For each mention tag, the user name comes
     * from the whole tag and the uid from its opening part only; a tag is added only when both are
     * found.
     */
    protected static ArrayList<WbAtInfo> getNameIdList(String sourceContent) {
		ArrayList<WbAtInfo> wbAtInfoList = new ArrayList<WbAtInfo>(); 
		if (!TextUtils.isEmpty(sourceContent)) {
			
			Matcher m = WbRegexUtils.AT_M_TAG_PATTERN.matcher(sourceContent);
			while (m.find()) {
				String strM = m.group();
				Matcher beginM =  WbRegexUtils.M_TAG_BEGIN_PATTERN.matcher(strM);
				if (beginM.find()) {
					String strBegin = beginM.group();
					Matcher uidM =  WbRegexUtils.AT_UID_PATTERN.matcher(strBegin);
					Matcher atM =  WbRegexUtils.AT_USER_PATTERN.matcher(strM);
					if (atM.find() && uidM.find()) {
						WbAtInfo wbAtInfo = new WbAtInfo();
						wbAtInfo.atName = atM.group();
						wbAtInfo.atUid = Long.valueOf(uidM.group());
						wbAtInfoList.add(wbAtInfo);
					}
				}
				
			}
		}
		return wbAtInfoList;
	}

    /**
     * Each URL match gets two spans over the same range. The first is a click span whose URL is
     * normalised by UrlUtils.makeUrl. The second is an image span that draws the unpressed label
     * in place of the text and keeps the raw match. Every match inflates and renders its own view.
     */
    public static SpannableString resolveUrl(Context context, String sourceContent, SpannableString ss) {
        if (ss == null) {
            ss = new SpannableString(sourceContent);
        }
        Matcher m = UrlUtils.WEB_URL.matcher(sourceContent);
        while (m.find()) {
            ss.setSpan(new URLImageClickSpan(UrlUtils.makeUrl(m.group()),URLSpanNoUnderline.SpanType.URL), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            UrlImageSpan span;
            span = new UrlImageSpan(getImageSpanDrawble(context, false, null));
            span.setUrl(m.group());
            // When a match ends in "@", the image span stops one character early so the "@" stays
            // visible as text, while the click span still covers it.
            if (m.group().endsWith("@")) {
                ss.setSpan(span, m.start(), m.end() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ss.setSpan(span, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }

    /**
     * Uses the UNKNOW span type, whose onClick falls to the default branch and starts nothing.
     * Only the link styling applies.
     */
    public static SpannableString resolveAt(String sourceContent) {
        SpannableString ss = new SpannableString(sourceContent);
        Matcher m = WbRegexUtils.AUTO_AT_PATTERN.matcher(sourceContent);
        while (m.find()) {
            ss.setSpan(new URLSpanNoUnderline(m.group()), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    public static SpannableString resolveSmiley(Context context, String sourceContent) {
        SpannableString ss = Smileyhelper.getInstance().getSmileySpannableString(sourceContent, 1, SMILEY_SIZE);
        return ss;
    }

    /**
     * If ss is null, spans are laid on a fresh copy of sourceContent. Otherwise they are added to
     * ss at offsets taken from sourceContent.
     */
    public static SpannableString resolveHashtags(String sourceContent, SpannableString ss) {
        if (ss == null) {
            ss = new SpannableString(sourceContent);
        }
        Matcher m = WbRegexUtils.HASHTAGS_PATTERN.matcher(sourceContent);
        while (m.find()) {
            String hashtagsMatch = m.group();
            // A match whose inner text, between the first and last characters, is blank stops the
            // whole loop. Later hashtags in the text therefore get no span.
            if (hashtagsMatch.substring(1, hashtagsMatch.length() - 1).trim().length() == 0) {
                break;
            }
            URLSpanNoUnderline span = new URLSpanNoUnderline(hashtagsMatch, URLSpanNoUnderline.SpanType.HASHTAGS);
            ss.setSpan(span, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * Measuring with UNSPECIFIED lets the view take its natural size, and the layout call gives it
     * a non-zero width and height. Bitmap.createBitmap would throw on a zero size.
     */
    public static Drawable getImageSpanDrawble(Context context, TextView textView) {
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        textView.measure(spec, spec);
        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());

        Bitmap b = Bitmap.createBitmap(textView.getWidth(), textView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        c.translate(-textView.getScrollX(), -textView.getScrollY());
        textView.draw(c);
        textView.setDrawingCacheEnabled(true);
        Bitmap cacheBmp = textView.getDrawingCache();
        // The cache bitmap is copied because destroyDrawingCache releases it on the next line.
        Bitmap viewBmp = cacheBmp.copy(Bitmap.Config.ARGB_8888, true);
        textView.destroyDrawingCache();

        BitmapDrawable bmpDrawable = new BitmapDrawable(context.getResources(), viewBmp);
        // Bounds at the intrinsic size tell the ImageSpan how much room to take in the line.
        bmpDrawable.setBounds(0, 0, bmpDrawable.getIntrinsicWidth(), bmpDrawable.getIntrinsicHeight());
        return bmpDrawable;
    }

    /**
     * A null content shows the default label string. The press flag picks the pressed or the
     * normal background.
     */
    public static Drawable getImageSpanDrawble(Context context, boolean press, String content) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView textView = (TextView) inflater.inflate(R.layout.wblst_url_textview, null);
        if (content == null) {
            textView.setText(R.string.wblst_url_text);
        } else {
            textView.setText(content);
        }
        if (press) {
            textView.setBackgroundResource(R.drawable.wblst_url_bg_press);
        } else {
            textView.setBackgroundResource(R.drawable.wblst_url_bg_normal);
        }
        return getImageSpanDrawble(context, textView);
    }

    public static UrlImageSpan setUrlImageSpan(TextView widget, UrlImageSpan imagespan, Spannable buffer, boolean press, String content) {
        // The range is read before removeSpan because a removed span reports -1 for both ends.
        int start = buffer.getSpanStart(imagespan);
        int end = buffer.getSpanEnd(imagespan);

        buffer.removeSpan(imagespan);
        UrlImageSpan newImageSpan = null;
        // If imagespan was not in buffer, nothing is added and null is returned. Otherwise a new
        // span is built for the press state and setText redraws the widget.
        if (start != -1 && end != -1) {
            newImageSpan = new UrlImageSpan(getImageSpanDrawble(widget.getContext(), press, content));
            buffer.setSpan(newImageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            widget.setText(buffer);
        }
        return newImageSpan;
    }
    
    /**
     * Returns {weighted length, cut offset in sourceStr}. Code points 0 to 255 count 0.5 and
     * others count 1, so "ab中" gives 0.5 + 0.5 + 1 = 2.0. The loop steps one char at a time, so a
     * surrogate pair counts as 2. Without parseWeiboLink, the offset stays 0.
     */
    public static float[] getWordCount(String sourceStr, boolean parseWeiboLink, int maxLentgh) {
        String processStr = sourceStr;
        if (parseWeiboLink) {
            // With parseWeiboLink, URLs are dropped and mention tags reduced before counting, so
            // they do not add to the length.
            processStr = WbAtView.getOnlyAtContent(getNotUrlString(processStr));
        }
        float[] len = { 0, 0 };
        int i = 0;
        int j = 0;
        for (i = 0; i < processStr.length(); i++) {
            int res = Character.codePointAt(processStr, i);
            if (res >= 0 && res <= 255) {
                len[0] += 0.5;
            } else {
                len[0] += 1;
            }
            // While the count is within maxLentgh, j walks sourceStr forward to the char matching
            // processStr's current one. j thus ends just past the last counted char in the
            // original text. For example, if processStr is "acd" and sourceStr is "abcd", j skips
            // "b" and ends at 4.
            if (parseWeiboLink && len[0] <= maxLentgh) {
                int res2 = Character.codePointAt(sourceStr, j);
                while (res != res2 && j < sourceStr.length()) {
                    j++;
                    res2 = Character.codePointAt(sourceStr, j);
                }
                if (res == res2 && j < sourceStr.length()) {
                    j++;
                }
            }
        }
        len[1] = j;
        return len;
    }
    
    /**
     * Returns str with every WEB_URL match removed and the text between matches kept. The first
     * match is handled apart so that the text before it is appended. With no match, spanEnd stays
     * 0 and the whole string is returned.
     */
    public static String getNotUrlString(String str) {
        int spanStart, spanEnd = 0;
        StringBuilder sb = new StringBuilder();
        Matcher m = UrlUtils.WEB_URL.matcher(str);
        if (m.find()) {
            spanStart = m.start();
            spanEnd = m.end();
            if (spanStart > 0) {
                sb.append(str.substring(0, spanStart));
            }
        }
        while (m.find()) {
            spanStart = m.start();
            if (spanEnd < spanStart) {
                sb.append(str.substring(spanEnd, spanStart));
            }
            spanEnd = m.end();
        }
        if (spanEnd < str.length()) {
            sb.append(str.substring(spanEnd));
        }
        return sb.toString();
    }
    
    /**
     * Leaves text unchanged if it is empty or within maxLength. Otherwise it cuts at the offset
     * from getWordCount and appends "...". If a mention tag, a short "[...]" code, a URL or a
     * hashtag straddles the cut, checked in that order, the cut moves back to its start. A
     * StringIndexOutOfBoundsException returns the text unchanged.
     */
    public static String processLongTweet(String longText, int maxLength) {
        if (!TextUtils.isEmpty(longText)) {
            float[] len = ContentUtils.getWordCount(longText, true, maxLength);
            try {
                if (!(len[0] <= maxLength)) {
                    StringBuilder retStr = new StringBuilder("...");
                    int pos = findAt(longText, (int) len[1]);
                    // findAt and the later helpers return -1 when nothing straddles the cut. A
                    // straddling item at index 0 is also ignored here, because only pos > 0
                    // counts.
                    if (pos > 0) {
                        longText = retStr.insert(0, longText.substring(0, pos)).toString();
                        return longText;
                    }

                    // Only a "[" after index 0 counts. posRight is the index just past the
                    // following "]". With no "]", it becomes posLeft + 1, which can never exceed
                    // the cut. Example: with the cut at 10, "[" at 8 and "]" at 11 give posRight
                    // 12; since 12 > 10 and 12 - 8 < 6, the cut moves to 8.
                    int posLeft = longText.substring(0, (int) len[1]).lastIndexOf("[");
                    if (posLeft > 0) {
                        int posRight = longText.substring(posLeft + 1).indexOf("]") + (posLeft + 1) + 1;  // +1,[],避开‘]'
                        if (posRight > len[1] && posRight - posLeft < 6) {
                            longText = retStr.insert(0, longText.substring(0, posLeft)).toString();
                            return longText;
                        }
                    }

                    pos = findUrl(longText, (int) len[1]);
                    if (pos > 0) {
                        longText = retStr.insert(0, longText.substring(0, pos)).toString();
                        return longText;
                    }

                    pos = findHashtag(longText, (int) len[1]);
                    if (pos > 0) {
                        longText = retStr.insert(0, longText.substring(0, pos)).toString();
                        return longText;
                    }

                    // No item straddles the cut, so the text is cut at the computed offset.
                    longText = retStr.insert(0, longText.substring(0, (int) len[1])).toString();
                }
            } catch (StringIndexOutOfBoundsException e) {
                // ignore
            }
        }
        return longText;
    }

    /**
     * Returns the start of the first mention tag that begins before end and reaches end or beyond.
     * Scanning stops once a match starts after end. A match starting exactly at end is passed
     * over.
     */
    private static int findAt(String sourceContent, int end) {
        Matcher m = WbRegexUtils.AT_M_TAG_PATTERN.matcher(sourceContent);
        while (m.find()) {
            if (m.start() > end) {
                return -1;
            }
            if (m.start() < end && m.end() >= end) {
                return m.start();
            }
        }
        return -1;
    }

    /**
     * Same straddle test as findAt, applied to WEB_URL matches.
     */
    private static int findUrl(String sourceContent, int end) {
        Matcher m = UrlUtils.WEB_URL.matcher(sourceContent);
        while (m.find()) {
            if (m.start() > end) {
                return -1;
            }
            if (m.start() < end && m.end() >= end) {
                return m.start();
            }
        }
        return -1;
    }

    /**
     * Same straddle test as findAt, applied to hashtag matches.
     */
    private static int findHashtag(String sourceContent, int end) {
        Matcher m = WbRegexUtils.HASHTAGS_PATTERN.matcher(sourceContent);
        while (m.find()) {
            if (m.start() > end) {
                return -1;
            }
            if (m.start() < end && m.end() >= end) {
                return m.start();
            }
        }
        return -1;
    }

    /**
     * 替换输入框所有@内容
     */
    public static String replaceAllInputAt(String content) {
        // Existing mention tags are copied verbatim, and only the text between them is passed to
        // replaceInputAtUser. An existing tag is therefore never converted twice.
        Matcher mcMTag = WbRegexUtils.AT_M_TAG_PATTERN.matcher(content);
        int lastEnd = 0;
        int begin = 0;
        int end = 0;

        StringBuilder replace = new StringBuilder();
        while (mcMTag.find()) {
            begin = mcMTag.start();
            end = mcMTag.end();

            if (lastEnd != begin) {
                replace.append(replaceInputAtUser(content.substring(lastEnd, begin)));
            }
            replace.append(mcMTag.group());
            lastEnd = end;
        }

        // lastEnd is still 0 only when no tag matched, so the whole content is converted.
        // Otherwise the tail after the last tag is converted.
        if (lastEnd == 0) {
            replace.append(replaceInputAtUser(content));
        } else if (lastEnd != content.length()) {
            replace.append(replaceInputAtUser(content.substring(lastEnd, content.length())));
        }
        return replace.toString();
    }

    /**
     * 替换输入框@内容
     */
    private static String replaceInputAtUser(String content) {
        // Null input returns null. Text with no @ match comes back as is.
        if (content == null) {
            return null;
        }
        Matcher mcInputAt = WbRegexUtils.AUTO_AT_PATTERN.matcher(content);
        int lastEnd = 0;
        int begin = 0;
        int end = 0;

        StringBuilder contentAfterReplace = new StringBuilder();
        while (mcInputAt.find()) {
            begin = mcInputAt.start();
            end = mcInputAt.end();

            if (begin != lastEnd) {
                contentAfterReplace.append(content.substring(lastEnd, begin));
            }

            // Drops the match's first character and trims the rest, so a match such as "@bob "
            // yields "bob" for the uid lookup.
            String name = mcInputAt.group().substring(1, end - begin).trim();
            long uid = AllCommonCallOtherModel.ContactModel.getUidByName(name);
            // A uid of 0 means the name was not resolved, and the typed text is kept unchanged.
            if (uid != 0) {
                contentAfterReplace.append(WbAtView.getMTagString(name, uid));
            } else {
                contentAfterReplace.append(mcInputAt.group());
            }
            lastEnd = end;
        }
        // lastEnd is 0 only when nothing matched, so the whole content is appended. Otherwise the
        // text after the last match is appended.
        if (lastEnd == 0) {
            contentAfterReplace.append(content);
        } else if (lastEnd != content.length()) {
            contentAfterReplace.append(content.subSequence(lastEnd, content.length()));
        }
        return contentAfterReplace.toString();
    }


    /**
     * 加强的UrlSpan,去除默认的下划线
     */
    public static class URLSpanNoUnderline extends URLSpan {
        /**
         * Decides both the colour and the click action.
         */
        protected SpanType mSpanType;
        /**
         * Extra data for the click; AT spans expect the uid as a Long here.
         */
        protected Object mObj;

        public static enum SpanType {URL, AT, SMILEY, HASHTAGS, UNKNOW }

        public URLSpanNoUnderline(String url) {
            this(url, SpanType.UNKNOW);
        }

        public URLSpanNoUnderline(String url, SpanType spanType) {
            super(url);
            mSpanType = spanType;
        }

        public URLSpanNoUnderline(String url, SpanType spanType, Object obj) {
            this(url, spanType);
            mObj = obj;
        }

        /**
         * The underline is cleared after super applies the link styling. Hashtags are drawn orange
         * and every other type teal.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);

            switch (mSpanType) {
                case HASHTAGS:
                    ds.setColor(0xFFE76812);// #e76812
                    break;
                default:
                    ds.setColor(0xFF3A7383);// #3a7383
                    break;
            }

        }

        public SpanType getSpanType() {
            return mSpanType;
        }

        /**
         * Two spans are equal when they share both the span type and the URL text.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof URLSpanNoUnderline) {
                URLSpanNoUnderline us = (URLSpanNoUnderline) o;
                if (us.mSpanType.equals(mSpanType) && us.getURL().equals(getURL())) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        /**
         * A trailing "@" or "......" is trimmed before dispatch. The AT and HASHTAGS cases cast
         * the widget's context to Activity, so those spans need a view hosted in an Activity.
         */
        @Override
        public void onClick(View widget) {
            Context context = widget.getContext();
            Intent intent = new Intent();
            String url = getURL();
            if (url.endsWith("@")) { //自动@人后的处理
                url = url.substring(0, url.lastIndexOf("@"));
            }
            if (url.endsWith("......")) { //超过字数的处理
                url = url.substring(0, url.lastIndexOf("......"));
            }
            switch (mSpanType) {
                case URL: {
                    intent.setClass(context, WebViewActivity.class);
                    intent.putExtra(WebViewActivity.EXTARS_WEBVIEW_RETURN, false);
                    intent.putExtra(WebViewActivity.EXTARS_WEBVIEW_URL, url);
                    intent.putExtra(WebViewActivity.EXTARS_WEBVIEW_NEED_TITLE, false);
                    context.startActivity(intent);
                    break;
                }
                case AT:
                    // Only a Long extra opens a profile. An AT span without a uid does nothing.
                    if (mObj instanceof Long) {
                        long uid = (Long) mObj;
                        AllCommonCallOtherModel.WeiboModel.gotoTweetProfileActivity((Activity) context,uid);
                    }
                    break;
                case HASHTAGS:
                    // Strips the first and last characters, so "#tag#" opens the list for "tag". A
                    // one-character URL is ignored.
                    if (url.length() > 1) {
                        String tagName = url.substring(1, url.length() - 1);
                        AllCommonCallOtherModel.WeiboModel.gotoHashTagsListActivity((Activity) context,tagName);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Adds no behaviour of its own. resolveUrl uses it for the click span over each URL.
     */
    public static class URLImageClickSpan extends URLSpanNoUnderline {
        public URLImageClickSpan(String url) {
            this(url, SpanType.UNKNOW);
        }

        public URLImageClickSpan(String url, SpanType spanType) {
            super(url, spanType);
        }

        public URLImageClickSpan(String url, SpanType spanType, Object obj) {
            super(url, spanType, obj);
        }
    }

    /**
     * Keeps the raw matched URL next to the drawn label image. resolveUrl sets it after
     * construction.
     */
    public static class UrlImageSpan extends ImageSpan {
        private String mUrl;

        public UrlImageSpan(Drawable b) {
            super(b);
        }

        public void setUrl(String url) {
            mUrl = url;
        }

        public String getUrl() {
            return mUrl;
        }
    }
}
