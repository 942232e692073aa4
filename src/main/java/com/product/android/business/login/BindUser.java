/*
 * Holds one user's profile as a serializable bean that is filled from several sources: an OapUser,
 * a full JSON user object, a narrower bind-list JSON object, and an extension JSON that adds the
 * newer columns. Each JSON reader writes only the keys it reads, so calling them in turn layers
 * data onto the same instance instead of resetting it. updateUser copies a core subset of fields
 * from another instance. getUnitid falls back to the logged-in user's unit while its own unit id
 * is still zero.
 */
package com.product.android.business.login;

import com.common.android.utils.JSONUtils;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.utils.TimeUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class BindUser implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Candidate values of the type field; DATA_COMPLETE is 0, which is also what type holds when
	 * nothing sets it.
	 */
	public final static int DATA_COMPLETE = 0;//资料完整
	public final static int STAFF = 1;// 员工
	public final static int STUDENT = 2;// 学生
	public final static int PARENT = 3;// 家长

	/**
	 * Candidate values of unittype, which in this class only initUserBybindlistJson and
	 * setUnittype write.
	 */
	public final static int UNIT_TYPE_COM = 0; // 公司
	public final static int UNIT_TYPE_EDU = 1; // 学校

	protected int id;
	protected String username; // 登录名
	protected long uap_uid; // UAP用户ID
	protected long uid; // 工友圈ID
	protected String nickname; // 昵称
	protected String joindate; // 加入日期
	protected String telephone; // 联系电话
	protected String signature; // 签名
	protected long updatetime; // 用户信息的更新时间
	protected int isactive; // 是否已激活：1-激活；0-未激活
	protected int sysavatar; // -1=自定义头像 1-n：用系统头像
	protected int type; // 人员类型(1：员工  2: 学生 3: 家长)
	protected String workid; // 工号
	protected String duty; // 职位
	protected String mobilephone; // 手机号码
	protected String email; // 邮箱
	protected int unitid; // 单位ID
	protected String unitname; // 单位名称
	protected String unitshortname; // 机构简称
	protected String studentid; // 学生所在的班级 

    //user表中新的列
	protected String gender;
	protected String birthday;
	protected String blood;
	protected String site;
	protected String description;
	protected String fax;
	protected String addr;
	protected String postcode;
	protected int deporcassid;	//员工所在的组织节点ID，学生所在的班级ID
	protected long friend_updatetime;
	protected int unittype;	// 0-公司 1-学校
	/**
	 * Starts at 1, so a new object counts as fully fetched until setIsgetall changes it; no
	 * constructor or JSON reader in this class touches it.
	 */
	protected int isgetall=1; //是否已获取全部信息 0-否 1-是
	protected int isadmin;	// 工友圈管理员，0-否；1-是
	protected int isgetextinfo; // 是否获取扩展信息：0-否 ；1-是 (可判断是否已经获取了上述所有列)
	/**
	 * tag and receivegroupmsg are not filled by any constructor or JSON reader, not copied by
	 * updateUser and not printed by toString; only their setters change them.
	 */
	private boolean tag;
	private int receivegroupmsg = 0;
	
	public BindUser() {
		 birthday = ""; // 防止空指针问题 
		 gender="";	 // 防止空指针问题 
	}
	
	/**
	 * Copies the OapUser field by field, and several getter names differ from the field names
	 * (getMobilehone, getUnitName, getUserName). Fields with no counterpart here, such as unittype
	 * and the extension columns, keep their defaults.
	 */
	public BindUser(OapUser oapUser){
		try {
    		uid = oapUser.getUid();
    		uap_uid = oapUser.getUap_uid();
    		nickname = oapUser.getNickname();
    		joindate = oapUser.getJoindate();
    		telephone = oapUser.getTelephone();
    		signature = oapUser.getSignature();
    		isactive = oapUser.getIsactive();
    		sysavatar = oapUser.getSysavatar();
    		username = oapUser.getUserName();
    		type = oapUser.getType();
    		workid = oapUser.getWorkid();
    		duty = oapUser.getDuty();
    		mobilephone = oapUser.getMobilehone();
    		email = oapUser.getEmail();
    		unitid = oapUser.getUnitid();
    		unitname = oapUser.getUnitName();
    		studentid = oapUser.getStudentid();
    		// Concatenating with an empty string turns whatever getGender returns into its String
    		// form.
    		gender = oapUser.getGender()+ "";
    		birthday = oapUser.getBirthday();
    		// A non-numeric update time throws here; it is parsed last so the other fields are
    		// already set and only the update time stays at its default.
    		updatetime = Long.parseLong(oapUser.getUpdatetime());
		} catch (NumberFormatException e) {
			// Only NumberFormatException is caught, so the object is still built, with updatetime
			// left at 0.
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 直接使用OAP返回的JSON数据，构建一个BindUser对象
	 * @param json
	 */
	public BindUser(JSONObject json) {
		uid = JSONUtils.getLong(json, "uid");
		uap_uid = JSONUtils.getLong(json, "uap_uid");
		nickname = JSONUtils.getString(json, "nickname");
		joindate = JSONUtils.getString(json, "joindate");
		telephone = JSONUtils.getString(json, "telephone");
		signature = JSONUtils.getFilterString(json, "signature");
		// Read as a long, the same way setJsonUpdatetime reads this key.
		updatetime = JSONUtils.getLong(json, "updatetime");
		isactive = JSONUtils.getInt(json, "isactive");
		sysavatar = JSONUtils.getInt(json, "sysavatar");
		username = JSONUtils.getString(json, "username");
		type = JSONUtils.getInt(json, "type");
		workid = JSONUtils.getString(json, "workid");
		duty = JSONUtils.getString(json, "duty");
		mobilephone = JSONUtils.getString(json, "mobilephone");
		email = JSONUtils.getString(json, "email");
		unitid = JSONUtils.getInt(json, "unitid");
		unitname = JSONUtils.getString(json, "unitname");
		unitshortname = JSONUtils.getString(json, "unitshortname");
		studentid = JSONUtils.getString(json, "studentid");
		//user表的新增列
		gender = JSONUtils.getString(json, "gender");
		birthday= JSONUtils.getString(json, "birthday");
	}
	
	/**
	 * （用于GETBINDLIST）初始化用户
	 * @param json
	 */
	public void initUserBybindlistJson(JSONObject json) {
		uid = JSONUtils.getLong(json, "uid");
		username = JSONUtils.getString(json, "username");
		type = JSONUtils.getInt(json, "type");
		workid = JSONUtils.getString(json, "workid");
		studentid = JSONUtils.getString(json, "studentid");
		duty = JSONUtils.getString(json, "duty");
		mobilephone = JSONUtils.getString(json, "mobilephone");
		email = JSONUtils.getString(json, "email");
		sysavatar = JSONUtils.getInt(json, "sysavatar");
		unitid = JSONUtils.getInt(json, "unitid");
		unitname = JSONUtils.getString(json, "unitname");
		unittype = JSONUtils.getInt(json, "unittype");
	}
	
	
	@Override
	public String toString() {
		StringBuffer strbuf = new StringBuffer();
		strbuf.append(" uid=" + uid);
		strbuf.append(" uap_uid=" + uap_uid);
		strbuf.append(" nickname=" + nickname);
		strbuf.append(" joindate=" + joindate);
		strbuf.append(" telephone=" + telephone);
		strbuf.append(" signature=" + signature);
		strbuf.append(" updatetime=" + updatetime);
		strbuf.append(" isactive=" + isactive);
		strbuf.append(" sysavatar=" + sysavatar);
		strbuf.append(" username=" + username);
		strbuf.append(" type=" + type);
		strbuf.append(" workid=" + workid);
		strbuf.append(" duty=" + duty);
		strbuf.append(" mobilephone=" + mobilephone);
		strbuf.append(" email=" + email);
		strbuf.append(" unitid=" + unitid);
		strbuf.append(" unitname=" + unitname);
		strbuf.append(" studentid=" + studentid);
		strbuf.append(" gender=" + gender);
		strbuf.append(" birthday=" + birthday);
		strbuf.append(" blood=" + blood);
		strbuf.append(" site=" + site);
		strbuf.append(" description=" + description);
		strbuf.append(" fax=" + fax);
		strbuf.append(" addr=" + addr);
		strbuf.append(" postcode=" + postcode);
		strbuf.append(" friend_updatetime=" + friend_updatetime);
		strbuf.append(" unittype=" + unittype);
		strbuf.append(" isgetall=" + isgetall);
		strbuf.append(" isgetextinfo=" + isgetextinfo);
		return strbuf.toString();
	}
	
	public void setId(int id) {
		this.id = id;
	}
	public int getId() {
		return id;
	}
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getWorkid() {
		return workid;
	}

	public void setWorkid(String workid) {
		this.workid = workid;
	}

	public String getStudentid() {
		return studentid;
	}

	public void setStudentid(String studentid) {
		this.studentid = studentid;
	}

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public String getUnitshortname() {
		return unitshortname;
	}

	public void setUnitshortname(String unitshortname) {
		this.unitshortname = unitshortname;
	}

	/**
	 * unitcode is declared below these accessors and is set only through setUnitcode; no
	 * constructor or JSON reader fills it.
	 */
	public String getUnitcode() {
		return unitcode;
	}

	public void setUnitcode(String unitcode) {
		this.unitcode = unitcode;
	}
	
	protected String unitcode; // 机构编码

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public long getUap_uid() {
		return uap_uid;
	}
	
	/**
	 * Returns uid, the same value as getUid.
	 */
	public long getNDUap_uid() {
			return uid;
	}

	public void setUap_uid(long uap_uid) {
		this.uap_uid = uap_uid;
	}
	
	/**
	 * Widens the int to long; with both overloads present, an int argument picks this one and a
	 * long argument picks the other.
	 */
	public void setUap_uid(int uap_uid) {
		this.uap_uid = uap_uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getJoindate() {
		return joindate;
	}

	public String getGender() {
		return this.gender;
	}
	public void setGender(String gender) {
		this.gender=gender;
	}
	
	public String getBirthday() {
		return this.birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday=birthday;
	}
		
	public String getBlood() {
		return this.blood;
	}
	public void setBlood(String blood) {
		this.blood=blood;
	}
	
	public String getSite() {
		return this.site;
	}
	
	public int getIsgetall(){
		return isgetall;
	}
	
	public void setIsgetall(int isgetall){
		this.isgetall=isgetall;
	}
	
	public int getUnittype(){
		return unittype;
	}
	
	public void setUnittype(int unittype){
		this.unittype=unittype;
	}
	
	public void setSite(String site) {
		this.site=site;
	}
	
	public String getDescription(){
		return description;
	}
	public void setDescription(String description){
		this.description=description;
	}
	public String getFax() {
		return this.fax;
	}
	public void setFax(String fax) {
		this.fax=fax;
	}
	public String getAddr() {
		return this.addr;
	}
	public void setAddr(String addr) {
		this.addr=addr;
	}
	
	public String getPostcode(){
		return postcode;
	}
	
	public void setPostcode(String postcode){
		this.postcode=postcode;
	}

	public void setJoindate(String joindate) {
		this.joindate = joindate;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public long getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(long updatetime) {
		this.updatetime = updatetime;
	}

	public int getIsactive() {
		return isactive;
	}

	public void setIsactive(int isactive) {
		this.isactive = isactive;
	}
	public int getSysavatar() {
		return sysavatar;
	}

	public void setSysavatar(int sysavatar) {
		this.sysavatar = sysavatar;
	}

	/**
	 * Lazily fills a zero unit id from the logged-in user's OAP unit id and stores it. For
	 * example, if unitid is 0 and the current user holds unit 5, the first call sets the field to
	 * 5, and later calls return 5 even if the current user changes. With no current user, or a
	 * current unit of 0, it returns 0 and tries again on the next call.
	 */
	public int getUnitid() {
		
		if(unitid==0){
			if(ApplicationVariable.INSTANCE.getCurrentUserInfo()!=null){
				unitid=ApplicationVariable.INSTANCE.getCurrentUserInfo().getOapUnitId();
			}
		}
		
		return unitid;
	}

	public void setUnitid(int unitid) {
		this.unitid = unitid;
	}

	public String getUnitname() {
		return unitname;
	}

	public void setUnitname(String unitname) {
		this.unitname = unitname;
	}
	
	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public long getFriend_updatetime() {
		return friend_updatetime;
	}

	public void setFriend_updatetime(long friend_updatetime) {
		this.friend_updatetime = friend_updatetime;
	}

	public int getIsadmin() {
		return isadmin;
	}

	public void setIsadmin(int isadmin) {
		this.isadmin = isadmin;
	}

	public int getIsgetextinfo() {
		return isgetextinfo;
	}

	public void setIsgetextinfo(int isgetextinfo) {
		this.isgetextinfo = isgetextinfo;
	}
	
	public int getReceivegroupmsg(){
		return receivegroupmsg;
	}
	
	public void setReceivegroupmsg(int receivegroupmsg){
		this.receivegroupmsg=receivegroupmsg;	
	}

	public int getDeporcassid() {
		return deporcassid;
	}

	public void setDeporcassid(int deporcassid) {
		this.deporcassid = deporcassid;
	}
	/**
	 * 
	 *@Title:getAge
	 *@Description:计算用户年龄 
	 *@return String
	 */
	public String getAge(){
		return TimeUtils.getAgeByBirthday(birthday);
	}
	/**
	 * 用传入用户的资料更新当前对象
	 *@Title:updateUser
	 *@param user     
	 *@return void
	 */
	public void updateUser(BindUser user){
		
		
		uid = user.getUid();
		uap_uid = user.getUap_uid();
		nickname = user.getNickname();
		joindate = user.getJoindate();
		gender = user.gender;
		telephone = user.getTelephone();
		signature = user.getSignature();
		updatetime = user.getUpdatetime();
		isactive = user.getIsactive();
		sysavatar = user.getSysavatar();
		username =user.getUsername();
		type = user.getType();
		workid = user.getWorkid();
		duty = user.getDuty();
		mobilephone = user.getMobilephone();
		this.birthday=user.getBirthday();
		email = user.getEmail();
		// Goes through user.getUnitid(), so a zero unit id on user is first replaced by the
		// logged-in user's unit, which also updates user's own field, before being copied.
		unitid = user.getUnitid();
		//家长没有单位信息
		if(type != BindUser.PARENT){
			unitname = user.getUnitname();
		}
		studentid = user.getStudentid();
		
	}
	
	/**
	 * setJsonObject(与 BindUser(JSONObject json)区别在于方法中未获取所有列值，此方法为补充BindUser(JSONObject json)扩展的列)
	 *@Title:setJsonObject
	 *@Description:补充json总更新后的数据,目前只补充了user表的新增列  
	 *@param json     
	 *@return void
	 */
	public void setJsonObject(JSONObject json){		
		gender = JSONUtils.getString(json, "gender");
		birthday= JSONUtils.getString(json, "birthday");
		blood= JSONUtils.getString(json, "blood");
		site= JSONUtils.getString(json, "site");
		description = JSONUtils.getString(json, "description");
		fax= JSONUtils.getString(json, "fax");
		addr= JSONUtils.getString(json, "addr");
		postcode= JSONUtils.getString(json, "postcode");
	}

	
	/**
	 * 
	 *@Title:setJsonUpdatetime
	 *@Description: 从json中更新用户信息及好友信息的更新时间 
	 *@param json     
	 *@return void
	 */
	public void setJsonUpdatetime(JSONObject json){
		updatetime = JSONUtils.getLong(json, "updatetime");
		friend_updatetime = JSONUtils.getLong(json, "friend_updatetime");	
	}
	
	public boolean isTag() {
		return tag;
	}

	public void setTag(boolean tag) {
		this.tag = tag;
	}

}
