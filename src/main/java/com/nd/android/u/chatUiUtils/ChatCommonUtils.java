/*
 * Turns raw chat text into display text: changeToSpan draws smileys and then lays clickable,
 * colored spans over each URL or phone-number match, while getSmileySpannableString colors the
 * audio label of an unread audio message. analyseOldMessage reduces a stored message body to a
 * preview string according to its content type, and hands plain text to analyseContent, which cuts
 * the &<fmt> trailer and rebuilds inline image markers. analyMessageByJSON parses a JSON string
 * and returns null instead of throwing. Several methods read strings and resources through the
 * context held in IMSdkEntry.INSTANCE, so that context must be set before they are called.
 */
package com.nd.android.u.chatUiUtils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;

import com.common.android.utils.StringUtils;
import com.common.android.utils.smiley.Smileyhelper;
import com.nd.android.u.allCommonUtils.UrlUtils;
import com.nd.android.u.chat.R;
import com.nd.android.u.controller.ResMapper;
import com.nd.android.u.controller.factory.ChatDaoFactory;
import com.nd.android.u.controller.factory.MessageFactory;
import com.nd.android.u.controller.innerInterface.IDbDataSupplier;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.ui.msg_num_click.MsgNumClick_Phone;
import com.nd.android.u.ui.msg_num_click.NumClickableSpan;
import com.product.android.commonInterface.chat.ErpInfo;

import ims.IMSdkEntry;
import ims.utils.CommUtil;

import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatCommonUtils {

	/**
	 * 获取屏幕参数
	 */
	public static DisplayMetrics getMetrics() {
		// Reads the SDK-wide context rather than one passed in, so IMSdkEntry.INSTANCE.context
		// must already be set when this is called.
		return IMSdkEntry.INSTANCE.context.getResources().getDisplayMetrics();
	}
	/**
	 * Builds the smiley-rendered text first, then replaces the range of each URL-pattern match in
	 * the builder with a styled copy; the match offsets come from temp, so the smiley pass must
	 * leave the text's length unchanged for the ranges to line up.
	 */
	public static SpannableStringBuilder changeToSpan(Context context, String temp, boolean needSid) {
        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        SpannableString s = Smileyhelper.getInstance().getSmileySpannableString(temp, 0);
        spannableStringBuilder.append(s);
        // 匹配URL
        Matcher rt_m = UrlUtils.ALL_PATTERN_URL.matcher(temp);
        while (rt_m.find()) 
        {
        	int startIndex = rt_m.start();
        	int endIndex = rt_m.end();
        	String urltext1 = temp.substring(startIndex, endIndex);
            SpannableString us1 = new SpannableString(urltext1);
            if (UrlUtils.isUrl(urltext1)) 
            {
                // A real URL gets its link span from Smileyhelper.getHtml, with needSid passed
                // through, and then the link color over its whole length.
                us1 = Smileyhelper.getInstance().getHtml(us1, urltext1, needSid);
                us1.setSpan(new ForegroundColorSpan(0xFF1173D1), 0, urltext1.length(), 33);
            } 
            else if(UrlUtils.isPhone(urltext1))
            {
                // All three phone branches attach the same click span and color, so a 10-character
                // number with no dash is styled the same whether or not isTelPhone accepts it.
                if(urltext1.length() == 10 && urltext1.indexOf("-") == -1)
                {
                    if(UrlUtils.isTelPhone(urltext1))
                    {
                        NumClickableSpan cs = new NumClickableSpan(new MsgNumClick_Phone(context, urltext1));
                        us1.setSpan(cs, 0, urltext1.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        us1.setSpan(new ForegroundColorSpan(0xFF1173D1), 0, urltext1.length(), 33);
                    }
                    else
                    {
                        NumClickableSpan cs = new NumClickableSpan(new MsgNumClick_Phone(context, urltext1));
                        us1.setSpan(cs, 0, urltext1.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        us1.setSpan(new ForegroundColorSpan(0xFF1173D1), 0, urltext1.length(), 33);
                    }
                }
                else
                {
                    NumClickableSpan cs = new NumClickableSpan(new MsgNumClick_Phone(context, urltext1));
                    us1.setSpan(cs, 0, urltext1.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    us1.setSpan(new ForegroundColorSpan(0xFF1173D1), 0, urltext1.length(), 33);
                }
            }
            // A match that passes neither check is still written back, as a copy of the raw
            // substring with no spans.
            spannableStringBuilder.replace(startIndex, endIndex, us1);
        }

        return spannableStringBuilder;
    }
	/**
	 * Returns null for null, empty or unparseable input, so callers must check for null rather
	 * than catch JSONException.
	 */
	public static JSONObject analyMessageByJSON(String json)
	  {
	      JSONObject jsonObj = null;
	      if(json != null && !"".equals(json))
	      {
	          try {
	              jsonObj = new JSONObject(json);
	          }
	          catch (JSONException e) {
	              e.printStackTrace();
	              jsonObj = null;
	          } catch (RuntimeException e) {
                e.printStackTrace();
                jsonObj = null;
              }
	      }
	      return jsonObj;
	  }
	
	/**
	 * 聊天界面小表情
	 */
    public static SpannableString getSmileySpannableString(String src, int id,String sGenerateId) {
        String audioText = IMSdkEntry.INSTANCE.context.getString(ResMapper.INSTANCE.MSG_AUDIO);
        SpannableString sp = Smileyhelper.getInstance().getSmileySpannableString(src, id, 16);
        if (!StringUtils.isEmpty(src)) {
            if (src.equals(audioText)) {
                // The category comes from the generate id; it picks both the message object and
                // the DAO whose getData fills it, and the content type and read flag are checked
                // only when getData returns true.
                final int nCategory = CommUtil.getCategoryFromGenerateId(sGenerateId);
                final IMessageDisplay message = MessageFactory.INSTANCE.getMessage(nCategory,"0",0);
                final IDbDataSupplier did = message.getDbOperationSupport();
                if (ChatDaoFactory.getInstance().get(nCategory).getData(did)) {
                    int nContentType = message.getMessageContentType();
                    // Content types 3 and 20480 are the ones analyseOldMessage maps to the audio
                    // label.
                    if ((nContentType == 3 || nContentType == 20480) && !message.isRead()) {
                        sp.setSpan(new ForegroundColorSpan(0xFFFF0000), 0, sp.length(), 33);
                    }
                }
            }
        }
        return sp;
    }
    /**
     * Type 101 is parsed as ErpInfo JSON and replaced by its task title; type 0 goes through
     * analyseContent; types 3 and 20480 become the audio label and types 80 and 20481 the file
     * label; other types and empty src come back unchanged.
     */
    public static String analyseOldMessage(String src, int contentType) {
        if (!TextUtils.isEmpty(src)) {
            if(contentType == 101)
            {
                ErpInfo erpInfo = new ErpInfo();
                erpInfo.parseFromJson(src);
                src = erpInfo.tasktitle;
                return src;
            }
            switch (contentType) {
                case 0:
                    src = analyseContent(src);
                    break;
                case 3:
                case 20480:
                    src = IMSdkEntry.INSTANCE.context.getString(R.string.chat_audio);
                    break;
                case 80:
                case 20481:
                    src = IMSdkEntry.INSTANCE.context.getString(R.string.chat_file);
                    break;
                default:
                    break;
            }
        }
        return src;
    }
    /**
     * Each start tag has the same text as its end tag; analyseContent tells them apart by the side
     * the & sits on, as in &<fmt>…<fmt>& and &<img>…<img>&.
     */
    private static final String FMGSTART = "<fmt>";
    private static final String FMTEND = "<fmt>";
    private static final String IMGSTART = "<img>";
    private static final String IMGEND = "<img>";
    
	/**
	 * Turns carriage returns into newlines, drops everything from &<fmt> onward, then rewrites
	 * image markers. An empty &<img><img>& pair is simply removed; otherwise the image table after
	 * &<img> puts placeholders back into the text that comes before it.
	 */
	private static String analyseContent(String src)
    {
	    src = src.replace('\r', '\n');
	    
        String dataTmp = src;
        
        int fmt_start = dataTmp.indexOf("&" + FMGSTART);
        int fmt_end = dataTmp.indexOf(FMTEND + "&");
        
        // The trailer is cut only when its closing marker follows the opening one; for
        // "hi&<fmt>x<fmt>&", fmt_start is 2 and fmt_end is 9, so the result is "hi".
        if(fmt_start > -1 && fmt_end > fmt_start)
        {
            dataTmp = dataTmp.substring(0, fmt_start);
        }

        final String IMAGE_TEXT = IMSdkEntry.INSTANCE.context.getString(R.string.chat_img);
        String img_start_s = "&"+IMGSTART;
        String img_end_s = IMGEND + "&";
        //是否含有截图消息
        StringBuffer data = new StringBuffer();
        if(dataTmp.indexOf(img_start_s + img_end_s) > -1)
        {
            dataTmp = dataTmp.replace(img_start_s + img_end_s, "");
        }
        else
        {
            int img_start = dataTmp.indexOf(img_start_s);
            int img_end = dataTmp.indexOf(img_end_s);
            if(img_start > -1 && img_end > -1)
            {
                String imgTmp = "";
                String textTmp = "";

                // Only the text before the first &<img> (tmp) and the segment right after it (the
                // image table) are used.
                String[] dataArray = dataTmp.split(img_start_s);
                int len = 0;
                if((len = dataArray.length) > 1)
                {
                    String tmp = dataArray[0];
                    String tmp1 = dataArray[1];
                    // The table starts with *, so entry 0 is empty and the loop begins at 1; the
                    // last entry still carries the <img>& closer, which is stripped inside the
                    // loop.
                    String[] imageArray = tmp1.split("\\*");
                    
                    if((len = imageArray.length) <= 1)
                    {
                        // Malformed tables fall back to dataTmp, which is the text with only the
                        // format trailer removed.
                        return dataTmp;
                    }
                    
                    int index = 0;
                    for(int i = 1; i< len; i++)
                    {
                        imgTmp = imageArray[i];
                        if(i == len -1)
                        {
                            imgTmp = imgTmp.replace(img_end_s, "");
                        }
                        // Each entry is siteType:site[:extra]. For tmp "ab c" and entry "1:2",
                        // "ab" is copied, the image label is appended and index becomes 3; the
                        // tail "c" is added after the loop, so the character at position 2 is
                        // replaced by the label.
                        String[] imageDatas = imgTmp.split(":");
                        if(imageDatas.length <= 1)
                        {
                            return dataTmp;
                        }
                        int siteType = -1;
                        int site = -1;
                        try {
                            siteType = Integer.parseInt(imageDatas[0]);
                            site = Integer.parseInt(imageDatas[1]);
                            
                            if(site != 0)
                            {
                                // Text from the previous index up to site is copied; a site of 0
                                // copies nothing.
                                textTmp = tmp.substring(index, site);
                                data.append(textTmp);
                            }
                            
                            // index skips one character past site, the placeholder character the
                            // image took.
                            index = site + 1;
                            if(siteType == 257)
                            {
                                data.append(img_start_s + imageDatas[2] + img_end_s);
                            }
                            else
                            {
                                data.append(IMAGE_TEXT);
                            }
                        } catch (Exception e) {
                            return dataTmp;
                        }
                    }
                    
                    // Appends whatever text follows the last image position.
                    if(index < tmp.length())
                    {
                        textTmp = tmp.substring(index);
                        data.append(textTmp);
                    }
                    dataTmp = data.toString();
                    
                }
            }
        }
        return dataTmp;
    }
}
