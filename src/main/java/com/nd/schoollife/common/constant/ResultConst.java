/*
 * Gathers the numeric result codes the client checks: HTTP statuses, client-side codes for a JSON
 * parse failure and local errors, and maps from server error codes to Chinese messages. Each map
 * is a public static HashMap filled by a static initializer when its class is first initialized.
 * Nested classes initialize separately from the outer class, on their own first use. Looking up a
 * code that was never put returns null.
 */
package com.nd.schoollife.common.constant;

import java.util.HashMap;
import java.util.Map;

public final class ResultConst {
    private ResultConst() {
    }

    
    public static final int HTTP_CODE_SUCCESS = 200;// 成功
    public static final int HTTP_CODE_IPNUT_DATA_ERROR = 400;// 输入数据错误
    public static final int HTTP_CODE_CONFLICT = 409;// 冲突错误
    public static final int HTTP_CODE_INTERNAL_SERVER_ERROR = 500;// 服务器内部错误
    /**
     * Gson parse json string make exception.
     * 客户端解析返回数据异常
     */
    public static final int HTTP_CODE_GSON_PARSE_ERROR = -2;
    //客户端服务器错误码
    /**客户端服务器端数据库错误**/
    public static final int CLIENT_SERVER_DB_ERROR_998 = 998;

    /**
     * 客户端服务器错误号集合： 999 已经被使用作为客户端的错误码 使用998 作为客户端后台数据库操作错误
     * 
     */
    public static final int CLIENT_SERVER_ERROR_999 = 999;
    /**
     * Only key 999 is registered here, so a lookup of any other code returns null.
     */
    public static Map<Integer, String> resultCodeMap = new HashMap<Integer, String>();
    static {
        resultCodeMap.put(CLIENT_SERVER_ERROR_999, "");
    }

    /**
     * 评论服务器结果返回
     */
    public static  class CommentServer {

        public static Map<Integer, String> commentServerResultMap = new HashMap<Integer, String>();

        static {
            // Codes in the 2540000 range describe request problems such as login, authorization,
            // unknown types or missing parameters; 2550000 is the single server-side error.
            commentServerResultMap.put(2540000, "客户端错误");// CLIENT_ERROR
            commentServerResultMap.put(2540001, "未登录");// OAUTH_FAILED
            commentServerResultMap.put(2540003, "未授权");// UNAUTHORIZED_ERROR
            commentServerResultMap.put(2540004, "未知的接口");// UNKNOWN_URL
            commentServerResultMap.put(2540005, "请求方式错误");// UNSUPPORTED_REQUEST_METHOD
            commentServerResultMap.put(2540051, "未知的业务类型");// UNKNOWN_BIZ_TYPE
            commentServerResultMap.put(2540054, "未知的业务实体");// UNKNOWN_BIZ_ENTITY
            commentServerResultMap.put(2540055, "请求缺少必要参数");// MISSING_REQUIRED_PARAMETER
            commentServerResultMap.put(2540056, "提交数据验证失败");
            commentServerResultMap.put(2540057, "查询的回帖不存在");// UNKNOWN_REPLY

            commentServerResultMap.put(2550000, "服务器错误");
        }
    }

    /**
     * 图片服务器返回值 是同MDFS 上传和删除接口
     */
    public static class ImageServer {
        public static Map<Integer, String> imgServerResultMap = new HashMap<Integer, String>();
        static {
            // Codes starting 104 report bad parameters or rejected uploads; codes starting 105
            // report server-side write failures or a missing file for an instant upload.
            imgServerResultMap.put(1040101, "参数md5值错误");
            imgServerResultMap.put(1040102, "参数filesize值错误");
            imgServerResultMap.put(1040103, "参数ticket值错误");
            imgServerResultMap.put(1040104, "分段数据量低于服务器设置的最小值");
            imgServerResultMap.put(1040105, "文件大小大于服务器设置的最大值");
            imgServerResultMap.put(1040106, "图片格式不被支持");
            imgServerResultMap.put(1040107, "文件上传不完整,请重新上传");
            imgServerResultMap.put(1040301, "参数key值错误");
            imgServerResultMap.put(1040302, "图片不存在");// delreq接口提交数据时，查找不到key对应值
            imgServerResultMap.put(1050101, "文件写入失败");
            imgServerResultMap.put(1050102, "记录写入失败");// upload分段上传的时候
            imgServerResultMap.put(1050201, "秒传失败、服务端文件不存在");// upload秒传

        }
    }
}
