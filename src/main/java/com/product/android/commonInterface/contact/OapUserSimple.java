package com.product.android.commonInterface.contact;

import java.io.Serializable;

/**
 * A lightweight contact entry for list nodes, with a checked flag for selection.
 */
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
			// A null username or signature on this object makes it unequal even to itself.
			equal = this.fid == user.fid
					&& (this.workid == null ? user.workid == null : this.workid.equals(user.workid))
					&& this.sysavatar == user.sysavatar
					&& (this.username != null && this.username.equals(user.username))
					&& (this.signature != null && this.signature.equals(user.signature));
		}else {
			equal = super.equals(obj);
		}
		return equal;
	}
	@Override
	public int hashCode() {
		// hashCode comes from the parent class and does not follow the fields compared in equals.
		return super.hashCode();
	}
	
}
