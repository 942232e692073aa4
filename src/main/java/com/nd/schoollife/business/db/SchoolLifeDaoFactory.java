/*
 * Hands out one shared instance of each square DAO (banner, communities, posts, team) through the
 * eagerly created singleton that getInstance returns. Each DAO sits in a static field and is built
 * only on the first call to its getter. Later calls return that same object, so every caller
 * shares it.
 */
package com.nd.schoollife.business.db;

import com.nd.schoollife.business.db.dao.SquareBannerDao;
import com.nd.schoollife.business.db.dao.SquareCommunitiesDao;
import com.nd.schoollife.business.db.dao.SquarePostsDao;
import com.nd.schoollife.business.db.dao.SquareTeamDao;
import com.nd.schoollife.business.db.dao.impl.SquareBannerDaoImpl;
import com.nd.schoollife.business.db.dao.impl.SquareCommunitiesDaoImpl;
import com.nd.schoollife.business.db.dao.impl.SquarePostsDaoImpl;
import com.nd.schoollife.business.db.dao.impl.SquareTeamDaoImpl;

public final class SchoolLifeDaoFactory {

	private static SchoolLifeDaoFactory instance = new SchoolLifeDaoFactory();

	private SchoolLifeDaoFactory() {
	}

	public static SchoolLifeDaoFactory getInstance() {
		return instance;
	}

	/**
	 * Stays null until getSquarePostsDao first runs; the other three DAO fields follow the same
	 * lazy rule.
	 */
	private static SquarePostsDao mSquarePostsDao = null;

	private static SquareBannerDao mSquareBannerDao = null;

	private static SquareCommunitiesDao mSquareCommunitiesDao = null;
	
	private static SquareTeamDao mSquareTeamDao = null;

	

	public SquareBannerDao getSquareBannerDao() {
		if (mSquareBannerDao == null) {
			mSquareBannerDao = new SquareBannerDaoImpl();
		}
		return mSquareBannerDao;
	}

	public SquareCommunitiesDao getSquareCommunitiesDao() {
		if (mSquareCommunitiesDao == null) {
			mSquareCommunitiesDao = new SquareCommunitiesDaoImpl();
		}
		return mSquareCommunitiesDao;
	}


	public SquarePostsDao getSquarePostsDao() {
		if (mSquarePostsDao == null) {
			mSquarePostsDao = new SquarePostsDaoImpl();
		}
		return mSquarePostsDao;
	}
	
	public SquareTeamDao getSquareTeamDao() {
		if (mSquareTeamDao == null) {
			mSquareTeamDao = new SquareTeamDaoImpl();
		}
		return mSquareTeamDao;
	}


}
