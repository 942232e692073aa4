/*
 * Limits the measured width of an EditText's content and turns smiley codes and @ markup in newly
 * typed or pasted text into image spans. filter measures the text the edit would produce. When
 * that exceeds the limit set by setMaxLength, it trims the incoming text from the end, one whole
 * smiley, one whole @ tag or one character at a time, and shows a toast. It then rebuilds the
 * incoming text as a SpannableString that carries the source spans, smiley spans and AtImageSpan
 * images, and records the resulting cursor position for getSelection. setMaxLength has to be
 * called first, because the limit starts at 0.
 */
package com.nd.schoollife.ui.common.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.NoCopySpan;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;

import com.common.android.utils.smiley.Smileyhelper;
import com.nd.schoollife.R;
import com.nd.schoollife.common.utils.ui.ToastUtil;
import com.nd.schoollife.ui.common.util.PostUtils;
import com.nd.schoollife.ui.common.util.TextViewUtils;
import com.product.android.utils.WbRegexUtils;
import com.product.android.utils.wbAtUtils.AtImageSpan;
import com.product.android.utils.wbAtUtils.WbAtView;

import java.util.regex.Matcher;

/**
 * 
 * 给帖子长度加入过滤器类
 *
 */
public class CustomCommentFilter implements InputFilter {


    /**
     * Compared with the width from PostUtils.getWordLength. While it is 0, non-empty input is
     * trimmed away entirely.
     */
    private int mMaxLength = 0;//最大长度
    /**
     * Set by filter to dstart plus the length of the kept input, which is where the cursor lands
     * after this edit.
     */
    private int mSelection;// 光标
    private Context mContext;
    private boolean mHasDone = false; 
    
    private float mTextSize = 30; 
    
    /**
     * 
     * @param 	context
     * 			上下文
     * @param 	tSize
     * 			字体尺寸（像素为单位）
     *
     */
    public CustomCommentFilter(Context context , float tSize){
    	this.mContext = context;
    	this.mTextSize = tSize;
    }
    
    
    @Override
    public CharSequence filter(CharSequence source, int start,
            int end, Spanned dest, int dstart, int dend) {
    	try{
	    	if (!TextUtils.isEmpty(source)) {
	    		// Measures the text before the cursor plus the new input plus the text after dend
	    		// in dest.
	    		int len = (int)PostUtils.getWordLength(dest.subSequence(0, dstart).toString() + source + dest.subSequence(dend, dest.length()), true, mMaxLength)[0];
	    		// The measured width is that of the whole text after the edit: dest before dstart,
	    		// then the new source, then dest after dend.
	    		if (len > mMaxLength) {
	    			while ((source.length() > 0) 
	    					&& (PostUtils.getWordLength(dest.subSequence(0, dstart).toString() + source + dest.subSequence(dend, dest.length()), true, mMaxLength)[0] > mMaxLength)) {
						// Each pass removes one unit from the end. That is a trailing smiley if
						// delSmileyFromString finds one (it returns the length to keep, or -1);
						// otherwise a trailing @ tag; otherwise a single character. The loop
						// repeats until the result fits or the input is gone.
						int delLen = Smileyhelper.getInstance().delSmileyFromString(source.toString(), source.length(), 1);
						if (delLen == -1) {
		    	    		delLen = delAtFromString(source.toString(), source.length());
		    	    		if (delLen == -1) {
		    	    			source = source.subSequence(0, source.length() - 1);
		    	    		}else{
		    	    			source = source.subSequence(0, delLen);
		    	    		}
		    	    	}else{
		    	    		source = source.subSequence(0, delLen);
		    	    	}
					}
	    			//提示最大字符数
	    			String fMaxLength = String.format(mContext.getResources().getString(R.string.post_conmment_auto_cut), mMaxLength);
	    			// The toast is shown whenever trimming happened, even when all of the input
	    			// was removed.
	    			ToastUtil.showShortToast(mContext, fMaxLength);
	    		}
	    		//获取新加数据的光标位置即长度
	    		mSelection = dstart + source.length();
	    		
	    		// Spans on the source are copied with their offsets shifted by start and clamped
	    		// to 0..end-start; NoCopySpan instances are skipped.
	    		SpannableString toSpan = new SpannableString(source);
	    		if (source instanceof Spanned) {
		            Spanned sp = (Spanned) source;
		            Object[] spans = sp.getSpans(start, end, Object.class);
		            for (int i = 0; i < spans.length; i++) {
		                if (spans[i] instanceof NoCopySpan) {
		                    continue;
		                }
		                int st = sp.getSpanStart(spans[i]) - start;
		                int en = sp.getSpanEnd(spans[i]) - start;
		                int fl = sp.getSpanFlags(spans[i]);
		                if (st < 0){
		                    st = 0;
		                }
		                if (st > end - start) {
		                    st = end - start;
		                }
		                if (en < 0){
		                    en = 0;
		                }
		                if (en > end - start) {
		                    en = end - start;
		                }
		                toSpan.setSpan(spans[i], st, en, fl);
		            }
		        }
	    		
	    		// Smiley spans are built from the kept source and copied with the same clamping.
	    		// They are also capped at toSpan's length, because trimming may have made the
	    		// source shorter than end - start.
	    		SpannableString spannable = Smileyhelper.getInstance().getSmileySpannableString(source.toString(), 1);
	    		//复制表情span
				Object[] spans = spannable.getSpans(start, end, Object.class);
				for (int i = 0; i < spans.length; i++) {
					if (spans[i] instanceof NoCopySpan) {
		                continue;
					}
				    int st = spannable.getSpanStart(spans[i]) - start;
				    int en = spannable.getSpanEnd(spans[i]) - start;
				    int fl = spannable.getSpanFlags(spans[i]);
					if (st < 0) {
						st = 0;
					}
					if (st > end - start) {
						st = end - start;
					}
					if (en < 0) {
						en = 0;
					}
					if (en > end - start) {
						en = end - start;
					}
					toSpan.setSpan(spans[i], Math.min(toSpan.length(),st), Math.min(toSpan.length(),en), fl);
				}
	    		//限定@
				final Matcher mcMTag = WbRegexUtils.AT_M_TAG_PATTERN.matcher(source);
	    		while (mcMTag.find()) {
	    			String strMTag = source.subSequence(mcMTag.start(), mcMTag.end()).toString();
	    	    	String strAt = WbAtView.getOnlyAtContent(strMTag);
	    	    	AtImageSpan isAtName = new AtImageSpan(TextViewUtils.drawMTagBitmapDrawable(mContext, (int)mTextSize, strAt), strMTag, DynamicDrawableSpan.ALIGN_BOTTOM);
	    			toSpan.setSpan(isAtName, mcMTag.start(), mcMTag.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				return toSpan;
	    	}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return source;

    }
    
    /**
     * 
     * 设置保留最大字节长度
     * 
     * @param 	length
     * 			最大字节长度
     *
     */
    public void setMaxLength(int length){
    	mMaxLength = length;
    }
    
    
    /**
     * 
     * 删除编辑字符串中的@名字
     * 
     * 注意该方法使用前必须判断source中是否存在smiley
     * 
     * @return 	int 
     * 			删除@名字后的长度
     *
     */
    public int delAtFromString(String source, int length){
    	// Scans the first length characters and keeps the last @ tag match. Its start is returned
    	// as the length to keep only if that tag ends exactly at length; for example, a tag at
    	// 3..10 with length 10 gives 3. Empty input, no match, or text after the last tag gives
    	// -1.
    	CharSequence tempSource;
    	if (TextUtils.isEmpty(source)) {
    		return -1;
		}else{
			tempSource = source.substring(0, length);
			int start = 0;
			int end = 0;
    		final Matcher mcMTag = WbRegexUtils.AT_M_TAG_PATTERN.matcher(tempSource);
    		while (mcMTag.find()) {
    			start = mcMTag.start();
    			end = mcMTag.end() ;
    		}
    		if (end == 0 || end != length) {
    			return -1;
			}else{
				return start;
			}
		}
    }
    

    /**
     * @return 	光标
     * 
     * <p>Description:
     * <p>该方法用于输入内容响应事件中用来获取设置光标的依据
     */
    public int getSelection() {
        // Holds 0 until filter first processes non-empty input.
        return mSelection;
    }
    
    public void setHasDone(boolean b) {
		mHasDone = b;
	}
    
    public boolean getHasDone(){
    	return mHasDone;
    }
    
    
}
