/*
 * Callbacks for group system events: organization and authentication changes, member updates,
 * joins, approval requests and results, quits and dismissal, each delivered as an NDMessage.
 */
package ims.outInterface;

import android.os.Bundle;

import ims.bean.NDMessage;

public interface IGroupSystemMsgNotify {

	/**
	 * 组织机构结构改变通知
	 */
	public void depMemberChangeNotifi(NDMessage message);

	/**
	 * 群认证内容更新
	 */
	public void groupAuthUpdate(NDMessage message);
	
	/**
	 * The only callback here that receives an Android Bundle instead of an NDMessage.
	 */
	public void groupMemberRefreshStatus(Bundle bundle);
	
	public void groupUpdateMember(NDMessage message);

	/**
	 * 群属性改变消息
	 */
	public void groupChangeInfo(NDMessage message);
	
	public void joinGroup(NDMessage message);

	public void groupToApprovalMember(NDMessage message);

	/**
	 * 审批成员信息
	 */
	public void groupApprovalMember(NDMessage message);

	public void groupMsgQuit(NDMessage message);

	public void groupDismissed(NDMessage message);
}
