/*
 * Response bean for one post, also extending ForumResultBase. Its accessors keep the snake-case
 * field names, such as getRoot_tid and getFile_info. It nests an author bean, a scope bean, a list
 * of praisers, an extra-data bean, a ReplyInfoBean list and post_info. post_info is a list of
 * PostInfoBean, so a forwarded post holds the original as the same type. Every String field starts
 * as the empty string, while lists and nested beans start as null and numbers as zero.
 */
package com.nd.android.forumsdk.business.bean.result;

import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.android.forumsdk.business.bean.structure.FileInfoBean;
import com.nd.android.forumsdk.business.bean.structure.PostExtraDataBean;
import com.nd.android.forumsdk.business.bean.structure.ScopeInfoBean;
import com.nd.android.forumsdk.business.bean.structure.UserInfoBean;

import java.util.List;

/**
 * 帖子详情bean
 * 
 */
public class PostInfoBean extends ForumResultBase {

    private static final long serialVersionUID = -2855834044831284802L;

    /** 是否有更多正文内容 */
    private int more_content;

    /**
     * Int flag, 0 when never set; the class does not limit it to 0 or 1.
     */
    public int getMore_content() {
        return more_content;
    }

    public void setMore_content(int more_content) {
        this.more_content = more_content;
    }

    /** 主题id */
    private long tid;

    public long getTid() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    /** 根帖子id */
    private long root_tid;

    /**
     * Separate from tid; both default to 0, so a 0 here cannot be told apart from an unset value.
     */
    public long getRoot_tid() {
        return root_tid;
    }

    public void setRoot_tid(long root_tid) {
        this.root_tid = root_tid;
    }

    /** 讨论组id */
    private long unit_id;

    public long getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(long unit_id) {
        this.unit_id = unit_id;
    }

    /** 正文 */
    private String content = "";

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** 正文（markdown） */
    private String article = "";

    public String getArticle() {
        return article;
    }

    public void setArticle(String article) {
        this.article = article;
    }

    /** 标题 */
    private String title = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** 所属类型 */
    private String category = "";

    /**
     * Returns "" when unset, like every String field of this class; its setter sits below the
     * longtype accessors but still writes category.
     */
    public String getCategory() {
        return category;
    }

    /** 帖子所属分类 */
    private String longtype = "";

    public String getLongtype() {
        return longtype;
    }

    public void setLongtype(String longtype) {
        this.longtype = longtype;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /** 附件 */
    private List<FileInfoBean> file_info;

    public List<FileInfoBean> getFile_info() {
        return file_info;
    }

    public void setFile_info(List<FileInfoBean> file_info) {
        this.file_info = file_info;
    }

    /** 发帖时间 **/
    private long post_time;

    public long getPost_time() {
        return post_time;
    }

    public void setPost_time(long post_time) {
        this.post_time = post_time;
    }

    /** 发帖的地点名称 */
    private String location = "";

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /** 发帖的城市 */
    private String city = "";

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /** latitude 发帖的纬度 **/
    private double latitude;

    /**
     * Defaults to 0.0, as does longitude, so a bean without coordinates reads as the point 0, 0;
     * the primitive double has no separate missing value.
     */
    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /** longitude 发帖的经度 **/
    private double longitude;

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** from_string **/
    private String from_string = "";

    public String getFrom_string() {
        return from_string;
    }

    public void setFrom_string(String from_string) {
        this.from_string = from_string;
    }

    /** 发帖用户信息 **/
    private UserInfoBean user_info;

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    /** 被@到的用户 */
    private String at_uids = "";

    /**
     * A single string, not a list; this class does not define how several ids are separated inside
     * it.
     */
    public String getAt_uids() {
        return at_uids;
    }

    public void setAt_uids(String at_uids) {
        this.at_uids = at_uids;
    }

    /** 楼层 */
    private int floor;

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    /** 赞的次数 */
    private long praises;

    /**
     * Held as a long here, while NewsInfoBean keeps its praise and reply counts as int.
     */
    public long getPraises() {
        return praises;
    }

    public void setPraises(long praises) {
        this.praises = praises;
    }

    /** 是否赞 */
    private int praised;

    public int getPraised() {
        return praised;
    }

    public void setPraised(int praised) {
        this.praised = praised;
    }

    /** 回复数 */
    private long replys;

    public long getReplys() {
        return replys;
    }

    public void setReplys(long replys) {
        this.replys = replys;
    }

    /** 是否收藏 */
    private int favorited;

    public int getFavorited() {
        return favorited;
    }

    public void setFavorited(int favorited) {
        this.favorited = favorited;
    }

    /** 浏览权限。0：讨论组成员，1：应用用户 */
    private ScopeInfoBean scope;

    /**
     * Null until set; this class does not read into the scope bean.
     */
    public ScopeInfoBean getScope() {
        return scope;
    }

    public void setScope(ScopeInfoBean scope) {
        this.scope = scope;
    }

    /** 回复信息（回复帖子才有） */
    private List<ReplyInfoBean> reply_info;

    /**
     * Null until set; no empty list is created in its place.
     */
    public List<ReplyInfoBean> getReply_info() {
        return reply_info;
    }

    public void setReply_info(List<ReplyInfoBean> reply_info) {
        this.reply_info = reply_info;
    }

    /** 转发帖子结构（如果是非转发，此字段不返回） */
    private List<PostInfoBean> post_info;

    /**
     * Each forwarded entry is itself a PostInfoBean and may hold its own post_info, so code
     * walking this chain stops when it meets a null list.
     */
    public List<PostInfoBean> getPost_info() {
        return post_info;
    }

    public void setPost_info(List<PostInfoBean> post_info) {
        this.post_info = post_info;
    }

    /** 热度 */
    private float heat;

    public float getHeat() {
        return heat;
    }

    public void setHeat(float heat) {
        this.heat = heat;
    }

    /** 浏览次数（如无法获取会返回-1） */
    private long glances;

    /**
     * A fresh bean holds 0; -1 only appears when set from outside.
     */
    public long getGlances() {
        return glances;
    }

    public void setGlances(long glances) {
        this.glances = glances;
    }

    /** 点赞人列表 */
    private List<UserInfoBean> praisor;

    public List<UserInfoBean> getPraisor() {
        return praisor;
    }

    public void setPraisor(List<UserInfoBean> praisor) {
        this.praisor = praisor;
    }

    /** 扩展数据 */
    private PostExtraDataBean data;

    /**
     * Null until set.
     */
    public PostExtraDataBean getData() {
        return data;
    }

    public void setData(PostExtraDataBean data) {
        this.data = data;
    }

}
