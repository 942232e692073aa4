/*
 * Collects the app's shared constant values in one final holder class and its nested groups. These
 * cover role codes, praise flags, message and post type keys, paging sizes and actions, display
 * limits, remote business codes, image size names and search limits. Nothing here holds state or
 * runs logic. These static final primitives and strings are compile-time constants, which Java
 * inlines into calling code, so a changed value needs the callers recompiled too.
 */
package com.nd.schoollife.common.constant;

/**
 * 常量定义类
 */

public final class ConstDefine {

    /**
     * The private constructor and the final modifier together keep this holder from being
     * instantiated or subclassed.
     */
    private ConstDefine() {
    }

    /**
     * -1 marks a long value as not available; the int twin below uses the same -1.
     */
    public static final long UN_AVAILABLE_VALUE_LONG = -1;
    public static final int UN_AVAILABLE_VALUE_INT = -1;
    /**
     * Community roles run none 0, member 1, creator 2, manager 3, but the team codes below put
     * manager at 2 and creator at 3. A role value from one scope therefore cannot be read with the
     * other scope's constants.
     */
    public static final int CUMMUNITY_ROLE_MEMBER = 1;
    public static final int CUMMUNITY_ROLE_CREATOR = 2;
    public static final int CUMMUNITY_ROLE_MAMAGER = 3;
    public static final int COMMUNITY_ROLE_NONE = 0;

    public static final int TEAM_ROLE_NONE = 0;
    public static final int TEAM_ROLE_FOLLOWER = 1;
    public static final int TEAM_ROLE_MAMAGER = 2;
    public static final int TEAM_ROLE_CREATOR = 3;

    public static final int IS_PRAISED = 1;
    public static final int IS_NOT_PRAISED = 0;

    /**
     * Message type keys are matched as strings, so the exact lowercase spelling matters.
     */
    public static final String MESSAGE_COMMENT = "comment";
    public static final String MESSAGE_REPLY = "reply";
    public static final String MESSAGE_PRAISE = "praise";
    public static final String MESSAGE_NOTYPE = "notype";
    public static final String MESSAGE_MENTION = "mention";
    public static final int MESSAGE_NO_MSG = 0;
    public static final int MESSAGE_OVER_MSG = 99;

    public static final int SCOPE_TYPE_TEAM = 8;
    public static final int SCOPE_TYPE_COMMUNITY = 16;

    /**
     * 帖子包含的 type 类别
     */
    public static final int TYPE_POST = 3;

    /**
     * 发广播所使用的帖子type
     */
    public static final String POST_TYPE_POST = "p";

    /**
     * 发广播所使用的帖子comment type
     */
    public static final String POST_TYPE_COMMENT = "c";
    
    /**
     * 发广播所使用的帖子reply type
     */
    public static final String POST_TYPE_REPLE = "r";

    /**
     * Banner item type keys, matched as exact lowercase strings.
     */
    public static final String BANNER_ITEM_TYPE_TEAM = "team";

    public static final String BANNER_ITEM_TYPE_COMMUNITY = "community";

    public static final String BANNER_ITEM_TYPE_SENIOR = "senior";
    
    public static final String BANNER_ITEM_TYPE_UNICOM_FLOW = "unicom_flow";

    /**
     * 网络请求参数
     */
    public static class PageInfo {

        /**
         * 订阅帖子列表默认每页数量
         */
        public static final int SUBSCRIBE_POSTLIST_PAGE_SIZE = 30;
        /**
         * 热门帖子列表默认每页数量
         */
        public static final int HOT_POSTLIST_PAGE_SIZE = 30;
        /**
         * The common, subscribe and hot post lists all default to 30 items a page.
         */
        public static final int COMMON_POSTLIST_PAGE_SIZE = 30;

        /**
         * 帖子详情页评论默认每页数量
         */
        public static final int POSTDETAIL_COMMENTLIST_PAGE_SIZE = 30;

        /**
         * 评论详情页，回复默认每页数量
         */
        public static final int COMMENT_DETAIL_REPLY_LIST_PAGE_SIZE = 50;

        /**
         * Message and praise lists use a smaller page of 20 items.
         */
        public static final int MESSAGE_LIST_PAGE_SIZE = 20;

        public static final int PRAISE_LIST_PAGE_SIZE = 20;

        /**
         * 展示多条评论的帖子列表
         */
        public static final int POST_LIST_WITH_COMMENT_COUNT = 2;
        /**
         * 评论列表展示前几个回复
         */
        public static final int COMMENT_LIST_WITH_REPLY_COUNT = 2;

        /**
         * 默认的页码category    新增ACTION_ 请保证所有的参数值均不相等
         */
        public static final int DEFAULT_PAGE = 1;
        /**
         * The three actions take 97, 98 and 99, all distinct and all different from DEFAULT_PAGE
         * 1; a new ACTION_ value must avoid these numbers.
         */
        public static final int ACTION_GETNEW = 97;
        public static final int ACTION_LOADMORE = 98;
        public static final int ACTION_REFRESH = 99;
    }
    
    /**
     * Character and line limits used when showing posts and comments in lists.
     */
    public static class PostConstant {
        // 用户昵称 字数
        public static final int POST_USER_NICKNAME_SIZE = 8;
        // 帖子内容 字符数
        public static final int POST_CONTENT_FONT_COUNT = 50;
        // 帖子内容 行数
        public static final int POST_CONTENT_LINE_INLIST = 5;
        
        /**
         * A comment shown in a post list is cut at 100 characters and 2 lines, twice the
         * 50-character limit used for the post body.
         */
        public static final int COMMENT_CONTENT_FONT_COUNT = 100;
        public static final int COMMENT_CONTENT_LINE_INPOSTLIST = 2;

        public static final int HOT_POST_HEAT_RANK_COUNT = 10;
    }

    /**
     * Business codes are kept as strings, so they must be compared with equals on the code text,
     * not as numbers.
     */
    public static class PostRemoteBusiCode {

        /**
         * 热点帖子 鬼帖
         * 
         * This message, this post has lost and cannot be repaired
         */
        public static final String HOTPOST_GHOST_IS_LOST = "105010011"; 
        
        public static final String POST_IS_DELETED = "105010204";
        
    }

    /**
     * Each constant's value is only the size name; the pixel size appears in the field name and
     * doc comment, not in the value.
     */
    public final class ImageServer {

        /**
         * (bbig, 780)
         */
        public static final String IMG_BBIG_780 = "bbig";

        /**
         * (bmiddle, 240)
         */
        public static final String IMG_BMIDDLE_240 = "bmiddle";

        /**
         * (bsmall, 120)
         */
        public static final String IMG_BSMALL_120 = "bsmall";

        /**
         * (mbig, 640)
         */
        public static final String IMG_MBIG_640 = "mbig";

        /**
         * (mmiddle, 200)
         */
        public static final String IMG_MMIDDLE_200 = "mmiddle";

        /**
         * (msmall, 80x80)
         */
        public static final String IMG_MSMALL_80x80 = "msmall";

        /**
         * (sbig, 480)
         */
        public static final String IMG_SBIG_480 = "sbig";

        /**
         * (smiddle, 160)
         */
        public static final String IMG_SMIDDLE_160 = "smiddle";

        /**
         * (ssmall, 40x40)
         */
        public static final String IMG_SSMALL_40x40 = "ssmall";

        /**
         * The private constructor keeps this group from being instantiated.
         */
        private ImageServer() {
        }
    }

    /**
     * 回帖系统相关
     */
    public final class CommentSystemConst {

        /**
         * 回帖系统业务类型，固定为post
         */
        public static final String BIZ = "post";

        private CommentSystemConst() {
        }
    }

    /**
     * 文件上传相关配置
     */
    public final class FileUploadConst {

        /**
         * 文件服务器地址
         */
        public static final String SERVER_URL = "";


        private FileUploadConst() {
        }
    }

    /**
     * Hot keyword requests default to page 1 with 10 items, and a community search text is limited
     * to 30 characters.
     */
    public static class SearchCommunityInfo {

        public static final int COMMUNITY_HOT_KEY_DEFAULT_PAGE = 1; // 小组热门关键字请求默认页面数
        public static final int COMMUNITY_HOT_KEY_DEFAULT_SIZE = 10; // 小组热门关键字请求默认页面大小
        public static final int MAX_SEARCH_COMMUNITY_TEXT_SIZE = 30; // 最大搜索字符数

    }
}
