/*
 * Bean for one rank in the public winners list, with plain getters and setters. The code does not
 * tie allTotal or total to the size of the list; each is set separately, and the list is stored by
 * reference.
 */
package com.nd.android.u.tast.lottery.dataStructure;

import java.util.List;

/**
* @ClassName: RafflesListPublic
* @Description: 中奖公示中的一个等级
*
*/
public class RafflesListPublic {
	private int allTotal;
	private int total;
	private int rank;
	private List<LotUserData> lotUserData;

	public int getAllTotal() {
		return allTotal;
	}
	public void setAllTotal(int allTotal) {
		this.allTotal = allTotal;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public List<LotUserData> getLotUserData() {
		return lotUserData;
	}
	public void setLotUserData(List<LotUserData> lotUserData) {
		this.lotUserData = lotUserData;
	}
}
