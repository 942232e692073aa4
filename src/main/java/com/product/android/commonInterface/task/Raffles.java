/*
 * Plain holder for one prize-draw record: the user, the prize, its rank, when it was drawn and
 * whether it was claimed. There is no parsing logic, and values arrive only through setters.
 */
package com.product.android.commonInterface.task;

/**
 * 用户一个中奖信息
 */
public class Raffles {
	// ID
	private long id;
	// 用户名
	private String user_name;
	//UID
	private long uid;
	// 状态
	private int  status;
	// 奖品ID
	private long prize_id;
	// 奖品名字
	private String prize_name;
	// 排名
	private int rank;
	// 抽奖时间
	private String create_dt;
	// 领取状态
	private int flag;
	// 描述
	private String comment;

	public long getId() {
		return id;
	}

	public void setId(long lId) {
		this.id = lId;
	}

	public String getUserName() {
		return user_name;
	}

	public void setUserName(String userName) {
		this.user_name = userName;
	}

	public long getUId() {
		return uid;
	}

	public void setUId(long uId) {
		this.uid = uId;
	}


	/**
	 * The prize-status accessors read and write the status field. The user-name accessors use
	 * user_name, and the UId ones use uid.
	 */
	public int getPrize_status() {
		return status;
	}

	public void setPrize_status(int prize_status) {
		this.status = prize_status;
	}

	public long getPrize_id() {
		return prize_id;
	}

	public void setPrize_id(long prize_id) {
		this.prize_id = prize_id;
	}

	public String getPrize_name() {
		return prize_name;
	}

	public void setPrize_name(String prize_name) {
		this.prize_name = prize_name;
	}
	
	public int getRank() {
		return rank;
	}
	
	public void setRank(int iRank) {
		this.rank = iRank;
	}

	/**
	 * The draw time is kept as the string it was given, with no date parsing.
	 */
	public String getCreate_dt() {
		return create_dt;
	}

	public void setCreate_dt(String create_dt) {
		this.create_dt = create_dt;
	}

	/**
	 * flag is separate from status, and nothing here links the two.
	 */
	public int getFlag() {
		return flag;
	}

	public void setFlag(int iFlag) {
		this.flag = iFlag;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	
}
