/*
 * Static fields shared across the process hold the current group, story, category, founder ids and
 * a login type copied from Configuration.
 */
package com.nd.teamfile;

import com.product.android.business.config.Configuration;

import java.util.ArrayList;

/**
 * 文件依赖值定义
 */
public class Env {

	/** 团体ID **/
	public static long gid;
	
	/** 故事ID **/
	public static long qid;
	
	/** 团体分类 **/
	public static int category;

	/** 团体建立者ID **/
	public static ArrayList<Long> founderUids;
	
	public static int LOGIN_TYPE = Configuration.LOGIN_TYPE;
}
