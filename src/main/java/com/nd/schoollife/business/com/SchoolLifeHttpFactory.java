/*
 * Hands out one shared HTTP component each for community, square and team requests. Each component
 * is created lazily, on its first request.
 */
package com.nd.schoollife.business.com;

import com.nd.android.forumsdk.business.com.http.ITeamCom;
import com.nd.android.forumsdk.business.com.http.impl.TeamComImpl;
import com.nd.schoollife.business.com.http.ICommunityCom;
import com.nd.schoollife.business.com.http.ISquareCom;
import com.nd.schoollife.business.com.http.impl.CommunityComImpl;
import com.nd.schoollife.business.com.http.impl.SquareComImpl;

public final class SchoolLifeHttpFactory {
	private SchoolLifeHttpFactory() {
		
	}
	
	/**
	 * The singleton is created eagerly, and getInstance returns this same object every time.
	 */
	private static SchoolLifeHttpFactory instance = new SchoolLifeHttpFactory();
	public static SchoolLifeHttpFactory getInstance() {
		return instance;
	}
	
	/**
	 * The field is static, so the component built on the first call is returned by every later
	 * call.
	 */
	private static ICommunityCom mICommunityCom;
	public ICommunityCom getCommunityCom() {
		if (mICommunityCom == null) {
			mICommunityCom = new CommunityComImpl();
		}
		
		return mICommunityCom;
	}
	
	private static ISquareCom mISquareCom;
	public ISquareCom getSquareCom() {
		if (mISquareCom == null) {
			mISquareCom = new SquareComImpl();
		}
		
		return mISquareCom;
	}
	
	private static ITeamCom mITeamCom;
	public ITeamCom getTeamCom() {
		if (mITeamCom == null) {
			mITeamCom = new TeamComImpl();
		}
		
		return mITeamCom;
	}
}
