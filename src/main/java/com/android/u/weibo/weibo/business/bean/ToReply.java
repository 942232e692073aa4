/*
 * Wraps the comment a reply answers, alongside an int exists value.
 */
package com.android.u.weibo.weibo.business.bean;

import com.common.android.utils.parser.BaseType;

public class ToReply implements BaseType {
    public int exists;

    public ReplyInfo reply;
}
