/*
 * Pairs two LotUserData values for one row of a two-column list; either field stays null until it
 * is set.
 */
package com.nd.android.u.tast.lottery.dataStructure;

/**
* @ClassName: LotUsersData
* @Description: 一行显示的两个中奖用户
*
*/
public class LotUsersData {

	private LotUserData lotUser1;
	private LotUserData lotUser2;

	public LotUserData getLotUser1() {
		return lotUser1;
	}
	public void setLotUser1(LotUserData lotUser1) {
		this.lotUser1 = lotUser1;
	}
	public LotUserData getLotUser2() {
		return lotUser2;
	}
	public void setLotUser2(LotUserData lotUser2) {
		this.lotUser2 = lotUser2;
	}
}
