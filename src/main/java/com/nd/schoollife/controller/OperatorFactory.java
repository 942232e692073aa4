/*
 * Hands out one implementation per operator interface (community, post, square, team), each
 * created on its first request and then reused. The cached operators are static fields, so every
 * factory object returns the same instances.
 */
package com.nd.schoollife.controller;

import com.nd.schoollife.controller.operator.ICommunityOperator;
import com.nd.schoollife.controller.operator.IPostOperator;
import com.nd.schoollife.controller.operator.ISquareOperator;
import com.nd.schoollife.controller.operator.ITeamOperator;
import com.nd.schoollife.controller.operator.impl.CommunityOperatorImpl;
import com.nd.schoollife.controller.operator.impl.PostOperatorImpl;
import com.nd.schoollife.controller.operator.impl.SquareOperatorImpl;
import com.nd.schoollife.controller.operator.impl.TeamOperatorImpl;

public final class OperatorFactory {
	
    private OperatorFactory(){
    	
    }
	
	public static OperatorFactory getInstance() {
		// Returns the stored instance when set, otherwise a new factory. Both give the same
		// operators because the caches are static.
		return (null == instance) ? new OperatorFactory() : instance;
	}

	public ICommunityOperator getCommunityOperator() {
		
		if(communityOperator == null){
			
			communityOperator =  new CommunityOperatorImpl();	
		}
		
		return communityOperator;
	}

	public IPostOperator getPostOperator() {
		
		if(postOperator == null){
			
			postOperator =  new PostOperatorImpl();	
		}
		
		return postOperator;
	}
	
	public ISquareOperator getSquareOperator(){
		
		if(squareOperator == null){
			
			squareOperator =  new SquareOperatorImpl();	
		}
		
		return squareOperator;
	}
	
	public ITeamOperator getTeamOperator(){
		
		if(teamOperator == null){
			
			teamOperator =  new TeamOperatorImpl();	
		}
		
		return teamOperator;
	}
	

	private static OperatorFactory instance = null;
	
	/**
	 * These are package-private and static, so code in this package can read or replace the cached
	 * operators directly.
	 */
	static ICommunityOperator communityOperator = null;
	static IPostOperator postOperator = null;
	static ISquareOperator squareOperator = null;
	static ITeamOperator teamOperator = null;
	
	
}
