/*
 * Turns server error data into an HttpException. Every overload ends in parseHttpErrMsg(int,
 * String), which always throws, so none of them returns normally. Overloads that take a
 * StringBuilder or StringBuffer parse it as JSON first and throw JSONException if it is not a JSON
 * object.
 */
package com.product.android.utils;

import com.common.android.utils.http.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析http返回的错误信息，并将错误信息返回给Exception
 *
 */
public class HttpErrMsgUtils {

    /**
     * 解析http的错误信息
     *
     * @param retCode
     * @param object  含有错误信息的JSON
     * @throws HttpException
     */
    public static void parseHttpErrMsg(int retCode, JSONObject object) throws HttpException {
        // A missing "msg" key gives optString's default of an empty string as the message.
        parseHttpErrMsg(retCode, object.optString("msg"));
    }

    /**
     * 解析http的错误信息
     *
     * @param object 含有错误信息的JSON
     * @throws HttpException
     */
    public static void parseHttpErrMsg(JSONObject object) throws HttpException {
        // Both code and message come from the JSON; a missing "code" becomes 0.
        parseHttpErrMsg(object.optInt("code"), object.optString("msg"));
    }


    public static void parseHttpErrMsg(int retCode, String msg) throws HttpException {
        throw new HttpException(msg, retCode);
    }

    /**
     * 解析http的错误信息
     *
     * @param retCode
     * @param receive 含有错误信息的字符串
     * @throws HttpException
     * @throws org.json.JSONException
     */
    public static void parseHttpErrMsg(int retCode, StringBuilder receive) throws HttpException, JSONException {
        // Only a JSON object is accepted here; a JSON array or plain text throws JSONException
        // before any HttpException.
        parseHttpErrMsg(retCode, new JSONObject(receive.toString()));
    }

    public static void parseHttpErrMsg(int retCode, StringBuffer receive) throws HttpException, JSONException {
        parseHttpErrMsg(retCode, new JSONObject(receive.toString()));
    }
}
