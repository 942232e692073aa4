/*
 * Serializable per-post counters keyed by tid. praised is kept as an int, the form
 * TopicInfo.setPraised accepts.
 */
package com.android.u.weibo.weibo.business.bean;

import com.common.android.utils.parser.BaseType;

import java.io.Serializable;

/**
 * 微博的抽查、点赞、评论、转发统计
 */
public class Tally implements Serializable, BaseType {
	private static final long serialVersionUID = -7988665998937375299L;
	public long tid;
	public int glances;
	public int praises;
	public int replys;
	public int forwards;
	public int exists;

	/** 自用参数 */
	public int praised; // 是否已经点赞
}
