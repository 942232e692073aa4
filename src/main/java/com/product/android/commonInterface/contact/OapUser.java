/*
 * Holds one contact's profile as a serializable bean filled from server JSON. A caller either
 * builds it empty or builds it from a unit JSON object; that constructor first blanks the string
 * fields through initValue and then runs initValueByUnit. The parsers initValueByFriend,
 * initBaseInfo, initExtInfo and initValueByStudent each overwrite only the keys they read, so
 * several can be layered on one object. Most string getters turn null, the text "null" and "" into
 * "". getOapUnitRelations splits the depts text into one OapUnitRelation per department for the
 * same user.
 */
package com.product.android.commonInterface.contact;

import android.text.TextUtils;

import com.common.android.utils.JSONUtils;
import com.common.android.utils.StringUtils;
import com.product.android.utils.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class OapUser implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Gender codes stored in gender and matched by getSex; SECRET is the zero value a freshly
	 * built object holds.
	 */
	public static final int SECRET = 0;
	public static final int MALE = 1;
	public static final int FEMALE = 2;
	
	/**
	 * Visibility levels kept in contact_open; initValue starts every object at OPEN_TO_NOONE until
	 * JSON supplies contact_open.
	 */
	public static final int OPEN_TO_NOONE = 0;
	public static final int OPEN_TO_FRIENDS = 1;
	public static final int OPEN_TO_PUBLIC = 2;


	/**
	 * Every parser fills this from the JSON "uid" key, while uid below is set only through setUid;
	 * getComment, getNDUap_uid and getOapUnitRelations read this value.
	 */
	private long fid;
	private long uid;
	private long uap_uid;
	private String username;
	private String nickname;
	private String signature;
	private String joindate;
	private int gender;
	private String telephone;
	private String mobilephone;
	private String email;
	private String updatetime;
	private int isactive = 0;
	private int sysavatar;//系统头像id
	private int unitid;//所属单位id
	private int usercount;//同事数量
	private int courseid;//课程编号
	private String course_name;//课程名称
	private int classid;//班级
	private String address;
	private String fax;
	private String birthday;
	private String blood; 
	private String site; 
	private String description; 
	private String postcode; 
	private String workid; 
	private String duty; 
	private int type = 0;//人员type 字段 0是童鞋  1 是同事 2 是亲友 3 是家长
	private String note;
	/**
	 * Department list as text; initValueByUnit strips double quotes so getOapUnitRelations can
	 * split it, e.g. "[32]","[45]" becomes [32],[45].
	 */
	private String depts ;
	private String studentid;//作为学号使用
	private int userver;
	private String unitName = "";//所属单位名称

	private String highschoolCode;//高中编号
	private String nativePlaceCode;//籍贯编号
	private String seniorSchool;//升学时的高中
	private boolean hasGuide;//是否有个人信息完善引导

	//好友联系方式对外开放
	private int contact_open;
	private String province;
	private String city;
	private String spell1 = "";//昵称全拼
	private String spell2 = "";//首字母

	/**
	 * Guardian entries appended by initValueByStudent; stays null until a student JSON with a
	 * "guardians" array is parsed or setGuardians is called.
	 */
	private List<OapUser> guardians;

	private String imageUrl = null;
	
	/**
	 * Blanks the string fields so getters and string checks do not meet null before any JSON is
	 * parsed.
	 */
	public OapUser(){
		initValue();
	}
	
	public OapUser(JSONObject json){
		
		// Runs before parsing so fields the unit parser does not read, such as note or address,
		// hold "" rather than null.
		initValue();
		initValueByUnit(json);
	}
	
	/**
	 * Resets the listed string fields to "" and contact_open to OPEN_TO_NOONE; numeric fields,
	 * spell1, spell2, seniorSchool, the two code fields and guardians keep whatever they held.
	 */
	public void initValue(){
		username = "";
		nickname = "";
		signature = "";
		joindate = "";
		telephone = "";
		mobilephone = "";
		email = "";
		updatetime = "";
		depts = "";
		unitName = "";
		note = "";
		address = "";
		fax = "";
		birthday = "";
		blood = "";
		site = ""; 
		description = ""; 
		postcode = ""; 
		workid = ""; 
		duty = "";
		studentid="";
		course_name = "";
		contact_open = OPEN_TO_NOONE;
		province = "";
		city = "";
	}
	
	public String getCourse_name() {
		return course_name;
	}

	public void setCourse_name(String course_name) {
		this.course_name = course_name;
	}
	
	/**
	 * 从学生jsonobject 中获取 guardians的json串，解析
	 */
	public void initValueByStudent(JSONObject json){
		// When this comes back null the guardian list is left untouched.
		JSONArray jsonarray = JSONUtils.getJSONArray(json, "guardians");
		JSONObject jsontemp;
		OapUser oap;
		if(jsonarray != null){
			if (guardians == null) {
				guardians = new ArrayList<OapUser>();
			}
			// Each guardian object becomes a new OapUser parsed with initBaseInfo; null entries
			// are skipped, and entries are appended, so parsing the same JSON twice lists each
			// guardian twice.
			for(int i = 0; i < jsonarray.length();i ++){
				jsontemp = JSONUtils.getJSONObject(jsonarray, i);
				if(jsontemp != null){
					oap = new OapUser();
					oap.initBaseInfo(jsontemp);
					// Forces type 3, the parent code, overriding whatever "type" initBaseInfo just
					// read.
					oap.setType(3);//家长
					if (guardians == null) {
						guardians = new ArrayList<OapUser>();
					}
					guardians.add(oap);
				}
			}
		}
	}
	
	public void initValueByUnit(JSONObject json){
		// The JSON "uid" goes into fid, not uid.
		fid = JSONUtils.getLong(json,"uid");
		uap_uid = JSONUtils.getLong(json, "uap_uid");
		username = JSONUtils.getString(json,"username");
		nickname = JSONUtils.getString(json,"nickname");
		signature = JSONUtils.getString(json,"signature");
		joindate = JSONUtils.getString(json,"joindate");
		gender = JSONUtils.getInt(json,"gender");
		telephone = JSONUtils.getString(json,"telephone");
        mobilephone = JSONUtils.getString(json,"mobilephone");
        email = JSONUtils.getString(json,"email");
        updatetime = JSONUtils.getString(json,"updatetime");
        workid = JSONUtils.getString(json,"workid");
        depts = JSONUtils.getString(json,"depts");
        userver = JSONUtils.getInt(json, "userver");
        classid = JSONUtils.getInt(json, "class_id");
        // Quotes are removed only when depts has text, so a null or empty value is kept as it
        // came.
        if (!TextUtils.isEmpty(depts)) {
        	//去除"不要
        	 depts= depts.replace("\"", "");
        }
        unitName = JSONUtils.getString(json,"unitname");
        sysavatar = JSONUtils.getInt(json,"sysavatar");
		studentid = JSONUtils.getString(json,"studentid");
		spell1 = JSONUtils.getString(json,"spell1");
		spell2 = JSONUtils.getString(json,"spell2");
		birthday = JSONUtils.getString(json,"birthday");
		unitid = JSONUtils.getInt(json, "unitid");
		contact_open = JSONUtils.getInt(json, "contact_open");

	}
	
	/**
	 * Friend parser: reads note and isactive, which the unit parser does not, and leaves gender,
	 * phones, email, depts and unit fields as they were.
	 */
	public void initValueByFriend(JSONObject json){
		fid = JSONUtils.getLong(json,"uid");
		uap_uid = JSONUtils.getLong(json, "uap_uid");
		username = JSONUtils.getString(json,"username");
		nickname = JSONUtils.getString(json,"nickname");
		signature = JSONUtils.getString(json,"signature");
	    note = JSONUtils.getString(json,"note");
        updatetime = JSONUtils.getString(json,"updatetime");
        sysavatar = JSONUtils.getInt(json,"sysavatar");
        isactive = JSONUtils.getInt(json, "isactive");
        spell1 = JSONUtils.getString(json,"spell1");
		spell2 = JSONUtils.getString(json,"spell2");
		birthday = JSONUtils.getString(json,"birthday");
	}
	
	/**
	 * Reads the widest set of base keys, including type, duty and isactive; unlike initValueByUnit
	 * it does not read depts, userver or class_id. initValueByStudent uses it for each guardian.
	 */
	public void initBaseInfo(JSONObject json){
		fid = JSONUtils.getLong(json,"uid");
		uap_uid = JSONUtils.getLong(json, "uap_uid");
		username = JSONUtils.getString(json,"username");
		nickname = JSONUtils.getString(json,"nickname");
		workid = JSONUtils.getString(json,"workid");
		type = JSONUtils.getInt(json,"type");
		joindate = JSONUtils.getString(json,"joindate");
		duty = JSONUtils.getString(json,"duty");
		gender = JSONUtils.getInt(json,"gender");
		telephone = JSONUtils.getString(json,"telephone");
        mobilephone = JSONUtils.getString(json,"mobilephone");
        email = JSONUtils.getString(json,"email");
        signature = JSONUtils.getString(json,"signature");
        updatetime = JSONUtils.getString(json,"updatetime");
        isactive = JSONUtils.getInt(json,"isactive");
        sysavatar = JSONUtils.getInt(json,"sysavatar");
		unitid = JSONUtils.getInt(json,"unitid");
        unitName = JSONUtils.getString(json,"unitname");
        studentid = JSONUtils.getString(json,"studentid");
        spell1 = JSONUtils.getString(json,"spell1");
		spell2 = JSONUtils.getString(json,"spell2");
		birthday = JSONUtils.getString(json,"birthday");
		contact_open = JSONUtils.getInt(json, "contact_open");
	}
	
	/**
	 * Extended profile: reads gender and birthday again, plus fax, blood, site, description,
	 * postcode, province and city, and takes the address from the "addr" key.
	 */
	public void initExtInfo(JSONObject json){
		gender = JSONUtils.getInt(json, "gender");
		fax = JSONUtils.getString(json, "fax");
		birthday = JSONUtils.getString(json, "birthday");
		blood = JSONUtils.getString(json, "blood");
		site = JSONUtils.getString(json, "site");
		description = JSONUtils.getString(json, "description");
		postcode = JSONUtils.getString(json, "postcode");
		address = JSONUtils.getString(json, "addr");
		province = JSONUtils.getString(json, "province");
		city = JSONUtils.getString(json, "city");
		JSONArray jsonarray = JSONUtils.getJSONArray(json, "emails");
		if(jsonarray!=null&&jsonarray.length() > 0){
		}
		
	}
	
	public int getUserver() {
		return userver;
	}

	public void setUserver(int userver) {
		this.userver = userver;
	}

	public int getClassid() {
		return classid;
	}

	public void setClassid(int classid) {
		this.classid = classid;
	}

	/**
	 * Like most string getters here, returns "" when the field is null, the literal text "null" or
	 * empty, so callers can show it without extra checks.
	 */
	public String getUnitName() {
		if(unitName == null || "null".equals(unitName) || "".equals(unitName)){
			return "";
		}
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
	
	public long getFid() {
		return fid;
	}

	public void setFid(long gid) {
		this.fid = gid;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public long getUap_uid() {
		return uap_uid;
	}

	public void setUap_uid(long uap_uid) {
		this.uap_uid = uap_uid;
	}
	
	/**
	 * Returns fid, the value read from the JSON "uid" key.
	 */
	public long getNDUap_uid(){
		return fid;
	}

	public String getUserName() {
		if(username == null|| "null".equals(username) || "".equals(username)){
			return "";
		}
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		if(nickname == null|| "null".equals(nickname) || "".equals(nickname)){
			return "";
		}
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Signature text goes through StringUtils.getFliteStr instead of the null and "null" check the
	 * other getters use.
	 */
	public String getSignature() {
		return StringUtils.getFliteStr(signature);
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getJoindate() {
		if(joindate == null || "null".equals(joindate) || "".equals(joindate)){
			return "";
		}
		return joindate;
	}

	public void setJoindate(String joindate) {
		this.joindate = joindate;
	}

	/**
	 * 性别，0表示未知，1表示男，2表示女
	 */
	public int getGender() {
		return gender;
	}

	/**
	 * 性别，0表示未知，1表示男，2表示女
	 */
	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setContactOpen(int contactOpen) {
		this.contact_open = contactOpen;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}
	public String getCity() {
		if(city == null|| "null".equals(city) || "".equals(city)){
			return "";
		}
		return city;
	}

	public String getProvince() {
		if(province == null|| "null".equals(province) || "".equals(province)){
			return "";
		}
		return province;
	}

	public int getContactOpen(){
		return contact_open;
	}
	public String getTelephone() {
		if(telephone == null|| "null".equals(telephone) || "".equals(telephone)){
			return "";
		}
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	/**
	 * Same null, "null" and empty rule as getTelephone, applied to mobilephone.
	 */
	public String getMobilehone() {
		if(mobilephone == null || "null".equals(mobilephone) || "".equals(mobilephone)){
			return "";
		}
		return mobilephone;
	}

	/**家长列表*/
	public List<OapUser> getGuardians() {
		return guardians;
	}

	/**家长列表*/
	public void setGuardians( List<OapUser> guardians) {
		this.guardians = guardians;
	}


	public String getSpell1(){
		return spell1;
	}

	public String getSpell2(){
		return spell2;
	}


	
	public String getStudentid() {
		return studentid;
	}

	public void setStudentid(String studentid) {
		this.studentid = studentid;
	}

	public void setSpell2(String str){
		spell2 = str;
	}

	public void setSpell1(String str){
		spell1 = str;
	}

	public void setMobilehone(String mobilehone) {
		this.mobilephone = mobilehone;
	}

	public int getUnitid() {
		return unitid;
	}

	public void setUnitid(int unitid) {
		this.unitid = unitid;
	}

	public String getEmail() {
		if(email == null|| "null".equals(email) || "".equals(email)){
			return "";
		}
		return email;
	}


	public int getUsercount() {
		return usercount;
	}

	public void setUsercount(int usercount) {
		this.usercount = usercount;
	}

	/**   0:童鞋 1 同事 2 亲友 3 家长*/
	public int getType() {
		return type;
	}

	/**   0:童鞋 1 同事 2 亲友 3 家长*/
	public void setType(int type) {
		this.type = type;
	}
	
	public String getSex(){
		String sex = "";
		switch (gender) {
		case SECRET:
			sex = "女";
			break;
		case MALE:
			sex = "男";
			break;
		case FEMALE:
			sex = "女";
			break;
		default:
			sex = "女";
			break;
		}
		
		return sex;
	}

	public int getIsactive(){
		return isactive;
	}
	
	public void setIsactive(int isactive){
		this.isactive = isactive;
	}

	public int getSysavatar(){
		return sysavatar;
	}
	
	public void setSysavatar(int sysavatar){
		this.sysavatar = sysavatar;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
 
	/**获取地址*/
	public String getAddress() {
		if(address == null|| "null".equals(address) || "".equals(address)){
			return "";
		}
		return address;
	}

	/**设置地址*/
	public void setAddress(String address) {
		this.address = address;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	/**获取生日*/
	public String getBirthday() {        
		// Missing values give "" while the all-zero date "0000-00-00" is returned as "-".
		if (birthday == null || "null".equals(birthday) || "".equals(birthday)) {
			return "";
		}
		else if (birthday.equals("0000-00-00")) {
			return "-";
		}

		return birthday;
	}

	/**获取生日(转时间),无效返回null*/
	public Date getBirthdayToDate() {   
		Date dateBirth = null;
		if (birthday == null || "".equals(birthday)) {
			return dateBirth;
		}
		Pattern p = Pattern.compile("//^[\\d]{4}[-\\ ][\\d]{1,2}[-\\ ][\\d]{1,2}$//");
		boolean match = p.matcher(birthday).matches();
		if (!match) {
			// Any RuntimeException or Error raised while parsing is swallowed, leaving the result
			// null.
			try {
				dateBirth = new Date(birthday.replace("-", "/"));
			} catch (RuntimeException e) {
			}
			catch (Error e2) {
			}
		}
		return dateBirth;
	}

	/**得到年龄*/
	public String getAge(){
		// Age comes from TimeUtils using the raw birthday field, not the filtered getBirthday
		// value.
		return TimeUtils.getAgeByBirthday(birthday);
	}
	
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getBlood() {
		if(blood == null|| "null".equals(blood) || "".equals(blood))
			return "";
		return blood;
	}

	public void setBlood(String blood) {
		this.blood = blood;
	}

	/**获取主页*/
	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getDescription() {
		if(description == null|| "null".equals(description) || "".equals(description)){
			return "";
		}
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getWorkid() {
		return workid;
	}

	public void setWorkid(String workid) {
		this.workid = workid;
	}

	/**获取职位*/
	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}
	
	/**获取备注*/
	public String getNote(){
		return note;
	}
	
	/**
	 * Turns the depts text into department links for this user, one OapUnitRelation per
	 * comma-separated token.
	 */
	public List<OapUnitRelation> getOapUnitRelations(){
		List<OapUnitRelation> OapUnitRelationList = new ArrayList<OapUnitRelation>();
		OapUnitRelation oapUnitRelation ;
		// Null or empty depts yields exactly one relation with deptid 0 in the else branch; the
		// text "null" is not treated as empty here.
		if (depts != null&&!"".equals(depts)) {
			
			
			// Each comma token is expected in brackets, e.g. "[32],[45]" gives tokens "[32]" and
			// "[45]".
			String[] strarray = depts.split(",");
			if(strarray != null){
				int length = strarray.length;
				for(int i = 0; i < length;i ++){
					String strtemp = strarray[i];
					oapUnitRelation = new OapUnitRelation();
					// Every relation shares uid from getUid, plus fid, unitid and updatetime; only
					// deptid differs between them.
					oapUnitRelation.setUid(getUid());
					oapUnitRelation.setFid(fid);
					oapUnitRelation.setUnitid(unitid);
					oapUnitRelation.setUpdatetime(updatetime);
					
					int length1 = strtemp.length();
					//[32]
					//去掉首尾字符
					try {
						// Tokens of one character or none are dropped. Otherwise the first and
						// last characters are cut, so "[32]" gives deptid 32 and "[abc]" gives
						// deptid 0.
						if(length1 > 1){
							String deptidStr = strtemp.substring(1, strtemp.length() - 1);
							if (StringUtils.isNumeric(deptidStr)) {
								 oapUnitRelation.setDeptid(Integer.valueOf(deptidStr));
							     OapUnitRelationList.add(oapUnitRelation);
							}else {
								oapUnitRelation.setDeptid(0);
								OapUnitRelationList.add(oapUnitRelation);
							}
						}
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				
				}
			}
		}else {
			oapUnitRelation = new OapUnitRelation();
			oapUnitRelation.setUid(getUid());
			oapUnitRelation.setFid(fid);
			oapUnitRelation.setUnitid(unitid);
			oapUnitRelation.setDeptid(0);
			oapUnitRelation.setUpdatetime(updatetime);
			OapUnitRelationList.add(oapUnitRelation);
		}
		return OapUnitRelationList;
	}
	

	/** 设置备注*/
	public void setNote(String note){
		this.note = note;
	}
	
	/**获取部门*/
	public String getDepts() {
		if(depts == null|| "null".equals(depts) || "".equals(depts)){
			return "";
		}
		return depts;
	}

	public void setDepts(String depts) {
		this.depts = depts;
	}
	
	public String getComment(){
		// Falls back to fid as text when username is null or empty, e.g. "" with fid 42 gives
		// "42"; the text "null" is not replaced here.
		return (username!=null&&!"".equals(username))?username:""+fid;
	}

	/**
	 * Prefers telephone and falls back to mobilephone; each must be non-null, non-empty and not
	 * the text "null", otherwise "" is returned.
	 */
	public String getPhone(){
		if(telephone !=null && !telephone.equals("")&&!"null".equals(telephone)){
			return telephone;
		}else if(mobilephone != null && !mobilephone.equals("") && !"null".equals(mobilephone)){
			return mobilephone;
		}
		return "";
	}
	
	public String toString(){
		// Only uid and username appear, and uid stays 0 unless setUid was called.
		StringBuffer strbuf = new StringBuffer();
		strbuf.append("[oapuser]");
		strbuf.append(",uid=" + uid);
		strbuf.append(",username=" + username);
		return strbuf.toString();
	}

	public void setCourseid(int courseid) {
		this.courseid = courseid;
	}

	public int getCourseid() {
		return courseid;
	}

	public String getSeniorSchool() {
		return (seniorSchool != null && !"null".equals(seniorSchool) && !"".equals(seniorSchool))? seniorSchool : "";
	}

	public void setSeniorSchool(String seniorSchool) {
		this.seniorSchool = seniorSchool;
	}
	
	/**是否有信息完善提示*/
	public void setGuideFlag(boolean hasGuideFlag){
		this.hasGuide = hasGuideFlag;
	}

	/**是否有信息完善提示*/
	public boolean getGuideFlag(){
		return hasGuide;
	}

	public String getNativePlaceCode() {
		return nativePlaceCode;
	}

	public void setNativePlaceCode(String nativePlaceCode) {
		this.nativePlaceCode = nativePlaceCode;
	}

	public String getHighschoolCode() {
		return highschoolCode;
	}

	public void setHighschoolCode(String highschoolCode) {
		this.highschoolCode = highschoolCode;
	}


	
}
