package com.nd.android.u.allCommonUtils;

/**
 * The chat modules' name of the MD5 helper.
 */
public class MD5ArithmeticUtils extends com.common.android.utils.MD5ArithmeticUtils {
}
