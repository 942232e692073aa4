/*
 * Declares an empty public class with no fields or methods.
 */
package com.android.u.weibo.weibo.utils;

public class BDLocationProvider {

}
