/*
 * Models one idol entry with counts, a timestamp and a nested WbUserInfo. The following flag is
 * stored as a boolean but passed in and out as RelationConst codes: 1 for following, 2 for not.
 */
package com.product.android.commonInterface.weibo;

import com.common.android.utils.parser.BaseType;

/**
 * Idol表示一个偶像。 其中的is_following不是由服务器直接获取的，需要通过setIsFollowing手动赋值。
 */
public class Idol implements BaseType {
    /**
     * ADD and DEL are the two values described for change_type.
     */
    public static final int ADD = 1;
    public static final int DEL = 0;

    public int id;
    public long ts; // 系统时间
    public int idols; // 偶像
    public int fans; // 粉丝个数
    public int change_type; // 1来自于我的添加,0来自于忽略或删除
    public WbUserInfo user; // 偶像的信息

    /**
     * This flag is plain state, set only through setIsFollowing or by direct assignment.
     */
    public boolean is_following; 
    public long sinaUid;
    
    /**
     * 设置这个Idol是否为自己的偶像。 1 true, 其他 false
     * 
     * @param following
     */
    public void setIsFollowing(int following) {
        
        // Only 1 gives true. Any other value, such as 0 or 3, gives false, so calling
        // setIsFollowing(0) makes getIsFollowing return 2, not 0.
        if (following == RelationConst.TYPE_IS_FOLLOWING) {
            this.is_following = true;
        }
        else {
           this.is_following  = false; 
        }
        
    }
    
    /**
     * 返回这个Idol是否为自己的偶像。 1 是, 2 否
     */
    public int getIsFollowing() {
        
        // TYPE_IS_FOLLOWING shares the value 1 with TYPE_IDOL but belongs to a separate scale,
        // where 2 means not following rather than a fan.
        return (this.is_following ? RelationConst.TYPE_IS_FOLLOWING: RelationConst.TYPE_IS_NOT_FOLLOWING);
    }
    
    /**
     * 关系类型常量
     */
    public class RelationConst {

        /**
         * 无关系的
         */
        public static final int TYPE_NOTHING = 0; 

        /**
         * 我的偶像
         */
        public static final int TYPE_IDOL = 1; 
        /**
         * 我的粉丝
         */
        public static final int TYPE_FAN = 2; 
        /**
         * 相互关注
         */
        public static final int TYPE_EACHOGHER_IDOL = 3;
        
        /**
         * 已关注
         */
        public static final int TYPE_IS_FOLLOWING = 1; 
        /**
         * 未关注
         */
        public static final int TYPE_IS_NOT_FOLLOWING = 2; 
        
    }
    
    
}
