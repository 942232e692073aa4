/*
 * Hands out one shared implementation each of IPostCom, INewsCom and ITeamCom, and creates
 * PostComImpl, NewsComImpl and TeamComImpl on first request. The factory and the three service
 * objects live in static fields, so every caller of getInstance receives the same cached objects.
 */
package com.nd.android.forumsdk.business.com;

import com.nd.android.forumsdk.business.com.http.INewsCom;
import com.nd.android.forumsdk.business.com.http.IPostCom;
import com.nd.android.forumsdk.business.com.http.ITeamCom;
import com.nd.android.forumsdk.business.com.http.impl.NewsComImpl;
import com.nd.android.forumsdk.business.com.http.impl.PostComImpl;
import com.nd.android.forumsdk.business.com.http.impl.TeamComImpl;

public final class ForumHttpFactory {

	private static ForumHttpFactory instance;

	private static IPostCom postCom;

	private static INewsCom newsCom;

	private static ITeamCom teamCom;

	private ForumHttpFactory() {

	}

	public static ForumHttpFactory getInstance() {
		if (instance == null) {
			instance = new ForumHttpFactory();
		}
		return instance;
	}

	/**
	 * Builds the implementation on the first call and returns that same object on later calls;
	 * nothing here resets it.
	 */
	public IPostCom getPostCom() {
		if (null == postCom) {
			postCom = new PostComImpl();
		}
		return postCom;
	}

	public INewsCom getNewsCom() {
		if (null == newsCom) {
			newsCom = new NewsComImpl();
		}
		return newsCom;
	}

	public ITeamCom getTeamCom() {
		if (null == teamCom) {
			teamCom = new TeamComImpl();
		}
		return teamCom;
	}
}
