/*
 * Endpoint URLs for the flower service, each built by appending a path to a base URL taken from
 * Configuration when the class is initialised. Because the base is read once into a static
 * constant, a later change to the configured server does not reach these strings. The flowerc
 * paths cover rankings and flower counts; the itemc paths cover item stock, item use and messages.
 */
package com.android.u.weibo.flower.business.comm;

import com.product.android.business.config.Configuration;

public class FlowerUrl {
        public static final String FLOWER_BASE_URL = Configuration.getFlowerServerUrl();
	
	public static final String RANK_AD = FLOWER_BASE_URL + "flowerc/rankad"; 
        
	public static final String USER_FLOWERS_RANK = FLOWER_BASE_URL + "flowerc/userflowersrank"; 
	
	public static final String USER_FLOWERS_DESC = FLOWER_BASE_URL + "flowerc/userflowersdesc"; 
	
	public static final String FRIEND_FLOWER_DESC = FLOWER_BASE_URL + "flowerc/friendflowersdesc"; //好友
	
	public static final String FLOWERLEFT = FLOWER_BASE_URL + "itemc/getitembytype"; 
	
	public static final String USER_FLOWER_INFO = FLOWER_BASE_URL + "flowerc/userflowerinfo"; 
	
	public static final String FLOWER_INFO_RECV = FLOWER_BASE_URL + "flowerc/flowerinforecv"; 
	
	public static final String FLOWER_INFO_SEND = FLOWER_BASE_URL + "flowerc/flowerinfosend"; 
	
	public static final String SEND_BATCH_FLOWER = FLOWER_BASE_URL + "itemc/useitem"; 
	
	public static final String SET_FLOWER_MESSAGE = FLOWER_BASE_URL + "itemc/setmessage"; 

	public static final String GET_FLOWER_MESSAGE = FLOWER_BASE_URL + "itemc/getmessage"; 
	
	public static final String DELETE_FLOWER_MESSAGE = FLOWER_BASE_URL + "itemc/delmessage"; 
	
	/**
	 * Same path as USER_FLOWER_INFO; NdFlowerSdk.getUserFlowerInfo builds its request from this
	 * one.
	 */
	public static final String GET_USER_FLOWER_INFO = FLOWER_BASE_URL + "flowerc/userflowerinfo"; 
}
