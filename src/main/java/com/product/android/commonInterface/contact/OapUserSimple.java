/*
 * Lightweight contact node with a selection flag, extending AbsNodeData. Equality and hash use
 * only fid, workid, sysavatar, username and signature, so changes to gender, isfollow, type or
 * checked do not move an object in a set or map. Objects of any other type are compared through
 * AbsNodeData's equals.
 */
package com.product.android.commonInterface.contact;

import java.io.Serializable;

public class OapUserSimple extends AbsNodeData implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public long fid;
	public String username;
	public String signature;
	public int sysavatar;
	public int gender;
	public int isfollow;
	public int type;//用于 标识同事（1）还是亲友 联系标题（2）
	public String workid ;
	/**
	 * Selection state, left out of equals and hashCode so toggling it keeps the object's hash
	 * stable.
	 */
	private boolean checked;
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	@Override
	public boolean equals(Object obj) {
		boolean equal = false;
		if (obj instanceof OapUserSimple) {
			OapUserSimple user = (OapUserSimple) obj;
			// Null username, signature or workid values are compared as equal only to null.
			equal = this.fid == user.fid
					&& (this.workid == null ? user.workid == null : this.workid.equals(user.workid))
					&& this.sysavatar == user.sysavatar
					&& (this.username == null ? user.username == null : this.username.equals(user.username))
					&& (this.signature == null ? user.signature == null : this.signature.equals(user.signature));
		}else {
			equal = super.equals(obj);
		}
		return equal;
	}
	@Override
	public int hashCode() {
		// hashCode follows the fields compared in equals.
		int result = (int) (fid ^ (fid >>> 32));
		result = 31 * result + (workid == null ? 0 : workid.hashCode());
		result = 31 * result + sysavatar;
		result = 31 * result + (username == null ? 0 : username.hashCode());
		result = 31 * result + (signature == null ? 0 : signature.hashCode());
		return result;
	}
	
}
