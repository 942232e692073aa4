/*
 * One entry of a ranking result: user id, name, avatar id, position and total, held in public
 * fields with setters for uid, ranking and total.
 */
package com.product.android.commonInterface.contact;

import com.common.android.utils.parser.BaseType;

import java.io.Serializable;

/**
 * 排名工具类共参数
 *
 */
public class RankInfo implements BaseType,Serializable{

	private static final long serialVersionUID = -1963302983509753131L;
		
	public long uid;
	public String userName;
	public int sysAvatarId;
	public int ranking;
	public int total;

	public void setUid(long uid){
		this.uid = uid;
	}

	public void setRanking(int ranking){
		this.ranking=ranking;
	}

	public void setTotal(int total){
		this.total = total;
	}


}
