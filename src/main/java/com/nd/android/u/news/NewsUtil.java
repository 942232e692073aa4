/*
 * Formatting helpers for news screens. Heat values are scaled to thousands or ten-thousands with
 * resource patterns. A rendered label is placed as an image span at the start of a topic summary.
 * Error text is chosen from the network state and a forum result. IncludeLineSpacingExtraImageSpan
 * draws that label lifted off the line bottom by extra spacing.
 */
package com.nd.android.u.news;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.common.android.utils.NetWorkUtils;
import com.nd.android.forumsdk.business.bean.ForumErrorBean;
import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.product.android.business.ApplicationVariable;
import com.product.android.utils.ContentUtils;

import java.text.DecimalFormat;

public class NewsUtil {
	/** 热度相关 */
	public static String formatHeat(float hot, Context ctx) {
		DecimalFormat fmt = new DecimalFormat();
		// Negative values also take this branch.
		if (hot < 1000) {
			fmt.applyPattern(ctx.getResources().getString(
					R.string.str_news_heat_less_thousand));
			return fmt.format(hot);
		} else if (hot >= 1000 && hot < 10000) {
			fmt.applyPattern(ctx.getResources().getString(
					R.string.str_news_heat_thousand));
			return fmt.format(hot);
		} else {
			// Above 10000 the value is shown in ten-thousands. 25000 gives 2.5 with the _1
			// pattern, and 30000 gives 3 with the _2 pattern, since 30000 % 10000 is 0.
			float hot_t = hot / 10000;
			if (hot % 10000 == 0) {
				fmt.applyPattern(ctx.getResources().getString(
						R.string.str_news_heat_more_than_ten_thousand_2));
			} else {
				fmt.applyPattern(ctx.getResources().getString(
						R.string.str_news_heat_more_than_ten_thousand_1));
			}
			return fmt.format(hot_t);
		}
	}

	/**
	 * 设置话题资讯摘要字体的样式
	 * 
	 * @param content
	 * @param source
	 * @return
	 */
	public static SpannableString resolveTopicNewsSummary(Context context, String content, SpannableString source) {
		if (source == null) {
			source = new SpannableString(content);
		}
		IncludeLineSpacingExtraImageSpan span = new IncludeLineSpacingExtraImageSpan(getImageSpanDrawble(context, null));
		// The span covers the first two characters, so the text needs at least two of them, or
		// setSpan throws IndexOutOfBoundsException. A null summary gives the default label.
		source.setSpan(span, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return source;
	}

	/**
	 * 获取ImgaeSpan中的Drawbale对象(标识摘要)
	 * @param context
	 * @return
	 */
	public static Drawable getImageSpanDrawble(Context context, String summary) {
		LayoutInflater lf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        // Inflated with no parent, the TextView is used only so it can be drawn into a drawable.
        TextView textView = (TextView) lf.inflate(R.layout.topic_news_summary_textview, null); 
        if (summary == null) {
        	textView.setText(R.string.topic_news_summary);
		}else {
			textView.setText(summary);
		}
        
        textView.setBackgroundResource(R.drawable.bg_topic_news_summary);
		return ContentUtils.getImageSpanDrawble(context, textView);
	}
	
	/**
     * 返回网络错误信息
     * 
     * @return
     */
    public static String getErrorMsg(String msg, ForumResultBase forumResultBase) {

        String errorMsg;
        Context context = ApplicationVariable.INSTANCE.applicationContext;
        // Precedence is: no network (checked only when the context exists), then the error bean
        // message, then the result message, then msg.
        if (context != null && !NetWorkUtils.JudgeNetWorkStatus(context)) {
            errorMsg = context.getResources().getString(R.string.network_error_to_set_network);
            return errorMsg;
        }

        if (forumResultBase != null) {
            ForumErrorBean forumErrorBean = forumResultBase.getErrorBean();
            
            // 服务端约定使用ErrorBean进行错误输出
            if (forumErrorBean != null && !TextUtils.isEmpty(forumErrorBean.getMsg())) {
                errorMsg = forumErrorBean.getMsg();
                return errorMsg;
            } else if (!TextUtils.isEmpty(forumResultBase.getResultMsg())) {
                errorMsg = forumResultBase.getResultMsg();
                return errorMsg;
            }
        }
        return msg;
    }
    
    /**
	 * ImageSpan中使用，修改图片和文字的间距
	 */
	public static class IncludeLineSpacingExtraImageSpan extends ImageSpan {

		public IncludeLineSpacingExtraImageSpan(Drawable b) {
			super(b);
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start,
				int end, float x, int top, int y, int bottom, Paint paint) {
			Drawable b = getDrawable();
			canvas.save();

			// Aligns the drawable's bottom with the line bottom, then lifts it by the
			// news_margin_3 dimension. For example, bottom 60, bounds bottom 40 and margin 3 give
			// 17.
			int transY = bottom - b.getBounds().bottom;
			transY -= ApplicationVariable.INSTANCE.applicationContext.getResources().getDimensionPixelSize(R.dimen.news_margin_3);
			if (mVerticalAlignment == ALIGN_BASELINE) {
				int textLength = text.length();
				// Scans the whole text, not just start to end. One letter or digit anywhere lifts
				// the drawable by the font descent, so 17 becomes 12 with a descent of 5.
				for (int i = 0; i < textLength; i++) {
					if (Character.isLetterOrDigit(text.charAt(i))) {
						transY -= paint.getFontMetricsInt().descent;
						break;
					}
				}
			}

			canvas.translate(x, transY);
			b.draw(canvas);
			// restore undoes the translate, so later drawing on this canvas is unaffected.
			canvas.restore();
		}

	}
}
