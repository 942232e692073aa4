/*
 * Models a department group whose membership is read only from local data. Members come from the
 * department relation records, resolved through the user cache, and the group has no managers.
 * Key-based member edits, quit, transfer, sync and the permission, introduction and notice
 * operations all throw ClassCastException, so only the base-class database add and delete paths
 * change membership.
 */
package com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl;

import com.nd.android.u.contact.business.DepartGroupPro;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.product.android.commonInterface.contact.OapGroupRelation;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//部门群
public class DepartGroup extends AbsGroup {

	private static final long serialVersionUID = 5110851826711031461L;

	public DepartGroup(long gid){
		super(gid);
		this.setType(DEPARTGROUP);
	}
	@Override
	public boolean isManager(long uid) {
		// Department groups have no managers, so this is false for every uid, and getManagerList
		// returns null rather than an empty iterator.
		return false;
	}
	
	@Override
	public Iterator<OapUser> getManagerList(){
		return null;
	}
	
	@Override
	public Iterator<OapUser> getMember() {
		// Reads the database on every call. The result is null when the gid is not positive or no
		// relations are found, so callers must handle null.
		List<OapUser> listMbr = this.getMemberByDB();
		return listMbr == null?null:listMbr.iterator();
	}

	@Override
	protected List<OapUser> getMemberByDB(){
		ArrayList<OapUser> list = null;
		if(this.gid > 0){
			// The relation list is filled in place by the call below. It starts empty and stays
			// empty if nothing matches.
			ArrayList<OapGroupRelation> listMember = new ArrayList<OapGroupRelation>();
			DepartGroupPro.getInstance().getDepartGroupMemberByGid(this.gid, listMember);
			if(listMember != null && listMember.size() > 0){
				list = new ArrayList<OapUser>();
				for(int i = 0; i < listMember.size(); ++ i){
					OapGroupRelation rl = listMember.get(i);
					// Each relation's fid is looked up in the user cache, and users missing from
					// the cache are skipped. For example, three relations with one uncached user
					// yield two members.
					OapUser user = UserCacheManager.getInstance().getUser(rl.getFid());
					if(user != null){
						list.add(user);
					}
				}
			}
		}
		return list;
	}

	//部门群不支持该功能
	@Override
	public boolean addMember(String strKey, Iterator<Long> uids) {
		// Callers must check the group type before key-based member changes, because department
		// groups reject them with ClassCastException.
		throw new ClassCastException();
	}
	
	@Override
	public boolean addMemberByDB(Iterator<Long> uids) {
		return super.addMemberByDB(uids);
	}

	//部门群不支持该功能
	@Override
	public boolean delMember(String strKey, Iterator<Long> uids) {
		throw new ClassCastException();
	}

	@Override
	public boolean delMemberByDB(Iterator<Long> uids) {
		return super.delMemberByDB(uids);
	}
	
	@Override
	public boolean quit(String strKey) {
		throw new ClassCastException();
	}

	@Override
	public boolean transfer(String strKey, long uid) {
		throw new ClassCastException();
	}

	@Override
	public boolean setPermission(String strKey, int perm) {
		throw new ClassCastException();
	}

	@Override
	public boolean setPermissionByDB(int perm) {
		throw new ClassCastException();
	}
	
	@Override
	public int getPermission() {
		throw new ClassCastException();
	}
	
	@Override
	public boolean loadGroup() {
		throw new ClassCastException();
	}
	
	@Override
	public boolean synGroup() {
		throw new ClassCastException();
	}
	
	@Override
	public boolean setIntroduction(String strKey, String intro) {
		throw new ClassCastException();
	}
	
	@Override
	public boolean setIntroductionByDB(String intro) {
		throw new ClassCastException();
	}
	
	@Override
	public boolean setNotice(String strKey, String announce) {
		throw new ClassCastException();
	}
	
	@Override
	public boolean setNoticeByDB(String announce) {
		throw new ClassCastException();
	}

}
