/*
 * Maps numeric item type IDs to the four item categories using fixed inclusive ranges.
 */
package com.nd.android.backpacksystem.data;

/**
 * 道具类型
 *
 */
public enum ItemType {
	 /**
	  * 鲜花
	  */
      FLOWERS,
	 /**
	  * 礼包
	  */
	  GIFTS,
	/**
	 *  抽奖券
	  */
	  RAFFLE_TICKETS,
	           /**
	            * 股票类型，用于判别是否是股票的类型
	            */
	 HY_STOCK;

	           /**
	            * 股票代表值，用于取值
	            */
	public static final int HY_STOCK_CODE = 50001;


	/**
	 * The ranges are 10000–19999 for raffle tickets, 20000–29999 for flowers, 30000–49999 for
	 * gifts, and exactly 50001 for stocks. Anything else, 50000 included, returns null, which
	 * MyItems.isObjectValid treats as invalid.
	 */
	public static  ItemType  valueToType( long  typeValue ){
		
		if(  isBetween( 10000L, 19999L, typeValue)  ){
			return  RAFFLE_TICKETS;
		}else if(  isBetween( 20000L, 29999L, typeValue)  ){
			return  FLOWERS;
		}else if(  isBetween( 30000L, 49999L, typeValue)  ){
			return  GIFTS;
		}
		else if(  isBetween( HY_STOCK_CODE ,HY_STOCK_CODE , typeValue)  ){
			return   HY_STOCK;
		}
		return   null;
	}
	
	/**
	 * 数字是否在两个数字之间
	 * @param num1    下限（含）
	 * @param num2    上限（含）
	 * @param target  要判断的数字
	 * @return  是否在两个数字之间
	 */
	private static boolean isBetween(  long num1,  long num2,  long target ){
		return    target >=  num1   &&  target  <= num2;
	}
}
