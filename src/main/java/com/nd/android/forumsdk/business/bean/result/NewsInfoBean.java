/*
 * Response bean for a single news item, extending ForumResultBase so each item also carries the
 * shared result fields. Fields keep snake-case names behind camel-case accessors. Every String
 * field starts non-null: post_type as "news", cont_type as "text", the rest as empty strings.
 * Lists and nested beans start as null. isTopicNews is the only derived value and reads
 * relate_topic alone.
 */
package com.nd.android.forumsdk.business.bean.result;

import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.android.forumsdk.business.bean.structure.FileInfoBean;
import com.nd.android.forumsdk.business.bean.structure.UserInfoBean;

import java.util.List;

/**
 * 新闻（新闻订阅、我的收藏中使用）bean
 *
 */
public class NewsInfoBean extends ForumResultBase {

    private static final long serialVersionUID = -1667034427508670326L;

    /** 主题id */
    private long post_id;

    public long getPostId() {
        return post_id;
    }

    public void setPostId(long post_id) {
        this.post_id = post_id;
    }

    /** 作者用户信息 */
    private UserInfoBean user_info;

    public UserInfoBean getUserInfo() {
        return user_info;
    }

    public void setUserInfo(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    /** 模型种类 */
    private String post_type = "news";

    /**
     * Starts as "news"; nothing guards the setter, so passing null replaces the default with null.
     */
    public String getPostType() {
        return post_type;
    }

    public void setPostType(String post_type) {
        this.post_type = post_type;
    }

    /** 内容类型 */
    private String cont_type = "text";

    /**
     * Starts as "text" until set.
     */
    public String getContType() {
        return cont_type;
    }

    public void setContType(String cont_type) {
        this.cont_type = cont_type;
    }

    /** 版式 0.大图 1.小图 */
    private int template;

    /**
     * Primitive int, so an unset template reads as 0, which the field comment lists as the
     * large-image layout.
     */
    public int getTemplate() {
        return template;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    /** 标题 */
    private String title = "";

    /**
     * Returns the empty string rather than null while never set, and the same holds for source,
     * summary, content and relate_id.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** 来源名称 */
    private String source = "";

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /** 摘要 */
    private String summary = "";

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /** 正文 */
    private String content = "";

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** 封面大图 */
    private FileInfoBean cover_img;

    /**
     * May return null, since no default cover bean is created.
     */
    public FileInfoBean getCoverImg() {
        return cover_img;
    }

    public void setCoverImg(FileInfoBean cover_img) {
        this.cover_img = cover_img;
    }

    /** 扩展id（可以和所属组件时同一个id）,比如：新闻来源id */
    private long extra_id;

    public long getExtraId() {
        return extra_id;
    }

    public void setExtraId(long extra_id) {
        this.extra_id = extra_id;
    }

    /** 发帖时间 */
    private long post_time;

    public long getPostTime() {
        return post_time;
    }

    public void setPostTime(long post_time) {
        this.post_time = post_time;
    }

    /** 所属组件的id */
    private String relate_id = "";

    public String getRelateId() {
        return relate_id;
    }

    public void setRelateId(String relate_id) {
        this.relate_id = relate_id;
    }

    /** 相关附件信息 */
    private List<FileInfoBean> file_info;

    /**
     * Null, not an empty list, until a setter runs.
     */
    public List<FileInfoBean> getFileInfo() {
        return file_info;
    }

    public void setFileInfo(List<FileInfoBean> file_info) {
        this.file_info = file_info;
    }

    /** 主题相关话题列表 */
    private List<NewsRelateTopicBean> relate_topic;

    public List<NewsRelateTopicBean> getRelateTopic() {
        return relate_topic;
    }

    public void setRelateTopic(List<NewsRelateTopicBean> relate_topic) {
        this.relate_topic = relate_topic;
    }

    /** 热度 */
    private float heat;

    public float getHeat() {
        return heat;
    }

    public void setHeat(float heat) {
        this.heat = heat;
    }

    /** 赞的次数 */
    private int praises;

    public int getPraises() {
        return praises;
    }

    public void setPraises(int praises) {
        this.praises = praises;
    }

    /** 是否赞 */
    private int praised;

    /**
     * Kept as an int flag rather than a boolean; a fresh bean reads 0, and this class puts no
     * range on the value.
     */
    public int getPraised() {
        return praised;
    }

    public void setPraised(int praised) {
        this.praised = praised;
    }

    /** 回复数 */
    private int replys;

    public int getReplys() {
        return replys;
    }

    public void setReplys(int replys) {
        this.replys = replys;
    }

    /** 是否收藏 */
    private int favorited;

    /**
     * Int flag like praised, 0 on a fresh bean and not range-checked here.
     */
    public int getFavorited() {
        return favorited;
    }

    public void setFavorited(int favorited) {
        this.favorited = favorited;
    }

    /**
     * 是否有关联话题
     * @return true 有 false 没有
     */
    public boolean isTopicNews(){
        // A null list and an empty list both give false; a list with one entry gives true.
        return relate_topic != null && !relate_topic.isEmpty();
    }

    /** 浏览次数（如无法获取会返回-1）*/
    private long glances;

    /**
     * A fresh bean holds 0; the -1 case only arises from a value set from outside, as this class
     * never assigns it.
     */
    public long getGlances() {
        return glances;
    }

    public void setGlances(long glances) {
        this.glances = glances;
    }

}
