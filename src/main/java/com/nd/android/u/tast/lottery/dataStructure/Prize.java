/*
 * Public-field record of one prize; nothing is initialized, so lotUserData starts null.
 */
package com.nd.android.u.tast.lottery.dataStructure;

import java.util.List;

/**
* @ClassName: Prize
* @Description: 某等级下的一种奖品及其中奖记录
*
*/
public class Prize {
	public int id;
	public int prize_id;
	public String prize_name;
	public int prize_num;
	public List<LotUserData> lotUserData;
}
