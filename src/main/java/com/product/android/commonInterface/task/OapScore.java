/*
 * Holds a user's score state: the result code and message, experience, lottery chances, money,
 * sign-in status, and the level with its score bounds. setScoreData fills every field except
 * unitid from a reply whose values sit in a nested score object, which in turn holds a levelinfo
 * object. clearScoreData resets those same fields. unitid changes only through its setter.
 */
package com.product.android.commonInterface.task;

import com.common.android.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class OapScore implements Serializable{
	
	/**
	 * TAG is only exposed through the static getTag.
	 */
	private static final String TAG = "OapScore";
    private int code;
    private String msg;
    private int unitid;//机位ID
    private int uid;
	private int totalexp;     //总经验
	/**
	 * The update time is kept as an int and read with getInt.
	 */
	private int updatetime;	  //更新时间
	private int signstatus;   //签到状态
	private int level;        //等级
	private int minscore;     //等级经验值下限
	private int maxscore;     //等级经验值上限	
	private int lotterychance;  //抽奖机会
	private int totalmoney;    //总猴币
	

	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public int getUnitid() {
		return unitid;
	}
	public void setUnitid(int unitid) {
		this.unitid = unitid;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getSignstatus() {
		return signstatus;
	}
	public void setSignstatus(int signstatus) {
		this.signstatus = signstatus;
	}
	public int getTotalexp() {
		return totalexp;
	}
	public void setTotalexp(int totalexp) {
		this.totalexp = totalexp;
	}
	public int getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(int updatetime) {
		this.updatetime = updatetime;
	}
	public static String getTag() {
		return TAG;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getMinscore() {
		return minscore;
	}
	public void setMinscore(int minscore) {
		this.minscore = minscore;
	}
	public int getMaxscore() {
		return maxscore;
	}
	public void setMaxscore(int maxscore) {
		this.maxscore = maxscore;
	}
	public int getLotterychance() {
		return lotterychance;
	}
	public void setLotterychance(int lotterychance) {
		this.lotterychance = lotterychance;
	}
	public int getTotalmoney() {
		return totalmoney;
	}
	public void setTotalmoney(int totalmoney) {
		this.totalmoney = totalmoney;
	}

    public void setScoreData( JSONObject json ) {
    	// Only code and msg come from the top level. Everything else is read from nested objects,
    	// for example
    	// {"code":0,"msg":"","score":{"uid":5,"totalexp":120,"levelinfo":{"level":3,"minscore":100,"maxscore":200}}}.
    	code = JSONUtils.getInt( json, "code" );
    	msg  = JSONUtils.getString( json, "msg" );
    	
    	// The value returned for a missing score key, and how the reads below handle it, is
    	// decided by JSONUtils.
    	JSONObject scoreObject = JSONUtils.getJSONObject( json, "score" );
    	uid = JSONUtils.getInt(scoreObject, "uid");
    	totalexp = JSONUtils.getInt( scoreObject, "totalexp" );
    	lotterychance = JSONUtils.getInt( scoreObject, "lotterychance" );
    	totalmoney = JSONUtils.getInt(scoreObject, "totalmoney");
    	updatetime = JSONUtils.getInt( scoreObject, "updatetime" );
    	signstatus = JSONUtils.getInt( scoreObject, "signstatus" );
    	
    	// levelinfo is looked up inside score, not the top-level object, so the path is
    	// score.levelinfo.level.
    	JSONObject levelInfoObject = JSONUtils.getJSONObject( scoreObject,"levelinfo" );
    	level = JSONUtils.getInt(levelInfoObject, "level");
    	minscore = JSONUtils.getInt(levelInfoObject, "minscore");
    	maxscore = JSONUtils.getInt(levelInfoObject, "maxscore");
    	
    }
    
    /**
     * msg is reset to an empty string, not null, and unitid keeps its value.
     */
    public void clearScoreData() {
    	code       = 0;
    	msg        = "";
    	uid        = 0;
    	totalexp   = 0;
    	lotterychance = 0;
    	totalmoney = 0;
    	updatetime = 0;
    	signstatus = 0;
    	level = 0;
    	minscore = 0;
    	maxscore = 0;
    }
    
}
