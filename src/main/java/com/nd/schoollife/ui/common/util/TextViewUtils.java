/*
 * Text helpers for the post and search screens: they estimate how many characters fit in a number
 * of lines, cut a search snippet around a keyword, color the first case-insensitive keyword match,
 * and render @ names as image spans. resolveSearchPostContent chains these steps. It reduces @
 * markup to its display text, adds smiley spans, colors the keyword on that same SpannableString,
 * then hands it to ContentUtils for @ and URL coloring. insertAtName and CustomCommentFilter both
 * use drawMTagBitmapDrawable to draw a name into a bitmap that stands in for the full @ markup in
 * an EditText.
 */
package com.nd.schoollife.ui.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.common.android.utils.smiley.Smileyhelper;
import com.nd.schoollife.R;
import com.nd.schoollife.common.utils.ui.DisplayUtil;
import com.product.android.utils.ContentUtils;
import com.product.android.utils.wbAtUtils.AtImageSpan;
import com.product.android.utils.wbAtUtils.WbAtView;

import java.util.Locale;

/**
 * 
 * 处理文字的工具类
 * 
 */
public final class TextViewUtils {

	private TextViewUtils() {

	}

	/**
	 * 
	 * 指定行数内显示多少个字符
	 * 
	 * @param mCtx
	 *            上下文
	 * @param detPadding
	 *            文本左右填充的距离,单位dp
	 * @param textSize
	 *            textSize
	 * @param line
	 *            行数
	 * @return int 显示多少个字符
	 * 
	 */
	public static int getMaxTextCount(Context mCtx, int detPadding,
			float textSize, int line) {
		// The count is the usable pixel width divided by the text size, times the line count,
		// truncated. For example, a 720 px screen, 40 px of padding after conversion, size 30 and
		// 2 lines give 680 / 30 * 2 = 45.3, returned as 45.
		int width = DisplayUtil.getScreenWidth(mCtx);
		int dPadding = DisplayUtil.dip2px(mCtx, detPadding);
		int maxChar = (int) (((width - dPadding) / textSize) * line);
		return maxChar;
	}

    /**
     * 
     * 截取搜索内容中以关键字为中心的某一长度的字串("美食广场"在"今天## 是否去美食广场办事"字串中长度为2，英文字符为1，汉字为2)
     * 
     * @param 	content
     * 			文本内容
     * @param 	key
     * 			搜索关键字
     * @param 	length
     * 			字串长度(英文字符为1，汉字为2)
     * @return 	String
     * 			截取后的字符串
     *
     */
	public static String extractString(String content,String key,int length){
		String extract="";
		if(TextUtils.isEmpty(content)){
			return "";
		}else if(content.contains(key)){//如果文本中包含关键字
			// Widths here come from PostUtils.getWordLength: element [0] is used as a measured
			// width and element [1] as a character index to cut at.
			int keyLen=(int)PostUtils.getWordLength(key, true, length)[0];//关键字的长度
			String prefix="";//关键字前缀
			String keyPost="";//关键字后缀
			String beforePre="";//前缀前面的字串
			String afterKey="";//后缀后面的字串
			int index=content.indexOf(key);//得到关键字在文本中的位置
			beforePre=content.substring(0,index);
			afterKey=content.substring(index+key.length());
			// length now holds the width left for the text around the key.
			length=length-keyLen;
            //截取长度达不到关键字宽度时，按原截取长度截取关键字
            if(length<=0){
                // The key alone is wider than the budget, so only part of the key is returned, cut
                // at the index getWordLength gives for the original budget.
                int prepos=(int)PostUtils.getWordLength(key, true, length+keyLen)[1];
                extract=key.substring(prepos);
                return extract;
            }
			// The remaining width is split, with the odd unit going before the key; for example, 7
			// gives 3 after and 4 before.
			int keyPostNum=length/2;
			int prefixNum=length-keyPostNum;
			int prefixLen=(int)PostUtils.getWordLength(beforePre, true, 0)[0];
			int keyWordLen=(int)PostUtils.getWordLength(afterKey, true, 0)[0];
			int prepos=0;
			int keyPostPos=0;
			// Rebalances the split. If the text before the key is wider than its share but the
			// text after is narrower than its share, the unused after-width goes to the before
			// side. If the text before fits, it is kept whole and the rest goes after. For
			// example, budget 10, key width 4, before width 8 and after width 1: shares of 3 and 3
			// become 5 before and 1 after, so "..." is prepended and nothing is appended.
			if(prefixLen>prefixNum){
				if(keyWordLen<keyPostNum){
					prefixNum=length-keyWordLen;
					keyPostNum=keyWordLen;
				}else{
					prefixNum=length-keyPostNum;
				}
			}else{
				prefixNum=prefixLen;
				keyPostNum=length-prefixNum;
			}
			if(prefixNum<prefixLen){
				prefix="...";
			}if(keyPostNum<keyWordLen){
				keyPost="...";
			}
			// Drops prefixLen - prefixNum of width from the start of the text before the key (3 in
			// the example above), keeping the part nearest the key.
			if(prefixLen>prefixNum){
				prepos=(int)PostUtils.getWordLength(beforePre, true, prefixLen-prefixNum)[1];
			}
			keyPostPos=(int)PostUtils.getWordLength(afterKey, true, keyPostNum)[1];
			beforePre=prefix+beforePre.substring(prepos);
			afterKey=afterKey.substring(0, keyPostPos)+keyPost;
			extract=beforePre+key+afterKey;
		}else{
			// With no keyword match, the start of content is kept, cut at the index reported for a
			// budget of length + 2.
			int lastpos=(int)PostUtils.getWordLength(content, true, length+2)[1];
			extract=content.substring(0, lastpos);
		}
		return extract;
	}
    
    
    /**
     * 
     * 设置textview多行文字中的某行文字为变色
     * 
     * @param 	content
     * 			文本
     * @param 	key
     * 			关键字
     * @param 	color
     * 			颜色
     * @return 	CharSequence
     * 			设置过颜色的文字
     *
     */
	public static CharSequence colorText(String content, String key, int color){
		CharSequence sh = null;
		// Null content is treated as empty, so a SpannableStringBuilder is always returned.
		if (content == null) {
			content = "";
		}
		if (TextUtils.isEmpty(key)) {
			sh = new SpannableStringBuilder(content);	
			return sh;
		}else{
			//转化成小写字母
			key = key.toLowerCase(Locale.getDefault());
			String toLowerContent = content.toLowerCase(Locale.getDefault());
			if (toLowerContent.contains(key)) {
				int begIndex = toLowerContent.indexOf(key);
				sh = new SpannableStringBuilder(content);	
			
				ForegroundColorSpan redSpan = new ForegroundColorSpan(color);
				//这里要注意,第三个参数是结束is的位置,所以要从索引start+该匹配字符串的长度
				((SpannableStringBuilder) sh).setSpan(redSpan,
									begIndex,
									begIndex + key.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				return sh;
			}else{
				sh = new SpannableStringBuilder(content);	
				return sh;
			}
		}
	}
	
	/**
     * 
     * 设置textview多行文字中的某行文字为变色
     * 
     * @param 	content
     * 			文本
     * @param 	key
     * 			关键字
     * @param 	color
     * 			颜色
     * @param ss
     * @return 	SpannableString
     * 			设置过颜色的文字
     *
     */
	public static SpannableString colorText(String content, String key, int color,SpannableString ss){
		// Returns ss untouched when there is nothing to match. Otherwise ss itself is changed in
		// place and returned, so content has to be the text that ss holds.
		if (TextUtils.isEmpty(content)||TextUtils.isEmpty(key)) {
			return ss;
		}else{
			//转化成小写字母
			key = key.toLowerCase(Locale.getDefault());
			String toLowerContent = content.toLowerCase(Locale.getDefault());
			if (toLowerContent.contains(key)) {
				int begIndex = toLowerContent.indexOf(key);
			
				ForegroundColorSpan redSpan = new ForegroundColorSpan(color);
				//这里要注意,第三个参数是结束is的位置,所以要从索引start+该匹配字符串的长度
				ss.setSpan(redSpan,
									begIndex,
									begIndex + key.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				return ss;
			}else{
				return ss;
			}
		}
	}
	
    /**
	 * 
	 * 将帖子内容中的"@"相关符号化
	 * 
	 * @param context
	 * @param sourceContent
	 *            还没有处理的源帖子内容
	 * @return CharSequence
	 */
	
	public static CharSequence resolveSearchPostContent(Context context, String sourceContent,String key,int color) {
		if (TextUtils.isEmpty(sourceContent)) {// 如果为空
			return "";
		}

		// 对m标签的处理
		String strMOnly = WbAtView.getOnlyAtContent(sourceContent);
		
		// Every later step works on this SpannableString, so keyword offsets found in strMOnly
		// line up with its text.
		SpannableString spannable = Smileyhelper.getInstance().getSmileySpannableString(strMOnly, 1, 18);
		//设置关键字变色
		SpannableString sh = colorText(strMOnly,key,color,spannable);
		// 设置@ 相关变色
		sh = ContentUtils.resolveAt(sh.toString(),sourceContent,sh);
		// 设置URL相关变色
		return ContentUtils.resolveUrl(context,sh.toString(),sh);
	}
	
	/**
	 * 往界面上当前光标处插入@名
	 * 
	 * @param 	ctx
	 * 			当前Context
	 * @param 	content
	 * 			@html字串
	 * @param 	textView
	 * 			插入@名的EditText
	 * 
	 */
    public static void insertAtName(final Context ctx, String content, final EditText textView) {
    	// Nothing is inserted for empty content or when the @ markup yields no display name.
    	if (!TextUtils.isEmpty(content)) {
    		
    		float textSize = textView.getTextSize();
	    	// 对m标签的处理
    		String strAt = WbAtView.getOnlyAtContent(content);
    		
    		// 当strAt为空时，不进行处理，直接返回
    		if (!TextUtils.isEmpty(strAt)) {
    			// The span covers the whole markup, so the EditText keeps the full content as its
    			// text while showing only the drawn name. The text goes in at the selection start,
    			// and focus is requested afterwards.
    			SpannableString strMTag = new SpannableString(content);
    			AtImageSpan isAtName = new AtImageSpan(drawMTagBitmapDrawable(ctx, textSize, strAt), content, DynamicDrawableSpan.ALIGN_BOTTOM);
    			strMTag.setSpan(isAtName, 0, strMTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            	textView.getText().insert(textView.getSelectionStart(), strMTag);
            	textView.requestFocus();
    		}
    	}
        
    }
    
    
    /**
     * 将@名字绘制成图片
     * 
     * @param 	ctx
     * 			当前Context
     * @param 	textSize
     * 			当前插入字串的字体大小
     * @param 	text
     * 			插入的字串
     * @return 	BitmapDrawable 
     * 			处理过后的BitmapDrawable
     *
     */
    @SuppressWarnings("deprecation")
	public static BitmapDrawable drawMTagBitmapDrawable(Context ctx, float textSize, String text) {
    	BitmapDrawable bdSpan = null;
    	// Returns null for empty text; callers pass the result straight into AtImageSpan.
    	if (TextUtils.isEmpty(text)) {
    		return null;
    	}else{
    		//计算名字长度
    		float[] len = PostUtils.getWordLength(text, false, 11);

    		//截取尾部，保留名字长度在11之内
    		if (len[0] > 11) {	
    			// Names measured wider than 11 are cut at the index getWordLength gives for a
    			// budget of 11, and "..." is appended.
    			text = text.substring(0, (int)len[1]) + "...";
    		}
    		Resources res = ctx.getResources();
	    	Paint paint = new Paint();
	    	paint.setAntiAlias(true); 
	        paint.setFilterBitmap(true); 
	        paint.setTextSize(textSize);   
	        paint.setColor(res.getColor(R.color.cor_square_message_item_from_tv));
	        Rect bounds=new Rect();
	        paint.getTextBounds(text, 0, text.length(), bounds);
	        // The bitmap is the measured text bounds plus 4 px in each direction, and the baseline
	        // is drawn 4 px above the bounds height.
	        Bitmap bitmap=Bitmap.createBitmap(bounds.width()+4, bounds.height()+4, Bitmap.Config.ARGB_8888);
	        Canvas canvas=new Canvas(bitmap);
	        canvas.drawText(text, 0, bounds.height()-4, paint);
	        canvas.save(Canvas.ALL_SAVE_FLAG);   
	        canvas.restore();
	        bdSpan = new BitmapDrawable(res, bitmap);
	        // The bounds match the bitmap size, so the span takes up exactly that area in the
	        // line.
	        bdSpan.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
    	}
    	
    	return bdSpan;
    }

}
