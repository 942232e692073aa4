/*
 * Shared constants: string keys for stored data and for intent extras, int request codes for the
 * find-friends selection screens, and int codes for the login password encoding, grouped into
 * nested static classes.
 */
package com.nd.android.u.cloud.data;

/**
 * 全局常量类
 *
 */

public class Const
{
    /********************************************** 存储数据key *************************************************/	
    /*选择学校类型*/
    public static final String IS_HIGHSCHOOL_EDIT = "is_highschool_edit";
    public static final String HIGHSCHOOL_CODE = "highschool_code";
    public static final String HIGHSCHOOL_NAME = "highschool_name";
    public static final String FRESH_APP_LIST = "FRESH_APP_LIST";
    /**
     * Two distinct int values, so a stored or passed encoding can be compared against either
     * constant.
     */
    public static class LOGIN_PSW_ENCODING
    {
    	// 登录密码编码方式
    	public static final int PSW_ENCODING_MD5 = 0;
    	public static final int PSW_ENCODING_SHA = 1;
    }
    
    /**********************************************常数*************************************************/
    /*查找会友activity的请求代号 **/
    public static class FIND_FRIENDS_REQUEST_CODE
    {
		/**
		 * Each request code is distinct, so a returned activity result can be matched to the
		 * selection screen that was started with it.
		 */
		public final static int SELECT_GRADE = 28673; 		//请求选择年级
		public final static int SELECT_COLLEGE = 28674; 	//请求选择大学
		public final static int SELECT_ADDRESS = 28675; 	//请求选择家乡
		public final static int SELECT_HIGHSCHOOL = 28676;	//请求选择高中
    }
	/*查找会友的传送键值**/
    public static class FIND_FRIENDS_INTENT_KEY
    {
        /**
         * Extra names shared by sender and receiver; both sides must use the same string for a
         * value to be found.
         */
        public final static String SELECT_RESULT_LIST = "select_result_list";	//返回查询结果
        public final static String SELECT_TITLE = "select_title";				//请求选择标题
        public final static String SELECT_RETURN_CONTENT = "select_return_content";	//选择结果内容
        public final static String SELECT_GRADE = "select_grade";				//选择年级
        public final static String SELECT_COLLEGE_CODE = "select_college";		//选择大学编号
        public final static String SELECT_CONDITIONS = "select_conditions";		//选择条件
        public final static String SELECT_HOMETOWN_CODE = "select_hometown";	//选择省份编号
        public final static String SELECT_GENDER = "select_gender"; 			//选择性别
        public final static String SELECT_HIGHSCHOOL_CODE = "select_highschool";//选择高中编号
    }
}
