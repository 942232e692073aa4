/*
 * Records one member of a group from the current user's point of view: uid holds the logged-in
 * user and fid holds the member. Normal group JSON and discussion JSON fill it through separate
 * methods that read different keys. Equality and hashing both use uid, fid, classid, gid and type,
 * and the nickname falls back to the bound user's nickname or the member id.
 */
package com.product.android.commonInterface.contact;

import com.common.android.utils.JSONUtils;
import com.product.android.business.ApplicationVariable;

import java.io.Serializable;

import org.json.JSONObject;

public class OapGroupRelation implements Serializable{

	/**
	 * Member kinds kept in type; the init methods never set type, so it stays 0 unless setType is
	 * called.
	 */
	public static final int GROUPMEMBER = 0;
	public static final int DEPARTMEMBER = 1;
	public static final int CLASSMEMBER = 2;
	public static final int TEACHMEMBER = 3;
	
	
	/**
	 * The logged-in user's uid, not the member's; the member's uid is fid.
	 */
	private long uid;
	private long fid;
	private long gid;
	private long updatetime;
	private int grade;
	private String nickname;
	private int sex;
	private int type;
	public int classid;
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * A null JSON changes nothing; gid comes from the caller, and the JSON "uid" key fills fid.
	 */
	public void initValueByJSON(JSONObject json , long gid){
		if(json != null){
			fid = JSONUtils.getLong(json, "uid");
			grade = JSONUtils.getInt(json, "grade");
			nickname = JSONUtils.getString(json, "nick");
			sex = JSONUtils.getInt(json, "sex");
			this.gid = gid;
			uid = ApplicationVariable.INSTANCE.getIUser().getBindUser().getUid();
		}
	}
	
	/**
	 * Discussion JSON gives the name under "username" and carries no grade or sex.
	 */
	public void initDiscussionByJSON(JSONObject json , long gid){
		if(json != null){
			fid = JSONUtils.getLong(json, "uid");
			nickname = JSONUtils.getString(json, "username");
			this.gid = gid;
			uid = ApplicationVariable.INSTANCE.getIUser().getBindUser().getUid();
		}
	}
	
	

	public long getGid() {
		return gid;
	}

	public long getUpdatetime() {
		return updatetime;
	}

	/**
	 * 返回当前登录用户的UID
	 */
	public long getUid() {
		return uid;
	}
	
	public long getFid(){
		return fid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}
	
	public void setFid(long fid){
		this.fid = fid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	public void setUpdatetime(long updatetime) {
		this.updatetime = updatetime;
	}

	
	/**
	 * An empty or null nickname falls back to the bound user's nickname when the member is that
	 * user, or else to fid as text, so fid 1001 gives "1001".
	 */
	public String getNickname() {
		if(nickname != null && !"".equals(nickname)){
			return nickname;
		}else{
			if(fid == ApplicationVariable.INSTANCE.getIUser().getBindUser().getUid()){
				return ApplicationVariable.INSTANCE.getIUser().getBindUser().getNickname();
			}else{
				return fid + "";
			}
		}
	}

	public int getGrade() {
		return grade;
	}

	public int getSex() {
		return sex;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
	
	public int getClassid(){
		return classid;
	}
	
	public void setClassid(int classid){
		this.classid = classid;
	}

	@Override
	public boolean equals(Object o) {
		if(o instanceof OapGroupRelation){
			OapGroupRelation ogr = (OapGroupRelation)o;
			return ogr.getUid() == getUid() && ogr.getFid() == getFid() && ogr.getClassid() == getClassid() && ogr.getGid() == getGid()
					 && ogr.getType() == getType();
		}
		
		return false;
	}

	@Override
	public int hashCode() {
		// Hashes the same five fields equals compares, folding each long's high half into its low
		// half by XOR and combining with the multiplier 31.
		int result = (int)(uid ^ (uid >>> 32));
		result = 31 * result + (int)(fid ^ (fid >>> 32));
		result = 31 * result + classid;
		result = 31 * result + (int)(gid ^ (gid >>> 32));
		result = 31 * result + type;
		return result;
	}

	
	
}
