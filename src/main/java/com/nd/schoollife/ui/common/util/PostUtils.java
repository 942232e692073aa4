/*
 * Text and data helpers for posts and comments: weighted character counting, @-mention parsing and
 * normalising, truncation of long post text for previews, post/comment bean conversions, image
 * upload and URL lookup through the file-storage interface, and short display formats.
 * dealLongPost computes a weighted length budget from the screen width, and processLongPost cuts
 * the text to fit it. To do so it finds URL, @ and smiley spans, sorts them, measures the plain
 * gaps with getWordLength, and treats each span as an unsplit unit with a fixed weight. Mention
 * handling relies on the WbRegexUtils patterns.
 */
package com.nd.schoollife.ui.common.util;

import android.content.Context;
import android.graphics.Point;
import android.text.SpannableString;
import android.text.TextUtils;

import com.common.android.utils.StringUtils;
import com.common.android.utils.UrlUtils;
import com.common.android.utils.http.HttpException;
import com.nd.android.forumsdk.business.bean.result.PostInfoBean;
import com.nd.android.u.filestoragesystem.business.bean.UploadImageParams;
import com.nd.android.u.filestoragesystem.externalInterface.FileUtilFactory;
import com.nd.schoollife.common.bean.result.CommentInfoBean;
import com.nd.schoollife.common.bean.structure.TagPosition;
import com.nd.schoollife.common.utils.ui.DisplayUtil;
import com.nd.schoollife.common.utils.ui.LogUtil;
import com.nd.schoollife.schoollifeinterfaceImpl.CallOtherModel;
import com.product.android.business.ApplicationVariable;
import com.product.android.utils.ContentUtils;
import com.product.android.utils.WbRegexUtils;
import com.product.android.utils.wbAtUtils.WbAtView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 帖子有关的工具类
 */
public final class PostUtils {
    private final static String TAG = "PostUtils";
    /**
     * 回复/评论字数限制
     */
    public final static int MAX_SIZE_OF_REPLY = 140;         // 回复框字数限制
    public final static int WARN_SIZE_OF_REPLY = 70;         // 提醒字数限制
    /**
     * The comment limit and its warning threshold sit 100 apart; the reply pair sits 70 apart.
     */
    public final static int MAX_SIZE_OF_COMMENT = 5000;
    public final static int WARN_SIZE_OF_COMMENT = 4900;

    /**
     * 帖子相关的限制
     */
    public final static int MAX_NUM_OF_PIC = 9;  // 最多上传图片数
    public final static int MAX_SIZE_OF_POST = 5000;  // 帖子内容字数限制

    /**
     * 帖子回复标签的正则匹配及其所用到的字段
     */
    private static String R_TAG_STRING_BEGIN	= "<ReplyTo [0-9]+>";
    public static String R_TAG_STRING_END 	    = "</ReplyTo>";
    private static String R_AT_PATTERN_STRING = ".+?";
    public static final Pattern R_TAG_BEGIN_PATTERN  = Pattern.compile(R_TAG_STRING_BEGIN);
    /**
     * This pattern matches a whole "<ReplyTo digits>name</ReplyTo>" tag. The reluctant ".+?" keeps
     * adjacent tags as separate matches.
     */
    public static final Pattern AT_R_TAG_PATTERN      = Pattern.compile(R_TAG_STRING_BEGIN + R_AT_PATTERN_STRING + R_TAG_STRING_END);
    /**
     * The lookahead matches the shortest text that is followed by "</ReplyTo>" without consuming
     * the closing tag.
     */
    public static final Pattern AT_R_USER_PATTERN     = Pattern.compile(".+?(?=" + R_TAG_STRING_END + ")");


    private PostUtils(){}


    /**
     * 计算字符长度：码点0-255的字符记0.5，其他字符记1
     * 返回值[0]为总长度，[1]为长度不超过size的字符个数
     */
    public static float[] getWordLength(String processStr, boolean flag, int size) {
        // With flag set, the text is first reduced by WbAtView.getOnlyAtContent, and both results
        // describe the reduced text.
        if (flag) {
            processStr = WbAtView.getOnlyAtContent(processStr);
        }
        int ascii = 0;
        float[] len = new float[2];
        int j = 0;
        for (int i = 0; i < processStr.length(); i++) {
            // A supplementary character is visited twice, once at its high surrogate as a full
            // code point and once at its low surrogate. Each visit adds 1, so the character weighs
            // 2.
            ascii = Character.codePointAt(processStr, i);
            if (ascii >= 0 && ascii <= 255) {
                len[0] += 0.5f;
            } else {
                len[0] += 1;
            }
            // j counts the chars whose running total is still within size, so len[1] is a prefix
            // length usable with substring. Example: "ab中" with size 1 gives totals 0.5, 1.0 and
            // 2.0, so len = {2.0, 2}.
            if (len[0] <= size) {
                j++;
            }
        }
        len[1] = j;
        return len;
    }

    /**
     * 判断是否为GIF图片
     */
    public static boolean isGifPicture(String strUrl){
        // The check lowercases with the default locale and matches ".gif" at the end or followed
        // by "&". For example, "a.GIF" and "x.gif&w=1" are true, while "x.gif?w=1" is false.
        if(!TextUtils.isEmpty(strUrl)){
            String strTemp = strUrl.toLowerCase(Locale.getDefault());
            if(strTemp.endsWith(".gif") || strTemp.contains(".gif&")){
                return true;
            }
        }
        return false;
    }


    /**
     * 返回需要@人的uid列表,每个uid后跟一个,号
     */
    public static String getAtUserList(String sourceContent){
        // Each mention tag is narrowed to its begin tag and then to its uid. A HashSet drops
        // duplicates, so ids come out once each in no fixed order; two mentions of uid 5 and one
        // of 7 give "5,7," or "7,5,". Empty input returns "". On an exception the trace is printed
        // and whatever was appended so far is returned.
        StringBuilder atInfoList = new StringBuilder();
        HashSet<String> atIdList = new HashSet<String>();
        try {
            if(TextUtils.isEmpty(sourceContent)){
                return atInfoList.toString();
            }
            Matcher m=WbRegexUtils.AT_M_TAG_PATTERN.matcher(sourceContent);
            while (m.find()) {
                String strM=m.group();

                Matcher beginM=WbRegexUtils.M_TAG_BEGIN_PATTERN.matcher(strM);

                if(beginM.find()){
                    String strBegin=beginM.group();

                    Matcher uidM=WbRegexUtils.AT_UID_PATTERN.matcher(strBegin);
                    if(uidM.find()){
                        atIdList.add(uidM.group());
                    }
                }
            }

            for (String id : atIdList) {

                atInfoList.append(id);
                atInfoList.append(",");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  atInfoList.toString();

    }



    /**
     * 遍历把所有输入型at处理成规则格式的at
     */
    public static String replaceAllInputAt(String content) {
        // 构造数据结构，记录所有合法at的范围
        Matcher mcMTag = WbRegexUtils.AT_M_TAG_PATTERN.matcher(content);
        // The first pass records each well-formed mention tag as a Point, with x as its start and
        // y as its end, in text order.
        ArrayList<Point> indexs = new ArrayList<Point>();
        while (mcMTag.find()) {
            int begin = mcMTag.start();
            int end = mcMTag.end();

            Point p = new Point(begin, end);
            indexs.add(p);
        }

        // 遍历，寻找输入型at
        Matcher mcInputAt = WbRegexUtils.M_TAG_BEGIN_PATTERN.matcher(content);
        StringBuilder sb =new StringBuilder(); // 字符串处理
        // lastEnd marks how much of content has been copied into sb. currentIndex lets findInMTag
        // resume after tags already matched.
        int lastEnd = 0, currentIndex = 0;
        while (mcInputAt.find()) {
            int begin = mcInputAt.start();
            int end = mcInputAt.end();
            // 判断at是否包含再上面的数据结构中，是跳过，否则处理之
            int index = findInMTag(begin, end, indexs, currentIndex);
            // A begin match lying inside a recorded tag belongs to an existing mention. lastEnd is
            // not moved, so that tag is copied unchanged with the next gap or with the tail.
            if (index != -1) {
                currentIndex = index;
                continue;
            }
            // 替换原来的输入型at
            String name = mcInputAt.group().substring(1, end - begin).trim();
            // The name is the match without its first character, trimmed. A uid of 0 is treated as
            // unknown, and the raw text is kept.
            long uid = CallOtherModel.getUidByName(name);
            // 把上个m的对象和这个at之间内容添加进来
            if(begin != lastEnd){
                sb.append(content.substring(lastEnd, begin));
            }
            if (uid != 0) {
                // 正常的输入型at就添加为标准at
                sb.append(WbAtView.getMTagString(name, uid));
            } else {
                // 无法识别的输入型at保持原样
                sb.append(mcInputAt.group());
            }
            // 更新上次at结束位置
            lastEnd = end;
        }
        // 情况1.没有可替换的输入型@,直接添加即可
        if(lastEnd == 0){
            // lastEnd is still 0 only when nothing was handled, so the whole content is copied as
            // is.
            sb.append(content);
        }
        // 情况2.追加最后一个输入型@之后的剩余内容
        else if(lastEnd != content.length()){
            // The tail after the last handled @ is appended. When that @ ends the string, nothing
            // is added.
            sb.append(content.subSequence(lastEnd, content.length()));
        }
        return sb.toString();
    }

    // MTag包含判断，相邻的@可直接定位
    private static int findInMTag(int begin, int end, ArrayList<Point> indexs, int currentIndex) {
        int result = -1;
        // A null or empty tag list means no match can be inside a tag.
        int size = (indexs == null) ? 0 : indexs.size();
        if (size == 0) {
            return result;
        }
        // The search starts at currentIndex for a tag that strictly contains the match: begin
        // after the tag start and end before the tag end. It returns index + 1 so the next search
        // skips that tag, or -1 when no tag contains the match. A match starting exactly at a
        // tag's start does not count as contained.
        for (int i = currentIndex; i < size; i++) {
            Point p = indexs.get(i);
            if (begin > p.x && end < p.y) {
                result = i + 1;
                break;
            }
        }
        return result;
    }

    /**
     * 处理长文章
     */
    public static SpannableString dealLongPost(Context mCtx,String content, int space, float textSize, int rows) {
        // The budget is the available width in px divided by textSize, times rows, minus 3. For
        // example, a 1080 px screen, space equal to 60 px, textSize 40 and 3 rows give 1020 / 40 *
        // 3 - 3 = 73.5, which the cast turns into 73.
        int width = DisplayUtil.getScreenWidth(mCtx) - DisplayUtil.dip2px(mCtx,space);
        float valueCount = (width / textSize * rows) - 3;
        // The cut text then has smileys, mentions and URLs turned into spans by
        // ContentUtils.resolveSmileyAtUrl.
        return ContentUtils.resolveSmileyAtUrl(mCtx, processLongPost(content, (int) valueCount));
    }

    /**
     * 开始处理长文章
     */
    private static String processLongPost(String longText, int maxLength) {

        // Null, empty, or text with fewer chars than maxLength is returned unchanged. The weighted
        // limit is applied only to longer text.
        if (TextUtils.isEmpty(longText) || longText.length() < maxLength){
            return longText;
        }

        StringBuilder retStr = new StringBuilder();

        List<TagPosition> tagPositions = new ArrayList<TagPosition>();
        List<TagPosition> urlTag = findUrl(longText);
        // When a URL straddles the cut point, maxLength is raised to that URL's end so the link
        // stays whole. Only the first such URL is used.
        for (TagPosition tag : urlTag){

            if (tag.getEnd() >= maxLength && tag.getStart() <= maxLength){
                maxLength = tag.getEnd();
                break;
            }
        }
        tagPositions.addAll(urlTag);
        tagPositions.addAll(findAt(longText));
        tagPositions.addAll(findSmiley(longText));
        // The loop below treats spans as sorted by start and non-overlapping, because gaps are
        // measured from the previous span's end.
        Collections.sort(tagPositions);

        float[] enLength;
        // length is the weighted display length so far. realLength is the number of source chars
        // to keep.
        float length = 0, realLength = 0;

        //如果没有@或者URL或者表情，直接处理，不要进入循环,截取返回
        if (tagPositions.isEmpty()) {
            // Without spans, the whole text is measured once, its fitting prefix is kept, and
            // "..." is added only when the full weight exceeds the limit.
            enLength = PostUtils.getWordLength(longText, true, maxLength);
            length += enLength[0];
            retStr.append(longText.substring(0, (int) enLength[1]));
            if (length > maxLength) {
                retStr.append("...");
            }
            longText = retStr.toString();
            return longText;
        }
        //处理@,URL,表情
        for (int i = 0; i < tagPositions.size(); i++) {
            TagPosition tag = tagPositions.get(i);
            int startPos = tag.getStart();
            int endPos = tag.getEnd();
            //标识 表示 进入第一个循环
            if (i == 0) {
                // For the first span, the plain text before it is measured. If that text alone
                // exceeds the budget, the result is cut inside it and returned at once.
                if (startPos > 0) {
                    enLength = PostUtils.getWordLength(longText.substring(0, startPos), true, maxLength);
                    length = enLength[0];
                    realLength = enLength[1];
                    if (length > maxLength) {
                        retStr.append(longText.substring(0, (int) realLength)).append("...");
                        longText = retStr.toString();
                        return longText;
                    }
                }
            } else {
                // distance is the plain gap since the previous span. Only the remaining budget
                // (maxLength - length) is passed as size, so enLength[1] counts just the gap chars
                // that still fit.
                int distance = startPos - tagPositions.get(i - 1).getEnd();
                if (distance > 0) {
                    enLength = PostUtils.getWordLength(longText.substring(startPos - distance, startPos), true, (int) (maxLength - length));
                    length += enLength[0];
                    if (length > maxLength) {
                        // On overflow, the gap's weight minus the overshoot is added. For example,
                        // a gap weighing 4 that moves length from 8 to 12 with maxLength 10 adds 4
                        // + 10 - 12 = 2.
                        realLength += enLength[0] + maxLength - length;
                        break;
                    } else if (new Float(length).intValue() == maxLength) {
                        realLength += enLength[1];
                        break;
                    } else {
                        realLength += enLength[1];
                    }
                }
            }

            // Each span adds its whole source length to realLength, so it is never split. Its
            // weight differs by type: an @ counts its name length, a smiley 1.2 and a URL 5.5.
            switch (tag.getType()) {
                case AT:
                    realLength += (endPos - startPos);
                    length += tag.getAtContent().length();
                    break;
                case SMILEY:
                    realLength += (endPos - startPos);
                    length += 1.2;
                    break;
                case URL:
                    realLength += (endPos - startPos);
                    length += 5.5;
                    break;
                default:
                    break;
            }

            // If the span brought the total to or past the budget, its chars are removed again and
            // the loop stops, so the span is dropped whole.
            if (length >= maxLength) {
                realLength -= (endPos - startPos);
                break;
            }
        }
        // When budget remains after the spans, the text from realLength onward is measured against
        // the leftover budget and its fitting prefix is added.
        if (length < maxLength) {
            enLength = PostUtils.getWordLength(longText.substring((int) realLength), true, (int) (maxLength - length));
            length += enLength[0];
            realLength += enLength[1];
        }

        retStr.append(longText.substring(0, (int) realLength));
        // "..." is added only when the weighted total went over the limit, not when it merely
        // reached it.
        if (length > maxLength) {
            retStr.append("...");
        }
        longText = retStr.toString();

        return longText;
    }


    // url基本过滤
    private static List<TagPosition> findUrl(String sourceContent) {
        // Each UrlUtils.WEB_URL match becomes a URL span with its start and end offsets.
        Matcher m = UrlUtils.WEB_URL.matcher(sourceContent);
        List<TagPosition> tags = new ArrayList<TagPosition>();
        while (m.find()) {
            TagPosition tagPosition = new TagPosition();
            tagPosition.setStart(m.start());
            tagPosition.setEnd(m.end());
            tagPosition.setType(TagPosition.TAG_TYPE.URL);
            tags.add(tagPosition);
        }
        return tags;
    }

    private static List<TagPosition> findAt(String sourceContent) {
        // A mention tag becomes an AT span only when AT_USER_PATTERN finds a name in it. That name
        // is stored as atContent, and its length is the span's weight in processLongPost.
        Matcher m=WbRegexUtils.AT_M_TAG_PATTERN.matcher(sourceContent);
        List<TagPosition> tags = new ArrayList<TagPosition>();

        while (m.find()) {
            String strM=m.group();
            Matcher atM=WbRegexUtils.AT_USER_PATTERN.matcher(strM);

            if(atM.find()){

                TagPosition tagPosition = new TagPosition();
                tagPosition.setAtContent(atM.group());
                tagPosition.setStart(m.start());
                tagPosition.setEnd(m.end());
                tagPosition.setType(TagPosition.TAG_TYPE.AT);
                tags.add(tagPosition);
            }
        }
        return tags;
    }

    private static List<TagPosition> findSmiley(String sourceContent) {
        // A smiley is "[" followed by any run of CJK ideographs in U+4E00 to U+9FA5 or digits,
        // then "]". This includes the empty "[]".
        Pattern pattern = Pattern.compile("\\[[一-龥\\d]*\\]");
        Matcher m = pattern.matcher(sourceContent);
        List<TagPosition> tags = new ArrayList<TagPosition>();
        while (m.find()) {
            TagPosition tagPosition = new TagPosition();
            tagPosition.setStart(m.start());
            tagPosition.setEnd(m.end());
            tagPosition.setType(TagPosition.TAG_TYPE.SMILEY);
            tags.add(tagPosition);
        }
        return tags;
    }

    /**
     * 把post 转化为 comment
     */
    public static CommentInfoBean post2Comment(PostInfoBean post){
        // post must be non-null. Unlike CommentUtils.convertToCommentInfo, the article is used
        // whenever it is non-empty, with no check of the more_content flag, and the error bean is
        // not copied.
        CommentInfoBean commentInfo = new CommentInfoBean();
        commentInfo.setComment_id(""+post.getTid());
        commentInfo.setPost_id(post.getRoot_tid());
        commentInfo.setFloor(post.getFloor());

        commentInfo.setUser(post.getUser_info());
        if(!TextUtils.isEmpty(post.getArticle())){
            commentInfo.setContent(post.getArticle());
        }else{
            commentInfo.setContent(post.getContent());
        }
        commentInfo.setReplys(post.getReplys());
        commentInfo.setReply_info(post.getReply_info());
        commentInfo.setImages(post.getFile_info());
        commentInfo.setTimestamp(post.getPost_time());

        commentInfo.setResultCode(post.getResultCode());
        commentInfo.setResultMsg(post.getResultMsg());
        return commentInfo;
    }

    /**
     * 把conmment转化为post，失败时返回null
     */
    public static PostInfoBean comment2post(CommentInfoBean commentInfo){
        // comment_id must parse as a long. Any exception, such as a NumberFormatException from the
        // id, is printed and null is returned. The content is written to both article and content,
        // so either field reads the same text.
        PostInfoBean bean = null;

        try{
            bean = new PostInfoBean();
            bean.setTid(Long.valueOf(commentInfo.getComment_id()));
            bean.setRoot_tid(commentInfo.getPost_id());
            bean.setFloor(commentInfo.getFloor());

            bean.setUser_info(commentInfo.getUser());

            bean.setArticle(commentInfo.getContent());
            bean.setContent(commentInfo.getContent());

            bean.setReplys(commentInfo.getReplys());
            bean.setReply_info(commentInfo.getReply_info());

            bean.setFile_info(commentInfo.getImages());
            bean.setPost_time(commentInfo.getTimestamp());

            bean.setResultCode(commentInfo.getResultCode());
            bean.setResultMsg(commentInfo.getResultMsg());
        }catch(Exception e){
            e.printStackTrace();
            bean = null;
        }

        return bean;

    }

    /**
     * 用新的comment来更新post列表的结构，目的是为了在插入新comment时可以及时更新帖子列表，从而保证当前帖子详情界面和帖子列表的界面同步
     */
    public static PostInfoBean updateCommentsInPost(PostInfoBean pib,CommentInfoBean newCib){
        try{
            // A missing embedded post list is created so the insert below has a target.
            if(pib!=null){

                //PostInfoBean需要增加
                if(pib.getPost_info()==null){
                    List<PostInfoBean> list=new ArrayList<PostInfoBean>();
                    pib.setPost_info(list);
                }

                //这里，PostInfoBean里面永远只显示两条记录。故假设PostInfoBean里面已经有两条记录了，则不再增加。
                if(pib.getPost_info().size()<2&&newCib!=null){
                    PostInfoBean newP=comment2post(newCib);
                    pib.getPost_info().add(0,newP);
                }
                pib.setReplys(pib.getReplys()+1);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return pib;

    }

    /**
     * A null input yields an empty list. Each post goes through post2Comment in order.
     */
    public static ArrayList<CommentInfoBean> postList2commentList(List<PostInfoBean> posts){
        ArrayList<CommentInfoBean> cList=new ArrayList<CommentInfoBean>();
        if(posts!=null){
            for(PostInfoBean p:posts){
                cList.add(post2Comment(p));
            }
        }
        return cList;

    }

    /**
     * 上传图片
     * @return 返回0 代表失败
     */
    public static long uploadPostImage(Context context, String filePath){
        // The upload uses type 3, id 77 and a path of "/" plus the OAP uid as fixed parameters,
        // together with the local session id.
        UploadImageParams params = new UploadImageParams();
        params.local_path = filePath;
        params.type = 3;
        params.sid = ApplicationVariable.INSTANCE.getLocalSid();
        params.id = 77L;
        params.path = "/" + ApplicationVariable.INSTANCE.getOapUid();
        long fid = 0;
        try {
            // Any failure, whether an HttpException or another exception, is logged and leaves fid
            // at 0, the documented failure value.
            fid = FileUtilFactory.getInstance().getExternalInterface().upload(context, params);
        } catch (HttpException e) {
            LogUtil.e(TAG, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, e.getMessage());
        }
        return fid;
    }

    /**
     * 获取FID拼接URL地址
     */
    public static String getPostImageUrl(long fid){
        // The download URL for the fid is built with the local session id and 0 as the third
        // argument.
        return FileUtilFactory.getInstance().getDownUrlByFid(fid, ApplicationVariable.INSTANCE.getLocalSid(), 0);
    }

    /**
     * 获取用户头像
     */
    public static String getUserAvatarUrl(long fid){
        // This is the same lookup as getPostImageUrl, but it passes 80 as the third argument
        // instead of 0.
        return FileUtilFactory.getInstance().getDownUrlByFid(fid, ApplicationVariable.INSTANCE.getLocalSid(), 80);
    }



    public static final String getFormatStringByDefine(String content, int size){
        String contentNew = "";
        String moreStr = "...";
        // Null or empty content, or size of 0 or less, yields "". Longer text keeps its first size
        // chars plus "...", so "abcdef" with size 4 gives "abcd...".
        if(!StringUtils.isEmpty(content) && size > 0){
            if(content.length() > size){
                contentNew = content.substring(0, size);
                contentNew += moreStr;
            }else{
                contentNew = content;
            }
        }

        return contentNew;
    }

    /**
     * 格式化传入的数量
     */
    public static String getFormatStrForCount(long c){
        String result;
        try {
            float count = Float.parseFloat(String.valueOf(c));
            // Counts of 100000000 or more are shown in 亿 units, and counts of 10000 or more in 万
            // units, with at most one decimal. For example, 123456 gives "12.3万" and 150000000
            // gives "1.5亿". Smaller counts print as integers, such as 9999 giving "9999". On any
            // exception the plain number is returned.
            if(count >= 100000000){
                DecimalFormat df1 = new DecimalFormat("####.#亿");
                double d1 = count/100000000;
                result = df1.format(d1);
            } else if (count >= 10000) {
                DecimalFormat df1 = new DecimalFormat("####.#万");
                double d1 = count/10000;
                result = df1.format(d1);
            } else{
                result = String.valueOf((int)count);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = String.valueOf(c);
        }
        return result;
    }

}
