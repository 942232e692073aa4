/*
 * Models a chat group owned by the current user, filled from group JSON, from discussion JSON or
 * by copying another group. The groupType value drives how the group is keyed, which chat type it
 * maps to and which server type number it reports. Equality compares owner uid, gid, group type,
 * department id and class id, while the hash uses gid alone. The group name is filled from the
 * contact model when it is empty, and the join permission is turned into display text and a list
 * position.
 */
package com.product.android.commonInterface.contact;

import android.text.TextUtils;

import com.common.android.utils.JSONUtils;
import com.nd.android.u.allcommon.R;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.allCommonInterfaceImpl.AllCommonCallOtherModel;
import com.product.android.commonInterface.chat.ChatGroup;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class OapGroup implements Serializable{
    
	private static final long serialVersionUID = 1L;
	//分组类类型
	public static final int PERSON = -99;
	//0 : 普通群， 1部门 ， 2班级, 3讨论， 4序时群
	public static final int NORMALGROUP = 0;
	/**
	 * groupType values; DEPARTGROUP and CLASSGROUP are never set by the init methods here, only
	 * through setGroupType.
	 */
	public static final int DEPARTGROUP = 1;
	public static final int CLASSGROUP = 2;
	public static final int DISCUSSIONGROUP = 3;
	public static final int CLUBGROUP = 4;
	//默认群组设置类型
	public static final int RECENTGROUP = -1;
	/**
	 * Equals RECENTGROUP, -1.
	 */
	public static final int INITGROUPSETTYPE = RECENTGROUP;
	//群设置设置类型
	public static final int CONFIG_GROUPPERMISSION_DEFAULT = 2;
	/**
	 * Group setting kinds; RECEIVESHOW and CONFIG_GROUPPERMISSION_DEFAULT share the value 2.
	 */
	public static final int RECEIVENOTIFY = 1 ;
	public static final int RECEIVESHOW = 2 ;
	public static final int SETGROUPPARA = 3;
	
	public static final int MASKGROUPMSG = 0;
	
	/**
	 * Category numbers are a separate scale from groupType: CATEGORY_DEPART_GROUP is 4 while
	 * DEPARTGROUP is 1.
	 */
	public static final int CATEGORY_PARENT_TEACHER_GROUP = 6;
	
	public static final int CATEGORY_CLUB_GROUP = 7;
	

	public static final int CATEGORY_DEPART_GROUP = 4;
	public static final int CATEGORY_STUDENT_TEACHER_GROUP = 5;
    
    /**
     * Starts at -1, the RECENTGROUP value.
     */
    public int mgroupSetType = -1;
    
	private int _id;
    /**
     * The owner's uid, taken from the bound user at init, not from the group JSON.
     */
    private long uid;
    private long gid;
    /**
     * Empty by default; getGroupName treats an empty name as missing and looks it up.
     */
    private String groupName = "";
    private int category;
    private int avatar;
    private int level;
    private String introduction = "";
    private int membernum;
    private String notice = "";
    /**
     * Only set through setManager; the init methods leave it null.
     */
    private OapGroupRelation manager  = null;
    private String updatetime = "";
    private long creatorid;
    private int joinperm;
    
    //1 or 0
    private int club;
    /**
     * Replaced wholesale by setGMemberList rather than filled here.
     */
    private ArrayList<OapGroupRelation> groupMemberList = new ArrayList<OapGroupRelation>();
	private String spell1 = "";
	private String spell2 = "";
	//0普通群；1部门组；2班级组；3讨论组; 4序时群
	private int groupType;
	
	/**
	 * Part of equals, so two otherwise equal groups with different department ids are unequal.
	 */
	private int oapDeptId;
	
	private int classid;
	
	//对应服务器的type
	public int type;
	
	/**
	 * Package-private; returned by getGroupKey for every type other than normal, discussion,
	 * department and class.
	 */
	String groupKey = "";
	
    /**
	 * @return the spell1
	 */
	public String getSpell1() {
		return spell1;
	}

	/**
	 * @param spell1 the spell1 to set
	 */
	public void setSpell1(String spell1) {
		this.spell1 = spell1;
	}

	/**
	 * @return the spell2
	 */
	public String getSpell2() {
		return spell2;
	}

	/**
	 * @param spell2 the spell2 to set
	 */
	public void setSpell2(String spell2) {
		this.spell2 = spell2;
	}

	public OapGroup(){
    }
    
    public OapGroup(JSONObject json){
    	// Delegates to initGroup, so the JSON rules there apply.
    	initGroup(json);
    }
    
    public void initGroup(JSONObject json){
    	// gid is read as an int and widened to long, unlike initDiscussionGroup, which reads it as
    	// a long.
    	gid = JSONUtils.getInt(json, "gid");
    	groupName = JSONUtils.getString(json, "gname");
    	category = JSONUtils.getInt(json, "category");
    	avatar = JSONUtils.getInt(json, "avatar");
    	level = JSONUtils.getInt(json, "level");
    	introduction = JSONUtils.getString(json, "introduction");
    	// Needs a bound user to be available when the group is built.
    	uid = ApplicationVariable.INSTANCE.getIUser().getBindUser().getUid();
    	membernum = JSONUtils.getInt(json, "membernum");
    	notice = JSONUtils.getString(json, "notice");
    	updatetime = JSONUtils.getString(json, "updatetime");
    	creatorid = JSONUtils.getLong(json, "creatorid");
    	joinperm = JSONUtils.getInt(json, "joinperm");
    	club = JSONUtils.getInt(json, "club");
    	// club 0 gives NORMALGROUP and 1 gives CLUBGROUP; any other value leaves groupType
    	// unchanged, which for a new object is 0, NORMALGROUP.
    	if(club == 0){
    		groupType = OapGroup.NORMALGROUP;
    	}else if(club == 1){
    		groupType = OapGroup.CLUBGROUP;
    	}
    	spell1 = JSONUtils.getString(json, "spell1");
    	spell2 = JSONUtils.getString(json, "spell2");
    	classid = JSONUtils.getInt(json, "classid");
    	// Each init and copy path resets falg to 0.
    	falg = 0;
    }
    
    /**
     * 设置另一对象属性
     */
    public void copyByOtherGroup(OapGroup group){
    	// A null source is ignored; groupType, spellings, classid, club, department id, members
    	// and image url are not copied.
    	if(group != null){
    		uid = group.getUid();
    		gid = group.getGid();
    		groupName = group.getGroupName();
    		category = group.getCategory();
    		avatar = group.getAvatar();
    		level = group.getLevel();
    		introduction = group.getIntroduction();
    		membernum = group.getMembernum();
    		notice = group.getNotice();
    		updatetime = group.getUpdatetime();
    		creatorid = group.getCreatorid();
    		joinperm = group.getJoinperm();
    		falg = 0;
    	}
    }
    
    /**
     * Only name, gid, notice and spellings come from the JSON; the type is forced to
     * DISCUSSIONGROUP and a null JSON changes nothing.
     */
    public void initDiscussionGroup(JSONObject json){
    	if(json != null){
    		 uid = ApplicationVariable.INSTANCE.getIUser().getBindUser().getUid();
    		 groupName = JSONUtils.getString(json, "gname");
    		 gid = JSONUtils.getLong(json, "gid");
    		 notice = JSONUtils.getString(json, "notice");
    		 groupType = OapGroup.DISCUSSIONGROUP;
    		 falg = 0;
    		 spell1 = JSONUtils.getString(json, "spell1");
    		 spell2 = JSONUtils.getString(json, "spell2");
    	}
    }
    
    public int getDeptId(){
    	return oapDeptId;
    }
    
    public void setOapDeptId(int id){
    	oapDeptId = id;
    }
   
    
	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}
	
	/**
	 * 群名称不为空，直接返回；为空，通过联系人信息取
	 * 个人聊天传过来的空名称，处理
	 */
	public String getGroupName(){
		// An empty name is fetched from the contact model and cached; if that lookup also gives
		// empty, it runs again on the next call.
		if(!TextUtils.isEmpty(groupName)) {
			return groupName;
		} else {
			groupName = AllCommonCallOtherModel.ContactModel.getGroupName(this);
			return groupName;
		}
		
	}

	/**
	 * True when the given uid is the recorded creator.
	 */
	public boolean isCreater(long uid){
		return creatorid == uid;
	}
	
	public void setGroupname(String groupname){
		this.groupName = groupname;
	}

	public String getIntroduction() {
		return introduction;
	}

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public int getAvatar() {
		return avatar;
	}

	public void setAvatar(int avatar) {
		this.avatar = avatar;
	}
	
	private String imageUrl = "";

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * 
	 * 普通群、讨论组、部门组、班级组的key为gid，其它群为groupKey
	 * @return
	 */
	public String getGroupKey(){
		// Normal, discussion, department and class groups key by gid as text, so gid 12345 gives
		// "12345"; club, recent and any other type use groupKey.
		if(groupType == NORMALGROUP || groupType == DISCUSSIONGROUP){
			return gid + "";
		}else if(groupType == DEPARTGROUP){
			return gid + "";
		}else if(groupType == CLASSGROUP){
			return gid + "";
		}else {
			return groupKey;
		}
	}
	
	public int getChatGroupType(){
		// Department chat type is the default, so class, club and unknown types map to it; only
		// normal and discussion groups override it.
		int chatGroupType = ChatGroup.getDepartGroupType();
		if(groupType == NORMALGROUP){
			chatGroupType = ChatGroup.getNormalGroupType();
		}else if(groupType == DISCUSSIONGROUP){
			chatGroupType = ChatGroup.getDiscussionGroupType();
		}
		return chatGroupType;
	}

	@Override
	public boolean equals(Object o) {
		// Five fields must match; gid is among them, which keeps the gid-only hashCode consistent
		// with equals.
		if(o instanceof OapGroup) {
			OapGroup group = (OapGroup)o;
			return group.getUid() == getUid() && group.getGid() == getGid() && group.getGroupType() == groupType 
					&& group.getDeptId() == oapDeptId && group.getClassid() == classid;
		}
		
		return false;
	}

	public void setGMemberList (ArrayList<OapGroupRelation> gRelationList) {
		// Stores the given list itself, so later changes by the caller show up here.
		groupMemberList = gRelationList;
	}
	
	public ArrayList<OapGroupRelation> getGMemberList () {
		return groupMemberList;
	}

    @Override
    public int hashCode() {
        // The cast keeps only the low 32 bits of gid.
        return (int) gid;
    }

	public int getCategory() {
		return category;
	}

	public int getMembernum() {
		return membernum;
	}
	
	public int getClassid(){
		return classid;
	}

	
	public void setClassid(int classid){
		this.classid = classid;
	}

	public int getLevel() {
		return level;
	}

	public String getNotice() {
		return notice;
	}

	public OapGroupRelation getManager() {
		return manager;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public int getGroupType() {
		return groupType;
	}
	
	public int getGroupServerType(){
		// Department and class map to 10, discussion to 2, -1 to -1, and normal, club and any
		// other type to 0.
		int groupServerType = 0;
		if(groupType == OapGroup.DEPARTGROUP || groupType == OapGroup.CLASSGROUP){
			groupServerType = 10;
		}else if(groupType == OapGroup.DISCUSSIONGROUP){
			groupServerType = 2;
		}else if(groupType == -1){
			groupServerType = -1;
		}
		return groupServerType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}
   

	public void setCategory(int category) {
		this.category = category;
	}


	public void setMembernum(int membernum) {
		this.membernum = membernum;
	}


	public void setLevel(int level) {
		this.level = level;
	}


	public void setNotice(String notice) {
		this.notice = notice;
	}


	public void setManager(OapGroupRelation manager) {
		this.manager = manager;
	}


	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public long getCreatorid() {
		return creatorid;
	}

	public void setCreatorid(long creatorid) {
		this.creatorid = creatorid;
	}

	public int getJoinperm() {
		return joinperm;
	}

	public void setJoinperm(int joinperm) {
		this.joinperm = joinperm;
	}

	/**
	 * 0 means validation is needed, 1 means joining is allowed, any other value means nobody may
	 * join; text comes from the application context resources.
	 */
	public String getJoinpermStr(){
		if(joinperm == 0){
			return ApplicationVariable.INSTANCE.applicationContext.getString(R.string.need_validation_to_join_the_group);
		}else if(joinperm == 1){
			return ApplicationVariable.INSTANCE.applicationContext.getString(R.string.allowed_to_join_group);
		}else{
			return ApplicationVariable.INSTANCE.applicationContext.getString(R.string.do_not_allow_anyone_to_join_the_group);
		}
	}
	
	/**
	 * The position order differs from the joinperm values: joinperm 1 gives position 0, 0 gives 1,
	 * anything else gives 2.
	 */
	public int getJoinpermPostion(){
		if(joinperm == 0){
			return  1;
		}else if(joinperm == 1){
			return 0;
		}else{
			return 2;
		}
	}
	
	public int getClub() {
		return club;
	}

	public void setClub(int club) {
		this.club = club;
	}
	/**
	 * Reset to 0 by initGroup, initDiscussionGroup and copyByOtherGroup.
	 */
	private int falg;

	public int getFalg() {
		return falg;
	}

	public void setFalg(int falg) {
		this.falg = falg;
	}
    
    
}
