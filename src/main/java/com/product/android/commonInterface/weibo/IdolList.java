/*
 * An ArrayList of Idol that also implements BaseType and Serializable, adding no members of its
 * own.
 */
package com.product.android.commonInterface.weibo;

import com.common.android.utils.parser.BaseType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * IdolList 对应一个从服务器返回的偶像列表
 */
public class IdolList extends ArrayList<Idol> implements BaseType , Serializable{

    private static final long serialVersionUID = 1L;

}
