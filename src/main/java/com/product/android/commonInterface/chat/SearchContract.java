/*
 * Contact record used by contact search. Plain getters and setters hold ids, names, phones and
 * group, class and department ids. getComment and getRelTelePhone pick display values with
 * fallbacks, and cloneContract builds a labelled copy for a given chat type. The Parcel form
 * carries only username, mobilephone, fid, uapuid, isChecked and sysavatar, so the other fields
 * come back at their defaults after a round trip. cloneContract reads string resources through
 * ApplicationVariable's application context, so that context must be set.
 */
package com.product.android.commonInterface.chat;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.nd.android.u.allcommon.R;
import com.product.android.business.ApplicationVariable;

/**
 * 查找联系人结构
 * 
 */
public class SearchContract implements Parcelable {
	/** 好友id */
	private long fid;
	/** uapId */
	private long uapuid;
	/** 工号 */
	private String workid;
	/** 用户名 */
	private String username;
	/**个性签名*/
	private String signature;
	/** 联系方式 */
	private String telephone;
	/** 用户所在的组id */
	private int fgid;
	/** 系统默认头像id */
	private int sysavatar;

	/**
	 * deptid and classid are copied by cloneContract only for chat types 3 and 2; note drives
	 * getComment.
	 */
	private String deptid;
	private String classid;
	private String note;
	// 手机号，用于终端展示
	private String mobilephone;
	// 是否为好友，true为好友
	private boolean isFriend;
	
	public boolean isFriend() {
		return isFriend;
	}

	public void setIsFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}

	/**标识列表项是否被选中*/
	private boolean isChecked;

	public SearchContract() {
	}

	/**
	 * 获取好友id
	 * 
	 * @return 好友id
	 */
	public long getFid() {
		return fid;
	}

	/**
	 * 设置好友id
	 * 
	 * @param fid
	 *            好友id
	 */
	public void setFid(long fid) {
		this.fid = fid;
	}

	/**
	 * 获取uapId
	 * 
	 * @return uapId
	 */
	public long getUapuid() {
		return uapuid;
	}

	/**
	 * 设置uapId
	 * 
	 * @param uapuid
	 *            uapid
	 */
	public void setUapuid(long uapuid) {
		this.uapuid = uapuid;
	}

	/**
	 * 获取用户所在组id
	 * 
	 * @return fgid
	 */
	public int getFgid() {
		return fgid;
	}

	/**
	 * 设置用户所在组id
	 * 
	 * @param fgid
	 *            用户组id
	 */
	public void setFgid(int fgid) {
		this.fgid = fgid;
	}

	/**
	 * 获取工号
	 * 
	 * @return 工号
	 */
	public String getWorkid() {
		return workid;
	}

	/**
	 * 设置工号
	 * 
	 * @param workid
	 *            workid
	 */
	public void setWorkid(String workid) {
		this.workid = workid;
	}

	/**
	 * 获取用户名
	 * 
	 * @return 用户名
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * 设置用户名
	 * 
	 * @param username
	 *            用户名
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * 获取个性签名
	 * 
	 * @return 个性签名信息
	 */
	public String getSignature() {
		return signature;
	}

	/**
	 * 设置个性签名
	 * 
	 * @param signature
	 *            个性签名信息
	 */
	public void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * 获取系统头像的id
	 */
	public int getSysavatar() {
		return sysavatar;
	}

	public void setSysavatar(int sysavatar) {
		this.sysavatar = sysavatar;
	}

	/**
	 * 克隆一个新的联系人对象
	 * 
	 * @param chatType 类型，决定用户名后附加的说明
	 * @return 新的联系人对象
	 */
	public SearchContract cloneContract(int chatType) {
		SearchContract searchContact = new SearchContract();
		// Labels come from the application context's resources, not from a caller's context.
		Resources res = ApplicationVariable.INSTANCE.applicationContext
				.getResources();
		// The chat type picks which id is copied and which label is appended to the display name.
		// For example, note "" and username "abc" with chatType 1 gives "abc(" + friend label +
		// ")" and copies fgid. Any other type leaves username and these ids unset.
		switch (chatType) {
		case 1:
			searchContact.setFgid(this.fgid);
			searchContact.setUsername(this.getComment() + "(" + res.getString(R.string.friend)
					+ ")");
			break;
		case 2:
			searchContact.setClassid(this.classid);
			searchContact.setUsername(this.getComment() + "("
					+ res.getString(R.string.edittxtnull_title) + ")");
			break;
		case 3:
			searchContact.setDeptid(this.deptid);
			searchContact.setUsername(this.getComment() + "(" + res.getString(R.string.receive_staff)
					+ ")");
			break;
		default:
			break;
		}

		// These fields are copied for every chat type; workid, note, mobilephone, isFriend and
		// isChecked are not copied.
		searchContact.setFid(this.fid);
		searchContact.setUapuid(this.uapuid);
		searchContact.setSysavatar(this.sysavatar);
		searchContact.setSignature(this.signature);
		// The copy's telephone is the resolved number, falling back to mobilephone, while the
		// copy's own mobilephone stays null.
		searchContact.setTelephone(this.getRelTelePhone());
		return searchContact;
	}

	/**
	 * 获得备注名称
	 * 
	 * @return note 备注
	 */
	public String getNote() {
		return note;
	}

	/**
	 * 设置备注名称
	 * 
	 * @param note
	 *            备注
	 */
	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * 获取电话号码
	 * 
	 * @return 电话号码
	 */
	public String getTelephone() {
		return telephone;
	}

	/**
	 * 获取移动电话
	 * 
	 * @return 手机号
	 */
	public String getMobilephone() {
		return mobilephone;
	}

	/**
	 * 设置手机号
	 * 
	 * @param mobilephone
	 *            手机号
	 */
	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	/**
	 * 获得部门号
	 * 
	 * @return 部门号
	 */
	public String getDeptid() {
		return deptid;
	}

	/**
	 * 设置部门号
	 * 
	 * @param deptid
	 *            部门号
	 */
	public void setDeptid(String deptid) {
		this.deptid = deptid;
	}

	/**
	 * 获得班级号
	 * 
	 * @return 班级号
	 */
	public String getClassid() {
		return classid;
	}

	/**
	 * 设置班级号
	 * 
	 * @param classid
	 *            班级号
	 */
	public void setClassid(String classid) {
		this.classid = classid;
	}

	/**
	 * 设置电话号码
	 * 
	 * @param telephone
	 *            电话号码
	 */
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	/**
	 * 获取电话号码
	 * 
	 * @return telephone 电话号码（优先取telephone，如果为空则取mobilephone）
	 */
	public String getRelTelePhone() {
		// 优先取telephone，如果为空则取mobilephone
		if (telephone == null || telephone.equals("")
				|| telephone.equals("null"))
			return mobilephone;
		else
			return telephone;
	}

	/**
	 * 获得好友备注信息
	 * 
	 * @return 备注信息（优先取备注名note，如为空则取用户名username）
	 */
	public String getComment() {
		// 优先取备注名note，如为空则取用户名username
		if (note == null || note.equals("") || note.equals("null"))
			return username;
		else
			return note;
	}

	/**
	 * 返回标识列表项是否被选中
	 * @return isChecked 标识列表项是否被选中
	 */
	public boolean isChecked(){
		return isChecked;
	}
	/**
	 * 设置标识列表项是否被选中
	 * @param isChecked 标识列表项是否被选中
	 */
	public void setChecked(boolean isChecked){
		 this.isChecked = isChecked;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order must match the read order in the private constructor below.
		dest.writeString(username);
		dest.writeString(mobilephone);
		dest.writeLong(fid);
		dest.writeLong(uapuid);
		// The boolean is written as an int: 1 for true, 0 for false.
		dest.writeInt(isChecked ? 1 : 0);
		dest.writeInt(sysavatar);
	}

	public static final Parcelable.Creator<SearchContract> CREATOR = new Parcelable.Creator<SearchContract>() {
		public SearchContract createFromParcel(Parcel parcel) {
			return new SearchContract(parcel);
		}

		public SearchContract[] newArray(int flag) {
			return new SearchContract[flag];
		}
	};

	/**
	 * Fields not in the parcel keep their defaults: null strings, zero ids and false flags.
	 */
	private SearchContract(Parcel parcel) {
		this.username = parcel.readString();
		this.mobilephone = parcel.readString();
		this.fid = parcel.readLong();
		this.uapuid = parcel.readLong();
		int ischeck = parcel.readInt();
		// Any value other than 1 reads as unchecked.
		if (ischeck == 1) {
			this.isChecked = true;
		} else {
			this.isChecked = false;
		}
		this.sysavatar = parcel.readInt();
	}
}
