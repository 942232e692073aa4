/*
 * Precompiled patterns for message markup: <M uid>@name</M> mention tags, bare @mentions, numeric
 * uids and #topic# hashtags of 1–40 allowed characters.
 */
package com.product.android.utils;

import java.util.regex.Pattern;

/**
 * 正则表达式pattern
 */
public class WbRegexUtils {

    /**
     * 正则表达式的字符串
     */
    private static String M_TAG_STRING_BEGIN = "<M [0-9]+>";
    /**
     * Closing tag shared by AT_M_TAG_PATTERN and the lookahead in AT_USER_PATTERN.
     */
    public static String M_TAG_STRING_END = "</M>";
    /**
     * The lazy ".+?" makes a whole-tag match stop at the first "</M>", so two tags in one line
     * match separately.
     */
    private static String M_AT_PATTERN_STRING = "@.+?";
    private static String AUTO_AT_PATTERN_STRING = "@[^\\s@]+";
    /**
     * M标签的正则表达式
     */
    public static final Pattern M_TAG_BEGIN_PATTERN = Pattern.compile(WbRegexUtils.M_TAG_STRING_BEGIN);

    /**
     * @标签的正则表达式。（eg:<M 1>@西门吹雪</M>；AT_USER_PATTERN只匹配"</M>"之前的部分）
     */
    public static final Pattern AT_M_TAG_PATTERN = Pattern.compile(new StringBuilder(M_TAG_STRING_BEGIN).append(M_AT_PATTERN_STRING).append(M_TAG_STRING_END).toString());
    public static final Pattern AT_USER_PATTERN = Pattern.compile("@.+?(?=" + M_TAG_STRING_END + ")");
    public static final Pattern AUTO_AT_PATTERN = Pattern.compile(AUTO_AT_PATTERN_STRING);

    /**
     * M标签中uid的正则表达式
     */
    public static final Pattern AT_UID_PATTERN = Pattern.compile("[0-9]+");

    /**
     * 话題的正則表达式
     */
    public static final Pattern HASHTAGS_PATTERN = Pattern.compile("#([^\\[\\]\\#\\{\\};\\>\\<@\\-/\\(\\)$\\\\]{1,40})#");
}
