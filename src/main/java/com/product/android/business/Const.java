/*
 * Groups fixed keys and codes shared between screens: extra names for the image viewer, integer
 * image-load states, an activity result code, event-bus and backpack data keys, task-over settings
 * and group-management operation names. The nested classes only give the constants a namespace and
 * hold no state or behaviour, so a sender and a receiver must use the same constant for a value to
 * arrive.
 */
package com.product.android.business;

/**
 * URL_FRIEND_DETAIL is a String.format template whose placeholders take, in order, a String sid
 * and two integer ids, uid then luid; %d accepts int or long, but a String in either of those
 * places throws IllegalFormatConversionException.
 */
public class Const {

    /**
     * 爱花列表中点击用户的头像进入个人主页的url
     *
     * **/
    public static final String URL_FRIEND_DETAIL = "https://portal.example/PersonShow/default.html?sid=%s&uid=%d&luid=%d";


    /**
     * 浏览图片时传递参数用到的KEY
     */
    public static class INTENT_KEY {

        /**
         * 浏览本地图片
         */
        public static final String IS_LOCAL_IMAGE = "is_local_image";

        /**
         * 被点击的图片的位置
         */
        public static final String IMAGE_POSTION = "position";

        /**
         * 浏览的图片列表
         */
        public static final String IMAGE_LIST = "image_list";

        /**
         * 是否显示删除按钮
         */
        public static final String IS_SHOW_DEL_BTN = "is_show_del_btn";

        /**
         * 是否显示赞按钮
         */
        public static final String IS_SHOW_PRAISE_BTN = "is_show_praise_btn";

        /**
         * 点赞数(只有参数is_show_praise_btn为true时,才需要传该参数)
         */
        public static final String PRAISE_NUM = "praise_num";
        
        /**
         * 浏览图片显示的是第几张
         */
        public static final String IS_SHOW_IMG_INDEX = "is_show_img_index";

        //是否显示保存按钮
        public static String IS_SHOW_SAVE_BTN = "is_show_save_btn";
    }

    // 图片加载状态
    public class LoadState {
        /**
         * A non-static inner class may still declare static final int constants, so these are read
         * as Const.LoadState.NORMAL without any outer instance; the four states run consecutively
         * from 100 to 103.
         */
        public static final int NORMAL = 100;

        public static final int LOADING = 101;

        public static final int LOADED_SUCCESS = 102;

        public static final int LOADED_ERR = 103;
    }

    /**
     * Its single request code, 1000, has to be the same where a result is requested and where it
     * is checked.
     */
    public static class ACTIVITY_RESULT_CODE {
    	
    	/**
    	 * 定位签到选取时间和动作
    	 */
    	public static final int ALLOCATE_TASK = 1000 ;
    }
    
    public static class BUNDLE_KEY {
    	
    	/**
    	 * 大图列表URL
    	 */
    	public static final String URL_LIST = "urlList";
    	
    	/**
    	 * 小图列表URL
    	 */
    	public static final String THUMB_LIST = "THUMB_LIST";
    }
	
	/**
	 * The event key's value is its own constant name in lower case, the same naming scheme the
	 * backpack keys below follow with a string_ prefix.
	 */
	public static final String STRING_EVENTBUS_ERP_NOTIFY_LOTTERY_CLOSE = "string_eventbus_erp_notify_lottery_close" ;
	
	/**
	 * 背包事件传输数据时用到的KEY
	 */
	 public static class BACKPACK_KEY {
		 /**
		  * Each key in this group has a distinct value, so extras stored under one key cannot
		  * overwrite another in the same map.
		  */
		 public static final String BACKPACK_EVENT_TYPE = "string_backpack_event_type" ;
		 public static final String BACKPACK_EVENT_ITEM_IDS = "string_backpack_event_item_ids" ;
		 public static final String BACKPACK_EVENT_LOTNUM = "string_backpack_event_lotnum" ;
		 public static final String BACKPACK_EVENT_AMOUNT = "string_backpack_event_amount" ;
		 public static final String BACKPACK_EVENT_SERVER_TIME = "string_backpack_event_server_time" ;
		 public static final String BACKPACK_EVENT_ITEM_TYPE = "string_backpack_event_item_type" ;
		 public static final String BACKPACK_EVENT_DEL_TIME = "string_backpack_event_del_time" ;
		 public static final String BACKPACK_EVENT_ITEM_ID = "string_backpack_event_item_id" ;
		 public static final String STRING_BACKPACK_LOTTER_RETURN = "string_backpack_lotter_return" ;
		 public static final String STRING_BACKPACK_SENDFLOWER_RETURN = "string_backpack_sendflower_return" ;
	}
	
	/**
	 * Mixes String keys with int type codes; TASK_OVER_TYPE is the key, and the TYPE_ constants
	 * are the values stored under it.
	 */
	public static class WBFLOW_TASK_OVERVIEW {
		/**任务结束协议*/
        public static final String ACTION_FLOWER_TASK_OVER_PROC = "com.nd.android.u.chat.flowertaskover" ; //flower_task_over
	
		/**
		 * 智慧任务总结单次提示
		 */
		public static final String STRING_FLOWER_TASK_OVER_MSG = "flower_task_over_msg" ;
        /**
         * 活动上下文 - 智慧任务overviewPopWindow
         */
        public static final String ACTIVITY_CONTEXT ="activity_context";
        public static final String TASK_OVER_TYPE="task_over_type";
        /**
         * The two task-over types are 0 for the bless task and 1 for the send-flower task; a
         * reader comparing against other numbers matches neither.
         */
        public static final int TYPE_BLESS_TASK_OVER=0;
        public static final int TYPE_SEND_FLOWER_TASK_OVER=1;

	}
	
	/**
	 * Each operation's value equals its field name, from DISMISS_GROUP through TRANSFER, so an
	 * incoming string can be compared directly with these constants.
	 */
	public static class GROUP_OP {
		/*群管理操作类型*/
		/**解散群*/
		public static final String DISMISS_GROUP = "DISMISS_GROUP";
		/**关注群*/
		public static final String FOLLOW = "FOLLOW";
		/**取关群*/
		public static final String UNFOLLOW = "UNFOLLOW";
		/**修改群公告*/
		public static final String MODIFY_NOTICE = "MODIFY_NOTICE";
		/**删除成员，群主踢人*/
		public static final String DEL_MEMBER = "DEL_MEMBER";
		/**群员退群*/
		public static final String QUIT_GROUP = "QUIT_GROUP";
		/**成员邀请*/
		public static final String ADD_MEMBER = "ADD_MEMBER";
		/**群转让*/
		public static final String TRANSFER = "TRANSFER";
	}
	
}
