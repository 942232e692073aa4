/*
 * Lets an object report whether its own fields are complete enough to use.
 */
package com.nd.rj.common.interfaces;

/**
 * 可自检内容是否有效的对象
 */
public interface VerifyObject {
	boolean isObjectValid();
}
