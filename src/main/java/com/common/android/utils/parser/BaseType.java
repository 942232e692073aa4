package com.common.android.utils.parser;

/**
 * 解析用的实体
 */
public interface BaseType {
}
