/*
 * Record holding one total count, set through its only method.
 */
package com.nd.android.u.tast.lottery.dataStructure;

/**
* @ClassName: RafflesListPublicDetail
* @Description: 某等级的中奖公示详情
*
*/
public class RafflesListPublicDetail {
	private int total;

	public void setTotal(int total) {
		this.total = total;
	}
}
